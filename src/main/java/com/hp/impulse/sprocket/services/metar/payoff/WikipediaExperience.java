/*
 * Shows a set of article pages as a payoff experience. The outer class keeps the pages and passes
 * them to a WikipediaFragment as arguments. The fragment shows the selected page's title, text,
 * sub-blocks and image gallery, lets the user switch pages from a list, and hides or shows that
 * list with a toggle. Each page's images are wrapped in a WikipediaAlbum and handed to an embedded
 * photo fragment, whose container grows row by row. selectedIndex is shared by getCurrentPage,
 * showCurrentPage and openExternal, so the external link always follows the page on screen.
 */
package com.hp.impulse.sprocket.services.metar.payoff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.SelectPhotoFragment;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.presenter.manager.metrics.ExperienceMetricsManager;
import com.hp.impulse.sprocket.services.metar.model.Page;
import com.hp.impulse.sprocket.view.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class WikipediaExperience extends PayoffExperience {

    private ArrayList<Page> pages;

    /**
     * Keeps the page list until createFragment bundles it; nothing here checks it for null or
     * empty.
     */
    public WikipediaExperience(ArrayList<Page> content) {
        super("wikipedia");

        this.pages = content;
    }

    @Override
    protected PayoffExperienceFragment createFragment() {
        WikipediaFragment fragment = new WikipediaFragment();
        Bundle args = new Bundle();
        // The "content" key must match the key onCreate reads back.
        args.putParcelableArrayList("content", pages);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void openExternal(Activity context) {
        // The cast relies on getFragment returning the WikipediaFragment built by createFragment.
        // The link comes from the currently selected page's getFrom value, parsed as a URI.
        WikipediaFragment fragment = (WikipediaFragment) getFragment();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getCurrentPage().getFrom())));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.metar_launch_button);
    }

    @Override
    public Drawable getBadge(Context context) {
        return AppCompatResources.getDrawable(context, R.drawable.ic_powered_wikipedia);
    }

    @Override
    public Drawable getIcon(Context context) {
        return AppCompatResources.getDrawable(context, R.drawable.ic_icon_article);
    }

    @Override
    public String getType() {
        return "WIKI";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public static class WikipediaFragment extends PayoffExperience.PayoffExperienceFragment {
        private static final String className = WikipediaFragment.class.getName();

        private static class PagesAdapter extends ArrayAdapter<Page> {

            /**
             * Static, so one circle transform is shared by every adapter instance and every row.
             */
            private static Transformation circleTransform = new CircleTransform(false);

            public PagesAdapter(Context context, List<Page> objects) {
                // The layout resource is 0 because getView inflates item_wiki_page itself instead
                // of using the ArrayAdapter default.
                super(context, 0, objects);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Only fresh rows are inflated and given a ViewHolder tag; recycled rows reuse the
                // holder stored in their tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_wiki_page, parent, false);
                    convertView.setTag(new ViewHolder(convertView));
                }
                Page item = getItem(position);
                if (item != null && convertView.getTag() instanceof ViewHolder) {
                    viewHolder = (ViewHolder) convertView.getTag();
                    viewHolder.bind(item);
                }
                return convertView;
            }

            private static class ViewHolder {
                public TextView titleView;
                public ImageView thumbView;

                public ViewHolder(View view) {
                    titleView = (TextView) view.findViewById(R.id.page_title);
                    thumbView = (ImageView) view.findViewById(R.id.wiki_thumb);
                }

                public void bind(Page page) {
                    titleView.setText(page.getTitle());
                    // The placeholder is set and any pending request on this view is cancelled
                    // first, so a recycled row never keeps or later receives the previous page's
                    // thumbnail.
                    thumbView.setImageResource(R.drawable.ic_globe);
                    Picasso picasso = Picasso.get();
                    picasso.cancelRequest(thumbView);
                    // Only the first image's thumbnail is loaded; pages without images keep the
                    // globe placeholder.
                    if (page.getImages() != null && page.getImages().size() != 0) {
                        String thumb = page.getImages().get(0).getThumb();
                        if (thumb != null) {
                            picasso.load(thumb).fit().centerCrop().transform(circleTransform).into(thumbView);
                        }
                    }
                }
            }
        }

        private ArrayList<Page> pages;
        /**
         * Index into pages of the page on screen; onCreate and the item click handler keep it
         * within 0 to pages.size() minus 1.
         */
        private int selectedIndex;

        private ViewSwitcher switcher;

        private TextView labelView;
        private TextView expandView;
        private TextView titleView;
        private TextView textView;
        private View pageContainer;
        private LinearLayout blocksLayout;
        private FrameLayout photoContainer;
        private ListView pagesList;
        private View detailsView;
        private ImageView toggleButton;

        private View stageView;

        /**
         * Rows of the photo grid already revealed; showCurrentPage resets it to 0 for each page.
         */
        private int expandedRows = 0;
        /**
         * Images not yet revealed; resizeGalleryTask subtracts each batch it shows.
         */
        private int imageCount = 0;
        /**
         * Rows added per expand step; with 3 columns that is 6 images per step.
         */
        private int stepRows = 2;

        private SelectPhotoFragment photoFragment;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            this.pages = getArguments().getParcelableArrayList("content");
            this.selectedIndex = 0;

            // Check for restored state
            if (savedInstanceState != null) {
                // A restored index can be out of range if the arguments hold fewer pages, so it is
                // clamped below.
                this.selectedIndex = savedInstanceState.getInt("selected_page");

                // Be (very) defensive
                if (this.selectedIndex >= this.pages.size() || this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                }
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            outState.putInt("selected_page", selectedIndex);
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // After this, getCurrentPage and openExternal would fail, so neither may be called on
            // a destroyed fragment.
            pages = null;
        }

        public Page getCurrentPage() {
            return pages.get(selectedIndex);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Paired with finishLoad in onResume's layout listener, which marks the end of the
            // load timing under the same key.
            ExperienceMetricsManager.getInstance().startLoad("WIKI");
            final View root = inflater.inflate(R.layout.fragment_wiki_page,
                    container, false);
            switcher = (ViewSwitcher) root.findViewById(R.id.switcher);
            titleView = (TextView) root.findViewById(R.id.wiki_title);
            labelView = (TextView) root.findViewById(R.id.text_label);
            expandView = (TextView) root.findViewById(R.id.expand_button);
            textView = (TextView) root.findViewById(R.id.wiki_article);
            blocksLayout = (LinearLayout) root.findViewById(R.id.wiki_blocks);
            photoContainer = (FrameLayout) root.findViewById(R.id.wiki_photos);
            pagesList = (ListView) root.findViewById(R.id.pages_list);
            detailsView = root.findViewById(R.id.wiki_details);
            toggleButton = (ImageView) root.findViewById(R.id.toggle_button);

            stageView = root.findViewById(R.id.stage_view);
            pageContainer = root.findViewById(R.id.scroll);

            pageContainer.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {

                            // If we haven't been measured yet, skip this draw
                            if (pageContainer.getHeight() <= 0) {
                                // Returning false cancels this frame and leaves the listener
                                // registered, so sizing is retried on the next pre-draw once the
                                // container has a height.
                                return false;
                            }

                            // The listener removes itself so the height is set only once per view
                            // creation.
                            pageContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                            Point point = new Point();
                            pageContainer.getDisplay().getSize(point);
                            // The scroll area gets the display height minus the root's measured
                            // height. For example, a 1920 px display and a 1200 px root give a
                            // height of 720.
                            int height = point.y - root.getHeight();

                            // Set height of scroll view to display height minus root view height
                            ViewGroup.LayoutParams params = pageContainer.getLayoutParams();
                            params.height = height;
                            pageContainer.setLayoutParams(params);

                            return true;
                        }
                    });

            photoFragment = SelectPhotoFragment.newFragment(7, false);
            // The photo fragment is put into the wiki_photos container, which is the same view
            // that resizeGalleryTask later sizes.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.wiki_photos, photoFragment, "select-photo")
                    .commitAllowingStateLoss();
            photoFragment.setEmbedded(true);
            photoFragment.setScrollEnabled(false);
            photoFragment.setShowHeader(false);

            // Details start hidden; the toggle button shows them.
            detailsView.setVisibility(View.GONE);

            // The adapter uses the same list object as getCurrentPage, so list positions match
            // selectedIndex.
            pagesList.setAdapter(new PagesAdapter(getContext(), pages));

            setupListeners();
            // Must come after the views are bound and photoFragment is created, because
            // showCurrentPage uses both.
            showCurrentPage();

            return root;
        }

        private void setDetailsVisible(boolean isVisible) {
            if (isVisible) {
                detailsView.setVisibility(View.VISIBLE);
                toggleButton.setImageResource(R.drawable.ic_arrow_up);
            }
            else {
                detailsView.setVisibility(View.GONE);
                toggleButton.setImageResource(R.drawable.ic_arrow_down);
            }
        }

        @Override
        protected View getContentView() {
            return stageView;
        }

        @Override
        public void onResume() {
            super.onResume();
            notifyReady();

            switcher.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            switcher.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Switches to the second child only after the first layout pass
                            // following resume, and ends the load timing there.
                            switcher.setDisplayedChild(1);
                            ExperienceMetricsManager.getInstance().finishLoad("WIKI");
                        }
                    }
            );
        }

        private void setupListeners() {
            toggleButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A hidden details view means this click shows it; otherwise the click
                            // hides it.
                            boolean visible = detailsView.getVisibility() == View.GONE;
                            setDetailsVisible(visible);
                        }
                    }
            );
            pagesList.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Positions outside pages are ignored, so selectedIndex stays valid.
                            if (position < pages.size()) {
                                selectedIndex = position;
                                showCurrentPage();
                                // Picking a page also collapses the page list.
                                setDetailsVisible(false);
                            }
                        }
                    }
            );
            expandView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click runs one more resize step, which reveals stepRows more
                            // rows or the final remainder.
                            resizeGalleryTask.run();
                        }
                    }
            );
        }

        // Sizes the photo grid to the shown rows, adding stepRows rows per run while more images remain
        private Runnable resizeGalleryTask = new Runnable() {
            @Override
            public void run() {
                // guard against fragment unload
                if (photoContainer == null) {
                    return;
                }

                // The cell size assumes a 3-column grid of square cells spread across the
                // container width (integer division).
                int cols = 3;
                int cellSize = photoContainer.getWidth() / cols;
                // With 3 or fewer images, one row is added to the rows already shown. On the first
                // run for a page expandedRows is 0, so with a 300 px width the height is 100.
                if (imageCount <= cols) {
                    photoContainer.setLayoutParams(
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    expandedRows * cellSize + cellSize));
                    expandView.setVisibility(View.GONE);
                    expandedRows = stepRows;
                } else if (imageCount > cols && imageCount <= cols * stepRows) {
                    photoContainer.setLayoutParams(
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    expandedRows * cellSize + stepRows * cellSize));
                    expandView.setVisibility(View.GONE);
                    expandedRows = stepRows;
                } else if (imageCount > cols * stepRows) {
                    // More than 6 images left: show two more rows, consume 6 images, and keep the
                    // expand button visible so another click continues.
                    expandedRows += stepRows;
                    imageCount = imageCount - stepRows * cols;
                    photoContainer.setLayoutParams(
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    expandedRows * cellSize));
                    expandView.setVisibility(View.VISIBLE);
                }
            }
        };

        private String formatText(String text) {
            // Each newline is doubled to separate paragraphs, then surrounding whitespace is
            // trimmed. For example, "a\nb\n" becomes "a\n\nb". A null value is returned unchanged.
            return text != null ?
                    text.replace("\n", "\n\n").trim() :
                    text;
        }

        private void showCurrentPage() {
            Page page = getCurrentPage();

            titleView.setText(page.getTitle());

            // Resets the revealed rows so a newly selected page's gallery starts collapsed.
            expandedRows = 0;

            if(page.getText() !=  null && !page.getText().isEmpty()) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(formatText(page.getText()));
            }
            else {
                textView.setVisibility(View.GONE);
            }

            // Clears the previous page's blocks before the new ones are inflated.
            blocksLayout.removeAllViews();
            if (page.getBlocks() != null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                for (Page.Block block : page.getBlocks()) {
                    // Inflated against blocksLayout for its layout params but not attached, then
                    // added explicitly.
                    View blockView = inflater.inflate(R.layout.item_wiki, blocksLayout, false);
                    TextView xTitle = (TextView) blockView.findViewById(R.id.wiki_subtitle);
                    TextView text = (TextView) blockView.findViewById(R.id.wiki_text);
                    xTitle.setText(block.getTitle());
                    text.setText(formatText(block.getText()));
                    blocksLayout.addView(blockView);
                }
            }

            if (page.getImages() != null && page.getImages().size() > 0) {
                photoContainer.setVisibility(View.VISIBLE);

                // A new album is built from the page's images each time a page is shown and
                // replaces the one in the photo fragment.
                WikipediaAlbum album = new WikipediaAlbum(page);
                photoFragment.setAlbum(album);

                // imageCount must be set before the posted resize runs, because that task reads
                // and consumes it.
                imageCount = getCurrentPage().getImages().size();

                // Waits for a layout pass so photoContainer has a real width for the cell size.
                // The listener removes itself, and the resize is posted so it runs after layout
                // finishes.
                photoContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                photoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                photoContainer.post(resizeGalleryTask);
                            }
                        }
                );
            }
            else {
                photoContainer.setVisibility(View.GONE);
                // With no images there is nothing to expand, so the button is hidden along with
                // the gallery.
                expandView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // View references are dropped when the view is destroyed. resizeGalleryTask checks
            // photoContainer for null, so a task still posted at this point returns without
            // acting.
            labelView = null;
            expandView = null;
            titleView = null;
            textView = null;
            blocksLayout = null;
            photoContainer = null;
            photoFragment = null;
            pagesList = null;
            detailsView = null;
            toggleButton = null;
            stageView = null;
            pageContainer = null;
        }

        @Override
        public String getFragmentKey() {
            return "wikipedia";
        }
    }

    /**
     * An album holding a fixed in-memory list of a single page's images. It has no paging,
     * refreshing or update callbacks, and every count is known when it is built.
     */
    private static class WikipediaAlbum implements ImageSource.Album {

        private Bundle extras;

        private ArrayList<ImageData> images;

        public WikipediaAlbum(Page page) {
            extras = new Bundle();
            images = new ArrayList<>();

            for (Page.ImageInfo image : page.getImages()) {
                ImageData data = new ImageData(image.getOriginal(), image.getThumb(), 7);
                // Every image is stamped with the moment the album is built, not with any date
                // from the page.
                data.timeInMillis = System.currentTimeMillis();
                // When the page has geo coordinates, every image gets the same position and place
                // name, with the coordinates narrowed from the getter's values to float.
                if (page.getLocation() != null && page.getLocation().getGeo() != null) {
                    data.hasPosition = true;
                    data.latitude = (float) page.getLocation().getGeo().getLat();
                    data.longitude = (float) page.getLocation().getGeo().getLon();
                    data.placeName = page.getLocation().getName();
                }
                images.add(data);
            }
        }

        @Override
        public Bundle extra() {
            return extras;
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public boolean hasMoreData() {
            // All images are loaded in the constructor, so there is never a further page to fetch.
            return false;
        }

        @Override
        public void setOnAlbumUpdate(ImageSource.OnAlbumUpdate onAlbumUpdate) {

        }

        @Override
        public Request<Boolean> loadNextPage() {
            return null;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Request<Integer> getImageCount() {
            // The Request is set before it is returned, so callers can read the count without
            // waiting.
            Request<Integer> req = new Request<>();
            req.set(images.size());
            return req;
        }

        @Override
        public Request<Integer> getVideoCount() {
            Request<Integer> req = new Request<>();
            // The album holds only images, so the video count is always 0.
            req.set(0);
            return req;
        }

        @Override
        public void refresh() {

        }

        @Override
        public void release() {

        }

        @Override
        public Request<ImageData> getImageAt(int id) {
            Request<ImageData> req = new Request<>();
            // id is used directly as a list index, so a value outside 0 to getCount() minus 1
            // throws IndexOutOfBoundsException.
            req.set(images.get(id));
            return req;
        }
    }
}
