/*
 * Shows the template configs from TemplateSettings in a horizontal list and applies the one the
 * user taps. Applying resets the tool, then loads the template file: its sprite entries are parsed
 * into ComponentModel records stored in TemplateSettings, the editor activity is told, and finally
 * PESDKFileReader reads the same file into the state handler. currentConfig makes a repeat tap on
 * the active template a no-op; it is cleared when p_() runs and when applying fails.
 */
package com.hp.impulse.sprocket.view.editor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.CustomPhotoEditorActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;

import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.utils.SetHardwareAnimatedViews;
import ly.img.android.serializer._3._0._0.PESDKFileReader;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.widgets.HorizontalListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplatePanel extends AbstractToolPanel<TemplateTool> implements DataSourceListAdapter.OnItemClickListener<TemplateConfig> {

    private HorizontalListView listView;
    private StateHandler stateHandler;
    private TemplateTool tool;
    private TemplateConfig currentConfig;
    private CustomPhotoEditorActivity editorActivity;

    public TemplatePanel() {
    }

    @Override
    protected int o_() {
        return R.layout.imgly_panel_tool_template;
    }

    /**
     * Caches the tool, its state handler and, when the context is a CustomPhotoEditorActivity,
     * that activity; then fills the list adapter from TemplateSettings and registers this panel as
     * its click listener. The enter and exit animations read listView, so they rely on this having
     * run first.
     */
    @Override
    protected void a(final Context viewCtx, final View view, final TemplateTool templateTool) {
        super.a(viewCtx, view, templateTool);
        tool = templateTool;
        stateHandler = templateTool.h();
        if (viewCtx instanceof CustomPhotoEditorActivity) {
            editorActivity = (CustomPhotoEditorActivity) viewCtx;
        }
        listView = (HorizontalListView) view.findViewById(R.id.templateList);
        final TemplateSettings settings = stateHandler.a(TemplateSettings.class);
        DataSourceListAdapter adapter = new DataSourceListAdapter(viewCtx);
        adapter.b(settings.getTemplateConfigs());
        adapter.a(this);
        listView.setAdapter(adapter);
    }

    /**
     * Fades the panel in while it slides up by the list height; with a list 200 px high,
     * translationY goes from 200 to 0 over 300 ms.
     */
    @Override
    protected Animator a(final View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 0.0F, 1.0F),
                ObjectAnimator.ofFloat(panelView, "translationY", listView.getHeight(), 0.0F));
        animatorSet.addListener(new SetHardwareAnimatedViews(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * Mirror of the enter animation: fades out while sliding down by the list height over 300 ms.
     */
    @Override
    protected Animator b(final View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1.0F, 0.0F),
                ObjectAnimator.ofFloat(panelView, "translationY", 0.0F, listView.getHeight()));
        animatorSet.addListener(new SetHardwareAnimatedViews(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    protected void p_() {
        // Forgetting the current template means a later tap on the same template applies it again
        // instead of being ignored.
        currentConfig = null;
    }

    /**
     * Taps on the already-applied template are ignored. Any exception while applying is logged,
     * not thrown, and currentConfig is reset so the same template can be tapped again to retry.
     */
    @Override
    public void a(final TemplateConfig config) {
        if (isSameTemplate(config)) {
            return;
        }
        try {
            applyTemplate(config);
        } catch (Exception e) {
            currentConfig = null;
            Log.e("SPROCKET_LOG", "TemplatePanel:onItemClick:error while loading template:" + e.toString());
        }
    }

    private boolean isSameTemplate(final TemplateConfig config) {
        // Two configs match when their o() values are equal under Objects.equals, so two null
        // values also count as a match; a null tapped config or no current config never matches.
        return (currentConfig != null) && (config != null) && (Objects.equals(config.o(), currentConfig.o()));
    }

    /**
     * currentConfig is set before loading so that a failure in loadTemplate leaves a value for the
     * caller to reset. tool.u_() runs even for a null config, which then only resets the tool.
     */
    private void applyTemplate(final TemplateConfig config) throws IOException {
        currentConfig = config;
        tool.u_();
        if (config != null) {
            loadTemplate(config);
        }
    }

    /**
     * Order matters here: components are parsed and saved into TemplateSettings, and the activity
     * is notified, before PESDKFileReader reads the template into the state handler. A missing
     * file still reaches readJson, with an empty component list stored.
     */
    private void loadTemplate(final TemplateConfig config) throws IOException {
        String path = config.getTemplatePath();
        Log.d("SPROCKET_LOG", "TemplatePanel:onItemClick:loading template " + path);
        File file = new File(path);
        ArrayList<ComponentModel> components = parseComponents(file);
        TemplateSettings settings = stateHandler.a(TemplateSettings.class);
        settings.setSelectedTemplateConfig(config);
        settings.setTemplateConfigComponents(components);
        if (editorActivity != null) {
            editorActivity.onTemplateSelected(stateHandler);
        }
        PESDKFileReader fileReader = new PESDKFileReader(stateHandler);
        fileReader.readJson(file);
    }

    /**
     * Reads the whole file as text and expects a root object with an "operations" array. The first
     * operation whose type is "sprite" is used, e.g. for operations [adjust, sprite, focus] the
     * loop stops at index 1. If the array is empty, json stays the root object and the "options"
     * lookup runs on it. Any IOException or JSONException is logged and the components collected
     * so far are returned; a missing or empty file gives an empty list.
     */
    private ArrayList<ComponentModel> parseComponents(final File file) {
        ArrayList<ComponentModel> components = new ArrayList<>();
        try {
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                if (sb.length() > 0) {
                    JSONObject json = new JSONObject(sb.toString());
                    JSONArray operationArray = json.getJSONArray("operations");
                    // Falls back to the last operation when no sprite operation exists
                    for (int i = 0; i < operationArray.length(); i++) {
                        json = operationArray.getJSONObject(i);
                        // An operation without a "type" key throws JSONException, which ends
                        // parsing here.
                        if (json.getString("type").equals("sprite")) {
                            break;
                        }
                    }
                    // A selected operation lacking "options" or "sprites" throws JSONException, so
                    // the list comes back empty.
                    operationArray = json.getJSONObject("options").getJSONArray("sprites");
                    for (int j = 0; j < operationArray.length(); j++) {
                        JSONObject component = operationArray.getJSONObject(j);
                        EmbellishmentsMetricsData.Category category = EmbellishmentsMetricsData.Category.getByName(component.getString("type"));
                        String componentName = null;
                        // "identifier" is preferred; "fontIdentifier" is read only when
                        // "identifier" is absent.
                        if (component.has("options")) {
                            JSONObject options = component.getJSONObject("options");
                            if (options.has("identifier")) {
                                componentName = options.getString("identifier");
                            } else if (options.has("fontIdentifier")){
                                componentName = options.getString("fontIdentifier");
                            }
                        }
                        // Sprites whose type maps to no Category, or that have no name, are
                        // skipped without logging.
                        if ((category != null) && (componentName != null)) {
                            components.add(new ComponentModel(category, componentName, EmbellishmentsMetricsData.Source.TEMPLATE));
                        }
                    }
                }
            }
        } catch (IOException | JSONException je) {
            Log.e("SPROCKET_LOG", "TemplatePanel:getTemplateConfigComponents:158 " + je.getMessage());
        }
        return components;
    }

}
