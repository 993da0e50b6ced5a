/*
 * A view holder for frame items in the editor list. It binds the name and thumbnail, and shows a
 * spinner in place of the image while a frame is loading or has no thumbnail bitmap yet. While the
 * spinner shows, the content is not clickable. A click on contentHolder dispatches selection and
 * then the item click to the adapter. When attached, it may send a single local broadcast during a
 * download, driven by two static flags on CustomPhotoEditorActivity.
 */
package com.hp.impulse.sprocket.view.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.CustomPhotoEditorActivity;

import ly.img.android.pesdk.ui.adapter.DataSourceInterface;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.AbstractItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

public class CustomFrameViewHolder extends DataSourceListAdapter.DataSourceViewHolder<AbstractItem, Void> implements View.OnClickListener, View.OnLongClickListener
{
    private final TextView textView;
    private final ImageSourceView imageView;
    /**
     * Set on each bind and read by isLoadingFrame, so it always refers to the item currently
     * shown.
     */
    private DataSourceInterface dataSource;
    private final ProgressBar spinnerView;

    public final View contentHolder;

    public CustomFrameViewHolder(View v)
    {
        super(v);

        textView = (TextView)v.findViewById(R.id.label);
        imageView = (ImageSourceView)v.findViewById(R.id.image);
        contentHolder = v.findViewById(R.id.contentHolder);

        // Only contentHolder forwards taps, so the clickable flag toggled by the spinner helpers
        // decides whether taps reach onClick.
        contentHolder.setOnClickListener(this);

        spinnerView = (ProgressBar) v.findViewById(R.id.spinner);
    }

    @Override
    protected void onAttachedToList()
    {
        super.onAttachedToList();
        // Both static flags must be true. The one-time flag is cleared before sending, so only the
        // first holder attached during a download broadcasts until something sets the flag again.
        if(CustomPhotoEditorActivity.isDownloadingInProgress && CustomPhotoEditorActivity.oneTimeSendEventForFrames){
            CustomPhotoEditorActivity.oneTimeSendEventForFrames = false;
            Intent frameIntent = new Intent("SNACKBAR_EVENT_FRAMES");
            // Restricting the intent to the app's own package keeps the broadcast within this app.
            frameIntent.setPackage("com.hp.impulse.sprocket");
            LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(frameIntent);
        }
    }

    @Override
    public void setSelectedState(boolean selected) {
        // The selection highlight is carried by contentHolder's selected state, not by the image.
        contentHolder.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        // Selection is dispatched before the item click, so both adapter callbacks fire for each
        // tap.
        super.dispatchSelection();
        super.dispatchOnItemClick();

    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    @Override
    protected void bindData(AbstractItem abstractItem)
    {
        // Stored before isLoadingFrame is called below, which reads this field.
        this.dataSource = abstractItem;

        if(textView != null)
        {
            textView.setText(abstractItem.getName());
        }
        Log.e("HPsprocket sukh","Frames name "+abstractItem.getName());
        if(imageView != null)
        {
            // A loading frame always shows the spinner. Otherwise a null thumbnail bitmap also
            // shows the spinner, and only a non-null bitmap reveals the image, which is then
            // loaded from the thumbnail source.
            if (isLoadingFrame())
            {
                showSpinner();
            }
            else
            {
                Bitmap bitmap = abstractItem.getThumbnailBitmap();

                if(bitmap != null)
                {
                    hideSpinner();
                    imageView.setImageSource(abstractItem.getThumbnailSource());
                }
                else
                {
                    showSpinner();
                }
            }
        }
    }

    /**
     * Restores clickability and sets both alpha and visibility, undoing every change showSpinner
     * makes.
     */
    private void hideSpinner()
    {
        contentHolder.setClickable(true);

        if (imageView != null)
        {
            imageView.setAlpha(1);
            imageView.setVisibility(View.VISIBLE);
        }

        if (spinnerView != null)
        {
            spinnerView.setAlpha(0);
            spinnerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns off clicks on contentHolder so a frame still loading cannot be selected.
     */
    private void showSpinner()
    {
        contentHolder.setClickable(false);

        if (imageView != null)
        {
            imageView.setAlpha(0);
            imageView.setVisibility(View.INVISIBLE);
        }

        if (spinnerView != null)
        {
            spinnerView.setVisibility(View.VISIBLE);
            spinnerView.setAlpha(1);
        }
    }

    /**
     * Only SprocketFrameItem carries a loading state; any other item counts as loaded.
     */
    private boolean isLoadingFrame()
    {
        if (dataSource instanceof SprocketFrameItem)
        {
            SprocketFrameItem frame = (SprocketFrameItem)dataSource;
            return frame.isLoading();
        }
        return false;
    }
}
