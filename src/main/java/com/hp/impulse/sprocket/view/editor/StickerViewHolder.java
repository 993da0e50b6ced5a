/*
 * Binds one sticker cell in the editor's sticker panel and handles its taps and long presses.
 * bindData stores the item in dataSource and sets the label and thumbnail. A tap is ignored for a
 * custom sticker that is loading or has no thumbnail; otherwise it notifies the menu state of an
 * accept, then dispatches selection and the item click. A long press on a deletable custom sticker
 * opens a delete dialog. DeleteDialogControl, implemented by the host activity, keeps that dialog
 * to one at a time across cells. Confirming removes the sticker from the custom category at index
 * 1 of the sticker lists, or drops the whole category when it held the last sticker.
 */
package com.hp.impulse.sprocket.view.editor;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.view.CustomPhotoEditorActivity;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.adapter.DataSourceInterface;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.AbstractItem;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

public class StickerViewHolder extends DataSourceListAdapter.DataSourceViewHolder<AbstractItem, Void> implements View.OnClickListener, View.OnLongClickListener {
    public final View contentHolder;
    private final TextView textView;
    private final ImageSourceView imageView;
    private final ProgressBar spinnerView;
    private final AssetConfig config;
    private DataSourceInterface dataSource;

    public StickerViewHolder(View view) {
        super(view);
        textView = view.findViewById(R.id.label);
        imageView = view.findViewById(R.id.image);
        spinnerView = view.findViewById(R.id.spinner);

        contentHolder = view.findViewById(R.id.contentHolder);
        contentHolder.setOnClickListener(this);
        contentHolder.setOnLongClickListener(this);

        // stateHandler is not declared in this class, so this reads the inherited field; config is
        // taken from it once, at construction.
        config = stateHandler.getStateModel(AssetConfig.class);
    }

