/*
 * Pulls the "ip" string out of a JSON object and returns an empty string when the text isn't valid
 * JSON or has no such key. The object field is reset to null after every call.
 */
package com.alsavik.mm.sng.tuna.network;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpParser {

    JSONObject object = null;

    public String parsingLocalIp(String response) {
        String result = "";
        try {
            object = new JSONObject(response);
            result = object.getString("ip");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            object = null;
        }

        return result;
    }
}
