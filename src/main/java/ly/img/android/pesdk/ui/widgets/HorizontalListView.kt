package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUiRecyclerView
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceInterface
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.adapter.EmptyAdapter
import ly.img.android.pesdk.ui.animators.LeftToRightAnimator

/**
 * An RecyclerView that shows it's items in a horizontal manner.
 *
 */
public open class HorizontalListView @JvmOverloads @Throws(StateHandler.StateHandlerNotFoundException::class) constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ImgLyUiRecyclerView(context, attrs, defStyle) {
  public companion object {
    /**
     * The ignoredEvent indicates which MotionEvent shouldn't be handle.
     */
    @JvmField
    public var ignoredEvent: Long = -1L
  }

  private val exclusionRects = listOf(Rect(), Rect())
  /**
   * Defines the multiplication value for the scroll velocity.
   */
  protected var velocityMultiplier: Double = 0.5

  /**
   * The linearLayoutManager which is used in this widget.
   */
  public val linearLayoutManager: LinearLayoutManager

  init {
    // With default Adapter
    super.setAdapter(EmptyAdapter())

    val animate = if (attrs != null) {
      // The TypedArray obtained here is not recycled in this block.
      val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.HorizontalListView, defStyle, 0)
      ta.getBoolean(R.styleable.HorizontalListView_animateItems, false)
    } else {
      false
    }

