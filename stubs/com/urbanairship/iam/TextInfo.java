// Stand-in for Urban Airship's TextInfo (com.urbanairship.iam, the push and in-app messaging SDK),
// which no registry serves: one text of an in-app message.
package com.urbanairship.iam;

public class TextInfo {

    private final String text;

    private TextInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String text;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public TextInfo build() {
            // Null text is accepted here, while the SDK's build() rejects a TextInfo without text.
            return new TextInfo(text);
        }
    }
}
