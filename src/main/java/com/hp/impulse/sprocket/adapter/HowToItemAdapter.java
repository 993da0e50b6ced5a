/*
 * Supplies the rows of the How To help list and acts on taps on them. getView binds each item's
 * label, icon and arrow through a recycled Holder and sets a click listener that calls
 * launchNavOptionActivity with the row's position. That method reads the printer type stored by
 * StoreUtil. Depending on the item, it starts a setup activity, opens an outside link or a
 * WebViewActivity, or shows a help fragment in fragment_frame_layout. Fragments go through
 * openFragment, showFragment, isFragmentPresented and addFragment, which skip a fragment already
 * shown under the same tag with the same class.
 */
package com.hp.impulse.sprocket.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.HowToActivity;
import com.hp.impulse.sprocket.activity.Sprocket200SetupActivity;
import com.hp.impulse.sprocket.activity.Sprocket2in1SetupActivity;
import com.hp.impulse.sprocket.activity.Sprocket400SetupActivity;
import com.hp.impulse.sprocket.activity.SprocketPlusSetupActivity;
import com.hp.impulse.sprocket.activity.SprocketSelectSetupActivity;
import com.hp.impulse.sprocket.activity.SprocketSetupActivity;
import com.hp.impulse.sprocket.activity.SprocketStudioPlusSetupActivity;
import com.hp.impulse.sprocket.activity.SprocketStudioSetupActivity;
import com.hp.impulse.sprocket.activity.WebViewActivity;
import com.hp.impulse.sprocket.fragment.PrintQualityFragment;
import com.hp.impulse.sprocket.fragment.PrintQualityFragmentSprocketStudioPlus;
import com.hp.impulse.sprocket.fragment.PrintQualityHP400Fragment;
import com.hp.impulse.sprocket.fragment.ResetSprocketFragment;
import com.hp.impulse.sprocket.fragment.RevealHowToAndHelpFragment;
import com.hp.impulse.sprocket.fragment.SetupFragment;
import com.hp.impulse.sprocket.fragment.WhatPaperFragment;
import com.hp.impulse.sprocket.model.HowToItem;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.Constants.DeviceType;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil.CategoryName;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;

/**
 * An Adapter for getting the views for the How To list
 */
public class HowToItemAdapter extends BaseAdapter {

    //Tags
    private static final String REVEAL_HOW_TO_AND_HELP_TAG = "REVEAL_HOW_TO_AND_HELP";
    private static final String PRINT_QUALITY_FRAGMENT_TAG = "PRINT_QUALITY";
    private static final String WHAT_PAPER_FRAGMENT_TAG = "WHAT_PAPER_SIZE";
    private static final String RESET_SPROCKET_FRAGMENT_TAG = "RESET_SPROCKET_PRINTER";

    //Member Vars
    private final HowToActivity howToActivity;
    private final LayoutInflater inflater;
    /**
     * getCount, getView and launchNavOptionActivity all index this array by position, so positions
     * are valid only until setItems replaces it.
     */
    private HowToItem.Item[] items;

    public HowToItemAdapter(HowToActivity howToActivity) {
        this.howToActivity = howToActivity;
        inflater = (LayoutInflater) howToActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first items come from HowToItem for this activity; setItems can swap them later.
        items = HowToItem.getItems(howToActivity);
    }

