/*
 * Routes numbered state events to subscribed handler objects over two kinds of channel. The
 * StateHandler constructor gives each of 68 event names an id in eventIds and builds, for every
 * id, an immediate channel and a deferred channel that share one dirtyFlags array. Registration
 * through c finds a handler class by walking up the object's class hierarchy, creates one shared
 * handler per handler class, subscribes it with attachToChannels by the interfaces it implements,
 * then adds the object to it; e takes objects back out. Firing a(id) sets that id's flag, runs the
 * immediate channel's listeners at once and asks the deferred channel to schedule one coalesced
 * run.
 */
package ly.img.android.pesdk.backend.overlay;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.b0.a2;
import ly.img.android.b0.a3;
import ly.img.android.b0.a4;
import ly.img.android.b0.a5;
import ly.img.android.b0.a7;
import ly.img.android.b0.aa;
import ly.img.android.b0.ac;
import ly.img.android.b0.b2;
import ly.img.android.b0.b3;
import ly.img.android.b0.b5;
import ly.img.android.b0.b7;
import ly.img.android.b0.ba;
import ly.img.android.b0.c2;
import ly.img.android.b0.c3;
import ly.img.android.b0.c5;
import ly.img.android.b0.c7;
import ly.img.android.b0.c_2;
import ly.img.android.b0.ca;
import ly.img.android.b0.d2;
import ly.img.android.b0.d3;
import ly.img.android.b0.d5;
import ly.img.android.b0.d7;
import ly.img.android.b0.d_2;
import ly.img.android.b0.da;
import ly.img.android.b0.e2;
import ly.img.android.b0.e3;
import ly.img.android.b0.e5;
import ly.img.android.b0.e7;
import ly.img.android.b0.ea;
import ly.img.android.b0.f2;
import ly.img.android.b0.f3;
import ly.img.android.b0.f5;
import ly.img.android.b0.f6;
import ly.img.android.b0.f7;
import ly.img.android.b0.fa;
import ly.img.android.b0.g2;
import ly.img.android.b0.g3;
import ly.img.android.b0.g5;
import ly.img.android.b0.g6;
import ly.img.android.b0.g7;
import ly.img.android.b0.ga;
import ly.img.android.b0.h2;
import ly.img.android.b0.h3;
import ly.img.android.b0.h5;
import ly.img.android.b0.h6;
import ly.img.android.b0.h7;
import ly.img.android.b0.i2;
import ly.img.android.b0.i3;
import ly.img.android.b0.i5;
import ly.img.android.b0.i6;
import ly.img.android.b0.i7;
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
import ly.img.android.b0.l6;
import ly.img.android.b0.l7;
import ly.img.android.b0.m2;
import ly.img.android.b0.m3;
import ly.img.android.b0.m6;
import ly.img.android.b0.m7;
import ly.img.android.b0.n2;
import ly.img.android.b0.n3;
import ly.img.android.b0.n6;
import ly.img.android.b0.n7;
import ly.img.android.b0.o2;
import ly.img.android.b0.o3;
import ly.img.android.b0.o6;
import ly.img.android.b0.o7;
import ly.img.android.b0.p2;
import ly.img.android.b0.p3;
import ly.img.android.b0.p6;
import ly.img.android.b0.p7;
import ly.img.android.b0.q2;
import ly.img.android.b0.q3;
import ly.img.android.b0.q6;
import ly.img.android.b0.q7;
import ly.img.android.b0.r2;
import ly.img.android.b0.r3;
import ly.img.android.b0.r6;
import ly.img.android.b0.r7;
import ly.img.android.b0.r9;
import ly.img.android.b0.s2;
import ly.img.android.b0.s3;
import ly.img.android.b0.s6;
import ly.img.android.b0.s7;
import ly.img.android.b0.s9;
import ly.img.android.b0.t2;
import ly.img.android.b0.t3;
import ly.img.android.b0.t6;
import ly.img.android.b0.t7;
import ly.img.android.b0.t9;
import ly.img.android.b0.u2;
import ly.img.android.b0.u3;
import ly.img.android.b0.u6;
import ly.img.android.b0.u7;
import ly.img.android.b0.u9;
import ly.img.android.b0.v1;
import ly.img.android.b0.v2;
import ly.img.android.b0.v3;
import ly.img.android.b0.v6;
import ly.img.android.b0.v7;
import ly.img.android.b0.v9;
import ly.img.android.b0.w1;
import ly.img.android.b0.w2;
import ly.img.android.b0.w3;
import ly.img.android.b0.w6;
import ly.img.android.b0.w7;
import ly.img.android.b0.w9;
import ly.img.android.b0.x1;
import ly.img.android.b0.x2;
import ly.img.android.b0.x3;
import ly.img.android.b0.x6;
import ly.img.android.b0.x9;
import ly.img.android.b0.xb;
import ly.img.android.b0.y1;
import ly.img.android.b0.y2;
import ly.img.android.b0.y3;
import ly.img.android.b0.y6;
import ly.img.android.b0.y9;
import ly.img.android.b0.yb;
import ly.img.android.b0.z1;
import ly.img.android.b0.z2;
import ly.img.android.b0.z3;
import ly.img.android.b0.z4;
import ly.img.android.b0.z6;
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
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.e_2;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * Implements the five-plus-one methods of the state manager interface (a through f). Ids are plain
 * array indexes from 0 to 67. The constructor, attachToChannels and d must agree on them: adding
 * an event means a new eventIds entry, both channel slots, a matching pair of instanceof checks
 * and larger arrays.
 */
public class PESDKEvents implements ly.img.android.pesdk.backend.model.state.manager.a {
  /**
   * Maps each event name to its array index, for example "HistoryState_UNDO" to 31. The field is
   * public and f returns this same instance, so a change made by a caller is seen here too.
   */
  public HashMap<String, Integer> eventIds = new HashMap<String, Integer>();
  /**
   * Cache from class to shared handler. c fills it under two kinds of key, the handler class it
   * resolves and the runtime class of each registered object, so one handler can sit under many
   * keys. The values are the objects that attachToChannels has already subscribed.
   */
  private HashMap<Class<?>, ly.img.android.e0.b.d.b> handlersByClass = new HashMap<Class<?>,
      ly.img.android.e0.b.d.b>();
  /**
   * Guards handlersByClass during the slow path of c and during the lookup in e. Channels carry
   * their own locks, so holding this one does not block dispatching.
   */
  protected Lock lock = new ReentrantLock();
  /**
   * One flag per event id, indexed like eventIds. The same array is passed to all 136 channels
   * and, through y0, to every listener those channels accept. a sets an entry to true, and nothing
   * in this class sets one back to false.
   */
  private boolean[] dirtyFlags;
  /**
   * Immediate channels: dispatch calls every listener on the calling thread before a returns.
   */
  private EventChannel[] eventChannels;

