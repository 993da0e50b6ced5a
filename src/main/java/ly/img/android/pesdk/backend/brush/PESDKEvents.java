/*
 * Routes numbered state events to listener objects. Each of 67 event names maps to an id in
 * eventIds, and each id owns two slots. The Handler slot calls its dispatcher on every registered
 * listener at once. The RenderRequest slot hands one runnable to w.h and ignores further requests
 * until that runnable starts. a(eventId) marks the id in a boolean array shared by every slot,
 * then fires both slots for that id. c(target) resolves a listener class for the target's class or
 * a superclass, creates and caches one instance per resolved class, wires it into each slot whose
 * type it implements, and adds the target to it; e(target) finds a cached instance the same way
 * and removes the target. d(stateClass) maps a state class to the first id of its block, and the
 * StateHandler constructor must have filled the tables before a, c or addHandlers run.
 */
package ly.img.android.pesdk.backend.brush;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.b0.a2;
import ly.img.android.b0.a3;
import ly.img.android.b0.a4;
import ly.img.android.b0.a5;
import ly.img.android.b0.aa;
import ly.img.android.b0.ac;
import ly.img.android.b0.b2;
import ly.img.android.b0.b3;
import ly.img.android.b0.b5;
import ly.img.android.b0.ba;
import ly.img.android.b0.c2;
import ly.img.android.b0.c3;
import ly.img.android.b0.c5;
import ly.img.android.b0.ca;
import ly.img.android.b0.d2;
import ly.img.android.b0.d3;
import ly.img.android.b0.d5;
import ly.img.android.b0.d_2;
import ly.img.android.b0.da;
import ly.img.android.b0.e2;
import ly.img.android.b0.e3;
import ly.img.android.b0.e5;
import ly.img.android.b0.e_2;
import ly.img.android.b0.ea;
import ly.img.android.b0.f2;
import ly.img.android.b0.f3;
import ly.img.android.b0.f5;
import ly.img.android.b0.f6;
import ly.img.android.b0.f_2;
import ly.img.android.b0.fa;
import ly.img.android.b0.g2;
import ly.img.android.b0.g3;
import ly.img.android.b0.g5;
import ly.img.android.b0.g6;
import ly.img.android.b0.g_2;
import ly.img.android.b0.ga;
import ly.img.android.b0.h2;
import ly.img.android.b0.h3;
import ly.img.android.b0.h5;
import ly.img.android.b0.h6;
import ly.img.android.b0.h_2;
import ly.img.android.b0.i2;
import ly.img.android.b0.i3;
import ly.img.android.b0.i5;
import ly.img.android.b0.i6;
import ly.img.android.b0.i_2;
import ly.img.android.b0.j2;
import ly.img.android.b0.j3;
import ly.img.android.b0.j5;
import ly.img.android.b0.j6;
import ly.img.android.b0.j_2;
import ly.img.android.b0.k2;
import ly.img.android.b0.k3;
import ly.img.android.b0.k5;
import ly.img.android.b0.k6;
import ly.img.android.b0.k_2;
import ly.img.android.b0.l2;
import ly.img.android.b0.l3;
import ly.img.android.b0.l6;
import ly.img.android.b0.l7;
import ly.img.android.b0.l_2;
import ly.img.android.b0.m2;
import ly.img.android.b0.m3;
import ly.img.android.b0.m6;
import ly.img.android.b0.m7;
import ly.img.android.b0.m_2;
import ly.img.android.b0.n;
import ly.img.android.b0.n2;
import ly.img.android.b0.n3;
import ly.img.android.b0.n6;
import ly.img.android.b0.n7;
import ly.img.android.b0.o;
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
import ly.img.android.b0.x9;
import ly.img.android.b0.xb;
import ly.img.android.b0.y1;
import ly.img.android.b0.y2;
import ly.img.android.b0.y3;
import ly.img.android.b0.y9;
import ly.img.android.b0.yb;
import ly.img.android.b0.z1;
import ly.img.android.b0.z2;
import ly.img.android.b0.z3;
import ly.img.android.b0.z4;
import ly.img.android.b0.z9;
import ly.img.android.b0.zb;
import ly.img.android.e0.e.w;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * Implements the state manager's event interface with fixed-size tables indexed by event id. For
 * each event, the index used in eventIds, handlers, renderRequests, addHandlers and d must agree,
 * so any added, removed or moved event has to change in all five places together.
 */
public class PESDKEvents implements ly.img.android.pesdk.backend.model.state.manager.a {

