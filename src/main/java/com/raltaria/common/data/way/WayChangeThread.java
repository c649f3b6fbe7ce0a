/*
 * On a background thread, fetches the way config. When the first letter of its local code,
 * lowercased, differs from the global code, it stores that letter and posts a "HOME" event.
 */
package com.raltaria.common.data.way;

import android.util.Log;

import com.raltaria.common.data.util.EventBus;
import com.raltaria.common.data.util.EventMessage;
import com.raltaria.common.data.util.GlobalState;
import com.raltaria.common.data.way.model.WayConfig;

final class WayChangeThread extends Thread {
    final WayPreferenceListener listener;

    WayChangeThread(WayPreferenceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            WayConfig config = this.listener.wayThread.fetchConfig();
            if (config != null) {
                String localCode = config.getLocalCode();
                if ((localCode != null) && (localCode.length() > 0)) {
                    // For example, "EN" gives "e"; the length check above keeps substring from
                    // failing on an empty code.
                    String code = localCode.toLowerCase().substring(0,
                            1);
                    if ((code != null) && (!code.equals(GlobalState.localCode))) {
                        GlobalState.localCode = code;
                        EventBus.getInstance().post(new EventMessage("HOME"));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed fetch, is only logged, and the global code stays
            // unchanged.
            Log.i("", " onSharedPreferenceChanged exception");
            e.printStackTrace();
        }
    }
}
