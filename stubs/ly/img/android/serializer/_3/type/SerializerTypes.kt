// Stand-in for the img.ly SDK's serializer annotations and value types in ly.img.android.serializer._3.type (not served by
// any registry; FileMapper and IMGLYJsonWriter are the tree's own): what FileMapper reads when it maps a PESDKFile.
package ly.img.android.serializer._3.type

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** A value that is always written, even when it equals the default (FileMapper finds it on the property). */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Required

/** A value written as its toString(). */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class WriteAsString

/** The range a number is clamped to when read. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class NumberRange(val from: Double, val to: Double)

/** A date written as ISO 8601 (UTC). */
@WriteAsString
class IMGLYJsonDate(val date: Date = Date()) {
    override fun toString(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    override fun equals(other: Any?) = other is IMGLYJsonDate && other.date == date
    override fun hashCode() = date.hashCode()
}

/** A semantic version written as "major.minor.patch". */
@WriteAsString
class IMGLYJsonSemVersion(val major: Int = 0, val minor: Int = 0, val patch: Int = 0) {
    override fun toString() = "$major.$minor.$patch"

    companion object {
        @JvmStatic
        fun parse(value: String): IMGLYJsonSemVersion {
            val parts = value.split(".").map { it.toIntOrNull() ?: 0 } + listOf(0, 0, 0)
            return IMGLYJsonSemVersion(parts[0], parts[1], parts[2])
        }
    }
}
