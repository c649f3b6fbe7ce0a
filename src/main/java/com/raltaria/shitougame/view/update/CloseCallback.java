/*
 * Single-method listener that a dialog calls once the user has closed it.
 */
package com.raltaria.shitougame.view.update;

/**
 * 对话框被用户关闭时的回调
 */
public interface CloseCallback
{
	public void onClose();
}
