/*
 * Holds app-wide static state for the box: the storage root, the running MainActive, and the score
 * shop's item list plus three option flags. getScoreShopInfo fills the shop from string resources,
 * then ReadGoods loads each flag from its own file through ReadAd_Lo_Load, and WriteGoods writes
 * that same file layout. BoxContext must be set before any method here runs, since each one reads
 * resources through it.
 */
package main.box.data;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.box.MainActive;
import main.org_alone140688384116.R;
import main.rbrs.OWRFile;

public class DRemberValue {
    //游戏所在根目录
    public static String PathBase = Environment.getExternalStorageDirectory() + "/AvgOrange/";

    // 文件转移
    public static int FileProess = 0;
    public static int FileNow = 0;
    public static int FileMax = 0;

    public static boolean inWifi = true;

    public static boolean HaveWeb = false;

    // 运行BOX系统
    public static MainActive BoxContext;


    //是否有广告
    public static int haveAd;
    //是否有下载加速器
    public static int downLong;
    //加载资源层级
    public static int loadingCount;

    public static List<DScoreShop> scoreShop;

    public static String scoreType;
    public static String scoreType_free;
    public static String scoreType_charge;
    public static int scoreOfShop = -1;


    // 商品所在位置
    public static int srcPath;


    public static String n_g_index;

    // 扫描到的文件展示
    public static HashMap<String, String> fileHash;
    public static HashMap<String, String> dirHash;


    public static String user_id;

    /**
     * Builds a new list on each call, so repeated calls replace the shop rather than append to it;
     * scoreOfShop goes back to -1 and srcPath to 1.
     */
    public static void getScoreShopInfo() {
        srcPath = 1;
        // 金币商店的加载数据
        scoreType = BoxContext.getString(R.string.your_score);
        scoreType_free = BoxContext.getString(R.string.point_out);
        scoreType_charge = BoxContext.getString(R.string.charge_score);

        scoreOfShop = -1;

        scoreShop = new ArrayList<>();
        // The first three entries are priced items at 120, 230 and 300; the fourth is the
        // free-points entry, made with the flag constructor and only its first flag set.
        DScoreShop tempDScoreShop = new DScoreShop(BoxContext.getString(R.string.good1), BoxContext.getString(R.string.good1_title), 120, 10001, true, scoreType);
        scoreShop.add(tempDScoreShop);

        tempDScoreShop = new DScoreShop(BoxContext.getString(R.string.good3), BoxContext.getString(R.string.good3_title), 230, 10002, true, scoreType);
        scoreShop.add(tempDScoreShop);
        tempDScoreShop = new DScoreShop(BoxContext.getString(R.string.good2), BoxContext.getString(R.string.good2_title), 300, 10002, true, scoreType);
        scoreShop.add(tempDScoreShop);

        tempDScoreShop = new DScoreShop(BoxContext.getString(R.string.get_score), scoreType_free, true,false,false);
        scoreShop.add(tempDScoreShop);


        ReadGoods();

        n_g_index = "n" + BoxContext.getString(R.string.org_gindex);
        Log.d("WEB", "n_g_index:" + n_g_index);

    }

    public static void ReadGoods() {

        //广告
        haveAd = ReadAd_Lo_Load("ad");
        //下载
        downLong = ReadAd_Lo_Load("down_long");
        //加载资源优化
        loadingCount = ReadAd_Lo_Load("loading_count");
        // A missing or zero value gives 1; any other stored value gives 99.
        loadingCount = loadingCount == 0 ? 1 : 99;

    }


    /**
     * Writes the marker "ORGDAT" and then one int to <PathBase><app_name>/<WRITE_NAME>.oge; e.g.
     * WriteGoods("ad", 1) makes haveAd 1 on the next ReadGoods.
     */
    public static void WriteGoods(String WRITE_NAME, int WRITE_INT) {

        // 写入商品/商店信息
        List<Byte> byteList = new ArrayList<>();
        OWRFile.writeMs("ORGDAT", byteList);
        //存入数据
        OWRFile.writeInt(WRITE_INT, byteList);
        OWRFile.writeFile(PathBase + BoxContext.getResources().getString(R.string.app_name) + "/" + WRITE_NAME + ".oge", byteList);

    }


    /**
     * Returns the int WriteGoods stored under READ_NAME, or 0 when the marker differs or anything
     * in the read throws; exceptions are only printed.
     */
    static int ReadAd_Lo_Load(String READ_NAME) {
        // 读取商品/商店信息
        Log.d("WEB", "read_NAME:" + READ_NAME);

        int READ_INT = 0;

        String fileName = PathBase + BoxContext.getResources().getString(R.string.app_name) + "/" + READ_NAME + ".oge";


        File file = new File(fileName);

        if (file.exists() == false) {
            READ_INT = 0;
        }

        try {
            OWRFile readF = new OWRFile(fileName);
            String s = readF.readMs();
            if (s.equals("ORGDAT") == false) {
                READ_INT = 0;
                readF.close_read();
                throw new Exception("\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u5c4a\u5e38");
            }

            //读取数据
            READ_INT = readF.read_int32();

            readF.close_read();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return READ_INT;
    }
}
