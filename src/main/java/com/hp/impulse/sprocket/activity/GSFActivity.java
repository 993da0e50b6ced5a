/*
 * Screen that exercises shared-album operations and a set of custom bar and snackbar widgets.
 * onCreate binds views with ButterKnife, fills the options bar and a four-page pager, schedules
 * two snackbars and creates folderApi, which every album button then uses. Creating or joining an
 * album stores an InternalEvent through the InternalEventHandlerDbHelper singleton. Listing albums
 * fills the spinner, and picking a spinner entry sets activeAlbumId. Uploading reads activeAlbumId
 * twice: once to check that the stored event is active before the image picker opens, and again in
 * onActivityResult to choose the target album.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.hp.impulse.sprocket.adapter.OptionBarAdapter;
import com.hp.impulse.sprocket.database.InternalEventHandlerDbHelper;
import com.hp.impulse.sprocket.fragment.EmptyFragment;
import com.hp.impulse.sprocket.fragment.EmptyRevealFragment;
import com.hp.impulse.sprocket.gsf.api.GoogleSharedFolderAPI;
import com.hp.impulse.sprocket.interfaces.gsf.ResultCallback;
import com.hp.impulse.sprocket.model.OptionBarItem;
import com.hp.impulse.sprocket.model.gsf.Album;
import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.model.gsf.JoinSharedAlbumResult;
import com.hp.impulse.sprocket.model.gsf.NewMediaItemResults;
import com.hp.impulse.sprocket.model.gsf.SharedAlbumsList;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.CustomSnackbar;
import com.hp.impulse.sprocket.view.HomeBarView;
import com.hp.impulse.sprocket.view.OptionBarSwipeableView;
import com.hp.impulse.sprocket.view.OptionsBarView;
import com.hp.impulse.sprocket.view.RtlViewPager;
import com.hp.linkreadersdk.R;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class GSFActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.home_bar_view)
    HomeBarView homeBarView;
    @BindView(R.id.mode_bar)
    OptionBarSwipeableView modeBar;
    @BindView(R.id.options_bar)
    OptionsBarView optionsBar;
    @BindView(R.id.options_tab_bar)
    OptionBarSwipeableView optionsTabBar;
    @BindView(R.id.vp_buttons)
    RtlViewPager viewPager;

    @BindView(R.id.btn_join_folder)
    Button buttonJoinFolder;
    @BindView(R.id.spinner_shared_folders)
    Spinner spinnerSharedFolders;
    @BindView(R.id.btn_upload_file)
    Button uploadFile;
    @BindView(R.id.et_shared_folder_name)
    EditText editTextFolderName;
    @BindView(R.id.et_share_token)
    EditText editTextShareToken;
    @BindView(R.id.tv_selected_folder_name)
    TextView textViewActiveFolderName;

    /**
     * Created at the end of onCreate; every album button handler calls it.
     */
    GoogleSharedFolderAPI folderApi;

    /**
     * Album id taken from the spinner; stays null until onItemSelected sees a non-null album, and
     * is read by both onClickUploadFile and onActivityResult.
     */
    String activeAlbumId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsf);
        // Must run after setContentView and before any bound field is used; it also wires the
        // @OnClick and @OnItemSelected handlers.
        ButterKnife.bind(this, this);

        // Home bar clicks go to onClick(View), which switches on the clicked view id.
        homeBarView.setOnClickListener(this);
        homeBarView.setCenterView(R.drawable.ic_gsf_positive_action, true, null);

        // The snackbars chain in time: the short one appears at 2000 ms and lasts 2000 ms, so it
        // ends at 4000 ms, which is when the long one appears.
        new Handler().postDelayed(
                this::showShortSnackbar,
                2000);
        new Handler().postDelayed(
                this::showLongSnackbar,
                4000);

        // Anonymous LinkedHashMap subclass filled in an instance initializer; insertion order
        // keeps keys 1 to 4 in sequence. The toast helpers are members of this inner class, so
        // this::showTimerToast points at them, while getApplicationContext resolves to the
        // enclosing activity.
        final LinkedHashMap<Integer, OptionBarItem> dataset = new LinkedHashMap<Integer, OptionBarItem>() {
            {
                put(1, new OptionBarItem(1, R.drawable.ic_timer, this::showTimerToast));
                put(2, new OptionBarItem(2, R.drawable.ic_reverse, this::showReverseToast));
                put(3, new OptionBarItem(3, R.drawable.ic_flash_off, this::showFlashToast));
                put(4, new OptionBarItem(4, R.drawable.ic_launcher, this::showLauncherToast));
            }

            private void showTimerToast(View view) {
                Toast.makeText(getApplicationContext(), "R.drawable.ic_timer clicked", Toast.LENGTH_SHORT).show();
            }

            private void showReverseToast(View view) {
                Toast.makeText(getApplicationContext(), "R.drawable.ic_reverse clicked", Toast.LENGTH_SHORT).show();
            }

            private void showFlashToast(View view) {
                Toast.makeText(getApplicationContext(), "R.drawable.ic_flash_off clicked", Toast.LENGTH_SHORT).show();
            }

            private void showLauncherToast(View view) {
                Toast.makeText(getApplicationContext(), "R.drawable.ic_launcher clicked", Toast.LENGTH_SHORT).show();
            }
        }; // end-of inner class definition
        optionsBar.add(dataset).setBackground(R.color.gsf_options_bar_color);

        final OptionBarAdapter optionBarAdapter = new OptionBarAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(optionBarAdapter);
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The tab bar is visible only on position 0, the reveal page added first below;
                // GONE on other pages means it also takes no layout space.
                GSFActivity.this.optionsTabBar.setVisibility(position == 0 ? OptionBarSwipeableView.VISIBLE : OptionBarSwipeableView.GONE);
            }
        });
        // Pages are added in this order, so the reveal tab sits at position 0, the position the
        // listener above tests.
        optionBarAdapter.add(new OptionBarItem(1, 0, R.string.gsf_tab_reveal, null, new EmptyRevealFragment()), viewPager);
        optionBarAdapter.add(new OptionBarItem(2, 0, R.string.gsf_tab_all, null, new EmptyFragment()), viewPager);
        optionBarAdapter.add(new OptionBarItem(3, 0, R.string.gsf_tab_active, null, new EmptyFragment()), viewPager);
        optionBarAdapter.add(new OptionBarItem(4, 0, R.string.gsf_tab_valid, null, new EmptyFragment()), viewPager);

        // Linked after all four pages exist in the adapter.
        modeBar.setViewPager(viewPager);

        folderApi = new GoogleSharedFolderAPI(this);
    }

    /**
     * Looks up snackbar_container each time it runs, so it only works once setContentView has run;
     * onCreate posts it with a delay.
     */
    private void showShortSnackbar() {
        CustomSnackbar
                .make((ViewGroup) findViewById(R.id.snackbar_container), 2000)
                .setBackgroundColor(R.color.gsf_short_snackbar_background)
                .setText(R.string.gsf_short_snackbar_text)
                .setAction(R.drawable.ic_gsf_snackbar_action, null)
                .show();
    }

    private void showLongSnackbar() {
        CustomSnackbar
                .make((ViewGroup) findViewById(R.id.snackbar_container), 4000)
                .setBackgroundColor(R.color.multi_progress_background)
                .setText(R.string.gsf_long_snackbar_text)
                .show();
    }

    /**
     * Gives code that holds the activity access to the tab bar that onPageSelected shows and
     * hides.
     */
    public OptionBarSwipeableView getOptionsTabBar() {
        return optionsTabBar;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_negative_action:
                Toast.makeText(this, "iv_negative_action", Toast.LENGTH_LONG).show();
                break;
            case R.id.bt_center_container:
                Toast.makeText(this, "bt_center_container", Toast.LENGTH_LONG).show();
                break;
            case R.id.iv_positive_action:
                // The positive action closes the screen.
                finish();
                break;
            default:
                // Any other clicked id is only logged, by its resource entry name.
                Log.d("SPROCKET_LOG", "No click listener implemented for " + getResources().getResourceEntryName(view.getId()));
                break;
        }
    }

    /**
     * These public methods take a single View, the signature an android:onClick layout attribute
     * needs; each one only changes the home bar.
     */
    public void testClick1(View view) {
        homeBarView.setPositiveIcon(R.drawable.ic_launcher, null);
    }

    public void testClick2(View view) {
        homeBarView.setPositiveIcon(R.drawable.ic_launcher, null);
    }

    public void testClick3(View view) {
        homeBarView.setCenterView(this, R.drawable.ic_gsf_title, true, true, null);
    }

    public void testClick4(View view) {
      homeBarView.updateTitle(R.drawable.ic_gsf_title, null);
    }

    public void testClick5(View view) {
        homeBarView.setPositiveAndNegativeActionIcons(R.drawable.ic_launcher, null, null);
    }


    //Google SharedFolderAPI Test
    @OnClick(R.id.btn_create_folder)
    protected void onClickCreateFolder() {

        // On success a local event record is stored for the new album, keyed by its id, so
        // getEventByAlbumId can find it later.
        ResultCallback<Album> createSharedAlbumResultCallback = new ResultCallback<Album>() {
            @Override
            public void onSuccess(Album album) {
                InternalEvent event = new InternalEvent();
                event.setAlbumId(album.getId());
                event.setFolderName(album.getTitle());
                event.setShareToken(album.getShareInfo().getShareToken());
                event.setCreationDate(Calendar.getInstance().getTime());
                // Records a lifetime of 5 days; logEvents later prints the resulting expiration
                // date next to the creation date.
                event.setDuration(InternalEvent.DurationOffset.DAYS, 5);
                // Marks the album as created by this user; the join flow sets no join type.
                event.setJoinType(InternalEvent.JoinType.OWNER_CREATE);

                InternalEventHandlerDbHelper.getInstance().addEvent(event);

                Toast.makeText(GSFActivity.this, "Created and shared album successfully", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable t) {
                Toast.makeText(GSFActivity.this, "ERROR", Toast.LENGTH_LONG).show();
            }

        }; // end-of inner class definition

        // The field is cleared right after the request is issued; the callback takes its values
        // from the returned album, not from the field.
        String album_name = editTextFolderName.getText().toString();
        folderApi.createSharedAlbum(album_name, createSharedAlbumResultCallback);

        // reset the editTextFolderName view
        editTextFolderName.setText("");
    }

    @OnClick(R.id.btn_get_shared_folders)
    protected void onClickListSharedFolders() {

        ResultCallback<SharedAlbumsList> listSharedAlbumResult = new ResultCallback<SharedAlbumsList>() {
            @Override
            public void onSuccess(SharedAlbumsList result) {
                // A new adapter is built on each successful listing, so the spinner's earlier
                // entries are replaced, not appended to.
                ArrayAdapter<Album> adapter = new ArrayAdapter<Album>(GSFActivity.this.getBaseContext(),
                        android.R.layout.simple_spinner_dropdown_item);

                // A null list leaves the adapter empty, which clears the spinner and shows a
                // warning instead.
                if (result.getSharedAlbums() != null) {
                    for (Album album : result.getSharedAlbums()) {
                        adapter.add(album);
                    }
                    logAlbums("getSharedAlbums", result.getSharedAlbums());
                } else {
                    Toast.makeText(GSFActivity.this, "WARNING: no shared folders found", Toast.LENGTH_LONG).show();
                }

                spinnerSharedFolders.setAdapter(adapter);
            }

            @Override
            public void onError(Throwable t) {
                // On error the current entries are cleared; the adapter is null if no listing has
                // succeeded yet, hence the check.
                ArrayAdapter<Album> adapter = (ArrayAdapter<Album>) spinnerSharedFolders.getAdapter();
                if (adapter != null) {
                    adapter.clear();
                }

                Toast.makeText(GSFActivity.this, "ERROR", Toast.LENGTH_LONG).show();
            }
        }; // end-of inner class definition

        folderApi.listSharedAlbums(listSharedAlbumResult);
    }

    @OnItemSelected(R.id.spinner_shared_folders)
    protected void onItemSelected(int position) {

        ArrayAdapter<Album> adapter = (ArrayAdapter<Album>) spinnerSharedFolders.getAdapter();
        Album selectedAlbum = adapter.getItem(position);

        // A null item leaves activeAlbumId and the token field as they were.
        if (selectedAlbum != null) {
            textViewActiveFolderName.setText("To: " + selectedAlbum.getTitle());
            // Used to add media items to the selected shared Album
            activeAlbumId = selectedAlbum.getId();

            // Update the editTextShareToken to the share token of the selected album
            String shareToken = "";
            if (selectedAlbum.getShareInfo() != null) {
                shareToken = selectedAlbum.getShareInfo().getShareToken();
            }
            editTextShareToken.setText(shareToken);
        }
    }

    @OnClick(R.id.btn_join_folder)
    protected void onClickJoinFolder() {

        // Uses whatever the token field holds, whether typed in or filled by a spinner selection.
        String shareToken = editTextShareToken.getText().toString();

        folderApi.joinSharedAlbum(shareToken, new ResultCallback<JoinSharedAlbumResult>() {
            @Override
            public void onSuccess(JoinSharedAlbumResult result) {
                // Builds the same record as the create flow but leaves the join type unset.
                InternalEvent event = new InternalEvent();
                event.setAlbumId(result.getAlbum().getId());
                event.setFolderName(result.getAlbum().getTitle());
                event.setShareToken(result.getAlbum().getShareInfo().getShareToken());
                event.setCreationDate(Calendar.getInstance().getTime());
                event.setDuration(InternalEvent.DurationOffset.DAYS, 5);
                InternalEventHandlerDbHelper.getInstance().addEvent(event);

                Toast.makeText(GSFActivity.this, "Joined folder successfully", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable t) {
                Toast.makeText(GSFActivity.this, "Failed to join folder", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds one multi-line log entry; an album without share info ends its row after the id
     * separator, for example "Trip | abc | ".
     */
    private void logAlbums(String callerName, List<Album> albumList) {
        // Console logging
        StringBuilder sb = new StringBuilder();

        sb.append("Source: " + callerName + "\n");
        sb.append("Folder name | AlbumId | ShareToken\n");

        for (Album album : albumList) {
            sb.append(String.format("%1$s | %2$s | ", album.getTitle(), album.getId()));

            if (album.getShareInfo() != null) {
                sb.append(album.getShareInfo().getShareToken());
            }

            sb.append("\n");
        }

        Log.i("SPROCKET_LOG", sb.toString());
    }

    private void logEvents(String callerName, List<InternalEvent> eventList) {
        // Console logging
        StringBuilder sb = new StringBuilder();

        sb.append("Source: " + callerName + "\n");
        sb.append("Event name | Created - Expires | AlbumId | ShareToken\n");

        for (InternalEvent event : eventList) {
            // Arguments 2 and 3 are each used twice: %tD prints the date in month/day/year form
            // and %tR prints 24-hour hours:minutes.
            sb.append(String.format("%1$s | %2$tD %2$tR - %3$tD %3$tR | %4$s | %5$s\n",
                    event.getFolderName(), event.getCreationDate(), event.getExpirationDate(), event.getAlbumId(), event.getShareToken()));
        }

        Log.i("SPROCKET_LOG", sb.toString());
    }

    @OnClick(R.id.btn_get_all)
    protected void onClickListAll() {
        // The three listing buttons only write the stored events to the log; nothing on screen
        // changes.
        logEvents("getAllEvents", InternalEventHandlerDbHelper.getInstance().getAllEvents());
    }

    @OnClick(R.id.btn_get_valid)
    protected void onClickListValid() {
        logEvents("getValidEvents", InternalEventHandlerDbHelper.getInstance().getValidEvents());
    }

    @OnClick(R.id.btn_get_active)
    protected void onClickListActive() {
        logEvents("getActiveEvents", InternalEventHandlerDbHelper.getInstance().getActiveEvents());
    }

    @OnClick(R.id.btn_upload_file)
    protected void onClickUploadFile() {
        // The picker opens only when a stored event exists for the selected album and reports
        // itself active; otherwise a warning toast is shown.
        InternalEvent event = InternalEventHandlerDbHelper.getInstance().getEventByAlbumId(activeAlbumId);
        if (event == null || !event.isActive()) {
            Toast.makeText(GSFActivity.this, "Selected folder/event is not active", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 110 must match the check in onActivityResult, otherwise the picked
            // image is never uploaded.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 110);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result for request 110 is handled here; a cancelled pick and every
        // other request go to super.
        if (resultCode == RESULT_OK && requestCode == 110) {
            Uri selecedImageUri = data.getData();
            Log.i("SPROCKET_LOG", "Selected image: " + selecedImageUri);

            // A null Uri is logged but nothing is uploaded.
            if (selecedImageUri != null) {

                // Uploads to the album that is selected when the result arrives, with a fixed
                // description text.
                folderApi.uploadImage(selecedImageUri, activeAlbumId, "This is a test", new ResultCallback<NewMediaItemResults>() {
                    @Override
                    public void onSuccess(NewMediaItemResults result) {
                        Toast.makeText(GSFActivity.this, "Upload Successfull", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(GSFActivity.this, "Upload Failed", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
