/*
 * Maps 185 named state events to fixed indices 0 to 184 and keeps two dispatchers per index. One
 * calls its registered handlers at once; the other posts one task that several flushes share.
 * a(Object) creates handlers lazily: the event's class, or its nearest registered superclass,
 * picks a handler class, which is instantiated once, cached, and added to every dispatcher whose
 * kind class it implements. a(int) sets that index's flag in a boolean array shared with all
 * handlers, then flushes both dispatchers. a(Class) returns a state class's first index, and
 * b(Object) forwards only to handlers that already exist.
 */
package com.hp.impulse.sprocket;

import androidx.annotation.Keep;

import com.hp.impulse.sprocket.events.EventHandlerRegistry;
import com.hp.impulse.sprocket.view.editor.PhotofixSettings;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.a.aa;
import ly.img.android.a.ab;
import ly.img.android.a.ac;
import ly.img.android.a.ad;
import ly.img.android.a.ae;
import ly.img.android.a.af;
import ly.img.android.a.ag;
import ly.img.android.a.ah;
import ly.img.android.a.ai;
import ly.img.android.a.aj;
import ly.img.android.a.ak;
import ly.img.android.a.al;
import ly.img.android.a.am;
import ly.img.android.a.an;
import ly.img.android.a.ao;
import ly.img.android.a.ap;
import ly.img.android.a.aq;
import ly.img.android.a.ar;
import ly.img.android.a.as;
import ly.img.android.a.at;
import ly.img.android.a.au;
import ly.img.android.a.av;
import ly.img.android.a.aw;
import ly.img.android.a.ax;
import ly.img.android.a.ay;
import ly.img.android.a.az;
import ly.img.android.a.ba;
import ly.img.android.a.bb;
import ly.img.android.a.bc;
import ly.img.android.a.bd;
import ly.img.android.a.be;
import ly.img.android.a.bf;
import ly.img.android.a.bg;
import ly.img.android.a.bh;
import ly.img.android.a.bi;
import ly.img.android.a.bj;
import ly.img.android.a.bk;
import ly.img.android.a.bl;
import ly.img.android.a.bm;
import ly.img.android.a.bn;
import ly.img.android.a.bo;
import ly.img.android.a.bp;
import ly.img.android.a.bq;
import ly.img.android.a.br;
import ly.img.android.a.bs;
import ly.img.android.a.bt;
import ly.img.android.a.bu;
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
import ly.img.android.a.dz;
import ly.img.android.a.e;
import ly.img.android.a.ea;
import ly.img.android.a.eb;
import ly.img.android.a.ec;
import ly.img.android.a.ed;
import ly.img.android.a.ee;
import ly.img.android.a.ef;
import ly.img.android.a.eg;
import ly.img.android.a.eh;
import ly.img.android.a.ei;
import ly.img.android.a.ej;
import ly.img.android.a.ek;
import ly.img.android.a.el;
import ly.img.android.a.em;
import ly.img.android.a.en;
import ly.img.android.a.eo;
import ly.img.android.a.ep;
import ly.img.android.a.eq;
import ly.img.android.a.er;
import ly.img.android.a.es;
import ly.img.android.a.et;
import ly.img.android.a.eu;
import ly.img.android.a.ev;
import ly.img.android.a.ew;
import ly.img.android.a.ex;
import ly.img.android.a.ey;
import ly.img.android.a.ez;
import ly.img.android.a.f;
import ly.img.android.a.fa;
import ly.img.android.a.fb;
import ly.img.android.a.fc;
import ly.img.android.a.fd;
import ly.img.android.a.fe;
import ly.img.android.a.ff;
import ly.img.android.a.fg;
import ly.img.android.a.fh;
import ly.img.android.a.fi;
import ly.img.android.a.fj;
import ly.img.android.a.fk;
import ly.img.android.a.fl;
import ly.img.android.a.fm;
import ly.img.android.a.fn;
import ly.img.android.a.fo;
import ly.img.android.a.fp;
import ly.img.android.a.fq;
import ly.img.android.a.fr;
import ly.img.android.a.fs;
import ly.img.android.a.ft;
import ly.img.android.a.fu;
import ly.img.android.a.fv;
import ly.img.android.a.fw;
import ly.img.android.a.fx;
import ly.img.android.a.fy;
import ly.img.android.a.fz;
import ly.img.android.a.g;
import ly.img.android.a.ga;
import ly.img.android.a.gb;
import ly.img.android.a.gc;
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
import ly.img.android.a.gv;
import ly.img.android.a.gw;
import ly.img.android.a.gx;
import ly.img.android.a.gy;
import ly.img.android.a.gz;
import ly.img.android.a.h;
import ly.img.android.a.ha;
import ly.img.android.a.hb;
import ly.img.android.a.hc;
import ly.img.android.a.hd;
import ly.img.android.a.he;
import ly.img.android.a.hf;
import ly.img.android.a.hg;
import ly.img.android.a.hh;
import ly.img.android.a.hi;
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
import ly.img.android.a.i;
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
import ly.img.android.a.j;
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
import ly.img.android.a.k;
import ly.img.android.a.ka;
import ly.img.android.a.kb;
import ly.img.android.a.kc;
import ly.img.android.a.kd;
import ly.img.android.a.ke;
import ly.img.android.a.kf;
import ly.img.android.a.kg;
import ly.img.android.a.kh;
import ly.img.android.a.ki;
import ly.img.android.a.kj;
import ly.img.android.a.kk;
import ly.img.android.a.kl;
import ly.img.android.a.km;
import ly.img.android.a.kn;
import ly.img.android.a.ko;
import ly.img.android.a.kp;
import ly.img.android.a.kq;
import ly.img.android.a.kr;
import ly.img.android.a.ks;
import ly.img.android.a.kt;
import ly.img.android.a.ku;
import ly.img.android.a.kv;
import ly.img.android.a.kw;
import ly.img.android.a.kx;
import ly.img.android.a.ky;
import ly.img.android.a.kz;
import ly.img.android.a.l;
import ly.img.android.a.la;
import ly.img.android.a.lb;
import ly.img.android.a.lc;
import ly.img.android.a.ld;
import ly.img.android.a.le;
import ly.img.android.a.lf;
import ly.img.android.a.lg;
import ly.img.android.a.lh;
import ly.img.android.a.li;
import ly.img.android.a.lj;
import ly.img.android.a.lk;
import ly.img.android.a.ll;
import ly.img.android.a.lm;
import ly.img.android.a.ln;
import ly.img.android.a.lo;
import ly.img.android.a.lp;
import ly.img.android.a.lq;
import ly.img.android.a.lr;
import ly.img.android.a.ls;
import ly.img.android.a.lt;
import ly.img.android.a.lu;
import ly.img.android.a.lv;
import ly.img.android.a.lw;
import ly.img.android.a.lx;
import ly.img.android.a.ly_2;
import ly.img.android.a.lz;
import ly.img.android.a.m;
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
import ly.img.android.a.mz;
import ly.img.android.a.n;
import ly.img.android.a.na;
import ly.img.android.a.nb;
import ly.img.android.a.nc;
import ly.img.android.a.nd;
import ly.img.android.a.ne;
import ly.img.android.a.nf;
import ly.img.android.a.ng;
import ly.img.android.a.o;
import ly.img.android.a.p;
import ly.img.android.a.q;
import ly.img.android.a.r;
import ly.img.android.a.s;
import ly.img.android.a.t;
import ly.img.android.a.u;
import ly.img.android.a.v;
import ly.img.android.a.w;
import ly.img.android.a.x;
import ly.img.android.a.y;
import ly.img.android.a.z;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;

/**
 * Implements the state-manager event interface with lookup tables. The StateHandler constructor
 * supplies names and indices, a(Object) supplies handler instances, and later traffic goes through
 * a(int), b(Object) and a(Class). There are two levels of locking. The object-wide lock guards
 * handler creation and handlersByClass, and each dispatcher has its own lock around its handler
 * list. Where both are held, as when a(Object) reaches addState through registerDispatchers, the
 * object-wide lock is taken first and the dispatcher lock inside it.
 */
public class PESDKEvents implements ly.img.android.pesdk.backend.model.state.manager.a_2 {

    /**
     * Maps an event name to its table index, for example "AssetConfig_CONFIG_DIRTY" to 0 and
     * "UiStateSticker_STATE_REVERTED" to 184. The same integer indexes dirtyFlags,
     * immediateDispatchers and deferredDispatchers, so all four must change together when an event
     * is added. The field is public and a() returns this same map, so any caller can read or
     * change its entries.
     */
    public HashMap<String, Integer> eventIndex = new HashMap<String, Integer>();
    /**
     * Handler cache with two kinds of key: the handler class taken from the registry, and every
     * concrete event class already seen. The event-class key lets a(Object) skip the superclass
     * walk the next time that class arrives. The handler-class key lets two event classes that
     * resolve to the same handler class share one instance, so registerDispatchers runs once per
     * handler class. Only a(Object) writes to it, and only while holding the lock.
     */
    private HashMap<Class<?>, ly.img.android.pesdk.backend.model.b> handlersByClass = new HashMap<Class<?>, ly.img.android.pesdk.backend.model.b>();
    /**
     * Object-wide lock for handler creation and for the read of handlersByClass in b(Object). It
     * is a ReentrantLock, so a thread that already holds it can take it again without blocking.
     * Every lock call in this class needs a matching unlock on every path, including the early
     * return in a(Object).
     */
    protected Lock lock;

    /**
     * One flag per event index. a(int) sets them and nothing in this file clears one. The same
     * array object goes to every StateDispatcher and, through addState, to every handler, so
     * handlers read exactly the flags a(int) writes. It is null when the no-argument constructor
     * is used.
     */
    private boolean[] dirtyFlags;

    /**
     * Dispatchers that call their handlers on the thread that calls a(int), under the dispatcher's
     * own lock, before a(int) returns. Entry i holds the handlers that registerDispatchers found
     * to be instances of the class whose static field was passed as the kind for immediate slot i
     * in the constructor.
     */
    private PESDKEvents.StateDispatcher[] immediateDispatchers;
    /**
     * Holds ScheduledStateDispatcher instances, declared with the base type so both arrays share
     * one element type. Their flush posts a task instead of calling handlers, and any number of
     * flushes before that task runs lead to one pass. Entry i gets a handler only if the handler
     * is an instance of the second class named for index i in the constructor.
     */
    private PESDKEvents.StateDispatcher[] deferredDispatchers;

    /**
     * Keep tells code-shrinking tools not to remove or rename this constructor. It only creates
     * the lock. eventIndex stays empty and dirtyFlags and both dispatcher arrays stay null, so
     * a(int) and registerDispatchers throw NullPointerException on an instance built this way.
     * Only the StateHandler constructor gives a usable table.
     */
    @Keep
    public PESDKEvents() {
        // Created here so both constructors get it. The StateHandler constructor calls this()
        // first, so the lock exists before any dispatcher is built.
        this.lock = new ReentrantLock();
    }

