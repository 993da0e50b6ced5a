/*
 * Models one page of the payoff screen. Each subclass supplies its fragment and its title bar
 * pieces, while the base keeps the id, the media and the selected flag. ExperienceLoader builds
 * the list off the main thread from a tag payload and delivers it on the main thread. After the
 * activity is recreated, restoreFragments pairs each experience with its kept fragment by id,
 * calling attachFragment before populateFragment. Selection flows one way: the screen calls
 * setSelected and then applySelection, which passes the flag to the fragment, and fragments report
 * back through ExperiencesListener, into which the PayoffExperience callbacks are funneled.
 */
package com.hp.impulse.sprocket.services.metar.payoff;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.sprocket.services.metar.model.Media;
import com.hp.impulse.sprocket.services.metar.model.ModelFactory;
import com.hp.impulse.sprocket.services.metar.model.Source;
import com.hp.impulse.sprocket.services.metar.model.TagPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of the payoff screen (MetarPayoffActivity) for a scanned print: its id, the page's
 * fragment, the title bar's text and images, and whether it is the page on screen. The payoff
 * experiences (PayoffExperience and its kinds) are Experiences; the loader builds them from the
 * print's tag payload.
 */
public abstract class Experience {

    protected Context context;
    /**
     * Filled by setMedia only for a local photo owned by this phone and otherwise left as it was,
     * so subclasses must check it for null before opening the photo.
     */
    protected ImageData imageData;
    private String id;
    private Media media;
    /**
     * Changed only by setSelected; the fragment learns of it only when applySelection runs.
     */
    private boolean selected;

    protected Experience() {
    }

