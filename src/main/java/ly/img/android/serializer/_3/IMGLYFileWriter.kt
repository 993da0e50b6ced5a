/*
 * Builds a JSON document describing the editor state held in a SettingsList: the source size and
 * type, a list of edit operations and an optional library of embedded sticker assets. createFile
 * first calls loadImageInfo, which measures the source and fills the shared crop fields (aspect,
 * scale, rotation, flip and imageToCropCordMatrix). Each write step then reads those fields to
 * express positions, sizes and angles relative to the crop rather than to the source. Steps run in
 * a fixed order, and any step that returns null is left out of the operations array. Sticker
 * sprites record embedded assets in pesdkStickerAssets, which writeAssetLibrary reads after all
 * operations exist. The finished object tree is turned into a map by FileMapper and encoded by
 * IMGLYJsonWriter.
 */
package ly.img.android.serializer._3

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.Writer
import kotlin.math.roundToInt

import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.state.AbsStaticLayerReferance
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.utils.FloatPointList
import ly.img.android.serializer._3._0._0.PESDKFile
import ly.img.android.serializer._3._0._0.PESDKFileAdjustments
import ly.img.android.serializer._3._0._0.PESDKFileAdjustmentsOperation
import ly.img.android.serializer._3._0._0.PESDKFileAdjustmentsOptions
import ly.img.android.serializer._3._0._0.PESDKFileAssetData
import ly.img.android.serializer._3._0._0.PESDKFileAssetLibrary
import ly.img.android.serializer._3._0._0.PESDKFileAssets
import ly.img.android.serializer._3._0._0.PESDKFileAudioClip
import ly.img.android.serializer._3._0._0.PESDKFileAudioClipOptions
import ly.img.android.serializer._3._0._0.PESDKFileAudioOperation
import ly.img.android.serializer._3._0._0.PESDKFileBrushFace
import ly.img.android.serializer._3._0._0.PESDKFileBrushOptions
import ly.img.android.serializer._3._0._0.PESDKFileBrushSprite
import ly.img.android.serializer._3._0._0.PESDKFileDimensions
import ly.img.android.serializer._3._0._0.PESDKFileFilterOperation
import ly.img.android.serializer._3._0._0.PESDKFileFocusOperation
import ly.img.android.serializer._3._0._0.PESDKFileFocusOptions
import ly.img.android.serializer._3._0._0.PESDKFileFrameSprite
import ly.img.android.serializer._3._0._0.PESDKFileFrameSpriteOptions
import ly.img.android.serializer._3._0._0.PESDKFileGaussianFocus
import ly.img.android.serializer._3._0._0.PESDKFileGaussianFocusOptions
import ly.img.android.serializer._3._0._0.PESDKFileImage
import ly.img.android.serializer._3._0._0.PESDKFileLinearFocus
import ly.img.android.serializer._3._0._0.PESDKFileLinearFocusOptions
import ly.img.android.serializer._3._0._0.PESDKFileMeta
import ly.img.android.serializer._3._0._0.PESDKFileMirroredFocus
import ly.img.android.serializer._3._0._0.PESDKFileMirroredFocusOptions
import ly.img.android.serializer._3._0._0.PESDKFileOperation
import ly.img.android.serializer._3._0._0.PESDKFileOrientationOperation
import ly.img.android.serializer._3._0._0.PESDKFileOverlaySprite
import ly.img.android.serializer._3._0._0.PESDKFileOverlaySpriteOptions
import ly.img.android.serializer._3._0._0.PESDKFilePath
import ly.img.android.serializer._3._0._0.PESDKFileRadialFocus
import ly.img.android.serializer._3._0._0.PESDKFileRadialFocusOptions
import ly.img.android.serializer._3._0._0.PESDKFileSpriteOperation
import ly.img.android.serializer._3._0._0.PESDKFileSpriteOptions
import ly.img.android.serializer._3._0._0.PESDKFileStickerAsset
import ly.img.android.serializer._3._0._0.PESDKFileStickerSprite
import ly.img.android.serializer._3._0._0.PESDKFileStickerSpriteOptions
import ly.img.android.serializer._3._0._0.PESDKFileSuperColor
import ly.img.android.serializer._3._0._0.PESDKFileTextDesignSprite
import ly.img.android.serializer._3._0._0.PESDKFileTextDesignSpriteOptions
import ly.img.android.serializer._3._0._0.PESDKFileTextSprite
import ly.img.android.serializer._3._0._0.PESDKFileTextSpriteOptions
import ly.img.android.serializer._3._0._0.PESDKFileTransformOperation
import ly.img.android.serializer._3._0._0.PESDKFileTrimOperation
import ly.img.android.serializer._3._0._0.PESDKFileVector
import ly.img.android.serializer._3.type.FileMapper
import ly.img.android.serializer._3.type.IMGLYJsonDate
import ly.img.android.serializer._3.type.IMGLYJsonSemVersion
import ly.img.android.serializer._3.type.IMGLYJsonWriter

