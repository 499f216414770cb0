/*
 * Envelope of every game server reply, filled from JSON by GameApi and generic in its payload
 * type.
 */
package com.norvarel.game.words.request;

/**
 * The game server's answer: code 0 means success, msg explains another code, data is the payload.
 */
public class ApiResponse<T> {
    public int code;
    public String msg;
    public T data;
}
