package com.raltaria.shitougame.model.clean.utils;

import android.content.Context;
import android.content.Intent;

import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.query.VideoInfo;
import com.raltaria.shitougame.model.clean.service.TopFloatService;

public final class ServiceLauncher
{
  /**
   * The service starts inside the constructor. TopFloatService is started only while its startFrom
   * is -1, and any other service is always started. startFrom 5 adds the package and game, and
   * startFrom 8 adds the package and video.
   */
  public ServiceLauncher(Context context, Class serviceClass, int startFrom, String startTitle, String startAppPackage, BlackListEntry gameEntry, String extraInfo, VideoInfo videoInfo)
  {
    if ((!serviceClass.getSimpleName().equals(TopFloatService.class.getSimpleName())) || (TopFloatService.startFrom == -1))
    {
      Intent intent = new Intent(context, serviceClass);
      intent.putExtra("start_from", startFrom);
      if (startFrom == 5)
      {
        intent.putExtra("start_app", startAppPackage);
        intent.putExtra("game", gameEntry);
      }
      else if (startFrom == 8)
      {
        intent.putExtra("start_app", startAppPackage);
        intent.putExtra("video", videoInfo);
      }
      if (serviceClass.getSimpleName().equals(TopFloatService.class.getSimpleName()))
      {
        // The title and extra info reach the float service through static fields, and only while it
        // is showing.
        if (TopFloatService.isShowing)
        {
          TopFloatService.startTitle = startTitle;
          TopFloatService.extraInfo = extraInfo;
        }
      }
      else
      {
        // For other services this marks a pending float start, which computeBeforeScore carries
        // out later.
        ScoreCalculator.startTitle = startTitle;
        ScoreCalculator.pendingFloatStart = true;
      }
      context.startService(intent);
    }
  }
}