/**
 * Every public write method rebuilds the document from settingsList through createHashMap, so the
 * output reflects the settings at the time of that call, and the crop fields are overwritten on
 * each run.
 */
class IMGLYFileWriter(private val settingsList: SettingsList) {
    /**
     * Returns the encoded JSON as bytes; an IOException raised while encoding passes through to
     * the caller.
     */
    @Throws(IOException::class)
    fun writeJsonAsBytes() = IMGLYJsonWriter.writerJsonAsByteArray(createHashMap())

    @Throws(IOException::class)
    fun writeJsonAsString() = IMGLYJsonWriter.writerJsonAsString(createHashMap())

    @Throws(IOException::class)
    fun writeJson(file: File) = IMGLYJsonWriter.writerJson(createHashMap(), file)

    /**
     * A null stream is rejected with an IOException before any document is built, so callers can
     * handle it like any other write failure.
     */
    @Throws(IOException::class)
    fun writeJson(outputStream: OutputStream?) = IMGLYJsonWriter.writerJson(createHashMap(), outputStream ?: throw IOException("outputStream is null"))

    @Throws(IOException::class)
    fun writeJson(writer: Writer) = IMGLYJsonWriter.writerJson(createHashMap(), writer)


    /**
     * Flattens the typed document tree into plain keys and values for the JSON writer; createFile
     * runs again on every call.
     */
    private fun createHashMap(): Map<String, Any?> = FileMapper.writeFrom(createFile())

    /**
     * loadImageInfo has to run first, because it assigns imageRect, imageAspect, cropScaleValue,
     * cropRotationValue, cropIsHorizontalFlipped and imageToCropCordMatrix, and every later step
     * reads them.
     */
    private fun createFile(): PESDKFile {
        val type = loadImageInfo()
        return PESDKFile().also {
            it.version = IMGLYJsonSemVersion(3, 10, 0)
            it.image = PESDKFileImage().also {
                // The source size in pixels is rounded to the nearest integer, so a width of
                // 1999.6 is written as 2000.
                it.width = imageRect.width.roundToInt()
                it.height = imageRect.height.roundToInt()
                it.type = type
            }

            it.meta = PESDKFileMeta().also {
                it.platform = PESDKFileMeta.Platform.ANDROID
                it.version = "9.1.2-alpha.2"
                it.createdAt = IMGLYJsonDate()
            }
            // Operations appear in the array in this chain's order. A step that returns null
            // because its feature is off, its values are default or a class is missing is dropped
            // by addNullSafe.
            it.operations = PESDKFileOperationsList()
                    .addNullSafe(writerTransformation())
                    .addNullSafe(writerOrientation())
                    .addNullSafe(writeFilter())
                    .addNullSafe(writeAdjustments())
                    .addNullSafe(writeFocus())
                    .addNullSafe(writeLayer())
                    .addNullSafe(writeAudio())
                    .addNullSafe(writeTrim())
                    .toTypedArray()
            // This runs after the operations because writeStickerSprite, reached through
            // writeLayer, fills pesdkStickerAssets; if the map is empty, the library is null.
            it.assetLibrary = writeAssetLibrary()
            // imageRect is recycled here, so nothing after this point may read it; the next
            // createFile call obtains a new one in loadImageInfo.
            imageRect.recycle()
        }

    }

    /**
     * Maps relative source coordinates (0..1 on each axis) to relative crop coordinates. It is
     * created once, reset and rebuilt in each loadImageInfo run, and applied to sprite positions,
     * focus points and brush points.
     */
    private val imageToCropCordMatrix: Transformation = Transformation.permanent()
    /**
     * Temporary sticker assets keyed by sticker id, so a sticker used by several layers is
     * embedded only once.
     */
    private val pesdkStickerAssets: HashMap<String, PESDKFileStickerAsset> = HashMap()
    /**
     * Source bounds in pixels. loadImageInfo assigns it, so reading it before that call throws,
     * and createFile recycles it at the end.
     */
    private lateinit var imageRect: MultiRect
    /**
     * True when the crop is mirrored; sprite flips are combined with it by xor, and rotations
     * change sign because of it.
     */
    private var cropIsHorizontalFlipped = false
    /**
     * Crop rotation in degrees, already negated when the crop is flipped, so toCropRadians can add
     * it directly.
     */
    private var cropRotationValue: Float = 0f
    /**
     * Factor that turns sizes relative to the source into sizes relative to the crop; it stays 1.0
     * until loadImageInfo sets it.
     */
    private var cropScaleValue: Double = 1.0
    /**
     * Aspect ratio from calculateAspect on the source bounds. x values are multiplied by it before
     * rotating points and divided by it afterwards, so the rotation is applied in equal units.
     */
    private var imageAspect: Double = 0.0

