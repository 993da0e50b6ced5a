// Stand-in for the img.ly SDK's editor state and settings models in ly.img.android.pesdk.backend.model.state (not served
// by any registry): each keeps its values in ImglySettings' revertible, parcelable values; only the values the app and
// the tree's IMGLYFileWriter read are here. The export in PhotoEditorActivity renders from them.
package ly.img.android.pesdk.backend.model.state

import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import java.util.concurrent.locks.ReentrantReadWriteLock
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateObservable
import ly.img.android.pesdk.kotlin_extension.creator
import ly.img.android.pesdk.linker.ConfigMap

/** The asset registry of the editor: one ConfigMap per asset type. */
class AssetConfig(parcel: Parcel? = null) : ImglySettings(parcel) {
    private val maps = LinkedHashMap<Class<*>, ConfigMap<*>>()

    init {
        if (parcel != null) {
            val count = parcel.readInt()
            for (i in 0 until count) {
                val cls = parcel.readSerializable() as Class<*>
                @Suppress("UNCHECKED_CAST")
                val list = parcel.readArrayList(AssetConfig::class.java.classLoader) as List<AbstractAsset>
                getAssetMap(cls as Class<AbstractAsset>).add(list.toTypedArray())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : AbstractAsset> getAssetMap(cls: Class<T>): ConfigMap<T> =
        maps.getOrPut(cls) { ConfigMap(cls) } as ConfigMap<T>

    /** The asset of the given type with this id, or null. */
    fun <T : AbstractAsset> getAssetById(cls: Class<T>, id: String?): T? = getAssetMap(cls)[id]

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(maps.size)
        for ((cls, map) in maps) {
            dest.writeSerializable(cls)
            dest.writeList(map.toList())
        }
    }

    companion object {
        @JvmField val CREATOR = creator { AssetConfig(it) }
    }
}

class LoadSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
    var source: Uri? by value<Uri?>(null)

    companion object {
        @JvmField val CREATOR = creator { LoadSettings(it) }
    }
}

/** What the editor knows about its loaded source image. */
class LoadState : StateObservable<Enum<*>>() {
    var imageSource: ImageSource? = null
        private set
    var sourceSize: ImageSize = ImageSize.ZERO
        private set

    fun loadSourceInfo() {
        val uri = getSettingsModel(LoadSettings::class.java).source ?: return
        if (imageSource?.uri != uri) {
            imageSource = ImageSource.create(uri)
        }
        sourceSize = imageSource!!.size
    }
}

class PhotoEditorSaveSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
    var outputUri: Uri? by value<Uri?>(null)
    var jpegQuality: Int by value(90)

    /** The export goes to a new file in the app's cache folder. */
    fun setOutputToTemp() {
        outputUri = null
    }

    fun setOutputToUri(uri: Uri?) {
        outputUri = uri
    }

    companion object {
        @JvmField val CREATOR = creator { PhotoEditorSaveSettings(it) }
    }
}

class TransformSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
    /** The chosen crop aspect; FREE_CROP keeps the whole image. */
    var aspectConfig: CropAspectAsset by value(CropAspectAsset.FREE_CROP)
    var rotation: Float by value(0f)
    var orientationRotation: Int by value(0)
    var isHorizontalFlipped: Boolean by value(false)
    val orientationOffsetRotation: Double get() = 0.0

    /** The crop as fractions of the image: the largest centred rect of the chosen aspect. */
    fun getRelativeCropRectInLimits(imageRect: Rect): RelativeRectFast {
        val w = imageRect.width().toDouble()
        val h = imageRect.height().toDouble()
        val aspect = aspectConfig
        if (aspect.isFreeCrop || w <= 0 || h <= 0) return RelativeRectFast(0.0, 0.0, 1.0, 1.0, w / h)
        val target = aspect.aspect.toDouble()
        return if (w / h > target) {
            val rw = target * h / w
            RelativeRectFast((1 - rw) / 2, 0.0, (1 + rw) / 2, 1.0, w / h)
        } else {
            val rh = w / target / h
            RelativeRectFast(0.0, (1 - rh) / 2, 1.0, (1 + rh) / 2, w / h)
        }
    }

    companion object {
        @JvmField val CREATOR = creator { TransformSettings(it) }
    }
}

class FilterSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
    var filter: FilterAsset by value(FilterAsset.NONE_FILER)
    var intensity: Float by value(1f)

    companion object {
        @JvmField val CREATOR = creator { FilterSettings(it) }
    }
}

class ColorAdjustmentSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
    var brightness: Float by value(0f)
    var contrast: Float by value(0f)
    var saturation: Float by value(0f)
    var gamma: Float by value(1f)
    var whites: Float by value(0f)
    var blacks: Float by value(0f)
    var clarity: Float by value(0f)
    var shadow: Float by value(0f)
    var exposure: Float by value(0f)
    var highlight: Float by value(0f)
    var temperature: Float by value(0f)
    var sharpness: Float by value(0f)

    companion object {
        @JvmField val CREATOR = creator { ColorAdjustmentSettings(it) }
    }
}

class FocusSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
    enum class MODE { NO_FOCUS, RADIAL, MIRRORED, LINEAR, GAUSSIAN }

    var focusMode: MODE by value(MODE.NO_FOCUS)
    var intensity: Float by value(0.5f)
    var focusX: Double by value(0.5)
    var focusY: Double by value(0.5)
    var focusInnerRadius: Double by value(0.1)
    var focusOuterRadius: Double by value(0.3)
    var focusAngle: Float by value(0f)

    companion object {
        @JvmField val CREATOR = creator { FocusSettings(it) }
    }
}

/** Settings that are a layer of the LayerListSettings. */
abstract class AbsLayerSettings(parcel: Parcel? = null) : ImglySettings(parcel)

/** A layer whose settings live elsewhere in the settings list (for example, the frame). */
interface AbsStaticLayerReferance {
    fun getStatic(settingsList: SettingsList): AbsLayerSettings?
}

class FrameSettings(parcel: Parcel? = null) : AbsLayerSettings(parcel) {
    var frameConfig: FrameAsset by value(FrameAsset.NONE_FRAME)
    var frameScale: Float by value(1f)
    var frameOpacity: Float by value(1f)

    companion object {
        @JvmField val CREATOR = creator { FrameSettings(it) }
    }
}

class OverlaySettings(parcel: Parcel? = null) : AbsLayerSettings(parcel) {
    enum class BlendMode(val id: String) { NORMAL("normal"), MULTIPLY("multiply"), OVERLAY("overlay") }

    var overlayAsset: OverlayAsset by value(OverlayAsset.NONE_BACKDROP)
    var blendMode: BlendMode by value(BlendMode.NORMAL)
    var intensity: Float by value(0.5f)

    companion object {
        @JvmField val CREATOR = creator { OverlaySettings(it) }
    }
}

class AudioOverlaySettings(parcel: Parcel? = null) : ImglySettings(parcel) {
    class AudioOverlay(val id: String)

    var audioOverlay: AudioOverlay? = null
    var startInNanoseconds: Long = 0
    var audioLevel: Float = 1f
}

class VideoState : StateObservable<Enum<*>>() {
    /** A photo has no duration. */
    val durationInNanoseconds: Long get() = 0
}

class ProgressState : StateObservable<Enum<*>>() {
    @Volatile var isExportRunning = false
    @Volatile var exportProgress = 0f

    fun setExportRunning(running: Boolean, progress: Float) {
        isExportRunning = running
        exportProgress = progress
        dispatchEvent("ProgressState.EXPORT_PROGRESS")
    }
}

class LayerListSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
    private val lock = ReentrantReadWriteLock()
    var layerSettingsList: MutableList<AbsLayerSettings> by ValueImp(
        ArrayList<AbsLayerSettings>(), ArrayList::class.java, RevertStrategy.SETTINGS_LIST_REVERT, true, arrayOf("LayerListSettings.LAYER_LIST"),
        null, null, null, null, null)
        private set
    var selected: AbsLayerSettings? = null
        private set

    override fun onCreate() {
        super.onCreate()
        // the frame is a layer of its own from the start, as in the SDK
        if (layerSettingsList.none { it is FrameSettings }) {
            layerSettingsList.add(getSettingsModel(FrameSettings::class.java))
        }
    }

    fun addLayer(layer: AbsLayerSettings) {
        lock.writeLock().lock()
        try {
            layerSettingsList.add(layer)
        } finally {
            lock.writeLock().unlock()
        }
        dispatchEvent("LayerListSettings.ADD_LAYER")
    }

    fun removeLayer(layer: AbsLayerSettings) {
        lock.writeLock().lock()
        try {
            layerSettingsList.remove(layer)
        } finally {
            lock.writeLock().unlock()
        }
        if (selected === layer) selected = null
    }

    fun setSelected(layer: AbsLayerSettings?) {
        selected = layer
        dispatchEvent("LayerListSettings.SELECTED_LAYER")
    }

    fun acquireLayerReadLock() = lock.readLock().lock()
    fun releaseLayerReadLock() = lock.readLock().unlock()

    override fun hasNonDefaults(): Boolean = layerSettingsList.any { it !is FrameSettings }

    companion object {
        @JvmField val CREATOR = creator { LayerListSettings(it) }
    }
}

class BrushSettings(parcel: Parcel? = null) : AbsLayerSettings(parcel) {
    var brushColor: Int by value(-0x1)
    var brushSize: Float by value(0.05f)
    var brushHardness: Float by value(0.5f)
    /** Strokes are not drawn by this stand-in; the painting stays empty. */
    val painting: ly.img.android.pesdk.backend.brush.models.Painting = ly.img.android.pesdk.backend.brush.models.Painting()

    companion object {
        @JvmField val CREATOR = creator { BrushSettings(it) }
    }
}
