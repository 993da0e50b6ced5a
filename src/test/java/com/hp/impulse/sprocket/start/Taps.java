/*
 * Drives the app's screens in Robolectric tests the way a user's hands would. launch grants the
 * permissions, turns Bluetooth on and follows the launcher intent to the gallery. The view lookups
 * turn resource id names into views and fail the test with the name when a view is absent. The
 * taps send a down and an up touch event at a view's centre. The waits advance the main looper's
 * clock. Every tap idles the looper afterwards so the handlers its touch posted have run before
 * the caller's next assertion. started and await each take one intent from StartRig's queue of
 * started screens.
 */
package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A user's hands on the app's screens: taps through the window, typing, and waiting for what follows. */
final class Taps {

    private Taps() {
    }

    /** The gallery, from the launcher, as a returning user sees it (who gave the app its permissions, Bluetooth on). */
    static Activity launch(StartRig rig) {
        // Bluetooth is on and the runtime permissions are granted before the launch, so the screen
        // followed from the launcher can be the gallery itself. The class assertion below fails if
        // any other screen is reached.
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Activity gallery = rig.follow(rig.launcherIntent(), new ArrayList<>());
        assertEquals("com.hp.impulse.sprocket.activity.GalleryActivity", gallery.getClass().getName());
        // Taking this intent here means the next started() or await() call reads a screen that the
        // test's own taps started.
        rig.nextStarted(); // the camera that the gallery starts behind itself
        return gallery;
    }

    static View view(Activity activity, String idName) {
        return found(idName, activity.findViewById(id(activity, idName)));
    }

    /**
     * The id is resolved through the dialog's own context rather than an activity's.
     */
    static View view(Dialog dialog, String idName) {
        return found(idName, dialog.findViewById(id(dialog.getContext(), idName)));
    }

    /** The index-th view of the type on the screen's content, in layout order. */
    static <T extends View> T view(Activity activity, Class<T> type, int index) {
        List<T> views = new ArrayList<>();
        // The walk starts at the content frame, so only views under the screen's content are
        // counted.
        collect(activity.findViewById(android.R.id.content), type, views);
        // The index is zero-based, so index 2 needs at least three views of the type.
        assertTrue("fewer than " + (index + 1) + " " + type.getSimpleName(), views.size() > index);
        return views.get(index);
    }

    /**
     * Depth-first and in pre-order: a parent is added before its children, and the children are
     * visited in index order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    private static int id(android.content.Context context, String idName) {
        // getIdentifier looks the name up among the app package's ids and gives 0 when there is no
        // such name.
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    private static View found(String idName, View view) {
        assertNotNull(idName + " is not on screen", view);
        return view;
    }

    /** A finger's tap on the middle of the view, through the screen's window (a list row's click follows its press). */
    static void tap(Activity activity, View view) {
        StartJobsTest.tap(activity, view);
        // The 300 ms of looper time lets a click posted after the press run before the caller
        // looks at the screen.
        idle(300);
    }

    /** A tap on a dialog's view, through the dialog's window. */
    static void tap(Dialog dialog, View view) {
        // Idling first lets pending layout give the view its position and size; the assertion
        // below needs a non-zero width.
        idle(100);
        int[] at = new int[2];
        // Window coordinates are used because the events go to the dialog's window, not to the
        // screen's.
        view.getLocationInWindow(at);
        assertTrue("not on screen", view.isShown() && view.getWidth() > 0);
        // A 100x48 view at (40, 200) in the window is tapped at (90, 224).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and up share one point and are 50 ms apart, which makes them a tap rather than
        // a long press.
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** Types into a field, replacing what it held, as the keyboard does. */
    static void type(Activity activity, View field, String text) {
        // The tap focuses the field as a finger would. setText then replaces its text, and idle(0)
        // runs only the tasks already due, such as those the text change posted.
        tap(activity, field);
        ((EditText) field).setText(text);
        idle(0);
    }

    /** Opens the drawer by its toolbar icon and taps a row of one of its lists; the screen the row starts. */
    static Intent drawerRow(StartRig rig, Activity activity, String listIdName, int row, String expected) {
        tap(activity, view(activity, "toolbar_icon"));
        // A second of drawn frames lets the drawer's slide finish, so the list's rows are laid out
        // where the taps land.
        frames(activity, 1000);
        ListView list = (ListView) view(activity, listIdName);
        // getChildAt counts the visible rows, which matches the adapter position only while the
        // list is scrolled to its top.
        tap(activity, list.getChildAt(row));
        return started(rig, expected);
    }

    /** The screen started last, which must be the expected one. */
    static Intent started(StartRig rig, String expected) {
        // Idling lets a startActivity posted by the tap happen. The check fails when nothing was
        // started or when the class differs from the expected one.
        idle(100);
        Intent next = rig.nextStarted();
        assertNotNull("nothing started, expected " + expected, next);
        assertEquals(expected, next.getComponent().getClassName());
        return next;
    }

    /** Waits for a screen to be started (answers from a server come on other threads). */
    static Intent await(StartRig rig, String expected) {
        // A one-element array carries the intent out of the lambda, which can capture only
        // effectively final locals.
        Intent[] next = new Intent[1];
        // The condition both polls and takes the intent, so a screen found here is no longer
        // queued.
        assertTrue("nothing started, expected " + expected, until(() -> (next[0] = rig.nextStarted()) != null));
        assertEquals(expected, next[0].getComponent().getClassName());
        return next[0];
    }

    /** Runs the main looper, its clock going on, until the condition holds (10 s of host time at most). */
    static boolean until(BooleanSupplier condition) {
        // There are 1000 rounds of 100 ms looper time and 10 ms host sleep, so the looper's clock
        // can move on by up to 100 s.
        for (int i = 0; i < 1000; i++) {
            idle(100);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The host sleep gives other threads real time to deliver, because advancing the
                // looper's clock does not run them.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Returning false lets the caller's assertTrue message say what was awaited.
        return false;
    }

    /**
     * Lets the screen's frames come for a while, as the display draws them (Robolectric draws none, and an
     * animation that steps on each frame, such as the drawer's slide, waits for them).
     */
    static void frames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        // The canvas takes the decor's size, so the screen must already be laid out; createBitmap
        // rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // The frames are 50 ms apart, so frames(activity, 1000) draws 20 of them.
        for (long time = 0; time < millis; time += 50) {
            idle(50);
            decor.draw(canvas);
        }
    }

    static void idle(long millis) {
        // idleFor moves the looper's clock on by the duration and runs every task due by then;
        // idle(0) runs only the tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
