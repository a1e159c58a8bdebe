/*
 * Shows one confirmation dialog at a time for the downloads named in incoming intents. Each intent
 * seen in onResume is queued. showDialog polls the next intent, looks up its DownloadInfo by id,
 * and builds a dialog whose texts depend on info.isAppendEnabled(). A button click cancels or
 * resumes the download, then moves on to the next queued intent. The activity finishes once the
 * queue is empty.
 */
package com.android.opensdk.download.prompt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Formatter;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.config.ConditionChecker;
import com.android.opensdk.download.install.config.DialogBuilder;
import com.android.opensdk.download.install.config.DialogHandle;
import com.android.opensdk.download.install.AppDownloadManager;
import com.android.opensdk.download.install.ResourceIds;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.android.opensdk.download.retry.DefaultDialogBuilder;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.util.LinkedList;
import java.util.Queue;

public class DownloadConfirmActivity extends Activity implements
		DialogInterface.OnClickListener {

	private Intent curIntent;
	/**
	 * FIFO of intents still waiting for a dialog.
	 */
	private Queue<Intent> queue = new LinkedList<Intent>();
	/**
	 * Non-null while a dialog is built or showing. showDialog returns early in that case, so at
	 * most one dialog exists.
	 */
	private DialogHandle cur;

	/**
	 * Copied from isAppendEnabled. It picks the dialog texts and decides which button acts in
	 * onClick.
	 */
	private boolean isWifi;
	private int id;

	private void showDialog() {
		if (cur != null) {
			return;
		}
		if (queue.isEmpty()) {
			finish();
			return;
		}
		curIntent = queue.poll();
		int dId = curIntent.getIntExtra(XorStringDecoder.decode("", ""), 0);
		DownloadInfo info = DownloadDispatcher.getInstance(getApplicationContext())
				.getDownloadInfo(dId);
		// An unknown id is skipped by recursing to the next intent. Each run of unknown ids adds
		// stack depth, and the run ends in finish() once the queue is empty.
		if (info == null) {
			cur = null;
			isWifi = false;
			id = 0;
			showDialog();
			return;
		} else {
			id = info.getDownloadId();
			isWifi = info.isAppendEnabled();
			String str = Formatter.formatFileSize(this,
					info.getTotalBytes());
			String nameStr = getString(ResourceIds.getResourceIdByKey(
					this, XorStringDecoder.decode("", "")));

			// Without a callback no dialog is built, and this intent is skipped.
			ConditionChecker builder = AppDownloadManager.getInstance().getCallback();
			if (builder != null) {
				DialogBuilder dialogBuilder = builder.createDialogBuilder(this);
				if (dialogBuilder == null) {
					dialogBuilder = new DefaultDialogBuilder(this);
				}
				if (dialogBuilder != null) {
					// Both branches build the same shape of dialog from different resource keys.
					// The size string and the name string fill the message placeholders.
					if (!isWifi) {
						dialogBuilder
								.setTitle(ResourceIds.getResourceIdByKey(this,
										XorStringDecoder.decode("", "")))
								.setMessage(getString(ResourceIds.getResourceIdByKey(this,
										XorStringDecoder.decode("", "")), str,
										nameStr))
								.setPositiveButton(ResourceIds.getResourceIdByKey(this,
										XorStringDecoder.decode("", "")), this)
								.setNegativeButton(ResourceIds.getResourceIdByKey(this,
										XorStringDecoder.decode("", "")),
										this);
					} else {
						dialogBuilder
								.setTitle(ResourceIds.getResourceIdByKey(this,
										XorStringDecoder.decode("", "")))
								.setMessage(getString(ResourceIds.getResourceIdByKey(this,
										XorStringDecoder.decode("", "")), str,
										nameStr))
								.setPositiveButton(ResourceIds.getResourceIdByKey(this,
										XorStringDecoder.decode("", "")), this)
								.setNegativeButton(ResourceIds.getResourceIdByKey(this,
										XorStringDecoder.decode("", "")),
										this);
					}
					
					// The built dialog is only stored here; onResume is what calls show().
					cur = dialogBuilder.setOnCancelListener(new ConfirmCancelListener(this))
							.build();
				}
			} else {
				resetAndshowDialog();
			}
		}
	}

	void resetAndshowDialog() {
		cur = null;
		isWifi = false;
		id = 0;
		showDialog();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// isWifi true with the negative button cancels the download, but only for a nonzero id.
		// isWifi false with the positive button resumes it. Any other button simply advances the
		// queue.
		if (isWifi && which == DialogInterface.BUTTON_NEGATIVE) {
			if (id != 0) {
				DownloadDispatcher.getInstance(getApplicationContext()).cancel(id);
			}
		} else if (!isWifi && which == DialogInterface.BUTTON_POSITIVE) {
			DownloadDispatcher.getInstance(getApplicationContext()).resume(id);
		}
		resetAndshowDialog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets the following onResume queue it.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent != null) {
			queue.add(intent);
			// Clearing the intent stops a later resume from queuing the same intent twice.
			setIntent(null);
			// If a dialog is already up, showDialog returns at once and the new intent waits in
			// the queue.
			showDialog();
		}
		// Shows a newly built dialog, or shows the current one again if it is hidden.
		if (cur != null && !cur.isShowing()) {
			cur.show();
		}
	}
}
