/*
 * Forwards export progress events from ProgressState to HPImgLyProgressView on the main thread.
 * EXPORT_START and EXPORT_FINISH both call onExportStateChanged, and EXPORT_PROGRESS calls
 * onExportProgressChanged; each call gets the current ProgressState from getStateModel. add
 * registers a view and posts those same calls for events already in initStates. isRevert is
 * ignored throughout.
 */
package com.hp.impulse.sprocket.view;

import ly.img.android.events.$EventCall_ProgressState_EXPORT_FINISH;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_PROGRESS;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_START;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
@SuppressWarnings("all")
public class $HPImgLyProgressView_EventAccessor extends $EventSet
  implements
$EventCall_ProgressState_EXPORT_START.MainThread<HPImgLyProgressView>,$EventCall_ProgressState_EXPORT_PROGRESS.MainThread<HPImgLyProgressView>,$EventCall_ProgressState_EXPORT_FINISH.MainThread<HPImgLyProgressView>{

  private static final String[] synchronyEventNames = new String[]{
      };

  private static final String[] mainThreadEventNames = new String[]{
          "ProgressState.EXPORT_START"
          ,"ProgressState.EXPORT_PROGRESS"
          ,"ProgressState.EXPORT_FINISH"
      };

  private static final String[] workerThreadEventNames = new String[]{
      };

  @Override
  public
  synchronized void add(final Object rawObject) {
    // The cast throws ClassCastException for any object other than an HPImgLyProgressView, before
    // super.add registers it.
    final HPImgLyProgressView object = (HPImgLyProgressView) rawObject;
    super.add(object);
    // A view added after both start and finish were recorded gets a single onExportStateChanged
    // post. That post reads ProgressState when it runs, rather than once per event.
    if(initStates.contains("ProgressState.EXPORT_START")
    || initStates.contains("ProgressState.EXPORT_FINISH")){
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onExportStateChanged(getStateModel(ProgressState.class));
        }
      });
    }
    // Progress is replayed in a separate block, so a view added mid-export can receive both a
    // state post and a progress post, in that order.
    if(initStates.contains("ProgressState.EXPORT_PROGRESS")){
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onExportProgressChanged(getStateModel(ProgressState.class));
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
  public void $callEvent_ProgressState_EXPORT_START_MAIN_TREAD(HPImgLyProgressView object,boolean isRevert) {
    object.onExportStateChanged(this.getStateModel(ProgressState.class));
  }

  @Override
  public void $callEvent_ProgressState_EXPORT_PROGRESS_MAIN_TREAD(HPImgLyProgressView object,boolean isRevert) {
    object.onExportProgressChanged(this.getStateModel(ProgressState.class));
  }

  @Override
  public void $callEvent_ProgressState_EXPORT_FINISH_MAIN_TREAD(HPImgLyProgressView object,boolean isRevert) {
    // Finish shares onExportStateChanged with start. The call carries no event name, only the
    // ProgressState.
    object.onExportStateChanged(this.getStateModel(ProgressState.class));
  }

}
