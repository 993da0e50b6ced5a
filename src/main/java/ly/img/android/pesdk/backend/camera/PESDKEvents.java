/*
 * Keeps a fixed table of 80 named events, indexed 0 to 79, and delivers each one to listener event
 * sets. The StateHandler constructor builds two dispatchers for every index, all sharing one
 * dirty-flag array. The first is a Dispatcher that notifies at once. The second is a
 * DeferredNotifier that hands the same notification to a scheduled task. Registering a listener
 * with c resolves its event-set class, creates one shared instance per class and attaches it to
 * every index whose interface it implements. Calling a with an index sets that flag and triggers
 * both dispatchers, while d maps a state class to the first index of its block.
 */
package ly.img.android.pesdk.backend.camera;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.b0.a0;
import ly.img.android.b0.a2;
import ly.img.android.b0.a3;
import ly.img.android.b0.a4;
import ly.img.android.b0.a5;
import ly.img.android.b0.aa;
import ly.img.android.b0.ac;
import ly.img.android.b0.b0;
import ly.img.android.b0.b2;
import ly.img.android.b0.b3;
import ly.img.android.b0.b4;
import ly.img.android.b0.b5;
import ly.img.android.b0.ba;
import ly.img.android.b0.c0;
import ly.img.android.b0.c2;
import ly.img.android.b0.c3;
import ly.img.android.b0.c4;
import ly.img.android.b0.c5;
import ly.img.android.b0.c_2;
import ly.img.android.b0.ca;
import ly.img.android.b0.d0;
import ly.img.android.b0.d2;
import ly.img.android.b0.d3;
import ly.img.android.b0.d4;
import ly.img.android.b0.d5;
import ly.img.android.b0.d_2;
import ly.img.android.b0.da;
import ly.img.android.b0.e0;
import ly.img.android.b0.e2;
import ly.img.android.b0.e3;
import ly.img.android.b0.e4;
import ly.img.android.b0.e5;
import ly.img.android.b0.e_2;
import ly.img.android.b0.ea;
import ly.img.android.b0.f0;
import ly.img.android.b0.f2;
import ly.img.android.b0.f3;
import ly.img.android.b0.f4;
import ly.img.android.b0.f5;
import ly.img.android.b0.f6;
import ly.img.android.b0.fa;
import ly.img.android.b0.g0;
import ly.img.android.b0.g2;
import ly.img.android.b0.g3;
import ly.img.android.b0.g4;
import ly.img.android.b0.g5;
import ly.img.android.b0.g6;
import ly.img.android.b0.ga;
import ly.img.android.b0.h0;
import ly.img.android.b0.h2;
import ly.img.android.b0.h3;
import ly.img.android.b0.h5;
import ly.img.android.b0.h6;
import ly.img.android.b0.i0;
import ly.img.android.b0.i2;
import ly.img.android.b0.i3;
import ly.img.android.b0.i5;
import ly.img.android.b0.i6;
import ly.img.android.b0.j0;
import ly.img.android.b0.j2;
import ly.img.android.b0.j3;
import ly.img.android.b0.j5;
import ly.img.android.b0.j6;
import ly.img.android.b0.k0;
import ly.img.android.b0.k2;
import ly.img.android.b0.k3;
import ly.img.android.b0.k5;
import ly.img.android.b0.k6;
import ly.img.android.b0.l0;
import ly.img.android.b0.l2;
import ly.img.android.b0.l3;
import ly.img.android.b0.l6;
import ly.img.android.b0.l7;
import ly.img.android.b0.m0;
import ly.img.android.b0.m2;
import ly.img.android.b0.m3;
import ly.img.android.b0.m6;
import ly.img.android.b0.m7;
import ly.img.android.b0.n0;
import ly.img.android.b0.n2;
import ly.img.android.b0.n3;
import ly.img.android.b0.n6;
import ly.img.android.b0.n7;
import ly.img.android.b0.o0;
import ly.img.android.b0.o2;
import ly.img.android.b0.o3;
import ly.img.android.b0.o6;
import ly.img.android.b0.o7;
import ly.img.android.b0.p;
import ly.img.android.b0.p0;
import ly.img.android.b0.p2;
import ly.img.android.b0.p3;
import ly.img.android.b0.p6;
import ly.img.android.b0.p7;
import ly.img.android.b0.q;
import ly.img.android.b0.q0;
import ly.img.android.b0.q2;
import ly.img.android.b0.q3;
import ly.img.android.b0.q6;
import ly.img.android.b0.q7;
import ly.img.android.b0.r;
import ly.img.android.b0.r0;
import ly.img.android.b0.r2;
import ly.img.android.b0.r3;
import ly.img.android.b0.r6;
import ly.img.android.b0.r7;
import ly.img.android.b0.r9;
import ly.img.android.b0.s;
import ly.img.android.b0.s0;
import ly.img.android.b0.s2;
import ly.img.android.b0.s3;
import ly.img.android.b0.s6;
import ly.img.android.b0.s7;
import ly.img.android.b0.s9;
import ly.img.android.b0.t;
import ly.img.android.b0.t2;
import ly.img.android.b0.t3;
import ly.img.android.b0.t6;
import ly.img.android.b0.t7;
import ly.img.android.b0.t9;
import ly.img.android.b0.u;
import ly.img.android.b0.u2;
import ly.img.android.b0.u3;
import ly.img.android.b0.u6;
import ly.img.android.b0.u7;
import ly.img.android.b0.u9;
import ly.img.android.b0.v;
import ly.img.android.b0.v1;
import ly.img.android.b0.v2;
import ly.img.android.b0.v3;
import ly.img.android.b0.v6;
import ly.img.android.b0.v7;
import ly.img.android.b0.v9;
import ly.img.android.b0.w;
import ly.img.android.b0.w1;
import ly.img.android.b0.w2;
import ly.img.android.b0.w3;
import ly.img.android.b0.w6;
import ly.img.android.b0.w7;
import ly.img.android.b0.w9;
import ly.img.android.b0.x;
import ly.img.android.b0.x1;
import ly.img.android.b0.x2;
import ly.img.android.b0.x3;
import ly.img.android.b0.x9;
import ly.img.android.b0.xb;
import ly.img.android.b0.y;
import ly.img.android.b0.y1;
import ly.img.android.b0.y2;
import ly.img.android.b0.y3;
import ly.img.android.b0.y9;
import ly.img.android.b0.yb;
import ly.img.android.b0.z;
import ly.img.android.b0.z1;
import ly.img.android.b0.z2;
import ly.img.android.b0.z3;
import ly.img.android.b0.z4;
import ly.img.android.b0.z9;
import ly.img.android.b0.zb;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * One number selects the event's name, its dirty flag, its immediate dispatcher and its deferred
 * one, so the constructor, attachToDispatchers, a and d must keep every index in step.
 */
public class PESDKEvents implements ly.img.android.pesdk.backend.model.state.manager.a {
  /**
   * Maps each event name to its index and is filled once by the StateHandler constructor with 80
   * entries. It is public, and f returns this same map object, so a change made through either
   * reaches every caller.
   */
  public HashMap<String, Integer> eventIndices = new HashMap<String, Integer>();
  /**
   * Holds one event-set instance per event-set class, created lazily by c and read by e; every
   * listener whose class resolves to the same set class is added to that single instance.
   */
  private HashMap<Class<?>, ly.img.android.e0.b.d.b> eventSets = new HashMap<Class<?>, ly.img.android.e0.b.d.b>();
  /**
   * Taken in c around the lookup, create and store sequence on eventSets and in e around its read,
   * so only one caller at a time builds and stores a new set.
   */
  protected Lock lock = new ReentrantLock();
  /**
   * One flag per event index. The same array object is handed to all 160 dispatchers and, through
   * y0, to each attached event set. The method a sets entries to true and this class never sets
   * them back.
   */
  private boolean[] dirtyFlags;

