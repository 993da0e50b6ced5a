/*
 * Drives the option panel for a selected text layer. On attach it reads the selected layer's
 * sticker config, pushes its color, background color and alignment into the matching option items,
 * and fills two horizontal lists, main options and quick options, whose clicks share one id-based
 * dispatcher. Actions either change the current TextLayerSettings and then save local state, or
 * open a sub-tool through the menu state. Outside changes arrive through refresh, updateUi,
 * onHistoryChanged and onLayerOrderChange, which re-sync item state and invalidate only the
 * affected items. currentTextLayerSettings is set on attach and refresh and cleared on detach, so
 * layer changes are skipped while no text layer is selected.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.view.View
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateText
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.TextStickerAlignOption
import ly.img.android.pesdk.ui.panels.item.TextStickerColorOption
import ly.img.android.pesdk.ui.panels.item.TextStickerOption
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.text.R
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews

/**
 * This [ly.img.android.pesdk.ui.panels.AbstractToolPanel] show the tools to manage a text layer.
 * E.g. Selecting the color of the text sticker.
 */
open class TextOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), DataSourceListAdapter.OnItemClickListener<OptionItem> {

    private val layerSettings: LayerListSettings
    private val uiConfigText: UiConfigText
    protected val uiStateText: UiStateText

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block must
     * stay above currentColor and currentBackgroundColor, whose initializers read uiConfigText.
     */
    init {
        layerSettings = stateHandler.getSettingsModel(LayerListSettings::class.java)
        uiConfigText = stateHandler.getSettingsModel(UiConfigText::class.java)
        uiStateText = stateHandler.getStateModel(UiStateText::class.java)
    }

