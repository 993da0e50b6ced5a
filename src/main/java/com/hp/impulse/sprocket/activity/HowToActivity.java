/*
 * Shows a help and how-to list for one chosen printer model, with a header that opens and closes a
 * panel of model buttons. onCreate reads an optional OPEN_DIRECTLY extra, picks the model from the
 * active printer or the stored choice, and fills the list. Each model change goes through
 * setDevice, which updates the header text and the panel, stores the choice with StoreUtil,
 * reloads the list items and retries the requested shortcut page. A database observer switches to
 * the HP600 model when that printer reports a connection. Back removes the help page on screen, or
 * finishes the activity when it was opened straight to paper size or print quality.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.adapter.HowToItemAdapter;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.fragment.PrintQualityFragment;
import com.hp.impulse.sprocket.fragment.PrintQualityFragmentSprocketStudioPlus;
import com.hp.impulse.sprocket.fragment.PrintQualityHP400Fragment;
import com.hp.impulse.sprocket.fragment.ResetSprocketFragment;
import com.hp.impulse.sprocket.fragment.RevealHowToAndHelpFragment;
import com.hp.impulse.sprocket.fragment.WhatPaperFragment;
import com.hp.impulse.sprocket.model.HowToItem;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.ConversionUtil;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.evbelor.cp4lib.CP4Helper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class HowToActivity extends BaseActivity {

    /**
     * Intent extra key whose int value picks a page to open at launch; a missing key reads as 0,
     * which is OPEN_DIRECTLY_ROOT, so the plain list is shown.
     */
    public static final String OPEN_DIRECTLY = "open_directly";
    public static final int OPEN_DIRECTLY_ROOT = 0;
    public static final int OPEN_DIRECTLY_WHAT_PAPER_SIZE = 1;
    public static final int OPEN_DIRECTLY_PRINT_QUALITY = 2;
    public static final int OPEN_DIRECTLY_REVEAL_LEARN_MORE = 3;

    private AppDatabase mDb;

    @BindView(R.id.how_to_tool_bar)
    Toolbar toolbar;

    @BindView(R.id.list_item) ListView listView;
    @BindView(R.id.spinner) ProgressBar spinner;
    @BindView(R.id.device_options) LinearLayout layoutDeviceOptions;
    @BindView(R.id.device_selection) RelativeLayout layoutDeviceSelect;
    @BindView(R.id.option_selection) RelativeLayout layoutOptionSelection;
    @BindView(R.id.device_selection_text) RelativeLayout selectTextOption;
    @BindView(R.id.device_sprocket_select) RelativeLayout layoutDeviceSprocketSelect;
    @BindView(R.id.device_sprocket_plus) RelativeLayout layoutDeviceSprocketPlus;
    @BindView(R.id.device_sprocket) RelativeLayout layoutDeviceSprocket;
    @BindView(R.id.device_sprocket_studio) RelativeLayout layoutDeviceSprocketStudio;
    @BindView(R.id.device_sprocket_200) RelativeLayout layoutDeviceSprocket200;
    @BindView(R.id.device_sprocket_400) RelativeLayout layoutDeviceSprocket400;
    @BindView(R.id.device_sprocket_2in1) RelativeLayout layoutDeviceSprocket2in1;

    @BindView(R.id.device_select_text) TextView textDeviceSelect;
    @BindView(R.id.device_sprocket_select_text) TextView textDeviceSprocketSelect;
    @BindView(R.id.device_sprocket_plus_text) TextView textDeviceSprocketPlus;
    @BindView(R.id.device_sprocket_text) TextView textDeviceSprocket;
    @BindView(R.id.device_sprocket_studio_text) TextView textDeviceSprocketstudio;
    @BindView(R.id.device_sprocket_200_text) TextView textDeviceSprocket200;
    @BindView(R.id.device_sprocket_400_text) TextView textDeviceSprocket400;
    @BindView(R.id.device_sprocket_2in1_text) TextView textDeviceSprocket2in1;
    @BindView(R.id.device_sprocket_hp600_text) TextView textDeviceSprocket600;

    @BindView(R.id.device_select_arrow) ImageView arrowDeviceSelect;

    @BindView(R.id.blurredImageView) ImageView blurredImage;

    private HowToItemAdapter howToItemAdapter;

    /**
     * Set on every path through setDevice, which onCreate always reaches through updateDevice, so
     * it holds a value before openDirectly or the selection click reads it.
     */
    Constants.DeviceType deviceSelected;
    boolean userInteracted = false; // save if user interacted with screen
    /**
     * True while the panel slide runs; setLayoutDeviceOptions ignores animated requests while it
     * is set, and the arrow animation's end action clears it.
     */
    boolean isAnimating;

    /**
     * Which shortcut page to open, taken from the OPEN_DIRECTLY extra; onBackPressed also reads it
     * to decide whether back closes the whole activity.
     */
    private int whatToOpenFirst = OPEN_DIRECTLY_ROOT;
    /**
     * Becomes true once a shortcut page opens, so later calls to openDirectly from setDevice do
     * nothing.
     */
    private boolean directOpenDone = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation for this activity goes
        // through that library's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initializeToolbar() {
        // The navigation icon and the home menu item both go to onBackPressed, so they unwind open
        // help pages the same way.
        this.toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setSupportActionBar(this.toolbar);
        final ActionBar actionBar = getSupportActionBar();
        enableNavigationFlow(actionBar);
    }

    private void enableNavigationFlow(ActionBar actionBar){
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.arrow_back_white_new);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UAEvents.sendEvent(this,"help_and_how_to");
        UAEvents.setTag("help_and_how_to");
        // Make full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_how_to);

        // Make full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On API 35 hide the system bars through the insets controller
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars());
                // Allow users to temporarily show bars with a swipe
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        // Must run after setContentView, because it binds the annotated views and click handlers
        // from the inflated layout; every later step uses those fields.
        ButterKnife.bind(this);
        // Needed before getConnectedPrinterObserver, which queries it at the end of onCreate.
        mDb = AppDatabase.getDatabase(this);

        // Created before updateDevice, because setDevice calls setItems and openDirectly on this
        // adapter.
        howToItemAdapter = new HowToItemAdapter(this);

        this.blurredImage.setVisibility(View.GONE);
        this.spinner.setVisibility(View.GONE);

        initializeToolbar();

        this.layoutOptionSelection.setVisibility(View.VISIBLE);

        this.whatToOpenFirst = OPEN_DIRECTLY_ROOT;
        final Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Values outside the three shortcut cases fall through the switch and leave
            // whatToOpenFirst at root.
            int openDirectly = extras.getInt(OPEN_DIRECTLY);
            switch (openDirectly){
                case OPEN_DIRECTLY_WHAT_PAPER_SIZE:
                    this.whatToOpenFirst = OPEN_DIRECTLY_WHAT_PAPER_SIZE;
                    break;
                case OPEN_DIRECTLY_PRINT_QUALITY:
                    this.whatToOpenFirst = OPEN_DIRECTLY_PRINT_QUALITY;
                    break;
                case OPEN_DIRECTLY_REVEAL_LEARN_MORE:
                    this.whatToOpenFirst = OPEN_DIRECTLY_REVEAL_LEARN_MORE;
                    break;
            }
        }

        // Runs before any user input, so userInteracted is still false and a connected or stored
        // model is applied without animation.
        updateDevice();

        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);

        this.listView.setAdapter(howToItemAdapter);

        // setDevice may already have opened the requested page, in which case this call does
        // nothing.
        openDirectly();
        getConnectedPrinterObserver();
    }

    public void getConnectedPrinterObserver() {
        // The observer is tied to this activity's lifecycle and looks only at the first printer
        // row. It uses the one-argument setDevice, which marks the change as user interaction, so
        // later updateDevice calls stop overriding HP600.
        mDb.printerSave().getPrinterConnected().observe(this, prts -> {
            if (prts != null && !prts.isEmpty()) {
                if(CP4Helper.INSTANCE.isConnect() && prts.get(0).getConnectedStatus().equals("true")){
                    setDevice(Constants.DeviceType.SPROCKET_HP600);
                }
            }
        });
    }

    /**
     * Passes the current model with alwaysOpen true; for a defined model this toggles the panel,
     * opening it when hidden and closing it when visible.
     */
    @OnClick(R.id.device_selection)
    public void onClickDeviceSelection(View v) {
        // Toggle the device options list
        setDevice(this.deviceSelected, true, true, true);
    }

    @OnClick(R.id.device_sprocket)
    public void onClickSprocket(View v) {
        // The one-argument form closes the panel with animation, counts as user interaction and
        // stores the model.
        setDevice(Constants.DeviceType.SPROCKET);
    }

    @OnClick(R.id.device_sprocket_2in1)
    public void onClickSprocket2in1(View v) {
        setDevice(Constants.DeviceType.SPROCKET_2_IN_1);
    }

    @OnClick(R.id.device_sprocket_plus)
    public void onClickSprocketPlus(View v) {
        setDevice(Constants.DeviceType.SPROCKET_PLUS);
    }

    @OnClick(R.id.device_sprocket_200)
    public void onClickSprocket200(View v) {
        setDevice(Constants.DeviceType.SPROCKET_200);
    }

    @OnClick(R.id.device_sprocket_400)
    public void onClickSprocket400(View v) {
        setDevice(Constants.DeviceType.SPROCKET_400);
    }

    @OnClick(R.id.rl_sprocket_600)
    public void onClickSprocket600(View v) {
        setDevice(Constants.DeviceType.SPROCKET_HP600);
    }

    /**
     * With Optional, ButterKnife skips this binding without error if the layout has no view with
     * this id.
     */
    @Optional
    @OnClick(R.id.device_sprocket_studio)
    public void onClickSprocketStudio(View v) {
        setDevice(Constants.DeviceType.SPROCKET_STUDIO);
    }

    @Optional
    @OnClick(R.id.device_sprocket_select)
    public void onClickSprocketSelect(View v) {
        setDevice(Constants.DeviceType.SPROCKET_SELECT);
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        // The service can connect after onCreate, so auto-detection runs again; it does nothing
        // once the user has picked a model.
        updateDevice();
    }

    // Update the device automatically if there is one connected
    // Show the setup options if no device is selected yet.
    private void updateDevice() {
        if (!this.userInteracted) {
            if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
                // The active printer's type is stored first, so the read on the next line picks it
                // up; with no active device the earlier stored choice is used.
                StoreUtil.setSelectedDeviceType(Constants.DeviceType.fromSprocketDeviceType(getSprocketService().getCurrentActiveDevice().getDeviceType()), this);
            }
            // All flags false: the panel snaps shut for a defined model (or opens for UNDEFINED),
            // and this does not count as user interaction.
            this.setDevice(StoreUtil.getSelectedDeviceType(this), false, false, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name to metrics on every resume, including returns from other
        // screens.
        MetricsManager.getInstance(getApplicationContext()).changeScreen("How To & Help");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle clicks on the Home/Up button
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openDirectly(){
        if (this.directOpenDone) {
            return;
        }
        // Only the paper-size page needs a known model. For example, with extra 1 and nothing
        // stored, nothing opens here; the first model the user picks calls setDevice, whose
        // openDirectly call then opens the page.
        if((this.deviceSelected!=Constants.DeviceType.UNDEFINED)&&(this.whatToOpenFirst==OPEN_DIRECTLY_WHAT_PAPER_SIZE)) {
            this.howToItemAdapter.openFragment(HowToItem.Item.WHAT_PAPER_SIZE, false);
            this.directOpenDone = true;
        }

        // The reveal and print-quality pages open no matter which model is set, so the onCreate
        // call already opens them.
        if(this.whatToOpenFirst==OPEN_DIRECTLY_REVEAL_LEARN_MORE) {
            this.howToItemAdapter.openFragment(HowToItem.Item.REMOVING_REVEAL, false);
            this.directOpenDone = true;
        }
        if(this.whatToOpenFirst==OPEN_DIRECTLY_PRINT_QUALITY) {
            this.howToItemAdapter.openFragment(HowToItem.Item.PRINT_QUALITY, false);
            this.directOpenDone = true;
        }
    }

    private void setLayoutDeviceOptions(boolean open, boolean animate) {
        if (animate) {
            // Don't animate when at the same time an animation is going on
            if (!isAnimating) {
                this.isAnimating = true;
                // The panel's negative height is the offset that puts it just above its resting
                // place; for a 300 px panel, opening slides from -300 to 0 and closing slides from
                // 0 to -300.
                final int visibleHeight = -this.layoutDeviceOptions.getHeight();

                if (open) {
                    // The arrow starts at 0 and turns by 180, ending at 180 when open, the same as
                    // the non-animated open state.
                    this.arrowDeviceSelect.setRotation(0);
                    this.layoutDeviceOptions.setTranslationY(visibleHeight);
                    this.layoutDeviceOptions.animate()
                            .setDuration(500)
                            .translationY(0)
                            .withStartAction(() -> this.layoutDeviceOptions.setVisibility(View.VISIBLE));
                    this.selectTextOption.setVisibility(View.GONE);
                } else {
                    // The arrow starts at 180 and turns to 360, which looks the same as the 0 used
                    // by the non-animated closed state.
                    this.arrowDeviceSelect.setRotation(180);
                    this.layoutDeviceOptions.setTranslationY(0);
                    this.layoutDeviceOptions.animate()
                            .setDuration(500)
                            .translationY(visibleHeight)
                            .withEndAction(() -> this.layoutDeviceOptions.setVisibility(View.INVISIBLE));
                    this.selectTextOption.setVisibility(View.VISIBLE);
                }

                // Both animations last 500 ms, and only this one's end action clears isAnimating.
                this.arrowDeviceSelect.animate()
                        .setDuration(500)
                        .rotationBy(180)
                        .withEndAction(() -> isAnimating = false);
            }
        } else {
            this.isAnimating = false;
            if (open) {
                arrowDeviceSelect.setRotation(180);
                this.layoutDeviceOptions.setVisibility(View.VISIBLE);
                this.layoutDeviceOptions.setTranslationY(0);
                this.selectTextOption.setVisibility(View.GONE);
            } else {
                arrowDeviceSelect.setRotation(0);
                this.layoutDeviceOptions.setVisibility(View.INVISIBLE);
                this.selectTextOption.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setDevice(Constants.DeviceType deviceType) {
        this.setDevice(deviceType, false, true, true);
    }

    private void setDevice(Constants.DeviceType deviceType, boolean alwaysOpen, boolean animate, boolean userInteraction) {
        // The OR keeps the flag set once any call counts as user interaction; automatic calls pass
        // false and never clear it.
        this.userInteracted |= userInteraction;
        this.deviceSelected = deviceType;

        // UNDEFINED and any type without its own case show the prompt asking which product the
        // user has.
        switch (this.deviceSelected) {
            case SPROCKET_2_IN_1:
                this.textDeviceSelect.setText(R.string.device_sprocket_2_in_1);
                break;
            case SPROCKET:
                this.textDeviceSelect.setText(R.string.device_sprocket);
                break;
            case SPROCKET_PLUS:
                this.textDeviceSelect.setText(R.string.device_sprocket_plus);
                break;
            case SPROCKET_200:
                this.textDeviceSelect.setText(R.string.device_sprocket_200);
                break;
            case SPROCKET_400:
                this.textDeviceSelect.setText(R.string.device_sprocket_400);
                break;
            case SPROCKET_HP600:
                this.textDeviceSelect.setText(R.string.device_sprocket_600);
                break;
            case SPROCKET_STUDIO:
                this.textDeviceSelect.setText(R.string.device_sprocket_studio);
                break;
            case SPROCKET_SELECT:
                this.textDeviceSelect.setText(R.string.device_sprocket_select);
                break;
            case UNDEFINED:
            default:
                this.textDeviceSelect.setText(R.string.which_product_do_you_have);
                break;
        }

        // With no model chosen, the prompt gets a 24 dp start margin and the panel is forced open
        // so a model can be picked. deviceType equals deviceSelected after the assignment above,
        // so the animate argument here is false and the panel opens at once.
        if (this.deviceSelected == Constants.DeviceType.UNDEFINED) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.textDeviceSelect.getLayoutParams();
            layoutParams.setMarginStart(ConversionUtil.dpToPx(24, this));
            this.textDeviceSelect.setLayoutParams(layoutParams);
            setLayoutDeviceOptions(true, animate && deviceType != this.deviceSelected);
        } else {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.textDeviceSelect.getLayoutParams();
            layoutParams.setMarginStart(ConversionUtil.dpToPx(0, this));
            this.textDeviceSelect.setLayoutParams(layoutParams);
            // With alwaysOpen false the panel closes; with alwaysOpen true it opens only when it
            // is not already visible, which gives the header its toggle.
            this.setLayoutDeviceOptions(alwaysOpen && this.layoutDeviceOptions.getVisibility() != View.VISIBLE, animate);
        }

        // Stored on every call, including automatic ones, so the next launch and updateDevice
        // start from this model.
        StoreUtil.setSelectedDeviceType(this.deviceSelected, this);

        // The list is rebuilt after the new model has been stored.
        this.howToItemAdapter.setItems(HowToItem.getItems(this));

        // Runs again on every device change, because the paper-size shortcut needs a device other
        // than UNDEFINED and may only become possible once one is set. After the page has opened
        // once, later calls do nothing.
        openDirectly();
    }

    public void onBackPressed(){
        //If I am not in the main list, remove current fragment
        if(isFragmentPresented(R.id.fragment_frame_layout,ResetSprocketFragment.class)
                || isFragmentPresented(R.id.fragment_frame_layout,WhatPaperFragment.class)
                || isFragmentPresented(R.id.fragment_frame_layout,PrintQualityFragment.class)
                || isFragmentPresented(R.id.fragment_frame_layout,PrintQualityHP400Fragment.class)
                || isFragmentPresented(R.id.fragment_frame_layout,PrintQualityFragmentSprocketStudioPlus.class)
                || isFragmentPresented(R.id.fragment_frame_layout,WebViewActivity.class)
                || isFragmentPresented(R.id.fragment_frame_layout,RevealHowToAndHelpFragment.class)){
            Log.d("SPROCKET_LOG","HowToActivity:onBackPressed:235 ");
            // Pages reached by the paper-size or print-quality shortcut have no list to return to
            // in this flow, so back closes the activity. The reveal shortcut and pages opened from
            // the list go back to the list.
            if(this.whatToOpenFirst==OPEN_DIRECTLY_WHAT_PAPER_SIZE || this.whatToOpenFirst==OPEN_DIRECTLY_PRINT_QUALITY){
                finish();
            }else{
                removeFragmentWithAnimation(R.id.fragment_frame_layout);
            }
        }else {
            Log.d("SPROCKET_LOG","HowToActivity:onBackPressed:241 ");
            // When no help page fills the frame, back falls through to the default behaviour of
            // the base class.
            super.onBackPressed();
        }
    }

    /**
     * Matches only the exact class of the fragment in the container, not subclasses, and only once
     * it is added.
     */
    private boolean isFragmentPresented(int intId,Class fragmentClass) {
        boolean result = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(intId);
        if ((fragment != null)&&(fragment.isAdded())&&(fragment.getClass().equals(fragmentClass))){
            result = true;
        }
        return result;
    }

    /**
     * Its only caller runs it after isFragmentPresented has found an added fragment in this
     * container, so the fragment looked up here is present.
     */
    private void removeFragmentWithAnimation(int fragmentId){
        Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentId);
        FragmentTransaction fTransation = getSupportFragmentManager().beginTransaction();
        // The backward slide animation is set on the transaction before the removal it applies to.
        AnimatorUtil.addSlideOverReadingBackwardAnimation(fTransation, false);
        fTransation.remove(fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the toolbar gets no menu actions beyond the
        // navigation icon.
        return true;
    }
}
