/*
 * Shows a grid of the user's photos from the same day as a given media item, or from near its
 * location, as album cards. Each factory fills one camera-roll primary card plus a card for each
 * logged-in social source, and appends one tag per card to sourceTags in the same order as the
 * cards. buildGridData puts the cards and those tags side by side for the nested fragment. When a
 * photo is selected, the fragment uses the card's position to find its tag and reports metrics.
 * For a NEAR experience, the location type must be resolved before the search area is built, and
 * the search area must exist before any card is created.
 */
package com.hp.impulse.sprocket.services.metar.payoff;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.ContextPhotoGridFragment;
import com.hp.impulse.sprocket.fragment.ContextPhotoGridFragment.ContextPhotoGridData;
import com.hp.impulse.sprocket.fragment.ContextPhotoGridFragment.PhotoSelectionListener;
import com.hp.impulse.sprocket.imagesource.Facebook;
import com.hp.impulse.sprocket.imagesource.GoogleImageSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource.ImageSourceItem;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.Instagram;
import com.hp.impulse.sprocket.imagesource.CountingTask;
import com.hp.impulse.sprocket.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.metar.model.Location;
import com.hp.impulse.sprocket.services.metar.model.Media;
import com.hp.impulse.sprocket.services.metar.payoff.Experience.PayoffFragment;
import com.hp.impulse.sprocket.util.GeoArea;
import com.hp.impulse.sprocket.util.AppLog;
import com.hp.impulse.sprocket.util.FutureGroup;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalGalleryExperience extends PayoffExperience {
    private static final String TAG = LocalGalleryExperience.class.getName();

    /**
     * Picks which factory built the experience. Its name forms part of the experience id, e.g.
     * "local_gallery_NEAR", which the fragment compares against to choose an analytics name.
     */
    public enum Type {
        SAME_DAY,
        NEAR
    }

    /**
     * Ranks how specific a location is, from most to least. Each level carries a search radius: a
     * PLACE searches 250 m around the point, and a CITY_STATE searches 12000 m.
     */
    private enum LocationType {
        PLACE(250), AREA(1000), CITY_STATE(12000), OTHER(1000);

        // distance in meters from given point that we should search for media
        private int mNearbyRadiusMeters;

        LocationType (int nearbyRadiusMeters) {
                mNearbyRadiusMeters = nearbyRadiusMeters;
        }

        int getNearbyRadiusMeters() {
            return mNearbyRadiusMeters;
        }
    }

    private Type type;
    // true if the location came from a Google provider
    private boolean googleProvider;
    /**
     * Metrics labels, one per card in grid order, so index i labels data.albums at index i. The
     * first entry is always "LOCAL" for the primary card.
     */
    private List<String> sourceTags;

    // Same-day experience
    private long timestamp;

    // Near experience
    private Location location;
    /**
     * Set only for NEAR by resolveLocationType. It stays null for SAME_DAY, and getDisplayString
     * relies on that type.
     */
    private LocationType locationType;
    /**
     * Circle around the media's coordinates with the radius of locationType. It is shared by the
     * primary card and every nearby card.
     */
    private GeoArea searchArea;

    /**
     * Camera-roll card, always placed first in the grid. Its extras carry the "extra_text"
     * subtitle.
     */
    private ImageSourceItem primaryCard;
    private List<ImageSourceItem> extraCards;

    /**
     * The id passed to the superclass is "local_gallery_" plus the enum name, e.g.
     * "local_gallery_SAME_DAY".
     */
    private LocalGalleryExperience(Context context, Type type) {
        super(context, "local_gallery_" + type);

        this.type = type;
        sourceTags = new ArrayList<>();
    }

    /**
     * Checks Facebook, Instagram and Google Photos in that order. A source gets a card and a tag
     * only when the factory returns it and it is logged in, so extraCards and the extra tags stay
     * the same length.
     */
    private void addSameDayCards() {
        extraCards = new ArrayList<>();

        Facebook fbSource = (Facebook) ImageSourceFactory.getImageSource(this.context, 4);
        if (fbSource != null && fbSource.isLoggedIn()) {
            Date timestampDate = new Date(timestamp);
            extraCards.add(fbSource.createDateItem(context.getString(R.string.facebook), timestampDate));
            sourceTags.add("FB");
        }
        Instagram instagramSource = (Instagram) ImageSourceFactory.getImageSource(this.context, 2);
        if (instagramSource!= null && instagramSource.isLoggedIn()) {
            Date timestampDate = new Date(timestamp);
            extraCards.add(instagramSource.createDateItem(context.getString(R.string.instagram), timestampDate, 25));
            sourceTags.add("INSTA");
        }
        GoogleImageSource googleSource = (GoogleImageSource) ImageSourceFactory.getImageSource(this.context, 3);
        if (googleSource!= null && googleSource.isLoggedIn()) {
            Date timestampDate = new Date(timestamp);
            extraCards.add(googleSource.createDateItem(context.getString(R.string.google_photos), timestampDate));
            sourceTags.add("GOOGLE");
        }
    }

    /**
     * The first match wins: a place name, then a venue area, then a venue with both city and
     * state. Example: a venue with a city but no state and no area falls through to OTHER,
     * searching 1000 m.
     */
    private void resolveLocationType() {
        if (location.getPlace() != null) {
            locationType = LocationType.PLACE;
        } else if (location.getVenue() != null && location.getVenue().getArea() != null) {
            locationType = LocationType.AREA;
        } else if (location.getVenue() != null && location.getVenue().getCity() != null && location.getVenue().getState() != null) {
            locationType = LocationType.CITY_STATE;
        } else {
            locationType = LocationType.OTHER;
        }
    }

    /**
     * Needs locationType set first and a non-null geo on the location. The double coordinates are
     * narrowed to float.
     */
    private void createSearchArea() {
        searchArea = new GeoArea((float) location.getGeo().getLat(), (float) location.getGeo().getLon(), locationType.getNearbyRadiusMeters());
    }

    /**
     * Unlike the same-day set, only Facebook and Instagram are offered here, both searching the
     * same area as the primary card.
     */
    private void addNearbyCards() {
        extraCards = new ArrayList<>();

        Facebook fbSource = (Facebook) ImageSourceFactory.getImageSource(this.context, 4);
        if (fbSource != null && fbSource.isLoggedIn()) {
            extraCards.add(fbSource.createAreaItem(context.getString(R.string.facebook), searchArea, 25));
            sourceTags.add("FB");
        }
        Instagram instagramSource = (Instagram) ImageSourceFactory.getImageSource(this.context, 2);
        if (instagramSource!= null && instagramSource.isLoggedIn()) {
            extraCards.add(instagramSource.createAreaItem(context.getString(R.string.instagram), searchArea, 25));
            sourceTags.add("INSTA");
        }
    }

    /**
     * media.getCreated() is treated as epoch milliseconds, both for the stored timestamp and for
     * the card's date.
     */
    public static LocalGalleryExperience createSameDay(Context context, Media media) {
        LocalGalleryExperience lge = new LocalGalleryExperience(context, Type.SAME_DAY);

        lge.timestamp = media.getCreated();
        Date timestampDate = new Date(media.getCreated());

        lge.primaryCard = new CameraRoll.DateCameraRoll(context.getString(R.string.date), context, timestampDate);
        lge.sourceTags.add("LOCAL");
        lge.addSameDayCards();

        // Subtitle for the primary card, in the locale's long date style. It is set after the
        // cards are built, on the primary card only.
        lge.primaryCard.getExtras().putString("extra_text",  DateFormat.getDateInstance(DateFormat.LONG).format(timestampDate));

        return lge;
    }

     /**
      * Steps must run in this order: location, then type, then search area, then primary card. The
      * primary card and the nearby cards both read searchArea.
      */
     public static LocalGalleryExperience createNear(Context context, Media media) {
        LocalGalleryExperience lge = new LocalGalleryExperience(context, Type.NEAR);

        lge.location = media.getLocation();
        lge.resolveLocationType();
        lge.createSearchArea();
        lge.primaryCard = new CameraRoll.LocationCameraRoll(context.getString(R.string.location), context, lge.searchArea);
        lge.sourceTags.add("LOCAL");

        lge.setMedia(media);
        if (lge.location.getProvider() != null)
        {
            // matches() needs the whole string to match, hence ".*" on both sides, so any provider
            // containing "google" in any case sets the flag. For example, "Google Places" gives
            // true.
            Pattern pattern = Pattern.compile(".*google.*", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(lge.location.getProvider());
            lge.googleProvider = matcher.matches();
        }
        else
            lge.googleProvider = false;

        // Make sure imageData exists so it can carry the coordinates
        if (lge.imageData == null)
        {
            lge.imageData = new ImageData(null, 1);
        }
        // The media's coordinates are copied onto imageData, narrowed to float.
        lge.imageData.latitude = (float) media.getLocation().getGeo().getLat();
        lge.imageData.longitude = (float) media.getLocation().getGeo().getLon();

        lge.addNearbyCards();

        // Put the city and/or state on the primary card
        setExtraText(lge);

        return lge;
    }

    /**
     * City and state give "City, State", e.g. "Austin, TX". Only one of them gives that one, and
     * neither gives an empty string. A null venue throws inside the try, which is logged and also
     * leaves the text empty.
     */
    private static void setExtraText(LocalGalleryExperience lge) {
        try {
            if (lge.location.getVenue().getCity() != null && lge.location.getVenue().getState() != null)
            {
                lge.primaryCard.getExtras().putString("extra_text",  lge.location.getVenue().getCity() + ", " + lge.location.getVenue().getState());
            }
            else if (lge.location.getVenue().getCity() != null)
                lge.primaryCard.getExtras().putString("extra_text", lge.location.getVenue().getCity());
            else if (lge.location.getVenue().getState() != null)
                lge.primaryCard.getExtras().putString("extra_text", lge.location.getVenue().getState());
            else
                lge.primaryCard.getExtras().putString("extra_text", "");
        } catch (Exception e) {
            AppLog.warn(TAG, "Null location", e);
            lge.primaryCard.getExtras().putString("extra_text", "");
        }
    }

    /**
     * Blocks the calling thread until the primary card's two counting tasks finish. A NEAR
     * experience with no display string fails at once.
     */
    public boolean isContentValid() {
        if (type == Type.NEAR && getDisplayString() == null) {
            AppLog.warn(TAG, "can't get display string for location object");
            return false;
        }

        if (primaryCard != null) {
            ArrayList<CountingTask<Integer>> list = new ArrayList<>();
            list.add(primaryCard.getCountTask());
            list.add(primaryCard.getExtraCountTask());
            FutureGroup<Integer> futures = new FutureGroup<>(list);
            try {
                synchronized (futures) {
                    // Waits on the group's own monitor, re-checking isDone after each wake-up, so
                    // a spurious wake-up loops back to waiting.
                    while (!futures.isDone()) {
                        futures.wait();
                    }
                }
                // The content is valid only when the group's result is non-zero. An interruption
                // or task failure falls through to false, as does a null primaryCard.
                return futures.get() != 0;
            } catch (InterruptedException | ExecutionException e) {
            }
        }
        return false;
    }

    /**
     * The album order is the primary card, then the extras. metricsLabels receives the sourceTags
     * list itself, so label index i matches album index i.
     */
    private ContextPhotoGridData buildGridData() {
        ContextPhotoGridData data = new ContextPhotoGridData();

        data.albums = new ArrayList<>();
        data.albums.add(primaryCard);

        if (type == Type.NEAR) {
            // Only NEAR marks the grid as a map context; SAME_DAY keeps the data's default context
            // type.
            data.contextType = ContextPhotoGridData.ContextType.MAP;
        }

        if (extraCards != null) {
            data.albums.addAll(extraCards);
        }

        data.metricsLabels = sourceTags;
        return data;
    }

    @Override
    public void populateFragment(PayoffFragment fragment) {
        ((LocalGalleryFragment)fragment).setGridData(buildGridData());
    }

    @Override
    public Drawable getBadgeDrawable(Context context) {
        // Google badge only for near experiences with a Google provider
        if (type == Type.NEAR && googleProvider) {
            return AppCompatResources.getDrawable(context, R.drawable.powered_by_google_on_non_white);
        } else {
            return super.getBadgeDrawable(context);
        }
    }

    @Override
    public Drawable getIconDrawable(Context context) {
        if (type == Type.NEAR) {
            return AppCompatResources.getDrawable(context, R.drawable.ic_reveal_location);
        } else if (type == Type.SAME_DAY) {
            return AppCompatResources.getDrawable(context, R.drawable.ic_reveal_calendar);
        }
        return null;
    }

    @Override
    protected PayoffFragment createFragment() {
        // Create the fragment and add grid data
        LocalGalleryFragment fragment = LocalGalleryFragment.newInstance(getId());
        fragment.setGridData(buildGridData());

        return fragment;
    }

    /**
     * Follows the same priority as resolveLocationType. OTHER falls back to the location's name,
     * and to null when it has none. For CITY_STATE it gives e.g. "Austin, TX".
     */
    private String getDisplayString() {
        if (locationType == LocationType.PLACE) {
            return location.getPlace();
        } else if (locationType == LocationType.AREA) {
            return location.getVenue().getArea();
        } else if (locationType == LocationType.CITY_STATE) {
            return String.format("%s, %s", location.getVenue().getCity(), location.getVenue().getState());
        } else if (location.getName() != null) {
            return location.getName();
        } else {
            return null;
        }
    }

    @Override
    public String getSubtitle(Context context) {
        switch (type) {
            case SAME_DAY:
                Date date = new Date(timestamp);
                // Uses the device's user-selected short date format, unlike the long style on the
                // primary card.
                return android.text.format.DateFormat
                        .getDateFormat(context).format(date);
            case NEAR:
                return getDisplayString();
            default:
                return null;
        }
    }

    @Override
    public String getAnalyticsName() {
        if (type == Type.SAME_DAY)
            return "PHOTO_DAY";
        else
            return "PHOTO_LOC";
    }

    /**
     * Hosts a ContextPhotoGridFragment as a child and feeds it the grid data. It also records
     * which source tags the user opened, for metrics.
     */
    public static class LocalGalleryFragment extends PayoffFragment implements PhotoSelectionListener {
        private ContextPhotoGridData gridData;
        private ContextPhotoGridFragment gridFragment;
        private View scrollSpace;
        /**
         * Tags reported so far. It is null until onCreateView and reset each time the view is
         * created. Each qualifying selection appends, so it counts selections.
         */
        private List<String> sentTags;

        /**
         * The experience id goes into the arguments so getExperienceId can read it back after the
         * fragment is recreated.
         */
        public static LocalGalleryFragment newInstance(String experience) {
            LocalGalleryFragment fragment = new LocalGalleryFragment();

            Bundle arguments = new Bundle();
            arguments.putString("experience_id", experience);
            fragment.setArguments(arguments);

            return fragment;
        }

        /**
         * May be called before the view exists. The data is then kept and handed to the grid in
         * onCreateView.
         */
        public void setGridData(ContextPhotoGridData contextGridData) {
            this.gridData = contextGridData;
            if (gridFragment != null) {
                gridFragment.setPhotoGridData(gridData);
            }
        }

        @Override
        public void onVisibilityChanged(boolean shown)
        {
            super.onVisibilityChanged(shown);
            // Re-reports the sources collected so far each time the card is shown again. This is
            // skipped before any view has been created.
            if (shown && sentTags != null)
            {
                // The id "local_gallery_SAME_DAY" maps to "PHOTO_DAY"; any other id maps to
                // "PHOTO_LOC".
                MetricsManager.getInstance().trackExperienceSources(getExperienceId().equals("local_gallery_" + Type.SAME_DAY) ? "PHOTO_DAY"
                        : "PHOTO_LOC", sentTags);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            MetricsManager.getInstance().trackExperienceOpened(getExperienceId().equals("local_gallery_" + Type.SAME_DAY) ? "PHOTO_DAY"
                    : "PHOTO_LOC");
            sentTags = new ArrayList<>();
            View root = inflater.inflate(R.layout.fragment_payoff_local_gallery, container, false);

            // Construct the grid fragment
            gridFragment = (ContextPhotoGridFragment)getChildFragmentManager().findFragmentByTag("select-photo");
            if (gridFragment == null) {
                gridFragment = new ContextPhotoGridFragment();
                // commitAllowingStateLoss lets this run even after state has been saved, at the
                // risk of the transaction not being restored.
                getChildFragmentManager().beginTransaction().replace(R.id.payoff_local_gallery_container, gridFragment, "select-photo").commitAllowingStateLoss();
            }
            gridFragment.setPhotoGridData(gridData);

            return root;
        }

        @Override
        public void onViewCreated(final View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Add a layout listener to give the scrollSpace the correct height
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            scrollSpace = view.findViewById(R.id.scroll_space);
                            if (scrollSpace == null) {
                                // Keeps listening across layouts until scroll_space can be found,
                                // and only then removes itself.
                                return;
                            }

                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            scrollSpace.getViewTreeObserver().addOnPreDrawListener(
                                    new ViewTreeObserver.OnPreDrawListener() {
                                        @Override
                                        public boolean onPreDraw() {
                                            if (scrollSpace.getHeight() > 0) {
                                                scrollSpace.getViewTreeObserver().removeOnPreDrawListener(this);

                                                // Get display height
                                                Point displayDimen = new Point();
                                                scrollSpace.getDisplay().getSize(displayDimen);

                                                // Set height of the scrollSpace
                                                int scrollHeight = displayDimen.y - view.getHeight();
                                                ViewGroup.LayoutParams
                                                        layoutParams =
                                                        scrollSpace.getLayoutParams();
                                                layoutParams.height = scrollHeight;
                                                scrollSpace.setLayoutParams(layoutParams);

                                                return true;
                                            }

                                            // Returning false cancels this frame's draw, so
                                            // nothing is drawn until scroll_space has a real
                                            // height.
                                            return false;
                                        }
                                    });
                        }
                    });
        }

        @Override
        protected View getCardView() {
            View contentView = getView();
            if (contentView != null) {
                return contentView.findViewById(R.id.root_card);
            } else {
                return null;
            }
        }

        @Override
        public void onResume()
        {
            super.onResume();
            notifyContentLoaded();
        }

        @Override
        public String getExperienceId() {
            Bundle arguments = getArguments();
            return arguments.getString("experience_id");
        }

        /**
         * A selection with group 0 is ignored. The selected card is found by identity; for
         * example, with Facebook and Instagram logged in, the Instagram card is index 2 and maps
         * to "INSTA".
         */
        @Override
        public void onPhotoSelected(ImageSourceItem selected, int impGroup) {
            if (impGroup != 0) {
                int index = 0;
                for (ImageSource.Album sourceItem : gridData.albums) {
                    if (sourceItem == selected)
                        break;
                    index++;
                }
                // A card not in the list leaves index equal to the album count. That fails this
                // check because the labels and albums have the same length.
                if (index < gridData.metricsLabels.size()) {
                    String newTag = gridData.metricsLabels.get(index);
                    sentTags.add(newTag);

                    MetricsManager.getInstance().trackExperienceSources(getExperienceId().equals("local_gallery_" + Type.SAME_DAY) ? "PHOTO_DAY"
                            : "PHOTO_LOC", sentTags);
                }

                // Engagement is reported when the count of appended tags equals the count of
                // labels.
                if (sentTags.size() == gridData.metricsLabels.size()) {
                    MetricsManager.getInstance().trackExperienceEngaged(getExperienceId().equals("local_gallery_" + Type.SAME_DAY) ? "PHOTO_DAY"
                            : "PHOTO_LOC");
                }
            }
        }
    }
}
