package com.hp.impulse.sprocket.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Hp toast.
 * Toast is the full length information notification displayed with different style
 */
public class HPToast {
    /**
     * The constant PADDING.
     */
    private static final int PADDING = 0;
    /**
     * The constant STEP_HORIZ.
     */
    private static final int STEP_HORIZ = 5;
    /**
     * The constant STEP_VERT.
     */
    private static final int STEP_VERT = 3;

    /**
     * The constant AUTO_PERCENT.
     */
    private static final int AUTO_PERCENT = 25;

    /**
     * The constant DEAD_ZONE_V_DP.
     */
    private static final int DEAD_ZONE_V_DP = 18;
    /**
     * The constant DEAD_ZONE_H_PERCENT.
     */
    private static final int DEAD_ZONE_H_PERCENT = 5;

    /**
     * The constant IMAGE_WIDTH_DP.
     */
    private static final int IMAGE_WIDTH_DP = 22;
    /**
     * The constant TEXT_MARGINS_V1L_DP.
     */
    private static final int TEXT_MARGINS_V1L_DP = 10;
    /**
     * The constant TEXT_MARGINS_V2L_DP.
     */
    private static final int TEXT_MARGINS_V2L_DP = 12;
    /**
     * The constant TEXT_MARGINS_H_DP.
     */
    private static final int TEXT_MARGINS_H_DP = 16;

    /**
     * The constant DISMISS_REASON_ERROR_ABORTED.
     */
    private static final short DISMISS_REASON_ERROR_ABORTED = -1;
    /**
     * The constant DISMISS_REASON_AUTO_CLOSE.
     */
    private static final short DISMISS_REASON_AUTO_CLOSE = 1;
    /**
     * The constant DISMISS_REASON_TOUCH.
     */
    private static final short DISMISS_REASON_TOUCH = 2;

    /**
     * The constant ID_NOT_AVAILABLE.
     */
    private static final String ID_NOT_AVAILABLE = "NA";
    /**
     * The constant DELAY_MIN.
     */
    private static final long DELAY_MIN = 7000;
    /**
     * The constant DELAY_MAX.
     */
    private static final long DELAY_MAX = 10000;
    /**
     * The constant DELAY_PER_CHARACTER.
     */
    private static final long DELAY_PER_CHARACTER = 100;
    /**
     * The constant DELAY_AUTO.
     */
    public static final long DELAY_AUTO = -1;
    /**
     * The constant DELAY_NO_CLOSE.
     */
    public static final long DELAY_NO_CLOSE = 0;

    /**
     * The enum Position.
     */
    public enum Position {
        /**
         * Auto position.
         */
        AUTO(0x0010, R.style.toast_fade),
        /**
         * Vertical position.
         */
        VERTICAL(0x0003, R.style.toast_fade),
        /**
         * Horizontal position.
         */
        HORIZONTAL(0x000C, R.style.toast_fade),

        /**
         * Top position.
         */
        TOP(0x0001, R.style.toast_slide_up),
        /**
         * Bottom position.
         */
        BOTTOM(0x0002, R.style.toast_slide_down),
        /**
         * Left position.
         */
        LEFT(0x0004, R.style.toast_slide_left),
        /**
         * Right position.
         */
        RIGHT(0x0008, R.style.toast_slide_right),
        /**
         * Center position.
         */
        CENTER(0x0000, R.style.toast_fade),

        /**
         * Top left position.
         */
        TOP_LEFT(TOP.mValue | LEFT.mValue, R.style.toast_slide_up_left),
        /**
         * Top right position.
         */
        TOP_RIGHT(TOP.mValue | RIGHT.mValue, R.style.toast_slide_up_right),
        /**
         * Bottom left position.
         */
        BOTTOM_LEFT(BOTTOM.mValue | LEFT.mValue, R.style.toast_slide_down_left),
        /**
         * Bottom right position.
         */
        BOTTOM_RIGHT(BOTTOM.mValue | RIGHT.mValue, R.style.toast_slide_down_right);

        /**
         * The M value.
         */
        int mValue;
        /**
         * The M anim.
         */
        int mAnim;

        /**
         * Instantiates a new Position.
         *
         * @param value the value
         * @param anim  the anim
         */
        Position(int value, int anim) {
            // mValue is the direction bit mask that fromValue, flipV and flipH rely on. mAnim is
            // the popup animation style for that direction.
            mValue = value;
            mAnim  = anim;
        }

        /**
         * This builds a bit mask from the tooltip's sides relative to the anchor. Each flag adds
         * one bit, so above and below together give 0x3 (VERTICAL) and left and right together
         * give 0xC (HORIZONTAL). With no flags set the value stays 0, which is CENTER.
         */
        static Position fromValues(boolean above, boolean below, boolean left, boolean right) {
            int value = CENTER.mValue;
            if (above) value += TOP.mValue;
            if (below) value += BOTTOM.mValue;
            if (left) value += LEFT.mValue;
            if (right) value += RIGHT.mValue;
            return fromValue(value);
        }

        /**
         * This is a linear scan over the constants in declaration order, so the first constant
         * with the same bits wins. Any value that matches none of them resolves to AUTO.
         */
        static Position fromValue(int value) {
            for (Position p : Position.values()) {
                if (p.mValue == value) {
                    return p;
                }
            }
            return AUTO;
        }

        /**
         * Gets anim.
         *
         * @return the anim
         */
        public int getAnim() {
            return mAnim;
        }

        /**
         * Flip v position.
         *
         * @return the position
         */
        public Position flipV() {
            int value = mValue;
            // This keeps the horizontal bits and toggles both vertical bits. For example, TOP
            // (0x1) gives (0x1 & 0xC) | (0x1 ^ 0x3) = 0x0 | 0x2 = BOTTOM, and TOP_LEFT (0x5) gives
            // 0x4 | 0x6 = 0x6 = BOTTOM_LEFT. A result that matches no constant falls back to AUTO
            // in fromValue.
            value = (value & HORIZONTAL.mValue) | (value ^ VERTICAL.mValue);
            return fromValue(value);
        }

        /**
         * Flip h position.
         *
         * @return the position
         */
        public Position flipH() {
            int value = mValue;
            // This toggles both horizontal bits and keeps the vertical ones. For example, RIGHT
            // (0x8) gives (0x8 ^ 0xC) | (0x8 & 0x3) = 0x4 | 0x0 = LEFT.
            value = (value ^ HORIZONTAL.mValue) | (value & VERTICAL.mValue);
            return fromValue(value);
        }
    }

