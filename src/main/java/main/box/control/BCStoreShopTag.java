/*
 * Backs a pinned-header list of score-shop rows and draws one of three row layouts chosen by each
 * item's type: spend rows that buy a feature with points, free-points rows that open the
 * AppConnect offer wall, and charge rows that start an intent carrying an amount. The point
 * balance is kept in DRemberValue.scoreOfShop, and the constructor queries it when it is negative.
 * AppConnect reports query and spend results through getUpdatePoints or getUpdatePointsFailed,
 * which post to successH or failH. Those handlers close the progress dialog, record the feature
 * chosen by Type, rebuild the header text and refresh the list.
 */
package main.box.control;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.immob.sdk.listener.AdUtilityListener;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import java.util.List;

import main.box.data.DRemberValue;
import main.box.data.DScoreShop;
import main.org_alone140688384116.R;

/**
 * Acts as the list adapter, the scroll listener and the pinned-header source for BCHeaderListView,
 * and also receives the point callbacks of both SDKs.
 */
public class BCStoreShopTag extends BaseAdapter implements OnScrollListener, BCHeaderListView.PinnedHeaderAdapter ,OnClickListener,UpdatePointsNotifier,AdUtilityListener{

	private Context mContext;
	
	private List<DScoreShop> mData;
	
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Header text for the spend group: a loading string until the balance is known, then the score
	 * type and balance joined by a colon.
	 */
	private String scoreOftitle; 
	
	private ProgressDialog progressDialog;
	
	private BCHeaderListView listView;
	
	/**
	 * Holds this adapter so the anonymous dialog listener can pass it to spendPoints, where a bare
	 * this would refer to the dialog listener.
	 */
	private BCStoreShopTag mySelf;
	
	final Handler mUpdatePointsHandler = new Handler();
	
	/**
	 * Mirrors the last total reported by getUpdatePoints.
	 */
	private int wanpuScore;
	
