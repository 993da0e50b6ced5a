// Stand-in for aurasmasdkobfuscated.WatermarkTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): embeds a watermark, as the JSON options give it
// (payloadId, strength 1-10, dpi, wpi, the embedder's licence data), into a copy of the image in the background and gives the
// watermarked copy, or the SDK's watermark error, to the callback. The engine's own embedding signal is not available; this one
// writes the payload (16-bit length, then its UTF-8 bytes) bit by bit into cells of dpi/wpi pixels, repeated over the image in
// square tiles, lightening a cell for a 1 and darkening it for a 0 by the strength.
package aurasmasdkobfuscated;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.WatermarkService;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class WatermarkTask extends AsyncTask<Bitmap, Void, Bitmap> {
    private final WatermarkService service;
    private final ResultHandler<Bitmap> callback;
    private final String payloadId;
    private final String licenceData;
    private final int strength;
    private final int cellSize;
    private Throwable failure;

    public WatermarkTask(WatermarkService service, String options, ResultHandler<Bitmap> callback) throws JSONException {
        JSONObject json = new JSONObject(options);
        this.service = service;
        this.callback = callback;
        this.payloadId = json.getString("payloadId");
        this.licenceData = json.optString("dmLicenseData", "");
        this.strength = Math.max(1, Math.min(10, json.optInt("strength", 1)));
        int dpi = json.optInt("dpi", 0);
        int wpi = json.optInt("wpi", 0);
        this.cellSize = dpi > 0 && wpi > 0 ? Math.max(1, dpi / wpi) : 1;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... sources) {
        try {
            if (licenceData.isEmpty()) {
                throw new IllegalStateException("The watermark options carry no embedder licence data");
            }
            return embed(sources[0]);
        } catch (RuntimeException e) {
            failure = e;
            return null;
        }
    }

    private Bitmap embed(Bitmap source) {
        byte[] payload = payloadId.getBytes(StandardCharsets.UTF_8);
        if (payload.length > 0xFFFF) {
            throw new IllegalArgumentException("The payload is too long");
        }
        int bitCount = 16 + 8 * payload.length;
        int cellsPerSide = (int) Math.ceil(Math.sqrt(bitCount));
        int tile = cellsPerSide * cellSize;
        int width = source.getWidth();
        int height = source.getHeight();
        if (width < tile || height < tile) {
            throw new IllegalArgumentException("The image is smaller than one watermark tile (" + tile + " pixels)");
        }
        Bitmap marked = source.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        marked.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            int row = (y % tile) / cellSize;
            for (int x = 0; x < width; x++) {
                int cell = row * cellsPerSide + (x % tile) / cellSize;
                if (cell >= bitCount) {
                    continue;
                }
                int delta = bit(payload, cell) ? strength : -strength;
                int p = pixels[y * width + x];
                pixels[y * width + x] = (p & 0xFF000000) | (shift(p >> 16, delta) << 16) | (shift(p >> 8, delta) << 8) | shift(p, delta);
            }
        }
        marked.setPixels(pixels, 0, width, 0, 0, width, height);
        return marked;
    }

    /** Bit i of the framed payload: the 16-bit length first, then the bytes, most significant bit first. */
    private static boolean bit(byte[] payload, int i) {
        if (i < 16) {
            return ((payload.length >> (15 - i)) & 1) != 0;
        }
        i -= 16;
        return ((payload[i / 8] >> (7 - i % 8)) & 1) != 0;
    }

    private static int shift(int channel, int delta) {
        return Math.max(0, Math.min(255, (channel & 0xFF) + delta));
    }

    @Override
    protected void onPostExecute(Bitmap marked) {
        if (failure != null) {
            callback.handleResult(null, new RentatixException(failure.getMessage(), failure, RentatixErrorType.WATERMARK_ERROR));
        } else {
            callback.handleResult(marked, null);
        }
    }
}
