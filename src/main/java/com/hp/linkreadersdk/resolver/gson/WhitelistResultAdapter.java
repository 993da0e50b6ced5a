/*
 * Gson adapter for QRCodeResolverDomains that delegates both directions to an inner Gson. getGson
 * returns a Gson with this adapter registered. The @SerializedName annotations on the model take
 * precedence over the naming strategy, so the strategy only renames fields that lack that
 * annotation.
 */
package com.hp.linkreadersdk.resolver.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

public class WhitelistResultAdapter extends TypeAdapter<QRCodeResolverDomains> {

    /**
     * This inner Gson does not register WhitelistResultAdapter, so delegating to it does not
     * recurse.
     */
    private final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    if (field.getName().equals("resolverDomains")) {
                        return "resolver_domains";
                    }
                    return field.getName();
                }
            }).create();

    @Override
    public void write(JsonWriter out, QRCodeResolverDomains value) throws IOException {
        gson.toJson(value, QRCodeResolverDomains.class, out);
    }

    @Override
    public QRCodeResolverDomains read(JsonReader in) throws IOException {
        return gson.fromJson(in, QRCodeResolverDomains.class);
    }

    /**
     * Builds a new Gson, with a new adapter, on every call.
     */
    public static Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(QRCodeResolverDomains.class, new WhitelistResultAdapter());
        return builder.create();
    }
}
