/*
 * Packs a method name, a callback id and an argument list into one call record, whose toString
 * gives a JSON object with the keys method, callbackId and data.
 */
package com.norvarel.qu.open.cocos.data;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallInfo  {

    public String getData() {
        return data;
    }

    private String data;
    private int callbackId;

    public int getCallbackId() {
        return callbackId;
    }

    public String getMethod() {
        return method;
    }

    private String method;
    public CallInfo(String method, int callbackId, Object[] args){
        // A null argument array becomes an empty one, so data is "[]" instead of the constructor
        // failing.
        if (args == null) {
            args = new Object[0];
        }
        this.data = new JSONArray(Arrays.asList(args)).toString();
        this.callbackId = callbackId;
        this.method = method;
    }

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", method);
            jo.put("callbackId", callbackId);
            // data already holds JSON text, so it goes in as a quoted string value, not as a
            // nested array.
            jo.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