    /**
     * Writes the crop as start and end corners in relative source coordinates, plus any fixed
     * output dimensions and the offset rotation.
     */
    private fun writerTransformation(): PESDKFileOperation {
        val transformSettings = settingsList[TransformSettings::class]!!
        val rect = imageRect.obtainRounded()

        // The crop rect is relative to the source and limited by getRelativeCropRectInLimits to
        // the rounded source bounds.
        var cropRect = transformSettings.getRelativeCropRectInLimits(rect)
        val imageRatio = imageRect.calculateAspect()
        // For 90 and 270 degree orientations, the crop keeps its centre but its width and height
        // are swapped and rescaled by the aspect. For example, with ratio 2 and a crop of 0..1 by
        // 0.25..0.75, dx = 1.0 and dy = 0.125, giving 0.375, -0.5, 0.625, 1.5.
        if (transformSettings.orientationRotation % 180 != 0) {
            val dx = (cropRect.right() - cropRect.left()) / 2.0 * imageRatio
            val dy = (cropRect.bottom() - cropRect.top()) / 2.0 / imageRatio

            val rcx = (cropRect.right() + cropRect.left()) / 2.0
            val rcy = (cropRect.bottom() + cropRect.top()) / 2.0

            cropRect = RelativeRectFast(rcx - dy, rcy - dx, rcx + dy, rcy + dx, imageRatio)
        }

        // A negative offset is shifted once into the positive range before conversion, so -90
        // becomes 270 and is written as about 4.712 radians.
        var rotation = transformSettings.orientationOffsetRotation
        if (rotation < 0) rotation += 360
        val aspect = transformSettings.aspectConfig
        return PESDKFileTransformOperation().also {
            it.options.start = PESDKFileVector(cropRect.left(), cropRect.top())
            it.options.end = PESDKFileVector(cropRect.right(), cropRect.bottom())
            // Dimensions are written only when the aspect config has a fixed output size;
            // otherwise the field is null.
            it.options.dimensions = PESDKFileDimensions(aspect.cropWidth, aspect.cropHeight).let { if (aspect.isHasFixedSize) it else null }
            it.options.rotation = Math.toRadians(rotation)
        }
    }

    /**
     * Produces an operation on every call, even when the rotation is 0 and the image is not
     * flipped.
     */
    private fun writerOrientation(): PESDKFileOperation {
        val transformSettings = settingsList[TransformSettings::class]!!
        return PESDKFileOrientationOperation().also {
            it.options.rotation = transformSettings.orientationRotation
            it.options.flipHorizontally = transformSettings.isHorizontalFlipped
        }
    }

    private fun writeFilter(): PESDKFileOperation? = skipIfNotExists {
        val filterSettings = settingsList[FilterSettings::class]!!
        when {
            // A filter whose id equals this literal produces no operation, so the default filter
            // leaves nothing in the file.
            filterSettings.filter.id == "imgly_filter_none" -> null
            else -> PESDKFileFilterOperation().also {
                it.options.identifier = filterSettings.filter.id
                it.options.intensity = filterSettings.intensity
            }
        }
    }

    /**
     * Writes at most one clip, carrying the overlay id and its start offset in nanoseconds; with
     * no overlay, no operation is written.
     */
    private fun writeAudio(): PESDKFileOperation? = skipIfNotExists {
        val audioOverlaySettings = settingsList[AudioOverlaySettings::class]!!
        val audioOverlay = audioOverlaySettings.audioOverlay
        if (audioOverlay != null) {
            PESDKFileAudioOperation().also {
                it.options.clips = listOf(
                        PESDKFileAudioClip().also {
                            val pesdkFileAudioClipOptions = PESDKFileAudioClipOptions()
                            pesdkFileAudioClipOptions.identifier = audioOverlay.id
                            pesdkFileAudioClipOptions.startTime = audioOverlaySettings.startInNanoseconds
                            it.options = pesdkFileAudioClipOptions
                        }
                ).toTypedArray()

                // The overlay's audio level is copied unchanged into volumeBalance.
                it.options.volumeBalance = audioOverlaySettings.audioLevel
            }
        } else null
    }

    private fun writeAdjustments(): PESDKFileOperation? = skipIfNotExists {
        val adjustmentSettings = settingsList[ColorAdjustmentSettings::class]!!
        // Adjustments are written only when hasNonDefaults reports a change; otherwise the step
        // yields null.
        if (adjustmentSettings.hasNonDefaults()) {
            PESDKFileAdjustmentsOperation().also {
                it.options = PESDKFileAdjustmentsOptions().also {
                    // Gamma is shifted so that 1 becomes 0. Values above 1 keep the difference,
                    // and values below 1 double it: 1.5 gives 0.5, and 0.75 gives -0.5.
                    it.gamma = adjustmentSettings.gamma.let {
                        val d = it - 1f
                        if (d > 0f) d else d / 0.5f
                    }
                    it.whites = adjustmentSettings.whites
                    it.blacks = adjustmentSettings.blacks
                    it.clarity = adjustmentSettings.clarity
                    // Shadow is halved, so 0.6 is written as 0.3.
                    it.shadows = adjustmentSettings.shadow / 2
                    // Only positive contrast is halved: 0.8 gives 0.4, while -0.8 stays -0.8.
                    it.contrast = adjustmentSettings.contrast.let {
                        if (it > 0f) it / 2 else it
                    }
                    // The remaining adjustment values are copied without conversion.
                    it.exposure = adjustmentSettings.exposure
                    it.highlights = adjustmentSettings.highlight
                    it.saturation = adjustmentSettings.saturation
                    it.brightness = adjustmentSettings.brightness
                    it.temperature = adjustmentSettings.temperature
                    it.sharpness = adjustmentSettings.sharpness
                }
            }
        } else null
    }