    /**
     * Builds all three 67-slot tables and fills eventIds. Field initializers such as eventIds,
     * listeners and lock run before this body even though they are declared below it, which is why
     * eventIds.put already works here. Every Handler and RenderRequest receives the same
     * stateHandler and the same dirty array reference, so a flag set by a() is visible through any
     * of them.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {

        // One slot per event id 0 through 66. A new event needs all three sizes raised and the
        // next free index used consistently everywhere.
        dirty = new boolean[67];
        handlers = new Handler[67];
        renderRequests = new RenderRequest[67];

        // Each event is set up as a triple: name to id, then a Handler and a RenderRequest at that
        // id. In every slot here, the static field passed as dispatcher belongs to the same type
        // that addHandlers tests with instanceof for that slot, e.g. ly.img.android.b0.b for
        // handlers[0] and ly.img.android.b0.c_2 for renderRequests[0].
        eventIds.put("AssetConfig_CONFIG_DIRTY", 0);
        handlers[0] =                       new Handler       (stateHandler, dirty, "AssetConfig_CONFIG_DIRTY", ly.img.android.b0.b.a);
        renderRequests[0] =                 new RenderRequest (stateHandler, dirty, "AssetConfig_CONFIG_DIRTY", ly.img.android.b0.c_2.a);
        // AssetConfig owns ids 0 and 1, and d() returns 0 for it, the lower of the two.
        eventIds.put("AssetConfig_STATE_REVERTED", 1);
        handlers[1] =                       new Handler       (stateHandler, dirty, "AssetConfig_STATE_REVERTED", d_2.a);
        renderRequests[1] =                 new RenderRequest (stateHandler, dirty, "AssetConfig_STATE_REVERTED", e_2.a);
        // BrushSettings owns ids 2 through 6, starting with its STATE_REVERTED event; d() returns
        // 2 for it.
        eventIds.put("BrushSettings_STATE_REVERTED", 2);
        handlers[2] =                       new Handler       (stateHandler, dirty, "BrushSettings_STATE_REVERTED", n.a);
        renderRequests[2] =                 new RenderRequest (stateHandler, dirty, "BrushSettings_STATE_REVERTED", o.b0);
        eventIds.put("BrushSettings_SIZE", 3);
        handlers[3] =                       new Handler       (stateHandler, dirty, "BrushSettings_SIZE", l_2.a);
        renderRequests[3] =                 new RenderRequest (stateHandler, dirty, "BrushSettings_SIZE", m_2.a);
        eventIds.put("BrushSettings_COLOR", 4);
        handlers[4] =                       new Handler       (stateHandler, dirty, "BrushSettings_COLOR", f_2.a);
        renderRequests[4] =                 new RenderRequest (stateHandler, dirty, "BrushSettings_COLOR", g_2.a0);
        eventIds.put("BrushSettings_HARDNESS", 5);
        handlers[5] =                       new Handler       (stateHandler, dirty, "BrushSettings_HARDNESS", j_2.a);
        renderRequests[5] =                 new RenderRequest (stateHandler, dirty, "BrushSettings_HARDNESS", k_2.a);
        eventIds.put("BrushSettings_EDIT_MODE", 6);
        handlers[6] =                       new Handler       (stateHandler, dirty, "BrushSettings_EDIT_MODE", h_2.a);
        renderRequests[6] =                 new RenderRequest (stateHandler, dirty, "BrushSettings_EDIT_MODE", i_2.a);
        // ColorPipetteState owns ids 7 through 10, again with STATE_REVERTED first, matching d()'s
        // value 7.
        eventIds.put("ColorPipetteState_STATE_REVERTED", 7);
        handlers[7] =                       new Handler       (stateHandler, dirty, "ColorPipetteState_STATE_REVERTED", b2.l0);
        renderRequests[7] =                 new RenderRequest (stateHandler, dirty, "ColorPipetteState_STATE_REVERTED", c2.m0);
        eventIds.put("ColorPipetteState_POSITION", 8);
        handlers[8] =                       new Handler       (stateHandler, dirty, "ColorPipetteState_POSITION", x1.i0);
        renderRequests[8] =                 new RenderRequest (stateHandler, dirty, "ColorPipetteState_POSITION", y1.j0);
        eventIds.put("ColorPipetteState_COLOR", 9);
        handlers[9] =                       new Handler       (stateHandler, dirty, "ColorPipetteState_COLOR", v1.a);
        renderRequests[9] =                 new RenderRequest (stateHandler, dirty, "ColorPipetteState_COLOR", w1.h0);
        eventIds.put("ColorPipetteState_SMOOTH_COLOR", 10);
        handlers[10] =                      new Handler       (stateHandler, dirty, "ColorPipetteState_SMOOTH_COLOR", z1.a);
        renderRequests[10] =                new RenderRequest (stateHandler, dirty, "ColorPipetteState_SMOOTH_COLOR", a2.k0);
        // EditorLoadSettings owns ids 11 through 15; d() returns 11, the id of its STATE_REVERTED
        // event.
        eventIds.put("EditorLoadSettings_STATE_REVERTED", 11);
        handlers[11] =                      new Handler       (stateHandler, dirty, "EditorLoadSettings_STATE_REVERTED", l2.q0);
        renderRequests[11] =                new RenderRequest (stateHandler, dirty, "EditorLoadSettings_STATE_REVERTED", m2.r0);
        eventIds.put("EditorLoadSettings_SOURCE_IMAGE", 12);
        handlers[12] =                      new Handler       (stateHandler, dirty, "EditorLoadSettings_SOURCE_IMAGE", h2.n0);
        renderRequests[12] =                new RenderRequest (stateHandler, dirty, "EditorLoadSettings_SOURCE_IMAGE", k2.a);
        eventIds.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 13);
        handlers[13] =                      new Handler       (stateHandler, dirty, "EditorLoadSettings_SOURCE_IMAGE_INFO", i2.o0);
        renderRequests[13] =                new RenderRequest (stateHandler, dirty, "EditorLoadSettings_SOURCE_IMAGE_INFO", j2.p0);
        eventIds.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 14);
        handlers[14] =                      new Handler       (stateHandler, dirty, "EditorLoadSettings_PREVIEW_IMAGE_READY", f2.a);
        renderRequests[14] =                new RenderRequest (stateHandler, dirty, "EditorLoadSettings_PREVIEW_IMAGE_READY", g2.a);
        eventIds.put("EditorLoadSettings_IMAGE_IS_BROKEN", 15);
        handlers[15] =                      new Handler       (stateHandler, dirty, "EditorLoadSettings_IMAGE_IS_BROKEN", d2.a);
        renderRequests[15] =                new RenderRequest (stateHandler, dirty, "EditorLoadSettings_IMAGE_IS_BROKEN", e2.a);
        // EditorSaveSettings owns ids 16 through 19, but here STATE_REVERTED comes last at 19, so
        // d()'s value 16 is the id of OUTPUT_PATH, the block's first entry.
        eventIds.put("EditorSaveSettings_OUTPUT_PATH", 16);
        handlers[16] =                      new Handler       (stateHandler, dirty, "EditorSaveSettings_OUTPUT_PATH", r2.a);
        renderRequests[16] =                new RenderRequest (stateHandler, dirty, "EditorSaveSettings_OUTPUT_PATH", s2.a);
        eventIds.put("EditorSaveSettings_JPEG_QUALITY", 17);
        handlers[17] =                      new Handler       (stateHandler, dirty, "EditorSaveSettings_JPEG_QUALITY", p2.a);
        renderRequests[17] =                new RenderRequest (stateHandler, dirty, "EditorSaveSettings_JPEG_QUALITY", q2.a);
        eventIds.put("EditorSaveSettings_CHANGE_SIZE", 18);
        handlers[18] =                      new Handler       (stateHandler, dirty, "EditorSaveSettings_CHANGE_SIZE", n2.a);
        renderRequests[18] =                new RenderRequest (stateHandler, dirty, "EditorSaveSettings_CHANGE_SIZE", o2.a);
        eventIds.put("EditorSaveSettings_STATE_REVERTED", 19);
        handlers[19] =                      new Handler       (stateHandler, dirty, "EditorSaveSettings_STATE_REVERTED", t2.a);
        renderRequests[19] =                new RenderRequest (stateHandler, dirty, "EditorSaveSettings_STATE_REVERTED", u2.a);
        // EditorShowState owns the largest block, 16 ids from 20 through 35, with STATE_REVERTED
        // last at 35; d() returns 20, the CHANGE_SIZE id.
        eventIds.put("EditorShowState_CHANGE_SIZE", 20);
        handlers[20] =                      new Handler       (stateHandler, dirty, "EditorShowState_CHANGE_SIZE", z2.u0);
        renderRequests[20] =                new RenderRequest (stateHandler, dirty, "EditorShowState_CHANGE_SIZE", a3.a);
        eventIds.put("EditorShowState_IMAGE_RECT", 21);
        handlers[21] =                      new Handler       (stateHandler, dirty, "EditorShowState_IMAGE_RECT", d3.v0);
        renderRequests[21] =                new RenderRequest (stateHandler, dirty, "EditorShowState_IMAGE_RECT", e3.w0);
        eventIds.put("EditorShowState_EDIT_MODE", 22);
        handlers[22] =                      new Handler       (stateHandler, dirty, "EditorShowState_EDIT_MODE", b3.a);
        renderRequests[22] =                new RenderRequest (stateHandler, dirty, "EditorShowState_EDIT_MODE", c3.a);
        eventIds.put("EditorShowState_IS_READY", 23);
        handlers[23] =                      new Handler       (stateHandler, dirty, "EditorShowState_IS_READY", f3.x0);
        renderRequests[23] =                new RenderRequest (stateHandler, dirty, "EditorShowState_IS_READY", g3.a);
        eventIds.put("EditorShowState_CANVAS_MODE", 24);
        handlers[24] =                      new Handler       (stateHandler, dirty, "EditorShowState_CANVAS_MODE", x2.t0);
        renderRequests[24] =                new RenderRequest (stateHandler, dirty, "EditorShowState_CANVAS_MODE", y2.a);
        eventIds.put("EditorShowState_STAGE_OVERLAP", 25);
        handlers[25] =                      new Handler       (stateHandler, dirty, "EditorShowState_STAGE_OVERLAP", t3.a);
        renderRequests[25] =                new RenderRequest (stateHandler, dirty, "EditorShowState_STAGE_OVERLAP", u3.B0);
        eventIds.put("EditorShowState_PREVIEW_IS_READY", 26);
        handlers[26] =                      new Handler       (stateHandler, dirty, "EditorShowState_PREVIEW_IS_READY", p3.a);
        renderRequests[26] =                new RenderRequest (stateHandler, dirty, "EditorShowState_PREVIEW_IS_READY", q3.a);
        eventIds.put("EditorShowState_TRANSFORMATION", 27);
        handlers[27] =                      new Handler       (stateHandler, dirty, "EditorShowState_TRANSFORMATION", x3.E0);
        renderRequests[27] =                new RenderRequest (stateHandler, dirty, "EditorShowState_TRANSFORMATION", y3.F0);
        eventIds.put("EditorShowState_UI_OVERLAY_INVALID", 28);
        handlers[28] =                      new Handler       (stateHandler, dirty, "EditorShowState_UI_OVERLAY_INVALID", z3.a);
        renderRequests[28] =                new RenderRequest (stateHandler, dirty, "EditorShowState_UI_OVERLAY_INVALID", a4.G0);
        eventIds.put("EditorShowState_LAYER_DOUBLE_TAPPED", 29);
        handlers[29] =                      new Handler       (stateHandler, dirty, "EditorShowState_LAYER_DOUBLE_TAPPED", h3.a);
        renderRequests[29] =                new RenderRequest (stateHandler, dirty, "EditorShowState_LAYER_DOUBLE_TAPPED", i3.y0);
        eventIds.put("EditorShowState_CANCELED_LAYER_EVENT", 30);
        handlers[30] =                      new Handler       (stateHandler, dirty, "EditorShowState_CANCELED_LAYER_EVENT", v2.s0);
        renderRequests[30] =                new RenderRequest (stateHandler, dirty, "EditorShowState_CANCELED_LAYER_EVENT", w2.a);
        eventIds.put("EditorShowState_PREVIEW_DIRTY", 31);
        handlers[31] =                      new Handler       (stateHandler, dirty, "EditorShowState_PREVIEW_DIRTY", n3.A0);
        renderRequests[31] =                new RenderRequest (stateHandler, dirty, "EditorShowState_PREVIEW_DIRTY", o3.a);
        eventIds.put("EditorShowState_PREVIEW_RENDERED", 32);
        handlers[32] =                      new Handler       (stateHandler, dirty, "EditorShowState_PREVIEW_RENDERED", r3.a);
        renderRequests[32] =                new RenderRequest (stateHandler, dirty, "EditorShowState_PREVIEW_RENDERED", s3.a);
        eventIds.put("EditorShowState_LAYER_TOUCH_START", 33);
        handlers[33] =                      new Handler       (stateHandler, dirty, "EditorShowState_LAYER_TOUCH_START", l3.a);
        renderRequests[33] =                new RenderRequest (stateHandler, dirty, "EditorShowState_LAYER_TOUCH_START", m3.a);
        eventIds.put("EditorShowState_LAYER_TOUCH_END", 34);
        handlers[34] =                      new Handler       (stateHandler, dirty, "EditorShowState_LAYER_TOUCH_END", j3.z0);
        renderRequests[34] =                new RenderRequest (stateHandler, dirty, "EditorShowState_LAYER_TOUCH_END", k3.a);
        eventIds.put("EditorShowState_STATE_REVERTED", 35);
        handlers[35] =                      new Handler       (stateHandler, dirty, "EditorShowState_STATE_REVERTED", v3.C0);
        renderRequests[35] =                new RenderRequest (stateHandler, dirty, "EditorShowState_STATE_REVERTED", w3.D0);
        // HistoryState owns ids 36 through 41; d() returns 36, which is HistoryState_UNDO, while
        // its STATE_REVERTED sits at 41.
        eventIds.put("HistoryState_UNDO", 36);
        handlers[36] =                      new Handler       (stateHandler, dirty, "HistoryState_UNDO", j5.a);
        renderRequests[36] =                new RenderRequest (stateHandler, dirty, "HistoryState_UNDO", k5.d1);
        eventIds.put("HistoryState_REDO", 37);
        handlers[37] =                      new Handler       (stateHandler, dirty, "HistoryState_REDO", f5.a);
        renderRequests[37] =                new RenderRequest (stateHandler, dirty, "HistoryState_REDO", g5.a1);
        eventIds.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 38);
        handlers[38] =                      new Handler       (stateHandler, dirty, "HistoryState_HISTORY_LEVEL_LIST_CREATED", d5.a);
        renderRequests[38] =                new RenderRequest (stateHandler, dirty, "HistoryState_HISTORY_LEVEL_LIST_CREATED", e5.a);
        eventIds.put("HistoryState_CURRENT_STATE_UPDATED", 39);
        handlers[39] =                      new Handler       (stateHandler, dirty, "HistoryState_CURRENT_STATE_UPDATED", z4.a);
        renderRequests[39] =                new RenderRequest (stateHandler, dirty, "HistoryState_CURRENT_STATE_UPDATED", a5.a);
        eventIds.put("HistoryState_HISTORY_CREATED", 40);
        handlers[40] =                      new Handler       (stateHandler, dirty, "HistoryState_HISTORY_CREATED", b5.Y0);
        renderRequests[40] =                new RenderRequest (stateHandler, dirty, "HistoryState_HISTORY_CREATED", c5.Z0);
        eventIds.put("HistoryState_STATE_REVERTED", 41);
        handlers[41] =                      new Handler       (stateHandler, dirty, "HistoryState_STATE_REVERTED", h5.b1);
        renderRequests[41] =                new RenderRequest (stateHandler, dirty, "HistoryState_STATE_REVERTED", i5.c1);
        // LayerListSettings owns ids 42 through 50 with STATE_REVERTED first, matching d()'s value
        // 42.
        eventIds.put("LayerListSettings_STATE_REVERTED", 42);
        handlers[42] =                      new Handler       (stateHandler, dirty, "LayerListSettings_STATE_REVERTED", v6.m1);
        renderRequests[42] =                new RenderRequest (stateHandler, dirty, "LayerListSettings_STATE_REVERTED", w6.a);
        eventIds.put("LayerListSettings_ADD_LAYER", 43);
        handlers[43] =                      new Handler       (stateHandler, dirty, "LayerListSettings_ADD_LAYER", h6.a);
        renderRequests[43] =                new RenderRequest (stateHandler, dirty, "LayerListSettings_ADD_LAYER", i6.a);
        eventIds.put("LayerListSettings_LAYER_LIST", 44);
        handlers[44] =                      new Handler       (stateHandler, dirty, "LayerListSettings_LAYER_LIST", n6.j1);
        renderRequests[44] =                new RenderRequest (stateHandler, dirty, "LayerListSettings_LAYER_LIST", o6.a);
        eventIds.put("LayerListSettings_REMOVE_LAYER", 45);
        handlers[45] =                      new Handler       (stateHandler, dirty, "LayerListSettings_REMOVE_LAYER", r6.a);
        renderRequests[45] =                new RenderRequest (stateHandler, dirty, "LayerListSettings_REMOVE_LAYER", s6.a);
        eventIds.put("LayerListSettings_ACTIVE_LAYER", 46);
        handlers[46] =                      new Handler       (stateHandler, dirty, "LayerListSettings_ACTIVE_LAYER", f6.a);
        renderRequests[46] =                new RenderRequest (stateHandler, dirty, "LayerListSettings_ACTIVE_LAYER", g6.a);
        eventIds.put("LayerListSettings_SELECTED_LAYER", 47);
        handlers[47] =                      new Handler       (stateHandler, dirty, "LayerListSettings_SELECTED_LAYER", t6.a);
        renderRequests[47] =                new RenderRequest (stateHandler, dirty, "LayerListSettings_SELECTED_LAYER", u6.l1);
        eventIds.put("LayerListSettings_BACKGROUND_COLOR", 48);
        handlers[48] =                      new Handler       (stateHandler, dirty, "LayerListSettings_BACKGROUND_COLOR", j6.i1);
        renderRequests[48] =                new RenderRequest (stateHandler, dirty, "LayerListSettings_BACKGROUND_COLOR", k6.a);
        eventIds.put("LayerListSettings_BRING_TO_FRONT", 49);
        handlers[49] =                      new Handler       (stateHandler, dirty, "LayerListSettings_BRING_TO_FRONT", l6.a);
        renderRequests[49] =                new RenderRequest (stateHandler, dirty, "LayerListSettings_BRING_TO_FRONT", m6.a);
        eventIds.put("LayerListSettings_PREVIEW_DIRTY", 50);
        handlers[50] =                      new Handler       (stateHandler, dirty, "LayerListSettings_PREVIEW_DIRTY", p6.k1);
        renderRequests[50] =                new RenderRequest (stateHandler, dirty, "LayerListSettings_PREVIEW_DIRTY", q6.a);
        // ProgressState owns ids 51 through 56; d() returns 51, the PREVIEW_BUSY id, and
        // STATE_REVERTED is last at 56.
        eventIds.put("ProgressState_PREVIEW_BUSY", 51);
        handlers[51] =                      new Handler       (stateHandler, dirty, "ProgressState_PREVIEW_BUSY", r7.a);
        renderRequests[51] =                new RenderRequest (stateHandler, dirty, "ProgressState_PREVIEW_BUSY", s7.a);
        eventIds.put("ProgressState_PREVIEW_IDLE", 52);
        handlers[52] =                      new Handler       (stateHandler, dirty, "ProgressState_PREVIEW_IDLE", t7.a);
        renderRequests[52] =                new RenderRequest (stateHandler, dirty, "ProgressState_PREVIEW_IDLE", u7.a);
        eventIds.put("ProgressState_EXPORT_START", 53);
        handlers[53] =                      new Handler       (stateHandler, dirty, "ProgressState_EXPORT_START", p7.a);
        renderRequests[53] =                new RenderRequest (stateHandler, dirty, "ProgressState_EXPORT_START", q7.r1);
        eventIds.put("ProgressState_EXPORT_FINISH", 54);
        handlers[54] =                      new Handler       (stateHandler, dirty, "ProgressState_EXPORT_FINISH", l7.a);
        renderRequests[54] =                new RenderRequest (stateHandler, dirty, "ProgressState_EXPORT_FINISH", m7.p1);
        eventIds.put("ProgressState_EXPORT_PROGRESS", 55);
        handlers[55] =                      new Handler       (stateHandler, dirty, "ProgressState_EXPORT_PROGRESS", n7.a);
        renderRequests[55] =                new RenderRequest (stateHandler, dirty, "ProgressState_EXPORT_PROGRESS", o7.q1);
        eventIds.put("ProgressState_STATE_REVERTED", 56);
        handlers[56] =                      new Handler       (stateHandler, dirty, "ProgressState_STATE_REVERTED", v7.a);
        renderRequests[56] =                new RenderRequest (stateHandler, dirty, "ProgressState_STATE_REVERTED", w7.s1);
        // TransformSettings owns ids 57 through 64 with STATE_REVERTED first, matching d()'s value
        // 57.
        eventIds.put("TransformSettings_STATE_REVERTED", 57);
        handlers[57] =                      new Handler       (stateHandler, dirty, "TransformSettings_STATE_REVERTED", fa.E1);
        renderRequests[57] =                new RenderRequest (stateHandler, dirty, "TransformSettings_STATE_REVERTED", ga.F1);
        eventIds.put("TransformSettings_ASPECT", 58);
        handlers[58] =                      new Handler       (stateHandler, dirty, "TransformSettings_ASPECT", r9.x1);
        renderRequests[58] =                new RenderRequest (stateHandler, dirty, "TransformSettings_ASPECT", s9.y1);
        eventIds.put("TransformSettings_CROP_RECT", 59);
        handlers[59] =                      new Handler       (stateHandler, dirty, "TransformSettings_CROP_RECT", t9.z1);
        renderRequests[59] =                new RenderRequest (stateHandler, dirty, "TransformSettings_CROP_RECT", u9.a);
        eventIds.put("TransformSettings_ROTATION", 60);
        handlers[60] =                      new Handler       (stateHandler, dirty, "TransformSettings_ROTATION", da.a);
        renderRequests[60] =                new RenderRequest (stateHandler, dirty, "TransformSettings_ROTATION", ea.D1);
        eventIds.put("TransformSettings_ORIENTATION", 61);
        handlers[61] =                      new Handler       (stateHandler, dirty, "TransformSettings_ORIENTATION", z9.a);
        renderRequests[61] =                new RenderRequest (stateHandler, dirty, "TransformSettings_ORIENTATION", aa.a);
        eventIds.put("TransformSettings_ORIENTATION_OFFSET", 62);
        handlers[62] =                      new Handler       (stateHandler, dirty, "TransformSettings_ORIENTATION_OFFSET", ba.a);
        renderRequests[62] =                new RenderRequest (stateHandler, dirty, "TransformSettings_ORIENTATION_OFFSET", ca.a);
        eventIds.put("TransformSettings_HORIZONTAL_FLIP", 63);
        handlers[63] =                      new Handler       (stateHandler, dirty, "TransformSettings_HORIZONTAL_FLIP", x9.B1);
        renderRequests[63] =                new RenderRequest (stateHandler, dirty, "TransformSettings_HORIZONTAL_FLIP", y9.C1);
        eventIds.put("TransformSettings_CROP_RECT_TRANSLATE", 64);
        handlers[64] =                      new Handler       (stateHandler, dirty, "TransformSettings_CROP_RECT_TRANSLATE", v9.A1);
        renderRequests[64] =                new RenderRequest (stateHandler, dirty, "TransformSettings_CROP_RECT_TRANSLATE", w9.a);
        // UiConfigTheme owns the last two ids, 65 and 66. In d() it is tested second, right after
        // AssetConfig, so its block position and its check order differ.
        eventIds.put("UiConfigTheme_CONFIG_DIRTY", 65);
        handlers[65] =                      new Handler       (stateHandler, dirty, "UiConfigTheme_CONFIG_DIRTY", xb.a);
        renderRequests[65] =                new RenderRequest (stateHandler, dirty, "UiConfigTheme_CONFIG_DIRTY", yb.a);
        eventIds.put("UiConfigTheme_STATE_REVERTED", 66);
        handlers[66] =                      new Handler       (stateHandler, dirty, "UiConfigTheme_STATE_REVERTED", zb.a);
        renderRequests[66] =                new RenderRequest (stateHandler, dirty, "UiConfigTheme_STATE_REVERTED", ac.a);


    }

    /**
     * Name-to-id map, filled only by the StateHandler constructor. It is public and f() returns
     * this same instance, so any caller that changes it changes the map every other caller sees.
     */
    public HashMap<String, Integer> eventIds = new HashMap<String, Integer>();
    /**
     * One flag per event id, set to true by a(). The same array object is passed to every Handler
     * and RenderRequest and, through register, to y0 of each wired instance.
     */
    private boolean[] dirty;
    /**
     * Slot i is dispatched synchronously inside a(i), before the call returns.
     */
    private Handler[] handlers;
    /**
     * Slot i hands its runnable to w.h at most once until that runnable starts, however many times
     * a(i) is called.
     */
    private RenderRequest[] renderRequests;

