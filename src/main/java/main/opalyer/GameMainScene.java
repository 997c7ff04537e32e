/*
 * Hosts the game on a SurfaceView. surfaceCreated starts a main-loop thread and, when no game data
 * exists yet, a daemon thread running initR that builds the data, the scaling, the graphics and
 * the first scene. Until initR clears Initing, each loop tick draws an animated loading screen;
 * after that it updates audio, draws through TempVar.gm and updates the current scene, paced to
 * TempVar.FPS. Touch and key callbacks on the UI thread only set static OInput flags that the loop
 * reads, and Handlers carry toasts from the loop back to the UI thread. ExitGame asks the loop to
 * tear everything down and finish the topmost activity.
 */
package main.opalyer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import game.data.DGameSystem;
import game.data.DMain;
import game.scene.SCUI;
import game.scene.SGame;
import game.scene.SStart;
import game.scene.STitle;

import java.math.BigDecimal;
import java.util.Random;

import main.box.data.DRemberValue;
import main.org_alone140688384116.R;
import main.rbrs.GraphicsMain;
import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OFont;
import main.rbrs.OInput;
import main.rbrs.TempVar;

public class GameMainScene extends SurfaceView implements SurfaceHolder.Callback,
        Runnable, View.OnLongClickListener {

    public static Context mcontext;
    /**
     * surfaceView管理器
     */
    private SurfaceHolder sfh;

    /**
     * volatile because initR clears it on its own thread while the main loop reads it.
     */
    private volatile boolean Initing;
    private int Initindex;

    private Thread GameThread;

    long TimeStart;
    long TimeEnd;

    public static float Loadproess;

    /**
     * Loop-run flag, cleared by surfaceDestroyed, by update when no scene remains, and by the
     * teardown path.
     */
    private static volatile Boolean GameStart;
    public static boolean loadFail;

    private Bitmap[] loadingBitmap;
    private boolean longShowing;

    /**
     * Also resets the static isdispose, so an exit request left from an earlier view does not end
     * this one at once; one of the two tips is picked at random for the loading screen.
     */
    public GameMainScene(Context context) {
        super(context);
        mcontext = context;
        TempVar.context = context;
        tips = new String[]{
                TempVar.context.getString(R.string.game_title_tixing1),
                TempVar.context.getString(R.string.game_title_tixing2, TempVar.context.getString(R.string.game_title_tixing3))
        };
        Initing = true;

        SurfaceHolder holder = sfh = this.getHolder();
        holder.addCallback(this);
        isdispose = false;

        this.setOnLongClickListener(this);
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
        //获取加载小语句index
        rn = new Random().nextInt(tips.length);
    }


    /**
     * Rounds half up to three decimals, e.g. 720/1080 = 0.6666667 becomes 0.667.
     */
    public float RoundFloat(float value) {
        BigDecimal bd = new BigDecimal(value);
        return bd.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
    }


    /**
     * 虚拟机初始化
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // Loading images are only made when data must be built; with data already present
        // loadingBitmap stays null, and the first updateInit switches straight to the game.
        if (TempVar.data == null) {
            loadingBitmap = new Bitmap[]{
                    OBitmap.LoadBitmapAssets(getResources(), "system/qg_run_01.png"),
                    OBitmap.LoadBitmapAssets(getResources(), "system/qg_run_02.png"),
            };
            Thread initRun = new Thread(initR);
            initRun.setDaemon(true);
            initRun.start();
        }
        GameStart = true;
        //游戏主循环线程初始化
        GameThread = new Thread(this);
        //启动主循环
        GameThread.start();
    }

    /**
     * 游戏主循环
     */
    public synchronized void run() {
        while (GameStart) {
            long t1 = System.currentTimeMillis();

            if (Initing == false) {
                // A failed load posts to updateHandler each frame; its toast runs on the UI thread
                // and clears loadFail there.
                if (loadFail) {
                    updateHandler.sendMessage(updateHandler.obtainMessage());
                } else {
                    OAudio.Update();
                    updateDraw();
                    update();
                }
            } else {
                updateInit();
            }
            // Teardown after ExitGame runs on the loop thread between frames, so nothing is
            // drawing while audio stops and the scene, logic, canvas, graphics and data are
            // disposed and cleared in that order. The loop is then told to end, and the last
            // activity in TempVar.allActivities is finished and removed.
            if (isdispose) {
                OAudio.StopBGM();
                OAudio.StopBGS();
                OAudio.StopVoice();
                TempVar.scene.dispose();
                TempVar.scene = null;
                TempVar.logic.Dispose();
                TempVar.logic = null;
                TempVar.canvas.Dispose();
                TempVar.canvas = null;
                TempVar.gm.Dispose();
                TempVar.data.Dispose();
                TempVar.data = null;
                GameStart = false;
                System.gc();

                TempVar.allActivities.get(TempVar.allActivities.size() - 1).finish();
                TempVar.allActivities.remove(TempVar.allActivities.size() - 1);
            }
            // 通过给定时间，保证每次的loop 时间一致
            long t2 = System.currentTimeMillis();
            TimeEnd = t2;
            TimeStart = t1;
            // time stays within 0 to 1000 and lets update clear OnTouchUp on every fifth tick.
            time++;
            if (time > 1000) {
                time = 0;
            }
            try {
                // Sleeps for what is left of the frame budget: at 30 FPS the budget is 1000/30 =
                // 33 ms, so a 10 ms frame sleeps 23 ms; a frame over budget does not sleep.
                if (TimeEnd - TimeStart < 1000 / TempVar.FPS) {
                    Thread.sleep((1000 / TempVar.FPS) - (TimeEnd - TimeStart));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷画面
     */
    public synchronized void updateDraw() {
        if (GameStart) {
            try {
                // The canvas sits in TempVar.gm.gd while gm.update draws, and finally posts it
                // even if drawing throws, so the surface is not left locked.
                TempVar.gm.gd = sfh.lockCanvas();
                TempVar.gm.update();

            } catch (Exception ex) {
                Log.e("WEB", "error", ex);
            } finally {
                try {
                    if (TempVar.gm.gd != null)
                        sfh.unlockCanvasAndPost(TempVar.gm.gd);
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * 游戏初始化
     */
    public synchronized void updateInit() {
        Canvas g = sfh.lockCanvas();
        try {

            // No loading images means there is nothing to show, so initialisation counts as done.
            if (loadingBitmap == null) {
                Initing = false;
                return;
            }
            Initindex++;


            g.drawColor(Color.BLACK);
            Paint p = new Paint();
            p.setTextSize(20);
            p.setColor(Color.WHITE);
            // Initindex/3 % 2 swaps the two frames every three ticks: ticks 1 to 2 show frame 0, 3
            // to 5 frame 1, 6 to 8 frame 0 again. The image is centred and lifted 25 px, with the
            // progress text and a tip drawn below it.
            g.drawBitmap(loadingBitmap[Initindex / 3 % 2], (TempVar.Scenewidth - loadingBitmap[Initindex % 2].getWidth()) / 2, (TempVar.Sceneheight - loadingBitmap[Initindex % 2].getHeight()) / 2-25, p);
            String strText = TempVar.context.getString(R.string.liuding_loading) + String.format("%.2f", Loadproess) + "%";

            g.drawText(strText, (TempVar.Scenewidth - OFont.GetWidth(strText, p)) / 2, (TempVar.Sceneheight - loadingBitmap[Initindex % 2].getHeight()) / 2 + loadingBitmap[Initindex % 2].getHeight(), p);
            g.drawText(tips[rn], (TempVar.Scenewidth - OFont.GetWidth(tips[rn], p)) / 2, (TempVar.Sceneheight - loadingBitmap[Initindex % 2].getHeight()) / 2 + loadingBitmap[Initindex % 2].getHeight() + 40, p);
        } catch (Exception e) {

            Log.d("WEB", "error");

            e.printStackTrace();
        } finally {
            if (g != null)
                sfh.unlockCanvasAndPost(g);
        }
    }

    /**
     * 游戏循环内更新包括逻辑运算及输入控制等
     */
    public synchronized void update() {

        // A scene that sets TempVar.scene to null during its update ends the main loop on this
        // frame.
        if (TempVar.scene != null) {
            TempVar.scene.update();
        }
        if (TempVar.scene == null) {
            GameStart = false;
        }


        // OnTouchUp is cleared only on ticks where time is a multiple of 5, so a release stays
        // visible to scenes for up to five frames.
        if (time % 5 == 0) {
            if (OInput.OnTouchUp == true) {
                OInput.OnTouchUp = false;
            }
        }


        // At 30 FPS the threshold is 30*0.8 = 24 held frames, about 0.8 s. With downLong 1 the
        // press becomes OInput.OnTouchLong; otherwise the toast is posted once per press, since
        // longShowing is set on ACTION_DOWN and cleared here before posting.
        if (OInput.OnTouchDown) {
            DownTime++;
        }

        if (DownTime >= 1.0f * TempVar.FPS * 0.8f) {
            if (DRemberValue.downLong == 1) {
                OInput.OnTouchLong = true;
            } else {
                if (longShowing) {
                    longShowing = false;
                    updateLondDownHandler.sendMessage(updateLondDownHandler.obtainMessage());
                }
            }
        }
    }

    /**
     * FPS显示
     */
    public synchronized void drawFPS() {
        // Shows the target FPS while the last frame fit its budget, else the rate that frame
        // implies, e.g. a 50 ms frame gives 1000/50 = 20; a 0 ms frame takes the first branch, so
        // no division by zero occurs. It draws on TempVar.gm.gd, so it must run while that canvas
        // is locked.
        int FSP = TempVar.FPS;
        int alltime = (int) (TimeEnd - TimeStart);
        if (alltime <= 1000 / TempVar.FPS)
            FSP = TempVar.FPS;
        else
            FSP = 1000 / alltime;


        TempVar.gm.p.setColor(Color.BLACK);
        TempVar.gm.p.setAlpha(120);
        int txtw = OFont.GetWidth(TempVar.context.getString(R.string.tongpingjingling) + TempVar.gm.sb.GetSize(), TempVar.gm.p);
        TempVar.gm.gd.drawRect(new Rect(0, 0, 20 + txtw, 50), TempVar.gm.p);
        TempVar.gm.p.setColor(Color.WHITE);
        TempVar.gm.p.setAlpha(255);
        TempVar.gm.gd.drawText("FPS:" + FSP, 10, 20, TempVar.gm.p);
        TempVar.gm.gd.drawText(TempVar.context.getString(R.string.tongpingjingling) + TempVar.gm.sb.GetSize(), 10, 40, TempVar.gm.p);
    }

    /**
     * 监听SurfaceView的变化
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * 监听SurfaceView的退出
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        GameStart = false;
        // 等主循环结束，旧线程不再画到失效的surface上，重建时也只有一个主循环
        try {
            GameThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * 设置触屏点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down position goes into both TouchD* (press start) and Touch* (current point); moves
        // update only Touch*.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            OInput.OnTouchDown = true;
            OInput.OnTouchUp = false;
            OInput.TouchDX = OInput.TouchX = event.getX();
            OInput.TouchDY = OInput.TouchY = event.getY();
            longShowing = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            OInput.OnTouchMove = true;
            OInput.OnTouchUp = false;
            OInput.TouchX = event.getX();
            OInput.TouchY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            DownTime = 0;
            OInput.OnTouchUp = true;
            OInput.OnTouchMove = false;
            OInput.OnTouchDown = false;
            OInput.OnTouchLong = false;
            longShowing = false;
        } else {
            // Any other action, such as cancel, clears all touch state and DownTime and reports
            // the event as unhandled.
            DownTime = 0;
            OInput.OnTouchUp = false;
            OInput.OnTouchMove = false;
            OInput.OnTouchDown = false;
            OInput.OnTouchLong = false;
            return false;
        }

        return true;
    }

    /**
     * 按键按下事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit prompt only in SGame, STitle and SCUI scenes; back and home return
        // true, while menu and other keys return false so the system handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            OInput.BackButton = true;
            OInput.MenuButton = false;
            OInput.HomeButton = false;

            if (TempVar.scene instanceof SGame || TempVar.scene instanceof STitle || TempVar.scene instanceof SCUI) {
                ReBoxDialog();
            }

        } else if (keyCode == KeyEvent.KEYCODE_HOME) // HOME键
        {
            OInput.HomeButton = true;
            OInput.MenuButton = false;
            OInput.BackButton = false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {// 菜单键
            OInput.HomeButton = false;
            OInput.MenuButton = true;
            OInput.BackButton = false;
            return false;
        } else {
            OInput.MenuButton = false;
            OInput.HomeButton = false;
            OInput.BackButton = false;
            return false;
        }

        return true;
    }

    static Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };

    public static void ShowAD() {
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }

    /**
     * 按键松开事件
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // true:用户自己处理事件 false:由系统自己处理事件
        OInput.HomeButton = false;
        OInput.BackButton = false;
        OInput.MenuButton = false;
        return false;
    }

    private static boolean isdispose;


    /**
     * Only the positive button acts, by calling ExitGame; the main loop then does the teardown on
     * its next frame.
     */
    public static void ReBoxDialog() {

        new AlertDialog.Builder(mcontext)
                .setTitle(
                        TempVar.context
                                .getString(R.string.return_org_center))
                .setPositiveButton(
                        TempVar.context.getString(R.string.enter),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ExitGame();
                            }
                        }).setNegativeButton(
                TempVar.context.getString(R.string.close), null).show();
    }

    public static void ExitGame() {
        isdispose = true;
    }

    int count = 0;
    /**
     * Runs on the daemon thread from surfaceCreated and does nothing if data already exists. With
     * zoom on it first fits the game height: a 1600x1080 screen and a 1280x720 game give zoom 1.5
     * and Dleft (1600-1920)/2 = -160. A negative margin switches to fitting the width: zoom 1.25,
     * Dleft 0, Dtop (1080-900)/2 = 90.
     */
    Runnable initR = new Runnable() {
        @Override
        public void run() {
            if (TempVar.data == null) {
                Loadproess = 0.0f;
                TempVar.data = new DMain();
                TempVar.isHD = false;

                if (TempVar.IsZoom) {
                    //页面缩放比例
                    TempVar.zoomScene = RoundFloat((float) TempVar.Sceneheight / TempVar.GameHeight);

                    //游戏窗口缩放到设备窗口 缩放比例
                    TempVar.zoomSceneF = RoundFloat(TempVar.GameHeight / (float) TempVar.Sceneheight);

                    // isHD is true only when the screen is at least the game size in both
                    // dimensions.
                    TempVar.isHD = TempVar.Sceneheight >= TempVar.GameHeight && TempVar.Scenewidth >= TempVar.GameWidth;


                    //设备宽度与缩放后画面宽度的差值除以2 即为左边距
                    TempVar.Dleft = (int) (TempVar.Scenewidth - TempVar.GameWidth * TempVar.zoomScene) / 2;
                    TempVar.Dtop = 0;

                    if (TempVar.Dleft < 0) {
                        //页面缩放比例
                        TempVar.zoomScene = RoundFloat((float) TempVar.Scenewidth / TempVar.GameWidth);

                        //游戏窗口缩放到设备窗口 缩放比例
                        TempVar.zoomSceneF = RoundFloat((float) TempVar.GameWidth / TempVar.Scenewidth);

                        //按宽度缩放时，高度差值除以2 即为上边距
                        TempVar.Dleft = 0;
                        TempVar.Dtop = (int) (TempVar.Sceneheight - TempVar.GameHeight * TempVar.zoomScene) / 2;

                    }
                } else {
                    // Without zoom the game is drawn 1:1 and centred, so a margin turns negative
                    // when the screen is smaller than the game.
                    TempVar.zoomScene = 1;
                    TempVar.zoomSceneF = 1;
                    TempVar.Dleft = (int) (TempVar.Scenewidth - TempVar.GameWidth * TempVar.zoomScene) / 2;
                    TempVar.Dtop = (int) (TempVar.Sceneheight - TempVar.GameHeight * TempVar.zoomScene) / 2;
                }

                SGame.PostURL(4001);


                // Scenewidth is replaced by the scaled game width, e.g. 1280*1.25 = 1600, after
                // the margins were computed from the real width.
                TempVar.Scenewidth = (int) (TempVar.GameWidth * TempVar.zoomScene);
                //游戏初始化系统数据
                TempVar.system = new DGameSystem();
                //画面初始化
                if (TempVar.gm == null) {
                    TempVar.gm = new GraphicsMain(null);
                }
                Log.d("game_w", TempVar.GameWidth + "");

                Log.d("game_h", TempVar.GameHeight + "");

                // Loadproess goes straight from 0 to 100; the loading screen shows whichever value
                // it reads on a tick.
                Loadproess = 100.0f;

                Log.d("WEB", "TempVar.gm.Init(TempVar.IsUserBitmapFont);");

                TempVar.gm.Init(TempVar.IsUserBitmapFont);

                Log.d("WEB", "TempVar.scene = new SStart();");
                TempVar.scene = new SStart();

                Log.d("WEB", "Initing = false;");
                // Once Initing is false the loop runs the game from its next tick instead of
                // updateInit, and the loading bitmaps are then recycled and dropped.
                Initing = false;
                loadingBitmap[0].recycle();
                loadingBitmap[0] = null;
                loadingBitmap[1].recycle();
                loadingBitmap[1] = null;
                loadingBitmap = null;
            }
        }
    };

    String[] tips;
    private int rn;


    public void LoadLackBoxDialog() {
        Toast.makeText(mcontext, TempVar.context.getString(R.string.title_open_load_po), Toast.LENGTH_LONG).show();
        // Clearing loadFail on the UI thread lets the main loop go back to normal frames.
        loadFail = false;
    }

    final Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            LoadLackBoxDialog();
        }
    };

    /**
     * Frames the current touch has been held; reset on release and on other actions, and read by
     * update to detect a long press.
     */
    int DownTime = 0;
    final Handler updateLondDownHandler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(mcontext, TempVar.context.getString(R.string.open_down_long_quick), Toast.LENGTH_LONG).show();
            longShowing = false;
        }
    };

    private int time = 0;
}
