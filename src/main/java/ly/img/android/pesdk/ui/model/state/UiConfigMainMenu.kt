/*
 * Holds the main-menu settings of the editor: the id of the tool to open first, the list of tool
 * buttons and the list of quick options. Each is a ValueImp-delegated property of the
 * ImglySettings base and is carried through a Parcel via CREATOR. onCreate fills in defaults. When
 * the product is not VESDK, it swaps video-only quick options for spaces. It builds the tool list
 * only if it is still empty, adding one item for each enabled feature whose panel class can be
 * loaded.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import java.util.Arrays
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.throwIfClassNotPresent
import ly.img.android.pesdk.ui.all.R
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel
import ly.img.android.pesdk.ui.panels.AudioOverlayOptionsToolPanel
import ly.img.android.pesdk.ui.panels.BrushToolPanel
import ly.img.android.pesdk.ui.panels.FilterToolPanel
import ly.img.android.pesdk.ui.panels.FocusToolPanel
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel
import ly.img.android.pesdk.ui.panels.OverlayToolPanel
import ly.img.android.pesdk.ui.panels.StickerToolPanel
import ly.img.android.pesdk.ui.panels.TextDesignToolPanel
import ly.img.android.pesdk.ui.panels.TextToolPanel
import ly.img.android.pesdk.ui.panels.TransformToolPanel
import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * This configuration describes which tool buttons will be visible and which tool will be opened
 * immediately.
 */
class UiConfigMainMenu constructor(parcel: Parcel? = null) : ImglySettings(parcel), Parcelable {

  // region INITIAL TOOL

  private var initialToolValue: String? by ValueImp(
      null, String::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

  /**
   * Returns the tool id of the initial opened tool.
   */
  fun getInitialTool(): String? = initialToolValue

  /**
   * Set the tool id of the initial opened tool.
   */
  fun setInitialTool(initialTool: String) {
    // The default is null, so getInitialTool returns null until this is called.
    initialToolValue = initialTool
  }

  // endregion INITIAL TOOL

  // region TOOL LIST

  /**
   * Sets a new list of [ToolItem]s to display.
   * @see [getToolList]
   */
  fun setToolList(vararg toolList: ToolItem) {
    // The varargs are spread into a List view and passed to the existing list's set, so the same
    // list object is reused.
    this.toolList.set(Arrays.asList(*toolList))
  }

  /**
   * Sets a new list of [ToolItem]s to display.
   * @see [getToolList]
   */
  fun setToolList(toolList: ArrayList<ToolItem>) {
    this.toolList.set(toolList)
  }

  /**
   * Allows to configure the main menu tool list.
   */
  @Suppress("MemberVisibilityCanBePrivate")
  var toolList: DataSourceIdItemList<ToolItem> by ValueImp(
      DataSourceIdItemList<ToolItem>(), DataSourceIdItemList::class.java, RevertStrategy.NONE, true, arrayOf(),
      null, null, null, null, null)
    /**
     * With a private setter the list instance cannot be swapped from outside; callers change its
     * content through setToolList or add.
     */
    private set

  // endregion TOOL LIST

  // region QUICK OPTION LIST

  /**
   * Allows to configure the quick actions.
   * With [SpaceItem] you can group them.
   */
  var quickOptionsList: DataSourceArrayList<OptionItem> by ValueImp(
      DataSourceArrayList<OptionItem>().also {
        // Three default groups are built: a toggle with id 3 (mute), a toggle with id 2
        // (play/pause), and history options with ids 0 (undo) and 1 (redo). onCreate matches ids 2
        // and 3 to strip the video-only entries.
        SpaceItem.fillListSpacedByGroups(list = it, groups = listOf(
            // mute / unmute
            listOf(ToggleOption(3, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_mute_unmute))),
            // play / pause
            listOf(ToggleOption(2, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_play_pause_option))),
            // undo / redo
            listOf(
                HistoryOption(0, R.drawable.imgly_icon_undo, false),
                HistoryOption(1, R.drawable.imgly_icon_redo, false)
            )
        ))
      }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

