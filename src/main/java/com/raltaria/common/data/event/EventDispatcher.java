/*
 * Process-wide singleton that maps event names to receiver lists. register() ignores a receiver
 * already listed under that name, unregister() removes it, and post() calls each receiver for the
 * message's name on the posting thread, in registration order.
 */
package com.raltaria.common.data.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件分发：按事件名称注册接收者，post时在调用线程中通知该名称的所有接收者
 */
public final class EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();
    private final Map<String, List<EventReceiver>> receivers = new HashMap<String, List<EventReceiver>>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public synchronized void register(String name, EventReceiver receiver) {
        List<EventReceiver> list = receivers.get(name);
        if (list == null) {
            list = new ArrayList<EventReceiver>();
            receivers.put(name, list);
        }
        if (!list.contains(receiver)) {
            list.add(receiver);
        }
    }

    public synchronized void unregister(String name, EventReceiver receiver) {
        List<EventReceiver> list = receivers.get(name);
        if (list != null) {
            list.remove(receiver);
        }
    }

    public void post(EventMessage msg) {
        List<EventReceiver> copy;
        synchronized (this) {
            List<EventReceiver> list = receivers.get(msg.getName());
            if (list == null) {
                return;
            }
            // Receivers are called on a copy outside the lock, so one may register or unregister
            // during onEvent without breaking the loop; a receiver removed mid-post still gets
            // this message.
            copy = new ArrayList<EventReceiver>(list);
        }
        for (EventReceiver receiver : copy) {
            receiver.onEvent(msg);
        }
    }
}
