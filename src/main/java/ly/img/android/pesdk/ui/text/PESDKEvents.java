/*
 * Routes numbered state events to handler objects through two dispatchers per event. The
 * StateHandler constructor fills an 88-slot table. In it, each key such as
 * "TransformSettings_ROTATION" gets an index, an immediate EventDispatcher and a
 * DeferredDispatcher, and all of them share one dirtyFlags array. a(Object) finds or creates the
 * handler for an object's class, and registerHandler attaches it to each dispatcher whose paired
 * type it implements. a(int) then marks an index dirty and flushes both of its dispatchers. The
 * immediate one calls its updater on the attached models at once, and the deferred one folds
 * repeated requests into one task handed to q.b.
 */
package ly.img.android.pesdk.ui.text;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.a.bv;
import ly.img.android.a.bw;
import ly.img.android.a.bx;
import ly.img.android.a.by;
import ly.img.android.a.bz;
import ly.img.android.a.c;
import ly.img.android.a.ca;
import ly.img.android.a.cb;
import ly.img.android.a.cc;
import ly.img.android.a.cd;
import ly.img.android.a.ce;
import ly.img.android.a.cf;
import ly.img.android.a.cg;
import ly.img.android.a.ch;
import ly.img.android.a.ci;
import ly.img.android.a.cj;
import ly.img.android.a.ck;
import ly.img.android.a.cl;
import ly.img.android.a.cm;
import ly.img.android.a.cn;
import ly.img.android.a.co;
import ly.img.android.a.cp;
import ly.img.android.a.cq;
import ly.img.android.a.cr;
import ly.img.android.a.cs;
import ly.img.android.a.ct;
import ly.img.android.a.cu;
import ly.img.android.a.cv;
import ly.img.android.a.cw;
import ly.img.android.a.cx;
import ly.img.android.a.cy;
import ly.img.android.a.cz;
import ly.img.android.a.d;
import ly.img.android.a.da;
import ly.img.android.a.db;
import ly.img.android.a.dc;
import ly.img.android.a.dd;
import ly.img.android.a.de;
import ly.img.android.a.df;
import ly.img.android.a.dg;
import ly.img.android.a.dh;
import ly.img.android.a.di;
import ly.img.android.a.dj;
import ly.img.android.a.dk;
import ly.img.android.a.dl;
import ly.img.android.a.dm;
import ly.img.android.a.dn;
import ly.img.android.a.do_;
import ly.img.android.a.dp;
import ly.img.android.a.dq;
import ly.img.android.a.dr;
import ly.img.android.a.ds;
import ly.img.android.a.dt;
import ly.img.android.a.du;
import ly.img.android.a.dv;
import ly.img.android.a.dw;
import ly.img.android.a.dx;
import ly.img.android.a.dy;
import ly.img.android.a.e;
import ly.img.android.a.ex;
import ly.img.android.a.ey;
import ly.img.android.a.ez;
import ly.img.android.a.fa;
import ly.img.android.a.fb;
import ly.img.android.a.fc;
import ly.img.android.a.fd;
import ly.img.android.a.fe;
import ly.img.android.a.ff;
import ly.img.android.a.fg;
import ly.img.android.a.fh;
import ly.img.android.a.fi;
import ly.img.android.a.gd;
import ly.img.android.a.ge;
import ly.img.android.a.gf;
import ly.img.android.a.gg;
import ly.img.android.a.gh;
import ly.img.android.a.gi;
import ly.img.android.a.gj;
import ly.img.android.a.gk;
import ly.img.android.a.gl;
import ly.img.android.a.gm;
import ly.img.android.a.gn;
import ly.img.android.a.go;
import ly.img.android.a.gp;
import ly.img.android.a.gq;
import ly.img.android.a.gr;
import ly.img.android.a.gs;
import ly.img.android.a.gt;
import ly.img.android.a.gu;
import ly.img.android.a.hj;
import ly.img.android.a.hk;
import ly.img.android.a.hl;
import ly.img.android.a.hm;
import ly.img.android.a.hn;
import ly.img.android.a.ho;
import ly.img.android.a.hp;
import ly.img.android.a.hq;
import ly.img.android.a.hr;
import ly.img.android.a.hs;
import ly.img.android.a.ht;
import ly.img.android.a.hu;
import ly.img.android.a.iv;
import ly.img.android.a.iw;
import ly.img.android.a.ix;
import ly.img.android.a.iy;
import ly.img.android.a.iz;
import ly.img.android.a.ja;
import ly.img.android.a.jb;
import ly.img.android.a.jc;
import ly.img.android.a.jd;
import ly.img.android.a.je;
import ly.img.android.a.jf;
import ly.img.android.a.jg;
import ly.img.android.a.jh;
import ly.img.android.a.ji;
import ly.img.android.a.jj;
import ly.img.android.a.jk;
import ly.img.android.a.jl;
import ly.img.android.a.jm;
import ly.img.android.a.jn;
import ly.img.android.a.jo;
import ly.img.android.a.jp_2;
import ly.img.android.a.jq;
import ly.img.android.a.jr;
import ly.img.android.a.js;
import ly.img.android.a.jt;
import ly.img.android.a.ju;
import ly.img.android.a.jv;
import ly.img.android.a.jw;
import ly.img.android.a.jx;
import ly.img.android.a.jy;
import ly.img.android.a.jz;
import ly.img.android.a.ka;
import ly.img.android.a.kb;
import ly.img.android.a.kc;
import ly.img.android.a.kd;
import ly.img.android.a.ke;
import ly.img.android.a.lr;
import ly.img.android.a.ls;
import ly.img.android.a.lt;
import ly.img.android.a.lu;
import ly.img.android.a.lv;
import ly.img.android.a.lw;
import ly.img.android.a.lx;
import ly.img.android.a.ly_2;
import ly.img.android.a.lz;
import ly.img.android.a.ma;
import ly.img.android.a.mb;
import ly.img.android.a.mc;
import ly.img.android.a.md;
import ly.img.android.a.me_2;
import ly.img.android.a.mf;
import ly.img.android.a.mg;
import ly.img.android.a.mh;
import ly.img.android.a.mi;
import ly.img.android.a.mj;
import ly.img.android.a.mk;
import ly.img.android.a.ml;
import ly.img.android.a.mm;
import ly.img.android.a.mn;
import ly.img.android.a.mo;
import ly.img.android.a.mp;
import ly.img.android.a.mq;
import ly.img.android.a.mr;
import ly.img.android.a.ms;
import ly.img.android.a.mt;
import ly.img.android.a.mu;
import ly.img.android.a.mv;
import ly.img.android.a.mw;
import ly.img.android.a.mx;
import ly.img.android.a.my;
import ly.img.android.a.nd;
import ly.img.android.a.ne;
import ly.img.android.a.nf;
import ly.img.android.a.ng;
import ly.img.android.pesdk.backend.model.b;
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
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.q;

/**
 * Implements the state manager's a_2 interface. a() and a(Class) expose the event numbering,
 * a(Object) and b(Object) feed objects in, and a(int) triggers dispatch. Only the StateHandler
 * constructor creates the dispatcher arrays. Any path that indexes them, which is a(int) and the
 * registerHandler call inside a(Object), therefore needs an instance built with that constructor.
 */
public class PESDKEvents implements ly.img.android.pesdk.backend.model.state.manager.a_2 {
    /**
     * Maps each event key, written as state class name, underscore, event name, to its slot from 0
     * to 87. The same slot is used in dirtyFlags and in both dispatcher arrays. The field is
     * public and a() returns this same map, so a caller that edits it changes what every later
     * lookup through it sees.
     */
    public HashMap<String, Integer> indexByKey = new HashMap<String, Integer>();
    /**
     * Cache of created handlers, keyed by the class value read from the a_4 lookup map and not by
     * the class of the entry passed in. a(Object) writes it only while holding lock. b(Object)
     * reads it under lock, while the first read in a(Object) does not take the lock.
     */
    private HashMap<Class<?>, b> handlersByClass = new HashMap<Class<?>, b>();
    /**
     * Guards handler creation and registration in a(Object) and the cache read in b(Object). It is
     * separate from each dispatcher's own lock. Being a ReentrantLock, it can be taken again by a
     * thread that already holds it.
     */
    protected Lock lock = new ReentrantLock();
    /**
     * One flag per event index, shared by reference with all 176 dispatchers and handed to each
     * model in applyModel. a(int) sets the flag for its index to true, and nothing in this class
     * sets a flag back to false.
     */
    private boolean[] dirtyFlags;
    /**
     * Slot i holds the dispatcher whose flush runs its updater over the attached models on the
     * calling thread when a(int) is called with i.
     */
    private EventDispatcher[] immediateDispatchers;
    /**
     * Slot i holds a DeferredDispatcher for the same key. The array is typed as the base class, so
     * a(int) calling flush reaches the overriding version that only schedules a task.
     */
    private EventDispatcher[] deferredDispatchers;

