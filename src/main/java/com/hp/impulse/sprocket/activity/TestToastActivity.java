/*
 * Runs a test screen for HPToast tooltips. A draggable anchor button, together with spinners,
 * switches and number fields, sets how the tooltip is placed and behaves. The anchor's touch
 * handler moves the button by changing its RelativeLayout margins. It also writes the screen
 * centre and the anchor's centre to a status line, so you can compare them with where the tooltip
 * appears. The show button dismisses any tooltip with the same id, reads every control, and builds
 * and shows a new tooltip with position tracking on.
 */
package com.hp.impulse.sprocket.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPToast;

@SuppressWarnings({"unused"})
public class TestToastActivity extends BaseActivity
{
    // The fixed id lets showTooltip dismiss the last tooltip before it shows a new one, so at most
    // one test tooltip with this id is shown at a time.
    private final String TOAST_ID = "TEST_TOAST";

    @BindView(R.id.container)
    public View container;

    @BindView(R.id.tooltip_message)
    public EditText tooltipMessage;

    @BindView(R.id.tooltip_icon)
    public Switch tooltipIcon;

    @BindView(R.id.delay_millis)
    public EditText delayMillis;

    @BindView(R.id.button_anchor)
    public Button buttonAnchor;

    @BindView(R.id.tooltip_anchor)
    public Spinner tooltipAnchor;

    @BindView(R.id.tooltip_position)
    public Spinner tooltipPosition;

    @BindView(R.id.offset_x)
    public EditText offsetX;

    @BindView(R.id.offset_y)
    public EditText offsetY;

    @BindView(R.id.tooltip_touchable)
    public Switch tooltipTouchable;

    @BindView(R.id.tooltip_focusable)
    public Switch tooltipFocusable;

    @BindView(R.id.tooltip_outside_touchable)
    public Switch tooltipOutsideTouchable;

    @BindView(R.id.tooltip_split_touch)
    public Switch tooltipSplitTouch;

    @BindView(R.id.tooltip_dismiss_on_touch)
    public Switch tooltipDismissOnTouch;

    @BindView(R.id.status)
    public TextView textStatus;

