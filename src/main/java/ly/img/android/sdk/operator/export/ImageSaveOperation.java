/*
 * Writes the final edited image to the output path from the save settings. It pulls pixels from
 * the lower operations through fetchSource, always at scale 1. Export format 2 writes a PNG. An
 * image under 32 px on either side is compressed whole as a JPEG. Otherwise it writes a JPEG,
 * either in one pass or strip by strip through ImglyJpeg. Only the two JPEG paths after the
 * small-image check copy EXIF data from the source image and call PESDK.saveEdit; the PNG and
 * small-image paths return null.
 */
package ly.img.android.sdk.operator.export;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import ly.img.android.PESDK;
import ly.img.android.sdk.encoder.jpeg.ImglyJpeg;
import ly.img.android.sdk.exif.Exify;
import ly.img.android.sdk.exif.modes.ExifMode;
import ly.img.android.sdk.models.chunk.RectRecycler;
import ly.img.android.sdk.models.chunk.RequestI;
import ly.img.android.sdk.models.chunk.RequestResultI;
import ly.img.android.sdk.models.chunk.ResultRegionI;
import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.operator.Priority;
import ly.img.android.ui.utilities.MemoryUtility;

public class ImageSaveOperation extends Operation<EditorSaveSettings> {
  private static int counter = 0;

  public ImageSaveOperation() {
    super(EditorSaveSettings.class);
  }

  /**
   * Operator looks up this value by name in its priority enum, and the ordinal it finds decides
   * where this operation sits in the chain.
   */
  protected Priority getPriority() {
    return Priority.SHOW;
  }

  @Override
  protected Enum getPriorityKind() {
    return getPriority();
  }

  @Override
  protected String getOperationId() {
    // Equality and hashCode in Operation use this id, so any two instances of this class compare
    // equal.
    return getClass().getName();
  }

