/*
 * Runs the launcher screen. A splash with a load image is shown while a background thread reads
 * the game's asset maps and screenshots, then a menu with a screenshot gallery, ad areas and four
 * buttons replaces it. onStart chooses between that load and building the menu at once. The worker
 * thread hands off to the UI thread through handler, which calls InitActive. State is shared
 * through static fields of DRemberValue and TempVar, such as the base path, the lookup maps, the
 * ad flag and the list of open activities that the exit dialog finishes.
 */
package main.box;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import main.alone.MainAlone;
import main.alone.WrapAd;
import main.box.control.BCGameDetail;
import main.box.control.BCIndexGallery;
import main.box.control.BCLoadImage;
import main.box.data.DRemberValue;
import main.opalyer.OrgPlayerActivity;
import main.org_alone140688384116.R;
import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.OWeb;
import main.rbrs.TempVar;

/**
 * Acts as its own worker Runnable, button listener and gallery item listener.
 */
public class MainActive extends Activity implements   Runnable,View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Set from the "back" intent extra in onStart; true skips the background load and builds the
	 * menu at once.
	 */
	private boolean back=false; 
	/**
	 * True from construction until InitWork completes its outer block; while true, onStart starts
	 * a new loading thread.
	 */
	private boolean init=false;
	/**
	 * One slot per file under the screenshot asset folder, filled in InitWork and shared with the
	 * gallery adapter.
	 */
	Bitmap[] bitmaps;
	/**
	 * Placeholder that disposeBitmap puts into slots; a slot holding it is treated as needing a
	 * reload.
	 */
	Bitmap nullBitmap;
	BCGameDetail images;
	/**
	 * Third string of game/game.org, sent with the more-games link.
	 */
	private String guid;
	/**
	 * Null until InitActive runs, which onRestart uses to tell the splash from the menu.
	 */
	private LinearLayout layout;
	private LinearLayout miniLayout;
    public WrapAd  wrapAd;
	/**
	 * 高
	 */
	public static int HeightPhone;
	/**
	 * 宽
	 */
	public static int WidthPhone;
	
	public MainActive(){
		init=true;
	}
  
	
	/**
	 * Builds the menu on the UI thread; run posts here because views must not be touched from the
	 * worker thread.
	 */
	Handler handler = new Handler() {
			public void handleMessage(Message msg) {
		        InitActive();				
	}
	};
	
	Handler visiblePT = new Handler() {
		public void handleMessage(Message msg) {
			BCLoadImage i=(BCLoadImage) findViewById(R.id.imageView1);
			 i.Index=0;
			 TextView t=(TextView) findViewById(R.id.textView1);
			 t.setVisibility(View.VISIBLE)
;		}
	};			 
	
	 /**
	  * Polls every 100 ms, asking updateP to refresh the progress, until DRemberValue.FileProess
	  * equals exactly 100.
	  */
	 Runnable updateR = new Runnable() {
			public void run() {				
				do {		
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
				Message m = updateP.obtainMessage(); // 得到一个消息
				updateP.sendMessage(m); // 发送消息
				} 
				
				while(DRemberValue.FileProess!=100);
				}				
			};
	

	Handler updateP = new Handler() {
		public void handleMessage(Message msg) {
			BCLoadImage i=(BCLoadImage) findViewById(R.id.imageView1);
			// Integer percent: FileNow 37 of FileMax 200 gives 3700/200 = 18. FileMax must be
			// nonzero or the division throws.
			DRemberValue.FileProess=(DRemberValue.FileNow)*100/DRemberValue.FileMax;
		    if(DRemberValue.FileProess>=100)
		    {
		    	// At 100 percent the load image is disposed, and the same pass still writes the
		    	// final text and index.
		    	if(i!=null){
		       i.Dispose();
	        }
		    }
		    if(i!=null){
			((TextView) findViewById(R.id.textView1)).setText(getResources().getString(R.string.start_text)+DRemberValue.FileProess+"%");
			i.Index=DRemberValue.FileProess;
			i.invalidate();
		}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DRemberValue.BoxContext = this;
		
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		
		
		// Registered so the exit dialog can finish it; onDestroy removes it.
		TempVar.allActivities.add(this);
		TCAgent.init(this);    
		// 开启错误报告
		TCAgent.setReportUncaughtExceptions(true);

		setContentView(R.layout.app_start);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		((BCLoadImage)findViewById(R.id.imageView1)).SetImage(new Bitmap[]{OBitmap.LoadBitmap(getResources(), R.drawable.defaultx_load),OBitmap.LoadBitmap(getResources(), R.drawable.defaultx)},metrics.heightPixels,metrics.widthPixels);
		((BCLoadImage)findViewById(R.id.imageView1)).Index=100;
		
		wrapAd = new WrapAd(this);
		wrapAd.InitAd();
		
	}
	@Override
	protected void onStart() {
		super.onStart();

		Bundle tempbundl = getIntent().getExtras();
		back = false;
		if (tempbundl != null)
			back = tempbundl.getBoolean("back");
		// A return to the menu rebuilds it at once; otherwise the load runs only while init is
		// true, so a restart after a completed load starts no thread.
		if (back) {
			InitActive();
		} else if (init) {
			new Thread(this).start();
		}
	}
	@Override
	protected void onRestart() {
		// Back on the splash, before InitActive has set layout and miniLayout: loading goes on.
		if(layout==null){
			super.onRestart();
			return;
		}
		// Same ad rule as InitActive: haveAd equal to 1 hides both ad areas, and any other value
		// shows and fills them.
		if(DRemberValue.haveAd==1)
		{
			layout.setVisibility(View.GONE);
			miniLayout.setVisibility(View.GONE);
		}else{
		   layout.setVisibility(View.VISIBLE);
		   miniLayout.setVisibility(View.VISIBLE);
		   wrapAd.showInteractiveAd(layout);
		   wrapAd.showMiniAD(miniLayout);
		}
		// Reloads only slots that were recycled or hold the placeholder, so returning from a game
		// restores the gallery images.
		try {
			String[] list = this.getAssets().list("screenshot");
			for (int j = 0; j < list.length; j++) {
				if (bitmaps[j] == null || bitmaps[j].isRecycled()|| bitmaps[j] == nullBitmap) {
					bitmaps[j] = OBitmap.LoadBitmapAssets(this.getResources(),"screenshot/" + list[j]);
				}
			}
			images.notifyDataSetChanged();
		} catch (IOException e) {
			Log.d("WEB", "加载异常:" + e.toString());
			e.printStackTrace();
		}
		super.onRestart();
	}
	
	
	@Override
	public void run() {
		try {
		    InitWork();		
	    	Thread.sleep(1000);
	    	// On a 2G link the config request is skipped and HaveWeb is false; otherwise HaveWeb
	    	// records whether the request returned anything.
	    	if(!Is2G())
	    	{
	    	String web=OWeb.GetUrl("http://api.gamebox.example/m/cfg.php?device=android&test=0");
	    	if(web!=null){
	    		DRemberValue.HaveWeb=true;
	    	}
	    	else{
	    		DRemberValue.HaveWeb=false;
	    	}
	    	}
	    	else{
	    		DRemberValue.HaveWeb=false;
				// This branch posts here and again after the try, so InitActive runs twice on a 2G
				// link.
				Message m = handler.obtainMessage();
				handler.sendMessage(m);
	    	}
		} catch (Exception e) {
			// Errors are only logged; the message below still goes out, so the menu is built after
			// a failure too.
			Log.e(e.getMessage(),e.getLocalizedMessage());
		}
		Message m = handler.obtainMessage();
		handler.sendMessage(m);
	}
	
	public void InitWork(){
		File f=new File(DRemberValue.PathBase);
		// mkdir creates only the last level; the game folder below is made with mkdirs.
		if(!f.exists())
			f.mkdir();
		try {
			nullBitmap=OBitmap.LoadBitmap(this.getResources(),R.drawable.nil);
  			 String[] list=this.getAssets().list("screenshot");
    		 // Allocated once; later calls reuse the array and refill only empty, recycled or
    		 // placeholder slots.
    		 if (bitmaps==null)
    			 bitmaps=new Bitmap[list.length];
    		 for(int j=0;j<list.length;j++){
    			 if(bitmaps[j]==null||bitmaps[j].isRecycled()||bitmaps[j]==nullBitmap)
    			 bitmaps[j]=OBitmap.LoadBitmapAssets(this.getResources(),"screenshot/"+list[j]);
    		 }
    		 DRemberValue.fileHash=new HashMap<String, String>();
    		 DRemberValue.dirHash=new HashMap<String, String>();
				try {
					File f2=new File(DRemberValue.PathBase+this.getResources().getString(R.string.app_name)+"/");
					f2.mkdirs();
					OWRFile read=new OWRFile(this.getResources().getAssets().open("game/filelist.map"));
					int num=read.read_int32();
					for(int i=0;i<num;i++)
					{
						String a=read.read_string();
						String b=read.read_string();
						// File map: the first string maps to the lowercased second.
						b=b.toLowerCase();
						DRemberValue.fileHash.put(a, b);
					}
					read.close_read();
					
					OWRFile read2=new OWRFile(this.getResources().getAssets().open("game/dirlist.map"));
					num=read2.read_int32();
					for(int i=0;i<num;i++)
					{ 
						String a=read2.read_string();
						String b=read2.read_string();
						// The directory map is keyed the other way: the second string, with one
						// leading backslash dropped and lowercased, maps to the first, e.g.
						// \Data\Map becomes data\map.
						if(b.indexOf('\\')==0)
							b=b.substring(1, b.length());
						b=b.toLowerCase();
						DRemberValue.dirHash.put(b, a);
					}
					read2.close_read();
					OWRFile game=new OWRFile(this.getResources().getAssets().open("game/game.org"));
				    // After the header read by readMs, two strings are skipped; the third is the
				    // guid.
				    game.readMs();
				    game.read_string();
				    game.read_string();
				    this.guid=game.read_string();
				    game.close_read();
				} catch (IOException e) {
				}
			// Reached even when the asset maps fail to read, since that IOException is swallowed
			// above; only an error in the outer block leaves init true.
			init=false;	
		} catch (Exception e) {
	}
		
	}
	public void InitActive(){
		// Replaces the splash; layout and miniLayout become non-null here.
		setContentView(R.layout.main_layout);
		 ((Button)findViewById(R.id.setting)).setOnClickListener(this);
		 ((Button)findViewById(R.id.start_game)).setOnClickListener(this);
		 ((Button)findViewById(R.id.more_game)).setOnClickListener(this);
		 ((Button)findViewById(R.id.free_shop)).setOnClickListener(this);
		DRemberValue.getScoreShopInfo();
		layout = (LinearLayout) findViewById(R.id.AdLinearLayout);
        miniLayout = (LinearLayout) findViewById(R.id.mini_ad_Layout);
		 
        if(DRemberValue.haveAd==1)
		{
			layout.setVisibility(View.GONE);
			miniLayout.setVisibility(View.GONE);
			
		}else{
		   layout.setVisibility(View.VISIBLE);
		   miniLayout.setVisibility(View.VISIBLE);
		   wrapAd.showInteractiveAd(layout);
		   wrapAd.showMiniAD(miniLayout);
		}
			 
		 
         // The adapter gets the same array, so changes made by disposeBitmap and onRestart show
         // after notifyDataSetChanged.
         images=new BCGameDetail(this,bitmaps);
		 ((BCIndexGallery)findViewById(R.id.bCIndexGallery1)).setAdapter(images);	
	     LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams) ((BCIndexGallery)findViewById(R.id.bCIndexGallery1)).getLayoutParams();
	     int height=0;
	     try{
	     // Keeps the first screenshot's aspect ratio at full screen width, plus 20 scaled. A
	     // 540x300 image on a 1080-wide screen at density 3 gives 1080/540*300 = 600, plus 60, so
	     // 660. With no screenshots the index throws, height stays 0 and the block below is
	     // skipped.
	     height=(int) ((getResources().getDisplayMetrics().widthPixels*1.0f/bitmaps[0].getWidth())*1.0f*bitmaps[0].getHeight())+pxTodip(20);
	     linearParams.height=height;
	     }catch(Exception e){
	    	 Log.d("WEB", "error："+e.toString());
	     }
         if(bitmaps.length!=0){
		 ((BCIndexGallery)findViewById(R.id.bCIndexGallery1)).height=height;
		 ((BCIndexGallery)findViewById(R.id.bCIndexGallery1)).MaxSelect=bitmaps.length;
	     ((BCIndexGallery)findViewById(R.id.bCIndexGallery1)).setLayoutParams(linearParams);
		 ((BCIndexGallery)findViewById(R.id.bCIndexGallery1)).setOnItemClickListener(this);
         }
	}
	/**
	 * A tap moves the gallery to the item after the tapped one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((BCIndexGallery)findViewById(R.id.bCIndexGallery1)).setSelection(position+1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ReBoxDialog();
		}

		// Returning true consumes every key, not only Back, so default key handling never runs
		// here.
		return true;
	}
	
	
	public void ReBoxDialog() {
		new AlertDialog.Builder(this).setTitle(
				getResources().getString(R.string.exit)+getResources().getString(R.string.app_name))
				.setPositiveButton(getResources().getString(R.string.enter),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Finishes every registered activity before ending the process; the
						// negative button only dismisses.
						for (Activity activity : TempVar.allActivities) {
							activity.finish();
						}
						System.exit(0);
					}
				})
				.setNegativeButton(getResources().getString(R.string.close),
						null).show();
	}
	
	/**
	 * 按屏幕密度把dip值换算成px
	 */
	public static int pxTodip(float pxValue){
		  // Returns 0 until onCreate has set BoxContext.
		  if(DRemberValue.BoxContext==null)
			  return 0;
		  float scale=  DRemberValue.BoxContext.getResources().getDisplayMetrics().density;
	     // Multiplies by screen density and rounds to nearest: 20 at density 1.5 gives (int)(30 +
	     // 0.5) = 30.
	     return (int)(pxValue*scale+0.5f);  
	}




	@Override
	public void onClick(View v) {
      if(v.getId()==R.id.setting)
      {
    	  Intent intent=new Intent();
    	  intent.setClass(this, MainAlone.class);
    	  intent.putExtra("type", 4);
    	  // Started through BoxContext, which onCreate sets to this activity.
    	  DRemberValue.BoxContext.startActivity(intent);
      }   
      if(v.getId()==R.id.start_game){
    	  TCAgent.onEvent(this,getResources().getString(R.string.enter),getResources().getString(R.string.app_name));
    	// The previous game object is disposed and dropped before a new player starts.
    	if(TempVar.gm!=null)
    	{
    		TempVar.gm.Dispose();
    	}
    	TempVar.gm=null;
    	System.gc();
		// The same folder InitWork creates under PathBase.
		TempVar.GamePath=DRemberValue.PathBase+this.getResources().getString(R.string.app_name)+"/";
		Log.d("WEB", "GAMEPATH:"+TempVar.GamePath);
    	Intent intent=new Intent();
    	intent.setClass(this, OrgPlayerActivity.class);
    	startActivity(intent);	
    	// Screenshots are freed after launching the player; onRestart reloads them on return.
    	disposeBitmap();
      } 
      if(v.getId()==R.id.more_game){
    	   Intent intent= new Intent();        
  	       // guid and the app name are URL-encoded as query values and opened in a browser with
  	       // ACTION_VIEW.
  	       intent.setData(Uri.parse("http://api.gamebox.example/m/redirect.php?id=10&guid="+URLEncoder.encode(guid)+"&name="+URLEncoder.encode(getResources().getString(R.string.app_name))));
  	       intent.setAction(Intent.ACTION_VIEW);
         startActivity(intent); //启动浏览器 
      }
      if(v.getId()==R.id.free_shop){
    	  Intent intent=new Intent();
    	  intent.setClass(this, MainAlone.class);
    	  intent.putExtra("type", 5);
    	  startActivity(intent);
      }
	}
	
	
	/**
	 * Each slot gets the placeholder before its old bitmap is recycled, so the adapter never draws
	 * a recycled bitmap; onRestart reloads any slot still holding nullBitmap, which is never recycled.
	 */
	public void disposeBitmap(){
		for(int i=0;i<bitmaps.length;i++){
			Bitmap temp=bitmaps[i];
			bitmaps[i]=nullBitmap;
			if(temp!=nullBitmap) temp.recycle();
		}
		// Lets the gallery redraw with the placeholder.
		images.notifyDataSetChanged();
	}


	 @Override
	    protected void onResume() {
		   super.onResume();
	       // Analytics session tracking, paired with onPause.
	       TCAgent.onResume(this);
	    }


	    @Override
	    protected void onPause() {
	    	super.onPause();
	        TCAgent.onPause(this);
	    }

	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Keeps the exit dialog from finishing an activity that is already destroyed.
	    	TempVar.allActivities.remove(this);
	    }
	    
		/**  
		 * 当前网络是否为2G网络
		 */  
	   public boolean Is2G(){
		boolean is_2G=false;
	 	ConnectivityManager connectMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();  
       // With no active network, getActiveNetworkInfo returns null; the exception is caught and
       // the result stays false.
       try{ int mNetworkType = mNetworkInfo.getSubtype();  
        // Only GPRS, CDMA and EDGE count as 2G.
        if(mNetworkType==TelephonyManager.NETWORK_TYPE_GPRS||mNetworkType==TelephonyManager.NETWORK_TYPE_CDMA||mNetworkType==TelephonyManager.NETWORK_TYPE_EDGE)
        {
        	is_2G=true;
        }else{
        	is_2G=false;
        } 
	   }catch(Exception e){
		   Log.e("WEB", "MainActive:(Is2G  207 line)"+e.toString());
	   }
        return is_2G;
	   
	   }


}