    /**
     * The type Toast info.
     */
    static class TooltipInfo {
        /**
         * The X.
         */
        int x;
        /**
         * The Y.
         */
        int y;
        /**
         * The Position.
         */
        Position position;
        /**
         * The Width.
         */
        int width;
        /**
         * The Height.
         */
        int height;

        /**
         * Instantiates a new Tooltip info.
         *
         * @param x        the x
         * @param y        the y
         * @param position the position
         * @param width    the width
         * @param height   the height
         */
        TooltipInfo(int x, int y, Position position, int width, int height) {
            // The info stores the top-left corner, the resolved relative position and the size.
            // Right and bottom are derived from these.
            this.x        = x;
            this.y        = y;
            this.position = position;
            this.width    = width;
            this.height   = height;
        }

        /**
         * Gets x.
         *
         * @return the x
         */
        public int getX() {
            return x;
        }

        /**
         * Gets y.
         *
         * @return the y
         */
        public int getY() {
            return y;
        }

        /**
         * Gets position.
         *
         * @return the position
         */
        public Position getPosition() {
            return position;
        }

        /**
         * Gets width.
         *
         * @return the width
         */
        public int getWidth() {
            return width;
        }

        /**
         * Gets height.
         *
         * @return the height
         */
        public int getHeight() {
            return height;
        }

        /**
         * Gets left.
         *
         * @return the left
         */
        public int getLeft() {
            return x;
        }

        /**
         * Gets top.
         *
         * @return the top
         */
        public int getTop() {
            return y;
        }

        /**
         * Gets right.
         *
         * @return the right
         */
        public int getRight() {
            return x + width;
        }

        /**
         * Gets bottom.
         *
         * @return the bottom
         */
        public int getBottom() {
            return y + height;
        }
    }

    /**
     * Gets container.
     *
     * @param displayMetrics the display metrics
     * @return the container
     */
    private static Rect getContainer(DisplayMetrics displayMetrics) {
        // With PADDING at 0, the container is the full display size in pixels.
        return new Rect(PADDING, PADDING,
                        displayMetrics.widthPixels - PADDING,
                        displayMetrics.heightPixels - PADDING);
    }

    /**
     * Gets allowed zone.
     *
     * @param displayMetrics the display metrics
     * @return the allowed zone
     */
    private static Rect getAllowedZone(DisplayMetrics displayMetrics) {
        // The horizontal dead zone is 5% of the width, and the vertical one is 18 dp converted to
        // pixels. For example, a 1080 px width gives 54 px per side, and a density of 3 gives 54
        // px at the top and bottom.
        int marginHoriz = displayMetrics.widthPixels * DEAD_ZONE_H_PERCENT / 100;
        int marginVert  = (int) (DEAD_ZONE_V_DP * displayMetrics.density);
        return new Rect(marginHoriz,
                        marginVert,
                        displayMetrics.widthPixels - marginHoriz,
                        displayMetrics.heightPixels - marginVert);
    }

    /**
     * Gets tooltip layout.
     *
     * @param context        the context
     * @param icon           the icon
     * @param message        the message
     * @param displayMetrics the display metrics
     * @param rectAllowedZone the rect allowed zone
     * @return the tooltip layout
     */
    private static View getTooltipLayout(Context context, Drawable icon, String message,
                                         DisplayMetrics displayMetrics, Rect rectAllowedZone) {
        // The layout is inflated without a parent, so the layout params of its root are not
        // applied.
        View layout = View.inflate(context, R.layout.fragment_tooltip, null);

        ImageView image = (ImageView) layout.findViewById(R.id.tooltip_icon);
        int       width = 0;
        if (icon != null) {
            image.setImageDrawable(icon);
            image.setVisibility(View.VISIBLE);
            // The icon's width is reserved only when an icon is present. A GONE icon reserves no
            // width.
            width = (int) (displayMetrics.density * IMAGE_WIDTH_DP);
        } else {
            image.setVisibility(View.GONE);
        }

        TextView textView          = (TextView) layout.findViewById(R.id.tooltip_message);
        // The text width is capped so the balloon fits inside the allowed zone. For example, a 972
        // px zone at density 3 leaves 972 − 96 (two 16 dp margins) − 66 (the 22 dp icon) = 810 px.
        int      maximumTextWidth  = rectAllowedZone.width()
                                     - (int) (displayMetrics.density * (TEXT_MARGINS_H_DP * 2))
                                     - width;
        textView.setMaxWidth(maximumTextWidth);
        textView.setText(message);
        // The text is measured before getLineCount so the line count reflects the width cap set
        // above. That count then picks the single-line or two-line balloon and its vertical
        // padding.
        textView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ImageView    balloon         = (ImageView) layout.findViewById(R.id.tooltip_balloon);
        LinearLayout text            = (LinearLayout) layout.findViewById(R.id.tooltip_message_container);
        int          horizontalLeft  = (int) (displayMetrics.density * TEXT_MARGINS_H_DP);
        int          verticalLeftTop;
        // Multi-line text without an icon is centered. With an icon it is aligned to the text
        // start.
        if (textView.getLineCount() > 1) {
            if (icon != null) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            } else {
                textView.setGravity(Gravity.CENTER);
            }
            balloon.setImageResource(R.drawable.tooltip2);
            verticalLeftTop = (int) (displayMetrics.density * TEXT_MARGINS_V2L_DP);
        } else {
            balloon.setImageResource(R.drawable.tooltip);
            verticalLeftTop = (int) (displayMetrics.density * TEXT_MARGINS_V1L_DP);
        }

        // The same padding is used on the left and right and on the top and bottom. Only the
        // vertical value depends on the line count.
        text.setPadding(horizontalLeft, verticalLeftTop, horizontalLeft, verticalLeftTop);