    /**
     * Builds the whole table. For each index from 0 to 184 it records the event name in eventIndex
     * and creates one immediate and one scheduled dispatcher, both holding the given StateHandler
     * and the shared dirtyFlags array. The entries of one state class get consecutive numbers,
     * which is why a(Class) can return one start index per class. No handler is attached here:
     * every dispatcher starts with an empty list, and registerDispatchers fills it later.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // Runs the no-argument constructor first so the lock is set before the table is filled.
        this();
        // 185 is the number of events registered below, indices 0 through 184, and all three
        // arrays use that length. A new event at 185 means raising all three sizes together;
        // otherwise the first write to that index throws ArrayIndexOutOfBoundsException.
        this.dirtyFlags = new boolean[185];
        this.immediateDispatchers = new PESDKEvents.StateDispatcher[185];
        this.deferredDispatchers = new PESDKEvents.StateDispatcher[185];
        // Each entry does the same three steps. It maps the name to the index, puts a
        // StateDispatcher at that index in immediateDispatchers, and puts a
        // ScheduledStateDispatcher at the same index in deferredDispatchers. AssetConfig owns
        // indices 0 and 1, and a(Class) returns 0 for it.
        this.eventIndex.put("AssetConfig_CONFIG_DIRTY", Integer.valueOf(0));
        // The fourth argument is the static field a of a class. registerDispatchers later adds a
        // handler to this slot only if the handler is an instance of that same class,
        // ly.img.android.a.b for index 0. When this dispatcher flushes, it calls that object's a
        // method once with each registered handler.
        this.immediateDispatchers[0] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "AssetConfig_CONFIG_DIRTY", ly.img.android.a.b.a);
        // The deferred slot at the same index uses a different class, c here. A handler can
        // therefore get the direct call, the posted call, both, or neither. Both dispatchers get
        // the same name string and the same dirtyFlags array.
        this.deferredDispatchers[0] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "AssetConfig_CONFIG_DIRTY", c.a);
        this.eventIndex.put("AssetConfig_STATE_REVERTED", Integer.valueOf(1));
        this.immediateDispatchers[1] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "AssetConfig_STATE_REVERTED", d.a);
        this.deferredDispatchers[1] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "AssetConfig_STATE_REVERTED", e.a);
        // BrushSettings takes indices 2 to 6, and a(Class) returns 2 for it.
        // BrushSettings_EDIT_MODE, the fifth event, is 2 + 4 = 6. Class pairs inside a block are
        // not in letter order: index 2 uses n and o, while index 3 uses l and m.
        // registerDispatchers has to repeat each pairing exactly as written here.
        this.eventIndex.put("BrushSettings_STATE_REVERTED", Integer.valueOf(2));
        this.immediateDispatchers[2] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "BrushSettings_STATE_REVERTED", n.a);
        this.deferredDispatchers[2] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "BrushSettings_STATE_REVERTED", o.a);
        this.eventIndex.put("BrushSettings_SIZE", Integer.valueOf(3));
        this.immediateDispatchers[3] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "BrushSettings_SIZE", l.a);
        this.deferredDispatchers[3] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "BrushSettings_SIZE", m.a);
        this.eventIndex.put("BrushSettings_COLOR", Integer.valueOf(4));
        this.immediateDispatchers[4] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "BrushSettings_COLOR", f.a);
        this.deferredDispatchers[4] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "BrushSettings_COLOR", g.a);
        this.eventIndex.put("BrushSettings_HARDNESS", Integer.valueOf(5));
        this.immediateDispatchers[5] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "BrushSettings_HARDNESS", j.a);
        this.deferredDispatchers[5] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "BrushSettings_HARDNESS", k.a);
        this.eventIndex.put("BrushSettings_EDIT_MODE", Integer.valueOf(6));
        this.immediateDispatchers[6] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "BrushSettings_EDIT_MODE", h.a);
        this.deferredDispatchers[6] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "BrushSettings_EDIT_MODE", i.a);
        // CameraSettings takes 7 to 10, and a(Class) returns 7. Its last entry,
        // CameraSettings_STATE_REVERTED at 10, is followed directly by CameraState at 11. Blocks
        // leave no gaps, and no index belongs to two classes.
        this.eventIndex.put("CameraSettings_OUTPUT_PATH", Integer.valueOf(7));
        this.immediateDispatchers[7] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraSettings_OUTPUT_PATH", t.a);
        this.deferredDispatchers[7] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraSettings_OUTPUT_PATH", u.a);
        this.eventIndex.put("CameraSettings_BACKGROUND_COLOR", Integer.valueOf(8));
        this.immediateDispatchers[8] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraSettings_BACKGROUND_COLOR", p.a);
        this.deferredDispatchers[8] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraSettings_BACKGROUND_COLOR", q.a);
        this.eventIndex.put("CameraSettings_CAMERA_ROLL_INTENT", Integer.valueOf(9));
        this.immediateDispatchers[9] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraSettings_CAMERA_ROLL_INTENT", r.a);
        this.deferredDispatchers[9] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraSettings_CAMERA_ROLL_INTENT", s.a);
        this.eventIndex.put("CameraSettings_STATE_REVERTED", Integer.valueOf(10));
        this.immediateDispatchers[10] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraSettings_STATE_REVERTED", v.a);
        this.deferredDispatchers[10] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraSettings_STATE_REVERTED", w.a);
        // CameraState runs from 11 to 21, eleven events, and a(Class) returns 11 for it.
        // CameraState_PICTURE_TAKE is 11 + 6 = 17, with an as its immediate kind class and aq as
        // its deferred one. registerDispatchers tests exactly that pair for index 17.
        this.eventIndex.put("CameraState_IS_READY", Integer.valueOf(11));
        this.immediateDispatchers[11] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraState_IS_READY", ah.a);
        this.deferredDispatchers[11] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraState_IS_READY", ai.a);
        this.eventIndex.put("CameraState_FILTER_PANEL_OPEN", Integer.valueOf(12));
        this.immediateDispatchers[12] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraState_FILTER_PANEL_OPEN", ab.a);
        this.deferredDispatchers[12] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraState_FILTER_PANEL_OPEN", ac.a);
        this.eventIndex.put("CameraState_FILTER_PANEL_CLOSE", Integer.valueOf(13));
        this.immediateDispatchers[13] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraState_FILTER_PANEL_CLOSE", z.a);
        this.deferredDispatchers[13] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraState_FILTER_PANEL_CLOSE", aa.a);
        this.eventIndex.put("CameraState_FLASH_MODE", Integer.valueOf(14));
        this.immediateDispatchers[14] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraState_FLASH_MODE", ad.a);
        this.deferredDispatchers[14] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraState_FLASH_MODE", ae.a);
        this.eventIndex.put("CameraState_HDR_MODE", Integer.valueOf(15));
        this.immediateDispatchers[15] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraState_HDR_MODE", af.a);
        this.deferredDispatchers[15] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraState_HDR_MODE", ag.a);
        this.eventIndex.put("CameraState_CAMERA_FACE_SWITCH", Integer.valueOf(16));
        this.immediateDispatchers[16] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraState_CAMERA_FACE_SWITCH", x.a);
        this.deferredDispatchers[16] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraState_CAMERA_FACE_SWITCH", y.a);
        this.eventIndex.put("CameraState_PICTURE_TAKE", Integer.valueOf(17));
        this.immediateDispatchers[17] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraState_PICTURE_TAKE", an.a);
        this.deferredDispatchers[17] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraState_PICTURE_TAKE", aq.a);
        this.eventIndex.put("CameraState_PICTURE_TAKEN", Integer.valueOf(18));
        this.immediateDispatchers[18] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraState_PICTURE_TAKEN", ao.a);
        this.deferredDispatchers[18] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraState_PICTURE_TAKEN", ap.a);
        this.eventIndex.put("CameraState_PHOTO_ROLL_OPEN", Integer.valueOf(19));
        this.immediateDispatchers[19] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraState_PHOTO_ROLL_OPEN", al.a);
        this.deferredDispatchers[19] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraState_PHOTO_ROLL_OPEN", am.a);
        this.eventIndex.put("CameraState_PHOTO_ROLL_CANCELED", Integer.valueOf(20));
        this.immediateDispatchers[20] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraState_PHOTO_ROLL_CANCELED", aj.a);
        this.deferredDispatchers[20] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraState_PHOTO_ROLL_CANCELED", ak.a);
        this.eventIndex.put("CameraState_STATE_REVERTED", Integer.valueOf(21));
        this.immediateDispatchers[21] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "CameraState_STATE_REVERTED", ar.a);
        this.deferredDispatchers[21] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "CameraState_STATE_REVERTED", as.a);
        // ColorAdjustmentSettings runs from 22 to 35, fourteen events, and a(Class) returns 22.
        // Here the deferred kind is read from bq's a_4 field instead of a. Registration still
        // depends only on the class: registerDispatchers tests bq for deferred slot 22.
        this.eventIndex.put("ColorAdjustmentSettings_STATE_REVERTED", Integer.valueOf(22));
        this.immediateDispatchers[22] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_STATE_REVERTED", bp.a);
        this.deferredDispatchers[22] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_STATE_REVERTED", bq.a_4);
        this.eventIndex.put("ColorAdjustmentSettings_PREVIEW_DIRTY", Integer.valueOf(23));
        this.immediateDispatchers[23] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_PREVIEW_DIRTY", bh.a);
        this.deferredDispatchers[23] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_PREVIEW_DIRTY", bi.a);
        this.eventIndex.put("ColorAdjustmentSettings_TEMPERATURE", Integer.valueOf(24));
        this.immediateDispatchers[24] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_TEMPERATURE", br.a);
        this.deferredDispatchers[24] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_TEMPERATURE", bs.a);
        this.eventIndex.put("ColorAdjustmentSettings_SATURATION", Integer.valueOf(25));
        this.immediateDispatchers[25] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_SATURATION", bj.a);
        this.deferredDispatchers[25] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_SATURATION", bk.a);
        this.eventIndex.put("ColorAdjustmentSettings_BRIGHTNESS", Integer.valueOf(26));
        this.immediateDispatchers[26] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_BRIGHTNESS", av.a);
        this.deferredDispatchers[26] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_BRIGHTNESS", aw.a);
        this.eventIndex.put("ColorAdjustmentSettings_SHARPNESS", Integer.valueOf(27));
        this.immediateDispatchers[27] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_SHARPNESS", bn.a);
        this.deferredDispatchers[27] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_SHARPNESS", bo.a);
        this.eventIndex.put("ColorAdjustmentSettings_HIGHLIGHT", Integer.valueOf(28));
        this.immediateDispatchers[28] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_HIGHLIGHT", bf.a);
        this.deferredDispatchers[28] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_HIGHLIGHT", bg.a);
        this.eventIndex.put("ColorAdjustmentSettings_CONTRAST", Integer.valueOf(29));
        this.immediateDispatchers[29] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_CONTRAST", az.a);
        this.deferredDispatchers[29] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_CONTRAST", ba.a);
        this.eventIndex.put("ColorAdjustmentSettings_EXPOSURE", Integer.valueOf(30));
        this.immediateDispatchers[30] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_EXPOSURE", bb.a);
        this.deferredDispatchers[30] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_EXPOSURE", bc.a);
        this.eventIndex.put("ColorAdjustmentSettings_CLARITY", Integer.valueOf(31));
        this.immediateDispatchers[31] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_CLARITY", ax.a);
        this.deferredDispatchers[31] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_CLARITY", ay.a);
        this.eventIndex.put("ColorAdjustmentSettings_SHADOW", Integer.valueOf(32));
        this.immediateDispatchers[32] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_SHADOW", bl.a);
        this.deferredDispatchers[32] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_SHADOW", bm.a);
        this.eventIndex.put("ColorAdjustmentSettings_BLACKS", Integer.valueOf(33));
        this.immediateDispatchers[33] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_BLACKS", at.a);
        this.deferredDispatchers[33] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_BLACKS", au.a);
        this.eventIndex.put("ColorAdjustmentSettings_WHITES", Integer.valueOf(34));
        this.immediateDispatchers[34] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_WHITES", bt.a);
        this.deferredDispatchers[34] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_WHITES", bu.a);
        this.eventIndex.put("ColorAdjustmentSettings_GAMMA", Integer.valueOf(35));
        this.immediateDispatchers[35] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_GAMMA", bd.a);
        this.deferredDispatchers[35] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorAdjustmentSettings_GAMMA", be.a);
        // ColorPipetteState takes 36 to 39, and a(Class) maps the class to 36, so
        // ColorPipetteState_SMOOTH_COLOR is 36 + 3 = 39.
        this.eventIndex.put("ColorPipetteState_STATE_REVERTED", Integer.valueOf(36));
        this.immediateDispatchers[36] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorPipetteState_STATE_REVERTED", cb.a);
        this.deferredDispatchers[36] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorPipetteState_STATE_REVERTED", cc.a);
        this.eventIndex.put("ColorPipetteState_POSITION", Integer.valueOf(37));
        this.immediateDispatchers[37] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorPipetteState_POSITION", bx.a);
        this.deferredDispatchers[37] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorPipetteState_POSITION", by.a);
        this.eventIndex.put("ColorPipetteState_COLOR", Integer.valueOf(38));
        this.immediateDispatchers[38] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorPipetteState_COLOR", bv.a);
        this.deferredDispatchers[38] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorPipetteState_COLOR", bw.a);
        this.eventIndex.put("ColorPipetteState_SMOOTH_COLOR", Integer.valueOf(39));
        this.immediateDispatchers[39] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", bz.a);
        this.deferredDispatchers[39] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", ca.a);
        // EditorLoadSettings takes 40 to 44, five events. Index 41 uses ch and ck while index 42
        // uses ci and cj, so a pair cannot be worked out from letter order and has to be read from
        // these entries.
        this.eventIndex.put("EditorLoadSettings_STATE_REVERTED", Integer.valueOf(40));
        this.immediateDispatchers[40] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorLoadSettings_STATE_REVERTED", cl.a);
        this.deferredDispatchers[40] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorLoadSettings_STATE_REVERTED", cm.a_4);
        this.eventIndex.put("EditorLoadSettings_SOURCE_IMAGE", Integer.valueOf(41));
        this.immediateDispatchers[41] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ch.a);
        this.deferredDispatchers[41] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", ck.a);
        this.eventIndex.put("EditorLoadSettings_SOURCE_IMAGE_INFO", Integer.valueOf(42));
        this.immediateDispatchers[42] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", ci.a);
        this.deferredDispatchers[42] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", cj.a_4);
        this.eventIndex.put("EditorLoadSettings_PREVIEW_IMAGE_READY", Integer.valueOf(43));
        this.immediateDispatchers[43] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", cf.a);
        this.deferredDispatchers[43] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", cg.a);
        this.eventIndex.put("EditorLoadSettings_IMAGE_IS_BROKEN", Integer.valueOf(44));
        this.immediateDispatchers[44] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", cd.a);
        this.deferredDispatchers[44] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", ce.a);
        // EditorSaveSettings takes 45 to 48, and a(Class) returns 45, the index of
        // EditorSaveSettings_OUTPUT_PATH.
        this.eventIndex.put("EditorSaveSettings_OUTPUT_PATH", Integer.valueOf(45));
        this.immediateDispatchers[45] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", cr.a);
        this.deferredDispatchers[45] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", cs.a);
        this.eventIndex.put("EditorSaveSettings_JPEG_QUALITY", Integer.valueOf(46));
        this.immediateDispatchers[46] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", cp.a);
        this.deferredDispatchers[46] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", cq.a);
        this.eventIndex.put("EditorSaveSettings_CHANGE_SIZE", Integer.valueOf(47));
        this.immediateDispatchers[47] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", cn.a);
        this.deferredDispatchers[47] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", co.a);
        this.eventIndex.put("EditorSaveSettings_STATE_REVERTED", Integer.valueOf(48));
        this.immediateDispatchers[48] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorSaveSettings_STATE_REVERTED", ct.a);
        this.deferredDispatchers[48] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorSaveSettings_STATE_REVERTED", cu.a);
        // EditorShowState has the widest block, 49 to 63, fifteen events, and a(Class) returns 49.
        // EditorShowState_PREVIEW_IS_READY at 55 uses the class do_ for its deferred kind, and
        // registerDispatchers tests that same do_ for deferred slot 55.
        this.eventIndex.put("EditorShowState_CHANGE_SIZE", Integer.valueOf(49));
        this.immediateDispatchers[49] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_CHANGE_SIZE", cx.a);
        this.deferredDispatchers[49] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_CHANGE_SIZE", cy.a);
        this.eventIndex.put("EditorShowState_IMAGE_RECT", Integer.valueOf(50));
        this.immediateDispatchers[50] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_IMAGE_RECT", db.a);
        this.deferredDispatchers[50] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_IMAGE_RECT", dc.a_4);
        this.eventIndex.put("EditorShowState_EDIT_MODE", Integer.valueOf(51));
        this.immediateDispatchers[51] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_EDIT_MODE", cz.a);
        this.deferredDispatchers[51] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_EDIT_MODE", da.a);
        this.eventIndex.put("EditorShowState_IS_READY", Integer.valueOf(52));
        this.immediateDispatchers[52] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_IS_READY", dd.a);
        this.deferredDispatchers[52] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_IS_READY", de.a);
        this.eventIndex.put("EditorShowState_CANVAS_MODE", Integer.valueOf(53));
        this.immediateDispatchers[53] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_CANVAS_MODE", cv.a);
        this.deferredDispatchers[53] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_CANVAS_MODE", cw.a);
        this.eventIndex.put("EditorShowState_STAGE_OVERLAP", Integer.valueOf(54));
        this.immediateDispatchers[54] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_STAGE_OVERLAP", dr.a);
        this.deferredDispatchers[54] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_STAGE_OVERLAP", ds.a);
        this.eventIndex.put("EditorShowState_PREVIEW_IS_READY", Integer.valueOf(55));
        this.immediateDispatchers[55] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_IS_READY", dn.a);
        this.deferredDispatchers[55] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_IS_READY", do_.a);
        this.eventIndex.put("EditorShowState_TRANSFORMATION", Integer.valueOf(56));
        this.immediateDispatchers[56] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_TRANSFORMATION", dv.a);
        this.deferredDispatchers[56] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_TRANSFORMATION", dw.a);
        this.eventIndex.put("EditorShowState_UI_OVERLAY_INVALID", Integer.valueOf(57));
        this.immediateDispatchers[57] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", dx.a);
        this.deferredDispatchers[57] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", dy.a);
        this.eventIndex.put("EditorShowState_LAYER_DOUBLE_TAPPED", Integer.valueOf(58));
        this.immediateDispatchers[58] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", df.a);
        this.deferredDispatchers[58] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", dg.a);
        this.eventIndex.put("EditorShowState_PREVIEW_DIRTY", Integer.valueOf(59));
        this.immediateDispatchers[59] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_DIRTY", dl.a);
        this.deferredDispatchers[59] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_DIRTY", dm.a);
        this.eventIndex.put("EditorShowState_PREVIEW_RENDERED", Integer.valueOf(60));
        this.immediateDispatchers[60] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_RENDERED", dp.a);
        this.deferredDispatchers[60] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_PREVIEW_RENDERED", dq.a);
        this.eventIndex.put("EditorShowState_LAYER_TOUCH_START", Integer.valueOf(61));
        this.immediateDispatchers[61] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_START", dj.a);
        this.deferredDispatchers[61] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_START", dk.a);
        this.eventIndex.put("EditorShowState_LAYER_TOUCH_END", Integer.valueOf(62));
        this.immediateDispatchers[62] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_END", dh.a);
        this.deferredDispatchers[62] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_END", di.a);
        this.eventIndex.put("EditorShowState_STATE_REVERTED", Integer.valueOf(63));
        this.immediateDispatchers[63] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_STATE_REVERTED", dt.a);
        this.deferredDispatchers[63] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "EditorShowState_STATE_REVERTED", du.a_4);
        // FilterSettings takes 64 to 66. Since a(Class) returns 64, FilterSettings_INTENSITY is 64
        // + 2 = 66.
        this.eventIndex.put("FilterSettings_STATE_REVERTED", Integer.valueOf(64));
        this.immediateDispatchers[64] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "FilterSettings_STATE_REVERTED", ed.a);
        this.deferredDispatchers[64] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "FilterSettings_STATE_REVERTED", ee.a);
        this.eventIndex.put("FilterSettings_FILTER", Integer.valueOf(65));
        this.immediateDispatchers[65] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "FilterSettings_FILTER", dz.a);
        this.deferredDispatchers[65] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "FilterSettings_FILTER", ea.a);
        this.eventIndex.put("FilterSettings_INTENSITY", Integer.valueOf(66));
        this.immediateDispatchers[66] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "FilterSettings_INTENSITY", eb.a);
        this.deferredDispatchers[66] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "FilterSettings_INTENSITY", ec.a);
        // FocusSettings takes 67 to 71, five events, and a(Class) returns 67 for it.
        this.eventIndex.put("FocusSettings_STATE_REVERTED", Integer.valueOf(67));
        this.immediateDispatchers[67] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "FocusSettings_STATE_REVERTED", en.a);
        this.deferredDispatchers[67] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "FocusSettings_STATE_REVERTED", eo.a);
        this.eventIndex.put("FocusSettings_MODE", Integer.valueOf(68));
        this.immediateDispatchers[68] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "FocusSettings_MODE", ej.a);
        this.deferredDispatchers[68] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "FocusSettings_MODE", ek.a);
        this.eventIndex.put("FocusSettings_POSITION", Integer.valueOf(69));
        this.immediateDispatchers[69] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "FocusSettings_POSITION", el.a);
        this.deferredDispatchers[69] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "FocusSettings_POSITION", em.a);
        this.eventIndex.put("FocusSettings_GRADIENT_RADIUS", Integer.valueOf(70));
        this.immediateDispatchers[70] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "FocusSettings_GRADIENT_RADIUS", ef.a);
        this.deferredDispatchers[70] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "FocusSettings_GRADIENT_RADIUS", eg.a);
        this.eventIndex.put("FocusSettings_INTENSITY", Integer.valueOf(71));
        this.immediateDispatchers[71] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "FocusSettings_INTENSITY", eh.a);
        this.deferredDispatchers[71] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "FocusSettings_INTENSITY", ei.a);
        // FrameSettings takes 72 to 75 and maps to 72 in a(Class).
        this.eventIndex.put("FrameSettings_STATE_REVERTED", Integer.valueOf(72));
        this.immediateDispatchers[72] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "FrameSettings_STATE_REVERTED", ev.a);
        this.deferredDispatchers[72] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "FrameSettings_STATE_REVERTED", ew.a);
        this.eventIndex.put("FrameSettings_FRAME_CONFIG", Integer.valueOf(73));
        this.immediateDispatchers[73] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "FrameSettings_FRAME_CONFIG", ep.a);
        this.deferredDispatchers[73] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "FrameSettings_FRAME_CONFIG", eq.a);
        this.eventIndex.put("FrameSettings_FRAME_SCALE", Integer.valueOf(74));
        this.immediateDispatchers[74] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "FrameSettings_FRAME_SCALE", et.a);
        this.deferredDispatchers[74] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "FrameSettings_FRAME_SCALE", eu.a);
        this.eventIndex.put("FrameSettings_FRAME_OPACITY", Integer.valueOf(75));
        this.immediateDispatchers[75] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "FrameSettings_FRAME_OPACITY", er.a);
        this.deferredDispatchers[75] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "FrameSettings_FRAME_OPACITY", es.a);
        // HistoryState takes 76 to 81, and a(Class) returns 76, the index of HistoryState_UNDO.
        // Indices 78 and 79 read their deferred kind from the a field and the other four from a_4.
        // In every case registration is decided by the class test in registerDispatchers.
        this.eventIndex.put("HistoryState_UNDO", Integer.valueOf(76));
        this.immediateDispatchers[76] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "HistoryState_UNDO", fh.a);
        this.deferredDispatchers[76] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "HistoryState_UNDO", fi.a_4);
        this.eventIndex.put("HistoryState_REDO", Integer.valueOf(77));
        this.immediateDispatchers[77] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "HistoryState_REDO", fd.a);
        this.deferredDispatchers[77] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "HistoryState_REDO", fe.a_4);
        this.eventIndex.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", Integer.valueOf(78));
        this.immediateDispatchers[78] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", fb.a);
        this.deferredDispatchers[78] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", fc.a);
        this.eventIndex.put("HistoryState_CURRENT_STATE_UPDATED", Integer.valueOf(79));
        this.immediateDispatchers[79] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", ex.a);
        this.deferredDispatchers[79] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", ey.a);
        this.eventIndex.put("HistoryState_HISTORY_CREATED", Integer.valueOf(80));
        this.immediateDispatchers[80] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_CREATED", ez.a);
        this.deferredDispatchers[80] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "HistoryState_HISTORY_CREATED", fa.a_4);
        this.eventIndex.put("HistoryState_STATE_REVERTED", Integer.valueOf(81));
        this.immediateDispatchers[81] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "HistoryState_STATE_REVERTED", ff.a);
        this.deferredDispatchers[81] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "HistoryState_STATE_REVERTED", fg.a_4);
        // ImageStickerLayerSettings takes 82 to 91, ten events, and a(Class) returns 82.
        // ImageStickerLayerSettings_PLACEMENT_INVALID is 82 + 9 = 91, the last entry before
        // LayerListSettings.
        this.eventIndex.put("ImageStickerLayerSettings_STATE_REVERTED", Integer.valueOf(82));
        this.immediateDispatchers[82] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_STATE_REVERTED", fz.a);
        this.deferredDispatchers[82] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_STATE_REVERTED", ga.a);
        this.eventIndex.put("ImageStickerLayerSettings_CONFIG", Integer.valueOf(83));
        this.immediateDispatchers[83] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_CONFIG", fl.a);
        this.deferredDispatchers[83] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_CONFIG", fm.a);
        this.eventIndex.put("ImageStickerLayerSettings_POSITION", Integer.valueOf(84));
        this.immediateDispatchers[84] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_POSITION", fx.a);
        this.deferredDispatchers[84] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_POSITION", fy.a);
        this.eventIndex.put("ImageStickerLayerSettings_EDIT_MODE", Integer.valueOf(85));
        this.immediateDispatchers[85] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_EDIT_MODE", fn.a);
        this.deferredDispatchers[85] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_EDIT_MODE", fo.a);
        this.eventIndex.put("ImageStickerLayerSettings_INK_COLOR", Integer.valueOf(86));
        this.immediateDispatchers[86] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_INK_COLOR", ft.a);
        this.deferredDispatchers[86] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_INK_COLOR", fu.a);
        this.eventIndex.put("ImageStickerLayerSettings_TINT_COLOR", Integer.valueOf(87));
        this.immediateDispatchers[87] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_TINT_COLOR", gb.a);
        this.deferredDispatchers[87] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_TINT_COLOR", gc.a);
        this.eventIndex.put("ImageStickerLayerSettings_COLOR_FILTER", Integer.valueOf(88));
        this.immediateDispatchers[88] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_COLOR_FILTER", fj.a);
        this.deferredDispatchers[88] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_COLOR_FILTER", fk.a);
        this.eventIndex.put("ImageStickerLayerSettings_FLIP_VERTICAL", Integer.valueOf(89));
        this.immediateDispatchers[89] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_FLIP_VERTICAL", fr.a);
        this.deferredDispatchers[89] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_FLIP_VERTICAL", fs.a);
        this.eventIndex.put("ImageStickerLayerSettings_FLIP_HORIZONTAL", Integer.valueOf(90));
        this.immediateDispatchers[90] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_FLIP_HORIZONTAL", fp.a);
        this.deferredDispatchers[90] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_FLIP_HORIZONTAL", fq.a);
        this.eventIndex.put("ImageStickerLayerSettings_PLACEMENT_INVALID", Integer.valueOf(91));
        this.immediateDispatchers[91] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_PLACEMENT_INVALID", fv.a);
        this.deferredDispatchers[91] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ImageStickerLayerSettings_PLACEMENT_INVALID", fw.a);
        // LayerListSettings takes 92 to 100, nine events, and a(Class) returns 92.
        // LayerListSettings_SELECTED_LAYER at 97 is 92 + 5.
        this.eventIndex.put("LayerListSettings_STATE_REVERTED", Integer.valueOf(92));
        this.immediateDispatchers[92] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_STATE_REVERTED", gt.a);
        this.deferredDispatchers[92] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_STATE_REVERTED", gu.a);
        this.eventIndex.put("LayerListSettings_ADD_LAYER", Integer.valueOf(93));
        this.immediateDispatchers[93] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_ADD_LAYER", gf.a);
        this.deferredDispatchers[93] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_ADD_LAYER", gg.a);
        this.eventIndex.put("LayerListSettings_LAYER_LIST", Integer.valueOf(94));
        this.immediateDispatchers[94] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_LAYER_LIST", gl.a);
        this.deferredDispatchers[94] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_LAYER_LIST", gm.a);
        this.eventIndex.put("LayerListSettings_REMOVE_LAYER", Integer.valueOf(95));
        this.immediateDispatchers[95] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_REMOVE_LAYER", gp.a);
        this.deferredDispatchers[95] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_REMOVE_LAYER", gq.a);
        this.eventIndex.put("LayerListSettings_ACTIVE_LAYER", Integer.valueOf(96));
        this.immediateDispatchers[96] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_ACTIVE_LAYER", gd.a);
        this.deferredDispatchers[96] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_ACTIVE_LAYER", ge.a);
        this.eventIndex.put("LayerListSettings_SELECTED_LAYER", Integer.valueOf(97));
        this.immediateDispatchers[97] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_SELECTED_LAYER", gr.a);
        this.deferredDispatchers[97] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_SELECTED_LAYER", gs.a_4);
        this.eventIndex.put("LayerListSettings_BACKGROUND_COLOR", Integer.valueOf(98));
        this.immediateDispatchers[98] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", gh.a);
        this.deferredDispatchers[98] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", gi.a);
        this.eventIndex.put("LayerListSettings_BRING_TO_FRONT", Integer.valueOf(99));
        this.immediateDispatchers[99] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_BRING_TO_FRONT", gj.a);
        this.deferredDispatchers[99] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_BRING_TO_FRONT", gk.a);
        this.eventIndex.put("LayerListSettings_PREVIEW_DIRTY", Integer.valueOf(100));
        this.immediateDispatchers[100] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", gn.a);
        this.deferredDispatchers[100] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", go.a);
        // OverlaySettings takes 101 to 106, and a(Class) returns 101.
        this.eventIndex.put("OverlaySettings_STATE_REVERTED", Integer.valueOf(101));
        this.immediateDispatchers[101] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "OverlaySettings_STATE_REVERTED", hf.a);
        this.deferredDispatchers[101] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "OverlaySettings_STATE_REVERTED", hg.a);
        this.eventIndex.put("OverlaySettings_BACKDROP", Integer.valueOf(102));
        this.immediateDispatchers[102] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "OverlaySettings_BACKDROP", gv.a);
        this.deferredDispatchers[102] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "OverlaySettings_BACKDROP", gw.a);
        this.eventIndex.put("OverlaySettings_BLEND_MODE", Integer.valueOf(103));
        this.immediateDispatchers[103] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "OverlaySettings_BLEND_MODE", gx.a);
        this.deferredDispatchers[103] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "OverlaySettings_BLEND_MODE", gy.a);
        this.eventIndex.put("OverlaySettings_INTENSITY", Integer.valueOf(104));
        this.immediateDispatchers[104] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "OverlaySettings_INTENSITY", gz.a);
        this.deferredDispatchers[104] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "OverlaySettings_INTENSITY", ha.a);
        this.eventIndex.put("OverlaySettings_POSITION", Integer.valueOf(105));
        this.immediateDispatchers[105] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "OverlaySettings_POSITION", hd.a);
        this.deferredDispatchers[105] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "OverlaySettings_POSITION", he.a);
        this.eventIndex.put("OverlaySettings_PLACEMENT_INVALID", Integer.valueOf(106));
        this.immediateDispatchers[106] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "OverlaySettings_PLACEMENT_INVALID", hb.a);
        this.deferredDispatchers[106] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "OverlaySettings_PLACEMENT_INVALID", hc.a);
        // PhotofixSettings has a single event at 107, and a(Class) returns 107 for it.
        // ProgressState starts at the very next index.
        this.eventIndex.put("PhotofixSettings_STATE_REVERTED", Integer.valueOf(107));
        this.immediateDispatchers[107] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "PhotofixSettings_STATE_REVERTED", hh.a);
        this.deferredDispatchers[107] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "PhotofixSettings_STATE_REVERTED", hi.a);
        // ProgressState takes 108 to 113, and a(Class) returns 108. Entries 110 and 111 read their
        // deferred kind from the a_4 fields of ho and hk, while 112 reads hm.a.
        this.eventIndex.put("ProgressState_PREVIEW_BUSY", Integer.valueOf(108));
        this.immediateDispatchers[108] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_BUSY", hp.a);
        this.deferredDispatchers[108] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_BUSY", hq.a);
        this.eventIndex.put("ProgressState_PREVIEW_IDLE", Integer.valueOf(109));
        this.immediateDispatchers[109] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_IDLE", hr.a);
        this.deferredDispatchers[109] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ProgressState_PREVIEW_IDLE", hs.a);
        this.eventIndex.put("ProgressState_EXPORT_START", Integer.valueOf(110));
        this.immediateDispatchers[110] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_START", hn.a);
        this.deferredDispatchers[110] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_START", ho.a_4);
        this.eventIndex.put("ProgressState_EXPORT_FINISH", Integer.valueOf(111));
        this.immediateDispatchers[111] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_FINISH", hj.a);
        this.deferredDispatchers[111] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_FINISH", hk.a_4);
        this.eventIndex.put("ProgressState_EXPORT_PROGRESS", Integer.valueOf(112));
        this.immediateDispatchers[112] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_PROGRESS", hl.a);
        this.deferredDispatchers[112] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ProgressState_EXPORT_PROGRESS", hm.a);
        this.eventIndex.put("ProgressState_STATE_REVERTED", Integer.valueOf(113));
        this.immediateDispatchers[113] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "ProgressState_STATE_REVERTED", ht.a);
        this.deferredDispatchers[113] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "ProgressState_STATE_REVERTED", hu.a_4);
        // TextDesignLayerSettings takes 114 to 126, thirteen events, and a(Class) returns 114.
        // Index 121 uses io_2 as its deferred kind class and index 124 uses if_ as its immediate
        // one. registerDispatchers tests those same names.
        this.eventIndex.put("TextDesignLayerSettings_STATE_REVERTED", Integer.valueOf(114));
        this.immediateDispatchers[114] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_STATE_REVERTED", ir.a);
        this.deferredDispatchers[114] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_STATE_REVERTED", is.a);
        this.eventIndex.put("TextDesignLayerSettings_CONFIG", Integer.valueOf(115));
        this.immediateDispatchers[115] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_CONFIG", hz.a);
        this.deferredDispatchers[115] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_CONFIG", ia.a);
        this.eventIndex.put("TextDesignLayerSettings_TEXT", Integer.valueOf(116));
        this.immediateDispatchers[116] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_TEXT", it.a);
        this.deferredDispatchers[116] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_TEXT", iu.a);
        this.eventIndex.put("TextDesignLayerSettings_SEED", Integer.valueOf(117));
        this.immediateDispatchers[117] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_SEED", ip.a);
        this.deferredDispatchers[117] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_SEED", iq.a);
        this.eventIndex.put("TextDesignLayerSettings_COLOR", Integer.valueOf(118));
        this.immediateDispatchers[118] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_COLOR", hv.a);
        this.deferredDispatchers[118] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_COLOR", hy.a);
        this.eventIndex.put("TextDesignLayerSettings_INVERT", Integer.valueOf(119));
        this.immediateDispatchers[119] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_INVERT", ih.a);
        this.deferredDispatchers[119] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_INVERT", ii.a);
        this.eventIndex.put("TextDesignLayerSettings_PADDING", Integer.valueOf(120));
        this.immediateDispatchers[120] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_PADDING", ij.a);
        this.deferredDispatchers[120] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_PADDING", ik.a);
        this.eventIndex.put("TextDesignLayerSettings_POSITION", Integer.valueOf(121));
        this.immediateDispatchers[121] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_POSITION", in.a);
        this.deferredDispatchers[121] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_POSITION", io_2.a);
        this.eventIndex.put("TextDesignLayerSettings_EDIT_MODE", Integer.valueOf(122));
        this.immediateDispatchers[122] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_EDIT_MODE", ib.a);
        this.deferredDispatchers[122] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_EDIT_MODE", ic.a);
        this.eventIndex.put("TextDesignLayerSettings_COLOR_FILTER", Integer.valueOf(123));
        this.immediateDispatchers[123] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_COLOR_FILTER", hw.a);
        this.deferredDispatchers[123] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_COLOR_FILTER", hx.a);
        this.eventIndex.put("TextDesignLayerSettings_FLIP_VERTICAL", Integer.valueOf(124));
        this.immediateDispatchers[124] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_FLIP_VERTICAL", if_.a);
        this.deferredDispatchers[124] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_FLIP_VERTICAL", ig.a);
        this.eventIndex.put("TextDesignLayerSettings_FLIP_HORIZONTAL", Integer.valueOf(125));
        this.immediateDispatchers[125] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_FLIP_HORIZONTAL", id.a);
        this.deferredDispatchers[125] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_FLIP_HORIZONTAL", ie.a);
        this.eventIndex.put("TextDesignLayerSettings_PLACEMENT_INVALID", Integer.valueOf(126));
        this.immediateDispatchers[126] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_PLACEMENT_INVALID", il.a);
        this.deferredDispatchers[126] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextDesignLayerSettings_PLACEMENT_INVALID", im.a);
        // TextLayerSettings takes 127 to 136, ten events. a(Class) returns 127, so
        // TextLayerSettings_BOUNDING_BOX is 127 + 9 = 136.
        this.eventIndex.put("TextLayerSettings_STATE_REVERTED", Integer.valueOf(127));
        this.immediateDispatchers[127] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_STATE_REVERTED", jl.a);
        this.deferredDispatchers[127] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_STATE_REVERTED", jm.a);
        this.eventIndex.put("TextLayerSettings_CONFIG", Integer.valueOf(128));
        this.immediateDispatchers[128] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_CONFIG", iz.a);
        this.deferredDispatchers[128] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_CONFIG", ja.a);
        this.eventIndex.put("TextLayerSettings_POSITION", Integer.valueOf(129));
        this.immediateDispatchers[129] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_POSITION", jj.a);
        this.deferredDispatchers[129] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_POSITION", jk.a);
        this.eventIndex.put("TextLayerSettings_TEXT_SIZE", Integer.valueOf(130));
        this.immediateDispatchers[130] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_TEXT_SIZE", jn.a);
        this.deferredDispatchers[130] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_TEXT_SIZE", jo.a);
        this.eventIndex.put("TextLayerSettings_EDIT_MODE", Integer.valueOf(131));
        this.immediateDispatchers[131] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_EDIT_MODE", jb.a);
        this.deferredDispatchers[131] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_EDIT_MODE", jc.a);
        this.eventIndex.put("TextLayerSettings_COLOR_FILTER", Integer.valueOf(132));
        this.immediateDispatchers[132] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_COLOR_FILTER", ix.a);
        this.deferredDispatchers[132] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_COLOR_FILTER", iy.a);
        this.eventIndex.put("TextLayerSettings_FLIP_VERTICAL", Integer.valueOf(133));
        this.immediateDispatchers[133] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", jf.a);
        this.deferredDispatchers[133] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_FLIP_VERTICAL", jg.a);
        this.eventIndex.put("TextLayerSettings_FLIP_HORIZONTAL", Integer.valueOf(134));
        this.immediateDispatchers[134] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", jd.a);
        this.deferredDispatchers[134] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_FLIP_HORIZONTAL", je.a);
        this.eventIndex.put("TextLayerSettings_PLACEMENT_INVALID", Integer.valueOf(135));
        this.immediateDispatchers[135] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", jh.a);
        this.deferredDispatchers[135] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_PLACEMENT_INVALID", ji.a);
        this.eventIndex.put("TextLayerSettings_BOUNDING_BOX", Integer.valueOf(136));
        this.immediateDispatchers[136] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_BOUNDING_BOX", iv.a);
        this.deferredDispatchers[136] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TextLayerSettings_BOUNDING_BOX", iw.a);
        // TransformSettings takes 137 to 144 and maps to 137 in a(Class). Index 138 uses jp_2 as
        // its immediate kind class.
        this.eventIndex.put("TransformSettings_STATE_REVERTED", Integer.valueOf(137));
        this.immediateDispatchers[137] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_STATE_REVERTED", kd.a);
        this.deferredDispatchers[137] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_STATE_REVERTED", ke.a);
        this.eventIndex.put("TransformSettings_ASPECT", Integer.valueOf(138));
        this.immediateDispatchers[138] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_ASPECT", jp_2.a);
        this.deferredDispatchers[138] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_ASPECT", jq.a);
        this.eventIndex.put("TransformSettings_CROP_RECT", Integer.valueOf(139));
        this.immediateDispatchers[139] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT", jr.a);
        this.deferredDispatchers[139] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT", js.a);
        this.eventIndex.put("TransformSettings_ROTATION", Integer.valueOf(140));
        this.immediateDispatchers[140] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_ROTATION", kb.a);
        this.deferredDispatchers[140] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_ROTATION", kc.a);
        this.eventIndex.put("TransformSettings_ORIENTATION", Integer.valueOf(141));
        this.immediateDispatchers[141] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION", jx.a);
        this.deferredDispatchers[141] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION", jy.a);
        this.eventIndex.put("TransformSettings_ORIENTATION_OFFSET", Integer.valueOf(142));
        this.immediateDispatchers[142] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", jz.a);
        this.deferredDispatchers[142] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ka.a);
        this.eventIndex.put("TransformSettings_HORIZONTAL_FLIP", Integer.valueOf(143));
        this.immediateDispatchers[143] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", jv.a);
        this.deferredDispatchers[143] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", jw.a);
        this.eventIndex.put("TransformSettings_CROP_RECT_TRANSLATE", Integer.valueOf(144));
        this.immediateDispatchers[144] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", jt.a);
        this.deferredDispatchers[144] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", ju.a);
        // From here to 167 the UiConfig classes take two indices each, except UiConfigSticker,
        // with CONFIG_DIRTY before STATE_REVERTED. UiConfigAdjustment is 145 and 146, and a(Class)
        // returns 145.
        this.eventIndex.put("UiConfigAdjustment_CONFIG_DIRTY", Integer.valueOf(145));
        this.immediateDispatchers[145] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigAdjustment_CONFIG_DIRTY", kf.a);
        this.deferredDispatchers[145] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigAdjustment_CONFIG_DIRTY", kg.a);
        this.eventIndex.put("UiConfigAdjustment_STATE_REVERTED", Integer.valueOf(146));
        this.immediateDispatchers[146] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigAdjustment_STATE_REVERTED", kh.a);
        this.deferredDispatchers[146] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigAdjustment_STATE_REVERTED", ki.a);
        // UiConfigAspect is 147 and 148, and a(Class) returns 147, so its STATE_REVERTED event is
        // 147 + 1.
        this.eventIndex.put("UiConfigAspect_CONFIG_DIRTY", Integer.valueOf(147));
        this.immediateDispatchers[147] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigAspect_CONFIG_DIRTY", kj.a);
        this.deferredDispatchers[147] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigAspect_CONFIG_DIRTY", kk.a);
        this.eventIndex.put("UiConfigAspect_STATE_REVERTED", Integer.valueOf(148));
        this.immediateDispatchers[148] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigAspect_STATE_REVERTED", kl.a);
        this.deferredDispatchers[148] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigAspect_STATE_REVERTED", km.a);
        // UiConfigBrush is 149 and 150. a(Class) gives 149, a different number from BrushSettings,
        // which starts at 2.
        this.eventIndex.put("UiConfigBrush_CONFIG_DIRTY", Integer.valueOf(149));
        this.immediateDispatchers[149] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigBrush_CONFIG_DIRTY", kn.a);
        this.deferredDispatchers[149] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigBrush_CONFIG_DIRTY", ko.a);
        this.eventIndex.put("UiConfigBrush_STATE_REVERTED", Integer.valueOf(150));
        this.immediateDispatchers[150] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigBrush_STATE_REVERTED", kp.a);
        this.deferredDispatchers[150] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigBrush_STATE_REVERTED", kq.a);
        // UiConfigFilter is 151 and 152, and a(Class) returns 151.
        this.eventIndex.put("UiConfigFilter_CONFIG_DIRTY", Integer.valueOf(151));
        this.immediateDispatchers[151] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigFilter_CONFIG_DIRTY", kr.a);
        this.deferredDispatchers[151] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigFilter_CONFIG_DIRTY", ks.a);
        this.eventIndex.put("UiConfigFilter_STATE_REVERTED", Integer.valueOf(152));
        this.immediateDispatchers[152] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigFilter_STATE_REVERTED", kt.a);
        this.deferredDispatchers[152] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigFilter_STATE_REVERTED", ku.a);
        // UiConfigFocus is 153 and 154, and a(Class) returns 153.
        this.eventIndex.put("UiConfigFocus_CONFIG_DIRTY", Integer.valueOf(153));
        this.immediateDispatchers[153] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigFocus_CONFIG_DIRTY", kv.a);
        this.deferredDispatchers[153] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigFocus_CONFIG_DIRTY", kw.a);
        this.eventIndex.put("UiConfigFocus_STATE_REVERTED", Integer.valueOf(154));
        this.immediateDispatchers[154] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigFocus_STATE_REVERTED", kx.a);
        this.deferredDispatchers[154] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigFocus_STATE_REVERTED", ky.a);
        // UiConfigFrame is 155 and 156, and a(Class) returns 155.
        this.eventIndex.put("UiConfigFrame_CONFIG_DIRTY", Integer.valueOf(155));
        this.immediateDispatchers[155] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigFrame_CONFIG_DIRTY", kz.a);
        this.deferredDispatchers[155] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigFrame_CONFIG_DIRTY", la.a);
        this.eventIndex.put("UiConfigFrame_STATE_REVERTED", Integer.valueOf(156));
        this.immediateDispatchers[156] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigFrame_STATE_REVERTED", lb.a);
        this.deferredDispatchers[156] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigFrame_STATE_REVERTED", lc.a);
        // UiConfigMainMenu is 157 and 158, and a(Class) returns 157.
        this.eventIndex.put("UiConfigMainMenu_CONFIG_DIRTY", Integer.valueOf(157));
        this.immediateDispatchers[157] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigMainMenu_CONFIG_DIRTY", ld.a);
        this.deferredDispatchers[157] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigMainMenu_CONFIG_DIRTY", le.a);
        this.eventIndex.put("UiConfigMainMenu_STATE_REVERTED", Integer.valueOf(158));
        this.immediateDispatchers[158] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigMainMenu_STATE_REVERTED", lf.a);
        this.deferredDispatchers[158] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigMainMenu_STATE_REVERTED", lg.a);
        // UiConfigOverlay is 159 and 160, and a(Class) returns 159.
        this.eventIndex.put("UiConfigOverlay_CONFIG_DIRTY", Integer.valueOf(159));
        this.immediateDispatchers[159] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigOverlay_CONFIG_DIRTY", lh.a);
        this.deferredDispatchers[159] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigOverlay_CONFIG_DIRTY", li.a);
        this.eventIndex.put("UiConfigOverlay_STATE_REVERTED", Integer.valueOf(160));
        this.immediateDispatchers[160] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigOverlay_STATE_REVERTED", lj.a);
        this.deferredDispatchers[160] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigOverlay_STATE_REVERTED", lk.a);
        // UiConfigSticker has only one event, at 161, so a(Class) returns 161 and UiConfigText
        // starts at 162.
        this.eventIndex.put("UiConfigSticker_STATE_REVERTED", Integer.valueOf(161));
        this.immediateDispatchers[161] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigSticker_STATE_REVERTED", ll.a);
        this.deferredDispatchers[161] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigSticker_STATE_REVERTED", lm.a);
        // UiConfigText is 162 and 163, and a(Class) returns 162.
        this.eventIndex.put("UiConfigText_CONFIG_DIRTY", Integer.valueOf(162));
        this.immediateDispatchers[162] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigText_CONFIG_DIRTY", lr.a);
        this.deferredDispatchers[162] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigText_CONFIG_DIRTY", ls.a);
        this.eventIndex.put("UiConfigText_STATE_REVERTED", Integer.valueOf(163));
        this.immediateDispatchers[163] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigText_STATE_REVERTED", lt.a);
        this.deferredDispatchers[163] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigText_STATE_REVERTED", lu.a);
        // UiConfigTextDesign is 164 and 165, and a(Class) returns 164.
        this.eventIndex.put("UiConfigTextDesign_CONFIG_DIRTY", Integer.valueOf(164));
        this.immediateDispatchers[164] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigTextDesign_CONFIG_DIRTY", ln.a);
        this.deferredDispatchers[164] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigTextDesign_CONFIG_DIRTY", lo.a);
        this.eventIndex.put("UiConfigTextDesign_STATE_REVERTED", Integer.valueOf(165));
        this.immediateDispatchers[165] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigTextDesign_STATE_REVERTED", lp.a);
        this.deferredDispatchers[165] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigTextDesign_STATE_REVERTED", lq.a);
        // UiConfigTheme is 166 and 167, and a(Class) returns 166. Index 167 uses ly_2 as its
        // deferred kind class.
        this.eventIndex.put("UiConfigTheme_CONFIG_DIRTY", Integer.valueOf(166));
        this.immediateDispatchers[166] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", lv.a);
        this.deferredDispatchers[166] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", lw.a);
        this.eventIndex.put("UiConfigTheme_STATE_REVERTED", Integer.valueOf(167));
        this.immediateDispatchers[167] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiConfigTheme_STATE_REVERTED", lx.a);
        this.deferredDispatchers[167] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiConfigTheme_STATE_REVERTED", ly_2.a);
        // UiState takes 168 and 169, and a(Class) returns 168. UiState_TOOL_MODE comes before
        // UiState_STATE_REVERTED, so the start index does not point at the same kind of event for
        // every class.
        this.eventIndex.put("UiState_TOOL_MODE", Integer.valueOf(168));
        this.immediateDispatchers[168] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiState_TOOL_MODE", nf.a);
        this.deferredDispatchers[168] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiState_TOOL_MODE", ng.a);
        this.eventIndex.put("UiState_STATE_REVERTED", Integer.valueOf(169));
        this.immediateDispatchers[169] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiState_STATE_REVERTED", nd.a);
        this.deferredDispatchers[169] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiState_STATE_REVERTED", ne.a);
        // UiStateMenu takes 170 to 182, thirteen events, and a(Class) returns 170. ma, me_2, my
        // and ms supply their deferred kind from the a field; the other nine deferred entries here
        // read a_4.
        this.eventIndex.put("UiStateMenu_ACCEPT_AND_LEAVE", Integer.valueOf(170));
        this.immediateDispatchers[170] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", lz.a);
        this.deferredDispatchers[170] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_ACCEPT_AND_LEAVE", ma.a);
        this.eventIndex.put("UiStateMenu_CANCEL_AND_LEAVE", Integer.valueOf(171));
        this.immediateDispatchers[171] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", md.a);
        this.deferredDispatchers[171] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_CANCEL_AND_LEAVE", me_2.a);
        this.eventIndex.put("UiStateMenu_TOOL_STACK_CHANGED", Integer.valueOf(172));
        this.immediateDispatchers[172] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", mx.a);
        this.deferredDispatchers[172] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_TOOL_STACK_CHANGED", my.a);
        this.eventIndex.put("UiStateMenu_ENTER_GROUND", Integer.valueOf(173));
        this.immediateDispatchers[173] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_ENTER_GROUND", mj.a);
        this.deferredDispatchers[173] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_ENTER_GROUND", mk.a_4);
        this.eventIndex.put("UiStateMenu_ENTER_TOOL", Integer.valueOf(174));
        this.immediateDispatchers[174] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_ENTER_TOOL", ml.a);
        this.deferredDispatchers[174] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_ENTER_TOOL", mm.a_4);
        this.eventIndex.put("UiStateMenu_LEAVE_TOOL", Integer.valueOf(175));
        this.immediateDispatchers[175] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_LEAVE_TOOL", mp.a);
        this.deferredDispatchers[175] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_LEAVE_TOOL", mq.a_4);
        this.eventIndex.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", Integer.valueOf(176));
        this.immediateDispatchers[176] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", mn.a);
        this.deferredDispatchers[176] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_LEAVE_AND_REVERT_TOOL", mo.a_4);
        this.eventIndex.put("UiStateMenu_ACCEPT_CLICKED", Integer.valueOf(177));
        this.immediateDispatchers[177] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", mb.a);
        this.deferredDispatchers[177] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_ACCEPT_CLICKED", mc.a_4);
        this.eventIndex.put("UiStateMenu_CANCEL_CLICKED", Integer.valueOf(178));
        this.immediateDispatchers[178] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_CANCEL_CLICKED", mf.a);
        this.deferredDispatchers[178] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_CANCEL_CLICKED", mg.a_4);
        this.eventIndex.put("UiStateMenu_CLOSE_CLICKED", Integer.valueOf(179));
        this.immediateDispatchers[179] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_CLOSE_CLICKED", mh.a);
        this.deferredDispatchers[179] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_CLOSE_CLICKED", mi.a_4);
        this.eventIndex.put("UiStateMenu_SAVE_CLICKED", Integer.valueOf(180));
        this.immediateDispatchers[180] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_SAVE_CLICKED", mt.a);
        this.deferredDispatchers[180] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_SAVE_CLICKED", mu.a_4);
        this.eventIndex.put("UiStateMenu_REFRESH_PANEL", Integer.valueOf(181));
        this.immediateDispatchers[181] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_REFRESH_PANEL", mr.a);
        this.deferredDispatchers[181] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_REFRESH_PANEL", ms.a);
        this.eventIndex.put("UiStateMenu_STATE_REVERTED", Integer.valueOf(182));
        this.immediateDispatchers[182] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_STATE_REVERTED", mv.a);
        this.deferredDispatchers[182] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateMenu_STATE_REVERTED", mw.a_4);
        // UiStateSticker ends the table at 183 and 184, and a(Class) returns 183.
        this.eventIndex.put("UiStateSticker_SELECTED_CATEGORY_CHANGED", Integer.valueOf(183));
        this.immediateDispatchers[183] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateSticker_SELECTED_CATEGORY_CHANGED", mz.a);
        this.deferredDispatchers[183] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateSticker_SELECTED_CATEGORY_CHANGED", na.a);
        // 184 is the last valid index, one below the array length of 185 set at the top of this
        // constructor.
        this.eventIndex.put("UiStateSticker_STATE_REVERTED", Integer.valueOf(184));
        this.immediateDispatchers[184] = new PESDKEvents.StateDispatcher(stateHandler, this.dirtyFlags, "UiStateSticker_STATE_REVERTED", nb.a);
        this.deferredDispatchers[184] = new PESDKEvents.ScheduledStateDispatcher(stateHandler, this.dirtyFlags, "UiStateSticker_STATE_REVERTED", nc.a);
    }

    /**
     * Returns the live eventIndex map, not a copy, so a caller can turn a name into the index
     * a(int) expects. Looking up "FilterSettings_FILTER" gives 65. A name that was never
     * registered gives null.
     */
    @Override
    public HashMap<String, Integer> a() {
        return this.eventIndex;
    }

