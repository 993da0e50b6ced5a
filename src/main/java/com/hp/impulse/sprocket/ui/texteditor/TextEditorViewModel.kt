/*
 * Holds text-editor helpers that work on views passed in by the caller. A seek bar listener
 * rewrites the alpha of the edited text's color and publishes the result to
 * TextEditorDialogFragment's shared colorcode and to ApplicationController.brightValue, while a
 * main-thread handler shows and positions a value tooltip over the thumb. Other helpers toggle
 * focus on editText, tint its cursor and build the font and color option lists from Assetmanager.
 */
package com.hp.impulse.sprocket.ui.texteditor

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModel
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.ApplicationController
import com.hp.impulse.sprocket.helperclasses.editview.model.Colors
import com.hp.impulse.sprocket.helperclasses.editview.model.Fonts
import com.hp.impulse.sprocket.helperclasses.utils.Assetmanager
import com.hp.impulse.sprocket.ui.texteditor.TextEditorDialogFragment.Companion.colorcode

class TextEditorViewModel : ViewModel() {

  var editText: EditText? = null
  private val colorsOptionsImageArray = intArrayOf(R.drawable.ic_colors_circle_placeholder)
  private var alphaValue: Int = 0
  private val threshold = 5
  private var lastProgress = -1
  /**
   * Bound to the main looper so that queued tooltip updates touch views on the UI thread.
   */
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Holds the latest queued tooltip update so that the next update or hideSeekbarTooltip can
   * cancel it.
   */
  private var updateTooltipRunnable: Runnable? = null

  /**
   * Passing true only makes the field focusable again and does not request focus. Passing false
   * drops focus and any IME composing text first, then stops the field from taking focus.
   */
  fun seteditText(gainFocus: Boolean) {

    if (gainFocus) {

      editText?.setFocusableInTouchMode(true)
      editText?.setFocusable(true)

    } else {

      editText?.clearFocus()
      editText?.clearComposingText()
      editText?.setFocusableInTouchMode(false)
      editText?.setFocusable(false)

    }
  }

  fun setSelectedImageViewColor(selectedColorImageView: ImageView, currentTextColor: Int) {
    selectedColorImageView.setColorFilter(currentTextColor, PorterDuff.Mode.SRC_ATOP)
  }

