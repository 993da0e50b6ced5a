/*
 * Keeps app-wide editor state in companion-object fields that any screen can read or change, and
 * records the application context at startup. The fields are plain statics with no locking, so
 * each write is seen by every later reader. Until onCreate runs, every field keeps its default and
 * applicationControlerContext is null. Fields marked @JvmField or @JvmStatic can be reached from
 * Java without generated getters.
 */
package com.hp.impulse.sprocket.helperclasses

import android.content.Context
import android.graphics.Color
import androidx.multidex.MultiDexApplication
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewBase

class ApplicationController : MultiDexApplication() {



    companion object  {

        /**
         * This stays null until onCreate assigns the application context, which lives as long as
         * the process and is not tied to any activity.
         */
        var applicationControlerContext: Context? = null
        var isGoToEditor=false
        var isChanged=false
        @JvmField var brightValue=0
        var brightStickerValue=0
        var isStickerSelected=false
        var isStickerImagesPortOrientation=false
        var isEditedInEditor=false
        @JvmField var stickerPosition=0
        @JvmField var paintColorPosition=0
        var paintColorValue=0
        @JvmField var isLandscape=false
        @JvmField var isPortrait=false
        @JvmField var isPortraitLandscape=false
        @JvmField var paperLength=0f
        /**
         * The canvas defaults to 900 wide by 600 high, while paperSizeHeight and paperSizeWidth
         * below default to the swapped pair.
         */
        @JvmField var canvasHeight=600
        @JvmField var canvasWidth=900
        //TODO :  default photos frame color white
        @JvmField var brightFrameValue=-1

        var isHP = false
        var paintSizeValue=25
        /**
         * 255 is the top of the 0–255 alpha range, so paint starts fully opaque.
         */
        var paintOpacityValue=255

        var isEditedOnBestFit=false
        var isDefaultPreviewFragmentedSelected=false
        var isBlankCanvasSelected=false
        var originalBestFitImageSize=0f
        var isPortraitFrames=false
        // TODO for sticker
        var isTouch=false
        @JvmStatic
        var isTouchForCustomLengthScreen=false

        const val cameraSourcePhotoId = "PhotoID,"
        const val saveCameraPhotoAutomatically = "saveCameraPhotoAutomatically"

        var seekbarValuePointFive="0.5"
        var seekbarValueOne="1.0"
        var seekbarValueTwo="2.0"
        var seekbarValueThree="3.0"
        var seekbarValueFour="4.0"
        var seekbarValueFive="5.0"
        var seekbarValueSix="6.0"
        var seekbarValueSeven="7.0"
        var seekbarValueEight="8.0"
        var seekbarValueNine="9.0"

        var paperSizeHeight = 900
        var paperSizeWidth = 600

        /**
         * Each of these strings holds its own name as its value, so it serves as a key rather than
         * as a flag.
         */
        var isFromPrecutFlow : String = "isFromPrecutFlow"
        var isFromPrecutReloadFlow : String = "isFromPrecutReloadFlow"
        var isRotate: Boolean = true
        var isFirstTimeFitFill = true

        var manageCanvasAndRurallessThen2InchForPoint5=0f

        /**
         * The palette has eleven fixed entries, and three of them are built with Color.rgb instead
         * of Color constants.
         */
        val colors: List<CAEditViewBase.ColorItem> = listOf(
                CAEditViewBase.ColorItem("BLACK", Color.BLACK),
                CAEditViewBase.ColorItem("BLUE", Color.BLUE),
                CAEditViewBase.ColorItem("Brown ", Color.rgb(165, 42, 42)),
                CAEditViewBase.ColorItem("CYAN", Color.CYAN),
                CAEditViewBase.ColorItem("GREEN", Color.GREEN),
                CAEditViewBase.ColorItem("MAGENTA", Color.MAGENTA),
                CAEditViewBase.ColorItem("ORANGE", Color.rgb(255, 165, 0)),
                CAEditViewBase.ColorItem("PURPLE ", Color.rgb(128, 0, 128)),
                CAEditViewBase.ColorItem("Red", Color.RED),
                CAEditViewBase.ColorItem("YELLOW", Color.YELLOW),
                CAEditViewBase.ColorItem("WHITE", Color.WHITE)
        )
    }

    override fun onCreate() {
        super.onCreate()

        // This runs after super.onCreate(), so the application context is set up before it is
        // stored.
        applicationControlerContext = applicationContext
    }


}
