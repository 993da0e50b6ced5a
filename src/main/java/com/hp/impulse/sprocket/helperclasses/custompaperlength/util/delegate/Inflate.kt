/*
 * A property delegate for fragments. The first read inflates the layout through the fragment's
 * layoutInflater with no parent and caches the binding. Every later read returns that same
 * binding, so one instance serves one fragment.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.util.delegate

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment's data binding, inflated from its layout on first access and kept after.
 */
class Inflate<DB : ViewDataBinding>(private val layoutRes: Int) : ReadOnlyProperty<Fragment, DB> {
    private var value: DB? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): DB {
        if (value == null)
            value = DataBindingUtil.inflate(thisRef.layoutInflater, layoutRes, null, false)
        return value!!
    }
}

// Delegate that inflates the fragment's layout on first access and returns its binding.
fun <DB : ViewDataBinding> inflate(layoutRes: Int): Inflate<DB> = Inflate(layoutRes)
