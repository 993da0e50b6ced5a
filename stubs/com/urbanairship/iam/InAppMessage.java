// Stand-in for Urban Airship's InAppMessage (com.urbanairship.iam, the push and in-app messaging SDK),
// which no registry serves: one in-app message (id, display type and content, extras, actions); it
// travels in a Bundle as the SDK's does.
package com.urbanairship.iam;

import android.os.Parcel;
import android.os.Parcelable;

import com.urbanairship.iam.banner.BannerDisplayContent;
import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonMap;
import com.urbanairship.json.JsonValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppMessage implements Parcelable {

    public static final String TYPE_BANNER = "banner";

    private final String id;
    private final String type;
    private final DisplayContent displayContent;
    private final JsonMap extras;
    private final Map<String, JsonValue> actions;

    private InAppMessage(Builder builder) {
        id = builder.id != null ? builder.id : UUID.randomUUID().toString();
        type = builder.type;
        displayContent = builder.displayContent;
        extras = builder.extras != null ? builder.extras : new JsonMap(null);
        actions = Collections.unmodifiableMap(new LinkedHashMap<>(builder.actions));
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public <T extends DisplayContent> T getDisplayContent() {
        return (T) displayContent;
    }

    public JsonMap getExtras() {
        return extras;
    }

    public Map<String, JsonValue> getActions() {
        return actions;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String id;
        private String type;
        private DisplayContent displayContent;
        private JsonMap extras;
        private final Map<String, JsonValue> actions = new LinkedHashMap<>();

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setDisplayContent(BannerDisplayContent content) {
            this.type = TYPE_BANNER;
            this.displayContent = content;
            return this;
        }

        public Builder setExtras(JsonMap extras) {
            this.extras = extras;
            return this;
        }

        public Builder addAction(String name, JsonValue value) {
            actions.put(name, value);
            return this;
        }

        public InAppMessage build() {
            return new InAppMessage(this);
        }
    }

    // Parcelling goes through JSON, as the SDK's message does.

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(displayContent == null ? null : displayContent.toJsonValue().toString());
        dest.writeString(extras.toString());
        dest.writeString(new JsonMap(actions).toString());
    }

    public static final Creator<InAppMessage> CREATOR = new Creator<InAppMessage>() {
        @Override
        public InAppMessage createFromParcel(Parcel in) {
            Builder builder = newBuilder().setId(in.readString());
            String type = in.readString();
            String content = in.readString();
            try {
                // Only a banner's body text is rebuilt here, so any other content comes back
                // empty, whereas the SDK's message restores all of its display content from the
                // parcelled JSON.
                if (TYPE_BANNER.equals(type) && content != null) {
                    JsonValue body = JsonValue.parseString(content).optMap().get("body");
                    TextInfo text = body == null ? null
                            : TextInfo.newBuilder().setText(body.optMap().get("text") == null ? null : body.optMap().get("text").getString()).build();
                    builder.setDisplayContent(BannerDisplayContent.newBuilder().setBody(text).build());
                }
                builder.setExtras(JsonValue.parseString(in.readString()).optMap());
                for (Map.Entry<String, JsonValue> action : JsonValue.parseString(in.readString()).optMap().getMap().entrySet()) {
                    builder.addAction(action.getKey(), action.getValue());
                }
            } catch (JsonException e) {
                throw new IllegalStateException(e);
            }
            return builder.build();
        }

        @Override
        public InAppMessage[] newArray(int size) {
            return new InAppMessage[size];
        }
    };
}
