/*
 * Shows a fullscreen in-app message as a FullScreenDialog whose content is an AnchoredContentView.
 * specificRender creates the content view, close button and dialog, then setupSubviews fills the
 * content view. Image data is added first, then anchorable data in the order AnchorValidator sorts
 * it, and the close button comes last when it is enabled. Each view data is turned into a view
 * type by ViewTypeConvertibleFactory, which lays itself out in the content view. The lateinit
 * fields are assigned only in specificRender, so the helper methods must run after that.
 */
package com.cyvotia.inapp.renderers

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintSet
import com.cyvotia.inapp.FullscreenIamPresentationModel
import com.cyvotia.inapp.appNavigation.AppNavigationHandler
import com.cyvotia.inapp.components.FullScreenDialog
import com.cyvotia.inapp.events.InAppDismissedAnalyticsEvent
import com.cyvotia.inapp.fullscreenInApp.AnchorValidator
import com.cyvotia.inapp.fullscreenInApp.AnchoredContentView
import com.cyvotia.inapp.fullscreenInApp.ViewTypeConvertible
import com.cyvotia.inapp.fullscreenInApp.ViewTypeConvertibleFactory
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes.InappButtonViewType
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.AnchorableViewData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ImageData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ViewData
import com.cyvotia.inapp.utils.extensions.dpToPx

internal class FullscreenIamRenderer(iamModel: FullscreenIamPresentationModel) :
    BaseIamRenderer<FullscreenIamPresentationModel>(iamModel) {
    /**
     * Must be a ConstraintLayout, because addCloseButton clones and applies a ConstraintSet to it.
     */
    private lateinit var contentView: AnchoredContentView
    lateinit var closeButton: Button
    lateinit var dialog: FullScreenDialog
    /**
     * Builds the three lateinit views before setupSubviews runs, because CTA lambdas capture
     * dialog and each subview is added to contentView.
     */
    override fun specificRender(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
        contentView = AnchoredContentView(activity)
        closeButton = Button(activity)
        dialog = FullScreenDialog(activity)
        // Back press only reports BackButton to onDismissed and does not call dismiss itself.
        dialog.setOnBackPressedAction {
            onDismissed?.invoke(InAppDismissedAnalyticsEvent.DismissedType.BackButton)
        }
        dialog.setContentView(contentView)
        setupSubviews(activity, appNavigationHandler)
        // Registered before show() so that onRendered cannot miss the show event.
        dialog.setOnShowListener { onRendered?.invoke(Unit) }
        dialog.show()
    }

    private fun setupSubviews(context: Activity, appNavigationHandler: AppNavigationHandler?) {
        val anchorValidatorImp = AnchorValidator()
        val viewTypes: MutableList<ViewTypeConvertible> = mutableListOf()

        // drawing image first.
        iamModel.viewDataList.filterIsInstance<ImageData>().forEach {
            setupViewType(it, context, appNavigationHandler, viewTypes)
        }

        // Anchored views are added in the sorted order, so that views they depend on are
        // presumably already in the content view.
        iamModel.viewDataList.filterIsInstance<AnchorableViewData>().let {
            val sortedViewData: List<AnchorableViewData> = anchorValidatorImp.sortAnchors(it)
            sortedViewData.forEach { viewData ->
                setupViewType(viewData, context, appNavigationHandler, viewTypes)
            }
        }
        // Called last, so the close button is the final subview and its constraints are applied on
        // top of the content constraints.
        addCloseButton(context)
    }

    private fun setupViewType(
        viewData: ViewData,
        context: Activity,
        appNavigationHandler: AppNavigationHandler?,
        viewTypes: MutableList<ViewTypeConvertible>
    ) {
        // Runs once per view data, so the colour is set again each time. Color.parseColor throws
        // IllegalArgumentException for a hex string it can't parse.
        contentView.setBackgroundColor(Color.parseColor(iamModel.backgroundColorHex))
        // Can return null. In that case the data adds no view, and any actions built below are
        // never used.
        val viewType = ViewTypeConvertibleFactory.toViewType(viewData)
        val actions: MutableList<() -> Unit> = mutableListOf()
        // Only button types get actions: one lambda per CTA, in CTA order, so index i matches
        // buttonCtaData[i].
        if (viewType is InappButtonViewType) {
            viewType.data.buttonCtaData.forEach { cta ->
                actions.add {
                    onCtaClick(
                        cta,
                        iamModel.report,
                        context,
                        dialog,
                        appNavigationHandler
                    )
                }
            }
        }
        viewType?.let {
            it.setupUI(context, contentView, actions)
            viewTypes.add(it)
        }
    }

    private fun addCloseButton(context: Activity) {
        // When the dismiss button is disabled, no close button is added, and back press is the
        // only dismissal left.
        if (!iamModel.dismissButtonEnabled) return
        closeButton.id = View.generateViewId()
        // The close button is a 35dp by 35dp square.
        closeButton.layoutParams = ViewGroup.LayoutParams(35.dpToPx(), 35.dpToPx())
        contentView.addSubView(closeButton, "closeButton")
        val closeDrawable =
            context.getDrawable(com.cyvotia.core.R.drawable.ic_inapp_close)
        closeButton.background = closeDrawable
        val constraintSet = ConstraintSet()
        // The clone copies the constraints already on the children, so applying the set keeps the
        // content layout intact.
        constraintSet.clone(contentView)
        constraintSet.connect(
            closeButton.id,
            ConstraintSet.TOP, contentView.safeTopAnchor.id, ConstraintSet.TOP
        )
        constraintSet.connect(
            closeButton.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            10.dpToPx()
        )
        constraintSet.applyTo(contentView)
        // The dialog is dismissed before XButtonClicked is reported, so onDismissed runs after the
        // dialog is gone.
        closeButton.setOnClickListener {
            dialog.dismiss()
            onDismissed?.invoke(InAppDismissedAnalyticsEvent.DismissedType.XButtonClicked)
        }
    }
}
