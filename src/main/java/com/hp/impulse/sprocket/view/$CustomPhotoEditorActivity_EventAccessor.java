/*
 * Routes photo editor state events to CustomPhotoEditorActivity on the main thread. The three name
 * arrays tell the base $EventSet which event names this accessor handles and on which thread. Each
 * $callEvent_ method maps one event to one or two activity calls, reading LayerListSettings or
 * PhotoFixSettings through getStateModel where the activity needs them. add registers an activity,
 * then posts the same calls through ThreadUtils.runOnMainThread for any events already recorded in
 * initStates, so an activity added after those events still receives them.
 */
package com.hp.impulse.sprocket.view;

import com.hp.impulse.sprocket.view.editor.PhotoFixSettings;

import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT;
import ly.img.android.events.$EventCall_LoadState_SOURCE_IS_BROKEN;
import ly.img.android.events.$EventCall_LoadState_SOURCE_IS_UNSUPPORTED;
import ly.img.android.events.$EventCall_PhotoFixSettings_WORKING_STATE;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_START;
import ly.img.android.events.$EventCall_UiStateMenu_ACCEPT_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_CANCEL_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_CLOSE_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_ENTER_GROUND;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_SAVE_CLICKED;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
@SuppressWarnings("all")
public class $CustomPhotoEditorActivity_EventAccessor extends $EventSet
  implements
