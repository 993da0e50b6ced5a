/*
 * Connects state-change events, numbered 0 to 100, to model objects created per registered target
 * class. The StateHandler constructor gives each index a name in eventIndexByName plus an
 * immediate and a deferred EventGroup, all sharing one dirtyFlags array. a(Object) resolves a
 * target's model class, creates and caches one model per model class, enrolls it in every group
 * whose marker type it implements, then passes the target to it; b(Object) reaches an already
 * cached model through n. a(int) marks an index dirty, runs the immediate group's models and asks
 * the deferred group to schedule one combined run. A model hears only the groups it joined, so it
 * must pass through a(Object) before those events are raised.
 */
package ly.img.android.pesdk.ui.text_design;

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
import ly.img.android.a.hv;
import ly.img.android.a.hw;
import ly.img.android.a.hx;
import ly.img.android.a.hy;
import ly.img.android.a.hz;
import ly.img.android.a.ia;
import ly.img.android.a.ib;
import ly.img.android.a.ic;
import ly.img.android.a.id;
import ly.img.android.a.ie;
import ly.img.android.a.if_;
import ly.img.android.a.ig;
import ly.img.android.a.ih;
import ly.img.android.a.ii;
import ly.img.android.a.ij;
import ly.img.android.a.ik;
import ly.img.android.a.il;
import ly.img.android.a.im;
import ly.img.android.a.in;
import ly.img.android.a.io_2;
import ly.img.android.a.ip;
import ly.img.android.a.iq;
import ly.img.android.a.ir;
import ly.img.android.a.is;
import ly.img.android.a.it;
import ly.img.android.a.iu;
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
import ly.img.android.a.ln;
import ly.img.android.a.lo;
import ly.img.android.a.lp;
import ly.img.android.a.lq;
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
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.q;

/**
 * Each event index is the shared key into eventIndexByName, dirtyFlags, immediateGroups and
 * deferredGroups, so the four must stay in step: the name stored for index i is also the key given
 * to both groups built for slot i, and addToGroups must test the matching marker types for that
 * same i.
 */