    /**
     * LayerListSettings is the only settings class this panel declares for history.
     */
    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)
    override fun getLayoutResource() = LAYOUT

    private lateinit var listAdapter: DataSourceListAdapter
    private lateinit var quickListAdapter: DataSourceListAdapter

    private lateinit var optionsListView: HorizontalListView
    private lateinit var quickOptionListView: HorizontalListView

    /**
     * Null whenever the selection is not a text layer; every method that touches the layer reaches
     * it through safe calls.
     */
    private var currentTextLayerSettings: TextLayerSettings? = null
    /**
     * These three reference items inside the main option list and are found by id in onAttached.
     * Each stays null if no item has that id or the item has another type.
     */
    private var textColorOption: TextStickerColorOption? = null
    private var textBackgroundColorOption: TextStickerColorOption? = null
    private var textAlignOption: TextStickerAlignOption? = null
    private var currentAlign: Paint.Align = Paint.Align.LEFT
    private var currentColor: Int = uiConfigText.defaultTextColor
    private var currentBackgroundColor: Int = uiConfigText.defaultTextBackgroundColor

    private lateinit var quickOptionList: ArrayList<OptionItem>

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        // The safe cast gives null for a non-text selection, and then the fallbacks below apply:
        // LEFT alignment and the configured default colors.
        currentTextLayerSettings = layerSettings.selected as? TextLayerSettings
        val stickerConfig = currentTextLayerSettings?.stickerConfig
        currentAlign = stickerConfig?.align ?: Paint.Align.LEFT
        currentColor = stickerConfig?.color ?: uiConfigText.defaultTextColor
        currentBackgroundColor = stickerConfig?.backgroundColor ?: uiConfigText.defaultTextBackgroundColor

        // Must run after the three cached values are set, because createOptionList writes them
        // into the items.
        val list = createOptionList()

        // Keeps the items that updateUi and toggleAlign later change in place; if an id appears
        // twice, the last matching item wins.
        for (item in list) {
            if (item is TextStickerOption) {
                when (item.id) {
                    OPTION_COLOR -> {
                        textColorOption = item as? TextStickerColorOption
                    }
                    OPTION_BG_COLOR -> {
                        textBackgroundColorOption = item as? TextStickerColorOption
                    }
                    OPTION_ALIGN -> {
                        textAlignOption = item as? TextStickerAlignOption
                    }
                }
            }
        }

        // Both adapters use this panel as their click listener, so main and quick items go through
        // the same onItemClick dispatch.
        listAdapter = DataSourceListAdapter().also {
            it.setData(list)
            it.setOnItemClickListener(this)
        }

        optionsListView = panelView.findViewById<HorizontalListView>(R.id.optionList).also {
            it.adapter = listAdapter
        }

        quickOptionListView = panelView.findViewById<HorizontalListView>(R.id.quickOptionList)
        quickListAdapter = DataSourceListAdapter().also {
            // Stored in a field because onHistoryChanged and onLayerOrderChange iterate it. It is
            // lateinit, so those two must not run before attach.
            quickOptionList = createQuickOptionList()
            it.setData(quickOptionList)
            it.setOnItemClickListener(this)
        }
        quickOptionListView.adapter = quickListAdapter

    }

    /**
     * Each item whose id matches gets the cached value; an item with a matching id but the wrong
     * type is skipped by the safe cast.
     */
    protected open fun createOptionList(): ArrayList<OptionItem> {
        val optionList = uiConfigText.optionList

        for (item in optionList) {
            when (item.id) {
                OPTION_COLOR -> (item as? TextStickerColorOption)?.setColor(currentColor)
                OPTION_BG_COLOR -> (item as? TextStickerColorOption)?.setColor(currentBackgroundColor)
                OPTION_ALIGN -> (item as? TextStickerAlignOption)?.setAlign(currentAlign)
            }
        }
        return optionList
    }

    protected open fun createQuickOptionList(): ArrayList<OptionItem> {
        return uiConfigText.quickOptionsList
    }

    /**
     * Takes the layer out of edit mode before the base class handles the detach, then returns the
     * base result.
     */
    override fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
        currentTextLayerSettings?.isInEditMode = false

        return super.onBeforeDetach(panelView ,revertChanges)
    }

    /**
     * After this, every layer action finds no layer until the next attach or refresh.
     */
    override fun onDetached() {
        currentTextLayerSettings = null
    }

    /**
     * Both lists fade in and slide up from one own height below their resting place over 300 ms.
     * For example, an 80 px list starts at translationY 80.
     */
    override fun createShowAnimator(panelView: View): Animator {
        val animatorSet = AnimatorSet()

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(optionsListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(optionsListView, "translationY", optionsListView.height.toFloat(), 0f),
                ObjectAnimator.ofFloat(quickOptionListView, "translationY", quickOptionListView.height.toFloat(), 0f)
        )
        animatorSet.addListener(SetHardwareAnimatedViews(optionsListView, quickOptionListView))

        animatorSet.duration = 300
        return animatorSet

    }

    /**
     * The exit moves the whole panel, sliding it down by the options list height. For example, a
     * 120 px list moves the panel from 0 to 120 while alpha goes from 1 to 0.
     */
    override fun createExitAnimator(panelView: View): Animator {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionsListView.height.toFloat())
        )
        animatorSet.addListener(SetHardwareAnimatedViews(panelView))
        animatorSet.duration = 300
        return animatorSet
    }


    /**
     * Re-reads the selection because it may have changed while the panel was attached, then syncs
     * the option items.
     */
    override fun refresh() {
        currentTextLayerSettings = layerSettings.selected as? TextLayerSettings
        updateUi()
    }

    /**
     * Ids not listed here are ignored.
     */
    override fun onItemClick(entity: OptionItem) {
        when (entity.id) {
            OPTION_ADD -> openAddNewText()
            OPTION_EDIT -> openTextEdit()
            OPTION_FONT -> selectFont()
            OPTION_COLOR -> selectColor()
            OPTION_BG_COLOR -> selectBackgroundColor()
            OPTION_ALIGN -> toggleAlign()
            OPTION_FLIP_H -> flipSticker(false)
            OPTION_FLIP_V -> flipSticker(true)
            OPTION_TO_FRONT -> bringStickerToFront()
            OPTION_DELETE -> deleteSticker()
            OPTION_STRAIGHTEN -> straightenSticker()
            OPTION_UNDO -> undoLocalState()
            OPTION_REDO -> redoLocalState()
        }
    }

    /**
     * Looked up again on every access.
     */
    protected open val menuState: UiStateMenu get() = stateHandler.getStateModel(UiStateMenu::class.java)

    protected open fun openTextEdit() {
        menuState.openSubTool("imgly_tool_text")
    }

    /**
     * Font and foreground color save local state before opening their sub-tool;
     * selectBackgroundColor and openTextEdit do not.
     */
    protected open fun selectFont() {
        saveLocalState()
        menuState.openSubTool("imgly_tool_text_font")
    }

    protected open fun selectColor() {
        saveLocalState()
        menuState.openSubTool("imgly_tool_text_foreground_color")
    }

    protected open fun openAddNewText() {
        saveLocalState()
        // Deselects the current layer before opening the same text tool id that openTextEdit uses.
        layerSettings.selected = null
        menuState.openSubTool("imgly_tool_text")
    }

    protected open fun selectBackgroundColor() {
        menuState.openSubTool("imgly_tool_text_background_color")
    }

    /**
     * Cycles LEFT to CENTER to RIGHT and back to LEFT. For example, from CENTER one click gives
     * RIGHT, which is written to the option item, the layer config and uiStateText. The when
     * covers every Paint.Align value.
     */
    protected open fun toggleAlign() {
        val align = when (currentAlign) {
            Paint.Align.LEFT -> Paint.Align.CENTER
            Paint.Align.CENTER -> Paint.Align.RIGHT
            Paint.Align.RIGHT -> Paint.Align.LEFT
        }
        currentAlign = align
        textAlignOption?.also {
            it.setAlign(align)
            listAdapter.invalidateItem(it)
        }
        setAlign(currentAlign)
        uiStateText.textAlignment = currentAlign
    }

    /**
     * Saves only when the active panel class equals this object's runtime class, so a subclass
     * compares against itself.
     */
    open fun saveHistoryOnTouchEnd(menuState: UiStateMenu) {
        if (menuState.currentPanelData.panelClass == javaClass)
            saveLocalState()
    }

    /**
     * Values come from the layer's stickerConfig. Nothing happens without a text layer or with a
     * null config.
     */
    open fun updateUi() {
        currentTextLayerSettings?.also {
            val config = it.stickerConfig
            if (config != null) {
                textColorOption?.also { colorOption ->
                    colorOption.setColor(config.color)
                    listAdapter.invalidateItem(colorOption)
                }
                textBackgroundColorOption?.also { bgColorOption ->
                    bgColorOption.setColor(config.backgroundColor)
                    listAdapter.invalidateItem(bgColorOption)
                }
                textAlignOption?.also { alignOption ->
                    alignOption.setAlign(config.align)
                    listAdapter.invalidateItem(alignOption)
                }
            }
        }
    }

    /**
     * Ignored unless attached; the end state is saved before the text editor opens.
     */
    open fun onDoubleTapped() {
        if (isAttached()) {
            saveEndState()
            openTextEdit()
        }
    }

    /**
     * Every ToggleOption is invalidated, but only the undo and redo items get a new enabled state.
     */
    open fun onHistoryChanged(historyState: HistoryState) {
        quickOptionList.forEach {
            when (it) {
                is ToggleOption -> {
                    if (it.id == OPTION_REDO || it.id == OPTION_UNDO)
                        // For the REDO item the UNDO half is false, so the result is
                        // hasRedoState(1), and the reverse holds for UNDO. An item is enabled only
                        // when at least one step exists in its direction.
                        it.isEnabled = it.id == OPTION_REDO && historyState.hasRedoState(1) || it.id == OPTION_UNDO && historyState.hasUndoState(1)
                    quickListAdapter.invalidateItem(it)
                }
            }
        }
    }

    /**
     * The bring-to-front toggle is disabled when the selected layer is already on top; every
     * ToggleOption is invalidated.
     */
    open fun onLayerOrderChange() {
        quickOptionList.forEach {
            when (it) {
                is ToggleOption -> {
                    if (it.id == OPTION_TO_FRONT)
                        it.isEnabled = !layerSettings.isLayerAtTop(layerSettings.selected)
                    quickListAdapter.invalidateItem(it)
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the quick list's layout space while another tool is
     * current.
     */
    open fun changeQuickOptionVisibility(menuState: UiStateMenu) {
        quickOptionListView.visibility = if (menuState.currentTool == this) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Pass true for a vertical flip and false for a horizontal one. saveLocalState runs even when
     * no text layer is selected.
     */
    open fun flipSticker(vertical: Boolean) {
        if (vertical)
            currentTextLayerSettings?.flipVertical()
        else
            currentTextLayerSettings?.flipHorizontal()
        saveLocalState()
    }

    /**
     * Removes the layer and saves the end state; without a text layer, neither happens.
     */
    open fun deleteSticker() {
        currentTextLayerSettings?.also {
            layerSettings.removeLayer(it)
            saveEndState()
        }
    }

    /**
     * refreshConfig is called after the config's alignment changes. Both calls are skipped without
     * a layer, and the first also without a config.
     */
    open fun setAlign(align: Paint.Align) {
        currentTextLayerSettings?.stickerConfig?.setAlign(align)
        currentTextLayerSettings?.refreshConfig()
    }

    open fun bringStickerToFront() {
        currentTextLayerSettings?.also {
            layerSettings.bringLayerToFront(it)
            saveLocalState()
        }
    }

    /**
     * Sets the sticker rotation to the negative of the transform rotation; for example, a
     * transform rotation of 30 gives a sticker rotation of -30. saveLocalState runs even without a
     * layer.
     */
    open fun straightenSticker() {
        currentTextLayerSettings?.also {
            val transformSettings = stateHandler.getSettingsModel(TransformSettings::class.java)
            it.setStickerRotation(-transformSettings.rotation)
        }
        saveLocalState()
    }

    /**
     * Compared against OptionItem.id values from the UiConfigText lists by onItemClick,
     * createOptionList, onAttached and the toggle updaters.
     */
    companion object {
        const val OPTION_ADD = 0
        const val OPTION_EDIT = 1
        const val OPTION_FONT = 2
        const val OPTION_COLOR = 3
        const val OPTION_BG_COLOR = 4
        const val OPTION_ALIGN = 5
        const val OPTION_FLIP_H = 6
        const val OPTION_FLIP_V = 7
        const val OPTION_TO_FRONT = 8
        const val OPTION_DELETE = 9
        const val OPTION_STRAIGHTEN = 10
        const val OPTION_UNDO = 11
        const val OPTION_REDO = 12

        /**
         * The tool id of this panel.
         */
        const val TOOL_ID = "imgly_tool_text_options"

        /**
         * The layout this panel uses.
         */
        private val LAYOUT = R.layout.imgly_panel_tool_text_option
    }
}
