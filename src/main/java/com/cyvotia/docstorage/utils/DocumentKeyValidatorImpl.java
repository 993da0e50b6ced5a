/*
 * Accepts keys of ASCII letters, digits, underscores and hyphens.
 */
package com.cyvotia.docstorage.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class DocumentKeyValidatorImpl implements DocumentValidator<String> {

    private static final Pattern PATTERN = Pattern.compile("^[a-zA-Z0-9_-]*$");

    @Override
    public boolean isValid(final String key) {
        // Anchors make find() test the whole key: "a.b" fails.
        return !TextUtils.isEmpty(key) && PATTERN.matcher(key).find();
    }
}
