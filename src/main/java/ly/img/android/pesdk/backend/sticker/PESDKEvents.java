/*
 * Routes numbered state-change keys to listener objects that are created and queued on demand. The
 * StateHandler constructor builds 72 keys, each named in keyIndices, and gives each key two
 * dispatchers that share one dirty array: a direct one whose pass runs inside a(), and a scheduled
 * one that hands its pass to w.h and merges repeated requests. c() maps an incoming object's
 * class, or its nearest mapped superclass, to a dispatcher class. It creates one instance of that
 * class by reflection, enqueues it into every queue whose type it matches, and then attaches the
 * object; e() detaches an object again. a(key) sets the key's dirty flag and triggers both
 * dispatchers, and d() maps a state class to the first slot of its key block, so d(), keyIndices
 * and registerDispatchers must follow the slot layout set in the constructor.
 */
package ly.img.android.pesdk.backend.sticker;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.b0.a2;
import ly.img.android.b0.a3;
import ly.img.android.b0.a4;
import ly.img.android.b0.a5;
import ly.img.android.b0.a6;
import ly.img.android.b0.aa;
import ly.img.android.b0.ac;
import ly.img.android.b0.b2;
import ly.img.android.b0.b3;
import ly.img.android.b0.b5;
import ly.img.android.b0.b6;
import ly.img.android.b0.ba;
import ly.img.android.b0.c2;
import ly.img.android.b0.c3;
import ly.img.android.b0.c5;
import ly.img.android.b0.c6;
import ly.img.android.b0.c_2;
import ly.img.android.b0.ca;
import ly.img.android.b0.d2;
import ly.img.android.b0.d3;
import ly.img.android.b0.d5;
import ly.img.android.b0.d6;
import ly.img.android.b0.d_2;
import ly.img.android.b0.da;
import ly.img.android.b0.e2;
import ly.img.android.b0.e3;
import ly.img.android.b0.e5;
import ly.img.android.b0.e6;
import ly.img.android.b0.e_2;
import ly.img.android.b0.ea;
import ly.img.android.b0.f2;
import ly.img.android.b0.f3;
import ly.img.android.b0.f5;
import ly.img.android.b0.f6;
import ly.img.android.b0.fa;
import ly.img.android.b0.g2;
import ly.img.android.b0.g3;
import ly.img.android.b0.g5;
import ly.img.android.b0.g6;
import ly.img.android.b0.ga;
import ly.img.android.b0.h2;
import ly.img.android.b0.h3;
import ly.img.android.b0.h5;
import ly.img.android.b0.h6;
import ly.img.android.b0.i2;
import ly.img.android.b0.i3;
import ly.img.android.b0.i5;
import ly.img.android.b0.i6;
import ly.img.android.b0.j2;
import ly.img.android.b0.j3;
import ly.img.android.b0.j5;
import ly.img.android.b0.j6;
import ly.img.android.b0.k2;
import ly.img.android.b0.k3;
import ly.img.android.b0.k5;
import ly.img.android.b0.k6;
import ly.img.android.b0.l2;
import ly.img.android.b0.l3;
import ly.img.android.b0.l5;
import ly.img.android.b0.l6;
import ly.img.android.b0.l7;
import ly.img.android.b0.m2;
import ly.img.android.b0.m3;
import ly.img.android.b0.m5;
import ly.img.android.b0.m6;
import ly.img.android.b0.m7;
import ly.img.android.b0.n2;
import ly.img.android.b0.n3;
import ly.img.android.b0.n5;
import ly.img.android.b0.n6;
import ly.img.android.b0.n7;
import ly.img.android.b0.o2;
import ly.img.android.b0.o3;
import ly.img.android.b0.o5;
import ly.img.android.b0.o6;
import ly.img.android.b0.o7;
import ly.img.android.b0.p2;
import ly.img.android.b0.p3;
import ly.img.android.b0.p5;
import ly.img.android.b0.p6;
import ly.img.android.b0.p7;
import ly.img.android.b0.q2;
import ly.img.android.b0.q3;
import ly.img.android.b0.q5;
import ly.img.android.b0.q6;
import ly.img.android.b0.q7;
import ly.img.android.b0.r2;
import ly.img.android.b0.r3;
import ly.img.android.b0.r5;
import ly.img.android.b0.r6;
import ly.img.android.b0.r7;
import ly.img.android.b0.r9;
import ly.img.android.b0.s2;
import ly.img.android.b0.s3;
import ly.img.android.b0.s5;
import ly.img.android.b0.s6;
import ly.img.android.b0.s7;
import ly.img.android.b0.s9;
import ly.img.android.b0.t2;
import ly.img.android.b0.t3;
import ly.img.android.b0.t5;
import ly.img.android.b0.t6;
import ly.img.android.b0.t7;
import ly.img.android.b0.t9;
import ly.img.android.b0.u2;
import ly.img.android.b0.u3;
import ly.img.android.b0.u5;
import ly.img.android.b0.u6;
import ly.img.android.b0.u7;
import ly.img.android.b0.u9;
import ly.img.android.b0.v1;
import ly.img.android.b0.v2;
import ly.img.android.b0.v3;
import ly.img.android.b0.v5;
import ly.img.android.b0.v6;
import ly.img.android.b0.v7;
import ly.img.android.b0.v9;
import ly.img.android.b0.w1;
import ly.img.android.b0.w2;
import ly.img.android.b0.w3;
import ly.img.android.b0.w5;
import ly.img.android.b0.w6;
import ly.img.android.b0.w7;
import ly.img.android.b0.w9;
import ly.img.android.b0.x1;
import ly.img.android.b0.x2;
import ly.img.android.b0.x3;
import ly.img.android.b0.x5;
import ly.img.android.b0.x9;
import ly.img.android.b0.xb;
import ly.img.android.b0.y1;
import ly.img.android.b0.y2;
import ly.img.android.b0.y3;
import ly.img.android.b0.y5;
import ly.img.android.b0.y9;
import ly.img.android.b0.yb;
import ly.img.android.b0.z1;
import ly.img.android.b0.z2;
import ly.img.android.b0.z3;
import ly.img.android.b0.z4;
import ly.img.android.b0.z5;
import ly.img.android.b0.z9;
import ly.img.android.b0.zb;
import ly.img.android.e0.e.w;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * Implements the manager interface's methods a to f; an instance built with a StateHandler is tied
 * to that handler, because all 144 dispatchers created in the constructor hold it and pass it on
 * to every registered object.
 */
public class PESDKEvents implements ly.img.android.pesdk.backend.model.state.manager.a {

  /**
   * Maps each key name, the state class name and the event name joined by an underscore, to its
   * slot in dirty and in both dispatcher arrays. f() returns this same map, so a caller that edits
   * it changes the lookups everyone sees.
   */
  public HashMap<String, Integer> keyIndices = new HashMap<String, Integer>();

  /**
   * Guards the instances cache in c() and the read in e(). While registerDispatchers runs inside
   * c() this lock is held and each queue's own lock is then taken inside enqueue, so the order is
   * outer lock first, queue lock second.
   */
  protected Lock lock = new ReentrantLock();