  // endregion QUICK OPTION LIST

  override fun onCreate() {
    // The base onCreate runs first, before this method reads product or the list contents.
    super.onCreate()

    // Quick options are adjusted on every product except VESDK.
    if (product != IMGLYProduct.VESDK) {
      // Video only options (mute / unmute and play / pause) are replaced by spaces
      for (idx in 0 until quickOptionsList.size) {
        // The loop walks indices 0 until the size read at loop start, which is safe here because
        // items are only replaced, never removed.
        val optionItem = quickOptionsList[idx]
        if (optionItem.id == 3 || optionItem.id == 2) {
          // Replacing in place keeps the list length and the positions of the other items. For
          // example, a toggle with id 3 at index 0 becomes a SpaceItem at index 0 while the undo
          // and redo entries keep their indices.
          quickOptionsList[idx] = SpaceItem()
        }
      }
    }

    // Defaults are added only to an empty list, so a tool list that already holds items when
    // onCreate runs is kept unchanged.
    if (toolList.size == 0) {
      // set up Tool buttons

      if (product == IMGLYProduct.VESDK) {
        // Composition and trim are exclusive: because of else-if, trim is added only when the
        // composition feature is absent.
        if (hasFeature(Feature.COMPOSITION)) {
          try {
            // If the panel class cannot be loaded, the NoClassDefFoundError is caught, that button
            // is skipped and the rest of the list is still built; the same pattern repeats for
            // each tool below.
            VideoCompositionToolPanel::class.throwIfClassNotPresent()
            toolList.add(ToolItem("imgly_tool_composition", R.string.vesdk_video_composition_title_name,
                ImageSource.create(R.drawable.imgly_icon_tool_video_composition)))
          } catch (e: NoClassDefFoundError) {
          }
        } else if (hasFeature(Feature.TRIM)) {
          try {
            VideoTrimToolPanel::class.throwIfClassNotPresent()
            toolList.add(ToolItem("imgly_tool_trim", R.string.vesdk_video_trim_title_name,
                ImageSource.create(R.drawable.imgly_icon_tool_trim)))
          } catch (e: NoClassDefFoundError) {
          }
        }

        // The audio button follows the composition or trim button and is added only for VESDK.
        if (hasFeature(Feature.AUDIO)) {
          try {
            AudioOverlayOptionsToolPanel::class.throwIfClassNotPresent()
            toolList.add(ToolItem("imgly_tool_audio_overlay_options", R.string.vesdk_audio_composition_title_name,
                ImageSource.create(R.drawable.imgly_icon_tool_audio)))
          } catch (e: NoClassDefFoundError) {
          }
        }
      }

      // The order of these blocks sets the button order: transform, filter, adjustment, focus,
      // sticker, text, text design, overlay, frame, brush, after any video tools.
      if (hasFeature(Feature.TRANSFORM)) {
        try {
          TransformToolPanel::class.throwIfClassNotPresent()
          // Transform uses the shared TRANSFORM_TOOL_ID constant, while the other tools use string
          // literals.
          toolList.add(ToolItem(TRANSFORM_TOOL_ID, R.string.pesdk_transform_title_name,
              ImageSource.create(R.drawable.imgly_icon_tool_transform)))
        } catch (e: NoClassDefFoundError) {
        }
      }

      if (hasFeature(Feature.FILTER)) {
        try {
          FilterToolPanel::class.throwIfClassNotPresent()
          toolList.add(ToolItem("imgly_tool_filter", R.string.pesdk_filter_title_name,
              ImageSource.create(R.drawable.imgly_icon_tool_filters)))
        } catch (e: NoClassDefFoundError) {
        }
      }

      if (hasFeature(Feature.ADJUSTMENTS)) {
        try {
          AdjustmentToolPanel::class.throwIfClassNotPresent()
          toolList.add(ToolItem(
              "imgly_tool_adjustment", R.string.pesdk_adjustments_title_name,
              ImageSource.create(R.drawable.imgly_icon_tool_adjust)))
        } catch (e: NoClassDefFoundError) {
        }
      }

      if (hasFeature(Feature.FOCUS)) {
        try {
          FocusToolPanel::class.throwIfClassNotPresent()
          toolList.add(ToolItem(
              "imgly_tool_focus", R.string.pesdk_focus_title_name,
              ImageSource.create(R.drawable.imgly_icon_tool_focus)))
        } catch (e: NoClassDefFoundError) {
        }
      }

      if (hasFeature(Feature.STICKER)) {
        try {
          StickerToolPanel::class.throwIfClassNotPresent()
          toolList.add(ToolItem("imgly_tool_sticker_selection", R.string.pesdk_sticker_title_name,
              ImageSource.create(R.drawable.imgly_icon_tool_sticker)))
        } catch (e: NoClassDefFoundError) {
        }
      }

      if (hasFeature(Feature.TEXT)) {
        try {
          TextToolPanel::class.throwIfClassNotPresent()
          toolList.add(ToolItem(
              "imgly_tool_text", R.string.pesdk_text_title_name,
              ImageSource.create(R.drawable.imgly_icon_tool_text)))
        } catch (e: NoClassDefFoundError) {
        }
      }

      if (hasFeature(Feature.TEXT_DESIGN)) {
        try {
          TextDesignToolPanel::class.throwIfClassNotPresent()
          toolList.add(ToolItem("imgly_tool_text_design", R.string.pesdk_textDesign_title_name,
              ImageSource.create(R.drawable.imgly_icon_tool_text_design)))
        } catch (e: NoClassDefFoundError) {
        }
      }

      if (hasFeature(Feature.OVERLAY)) {
        try {
          OverlayToolPanel::class.throwIfClassNotPresent()
          toolList.add(ToolItem(
              "imgly_tool_overlay", R.string.pesdk_overlay_title_name,
              ImageSource.create(R.drawable.imgly_icon_tool_overlay)))
        } catch (e: NoClassDefFoundError) {
        }
      }

      if (hasFeature(Feature.FRAME)) {
        try {
          FrameOptionToolPanel::class.throwIfClassNotPresent()
          toolList.add(ToolItem("imgly_tool_frame", R.string.pesdk_frame_title_name,
              ImageSource.create(R.drawable.imgly_icon_tool_frame)))
        } catch (e: NoClassDefFoundError) {
        }
      }

      if (hasFeature(Feature.BRUSH)) {
        try {
          BrushToolPanel::class.throwIfClassNotPresent()
          toolList.add(ToolItem(
              "imgly_tool_brush", R.string.pesdk_brush_title_name,
              ImageSource.create(R.drawable.imgly_icon_tool_brush)))
        } catch (e: NoClassDefFoundError) {
        }
      }
    }
  }

  /**
   * Always reports no changes, whatever the lists or initial tool hold.
   */
  override fun hasChanges(): Boolean = false

  /**
   * Always reports no non-default values, even after setToolList or setInitialTool.
   */
  override fun hasNonDefaults(): Boolean = false

  companion object {
    /**
     * Public id of the transform tool, the same value onCreate uses for its button.
     */
    val TRANSFORM_TOOL_ID = "imgly_tool_transform"

    @JvmField
    val CREATOR: Parcelable.Creator<UiConfigMainMenu> = object : Parcelable.Creator<UiConfigMainMenu> {
      // The parcel goes to the constructor, which hands it to ImglySettings; direct construction
      // passes null instead.
      override fun createFromParcel(source: Parcel): UiConfigMainMenu = UiConfigMainMenu(source)

      // Returns an array of the requested size with every slot null, for the framework to fill.
      override fun newArray(size: Int): Array<UiConfigMainMenu?> = arrayOfNulls(size)
    }
  }
}