    /**
     * Delivers an event to the handler for its class and creates that handler the first time. A
     * null event throws NullPointerException at getClass. If no handler class is registered for
     * the event class or any of its superclasses, the event is silently dropped. The handler is
     * called after the lock has been released.
     */
    @Override
    public void a(Object event) {
        // Fast path, taken without the lock. After the first event of a class, the handler is
        // found here directly and the block below is skipped.
        ly.img.android.pesdk.backend.model.b handler = this.handlersByClass.get(event.getClass());
        // Slow path, taken when this event class has no cached handler. Everything up to the
        // unlock below runs under the object-wide lock. If two threads miss at once, the second
        // one waits and then finds the first one's instance under the handler class, so only one
        // instance is created.
        if (handler == null) {
            this.lock.lock();
            Class eventClass = event.getClass();
            // EventHandlerRegistry.handlerClasses maps an event class to the class of the handler
            // that processes it. The first lookup uses the exact runtime class of the event.
            Class handlerClass = EventHandlerRegistry.handlerClasses.get(eventClass);
            // Walk up the class hierarchy until a handler class is registered.
            while (handlerClass == null) {
                // Each pass goes up one level. Take an event of class C whose superclass B is
                // registered: the lookup misses on C, this step sets eventClass to B, the lookup
                // finds B's handler class, and the loop ends because handlerClass is no longer
                // null.
                eventClass = eventClass.getSuperclass();
                handlerClass = EventHandlerRegistry.handlerClasses.get(eventClass);
                // The check comes after the lookup, so Object itself is still looked up once
                // before the loop stops. If that lookup finds a handler class, it stays set and is
                // used.
                if (eventClass == null || eventClass == Object.class) {
                    break;
                }
            }

            // No handler class was found anywhere in the chain. The lock has to be released here,
            // because this return skips the unlock further down.
            if (handlerClass == null) {
                this.lock.unlock();
                return;
            }

            // A handler class reached earlier from another event class may already have an
            // instance. Reusing it keeps one handler per handler class and keeps it from being
            // added to the dispatchers twice.
            handler = this.handlersByClass.get(handlerClass);
            if (handler == null) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor on the handler
                    // class, and the result is cast to the handler type.
                    handler = (ly.img.android.pesdk.backend.model.b) handlerClass.newInstance();
                } catch (InstantiationException ex) {
                    // The failure is only printed. No exception leaves this method, and handler
                    // stays null.
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    // Handled the same way as the InstantiationException above.
                    ex.printStackTrace();
                }

                // Registration happens before caching. addState gives the handler the StateHandler
                // and the flags array and puts it in each matching dispatcher list. Each
                // dispatcher's own lock is taken here while the object-wide lock is already held.
                this.registerDispatchers(handler);
                // Cached under the handler class, so any other event class that resolves to it
                // later gets this same instance.
                this.handlersByClass.put(handlerClass, handler);
            }
            // The handler is cached under both the handler class and the event class, so the
            // fast path above finds it for later events of this class.
            this.handlersByClass.put(event.getClass(), handler);
            // Released only after both cache entries are written, so a thread that next enters the
            // slow path finds the handler under both keys.
            this.lock.unlock();
        }

        // Called outside the object-wide lock, so other threads can look up or create handlers
        // while this event is processed.
        handler.a(event);
    }

    /**
     * Forwards an event to an existing handler through its n method. The handler class comes from
     * a second registry, ly.img.android.a.a.a. Unlike a(Object), this method never creates a
     * handler: if a(Object) has not built and cached an instance under the class found, the event
     * is ignored. It caches nothing, so the superclass walk runs on every call.
     */
    @Override
    public void b(Object event) {
        Class eventClass = event.getClass();
        // Looked up in ly.img.android.a.a.a instead of EventHandlerRegistry.handlerClasses. The
        // result matters only if a(Object) has already cached an instance under that same class.
        Class handlerClass = ly.img.android.a.a.a.get(eventClass);
        // Same upward walk as in a(Object): each pass moves to the superclass, and Object is the
        // last class looked up.
        while (handlerClass == null) {
            eventClass = eventClass.getSuperclass();
            handlerClass = ly.img.android.a.a.a.get(eventClass);
            if (eventClass == null || eventClass == Object.class) {
                break;
            }
        }

        // The lock covers only the map read, matching the writes in a(Object). The handler call
        // below runs without it.
        this.lock.lock();
        // If the walk found nothing, handlerClass is null. handlersByClass is a HashMap, and both
        // puts in a(Object) use a non-null class as key, so this lookup returns null and no
        // handler is called.
        ly.img.android.pesdk.backend.model.b handler = this.handlersByClass.get(handlerClass);
        this.lock.unlock();
        // Nothing is created or logged when the handler is missing; the event is simply not
        // delivered.
        if (handler != null) {
            handler.n(event);
        }

    }

    /**
     * Marks an event index as changed and flushes its two dispatchers. The index must be between 0
     * and 184, the range of values in eventIndex; any other value throws
     * ArrayIndexOutOfBoundsException at the flag write, before any dispatcher runs. With no
     * registered handlers the call still sets the flag and posts an empty deferred pass.
     */
    @Override
    public void a(int index) {
        // Set before either flush, so handlers called by the immediate dispatcher already see the
        // flag as true in the shared array.
        this.dirtyFlags[index] = true;
        // Both slots are read before either flush runs. The arrays themselves do not change after
        // construction.
        PESDKEvents.StateDispatcher immediate = this.immediateDispatchers[index];
        PESDKEvents.StateDispatcher deferred = this.deferredDispatchers[index];
        // The StateHandler constructor fills every slot from 0 to 184, so these null checks only
        // matter for a table that was not built that way. The immediate flush calls every
        // registered handler before the deferred one is scheduled.
        if (immediate != null) {
            immediate.flush();
        }

        // A task is posted only if none is already pending for this index. Five calls to a(i)
        // before the task runs still give one deferred pass over the handlers.
        if (deferred != null) {
            deferred.flush();
        }

    }

    /**
     * Returns the first index of the event block owned by the given state class, or -1 if the
     * class matches none of the listed ones. Each test uses isAssignableFrom, so a subclass of a
     * listed class gets its parent's start index, and the first test that matches decides. The
     * chain covers every state class whose name begins the event names in the constructor.
     */
    @Override
    public int a(Class stateClass) {
        // Worked example: for FilterSettings.class, if none of the six classes tested before it is
        // a supertype, the result is 64. That is the index of FilterSettings_STATE_REVERTED, and
        // its other two events follow at 65 and 66. A class unrelated to all of them falls through
        // every test and gets -1. The tests are not in index order, so an edit must keep each
        // number matched to its block in the constructor, not to its position here.
        return AssetConfig.class.isAssignableFrom(stateClass)?0: ColorAdjustmentSettings.class.isAssignableFrom(stateClass)?22: PhotofixSettings.class.isAssignableFrom(stateClass)?107: UiConfigTheme.class.isAssignableFrom(stateClass)?166: TransformSettings.class.isAssignableFrom(stateClass)?137: OverlaySettings.class.isAssignableFrom(stateClass)?101: FilterSettings.class.isAssignableFrom(stateClass)?64: UiState.class.isAssignableFrom(stateClass)?168: EditorShowState.class.isAssignableFrom(stateClass)?49: EditorSaveSettings.class.isAssignableFrom(stateClass)?45: UiConfigOverlay.class.isAssignableFrom(stateClass)?159: LayerListSettings.class.isAssignableFrom(stateClass)?92: ProgressState.class.isAssignableFrom(stateClass)?108: UiConfigSticker.class.isAssignableFrom(stateClass)?161: HistoryState.class.isAssignableFrom(stateClass)?76: UiConfigFilter.class.isAssignableFrom(stateClass)?151: UiConfigFocus.class.isAssignableFrom(stateClass)?153: FrameSettings.class.isAssignableFrom(stateClass)?72: UiConfigText.class.isAssignableFrom(stateClass)?162: ColorPipetteState.class.isAssignableFrom(stateClass)?36: UiConfigAspect.class.isAssignableFrom(stateClass)?147: EditorLoadSettings.class.isAssignableFrom(stateClass)?40: UiConfigFrame.class.isAssignableFrom(stateClass)?155: TextDesignLayerSettings.class.isAssignableFrom(stateClass)?114: UiConfigMainMenu.class.isAssignableFrom(stateClass)?157: UiStateSticker.class.isAssignableFrom(stateClass)?183: UiConfigBrush.class.isAssignableFrom(stateClass)?149: BrushSettings.class.isAssignableFrom(stateClass)?2: FocusSettings.class.isAssignableFrom(stateClass)?67: UiConfigAdjustment.class.isAssignableFrom(stateClass)?145: UiConfigTextDesign.class.isAssignableFrom(stateClass)?164: CameraSettings.class.isAssignableFrom(stateClass)?7: TextLayerSettings.class.isAssignableFrom(stateClass)?127: CameraState.class.isAssignableFrom(stateClass)?11: UiStateMenu.class.isAssignableFrom(stateClass)?170: ImageStickerLayerSettings.class.isAssignableFrom(stateClass)?82: -1;
    }

    /**
     * Adds a newly created handler to every dispatcher whose kind class it is an instance of,
     * using 370 instanceof tests, two per index. They are separate ifs, not an else chain, so one
     * handler can join many indices and both dispatchers of one index. Each test names the same
     * class whose static field the constructor used as the kind for that slot. A null handler
     * fails every test and joins nothing. a(Object) calls this once per handler class, under the
     * object-wide lock.
     */
    protected void registerDispatchers(ly.img.android.pesdk.backend.model.b handler) {
        // Index 0 is AssetConfig_CONFIG_DIRTY. An instance of ly.img.android.a.b joins the
        // immediate list, whose kind is b.a, and an instance of c, tested next, joins the deferred
        // list. Making a handler an instance of these classes is enough to subscribe it; nothing
        // else here needs to change.
        if(handler instanceof ly.img.android.a.b) {
            this.immediateDispatchers[0].addState(handler);
        }

        if(handler instanceof c) {
            this.deferredDispatchers[0].addState(handler);
        }

        // Index 1, the second and last AssetConfig event, tested with d and e, the same classes
        // the constructor uses at index 1.
        if(handler instanceof d) {
            this.immediateDispatchers[1].addState(handler);
        }

        if(handler instanceof e) {
            this.deferredDispatchers[1].addState(handler);
        }

        // BrushSettings, indices 2 to 6. A handler that implements both n and o gets the direct
        // and the posted call for index 2; one that implements only o gets just the posted call.
        if(handler instanceof n) {
            this.immediateDispatchers[2].addState(handler);
        }

        if(handler instanceof o) {
            this.deferredDispatchers[2].addState(handler);
        }

        if(handler instanceof l) {
            this.immediateDispatchers[3].addState(handler);
        }

        if(handler instanceof m) {
            this.deferredDispatchers[3].addState(handler);
        }

        if(handler instanceof f) {
            this.immediateDispatchers[4].addState(handler);
        }

        if(handler instanceof g) {
            this.deferredDispatchers[4].addState(handler);
        }

        if(handler instanceof j) {
            this.immediateDispatchers[5].addState(handler);
        }

        if(handler instanceof k) {
            this.deferredDispatchers[5].addState(handler);
        }

        if(handler instanceof h) {
            this.immediateDispatchers[6].addState(handler);
        }

        if(handler instanceof i) {
            this.deferredDispatchers[6].addState(handler);
        }

        // CameraSettings, indices 7 to 10, using pairs t/u, p/q, r/s and v/w in that order.
        if(handler instanceof t) {
            this.immediateDispatchers[7].addState(handler);
        }

        if(handler instanceof u) {
            this.deferredDispatchers[7].addState(handler);
        }

        if(handler instanceof p) {
            this.immediateDispatchers[8].addState(handler);
        }

        if(handler instanceof q) {
            this.deferredDispatchers[8].addState(handler);
        }

        if(handler instanceof r) {
            this.immediateDispatchers[9].addState(handler);
        }

        if(handler instanceof s) {
            this.deferredDispatchers[9].addState(handler);
        }

        if(handler instanceof v) {
            this.immediateDispatchers[10].addState(handler);
        }

        if(handler instanceof w) {
            this.deferredDispatchers[10].addState(handler);
        }

        // CameraState, indices 11 to 21. The immediate dispatcher for 11 calls ah.a with each
        // handler it holds, so this ah test is what ensures every handler in that list is an
        // instance of ah.
        if(handler instanceof ah) {
            this.immediateDispatchers[11].addState(handler);
        }

        if(handler instanceof ai) {
            this.deferredDispatchers[11].addState(handler);
        }

        if(handler instanceof ab) {
            this.immediateDispatchers[12].addState(handler);
        }

        if(handler instanceof ac) {
            this.deferredDispatchers[12].addState(handler);
        }

        if(handler instanceof z) {
            this.immediateDispatchers[13].addState(handler);
        }

        if(handler instanceof aa) {
            this.deferredDispatchers[13].addState(handler);
        }

        if(handler instanceof ad) {
            this.immediateDispatchers[14].addState(handler);
        }

        if(handler instanceof ae) {
            this.deferredDispatchers[14].addState(handler);
        }

        if(handler instanceof af) {
            this.immediateDispatchers[15].addState(handler);
        }

        if(handler instanceof ag) {
            this.deferredDispatchers[15].addState(handler);
        }

        if(handler instanceof x) {
            this.immediateDispatchers[16].addState(handler);
        }

        if(handler instanceof y) {
            this.deferredDispatchers[16].addState(handler);
        }

        if(handler instanceof an) {
            this.immediateDispatchers[17].addState(handler);
        }

        if(handler instanceof aq) {
            this.deferredDispatchers[17].addState(handler);
        }

        if(handler instanceof ao) {
            this.immediateDispatchers[18].addState(handler);
        }

        if(handler instanceof ap) {
            this.deferredDispatchers[18].addState(handler);
        }

        if(handler instanceof al) {
            this.immediateDispatchers[19].addState(handler);
        }

        if(handler instanceof am) {
            this.deferredDispatchers[19].addState(handler);
        }

        if(handler instanceof aj) {
            this.immediateDispatchers[20].addState(handler);
        }

        if(handler instanceof ak) {
            this.deferredDispatchers[20].addState(handler);
        }

        if(handler instanceof ar) {
            this.immediateDispatchers[21].addState(handler);
        }

        if(handler instanceof as) {
            this.deferredDispatchers[21].addState(handler);
        }

        // ColorAdjustmentSettings, indices 22 to 35. The deferred test at 22 is bq, although the
        // constructor took the kind from bq's a_4 field.
        if(handler instanceof bp) {
            this.immediateDispatchers[22].addState(handler);
        }

        if(handler instanceof bq) {
            this.deferredDispatchers[22].addState(handler);
        }

        if(handler instanceof bh) {
            this.immediateDispatchers[23].addState(handler);
        }

        if(handler instanceof bi) {
            this.deferredDispatchers[23].addState(handler);
        }

        if(handler instanceof br) {
            this.immediateDispatchers[24].addState(handler);
        }

        if(handler instanceof bs) {
            this.deferredDispatchers[24].addState(handler);
        }

        if(handler instanceof bj) {
            this.immediateDispatchers[25].addState(handler);
        }

        if(handler instanceof bk) {
            this.deferredDispatchers[25].addState(handler);
        }

        if(handler instanceof av) {
            this.immediateDispatchers[26].addState(handler);
        }

        if(handler instanceof aw) {
            this.deferredDispatchers[26].addState(handler);
        }

        if(handler instanceof bn) {
            this.immediateDispatchers[27].addState(handler);
        }

        if(handler instanceof bo) {
            this.deferredDispatchers[27].addState(handler);
        }

        if(handler instanceof bf) {
            this.immediateDispatchers[28].addState(handler);
        }

        if(handler instanceof bg) {
            this.deferredDispatchers[28].addState(handler);
        }

        if(handler instanceof az) {
            this.immediateDispatchers[29].addState(handler);
        }

        if(handler instanceof ba) {
            this.deferredDispatchers[29].addState(handler);
        }

        if(handler instanceof bb) {
            this.immediateDispatchers[30].addState(handler);
        }

        if(handler instanceof bc) {
            this.deferredDispatchers[30].addState(handler);
        }

        if(handler instanceof ax) {
            this.immediateDispatchers[31].addState(handler);
        }

        if(handler instanceof ay) {
            this.deferredDispatchers[31].addState(handler);
        }

        if(handler instanceof bl) {
            this.immediateDispatchers[32].addState(handler);
        }

        if(handler instanceof bm) {
            this.deferredDispatchers[32].addState(handler);
        }

        if(handler instanceof at) {
            this.immediateDispatchers[33].addState(handler);
        }

        if(handler instanceof au) {
            this.deferredDispatchers[33].addState(handler);
        }

        if(handler instanceof bt) {
            this.immediateDispatchers[34].addState(handler);
        }

        if(handler instanceof bu) {
            this.deferredDispatchers[34].addState(handler);
        }

        if(handler instanceof bd) {
            this.immediateDispatchers[35].addState(handler);
        }

        if(handler instanceof be) {
            this.deferredDispatchers[35].addState(handler);
        }

        // ColorPipetteState, indices 36 to 39.
        if(handler instanceof cb) {
            this.immediateDispatchers[36].addState(handler);
        }

        if(handler instanceof cc) {
            this.deferredDispatchers[36].addState(handler);
        }

        if(handler instanceof bx) {
            this.immediateDispatchers[37].addState(handler);
        }

        if(handler instanceof by) {
            this.deferredDispatchers[37].addState(handler);
        }

        if(handler instanceof bv) {
            this.immediateDispatchers[38].addState(handler);
        }

        if(handler instanceof bw) {
            this.deferredDispatchers[38].addState(handler);
        }

        if(handler instanceof bz) {
            this.immediateDispatchers[39].addState(handler);
        }

        if(handler instanceof ca) {
            this.deferredDispatchers[39].addState(handler);
        }

        // EditorLoadSettings, indices 40 to 44. The deferred test at 40 is cm, although its kind
        // came from the a_4 field of cm.
        if(handler instanceof cl) {
            this.immediateDispatchers[40].addState(handler);
        }

        if(handler instanceof cm) {
            this.deferredDispatchers[40].addState(handler);
        }

        if(handler instanceof ch) {
            this.immediateDispatchers[41].addState(handler);
        }

        if(handler instanceof ck) {
            this.deferredDispatchers[41].addState(handler);
        }

        if(handler instanceof ci) {
            this.immediateDispatchers[42].addState(handler);
        }

        if(handler instanceof cj) {
            this.deferredDispatchers[42].addState(handler);
        }

        if(handler instanceof cf) {
            this.immediateDispatchers[43].addState(handler);
        }

        if(handler instanceof cg) {
            this.deferredDispatchers[43].addState(handler);
        }

        if(handler instanceof cd) {
            this.immediateDispatchers[44].addState(handler);
        }

        if(handler instanceof ce) {
            this.deferredDispatchers[44].addState(handler);
        }

        // EditorSaveSettings, indices 45 to 48.
        if(handler instanceof cr) {
            this.immediateDispatchers[45].addState(handler);
        }

        if(handler instanceof cs) {
            this.deferredDispatchers[45].addState(handler);
        }

        if(handler instanceof cp) {
            this.immediateDispatchers[46].addState(handler);
        }

        if(handler instanceof cq) {
            this.deferredDispatchers[46].addState(handler);
        }

        if(handler instanceof cn) {
            this.immediateDispatchers[47].addState(handler);
        }

        if(handler instanceof co) {
            this.deferredDispatchers[47].addState(handler);
        }

        if(handler instanceof ct) {
            this.immediateDispatchers[48].addState(handler);
        }

        if(handler instanceof cu) {
            this.deferredDispatchers[48].addState(handler);
        }

        // EditorShowState, indices 49 to 63, the largest block. A handler that wants both calls
        // for all fifteen events must be an instance of thirty classes, one pair per index.
        if(handler instanceof cx) {
            this.immediateDispatchers[49].addState(handler);
        }

        if(handler instanceof cy) {
            this.deferredDispatchers[49].addState(handler);
        }

        if(handler instanceof db) {
            this.immediateDispatchers[50].addState(handler);
        }

        if(handler instanceof dc) {
            this.deferredDispatchers[50].addState(handler);
        }

        if(handler instanceof cz) {
            this.immediateDispatchers[51].addState(handler);
        }

        if(handler instanceof da) {
            this.deferredDispatchers[51].addState(handler);
        }

        if(handler instanceof dd) {
            this.immediateDispatchers[52].addState(handler);
        }

        if(handler instanceof de) {
            this.deferredDispatchers[52].addState(handler);
        }

        if(handler instanceof cv) {
            this.immediateDispatchers[53].addState(handler);
        }

        if(handler instanceof cw) {
            this.deferredDispatchers[53].addState(handler);
        }

        if(handler instanceof dr) {
            this.immediateDispatchers[54].addState(handler);
        }

        if(handler instanceof ds) {
            this.deferredDispatchers[54].addState(handler);
        }

        if(handler instanceof dn) {
            this.immediateDispatchers[55].addState(handler);
        }

        if(handler instanceof do_) {
            this.deferredDispatchers[55].addState(handler);
        }

        if(handler instanceof dv) {
            this.immediateDispatchers[56].addState(handler);
        }

        if(handler instanceof dw) {
            this.deferredDispatchers[56].addState(handler);
        }

        if(handler instanceof dx) {
            this.immediateDispatchers[57].addState(handler);
        }

        if(handler instanceof dy) {
            this.deferredDispatchers[57].addState(handler);
        }

        if(handler instanceof df) {
            this.immediateDispatchers[58].addState(handler);
        }

        if(handler instanceof dg) {
            this.deferredDispatchers[58].addState(handler);
        }

        if(handler instanceof dl) {
            this.immediateDispatchers[59].addState(handler);
        }

        if(handler instanceof dm) {
            this.deferredDispatchers[59].addState(handler);
        }

        if(handler instanceof dp) {
            this.immediateDispatchers[60].addState(handler);
        }

        if(handler instanceof dq) {
            this.deferredDispatchers[60].addState(handler);
        }

        if(handler instanceof dj) {
            this.immediateDispatchers[61].addState(handler);
        }

        if(handler instanceof dk) {
            this.deferredDispatchers[61].addState(handler);
        }

        if(handler instanceof dh) {
            this.immediateDispatchers[62].addState(handler);
        }

        if(handler instanceof di) {
            this.deferredDispatchers[62].addState(handler);
        }

        if(handler instanceof dt) {
            this.immediateDispatchers[63].addState(handler);
        }

        if(handler instanceof du) {
            this.deferredDispatchers[63].addState(handler);
        }

        // FilterSettings, indices 64 to 66.
        if(handler instanceof ed) {
            this.immediateDispatchers[64].addState(handler);
        }

        if(handler instanceof ee) {
            this.deferredDispatchers[64].addState(handler);
        }

        if(handler instanceof dz) {
            this.immediateDispatchers[65].addState(handler);
        }

        if(handler instanceof ea) {
            this.deferredDispatchers[65].addState(handler);
        }

        if(handler instanceof eb) {
            this.immediateDispatchers[66].addState(handler);
        }

        if(handler instanceof ec) {
            this.deferredDispatchers[66].addState(handler);
        }

        // FocusSettings, indices 67 to 71.
        if(handler instanceof en) {
            this.immediateDispatchers[67].addState(handler);
        }

        if(handler instanceof eo) {
            this.deferredDispatchers[67].addState(handler);
        }

        if(handler instanceof ej) {
            this.immediateDispatchers[68].addState(handler);
        }

        if(handler instanceof ek) {
            this.deferredDispatchers[68].addState(handler);
        }

        if(handler instanceof el) {
            this.immediateDispatchers[69].addState(handler);
        }

        if(handler instanceof em) {
            this.deferredDispatchers[69].addState(handler);
        }

        if(handler instanceof ef) {
            this.immediateDispatchers[70].addState(handler);
        }

        if(handler instanceof eg) {
            this.deferredDispatchers[70].addState(handler);
        }

        if(handler instanceof eh) {
            this.immediateDispatchers[71].addState(handler);
        }

        if(handler instanceof ei) {
            this.deferredDispatchers[71].addState(handler);
        }

        // FrameSettings, indices 72 to 75.
        if(handler instanceof ev) {
            this.immediateDispatchers[72].addState(handler);
        }

        if(handler instanceof ew) {
            this.deferredDispatchers[72].addState(handler);
        }

        if(handler instanceof ep) {
            this.immediateDispatchers[73].addState(handler);
        }

        if(handler instanceof eq) {
            this.deferredDispatchers[73].addState(handler);
        }

        if(handler instanceof et) {
            this.immediateDispatchers[74].addState(handler);
        }

        if(handler instanceof eu) {
            this.deferredDispatchers[74].addState(handler);
        }

        if(handler instanceof er) {
            this.immediateDispatchers[75].addState(handler);
        }

        if(handler instanceof es) {
            this.deferredDispatchers[75].addState(handler);
        }

        // HistoryState, indices 76 to 81.
        if(handler instanceof fh) {
            this.immediateDispatchers[76].addState(handler);
        }

        if(handler instanceof fi) {
            this.deferredDispatchers[76].addState(handler);
        }

        if(handler instanceof fd) {
            this.immediateDispatchers[77].addState(handler);
        }

        if(handler instanceof fe) {
            this.deferredDispatchers[77].addState(handler);
        }

        if(handler instanceof fb) {
            this.immediateDispatchers[78].addState(handler);
        }

        if(handler instanceof fc) {
            this.deferredDispatchers[78].addState(handler);
        }

        if(handler instanceof ex) {
            this.immediateDispatchers[79].addState(handler);
        }

        if(handler instanceof ey) {
            this.deferredDispatchers[79].addState(handler);
        }

        if(handler instanceof ez) {
            this.immediateDispatchers[80].addState(handler);
        }

        if(handler instanceof fa) {
            this.deferredDispatchers[80].addState(handler);
        }

        if(handler instanceof ff) {
            this.immediateDispatchers[81].addState(handler);
        }

        if(handler instanceof fg) {
            this.deferredDispatchers[81].addState(handler);
        }

        // ImageStickerLayerSettings, indices 82 to 91.
        if(handler instanceof fz) {
            this.immediateDispatchers[82].addState(handler);
        }

        if(handler instanceof ga) {
            this.deferredDispatchers[82].addState(handler);
        }

        if(handler instanceof fl) {
            this.immediateDispatchers[83].addState(handler);
        }

        if(handler instanceof fm) {
            this.deferredDispatchers[83].addState(handler);
        }

        if(handler instanceof fx) {
            this.immediateDispatchers[84].addState(handler);
        }

        if(handler instanceof fy) {
            this.deferredDispatchers[84].addState(handler);
        }

        if(handler instanceof fn) {
            this.immediateDispatchers[85].addState(handler);
        }

        if(handler instanceof fo) {
            this.deferredDispatchers[85].addState(handler);
        }

        if(handler instanceof ft) {
            this.immediateDispatchers[86].addState(handler);
        }

        if(handler instanceof fu) {
            this.deferredDispatchers[86].addState(handler);
        }

        if(handler instanceof gb) {
            this.immediateDispatchers[87].addState(handler);
        }

        if(handler instanceof gc) {
            this.deferredDispatchers[87].addState(handler);
        }

        if(handler instanceof fj) {
            this.immediateDispatchers[88].addState(handler);
        }

        if(handler instanceof fk) {
            this.deferredDispatchers[88].addState(handler);
        }

        if(handler instanceof fr) {
            this.immediateDispatchers[89].addState(handler);
        }

        if(handler instanceof fs) {
            this.deferredDispatchers[89].addState(handler);
        }

        if(handler instanceof fp) {
            this.immediateDispatchers[90].addState(handler);
        }

        if(handler instanceof fq) {
            this.deferredDispatchers[90].addState(handler);
        }

        if(handler instanceof fv) {
            this.immediateDispatchers[91].addState(handler);
        }

        if(handler instanceof fw) {
            this.deferredDispatchers[91].addState(handler);
        }

        // LayerListSettings, indices 92 to 100.
        if(handler instanceof gt) {
            this.immediateDispatchers[92].addState(handler);
        }

        if(handler instanceof gu) {
            this.deferredDispatchers[92].addState(handler);
        }

        if(handler instanceof gf) {
            this.immediateDispatchers[93].addState(handler);
        }

        if(handler instanceof gg) {
            this.deferredDispatchers[93].addState(handler);
        }

        if(handler instanceof gl) {
            this.immediateDispatchers[94].addState(handler);
        }

        if(handler instanceof gm) {
            this.deferredDispatchers[94].addState(handler);
        }

        if(handler instanceof gp) {
            this.immediateDispatchers[95].addState(handler);
        }

        if(handler instanceof gq) {
            this.deferredDispatchers[95].addState(handler);
        }

        if(handler instanceof gd) {
            this.immediateDispatchers[96].addState(handler);
        }

        if(handler instanceof ge) {
            this.deferredDispatchers[96].addState(handler);
        }

        if(handler instanceof gr) {
            this.immediateDispatchers[97].addState(handler);
        }

        if(handler instanceof gs) {
            this.deferredDispatchers[97].addState(handler);
        }

        if(handler instanceof gh) {
            this.immediateDispatchers[98].addState(handler);
        }

        if(handler instanceof gi) {
            this.deferredDispatchers[98].addState(handler);
        }

        if(handler instanceof gj) {
            this.immediateDispatchers[99].addState(handler);
        }

        if(handler instanceof gk) {
            this.deferredDispatchers[99].addState(handler);
        }

        if(handler instanceof gn) {
            this.immediateDispatchers[100].addState(handler);
        }

        if(handler instanceof go) {
            this.deferredDispatchers[100].addState(handler);
        }

        // OverlaySettings, indices 101 to 106.
        if(handler instanceof hf) {
            this.immediateDispatchers[101].addState(handler);
        }

        if(handler instanceof hg) {
            this.deferredDispatchers[101].addState(handler);
        }

        if(handler instanceof gv) {
            this.immediateDispatchers[102].addState(handler);
        }

        if(handler instanceof gw) {
            this.deferredDispatchers[102].addState(handler);
        }

        if(handler instanceof gx) {
            this.immediateDispatchers[103].addState(handler);
        }

        if(handler instanceof gy) {
            this.deferredDispatchers[103].addState(handler);
        }

        if(handler instanceof gz) {
            this.immediateDispatchers[104].addState(handler);
        }

        if(handler instanceof ha) {
            this.deferredDispatchers[104].addState(handler);
        }

        if(handler instanceof hd) {
            this.immediateDispatchers[105].addState(handler);
        }

        if(handler instanceof he) {
            this.deferredDispatchers[105].addState(handler);
        }

        if(handler instanceof hb) {
            this.immediateDispatchers[106].addState(handler);
        }

        if(handler instanceof hc) {
            this.deferredDispatchers[106].addState(handler);
        }

        // PhotofixSettings, its single index 107.
        if(handler instanceof hh) {
            this.immediateDispatchers[107].addState(handler);
        }

        if(handler instanceof hi) {
            this.deferredDispatchers[107].addState(handler);
        }

        // ProgressState, indices 108 to 113.
        if(handler instanceof hp) {
            this.immediateDispatchers[108].addState(handler);
        }

        if(handler instanceof hq) {
            this.deferredDispatchers[108].addState(handler);
        }

        if(handler instanceof hr) {
            this.immediateDispatchers[109].addState(handler);
        }

        if(handler instanceof hs) {
            this.deferredDispatchers[109].addState(handler);
        }

        if(handler instanceof hn) {
            this.immediateDispatchers[110].addState(handler);
        }

        if(handler instanceof ho) {
            this.deferredDispatchers[110].addState(handler);
        }

        if(handler instanceof hj) {
            this.immediateDispatchers[111].addState(handler);
        }

        if(handler instanceof hk) {
            this.deferredDispatchers[111].addState(handler);
        }

        if(handler instanceof hl) {
            this.immediateDispatchers[112].addState(handler);
        }

        if(handler instanceof hm) {
            this.deferredDispatchers[112].addState(handler);
        }

        if(handler instanceof ht) {
            this.immediateDispatchers[113].addState(handler);
        }

        if(handler instanceof hu) {
            this.deferredDispatchers[113].addState(handler);
        }

        // TextDesignLayerSettings, indices 114 to 126. The tests check the handler's runtime type,
        // so a handler class that extends another gets all of its parent's subscriptions here as
        // well.
        if(handler instanceof ir) {
            this.immediateDispatchers[114].addState(handler);
        }

        if(handler instanceof is) {
            this.deferredDispatchers[114].addState(handler);
        }

        if(handler instanceof hz) {
            this.immediateDispatchers[115].addState(handler);
        }

        if(handler instanceof ia) {
            this.deferredDispatchers[115].addState(handler);
        }

        if(handler instanceof it) {
            this.immediateDispatchers[116].addState(handler);
        }

        if(handler instanceof iu) {
            this.deferredDispatchers[116].addState(handler);
        }

        if(handler instanceof ip) {
            this.immediateDispatchers[117].addState(handler);
        }

        if(handler instanceof iq) {
            this.deferredDispatchers[117].addState(handler);
        }

        if(handler instanceof hv) {
            this.immediateDispatchers[118].addState(handler);
        }

        if(handler instanceof hy) {
            this.deferredDispatchers[118].addState(handler);
        }

        if(handler instanceof ih) {
            this.immediateDispatchers[119].addState(handler);
        }

        if(handler instanceof ii) {
            this.deferredDispatchers[119].addState(handler);
        }

        if(handler instanceof ij) {
            this.immediateDispatchers[120].addState(handler);
        }

        if(handler instanceof ik) {
            this.deferredDispatchers[120].addState(handler);
        }

        if(handler instanceof in) {
            this.immediateDispatchers[121].addState(handler);
        }

        if(handler instanceof io_2) {
            this.deferredDispatchers[121].addState(handler);
        }

        if(handler instanceof ib) {
            this.immediateDispatchers[122].addState(handler);
        }

        if(handler instanceof ic) {
            this.deferredDispatchers[122].addState(handler);
        }

        if(handler instanceof hw) {
            this.immediateDispatchers[123].addState(handler);
        }

        if(handler instanceof hx) {
            this.deferredDispatchers[123].addState(handler);
        }

        if(handler instanceof if_) {
            this.immediateDispatchers[124].addState(handler);
        }

        if(handler instanceof ig) {
            this.deferredDispatchers[124].addState(handler);
        }

        if(handler instanceof id) {
            this.immediateDispatchers[125].addState(handler);
        }

        if(handler instanceof ie) {
            this.deferredDispatchers[125].addState(handler);
        }

        if(handler instanceof il) {
            this.immediateDispatchers[126].addState(handler);
        }

        if(handler instanceof im) {
            this.deferredDispatchers[126].addState(handler);
        }

        // TextLayerSettings, indices 127 to 136.
        if(handler instanceof jl) {
            this.immediateDispatchers[127].addState(handler);
        }

        if(handler instanceof jm) {
            this.deferredDispatchers[127].addState(handler);
        }

        if(handler instanceof iz) {
            this.immediateDispatchers[128].addState(handler);
        }

        if(handler instanceof ja) {
            this.deferredDispatchers[128].addState(handler);
        }

        if(handler instanceof jj) {
            this.immediateDispatchers[129].addState(handler);
        }

        if(handler instanceof jk) {
            this.deferredDispatchers[129].addState(handler);
        }

        if(handler instanceof jn) {
            this.immediateDispatchers[130].addState(handler);
        }

        if(handler instanceof jo) {
            this.deferredDispatchers[130].addState(handler);
        }

        if(handler instanceof jb) {
            this.immediateDispatchers[131].addState(handler);
        }

        if(handler instanceof jc) {
            this.deferredDispatchers[131].addState(handler);
        }

        if(handler instanceof ix) {
            this.immediateDispatchers[132].addState(handler);
        }

        if(handler instanceof iy) {
            this.deferredDispatchers[132].addState(handler);
        }

        if(handler instanceof jf) {
            this.immediateDispatchers[133].addState(handler);
        }

        if(handler instanceof jg) {
            this.deferredDispatchers[133].addState(handler);
        }

        if(handler instanceof jd) {
            this.immediateDispatchers[134].addState(handler);
        }

        if(handler instanceof je) {
            this.deferredDispatchers[134].addState(handler);
        }

        if(handler instanceof jh) {
            this.immediateDispatchers[135].addState(handler);
        }

        if(handler instanceof ji) {
            this.deferredDispatchers[135].addState(handler);
        }

        if(handler instanceof iv) {
            this.immediateDispatchers[136].addState(handler);
        }

        if(handler instanceof iw) {
            this.deferredDispatchers[136].addState(handler);
        }

        // TransformSettings, indices 137 to 144. The immediate test for 138 is jp_2, matching the
        // constructor.
        if(handler instanceof kd) {
            this.immediateDispatchers[137].addState(handler);
        }

        if(handler instanceof ke) {
            this.deferredDispatchers[137].addState(handler);
        }

        if(handler instanceof jp_2) {
            this.immediateDispatchers[138].addState(handler);
        }

        if(handler instanceof jq) {
            this.deferredDispatchers[138].addState(handler);
        }

        if(handler instanceof jr) {
            this.immediateDispatchers[139].addState(handler);
        }

        if(handler instanceof js) {
            this.deferredDispatchers[139].addState(handler);
        }

        if(handler instanceof kb) {
            this.immediateDispatchers[140].addState(handler);
        }

        if(handler instanceof kc) {
            this.deferredDispatchers[140].addState(handler);
        }

        if(handler instanceof jx) {
            this.immediateDispatchers[141].addState(handler);
        }

        if(handler instanceof jy) {
            this.deferredDispatchers[141].addState(handler);
        }

        if(handler instanceof jz) {
            this.immediateDispatchers[142].addState(handler);
        }

        if(handler instanceof ka) {
            this.deferredDispatchers[142].addState(handler);
        }

        if(handler instanceof jv) {
            this.immediateDispatchers[143].addState(handler);
        }

        if(handler instanceof jw) {
            this.deferredDispatchers[143].addState(handler);
        }

        if(handler instanceof jt) {
            this.immediateDispatchers[144].addState(handler);
        }

        if(handler instanceof ju) {
            this.deferredDispatchers[144].addState(handler);
        }

        // The UiConfig classes start here at 145 and end at 167, two indices each, except the
        // single UiConfigSticker index at 161.
        if(handler instanceof kf) {
            this.immediateDispatchers[145].addState(handler);
        }

        if(handler instanceof kg) {
            this.deferredDispatchers[145].addState(handler);
        }

        if(handler instanceof kh) {
            this.immediateDispatchers[146].addState(handler);
        }

        if(handler instanceof ki) {
            this.deferredDispatchers[146].addState(handler);
        }

        // UiConfigAspect, indices 147 and 148.
        if(handler instanceof kj) {
            this.immediateDispatchers[147].addState(handler);
        }

        if(handler instanceof kk) {
            this.deferredDispatchers[147].addState(handler);
        }

        if(handler instanceof kl) {
            this.immediateDispatchers[148].addState(handler);
        }

        if(handler instanceof km) {
            this.deferredDispatchers[148].addState(handler);
        }

        // UiConfigBrush, indices 149 and 150.
        if(handler instanceof kn) {
            this.immediateDispatchers[149].addState(handler);
        }

        if(handler instanceof ko) {
            this.deferredDispatchers[149].addState(handler);
        }

        if(handler instanceof kp) {
            this.immediateDispatchers[150].addState(handler);
        }

        if(handler instanceof kq) {
            this.deferredDispatchers[150].addState(handler);
        }

        // UiConfigFilter, indices 151 and 152.
        if(handler instanceof kr) {
            this.immediateDispatchers[151].addState(handler);
        }

        if(handler instanceof ks) {
            this.deferredDispatchers[151].addState(handler);
        }

        if(handler instanceof kt) {
            this.immediateDispatchers[152].addState(handler);
        }

        if(handler instanceof ku) {
            this.deferredDispatchers[152].addState(handler);
        }

        // UiConfigFocus, indices 153 and 154.
        if(handler instanceof kv) {
            this.immediateDispatchers[153].addState(handler);
        }

        if(handler instanceof kw) {
            this.deferredDispatchers[153].addState(handler);
        }

        if(handler instanceof kx) {
            this.immediateDispatchers[154].addState(handler);
        }

        if(handler instanceof ky) {
            this.deferredDispatchers[154].addState(handler);
        }

        // UiConfigFrame, indices 155 and 156.
        if(handler instanceof kz) {
            this.immediateDispatchers[155].addState(handler);
        }

        if(handler instanceof la) {
            this.deferredDispatchers[155].addState(handler);
        }

        if(handler instanceof lb) {
            this.immediateDispatchers[156].addState(handler);
        }

        if(handler instanceof lc) {
            this.deferredDispatchers[156].addState(handler);
        }

        // UiConfigMainMenu, indices 157 and 158.
        if(handler instanceof ld) {
            this.immediateDispatchers[157].addState(handler);
        }

        if(handler instanceof le) {
            this.deferredDispatchers[157].addState(handler);
        }

        if(handler instanceof lf) {
            this.immediateDispatchers[158].addState(handler);
        }

        if(handler instanceof lg) {
            this.deferredDispatchers[158].addState(handler);
        }

        // UiConfigOverlay, indices 159 and 160.
        if(handler instanceof lh) {
            this.immediateDispatchers[159].addState(handler);
        }

        if(handler instanceof li) {
            this.deferredDispatchers[159].addState(handler);
        }

        if(handler instanceof lj) {
            this.immediateDispatchers[160].addState(handler);
        }

        if(handler instanceof lk) {
            this.deferredDispatchers[160].addState(handler);
        }

        // UiConfigSticker, index 161 only.
        if(handler instanceof ll) {
            this.immediateDispatchers[161].addState(handler);
        }

        if(handler instanceof lm) {
            this.deferredDispatchers[161].addState(handler);
        }

        // UiConfigText, indices 162 and 163.
        if(handler instanceof lr) {
            this.immediateDispatchers[162].addState(handler);
        }

        if(handler instanceof ls) {
            this.deferredDispatchers[162].addState(handler);
        }

        if(handler instanceof lt) {
            this.immediateDispatchers[163].addState(handler);
        }

        if(handler instanceof lu) {
            this.deferredDispatchers[163].addState(handler);
        }

        // UiConfigTextDesign, indices 164 and 165.
        if(handler instanceof ln) {
            this.immediateDispatchers[164].addState(handler);
        }

        if(handler instanceof lo) {
            this.deferredDispatchers[164].addState(handler);
        }

        if(handler instanceof lp) {
            this.immediateDispatchers[165].addState(handler);
        }

        if(handler instanceof lq) {
            this.deferredDispatchers[165].addState(handler);
        }

        // UiConfigTheme, indices 166 and 167.
        if(handler instanceof lv) {
            this.immediateDispatchers[166].addState(handler);
        }

        if(handler instanceof lw) {
            this.deferredDispatchers[166].addState(handler);
        }

        if(handler instanceof lx) {
            this.immediateDispatchers[167].addState(handler);
        }

        if(handler instanceof ly_2) {
            this.deferredDispatchers[167].addState(handler);
        }

        // UiState, indices 168 and 169.
        if(handler instanceof nf) {
            this.immediateDispatchers[168].addState(handler);
        }

        if(handler instanceof ng) {
            this.deferredDispatchers[168].addState(handler);
        }

        if(handler instanceof nd) {
            this.immediateDispatchers[169].addState(handler);
        }

        if(handler instanceof ne) {
            this.deferredDispatchers[169].addState(handler);
        }

        // UiStateMenu, indices 170 to 182.
        if(handler instanceof lz) {
            this.immediateDispatchers[170].addState(handler);
        }

        if(handler instanceof ma) {
            this.deferredDispatchers[170].addState(handler);
        }

        if(handler instanceof md) {
            this.immediateDispatchers[171].addState(handler);
        }

        if(handler instanceof me_2) {
            this.deferredDispatchers[171].addState(handler);
        }

        if(handler instanceof mx) {
            this.immediateDispatchers[172].addState(handler);
        }

        if(handler instanceof my) {
            this.deferredDispatchers[172].addState(handler);
        }

        if(handler instanceof mj) {
            this.immediateDispatchers[173].addState(handler);
        }

        if(handler instanceof mk) {
            this.deferredDispatchers[173].addState(handler);
        }

        if(handler instanceof ml) {
            this.immediateDispatchers[174].addState(handler);
        }

        if(handler instanceof mm) {
            this.deferredDispatchers[174].addState(handler);
        }

        if(handler instanceof mp) {
            this.immediateDispatchers[175].addState(handler);
        }

        if(handler instanceof mq) {
            this.deferredDispatchers[175].addState(handler);
        }

        if(handler instanceof mn) {
            this.immediateDispatchers[176].addState(handler);
        }

        if(handler instanceof mo) {
            this.deferredDispatchers[176].addState(handler);
        }

        if(handler instanceof mb) {
            this.immediateDispatchers[177].addState(handler);
        }

        if(handler instanceof mc) {
            this.deferredDispatchers[177].addState(handler);
        }

        if(handler instanceof mf) {
            this.immediateDispatchers[178].addState(handler);
        }

        if(handler instanceof mg) {
            this.deferredDispatchers[178].addState(handler);
        }

        if(handler instanceof mh) {
            this.immediateDispatchers[179].addState(handler);
        }

        if(handler instanceof mi) {
            this.deferredDispatchers[179].addState(handler);
        }

        if(handler instanceof mt) {
            this.immediateDispatchers[180].addState(handler);
        }

        if(handler instanceof mu) {
            this.deferredDispatchers[180].addState(handler);
        }

        if(handler instanceof mr) {
            this.immediateDispatchers[181].addState(handler);
        }

        if(handler instanceof ms) {
            this.deferredDispatchers[181].addState(handler);
        }

        if(handler instanceof mv) {
            this.immediateDispatchers[182].addState(handler);
        }

        if(handler instanceof mw) {
            this.deferredDispatchers[182].addState(handler);
        }

        // UiStateSticker, indices 183 and 184.
        if(handler instanceof mz) {
            this.immediateDispatchers[183].addState(handler);
        }

        if(handler instanceof na) {
            this.deferredDispatchers[183].addState(handler);
        }

        // Last pair, index 184. An event added at 185 needs its two tests here as well as its
        // constructor entry and the larger array sizes.
        if(handler instanceof nb) {
            this.immediateDispatchers[184].addState(handler);
        }

        if(handler instanceof nc) {
            this.deferredDispatchers[184].addState(handler);
        }

    }

    /**
     * Creates 21 objects, each given the state manager, and keeps none of them, so any lasting
     * effect has to come from their own constructors. The constructors run in the order written.
     */
    @Override
    public void a(ly.img.android.pesdk.backend.model.state.manager.d stateManager) {
        new ly.img.android.pesdk.ui.overlay.a_2(stateManager);
        new ly.img.android.pesdk.a.a.a.br(stateManager);
        new ly.img.android.pesdk.ui.a_2(stateManager);
        new ly.img.android.pesdk.ui.text.a_2(stateManager);
        new ly.img.android.pesdk.ui.brush.a_2(stateManager);
        new ly.img.android.pesdk.ui.sticker.a_2(stateManager);
        new ly.img.android.pesdk.ui.filter.a_2(stateManager);
        new ly.img.android.pesdk.a.e.a.a(stateManager);
        new ly.img.android.pesdk.ui.transform.a_2(stateManager);
        new ly.img.android.pesdk.backend.text_design.a_2(stateManager);
        new ly.img.android.pesdk.ui.focus.a_2(stateManager);
        new ly.img.android.pesdk.a.c.a.a(stateManager);
        new ly.img.android.pesdk.ui.text_design.a_2(stateManager);
        new ly.img.android.pesdk.a.d.a.a(stateManager);
        new ly.img.android.pesdk.a.e.b.a(stateManager);
        new ly.img.android.pesdk.ui.adjustment.a_2(stateManager);
        new ly.img.android.pesdk.a.b.b.a(stateManager);
        new ly.img.android.pesdk.ui.all.a_2(stateManager);
        new ly.img.android.pesdk.backend.overlay.a_2(stateManager);
        new ly.img.android.pesdk.a.b.a.a(stateManager);
        new ly.img.android.pesdk.ui.frame.a_2(stateManager);
    }

    // Coalesces repeated flush requests into a single posted task.
    protected static final class ScheduledStateDispatcher extends PESDKEvents.StateDispatcher {
        /**
         * True from the first flush until the posted task starts to run. It is volatile because
         * run writes it outside the synchronized flush, and the next flush call must see that
         * write.
         */
        protected volatile boolean scheduled = false;
        /**
         * One task object per dispatcher, reused for every post. Its run passes each handler in
         * the inherited pendingStates list to the kind object, the same work StateDispatcher.flush
         * does.
         */
        ly.img.android.pesdk.utils.q.b flushTask = new ly.img.android.pesdk.utils.q.b() {
            @Override
            public void run() {
                // Cleared before the handlers run, so a flush that arrives during this pass posts
                // a new task. At worst that gives one extra pass; it never leaves a flush without
                // a pass after it.
                ScheduledStateDispatcher.this.scheduled = false;
                // This is the dispatcher's own inherited lock, the same one addState uses. A
                // handler added from another thread waits until the pass ends instead of changing
                // the list while it is being iterated.
                ScheduledStateDispatcher.this.lock.lock();
                for (ly.img.android.pesdk.backend.model.b state : ScheduledStateDispatcher.this.pendingStates) {
                    // Same call as in StateDispatcher.flush, only later: each registered handler
                    // is passed to the deferred kind object.
                    ScheduledStateDispatcher.this.stateKind.a(state);
                }
                ScheduledStateDispatcher.this.lock.unlock();
            }
        };

        /**
         * Passes all arguments to StateDispatcher. This subclass adds only the scheduled flag and
         * the task.
         */
        public ScheduledStateDispatcher(StateHandler stateHandler, boolean[] dirtyFlags, String eventName, ly.img.android.pesdk.backend.model.a_2 stateKind) {
            super(stateHandler, dirtyFlags, eventName, stateKind);
        }

        /**
         * Replaces the immediate flush: it posts flushTask instead of calling handlers.
         * synchronized on this dispatcher makes the check and set of scheduled a single step, so
         * two threads flushing at once post only one task.
         */
        @Override
        public synchronized void flush() {
            // Example: three a(i) calls before the task runs find scheduled false, true and true,
            // so only the first one posts.
            if(!this.scheduled) {
                this.scheduled = true;
                // Hands the task to ly.img.android.pesdk.utils.q.b, which decides when and on
                // which thread it runs. Until it runs, scheduled stays true and further flushes do
                // nothing.
                ly.img.android.pesdk.utils.q.b(this.flushTask);
            }
        }
    }

    /**
     * Holds the handlers registered for one event index together with one kind object; on flush it
     * passes each handler to the kind's a method. The base class does this on the calling thread,
     * and ScheduledStateDispatcher replaces flush with a posted task.
     */
    protected static class StateDispatcher {
        /**
         * Per-dispatcher lock. It is final, so subclasses and the posted task always lock the same
         * object, and it keeps adds from interleaving with a pass over pendingStates.
         */
        protected final Lock lock = new ReentrantLock();
        /**
         * Given to each handler in addState; flush does not use it.
         */
        protected StateHandler stateHandler;
        /**
         * The static field of the kind class named in the constructor entry. flush calls its a
         * method once per handler.
         */
        protected ly.img.android.pesdk.backend.model.a_2 stateKind;
        /**
         * The event name from the constructor, the same string that is a key in eventIndex.
         */
        protected String eventName;
        /**
         * The same array object as PESDKEvents.dirtyFlags; handlers receive it through addState.
         */
        protected boolean[] dirtyFlags;
        /**
         * Nothing in this file removes an entry. Once added, a handler stays in this list and is
         * called on every later flush of this dispatcher.
         */
        protected ly.img.android.pesdk.utils.c<ly.img.android.pesdk.backend.model.b> pendingStates;

        /**
         * Stores the shared StateHandler, flags array, event name and kind object, and starts with
         * an empty handler list.
         */
        public StateDispatcher(StateHandler stateHandler, boolean[] dirtyFlags, String event, ly.img.android.pesdk.backend.model.a_2 kind) {
            this.stateHandler = stateHandler;
            this.stateKind = kind;
            this.eventName = event;
            this.dirtyFlags = dirtyFlags;
            // The trailing braces make this an anonymous subclass of ly.img.android.pesdk.utils.c,
            // so the list's runtime class is that subclass rather than c itself.
            this.pendingStates = new ly.img.android.pesdk.utils.c<ly.img.android.pesdk.backend.model.b>() {};
        }

        /**
         * Registers one handler with this dispatcher. The handler first receives the StateHandler
         * and the shared flags array and then joins the list, so a handler that joins several
         * dispatchers gets that first call once for each. There is no duplicate check here, but
         * a(Object) reaches this at most once per dispatcher for a given handler instance.
         */
        @SuppressWarnings("unchecked")
        public void addState(ly.img.android.pesdk.backend.model.b state) {
            // Runs before the lock is taken and before the handler is in the list, so the handler
            // has its StateHandler and flags before any flush can reach it.
            state.a(this.stateHandler, this.dirtyFlags);
            this.lock.lock();
            // Done under the lock so the add cannot interleave with a flush pass over the same
            // list.
            this.pendingStates.a(state);
            this.lock.unlock();
        }

        /**
         * Passes each registered handler, in the order the list yields them, to the kind's a
         * method, on the calling thread and while holding the lock. An empty list does nothing.
         * The lock is reentrant, so a callback that flushes this same dispatcher again on the same
         * thread does not block on it.
         */
        public void flush() {
            this.lock.lock();
            for (ly.img.android.pesdk.backend.model.b state : this.pendingStates) {
                this.stateKind.a(state);
            }
            this.lock.unlock();
        }
    }

}
