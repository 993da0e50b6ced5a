/*
 * Turns a JSON knowledge-base string into a CameraSettings object. initWithJson parses the root
 * object, then fills the parser's single CameraSettings instance with header strings and a list of
 * rules. The lookup helpers catch JSONException and return null, so a missing key, or one the
 * getter rejects, becomes a null field instead of an error. Each rule collects its actions, up to
 * four device filters and its version bounds. Because mCameraSettings is created once per parser,
 * a second initWithJson call updates and returns the same object.
 */
package com.talbemex.dms.imported.camerasettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KBParser {

    private JSONObject mJsonObjKb;
    private final CameraSettings mCameraSettings = new CameraSettings();

    public KBParser() {}

    /**
     * Null or empty input returns the settings with nothing set. Malformed JSON throws from the
     * JSONObject constructor.
     */
    public CameraSettings initWithJson(String json) throws JSONException {
        if( json == null || json.isEmpty() ) {
            return mCameraSettings;
        }
        // This must be assigned before the two parse calls, because both read mJsonObjKb.
        mJsonObjKb = new JSONObject(json);
        parseKBHeaders();
        parseRules();
        return mCameraSettings;
    }

    /**
     * Returns null instead of throwing when the key is absent or is not an object. The string and
     * array helpers below follow the same pattern.
     */
    private JSONObject getJsonItem(String itemName, JSONObject jsonObject) {
        JSONObject item = null;
        try {
            item = jsonObject.getJSONObject(itemName);
        }
        catch (JSONException ignored) {}
        return item;
    }

    private String getJsonString(String itemName, JSONObject jsonObject) {
        String value = null;
        try {
            value = jsonObject.getString(itemName);
        }
        catch (JSONException ignored) {}
        return value;
    }

    private JSONArray getJsonArray(String arrayName, JSONObject jsonObject) {
        JSONArray jsonArray = null;
        try {
            jsonArray = jsonObject.getJSONArray(arrayName);
        }
        catch (JSONException ignored) {}
        return jsonArray;
    }

    private void parseKBHeaders() {

        mCameraSettings.setDocType(getJsonString("docType", mJsonObjKb));

        mCameraSettings.setKbVersion(getJsonString("kbVersion", mJsonObjKb));

        mCameraSettings.setPlatform(getJsonString("platform", mJsonObjKb));
    }

    /**
     * Returns null when the object has no "parameters" object. The "settings" key is stored as the
     * camera corrections.
     */
    private Parameters getParameters(JSONObject jsonObject) {
        JSONObject jObj = getJsonItem("parameters", jsonObject);
        Parameters params = null;
        if( jObj != null ) {
            params = new Parameters();
            params.setWidth(getJsonString("width", jObj));
            params.setHeight(getJsonString("height", jObj));
            params.setLimited(getJsonString("limited", jObj));
            params.setPostProcessing(getJsonString("postProcessing", jObj));
            params.setCameraCorrections(getJsonString("settings", jObj));
        }
        return params;
    }

    private List<Actions> parseActions(JSONObject jObj) {
        JSONArray jArrayActions = getJsonArray("actions", jObj);
        List<Actions> actions = null;
        // An absent or empty "actions" array yields null, not an empty list.
        if( jArrayActions != null && jArrayActions.length() > 0) {
            actions = new ArrayList<>();
            for( int i = 0; i < jArrayActions.length(); i++ ) {
                Actions action = new Actions();
                String actionStr;
                try {
                    actionStr = getJsonString("action", jArrayActions.getJSONObject(i));
                    action.setAction(actionStr);
                    action.setParameters(getParameters(jArrayActions.getJSONObject(i)));
                    actions.add(action);
                }
                catch (JSONException e) {
                    // A bad element stops the loop but keeps what was parsed before it. For
                    // example, if element 2 is not an object, the list holds elements 0 and 1.
                    e.printStackTrace();
                    break;
                }
            }
        }
        return actions;
    }

    private List<String> toStringList(JSONArray jsonArray) {
        List<String> stringList = null;
        // Follows the same null-for-empty and stop-on-first-failure rules as parseActions.
        if( jsonArray != null && jsonArray.length() > 0 ) {
            stringList = new ArrayList<>();
            for( int i = 0; i < jsonArray.length(); i++ ) {
                String item;
                try {
                    item = jsonArray.getString(i);
                    stringList.add(item);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        return stringList;
    }

    private MatchBase parseFilter(String type, JSONObject jObj) {
        JSONObject jFilter = getJsonItem(type, jObj);
        MatchBase filter = null;
        if( jFilter != null ) {
            // The subclass is chosen by the key name. A key other than the four shown leaves
            // filter null, so no match lists are read.
            if( type.matches("modelName")) {
                filter = new ModelName();
            }
            else
            if( type.matches("brand")) {
                filter = new Brand();
            }
            else
            if( type.matches("manufacturer")) {
                filter = new Manufacturer();
            }
            else
            if( type.matches("hardware")) {
                filter = new Hardware();
            }
            if( filter != null ) {
                filter.setContains(toStringList(getJsonArray("contains", jFilter)));
                filter.setMatches(toStringList(getJsonArray("matches", jFilter)));
                filter.setStartsWith(toStringList(getJsonArray("startsWith", jFilter)));
            }
        }
        return filter;
    }

    private void parseRules() throws JSONException {
        List<Rules> rulesList = null;
        JSONArray jArrayRules = getJsonArray("rules", mJsonObjKb);
        if( jArrayRules != null && jArrayRules.length() > 0) {
            rulesList = new ArrayList<>();
            for( int i = 0; i < jArrayRules.length(); i++ ) {
                Rules rules = new Rules();
                // A non-object element throws here and the exception propagates out of
                // initWithJson. Bad action elements, by contrast, are caught inside parseActions.
                JSONObject rulesObject = jArrayRules.getJSONObject(i);
                rules.setActions(parseActions(rulesObject));
                // These casts hold because parseFilter builds the subclass that matches the key it
                // is given, and a null result casts without error.
                rules.setModelName((ModelName)parseFilter("modelName", rulesObject));
                rules.setBrand((Brand) parseFilter("brand", rulesObject));
                rules.setHardware((Hardware) parseFilter("hardware", rulesObject));
                rules.setManufacturer((Manufacturer)parseFilter("manufacturer", rulesObject));
                rules.setMaxDMSDKVersion(getJsonString("maxDMSDKVersion", rulesObject));
                rules.setMinDMSDKVersion(getJsonString("minDMSDKVersion", rulesObject));
                rules.setMaxOSVersion(getJsonString("maxOSVersion", rulesObject));
                rules.setMinOSVersion(getJsonString("minOSVersion", rulesObject));
                rules.setRuleName(getJsonString("ruleName", rulesObject));
                rulesList.add(rules);
            }
        }
        // Rules are set to null when the "rules" array is missing or empty.
        mCameraSettings.setRules(rulesList);
    }
}
