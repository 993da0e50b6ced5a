/*
 * Builds the table that maps event-receiving classes to their generated accessor classes; the
 * table is the same map the imaging library uses. The static block first reads the size of every
 * dependency package's map. Only after all of those classes are initialized does it add this app's
 * three entries, so the table holds both library and app accessors once this class has loaded.
 * Code that reads classAccessorsMap through this class always triggers that block before its first
 * use.
 */
package com.hp.impulse.sprocket.events;

import com.hp.impulse.sprocket.view.$CustomPhotoEditorActivity_EventAccessor;
import com.hp.impulse.sprocket.view.$HPImgLyProgressView_EventAccessor;
import com.hp.impulse.sprocket.view.CustomPhotoEditorActivity;
import com.hp.impulse.sprocket.view.HPImgLyProgressView;
import com.hp.impulse.sprocket.view.editor.$RoxLoadOperationWithPhotoFix_EventAccessor;
import com.hp.impulse.sprocket.view.editor.RoxLoadOperationWithPhotoFix;

import java.util.HashMap;

public final class $EventAccessorMap {

    /**
     * This points to the same map object as the library field rather than to a copy, so an entry
     * put through either name shows up through both.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {

        // Import from dependency Library (touching each map runs its static registration)
        ly.img.android.pesdk.backend.brush.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.filter.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.overlay.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.text_design.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.sticker.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.text_design.events.$EventAccessorMap.classAccessorsMap.size();
        // This is the map aliased by classAccessorsMap, so it is initialized here as well as by
        // the field initializer above.
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.sticker.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.frame.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.transform.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.brush.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.text.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.filter.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.text.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.all.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.adjustment.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.focus.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.frame.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.video_core.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.overlay.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.camera.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.adjustment.events.$EventAccessorMap.classAccessorsMap.size();

        // The app's entries go in after every library registration. HashMap.put replaces an
        // existing value, so on a key clash the app's accessor is the one kept.
        classAccessorsMap.put(HPImgLyProgressView.class, $HPImgLyProgressView_EventAccessor.class);
        classAccessorsMap.put(RoxLoadOperationWithPhotoFix.class, $RoxLoadOperationWithPhotoFix_EventAccessor.class);
        classAccessorsMap.put(CustomPhotoEditorActivity.class, $CustomPhotoEditorActivity_EventAccessor.class);
    }

}
