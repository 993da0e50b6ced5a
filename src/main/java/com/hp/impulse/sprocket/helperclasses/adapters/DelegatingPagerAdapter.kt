/*
 * Wraps another PagerAdapter and forwards every call to it, so subclasses can override single
 * methods to change paging behavior. Construction registers a private observer on the delegate.
 * When the delegate's data changes, that observer calls superNotifyDataSetChanged, which runs the
 * base PagerAdapter notification for this wrapper itself. Observers added through
 * registerDataSetObserver are forwarded to the delegate rather than kept here.
 */
package com.hp.impulse.sprocket.helperclasses.adapters

import android.database.DataSetObserver
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

open class DelegatingPagerAdapter(val delegate: PagerAdapter) :
    PagerAdapter() {
    /**
     * Called from the init block, once per wrapper. Registering more than once would make the
     * wrapper notify itself repeatedly on each delegate change.
     */
    private fun initialize(): Unit {
        delegate.registerDataSetObserver(MyDataSetObserver(this))
    }

    override fun getCount(): Int {
        return delegate.getCount()
    }

    override fun startUpdate(container: ViewGroup) {
        delegate.startUpdate(container)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val result: Any = delegate.instantiateItem(container, position)
        return result
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        delegate.destroyItem(container, position, `object`)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        delegate.setPrimaryItem(container, position, `object`)
    }

    override fun finishUpdate(container: ViewGroup) {
        delegate.finishUpdate(container)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return delegate.isViewFromObject(view, `object`)
    }

    override fun saveState(): Parcelable? {
        return delegate.saveState()
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        delegate.restoreState(state, loader)
    }

    override fun getItemPosition(`object`: Any): Int {
        return delegate.getItemPosition(`object`)
    }

    /**
     * Goes to the delegate first. The delegate then triggers MyDataSetObserver, so one call
     * updates the delegate and still reaches this wrapper's own notification.
     */
    override fun notifyDataSetChanged() {
        delegate.notifyDataSetChanged()
    }

    /**
     * Calls the base implementation directly, skipping the forwarding override. Without it, the
     * observer would call delegate.notifyDataSetChanged again, which calls the observer again in
     * an endless loop.
     */
    fun superNotifyDataSetChanged(): Unit {
        super.notifyDataSetChanged()
    }

    override fun registerDataSetObserver(observer: DataSetObserver) {
        delegate.registerDataSetObserver(observer)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        delegate.unregisterDataSetObserver(observer)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return delegate.getPageTitle(position)
    }

    override fun getPageWidth(position: Int): Float {
        return delegate.getPageWidth(position)
    }

    /**
     * Holds a strong reference to the wrapper for as long as the delegate keeps this observer.
     * Invalidation is handled exactly like a change.
     */
    private class MyDataSetObserver(mParent: DelegatingPagerAdapter) :
        DataSetObserver() {
        val mParent: DelegatingPagerAdapter?

        override fun onChanged() {
            if (mParent != null) {
                mParent.superNotifyDataSetChanged()
            }
        }

        override fun onInvalidated() {
            onChanged()
        }

        init {
            this.mParent = mParent
        }
    }

    init {
        initialize()
    }
}
