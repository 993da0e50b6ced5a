/*
 * Immutable name/value pair. Both fields are final and set only in the constructor, and null is
 * not checked.
 */
package com.hp.linkreadersdk;

/**
 * One HTTP request header: name and value.
 */
public class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
}
