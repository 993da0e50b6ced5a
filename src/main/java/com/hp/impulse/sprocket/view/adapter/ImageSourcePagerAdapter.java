/*
 * Supplies one SelectionFragment page for each ImageSource, in list order, and returns the source
 * id as the item id, so FragmentPagerAdapter keys its fragments by source rather than by position.
 * instantiateItem passes the adapter's current grid and online flags to each fragment and records
 * it in imageSourceToFragment under its source id; destroyItem removes it again. The update
 * methods push new settings to every fragment recorded there. Page and tab titles come from an
 * ImageSourceFactory lookup by id. setImageSources only swaps the list, and the pager sees the
 * change after notifyDataSetChanged.
 */
package com.hp.impulse.sprocket.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.SelectionFragment;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.PagerSlidingTabStrip;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class ImageSourcePagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    /**
     * Maps source id to the fragment currently instantiated for it; it holds only live fragments,
     * so the update methods reach only those.
     */
    public final SparseArray<SelectionFragment> imageSourceToFragment = new SparseArray<>();
    private final Context context;
    /**
     * Defaults to true; applied in instantiateItem and, for fragments already created, by
     * updateFragments.
     */
    private boolean showGrid = true;
    private ArrayList<ImageSource> imageSources;

    /**
     * Starts false and keeps the last value from updateNetworkStatus, so fragments created later
     * get the current status.
     */
    private boolean isOnline;
    private final boolean showSelectMultiplePhotos = false;
    /**
     * Indexed by tab position in getTabView; with two entries, only positions 0 and 1 have an
     * icon.
     */
    private final int[] socialMediaImageList = {R.drawable.tab_gallery_icon, R.drawable.tab_facebook_icon};

    public ImageSourcePagerAdapter(Context context, FragmentManager fm, ArrayList<ImageSource> imageSources) {
        super(fm);
        this.context = context;
        this.imageSources = imageSources;
    }

    public void setImageSources(ArrayList<ImageSource> imageSources) {
        this.imageSources = imageSources;
    }


    /**
     * FragmentPagerAdapter builds fragment tags from this id, so a source keeps its fragment even
     * when it moves to another position. Throws when the list is null or the position is out of
     * range, for example position 3 with three sources.
     */
    @Override
    public long getItemId(int position) {
        if (imageSources == null || imageSources.size() <= position) {
            throw new InvalidParameterException(position + " is not supported");
        }

        return imageSources.get(position).getId();
    }

    /**
     * Linear scan that returns the first position whose source id matches; throws if no source has
     * that id.
     */
    public int getPositionByItemId(int itemId) {
        for (int i = 0; i < imageSources.size(); i++) {
            if (imageSources.get(i).getId() == itemId) return i;
        }
        throw new InvalidParameterException(itemId + " is not supported");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Looks the source up again by id and gives an empty title when the factory returns null.
        ImageSource imageSource = ImageSourceFactory.getImageSource(context, (int) getItemId(position));
        return imageSource != null ? imageSource.getName() : "";
    }
    public String getDefaultPageTitle(int position) {
        ImageSource imageSource = ImageSourceFactory.getImageSource(context, (int) getItemId(position));
        // A source whose class name contains "CameraRoll" is titled with the fixed word "Gallery"
        // instead of its own name.
        if(imageSource!= null && imageSource.getClass().getName().contains("CameraRoll"))
        {
            return "Gallery";
        }
        return imageSource != null ? imageSource.getName() : "";
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment the FragmentManager already holds for this item id, or
        // creates one through getItem, so settings are reapplied every time a page is attached;
        // put replaces any earlier entry with the same id.
        SelectionFragment fragment = (SelectionFragment) super.instantiateItem(container, position);
        fragment.setShowGrid(showGrid);
        fragment.setConnectedToInternet(isOnline);
        imageSourceToFragment.put((int) getItemId(position), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Looked up by fragment rather than by position, since the list may have shrunk before
        // this call.
        int index = imageSourceToFragment.indexOfValue((SelectionFragment) object);
        if (index >= 0) {
            imageSourceToFragment.removeAt(index);
        }
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("SPROCKET_LOG", "ImageSourcePagerAdapter:getItem:115 "+position);
        if (imageSources == null || imageSources.size() <= position) {
            throw new InvalidParameterException(position + " is not supported");
        }
        // The fragment is built from the source's fragment id and its source id.
        return SelectionFragment.newFragment(imageSources.get(position).getFragmentId(), imageSources.get(position).getId());
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return imageSources == null ? 0 : imageSources.size();
    }

    public void updateFragments() {
        for (int index = 0; index < imageSourceToFragment.size(); index++) {
            SelectionFragment fragment = imageSourceToFragment.valueAt(index);
            fragment.setShowGrid(showGrid);
        }
    }

    /**
     * Sets the showSelectMultiplePhotos attribute in every fragment.
     */
    public void updateFragment(boolean showSelectMultiplePhotos) {
        for (int index = 0; index < imageSourceToFragment.size(); index++) {
            SelectionFragment fragment = imageSourceToFragment.valueAt(index);
            fragment.setShowSelectMultiplePhotos(showSelectMultiplePhotos);
        }
    }

    public void updateFragmentForGooglePhotos(boolean showGalleryMultiSelect) {
        for (int index = 0; index < imageSourceToFragment.size(); index++) {
            SelectionFragment fragment = imageSourceToFragment.valueAt(index);
            fragment.setShowSelectMultiplePhotos(showGalleryMultiSelect);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void updateNetworkStatus(boolean isConnected) {
        // Stored before the loop so that fragments created later also get the new status.
        isOnline = isConnected;
        for (int index = 0; index < imageSourceToFragment.size(); index++) {
            SelectionFragment fragment = imageSourceToFragment.valueAt(index);
            fragment.setConnectedToInternet(isConnected);
        }
    }

    @Override
    public int getPageIconResId(int i) {
        // Has no bounds or null check, so imageSources must be set and i must be in range.
        return imageSources.get(i).getHamburgerIcon();
    }

    public View getTabView(int position) {
			// Inflated with a null parent, so the root is not attached and its XML layout params
			// are not applied until a container adds it.
			View view = LayoutInflater.from(context).inflate(R.layout.view_tab_precut_item, null);
			HPTextView textView = (HPTextView)view.findViewById(R.id.tab_txt_item);
			ImageSource imageSource = ImageSourceFactory.getImageSource(context, (int) getItemId(position));
			textView.setText(imageSource != null ? imageSource.getName() : "");
			ImageView imageView = (ImageView) view.findViewById(R.id.tab_img_item);
			imageView.setImageResource(socialMediaImageList[position]);
			return view;
    }
}
