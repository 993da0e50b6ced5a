package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.clamp
import ly.img.android.pesdk.utils.convert

/**
 * The state object that holds the trim settings of the video.
 */
open class TrimSettings : ImglySettings {

    /**
     * Maximal video length.
     * The value of this property is the time in nanoseconds.
     */
    var maximumVideoLengthInNanoseconds: Long
        set(value) {
            // Negative input means no limit. Any other value is raised to at least
            // MINIMAL_VIDEO_LENGTH.
            maximumVideoLengthInNanosecondsValue = when (value) {
                in 0..Long.MAX_VALUE -> value.butMin(MINIMAL_VIDEO_LENGTH)
                else -> UNSPECIFIED_LENGTH
            }
        }
        get() = maximumVideoLengthInNanosecondsValue.let { maxRange ->
            if (maxRange > 0) maxRange.clamp(minimalVideoLengthInNanosecondsValue, videoDurationInNanoseconds)
            else videoDurationInNanoseconds
        }

    /**
     * Modes that define when the user is forced to trim the video.
     */
    enum class ForceTrim {
        ALWAYS,
        SILENT,
        IF_NEEDED
    }

    /**
     * Event names of this model.
     */
    object Event {
        private const val CLASS = "TrimSettings"

        /**
         * The settings object was reverted.
         */
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"

        /**
         * The state to mute the audio of the video.
         */
        const val MUTE_STATE = "$CLASS.MUTE_STATE"

        /**
         * The state to change the start value of the trim.
         */
        const val START_TIME = "$CLASS.START_TIME"

        /**
         * The state to change the end value of the trim.
         */
        const val END_TIME = "$CLASS.END_TIME"

        /**
         * The state to change the minimum trim value of the video.
         */
        const val MIN_TIME = "$CLASS.MIN_TIME"

        /**
         * The state to change the maximum trim value of the video.
         */
        const val MAX_TIME = "$CLASS.MAX_TIME"

    }

    /**
     * Defines when the editor forces the user to trim the video.
     * @see ForceTrim
     */
    var forceTrimMode: ForceTrim by ValueImp(
        ForceTrim.SILENT, ForceTrim::class.java, RevertStrategy.NONE, true,
        arrayOf<String>(), Feature.TRIM, null, null, null, null
    )

    /**
     * Whether or not the trimmed video should be muted
     */
    var isMuted: Boolean by ValueImp(
        false, Boolean::class.javaObjectType, RevertStrategy.NONE, true,
        arrayOf(Event.MUTE_STATE), null, null, null, null, null
    )

    /**
     * This value is tagged with MUTE_STATE, so changing it fires the mute event.
     */
    private var allowEndFrameShiftingValue: Boolean by ValueImp(
        false, Boolean::class.javaObjectType, RevertStrategy.NONE, true,
        arrayOf(Event.MUTE_STATE), null, null, null, null, null
    )

    private var startTimeInNanosecondsValue: Long by ValueImp(
        0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(Event.START_TIME), Feature.TRIM, null, null, null, null
    )

    private var endTimeInNanosecondsValue: Long by ValueImp(
        UNSPECIFIED_LENGTH, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(Event.END_TIME), Feature.TRIM, null, null, null, null
    )

    private var minimalVideoLengthInNanosecondsValue: Long by ValueImp(
        MINIMAL_VIDEO_LENGTH, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(Event.MIN_TIME), Feature.TRIM, null, null, null, null
    )

    private var maximumVideoLengthInNanosecondsValue: Long by ValueImp(
        UNSPECIFIED_LENGTH, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(Event.MAX_TIME), Feature.TRIM, null, null, null, null
    )

    private var allowEndFrameShifting: Boolean
        set(value) {
            // The effective times are read before the mode changes and written back after it, so
            // they are re-clamped under the new mode.
            var startTime = startTimeInNanoseconds
            var endTime = endTimeInNanoseconds

            allowEndFrameShiftingValue = value

            startTimeInNanoseconds = startTime
            endTimeInNanoseconds = endTime
        }
        get() = allowEndFrameShiftingValue