    @Override
    protected void onAttachedToList() {
        super.onAttachedToList();
        // Unlike the category cell, this holder does not clear oneTimeSendEventForStickers, so
        // each attach while both flags are true sends the snackbar event again.
        if (CustomPhotoEditorActivity.isDownloadingInProgress && CustomPhotoEditorActivity.oneTimeSendEventForStickers){
            Intent intent = new Intent("SNACKBAR_EVENT_STICKERS");
            intent.setPackage("com.hp.impulse.sprocket");
            LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void setSelectedState(boolean isSelected) {
        contentHolder.setSelected(isSelected);
        Log.e("alex", "setSelectedState: StickerViewHolder   107  " +isSelected );
    }

    @Override
    public void onClick(View v) {
        // isLoadingSticker also blocks custom stickers whose thumbnail bitmap or source is still
        // null, not just those flagged as loading.
        if (isLoadingSticker())
            return;
        // Only a CustomStickerItem can report loading; any other item type goes straight
        // on to selection.
        if (!isLoading()) {
            Log.e("alex", "onClick: StickerViewHolder   115" + !isLoading() );
            if(stateHandler != null) {
                Log.e("alex", "onClick: StickerViewHolder  116 " + stateHandler );
                UiStateMenu uiStateMenu = stateHandler.getStateModel(UiStateMenu.class);
                if(uiStateMenu != null){
                    Log.e("alex", "onClick: StickerViewHolder  119 " + uiStateMenu );
                }
                // Runs before dispatchSelection and dispatchOnItemClick, so the menu state sees
                // the accept before the selection is dispatched.
                uiStateMenu.notifyAcceptClicked();
            }
            dispatchSelection();
            // If dispatching the click throws, the exception is logged and the list is asked to
            // invalidate instead of letting the error escape onClick.
            try {
                dispatchOnItemClick();
                Log.e("alex", "onClick: StickerViewHolder  try  125 " );

            }catch (Exception e){
                e.printStackTrace();
                Log.e("alex", "onClick: StickerViewHolder  catch  128  " + e.toString() );
                dispatchInvalidate();
            }
        }

    }

    @Override
    protected void bindData(AbstractItem item) {
        dataSource = item;
        if (textView != null) {
            textView.setText(item.getName());
        }
        com.hp.impulse.sprocket.util.Log.e("HPsprocket robin","sticker name "+ item.getName());
        com.hp.impulse.sprocket.util.Log.e("HPsprocket Alex","sticker name "+ item.getName());
        if (imageView != null) {
            // The thumbnail source is set even for a custom sticker that is still loading; onClick
            // and onLongClick block interaction in that case.
            imageView.setImageSource(item.getThumbnailSource());
        }
    }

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
        // Only a custom sticker that is deletable, not loading and has a thumbnail opens the
        // delete flow; returning false leaves the long press unconsumed.
        if (dataSource instanceof CustomStickerItem && ((CustomStickerItem) dataSource).isDeletable() && !isLoadingSticker()) {
            showDeleteDialog(v, (CustomStickerItem) dataSource);
            return true;
        } else {
            return false;
        }
    }

    private void showDeleteDialog(final View view, final CustomStickerItem customSticker) {
        final DeleteDialogControl deleteDialogControl = getDeleteDialogControl(view);
        // The host activity's shared flag stops repeated long presses from stacking a second
        // dialog; it is set after show and cleared by the cancel callback or at the end of
        // deleteCustomSticker.
        if (deleteDialogControl != null && !deleteDialogControl.isDeleteDialogBeingShown()) {
            // The first callback only clears the showing flag, and the second performs the
            // deletion.
            DialogUtils.buildDialogDeleteSticker(() -> deleteDialogControl.setDeleteDialogBeingShown(false), () -> deleteCustomSticker(view, customSticker)).show(view.getContext());
            deleteDialogControl.setDeleteDialogBeingShown(true);
        }
    }

    private void deleteCustomSticker(View view, CustomStickerItem customSticker) {

        final DeleteDialogControl deleteDialogControl = getDeleteDialogControl(view);
        final DataSourceIdItemList<AbstractIdItem> stickerLists = config.getSettingsModel(UiConfigSticker.class).getStickerLists();
        // Assumes index 1 of the sticker lists holds the CustomStickerCategory; the cast throws
        // otherwise.
        final CustomStickerCategory stickerCategory = ((CustomStickerCategory) stickerLists.get(1));
        final ArrayList<ImageStickerItem> stickerItems = stickerCategory.getStickerList();
        final int stickerListSize = stickerCategory.getStickerList().size();

        // With one sticker or none left, the whole category is removed from the lists and every
        // stored sticker file is deleted, rather than just this sticker.
        if (stickerListSize <= 1) {
            stickerLists.remove(1);
            ImageFileUtil.deleteAllStickers(view.getContext());
        } else {
            final int deletingStickerPosition = stickerItems.indexOf(customSticker);
            // Deleting the last element first moves its predecessor to the end. For [A,B,C] and
            // deleting C: B moves to give [A,C,B], then C is removed, leaving [A,B].
            if (deletingStickerPosition == (stickerListSize - 1)) {
                stickerItems.add(stickerItems.remove(deletingStickerPosition - 1));
            }
            stickerItems.remove(customSticker);
            // The sticker's file is deleted by its id after it leaves the in-memory list.
            ImageFileUtil.deleteSticker(view.getContext(), customSticker.getId());

            final CustomStickerCategory updatedCustomStickerCategory;
            // When the first sticker is deleted, the category is rebuilt with the same id, name
            // and list but with the new first sticker's thumbnail as its image, and is marked
            // custom explicitly.
            if (deletingStickerPosition == 0) {
                updatedCustomStickerCategory = new CustomStickerCategory(stickerCategory.getId(),
                        stickerCategory.getName(),
                        stickerItems.get(0).getThumbnailSource(),
                        stickerCategory.getStickerList());
                updatedCustomStickerCategory.setCustomCategory(true);
            } else
                updatedCustomStickerCategory = stickerCategory;

            updatedCustomStickerCategory.setDirtyFlag(true);
            // Slot 1 is always overwritten, with the rebuilt object or the original, and the
            // category is flagged dirty either way.
            stickerLists.set(1, updatedCustomStickerCategory);
        }

        // Clearing the flag after a confirmed delete as well as on cancel lets a later long press
        // open a new dialog.
        deleteDialogControl.setDeleteDialogBeingShown(false);

    }

    private DeleteDialogControl getDeleteDialogControl(View view) {
        // Expects the activity behind the SDK's themed context wrapper to implement
        // DeleteDialogControl; the cast throws if it does not.
        return (DeleteDialogControl) ((ImgLyActivity.ImgLyContextThemeWrapper) view.getContext()).getBaseContext();
    }

    private boolean isLoadingSticker() {
        // False for any item that is not a CustomStickerItem; for a custom one, a missing
        // thumbnail bitmap or source counts the same as loading.
        return (dataSource instanceof CustomStickerItem &&
                (((CustomStickerItem) dataSource).isLoading()
                        || ((CustomStickerItem) dataSource).getThumbnailBitmap() == null
                        || ((CustomStickerItem) dataSource).getThumbnailSource() == null));
    }

    private boolean isLoading() {
        // Narrower than isLoadingSticker: it checks only the item's loading flag.
        return dataSource instanceof CustomStickerItem && ((CustomStickerItem) dataSource).isLoading();
    }

    /**
     * Implemented by the host activity to hold one flag shared by every sticker cell, recording
     * whether a delete dialog is currently open.
     */
    public interface DeleteDialogControl {

        void setDeleteDialogBeingShown(boolean showing);

        boolean isDeleteDialogBeingShown();
    }

}