$EventCall_UiStateMenu_ACCEPT_CLICKED.MainThread<CustomPhotoEditorActivity>,$EventCall_UiStateMenu_SAVE_CLICKED.MainThread<CustomPhotoEditorActivity>,$EventCall_LoadState_SOURCE_IS_UNSUPPORTED.MainThread<CustomPhotoEditorActivity>,$EventCall_LoadState_SOURCE_IS_BROKEN.MainThread<CustomPhotoEditorActivity>,$EventCall_UiStateMenu_ENTER_GROUND.MainThread<CustomPhotoEditorActivity>,$EventCall_ProgressState_EXPORT_START.MainThread<CustomPhotoEditorActivity>,$EventCall_PhotoFixSettings_WORKING_STATE.MainThread<CustomPhotoEditorActivity>,$EventCall_UiStateMenu_CLOSE_CLICKED.MainThread<CustomPhotoEditorActivity>,$EventCall_EditorShowState_IMAGE_RECT.MainThread<CustomPhotoEditorActivity>,$EventCall_UiStateMenu_LEAVE_TOOL.MainThread<CustomPhotoEditorActivity>,$EventCall_UiStateMenu_CANCEL_CLICKED.MainThread<CustomPhotoEditorActivity>{

  /**
   * No events are dispatched synchronously or on a worker thread. This array and
   * workerThreadEventNames are both empty, so every event here is in the main-thread list.
   */
  private static final String[] synchronyEventNames = new String[]{
      };

  /**
   * Each name here pairs with a $callEvent_..._MAIN_TREAD override below and a MainThread
   * interface in the implements list. It uses the same State.EVENT string that add looks up in
   * initStates.
   */
  private static final String[] mainThreadEventNames = new String[]{
          "UiStateMenu.ACCEPT_CLICKED"
          ,"UiStateMenu.SAVE_CLICKED"
          ,"LoadState.SOURCE_IS_UNSUPPORTED"
          ,"LoadState.SOURCE_IS_BROKEN"
          ,"UiStateMenu.ENTER_GROUND"
          ,"ProgressState.EXPORT_START"
          ,"PhotoFixSettings.WORKING_STATE"
          ,"UiStateMenu.CLOSE_CLICKED"
          ,"EditorShowState.IMAGE_RECT"
          ,"UiStateMenu.LEAVE_TOOL"
          ,"UiStateMenu.CANCEL_CLICKED"
      };

  private static final String[] workerThreadEventNames = new String[]{
      };

  @Override
  public
  synchronized void add(final Object rawObject) {
    // The cast throws ClassCastException for anything other than a CustomPhotoEditorActivity, and
    // it happens before super.add can register the object.
    final CustomPhotoEditorActivity object = (CustomPhotoEditorActivity) rawObject;
    // The replay blocks below run after registration. Each one posts its work instead of calling
    // the activity directly, so the handlers run on the main thread even when add is called from
    // another thread.
    super.add(object);
    if(initStates.contains("UiStateMenu.ACCEPT_CLICKED")){
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onAcceptClicked();
        }
      });
    }
    if(initStates.contains("UiStateMenu.CANCEL_CLICKED")){
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onCancelClicked();
        }
      });
    }
    // getStateModel is called inside the runnable, so the activity gets the LayerListSettings that
    // is current when the post runs, not when add was called.
    if(initStates.contains("UiStateMenu.ENTER_GROUND")){
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onEnterMainMenu(getStateModel(LayerListSettings.class));
        }
      });
    }
    if(initStates.contains("UiStateMenu.CLOSE_CLICKED")){
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onCloseClicked();
        }
      });
    }
    if(initStates.contains("EditorShowState.IMAGE_RECT")){
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onImageDimensionsAvailable();
        }
      });
    }
    if(initStates.contains("UiStateMenu.SAVE_CLICKED")){
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onSaveClicked();
        }
      });
    }
    if(initStates.contains("PhotoFixSettings.WORKING_STATE")){
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onPhotoFixBusyStateChanged(getStateModel(PhotoFixSettings.class));
        }
      });
    }
    // Either load failure leads to a single dialog check. If initStates holds both
    // SOURCE_IS_BROKEN and SOURCE_IS_UNSUPPORTED, showLoadingErrorDialogIfNecessary is still
    // posted only once.
    if(initStates.contains("LoadState.SOURCE_IS_BROKEN")
    || initStates.contains("LoadState.SOURCE_IS_UNSUPPORTED")){
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.showLoadingErrorDialogIfNecessary();
        }
      });
    }
    // openForceTool is posted once whether IMAGE_RECT, LEAVE_TOOL or both are present. When
    // IMAGE_RECT is present, it is posted after the onImageDimensionsAvailable post above, which
    // is the same order that $callEvent_EditorShowState_IMAGE_RECT_MAIN_TREAD uses.
    if(initStates.contains("EditorShowState.IMAGE_RECT")
    || initStates.contains("UiStateMenu.LEAVE_TOOL")){
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.openForceTool();
        }
      });
    }
    // No revert flag exists in this replay, so onExportStarted is posted whenever EXPORT_START is
    // in initStates. The event handler below is different: it skips reverts.
    if(initStates.contains("ProgressState.EXPORT_START")){
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onExportStarted(getStateModel(LayerListSettings.class));
        }
      });
    }
  }

  @Override
  public String[] getSynchronyEventNames() {
    return synchronyEventNames;
  }

  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  @Override
  public String[] getWorkerThreadEventNames() {
    return workerThreadEventNames;
  }

  @Override
  public void $callEvent_UiStateMenu_ACCEPT_CLICKED_MAIN_TREAD(CustomPhotoEditorActivity object,boolean isRevert) {
    object.onAcceptClicked();
  }

  @Override
  public void $callEvent_UiStateMenu_SAVE_CLICKED_MAIN_TREAD(CustomPhotoEditorActivity object,boolean isRevert) {
    object.onSaveClicked();
  }

  @Override
  public void $callEvent_LoadState_SOURCE_IS_UNSUPPORTED_MAIN_TREAD(CustomPhotoEditorActivity object,boolean isRevert) {
    object.showLoadingErrorDialogIfNecessary();
  }

  @Override
  public void $callEvent_LoadState_SOURCE_IS_BROKEN_MAIN_TREAD(CustomPhotoEditorActivity object,boolean isRevert) {
    object.showLoadingErrorDialogIfNecessary();
  }

  @Override
  public void $callEvent_UiStateMenu_ENTER_GROUND_MAIN_TREAD(CustomPhotoEditorActivity object,boolean isRevert) {
    // LayerListSettings is read from the state model at dispatch time and handed to the activity
    // as it is then.
    object.onEnterMainMenu(this.getStateModel(LayerListSettings.class));
  }

  @Override
  public void $callEvent_ProgressState_EXPORT_START_MAIN_TREAD(CustomPhotoEditorActivity object,boolean isRevert) {
    // A revert of EXPORT_START returns without touching the activity, so onExportStarted runs only
    // for a forward event.
    if(isRevert){
      return;
    }
    object.onExportStarted(this.getStateModel(LayerListSettings.class));
  }

  @Override
  public void $callEvent_PhotoFixSettings_WORKING_STATE_MAIN_TREAD(CustomPhotoEditorActivity object,boolean isRevert) {
    object.onPhotoFixBusyStateChanged(this.getStateModel(PhotoFixSettings.class));
  }

  @Override
  public void $callEvent_UiStateMenu_CLOSE_CLICKED_MAIN_TREAD(CustomPhotoEditorActivity object,boolean isRevert) {
    object.onCloseClicked();
  }

  @Override
  public void $callEvent_EditorShowState_IMAGE_RECT_MAIN_TREAD(CustomPhotoEditorActivity object,boolean isRevert) {
    // The two calls run in this order, the same order as the two separate posts in add.
    object.onImageDimensionsAvailable();
    object.openForceTool();
  }

  @Override
  public void $callEvent_UiStateMenu_LEAVE_TOOL_MAIN_TREAD(CustomPhotoEditorActivity object,boolean isRevert) {
    // LEAVE_TOOL reuses openForceTool, the same call that IMAGE_RECT ends with, and passes no
    // state model.
    object.openForceTool();
  }

  @Override
  public void $callEvent_UiStateMenu_CANCEL_CLICKED_MAIN_TREAD(CustomPhotoEditorActivity object,boolean isRevert) {
    object.onCancelClicked();
  }

}
