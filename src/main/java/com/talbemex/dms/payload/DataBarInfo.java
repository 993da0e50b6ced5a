/*
 * Turns a DataBar payload into a list of application-identifier entries, each holding an AI, its
 * value and a description, and formats such lists as text. getDataBarInfo builds a RawPayload from
 * the path. Only when the protocol contains "DATABAR" does it pass the base value to a native
 * helper from the Utils library. The helper returns JSON, and parseJson turns its "AI_List" array
 * into entries that have no setters. Two static helpers render a list either as compact
 * "(AI)value" pairs or as a verbose description.
 */
package com.talbemex.dms.payload;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBarInfo {

    private static final String TAG = DataBarInfo.class.getName();

    private String AI;
    private String Description;
    private String Value;

    public  String getAI()
    {
        return AI;
    }

    public String getValue()
    {
        return Value;
    }

    public String getAIDescription()
    {
        return Description;
    }

    public static String getDescriptions(List<DataBarInfo> dataBarInfos)
    {
        return describe(dataBarInfos);
    }

    public static String getFormatted(List<DataBarInfo> dataBarInfos)
    {
        StringBuilder formatted = new StringBuilder();
        // An empty list yields an empty string. The list itself must not be null.
        if (dataBarInfos.size() > 0)
        {
            for (DataBarInfo info : dataBarInfos)
            {
                // Entries are joined with no separator; for example AI "01" with value "123",
                // followed by AI "10" with value "A", gives "(01)123(10)A".
                formatted.append(String.format("(%s)%s", info.AI, info.Value));
            }
        }
        return formatted.toString();
    }


    /**
     * Returns null when the protocol is not DataBar, when the native helper returns null, or when
     * parseJson rejects the JSON.
     */
    public static List<DataBarInfo> getDataBarInfo(String cpmPath)
    {
        RawPayload payload = new RawPayload(cpmPath);
        if (payload.getProtocol().contains("DATABAR"))
        {
            String prefix = payload.getBaseValue();
            // get json result
            String json = databarHelper(prefix);
            if ( json != null)
            {
                return parseJson(json);
            }
        }
        return null;
    }

    /**
     * Implemented in the Utils native library, which the static block loads when the class is
     * initialised.
     */
    private static native String databarHelper(String uri);

    private static String describe(List<DataBarInfo> dataBarInfos)
    {
        StringBuilder description = new StringBuilder();
        if (dataBarInfos.size() > 0)
        {
            description.append("DataBarInfo ( ");
            for (DataBarInfo info : dataBarInfos)
            {
                // Each entry ends with a space, so the output closes with ") )" after the last
                // entry.
                description.append(String.format("(AI: %s Value: %s Description: %s) ", info.AI, info.Value, info.Description));
            }
            description.append(" )");
        }
        return description.toString();
    }

    private DataBarInfo(String AI, String description, String Value)
    {
        this.AI = AI;
        this.Description = description;
        this.Value = Value;
    }


    private static List<DataBarInfo> parseJson(String json)
    {
        // A present but empty "AI_List" leaves this null, so callers get null rather than an empty
        // list.
        List<DataBarInfo> results = null;
        try
        {
            JSONObject jsonResults = new JSONObject(json);

            JSONArray aiList = jsonResults.getJSONArray("AI_List");
            if (aiList.length() > 0)
            {
                results = new ArrayList<>();
                for (int i = 0; i < aiList.length(); ++i)
                {
                    JSONObject jo = aiList.getJSONObject(i);

                    // getString throws JSONException when any of the three keys is missing. That
                    // drops the whole list, not just the one entry.
                    String AI = jo.getString("AI");
                    String Description = jo.getString("Description");
                    String Value = jo.getString("Value");

                    results.add(new DataBarInfo(AI, Description, Value));
                }
            }
        }
        catch (JSONException e)
        {
            Log.d(TAG, "Invalid json format: " + json);
            return null;
        }

        return results;
    }

    static
    {
        // Runs once at class initialisation, so the native helper is bound before any static
        // method can call it.
        System.loadLibrary("Utils");
    }
}
