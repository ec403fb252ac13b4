/*
 * Hosts the engine's GL surface and passes input from the UI thread to its renderer. Each entry
 * point captures its data on the caller's thread, then queues a Runnable with queueEvent so that
 * the renderer is called on the render thread. The most recently constructed view is kept in a
 * static field so other classes can reach it.
 */
package com.Tq.CQPokerClub;

import android.content.Context;
import android.view.MotionEvent;

import com.Tq.C3Engine.C3SurfaceView;
import com.c3.browser.C3JniWebView;
import com.c3.video.C3JniVideoView;

public class C3DemoGLSurfaceView extends C3SurfaceView {
	/**
	 * Set by each constructor call; getInstance returns null until a view has been built.
	 */
	private static C3DemoGLSurfaceView mC3GLSurfaceView;
	private C3Render mRender;

	/**
	 * Adapters that let the browser and video components post work onto this view's render thread.
	 */
	public C3JniWebView.IC3ThreadQueque mBrowserThreadQueue = new C3JniWebView.IC3ThreadQueque() {
		@Override
		public void queueEvent(Runnable r) {
			C3DemoGLSurfaceView.this.queueEvent(r);
		}
	};

	public C3JniVideoView.IC3ThreadQueque mVideoThreadQueue = new C3JniVideoView.IC3ThreadQueque() {
		@Override
		public void queueEvent(Runnable r) {
			C3DemoGLSurfaceView.this.queueEvent(r);
		}
	};

	public C3DemoGLSurfaceView(Context context) {
		super(context);
		mC3GLSurfaceView = this;
		setFocusableInTouchMode(true);
		mRender = new C3Render(context);
		setRenderer(mRender);
	}

	public static C3DemoGLSurfaceView getInstance() {
		return mC3GLSurfaceView;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mRender.setScreenWidthAndHeight(w, h);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pointer ids and coordinates are copied into arrays here, on the UI thread, so the queued
		// Runnable works from a snapshot rather than from the event object.
		final int count = event.getPointerCount();
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		// Id of the pointer whose press or release triggered this event, taken from the action
		// index.
		final int id = event.getPointerId(event.getActionIndex());
		final int action = event.getActionMasked();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					mRender.handleActionDown(id, ids, xs, ys);
					break;
				case MotionEvent.ACTION_MOVE:
					mRender.handleActionMove(id, ids, xs, ys);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mRender.handleActionUp(id, ids, xs, ys);
					break;
				case MotionEvent.ACTION_CANCEL:
					mRender.handleActionCancel(ids, xs, ys);
					break;
				default:
					break;
				}
			}
		});
		// Returning true consumes every touch, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}

	/** The edit box's text replaces the engine's: what differs is deleted, then the rest inserted. */
	public void setContentText(final String text) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				String old = mRender.getContentText();
				// Example: old "hello" and text "help" give same 3, so two backward deletes remove
				// "lo" and then "p" is inserted.
				int same = 0;
				while (same < old.length() && same < text.length() && old.charAt(same) == text.charAt(same)) {
					same++;
				}
				for (int i = old.length(); i > same; i--) {
					mRender.handleDeleteBackward();
				}
				if (text.length() > same) {
					mRender.handleInsertText(text.substring(same));
				}
			}
		});
	}

	public void receiveRegisterAccount(final String name) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRender.receiveRegister(name);
			}
		});
	}

	public void SendLoginInfoToServer(final String info) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRender.SendLoginInfoToServer(info);
			}
		});
	}
}
