/*
 * A tool panel shows the template configs from TemplateSettings in a horizontal list and applies
 * the one the user taps. A tap first reverts the panel's changes, then parses the template JSON
 * file for its sprite components, stores the selection and components in TemplateSettings, and
 * loads the same file into the editor state through PESDKFileReader. A progress bar is shown on
 * each accepted tap and hidden by a handler message with what == 1, sent 500 ms after a load or a
 * failure. Taps are ignored if they repeat the selected template's name or come within 500 ms of
 * the last accepted tap.
 */
package com.hp.impulse.sprocket.view.editor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.ProgressBarHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;

import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;
import ly.img.android.serializer._3._0._0.PESDKFileReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateTool extends AbstractToolPanel implements DataSourceListAdapter.OnItemClickListener<TemplateConfig> {
    /**
     * The value is 500 ms. It is used both as the tap debounce window and as the delay before the
     * progress bar is hidden.
     */
    private static final long TIME_ONE_SECOND = 500;
    public static final String TOOL_ID = "imgly_tool_template";

    private HorizontalListView listView;
    /**
     * Holds the elapsedRealtime of the last accepted tap. It starts at 0, so the first tap passes
     * the debounce check.
     */
    private long mLastClickTime = 0;
    /**
     * Holds the template last applied, which is compared by name to skip repeat taps. It is
     * cleared on load failure and on detach so the same template can be applied again.
     */
    private TemplateConfig selectedEntity;
    private final TemplateSettings templateSettings;
    private Context mContext;
    private ProgressBarHelper mProgressBar;

    private final Handler handler = new Handler(new Handler.Callback() { // hides the progress bar once a template is applied
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Drops any other queued hide messages so that one hide covers them all.
                handler.removeMessages(1);
                if (mProgressBar != null) {
                    mProgressBar.hide();
                }

            }
            return true;
        }
    });


    public TemplateTool(StateHandler stateHandler) {
        super(stateHandler);
        // TemplateSettings is fetched once from the state handler. The list shown and the
        // selection live there, not in this panel.
        templateSettings = stateHandler.get(TemplateSettings.class);
    }

    @Override
    protected Animator createShowAnimator(View panel) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panel, "alpha", 0, 1),
                ObjectAnimator.ofFloat(panel, "translationY", (float) listView.getHeight(), 0)
        );
        animatorSet.addListener(new SetHardwareAnimatedViews(panel));

        animatorSet.setDuration(300L);
        return animatorSet;
    }

    @Override
    protected Animator createExitAnimator(View panel) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panel, "alpha", 1, 0),
                ObjectAnimator.ofFloat(panel, "translationY", 0, (float) listView.getHeight())
        );
        animatorSet.addListener(new SetHardwareAnimatedViews(panel));

        animatorSet.setDuration(300L);
        return animatorSet;
    }

    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        // TemplateSettings is not among these classes, so revertAllChanges clears the selected
        // config itself after revertChanges.
        return new Class[]{
                ColorAdjustmentSettings.class,
                FocusSettings.class,
                FilterSettings.class,
                FrameSettings.class,
                LayerListSettings.class,
                TransformSettings.class,
                BrushSettings.class
        };
    }

    @Override
    protected void onAttached(final Context context, View rootView) {
        // The context is stored before the super call. If it is null, the application context is
        // used instead so that ProgressBarHelper still gets one.
        mContext = context;
        super.onAttached(context, rootView);

        listView = rootView.findViewById(R.id.optionList);
        if (mContext == null) {
            mContext = ApplicationController.getApplicationControlerContext();
        }
        mProgressBar = new ProgressBarHelper(mContext);

        DataSourceListAdapter listAdapter = new DataSourceListAdapter(context);
        // The adapter gets the settings' own DataSourceArrayList, so a later setTemplateConfigs
        // changes the rows it shows.
        listAdapter.setData(templateSettings.getTemplateConfigs());
        listAdapter.setOnItemClickListener(this);
        listView.setAdapter(listAdapter);
        saveEndState();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.hp_panel_tool_templates;
    }

    @Override
    protected int onBeforeDetach(View panel, boolean revertChanges) {
        saveInitialState();
        if (revertChanges) {
            revertAllChanges();
        }

        return super.onBeforeDetach(panel, revertChanges);
    }

    @Override
    protected void onDetached() {
        // Forgetting the selection lets the same template be applied on the next attach.
        selectedEntity = null;
        // Cancels a pending hide so that it does not run after the panel is gone.
        if (handler != null)
            handler.removeMessages(1);
    }


    public void revertAllChanges() {
        revertChanges();
        // Clears the selection held in TemplateSettings, which the history revert does not cover.
        templateSettings.setSelectedTemplateConfig(null);
    }

    public void revertToInitialChanges() {

    }

    @Override
    public void onItemClick(TemplateConfig newEntity) {
        // A repeat tap on the current template does nothing, so its edits are not reset.
        if (isSelectedTemplate(newEntity)) {
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // Example: if the last accepted tap was at 10,000 ms, a tap at 10,300 ms gives 300 < 500
        // and is dropped, while a tap at 10,600 ms is accepted. Dropped taps do not move
        // mLastClickTime.
        if (currentTime - mLastClickTime < TIME_ONE_SECOND) {
            return;
        }
        if (mProgressBar != null) {
            mProgressBar.show();
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        try {
            applyTemplate(newEntity);
        } catch (Exception e) {
            selectedEntity = null;
            if (handler != null)
                handler.sendEmptyMessageDelayed(1, TIME_ONE_SECOND);
            Log.e("SPROCKET_LOG", "TemplatePanel:onItemClick:error while loading template:" + e);
        }

    }

    private boolean isSelectedTemplate(TemplateConfig newEntity) {
        // Matches by name, not by identity. A null on either side never counts as selected.
        return selectedEntity != null && newEntity != null && Objects.equals(newEntity.getName(), selectedEntity.getName());
    }

    private void applyTemplate(TemplateConfig newEntity) throws IOException {
        // The selection is set before the revert and the load, and the catch in onItemClick resets
        // it if either throws.
        selectedEntity = newEntity;
        // Reverting first keeps the previous template's edits from stacking under the new one.
        revertAllChanges();

        if (newEntity != null) {
            loadTemplate(newEntity);
        }

    }

    private void loadTemplate(TemplateConfig newEntity) throws IOException {
        String mTemplatePath = newEntity.getTemplatePath();
        File template = new File(mTemplatePath);

        // Returns an empty or partial list instead of throwing when the file is missing or its
        // JSON is malformed.
        ArrayList<ComponentModel> componentModels = getTemplateConfigComponents(template);

        // The settings are updated before readJson runs, so they already name the new template
        // while the editor state is being loaded.
        templateSettings.setSelectedTemplateConfig(newEntity);
        templateSettings.setTemplateConfigComponents(componentModels);
        revertToInitialChanges();
        PESDKFileReader reader = new PESDKFileReader(getStateHandler());

        // Any IOException here goes back to onItemClick, which treats it as a failed load.
        reader.readJson(template);

        if (handler != null)
            handler.sendEmptyMessageDelayed(1, TIME_ONE_SECOND);

    }

    /**
     * Reads the whole file, parses it as JSON and picks an entry from its "operations" array. For
     * each item in that entry's options.sprites, it pairs the Category found by the item's "type"
     * with an identifier taken from options.identifier, or from options.fontIdentifier if
     * identifier is absent. Items lacking either value are skipped. Example: a sprite {"type": T,
     * "options": {"fontIdentifier": "f"}} yields (getByName(T), "f") when getByName returns
     * non-null.
     */
    private ArrayList<ComponentModel> getTemplateConfigComponents(File file) {
        ArrayList<ComponentModel> configComponents = new ArrayList<>();
        try {
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                String line;
                StringBuilder textBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    textBuilder.append(line).append("\n");
                }
                // An empty file yields an empty list without parsing.
                if (textBuilder.length() > 0) {
                    JSONObject jsonObject = new JSONObject(textBuilder.toString());

                    // A missing "operations" key throws JSONException, which the catch below turns
                    // into an empty list.
                    JSONArray operationsJson = jsonObject.getJSONArray("operations");
                    // stops at the first sprite operation, otherwise the last operation is used
                    for (int i = 0; i < operationsJson.length(); i++) {
                        jsonObject = operationsJson.getJSONObject(i);
                        if (jsonObject.getString("type").equals("sprite")) {
                            break;
                        }
                    }
                    // If "operations" is empty, jsonObject is still the root object, so options
                    // and sprites are looked up there.
                    JSONArray sprites = jsonObject.getJSONObject("options").getJSONArray("sprites");
                    for (int j = 0; j < sprites.length(); j++) {
                        JSONObject spriteObject = sprites.getJSONObject(j);
                        EmbellishmentsMetricsData.Category category = EmbellishmentsMetricsData.Category.getByName(spriteObject.getString("type"));
                        String identifier = null;
                        if (spriteObject.has("options")) {
                            JSONObject optionsObject = spriteObject.getJSONObject("options");
                            if (optionsObject.has("identifier")) {
                                identifier = optionsObject.getString("identifier");
                            } else if (optionsObject.has("fontIdentifier")) {
                                identifier = optionsObject.getString("fontIdentifier");
                            }
                        }
                        // A JSONException partway through this loop still returns the components
                        // added before it.
                        if (category != null && identifier != null) {
                            configComponents.add(new ComponentModel(category, identifier, EmbellishmentsMetricsData.Source.TEMPLATE));
                        }
                    }
                }
            }
        } catch (IOException | JSONException ex) {
            Log.e("SPROCKET_LOG", "TemplatePanel:getTemplateConfigComponents:158 " + ex.getMessage());
        }
        return configComponents;
    }

}
