/*
 * Hosts the game in a fullscreen activity: it records the screen size in TempVar, then either
 * shows the GameMainScene view straight away (when DRemberValue.haveAd is 1) or first shows a
 * pop-up ad with a countdown button. The countdown runs the gameStart Runnable on a daemon thread.
 * That thread sends the remaining seconds to handler2 and, when done, signals handler so that
 * gameStart runs on the UI thread. The UI thread and the worker share isRun, count and gameStartT.
 * Key presses are copied into static OInput flags.
 */
package main.opalyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.waps.AppConnect;

import game.scene.SCUI;
import game.scene.SGame;
import game.scene.STitle;

import main.alone.MainAlone;
import main.box.data.DRemberValue;
import main.org_alone140688384116.R;
import main.rbrs.OAudio;
import main.rbrs.OInput;
import main.rbrs.TempVar;

public class OrgPlayerActivity extends Activity {
	
    private Context context;
    private GameMainScene gScene;
	private View v_ad;
	private boolean isRun;
	private RelativeLayout adLayout;
	/**
	 * Marks the current countdown thread. The worker compares it with itself after each sleep, so
	 * clearing or replacing it ends an older countdown. It is volatile so the worker sees writes
	 * made by the UI thread.
	 */
	private volatile Thread gameStartT;
	private int count = 0;  
	private Button timeText;									//倒计时
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// Init runs before setContentView because Android requires requestWindowFeature to be
		// called before any content is added.
		Init();
		setContentView(R.layout.activity_org_player);
		adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
		TempVar.allActivities.add(this);
		if (DRemberValue.haveAd == 1) {
			gameStart();	
		}else{
			ShowPopAd();
		}
	}
	
	
	public void gameStart(){ 
		// The whole layout is then replaced by the game view, so the ad, adLayout and timeText are
		// no longer shown.
		adLayout.removeAllViews();
		gScene = new GameMainScene(context);
		gScene.setFocusable(true);
		setContentView(gScene);
	}
	
	
	public void Init(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Stores the full display size in pixels; it is read before any layout exists.
		TempVar.Sceneheight = displayMetrics.heightPixels;
		TempVar.Scenewidth = displayMetrics.widthPixels;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		OAudio.AudioStop();
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		OAudio.AudioStart();
	}
	
	
	@Override
	protected void onRestart() {

		super.onRestart();
		
		// Only rebuilds when no game view exists yet. For example, tapping the countdown button
		// cancels the countdown and opens MainAlone, so returning here starts a fresh countdown.
		if (this.gScene == null) {
			if (DRemberValue.haveAd == 1) {
				gameStart();	
			}else{
				ShowPopAd();
			}
		}
	}
	
	@Override
	protected void onStart(){
		
		super.onStart();

	}
	
	
	/**
	 * Created on the UI thread with the activity, so gameStart runs on the main thread even though
	 * the worker thread sends the message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			gameStart();
		}
	};
	
	
	Handler handler2 = new Handler() {
	    @Override  
	    public void handleMessage(Message msg) {    //更新倒计时文字
	    	// msg.what holds the seconds left, from 10 down to 0.
	    	OrgPlayerActivity.this.timeText.setText(context.getString(R.string.waiting)+msg.what+""+context.getString(R.string.waiting2)); 
	    }  
	};  
	
   
	public void  ShowPopAd(){
		timeText = (Button) findViewById(R.id.leave_time);
		timeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					
					// Cancels the countdown only when a countdown thread exists and an ad view has
					// been added. MainAlone is opened with type 5 in either case.
					if (OrgPlayerActivity.this.gameStartT != null && v_ad != null) {
						
						timeText.setVisibility(View.GONE);
						adLayout.removeView(v_ad);
						gameStartT = null;
						isRun = false;
					}
					Intent intent = new Intent();
					intent.setClass(OrgPlayerActivity.this, MainAlone.class);
					intent.putExtra("type", 5);
					OrgPlayerActivity.this.startActivity(intent);
			}
			
		});
		timeText.setVisibility(View.VISIBLE);
		timeText.setText(context.getString(R.string.loading_ing));
		// The ad is fetched one second later on the UI thread; if getPopAdView returns null, no ad
		// is shown but the countdown still runs.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
					LinearLayout l = AppConnect.getInstance(context).getPopAdView(context);
					
					if (l == null) {
						return;
					}
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					        RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					// These two rules center the ad in adLayout.
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, l.getId());
					
					params.addRule(RelativeLayout.CENTER_VERTICAL, l.getId());				
					
					v_ad = l;
					
					adLayout.addView(v_ad, params);
				
			}
		}, 1000);
		// Set before the thread starts so the worker's first loop check sees isRun true and count
		// 10.
		isRun = true;
		count = 10;
		gameStartT = new Thread(gameStart);
		// Daemon, so this thread alone does not keep the process alive.
		gameStartT.setDaemon(true);
		gameStartT.start();
	}
	
   
	/**
	 * Counts down once per second, then starts the game.
	 */
	Runnable gameStart = new Runnable() {
		public void run() {
			// Loop runs while count is between -1 and 10; ShowPopAd sets it to 10 first. After
			// each one-second sleep it sends 10, 9, ... 0 to handler2 for display, then at -1
			// posts to handler. That is 12 sleeps, about 12 seconds before the game starts.
			// Clearing isRun stops the loop at its next check; once gameStartT is cleared or names a
			// newer countdown, this one ends after its sleep without sending.
			while (count <= 10 && count >= -1) {	
				
				if (!OrgPlayerActivity.this.isRun) {
					return;
				}
				
				try {
					Thread.sleep(1000);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (OrgPlayerActivity.this.gameStartT != Thread.currentThread()) {
					return;
				}
				
				if (count ==-1) {
					handler.sendMessage(handler.obtainMessage());
				}else {
					Message m = handler2.obtainMessage();
					m.what = count;
					handler2.sendMessage(m);
				}
				count --;
			}
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are consumed only while a game view exists; Menu and other keys return
		// false for default handling. With no game view, the OInput flags are left unchanged.
		boolean b = false;
		if (gScene != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				b = true;
				OInput.BackButton = true;
				OInput.MenuButton = false;
				OInput.HomeButton = false;
				if (TempVar.scene instanceof SGame || TempVar.scene instanceof STitle
						|| TempVar.scene instanceof SCUI) {
					// The dialog is only opened for the game, title and SCUI scenes.
					GameMainScene.ReBoxDialog();
				}
			} else if (keyCode == KeyEvent.KEYCODE_HOME) {
				b = true;
				OInput.HomeButton = true;
				OInput.MenuButton = false;
				OInput.BackButton = false;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				b = false;
				OInput.HomeButton = false;
				OInput.MenuButton = true;
				OInput.BackButton = false;
			}else{
				b = false;
				OInput.MenuButton = false;
				OInput.HomeButton = false;
				OInput.BackButton = false;
			}
		}
		return b;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any key release clears all three flags, so each flag lasts only for one press.
		OInput.HomeButton = false;
		OInput.BackButton = false;
		OInput.MenuButton = false;
		return false;
	}
}
