/*
 * Shows the experiences loaded for a scanned tag payload as pages in a pager, with a title bar, a
 * strip of page pills, thumbs feedback, an info bubble and a selection drawer. onCreate takes the
 * TagPayload from saved state or the intent, finishes if there is none, and starts an
 * ExperienceLoader. onCreatedExperiences then receives the list, sends the one-time payoff
 * metrics, builds the pill and pager adapters and selects the initial page. The activity and both
 * adapters hold the same experiences list, so a removal only needs the adapters notified.
 * selectPage updates the views and per-experience metrics at once, but leaves applySelection to a
 * pending task that runs once the pager is idle.
 */
package com.hp.impulse.sprocket.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.FeedbackDatabase;
import com.hp.impulse.sprocket.fragment.PhotoGridAdapter;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.model.metrics.Constants;
import com.hp.impulse.sprocket.model.metrics.MetricsHelper;
import com.hp.impulse.sprocket.model.metrics.experience.ExperienceMetrics;
import com.hp.impulse.sprocket.model.metrics.payoff.PayoffMetrics;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.metar.model.Media;
import com.hp.impulse.sprocket.services.metar.model.ModelFactory;
import com.hp.impulse.sprocket.services.metar.model.TagPayload;
import com.hp.impulse.sprocket.services.metar.model.TagPayloadTransfer;
import com.hp.impulse.sprocket.services.metar.payoff.EmptyExperience;
import com.hp.impulse.sprocket.services.metar.payoff.Experience;
import com.hp.impulse.sprocket.util.AppLog;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.ImageViewerIntents;
import com.hp.impulse.sprocket.view.ConfigurableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as the pager's page listener, the photo grid listener and the experience callback target;
 * the photo grid selection callbacks are empty.
 */
