/*
 * Generic envelope that Gson fills from the server's JSON, matching code, msg, show_err and data
 * by name; the type argument T sets the type of data.
 */
package com.norvarel.qu.open.cocos.request;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer: code 0 means success; otherwise msg explains it and showErr says whether
 * the error is meant to be shown to the user.
 */
public class BaseResponse<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("show_err")
    public int showErr;
    @SerializedName("data")
    public T data;
}
