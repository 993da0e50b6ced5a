/*
 * Writes the rendered image to the output path as PNG or JPEG, requesting pixels from the previous
 * operation at a scale of 1 over its whole result rectangle. Format 2 and images under 32 pixels
 * on a side are rendered and compressed in one request. Larger JPEGs first estimate memory use
 * and, when blockwise export is set or the image would exceed the budget, render horizontal strips
 * and stream them through a JpegBlockWriter. After a large JPEG is written, the EXIF data from the
 * settings is written with orientation 1 and export completion is signalled; that path returns the
 * output, the others return null. doUpload separately posts a file as a multipart form request.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.Keep;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

import ly.img.android.RenderScriptProvider;
import ly.img.android.core.render.encoder.jpeg.JpegBlockWriter;
import ly.img.android.core.render.operator.data.OperationInput;
import ly.img.android.core.render.operator.data.OperationOutput;
import ly.img.android.core.render.model.operation.RectPool;
import ly.img.android.core.render.operator.data.SourceAnswer;
import ly.img.android.core.render.operator.data.SourceRequest;
import ly.img.android.pesdk.backend.exif.ExifTags;
import ly.img.android.pesdk.backend.exif.model.ExifInterface;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.ui.utils.MemoryUtils;

@Keep
public class ImageSaveOperation extends Operation<EditorSaveSettings> {


    @Keep
    public ImageSaveOperation() {
        super(EditorSaveSettings.class);
    }

    /**
     * Multipart headers, blank separator lines and delimiters all end with CRLF.
     */
    private static final String LINE_FEED = "\r\n";
    /**
     * Static, so the counter is shared by all instances; each upload takes the next value for its
     * name, image_0, image_1 and so on.
     */
    private static int id = 0;

    /**
     * Posts uploadFile as multipart/form-data with a text part result[name] and a binary JPEG part
     * result[image], and returns the HTTP status code.
     */
    public int doUpload(File uploadFile, String uploadUrl) throws IOException {

        HttpURLConnection mHttpURLConnection;
        URL mUrlPath;

        mUrlPath = new URL(uploadUrl);
        mHttpURLConnection = (HttpURLConnection) mUrlPath.openConnection();
        mHttpURLConnection.setRequestMethod("POST");
        mHttpURLConnection.setDoInput(true);
        mHttpURLConnection.setDoOutput(true);
        mHttpURLConnection.setUseCaches(false);


        final String boundary = "===askdkasdwmaxksdjkndijwqndqndqwj===";
        // The boundary declared here must match the delimiters written below: each part starts
        // with two dashes plus the boundary, and the body ends with the boundary followed by two
        // dashes.
        mHttpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        OutputStream outputStream = mHttpURLConnection.getOutputStream();
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"));


        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"result[name]\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=UTF-8").append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append("image_" + id++).append(LINE_FEED);

        writer.flush();

        String fileName = "image.jpg";
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"result[image]\"; filename=\"" + fileName + "\"").append(LINE_FEED);
        writer.append("Content-Type: image/jpeg").append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // The writer buffers its text, so it is flushed before raw bytes go straight to
        // outputStream; otherwise the headers could follow the file data.
        writer.flush();

        // Copies the file in 4096-byte chunks directly to the connection stream, bypassing the
        // writer's character encoding.
        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();

        // A CRLF ends the file data before the closing delimiter.
        writer.append(LINE_FEED);
        writer.flush();

        writer.append("--" + boundary + "--").append(LINE_FEED);
        writer.close();
        outputStream.close();

        // Reading the response code completes the request; the connection is released afterwards.
        final int responseCode = mHttpURLConnection.getResponseCode();
        mHttpURLConnection.disconnect();
        return responseCode;
    }

    @Override
    protected String getIdentifier() {
        return getClass().getName();
    }

    @Override
    public Rect getResultRect(RenderRequest request, float scale) {
        return getPreviousResultRect(request, scale); // Same as the previous result
    }

    @Override
    public boolean isReady(EditorSaveSettings settings) {
        return true;
    }

    @Override
    public synchronized OperationOutput doOperation(RenderRequest request,
                                                    EditorSaveSettings settings,
                                                    final OperationInput input) {
        OperationOutput out = input.getOutput();
        SourceRequest source = input.getSourceRequest();

        File file = new File(settings.getOutputPath());

        // Export renders at one source pixel per output pixel, so the crop rect is the
        // full-resolution result of the previous operation.
        float oneToOnePixelPerDot = 1;
        source.setScale(oneToOnePixelPerDot);
        Rect imageCropRect = getPreviousResultRect(request, oneToOnePixelPerDot);

        // Format 2 is compressed as PNG in one request; the quality argument 100 is passed
        // regardless of the JPEG quality setting.
        if (settings.getExportFormat() == 2) {
            OutputStream os = null;
            try {
                os = new BufferedOutputStream(new FileOutputStream(file));
                // Progress reports step 0 of 2 before rendering and step 1 of 2 after compressing.
                setLevelProgress(request, 0, 2, 0);
                source.setRect(imageCropRect);
                requestSourceAnswer(request, source).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, os);
                setLevelProgress(request, 0, 2, 1);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {

            // Images under 32 pixels in either dimension skip the memory estimate and are
            // compressed in one piece at the configured JPEG quality.
            if (imageCropRect.height() < 32
                    || imageCropRect.width() < 32) {

                OutputStream os = null;
                try {
                    os = new BufferedOutputStream(new FileOutputStream(file));

                    setLevelProgress(request, 0, 2, 0);
                    source.setRect(imageCropRect);
                    requestSourceAnswer(request, source).getBitmap().compress(Bitmap.CompressFormat.JPEG, settings.getJpegQuality(), os);
                    setLevelProgress(request, 0, 2, 1);


                } catch (final IOException e) {
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (final IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {

                // The memory budget is a sixth of the available memory.
                long maxMem = MemoryUtils.availableMemory() / 6;

                // Estimated bytes are width times height times the necessary-memory factor times
                // 4, divided by the budget and raised to at least 1; the integer part is
                // copyFactor. Example: 4000x3000 with factor 2 gives 96,000,000 bytes, which over
                // a 40,000,000 budget is 2.4, so copyFactor is 2.
                BigDecimal imgSize = new BigDecimal(imageCropRect.width()).multiply(new BigDecimal(imageCropRect.height()));
                imgSize = imgSize.multiply(getNecessaryMemory(request));
                imgSize = imgSize.multiply(new BigDecimal(4)); // 4 byte
                imgSize = imgSize.divide(new BigDecimal(maxMem), MEMORY_MATH_CONTEXT);
                imgSize = imgSize.max(BigDecimal.ONE);

                int copyFactor = imgSize.intValue();

                // Strip height is height divided by copyFactor, rounded up to a multiple of 8,
                // while the width is rounded down to a multiple of 8; height 3000 with copyFactor
                // 2 gives 1500, rounded to 1504, and width 4001 becomes 4000.
                int blockHeight = imageCropRect.height() / copyFactor;
                int blockWidth = (imageCropRect.width() / 8) * 8;
                blockHeight = ((blockHeight + 7) / 8) * 8;

                OutputStream os = null;
                try {
                    os = new BufferedOutputStream(new FileOutputStream(file));

                    // Strips are used when the settings ask for blockwise export or when the
                    // estimate exceeds the budget.
                    if (settings.isBlockwiseExport() || copyFactor > 1) {
                        Object companion = JpegBlockWriter.Companion;
                        JpegBlockWriter writer = new JpegBlockWriter(blockWidth,
                                imageCropRect.height(),
                                blockHeight, settings.getJpegQuality(), os);

                        int counter = 0;
                        // Walks down the crop rect in blockHeight steps; with height 3000 and
                        // strips of 1504 it requests rows 0 to 1504 and 1504 to 3008.
                        for (int i = imageCropRect.top; i < imageCropRect.bottom; i += blockHeight) {

                            final int currentIteration = counter++;
                            // Progress is reported per strip against copyFactor steps.
                            setLevelProgress(request, 0, copyFactor, currentIteration);
                            int left = imageCropRect.left;
                            int top = i;
                            int right = imageCropRect.left + blockWidth;
                            int bottom = i + blockHeight;


                            source.setRect(RectPool.obtain(left, top, right, bottom));

                            System.gc();
                            // A render with no bitmap is retried up to 5 more times, each after a
                            // GC request and a one-second pause whose interruption is ignored; if
                            // all attempts fail the IOException aborts the export and is caught
                            // below.
                            int tries = 5;
                            SourceAnswer answer = requestSourceAnswer(request, source);
                            while ((answer == null || answer.getBitmap() == null) && tries > 0) {
                                System.gc();
                                try {
                                    Thread.sleep(1000);
                                } catch (final InterruptedException ignored) {
                                }
                                answer = requestSourceAnswer(request, source);
                                tries--;
                            }

                            if (answer == null || answer.getBitmap() == null) {
                                throw new IOException("Block render returned no bitmap");
                            }
                            System.gc();
                            // Strips reach the writer in top-to-bottom order; each answer is
                            // recycled once its bitmap is written.
                            writer.writeBlock(answer.getBitmap());
                            answer.recycle();
                            System.gc();

                        }
                        // finish completes the JPEG stream after the last strip, before the output
                        // stream is flushed and closed.
                        writer.finish();
                        setLevelProgress(request, 0, 2, 1);


                    } else {
                        // Single-request path: progress steps 0, 1 and 2 of 3 mark the start, the
                        // finished render and the finished compression.
                        setLevelProgress(request, 0, 3, 0);
                        source.setRect(imageCropRect);
                        SourceAnswer answer = requestSourceAnswer(request, source);
                        setLevelProgress(request, 0, 3, 1);
                        answer.getBitmap().compress(Bitmap.CompressFormat.JPEG, settings.getJpegQuality(), os);
                        answer.recycle();
                        setLevelProgress(request, 0, 3, 2);
                    }
                    // The stream is flushed and closed before the EXIF data is written into the
                    // finished file by its path.
                    os.flush();
                    os.close();
                    ExifInterface exif = settings.getExif();
                    // Orientation 1 is written since ImageLoadOperation already rotates the pixels
                    // by the image rotation.
                    exif.setValue(ExifTags.Tag.ORIENTATION, (short) 1);
                    exif.writeTo(request.getSettings(EditorLoadSettings.class).getImageUri(), file.getAbsolutePath());
                    // Export completion is signalled only on this path.
                    RenderScriptProvider.onExportFinished();
                    return out;

                } catch (final IOException e) {
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (final IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(RenderRequest request, EditorSaveSettings settings) {
        // The block writer's memory factor is added to a base of 1.5.
        return new BigDecimal("1.5").add(JpegBlockWriter.memoryFactor());
    }
}