    /**
     * Writes nothing unless the focus feature is enabled. The mode picks the matching helper,
     * whose options are then wrapped in an operation.
     */
    private fun writeFocus(): PESDKFileOperation? = skipIfNotExists {
        if (settingsList.hasFeature(Feature.FOCUS)) {
            val focusSettings = settingsList[FocusSettings::class]!!
            when (focusSettings.focusMode) {
                FocusSettings.MODE.LINEAR -> writeLinearFocus(focusSettings)
                FocusSettings.MODE.RADIAL -> writeRadialFocus(focusSettings)
                FocusSettings.MODE.MIRRORED -> writeMirroredFocus(focusSettings)
                FocusSettings.MODE.GAUSSIAN -> writeGaussianFocus(focusSettings)
                FocusSettings.MODE.NO_FOCUS -> null
            }?.let {
                PESDKFileFocusOperation().also { op ->
                    op.options = it
                }
            }
        } else null
    }

    /**
     * Walks the layer list in order and adds one sprite per recognised layer to a single options
     * object. It catches NoClassDefFoundError around the whole body, so a missing
     * LayerListSettings class drops the entire sprite operation.
     */
    private fun writeLayer(): PESDKFileOperation? {
        return try {
            val options = PESDKFileSpriteOptions()
            val layerListSettings = settingsList[LayerListSettings::class]!!
            // The read lock is released in a finally block, so it is freed however the loop
            // exits.
            layerListSettings.acquireLayerReadLock()
            try {

            for (setting in layerListSettings.layerSettingsList) {
                // A static layer reference resolves to the settings it points at. If that class
                // cannot be loaded or getStatic returns null, the list entry itself is tested.
                val ref = skipIfNotExists { (setting as? AbsStaticLayerReferance)?.getStatic(settingsList) } ?: setting
                // Each type check is guarded on its own, so a missing layer class only skips its own check.
                if (skipIfNotExists { if (ref is TextLayerSettings) { options.addSprite(writeTextSprite(ref)); true } else false } == true) continue
                if (skipIfNotExists { if (ref is TextDesignLayerSettings) { options.addSprite(writeTextDesignSprite(ref)); true } else false } == true) continue
                if (skipIfNotExists { if (ref is ImageStickerLayerSettings) { options.addSprite(writeStickerSprite(ref)); true } else false } == true) continue
                if (skipIfNotExists { if (ref is FrameSettings) { options.addSprite(writeFrameSprite(ref)); true } else false } == true) continue
                if (skipIfNotExists { if (ref is OverlaySettings) { options.addSprite(writeOverlaySprite(ref)); true } else false } == true) continue
                // The last check needs no continue. A layer that matches none of the types adds
                // nothing.
                skipIfNotExists { if (ref is BrushSettings) { options.addSprite(writeBrushSprite(ref)); true } else false }
            }
            } finally {
                layerListSettings.releaseLayerReadLock()
            }
            // The operation is returned even when no sprite was added, giving options with no
            // sprites.
            PESDKFileSpriteOperation().also { it.options = options }
        } catch (e: NoClassDefFoundError) {
            null
        }
    }

    /**
     * Writes trim bounds only when the trim settings differ from their defaults.
     */
    private fun writeTrim(): PESDKFileOperation? = skipIfNotExists {
        val trimSettings = settingsList[TrimSettings::class]!!
        if (trimSettings.hasNonDefaults()) {
            val op = PESDKFileTrimOperation()
            // A start time of 0 or less is left out, so 0 becomes null and 2_000_000 becomes
            // 2000000.0.
            op.options.startTime = trimSettings.startTimeInNanoseconds.let { if (it > 0) it.toDouble() else null }
            // An end time of -1 or below counts as unset and becomes null.
            op.options.endTime = trimSettings.endTimeInNanoseconds.let { if (it > -1) it.toDouble() else null }
            // If both bounds end up null, the operation is dropped even though hasNonDefaults
            // returned true.
            if (op.options.startTime != null || op.options.endTime != null) op else null
        } else null
    }

    /**
     * Only NoClassDefFoundError is caught. Other throwables, such as the NotImplementedError in
     * writeOverlaySprite, propagate to the public write call. Being inline, the lambda adds no
     * object allocation.
     */
    private inline fun <T> skipIfNotExists(block: () -> T?) = try {
        block()
    } catch (e: NoClassDefFoundError) {
        null
    }

