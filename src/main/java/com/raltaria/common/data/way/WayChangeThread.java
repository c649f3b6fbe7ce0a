package com.raltaria.common.data.way;

import android.util.Log;

import com.raltaria.common.data.util.EventBus;
import com.raltaria.common.data.util.EventMessage;
import com.raltaria.common.data.util.GlobalState;
import com.raltaria.common.data.way.model.WayConfig;

final class WayChangeThread extends Thread {
    final WayPreferenceListener helper;

    WayChangeThread(WayPreferenceListener listener) {
        this.helper = listener;
    }

    @Override
    public final void run() {
        try {
            WayConfig localObject = this.helper.wayThread.fetchConfig();
            if (localObject != null) {
                String str2 = ((WayConfig) localObject).getLocalCode();
                if ((str2 != null) && (str2.length() > 0)) {
                    String str3 = str2.toLowerCase().substring(0,
                            1);
                    if ((str3 != null) && (!str3.equals(GlobalState.localCode))) {
                        GlobalState.localCode = str3;
                        EventBus.getInstance().post(new EventMessage("HOME"));
                    }
                }
            }
        } catch (Exception localException) {
            Log.i("", " onSharedPreferenceChanged exception");
            localException.printStackTrace();
        }
    }
}
