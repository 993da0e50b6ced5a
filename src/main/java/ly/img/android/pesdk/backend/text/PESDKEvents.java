/*
 * Keeps a fixed table of 72 named events. Each event has an index, a flag in one shared boolean
 * array, and two queues: one calls its handlers at once, the other hands a pass over its handlers
 * to w.h and merges further requests while one is pending. Objects passed to c go to one handler
 * instance per handler class. The first such object creates that instance, and attachHandler
 * enrolls it in every queue whose type it implements. a(n) sets flag n and runs both queues for n,
 * and e removes an object from its handler. Only the StateHandler constructor builds the flags and
 * queues, so it must be used first.
 */
package ly.img.android.pesdk.backend.text;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.b0.a2;
import ly.img.android.b0.a3;
import ly.img.android.b0.a4;
import ly.img.android.b0.a5;
import ly.img.android.b0.a9;
import ly.img.android.b0.aa;
import ly.img.android.b0.ac;
import ly.img.android.b0.b2;
import ly.img.android.b0.b3;
import ly.img.android.b0.b5;
import ly.img.android.b0.b9;
import ly.img.android.b0.ba;
import ly.img.android.b0.c2;
import ly.img.android.b0.c3;
import ly.img.android.b0.c5;
import ly.img.android.b0.c9;
import ly.img.android.b0.c_2;
import ly.img.android.b0.ca;
import ly.img.android.b0.d2;
import ly.img.android.b0.d3;
import ly.img.android.b0.d5;
import ly.img.android.b0.d9;
import ly.img.android.b0.d_2;
import ly.img.android.b0.da;
import ly.img.android.b0.e2;
import ly.img.android.b0.e3;
import ly.img.android.b0.e5;
import ly.img.android.b0.e9;
import ly.img.android.b0.e_2;
import ly.img.android.b0.ea;
import ly.img.android.b0.f2;
import ly.img.android.b0.f3;
import ly.img.android.b0.f5;
import ly.img.android.b0.f6;
import ly.img.android.b0.f9;
import ly.img.android.b0.fa;
import ly.img.android.b0.g2;
import ly.img.android.b0.g3;
import ly.img.android.b0.g5;
import ly.img.android.b0.g6;
import ly.img.android.b0.g9;
import ly.img.android.b0.ga;
import ly.img.android.b0.h2;
import ly.img.android.b0.h3;
import ly.img.android.b0.h5;
import ly.img.android.b0.h6;
import ly.img.android.b0.h9;
import ly.img.android.b0.i2;
import ly.img.android.b0.i3;
import ly.img.android.b0.i5;
import ly.img.android.b0.i6;
import ly.img.android.b0.i9;
import ly.img.android.b0.j2;
import ly.img.android.b0.j3;
import ly.img.android.b0.j5;
import ly.img.android.b0.j6;
import ly.img.android.b0.j9;
import ly.img.android.b0.k2;
import ly.img.android.b0.k3;
import ly.img.android.b0.k5;
import ly.img.android.b0.k6;
import ly.img.android.b0.k9;
import ly.img.android.b0.l2;
import ly.img.android.b0.l3;
import ly.img.android.b0.l6;
import ly.img.android.b0.l7;
import ly.img.android.b0.l9;
import ly.img.android.b0.m2;
import ly.img.android.b0.m3;
import ly.img.android.b0.m6;
import ly.img.android.b0.m7;
import ly.img.android.b0.m9;
import ly.img.android.b0.n2;
import ly.img.android.b0.n3;
import ly.img.android.b0.n6;
import ly.img.android.b0.n7;
import ly.img.android.b0.n9;
import ly.img.android.b0.o2;
import ly.img.android.b0.o3;
import ly.img.android.b0.o6;
import ly.img.android.b0.o7;
import ly.img.android.b0.o9;
import ly.img.android.b0.p2;
import ly.img.android.b0.p3;
import ly.img.android.b0.p6;
import ly.img.android.b0.p7;
import ly.img.android.b0.p9;
import ly.img.android.b0.q2;
import ly.img.android.b0.q3;
import ly.img.android.b0.q6;
import ly.img.android.b0.q7;
import ly.img.android.b0.q9;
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
import ly.img.android.b0.x8;
import ly.img.android.b0.x9;
import ly.img.android.b0.xb;
import ly.img.android.b0.y1;
import ly.img.android.b0.y2;
import ly.img.android.b0.y3;
import ly.img.android.b0.y8;
import ly.img.android.b0.y9;
import ly.img.android.b0.yb;
import ly.img.android.b0.z1;
import ly.img.android.b0.z2;
import ly.img.android.b0.z3;
import ly.img.android.b0.z4;
import ly.img.android.b0.z8;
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
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * Implements the manager.a callbacks over three parallel arrays indexed by event number, plus two
 * maps. eventIds holds the names and handlersByClass holds the handlers. lock guards only
 * handlersByClass; each queue has its own lock.
 */
