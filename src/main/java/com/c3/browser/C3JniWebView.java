/*
 * Lets native code place and drive WebViews inside a FrameLayout on Android. The static
 * C3Browser_* entry points can be called from any thread: each packs its arguments into a Message
 * and posts it to the Handler of the singleton gWebViewInstance, and handleMessage then runs the
 * matching NativeCall_* method. Those methods create, move, show, reload, capture or remove
 * WebViews, which CWebViewManager tracks by integer handle. Pages send events back through a
 * JavaScript bridge whose Notify reaches the native NotifyJSListener. WebViewInit must run first,
 * because every static entry point returns early while gWebViewInstance is null.
 */
package com.c3.browser;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class C3JniWebView
{
	//窗口管理
	class CWebViewManager
	{
		//WebView属性
		class CWebViewProperty
		{
			public WebView			mInstance			= null;		//页面实例
			public int				mListenerID 		= 0;		//通知ID
			/**
			 * Holds this view's own copy of its last capture until FreetCapScreenScreenBitmap
			 * drops it.
			 */
			public Bitmap			mCapScreen 			= null;		//截屏缓存
		}
		
		private Map<Integer, CWebViewProperty> mMapWebViews = null;
		public int mWebviewHandle = 0;
		/**
		 * The counter is incremented before it is returned, so after Create the first handle is 1.
		 * Handle 0 therefore never names a live view, which lets C3Browser_Browser_Create return 0
		 * to mean that nothing was created.
		 */
		public int AssignHandle()
		{
			mWebviewHandle++;
			return mWebviewHandle;
		}
		public void Append(int nHandle, int nListenerID, WebView theInstance )
		{
			CWebViewProperty webviewProp = new CWebViewProperty();
			webviewProp.mInstance = theInstance;
			webviewProp.mListenerID = nListenerID;
			// Putting an existing handle replaces its old entry, and that entry's capture goes
			// with it.
			mMapWebViews.put(nHandle, webviewProp );
		}
		public void Remove( int nHandle )
		{
			mMapWebViews.remove(nHandle);
		}
		public WebView GetView( int nHandle )
		{
			CWebViewProperty webviewProp = mMapWebViews.get(nHandle);
			if ( webviewProp == null )
			{
				return null;
			}
			
			return webviewProp.mInstance;
		}
		/**
		 * Returns the map's live key view, not a copy, so callers that loop over it must not add
		 * or remove entries inside the loop.
		 */
		public Set<Integer> GetKeySet()
		{
			return mMapWebViews.keySet();
		}
		public void Create()
		{
			mWebviewHandle = 0;
			mMapWebViews = new HashMap<Integer, CWebViewProperty>();
		}
		
		public void SetCapScreenScreenBitmap(int nHandle, Bitmap theBitmap)
		{
			CWebViewProperty webviewProp = mMapWebViews.get(nHandle);
			if ( webviewProp == null ) {
				return;
			}

			// copy makes a new mutable bitmap, so the stored capture does not depend on the bitmap
			// the caller passed in.
			webviewProp.mCapScreen = theBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		public Bitmap GetCapScreenScreenBitmap( int nHandle )
		{
			CWebViewProperty webviewProp = mMapWebViews.get(nHandle);
			if ( webviewProp == null )
			{
				return null;
			}
			
			return webviewProp.mCapScreen;
		}

		public void FreetCapScreenScreenBitmap( int nHandle )
		{
			CWebViewProperty webviewProp = mMapWebViews.get(nHandle);
			if ( webviewProp == null )
			{
				return;
			}

			// Only drops the reference; the bitmap is left to the garbage collector and is never
			// recycled here.
			webviewProp.mCapScreen = null;
		}
		
		/**
		 * Resets the counter so handles start again at 1, and clears the shared static capture.
		 * The map is cleared but stays allocated, so the manager is still usable afterwards.
		 */
		public void Destroy()
		{
			mWebviewHandle = 0;
			mCapScreen = null;
			if ( mMapWebViews != null )
			{
				mMapWebViews.clear();
			}
		}
	}
	
	public static class NotifyClient 
	{
		private int mHandle = 0;
		
		public NotifyClient( int theHandle )
		{
			mHandle = theHandle;
		}
		
		@JavascriptInterface
		public void Notify(int nEventID, int nEventValue )
		{
			// When WebViewInit supplied a queue, the event is wrapped in a Runnable and run on
			// that queue's thread. Otherwise the native listener is called directly on the bridge
			// thread.
			if ( mC3ThreadQueque != null ) {
				mC3ThreadQueque.queueEvent( new C3NotifyEventHandler(mHandle, nEventID, nEventValue) );
			}
			else {
				NotifyJSListener( mHandle, nEventID, nEventValue );
			}
		}
	}
	
	/**
	 * Passes handle, event ID and event value, in that order, to NotifyJSListener when the queue
	 * runs it.
	 */
	public static class C3NotifyEventHandler implements Runnable
	{
		private int mIntData1 = 0;
		private int mIntData2 = 0;
		private int mIntData3 = 0;
		
		public C3NotifyEventHandler( int theIntData1, int theIntData2, int theIntData3 )
		{
			mIntData1 = theIntData1;
			mIntData2 = theIntData2;
			mIntData3 = theIntData3;
		}
		
		@Override
		public void run()
		{
			NotifyJSListener( mIntData1, mIntData2, mIntData3 );
		}
	}
	
	/**
	 * Holds the instance through a WeakReference so queued messages do not keep it alive; if it
	 * has been collected, messages are dropped. Each what code expects a fixed msg.obj type.
	 * CREATE takes MsgCreateBrowser. DESTROY, CAPSCREEN and CAPSCREEN_RELEASE take an Integer
	 * handle. SHOW, MOVE and RELOAD take MsgCommonBrowser. The rest take nothing.
	 */
	static class C3WebViewMessageHandler extends Handler {
		public static final int BROWSER_SETUP 			= 1;
		public static final int BROWSER_SHUTDOWN		= 2;
		public static final int BROWSER_MESSAGE_PROCESS = 3;
		public static final int BROWSER_CREATE 			= 4;
		public static final int BROWSER_DESTROY 		= 5;
		public static final int BROWSER_SHOW 			= 6;
		public static final int BROWSER_MOVE 			= 7;
		public static final int BROWSER_RELOAD 			= 8;
		public static final int BROWSER_CAPSCREEN		= 9;
		public static final int BROWSER_CAPSCREEN_RELEASE = 10;
		public static final int BROWSER_WINDOWMOVE 		= 11;
		
		private WeakReference<C3JniWebView> mJniInstance;
		
		public C3WebViewMessageHandler( C3JniWebView theInstance) {
			mJniInstance = new WeakReference<C3JniWebView>(theInstance);
		}
		
		@Override
		public void handleMessage( Message msg) {
			C3JniWebView theInstance = mJniInstance.get();
			if (theInstance == null) {
				return;
			}
			
			// If msg.obj does not match its code, the cast throws ClassCastException on the
			// handler thread, so senders must keep the pairing above.
			switch(msg.what) {
			case BROWSER_SETUP:
				theInstance.NativeCall_Setup();
				break;
			case BROWSER_SHUTDOWN:
				theInstance.NativeCall_Shutdown();
				break;
			case BROWSER_MESSAGE_PROCESS:
				theInstance.NativeCall_MessageProcess();
				break;
			case BROWSER_CREATE:
			{
				MsgCreateBrowser msgCreate = ((MsgCreateBrowser)msg.obj);
				theInstance.NativeCall_BrowserCreate(msgCreate.mHandle, msgCreate.mURL, msgCreate.mX, msgCreate.mY, msgCreate.mWidth, msgCreate.mHeight, msgCreate.mHandleListenerID, msgCreate.mFontSize, msgCreate.mFlag);
				break;
			}
			case BROWSER_DESTROY:
				theInstance.NativeCall_BrowserDestroy(((Integer) msg.obj).intValue());
				break;
			case BROWSER_SHOW:
			{
				MsgCommonBrowser theParam = ((MsgCommonBrowser)msg.obj);
				theInstance.NativeCall_BrowserShow(theParam.mHandle, theParam.mParamBoolean1);
				break;
			}
			case BROWSER_MOVE:
			{
				MsgCommonBrowser theParam = ((MsgCommonBrowser)msg.obj);
				theInstance.NativeCall_BrowserMove(theParam.mHandle, theParam.mParamInt1, theParam.mParamInt2, theParam.mParamInt3, theParam.mParamInt4);
				break;
			}
			case BROWSER_RELOAD:
			{
				MsgCommonBrowser theParam = ((MsgCommonBrowser)msg.obj);
				theInstance.NativeCall_BrowserReload(theParam.mHandle, theParam.mParamStr);
				break;
			}
			case BROWSER_CAPSCREEN:
				theInstance.NativeCall_BrowserCapScreen(((Integer)msg.obj).intValue());
				break;
			case BROWSER_CAPSCREEN_RELEASE:
				theInstance.NativeCall_BrowserCapScreenRelease(((Integer)msg.obj).intValue());
				break;
			case BROWSER_WINDOWMOVE:
				theInstance.NativeCall_BrowserWindowMove();
				break;
			default:
				break;
			}
		}
		
	}	
	
	//参数存储
	public static class MsgCreateBrowser {
		/**
		 * Carries every argument of a browser creation from the caller's thread to the handler
		 * thread.
		 */
		public int mHandle 			= 0;
		public String mURL 			= "";
		public int mX 				= 0;
		public int mY 				= 0;
		public int mWidth			= 0;
		public int mHeight 			= 0;
		public int mHandleListenerID= 0;
		/**
		 * This default is always overwritten by the constructor. A font size of 0 is turned into
		 * 14 later, in NativeCall_BrowserCreate.
		 */
		public int mFontSize		= 14;
		public int mFlag			= 0;
		
		public MsgCreateBrowser( int theHandle, String theURL, int theX, int theY, int theWidth, int theHeight, int theHandleListenerID, int theFontSize, int theFlag)
		{
			mHandle = theHandle;
			mURL = theURL;
			mX = theX;
			mY = theY;
			mWidth = theWidth;
			mHeight = theHeight;
			mHandleListenerID = theHandleListenerID;
			mFontSize = theFontSize;
			mFlag = theFlag;
		}
	}
	
	/**
	 * A general argument bag. Each constructor overload fills the fields in declaration order up
	 * to its last argument, and the rest keep their defaults. SHOW reads the boolean, MOVE reads
	 * ints 1 to 4 as left, top, width and height, and RELOAD reads the string.
	 */
	public static class MsgCommonBrowser {
		public int mHandle			= 0;
		public String mParamStr		= "";
		public boolean mParamBoolean1 	= false;
		public int mParamInt1		= 0;
		public int mParamInt2		= 0;
		public int mParamInt3		= 0;
		public int mParamInt4		= 0;
		public int mParamInt5		= 0;
		
		public MsgCommonBrowser( int nHandle, String theStrParam )
		{
			mHandle = nHandle;
			mParamStr = theStrParam;
		}
		
		public MsgCommonBrowser( int nHandle, String theStrParam, boolean bParam1 )
		{
			mHandle = nHandle;
			mParamStr = theStrParam;
			mParamBoolean1 = bParam1;
		}
		
		public MsgCommonBrowser( int nHandle, String theStrParam, boolean bParam1, int nParam1 )
		{
			mHandle = nHandle;
			mParamStr = theStrParam;
			mParamBoolean1 = bParam1;
			mParamInt1 = nParam1;
		}
		
		public MsgCommonBrowser( int nHandle, String theStrParam, boolean bParam1, int nParam1, int nParam2 )
		{
			mHandle = nHandle;
			mParamStr = theStrParam;
			mParamBoolean1 = bParam1;
			mParamInt1 = nParam1;
			mParamInt2 = nParam2;
		}
		
		public MsgCommonBrowser( int nHandle, String theStrParam, boolean bParam1, int nParam1, int nParam2, int nParam3 )
		{
			mHandle = nHandle;
			mParamStr = theStrParam;
			mParamBoolean1 = bParam1;
			mParamInt1 = nParam1;
			mParamInt2 = nParam2;
			mParamInt3 = nParam3;
		}
		
		public MsgCommonBrowser( int nHandle, String theStrParam, boolean bParam1, int nParam1, int nParam2, int nParam3, int nParam4 )
		{
			mHandle = nHandle;
			mParamStr = theStrParam;
			mParamBoolean1 = bParam1;
			mParamInt1 = nParam1;
			mParamInt2 = nParam2;
			mParamInt3 = nParam3;
			mParamInt4 = nParam4;
		}
		
		public MsgCommonBrowser( int nHandle, String theStrParam, boolean bParam1, int nParam1, int nParam2, int nParam3, int nParam4, int nParam5 )
		{
			mHandle = nHandle;
			mParamStr = theStrParam;
			mParamBoolean1 = bParam1;
			mParamInt1 = nParam1;
			mParamInt2 = nParam2;
			mParamInt3 = nParam3;
			mParamInt4 = nParam4;
			mParamInt5 = nParam5;
		}
	};
	
	private Context 	mContext = null;
	private FrameLayout mFrameLayout = null; 
	private CWebViewManager mWebViewManager = null;
	private C3WebViewMessageHandler mWebViewMessageHandler = null;
	/**
	 * Only one file chooser callback of each kind is held at a time; opening a new chooser
	 * overwrites the pending one.
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	private ValueCallback<Uri[]> mUploadCallbackAboveL = null;
	/**
	 * Replaced by the request code passed to WebViewInit. onActivityResult compares against this
	 * value.
	 */
	private int mFileChooserRequestCode = 667788899;
	
	public C3WebViewMessageHandler GetMessageHandler()
	{
		return mWebViewMessageHandler;
	}
	
	public int AssignHandle()
	{
		return mWebViewManager.AssignHandle();
	}
	
	/**
	 * Clearing gWebViewInstance makes every later static entry point return early. Views are not
	 * removed from the layout here; NativeCall_Shutdown does that.
	 */
	public void WebViewDestroy()
	{
		mContext = null;
		mFrameLayout = null;
		if ( mWebViewManager != null )
		{
			mWebViewManager.Destroy();
			mWebViewManager = null;
		}
		mWebViewMessageHandler = null;
		gWebViewInstance = null;
	}
	/**
	 * A Handler built with no arguments binds to the looper of the calling thread. WebView work
	 * must run on the UI thread, so this should be called there.
	 */
	public void WebViewInit( Context theContext, FrameLayout theFrameLayout, IC3ThreadQueque theThreadQueque, int theFileChooserRequestCode )
	{
		mContext = theContext;
		mFrameLayout = theFrameLayout;
		mC3ThreadQueque = theThreadQueque;
		mFileChooserRequestCode = theFileChooserRequestCode;
		mWebViewManager = new CWebViewManager();
		mWebViewManager.Create();
		
		gWebViewInstance = this;
		mWebViewMessageHandler = new C3WebViewMessageHandler( this );
	}
	
	/**
	 * resultCode -1 is Activity.RESULT_OK. The Uri[] callback wins over the single-Uri one. A
	 * cancelled pick sends null to the single-Uri callback. Each callback is cleared once it has
	 * been used, so the next chooser can store its own.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == mFileChooserRequestCode) 
		{
			if ( mUploadMessage == null && mUploadCallbackAboveL == null )
			{
				return;
			}

			Uri result = intent == null || resultCode != -1 ? null : intent.getData();
			if ( mUploadCallbackAboveL != null ) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			}
			else if ( mUploadMessage != null ) {
				mUploadMessage.onReceiveValue( result );
				mUploadMessage = null;
			}
		}
	}

	/**
	 * When several files are picked, ClipData fills the array with one Uri per item, so two picks
	 * give a two-element array. If the intent also has a data string, that array is replaced by a
	 * single parsed Uri. A cancelled pick or a null intent delivers null.
	 */
	public void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode == mFileChooserRequestCode && mUploadCallbackAboveL != null) {
			Uri[] results = null;
			if (resultCode == -1 && intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
			mUploadCallbackAboveL.onReceiveValue(results);
			mUploadCallbackAboveL = null;
		}
	}

	
//	C3WebView NativeCall Fuction
	public void NativeCall_Shutdown()
	{
		//遍历Get一个Set容易修改
		Set<Integer> ManagerSet = mWebViewManager.GetKeySet();
		if ( ManagerSet == null )
		{
			return;
		}
		// Removes each tracked view from the layout and then clears the manager. Destroy comes
		// after the loop because clearing the map while its key set is being iterated would break
		// the loop.
		WebView enumWebView = null;
		for ( Integer nHandle : ManagerSet )
		{
			enumWebView = mWebViewManager.GetView(nHandle.intValue());
			if ( enumWebView == null )
			{
				return;
			}
			mFrameLayout.removeView(enumWebView);
		}
		
		mWebViewManager.Destroy();
	}
	
	/**
	 * Setup and MessageProcess messages are accepted but do nothing here.
	 */
	public void NativeCall_Setup()
	{
		
	}
	public void NativeCall_MessageProcess()
	{
	}
	
	/**
	 * Runs on the handler thread. It builds a WebView anchored at the top left of the FrameLayout.
	 * For example, margins 10,20 and size 300x400 place a 300 by 400 view 10 pixels from the left
	 * and 20 from the top. It enables JavaScript and registers the bridge under nHandle. Only at
	 * the end does it record the view, with its listener ID, in the manager.
	 */
	public void NativeCall_BrowserCreate( final int nHandle, String strUrl, int nMarginLeft, int nMarginTop, int nWidth, int nHeight, final int nHandleListenerID, int theDefaultFontSize,  int theScrollType)
	{
		WebView theNewWebView = new WebView(mContext);
		theNewWebView.loadUrl(strUrl);
		theNewWebView.getLayoutParams();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( (int)(nWidth), (int)(nHeight) );	
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.leftMargin = (int)(nMarginLeft);
		layoutParams.topMargin = (int)(nMarginTop);
		layoutParams.width = (int)(nWidth);
		layoutParams.height = (int)(nHeight);
		theNewWebView.setLayoutParams(layoutParams);
		mFrameLayout.addView( theNewWebView );
		// A font size of 0 means no size was given, so the default of 14 is used.
		if ( theDefaultFontSize == 0 )
		{
			theDefaultFontSize = 14;
		}
		theNewWebView.getSettings().setDefaultFontSize(theDefaultFontSize);//默认字体14
		WebSettings webSet = theNewWebView.getSettings();
		webSet.setJavaScriptEnabled(true);
		webSet.setUseWideViewPort(true);
		webSet.setTextZoom(100);

		theNewWebView.requestFocus();
		// Scroll type 1 is the only value that changes the scrollbar style; any other value keeps
		// the WebView default.
		if ( theScrollType == 1 )
		{
			theNewWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}

		theNewWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished( WebView view, String url)
			{
				super.onPageFinished( view, url );
				// Defines a global NotifyClient(v1, v2) in the page that forwards to the bridge,
				// so page scripts can call NotifyClient(eventId, value). It is injected again
				// after each page load because a new page does not keep the globals of the last
				// one.
				view.loadUrl("javascript:eval('function NotifyClient(v1, v2){return objNotifyClient.Notify(v1, v2) }')");
			}
		} );
		// The name objNotifyClient must match the one used in the injected script.
		theNewWebView.addJavascriptInterface( new NotifyClient(nHandle), "objNotifyClient");
		theNewWebView.setWebChromeClient(new WebChromeClient(){
			// Each openFileChooser variant stores the single-Uri callback and opens a chooser for
			// any openable content type. The chooser uses mFileChooserRequestCode, so its result
			// comes back through onActivityResult.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				((Activity)mContext).startActivityForResult( Intent.createChooser(intent, "File Chooser"), mFileChooserRequestCode);
			}
	
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				((Activity)mContext).startActivityForResult(Intent.createChooser(intent, "File Browser"), mFileChooserRequestCode);
			}
	
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				((Activity)mContext).startActivityForResult(Intent.createChooser(intent, "File Browser"), mFileChooserRequestCode);
			}

			// Returning true tells the WebView that the app will invoke filePathCallback, which
			// onActivityResultAboveL does.
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				mUploadCallbackAboveL = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				((Activity)mContext).startActivityForResult(Intent.createChooser(intent, "File Browser"), mFileChooserRequestCode);
				return true;
			}
		});
		mWebViewManager.Append(nHandle, nHandleListenerID, theNewWebView );//用于关闭Activity时关闭所有webview
	}
	
	/**
	 * An unknown handle is ignored. Handles are not reused, because the counter only grows until
	 * the next Destroy.
	 */
	public void NativeCall_BrowserDestroy(int nHandle) {
		WebView theWebView = mWebViewManager.GetView(nHandle);
		if(theWebView == null) {
			return;
		}
		mWebViewManager.Remove(nHandle);
		mFrameLayout.removeView(theWebView);
	}
	
	public void NativeCall_BrowserShow(int nHandle, boolean bFlag) {
		WebView theWebView = mWebViewManager.GetView(nHandle);
		if(theWebView == null) {
			return;
		}
		// INVISIBLE hides the page but keeps its place in the layout.
		theWebView.setVisibility(bFlag ? View.VISIBLE : View.INVISIBLE );
	}
	public void NativeCall_BrowserMove(int nHandle, int nMarginLeft, int nMarginTop, int nWidth, int nHeight) {
		WebView theWebView = mWebViewManager.GetView(nHandle);
		if(theWebView == null) {
			return;
		}
		// The cast holds because BrowserCreate set FrameLayout.LayoutParams. The params are
		// changed in place and then set again so the layout is recomputed.
		FrameLayout.LayoutParams theLayoutParams = (FrameLayout.LayoutParams) theWebView.getLayoutParams();
		//设置位置属性
		theLayoutParams.leftMargin = nMarginLeft;
		theLayoutParams.topMargin = nMarginTop;
		theLayoutParams.width = nWidth;
		theLayoutParams.height = nHeight;
		theWebView.setLayoutParams(theLayoutParams);
	}
	public void NativeCall_BrowserReload(int nHandle, String strURL) {
		WebView theWebView = mWebViewManager.GetView(nHandle);
		if(theWebView == null) {
			return;
		}
		theWebView.loadUrl(strURL);
	}
	public static native void NotifyJSListener( int nHandle, int eventID, int eventValue );
	
	/**
	 * Returns null for a null view or for one not yet laid out, whose width or height is 0. The
	 * canvas is shifted by the negative scroll offset so the visible area lands at the bitmap's
	 * origin. For example, a view scrolled to y=500 draws its content from row 500 downward.
	 */
	public static Bitmap loadBitmapFromView(View screenView) {
		if (screenView == null || screenView.getWidth() <= 0 || screenView.getHeight() <= 0) {
			return null;
		}
		
		Bitmap returnedBitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
		// Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		
		// Offset by the view's scroll position
		canvas.translate(-screenView.getScrollX(), -screenView.getScrollY() );
		
	    // draw the view on the canvas
	    screenView.draw(canvas);

		return returnedBitmap;
	}

	/**
	 * Runs on the handler thread while C3Browser_CapScreen waits. Every return path sets
	 * mCapScreenFinish, so the waiting caller is always released. On failure mCapScreen is left
	 * null, so native code receives null.
	 */
	public void NativeCall_BrowserCapScreen(int nHandle) {
		WebView theWebView = mWebViewManager.GetView(nHandle);
		if(theWebView == null) {
			mCapScreenFinish = true;
			return;
		}
		FrameLayout.LayoutParams theLayoutParams = (FrameLayout.LayoutParams) theWebView.getLayoutParams();
		int iHeight = theLayoutParams.height;
		Bitmap theBitmap = loadBitmapFromView(theWebView);
		if (theBitmap == null) {
			mCapScreenFinish = true;
			return;
		}
		mWebViewManager.SetCapScreenScreenBitmap( nHandle, theBitmap );
		// Publishes the manager's copy, not the temporary bitmap. The volatile flag is written
		// afterwards, so the waiting thread sees the bitmap once it sees the flag.
		mCapScreen = mWebViewManager.GetCapScreenScreenBitmap(nHandle);
		mCapScreenFinish = true;
	}
	
	/**
	 * Drops the stored copy for this handle. An unknown handle is ignored.
	 */
	public void NativeCall_BrowserCapScreenRelease( int nHandle )
	{
		mWebViewManager.FreetCapScreenScreenBitmap(nHandle);
	}
	
	public void NativeCall_BrowserWindowMove()
	{
		
	}
	
	public static native void OnCapScreen(int nHandle, Bitmap theBitmap);
	
