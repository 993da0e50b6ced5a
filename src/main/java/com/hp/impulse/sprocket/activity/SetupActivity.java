/*
 * Runs a paged setup guide in which subclasses supply the page list and the info popups for each
 * page, and this activity shows them in a ViewPager, reports each shown page to metrics, and
 * handles the Next/Done, Prev and popup buttons. The activity and its adapter share one page list
 * object. When the active device already matches the selected device type, updateViewPager removes
 * the trailing connect page from that list and notifies the adapter. Setup ends by opening
 * PairActivity and finishing. That happens from the last page, from Next/Done for the
 * SPROCKET_HP600 type once a printer is connected, or from the database observer once a saved
 * printer is marked connected and CP4Helper reports a connection.
 */
package com.hp.impulse.sprocket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.data.BleDevice;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.welcome.SelectYourDeviceActivity;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.fragment.AddPrinterDialog;
import com.hp.impulse.sprocket.fragment.SetupFragment;
import com.hp.impulse.sprocket.fragment.add_printer.AddPrinterScanFragment;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.FragmentUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.evbelor.cp4lib.CP4Helper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public abstract class SetupActivity extends BaseActivity implements AddPrinterScanFragment.Listener, SetupFragment.FragmentInteractionListener, AddPrinterDialog.AddPrinterDialogListener {

    /**
     * Key of the intent extra that holds a SetupFragment.NavigationType; onCreate reads it and
     * onSetupComplete passes it on to PairActivity.
     */
    public static final String EXTRA_KEY_NAGIVATION_TYPE = "EXTRA_KEY_NAGIVATION_TYPE";
    protected static final String SCREEN_NAME_BASE = "Setup Wizard";

    @BindView(R.id.setup_txt_next_or_done)
    TextView mSetupButtonNextDone;

    @BindView(R.id.setup_pager)
    ViewPager mViewPager;

    /**
     * Built in onCreate over the same list object as mSetupPageItems, so a page removed by
     * updateViewPager shows up once notifyDataSetChanged runs.
     */
    private SetupPagerAdapter mAdapter;
    private SetupFragment.NavigationType mNavigationType;
    private List<SetupPageItem> mSetupPageItems;
    /**
     * Holds the fragment last returned by getPopup; onInfoClick adds it to the popup frame and the
     * fade-out in onPopupClick removes it again.
     */
    Fragment popup;
    /**
     * True while a popup fade runs; both popup handlers ignore clicks until the end action resets
     * it, so a fade-in and a fade-out never overlap.
     */
    boolean isAnimating = false;

    @BindView(R.id.setup_popup)
    RelativeLayout popupSetup;
    private AppDatabase mDb;

    /**
     * Connected printer cached by the database observer, null when the observed list is empty;
     * onNextDoneClick checks it to skip straight to completion.
     */
    private PrinterDetails mPrinterDetails = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup);
        // Must run after setContentView, because the bound views are looked up in the inflated
        // layout and popupSetup is used on the next lines.
        ButterKnife.bind(this);
        mDb = AppDatabase.getDatabase(this);
        // The overlay starts hidden; onInfoClick shows it only when it is not VISIBLE, and
        // onPopupClick hides it only when it is not GONE.
        popupSetup.setVisibility(View.GONE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only on exactly this API level are the system bars also hidden through the insets
        // controller, and a swipe then shows them for a moment; every other level relies on the
        // fullscreen flag alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        mNavigationType = (SetupFragment.NavigationType) getIntent().getSerializableExtra(EXTRA_KEY_NAGIVATION_TYPE);
        // A missing extra becomes NONE, so getSetupPageItems and the CLOSE check in onBackPressed
        // never receive null.
        if (mNavigationType == null) {
            mNavigationType = SetupFragment.NavigationType.NONE;
        }

        mSetupPageItems = getSetupPageItems(mNavigationType);
        mAdapter = new SetupPagerAdapter(getSupportFragmentManager(), mSetupPageItems);
        mViewPager.setAdapter(mAdapter);
        // Runs once here, and again from onSprocketServiceConnected, because it does nothing while
        // the service or its active device is null.
        updateViewPager();

        // Registers the database observer, which can finish this activity as soon as a connected
        // printer is reported.
        getConnectedPrinterObserver();

        SetupPagerChangeListener setupPagerListener = new SetupPagerChangeListener();
        mViewPager.addOnPageChangeListener(setupPagerListener);
        // The listener is added after the pager already shows page 0, so it is called by hand to
        // log the first page's screen name.
        setupPagerListener.onPageSelected(0);
    }

    @Override
    public void onHPDeviceSelected(BleDevice device) {
        // Moves one page forward after a device is picked in the scan fragment.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onDeviceSelected(SprocketDevice device) {
    }

    /**
     * Runs only when no fade is in progress, the subclass returns a popup for this position and
     * the overlay is not already visible. The fragment is added to popup_setup_frame unless a
     * fragment with its id is already there. The popup's screen name is logged, and then the
     * overlay fades from alpha 0 to 1 over 100 ms.
     */
    public void onInfoClick(int position) {
        if (!isAnimating && (popup = getPopup(position)) != null &&  popupSetup.getVisibility() != View.VISIBLE) {

            final FragmentManager fm = getSupportFragmentManager();
            if(!FragmentUtil.isFragmentPresented(fm, popup.getId())) {
                FragmentUtil.addFragment(fm, R.id.popup_setup_frame, popup);
            }

            MetricsManager.getInstance(getApplicationContext()).changeScreen(mSetupPageItems.get(position).popupScreenName);
            popupSetup.setAlpha(0.0f);
            popupSetup.setVisibility(View.VISIBLE);
            popupSetup.animate()
            .alpha(1.0f)
            .setDuration(100)
            .withStartAction(() -> isAnimating = true)
            .withEndAction(() -> {
            popupSetup.setVisibility(View.VISIBLE);
            isAnimating = false;
            });
        }
    }

    @OnClick(R.id.setup_popup)
    public void onPopupClick(View view) {
        // Tapping the overlay hides it under the same animation guard: it fades from 1 to 0 over
        // 100 ms, and only then is it set to GONE and the popup fragment removed, so the next
        // onInfoClick adds the fragment again.
        if (!isAnimating && popup != null && popupSetup.getVisibility() != View.GONE) {
            popupSetup.setAlpha(1.0f);
                popupSetup.setVisibility(View.VISIBLE);
                popupSetup.animate()
                        .alpha(0.0f)
                        .setDuration(100)
                        .withStartAction(() -> {
                            isAnimating = true;
                        })
                        .withEndAction(() -> {
                            popupSetup.setVisibility(View.GONE);
                            final FragmentManager fm = getSupportFragmentManager();
                            if(FragmentUtil.isFragmentPresented(fm, popup.getId())) {
                                FragmentUtil.removeFragment(fm, popup.getId());
                            }
                            isAnimating = false;
                        });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The finish transition depends on the navigation type: CLOSE gets the slide-over
        // animation with true, and every other type gets the slide animation with false.
        if (mNavigationType == SetupFragment.NavigationType.CLOSE) {
            overrideFinishTransitionWithSlideOverAnimation(true);
        } else {
            overrideFinishTransitionWithSlideAnimation(false);
        }
    }

    @OnClick(R.id.setup_txt_prev)
    public void onPrevClick(View view) {
        // On the first page Prev acts as Back and leaves the guide; on any other page it moves one
        // page back.
        if (mViewPager.getCurrentItem() == 0) {
            onBackPressed();
            return;
        } else {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    @OnClick(R.id.setup_txt_next_or_done)
    public void onNextDoneClick(View view) {
            Constants.DeviceType deviceType = StoreUtil.getSelectedDeviceType(this);
            // For SPROCKET_HP600, a cached printer whose status is the string "true", or a live
            // CP4Helper connection, completes setup at once from any page; every other case goes
            // to onNextButton.
            if (deviceType.equals(Constants.DeviceType.SPROCKET_HP600)) {
                if((mPrinterDetails !=null && mPrinterDetails.getConnectedStatus().equals("true")) || CP4Helper.INSTANCE.isConnect()){
                    onSetupComplete();
                }else{
                    onNextButton();
                }
            } else {
                onNextButton();
            }
    }


    /**
     * Picks one of three actions: open the add-printer dialog, finish setup, or move one page
     * forward.
     */
    private void onNextButton() {
        Constants.DeviceType deviceType = StoreUtil.getSelectedDeviceType(this);

        if (deviceType.equals(Constants.DeviceType.SPROCKET_HP600)) {
            // For SPROCKET_HP600 the dialog opens on page index 5 whatever that page's connect
            // flag is; otherwise the last page finishes and any other page moves forward.
            if (mViewPager.getCurrentItem() == 5) {
                startAddNewPrinter();
            }else  if (mViewPager.getCurrentItem() == mSetupPageItems.size() - 1) {
                onSetupComplete();
            }  else {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        }else {
            // For other device types the order of the checks depends on whether the service has an
            // active device. Take four pages where index 3 is connect-enabled and the pager is on
            // index 3. With an active device the last-page check wins and onSetupComplete runs;
            // without one the connect flag wins and startAddNewPrinter runs.
            if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
                if (mViewPager.getCurrentItem() == mSetupPageItems.size() - 1) {
                    Constants.DeviceType currentDeviceType = StoreUtil.getSelectedDeviceType(this);
                    SprocketDeviceType currentType = getSprocketService().getCurrentActiveDevice().getDeviceType();
                    onSetupComplete();
                } else if ((mSetupPageItems.size() == mAdapter.getCount()) && mSetupPageItems.get(mViewPager.getCurrentItem()).buttonConnectEnabled) {
                    startAddNewPrinter();
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }

            } else {
                if((mSetupPageItems.size() == mAdapter.getCount()) && mSetupPageItems.get(mViewPager.getCurrentItem()).buttonConnectEnabled){
                    startAddNewPrinter();
                }else if (mViewPager.getCurrentItem() == mSetupPageItems.size() - 1) {
                    onSetupComplete();
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        }
    }


    protected void startAddNewPrinter() {
            // The dialog opens only after the Bluetooth and permissions request reports granted;
            // if it is denied nothing happens and the pager stays on its page.
            launchBluetoothAndPermissionsRequest(granted -> {
                if (granted) {
                    AddPrinterDialog.newInstance(true).show(getSupportFragmentManager(), "AddPrinterDialog");
                }
            });
    }

    /**
     * Passes the navigation type on to PairActivity and finishes, so Back from pairing does not
     * return to this guide.
     */
    public void onSetupComplete() {
        Intent intent = new Intent(SetupActivity.this, PairActivity.class);
        intent.putExtra(EXTRA_KEY_NAGIVATION_TYPE, mNavigationType);
        startActivityWithSlideAnimation(intent);
        finish();
    }

    private void getConnectedPrinterObserver() {
        // Observes with this activity as lifecycle owner, so updates stop when it is destroyed.
        // Only the first row is checked. Its status must equal "true" and CP4Helper must report a
        // connection, and then the row is cached and setup completes. A "true" row without that
        // connection leaves the cache as it was, and a null or empty list clears it.
        mDb.printerSave().getPrinterConnected().observe(this, data -> {
                 if (data != null && !data.isEmpty()) {
                    if (data.get(0).getConnectedStatus().equals("true")) {
                        if (CP4Helper.INSTANCE.isConnect()) {
                            mPrinterDetails = data.get(0);
                            onSetupComplete();
                        }
                    }
                 } else {
                     mPrinterDetails = null;
                 }
                 });
    }

    /**
     * Logs each newly selected page's screenName to metrics; the scroll callbacks do nothing.
     */
    private class SetupPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            MetricsManager.getInstance(getApplicationContext()).changeScreen(mSetupPageItems.get(position).screenName);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Subclasses build the pages for the given navigation type. The list must allow removal,
     * because updateViewPager may drop its last element.
     */
    abstract List<SetupPageItem> getSetupPageItems(SetupFragment.NavigationType navigationType);

    /**
     * Returns the popup fragment for a page, or null when the page has none, and then onInfoClick
     * does nothing.
     */
    abstract Fragment getPopup(int position);

    /**
     * Data for one page. The first constructor sets animationID and leaves imageID at 0, and the
     * second sets imageID and leaves animationID at 0.
     */
    class SetupPageItem {
        SetupFragment.NavigationType navigationType;
        SetupFragment.InfoState infoState;
        SetupFragment.ButtonClickNavigation buttonClickNavigation;
        int imageID;
        int titleTextID;
        int bodyTextID;
        int subBodyTextID;
        String screenName;
        String popupScreenName;
        boolean buttonConnectEnabled;
        int animationID;

        SetupPageItem(SetupFragment.NavigationType navigationType, SetupFragment.InfoState infoState, SetupFragment.ButtonClickNavigation buttonClickNavigation, int titleTextID, int bodyTextID, int subBodyTextID, String screenName, int animationID, String popupScreenName, boolean buttonConnectEnabled) {
            this.navigationType = navigationType;
            this.infoState = infoState;
            this.buttonClickNavigation = buttonClickNavigation;
            this.titleTextID = titleTextID;
            this.bodyTextID = bodyTextID;
            this.subBodyTextID = subBodyTextID;
            this.screenName = screenName;
            this.animationID = animationID;
            this.popupScreenName = popupScreenName;
            this.buttonConnectEnabled = buttonConnectEnabled;
        }

        SetupPageItem(SetupFragment.NavigationType navigationType, SetupFragment.InfoState infoState, SetupFragment.ButtonClickNavigation buttonClickNavigation, int imageID, int titleTextID, int bodyTextID, int subBodyTextID, String screenName, String popupScreenName, boolean buttonConnectEnabled) {
            this.navigationType = navigationType;
            this.infoState = infoState;
            this.buttonClickNavigation = buttonClickNavigation;
            this.imageID = imageID;
            this.titleTextID = titleTextID;
            this.bodyTextID = bodyTextID;
            this.subBodyTextID = subBodyTextID;
            this.screenName = screenName;
            this.popupScreenName = popupScreenName;
            this.buttonConnectEnabled = buttonConnectEnabled;
        }

        Fragment buildSetupFragment(int position) {
            // popupScreenName is not passed to the fragment; only onInfoClick reads it, for
            // metrics.
            return SetupFragment.newInstance(position, navigationType, infoState, buttonClickNavigation, imageID, titleTextID, bodyTextID, subBodyTextID, buttonConnectEnabled, screenName, animationID);
        }
    }

    /**
     * State-saving pager adapter that keeps a SparseArray of live fragments by position, filled in
     * instantiateItem and cleared in destroyItem.
     */
    protected class SetupPagerAdapter extends FragmentStatePagerAdapter {
        SparseArray<SetupFragment> registeredFragments = new SparseArray<SetupFragment>();
        List<SetupPageItem> mSetupPageItems;

        SetupPagerAdapter(FragmentManager fm, List<SetupPageItem> items) {
            super(fm);
            mSetupPageItems = items;
        }

        @Override
        public int getCount() {
            return mSetupPageItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mSetupPageItems.get(position).buildSetupFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SetupFragment fragment = (SetupFragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
        }

        /**
         * Returns null for any position whose fragment is not currently instantiated.
         */
        public SetupFragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        // Repeats the page trim once the service binds, since the call in onCreate finds no active
        // device until then.
        updateViewPager();
    }

    // Drops the trailing connect page when the active device already matches the selected type
    private void updateViewPager(){
        if(getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
            // Set when the active device type matches the selected type. For example, SPROCKET_200
            // matches HP200 or IBIZA. SPROCKET and any other type not listed never match, so no
            // page is removed for them.
            boolean isBrien = false;
            Constants.DeviceType currentType = StoreUtil.getSelectedDeviceType(this);

            switch (currentType) {
                case SPROCKET_2_IN_1:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.MAUI) {
                        isBrien = true;
                    }
                    break;
                case SPROCKET_PLUS:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.BAHAMA) {
                        isBrien = true;
                    }
                    break;
                case SPROCKET_200:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            (getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.HP200 || getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.IBIZA)) {
                        isBrien = true;
                    }
                    break;
                case SPROCKET_HP600:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.HP600) {
                        isBrien = true;
                    }
                    break;
                case SPROCKET_STUDIO:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.LUZON) {
                        isBrien = true;
                    }
                    break;
                case SPROCKET_SELECT:
                    if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                            getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.GRAND_BAHAMA) {
                        isBrien = true;
                    }
                    break;
                    case SPROCKET_400:
                        if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null &&
                                getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.HP400) {
                            isBrien = true;
                        }
                        break;
                default:
                    break;
            }

            if (isBrien) {
                // Each call removes at most one page, the last, and only if it is connect-enabled:
                // five pages ending in a connect page become four. The list must not be empty
                // here, or index -1 is read.
                int lastElement = mSetupPageItems.size() - 1;
                if (mSetupPageItems.get(lastElement).buttonConnectEnabled) {
                    mSetupPageItems.remove(lastElement);
                }
                mAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Opens the guide subclass for the selected device type with CLOSE navigation. Any type
     * without a case, SPROCKET_400 among them, goes instead to device selection, flagged as coming
     * from print preview. The context is cast to Activity for the animation, and every exception
     * is caught and printed.
     */
    public static void openSetupSprocketGuide(final Context context) {
        try {
            Intent setupIntent = null;
            Constants.DeviceType currentType = StoreUtil.getSelectedDeviceType(context);
            switch (currentType) {
                case SPROCKET:
                    setupIntent = new Intent(context, SprocketSetupActivity.class);
                    setupIntent.putExtra(SetupActivity.EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                case SPROCKET_2_IN_1:
                    setupIntent = new Intent(context, Sprocket2in1SetupActivity.class);
                    setupIntent.putExtra(SetupActivity.EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                case SPROCKET_PLUS:
                    setupIntent = new Intent(context, SprocketPlusSetupActivity.class);
                    setupIntent.putExtra(SetupActivity.EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                case SPROCKET_200:
                    setupIntent = new Intent(context, Sprocket200SetupActivity.class);
                    setupIntent.putExtra(SetupActivity.EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                case SPROCKET_HP600:
                    setupIntent = new Intent(context, SprocketStudioPlusSetupActivity.class);
                    setupIntent.putExtra(SetupActivity.EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                case SPROCKET_STUDIO:
                    setupIntent = new Intent(context, SprocketStudioSetupActivity.class);
                    setupIntent.putExtra(SetupActivity.EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                case SPROCKET_SELECT:
                    setupIntent = new Intent(context, SprocketSelectSetupActivity.class);
                    setupIntent.putExtra(SetupActivity.EXTRA_KEY_NAGIVATION_TYPE, SetupFragment.NavigationType.CLOSE);
                    break;
                default:
                    setupIntent = new Intent(context, SelectYourDeviceActivity.class);
                    setupIntent.putExtra(SelectYourDeviceActivity.IS_FROM_PRINT_PREVIEW_SCREEN, true);
                    break;
            }

            // The activity starts before the cast, so with a non-Activity context the guide still
            // opens but the cast throws and is caught below.
            context.startActivity(setupIntent);
            AnimatorUtil.addSlideOverReadingForwardAnimation((Activity) context, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