  @Keep
  public PESDKEvents(StateHandler stateHandler) {
    // The length 72 must equal the number of keys put below; adding a key without enlarging all
    // three arrays throws ArrayIndexOutOfBoundsException during construction.
    dirty = new boolean[72];

    directDispatchers = new EventDispatcher[72];
    scheduledDispatchers = new EventDispatcher[72];

    //// AssetConfig
    keyIndices.put("AssetConfig_CONFIG_DIRTY", 0);
    // Every key follows this pattern: one put, then a direct and a scheduled dispatcher. The
    // consumer for a queue is a static field of the same type that registerDispatchers tests for
    // that queue, so objects that are instances of ly.img.android.b0.b go into direct queue 0 and
    // have ly.img.android.b0.b.a's a method called on them.
    directDispatchers[0] = new EventDispatcher(stateHandler, dirty, "AssetConfig_CONFIG_DIRTY", ly.img.android.b0.b.a);
    // Likewise, instances of c_2 go into scheduled queue 0, and their pass through c_2.a runs when
    // w.h runs the runnable, not inside a(0).
    scheduledDispatchers[0] = new ScheduledEventDispatcher(stateHandler, dirty, "AssetConfig_CONFIG_DIRTY", c_2.a);

    keyIndices.put("AssetConfig_STATE_REVERTED", 1);
    // AssetConfig takes slots 0 and 1; d() returns 0 for this class or any subclass of it.
    directDispatchers[1] = new EventDispatcher(stateHandler, dirty, "AssetConfig_STATE_REVERTED", d_2.a);
    scheduledDispatchers[1] = new ScheduledEventDispatcher(stateHandler, dirty, "AssetConfig_STATE_REVERTED", e_2.a);

    //// ColorPipetteState
    keyIndices.put("ColorPipetteState_STATE_REVERTED", 2);
    // ColorPipetteState takes slots 2 to 5, and d() returns 2, the first of the block.
    directDispatchers[2] = new EventDispatcher(stateHandler, dirty, "ColorPipetteState_STATE_REVERTED", b2.l0);
    scheduledDispatchers[2] = new ScheduledEventDispatcher(stateHandler, dirty, "ColorPipetteState_STATE_REVERTED", c2.m0);

    keyIndices.put("ColorPipetteState_POSITION", 3);
    directDispatchers[3] = new EventDispatcher(stateHandler, dirty, "ColorPipetteState_POSITION", x1.i0);
    scheduledDispatchers[3] = new ScheduledEventDispatcher(stateHandler, dirty, "ColorPipetteState_POSITION", y1.j0);

    keyIndices.put("ColorPipetteState_COLOR", 4);
    directDispatchers[4] = new EventDispatcher(stateHandler, dirty, "ColorPipetteState_COLOR", v1.a);
    scheduledDispatchers[4] = new ScheduledEventDispatcher(stateHandler, dirty, "ColorPipetteState_COLOR", w1.h0);

    keyIndices.put("ColorPipetteState_SMOOTH_COLOR", 5);
    directDispatchers[5] = new EventDispatcher(stateHandler, dirty, "ColorPipetteState_SMOOTH_COLOR", z1.a);
    scheduledDispatchers[5] = new ScheduledEventDispatcher(stateHandler, dirty, "ColorPipetteState_SMOOTH_COLOR", a2.k0);

    //// EditorLoadSettings
    keyIndices.put("EditorLoadSettings_STATE_REVERTED", 6);
    // EditorLoadSettings takes slots 6 to 10; d() returns 6.
    directDispatchers[6] = new EventDispatcher(stateHandler, dirty, "EditorLoadSettings_STATE_REVERTED", l2.q0);
    scheduledDispatchers[6] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorLoadSettings_STATE_REVERTED", m2.r0);

    keyIndices.put("EditorLoadSettings_SOURCE_IMAGE", 7);
    directDispatchers[7] = new EventDispatcher(stateHandler, dirty, "EditorLoadSettings_SOURCE_IMAGE", h2.n0);
    scheduledDispatchers[7] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorLoadSettings_SOURCE_IMAGE", k2.a);

    keyIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
    directDispatchers[8] = new EventDispatcher(stateHandler, dirty, "EditorLoadSettings_SOURCE_IMAGE_INFO", i2.o0);
    scheduledDispatchers[8] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorLoadSettings_SOURCE_IMAGE_INFO", j2.p0);

    keyIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
    directDispatchers[9] = new EventDispatcher(stateHandler, dirty, "EditorLoadSettings_PREVIEW_IMAGE_READY", f2.a);
    scheduledDispatchers[9] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorLoadSettings_PREVIEW_IMAGE_READY", g2.a);

    keyIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
    directDispatchers[10] = new EventDispatcher(stateHandler, dirty, "EditorLoadSettings_IMAGE_IS_BROKEN", d2.a);
    scheduledDispatchers[10] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorLoadSettings_IMAGE_IS_BROKEN", e2.a);

    //// EditorSaveSettings
    keyIndices.put("EditorSaveSettings_OUTPUT_PATH", 11);
    // EditorSaveSettings takes slots 11 to 14; d() returns 11.
    directDispatchers[11] = new EventDispatcher(stateHandler, dirty, "EditorSaveSettings_OUTPUT_PATH", r2.a);
    scheduledDispatchers[11] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorSaveSettings_OUTPUT_PATH", s2.a);

    keyIndices.put("EditorSaveSettings_JPEG_QUALITY", 12);
    directDispatchers[12] = new EventDispatcher(stateHandler, dirty, "EditorSaveSettings_JPEG_QUALITY", p2.a);
    scheduledDispatchers[12] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorSaveSettings_JPEG_QUALITY", q2.a);

    keyIndices.put("EditorSaveSettings_CHANGE_SIZE", 13);
    directDispatchers[13] = new EventDispatcher(stateHandler, dirty, "EditorSaveSettings_CHANGE_SIZE", n2.a);
    scheduledDispatchers[13] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorSaveSettings_CHANGE_SIZE", o2.a);

    keyIndices.put("EditorSaveSettings_STATE_REVERTED", 14);
    directDispatchers[14] = new EventDispatcher(stateHandler, dirty, "EditorSaveSettings_STATE_REVERTED", t2.a);
    scheduledDispatchers[14] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorSaveSettings_STATE_REVERTED", u2.a);

    //// EditorShowState
    keyIndices.put("EditorShowState_CHANGE_SIZE", 15);
    // EditorShowState takes slots 15 to 30, the largest block with 16 keys; d() returns 15.
    // Inserting a key inside a block shifts every later slot, and the numbers in d(),
    // registerDispatchers and any caller that stored a slot would then have to move too.
    directDispatchers[15] = new EventDispatcher(stateHandler, dirty, "EditorShowState_CHANGE_SIZE", z2.u0);
    scheduledDispatchers[15] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_CHANGE_SIZE", a3.a);

    keyIndices.put("EditorShowState_IMAGE_RECT", 16);
    directDispatchers[16] = new EventDispatcher(stateHandler, dirty, "EditorShowState_IMAGE_RECT", d3.v0);
    scheduledDispatchers[16] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_IMAGE_RECT", e3.w0);

    keyIndices.put("EditorShowState_EDIT_MODE", 17);
    directDispatchers[17] = new EventDispatcher(stateHandler, dirty, "EditorShowState_EDIT_MODE", b3.a);
    scheduledDispatchers[17] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_EDIT_MODE", c3.a);

    keyIndices.put("EditorShowState_IS_READY", 18);
    directDispatchers[18] = new EventDispatcher(stateHandler, dirty, "EditorShowState_IS_READY", f3.x0);
    scheduledDispatchers[18] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_IS_READY", g3.a);

    keyIndices.put("EditorShowState_CANVAS_MODE", 19);
    directDispatchers[19] = new EventDispatcher(stateHandler, dirty, "EditorShowState_CANVAS_MODE", x2.t0);
    scheduledDispatchers[19] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_CANVAS_MODE", y2.a);

    keyIndices.put("EditorShowState_STAGE_OVERLAP", 20);
    directDispatchers[20] = new EventDispatcher(stateHandler, dirty, "EditorShowState_STAGE_OVERLAP", t3.a);
    scheduledDispatchers[20] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_STAGE_OVERLAP", u3.B0);

    keyIndices.put("EditorShowState_PREVIEW_IS_READY", 21);
    directDispatchers[21] = new EventDispatcher(stateHandler, dirty, "EditorShowState_PREVIEW_IS_READY", p3.a);
    scheduledDispatchers[21] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_PREVIEW_IS_READY", q3.a);

    keyIndices.put("EditorShowState_TRANSFORMATION", 22);
    directDispatchers[22] = new EventDispatcher(stateHandler, dirty, "EditorShowState_TRANSFORMATION", x3.E0);
    scheduledDispatchers[22] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_TRANSFORMATION", y3.F0);

    keyIndices.put("EditorShowState_UI_OVERLAY_INVALID", 23);
    directDispatchers[23] = new EventDispatcher(stateHandler, dirty, "EditorShowState_UI_OVERLAY_INVALID", z3.a);
    scheduledDispatchers[23] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_UI_OVERLAY_INVALID", a4.G0);

    keyIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
    directDispatchers[24] = new EventDispatcher(stateHandler, dirty, "EditorShowState_LAYER_DOUBLE_TAPPED", h3.a);
    scheduledDispatchers[24] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_LAYER_DOUBLE_TAPPED", i3.y0);

    keyIndices.put("EditorShowState_CANCELED_LAYER_EVENT", 25);
    directDispatchers[25] = new EventDispatcher(stateHandler, dirty, "EditorShowState_CANCELED_LAYER_EVENT", v2.s0);
    scheduledDispatchers[25] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_CANCELED_LAYER_EVENT", w2.a);

    keyIndices.put("EditorShowState_PREVIEW_DIRTY", 26);
    directDispatchers[26] = new EventDispatcher(stateHandler, dirty, "EditorShowState_PREVIEW_DIRTY", n3.A0);
    scheduledDispatchers[26] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_PREVIEW_DIRTY", o3.a);

    keyIndices.put("EditorShowState_PREVIEW_RENDERED", 27);
    directDispatchers[27] = new EventDispatcher(stateHandler, dirty, "EditorShowState_PREVIEW_RENDERED", r3.a);
    scheduledDispatchers[27] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_PREVIEW_RENDERED", s3.a);

    keyIndices.put("EditorShowState_LAYER_TOUCH_START", 28);
    directDispatchers[28] = new EventDispatcher(stateHandler, dirty, "EditorShowState_LAYER_TOUCH_START", l3.a);
    scheduledDispatchers[28] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_LAYER_TOUCH_START", m3.a);

    keyIndices.put("EditorShowState_LAYER_TOUCH_END", 29);
    directDispatchers[29] = new EventDispatcher(stateHandler, dirty, "EditorShowState_LAYER_TOUCH_END", j3.z0);
    scheduledDispatchers[29] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_LAYER_TOUCH_END", k3.a);

    keyIndices.put("EditorShowState_STATE_REVERTED", 30);
    directDispatchers[30] = new EventDispatcher(stateHandler, dirty, "EditorShowState_STATE_REVERTED", v3.C0);
    scheduledDispatchers[30] = new ScheduledEventDispatcher(stateHandler, dirty, "EditorShowState_STATE_REVERTED", w3.D0);

    //// HistoryState
    keyIndices.put("HistoryState_UNDO", 31);
    // HistoryState takes slots 31 to 36; d() returns 31.
    directDispatchers[31] = new EventDispatcher(stateHandler, dirty, "HistoryState_UNDO", j5.a);
    scheduledDispatchers[31] = new ScheduledEventDispatcher(stateHandler, dirty, "HistoryState_UNDO", k5.d1);

    keyIndices.put("HistoryState_REDO", 32);
    directDispatchers[32] = new EventDispatcher(stateHandler, dirty, "HistoryState_REDO", f5.a);
    scheduledDispatchers[32] = new ScheduledEventDispatcher(stateHandler, dirty, "HistoryState_REDO", g5.a1);

    keyIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 33);
    directDispatchers[33] = new EventDispatcher(stateHandler, dirty, "HistoryState_HISTORY_LEVEL_LIST_CREATED", d5.a);
    scheduledDispatchers[33] = new ScheduledEventDispatcher(stateHandler, dirty, "HistoryState_HISTORY_LEVEL_LIST_CREATED", e5.a);