    /**
     * Gaussian focus has only a blur radius: intensity / 20 times the crop scale. For example,
     * intensity 10 with scale 2.0 gives 1.0.
     */
    private fun writeGaussianFocus(focusSettings: FocusSettings) = skipIfNotExists {
        PESDKFileGaussianFocus().also {
            it.options = PESDKFileGaussianFocusOptions().also {
                it.blurRadius = (focusSettings.intensity / 20).toDouble() * cropScaleValue
            }
        }
    }

    /**
     * Radial focus is written as a centre point and a point at the inner radius, both in crop
     * coordinates.
     */
    private fun writeRadialFocus(focusSettings: FocusSettings): PESDKFileFocusOptions? = skipIfNotExists {
        PESDKFileRadialFocus().also {
            // The centre x is scaled by the aspect, and the second point sits innerRadius to the
            // right of the centre before rotation.
            val focusCoords = floatArrayOf((focusSettings.focusX * imageAspect).toFloat(), focusSettings.focusY.toFloat(), (focusSettings.focusX * imageAspect).toFloat() + focusSettings.focusInnerRadius.toFloat(), focusSettings.focusY.toFloat())

            // Rotates both points by focusAngle around the centre using a temporary
            // transformation, which is recycled right after mapping.
            Transformation.obtain().also { it.setRotate(focusSettings.focusAngle, focusCoords[0], focusCoords[1]) }.also { it.mapPoints(focusCoords) }.recycle()
            // Undoes the aspect scaling on the x values only, returning them to relative source
            // coordinates before the crop mapping.
            focusCoords[0] /= imageAspect.toFloat()
            focusCoords[2] /= imageAspect.toFloat()
            imageToCropCordMatrix.mapPoints(focusCoords)

            it.options = PESDKFileRadialFocusOptions().also {
                it.start = PESDKFileVector(focusCoords[0], focusCoords[1])
                it.end = PESDKFileVector(focusCoords[2], focusCoords[3])
                it.blurRadius = (focusSettings.intensity / 20).toDouble() * cropScaleValue
                // The gradient radius is the gap between the outer and inner radius: 0.3 and 0.1
                // give 0.2.
                it.gradientRadius = focusSettings.focusOuterRadius - focusSettings.focusInnerRadius
            }
        }
    }

    /**
     * Mirrored focus is written as two points on either side of the centre, a size, a blur and a
     * gradient size.
     */
    private fun writeMirroredFocus(focusSettings: FocusSettings): PESDKFileFocusOptions? = skipIfNotExists {
        PESDKFileMirroredFocus().also {
            // The two points lie innerRadius to the left and right of the centre in aspect-scaled
            // units.
            val focusCoords = floatArrayOf((focusSettings.focusX * imageAspect).toFloat() - focusSettings.focusInnerRadius.toFloat(), focusSettings.focusY.toFloat(), (focusSettings.focusX * imageAspect).toFloat() + focusSettings.focusInnerRadius.toFloat(), focusSettings.focusY.toFloat())

            // The rotation pivot is the focus centre, which is not itself one of the mapped
            // points.
            Transformation.obtain().also { it.setRotate(focusSettings.focusAngle, (focusSettings.focusX * imageAspect).toFloat(), focusSettings.focusY.toFloat()) }.also { it.mapPoints(focusCoords) }.recycle()
            focusCoords[0] /= imageAspect.toFloat()
            focusCoords[2] /= imageAspect.toFloat()
            imageToCropCordMatrix.mapPoints(focusCoords)

            it.options = PESDKFileMirroredFocusOptions().also {
                it.start = PESDKFileVector(focusCoords[0], focusCoords[1])
                it.end = PESDKFileVector(focusCoords[2], focusCoords[3])
                // The size is the inner radius converted to crop scale.
                it.size = (focusSettings.focusInnerRadius.toDouble()) * cropScaleValue
                it.blurRadius = (focusSettings.intensity / 20).toFloat()
                // The gradient size is outer minus inner radius times the crop scale: 0.3, 0.1 and
                // scale 2.0 give 0.4.
                it.gradientSize = (focusSettings.focusOuterRadius.toDouble() - focusSettings.focusInnerRadius.toDouble()) * cropScaleValue
            }
        }
    }

    /**
     * Linear focus is written as the centre and a second point that marks the line direction.
     */
    private fun writeLinearFocus(focusSettings: FocusSettings): PESDKFileFocusOptions? = skipIfNotExists {

        PESDKFileLinearFocus().also {

            // The second point lies innerRadius above the centre before rotation, since y grows
            // downward in these coordinates.
            val focusCoords = floatArrayOf((focusSettings.focusX * imageAspect).toFloat(), focusSettings.focusY.toFloat(), (focusSettings.focusX * imageAspect).toFloat(), focusSettings.focusY.toFloat() - focusSettings.focusInnerRadius.toFloat())

            Transformation.obtain().also { it.setRotate(focusSettings.focusAngle, focusCoords[0], focusCoords[1]) }.also { it.mapPoints(focusCoords) }.recycle()

            focusCoords[0] /= imageAspect.toFloat()
            focusCoords[2] /= imageAspect.toFloat()
            imageToCropCordMatrix.mapPoints(focusCoords)

            it.options = PESDKFileLinearFocusOptions().also {
                it.start = PESDKFileVector(focusCoords[0], focusCoords[1])
                it.end = PESDKFileVector(focusCoords[2], focusCoords[3])
                // Blur is intensity / 20, so intensity 5 gives 0.25.
                it.blurRadius = (focusSettings.intensity).toDouble() / 20
            }
        }
    }

