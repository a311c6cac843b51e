package com.dorrirel.library.bean;

/**
 * Body of a pushed MQTT message (JSON). m8 is the message type, m2 a state, m4 the channel and
 * m3 a JSON payload; topic and state are filled in by the receiver.
 */
public class ChatMessage {
    public int m2;
    public String m3;
    public String m4;
    public int m8;
    public String topic;
    public int state;
}