    keyIndices.put("HistoryState_CURRENT_STATE_UPDATED", 34);
    directDispatchers[34] = new EventDispatcher(stateHandler, dirty, "HistoryState_CURRENT_STATE_UPDATED", z4.a);
    scheduledDispatchers[34] = new ScheduledEventDispatcher(stateHandler, dirty, "HistoryState_CURRENT_STATE_UPDATED", a5.a);

    keyIndices.put("HistoryState_HISTORY_CREATED", 35);
    directDispatchers[35] = new EventDispatcher(stateHandler, dirty, "HistoryState_HISTORY_CREATED", b5.Y0);
    scheduledDispatchers[35] = new ScheduledEventDispatcher(stateHandler, dirty, "HistoryState_HISTORY_CREATED", c5.Z0);

    keyIndices.put("HistoryState_STATE_REVERTED", 36);
    directDispatchers[36] = new EventDispatcher(stateHandler, dirty, "HistoryState_STATE_REVERTED", h5.b1);
    scheduledDispatchers[36] = new ScheduledEventDispatcher(stateHandler, dirty, "HistoryState_STATE_REVERTED", i5.c1);

    //// ImageStickerLayerSettings
    keyIndices.put("ImageStickerLayerSettings_STATE_REVERTED", 37);
    // ImageStickerLayerSettings takes slots 37 to 46; d() returns 37.
    directDispatchers[37] = new EventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_STATE_REVERTED", b6.g1);
    scheduledDispatchers[37] = new ScheduledEventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_STATE_REVERTED", c6.a);

    keyIndices.put("ImageStickerLayerSettings_CONFIG", 38);
    directDispatchers[38] = new EventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_CONFIG", n5.e1);
    scheduledDispatchers[38] = new ScheduledEventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_CONFIG", o5.a);

    keyIndices.put("ImageStickerLayerSettings_POSITION", 39);
    directDispatchers[39] = new EventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_POSITION", z5.a);
    scheduledDispatchers[39] = new ScheduledEventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_POSITION", a6.a);

    keyIndices.put("ImageStickerLayerSettings_EDIT_MODE", 40);
    directDispatchers[40] = new EventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_EDIT_MODE", p5.a);
    scheduledDispatchers[40] = new ScheduledEventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_EDIT_MODE", q5.a);

    keyIndices.put("ImageStickerLayerSettings_INK_COLOR", 41);
    directDispatchers[41] = new EventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_INK_COLOR", v5.f1);
    scheduledDispatchers[41] = new ScheduledEventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_INK_COLOR", w5.a);

    keyIndices.put("ImageStickerLayerSettings_TINT_COLOR", 42);
    directDispatchers[42] = new EventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_TINT_COLOR", d6.h1);
    scheduledDispatchers[42] = new ScheduledEventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_TINT_COLOR", e6.a);

    keyIndices.put("ImageStickerLayerSettings_COLOR_FILTER", 43);
    directDispatchers[43] = new EventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_COLOR_FILTER", l5.a);
    scheduledDispatchers[43] = new ScheduledEventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_COLOR_FILTER", m5.a);

    keyIndices.put("ImageStickerLayerSettings_FLIP_VERTICAL", 44);
    directDispatchers[44] = new EventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_FLIP_VERTICAL", t5.a);
    scheduledDispatchers[44] = new ScheduledEventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_FLIP_VERTICAL", u5.a);

    keyIndices.put("ImageStickerLayerSettings_FLIP_HORIZONTAL", 45);
    directDispatchers[45] = new EventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_FLIP_HORIZONTAL", r5.a);
    scheduledDispatchers[45] = new ScheduledEventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_FLIP_HORIZONTAL", s5.a);

