/*
 * Advances service.progressBar one step at a time on a worker thread, sleeping progressDelay ms
 * per step. When the bar reaches 100 it posts message 3 to the handler.
 */
package com.raltaria.shitougame.model.clean.service;

final class ProgressRunnable implements Runnable {

	final TopFloatService service;
    int progress;
    ProgressRunnable(TopFloatService service) {
		this.service = service;
		progress = service.progressBar.getProgress();
	}

	@Override
	public final void run() {
        while (true) {
            progress = service.progressBar.getProgress();
            // 超过目标进度时等待目标被提高
            if (progress <= service.targetProgress) {
                // Reaching 100 needs targetProgress of at least 100; the bar is left at 100 and
                // the thread ends.
                if (progress == 100) {
                	service.handler.sendEmptyMessage(3);
                    return;
                }
            	service.progressBar.setProgress(progress + 1);
                try {
                    Thread.sleep(service.progressDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