  /**
   * Immediate dispatchers, one per index; a runs them on the caller's own thread before returning.
   */
  private PESDKEvents.Dispatcher[] dispatchers;

  /**
   * Deferred counterparts at the same indices; every slot holds a DeferredNotifier, whose
   * flushPending only queues the notification.
   */
  private PESDKEvents.Dispatcher[] deferredDispatchers;

  /**
   * Allocates none of the arrays, so dirtyFlags, dispatchers and deferredDispatchers stay null
   * here; a and attachToDispatchers index into them, so those paths need the StateHandler
   * constructor.
   */
  @Keep
  public PESDKEvents() {}

  /**
   * Fires the event at index: marks its dirty flag, runs the immediate dispatcher and then asks
   * the deferred one to queue its pass. Example: a(47), FilterSettings_FILTER, sets
   * dirtyFlags[47], calls b4.H0 on each set attached to dispatchers[47] and queues c4.a for the
   * sets on deferredDispatchers[47]. An index outside 0..79 throws ArrayIndexOutOfBoundsException
   * at the first line, before anything is notified.
   */
  @Override
  public void a(int index) {
    // The flag is written before either flush, so anything holding the shared array already sees
    // it set when its callbacks run.
    this.dirtyFlags[index] = true;
    PESDKEvents.Dispatcher dispatcher = this.dispatchers[index];
    PESDKEvents.Dispatcher deferred = this.deferredDispatchers[index];
    if (dispatcher != null) {
      dispatcher.flushPending();
    }

    // The deferred request is made only after the immediate pass has returned, so synchronous
    // listeners for this index have all run by then.
    if (deferred != null) {
      deferred.flushPending();
    }

  }

  /**
   * Registers a listener by finding the event-set class for the listener's class or its nearest
   * superclass in a_4. It reuses the set stored for that class, or creates, attaches and stores a
   * new one, and then adds the listener. A listener whose hierarchy has no mapping up to Object is
   * ignored without error. Example: a listener of class C has no entry, but its superclass B maps
   * to set class S. The first such listener creates S and attaches it; a later one finds S in
   * eventSets and is only added.
   */
  @Override
  public void c(Object listener) {
    // This first lookup is keyed by the listener's own runtime class and runs without the lock; on
    // a hit, the hierarchy walk and all locking are skipped and the listener is added at once.
    ly.img.android.e0.b.d.b eventSet = this.eventSets.get(listener.getClass());
    if (eventSet == null) {
      // From here the lock is held until a set is found or stored, and each exit path below
      // releases it before returning or adding.
      this.lock.lock();
      // The walk starts from the runtime class of the object passed in, not from any declared
      // type.
      Class type = listener.getClass();

      // walk up the class hierarchy until a registered event set class is found
      Class setClass = ly.img.android.pesdk.backend.camera.b.a.a_4.get(type);
      // Steps to the superclass and looks again while no mapping is found. getSuperclass returns
      // null past Object, and the break follows a lookup on Object or null, so the loop ends even
      // for an unmapped hierarchy.
      while (setClass == null) {
        type = type.getSuperclass();
        setClass = ly.img.android.pesdk.backend.camera.b.a.a_4.get(type);
        // The test comes after the lookup, so Object itself is looked up once before the walk
        // stops.
        if (type == null || type == Object.class) {
          break;
        }
      }

      // No set class anywhere in the hierarchy, so the listener is not registered and no
      // dispatcher will ever reach it.
      if (setClass == null) {
        this.lock.unlock();
        return;
      }

      // Rechecks under the lock using the resolved set class, so a set already stored for it, even
      // one built by another thread, is reused rather than created a second time.
      eventSet = this.eventSets.get(setClass);
      if (eventSet != null) {
        // The lock is released before add, so adding to the set happens outside this class's lock.
        this.lock.unlock();
        eventSet.add(listener);
        return;
      }

      try {
        // Creates the set reflectively through its no-argument constructor, which
        // Class.newInstance requires to exist and be accessible; either reflective failure is only
        // printed, not rethrown.
        eventSet = (ly.img.android.e0.b.d.b) setClass.newInstance();
      } catch (InstantiationException exception) {
        exception.printStackTrace();
      } catch (IllegalAccessException exception) {
        exception.printStackTrace();
      }

      // Attaching happens while the lock is held and before the set is stored, so by the time
      // another caller can find it in eventSets it is already on every dispatcher it matches.
      this.attachToDispatchers(eventSet);
      // Stored under the set class, not the listener class, so listeners of different classes that
      // resolve to the same set share this one instance.
      this.eventSets.put(setClass, eventSet);
      this.lock.unlock();
    }

    // Reached on a fast-path hit and after a new set is created; in both cases the listener is
    // added after the lock is released.
    eventSet.add(listener);
  }

  /**
   * Returns the first event index of the block that belongs to the given state class.
   * isAssignableFrom lets subclasses map too, the checks run in the order written, the first match
   * wins and an unmatched class gives -1. Each result equals the index of that class's first entry
   * in eventIndices. Example: CameraState gives 6, and its block runs from CameraState_IS_READY at
   * 6 to CameraState_STATE_REVERTED at 16. A subclass of FilterSettings gives 46.
   */
  @Override
  public int d(Class type) {
    // AssetConfig is checked first, so a class assignable to it returns 0 before any later check
    // runs.
    if (AssetConfig.class.isAssignableFrom(type)) {
      return 0;
    } else if (UiConfigTheme.class.isAssignableFrom(type)) {
      // UiConfigTheme is tested second though its block is the last in the table; the order of
      // these checks does not follow index order.
      return 78;
    } else if (ColorPipetteState.class.isAssignableFrom(type)) {
      return 17;
    } else if (EditorLoadSettings.class.isAssignableFrom(type)) {
      return 21;
    } else if (TransformSettings.class.isAssignableFrom(type)) {
      return 70;
    } else if (FilterSettings.class.isAssignableFrom(type)) {
      return 46;
    } else if (EditorShowState.class.isAssignableFrom(type)) {
      return 30;
    } else if (CameraSettings.class.isAssignableFrom(type)) {
      return 2;
    } else if (EditorSaveSettings.class.isAssignableFrom(type)) {
      return 26;
    } else if (CameraState.class.isAssignableFrom(type)) {
      return 6;
    } else if (LayerListSettings.class.isAssignableFrom(type)) {
      return 55;
    } else if (ProgressState.class.isAssignableFrom(type)) {
      return 64;
    } else {
      // HistoryState is the last test; a class assignable to none of the thirteen classes checked
      // here yields -1.
      return HistoryState.class.isAssignableFrom(type) ? 49 : -1;
    }
  }

  /**
   * Unregisters a listener. It walks the listener's class hierarchy in ly.img.android.b0.a.a, the
   * same way c walks a_4, reads the set stored under the result and removes the listener from it.
   * If no set is stored, including when the walk finds nothing and the key is null, the call does
   * nothing. The set itself stays in eventSets and stays attached to its dispatchers.
   */
  @Override
  public void e(Object listener) {
    Class type = listener.getClass();
    Class setClass = ly.img.android.b0.a.a.get(type);
    // The walk runs before the lock is taken; only the eventSets read below is guarded.
    while (setClass == null) {
      type = type.getSuperclass();
      setClass = ly.img.android.b0.a.a.get(type);
      if (type == null || type == Object.class) {
        break;
      }
    }

    this.lock.lock();
    ly.img.android.e0.b.d.b eventSet = this.eventSets.get(setClass);
    this.lock.unlock();
    if (eventSet != null) {
      // Removal runs outside the lock, on the set instance shared by every listener that resolved
      // to that set class.
      eventSet.remove(listener);
    }
  }