	/**
	 * Purchase waiting for a result: 0, 1 or 2 is set by popDialogSpend, and -1 means none, as
	 * during the first balance query.
	 */
	private int Type=-1;
	
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			
		}
	};
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * built the adapter and its dialog and list work runs there.
	 */
	Handler failH=new Handler(){
		public void handleMessage(Message msg){
			progressDialog.cancel();
			// Types 0 to 2 show the network message; otherwise, as after the first query with Type
			// -1, the query-failure message is shown.
			if (Type==0) {
				Toast.makeText(mContext, mContext.getString(R.string.net_dis), Toast.LENGTH_SHORT).show();
			}else if(Type==1){
				Toast.makeText(mContext, mContext.getString(R.string.net_dis), Toast.LENGTH_SHORT).show();
			}else if(Type==2){
				Toast.makeText(mContext, mContext.getString(R.string.net_dis), Toast.LENGTH_SHORT).show();
			}else{
               Toast.makeText(mContext, mContext.getString(R.string.score_fail_get), Toast.LENGTH_SHORT).show();
			}
			// The header drops the balance and shows only the score type, because no number could
			// be fetched.
			scoreOftitle = DRemberValue.scoreType ;
			notifyDataSetChanged();
			
		}
	};
	
	/**
	 * Handles both query and spend results. With Type -1 no branch matches, so only the dialog is
	 * closed and the header is refreshed.
	 */
	Handler successH=new Handler(){
		public void handleMessage(Message msg){
			progressDialog.cancel();


			if (Type==0) {
				// The flags written here are read back by ReadGoods, and getView then shows that
				// row's button as disabled and already open.
				DRemberValue.WriteGoods("ad", 1);
				Toast.makeText(mContext, mContext.getString(R.string.ad_miss), Toast.LENGTH_SHORT).show();
			}else if(Type==2){ 
				DRemberValue.WriteGoods("down_long", 1);
				Toast.makeText(mContext, mContext.getString(R.string.long_down_on), Toast.LENGTH_SHORT).show();
			}else if(Type==1){
				DRemberValue.WriteGoods("loading_count", 1);
				Toast.makeText(mContext, mContext.getString(R.string.loading_count), Toast.LENGTH_SHORT).show();
			}
			DRemberValue.ReadGoods();
			// For example, a reported total of 150 makes the header read the score type, a colon
			// and 150.
			scoreOftitle = DRemberValue.scoreType+":"+DRemberValue.scoreOfShop;
			notifyDataSetChanged();
			
		};
	};
	
	public BCStoreShopTag(Context pContext,List<DScoreShop> pData,BCHeaderListView listView){
		mContext = pContext;
		mData = pData;
		this.listView = listView;
		mLayoutInflater = LayoutInflater.from(mContext);
		// The dialog must exist before getScore, because a query result reaches a handler that
		// calls progressDialog.cancel().
		this.initProgress();
		mySelf = this;
		wanpuScore = 0;
		getScore();
		
	}
	public void initProgress() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(mContext.getString(R.string.ordering));
		progressDialog.setCanceledOnTouchOutside(false);
		// The back key can dismiss the dialog, but touches outside it cannot.
		progressDialog.setCancelable(true);
	}
	
	/**
	 * A fresh layout is inflated on every call, and the holder only groups the lookups made in
	 * this call. If the type matches none of the three groups, the given convertView is returned
	 * unchanged.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ViewScoreHolder viewScoreHolder;
		ViewChargeHolder viewChargeHolder;
		DScoreShop itemEntity = (DScoreShop)getItem(position);
		if(itemEntity.mTtype.equals(DRemberValue.scoreType)){
			convertView = mLayoutInflater.inflate(R.layout.box_control_shop_content, null);
			viewHolder = new ViewHolder();
			viewHolder.score_title = (TextView)convertView.findViewById(R.id.store_title);
			viewHolder.title = (TextView)convertView.findViewById(R.id.score_consume_title);
			viewHolder.content = (TextView)convertView.findViewById(R.id.score_consume_content);
			viewHolder.scoreButton = (Button)convertView.findViewById(R.id.score_button);
			viewHolder.scoreButton.setOnClickListener(new selfButtonListener(position));
			viewHolder.title.setText(itemEntity.getTitle());
			viewHolder.content.setText(itemEntity.getContent());
			String score = itemEntity.getScore() + mContext.getString(R.string.score);
			viewHolder.scoreButton.setText(score);
			// Rows 0, 1 and 2 stand for the ad, loading-count and long-download goods, matching
			// the Type values set in selfButtonListener.
			if(position==0&&DRemberValue.haveAd==1){
				viewHolder.scoreButton.setEnabled(false);
				viewHolder.scoreButton.setText(mContext.getString(R.string.hava_open));
			}
			
			if(position==2&&DRemberValue.downLong==1){
				viewHolder.scoreButton.setEnabled(false);
				viewHolder.scoreButton.setText(mContext.getString(R.string.hava_open));
			}
			// The loading-count row counts as open only when the stored value is exactly 99.
			if(position==1&&DRemberValue.loadingCount==99){
				viewHolder.scoreButton.setEnabled(false);
				viewHolder.scoreButton.setText(mContext.getString(R.string.hava_open));
			}
			
			// The spend group's inline title shows the balance text, not the raw type name.
			if(needTitle(position)){
				viewHolder.score_title.setText(scoreOftitle);
				viewHolder.score_title.setVisibility(View.VISIBLE);
			}else {
				viewHolder.score_title.setVisibility(View.GONE);
			}
		}else if(itemEntity.mTtype.equals(DRemberValue.scoreType_free)){//免费积分
			convertView = mLayoutInflater.inflate(R.layout.box_control_shop_content_score, null);
			viewScoreHolder = new ViewScoreHolder();
			viewScoreHolder.score_title = (TextView)convertView.findViewById(R.id.store_title);
			viewScoreHolder.title = (TextView)convertView.findViewById(R.id.score_consume_title);
			viewScoreHolder.wanpuButton = (Button)convertView.findViewById(R.id.score_wanpu);
			viewScoreHolder.wanpuButton.setOnClickListener(this);
			viewScoreHolder.dianruButton = (Button)convertView.findViewById(R.id.score_dianru);
			viewScoreHolder.dianruButton.setOnClickListener(this);
			viewScoreHolder.rimeiButton = (Button)convertView.findViewById(R.id.score_rimei);
			viewScoreHolder.rimeiButton.setOnClickListener(this);
			viewScoreHolder.title.setText(itemEntity.getTitle());
			// Each offer button is shown only when the item enables that channel. All three share
			// this adapter's onClick, which acts only on the wanpu id.
			if(!itemEntity.wanpu){
				viewScoreHolder.wanpuButton.setVisibility(View.GONE);
			}
			
			if(!itemEntity.dianru){
				viewScoreHolder.dianruButton.setVisibility(View.GONE);
			}
			
			if(!itemEntity.rimei){
				viewScoreHolder.rimeiButton.setVisibility(View.GONE);
			}
			if(needTitle(position)){
				viewScoreHolder.score_title.setText(itemEntity.mTtype);
				viewScoreHolder.score_title.setVisibility(View.VISIBLE);
			}else {
				viewScoreHolder.score_title.setVisibility(View.GONE);
			}
		}else if(itemEntity.mTtype.equals(DRemberValue.scoreType_charge)){//消费积分
			convertView = mLayoutInflater.inflate(R.layout.box_control_shop_content_charge, null);
			viewChargeHolder = new ViewChargeHolder();
			viewChargeHolder.score_title = (TextView)convertView.findViewById(R.id.store_title);
			viewChargeHolder.title = (TextView)convertView.findViewById(R.id.score_consume_title);
			viewChargeHolder.scoreButton_1 = (Button)convertView.findViewById(R.id.score_600);
			viewChargeHolder.scoreButton_1.setOnClickListener(new chargeButtonListener(position,0));
			viewChargeHolder.scoreButton_2 = (Button)convertView.findViewById(R.id.score_1200);
			viewChargeHolder.scoreButton_2.setOnClickListener(new chargeButtonListener(position,1));
			viewChargeHolder.scoreButton_3 = (Button)convertView.findViewById(R.id.score_3000);
			viewChargeHolder.scoreButton_3.setOnClickListener(new chargeButtonListener(position,2));
			viewChargeHolder.scoreButton_4 = (Button)convertView.findViewById(R.id.score_other);
			viewChargeHolder.scoreButton_4.setOnClickListener(new chargeButtonListener(position,3));
			viewChargeHolder.title.setText(itemEntity.getContent());
			// One more pass than there are amounts. For example, three amounts give count 4:
			// buttons 1 to 3 show the amounts and pass 3 labels button 4, which reads no list
			// entry. An amount button past the end of a shorter list is skipped.
			int count = itemEntity.chargeCount.size()+1;
			for(int i=0;i<count;i++){
				if(i<3&&i>=itemEntity.chargeCount.size())continue;
				if(i==0){
					viewChargeHolder.scoreButton_1.setVisibility(View.VISIBLE);
					String buttonStr = String.valueOf(itemEntity.chargeCount.get(i)) + mContext.getString(R.string.score);
					viewChargeHolder.scoreButton_1.setText(buttonStr);
				}else if(i==1){
					viewChargeHolder.scoreButton_2.setVisibility(View.VISIBLE);
					String buttonStr = String.valueOf(itemEntity.chargeCount.get(i)) + mContext.getString(R.string.score);
					viewChargeHolder.scoreButton_2.setText(buttonStr);
				}else if(i==2){
					viewChargeHolder.scoreButton_3.setVisibility(View.VISIBLE);
					String buttonStr = String.valueOf(itemEntity.chargeCount.get(i)) + mContext.getString(R.string.score);
					viewChargeHolder.scoreButton_3.setText(buttonStr);
				}else if(i==3){
					viewChargeHolder.scoreButton_4.setVisibility(View.VISIBLE);
					String buttonStr = "其他积分";
					viewChargeHolder.scoreButton_4.setText(buttonStr);
				}
			}
			
			if(needTitle(position)){
				viewChargeHolder.score_title.setText(itemEntity.mTtype);
				viewChargeHolder.score_title.setVisibility(View.VISIBLE);
			}else {
				viewChargeHolder.score_title.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	public Object getItem(int position) {
		// Returns null for positions at or past the end, which lets needTitle and isMove treat the
		// last row as the end of a group.
		return (mData != null && position < getCount()) ? mData.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 滚动时回调，在这里控制PinnedHeader的位置和文字内容.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The first visible position lets the list move or replace its pinned header as the scroll
		// goes on.
		if (view instanceof BCHeaderListView) {
			((BCHeaderListView)view).controlPinnedHeader(firstVisibleItem);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	/**
	 * 根据位置返回PinnedHeader的状态：没有数据或位置无效时为0，
	 * 下一项属于另一组时为2，否则为1.
	 */
	public int getPinnedHeaderState(int position) {
		if (getCount() == 0 || position < 0) {
			return 0;
		}

		// For example, with types A, A, B, position 1 returns 2 because the next row starts a new
		// group, while position 0 returns 1.
		return isMove(position) ? 2 : 1;
	}
	/**
	 * 在这里我们改变PinnedHeader的内容.
	 */
	public void configurePinnedHeader(View headerView, int position, int alpaha) {
		String headerValue = "";
		DScoreShop itemEntity = (DScoreShop)getItem(position);
		headerValue = itemEntity.mTtype;
		// The spend group's header shows the balance text rather than its type name, so it tracks
		// the current score.
		if(headerValue.equals(DRemberValue.scoreType)){
			headerValue = scoreOftitle;
		}
		
		Log.e("WEB", "header = " + headerValue);
		// With empty text, the header keeps whatever it showed before.
		if (!TextUtils.isEmpty(headerValue)) {
			TextView headerTextView = (TextView)headerView.findViewById(R.id.header);
			headerTextView.setText(headerValue);
		}
	}
	
	/**
	 * True at position 0 and wherever the type differs from the previous row. For example, types
	 * A, A, B give titles at positions 0 and 2.
	 */
	private boolean needTitle(int position){
		if(position == 0){
			return true;
		}
		if(position < 0){
			return false;
		}
		DScoreShop currentEntity = (DScoreShop)getItem(position);
		DScoreShop previousEntity = (DScoreShop)getItem(position-1);
		if(currentEntity == null || previousEntity == null){
			return false;
		}
		String currentTitle = currentEntity.mTtype;
		String previousTitle = previousEntity.mTtype;
		if(previousTitle==null||currentTitle == null){
			return false;
		}
		return !currentTitle.equals(previousTitle);
	}
		
	/**
	 * 判断是否滑动到下组信息
	 * @param position
	 */
	private boolean isMove(int position){
		DScoreShop currentEntity = (DScoreShop)getItem(position);
		DScoreShop nextEntity = (DScoreShop)getItem(position+1);
		if(currentEntity == null || nextEntity == null){
			return false;
		}
		String currentTitle = currentEntity.mTtype;
		String nextTitle = nextEntity.mTtype;
		if(currentTitle == null || nextTitle ==null){
			return false;
		}
		return !currentTitle.equals(nextTitle);
	}

	private class ViewHolder {
		TextView score_title;
		TextView title;
		TextView content;
		Button scoreButton;
	}
	
	private class ViewScoreHolder{		//免费积分
		TextView score_title;
		TextView title;
		Button wanpuButton;
		Button dianruButton;
		Button rimeiButton;
	}
	
	private class ViewChargeHolder {	//消费积分
		TextView score_title;
		TextView title;
		Button scoreButton_1;
		Button scoreButton_2;
		Button scoreButton_3;
		Button scoreButton_4;
	}
	
	private class selfButtonListener implements OnClickListener{		//免费积分订单事件

		private int index;
		
		public selfButtonListener(int index){
			this.index = index;
		}
		
		
		/**
		 * Acts only on the button that carries the score_button id.
		 */
		public void onClick(View v) {
			if (v.getId() == R.id.score_button) {
				
			}else{
				return;
			}
			
			
			// A balance of -1 means it was never loaded, so a short score message is shown instead
			// of a purchase.
			if(DRemberValue.scoreOfShop==-1){
				Toast.makeText(mContext, mContext.getString(R.string.score), Toast.LENGTH_SHORT).show();
			}else{
				if (index==0) {
					// For example, a balance of 100 and a price of 80 leave 20, so the dialog
					// opens; a price of 120 would leave -20 and show the shortage message.
					if (DRemberValue.scoreOfShop-mData.get(index).getScore()>=0) {
					  popDialogSpend(0,0);
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.score_lack), Toast.LENGTH_SHORT).show();
					}
				}else if(index==2){
					if (DRemberValue.scoreOfShop-mData.get(index).getScore()>=0) {
						popDialogSpend(2,2);
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.score_lack), Toast.LENGTH_SHORT).show();
					}
				}if (index==1) {
					if (DRemberValue.scoreOfShop-mData.get(index).getScore()>=0) {
						popDialogSpend(1,1);
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.score_lack), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	}
	
	private class chargeButtonListener implements OnClickListener{

		private int index;
		private int scoreOfIndex;
		
		public chargeButtonListener(int index,int scoreIndex){
			this.index = index;
			this.scoreOfIndex = scoreIndex;
		}
		
		
		public void onClick(View v) {
			// Button 4 passes index 3, so with three amounts it does nothing because 3 is not
			// below the list size.
			if(index < 0 || scoreOfIndex >= mData.get(index).chargeCount.size())return;
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			int score = mData.get(index).chargeCount.get(scoreOfIndex);
			// The amount itself is stored under goods_id, not a list position.
			bundle.putInt("goods_id", score);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			Log.d("WEB", "START");
		}
		
	}
	
	public void popDialogSpend(final int index,final int type) {
	
		new AlertDialog.Builder(mContext)
		.setTitle(mContext.getString(R.string.want_buy))
				.setPositiveButton(mContext.getString(R.string.enter),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								// The price comes from the row at index, and the result comes back
								// through getUpdatePoints or getUpdatePointsFailed on this
								// adapter.
								AppConnect.getInstance(mContext).spendPoints(
										mData.get(index).getScore(), mySelf);
								// Type is read by the result handler to decide which feature flag
								// to write.
								Type=type;
								progressDialog.show();
								
								
							}
						})
				.setNegativeButton(mContext.getString(R.string.close), null)
				.show();
	}
	
	private void getScore(){
		// A negative balance means it is not known yet, so the header shows loading until the
		// query callback rebuilds it.
		if(DRemberValue.scoreOfShop < 0){
			scoreOftitle = mContext.getString(R.string.loading);
			this.getPoint();
		}else{
			scoreOftitle = DRemberValue.scoreType+":"+DRemberValue.scoreOfShop;
		}
	}
	
	private void getPoint(){
		//向万普查询当前积分，结果通过UpdatePointsNotifier回调
		AppConnect.getInstance(mContext).getPoints(mySelf);
	}
	
	
	//万普积分查询和消费的回调
	@Override
	public void getUpdatePoints(String currencyName, int intPointTotal) {
		// Query and spend both report the new total here, so the shared balance always takes the
		// SDK's figure.
		DRemberValue.scoreOfShop = intPointTotal;
		wanpuScore = intPointTotal;
		Message msg = successH.obtainMessage();
		msg.what=intPointTotal;
		// Sending through successH moves the dialog and list updates onto the handler's looper
		// thread.
		successH.sendMessage(msg);
	}
	
	@Override
	public void getUpdatePointsFailed(String error) {
		failH.sendMessage(failH.obtainMessage());
     }
	
	@Override
	public void onReceiveScore(int type, int score) {
		// Type 1 shows the queried balance and type 2 shows the balance left after a deduction.
		// Both paths then rebuild the header from the stored balance, not from score.
		switch (type) {
		case 1:
			Toast.makeText(mContext, "你当前的积分是:" + score, Toast.LENGTH_SHORT)
					.show();
			break;
		case 2:
			Toast.makeText(mContext, "你减少积分还剩余:" + score, Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
		scoreOftitle = DRemberValue.scoreType+":"+DRemberValue.scoreOfShop;
		notifyDataSetChanged();
	}

	@Override
	public void onReceiveScoreFailed(int type, int errorCode) {
		// Type 1 marks a failed query and type 2 a failed deduction, each shown with its error
		// code. The header keeps the stored balance.
		switch (type) {
		case 1:
			Toast.makeText(mContext, "查询积分错误，错误码是：" + errorCode,
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(mContext, "减少积分错误，错误码是：" + errorCode,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		scoreOftitle = DRemberValue.scoreType+":"+DRemberValue.scoreOfShop;
		notifyDataSetChanged();
	}
	
	public void onClick(View v) {
		if(v.getId() == R.id.score_wanpu){
			Log.d("WEB","进入万普平台");
			// These three values count as an unset user index, so the offer wall opens without a
			// user id. Any other value is passed as the id.
			if(DRemberValue.n_g_index.equals("ndefault")||DRemberValue.n_g_index.equals("nnull")||DRemberValue.n_g_index.equals("n0")){
				Log.d("WEB","用户信息初始化失败！");
				AppConnect.getInstance(mContext).showOffers(mContext);
			}else{
				AppConnect.getInstance(mContext).showOffers(mContext,DRemberValue.n_g_index);
			}
		}
		
	}
}
