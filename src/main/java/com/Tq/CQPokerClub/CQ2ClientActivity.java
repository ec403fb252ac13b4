/*
 * Hosts the game: it shows a full-screen layout, prepares game resources and a native library,
 * then builds the render, web and video views. onCreate stores the static instance, hides the
 * system bars, works out the resource directory and calls init. When resources are missing or
 * older than the APK, init copies them on a background HandlerThread and reports the result as a
 * GameAction code; otherwise it calls InitRender directly. Lifecycle callbacks are passed to
 * ChannelAdapter, Cocos2dxHelper and UnionGameSDK only once mGLView exists. A loading overlay is
 * updated by a Timer that sends GameAction(24) every 100 ms until hideLoading cancels it.
 */
package com.Tq.CQPokerClub;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Tq.C3Engine.Cocos2dxHelper;
import com.Tq.C3Engine.RelayNative;
import com.c3.browser.C3JniWebView;
import com.c3.video.C3JniVideoView;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.xsj.crasheye.Crasheye;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CQ2ClientActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener{
	/**
	 * Logo drawn over the GL view from InitRender until RemoveImageLogo recycles its bitmap and
	 * sets this back to null.
	 */
	private ImageView imgLogo = null;
	private ImageView mBgImg = null;
	/**
	 * The loading overlay widgets stay null until initLoading runs, which is why updateLoading
	 * checks each one first.
	 */
	private ProgressBar mLoadBar = null;
	private TextView mTipsText = null;
	private TextView mPerText = null;
	/**
	 * Sends loading tick messages every 100 ms; created in initLoading and cancelled in
	 * hideLoading.
	 */
	private Timer mTimer = null;
	
	/**
	 * Created only by InitRender after the network and sign checks pass, so the lifecycle methods
	 * use its null state to tell whether render setup has been reached.
	 */
	private C3DemoGLSurfaceView mGLView = null;

	/**
	 * Created in onCreate before init, so GameAction calls from the setup thread and the Timer
	 * already have a target.
	 */
	private Cocos2dxHandler mHandler = null;
    /**
     * Background thread for copying resources; started in init and quit in onDestroy.
     */
    private HandlerThread mSDKSetupThread = null;
	private FrameLayout mFrameLayout = null;
	private RelativeLayout mViewLayout = null;
	private DeviceInfo mDeviceInfo = null;
	
	private Window myWindow = null;

	private C3JniWebView mC3WebView = null;
	public String mData = null;
    public String mData1 = null;
	
	/**
	 * Last computed copy progress in percent, 0 to 100, kept when the total size is still zero.
	 */
	private int mProgressVal = 0;
	
	/**
	 * Message types for onHintBox; any other value gives an empty message and buttons that never
	 * end the process.
	 */
	public final static int ON_HINT_EXIT = 1;
	public final static int ON_HINT_NOT_NETWORK = 2;
	public final static int ON_HINT_SIGN_FAIL = 5;
	/**
	 * Reset to false in onCreate and set to true at the end of loadJNILib, whichever load path was
	 * taken.
	 */
	public static boolean bLoadJNILib = false;

	/**
	 * Static reference set at the start of onCreate; the SDK wrappers and isARMv8aSupported read
	 * it instead of this.
	 */
	public static CQ2ClientActivity mInstance = null;
	/**
	 * Activity results with this code go to the web view; all others go to ChannelAdapter.
	 */
	public final static int REQUEST_CODE_WEBVIEW = 0x2766;
	public static final String mStrResDir = ".ConquerOnline";
	/**
	 * Filled in onCreate from getMyResPath before init reads it.
	 */
	public static String mStrResAbsolutePath = "" ;
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// mGLView is still null while resources are being copied or after a failed network or sign
		// check, so the channel is not told about starts before render setup.
		if (mGLView != null){
			ChannelAdapter.ChannelonStart();
		}
	}

    @Override
    protected void onRestart() {
        super.onRestart();

        if (mGLView != null){
            // Same guard as onStart: the channel hears of a restart only once the GL view exists.
            ChannelAdapter.ChannelonRestart();
        }
    }
	
    @Override
    protected void onStop() {
        super.onStop();
	
        if (mGLView != null){
			ChannelAdapter.ChannelonStop();
		}
    }
	
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
    	super.onActivityResult(nRequestCode, nResultCode, data);
        // The request code is the only routing key, so no channel request may use
        // REQUEST_CODE_WEBVIEW.
        if (REQUEST_CODE_WEBVIEW == nRequestCode) {
            if (mC3WebView != null) {
                mC3WebView.onActivityResult(nRequestCode, nResultCode, data);
            }
        } else {
            ChannelAdapter.ChannelonActivityResult(nRequestCode, nResultCode, data);
        }
    }

	private void onActivityResultAboveL(int nRequestCode, int nResultCode, Intent data) {
		if (REQUEST_CODE_WEBVIEW == nRequestCode) {
			if (mC3WebView != null) {
				mC3WebView.onActivityResultAboveL(nRequestCode, nResultCode, data);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);

		// Passed on unconditionally, unlike the start, stop, pause and resume callbacks.
		ChannelAdapter.ChannelonNewIntent(intent);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		BaseCode.LogMsg("=====onCreate=======");
		
		// Set first so later steps and any static callers see this instance.
		mInstance = this;
        bLoadJNILib = false;

		InitCrasheye();
        myWindow = getWindow();
        // Must run before init calls setContentView, because requestWindowFeature throws once
        // content has been added.
        hideSystemUi();

        mHandler = new Cocos2dxHandler(this);
        // The resource path and handler must exist before init, which reads the path and may post
        // GameAction messages.
        mStrResAbsolutePath = getMyResPath();
        mDeviceInfo = new DeviceInfo(this);

		init();
    }

    public void hideSystemUi() {
        if (myWindow == null) {
            return;
        }

        myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setHideVirtualKey();

        // Re-applies the hiding flags whenever the system bars change visibility, for example
        // after a swipe shows them.
        myWindow.getDecorView().setOnSystemUiVisibilityChangeListener( new View.OnSystemUiVisibilityChangeListener(){
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey();
            }
        });
    }

    public void setHideVirtualKey() {
	    if (myWindow == null) {
            return;
        }

        // API 12 to 18 and API 19 and above use different visibility values; API 11 and below get
        // no visibility change.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            myWindow.getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            myWindow.getDecorView().setSystemUiVisibility(0x1706);
        }

        // API 21 and above give both bars colour 0, which is fully transparent; API 19 to 20 fall
        // back to translucent window flags.
        if (Build.VERSION.SDK_INT >= 21) {
            myWindow.setStatusBarColor(0);
            myWindow.setNavigationBarColor(0);
        } else if(Build.VERSION.SDK_INT >= 19) {
            myWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            myWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
	
	public void InitRender(){
	
		// With no network the exit dialog is shown and nothing else is set up, so mGLView stays
		// null.
		if (!BaseCode.isNetworkConnected(this)){
    		onHintBox(ON_HINT_NOT_NETWORK);
    		return;
		}

		// The native library is loaded before the RelayNative calls that follow.
		loadJNILib();
		
		InitCrasheyeVersion();
		
        Cocos2dxHelper.init(this, this);
        
        ChannelAdapter.InitPlatformType();
        
        // A sign result of 0 stops setup before any view is created; the dialog then ends the
        // process from either button.
        if (RelayNative.nativeChannelSign(this) == 0) {
        	onHintBox(ON_HINT_SIGN_FAIL);
        	return;
        }
        
        // The null checks stop a repeated call from adding a second GL view or logo.
        if (mGLView == null) {
        	mGLView = new C3DemoGLSurfaceView(this);
        	mFrameLayout.addView(mGLView);
        }
        
        // Added after the GL view, so FrameLayout draws the logo on top of it.
        if (imgLogo == null) {
        	imgLogo = new ImageView(this);
    		imgLogo.setImageBitmap(BitmapFactory.decodeResource(CQ2ClientActivity.this.getResources(), R.drawable.logo));
    		imgLogo.setScaleType(ImageView.ScaleType.FIT_XY);			
    		mFrameLayout.addView(imgLogo);
        }

        // Needs the GL view's browser queue, so it must come after mGLView is created;
        // REQUEST_CODE_WEBVIEW links its results back through onActivityResult.
        mC3WebView = new C3JniWebView();
        mC3WebView.WebViewInit(this, mFrameLayout, mGLView.mBrowserThreadQueue, REQUEST_CODE_WEBVIEW);

        C3JniVideoView.SkipBtnStyle skipBtnStyle = new C3JniVideoView.SkipBtnStyle();
        skipBtnStyle.text = getString(R.string.btn_skip);
        // Places the skip button in the top-end corner at its natural size.
        skipBtnStyle.layoutParmas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        new C3JniVideoView().VideoViewInit(this, mFrameLayout, mGLView.mVideoThreadQueue, skipBtnStyle);
	}
	
    public void init()
    {
        ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        mFrameLayout = new FrameLayout(this);

        mFrameLayout.setLayoutParams(framelayout_params);
        // Keeps the screen on for as long as this layout is shown.
        mFrameLayout.setKeepScreenOn(true);

        setContentView(mFrameLayout);

        // Copying runs on this background-priority thread so it does not block the UI thread.
        mSDKSetupThread = new HandlerThread("init[sdk]", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mSDKSetupThread.start();

        //检查APK中数据 是否需要 解压 到Data目录
        String mStrDstVersion = null ;
        if (mStrResAbsolutePath == null)   return;

        mStrDstVersion = C3LocationUtils.GetDstVersion(mStrResAbsolutePath);
        boolean bGetDateVersion = C3LocationUtils.IsResDateExists(mStrResAbsolutePath);
        String mStrApkVersionCode = C3LocationUtils.GetApkVersion(getPackageResourcePath());

        // Copy resources when there is neither a data marker nor a stored version, as on a first
        // install, or when the stored version sorts below the APK version. The order is
        // compareToIgnoreCase string order, not numeric order: for example, stored "1.0.5" against
        // APK "1.0.6" compares negative and triggers a copy.
        if (  (  bGetDateVersion == false && mStrDstVersion == null  ) ||
                (mStrDstVersion != null && mStrDstVersion.compareToIgnoreCase( mStrApkVersionCode ) < 0 )
                ) {
            // A Handler bound to the setup thread's looper, so the Runnable runs there rather than
            // on the UI thread.
            Handler SDKSetupHandler = new Handler(mSDKSetupThread.getLooper());
            SDKSetupHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Starts true, so if CheckVersion throws NameNotFoundException the success
                    // code 3 is still sent.
                    boolean isUpdated = true;

                    try {
                        isUpdated = C3LocationUtils.CheckVersion(getPackageResourcePath(),  mStrResAbsolutePath,
                                C3LocationUtils.GetApkVersion(getPackageResourcePath())
                        );
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The outcome goes back through mHandler as message code 3 for success, or
                    // code 4 after a failure event is logged; this branch does not call InitRender
                    // itself.
                    if (isUpdated) {
                        GameAction(3);
                    }else {
                        Analytics_customizeEvent("Loading", "Loading_EVT_Fail_InitResource", "首次安装开始初始化资源失败", "{\"action\":\"init resource fail\"}");
                        GameAction(4);
                    }
                }
            });
        } else {
            // Resources are current, but the native library copy can still be refreshed from the
            // APK before rendering starts on the UI thread.
            if( C3LocationUtils.IsSOVersionCodeNeedUpdate( mStrResAbsolutePath ) ) {
                try {
                    C3LocationUtils.CopySOFromApkToDst(getPackageResourcePath(), mStrResAbsolutePath);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            InitRender();
        }
    }

	
    @Override
    protected void onResume() {
        super.onResume();
        // Pause and resume are passed on only after InitRender has created the GL view, in the
        // same order in both methods.
        if (mGLView != null) {
        	mGLView.onResume();
        	
        	ChannelAdapter.ChannelonResume();
        	
        	Cocos2dxHelper.onResume();

			UnionGameSDK.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGLView != null) {
        	mGLView.onPause();
        	
        	ChannelAdapter.ChannelonPause();
        	
        	Cocos2dxHelper.onPause();

			UnionGameSDK.onPause(this);
        }
    }
    
	@Override
	protected void onDestroy()
	{
		try {
            super.onDestroy();
            // Stops the resource-copy thread's looper.
            mSDKSetupThread.quit();
            Cocos2dxHelper.end();
            
            ChannelAdapter.ChannelonDestroy();
            mC3WebView.WebViewDestroy();

			UnionGameSDK.onDestroy(this);
        } catch (Exception localThrowable) {

        }
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Back is always consumed and handed to the channel's exit flow; returning true stops
			// the default finish.
			ChannelAdapter.ChannelExit(mInstance);

			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void onHintBox(int nType){
		 AlertDialog.Builder buider=new AlertDialog.Builder(this);
		 buider.setTitle(getString(R.string.dlg_exit_title));
		 // Cannot be dismissed with Back, so the user must press one of the two buttons.
		 buider.setCancelable(false);
		 
		 String mMessage = "";
		 
		 switch (nType) {
		 case ON_HINT_EXIT:
			 mMessage = getString(R.string.dlg_exit_message);
			 break;
			 
		 case ON_HINT_NOT_NETWORK:
			 mMessage = getString(R.string.dlg_not_network);
			 break;

         case ON_HINT_SIGN_FAIL:
             mMessage = getString(R.string.sign_fail);
             break;

		 default:
			 break;
		 }
		
		 buider.setMessage( mMessage);
		 buider.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
		  
		       @Override
		  public void onClick(DialogInterface dialog, int which) {
		       // OK ends the process for all three known types.
		       if ((ON_HINT_EXIT == nType) ||  (ON_HINT_NOT_NETWORK == nType) || (ON_HINT_SIGN_FAIL == nType)) {
		    	   android.os.Process.killProcess(android.os.Process.myPid());
		       }
		  }
		 });
		 buider.setNegativeButton(getString(R.string.btn_cancel),new DialogInterface.OnClickListener() {

		        public void onClick(DialogInterface dialog, int which) {
		            // Cancel ends the process for the network and sign failures, but for
		            // ON_HINT_EXIT it only closes the dialog.
		            if ((ON_HINT_NOT_NETWORK == nType) || (ON_HINT_SIGN_FAIL == nType)) {
		            	android.os.Process.killProcess(android.os.Process.myPid());
		            }  
		            
		            dialog.cancel();
		        }
		    });
		    AlertDialog selectDialog=buider.create();
		    selectDialog.show();
	 }
	
	@Override
	public void showDialog(String pTitle, String pMessage) {
		BaseCode.LogMsg("=====showDialog=======");
		
		// A new Message each time, because a Message cannot be reused once it has been sent; code
		// 1 carries the title and text to mHandler.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void showEditTextDialog(String pTitle, String pContent,
			int pInputMode, int pInputFlag, int pReturnType, int pMaxLength) {
		BaseCode.LogMsg("=====showEditTextDialog=======");
		
		Message msg = new Message();
		// Code 2 carries all edit box settings in a single EditBoxMessage.
		msg.what = 2;
		msg.obj = new Cocos2dxHandler.EditBoxMessage(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void runOnGLThread(final Runnable pRunnable) {
		// Depends on mGLView, which exists only after InitRender succeeds.
		mGLView.queueEvent(pRunnable);
	}
	
	public void GameAction(int nAction){
		// Codes used in this class are 3 and 4 for the resource copy result and 24 for loading
		// ticks.
		final Message message = new Message();
		message.what = nAction;
	    mHandler.sendMessage(message);
	}
	
	private void initLoading(){
		
		Display display = getWindowManager().getDefaultDisplay();
		Point pont = new Point();
		
	    // Sizes are taken from the display: at 1920x1080, the backing strip is 1920x180, the bar
	    // is 1440x13 with a 45 px bottom margin, and the tips text sits 90 px from the bottom.
	    display.getSize(pont);
		RelativeLayout.LayoutParams view_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		mViewLayout = new RelativeLayout(this);
		mViewLayout.setLayoutParams(view_params);
		
		mFrameLayout.addView(mViewLayout);
		
		mBgImg = new ImageView(this);
		// Black at alpha 128, about half transparent.
		mBgImg.setBackgroundColor(Color.argb(128, 0, 0, 0));
		RelativeLayout.LayoutParams bgimg_params = new RelativeLayout.LayoutParams(
				pont.x,
				pont.y / 6);
		bgimg_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bgimg_params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		
		mViewLayout.addView(mBgImg, bgimg_params);
		
		mLoadBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		mLoadBar.setIndeterminate(false);
		mLoadBar.setProgressDrawable(getResources().getDrawable(R.drawable.loadbar_style));
		
	    // RelativeLayout rules refer to views by id, so the bar and the tips text need ids before
	    // per_params uses them.
	    mLoadBar.setId(1);
		RelativeLayout.LayoutParams bar_params = new RelativeLayout.LayoutParams(
				pont.x * 3 / 4,
				13);
		bar_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bar_params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		bar_params.bottomMargin = pont.y / 24;
		mViewLayout.addView(mLoadBar, bar_params);
		
		mTipsText = new TextView(this);
		mTipsText.setGravity(Gravity.BOTTOM);
		mTipsText.setTextColor(Color.rgb(255, 255, 255));
		mTipsText.setText(getString(R.string.resouce_extract));
		mTipsText.setId(2);
		RelativeLayout.LayoutParams tips_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tips_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tips_params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		tips_params.bottomMargin = pont.y / 12;
		mViewLayout.addView(mTipsText, tips_params);
		
		mPerText = new TextView(this);
		mPerText.setGravity(Gravity.END);
		mPerText.setTextColor(Color.rgb(255, 255, 255));
		RelativeLayout.LayoutParams per_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The percent text's right edge lines up with the bar and its top lines up with the tips
		// text.
		per_params.addRule(RelativeLayout.ALIGN_RIGHT, mLoadBar.getId());
		per_params.addRule(RelativeLayout.ALIGN_TOP, mTipsText.getId());
		mViewLayout.addView(mPerText, per_params);

		
		mProgressVal = 0;
        // TimerTask runs on the Timer's own thread, so it only sends message 24 through mHandler
        // instead of touching views.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				GameAction(24);
			}
		}, 0, 100);
	}
	
	public void showLoading(){
        // initLoading runs later from mHandler's queue, not on the caller's stack.
        mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				initLoading();
			}
		});
	}
	
	public void updateLoading(){
		// Progress is the ceiling of current over total times 100, for example 1 byte of 1000
		// gives 0.1 and shows 1%. A total of 0 keeps the previous value.
		long nMaxValue = C3LocationUtils.GetMaxCopySize();
		if (nMaxValue != 0) {
			mProgressVal = (int) (Math.ceil(C3LocationUtils.GetCurCopySize() * 100.0F / nMaxValue));
		}
		if (mLoadBar != null) {
			mLoadBar.setProgress(mProgressVal);
		}
		
		if (mPerText != null) {
			mPerText.setText(String.valueOf(mProgressVal) + "%");
		}
	}
	
	public void hideLoading(){
        mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Cancelling the timer stops further tick messages; the overlay is hidden, not
				// removed, so its views stay in the layout.
				if (mTimer != null) {
					mTimer.cancel();
				}
				
				if (mViewLayout != null) {
					mViewLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	public void complain(String message){
		BaseCode.LogMsg("**** TrivialDrive Error: " + message);
		// Logs the message, then shows it in a dialog with an OK button.
		alert("Error: " + message);
	}
	
	public void alert(String message){
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        BaseCode.LogMsg("Showing alert dialog: " + message);
        bld.create().show();
	}
	
	public void showMessage(String pTitle, String pMessage){
		new AlertDialog.Builder(this).setTitle(pTitle)
        .setMessage(pMessage)
        .setPositiveButton("Sure", null)
        .show();
	}
	
	 public void OpenMyUrl(String pUrl){
	    	
	    	BaseCode.LogMsg("==open URL====="+pUrl);
	    	
	    	Intent intent = new Intent();
	    	intent.setAction("android.intent.action.VIEW");
	    	Uri content_url = Uri.parse(pUrl);
	    	intent.setData(content_url);
	    	
	    	// If no app can handle the URI, startActivity throws ActivityNotFoundException to the
	    	// caller.
	    	startActivity(intent);
	}
	 
	 public void receiveRegisterAccount(String pLoginName){
		 if (mGLView != null) {
			 mGLView.receiveRegisterAccount(pLoginName);
		 }
	 }
	 
	 public void getLoginDeviceInfo() {
		 
		 // Stays empty when mDeviceInfo is null, and the empty string is still sent if the GL view
		 // exists.
		 String strSendMessage = "";
		 if (mDeviceInfo != null) {
			 // Only the platform type, the constant 4 and the device fields are filled in here;
			 // the %s and %d tokens are passed on as plain text.
			 strSendMessage = ChannelAdapter.m_nPlatformType + ",%s,"
					 		 + mDeviceInfo.getDeviceIP() + "," + 4 + "," + mDeviceInfo.getDeviceID() + "," 
					 		 + mDeviceInfo.getDeviceImei() + "," + mDeviceInfo.getLocalMacAddress() + ","
					 		 + mDeviceInfo.getOsBuildModel() + "," + "%d,%d," + mDeviceInfo.getOsBuildVersionRelease() + ","
					 		 + mDeviceInfo.getDeviceNetMode() + "," + mDeviceInfo.getDeviceIccid() + ","
					 		 + mDeviceInfo.getDeviceImsi() + "," + "%d,%s,%s,%d,%d,COP" + "%s";
		 }
		 
		 if (mGLView != null) {
			 mGLView.SendLoginInfoToServer(strSendMessage);
		 }
	 }
	 
	 public void moveToGooglePlay() throws Exception {
		 // Opens the Play Store downloads screen as a new task and then ends this process.
		 Intent intent = new Intent("com.google.android.finsky.VIEW_MY_DOWNLOADS");
		 intent.setComponent(
                 new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 
		 startActivity(intent);
		 android.os.Process.killProcess(android.os.Process.myPid());
	 }
	 
	 /***************** 调用SDK的方法 *********************/
	public void doSDKLogin() {
	    // These SDK wrappers pass the static mInstance to ChannelAdapter.
	    ChannelAdapter.ChannelLogin(mInstance);
	}
	
	public void doSDKLoginOther() {
		ChannelAdapter.ChannelLoginOther(mInstance);
	}
	
	public void doSDKLogout() {
	    ChannelAdapter.ChannelLogout(mInstance);
	}
	
	public void doSDKSwitchAccount() {
	    ChannelAdapter.ChannelSwitchAccount(mInstance);
    }
	
	public void doSDKPay() {
	    ChannelAdapter.ChannelPayment(mInstance);
	}
	
	public void doSendUserInfo(String dwUserId, String dwUserId1, String dwServerId, String dwServerId1,
								String dwRoleid, String dwRoleId1, String dwRoleLevel) {
        ChannelAdapter.ChannelSendUserInfo(dwUserId, dwUserId1, dwServerId, dwServerId1, 
			 									dwRoleid, dwRoleId1, dwRoleLevel);
    }
	
	public void doSDKSendMessage(String pMessage) {
	    ChannelAdapter.ChannelSendMessage(pMessage);
	}

	public void restartApp() {
		Intent mStartActivity = new Intent(getApplicationContext(), CQ2ClientActivity.class);
		// NEW_TASK together with CLEAR_TASK starts a fresh task with this activity, and then the
		// current process is ended.
		mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mStartActivity);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	 
	public String getMyJNILibsPath() {
		// getDir creates the private directory if needed, with mode 0 (MODE_PRIVATE); loadJNILib
		// copies the library here.
		return this.getDir("myJNILibs", 0).getAbsolutePath();
	}

    public String getMyResPath() {
        String strDiySdCardPath = "";
        String strRootDirName  =  ".ConquerOnline";
        String strDiskCacheDir = "";
        // The app's external files directory is used when external storage is mounted;
        // getExternalFilesDir can still return null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File filescache = getExternalFilesDir(null);
            if (filescache != null) {
                strDiskCacheDir = filescache.getAbsolutePath();
                strDiySdCardPath = strDiskCacheDir + File.separator + strRootDirName;
            }

        }

        // Matches only the empty string, which means the external path was not usable, so the
        // internal files directory is used instead.
        if (strDiySdCardPath.matches("")) {
            strDiskCacheDir = this.getFilesDir().getAbsolutePath();
            strDiySdCardPath = strDiskCacheDir + File.separator + strRootDirName;
        }

        return  strDiySdCardPath ;
    }


	public boolean isARMv8aSupported() {
        String soFullPath = "";
        try {
            // On API 9 and above, nativeLibraryDir gives the directory of the installed native
            // libraries.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                soFullPath = this.getApplicationContext().getApplicationInfo().nativeLibraryDir;
            } else {
                soFullPath = "";
            }
        } catch(Exception e) {
            e.printStackTrace();
            soFullPath = "";
        }

        // the presence of lib64.so marks a 64-bit package
        if (soFullPath != null && !soFullPath.equals("")) {
            // System.mapLibraryName turns "64" into the platform file name, which is added to
            // nativeLibraryDir.
            soFullPath += "/" + System.mapLibraryName("64");
        } else {
            // With no directory, the class loader is asked to find the library instead.
            ClassLoader classLoader = CQ2ClientActivity.mInstance.getClassLoader();
            PathClassLoader pathClassLoader = (PathClassLoader) classLoader;
            soFullPath = pathClassLoader.findLibrary("64");
        }

        boolean isExists = new File(soFullPath).exists();
        if (!isExists) {
            return false;
        }

        return true;
    }
	
	public void loadJNILib() {
        try {
			File resSoFile;

			// The ABI folder inside the resource directory is chosen from the same test that
			// GetSystemArchType uses.
			if (isARMv8aSupported()) {
				resSoFile = new File( CQ2ClientActivity.mStrResAbsolutePath + File.separator + "lib" + File.separator + "arm64-v8a" + File.separator + "libCoPoker.so");
			} else {
				resSoFile = new File( CQ2ClientActivity.mStrResAbsolutePath + File.separator + "lib" + File.separator + "armeabi-v7a" + File.separator + "libCoPoker.so");
			}

			File jniSoFile = new File( this.getMyJNILibsPath() + File.separator + "libCoPoker.so");

			// A newly copied library in the resource directory is copied to the private directory,
			// loaded from there, then deleted, so later starts use the private copy until a new
			// one arrives.
			if( resSoFile.exists() && C3LocationUtils.copyFile(resSoFile.getAbsolutePath(), jniSoFile.getAbsolutePath()) ) {
				System.load(jniSoFile.getAbsolutePath());
				resSoFile.delete();

				MyAppsFlyer.MyAFEventUpdate();
			} else {

			    // The source file exists here only if the copy failed, which is reported as an
			    // event.
			    if( resSoFile.exists() ) {
                    Analytics_customizeEvent("Loading", "EVT_FAIL_SO", "so加载失败", "{\"action\":\"so fail\"}");
                }

			    // Otherwise an earlier private copy is loaded, and failing that the library
			    // packaged with the APK.
			    if( jniSoFile.exists() ) {
                    System.load(jniSoFile.getAbsolutePath());
                } else {
                    System.loadLibrary("CoPoker");
                }
			}
		}catch (Exception e) {
            // Any exception above falls back to the packaged library by name.
            BaseCode.LogMsg("++++loadJNILib default+++");
            System.loadLibrary("CoPoker");
		}

		bLoadJNILib = true;
	}
	 
	public  String GetMac() {
		 // These getters need mDeviceInfo, which onCreate creates before init.
		 return mDeviceInfo.getMac();
	 }

    public String GetDeviceID() {
        return mDeviceInfo.getDeviceID();
    }

    public String getOsBuildModel() {
        return  mDeviceInfo.getOsBuildModel();
    }
	 
	public void RemoveImageLogo() {
		if (imgLogo != null) {
			Drawable drawable = imgLogo.getDrawable();
			if (drawable  != null && drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				// Recycling frees the bitmap's pixel memory at once; the check avoids recycling it
				// twice.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			mFrameLayout.removeView(imgLogo);
			// Set to null so a second call does nothing and InitRender would create the logo
			// again.
			imgLogo = null;
		}
	}
	
	public boolean doCheckSelfPermission(final String permission) {
        // Below API 23, permissions are granted at install time, so the answer is always true.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        int result =  checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        if(PackageManager.PERMISSION_GRANTED == result) {
			return true;
		} else {
			return false;
		}
	}
	
	public void doOpenSysSetting() {
    	Intent intent = new Intent();

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// API 9 and above open the app details settings page; older versions use the legacy
		// settings screen with the package name as an extra.
		if (Build.VERSION.SDK_INT >= 9) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package",this.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
		}

		// A missing settings activity is caught and printed instead of being thrown.
		try {
			startActivity(intent);
		} catch ( Exception e) {
			e.printStackTrace();
		}
	 }
	
	public void CopyText(String str) {
    	ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is replaced with plain text that has no label.
        cmb.setPrimaryClip(ClipData.newPlainText(null, str));//这里null是label
    }
	
	public void PlaySystemSound(){
		BaseCode.LogMsg("===================PlaySystemSound==========");
		
		final Vibrator m_vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 1000 ms.
		m_vibrator.vibrate(1000);
	}
	
	public void Analytics_customizeEvent(String str_category, String str_dotcode, String str_introduce, String str_kv){
        // The four fields are sent to UnionGameSDK as an "onEvent" message; the callback only logs
        // the return code.
        Bundle extras = new Bundle();
        extras.putString("category",str_category);
        extras.putString("eventCode",str_dotcode);
        extras.putString("eventName",str_introduce);
        extras.putString("extra",str_kv); // json 格式字符串
        BaseCode.LogMsg(String.format("Analytics_customizeEvent category:%s code:%s name:%s extra:%s", str_category, str_dotcode, str_introduce, str_kv));
        UnionGameSDK.sendMessage(this, "onEvent", extras, new UnionCallback<Void>() {
            @Override
            public void callback(int what, Void result) {
                BaseCode.LogMsg(String.format("UnionGameSDK.sendMessage ret:%d", what));
            }
        });
    }
	
	public void SendUserActivateToHttp(){

	}
	
	public void OpenCustomService(String url, String gameparam) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("gameParam", gameparam);
        intent.setAction("OPEN_WEB_TOKEN_DIALOG");
        BaseCode.LogMsg(String.format("OpenCustomService url:%s gameparam:%s", url, gameparam));
        // The URL and game parameter travel in the Intent's extras; only nonzero response codes
        // are logged.
        UnionGameSDK.extraAction(this, intent, new UnionCallback<String>() {
            @Override
            public void callback(int what, String result) {
                if (what != 0) {
                    BaseCode.LogMsg(String.format("OpenCustomService responseCode:%d", what));
                }
            }
        });
    }

    public boolean RecordCheckPermissions() {
	    // Before API 23 there is nothing to check at runtime, so true is returned.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        boolean bCheckPermissions = true;
        String[] permissions = {
           Manifest.permission.INTERNET,
           Manifest.permission.WRITE_EXTERNAL_STORAGE,
           Manifest.permission.RECORD_AUDIO,
        };

        // Returns false if any permission is missing; each missing one starts a request for the
        // full array with request code 101.
        for(int i = 0; i < permissions.length; i++) {
            if (checkSelfPermission(permissions[i]) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 101);
                bCheckPermissions = false;
            }
        }

        return bCheckPermissions;
    }

    private void InitCrasheye() {
		// Called first in onCreate, so crash reporting is active for the rest of setup.
		Crasheye.setChannelID("COP");
		Crasheye.initWithNativeHandle(this, "YOUR_CRASHEYE_APP_KEY");
	}

	private void InitCrasheyeVersion() {
		// The version comes from RelayNative, so this runs in InitRender only after loadJNILib.
		Crasheye.setAppVersion(RelayNative.nativeGetClientVersion());
	}

	public String GetNetWorkType() {
		return mDeviceInfo.getDeviceNetMode() ;
	}

	public String GetSystemArchType() {
	    // Returns "64" when the 64-bit marker library file exists, otherwise "32".
	    if (isARMv8aSupported()) {
            return "64";
        } else {
            return "32";
        }
    }
}