    keyIndices.put("ImageStickerLayerSettings_PLACEMENT_INVALID", 46);
    directDispatchers[46] = new EventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_PLACEMENT_INVALID", x5.a);
    scheduledDispatchers[46] = new ScheduledEventDispatcher(stateHandler, dirty, "ImageStickerLayerSettings_PLACEMENT_INVALID", y5.a);

    //// LayerListSettings
    keyIndices.put("LayerListSettings_STATE_REVERTED", 47);
    // LayerListSettings takes slots 47 to 55; d() returns 47.
    directDispatchers[47] = new EventDispatcher(stateHandler, dirty, "LayerListSettings_STATE_REVERTED", v6.m1);
    scheduledDispatchers[47] = new ScheduledEventDispatcher(stateHandler, dirty, "LayerListSettings_STATE_REVERTED", w6.a);

    keyIndices.put("LayerListSettings_ADD_LAYER", 48);
    directDispatchers[48] = new EventDispatcher(stateHandler, dirty, "LayerListSettings_ADD_LAYER", h6.a);
    scheduledDispatchers[48] = new ScheduledEventDispatcher(stateHandler, dirty, "LayerListSettings_ADD_LAYER", i6.a);

    keyIndices.put("LayerListSettings_LAYER_LIST", 49);
    directDispatchers[49] = new EventDispatcher(stateHandler, dirty, "LayerListSettings_LAYER_LIST", n6.j1);
    scheduledDispatchers[49] = new ScheduledEventDispatcher(stateHandler, dirty, "LayerListSettings_LAYER_LIST", o6.a);

    keyIndices.put("LayerListSettings_REMOVE_LAYER", 50);
    directDispatchers[50] = new EventDispatcher(stateHandler, dirty, "LayerListSettings_REMOVE_LAYER", r6.a);
    scheduledDispatchers[50] = new ScheduledEventDispatcher(stateHandler, dirty, "LayerListSettings_REMOVE_LAYER", s6.a);

    keyIndices.put("LayerListSettings_ACTIVE_LAYER", 51);
    directDispatchers[51] = new EventDispatcher(stateHandler, dirty, "LayerListSettings_ACTIVE_LAYER", f6.a);
    scheduledDispatchers[51] = new ScheduledEventDispatcher(stateHandler, dirty, "LayerListSettings_ACTIVE_LAYER", g6.a);

    keyIndices.put("LayerListSettings_SELECTED_LAYER", 52);
    directDispatchers[52] = new EventDispatcher(stateHandler, dirty, "LayerListSettings_SELECTED_LAYER", t6.a);
    scheduledDispatchers[52] = new ScheduledEventDispatcher(stateHandler, dirty, "LayerListSettings_SELECTED_LAYER", u6.l1);

    keyIndices.put("LayerListSettings_BACKGROUND_COLOR", 53);
    directDispatchers[53] = new EventDispatcher(stateHandler, dirty, "LayerListSettings_BACKGROUND_COLOR", j6.i1);
    scheduledDispatchers[53] = new ScheduledEventDispatcher(stateHandler, dirty, "LayerListSettings_BACKGROUND_COLOR", k6.a);

    keyIndices.put("LayerListSettings_BRING_TO_FRONT", 54);
    directDispatchers[54] = new EventDispatcher(stateHandler, dirty, "LayerListSettings_BRING_TO_FRONT", l6.a);
    scheduledDispatchers[54] = new ScheduledEventDispatcher(stateHandler, dirty, "LayerListSettings_BRING_TO_FRONT", m6.a);

    keyIndices.put("LayerListSettings_PREVIEW_DIRTY", 55);
    directDispatchers[55] = new EventDispatcher(stateHandler, dirty, "LayerListSettings_PREVIEW_DIRTY", p6.k1);
    scheduledDispatchers[55] = new ScheduledEventDispatcher(stateHandler, dirty, "LayerListSettings_PREVIEW_DIRTY", q6.a);

    //// ProgressState
    keyIndices.put("ProgressState_PREVIEW_BUSY", 56);
    // ProgressState takes slots 56 to 61; d() returns 56.
    directDispatchers[56] = new EventDispatcher(stateHandler, dirty, "ProgressState_PREVIEW_BUSY", r7.a);
    scheduledDispatchers[56] = new ScheduledEventDispatcher(stateHandler, dirty, "ProgressState_PREVIEW_BUSY", s7.a);

    keyIndices.put("ProgressState_PREVIEW_IDLE", 57);
    directDispatchers[57] = new EventDispatcher(stateHandler, dirty, "ProgressState_PREVIEW_IDLE", t7.a);
    scheduledDispatchers[57] = new ScheduledEventDispatcher(stateHandler, dirty, "ProgressState_PREVIEW_IDLE", u7.a);

    keyIndices.put("ProgressState_EXPORT_START", 58);
    directDispatchers[58] = new EventDispatcher(stateHandler, dirty, "ProgressState_EXPORT_START", p7.a);
    scheduledDispatchers[58] = new ScheduledEventDispatcher(stateHandler, dirty, "ProgressState_EXPORT_START", q7.r1);

    keyIndices.put("ProgressState_EXPORT_FINISH", 59);
    directDispatchers[59] = new EventDispatcher(stateHandler, dirty, "ProgressState_EXPORT_FINISH", l7.a);
    scheduledDispatchers[59] = new ScheduledEventDispatcher(stateHandler, dirty, "ProgressState_EXPORT_FINISH", m7.p1);

    keyIndices.put("ProgressState_EXPORT_PROGRESS", 60);
    directDispatchers[60] = new EventDispatcher(stateHandler, dirty, "ProgressState_EXPORT_PROGRESS", n7.a);
    scheduledDispatchers[60] = new ScheduledEventDispatcher(stateHandler, dirty, "ProgressState_EXPORT_PROGRESS", o7.q1);

    keyIndices.put("ProgressState_STATE_REVERTED", 61);
    directDispatchers[61] = new EventDispatcher(stateHandler, dirty, "ProgressState_STATE_REVERTED", v7.a);
    scheduledDispatchers[61] = new ScheduledEventDispatcher(stateHandler, dirty, "ProgressState_STATE_REVERTED", w7.s1);

    //// TransformSettings
    keyIndices.put("TransformSettings_STATE_REVERTED", 62);
    // TransformSettings takes slots 62 to 69; d() returns 62.
    directDispatchers[62] = new EventDispatcher(stateHandler, dirty, "TransformSettings_STATE_REVERTED", fa.E1);
    scheduledDispatchers[62] = new ScheduledEventDispatcher(stateHandler, dirty, "TransformSettings_STATE_REVERTED", ga.F1);

    keyIndices.put("TransformSettings_ASPECT", 63);
    directDispatchers[63] = new EventDispatcher(stateHandler, dirty, "TransformSettings_ASPECT", r9.x1);
    scheduledDispatchers[63] = new ScheduledEventDispatcher(stateHandler, dirty, "TransformSettings_ASPECT", s9.y1);

    keyIndices.put("TransformSettings_CROP_RECT", 64);
    directDispatchers[64] = new EventDispatcher(stateHandler, dirty, "TransformSettings_CROP_RECT", t9.z1);
    scheduledDispatchers[64] = new ScheduledEventDispatcher(stateHandler, dirty, "TransformSettings_CROP_RECT", u9.a);

    keyIndices.put("TransformSettings_ROTATION", 65);
    directDispatchers[65] = new EventDispatcher(stateHandler, dirty, "TransformSettings_ROTATION", da.a);
    scheduledDispatchers[65] = new ScheduledEventDispatcher(stateHandler, dirty, "TransformSettings_ROTATION", ea.D1);

    keyIndices.put("TransformSettings_ORIENTATION", 66);
    directDispatchers[66] = new EventDispatcher(stateHandler, dirty, "TransformSettings_ORIENTATION", z9.a);
    scheduledDispatchers[66] = new ScheduledEventDispatcher(stateHandler, dirty, "TransformSettings_ORIENTATION", aa.a);

