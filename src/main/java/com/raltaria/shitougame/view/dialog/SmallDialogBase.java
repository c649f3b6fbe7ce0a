/*
 * Dialog base that creates a DialogFrame and sets it as the content view in its constructor.
 * Subclasses supply initViews and must call it themselves.
 */
package com.raltaria.shitougame.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 小对话框的基类：子类在initViews()中把内容放入dialogFrame.frameLayout.mContentLayout
 */
public abstract class SmallDialogBase extends Dialog {
    protected final DialogFrame dialogFrame;

    public SmallDialogBase(Context context, int theme) {
        super(context, theme);
        dialogFrame = new DialogFrame(context);
        setContentView(dialogFrame);
    }

    /** 创建对话框的内容 */
    protected abstract void initViews();
}
