/*
 * Embeds Android VideoView players into a host FrameLayout for native code, keyed by integer
 * handles. Native code calls the static C3Video_* entry points; each returns early until
 * VideoViewInit has set gVideoViewInstance, and otherwise posts a Message to
 * C3VideoViewMessageHandler. That handler then runs the matching NativeCall_* method on the thread
 * whose Looper it was built on. CVideoViewManager keeps per-handle state in a HashMap: view, skip
 * button, MediaPlayer, volume, loop count and pause position. Player callbacks report back through
 * the native OnLoad, OnPlayComplete and OnSeekComplete, either directly or as C3CVideoEventHandler
 * runnables handed to the supplied IC3ThreadQueque.
 */
package com.c3.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class C3JniVideoView 
{	
	/**
	 * Lets the host choose the thread on which native callbacks run. When no queue is supplied,
	 * the listeners call the native methods directly on the player's callback thread.
	 */
	public interface IC3ThreadQueque
	{
		void queueEvent(Runnable r);
	}
	
	/**
	 * Step added or subtracted by the volume up/down commands. SetVolume keeps the stored volume
	 * within 0..1, so about ten steps cover the whole range.
	 */
	private static float VOLUME_VAR = 0.1f;
	
	private Context				mContext = null;
	private FrameLayout			mFrameLayout = null;
	private IC3ThreadQueque 	mC3ThreadQueque = null;
	private CVideoViewManager	mVideoViewManager = null;
	private C3VideoViewMessageHandler	mVideoViewMessageHandler = null;					
	/**
	 * Process-wide instance used by every static C3Video_* entry point. VideoViewInit sets it and
	 * VideoViewDestroy clears it; while it is null those entry points send nothing.
	 */
	public static C3JniVideoView	gVideoViewInstance = null; 
	/**
	 * Appearance of the optional skip button. drawableId goes to setBackgroundResource and
	 * layoutParmas is applied unchanged. When no style is passed to VideoViewInit, no button is
	 * created.
	 */
	public static class SkipBtnStyle
	{
		public int 		drawableId = 0;
		public String	text = "";
		public int		textSize = 12;
		public int		textColor = Color.WHITE;
		public ViewGroup.LayoutParams layoutParmas = null;		
	}
	private SkipBtnStyle		mSkipBtnStyle = null;
	
	/**
	 * Delegates to the manager, whose counter is pre-incremented, so the first handle after Create
	 * or Destroy is 1 and 0 never names a video.
	 */
	public int AssignHandle()
	{
		return mVideoViewManager.AssignHandle();
	}
	
	public C3VideoViewMessageHandler GetMessageHandler()
	{
		return mVideoViewMessageHandler;
	}
	
	public C3JniVideoView()
	{}
	
	/*--------------------------------------------------------------------------------*/
	public void VideoViewDestroy()
	{
		mContext = null;		
		mFrameLayout = null;
		if (mVideoViewManager != null)
		{
			mVideoViewManager.Destroy();
			mVideoViewManager = null;
		}	
		mVideoViewMessageHandler = null;
		gVideoViewInstance = null;
	}
	
	/*--------------------------------------------------------------------------------*/
	public void VideoViewInit(Context context, FrameLayout frameLayout, IC3ThreadQueque c3ThreadQueque, SkipBtnStyle skibBtnStyle)
	{
		mContext = context;
		mFrameLayout = frameLayout;
		mC3ThreadQueque = c3ThreadQueque;
		mSkipBtnStyle = skibBtnStyle;
		mVideoViewManager = new CVideoViewManager();
		mVideoViewManager.Create();
		gVideoViewInstance = this;
		mVideoViewMessageHandler = new C3VideoViewMessageHandler(this);
	}
	
	/*--------------------------------------------------------------------------------*/
	public void onPause()
	{
		// Forwards the host's lifecycle pause so each prepared player records its position.
		mVideoViewManager.onPause();
	}
	
	/*--------------------------------------------------------------------------------*/
	public void onRestart()
	{
		// Resumes the players that onPause paused, at their recorded positions.
		mVideoViewManager.onRestart();
	}
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_Setup()
	{
		
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_Shutdown()
	{
		// The key set is a live view of the manager's map. The loop therefore only removes views
		// and never entries, and the map is cleared afterwards by Destroy so the iteration is not
		// disturbed.
		Set<Integer> set = mVideoViewManager.GetKeySet();
		if (set == null)
		{ 
			return;
		}
		for (Integer nHandle : set)
		{
			VideoView videoView = mVideoViewManager.GetView(nHandle);
			if (videoView == null)
			{
				return;
			}			
			mFrameLayout.removeView(videoView);
			
			Button skipBtn = mVideoViewManager.GetSkipBtn(nHandle);
			if (skipBtn != null)
			{
				mFrameLayout.removeView(skipBtn);
			}
		}
		mVideoViewManager.Destroy();
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoCreate(final int nHandle, final String strPath, int x, int y, int w, int h)
	{
		// Builds a player for a handle that C3Video_Video_Create already assigned. The entry is
		// registered before the listeners are attached, and each listener looks the handle up
		// again, so destroying the handle turns later callbacks into no-ops.
		VideoView videoView = new VideoView(mContext);
		//视频文件路径
		videoView.setVideoPath(strPath);

		// Places the view absolutely from the top-left corner using margins. For example, x=100,
		// y=50, w=640, h=360 gives a view spanning 100..740 across and 50..410 down.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(w, h);
		fl.gravity = Gravity.LEFT | Gravity.TOP;
		fl.leftMargin = x;
		fl.topMargin = y;
		fl.width = w;
		fl.height = h;
		videoView.setLayoutParams(fl);
		//将播放视频的view添加到主view中
		mFrameLayout.addView(videoView);
		//置顶
		videoView.setZOrderOnTop(true);
		// setZOrderOnTop and setZOrderMediaOverlay ask for the video surface to be layered above
		// the window's own content.
		videoView.setZOrderMediaOverlay(true);		
		videoView.requestFocus();
		Button skipBtn = null;
		if (mSkipBtnStyle != null)
		{
			skipBtn = new Button(mContext);
			skipBtn.setBackgroundResource(mSkipBtnStyle.drawableId);
			skipBtn.setText(mSkipBtnStyle.text);
			skipBtn.setTextColor(mSkipBtnStyle.textColor);
			skipBtn.setTextSize(mSkipBtnStyle.textSize);
			skipBtn.setLayoutParams(mSkipBtnStyle.layoutParmas);
			mFrameLayout.addView(skipBtn);
		}	
		// The skip button is null when no style was given, and the rest of the code checks for
		// null before using it.
		mVideoViewManager.Append(nHandle, videoView, skipBtn);
		// The MediaPlayer only becomes available here. Seek, mute and volume commands, and
		// lifecycle pausing, read it from the manager, so they do nothing until this callback has
		// stored it.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{				
			@Override
			public void onPrepared(MediaPlayer mediaPlayer)
			{
				VideoView videoView = mVideoViewManager.GetView(nHandle);
				if (videoView == null)
				{
					Log.d("JniVideoView", "VideoView onPrepared null");
					return;
				}				
				mVideoViewManager.SetMediaPlayer(nHandle, mediaPlayer);				
				mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
				{					
					@Override
					public void onSeekComplete(MediaPlayer mp)
					{
						Log.d("JniVideoView", "onSeekComplete:getCurrentPosition:"+mp.getCurrentPosition());
						if (mC3ThreadQueque != null)	
							mC3ThreadQueque.queueEvent(new C3CVideoEventHandler(C3CVideoEventHandler.EVEENT_ON_SEEK, nHandle));
						else
							OnSeekComplete(nHandle);
					}
				});			
				// getDuration is in milliseconds; OnLoad reports success together with this
				// length.
				int nDuration = mediaPlayer.getDuration();	
				if (mC3ThreadQueque != null)	
					mC3ThreadQueque.queueEvent(new C3CVideoEventHandler(C3CVideoEventHandler.EVEENT_ON_LOAD, nHandle, true, nDuration));
				else
					OnLoad(nHandle, true, nDuration);
			}
		});
		// Handles the end of playback and also a load that failed.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{			
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// A zero duration is treated as a failed load. Native code gets OnLoad with false
				// and length 0, and the handle is destroyed without a completion event.
				if (mp.getDuration() == 0)
				{
					if (mC3ThreadQueque != null)				
						mC3ThreadQueque.queueEvent(new C3CVideoEventHandler(C3CVideoEventHandler.EVEENT_ON_LOAD, nHandle, false, 0));
					else
						OnLoad(nHandle, false, 0);
					NativeCall_VideoDestroy(nHandle);
					return;
				}
				VideoView videoView = mVideoViewManager.GetView(nHandle);
				
				if (videoView == null)
				{
					Log.d("JniVideoView", "VideoView setOnCompletionListener null");
					return;
				}				
			    // Loop count rule: 0 loops forever through MediaPlayer looping. 1 means this
			    // completion is the last one. n>1 lowers the count and restarts. For example,
			    // nLoop=3 restarts at 2 and then at 1, and the third completion is reported, so
			    // the video plays three times. A negative count falls through and is reported like
			    // 1.
			    int nLoop = mVideoViewManager.GetLoop(nHandle);
				if (0 == nLoop)
				{
					mp.setLooping(true);	  // infinite loop
					videoView.start();
					return;
				}else if (1 == nLoop)
				{
					mp.setLooping(false);
				}else if (1 < nLoop)
				{
					mVideoViewManager.SetLoop(nHandle, nLoop-1);
					videoView.start();
					return;
				}
				if (mC3ThreadQueque != null)	
					mC3ThreadQueque.queueEvent(new C3CVideoEventHandler(C3CVideoEventHandler.EVEENT_ON_PLAY_COMPLETE, nHandle, false, 0));
				else
					OnPlayComplete(nHandle);
			}
		});
		if (skipBtn != null)
		{
			// Destroys the handle first, so the view is already gone when native code receives the
			// completion event that the skip causes.
			skipBtn.setOnClickListener(new View.OnClickListener()
			{					
				@Override
				public void onClick(View v)
				{	
					NativeCall_VideoDestroy(nHandle);
					if (mC3ThreadQueque != null)
						mC3ThreadQueque.queueEvent(new C3CVideoEventHandler(C3CVideoEventHandler.EVEENT_ON_PLAY_COMPLETE, nHandle, false, 0));
					else	
						OnPlayComplete(nHandle);
				}
			});
		}		
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoDestroy(int nHandle)
	{
		// An unknown or already destroyed handle is ignored. The map entry is removed before the
		// view, so any late player callback finds no view and returns.
		VideoView videoView = mVideoViewManager.GetView(nHandle);
		if (videoView == null)
		{
			return;
		}
		Button skipBtn = mVideoViewManager.GetSkipBtn(nHandle);
		if (skipBtn != null)
		{
			mFrameLayout.removeView(skipBtn);
		}		
		mVideoViewManager.Remove(nHandle);
		mFrameLayout.removeView(videoView);
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoGetLengthOfTime(int nHandle)
	{
				
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoPlay(int nHandle, int nLoop)
	{
		// Stores the loop count that onCompletion reads, then starts the video. The count from the
		// latest play call replaces any count still left from an earlier one.
		VideoView videoView = mVideoViewManager.GetView(nHandle);
		if (videoView == null)
		{
			return;
		}
		mVideoViewManager.SetLoop(nHandle, nLoop);
		videoView.start();		
	}

	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoPause(int nHandle)
	{
		VideoView videoView = mVideoViewManager.GetView(nHandle);
		if (videoView == null)
		{
			return;
		}
		videoView.pause();	
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoStop(int nHandle)
	{
		// Rewinds to the start and pauses. Unlike NativeCall_VideoClose, this keeps the player
		// ready and visible.
		VideoView videoView = mVideoViewManager.GetView(nHandle);
		if (videoView == null)
		{
			return;
		}
		videoView.seekTo(0);
		videoView.pause();				
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoSeek(int nHandle, int sec)
	{
		VideoView videoView = mVideoViewManager.GetView(nHandle);
		if (videoView == null)
		{
			return;
		}
		// Needs the prepared MediaPlayer for the duration, so a seek sent before onPrepared is
		// dropped.
		MediaPlayer mediaPlayer = mVideoViewManager.GetMediaPlayer(nHandle);
		if (mediaPlayer == null)
		{
			return;
		}
		// Converts seconds to milliseconds and clamps the result to 0..duration. For example,
		// sec=90 with a 60000 ms video seeks to 60000, and sec=-5 seeks to 0. A sec above 2147483
		// overflows int before the clamping.
		int positionToSeek = sec*1000;
		int positionCanSeek = mediaPlayer.getDuration();
		if (positionToSeek > positionCanSeek)
		{
			positionToSeek = positionCanSeek;
		}
		if (positionToSeek <= 0)
		{
			positionToSeek = 0;
		}
		videoView.seekTo(positionToSeek);
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoSeekForward(int nHandle, int sec)
	{
		VideoView videoView = mVideoViewManager.GetView(nHandle);
		if (videoView == null)
		{
			return;
		}
		MediaPlayer mediaPlayer = mVideoViewManager.GetMediaPlayer(nHandle);
		if (mediaPlayer == null)
		{
			return;
		}
		int positionCanSeek = mediaPlayer.getDuration();
		// Moves relative to the current position, capped at the duration. For example, position
		// 50000 ms, sec=15 and duration 60000 give 65000, so the seek goes to 60000.
		int positionToSeek = videoView.getCurrentPosition()+sec*1000;
		
		if (positionToSeek <= positionCanSeek)
		{
			videoView.seekTo(positionToSeek);
		}else
		{
			videoView.seekTo(positionCanSeek);
		}
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoSeekRetread(int nHandle, int sec)
	{
		VideoView videoView = mVideoViewManager.GetView(nHandle);
		if (videoView == null)
		{
			return;
		}
		// Needs no MediaPlayer and only clamps at 0. For example, position 3000 ms with sec=5
		// gives -2000, so the seek goes to 0.
		int positionToSeek = videoView.getCurrentPosition()-sec*1000;
		if (positionToSeek <= 0)
		{
			positionToSeek = 0;
		}
		videoView.seekTo(positionToSeek);
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoToggleMute(int nHandle)
	{
		MediaPlayer mediaPlayer = mVideoViewManager.GetMediaPlayer(nHandle);
		if (mediaPlayer == null)
		{
			return;
		}
		// Any stored volume above 0 becomes 0, and 0 becomes 1. A partial level such as 0.6
		// therefore returns as 1 on unmute, not 0.6.
		float fVolume = (mVideoViewManager.GetVolume(nHandle) > 0) ? 0 : 1;
		mVideoViewManager.SetVolume(nHandle, fVolume);
		mediaPlayer.setVolume(fVolume, fVolume);
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoStepFrame(int nHandle)
	{
		VideoView videoView = mVideoViewManager.GetView(nHandle);
		if (videoView == null)
		{
			return;
		}		
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoVolumeUp(int nHandle)
	{
		MediaPlayer mediaPlayer = mVideoViewManager.GetMediaPlayer(nHandle);
		if (mediaPlayer == null)
		{
			return;
		}		
		// Raises the stored volume by VOLUME_VAR. SetVolume clamps the stored value to at most
		// 1.0, and the right channel is given that re-read value.
		float fVolume = mVideoViewManager.GetVolume(nHandle);
		fVolume += VOLUME_VAR;
		mVideoViewManager.SetVolume(nHandle, fVolume);
		mediaPlayer.setVolume(fVolume, mVideoViewManager.GetVolume(nHandle));
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoVolumeDown(int nHandle)
	{
		MediaPlayer mediaPlayer = mVideoViewManager.GetMediaPlayer(nHandle);
		if (mediaPlayer == null)
		{
			return;
		}		
		// Lowers the stored volume by VOLUME_VAR. SetVolume clamps the stored value to at least
		// 0.0, and the right channel is given that re-read value.
		float fVolume = mVideoViewManager.GetVolume(nHandle);
		fVolume -= VOLUME_VAR;
		mVideoViewManager.SetVolume(nHandle, fVolume);
		mediaPlayer.setVolume(fVolume, mVideoViewManager.GetVolume(nHandle));
		
	}
	
	/*--------------------------------------------------------------------------------*/
	public void NativeCall_VideoClose(int nHandle)
	{
		VideoView videoView = mVideoViewManager.GetView(nHandle);
		if (videoView == null)
		{
			return;
		}		
		// Stops playback and hides the view, but the handle stays in the map and the view stays in
		// the layout until NativeCall_VideoDestroy runs.
		videoView.stopPlayback();
		videoView.setVisibility(View.INVISIBLE);		
	}
	
	/**
	 * Runs posted commands on its Looper's thread. The what codes select the method. Handle-only
	 * commands carry an Integer in obj; create, seek, forward, retread and play carry a
	 * MsgCommonVideo.
	 */
	static class C3VideoViewMessageHandler extends Handler
	{
		public static final int Video_SETUP 		= 1;
		public static final int Video_SHUTDOWN 		= 2;
		public static final int Video_CREATE 		= 3;
		public static final int Video_DESTROY 		= 4;
		public static final int Video_PAUSE 		= 5;
		public static final int Video_STOP 			= 6;
		public static final int Video_SEEK 			= 7;
		public static final int Video_FORWARD 		= 8;
		public static final int Video_RETREAD 		= 9;
		public static final int Video_TOGGLE_MUTE 	= 10;
		public static final int Video_STEP_FRAME 	= 11;
		public static final int Video_GET_LENGTH_OF_TIME = 12;
		public static final int Video_VOLUME_UP			 = 13;
		public static final int Video_VOLUME_DOWN 		= 14;
		public static final int Video_CLOSE 			= 15;
		public static final int Video_PLAY 				= 16;
		/**
		 * Held weakly so the handler does not keep the C3JniVideoView alive. Once that object is
		 * collected, arriving messages are dropped.
		 */
		private WeakReference<C3JniVideoView> mJniInstance = null;
		public C3VideoViewMessageHandler( C3JniVideoView c3JniVideoView)
		{
			mJniInstance = new WeakReference<C3JniVideoView>(c3JniVideoView);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			C3JniVideoView thiz = mJniInstance.get();
			if (null == thiz)
				return;
			switch(msg.what)
			{
			case Video_SETUP:
				thiz.NativeCall_Setup();
				break;
			case Video_SHUTDOWN:
				thiz.NativeCall_Shutdown();
				break;	
			case Video_CREATE:
				MsgCommonVideo cmdCreate = (MsgCommonVideo) msg.obj;
				// For create, mParamStr is the path and Int1..Int4 are x, y, w and h.
				thiz.NativeCall_VideoCreate(cmdCreate.mHandle, cmdCreate.mParamStr, cmdCreate.mParamInt1, cmdCreate.mParamInt2, cmdCreate.mParamInt3, cmdCreate.mParamInt4);
				break;
			case Video_DESTROY:
				Integer nHandleDestroy = (Integer)msg.obj;
				thiz.NativeCall_VideoDestroy(nHandleDestroy.intValue());
				break;
			case Video_PAUSE:
				Integer nHandlePause = (Integer)msg.obj;
				thiz.NativeCall_VideoPause(nHandlePause.intValue());
				break;	
			case Video_STOP:
				Integer nHandleStop = (Integer)msg.obj;
				thiz.NativeCall_VideoStop(nHandleStop.intValue());
				break;				
			case Video_SEEK:
				MsgCommonVideo cmdSeek = (MsgCommonVideo) msg.obj;
				// For seek, forward, retread and play, mParamInt1 holds seconds or the loop count.
				thiz.NativeCall_VideoSeek(cmdSeek.mHandle, cmdSeek.mParamInt1);
				break;	
			case Video_FORWARD:
				MsgCommonVideo cmdSeekForward = (MsgCommonVideo) msg.obj;
				thiz.NativeCall_VideoSeekForward(cmdSeekForward.mHandle, cmdSeekForward.mParamInt1);
				break;
			case Video_RETREAD:
				MsgCommonVideo cmdSeekRetread = (MsgCommonVideo) msg.obj;
				thiz.NativeCall_VideoSeekRetread(cmdSeekRetread.mHandle, cmdSeekRetread.mParamInt1);
				break;
			case Video_TOGGLE_MUTE:
				Integer nHandleToggleMute = (Integer)msg.obj;
				thiz.NativeCall_VideoToggleMute(nHandleToggleMute.intValue());
				break;
			case Video_STEP_FRAME:
				Integer nHandleStepFrame = (Integer)msg.obj;
				thiz.NativeCall_VideoStepFrame(nHandleStepFrame.intValue());
				break;
			case Video_GET_LENGTH_OF_TIME:
				Integer nHandleGetLengthOfTime = (Integer)msg.obj;
				thiz.NativeCall_VideoGetLengthOfTime(nHandleGetLengthOfTime.intValue());
				break;	
			case Video_VOLUME_UP:
				Integer nHandleVolumeUp = (Integer)msg.obj;
				thiz.NativeCall_VideoVolumeUp(nHandleVolumeUp.intValue());
				break;	
			case Video_VOLUME_DOWN:
				Integer nHandleVolumeDown = (Integer)msg.obj;
				thiz.NativeCall_VideoVolumeDown(nHandleVolumeDown.intValue());
				break;			
			case Video_CLOSE:
				Integer nHandleClose = (Integer)msg.obj;
				thiz.NativeCall_VideoClose(nHandleClose.intValue());
				break;	
			case Video_PLAY:
				MsgCommonVideo cmdPlay = (MsgCommonVideo) msg.obj;
				thiz.NativeCall_VideoPlay(cmdPlay.mHandle, cmdPlay.mParamInt1);
				break;	
			// Unknown codes are ignored.
			default:
				break;
			}		
		}
	}
	
	/**
	 * Generic command payload. Each constructor fills the leading fields it receives and leaves
	 * the rest at their defaults: empty string, false or 0.
	 */
	public static class MsgCommonVideo
	{
		public int 	mHandle = 0;
		public String mParamStr = "";
		public boolean mParamBoolean1 = false;
		public int mParamInt1 = 0;
		public int mParamInt2 = 0;
		public int mParamInt3 = 0;
		public int mParamInt4 = 0;
		public int mParamInt5 = 0;

		public MsgCommonVideo(int nHandle, String strParam)
		{
			mHandle = nHandle;
			mParamStr = strParam;
		}
		public MsgCommonVideo(int nHandle, String strParam,int nParam1)
		{
			this.mHandle = nHandle;
			this.mParamStr = strParam;
			mParamInt1 = nParam1;
		}
		public MsgCommonVideo(int nHandle, String strParam,int nParam1, int nParam2, int nParam3, int nParam4) {
			this.mHandle = nHandle;
			this.mParamStr = strParam;
			this.mParamInt1 = nParam1;
			this.mParamInt2 = nParam2;
			this.mParamInt3 = nParam3;
			this.mParamInt4 = nParam4;
		}
		public MsgCommonVideo(int nHandle, String strParam,boolean bParam1) {
			this.mHandle = nHandle;
			this.mParamStr = strParam;
			this.mParamBoolean1 = bParam1;
		}
		public MsgCommonVideo(int nHandle, String strParam,boolean bParam1, int nParam1) {
			this.mHandle = nHandle;
			this.mParamStr = strParam;
			this.mParamBoolean1 = bParam1;
			this.mParamInt1 = nParam1;
		}
		public MsgCommonVideo(int nHandle, String strParam,boolean bParam1, int nParam1, int nParam2) {

			this.mHandle = nHandle;
			this.mParamStr = strParam;
			this.mParamBoolean1 = bParam1;
			this.mParamInt1 = nParam1;
			this.mParamInt2 = nParam2;
		}

		public MsgCommonVideo(int nHandle, String strParam,boolean bParam1, int nParam1, int nParam2, int nParam3) {
			this.mHandle = nHandle;
			this.mParamStr = strParam;
			this.mParamBoolean1 = bParam1;
			this.mParamInt1 = nParam1;
			this.mParamInt2 = nParam2;
			this.mParamInt3 = nParam3;
		}

		public MsgCommonVideo(int nHandle, String strParam,boolean bParam1, int nParam1, int nParam2, int nParam3, int nParam4) {
			this.mHandle = nHandle;
			this.mParamStr = strParam;
			this.mParamBoolean1 = bParam1;
			this.mParamInt1 = nParam1;
			this.mParamInt2 = nParam2;
			this.mParamInt3 = nParam3;
			this.mParamInt4 = nParam4;
		}

		public MsgCommonVideo(int nHandle, String strParam,boolean bParam1, int nParam1, int nParam2, int nParam3, int nParam4, int nParam5) {
			this.mHandle = nHandle;
			this.mParamStr = strParam;
			this.mParamBoolean1 = bParam1;
			this.mParamInt1 = nParam1;
			this.mParamInt2 = nParam2;
			this.mParamInt3 = nParam3;
			this.mParamInt4 = nParam4;
			this.mParamInt5 = nParam5;
		}
	}
	
	/**
	 * Inner class holding the per-handle state and the handle counter. Create must run before any
	 * other method, because the map is null until then.
	 */
	class CVideoViewManager
	{
		public int mVideoViewHandle = 0;
		/**
		 * State for one handle. mVolume starts at 1 (full) and mLoop at 1 (play once). mOnPause
		 * and mPausePosition are written by onPause and consumed by onRestart.
		 */
		class CVideoViewProperty
		{
			public VideoView 	mInstance = null;
			public Button 		mSkipBtn = null;
			public MediaPlayer  mMediaPlayer = null;
			float 	mVolume = 1;
			int 	mLoop = 1;
			boolean mOnPause = false;
			int		mPausePosition = 0;
		}
		private Map<Integer,CVideoViewProperty> mMapVideoViews = null;
		public int AssignHandle()
		{
			return ++mVideoViewHandle;
		}
		/**
		 * Only players that have reached onPrepared are paused. Their position is recorded and
		 * they are flagged so onRestart can resume them.
		 */
		public void onPause()
		{
			Collection<CVideoViewProperty> collVideoViews = mMapVideoViews.values();
			Iterator<CVideoViewProperty> iterator = collVideoViews.iterator();
			while (iterator.hasNext())
			{
				CVideoViewProperty videoViewProperty = iterator.next();
				if (videoViewProperty == null)
				{
					continue;
				}
				if (videoViewProperty.mMediaPlayer == null || videoViewProperty.mInstance == null)
					continue;
				videoViewProperty.mInstance.pause();
				videoViewProperty.mPausePosition = videoViewProperty.mMediaPlayer.getCurrentPosition();
				videoViewProperty.mOnPause = true;
			}
		}
		/**
		 * Every entry flagged by onPause is sought back to its recorded position and started,
		 * whatever its state before the pause. The flag is then cleared, so a second onRestart
		 * does nothing.
		 */
		public void onRestart()
		{
			Collection<CVideoViewProperty> collVideoViews = mMapVideoViews.values();
			Iterator<CVideoViewProperty> iterator = collVideoViews.iterator();
			while (iterator.hasNext())
			{
				CVideoViewProperty videoViewProperty = iterator.next();
				if (videoViewProperty == null)
				{
					continue;
				}
				if (videoViewProperty.mOnPause == false || videoViewProperty.mMediaPlayer == null 
						|| videoViewProperty.mInstance == null)
					continue;
				videoViewProperty.mInstance.seekTo(videoViewProperty.mPausePosition);
				videoViewProperty.mInstance.start();
				videoViewProperty.mOnPause = false;
			}
		}
		/**
		 * A new entry starts with default volume and loop, and no player. Reusing a handle
		 * replaces the earlier entry.
		 */
		public void Append(int nHandle, VideoView videoView, Button skipBtn)
		{
			CVideoViewProperty videoViewProperty = new CVideoViewProperty();
			videoViewProperty.mInstance = videoView;
			videoViewProperty.mSkipBtn = skipBtn;
			mMapVideoViews.put(nHandle, videoViewProperty);
		}
		
		public void Remove(int nHandle)
		{
			mMapVideoViews.remove(Integer.valueOf(nHandle));
		}
		
		public VideoView GetView(int nHandle)
		{
			CVideoViewProperty videoViewProperty = mMapVideoViews.get(nHandle);
			if (videoViewProperty == null)
				return null;
			return videoViewProperty.mInstance;
		}
		
		public Button GetSkipBtn(int nHandle)
		{
			CVideoViewProperty videoViewProperty = mMapVideoViews.get(nHandle);
			if (videoViewProperty == null)
				return null;
			return videoViewProperty.mSkipBtn;
		}
		
		public void SetMediaPlayer(int nHandle, MediaPlayer mediaPlayer)
		{
			CVideoViewProperty videoViewProperty = mMapVideoViews.get(nHandle);
			if (videoViewProperty == null)
				return;
			videoViewProperty.mMediaPlayer = mediaPlayer;
		}
		
		public void SetLoop(int nHandle, int nLoop)
		{
			CVideoViewProperty videoViewProperty = mMapVideoViews.get(nHandle);
			if (videoViewProperty == null)
				return;
			videoViewProperty.mLoop = nLoop;
		}
		
		/**
		 * Returns 1 for a missing handle, which onCompletion treats as the last play.
		 */
		public int GetLoop(int nHandle)
		{
			CVideoViewProperty videoViewProperty = mMapVideoViews.get(nHandle);
			if (videoViewProperty == null)
				return 1;
			return videoViewProperty.mLoop;
		}
		
		public void SetVolume(int nHandle, float fVolume)
		{
			CVideoViewProperty videoViewProperty = mMapVideoViews.get(nHandle);
			if (videoViewProperty == null)
				return;
			// Clamps to 0..1 in two steps, first the upper bound and then the lower bound. For
			// example, 1.1 is stored as 1.0 and -0.1 as 0.0.
			videoViewProperty.mVolume = (fVolume > 1.0f)?1.0f:fVolume;			
			videoViewProperty.mVolume = (videoViewProperty.mVolume < 0.0f)?0.0f:videoViewProperty.mVolume;
		}
		
		/**
		 * Returns full volume 1.0 for a missing handle.
		 */
		public float GetVolume(int nHandle)
		{
			CVideoViewProperty videoViewProperty = mMapVideoViews.get(nHandle);
			if (videoViewProperty == null)
				return 1.0f;
			return videoViewProperty.mVolume;
		}
		
		public MediaPlayer GetMediaPlayer(int nHandle)
		{
			CVideoViewProperty videoViewProperty = mMapVideoViews.get(nHandle);
			if (videoViewProperty == null)
				return null;
			return videoViewProperty.mMediaPlayer;
		}
		
		public Set<Integer> GetKeySet()
		{
			return mMapVideoViews.keySet();
		}
		
		public void Create()
		{
			mVideoViewHandle = 0;
			mMapVideoViews = new HashMap<Integer, CVideoViewProperty>();
		}
		
		/**
		 * Resets the counter so handles restart at 1. The map is cleared but kept, so the manager
		 * stays usable without a new Create.
		 */
		public void Destroy()
		{
			mVideoViewHandle = 0;
			if (mMapVideoViews != null)
			{
				mMapVideoViews.clear();
			}			
		}
	}
	
	/**
	 * Returns 1 when not initialised and 0 once the message is posted.
	 */
	public static int C3Video_Setup()
	{
		if (gVideoViewInstance == null)
		{
			return 1;
		}
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_SETUP;
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);
		return 0;
	}
	
	public static void C3Video_Shutdown()
	{
		if (gVideoViewInstance == null)
		{
			return;
		}
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_SHUTDOWN;
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);
	}
	
	/**
	 * Assigns the handle on the caller's thread and returns it before the view exists. Handler
	 * messages run in send order, so later commands for this handle run after the create. A return
	 * of 0 means not initialised, since real handles start at 1.
	 */
	public static int C3Video_Video_Create(String strPath, int x, int y, int w, int h)
	{
		if (gVideoViewInstance == null)
		{
			return 0;
		}
		//get handle
		int nHandle = gVideoViewInstance.AssignHandle();
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_CREATE;
		msg.obj = new MsgCommonVideo(nHandle, strPath, x, y, w, h);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);
	
		return nHandle;
	}	
			
	/**
	 * Returns true whether or not a message was sent.
	 */
	public static boolean C3Video_Video_Destroy(int nHandle) 
	{
		if (gVideoViewInstance == null)
		{	
			return true;
		}
		
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_DESTROY;
		msg.obj = new Integer(nHandle);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);
		return true;
	}	
	
	 public static void C3Video_Play(int nHandle, int nLoop)
	 {
		 if (gVideoViewInstance == null)
			return;	
		Message msg = new Message();
		// The loop count travels in mParamInt1. A loop count of 0 plays forever; see onCompletion.
		msg.what = C3VideoViewMessageHandler.Video_PLAY;
		msg.obj = new MsgCommonVideo(nHandle, "", nLoop);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);
	 }
	
	 public static void C3Video_Video_Pause(int nHandle) 
	 {
		if (gVideoViewInstance == null)
			return;	
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_PAUSE;
		msg.obj = new Integer(nHandle);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);	
	 }
	
	 public static void C3Video_Video_Stop(int nHandle)  
	 {
		if (gVideoViewInstance == null)
			return;	
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_STOP;
		msg.obj = new Integer(nHandle);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);	
	 }
	
	 public static void C3Video_Video_Seek(int nHandle, int sec) 
	 {
		if (gVideoViewInstance == null)
			return;	
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_SEEK;
		msg.obj = new MsgCommonVideo(nHandle, "", sec);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);	
	 }
	
	 public static void C3Video_Video_SeekForward(int nHandle, int sec)
	 {
		if (gVideoViewInstance == null)
			return;	
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_FORWARD;
		msg.obj = new MsgCommonVideo(nHandle, "", sec);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);	
	 }

	 public static void C3Video_Video_SeekRetread(int nHandle, int sec)
	 {
		if (gVideoViewInstance == null)
			return;	
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_RETREAD;
		msg.obj = new MsgCommonVideo(nHandle, "", sec);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);
	 }
	
	 public static void C3Video_Video_ToggleMute(int nHandle) 
	 {
		if (gVideoViewInstance == null)
			return;	
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_TOGGLE_MUTE;
		msg.obj = new Integer(nHandle);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);	
	 }
	
	 public static void C3Video_Video_StepFrame(int nHandle) 
	 {
		if (gVideoViewInstance == null)
			return;	
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_STEP_FRAME;
		msg.obj = new Integer(nHandle);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);	
	 }
	
	 public static int C3Video_Video_GetLengthOfTime(int nHandle) 
	 {
		return 0;
	 }	
	 
	 public static void C3Video_Video_VolumeUp(int nHandle) 
	 {
		if (gVideoViewInstance == null)
			return;	
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_VOLUME_UP;
		msg.obj = new Integer(nHandle);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);	
	 }
	
	 public static void C3Video_Video_VolumeDown(int nHandle) 
	 {
		if (gVideoViewInstance == null)
			return;	
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_VOLUME_DOWN;
		msg.obj = new Integer(nHandle);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);	
	 }
	
	 /**
	  * Returns false only when not initialised. True means the close was queued, not that the
	  * handle existed.
	  */
	 public static boolean C3Video_Video_Close(int nHandle) 
	 {
		if (gVideoViewInstance == null)
			return false;	
		Message msg = new Message();
		msg.what = C3VideoViewMessageHandler.Video_CLOSE;
		msg.obj = new Integer(nHandle);
		gVideoViewInstance.GetMessageHandler().sendMessage(msg);
		return true;	
	 }
		
	 /**
	  * Callbacks implemented in native code, each receiving the video handle. OnLoad also receives
	  * whether loading succeeded and the length in milliseconds.
	  */
	 public static native void OnSeekComplete(int nHandle);	 
	 public static native void OnLoad(int nHandle, boolean bSucceed, int nLength);
	 public static native void OnPlayComplete(int nHandle);	
	 
	 /**
	  * Carries one player event to the host's thread queue. mIntData1 is the handle; for load
	  * events, mBoolData1 is the success flag and mIntData2 the length. It is an inner class, so
	  * the anonymous listeners can create it directly.
	  */
	 public class C3CVideoEventHandler implements Runnable
	 {
		 private static final int EVEENT_ON_LOAD = 1;
		 private static final int EVEENT_ON_PLAY_COMPLETE = 2;
		 private static final int EVEENT_ON_SEEK = 3;
		 private int m_nEvent = 0;
		 private int mIntData1 = 0;
		 private int mIntData2 = 0;
		 private boolean mBoolData1 = false;
		 
		 public C3CVideoEventHandler(int nEvent, int nHandle)
		 {
			m_nEvent = nEvent;	 
			mIntData1 = nHandle;
		 }
		 
		 public C3CVideoEventHandler(int nEvent, int nHandle, boolean bParam1, int nParam1)
		 {
			m_nEvent = nEvent;
			mIntData1 = nHandle;
			mIntData2 = nParam1;
			mBoolData1 = bParam1;
		 }
		 
		 @Override
		 public void run()
		 {
			// Calls the same native method the listener would have called directly without a
			// queue. Unknown event codes do nothing.
			switch(m_nEvent)
			{
			case EVEENT_ON_LOAD:
				OnLoad(mIntData1, mBoolData1, mIntData2);
				break;
			case EVEENT_ON_PLAY_COMPLETE:
				OnPlayComplete(mIntData1);
				break;
			case EVEENT_ON_SEEK:
				OnSeekComplete(mIntData1);
				break;
			default:
				break;
			}
		}
	}
}
