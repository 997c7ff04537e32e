/*
 * One score-shop entry. Three public constructors build three kinds: a priced item with title,
 * content, price and index; a charge entry carrying a list of counts; and a text entry with the
 * wanpu, dianru and rimei flags. Fields a constructor does not set keep their defaults of null, 0
 * or false.
 */
package main.box.data;

import java.util.ArrayList;
import java.util.List;

public class DScoreShop {
    private String mTitle; // 商品标题
    private String mContent; // 商品消息
    private int mScore = 0;//商品价格
    public String mTtype; // 商品类型
    private int mIndex = 0;
    private boolean mSwitch = false;
    public List<Integer> chargeCount = new ArrayList<Integer>();

    //是否玩铺子
    public boolean wanpu;
    //是否电乳
    public boolean dianru;

    public boolean rimei;


    public DScoreShop(String pTitle, String pContent, int pScore, int pIndex, boolean pSwitch, String pType) {
        this(pTitle, pContent, pScore, pIndex, pSwitch, pType, 0);
    }

    /**
     * The trailing int is ignored; the six-argument public constructor passes 0 only to reach this
     * body.
     */
    private DScoreShop(String pTitle, String pContent, int pScore, int pIndex, boolean pSwitch, String pType, int unused) {
        mTitle = pTitle;
        mContent = pContent;
        mScore = pScore;
        mIndex = pIndex;
        mSwitch = pSwitch;
        mTtype = pType;
    }

    public DScoreShop(String pContent, String pType, List<Integer> pChargeCount) {
        mContent = pContent;
        mTtype = pType;
        // Stores the caller's list itself, so later changes to that list show up in this entry.
        chargeCount = pChargeCount;
    }

    public DScoreShop(String pContent, String pType, boolean pWanpu,boolean pDianru,boolean pRimei) {
        // The text goes into the title, so getContent returns null for this kind of entry.
        mTitle = pContent;
        mTtype = pType;
        wanpu = pWanpu;
        dianru = pDianru;
        rimei = pRimei;
    }

    public void setWanpu(boolean pWanpu) {
        wanpu = pWanpu;
    }

    public void setDianru(boolean pDianru) {
        dianru = pDianru;
    }

    public void setRimei(boolean pRimei) {
        rimei = pRimei;
    }


    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public int getScore() {
        return mScore;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setTitle(String pTitle) {
        mTitle = pTitle;
    }

    public void setContent(String pContent) {
        mContent = pContent;
    }

    public void setScore(int pScore) {
        mScore = pScore;
    }

    public void setIndex(int pIndex) {
        mIndex = pIndex;
    }
}
