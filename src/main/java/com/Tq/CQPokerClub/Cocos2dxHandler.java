/*
 * Handler that turns numbered messages into UI work: it shows dialogs, asks the activity to start
 * rendering, report a failed resource init or refresh loading, and logs a login event through
 * MyAppsFlyer. The two dialog kinds take a DialogMessage or an EditBoxMessage from obj. The edit
 * box dialog maps the engine's numeric codes to Android input settings and, on OK, pushes the text
 * to the GL view's setContentText.
 */
package com.Tq.CQPokerClub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class Cocos2dxHandler extends Handler {
	public final static int HANDLER_SHOW_DIALOG = 1;
	public final static int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	public final static int HANDLER_INIT_RENDER = 3;
	public final static int HANDLER_INIT_RES_FAIL = 4;
	public final static int HANDLER_LOGIN_SUCCESS = 21;
	public final static int HANDLER_UPDATE_LOADING = 24;

	// the engine's (Cocos2d-x) edit box input modes, input flags and return types, by their values
	private static final int[] INPUT_MODES = { InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, InputType.TYPE_CLASS_PHONE,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED,
			InputType.TYPE_CLASS_TEXT };
	/**
	 * Index 0 carries TYPE_CLASS_TEXT itself; the other flags are bare bits that rely on the class
	 * chosen from INPUT_MODES.
	 */
	private static final int[] INPUT_FLAGS = { InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
			InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, InputType.TYPE_TEXT_FLAG_CAP_WORDS,
			InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS };
	private static final int[] RETURN_TYPES = { EditorInfo.IME_ACTION_NONE, EditorInfo.IME_ACTION_DONE,
			EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO };

	/**
	 * Held weakly so queued messages don't keep a finished activity alive; handleMessage drops
	 * messages once the activity is gone.
	 */
	private WeakReference<CQ2ClientActivity> mActivity;

	public Cocos2dxHandler(CQ2ClientActivity activity) {
		this.mActivity = new WeakReference<CQ2ClientActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		CQ2ClientActivity activity = mActivity.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG:
			showDialog(activity, (DialogMessage) msg.obj);
			break;
		case HANDLER_SHOW_EDITBOX_DIALOG:
			showEditBoxDialog(activity, (EditBoxMessage) msg.obj);
			break;
		case HANDLER_INIT_RENDER:
			activity.InitRender();
			break;
		case HANDLER_INIT_RES_FAIL:
			activity.complain("init resource fail");
			break;
		case HANDLER_LOGIN_SUCCESS:
			MyAppsFlyer.MyAFEventLogin();
			break;
		case HANDLER_UPDATE_LOADING:
			activity.updateLoading();
			break;
		default:
			break;
		}
	}

	private void showDialog(CQ2ClientActivity activity, DialogMessage dialogMessage) {
		new AlertDialog.Builder(activity)
				.setTitle(dialogMessage.title)
				.setMessage(dialogMessage.message)
				.setPositiveButton(activity.getString(R.string.btn_ok), null)
				.create().show();
	}

	private void showEditBoxDialog(CQ2ClientActivity activity, EditBoxMessage editBoxMessage) {
		final EditText input = new EditText(activity);
		// Codes outside a table's range map to 0, so they add no bits. Example: inputMode 6 with
		// inputFlag 0 gives TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD.
		input.setInputType(valueOf(INPUT_MODES, editBoxMessage.inputMode) | valueOf(INPUT_FLAGS, editBoxMessage.inputFlag));
		input.setImeOptions(valueOf(RETURN_TYPES, editBoxMessage.returnType));
		input.setText(editBoxMessage.content);
		// A maxLength of 0 or less leaves the field unlimited.
		if (editBoxMessage.maxLength > 0) {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editBoxMessage.maxLength) });
		}
		new AlertDialog.Builder(activity)
				.setTitle(editBoxMessage.title)
				.setView(input)
				.setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The view is looked up when OK is pressed; if no GL view exists yet, the
						// text is dropped.
						C3DemoGLSurfaceView view = C3DemoGLSurfaceView.getInstance();
						if (view != null) {
							view.setContentText(input.getText().toString());
						}
					}
				})
				.setNegativeButton(activity.getString(R.string.btn_cancel), null)
				.create().show();
	}

	/**
	 * Bounds-checked table lookup that returns values[index] for 0 ≤ index < length and 0
	 * otherwise; for example, index 7 into the 7-entry INPUT_MODES yields 0.
	 */
	private static int valueOf(int[] values, int index) {
		return index >= 0 && index < values.length ? values[index] : 0;
	}

	/**
	 * Title and body for a plain dialog with a single OK button.
	 */
	public static class DialogMessage {
		public String title;
		public String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	/**
	 * Parameters for the edit box dialog; the three int codes index the tables above, and
	 * maxLength caps the text when it is positive.
	 */
	public static class EditBoxMessage {
		public String title;
		public String content;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;

		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