    /**
     * Fills one row for position. The click listener is set again on every call, so a recycled row
     * launches the action of its current position, not the one it first showed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        // A null convertView means no row is free for reuse, so a row is inflated and its Holder
        // kept in the view tag. A reused row takes the Holder from its tag and skips the view
        // lookups.
        if (convertView == null) {

            //Inflate item view
            convertView = inflater.inflate(R.layout.fragment_how_to_list, parent, false);

            //Set up ViewHolder
            holder = new Holder(convertView);

            //set tag on item view
            convertView.setTag(holder);

        } else {
            //Just get the view holder from converView
            holder = (Holder) convertView.getTag();
        }

        //Set the name of the NavOption
        holder.textView.setText(howToActivity.getResources().getString(items[position].getLabelId()));

        //Set the icon of the NavOption
        holder.iconView.setImageResource(items[position].getImageId());

        //Set the Arrow of the NavOption
        holder.arrowView.setImageResource(items[position].getArrowId());

        //Launch proper activity for the selected NavOption
        convertView.setOnClickListener(view -> launchNavOptionActivity(position));

        return convertView;
    }

    /**
     * Only the reference changes; nothing notifies the list here, so a caller needs
     * notifyDataSetChanged for the new items to show.
     */
    public void setItems(HowToItem.Item[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Row count equals the array length; the boxing and unboxing leave the value unchanged.
        return Integer.valueOf(items.length);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the Item at it; getItemId also returns the
        // position, so ids follow row order rather than item identity.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return Integer.valueOf(position);
    }

    /**
     * Runs when a row is tapped. The printer type is read at tap time, so it follows the latest
     * selection.
     */
    private void launchNavOptionActivity(int position) {
        FragmentManager fragmentManager = howToActivity.getSupportFragmentManager();
        DeviceType selectedDeviceType = StoreUtil.getSelectedDeviceType(howToActivity);

        // Items with no case here do nothing when tapped.
        switch (items[position]) {
            case RESET_SPROCKET_PRINTER: {

                Fragment fragment = fragmentManager.findFragmentByTag(RESET_SPROCKET_FRAGMENT_TAG);

                // A new ResetSprocketFragment is added only when none of that class is already
                // added under its tag, so repeated taps do not stack copies.
                if (!isFragmentPresented(fragment, ResetSprocketFragment.class)) {
                    addFragment(R.id.fragment_frame_layout, RESET_SPROCKET_FRAGMENT_TAG, ResetSprocketFragment.newInstance(), true);
                }

                break;
            }
            case SETUP_SPROCKET_PRINTER: {
                Intent setupSprocket;
                // Each printer type maps to its own setup activity, e.g. SPROCKET_HP600 opens
                // SprocketStudioPlusSetupActivity. Any other type leaves the intent null, and the
                // tap then does nothing, not even a metrics event.
                switch (selectedDeviceType) {
                    case SPROCKET_2_IN_1:
                        setupSprocket = new Intent(howToActivity, Sprocket2in1SetupActivity.class);
                        break;
                    case SPROCKET_PLUS:
                        setupSprocket = new Intent(howToActivity, SprocketPlusSetupActivity.class);
                        break;
                    case SPROCKET_200:
                        setupSprocket = new Intent(howToActivity, Sprocket200SetupActivity.class);
                        break;
                    case SPROCKET_400:
                        setupSprocket = new Intent(howToActivity, Sprocket400SetupActivity.class);
                        break;
                    case SPROCKET:
                        setupSprocket = new Intent(howToActivity, SprocketSetupActivity.class);
                        break;
                    case SPROCKET_SELECT:
                        setupSprocket = new Intent(howToActivity, SprocketSelectSetupActivity.class);
                        break;
                    case SPROCKET_HP600:
                        setupSprocket = new Intent(howToActivity, SprocketStudioPlusSetupActivity.class);
                        break;
                    case SPROCKET_STUDIO:
                        setupSprocket = new Intent(howToActivity, SprocketStudioSetupActivity.class);
                        break;
                    default:
                        setupSprocket = null;
                        break;
                }

                if (setupSprocket != null) {
                    // The event records the HELP_LINKS category, the item's event string and the
                    // printer name before the activity starts.
                    MetricsManager.getInstance(howToActivity)
                            .sendEvent(CategoryName.HELP_LINKS, items[position].getEventString(),
                                    selectedDeviceType.getName());
                    setupSprocket.putExtra("EXTRA_KEY_NAGIVATION_TYPE"
                            , SetupFragment.NavigationType.NONE);
                    howToActivity.startActivity(setupSprocket);
                    AnimatorUtil.addSlideOverReadingForwardAnimation(howToActivity, true);
                }
                
                break;
            }
            case PRINT_QUALITY: {
                // Print quality and paper size open with the slide-over animation; openFragment
                // picks the concrete fragment class.
                openFragment(HowToItem.Item.PRINT_QUALITY, true);
                break;
            }
            case WHAT_PAPER_SIZE: {
                openFragment(HowToItem.Item.WHAT_PAPER_SIZE, true);
                break;
            }
            case CHAT_WITH_SUPPORT:
            case VIEW_USER_GUIDE: {
                // A link opens in an outside app through ACTION_VIEW. When the link is null there
                // is no break, so control falls into the web-view branch below and the item opens
                // in WebViewActivity instead.
                if (items[position].getActionLink() != null) {
                    MetricsManager.getInstance(howToActivity)
                            .sendEvent(CategoryName.HELP_LINKS, items[position].getEventString(),
                                    selectedDeviceType.getName());

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(items[position].getActionLink()));
                    howToActivity.startActivity(intent);
                    break;
                }
            }
            case JOIN_SUPPORT_FORUM:
            case VISIT_SUPPORT_WEBSITE: {
                // Both support items, and a chat or guide item without a link, open
                // WebViewActivity with the item's label as "title" and its action link as "url".
                MetricsManager.getInstance(howToActivity)
                        .sendEvent(CategoryName.HELP_LINKS, items[position].getEventString(),
                                selectedDeviceType.getName());

                Intent webViewIntent = new Intent(howToActivity, WebViewActivity.class);
                webViewIntent.putExtra("title", howToActivity.getResources().getString(items[position].getLabelId()));
                webViewIntent.putExtra("url", items[position].getActionLink());
                howToActivity.startActivity(webViewIntent);
                AnimatorUtil.addSlideOverReadingForwardAnimation(howToActivity);
                break;
            }
            case REMOVING_REVEAL: {
                openFragment(HowToItem.Item.REMOVING_REVEAL, true);

                break;
            }
        }
    }