    keyIndices.put("TransformSettings_ORIENTATION_OFFSET", 67);
    directDispatchers[67] = new EventDispatcher(stateHandler, dirty, "TransformSettings_ORIENTATION_OFFSET", ba.a);
    scheduledDispatchers[67] = new ScheduledEventDispatcher(stateHandler, dirty, "TransformSettings_ORIENTATION_OFFSET", ca.a);

    keyIndices.put("TransformSettings_HORIZONTAL_FLIP", 68);
    directDispatchers[68] = new EventDispatcher(stateHandler, dirty, "TransformSettings_HORIZONTAL_FLIP", x9.B1);
    scheduledDispatchers[68] = new ScheduledEventDispatcher(stateHandler, dirty, "TransformSettings_HORIZONTAL_FLIP", y9.C1);

    keyIndices.put("TransformSettings_CROP_RECT_TRANSLATE", 69);
    directDispatchers[69] = new EventDispatcher(stateHandler, dirty, "TransformSettings_CROP_RECT_TRANSLATE", v9.A1);
    scheduledDispatchers[69] = new ScheduledEventDispatcher(stateHandler, dirty, "TransformSettings_CROP_RECT_TRANSLATE", w9.a);

    //// UiConfigTheme
    keyIndices.put("UiConfigTheme_CONFIG_DIRTY", 70);
    // UiConfigTheme takes slots 70 and 71; d() returns 70.
    directDispatchers[70] = new EventDispatcher(stateHandler, dirty, "UiConfigTheme_CONFIG_DIRTY", xb.a);
    scheduledDispatchers[70] = new ScheduledEventDispatcher(stateHandler, dirty, "UiConfigTheme_CONFIG_DIRTY", yb.a);

