package com.raltaria.shitougame.view.update;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.raltaria.common.data.event.EventDispatcher;
import com.raltaria.common.data.event.EventMessage;
import com.raltaria.common.data.update.UpdateInfo;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.view.PromptDialogBase;
import com.raltaria.shitougame.view.TextViewDip;

/**
 * Prompt that shows a version name and update log. Back handling depends on the update type.
 */
public final class UpdateDialog extends PromptDialogBase{
	private Context context;
	private TextViewDip logText;
	private TextViewDip versionText;

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setCanceledOnTouchOutside(false);
		initViews();
	}

	public UpdateDialog(Context context, int confirmText, byte close) {
		// Uses the translucent dialog style and passes confirmText on to the base dialog.
		super(context, R.style.dialog_translucent, confirmText);
		this.context = context;
		setCanceledOnTouchOutside(false);
		initViews();
	}

	@Override
	protected final void initViews() {
		View view = View.inflate(this.context,
				R.layout.update_dialog_layout, null);
		this.logText = ((TextViewDip) view.findViewById(R.id.update_log));
		this.versionText = ((TextViewDip) view
				.findViewById(R.id.update_version));
		this.dialogFrame.frameLayout.mContentLayout.addView(view);
	}

	private UpdateInfo updateInfo;

	/**
	 * Must be called before any Back key press, because onKeyUp reads updateInfo's type. The
	 * version line is the resource string followed by the version name.
	 */
	public final void setUpdateInfo(UpdateInfo info) {
		this.updateInfo = info;
		this.versionText.setText(this.context.getResources().getString(
				R.string.update_dialog_version_txt)
				+ this.updateInfo.getVersionName());
		this.logText.setText(this.updateInfo.getUpdateLog());
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// For any type other than 0, Back dismisses the dialog and then posts a "HOMEUPDATE"
		// message on the shared EventDispatcher.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key is swallowed for this update type
			if (this.updateInfo.getUpdateType() == 0)
				return true;
			dismiss();
			EventDispatcher.getInstance().post(
					new EventMessage("HOMEUPDATE"));
		}
		return super.onKeyUp(keyCode, event);
	}
}
