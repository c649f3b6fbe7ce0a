/*
 * Callback interface delivering one String result through onResult.
 */
package com.raltaria.shitougame.model.clean.utils;

public abstract interface StringCallback
{
	public abstract void onResult(String result);
}
