/*
 * Shows download progress as a bar and a percentage label inside a small dialog frame, and turns
 * the Back key into a close. The constructor inflates the content right away, so updateProgress
 * works as soon as the dialog exists. On Back the close callback runs first, then the dialog is
 * dismissed, then the optional cancel callback runs.
 */
package com.raltaria.shitougame.view.update;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.clean.utils.DoneCallback;
import com.raltaria.shitougame.view.dialog.SmallDialogBase;

public final class DownloadProgressDialog extends SmallDialogBase{
	private Context context;
	private ProgressBar progressBar;
	private TextView percentText;
	private TextView titleText;

	public DownloadProgressDialog(Context context, int theme,
			CloseCallback closeCallback) {
		super(context, theme);
		this.context = context;
		this.closeCallback = closeCallback;
		initViews();
	}

	@Override
	protected final void initViews() {
		View view = View.inflate(this.context, R.layout.download_dialog_layout,
				null);
		this.percentText = ((TextView) view.findViewById(R.id.download_text));
		this.progressBar = ((ProgressBar) view
				.findViewById(R.id.download_progressbar));
		this.titleText = ((TextView) view.findViewById(R.id.download_version_title));
		this.dialogFrame.frameLayout.mContentLayout.addView(view);
	}

	public final void updateProgress(int progress) {
		// Expects a percentage: 42 shows "42%" and sets the bar to 42, and every call also resets
		// the title to a fixed label.
		this.percentText.setText(progress + "%");
		this.progressBar.setProgress(progress);
		titleText.setText("正在更新...");
	}

	private DoneCallback cancelCallback;
	private CloseCallback closeCallback;

	public final void setCancelCallback(DoneCallback callback) {
		this.cancelCallback = callback;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The constructor's closeCallback must be non-null because Back always calls it;
			// cancelCallback is optional and set only through setCancelCallback.
			this.closeCallback.onClose();
			dismiss();
			if (this.cancelCallback != null) {
				this.cancelCallback.onDone();
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
