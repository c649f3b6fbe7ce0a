/*
 * Callback that SmallDialogImp runs when its dialog is cancelled.
 */
package com.raltaria.shitougame.view.dialog;

/**
 * 对话框取消的监听
 */
public interface DialogCancelListener {
    void onCancel();
}
