/*
 * Defines the base for payoff experiences and builds the list of them for a tag payload. Each
 * experience holds a key, an expanded flag and one fragment, which is either made lazily by
 * createFragment or reattached from a FragmentManager by tag. The Experience overrides forward to
 * getters whose defaults return null or false. PayoffExperienceFactory reads the payload's Media
 * and adds experiences in a fixed order: AR frame, video, same-day photos, nearby photos,
 * Wikipedia, then street view. It can show a diagnostics log, and buildAsync runs it on an
 * AsyncTask and hands the list to a listener.
 */
package com.hp.impulse.sprocket.services.metar.payoff;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.ListAdapter;

import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.sprocket.services.metar.model.Artifact;
import com.hp.impulse.sprocket.services.metar.model.Content;
import com.hp.impulse.sprocket.services.metar.model.Location;
import com.hp.impulse.sprocket.services.metar.model.Media;
import com.hp.impulse.sprocket.services.metar.model.ModelFactory;
import com.hp.impulse.sprocket.services.metar.model.Page;
import com.hp.impulse.sprocket.services.metar.model.Source;
import com.hp.impulse.sprocket.services.metar.model.TagPayload;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.view.animation.ExpandAnimationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class PayoffExperience extends Experience {

    private PayoffFragment fragment;
    private final String key;
    /**
     * Stored by setExpanded but pushed to the fragment only when updateExpansion is called.
     */
    private boolean expanded;
    private boolean active;

    protected PayoffExperience(String key) {
        super(null, key);
        this.key = key;
        expanded = false;
        active = true;
    }

    protected PayoffExperience(Context context, String key) {
        this(key);
        this.context = context;
    }

    /**
     * Reports whether the media's source can be reached, without changing any state. A missing
     * source or URI gives false. A local source needs this device's owner identifier and a
     * CameraRoll hit for its URI. Any non-local source with a URI gives true.
     */
    protected static boolean canGetSource(Context context, Media media) {
        if (media.getSource() == null || media.getSource().getUri() == null) {
            return false;
        }

        if (media.getSource().getFrom() == Source.From.LOCAL) {
            if (ModelFactory.getOwnerIdentifier(context).equals(media.getSource().getOwner())
                    && CameraRoll.getImageData(context, media.getSource().getUri()) != null)
            {
                    return true;
            }
            else {
                return false;
            }
        }

        return true;
    }

    /**
     * Contract for the host activity; onAttach rejects any activity that does not implement it.
     */
    public interface PayoffExperienceActivityListener {
        void onExperienceFailed(PayoffExperienceFragment frag);
        void onExperienceReady(PayoffExperienceFragment frag);
        void onExperienceError(PayoffExperienceFragment frag);
    }

    public static abstract class PayoffExperienceFragment extends PayoffFragment {

        protected PayoffExperienceActivityListener listener;
        private final ExpandAnimationManager expandAnimation = new ExpandAnimationManager();

        public PayoffExperienceFragment() {
        }

        /**
         * Animates only when expanding with a content view. Collapsing, or a fragment that keeps
         * the null getContentView default, cancels any running animation instead.
         */
        public void setExpanded(boolean expanded) {
            View contentView = getContentView();
            if(expanded && contentView != null){
                expandAnimation.startAnimation(contentView);
            } else {
                expandAnimation.cancel();
            }
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (getActivity() instanceof PayoffExperienceActivityListener) {
                listener = (PayoffExperienceActivityListener) getActivity();
            } else {
                throw new RuntimeException("Activity doesn't implement listener interface: " + getActivity());
            }

        }

        protected PayoffExperienceActivityListener getListener() {
            return listener;
        }

        /**
         * Calls the host activity directly, so it must run only after onAttach.
         */
        protected void notifyReady() {
            getListener().onExperienceReady(this);
        }

        public void onTimeChanged(int cardId, long millis){}

        public void loadBitmap(Activity context, BitmapReadyCallbacks cb){}

        public abstract String getFragmentKey();

        @Override
        public String getExperienceId() {
            return getFragmentKey();
        }

        /** A page on screen is an expanded card. */
        @Override
        public void onVisibilityChanged(boolean shown) {
            setExpanded(shown);
        }

        public void onExpandFinished(){}

        protected View getContentView(){ return null;}
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Calls getFragment, which creates the fragment on first use, and then applies the stored
     * expanded flag to it.
     */
    public void updateExpansion(){
        getFragment().setExpanded(expanded);
    }

    public boolean isExpanded(){
        return this.expanded;
    }

    public String[] getPermissions() {
        return null;
    }

    public String getKey() {
        return key;
    }

    /**
     * Created once by createFragment and cached. attachFragment replaces the cached instance with
     * one restored by a FragmentManager.
     */
    public final PayoffFragment getFragment() {
        if (fragment == null) {
            fragment = createFragment();
        }
        return fragment;
    }

    /**
     * Setting the field before the hook lets a subclass's onFragmentAttached see getFragment
     * return the restored instance.
     */
    public void attachFragment(PayoffFragment fragment) {
        this.fragment = fragment;
        onFragmentAttached(fragment);
    }

    public void onFragmentAttached(PayoffFragment f) {

    }

    public Drawable getIcon(Context context) {
        return null;
    }

    @Override
    public Drawable getIconDrawable(Context context) {
        return getIcon(context);
    }

    public Drawable getBadge(Context context) {
        return null;
    }

    @Override
    public Drawable getBadgeDrawable(Context context) {
        return getBadge(context);
    }

    public ListAdapter getAdapter(Context context) {
        return null;
    }

    @Override
    public ListAdapter getSelectionAdapter(Context context) {
        return getAdapter(context);
    }

    public Drawable getBackground(Context context) {
        return null;
    }

    protected abstract PayoffFragment createFragment();

    public void openExternal(Activity activity) {

    }

    @Override
    public void openExternalLink(Activity activity) {
        // Delegates to openExternal, which does nothing unless a subclass overrides it.
        openExternal(activity);
    }

    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean hasExternalLink() {
        // False by default, since the base isAvailable returns false.
        return isAvailable();
    }


    public static class PayoffExperienceFactory {

        private Context context;
        private TagPayload payload;
        private String label;

        /**
         * For each experience whose key appears in keysToTags, finds the fragment under that tag
         * and attaches it if it still exists. Experiences reuse fragments the FragmentManager kept
         * across recreation. Those with no tag or no surviving fragment keep lazy creation through
         * createFragment.
         */
        public static void attachFragments(List<PayoffExperience> experiences, Map<String, String> keysToTags, FragmentManager fm) {
            for (PayoffExperience exp : experiences) {
                if (keysToTags.containsKey(exp.getKey())) {
                    String tag = keysToTags.get(exp.getKey());
                    Fragment f = fm.findFragmentByTag(tag);
                    if (f != null) {
                        exp.attachFragment((PayoffExperienceFragment) f);
                    }
                }
            }
        }

        public interface ExperienceFactoryListener {
            public void onCreatedExperiences(List<PayoffExperience> experiences);
        }

        public PayoffExperienceFactory() {
        }

        /**
         * The setters return this for chaining. build dereferences payload and hands context to
         * every experience, so both must be set before build runs.
         */
        public PayoffExperienceFactory withPayload(TagPayload payload) {
            this.payload = payload;
            return this;
        }

        public PayoffExperienceFactory withLabel(String label) {
            this.label = label;
            return this;
        }

        public PayoffExperienceFactory withContext(Context context) {
            this.context = context;
            return this;
        }

        public List<PayoffExperience> build() {
            // Collects one line per decision, shown only when the diagnostics feature is enabled.
            final StringBuilder log = new StringBuilder();
            List<PayoffExperience> experiences = new ArrayList<PayoffExperience>();
            // A payload with no "to" field, or one without media, yields an empty list and the "NO
            // CONTENT FOUND" line.
            if (payload.getTo() != null) {
                TagPayload.TagField to = payload.getTo();
                if (to.getMedia() != null) {

                    Media media = to.getMedia();

                    // First should be AURA
                    Artifact aura = media.getArtifact(Artifact.Type.AT_AURA);
                    // The AR frame needs an aura artifact with an id and a supported device, and
                    // it always goes first in the list.
                    if (aura != null && aura.getAuraID() != null && RentatixExperience.isDeviceSupported(context)) {
                        // Below Android O, AR is allowed without asking FeaturesController; on O
                        // and later, the feature flag decides.
                        boolean canShowAR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? FeaturesController.getInstance().isArAllowed(context) : true;
                        if(canShowAR) {
                            log.append("MAGIC_FRAME\n");
                            experiences.add(new RentatixExperience(context, aura.getAuraID()));
                        }
                    }

                    // If video, then first video
                    boolean sourceAvailable = canGetSource(context, media);
                    log.append(String.format(Locale.ENGLISH, "is_video=%b\n", media.getType() == Media.MediaTypes.VIDEO));
                    log.append(String.format(Locale.ENGLISH, "can_get_source=%b\n", sourceAvailable));

                    // Example: a video whose source is reachable, where ARVideoExperience.create
                    // returns null and no orb-feature artifact exists, logs "AR NOT PRESENT" and
                    // adds a VideoPlayerExperience. A non-null AR result is added in place of the
                    // player.
                    if (media.getType() == Media.MediaTypes.VIDEO && sourceAvailable) {

                       // show video player if not AR
                        ARVideoExperience ar = ARVideoExperience.create(context, media);
                        PayoffExperience exp;

                        if (ar == null) {
                            if(media.getArtifact(Artifact.Type.AT_ORBFEATURE) == null){
                                log.append("AR NOT PRESENT\n");
                            } else {
                                log.append("AR OFF\n");
                            }
                            exp = new VideoPlayerExperience(context, media);
                        } else {
                            log.append("AR OK\n");
                            exp = ar;
                        }

                        experiences.add(exp);

                    }

                    // LOCAL_PHOTOS
                    if (media.getCreated() != null) {
                        // The same-day gallery is created whenever the media has a creation date,
                        // but it is added only when it reports valid content.
                        LocalGalleryExperience exp = LocalGalleryExperience.createSameDay(context, media);
                        if (exp.isContentValid()) {
                            log.append("LOCAL PHOTOS\n");
                            experiences.add(exp);
                        } else {
                            log.append("NO LOCAL PHOTOS\n");
                        }
                    } else {
                        log.append("NO DATE\n");
                    }

                    if (media.getLocation() != null) {

                        Location location = media.getLocation();

                        if (location.getGeo() != null) {
                            // LOCAL_GEO_PHOTOS
                            LocalGalleryExperience exp = LocalGalleryExperience.createNear(context, media);
                            if (exp.isContentValid()) {
                                log.append("GEO PHOTOS\n");
                                experiences.add(exp);
                            } else {
                                log.append("NO GEO PHOTOS\n");
                            }

                        }
                        else {
                            log.append("NO LAT LON\n");
                        }

                        // "WIKPIEDIA" is logged whenever location content exists, but an
                        // experience is added only for a non-empty page list.
                        if (location.getContent() != null) {
                            // GEO_WIKIPEDIA
                            log.append("WIKPIEDIA\n");

                            Content c = location.getContent();
                            if (c.getWikipedia() != null) {
                                ArrayList<Page> pages = c.getWikipedia().getPages();
                                if (pages != null && pages.size() > 0) {
                                    experiences.add(new WikipediaExperience(pages));
                                }
                            }
                        }

                        // STREET_VIEW
                        if(location.getGeo() != null) {
                            // A null hasPanorama counts as available, so street view is added for
                            // any geo location unless the flag is explicitly false.
                            if(location.getHasPanorama() != null && location.getHasPanorama() == false){
                                log.append("NO PANORAMA\n");
                            } else {
                                log.append("STREET VIEW\n");
                                experiences.add(new StreetViewExperience(location));
                            }
                        }

                    }
                }

            }

            if(experiences.size() == 0){
                log.append("NO CONTENT FOUND\n");
            }

            if(FeaturesController.getInstance().isDplDiagnosticsEnabled(context)){
                // build may be running on the AsyncTask worker thread, so the dialog is posted to
                // the main looper, using the final log and context captured here.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.buildDialogDiagnostics(log.toString()).show(context);
                    }
                });
            }

            return experiences;
        }

        public void buildAsync(ExperienceFactoryListener listener) {
            // The factory passes itself as the task's only parameter.
            new ExperienceCreationTask(listener).execute(this);
        }

        public static class ExperienceCreationTask extends AsyncTask<PayoffExperienceFactory, Void, List<PayoffExperience>> {
            ExperienceFactoryListener listener;

            public ExperienceCreationTask(ExperienceFactoryListener listener) {
                this.listener = listener;
            }

            protected List<PayoffExperience> buildExperiences(PayoffExperienceFactory... factories) {
                // Only the first factory is built, and execute always passes exactly one.
                return factories[0].build();
            }

            @Override
            protected List<PayoffExperience> doInBackground(PayoffExperienceFactory... factories) {
                return buildExperiences(factories);
            }

            @Override
            protected void onPostExecute(List<PayoffExperience> experiences) {
                // onPostExecute runs on the main thread, so the listener receives the list there.
                deliver(experiences);
            }

            protected void deliver(List<PayoffExperience> experiences) {
                super.onPostExecute(experiences);
                listener.onCreatedExperiences(experiences);
            }
        }

    }

    /**
     * Result channel for PayoffExperienceFragment.loadBitmap, whose base version never calls it.
     */
    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
        void onBitmapError(String error);
    }

}
