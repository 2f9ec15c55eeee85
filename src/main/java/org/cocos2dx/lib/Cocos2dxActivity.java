package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.jaldenix.NLib.GLSurfaceView;
import com.jaldenix.NLib.InfoInterface;
import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativeCall;

import java.util.HashMap;

/**
 * Hosts the native game: loads the engine, hands it its paths and shows the GL view. The other
 * classes reach the running activity through m_Activity.
 */
public class Cocos2dxActivity extends Activity {
	public static Cocos2dxActivity m_Activity;
	public static int screenWidth;
	public static int screenHeight;

	private GLSurfaceView mGLView;
	// The message of each dialog id, read when the dialog is built.
	private final HashMap<Integer, String> mDialogMessages = new HashMap<Integer, String>();

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Activity = this;

		// GLRender sizes the engine from these, so they are set before the GL view exists.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Sound reads m_Activity, so this comes after it is set.
		NativeCall.initialize(this);
		Native.setFullpaths(getApplicationInfo().sourceDir, getFilesDir().getAbsolutePath());

		mGLView = new GLSurfaceView(this);
		setContentView(mGLView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		Native.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		Native.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Native.keyBegin(keyCode);
		// The game answers the back key itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the dialog for one of InfoInterface's DIALOG_ ids; callable from any thread.
	 */
	public void createDialog(final int id, final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				mDialogMessages.put(id, message);
				// Built anew, so that it shows this message.
				removeDialog(id);
				showDialog(id);
			}
		});
	}

	public void closeDialog(final int id) {
		runOnUiThread(new Runnable() {
			public void run() {
				removeDialog(id);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		String message = mDialogMessages.get(id);
		DialogInterface.OnClickListener exit = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				NativeCall.appExit();
			}
		};
		switch (id) {
		case InfoInterface.DIALOG_PROGRESS:
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(message);
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			return progress;
		case InfoInterface.DIALOG_EXIT:
			return new AlertDialog.Builder(this)
					.setMessage("게임을 종료하시겠습니까?")
					.setPositiveButton("예", exit)
					.setNegativeButton("아니오", null)
					.create();
		case InfoInterface.DIALOG_ARM_FAILED:
		case InfoInterface.DIALOG_KAF_INITIALIZE:
			// The licence was refused: OK ends the game, and the dialog cannot be dismissed otherwise.
			return new AlertDialog.Builder(this)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("확인", exit)
					.create();
		case InfoInterface.DIALOG_KT_CHARGE_MSG:
		case InfoInterface.DIALOG_LG_BILLCOM_MSG:
			return new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton("확인", null)
					.create();
		}
		return super.onCreateDialog(id);
	}
}
