/*
 * Static entry point for the host app. initialize sets up the database, builds the Injector graph
 * if none exists and starts QR code domain initialization; after that, inject and getObjectGraph
 * serve instances from that graph. The LPP stack getter and setter read and write
 * LinkReaderPreferences directly and do not need the graph.
 */
package com.hp.linkreadersdk;

import android.content.Context;

import com.hp.linkreadersdk.api.LPPType;
import com.hp.linkreadersdk.utils.InitializationOfSDK;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;
import com.reactiveandroid.ReActiveAndroid;

import dagger.ObjectGraph;

/**
 * The entry point for the LinkReaderSDK
 */
public class LinkReaderSDK {

    /**
     * Terminate.
     *
     * @param context the context
     */
    public static void terminate(Context context){
        // Only tears down the ReActiveAndroid database; the object graph stays in place.
        ReActiveAndroid.destroy();
    }

    /**
     * Inject object.
     *
     * @param <T> the type parameter
     * @param obj the obj
     * @return the object
     */
    public static <T> T inject(T obj){
        // initialize must have run first, because getObjectGraph returns null until a graph is
        // built.
        return getObjectGraph().inject(obj);
    }

    /**
     * Gets object graph.
     * The instance of the Object Graph or the Dependency Injection Container
     *
     * @return the object graph
     */
    public static ObjectGraph getObjectGraph() {
        return Injector.getObjectGraph();
    }

    /**
     * Initializes the database, the object graph and the QR code domains.
     *
     * @param context - Context to be passed
     */
    public static void initialize(Context context) {

        new DatabaseInitializer().initialize(context.getApplicationContext());

        // A second initialize keeps the existing graph, and passing the application context means
        // LibModule never holds an activity.
        if(getObjectGraph() == null)
            Injector.createObjectGraph(context.getApplicationContext());

        new InitializationOfSDK(context).initializeDomains();
    }

    /**
     * Setting the Link Payoff Protocol Stack.
     *
     * @param context - Context to be passed
     * @param stack - the LPP type to use
     * @return - the result of storing the stack
     */
    public static boolean setLppStack(Context context, LPPType stack){
          // Returns whatever LinkReaderPreferences reports for the write.
          return LinkReaderPreferences.setLPPType(context, stack);
    }

    /**
     * To get the LPP stack environment
     * @param context - Context to be passed
     * @return - String with the protocol stack name
     */
    public static String getLppStack(Context context){
        return LinkReaderPreferences.getLPPType(context);
    }
}
