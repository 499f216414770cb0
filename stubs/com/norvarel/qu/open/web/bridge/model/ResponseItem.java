/* Stand-in for the maker's game SDK (not available here): the reply of a bridge call (Gson model). */
package com.norvarel.qu.open.web.bridge.model;

/**
 * A bridge reply, carrying both field sets: errcode/errmsg/payload and code/msg/data.
 */
public class ResponseItem {
    public int errcode;
    public String errmsg;
    public Object payload;
    public int code;
    public String msg;
    public Object data;
}