    protected Experience(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The page's fragment, made on first use. */
    public abstract PayoffFragment getFragment();

    /** Hands the experience a fragment that the fragment manager kept across recreation. */
    public abstract void attachFragment(PayoffFragment fragment);

    /** Gives a restored fragment the content that is not kept in its saved state. */
    public void populateFragment(PayoffFragment fragment) {
    }

    /**
     * Keeps the media the page shows; a photo that lives on this phone is looked up in the camera
     * roll, so the page can open it.
     */
    public void setMedia(Media media) {
        this.media = media;
        // Media must be non-null, because its source is read at once. A lookup needs all four
        // conditions: a source, a uri, a local origin, and an owner equal to this phone's
        // identifier. A social item, or a local one from another phone, leaves imageData
        // unchanged, since its uri names nothing in this camera roll.
        Source source = media.getSource();
        if (source != null && source.getUri() != null && source.getFrom() == Source.From.LOCAL
                && ModelFactory.getOwnerIdentifier(context).equals(source.getOwner())) {
            imageData = CameraRoll.getImageData(context, source.getUri());
        }
    }

    public Media getMedia() {
        return media;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Tells the page's fragment whether it is the page on screen now. */
    public void applySelection() {
        // getFragment may create the fragment on first use, so an early call builds it. The null
        // check covers experiences that return none.
        PayoffFragment fragment = getFragment();
        if (fragment != null) {
            fragment.onVisibilityChanged(selected);
        }
    }

    /** The experience's name in metrics records. */
    public String getMetricsName() {
        // The names form a chain: metrics name falls back to type, and type falls back to
        // analytics name, which is null here. Overriding getAnalyticsName alone therefore names
        // the experience in all three.
        return getType();
    }

    /** The type name of the experience (older experiences name themselves by it). */
    public String getType() {
        return getAnalyticsName();
    }

    /** The analytics name of the experience. */
    public String getAnalyticsName() {
        return null;
    }

    /** The title bar's text. */
    public String getTitle(Context context) {
        // Falls back to the subtitle, so a subclass that sets only a subtitle still gets a title;
        // both are null by default.
        return getSubtitle(context);
    }

    public String getSubtitle(Context context) {
        return null;
    }

    /** An image shown in place of the title text, or null for the text. */
    public Drawable getTitleImage(Context context) {
        return null;
    }

    /** The image beside the title (a "powered by" badge), or null. */
    public Drawable getExtraImage(Context context) {
        // Defaults to the badge, so overriding getBadgeDrawable alone is enough to show one.
        return getBadgeDrawable(context);
    }

    public Drawable getIconDrawable(Context context) {
        return null;
    }

    public Drawable getBadgeDrawable(Context context) {
        return null;
    }

    /** The entries of the title's selection drawer, or null when the page has none. */
    public ListAdapter getSelectionAdapter(Context context) {
        return null;
    }

    public boolean hasExternalLink() {
        return false;
    }

    /** Opens what the page shows in another app. */
    public void openExternalLink(Activity activity) {
    }

    /** The info bubble's title and description, or null for no info button. */
    public String[] getInfoStrings() {
        return null;
    }

    /** Receives a screenshot of a page, or why none could be taken. */
    public interface PayoffCallback {
        void onSuccess(Bitmap screenshot);

        void onError(String error);
    }

    /** The screen that shows the pages; the older PayoffExperience events reach it as these. */
    public interface ExperiencesListener extends PayoffExperience.PayoffExperienceActivityListener {
        void onRemoveExperience(PayoffFragment fragment);

        void onExperienceLoaded(PayoffFragment fragment);

        /**
         * Ready events from the PayoffExperience fragments count as loaded, while failed and error
         * events both remove the page.
         */
        @Override
        default void onExperienceReady(PayoffExperience.PayoffExperienceFragment fragment) {
            onExperienceLoaded(fragment);
        }

        @Override
        default void onExperienceFailed(PayoffExperience.PayoffExperienceFragment fragment) {
            onRemoveExperience(fragment);
        }

        @Override
        default void onExperienceError(PayoffExperience.PayoffExperienceFragment fragment) {
            onRemoveExperience(fragment);
        }
    }

    /**
     * The fragment of a page. Its activity must implement ExperiencesListener to hear that the
     * content has loaded.
     */
    public abstract static class PayoffFragment extends Fragment {

        /** The id of the page's experience; a page named after its fragment's class by default. */
        public String getExperienceId() {
            // getCanonicalName is null for anonymous and local classes, so such fragments get a
            // null id unless they override this.
            return getClass().getCanonicalName();
        }

        /** The page is (no longer) the one on screen. */
        public void onVisibilityChanged(boolean shown) {
        }

        public void onSelectionItemClicked(int position, long id) {
        }

        /** The user started to swipe away from the page. */
        public void onPageDragged() {
        }

        public void hideControls() {
        }

        public void setExpanded(boolean expanded) {
        }

        /** The payoff type that the page shows (PayoffConstants), or null. */
        public String getPayoffType() {
            return null;
        }

        protected View getCardView() {
            return null;
        }

        public void captureScreenshot(Activity activity, PayoffCallback callback) {
            // The default answers through the callback with an error rather than leaving it
            // unanswered, so a caller always hears back.
            callback.onError("no screenshot of " + getExperienceId());
        }

        protected void notifyContentLoaded() {
            // instanceof is false for a null activity, so a detached fragment sends nothing.
            if (getActivity() instanceof ExperiencesListener) {
                ((ExperiencesListener) getActivity()).onExperienceLoaded(this);
            }
        }
    }

    /**
     * Builds the experiences of a print's tag payload off the main thread. A payload that the
     * metadata service doesn't know (no "to" part) gets the error experience; one that is known
     * gets the experiences of its media.
     */
    public static class ExperienceLoader {

        public interface LoadCallback {
            void onCreatedExperiences(List<Experience> experiences);
        }

        private String ownerId;
        private TagPayload tagPayload;
        private Context context;

        /**
         * Each setter returns the loader, so calls chain before load; all three must be set first,
         * because build reads them when the task runs.
         */
        public ExperienceLoader setOwnerId(String ownerId) {
            this.ownerId = ownerId;
            return this;
        }

        public ExperienceLoader setTagPayload(TagPayload tagPayload) {
            this.tagPayload = tagPayload;
            return this;
        }

        public ExperienceLoader setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Runs build on the shared thread pool rather than the serial default executor, so a load
         * doesn't queue behind other AsyncTasks. onPostExecute hands the result to the callback on
         * the main thread.
         */
        public void load(final LoadCallback callback) {
            new AsyncTask<Void, Void, List<Experience>>() {
                @Override
                protected List<Experience> doInBackground(Void... voids) {
                    return build();
                }

                @Override
                protected void onPostExecute(List<Experience> experiences) {
                    callback.onCreatedExperiences(experiences);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * An unknown payload always yields exactly one error page, while a known one yields
         * whatever the factory makes, possibly nothing. tagPayload must be set, since its to part
         * is read first.
         */
        List<Experience> build() {
            List<Experience> experiences = new ArrayList<>();
            if (tagPayload.getTo() == null) {
                experiences.add(new ErrorExperience());
            } else {
                // ownerId reaches the factory as its label.
                experiences.addAll(new PayoffExperience.PayoffExperienceFactory()
                        .withContext(context)
                        .withLabel(ownerId)
                        .withPayload(tagPayload)
                        .build());
            }
            return experiences;
        }

        /**
         * Reconnects the fragments that the fragment manager kept across recreation, matched by
         * experience id, and gives each its content again.
         */
        public static void restoreFragments(List<Experience> experiences, Map<String, String> idsToTags, FragmentManager fm) {
            // An experience with no saved tag, or whose tag finds no fragment or one of another
            // class, is left alone and makes a fresh fragment through getFragment later.
            // attachFragment runs before populateFragment, so the content goes to the fragment
            // that the experience now holds.
            for (Experience experience : experiences) {
                String tag = idsToTags.get(experience.getId());
                Fragment fragment = tag != null ? fm.findFragmentByTag(tag) : null;
                if (fragment instanceof PayoffFragment) {
                    experience.attachFragment((PayoffFragment) fragment);
                    experience.populateFragment((PayoffFragment) fragment);
                }
            }
        }
    }
}