  @Override
  public synchronized RequestResultI process(Operator operator, EditorSaveSettings state, ResultRegionI resultRegion) {
    RequestResultI result = resultRegion.getRequestResult();
    RequestI request = resultRegion.getRequest();

    File outPutFile = new File(state.getOutputPath());

    // A scale of 1 exports at full resolution, and the bounds below come from the lower operation
    // at that same scale.
    float scale = 1;
    request.setScale(scale);

    Rect bounds = computeBounds(operator, scale);

    // export format 2 writes a PNG file
    if (state.getExportFormat() == 2) {
      // The whole bounds are fetched in one request; PNG is lossless, so the quality of 100 does
      // not shrink the file.
      BufferedOutputStream out = null;
      try {
        out = new BufferedOutputStream(new FileOutputStream(outPutFile));
        reportProgress(operator, 0, 2, 0);
        request.setRect(bounds);

        Bitmap bitmap = fetchSource(operator, request).getBitmap();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        reportProgress(operator, 0, 2, 1);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      return null;
    }
    // Images under 32 px on a side skip the strip encoder and are compressed whole with the
    // configured JPEG quality.
    if (bounds.height() < 32 || bounds.width() < 32) {
      BufferedOutputStream out = null;
      try {
        out = new BufferedOutputStream(new FileOutputStream(outPutFile));
        reportProgress(operator, 0, 2, 0);
        request.setRect(bounds);

        Bitmap bitmap = fetchSource(operator, request).getBitmap();

        bitmap.compress(Bitmap.CompressFormat.JPEG, state.getJpegQuality(), out);

        reportProgress(operator, 0, 2, 1);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      return null;
    }

    // Only a sixth of the maximum heap is budgeted for one render step.
    long maxHeapSpace = MemoryUtility.getMaxMemory() / 6;

    // Steps are the estimated bytes (4 per pixel times the highest cost in the chain) divided by
    // the budget, at least 1 and truncated. For example, 4000x3000 at cost 3 is 144,000,000; with
    // a 256 MiB heap the budget is 44,739,242, giving 3.2 and so 3 steps.
    int steps = new BigDecimal(bounds.width()).multiply(new BigDecimal(bounds.height()))
        .multiply(getTotalCost(operator)).multiply(new BigDecimal(4))
        .divide(new BigDecimal(maxHeapSpace), mathContext).max(BigDecimal.ONE).intValue();

    BufferedOutputStream out = null;
    try {
      // For 3000 px of height in 3 steps, each step is 1000 px high.
      int singleStepHeight = bounds.height() / steps;
      // The strip width is rounded down to a multiple of 8, so 4003 becomes 4000 and up to 7
      // right-hand columns are left out.
      int stripWidth = (int) (bounds.width() / 8) * 8;
      // The strip height is rounded up to a multiple of 8 to match JPEG block rows: 1000 stays
      // 1000, and 1001 becomes 1008.
      int MCUHeight = (((int) (singleStepHeight + 7)) / 8) * 8;

      out = new BufferedOutputStream(new FileOutputStream(outPutFile));
      // The strip encoder is used when optimized JPEG is requested or when more than one step is
      // needed; otherwise the whole image is compressed at once.
      if (state.isJpegOptimized() || steps > 1) {

        ImglyJpeg imglyJpeg = new ImglyJpeg(stripWidth, bounds.height(), MCUHeight, state.getJpegQuality(), out);

        int index = 0;
        // Strips are fed to the encoder from top to bottom, one strip height at a time. With 3000
        // px and strips of 1000, y takes the values top, top+1000 and top+2000. The last strip may
        // reach below bounds.bottom.
        for (int y = bounds.top; y < bounds.bottom; y += MCUHeight) {
          reportProgress(operator, 0, steps, index++);
          request.setRect(
              RectRecycler.obtain(bounds.left,
                  y,
                  bounds.left + stripWidth,
                  y + MCUHeight));

          System.gc();
          // This local counter hides the static field of the same name and allows five retries.
          int counter = 5;
          SourceRequestAnswerI lastFetch = fetchSource(operator, request);

          // Retry while there is no answer or no bitmap, at most 5 times
          while ((lastFetch == null || lastFetch.getBitmap() == null) && counter > 0) {
            System.gc();
            try {
              // Each retry follows a garbage collection request and a one-second pause, so one
              // strip can wait about five seconds before the IOException below.
              Thread.sleep(1000);
            } catch (InterruptedException e) {
              // ignored, the fetch is retried anyway
            }
            lastFetch = fetchSource(operator, request);
            counter--;
          }
          if (lastFetch == null || lastFetch.getBitmap() == null) {
            // The throw ends the whole save: the catch below returns null, and no EXIF is written
            // and saveEdit is not called.
            throw new IOException("Strip render returned no bitmap");
          }
          System.gc();
          imglyJpeg.encodeStrip(lastFetch.getBitmap());
          // give resources free if possible
          lastFetch.recycle();
          System.gc();
        }
        // finish is called only after every strip has been encoded.
        imglyJpeg.finish();
        reportProgress(operator, 0, 2, 1);
      } else {
        // The single-pass path reports progress in thirds: before the fetch, after it, and after
        // compression.
        reportProgress(operator, 0, 3, 0);

        request.setRect(bounds);

        SourceRequestAnswerI lastFetch = fetchSource(operator, request);

        reportProgress(operator, 0, 3, 1);

        Bitmap bitmap = lastFetch.getBitmap();
        bitmap.compress(Bitmap.CompressFormat.JPEG, state.getJpegQuality(), out);
        lastFetch.recycle();

        reportProgress(operator, 0, 3, 2);
      }
      // The stream is flushed so the JPEG bytes are in the file before writeExif works on the same
      // path.
      out.flush();

      ExifMode exifMode = state.getExifMode();

      // Orientation 1 is the EXIF value for no rotation. The other tags are taken from the load
      // settings' image source.
      exifMode.putTag(Exify.TAG.ORIENTATION, Short.valueOf((short) 1));
      exifMode.writeExif(operator.getState(EditorLoadSettings.class).getImageSource(), outPutFile.getAbsolutePath());

      PESDK.saveEdit();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // The request result is returned as it came from the region; this method never sets a bitmap
    // on it.
    return result;
  }

  @Override
  protected BigDecimal estimateCost(Operator operator, EditorSaveSettings state) {
    // The cost is 1.5 plus the encoder's factor. getTotalCost takes the largest such value in the
    // chain to size the steps above.
    return new BigDecimal("1.5").add(ImglyJpeg.getCostFactor());
  }

  @Override
  public Rect getBounds(Operator operator, float scale) {
    // Saving does not change geometry, so the bounds are those of the lower operation.
    return computeBounds(operator, scale);
  }

  @Override
  public boolean isAvailable(EditorSaveSettings state) {
    return true;
  }
}
