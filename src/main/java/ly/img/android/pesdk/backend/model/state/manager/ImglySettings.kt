package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import kotlin.reflect.KProperty
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.kotlin_extension.KParcelable
import ly.img.android.pesdk.kotlin_extension.getInstantiableClass
import ly.img.android.pesdk.kotlin_extension.readSomething
import ly.img.android.pesdk.kotlin_extension.writeSomething

/**
 * Imgly - Settings
 *
 *
 * This settings base class allows to add value properties (var/val) that can be dumped, restored and parcelled.
 */
abstract class ImglySettings : Settings<Enum<*>> {

    /**
     * Snapshot taken on first access. Values registered later are not included.
     */
    protected val changeMarkerList: Array<Boolean> by lazy {
        Array(values.size) { values[it].isHasChangesMarker }
    }

    /**
     *
     * @return true if there is any non-default value
     */
    override fun hasNonDefaults(): Boolean {
        return values.any { it.isDirty }
    }

    /**
     * Check is feature allowed
     *
     * @return false if the feature is locked
     */
    protected open val isAllowedWithLicensed: Boolean
        get() = true

    /**
     * Check is the given feature allowed, by default this falls back to [isAllowedWithLicensed]
     */
    protected open fun isAllowedWithLicensed(feature: Feature?): Boolean {
        return isAllowedWithLicensed
    }

    internal var values: ArrayList<Value<*>> = ArrayList()
    var hasRevertibleValues: Boolean = false
        private set
    private var parcelCache: MutableList<ParcelValue?> = ArrayList()

