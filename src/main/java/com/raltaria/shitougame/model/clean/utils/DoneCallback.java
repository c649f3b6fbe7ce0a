/*
 * Callback interface whose single no-argument method, onDone, signals completion.
 */
package com.raltaria.shitougame.model.clean.utils;

public abstract interface DoneCallback
{
  public abstract void onDone();
}