    /**
     * Set or get the trim start time in nanoseconds.
     * The value is clamped to the minimal and maximal video length before the end time.
     */
    var startTimeInNanoseconds: Long
        get() {
            val endTime = endTimeInNanoseconds
            val max = endTime - maximumVideoLengthInNanoseconds
            val min = endTime - minimalVideoLengthInNanoseconds

            // The start is clamped against the current end, so it lies between end minus the
            // maximal length and end minus the minimal length, never below 0. With end 10 s, max 4
            // s and min 0.5 s, the start stays within 6 s to 9.5 s.
            return startTimeInNanosecondsValue.clamp(max.butMin(0L), min.butMin(0L))
        }
        set(value) {
            // With end-frame shifting the start is stored raw, so the end is allowed to follow it
            // later.
            startTimeInNanosecondsValue = if (allowEndFrameShiftingValue) {
                value
            } else {
                val endTime = endTimeInNanoseconds
                val max = endTime - maximumVideoLengthInNanoseconds
                val min = endTime - minimalVideoLengthInNanoseconds

                value.clamp(max.butMin(0L), min.butMin(0L))
            }
        }

    /**
     * Set or get the trim end time in nanoseconds.
     * The value is clamped to the minimal and maximal video length after the start time.
     */
    var endTimeInNanoseconds: Long
        get() {
            // A duration of 0 or 1 is treated as not yet known, so the end is capped only by
            // Long.MAX_VALUE.
            val currentDuration = videoDurationInNanoseconds.takeIf { it > 1 } ?: Long.MAX_VALUE
            val start = startTimeInNanosecondsValue
            var end = endTimeInNanosecondsValue
            // A stored end of zero or less (UNSPECIFIED_LENGTH) means no end was chosen, so the
            // duration is the fallback end.
            if (end <= 0) {
                // Without an end time the video duration is used
                end = videoDurationInNanoseconds
                // When a maximum length is set, the fallback end is written back through the
                // setter, so it is clamped and stored once. This getter can therefore change state
                // and fire END_TIME.
                if (maximumVideoLengthInNanosecondsValue != UNSPECIFIED_LENGTH) {
                    endTimeInNanoseconds = end
                }
            }
            val min = start + minimalVideoLengthInNanoseconds
            val max = start + maximumVideoLengthInNanoseconds

            // The lower bound wins when min exceeds max, so the minimal length beats the maximal
            // one near the end of the video. Both bounds are capped at the duration, so a 10 s
            // video with start 9.8 s and minimum 0.5 s yields an end of 10 s.
            return end.clamp(
                min.butMax(currentDuration),
                max.butMax(currentDuration)
            )
        }
        set(value) {
            // Values of zero or less reset the end to "unspecified" without clamping. The
            // comparison avoids a write, and its event, when the value is unchanged.
            if (value <= 0) {
                if (endTimeInNanosecondsValue != value) {
                    endTimeInNanosecondsValue = value
                }
                return
            }
            // The start is rebased on its clamped value before the end is stored raw, so it stays
            // valid against the old end.
            if (allowEndFrameShiftingValue) {
                startTimeInNanosecondsValue = startTimeInNanoseconds
                endTimeInNanosecondsValue = value
                return
            }

            val start = startTimeInNanosecondsValue
            // As in the getter, a duration of one or less means unknown. The maximal length falls
            // back to that duration, so while it is unknown only the minimal length bounds the end.
            val currentDuration = videoDurationInNanoseconds.takeIf { it > 1 } ?: Long.MAX_VALUE
            val min = start + minimalVideoLengthInNanoseconds
            val max = if (currentDuration == Long.MAX_VALUE) Long.MAX_VALUE else start + maximumVideoLengthInNanoseconds

            endTimeInNanosecondsValue = value.clamp(
                min.butMax(currentDuration),
                max.butMax(currentDuration)
            )
        }

    /**
     * The value is in nanoseconds.
     */
    var minimalVideoLengthInNanoseconds: Long
        get() = minimalVideoLengthInNanosecondsValue
        set(value) {
            // Lengths below MINIMAL_VIDEO_LENGTH (half a second) are raised to it.
            minimalVideoLengthInNanosecondsValue = value.butMin(MINIMAL_VIDEO_LENGTH)
        }

