/*
 * Routes editor state events to handler objects. The constructor numbers 77 named events from 0 to
 * 76. For each number it builds one dispatcher that runs its handlers on the caller's thread and
 * one that defers its run through w.h. Registering a handler walks its class chain to find a
 * dispatcher class, creates and caches one instance of that class, and attaches the instance to
 * every event whose marker type it implements. Raising an event by number sets that event's entry
 * in a flag array shared by all dispatchers, then fires both dispatchers for the number. Only the
 * constructor taking a StateHandler sets up the arrays, so it must run before a(int) or g are
 * used.
 */
package ly.img.android.pesdk.ui;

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
import ly.img.android.b0.ad;
import ly.img.android.b0.b2;
import ly.img.android.b0.b3;
import ly.img.android.b0.b5;
import ly.img.android.b0.ba;
import ly.img.android.b0.bc;
import ly.img.android.b0.c2;
import ly.img.android.b0.c3;
import ly.img.android.b0.c5;
import ly.img.android.b0.ca;
import ly.img.android.b0.cc;
import ly.img.android.b0.d2;
import ly.img.android.b0.d3;
import ly.img.android.b0.d5;
import ly.img.android.b0.da;
import ly.img.android.b0.dc;
import ly.img.android.b0.e2;
import ly.img.android.b0.e3;
import ly.img.android.b0.e5;
import ly.img.android.b0.ea;
import ly.img.android.b0.ec;
import ly.img.android.b0.f2;
import ly.img.android.b0.f3;
import ly.img.android.b0.f5;
import ly.img.android.b0.f6;
import ly.img.android.b0.fa;
import ly.img.android.b0.fc;
import ly.img.android.b0.fd;
import ly.img.android.b0.g2;
import ly.img.android.b0.g3;
import ly.img.android.b0.g5;
import ly.img.android.b0.g6;
import ly.img.android.b0.ga;
import ly.img.android.b0.gc;
import ly.img.android.b0.gd;
import ly.img.android.b0.h2;
import ly.img.android.b0.h3;
import ly.img.android.b0.h5;
import ly.img.android.b0.h6;
import ly.img.android.b0.hc;
import ly.img.android.b0.hd;
import ly.img.android.b0.i2;
import ly.img.android.b0.i3;
import ly.img.android.b0.i5;
import ly.img.android.b0.i6;
import ly.img.android.b0.ic;
import ly.img.android.b0.id;
import ly.img.android.b0.j2;
import ly.img.android.b0.j3;
import ly.img.android.b0.j5;
import ly.img.android.b0.j6;
import ly.img.android.b0.jc;
import ly.img.android.b0.k2;
import ly.img.android.b0.k3;
import ly.img.android.b0.k5;
import ly.img.android.b0.k6;
import ly.img.android.b0.kc;
import ly.img.android.b0.l2;
import ly.img.android.b0.l3;
import ly.img.android.b0.l6;
import ly.img.android.b0.l7;
import ly.img.android.b0.lc;
import ly.img.android.b0.m2;
import ly.img.android.b0.m3;
import ly.img.android.b0.m6;
import ly.img.android.b0.m7;
import ly.img.android.b0.mc;
import ly.img.android.b0.n2;
import ly.img.android.b0.n3;
import ly.img.android.b0.n6;
import ly.img.android.b0.n7;
import ly.img.android.b0.nc;
import ly.img.android.b0.o2;
import ly.img.android.b0.o3;
import ly.img.android.b0.o6;
import ly.img.android.b0.o7;
import ly.img.android.b0.oc;
import ly.img.android.b0.p2;
import ly.img.android.b0.p3;
import ly.img.android.b0.p6;
import ly.img.android.b0.p7;
import ly.img.android.b0.pc;
import ly.img.android.b0.q2;
import ly.img.android.b0.q3;
import ly.img.android.b0.q6;
import ly.img.android.b0.q7;
import ly.img.android.b0.qc;
import ly.img.android.b0.r2;
import ly.img.android.b0.r3;
import ly.img.android.b0.r6;
import ly.img.android.b0.r7;
import ly.img.android.b0.r9;
import ly.img.android.b0.rc;
import ly.img.android.b0.s2;
import ly.img.android.b0.s3;
import ly.img.android.b0.s6;
import ly.img.android.b0.s7;
import ly.img.android.b0.s9;
import ly.img.android.b0.sc;
import ly.img.android.b0.t2;
import ly.img.android.b0.t3;
import ly.img.android.b0.t6;
import ly.img.android.b0.t7;
import ly.img.android.b0.t9;
import ly.img.android.b0.tc;
import ly.img.android.b0.u2;
import ly.img.android.b0.u3;
import ly.img.android.b0.u6;
import ly.img.android.b0.u7;
import ly.img.android.b0.u9;
import ly.img.android.b0.uc;
import ly.img.android.b0.v1;
import ly.img.android.b0.v2;
import ly.img.android.b0.v3;
import ly.img.android.b0.v6;
import ly.img.android.b0.v7;
import ly.img.android.b0.v9;
import ly.img.android.b0.vc;
import ly.img.android.b0.w1;
import ly.img.android.b0.w2;
import ly.img.android.b0.w3;
import ly.img.android.b0.w6;
import ly.img.android.b0.w7;
import ly.img.android.b0.w9;
import ly.img.android.b0.wc;
import ly.img.android.b0.x1;
import ly.img.android.b0.x2;
import ly.img.android.b0.x3;
import ly.img.android.b0.x9;
import ly.img.android.b0.xb;
import ly.img.android.b0.xc;
import ly.img.android.b0.y1;
import ly.img.android.b0.y2;
import ly.img.android.b0.y3;
import ly.img.android.b0.y9;
import ly.img.android.b0.yb;
import ly.img.android.b0.yc;
import ly.img.android.b0.z1;
import ly.img.android.b0.z2;
import ly.img.android.b0.z3;
import ly.img.android.b0.z4;
import ly.img.android.b0.z9;
import ly.img.android.b0.zb;
import ly.img.android.b0.zc;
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
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public class PESDKEvents implements ly.img.android.pesdk.backend.model.state.manager.a {
  /**
   * Maps each event name to its event number. It is filled in constructor order, so each number
   * equals the index of that event's dispatchers in c and d. f hands out this same map, so changes
   * made through it show up here.
   */
  public HashMap<String, Integer> a_4 = new HashMap<String, Integer>();

  /**
   * Holds one flag per event number. It is shared by reference with every dispatcher and passed to
   * each dispatcher object through y0. a(int) sets an entry to true, and no code in this class
   * sets one back.
   */
  private boolean[] b_3;
  /**
   * Immediate dispatchers, indexed by event number; they run their handlers on the thread that
   * calls a(int).
   */
  private a[] c;
  /**
   * Dispatchers of type b for the same numbers. They pass the run to w.h and merge repeated
   * requests into one pending task.
   */
  private a[] d;
  /**
   * Guards the cache e while c builds and stores a dispatcher instance, and while e reads from it.
   */
  protected Lock f = new ReentrantLock();
  /**
   * Caches one instance per dispatcher class. Two handlers that resolve to the same dispatcher
   * class share one object, which is attached to the events through g only once.
   */
  private HashMap<Class<?>, ly.img.android.e0.b.d.b> e = new HashMap<Class<?>, ly.img.android.e0.b.d.b>();

  /**
   * Leaves the flag and dispatcher arrays null, so a(int) and g can only be used on an instance
   * built with the StateHandler constructor.
   */
  @Keep
  public PESDKEvents() {
  }

  /**
   * Sets the event's flag before firing, so handlers reached during this same call already see it
   * set. Both dispatchers for the number fire: c runs its handlers now, and d only schedules a
   * run. A number outside 0 to 76 throws ArrayIndexOutOfBoundsException on the first line.
   */
  @Override
  public void a(int dirtyFlag) {
    b_3[dirtyFlag] = true;
    a pending = c[dirtyFlag];
    a pendingAsync = d[dirtyFlag];
    if (pending != null) {
      pending.b();
    }
    if (pendingAsync != null) {
      pendingAsync.b();
    }
  }

  /**
   * Builds a ly.img.android.pesdk.ui.a from the handler and returns nothing, so any effect comes
   * from that constructor alone.
   */
  @Override
  public void b(ly.img.android.pesdk.backend.model.state.manager.e_2 handler) {
    // The created instance is not kept here.
    new ly.img.android.pesdk.ui.a(handler);
  }

  /**
   * Registers a handler in three steps. It finds the dispatcher class for the handler's class
   * chain, gets or creates the shared dispatcher instance, then calls add on it with the handler.
   * A handler with no mapped class anywhere up to Object is dropped without error.
   */
  @Override
  public void c(Object handler) {

    // Fast path outside the lock, keyed by the handler's own class. The cache is keyed by
    // dispatcher class, so this hits only when the handler's class is itself a cached dispatcher
    // class; otherwise the locked path below runs.
    ly.img.android.e0.b.d.b dispatcher = this.e.get(handler.getClass());
    if (dispatcher == null) {
      // The lock is held from here to the unlock at the end of this block. This keeps two threads
      // from both creating and caching a dispatcher for the same class.
      f.lock();
      Class<?> searchClass = handler.getClass();
      Class<?> dispatcherClass = ly.img.android.pesdk.ui.l.a.a_4.get(searchClass);
      // Walks up the superclass chain until a mapped class turns up. For example, a handler of
      // class Sub extending Base, with only Base mapped, misses on Sub and then finds Base's entry
      // on the first pass. The loop stops after checking Object, or when the superclass is null.
      while (dispatcherClass == null) {
        searchClass = searchClass.getSuperclass();
        dispatcherClass = ly.img.android.pesdk.ui.l.a.a_4.get(searchClass);
        if (searchClass == null || searchClass == Object.class) {
          break;
        }
      }

      // Nothing is mapped anywhere in the chain. The lock is released before returning, since
      // nothing else on this path releases it.
      if (dispatcherClass == null){
        f.unlock();
        return;
      }

      // A second cache check under the lock, keyed by the dispatcher class. An instance cached
      // earlier for this class is reused instead of a second one being built.
      dispatcher = this.e.get(dispatcherClass);
      if (dispatcher == null) {
      try {
        // Creates the instance reflectively through the no-argument constructor of the mapped
        // class. The cast requires that class to be a ly.img.android.e0.b.d.b.
        dispatcher = (ly.img.android.e0.b.d.b) dispatcherClass.newInstance();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }


      // Wires the new instance into its event lists before it is cached, while the lock is still
      // held.
      g(dispatcher);
      this.e.put(dispatcherClass, dispatcher);
      }
      f.unlock();
    }

    // Reached on both the cached path and the freshly built path. The handler goes to the
    // dispatcher object itself, not to the lists in c or d.
    dispatcher.add(handler);
  }


  /**
   * Returns the first event number of the block the constructor builds for the given state class.
   * For example, it returns 31 for HistoryState, whose events HistoryState_UNDO to
   * HistoryState_STATE_REVERTED cover 31 to 36. The checks run top to bottom with
   * isAssignableFrom, so a subclass gets its base class's number and the first matching line wins.
   * It returns -1 when no listed class matches.
   */
  @Override
  public int d(Class stateClass) {
    if (AssetConfig.class.isAssignableFrom(stateClass)) {
      return 0;
    } else if (UiState.class.isAssignableFrom(stateClass)) {
      return 62;
    } else if (UiConfigTheme.class.isAssignableFrom(stateClass)) {
      return 60;
    } else if (ColorPipetteState.class.isAssignableFrom(stateClass)) {
      return 2;
    } else if (EditorShowState.class.isAssignableFrom(stateClass)) {
      return 15;
    } else if (EditorLoadSettings.class.isAssignableFrom(stateClass)) {
      return 6;
    } else if (EditorSaveSettings.class.isAssignableFrom(stateClass)) {
      return 11;
    } else if (LayerListSettings.class.isAssignableFrom(stateClass)) {
      return 37;
    } else if (ProgressState.class.isAssignableFrom(stateClass)) {
      return 46;
    } else if (TransformSettings.class.isAssignableFrom(stateClass)) {
      return 52;
    } else if (HistoryState.class.isAssignableFrom(stateClass)) {
      return 31;
    } else if (UiStateMenu.class.isAssignableFrom(stateClass)) {
      return 64;
    }
    return -1;
  }

  /**
   * Unregisters a handler. It finds the dispatcher class by the same superclass walk as c, but in
   * the map ly.img.android.b0.a.a, and calls remove on the cached instance. Nothing is created
   * here, so a handler whose dispatcher was never built is ignored.
   */
  @Override
  public void e(Object handler) {
    Class<?> searchClass = handler.getClass();
    Class<?> dispatcherClass = ly.img.android.b0.a.a.get(searchClass);

    // Check super classes
    while (dispatcherClass == null) {
      searchClass = searchClass.getSuperclass();
      dispatcherClass = ly.img.android.b0.a.a.get(searchClass);
      if (searchClass == null || searchClass == Object.class) {
        break;
      }
    }

    // Only the cache read is locked. If the walk found nothing, the key is null, which c never
    // stores, so the lookup gives null and nothing is removed.
    f.lock();
    ly.img.android.e0.b.d.b dispatcher = e.get(dispatcherClass);
    f.unlock();
    if (dispatcher != null) {
      dispatcher.remove(handler);
    }
  }

  /**
   * Returns the map of registered event names to their ids.
   *
   * @return The map of registered event names to their ids
   */
  @Override
  public HashMap<String, Integer> f() {
    // Returns the field itself rather than a copy. Its numbers match the indexes used by a(int), c
    // and d.
    return a_4;
  }

  /**
   * Wires one dispatcher object into the event lists by marker type. For each event number i,
   * implementing the first type of a pair adds the object to c[i], and implementing the second
   * adds it to d[i]. The pairs follow the constructor's order and use the classes whose constants
   * the constructor passes for that number. One object can join many lists, and each add calls its
   * y0 with the StateHandler and the flag array, so y0 runs once per list joined.
   */
  protected void g(
      final ly.img.android.e0.b.d.b dispatcher) {
    // Event 0 checks ly.img.android.b0.b for the immediate list and ly.img.android.b0.c_2 for the
    // deferred one. The tests are independent ifs, so an object can match both.
    if (dispatcher instanceof ly.img.android.b0.b) {
      c[0].a(dispatcher);
    }
    if (dispatcher instanceof ly.img.android.b0.c_2) {
      d[0].a(dispatcher);
    }
    if (dispatcher instanceof ly.img.android.b0.d_2) {
      c[1].a(dispatcher);
    }
    if (dispatcher instanceof ly.img.android.b0.e_2) {
      d[1].a(dispatcher);
    }
    // From here the same pattern repeats for numbers 2 to 76. Each pair uses the classes whose
    // constants the constructor passes for that number, for example b2 and c2 for event 2.
    if (dispatcher instanceof b2) {
      c[2].a(dispatcher);
    }
    if (dispatcher instanceof c2) {
      d[2].a(dispatcher);
    }
    if (dispatcher instanceof x1) {
      c[3].a(dispatcher);
    }
    if (dispatcher instanceof y1) {
      d[3].a(dispatcher);
    }
    if (dispatcher instanceof v1) {
      c[4].a(dispatcher);
    }
    if (dispatcher instanceof w1) {
      d[4].a(dispatcher);
    }
    if (dispatcher instanceof z1) {
      c[5].a(dispatcher);
    }
    if (dispatcher instanceof a2) {
      d[5].a(dispatcher);
    }
    if (dispatcher instanceof l2) {
      c[6].a(dispatcher);
    }
    if (dispatcher instanceof m2) {
      d[6].a(dispatcher);
    }
    if (dispatcher instanceof h2) {
      c[7].a(dispatcher);
    }
    if (dispatcher instanceof k2) {
      d[7].a(dispatcher);
    }
    if (dispatcher instanceof i2) {
      c[8].a(dispatcher);
    }
    if (dispatcher instanceof j2) {
      d[8].a(dispatcher);
    }
    if (dispatcher instanceof f2) {
      c[9].a(dispatcher);
    }
    if (dispatcher instanceof g2) {
      d[9].a(dispatcher);
    }
    if (dispatcher instanceof d2) {
      c[10].a(dispatcher);
    }
    if (dispatcher instanceof e2) {
      d[10].a(dispatcher);
    }
    if (dispatcher instanceof r2) {
      c[11].a(dispatcher);
    }
    if (dispatcher instanceof s2) {
      d[11].a(dispatcher);
    }
    if (dispatcher instanceof p2) {
      c[12].a(dispatcher);
    }
    if (dispatcher instanceof q2) {
      d[12].a(dispatcher);
    }
    if (dispatcher instanceof n2) {
      c[13].a(dispatcher);
    }
    if (dispatcher instanceof o2) {
      d[13].a(dispatcher);
    }
    if (dispatcher instanceof t2) {
      c[14].a(dispatcher);
    }
    if (dispatcher instanceof u2) {
      d[14].a(dispatcher);
    }
    if (dispatcher instanceof z2) {
      c[15].a(dispatcher);
    }
    if (dispatcher instanceof a3) {
      d[15].a(dispatcher);
    }
    if (dispatcher instanceof d3) {
      c[16].a(dispatcher);
    }
    if (dispatcher instanceof e3) {
      d[16].a(dispatcher);
    }
    if (dispatcher instanceof b3) {
      c[17].a(dispatcher);
    }
    if (dispatcher instanceof c3) {
      d[17].a(dispatcher);
    }
    if (dispatcher instanceof f3) {
      c[18].a(dispatcher);
    }
    if (dispatcher instanceof g3) {
      d[18].a(dispatcher);
    }
    if (dispatcher instanceof x2) {
      c[19].a(dispatcher);
    }
    if (dispatcher instanceof y2) {
      d[19].a(dispatcher);
    }
    if (dispatcher instanceof t3) {
      c[20].a(dispatcher);
    }
    if (dispatcher instanceof u3) {
      d[20].a(dispatcher);
    }
    if (dispatcher instanceof p3) {
      c[21].a(dispatcher);
    }
    if (dispatcher instanceof q3) {
      d[21].a(dispatcher);
    }
    if (dispatcher instanceof x3) {
      c[22].a(dispatcher);
    }
    if (dispatcher instanceof y3) {
      d[22].a(dispatcher);
    }
    if (dispatcher instanceof z3) {
      c[23].a(dispatcher);
    }
    if (dispatcher instanceof a4) {
      d[23].a(dispatcher);
    }
    if (dispatcher instanceof h3) {
      c[24].a(dispatcher);
    }
    if (dispatcher instanceof i3) {
      d[24].a(dispatcher);
    }
    if (dispatcher instanceof v2) {
      c[25].a(dispatcher);
    }
    if (dispatcher instanceof w2) {
      d[25].a(dispatcher);
    }
    if (dispatcher instanceof n3) {
      c[26].a(dispatcher);
    }
    if (dispatcher instanceof o3) {
      d[26].a(dispatcher);
    }
    if (dispatcher instanceof r3) {
      c[27].a(dispatcher);
    }
    if (dispatcher instanceof s3) {
      d[27].a(dispatcher);
    }
    if (dispatcher instanceof l3) {
      c[28].a(dispatcher);
    }
    if (dispatcher instanceof m3) {
      d[28].a(dispatcher);
    }
    if (dispatcher instanceof j3) {
      c[29].a(dispatcher);
    }
    if (dispatcher instanceof k3) {
      d[29].a(dispatcher);
    }
    if (dispatcher instanceof v3) {
      c[30].a(dispatcher);
    }
    if (dispatcher instanceof w3) {
      d[30].a(dispatcher);
    }
    // Event 31, HistoryState_UNDO, is the number d returns for HistoryState.
    if (dispatcher instanceof j5) {
      c[31].a(dispatcher);
    }
    if (dispatcher instanceof k5) {
      d[31].a(dispatcher);
    }
    if (dispatcher instanceof f5) {
      c[32].a(dispatcher);
    }
    if (dispatcher instanceof g5) {
      d[32].a(dispatcher);
    }
    if (dispatcher instanceof d5) {
      c[33].a(dispatcher);
    }
    if (dispatcher instanceof e5) {
      d[33].a(dispatcher);
    }
    if (dispatcher instanceof z4) {
      c[34].a(dispatcher);
    }
    if (dispatcher instanceof a5) {
      d[34].a(dispatcher);
    }
    if (dispatcher instanceof b5) {
      c[35].a(dispatcher);
    }
    if (dispatcher instanceof c5) {
      d[35].a(dispatcher);
    }
    if (dispatcher instanceof h5) {
      c[36].a(dispatcher);
    }
    if (dispatcher instanceof i5) {
      d[36].a(dispatcher);
    }
    if (dispatcher instanceof v6) {
      c[37].a(dispatcher);
    }
    if (dispatcher instanceof w6) {
      d[37].a(dispatcher);
    }
    if (dispatcher instanceof h6) {
      c[38].a(dispatcher);
    }
    if (dispatcher instanceof i6) {
      d[38].a(dispatcher);
    }
    if (dispatcher instanceof n6) {
      c[39].a(dispatcher);
    }
    if (dispatcher instanceof o6) {
      d[39].a(dispatcher);
    }
    if (dispatcher instanceof r6) {
      c[40].a(dispatcher);
    }
    if (dispatcher instanceof s6) {
      d[40].a(dispatcher);
    }
    if (dispatcher instanceof f6) {
      c[41].a(dispatcher);
    }
    if (dispatcher instanceof g6) {
      d[41].a(dispatcher);
    }
    if (dispatcher instanceof t6) {
      c[42].a(dispatcher);
    }
    if (dispatcher instanceof u6) {
      d[42].a(dispatcher);
    }
    if (dispatcher instanceof j6) {
      c[43].a(dispatcher);
    }
    if (dispatcher instanceof k6) {
      d[43].a(dispatcher);
    }
    if (dispatcher instanceof l6) {
      c[44].a(dispatcher);
    }
    if (dispatcher instanceof m6) {
      d[44].a(dispatcher);
    }
    if (dispatcher instanceof p6) {
      c[45].a(dispatcher);
    }
    if (dispatcher instanceof q6) {
      d[45].a(dispatcher);
    }
    if (dispatcher instanceof r7) {
      c[46].a(dispatcher);
    }
    if (dispatcher instanceof s7) {
      d[46].a(dispatcher);
    }
    if (dispatcher instanceof t7) {
      c[47].a(dispatcher);
    }
    if (dispatcher instanceof u7) {
      d[47].a(dispatcher);
    }
    if (dispatcher instanceof p7) {
      c[48].a(dispatcher);
    }
    if (dispatcher instanceof q7) {
      d[48].a(dispatcher);
    }
    if (dispatcher instanceof l7) {
      c[49].a(dispatcher);
    }
    if (dispatcher instanceof m7) {
      d[49].a(dispatcher);
    }
    if (dispatcher instanceof n7) {
      c[50].a(dispatcher);
    }
    if (dispatcher instanceof o7) {
      d[50].a(dispatcher);
    }
    if (dispatcher instanceof v7) {
      c[51].a(dispatcher);
    }
    if (dispatcher instanceof w7) {
      d[51].a(dispatcher);
    }
    if (dispatcher instanceof fa) {
      c[52].a(dispatcher);
    }
    if (dispatcher instanceof ga) {
      d[52].a(dispatcher);
    }
    if (dispatcher instanceof r9) {
      c[53].a(dispatcher);
    }
    if (dispatcher instanceof s9) {
      d[53].a(dispatcher);
    }
    if (dispatcher instanceof t9) {
      c[54].a(dispatcher);
    }
    if (dispatcher instanceof u9) {
      d[54].a(dispatcher);
    }
    if (dispatcher instanceof da) {
      c[55].a(dispatcher);
    }
    if (dispatcher instanceof ea) {
      d[55].a(dispatcher);
    }
    if (dispatcher instanceof z9) {
      c[56].a(dispatcher);
    }
    if (dispatcher instanceof aa) {
      d[56].a(dispatcher);
    }
    if (dispatcher instanceof ba) {
      c[57].a(dispatcher);
    }
    if (dispatcher instanceof ca) {
      d[57].a(dispatcher);
    }
    if (dispatcher instanceof x9) {
      c[58].a(dispatcher);
    }
    if (dispatcher instanceof y9) {
      d[58].a(dispatcher);
    }
    if (dispatcher instanceof v9) {
      c[59].a(dispatcher);
    }
    if (dispatcher instanceof w9) {
      d[59].a(dispatcher);
    }
    if (dispatcher instanceof xb) {
      c[60].a(dispatcher);
    }
    if (dispatcher instanceof yb) {
      d[60].a(dispatcher);
    }
    if (dispatcher instanceof zb) {
      c[61].a(dispatcher);
    }
    if (dispatcher instanceof ac) {
      d[61].a(dispatcher);
    }
    // Event 62, UiState_TOOL_MODE, is the number d returns for UiState.
    if (dispatcher instanceof hd) {
      c[62].a(dispatcher);
    }
    if (dispatcher instanceof id) {
      d[62].a(dispatcher);
    }
    if (dispatcher instanceof fd) {
      c[63].a(dispatcher);
    }
    if (dispatcher instanceof gd) {
      d[63].a(dispatcher);
    }
    if (dispatcher instanceof bc) {
      c[64].a(dispatcher);
    }
    if (dispatcher instanceof cc) {
      d[64].a(dispatcher);
    }
    if (dispatcher instanceof fc) {
      c[65].a(dispatcher);
    }
    if (dispatcher instanceof gc) {
      d[65].a(dispatcher);
    }
    if (dispatcher instanceof zc) {
      c[66].a(dispatcher);
    }
    if (dispatcher instanceof ad) {
      d[66].a(dispatcher);
    }
    if (dispatcher instanceof lc) {
      c[67].a(dispatcher);
    }
    if (dispatcher instanceof mc) {
      d[67].a(dispatcher);
    }
    if (dispatcher instanceof nc) {
      c[68].a(dispatcher);
    }
    if (dispatcher instanceof oc) {
      d[68].a(dispatcher);
    }
    if (dispatcher instanceof rc) {
      c[69].a(dispatcher);
    }
    if (dispatcher instanceof sc) {
      d[69].a(dispatcher);
    }
    if (dispatcher instanceof pc) {
      c[70].a(dispatcher);
    }
    if (dispatcher instanceof qc) {
      d[70].a(dispatcher);
    }
    if (dispatcher instanceof dc) {
      c[71].a(dispatcher);
    }
    if (dispatcher instanceof ec) {
      d[71].a(dispatcher);
    }
    if (dispatcher instanceof hc) {
      c[72].a(dispatcher);
    }
    if (dispatcher instanceof ic) {
      d[72].a(dispatcher);
    }
    if (dispatcher instanceof jc) {
      c[73].a(dispatcher);
    }
    if (dispatcher instanceof kc) {
      d[73].a(dispatcher);
    }
    if (dispatcher instanceof vc) {
      c[74].a(dispatcher);
    }
    if (dispatcher instanceof wc) {
      d[74].a(dispatcher);
    }
    if (dispatcher instanceof tc) {
      c[75].a(dispatcher);
    }
    if (dispatcher instanceof uc) {
      d[75].a(dispatcher);
    }
    if (dispatcher instanceof xc) {
      c[76].a(dispatcher);
    }
    if (dispatcher instanceof yc) {
      // Event 76, UiStateMenu_STATE_REVERTED, fills the last slot of the 77-entry arrays.
      d[76].a(dispatcher);
    }
  }

  /**
   * Creates the dispatchers for all known events.
   *
   * @param stateHandler The {@code StateHandler} passed to every dispatcher
   */
  @Keep
  public PESDKEvents(final StateHandler stateHandler) {
    // All three arrays have 77 slots, one for each put below. Adding an event needs a larger size
    // here, a new block below and a new pair in g, all at the same index.
    b_3 = new boolean[77];
    c = new a[77];
    d = new a[77];

    // Post-increment hands out ids 0, 1, 2 and so on in call order, so each name's id equals the
    // array index written on the next two lines. Reordering the blocks changes the numbers d
    // returns and the pairs g checks.
    int eventId = 0;

    a_4.put("AssetConfig_CONFIG_DIRTY", eventId++);
    // The immediate dispatcher stores the StateHandler, the shared flag array and the event-type
    // constant for this number.
    c[0] = new a(stateHandler, b_3, "AssetConfig_CONFIG_DIRTY", ly.img.android.b0.b.a);
    // The deferred counterpart for the same number shares the same flag array as the immediate
    // one.
    d[0] = new b(stateHandler, b_3, "AssetConfig_CONFIG_DIRTY", ly.img.android.b0.c_2.a);
    a_4.put("AssetConfig_STATE_REVERTED", eventId++);
    c[1] = new a(stateHandler, b_3, "AssetConfig_STATE_REVERTED", ly.img.android.b0.d_2.a);
    d[1] = new b(stateHandler, b_3, "AssetConfig_STATE_REVERTED", ly.img.android.b0.e_2.a);
    // Starts the ColorPipetteState block at 2, the number d returns for ColorPipetteState.
    a_4.put("ColorPipetteState_STATE_REVERTED", eventId++);
    c[2] = new a(stateHandler, b_3, "ColorPipetteState_STATE_REVERTED", b2.l0);
    d[2] = new b(stateHandler, b_3, "ColorPipetteState_STATE_REVERTED", c2.m0);
    a_4.put("ColorPipetteState_POSITION", eventId++);
    c[3] = new a(stateHandler, b_3, "ColorPipetteState_POSITION", x1.i0);
    d[3] = new b(stateHandler, b_3, "ColorPipetteState_POSITION", y1.j0);
    a_4.put("ColorPipetteState_COLOR", eventId++);
    c[4] = new a(stateHandler, b_3, "ColorPipetteState_COLOR", v1.a);
    d[4] = new b(stateHandler, b_3, "ColorPipetteState_COLOR", w1.h0);
    a_4.put("ColorPipetteState_SMOOTH_COLOR", eventId++);
    c[5] = new a(stateHandler, b_3, "ColorPipetteState_SMOOTH_COLOR", z1.a);
    d[5] = new b(stateHandler, b_3, "ColorPipetteState_SMOOTH_COLOR", a2.k0);
    // Starts the EditorLoadSettings block at 6, matching d.
    a_4.put("EditorLoadSettings_STATE_REVERTED", eventId++);
    c[6] = new a(stateHandler, b_3, "EditorLoadSettings_STATE_REVERTED", l2.q0);
    d[6] = new b(stateHandler, b_3, "EditorLoadSettings_STATE_REVERTED", m2.r0);
    a_4.put("EditorLoadSettings_SOURCE_IMAGE", eventId++);
    c[7] = new a(stateHandler, b_3, "EditorLoadSettings_SOURCE_IMAGE", h2.n0);
    d[7] = new b(stateHandler, b_3, "EditorLoadSettings_SOURCE_IMAGE", k2.a);
    a_4.put("EditorLoadSettings_SOURCE_IMAGE_INFO", eventId++);
    c[8] = new a(stateHandler, b_3, "EditorLoadSettings_SOURCE_IMAGE_INFO", i2.o0);
    d[8] = new b(stateHandler, b_3, "EditorLoadSettings_SOURCE_IMAGE_INFO", j2.p0);
    a_4.put("EditorLoadSettings_PREVIEW_IMAGE_READY", eventId++);
    c[9] = new a(stateHandler, b_3, "EditorLoadSettings_PREVIEW_IMAGE_READY", f2.a);
    d[9] = new b(stateHandler, b_3, "EditorLoadSettings_PREVIEW_IMAGE_READY", g2.a);
    a_4.put("EditorLoadSettings_IMAGE_IS_BROKEN", eventId++);
    c[10] = new a(stateHandler, b_3, "EditorLoadSettings_IMAGE_IS_BROKEN", d2.a);
    d[10] = new b(stateHandler, b_3, "EditorLoadSettings_IMAGE_IS_BROKEN", e2.a);
    // Starts the EditorSaveSettings block at 11, matching d.
    a_4.put("EditorSaveSettings_OUTPUT_PATH", eventId++);
    c[11] = new a(stateHandler, b_3, "EditorSaveSettings_OUTPUT_PATH", r2.a);
    d[11] = new b(stateHandler, b_3, "EditorSaveSettings_OUTPUT_PATH", s2.a);
    a_4.put("EditorSaveSettings_JPEG_QUALITY", eventId++);
    c[12] = new a(stateHandler, b_3, "EditorSaveSettings_JPEG_QUALITY", p2.a);
    d[12] = new b(stateHandler, b_3, "EditorSaveSettings_JPEG_QUALITY", q2.a);
    a_4.put("EditorSaveSettings_CHANGE_SIZE", eventId++);
    c[13] = new a(stateHandler, b_3, "EditorSaveSettings_CHANGE_SIZE", n2.a);
    d[13] = new b(stateHandler, b_3, "EditorSaveSettings_CHANGE_SIZE", o2.a);
    a_4.put("EditorSaveSettings_STATE_REVERTED", eventId++);
    c[14] = new a(stateHandler, b_3, "EditorSaveSettings_STATE_REVERTED", t2.a);
    d[14] = new b(stateHandler, b_3, "EditorSaveSettings_STATE_REVERTED", u2.a);
    // Starts the EditorShowState block at 15, matching d; this block runs through number 30.
    a_4.put("EditorShowState_CHANGE_SIZE", eventId++);
    c[15] = new a(stateHandler, b_3, "EditorShowState_CHANGE_SIZE", z2.u0);
    d[15] = new b(stateHandler, b_3, "EditorShowState_CHANGE_SIZE", a3.a);
    a_4.put("EditorShowState_IMAGE_RECT", eventId++);
    c[16] = new a(stateHandler, b_3, "EditorShowState_IMAGE_RECT", d3.v0);
    d[16] = new b(stateHandler, b_3, "EditorShowState_IMAGE_RECT", e3.w0);
    a_4.put("EditorShowState_EDIT_MODE", eventId++);
    c[17] = new a(stateHandler, b_3, "EditorShowState_EDIT_MODE", b3.a);
    d[17] = new b(stateHandler, b_3, "EditorShowState_EDIT_MODE", c3.a);
    a_4.put("EditorShowState_IS_READY", eventId++);
    c[18] = new a(stateHandler, b_3, "EditorShowState_IS_READY", f3.x0);
    d[18] = new b(stateHandler, b_3, "EditorShowState_IS_READY", g3.a);
    a_4.put("EditorShowState_CANVAS_MODE", eventId++);
    c[19] = new a(stateHandler, b_3, "EditorShowState_CANVAS_MODE", x2.t0);
    d[19] = new b(stateHandler, b_3, "EditorShowState_CANVAS_MODE", y2.a);
    a_4.put("EditorShowState_STAGE_OVERLAP", eventId++);
    c[20] = new a(stateHandler, b_3, "EditorShowState_STAGE_OVERLAP", t3.a);
    d[20] = new b(stateHandler, b_3, "EditorShowState_STAGE_OVERLAP", u3.B0);
    a_4.put("EditorShowState_PREVIEW_IS_READY", eventId++);
    c[21] = new a(stateHandler, b_3, "EditorShowState_PREVIEW_IS_READY", p3.a);
    d[21] = new b(stateHandler, b_3, "EditorShowState_PREVIEW_IS_READY", q3.a);
    a_4.put("EditorShowState_TRANSFORMATION", eventId++);
    c[22] = new a(stateHandler, b_3, "EditorShowState_TRANSFORMATION", x3.E0);
    d[22] = new b(stateHandler, b_3, "EditorShowState_TRANSFORMATION", y3.F0);
    a_4.put("EditorShowState_UI_OVERLAY_INVALID", eventId++);
    c[23] = new a(stateHandler, b_3, "EditorShowState_UI_OVERLAY_INVALID", z3.a);
    d[23] = new b(stateHandler, b_3, "EditorShowState_UI_OVERLAY_INVALID", a4.G0);
    a_4.put("EditorShowState_LAYER_DOUBLE_TAPPED", eventId++);
    c[24] = new a(stateHandler, b_3, "EditorShowState_LAYER_DOUBLE_TAPPED", h3.a);
    d[24] = new b(stateHandler, b_3, "EditorShowState_LAYER_DOUBLE_TAPPED", i3.y0);
    a_4.put("EditorShowState_CANCELED_LAYER_EVENT", eventId++);
    c[25] = new a(stateHandler, b_3, "EditorShowState_CANCELED_LAYER_EVENT", v2.s0);
    d[25] = new b(stateHandler, b_3, "EditorShowState_CANCELED_LAYER_EVENT", w2.a);
    a_4.put("EditorShowState_PREVIEW_DIRTY", eventId++);
    c[26] = new a(stateHandler, b_3, "EditorShowState_PREVIEW_DIRTY", n3.A0);
    d[26] = new b(stateHandler, b_3, "EditorShowState_PREVIEW_DIRTY", o3.a);
    a_4.put("EditorShowState_PREVIEW_RENDERED", eventId++);
    c[27] = new a(stateHandler, b_3, "EditorShowState_PREVIEW_RENDERED", r3.a);
    d[27] = new b(stateHandler, b_3, "EditorShowState_PREVIEW_RENDERED", s3.a);
    a_4.put("EditorShowState_LAYER_TOUCH_START", eventId++);
    c[28] = new a(stateHandler, b_3, "EditorShowState_LAYER_TOUCH_START", l3.a);
    d[28] = new b(stateHandler, b_3, "EditorShowState_LAYER_TOUCH_START", m3.a);
    a_4.put("EditorShowState_LAYER_TOUCH_END", eventId++);
    c[29] = new a(stateHandler, b_3, "EditorShowState_LAYER_TOUCH_END", j3.z0);
    d[29] = new b(stateHandler, b_3, "EditorShowState_LAYER_TOUCH_END", k3.a);
    a_4.put("EditorShowState_STATE_REVERTED", eventId++);
    c[30] = new a(stateHandler, b_3, "EditorShowState_STATE_REVERTED", v3.C0);
    d[30] = new b(stateHandler, b_3, "EditorShowState_STATE_REVERTED", w3.D0);
    a_4.put("HistoryState_UNDO", eventId++);
    c[31] = new a(stateHandler, b_3, "HistoryState_UNDO", j5.a);
    d[31] = new b(stateHandler, b_3, "HistoryState_UNDO", k5.d1);
    a_4.put("HistoryState_REDO", eventId++);
    c[32] = new a(stateHandler, b_3, "HistoryState_REDO", f5.a);
    d[32] = new b(stateHandler, b_3, "HistoryState_REDO", g5.a1);
    a_4.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", eventId++);
    c[33] = new a(stateHandler, b_3, "HistoryState_HISTORY_LEVEL_LIST_CREATED", d5.a);
    d[33] = new b(stateHandler, b_3, "HistoryState_HISTORY_LEVEL_LIST_CREATED", e5.a);
    a_4.put("HistoryState_CURRENT_STATE_UPDATED", eventId++);
    c[34] = new a(stateHandler, b_3, "HistoryState_CURRENT_STATE_UPDATED", z4.a);
    d[34] = new b(stateHandler, b_3, "HistoryState_CURRENT_STATE_UPDATED", a5.a);
    a_4.put("HistoryState_HISTORY_CREATED", eventId++);
    c[35] = new a(stateHandler, b_3, "HistoryState_HISTORY_CREATED", b5.Y0);
    d[35] = new b(stateHandler, b_3, "HistoryState_HISTORY_CREATED", c5.Z0);
    a_4.put("HistoryState_STATE_REVERTED", eventId++);
    c[36] = new a(stateHandler, b_3, "HistoryState_STATE_REVERTED", h5.b1);
    d[36] = new b(stateHandler, b_3, "HistoryState_STATE_REVERTED", i5.c1);
    // Starts the LayerListSettings block at 37, matching d.
    a_4.put("LayerListSettings_STATE_REVERTED", eventId++);
    c[37] = new a(stateHandler, b_3, "LayerListSettings_STATE_REVERTED", v6.m1);
    d[37] = new b(stateHandler, b_3, "LayerListSettings_STATE_REVERTED", w6.a);
    a_4.put("LayerListSettings_ADD_LAYER", eventId++);
    c[38] = new a(stateHandler, b_3, "LayerListSettings_ADD_LAYER", h6.a);
    d[38] = new b(stateHandler, b_3, "LayerListSettings_ADD_LAYER", i6.a);
    a_4.put("LayerListSettings_LAYER_LIST", eventId++);
    c[39] = new a(stateHandler, b_3, "LayerListSettings_LAYER_LIST", n6.j1);
    d[39] = new b(stateHandler, b_3, "LayerListSettings_LAYER_LIST", o6.a);
    a_4.put("LayerListSettings_REMOVE_LAYER", eventId++);
    c[40] = new a(stateHandler, b_3, "LayerListSettings_REMOVE_LAYER", r6.a);
    d[40] = new b(stateHandler, b_3, "LayerListSettings_REMOVE_LAYER", s6.a);
    a_4.put("LayerListSettings_ACTIVE_LAYER", eventId++);
    c[41] = new a(stateHandler, b_3, "LayerListSettings_ACTIVE_LAYER", f6.a);
    d[41] = new b(stateHandler, b_3, "LayerListSettings_ACTIVE_LAYER", g6.a);
    a_4.put("LayerListSettings_SELECTED_LAYER", eventId++);
    c[42] = new a(stateHandler, b_3, "LayerListSettings_SELECTED_LAYER", t6.a);
    d[42] = new b(stateHandler, b_3, "LayerListSettings_SELECTED_LAYER", u6.l1);
    a_4.put("LayerListSettings_BACKGROUND_COLOR", eventId++);
    c[43] = new a(stateHandler, b_3, "LayerListSettings_BACKGROUND_COLOR", j6.i1);
    d[43] = new b(stateHandler, b_3, "LayerListSettings_BACKGROUND_COLOR", k6.a);
    a_4.put("LayerListSettings_BRING_TO_FRONT", eventId++);
    c[44] = new a(stateHandler, b_3, "LayerListSettings_BRING_TO_FRONT", l6.a);
    d[44] = new b(stateHandler, b_3, "LayerListSettings_BRING_TO_FRONT", m6.a);
    a_4.put("LayerListSettings_PREVIEW_DIRTY", eventId++);
    c[45] = new a(stateHandler, b_3, "LayerListSettings_PREVIEW_DIRTY", p6.k1);
    d[45] = new b(stateHandler, b_3, "LayerListSettings_PREVIEW_DIRTY", q6.a);
    // Starts the ProgressState block at 46, matching d.
    a_4.put("ProgressState_PREVIEW_BUSY", eventId++);
    c[46] = new a(stateHandler, b_3, "ProgressState_PREVIEW_BUSY", r7.a);
    d[46] = new b(stateHandler, b_3, "ProgressState_PREVIEW_BUSY", s7.a);
    a_4.put("ProgressState_PREVIEW_IDLE", eventId++);
    c[47] = new a(stateHandler, b_3, "ProgressState_PREVIEW_IDLE", t7.a);
    d[47] = new b(stateHandler, b_3, "ProgressState_PREVIEW_IDLE", u7.a);
    a_4.put("ProgressState_EXPORT_START", eventId++);
    c[48] = new a(stateHandler, b_3, "ProgressState_EXPORT_START", p7.a);
    d[48] = new b(stateHandler, b_3, "ProgressState_EXPORT_START", q7.r1);
    a_4.put("ProgressState_EXPORT_FINISH", eventId++);
    c[49] = new a(stateHandler, b_3, "ProgressState_EXPORT_FINISH", l7.a);
    d[49] = new b(stateHandler, b_3, "ProgressState_EXPORT_FINISH", m7.p1);
    a_4.put("ProgressState_EXPORT_PROGRESS", eventId++);
    c[50] = new a(stateHandler, b_3, "ProgressState_EXPORT_PROGRESS", n7.a);
    d[50] = new b(stateHandler, b_3, "ProgressState_EXPORT_PROGRESS", o7.q1);
    a_4.put("ProgressState_STATE_REVERTED", eventId++);
    c[51] = new a(stateHandler, b_3, "ProgressState_STATE_REVERTED", v7.a);
    d[51] = new b(stateHandler, b_3, "ProgressState_STATE_REVERTED", w7.s1);
    // Starts the TransformSettings block at 52, matching d.
    a_4.put("TransformSettings_STATE_REVERTED", eventId++);
    c[52] = new a(stateHandler, b_3, "TransformSettings_STATE_REVERTED", fa.E1);
    d[52] = new b(stateHandler, b_3, "TransformSettings_STATE_REVERTED", ga.F1);
    a_4.put("TransformSettings_ASPECT", eventId++);
    c[53] = new a(stateHandler, b_3, "TransformSettings_ASPECT", r9.x1);
    d[53] = new b(stateHandler, b_3, "TransformSettings_ASPECT", s9.y1);
    a_4.put("TransformSettings_CROP_RECT", eventId++);
    c[54] = new a(stateHandler, b_3, "TransformSettings_CROP_RECT", t9.z1);
    d[54] = new b(stateHandler, b_3, "TransformSettings_CROP_RECT", u9.a);
    a_4.put("TransformSettings_ROTATION", eventId++);
    c[55] = new a(stateHandler, b_3, "TransformSettings_ROTATION", da.a);
    d[55] = new b(stateHandler, b_3, "TransformSettings_ROTATION", ea.D1);
    a_4.put("TransformSettings_ORIENTATION", eventId++);
    c[56] = new a(stateHandler, b_3, "TransformSettings_ORIENTATION", z9.a);
    d[56] = new b(stateHandler, b_3, "TransformSettings_ORIENTATION", aa.a);
    a_4.put("TransformSettings_ORIENTATION_OFFSET", eventId++);
    c[57] = new a(stateHandler, b_3, "TransformSettings_ORIENTATION_OFFSET", ba.a);
    d[57] = new b(stateHandler, b_3, "TransformSettings_ORIENTATION_OFFSET", ca.a);
    a_4.put("TransformSettings_HORIZONTAL_FLIP", eventId++);
    c[58] = new a(stateHandler, b_3, "TransformSettings_HORIZONTAL_FLIP", x9.B1);
    d[58] = new b(stateHandler, b_3, "TransformSettings_HORIZONTAL_FLIP", y9.C1);
    a_4.put("TransformSettings_CROP_RECT_TRANSLATE", eventId++);
    c[59] = new a(stateHandler, b_3, "TransformSettings_CROP_RECT_TRANSLATE", v9.A1);
    d[59] = new b(stateHandler, b_3, "TransformSettings_CROP_RECT_TRANSLATE", w9.a);
    // Starts the UiConfigTheme block at 60, matching d.
    a_4.put("UiConfigTheme_CONFIG_DIRTY", eventId++);
    c[60] = new a(stateHandler, b_3, "UiConfigTheme_CONFIG_DIRTY", xb.a);
    d[60] = new b(stateHandler, b_3, "UiConfigTheme_CONFIG_DIRTY", yb.a);
    a_4.put("UiConfigTheme_STATE_REVERTED", eventId++);
    c[61] = new a(stateHandler, b_3, "UiConfigTheme_STATE_REVERTED", zb.a);
    d[61] = new b(stateHandler, b_3, "UiConfigTheme_STATE_REVERTED", ac.a);
    // Starts the UiState block at 62, matching d.
    a_4.put("UiState_TOOL_MODE", eventId++);
    c[62] = new a(stateHandler, b_3, "UiState_TOOL_MODE", hd.a);
    d[62] = new b(stateHandler, b_3, "UiState_TOOL_MODE", id.a);
    a_4.put("UiState_STATE_REVERTED", eventId++);
    c[63] = new a(stateHandler, b_3, "UiState_STATE_REVERTED", fd.a);
    d[63] = new b(stateHandler, b_3, "UiState_STATE_REVERTED", gd.a);
    // Starts the UiStateMenu block at 64, matching d; it runs to the final number, 76.
    a_4.put("UiStateMenu_ACCEPT_AND_LEAVE", eventId++);
    c[64] = new a(stateHandler, b_3, "UiStateMenu_ACCEPT_AND_LEAVE", bc.a);
    d[64] = new b(stateHandler, b_3, "UiStateMenu_ACCEPT_AND_LEAVE", cc.a);
    a_4.put("UiStateMenu_CANCEL_AND_LEAVE", eventId++);
    c[65] = new a(stateHandler, b_3, "UiStateMenu_CANCEL_AND_LEAVE", fc.a);
    d[65] = new b(stateHandler, b_3, "UiStateMenu_CANCEL_AND_LEAVE", gc.a);
    a_4.put("UiStateMenu_TOOL_STACK_CHANGED", eventId++);
    c[66] = new a(stateHandler, b_3, "UiStateMenu_TOOL_STACK_CHANGED", zc.Q1);
    d[66] = new b(stateHandler, b_3, "UiStateMenu_TOOL_STACK_CHANGED", ad.R1);
    a_4.put("UiStateMenu_ENTER_GROUND", eventId++);
    c[67] = new a(stateHandler, b_3, "UiStateMenu_ENTER_GROUND", lc.a);
    d[67] = new b(stateHandler, b_3, "UiStateMenu_ENTER_GROUND", mc.J1);
    a_4.put("UiStateMenu_ENTER_TOOL", eventId++);
    c[68] = new a(stateHandler, b_3, "UiStateMenu_ENTER_TOOL", nc.a);
    d[68] = new b(stateHandler, b_3, "UiStateMenu_ENTER_TOOL", oc.K1);
    a_4.put("UiStateMenu_LEAVE_TOOL", eventId++);
    c[69] = new a(stateHandler, b_3, "UiStateMenu_LEAVE_TOOL", rc.a);
    d[69] = new b(stateHandler, b_3, "UiStateMenu_LEAVE_TOOL", sc.M1);
    a_4.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", eventId++);
    c[70] = new a(stateHandler, b_3, "UiStateMenu_LEAVE_AND_REVERT_TOOL", pc.a);
    d[70] = new b(stateHandler, b_3, "UiStateMenu_LEAVE_AND_REVERT_TOOL", qc.L1);
    a_4.put("UiStateMenu_ACCEPT_CLICKED", eventId++);
    c[71] = new a(stateHandler, b_3, "UiStateMenu_ACCEPT_CLICKED", dc.a);
    d[71] = new b(stateHandler, b_3, "UiStateMenu_ACCEPT_CLICKED", ec.G1);
    a_4.put("UiStateMenu_CANCEL_CLICKED", eventId++);
    c[72] = new a(stateHandler, b_3, "UiStateMenu_CANCEL_CLICKED", hc.a);
    d[72] = new b(stateHandler, b_3, "UiStateMenu_CANCEL_CLICKED", ic.H1);
    a_4.put("UiStateMenu_CLOSE_CLICKED", eventId++);
    c[73] = new a(stateHandler, b_3, "UiStateMenu_CLOSE_CLICKED", jc.a);
    d[73] = new b(stateHandler, b_3, "UiStateMenu_CLOSE_CLICKED", kc.I1);
    a_4.put("UiStateMenu_SAVE_CLICKED", eventId++);
    c[74] = new a(stateHandler, b_3, "UiStateMenu_SAVE_CLICKED", vc.a);
    d[74] = new b(stateHandler, b_3, "UiStateMenu_SAVE_CLICKED", wc.N1);
    a_4.put("UiStateMenu_REFRESH_PANEL", eventId++);
    c[75] = new a(stateHandler, b_3, "UiStateMenu_REFRESH_PANEL", tc.a);
    d[75] = new b(stateHandler, b_3, "UiStateMenu_REFRESH_PANEL", uc.a);
    a_4.put("UiStateMenu_STATE_REVERTED", eventId++);
    c[76] = new a(stateHandler, b_3, "UiStateMenu_STATE_REVERTED", xc.O1);
    d[76] = new b(stateHandler, b_3, "UiStateMenu_STATE_REVERTED", yc.P1);
  }

  /**
   * Dispatches one event to all handlers added to it.
   */
  protected static class a {
    /**
     * Passed to each dispatcher object through y0 when that object is added.
     */
    protected StateHandler e;
    /**
     * A per-event lock around the list c. It is taken both when adding an object and while
     * iterating over the list.
     */
    protected final Lock a;
    /**
     * The flag array shared with PESDKEvents, held by reference and handed on through y0.
     */
    protected boolean[] d;
    /**
     * The registered dispatcher objects, visited in the collection's own iteration order each time
     * the event fires.
     */
    protected ly.img.android.e0.e.c_2<ly.img.android.e0.b.d.b> c;
    /**
     * The event-type object whose a method is called once for each registered dispatcher object on
     * every run.
     */
    protected ly.img.android.e0.b.d.a b;

    /**
     * Each instance gets its own lock and list, so firing one event does not block registration on
     * another event.
     */
    public a(final StateHandler stateHandler,
             final boolean[] dirtyFlags,
             final String stateKey,
             final ly.img.android.e0.b.d.a eventType) {
      super();
      a = new ReentrantLock();
      this.e = stateHandler;
      this.b = eventType;
      this.d = dirtyFlags;
      // An anonymous subclass of ly.img.android.e0.e.c_2. The methods a and b below rely on it
      // supporting add and iteration.
      c = new ly.img.android.e0.e.c_2<ly.img.android.e0.b.d.b>() { };
    }

    /**
     * y0 runs before the lock is taken and before the object joins the list. So the object is
     * given the StateHandler and flags before any run of this event can reach it.
     */
    public void a(final ly.img.android.e0.b.d.b uiEventsHandler) {
      uiEventsHandler.y0(e, d);
      a.lock();
      c.add(uiEventsHandler);
      a.unlock();
    }

    /**
     * Runs on the calling thread and holds the lock for the whole loop. An a(...) call from
     * another thread waits until every registered object has been called.
     */
    public void b() {
      a.lock();
      for(ly.img.android.e0.b.d.b pendingEvent : c) {
        b.a(pendingEvent);
      }
      a.unlock();
    }
  }

  /**
   * Dispatches one event through a task handed to {@code w}; further requests
   * are ignored until that task has started.
   */
  protected static final class b extends a {
    /**
     * Set while a task is pending. It is volatile because run clears it outside the synchronized
     * b(), on whatever thread runs g.
     */
    protected volatile boolean f = false;
    /**
     * Task that runs the deferred dispatch.
     */
    w.c_2 g = new w.c_2() {
      // Clears the pending flag before dispatching. A b() call arriving while the handlers run
      // therefore schedules one more task instead of being dropped.
      @Override
      public void run() {
        // allow the next dispatch to be scheduled
        b.this.f = false;
        // Lock while dispatching
        b.this.a.lock();
        // Uses the same loop as a.b(), but under this instance's own lock and list. These are
        // separate from those of the immediate dispatcher with the same number.
        for (ly.img.android.e0.b.d.b pendingEvent : b.this.c) {
          b.this.b.a(pendingEvent);
        }
        b.this.a.unlock();
      }
    };

    /**
     * Has the same fields and set-up as a; only b() behaves differently.
     */
    public b(final StateHandler stateHandler,
             final boolean[] dirtyFlags,
             final String stateKey,
             final ly.img.android.e0.b.d.a eventType) {
      super(stateHandler, dirtyFlags, stateKey, eventType);
    }

    /**
     * synchronized makes the test-and-set of f atomic between callers. The first call after a run
     * sets f and schedules g, and later calls return at once until run clears f. For example,
     * three calls before the task starts produce a single dispatch.
     */
    @Override
    public synchronized void b() {
      if (f) {
        return;
      }
      f = true;
      // Passes g to w.h; when and on which thread it runs is decided there.
      w.h(g);
    }
  }
}
