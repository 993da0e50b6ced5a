/*
 * Lists the templates of one category in a horizontal RecyclerView, drawing each with the user's
 * image thumbnail, and reports the tapped template to the host activity. newInstance stores the
 * template type and the image data as arguments. onCreate loads the category through JSONUtil and
 * restores the image data. onCreateView hands both, plus the listener captured in onAttach, to
 * TemplateListAdapter. The adapter keeps one selected position and moves a highlight colour
 * between the visible holders as items are bound, attached, detached and clicked.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.model.Category;
import com.hp.impulse.sprocket.model.Template;
import com.hp.impulse.sprocket.util.JSONUtil;
import com.hp.impulse.sprocket.view.TemplateThumbnailView;

import java.lang.ref.WeakReference;

public class SelectTemplateFragment extends Fragment {

    /**
     * Argument key for the template type; the image data travels under the key "image_data".
     */
    public static final String TEMPLATE_TYPE = "template_type";

    private Category categoryData;
    private ImageData imageData;
    private OnTemplateSelectedListener templateSelectedListener;

    public static SelectTemplateFragment newInstance(String type, ImageData imageData) {
        Bundle args = new Bundle();
        args.putString(TEMPLATE_TYPE, type);
        args.putParcelable("image_data", imageData);
        SelectTemplateFragment selectTemplateFragment = new SelectTemplateFragment();
        selectTemplateFragment.setArguments(args);
        return selectTemplateFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryData and imageData stay null, and the adapter then fails when
        // it reads them. newInstance is the way to supply both.
        if (getArguments() != null) {
            String templateType = getArguments().getString(TEMPLATE_TYPE);
            categoryData = JSONUtil.getCategoryCards(getActivity().getApplicationContext(), templateType);
            imageData = getArguments().getParcelable("image_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The blue colour marks the selected item; the white colour is the default for the others.
        int selectionColor = getResources().getColor(R.color.HPFontColorBlue);
        int normalColor = getResources().getColor(R.color.HPFontColorWhite);
        TemplateListAdapter templateListAdapter = new TemplateListAdapter(inflater,
                selectionColor,
                normalColor,
                templateSelectedListener,
                categoryData,
                imageData);
        View v = inflater.inflate(R.layout.fragment_select_template, container, false);
        // The inflated layout root must itself be the RecyclerView, since it is cast directly.
        RecyclerView recyclerV = (RecyclerView) v;
        recyclerV.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerV.setLayoutManager(linearLayoutManager);
        recyclerV.setAdapter(templateListAdapter);
        return v;
    }


    /**
     * Runs before onCreateView, so the listener is already set when it is handed to the adapter. A
     * host that does not implement OnTemplateSelectedListener makes the attach fail.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            templateSelectedListener = (OnTemplateSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnTemplateSelectedListener");
        }
    }

    /**
     * Clears everything set during attach and create; the adapter keeps its own final references
     * to the listener, category and image data.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        templateSelectedListener = null;
        categoryData = null;
        imageData = null;
    }

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(Template template);
    }

    /**
     * Keeps a single selection. selectedPosition starts at 0, so the first template shows as
     * highlighted before any tap, although the listener is not notified for it.
     */
    private static class TemplateListAdapter extends RecyclerView.Adapter<ViewHolder> {
        final LayoutInflater layoutInflater;
        final int selectionColor;
        final int normalColor;
        /**
         * Held weakly, so the adapter does not keep the host activity alive; each use checks get()
         * for null first.
         */
        final WeakReference<OnTemplateSelectedListener> listener;
        final Category categoryData;
        final ImageData imageData;
        int selectedPosition;
        /**
         * Weak reference to the holder currently painted as selected, used to clear its highlight
         * when another item is tapped; it is null once that holder leaves the window.
         */
        WeakReference<ViewHolder> selectedHolder;

        private TemplateListAdapter(LayoutInflater layoutInflater, int selectionColor,
                                    int normalColor, OnTemplateSelectedListener listener, Category categoryData, ImageData imageData) {
            this.layoutInflater = layoutInflater;
            this.selectionColor = selectionColor;
            this.normalColor = normalColor;
            this.listener = new WeakReference<>(listener);
            this.categoryData = categoryData;
            this.imageData = imageData;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = layoutInflater.inflate(R.layout.view_template_item, parent, false);
            final ViewHolder holder = new ViewHolder(v);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap clears the colours on the previously selected holder if it is still
                    // referenced. It then stores this holder's bound position, paints this holder
                    // as selected and passes the matching template to the listener.
                    ViewHolder previousView = null;
                    if (selectedHolder != null) {
                        previousView = selectedHolder.get();
                    }
                    if (previousView != null) {
                        previousView.templateThumbnailView.setBackground(null);
                        previousView.templateName.setTextColor(normalColor);
                    }
                    // holder.position is the value written in onBindViewHolder, so it follows the
                    // latest bind of a recycled holder.
                    selectedPosition = holder.position;
                    holder.templateThumbnailView.setBackgroundColor(selectionColor);
                    holder.templateName.setTextColor(selectionColor);
                    selectedHolder = new WeakReference<>(holder);
                    if (listener.get() != null) {
                        listener.get().onTemplateSelected(categoryData.templates.get(holder.position));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // Repaints holders coming back on screen. For example, with item 3 selected and
            // scrolled away and back, its holder is highlighted again and the others are reset.
            if (holder.position == selectedPosition) {
                holder.templateThumbnailView.setBackgroundColor(selectionColor);
                holder.templateName.setTextColor(selectionColor);
                // Only fills an empty reference, so a holder already recorded as selected is not
                // replaced.
                if (selectedHolder == null) {
                    selectedHolder = new WeakReference<>(holder);
                }
            } else {
                holder.templateThumbnailView.setBackground(null);
                holder.templateName.setTextColor(normalColor);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            // Forgets the selected holder once it leaves the window, so a later tap does not
            // repaint a view that may have been recycled.
            if (selectedHolder != null && selectedHolder.get() == holder) {
                selectedHolder = null;
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Template template = categoryData.templates.get(position);
            holder.position = position;
            holder.templateName.setText(categoryData.templates.get(position).name);
            holder.templateThumbnailView.setTemplate("file:///android_asset/" + template.filename + ".png", imageData.thumbUri);

            // Every bind sets both colours, so a recycled holder never keeps a stale highlight.
            // Binding the selected position also points selectedHolder at this holder.
            if (position == selectedPosition) {
                holder.templateThumbnailView.setBackgroundColor(selectionColor);
                holder.templateName.setTextColor(selectionColor);
                selectedHolder = new WeakReference<>(holder);
            } else {
                holder.templateThumbnailView.setBackground(null);
                holder.templateName.setTextColor(normalColor);
            }
        }

        @Override
        public int getItemCount() {
            // The list length comes straight from the category's templates, which must be loaded
            // before the adapter is asked for its count.
            return categoryData.templates.size();
        }
    }

    /**
     * Caches the thumbnail and name views of one item. position holds the index last bound to it,
     * which the click and attach handlers read.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        public final TemplateThumbnailView templateThumbnailView;
        public final TextView templateName;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in view_template_item.
            templateThumbnailView = (TemplateThumbnailView) itemView.findViewById(R.id.template_image);
            templateName = (TextView) itemView.findViewById(R.id.template_name);
        }

    }
}