    /**
     * Marks the event, then fires the immediate slot before the coalesced one. An eventId outside
     * 0..66 throws ArrayIndexOutOfBoundsException at the dirty write, before any dispatch.
     * Example: three calls a(3) in a row run handlers[3] three times, each calling its dispatcher
     * on every registered instance. renderRequests[3] passes its runnable to w.h only once,
     * provided the runnable has not started in between.
     */
    @Override
    public void a(int eventId) {
        // The flag is set before either dispatch, so code reached from the dispatchers that reads
        // the shared array already sees this id flagged.
        dirty[eventId] = true;
        Handler handler = handlers[eventId];
        RenderRequest renderRequest = renderRequests[eventId];

        // The null checks only matter for a slot that was left empty; the StateHandler constructor
        // fills all 67 of both tables. The Handler runs first, so its listeners are called before
        // the RenderRequest is even asked to run.
        if (handler != null) { handler.dispatch(); }
        if (renderRequest != null) { renderRequest.dispatch(); }

    }

    @Override
    public void b(ly.img.android.pesdk.backend.model.state.manager.e_2 listener) {

    }

    /**
     * Cache of one created instance per resolved listener class. Keys are classes returned by the
     * a_4 lookup, not the targets' own classes, and every put happens while lock is held.
     */
    private HashMap<Class<?>, ly.img.android.e0.b.d.b> listeners = new HashMap<Class<?>, ly.img.android.e0.b.d.b>();
    /**
     * Attaches target to the shared instance for its resolved listener class, creating and wiring
     * that instance on first use. If neither the target's class nor any of its superclasses has an
     * entry in a_4, it returns without attaching the target anywhere.
     */
    @Override
    public void c(Object target) {
        Class listener = target.getClass();
        // Lookup without the lock; it hits only when the target's own class is itself a key in
        // listeners, otherwise the slower resolving path below runs.
        ly.img.android.e0.b.d.b backendEventListener = listeners.get(listener);
        // A new listener is only built when none is stored under the resolved listener class.
        // Building and storing happen while the lock is held.
        if (backendEventListener == null) {
            lock.lock();
            Class backendEventListenerClass = listener;
            Class selectedEventListenerClass = ly.img.android.pesdk.backend.brush.e.a.a_4.get(backendEventListenerClass);
            // walk up the class hierarchy until a generated listener class is registered
            while (selectedEventListenerClass == null) {
                // Example: for a target of class C extending B, where only B has an entry in a_4,
                // the first lookup misses, this step moves to B, and the hit on B ends the loop.
                backendEventListenerClass = backendEventListenerClass.getSuperclass();
                selectedEventListenerClass = ly.img.android.pesdk.backend.brush.e.a.a_4.get(backendEventListenerClass);
                // The break ends the walk on a miss. Object's own entry is still checked once
                // before it fires. Without the break, a null superclass would be dereferenced on
                // the next pass.
                if (backendEventListenerClass == null || backendEventListenerClass == Object.class) { break; }
            }

            // The lock is released before this early return because nothing below runs; the target
            // is then not added to any instance.
            if (selectedEventListenerClass == null) {lock.unlock();return;}

            // Second lookup, now under the lock and keyed by the resolved class. Two target
            // classes that resolve to the same listener class therefore share one instance, and an
            // instance built by another caller in the meantime is reused, not rebuilt.
            backendEventListener = listeners.get(selectedEventListenerClass);
            if (backendEventListener == null) {

            try {
                // Class.newInstance reflectively calls the resolved class's no-argument
                // constructor.
                backendEventListener = (ly.img.android.e0.b.d.b) selectedEventListenerClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Wiring comes before the put, so an instance only becomes findable in listeners after
            // every matching slot has registered it and y0 has been called for each of those
            // slots.
            addHandlers(backendEventListener);
            listeners.put(selectedEventListenerClass, backendEventListener);
            }
            lock.unlock();
        }
        // Runs after the lock is released. Each target that resolves to the same class is added to
        // this one instance.
        backendEventListener.add(target);

    }



    /**
     * Guards the listeners map for c() and e(). It is separate from the per-slot lock each Handler
     * owns, so map access and dispatch passes do not block each other.
     */
    protected Lock lock = new ReentrantLock();

    /**
     * Detaches target from the cached instance found by resolving its class through
     * ly.img.android.b0.a.a. The handler and render slots that instance was wired into stay as
     * they are; only the target is removed from the instance.
     */
    @Override
    public void e(Object target) {

        Class backendEventListenerClass = target.getClass();
        Class selectedEventListenerClass = ly.img.android.b0.a.a.get(backendEventListenerClass);
        // Same walk and same break rule as in c(), but this lookup goes through
        // ly.img.android.b0.a.a.
        while (selectedEventListenerClass == null) {
            backendEventListenerClass = backendEventListenerClass.getSuperclass();
            selectedEventListenerClass = ly.img.android.b0.a.a.get(backendEventListenerClass);
            if (backendEventListenerClass == null || backendEventListenerClass == Object.class) { break; }
        }

        // Only the map read is locked. If nothing resolved, the key is null, and since c() returns
        // before any put in that case, listeners holds no null key; the get yields null and
        // nothing is removed.
        lock.lock();
        ly.img.android.e0.b.d.b backendEventListener = listeners.get(selectedEventListenerClass);
        lock.unlock();
        if (backendEventListener != null) {
            // Runs after unlock, on the single instance shared by every target of the same
            // resolved class.
            backendEventListener.remove(target);
        }

    }

    /**
     * Returns the first id of the state class's block in eventIds, or -1 when stateClass is none
     * of the eleven classes or a subclass or implementor of them. Example: BrushSettings gives 2
     * (BrushSettings_STATE_REVERTED) and HistoryState gives 36 (HistoryState_UNDO). Checks run top
     * to bottom and the first isAssignableFrom match wins, so a class assignable to two of them
     * gets the earlier one's id.
     */
    @Override
    public int d(Class stateClass) {
        if (AssetConfig.class.isAssignableFrom(stateClass)) { return 0; }
        if (UiConfigTheme.class.isAssignableFrom(stateClass)) { return 65; }
        if (BrushSettings.class.isAssignableFrom(stateClass)) { return 2; }
        if (ColorPipetteState.class.isAssignableFrom(stateClass)) { return 7; }
        if (EditorShowState.class.isAssignableFrom(stateClass)) { return 20; }
        if (EditorLoadSettings.class.isAssignableFrom(stateClass)) { return 11; }
        if (EditorSaveSettings.class.isAssignableFrom(stateClass)) { return 16; }
        if (LayerListSettings.class.isAssignableFrom(stateClass)) { return 42; }
        if (ProgressState.class.isAssignableFrom(stateClass)) { return 51; }
        if (TransformSettings.class.isAssignableFrom(stateClass)) { return 57; }
        if (HistoryState.class.isAssignableFrom(stateClass)) { return 36; }
        return -1;
    }

    /**
     * Returns the live eventIds map itself, not a copy.
     */
    @Override
    public HashMap<String, Integer> f() { return eventIds; }

    /**
     * Only field initializers run here: eventIds stays empty, and dirty, handlers and
     * renderRequests stay null. a() and addHandlers index into those arrays, and they rely on the
     * StateHandler constructor having filled them.
     */
    @Keep
    public PESDKEvents() {}
    /**
     * Registers the instance in every slot whose type it implements. All 134 types are tested
     * independently with plain ifs and no else, so one instance can land in many handlers and
     * renderRequests slots. Each register call invokes y0 again, so y0 runs once per matching slot
     * rather than once per instance.
     */
    protected void addHandlers(ly.img.android.e0.b.d.b backendEventListener) {

        // Each pair tests first the Handler type and then the RenderRequest type for the same id.
        // An instance implementing neither type of a pair is skipped for that id; one implementing
        // both is registered in both slots.
        if (backendEventListener instanceof ly.img.android.b0.b) { handlers[0].register(backendEventListener); }
        if (backendEventListener instanceof ly.img.android.b0.c_2) { renderRequests[0].register(backendEventListener); }
        if (backendEventListener instanceof d_2) { handlers[1].register(backendEventListener); }
        if (backendEventListener instanceof e_2) { renderRequests[1].register(backendEventListener); }
        if (backendEventListener instanceof n) { handlers[2].register(backendEventListener); }
        if (backendEventListener instanceof o) { renderRequests[2].register(backendEventListener); }
        if (backendEventListener instanceof l_2) { handlers[3].register(backendEventListener); }
        if (backendEventListener instanceof m_2) { renderRequests[3].register(backendEventListener); }
        if (backendEventListener instanceof f_2) { handlers[4].register(backendEventListener); }
        if (backendEventListener instanceof g_2) { renderRequests[4].register(backendEventListener); }
        if (backendEventListener instanceof j_2) { handlers[5].register(backendEventListener); }
        if (backendEventListener instanceof k_2) { renderRequests[5].register(backendEventListener); }
        if (backendEventListener instanceof h_2) { handlers[6].register(backendEventListener); }
        if (backendEventListener instanceof i_2) { renderRequests[6].register(backendEventListener); }
        if (backendEventListener instanceof b2) { handlers[7].register(backendEventListener); }
        if (backendEventListener instanceof c2) { renderRequests[7].register(backendEventListener); }
        if (backendEventListener instanceof x1) { handlers[8].register(backendEventListener); }
        if (backendEventListener instanceof y1) { renderRequests[8].register(backendEventListener); }
        if (backendEventListener instanceof v1) { handlers[9].register(backendEventListener); }
        if (backendEventListener instanceof w1) { renderRequests[9].register(backendEventListener); }
        if (backendEventListener instanceof z1) { handlers[10].register(backendEventListener); }
        if (backendEventListener instanceof a2) { renderRequests[10].register(backendEventListener); }
        if (backendEventListener instanceof l2) { handlers[11].register(backendEventListener); }
        if (backendEventListener instanceof m2) { renderRequests[11].register(backendEventListener); }
        if (backendEventListener instanceof h2) { handlers[12].register(backendEventListener); }
        if (backendEventListener instanceof k2) { renderRequests[12].register(backendEventListener); }
        if (backendEventListener instanceof i2) { handlers[13].register(backendEventListener); }
        if (backendEventListener instanceof j2) { renderRequests[13].register(backendEventListener); }
        if (backendEventListener instanceof f2) { handlers[14].register(backendEventListener); }
        if (backendEventListener instanceof g2) { renderRequests[14].register(backendEventListener); }
        if (backendEventListener instanceof d2) { handlers[15].register(backendEventListener); }
        if (backendEventListener instanceof e2) { renderRequests[15].register(backendEventListener); }
        if (backendEventListener instanceof r2) { handlers[16].register(backendEventListener); }
        if (backendEventListener instanceof s2) { renderRequests[16].register(backendEventListener); }
        if (backendEventListener instanceof p2) { handlers[17].register(backendEventListener); }
        if (backendEventListener instanceof q2) { renderRequests[17].register(backendEventListener); }
        if (backendEventListener instanceof n2) { handlers[18].register(backendEventListener); }
        if (backendEventListener instanceof o2) { renderRequests[18].register(backendEventListener); }
        if (backendEventListener instanceof t2) { handlers[19].register(backendEventListener); }
        if (backendEventListener instanceof u2) { renderRequests[19].register(backendEventListener); }
        if (backendEventListener instanceof z2) { handlers[20].register(backendEventListener); }
        if (backendEventListener instanceof a3) { renderRequests[20].register(backendEventListener); }
        if (backendEventListener instanceof d3) { handlers[21].register(backendEventListener); }
        if (backendEventListener instanceof e3) { renderRequests[21].register(backendEventListener); }
        if (backendEventListener instanceof b3) { handlers[22].register(backendEventListener); }
        if (backendEventListener instanceof c3) { renderRequests[22].register(backendEventListener); }
        if (backendEventListener instanceof f3) { handlers[23].register(backendEventListener); }
        if (backendEventListener instanceof g3) { renderRequests[23].register(backendEventListener); }
        if (backendEventListener instanceof x2) { handlers[24].register(backendEventListener); }
        if (backendEventListener instanceof y2) { renderRequests[24].register(backendEventListener); }
        if (backendEventListener instanceof t3) { handlers[25].register(backendEventListener); }
        if (backendEventListener instanceof u3) { renderRequests[25].register(backendEventListener); }
        if (backendEventListener instanceof p3) { handlers[26].register(backendEventListener); }
        if (backendEventListener instanceof q3) { renderRequests[26].register(backendEventListener); }
        if (backendEventListener instanceof x3) { handlers[27].register(backendEventListener); }
        if (backendEventListener instanceof y3) { renderRequests[27].register(backendEventListener); }
        if (backendEventListener instanceof z3) { handlers[28].register(backendEventListener); }
        if (backendEventListener instanceof a4) { renderRequests[28].register(backendEventListener); }
        if (backendEventListener instanceof h3) { handlers[29].register(backendEventListener); }
        if (backendEventListener instanceof i3) { renderRequests[29].register(backendEventListener); }
        if (backendEventListener instanceof v2) { handlers[30].register(backendEventListener); }
        if (backendEventListener instanceof w2) { renderRequests[30].register(backendEventListener); }
        if (backendEventListener instanceof n3) { handlers[31].register(backendEventListener); }
        if (backendEventListener instanceof o3) { renderRequests[31].register(backendEventListener); }
        if (backendEventListener instanceof r3) { handlers[32].register(backendEventListener); }
        if (backendEventListener instanceof s3) { renderRequests[32].register(backendEventListener); }
        if (backendEventListener instanceof l3) { handlers[33].register(backendEventListener); }
        if (backendEventListener instanceof m3) { renderRequests[33].register(backendEventListener); }
        if (backendEventListener instanceof j3) { handlers[34].register(backendEventListener); }
        if (backendEventListener instanceof k3) { renderRequests[34].register(backendEventListener); }
        if (backendEventListener instanceof v3) { handlers[35].register(backendEventListener); }
        if (backendEventListener instanceof w3) { renderRequests[35].register(backendEventListener); }
        if (backendEventListener instanceof j5) { handlers[36].register(backendEventListener); }
        if (backendEventListener instanceof k5) { renderRequests[36].register(backendEventListener); }
        if (backendEventListener instanceof f5) { handlers[37].register(backendEventListener); }
        if (backendEventListener instanceof g5) { renderRequests[37].register(backendEventListener); }
        if (backendEventListener instanceof d5) { handlers[38].register(backendEventListener); }
        if (backendEventListener instanceof e5) { renderRequests[38].register(backendEventListener); }
        if (backendEventListener instanceof z4) { handlers[39].register(backendEventListener); }
        if (backendEventListener instanceof a5) { renderRequests[39].register(backendEventListener); }
        if (backendEventListener instanceof b5) { handlers[40].register(backendEventListener); }
        if (backendEventListener instanceof c5) { renderRequests[40].register(backendEventListener); }
        if (backendEventListener instanceof h5) { handlers[41].register(backendEventListener); }
        if (backendEventListener instanceof i5) { renderRequests[41].register(backendEventListener); }
        if (backendEventListener instanceof v6) { handlers[42].register(backendEventListener); }
        if (backendEventListener instanceof w6) { renderRequests[42].register(backendEventListener); }
        if (backendEventListener instanceof h6) { handlers[43].register(backendEventListener); }
        if (backendEventListener instanceof i6) { renderRequests[43].register(backendEventListener); }
        if (backendEventListener instanceof n6) { handlers[44].register(backendEventListener); }
        if (backendEventListener instanceof o6) { renderRequests[44].register(backendEventListener); }
        if (backendEventListener instanceof r6) { handlers[45].register(backendEventListener); }
        if (backendEventListener instanceof s6) { renderRequests[45].register(backendEventListener); }
        if (backendEventListener instanceof f6) { handlers[46].register(backendEventListener); }
        if (backendEventListener instanceof g6) { renderRequests[46].register(backendEventListener); }
        if (backendEventListener instanceof t6) { handlers[47].register(backendEventListener); }
        if (backendEventListener instanceof u6) { renderRequests[47].register(backendEventListener); }
        if (backendEventListener instanceof j6) { handlers[48].register(backendEventListener); }
        if (backendEventListener instanceof k6) { renderRequests[48].register(backendEventListener); }
        if (backendEventListener instanceof l6) { handlers[49].register(backendEventListener); }
        if (backendEventListener instanceof m6) { renderRequests[49].register(backendEventListener); }
        if (backendEventListener instanceof p6) { handlers[50].register(backendEventListener); }
        if (backendEventListener instanceof q6) { renderRequests[50].register(backendEventListener); }
        if (backendEventListener instanceof r7) { handlers[51].register(backendEventListener); }
        if (backendEventListener instanceof s7) { renderRequests[51].register(backendEventListener); }
        if (backendEventListener instanceof t7) { handlers[52].register(backendEventListener); }
        if (backendEventListener instanceof u7) { renderRequests[52].register(backendEventListener); }
        if (backendEventListener instanceof p7) { handlers[53].register(backendEventListener); }
        if (backendEventListener instanceof q7) { renderRequests[53].register(backendEventListener); }
        if (backendEventListener instanceof l7) { handlers[54].register(backendEventListener); }
        if (backendEventListener instanceof m7) { renderRequests[54].register(backendEventListener); }
        if (backendEventListener instanceof n7) { handlers[55].register(backendEventListener); }
        if (backendEventListener instanceof o7) { renderRequests[55].register(backendEventListener); }
        if (backendEventListener instanceof v7) { handlers[56].register(backendEventListener); }
        if (backendEventListener instanceof w7) { renderRequests[56].register(backendEventListener); }
        if (backendEventListener instanceof fa) { handlers[57].register(backendEventListener); }
        if (backendEventListener instanceof ga) { renderRequests[57].register(backendEventListener); }
        if (backendEventListener instanceof r9) { handlers[58].register(backendEventListener); }
        if (backendEventListener instanceof s9) { renderRequests[58].register(backendEventListener); }
        if (backendEventListener instanceof t9) { handlers[59].register(backendEventListener); }
        if (backendEventListener instanceof u9) { renderRequests[59].register(backendEventListener); }
        if (backendEventListener instanceof da) { handlers[60].register(backendEventListener); }
        if (backendEventListener instanceof ea) { renderRequests[60].register(backendEventListener); }
        if (backendEventListener instanceof z9) { handlers[61].register(backendEventListener); }
        if (backendEventListener instanceof aa) { renderRequests[61].register(backendEventListener); }
        if (backendEventListener instanceof ba) { handlers[62].register(backendEventListener); }
        if (backendEventListener instanceof ca) { renderRequests[62].register(backendEventListener); }
        if (backendEventListener instanceof x9) { handlers[63].register(backendEventListener); }
        if (backendEventListener instanceof y9) { renderRequests[63].register(backendEventListener); }
        if (backendEventListener instanceof v9) { handlers[64].register(backendEventListener); }
        if (backendEventListener instanceof w9) { renderRequests[64].register(backendEventListener); }
        if (backendEventListener instanceof xb) { handlers[65].register(backendEventListener); }
        if (backendEventListener instanceof yb) { renderRequests[65].register(backendEventListener); }
        if (backendEventListener instanceof zb) { handlers[66].register(backendEventListener); }
        if (backendEventListener instanceof ac) { renderRequests[66].register(backendEventListener); }
    }

    /**
     * Holds the instances registered for one event id and calls its dispatcher on each of them
     * synchronously. Its pending list is guarded by this slot's own lock, separate from the outer
     * class's lock.
     */
    protected static class Handler {

        /**
         * Static field chosen per slot in the constructor; dispatch() calls its a method once for
         * every registered instance.
         */
        protected ly.img.android.e0.b.d.a dispatcher;
        /**
         * Anonymous subclass of c_2 with an empty body. The code here uses it only through add and
         * for-each iteration.
         */
        protected ly.img.android.e0.e.c_2<ly.img.android.e0.b.d.b> pending;
        protected StateHandler stateHandler;
        /**
         * One lock per slot, so dispatch passes on different ids do not wait for each other.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * The same array object as the outer class's dirty, handed on to each instance in
         * register().
         */
        protected boolean[] dirty;
        /**
         * Stores references only. No instance is registered until register() is called from
         * addHandlers.
         */
        public Handler(StateHandler stateHandler, boolean[] dirty, String id, ly.img.android.e0.b.d.a dispatcher) {
            this.stateHandler = stateHandler;
            this.dispatcher = dispatcher;
            this.dirty = dirty;
            this.pending = new ly.img.android.e0.e.c_2<ly.img.android.e0.b.d.b>() {

            };
        }
        /**
         * Calls dispatcher.a on each registered instance in pending's iteration order while
         * holding the lock. A register() on another thread waits until the whole pass is done, and
         * with nothing registered the loop does nothing.
         */
        public void dispatch() {
            lock.lock();
            for (ly.img.android.e0.b.d.b b1 : pending) {
                dispatcher.a(b1);
            }
            lock.unlock();
        }

        /**
         * y0 is called with stateHandler and the shared dirty array before the instance joins
         * pending, so no dispatch from this slot can reach it first. The y0 call runs outside the
         * lock; only the add is locked.
         */
        public void register(ly.img.android.e0.b.d.b b1) {
            b1.y0(stateHandler, dirty);
            lock.lock();
            pending.add(b1);
            lock.unlock();
        }
    }

    /**
     * Shares Handler's list, lock and dispatcher. Its dispatch() does not call the dispatcher
     * directly but hands runnable to w.h, and repeated dispatches before runnable starts collapse
     * into a single hand-off.
     */
    protected static final class RenderRequest extends Handler {
        /**
         * True from the dispatch() that handed off runnable until runnable starts. It is volatile
         * so the write in run() is seen by a later dispatch() on another thread.
         */
        protected volatile boolean scheduled = false;

        /**
         * Only forwards to Handler's constructor; the id argument reaches nothing else here.
         */
        public RenderRequest(StateHandler stateHandler, boolean[] dirty, String id, ly.img.android.e0.b.d.a dispatcher) {
            super(stateHandler, dirty, id, dispatcher);
        }


        /**
         * A single runnable object per slot, created with the instance. It does the same locked
         * pass over pending as Handler.dispatch.
         */
        w.c_2 runnable = new w.c_2() {
            @Override
            public void run() {
                // Cleared before the pass, not after, so a dispatch() arriving while the
                // dispatcher is being called hands runnable off again instead of being ignored.
                // Example: two requests, then runnable starts, then a third request during its
                // pass, gives two hand-offs in total.
                scheduled = false;
                lock.lock();
                for (ly.img.android.e0.b.d.b b1 : pending) {
                    dispatcher.a(b1);
                }
                lock.unlock();
            }
        };

        // coalesces repeated requests into a single scheduled run
        @Override
        public synchronized void dispatch() {
            // synchronized on this RenderRequest makes the check and the set one step, so two
            // threads cannot both see false and hand off runnable twice.
            if (scheduled) { return; }
            scheduled = true;
            // The same runnable object is passed every time; only the scheduled flag keeps it from
            // being passed again before it starts.
            w.h(runnable);
        }
    }

}
