/*
 * Hosts the browsing flow for one image source inside a child container. It swaps among a login
 * fragment, an album list and a photo grid, and can overlay a hashtag search panel. The host
 * activity must implement TagForPrintListener, and onAttach reads the container id and source id
 * from the newFragment arguments before any view exists. checkIfLogged runs on each resume and on
 * connectivity changes, and picks login, albums or photos from the login state, the network flag
 * and whether an album is selected. goToPhotos issues an asynchronous album or tag request and
 * feeds the result to the photo fragment, while StoreUtil keeps the last searched tag for source
 * ids 4 and 2 and restores it when the panel opens.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.AutoTransition;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.material.textfield.TextInputLayout;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.GalleryActivity;
import com.hp.impulse.sprocket.activity.PreCutStickerActivity;
import com.hp.impulse.sprocket.imagesource.AlbumHeader;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.imagesource.albuns.TagAlbumInterface;
import com.hp.impulse.sprocket.interfaces.ActivityContract;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPPrefixedEditText;
import com.hp.impulse.sprocket.view.HPTextView;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutionException;

/**
 * selectedAlbum, isTagEnabled and the pending request are plain fields that outlive the view,
 * while root and the widgets are looked up again each time onCreateView runs.
 */
public class SelectionFragment extends Fragment {

    private static final String HASHTAG = "#";
    /**
     * The hide animation runs two steps of half this, 150 ms each, one after the other;
     * dismissInstructions fades over the full 300 ms.
     */
    private static final int ANIMATION_DURATION = 300;
    private static final String TAG = "SelectionFragment";
    private static final String LOGIN_PREFIX = "LOGIN_";
    private static final String SELECT_ALBUM_PREFIX = "SELECT_ALBUM_";
    private static final String SELECT_PHOTO_PREFIX = "SELECT_PHOTO_";
    private static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";
    private static final String ROOT_ID = "root_id";
    private static final int EDITTEXT_PADDING_LEFT = 24;
    private static final int EDITTEXT_PADDING_BOTTOM = 24;
    private static final int TEXTINPUT_PADDING_TOP_BOTTOM = 7;
    /**
     * A tag search keeps its progress bar until the album reports at least this many images, 6, or
     * finishes loading.
     */
    private static final int MIN_IMAGES_TO_HIDE_PROGRESSBAR = 6;
    /**
     * StoreUtil keys for the last tag searched with source id 4 and id 2 respectively.
     */
    public static final String LAST_QUERIED_TAG_FACEBOOK = "LAST_QUERIED_TAG_FACEBOOK";
    public static final String LAST_QUERIED_TAG_INSTAGRAM = "LAST_QUERIED_TAG_INSTAGRAM";

    /**
     * The in-flight album or tag request; goToPhotos replaces it, and onDetach and goToAlbums
     * cancel it.
     */
    private Request<ImageSource.Album> albumSelectedRequest;
    private boolean showGrid;
    private int rootId;
    private int imageSourceId;
    private ImageSource imageSource;
    private ConstraintLayout root;
    private View fragmentContainer;
    /**
     * Kept after deselection so getAlbumName can still return the previous album's name.
     */
    private AlbumHeader lastSelectedAlbum;
    private View tagSearchProgressBar;
    private AlbumHeader selectedAlbum;
    private TagForPrintListener tagForPrintListener;
    private HPPrefixedEditText searchText;
    private TextInputLayout textInputText;
    private HPTextView instructions;
    /**
     * True while the tag search panel is open; onCreateView copies it into needLayoutUpdate so the
     * panel is redrawn after the view is rebuilt.
     */
    private boolean isTagEnabled = false;
    private ImageView clearButton;
    private boolean connectedToInternet;
    private boolean forceRefreshAlbums;
    /**
     * Set when the view is created while the tag panel was open, so onResume reopens it once and
     * then clears the flag.
     */
    private boolean needLayoutUpdate = false;
    /**
     * True from the start of a tag search until hideTagProgressbar runs; the album listeners check
     * it so later count changes do not touch the bar again.
     */
    private boolean isLoadingFirstTagImages = false;

