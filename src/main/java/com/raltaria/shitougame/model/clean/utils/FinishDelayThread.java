/*
 * Finishes the given CleanBridgeActivity one second after the thread starts; an interrupt during
 * the sleep skips the finish.
 */
package com.raltaria.shitougame.model.clean.utils;

final class FinishDelayThread extends  Thread{

	final CleanBridgeActivity activity;

	FinishDelayThread(CleanBridgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() 
	{
		try 
		{
			sleep(1000);
			activity.finish();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
}