    /**
     * Writes a text layer with its position mapped into the crop. Sizes are scaled by
     * cropScaleValue, and the result is null when the text feature is off.
     */
    private fun writeTextSprite(settings: TextLayerSettings) = skipIfNotExists {
        val config = settings.stickerConfig

        // The position is mapped in place from relative source coordinates to relative crop
        // coordinates.
        val mappedCord = floatArrayOf(settings.stickerX.toFloat(), settings.stickerY.toFloat())
        imageToCropCordMatrix.mapPoints(mappedCord)
        if (settingsList.hasFeature(Feature.TEXT)) {
            PESDKFileTextSprite().also {
                it.options = PESDKFileTextSpriteOptions().also {
                    it.text = config.text
                    it.color = PESDKFileSuperColor(config.color)
                    it.backgroundColor = PESDKFileSuperColor(config.backgroundColor)
                    it.fontIdentifier = config.font.id
                    // The rotation is made relative to the crop through toCropRadians.
                    it.rotation = settings.stickerRotation.toCropRadians()
                    it.fontSize = settings.stickerTextSize.toDouble() * cropScaleValue
                    it.maxWidth = settings.stickerWidth.toDouble() * cropScaleValue
                    it.position = PESDKFileVector(mappedCord)
                    // A layer flip and a crop flip cancel each other out: both true gives false.
                    it.flipHorizontally = settings.isHorizontalFlipped xor cropIsHorizontalFlipped
                    it.alignment = config.align.let { PESDKFileTextSpriteOptions.Alignment.fromValue(it) }
                }
            }
        } else null
    }

    /**
     * Writes a text design layer in the same crop-relative way as plain text, and is gated by its
     * own feature.
     */
    private fun writeTextDesignSprite(settings: TextDesignLayerSettings) = skipIfNotExists {
        val config = settings.stickerConfig

        val mappedCord = floatArrayOf(settings.stickerX.toFloat(), settings.stickerY.toFloat())
        imageToCropCordMatrix.mapPoints(mappedCord)
        if (settingsList.hasFeature(Feature.TEXT_DESIGN)) {
            PESDKFileTextDesignSprite().also {
                it.options = PESDKFileTextDesignSpriteOptions().also {
                    it.text = settings.text
                    it.seed = settings.seed
                    it.color = PESDKFileSuperColor(settings.color)
                    // The padding is copied without crop scaling.
                    it.padding = settings.paddingRelativeToImageSmallerSide
                    it.position = PESDKFileVector(mappedCord)
                    it.rotation = settings.stickerRotation.toCropRadians()
                    it.inverted = settings.isInverted
                    // The width is scaled into crop terms, so 0.3 at scale 2.0 becomes 0.6.
                    it.width = settings.relativeWidth.toDouble() * cropScaleValue
                    it.identifier = config.id
                    it.flipHorizontally = settings.isHorizontalFlipped xor cropIsHorizontalFlipped
                }
            }
        } else null
    }