    // Rejects punctuation, symbols and spaces typed into the tag field
    private final InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source == null) return null;
            final String blockCharacterSet = ".+×÷=/-£¥¤§$%&€∆∑₤₩¤«¢¿#+×÷=/€£¥₩!@#$%^&*()-'\":;,?`~\\|<>{}[]°•○●□■♤♡◇♧☆▪¤《》¡¿?￠· ";
            // source is the text being inserted, and the whole of it is looked up as a substring
            // of the set. A single typed blocked character is therefore replaced by nothing, while
            // a longer insertion passes unless that exact run appears in the set. Returning null
            // keeps the input as typed.
            return blockCharacterSet.contains(source + "") ? "" : null;
        }
    };
    /**
     * Set by the settings receiver; when true, goToPhotos detaches and reattaches an already added
     * photo fragment so that its view is rebuilt.
     */
    private boolean shouldForceToRefresh = false;

    /**
     * Both ids go into the arguments bundle, which the framework keeps when it recreates the
     * fragment; onAttach reads them back with 0 as the default.
     */
    public static SelectionFragment newFragment(int rootId, int imageSourceId) {
        Log.d("SPROCKET_LOG", "SelectionFragment:newFragment " + imageSourceId +
                " rootId: " + rootId);
        SelectionFragment fragment = new SelectionFragment();
        Bundle args = new Bundle();
        args.putInt(ROOT_ID, rootId);
        args.putInt(IMAGE_SOURCE_TYPE_ID, imageSourceId);
        fragment.setArguments(args);
        return fragment;
    }

    public SelectionFragment() {
    }

    /**
     * Source id 4 writes the Facebook key and id 2 the Instagram key; any other id, or a null
     * source, stores nothing. The parameter carries the tag text for either source.
     */
    public void saveLastTag(String editTextFacebook) {

        if (imageSource != null && imageSourceId == 4) {
            StoreUtil.savePair(LAST_QUERIED_TAG_FACEBOOK, editTextFacebook, getContext());
        } else if (imageSource != null && imageSourceId == 2) {
            StoreUtil.savePair(LAST_QUERIED_TAG_INSTAGRAM, editTextFacebook, getContext());
        }
    }

    /**
     * Used once the field becomes active: it swaps in the plain prompt hint and sets the padding
     * to 7 on top and bottom, replacing the idle padding of 24 left and 24 bottom.
     */
    public void updateTextInputLayout() {
        textInputText.setHint(getResources().getString(R.string.enter_tag));
        searchText.setPadding(0, TEXTINPUT_PADDING_TOP_BOTTOM, 0, TEXTINPUT_PADDING_TOP_BOTTOM);
    }

    /**
     * Walks the view tree depth first. Touching any view other than an EditText or HPButton saves
     * the current tag, and touching an EditText opens the keyboard for searchText and shows its
     * cursor. Each listener returns false, so the touch still reaches the view's own handling.
     * setOnTouchListener replaces any earlier listener, so running this again from onResume does
     * not stack listeners.
     */
    public void managerEdittextFocus(View view) {
        if (!(view instanceof EditText) && !(view instanceof HPButton)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    saveLastTag(searchText.getText().toString());
                    return false;
                }
            });
        }

        if (view instanceof EditText) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    showKeyboard(searchText);
                    searchText.setCursorVisible(true);
                    updateTextInputLayout();
                    return false;
                }
            });
        }

        // ViewGroups also receive the save listener above, and then each child is visited.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                managerEdittextFocus(innerView);
            }
        }

        // A back key from the IME hides the cursor, so the field looks idle once the keyboard
        // closes.
        searchText.setKeyImeChangeListener(new HPPrefixedEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    searchText.setCursorVisible(false);
                }
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the refresh flag is collected for the
        // fragment's whole life, not only while its view exists.
        registerApplicationSettingReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("SPROCKET_LOG", "SelectionFragment:onCreateView");
        // The first child of the inflated layout becomes the container that child fragments
        // replace. It takes rootId, which onAttach has already read from the arguments.
        root = (ConstraintLayout) inflater.inflate(R.layout.loading, container, false);
        fragmentContainer = root.getChildAt(0);
        fragmentContainer.setId(rootId);

        searchText = root.findViewById(R.id.tag_to_search);
        searchText.setFilters(new InputFilter[]{filter});
        textInputText = root.findViewById(R.id.textInputLayout);
        instructions = root.findViewById(R.id.tag_instructions);
        clearButton = root.findViewById(R.id.clear_button);
        tagSearchProgressBar = root.findViewById(R.id.progress);

        // The text watcher updates the clear button's alpha on each edit.
        setupTagListeners();
        needLayoutUpdate = isTagEnabled;
        // Idle padding of 24 left and 24 bottom; updateTagState restores it when the field is
        // empty and unfocused.
        searchText.setPadding(EDITTEXT_PADDING_LEFT, 0, 0, EDITTEXT_PADDING_BOTTOM);

        managerEdittextFocus(root);

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments are read here because onAttach runs before onCreateView, which needs
        // rootId, and before any code that uses imageSource.
        rootId = getArguments().getInt(ROOT_ID, 0);
        imageSourceId = getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0);
        // The host activity receives tag on and off changes, and any other host is rejected at
        // once.
        if (!(context instanceof TagForPrintListener)) {
            throw new RuntimeException("Missing search tag listener");
        }
        tagForPrintListener = (TagForPrintListener) context;
        imageSource = ImageSourceFactory.getImageSource(getActivity(), imageSourceId);

        // textInputText is still null at this point, so only the listener is told the current
        // state.
        updateTagState(isTagEnabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SPROCKET_LOG", "SelectionFragment:onResume");
        // Login and connectivity are checked again each time the fragment returns, since either
        // may have changed while it was paused.
        checkIfLogged();

        if(needLayoutUpdate) {
            needLayoutUpdate = false;
            // Passing false puts the stored tag back into the field without starting another
            // search.
            showSearchTagPanel(imageSource.getName(), false);
        }

        // Runs again so the current tree gets the touch listeners, including child fragment views
        // placed in the container since onCreateView.
        managerEdittextFocus(root);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both activity branches do the same work. They reopen or close the tag panel to match
        // isTagEnabled, and when photos are already selected they have the photo fragment update
        // its selection holders.
        if (isVisibleToUser) {
            if (getActivity() instanceof GalleryActivity) {
                GalleryActivity activity = (GalleryActivity) getActivity();
                if (activity != null) {
                    if (isTagEnabled) {
                        // Passing true searches the stored tag again once the panel transition
                        // ends.
                        showSearchTagPanel(imageSource.getName(), true);
                    } else {
                        updateTagState(false);
                        callHideTagPanelAnimation();
                    }

                    if (activity.getSizeSelectedPhotos() != 0) {
                        SelectPhotoFragment frag = getSelectPhotoFragment(getChildFragmentManager(), false);
                        if (frag != null) {
                            frag.updatePhotoSelectionHolders();
                        }
                    }
                }
            } else if (getActivity() instanceof PreCutStickerActivity) {
                PreCutStickerActivity activity = (PreCutStickerActivity) getActivity();
                if (activity != null) {
                    if (isTagEnabled) {
                        showSearchTagPanel(imageSource.getName(), true);
                    } else {
                        updateTagState(false);
                        callHideTagPanelAnimation();
                    }
                    if (activity.getSizeSelectedPhotos() != 0) {
                        SelectPhotoFragment frag = getSelectPhotoFragment(getChildFragmentManager(), false);
                        if (frag != null) {
                            frag.updatePhotoSelectionHolders();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (albumSelectedRequest != null) {
            // Cancelling here means a late callback sees a cancelled request and skips the
            // fragment work.
            albumSelectedRequest.cancel(true);
            albumSelectedRequest = null;
        }
        imageSource = null;
        fix42601();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterApplicationSettingReceiver();
    }

    public boolean hasAlbumSelected() {
        return selectedAlbum != null;
    }

    /**
     * Source id 2 never reports an album list; every other source reports one only once an album
     * is chosen.
     */
    public boolean shouldShowAlbumList() {
        return imageSource != null &&
                imageSource.getId() != 2 &&
                hasAlbumSelected();
    }

    /**
     * A recheck happens only on a real change and only while resumed; otherwise the next onResume
     * performs it.
     */
    public void setConnectedToInternet(boolean connectedToInternet) {
        if (this.connectedToInternet != connectedToInternet) {
            this.connectedToInternet = connectedToInternet;
            if (isResumed()) {
                checkIfLogged();
            }
        }
    }

    public void checkIfLogged() {
        // Reads imageSource directly, so this must not run after onDetach has cleared it.
        Log.d("SPROCKET_LOG", "SelectionFragment:checkIfLogged " + imageSource.getName());
        FragmentManager fragmentManager = getChildFragmentManager();
        // A logged-out source closes the tag panel, but only when this page is the visible one.
        if (!imageSource.isLoggedIn() && getUserVisibleHint()) {
            isTagEnabled = false;
            updateTagState(false);
            callHideTagPanelAnimation();
        }

        // Source id 1 is browsed whatever the network flag says, while every other source also
        // needs connectedToInternet. For example, id 3 logged in but offline falls to the login
        // branch and loses its selected album.
        if (imageSource.isLoggedIn() && (imageSourceId == 1 ||
                connectedToInternet)) {
            if (!hasAlbumSelected()) {
                goToAlbums(fragmentManager, true);
            } else {
                if (isTagEnabled) {
                    // With the panel open, the current field text is searched again; an empty
                    // field loads the plain album, since goToPhotos treats an empty tag like null.
                    goToPhotos(getChildFragmentManager(), searchText.getText().toString());
                } else {
                    goToPhotos(fragmentManager);
                }
            }
        } else {
            if (hasAlbumSelected()) {
                // albumDeselected clears selectedAlbum through goToAlbums, and the login fragment
                // then replaces the album list in the same container.
                albumDeselected();
            }
            goToLogin(fragmentManager);
        }
        Log.i(TAG, "end check if logged");
    }

    @Nullable
    public String getAlbumName(boolean retrieveLastAlbum) {
        String albumName = selectedAlbum != null ? selectedAlbum.name : null;
        if (albumName == null && retrieveLastAlbum && lastSelectedAlbum != null) {
            albumName = lastSelectedAlbum.name;
        }
        return albumName;
    }

    public void setShowGrid(boolean showGrid) {
        // The flag is always stored. The photo fragment is updated only while resumed, and
        // otherwise receives the value in goToPhotos.
        this.showGrid = showGrid;
        if (isResumed()) {
            SelectPhotoFragment f = getSelectPhotoFragment(getChildFragmentManager(), false);
            if (f != null) {
                f.setGrid(showGrid);
            }
        }
    }

    public void setShowSelectMultiplePhotos(boolean showSelectMultiplePhotos) {
        // Does nothing if no photo fragment exists yet, and the value is not stored for later.
        SelectPhotoFragment f = getSelectPhotoFragment(getChildFragmentManager(), false);
        if (f != null) {
            f.setSelectMultiplePhotos(showSelectMultiplePhotos);
        }
    }

    public void albumSelected(final AlbumHeader selectedAlbum) {
        // A null album is ignored, leaving the current selection in place.
        if (selectedAlbum != null) {
            lastSelectedAlbum = selectedAlbum;
            this.selectedAlbum = selectedAlbum;
            goToPhotos(getChildFragmentManager());
        }
    }

    public void albumDeselected() {
        Log.d("SPROCKET_LOG", "SelectionFragment:albumDeselected");
        // goToAlbums clears selectedAlbum, while lastSelectedAlbum keeps its value.
        FragmentManager fragmentManager = getChildFragmentManager();
        callHideTagPanelAnimation();
        hideTagProgressbar();
        goToAlbums(fragmentManager, false);
    }

    private void goToLogin(FragmentManager fragmentManager) {
        Log.d("SPROCKET_LOG", "SelectionFragment:gotoLogin");
        ImageSourceLoginFragment login = getLoginFragment(fragmentManager, true);

        // For sources 4 and 2, a logged-out state empties both the field and the saved tag, so the
        // next login starts without the old search.
        if (imageSource != null && (imageSourceId == 4 || imageSourceId == 2) && !imageSource.isLoggedIn()) {
            searchText.setText(getResources().getString(R.string.empty));
            saveLastTag(getResources().getString(R.string.empty));
        }

        updateActionBarIfNecessary();

        // An already added login fragment is left in place, so repeated checkIfLogged calls commit
        // no new transaction.
        if (!login.isAdded()) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            trans.replace(rootId, login, getLoginFragmentTag());
            trans.commit();
        }
    }

    public void hideSearchTagPanel() {
        // The flag is cleared before updateTagState so the listener hears false, and the tag is
        // saved before goToPhotos reloads the plain album with a null tag.
        isTagEnabled = false;
        updateTagState(false);
        callHideTagPanelAnimation();
        saveLastTag(searchText.getText().toString());
        goToPhotos(getChildFragmentManager(), null);
    }

    private void updateTagState(boolean isTagEnabled) {
        // The parameter shadows the field, so callers set the field themselves. Nothing happens
        // while this page is not the visible one.
        if (getUserVisibleHint()) {
            tagForPrintListener.tagPressedStateChanged(isTagEnabled);
            // The idle hint and padding are restored only when the field is empty and unfocused,
            // so a half-typed tag keeps the active layout.
            if (textInputText != null && !searchText.hasFocus() && !searchFieldHasText(searchText)) {
                textInputText.setHint(getResources().getString(R.string.enter_tag_hashtag));
                searchText.setPadding(EDITTEXT_PADDING_LEFT, 0, 0, EDITTEXT_PADDING_BOTTOM);

                checkButtonsTransparency();
            }
        }
    }

    private void clickDoneButton(EditText searchText) {
        // Installs the IME Done handler; calling this again replaces the earlier listener.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done sends a tag filter metric and runs the search. Returning true consumes the
                // action so the default handling does not run; every other action returns false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MetricsManager.getInstance(getContext()).sendEventTagFilter(imageSourceId);
                    callTagSearchHandler();
                    return true;
                }
                return false;
            }
        });
    }

    private void callHideTagPanelAnimation() {
        // Does nothing before the view exists. The clear button's click listener is removed first
        // so it cannot fire while the tag area is hidden. The back view is then placed with its
        // top at the parent's bottom, which takes the tag area off screen, and the instructions
        // are hidden. The instruction fade and the tag area move run one after the other, 150 ms
        // each, so about 300 ms in total.
        if (root != null) {
            clearButton.setOnClickListener(null);
            ConstraintSet set = new ConstraintSet();
            set.clone(root);
            set.connect(R.id.back, ConstraintSet.BOTTOM, ConstraintSet.UNSET, ConstraintSet.TOP);
            set.connect(R.id.back, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.setVisibility(R.id.tag_instructions, View.GONE);
            TransitionSet transition = new TransitionSet()
                    .setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
                    .addTransition(newInstructionContentTransition())
                    .addTransition(newTagAreaTransition());
            TransitionManager.beginDelayedTransition(root, transition);
            set.applyTo(root);
        }
    }

    private Transition newInstructionContentTransition() {
        return new AutoTransition()
                .setDuration(ANIMATION_DURATION / 2)
                .addTarget(instructions);
    }

    private Transition newTagAreaTransition() {
        return new AutoTransition()
                .setDuration(ANIMATION_DURATION / 2)
                .addTarget(R.id.back)
                .addTarget(R.id.textInputLayout)
                .addTarget(R.id.clear_button);
    }

    public void showSearchTagPanel(CharSequence imageSourceName, final boolean goToPhotos) {
        // Reverses the hide by anchoring the back view's bottom to the parent's bottom so the tag
        // area comes into view. When the transition ends, initializeEditText fills in the stored
        // tag and, if goToPhotos is true, searches it. Nothing happens before the view exists.
        if (root != null) {
            isTagEnabled = true;
            updateTagState(true);

            clickDoneButton(searchText);

            ConstraintSet set = new ConstraintSet();

            set.clone(root);
            set.connect(R.id.back, ConstraintSet.TOP, ConstraintSet.UNSET, ConstraintSet.BOTTOM);
            set.connect(R.id.back, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

            // The instructions appear only when no tag was stored for this source.
            if (getPreviousQueriedTag().isEmpty()) {
                set.setVisibility(R.id.tag_instructions, View.VISIBLE);
            }

            instructions.setText(getString(R.string.tag_instructions_1, imageSourceName) + "\n \n" + getText(R.string.tag_instructions_2));

            TransitionSet transition = new AutoTransition()
                    .addListener(new TransitionListenerAdapter() {
                        @Override
                        public void onTransitionEnd(@NonNull Transition transition) {
                            initializeEditText(goToPhotos);
                        }
                    });
            TransitionManager.beginDelayedTransition(root, transition);
            set.applyTo(root);
            // The clear button listener that the hide animation removed is put back here.
            clearButton.setOnClickListener(view -> onClearButtonClick());
        }
    }


    private void checkButtonsTransparency() {
        // Full opacity when the field has text, and 0.4 when it is empty.
        if (this.searchFieldHasText(searchText)) {
            clearButton.setAlpha(1f);
        } else {
            clearButton.setAlpha(.4f);
        }
    }

    private void setupTagListeners() {
        // All three callbacks run the same check, so the alpha follows the text at every stage of
        // an edit.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                checkButtonsTransparency();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkButtonsTransparency();
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButtonsTransparency();
            }
        });
    }

    private void initializeEditText(boolean goToPhotos) {

        // Runs after the show transition. A stored tag is placed in the field with the cursor at
        // its end, the instructions are hidden and the active layout is applied; an empty stored
        // tag leaves the field alone.
        String lastQueriedTag = getPreviousQueriedTag();

        if (!lastQueriedTag.isEmpty()) {
            searchText.setText(lastQueriedTag);
            Selection.setSelection(searchText.getText(), searchText.getText().length());
            instructions.setVisibility(View.GONE);
            updateTextInputLayout();
            if (goToPhotos) {
                goToPhotos(getChildFragmentManager(), lastQueriedTag);
            }
        }
    }

    private String getPreviousQueriedTag() {
        // Stored values default to an empty string, while sources other than 4 and 2, or a null
        // source, get the R.string.empty resource.
        if (imageSource != null && imageSourceId == 4) {
            return StoreUtil.getValue(LAST_QUERIED_TAG_FACEBOOK, "", getContext());
        } else if (imageSource != null && imageSourceId == 2) {
            return StoreUtil.getValue(LAST_QUERIED_TAG_INSTAGRAM, "", getContext());
        }

        return getResources().getString(R.string.empty);
    }

    private void callTagSearchHandler() {
        // A bare # or an empty field counts as no tag, so the instructions are shown and no
        // request is made. A tag such as cats is saved instead, the instructions fade out, the
        // search starts and the keyboard closes.
        if (searchText.getText().toString().equals(HASHTAG) || !searchFieldHasText(searchText)) {
            showTagInstructions();
        } else {
            saveLastTag(searchText.getText().toString());
            dismissInstructions();
            goToPhotos(getChildFragmentManager(), searchText.getText().toString());
            hideKeyboard(searchText);
        }
    }

    private void showTagInstructions() {
        // Clears any pending tag progress, rebuilds the help text from the source name, and closes
        // the keyboard.
        hideTagProgressbar();
        instructions.setText(getString(R.string.tag_instructions_1, imageSource.getName()) + "\n \n" + getText(R.string.tag_instructions_2));
        instructions.setVisibility(View.VISIBLE);
        hideKeyboard(searchText);
    }

    private void hideKeyboard(EditText searchText) {
        // Needs an attached context. It also hides the cursor so the field looks idle.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        searchText.setCursorVisible(false);
    }

    private void showKeyboard(EditText searchText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as an implicit request.
        imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void dismissInstructions() {
        // Makes the child container visible and hides the instructions in one 300 ms fade applied
        // to both views.
        ConstraintSet set = new ConstraintSet();
        set.clone(root);
        set.setVisibility(rootId, View.VISIBLE);
        set.setVisibility(R.id.tag_instructions, View.GONE);
        Fade transition = new Fade();
        transition.setDuration(ANIMATION_DURATION);
        transition.addTarget(R.id.tag_instructions);
        transition.addTarget(rootId);
        TransitionManager.beginDelayedTransition(root, transition);
        set.applyTo(root);
    }

    private void registerApplicationSettingReceiver() {
        Log.d("SPROCKET_LOG","SelectionFragment::registerApplicationSettingReceiver");
        // Listens on the local broadcast manager for two actions, but only
        // APPLICATION_SETTING_CHANGED can change state.
        IntentFilter filter = new IntentFilter("APPLICATION_SETTING_CHANGED");
        filter.addAction("RECOMMEND_SETTING_ENABLED_CHANGED");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiverApplicationSetting, filter);
    }

    private void unregisterApplicationSettingReceiver() {
        Log.d("SPROCKET_LOG","SelectionFragment::unregisterApplicationSettingReceiver");
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiverApplicationSetting);
    }

    private final BroadcastReceiver broadcastReceiverApplicationSetting = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // The extra defaults to true, so an APPLICATION_SETTING_CHANGED broadcast without it
            // still sets the refresh flag, while a false value leaves the flag alone. The
            // RECOMMEND_SETTING_ENABLED_CHANGED action never sets it.
            boolean enablePrintRecommendationSetting = intent.getBooleanExtra("RECOMMEND_SETTING_ENABLED_CHANGED",true);

            if ("APPLICATION_SETTING_CHANGED".equals(intentAction)
                    && enablePrintRecommendationSetting) {
                shouldForceToRefresh = true;
            }
        }
    };

    private void forcePhotosToRefresh() {
        Log.d("SPROCKET_LOG","SelectionFragment::forcePhotosToRefresh");
        // Detaching and reattaching in one transaction destroys and rebuilds the photo fragment's
        // view while keeping the same instance.
        SelectPhotoFragment fragment = getSelectPhotoFragment(getChildFragmentManager(), false);
        if (fragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.detach(fragment);
            trans.attach(fragment);
            trans.commit();
        }
    }

    private void goToPhotos(final FragmentManager fragmentManager) {
        // Loads the selected album with no tag through the two-argument form.
        goToPhotos(getChildFragmentManager(), null);
    }

    private void goToPhotos(final FragmentManager fragmentManager, String searchTag) {
        // A photo fragment that exists but is not added goes into the container at once, and an
        // added one is rebuilt when the refresh flag is set. A fragment that does not exist yet is
        // created only once the request finishes.
        SelectPhotoFragment fragmentPhotos = getSelectPhotoFragment(fragmentManager, false);
        updateActionBarIfNecessary();

        if (fragmentPhotos != null) {
            fragmentPhotos.setGrid(showGrid);
            if (!fragmentPhotos.isAdded()) {
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                trans.replace(rootId, fragmentPhotos, getPhotoFragmentTag());
                trans.commit();
            } else if (shouldForceToRefresh) {
                forcePhotosToRefresh();
            }
        }

        if (albumSelectedRequest != null) {
            // The previous request is cancelled so that its callback skips the fragment work.
            albumSelectedRequest.cancel(true);
        }

        if (imageSource == null) {
            // onDetach may have cleared imageSource, so it is rebuilt from the id to give the
            // request below a source.
            imageSource = ImageSourceFactory.getImageSource(getActivity(), imageSourceId);
        }

        // A non-empty tag starts a tag search within selectedAlbum and shows the progress bar; a
        // null or empty tag loads selectedAlbum and hides the bar.
        if (searchTag != null && searchTag.length() > 0) {
            albumSelectedRequest = imageSource.searchTag(searchTag, selectedAlbum);
            startShowingSearchTagProgressbar();
        } else {
            albumSelectedRequest = imageSource.getAlbum(selectedAlbum);
            hideTagProgressbar();
        }

        if (albumSelectedRequest != null) {
            // The callback may run after a newer goToPhotos call has replaced
            // albumSelectedRequest, so the field is cleared only while it still holds this
            // request, and the cancelled check reads the request that was passed in.
            albumSelectedRequest.whenReady(request -> {
                if (request != albumSelectedRequest || request.isCancelled()) {
                    if (request == albumSelectedRequest) {
                        albumSelectedRequest = null;
                    }
                } else {
                    albumSelectedRequest = null;
                    if (request.hasException()) {
                        Log.e(TAG, "Error loading album", request.getException());
                    } else if (isResumed()) {
                        ImageSource.Album album;
                        try {
                            album = request.get();
                            // Only a tag search started through startShowingSearchTagProgressbar
                            // gets this listener. The bar is hidden once at least 6 images are in
                            // or loading finishes, and a final size of 0 shows the no-photos
                            // message.
                            if (isLoadingFirstTagImages && album instanceof TagAlbumInterface) {
                                ((TagAlbumInterface) album).setCountChangeListener(new TagAlbumInterface.ImageLoadChangeListener() {
                                    @Override
                                    public void onLoadFinished(int finalSize) {
                                        if (isLoadingFirstTagImages) {
                                            hideTagProgressbar();
                                        }

                                        if (finalSize == 0) {
                                            showNoImageFoundMessage();
                                        }
                                    }

                                    @Override
                                    public void onCountChanged(int currentSize) {
                                        if (isLoadingFirstTagImages && currentSize >= MIN_IMAGES_TO_HIDE_PROGRESSBAR) {
                                            hideTagProgressbar();
                                        }
                                    }
                                });
                            }
                        } catch (InterruptedException | ExecutionException e) {
                            Log.e(TAG, "Error loading album", e);
                            // On failure the photo fragment keeps whatever album it had before.
                            return;
                        }

                        // create is true here, so a missing photo fragment is made now and then
                        // added with selection enabled.
                        SelectPhotoFragment f = getSelectPhotoFragment(fragmentManager, true);
                        f.setAlbum(album);
                        f.setGrid(showGrid);
                        if (!f.isAdded()) {
                            f.setSelectionEnabled(true);
                            FragmentTransaction trans = fragmentManager.beginTransaction();
                            trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                            trans.replace(rootId, f, getPhotoFragmentTag());
                            trans.commit();
                        }
                    }
                }
            });
        } else {
            Log.d("SPROCKET_LOG", "SelectionFragment:goToPhotos:283 Album is null");
        }
    }

    private void startShowingSearchTagProgressbar() {
        // Paired with hideTagProgressbar, which clears the flag again.
        isLoadingFirstTagImages = true;
        tagSearchProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideTagProgressbar() {
        // Clearing the flag as well means later count changes from the album listener leave the
        // bar alone.
        isLoadingFirstTagImages = false;
        tagSearchProgressBar.setVisibility(View.GONE);
    }

    private void updateActionBarIfNecessary() {
        // The host must implement ActivityContract or the cast fails. A fragment without an
        // activity skips the update.
        ActivityContract parent = (ActivityContract) getActivity();
        if (parent != null) {
            parent.updateActionBar();
        }
    }

    public void clearAlbumsCache() {
        // Takes effect only the next time goToAlbums runs for source id 3, which then refreshes
        // and clears the flag.
        forceRefreshAlbums = true;
    }

    private void goToAlbums(FragmentManager fragmentManager, boolean showSingleAlbum) {
        // Cancels the pending request, closes the tag panel if it is open, and clears
        // selectedAlbum before the activity redraws its action bar. showSingleAlbum matters only
        // when the album fragment is created here.
        Log.d("SPROCKET_LOG", "SelectionFragment:gotoAlbums");
        if (albumSelectedRequest != null) {
            albumSelectedRequest.cancel(true);
        }

        if (isTagEnabled) {
            isTagEnabled = false;
            updateTagState(false);
            callHideTagPanelAnimation();
        }
        selectedAlbum = null;
        updateActionBarIfNecessary();

        SelectAlbumFragment f = getSelectAlbumFragment(fragmentManager, true, showSingleAlbum);
        if (forceRefreshAlbums && imageSourceId == 3) {
            f.refreshGooglePhotos(true);
            forceRefreshAlbums = false;
        }

        if (!f.isAdded()) {
            f.setSelectionEnabled(true);
            FragmentTransaction trans = fragmentManager.beginTransaction();
            Fragment login = fragmentManager.findFragmentByTag(getLoginFragmentTag());
            // A visible login fragment is hidden in the same transaction as the replace.
            if (login != null && login.isVisible()) {
                trans.hide(login);
            }
            trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            trans.replace(rootId, f, getAlbumFragmentTag());
            // commitAllowingStateLoss lets this run even after the activity has saved its state;
            // such a change may be lost if the activity is later restored.
            trans.commitAllowingStateLoss();
        }
    }

    public void scrollToTop() {
        // Either fragment may be absent, and each one present scrolls to its top.
        SelectAlbumFragment fAlbum = getSelectAlbumFragment(getChildFragmentManager(), false, false);
        if (fAlbum != null) {
            fAlbum.scrollToTop();
        }
        SelectPhotoFragment fPhoto = getSelectPhotoFragment(getChildFragmentManager(), false);
        if (fPhoto != null) {
            fPhoto.scrollToTop();
        }
    }

    private SelectAlbumFragment getSelectAlbumFragment(FragmentManager fragmentManager, boolean create, boolean showSingleAlbum) {
        Log.d("SPROCKET_LOG", "SelectionFragment:getSelectAlbumFragment:271 ");
        // Looks the fragment up by its tag and creates a new, not yet added one only when create
        // is true; callers add it with replace. With create false the result may be null.
        SelectAlbumFragment result = (SelectAlbumFragment) fragmentManager.findFragmentByTag(getAlbumFragmentTag());
        if (create && result == null) {
            result = SelectAlbumFragment.newFragment(imageSourceId, showSingleAlbum);
        }
        return result;
    }

    private SelectPhotoFragment getSelectPhotoFragment(FragmentManager fragmentManager, boolean create) {
        // Same lookup rule as the album fragment: a new one is made only when create is true, and
        // otherwise null is possible.
        SelectPhotoFragment result = (SelectPhotoFragment) fragmentManager.findFragmentByTag(getPhotoFragmentTag());
        if (create && result == null) {
            result = SelectPhotoFragment.newFragment(imageSourceId);
        }
        return result;
    }

    private ImageSourceLoginFragment getLoginFragment(FragmentManager fragmentManager, boolean create) {
        // Same lookup rule; goToLogin always asks for creation, so it never gets null.
        ImageSourceLoginFragment result = (ImageSourceLoginFragment) fragmentManager.findFragmentByTag(getLoginFragmentTag());
        if (create && result == null) {
            result = ImageSourceLoginFragment.newInstance(imageSourceId);
        }
        return result;
    }

    private String getLoginFragmentTag() {
        // All three tags append the source name to a prefix, so they depend on imageSource being
        // non-null.
        return LOGIN_PREFIX + imageSource.getName();
    }

    private String getAlbumFragmentTag() {
        return SELECT_ALBUM_PREFIX + imageSource.getName();
    }

    private String getPhotoFragmentTag() {
        return SELECT_PHOTO_PREFIX + imageSource.getName();
    }

    // Clears the support library's private child fragment manager so a stale one is not reused after detach
    private void fix42601() {
        try {
            // The field is reached through reflection; if it is missing or not accessible, the
            // failure is rethrown as a RuntimeException from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException|IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void showNoImageFoundMessage() {
        // Builds the message from the searched text and the source name, and hides the progress
        // bar without clearing isLoadingFirstTagImages.
        instructions.setText(getString(R.string.any_photo_found_1, searchText.getText().toString(), imageSource.getName()) + "\n \n" + getText(R.string.any_photo_found_2));
        instructions.setVisibility(View.VISIBLE);
        tagSearchProgressBar.setVisibility(View.GONE);
    }

    /**
     * The host activity must implement this, as onAttach checks; it is told the new state whenever
     * updateTagState runs on the visible page.
     */
    public interface TagForPrintListener {
        void tagPressedStateChanged(boolean tagEnabled);
    }

    public void changeTagState(CharSequence imageSourceName) {
        // Flips the panel state. Opening it searches the stored tag after the animation, and
        // closing it saves the field text and reloads the plain album.
        isTagEnabled = !isTagEnabled;
        if (isTagEnabled) {
            showSearchTagPanel(imageSourceName, true);
        } else {
            hideSearchTagPanel();
        }
    }

    public boolean isTagEnabled() {
        return isTagEnabled;
    }

    private boolean searchFieldHasText(EditText searchText) {
        return !searchText.getText().toString().isEmpty();
    }

    public void setTextEditText(String dynamicTitle) {
        // When the panel is open, the new text is searched at once through the same checks as the
        // Done key; otherwise it just stays in the field.
        searchText.setText(dynamicTitle);
        if (isTagEnabled) {
            callTagSearchHandler();
        }
    }

    public void onClearButtonClick() {
        // Does nothing when the field is already empty. Otherwise it empties the field, focuses
        // it, opens the keyboard and records a tag clear metric.
        if (searchFieldHasText(searchText)) {
            searchText.setText("");
            searchText.requestFocus();
            showKeyboard(searchText);

            MetricsManager.getInstance(getContext()).sendEventTagClear(imageSourceId);
            searchText.setCursorVisible(true);
        }
    }
}
