// Stand-in for the img.ly SDK's kotlin_extension helpers (not served by any registry): parcel helpers used by ImglySettings
// and the class-presence check used by UiConfigMainMenu.
@file:JvmName("KotlinExtensions")
package ly.img.android.pesdk.kotlin_extension

import android.os.Parcel
import android.os.Parcelable
import kotlin.reflect.KClass

interface KParcelable : Parcelable {
    override fun describeContents(): Int = 0
}

/** A concrete class to instantiate for a (possibly abstract) collection type. */
fun Class<*>.getInstantiableClass(): Class<*> = when {
    !isInterface && !java.lang.reflect.Modifier.isAbstract(modifiers) -> this
    java.util.Set::class.java.isAssignableFrom(this) -> java.util.HashSet::class.java
    java.util.Map::class.java.isAssignableFrom(this) -> java.util.HashMap::class.java
    else -> java.util.ArrayList::class.java
}

fun writeSomething(dest: Parcel, value: Any?, persistentClass: Class<*>?) {
    if (persistentClass != null) dest.writeValue(value)
}

fun readSomething(parcel: Parcel, persistentClass: Class<*>?): Any? =
    if (persistentClass == null) null else parcel.readValue(persistentClass.classLoader ?: KParcelable::class.java.classLoader)

/** Throws NoClassDefFoundError when the class cannot be loaded (an SDK module that is not present). */
fun KClass<*>.throwIfClassNotPresent() {
    java.name
}

/** A Parcelable.Creator built from a class's Parcel constructor. */
inline fun <reified T> creator(crossinline create: (Parcel) -> T): Parcelable.Creator<T> = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = create(source)
    override fun newArray(size: Int): Array<T?> = arrayOfNulls<T>(size)
}

fun Long.butMax(max: Long): Long = if (this > max) max else this
fun Double.butMax(max: Double): Double = if (this > max) max else this
fun Long.butMin(min: Long): Long = if (this < min) min else this
