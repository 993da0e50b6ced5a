/*
 * Keeps a growable array of weak references, so registered objects can be iterated without being
 * kept alive. Adding, removing and clearing run under one reentrant lock. iterator() takes that
 * same lock and returns the single shared iterator, which releases the lock only when iteration
 * runs out. A caller must iterate until hasNext returns false or next returns null, or other
 * threads stay blocked; the iterating thread itself can still add or remove, because the lock is
 * reentrant.
 */
package ly.img.android.sdk.utils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class WeakCallSet<E> implements Iterable<E> {

    private final Lock lock = new ReentrantLock();

    /**
     * Slots whose referent was collected or removed stay in place and are reused by later adds;
     * the array only grows, one slot at a time.
     */
    protected WeakReference<E>[] slots = new WeakReference[1];

    private final SingleIterator singleIterator = new SingleIterator();

    @Override
    public Iterator<E> iterator() {
        lock.lock();
        singleIterator.index = 0;
        return singleIterator;
    }

    /**
     * Compares by identity. An object not already present goes into the first null or collected
     * slot; if there is none, the array grows by one.
     */
    public void addUnique(E object) {
        lock.lock();

        boolean add = true;
        int saveSlot = -1;
        for (int i = 0; i < slots.length; i++) {
            E obj = slots[i] == null ? null : slots[i].get();

            if (obj == object) {
                add = false;
                break;
            }
            if (obj == null && saveSlot == -1) {
                saveSlot = i;
            }
        }

        if (add) {
            if (saveSlot == -1) {
                WeakReference<E>[] array = new WeakReference[slots.length + 1];
                System.arraycopy(slots, 0, array, 0, slots.length);
                array[slots.length] = new WeakReference<E>(object);
                slots = array;
            } else {
                slots[saveSlot] = new WeakReference<E>(object);
            }
        }
        lock.unlock();
    }

    /**
     * Has no duplicate check, unlike addUnique, so the same object can be stored twice and is then
     * returned twice during iteration.
     */
    public void add(E object) {
        WeakReference<E> toAdd = new WeakReference<E>(object);
        boolean add = true;
        lock.lock();
        for (int i = 0; i < slots.length; i++) {
            E obj = slots[i] == null ? null : slots[i].get();

            if (obj == null) {
                add = false;
                slots[i] = toAdd;
                break;
            }
        }

        if (add) {
            WeakReference<E>[] array = new WeakReference[slots.length + 1];
            System.arraycopy(slots, 0, array, 0, slots.length);
            array[slots.length] = toAdd;
            slots = array;
        }
        lock.unlock();
    }

    /**
     * Clears only the first slot holding this exact object, and reports whether one was found.
     */
    public boolean remove(E object) {
        boolean didRemove = false;
        lock.lock();
        for (int i = 0; i < slots.length; i++) {
            E obj = slots[i] == null ? null : slots[i].get();

            if (obj == object) {
                didRemove = true;
                slots[i] = null;
                break;
            }
        }
        lock.unlock();
        return didRemove;
    }


    /**
     * Nulls every slot but keeps the array length.
     */
    public void clear() {
        lock.lock();
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
        lock.unlock();
    }

    private final class SingleIterator implements Iterator<E> {
        protected int index = 0;


        /**
         * Moves index to the next live element without consuming it. When none is left, it
         * releases the iterator's lock, unless next already did so and set index past the end.
         */
        @Override
        public boolean hasNext() {
            E obj;
            for (; index < slots.length; index++) {
                obj = slots[index] == null ? null : slots[index].get();
                if (obj != null) {
                    return true;
                }
            }

            // next already found nothing and released the lock
            if (index > slots.length) {
                return false;
            }

            // Iteration finished, release the lock taken by iterator()
            lock.unlock();
            return false;
        }

        /**
         * Returns the next live element and steps past it. If none remains, it returns null,
         * releases the lock and sets index to Integer.MAX_VALUE, so a later hasNext does not
         * release the lock again.
         */
        @Override
        public E next() {
            E obj = null;
            for (; index < slots.length; index++) {
                obj = slots[index] == null ? null : slots[index].get();
                if (obj != null) {
                    index++;
                    break;
                }
            }

            if (obj == null) {
                lock.unlock();
                index = Integer.MAX_VALUE;
            }
            return obj;
        }
    }
}
