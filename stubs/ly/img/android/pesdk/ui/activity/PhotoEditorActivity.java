// Stand-in for the img.ly SDK's PhotoEditorActivity (not served by any registry). It shows the source photo, its main
// menu (UiConfigMainMenu's tools) and the open tool panel, and keeps the edits in the StateHandler's models. On save it
// renders on a Canvas: the crop (TransformSettings aspect), the colour adjustments and the filter (ColorMatrix), then the
// layers in order (stickers, texts, frame), writes a JPEG and returns it as the result (EditorSDKResult). No GL, no RenderScript.
package ly.img.android.pesdk.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextStickerConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.data.PanelData;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.panels.item.ToolItem;

public class PhotoEditorActivity extends ImgLyActivity {
    private static final String TAG = "PhotoEditorActivity";

    private RelativeLayout rootView;
    private ImageView preview;
    private FrameLayout panelContainer;
    private ly.img.android.pesdk.ui.widgets.HorizontalListView mainMenu;
    private AbstractToolPanel currentPanel;
    private boolean loadingFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());

        StateHandler stateHandler = getStateHandler();
        LoadState loadState = stateHandler.get(LoadState.class);
        loadState.loadSourceInfo();
        ImageSource source = loadState.getImageSource();
        Bitmap bitmap = source != null ? source.getBitmap(2048, 2048, true) : null;
        loadingFailed = bitmap == null;
        if (!loadingFailed) {
            preview.setImageBitmap(bitmap);
            onImageDimensionsAvailable();
        }
        onEnterMainMenu(stateHandler.get(LayerListSettings.class));
        showLoadingErrorDialogIfNecessary();
        openForceTool();
    }

    private View createContentView() {
        android.content.Context ui = getUiContext();
        rootView = new RelativeLayout(ui);
        rootView.setId(ly.img.android.pesdk.ui.R.id.rootView);

        LinearLayout column = new LinearLayout(ui);
        column.setOrientation(LinearLayout.VERTICAL);
        preview = new ImageView(ui);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        column.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        panelContainer = new FrameLayout(ui);
        column.addView(panelContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        try {
            mainMenu = new ly.img.android.pesdk.ui.widgets.HorizontalListView(ui);
        } catch (StateHandler.StateHandlerNotFoundException e) {
            throw new IllegalStateException(e);
        }
        DataSourceListAdapter menuAdapter = new DataSourceListAdapter(ui);
        menuAdapter.setData(getStateHandler().getSettingsModel(UiConfigMainMenu.class).getToolList());
        menuAdapter.setOnItemClickListener(item -> {
            if (item instanceof ToolItem) {
                openTool(((ToolItem) item).getId());
            }
        });
        mainMenu.setAdapter(menuAdapter);
        column.addView(mainMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(ui);
        buttons.addView(button(ui, "Close", v -> onCloseClicked()));
        buttons.addView(button(ui, "Cancel", v -> onCancelClicked()));
        buttons.addView(button(ui, "Accept", v -> onAcceptClicked()));
        buttons.addView(button(ui, "Save", v -> onSaveClicked()));
        column.addView(buttons);
        rootView.addView(column, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout snackbarContainer = new FrameLayout(ui);
        snackbarContainer.setId(ly.img.android.pesdk.ui.R.id.snackbar_container);
        rootView.addView(snackbarContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ProgressBar spinner = new ProgressBar(ui);
        spinner.setId(ly.img.android.pesdk.ui.R.id.spinner_editor);
        spinner.setVisibility(View.GONE);
        RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centered.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(spinner, centered);
        return rootView;
    }

    private static android.widget.Button button(android.content.Context context, String label, View.OnClickListener listener) {
        android.widget.Button button = new android.widget.Button(context);
        button.setText(label);
        button.setContentDescription(label);
        button.setOnClickListener(listener);
        return button;
    }

    /** The main menu of the editor: the tools of UiConfigMainMenu. */
    public ly.img.android.pesdk.ui.widgets.HorizontalListView getMainMenu() {
        return mainMenu;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public AssetConfig getConfig() {
        return getStateHandler().getSettingsModel(AssetConfig.class);
    }

    /** Called once the source photo is decoded and its size known. */
    protected void onImageDimensionsAvailable() {
    }

    protected void onEnterMainMenu(LayerListSettings layerListSettings) {
    }

    protected void onExportStarted(LayerListSettings layerListSettings) {
    }

    /** The tool of the main menu with this id, or null. */
    public ToolItem findTool(String toolId) {
        return getStateHandler().getSettingsModel(UiConfigMainMenu.class).getToolList().findById(toolId);
    }

    /** Opens the tool panel registered for the id (UiState.addPanel), closing the open one. */
    public AbstractToolPanel openTool(String toolId) {
        PanelData panelData = UiState.getPanelData(toolId);
        if (panelData == null) {
            Log.w(TAG, "no panel for " + toolId);
            return null;
        }
        closeCurrentPanel(false);
        try {
            Constructor<? extends AbstractToolPanel> constructor = panelData.getPanelClass().getConstructor(StateHandler.class);
            currentPanel = constructor.newInstance(getStateHandler());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot open " + toolId, e);
        }
        getStateHandler().get(UiStateMenu.class).openTool(toolId);
        currentPanel.attach(panelContainer);
        return currentPanel;
    }

    public AbstractToolPanel getCurrentPanel() {
        return currentPanel;
    }

    private void closeCurrentPanel(boolean revert) {
        if (currentPanel != null) {
            currentPanel.detach(revert);
            currentPanel = null;
            getStateHandler().get(UiStateMenu.class).closeToMain();
            onEnterMainMenu(getStateHandler().get(LayerListSettings.class));
        }
    }

    /** The tool's changes are kept and the main menu shows again. */
    protected void onAcceptClicked() {
        closeCurrentPanel(false);
    }

    /** The tool's changes are reverted and the main menu shows again. */
    protected void onCancelClicked() {
        closeCurrentPanel(true);
    }

    /** Leaves the editor without an image. */
    protected void onCloseClicked() {
        closeCurrentPanel(true);
        Intent data = new Intent();
        data.putExtra(EditorSDKResult.SOURCE_URI, getStateHandler().get(LoadSettings.class).getSource());
        data.putExtra(EditorSDKResult.SETTINGS_LIST, getStateHandler().getSettingsList());
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /** Renders the edited photo to a JPEG and returns it as the editor's result. */
    protected void onSaveClicked() {
        closeCurrentPanel(false);
        StateHandler stateHandler = getStateHandler();
        ProgressState progress = stateHandler.get(ProgressState.class);
        progress.setExportRunning(true, 0f);
        LayerListSettings layers = stateHandler.get(LayerListSettings.class);
        onExportStarted(layers);
        try {
            Uri result = export();
            Intent data = new Intent();
            data.putExtra(EditorSDKResult.RESULT_URI, result);
            data.putExtra(EditorSDKResult.SOURCE_URI, stateHandler.get(LoadSettings.class).getSource());
            data.putExtra(EditorSDKResult.SETTINGS_LIST, stateHandler.getSettingsList());
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            Log.e(TAG, "export failed", e);
            setResult(RESULT_CANCELED);
        } finally {
            progress.setExportRunning(false, 1f);
        }
        finish();
    }

    Uri export() throws IOException {
        StateHandler stateHandler = getStateHandler();
        LoadState loadState = stateHandler.get(LoadState.class);
        loadState.loadSourceInfo();
        Bitmap source = loadState.getImageSource() != null ? loadState.getImageSource().getBitmap() : null;
        if (source == null) {
            throw new IOException("the source image cannot be decoded");
        }
        Bitmap out = render(source);

        PhotoEditorSaveSettings saveSettings = stateHandler.get(PhotoEditorSaveSettings.class);
        Uri target = saveSettings.getOutputUri();
        if (target == null) {
            File file = new File(getCacheDir(), "imgly_export_" + System.currentTimeMillis() + ".jpg");
            target = Uri.fromFile(file);
        }
        try (OutputStream stream = "file".equals(target.getScheme())
                ? new FileOutputStream(target.getPath())
                : getContentResolver().openOutputStream(target)) {
            if (stream == null || !out.compress(Bitmap.CompressFormat.JPEG, saveSettings.getJpegQuality(), stream)) {
                throw new IOException("cannot write " + target);
            }
        }
        return target;
    }

    /** The edited image: crop, colour, then the layers in list order. */
    Bitmap render(Bitmap source) {
        StateHandler stateHandler = getStateHandler();
        int w = source.getWidth();
        int h = source.getHeight();
        RelativeRectFast crop = stateHandler.get(TransformSettings.class).getRelativeCropRectInLimits(new Rect(0, 0, w, h));
        Rect srcRect = new Rect((int) Math.round(crop.left() * w), (int) Math.round(crop.top() * h),
                (int) Math.round(crop.right() * w), (int) Math.round(crop.bottom() * h));
        int cw = Math.max(1, srcRect.width());
        int ch = Math.max(1, srcRect.height());

        Bitmap out = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(createColorMatrix()));
        canvas.drawBitmap(source, srcRect, new Rect(0, 0, cw, ch), paint);

        LayerListSettings layers = stateHandler.get(LayerListSettings.class);
        layers.acquireLayerReadLock();
        try {
            for (AbsLayerSettings layer : layers.getLayerSettingsList()) {
                if (layer instanceof ImageStickerLayerSettings) {
                    drawSticker(canvas, (ImageStickerLayerSettings) layer, cw, ch);
                } else if (layer instanceof TextLayerSettings) {
                    drawText(canvas, (TextLayerSettings) layer, cw, ch);
                } else if (layer instanceof FrameSettings) {
                    drawFrame(canvas, (FrameSettings) layer, cw, ch);
                }
            }
        } finally {
            layers.releaseLayerReadLock();
        }
        return out;
    }

    ColorMatrix createColorMatrix() {
        StateHandler stateHandler = getStateHandler();
        ColorAdjustmentSettings adjust = stateHandler.get(ColorAdjustmentSettings.class);
        ColorMatrix matrix = new ColorMatrix();
        float b = adjust.getBrightness() * 255f;
        matrix.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0}));
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(1f + adjust.getSaturation());
        matrix.postConcat(saturation);
        float c = 1f + adjust.getContrast();
        float t = 128f * (1f - c);
        matrix.postConcat(new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));

        FilterSettings filterSettings = stateHandler.get(FilterSettings.class);
        FilterAsset filter = filterSettings.getFilter();
        if (!FilterAsset.NONE_FILER.getId().equals(filter.getId())) {
            float[] f = filter.createColorMatrix().getArray();
            float[] identity = new ColorMatrix().getArray();
            float k = filterSettings.getIntensity();
            float[] mixed = new float[20];
            for (int i = 0; i < 20; i++) {
                mixed[i] = identity[i] + (f[i] - identity[i]) * k;
            }
            matrix.postConcat(new ColorMatrix(mixed));
        }
        return matrix;
    }

    private void drawSticker(Canvas canvas, ImageStickerLayerSettings layer, int cw, int ch) {
        Bitmap sticker = layer.getStickerConfig().getStickerSource().getBitmap();
        if (sticker == null) {
            return;
        }
        float side = Math.min(cw, ch);
        float width = layer.getRelativeWidth() * side;
        float height = width * sticker.getHeight() / Math.max(1, sticker.getWidth());
        float x = (float) (layer.getStickerX() * cw);
        float y = (float) (layer.getStickerY() * ch);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(255 * layer.getOpacity()));
        canvas.save();
        canvas.rotate(layer.getStickerRotation(), x, y);
        if (layer.isHorizontalFlipped()) {
            canvas.scale(-1, 1, x, y);
        }
        canvas.drawBitmap(sticker, null, new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2), paint);
        canvas.restore();
    }

    /** A text layer: its text in its font, colour and alignment, its size a fraction of the image's smaller side. */
    private void drawText(Canvas canvas, TextLayerSettings layer, int cw, int ch) {
        TextStickerConfig config = layer.getStickerConfig();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(config.getColor());
        paint.setAlpha(Math.round(paint.getAlpha() * layer.getOpacity()));
        paint.setTextSize(layer.getStickerTextSize() * Math.min(cw, ch));
        paint.setTextAlign(Paint.Align.valueOf(config.getAlign().toUpperCase(java.util.Locale.ROOT)));
        try {
            paint.setTypeface(Typeface.createFromAsset(getAssets(), config.getFont().getFontPath()));
        } catch (RuntimeException noSuchFont) {
            paint.setTypeface(Typeface.DEFAULT);
        }
        float x = (float) (layer.getStickerX() * cw);
        float y = (float) (layer.getStickerY() * ch);
        canvas.save();
        canvas.rotate(layer.getStickerRotation(), x, y);
        if (layer.isHorizontalFlipped()) {
            canvas.scale(-1, 1, x, y);
        }
        canvas.drawText(config.getText(), x, y - (paint.ascent() + paint.descent()) / 2, paint);
        canvas.restore();
    }

    private void drawFrame(Canvas canvas, FrameSettings frameSettings, int cw, int ch) {
        FrameAsset frame = frameSettings.getFrameConfig();
        if (frame.isNonFrame() || frame.getFrameSource() == null) {
            return;
        }
        Bitmap bitmap = frame.getFrameSource().getBitmap();
        if (bitmap == null) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(255 * frameSettings.getFrameOpacity()));
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, cw, ch), paint);
    }

    /** Tells the user and leaves when the source photo could not be decoded. */
    public void showLoadingErrorDialogIfNecessary() {
        if (loadingFailed) {
            new AlertDialog.Builder(this)
                    .setMessage("The image can't be loaded.")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onCloseClicked())
                    .show();
        }
    }

    /** Opens the tool that the configuration names as the first one, if any. */
    protected void openForceTool() {
        String initialTool = getStateHandler().getSettingsModel(UiConfigMainMenu.class).getInitialTool();
        if (initialTool != null) {
            openTool(initialTool);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentPanel != null) {
            onCancelClicked();
        } else {
            onCloseClicked();
        }
    }
}
