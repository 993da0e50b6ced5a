/*
 * Builds a full-screen ConstraintLayout holding invisible one-pixel guide views that content can
 * be constrained to, and keeps a lookup of added content by string id. At construction the guides
 * are pinned below the status bar, 35dp lower than that, above the navigation bar, and at a
 * quarter, half and three quarters of the height. Content goes in through addSubView and is found
 * again with findViewBy.
 */
package com.cyvotia.inapp.fullscreenInApp

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.cyvotia.inapp.utils.extensions.dpToPx

class AnchoredContentView(private val mContext: Context) : ConstraintLayout(mContext) {
    /**
     * Property initializers run before init, so all six guides exist when setupAnchors attaches
     * and constrains them.
     */
    val halfAnchor = createAnchoredView()
    val quarterAnchor = createAnchoredView()
    val threeQuarterAnchor = createAnchoredView()
    val safeTopAnchor = createAnchoredView()
    val topAnchor = createAnchoredView()
    val safeBottomAnchor = createAnchoredView()
    private var subViews = ArrayList<SubView>()

    init {
        id = generateViewId()
        setupAnchors()
    }

    fun addSubView(view: View, viewId: String? = null) {
        addView(view)
        subViews.add(SubView(view, viewId))
    }

    /**
     * Returns the first registered view whose id matches, in insertion order; views added without
     * an id never match.
     */
    fun findViewBy(id: String): View? {
        return subViews.firstOrNull {
            it.viewId == id
        }?.view
    }


    private fun setupAnchors() {
        //safeTopAnchor
        addView(safeTopAnchor)
        // Each ConstraintSet clones the current children, so a guide must be added before the
        // clone that constrains it; clone needs every child to have an id, which generateViewId
        // supplies.
        ConstraintSet().apply {
            clone(this@AnchoredContentView)
            connect(
                safeTopAnchor.id, TOP, PARENT_ID, TOP,
                getStatusBarHeight()
            )
            connect(safeTopAnchor.id, END, PARENT_ID, END)
            connect(safeTopAnchor.id, START, PARENT_ID, START)

            applyTo(this@AnchoredContentView)
        }


        //add 35dp top margin in default
        val topMarginWithoutSafeZone = 35.dpToPx()

        //topAnchor
        ConstraintSet().apply {
            addView(topAnchor)
            clone(this@AnchoredContentView)
            connect(
                topAnchor.id, TOP, PARENT_ID, TOP,
                getStatusBarHeight() + topMarginWithoutSafeZone
            )
            connect(topAnchor.id, END, PARENT_ID, END)
            connect(topAnchor.id, START, PARENT_ID, START)

            applyTo(this@AnchoredContentView)
        }


        //safeBottomAnchor
        addView(safeBottomAnchor)
        ConstraintSet().apply {
            clone(this@AnchoredContentView)
            connect(
                safeBottomAnchor.id, BOTTOM, PARENT_ID, BOTTOM,
                getNavigationBarHeight()
            )
            connect(safeBottomAnchor.id, END, PARENT_ID, END)
            connect(safeBottomAnchor.id, START, PARENT_ID, START)

            applyTo(this@AnchoredContentView)
        }


        // middleAnchor
        addView(halfAnchor)
        setupAnchor(halfAnchor.id, 0.5f)

        //option anchors
        addView(quarterAnchor)
        setupAnchor(quarterAnchor.id, 0.25f)

        addView(threeQuarterAnchor)
        setupAnchor(threeQuarterAnchor.id, 0.75f)
    }

    private fun setupAnchor(viewId: Int, bias: Float) {
        ConstraintSet().apply {
            clone(this@AnchoredContentView)
            connect(viewId, TOP, PARENT_ID, TOP)
            connect(viewId, BOTTOM, PARENT_ID, BOTTOM)
            connect(viewId, END, PARENT_ID, END)
            connect(viewId, START, PARENT_ID, START)
            // Pinning both vertical edges lets the bias place the guide along the free height: on
            // a 1001px parent, 0.25 puts its top at 250px.
            setVerticalBias(viewId, bias)

            applyTo(this@AnchoredContentView)
        }
    }

    private fun createAnchoredView(): View {
        return View(mContext).apply {
            // Width 0 means match constraints in ConstraintLayout, so the guide spans between its
            // start and end connections; height is one pixel and the color is fully transparent.
            layoutParams = ViewGroup.LayoutParams(0, 1)
            setBackgroundColor(Color.parseColor("#00ffffff"))
            id = generateViewId()
        }
    }

    private fun getNavigationBarHeight(): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    private fun getStatusBarHeight(): Int {
        val resources = context.resources
        // getIdentifier returns 0 when the platform has no such dimension, which gives a zero
        // offset.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }
}