    keyIndices.put("UiConfigTheme_STATE_REVERTED", 71);
    // Slot 71 fills the last entry of the 72-long arrays, so a new key needs the sizes at the top
    // raised as well.
    directDispatchers[71] = new EventDispatcher(stateHandler, dirty, "UiConfigTheme_STATE_REVERTED", zb.a);
    scheduledDispatchers[71] = new ScheduledEventDispatcher(stateHandler, dirty, "UiConfigTheme_STATE_REVERTED", ac.a);
  }

  /**
   * An instance built here has an empty keyIndices, and dirty and both dispatcher arrays stay
   * null; only keyIndices, lock and instances are set, so the keyed methods depend on the
   * StateHandler constructor.
   */
  @Keep
  public PESDKEvents() {}

  /**
   * One flag per key, set to true by a(). The array object is shared with every dispatcher and,
   * through y0 in enqueue, with every registered object, so all of them read the same flags;
   * nothing in this class resets a flag.
   */
  private boolean[] dirty;

  /**
   * Slot k runs its queue inside a(k), on the thread that called a(k).
   */
  private EventDispatcher[] directDispatchers;
  /**
   * Slot k holds a ScheduledEventDispatcher, typed as the base class so a() can call dispatch on
   * both arrays the same way; its pass runs later, when w.h runs its runnable.
   */
  private EventDispatcher[] scheduledDispatchers;

  /**
   * Holds the objects registered for one key and, on each pass, calls the key's consumer once for
   * every queued object.
   */
  protected static class EventDispatcher {
    /**
     * Makes enqueue wait while a pass walks pending, so an object added from another thread is not
     * inserted in the middle of the loop; as a ReentrantLock it can be taken again by the thread
     * that already holds it.
     */
    protected final Lock lock = new ReentrantLock();

    protected StateHandler stateHandler;
    protected boolean[] dirty;
    /**
     * Static field passed in by PESDKEvents' constructor; its a method receives each queued object
     * on every pass.
     */
    protected ly.img.android.e0.b.d.a consumer;
    /**
     * Only enqueue adds to this collection and nothing in this class removes from it, so an object
     * stays queued for this key as long as the dispatcher lives.
     */
    protected ly.img.android.e0.e.c_2<ly.img.android.e0.b.d.b> pending;

    /**
     * The handler and dirty array stored here are the ones enqueue hands to each object through
     * y0.
     */
    public EventDispatcher(StateHandler handler, boolean[] dirty, String name, ly.img.android.e0.b.d.a
        consumer) {
      this.stateHandler = handler;
      this.consumer = consumer;
      this.dirty = dirty;

      this.pending = new ly.img.android.e0.e.c_2<ly.img.android.e0.b.d.b>() {};
    }

    public void enqueue(ly.img.android.e0.b.d.b dispatcher) {
      // y0 gets the handler and the shared flag array before the object is added, and outside the
      // lock, so any pass that reaches the object finds these already handed over. An object that
      // matches several types in registerDispatchers receives y0 once for each queue it joins.
      dispatcher.y0(stateHandler, dirty);
      lock.lock();
      pending.add(dispatcher);
      lock.unlock();
    }

    /**
     * Runs on the calling thread: every queued object goes to consumer.a while the lock is held,
     * so enqueue calls from other threads wait until the pass ends. With an empty queue the loop
     * does nothing and the call returns at once.
     */
    public void dispatch() {
      lock.lock();
      for (ly.img.android.e0.b.d.b f : pending) {
        consumer.a(f);
      }
      lock.unlock();
    }
  }


  // Defers dispatching to a posted runnable; requests arriving before it has run are merged into one.
  protected static final class ScheduledEventDispatcher extends EventDispatcher {

    public ScheduledEventDispatcher(StateHandler handler, boolean[] dirty, String name, ly.img.android.e0.b.d.a
        consumer) {
      super(handler, dirty, name, consumer);
    }

    /**
     * True from the call that hands the runnable to w.h until the runnable starts. It is volatile,
     * so the reset made when the runnable runs is seen by the next dispatch call, even one on
     * another thread.
     */
    protected volatile boolean scheduled = false;


    /**
     * A single runnable per dispatcher, reused every time a pass is scheduled; it is the only
     * place where the flag goes back to false.
     */
    w.c_2 dispatchRunnable = new w.c_2() {
      @Override
      public void run() {
        // The flag is cleared before the pass rather than after, so a dispatch() that arrives
        // while the pass runs schedules another pass instead of being dropped.
        scheduled = false;
        // Same loop as the base dispatch, holding the same queue lock, but run whenever w.h runs
        // this runnable rather than inside a().
        lock.lock();
        for (ly.img.android.e0.b.d.b f : pending) {
          consumer.a(f);
        }
        lock.unlock();
      }
    };


    /**
     * synchronized makes the test and the set of the flag one step, so two threads calling at once
     * hand the runnable to w.h only once. Example: three calls to a(20) before the runnable runs
     * give one hand-off and one pass over scheduled queue 20 with u3.B0; a fourth call after the
     * pass has started gives a second hand-off.
     */
    @Override
    public synchronized void dispatch() {
      if (scheduled) {
        return;
      }
      scheduled = true;
      // Only the call that flipped the flag from false to true reaches this hand-off.
      w.h(dispatchRunnable);
    }
  }


  // Returns the index of the first event key of the given state class, or -1 if it has none.
  @Override
  public int d(Class eventClass) {
    // The tests run in this fixed order and the first match wins, so if one listed class were a
    // supertype of another, the subtype would need to come first to get its own block.
    // isAssignableFrom also matches subclasses, e.g. a subclass of TransformSettings gets 62. Each
    // value must be the first slot of that class's block in the constructor.
    if (AssetConfig.class.isAssignableFrom(eventClass))
      return 0;
    if (UiConfigTheme.class.isAssignableFrom(eventClass))
      return 70;
    if (ColorPipetteState.class.isAssignableFrom(eventClass))
      return 2;
    if (EditorShowState.class.isAssignableFrom(eventClass))
      return 15;
    if (EditorLoadSettings.class.isAssignableFrom(eventClass))
      return 6;
    if (EditorSaveSettings.class.isAssignableFrom(eventClass))
      return 11;
    if (LayerListSettings.class.isAssignableFrom(eventClass))
      return 47;
    if (ProgressState.class.isAssignableFrom(eventClass))
      return 56;
    if (TransformSettings.class.isAssignableFrom(eventClass))
      return 62;
    if (HistoryState.class.isAssignableFrom(eventClass))
      return 31;
    if (ImageStickerLayerSettings.class.isAssignableFrom(eventClass))
      return 37;
    // -1 for any class outside these eleven, e.g. Object.class itself.
    return -1;
  }


  /**
   * Independent ifs, not else-if, so an object that is an instance of several tested types joins
   * every matching queue, direct and scheduled alike. An object that matches none joins no queue,
   * yet c() still caches it. c() calls this once for each new dispatcher instance, while holding
   * the outer lock.
   */
  protected void registerDispatchers(ly.img.android.e0.b.d.b dispatcher) {
    // Tests come in pairs per slot, in constructor order 0 to 71: the first of a pair enqueues
    // into slot k's direct dispatcher, the second into its scheduled one.
    if (dispatcher instanceof ly.img.android.b0.b) {
      directDispatchers[0].enqueue(dispatcher);
    }
    if (dispatcher instanceof c_2) {
      scheduledDispatchers[0].enqueue(dispatcher);
    }
    if (dispatcher instanceof d_2) {
      directDispatchers[1].enqueue(dispatcher);
    }
    if (dispatcher instanceof e_2) {
      scheduledDispatchers[1].enqueue(dispatcher);
    }
    // Slots 2 to 5, the ColorPipetteState block; the type tested for a queue is the owner of that
    // queue's consumer field, e.g. b2 here and b2.l0 in the constructor.
    if (dispatcher instanceof b2) {
      directDispatchers[2].enqueue(dispatcher);
    }
    if (dispatcher instanceof c2) {
      scheduledDispatchers[2].enqueue(dispatcher);
    }
    if (dispatcher instanceof x1) {
      directDispatchers[3].enqueue(dispatcher);
    }
    if (dispatcher instanceof y1) {
      scheduledDispatchers[3].enqueue(dispatcher);
    }
    if (dispatcher instanceof v1) {
      directDispatchers[4].enqueue(dispatcher);
    }
    if (dispatcher instanceof w1) {
      scheduledDispatchers[4].enqueue(dispatcher);
    }
    if (dispatcher instanceof z1) {
      directDispatchers[5].enqueue(dispatcher);
    }
    if (dispatcher instanceof a2) {
      scheduledDispatchers[5].enqueue(dispatcher);
    }
    // Slots 6 to 10, the EditorLoadSettings block.
    if (dispatcher instanceof l2) {
      directDispatchers[6].enqueue(dispatcher);
    }
    if (dispatcher instanceof m2) {
      scheduledDispatchers[6].enqueue(dispatcher);
    }
    if (dispatcher instanceof h2) {
      directDispatchers[7].enqueue(dispatcher);
    }
    if (dispatcher instanceof k2) {
      scheduledDispatchers[7].enqueue(dispatcher);
    }
    if (dispatcher instanceof i2) {
      directDispatchers[8].enqueue(dispatcher);
    }
    if (dispatcher instanceof j2) {
      scheduledDispatchers[8].enqueue(dispatcher);
    }
    if (dispatcher instanceof f2) {
      directDispatchers[9].enqueue(dispatcher);
    }
    if (dispatcher instanceof g2) {
      scheduledDispatchers[9].enqueue(dispatcher);
    }
    if (dispatcher instanceof d2) {
      directDispatchers[10].enqueue(dispatcher);
    }
    if (dispatcher instanceof e2) {
      scheduledDispatchers[10].enqueue(dispatcher);
    }
    // Slots 11 to 14, the EditorSaveSettings block.
    if (dispatcher instanceof r2) {
      directDispatchers[11].enqueue(dispatcher);
    }
    if (dispatcher instanceof s2) {
      scheduledDispatchers[11].enqueue(dispatcher);
    }
    if (dispatcher instanceof p2) {
      directDispatchers[12].enqueue(dispatcher);
    }
    if (dispatcher instanceof q2) {
      scheduledDispatchers[12].enqueue(dispatcher);
    }
    if (dispatcher instanceof n2) {
      directDispatchers[13].enqueue(dispatcher);
    }
    if (dispatcher instanceof o2) {
      scheduledDispatchers[13].enqueue(dispatcher);
    }
    if (dispatcher instanceof t2) {
      directDispatchers[14].enqueue(dispatcher);
    }
    if (dispatcher instanceof u2) {
      scheduledDispatchers[14].enqueue(dispatcher);
    }
    // Slots 15 to 30, the EditorShowState block. An object that is an instance of a3 but not of z2
    // joins only scheduled queue 15, so a(15) reaches it only when the scheduled pass runs, not
    // during the immediate one.
    if (dispatcher instanceof z2) {
      directDispatchers[15].enqueue(dispatcher);
    }
    if (dispatcher instanceof a3) {
      scheduledDispatchers[15].enqueue(dispatcher);
    }
    if (dispatcher instanceof d3) {
      directDispatchers[16].enqueue(dispatcher);
    }
    if (dispatcher instanceof e3) {
      scheduledDispatchers[16].enqueue(dispatcher);
    }
    if (dispatcher instanceof b3) {
      directDispatchers[17].enqueue(dispatcher);
    }
    if (dispatcher instanceof c3) {
      scheduledDispatchers[17].enqueue(dispatcher);
    }
    if (dispatcher instanceof f3) {
      directDispatchers[18].enqueue(dispatcher);
    }
    if (dispatcher instanceof g3) {
      scheduledDispatchers[18].enqueue(dispatcher);
    }
    if (dispatcher instanceof x2) {
      directDispatchers[19].enqueue(dispatcher);
    }
    if (dispatcher instanceof y2) {
      scheduledDispatchers[19].enqueue(dispatcher);
    }
    if (dispatcher instanceof t3) {
      directDispatchers[20].enqueue(dispatcher);
    }
    if (dispatcher instanceof u3) {
      scheduledDispatchers[20].enqueue(dispatcher);
    }
    if (dispatcher instanceof p3) {
      directDispatchers[21].enqueue(dispatcher);
    }
    if (dispatcher instanceof q3) {
      scheduledDispatchers[21].enqueue(dispatcher);
    }
    if (dispatcher instanceof x3) {
      directDispatchers[22].enqueue(dispatcher);
    }
    if (dispatcher instanceof y3) {
      scheduledDispatchers[22].enqueue(dispatcher);
    }
    if (dispatcher instanceof z3) {
      directDispatchers[23].enqueue(dispatcher);
    }
    if (dispatcher instanceof a4) {
      scheduledDispatchers[23].enqueue(dispatcher);
    }
    if (dispatcher instanceof h3) {
      directDispatchers[24].enqueue(dispatcher);
    }
    if (dispatcher instanceof i3) {
      scheduledDispatchers[24].enqueue(dispatcher);
    }
    if (dispatcher instanceof v2) {
      directDispatchers[25].enqueue(dispatcher);
    }
    if (dispatcher instanceof w2) {
      scheduledDispatchers[25].enqueue(dispatcher);
    }
    if (dispatcher instanceof n3) {
      directDispatchers[26].enqueue(dispatcher);
    }
    if (dispatcher instanceof o3) {
      scheduledDispatchers[26].enqueue(dispatcher);
    }
    if (dispatcher instanceof r3) {
      directDispatchers[27].enqueue(dispatcher);
    }
    if (dispatcher instanceof s3) {
      scheduledDispatchers[27].enqueue(dispatcher);
    }
    if (dispatcher instanceof l3) {
      directDispatchers[28].enqueue(dispatcher);
    }
    if (dispatcher instanceof m3) {
      scheduledDispatchers[28].enqueue(dispatcher);
    }
    if (dispatcher instanceof j3) {
      directDispatchers[29].enqueue(dispatcher);
    }
    if (dispatcher instanceof k3) {
      scheduledDispatchers[29].enqueue(dispatcher);
    }
    if (dispatcher instanceof v3) {
      directDispatchers[30].enqueue(dispatcher);
    }
    if (dispatcher instanceof w3) {
      scheduledDispatchers[30].enqueue(dispatcher);
    }
    // Slots 31 to 36, the HistoryState block.
    if (dispatcher instanceof j5) {
      directDispatchers[31].enqueue(dispatcher);
    }
    if (dispatcher instanceof k5) {
      scheduledDispatchers[31].enqueue(dispatcher);
    }
    if (dispatcher instanceof f5) {
      directDispatchers[32].enqueue(dispatcher);
    }
    if (dispatcher instanceof g5) {
      scheduledDispatchers[32].enqueue(dispatcher);
    }
    if (dispatcher instanceof d5) {
      directDispatchers[33].enqueue(dispatcher);
    }
    if (dispatcher instanceof e5) {
      scheduledDispatchers[33].enqueue(dispatcher);
    }
    if (dispatcher instanceof z4) {
      directDispatchers[34].enqueue(dispatcher);
    }
    if (dispatcher instanceof a5) {
      scheduledDispatchers[34].enqueue(dispatcher);
    }
    if (dispatcher instanceof b5) {
      directDispatchers[35].enqueue(dispatcher);
    }
    if (dispatcher instanceof c5) {
      scheduledDispatchers[35].enqueue(dispatcher);
    }
    if (dispatcher instanceof h5) {
      directDispatchers[36].enqueue(dispatcher);
    }
    if (dispatcher instanceof i5) {
      scheduledDispatchers[36].enqueue(dispatcher);
    }
    // Slots 37 to 46, the ImageStickerLayerSettings block.
    if (dispatcher instanceof b6) {
      directDispatchers[37].enqueue(dispatcher);
    }
    if (dispatcher instanceof c6) {
      scheduledDispatchers[37].enqueue(dispatcher);
    }
    if (dispatcher instanceof n5) {
      directDispatchers[38].enqueue(dispatcher);
    }
    if (dispatcher instanceof o5) {
      scheduledDispatchers[38].enqueue(dispatcher);
    }
    if (dispatcher instanceof z5) {
      directDispatchers[39].enqueue(dispatcher);
    }
    if (dispatcher instanceof a6) {
      scheduledDispatchers[39].enqueue(dispatcher);
    }
    if (dispatcher instanceof p5) {
      directDispatchers[40].enqueue(dispatcher);
    }
    if (dispatcher instanceof q5) {
      scheduledDispatchers[40].enqueue(dispatcher);
    }
    if (dispatcher instanceof v5) {
      directDispatchers[41].enqueue(dispatcher);
    }
    if (dispatcher instanceof w5) {
      scheduledDispatchers[41].enqueue(dispatcher);
    }
    if (dispatcher instanceof d6) {
      directDispatchers[42].enqueue(dispatcher);
    }
    if (dispatcher instanceof e6) {
      scheduledDispatchers[42].enqueue(dispatcher);
    }
    if (dispatcher instanceof l5) {
      directDispatchers[43].enqueue(dispatcher);
    }
    if (dispatcher instanceof m5) {
      scheduledDispatchers[43].enqueue(dispatcher);
    }
    if (dispatcher instanceof t5) {
      directDispatchers[44].enqueue(dispatcher);
    }
    if (dispatcher instanceof u5) {
      scheduledDispatchers[44].enqueue(dispatcher);
    }
    if (dispatcher instanceof r5) {
      directDispatchers[45].enqueue(dispatcher);
    }
    if (dispatcher instanceof s5) {
      scheduledDispatchers[45].enqueue(dispatcher);
    }
    if (dispatcher instanceof x5) {
      directDispatchers[46].enqueue(dispatcher);
    }
    if (dispatcher instanceof y5) {
      scheduledDispatchers[46].enqueue(dispatcher);
    }
    // Slots 47 to 55, the LayerListSettings block.
    if (dispatcher instanceof v6) {
      directDispatchers[47].enqueue(dispatcher);
    }
    if (dispatcher instanceof w6) {
      scheduledDispatchers[47].enqueue(dispatcher);
    }
    if (dispatcher instanceof h6) {
      directDispatchers[48].enqueue(dispatcher);
    }
    if (dispatcher instanceof i6) {
      scheduledDispatchers[48].enqueue(dispatcher);
    }
    if (dispatcher instanceof n6) {
      directDispatchers[49].enqueue(dispatcher);
    }
    if (dispatcher instanceof o6) {
      scheduledDispatchers[49].enqueue(dispatcher);
    }
    if (dispatcher instanceof r6) {
      directDispatchers[50].enqueue(dispatcher);
    }
    if (dispatcher instanceof s6) {
      scheduledDispatchers[50].enqueue(dispatcher);
    }
    if (dispatcher instanceof f6) {
      directDispatchers[51].enqueue(dispatcher);
    }
    if (dispatcher instanceof g6) {
      scheduledDispatchers[51].enqueue(dispatcher);
    }
    if (dispatcher instanceof t6) {
      directDispatchers[52].enqueue(dispatcher);
    }
    if (dispatcher instanceof u6) {
      scheduledDispatchers[52].enqueue(dispatcher);
    }
    if (dispatcher instanceof j6) {
      directDispatchers[53].enqueue(dispatcher);
    }
    if (dispatcher instanceof k6) {
      scheduledDispatchers[53].enqueue(dispatcher);
    }
    if (dispatcher instanceof l6) {
      directDispatchers[54].enqueue(dispatcher);
    }
    if (dispatcher instanceof m6) {
      scheduledDispatchers[54].enqueue(dispatcher);
    }
    if (dispatcher instanceof p6) {
      directDispatchers[55].enqueue(dispatcher);
    }
    if (dispatcher instanceof q6) {
      scheduledDispatchers[55].enqueue(dispatcher);
    }
    // Slots 56 to 61, the ProgressState block.
    if (dispatcher instanceof r7) {
      directDispatchers[56].enqueue(dispatcher);
    }
    if (dispatcher instanceof s7) {
      scheduledDispatchers[56].enqueue(dispatcher);
    }
    if (dispatcher instanceof t7) {
      directDispatchers[57].enqueue(dispatcher);
    }
    if (dispatcher instanceof u7) {
      scheduledDispatchers[57].enqueue(dispatcher);
    }
    if (dispatcher instanceof p7) {
      directDispatchers[58].enqueue(dispatcher);
    }
    if (dispatcher instanceof q7) {
      scheduledDispatchers[58].enqueue(dispatcher);
    }
    if (dispatcher instanceof l7) {
      directDispatchers[59].enqueue(dispatcher);
    }
    if (dispatcher instanceof m7) {
      scheduledDispatchers[59].enqueue(dispatcher);
    }
    if (dispatcher instanceof n7) {
      directDispatchers[60].enqueue(dispatcher);
    }
    if (dispatcher instanceof o7) {
      scheduledDispatchers[60].enqueue(dispatcher);
    }
    if (dispatcher instanceof v7) {
      directDispatchers[61].enqueue(dispatcher);
    }
    if (dispatcher instanceof w7) {
      scheduledDispatchers[61].enqueue(dispatcher);
    }
    // Slots 62 to 69, the TransformSettings block.
    if (dispatcher instanceof fa) {
      directDispatchers[62].enqueue(dispatcher);
    }
    if (dispatcher instanceof ga) {
      scheduledDispatchers[62].enqueue(dispatcher);
    }
    if (dispatcher instanceof r9) {
      directDispatchers[63].enqueue(dispatcher);
    }
    if (dispatcher instanceof s9) {
      scheduledDispatchers[63].enqueue(dispatcher);
    }
    if (dispatcher instanceof t9) {
      directDispatchers[64].enqueue(dispatcher);
    }
    if (dispatcher instanceof u9) {
      scheduledDispatchers[64].enqueue(dispatcher);
    }
    if (dispatcher instanceof da) {
      directDispatchers[65].enqueue(dispatcher);
    }
    if (dispatcher instanceof ea) {
      scheduledDispatchers[65].enqueue(dispatcher);
    }
    if (dispatcher instanceof z9) {
      directDispatchers[66].enqueue(dispatcher);
    }
    if (dispatcher instanceof aa) {
      scheduledDispatchers[66].enqueue(dispatcher);
    }
    if (dispatcher instanceof ba) {
      directDispatchers[67].enqueue(dispatcher);
    }
    if (dispatcher instanceof ca) {
      scheduledDispatchers[67].enqueue(dispatcher);
    }
    if (dispatcher instanceof x9) {
      directDispatchers[68].enqueue(dispatcher);
    }
    if (dispatcher instanceof y9) {
      scheduledDispatchers[68].enqueue(dispatcher);
    }
    if (dispatcher instanceof v9) {
      directDispatchers[69].enqueue(dispatcher);
    }
    if (dispatcher instanceof w9) {
      scheduledDispatchers[69].enqueue(dispatcher);
    }
    // Slots 70 and 71, the UiConfigTheme block.
    if (dispatcher instanceof xb) {
      directDispatchers[70].enqueue(dispatcher);
    }
    if (dispatcher instanceof yb) {
      scheduledDispatchers[70].enqueue(dispatcher);
    }
    if (dispatcher instanceof zb) {
      directDispatchers[71].enqueue(dispatcher);
    }
    // Last test, scheduled slot 71. A new key needs a pair of tests here as well as its entries in
    // the constructor and, if it starts a new state class, a branch in d().
    if (dispatcher instanceof ac) {
      scheduledDispatchers[71].enqueue(dispatcher);
    }
  }

  /**
   * Marks the key, runs its direct queue at once and asks the scheduled dispatcher to hand off its
   * pass. Example: a(64) sets dirty[64], calls t9.z1.a for every object in direct queue 64 before
   * returning, and hands off one pass that later calls u9.a for the objects in scheduled queue 64.
   * A keyID outside 0 to 71 throws ArrayIndexOutOfBoundsException at the flag write, before either
   * dispatch.
   */
  @Override
  public void a(int keyID) {
    // The flag is set before either dispatch, so consumers running in the direct pass already see
    // it set.
    dirty[keyID] = true;
    EventDispatcher primaryEvent = directDispatchers[keyID];
    EventDispatcher secondaryEvent = scheduledDispatchers[keyID];

    // These checks matter only for a slot left empty; the StateHandler constructor fills all 72
    // slots in both arrays.
    if (primaryEvent != null) {
      primaryEvent.dispatch();
    }
    if (secondaryEvent != null) {
      secondaryEvent.dispatch();
    }
  }

  /**
   * The body is empty: a call with any event returns without touching flags, queues or the cache.
   */
  @Override
  public void b(ly.img.android.pesdk.backend.model.state.manager.e_2 event) {

  }

  /**
   * One dispatcher object per dispatcher class, filled by c() under lock and keyed by the class
   * found in a_4; that single object serves every event object mapped to its class.
   */
  private HashMap<Class<?>, ly.img.android.e0.b.d.b> instances = new HashMap<Class<?>, ly.img.android.e0.b.d.b>();

  /**
   * Attaches eventObject to the single dispatcher instance for its class, creating and registering
   * that instance the first time it is needed. The dispatcher class comes from
   * ly.img.android.pesdk.backend.sticker.b.a.a_4, trying the object's class first and then its
   * superclasses.
   */
  @Override
  public void c(Object eventObject) {
    // Unlocked fast path keyed by the object's own class. Entries are stored under the mapped
    // dispatcher class, as put further down shows, so this hits only when the object's class is
    // itself a key of instances; otherwise the locked lookup runs on every call.
    ly.img.android.e0.b.d.b dispatcher = instances.get(eventObject.getClass());
    if (dispatcher == null) {
      lock.lock();
      Class aClass = eventObject.getClass();
      Class eventInstance = ly.img.android.pesdk.backend.sticker.b.a.a_4.get(aClass);

      // Walks up the hierarchy until a_4 yields a class. Example: for an object of class C that
      // extends B, which extends Object, with only B mapped, the first get misses, the loop moves
      // to B and finds it. The walk stops at Object, after that get has been tried, or at null, so
      // an unmapped class ends with eventInstance null.
      while (eventInstance == null) {
        aClass = aClass.getSuperclass();
        eventInstance = ly.img.android.pesdk.backend.sticker.b.a.a_4.get(aClass);
        if (aClass == null || aClass == Object.class) {
          break;
        }
      }

      // No mapping anywhere in the hierarchy: the object is ignored and nothing is cached, so the
      // same walk repeats on the next call with that class.
      if (eventInstance == null) {
        lock.unlock();
        return;
      }
      // An instance for this dispatcher class may already exist, created through another subclass
      // mapped to it; that one is reused. The lock is released before add, so add runs outside it.
      dispatcher = instances.get(eventInstance);
      if (dispatcher != null) {
        lock.unlock();
        dispatcher.add(eventObject);
        return;
      }
      // Reflective creation needs an accessible no-argument constructor on the mapped class; the
      // two checked exceptions are printed rather than thrown.
      try {
        dispatcher = (ly.img.android.e0.b.d.b) eventInstance.newInstance();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
      // Registration comes before caching, and both happen before the lock is released, so no
      // caller can find the instance in instances before it is in its queues and has received y0
      // from each enqueue.
      registerDispatchers(dispatcher);
      instances.put(eventInstance, dispatcher);
      lock.unlock();
    }
    // Both paths that reach this line call add after the outer lock has been released.
    dispatcher.add(eventObject);
  }

  /**
   * Reverse of c(): finds the dispatcher class for eventObject's class or its nearest superclass
   * and detaches the object from the cached instance. The class lookup here uses
   * ly.img.android.b0.a.a, while c() uses a_4, so the detach goes to whatever instance is cached
   * under the class this map yields.
   */
  @Override
  public void e(Object eventObject) {
    Class aClass = eventObject.getClass();
    Class eventInstance = ly.img.android.b0.a.a.get(aClass);

    // Same walk as in c(): stops once a class is found, or at Object or null, leaving
    // eventInstance null when nothing along the hierarchy is mapped.
    while (eventInstance == null) {
      aClass = aClass.getSuperclass();
      eventInstance = ly.img.android.b0.a.a.get(aClass);
      if (aClass == null || aClass == Object.class) {
        break;
      }
    }
    // With no class found, eventInstance is null and HashMap.get(null) returns null, because c()
    // never stores under a null key, so the call ends without effect.
    lock.lock();
    ly.img.android.e0.b.d.b dispatcher = instances.get(eventInstance);
    lock.unlock();
    // Only removes from an instance that c() already created; the instance stays cached and stays
    // in its queues, so its registration with the dispatchers outlives the last object detached
    // from it.
    if (dispatcher != null) {
      dispatcher.remove(eventObject);
    }
  }

  /**
   * Returns the live map, not a copy; its values are the slot numbers a() expects. Example:
   * "HistoryState_UNDO" maps to 31, and a(31) runs direct queue 31 with j5.a.
   */
  @Override
  public HashMap<String, Integer> f() {
    return keyIndices;
  }
}
