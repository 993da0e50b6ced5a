/*
 * Returns the first capture group of the first case-insensitive match of patternString in
 * wholeContent, or absent when nothing matches.
 */
package com.hp.linkreadersdk.utils;

import com.google.common.base.Optional;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternExtractor {
    public static Optional<String> extractFirstMatchPattern(String patternString, String wholeContent) {

        final Pattern pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
        final Matcher matcher = pattern.matcher(wholeContent);
        if (matcher.find()) {
            // The pattern needs a capturing group; for example, "id=(\\d+)" on "ID=42" yields
            // "42".
            return Optional.of(matcher.group(1));
        } else {
            return Optional.absent();
        }
    }
}
