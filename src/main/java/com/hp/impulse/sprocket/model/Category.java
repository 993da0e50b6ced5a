/*
 * Groups templates under one asset folder; the list is stored as given, so later changes to it by
 * the caller show through.
 */
package com.hp.impulse.sprocket.model;

import java.util.List;

/**
 * A category of the bundled template catalogue: the asset folder of its files and its templates.
 */
public class Category {

    public final String folder;
    public final List<Template> templates;

    public Category(String folder, List<Template> templates) {
        this.folder = folder;
        this.templates = templates;
    }
}