  /**
   * Returns the eventIndices field itself, so callers see and share the live map.
   */
  @Override
  public HashMap<String, Integer> f() {
    return this.eventIndices;
  }

  /**
   * Connects a new event set to every index it handles. Each check is an independent if, so a set
   * implementing several of these interfaces joins several dispatchers. At each index the first
   * type selects the immediate Dispatcher and the second the DeferredNotifier, the same pair whose
   * static fields the constructor passes for that index. Example: a set implementing b4 and c4
   * joins dispatchers[47] and deferredDispatchers[47]. A new event needs a constructor entry and a
   * matching pair of checks here at the same index.
   */
  protected void attachToDispatchers(final ly.img.android.e0.b.d.b eventSet) {
    // The first check names ly.img.android.b0.b fully qualified, the one type in this method used
    // without an import.
    if (eventSet instanceof ly.img.android.b0.b) {
      // Every attach call also calls y0 on the set, so a set that matches k of these checks
      // receives y0 k times, each time with the same handler and dirtyFlags array.
      this.dispatchers[0].attach(eventSet);
    }

    // c_2 here is ly.img.android.b0.c_2 from the imports, a different type from
    // ly.img.android.e0.e.c_2 used for the dispatchers' lists.
    if (eventSet instanceof c_2) {
      this.deferredDispatchers[0].attach(eventSet);
    }

    if (eventSet instanceof d_2) {
      this.dispatchers[1].attach(eventSet);
    }

    // e_2 here is ly.img.android.b0.e_2, not the manager.e_2 type that b takes as its parameter.
    if (eventSet instanceof e_2) {
      this.deferredDispatchers[1].attach(eventSet);
    }

    if (eventSet instanceof t) {
      this.dispatchers[2].attach(eventSet);
    }

    if (eventSet instanceof u) {
      this.deferredDispatchers[2].attach(eventSet);
    }

    if (eventSet instanceof p) {
      this.dispatchers[3].attach(eventSet);
    }

    if (eventSet instanceof q) {
      this.deferredDispatchers[3].attach(eventSet);
    }

    if (eventSet instanceof r) {
      this.dispatchers[4].attach(eventSet);
    }

    if (eventSet instanceof s) {
      this.deferredDispatchers[4].attach(eventSet);
    }

    if (eventSet instanceof v) {
      this.dispatchers[5].attach(eventSet);
    }

    if (eventSet instanceof w) {
      this.deferredDispatchers[5].attach(eventSet);
    }

    if (eventSet instanceof h0) {
      this.dispatchers[6].attach(eventSet);
    }

    if (eventSet instanceof i0) {
      this.deferredDispatchers[6].attach(eventSet);
    }

    // b0 here is the imported class ly.img.android.b0.b0 tested for index 7, not the package of
    // the same name.
    if (eventSet instanceof b0) {
      this.dispatchers[7].attach(eventSet);
    }

    if (eventSet instanceof c0) {
      this.deferredDispatchers[7].attach(eventSet);
    }

    if (eventSet instanceof z) {
      this.dispatchers[8].attach(eventSet);
    }

    if (eventSet instanceof a0) {
      this.deferredDispatchers[8].attach(eventSet);
    }

    if (eventSet instanceof d0) {
      this.dispatchers[9].attach(eventSet);
    }

    // e0 is the class ly.img.android.b0.e0, not the ly.img.android.e0 package whose types describe
    // the event set.
    if (eventSet instanceof e0) {
      this.deferredDispatchers[9].attach(eventSet);
    }

    if (eventSet instanceof f0) {
      this.dispatchers[10].attach(eventSet);
    }

    if (eventSet instanceof g0) {
      this.deferredDispatchers[10].attach(eventSet);
    }

    if (eventSet instanceof x) {
      this.dispatchers[11].attach(eventSet);
    }

    if (eventSet instanceof y) {
      this.deferredDispatchers[11].attach(eventSet);
    }

    // Index 12 tests n0 then q0 and index 13 tests o0 then p0; the deferred partner is not always
    // the next letter, so pairs must be copied from the constructor rather than inferred.
    if (eventSet instanceof n0) {
      this.dispatchers[12].attach(eventSet);
    }

    if (eventSet instanceof q0) {
      this.deferredDispatchers[12].attach(eventSet);
    }

    if (eventSet instanceof o0) {
      this.dispatchers[13].attach(eventSet);
    }

    if (eventSet instanceof p0) {
      this.deferredDispatchers[13].attach(eventSet);
    }

    if (eventSet instanceof l0) {
      this.dispatchers[14].attach(eventSet);
    }

    if (eventSet instanceof m0) {
      this.deferredDispatchers[14].attach(eventSet);
    }

    if (eventSet instanceof j0) {
      this.dispatchers[15].attach(eventSet);
    }

    if (eventSet instanceof k0) {
      this.deferredDispatchers[15].attach(eventSet);
    }

    if (eventSet instanceof r0) {
      this.dispatchers[16].attach(eventSet);
    }

    if (eventSet instanceof s0) {
      this.deferredDispatchers[16].attach(eventSet);
    }

    if (eventSet instanceof b2) {
      this.dispatchers[17].attach(eventSet);
    }

    if (eventSet instanceof c2) {
      this.deferredDispatchers[17].attach(eventSet);
    }

    if (eventSet instanceof x1) {
      this.dispatchers[18].attach(eventSet);
    }

    if (eventSet instanceof y1) {
      this.deferredDispatchers[18].attach(eventSet);
    }

    if (eventSet instanceof v1) {
      this.dispatchers[19].attach(eventSet);
    }

    if (eventSet instanceof w1) {
      this.deferredDispatchers[19].attach(eventSet);
    }

    if (eventSet instanceof z1) {
      this.dispatchers[20].attach(eventSet);
    }

    if (eventSet instanceof a2) {
      this.deferredDispatchers[20].attach(eventSet);
    }

    if (eventSet instanceof l2) {
      this.dispatchers[21].attach(eventSet);
    }

    if (eventSet instanceof m2) {
      this.deferredDispatchers[21].attach(eventSet);
    }

    if (eventSet instanceof h2) {
      this.dispatchers[22].attach(eventSet);
    }

    if (eventSet instanceof k2) {
      this.deferredDispatchers[22].attach(eventSet);
    }

    if (eventSet instanceof i2) {
      this.dispatchers[23].attach(eventSet);
    }

    if (eventSet instanceof j2) {
      this.deferredDispatchers[23].attach(eventSet);
    }

    if (eventSet instanceof f2) {
      this.dispatchers[24].attach(eventSet);
    }

    if (eventSet instanceof g2) {
      this.deferredDispatchers[24].attach(eventSet);
    }

    if (eventSet instanceof d2) {
      this.dispatchers[25].attach(eventSet);
    }

    if (eventSet instanceof e2) {
      this.deferredDispatchers[25].attach(eventSet);
    }

    if (eventSet instanceof r2) {
      this.dispatchers[26].attach(eventSet);
    }

    if (eventSet instanceof s2) {
      this.deferredDispatchers[26].attach(eventSet);
    }

    if (eventSet instanceof p2) {
      this.dispatchers[27].attach(eventSet);
    }

    if (eventSet instanceof q2) {
      this.deferredDispatchers[27].attach(eventSet);
    }

    if (eventSet instanceof n2) {
      this.dispatchers[28].attach(eventSet);
    }

    if (eventSet instanceof o2) {
      this.deferredDispatchers[28].attach(eventSet);
    }

    if (eventSet instanceof t2) {
      this.dispatchers[29].attach(eventSet);
    }

    if (eventSet instanceof u2) {
      this.deferredDispatchers[29].attach(eventSet);
    }

    if (eventSet instanceof z2) {
      this.dispatchers[30].attach(eventSet);
    }

    if (eventSet instanceof a3) {
      this.deferredDispatchers[30].attach(eventSet);
    }

    if (eventSet instanceof d3) {
      this.dispatchers[31].attach(eventSet);
    }

    if (eventSet instanceof e3) {
      this.deferredDispatchers[31].attach(eventSet);
    }

    if (eventSet instanceof b3) {
      this.dispatchers[32].attach(eventSet);
    }

    if (eventSet instanceof c3) {
      this.deferredDispatchers[32].attach(eventSet);
    }

    if (eventSet instanceof f3) {
      this.dispatchers[33].attach(eventSet);
    }

    if (eventSet instanceof g3) {
      this.deferredDispatchers[33].attach(eventSet);
    }

    if (eventSet instanceof x2) {
      this.dispatchers[34].attach(eventSet);
    }

    if (eventSet instanceof y2) {
      this.deferredDispatchers[34].attach(eventSet);
    }

    if (eventSet instanceof t3) {
      this.dispatchers[35].attach(eventSet);
    }

    if (eventSet instanceof u3) {
      this.deferredDispatchers[35].attach(eventSet);
    }

    if (eventSet instanceof p3) {
      this.dispatchers[36].attach(eventSet);
    }

    if (eventSet instanceof q3) {
      this.deferredDispatchers[36].attach(eventSet);
    }

    if (eventSet instanceof x3) {
      this.dispatchers[37].attach(eventSet);
    }

    if (eventSet instanceof y3) {
      this.deferredDispatchers[37].attach(eventSet);
    }

    if (eventSet instanceof z3) {
      this.dispatchers[38].attach(eventSet);
    }

    if (eventSet instanceof a4) {
      this.deferredDispatchers[38].attach(eventSet);
    }

    if (eventSet instanceof h3) {
      this.dispatchers[39].attach(eventSet);
    }

    if (eventSet instanceof i3) {
      this.deferredDispatchers[39].attach(eventSet);
    }

    if (eventSet instanceof v2) {
      this.dispatchers[40].attach(eventSet);
    }

    if (eventSet instanceof w2) {
      this.deferredDispatchers[40].attach(eventSet);
    }

    if (eventSet instanceof n3) {
      this.dispatchers[41].attach(eventSet);
    }

    if (eventSet instanceof o3) {
      this.deferredDispatchers[41].attach(eventSet);
    }

    if (eventSet instanceof r3) {
      this.dispatchers[42].attach(eventSet);
    }

    if (eventSet instanceof s3) {
      this.deferredDispatchers[42].attach(eventSet);
    }

    if (eventSet instanceof l3) {
      this.dispatchers[43].attach(eventSet);
    }

    if (eventSet instanceof m3) {
      this.deferredDispatchers[43].attach(eventSet);
    }

    if (eventSet instanceof j3) {
      this.dispatchers[44].attach(eventSet);
    }

    if (eventSet instanceof k3) {
      this.deferredDispatchers[44].attach(eventSet);
    }

    if (eventSet instanceof v3) {
      this.dispatchers[45].attach(eventSet);
    }

    if (eventSet instanceof w3) {
      this.deferredDispatchers[45].attach(eventSet);
    }

    if (eventSet instanceof f4) {
      this.dispatchers[46].attach(eventSet);
    }

    if (eventSet instanceof g4) {
      this.deferredDispatchers[46].attach(eventSet);
    }

    if (eventSet instanceof b4) {
      this.dispatchers[47].attach(eventSet);
    }

    if (eventSet instanceof c4) {
      this.deferredDispatchers[47].attach(eventSet);
    }

    if (eventSet instanceof d4) {
      this.dispatchers[48].attach(eventSet);
    }

    if (eventSet instanceof e4) {
      this.deferredDispatchers[48].attach(eventSet);
    }

    if (eventSet instanceof j5) {
      this.dispatchers[49].attach(eventSet);
    }

    if (eventSet instanceof k5) {
      this.deferredDispatchers[49].attach(eventSet);
    }

    if (eventSet instanceof f5) {
      this.dispatchers[50].attach(eventSet);
    }

    if (eventSet instanceof g5) {
      this.deferredDispatchers[50].attach(eventSet);
    }

    if (eventSet instanceof d5) {
      this.dispatchers[51].attach(eventSet);
    }

    if (eventSet instanceof e5) {
      this.deferredDispatchers[51].attach(eventSet);
    }

    if (eventSet instanceof z4) {
      this.dispatchers[52].attach(eventSet);
    }

    if (eventSet instanceof a5) {
      this.deferredDispatchers[52].attach(eventSet);
    }

    if (eventSet instanceof b5) {
      this.dispatchers[53].attach(eventSet);
    }

    if (eventSet instanceof c5) {
      this.deferredDispatchers[53].attach(eventSet);
    }

    if (eventSet instanceof h5) {
      this.dispatchers[54].attach(eventSet);
    }

    if (eventSet instanceof i5) {
      this.deferredDispatchers[54].attach(eventSet);
    }

    if (eventSet instanceof v6) {
      this.dispatchers[55].attach(eventSet);
    }

    if (eventSet instanceof w6) {
      this.deferredDispatchers[55].attach(eventSet);
    }

    if (eventSet instanceof h6) {
      this.dispatchers[56].attach(eventSet);
    }

    if (eventSet instanceof i6) {
      this.deferredDispatchers[56].attach(eventSet);
    }

    if (eventSet instanceof n6) {
      this.dispatchers[57].attach(eventSet);
    }

    if (eventSet instanceof o6) {
      this.deferredDispatchers[57].attach(eventSet);
    }

    if (eventSet instanceof r6) {
      this.dispatchers[58].attach(eventSet);
    }

    if (eventSet instanceof s6) {
      this.deferredDispatchers[58].attach(eventSet);
    }

    if (eventSet instanceof f6) {
      this.dispatchers[59].attach(eventSet);
    }

    if (eventSet instanceof g6) {
      this.deferredDispatchers[59].attach(eventSet);
    }

    if (eventSet instanceof t6) {
      this.dispatchers[60].attach(eventSet);
    }

    if (eventSet instanceof u6) {
      this.deferredDispatchers[60].attach(eventSet);
    }

    if (eventSet instanceof j6) {
      this.dispatchers[61].attach(eventSet);
    }

    if (eventSet instanceof k6) {
      this.deferredDispatchers[61].attach(eventSet);
    }

    if (eventSet instanceof l6) {
      this.dispatchers[62].attach(eventSet);
    }

    if (eventSet instanceof m6) {
      this.deferredDispatchers[62].attach(eventSet);
    }

    if (eventSet instanceof p6) {
      this.dispatchers[63].attach(eventSet);
    }

    if (eventSet instanceof q6) {
      this.deferredDispatchers[63].attach(eventSet);
    }

    if (eventSet instanceof r7) {
      this.dispatchers[64].attach(eventSet);
    }

    if (eventSet instanceof s7) {
      this.deferredDispatchers[64].attach(eventSet);
    }

    if (eventSet instanceof t7) {
      this.dispatchers[65].attach(eventSet);
    }

    if (eventSet instanceof u7) {
      this.deferredDispatchers[65].attach(eventSet);
    }

    if (eventSet instanceof p7) {
      this.dispatchers[66].attach(eventSet);
    }

    if (eventSet instanceof q7) {
      this.deferredDispatchers[66].attach(eventSet);
    }

    if (eventSet instanceof l7) {
      this.dispatchers[67].attach(eventSet);
    }

    if (eventSet instanceof m7) {
      this.deferredDispatchers[67].attach(eventSet);
    }

    if (eventSet instanceof n7) {
      this.dispatchers[68].attach(eventSet);
    }

    if (eventSet instanceof o7) {
      this.deferredDispatchers[68].attach(eventSet);
    }

    if (eventSet instanceof v7) {
      this.dispatchers[69].attach(eventSet);
    }

    if (eventSet instanceof w7) {
      this.deferredDispatchers[69].attach(eventSet);
    }

    // Index 70 tests fa and ga before the r9 to ca pairs of indices 71 to 77; the order of checks
    // only decides the order of y0 and attach calls, not which dispatchers a set joins.
    if (eventSet instanceof fa) {
      this.dispatchers[70].attach(eventSet);
    }

    if (eventSet instanceof ga) {
      this.deferredDispatchers[70].attach(eventSet);
    }

    if (eventSet instanceof r9) {
      this.dispatchers[71].attach(eventSet);
    }

    if (eventSet instanceof s9) {
      this.deferredDispatchers[71].attach(eventSet);
    }

    if (eventSet instanceof t9) {
      this.dispatchers[72].attach(eventSet);
    }

    if (eventSet instanceof u9) {
      this.deferredDispatchers[72].attach(eventSet);
    }

    if (eventSet instanceof da) {
      this.dispatchers[73].attach(eventSet);
    }

    if (eventSet instanceof ea) {
      this.deferredDispatchers[73].attach(eventSet);
    }

    if (eventSet instanceof z9) {
      this.dispatchers[74].attach(eventSet);
    }

    if (eventSet instanceof aa) {
      this.deferredDispatchers[74].attach(eventSet);
    }

    if (eventSet instanceof ba) {
      this.dispatchers[75].attach(eventSet);
    }

    if (eventSet instanceof ca) {
      this.deferredDispatchers[75].attach(eventSet);
    }

    if (eventSet instanceof x9) {
      this.dispatchers[76].attach(eventSet);
    }

    if (eventSet instanceof y9) {
      this.deferredDispatchers[76].attach(eventSet);
    }

    if (eventSet instanceof v9) {
      this.dispatchers[77].attach(eventSet);
    }

    if (eventSet instanceof w9) {
      this.deferredDispatchers[77].attach(eventSet);
    }

    if (eventSet instanceof xb) {
      this.dispatchers[78].attach(eventSet);
    }

    if (eventSet instanceof yb) {
      this.deferredDispatchers[78].attach(eventSet);
    }

    if (eventSet instanceof zb) {
      this.dispatchers[79].attach(eventSet);
    }

    // Index 79 is the last; all three arrays have 80 slots, so adding index 80 also needs the
    // sizes in the constructor raised.
    if (eventSet instanceof ac) {
      this.deferredDispatchers[79].attach(eventSet);
    }

  }