    // These hold the gap between the touch point and the button's margins, recorded on ACTION_DOWN
    // and reused on each ACTION_MOVE, so the button does not jump to the finger.
    private int touchOffsetX;
    private int touchOffsetY;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_toast);

        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hide the system bars manually on Android 15
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM)
        {
            final WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null)
            {
                controller.hide(WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        String ANCHOR_BUTTON = "button 1";
        String ANCHOR_NONE = "none";
        final String[] anchorImpulses = new String[]
            {
                ANCHOR_BUTTON, ANCHOR_NONE
            };
        ArrayAdapter<String> anchorAdapter =
            new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, anchorImpulses);
        tooltipAnchor.setAdapter(anchorAdapter);
        // Position 0 is "button 1", which showTooltip maps to the draggable button; "none" gives a
        // null anchor.
        tooltipAnchor.setSelection(0);

        // The order of these labels must match the case numbers in showTooltip's switch;
        // reordering them would map a label to the wrong Position.
        final String[] positionImpulses = new String[]
            {
                "top", "bottom", "left", "right", "center",
                "top left", "top right", "bottom left", "bottom right",
                "auto", "vertical", "horizontal"
            };
        ArrayAdapter<String> positionAdapter =
            new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, positionImpulses);
        tooltipPosition.setAdapter(positionAdapter);
        tooltipPosition.setSelection(0);

        textStatus.setText("");
    }

    @OnTouch(R.id.button_anchor)
    public boolean onTouch(View button, MotionEvent event)
    {
        // raw touch coordinates on screen
        final int position = (int) event.getRawX();
        final int yPosition = (int) event.getRawY();

        final int action = event.getAction();
        // The mask removes the pointer index bits, so the switch matches the action type even when
        // more than one finger is down.
        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // remember where the button was grabbed
                RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams)button.getLayoutParams();
                // Example: a press at rawX 300 on a button with leftMargin 100 stores 200; a later
                // move to rawX 350 sets leftMargin to 150. The cast requires the button's parent
                // to be a RelativeLayout.
                touchOffsetX = position - layoutParams.leftMargin;
                touchOffsetY = yPosition - layoutParams.topMargin;

                break;

            case MotionEvent.ACTION_MOVE:
                layoutParams = (RelativeLayout.LayoutParams)button.getLayoutParams();
                layoutParams.leftMargin = position - touchOffsetX;
                layoutParams.topMargin = yPosition - touchOffsetY;

                // Setting the params again triggers a new layout, so the changed margins take
                // effect on screen.
                button.setLayoutParams(layoutParams);

                break;
        }

        //redraw button to screen with new position
        container.invalidate();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The bounds cover the full display, so on a 1080x1920 display the first pair in the
        // status line is (540,960).
        Rect viewBounds = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        int[] locations = new int[2];
        buttonAnchor.getLocationOnScreen(locations);
        // The width and height are multiplied by the scale factors, so the centre stays right if
        // the button is scaled. Its position comes from getLocationOnScreen, so the two centres
        // use the same screen coordinates.
        Rect anchorBounds = new Rect(locations[0], locations[1], locations[0] + Math.round(buttonAnchor.getWidth()*buttonAnchor.getScaleX()), locations[1] + Math.round(buttonAnchor.getHeight()*buttonAnchor.getScaleY()));

        textStatus.setText(String.format("(%d,%d)-(%d,%d)", viewBounds.centerX(), viewBounds.centerY(), anchorBounds.centerX(), anchorBounds.centerY()));

        // Returning true consumes every touch event, so the button's own click handling never sees
        // these touches.
        return true;
    }

    @SuppressWarnings({"unused"})
    @OnClick(R.id.show)
    public void showTooltip()
    {
        HPToast.dismiss(TOAST_ID);

        // Only spinner position 0 anchors the tooltip to the button; any other choice passes null.
        Button anchor = tooltipAnchor.getSelectedItemPosition() == 0 ? buttonAnchor : null;
        String message = tooltipMessage.getText().toString();
        // TOP is preset, and the default case keeps it if the selection is outside 0 to 11, for
        // example -1 when nothing is selected.
        HPToast.Position position = HPToast.Position.TOP;
        switch (tooltipPosition.getSelectedItemPosition())
        {
            case 0:
                position = HPToast.Position.TOP;
                break;
            case 1:
                position = HPToast.Position.BOTTOM;
                break;
            case 2:
                position = HPToast.Position.LEFT;
                break;
            case 3:
                position = HPToast.Position.RIGHT;
                break;
            case 4:
                position = HPToast.Position.CENTER;
                break;
            case 5:
                position = HPToast.Position.TOP_LEFT;
                break;
            case 6:
                position = HPToast.Position.TOP_RIGHT;
                break;
            case 7:
                position = HPToast.Position.BOTTOM_LEFT;
                break;
            case 8:
                position = HPToast.Position.BOTTOM_RIGHT;
                break;
            case 9:
                position = HPToast.Position.AUTO;
                break;
            case 10:
                position = HPToast.Position.VERTICAL;
                break;
            case 11:
                position = HPToast.Position.HORIZONTAL;
                break;

            default:
                break;
        }
        int offsetXValue = 0;
        int offsetYValue = 0;
        int delay = 5000;
        // All three fields are parsed in one try, so the first failure stops the rest. For
        // example, valid offsets with an empty delay keep both offsets and use a delay of 5000. An
        // invalid X offset leaves both offsets at 0 and the delay at 5000, even if the later
        // fields are valid.
        try
        {
            offsetXValue = Integer.parseInt(offsetX.getText().toString());
            offsetYValue = Integer.parseInt(offsetY.getText().toString());
            delay = Integer.parseInt(delayMillis.getText().toString());
        }
        catch (Exception e)
        {
            // Defaults are used if these are invalid.
        }
        Drawable icon = null;
        if (tooltipIcon.isChecked())
        {
            // The icon is loaded only when the switch is on; otherwise setIcon gets null.
            icon = getResources().getDrawable(R.drawable.ic_android_gallery, null);
        }


        // The touch, focus, outside-touch and split-touch settings come straight from their
        // switches.
        HPToast.makeText(this, message)
            .setId(TOAST_ID)
            .setAnchor(anchor)
            .setIcon(icon)
            .setPosition(position)
            .setOffsetX(offsetXValue)
            .setOffsetY(offsetYValue)
            .setDelayMillis(delay)
            .setDismissOnTouch(tooltipDismissOnTouch.isChecked())
            .setIsTouchable(tooltipTouchable.isChecked())
            .setIsFocusable(tooltipFocusable.isChecked())
            .setIsOutsideTouchable(tooltipOutsideTouchable.isChecked())
            .setIsSplitTouchEnabled(tooltipSplitTouch.isChecked())
            .setTrackPosition(true)
            .show();
    }
}
