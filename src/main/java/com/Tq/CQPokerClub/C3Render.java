/*
 * Connects the GL surface to the native C3 engine: it initialises the engine when the surface is
 * created, drives one engine render per frame, and forwards touch and text input to native calls.
 * The screen size must be set through setScreenWidthAndHeight before the surface is created,
 * because onSurfaceCreated passes it to engine initialisation. Frames are spaced at least 30 ms
 * apart by sleeping on the render thread.
 */
package com.Tq.CQPokerClub;

import android.content.Context;

import com.Tq.C3Engine.C3SurfaceView;
import com.Tq.C3Engine.RelayNative;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class C3Render implements C3SurfaceView.Renderer {

	private int mScreenWidth = 0;
	private int mScreenHeight = 0;

	/**
	 * Set from the app's lib folder here, then replaced by the resource path in onSurfaceCreated
	 * before the engine uses it.
	 */
	private String mStrDataDir = "";
	
	/**
	 * Time in milliseconds at the end of the last frame wait, used to space frames.
	 */
	private long mLastTime;
	
	
	public C3Render(Context context) {		
		
        mStrDataDir = context.getApplicationInfo().dataDir + "/lib";
    }

    /**
     * Stored only; the sizes reach the engine when onSurfaceCreated runs, so later calls do not
     * resize an engine already started.
     */
    public void setScreenWidthAndHeight(final int w, final int h){        
        mScreenWidth = w;
        mScreenHeight = h;        
    }

    @Override    
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {  
    	
    	String strResPath = CQ2ClientActivity.mStrResAbsolutePath;
    	String strVersionSDK = BaseCode.getOSVersionSDK();
        
    	// The engine therefore receives the resource path for both of its path arguments.
    	mStrDataDir = strResPath;
    	
    	int iVersionCode = ApkVersionUpdate.GetVersionCode(CQ2ClientActivity.mInstance);
    	
        // A result of 1 only triggers a log line; other results are not handled.
        if(1 == RelayNative.InitC3Engine(mScreenWidth, mScreenHeight, 32820, true, strResPath, mStrDataDir, strVersionSDK, iVersionCode)){

        	BaseCode.LogMsg(String.format("========onSurfaceCreated w,h=(%d, %d)", mScreenWidth, mScreenHeight));        	
        }
        
        RelayNative.nativeSetMac(CQ2ClientActivity.mInstance.GetMac());
        
        // Starts frame timing at surface creation so the first frame is measured from here.
        mLastTime = System.currentTimeMillis();
        
    }
    
    @Override    
    public void onSurfaceChanged(GL10 gl, int w, int h) { 
    	BaseCode.LogMsg(String.format("========onSurfaceChanged w,h=(%d, %d)", w, h));
    }
    
    
    @Override    
    public void onDrawFrame(GL10 gl) {
    	
    	// For example, a frame starting 12 ms after the last one sleeps 18 ms. A gap of 0 or less,
    	// or of 30 ms or more, is not delayed.
    	long lNowTimeC3 = System.currentTimeMillis();    	
    	long lCostC3Time = lNowTimeC3 - mLastTime;
    	
    	// 每帧至少间隔30毫秒
    	if(lCostC3Time < 30 && lCostC3Time > 0){

    		try {
    			Thread.sleep( 30 - lCostC3Time );
			} catch (Exception e) {
			}
    		
    	}
    	
    	// Reset after the sleep, so the next gap is measured from the end of this wait rather than
    	// from the end of rendering.
    	mLastTime = System.currentTimeMillis();
    	
        RelayNative.RenderC3Engine();        

    }
    
    /**
     * The touch handlers pass the pointer id and the per-pointer id and coordinate arrays
     * unchanged to the matching native call.
     */
    public void handleActionDown(int id, int[] idList, float[] xList, float[] yList){
    	RelayNative.nativeTouchesBegin(id, idList, xList, yList);
    }
    
    public void handleActionUp(int id, int[] idList, float[] xList, float[] yList){
    	RelayNative.nativeTouchesEnd(id, idList, xList, yList);
    }
    
    public void handleActionCancel(int[] idList, float[] xList, float[] yList){
    	RelayNative.nativeTouchesCancel(idList, xList, yList);
    }
    public void handleActionMove(int id, int[] idList, float[] xList, float[] yList){
    	RelayNative.nativeTouchesMove(id, idList, xList, yList);
    }
    
    public void handleKeyDown(int keyCode){
    }    

	public void handleInsertText(String text) {
		RelayNative.nativeInsertText(text);
	}

	public void handleDeleteBackward() {
		RelayNative.nativeDeleteBackward();
	}
	
	public String getContentText(){
		return RelayNative.nativeGetContentText();
	}
	
	public void receiveRegister(String msg) {
		RelayNative.nativeReceiveRegister(msg);
	}
	
	public void SendLoginInfoToServer(String msg) {
		RelayNative.nativeSendLoginInfoToServer(msg);
	}	
}
