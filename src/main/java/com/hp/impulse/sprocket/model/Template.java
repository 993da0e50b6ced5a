/*
 * Immutable description of one template, with one asset filename per paper size. Nothing here
 * checks the names, so a size with no file holds whatever the caller passed, possibly null.
 */
package com.hp.impulse.sprocket.model;

/**
 * A card template of the bundled template catalogue (templates JSON in the assets): its name and
 * the asset file of each paper size (the default 2x3 one, 5x7, 4x6 and 4x5).
 */
public class Template {

    public final String name;
    public final String filename;
    public final String filename5x7;
    public final String filename4x6;
    public final String filename4x5;

    public Template(String name, String filename, String filename5x7, String filename4x6, String filename4x5) {
        this.name = name;
        this.filename = filename;
        this.filename5x7 = filename5x7;
        this.filename4x6 = filename4x6;
        this.filename4x5 = filename4x5;
    }
}