    constructor()
    /**
     * Superclass init and this class's property initializers run before this body, but subclass
     * values register only afterwards. Parcel entries are therefore kept in parcelCache and
     * matched to values by registration index.
     */
    protected constructor(parcel: Parcel?) : super(parcel) {
        if (parcel == null) {
            return
        }

        val classLoader = ParcelValue::class.java.classLoader
        // The count is read first, matching writeToParcel: size, then one ParcelValue per value,
        // in registration order.
        for (i in 0 until parcel.readInt()) {
            parcelCache.add(parcel.readParcelable(classLoader))
        }

        // Pairs each value already registered with its entry. An entry that is null, or a count
        // smaller than values.size, throws here.
        for (i in values.indices) {
            values[i].readFrom(parcelCache[i]!!)
            // Cleared so ValueImp init does not apply the same entry again.
            parcelCache[i] = null
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        dest.writeInt(values.size)
        for (value in values) {
            dest.writeParcelable(ParcelValue(value), 0)
        }
    }


    override fun onCreate() {
        super.onCreate()

        for (value in values) {
            value.init()
        }
    }


    /**
     * Register a value inside of this class, so that the state functions from [Settings] can use that value.
     *
     * [value]                      : The initial value of this value.
     * [persistent]                 : If true the value will be persisted, using its reified class.
     * [isHasChangesMarker]         : If true, [hasNonDefaults] returns true while the value
     *                                differs from its initial value.
     * [callOnChange]               : String "channels" that will be called on a value change.
     * [feature]                    : Feature requested by the value
     */
    protected inline fun <reified T> value(
            value: T,
            persistent: Boolean = true,
            revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
            isHasChangesMarker: Boolean = true,
            vararg callOnChange: String,
            feature: Feature? = null,
            noinline beforeDump: (() -> Unit)? = null,
            noinline afterDump: (() -> Unit)? = null,
            noinline beforeRevert: (() -> Unit)? = null,
            noinline afterRevert: (() -> Unit)? = null
    ): Value<T> = ValueImp(
            value,
            if (persistent) T::class.java else null,
            revertStrategy,
            isHasChangesMarker,
            callOnChange,
            feature,
            beforeDump,
            afterDump,
            beforeRevert,
            afterRevert
    )

    /**
     * Register a value inside of this class, so that the state functions from [Settings] can use that value.
     *
     * [value]                      : The initial value of this value.
     * [persistent]                 : If true the value will be persisted, using its reified class.
     * [isHasChangesMarker]         : If true, [hasNonDefaults] returns true while the value
     *                                differs from its initial value.
     * [callOnChange]               : String "channel" that will be called on a value change.
     * [feature]                    : Feature requested by the value
     */
    protected inline fun <reified T> value(
            value: T,
            persistent: Boolean = true,
            revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
            isHasChangesMarker: Boolean = true,
            callOnChange: String? = null,
            feature: Feature? = null,
            noinline beforeDump: (() -> Unit)? = null,
            noinline afterDump: (() -> Unit)? = null,
            noinline beforeRevert: (() -> Unit)? = null,
            noinline afterRevert: (() -> Unit)? = null
    ): Value<T> = ValueImp(
            value,
            if (persistent) T::class.java else null,
            revertStrategy,
            isHasChangesMarker,
            if (callOnChange == null) arrayOf() else arrayOf(callOnChange),
            feature,
            beforeDump,
            afterDump,
            beforeRevert,
            afterRevert
    )


    /**
     * Returns a dump of all registered values
     */
    protected fun createValueDump(): Array<Any?> {
        val size = values.size

        // Index i of the dump belongs to the value registered i-th, which is the order
        // restoreValueDump expects.
        return Array<Any?>(size) {
            values[it].createDump()
        }
    }


    /**
     * Restores the values from a dump created via [createValueDump].
     *
     * @return true if any value was restored
     */
    protected fun restoreValueDump(dump: Array<Any?>): Boolean {
        var didApply = false
        for ((index, curValue) in values.withIndex()) {
            // restoreDump is called before the || check, so every value is restored even after an
            // earlier one applied. The dump must hold at least values.size entries.
            if (curValue.restoreDump(dump[index]) || didApply) {
                didApply = true
            }
        }
        return didApply
    }

    private enum class LockState {
        UNLOCKED,
        LOCKED,
        UNINITIALIZED
    }

    /**
     * A Settings Value.
     * This is used to detect changes, restore changes and persist values.
     */
    interface Value<T : Any?> {
        /**
         * The actual value that is handled by the implementation.
         */
        val value: T

        val isHasChangesMarker: Boolean

        /**
         * The persistent-class that should be store and restored from persistence
         * If null the value won't be persistence even if [readFrom] is called.
         */
        val persistentClass: Class<*>?

        /**
         * Creates a dump of the value that can be restored with [restoreDump].
         */
        fun createDump(): Any?

        /**
         * Restore the value from a dump created by [createDump].
         *
         * @return true if the dump was applied
         */
        fun restoreDump(value: Any?): Boolean

        /**
         * Sets the value for this type inside of the Settings object.
         */
        operator fun setValue(thisRef: Settings<*>, property: KProperty<*>, value: T)


        /**
         * Returns the current value, or the default value if the [Value] is locked.
         */
        operator fun getValue(thisRef: Settings<*>, property: KProperty<*>): T

        /**
         * Init the Value respecting things like license
         */
        fun init()

        /**
         * Reflects the current dirty state
         */
        val isDirty: Boolean
        /**
         * Reads the value for this type inside of the Settings object from the ParcelValue
         */
        @Suppress("UNCHECKED_CAST")
        fun readFrom(parcelCache: ParcelValue)
    }

    inner class ValueImp<T>(
            override var value: T,

            override val persistentClass: Class<*>?,

            val revertStrategy: RevertStrategy,

            override val isHasChangesMarker: Boolean,

            val callOnChange: Array<out String> = arrayOf(), val feature: Feature? = null,
            val beforeDump: (() -> Unit)? = null,
            val afterDump: (() -> Unit)? = null,
            val beforeRevert: (() -> Unit)? = null,
            val afterRevert: (() -> Unit)? = null
    ) : Value<T> {
        var defaultValue: T = value
        private var state: LockState = LockState.UNINITIALIZED


        override val isDirty: Boolean
            get() = when (state) {
                // Compared with equals. Unmarked or locked values never count as changed.
                LockState.UNLOCKED -> isHasChangesMarker && defaultValue != value
                else -> false
            }

        /**
         * Runs after defaultValue was taken from the constructor argument, so a value restored
         * from the parcel never becomes the default.
         */
        init {
            // The index this value is about to take. It must be read before the add below so it
            // lines up with the parcel entry written for the same position.
            val index = this@ImglySettings.values.size
            if (parcelCache.getOrNull(index) != null) {
                readFrom(parcelCache[this@ImglySettings.values.size]!!)
                parcelCache[this@ImglySettings.values.size] = null
            }

            this@ImglySettings.values.add(this)
            // Only ever switches from false to true.
            this@ImglySettings.hasRevertibleValues = (this@ImglySettings.hasRevertibleValues || (revertStrategy != RevertStrategy.NONE))
        }

        @Suppress("UNCHECKED_CAST")
        override fun init() {
            // A locked value stores null, while getValue returns defaultValue for it. Locked reads
            // therefore yield the initial value.
            if (isAllowedWithLicensed(feature)) {
                state = LockState.UNLOCKED
            } else {
                value = null as T
                state = LockState.LOCKED
            }
        }

        override fun getValue(thisRef: Settings<*>, property: KProperty<*>): T {
            // Reads before onCreate, while still uninitialized, return the stored value, including
            // one restored from a parcel.
            return if (state == LockState.UNLOCKED || state == LockState.UNINITIALIZED) {
                value
            } else {
                defaultValue
            }
        }

        override fun createDump(): Any? {
            // afterDump runs even if creating the dump throws.
            beforeDump?.invoke()
            try {
                return SaveState.createDumpByStrategy(value, revertStrategy)
            } finally {
                afterDump?.invoke()
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun restoreDump(value: Any?): Boolean {
            // afterRevert runs even if restoring throws.
            beforeRevert?.invoke()
            try {
                val dump: Any? = SaveState.unwrapDumpByStrategy(value, revertStrategy)

                // The list instance is kept. It is cleared and refilled from the history items in
                // the dump, each reverted before it is re-added. Other entries are skipped.
                if (revertStrategy == RevertStrategy.SETTINGS_LIST_REVERT) {
                    val list = this.value as MutableList<Settings<*>>
                    list.clear()
                    (value as List<*>).forEach {
                        if (it is SaveState.SettingsListHistoryItem) {
                            it.revertState()
                            val layer = it.layerSettings
                            list.add(layer)
                        }
                    }
                } else if (revertStrategy == RevertStrategy.REVERTIBLE_INTERFACE) {
                    (this.value as? Revertible)?.revertState(dump)
                } else if (revertStrategy != RevertStrategy.NONE) {
                    // Replaces the value directly. No change events are dispatched and the lock
                    // state is not checked.
                    this.value = dump as T
                }
            } finally {
                afterRevert?.invoke()
            }

            // Always reports applied, even for RevertStrategy.NONE.
            return true
        }

        override fun setValue(thisRef: Settings<*>, property: KProperty<*>, value: T) {
            when (state) {
                // Events are dispatched only when unlocked, and on every write, even if the value
                // is equal to the old one.
                LockState.UNLOCKED -> {
                    this.value = value
                    callOnChange.forEach {
                        this@ImglySettings.dispatchEvent(it)
                    }
                }


                // Writes before init are stored without events.
                LockState.UNINITIALIZED -> {
                    this.value = value
                }

                LockState.LOCKED -> {
                    // The write is dropped and the value stays as it is.
                    Log.i("IMGLY", "INFO: Your current licence, doesn't allow to edit ${thisRef.javaClass.simpleName}. Your changes are ignored")
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun readFrom(parcelCache: ParcelValue) {
            // Non-persistent values read nothing and keep their current value.
            persistentClass?.apply {
                // Collections are copied into a new instance of the class returned by
                // getInstantiableClass, so the field keeps that type. A null or non-collection
                // parcel value yields an empty collection.
                if (Collection::class.java.isAssignableFrom(this)) {
                    val collection: MutableCollection<Any?> = this.getInstantiableClass().newInstance() as MutableCollection<Any?>
                    val otherCollection = parcelCache.value as? Collection<Any?>
                    if (otherCollection != null) {
                        collection.addAll(otherCollection)
                    }
                    value = collection as T
                } else {
                    value = (parcelCache.value) as T
                }
            }
        }
    }


    /**
     *
     * This class implements the serialization and deserialization of a value object for android parcel
     *
     * @see KParcelable
     */
    class ParcelValue : KParcelable {
        private val persistentClass: Class<*>?
        val value: Any?

        constructor(value: Value<*>) {
            persistentClass = value.persistentClass
            // Non-persistent values are written as null, so their position in the parcel stays
            // aligned.
            this.value = if (persistentClass == null) null else value.value
        }

        constructor(parcel: Parcel) {
            // The class is read before the value, the same order as writeToParcel, because
            // readSomething needs it.
            persistentClass = parcel.readSerializable() as? Class<*>
            value = readSomething(parcel, persistentClass)
        }


        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(persistentClass)
            writeSomething(dest, value, persistentClass)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ParcelValue> {
                override fun createFromParcel(parcel: Parcel): ParcelValue {
                    return ParcelValue(parcel)
                }

                override fun newArray(size: Int) = Array<ParcelValue?>(size) { null }
            }
        }
    }
}
