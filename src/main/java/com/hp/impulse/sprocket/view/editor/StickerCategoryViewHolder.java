/*
 * Binds one sticker-category cell in the editor's sticker panel and handles its taps and long
 * presses. bindData stores the bound item in dataSource, and every predicate and click handler
 * inspects that field. The add-sticker cell starts ScanActivity after a camera-permission check,
 * while any other cell dispatches selection and a click. A custom category shows a spinner while
 * loading or while it lacks a thumbnail, and a long press on a loaded one asks to delete it, which
 * removes index 1 of the sticker lists and deletes the stored sticker files.
 */
package com.hp.impulse.sprocket.view.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.ScanActivity;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.view.CustomPhotoEditorActivity;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.adapter.DataSourceInterface;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

public class StickerCategoryViewHolder extends DataSourceListAdapter.DataSourceViewHolder<AbstractIdItem, Bitmap> implements View.OnClickListener, View.OnLongClickListener {
    public final View contentHolder;
    private final TextView textView;
    private final ImageSourceView imageView;
    private final ProgressBar spinnerView;
    private final StateHandler stateHandler;
    private final AssetConfig config;
    /**
     * Stays null until the first bindData; the instanceof checks below then all return false, so
     * an unbound cell counts as neither add item, custom category nor loading.
     */
    private DataSourceInterface dataSource;

    public StickerCategoryViewHolder(View view) {
        super(view);
        textView = view.findViewById(R.id.label);
        imageView = view.findViewById(R.id.image);
        spinnerView = view.findViewById(R.id.spinner);

        contentHolder = view.findViewById(R.id.contentHolder);
        contentHolder.setOnClickListener(this);
        contentHolder.setOnLongClickListener(this);

        // The lookup succeeds only when the view's context belongs to the editor activity; the
        // checked exception becomes a RuntimeException, so building the holder anywhere else fails
        // at once.
        try {
            stateHandler = StateHandler.findInViewContext(view.getContext());
            config = stateHandler.getStateModel(AssetConfig.class);
        } catch (StateHandler.StateHandlerNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Context must be a View inside the PESDKActivity");
        }
    }

    @Override
    protected void onAttachedToList() {
        super.onAttachedToList();
        // Both static flags on CustomPhotoEditorActivity must be true; clearing
        // oneTimeSendEventForStickers before the broadcast keeps later attaches during the same
        // download from sending the snackbar event again.
        if (CustomPhotoEditorActivity.isDownloadingInProgress && CustomPhotoEditorActivity.oneTimeSendEventForStickers){
            CustomPhotoEditorActivity.oneTimeSendEventForStickers = false;
            Intent intent = new Intent("SNACKBAR_EVENT_STICKERS");
            intent.setPackage("com.hp.impulse.sprocket");
            LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void setSelectedState(boolean isSelected) {
        contentHolder.setSelected(isSelected);
    }

    @Override
    public void onClick(View v) {
        itemClick(v);
    }

    private void itemClick(View v) {
        // The add-sticker cell never dispatches selection, so it never shows as selected.
        if (!isAddStickerItem()) {
            dispatchSelection();
            dispatchOnItemClick();
        } else {
            // Assumes the view's context is the SDK's themed wrapper around an Activity; the casts
            // throw if it is not.
            final Activity activity = (Activity) ((ImgLyActivity.ImgLyContextThemeWrapper) v.getContext()).getBaseContext();
            // ScanActivity starts only when checkPermissions returns true for the camera
            // permissions (request code 3223); its result comes back under request code 100.
            if(PermissionUtil.checkPermissions(activity,
                    PermissionUtil.getPermissionsCamera(),
                    3223)) {
                Intent intent = new Intent(activity, ScanActivity.class);
                intent.setPackage("com.hp.impulse.sprocket");
                activity.startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    protected void bindData(AbstractIdItem item) {
        dataSource = item;
        if (textView != null) {
            textView.setText(item.getName());
        }
        if (imageView != null) {
            // A loading custom category shows the spinner without touching its thumbnail; any
            // other item shows the spinner when getThumbnailBitmap returns null or throws, and its
            // thumbnail source otherwise.
            if (isLoadingCategory()) {
                showSpinner();
            } else {
                try {
                    if (item.getThumbnailBitmap() == null) {
                        showSpinner();
                    } else {
                        hideSpinner();
                        imageView.setImageSource(item.getThumbnailSource());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSpinner();
                }
            }
        }
    }


    /**
     * Restores the image and hides the spinner, and makes the cell clickable again.
     */
    private void hideSpinner() {
        contentHolder.setClickable(true);
        if (imageView != null) {
            imageView.setAlpha(1);
            imageView.setVisibility(View.VISIBLE);
        }
        if (spinnerView != null) {
            spinnerView.setAlpha(0);
            spinnerView.setVisibility(View.INVISIBLE);
        }
    }

    private void showSpinner() {
        // Clicks are switched off while the spinner shows, so a cell that is still loading cannot
        // be tapped into selection or the scanner.
        contentHolder.setClickable(false);
        if (imageView != null) {
            imageView.setAlpha(0);
            imageView.setVisibility(View.INVISIBLE);
        }
        if (spinnerView != null) {
            spinnerView.setVisibility(View.VISIBLE);
            spinnerView.setAlpha(1);
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        // Only a loaded custom category takes a long press; returning false leaves the event
        // unconsumed for every other cell.
        if (!isAddStickerItem() && isCustomCategorySticker() && !isLoadingCategory()) {
            // Deletion runs only from the dialog's confirm callback, not when the dialog opens.
            DialogUtils.buildDialogDeleteStickerCategory(() -> deleteCustomStickerCategory(v.getContext())).show(v.getContext());
            return true;
        } else
            return false;
    }

    private void deleteCustomStickerCategory(Context context) {
        // Assumes the custom category sits at index 1 of the sticker lists, and checks that it
        // really is a custom one before removing it and deleting every stored sticker file.
        StickerCategoryItem stickerCategory = (StickerCategoryItem) config.getSettingsModel(UiConfigSticker.class).getStickerLists().get(1);
        if (stickerCategory instanceof CustomStickerCategory) {
            if (((CustomStickerCategory) stickerCategory).isCustomCategory()) {
                config.getSettingsModel(UiConfigSticker.class).getStickerLists().remove(1);
                ImageFileUtil.deleteAllStickers(context);
            }
        }
    }

    public boolean isAddStickerItem() {
        // Identifies the add-sticker cell, which itemClick and onLongClick treat differently from
        // real categories.
        return dataSource instanceof AddCustomStickerItem;
    }

    private boolean isCustomCategorySticker() {
        return dataSource instanceof CustomStickerCategory && (((CustomStickerCategory) dataSource).isCustomCategory());
    }

    private boolean isLoadingCategory() {
        // False for every item that is not a CustomStickerCategory, including a null dataSource.
        return (dataSource instanceof CustomStickerCategory && ((CustomStickerCategory) dataSource).isLoading());
    }

}
