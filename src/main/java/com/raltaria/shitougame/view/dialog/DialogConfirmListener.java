/*
 * Callback that SmallDialogImp runs after the confirm button dismisses it.
 */
package com.raltaria.shitougame.view.dialog;

/**
 * 对话框确定的监听
 */
public interface DialogConfirmListener {
    void onConfirm();
}
