/*
 * Carries a message made of a type string and a code string.
 */
package com.zenmemex.hdm.message;

/**
 * 消息类
 */

public class EventMessage {
    public String type;
    public String code;

    public EventMessage(String type, String code) {
        this.type = type;
        this.code = code;
    }
}
