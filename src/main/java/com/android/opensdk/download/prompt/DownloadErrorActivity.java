/*
 * Invisible activity that shows a single error dialog for the download id carried by its intent.
 * onCreate makes the window fully transparent. onResume reads the intent, builds the dialog once,
 * and shows it, or finishes when no dialog could be built. The message formats the download's task
 * key into a resource string. The positive, negative and cancel actions go to listener objects
 * that receive this activity.
 */
package com.android.opensdk.download.prompt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.config.ConditionChecker;
import com.android.opensdk.download.install.config.DialogBuilder;
import com.android.opensdk.download.install.config.DialogHandle;
import com.android.opensdk.download.install.AppDownloadManager;
import com.android.opensdk.download.install.ResourceIds;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.android.opensdk.download.retry.DefaultDialogBuilder;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

public class DownloadErrorActivity extends Activity {

	/**
	 * Built at most once and kept across resumes, because showErrorDialog returns early while it
	 * is set.
	 */
	private DialogHandle dialog;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowTransparent();
	}
	
	private void setWindowTransparent() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// An alpha of 0 hides the activity's own window, so only the dialog is visible.
		params.alpha = 0.0F;
		window.setAttributes(params);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is read by the next onResume, but only while no dialog has been built
		// yet.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		intent = getIntent();
		showErrorDialog();
		// A null dialog means the info was missing, the task key was empty, there was no callback,
		// or an exception occurred; in every such case the activity finishes.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		} else if (dialog == null) {
			finish();
		}
	}

	private void showErrorDialog() {
		if (dialog != null || intent == null) {
			return;
		}
		
		try {
			int id = intent.getIntExtra(XorStringDecoder.decode("", ""), 0);
			DownloadInfo info = DownloadDispatcher.getInstance(getApplicationContext())
					.getDownloadInfo(id);
			if (info == null) {
				return;
			}
			// The task key is what the message reports. If it is empty, no dialog is built.
			final String url = info.getTaskKey();
			if (TextUtils.isEmpty(url)) {
				XorStringDecoder.decode("", "");
				XorStringDecoder.decode("", "");
				return;
			}

			// String.format places the task key into the placeholder of the resource string.
			String reason = String.format(getString(ResourceIds.getResourceIdByKey(this,
						XorStringDecoder.decode("", ""))), url);
			
			// These final copies are handed to the positive-button listener.
			final DownloadInfo finalInfo = info;
			final int finalId = id;
			ConditionChecker cb = AppDownloadManager.getInstance()
					.getCallback();
			if (cb != null) {
				DialogBuilder builder = cb.createDialogBuilder(this);
				if (builder == null) {
					builder = new DefaultDialogBuilder(this);
				}
				if (builder != null) {
					builder.setTitle(ResourceIds.getResourceIdByKey(this, XorStringDecoder.decode("", "")))
							.setMessage(reason)
							.setPositiveButton(ResourceIds.getResourceIdByKey(this, XorStringDecoder.decode("", "")),
									new ErrorPositiveClickListener(this, finalInfo, finalId))
							.setNegativeButton(ResourceIds.getResourceIdByKey(
									DownloadErrorActivity.this, XorStringDecoder.decode("", "")), 
									new ErrorNegativeClickListener(this))
							.setOnCancelListener(new ErrorCancelListener(this));
					dialog = builder.build();
				}
			}
		} catch (Exception e) {
			// Any exception while building leaves dialog null, so onResume finishes the activity.
			e.printStackTrace();
		}
	}
}
