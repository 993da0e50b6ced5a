/*
 * Holds the single Dagger ObjectGraph that the SDK classes inject themselves from through
 * getObjectGraph. createObjectGraph builds the graph from LibModule only the first time. The
 * recreateGraph overloads always replace it, optionally adding extra modules next to LibModule.
 * getObjectGraph returns null until one of these has run.
 */
package com.hp.linkreadersdk;

import android.content.Context;

import dagger.ObjectGraph;

/**
 * Dependency Injection
 */
public class Injector {
    /**
     * Static, so every caller in the process shares it; objects injected before a recreate keep
     * the instances they already received from the old graph.
     */
    private static ObjectGraph graph;

    /**
     * Gets object graph.
     *
     * @return the object graph
     */
    public static ObjectGraph getObjectGraph() {
        return graph;
    }

    /**
     * Create object graph.
     *
     * @param context the context
     */
    public static void createObjectGraph(Context context) {
        // Repeat calls are ignored, so a context passed later never replaces the one LibModule was
        // built with.
        if(graph==null) {
            graph = ObjectGraph.create(new LibModule(context));
        }
    }

    /**
     * Recreate graph.
     *
     * @param context the context
     */
    public static void recreateGraph(Context context){
        // Unconditional, unlike createObjectGraph; the overloads differ only in how many extra
        // modules they pass to ObjectGraph.create beside LibModule.
        graph = ObjectGraph.create(new LibModule(context));
    }

    /**
     * Recreate graph.
     *
     * @param context       the context
     * @param otherModule0  the other module 0
     * @param otherModule1  the other module 1
     * @param otherModule2  the other module 2
     */
    public static void recreateGraph(Context context, Object otherModule0, Object otherModule1, Object otherModule2) {
        graph = ObjectGraph.create(new LibModule(context), otherModule0, otherModule1, otherModule2);
    }

    /**
     * Recreate graph.
     *
     * @param context       the context
     * @param otherModule0  the other module 0
     * @param otherModule1  the other module 1
     */
    public static void recreateGraph(Context context, Object otherModule0, Object otherModule1) {
        graph = ObjectGraph.create(new LibModule(context), otherModule0, otherModule1);
    }

    /**
     * Recreate graph.
     *
     * @param context       the context
     * @param otherModules  the other modules
     */
    public static void recreateGraph(Context context, Object otherModules) {
        graph = ObjectGraph.create(new LibModule(context), otherModules);
    }

}
