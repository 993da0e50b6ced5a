/*
 * Shows a full-screen dialog for typing and styling the text of a text sticker, then hands the
 * result to a StyleTextDialogListener. getInstance packs the starting text, palette and font
 * positions, colour, opacity progress and alignment into the arguments bundle. onCreateView builds
 * the views and both adapters, and only then does onViewCreated read the bundle and apply it to
 * the edit text held by TextEditorViewModel. The colour being edited, the view model and
 * selectedTextId sit in the companion, so every instance shares them. Save, cancel and the picker
 * button set static views and flags on CAEditViewActivity before the dialog dismisses itself.
 */
package com.hp.impulse.sprocket.ui.texteditor

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.ApplicationController
import com.hp.impulse.sprocket.helperclasses.adapters.ColorsHorizontalRecyclerAdapter
import com.hp.impulse.sprocket.helperclasses.adapters.FontsHorizontalRecyclerAdapter
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewActivity
import com.hp.impulse.sprocket.helperclasses.editview.model.Colors
import com.hp.impulse.sprocket.helperclasses.editview.model.Fonts
import com.hp.impulse.sprocket.helperclasses.utils.Constants

import top.defaults.colorpicker.ColorPickerView

class TextEditorDialogFragment : DialogFragment(),
    View.OnClickListener,
    ColorsHorizontalRecyclerAdapter.OnColorClickListener,
    FontsHorizontalRecyclerAdapter.OnFontClickListener {

    private lateinit var mainTextLayout: LinearLayout
    private lateinit var colorsImageView: ImageView
    private lateinit var colorFrameLayout: FrameLayout
    private lateinit var colorRvLayout: FrameLayout
    private lateinit var fontFrameLayout: FrameLayout
    private lateinit var fontTextView: TextView
    private lateinit var colorRecyclerView: RecyclerView
    private var colorsEditingOptionsList: ArrayList<Colors>? = null
    private var colorsHorizontalRecyclerAdapter: ColorsHorizontalRecyclerAdapter? = null
    private lateinit var fontRecyclerView: RecyclerView
    private lateinit var cancelTextImageView: ImageView
    private lateinit var saveTextButton: ImageView
    /**
     * Alignment code: 0 is centred, 1 is start and 2 is end. onViewCreated sets it from
     * textPosition, the alignment button cycles it, and saveClick receives it.
     */
    private var alginmentValue = 0
    private var fontsEditingOptionsList: ArrayList<Fonts>? = null
    private var fontsHorizontalRecyclerAdapter: FontsHorizontalRecyclerAdapter? = null
    private lateinit var selectedColorImageView: ImageView
    private lateinit var undoBrightnessImageView: ImageView
    private lateinit var undoFontImageView: ImageView
    private lateinit var undoColorImageView: ImageView
    private lateinit var brightnessFrameLayout: FrameLayout
    private lateinit var brightnessSeekbar: SeekBar
    private lateinit var opacityImageView: ImageView
    private lateinit var imgAlignment: ImageView
    /**
     * Opacity from 0 to 255. It starts at 255, is replaced by a stored progress above 0, and
     * sChangeListener overwrites it.
     */
    var alphaValue = 255
    /**
     * Colour read from the arguments, where 0 means none was stored. A palette position above 0
     * replaces it, and onViewCreated then rebuilds it with alphaValue.
     */
    private var argColorValue = 0
    /**
     * Host activity cast to OnTextLayerCallback. onAttach sets it and onDetach clears it.
     */
    private var callback: OnTextLayerCallback? = null

    // for color picker
    private lateinit var colorPickerImageView: ImageView
    var tvSeekBarValue: TextView? = null
    /**
     * The three channel values below are each written only by their own seek bar in
     * mChangeListener. Together they rebuild the colour on every change.
     */
    private var redValue = 0
    private var greenValue = 0
    private var blueValue = 0
    /**
     * Last opaque RGB built by mChangeListener. sChangeListener applies alphaValue to it for the
     * preview.
     */
    var originalColor = 0
    var hexColorTV: TextView? = null
    private lateinit var pickedColor: View
    private var tvRedSeekBarValue: TextView? = null
    private var tvGreenSeekBarValue: TextView? = null
    private var tvBlueSeekBarValue: TextView? = null
    lateinit var colorPickerView: View
    var fontStringName: String? = null
    var typeface: Typeface? = null
    var value = 0
    /**
     * Set back to null whenever the opacity panel is opened or closed.
     */
    private var brightnessBitmap: Bitmap? = null

    private lateinit var rangeTxtRL: RelativeLayout
    private lateinit var rangeTextView: AppCompatTextView
    /**
     * Index into colorsEditingOptionsList. It comes from the arguments or from a swatch click and
     * is returned by saveClick.
     */
    private var colorPosition = 0
    /**
     * Index of the selected font in the font adapter. It is returned by saveClick together with
     * fontStringName.
     */
    private var fontPosition = 0
    /**
     * Alignment read from the arguments; onViewCreated maps it to alginmentValue.
     */
    private var textPosition = 0
    /**
     * Receives save and cancel, and is dereferenced with !! at those points, so it must be set
     * before either button is pressed.
     */
    private var styleTextDialogListener: StyleTextDialogListener? = null

    /**
     * The host context must implement this, or onAttach throws.
     */
    interface OnTextLayerCallback {
        fun textChanged(
            colorPosition: Int,
            text: String,
            colorcode: Int,
            typeface: Typeface,
            fontPosition: Int,
            fontStringName: String
        )
    }

    /**
     * Stores the host as callback when it implements OnTextLayerCallback. Otherwise it throws an
     * IllegalStateException naming both the host class and the interface.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        if (activity is OnTextLayerCallback) {
            callback = activity
            // A dialog made again by the fragment manager lost the listener getInstance set.
            styleTextDialogListener = styleTextDialogListener ?: activity as? StyleTextDialogListener
        } else {
            throw IllegalStateException(
                activity.javaClass.name +
                        " must implement " +
                        OnTextLayerCallback::class.java.name
            )
        }
    }

    /**
     * The order matters. The view model is bound before initializeViews and the adapters are
     * built, and onViewCreated later reads colorsEditingOptionsList and both adapters with !!.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_text, container, false)
        // The model is scoped to this fragment but stored in the companion field, so the most
        // recently created dialog's model is the one every instance reads.
        viewModel = ViewModelProvider(this).get(
            TextEditorViewModel::class.java
        )
        viewModel?.editText = view.findViewById(R.id.editText)
        initializeViews(view)
        registerEvents()
        setColorsHorizontalScrollView()
        setFontsHorizontalScrollView()
        // SRC_ATOP keeps the icon's shape and paints it white.
        saveTextButton!!.setColorFilter(
            Color.WHITE,
            PorterDuff.Mode.SRC_ATOP
        )

        return view
    }

    /**
     * Writes the companion field, so the id is shared by all instances rather than held per
     * dialog.
     */
    fun setSelectedTextId(selectedTextId: Int) {
        TextEditorDialogFragment.selectedTextId = selectedTextId
    }

    /**
     * Restores the saved state in this order: arguments, palette colour, text, colour and opacity,
     * font, alignment, swatch highlight. It ends by asking for focus and the keyboard.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays empty when there are no arguments, so the edit text starts blank.
        var textString: String? = ""
        if (arguments != null) {
            textString = arguments?.getString(argText)
            textPosition = requireArguments().getInt(argTextPosition)
            argColorValue = requireArguments().getInt(argcolorCode)
            colorPosition = requireArguments().getInt(argColorPosition)
            fontPosition = requireArguments().getInt(argfontPosition)
            fontStringName = requireArguments().getString(argfontText)

            // A stored progress above 0 drives both the seek bar and alphaValue. Otherwise the bar
            // is set to 255 and alphaValue keeps its current value.
            if (requireArguments().getInt(progressPosition) > 0) {
                brightnessSeekbar.progress = requireArguments().getInt(progressPosition)
                alphaValue = requireArguments().getInt(progressPosition)
            } else {
                brightnessSeekbar.progress = 255
            }

        }
        viewModel!!.editText = view.findViewById(R.id.editText)


        // A palette position above 0 takes that swatch's colour over the stored code. For example,
        // colorPosition 3 uses colorsEditingOptionsList[3].colorCode, while position 0 keeps
        // argColorValue.
        if (colorPosition > 0) {
            colorcode = colorsEditingOptionsList!![colorPosition].colorCode
            argColorValue = colorcode
        }
        initWithTextEntity(textString)

        // Scrolls the colour list to the chosen swatch and marks it through globalPosition. The
        // colour lookup then runs again.
        if (colorPosition > 0) {
            if (colorsEditingOptionsList != null) colorRecyclerView!!.layoutManager!!.scrollToPosition(colorPosition)
            colorsHorizontalRecyclerAdapter!!.globalPosition = colorPosition
            colorsHorizontalRecyclerAdapter!!.notifyDataSetChanged()
            colorcode = colorsEditingOptionsList!![colorPosition].colorCode
            argColorValue = colorcode


        }
        // A non-zero colour is rebuilt with alphaValue (the stored progress, 255 when none is
        // stored) and the RGB of the original. For example, 0xFF3366CC with progress 128 becomes
        // 0x803366CC. The palette lookup above has already overwritten argColorValue when
        // colorPosition > 0.
        if (argColorValue != 0) {
            if (arguments != null) {
                argColorValue = Color.argb(
                    alphaValue,
                    Color.red(argColorValue),
                    Color.green(argColorValue),
                    Color.blue(argColorValue)
                )
            }
            viewModel!!.editText!!.setTextColor(argColorValue)
            colorcode = argColorValue
            if (colorsImageView != null) colorsImageView!!.setColorFilter(
                argColorValue,
                PorterDuff.Mode.MULTIPLY
            )
        } else if (colorPosition > 0) {
            viewModel!!.editText!!.setTextColor(colorsEditingOptionsList!![colorPosition].colorCode)
        }
        // The font is restored only when a non-empty file name was stored. The typeface can be
        // null if the asset fails to load.
        if (fontStringName != null && fontStringName!!.isNotEmpty()) {
            fontsHorizontalRecyclerAdapter!!.globalPosition = fontPosition
            fontsHorizontalRecyclerAdapter!!.notifyDataSetChanged()
            typeface = getTypefaceFromAssets(requireContext().applicationContext, fontStringName!!)
            viewModel!!.editText!!.typeface = typeface
            if (fontTextView != null) fontTextView!!.typeface = typeface

        }
        // Any textPosition other than 0 or 1 maps to 2. For example, 5 gives alignment 2, which is
        // right-aligned with END gravity.
        alginmentValue = when (textPosition) {
            0 -> 0
            1 -> 1
            else -> 2
        }
        when (alginmentValue) {
            0 -> {
                if (imgAlignment != null) imgAlignment!!.setImageResource(R.drawable.ic_text_center)
                viewModel!!.editText!!.gravity = Gravity.CENTER_HORIZONTAL
            }
            1 -> {
                viewModel!!.editText!!.gravity = Gravity.START
                if (imgAlignment != null) imgAlignment!!.setImageResource(R.drawable.ic_text_left)
            }
            else -> {
                if (imgAlignment != null) imgAlignment!!.setImageResource(R.drawable.ic_text_right)
                viewModel!!.editText!!.gravity = Gravity.END

            }
        }
        // These two special positions from Constants also get the highlight here, whatever the
        // earlier colorPosition check found.
        if (colorPosition == Constants.colorPickedMagnifier || colorPosition == Constants.colorPickedSticker) {
            colorsHorizontalRecyclerAdapter!!.globalPosition = colorPosition
            colorsHorizontalRecyclerAdapter!!.notifyDataSetChanged()
        }
        requireView().findViewById<AppCompatEditText>(R.id.editText).isFocusableInTouchMode = true
        requireView().findViewById<AppCompatEditText>(R.id.editText).isFocusable = true




        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the window shows. ADJUST_NOTHING
        // keeps the layout from resizing or panning for it.
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        val editText = view.findViewById<EditText>(R.id.editText)
        editText.isFocusableInTouchMode = true
        editText.isFocusable = true
        // Focus and the keyboard request run 200 ms later on the view's queue. onResume posts a
        // second request of its own.
        editText.postDelayed(Runnable {
            editText.requestFocus()
            // The safe cast leaves imm null when there is no activity, and showSoftInput is then
            // skipped.
            val imm = activity
                ?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    /**
     * Tints the colour button with the stored colour, puts the text in, and moves the caret to its
     * end.
     */
    private fun initWithTextEntity(textString: String?) {
        if (argColorValue != 0) {
            // Formats the colour as eight zero-padded hex digits and parses it back, giving the
            // same ARGB value. For example, 0x803366CC becomes "#803366cc".
            val hexColor = Color.parseColor("#" + String.format("%08x", argColorValue))
            if (colorsImageView != null) colorsImageView!!.setColorFilter(
                hexColor,
                PorterDuff.Mode.MULTIPLY
            )
        }
        viewModel!!.editText!!.setText(textString)
        // Posted so the caret is placed after setText has been handled. The cast assumes the edit
        // text holds a Spannable.
        viewModel!!.editText!!.post {
            if (viewModel!!.editText != null) {
                Selection.setSelection(
                    viewModel!!.editText!!.text as Spannable,
                    viewModel!!.editText!!.text.length
                )
            }
        }
    }

    /**
     * Asks the runtime for garbage collection once the dialog is dismissed.
     */
    override fun dismiss() {
        super.dismiss()
        System.gc()
        Runtime.getRuntime().gc()
    }

    /**
     * Clearing callback stops the fragment from holding on to the host after detach.
     */
    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    /**
     * Window features are requested on the new dialog before any content is set.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON)
        return dialog
    }

    /**
     * Stretches the window to the full screen in both directions, with a solid background drawable
     * and a dim amount of 0.5.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                window.setBackgroundDrawable(
                    ColorDrawable(
                        Color.parseColor("#99000000")
                    )
                )
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                val wlp = window.attributes
                window.setDimAmount(0.5f)
                window.attributes = wlp
            }
        }
    }

    /**
     * Posts focus and the keyboard request for when the edit text is ready. The flag is set in the
     * view model first.
     */
    override fun onResume() {
        super.onResume()

        viewModel!!.editText!!.post {
            viewModel!!.seteditText(true)
            viewModel!!.editText!!.requestFocus()
            var imm: InputMethodManager? = null
            // An exception while getting the input service is printed and leaves imm null, so no
            // keyboard request is made.
            try {
                imm = if (activity != null) {
                    activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                } else {
                    activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            imm?.showSoftInput(viewModel!!.editText, InputMethodManager.SHOW_IMPLICIT)

        }

    }


    /**
     * Must run before any lateinit view field is read. registerEvents and every later method rely
     * on these lookups.
     */
    private fun initializeViews(view: View) {
        colorPickerImageView = view.findViewById(R.id.colorPickerImageView)
        brightnessSeekbar = view.findViewById(R.id.brightnessSeekbar)
        brightnessFrameLayout = view.findViewById(R.id.brightnessFrameLayout)
        opacityImageView = view.findViewById(R.id.opacityImageView)
        colorsImageView = view.findViewById(R.id.colorsImageView)
        imgAlignment = view.findViewById(R.id.imgAlignment)
        colorFrameLayout = view.findViewById(R.id.colorFrameLayout)
        colorRvLayout = view.findViewById(R.id.colorRvLayout)
        fontFrameLayout = view.findViewById(R.id.fontFrameLayout)
        mainTextLayout = view.findViewById(R.id.mainTextLayout)
        fontTextView = view.findViewById(R.id.fontTextView)
        cancelTextImageView = view.findViewById(R.id.cancelTextImageView)
        saveTextButton = view.findViewById(R.id.saveTextButton)
        colorRecyclerView = view.findViewById(R.id.colorRecyclerView)
        fontRecyclerView = view.findViewById(R.id.fontRecyclerView)
        selectedColorImageView = view.findViewById(R.id.selectedColorImageView)
        undoBrightnessImageView = view.findViewById(R.id.undoBrightnessImageView)
        undoFontImageView = view.findViewById(R.id.undoFontImageView)
        undoColorImageView = view.findViewById(R.id.undoColorImageView)
        rangeTxtRL = view.findViewById(R.id.rangeTxtRL)
        rangeTextView = view.findViewById(R.id.rangeTextView)


    }


    /**
     * The fragment is the single click listener for all these views. onClick tells them apart by
     * view id.
     */
    private fun registerEvents() {
        selectedColorImageView!!.setOnClickListener(this)
        fontTextView!!.setOnClickListener(this)
        cancelTextImageView!!.setOnClickListener(this)
        saveTextButton!!.setOnClickListener(this)
        colorsImageView!!.setOnClickListener(this)
        imgAlignment!!.setOnClickListener(this)
        opacityImageView!!.setOnClickListener(this)
        undoBrightnessImageView!!.setOnClickListener(this)
        undoFontImageView!!.setOnClickListener(this)
        undoColorImageView!!.setOnClickListener(this)
        brightnessFrameLayout!!.setOnClickListener(this)

        colorPickerImageView!!.setOnClickListener(this)

    }

    /**
     * Switches between colorFrameLayout, fontFrameLayout, brightnessFrameLayout and colorRvLayout
     * so one set of tools shows at a time. It also handles cancel, save, picker and alignment.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.colorsImageView -> {
                colorFrameLayout!!.visibility = View.GONE
                fontFrameLayout!!.visibility = View.GONE
                colorRvLayout!!.visibility = View.VISIBLE

            }

            // Rebinds the font adapter, which plays the slide animation after the first build, and
            // shows the current text colour on selectedColorImageView.
            R.id.fontTextView -> {

                setFontsHorizontalScrollView()
                viewModel!!.setSelectedImageViewColor(
                    selectedColorImageView!!, viewModel!!.editText!!.currentTextColor
                )

                colorFrameLayout!!.visibility = View.GONE
                fontFrameLayout!!.visibility = View.VISIBLE
            }

            // Clears the text and sets the sticker flag. When the dialog opened with text, the
            // save-or-cancel bar is shown; otherwise the back button is shown. The listener's
            // cancelClick runs before the dialog dismisses.
            R.id.cancelTextImageView -> {
                CAEditViewActivity.textStickerClick = true
                viewModel!!.editText!!.text = null
                // The literal is the same key as argText. orEmpty treats a missing text as empty.
                if (requireArguments().getString("argText").orEmpty().isNotEmpty()) {
                    if (CAEditViewActivity.backButtonEditFrameLayout != null) CAEditViewActivity.backButtonEditFrameLayout!!.visibility =
                        View.GONE
                    if (CAEditViewActivity.saveOrCancelEditingRelativeLayout != null) CAEditViewActivity.saveOrCancelEditingRelativeLayout!!.visibility =
                        View.VISIBLE
                } else {
                    if (CAEditViewActivity.backButtonEditFrameLayout != null) CAEditViewActivity.backButtonEditFrameLayout!!.visibility =
                        View.VISIBLE
                    if (CAEditViewActivity.saveOrCancelEditingRelativeLayout != null) CAEditViewActivity.saveOrCancelEditingRelativeLayout!!.visibility =
                        View.GONE
                }
                styleTextDialogListener!!.cancelClick()
                dismiss()
            }

            // Non-empty text is saved. Empty text is handled like cancelling a new sticker: the
            // back button shows, the editing bar hides, and cancelClick runs.
            R.id.saveTextButton -> {
                if (viewModel!!.editText!!.text.isNotEmpty()) {
                    CAEditViewActivity.textStickerClick = true
                    handleSavechangesOnText()
                } else {
                    if (CAEditViewActivity.backButtonEditFrameLayout != null) CAEditViewActivity.backButtonEditFrameLayout!!.visibility =
                        View.VISIBLE
                    if (CAEditViewActivity.saveOrCancelEditingRelativeLayout != null) CAEditViewActivity.saveOrCancelEditingRelativeLayout!!.visibility =
                        View.GONE
                    styleTextDialogListener!!.cancelClick()
                    dismiss()
                }

            }

            R.id.selectedColorImageView -> {
                setColorsHorizontalScrollView()
                colorFrameLayout!!.visibility = View.VISIBLE
                fontFrameLayout!!.visibility = View.GONE
            }

            // Each undo button returns to colorFrameLayout and hides the tool panels. The colour
            // undo also hides the swatch list.
            R.id.undoFontImageView -> {
                colorFrameLayout!!.visibility = View.VISIBLE
                fontFrameLayout!!.visibility = View.GONE
                brightnessFrameLayout!!.visibility = View.GONE

            }
            R.id.undoColorImageView -> {
                colorFrameLayout!!.visibility = View.VISIBLE
                fontFrameLayout!!.visibility = View.GONE
                brightnessFrameLayout!!.visibility = View.GONE
                colorRvLayout!!.visibility = View.GONE
            }
            // Closing the opacity panel still hands the seek bar, edit text and range label to the
            // view model again.
            R.id.undoBrightnessImageView -> {
                colorFrameLayout!!.visibility = View.VISIBLE
                fontFrameLayout!!.visibility = View.GONE
                brightnessFrameLayout!!.visibility = View.GONE
                brightnessBitmap = null
                viewModel!!.setImageBrightnessChangeOnSeekBar(
                    brightnessSeekbar,
                    viewModel!!.editText!!,
                    rangeTxtRL,
                    rangeTextView
                )

            }
            // Opening the opacity panel hides the other panels and binds the seek bar through the
            // view model.
            R.id.opacityImageView -> {
                colorFrameLayout!!.visibility = View.GONE
                fontFrameLayout!!.visibility = View.GONE
                brightnessFrameLayout!!.visibility = View.VISIBLE
                brightnessBitmap = null
                viewModel!!.setImageBrightnessChangeOnSeekBar(
                    brightnessSeekbar,
                    viewModel!!.editText!!,
                    rangeTxtRL,
                    rangeTextView
                )

            }
            // Sets both activity flags, then saves as the save button does. With empty text
            // nothing is sent, but the flags stay set.
            R.id.colorPickerImageView ->{
                CAEditViewActivity.colorPicker = true
                CAEditViewActivity.textStickerClick =true
                handleSavechangesOnText()
            }

            // Each tap moves to the next alignment and updates gravity and icon together: centre,
            // then start, then end, then centre again.
            R.id.imgAlignment -> {
                when (alginmentValue) {
                    0 -> {
                        alginmentValue = 1
                        viewModel!!.editText!!.gravity = Gravity.START
                        if (imgAlignment != null) imgAlignment!!.setImageResource(R.drawable.ic_text_left)
                    }
                    1 -> {
                        alginmentValue = 2
                        if (imgAlignment != null) imgAlignment!!.setImageResource(R.drawable.ic_text_right)
                        viewModel!!.editText!!.gravity = Gravity.END

                    }
                    else -> {
                        alginmentValue = 0
                        if (imgAlignment != null) imgAlignment!!.setImageResource(R.drawable.ic_text_center)
                        viewModel!!.editText!!.gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Sends the result only when text is present. The text is trimmed, and the seek bar progress
     * is passed as the alpha value. Any exception while sending is printed and the dialog stays
     * open.
     */
    private fun handleSavechangesOnText() {
        try {
            if (viewModel!!.editText!!.text.isNotEmpty()) {
                setSelectedStickerStyling()
                styleTextDialogListener!!.saveClick(
                    viewModel!!.editText!!.text.toString().trim(),
                    colorcode,
                    colorPosition,
                    fontStringName!!,
                    fontPosition,
                    brightnessSeekbar!!.progress,
                    alginmentValue
                )
                dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the clicked colour. When ApplicationController.brightValue is above 0, it replaces
     * the alpha: 0xFF3366CC with brightValue 128 becomes 0x803366CC. The button is tinted with the
     * unmodified colour. Resetting the text to itself and placing the caret at its end leaves the
     * caret at the end after the change.
     */
    override fun onColorItemClick(position: Int, colorCode: Int) {
        CAEditViewActivity.colorPicker = false
        colorcode = colorCode
        if (ApplicationController.brightValue > 0) {
            colorcode = ColorUtils.setAlphaComponent(colorcode, ApplicationController.brightValue)

        }
        if (colorsImageView != null) colorsImageView!!.setColorFilter(
            colorCode,
            PorterDuff.Mode.MULTIPLY
        )
        viewModel!!.editText!!.setTextColor(colorcode)
        colorPosition = position
        viewModel!!.setCursorColor(viewModel!!.editText, colorcode)
        var input = viewModel!!.editText!!.text.toString()
        viewModel!!.editText?.setText(input)
        viewModel!!.editText!!.setSelection(input.length)
    }

    /**
     * Runs the same steps as onColorItemClick for the adapter's second click callback.
     */
    override fun onColorItemClick1(position: Int, colorCode: Int) {
        CAEditViewActivity.colorPicker = false
        colorcode = colorCode
        if (ApplicationController.brightValue > 0) {
            colorcode = ColorUtils.setAlphaComponent(colorcode, ApplicationController.brightValue)
        }
        if (colorsImageView != null) colorsImageView!!.setColorFilter(
            colorCode,
            PorterDuff.Mode.MULTIPLY
        )
        viewModel!!.editText!!.setTextColor(colorcode)
        colorPosition = position
        viewModel!!.setCursorColor(viewModel!!.editText, colorcode)
        var input = viewModel!!.editText!!.text.toString()
        viewModel!!.editText?.setText(input)
        viewModel!!.editText!!.setSelection(input.length)
    }

    /**
     * Records position, typeface and file name. handleSavechangesOnText sends the name and
     * position.
     */
    override fun onFontItemClick(position: Int, typeface: Typeface, fontName: String) {
        fontPosition = position
        this.typeface = typeface
        viewModel!!.editText!!.typeface = typeface
        fontStringName = fontName
        if (fontTextView != null) fontTextView!!.typeface = typeface
    }

    /**
     * Loads a font from the "new_font_list" asset folder. It returns null and prints the error
     * when the file cannot be read.
     */
    private fun getTypefaceFromAssets(context: Context, fontFileName: String): Typeface? {
        var typeface: Typeface? = null
        try {
            typeface = Typeface.createFromAsset(context.assets, "new_font_list/$fontFileName")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return typeface
    }

    /**
     * Builds the colour list and adapter on first use only. Later calls reattach the same adapter,
     * which keeps its selected position.
     */
    private fun setColorsHorizontalScrollView() {
        if (colorsHorizontalRecyclerAdapter == null) {
            colorsEditingOptionsList =
                viewModel!!.colorsEditingOptionsImagesIntoList(requireActivity())
            colorsHorizontalRecyclerAdapter = ColorsHorizontalRecyclerAdapter(
                "dialog",
                colorsEditingOptionsList!!,
                requireActivity(),
                this
            )
            val linearLayoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            colorRecyclerView!!.layoutManager = linearLayoutManager
            colorRecyclerView!!.adapter = colorsHorizontalRecyclerAdapter
        } else {

            colorRecyclerView!!.adapter = colorsHorizontalRecyclerAdapter
        }
    }

    /**
     * Builds the font list and adapter once. Every later call reattaches the adapter and plays the
     * slide-in animation.
     */
    private fun setFontsHorizontalScrollView() {
        if (fontsHorizontalRecyclerAdapter == null) {
            fontsEditingOptionsList = viewModel!!.fontsEditingOptionsImagesIntoList(
                requireActivity()
            )
            fontsHorizontalRecyclerAdapter = FontsHorizontalRecyclerAdapter(
                fontsEditingOptionsList!!,
                requireContext(),
                this
            )
            val linearLayoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            fontRecyclerView!!.layoutManager = linearLayoutManager
            fontRecyclerView!!.adapter = fontsHorizontalRecyclerAdapter
        } else {
            fontRecyclerView!!.adapter = fontsHorizontalRecyclerAdapter
            val animation = AnimationUtils.loadAnimation(
                activity,
                R.anim.slide_right_anim
            )
            fontRecyclerView!!.startAnimation(animation)
        }

    }


    /**
     * Returns the background colour only for a plain ColorDrawable, and 0 for any other background
     * or none.
     */
    private fun getBackgroundColor(view: View): Int {
        val background = view.background
        return if (background is ColorDrawable) background.color else 0
    }


    /**
     * Treats the progress as alpha, shows it as a number, and refreshes the preview from
     * originalColor.
     */
    private val sChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            tvSeekBarValue!!.text = progress.toString()
            alphaValue = progress
            updatePickedColor(originalColor, alphaValue)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * The label shows the colour as a signed decimal Int, not hex. For example, 0x803366CC shows
     * as -2144114996.
     */
    private fun updatePickedColor(color: Int, alpha: Int) {
        val adjustedColor = adjustAlpha(color, alpha)
        hexColorTV!!.text = adjustedColor.toString()
        pickedColor.setBackgroundColor(adjustedColor)
    }

    /**
     * Each label is set only when its view exists.
     */
    private fun setTextValue(red: Int, green: Int, blue: Int) {

        if (tvRedSeekBarValue != null) tvRedSeekBarValue!!.text = "$red"
        if (tvGreenSeekBarValue != null) tvGreenSeekBarValue!!.text = "$green"
        if (tvBlueSeekBarValue != null) tvBlueSeekBarValue!!.text = "$blue"
    }

    /**
     * Each bar updates only its own channel. The colour is then rebuilt from all three, so
     * Color.rgb makes it fully opaque, and it is pushed to the picker view when colorPickerView is
     * a ColorPickerView.
     */
    private val mChangeListener: SeekBar.OnSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                when (seekBar.id) {
                    R.id.seekBarR -> redValue = progress
                    R.id.seekBarG -> greenValue = progress
                    R.id.seekBarB -> blueValue = progress
                }
                setTextValue(redValue, greenValue, blueValue)
                val color = Color.rgb(redValue, greenValue, blueValue)
                originalColor = color
                hexColorTV!!.text = originalColor.toString()
                (colorPickerView as? ColorPickerView)?.setInitialColor(color)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }


    /**
     * Keeps the low 24 RGB bits and puts alpha in the top 8, so alpha must be 0–255. For example,
     * 0xFF3366CC with alpha 64 gives 0x403366CC.
     */
    private fun adjustAlpha(color: Int, alpha: Int): Int {
        return color and 0x00FFFFFF or (alpha shl 24)
    }


    /**
     * Called by handleSavechangesOnText just before saveClick.
     */
    private fun setSelectedStickerStyling() {
    }

    /**
     * saveClick receives the trimmed text, the colour with alpha, the palette index, the font file
     * name and index, the seek bar progress and alignment 0, 1 or 2. cancelClick runs on cancel or
     * on saving empty text.
     */
    interface StyleTextDialogListener {
        fun saveClick(value: String, colorcode: Int,colorPosition: Int,  fontStringName: String,fontPosition: Int,alphaValue:Int,alginmentValue: Int)
        fun cancelClick()
    }

    /**
     * The argument keys are shared by getInstance, which writes them, and onViewCreated, which
     * reads them.
     */
    companion object {
        const val argText = "argText"
        const val argTextPosition = "textPosition"
        const val argColorPosition = "colorPosition"
        const val argfontPosition = "fontPosition"
        const val argfontText = "fontText"
        const val progressPosition = "progressPosition"
        const val argcolorCode = "argcolorCode"
        var selectedTextId = 0
        lateinit var viewModel: TextEditorViewModel
         /**
          * The colour handed to saveClick. It starts at -1 and, being static, carries over into
          * the next dialog until a palette colour, stored colour or swatch click sets it.
          */
         var colorcode = -1

        /**
         * The listener is set on the instance rather than in the bundle. Every other value goes
         * into arguments under the companion keys, so it survives recreation.
         */
        fun getInstance(listener: StyleTextDialogListener?, inputValue: String?, textPosition: Int, colorChoosen: Int, fontPosition: Int, progressValue: Int,colorcode:Int,fontStringName:String): TextEditorDialogFragment {
            val textEditorDialogFragment = TextEditorDialogFragment()
            textEditorDialogFragment.styleTextDialogListener = listener
            val bundle = Bundle()
            bundle.putInt(progressPosition, progressValue)
            bundle.putInt(argcolorCode, colorcode)
            bundle.putString(argText, inputValue)
            bundle.putInt(argTextPosition, textPosition)
            bundle.putInt(argColorPosition, colorChoosen)
            bundle.putInt(argfontPosition, fontPosition)
            bundle.putString(argfontText, fontStringName)
            textEditorDialogFragment.arguments = bundle
            return textEditorDialogFragment
        }
    }

}