  @Override
  public void b(ly.img.android.pesdk.backend.model.state.manager.e_2 batch) {
  }

  /**
   * Builds the whole event table. For each index 0..79 it records the name in eventIndices. It
   * then creates the immediate Dispatcher and the DeferredNotifier with the same handler, shared
   * flag array and name, plus that index's static event-type field. Entries are grouped by state
   * class in contiguous blocks, and d returns the first index of each block.
   */
  @Keep
  public PESDKEvents(StateHandler handler) {
    // All three arrays are sized 80, one slot per index 0..79, and dirtyFlags starts all false;
    // this single array reference is passed to every dispatcher built below.
    this.dirtyFlags = new boolean[80];
    this.dispatchers = new PESDKEvents.Dispatcher[80];
    this.deferredDispatchers = new PESDKEvents.Dispatcher[80];
    // Indices 0 and 1 are the AssetConfig block, and d returns 0 for AssetConfig.
    this.eventIndices.put("AssetConfig_CONFIG_DIRTY", 0);
    // Both entries for one index share the name string and the flag array but get different
    // event-type fields, here b.a for the immediate one and c_2.a for the deferred one.
    this.dispatchers[0] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "AssetConfig_CONFIG_DIRTY", ly.img.android.b0.b.a);
    this.deferredDispatchers[0] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "AssetConfig_CONFIG_DIRTY", c_2.a);
    this.eventIndices.put("AssetConfig_STATE_REVERTED", 1);
    this.dispatchers[1] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "AssetConfig_STATE_REVERTED", d_2.a);
    this.deferredDispatchers[1] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "AssetConfig_STATE_REVERTED", e_2.a);
    // Indices 2 to 5 are CameraSettings; d returns 2, the OUTPUT_PATH entry.
    this.eventIndices.put("CameraSettings_OUTPUT_PATH", 2);
    this.dispatchers[2] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraSettings_OUTPUT_PATH", t.a);
    this.deferredDispatchers[2] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraSettings_OUTPUT_PATH", u.a);
    this.eventIndices.put("CameraSettings_BACKGROUND_COLOR", 3);
    this.dispatchers[3] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraSettings_BACKGROUND_COLOR", p.a);
    this.deferredDispatchers[3] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraSettings_BACKGROUND_COLOR", q.a);
    this.eventIndices.put("CameraSettings_CAMERA_ROLL_INTENT", 4);
    this.dispatchers[4] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraSettings_CAMERA_ROLL_INTENT", r.a);
    this.deferredDispatchers[4] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraSettings_CAMERA_ROLL_INTENT", s.a);
    this.eventIndices.put("CameraSettings_STATE_REVERTED", 5);
    this.dispatchers[5] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraSettings_STATE_REVERTED", v.a);
    this.deferredDispatchers[5] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraSettings_STATE_REVERTED", w.a);
    // Indices 6 to 16 are CameraState, the second largest block after EditorShowState; d returns
    // 6.
    this.eventIndices.put("CameraState_IS_READY", 6);
    this.dispatchers[6] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraState_IS_READY", h0.a);
    this.deferredDispatchers[6] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraState_IS_READY", i0.a);
    this.eventIndices.put("CameraState_FILTER_PANEL_OPEN", 7);
    this.dispatchers[7] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraState_FILTER_PANEL_OPEN", b0.a);
    this.deferredDispatchers[7] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraState_FILTER_PANEL_OPEN", c0.a);
    this.eventIndices.put("CameraState_FILTER_PANEL_CLOSE", 8);
    this.dispatchers[8] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraState_FILTER_PANEL_CLOSE", z.a);
    this.deferredDispatchers[8] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraState_FILTER_PANEL_CLOSE", a0.a);
    this.eventIndices.put("CameraState_FLASH_MODE", 9);
    this.dispatchers[9] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraState_FLASH_MODE", d0.a);
    this.deferredDispatchers[9] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraState_FLASH_MODE", e0.a);
    this.eventIndices.put("CameraState_HDR_MODE", 10);
    this.dispatchers[10] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraState_HDR_MODE", f0.a);
    this.deferredDispatchers[10] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraState_HDR_MODE", g0.a);
    this.eventIndices.put("CameraState_CAMERA_FACE_SWITCH", 11);
    this.dispatchers[11] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraState_CAMERA_FACE_SWITCH", x.a);
    this.deferredDispatchers[11] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraState_CAMERA_FACE_SWITCH", y.a);
    // A set implementing n0 hears CameraState_PICTURE_TAKE on the calling thread and one
    // implementing q0 hears it through the queued task; a set implementing both gets both
    // callbacks for one a(12).
    this.eventIndices.put("CameraState_PICTURE_TAKE", 12);
    this.dispatchers[12] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraState_PICTURE_TAKE", n0.a);
    this.deferredDispatchers[12] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraState_PICTURE_TAKE", q0.a);
    this.eventIndices.put("CameraState_PICTURE_TAKEN", 13);
    this.dispatchers[13] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraState_PICTURE_TAKEN", o0.a);
    this.deferredDispatchers[13] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraState_PICTURE_TAKEN", p0.a);
    this.eventIndices.put("CameraState_PHOTO_ROLL_OPEN", 14);
    this.dispatchers[14] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraState_PHOTO_ROLL_OPEN", l0.a);
    this.deferredDispatchers[14] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraState_PHOTO_ROLL_OPEN", m0.a);
    this.eventIndices.put("CameraState_PHOTO_ROLL_CANCELED", 15);
    this.dispatchers[15] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraState_PHOTO_ROLL_CANCELED", j0.a);
    this.deferredDispatchers[15] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraState_PHOTO_ROLL_CANCELED", k0.a);
    this.eventIndices.put("CameraState_STATE_REVERTED", 16);
    this.dispatchers[16] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "CameraState_STATE_REVERTED", r0.a);
    this.deferredDispatchers[16] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "CameraState_STATE_REVERTED", s0.a);
    // Indices 17 to 20 are ColorPipetteState. Here STATE_REVERTED comes first at 17, the value d
    // returns, while in blocks such as CameraState it comes last.
    this.eventIndices.put("ColorPipetteState_STATE_REVERTED", 17);
    // These slots pass fields named other than a, such as b2.l0 and c2.m0; attachToDispatchers
    // still tests the classes b2 and c2 themselves.
    this.dispatchers[17] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "ColorPipetteState_STATE_REVERTED", b2.l0);
    this.deferredDispatchers[17] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "ColorPipetteState_STATE_REVERTED", c2.m0);
    this.eventIndices.put("ColorPipetteState_POSITION", 18);
    this.dispatchers[18] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "ColorPipetteState_POSITION", x1.i0);
    this.deferredDispatchers[18] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "ColorPipetteState_POSITION", y1.j0);
    this.eventIndices.put("ColorPipetteState_COLOR", 19);
    this.dispatchers[19] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "ColorPipetteState_COLOR", v1.a);
    this.deferredDispatchers[19] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "ColorPipetteState_COLOR", w1.h0);
    this.eventIndices.put("ColorPipetteState_SMOOTH_COLOR", 20);
    this.dispatchers[20] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", z1.a);
    this.deferredDispatchers[20] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "ColorPipetteState_SMOOTH_COLOR", a2.k0);
    // Indices 21 to 25 are EditorLoadSettings, again opening with STATE_REVERTED at 21, the value
    // d returns.
    this.eventIndices.put("EditorLoadSettings_STATE_REVERTED", 21);
    this.dispatchers[21] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorLoadSettings_STATE_REVERTED", l2.q0);
    this.deferredDispatchers[21] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorLoadSettings_STATE_REVERTED", m2.r0);
    this.eventIndices.put("EditorLoadSettings_SOURCE_IMAGE", 22);
    this.dispatchers[22] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", h2.n0);
    // The deferred class for index 22 is k2; attachToDispatchers pairs h2 with k2 here and i2 with
    // j2 at index 23.
    this.deferredDispatchers[22] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE", k2.a);
    this.eventIndices.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 23);
    this.dispatchers[23] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", i2.o0);
    this.deferredDispatchers[23] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorLoadSettings_SOURCE_IMAGE_INFO", j2.p0);
    this.eventIndices.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 24);
    this.dispatchers[24] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", f2.a);
    this.deferredDispatchers[24] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorLoadSettings_PREVIEW_IMAGE_READY", g2.a);
    this.eventIndices.put("EditorLoadSettings_IMAGE_IS_BROKEN", 25);
    this.dispatchers[25] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", d2.a);
    this.deferredDispatchers[25] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorLoadSettings_IMAGE_IS_BROKEN", e2.a);
    // Indices 26 to 29 are EditorSaveSettings; d returns 26.
    this.eventIndices.put("EditorSaveSettings_OUTPUT_PATH", 26);
    this.dispatchers[26] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", r2.a);
    this.deferredDispatchers[26] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorSaveSettings_OUTPUT_PATH", s2.a);
    this.eventIndices.put("EditorSaveSettings_JPEG_QUALITY", 27);
    this.dispatchers[27] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", p2.a);
    this.deferredDispatchers[27] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorSaveSettings_JPEG_QUALITY", q2.a);
    this.eventIndices.put("EditorSaveSettings_CHANGE_SIZE", 28);
    this.dispatchers[28] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", n2.a);
    this.deferredDispatchers[28] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorSaveSettings_CHANGE_SIZE", o2.a);
    this.eventIndices.put("EditorSaveSettings_STATE_REVERTED", 29);
    this.dispatchers[29] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorSaveSettings_STATE_REVERTED", t2.a);
    this.deferredDispatchers[29] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorSaveSettings_STATE_REVERTED", u2.a);
    // Indices 30 to 45 are EditorShowState, the largest block with 16 events, and d returns 30.
    // Names such as CHANGE_SIZE occur at both 28 and 30, so each key carries its class prefix to
    // stay unique. A repeated key would replace the earlier index in eventIndices.
    this.eventIndices.put("EditorShowState_CHANGE_SIZE", 30);
    this.dispatchers[30] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_CHANGE_SIZE", z2.u0);
    this.deferredDispatchers[30] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_CHANGE_SIZE", a3.a);
    this.eventIndices.put("EditorShowState_IMAGE_RECT", 31);
    this.dispatchers[31] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_IMAGE_RECT", d3.v0);
    this.deferredDispatchers[31] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_IMAGE_RECT", e3.w0);
    this.eventIndices.put("EditorShowState_EDIT_MODE", 32);
    this.dispatchers[32] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_EDIT_MODE", b3.a);
    this.deferredDispatchers[32] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_EDIT_MODE", c3.a);
    this.eventIndices.put("EditorShowState_IS_READY", 33);
    this.dispatchers[33] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_IS_READY", f3.x0);
    this.deferredDispatchers[33] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_IS_READY", g3.a);
    this.eventIndices.put("EditorShowState_CANVAS_MODE", 34);
    this.dispatchers[34] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_CANVAS_MODE", x2.t0);
    this.deferredDispatchers[34] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_CANVAS_MODE", y2.a);
    this.eventIndices.put("EditorShowState_STAGE_OVERLAP", 35);
    this.dispatchers[35] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_STAGE_OVERLAP", t3.a);
    this.deferredDispatchers[35] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_STAGE_OVERLAP", u3.B0);
    this.eventIndices.put("EditorShowState_PREVIEW_IS_READY", 36);
    this.dispatchers[36] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_PREVIEW_IS_READY", p3.a);
    this.deferredDispatchers[36] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_PREVIEW_IS_READY", q3.a);
    this.eventIndices.put("EditorShowState_TRANSFORMATION", 37);
    this.dispatchers[37] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_TRANSFORMATION", x3.E0);
    this.deferredDispatchers[37] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_TRANSFORMATION", y3.F0);
    this.eventIndices.put("EditorShowState_UI_OVERLAY_INVALID", 38);
    this.dispatchers[38] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", z3.a);
    this.deferredDispatchers[38] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_UI_OVERLAY_INVALID", a4.G0);
    this.eventIndices.put("EditorShowState_LAYER_DOUBLE_TAPPED", 39);
    this.dispatchers[39] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", h3.a);
    this.deferredDispatchers[39] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_LAYER_DOUBLE_TAPPED", i3.y0);
    this.eventIndices.put("EditorShowState_CANCELED_LAYER_EVENT", 40);
    this.dispatchers[40] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT", v2.s0);
    this.deferredDispatchers[40] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_CANCELED_LAYER_EVENT", w2.a);
    this.eventIndices.put("EditorShowState_PREVIEW_DIRTY", 41);
    this.dispatchers[41] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_PREVIEW_DIRTY", n3.A0);
    this.deferredDispatchers[41] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_PREVIEW_DIRTY", o3.a);
    this.eventIndices.put("EditorShowState_PREVIEW_RENDERED", 42);
    this.dispatchers[42] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_PREVIEW_RENDERED", r3.a);
    this.deferredDispatchers[42] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_PREVIEW_RENDERED", s3.a);
    this.eventIndices.put("EditorShowState_LAYER_TOUCH_START", 43);
    this.dispatchers[43] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_START", l3.a);
    this.deferredDispatchers[43] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_START", m3.a);
    this.eventIndices.put("EditorShowState_LAYER_TOUCH_END", 44);
    this.dispatchers[44] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_END", j3.z0);
    this.deferredDispatchers[44] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_LAYER_TOUCH_END", k3.a);
    this.eventIndices.put("EditorShowState_STATE_REVERTED", 45);
    this.dispatchers[45] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "EditorShowState_STATE_REVERTED", v3.C0);
    this.deferredDispatchers[45] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "EditorShowState_STATE_REVERTED", w3.D0);
    // Indices 46 to 48 are FilterSettings, opening with STATE_REVERTED at 46, which is what d
    // returns.
    this.eventIndices.put("FilterSettings_STATE_REVERTED", 46);
    this.dispatchers[46] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "FilterSettings_STATE_REVERTED", f4.K0);
    this.deferredDispatchers[46] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "FilterSettings_STATE_REVERTED", g4.L0);
    this.eventIndices.put("FilterSettings_FILTER", 47);
    this.dispatchers[47] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "FilterSettings_FILTER", b4.H0);
    this.deferredDispatchers[47] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "FilterSettings_FILTER", c4.a);
    this.eventIndices.put("FilterSettings_INTENSITY", 48);
    this.dispatchers[48] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "FilterSettings_INTENSITY", d4.I0);
    this.deferredDispatchers[48] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "FilterSettings_INTENSITY", e4.J0);
    // Indices 49 to 54 are HistoryState; d returns 49, the UNDO entry.
    this.eventIndices.put("HistoryState_UNDO", 49);
    this.dispatchers[49] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "HistoryState_UNDO", j5.a);
    this.deferredDispatchers[49] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "HistoryState_UNDO", k5.d1);
    this.eventIndices.put("HistoryState_REDO", 50);
    this.dispatchers[50] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "HistoryState_REDO", f5.a);
    this.deferredDispatchers[50] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "HistoryState_REDO", g5.a1);
    this.eventIndices.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 51);
    this.dispatchers[51] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", d5.a);
    this.deferredDispatchers[51] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "HistoryState_HISTORY_LEVEL_LIST_CREATED", e5.a);
    this.eventIndices.put("HistoryState_CURRENT_STATE_UPDATED", 52);
    this.dispatchers[52] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", z4.a);
    this.deferredDispatchers[52] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "HistoryState_CURRENT_STATE_UPDATED", a5.a);
    this.eventIndices.put("HistoryState_HISTORY_CREATED", 53);
    this.dispatchers[53] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "HistoryState_HISTORY_CREATED", b5.Y0);
    this.deferredDispatchers[53] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "HistoryState_HISTORY_CREATED", c5.Z0);
    this.eventIndices.put("HistoryState_STATE_REVERTED", 54);
    this.dispatchers[54] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "HistoryState_STATE_REVERTED", h5.b1);
    this.deferredDispatchers[54] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "HistoryState_STATE_REVERTED", i5.c1);
    // Indices 55 to 63 are LayerListSettings, opening with STATE_REVERTED at 55, the value d
    // returns.
    this.eventIndices.put("LayerListSettings_STATE_REVERTED", 55);
    this.dispatchers[55] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "LayerListSettings_STATE_REVERTED", v6.m1);
    this.deferredDispatchers[55] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "LayerListSettings_STATE_REVERTED", w6.a);
    this.eventIndices.put("LayerListSettings_ADD_LAYER", 56);
    this.dispatchers[56] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "LayerListSettings_ADD_LAYER", h6.a);
    this.deferredDispatchers[56] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "LayerListSettings_ADD_LAYER", i6.a);
    this.eventIndices.put("LayerListSettings_LAYER_LIST", 57);
    this.dispatchers[57] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "LayerListSettings_LAYER_LIST", n6.j1);
    this.deferredDispatchers[57] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "LayerListSettings_LAYER_LIST", o6.a);
    this.eventIndices.put("LayerListSettings_REMOVE_LAYER", 58);
    this.dispatchers[58] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "LayerListSettings_REMOVE_LAYER", r6.a);
    this.deferredDispatchers[58] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "LayerListSettings_REMOVE_LAYER", s6.a);
    this.eventIndices.put("LayerListSettings_ACTIVE_LAYER", 59);
    this.dispatchers[59] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "LayerListSettings_ACTIVE_LAYER", f6.a);
    this.deferredDispatchers[59] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "LayerListSettings_ACTIVE_LAYER", g6.a);
    this.eventIndices.put("LayerListSettings_SELECTED_LAYER", 60);
    this.dispatchers[60] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "LayerListSettings_SELECTED_LAYER", t6.a);
    this.deferredDispatchers[60] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "LayerListSettings_SELECTED_LAYER", u6.l1);
    this.eventIndices.put("LayerListSettings_BACKGROUND_COLOR", 61);
    this.dispatchers[61] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", j6.i1);
    this.deferredDispatchers[61] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "LayerListSettings_BACKGROUND_COLOR", k6.a);
    this.eventIndices.put("LayerListSettings_BRING_TO_FRONT", 62);
    this.dispatchers[62] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "LayerListSettings_BRING_TO_FRONT", l6.a);
    this.deferredDispatchers[62] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "LayerListSettings_BRING_TO_FRONT", m6.a);
    this.eventIndices.put("LayerListSettings_PREVIEW_DIRTY", 63);
    this.dispatchers[63] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", p6.k1);
    this.deferredDispatchers[63] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "LayerListSettings_PREVIEW_DIRTY", q6.a);
    // Indices 64 to 69 are ProgressState; d returns 64.
    this.eventIndices.put("ProgressState_PREVIEW_BUSY", 64);
    this.dispatchers[64] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "ProgressState_PREVIEW_BUSY", r7.a);
    this.deferredDispatchers[64] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "ProgressState_PREVIEW_BUSY", s7.a);
    this.eventIndices.put("ProgressState_PREVIEW_IDLE", 65);
    this.dispatchers[65] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "ProgressState_PREVIEW_IDLE", t7.a);
    this.deferredDispatchers[65] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "ProgressState_PREVIEW_IDLE", u7.a);
    this.eventIndices.put("ProgressState_EXPORT_START", 66);
    this.dispatchers[66] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "ProgressState_EXPORT_START", p7.a);
    this.deferredDispatchers[66] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "ProgressState_EXPORT_START", q7.r1);
    this.eventIndices.put("ProgressState_EXPORT_FINISH", 67);
    this.dispatchers[67] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "ProgressState_EXPORT_FINISH", l7.a);
    this.deferredDispatchers[67] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "ProgressState_EXPORT_FINISH", m7.p1);
    this.eventIndices.put("ProgressState_EXPORT_PROGRESS", 68);
    this.dispatchers[68] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "ProgressState_EXPORT_PROGRESS", n7.a);
    this.deferredDispatchers[68] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "ProgressState_EXPORT_PROGRESS", o7.q1);
    this.eventIndices.put("ProgressState_STATE_REVERTED", 69);
    this.dispatchers[69] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "ProgressState_STATE_REVERTED", v7.a);
    this.deferredDispatchers[69] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "ProgressState_STATE_REVERTED", w7.s1);
    // Indices 70 to 77 are TransformSettings, opening with STATE_REVERTED at 70, the value d
    // returns.
    this.eventIndices.put("TransformSettings_STATE_REVERTED", 70);
    this.dispatchers[70] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "TransformSettings_STATE_REVERTED", fa.E1);
    this.deferredDispatchers[70] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "TransformSettings_STATE_REVERTED", ga.F1);
    this.eventIndices.put("TransformSettings_ASPECT", 71);
    this.dispatchers[71] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "TransformSettings_ASPECT", r9.x1);
    this.deferredDispatchers[71] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "TransformSettings_ASPECT", s9.y1);
    this.eventIndices.put("TransformSettings_CROP_RECT", 72);
    this.dispatchers[72] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "TransformSettings_CROP_RECT", t9.z1);
    this.deferredDispatchers[72] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "TransformSettings_CROP_RECT", u9.a);
    this.eventIndices.put("TransformSettings_ROTATION", 73);
    this.dispatchers[73] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "TransformSettings_ROTATION", da.a);
    this.deferredDispatchers[73] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "TransformSettings_ROTATION", ea.D1);
    this.eventIndices.put("TransformSettings_ORIENTATION", 74);
    this.dispatchers[74] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "TransformSettings_ORIENTATION", z9.a);
    this.deferredDispatchers[74] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "TransformSettings_ORIENTATION", aa.a);
    this.eventIndices.put("TransformSettings_ORIENTATION_OFFSET", 75);
    this.dispatchers[75] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ba.a);
    this.deferredDispatchers[75] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "TransformSettings_ORIENTATION_OFFSET", ca.a);
    this.eventIndices.put("TransformSettings_HORIZONTAL_FLIP", 76);
    this.dispatchers[76] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", x9.B1);
    this.deferredDispatchers[76] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "TransformSettings_HORIZONTAL_FLIP", y9.C1);
    this.eventIndices.put("TransformSettings_CROP_RECT_TRANSLATE", 77);
    this.dispatchers[77] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", v9.A1);
    this.deferredDispatchers[77] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "TransformSettings_CROP_RECT_TRANSLATE", w9.a);
    // Indices 78 and 79 are UiConfigTheme, the last block; d returns 78 for it.
    this.eventIndices.put("UiConfigTheme_CONFIG_DIRTY", 78);
    this.dispatchers[78] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", xb.a);
    this.deferredDispatchers[78] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "UiConfigTheme_CONFIG_DIRTY", yb.a);
    this.eventIndices.put("UiConfigTheme_STATE_REVERTED", 79);
    this.dispatchers[79] = new PESDKEvents.Dispatcher(handler, this.dirtyFlags, "UiConfigTheme_STATE_REVERTED", zb.a);
    this.deferredDispatchers[79] = new PESDKEvents.DeferredNotifier(handler, this.dirtyFlags, "UiConfigTheme_STATE_REVERTED", ac.a);
  }

  /**
   * Notifies the event sets attached for one event. attach stores a set after handing it the
   * handler and flag array. flushPending calls the event type's a on each stored set in turn, on
   * the calling thread. A flush does not clear the list, so every later flush reaches every set
   * attached so far.
   */
  protected static class Dispatcher {
    /**
     * Per-dispatcher lock guarding pendingEvents; DeferredNotifier's task takes this same
     * inherited lock.
     */
    protected final Lock lock = new ReentrantLock();
    protected StateHandler handler;
    /**
     * Callback object for this index; its a method is called once per attached set on every flush.
     */
    protected ly.img.android.e0.b.d.a eventType;

    /**
     * The very array created by PESDKEvents, shared by reference with every other dispatcher, so a
     * flag set through one is seen by all.
     */
    protected boolean[] dirtyFlags;
    /**
     * Holds the attached event sets; flushes iterate it without removing anything.
     */
    protected ly.img.android.e0.e.c_2<ly.img.android.e0.b.d.b> pendingEvents;

    public Dispatcher(StateHandler handler, boolean[] dirtyFlags, String eventName, ly.img.android.e0.b.d.a eventType) {
      this.handler = handler;
      this.eventType = eventType;
      this.dirtyFlags = dirtyFlags;
      // Each dispatcher gets its own empty list, an anonymous subclass of ly.img.android.e0.e.c_2,
      // so sets are tracked separately per index and per kind.
      this.pendingEvents = new ly.img.android.e0.e.c_2<ly.img.android.e0.b.d.b>() {};
    }

    /**
     * Calls y0 on the set before taking the lock and appends it under the lock, so a set has the
     * handler and flags before any flush of this dispatcher can reach it.
     */
    public void attach(ly.img.android.e0.b.d.b handlerList) {
      handlerList.y0(this.handler, this.dirtyFlags);
      this.lock.lock();
      this.pendingEvents.add(handlerList);
      this.lock.unlock();
    }

    /**
     * Holds the lock for the whole pass, so an attach from another thread waits until every stored
     * set has been notified; a ReentrantLock does not block a callback that re-enters on the same
     * thread.
     */
    public void flushPending() {
      this.lock.lock();
      for (ly.img.android.e0.b.d.b eventSet : this.pendingEvents) {
        this.eventType.a(eventSet);
      }

      this.lock.unlock();
    }
  }

  // Schedules the flush as a task instead of running it at once; repeated requests
  // before the task runs are collapsed into one.
  protected static final class DeferredNotifier extends PESDKEvents.Dispatcher {

    /**
     * Set when a pass is queued and cleared when that pass starts; volatile so the task's reset is
     * visible to flushPending calls on other threads.
     */
    protected volatile boolean scheduled = false;

    /**
     * Task handed to ly.img.android.e0.e.w.h; it repeats the parent's loop over pendingEvents
     * under the inherited lock.
     */
    ly.img.android.e0.e.w.c_2 flushTask = new ly.img.android.e0.e.w.c_2() {

      @Override
      public void run() {
        // Cleared before notifying, so a flushPending call that arrives while this loop is running
        // queues one more pass instead of being absorbed into this one.
        DeferredNotifier.this.scheduled = false;
        // Same lock as attach, so a set attached while the pass runs waits until the pass ends.
        DeferredNotifier.this.lock.lock();
        for (ly.img.android.e0.b.d.b eventSet : DeferredNotifier.this.pendingEvents) {
          DeferredNotifier.this.eventType.a(eventSet);
        }

        DeferredNotifier.this.lock.unlock();
      }
    };

    /**
     * Passes everything to Dispatcher; only flushPending and the task behave differently.
     */
    public DeferredNotifier(StateHandler handler, boolean[] dirtyFlags, String eventName, ly.img.android.e0.b.d.a eventType) {
      super(handler, dirtyFlags, eventName, eventType);
    }

    /**
     * Synchronized, so the test and set of scheduled is atomic between callers, and of several
     * concurrent requests only the first sees false. Example: three a calls on one index before
     * the task runs queue it once. The attached sets then get one deferred callback, while the
     * immediate dispatcher ran three times.
     */
    @Override
    public synchronized void flushPending() {
      if (!this.scheduled) {
        this.scheduled = true;
        // Hands the task to w.h, which decides when and on which thread it runs; scheduled stays
        // true until the task starts.
        ly.img.android.e0.e.w.h(this.flushTask);
      }

    }
  }
}