    @Keep
    public PESDKEvents() {

    }

    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // All three arrays have one slot per key put below, 0 through 87. Adding an event means
        // raising 88 here, putting its key and its pair of dispatchers below, and adding its two
        // instanceof checks to registerHandler. Otherwise its dispatchers never receive models, or
        // its index falls outside the arrays.
        dirtyFlags = new boolean[88];
        immediateDispatchers = new EventDispatcher[88];
        deferredDispatchers = new EventDispatcher[88];

        // AssetConfig owns indices 0 and 1. At each index the immediate dispatcher gets the static
        // field of one type, and the deferred dispatcher gets the field of a second type.
        // registerHandler later uses the same two types to decide which dispatcher receives a
        // handler: here ly.img.android.a.b for slot 0 immediate and c for slot 0 deferred.
        indexByKey.put("AssetConfig_CONFIG_DIRTY", 0);
        immediateDispatchers[0] = new EventDispatcher(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", ly.img.android.a.b.a);
        deferredDispatchers[0] = new DeferredDispatcher(stateHandler, dirtyFlags, "AssetConfig_CONFIG_DIRTY", c.a);
        indexByKey.put("AssetConfig_STATE_REVERTED", 1);
        immediateDispatchers[1] = new EventDispatcher(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", d.a);
        deferredDispatchers[1] = new DeferredDispatcher(stateHandler, dirtyFlags, "AssetConfig_STATE_REVERTED", e.a);
        // ColorPipetteState owns 2 through 5. a(Class) returns 2 for it, which is this
        // STATE_REVERTED slot: the lowest index of the block, not an event chosen by name.
        indexByKey.put("ColorPipetteState_STATE_REVERTED", 2);
        immediateDispatchers[2] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", cb.a);
        deferredDispatchers[2] = new DeferredDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_STATE_REVERTED", cc.a);
        indexByKey.put("ColorPipetteState_POSITION", 3);
        immediateDispatchers[3] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", bx.a);
        deferredDispatchers[3] = new DeferredDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_POSITION", by.a);
        indexByKey.put("ColorPipetteState_COLOR", 4);
        immediateDispatchers[4] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", bv.a);
        deferredDispatchers[4] = new DeferredDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_COLOR", bw.a);
        indexByKey.put("ColorPipetteState_SMOOTH_COLOR", 5);
        immediateDispatchers[5] = new EventDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", bz.a);
        deferredDispatchers[5] = new DeferredDispatcher(stateHandler, dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ca.a);
        // EditorLoadSettings owns 6 through 10, and a(Class) returns 6 for it. Some deferred
        // updaters in this table, such as cm.a_4 here, are read from a field named a_4 instead of
        // a, so the field name cannot be assumed when adding a key.
        indexByKey.put("EditorLoadSettings_STATE_REVERTED", 6);
        immediateDispatchers[6] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", cl.a);
        deferredDispatchers[6] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_STATE_REVERTED", cm.a_4);
        indexByKey.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        immediateDispatchers[7] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ch.a);
        deferredDispatchers[7] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ck.a);
        indexByKey.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        immediateDispatchers[8] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", ci.a);
        deferredDispatchers[8] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", cj.a_4);
        indexByKey.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        immediateDispatchers[9] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", cf.a);
        deferredDispatchers[9] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", cg.a);
        indexByKey.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        immediateDispatchers[10] = new EventDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", cd.a);
        deferredDispatchers[10] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", ce.a);
        // EditorSaveSettings owns 11 through 14. Its block starts with OUTPUT_PATH, so a(Class)
        // gives 11, the OUTPUT_PATH index, for EditorSaveSettings or any subclass, even though
        // STATE_REVERTED sits at 14.
        indexByKey.put("EditorSaveSettings_OUTPUT_PATH", 11);
        immediateDispatchers[11] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", cr.a);
        deferredDispatchers[11] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", cs.a);
        indexByKey.put("EditorSaveSettings_JPEG_QUALITY", 12);
        immediateDispatchers[12] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", cp.a);
        deferredDispatchers[12] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", cq.a);
        indexByKey.put("EditorSaveSettings_CHANGE_SIZE", 13);
        immediateDispatchers[13] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", cn.a);
        deferredDispatchers[13] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", co.a);
        indexByKey.put("EditorSaveSettings_STATE_REVERTED", 14);
        immediateDispatchers[14] = new EventDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", ct.a);
        deferredDispatchers[14] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorSaveSettings_STATE_REVERTED", cu.a);
        // EditorShowState has the largest block, 15 through 29, fifteen events, and a(Class)
        // returns 15, its CHANGE_SIZE index. This key is distinct from
        // EditorSaveSettings_CHANGE_SIZE at 13 because every key carries its state class prefix,
        // so the two have separate flags and dispatchers.
        indexByKey.put("EditorShowState_CHANGE_SIZE", 15);
        immediateDispatchers[15] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", cx.a);
        deferredDispatchers[15] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_CHANGE_SIZE", cy.a);
        indexByKey.put("EditorShowState_IMAGE_RECT", 16);
        immediateDispatchers[16] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", db.a);
        deferredDispatchers[16] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_IMAGE_RECT", dc.a_4);
        indexByKey.put("EditorShowState_EDIT_MODE", 17);
        immediateDispatchers[17] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", cz.a);
        deferredDispatchers[17] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_EDIT_MODE", da.a);
        indexByKey.put("EditorShowState_IS_READY", 18);
        immediateDispatchers[18] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_IS_READY", dd.a);
        deferredDispatchers[18] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_IS_READY", de.a);
        indexByKey.put("EditorShowState_CANVAS_MODE", 19);
        immediateDispatchers[19] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", cv.a);
        deferredDispatchers[19] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_CANVAS_MODE", cw.a);
        indexByKey.put("EditorShowState_STAGE_OVERLAP", 20);
        immediateDispatchers[20] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", dr.a);
        deferredDispatchers[20] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_STAGE_OVERLAP", ds.a);
        indexByKey.put("EditorShowState_PREVIEW_IS_READY", 21);
        immediateDispatchers[21] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", dn.a);
        deferredDispatchers[21] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_IS_READY", do_.a);
        indexByKey.put("EditorShowState_TRANSFORMATION", 22);
        immediateDispatchers[22] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", dv.a);
        deferredDispatchers[22] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_TRANSFORMATION", dw.a);
        indexByKey.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        immediateDispatchers[23] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", dx.a);
        deferredDispatchers[23] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", dy.a);
        indexByKey.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        immediateDispatchers[24] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", df.a);
        deferredDispatchers[24] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", dg.a);
        indexByKey.put("EditorShowState_PREVIEW_DIRTY", 25);
        immediateDispatchers[25] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", dl.a);
        deferredDispatchers[25] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_DIRTY", dm.a);
        indexByKey.put("EditorShowState_PREVIEW_RENDERED", 26);
        immediateDispatchers[26] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", dp.a);
        deferredDispatchers[26] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_PREVIEW_RENDERED", dq.a);
        indexByKey.put("EditorShowState_LAYER_TOUCH_START", 27);
        immediateDispatchers[27] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", dj.a);
        deferredDispatchers[27] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_START", dk.a);
        indexByKey.put("EditorShowState_LAYER_TOUCH_END", 28);
        immediateDispatchers[28] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", dh.a);
        deferredDispatchers[28] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_LAYER_TOUCH_END", di.a);
        indexByKey.put("EditorShowState_STATE_REVERTED", 29);
        immediateDispatchers[29] = new EventDispatcher(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", dt.a);
        deferredDispatchers[29] = new DeferredDispatcher(stateHandler, dirtyFlags, "EditorShowState_STATE_REVERTED", du.a_4);
        // HistoryState owns 30 through 35, and a(Class) returns 30, the UNDO index. Both UNDO and
        // REDO take their deferred updaters from a_4 fields.
        indexByKey.put("HistoryState_UNDO", 30);
        immediateDispatchers[30] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_UNDO", fh.a);
        deferredDispatchers[30] = new DeferredDispatcher(stateHandler, dirtyFlags, "HistoryState_UNDO", fi.a_4);
        indexByKey.put("HistoryState_REDO", 31);
        immediateDispatchers[31] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_REDO", fd.a);
        deferredDispatchers[31] = new DeferredDispatcher(stateHandler, dirtyFlags, "HistoryState_REDO", fe.a_4);
        indexByKey.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        immediateDispatchers[32] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", fb.a);
        deferredDispatchers[32] = new DeferredDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", fc.a);
        indexByKey.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        immediateDispatchers[33] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", ex.a);
        deferredDispatchers[33] = new DeferredDispatcher(stateHandler, dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", ey.a);
        indexByKey.put("HistoryState_HISTORY_CREATED", 34);
        immediateDispatchers[34] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", ez.a);
        deferredDispatchers[34] = new DeferredDispatcher(stateHandler, dirtyFlags, "HistoryState_HISTORY_CREATED", fa.a_4);
        indexByKey.put("HistoryState_STATE_REVERTED", 35);
        immediateDispatchers[35] = new EventDispatcher(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", ff.a);
        deferredDispatchers[35] = new DeferredDispatcher(stateHandler, dirtyFlags, "HistoryState_STATE_REVERTED", fg.a_4);
        // LayerListSettings owns 36 through 44, with STATE_REVERTED first, so a(Class) returns 36.
        // PREVIEW_DIRTY at 44 is separate from EditorShowState_PREVIEW_DIRTY at 25, and each has
        // its own flag and dispatchers.
        indexByKey.put("LayerListSettings_STATE_REVERTED", 36);
        immediateDispatchers[36] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", gt.a);
        deferredDispatchers[36] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_STATE_REVERTED", gu.a);
        indexByKey.put("LayerListSettings_ADD_LAYER", 37);
        immediateDispatchers[37] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", gf.a);
        deferredDispatchers[37] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ADD_LAYER", gg.a);
        indexByKey.put("LayerListSettings_LAYER_LIST", 38);
        immediateDispatchers[38] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", gl.a);
        deferredDispatchers[38] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_LAYER_LIST", gm.a);
        indexByKey.put("LayerListSettings_REMOVE_LAYER", 39);
        immediateDispatchers[39] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", gp.a);
        deferredDispatchers[39] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_REMOVE_LAYER", gq.a);
        indexByKey.put("LayerListSettings_ACTIVE_LAYER", 40);
        immediateDispatchers[40] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", gd.a);
        deferredDispatchers[40] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_ACTIVE_LAYER", ge.a);
        indexByKey.put("LayerListSettings_SELECTED_LAYER", 41);
        immediateDispatchers[41] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", gr.a);
        deferredDispatchers[41] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_SELECTED_LAYER", gs.a_4);
        indexByKey.put("LayerListSettings_BACKGROUND_COLOR", 42);
        immediateDispatchers[42] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", gh.a);
        deferredDispatchers[42] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", gi.a);
        indexByKey.put("LayerListSettings_BRING_TO_FRONT", 43);
        immediateDispatchers[43] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", gj.a);
        deferredDispatchers[43] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_BRING_TO_FRONT", gk.a);
        indexByKey.put("LayerListSettings_PREVIEW_DIRTY", 44);
        immediateDispatchers[44] = new EventDispatcher(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", gn.a);
        deferredDispatchers[44] = new DeferredDispatcher(stateHandler, dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", go.a);
        // ProgressState owns 45 through 50, and a(Class) returns 45, the PREVIEW_BUSY index.
        // EXPORT_START, EXPORT_FINISH and STATE_REVERTED take their deferred updaters from a_4
        // fields.
        indexByKey.put("ProgressState_PREVIEW_BUSY", 45);
        immediateDispatchers[45] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", hp.a);
        deferredDispatchers[45] = new DeferredDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_BUSY", hq.a);
        indexByKey.put("ProgressState_PREVIEW_IDLE", 46);
        immediateDispatchers[46] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", hr.a);
        deferredDispatchers[46] = new DeferredDispatcher(stateHandler, dirtyFlags, "ProgressState_PREVIEW_IDLE", hs.a);
        indexByKey.put("ProgressState_EXPORT_START", 47);
        immediateDispatchers[47] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", hn.a);
        deferredDispatchers[47] = new DeferredDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_START", ho.a_4);
        indexByKey.put("ProgressState_EXPORT_FINISH", 48);
        immediateDispatchers[48] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", hj.a);
        deferredDispatchers[48] = new DeferredDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_FINISH", hk.a_4);
        indexByKey.put("ProgressState_EXPORT_PROGRESS", 49);
        immediateDispatchers[49] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", hl.a);
        deferredDispatchers[49] = new DeferredDispatcher(stateHandler, dirtyFlags, "ProgressState_EXPORT_PROGRESS", hm.a);
        indexByKey.put("ProgressState_STATE_REVERTED", 50);
        immediateDispatchers[50] = new EventDispatcher(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", ht.a);
        deferredDispatchers[50] = new DeferredDispatcher(stateHandler, dirtyFlags, "ProgressState_STATE_REVERTED", hu.a_4);
        // TextLayerSettings owns 51 through 60, ten events. The block starts with STATE_REVERTED
        // at 51, which is the value a(Class) returns for it.
        indexByKey.put("TextLayerSettings_STATE_REVERTED", 51);
        immediateDispatchers[51] = new EventDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_STATE_REVERTED", jl.a);
        deferredDispatchers[51] = new DeferredDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_STATE_REVERTED", jm.a);
        indexByKey.put("TextLayerSettings_CONFIG", 52);
        immediateDispatchers[52] = new EventDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_CONFIG", iz.a);
        deferredDispatchers[52] = new DeferredDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_CONFIG", ja.a);
        indexByKey.put("TextLayerSettings_POSITION", 53);
        immediateDispatchers[53] = new EventDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_POSITION", jj.a);
        deferredDispatchers[53] = new DeferredDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_POSITION", jk.a);
        indexByKey.put("TextLayerSettings_TEXT_SIZE", 54);
        immediateDispatchers[54] = new EventDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_TEXT_SIZE", jn.a);
        deferredDispatchers[54] = new DeferredDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_TEXT_SIZE", jo.a);
        indexByKey.put("TextLayerSettings_EDIT_MODE", 55);
        immediateDispatchers[55] = new EventDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_EDIT_MODE", jb.a);
        deferredDispatchers[55] = new DeferredDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_EDIT_MODE", jc.a);
        indexByKey.put("TextLayerSettings_COLOR_FILTER", 56);
        immediateDispatchers[56] = new EventDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_COLOR_FILTER", ix.a);
        deferredDispatchers[56] = new DeferredDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_COLOR_FILTER", iy.a);
        indexByKey.put("TextLayerSettings_FLIP_VERTICAL", 57);
        immediateDispatchers[57] = new EventDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", jf.a);
        deferredDispatchers[57] = new DeferredDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", jg.a);
        indexByKey.put("TextLayerSettings_FLIP_HORIZONTAL", 58);
        immediateDispatchers[58] = new EventDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", jd.a);
        deferredDispatchers[58] = new DeferredDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", je.a);
        indexByKey.put("TextLayerSettings_PLACEMENT_INVALID", 59);
        immediateDispatchers[59] = new EventDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", jh.a);
        deferredDispatchers[59] = new DeferredDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", ji.a);
        indexByKey.put("TextLayerSettings_BOUNDING_BOX", 60);
        immediateDispatchers[60] = new EventDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_BOUNDING_BOX", iv.a);
        deferredDispatchers[60] = new DeferredDispatcher(stateHandler, dirtyFlags, "TextLayerSettings_BOUNDING_BOX", iw.a);
        // TransformSettings owns 61 through 68, and a(Class) returns 61. Example: a(64) sets
        // dirtyFlags[64] and flushes the two dispatchers built from kb.a and kc.a, which form the
        // TransformSettings_ROTATION pair.
        indexByKey.put("TransformSettings_STATE_REVERTED", 61);
        immediateDispatchers[61] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", kd.a);
        deferredDispatchers[61] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_STATE_REVERTED", ke.a);
        indexByKey.put("TransformSettings_ASPECT", 62);
        immediateDispatchers[62] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ASPECT", jp_2.a);
        deferredDispatchers[62] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_ASPECT", jq.a);
        indexByKey.put("TransformSettings_CROP_RECT", 63);
        immediateDispatchers[63] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", jr.a);
        deferredDispatchers[63] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT", js.a);
        indexByKey.put("TransformSettings_ROTATION", 64);
        immediateDispatchers[64] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ROTATION", kb.a);
        deferredDispatchers[64] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_ROTATION", kc.a);
        indexByKey.put("TransformSettings_ORIENTATION", 65);
        immediateDispatchers[65] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", jx.a);
        deferredDispatchers[65] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION", jy.a);
        indexByKey.put("TransformSettings_ORIENTATION_OFFSET", 66);
        immediateDispatchers[66] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", jz.a);
        deferredDispatchers[66] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ka.a);
        indexByKey.put("TransformSettings_HORIZONTAL_FLIP", 67);
        immediateDispatchers[67] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", jv.a);
        deferredDispatchers[67] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", jw.a);
        indexByKey.put("TransformSettings_CROP_RECT_TRANSLATE", 68);
        immediateDispatchers[68] = new EventDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", jt.a);
        deferredDispatchers[68] = new DeferredDispatcher(stateHandler, dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ju.a);
        // UiConfigText owns 69 and 70, and UiConfigTheme owns 71 and 72. Each has just
        // CONFIG_DIRTY and STATE_REVERTED, and a(Class) returns the CONFIG_DIRTY index of each, 69
        // and 71.
        indexByKey.put("UiConfigText_CONFIG_DIRTY", 69);
        immediateDispatchers[69] = new EventDispatcher(stateHandler, dirtyFlags, "UiConfigText_CONFIG_DIRTY", lr.a);
        deferredDispatchers[69] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiConfigText_CONFIG_DIRTY", ls.a);
        indexByKey.put("UiConfigText_STATE_REVERTED", 70);
        immediateDispatchers[70] = new EventDispatcher(stateHandler, dirtyFlags, "UiConfigText_STATE_REVERTED", lt.a);
        deferredDispatchers[70] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiConfigText_STATE_REVERTED", lu.a);
        indexByKey.put("UiConfigTheme_CONFIG_DIRTY", 71);
        immediateDispatchers[71] = new EventDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", lv.a);
        deferredDispatchers[71] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", lw.a);
        indexByKey.put("UiConfigTheme_STATE_REVERTED", 72);
        immediateDispatchers[72] = new EventDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", lx.a);
        deferredDispatchers[72] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiConfigTheme_STATE_REVERTED", ly_2.a);
        // UiState owns 73 and 74, with TOOL_MODE first, so a(Class) returns 73.
        indexByKey.put("UiState_TOOL_MODE", 73);
        immediateDispatchers[73] = new EventDispatcher(stateHandler, dirtyFlags, "UiState_TOOL_MODE", nf.a);
        deferredDispatchers[73] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiState_TOOL_MODE", ng.a);
        indexByKey.put("UiState_STATE_REVERTED", 74);
        immediateDispatchers[74] = new EventDispatcher(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", nd.a);
        deferredDispatchers[74] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiState_STATE_REVERTED", ne.a);
        // UiStateMenu owns the last block, 75 through 87, which ends at the top slot of the
        // 88-element arrays. a(Class) returns 75, the ACCEPT_AND_LEAVE index.
        indexByKey.put("UiStateMenu_ACCEPT_AND_LEAVE", 75);
        immediateDispatchers[75] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", lz.a);
        deferredDispatchers[75] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", ma.a);
        indexByKey.put("UiStateMenu_CANCEL_AND_LEAVE", 76);
        immediateDispatchers[76] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", md.a);
        deferredDispatchers[76] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", me_2.a);
        indexByKey.put("UiStateMenu_TOOL_STACK_CHANGED", 77);
        immediateDispatchers[77] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", mx.a);
        deferredDispatchers[77] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", my.a);
        indexByKey.put("UiStateMenu_ENTER_GROUND", 78);
        immediateDispatchers[78] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", mj.a);
        deferredDispatchers[78] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_ENTER_GROUND", mk.a_4);
        indexByKey.put("UiStateMenu_ENTER_TOOL", 79);
        immediateDispatchers[79] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", ml.a);
        deferredDispatchers[79] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_ENTER_TOOL", mm.a_4);
        indexByKey.put("UiStateMenu_LEAVE_TOOL", 80);
        immediateDispatchers[80] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", mp.a);
        deferredDispatchers[80] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_TOOL", mq.a_4);
        indexByKey.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 81);
        immediateDispatchers[81] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", mn.a);
        deferredDispatchers[81] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", mo.a_4);
        indexByKey.put("UiStateMenu_ACCEPT_CLICKED", 82);
        immediateDispatchers[82] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", mb.a);
        deferredDispatchers[82] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", mc.a_4);
        indexByKey.put("UiStateMenu_CANCEL_CLICKED", 83);
        immediateDispatchers[83] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", mf.a);
        deferredDispatchers[83] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_CANCEL_CLICKED", mg.a_4);
        indexByKey.put("UiStateMenu_CLOSE_CLICKED", 84);
        immediateDispatchers[84] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", mh.a);
        deferredDispatchers[84] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_CLOSE_CLICKED", mi.a_4);
        indexByKey.put("UiStateMenu_SAVE_CLICKED", 85);
        immediateDispatchers[85] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", mt.a);
        deferredDispatchers[85] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_SAVE_CLICKED", mu.a_4);
        indexByKey.put("UiStateMenu_REFRESH_PANEL", 86);
        immediateDispatchers[86] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", mr.a);
        deferredDispatchers[86] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_REFRESH_PANEL", ms.a);
        indexByKey.put("UiStateMenu_STATE_REVERTED", 87);
        immediateDispatchers[87] = new EventDispatcher(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", mv.a);
        deferredDispatchers[87] = new DeferredDispatcher(stateHandler, dirtyFlags, "UiStateMenu_STATE_REVERTED", mw.a_4);

    }

    @Override
    public HashMap<String, Integer> a() {
        return indexByKey;
    }

    /**
     * Gets the handler for entry's class and passes entry to its a method. The first time a
     * handler class is needed, it is found through the class-to-class map a_4, created
     * reflectively, registered with every matching dispatcher and cached, all under lock.
     * handler.a(entry) itself runs after the lock is released. If no class in entry's hierarchy is
     * in the map, the call returns without doing anything.
     */
    @Override
    public void a(Object entry) {
        // A null entry throws NullPointerException here, before any lock is taken.
        Class clazz = entry.getClass();
        b handler;

        // The cache is read without the lock first. On a miss the lock is taken, and the cache is
        // checked again under the registered class before a handler is created.
        handler = handlersByClass.get(clazz);
        // The unlocked read above uses entry's own class, while handlers are stored under the
        // mapped class. It therefore hits only when that exact class is a key in handlersByClass,
        // and other classes take this locked path on every call.
        if (handler == null) {
            lock.lock();

            // walk up the class hierarchy until a handler class is registered
            Class lookupClazz = clazz;
            // Example: for an entry of class X with no mapping, where X's superclass Y maps to H,
            // the first get misses, the loop moves to Y, finds H and stops. Because the Object
            // check follows the get, the walk ends after Object itself has been looked up.
            Class aSuper = ly.img.android.pesdk.ui.text.a.a.a_4.get(lookupClazz);
            while (aSuper == null) {
                lookupClazz = lookupClazz.getSuperclass();
                aSuper = ly.img.android.pesdk.ui.text.a.a.a_4.get(lookupClazz);
                if (lookupClazz == null || lookupClazz == Object.class) {
                    break;
                }
            }
            // No mapping anywhere up to Object. The lock is released here because returning skips
            // the unlock at the end of the block.
            if (aSuper == null) {
                lock.unlock();
                return;
            }
            // Checked again under the lock, so two threads that both missed create only one
            // handler. The second thread finds the first one's handler, unlocks, and calls it.
            handler = handlersByClass.get(aSuper);
            if (handler != null) {
                lock.unlock();
                handler.a(entry);
                return;
            }
            try {
                // Class.newInstance needs an accessible no-argument constructor on the mapped
                // class. Its two checked exceptions are only printed here.
                handler = (b) aSuper.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // registerHandler runs before the put, and both run under lock. A handler found by a
            // locked read of handlersByClass has therefore already been attached to its
            // dispatchers.
            registerHandler(handler);
            handlersByClass.put(aSuper, handler);
            lock.unlock();
        }
        // Reached after an unlocked cache hit or after a new handler was created. The call is made
        // without holding lock, so a handler that reenters a(Object) from here does not depend on
        // reentrancy.
        handler.a(entry);
    }

    /**
     * Looks up the mapped class for entry's class in ly.img.android.a.a.a, a different map from
     * the one a(Object) uses, and passes entry to the cached handler's n method. It never creates
     * or registers a handler. If a(Object) has not cached one under that exact class, the call
     * does nothing.
     */
    @Override
    public void b(Object entry) {
        Class clazz = entry.getClass();
        Class immutableClazz;
        b handler;

        // Same hierarchy walk as in a(Object). Here the result is used only as the cache key, and
        // the walk runs before the lock is taken because it does not touch handlersByClass.
        Class lookupClazz = clazz;
        Class aSuper = ly.img.android.a.a.a.get(lookupClazz);
        while (aSuper == null) {
            lookupClazz = lookupClazz.getSuperclass();
            aSuper = ly.img.android.a.a.a.get(lookupClazz);
            if (lookupClazz == null || lookupClazz == Object.class) {
                break;
            }
        }
        immutableClazz = aSuper;

        // Only the cache read is locked; n is called after unlocking.
        lock.lock();
        handler = handlersByClass.get(immutableClazz);
        lock.unlock();

        // A null result is skipped without any report. It comes either from a class that a(Object)
        // never cached or from a class with no mapping at all.
        if (handler != null) {
            handler.n(entry);
        }
    }

    /**
     * Marks an event index as dirty and flushes its two dispatchers. The immediate one goes first,
     * so its models are updated before the deferred pass is even scheduled. index must be from 0
     * to 87. Otherwise the flag write throws ArrayIndexOutOfBoundsException before anything
     * changes. a() turns key strings into valid indices.
     */
    @Override
    public void a(int index) {
        // Set before either flush, so an updater or model that reads dirtyFlags during the flush
        // already sees this index as dirty.
        dirtyFlags[index] = true;
        EventDispatcher immediateD = immediateDispatchers[index];
        EventDispatcher deferredD = deferredDispatchers[index];

        // The null checks matter only for slots that were never filled. The StateHandler
        // constructor fills all 88 slots in both arrays.
        if (immediateD != null) {
            immediateD.flush();
        }
        if (deferredD != null) {
            deferredD.flush();
        }
    }

    @Override
    public int a(Class key) {
        if (AssetConfig.class.isAssignableFrom(key)) {
            return 0;
        }
        if (UiConfigText.class.isAssignableFrom(key)) {
            return 69;
        }
        if (UiConfigTheme.class.isAssignableFrom(key)) {
            return 71;
        }
        if (ColorPipetteState.class.isAssignableFrom(key)) {
            return 2;
        }
        if (EditorLoadSettings.class.isAssignableFrom(key)) {
            return 6;
        }
        if (TransformSettings.class.isAssignableFrom(key)) {
            return 61;
        }
        if (UiState.class.isAssignableFrom(key)) {
            return 73;
        }
        if (EditorShowState.class.isAssignableFrom(key)) {
            return 15;
        }
        if (EditorSaveSettings.class.isAssignableFrom(key)) {
            return 11;
        }
        if (TextLayerSettings.class.isAssignableFrom(key)) {
            return 51;
        }
        if (LayerListSettings.class.isAssignableFrom(key)) {
            return 36;
        }
        if (ProgressState.class.isAssignableFrom(key)) {
            return 45;
        }
        if (HistoryState.class.isAssignableFrom(key)) {
            return 30;
        }
        if (UiStateMenu.class.isAssignableFrom(key)) {
            return 75;
        }
        // -1 lies outside 0 to 87, so passing this result straight to a(int) would throw. Callers
        // need to test for it first.
        return -1;
    }

    /**
     * Tests the handler against all 176 handler types with independent if statements, not else-if.
     * One handler object that implements several types is therefore attached to every matching
     * dispatcher, immediate and deferred alike. A handler that matches none of the types is
     * attached nowhere, and null matches none.
     */
    protected void registerHandler(b handler) {
        // Each applyModel call first passes the StateHandler and dirtyFlags to the handler and
        // then records it in that dispatcher. A handler that matches several types receives them
        // once per match.
        if (handler instanceof ly.img.android.a.b) { // CONFIG_DIRTY // AssetConfig
            immediateDispatchers[0].applyModel(handler);
        }
        if (handler instanceof c) { // CONFIG_DIRTY // AssetConfig
            deferredDispatchers[0].applyModel(handler);
        }
        if (handler instanceof d) { // STATE_REVERTED // AssetConfig
            immediateDispatchers[1].applyModel(handler);
        }
        if (handler instanceof e) { // STATE_REVERTED // AssetConfig
            deferredDispatchers[1].applyModel(handler);
        }
        // Example: a handler implementing both bv and bw is attached to immediateDispatchers[4]
        // and deferredDispatchers[4]. a(4) then updates it synchronously and again in the deferred
        // task.
        if (handler instanceof cb) { // STATE_REVERTED // ColorPipetteState
            immediateDispatchers[2].applyModel(handler);
        }
        if (handler instanceof cc) { // STATE_REVERTED // ColorPipetteState
            deferredDispatchers[2].applyModel(handler);
        }
        if (handler instanceof bx) { // POSITION // ColorPipetteState
            immediateDispatchers[3].applyModel(handler);
        }
        if (handler instanceof by) { // POSITION // ColorPipetteState
            deferredDispatchers[3].applyModel(handler);
        }
        if (handler instanceof bv) { // COLOR // ColorPipetteState
            immediateDispatchers[4].applyModel(handler);
        }
        if (handler instanceof bw) { // COLOR // ColorPipetteState
            deferredDispatchers[4].applyModel(handler);
        }
        if (handler instanceof bz) { // SMOOTH_COLOR // ColorPipetteState
            immediateDispatchers[5].applyModel(handler);
        }
        if (handler instanceof ca) { // SMOOTH_COLOR // ColorPipetteState
            deferredDispatchers[5].applyModel(handler);
        }
        // The trailing comments name the event and state class for the index used. The types
        // tested are the ones whose fields the constructor gave to that slot, so the two places
        // must change together.
        if (handler instanceof cl) { // STATE_REVERTED // EditorLoadSettings
            immediateDispatchers[6].applyModel(handler);
        }
        if (handler instanceof cm) { // STATE_REVERTED // EditorLoadSettings
            deferredDispatchers[6].applyModel(handler);
        }
        if (handler instanceof ch) { // SOURCE_IMAGE // EditorLoadSettings
            immediateDispatchers[7].applyModel(handler);
        }
        if (handler instanceof ck) { // SOURCE_IMAGE // EditorLoadSettings
            deferredDispatchers[7].applyModel(handler);
        }
        if (handler instanceof ci) { // SOURCE_IMAGE_INFO // EditorLoadSettings
            immediateDispatchers[8].applyModel(handler);
        }
        if (handler instanceof cj) { // SOURCE_IMAGE_INFO // EditorLoadSettings
            deferredDispatchers[8].applyModel(handler);
        }
        if (handler instanceof cf) { // PREVIEW_IMAGE_READY // EditorLoadSettings
            immediateDispatchers[9].applyModel(handler);
        }
        if (handler instanceof cg) { // PREVIEW_IMAGE_READY // EditorLoadSettings
            deferredDispatchers[9].applyModel(handler);
        }
        if (handler instanceof cd) { // IMAGE_IS_BROKEN // EditorLoadSettings
            immediateDispatchers[10].applyModel(handler);
        }
        if (handler instanceof ce) { // IMAGE_IS_BROKEN // EditorLoadSettings
            deferredDispatchers[10].applyModel(handler);
        }
        if (handler instanceof cr) { // OUTPUT_PATH // EditorSaveSettings
            immediateDispatchers[11].applyModel(handler);
        }
        if (handler instanceof cs) { // OUTPUT_PATH // EditorSaveSettings
            deferredDispatchers[11].applyModel(handler);
        }
        if (handler instanceof cp) { // JPEG_QUALITY // EditorSaveSettings
            immediateDispatchers[12].applyModel(handler);
        }
        if (handler instanceof cq) { // JPEG_QUALITY // EditorSaveSettings
            deferredDispatchers[12].applyModel(handler);
        }
        if (handler instanceof cn) { // CHANGE_SIZE // EditorSaveSettings
            immediateDispatchers[13].applyModel(handler);
        }
        if (handler instanceof co) { // CHANGE_SIZE // EditorSaveSettings
            deferredDispatchers[13].applyModel(handler);
        }
        if (handler instanceof ct) { // STATE_REVERTED // EditorSaveSettings
            immediateDispatchers[14].applyModel(handler);
        }
        if (handler instanceof cu) { // STATE_REVERTED // EditorSaveSettings
            deferredDispatchers[14].applyModel(handler);
        }
        // A handler implementing only cx and db lands in immediateDispatchers[15] and [16] and in
        // no deferred dispatcher. Its updates for those events therefore happen only inside a(15)
        // or a(16) calls.
        if (handler instanceof cx) { // CHANGE_SIZE // EditorShowState
            immediateDispatchers[15].applyModel(handler);
        }
        if (handler instanceof cy) { // CHANGE_SIZE // EditorShowState
            deferredDispatchers[15].applyModel(handler);
        }
        if (handler instanceof db) { // IMAGE_RECT // EditorShowState
            immediateDispatchers[16].applyModel(handler);
        }
        if (handler instanceof dc) { // IMAGE_RECT // EditorShowState
            deferredDispatchers[16].applyModel(handler);
        }
        if (handler instanceof cz) { // EDIT_MODE // EditorShowState
            immediateDispatchers[17].applyModel(handler);
        }
        if (handler instanceof da) { // EDIT_MODE // EditorShowState
            deferredDispatchers[17].applyModel(handler);
        }
        if (handler instanceof dd) { // IS_READY // EditorShowState
            immediateDispatchers[18].applyModel(handler);
        }
        if (handler instanceof de) { // IS_READY // EditorShowState
            deferredDispatchers[18].applyModel(handler);
        }
        if (handler instanceof cv) { // CANVAS_MODE // EditorShowState
            immediateDispatchers[19].applyModel(handler);
        }
        if (handler instanceof cw) { // CANVAS_MODE // EditorShowState
            deferredDispatchers[19].applyModel(handler);
        }
        if (handler instanceof dr) { // STAGE_OVERLAP // EditorShowState
            immediateDispatchers[20].applyModel(handler);
        }
        if (handler instanceof ds) { // STAGE_OVERLAP // EditorShowState
            deferredDispatchers[20].applyModel(handler);
        }
        if (handler instanceof dn) { // PREVIEW_IS_READY // EditorShowState
            immediateDispatchers[21].applyModel(handler);
        }
        if (handler instanceof do_) { // PREVIEW_IS_READY // EditorShowState
            deferredDispatchers[21].applyModel(handler);
        }
        if (handler instanceof dv) { // TRANSFORMATION // EditorShowState
            immediateDispatchers[22].applyModel(handler);
        }
        if (handler instanceof dw) { // TRANSFORMATION // EditorShowState
            deferredDispatchers[22].applyModel(handler);
        }
        if (handler instanceof dx) { // UI_OVERLAY_INVALID // EditorShowState
            immediateDispatchers[23].applyModel(handler);
        }
        if (handler instanceof dy) { // UI_OVERLAY_INVALID // EditorShowState
            deferredDispatchers[23].applyModel(handler);
        }
        if (handler instanceof df) { // LAYER_DOUBLE_TAPPED // EditorShowState
            immediateDispatchers[24].applyModel(handler);
        }
        if (handler instanceof dg) { // LAYER_DOUBLE_TAPPED // EditorShowState
            deferredDispatchers[24].applyModel(handler);
        }
        if (handler instanceof dl) { // PREVIEW_DIRTY // EditorShowState
            immediateDispatchers[25].applyModel(handler);
        }
        if (handler instanceof dm) { // PREVIEW_DIRTY // EditorShowState
            deferredDispatchers[25].applyModel(handler);
        }
        if (handler instanceof dp) { // PREVIEW_RENDERED // EditorShowState
            immediateDispatchers[26].applyModel(handler);
        }
        if (handler instanceof dq) { // PREVIEW_RENDERED // EditorShowState
            deferredDispatchers[26].applyModel(handler);
        }
        if (handler instanceof dj) { // LAYER_TOUCH_START // EditorShowState
            immediateDispatchers[27].applyModel(handler);
        }
        if (handler instanceof dk) { // LAYER_TOUCH_START // EditorShowState
            deferredDispatchers[27].applyModel(handler);
        }
        if (handler instanceof dh) { // LAYER_TOUCH_END // EditorShowState
            immediateDispatchers[28].applyModel(handler);
        }
        if (handler instanceof di) { // LAYER_TOUCH_END // EditorShowState
            deferredDispatchers[28].applyModel(handler);
        }
        if (handler instanceof dt) { // STATE_REVERTED // EditorShowState
            immediateDispatchers[29].applyModel(handler);
        }
        if (handler instanceof du) { // STATE_REVERTED // EditorShowState
            deferredDispatchers[29].applyModel(handler);
        }
        // The order of the checks decides the order in which one handler is attached, and so the
        // order of its a(stateHandler, dirtyFlags) calls. It does not change which dispatchers end
        // up holding the handler.
        if (handler instanceof fh) { // UNDO // HistoryState
            immediateDispatchers[30].applyModel(handler);
        }
        if (handler instanceof fi) { // UNDO // HistoryState
            deferredDispatchers[30].applyModel(handler);
        }
        if (handler instanceof fd) { // REDO // HistoryState
            immediateDispatchers[31].applyModel(handler);
        }
        if (handler instanceof fe) { // REDO // HistoryState
            deferredDispatchers[31].applyModel(handler);
        }
        if (handler instanceof fb) { // HISTORY_LEVEL_LIST_CREATED // HistoryState
            immediateDispatchers[32].applyModel(handler);
        }
        if (handler instanceof fc) { // HISTORY_LEVEL_LIST_CREATED // HistoryState
            deferredDispatchers[32].applyModel(handler);
        }
        if (handler instanceof ex) { // CURRENT_STATE_UPDATED // HistoryState
            immediateDispatchers[33].applyModel(handler);
        }
        if (handler instanceof ey) { // CURRENT_STATE_UPDATED // HistoryState
            deferredDispatchers[33].applyModel(handler);
        }
        if (handler instanceof ez) { // HISTORY_CREATED // HistoryState
            immediateDispatchers[34].applyModel(handler);
        }
        if (handler instanceof fa) { // HISTORY_CREATED // HistoryState
            deferredDispatchers[34].applyModel(handler);
        }
        if (handler instanceof ff) { // STATE_REVERTED // HistoryState
            immediateDispatchers[35].applyModel(handler);
        }
        if (handler instanceof fg) { // STATE_REVERTED // HistoryState
            deferredDispatchers[35].applyModel(handler);
        }
        if (handler instanceof gt) { // STATE_REVERTED // LayerListSettings
            immediateDispatchers[36].applyModel(handler);
        }
        if (handler instanceof gu) { // STATE_REVERTED // LayerListSettings
            deferredDispatchers[36].applyModel(handler);
        }
        if (handler instanceof gf) { // ADD_LAYER // LayerListSettings
            immediateDispatchers[37].applyModel(handler);
        }
        if (handler instanceof gg) { // ADD_LAYER // LayerListSettings
            deferredDispatchers[37].applyModel(handler);
        }
        if (handler instanceof gl) { // LAYER_LIST // LayerListSettings
            immediateDispatchers[38].applyModel(handler);
        }
        if (handler instanceof gm) { // LAYER_LIST // LayerListSettings
            deferredDispatchers[38].applyModel(handler);
        }
        if (handler instanceof gp) { // REMOVE_LAYER // LayerListSettings
            immediateDispatchers[39].applyModel(handler);
        }
        if (handler instanceof gq) { // REMOVE_LAYER // LayerListSettings
            deferredDispatchers[39].applyModel(handler);
        }
        if (handler instanceof gd) { // ACTIVE_LAYER // LayerListSettings
            immediateDispatchers[40].applyModel(handler);
        }
        if (handler instanceof ge) { // ACTIVE_LAYER // LayerListSettings
            deferredDispatchers[40].applyModel(handler);
        }
        if (handler instanceof gr) { // SELECTED_LAYER // LayerListSettings
            immediateDispatchers[41].applyModel(handler);
        }
        if (handler instanceof gs) { // SELECTED_LAYER // LayerListSettings
            deferredDispatchers[41].applyModel(handler);
        }
        if (handler instanceof gh) { // BACKGROUND_COLOR // LayerListSettings
            immediateDispatchers[42].applyModel(handler);
        }
        if (handler instanceof gi) { // BACKGROUND_COLOR // LayerListSettings
            deferredDispatchers[42].applyModel(handler);
        }
        if (handler instanceof gj) { // BRING_TO_FRONT // LayerListSettings
            immediateDispatchers[43].applyModel(handler);
        }
        if (handler instanceof gk) { // BRING_TO_FRONT // LayerListSettings
            deferredDispatchers[43].applyModel(handler);
        }
        if (handler instanceof gn) { // PREVIEW_DIRTY // LayerListSettings
            immediateDispatchers[44].applyModel(handler);
        }
        if (handler instanceof go) { // PREVIEW_DIRTY // LayerListSettings
            deferredDispatchers[44].applyModel(handler);
        }
        // If a check for one of the ProgressState slots 45 to 50 were missing, a handler of that
        // type would never be reached when its index is flushed, even though the dirty flag is
        // still set.
        if (handler instanceof hp) { // PREVIEW_BUSY // ProgressState
            immediateDispatchers[45].applyModel(handler);
        }
        if (handler instanceof hq) { // PREVIEW_BUSY // ProgressState
            deferredDispatchers[45].applyModel(handler);
        }
        if (handler instanceof hr) { // PREVIEW_IDLE // ProgressState
            immediateDispatchers[46].applyModel(handler);
        }
        if (handler instanceof hs) { // PREVIEW_IDLE // ProgressState
            deferredDispatchers[46].applyModel(handler);
        }
        if (handler instanceof hn) { // EXPORT_START // ProgressState
            immediateDispatchers[47].applyModel(handler);
        }
        if (handler instanceof ho) { // EXPORT_START // ProgressState
            deferredDispatchers[47].applyModel(handler);
        }
        if (handler instanceof hj) { // EXPORT_FINISH // ProgressState
            immediateDispatchers[48].applyModel(handler);
        }
        if (handler instanceof hk) { // EXPORT_FINISH // ProgressState
            deferredDispatchers[48].applyModel(handler);
        }
        if (handler instanceof hl) { // EXPORT_PROGRESS // ProgressState
            immediateDispatchers[49].applyModel(handler);
        }
        if (handler instanceof hm) { // EXPORT_PROGRESS // ProgressState
            deferredDispatchers[49].applyModel(handler);
        }
        if (handler instanceof ht) { // STATE_REVERTED // ProgressState
            immediateDispatchers[50].applyModel(handler);
        }
        if (handler instanceof hu) { // STATE_REVERTED // ProgressState
            deferredDispatchers[50].applyModel(handler);
        }
        if (handler instanceof jl) { // STATE_REVERTED // TextLayerSettings
            immediateDispatchers[51].applyModel(handler);
        }
        if (handler instanceof jm) { // STATE_REVERTED // TextLayerSettings
            deferredDispatchers[51].applyModel(handler);
        }
        if (handler instanceof iz) { // CONFIG // TextLayerSettings
            immediateDispatchers[52].applyModel(handler);
        }
        if (handler instanceof ja) { // CONFIG // TextLayerSettings
            deferredDispatchers[52].applyModel(handler);
        }
        if (handler instanceof jj) { // POSITION // TextLayerSettings
            immediateDispatchers[53].applyModel(handler);
        }
        if (handler instanceof jk) { // POSITION // TextLayerSettings
            deferredDispatchers[53].applyModel(handler);
        }
        if (handler instanceof jn) { // TEXT_SIZE // TextLayerSettings
            immediateDispatchers[54].applyModel(handler);
        }
        if (handler instanceof jo) { // TEXT_SIZE // TextLayerSettings
            deferredDispatchers[54].applyModel(handler);
        }
        if (handler instanceof jb) { // EDIT_MODE // TextLayerSettings
            immediateDispatchers[55].applyModel(handler);
        }
        if (handler instanceof jc) { // EDIT_MODE // TextLayerSettings
            deferredDispatchers[55].applyModel(handler);
        }
        if (handler instanceof ix) { // COLOR_FILTER // TextLayerSettings
            immediateDispatchers[56].applyModel(handler);
        }
        if (handler instanceof iy) { // COLOR_FILTER // TextLayerSettings
            deferredDispatchers[56].applyModel(handler);
        }
        if (handler instanceof jf) { // FLIP_VERTICAL // TextLayerSettings
            immediateDispatchers[57].applyModel(handler);
        }
        if (handler instanceof jg) { // FLIP_VERTICAL // TextLayerSettings
            deferredDispatchers[57].applyModel(handler);
        }
        if (handler instanceof jd) { // FLIP_HORIZONTAL // TextLayerSettings
            immediateDispatchers[58].applyModel(handler);
        }
        if (handler instanceof je) { // FLIP_HORIZONTAL // TextLayerSettings
            deferredDispatchers[58].applyModel(handler);
        }
        if (handler instanceof jh) { // PLACEMENT_INVALID // TextLayerSettings
            immediateDispatchers[59].applyModel(handler);
        }
        if (handler instanceof ji) { // PLACEMENT_INVALID // TextLayerSettings
            deferredDispatchers[59].applyModel(handler);
        }
        if (handler instanceof iv) { // BOUNDING_BOX // TextLayerSettings
            immediateDispatchers[60].applyModel(handler);
        }
        if (handler instanceof iw) { // BOUNDING_BOX // TextLayerSettings
            deferredDispatchers[60].applyModel(handler);
        }
        if (handler instanceof kd) { // STATE_REVERTED // TransformSettings
            immediateDispatchers[61].applyModel(handler);
        }
        if (handler instanceof ke) { // STATE_REVERTED // TransformSettings
            deferredDispatchers[61].applyModel(handler);
        }
        if (handler instanceof jp_2) { // ASPECT // TransformSettings
            immediateDispatchers[62].applyModel(handler);
        }
        if (handler instanceof jq) { // ASPECT // TransformSettings
            deferredDispatchers[62].applyModel(handler);
        }
        if (handler instanceof jr) { // CROP_RECT // TransformSettings
            immediateDispatchers[63].applyModel(handler);
        }
        if (handler instanceof js) { // CROP_RECT // TransformSettings
            deferredDispatchers[63].applyModel(handler);
        }
        if (handler instanceof kb) { // ROTATION // TransformSettings
            immediateDispatchers[64].applyModel(handler);
        }
        if (handler instanceof kc) { // ROTATION // TransformSettings
            deferredDispatchers[64].applyModel(handler);
        }
        if (handler instanceof jx) { // ORIENTATION // TransformSettings
            immediateDispatchers[65].applyModel(handler);
        }
        if (handler instanceof jy) { // ORIENTATION // TransformSettings
            deferredDispatchers[65].applyModel(handler);
        }
        if (handler instanceof jz) { // ORIENTATION_OFFSET // TransformSettings
            immediateDispatchers[66].applyModel(handler);
        }
        if (handler instanceof ka) { // ORIENTATION_OFFSET // TransformSettings
            deferredDispatchers[66].applyModel(handler);
        }
        if (handler instanceof jv) { // HORIZONTAL_FLIP // TransformSettings
            immediateDispatchers[67].applyModel(handler);
        }
        if (handler instanceof jw) { // HORIZONTAL_FLIP // TransformSettings
            deferredDispatchers[67].applyModel(handler);
        }
        if (handler instanceof jt) { // CROP_RECT_TRANSLATE // TransformSettings
            immediateDispatchers[68].applyModel(handler);
        }
        if (handler instanceof ju) { // CROP_RECT_TRANSLATE // TransformSettings
            deferredDispatchers[68].applyModel(handler);
        }
        if (handler instanceof lr) { // CONFIG_DIRTY // UiConfigText
            immediateDispatchers[69].applyModel(handler);
        }
        if (handler instanceof ls) { // CONFIG_DIRTY // UiConfigText
            deferredDispatchers[69].applyModel(handler);
        }
        if (handler instanceof lt) { // STATE_REVERTED // UiConfigText
            immediateDispatchers[70].applyModel(handler);
        }
        if (handler instanceof lu) { // STATE_REVERTED // UiConfigText
            deferredDispatchers[70].applyModel(handler);
        }
        if (handler instanceof lv) { // CONFIG_DIRTY // UiConfigTheme
            immediateDispatchers[71].applyModel(handler);
        }
        if (handler instanceof lw) { // CONFIG_DIRTY // UiConfigTheme
            deferredDispatchers[71].applyModel(handler);
        }
        if (handler instanceof lx) { // STATE_REVERTED // UiConfigTheme
            immediateDispatchers[72].applyModel(handler);
        }
        if (handler instanceof ly_2) { // STATE_REVERTED // UiConfigTheme
            deferredDispatchers[72].applyModel(handler);
        }
        if (handler instanceof nf) { // TOOL_MODE // UiState
            immediateDispatchers[73].applyModel(handler);
        }
        if (handler instanceof ng) { // TOOL_MODE // UiState
            deferredDispatchers[73].applyModel(handler);
        }
        if (handler instanceof nd) { // STATE_REVERTED // UiState
            immediateDispatchers[74].applyModel(handler);
        }
        if (handler instanceof ne) { // STATE_REVERTED // UiState
            deferredDispatchers[74].applyModel(handler);
        }
        if (handler instanceof lz) { // ACCEPT_AND_LEAVE // UiStateMenu
            immediateDispatchers[75].applyModel(handler);
        }
        if (handler instanceof ma) { // ACCEPT_AND_LEAVE // UiStateMenu
            deferredDispatchers[75].applyModel(handler);
        }
        if (handler instanceof md) { // CANCEL_AND_LEAVE // UiStateMenu
            immediateDispatchers[76].applyModel(handler);
        }
        if (handler instanceof me_2) { // CANCEL_AND_LEAVE // UiStateMenu
            deferredDispatchers[76].applyModel(handler);
        }
        if (handler instanceof mx) { // TOOL_STACK_CHANGED // UiStateMenu
            immediateDispatchers[77].applyModel(handler);
        }
        if (handler instanceof my) { // TOOL_STACK_CHANGED // UiStateMenu
            deferredDispatchers[77].applyModel(handler);
        }
        if (handler instanceof mj) { // ENTER_GROUND // UiStateMenu
            immediateDispatchers[78].applyModel(handler);
        }
        if (handler instanceof mk) { // ENTER_GROUND // UiStateMenu
            deferredDispatchers[78].applyModel(handler);
        }
        if (handler instanceof ml) { // ENTER_TOOL // UiStateMenu
            immediateDispatchers[79].applyModel(handler);
        }
        if (handler instanceof mm) { // ENTER_TOOL // UiStateMenu
            deferredDispatchers[79].applyModel(handler);
        }
        if (handler instanceof mp) { // LEAVE_TOOL // UiStateMenu
            immediateDispatchers[80].applyModel(handler);
        }
        if (handler instanceof mq) { // LEAVE_TOOL // UiStateMenu
            deferredDispatchers[80].applyModel(handler);
        }
        if (handler instanceof mn) { // LEAVE_AND_REVERT_TOOL // UiStateMenu
            immediateDispatchers[81].applyModel(handler);
        }
        if (handler instanceof mo) { // LEAVE_AND_REVERT_TOOL // UiStateMenu
            deferredDispatchers[81].applyModel(handler);
        }
        if (handler instanceof mb) { // ACCEPT_CLICKED // UiStateMenu
            immediateDispatchers[82].applyModel(handler);
        }
        if (handler instanceof mc) { // ACCEPT_CLICKED // UiStateMenu
            deferredDispatchers[82].applyModel(handler);
        }
        if (handler instanceof mf) { // CANCEL_CLICKED // UiStateMenu
            immediateDispatchers[83].applyModel(handler);
        }
        if (handler instanceof mg) { // CANCEL_CLICKED // UiStateMenu
            deferredDispatchers[83].applyModel(handler);
        }
        if (handler instanceof mh) { // CLOSE_CLICKED // UiStateMenu
            immediateDispatchers[84].applyModel(handler);
        }
        if (handler instanceof mi) { // CLOSE_CLICKED // UiStateMenu
            deferredDispatchers[84].applyModel(handler);
        }
        if (handler instanceof mt) { // SAVE_CLICKED // UiStateMenu
            immediateDispatchers[85].applyModel(handler);
        }
        if (handler instanceof mu) { // SAVE_CLICKED // UiStateMenu
            deferredDispatchers[85].applyModel(handler);
        }
        if (handler instanceof mr) { // REFRESH_PANEL // UiStateMenu
            immediateDispatchers[86].applyModel(handler);
        }
        if (handler instanceof ms) { // REFRESH_PANEL // UiStateMenu
            deferredDispatchers[86].applyModel(handler);
        }
        // These two checks close the table at index 87. Nothing in this class removes a handler
        // from a dispatcher once it is attached.
        if (handler instanceof mv) { // STATE_REVERTED // UiStateMenu
            immediateDispatchers[87].applyModel(handler);
        }
        if (handler instanceof mw) { // STATE_REVERTED // UiStateMenu
            deferredDispatchers[87].applyModel(handler);
        }

    }

    @Override
    public void a(ly.img.android.pesdk.backend.model.state.manager.d stateHandler) {
        new a_2(stateHandler);
        new ly.img.android.pesdk.ui.a_2(stateHandler);
    }

    /**
     * Holds the models attached for one event key and applies that key's updater to each of them
     * on flush. applyModel and flush take the same per-dispatcher lock, so attaching a model waits
     * for a running flush on that dispatcher and the reverse.
     */
    protected static class EventDispatcher {
        protected StateHandler stateHandler;
        /**
         * The static field value handed in by the PESDKEvents constructor. Both flush paths pass
         * each recorded model to its a method.
         */
        protected ly.img.android.pesdk.backend.model.a_2 stateUpdater;
        protected String key;
        /**
         * The PESDKEvents dirtyFlags array itself, shared with every other dispatcher, not a
         * per-dispatcher copy.
         */
        protected boolean[] dirtyFlags;
        /**
         * Models recorded through applyModel. Both the synchronous flush and the deferred task
         * iterate it with for-each while holding lock.
         */
        protected ly.img.android.pesdk.utils.c<b> pendingModels;
        /**
         * Each dispatcher has its own lock, so flushing one event does not block attaching models
         * to another event's dispatchers.
         */
        protected final Lock lock = new ReentrantLock();

        public EventDispatcher(StateHandler stateHandler, boolean[] dirtyFlags, String key, ly.img.android.pesdk.backend.model.a_2 stateUpdater) {
            this.stateHandler = stateHandler;
            this.stateUpdater = stateUpdater;
            this.key = key;
            this.dirtyFlags = dirtyFlags;
            this.pendingModels = new ly.img.android.pesdk.utils.c<b>() {
            };
        }

        /**
         * Gives the model the StateHandler and the shared dirtyFlags first, outside the lock, and
         * only then records it. The model is therefore set up before any flush can reach it.
         */
        public void applyModel(b entry) {
            entry.a(stateHandler, dirtyFlags);
            lock.lock();
            pendingModels.a(entry);
            lock.unlock();
        }

        /**
         * Calls stateUpdater.a once per recorded model in iteration order, on the calling thread,
         * and holds the dispatcher lock for the whole loop. With no models recorded it does
         * nothing. The dirty flags are not consulted here.
         */
        public void flush() {
            lock.lock();
            for (b entry : pendingModels) {
                stateUpdater.a(entry);
            }
            lock.unlock();

        }

    }

    /**
     * Replaces the synchronous loop with one scheduled run: flush only hands flushTask to q.b, and
     * the loop over pendingModels happens inside flushTask.run. Between a flush and that run,
     * further flushes are absorbed by the scheduled flag.
     */
    protected static final class DeferredDispatcher extends EventDispatcher {

        /**
         * True from a flush until flushTask.run starts. It is volatile, so the reset in run is
         * visible to a later flush on any thread.
         */
        protected volatile boolean scheduled = false;

        public DeferredDispatcher(StateHandler stateHandler, boolean[] dirtyFlags, String key, ly.img.android.pesdk.backend.model.a_2 stateUpdater) {
            super(stateHandler, dirtyFlags, key, stateUpdater);
        }


        @Override
        public synchronized void flush() {
            if (scheduled) {
                return;
            }
            scheduled = true;
            // q.b receives the same flushTask object each time, not a new one.
            q.b(flushTask);
        }

        /**
         * The task body repeats the base flush loop under the same lock. It is kept in a field so
         * that every scheduling passes one shared instance.
         */
        q.b flushTask = new q.b() {
            @Override
            public void run() {
                // Cleared before the loop, not after. A flush that arrives while the loop runs
                // therefore schedules a fresh run instead of being absorbed, and that run applies
                // the updater to all models again.
                scheduled = false;
                // DeferredDispatcher.super.lock names the inherited field from inside the
                // anonymous class. It is the same lock that applyModel takes, so attaching a model
                // waits for this loop.
                DeferredDispatcher.super.lock.lock();
                for (b entry : DeferredDispatcher.super.pendingModels) {
                    DeferredDispatcher.super.stateUpdater.a(entry);
                }
                DeferredDispatcher.super.lock.unlock();
            }
        };

    }

}