public class PESDKEvents implements ly.img.android.pesdk.backend.model.state.manager.a_2 {
    /**
     * Name-to-index table, filled only by the StateHandler constructor with 101 entries such as
     * "HistoryState_UNDO" mapped to 30. It is public, and a() returns this same map object, so
     * changes made through either path are seen by the other.
     */
    public HashMap<String, Integer> eventIndexByName = new HashMap<>();
    /**
     * Cache holding one model instance per model class. a(Object) writes to it only while holding
     * lock; its first read there uses the target's own runtime class as the key, while every later
     * read and every write use the resolved model class.
     */
    private HashMap<Class<?>, ly.img.android.pesdk.backend.model.b> modelByClass = new HashMap<>();
    /**
     * Guards modelByClass while a(Object) resolves, creates and registers a model, and around the
     * cache read in b(Object). It is separate from the lock each EventGroup owns, so holding one
     * never blocks the other.
     */
    protected Lock lock = new ReentrantLock();
    /**
     * One flag per event index, set to true by a(int) and never reset anywhere in this class. The
     * same array object is given to every EventGroup and, through addModel, to every enrolled
     * model, so a flag set here is visible to all of them.
     */
    private boolean[] dirtyFlags;
    /**
     * Per index, the group whose models are run synchronously, on the thread that calls a(int),
     * before that call returns.
     */
    private PESDKEvents.EventGroup[] immediateGroups;
    /**
     * Per index, a DeferredEventGroup whose models are run only when its flush task executes after
     * being handed to q.b.
     */
    private PESDKEvents.EventGroup[] deferredGroups;

    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds all 101 event slots against one StateHandler, which each group later passes to every
     * model it enrolls. Each slot follows the same three steps: record the name and index, create
     * the immediate group, create the deferred group, with both groups bound to the shared
     * dirtyFlags and to the stateType object for that slot.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // All three arrays have length 101 so indexes 0 to 100 from the registrations below fit;
        // an index outside that range makes a(int) throw ArrayIndexOutOfBoundsException.
        this.dirtyFlags = new boolean[101];
        this.immediateGroups = new PESDKEvents.EventGroup[101];
        this.deferredGroups = new PESDKEvents.EventGroup[101];
        // AssetConfig events take indexes 0 and 1, and a(Class) returns 0 for any AssetConfig
        // type. Names follow the pattern StateClassName_EVENT, and the same string is the key
        // passed to both groups of the slot.
        this.eventIndexByName.put("AssetConfig_CONFIG_DIRTY", Integer.valueOf(0));
        // The stateType here is the static field of the same type that addToGroups tests with
        // instanceof before adding a model to immediateGroups[0]; slot, stateType and marker type
        // must match, or a model would be enrolled for a different event than the one whose
        // stateType runs it.
        this.immediateGroups[0] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "AssetConfig_CONFIG_DIRTY", ly.img.android.a.b.a);
        // The deferred group of a slot uses a second type, and addToGroups adds models
        // implementing it to deferredGroups[0]. Some slots below pass a field named a_4 instead of
        // a; either way that object becomes the group's stateType.
        this.deferredGroups[0] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "AssetConfig_CONFIG_DIRTY", c.a);
        this.eventIndexByName.put("AssetConfig_STATE_REVERTED", Integer.valueOf(1));
        this.immediateGroups[1] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "AssetConfig_STATE_REVERTED", d.a);
        this.deferredGroups[1] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "AssetConfig_STATE_REVERTED", e.a);
        // ColorPipetteState takes indexes 2 to 5: its revert event first, then POSITION, COLOR and
        // SMOOTH_COLOR. a(Class) maps the state class to 2, the first of these.
        this.eventIndexByName.put("ColorPipetteState_STATE_REVERTED", Integer.valueOf(2));
        this.immediateGroups[2] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "ColorPipetteState_STATE_REVERTED", cb.a);
        this.deferredGroups[2] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "ColorPipetteState_STATE_REVERTED", cc.a);
        this.eventIndexByName.put("ColorPipetteState_POSITION", Integer.valueOf(3));
        this.immediateGroups[3] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "ColorPipetteState_POSITION", bx.a);
        this.deferredGroups[3] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "ColorPipetteState_POSITION", by.a);
        this.eventIndexByName.put("ColorPipetteState_COLOR", Integer.valueOf(4));
        this.immediateGroups[4] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "ColorPipetteState_COLOR", bv.a);
        this.deferredGroups[4] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "ColorPipetteState_COLOR", bw.a);
        this.eventIndexByName.put("ColorPipetteState_SMOOTH_COLOR", Integer.valueOf(5));
        this.immediateGroups[5] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", bz.a);
        this.deferredGroups[5] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ca.a);
        // EditorLoadSettings takes indexes 6 to 10, starting with its revert event; a(Class)
        // returns 6 for it.
        this.eventIndexByName.put("EditorLoadSettings_STATE_REVERTED", Integer.valueOf(6));
        this.immediateGroups[6] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorLoadSettings_STATE_REVERTED", cl.a);
        this.deferredGroups[6] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorLoadSettings_STATE_REVERTED", cm.a_4);
        this.eventIndexByName.put("EditorLoadSettings_SOURCE_IMAGE", Integer.valueOf(7));
        this.immediateGroups[7] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ch.a);
        this.deferredGroups[7] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ck.a);
        this.eventIndexByName.put("EditorLoadSettings_SOURCE_IMAGE_INFO", Integer.valueOf(8));
        this.immediateGroups[8] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", ci.a);
        this.deferredGroups[8] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", cj.a_4);
        this.eventIndexByName.put("EditorLoadSettings_PREVIEW_IMAGE_READY", Integer.valueOf(9));
        this.immediateGroups[9] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", cf.a);
        this.deferredGroups[9] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", cg.a);
        this.eventIndexByName.put("EditorLoadSettings_IMAGE_IS_BROKEN", Integer.valueOf(10));
        this.immediateGroups[10] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", cd.a);
        this.deferredGroups[10] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", ce.a);
        // EditorSaveSettings takes indexes 11 to 14. As with AssetConfig, its revert event comes
        // last, at 14, so the index a(Class) returns, 11, is EditorSaveSettings_OUTPUT_PATH rather
        // than a revert event.
        this.eventIndexByName.put("EditorSaveSettings_OUTPUT_PATH", Integer.valueOf(11));
        this.immediateGroups[11] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", cr.a);
        this.deferredGroups[11] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", cs.a);
        this.eventIndexByName.put("EditorSaveSettings_JPEG_QUALITY", Integer.valueOf(12));
        this.immediateGroups[12] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", cp.a);
        this.deferredGroups[12] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", cq.a);
        this.eventIndexByName.put("EditorSaveSettings_CHANGE_SIZE", Integer.valueOf(13));
        this.immediateGroups[13] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", cn.a);
        this.deferredGroups[13] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", co.a);
        this.eventIndexByName.put("EditorSaveSettings_STATE_REVERTED", Integer.valueOf(14));
        this.immediateGroups[14] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorSaveSettings_STATE_REVERTED", ct.a);
        this.deferredGroups[14] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorSaveSettings_STATE_REVERTED", cu.a);
        // EditorShowState has the largest block, fifteen entries from 15 to 29, ending with its
        // revert event; a(Class) returns 15, which is EditorShowState_CHANGE_SIZE.
        this.eventIndexByName.put("EditorShowState_CHANGE_SIZE", Integer.valueOf(15));
        this.immediateGroups[15] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_CHANGE_SIZE", cx.a);
        this.deferredGroups[15] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_CHANGE_SIZE", cy.a);
        this.eventIndexByName.put("EditorShowState_IMAGE_RECT", Integer.valueOf(16));
        this.immediateGroups[16] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_IMAGE_RECT", db.a);
        this.deferredGroups[16] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_IMAGE_RECT", dc.a_4);
        this.eventIndexByName.put("EditorShowState_EDIT_MODE", Integer.valueOf(17));
        this.immediateGroups[17] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_EDIT_MODE", cz.a);
        this.deferredGroups[17] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_EDIT_MODE", da.a);
        this.eventIndexByName.put("EditorShowState_IS_READY", Integer.valueOf(18));
        this.immediateGroups[18] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_IS_READY", dd.a);
        this.deferredGroups[18] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_IS_READY", de.a);
        this.eventIndexByName.put("EditorShowState_CANVAS_MODE", Integer.valueOf(19));
        this.immediateGroups[19] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_CANVAS_MODE", cv.a);
        this.deferredGroups[19] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_CANVAS_MODE", cw.a);
        this.eventIndexByName.put("EditorShowState_STAGE_OVERLAP", Integer.valueOf(20));
        this.immediateGroups[20] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_STAGE_OVERLAP", dr.a);
        this.deferredGroups[20] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_STAGE_OVERLAP", ds.a);
        this.eventIndexByName.put("EditorShowState_PREVIEW_IS_READY", Integer.valueOf(21));
        this.immediateGroups[21] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_IS_READY", dn.a);
        this.deferredGroups[21] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_IS_READY", do_.a);
        this.eventIndexByName.put("EditorShowState_TRANSFORMATION", Integer.valueOf(22));
        this.immediateGroups[22] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_TRANSFORMATION", dv.a);
        this.deferredGroups[22] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_TRANSFORMATION", dw.a);
        this.eventIndexByName.put("EditorShowState_UI_OVERLAY_INVALID", Integer.valueOf(23));
        this.immediateGroups[23] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", dx.a);
        this.deferredGroups[23] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", dy.a);
        this.eventIndexByName.put("EditorShowState_LAYER_DOUBLE_TAPPED", Integer.valueOf(24));
        this.immediateGroups[24] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", df.a);
        this.deferredGroups[24] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", dg.a);
        this.eventIndexByName.put("EditorShowState_PREVIEW_DIRTY", Integer.valueOf(25));
        this.immediateGroups[25] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_DIRTY", dl.a);
        this.deferredGroups[25] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_DIRTY", dm.a);
        this.eventIndexByName.put("EditorShowState_PREVIEW_RENDERED", Integer.valueOf(26));
        this.immediateGroups[26] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_RENDERED", dp.a);
        this.deferredGroups[26] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_RENDERED", dq.a);
        this.eventIndexByName.put("EditorShowState_LAYER_TOUCH_START", Integer.valueOf(27));
        this.immediateGroups[27] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_START", dj.a);
        this.deferredGroups[27] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_START", dk.a);
        this.eventIndexByName.put("EditorShowState_LAYER_TOUCH_END", Integer.valueOf(28));
        this.immediateGroups[28] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_END", dh.a);
        this.deferredGroups[28] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_END", di.a);
        this.eventIndexByName.put("EditorShowState_STATE_REVERTED", Integer.valueOf(29));
        this.immediateGroups[29] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "EditorShowState_STATE_REVERTED", dt.a);
        this.deferredGroups[29] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "EditorShowState_STATE_REVERTED", du.a_4);
        // HistoryState takes 30 to 35 with UNDO first; a(Class) returns 30, so that index is both
        // the base of the HistoryState block and HistoryState_UNDO itself.
        this.eventIndexByName.put("HistoryState_UNDO", Integer.valueOf(30));
        this.immediateGroups[30] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "HistoryState_UNDO", fh.a);
        this.deferredGroups[30] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "HistoryState_UNDO", fi.a_4);
        this.eventIndexByName.put("HistoryState_REDO", Integer.valueOf(31));
        this.immediateGroups[31] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "HistoryState_REDO", fd.a);
        this.deferredGroups[31] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "HistoryState_REDO", fe.a_4);
        this.eventIndexByName.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", Integer.valueOf(32));
        this.immediateGroups[32] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", fb.a);
        this.deferredGroups[32] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", fc.a);
        this.eventIndexByName.put("HistoryState_CURRENT_STATE_UPDATED", Integer.valueOf(33));
        this.immediateGroups[33] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", ex.a);
        this.deferredGroups[33] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", ey.a);
        this.eventIndexByName.put("HistoryState_HISTORY_CREATED", Integer.valueOf(34));
        this.immediateGroups[34] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_CREATED", ez.a);
        this.deferredGroups[34] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_CREATED", fa.a_4);
        this.eventIndexByName.put("HistoryState_STATE_REVERTED", Integer.valueOf(35));
        this.immediateGroups[35] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "HistoryState_STATE_REVERTED", ff.a);
        this.deferredGroups[35] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "HistoryState_STATE_REVERTED", fg.a_4);
        // LayerListSettings takes 36 to 44 with its revert event first at 36, the value a(Class)
        // gives for the class.
        this.eventIndexByName.put("LayerListSettings_STATE_REVERTED", Integer.valueOf(36));
        this.immediateGroups[36] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_STATE_REVERTED", gt.a);
        this.deferredGroups[36] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_STATE_REVERTED", gu.a);
        this.eventIndexByName.put("LayerListSettings_ADD_LAYER", Integer.valueOf(37));
        this.immediateGroups[37] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_ADD_LAYER", gf.a);
        this.deferredGroups[37] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_ADD_LAYER", gg.a);
        this.eventIndexByName.put("LayerListSettings_LAYER_LIST", Integer.valueOf(38));
        this.immediateGroups[38] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_LAYER_LIST", gl.a);
        this.deferredGroups[38] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_LAYER_LIST", gm.a);
        this.eventIndexByName.put("LayerListSettings_REMOVE_LAYER", Integer.valueOf(39));
        this.immediateGroups[39] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_REMOVE_LAYER", gp.a);
        this.deferredGroups[39] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_REMOVE_LAYER", gq.a);
        this.eventIndexByName.put("LayerListSettings_ACTIVE_LAYER", Integer.valueOf(40));
        this.immediateGroups[40] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_ACTIVE_LAYER", gd.a);
        this.deferredGroups[40] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_ACTIVE_LAYER", ge.a);
        this.eventIndexByName.put("LayerListSettings_SELECTED_LAYER", Integer.valueOf(41));
        this.immediateGroups[41] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_SELECTED_LAYER", gr.a);
        this.deferredGroups[41] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_SELECTED_LAYER", gs.a_4);
        this.eventIndexByName.put("LayerListSettings_BACKGROUND_COLOR", Integer.valueOf(42));
        this.immediateGroups[42] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", gh.a);
        this.deferredGroups[42] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", gi.a);
        this.eventIndexByName.put("LayerListSettings_BRING_TO_FRONT", Integer.valueOf(43));
        this.immediateGroups[43] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_BRING_TO_FRONT", gj.a);
        this.deferredGroups[43] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_BRING_TO_FRONT", gk.a);
        this.eventIndexByName.put("LayerListSettings_PREVIEW_DIRTY", Integer.valueOf(44));
        this.immediateGroups[44] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", gn.a);
        this.deferredGroups[44] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", go.a);
        // ProgressState takes 45 to 50; a(Class) returns 45, which is ProgressState_PREVIEW_BUSY,
        // and the revert event sits last at 50.
        this.eventIndexByName.put("ProgressState_PREVIEW_BUSY", Integer.valueOf(45));
        this.immediateGroups[45] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_BUSY", hp.a);
        this.deferredGroups[45] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_BUSY", hq.a);
        this.eventIndexByName.put("ProgressState_PREVIEW_IDLE", Integer.valueOf(46));
        this.immediateGroups[46] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_IDLE", hr.a);
        this.deferredGroups[46] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_IDLE", hs.a);
        this.eventIndexByName.put("ProgressState_EXPORT_START", Integer.valueOf(47));
        this.immediateGroups[47] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_START", hn.a);
        this.deferredGroups[47] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_START", ho.a_4);
        this.eventIndexByName.put("ProgressState_EXPORT_FINISH", Integer.valueOf(48));
        this.immediateGroups[48] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_FINISH", hj.a);
        this.deferredGroups[48] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_FINISH", hk.a_4);
        this.eventIndexByName.put("ProgressState_EXPORT_PROGRESS", Integer.valueOf(49));
        this.immediateGroups[49] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_PROGRESS", hl.a);
        this.deferredGroups[49] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_PROGRESS", hm.a);
        this.eventIndexByName.put("ProgressState_STATE_REVERTED", Integer.valueOf(50));
        this.immediateGroups[50] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "ProgressState_STATE_REVERTED", ht.a);
        this.deferredGroups[50] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "ProgressState_STATE_REVERTED", hu.a_4);
        // TextDesignLayerSettings takes 51 to 63, thirteen events starting with its revert event
        // at 51, the index a(Class) returns.
        this.eventIndexByName.put("TextDesignLayerSettings_STATE_REVERTED", Integer.valueOf(51));
        this.immediateGroups[51] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_STATE_REVERTED", ir.a);
        this.deferredGroups[51] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_STATE_REVERTED", is.a);
        this.eventIndexByName.put("TextDesignLayerSettings_CONFIG", Integer.valueOf(52));
        this.immediateGroups[52] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_CONFIG", hz.a);
        this.deferredGroups[52] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_CONFIG", ia.a);
        this.eventIndexByName.put("TextDesignLayerSettings_TEXT", Integer.valueOf(53));
        this.immediateGroups[53] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_TEXT", it.a);
        this.deferredGroups[53] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_TEXT", iu.a);
        this.eventIndexByName.put("TextDesignLayerSettings_SEED", Integer.valueOf(54));
        this.immediateGroups[54] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_SEED", ip.a);
        this.deferredGroups[54] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_SEED", iq.a);
        this.eventIndexByName.put("TextDesignLayerSettings_COLOR", Integer.valueOf(55));
        this.immediateGroups[55] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_COLOR", hv.a);
        this.deferredGroups[55] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_COLOR", hy.a);
        this.eventIndexByName.put("TextDesignLayerSettings_INVERT", Integer.valueOf(56));
        this.immediateGroups[56] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_INVERT", ih.a);
        this.deferredGroups[56] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_INVERT", ii.a);
        this.eventIndexByName.put("TextDesignLayerSettings_PADDING", Integer.valueOf(57));
        this.immediateGroups[57] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_PADDING", ij.a);
        this.deferredGroups[57] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_PADDING", ik.a);
        this.eventIndexByName.put("TextDesignLayerSettings_POSITION", Integer.valueOf(58));
        this.immediateGroups[58] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_POSITION", in.a);
        this.deferredGroups[58] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_POSITION", io_2.a);
        this.eventIndexByName.put("TextDesignLayerSettings_EDIT_MODE", Integer.valueOf(59));
        this.immediateGroups[59] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_EDIT_MODE", ib.a);
        this.deferredGroups[59] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_EDIT_MODE", ic.a);
        this.eventIndexByName.put("TextDesignLayerSettings_COLOR_FILTER", Integer.valueOf(60));
        this.immediateGroups[60] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_COLOR_FILTER", hw.a);
        this.deferredGroups[60] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_COLOR_FILTER", hx.a);
        this.eventIndexByName.put("TextDesignLayerSettings_FLIP_VERTICAL", Integer.valueOf(61));
        this.immediateGroups[61] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_FLIP_VERTICAL", if_.a);
        this.deferredGroups[61] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_FLIP_VERTICAL", ig.a);
        this.eventIndexByName.put("TextDesignLayerSettings_FLIP_HORIZONTAL", Integer.valueOf(62));
        this.immediateGroups[62] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_FLIP_HORIZONTAL", id.a);
        this.deferredGroups[62] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_FLIP_HORIZONTAL", ie.a);
        this.eventIndexByName.put("TextDesignLayerSettings_PLACEMENT_INVALID", Integer.valueOf(63));
        this.immediateGroups[63] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_PLACEMENT_INVALID", il.a);
        this.deferredGroups[63] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_PLACEMENT_INVALID", im.a);
        // TextLayerSettings takes 64 to 73; a(Class) returns 64, its revert event.
        this.eventIndexByName.put("TextLayerSettings_STATE_REVERTED", Integer.valueOf(64));
        this.immediateGroups[64] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_STATE_REVERTED", jl.a);
        this.deferredGroups[64] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_STATE_REVERTED", jm.a);
        this.eventIndexByName.put("TextLayerSettings_CONFIG", Integer.valueOf(65));
        this.immediateGroups[65] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_CONFIG", iz.a);
        this.deferredGroups[65] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_CONFIG", ja.a);
        this.eventIndexByName.put("TextLayerSettings_POSITION", Integer.valueOf(66));
        this.immediateGroups[66] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_POSITION", jj.a);
        this.deferredGroups[66] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_POSITION", jk.a);
        this.eventIndexByName.put("TextLayerSettings_TEXT_SIZE", Integer.valueOf(67));
        this.immediateGroups[67] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_TEXT_SIZE", jn.a);
        this.deferredGroups[67] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_TEXT_SIZE", jo.a);
        this.eventIndexByName.put("TextLayerSettings_EDIT_MODE", Integer.valueOf(68));
        this.immediateGroups[68] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_EDIT_MODE", jb.a);
        this.deferredGroups[68] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_EDIT_MODE", jc.a);
        this.eventIndexByName.put("TextLayerSettings_COLOR_FILTER", Integer.valueOf(69));
        this.immediateGroups[69] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_COLOR_FILTER", ix.a);
        this.deferredGroups[69] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_COLOR_FILTER", iy.a);
        this.eventIndexByName.put("TextLayerSettings_FLIP_VERTICAL", Integer.valueOf(70));
        this.immediateGroups[70] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", jf.a);
        this.deferredGroups[70] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", jg.a);
        this.eventIndexByName.put("TextLayerSettings_FLIP_HORIZONTAL", Integer.valueOf(71));
        this.immediateGroups[71] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", jd.a);
        this.deferredGroups[71] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", je.a);
        this.eventIndexByName.put("TextLayerSettings_PLACEMENT_INVALID", Integer.valueOf(72));
        this.immediateGroups[72] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", jh.a);
        this.deferredGroups[72] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", ji.a);
        this.eventIndexByName.put("TextLayerSettings_BOUNDING_BOX", Integer.valueOf(73));
        this.immediateGroups[73] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_BOUNDING_BOX", iv.a);
        this.deferredGroups[73] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TextLayerSettings_BOUNDING_BOX", iw.a);
        // TransformSettings takes 74 to 81; a(Class) returns 74, its revert event, and ROTATION
        // follows at 77.
        this.eventIndexByName.put("TransformSettings_STATE_REVERTED", Integer.valueOf(74));
        this.immediateGroups[74] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TransformSettings_STATE_REVERTED", kd.a);
        this.deferredGroups[74] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TransformSettings_STATE_REVERTED", ke.a);
        this.eventIndexByName.put("TransformSettings_ASPECT", Integer.valueOf(75));
        this.immediateGroups[75] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TransformSettings_ASPECT", jp_2.a);
        this.deferredGroups[75] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TransformSettings_ASPECT", jq.a);
        this.eventIndexByName.put("TransformSettings_CROP_RECT", Integer.valueOf(76));
        this.immediateGroups[76] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT", jr.a);
        this.deferredGroups[76] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT", js.a);
        this.eventIndexByName.put("TransformSettings_ROTATION", Integer.valueOf(77));
        this.immediateGroups[77] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TransformSettings_ROTATION", kb.a);
        this.deferredGroups[77] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TransformSettings_ROTATION", kc.a);
        this.eventIndexByName.put("TransformSettings_ORIENTATION", Integer.valueOf(78));
        this.immediateGroups[78] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION", jx.a);
        this.deferredGroups[78] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION", jy.a);
        this.eventIndexByName.put("TransformSettings_ORIENTATION_OFFSET", Integer.valueOf(79));
        this.immediateGroups[79] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", jz.a);
        this.deferredGroups[79] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ka.a);
        this.eventIndexByName.put("TransformSettings_HORIZONTAL_FLIP", Integer.valueOf(80));
        this.immediateGroups[80] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", jv.a);
        this.deferredGroups[80] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", jw.a);
        this.eventIndexByName.put("TransformSettings_CROP_RECT_TRANSLATE", Integer.valueOf(81));
        this.immediateGroups[81] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", jt.a);
        this.deferredGroups[81] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ju.a);
        // UiConfigTextDesign takes 82 and 83; a(Class) returns 82, the CONFIG_DIRTY event, not the
        // revert event at 83.
        this.eventIndexByName.put("UiConfigTextDesign_CONFIG_DIRTY", Integer.valueOf(82));
        this.immediateGroups[82] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiConfigTextDesign_CONFIG_DIRTY", ln.a);
        this.deferredGroups[82] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiConfigTextDesign_CONFIG_DIRTY", lo.a);
        this.eventIndexByName.put("UiConfigTextDesign_STATE_REVERTED", Integer.valueOf(83));
        this.immediateGroups[83] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiConfigTextDesign_STATE_REVERTED", lp.a);
        this.deferredGroups[83] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiConfigTextDesign_STATE_REVERTED", lq.a);
        // UiConfigTheme takes 84 and 85 with the same CONFIG_DIRTY-then-revert layout; a(Class)
        // returns 84.
        this.eventIndexByName.put("UiConfigTheme_CONFIG_DIRTY", Integer.valueOf(84));
        this.immediateGroups[84] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", lv.a);
        this.deferredGroups[84] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", lw.a);
        this.eventIndexByName.put("UiConfigTheme_STATE_REVERTED", Integer.valueOf(85));
        this.immediateGroups[85] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiConfigTheme_STATE_REVERTED", lx.a);
        this.deferredGroups[85] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiConfigTheme_STATE_REVERTED", ly_2.a);
        // UiState takes 86 and 87; a(Class) returns 86, which is UiState_TOOL_MODE.
        this.eventIndexByName.put("UiState_TOOL_MODE", Integer.valueOf(86));
        this.immediateGroups[86] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiState_TOOL_MODE", nf.a);
        this.deferredGroups[86] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiState_TOOL_MODE", ng.a);
        this.eventIndexByName.put("UiState_STATE_REVERTED", Integer.valueOf(87));
        this.immediateGroups[87] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiState_STATE_REVERTED", nd.a);
        this.deferredGroups[87] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiState_STATE_REVERTED", ne.a);
        // UiStateMenu takes the final block, 88 to 100; a(Class) returns 88, which is
        // UiStateMenu_ACCEPT_AND_LEAVE.
        this.eventIndexByName.put("UiStateMenu_ACCEPT_AND_LEAVE", Integer.valueOf(88));
        this.immediateGroups[88] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", lz.a);
        this.deferredGroups[88] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", ma.a);
        this.eventIndexByName.put("UiStateMenu_CANCEL_AND_LEAVE", Integer.valueOf(89));
        this.immediateGroups[89] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", md.a);
        this.deferredGroups[89] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", me_2.a);
        this.eventIndexByName.put("UiStateMenu_TOOL_STACK_CHANGED", Integer.valueOf(90));
        this.immediateGroups[90] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", mx.a);
        this.deferredGroups[90] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", my.a);
        this.eventIndexByName.put("UiStateMenu_ENTER_GROUND", Integer.valueOf(91));
        this.immediateGroups[91] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_ENTER_GROUND", mj.a);
        this.deferredGroups[91] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_ENTER_GROUND", mk.a_4);
        this.eventIndexByName.put("UiStateMenu_ENTER_TOOL", Integer.valueOf(92));
        this.immediateGroups[92] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_ENTER_TOOL", ml.a);
        this.deferredGroups[92] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_ENTER_TOOL", mm.a_4);
        this.eventIndexByName.put("UiStateMenu_LEAVE_TOOL", Integer.valueOf(93));
        this.immediateGroups[93] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_LEAVE_TOOL", mp.a);
        this.deferredGroups[93] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_LEAVE_TOOL", mq.a_4);
        this.eventIndexByName.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", Integer.valueOf(94));
        this.immediateGroups[94] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", mn.a);
        this.deferredGroups[94] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", mo.a_4);
        this.eventIndexByName.put("UiStateMenu_ACCEPT_CLICKED", Integer.valueOf(95));
        this.immediateGroups[95] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", mb.a);
        this.deferredGroups[95] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", mc.a_4);
        this.eventIndexByName.put("UiStateMenu_CANCEL_CLICKED", Integer.valueOf(96));
        this.immediateGroups[96] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_CANCEL_CLICKED", mf.a);
        this.deferredGroups[96] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_CANCEL_CLICKED", mg.a_4);
        this.eventIndexByName.put("UiStateMenu_CLOSE_CLICKED", Integer.valueOf(97));
        this.immediateGroups[97] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_CLOSE_CLICKED", mh.a);
        this.deferredGroups[97] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_CLOSE_CLICKED", mi.a_4);
        this.eventIndexByName.put("UiStateMenu_SAVE_CLICKED", Integer.valueOf(98));
        this.immediateGroups[98] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_SAVE_CLICKED", mt.a);
        this.deferredGroups[98] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_SAVE_CLICKED", mu.a_4);
        this.eventIndexByName.put("UiStateMenu_REFRESH_PANEL", Integer.valueOf(99));
        this.immediateGroups[99] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_REFRESH_PANEL", mr.a);
        this.deferredGroups[99] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_REFRESH_PANEL", ms.a);
        // Index 100 is the last slot, which is why the arrays have length 101. A new event needs a
        // larger length, its name and both groups here, and its instanceof pair in addToGroups;
        // without that pair no model ever joins its groups.
        this.eventIndexByName.put("UiStateMenu_STATE_REVERTED", Integer.valueOf(100));
        this.immediateGroups[100] = new PESDKEvents.EventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_STATE_REVERTED", mv.a);
        this.deferredGroups[100] = new PESDKEvents.DeferredEventGroup(stateHandler, this.dirtyFlags, "UiStateMenu_STATE_REVERTED", mw.a_4);
    }

    @Override
    public HashMap<String, Integer> a() {
        // Returns the field itself rather than a copy, so a caller can translate a name such as
        // "TransformSettings_ROTATION" into 77 before raising it through a(int).
        return this.eventIndexByName;
    }

    /**
     * Attaches a target to its model. A cache hit on the target's own class skips all locking;
     * otherwise the model class is resolved under lock, reused if it was already created, or else
     * created, enrolled in its groups and cached. Whenever a model is found or created, the target
     * is then passed to the model's a method, outside the lock.
     */
    @Override
    public void a(Object target) {
        // Fast path without locking: keyed by the target's runtime class, it only hits when that
        // class is itself a key, that is when the target's class equals a resolved model class.
        ly.img.android.pesdk.backend.model.b model = this.modelByClass.get(target.getClass());
        if (model == null) {
            // From here the lock is held on every path through this block, and each exit below
            // releases it before calling into a model.
            this.lock.lock();
            // Resolution starts from the concrete class, and the static lookup map gives the model
            // class registered for a target class.
            Class targetClass = target.getClass();
            // Walk up the class hierarchy until a generated model class is registered
            Class modelClass = ly.img.android.pesdk.ui.text_design.a.a.a_4.get(targetClass);
            // Example: a target of class Sub extending Base, where only Base is registered, misses
            // on Sub, moves to Base, finds its model class and leaves the loop. The lookup runs
            // before the stop test, so Object.class itself is looked up before giving up.
            while (modelClass == null) {
                targetClass = targetClass.getSuperclass();
                modelClass = ly.img.android.pesdk.ui.text_design.a.a.a_4.get(targetClass);
                if (targetClass == null || targetClass == Object.class) {
                    break;
                }
            }

            // No registered model class anywhere in the hierarchy: the target is ignored, nothing
            // is cached and no model is created.
            if (modelClass == null) {
                this.lock.unlock();
                return;
            }

            // Several target classes can resolve to one model class, and the fast path keys by
            // target class, so a model for this model class may already exist; it is reused rather
            // than created a second time.
            model = this.modelByClass.get(modelClass);
            if (model != null) {
                this.lock.unlock();
                // Released before the call, so the model's a method runs without this lock held
                // and other threads can attach targets meanwhile.
                model.a(target);
                return;
            }

            try {
                // Creates the model reflectively through Class.newInstance, which needs an
                // accessible no-arg constructor; the two checked exceptions it declares are only
                // printed.
                model = (ly.img.android.pesdk.backend.model.b) modelClass.newInstance();
            } catch (InstantiationException instantiationException) {
                instantiationException.printStackTrace();
            } catch (IllegalAccessException illegalAccessException) {
                illegalAccessException.printStackTrace();
            }

            // Enrollment comes before the cache entry is written, both under the lock; a later
            // call that takes the lock and finds this model at the reuse check therefore gets one
            // already present in its groups.
            this.addToGroups(model);
            // One model instance per model class: every later target that resolves to this class
            // reuses this instance rather than getting its own.
            this.modelByClass.put(modelClass, model);
            // Unlocked before the call below, as on the reuse path, so the model never runs while
            // this lock is held.
            this.lock.unlock();
        }

        // Reached both on a fast-path hit and after creation; the model receives each attached
        // target through its a method.
        model.a(target);
    }

    /**
     * Passes a target to its cached model's n method. It never creates a model: if a(Object) has
     * not created one for the resolved class, the call does nothing.
     */
    @Override
    public void b(Object target) {
        Class targetClass = target.getClass();
        // Resolves the model class by walking up from the concrete class until a map entry is
        // found or Object is reached, in the same way as a(Object), but without holding the lock.
        Class modelClass = ly.img.android.a.a.a.get(targetClass);
        while (modelClass == null) {
            targetClass = targetClass.getSuperclass();
            modelClass = ly.img.android.a.a.a.get(targetClass);
            if (targetClass == null || targetClass == Object.class) {
                break;
            }
        }

        // Only the cache read is locked; resolution above and the call to n below run unlocked. If
        // no model class was found the lookup key is null, a key the cache does not hold, so the
        // result is null and nothing is called.
        this.lock.lock();
        ly.img.android.pesdk.backend.model.b model = this.modelByClass.get(modelClass);
        this.lock.unlock();
        if (model != null) {
            model.n(target);
        }
    }

    /**
     * Raises one event; eventIndex comes from eventIndexByName or a(Class) and must be 0 to 100.
     * The flag is set before either flush so that models run by either group can already see it
     * through the shared array.
     */
    @Override
    public void a(int eventIndex) {
        this.dirtyFlags[eventIndex] = true;
        PESDKEvents.EventGroup immediateGroup = this.immediateGroups[eventIndex];
        PESDKEvents.EventGroup deferredGroup = this.deferredGroups[eventIndex];
        // Immediate models run to completion on this thread before the deferred group is touched.
        // Example: a(77) runs every model in immediateGroups[77] now, then asks deferredGroups[77]
        // to hand its task to q.b.
        if (immediateGroup != null) {
            immediateGroup.flushModels();
        }

        // For a deferred group this call only sets its scheduled flag and hands its task to q.b; a
        // second a(int) on the same index before that task starts does not schedule again.
        if (deferredGroup != null) {
            deferredGroup.flushModels();
        }

    }

    /**
     * Maps a state class to the first index of its event block, or -1 when none of the fifteen
     * listed types is assignable from it. isAssignableFrom lets subclasses match too and the first
     * true test wins, so the order of tests decides the result for a class assignable to two
     * listed types.
     */
    @Override
    public int a(Class stateClass) {
        // Example: a subclass of AssetConfig matches here and gets 0, the index of
        // AssetConfig_CONFIG_DIRTY.
        if (AssetConfig.class.isAssignableFrom(stateClass)) {
            return 0;
        } else if (UiConfigTheme.class.isAssignableFrom(stateClass)) {
            return 84;
        } else if (ColorPipetteState.class.isAssignableFrom(stateClass)) {
            return 2;
        } else if (EditorLoadSettings.class.isAssignableFrom(stateClass)) {
            return 6;
        } else if (TransformSettings.class.isAssignableFrom(stateClass)) {
            return 74;
        } else if (TextDesignLayerSettings.class.isAssignableFrom(stateClass)) {
            return 51;
        } else if (UiState.class.isAssignableFrom(stateClass)) {
            // UiState is tested before UiStateMenu; a class assignable to both would get 86 here,
            // never 88.
            return 86;
        } else if (EditorShowState.class.isAssignableFrom(stateClass)) {
            return 15;
        } else if (UiConfigTextDesign.class.isAssignableFrom(stateClass)) {
            return 82;
        } else if (EditorSaveSettings.class.isAssignableFrom(stateClass)) {
            return 11;
        } else if (TextLayerSettings.class.isAssignableFrom(stateClass)) {
            return 64;
        } else if (LayerListSettings.class.isAssignableFrom(stateClass)) {
            return 36;
        } else if (ProgressState.class.isAssignableFrom(stateClass)) {
            return 45;
        } else if (HistoryState.class.isAssignableFrom(stateClass)) {
            return 30;
        } else {
            // Falls through to -1 for any unlisted class; passing that to a(int) would throw
            // ArrayIndexOutOfBoundsException, so callers must check for it.
            return UiStateMenu.class.isAssignableFrom(stateClass) ? 88 : -1;
        }
    }

    /**
     * Enrolls one model in every group whose marker type it implements. The tests are independent
     * ifs rather than else-ifs, so a model implementing several types joins several groups, and
     * since addModel calls model.a with the same StateHandler and dirtyFlags each time, that call
     * repeats once per group joined. A null model matches no test and is added nowhere.
     */
    protected void addToGroups(ly.img.android.pesdk.backend.model.b model) {
        // Tests run in index order, 0 to 100, matching the constructor. Each pair covers one
        // index: the first type is the one whose static field was given as stateType to
        // immediateGroups at that index, the second the one given to deferredGroups. Slot 0 is
        // AssetConfig_CONFIG_DIRTY.
        if (model instanceof ly.img.android.a.b) {
            this.immediateGroups[0].addModel(model);
        }

        // A model implementing only this second type is run solely through the deferred task for
        // index 0, never synchronously inside a(0).
        if (model instanceof c) {
            this.deferredGroups[0].addModel(model);
        }

        // Index 1, AssetConfig_STATE_REVERTED, with its own pair of types.
        if (model instanceof d) {
            this.immediateGroups[1].addModel(model);
        }

        if (model instanceof e) {
            this.deferredGroups[1].addModel(model);
        }

        // Indexes 2 to 5, the ColorPipetteState events, tested in the constructor's order: revert,
        // POSITION, COLOR, SMOOTH_COLOR.
        if (model instanceof cb) {
            this.immediateGroups[2].addModel(model);
        }

        if (model instanceof cc) {
            this.deferredGroups[2].addModel(model);
        }

        if (model instanceof bx) {
            this.immediateGroups[3].addModel(model);
        }

        if (model instanceof by) {
            this.deferredGroups[3].addModel(model);
        }

        if (model instanceof bv) {
            this.immediateGroups[4].addModel(model);
        }

        if (model instanceof bw) {
            this.deferredGroups[4].addModel(model);
        }

        if (model instanceof bz) {
            this.immediateGroups[5].addModel(model);
        }

        if (model instanceof ca) {
            this.deferredGroups[5].addModel(model);
        }

        // Indexes 6 to 10, the EditorLoadSettings events.
        if (model instanceof cl) {
            this.immediateGroups[6].addModel(model);
        }

        if (model instanceof cm) {
            this.deferredGroups[6].addModel(model);
        }

        if (model instanceof ch) {
            this.immediateGroups[7].addModel(model);
        }

        if (model instanceof ck) {
            this.deferredGroups[7].addModel(model);
        }

        if (model instanceof ci) {
            this.immediateGroups[8].addModel(model);
        }

        if (model instanceof cj) {
            this.deferredGroups[8].addModel(model);
        }

        if (model instanceof cf) {
            this.immediateGroups[9].addModel(model);
        }

        if (model instanceof cg) {
            this.deferredGroups[9].addModel(model);
        }

        if (model instanceof cd) {
            this.immediateGroups[10].addModel(model);
        }

        if (model instanceof ce) {
            this.deferredGroups[10].addModel(model);
        }

        // Indexes 11 to 14, the EditorSaveSettings events, with the revert pair last.
        if (model instanceof cr) {
            this.immediateGroups[11].addModel(model);
        }

        if (model instanceof cs) {
            this.deferredGroups[11].addModel(model);
        }

        if (model instanceof cp) {
            this.immediateGroups[12].addModel(model);
        }

        if (model instanceof cq) {
            this.deferredGroups[12].addModel(model);
        }

        if (model instanceof cn) {
            this.immediateGroups[13].addModel(model);
        }

        if (model instanceof co) {
            this.deferredGroups[13].addModel(model);
        }

        if (model instanceof ct) {
            this.immediateGroups[14].addModel(model);
        }

        if (model instanceof cu) {
            this.deferredGroups[14].addModel(model);
        }

        // Indexes 15 to 29, the EditorShowState events, the longest run of tests.
        if (model instanceof cx) {
            this.immediateGroups[15].addModel(model);
        }

        if (model instanceof cy) {
            this.deferredGroups[15].addModel(model);
        }

        if (model instanceof db) {
            this.immediateGroups[16].addModel(model);
        }

        if (model instanceof dc) {
            this.deferredGroups[16].addModel(model);
        }

        if (model instanceof cz) {
            this.immediateGroups[17].addModel(model);
        }

        if (model instanceof da) {
            this.deferredGroups[17].addModel(model);
        }

        if (model instanceof dd) {
            this.immediateGroups[18].addModel(model);
        }

        if (model instanceof de) {
            this.deferredGroups[18].addModel(model);
        }

        if (model instanceof cv) {
            this.immediateGroups[19].addModel(model);
        }

        if (model instanceof cw) {
            this.deferredGroups[19].addModel(model);
        }

        if (model instanceof dr) {
            this.immediateGroups[20].addModel(model);
        }

        if (model instanceof ds) {
            this.deferredGroups[20].addModel(model);
        }

        if (model instanceof dn) {
            this.immediateGroups[21].addModel(model);
        }

        if (model instanceof do_) {
            this.deferredGroups[21].addModel(model);
        }

        if (model instanceof dv) {
            this.immediateGroups[22].addModel(model);
        }

        if (model instanceof dw) {
            this.deferredGroups[22].addModel(model);
        }

        if (model instanceof dx) {
            this.immediateGroups[23].addModel(model);
        }

        if (model instanceof dy) {
            this.deferredGroups[23].addModel(model);
        }

        if (model instanceof df) {
            this.immediateGroups[24].addModel(model);
        }

        if (model instanceof dg) {
            this.deferredGroups[24].addModel(model);
        }

        if (model instanceof dl) {
            this.immediateGroups[25].addModel(model);
        }

        if (model instanceof dm) {
            this.deferredGroups[25].addModel(model);
        }

        if (model instanceof dp) {
            this.immediateGroups[26].addModel(model);
        }

        if (model instanceof dq) {
            this.deferredGroups[26].addModel(model);
        }

        if (model instanceof dj) {
            this.immediateGroups[27].addModel(model);
        }

        if (model instanceof dk) {
            this.deferredGroups[27].addModel(model);
        }

        if (model instanceof dh) {
            this.immediateGroups[28].addModel(model);
        }

        if (model instanceof di) {
            this.deferredGroups[28].addModel(model);
        }

        if (model instanceof dt) {
            this.immediateGroups[29].addModel(model);
        }

        if (model instanceof du) {
            this.deferredGroups[29].addModel(model);
        }

        // Indexes 30 to 35, the HistoryState events; a model implementing the first type here is
        // run synchronously whenever a(30) raises HistoryState_UNDO.
        if (model instanceof fh) {
            this.immediateGroups[30].addModel(model);
        }

        if (model instanceof fi) {
            this.deferredGroups[30].addModel(model);
        }

        if (model instanceof fd) {
            this.immediateGroups[31].addModel(model);
        }

        if (model instanceof fe) {
            this.deferredGroups[31].addModel(model);
        }

        if (model instanceof fb) {
            this.immediateGroups[32].addModel(model);
        }

        if (model instanceof fc) {
            this.deferredGroups[32].addModel(model);
        }

        if (model instanceof ex) {
            this.immediateGroups[33].addModel(model);
        }

        if (model instanceof ey) {
            this.deferredGroups[33].addModel(model);
        }

        if (model instanceof ez) {
            this.immediateGroups[34].addModel(model);
        }

        if (model instanceof fa) {
            this.deferredGroups[34].addModel(model);
        }

        if (model instanceof ff) {
            this.immediateGroups[35].addModel(model);
        }

        if (model instanceof fg) {
            this.deferredGroups[35].addModel(model);
        }

        // Indexes 36 to 44, the LayerListSettings events.
        if (model instanceof gt) {
            this.immediateGroups[36].addModel(model);
        }

        if (model instanceof gu) {
            this.deferredGroups[36].addModel(model);
        }

        if (model instanceof gf) {
            this.immediateGroups[37].addModel(model);
        }

        if (model instanceof gg) {
            this.deferredGroups[37].addModel(model);
        }

        if (model instanceof gl) {
            this.immediateGroups[38].addModel(model);
        }

        if (model instanceof gm) {
            this.deferredGroups[38].addModel(model);
        }

        if (model instanceof gp) {
            this.immediateGroups[39].addModel(model);
        }

        if (model instanceof gq) {
            this.deferredGroups[39].addModel(model);
        }

        if (model instanceof gd) {
            this.immediateGroups[40].addModel(model);
        }

        if (model instanceof ge) {
            this.deferredGroups[40].addModel(model);
        }

        if (model instanceof gr) {
            this.immediateGroups[41].addModel(model);
        }

        if (model instanceof gs) {
            this.deferredGroups[41].addModel(model);
        }

        if (model instanceof gh) {
            this.immediateGroups[42].addModel(model);
        }

        if (model instanceof gi) {
            this.deferredGroups[42].addModel(model);
        }

        if (model instanceof gj) {
            this.immediateGroups[43].addModel(model);
        }

        if (model instanceof gk) {
            this.deferredGroups[43].addModel(model);
        }

        if (model instanceof gn) {
            this.immediateGroups[44].addModel(model);
        }

        if (model instanceof go) {
            this.deferredGroups[44].addModel(model);
        }

        // Indexes 45 to 50, the ProgressState events.
        if (model instanceof hp) {
            this.immediateGroups[45].addModel(model);
        }

        if (model instanceof hq) {
            this.deferredGroups[45].addModel(model);
        }

        if (model instanceof hr) {
            this.immediateGroups[46].addModel(model);
        }

        if (model instanceof hs) {
            this.deferredGroups[46].addModel(model);
        }

        if (model instanceof hn) {
            this.immediateGroups[47].addModel(model);
        }

        if (model instanceof ho) {
            this.deferredGroups[47].addModel(model);
        }

        if (model instanceof hj) {
            this.immediateGroups[48].addModel(model);
        }

        if (model instanceof hk) {
            this.deferredGroups[48].addModel(model);
        }

        if (model instanceof hl) {
            this.immediateGroups[49].addModel(model);
        }

        if (model instanceof hm) {
            this.deferredGroups[49].addModel(model);
        }

        if (model instanceof ht) {
            this.immediateGroups[50].addModel(model);
        }

        if (model instanceof hu) {
            this.deferredGroups[50].addModel(model);
        }

        // Indexes 51 to 63, the TextDesignLayerSettings events.
        if (model instanceof ir) {
            this.immediateGroups[51].addModel(model);
        }

        if (model instanceof is) {
            this.deferredGroups[51].addModel(model);
        }

        if (model instanceof hz) {
            this.immediateGroups[52].addModel(model);
        }

        if (model instanceof ia) {
            this.deferredGroups[52].addModel(model);
        }

        if (model instanceof it) {
            this.immediateGroups[53].addModel(model);
        }

        if (model instanceof iu) {
            this.deferredGroups[53].addModel(model);
        }

        if (model instanceof ip) {
            this.immediateGroups[54].addModel(model);
        }

        if (model instanceof iq) {
            this.deferredGroups[54].addModel(model);
        }

        if (model instanceof hv) {
            this.immediateGroups[55].addModel(model);
        }

        if (model instanceof hy) {
            this.deferredGroups[55].addModel(model);
        }

        if (model instanceof ih) {
            this.immediateGroups[56].addModel(model);
        }

        if (model instanceof ii) {
            this.deferredGroups[56].addModel(model);
        }

        if (model instanceof ij) {
            this.immediateGroups[57].addModel(model);
        }

        if (model instanceof ik) {
            this.deferredGroups[57].addModel(model);
        }

        // Example: a model implementing both types at index 58 and the first type at 59 joins
        // three groups; a(58) runs it twice, once synchronously and once through the deferred
        // task, and a(59) runs it once.
        if (model instanceof in) {
            this.immediateGroups[58].addModel(model);
        }

        if (model instanceof io_2) {
            this.deferredGroups[58].addModel(model);
        }

        if (model instanceof ib) {
            this.immediateGroups[59].addModel(model);
        }

        if (model instanceof ic) {
            this.deferredGroups[59].addModel(model);
        }

        if (model instanceof hw) {
            this.immediateGroups[60].addModel(model);
        }

        if (model instanceof hx) {
            this.deferredGroups[60].addModel(model);
        }

        if (model instanceof if_) {
            this.immediateGroups[61].addModel(model);
        }

        if (model instanceof ig) {
            this.deferredGroups[61].addModel(model);
        }

        if (model instanceof id) {
            this.immediateGroups[62].addModel(model);
        }

        if (model instanceof ie) {
            this.deferredGroups[62].addModel(model);
        }

        if (model instanceof il) {
            this.immediateGroups[63].addModel(model);
        }

        if (model instanceof im) {
            this.deferredGroups[63].addModel(model);
        }

        // Indexes 64 to 73, the TextLayerSettings events.
        if (model instanceof jl) {
            this.immediateGroups[64].addModel(model);
        }

        if (model instanceof jm) {
            this.deferredGroups[64].addModel(model);
        }

        if (model instanceof iz) {
            this.immediateGroups[65].addModel(model);
        }

        if (model instanceof ja) {
            this.deferredGroups[65].addModel(model);
        }

        if (model instanceof jj) {
            this.immediateGroups[66].addModel(model);
        }

        if (model instanceof jk) {
            this.deferredGroups[66].addModel(model);
        }

        if (model instanceof jn) {
            this.immediateGroups[67].addModel(model);
        }

        if (model instanceof jo) {
            this.deferredGroups[67].addModel(model);
        }

        if (model instanceof jb) {
            this.immediateGroups[68].addModel(model);
        }

        if (model instanceof jc) {
            this.deferredGroups[68].addModel(model);
        }

        if (model instanceof ix) {
            this.immediateGroups[69].addModel(model);
        }

        if (model instanceof iy) {
            this.deferredGroups[69].addModel(model);
        }

        if (model instanceof jf) {
            this.immediateGroups[70].addModel(model);
        }

        if (model instanceof jg) {
            this.deferredGroups[70].addModel(model);
        }

        if (model instanceof jd) {
            this.immediateGroups[71].addModel(model);
        }

        if (model instanceof je) {
            this.deferredGroups[71].addModel(model);
        }

        if (model instanceof jh) {
            this.immediateGroups[72].addModel(model);
        }

        if (model instanceof ji) {
            this.deferredGroups[72].addModel(model);
        }

        if (model instanceof iv) {
            this.immediateGroups[73].addModel(model);
        }

        if (model instanceof iw) {
            this.deferredGroups[73].addModel(model);
        }

        // Indexes 74 to 81, the TransformSettings events.
        if (model instanceof kd) {
            this.immediateGroups[74].addModel(model);
        }

        if (model instanceof ke) {
            this.deferredGroups[74].addModel(model);
        }

        if (model instanceof jp_2) {
            this.immediateGroups[75].addModel(model);
        }

        if (model instanceof jq) {
            this.deferredGroups[75].addModel(model);
        }

        if (model instanceof jr) {
            this.immediateGroups[76].addModel(model);
        }

        if (model instanceof js) {
            this.deferredGroups[76].addModel(model);
        }

        if (model instanceof kb) {
            this.immediateGroups[77].addModel(model);
        }

        if (model instanceof kc) {
            this.deferredGroups[77].addModel(model);
        }

        if (model instanceof jx) {
            this.immediateGroups[78].addModel(model);
        }

        if (model instanceof jy) {
            this.deferredGroups[78].addModel(model);
        }

        if (model instanceof jz) {
            this.immediateGroups[79].addModel(model);
        }

        if (model instanceof ka) {
            this.deferredGroups[79].addModel(model);
        }

        if (model instanceof jv) {
            this.immediateGroups[80].addModel(model);
        }

        if (model instanceof jw) {
            this.deferredGroups[80].addModel(model);
        }

        if (model instanceof jt) {
            this.immediateGroups[81].addModel(model);
        }

        if (model instanceof ju) {
            this.deferredGroups[81].addModel(model);
        }

        // Indexes 82 and 83, the UiConfigTextDesign events.
        if (model instanceof ln) {
            this.immediateGroups[82].addModel(model);
        }

        if (model instanceof lo) {
            this.deferredGroups[82].addModel(model);
        }

        if (model instanceof lp) {
            this.immediateGroups[83].addModel(model);
        }

        if (model instanceof lq) {
            this.deferredGroups[83].addModel(model);
        }

        // Indexes 84 and 85, the UiConfigTheme events.
        if (model instanceof lv) {
            this.immediateGroups[84].addModel(model);
        }

        if (model instanceof lw) {
            this.deferredGroups[84].addModel(model);
        }

        if (model instanceof lx) {
            this.immediateGroups[85].addModel(model);
        }

        if (model instanceof ly_2) {
            this.deferredGroups[85].addModel(model);
        }

        // Indexes 86 and 87, the UiState events.
        if (model instanceof nf) {
            this.immediateGroups[86].addModel(model);
        }

        if (model instanceof ng) {
            this.deferredGroups[86].addModel(model);
        }

        if (model instanceof nd) {
            this.immediateGroups[87].addModel(model);
        }

        if (model instanceof ne) {
            this.deferredGroups[87].addModel(model);
        }

        // Indexes 88 to 100, the UiStateMenu events.
        if (model instanceof lz) {
            this.immediateGroups[88].addModel(model);
        }

        if (model instanceof ma) {
            this.deferredGroups[88].addModel(model);
        }

        if (model instanceof md) {
            this.immediateGroups[89].addModel(model);
        }

        if (model instanceof me_2) {
            this.deferredGroups[89].addModel(model);
        }

        if (model instanceof mx) {
            this.immediateGroups[90].addModel(model);
        }

        if (model instanceof my) {
            this.deferredGroups[90].addModel(model);
        }

        if (model instanceof mj) {
            this.immediateGroups[91].addModel(model);
        }

        if (model instanceof mk) {
            this.deferredGroups[91].addModel(model);
        }

        if (model instanceof ml) {
            this.immediateGroups[92].addModel(model);
        }

        if (model instanceof mm) {
            this.deferredGroups[92].addModel(model);
        }

        if (model instanceof mp) {
            this.immediateGroups[93].addModel(model);
        }

        if (model instanceof mq) {
            this.deferredGroups[93].addModel(model);
        }

        if (model instanceof mn) {
            this.immediateGroups[94].addModel(model);
        }

        if (model instanceof mo) {
            this.deferredGroups[94].addModel(model);
        }

        if (model instanceof mb) {
            this.immediateGroups[95].addModel(model);
        }

        if (model instanceof mc) {
            this.deferredGroups[95].addModel(model);
        }

        if (model instanceof mf) {
            this.immediateGroups[96].addModel(model);
        }

        if (model instanceof mg) {
            this.deferredGroups[96].addModel(model);
        }

        if (model instanceof mh) {
            this.immediateGroups[97].addModel(model);
        }

        if (model instanceof mi) {
            this.deferredGroups[97].addModel(model);
        }

        if (model instanceof mt) {
            this.immediateGroups[98].addModel(model);
        }

        if (model instanceof mu) {
            this.deferredGroups[98].addModel(model);
        }

        if (model instanceof mr) {
            this.immediateGroups[99].addModel(model);
        }

        if (model instanceof ms) {
            this.deferredGroups[99].addModel(model);
        }

        // Last pair, index 100; a new event index needs a pair here as well as its constructor
        // entries, or no model ever joins its groups.
        if (model instanceof mv) {
            this.immediateGroups[100].addModel(model);
        }

        if (model instanceof mw) {
            this.deferredGroups[100].addModel(model);
        }

    }

    /**
     * Constructs four objects, each given the state manager, in a fixed order. No reference to
     * them is kept here, so anything they set up comes from their constructors.
     */
    @Override
    public void a(ly.img.android.pesdk.backend.model.state.manager.d stateManager) {
        new ly.img.android.pesdk.backend.text_design.a_2(stateManager);
        new ly.img.android.pesdk.ui.text_design.a_2(stateManager);
        new ly.img.android.pesdk.ui.a_2(stateManager);
        new ly.img.android.pesdk.a.b.b.a(stateManager);
    }

    /**
     * A set of models run together for one event slot. Models join through addModel and are run by
     * flushModels, both under the group's own lock, and each run calls the slot's stateType.a once
     * per enrolled model.
     */
    protected static class EventGroup {
        /**
         * Per-group lock, separate from the outer class's lock; a run holds it for its whole pass
         * over the models, so addModel on another thread waits until that pass finishes.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * Given to every model in addModel; all groups of one outer instance share the same
         * handler.
         */
        protected StateHandler stateHandler;
        /**
         * The object whose a method is called with each model during a run; the constructor passes
         * a different static field for every slot and both kinds of group.
         */
        protected ly.img.android.pesdk.backend.model.a_2 stateType;
        /**
         * The event name, such as "UiStateMenu_SAVE_CLICKED", equal to the eventIndexByName key
         * for this slot.
         */
        protected String key;
        /**
         * The outer dirtyFlags array itself, not a copy, handed on to each model on enrollment.
         */
        protected boolean[] dirtyFlags;
        /**
         * Models enrolled in this group; appended by addModel and walked with a for-each loop by
         * both kinds of run, which requires the type to be Iterable.
         */
        protected ly.img.android.pesdk.utils.c<ly.img.android.pesdk.backend.model.b> models;

        /**
         * Only stores its arguments; it enrolls nothing and does not touch dirtyFlags.
         */
        public EventGroup(StateHandler stateHandler, boolean[] dirtyFlags, String key, ly.img.android.pesdk.backend.model.a_2 stateType) {
            this.stateHandler = stateHandler;
            this.stateType = stateType;
            this.key = key;
            this.dirtyFlags = dirtyFlags;
            // Each group starts empty. The collection is created as an anonymous subclass with an
            // empty body, which requires its type to be non-final with an accessible no-arg
            // constructor.
            this.models = new ly.img.android.pesdk.utils.c<ly.img.android.pesdk.backend.model.b>() {
            };
        }

        /**
         * Enrollment has two steps: the model first receives the shared StateHandler and
         * dirtyFlags through its a method, then is appended under the lock. Because the append
         * comes second, any run that includes the model starts only after that handover.
         */
        public void addModel(ly.img.android.pesdk.backend.model.b model) {
            // Runs outside the lock, so a model's a method can take time without blocking runs of
            // this group.
            model.a(this.stateHandler, this.dirtyFlags);
            this.lock.lock();
            this.models.a(model);
            this.lock.unlock();
        }

        /**
         * Runs every enrolled model now, on the calling thread, holding the group lock throughout,
         * so enrollment in this group waits until the pass ends.
         */
        public void flushModels() {
            this.lock.lock();
            for (ly.img.android.pesdk.backend.model.b model : this.models) {
                // One call per model; the model passed is the argument, and stateType decides what
                // is done with it.
                this.stateType.a(model);
            }

            this.lock.unlock();
        }
    }

    // Coalesces repeated triggers into a single flush posted through q
    protected static final class DeferredEventGroup extends PESDKEvents.EventGroup {
        /**
         * The task that q.b receives; it repeats the parent's loop over models under the same
         * group lock, so it cannot overlap with an enrollment in this group.
         */
        q.b flushTask = new q.b() {
            @Override
            public void run() {
                // Cleared before the pass, not after: a trigger arriving while models are being
                // run schedules another run instead of being dropped. Example: a(25) raised during
                // the pass for index 25 sets scheduled again and hands the task to q.b once more.
                DeferredEventGroup.this.scheduled = false;
                // The same inherited lock that addModel takes, so an enrollment and this pass
                // never interleave.
                DeferredEventGroup.this.lock.lock();
                for (ly.img.android.pesdk.backend.model.b model : DeferredEventGroup.this.models) {
                    DeferredEventGroup.this.stateType.a(model);
                }

                DeferredEventGroup.this.lock.unlock();
            }
        };
        /**
         * True from the moment flushModels hands the task to q.b until the task starts. It is
         * volatile because the task clears it without the monitor that synchronized flushModels
         * holds when reading and setting it.
         */
        protected volatile boolean scheduled = false;

        /**
         * Same state as the parent; the task object and the flag belong to each group, so every
         * index is scheduled independently of the others.
         */
        public DeferredEventGroup(StateHandler stateHandler, boolean[] dirtyFlags, String key, ly.img.android.pesdk.backend.model.a_2 stateType) {
            super(stateHandler, dirtyFlags, key, stateType);
        }

        /**
         * Replaces the parent's synchronous pass. synchronized makes the check and set of
         * scheduled one step, so two threads raising the same event at once hand the task to q.b
         * only once.
         */
        @Override
        public synchronized void flushModels() {
            // Example: a(53) three times before the task starts: the first call sets scheduled and
            // calls q.b, the next two see it true and return, and when the task runs, each
            // enrolled model is run once.
            if (!this.scheduled) {
                this.scheduled = true;
                q.b(this.flushTask);
            }

        }
    }
}
