// Stand-in for the img.ly PhotoEditor SDK's IMGLY entry class (ly.img.android.IMGLY, not served by any registry):
// holds the application context that the SDK classes read.
package ly.img.android;

import android.content.Context;

public final class IMGLY {
    private static Context appContext;

    private IMGLY() {
    }

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        if (appContext == null) {
            // Before any editor screen ran, the process's Application is the context the SDK works with.
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("IMGLY has no context", e);
            }
        }
        return appContext;
    }
}
