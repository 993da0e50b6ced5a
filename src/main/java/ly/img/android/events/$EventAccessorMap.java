/*
 * Keeps a static lookup from component classes to their paired accessor classes, filled once by
 * the static block when this class is initialized. Callers look up the accessor type by the exact
 * Class of a component, since HashMap.get matches keys by equality, so a subclass of a listed type
 * gets no entry from a direct lookup. The map is a plain HashMap with no locking; it is fully
 * populated only after the static block has finished.
 */
package ly.img.android.events;

import java.util.HashMap;

/**
 * Holds only static state; the map is public and mutable, so entries can still be added or
 * replaced after the static block has run.
 */
public final class $EventAccessorMap {
    /**
     * Key is the component class and value is its accessor class; the sixteen puts below all use
     * distinct keys, so none overwrites another.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = new HashMap<Class<?>, Class<?>>();

    static {
        // Each accessor lives in the same package as its key and is named with a leading $ and an
        // _EventAccessor suffix; naming them as class literals does not by itself run their static
        // initializers.
        classAccessorsMap.put(ly.img.android.pesdk.backend.layer.base.GlLayerBase.class, ly.img.android.pesdk.backend.layer.base.$GlLayerBase_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.layer.TransformUILayer.class, ly.img.android.pesdk.backend.layer.$TransformUILayer_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.model.state.TransformSettings.class, ly.img.android.pesdk.backend.model.state.$TransformSettings_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.views.GlGround.class, ly.img.android.pesdk.backend.views.$GlGround_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.layer.base.UILayer.class, ly.img.android.pesdk.backend.layer.base.$UILayer_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.model.state.VideoState.class, ly.img.android.pesdk.backend.model.state.$VideoState_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.opengl.egl.GLSurfaceView.class, ly.img.android.opengl.egl.$GLSurfaceView_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView.class, ly.img.android.pesdk.backend.views.abstracts.$ImgLyUITextureView_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation.class, ly.img.android.pesdk.backend.operator.rox.$RoxCropMaskOperation_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation.class, ly.img.android.pesdk.backend.operator.rox.$RoxLoadOperation_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.model.state.EditorShowState.class, ly.img.android.pesdk.backend.model.state.$EditorShowState_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation.class, ly.img.android.pesdk.backend.operator.rox.$RoxLayerCombineOperation_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.model.state.LayerListSettings.class, ly.img.android.pesdk.backend.model.state.$LayerListSettings_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation.class, ly.img.android.pesdk.backend.operator.rox.$RoxScreenOperation_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.model.state.LoadState.class, ly.img.android.pesdk.backend.model.state.$LoadState_EventAccessor.class);
        // Last entry; nothing else in this class finds accessors, so a new component type is
        // absent from the lookup unless a put for it is added to this block.
        classAccessorsMap.put(ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation.class, ly.img.android.pesdk.backend.operator.rox.$RoxWatermarkOperation_EventAccessor.class);
    }
}
