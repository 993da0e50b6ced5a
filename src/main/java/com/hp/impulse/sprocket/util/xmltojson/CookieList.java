package com.hp.impulse.sprocket.util.xmltojson;

import java.util.Iterator;

/**
 * Convert a web browser cookie list string to a JSONObject and back.
 */
public class CookieList {

    /**
     * Converts a cookie list to a JSONObject.   The string will contain 2 or
     * more elements separated by <b>;</b> and in turn separated by
     * <b>=</b>.  The <b>=</b> divides the name and the value.
     *
     * @param string A cookie list string
     * @return A JSONObject
     * @throws JSONException This will never throw.
     */
    public static JSONObject toJSONObject(String string) throws JSONException {
        JSONObject jo = new JSONObject();
        JSONTokener x = new JSONTokener(string);
        while (x.more()) {
            // Each pair is name=value, pairs separated by ';'. A repeated name overwrites the
            // earlier value.
            String name = Cookie.unescape(x.nextTo('='));
            x.next('=');
            jo.put(name, Cookie.unescape(x.nextTo(';')));
            // Consumes the ';' that ended the value.
            x.next();
        }
        return jo;
    }


    /**
     * Converts a JSONObject into a cookie list.
     * @param jo A JSONObject
     * @return A cookie list string
     * @throws JSONException This will never be throws.
     */
    public static String toString(JSONObject jo) throws JSONException {
        Iterator<String> keys = jo.keys();
        StringBuilder sb = new StringBuilder();
        boolean start = false;
        while (keys.hasNext()) {
            String key = keys.next();
            // Null-valued keys are left out. For example, {"a":"1","b":null,"c":"2"} gives
            // "a=1;c=2" in key order.
            if (!jo.isNull(key)) {
                // The flag puts ';' only between written pairs, with no trailing separator or
                // spaces.
                if (start) {
                    sb.append(';');
                }
                start = true;
                sb.append(Cookie.escape(key));
                sb.append("=");
                sb.append(Cookie.escape(jo.getString(key)));
            }
        }
        return sb.toString();
    }
}
