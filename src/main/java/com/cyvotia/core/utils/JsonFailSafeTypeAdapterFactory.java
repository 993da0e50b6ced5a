/*
 * Gson type adapter factory that wraps the normal adapter for every non-primitive type, so that a
 * read which throws MalformedJsonException or any RuntimeException returns null instead of failing
 * the whole parse. Before returning null, the reader is moved past the token it was stopped on, so
 * parsing can go on with the next value. Writing is passed straight to the wrapped adapter. The
 * constructor is private, so the single instance from get() is the only one.
 */
package com.cyvotia.core.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;

/**
 * {@link TypeAdapterFactory} that creates {@link TypeAdapter}s prevent MalformedJsonException during JSon parsing by skipping invaid fields.
 */
public final class JsonFailSafeTypeAdapterFactory implements TypeAdapterFactory {

    private static final TypeAdapterFactory instance = new JsonFailSafeTypeAdapterFactory();

    private JsonFailSafeTypeAdapterFactory() {
        super();
    }

    /**
     * @return instance of {@link JsonFailSafeTypeAdapterFactory}
     */
    public static TypeAdapterFactory get() {
        return instance;
    }

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
        // Returning null tells Gson to try the next factory, so primitive types such as int or
        // boolean are read without this fallback.
        if (typeToken.getRawType().isPrimitive()) {
            return null;
        }
        // getDelegateAdapter returns the adapter Gson would pick if this factory were skipped;
        // calling gson.getAdapter here would hand back this factory's own wrapper again.
        final TypeAdapter<T> delegateTypeAdapter = gson.getDelegateAdapter(this, typeToken);
        return new JsonFailSafeTypeAdapter<T>(delegateTypeAdapter);
    }

    private static final class JsonFailSafeTypeAdapter<T> extends TypeAdapter<T> {

        private final TypeAdapter<T> delegateTypeAdapter;

        private JsonFailSafeTypeAdapter(final TypeAdapter<T> delegateTypeAdapter) {
            this.delegateTypeAdapter = delegateTypeAdapter;
        }

        @Override
        public void write(final JsonWriter out, final T value) throws IOException {
            delegateTypeAdapter.write(out, value);
        }

        @Override
        public T read(final JsonReader in) throws IOException {
            // The delegate may throw partway through a value, so fallback works from whatever
            // token the reader now sits on.
            try {
                return delegateTypeAdapter.read(in);
            } catch (final MalformedJsonException | RuntimeException e) {
                return fallback(in);
            }
        }

        private static <T> T fallback(final JsonReader in) throws IOException {
            // The next token decides how to move on: whole values and names are skipped, and end
            // tokens close their container. For example, if the delegate's beginObject throws on a
            // string where an object was expected, the reader is still at STRING, skipValue drops
            // the string and null is returned.
            final JsonToken startToken = in.peek();
            switch (startToken) {
                case BEGIN_ARRAY:
                    in.skipValue();
                    break;
                case END_ARRAY:
                    in.endArray();
                    break;
                case BEGIN_OBJECT:
                    in.skipValue();
                    break;
                case END_OBJECT:
                    in.endObject();
                    break;
                case NAME:
                    in.skipValue();
                    break;
                case STRING:
                    in.skipValue();
                    break;
                case NUMBER:
                    in.skipValue();
                    break;
                case BOOLEAN:
                    in.skipValue();
                    break;
                case NULL:
                    in.skipValue();
                    break;
                case END_DOCUMENT:
                    break;
                default:
                    // Each JsonToken constant has its own case above, so this is reached only if
                    // the enum gains a constant.
                    throw new AssertionError(startToken);
            }
            // Every path returns null, so the caller sees null for the value that failed.
            return null;
        }

    }

}
