/*
 * Lays out copies of an ID photo on a white sheet sized to a printer's paper, either as a grid of
 * copies with dashed cut outlines and a size caption at the bottom, or, in the 51 mm case, as one
 * copy scaled to the full sheet width. Both make-bitmap methods turn fixed millimetre sizes into
 * pixels at 12.8 px/mm and ask the count helpers how many copies fit upright and how many fit
 * turned 90 degrees. They then pick the orientation that fits more, centre the grid and hand off
 * to the matching draw method, which calls the same count helpers again, so counting and drawing
 * must stay in step. When no copy fits, the input bitmap is recycled and CannotFitPhotoIDException
 * is thrown. resizePhotoToPrinterPaperResolution separately shrinks a photo whose pixel density
 * would make the sheet wider than the device's print width.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.NonNull;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.model.MakerNotes;
import com.hp.impulselib.device.SprocketDeviceType;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.Locale;

public class PhotoIDUtils {

  public static final String PHOTO_ID_TAG = "PHOTO-ID-";

  // print pixels per millimetre of paper
  private static final float PHOTO_ID_SCALE_FACTOR = 12.8F;
  /**
   * Height of the caption band at the bottom of the sheet, in millimetres; at 12.8 px/mm it
   * becomes (int) 38.4 = 38 px, and every length down the long side has this band subtracted
   * before counting.
   */
  private static final float PHOTO_ID_TEXT_HEIGHT_AREA = 3.0F;
  /**
   * Caption text size in millimetres, giving (int)(2 × 12.8) = 25 px.
   */
  private static final int PHOTO_ID_TEXT_SIZE = 2;
  /**
   * Blank margin on each side of every copy, in millimetres: (int)(2.5 × 12.8) = 32 px, so each
   * copy takes 64 px of padding across and down.
   */
  private static final float PHOTO_ID_PADDING_SIZE = 2.5F;
  /**
   * Dashed outline thickness as a fraction of the sheet's pixel width; a 640 px sheet gives 2.56
   * px.
   */
  private static final float STROKE_WIDTH_SCALE_FACTOR = 0.004F;
  /**
   * Length of each dash and of each gap as a fraction of the sheet's pixel width: 12.8 px on a 640
   * px sheet.
   */
  private static final float STROKE_LENGTH_SCALE_FACTOR = 0.02F;
  /**
   * Pixel gap between a photo and its dashed outline on every side; the count helpers add 2 × 8 =
   * 16 px per copy for it.
   */
  private static final int STROKE_PADDING = 8;

  /**
   * Shared by every draw call and not changed after creation; filtering and dithering smooth the
   * scaled or rotated photo.
   */
  private static final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
  /**
   * Template paints set up once in the static block; the draw methods copy them with new
   * Paint(base) before setting stroke width, dash effect or text size, so the shared templates
   * keep their defaults between calls.
   */
  private static final Paint baseDashedPaint = new Paint();
  private static final Paint baseTextPaint;

  static {
    baseDashedPaint.setStrokeCap(Paint.Cap.SQUARE);
    baseDashedPaint.setStrokeJoin(Paint.Join.MITER);
    baseDashedPaint.setStyle(Paint.Style.STROKE);
    baseDashedPaint.setColor(0xFF444444);

    baseTextPaint = new Paint();
    // The class's first use reads the context returned by ApplicationController and loads the
    // regular font from its assets, so that context must be available by then.
    Context context = ApplicationController.getApplicationControlerContext();
    baseTextPaint.setColor(0xFF000000);
    baseTextPaint.setTextAlign(Paint.Align.CENTER);
    baseTextPaint.setTypeface(TypefaceUtils.load(context.getAssets(), context.getString(R.string.regular_font)));
  }

  /**
   * Thrown by both make-bitmap methods when neither orientation fits even one copy; the input
   * photo has already been recycled by then.
   */
  public static class CannotFitPhotoIDException extends Exception {

  }

  /**
   * Shrinks the photo when the paper width, at the photo's own pixel density, exceeds the device's
   * print width. getPhotoIDScale gives the photo's pixels per millimetre, and multiplying by the
   * paper width in mm gives the pixel width the sheet would need. Example: a 700 px photo of 35 mm
   * is 20 px/mm; on 50 mm paper that is 1000 px, so with a print width of 640 the photo is resized
   * by 0.64 to 448 px wide. Otherwise the same bitmap is returned.
   */
  public static Bitmap resizePhotoToPrinterPaperResolution(Bitmap photoBitmap, @NonNull MakerNotes makerNotes, PhotoIDUtils.PaperSizeMM currentPaperSizeMM) {
    int photoWidth = photoBitmap.getWidth();
    int photoHeight = photoBitmap.getHeight();
    float actualPhotoWidth1 = currentPaperSizeMM.width * getPhotoIDScale(photoWidth, makerNotes);
    if (currentPaperSizeMM.deviceType.getPrintSize().x < actualPhotoWidth1) {
      float scaleFactor = currentPaperSizeMM.deviceType.getPrintSize().x / actualPhotoWidth1;
      photoBitmap = ImageUtil.getResizedBitmap(photoBitmap, photoWidth * scaleFactor, photoHeight * scaleFactor);
    }
    return photoBitmap;
  }

  /**
   * Builds the full print sheet like makeBitmapForPhotoID, but with a separate path for a 51 mm
   * wide photo ID.
   */
  public static Bitmap makeBitmapForPhotoIDexe(Bitmap photoBitmap, @NonNull MakerNotes makerNotes, PaperSizeMM currentPaperSize) throws CannotFitPhotoIDException {
    int actualPhotoWidth;
    int actualPhotoHeight;

    // A 51 mm photo is counted as a fixed 558 × 558 image whatever the bitmap's real size, and is
    // later drawn as one copy scaled to the sheet width, with no outlines or caption.
    boolean is51mm = false;
    if(makerNotes.getWidthInMM() == 51){
      is51mm = true;
      actualPhotoWidth = 558;
      actualPhotoHeight = 558;
    } else {
      actualPhotoWidth = photoBitmap.getWidth();
      actualPhotoHeight = photoBitmap.getHeight();
    }

    float printScaleFactor = PHOTO_ID_SCALE_FACTOR;
    int photoWidth = actualPhotoWidth;
    int photoHeight = actualPhotoHeight;
    int photoIDTextSize = ((int) (PHOTO_ID_TEXT_SIZE * PHOTO_ID_SCALE_FACTOR));
    int photoIDTextHeightArea = ((int) (PHOTO_ID_TEXT_HEIGHT_AREA * PHOTO_ID_SCALE_FACTOR));
    int photoIDPaddingSize = ((int) (PHOTO_ID_PADDING_SIZE * PHOTO_ID_SCALE_FACTOR));

    // Only the paper width follows currentPaperSize; the sheet height is fixed at 972 px whatever
    // the paper's height field holds. Example: 50 mm paper gives (int)(50 × 12.8) = 640 px.
    int paperWidth = (int) (currentPaperSize.width * PHOTO_ID_SCALE_FACTOR);
    int paperHeight = 972;

    Log.e("DEV","photo id calculation " + photoWidth + " " + photoHeight + " " + printScaleFactor + " " + photoIDTextSize + " " + photoIDTextHeightArea + " " + photoIDPaddingSize + " " + paperWidth + " " + paperHeight);

    String sizeText;
    // The caption uses inches with trailing zeros removed when the app's locale check reports US,
    // and whole millimetres otherwise.
    if (LanguageUtils.isAppUsingUsLocale(Resources.getSystem())) {
      sizeText = String.format(Locale.getDefault(), "%s x %s in", NumberUtil.removeTrailingZeros(makerNotes.getWidthInInch()), NumberUtil.removeTrailingZeros(makerNotes.getHeightInInch()));
    } else {
      sizeText = String.format(Locale.getDefault(), "%d x %d mm", makerNotes.getWidthInMM(), makerNotes.getHeightInMM());
    }
    // Both counts treat the longer sheet side as vertical. Example for the 51 mm case on 50 mm
    // paper: one step is 558 + 64 + 16 = 638, which is below 640 across and below 972 − 38 = 934
    // down, while two steps (1276) are not, so each orientation fits 1 copy.
    int imagesInLandscapeOrientation = imageCountInLandscape(
        paperWidth, paperHeight,
        photoWidth, photoHeight,
        photoIDTextHeightArea, photoIDPaddingSize);
    int imagesInPortraitOrientation = imageCountInPortrait(
        paperWidth, paperHeight,
        photoWidth, photoHeight,
        photoIDTextHeightArea, photoIDPaddingSize);
    Bitmap outputBitmap = Bitmap.createBitmap(paperWidth, paperHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(outputBitmap);
    // Starts from opaque white so margins and gaps print blank.
    canvas.drawColor(0xFFFFFFFF);

    if ((imagesInLandscapeOrientation > 0) || (imagesInPortraitOrientation > 0)) {
      // The per-copy footprint used for centring is the photo side plus padding on both sides.
      int imageLandscapeDimension = photoWidth + 2 * photoIDPaddingSize;
      int imagePortraitDimension = photoHeight + 2 * photoIDPaddingSize;

      int startOffsetX;
      int startOffsetY;

      // Landscape is chosen only when it fits strictly more copies; a tie, as in the 51 mm
      // example, goes to portrait.
      if (imagesInLandscapeOrientation > imagesInPortraitOrientation) {
        // In landscape the photo is turned 90 degrees, so its height runs along the sheet width
        // and its width runs down the sheet.
        int imagesInRows = imageCountLandscapeHeight(photoHeight, paperWidth, 2 * photoIDPaddingSize);
        int imagesInColumns = imageCountLandscapeWidth(photoWidth, paperHeight, 2 * photoIDPaddingSize, photoIDTextHeightArea);
        // Centres the grid horizontally, and vertically within the space above the caption band.
        startOffsetX = (paperWidth - imagesInRows * imagePortraitDimension) / 2;
        startOffsetY = (paperHeight - imagesInColumns * imageLandscapeDimension - photoIDTextHeightArea) / 2;
        drawPhotoIDLandscape(is51mm, canvas, photoBitmap,
            paperWidth, paperHeight,
            photoIDTextHeightArea, photoIDTextSize, photoIDPaddingSize, startOffsetX, startOffsetY, sizeText);

      } else {
        int imagesInRows = imageCountPortraitWidth(photoWidth, paperWidth, 2 * photoIDPaddingSize);
        int imagesInColumns = imageCountPortraitHeight(photoHeight, paperHeight, 2 * photoIDPaddingSize, photoIDTextHeightArea);
        // Example: a 300 × 300 photo on a 640 × 972 sheet fits 1 across and 2 down (the same in
        // both orientations, so portrait), giving startOffsetX = (640 − 364) / 2 = 138 and
        // startOffsetY = (972 − 2 × 364 − 38) / 2 = 103.
        startOffsetX = (paperWidth - imagesInRows * imageLandscapeDimension) / 2;
        startOffsetY = (paperHeight - imagesInColumns * imagePortraitDimension - photoIDTextHeightArea) / 2;
        drawPhotoIDPortrait(is51mm, canvas, photoBitmap,
            paperWidth, paperHeight,
            photoIDTextHeightArea, photoIDTextSize, photoIDPaddingSize, startOffsetX, startOffsetY, sizeText);
      }

      // On success photoBitmap is not recycled here; only the failure path recycles it.
      return outputBitmap;
    } else {
      // The input is recycled before throwing, so callers must not draw from photoBitmap after
      // catching CannotFitPhotoIDException.
      photoBitmap.recycle();
      throw new CannotFitPhotoIDException();
    }
  }

  /**
   * Same layout as makeBitmapForPhotoIDexe, but it always counts with the bitmap's real size and
   * always draws the outlined grid with a caption; makerNotes is read only for the caption text.
   */
  public static Bitmap makeBitmapForPhotoID(Bitmap photoBitmap, MakerNotes makerNotes, PaperSizeMM currentPaperSize) throws CannotFitPhotoIDException{
    int actualPhotoWidth;
    int actualPhotoHeight;

    actualPhotoWidth = photoBitmap.getWidth();
    actualPhotoHeight = photoBitmap.getHeight();
    
    float printScaleFactor = PHOTO_ID_SCALE_FACTOR;
    int photoWidth = actualPhotoWidth;
    int photoHeight = actualPhotoHeight;
    int photoIDTextSize = ((int) (PHOTO_ID_TEXT_SIZE * PHOTO_ID_SCALE_FACTOR));
    int photoIDTextHeightArea = ((int) (PHOTO_ID_TEXT_HEIGHT_AREA * PHOTO_ID_SCALE_FACTOR));
    int photoIDPaddingSize = ((int) (PHOTO_ID_PADDING_SIZE * PHOTO_ID_SCALE_FACTOR));

    int paperWidth = (int) (currentPaperSize.width * PHOTO_ID_SCALE_FACTOR);
    int paperHeight = 972;

    Log.e("DEV","photo id calculation " + photoWidth + " " + photoHeight + " " + printScaleFactor + " " + photoIDTextSize + " " + photoIDTextHeightArea + " " + photoIDPaddingSize + " " + paperWidth + " " + paperHeight);

    String sizeText;
    if (LanguageUtils.isAppUsingUsLocale(Resources.getSystem())) {
      sizeText = String.format(Locale.getDefault(), "%s x %s in", NumberUtil.removeTrailingZeros(makerNotes.getWidthInInch()), NumberUtil.removeTrailingZeros(makerNotes.getHeightInInch()));
    } else {
      sizeText = String.format(Locale.getDefault(), "%d x %d mm", makerNotes.getWidthInMM(), makerNotes.getHeightInMM());
    }
    int imagesInLandscapeOrientation = imageCountInLandscape(
        paperWidth, paperHeight,
        photoWidth, photoHeight,
        photoIDTextHeightArea, photoIDPaddingSize);
    int imagesInPortraitOrientation = imageCountInPortrait(
        paperWidth, paperHeight,
        photoWidth, photoHeight,
        photoIDTextHeightArea, photoIDPaddingSize);
    Bitmap outputBitmap = Bitmap.createBitmap(paperWidth, paperHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(outputBitmap);
    canvas.drawColor(0xFFFFFFFF);

    if ((imagesInLandscapeOrientation > 0) || (imagesInPortraitOrientation > 0)) {
      int imageLandscapeDimension = photoWidth + 2 * photoIDPaddingSize;
      int imagePortraitDimension = photoHeight + 2 * photoIDPaddingSize;

      int startOffsetX;
      int startOffsetY;

      if (imagesInLandscapeOrientation > imagesInPortraitOrientation) {
        int imagesInRows = imageCountLandscapeHeight(photoHeight, paperWidth, 2 * photoIDPaddingSize);
        int imagesInColumns = imageCountLandscapeWidth(photoWidth, paperHeight, 2 * photoIDPaddingSize, photoIDTextHeightArea);
        startOffsetX = (paperWidth - imagesInRows * imagePortraitDimension) / 2;
        startOffsetY = (paperHeight - imagesInColumns * imageLandscapeDimension - photoIDTextHeightArea) / 2;
        // Passing false selects the outlined grid in both draw methods.
        drawPhotoIDLandscape(false, canvas, photoBitmap,
            paperWidth, paperHeight,
            photoIDTextHeightArea, photoIDTextSize, photoIDPaddingSize, startOffsetX, startOffsetY, sizeText);

      } else {
        int imagesInRows = imageCountPortraitWidth(photoWidth, paperWidth, 2 * photoIDPaddingSize);
        int imagesInColumns = imageCountPortraitHeight(photoHeight, paperHeight, 2 * photoIDPaddingSize, photoIDTextHeightArea);
        startOffsetX = (paperWidth - imagesInRows * imageLandscapeDimension) / 2;
        startOffsetY = (paperHeight - imagesInColumns * imagePortraitDimension - photoIDTextHeightArea) / 2;
        drawPhotoIDPortrait(false, canvas, photoBitmap,
            paperWidth, paperHeight,
            photoIDTextHeightArea, photoIDTextSize, photoIDPaddingSize, startOffsetX, startOffsetY, sizeText);
      }

      return outputBitmap;
    } else {
      // As in makeBitmapForPhotoIDexe, the input is recycled before the exception.
      photoBitmap.recycle();
      throw new CannotFitPhotoIDException();
    }
  }

  /**
   * Draws copies turned 90 degrees with dashed outlines and the caption, or one width-fitted copy
   * for 51 mm; portraitWidth and portraitHeight are the sheet's pixel size.
   */
  private static void drawPhotoIDLandscape(boolean is51mm, Canvas canvas, Bitmap photoBitmap, int portraitWidth, int portraitHeight, int textHeightArea, int textSize, int paddingSize, int startOffsetX, int startOffsetY, String sizeText) {
    if(!is51mm) {
      int photoWidth = photoBitmap.getWidth();
      int photoHeight = photoBitmap.getHeight();
      
      // Example on a 640 px sheet: a 2.56 px stroke, with dashes and gaps of 12.8 px.
      float strokeWidth = STROKE_WIDTH_SCALE_FACTOR * portraitWidth;
      float strokeLineSize = STROKE_LENGTH_SCALE_FACTOR * portraitWidth;
      int doublePaddingSize = 2 * paddingSize;

      Path path = new Path();

      Paint dashedPaint = new Paint(baseDashedPaint);
      dashedPaint.setStrokeWidth(strokeWidth);
      dashedPaint.setPathEffect(new DashPathEffect(new float[]{strokeLineSize, strokeLineSize}, 0.0F));
      // columns are placed from the right edge, photos rotated by 90 degrees
      for (int offsetX = 0, imageWidth = portraitWidth, column = imageCountLandscapeHeight(photoHeight, portraitWidth, doublePaddingSize); column > 0; offsetX += photoHeight + doublePaddingSize, imageWidth = portraitWidth - offsetX, column--) {
        for (int offsetY = 0, imageHeight = photoWidth, row = imageCountLandscapeWidth(photoWidth, portraitHeight, doublePaddingSize, textHeightArea); row > 0; offsetY += imageHeight + doublePaddingSize, row--) {
          // left is the outline's right edge: the column's right edge less padding and the
          // centring offset, pushed 8 px outward; the outline reaches photoHeight + 16 to the left
          // and photoWidth + 16 downward.
          float left = imageWidth - paddingSize - startOffsetX + STROKE_PADDING;
          float top = offsetY + paddingSize + startOffsetY + STROKE_PADDING;
          path.reset();
          path.moveTo(left, top);
          path.lineTo(left - photoHeight - 2 * STROKE_PADDING, top);
          path.lineTo(left - photoHeight - 2 * STROKE_PADDING, top + photoWidth + 2 * STROKE_PADDING);
          path.lineTo(left, top + photoWidth + 2 * STROKE_PADDING);
          path.lineTo(left, top);
          path.close();
          canvas.drawPath(path, dashedPaint);

          Matrix photoMatrix = new Matrix();
          // Rotating 90 degrees about the origin puts the bitmap at x from −photoHeight to 0 and y
          // from 0 to photoWidth; translating afterwards by (left − 8, top + 8) seats it 8 px
          // inside the outline. Translating first would rotate the offset as well and move the
          // photo elsewhere.
          photoMatrix.postRotate(90.0F);
          photoMatrix.postTranslate(left - STROKE_PADDING, top + STROKE_PADDING);
          canvas.drawBitmap(photoBitmap, photoMatrix, bitmapPaint);
        }
      }
      Paint textPaint = new Paint(baseTextPaint);
      textPaint.setTextSize(textSize);
      float textX = portraitWidth / 2.0F;
      // ascent is negative, so subtracting half of descent + ascent centres the glyphs on the
      // middle of the caption band, which is y = 953 for a 972 px sheet and a 38 px band.
      float textY = (portraitHeight - textHeightArea / 2.0F) - (textPaint.descent() + textPaint.ascent()) / 2.0F;
      canvas.drawText(sizeText, textX, textY, textPaint);
    } else {
      int photoWidth = photoBitmap.getWidth();
      int photoHeight = photoBitmap.getHeight();

      // Scales to the full sheet width and centres vertically: a 1000 × 1000 bitmap on a 640 × 972
      // sheet scales by 0.64 to 640 × 640, with offsetY = (972 − 640) / 2 = 166.
      float scaleFactor = (float) portraitWidth / photoWidth;
      int offsetY = (portraitHeight - (int)(photoHeight * scaleFactor))/2;
      Matrix photoMatrix = new Matrix();
      photoMatrix.setScale(scaleFactor, scaleFactor);
      photoMatrix.postTranslate(0, offsetY);
      canvas.drawBitmap(photoBitmap, photoMatrix, bitmapPaint);
    }
  }

  /**
   * Gives the same two layouts as drawPhotoIDLandscape with copies upright: is51mm true draws one
   * width-fitted copy, false draws the outlined grid and caption.
   */
  private static void drawPhotoIDPortrait(boolean is51mm, Canvas canvas, Bitmap photoBitmap, int portraitWidth, int portraitHeight, int textHeightArea, int textSize, int paddingSize, int startOffsetX, int startOffsetY, String sizeText) {
    if(is51mm) {
      int photoWidth = photoBitmap.getWidth();
      int photoHeight = photoBitmap.getHeight();

      float scaleFactor = (float) portraitWidth / photoWidth;
      int offsetY = (portraitHeight - (int)(photoHeight * scaleFactor))/2;
      Matrix photoMatrix = new Matrix();
      photoMatrix.setScale(scaleFactor, scaleFactor);
      photoMatrix.postTranslate(0, offsetY);
      canvas.drawBitmap(photoBitmap, photoMatrix, bitmapPaint);
    } else {
      int photoWidth = photoBitmap.getWidth();
      int photoHeight = photoBitmap.getHeight();
  
      Log.e("DEV","photo id calculation 187 " + photoWidth + " " + photoHeight);
      float strokeWidth = STROKE_WIDTH_SCALE_FACTOR * portraitWidth;
      float strokeLineSize = STROKE_LENGTH_SCALE_FACTOR * portraitWidth;
      int doublePaddingSize = 2 * paddingSize;

      Path path = new Path();

      Paint dashedPaint = new Paint(baseDashedPaint);
      dashedPaint.setStrokeWidth(strokeWidth);
      dashedPaint.setPathEffect(new DashPathEffect(new float[]{strokeLineSize, strokeLineSize}, 0.0F));
  
      // Copies are placed as many times as the centring counts allow, keeping the last row off
      // the caption band.
      for (int offsetX = 0, imageWidth = photoWidth, column = imageCountPortraitWidth(photoWidth, portraitWidth, doublePaddingSize); column > 0; offsetX += imageWidth + doublePaddingSize, column--) {
        for (int offsetY = 0, imageHeight = photoHeight, row = imageCountPortraitHeight(photoHeight, portraitHeight, doublePaddingSize, textHeightArea); row > 0; offsetY += imageHeight + doublePaddingSize, row--) {
          path.reset();
          // The outline starts 8 px up and left of the padded slot, framing the photo with an 8 px
          // gap on every side, and the bitmap is drawn unrotated at left + 8, top + 8.
          float left = offsetX + paddingSize + startOffsetX - STROKE_PADDING;
          float top = offsetY + paddingSize + startOffsetY - STROKE_PADDING;
          path.moveTo(left, top);
          path.lineTo(left + photoWidth + 2 * STROKE_PADDING, top);
          path.lineTo(left + photoWidth + 2 * STROKE_PADDING, top + photoHeight + 2 * STROKE_PADDING);
          path.lineTo(left, top + photoHeight + 2 * STROKE_PADDING);
          path.lineTo(left, top);
          path.close();
          canvas.drawPath(path, dashedPaint);
          canvas.drawBitmap(photoBitmap, left + STROKE_PADDING, top + STROKE_PADDING, bitmapPaint);
        }
      }
  
      // The caption is centred in the bottom band exactly as in the landscape layout.
      Paint textPaint = new Paint(baseTextPaint);
      textPaint.setTextSize(textSize);
      float textX = portraitWidth / 2.0F;
      float textY = (portraitHeight - textHeightArea / 2.0F) - (textPaint.descent() + textPaint.ascent()) / 2.0F;
      canvas.drawText(sizeText, textX, textY, textPaint);
    }
  }

  /**
   * Counts upright copies: the photo width across the shorter sheet side and its height down the
   * longer side less the caption band, multiplied together; passing 640 and 972 in either order
   * gives the same result.
   */
  private static int imageCountInPortrait(int portraitWidth, int portraitHeight, int imageWidth, int imageHeight, int textHeightArea, int paddingSize) {
    int printDimensionX = portraitWidth > portraitHeight ? portraitWidth : portraitHeight;
    int printDimensionY = portraitWidth < portraitHeight ? portraitWidth : portraitHeight;
    int countInRows = imageCountPortraitWidth(imageWidth, printDimensionY, 2 * paddingSize);
    int countInColumns = imageCountPortraitHeight(imageHeight, printDimensionX, 2 * paddingSize, textHeightArea);
    return countInRows * countInColumns;
  }

  /**
   * Counts turned copies: the photo height is fitted across the shorter side and its width down
   * the longer side less the caption band.
   */
  private static int imageCountInLandscape(int portraitWidth, int portraitHeight, int imageWidth, int imageHeight, int textHeightArea, int paddingSize) {
    int printDimensionX = portraitWidth < portraitHeight ? portraitWidth : portraitHeight;
    int printDimensionY = portraitWidth > portraitHeight ? portraitWidth : portraitHeight;
    int countInRows = imageCountLandscapeHeight(imageHeight, printDimensionX, 2 * paddingSize);
    int countInColumns = imageCountLandscapeWidth(imageWidth, printDimensionY, 2 * paddingSize, textHeightArea);
    return countInRows * countInColumns;
  }

  /**
   * Pixels per millimetre of the photo according to makerNotes, falling back to 1 when no width in
   * mm is present. Example: 700 px over 35 mm gives 20.
   */
  private static float getPhotoIDScale(int imageWidth, @NonNull MakerNotes makerNotes) {
    float scaleFactor;
    Integer photoIDWidthMM = makerNotes.getWidthInMM();
    if (photoIDWidthMM != null) {
      scaleFactor = (float) imageWidth / photoIDWidthMM;
    } else {
      scaleFactor = 1.0F;
    }
    return scaleFactor;
  }

  /**
   * Each count helper finds the largest k with k × step < length, where step = side + double
   * padding + 16. Example: side 300 with 64 px padding gives step 380, so 640 holds 1, and even a
   * length of exactly 760 still holds only 1 because the test is strict.
   */
  private static int imageCountLandscapeHeight(int imageHeight, int printDimensionY, int doublePaddingSize) {
    int imagesInRows = 0;
    for (int offsetX = 0; offsetX + imageHeight + doublePaddingSize + 2*8 < printDimensionY; offsetX += imageHeight + doublePaddingSize + 2*STROKE_PADDING) {
      imagesInRows++;
    }
    return imagesInRows;
  }

  /**
   * Same step as above, but the caption band is taken off the length first: 972 − 38 = 934 holds
   * two 380 px steps.
   */
  private static int imageCountLandscapeWidth(int imageWidth, int printDimensionX, int doublePaddingSize, int textHeightArea) {
    int imagesInColumns = 0;
    for (int offsetY = 0; offsetY + imageWidth + doublePaddingSize + 2*8 < printDimensionX - textHeightArea; offsetY += imageWidth + doublePaddingSize + 2*STROKE_PADDING) {
        imagesInColumns++;
    }
    return imagesInColumns;
  }

  /**
   * Same arithmetic as imageCountLandscapeWidth, applied to upright photo heights.
   */
  private static int imageCountPortraitHeight(int imageHeight, int printDimensionX, int doublePaddingSize, int textHeightArea) {
    int imagesInRows = 0;
    for (int offsetX = 0; offsetX + imageHeight + doublePaddingSize + 2*8 < printDimensionX - textHeightArea; offsetX += imageHeight + doublePaddingSize + 2*STROKE_PADDING) {
      imagesInRows++;
    }
    return imagesInRows;
  }

  /**
   * Same arithmetic as imageCountLandscapeHeight, applied to upright photo widths.
   */
  private static int imageCountPortraitWidth(int imageWidth, int printDimensionY, int doublePaddingSize) {
    int imagesInColumns = 0;
    for (int offsetY = 0; offsetY + imageWidth + doublePaddingSize + 2*8 < printDimensionY; offsetY += imageWidth + doublePaddingSize + 2*STROKE_PADDING) {
        imagesInColumns++;
    }
    return imagesInColumns;
  }

  /**
   * True only for non-null notes from the PHOTO_ID camera source with all four sizes present and
   * above zero; each null check comes before its comparison, so the comparisons never unbox null.
   */
  public static boolean hasValidMakerNotesForPhotoID(MakerNotes makerNotes) {
    return makerNotes != null
        && makerNotes.getCameraSource() == CameraSource.PHOTO_ID
        && makerNotes.getHeightInMM() != null
        && makerNotes.getHeightInMM() > 0
        && makerNotes.getWidthInMM() != null
        && makerNotes.getWidthInMM() > 0
        && makerNotes.getHeightInInch() != null
        && makerNotes.getHeightInInch() > 0
        && makerNotes.getWidthInInch() != null
        && makerNotes.getWidthInInch() > 0;
  }

  /**
   * Paper size per printer family in millimetres; width is multiplied by 12.8 to get the sheet's
   * pixel width and is also used by resizePhotoToPrinterPaperResolution.
   */
  public enum PaperSizeMM {
    NONE(50, 76, SprocketDeviceType.NONE),
    IMPULSE(50, 76, SprocketDeviceType.IMPULSE),
    MAUI(50, 76, SprocketDeviceType.MAUI),
    IBIZA(50, 76, SprocketDeviceType.IBIZA),

    HP200(50, 76, SprocketDeviceType.HP200),
    HP400(79, 97, SprocketDeviceType.HP400),
    GRAND_BAHAMA(58, 87, SprocketDeviceType.GRAND_BAHAMA),
    BAHAMA(58, 87, SprocketDeviceType.BAHAMA),
    LUZON(102, 152, SprocketDeviceType.LUZON);

    public final int width;
    public final int height;
    public final SprocketDeviceType deviceType;

    PaperSizeMM(int width, int height, SprocketDeviceType deviceType) {
      this.width = width;
      this.height = height;
      this.deviceType = deviceType;
    }

    /**
     * Maps each listed device type to the constant of the same name; NONE and any other type fall
     * to the default and get NONE. A null deviceType makes the switch throw NullPointerException.
     */
    public static PaperSizeMM byDeviceType(SprocketDeviceType deviceType) {
      switch (deviceType) {
        case IMPULSE:
          return IMPULSE;
        case MAUI:
          return MAUI;
        case BAHAMA:
          return BAHAMA;
        case LUZON:
          return LUZON;
        case IBIZA:
          return IBIZA;
        case HP200:
          return HP200;
        case HP400:
          return HP400;
        case GRAND_BAHAMA:
          return GRAND_BAHAMA;
        default:
          return NONE;
      }
    }
  }
}
