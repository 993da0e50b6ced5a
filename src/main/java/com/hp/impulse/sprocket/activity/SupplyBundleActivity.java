/*
 * Hosts the supply bundle flow: a full-screen activity with a toolbar, a navigation drawer and a
 * content area that holds one of three fragments (intro, contact info, how it works). On create it
 * marks the supply bundle action EXECUTING, builds the controller if the printer service already
 * has active device info, binds views and picks the first fragment from the intent extras;
 * onDestroy sets the action to DONE. The controller may instead arrive later through
 * onSprocketServiceConnected, which then notifies a registered listener. Toolbar content is
 * delegated to the fragment on top and refreshed on resume, on fragment swaps and on back-stack
 * changes.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.controller.SupplyBundleController;
import com.hp.impulse.sprocket.fragment.ContactInfoFragment;
import com.hp.impulse.sprocket.fragment.HowItWorksFragment;
import com.hp.impulse.sprocket.fragment.IntroSupplyBundleFragment;
import com.hp.impulse.sprocket.fragment.NavDrawerFragment;
import com.hp.impulse.sprocket.interfaces.QueueConnectedActivity;
import com.hp.impulse.sprocket.interfaces.SupplyBundleFragment;
import com.hp.impulse.sprocket.interfaces.ToolbarImage;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.urbanAirship.ParseDeepLinkActivity;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.FragmentUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.exception.SprocketException;

public class SupplyBundleActivity extends BaseActivity implements QueueConnectedActivity, ToolbarImage {

    /**
     * Intent extra keys: the fragment to open, the album name shown in the toolbar, the
     * contact-info status flag, and where close() goes next.
     */
    public static final String SUPPLY_BUNDLE_FRAGMENT_ID = "SUPPLY_BUNDLE_FRAGMENT_ID";
    public static final String SUPPLY_BUNDLE_ALBUM = "SUPPLY_BUNDLE_ALBUM";
    public static final String SHOW_STATUS_VIEW = "SHOW_STATUS_VIEW";
    public static final String SUPPLY_BUNDLE_NEXT = "SUPPLY_BUNDLE_NEXT";

    /**
     * Request code for starting this activity, and the result code that onAlbumsClicked sets.
     */
    public static final int SUPPLY_BUNDLE_REQUEST = 7877;
    public static final int SUPPLY_BUNDLE_RESULT_ALBUM = 7878;

    private SupplyBundleController controller;

    /**
     * Destinations for the SUPPLY_BUNDLE_NEXT extra. close() opens the gallery for GALLERY and
     * finishes for any other value, including the default BACK.
     */
    public static final int GALLERY = 0;
    public static final int REVEAL = 1;
    public static final int BACK = 2;

    @BindView(R.id.tool_bar) Toolbar toolbar;
    @BindView(R.id.toolbar_icon)  ImageView toolbarIcon;
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.ll_album_container) LinearLayout mLlAlbumContainer;
    @BindView(R.id.tv_album) TextView mTvAlbum;
    @BindView(R.id.bundle_button_container) View bundleButtonContainer;
    @BindView(R.id.bundle_button) HPButton bundleButton;
    @BindView(R.id.bundle_button_text) HPTextView bundleButtonText;

    private NavDrawerFragment navigationDrawer;

    private FragmentManager fragmentManager;

    /**
     * Null until set. It is notified only from onSprocketServiceConnected, so a listener
     * registered after the service has connected does not receive that call.
     */
    SupplyBundleActivityListener bundleActivityListener = null;
    public void setSupplyBundleActivityListener(SupplyBundleActivityListener bundleActivityListener) {
        this.bundleActivityListener  = bundleActivityListener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("SPROCKET_LOG", "SupplyBundleActivity:onCreate:setSupplyBundleAction:EXECUTING");
        // Marked before super.onCreate, so the EXECUTING state is already in place while the base
        // class runs its own creation steps.
        setSupplyBundleAction(Constants.SupplyBundleAction.EXECUTING);
        super.onCreate(savedInstanceState);

        // The controller is built only when the service, its active device state and that state's
        // info all exist. Otherwise it stays null, and getController() returns null, until
        // onSprocketServiceConnected supplies one.
        if(getSprocketService() != null && getSprocketService().getCurrentActiveDeviceState() != null && getSprocketService().getCurrentActiveDeviceState().getInfo() != null ) {
            controller = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        }else{
            Log.d("SPROCKET_LOG", "SupplyBundleActivity :: onCreate - Controller can not be started");
        }

        /** assign the view with the activity */
        setContentView(R.layout.activity_supply_bundle);
        // Binding must follow setContentView, because the @BindView fields are looked up in the
        // inflated layout; the toolbar and drawer setup below use those fields.
        ButterKnife.bind(this);

        /** set full screen */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // System bars are hidden through the insets controller only on this one SDK level; a swipe
        // makes them reappear briefly.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM){
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null){
                windowInsetsController.hide(WindowInsets.Type.systemBars());
                windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        // Extras may be null. Both consumers below fall back to defaults: no album name, and the
        // Intro fragment.
        Bundle bundle = getIntent().getExtras();

        initializeToolbar(bundle);

        setupNavigationDrawer();

        // The first fragment is not added to the back stack.
        startFragment(bundle,false);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Fragments own the toolbar content, so it is refreshed each time the activity returns to
        // the front.
        updateToolbar();
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        if (sprocketService != null) {
            // Replaces any controller built in onCreate with the one getInstance returns for the
            // connected service, then notifies the listener. A null service leaves the controller
            // and listener untouched.
            controller = SupplyBundleController.getInstance(sprocketService, getApplicationContext());
            if(bundleActivityListener!=null) {
                bundleActivityListener.onControllerInitialized();
            }
        }
    }

    public SupplyBundleController getController(){return controller;}

    /**
     * Start fragment
     * @param bundle
     * @param isBackStack
     */
    public void startFragment(Bundle bundle, boolean isBackStack) {
        Log.d("SPROCKET_LOG", "SupplyBundleActivity:startFragment:setSupplyBundleAction:EXECUTING");
        // Every fragment start marks the action EXECUTING again.
        setSupplyBundleAction(Constants.SupplyBundleAction.EXECUTING);
        // A missing bundle or key defaults to Intro. For example, extras with
        // SUPPLY_BUNDLE_FRAGMENT_ID set to "HowItWorks" open HowItWorksFragment.
        String fragmentId = (bundle != null) ? bundle.getString(SUPPLY_BUNDLE_FRAGMENT_ID, SupplyBundleFragments.Intro.name()) : SupplyBundleFragments.Intro.name();

        switch (SupplyBundleActivity.SupplyBundleFragments.get(fragmentId)) {
            case Intro:
                startIntroFragment(isBackStack);
                break;
            case ContactInfo:
                // Contact info opened through this path always shows the status view.
                startContactInfoFragment(true, isBackStack);
                break;
            case HowItWorks:
                startHowItWorksFragment(isBackStack);
                break;
        }
    }

    public enum SupplyBundleFragments {
        Intro, ContactInfo, HowItWorks;

        /**
         * Matches names exactly and case-sensitively. Null, empty or unknown strings, such as
         * "contactinfo", all return Intro, so the switch in startFragment never receives null.
         */
        public static SupplyBundleActivity.SupplyBundleFragments get(String supplyBundleFragmentString) {
            if (supplyBundleFragmentString != null && !supplyBundleFragmentString.isEmpty()) {
                if (supplyBundleFragmentString.equals(ContactInfo.name()))
                    return ContactInfo;
                else if (supplyBundleFragmentString.equals(HowItWorks.name()))
                    return HowItWorks;
                else
                    return Intro;
            } else
                return Intro;
        }
    }

    public void storeIgnoreMissingContactInfoAsync() {
        // Asks the controller for the printer's page count, then stores the ignore flag under the
        // resupply trigger id derived from that count; on error it marks the action DONE instead.
        // The controller must already be set when this is called.
        controller.getPrintPages(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
            @Override
            public void onResult(Integer printPages) {
                getController().storeIgnoreMissingContactInfo(getController().getResupplyTriggerId(printPages));
            }

            @Override
            public void onError(SprocketException e) {
                setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
            }
        });
    }

    private void startFragment(Fragment fragment,boolean isBackStack) {
        // No animation is used unless the fragment goes on the back stack; in that case both
        // forward and reverse transitions are used.
        AnimatorUtil.AnimationDirection animationDirection = AnimatorUtil.AnimationDirection.None;
        initFragmentManager();
        if (isBackStack){
            animationDirection = AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack;
        }
        updateToolbar();
        // Replaces the fragment in supply_bundle_content, using the new fragment's own tag.
        FragmentUtil.replaceFragment(fragmentManager, R.id.supply_bundle_content, fragment, fragment.getTag(), animationDirection);
    }

    public void startIntroFragment(boolean isBackStack) {
        Log.d("SPROCKET_LOG", "SupplyBundleActivity :: startIntroFragment");
        startFragment(IntroSupplyBundleFragment.newInstance(), isBackStack);
    }

    public void startContactInfoFragment(Boolean showStatusView, boolean isBackStack) {
        Log.d("SPROCKET_LOG", "SupplyBundleActivity :: startContactInfoFragment");
        ContactInfoFragment fragment = ContactInfoFragment.newInstance();
        Bundle bundle = new Bundle();
        // The flag reaches the fragment as an argument under SHOW_STATUS_VIEW.
        bundle.putBoolean(SHOW_STATUS_VIEW, showStatusView);
        fragment.setArguments(bundle);
        startFragment(fragment, isBackStack);
    }

    public void startHowItWorksFragment(boolean isBackStack) {
        Log.d("SPROCKET_LOG", "SupplyBundleActivity :: startHowItWorksFragment");
        startFragment(HowItWorksFragment.newInstance(), isBackStack);
    }

    @Override
    public QueueService getQueueService() {
        return null;
    }

    /** The drawer's icon, as the gallery shows it: with a dot while the inbox holds new messages. */
    @Override
    public void setToolbarImage() {
        toolbarIcon.setImageResource(StoreUtil.getValue("INBOX_NEW_MESSAGES", false, this) ? R.drawable.h_dot : R.drawable.h_no_dot);
    }


    /**
     * Close the activity - this can be gallery or just finish the activity
     */
    public void close(){
        if(getIntent() != null){
            // Defaults to BACK when the extra is missing, so only an explicit GALLERY value opens
            // the gallery.
            int destination = getIntent().getIntExtra(SUPPLY_BUNDLE_NEXT,BACK);
            if(destination == GALLERY) {
                Intent intentGallery = new Intent(this, GalleryActivity.class);
                intentGallery.putExtra("key_host_deeplink", ParseDeepLinkActivity.HostDeepLink.GALLERY);
                // The gallery is started with the same intent flags this activity was launched
                // with.
                intentGallery.setFlags(getIntent().getFlags());
                startActivityWithSlideAnimation(intentGallery);
            }else{
                overrideFinishTransitionWithSlideAnimation();
                finish();
            }
        }else{
            overrideFinishTransitionWithSlideAnimation();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideFinishTransitionWithSlideAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("SPROCKET_LOG", "SupplyBundleActivity:onDestroy:setSupplyBundleAction:DONE");
        // Pairs with the EXECUTING state set in onCreate and startFragment.
        setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
    }

    public void startTermsAndConditionsActivity(View view){
        Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_and_conditions_url)));
        startActivity(myIntent);
    }

    /** add the fragment the support fragment manager*/
    private void initFragmentManager(){
        // The fragment manager is created lazily and only once, so the back-stack listener is
        // registered a single time, whichever caller runs first.
        if ( fragmentManager == null ) {
            fragmentManager = getSupportFragmentManager();
            fragmentManager.addOnBackStackChangedListener(() -> updateToolbar());
        }
    }
    /**
     * Lets the top fragment update the toolbar
     */
    public void updateToolbar(){
        initFragmentManager();

        Fragment fragment = FragmentUtil.getTopFragment(fragmentManager);

        // Only a top fragment that implements SupplyBundleFragment updates the toolbar. Any other
        // fragment, or an empty container, leaves the toolbar as it is.
        if ( fragment != null && fragment instanceof SupplyBundleFragment) {
            ((SupplyBundleFragment)fragment).updateToolbar();
        }
    }

    /**
     * show the toolbar if it is gone
     */
    public void showToolbar(){
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the toolbar if it is not hide
     */
    public void hideToolbar(){
        toolbar.setVisibility(View.GONE);
    }

    /**
     * set up navigation drawer and set the toolbar for activity
     */
    private void setupNavigationDrawer(){
        // The drawer fragment comes from the layout. setup links it to the drawer and the toolbar,
        // and the toolbar icon opens the drawer from the start edge.
        navigationDrawer = (NavDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Set up the drawer.
        navigationDrawer.setup(R.id.navigation_drawer, drawerLayout, toolbar);

        toolbarIcon.setOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));
    }

    private void initializeToolbar(Bundle bundle) {
            setSupportActionBar(toolbar);
            // Get a support ActionBar corresponding to this toolbar
            ActionBar actionBar = getSupportActionBar();

            // Disable the default and enable the custom
            if(actionBar != null) {
                enableNavigationFlow(actionBar);
            }
            // An empty or missing album name hides the album link but keeps its space, because it
            // uses INVISIBLE rather than GONE.
            String albumName = (bundle != null) ? bundle.getString(SUPPLY_BUNDLE_ALBUM, ""):"";
            if (albumName.equals("")) {
                mLlAlbumContainer.setVisibility(View.INVISIBLE);
            } else {
                mLlAlbumContainer.setVisibility(View.VISIBLE);
                mTvAlbum.setText(albumName);
            }
    }

    @OnClick(R.id.ll_album_container)
    public void onAlbumsClicked(){
        // Sends the original intent back with SUPPLY_BUNDLE_RESULT_ALBUM before closing.
        this.setResult(SUPPLY_BUNDLE_RESULT_ALBUM,this.getIntent());
        close();
    }

    public void updateBundleButton(boolean enableBundleButton){

        // The container and the button are enabled or disabled together, and the label uses the
        // lighter grey while disabled.
        bundleButtonContainer.setEnabled(enableBundleButton);
        bundleButton.setEnabled(enableBundleButton);

        if (enableBundleButton){
            bundleButtonText.setTextColor(getResources().getColor(R.color.dark_grey));
        }else{
            bundleButtonText.setTextColor(getResources().getColor(R.color.dark_grey_40));
        }
    }

    @OnClick(R.id.bundle_button_container)
    public void onClickBundleButton(){
        close();
    }

    /**
     * Hides the home, up and title of the toolbar
     * @param actionBar
     */
    private void enableNavigationFlow(ActionBar actionBar){
        //disable home default feature
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Lets a registered object learn when the controller becomes available after the service
     * connects.
     */
    public interface SupplyBundleActivityListener {
        void onControllerInitialized();
    }
    
}
