/*
 * Base class for listed documents. Subclasses supply the body through document(), while the id and
 * revision are set once at construction and their getters are final.
 */
package com.rentatix.aurasmasdk.jackson;

/**
 * A document as the content server lists it: its id, revision and the document itself.
 */
public abstract class IdRevDoc<T> {
    private final String id;
    private final String rev;

    protected IdRevDoc(String id, String rev) {
        this.id = id;
        this.rev = rev;
    }

    public final String id() {
        return id;
    }

    public final String rev() {
        return rev;
    }

    public abstract Object document();
}