    /**
     * Shows the help fragment for fragmentType; isSlideOver decides whether addFragment adds the
     * forward slide animation. Only the three fragment items are handled; any other value just
     * logs an error.
     */
    public void openFragment(HowToItem.Item fragmentType, boolean isSlideOver) {
        switch (fragmentType) {
            case PRINT_QUALITY: {
                DeviceType deviceType = StoreUtil.getSelectedDeviceType(howToActivity);

                // The print quality page depends on the printer: SPROCKET_400 and SPROCKET_HP600
                // each get their own fragment, and every other type gets PrintQualityFragment. All
                // three share one tag. After a printer change, isFragmentPresented sees a
                // different class under that tag, so the old page is replaced.
                if (deviceType.equals(DeviceType.SPROCKET_400)) {
                    showFragment(PrintQualityHP400Fragment.class, PRINT_QUALITY_FRAGMENT_TAG, isSlideOver);
                } else if (deviceType.equals(DeviceType.SPROCKET_HP600)) {
                    showFragment(PrintQualityFragmentSprocketStudioPlus.class, PRINT_QUALITY_FRAGMENT_TAG, isSlideOver);
                } else {
                    showFragment(PrintQualityFragment.class, PRINT_QUALITY_FRAGMENT_TAG, isSlideOver);
                }
                break;
            }
            case WHAT_PAPER_SIZE: {
                showFragment(WhatPaperFragment.class, WHAT_PAPER_FRAGMENT_TAG, isSlideOver);
                break;
            }
            case REMOVING_REVEAL: {
                showFragment(RevealHowToAndHelpFragment.class, REVEAL_HOW_TO_AND_HELP_TAG, isSlideOver);
                break;
            }
            default: {
                Log.e("SPROCKET_LOG", "HowToItemAdapter:openWhatPaperSizeFragment:209 ");
                break;
            }
        }
    }

    /**
     * Creates fragmentClass by reflection through its no-argument constructor, then puts it in the
     * frame under tag. A class without an accessible no-argument constructor ends in one of the
     * catch blocks, and nothing is shown.
     */
    private void showFragment(Class fragmentClass, String tag, boolean isSlideOver) {

        FragmentManager fragmentManager = howToActivity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        // Creation is skipped when the tagged fragment is already shown with the same class, so
        // tapping an open item again does nothing.
        if (!isFragmentPresented(fragment, fragmentClass)) {
            try {
                fragment = (Fragment) fragmentClass.newInstance();

                addFragment(R.id.fragment_frame_layout, tag, fragment, isSlideOver);

            } catch (InstantiationException e) {
                Log.e("SPROCKET_LOG", "HowToItemAdapter:showFragment:207");
            } catch (IllegalAccessException e) {
                Log.e("SPROCKET_LOG", "HowToItemAdapter:showFragment:209");
            }
        }
    }

    private boolean isFragmentPresented(Fragment fragment, Class fragmentClass) {
        // True only when a fragment exists under the tag, is added, and has exactly fragmentClass.
        // A subclass, or a fragment that is not added, counts as not presented.
        boolean isPresented = fragment != null && fragment.isAdded() && fragment.getClass().equals(fragmentClass);

        return isPresented;
    }

    /**
     * Replaces whatever is in frameId with fragment under tag. The animation is added before
     * replace so it belongs to the same transaction; commit schedules the change rather than
     * running it at once.
     */
    private void addFragment(int frameId, String tag, Fragment fragment, boolean isSlideOver) {
        FragmentTransaction fragmentTransaction = howToActivity.getSupportFragmentManager().beginTransaction();
        if (isSlideOver) {
            AnimatorUtil.addSlideOverReadingForwardAnimation(fragmentTransaction);
        }
        fragmentTransaction.replace(frameId, fragment, tag).commit();
    }

    //**********************************************************************************************
    // Inner classes
    //**********************************************************************************************

    /**
     * Hold the views of the nav option list items
     */
    class Holder {
        /**
         * ButterKnife fills these from the row in the constructor, using the same ids the binding
         * class looks up.
         */
        @BindView(R.id.printer_identifier) TextView textView;
        @BindView(R.id.icon) ImageView iconView;
        @BindView(R.id.gray_arrow) ImageView arrowView;

        Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
