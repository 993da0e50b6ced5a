// Stand-in for the img.ly SDK's PESDKFileReader (not served by any registry): applies a serialized edit (the JSON that
// IMGLYFileWriter writes, format 3) to a running editor: crop aspect, filter, colour adjustments, stickers and frame.
package ly.img.android.serializer._3._0._0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic;
import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class PESDKFileReader {
    private final StateHandler stateHandler;

    public PESDKFileReader(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public void readJson(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            readJson(in);
        }
    }

    public void readJson(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        readJson(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    public void readJson(String json) throws IOException {
        try {
            JSONArray operations = new JSONObject(json).getJSONArray("operations");
            for (int i = 0; i < operations.length(); i++) {
                JSONObject operation = operations.getJSONObject(i);
                JSONObject options = operation.optJSONObject("options");
                if (options == null) {
                    continue;
                }
                switch (operation.getString("type")) {
                    case "transform":
                        readTransform(options);
                        break;
                    case "filter":
                        readFilter(options);
                        break;
                    case "adjustments":
                        readAdjustments(options);
                        break;
                    case "sprite":
                        readSprites(options.optJSONArray("sprites"));
                        break;
                    // Any other operation type, such as focus, falls through here and changes
                    // nothing, whereas the SDK's reader also applies those operations to the
                    // editor.
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            throw new IOException("not a PESDK file: " + e.getMessage(), e);
        }
    }

    private AssetConfig config() {
        return stateHandler.getSettingsModel(AssetConfig.class);
    }

    private void readTransform(JSONObject options) throws JSONException {
        JSONObject start = options.optJSONObject("start");
        JSONObject end = options.optJSONObject("end");
        if (start == null || end == null) {
            return;
        }
        LoadState loadState = stateHandler.get(LoadState.class);
        loadState.loadSourceInfo();
        ImageSize size = loadState.getSourceSize();
        double w = (end.getDouble("x") - start.getDouble("x")) * Math.max(1, size.width);
        double h = (end.getDouble("y") - start.getDouble("y")) * Math.max(1, size.height);
        TransformSettings transform = stateHandler.getSettingsModel(TransformSettings.class);
        if (w <= 0 || h <= 0 || (start.getDouble("x") <= 0 && start.getDouble("y") <= 0
                && end.getDouble("x") >= 1 && end.getDouble("y") >= 1)) {
            transform.setAspectConfig(CropAspectAsset.FREE_CROP);
            return;
        }
        double aspect = w / h;
        CropAspectAsset best = null;
        for (CropAspectAsset candidate : config().getAssetMap(CropAspectAsset.class)) {
            if (!candidate.isFreeCrop() && Math.abs(candidate.getAspect().doubleValue() - aspect) < 0.01 * aspect
                    && best == null) {
                best = candidate;
            }
        }
        transform.setAspectConfig(best != null ? best : CropAspectAsset.FREE_CROP);
    }

    private void readFilter(JSONObject options) {
        String id = options.optString("identifier", FilterAsset.NONE_FILER.getId());
        FilterAsset filter = config().getAssetById(FilterAsset.class, id);
        if (filter == null) {
            for (FilterAsset asset : FilterPackBasic.getFilterAssets()) {
                if (asset.getId().equals(id)) {
                    filter = asset;
                }
            }
        }
        FilterSettings filterSettings = stateHandler.getSettingsModel(FilterSettings.class);
        filterSettings.setFilter(filter != null ? filter : FilterAsset.NONE_FILER);
        filterSettings.setIntensity((float) options.optDouble("intensity", 1));
    }

    private void readAdjustments(JSONObject options) {
        ColorAdjustmentSettings adjust = stateHandler.getSettingsModel(ColorAdjustmentSettings.class);
        adjust.setBrightness((float) options.optDouble("brightness", 0));
        float contrast = (float) options.optDouble("contrast", 0);
        adjust.setContrast(contrast > 0 ? contrast * 2 : contrast);
        adjust.setSaturation((float) options.optDouble("saturation", 0));
    }

    private void readSprites(JSONArray sprites) throws JSONException {
        if (sprites == null) {
            return;
        }
        LayerListSettings layers = stateHandler.getSettingsModel(LayerListSettings.class);
        for (int i = 0; i < sprites.length(); i++) {
            JSONObject sprite = sprites.getJSONObject(i);
            JSONObject options = sprite.optJSONObject("options");
            if (options == null) {
                continue;
            }
            String id = options.optString("identifier", null);
            switch (sprite.getString("type")) {
                case "sticker": {
                    ImageStickerAsset asset = config().getAssetById(ImageStickerAsset.class, id);
                    if (asset == null) {
                        continue;
                    }
                    ImageStickerLayerSettings layer = stateHandler.createLayerSettingsModel(ImageStickerLayerSettings.class, asset);
                    JSONObject position = options.optJSONObject("position");
                    JSONObject dimensions = options.optJSONObject("dimensions");
                    layer.setPosition(position != null ? position.getDouble("x") : 0.5,
                            position != null ? position.getDouble("y") : 0.5,
                            (float) Math.toDegrees(options.optDouble("rotation", 0)),
                            dimensions != null ? (float) dimensions.getDouble("x") : 0.25f);
                    layer.setOpacity((float) options.optDouble("alpha", 1));
                    layer.setHorizontalFlipped(options.optBoolean("flipHorizontally", false));
                    layers.addLayer(layer);
                    break;
                }
                case "frame": {
                    FrameAsset frame = config().getAssetById(FrameAsset.class, id);
                    if (frame != null) {
                        FrameSettings frameSettings = stateHandler.getSettingsModel(FrameSettings.class);
                        frameSettings.setFrameConfig(frame);
                        frameSettings.setFrameOpacity((float) options.optDouble("alpha", 1));
                    }
                    break;
                }
                // Text, text design, overlay and brush sprites land here and are skipped, whereas
                // the SDK's reader also turns them into layers.
                default:
                    break;
            }
        }
    }
}