//	C3NativeWebView Fuction
	public static int C3Browser_Setup()
	{
		// Returns 1 when WebViewInit has not run, and 0 once the message is queued.
		if(gWebViewInstance == null )
		{
			return 1;
		}
		Message msg = new Message();
		msg.what = C3WebViewMessageHandler.BROWSER_SETUP;
		gWebViewInstance.GetMessageHandler().sendMessage(msg);
		
		return 0;
	}
	
	public static void C3Browser_Shutdown()
	{
		if(gWebViewInstance == null )
		{
			return;
		}
		Message msg = new Message();
		msg.what = C3WebViewMessageHandler.BROWSER_SHUTDOWN;
		gWebViewInstance.GetMessageHandler().sendMessage(msg);
	}
	
	public static void C3Browser_Message_Process()
	{
		if(gWebViewInstance == null )
		{
			return;
		}

		Message msg = new Message();
		msg.what = C3WebViewMessageHandler.BROWSER_MESSAGE_PROCESS;
		gWebViewInstance.GetMessageHandler().sendMessage(msg);
	}
	
	/**
	 * The handle is assigned at once on the caller's thread and returned before the view exists.
	 * Later commands for that handle still run after the create, because one handler processes its
	 * messages in order. Returns 0 when there is no instance.
	 */
	public static int C3Browser_Browser_Create( String strURL, int nMarginLeft, int nMarginTop, int nWidth, int nHeight, int nHandleListenerID,int theDefaultFontSize,  int theScrollType )
	{
		if(gWebViewInstance == null )
		{
			return 0;
		}
		int nBrowser_Handle = gWebViewInstance.AssignHandle();
		Message msg = new Message();
		msg.what = C3WebViewMessageHandler.BROWSER_CREATE;
		msg.obj = ( new MsgCreateBrowser( nBrowser_Handle, strURL, nMarginLeft, nMarginTop, nWidth, nHeight, nHandleListenerID, theDefaultFontSize, theScrollType ) );
		gWebViewInstance.GetMessageHandler().sendMessage(msg);
		
		return nBrowser_Handle;
	}
	
	public static boolean C3Browser_Browser_Destroy( int theHandle )
	{
		if(gWebViewInstance == null )
		{
			// Returns true in every case, including when no instance exists or the handle is
			// unknown.
			return true;
		}
		Message msg = new Message();
		msg.what = C3WebViewMessageHandler.BROWSER_DESTROY;
		msg.obj = new Integer( theHandle );
		gWebViewInstance.GetMessageHandler().sendMessage(msg);
		
		return true;
	}
	
	public static void C3Browser_Browser_Show( int nHandle, boolean bFlag)
	{
		if(gWebViewInstance == null )
		{
			return;
		}
		Message msg = new Message();
		msg.what = C3WebViewMessageHandler.BROWSER_SHOW;
		msg.obj = new MsgCommonBrowser(nHandle, "", bFlag );
		gWebViewInstance.GetMessageHandler().sendMessage(msg);
	}
	
	public static void C3Browser_Browser_Move( int nHandle, int nMarginLeft, int nMarginTop, int nWidth, int nHeight )
	{
		if(gWebViewInstance == null )
		{
			return;
		}
		Message msg = new Message();
		msg.what = C3WebViewMessageHandler.BROWSER_MOVE;
		msg.obj = new MsgCommonBrowser(nHandle, "", false, nMarginLeft, nMarginTop, nWidth, nHeight );
		gWebViewInstance.GetMessageHandler().sendMessage(msg);
	}
	
	public static void C3Browser_Browser_ReLoad( int nHandle, String strURL ) 
	{
		if(gWebViewInstance == null )
		{
			return;
		}
		Message msg = new Message();
		msg.what = C3WebViewMessageHandler.BROWSER_RELOAD;
		msg.obj = new MsgCommonBrowser(nHandle, strURL );
		gWebViewInstance.GetMessageHandler().sendMessage(msg);
	}
	
	/**
	 * Hands the captured bitmap from the handler thread to the thread waiting in
	 * C3Browser_CapScreen.
	 */
	private static Bitmap mCapScreen = null;
	private static volatile boolean mCapScreenFinish = false;
	/**
	 * Blocks the caller until the handler thread finishes the capture. It must not be called on
	 * the handler's own thread, because the queued message could then never run and the loop would
	 * never end.
	 */
	public static void C3Browser_CapScreen( int nHandle ) 
	{
		if(gWebViewInstance == null )
		{
			return;
		}
		Message msg = new Message();
		msg.what = C3WebViewMessageHandler.BROWSER_CAPSCREEN;
		msg.obj = new Integer( nHandle );
		mCapScreenFinish = false;
		gWebViewInstance.GetMessageHandler().sendMessage(msg);	
		// Busy-wait until the UI thread has captured the bitmap
		while (! mCapScreenFinish ){
			
		}
		// Native code receives the manager's copy. Clearing the static reference does not free
		// that copy; C3Browser_CapScreen_Release drops it.
		OnCapScreen(nHandle, mCapScreen );
		mCapScreen = null;
	}
	
	public static void C3Browser_CapScreen_Release( int nHandle )
	{
		if(gWebViewInstance == null )
		{
			return;
		}
		Message msg = new Message();
		msg.what = C3WebViewMessageHandler.BROWSER_CAPSCREEN_RELEASE;
		msg.obj = new Integer( nHandle );
		gWebViewInstance.GetMessageHandler().sendMessage(msg);
	}
	
	public static void C3Browser_WindowMove()
	{
		if(gWebViewInstance == null )
		{
			return;
		}
		Message msg = new Message();
		msg.what = C3WebViewMessageHandler.BROWSER_WINDOWMOVE;
		gWebViewInstance.GetMessageHandler().sendMessage(msg);
	}
	
	/**
	 * Supplied to WebViewInit. It receives the notify Runnables so bridge events reach native code
	 * on the queue owner's thread.
	 */
	public interface IC3ThreadQueque 
	{
		public void queueEvent( Runnable r );
	}
	private static IC3ThreadQueque mC3ThreadQueque = null;
	/**
	 * Set by WebViewInit and cleared by WebViewDestroy. All static entry points read it.
	 */
	public static C3JniWebView gWebViewInstance = null;
}
