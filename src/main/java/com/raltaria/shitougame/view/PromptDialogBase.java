/*
 * Dialog base that builds a DialogFrame, appends a confirm button after its content frame so the
 * button sits below the content, and installs the frame as the content view. Subclasses fill the
 * content in initViews, which this class never calls itself.
 */
package com.raltaria.shitougame.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.view.dialog.DialogFrame;

/**
 * 提示对话框的基类：子类在initViews()中把内容放入dialogFrame.frameLayout.mContentLayout，内容下方为确定按钮
 */
public abstract class PromptDialogBase extends Dialog {
    protected final DialogFrame dialogFrame;
    private final Button confirmButton;

    public PromptDialogBase(Context context, int theme) {
        this(context, theme, R.string.dialog_confirm);
    }

    /**
     * @param confirmText 确定按钮文字的资源id
     */
    public PromptDialogBase(Context context, int theme, int confirmText) {
        super(context, theme);
        dialogFrame = new DialogFrame(context);
        confirmButton = new Button(context);
        confirmButton.setId(R.id.dialog_confirm);
        confirmButton.setText(confirmText);
        dialogFrame.addView(confirmButton);
        setContentView(dialogFrame);
    }

    /** 确定按钮的点击事件 */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    /** 创建对话框的内容 */
    protected abstract void initViews();
}