    /**
     * The value is in nanoseconds.
     */
    val videoDurationInNanoseconds: Long
        get() = getStateModel(VideoState::class).durationInNanoseconds

    /**
     * Returns the end time, either it was set or it substitutes end time with video duration.
     */
    val absoluteEndTimeInNanoseconds: Long
        get() {
            // If the end is zero or less, the video duration is used instead.
            return endTimeInNanoseconds.takeIf { it > 0 }
                ?: getStateModel(VideoState::class).durationInNanoseconds
        }

    /**
     * Returns the duration in nanoseconds.
     */
    val trimDurationInNanoseconds: Long get() = absoluteEndTimeInNanoseconds - startTimeInNanoseconds

    /**
     * Set the start time by value and a time unit.
     * @param value the time value as Long
     * @param unit the time unit for this operation
     */
    fun setStartTime(value: Long, unit: TimeUnit) {
        startTimeInNanoseconds = value.convert(unit, TimeUnit.NANOSECONDS)
    }

    /**
     * Set the end time by value and a time unit.
     * @param value the time value as Long
     * @param unit the time unit for this operation
     */
    fun setEndTime(value: Long, unit: TimeUnit) {
        endTimeInNanoseconds = value.convert(unit, TimeUnit.NANOSECONDS)
    }

    /**
     * Set the start and end time by value and a time unit.
     * @param starTime the start time value as Long
     * @param endTime the end time value as Long
     * @param unit the time unit for this operation
     */
    fun setTime(starTime: Long, endTime: Long, unit: TimeUnit) {
        // The start is set first and clamped against the old end, then the end is clamped against
        // that start. The order can change the result.
        startTimeInNanoseconds = starTime.convert(unit, TimeUnit.NANOSECONDS)
        endTimeInNanoseconds = endTime.convert(unit, TimeUnit.NANOSECONDS)
    }

    /**
     * Set the start time and the duration by value and a time unit.
     * The start time is limited so that the duration fits into the video.
     * @param starTime the start time value as Long
     * @param duration the duration time value as Long
     * @param unit the time unit for this operation
     */
    fun setStartAndDuration(starTime: Long, duration: Long, unit: TimeUnit) {
        val start = starTime.convert(unit, TimeUnit.NANOSECONDS)
        val durationInNanoseconds = duration.convert(unit, TimeUnit.NANOSECONDS)
        // The start is pulled back so that start plus duration fits the video. With a 10 s video,
        // start 8 s and duration 5 s, the start becomes 5 s.
        val limitedStart = start.butMax(videoDurationInNanoseconds - durationInNanoseconds)
        // The raw field is written directly, which skips clamping against the previous end.
        startTimeInNanosecondsValue = limitedStart
        endTimeInNanoseconds = limitedStart + durationInNanoseconds
    }

    /**
     * Set the minimum trim value of the video.
     * @param value the time value as Long
     * @param unit the time unit for this operation
     */
    fun setMinimumVideoLength(value: Long, unit: TimeUnit) {
        minimalVideoLengthInNanoseconds = value.convert(unit, TimeUnit.NANOSECONDS)
    }

    /**
     * Set the maximum trim value of the video.
     * @param value the time value as Long
     * @param unit the time unit for this operation
     */
    fun setMaximumVideoLength(value: Long, unit: TimeUnit) {
        maximumVideoLengthInNanoseconds = value.convert(unit, TimeUnit.NANOSECONDS)
    }

    /**
     * A null feature needs no license.
     */
    final override fun isAllowedWithLicensed(feature: Feature?): Boolean = feature?.let(this::hasFeature) ?: true

    /**
     * Creates the object from a parcel.
     *
     * @param parcel - The parcel to read the value from.
     */
    @JvmOverloads
    constructor(parcel: Parcel? = null) : super(parcel)

    companion object {
        const val UNSPECIFIED_LENGTH = -1L
        // Half a second in nanoseconds.
        private const val MINIMAL_VIDEO_LENGTH = 1000000000L / 2

        @JvmField
        val CREATOR: Parcelable.Creator<TrimSettings> = object : Parcelable.Creator<TrimSettings> {
            override fun createFromParcel(source: Parcel) = TrimSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<TrimSettings>(size)
        }
    }
}
