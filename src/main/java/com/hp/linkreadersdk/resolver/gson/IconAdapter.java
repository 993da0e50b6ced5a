/*
 * Gson adapter for Icon that accepts either a full JSON object or a bare string. A bare string
 * becomes the icon's url. Any other token is skipped and gives an empty Icon, never null. Writing
 * delegates to a plain Gson.
 */
package com.hp.linkreadersdk.resolver.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.hp.linkreadersdk.coins.icon.Icon;

import java.io.IOException;

public class IconAdapter extends TypeAdapter<Icon> {

    /**
     * A plain Gson without this adapter registered. Delegating to it for objects therefore does
     * not recurse back into read.
     */
    private final Gson gson;

    public  IconAdapter() {
        GsonBuilder builder = new GsonBuilder();
        gson = builder.create();
    }

    @Override
    public void write(JsonWriter out, Icon value) throws IOException {
        gson.toJson(value, Icon.class, out);
    }

    @Override
    public Icon read(JsonReader in) throws IOException {
        Icon icon = new Icon();
        JsonToken token = in.peek();
        if (JsonToken.BEGIN_OBJECT.equals(token)) {
            return gson.fromJson(in, Icon.class);
        } else if (JsonToken.STRING.equals(token)) {
            // For the JSON value "icon.png", read returns an Icon whose only set field is url
            // "icon.png".
            icon.setUrl(in.nextString());
        } else {
            // Consumes the unexpected value, such as a number, array or null, so the reader stays
            // lined up with the next token.
            in.skipValue();
        }
        return icon;
    }
}