    /**
     * Adds the crop rotation to the layer angle, negated when the crop is flipped, and wraps the
     * result into 0..360 before converting it. Unflipped, 30 plus 10 gives 40 degrees, about 0.698
     * radians. Flipped, -30 plus -10 gives 320 degrees.
     */
    private fun Float.toCropRadians() = Math.toRadians(((360 + ((if (cropIsHorizontalFlipped) -this else this) + cropRotationValue)) % 360).toDouble())
    /**
     * Writes an image sticker layer. A temporary sticker also has its image data recorded in
     * pesdkStickerAssets.
     */
    private fun writeStickerSprite(settings: ImageStickerLayerSettings) = skipIfNotExists {
        if (settingsList.hasFeature(Feature.STICKER)) {
            val config = settings.stickerConfig

            // Each temporary sticker id is embedded once, as a base64 raster with its MIME type,
            // however many layers use it.
            if (config.isTemporary && config.id !in pesdkStickerAssets) {
                val stickerSource = config.stickerSource
                pesdkStickerAssets[config.id] = PESDKFileStickerAsset().also {
                    it.identifier = config.id
                    it.raster = PESDKFileAssetData(stickerSource.imageFormat.mimeType, stickerSource.asBase64)
                }
            }

            val mappedCord = floatArrayOf(settings.stickerX.toFloat(), settings.stickerY.toFloat())

            imageToCropCordMatrix.mapPoints(mappedCord)
            // Colorized stickers take their ink color; all others take their tint color.
            val inkColor = if (config.optionMode == ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER) {
                settings.inkColor
            } else {
                settings.tintColor
            }
            PESDKFileStickerSprite().also {
                it.options = PESDKFileStickerSpriteOptions().also {
                    // A color value of 0 means no tint, so the field is null.
                    it.tintColor = PESDKFileSuperColor(inkColor).let { color -> if (inkColor != 0) color else null }
                    it.tintMode = settings.tintMode.id
                    // The width and height are scaled into crop terms, so 0.2 by 0.1 at scale 2.0
                    // becomes 0.4 by 0.2.
                    it.dimensions = PESDKFileDimensions(settings.relativeWidth.toDouble() * cropScaleValue, settings.relativeHeight.toDouble() * cropScaleValue)
                    it.identifier = config.id
                    it.rotation = settings.stickerRotation.toCropRadians()
                    it.position = PESDKFileVector(mappedCord)
                    it.flipHorizontally = settings.isHorizontalFlipped xor cropIsHorizontalFlipped
                    it.flipVertically = false
                    it.alpha = settings.opacity
                    // The adjustments block is written only if brightness, contrast or saturation
                    // is non-zero. Positive contrast is halved, as in writeAdjustments.
                    it.adjustments = PESDKFileAdjustments().also {
                        it.brightness = settings.brightness
                        it.contrast = settings.contrast.let {
                            if (it > 0) it / 2 else it
                        }
                        it.saturation = settings.saturation
                    }.let {
                        if (settings.contrast != 0f || settings.brightness != 0f || settings.saturation != 0f) it else null
                    }
                }
            }
        } else null
    }

    /**
     * Writes all paint chunks as one brush sprite, one path per chunk, while the chunk list is
     * locked.
     */
    private fun writeBrushSprite(settings: BrushSettings) = skipIfNotExists {
        if (settingsList.hasFeature(Feature.BRUSH)) {
            val painting = settings.painting
            val paintChunks = painting.paintChunks
            // The lock is held while the chunks are counted and read, and it is released on both
            // the empty and the filled branch.
            paintChunks.lock()
            // A painting with no chunks produces no sprite.
            if (paintChunks.size == 0) {
                paintChunks.unlock()
                null
            } else {
                val pesdkFilePaths = ArrayList<PESDKFilePath>()
                for (i in 0 until paintChunks.size) {
                    val chunk = paintChunks[i]
                    // The points are mapped into the crop and then read back as x,y pairs. A flat
                    // array of 6 floats gives 3 vectors.
                    val mappedCord = FloatPointList(chunk.points.createArray()).mapPoints(imageToCropCordMatrix).createArray().let {
                        ArrayList<PESDKFileVector>(it.size).also { list ->
                            var pos = 0
                            for (index in 0 until it.size / 2) {
                                list.add(PESDKFileVector(it[pos++], it[pos++]))
                            }
                        }
                    }
                    pesdkFilePaths.add(PESDKFilePath().also {
                        it.points = mappedCord.toTypedArray()
                        it.brush = PESDKFileBrushFace().also { brush ->
                            brush.size = chunk.brush.radius * 2f * cropScaleValue
                            brush.color = PESDKFileSuperColor(chunk.brush.color)
                            brush.hardness = chunk.brush.hardness
                        }
                    })
                }
                paintChunks.unlock()

                PESDKFileBrushSprite().also {
                    it.options = PESDKFileBrushOptions().also {
                        it.paths = pesdkFilePaths.toTypedArray()
                    }
                }
            }
        } else null
    }

    /**
     * Writes the frame only when the frame feature is on and a real frame is selected.
     */
    private fun writeFrameSprite(settings: FrameSettings) = skipIfNotExists {
        if (settingsList.hasFeature(Feature.FRAME) && !settings.frameConfig.isNonFrame()) {
            PESDKFileFrameSprite().also {
                it.options = PESDKFileFrameSpriteOptions().also {
                    it.identifier = settings.frameConfig.id
                    it.size = settings.frameScale
                    it.alpha = settings.frameOpacity
                }
            }
        } else null
    }

    /**
     * Writes the overlay only when the overlay feature is on and an overlay other than
     * NONE_BACKDROP is chosen.
     */
    private fun writeOverlaySprite(settings: OverlaySettings) = skipIfNotExists {
        if (settingsList.hasFeature(Feature.OVERLAY) && settings.overlayAsset != OverlayAsset.NONE_BACKDROP) {
            PESDKFileOverlaySprite().also {
                it.options = PESDKFileOverlaySpriteOptions().also {
                    it.identifier = settings.overlayAsset.id
                    // A blend mode id with no match in the file format throws NotImplementedError,
                    // which skipIfNotExists does not catch.
                    it.blendMode = PESDKFileOverlaySpriteOptions.BlendMode.forValue(settings.blendMode.id)
                            ?: throw NotImplementedError()
                    it.intensity = settings.intensity
                }
            }
        } else null
    }