public class MetarPayoffActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener,
        PhotoGridAdapter.PhotoGridListener,
        Experience.ExperiencesListener,
        Experience.ExperienceLoader.LoadCallback {

    //-------------------------------------
    //  Definitions
    //-------------------------------------
    private static final String TAG = MetarPayoffActivity.class.getName();

    //-------------------------------------
    //  Member Variables
    //-------------------------------------
    private View contentView;

    private View titleBar;
    private TextView titleText;
    private ImageView titleImage;
    private ImageView extraImage;

    private ImageView drawerIcon;
    private ListView selectionDrawer;

    private RecyclerView pagesView;

    private View externalLinkView;

    private View infoBubbleView;
    private View infoBubbleContainer;
    private TextView infoBubbleTitle;
    private TextView infoBubbleDescription;

    private ConfigurableViewPager viewPager;

    private ToggleButton thumbsUpToggle;
    private ToggleButton thumbsDownToggle;

    private View feedbackBubble;
    private View arrowDown;
    private View arrowUp;
    private TextView feedbackText;

    private ProgressBar progressBar;

    /**
     * Built in onCreatedExperiences; it is attached to pagesView only when there is more than one
     * experience, but it is still notified on every selection change.
     */
    private MetarPayoffActivity.PayoffPillAdapter pagesAdapter;

    /**
     * Latest pager scroll state; onPageSelected checks it to decide whether the pending task can
     * run now or must wait for SCROLL_STATE_IDLE.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Experience id to fragment tag, read from saved state and handed to restoreFragments so
     * recreated pages reuse their fragments; null on a fresh start.
     */
    private HashMap<String, String> fragmentTags = null;

    /**
     * Index into experiences of the shown page; -1 until the first selectPage, which is why the
     * deselect and drag code check for >= 0.
     */
    int selectedPage = -1;
    /**
     * Page selected once the experiences arrive: 0 on a fresh start, or the page saved by
     * onSaveInstanceState.
     */
    int initialPage = 0;

    /**
     * Scan session from the intent, copied into each ExperienceMetrics and into the source info of
     * photos opened from a page.
     */
    private String scanSession;

    /**
     * Required input; without it onCreate finishes before any view is bound.
     */
    private TagPayload tagPayload;

    /**
     * Stores thumbs feedback per resource id and experience id (1 like, 2 dislike), read back each
     * time a page is shown.
     */
    private FeedbackDatabase database;

    /**
     * Null until the loader calls back; the same list object is shared with both adapters.
     */
    private List<Experience> experiences;

    /**
     * Payoff metrics from the intent; sendMetrics tracks them once and then sets this to null.
     */
    private PayoffMetrics metricsData;
    /**
     * Metrics for the experience on screen; null when nothing is being tracked, which every writer
     * checks.
     */
    private ExperienceMetrics experienceMetrics;
    /**
     * Time the current ExperienceMetrics started; the base for both its duration and its load
     * duration.
     */
    private long startTimeMillis;

    private Handler handler;
    /**
     * Applies the last selection change to the experiences; replaced by each selectPage and
     * cleared after it runs.
     */
    private Runnable pendingTask;

    //-------------------------------------
    //  Android Hooks
    //-------------------------------------
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape the title bar and pills are hidden and paging is turned off, so the user
        // stays on the current experience; portrait restores all three.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleBar.setVisibility(View.GONE);
            pagesView.setVisibility(View.GONE);
            viewPager.setPagingEnabled(false);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            pagesView.setVisibility(View.VISIBLE);
            viewPager.setPagingEnabled(true);
        }
    }

    /**
     * Steps performed:
     * 1. Initialize database
     * 2. Retrieve TagPayload from saved instance or intent arguments
     * 3. Restore fragmentTags from saved instance
     * 4. Start ExperienceLoader to build list of Experiences
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, so no-title and fullscreen
        // are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        handler = new Handler();

        setContentView(R.layout.activity_metar_payoff);

        database = new FeedbackDatabase(this);
        TagPayloadTransfer.TagPayloadWrapper wrapper;
        // Saved state wins over the intent so a recreated activity keeps the payload it saved; a
        // missing wrapper leaves tagPayload null.
        if (savedInstanceState != null && savedInstanceState.containsKey("tag_payload")) {
            wrapper = savedInstanceState.getParcelable("tag_payload");
        } else {
            wrapper = getIntent().getParcelableExtra("tag_payload");
        }
        tagPayload = (wrapper != null) ? wrapper.unwrap() : null;

        // Both values come from the intent on every creation, including after recreation.
        metricsData = getIntent().getParcelableExtra("metrics_data");
        scanSession = getIntent().getStringExtra("scan_session");

        // Returning here leaves every view field unset, so nothing below may run without a
        // payload.
        if (tagPayload == null) {
            finish();
            return;
        }
        
        // Restores the page to open and the fragment tags for onCreatedExperiences; a fresh start
        // opens page 0 and builds new fragments.
        if (savedInstanceState != null) {
            initialPage = savedInstanceState.getInt("selected_page");
            fragmentTags = (HashMap<String, String>) savedInstanceState.getSerializable("fragment_tags");
        } else {
            initialPage = 0;
            fragmentTags = null;
        }

        contentView = findViewById(R.id.payoff_content_view);
        progressBar = (ProgressBar) findViewById(R.id.payoff_progress);
        // Content stays hidden behind the progress bar until onCreatedExperiences reveals it.
        contentView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        pagesView = (RecyclerView) findViewById(R.id.payoff_pages_view);
        viewPager = (ConfigurableViewPager) findViewById(R.id.payoff_pager);

        titleBar = findViewById(R.id.payoff_title_bar);
        titleText = (TextView) findViewById(R.id.payoff_title_text);
        titleText.setText("");

        titleImage = (ImageView) findViewById(R.id.payoff_title_image);
        extraImage = (ImageView) findViewById(R.id.experience_extra_image);
        titleImage.setVisibility(View.GONE);

        View titleContainer = findViewById(R.id.payoff_title_clickable_container);
        drawerIcon = (ImageView) findViewById(R.id.payofff_drawer_icon);
        // The drawer icon stays hidden until showCurrentExperience finds that the experience has a
        // selection adapter.
        drawerIcon.setVisibility(View.GONE);

        selectionDrawer = (ListView) findViewById(R.id.payoff_selection_drawer);

        thumbsUpToggle = (ToggleButton) findViewById(R.id.feedbackthumbs_up);
        thumbsDownToggle = (ToggleButton) findViewById(R.id.feedbackthumbs_down);

        feedbackBubble = findViewById(R.id.feedback_bubble);
        arrowDown = findViewById(R.id.bubble_arrow_down);
        arrowUp = findViewById(R.id.bubble_arrow_up);
        feedbackText = (TextView) findViewById(R.id.feedback_text_view);

        externalLinkView = findViewById(R.id.experience_external_link);

        infoBubbleView = findViewById(R.id.experience_info_bubble);
        infoBubbleContainer = findViewById(R.id.info_bubble_container);
        infoBubbleTitle = (TextView) findViewById(R.id.info_bubble_title);
        infoBubbleDescription = (TextView) findViewById(R.id.info_bubble_description);

        FontTextUtil.applyFont(titleText, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext());
        FontTextUtil.applyFont(feedbackText, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext());
        FontTextUtil.applyFont(infoBubbleTitle, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext());
        FontTextUtil.applyFont(infoBubbleDescription, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext());

        // Bubbles, arrows and the extra image start hidden; the thumb, info and page handlers show
        // them.
        infoBubbleContainer.setVisibility(View.GONE);
        feedbackBubble.setVisibility(View.GONE);
        arrowDown.setVisibility(View.GONE);
        arrowUp.setVisibility(View.GONE);
        extraImage.setVisibility(View.GONE);

        // Passes the tapped row to the current page's fragment and closes the drawer; with no
        // fragment the drawer stays open.
        selectionDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> p, final View v, final int pos, final long id) {
                Experience.PayoffFragment fragment = currentExperience().getFragment();
                if (fragment != null) {
                    fragment.onSelectionItemClicked(pos, id);
                    selectionDrawer.setVisibility(View.GONE);
                }
            }
        });

        // A long press on the title opens the drawer only when the current experience set a
        // selection adapter; returning true consumes the press.
        titleContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectionDrawer.getAdapter() != null) {
                    selectionDrawer.setVisibility(View.VISIBLE);
                    return true;
                }

                return false;
            }
        });

        findViewById(R.id.payoff_img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawerOrExit();
            }
        });

        // The bubble's tag is the Boolean sentiment set in onThumbClicked; request code 1 makes
        // the returned comment land in onActivityResult.
        feedbackBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Boolean postive = (Boolean)feedbackBubble.getTag();

                startActivityForResult(
                        MetarFeedbackActivity.createIntent(
                                MetarPayoffActivity.this,
                                currentExperience().getId(),
                                postive), 1, null);
            }
        });

        externalLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (currentExperience()).openExternalLink(MetarPayoffActivity.this);
            }
        });

        // Tapping the info button hides a visible bubble; otherwise the bubble restarts at alpha 0
        // and fades in over 250 ms, becoming visible when the fade starts.
        infoBubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoBubbleContainer.getVisibility() == View.VISIBLE) {
                    infoBubbleContainer.setVisibility(View.GONE);
                } else {
                    infoBubbleContainer.clearAnimation();
                    infoBubbleContainer.setAlpha(0);
                    infoBubbleContainer.animate().alpha(1.0f)
                        .setDuration(250)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                infoBubbleContainer.setVisibility(View.VISIBLE);
                            }
                        }).start();
                }
            }
        });

        infoBubbleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoBubbleContainer.setVisibility(View.GONE);
            }
        });

        // Both thumbs start unchecked and enabled, with their listeners attached through
        // setThumbState.
        setThumbState(thumbsDownToggle, false);
        setThumbState(thumbsUpToggle, false);

        // The activity is passed as the load callback; onCreatedExperiences is where the
        // experience list arrives and the pager is built.
        new Experience.ExperienceLoader()
                .setOwnerId(ModelFactory.getOwnerIdentifier(this))
                .setTagPayload(tagPayload)
                .setContext((Context) this)
                .load((Experience.ExperienceLoader.LoadCallback) this);
    }

    /**
     * Receives the optional comment from MetarFeedbackActivity for the ExperienceMetrics.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only request 1 with result 1 carries the feedback comment, stored on the metrics being
        // tracked; other results, such as request 99 from the photo viewer, go to super.
        if (requestCode == 1 && resultCode == 1) {
            if (experienceMetrics != null) {
                experienceMetrics.setComment(result.getStringExtra("comment"));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, result);
        }
    }

    /**
     * The listener is removed before setChecked so a programmatic change never reaches
     * onThumbClicked, which would write to the database and show the bubble. A checked thumb is
     * disabled so it cannot be tapped off; the listener put back depends on which button this is.
     */
    private void setThumbState(ToggleButton button, boolean checked) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setEnabled(!checked);

        if (button == thumbsDownToggle) {
            button.setOnCheckedChangeListener(negativeThumbListener);
        } else {
            button.setOnCheckedChangeListener(positiveThumbListener);
        }
    }

    /**
     * Records a newly checked thumb in the metrics and database and shows the matching bubble; an
     * unchecked thumb only hides the bubble and arrows.
     */
    private void onThumbClicked(ToggleButton button, boolean like) {
        if (button.isChecked()) {
            // Set thumb sentiment in ExerienceMetrics
            if (experienceMetrics != null) {
                // Sentiment goes only to the experience being tracked; with no metrics only the
                // database is updated.
                experienceMetrics.setSentiment(like ? Constants.Sentiment.LIKED : Constants.Sentiment.DISKLIKED);
            }

            // Only one thumb may be selected at a time
            ToggleButton otherButton = (button == thumbsDownToggle) ? thumbsUpToggle : thumbsDownToggle;
            // Going through setThumbState unchecks the other thumb without firing its listener, so
            // only one sentiment is recorded per tap.
            setThumbState (otherButton, false);
            button.setEnabled(false);

            // Show feedback bubble if one of the thumbs is pressed
            feedbackBubble.setVisibility(View.VISIBLE);

            if (like) {
                arrowUp.setVisibility(View.VISIBLE);
                arrowDown.setVisibility(View.GONE);
                feedbackText.setText(R.string.feedback_bubble_positive);
            } else {
                arrowDown.setVisibility(View.VISIBLE);
                arrowUp.setVisibility(View.GONE);
                feedbackText.setText(R.string.feedback_bubble_negative);
            }
            // Saved on the bubble so its click handler knows which sentiment to send to the
            // feedback screen.
            feedbackBubble.setTag(like);

            // Store thumb sentiment in feedback database (1 = like, 2 = dislike)
            database.setFeedback(tagPayload.getResourceId(), currentExperience().getId(),
                    like ? 1 : 2);
        } else {
            // Hide feedback bubble if thumb is unchecked
            feedbackBubble.setVisibility(View.GONE);
            arrowDown.setVisibility(View.GONE);
            arrowUp.setVisibility(View.GONE);
        }
        AppLog.debug(TAG, "feedback " + like + " = " + button.isChecked());
    }

    /**
     * Every checked change on the thumbs-up toggle reports a like.
     */
    private final CompoundButton.OnCheckedChangeListener positiveThumbListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            onThumbClicked((ToggleButton)buttonView, true);
        }
    };

    /**
     * Every checked change on the thumbs-down toggle reports a dislike.
     */
    private final CompoundButton.OnCheckedChangeListener negativeThumbListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            onThumbClicked((ToggleButton)buttonView, false);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This stores selectedPage, or initialPage before any selection, which becomes initialPage
        // after recreation.
        outState.putInt("selected_page", selectedPage >= 0 ? selectedPage : initialPage);

        // Before experiences have loaded there are no fragment tags to store. This assumes every
        // loaded experience has a fragment.
        if (experiences != null) {
            // Each experience id maps to its fragment's tag, which onCreate restores into
            // fragmentTags.
            HashMap<String, String> tags = new HashMap<String, String>();
            for (Experience experience : experiences) {
                tags.put(experience.getId(), experience.getFragment().getTag());
            }
            outState.putSerializable("fragment_tags", tags);
        }

        // The payload is saved through its wrapper because onCreate reads it back as a
        // TagPayloadWrapper.
        if (tagPayload != null) {
            outState.putParcelable("tag_payload",
                    new TagPayloadTransfer.TagPayloadWrapper(tagPayload));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        closeDrawerOrExit();
    }

    //-------------------------------------
    //  Private Interface
    //-------------------------------------
    private void closeDrawerOrExit() {
        // A drawer that is not GONE is closed first; only when it is already gone are the current
        // experience's metrics closed with EXIT_CLOSE and the activity finished. So a back press
        // with the drawer open only hides it, and a second press exits.
        if (selectionDrawer != null &&
                selectionDrawer.getVisibility() != View.GONE) {
            selectionDrawer.setVisibility(View.GONE);
        } else {
            recordMetrics(false);
            finish();
        }
    }

    /**
     * Closes the current ExperienceMetrics and, when moving to another page, opens a new one.
     * selectPage sets selectedPage before calling this, so currentExperience() is already the new
     * page. Example: A shown from 1000 ms, B selected at 4000 ms: A is tracked with duration 3000
     * and exit action B's metrics name, then B's metrics start at 4000.
     */
    private void recordMetrics(boolean newExperience) {
        long curTimeMillis = System.currentTimeMillis();

        // Record metrics for current experience
        if (experienceMetrics != null) {
            experienceMetrics.setEndTime(curTimeMillis).setDuration(curTimeMillis - startTimeMillis);

            if (newExperience) {
                experienceMetrics.setExitAction(currentExperience().getMetricsName());
            } else {
                experienceMetrics.setExitAction("EXIT_CLOSE");
            }

            // Context info is added right before tracking so it reflects the moment the experience
            // was left.
            experienceMetrics.setContextInfo(MetricsHelper.getContextInfo(this));
            MetricsManager.getInstance(this).track(experienceMetrics.build());
        }

        // Clear or start metrics for next experience
        if (newExperience &&
                currentExperience() != null) {
            startTimeMillis = curTimeMillis;
            // Raw offset is in milliseconds and excludes daylight saving; dividing by 1000 gives
            // seconds, so UTC+2 gives 7200.
            experienceMetrics =
                new ExperienceMetrics()
                    .setResourceId(tagPayload.getResourceId())
                    .setScanSession(scanSession)
                    .setExperienceName(currentExperience().getMetricsName())
                    .setSentiment(Constants.Sentiment.NONE)
                    .setTimeZoneOffset(TimeZone.getDefault().getRawOffset() / 1000);
        } else {
            // Exiting, or no page to move to, leaves nothing tracked, so later sentiment and
            // comments are dropped.
            experienceMetrics = null;
        }
    }

    /**
     * Refreshes the title bar, drawer, thumbs, link and info button for experiences[selectedPage];
     * selectedPage must already be a valid index.
     */
    private void showCurrentExperience() {
        Experience experience = experiences.get(selectedPage);
        ListAdapter adapter;

        // A title image, when present, replaces the title text; otherwise the text is shown and
        // the image hidden.
        Drawable drawable = experience.getTitleImage(this);
        if (drawable != null) {
            titleText.setVisibility(View.GONE);
            titleImage.setVisibility(View.VISIBLE);
            titleImage.setImageDrawable(drawable);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.GONE);
            titleText.setText(experience.getTitle(this));
        }

        drawable = experience.getExtraImage(this);
        if (drawable != null) {
            extraImage.setVisibility(View.VISIBLE);
            extraImage.setImageDrawable(drawable);
        } else {
            extraImage.setVisibility(View.GONE);
            extraImage.setImageDrawable(null);
        }

        // The adapter is set even when null, which both empties the drawer and makes the title
        // long press return false.
        adapter = experience.getSelectionAdapter(this);
        selectionDrawer.setAdapter(adapter);
        if (adapter != null) {
            drawerIcon.setVisibility(View.VISIBLE);
        } else {
            drawerIcon.setVisibility(View.GONE);
        }

        // The drawer closes on every page change, so one page's drawer never stays open over
        // another.
        selectionDrawer.setVisibility(View.GONE);

        // 1 = like, 2 = dislike
        int feedback = database.getFeedback(tagPayload.getResourceId(), experience.getId());
        // Any value other than 1 or 2 means no feedback, so both thumbs are cleared; setThumbState
        // keeps these restores from writing back to the database.
        if (feedback == 1) {
            setThumbState(thumbsUpToggle, true);
            setThumbState(thumbsDownToggle, false);
        } else if (feedback == 2) {
            setThumbState(thumbsUpToggle, false);
            setThumbState(thumbsDownToggle, true);
        } else {
            setThumbState(thumbsUpToggle, false);
            setThumbState(thumbsDownToggle, false);
        }

        if (experience.hasExternalLink()) {
            externalLinkView.setVisibility(View.VISIBLE);
        } else {
            externalLinkView.setVisibility(View.GONE);
        }

        final String[] infoStrings = experience.getInfoStrings();
        // The info button needs at least two strings, index 0 as title and 1 as description; fewer
        // hide the button.
        if (infoStrings != null &&
                infoStrings.length >= 2) {
            infoBubbleView.setVisibility(View.VISIBLE);
            infoBubbleTitle.setText(infoStrings[0]);
            infoBubbleDescription.setText(infoStrings[1]);
        } else {
            infoBubbleView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the selection to page: deselects the old pill, queues applySelection for the old and
     * new experiences, marks the new one selected, redraws its pill, refreshes the views and
     * switches metrics.
     */
    private void selectPage(final int page) {
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);


        // Deselect current tab
        if (selectedPage >= 0 &&
            selectedPage < experiences.size()) {
            Experience experience = experiences.get(selectedPage);
            experience.setSelected(false);
            pagesAdapter.notifyItemChanged(selectedPage);
        }

        final int previousPage = selectedPage;
        // previousPage is a copy because selectedPage changes before the task runs. A newer
        // selectPage replaces an unrun task; the newer one applies its own previous and new pages.
        pendingTask = new Runnable() {
            @Override
            public void run() {
                if (previousPage >= 0 &&
                        previousPage < experiences.size()) {
                    Experience experience = experiences.get(previousPage);
                    experience.applySelection();
                }

                Experience experience = experiences.get(page);
                experience.applySelection();
            }
        };

        // Must be set before showCurrentExperience and recordMetrics, which both read the current
        // page through it.
        selectedPage = page;

        // Select new tab
        experiences.get(selectedPage).setSelected(true);
        pagesAdapter.notifyItemChanged(page);

        showCurrentExperience();
        // Called last so the exit action of the previous page names the newly selected experience.
        recordMetrics(true);
    }

    /**
     * No bounds check: callers may use it only after experiences have loaded and a page has been
     * selected.
     */
    private Experience currentExperience() {
        return experiences.get(selectedPage);
    }

    //-------------------------------------
    //  Delegates
    //-------------------------------------

    /**
     * Event handler for the ViewPager
     *
     * If the ViewPager scroll state is idle, the pending task is run.
     *
     * @param pos Index of the selected page
     */
    @Override
    public void onPageSelected(final int pos) {
        // Views and metrics switch right away; applySelection waits for the pending task, which
        // runs here only if the pager is already idle and otherwise when onPageScrollStateChanged
        // reports SCROLL_STATE_IDLE. Example: a swipe from 0 to 1 selects 1 while settling, and
        // both experiences are applied once idle.
        AppLog.debug(TAG, "selected page " + pos);
        selectPage(pos);

        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            runPendingTask();
        }
    }

    /**
     * Event handler for the ViewPager
     *
     * While the ViewPager state is in SCROLL_STATE_DRAGGING, feedback bubble, arrows and
     * info container are all explicitly hidden and the current experience's fragment
     * is notified. When the state becomes SCROLL_STATE_IDLE, the pending task is run.
     *
     * @param state Possible states SCROLL_STATE_DRAGGING, SCROLL_STATE_IDLE,
     *              SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(final int state) {
        // SETTLING only records the state; dragging hides the transient bubbles and tells the
        // shown fragment; idle runs any pending selection.
        scrollState = state;

        switch (scrollState) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (selectedPage >= 0) {
                    feedbackBubble.setVisibility(View.GONE);
                    arrowDown.setVisibility(View.GONE);
                    arrowUp.setVisibility(View.GONE);

                    infoBubbleContainer.setVisibility(View.GONE);

                    Experience.PayoffFragment fragment = experiences.get(selectedPage).getFragment();
                    if (fragment != null) {
                        fragment.onPageDragged();
                    }
                }
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                runPendingTask();
                break;
        }
    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixls) {

    }

    @Override
    public void onSecondaryItemInstantiated(final Fragment fragment, final int pos) {

    }

    @Override
    public void onSecondaryItemDestroyed(final Fragment fragment, final int pos) {

    }

    /**
     * Returning false leaves long clicks on photos unhandled here.
     */
    @Override
    public boolean onItemLongClicked(final int pos) {
        return false;
    }

    @Override
    public void onSelectionModeEnded() {
    }

    @Override
    public void onSelectionModeStarted() {

    }

    /**
     * Removes the experience owning fragment, on the UI thread, from the shared list, and updates
     * the pager and pills.
     */
    @Override
    public void onRemoveExperience(final Experience.PayoffFragment fragment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment's experience id is matched against the list; if no id matches,
                // nothing changes.
                String i = fragment.getExperienceId();

                boolean showFragment = false;
                for (int j=0; j<experiences.size(); j++) {
                    Experience experience = experiences.get(j);
                    if (experience.getId().equals(i)) {

                        // The experience is deselected and applied before removal, so it drops its
                        // selection state while still in the list.
                        experience.setSelected(false);
                        experience.applySelection();

                        // Need to show the fragment after removal if this is the last experience
                        if (experiences.size() == 1) {
                            // Removing the only experience first appends an EmptyExperience, so
                            // the list never becomes empty. Example: [A] becomes [A, Empty], then
                            // after remove(0) it is [Empty] and page 0 shows the placeholder.
                            experiences.add(new EmptyExperience());
                            showFragment = true;
                        } else if (j == viewPager.getCurrentItem()) {
                            if (j == 0) {
                                // If the removed page is on screen the pager first moves to a
                                // neighbour: the next page when it is the first, else the previous
                                // one.
                                viewPager.setCurrentItem(1);
                            } else {
                                viewPager.setCurrentItem(j-1);
                            }
                        }

                        // Remove experience from ViewPager
                        experiences.remove(j);
                        // Both adapters read the shared list, so notifying them is enough; the
                        // pager uses getItemPosition to drop the removed fragment.
                        viewPager.getAdapter().notifyDataSetChanged();

                        // Update experience pills
                        pagesAdapter.notifyDataSetChanged();

                        // Show the placeholder experience if the last one was removed
                        if (showFragment) {
                            // Selection listeners do not fire in the single-experience case, so
                            // the placeholder's title bar is refreshed here.
                            showCurrentExperience();
                        }
                        // Ids are treated as unique; only the first match is removed.
                        break;
                    }
                }
            }
        });
    }

    /**
     * Load time counts only when the loaded fragment is the current experience and its metrics
     * exist.
     */
    @Override
    public void onExperienceLoaded(final Experience.PayoffFragment fragment) {
        if (currentExperience() != null &&
            fragment.getExperienceId().equals(currentExperience().getId()) &&
            experienceMetrics != null) {
            long curTimeMillis = System.currentTimeMillis();
            // Clamped at 0 in case the clock went back; started at 10,000 ms and loaded at 10,850
            // ms gives 850.
            long durationMillis = Math.max(curTimeMillis - startTimeMillis, 0);

            experienceMetrics.setLoadDuration(durationMillis);
        }
    }

    /**
     * One-shot payoff metrics: resource id, whether the payload's target media is video, whether
     * its source owner equals this device's owner id, and the metrics names of all experiences.
     */
    private void sendMetrics() {
        if (metricsData != null) {
            ArrayList<String> ids;

            metricsData.setResourceId(tagPayload.getResourceId());

            // Video and own-media flags are set only when the payload has a target with media;
            // own-media also needs a media source.
            if ((tagPayload.getTo() != null) &&
                    (tagPayload.getTo().getMedia() != null)) {
                Media media = tagPayload.getTo().getMedia();
                metricsData.setVideo(media.getType() == Media.MediaTypes.VIDEO);

                if (media.getSource() != null) {
                    metricsData.setOwnMedia(ModelFactory.getOwnerIdentifier(this).equals(media.getSource().getOwner()));
                }
            }

            ids = new ArrayList<String>();
            for (Experience experience : experiences) {
                ids.add(experience.getMetricsName());
            }
            metricsData.setExperienceNames(ids);

            MetricsManager.getInstance(this).track(metricsData.build());

            // Cleared so a later call in this instance tracks nothing.
            metricsData = null;
        }
    }

    /**
     * Receives the loaded experiences; this is where content replaces the progress bar and the
     * pager becomes usable.
     */
    @Override
    public void onCreatedExperiences(java.util.List<Experience> experienceList) {
        contentView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        experiences = experienceList;
        // An empty result gets a placeholder so page 0 and currentExperience() stay valid.
        if (experiences.size() == 0) {
            experiences.add(new EmptyExperience());
        }

        // Runs after the placeholder is added, so an empty result reports the placeholder's
        // metrics name.
        sendMetrics();

        if (fragmentTags != null) {
            // Fragments are restored from the saved tags before the pager adapter exists, so the
            // pager gets the restored instances.
            Experience.ExperienceLoader.restoreFragments(experiences, fragmentTags, getSupportFragmentManager());
        }

        pagesAdapter = new MetarPayoffActivity.PayoffPillAdapter(experiences);
        // One page needs no page strip, so the strip is hidden instead of bound.
        if (experiences.size() > 1) {
            pagesView.setAdapter(pagesAdapter);
            // Reusing the updated holder lets notifyItemChanged rebind the same pill in place
            // instead of animating a replacement.
            pagesView.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                    return true;
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            pagesView.setLayoutManager(manager);
        } else {
            pagesView.setVisibility(View.GONE);
        }

        viewPager.setAdapter(new MetarPayoffActivity.PayoffPagerAdapter(getSupportFragmentManager(), experiences));
        viewPager.getAdapter().notifyDataSetChanged();
        // The listener is added after the adapter, and goToPage below selects the initial page and
        // applies it without waiting for a scroll.
        viewPager.addOnPageChangeListener(this);

        goToPage(initialPage);
    }

    /**
     * Runs the queued selection at most once; later calls do nothing until selectPage queues
     * another.
     */
    private void runPendingTask() {
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    /**
     * Used for the first selection, which does not wait for the pager's scroll state.
     */
    private void goToPage(final int page) {
        // Select the page and run its pending task right away
        selectPage(page);

        runPendingTask();
    }

    @Override
    public void onPhotoClicked(final View view, final ImageData image, final int pos) {
        // Clicks are ignored while the activity is finishing or destroyed, or when there is no
        // image.
        if (!isFinishing() && !isDestroyed() && image != null) {
            if (scanSession != null) {
                image.setImageSourceId(0);
                // With a scan session the photo is marked with source id 0 and source info
                // SCAN_<metrics name>_<session>, cut to at most 128 characters; a 140-character
                // string keeps its first 128.
                String sourceInfo = String.format("SCAN_%s_%s", currentExperience().getMetricsName(), scanSession);
                image.alternateSourceInfo = sourceInfo.substring(0, Math.min(sourceInfo.length(), 128));
            }

            Intent intent = ImageViewerIntents.createViewerIntent(this, image);
            ActivityOptionsCompat opts = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "image");

            // Request code 99 is not handled here, so its result falls through to super in
            // onActivityResult.
            startActivityForResult(intent, 99, opts.toBundle());
        }
    }

    //-------------------------------------
    //  Adapters
    //-------------------------------------
    private class PayoffPillAdapter extends RecyclerView.Adapter<PayoffPillHolder> {
        //-------------------------------------
        //  Member Variables
        //-------------------------------------
        private List<Experience> experiences;

        //-------------------------------------
        //  Lifecycle
        //-------------------------------------

        public PayoffPillAdapter(List<Experience> experiences) {
            // Keeps the activity's list itself, so removals show up in getItemCount after a
            // notify.
            this.experiences = experiences;
        }

        //-------------------------------------
        //  Delegates
        //-------------------------------------

        @Override
        public int getItemCount() {
            return experiences.size();
        }

        @Override
        public PayoffPillHolder onCreateViewHolder(ViewGroup parent, int position) {
            return createHolder(parent, position);
        }

        @Override
        public void onBindViewHolder(PayoffPillHolder holder, int position) {
            bindHolder(holder, position);
        }

        //-------------------------------------
        //  Private Interface
        //-------------------------------------
        private PayoffPillHolder createHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.payoff_selected_item_pill_holder, parent, false);

            // The parent's measured width is passed so each pill can take an equal share of the
            // strip.
            return new PayoffPillHolder(view, getItemCount(), parent.getMeasuredWidth());
        }

        private void bindHolder(PayoffPillHolder holder, int position) {
            Experience experience = experiences.get(position);

            // The page count is reapplied on every bind so pill widths follow removals.
            holder.setPageCount(getItemCount());
            holder.bindExperience(experience);
        }
    }

    /**
     * Sizes a pill as itemWidth divided by pageCount and shows selection through the image's
     * enabled state.
     */
    private static class PayoffPillHolder extends RecyclerView.ViewHolder {
        //-------------------------------------
        //  Member Variables
        //-------------------------------------
        private ImageView pillImage;
        private int pageCount;
        private int itemWidth;

        //-------------------------------------
        //  Lifecycle
        //-------------------------------------
        public PayoffPillHolder(View view, int pageCount, int itemWidth) {
            super(view);

            this.pillImage = (ImageView) view.findViewById(R.id.pill_image_view);
            // Starts at 0 so the constructor's setPageCount sets the width for any non-zero count.
            this.pageCount = 0;
            this.itemWidth = itemWidth;

            setPageCount(pageCount);
        }

        //-------------------------------------
        //  Public Delegates
        //-------------------------------------

        public void setPageCount(int pageCount) {
            // Layout params change only when the count changes; with 1080 px and 3 pages each pill
            // is 360 px wide. A count of 0 matches the initial value and is skipped.
            if (pageCount != this.pageCount) {
                itemView.setLayoutParams(
                        new ViewGroup.LayoutParams(itemWidth / pageCount,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                this.pageCount = pageCount;
            }
        }

        public void bindExperience(Experience experience) {
            // requestLayout makes the pill redraw after the enabled state changes.
            pillImage.setEnabled(experience.isSelected());
            pillImage.requestLayout();
        }
    }

    /**
     * Serves the fragments each experience already owns instead of creating new ones.
     */
    private class PayoffPagerAdapter extends FragmentPagerAdapter {
        private List<Experience> experiences;

        public PayoffPagerAdapter(FragmentManager fm, List<Experience> experiences) {
            super(fm);

            this.experiences = experiences;
        }

        @Override
        public Fragment getItem(final int position) {
            // Assumes every experience has a fragment; the debug log dereferences it.
            Experience.PayoffFragment instance =  experiences.get(position).getFragment();

            AppLog.debug(TAG, "returning fragment for " + instance.getExperienceId() + " in position " + position);
            return instance;
        }

        @Override
        public int getCount() {
            return experiences.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter uses the item id to name and find its fragments, so the
            // fragment's hash ties each id to a fragment rather than a position.
            return experiences.get(position).getFragment().hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // Finds the fragment's experience by id so pages shift after a removal; POSITION_NONE
            // makes the pager drop a fragment whose experience is gone.
            Experience.PayoffFragment fragment = (Experience.PayoffFragment) object;
            for (int i = 0; i < experiences.size(); i++) {
                if (fragment.getExperienceId().equals(experiences.get(i).getId())) {
                    AppLog.debug(TAG, "Experience " + fragment.getExperienceId() + " in position " + i);
                    return i;
                }
            }

            AppLog.debug(TAG, "Experience " + fragment.getExperienceId() + " no longer available");
            return POSITION_NONE;
        }
    }
}
