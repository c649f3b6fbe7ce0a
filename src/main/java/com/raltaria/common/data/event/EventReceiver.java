/*
 * Callback that EventDispatcher.post() calls on the posting thread.
 */
package com.raltaria.common.data.event;

/**
 * 事件接收者
 */
public interface EventReceiver {
    void onEvent(EventMessage msg);
}