  /**
   * Each progress change replaces only the alpha of the current text color with the progress
   * value. For example, progress 128 on 0xFFFF0000 gives 0x80FF0000, which is applied to the text
   * and stored in colorcode.
   */
  fun setImageBrightnessChangeOnSeekBar(seekBar: SeekBar, editText: EditText, rangeTxtRL: RelativeLayout, rangeTextView: AppCompatTextView) {
    seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(seekBar: SeekBar, brighValue: Int, fromUser: Boolean) {

        showSeekbarTooltip(seekBar,rangeTextView,rangeTxtRL,fromUser)

        ApplicationController.brightValue = seekBar.progress

        val rgb = editText.currentTextColor
        alphaValue = Color.alpha(rgb)
        colorcode = Color.argb(brighValue, Color.red(rgb), Color.green(rgb), Color.blue(rgb))
        editText.setTextColor(colorcode)
      }

      override fun onStartTrackingTouch(seekBar: SeekBar) {

      }
      override fun onStopTrackingTouch(seekBar: SeekBar) {
        hideSeekbarTooltip(rangeTxtRL, rangeTextView)

        ApplicationController.brightValue = seekBar.progress
      }
    })
  }

  /**
   * Cancels a queued update first, otherwise it could run after the hide and make the tooltip
   * visible again.
   */
  private fun hideSeekbarTooltip(rangeTxtRL: RelativeLayout, rangeTextView: AppCompatTextView) {
    updateTooltipRunnable?.let {
      handler.removeCallbacks(it)
    }
    rangeTextView.visibility = View.GONE
    rangeTxtRL.visibility = View.GONE
  }

  fun showSeekbarTooltip(seekBar: SeekBar, rangeTextView: AppCompatTextView, rangeTxtRL: RelativeLayout,fromUser: Boolean) {
    // Only user drags move the tooltip, so programmatic progress changes leave it as it is.
    if (fromUser) {
      // Cancel any pending tooltip update
      updateTooltipRunnable?.let {
        handler.removeCallbacks(it)
      }
      // Show the tooltip with the updated position
      updateTooltipRunnable = Runnable {
        updateSeekProgress(seekBar,rangeTextView,rangeTxtRL)
      }
      // Run the update right away on the main thread
      handler.postDelayed(updateTooltipRunnable!!, 0)
    }
  }

  private fun updateSeekProgress(seekBar: SeekBar, rangeTextView: AppCompatTextView, rangeTxtRL: RelativeLayout) {
    rangeTextView.visibility = View.VISIBLE
    rangeTxtRL.visibility = View.VISIBLE
    rangeTextView.text = seekBar.progress.toString()

    // Get the location of the SeekBar's thumb drawable
    val thumbRect = seekBar.thumb.bounds
    val thumbXCenter = thumbRect.centerX()

    // Get the location of the SeekBar on the screen
    val coords = IntArray(2)
    seekBar.getLocationOnScreen(coords)

    // With the seek bar at screen x 40, the thumb centre at 100 and a 60 px tooltip, x is 40 + 100
    // + 10 − 30 = 120, which centres the tooltip 10 px right of the thumb.
    val tooltipWidth = rangeTextView.width
    val marginStartPx = 10

    // Calculate the X position for the tooltip
    val xPosition = coords[0] + thumbXCenter + marginStartPx - tooltipWidth / 2

    // Set the X position of the TextView
    rangeTextView.x = xPosition.toFloat()
  }

  /**
   * Uses reflection to read TextView's private mCursorDrawableRes and mEditor, loads that
   * drawable, tints it through DrawableCompat with SRC_IN, and stores it twice in the editor's
   * mCursorDrawable array. If any field lookup throws, the exception is swallowed and the editor
   * field is left unchanged.
   */
  fun setCursorColor(view: EditText?, color: Int) {
    try {
      // Get the field mCursorDrawableRes from TextView
      val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
      f.isAccessible = true
      val drawableResId = f.getInt(view)

      // Get the Editor object
      val editorField = TextView::class.java.getDeclaredField("mEditor")
      editorField.isAccessible = true
      val editor = editorField.get(view)

      // Get the original drawable for the resource
      val drawable = ContextCompat.getDrawable(view!!.context, drawableResId)

      // Modify the color of the drawable
      val wrappedDrawable = DrawableCompat.wrap(drawable!!)
      DrawableCompat.setTint(wrappedDrawable, color)
      DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN)

      // Prepare the drawables array
      val drawables = arrayOf(drawable, drawable)

      // Set the drawables to the Editor's mCursorDrawable field
      val mCursorDrawableField = editor.javaClass.getDeclaredField("mCursorDrawable")
      mCursorDrawableField.isAccessible = true
      mCursorDrawableField.set(editor, drawables)

      // Force the TextView to redraw
      view.invalidate()
      view.postInvalidate()

    } catch (e: Exception) {
    }
  }

  /**
   * Builds one Fonts per font name from Assetmanager, in the same order. An empty font list gives
   * an empty result.
   */
  fun fontsEditingOptionsImagesIntoList(activity: Activity): ArrayList<Fonts> {
    val arrFontList: List<String> = Assetmanager.fontsList(activity)
    val editingOptionsArrayList: MutableList<Fonts> = ArrayList()
    for (i in arrFontList.indices) {
      val fonts = Fonts()
      fonts.fontString = arrFontList[i]
      editingOptionsArrayList.add(fonts)
    }
    return ArrayList(editingOptionsArrayList)
  }

  /**
   * Every color gets the same placeholder drawable as its selected-state image, so only index 0 of
   * colorsOptionsImageArray is read.
   */
  fun colorsEditingOptionsImagesIntoList(activity: Activity): ArrayList<Colors> {
    val editingOptionsArrayList: MutableList<Colors> = ArrayList()

    val colos_array = Assetmanager.getColors(activity)

    for (i in colos_array.indices) {
      val fonts = Colors()
      fonts.colorCode = colos_array[i]
      fonts.colorSelectedImageId = colorsOptionsImageArray[0]
      editingOptionsArrayList.add(fonts)
    }
    return ArrayList(editingOptionsArrayList)
  }

}
