/*
 * Holds the ordered list of video parts that make up a composition and maps a time on the joined
 * timeline to a part and to a time inside that part's source. A fair read-write lock guards the
 * part list, and every method here that changes the list takes the write lock. After a change they
 * reset the trim window in TrimSettings and the duration in VideoState, and dispatch the Event
 * strings. A CompositionPart has no stored start time: it sums its predecessors' lengths through
 * its prevItem link. It only reads those links, and only reports trim changes, while its weak
 * settings back-reference is set, which onCreate and addCompositionPart provide.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import ly.img.android.Feature
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.kotlin_extension.weak
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.clamp
import ly.img.android.pesdk.utils.floorMod

/**
 * A non-null parcel restores the stored values through ImglySettings; a null parcel starts with an
 * empty part list.
 */
open class VideoCompositionSettings(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Each assignment dispatches VIDEO_SELECTED, even when the same part is assigned again.
     */
    var selectedVideo: CompositionPart? = null
        set(value) {
            field = value
            dispatchEvent(Event.VIDEO_SELECTED)
        }

    private val videoState: VideoState by stateHandlerResolve()
    private val trimSettings: TrimSettings by stateHandlerResolve()

    /**
     * Access to this list is guarded by [videoLock],
     * the value takes the matching read or write lock on each access.
     */
    private var videosValue: DataSourceArrayList<CompositionPart> by value(
        DataSourceArrayList<CompositionPart>(true),
        RevertStrategy.NONE,
        true,
        readLock = this::acquirePartListReadLock,
        readUnlock = this::releasePartListReadLock,
        writeLock = this::acquirePartListWriteLock,
        writeUnlock = this::releasePartListWriteLock
    )

    /**
     * Fair mode hands the lock out in arrival order. It is reentrant, so the lookups below can
     * take the read lock while a caller of readVideoList already holds it.
     */
    private val videoLock = ReentrantReadWriteLock(true)


    /**
     * Get a list of [CompositionPart]s, which are part of this composition.
     * This list must not be changed!
     *
     * The way to alternate the composition parts is by the add or edit functions of this [VideoCompositionSettings].
     */
    val videos: List<CompositionPart> get() = videosValue

    /**
     * First part starts at 0, so this is the sum of part lengths, e.g. parts of 2 s and 3 s give 5
     * s. An empty list gives 0.
     */
    val durationInNanoseconds: Long
        get() = (videos.lastOrNull()?.globalEndInNanoseconds ?: 0) - (videos.firstOrNull()?.globalStartInNanoseconds ?: 0)

    /**
     * An empty list gives 1, not 0.
     */
    val stopInNanoseconds: Long
        get() = videos.lastOrNull()?.globalEndInNanoseconds ?: 1

    /**
     * addCompositionPart only appends a part when this returns true.
     */
    final override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.COMPOSITION)


    /**
     * Inline, so the action may return from the calling function. The finally block releases the
     * read lock even when the action throws.
     */
    inline fun <T> readVideoList(action: () -> T): T {
        acquirePartListReadLock()
        try {
            return action()
        } finally {
            releasePartListReadLock()
        }
    }

    /**
     * Public so outside code can hold the list stable across several reads; every call must be
     * paired with releasePartListReadLock on the same thread.
     */
    fun acquirePartListReadLock() {
        videoLock.readLock().lock()
    }

    fun releasePartListReadLock() {
        videoLock.readLock().unlock()
    }

    private fun acquirePartListWriteLock() {
        videoLock.writeLock().lock()
    }

    private fun releasePartListWriteLock() {
        videoLock.writeLock().unlock()
    }

    fun getPartIndexAtNanoTime(atTimeInNanoseconds: Long, offset: Int = 0, loop: Boolean = false): Int = videoLock.read {
        internalIndexAtNanoTime(atTimeInNanoseconds, offset, loop)
    }

    /**
     * getOrNull turns the -1 "no part" result into null.
     */
    fun getPartAtNanoTime(atTimeInNanoseconds: Long, offset: Int = 0, loop: Boolean = false, ignoreTrim: Boolean = false): CompositionPart? = videoLock.read {
        videos.getOrNull(internalIndexAtNanoTime(atTimeInNanoseconds, offset, loop, ignoreTrim))
    }

    /**
     * Finds the last part starting at or before the time, limited to parts that overlap the trim
     * window. The return -1 inside this inline read block still releases the lock.
     */
    private fun internalIndexAtNanoTime(atTimeInNanoseconds: Long, offset: Int = 0, loop: Boolean = false, ignoreTrim: Boolean = false): Int = videoLock.read {
        var index = -1

        val trimStart = if (ignoreTrim) 0 else trimSettings.startTimeInNanoseconds
        // A negative trim end means untrimmed, so the window runs to the end of the composition.
        val trimEnd = (if (ignoreTrim) null else trimSettings.endTimeInNanoseconds.takeIf { it >= 0 })
            ?: durationInNanoseconds

        // Looping wraps the time into the trim window, e.g. trimStart 1 s, trimEnd 4 s, time 5.5 s
        // gives (4.5 % 3) + 1 = 2.5 s; butMin keeps the divisor at least 1 for an empty window.
        val time = if (loop) {
            ((atTimeInNanoseconds - trimStart) % butMin(trimEnd - trimStart, 1)) + trimStart
        } else {
            // Without looping, a time outside the window gives -1 right away.
            atTimeInNanoseconds.takeIf { trimStart <= atTimeInNanoseconds && trimEnd >= atTimeInNanoseconds } ?: return -1
        }

        // firstValid becomes the first part ending at or after the trim start, and lastValid the
        // last part starting at or before the trim end.
        var firstValid = -1
        var lastValid = -1

        for (i in 0 until videos.size) {
            val part = videos[i]
            val start = part.globalStartInNanoseconds

            if (part.globalEndInNanoseconds >= trimStart && firstValid == -1) {
                firstValid = i
            }

            if (start <= trimEnd) {
                lastValid = i
            }
            // Because the test is start <= time, a time exactly on a boundary picks the later
            // part.
            if (start <= time) {
                index = i
            }
        }

        if (index < 0) {
            return -1
        }

        // Offset steps to a neighbouring part, e.g. three valid parts, index 2, offset 1 gives 3,
        // which looping wraps to floorMod(3, 3) = 0.
        index += offset
        if (loop) {
            // Wrap the index into the range of parts inside the trim window
            index = floorMod(index - firstValid, butMin(lastValid - firstValid + 1, 1)) + firstValid
        }
        // Without looping, an offset that steps out of the valid range gives -1.
        if (firstValid > index || lastValid < index) {
            -1
        } else {
            index
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreate() {
        super.onCreate()

        // When the list is still empty (not restored from a parcel), a non-empty loaded source
        // becomes the single initial part.
        val source = getStateModel(LoadState::class.java).videoSource
        if (source != null
            && source.sourceType != VideoSource.SOURCE_TYPE.EMPTY
            && videosValue.isEmpty()
        ) {
            videosValue.add(CompositionPart(VideoPart(source)))
        }

        // Restored parts arrive without their owner reference, so it is set here; without it they
        // cannot read their links or report trim changes.
        videosValue.forEach {
            it.settings = this
        }

        // Unlike onUpdateVideoTime, this uses the full end and falls back to -1 for an empty list.
        videoState.durationInNanoseconds = videos.lastOrNull()?.globalEndInNanoseconds ?: -1
    }

    fun addCompositionPart(videoPart: VideoPart) {
        // The first added part also becomes the load source when none is set yet; this happens
        // even if the license check below fails.
        if (videosValue.isEmpty()) {
            val loadSettings = getStateModel(LoadSettings::class)
            if (loadSettings.source == null) {
                loadSettings.source = videoPart.videoSource.sourceAsUri
            }
        }
        if (isAllowedWithLicensed()) {
            videoLock.write {
                videosValue.add(CompositionPart(videoPart).also { it.settings = this })
            }

            // Runs after the write lock is released; it recomputes the duration and resets the
            // trim window.
            onUpdateVideoTime()
            trimSettings.endTimeInNanoseconds = -1
            dispatchEvent(Event.VIDEO_ADDED)
            dispatchEvent(Event.VIDEO_LIST_CHANGED)
        }
    }

    /**
     * Parts are found with indexOf; when either is missing or both are the same, nothing moves,
     * but VIDEO_LIST_CHANGED is still sent.
     */
    fun swapCompositionParts(part: CompositionPart, with: CompositionPart) {
        videoLock.write {
            val partIndex = videos.indexOf(part)
            val withIndex = videos.indexOf(with)
            if (partIndex >= 0 && withIndex >= 0 && partIndex != withIndex) {
                videosValue.swap(partIndex, withIndex)
            }
        }
        dispatchEvent(Event.VIDEO_LIST_CHANGED)
    }

    /**
     * toPos counts positions in the list after the part was taken out. Unlike add and remove, this
     * does not call onUpdateVideoTime, so the trim window is kept.
     */
    fun moveCompositionParts(part: CompositionPart, toPos: Int) {
        videoLock.write {
            videosValue.remove(part)
            videosValue.add(toPos, part)
        }
        dispatchEvent(Event.VIDEO_LIST_CHANGED)
    }

    /**
     * Only negative and equal indices are filtered here.
     */
    fun swapCompositionParts(partOneIndex: Int, partTwoIndex: Int) {
        videoLock.write {
            if (partOneIndex >= 0 && partTwoIndex >= 0 && partOneIndex != partTwoIndex) {
                videosValue.swap(partOneIndex, partTwoIndex)
            }
        }
        dispatchEvent(Event.VIDEO_LIST_CHANGED)
    }

    /**
     * A null part is ignored. The events go out before onUpdateVideoTime, so VIDEO_REMOVED
     * listeners still see the old duration and trim window.
     */
    fun removeCompositionPart(videoPart: CompositionPart?) {
        if (videoPart != null) {
            videoLock.write {
                videosValue.remove(videoPart)
            }
            dispatchEvent(Event.VIDEO_REMOVED)
            dispatchEvent(Event.VIDEO_LIST_CHANGED)
            onUpdateVideoTime()
        }
    }

    fun deleteAllVideos() {
        videoLock.write {
            videosValue.clear()
        }
        dispatchEvent(Event.VIDEO_REMOVED)
        dispatchEvent(Event.VIDEO_LIST_CHANGED)
        onUpdateVideoTime()
    }

    /**
     * Also called by every CompositionPart whose trim changes. Duration is the last end minus 1,
     * or 1 for an empty list; the trim window is reset to cover the whole composition.
     */
    private fun onUpdateVideoTime() {
        videoState.durationInNanoseconds = videos.lastOrNull()?.globalEndInNanoseconds?.minus(1) ?: 1
        trimSettings.startTimeInNanoseconds = 0
        trimSettings.endTimeInNanoseconds = -1
        dispatchEvent(Event.VIDEO_TIME_CHANGED)
    }

    /**
     * Non-default means more than one part, or a single part that is trimmed or comes from a
     * different source than the loaded one; an empty list counts as default.
     */
    override fun hasNonDefaults(): Boolean {
        val loadSettings = getStateModel(LoadState::class.java)
        return videos.size > 1 ||
                (videos.firstOrNull()?.let {
                    it.videoSource != loadSettings.videoSource || it.isTrimmed
                } ?: false)
    }


    /**
     * Source plus the requested trim; a trim end that is not positive is read by CompositionPart
     * as "up to the source duration".
     */
    class VideoPart(videoSource: VideoSource, trimStartInNanoseconds: Long = 0, trimEndInNanoseconds: Long = -1) : Parcelable {

        constructor(uri: Uri, trimStartInNanoseconds: Long = 0, trimEndInNanoseconds: Long = -1) : this(VideoSource.create(uri), trimStartInNanoseconds, trimEndInNanoseconds)

        var videoSource: VideoSource = videoSource
        var trimStartInNanoseconds: Long = trimStartInNanoseconds
        var trimEndInNanoseconds: Long = trimEndInNanoseconds

        /**
         * Reads in the order writeToParcel writes: source, trim start, trim end; a missing source
         * throws.
         */
        constructor(parcel: Parcel) : this(parcel.readParcelable<VideoSource>(VideoSource::class.java.classLoader)!!, parcel.readLong(), parcel.readLong())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(videoSource, flags)
            dest.writeLong(trimStartInNanoseconds)
            dest.writeLong(trimEndInNanoseconds)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VideoPart> = object : Parcelable.Creator<VideoPart> {
                override fun createFromParcel(source: Parcel) = VideoPart(source)
                override fun newArray(size: Int) = arrayOfNulls<VideoPart?>(size)
            }
        }
    }


    /**
     * A part of the composition timeline. Its times are derived through the prev/next links that
     * DataSourceArrayList.ListInfo declares.
     */
    class CompositionPart(private val videoPart: VideoPart) : DataSourceArrayList.ListInfo<CompositionPart>, Parcelable {
        /**
         * The internal media source, created from the source of the [VideoPart].
         * This media source can be used to create a mediaExtractor and decoder.
         */
        val videoSource: VideoSource = VideoSource.create(videoPart.videoSource)

        /**
         * Trim start in nanoseconds inside the source video.
         * Changing it updates the composition time.
         */
        var trimStartInNanoseconds: Long = videoPart.trimStartInNanoseconds
            set(start) {
                field = start
                onChanged()
            }

        /**
         * Trim end in nanoseconds inside the source video.
         * Defaults to the source duration, if the end of the [VideoPart] is not positive.
         * Changing it updates the composition time.
         */
        var trimEndInNanoseconds: Long = if (videoPart.trimEndInNanoseconds > 0) {
            videoPart.trimEndInNanoseconds
        } else {
            videoSource.durationInNanoseconds
        }
            set(end) {
                field = end
                onChanged()
            }

        /**
         * Weak, so a part never keeps its settings alive; while it is null, trim changes are not
         * reported and both links read as null.
         */
        var settings: VideoCompositionSettings? by weak()

        /** True, when part is the last one in the composition list */
        val isLast: Boolean get() = nextItem == null

        /** true, if [trimStartInNanoseconds] is not 0 or [trimEndInNanoseconds] differs from the untrimmed end */
        val isTrimmed: Boolean get() = trimStartInNanoseconds != 0L || trimEndInNanoseconds != if (videoPart.trimEndInNanoseconds > 0) videoPart.trimEndInNanoseconds else videoSource.durationInNanoseconds

        /**
         * Returns null when the part has no owner.
         */
        fun onChanged(): Unit? = settings?.onUpdateVideoTime()

        /**
         * Get the start time in nanoseconds including all videos before this video.
         *
         * @see getInternalPresentationTimeInNano
         */
        val globalStartInNanoseconds: Long
            get() {
                // Recurses back through every earlier part, so each call costs time linear in the
                // position, and each prevItem read takes the read lock.
                return (prevItem?.globalEndInNanoseconds ?: 0)
            }

        /**
         * Get the end time in nanoseconds including all videos before this video.
         *
         * @see getInternalPresentationTimeInNano
         */
        val globalEndInNanoseconds: Long
            get() {
                // E.g. global start 2 s, trim 1 s to 4 s gives an end of 5 s; a trim end that is
                // not positive falls back to the full source length.
                return globalStartInNanoseconds + if (trimEndInNanoseconds > 0) {
                    trimLengthInNanoseconds
                } else {
                    lengthInNanoseconds
                }
            }


        val trimLengthInNanoseconds: Long
            get() = trimEndInNanoseconds - trimStartInNanoseconds

        val lengthInNanoseconds: Long
            get() = videoSource.durationInNanoseconds

        /**
         * Converts a global composition time into the time inside this part's video,
         * optionally clamped to the trim range.
         * @see getGlobalPresentationTimeInNano
         */
        fun getInternalPresentationTimeInNano(globalPresentationTimeInNano: Long, clamp: Boolean = false): Long {
            // E.g. global start 5 s, trimStart 1 s, global time 6.5 s gives 2.5 s inside the
            // source.
            val time = globalPresentationTimeInNano - globalStartInNanoseconds + trimStartInNanoseconds
            return if (clamp) {
                time.clamp(trimStartInNanoseconds, trimEndInNanoseconds)
            } else {
                time
            }
        }

        /**
         * Inverse of getInternalPresentationTimeInNano without clamping, e.g. 2.5 s inside the
         * source maps back to 6.5 s.
         */
        fun getGlobalPresentationTimeInNano(internalPresentationTimeInNano: Long): Long {
            val time = internalPresentationTimeInNano + globalStartInNanoseconds - trimStartInNanoseconds
            return time
        }

        /**
         * When settings is null the getter returns null rather than the stored link, so a detached
         * part acts as first and last with a global start of 0.
         */
        override var prevItem: CompositionPart? = null
            get() = settings?.videoLock?.read {
                field
            }
            set(value) {
                field = value
            }

        override var nextItem: CompositionPart? = null
            get() = settings?.videoLock?.read {
                field
            }
            set(value) {
                field = value
            }

        /**
         * The VideoPart and the trim values of this part are parcelled; its links are not
         * kept.
         */
        constructor(parcel: Parcel) : this(parcel.readParcelable<VideoPart>(VideoPart::class.java.classLoader)!!) {
            trimStartInNanoseconds = parcel.readLong()
            trimEndInNanoseconds = parcel.readLong()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(videoPart, flags)
            dest.writeLong(trimStartInNanoseconds)
            dest.writeLong(trimEndInNanoseconds)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CompositionPart> = object : Parcelable.Creator<CompositionPart> {
                override fun createFromParcel(source: Parcel): CompositionPart {
                    return CompositionPart(source)
                }

                override fun newArray(size: Int): Array<CompositionPart?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Event names sent through dispatchEvent by the settings above.
     */
    object Event {
        /**
         * Prefix shared by every event string below.
         */
        private const val CLASS = "VideoCompositionSettings"


        /** Value is: "VideoCompositionSettings.STATE_REVERTED" */
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"

        /**
         * Value is: "VideoCompositionSettings.VIDEO_REMOVED"<br>
         * Dispatched after a video was removed from the composition.
         */
        const val VIDEO_REMOVED = "$CLASS.VIDEO_REMOVED"

        /**
         * Value is: "VideoCompositionSettings.VIDEO_ADDED"<br>
         * Dispatched after a video was added to the composition.
         * Use [VIDEO_LIST_CHANGED] to listen on any list change.
         */
        const val VIDEO_ADDED = "$CLASS.VIDEO_ADDED"

        /**
         * Value is: "VideoCompositionSettings.VIDEO_SELECTED"<br>
         * Dispatched when the selected video changes.
         */
        const val VIDEO_SELECTED = "$CLASS.VIDEO_SELECTED"

        /**
         * Value is: "VideoCompositionSettings.VIDEO_LIST_CHANGED"<br>
         * Dispatched on any change of the video list.
         */
        const val VIDEO_LIST_CHANGED = "$CLASS.VIDEO_LIST_CHANGED"

        /**
         * Value is: "VideoCompositionSettings.VIDEO_START_TIME"<br>
         * Dispatched when the timing of the composition was updated.
         */
        const val VIDEO_TIME_CHANGED = "$CLASS.VIDEO_START_TIME"
    }

    /**
     * Parcel factory that lets Android recreate the settings through the parcel constructor.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoCompositionSettings> = object : Parcelable.Creator<VideoCompositionSettings> {
            override fun createFromParcel(source: Parcel) = VideoCompositionSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<VideoCompositionSettings?>(size)
        }
    }
}