public class PESDKEvents
   implements ly.img.android.pesdk.backend.model.state.manager.a
{
   /**
    * Maps each event name to its index. The name is the state class name, an underscore and the
    * event, e.g. "TransformSettings_ROTATION" to 65. Only the StateHandler constructor fills it,
    * and f hands out this same map object.
    */
   public HashMap<String, Integer> eventIds = new HashMap<>();
   /**
    * Guards reads and writes of handlersByClass in c and e. It is separate from every queue's own
    * lock, so holding it never blocks a flush.
    */
   protected Lock lock = new ReentrantLock();
   /**
    * Holds one handler instance per handler class, created lazily by c and shared by every
    * registered object whose class chain leads to that handler class. c returns before storing
    * when no handler class is found, so no null key is ever put here.
    */
   private HashMap<Class<?>, ly.img.android.e0.b.d.b> handlersByClass = new HashMap<Class<?>, ly.img.android.e0.b.d.b>();
   /**
    * One flag per event index. The constructor gives this same array to every queue, and each
    * queue passes it to every handler it gets through y0. A flag set by a(n) is therefore visible
    * through all those references, and nothing in this class ever sets a flag back to false.
    */
   private boolean[] dirtyFlags;
   /**
    * Queues whose handlers are called synchronously inside a(n), one per event index.
    */
   private EventQueue[] immediateQueues;
   /**
    * Queues that hand each pass over their handlers to w.h, with the same indexes as
    * immediateQueues.
    */
   private EventQueue[] deferredQueues;

   @Keep
   public PESDKEvents() {}

   /**
    * Fills all 72 indexes in one pass. For each event it records the name and index in eventIds,
    * then creates an immediate and a deferred queue sharing stateHandler and dirtyFlags. The last
    * argument of each queue is the callback that queue applies to every handler. It is read from a
    * static field of the same class that attachHandler tests for that queue. A new event needs
    * larger arrays, a pair of queues here, a pair of tests in attachHandler, and a new case in d
    * if it starts a new state class.
    */
   @Keep
   public PESDKEvents(final StateHandler stateHandler) {
      // The length 72 must equal the highest index below plus one. a(n) with n outside 0 to 71
      // throws ArrayIndexOutOfBoundsException, and attachHandler dereferences slots without null
      // checks, so every index needs both queues.
      this.dirtyFlags = new boolean[72];
      this.immediateQueues = new EventQueue[72];
      this.deferredQueues = new EventQueue[72];
      // AssetConfig block, indexes 0 to 1. d returns 0 for AssetConfig and any subclass of it.
      this.eventIds.put("AssetConfig_CONFIG_DIRTY", 0);
      // Index 0 uses ly.img.android.b0.b.a for the immediate queue and c_2.a for the deferred one.
      // attachHandler tests the same two classes, b and c_2, to pick the queues for index 0.
      this.immediateQueues[0] = new EventQueue(stateHandler, this.dirtyFlags, "AssetConfig_CONFIG_DIRTY", ly.img.android.b0.b.a);
      this.deferredQueues[0] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "AssetConfig_CONFIG_DIRTY", c_2.a);
      this.eventIds.put("AssetConfig_STATE_REVERTED", 1);
      this.immediateQueues[1] = new EventQueue(stateHandler, this.dirtyFlags, "AssetConfig_STATE_REVERTED", ly.img.android.b0.d_2.a);
      this.deferredQueues[1] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "AssetConfig_STATE_REVERTED", e_2.a);
      // ColorPipetteState block, indexes 2 to 5. d returns 2, which here is also the
      // STATE_REVERTED index.
      this.eventIds.put("ColorPipetteState_STATE_REVERTED", 2);
      this.immediateQueues[2] = new EventQueue(stateHandler, this.dirtyFlags, "ColorPipetteState_STATE_REVERTED", b2.l0);
      this.deferredQueues[2] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "ColorPipetteState_STATE_REVERTED", c2.m0);
      this.eventIds.put("ColorPipetteState_POSITION", 3);
      // x1.i0 and y1.j0 pair with the x1 and y1 tests in attachHandler for index 3. Every index
      // follows this rule: the immediate and deferred callbacks come from different classes.
      this.immediateQueues[3] = new EventQueue(stateHandler, this.dirtyFlags, "ColorPipetteState_POSITION", ly.img.android.b0.x1.i0);
      this.deferredQueues[3] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "ColorPipetteState_POSITION", y1.j0);
      this.eventIds.put("ColorPipetteState_COLOR", 4);
      this.immediateQueues[4] = new EventQueue(stateHandler, this.dirtyFlags, "ColorPipetteState_COLOR", ly.img.android.b0.v1.a);
      this.deferredQueues[4] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "ColorPipetteState_COLOR", ly.img.android.b0.w1.h0);
      this.eventIds.put("ColorPipetteState_SMOOTH_COLOR", 5);
      this.immediateQueues[5] = new EventQueue(stateHandler, this.dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", z1.a);
      this.deferredQueues[5] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ly.img.android.b0.a2.k0);
      // EditorLoadSettings block, indexes 6 to 10. d returns 6.
      this.eventIds.put("EditorLoadSettings_STATE_REVERTED", 6);
      this.immediateQueues[6] = new EventQueue(stateHandler, this.dirtyFlags, "EditorLoadSettings_STATE_REVERTED", ly.img.android.b0.l2.q0);
      this.deferredQueues[6] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorLoadSettings_STATE_REVERTED", m2.r0);
      this.eventIds.put("EditorLoadSettings_SOURCE_IMAGE", 7);
      this.immediateQueues[7] = new EventQueue(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ly.img.android.b0.h2.n0);
      this.deferredQueues[7] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ly.img.android.b0.k2.a);
      this.eventIds.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
      this.immediateQueues[8] = new EventQueue(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", ly.img.android.b0.i2.o0);
      this.deferredQueues[8] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", ly.img.android.b0.j2.p0);
      this.eventIds.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
      this.immediateQueues[9] = new EventQueue(stateHandler, this.dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", f2.a);
      this.deferredQueues[9] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", ly.img.android.b0.g2.a);
      this.eventIds.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
      this.immediateQueues[10] = new EventQueue(stateHandler, this.dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", d2.a);
      this.deferredQueues[10] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", ly.img.android.b0.e2.a);
      // EditorSaveSettings block, indexes 11 to 14. d returns 11, the OUTPUT_PATH index, because d
      // gives a block's first index, not its STATE_REVERTED index, which is 14 here.
      this.eventIds.put("EditorSaveSettings_OUTPUT_PATH", 11);
      this.immediateQueues[11] = new EventQueue(stateHandler, this.dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", r2.a);
      this.deferredQueues[11] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", s2.a);
      this.eventIds.put("EditorSaveSettings_JPEG_QUALITY", 12);
      this.immediateQueues[12] = new EventQueue(stateHandler, this.dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", p2.a);
      this.deferredQueues[12] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", q2.a);
      this.eventIds.put("EditorSaveSettings_CHANGE_SIZE", 13);
      this.immediateQueues[13] = new EventQueue(stateHandler, this.dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", n2.a);
      this.deferredQueues[13] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", o2.a);
      this.eventIds.put("EditorSaveSettings_STATE_REVERTED", 14);
      this.immediateQueues[14] = new EventQueue(stateHandler, this.dirtyFlags, "EditorSaveSettings_STATE_REVERTED", t2.a);
      this.deferredQueues[14] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorSaveSettings_STATE_REVERTED", u2.a);
      // EditorShowState block, indexes 15 to 30, the largest at 16 events. d returns 15, and
      // STATE_REVERTED is the last of the block at 30.
      this.eventIds.put("EditorShowState_CHANGE_SIZE", 15);
      this.immediateQueues[15] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_CHANGE_SIZE", ly.img.android.b0.z2.u0);
      this.deferredQueues[15] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_CHANGE_SIZE", ly.img.android.b0.a3.a);
      this.eventIds.put("EditorShowState_IMAGE_RECT", 16);
      this.immediateQueues[16] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_IMAGE_RECT", d3.v0);
      this.deferredQueues[16] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_IMAGE_RECT", ly.img.android.b0.e3.w0);
      this.eventIds.put("EditorShowState_EDIT_MODE", 17);
      this.immediateQueues[17] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_EDIT_MODE", b3.a);
      this.deferredQueues[17] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_EDIT_MODE", ly.img.android.b0.c3.a);
      this.eventIds.put("EditorShowState_IS_READY", 18);
      this.immediateQueues[18] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_IS_READY", f3.x0);
      this.deferredQueues[18] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_IS_READY", g3.a);
      this.eventIds.put("EditorShowState_CANVAS_MODE", 19);
      this.immediateQueues[19] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_CANVAS_MODE", ly.img.android.b0.x2.t0);
      this.deferredQueues[19] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_CANVAS_MODE", y2.a);
      this.eventIds.put("EditorShowState_STAGE_OVERLAP", 20);
      this.immediateQueues[20] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_STAGE_OVERLAP", ly.img.android.b0.t3.a);
      this.deferredQueues[20] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_STAGE_OVERLAP", u3.B0);
      this.eventIds.put("EditorShowState_PREVIEW_IS_READY", 21);
      this.immediateQueues[21] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_IS_READY", p3.a);
      this.deferredQueues[21] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_IS_READY", q3.a);
      this.eventIds.put("EditorShowState_TRANSFORMATION", 22);
      this.immediateQueues[22] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_TRANSFORMATION", ly.img.android.b0.x3.E0);
      this.deferredQueues[22] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_TRANSFORMATION", ly.img.android.b0.y3.F0);
      this.eventIds.put("EditorShowState_UI_OVERLAY_INVALID", 23);
      this.immediateQueues[23] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", z3.a);
      this.deferredQueues[23] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", ly.img.android.b0.a4.G0);
      this.eventIds.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
      this.immediateQueues[24] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", h3.a);
      this.deferredQueues[24] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", ly.img.android.b0.i3.y0);
      this.eventIds.put("EditorShowState_CANCELED_LAYER_EVENT", 25);
      this.immediateQueues[25] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT", ly.img.android.b0.v2.s0);
      this.deferredQueues[25] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT", w2.a);
      this.eventIds.put("EditorShowState_PREVIEW_DIRTY", 26);
      this.immediateQueues[26] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_DIRTY", n3.A0);
      this.deferredQueues[26] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_DIRTY", ly.img.android.b0.o3.a);
      this.eventIds.put("EditorShowState_PREVIEW_RENDERED", 27);
      this.immediateQueues[27] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_RENDERED", ly.img.android.b0.r3.a);
      this.deferredQueues[27] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_RENDERED", s3.a);
      this.eventIds.put("EditorShowState_LAYER_TOUCH_START", 28);
      this.immediateQueues[28] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_START", ly.img.android.b0.l3.a);
      this.deferredQueues[28] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_START", ly.img.android.b0.m3.a);
      this.eventIds.put("EditorShowState_LAYER_TOUCH_END", 29);
      this.immediateQueues[29] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_END", j3.z0);
      this.deferredQueues[29] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_END", ly.img.android.b0.k3.a);
      this.eventIds.put("EditorShowState_STATE_REVERTED", 30);
      this.immediateQueues[30] = new EventQueue(stateHandler, this.dirtyFlags, "EditorShowState_STATE_REVERTED", ly.img.android.b0.v3.C0);
      this.deferredQueues[30] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "EditorShowState_STATE_REVERTED", ly.img.android.b0.w3.D0);
      // HistoryState block, indexes 31 to 36. d returns 31, the UNDO index, while STATE_REVERTED
      // sits at 36.
      this.eventIds.put("HistoryState_UNDO", 31);
      this.immediateQueues[31] = new EventQueue(stateHandler, this.dirtyFlags, "HistoryState_UNDO", j5.a);
      this.deferredQueues[31] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "HistoryState_UNDO", ly.img.android.b0.k5.d1);
      this.eventIds.put("HistoryState_REDO", 32);
      this.immediateQueues[32] = new EventQueue(stateHandler, this.dirtyFlags, "HistoryState_REDO", f5.a);
      this.deferredQueues[32] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "HistoryState_REDO", ly.img.android.b0.g5.a1);
      this.eventIds.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 33);
      this.immediateQueues[33] = new EventQueue(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", d5.a);
      this.deferredQueues[33] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", e5.a);
      this.eventIds.put("HistoryState_CURRENT_STATE_UPDATED", 34);
      this.immediateQueues[34] = new EventQueue(stateHandler, this.dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", z4.a);
      this.deferredQueues[34] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", a5.a);
      this.eventIds.put("HistoryState_HISTORY_CREATED", 35);
      this.immediateQueues[35] = new EventQueue(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_CREATED", ly.img.android.b0.b5.Y0);
      this.deferredQueues[35] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_CREATED", ly.img.android.b0.c5.Z0);
      this.eventIds.put("HistoryState_STATE_REVERTED", 36);
      this.immediateQueues[36] = new EventQueue(stateHandler, this.dirtyFlags, "HistoryState_STATE_REVERTED", ly.img.android.b0.h5.b1);
      this.deferredQueues[36] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "HistoryState_STATE_REVERTED", ly.img.android.b0.i5.c1);
      // LayerListSettings block, indexes 37 to 45. d returns 37.
      this.eventIds.put("LayerListSettings_STATE_REVERTED", 37);
      this.immediateQueues[37] = new EventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_STATE_REVERTED", ly.img.android.b0.v6.m1);
      this.deferredQueues[37] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_STATE_REVERTED", ly.img.android.b0.w6.a);
      this.eventIds.put("LayerListSettings_ADD_LAYER", 38);
      this.immediateQueues[38] = new EventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_ADD_LAYER", h6.a);
      this.deferredQueues[38] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_ADD_LAYER", i6.a);
      this.eventIds.put("LayerListSettings_LAYER_LIST", 39);
      this.immediateQueues[39] = new EventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_LAYER_LIST", ly.img.android.b0.n6.j1);
      this.deferredQueues[39] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_LAYER_LIST", o6.a);
      this.eventIds.put("LayerListSettings_REMOVE_LAYER", 40);
      this.immediateQueues[40] = new EventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_REMOVE_LAYER", r6.a);
      this.deferredQueues[40] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_REMOVE_LAYER", s6.a);
      this.eventIds.put("LayerListSettings_ACTIVE_LAYER", 41);
      this.immediateQueues[41] = new EventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_ACTIVE_LAYER", f6.a);
      this.deferredQueues[41] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_ACTIVE_LAYER", g6.a);
      this.eventIds.put("LayerListSettings_SELECTED_LAYER", 42);
      this.immediateQueues[42] = new EventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_SELECTED_LAYER", t6.a);
      this.deferredQueues[42] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_SELECTED_LAYER", u6.l1);
      this.eventIds.put("LayerListSettings_BACKGROUND_COLOR", 43);
      this.immediateQueues[43] = new EventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", j6.i1);
      this.deferredQueues[43] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", k6.a);
      this.eventIds.put("LayerListSettings_BRING_TO_FRONT", 44);
      this.immediateQueues[44] = new EventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_BRING_TO_FRONT", l6.a);
      this.deferredQueues[44] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_BRING_TO_FRONT", m6.a);
      this.eventIds.put("LayerListSettings_PREVIEW_DIRTY", 45);
      this.immediateQueues[45] = new EventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", p6.k1);
      this.deferredQueues[45] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", q6.a);
      // ProgressState block, indexes 46 to 51. d returns 46, the PREVIEW_BUSY index.
      this.eventIds.put("ProgressState_PREVIEW_BUSY", 46);
      this.immediateQueues[46] = new EventQueue(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_BUSY", ly.img.android.b0.r7.a);
      this.deferredQueues[46] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_BUSY", ly.img.android.b0.s7.a);
      this.eventIds.put("ProgressState_PREVIEW_IDLE", 47);
      this.immediateQueues[47] = new EventQueue(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_IDLE", t7.a);
      this.deferredQueues[47] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_IDLE", ly.img.android.b0.u7.a);
      this.eventIds.put("ProgressState_EXPORT_START", 48);
      this.immediateQueues[48] = new EventQueue(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_START", p7.a);
      this.deferredQueues[48] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_START", ly.img.android.b0.q7.r1);
      this.eventIds.put("ProgressState_EXPORT_FINISH", 49);
      this.immediateQueues[49] = new EventQueue(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_FINISH", l7.a);
      this.deferredQueues[49] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_FINISH", ly.img.android.b0.m7.p1);
      this.eventIds.put("ProgressState_EXPORT_PROGRESS", 50);
      this.immediateQueues[50] = new EventQueue(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_PROGRESS", ly.img.android.b0.n7.a);
      this.deferredQueues[50] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_PROGRESS", ly.img.android.b0.o7.q1);
      this.eventIds.put("ProgressState_STATE_REVERTED", 51);
      this.immediateQueues[51] = new EventQueue(stateHandler, this.dirtyFlags, "ProgressState_STATE_REVERTED", ly.img.android.b0.v7.a);
      this.deferredQueues[51] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "ProgressState_STATE_REVERTED", w7.s1);
      // TextLayerSettings block, indexes 52 to 61. d returns 52.
      this.eventIds.put("TextLayerSettings_STATE_REVERTED", 52);
      this.immediateQueues[52] = new EventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_STATE_REVERTED", ly.img.android.b0.n9.a);
      this.deferredQueues[52] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_STATE_REVERTED", o9.w1);
      this.eventIds.put("TextLayerSettings_CONFIG", 53);
      this.immediateQueues[53] = new EventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_CONFIG", ly.img.android.b0.b9.a);
      this.deferredQueues[53] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_CONFIG", c9.v1);
      this.eventIds.put("TextLayerSettings_POSITION", 54);
      this.immediateQueues[54] = new EventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_POSITION", ly.img.android.b0.l9.a);
      this.deferredQueues[54] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_POSITION", ly.img.android.b0.m9.a);
      this.eventIds.put("TextLayerSettings_TEXT_SIZE", 55);
      this.immediateQueues[55] = new EventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_TEXT_SIZE", ly.img.android.b0.p9.a);
      this.deferredQueues[55] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_TEXT_SIZE", ly.img.android.b0.q9.a);
      this.eventIds.put("TextLayerSettings_EDIT_MODE", 56);
      this.immediateQueues[56] = new EventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_EDIT_MODE", ly.img.android.b0.d9.a);
      this.deferredQueues[56] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_EDIT_MODE", e9.a);
      this.eventIds.put("TextLayerSettings_COLOR_FILTER", 57);
      this.immediateQueues[57] = new EventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_COLOR_FILTER", ly.img.android.b0.z8.a);
      this.deferredQueues[57] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_COLOR_FILTER", ly.img.android.b0.a9.a);
      this.eventIds.put("TextLayerSettings_FLIP_VERTICAL", 58);
      this.immediateQueues[58] = new EventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", ly.img.android.b0.h9.a);
      this.deferredQueues[58] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", i9.a);
      this.eventIds.put("TextLayerSettings_FLIP_HORIZONTAL", 59);
      this.immediateQueues[59] = new EventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", f9.a);
      this.deferredQueues[59] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", g9.a);
      this.eventIds.put("TextLayerSettings_PLACEMENT_INVALID", 60);
      this.immediateQueues[60] = new EventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", j9.a);
      this.deferredQueues[60] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", k9.a);
      this.eventIds.put("TextLayerSettings_BOUNDING_BOX", 61);
      this.immediateQueues[61] = new EventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_BOUNDING_BOX", x8.a);
      this.deferredQueues[61] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TextLayerSettings_BOUNDING_BOX", y8.a);
      // TransformSettings block, indexes 62 to 69. d returns 62.
      this.eventIds.put("TransformSettings_STATE_REVERTED", 62);
      this.immediateQueues[62] = new EventQueue(stateHandler, this.dirtyFlags, "TransformSettings_STATE_REVERTED", ly.img.android.b0.fa.E1);
      this.deferredQueues[62] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TransformSettings_STATE_REVERTED", ga.F1);
      this.eventIds.put("TransformSettings_ASPECT", 63);
      this.immediateQueues[63] = new EventQueue(stateHandler, this.dirtyFlags, "TransformSettings_ASPECT", r9.x1);
      this.deferredQueues[63] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TransformSettings_ASPECT", s9.y1);
      this.eventIds.put("TransformSettings_CROP_RECT", 64);
      this.immediateQueues[64] = new EventQueue(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT", t9.z1);
      this.deferredQueues[64] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT", u9.a);
      this.eventIds.put("TransformSettings_ROTATION", 65);
      this.immediateQueues[65] = new EventQueue(stateHandler, this.dirtyFlags, "TransformSettings_ROTATION", da.a);
      this.deferredQueues[65] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TransformSettings_ROTATION", ea.D1);
      this.eventIds.put("TransformSettings_ORIENTATION", 66);
      this.immediateQueues[66] = new EventQueue(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION", z9.a);
      this.deferredQueues[66] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION", aa.a);
      this.eventIds.put("TransformSettings_ORIENTATION_OFFSET", 67);
      this.immediateQueues[67] = new EventQueue(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ba.a);
      this.deferredQueues[67] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ca.a);
      this.eventIds.put("TransformSettings_HORIZONTAL_FLIP", 68);
      this.immediateQueues[68] = new EventQueue(stateHandler, this.dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ly.img.android.b0.x9.B1);
      this.deferredQueues[68] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", ly.img.android.b0.y9.C1);
      this.eventIds.put("TransformSettings_CROP_RECT_TRANSLATE", 69);
      this.immediateQueues[69] = new EventQueue(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ly.img.android.b0.v9.A1);
      this.deferredQueues[69] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ly.img.android.b0.w9.a);
      // UiConfigTheme block, indexes 70 to 71. Index 71 is the last, which is why the arrays have
      // length 72; d returns 70.
      this.eventIds.put("UiConfigTheme_CONFIG_DIRTY", 70);
      this.immediateQueues[70] = new EventQueue(stateHandler, this.dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", xb.a);
      this.deferredQueues[70] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", yb.a);
      this.eventIds.put("UiConfigTheme_STATE_REVERTED", 71);
      this.immediateQueues[71] = new EventQueue(stateHandler, this.dirtyFlags, "UiConfigTheme_STATE_REVERTED", ly.img.android.b0.zb.a);
      this.deferredQueues[71] = new DeferredEventQueue(stateHandler, this.dirtyFlags, "UiConfigTheme_STATE_REVERTED", ly.img.android.b0.ac.a);
   }

   /**
    * Maps a state class, or any subclass of one, to the first index of its block of events, and
    * gives -1 when no test matches. Tests run in a fixed order and the first match wins, so the
    * order matters only if one of these types is assignable to another. Example: for
    * TransformSettings, unless an earlier test matches, the result is 62,
    * TransformSettings_STATE_REVERTED. For EditorShowState it is 15, CHANGE_SIZE, because that
    * event opens the block and STATE_REVERTED comes last at 30.
    */
   @Override
   public int d(final Class cls) {
      if (AssetConfig.class.isAssignableFrom(cls)) {
         return 0;
      }
      if (UiConfigTheme.class.isAssignableFrom(cls)) {
         return 70;
      }
      if (ColorPipetteState.class.isAssignableFrom(cls)) {
         return 2;
      }
      if (EditorShowState.class.isAssignableFrom(cls)) {
         return 15;
      }
      if (EditorLoadSettings.class.isAssignableFrom(cls)) {
         return 6;
      }
      if (EditorSaveSettings.class.isAssignableFrom(cls)) {
         return 11;
      }
      if (TextLayerSettings.class.isAssignableFrom(cls)) {
         return 52;
      }
      if (LayerListSettings.class.isAssignableFrom(cls)) {
         return 37;
      }
      if (ProgressState.class.isAssignableFrom(cls)) {
         return 46;
      }
      if (TransformSettings.class.isAssignableFrom(cls)) {
         return 62;
      }
      if (HistoryState.class.isAssignableFrom(cls)) {
         return 31;
      }
      // Object and any unlisted class give -1. Passing -1 to a would throw
      // ArrayIndexOutOfBoundsException.
      return -1;
   }

   /**
    * Unregisters o from the shared handler of its class. It finds the handler class by walking o's
    * class chain through ly.img.android.b0.a.a, then removes o from that handler if c has already
    * created one. o must not be null, since getClass is called on it at once.
    */
   @Override
   public void e(final Object o) {
      Class objectClass = o.getClass();
      // The first lookup uses o's exact runtime class; the loop below is entered only when that
      // gives null.
      Class handlerClass = ly.img.android.b0.a.a.get(objectClass);
      // walk up the superclasses until a registered handler class is found
      while (handlerClass == null) {
         objectClass = objectClass.getSuperclass();
         handlerClass = ly.img.android.b0.a.a.get(objectClass);
         // The stop test comes after the lookup, so Object.class itself is looked up once before
         // the loop ends. Example: o is a Foo, Foo extends Bar, and only Bar has an entry. The Foo
         // lookup gives null, the next pass moves to Bar and finds it, and the while condition
         // ends the loop.
         if (objectClass == null || objectClass == Object.class) {
            break;
         }
      }

      // Only the map read is under the lock; remove on the handler runs after the lock is
      // released.
      this.lock.lock();
      final ly.img.android.e0.b.d.b eventHandler = this.handlersByClass.get(handlerClass);
      this.lock.unlock();
      // A null handlerClass also leads here with null, since c never stores a null key. An object
      // that was never registered, or whose class chain has no entry, is therefore ignored.
      if (eventHandler != null) {
         eventHandler.remove(o);
      }
   }

   /**
    * Registers o with the single handler instance for its handler class, creating that instance on
    * first use. The handler class is found by walking o's class chain through
    * ly.img.android.pesdk.backend.text.c.a.a_4. A new instance goes through attachHandler before
    * it is stored, so each instance joins its queues exactly once. Objects whose chain has no
    * entry are dropped without any error.
    */
   @Override
   public void c(final Object o) {
      // This lookup takes no lock and is keyed by o's own runtime class. Entries are stored under
      // the handler class found below, so a hit needs that class to be o's own. A miss falls
      // through to the locked path.
      ly.img.android.e0.b.d.b eventHandler = this.handlersByClass.get(o.getClass());
      if (eventHandler == null) {
         // The lock is held over the walk, the second lookup, creation, attachHandler and the put.
         // Two threads registering objects of the same new handler class therefore create only one
         // instance. Each early return releases the lock first.
         this.lock.lock();
         Class objectClass = o.getClass();
         Class handlerClass = ly.img.android.pesdk.backend.text.c.a.a_4.get(objectClass);
         // walk up the superclasses until a registered handler class is found
         while (handlerClass == null) {
            objectClass = objectClass.getSuperclass();
            handlerClass = ly.img.android.pesdk.backend.text.c.a.a_4.get(objectClass);
            if (objectClass == null || objectClass == Object.class) {
               break;
            }
         }
         // The walk reached Object or null without an entry, so o is not registered anywhere and
         // nothing changes.
         if (handlerClass == null) {
            this.lock.unlock();
            return;
         }
         // Another object already led to this handler class, so its existing instance is reused.
         // The lock is released before add, which runs outside it.
         eventHandler = this.handlersByClass.get(handlerClass);
         if (eventHandler != null) {
            this.lock.unlock();
            eventHandler.add(o);
            return;
         }
         try {
            // Class.newInstance needs an accessible no-argument constructor on the handler class.
            // Either listed exception is only printed, and eventHandler is left null.
            eventHandler = (ly.img.android.e0.b.d.b) handlerClass.newInstance();
         } catch (final InstantiationException ex) {
            ex.printStackTrace();
         } catch (final IllegalAccessException ex2) {
            ex2.printStackTrace();
         }
         // attachHandler runs before the put, while the lock is still held. No other thread can
         // get this instance from handlersByClass before it is in all of its queues.
         this.attachHandler(eventHandler);
         this.handlersByClass.put(handlerClass, eventHandler);
         this.lock.unlock();
      }
      // Reached by both the fast path and a new instance. add runs outside the lock in both cases.
      eventHandler.add(o);
   }

   /**
    * Returns the eventIds field itself, not a copy, so callers share the live name-to-index map.
    * On an instance from the no-argument constructor the map is empty.
    */
   @Override
   public HashMap<String, Integer> f() {
      return this.eventIds;
   }

   @Override
   public void b(final ly.img.android.pesdk.backend.model.state.manager.e_2 e) {
   }

   /**
    * Marks event n and dispatches it. The immediate queue calls its callback on each handler
    * synchronously, then the deferred queue hands one pass to w.h unless a pass is already
    * pending. n must be 0 to 71, such as a value from eventIds; for example,
    * eventIds.get("TransformSettings_ROTATION") is 65.
    */
   @Override
   public void a(final int n) {
      // Set before either queue runs. Handlers received dirtyFlags through y0, so they already see
      // flags[n] as true when they are called.
      this.dirtyFlags[n] = true;
      final EventQueue immediateQueue = this.immediateQueues[n];
      final EventQueue deferredQueue = this.deferredQueues[n];
      if (immediateQueue != null) {
         // Finishes before the deferred queue is touched, so every immediate handler for n has
         // been called before the deferred pass is requested.
         immediateQueue.flush();
      }
      if (deferredQueue != null) {
         // With a pass already pending this returns at once, so several a(n) calls before that
         // pass runs produce one deferred pass, not one per call.
         deferredQueue.flush();
      }
   }

   /**
    * Enrolls one handler in every queue whose type it implements. Each test is independent, with
    * no else, so one handler can join many events and both queues of the same event. For each
    * index, the tested type matches the class whose static field the constructor gave as that
    * queue's callback; the two lists must stay in step. Each add calls y0 on the handler, so y0
    * runs once per queue joined. A handler matching no test is still stored by c but is never
    * called by any flush.
    */
   protected void attachHandler(final ly.img.android.e0.b.d.b handler) {
      // Tests come in pairs per index, immediate first and deferred second, in the constructor's
      // order, from index 0 here to index 71 at the end.
      if (handler instanceof ly.img.android.b0.b) {
         this.immediateQueues[0].add(handler);
      }
      if (handler instanceof c_2) {
         this.deferredQueues[0].add(handler);
      }
      if (handler instanceof d_2) {
         this.immediateQueues[1].add(handler);
      }
      if (handler instanceof e_2) {
         this.deferredQueues[1].add(handler);
      }
      if (handler instanceof b2) {
         this.immediateQueues[2].add(handler);
      }
      if (handler instanceof c2) {
         this.deferredQueues[2].add(handler);
      }
      // Index 3, ColorPipetteState_POSITION, whose queues the constructor built with x1.i0 and
      // y1.j0.
      if (handler instanceof x1) {
         this.immediateQueues[3].add(handler);
      }
      if (handler instanceof y1) {
         this.deferredQueues[3].add(handler);
      }
      if (handler instanceof v1) {
         this.immediateQueues[4].add(handler);
      }
      if (handler instanceof w1) {
         this.deferredQueues[4].add(handler);
      }
      if (handler instanceof z1) {
         this.immediateQueues[5].add(handler);
      }
      if (handler instanceof a2) {
         this.deferredQueues[5].add(handler);
      }
      // Index 6 starts the EditorLoadSettings tests, which run to index 10 at d2 and e2.
      if (handler instanceof l2) {
         this.immediateQueues[6].add(handler);
      }
      if (handler instanceof m2) {
         this.deferredQueues[6].add(handler);
      }
      if (handler instanceof h2) {
         this.immediateQueues[7].add(handler);
      }
      if (handler instanceof k2) {
         this.deferredQueues[7].add(handler);
      }
      if (handler instanceof i2) {
         this.immediateQueues[8].add(handler);
      }
      if (handler instanceof j2) {
         this.deferredQueues[8].add(handler);
      }
      if (handler instanceof f2) {
         this.immediateQueues[9].add(handler);
      }
      if (handler instanceof g2) {
         this.deferredQueues[9].add(handler);
      }
      if (handler instanceof d2) {
         this.immediateQueues[10].add(handler);
      }
      if (handler instanceof e2) {
         this.deferredQueues[10].add(handler);
      }
      // Index 11 starts the EditorSaveSettings tests, which run to index 14 at t2 and u2.
      if (handler instanceof r2) {
         this.immediateQueues[11].add(handler);
      }
      if (handler instanceof s2) {
         this.deferredQueues[11].add(handler);
      }
      if (handler instanceof p2) {
         this.immediateQueues[12].add(handler);
      }
      if (handler instanceof q2) {
         this.deferredQueues[12].add(handler);
      }
      if (handler instanceof n2) {
         this.immediateQueues[13].add(handler);
      }
      if (handler instanceof o2) {
         this.deferredQueues[13].add(handler);
      }
      if (handler instanceof t2) {
         this.immediateQueues[14].add(handler);
      }
      if (handler instanceof u2) {
         this.deferredQueues[14].add(handler);
      }
      // Index 15 starts the EditorShowState tests, the longest run, ending at index 30 with v3 and
      // w3.
      if (handler instanceof z2) {
         this.immediateQueues[15].add(handler);
      }
      if (handler instanceof a3) {
         this.deferredQueues[15].add(handler);
      }
      if (handler instanceof d3) {
         this.immediateQueues[16].add(handler);
      }
      if (handler instanceof e3) {
         this.deferredQueues[16].add(handler);
      }
      if (handler instanceof b3) {
         this.immediateQueues[17].add(handler);
      }
      if (handler instanceof c3) {
         this.deferredQueues[17].add(handler);
      }
      if (handler instanceof f3) {
         this.immediateQueues[18].add(handler);
      }
      if (handler instanceof g3) {
         this.deferredQueues[18].add(handler);
      }
      if (handler instanceof x2) {
         this.immediateQueues[19].add(handler);
      }
      if (handler instanceof y2) {
         this.deferredQueues[19].add(handler);
      }
      if (handler instanceof t3) {
         this.immediateQueues[20].add(handler);
      }
      if (handler instanceof u3) {
         this.deferredQueues[20].add(handler);
      }
      if (handler instanceof p3) {
         this.immediateQueues[21].add(handler);
      }
      if (handler instanceof q3) {
         this.deferredQueues[21].add(handler);
      }
      if (handler instanceof x3) {
         this.immediateQueues[22].add(handler);
      }
      if (handler instanceof y3) {
         this.deferredQueues[22].add(handler);
      }
      if (handler instanceof z3) {
         this.immediateQueues[23].add(handler);
      }
      if (handler instanceof a4) {
         this.deferredQueues[23].add(handler);
      }
      if (handler instanceof h3) {
         this.immediateQueues[24].add(handler);
      }
      if (handler instanceof i3) {
         this.deferredQueues[24].add(handler);
      }
      if (handler instanceof v2) {
         this.immediateQueues[25].add(handler);
      }
      if (handler instanceof w2) {
         this.deferredQueues[25].add(handler);
      }
      if (handler instanceof n3) {
         this.immediateQueues[26].add(handler);
      }
      if (handler instanceof o3) {
         this.deferredQueues[26].add(handler);
      }
      if (handler instanceof r3) {
         this.immediateQueues[27].add(handler);
      }
      if (handler instanceof s3) {
         this.deferredQueues[27].add(handler);
      }
      if (handler instanceof l3) {
         this.immediateQueues[28].add(handler);
      }
      if (handler instanceof m3) {
         this.deferredQueues[28].add(handler);
      }
      if (handler instanceof j3) {
         this.immediateQueues[29].add(handler);
      }
      if (handler instanceof k3) {
         this.deferredQueues[29].add(handler);
      }
      if (handler instanceof v3) {
         this.immediateQueues[30].add(handler);
      }
      if (handler instanceof w3) {
         this.deferredQueues[30].add(handler);
      }
      // Index 31 starts the HistoryState tests, which run to index 36 at h5 and i5.
      if (handler instanceof j5) {
         this.immediateQueues[31].add(handler);
      }
      if (handler instanceof k5) {
         this.deferredQueues[31].add(handler);
      }
      if (handler instanceof f5) {
         this.immediateQueues[32].add(handler);
      }
      if (handler instanceof g5) {
         this.deferredQueues[32].add(handler);
      }
      if (handler instanceof d5) {
         this.immediateQueues[33].add(handler);
      }
      if (handler instanceof e5) {
         this.deferredQueues[33].add(handler);
      }
      if (handler instanceof z4) {
         this.immediateQueues[34].add(handler);
      }
      if (handler instanceof a5) {
         this.deferredQueues[34].add(handler);
      }
      if (handler instanceof b5) {
         this.immediateQueues[35].add(handler);
      }
      if (handler instanceof c5) {
         this.deferredQueues[35].add(handler);
      }
      if (handler instanceof h5) {
         this.immediateQueues[36].add(handler);
      }
      if (handler instanceof i5) {
         this.deferredQueues[36].add(handler);
      }
      // Index 37 starts the LayerListSettings tests, which run to index 45 at p6 and q6.
      if (handler instanceof v6) {
         this.immediateQueues[37].add(handler);
      }
      if (handler instanceof w6) {
         this.deferredQueues[37].add(handler);
      }
      if (handler instanceof h6) {
         this.immediateQueues[38].add(handler);
      }
      if (handler instanceof i6) {
         this.deferredQueues[38].add(handler);
      }
      if (handler instanceof n6) {
         this.immediateQueues[39].add(handler);
      }
      if (handler instanceof o6) {
         this.deferredQueues[39].add(handler);
      }
      if (handler instanceof r6) {
         this.immediateQueues[40].add(handler);
      }
      if (handler instanceof s6) {
         this.deferredQueues[40].add(handler);
      }
      if (handler instanceof f6) {
         this.immediateQueues[41].add(handler);
      }
      if (handler instanceof g6) {
         this.deferredQueues[41].add(handler);
      }
      if (handler instanceof t6) {
         this.immediateQueues[42].add(handler);
      }
      if (handler instanceof u6) {
         this.deferredQueues[42].add(handler);
      }
      if (handler instanceof j6) {
         this.immediateQueues[43].add(handler);
      }
      if (handler instanceof k6) {
         this.deferredQueues[43].add(handler);
      }
      if (handler instanceof l6) {
         this.immediateQueues[44].add(handler);
      }
      if (handler instanceof m6) {
         this.deferredQueues[44].add(handler);
      }
      if (handler instanceof p6) {
         this.immediateQueues[45].add(handler);
      }
      if (handler instanceof q6) {
         this.deferredQueues[45].add(handler);
      }
      // Index 46 starts the ProgressState tests, which run to index 51 at v7 and w7.
      if (handler instanceof r7) {
         this.immediateQueues[46].add(handler);
      }
      if (handler instanceof s7) {
         this.deferredQueues[46].add(handler);
      }
      if (handler instanceof t7) {
         this.immediateQueues[47].add(handler);
      }
      if (handler instanceof u7) {
         this.deferredQueues[47].add(handler);
      }
      if (handler instanceof p7) {
         this.immediateQueues[48].add(handler);
      }
      if (handler instanceof q7) {
         this.deferredQueues[48].add(handler);
      }
      if (handler instanceof l7) {
         this.immediateQueues[49].add(handler);
      }
      if (handler instanceof m7) {
         this.deferredQueues[49].add(handler);
      }
      if (handler instanceof n7) {
         this.immediateQueues[50].add(handler);
      }
      if (handler instanceof o7) {
         this.deferredQueues[50].add(handler);
      }
      if (handler instanceof v7) {
         this.immediateQueues[51].add(handler);
      }
      if (handler instanceof w7) {
         this.deferredQueues[51].add(handler);
      }
      // Index 52 starts the TextLayerSettings tests, which run to index 61 at x8 and y8.
      if (handler instanceof n9) {
         this.immediateQueues[52].add(handler);
      }
      if (handler instanceof o9) {
         this.deferredQueues[52].add(handler);
      }
      if (handler instanceof b9) {
         this.immediateQueues[53].add(handler);
      }
      if (handler instanceof c9) {
         this.deferredQueues[53].add(handler);
      }
      if (handler instanceof l9) {
         this.immediateQueues[54].add(handler);
      }
      if (handler instanceof m9) {
         this.deferredQueues[54].add(handler);
      }
      if (handler instanceof p9) {
         this.immediateQueues[55].add(handler);
      }
      if (handler instanceof q9) {
         this.deferredQueues[55].add(handler);
      }
      if (handler instanceof d9) {
         this.immediateQueues[56].add(handler);
      }
      if (handler instanceof e9) {
         this.deferredQueues[56].add(handler);
      }
      if (handler instanceof z8) {
         this.immediateQueues[57].add(handler);
      }
      if (handler instanceof a9) {
         this.deferredQueues[57].add(handler);
      }
      if (handler instanceof h9) {
         this.immediateQueues[58].add(handler);
      }
      if (handler instanceof i9) {
         this.deferredQueues[58].add(handler);
      }
      if (handler instanceof f9) {
         this.immediateQueues[59].add(handler);
      }
      if (handler instanceof g9) {
         this.deferredQueues[59].add(handler);
      }
      if (handler instanceof j9) {
         this.immediateQueues[60].add(handler);
      }
      if (handler instanceof k9) {
         this.deferredQueues[60].add(handler);
      }
      if (handler instanceof x8) {
         this.immediateQueues[61].add(handler);
      }
      if (handler instanceof y8) {
         this.deferredQueues[61].add(handler);
      }
      // Index 62 starts the TransformSettings tests, which run to index 69 at v9 and w9.
      if (handler instanceof fa) {
         this.immediateQueues[62].add(handler);
      }
      if (handler instanceof ga) {
         this.deferredQueues[62].add(handler);
      }
      if (handler instanceof r9) {
         this.immediateQueues[63].add(handler);
      }
      if (handler instanceof s9) {
         this.deferredQueues[63].add(handler);
      }
      if (handler instanceof t9) {
         this.immediateQueues[64].add(handler);
      }
      if (handler instanceof u9) {
         this.deferredQueues[64].add(handler);
      }
      if (handler instanceof da) {
         this.immediateQueues[65].add(handler);
      }
      if (handler instanceof ea) {
         this.deferredQueues[65].add(handler);
      }
      if (handler instanceof z9) {
         this.immediateQueues[66].add(handler);
      }
      if (handler instanceof aa) {
         this.deferredQueues[66].add(handler);
      }
      if (handler instanceof ba) {
         this.immediateQueues[67].add(handler);
      }
      if (handler instanceof ca) {
         this.deferredQueues[67].add(handler);
      }
      if (handler instanceof x9) {
         this.immediateQueues[68].add(handler);
      }
      if (handler instanceof y9) {
         this.deferredQueues[68].add(handler);
      }
      if (handler instanceof v9) {
         this.immediateQueues[69].add(handler);
      }
      if (handler instanceof w9) {
         this.deferredQueues[69].add(handler);
      }
      // Index 70 starts the UiConfigTheme tests, the last state class in the table.
      if (handler instanceof xb) {
         this.immediateQueues[70].add(handler);
      }
      if (handler instanceof yb) {
         this.deferredQueues[70].add(handler);
      }
      // Last pair, index 71. A new event would add its pair after this one, with index 72 and
      // arrays enlarged to match.
      if (handler instanceof zb) {
         this.immediateQueues[71].add(handler);
      }
      if (handler instanceof ac) {
         this.deferredQueues[71].add(handler);
      }
   }

   /**
    * Holds the handlers registered for one event and calls them directly on flush.
    */
   protected static class EventQueue
   {
      /**
       * Per-queue lock, separate from PESDKEvents.lock. It is held for the whole of flush, so an
       * add from another thread waits until every handler in the pass has been called.
       */
      protected final Lock lock;
      /**
       * Passed to each handler through y0 when it joins; never changed after construction.
       */
      protected StateHandler stateHandler;
      /**
       * Callback applied to each handler on flush as eventCall.a(handler); fixed at construction.
       */
      protected ly.img.android.e0.b.d.a eventCall;
      /**
       * Handlers in the order they were added; written only while lock is held.
       */
      protected ly.img.android.e0.e.c_2<ly.img.android.e0.b.d.b> handlers;
      /**
       * The owner's dirtyFlags array itself, shared by every queue of one PESDKEvents and passed
       * to each handler in add.
       */
      protected boolean[] flags;

      /**
       * Every queue of one PESDKEvents gets the same stateHandler and flags. A handler therefore
       * sees one shared pair whichever queues it joined.
       */
      public EventQueue(final StateHandler stateHandler, final boolean[] flags, final String s, final ly.img.android.e0.b.d.a eventCall) {
         this.lock = new ReentrantLock();
         this.stateHandler = stateHandler;
         this.eventCall = eventCall;
         this.flags = flags;
         this.handlers = new ly.img.android.e0.e.c_2<ly.img.android.e0.b.d.b>() {
         };
      }

      /**
       * Calls eventCall.a on each handler in turn while holding this queue's lock, in the order
       * they were added. With no handlers it only takes and releases the lock.
       */
      public void flush() {
         this.lock.lock();
         for (final ly.img.android.e0.b.d.b handler : this.handlers) {
            this.eventCall.a(handler);
         }
         this.lock.unlock();
      }

      /**
       * y0 runs before the lock is taken and before the handler enters the list. The handler
       * therefore has its stateHandler and flags before any flush can call it. Since attachHandler
       * may add one handler to many queues, y0 runs once per queue, each time with the same two
       * arguments.
       */
      public void add(final ly.img.android.e0.b.d.b handler) {
         handler.y0(this.stateHandler, this.flags);
         this.lock.lock();
         this.handlers.add(handler);
         this.lock.unlock();
      }
   }

   /**
    * Posts the handler calls through w.h instead of running them directly; a flush
    * is skipped while an earlier one is still pending.
    */
   protected static final class DeferredEventQueue extends EventQueue
   {
      /**
       * Task whose run makes one pass over this queue's handlers. There is one instance per queue,
       * reused each time flush hands it to w.h.
       */
      w.c_2 flushTask;
      /**
       * True from a scheduling flush until flushTask starts running. volatile makes the reset
       * inside run visible to later flush calls on other threads.
       */
      protected volatile boolean scheduled;

      /**
       * Starts with nothing pending. flushTask is an inner instance bound to this queue and reads
       * its handlers, lock and eventCall when it runs.
       */
      public DeferredEventQueue(final StateHandler stateHandler, final boolean[] array, final String s, final ly.img.android.e0.b.d.a eventCall) {
         super(stateHandler, array, s, eventCall);
         this.scheduled = false;
         this.flushTask = new w.c_2() {
            @Override
            public void run() {
               // Cleared before the pass, not after, so a flush that arrives while handlers are
               // being called schedules a new pass and is not lost. Example: three flush calls
               // before the task runs give one w.h call and one pass; one more flush during that
               // pass gives a second pass.
               scheduled = false;
               // Takes the same lock that the inherited add uses, so no handler can be added
               // partway through this pass.
               DeferredEventQueue.this.lock.lock();
               // Makes the same pass that EventQueue.flush makes directly, with the inherited
               // handlers and eventCall.
               for (final ly.img.android.e0.b.d.b handler : DeferredEventQueue.this.handlers) {
                  DeferredEventQueue.this.eventCall.a(handler);
               }
               DeferredEventQueue.this.lock.unlock();
            }
         };
      }

      @Override
      public synchronized void flush() {
         if (this.scheduled) {
            // A pass is already pending, and it will see every handler present when it runs, so
            // this request is merged into it.
            return;
         }
         this.scheduled = true;
         // Hands the reused flushTask to w.h. scheduled stays true until its run begins.
         w.h(this.flushTask);
      }
   }
}
