// Stand-in for Urban Airship's BannerDisplayContent (com.urbanairship.iam.banner, the push and in-app
// messaging SDK), which no registry serves: a banner message's content (its body text).
package com.urbanairship.iam.banner;

import com.urbanairship.iam.DisplayContent;
import com.urbanairship.iam.TextInfo;
import com.urbanairship.json.JsonMap;
import com.urbanairship.json.JsonValue;

public class BannerDisplayContent implements DisplayContent {

    private final TextInfo body;

    private BannerDisplayContent(TextInfo body) {
        this.body = body;
    }

    public TextInfo getBody() {
        return body;
    }

    @Override
    public JsonValue toJsonValue() {
        JsonMap.Builder builder = JsonMap.newBuilder();
        if (body != null) {
            builder.put("body", JsonValue.wrap(JsonMap.newBuilder().put("text", body.getText()).build()));
        }
        return JsonValue.wrap(builder.build());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private TextInfo body;

        public Builder setBody(TextInfo body) {
            this.body = body;
            return this;
        }

        public BannerDisplayContent build() {
            // Builds even with no body; the SDK's banner builder rejects content that has neither
            // a heading nor a body.
            return new BannerDisplayContent(body);
        }
    }
}
