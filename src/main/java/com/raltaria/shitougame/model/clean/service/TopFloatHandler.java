/*
 * Runs on the thread whose Looper it was created on. It turns the numbered messages from the
 * worker threads into calls on TopFloatService: 1 shows text, 9 shows an icon, and 6 and 7 resize
 * the shrinking containers for ShrinkTask. 3 ends the progress stage, 4 starts hiding, and 8 sets
 * the static cacheCleaned flag that CleanTask polls. Other codes only reach the base Handler.
 */
package com.raltaria.shitougame.model.clean.service;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

final class TopFloatHandler extends Handler {

	final TopFloatService service;

    TopFloatHandler(TopFloatService service) {
		this.service = service;
	}

	@Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:  //文字信息
                service.showMessage(String.valueOf(message.obj));
                break;

            case 6:
                RelativeLayout.LayoutParams manageContainerParam = (RelativeLayout.LayoutParams) service.manageContainer.getLayoutParams();
                // Message 6 carries the remaining offset from ShrinkTask, scaled by scaleWidth
                // as the new width.
                manageContainerParam.width = service.scaleWidth((Integer) message.obj);
                service.manageContainer.setLayoutParams(manageContainerParam);
                break;
            case 7:
                RelativeLayout.LayoutParams textureContainerParams = (RelativeLayout.LayoutParams) service.textureContainer.getLayoutParams();
                // Size scales by (11 - step) / 11: with textureParams.width 220 and step 3 the
                // width is 220 / 11.0 * 8 = 160, and step 11 gives 0. Height is scaled the same
                // way.
                int width = (int) (service.textureParams.width / 11.0d * (11 - ((Integer) message.obj).intValue()));
                textureContainerParams.width = service.scaleWidth(width);
                textureContainerParams.height = service.scaleHeight((int) (service.textureParams.height / 11.0d * (11 - ((Integer) message.obj).intValue())));
                // From step 3 on, ALIGN_RIGHT and ALIGN_BOTTOM pin the texture container
                // to manageContainer.
                if (((Integer) message.obj).intValue() >= 3) {
                    textureContainerParams.addRule(RelativeLayout.ALIGN_RIGHT, service.manageContainer.getId());
                    textureContainerParams.addRule(RelativeLayout.ALIGN_BOTTOM, service.manageContainer.getId());
                }
                service.textureContainer.setLayoutParams(textureContainerParams);
                break;
            case 3:// 进度完成
                service.onProgressDone();
                break;

            case 4: // 动画完成后

                service.startHide();
                break;

            case 9://背景图 （清理内存，清理默认缓存，，，all）
                service.showIcon((Drawable) message.obj);
                break;

            case 8:	// 清缓存完毕
                // Set here on the handler thread and cleared by CleanTask after it reads it.
                TopFloatService.cacheCleaned = true;
                break;
        }
        super.handleMessage(message);
    }
}
