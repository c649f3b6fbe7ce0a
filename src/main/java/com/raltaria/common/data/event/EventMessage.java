/*
 * Immutable holder of the name that EventDispatcher uses to find receivers.
 */
package com.raltaria.common.data.event;

/**
 * 事件消息，按名称分发
 */
public class EventMessage {
    private final String name;

    public EventMessage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