    /**
     * Collects the embedded stickers gathered during writeLayer; with none gathered, no asset
     * library is written.
     */
    private fun writeAssetLibrary() = skipIfNotExists {
        if (pesdkStickerAssets.size >= 1) {
            PESDKFileAssetLibrary().also {
                it.assets = PESDKFileAssets().also {
                    it.stickers = pesdkStickerAssets.values.toTypedArray()
                }
            }
        } else null
    }

    /**
     * Loads the source info, fills every crop-related field used by later steps, and returns the
     * source MIME type.
     */
    private fun loadImageInfo(): String {
        val loadStateSettings = settingsList[LoadState::class]!!
        // loadSourceInfo runs before sourceSize is read, so the size used below belongs to the
        // current source.
        loadStateSettings.loadSourceInfo()

        imageRect = MultiRect.obtain(0, 0, loadStateSettings.sourceSize.width, loadStateSettings.sourceSize.height)
        imageAspect = imageRect.calculateAspect()
        val transformSettings: TransformSettings = settingsList[TransformSettings::class]!!
        val rect = imageRect.obtainRounded()
        val cropRect = transformSettings.getRelativeCropRectInLimits(rect)
        // Crop size in pixels: a relative crop width of 0.5 on a 4000 px wide source gives 2000.
        val cropWidth = cropRect.width() * imageRect.width()
        val cropHeight = cropRect.height() * imageRect.height()

        cropIsHorizontalFlipped = transformSettings.isHorizontalFlipped
        // The crop rotation is stored negated when the crop is flipped, so flipped sprite angles
        // add up in the same direction.
        cropRotationValue = transformSettings.rotation.let { if (cropIsHorizontalFlipped) -it else it }
        // The crop's shorter side is divided into the matching source side, which is swapped for
        // 90 and 270 degree orientations. For example, a 4000×3000 source at orientation 0 with a
        // 2000×3000 crop gives 4000 / 2000 = 2.0.
        cropScaleValue = when {
            cropWidth < cropHeight -> {
                (if (transformSettings.orientationRotation % 180 == 0) imageRect.width() else imageRect.height()) / cropWidth
            }
            else -> {
                (if (transformSettings.orientationRotation % 180 == 0) imageRect.height() else imageRect.width()) / cropHeight
            }
        }



        // Target corners of the unit square in the order top-left, top-right, bottom-right,
        // bottom-left; the horizontal variant swaps left and right.
        val inverted = floatArrayOf(
                0f, 0f,
                1f, 0f,
                1f, 1f,
                0f, 1f
        )
        val invertedHorizontal = floatArrayOf(
                1f, 0f,
                0f, 0f,
                0f, 1f,
                1f, 1f
        )
        // Cloned only to get an 8-float array; every value is overwritten below.
        val readRatio = inverted.clone()


        // The crop corners are stored in the same order as the targets, with x scaled by the
        // aspect so the rotation keeps its shape.
        readRatio[0] = (cropRect.left() * imageAspect).toFloat()
        readRatio[1] = cropRect.top().toFloat()
        readRatio[2] = (cropRect.right() * imageAspect).toFloat()
        readRatio[3] = cropRect.top().toFloat()

        readRatio[4] = (cropRect.right() * imageAspect).toFloat()
        readRatio[5] = cropRect.bottom().toFloat()

        readRatio[6] = (cropRect.left() * imageAspect).toFloat()
        readRatio[7] = cropRect.bottom().toFloat()


        imageToCropCordMatrix.reset()
        // The corners are rotated by the negated crop rotation around the crop centre, giving the
        // crop's tilted outline on the source.
        imageToCropCordMatrix.setRotate(-transformSettings.rotation, (cropRect.centerX() * imageAspect).toFloat(), (cropRect.centerY()).toFloat())
        imageToCropCordMatrix.mapPoints(readRatio)
        // Only the x values are divided back to relative source units; y was never scaled.
        readRatio[0] /= imageAspect.toFloat()
        readRatio[2] /= imageAspect.toFloat()
        readRatio[4] /= imageAspect.toFloat()
        readRatio[6] /= imageAspect.toFloat()
        imageToCropCordMatrix.reset()
        // The four rotated corners are mapped onto the unit square (mirrored when the crop is
        // flipped), so the crop's top-left becomes (0,0) and its bottom-right becomes (1,1).
        imageToCropCordMatrix.setPolyToPoly(readRatio, 0, if (cropIsHorizontalFlipped) invertedHorizontal else inverted, 0, 4)


        // Sources without an image source, or without a known format, are typed as "video".
        return loadStateSettings.imageSource?.imageFormat?.mimeType ?: "video"
    }


    /**
     * ArrayList whose addNullSafe drops null operations and returns the list itself, so the calls
     * in createFile can be chained.
     */
    private class PESDKFileOperationsList : ArrayList<PESDKFileOperation>() {
        fun addNullSafe(pesdkFileOperation: PESDKFileOperation?) = this.apply {
            pesdkFileOperation?.let { super.add(it) }
        }
    }

}
