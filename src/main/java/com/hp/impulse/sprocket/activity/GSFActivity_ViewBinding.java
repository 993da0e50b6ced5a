/*
 * Wires a GSFActivity to its inflated layout. The constructor looks up each required view by id,
 * stores typed references in the activity's fields, and attaches listeners that forward clicks and
 * spinner selections to the activity's handler methods. Each view that gets a listener is also
 * kept in a private field of this binder, so unbind can later detach it. Construct it once the
 * layout is in place, and call unbind only once, because a second call throws. After unbind, the
 * activity's bound fields are null and no listener set here calls back into it.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HomeBarView;
import com.hp.impulse.sprocket.view.OptionBarSwipeableView;
import com.hp.impulse.sprocket.view.OptionsBarView;
import com.hp.impulse.sprocket.view.RtlViewPager;

public class GSFActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bindings; unbind sets it to null, which also marks the binder as
   * already unbound.
   */
  private GSFActivity target;

  /**
   * Views with listeners are held here rather than read back from the activity, because unbind
   * nulls the activity's fields before removing listeners, and several buttons have no activity
   * field at all.
   */
  private View viewUploadFile;

  private View viewSpinnerSharedFolders;

  private View viewJoinFolder;

  private View viewCreateFolder;

  private View viewListSharedFolders;

  private View viewListAll;

  private View viewListValid;

  private View viewListActive;

  public GSFActivity_ViewBinding(final GSFActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, using this description in its
    // message; castView likewise fails if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.upload_file, "field 'uploadFile' and method 'onClickUploadFile'");
    target.uploadFile = Utils.castView(view, R.id.upload_file, "field 'uploadFile'", Button.class);
    viewUploadFile = view;
    // The debouncing listener ignores further clicks until the main thread runs again, so a quick
    // double tap calls onClickUploadFile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUploadFile();
      }
    });
    target.homeBarView = Utils.findRequiredViewAsType(source, R.id.manage_prints_home_bar, "field 'homeBarView'", HomeBarView.class);
    target.optionsBar = Utils.findRequiredViewAsType(source, R.id.options_bar, "field 'optionsBar'", OptionsBarView.class);
    target.editTextFolderName = Utils.findRequiredViewAsType(source, R.id.gsf_screen_edit_text_folder_name, "field 'editTextFolderName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.gsf_screen_shared_folders_spinner, "field 'spinnerSharedFolders' and method 'onItemSelected'");
    target.spinnerSharedFolders = Utils.castView(view, R.id.gsf_screen_shared_folders_spinner, "field 'spinnerSharedFolders'", Spinner.class);
    viewSpinnerSharedFolders = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        target.onItemSelected(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", RtlViewPager.class);
    target.modeBar = Utils.findRequiredViewAsType(source, R.id.mode_bar, "field 'modeBar'", OptionBarSwipeableView.class);
    target.optionsTabBar = Utils.findRequiredViewAsType(source, R.id.options_tab_bar, "field 'optionsTabBar'", OptionBarSwipeableView.class);
    target.textViewActiveFolderName = Utils.findRequiredViewAsType(source, R.id.active_folder_label, "field 'textViewActiveFolderName'", TextView.class);
    target.editTextShareToken = Utils.findRequiredViewAsType(source, R.id.gsf_screen_edit_text_share_token, "field 'editTextShareToken'", EditText.class);
    view = Utils.findRequiredView(source, R.id.gsf_screen_button_join_folder, "field 'buttonJoinFolder' and method 'onClickJoinFolder'");
    target.buttonJoinFolder = Utils.castView(view, R.id.gsf_screen_button_join_folder, "field 'buttonJoinFolder'", Button.class);
    viewJoinFolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickJoinFolder();
      }
    });
    // The create-folder and list buttons below have no field in the activity; each view is kept
    // only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.gsf_screen_button_create_folder, "method 'onClickCreateFolder'");
    viewCreateFolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCreateFolder();
      }
    });
    view = Utils.findRequiredView(source, R.id.gsf_screen_button_list_shared_folders, "method 'onClickListSharedFolders'");
    viewListSharedFolders = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListSharedFolders();
      }
    });
    view = Utils.findRequiredView(source, R.id.gsf_screen_button_list_all_images, "method 'onClickListAll'");
    viewListAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.gsf_screen_button_list_valid_images, "method 'onClickListValid'");
    viewListValid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListValid();
      }
    });
    view = Utils.findRequiredView(source, R.id.gsf_screen_button_list_active_images, "method 'onClickListActive'");
    viewListActive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickListActive();
      }
    });
  }

  @Override
  public void unbind() {
    GSFActivity target = this.target;
    // A second unbind finds target null and throws instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first; the listeners are then removed through this
    // binder's own view references.
    target.uploadFile = null;
    target.homeBarView = null;
    target.optionsBar = null;
    target.editTextFolderName = null;
    target.spinnerSharedFolders = null;
    target.viewPager = null;
    target.modeBar = null;
    target.optionsTabBar = null;
    target.textViewActiveFolderName = null;
    target.editTextShareToken = null;
    target.buttonJoinFolder = null;

    // Removing each listener drops the anonymous class that holds the activity, so a view that
    // outlives the activity no longer reaches it.
    viewUploadFile.setOnClickListener(null);
    viewUploadFile = null;
    ((AdapterView<?>) viewSpinnerSharedFolders).setOnItemSelectedListener(null);
    viewSpinnerSharedFolders = null;
    viewJoinFolder.setOnClickListener(null);
    viewJoinFolder = null;
    viewCreateFolder.setOnClickListener(null);
    viewCreateFolder = null;
    viewListSharedFolders.setOnClickListener(null);
    viewListSharedFolders = null;
    viewListAll.setOnClickListener(null);
    viewListAll = null;
    viewListValid.setOnClickListener(null);
    viewListValid = null;
    viewListActive.setOnClickListener(null);
    viewListActive = null;
  }
}
