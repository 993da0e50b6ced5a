/*
 * Collects and validates a name, email and postal address for the supply bundle, in one of two
 * modes chosen by the SHOW_STATUS_VIEW argument. One mode is an enrollment form with a submit
 * button; the other is a status view that shows pages, days left and last replacement, and saves
 * edits on its own. All six text fields feed one MultiTextWatcher callback, which revalidates the
 * fields against lowercase regular expressions and drives the submit button, the error hint color
 * and the per-field clear buttons. Stored values, fetched lazily from the controller, are the
 * baseline for change detection and the fallback when a field is left invalid. Saving goes through
 * the presenter with the current text of all six fields.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.SupplyBundleActivity;
import com.hp.impulse.sprocket.controller.SupplyBundleController;
import com.hp.impulse.sprocket.interfaces.SupplyBundleFragment;
import com.hp.impulse.sprocket.network.supplybundle.AddressInfo;
import com.hp.impulse.sprocket.network.supplybundle.ContactInfo;
import com.hp.impulse.sprocket.presenter.ContactInfoPresenter;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulselib.exception.SprocketException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ContactInfoFragment extends SupplyBundleFragment {
    /**
     * True in status mode, false in enrollment mode. It is set once in onCreate, before the view
     * exists, and every later branch on mode reads it.
     */
    private boolean showStatusView = false;
    @BindView(R.id.full_name_clear_button)
    ImageView fullNameClearButton;
    @BindView(R.id.email_clear_button)
    ImageView emailClearButton;
    @BindView(R.id.primary_adress_clear_button)
    ImageView primaryAddressClearButton;
    @BindView(R.id.secondary_adress_clear_button)
    ImageView secondaryAddressClearButton;
    @BindView(R.id.postal_code_clear_button)
    ImageView postalCodeClearButton;
    @BindView(R.id.city_clear_button)
    ImageView cityClearButton;
    @BindView(R.id.text_input_layout_fullname)
    TextInputLayout textInputLayoutFullName;
    @BindView(R.id.text_input_layout_email)
    TextInputLayout textInputLayoutEmail;
    @BindView(R.id.text_input_layout_primary_address)
    TextInputLayout textInputLayoutPrimaryAddress;
    @BindView(R.id.text_input_layout_secondary_address)
    TextInputLayout textInputLayoutSecondaryAddress;
    @BindView(R.id.text_input_layout_city)
    TextInputLayout textInputLayoutCity;
    @BindView(R.id.text_input_layout_postal_code)
    TextInputLayout textInputLayoutPostalCode;
    @BindView(R.id.full_name)
    TextInputEditText fullNameContact;
    @BindView(R.id.contact_email)
    TextInputEditText emailContact;
    @BindView(R.id.primary_address)
    TextInputEditText primaryAddressContact;
    @BindView(R.id.secondary_address)
    TextInputEditText secondaryAddressContact;
    @BindView(R.id.postal_code)
    TextInputEditText postalCodeContact;
    @BindView(R.id.city)
    TextInputEditText cityContact;
    @BindView(R.id.submit)
    HPButton submitButton;
    @BindView(R.id.contact_info_footer)
    LinearLayout buttonFooter;
    @BindView(R.id.contact_info_need_help_icon)
    RelativeLayout readTermsButton;
    @BindView(R.id.contact_info_header_gallery)
    RelativeLayout galleryInfoHeader;
    @BindView(R.id.contact_info_header_oobe)
    RelativeLayout oobeInfoHeader;
    @BindView(R.id.info_icon)
    HPButton infoButton;
    @BindView(R.id.back_to_intro)
    HPButton backButton;
    @BindView(R.id.days_left)
    HPTextView daysLeft;
    @BindView(R.id.print_pages)
    HPTextView printPages;
    @BindView(R.id.last_replacement)
    HPTextView lastReplacement;
    @BindView(R.id.enrollment_complete)
    FrameLayout enrollmentComplete;
    /**
     * Created in onCreate, so it exists before onCreateView calls setup on it.
     */
    private ContactInfoPresenter presenter;
    /**
     * Baseline values from the controller, together with addressInfo below. hasChanges and
     * getDefaultValue load them lazily, the first time either is needed while one of them is still
     * null.
     */
    private ContactInfo contactInfo;
    private AddressInfo addressInfo;
    /**
     * Shared scratch slot: clearButtonChoice sets it and its callers read it right after. It keeps
     * the previous button when the field matches none of the six.
     */
    private ImageView currentClearButton;

    /**
     * Rejects the whole inserted chunk if any character in it is a surrogate (the encoding of
     * every character outside the basic plane, which covers most emoji) or an other-symbol
     * character. Returning "" drops the insertion and null accepts it unchanged. Pasting "ab"
     * followed by an emoji therefore inserts nothing at all, not just "ab".
     */
    private final InputFilter emojiFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));

                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }

            return null;
        }

    };

    String emailPattern = "^(?!.{254})\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    /**
     * isValid matches these patterns against lowercased text, so they list only lowercase letters.
     * Name and city need 1 to 100 characters and no digits. The first address line needs 1 to 150
     * and may hold digits; the second allows 0 to 100, so an empty second line is valid. The
     * postal code must be exactly five digits.
     */
    String namePattern = "^[a-zâàáäãçêèéëîìíïñôòóöõûùúüÿæœ '’“”«»,.—–-]{1,100}$";
    String addressOnePattern = "^[0-9a-zâàáäãçêèéëîìíïñôòóöõûùúüÿæœ '’“”«»,.—–-]{1,150}$";
    String addressTwoPattern = "^[0-9a-zâàáäãçêèéëîìíïñôòóöõûùúüÿæœ '’“”«»,.—–-]{0,100}$";
    String postalPattern = "^\\d{5}$";
    String cityPattern = "^[a-zâàáäãçêèéëîìíïñôòóöõûùúüÿæœ '’“”«»,.—–-]{1,100}$";

    public static ContactInfoFragment newInstance() {
        return new ContactInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new ContactInfoPresenter(this);
        // Missing arguments or a missing key both mean enrollment mode.
        showStatusView = getArguments() != null && getArguments().containsKey("SHOW_STATUS_VIEW")
                && getArguments().getBoolean("SHOW_STATUS_VIEW");
        presenter.init(showStatusView, getSupplyBundleActivity().getSprocketService());
        if (showStatusView)
            MetricsManager.getInstance(getContext()).changeScreen("Bundle Status");
        else
            MetricsManager.getInstance(getContext()).changeScreen("Bundle Enroll form");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_supply_bundle, container, false);
        ButterKnife.bind(this, view);
        // setFilters replaces the field's filter array, so the emoji filter becomes each field's
        // only input filter.
        fullNameContact.setFilters(new InputFilter[]{emojiFilter});
        emailContact.setFilters(new InputFilter[]{emojiFilter});
        primaryAddressContact.setFilters(new InputFilter[]{emojiFilter});
        secondaryAddressContact.setFilters(new InputFilter[]{emojiFilter});
        postalCodeContact.setFilters(new InputFilter[]{emojiFilter});
        cityContact.setFilters(new InputFilter[]{emojiFilter});

        // Status mode shows the gallery header and hides the footer that holds submit, since edits
        // there are saved on focus change or the back key. Enrollment mode shows the footer and
        // sets submit from the fields' current validity.
        if (showStatusView) {
            galleryInfoHeader.setVisibility(View.VISIBLE);
            oobeInfoHeader.setVisibility(View.GONE);
            buttonFooter.setVisibility(View.GONE);
            presenter.setup(getSupplyBundleActivity().getSprocketService());
        }
        else {
            oobeInfoHeader.setVisibility(View.VISIBLE);
            buttonFooter.setVisibility(View.VISIBLE);
            galleryInfoHeader.setVisibility(View.GONE);
            updateSubmitButton(allReqFieldsFilled());
        }
        // Runs before the watchers are attached. It skips EditTexts, so it does not overwrite the
        // touch listeners that registerEditText installs on the six fields.
        managerClearFocus(view);
        multiEditTextWatchers();
        return view;
    }

    /**
     * Walks the view tree depth first and gives every view except EditTexts, containers included,
     * a touch listener that hides the soft keyboard and drops focus from the touched view.
     * Returning false leaves the touch to the view's normal handling. setOnTouchListener replaces
     * any listener those views already had.
     */
    public void managerClearFocus(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(v);
                    v.clearFocus();
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                managerClearFocus(innerView);
            }
        }
    }

    /**
     * True only when baseline data is present, every field validates and at least one field's text
     * differs from its stored value. String.equals returns false for a null stored value, so a
     * null baseline field counts as a change. The comparison is exact, not lowercased: stored city
     * "lyon" against field "Lyon" counts as a change.
     */
    private boolean hasChanges() {
        if (getController() != null && (contactInfo == null || addressInfo == null)) {
            contactInfo = getController().getContactInfo();
            addressInfo = getController().getAddressInfo();
        }
        return contactInfo != null && addressInfo != null && allReqFieldsFilled() &&
                (!fullNameContact.getText().toString().equals(contactInfo.getName())
                 || !emailContact.getText().toString().equals(contactInfo.getEmail())
                 || !primaryAddressContact.getText().toString().equals(addressInfo.getStreetOne())
                 || !secondaryAddressContact.getText().toString().equals(addressInfo.getStreetTwo())
                 || !postalCodeContact.getText().toString().equals(addressInfo.getZipCode())
                 || !cityContact.getText().toString().equals(addressInfo.getCity()));
    }

    private void hideKeyboard(View v) {
        // The window token of any view in the window is enough to hide the keyboard.
        InputMethodManager in = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showKeyboard(EditText editText) {
        InputMethodManager in = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        in.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Matches by object identity, where the other lookups match by resource id. An unmatched field
     * leaves currentClearButton unchanged.
     */
    private void clearButtonChoice(EditText editText) {
        if (editText == fullNameContact) {
            currentClearButton = fullNameClearButton;
        }
        else if (editText == emailContact) {
            currentClearButton = emailClearButton;
        }
        else if (editText == primaryAddressContact){
            currentClearButton = primaryAddressClearButton;
        }

        else if (editText == secondaryAddressContact) {
            currentClearButton = secondaryAddressClearButton;
        }

        else if (editText == postalCodeContact){
            currentClearButton = postalCodeClearButton;
        }

        else if (editText == cityContact) {
            currentClearButton = cityClearButton;
        }
    }

    /**
     * Shows the field's clear button only while the field has text. It is called from every text
     * and focus callback so the button tracks the content.
     */
    private void checkClearButtonsVisibility(EditText editText){
        clearButtonChoice(editText);
        if(!editText.getText().toString().isEmpty()) {
            currentClearButton.setVisibility(View.VISIBLE);
        }
        else{
            currentClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Empty fields are left alone. For a non-empty field, setText("") fires the text watchers,
     * which revalidate and hide this clear button; focus and the keyboard then return to the
     * field.
     */
    private void onClearButtonClick(EditText editText) {
        if (!editText.getText().toString().isEmpty()) {
            editText.setText("");
            editText.requestFocus();
            showKeyboard(editText);
        }
    }

    /**
     * Maps a field's resource id to its pattern. An unknown id is logged and yields an empty
     * pattern.
     */
    private String getValidationPattern(EditText editText){
        switch (editText.getId()){
            case R.id.full_name: {
                return namePattern;
            }
            case R.id.contact_email: {
                return emailPattern;
            }
            case R.id.primary_address: {
                return addressOnePattern;
            }
            case R.id.secondary_address: {
                return addressTwoPattern;
            }
            case R.id.city: {
                return cityPattern;
            }
            case R.id.postal_code: {
                return postalPattern;
            }
            default:
                Log.e("SPROCKET_LOG", "ContactInfoFragment:getValidationPattern:invalid edit text");
                return "";
        }
    }

    /**
     * Returns null for an unknown id, after logging it.
     */
    private TextInputLayout getTextInputLayout(EditText editText) {
        switch (editText.getId()) {
            case R.id.full_name: {
                return textInputLayoutFullName;
            }
            case R.id.contact_email: {
                return textInputLayoutEmail;
            }
            case R.id.primary_address: {
                return textInputLayoutPrimaryAddress;
            }
            case R.id.secondary_address: {
                return textInputLayoutSecondaryAddress;
            }
            case R.id.city: {
                return textInputLayoutCity;
            }
            case R.id.postal_code: {
                return textInputLayoutPostalCode;
            }
            default:
                Log.e("SPROCKET_LOG", "ContactInfoFragment:getTextInputLayout:invalid edit text");
                return null;
        }
    }

    /**
     * Returns the stored value for a field, first loading the baseline as hasChanges does. Without
     * baseline data every field gets an empty string.
     */
    private String getDefaultValue(EditText editText) {
        if (getController() != null && (contactInfo == null || addressInfo == null)) {
            contactInfo = getController().getContactInfo();
            addressInfo = getController().getAddressInfo();
        }
        if (contactInfo == null || addressInfo == null) return "";
        switch (editText.getId()){
            case R.id.full_name: {
                return contactInfo.getName();
            }
            case R.id.contact_email: {
                return contactInfo.getEmail();
            }
            case R.id.primary_address: {
                return addressInfo.getStreetOne();
            }
            case R.id.secondary_address: {
                return addressInfo.getStreetTwo();
            }
            case R.id.city: {
                return addressInfo.getCity();
            }
            case R.id.postal_code: {
                return addressInfo.getZipCode();
            }
            default:
                Log.e("SPROCKET_LOG", "ContactInfoFragment:getDefaultValue:invalid edit text");
                return "";
        }
    }

    /**
     * Lowercases with the default locale before a whole-string match, so "JOHN" is checked as
     * "john". matches requires the entire text to fit the pattern, not just part of it.
     */
    private boolean isValid(EditText editText){
        return editText.getText().toString().toLowerCase().matches(getValidationPattern(editText));
    }

    /**
     * Valid fields get the normal hint style and a gray label; invalid ones get the error style
     * and a red label.
     */
    private void updateHint(EditText editText, boolean valid) {
        TextInputLayout textInputLayout =  getTextInputLayout(editText);
        if (valid) {
            textInputLayout.setHintTextAppearance(R.style.SupplyBundleHintText);
            setUpperHintColor(textInputLayout, getResources().getColor(R.color.unselected_gray));
        } else {
            textInputLayout.setHintTextAppearance(R.style.SupplyBundleHintTextError);
            setUpperHintColor(textInputLayout, getResources().getColor(R.color.video_red_color));
        }
    }

    /**
     * Swaps the drawable and text color, sets whether submit accepts clicks, and passes the same
     * flag to updateBundleButton.
     */
    private void updateSubmitButton(boolean enable) {
        if (enable) {
            submitButton.setBackground(getResources().getDrawable(R.drawable.oobe_button_light));
            submitButton.setTextColor(getResources().getColor(R.color.oobe_button_light_label));
        } else {
            submitButton.setBackground(getResources().getDrawable(R.drawable.oobe_button_dark));
            submitButton.setTextColor(getResources().getColor(R.color.device_info_right_disabled));
        }
        submitButton.setEnabled(enable);
        updateBundleButton(enable);
    }
    //Hack to change the hint color at runtime
    private void setUpperHintColor(TextInputLayout input, @ColorInt int color) {
        try {
            // A single entry with an empty state set matches every view state, so the one color
            // applies whether the field is focused or not.
            int[][] states = new int[][] {
                    new int[]{}
            };

            int[] colors = new int[] {
                    color
            };

            ColorStateList myList = new ColorStateList(states, colors);
            // getDeclaredField looks only at the exact runtime class of the layout. If that class
            // lacks these members, the exception lands in the catch below and is logged, and the
            // label keeps its color.
            Field mFocusedTextColorField = input.getClass().getDeclaredField("mFocusedTextColor");
            mFocusedTextColorField.setAccessible(true);
            mFocusedTextColorField.set(input, myList);

            Field mDefaultTextColorField = input.getClass().getDeclaredField("mDefaultTextColor");
            mDefaultTextColorField.setAccessible(true);
            mDefaultTextColorField.set(input, myList);

            // Invoking updateLabelState(true) redraws the label so the new colors show at once.
            Method mRecalculateMethod = input.getClass().getDeclaredMethod("updateLabelState", boolean.class);
            mRecalculateMethod.setAccessible(true);
            mRecalculateMethod.invoke(input, true);

        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "ContactInfoFragment:setUpperHintColor" + e);
        }
    }

    /**
     * One watcher instance and one callback serve all six fields. Each callback receives the field
     * that fired, so per-field views and patterns are looked up from it.
     */
    private void multiEditTextWatchers() {
        new MultiTextWatcher()
                .registerEditText(fullNameContact)
                .registerEditText(emailContact)
                .registerEditText(primaryAddressContact)
                .registerEditText(secondaryAddressContact)
                .registerEditText(postalCodeContact)
                .registerEditText(cityContact)
                .setCallback(new MultiTextWatcher.TextWatcherWithInstance() {
                    @Override
                    public void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after) {
                        // Runs on the text as it was before the edit, so the submit state it sets
                        // is provisional. afterTextChanged recomputes it on the new text and has
                        // the final say.
                        boolean valid = allReqFieldsFilled();
                        updateSubmitButton(valid);
                        checkClearButtonsVisibility(editText);
                    }

                    @Override
                    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
                        boolean valid = allReqFieldsFilled();
                        updateSubmitButton(valid);
                        // Moves focus to the city field once the focused postal code holds five or
                        // more characters, for example on typing the fifth digit of "75011".
                        if (postalCodeContact.hasFocus()){
                            if(postalCodeContact.getText().length() > 4){
                                cityContact.requestFocus();
                            }
                        }
                        checkClearButtonsVisibility(editText);
                    }

                    @Override
                    public void afterTextChanged(EditText editText, Editable s) {
                        // The hint reflects only this field's validity, while submit needs every
                        // field valid; valid &= folds both checks into one flag.
                        boolean valid = isValid(editText);
                        updateHint(editText, valid);
                        valid &= allReqFieldsFilled();
                        updateSubmitButton(valid);
                        checkClearButtonsVisibility(editText);
                    }

                    // In status mode an invalid field is reset to its stored value. The exception
                    // is an email that still has text, which is left for the user to correct; an
                    // emptied email is reset. This runs both when the field gains focus and when
                    // it loses it, and the setText fires the text watchers again.
                    @Override
                    public void onFocusChanged(EditText editText, View v, boolean hasFocus) {
                        boolean valid = isValid(editText);
                        // display last valid value
                        if (showStatusView && !valid &&
                                (editText.getId() != R.id.contact_email ||
                                        (editText.getId() == R.id.contact_email && editText.getText().toString().isEmpty()))) {
                            editText.setText(getDefaultValue(editText));
                            valid = true;
                        }

                        updateHint(editText, valid);

                        // After a reset, valid is true. A save still needs all six fields valid
                        // and at least one difference from the baseline.
                        boolean enableSave = valid && allReqFieldsFilled();

                        checkClearButtonsVisibility(editText);

                        if (showStatusView && enableSave && hasChanges()) {
                            saveResupplyInfo();
                        }
                    }

                    @Override
                    public void onKey(EditText editText, View v, int keyCode, KeyEvent event) {
                        // A single press of back delivers a key-down and a key-up event, and each
                        // passes through this check. The wrapping listener returns false, so the
                        // key is not consumed.
                        if (showStatusView && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                            boolean enableSave = isValid(editText) && allReqFieldsFilled();
                            if (enableSave && hasChanges()) {
                                saveResupplyInfo();
                            }
                        }
                    }

                    @Override
                    public void onTouch(EditText editText, View v, MotionEvent event) {
                        // Rebinds the matching clear button on every touch, so its click clears
                        // the field that was touched last.
                        clearButtonChoice(editText);
                        currentClearButton.setOnClickListener(view -> onClearButtonClick(editText));
                    }
                });
    }

  @OnClick(R.id.back_to_intro)
    public void backPressed() {
        // Sends two metrics events, then leaves navigation to the activity's back handling.
        MetricsManager.getInstance(getContext()).sendEventBackEnrollBundle();
        MetricsManager.getInstance(getContext()).sendEventInfoBundle();
        getActivity().onBackPressed();
    }

    @OnClick(R.id.info_icon)
    public void goToInfo() {
        MetricsManager.getInstance(getContext()).changeScreen("Bundle Intro Info");
        MetricsManager.getInstance(getContext()).sendEventInfoBundle();
        goToIntro();
    }

    @OnClick(R.id.contact_info_need_help_icon)
    public void linkNeedHelp() {
        MetricsManager.getInstance(getContext()).sendEventNeedHelpBundle();
        redirectNeedHelp();
    }

    /**
     * Requires every one of the six fields to match its pattern. An empty second address line
     * still passes, since its pattern allows zero characters.
     */
    private boolean allReqFieldsFilled() {
        return isValid(fullNameContact) &&
                isValid(emailContact) &&
                isValid(primaryAddressContact) &&
                isValid(secondaryAddressContact) &&
                isValid(postalCodeContact) &&
                isValid(cityContact);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only status mode reports an exit event, chosen by whether the fields still differ from
        // the baseline.
        if (showStatusView) {
            if (hasChanges())
                MetricsManager.getInstance(getContext()).sendEventExitWithChangesBundle();
            else
                MetricsManager.getInstance(getContext()).sendEventExitWithoutChangesBundle();
        }
    }

    @OnClick(R.id.submit)
    public void submitContactInfo() {
        // The page-count request runs only when there is an activity. Whenever its result arrives,
        // the submit metric is sent with the page count, or with -1 on error, independent of the
        // steps below.
        SupplyBundleActivity activity = getSupplyBundleActivity();
        if (activity != null) {
            getController().getPrintPages(activity.getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
                @Override
                public void onResult(Integer result) {
                    MetricsManager.getInstance(getContext()).sendEventSubmitEnrollBundle(result);
                }
                @Override
                public void onError(SprocketException exception) {
                    Log.d("SPROCKET_LOG", "ContactInfoFragment:submitContactInfo:" + exception.toString());
                    MetricsManager.getInstance(getContext()).sendEventSubmitEnrollBundle(-1);
                }
            });
        }

        // Shows the completion overlay, records the enrollment date and saves. The fragment then
        // closes 2000 ms later, which keeps the overlay visible for that long.
        enrollmentComplete.setVisibility(View.VISIBLE);
        getController().setBundleEnrollmentDate();
        saveResupplyInfo();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 2000);
    }

    /**
     * Fills the status view, and does nothing when the fragment has no activity. A deliveryDate of
     * -1 leaves the last replacement text as it was; any other value is formatted as a numeric
     * date with the year. Setting each field fires the watchers, so hints, clear buttons and the
     * submit state are refreshed.
     */
    public void initializeInfo(ContactInfo contactInfo, AddressInfo addressInfo, int pages, long days, long deliveryDate) {
        Log.d("SPROCKET_LOG", "Initialize SupplyBundle Info :: ContactInfo: " + new Gson().toJson(contactInfo));
        if(getActivity() != null) {
            showToolbar = true;
            updateToolbar();
            printPages.setText(String.valueOf(pages));
            daysLeft.setText(getString(R.string.days_left, days));
            if (deliveryDate != -1)
                lastReplacement.setText(DateUtils.formatDateTime(getContext(), deliveryDate,
                        DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR));
            fullNameContact.setText(contactInfo.name);
            emailContact.setText(contactInfo.email);
            primaryAddressContact.setText(addressInfo.streetOne);
            secondaryAddressContact.setText(addressInfo.streetTwo);
            cityContact.setText(addressInfo.city);
            postalCodeContact.setText(addressInfo.zipCode);
        }
    }

    /**
     * Passes the raw, not lowercased text in the order name, email, first address line, second
     * address line, city, postal code. City comes before postal code here.
     */
    public void saveResupplyInfo() {

        presenter.saveResupplyInfo(fullNameContact.getText().toString(),
                emailContact.getText().toString(),
                primaryAddressContact.getText().toString(),
                secondaryAddressContact.getText().toString(),
                cityContact.getText().toString(),
                postalCodeContact.getText().toString());
    }

    /**
     * Multiple text change watcher for multiple edit texts.
     */

    private static class MultiTextWatcher {
        /**
         * Each method mirrors a platform listener method, with the source field added as the first
         * argument.
         */
        interface TextWatcherWithInstance {
            void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after);

            void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);

            void afterTextChanged(EditText editText, Editable s);

            void onFocusChanged(EditText editText, View v, boolean hasFocus);

            void onKey(EditText editText, View v, int keyCode, KeyEvent event);

            void onTouch(EditText editText, View v, MotionEvent event);
        }

        /**
         * Must be set before the first event, because the listeners call it without a check.
         * multiEditTextWatchers sets it right after registering the fields.
         */
        private TextWatcherWithInstance callback;

        public MultiTextWatcher setCallback(TextWatcherWithInstance callback) {
            this.callback = callback;
            return this;
        }

        /**
         * addTextChangedListener adds to any existing text watchers, but setOnFocusChangeListener,
         * setOnKeyListener and setOnTouchListener replace whatever listener the field had. The key
         * and touch listeners return false so the field still handles each event itself, which
         * keeps typing and cursor placement working.
         */
        MultiTextWatcher registerEditText(final EditText editText) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    callback.beforeTextChanged(editText, s, start, count, after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    callback.onTextChanged(editText, s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    callback.afterTextChanged(editText, s);
                }
            });

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    callback.onFocusChanged(editText, v, hasFocus);
                }
            });

            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    callback.onKey(editText, v, keyCode, event);
                    return false;
                }
            });

            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    callback.onTouch(editText, v, event);
                    return false;
                }
            }
            );

            return this;
        }
    }
}