    // The manager is created before it is assigned, so the val holds the same instance that the
    // view uses. setLayoutManager is final, so subclasses cannot swap it.
    linearLayoutManager = LinearLayoutManager(this, context).apply {
      orientation = RecyclerView.HORIZONTAL
      isItemPrefetchEnabled = true
      // With a prefetch count of 0, a nested list prefetches no items in advance.
      initialPrefetchItemCount = 0
    }
    layoutManager = linearLayoutManager
    setAnimated(animate)
  }

  /**
   * Un-wrap the real ViewHolder from a [ViewHolder].
   *
   * @see DataSourceListAdapter.unwrapViewHolder
   */
  public open fun unwrapViewHolder(viewHolder: ViewHolder): ViewHolder {
    val adapter = adapter
    // Without a DataSourceListAdapter, the holder is returned unchanged.
    if (adapter is DataSourceListAdapter) {
      return adapter.unwrapViewHolder(viewHolder)
    }
    return viewHolder
  }

  /**
   * Switch between empty object animator and the [LeftToRightAnimator].
   */
  public fun setAnimated(animated: Boolean) {
    if (animated) {
      setFolderAnimator()
    } else {
      itemAnimator = null
    }
  }

  /**
   * Set the [LeftToRightAnimator] to animate this RecyclerView.
   */
  public fun setFolderAnimator() {
    itemAnimator = LeftToRightAnimator().apply {
      addDuration = 300
      // A change duration of 0 makes item changes take effect without a cross-fade.
      changeDuration = 0

      moveDuration = 300
      removeDuration = 300
    }
  }

  override fun onTouchEvent(e: MotionEvent): Boolean {
    // Drops the one event whose time matches the shared ignoredEvent, and any multi-touch event,
    // before the RecyclerView sees them. The shared value applies to every instance.
    return (ignoredEvent != e.eventTime)
        && (e.pointerCount == 1)
        && super.onTouchEvent(e)
  }

  override fun onDetachedFromWindow() {
    // Swaps in an empty adapter before detaching, so the current adapter's holders are released
    // from this view.
    super.setAdapter(EmptyAdapter())
    super.onDetachedFromWindow()
  }

  @Deprecated("Use HorizontalListView only with DataSourceListAdapter.")
  override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
    super.setAdapter(adapter)
  }

  /**
   * Set the adapter with a known adapter to this view.
   */
  public open fun setAdapter(adapter: DataSourceListAdapter) {
    super.setAdapter(adapter)
  }

  /**
   * Scroll the item on a specific position to the visible area by the smallest distance.
   */
  override fun smoothScrollToPosition(position: Int) {
    smoothScrollToPosition(position, false)
  }

  /**
   * Scroll the item on a specific position to the visible area by the smallest distance.
   *
   * @param position The position of the item to scroll to.
   * @param toMiddle The flag if the item should be scroll to the middle or just into the visible
   *                 area.
   */
  public open fun smoothScrollToPosition(position: Int, toMiddle: Boolean) {
    val smoothScroller = if (toMiddle) {
      CenterSmoothScroller(context)
    } else {
      SmoothScroller(context)
    }
    smoothScroller.targetPosition = position
    layoutManager?.startSmoothScroll(smoothScroller)
  }

  /**
   * The LinearLayoutManager will call this method after layoutChildren is done.
   *
   * @see onLayoutCompleted
   */
  public interface OnComplete {
    /**
     * The layout manager will call this method after layoutChildren is done.
     *
     * @param state Contains arbitrary information that layout managers may need for layout.
     */
    public fun onLayoutCompleted(state: RecyclerView.State)
  }

  /**
   * The extended LinearLayoutManager.
   */
  public class LinearLayoutManager : androidx.recyclerview.widget.LinearLayoutManager {
    private val view: HorizontalListView
    /** @suppress */
    constructor(view: HorizontalListView, context: Context) : super(context) {
      this.view = view
    }

    /** @suppress */
    constructor(view: HorizontalListView, context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context, orientation, reverseLayout) {
      this.view = view
    }

    /** @suppress */
    constructor(view: HorizontalListView, context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
        : super(context, attrs, defStyleAttr, defStyleRes) {
      this.view = view
    }

    public var onComplete: OnComplete? = null

    /** @suppress */
    override fun onLayoutCompleted(state: RecyclerView.State) {
      super.onLayoutCompleted(state)
      // Runs after the base layout has finished, so the callback sees the final child positions.
      onComplete?.onLayoutCompleted(state)
    }
  }

  /**
   * Scroll the item on a specific position to the visible area with from left to right.
   */
  private open class SmoothScroller(context: Context) : LinearSmoothScroller(context) {
    /** @suppress */
    override fun calculateTimeForScrolling(dx: Int): Int {
      // Returns a fixed time per distance unit, 5 for a distance below 1 and 60 otherwise, so the
      // scroll speed does not follow display density.
      return if (dx < 1) {
        5
      } else {
        60
      }
    }
  }

  /**
   * Scroll the item on a specific position to the visible area with from middle to left and right.
   */
  private class CenterSmoothScroller(context: Context) : SmoothScroller(context) {
    /** @suppress */
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
      // Shifts the view so its centre lands on the box centre, e.g. box 0..1000 and view 100..300
      // gives 500 - 200 = 300. The snap preference is ignored.
      return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
    }
  }

  /**
   * Scroll the given view entity to visible area.
   */
  @JvmOverloads
  public open fun scrollItemToVisibleArea(entity: DataSourceInterface<Any?>, toMiddle: Boolean = false, smoothScroll: Boolean = true) {
    val adapter = adapter
    if (adapter is DataSourceListAdapter) {
      val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
      // A negative value means no children have been laid out yet.
      if (lastVisibleItemPosition >= 0) {
        val position = adapter.getPosition(entity)
        when {
          // This ignores smoothScroll and always animates. The item is scrolled to the centre.
          toMiddle -> smoothScrollToPosition(position, true) // animated
          smoothScroll && childCount > 0 -> {
            // Targets the item after the entity, capped at the last index, so the next item is
            // also brought into view.
            smoothScrollToPosition(Math.min(position + 1, adapter.itemCount - 1)) // animated
          }
          else -> { // not animated
            val target = Math.min(position + 1, adapter.itemCount - 1)
            val first = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            val last = linearLayoutManager.findLastCompletelyVisibleItemPosition()

            // Scrolls only when the target lies outside the completely visible range. When nothing
            // is completely visible, both bounds are -1 and the scroll always runs.
            if (first > target || last < target) {
              linearLayoutManager.scrollToPositionWithOffset(target, 0)
            }
          }
        }
      } else {
        // With no visible item yet, the scroll waits for the next completed layout and then
        // retries once. The listener clears itself, so only the latest pending request is kept.
        linearLayoutManager.onComplete = object : OnComplete {
          override fun onLayoutCompleted(state: RecyclerView.State) {
            scrollItemToVisibleArea(entity, toMiddle, smoothScroll)
            linearLayoutManager.onComplete = null
          }
        }
      }
    }
  }

  public open fun scrollItemToPositionWithOffset(entity: DataSourceInterface<Any?>, offset: Int) {
    val adapter = adapter
    if (adapter is DataSourceListAdapter) {
      val position = adapter.getPosition(entity)
      // The offset is measured from the start edge of the list in pixels. An entity that is not
      // found is passed on as whatever position the adapter returns.
      linearLayoutManager.scrollToPositionWithOffset(position, offset)
    }
  }

  /**
   * Scales the horizontal fling velocity by [velocityMultiplier].
   */
  public override fun fling(velocityX: Int, velocityY: Int): Boolean {
    // Only the horizontal velocity is scaled. At the default 0.5, a fling of 4000 px/s becomes
    // 2000, and the result is truncated toward zero.
    return super.fling((velocityX * velocityMultiplier).toInt(), velocityY)
  }

  override fun onLayout(changedCanvas: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changedCanvas, left, top, right, bottom)

    // Exclude the left and right system gesture areas so the list can be scrolled there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      val systemGestureInsets = rootView.rootWindowInsets.systemGestureInsets
      // The rectangles span the full height at each edge, with widths taken from the system
      // gesture insets. Reusing the two Rect objects avoids allocation on each layout.
      exclusionRects[0].set(0, 0, systemGestureInsets.left, height)
      exclusionRects[1].set(width - systemGestureInsets.right, 0, width, height)

      // This runs on every layout, so the rectangles follow size and inset changes.
      systemGestureExclusionRects = exclusionRects
    }
  }

  final override fun setLayoutManager(layout: LayoutManager?) {
    super.setLayoutManager(layout)
  }
}