        return layout;
    }

    /**
     * Show.
     *
     * @param context         the context
     * @param icon            the icon
     * @param message         the message
     * @param onShowListener  the on show listener
     * @param onBeforeShowListener the on before show listener
     */
    public static void show(Context context, Drawable icon, String message, OnShowListener onShowListener, OnBeforeShowListener onBeforeShowListener) {
        // The pre-show callback can veto the toast. Returning false skips it, and no other
        // callback runs.
        if (onBeforeShowListener != null && !onBeforeShowListener.onBefore()) {
            return;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Rect           rectAllowedZone = getAllowedZone(displayMetrics);
        // For the plain toast, the allowed zone only limits the text width. Placement is left to
        // the system Toast.
        View           layout         = getTooltipLayout(context, icon, message, displayMetrics, rectAllowedZone);

        Toast toast = new Toast(context);
        // The plain toast always uses LENGTH_LONG. The delay, position and touch options apply
        // only to the anchored popup.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
        if (onShowListener != null) {
            onShowListener.onShow();
        }
    }

    /**
     * Compute horiz anchor int.
     *
     * @param tooltip   the toast
     * @param anchor    the anchor
     * @param container the container
     * @return the int
     */
    private static int computeHorizAnchor(Rect tooltip, Rect anchor, Rect container) {
        int x;
        x = anchor.left    //set tooltip right to anchor left
            - tooltip.width()
                            //add padding if any
            + PADDING;
        // The tooltip goes on the side of the anchor that faces the screen center. An anchor
        // exactly at the center goes to the left.
        if (anchor.centerX() < container.centerX()) {
            // set tooltip left to anchor right (display on right)
            x = anchor.left + anchor.width()
                                //add padding if any
                        + PADDING;
        }
        return x;
    }

    /**
     * Compute vert anchor int.
     *
     * @param tooltip   the toast
     * @param anchor    the anchor
     * @param container the container
     * @return the int
     */
    private static int computeVertAnchor(Rect tooltip, Rect anchor, Rect container) {
        int y;
        y = anchor.top    //set tooltip bottom to anchor top (display on top)
            - tooltip.height()
                            //add padding if any
            + PADDING;
        // The tooltip goes above or below the anchor, toward the screen center. An anchor exactly
        // at the vertical center goes above.
        if (anchor.centerY() < container.centerY()) {
            // set tooltip top to anchor bottom (display on bottom)
            y = anchor.top + anchor.height()
                                //add padding if any
                        + PADDING;
        }
        return y;
    }

    /**
     * Compute horiz step int.
     *
     * @param tooltip     the toast
     * @param anchor      the anchor
     * @param container   the container
     * @param allowedZone the allowed zone
     * @return the int
     */
    private static int computeHorizStep(Rect tooltip, Rect anchor, Rect container, Rect allowedZone) {
        int     minX     = allowedZone.left + PADDING;
        int     maxX     = allowedZone.right - tooltip.width() - PADDING;
        // This is the ideal left edge, which centers the tooltip on the anchor. The candidates
        // below are judged by their distance to it.
        int     theoricX = anchor.centerX() - tooltip.width() / 2;
        // start from the allowed border on the anchor's side
        int     bestX    = anchor.centerX() < container.centerX() ? minX : maxX;
        boolean found    = false;
        for (int step = 0; step < STEP_HORIZ; step++) {
            // STEP_HORIZ candidates slide the tooltip from "left edge at the anchor center" (step
            // 0) to "right edge at the anchor center" (step 4). For example, with width 200 and
            // anchor centerX 500 the candidates are 500, 450, 400, 350 and 300. The ideal is 400,
            // so 400 is kept if it lies inside [minX, maxX].
            int x = anchor.centerX() - tooltip.width() * step / (STEP_HORIZ - 1);
            if (x >= minX && x <= maxX
                && Math.abs(x - theoricX) < Math.abs(bestX - theoricX)) {
                // this one is valid and better choice than previous
                found = true;
                bestX = x;
            }
        }
        int x;
        // If no candidate fits the allowed zone and beats the border, the result is the border on
        // the anchor's side. That border can still overflow when the tooltip is wider than the
        // zone.
        if (!found) {
            // none of the options fits better, stick to the border on the anchor's side
            if (anchor.centerX() < container.centerX()) {
                x = minX;
            } else {
                x = maxX;
            }
        } else {
            x = bestX;
        }
        return x;
    }

    /**
     * Compute vert step int.
     *
     * @param tooltip     the toast
     * @param anchor      the anchor
     * @param container   the container
     * @param allowedZone the allowed zone
     * @return the int
     */
    private static int computeVertStep(Rect tooltip, Rect anchor, Rect container, Rect allowedZone) {
        int     minY     = allowedZone.top + PADDING;
        int     maxY     = allowedZone.bottom - tooltip.height() - PADDING;
        int     theoricY = anchor.centerY() - tooltip.height() / 2;
        // start from the allowed border on the anchor's side
        int     bestY    = anchor.centerY() < container.centerY() ? minY : maxY;
        boolean found    = false;
        for (int step = 0; step < STEP_VERT; step++) {
            // STEP_VERT gives three candidates, from "top at the anchor center" to "bottom at the
            // anchor center". For example, with height 100 and anchor centerY 300 the candidates
            // are 300, 250 and 200, and the ideal is 250.
            int y = anchor.centerY() - tooltip.height() * step / (STEP_VERT - 1);
            if (y >= minY && y <= maxY
                && Math.abs(y - theoricY) < Math.abs(bestY - theoricY)) {
                // this one is valid and better choice than previous
                found = true;
                bestY = y;
            }
        }
        int y;
        if (!found) {
            // none of the options fits better, stick to the border on the anchor's side
            if (anchor.centerY() < container.centerY()) {
                y = minY;
            } else {
                y = maxY;
            }
        } else {
            y = bestY;
        }
        return y;
    }

    /**
     * Compute position toast info.
     *
     * @param position    the position
     * @param tooltip     the toast
     * @param anchor      the anchor
     * @param container   the container
     * @param allowedZone the allowed zone
     * @return the toast info
     */
    private static TooltipInfo computePosition(Position position, Rect tooltip, Rect anchor,
                                               Rect container, Rect allowedZone) {
        // The first candidate sits above or below the anchor and is slid horizontally. The second
        // sits beside the anchor and is slid vertically. Offsets are not applied in either case.
        int popupLeft1 = computeHorizStep(tooltip, anchor, container, allowedZone);
        int popupTop1  = computeVertAnchor(tooltip, anchor, container);
        Rect popup1     = new Rect(popupLeft1, popupTop1, popupLeft1 + tooltip.width(),
                                          popupTop1 + tooltip.height());

        int popupLeft2 = computeHorizAnchor(tooltip, anchor, container);
        int popupTop2  = computeVertStep(tooltip, anchor, container, allowedZone);
        Rect popup2     = new Rect(popupLeft2, popupTop2, popupLeft2 + tooltip.width(),
                                          popupTop2 + tooltip.height());

        Log.d("SPROCKET_LOG", "HPToast:computePosition:" + position.toString()
                                + ":vert[" + popup1.left + ", " + popup1.top + ", " + popup1.width() + ", " + popup1.height() + "]"
                                + ":horiz[" + popup2.left + ", " + popup2.top + ", " + popup2.width() + ", " + popup2.height() + "]");

        // When both candidates fit entirely, the first one is used unless HORIZONTAL was
        // requested.
        if (allowedZone.contains(popup1) && allowedZone.contains(popup2)) {
            // if both are valid, prefer horizontal only when asked for
            if (position == Position.HORIZONTAL) {
                // offsetTo moves the caller's rect in place. The returned info and the relative
                // position are both read from this mutated rect.
                tooltip.offsetTo(popup2.left, popup2.top);
            } else {
                tooltip.offsetTo(popup1.left, popup1.top);
            }
        } else if (allowedZone.contains(popup1)) {
            tooltip.offsetTo(popup1.left, popup1.top);
        } else if (allowedZone.contains(popup2)) {
            tooltip.offsetTo(popup2.left, popup2.top);
        } else {
            // get the option that has the largest visible area in the container
            Rect popup1Added         = new Rect(0, 0, 0, 0);
            int  popup1AddedVisible = 0;
            if (popup1Added.setIntersect(container, popup1)) {
                popup1AddedVisible = popup1Added.width() * popup1Added.height();
            }

            Rect popup2Added         = new Rect(0, 0, 0, 0);
            int  popup2AddedVisible = 0;
            if (popup2Added.setIntersect(container, popup2)) {
                popup2AddedVisible = popup2Added.width() * popup2Added.height();
            }

            if (popup2AddedVisible > popup1AddedVisible) {
                tooltip.offsetTo(popup2.left, popup2.top);
            } else {
                tooltip.offsetTo(popup1.left, popup1.top);
            }
        }

        // relative position of the tooltip to the anchor
        Position relativePosition = Position.fromValues(
                tooltip.centerY() < anchor.centerY(),
                anchor.centerY() < tooltip.centerY(),
                tooltip.centerX() < anchor.centerX(),
                anchor.centerX() < tooltip.centerX());

        // The returned info carries the tooltip's final top-left corner and its size, which are
        // unchanged from the measured size.
        return new TooltipInfo(tooltip.left, tooltip.top, relativePosition, tooltip.width(), tooltip.height());
    }

    /**
     * Compute position toast info.
     *
     * @param position the position
     * @param tooltip  the toast
     * @param anchor   the anchor
     * @param offsetX  the offset x
     * @param offsetY  the offset y
     * @return the toast info
     */
    private static TooltipInfo computePosition(Position position, Rect tooltip, Rect anchor,
                                               Rect container, Rect allowedZone, int offsetX, int offsetY) {
        // auto position resolve
        if (position == Position.AUTO) {
            // get position from anchor position relative to center
            // if the anchor is in the center box (25% of width/height around the center), then default to top
            int leftRightBoxHalfWidth  = container.width() * AUTO_PERCENT / 100;
            int topBottomBoxHalfHeight = container.height() * AUTO_PERCENT / 100;
            if (anchor.centerX() < container.centerX() - leftRightBoxHalfWidth) {
                // left
                if (anchor.centerY() < container.centerY() - topBottomBoxHalfHeight) {
                    // top
                    position = Position.BOTTOM_RIGHT;
                } else if (anchor.centerY() > container.centerY() + topBottomBoxHalfHeight) {
                    // bottom
                    position = Position.TOP_RIGHT;
                } else {
                    // fit right as it fits vertically
                    position = Position.RIGHT;
                }
            } else if (anchor.centerX() > container.centerX() + leftRightBoxHalfWidth) {
                // right
                if (anchor.centerY() < container.centerY() - topBottomBoxHalfHeight) {
                    // top
                    position = Position.BOTTOM_LEFT;
                } else if (anchor.centerY() > container.centerY() + topBottomBoxHalfHeight) {
                    // bottom
                    position = Position.TOP_LEFT;
                } else {
                    // fit left as it fits vertically
                    position = Position.LEFT;
                }
            } else {
                // An anchor in the middle column goes below it when it is in the top band. In
                // every other case it goes above.
                if (anchor.centerY() < container.centerY() - topBottomBoxHalfHeight) {
                    // top
                    position = Position.BOTTOM;
                } else if (anchor.centerY() > container.centerY() + topBottomBoxHalfHeight) {
                    // bottom
                    position = Position.TOP;
                } else {
                    // middle
                    position = Position.TOP;
                }
            }
        }
        int x, y;
        switch (position) {
            case TOP_LEFT:
            case TOP_RIGHT:
            case TOP:
                y = anchor.top - tooltip.height()
                    + offsetY
                        //add padding if any
                    + PADDING;
                // if there is not enough space on top then display it at the bottom
                if (y <= allowedZone.top) {
                    // too high, display below
                    y = anchor.bottom
                                //add padding if any
                            + PADDING;
                }
                break;
            case BOTTOM_LEFT:
            case BOTTOM_RIGHT:
            case BOTTOM:
                y = anchor.bottom
                    + offsetY
                        //add padding if any
                    + PADDING;
                // if there is not enough space on bottom then display it at the top
                if (y >= allowedZone.bottom - tooltip.height()) {
                    // too bottom, display above
                    y = anchor.top
                            - tooltip.height()
                                //add padding if any
                            - PADDING;
                }
                break;
            case LEFT:
            case RIGHT:
            case CENTER:
                // tooltip.centerY() equals height / 2 here only because the rect still starts at
                // (0, 0), as resolvePosition builds it. The expression then centers the tooltip on
                // the anchor vertically.
                y = anchor.centerY() - tooltip.centerY()
                    + offsetY;
                break;
            default:
                // This is reached only for AUTO-resolved values that have no case here, namely
                // VERTICAL and HORIZONTAL. resolvePosition routes both of those to the other
                // overload.
                y = 0;
        }
        switch (position) {
            case LEFT:
            case BOTTOM_LEFT:
            case TOP_LEFT:
                x = anchor.left - tooltip.width()
                    + offsetX
                        //add padding if any
                    + PADDING;
                // if there is not enough space on left then stick it to the left border
                if (x <= allowedZone.left) {
                    // too far left, clamp to the allowed zone
                    x = allowedZone.left;

                    // height / 2 + y is the tooltip's vertical center. If that center falls within
                    // the anchor's vertical span after clamping to the left border, the tooltip
                    // would lie over the anchor. In that case it is moved below or above,
                    // depending on which half of the zone the anchor is in.
                    if (tooltip.height() / 2 + y >= anchor.top && tooltip.height() / 2 + y <= anchor.bottom) {
                        // the tooltip would cover the anchor, move it above or below the anchor
                        if (anchor.centerY() <= allowedZone.centerY()) {
                            // anchor is on top of zone, go down
                            y = anchor.bottom
                                        //add padding if any
                                    + PADDING;
                        } else {
                            // anchor is below of zone, go up
                            y = anchor.top
                                    - tooltip.height()
                                        //add padding if any
                                    - PADDING;
                        }
                    }
                }
                break;
            case RIGHT:
            case BOTTOM_RIGHT:
            case TOP_RIGHT:
                x = anchor.right
                    + offsetX
                        //add padding if any
                    + PADDING;
                // if there is not enough space on right then stick it to the right border
                if (x >= allowedZone.right - tooltip.width()) {
                    // too far right, clamp to the allowed zone
                    x = allowedZone.right - tooltip.width();

                    // This is the same anchor-overlap check as on the left side, applied after
                    // clamping to the right border.
                    if (tooltip.height() / 2 + y >= anchor.top && tooltip.height() / 2 + y <= anchor.bottom) {
                        // the tooltip would cover the anchor, move it above or below the anchor
                        if (anchor.centerY() <= allowedZone.centerY()) {
                            // anchor is on top of zone, go down
                            y = anchor.bottom
                                        //add padding if any
                                    + PADDING;
                        } else {
                            // anchor is below of zone, go up
                            y = anchor.top
                                    - tooltip.height()
                                        //add padding if any
                                    - PADDING;
                        }
                    }
                }
                break;
            case TOP:
            case BOTTOM:
            case CENTER:
                // tooltip.centerX() equals width / 2 because the rect starts at x = 0. This
                // centers the tooltip horizontally on the anchor.
                x = anchor.centerX() - tooltip.centerX()
                    + offsetX;
                break;
            default:
                x = 0;
        }
        tooltip.offsetTo(x, y);

        // keep the tooltip inside the allowed zone
        if (tooltip.left < allowedZone.left) {
            // too far left
            x = allowedZone.left;
            tooltip.offsetTo(x, tooltip.top);
        } else if (tooltip.right > allowedZone.right) {
            // too far right
            x = allowedZone.right - tooltip.width();
            tooltip.offsetTo(x, tooltip.top);
        }
        if (tooltip.top < allowedZone.top) {
            // too high
            y = allowedZone.top;
            tooltip.offsetTo(tooltip.left, y);
        } else if (tooltip.bottom > allowedZone.bottom) {
            // too far bottom
            y = allowedZone.bottom - tooltip.height();
            tooltip.offsetTo(tooltip.left, y);
        }

        // relative position of the tooltip to the anchor
        Position relativePosition = Position.fromValues(
                tooltip.centerY() < anchor.centerY(),
                anchor.centerY() < tooltip.centerY(),
                tooltip.centerX() < anchor.centerX(),
                anchor.centerX() < tooltip.centerX());

        // The returned rect is guaranteed to be inside the allowed zone only when the tooltip is
        // smaller than that zone.
        return new TooltipInfo(tooltip.left, tooltip.top, relativePosition, tooltip.width(), tooltip.height());
    }

    /**
     * Resolve position toast info.
     *
     * @param id              the id
     * @param anchor          the anchor
     * @param layout          the layout
     * @param rectContainer   the rect container
     * @param rectAllowedZone the rect allowed zone
     * @param position        the position
     * @param offsetX         the offset x
     * @param offsetY         the offset y
     * @return the toast info
     */
    private static TooltipInfo resolvePosition(String id, View anchor, View layout,
                                               Rect rectContainer, Rect rectAllowedZone,
                                               Position position,
                                               int offsetX, int offsetY) {

        int[] coordinates = new int[2];
        anchor.getLocationOnScreen(coordinates);
        // The anchor's size is scaled by its scale factors so that the rect covers the scaled view
        // on screen.
        Rect rectAnchor = new Rect(
                coordinates[0],
                coordinates[1],
                coordinates[0] + Math.round(anchor.getWidth() * anchor.getScaleX()),
                coordinates[1] + Math.round(anchor.getHeight() * anchor.getScaleY()));

        // The popup content is measured here so its size is known before positioning. The tooltip
        // rect always starts at the origin, which the centering formulas rely on.
        layout.measure(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int popupHeight = layout.getMeasuredHeight();
        int popupWidth  = layout.getMeasuredWidth();

        Rect rectPopup = new Rect(0, 0, popupWidth, popupHeight);

        TooltipInfo info;
        // HORIZONTAL and VERTICAL use the stepping placement, which ignores the offsets. Every
        // other position, including AUTO, uses the side-based placement with offsets.
        if (position == Position.HORIZONTAL || position == Position.VERTICAL) {
            // This passes the requested HORIZONTAL or VERTICAL position, which decides the
            // preference between the two candidates.
            info = computePosition(position, rectPopup, rectAnchor, rectContainer, rectAllowedZone);
        } else {
            // AUTO is resolved inside this overload from where the anchor sits on the screen.
            info = computePosition(position, rectPopup, rectAnchor, rectContainer, rectAllowedZone, offsetX, offsetY);
        }

        Log.d("SPROCKET_LOG", "HPToast:" + id + ":resolvePosition:anchor[" + rectAnchor.left + ", " + rectAnchor.top + ", " + rectAnchor.right + ", " + rectAnchor.bottom + "]:"
                                + position.toString()
                                + ":popup[" + info.getLeft() + ", " + info.getTop() + ", " + info.getRight() + ", " + info.getBottom() + "]");
        return info;
    }

    /**
     * Update position, recompute the position and apply it to the popup
     *
     * @param id              the id
     * @param anchor          the anchor
     * @param layout          the layout
     * @param rectContainer   the rect container
     * @param rectAllowedZone the rect allowed zone
     * @param position        the position
     * @param offsetX         the horizontal offset
     * @param offsetY         the vertical offset
     * @param popup           the popup
     */
    private static void updatePosition(String id, View anchor, View layout,
                                       Rect rectContainer, Rect rectAllowedZone,
                                       Position position,
                                       int offsetX, int offsetY,
                                       PopupWindow popup) {
        // This re-runs the full placement against the anchor's current screen location. The
        // container and allowed zone captured at show time are reused, so they are not re-read
        // after a rotation.
        TooltipInfo info = resolvePosition(id, anchor, layout, rectContainer, rectAllowedZone, position, offsetX, offsetY);
        // The size and position are applied together. The final true forces the update even when
        // the values look unchanged.
        popup.update(
                info.getX(), info.getY(), info.getWidth(), info.getHeight(), true);
    }

    /**
     * Show.
     *
     * @param context          the context
     * @param id               the id
     * @param anchor           the anchor
     * @param icon             the icon
     * @param message          the message
     * @param position         the position
     * @param offsetX          the horizontal offset
     * @param offsetY          the vertical offset
     * @param delayMillis      the delay millis
     * @param dismissOnTouch   dismiss the popup on any touch
     * @param isTouchable      the is touchable
     * @param isFocusable      the is focusable
     * @param isOutsideTouchable      the is outside touchable
     * @param isSplitTouchEnabled      the is split touch enabled
     * @param onClickListener  on click (when touch is enabled)
     * @param onFadeOutListener          the on fade out listener
     * @param onShowListener   the on show listener
     * @param onBeforeShowListener the on before show listener
     * @param trackPosition when you can't control anchor moves but need to dynamically adjust toast position on anchor moves
     *                      if already sure that the anchor won't move then might bypass tracking
     */
    public static void show(Context context, String id, View anchor, Drawable icon, String message,
                            Position position,
                            int offsetX, int offsetY,
                            long delayMillis,
                            boolean dismissOnTouch, boolean isTouchable, boolean isFocusable, boolean isOutsideTouchable, boolean isSplitTouchEnabled,
                            View.OnClickListener onClickListener,
                            OnFadeOutListener onFadeOutListener,
                            OnShowListener onShowListener, OnBeforeShowListener onBeforeShowListener, boolean trackPosition) {
        // If the pre-show callback vetoes the popup, nothing is created or registered.
        if (onBeforeShowListener != null && !onBeforeShowListener.onBefore()) {
            return;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        Rect rectContainer   = getContainer(displayMetrics);
        Rect rectAllowedZone = getAllowedZone(displayMetrics);

        View layout = getTooltipLayout(context, icon, message, displayMetrics, rectAllowedZone);

        final PopupWindow popup = new PopupWindow(context);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        // This transparent background is replaced by the default ColorDrawable at the background
        // line further down.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setContentView(layout);

        TooltipInfo info = resolvePosition(id, anchor, layout, rectContainer, rectAllowedZone, position, offsetX, offsetY);

        final int x      = info.getX();
        final int y      = info.getY();
        final int anim   = info.getPosition().getAnim();
        final int height = info.getHeight();
        final int width  = info.getWidth();

        // The delay is stored only so the auto-close log line can report it.
        final PopupWindowWrapper wrapper = new PopupWindowWrapper(id, popup, delayMillis);
        // The wrapper is registered before the popup is shown so that the error path below can
        // find it in the list and remove it again. Every later dismiss goes through this same list
        // entry.
        popups.add(wrapper);

        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setFocusable(isFocusable);
        popup.setOutsideTouchable(isOutsideTouchable);
        popup.setSplitTouchEnabled(isSplitTouchEnabled);
        popup.setTouchable(isTouchable);

        if (dismissOnTouch) {
            // touch everywhere
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The popup is dismissed before the click listener runs, so the listener sees
                    // the toast already removed from the list.
                    dismiss(wrapper, DISMISS_REASON_TOUCH);
                    if (onClickListener != null) {
                        onClickListener.onClick(anchor);
                    }
                    // Returning true stops the popup from handling the event any further.
                    return true;
                }
            });
        }
        // The animation is chosen from the resolved relative position, not from the requested one.
        popup.setAnimationStyle(anim);

        try {
            // first show at the computed location, then update size and position
            popup.showAtLocation(anchor, 0, x, y);
        } catch (Exception e) {
            // If showing throws, the wrapper is removed from the list and no show, fade-out or
            // tracking listeners are attached.
            dismiss(wrapper, DISMISS_REASON_ERROR_ABORTED);
            return;
        }
        // This update re-applies the same location along with the measured width and height.
        popup.update(x, y, width, height, true);
        if (onShowListener != null) {
            onShowListener.onShow();
        }

        final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // This re-runs the placement each time the anchor is laid out again, using the
                // position as originally requested (AUTO stays AUTO).
                updatePosition(id, anchor, layout, rectContainer, rectAllowedZone, position, offsetX, offsetY, popup);
            }
        };
        final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                updatePosition(id, anchor, layout, rectContainer, rectAllowedZone, position, offsetX, offsetY, popup);
            }
        };
        // Scroll and layout listeners are added only when tracking is requested. The dismiss
        // listener removes the same instances, so they must be kept in these final fields.
        if (trackPosition) {
            anchor.addOnLayoutChangeListener(layoutListener);
            anchor.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
        // This listener runs for every kind of dismissal, including outside touches handled by the
        // PopupWindow itself. It is therefore the single place where the fade-out callback fires
        // and tracking is undone.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onFadeOutListener != null) {
                    Log.d("SPROCKET_LOG", "HPToast:" + id + ":on fade out");
                    onFadeOutListener.onFadeOut();
                }
                // The same trackPosition flag decides both adding and removing the listeners, so
                // they stay balanced.
                if (trackPosition) {
                    anchor.removeOnLayoutChangeListener(layoutListener);
                    anchor.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                }
                // A popup closed by the system or an outside touch still holds its popup, so it is
                // removed from the list here.
                if (wrapper.getPopup() != null) {
                    popups.remove(wrapper);
                }
            }
        });

        // A delay of DELAY_NO_CLOSE (0) means the popup stays until it is dismissed explicitly.
        // The Handler is bound to the calling thread's Looper, so show must run on a thread that
        // has one.
        if (delayMillis != DELAY_NO_CLOSE) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                                    public void run() {
                                        // If the popup was already dismissed, this does nothing,
                                        // because dismiss checks that the wrapper is still in the
                                        // list.
                                        dismiss(wrapper, DISMISS_REASON_AUTO_CLOSE);
                                    }
                                },
                    delayMillis);
        }
    }

    /**
     * The interface On fade out listener.
     */
    public interface OnFadeOutListener {
        /**
         * On fade out.
         */
        void onFadeOut();
    }

    /**
     * The interface On show listener.
     */
    public interface OnShowListener {
        /**
         * On show.
         */
        void onShow();
    }

    /**
     * The interface On before show listener.
     */
    public interface OnBeforeShowListener {
        /**
         * On before boolean.
         *
         * @return true to show, false to abort
         */
        boolean onBefore();
    }

    // currently shown popups
    private static final List<PopupWindowWrapper> popups = new ArrayList<PopupWindowWrapper>();

    /**
     * The type Popup window wrapper.
     */
    private static class PopupWindowWrapper {

        /**
         * This holds the id used by isShowing and dismiss, the popup (null once dismissed) and the
         * delay, which is used only for logging.
         */
        private final String mId;
        private PopupWindow  mPopup;
        private final long   mDelayMillis;

        /**
         * Instantiates a new Popup window wrapper.
         *
         * @param id          the id
         * @param popup       the popup
         * @param delayMillis the delay millis
         */
        public PopupWindowWrapper(String id, PopupWindow popup, long delayMillis) {
            mId          = id;
            mPopup       = popup;
            mDelayMillis = delayMillis;
        }

        /**
         * Gets id.
         *
         * @return the id
         */
        public String getId() {
            return mId;
        }

        /**
         * Gets popup.
         *
         * @return the popup
         */
        public PopupWindow getPopup() {
            return mPopup;
        }

        /**
         * Gets delay millis.
         *
         * @return the delay millis
         */
        public long getDelayMillis() {
            return mDelayMillis;
        }

        /**
         * Is showing boolean.
         *
         * @return the boolean
         */
        public boolean isShowing() {
            // After dismiss, mPopup is null, so this returns false for the rest of the wrapper's
            // life.
            if (mPopup != null) {
                return mPopup.isShowing();
            }
            return false;
        }

        /**
         * Dismiss.
         */
        public void dismiss() {
            if (mPopup != null) {
                PopupWindow popup = mPopup;
                // The popup reference is dropped so that isShowing reports false and a second
                // dismiss does nothing.
                mPopup = null;
                popup.dismiss();
            }
        }
    }

    /**
     * Is showing hpToast.
     *
     * @param id the id
     * @return the hp toast
     */
    public static boolean isShowing(String id) {
        for (PopupWindowWrapper popup : popups) {
            if (popup != null) {
                // The first wrapper with a matching id decides the result, even if it is no longer
                // showing and a later one with the same id is.
                if (id.equals(popup.getId())) {
                    return popup.isShowing();
                }
            }
        }
        return false;
    }

    /**
     * Is showing hp toast.
     *
     * @return the hp toast
     */
    public static boolean isShowing() {
        // This is true if any tracked popup, whatever its id, is still showing.
        for (PopupWindowWrapper popup : popups) {
            if (popup != null) {
                if (popup.isShowing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dismiss.
     *
     * @param popup  the popup
     * @param reason the reason
     */
    private static void dismiss(PopupWindowWrapper popup, short reason) {
        // The wrapper is looked up by identity, since equals is not overridden. This makes
        // repeated calls for the same wrapper (touch, then the auto-close timer) run only once.
        if (popup != null && popups.indexOf(popup) >= 0) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            // The wrapper is removed even when the popup is no longer showing, so stale entries
            // are cleaned up here.
            popups.remove(popup);
            String id = ID_NOT_AVAILABLE;
            if (popup.getId() != null) {
                id = popup.getId();
            }
            switch (reason) {
                case DISMISS_REASON_TOUCH:
                    Log.d("SPROCKET_LOG", "HPToast:" + id + ":closed by touch");
                    break;
                case DISMISS_REASON_AUTO_CLOSE:
                    Log.d("SPROCKET_LOG", "HPToast:" + id + ":auto closed after " + popup.getDelayMillis() + "ms");
                    break;
                case DISMISS_REASON_ERROR_ABORTED:
                    // An aborted show is logged at error level. All other reasons are logged at
                    // debug level.
                    Log.e("SPROCKET_LOG", "HPToast:" + id + ":aborted");
                    break;
                // This covers any reason code other than the three named constants.
                default:
                    Log.d("SPROCKET_LOG", "HPToast:" + id + ":dismissed");
            }
        }
    }

    /**
     * Dismiss.
     */
    public static void dismiss() {
        Log.d("SPROCKET_LOG", "HPToast:all dismissed");
        // Each popup is dismissed while iterating, and the list is cleared only afterwards.
        // Removing entries inside this loop would break the iterator.
        for (PopupWindowWrapper popup : popups) {
            if (popup != null) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }
        // The timers still pending find nothing in the list after this and do nothing.
        popups.clear();
    }

    /**
     * Dismiss.
     *
     * @param id the id
     */
    public static void dismiss(String id) {
        for (PopupWindowWrapper popup : popups) {
            if (popup != null) {
                // Only the first showing popup with this id is closed. Returning right after the
                // removal keeps the for-each iterator from being used again.
                if (id.equals(popup.getId())) {
                    if (popup.isShowing()) {
                        popup.dismiss();
                        popups.remove(popup);
                        Log.d("SPROCKET_LOG", "HPToast:" + id + ":dismissed by id");
                        return;
                    }
                }
            }
        }
    }

    /**
     * Make text builder.
     *
     * @param context the context
     * @param message the message
     * @return the builder
     */
    public static Builder makeText(Context context, String message) {
        // A null message makes show() fall back to the resource id or to an empty string.
        return new Builder().setContext(context).setMessage(message);
    }

    /**
     * Make text builder.
     *
     * @param context    the context
     * @param messageRes the message res
     * @return the builder
     */
    public static Builder makeText(Context context, int messageRes) {
        // The resource is resolved in show(), not here. A string set later takes precedence over
        // it.
        return new Builder().setContext(context).setMessage(messageRes);
    }

    /**
     * This builder collects the options and decides in show() whether to use the plain Toast or
     * the anchored PopupWindow. Id defaults to "NA" and the position defaults to AUTO.
     */
    public static class Builder {
        /**
         * Popups that share this default id are indistinguishable for isShowing(id) and
         * dismiss(id).
         */
        private String                 mId                    = ID_NOT_AVAILABLE;
        private Context                mContext               = null;
        private View                   mAnchor                = null;
        private Drawable               mIcon                  = null;
        private int                    mIconRes               = 0;
        private int                    mMessageRes            = 0;
        private String                 mMessage               = null;
        private Position               mPosition              = Position.AUTO;
        private int                    mOffsetX               = 0;
        private int                    mOffsetY               = 0;
        /**
         * The default delay is DELAY_AUTO, so it is derived from the message length at show time.
         */
        private long                   mDelayMillis           = DELAY_AUTO;
        private boolean                mDismissOnTouch        = false;
        private boolean                mIsTouchable           = false;
        /**
         * By default the popup is focusable and closes on an outside touch, but the popup itself
         * is not touchable.
         */
        private boolean                mIsFocusable           = true;
        private boolean                mIsOutsideTouchable    = true;
        private boolean                mIsSplitTouchEnabled   = true;
        private View.OnClickListener   mOnClickListener       = null;
        private OnFadeOutListener      mOnFadeOutListener         = null;
        private OnShowListener         mOnShowListener        = null;
        private OnBeforeShowListener   mOnBeforeShowListener  = null;
        /**
         * Anchor tracking is off by default. Turn it on only when the anchor can move while the
         * toast is shown.
         */
        private boolean                mTrackPosition         = false;

        /**
         * Sets id.
         *
         * @param id the id
         * @return the id
         */
        public Builder setId(String id) {
            mId = id;
            return this;
        }

        /**
         * Sets context.
         *
         * @param context the context
         * @return the context
         */
        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        /**
         * Sets anchor.
         *
         * @param anchor the anchor
         * @return the anchor
         */
        public Builder setAnchor(View anchor) {
            mAnchor = anchor;
            return this;
        }

        /**
         * Sets icon.
         *
         * @param icon the icon
         * @return the icon
         */
        public Builder setIcon(Drawable icon) {
            mIcon = icon;
            return this;
        }

        /**
         * Sets icon.
         *
         * @param iconRes the icon res
         * @return the icon
         */
        public Builder setIcon(int iconRes) {
            mIconRes = iconRes;
            return this;
        }

        /**
         * Sets message.
         *
         * @param messageRes the message res
         * @return the message
         */
        public Builder setMessage(int messageRes) {
            mMessageRes = messageRes;
            return this;
        }

        /**
         * Sets message.
         *
         * @param message the message
         * @return the message
         */
        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * Sets position.
         *
         * @param position the position
         * @return the position
         */
        public Builder setPosition(Position position) {
            mPosition = position;
            return this;
        }

        /**
         * Sets offset x.
         *
         * @param offset the offset
         * @return the offset x
         */
        public Builder setOffsetX(int offset) {
            mOffsetX = offset;
            return this;
        }

        /**
         * Sets offset y.
         *
         * @param offset the offset
         * @return the offset y
         */
        public Builder setOffsetY(int offset) {
            mOffsetY = offset;
            return this;
        }

        /**
         * Sets delay.
         *
         * @param delayMillis the delay millis
         * @return the delay
         */
        public Builder setDelayMillis(long delayMillis) {
            mDelayMillis = delayMillis;
            return this;
        }

        /**
         * Sets on click listener.
         *
         * @param onClickListener the on click listener
         * @return the on click listener
         */
        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
            return this;
        }

        /**
         * Sets dismiss on touch.
         *
         * @param dismissOnTouch dismiss the popup on any touch
         * @return the dismiss on touch
         */
        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            mDismissOnTouch = dismissOnTouch;
            return this;
        }

        /**
         * Sets touchable.
         *
         * @param touchable the touchable
         * @return the touchable
         */
        public Builder setIsTouchable(boolean touchable) {
            mIsTouchable = touchable;
            return this;
        }

        /**
         * Sets focusable.
         *
         * @param focusable the focusable
         * @return the focusable
         */
        public Builder setIsFocusable(boolean focusable) {
            mIsFocusable = focusable;
            return this;
        }

        /**
         * Sets outside touchable.
         *
         * @param outsideTouchable the outside touchable
         * @return the outside touchable
         */
        public Builder setIsOutsideTouchable(boolean outsideTouchable) {
            mIsOutsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * Sets split touch enabled.
         *
         * @param splitTouchEnabled the split touch enabled
         * @return the split touch enabled
         */
        public Builder setIsSplitTouchEnabled(boolean splitTouchEnabled) {
            mIsSplitTouchEnabled = splitTouchEnabled;
            return this;
        }

        /**
         * Sets on fade out.
         *
         * @param onFadeOutListener the on fade out
         * @return the on fade out
         */
        public Builder setOnFadeOut(OnFadeOutListener onFadeOutListener) {
            mOnFadeOutListener = onFadeOutListener;
            return this;
        }

        /**
         * Sets on before show.
         *
         * @param onBeforeShowListener the on before show
         * @return the on before show
         */
        public Builder setOnBeforeShow(OnBeforeShowListener onBeforeShowListener) {
            mOnBeforeShowListener = onBeforeShowListener;
            return this;
        }

        /**
         * Sets on show.
         *
         * @param onShowListener the on show
         * @return the on show
         */
        public Builder setOnShow(OnShowListener onShowListener) {
            mOnShowListener = onShowListener;
            return this;
        }

        /**
         * when you can't control anchor moves but need to dynamically adjust toast position on anchor moves
         * if already sure that the anchor won't move then might bypass tracking
         *
         * @param trackPosition the track position
         * @return the track position
         */
        public Builder setTrackPosition(boolean trackPosition) {
            mTrackPosition = trackPosition;
            return this;
        }

        /**
         * Show.
         */
        public void show() {
            // A missing context or missing resources aborts the show with an error log instead of
            // a crash.
            if (mContext == null || mContext.getResources() == null) {
                Log.e("SPROCKET_LOG", "HPToast:" + mId + ":show:lost context before show");
                return;
            }
            Resources resources = mContext.getResources();
            // A finishing Activity aborts the show before any window is created.
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (activity != null && activity.isFinishing()) {
                    Log.e("SPROCKET_LOG", "HPToast:" + mId + ":show:context is finishing");
                    return;
                }
            }

            // An explicit string takes precedence over a resource id. With neither, the message is
            // an empty string, so a length-based delay resolves to the minimum.
            String message = mMessage;
            if (message == null) {
                if (mMessageRes != 0) {
                    message = resources.getString(mMessageRes);
                } else {
                    message = "";
                }
            }
            // Any delay at or below DELAY_AUTO (-1) is derived from the message length, at 100 ms
            // per character, clamped to 7000–10000 ms. For example, 50 characters give 5000, which
            // is raised to 7000, and 150 characters give 15000, which is cut to 10000. The result
            // is written back into the builder, so a second show keeps it.
            if (mDelayMillis <= DELAY_AUTO) {
                mDelayMillis = Math.max(HPToast.DELAY_MIN,
                        Math.min(HPToast.DELAY_MAX, message.length() * HPToast.DELAY_PER_CHARACTER));
            }
            // An explicit drawable takes precedence over a resource id. With neither, the icon
            // stays null and the icon view is hidden.
            Drawable icon = mIcon;
            if (icon == null) {
                if (mIconRes != 0) {
                    // The drawable is loaded from the builder's context resources at show time.
                    icon = resources.getDrawable(mIconRes);
                }
            }
            // Without an anchor the system Toast is used. Id, position, offsets, delay, touch
            // flags, the click and fade-out listeners and tracking are all ignored on that path.
            if (mAnchor == null) {
                HPToast.show(mContext, icon, message,
                        mOnShowListener,
                        mOnBeforeShowListener);
            } else {
                HPToast.show(mContext, mId, mAnchor, icon, message,
                        mPosition,
                        mOffsetX,
                        mOffsetY,
                        mDelayMillis,
                        mDismissOnTouch,
                        mIsTouchable,
                        mIsFocusable,
                        mIsOutsideTouchable,
                        mIsSplitTouchEnabled,
                        mOnClickListener,
                        mOnFadeOutListener,
                        mOnShowListener,
                        mOnBeforeShowListener,
                        mTrackPosition);
            }
        }
    }
}
