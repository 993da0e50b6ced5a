/*
 * Provides a read-only property delegate for an Activity that sets a data-binding layout as its
 * content view and keeps the resulting binding.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.util.delegate

import android.app.Activity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class SetContentView<R : Activity, DB : ViewDataBinding > (private val layoutRes : Int) : ReadOnlyProperty<R, DB> {
    private var value : DB? = null

    override fun getValue(thisRef: R, property: KProperty<*>): DB {
        // Only the first read calls DataBindingUtil.setContentView; later reads return the cached
        // binding, so the layout is set only once per delegate.
        if (value == null)
            value = DataBindingUtil.setContentView(thisRef, layoutRes)
        return value!!
    }
}

// Delegate that sets the activity's content view on first access and returns its binding.
inline fun <reified T : Activity, reified R : ViewDataBinding > contentView(layoutRes : Int) : SetContentView<T,R> {
    return SetContentView(layoutRes)
}