  /**
   * Deferred channels, one per id, parallel to eventChannels: repeated firings collapse into a
   * single pending run of the task.
   */
  private EventChannel[] deferredChannels;

  /**
   * Leaves dirtyFlags, eventChannels and deferredChannels unallocated. a, c and attachToChannels
   * index those arrays, so they depend on the StateHandler constructor having been used.
   */
  @Keep
  public PESDKEvents() {
  }

  /**
   * Fills the three arrays and eventIds slot by slot. Each state class gets one contiguous block
   * of ids, and the id passed to eventIds.put is also the index used for both channels of that
   * event. Every channel of both kinds gets the same stateHandler and the same dirtyFlags array.
   */
  @Keep
  public PESDKEvents(StateHandler stateHandler) {
    // 68 equals the highest id (67) plus one. The three arrays must be at least that long or the
    // highest slots throw ArrayIndexOutOfBoundsException.
    dirtyFlags = new boolean[68];
    eventChannels = new EventChannel[68];
    deferredChannels = new EventChannel[68];
    // Each event follows the same three steps: record the name-to-id entry, place an immediate
    // channel carrying one type's static instance at eventChannels[id], and place a deferred
    // channel carrying a second type's instance at deferredChannels[id]. attachToChannels keys off
    // these same two types for that id.
    eventIds.put("AssetConfig_CONFIG_DIRTY", 0);
    eventChannels[0] = new EventChannel(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY",
        ly.img.android.b0.b.a);
    deferredChannels[0] = new DeferredChannel(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY",
        c_2.a);
    eventIds.put("AssetConfig_STATE_REVERTED", 1);
    eventChannels[1] = new EventChannel(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED",
        d_2.a);
    deferredChannels[1] = new DeferredChannel(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED",
        ly.img.android.b0.e_2.a);
    // ColorPipetteState owns ids 2 to 5. Its block opens with STATE_REVERTED, so d returns 2 for
    // that class.
    eventIds.put("ColorPipetteState_STATE_REVERTED", 2);
    eventChannels[2] = new EventChannel(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED",
        b2.l0);
    deferredChannels[2] = new DeferredChannel(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED",
        c2.m0);
    eventIds.put("ColorPipetteState_POSITION", 3);
    eventChannels[3] = new EventChannel(stateHandler, dirtyFlags, "ColorPipetteState_POSITION",
        x1.i0);
    deferredChannels[3] = new DeferredChannel(stateHandler, dirtyFlags, "ColorPipetteState_POSITION",
        y1.j0);
    eventIds.put("ColorPipetteState_COLOR", 4);
    eventChannels[4] = new EventChannel(stateHandler, dirtyFlags, "ColorPipetteState_COLOR",
        v1.a);
    deferredChannels[4] = new DeferredChannel(stateHandler, dirtyFlags, "ColorPipetteState_COLOR",
        w1.h0);
    eventIds.put("ColorPipetteState_SMOOTH_COLOR", 5);
    eventChannels[5] = new EventChannel(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR",
        z1.a);
    deferredChannels[5] = new DeferredChannel(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR",
        a2.k0);
    // EditorLoadSettings owns ids 6 to 10. d returns 6, which is this block's STATE_REVERTED.
    eventIds.put("EditorLoadSettings_STATE_REVERTED", 6);
    eventChannels[6] = new EventChannel(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED",
        l2.q0);
    deferredChannels[6] = new DeferredChannel(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED",
        m2.r0);
    eventIds.put("EditorLoadSettings_SOURCE_IMAGE", 7);
    eventChannels[7] = new EventChannel(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE",
        h2.n0);
    deferredChannels[7] = new DeferredChannel(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE",
        k2.a);
    eventIds.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
    eventChannels[8] = new EventChannel(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO",
        i2.o0);
    deferredChannels[8] = new DeferredChannel(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO",
        j2.p0);
    eventIds.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
    eventChannels[9] = new EventChannel(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY",
        f2.a);
    deferredChannels[9] = new DeferredChannel(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY",
        g2.a);
    eventIds.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
    eventChannels[10] = new EventChannel(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN",
        d2.a);
    deferredChannels[10] = new DeferredChannel(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN",
        e2.a);
    // EditorSaveSettings owns ids 11 to 14. Its STATE_REVERTED comes last at 14, yet d returns 11,
    // the OUTPUT_PATH id, because d gives the lowest id of the block.
    eventIds.put("EditorSaveSettings_OUTPUT_PATH", 11);
    eventChannels[11] = new EventChannel(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH",
        r2.a);
    deferredChannels[11] = new DeferredChannel(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH",
        s2.a);
    eventIds.put("EditorSaveSettings_JPEG_QUALITY", 12);
    eventChannels[12] = new EventChannel(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY",
        p2.a);
    deferredChannels[12] = new DeferredChannel(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY",
        q2.a);
    eventIds.put("EditorSaveSettings_CHANGE_SIZE", 13);
    eventChannels[13] = new EventChannel(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE",
        n2.a);
    deferredChannels[13] = new DeferredChannel(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE",
        o2.a);
    eventIds.put("EditorSaveSettings_STATE_REVERTED", 14);
    eventChannels[14] = new EventChannel(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED",
        t2.a);
    deferredChannels[14] = new DeferredChannel(stateHandler, dirtyFlags,
        "EditorSaveSettings_STATE_REVERTED", u2.a);
    // EditorShowState owns the largest block, ids 15 to 30, with STATE_REVERTED at 30. d returns
    // 15, the CHANGE_SIZE id.
    eventIds.put("EditorShowState_CHANGE_SIZE", 15);
    eventChannels[15] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE",
        z2.u0);
    deferredChannels[15] = new DeferredChannel(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE",
        a3.a);
    eventIds.put("EditorShowState_IMAGE_RECT", 16);
    eventChannels[16] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT",
        d3.v0);
    deferredChannels[16] = new DeferredChannel(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT",
        e3.w0);
    eventIds.put("EditorShowState_EDIT_MODE", 17);
    eventChannels[17] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE",
        b3.a);
    deferredChannels[17] = new DeferredChannel(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE",
        c3.a);
    eventIds.put("EditorShowState_IS_READY", 18);
    eventChannels[18] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_IS_READY",
        f3.x0);
    deferredChannels[18] = new DeferredChannel(stateHandler, dirtyFlags, "EditorShowState_IS_READY",
        g3.a);
    eventIds.put("EditorShowState_CANVAS_MODE", 19);
    eventChannels[19] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE",
        x2.t0);
    deferredChannels[19] = new DeferredChannel(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE",
        y2.a);
    eventIds.put("EditorShowState_STAGE_OVERLAP", 20);
    eventChannels[20] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP",
        t3.a);
    deferredChannels[20] = new DeferredChannel(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP",
        u3.B0);
    eventIds.put("EditorShowState_PREVIEW_IS_READY", 21);
    eventChannels[21] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY",
        p3.a);
    deferredChannels[21] = new DeferredChannel(stateHandler, dirtyFlags,
        "EditorShowState_PREVIEW_IS_READY", q3.a);
    eventIds.put("EditorShowState_TRANSFORMATION", 22);
    eventChannels[22] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION",
        x3.E0);
    deferredChannels[22] = new DeferredChannel(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION",
        y3.F0);
    eventIds.put("EditorShowState_UI_OVERLAY_INVALID", 23);
    eventChannels[23] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID",
        z3.a);
    deferredChannels[23] = new DeferredChannel(stateHandler, dirtyFlags,
        "EditorShowState_UI_OVERLAY_INVALID", a4.G0);
    eventIds.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
    eventChannels[24] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED",
        h3.a);
    deferredChannels[24] = new DeferredChannel(stateHandler, dirtyFlags,
        "EditorShowState_LAYER_DOUBLE_TAPPED", i3.y0);
    eventIds.put("EditorShowState_CANCELED_LAYER_EVENT", 25);
    eventChannels[25] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT",
        v2.s0);
    deferredChannels[25] = new DeferredChannel(stateHandler, dirtyFlags,
        "EditorShowState_CANCELED_LAYER_EVENT", w2.a);
    eventIds.put("EditorShowState_PREVIEW_DIRTY", 26);
    eventChannels[26] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY",
        n3.A0);
    deferredChannels[26] = new DeferredChannel(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY",
        o3.a);
    eventIds.put("EditorShowState_PREVIEW_RENDERED", 27);
    eventChannels[27] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED",
        r3.a);
    deferredChannels[27] = new DeferredChannel(stateHandler, dirtyFlags,
        "EditorShowState_PREVIEW_RENDERED", s3.a);
    eventIds.put("EditorShowState_LAYER_TOUCH_START", 28);
    eventChannels[28] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START",
        l3.a);
    deferredChannels[28] = new DeferredChannel(stateHandler, dirtyFlags,
        "EditorShowState_LAYER_TOUCH_START", m3.a);
    eventIds.put("EditorShowState_LAYER_TOUCH_END", 29);
    eventChannels[29] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END",
        j3.z0);
    deferredChannels[29] = new DeferredChannel(stateHandler, dirtyFlags,
        "EditorShowState_LAYER_TOUCH_END", k3.a);
    eventIds.put("EditorShowState_STATE_REVERTED", 30);
    eventChannels[30] = new EventChannel(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED",
        v3.C0);
    deferredChannels[30] = new DeferredChannel(stateHandler, dirtyFlags,
        "EditorShowState_STATE_REVERTED", w3.D0);
    // HistoryState owns ids 31 to 36. d returns 31 (UNDO), not its STATE_REVERTED at 36.
    eventIds.put("HistoryState_UNDO", 31);
    eventChannels[31] = new EventChannel(stateHandler, dirtyFlags, "HistoryState_UNDO",
        j5.a);
    deferredChannels[31] = new DeferredChannel(stateHandler, dirtyFlags, "HistoryState_UNDO",
        k5.d1);
    eventIds.put("HistoryState_REDO", 32);
    eventChannels[32] = new EventChannel(stateHandler, dirtyFlags, "HistoryState_REDO",
        f5.a);
    deferredChannels[32] = new DeferredChannel(stateHandler, dirtyFlags, "HistoryState_REDO",
        g5.a1);
    eventIds.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 33);
    eventChannels[33] = new EventChannel(stateHandler, dirtyFlags,
        "HistoryState_HISTORY_LEVEL_LIST_CREATED", d5.a);
    deferredChannels[33] = new DeferredChannel(stateHandler, dirtyFlags,
        "HistoryState_HISTORY_LEVEL_LIST_CREATED", e5.a);
    eventIds.put("HistoryState_CURRENT_STATE_UPDATED", 34);
    eventChannels[34] = new EventChannel(stateHandler, dirtyFlags,
        "HistoryState_CURRENT_STATE_UPDATED", z4.a);
    deferredChannels[34] = new DeferredChannel(stateHandler, dirtyFlags,
        "HistoryState_CURRENT_STATE_UPDATED", a5.a);
    eventIds.put("HistoryState_HISTORY_CREATED", 35);
    eventChannels[35] = new EventChannel(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED",
        b5.Y0);
    deferredChannels[35] = new DeferredChannel(stateHandler, dirtyFlags,
        "HistoryState_HISTORY_CREATED", c5.Z0);
    eventIds.put("HistoryState_STATE_REVERTED", 36);
    eventChannels[36] = new EventChannel(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED",
        h5.b1);
    deferredChannels[36] = new DeferredChannel(stateHandler, dirtyFlags,
        "HistoryState_STATE_REVERTED", i5.c1);
    // LayerListSettings owns ids 37 to 45, starting with STATE_REVERTED, which is what d returns.
    eventIds.put("LayerListSettings_STATE_REVERTED", 37);
    eventChannels[37] = new EventChannel(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED",
        v6.m1);
    deferredChannels[37] = new DeferredChannel(stateHandler, dirtyFlags,
        "LayerListSettings_STATE_REVERTED", w6.a);
    eventIds.put("LayerListSettings_ADD_LAYER", 38);
    eventChannels[38] = new EventChannel(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER",
        h6.a);
    deferredChannels[38] = new DeferredChannel(stateHandler, dirtyFlags,
        "LayerListSettings_ADD_LAYER", i6.a);
    eventIds.put("LayerListSettings_LAYER_LIST", 39);
    eventChannels[39] = new EventChannel(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST",
        n6.j1);
    deferredChannels[39] = new DeferredChannel(stateHandler, dirtyFlags,
        "LayerListSettings_LAYER_LIST", o6.a);
    eventIds.put("LayerListSettings_REMOVE_LAYER", 40);
    eventChannels[40] = new EventChannel(stateHandler, dirtyFlags,
        "LayerListSettings_REMOVE_LAYER", r6.a);
    deferredChannels[40] = new DeferredChannel(stateHandler, dirtyFlags,
        "LayerListSettings_REMOVE_LAYER", s6.a);
    eventIds.put("LayerListSettings_ACTIVE_LAYER", 41);
    eventChannels[41] = new EventChannel(stateHandler, dirtyFlags,
        "LayerListSettings_ACTIVE_LAYER", f6.a);
    deferredChannels[41] = new DeferredChannel(stateHandler, dirtyFlags,
        "LayerListSettings_ACTIVE_LAYER", g6.a);
    eventIds.put("LayerListSettings_SELECTED_LAYER", 42);
    eventChannels[42] = new EventChannel(stateHandler, dirtyFlags,
        "LayerListSettings_SELECTED_LAYER", t6.a);
    deferredChannels[42] = new DeferredChannel(stateHandler, dirtyFlags,
        "LayerListSettings_SELECTED_LAYER", u6.l1);
    eventIds.put("LayerListSettings_BACKGROUND_COLOR", 43);
    eventChannels[43] = new EventChannel(stateHandler, dirtyFlags,
        "LayerListSettings_BACKGROUND_COLOR", j6.i1);
    deferredChannels[43] = new DeferredChannel(stateHandler, dirtyFlags,
        "LayerListSettings_BACKGROUND_COLOR", k6.a);
    eventIds.put("LayerListSettings_BRING_TO_FRONT", 44);
    eventChannels[44] = new EventChannel(stateHandler, dirtyFlags,
        "LayerListSettings_BRING_TO_FRONT", l6.a);
    deferredChannels[44] = new DeferredChannel(stateHandler, dirtyFlags,
        "LayerListSettings_BRING_TO_FRONT", m6.a);
    eventIds.put("LayerListSettings_PREVIEW_DIRTY", 45);
    eventChannels[45] = new EventChannel(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY",
        p6.k1);
    deferredChannels[45] = new DeferredChannel(stateHandler, dirtyFlags,
        "LayerListSettings_PREVIEW_DIRTY", q6.a);
    // OverlaySettings owns ids 46 to 51, starting with STATE_REVERTED at 46.
    eventIds.put("OverlaySettings_STATE_REVERTED", 46);
    eventChannels[46] = new EventChannel(stateHandler, dirtyFlags, "OverlaySettings_STATE_REVERTED",
        h7.a);
    deferredChannels[46] = new DeferredChannel(stateHandler, dirtyFlags,
        "OverlaySettings_STATE_REVERTED", i7.o1);
    eventIds.put("OverlaySettings_BACKDROP", 47);
    eventChannels[47] = new EventChannel(stateHandler, dirtyFlags, "OverlaySettings_BACKDROP",
        x6.a);
    deferredChannels[47] = new DeferredChannel(stateHandler, dirtyFlags, "OverlaySettings_BACKDROP",
        y6.a);
    eventIds.put("OverlaySettings_BLEND_MODE", 48);
    eventChannels[48] = new EventChannel(stateHandler, dirtyFlags, "OverlaySettings_BLEND_MODE",
        z6.a);
    deferredChannels[48] = new DeferredChannel(stateHandler, dirtyFlags, "OverlaySettings_BLEND_MODE",
        a7.a);
    eventIds.put("OverlaySettings_INTENSITY", 49);
    eventChannels[49] = new EventChannel(stateHandler, dirtyFlags, "OverlaySettings_INTENSITY",
        b7.a);
    deferredChannels[49] = new DeferredChannel(stateHandler, dirtyFlags, "OverlaySettings_INTENSITY",
        c7.n1);
    eventIds.put("OverlaySettings_POSITION", 50);
    eventChannels[50] = new EventChannel(stateHandler, dirtyFlags, "OverlaySettings_POSITION",
        f7.a);
    deferredChannels[50] = new DeferredChannel(stateHandler, dirtyFlags, "OverlaySettings_POSITION",
        g7.a);
    eventIds.put("OverlaySettings_PLACEMENT_INVALID", 51);
    eventChannels[51] = new EventChannel(stateHandler, dirtyFlags,
        "OverlaySettings_PLACEMENT_INVALID", d7.a);
    deferredChannels[51] = new DeferredChannel(stateHandler, dirtyFlags,
        "OverlaySettings_PLACEMENT_INVALID", e7.a);
    // ProgressState owns ids 52 to 57. d returns 52, the PREVIEW_BUSY id, while its STATE_REVERTED
    // is 57.
    eventIds.put("ProgressState_PREVIEW_BUSY", 52);
    eventChannels[52] = new EventChannel(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY",
        r7.a);
    deferredChannels[52] = new DeferredChannel(stateHandler, dirtyFlags,
        "ProgressState_PREVIEW_BUSY", s7.a);
    eventIds.put("ProgressState_PREVIEW_IDLE", 53);
    eventChannels[53] = new EventChannel(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE",
        t7.a);
    deferredChannels[53] = new DeferredChannel(stateHandler, dirtyFlags,
        "ProgressState_PREVIEW_IDLE", u7.a);
    eventIds.put("ProgressState_EXPORT_START", 54);
    eventChannels[54] = new EventChannel(stateHandler, dirtyFlags, "ProgressState_EXPORT_START",
        p7.a);
    deferredChannels[54] = new DeferredChannel(stateHandler, dirtyFlags,
        "ProgressState_EXPORT_START", q7.r1);
    eventIds.put("ProgressState_EXPORT_FINISH", 55);
    eventChannels[55] = new EventChannel(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH",
        l7.a);
    deferredChannels[55] = new DeferredChannel(stateHandler, dirtyFlags,
        "ProgressState_EXPORT_FINISH", m7.p1);
    eventIds.put("ProgressState_EXPORT_PROGRESS", 56);
    eventChannels[56] = new EventChannel(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS",
        n7.a);
    deferredChannels[56] = new DeferredChannel(stateHandler, dirtyFlags,
        "ProgressState_EXPORT_PROGRESS", o7.q1);
    eventIds.put("ProgressState_STATE_REVERTED", 57);
    eventChannels[57] = new EventChannel(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED",
        v7.a);
    deferredChannels[57] = new DeferredChannel(stateHandler, dirtyFlags,
        "ProgressState_STATE_REVERTED", w7.s1);
    // TransformSettings owns ids 58 to 65, starting with STATE_REVERTED at 58.
    eventIds.put("TransformSettings_STATE_REVERTED", 58);
    eventChannels[58] = new EventChannel(stateHandler, dirtyFlags,
        "TransformSettings_STATE_REVERTED", fa.E1);
    deferredChannels[58] = new DeferredChannel(stateHandler, dirtyFlags,
        "TransformSettings_STATE_REVERTED", ga.F1);
    eventIds.put("TransformSettings_ASPECT", 59);
    eventChannels[59] = new EventChannel(stateHandler, dirtyFlags, "TransformSettings_ASPECT",
        r9.x1);
    deferredChannels[59] = new DeferredChannel(stateHandler, dirtyFlags, "TransformSettings_ASPECT",
        s9.y1);
    eventIds.put("TransformSettings_CROP_RECT", 60);
    eventChannels[60] = new EventChannel(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT",
        t9.z1);
    deferredChannels[60] = new DeferredChannel(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT",
        u9.a);
    eventIds.put("TransformSettings_ROTATION", 61);
    eventChannels[61] = new EventChannel(stateHandler, dirtyFlags, "TransformSettings_ROTATION",
        da.a);
    deferredChannels[61] = new DeferredChannel(stateHandler, dirtyFlags,
        "TransformSettings_ROTATION", ea.D1);
    eventIds.put("TransformSettings_ORIENTATION", 62);
    eventChannels[62] = new EventChannel(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION",
        z9.a);
    deferredChannels[62] = new DeferredChannel(stateHandler, dirtyFlags,
        "TransformSettings_ORIENTATION", aa.a);
    eventIds.put("TransformSettings_ORIENTATION_OFFSET", 63);
    eventChannels[63] = new EventChannel(stateHandler, dirtyFlags,
        "TransformSettings_ORIENTATION_OFFSET", ba.a);
    deferredChannels[63] = new DeferredChannel(stateHandler, dirtyFlags,
        "TransformSettings_ORIENTATION_OFFSET", ca.a);
    eventIds.put("TransformSettings_HORIZONTAL_FLIP", 64);
    eventChannels[64] = new EventChannel(stateHandler, dirtyFlags,
        "TransformSettings_HORIZONTAL_FLIP", x9.B1);
    deferredChannels[64] = new DeferredChannel(stateHandler, dirtyFlags,
        "TransformSettings_HORIZONTAL_FLIP", y9.C1);
    eventIds.put("TransformSettings_CROP_RECT_TRANSLATE", 65);
    eventChannels[65] = new EventChannel(stateHandler, dirtyFlags,
        "TransformSettings_CROP_RECT_TRANSLATE", v9.A1);
    deferredChannels[65] = new DeferredChannel(stateHandler, dirtyFlags,
        "TransformSettings_CROP_RECT_TRANSLATE", w9.a);
    // UiConfigTheme owns the last two ids, 66 and 67. Index 67 is the final slot of the 68-element
    // arrays.
    eventIds.put("UiConfigTheme_CONFIG_DIRTY", 66);
    eventChannels[66] = new EventChannel(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY",
        xb.a);
    deferredChannels[66] = new DeferredChannel(stateHandler, dirtyFlags,
        "UiConfigTheme_CONFIG_DIRTY", yb.a);
    eventIds.put("UiConfigTheme_STATE_REVERTED", 67);
    eventChannels[67] = new EventChannel(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED",
        zb.a);
    deferredChannels[67] = new DeferredChannel(stateHandler, dirtyFlags,
        "UiConfigTheme_STATE_REVERTED", ac.a);
  }

  /**
   * Fires one event. id must lie in 0..67, otherwise the first array access throws. The two null
   * checks only matter for slots that were never filled; the StateHandler constructor fills every
   * index from 0 to 67.
   */
  @Override
  public void a(int id) {
    // Set before either dispatch, so any listener that reads the shared array during this call
    // already sees the flag as true.
    dirtyFlags[id] = true;
    // Immediate before deferred: immediate listeners have all returned before the deferred task is
    // even handed off. A deferred listener therefore never runs ahead of the immediate ones for
    // the same firing.
    EventChannel channel = eventChannels[id];
    EventChannel deferredChannel = deferredChannels[id];
    if (channel != null) {
      channel.dispatch();
    }
    if (deferredChannel != null) {
      deferredChannel.dispatch();
    }
  }

  @Override
  public void b(e_2 event) {
    new a(event);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void c(Object overlayAccess) {
    Class clazz = overlayAccess.getClass();
    ly.img.android.e0.b.d.b eventHandler = handlersByClass.get(clazz);
    if (eventHandler == null) {
      // Walk up the class hierarchy until a generated handler class is found
      lock.lock();
      // The walk starts again from the runtime class. clazz itself is kept unchanged so it can
      // serve as the second cache key below.
      Class tempClazz = overlayAccess.getClass();
      // This map goes from a class to the handler class to instantiate, and it is consulted at
      // each level of the hierarchy.
      Class generatedClass = ly.img.android.pesdk.backend.overlay.c.a.a_4.get(tempClazz);
      while (generatedClass == null) {
        tempClazz = tempClazz.getSuperclass();
        generatedClass = ly.img.android.pesdk.backend.overlay.c.a.a_4.get(tempClazz);
        // The break test comes after the lookup, so Object.class is itself looked up once before
        // the walk stops. Example: Foo extends Bar and only Bar is mapped. The loop misses on Foo,
        // steps to Bar, finds it and ends by the while condition. If neither is mapped, it misses
        // on Foo, Bar and Object, then breaks with generatedClass still null.
        if (tempClazz == null || tempClazz == Object.class) break;
      }
      // No handler class anywhere in the hierarchy: the lock is released and the object is not
      // registered with anything. Nothing is cached either, so the next call for this class walks
      // the hierarchy again.
      if (generatedClass == null) {
        lock.unlock();
        return;
      }
      // A second lookup by handler class lets different runtime classes that resolve to the same
      // handler class share one instance. That instance is subscribed to channels only once
      // instead of once per subclass.
      eventHandler = handlersByClass.get(generatedClass);
      if (eventHandler == null) {
        try {
          // Reflective creation needs an accessible no-argument constructor on the handler class.
          eventHandler = (ly.img.android.e0.b.d.b) generatedClass.newInstance();
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
        // Subscription happens before the handler is cached. Each addListener call also passes
        // stateHandler and dirtyFlags to the handler through y0.
        attachToChannels(eventHandler);
        handlersByClass.put(generatedClass, eventHandler);
      }
      // Caching under the runtime class too means the next c call for this class succeeds at the
      // first, unlocked lookup and skips both the walk and the lock.
      handlersByClass.put(clazz, eventHandler);
      lock.unlock();
    }

    // Reached on both the cached path and the slow path, so every successful call hands the object
    // to the handler. Calling c twice with the same object calls add twice; what happens to the
    // duplicate is up to the handler.
    eventHandler.add(overlayAccess);
  }

  @Override
  public int d(Class clazz) {
    if (AssetConfig.class.isAssignableFrom(clazz))
      return 0;
    if (UiConfigTheme.class.isAssignableFrom(clazz))
      return 66;
    if (ColorPipetteState.class.isAssignableFrom(clazz))
      return 2;
    if (EditorShowState.class.isAssignableFrom(clazz))
      return 15;
    if (EditorLoadSettings.class.isAssignableFrom(clazz))
      return 6;
    if (EditorSaveSettings.class.isAssignableFrom(clazz))
      return 11;
    if (LayerListSettings.class.isAssignableFrom(clazz))
      return 37;
    if (ProgressState.class.isAssignableFrom(clazz))
      return 52;
    if (TransformSettings.class.isAssignableFrom(clazz))
      return 58;
    if (HistoryState.class.isAssignableFrom(clazz))
      return 31;
    if (OverlaySettings.class.isAssignableFrom(clazz))
      return 46;
    return -1;
  }

  @Override
  public void e(Object stateAssetOverlay) {
    Class clazz = stateAssetOverlay.getClass();
    Class generatedClass = ly.img.android.b0.a.a.get(clazz);
    // Walk up the class hierarchy until a generated handler class is found
    while (generatedClass == null) {
      clazz = clazz.getSuperclass();
      generatedClass = ly.img.android.b0.a.a.get(clazz);
      if (clazz == null || clazz == Object.class) break;
    }
    // Only the cache read needs the lock. The hierarchy walk above reads only the other map and
    // runs unlocked.
    lock.lock();
    // If the walk found nothing, generatedClass is null. c never stores under a null key, so the
    // lookup returns null and nothing is removed.
    ly.img.android.e0.b.d.b eventHandler = handlersByClass.get(generatedClass);
    lock.unlock();
    if (eventHandler != null) {
      eventHandler.remove(stateAssetOverlay);
    }
  }

  @Override
  public HashMap<String, Integer> f() {
    return eventIds;
  }

  @SuppressWarnings("unchecked")
  protected void attachToChannels(ly.img.android.e0.b.d.b renderRequest) {
    // Example pair: an ly.img.android.b0.b handler joins eventChannels[0] and a c_2 handler joins
    // deferredChannels[0], both for AssetConfig_CONFIG_DIRTY.
    if (renderRequest instanceof ly.img.android.b0.b) {
      eventChannels[0].addListener(renderRequest);
    }
    if (renderRequest instanceof c_2) {
      deferredChannels[0].addListener(renderRequest);
    }
    if (renderRequest instanceof d_2) {
      eventChannels[1].addListener(renderRequest);
    }
    if (renderRequest instanceof ly.img.android.b0.e_2) {
      deferredChannels[1].addListener(renderRequest);
    }
    if (renderRequest instanceof b2) {
      eventChannels[2].addListener(renderRequest);
    }
    if (renderRequest instanceof c2) {
      deferredChannels[2].addListener(renderRequest);
    }
    if (renderRequest instanceof x1) {
      eventChannels[3].addListener(renderRequest);
    }
    if (renderRequest instanceof y1) {
      deferredChannels[3].addListener(renderRequest);
    }
    if (renderRequest instanceof v1) {
      eventChannels[4].addListener(renderRequest);
    }
    if (renderRequest instanceof w1) {
      deferredChannels[4].addListener(renderRequest);
    }
    if (renderRequest instanceof z1) {
      eventChannels[5].addListener(renderRequest);
    }
    if (renderRequest instanceof a2) {
      deferredChannels[5].addListener(renderRequest);
    }
    if (renderRequest instanceof l2) {
      eventChannels[6].addListener(renderRequest);
    }
    if (renderRequest instanceof m2) {
      deferredChannels[6].addListener(renderRequest);
    }
    if (renderRequest instanceof h2) {
      eventChannels[7].addListener(renderRequest);
    }
    if (renderRequest instanceof k2) {
      deferredChannels[7].addListener(renderRequest);
    }
    if (renderRequest instanceof i2) {
      eventChannels[8].addListener(renderRequest);
    }
    if (renderRequest instanceof j2) {
      deferredChannels[8].addListener(renderRequest);
    }
    if (renderRequest instanceof f2) {
      eventChannels[9].addListener(renderRequest);
    }
    if (renderRequest instanceof g2) {
      deferredChannels[9].addListener(renderRequest);
    }
    if (renderRequest instanceof d2) {
      eventChannels[10].addListener(renderRequest);
    }
    if (renderRequest instanceof e2) {
      deferredChannels[10].addListener(renderRequest);
    }
    if (renderRequest instanceof r2) {
      eventChannels[11].addListener(renderRequest);
    }
    if (renderRequest instanceof s2) {
      deferredChannels[11].addListener(renderRequest);
    }
    if (renderRequest instanceof p2) {
      eventChannels[12].addListener(renderRequest);
    }
    if (renderRequest instanceof q2) {
      deferredChannels[12].addListener(renderRequest);
    }
    if (renderRequest instanceof n2) {
      eventChannels[13].addListener(renderRequest);
    }
    if (renderRequest instanceof o2) {
      deferredChannels[13].addListener(renderRequest);
    }
    if (renderRequest instanceof t2) {
      eventChannels[14].addListener(renderRequest);
    }
    if (renderRequest instanceof u2) {
      deferredChannels[14].addListener(renderRequest);
    }
    // ids 15 to 30 (EditorShowState) follow. The types here are not in alphabetical order, so the
    // mapping has to be checked against the constructor, not inferred from the names.
    if (renderRequest instanceof z2) {
      eventChannels[15].addListener(renderRequest);
    }
    if (renderRequest instanceof a3) {
      deferredChannels[15].addListener(renderRequest);
    }
    if (renderRequest instanceof d3) {
      eventChannels[16].addListener(renderRequest);
    }
    if (renderRequest instanceof e3) {
      deferredChannels[16].addListener(renderRequest);
    }
    if (renderRequest instanceof b3) {
      eventChannels[17].addListener(renderRequest);
    }
    if (renderRequest instanceof c3) {
      deferredChannels[17].addListener(renderRequest);
    }
    if (renderRequest instanceof f3) {
      eventChannels[18].addListener(renderRequest);
    }
    if (renderRequest instanceof g3) {
      deferredChannels[18].addListener(renderRequest);
    }
    if (renderRequest instanceof x2) {
      eventChannels[19].addListener(renderRequest);
    }
    if (renderRequest instanceof y2) {
      deferredChannels[19].addListener(renderRequest);
    }
    if (renderRequest instanceof t3) {
      eventChannels[20].addListener(renderRequest);
    }
    if (renderRequest instanceof u3) {
      deferredChannels[20].addListener(renderRequest);
    }
    if (renderRequest instanceof p3) {
      eventChannels[21].addListener(renderRequest);
    }
    if (renderRequest instanceof q3) {
      deferredChannels[21].addListener(renderRequest);
    }
    if (renderRequest instanceof x3) {
      eventChannels[22].addListener(renderRequest);
    }
    if (renderRequest instanceof y3) {
      deferredChannels[22].addListener(renderRequest);
    }
    if (renderRequest instanceof z3) {
      eventChannels[23].addListener(renderRequest);
    }
    if (renderRequest instanceof a4) {
      deferredChannels[23].addListener(renderRequest);
    }
    if (renderRequest instanceof h3) {
      eventChannels[24].addListener(renderRequest);
    }
    if (renderRequest instanceof i3) {
      deferredChannels[24].addListener(renderRequest);
    }
    if (renderRequest instanceof v2) {
      eventChannels[25].addListener(renderRequest);
    }
    if (renderRequest instanceof w2) {
      deferredChannels[25].addListener(renderRequest);
    }
    if (renderRequest instanceof n3) {
      eventChannels[26].addListener(renderRequest);
    }
    if (renderRequest instanceof o3) {
      deferredChannels[26].addListener(renderRequest);
    }
    if (renderRequest instanceof r3) {
      eventChannels[27].addListener(renderRequest);
    }
    if (renderRequest instanceof s3) {
      deferredChannels[27].addListener(renderRequest);
    }
    if (renderRequest instanceof l3) {
      eventChannels[28].addListener(renderRequest);
    }
    if (renderRequest instanceof m3) {
      deferredChannels[28].addListener(renderRequest);
    }
    if (renderRequest instanceof j3) {
      eventChannels[29].addListener(renderRequest);
    }
    if (renderRequest instanceof k3) {
      deferredChannels[29].addListener(renderRequest);
    }
    if (renderRequest instanceof v3) {
      eventChannels[30].addListener(renderRequest);
    }
    if (renderRequest instanceof w3) {
      deferredChannels[30].addListener(renderRequest);
    }
    // ids 31 to 36 (HistoryState): j5 and k5 serve UNDO, f5 and g5 serve REDO.
    if (renderRequest instanceof j5) {
      eventChannels[31].addListener(renderRequest);
    }
    if (renderRequest instanceof k5) {
      deferredChannels[31].addListener(renderRequest);
    }
    if (renderRequest instanceof f5) {
      eventChannels[32].addListener(renderRequest);
    }
    if (renderRequest instanceof g5) {
      deferredChannels[32].addListener(renderRequest);
    }
    if (renderRequest instanceof d5) {
      eventChannels[33].addListener(renderRequest);
    }
    if (renderRequest instanceof e5) {
      deferredChannels[33].addListener(renderRequest);
    }
    if (renderRequest instanceof z4) {
      eventChannels[34].addListener(renderRequest);
    }
    if (renderRequest instanceof a5) {
      deferredChannels[34].addListener(renderRequest);
    }
    if (renderRequest instanceof b5) {
      eventChannels[35].addListener(renderRequest);
    }
    if (renderRequest instanceof c5) {
      deferredChannels[35].addListener(renderRequest);
    }
    if (renderRequest instanceof h5) {
      eventChannels[36].addListener(renderRequest);
    }
    if (renderRequest instanceof i5) {
      deferredChannels[36].addListener(renderRequest);
    }
    if (renderRequest instanceof v6) {
      eventChannels[37].addListener(renderRequest);
    }
    if (renderRequest instanceof w6) {
      deferredChannels[37].addListener(renderRequest);
    }
    if (renderRequest instanceof h6) {
      eventChannels[38].addListener(renderRequest);
    }
    if (renderRequest instanceof i6) {
      deferredChannels[38].addListener(renderRequest);
    }
    if (renderRequest instanceof n6) {
      eventChannels[39].addListener(renderRequest);
    }
    if (renderRequest instanceof o6) {
      deferredChannels[39].addListener(renderRequest);
    }
    if (renderRequest instanceof r6) {
      eventChannels[40].addListener(renderRequest);
    }
    if (renderRequest instanceof s6) {
      deferredChannels[40].addListener(renderRequest);
    }
    if (renderRequest instanceof f6) {
      eventChannels[41].addListener(renderRequest);
    }
    if (renderRequest instanceof g6) {
      deferredChannels[41].addListener(renderRequest);
    }
    if (renderRequest instanceof t6) {
      eventChannels[42].addListener(renderRequest);
    }
    if (renderRequest instanceof u6) {
      deferredChannels[42].addListener(renderRequest);
    }
    if (renderRequest instanceof j6) {
      eventChannels[43].addListener(renderRequest);
    }
    if (renderRequest instanceof k6) {
      deferredChannels[43].addListener(renderRequest);
    }
    if (renderRequest instanceof l6) {
      eventChannels[44].addListener(renderRequest);
    }
    if (renderRequest instanceof m6) {
      deferredChannels[44].addListener(renderRequest);
    }
    if (renderRequest instanceof p6) {
      eventChannels[45].addListener(renderRequest);
    }
    if (renderRequest instanceof q6) {
      deferredChannels[45].addListener(renderRequest);
    }
    if (renderRequest instanceof h7) {
      eventChannels[46].addListener(renderRequest);
    }
    if (renderRequest instanceof i7) {
      deferredChannels[46].addListener(renderRequest);
    }
    if (renderRequest instanceof x6) {
      eventChannels[47].addListener(renderRequest);
    }
    if (renderRequest instanceof y6) {
      deferredChannels[47].addListener(renderRequest);
    }
    if (renderRequest instanceof z6) {
      eventChannels[48].addListener(renderRequest);
    }
    if (renderRequest instanceof a7) {
      deferredChannels[48].addListener(renderRequest);
    }
    if (renderRequest instanceof b7) {
      eventChannels[49].addListener(renderRequest);
    }
    if (renderRequest instanceof c7) {
      deferredChannels[49].addListener(renderRequest);
    }
    if (renderRequest instanceof f7) {
      eventChannels[50].addListener(renderRequest);
    }
    if (renderRequest instanceof g7) {
      deferredChannels[50].addListener(renderRequest);
    }
    if (renderRequest instanceof d7) {
      eventChannels[51].addListener(renderRequest);
    }
    if (renderRequest instanceof e7) {
      deferredChannels[51].addListener(renderRequest);
    }
    if (renderRequest instanceof r7) {
      eventChannels[52].addListener(renderRequest);
    }
    if (renderRequest instanceof s7) {
      deferredChannels[52].addListener(renderRequest);
    }
    if (renderRequest instanceof t7) {
      eventChannels[53].addListener(renderRequest);
    }
    if (renderRequest instanceof u7) {
      deferredChannels[53].addListener(renderRequest);
    }
    if (renderRequest instanceof p7) {
      eventChannels[54].addListener(renderRequest);
    }
    if (renderRequest instanceof q7) {
      deferredChannels[54].addListener(renderRequest);
    }
    if (renderRequest instanceof l7) {
      eventChannels[55].addListener(renderRequest);
    }
    if (renderRequest instanceof m7) {
      deferredChannels[55].addListener(renderRequest);
    }
    if (renderRequest instanceof n7) {
      eventChannels[56].addListener(renderRequest);
    }
    if (renderRequest instanceof o7) {
      deferredChannels[56].addListener(renderRequest);
    }
    if (renderRequest instanceof v7) {
      eventChannels[57].addListener(renderRequest);
    }
    if (renderRequest instanceof w7) {
      deferredChannels[57].addListener(renderRequest);
    }
    // ids 58 to 65 (TransformSettings). fa and ga are checked first because STATE_REVERTED holds
    // 58, the lowest id of the block.
    if (renderRequest instanceof fa) {
      eventChannels[58].addListener(renderRequest);
    }
    if (renderRequest instanceof ga) {
      deferredChannels[58].addListener(renderRequest);
    }
    if (renderRequest instanceof r9) {
      eventChannels[59].addListener(renderRequest);
    }
    if (renderRequest instanceof s9) {
      deferredChannels[59].addListener(renderRequest);
    }
    if (renderRequest instanceof t9) {
      eventChannels[60].addListener(renderRequest);
    }
    if (renderRequest instanceof u9) {
      deferredChannels[60].addListener(renderRequest);
    }
    if (renderRequest instanceof da) {
      eventChannels[61].addListener(renderRequest);
    }
    if (renderRequest instanceof ea) {
      deferredChannels[61].addListener(renderRequest);
    }
    if (renderRequest instanceof z9) {
      eventChannels[62].addListener(renderRequest);
    }
    if (renderRequest instanceof aa) {
      deferredChannels[62].addListener(renderRequest);
    }
    if (renderRequest instanceof ba) {
      eventChannels[63].addListener(renderRequest);
    }
    if (renderRequest instanceof ca) {
      deferredChannels[63].addListener(renderRequest);
    }
    if (renderRequest instanceof x9) {
      eventChannels[64].addListener(renderRequest);
    }
    if (renderRequest instanceof y9) {
      deferredChannels[64].addListener(renderRequest);
    }
    if (renderRequest instanceof v9) {
      eventChannels[65].addListener(renderRequest);
    }
    if (renderRequest instanceof w9) {
      deferredChannels[65].addListener(renderRequest);
    }
    if (renderRequest instanceof xb) {
      eventChannels[66].addListener(renderRequest);
    }
    if (renderRequest instanceof yb) {
      deferredChannels[66].addListener(renderRequest);
    }
    // The final pair, zb and ac, serves id 67. No check exists beyond this slot.
    if (renderRequest instanceof zb) {
      eventChannels[67].addListener(renderRequest);
    }
    if (renderRequest instanceof ac) {
      deferredChannels[67].addListener(renderRequest);
    }
  }

  /**
   * A list of listeners for one event id. When dispatched, it passes each listener in turn to that
   * event's eventType.a.
   */
  protected static class EventChannel {
    /**
     * Per-channel lock guarding listeners, so one thread cannot add while another iterates.
     * Because it is a ReentrantLock, a listener that triggers a dispatch of this same channel on
     * the same thread takes it again instead of blocking itself.
     */
    protected final Lock lock = new ReentrantLock();
    protected StateHandler stateHandler;
    /**
     * Supplied by the constructor in PESDKEvents, one distinct instance per channel; dispatch
     * applies it to every listener.
     */
    protected ly.img.android.e0.b.d.a eventType;
    /**
     * The same array object that PESDKEvents owns and a writes to, not a copy.
     */
    protected boolean[] dirtyFlags;
    /**
     * Created as an anonymous subclass of c_2, with the element type given as the handler type.
     */
    protected ly.img.android.e0.e.c_2<ly.img.android.e0.b.d.b> listeners;

    public EventChannel(StateHandler stateHandler, boolean[] dirtyFlags, String name,
        ly.img.android.e0.b.d.a eventType) {
      this.stateHandler = stateHandler;
      this.eventType = eventType;
      this.dirtyFlags = dirtyFlags;
      this.listeners = new ly.img.android.e0.e.c_2<ly.img.android.e0.b.d.b>() {};
    }

    /**
     * y0 runs before the lock is taken, so a listener has been given stateHandler and dirtyFlags
     * before any dispatch can reach it. Only the insertion into listeners happens under the lock.
     */
    public void addListener(ly.img.android.e0.b.d.b renderRequest) {
      renderRequest.y0(stateHandler, dirtyFlags);
      lock.lock();
      listeners.add(renderRequest);
      lock.unlock();
    }

    /**
     * Runs synchronously on the caller's thread, holding the channel lock for the whole loop. A
     * slow listener therefore delays addListener on this channel from other threads.
     */
    public void dispatch() {
      lock.lock();
      for (ly.img.android.e0.b.d.b renderRequest : listeners) {
        eventType.a(renderRequest);
      }
      lock.unlock();
    }
  }

  /**
   * Same listener list, but dispatch only asks w.h to run a shared task. Several firings that
   * arrive before the task runs lead to a single pass over the listeners.
   */
  protected static final class DeferredChannel extends EventChannel {
    /**
     * True from the moment a run is requested until the task begins. It is volatile because it is
     * read and written both from dispatch and from inside the task.
     */
    protected volatile boolean scheduled = false;

    public DeferredChannel(StateHandler stateHandler, boolean[] dirtyFlags, String name,
        ly.img.android.e0.b.d.a eventType) {
      super(stateHandler, dirtyFlags, name, eventType);
    }

    /**
     * One task object per channel, created when the channel is built and reused for every request.
     * It repeats the loop of the base dispatch.
     */
    w.c_2 task = new w.c_2() {
      @Override
      public void run() {
        // Cleared before the loop, not after it. A firing that arrives while listeners are still
        // running therefore schedules another run and is not absorbed into the current one.
        scheduled = false;
        lock.lock();
        for (ly.img.android.e0.b.d.b renderRequest : listeners) {
          eventType.a(renderRequest);
        }
        lock.unlock();
      }
    };

    // Only one dispatch is queued at a time until the task has run.
    @Override
    public synchronized void dispatch() {
      // synchronized on this channel object, a different monitor from lock, so scheduling never
      // waits for a listener loop in progress. Example: a(4) called three times before the task
      // runs gives one w.h call and one pass over deferredChannels[4]'s listeners.
      if (scheduled)
        return;

      // Set before handing off, so a concurrent dispatch that enters next sees true and returns
      // without queuing a second run.
      scheduled = true;
      w.h(task);
    }
  }
}
