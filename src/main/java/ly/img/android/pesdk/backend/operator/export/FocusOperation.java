package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.annotation.Keep;
import androidx.renderscript.Allocation;
import androidx.renderscript.Float2;
import androidx.renderscript.RenderScript;

import java.math.BigDecimal;

import ly.img.android.FocusScript;
import ly.img.android.RenderScriptProvider;
import ly.img.android.engine.backend.operation.model.OperationInput;
import ly.img.android.engine.backend.operation.model.OperationOutput;
import ly.img.android.engine.backend.operation.model.RectRecycler;
import ly.img.android.engine.backend.operation.model.SourceAnswer;
import ly.img.android.engine.backend.operation.model.SourceRequest;
import ly.img.android.pesdk.backend.model.state.FocusSettings;

/**
 * This operation creates a focus and vignette results.
 */
public class FocusOperation extends Operation<FocusSettings> {
    /**
     * matrix is reused to rotate the focus direction points; doOperation is synchronized so runs
     * don't share it.
     */
    private final RenderScript renderScript;
    private FocusScript focusScript;
    private Matrix matrix;

    @Keep
    public FocusOperation() {
        super(FocusSettings.class);
        renderScript = RenderScriptProvider.getRenderScript();
        matrix = new Matrix();
    }

    /**
     * Only called from the synchronized doOperation; the script is destroyed at the end of each
     * run and built anew here.
     */
    private FocusScript getFocusScript() {
        if (focusScript == null) {
            focusScript = new FocusScript(renderScript);
        }
        return focusScript;
    }

    /**
     * Set specific Allocations which represent the downsamples frame.
     *
     * @param focusScript the focus script where to set the allocations.
     * @param allocations the array of allocations that represent the downsampled frame.
     */
    private void setInputAllocations(FocusScript focusScript, Allocation[] allocations) {
        // The arrays must hold 12 entries; slots above the level count are still null when passed.
        focusScript.setLevelInput0(allocations[0]);
        focusScript.setLevelInput1(allocations[1]);
        focusScript.setLevelInput2(allocations[2]);
        focusScript.setLevelInput3(allocations[3]);
        focusScript.setLevelInput4(allocations[4]);
        focusScript.setLevelInput5(allocations[5]);
        focusScript.setLevelInput6(allocations[6]);
        focusScript.setLevelInput7(allocations[7]);
        focusScript.setLevelInput8(allocations[8]);
        focusScript.setLevelInput9(allocations[9]);
        focusScript.setLevelInput10(allocations[10]);
        focusScript.setLevelInput11(allocations[11]);
    }

    /**
     * Set the maximum pixel positions of the downsampled levels to the rs script.
     *
     * @param focusScript the focus script where to set the offsets
     * @param offsets     the array of maximum pixel positions of the downsampled frames.
     */
    private void setOffsets(FocusScript focusScript, Float2[] offsets) {
        // Offsets of unused levels stay at (0, 0) from the initial fill in doOperation.
        focusScript.setLevelOffset0(offsets[0]);
        focusScript.setLevelOffset1(offsets[1]);
        focusScript.setLevelOffset2(offsets[2]);
        focusScript.setLevelOffset3(offsets[3]);
        focusScript.setLevelOffset4(offsets[4]);
        focusScript.setLevelOffset5(offsets[5]);
        focusScript.setLevelOffset6(offsets[6]);
        focusScript.setLevelOffset7(offsets[7]);
        focusScript.setLevelOffset8(offsets[8]);
        focusScript.setLevelOffset9(offsets[9]);
        focusScript.setLevelOffset10(offsets[10]);
        focusScript.setLevelOffset11(offsets[11]);
    }

    /**
     * x y coordinates of the first x pixel inside a downsample.
     *
     * @param focusScript the focus script where to set the coordinates
     * @param xdim        the array of x coordinates that represent the downsampled frame.
     * @param ydim        the array of y coordinates that represent the downsampled frame.
     */
    private void setCoordinates(FocusScript focusScript, float[] xdim, float[] ydim) {
        // Each level coordinate is the added border width as a fraction of the level's bordered
        // size.
        focusScript.setLevelCoordinate0(new Float2(xdim[0], ydim[0]));
        focusScript.setLevelCoordinate1(new Float2(xdim[1], ydim[1]));
        focusScript.setLevelCoordinate2(new Float2(xdim[2], ydim[2]));
        focusScript.setLevelCoordinate3(new Float2(xdim[3], ydim[3]));
        focusScript.setLevelCoordinate4(new Float2(xdim[4], ydim[4]));
        focusScript.setLevelCoordinate5(new Float2(xdim[5], ydim[5]));
        focusScript.setLevelCoordinate6(new Float2(xdim[6], ydim[6]));
        focusScript.setLevelCoordinate7(new Float2(xdim[7], ydim[7]));
        focusScript.setLevelCoordinate8(new Float2(xdim[8], ydim[8]));
        focusScript.setLevelCoordinate9(new Float2(xdim[9], ydim[9]));
        focusScript.setLevelCoordinate10(new Float2(xdim[10], ydim[10]));
        focusScript.setLevelCoordinate11(new Float2(xdim[11], ydim[11]));
    }

    /**
     * Relative width and height of the region inside each downsample.
     *
     * @param focusScript the focus script where to set the sizes
     * @param xdim        the array of relative widths of the downsampled frames.
     * @param ydim        the array of relative heights of the downsampled frames.
     */
    private void setSizes(FocusScript focusScript, float[] xdim, float[] ydim) {
        // Each level size is the requested region as a fraction of the level's bordered size.
        focusScript.setLevelSize0(new Float2(xdim[0], ydim[0]));
        focusScript.setLevelSize1(new Float2(xdim[1], ydim[1]));
        focusScript.setLevelSize2(new Float2(xdim[2], ydim[2]));
        focusScript.setLevelSize3(new Float2(xdim[3], ydim[3]));
        focusScript.setLevelSize4(new Float2(xdim[4], ydim[4]));
        focusScript.setLevelSize5(new Float2(xdim[5], ydim[5]));
        focusScript.setLevelSize6(new Float2(xdim[6], ydim[6]));
        focusScript.setLevelSize7(new Float2(xdim[7], ydim[7]));
        focusScript.setLevelSize8(new Float2(xdim[8], ydim[8]));
        focusScript.setLevelSize9(new Float2(xdim[9], ydim[9]));
        focusScript.setLevelSize10(new Float2(xdim[10], ydim[10]));
        focusScript.setLevelSize11(new Float2(xdim[11], ydim[11]));
    }

    /**
     * Basic do operation!
     *
     * @param renderRequest The render request need by the operation.
     * @param settings      The operation settings as you need e.g crop rectangle..
     * @param input         An {@code OperationInput} for this operation.
     * @return the output {@code OperationOutput} of the operations result.
     */
    @Override
    protected synchronized OperationOutput doOperation(
            RenderRequest renderRequest, FocusSettings settings,
            OperationInput input) {
        // The output object is reused from the input for every path.
        final OperationOutput result = input.getOutput();

        float strength = settings.getIntensity();
        // No focus type or zero intensity passes the source through unblurred.
        if (settings.getFocusType() == FocusSettings.FocusType.NO_FOCUS || strength == 0) {
            final SourceAnswer sourceAnswer = requestSourceAnswer(renderRequest, input.getSourceRequest());
            result.setBitmap(sourceAnswer.getBitmap());
            return result;
        }

        Rect resultRect = getPreviousResultRect(renderRequest);

        // Get the focus region in position of the previous operations crop size.
        FocusSettings.FocusRegion region = settings.getFocusRegion(
                RectRecycler.obtainFromBounds(0, 0, resultRect.width(), resultRect.height()));

        // Compute the minimum value of the crop rect width and height and divide by 20
        // to get max blur radius.
        float maxRadius = Math.min(resultRect.width(), resultRect.height()) / 20f;

        // Compute max level
        int maxLevel = 11;

        // Keeps the largest i below 11 with shorter side / 2^i > 512: a shorter side of 3000 gives
        // 3000, 1500 and 750 above 512, so maxLevel is 2. At 512 or less the loop stops at i = 0
        // and maxLevel stays 11.
        for (int i = 0; i < 11; i++) {
            if (Math.min(resultRect.width(), resultRect.height()) / (Math.pow(2, i)) > 512) {
                maxLevel = i;
            } else {
                break;
            }
        }

        // This request is reused and mutated for every level, with sample size and region set anew
        // each time.
        final SourceRequest sourceRequest = input.getSourceRequest();

        // Get a copy of the source rectangle.
        Rect sourceRect = RectRecycler.obtainEmpty();
        // A copy, so changes stay off the input's rect; it is recycled after the last use below.
        sourceRect.set(input.getRequestRect());

        // The actual blur radius of the shader.
        float radius = maxRadius * strength + 1;

        // Get the focus region values.
        float centerX = region.getCenterX();
        float centerY = region.getCenterY();
        float angle = region.getAngle();
        float focusInner = region.getInnerRadius();
        // Width of the band between the sharp inner radius and the fully blurred outer radius.
        float focusRange = region.getOuterRadius() - region.getInnerRadius();

        // Compute the x and y offsets depending on the  previous size result rect and the
        // input source rectangle.
        int xOffset = resultRect.left - sourceRect.left;
        // Position of the previous result rect relative to the requested rect, in full-resolution
        // pixels.
        int yOffset = resultRect.top - sourceRect.top;

        // Twelve slots match the script's level inputs 0 to 11; levelCount is at most 11, so
        // indices 0..levelCount fit.
        Allocation[] inputAllocations = new Allocation[12];
        Bitmap[] bitmaps = new Bitmap[12];

        float[] coordX = new float[12];
        float[] coordY = new float[12];
        float[] sizeX = new float[12];
        float[] sizeY = new float[12];
        Float2[] offsets = new Float2[12];


        // Filled so that unused levels pass (0, 0) rather than null.
        for (int i = 0; i < 12; i++) {
            offsets[i] = new Float2(0, 0);
        }

        // Set the max level needed depending on the blur radius.
        int levelCount = (int) Math.ceil(Math.sqrt(radius / 15));
        // Shorter side 2000 at intensity 1: maxRadius 100, radius 101, sqrt(101 / 15) is about
        // 2.6, ceil 3; maxLevel for 2000 is 1, so one level is used.
        levelCount = Math.min(levelCount, maxLevel);
        float blurDistance = radius;
        // Kept to size the gaussian of the last level.
        float minGaussianQuality = levelCount;

        final FocusScript focusScript = getFocusScript();

        // Five samples for every level except the last, which may get more below.
        focusScript.setGaussianSamples(5);
        focusScript.setLevelCount(levelCount);
        focusScript.setFocusInner(focusInner);
        focusScript.setBlurRadius(blurDistance);
        focusScript.setFocusRange(focusRange);

        // With levelCount 3 the total is 9; levels 0, 1 and 2 report 4, 2 and 1, and the last
        // level reports 0.
        int progressInterpolator = (int) Math.pow(2, levelCount) + 1;

        //////////////// Downsample//////////////////////
        for (int levelCounter = 0; levelCounter <= levelCount; levelCounter++) {

            // If the min gaussian is to little, use a gaussian with more samples,
            // but keep the linear inner blur.
            if (levelCounter == levelCount) {
                // Samples = max(round(blurDistance / 2^levelCount), 5): radius 101 at levelCount 1
                // gives 51.
                focusScript.setGaussianSamples(Math.max(Math.round(blurDistance / (float) Math.pow(2, minGaussianQuality)), 5));
            }

            // downsample factor of this level
            int thisRange = (int) Math.pow(2, levelCounter);

            // Level n is read at 1 / 2^n of full resolution; level 0 is full size.
            sourceRequest.setSampleSize(thisRange);

            // Report the progress
            setLevelProgress(renderRequest, 2, progressInterpolator, (int) Math.pow(2, levelCount - levelCounter - 1));
            Rect downRect = RectRecycler.obtainCopy(sourceRect);
            // A margin of 5 pixels at this level's scale, in full-resolution pixels, shrunk below
            // where it would leave the result rect.
            int additionalX = 5 * thisRange;
            int additionalY = 5 * thisRange;

            // Fitting the bitmap region inside the image.
            if (downRect.left - additionalX < resultRect.left) {
                additionalX = Math.min(downRect.left - resultRect.left, additionalX);
            }

            if (downRect.top - additionalY < resultRect.top) {
                additionalY = Math.min(downRect.top - resultRect.top, additionalY);
            }

            int additionalWidth = 5 * thisRange;
            int additionalHeight = 5 * thisRange;

            if (downRect.right + additionalWidth > resultRect.right) {
                additionalWidth = Math.min(resultRect.right - downRect.right, additionalWidth);
            }

            if (downRect.bottom + additionalHeight > resultRect.bottom) {
                additionalHeight = Math.min(resultRect.bottom - downRect.bottom, additionalHeight);
            }

            // Save the input  and output dimension for texture computation.
            sizeX[levelCounter] = downRect.width();
            // Raw size and margins first; they become fractions after the borders are added below.
            sizeY[levelCounter] = downRect.height();
            coordX[levelCounter] = additionalX;
            coordY[levelCounter] = additionalY;

            // Set borders
            downRect.top -= additionalY;
            downRect.left -= additionalX;
            downRect.right += additionalWidth;
            downRect.bottom += additionalHeight;

            // Set new inputSize
            sizeX[levelCounter] = sizeX[levelCounter] / (downRect.width() - thisRange);
            // Width 1000 with 10 added on each side at level 1 gives 1020, so size 1000 / 1018 ≈
            // 0.982 and coordinate 10 / 1018 ≈ 0.0098.
            sizeY[levelCounter] = sizeY[levelCounter] / (downRect.height() - thisRange);
            coordX[levelCounter] = coordX[levelCounter] / (downRect.width() - thisRange);
            coordY[levelCounter] = coordY[levelCounter] / (downRect.height() - thisRange);

            // Integer division maps the bordered rect onto this level's pixel grid, rounding
            // toward zero.
            downRect.top = downRect.top / thisRange;
            downRect.left = downRect.left / thisRange;
            downRect.right = downRect.right / thisRange;
            downRect.bottom = downRect.bottom / thisRange;

            // The region is given in this level's downsampled coordinates.
            sourceRequest.setRegion(downRect);

            final SourceAnswer sourceAnswer = requestSourceAnswer(renderRequest, sourceRequest);
            final Bitmap bitmap = sourceAnswer.getBitmap();
            // Scratch target for the first blur pass, recycled at the end of this iteration.
            Bitmap result1 = Bitmap.createBitmap(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);

            // Create a renderScript allocation.
            Allocation allocationA = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation out = Allocation.createFromBitmap(renderScript, result1);

            // Last pixel index of this level's bitmap, kept for the compose pass.
            offsets[levelCounter] = new Float2(bitmap.getWidth() - 1, bitmap.getHeight() - 1);


            focusScript.setInputOffset(offsets[levelCounter]);
            // The source offset plus the added margin, scaled to this level's pixels.
            focusScript.setSourceOffset(new Float2((xOffset + additionalX) / (float) thisRange, (yOffset + additionalY) / (float) thisRange));

            // Convert to different focus starter types depending on focus type.
            if (settings.getFocusType() == FocusSettings.FocusType.MIRRORED) {
                // Mirrored focus: a line through the center reaching 1000 pixels either side,
                // rotated by the angle around the center and scaled to this level.
                focusScript.setShapeType(1);
                matrix.setRotate(angle, centerX, centerY);
                float[] direction = new float[]{centerX - 1000, centerY, centerX + 1000, centerY};

                matrix.mapPoints(direction);
                focusScript.setFocusStart(new Float2(direction[0] / thisRange, direction[1] / thisRange));
                focusScript.setFocusEnd(new Float2(direction[2] / thisRange, direction[3] / thisRange));

            } else if (settings.getFocusType() == FocusSettings.FocusType.RADIAL) {
                focusScript.setShapeType(0);
                focusScript.setFocusStart(new Float2(centerX / thisRange, centerY / thisRange));
            } else if (settings.getFocusType() == FocusSettings.FocusType.LINEAR) {
                // Linear focus: from the center to a point outerRadius above it, rotated around
                // the center.
                focusScript.setShapeType(2);
                matrix.setRotate(angle, centerX, centerY);
                float[] direction = new float[]{centerX, centerY, centerX, centerY - region.getOuterRadius()};

                matrix.mapPoints(direction);
                focusScript.setFocusStart(new Float2(direction[0] / thisRange, direction[1] / thisRange));
                focusScript.setFocusEnd(new Float2(direction[2] / thisRange, direction[3] / thisRange));
            } else if (settings.getFocusType() == FocusSettings.FocusType.GAUSSIAN) {
                focusScript.setShapeType(3);
            }

            focusScript.setLevel(levelCounter);

            focusScript.setLevelScale(thisRange);

            focusScript.setBlurRadius(blurDistance);

            // Radii are scaled to this level's pixels, matching the scaled focus points above.
            focusScript.setFocusInner(focusInner / thisRange);
            focusScript.setFocusRange(focusRange / thisRange);

            // First blur pass
            focusScript.setBlurDirection(new Float2(0.5f, 0.5f));
            // First diagonal pass goes from the source into scratch; the second reads scratch back
            // into allocationA, so the level's final result lives in allocationA and bitmap.
            focusScript.setInput(allocationA);
            focusScript.setOutput(out);
            focusScript.forEachBlur(out);
            out.syncAll(Allocation.USAGE_SCRIPT);
            out.copyTo(result1);

            // Second blur pass
            focusScript.setBlurDirection(new Float2(-0.5f, 0.5f));
            focusScript.setInput(out);
            focusScript.setOutput(allocationA);
            focusScript.forEachBlur(allocationA);
            allocationA.syncAll(Allocation.USAGE_SCRIPT);
            // The level bitmap is overwritten with its blurred version and kept until compose.
            allocationA.copyTo(bitmap);

            // Save in the collection array.
            bitmaps[levelCounter] = bitmap;
            // Kept alive for the compose pass and freed only after it.
            inputAllocations[levelCounter] = allocationA;

            // Only the scratch of the first pass is freed here.
            out.destroy();
            result1.recycle();
        }

        ///////// Upsample ///////////////
        Bitmap resultBitmap = Bitmap.createBitmap(sourceRect.width(), sourceRect.height(),
                Bitmap.Config.ARGB_8888);
        // The composed output covers the full requested rect at full resolution.
        Allocation output = Allocation.createFromBitmap(renderScript, resultBitmap);

        // Full width and height here, unlike the last-index offsets of the levels.
        focusScript.setInputOffset(new Float2(sourceRect.width(), sourceRect.height()));
        // In compose each type gets its own shape at full resolution; the radial type uses shape 0
        // with the center as start.
        if (settings.getFocusType() == FocusSettings.FocusType.MIRRORED) {
            focusScript.setShapeType(1);
            matrix.setRotate(angle, centerX, centerY);
            float[] direction = new float[]{centerX - 1000, centerY, centerX + 1000, centerY};
            matrix.mapPoints(direction);
            focusScript.setFocusStart(new Float2(direction[0], direction[1]));
            focusScript.setFocusEnd(new Float2(direction[2], direction[3]));
        } else if (settings.getFocusType() == FocusSettings.FocusType.LINEAR) {
            focusScript.setShapeType(2);
            matrix.setRotate(angle, centerX, centerY);
            float[] direction = new float[]{centerX, centerY, centerX, centerY - region.getOuterRadius()};
            matrix.mapPoints(direction);
            focusScript.setFocusStart(new Float2(direction[0], direction[1]));
            focusScript.setFocusEnd(new Float2(direction[2], direction[3]));
        } else if (settings.getFocusType() == FocusSettings.FocusType.GAUSSIAN) {
            focusScript.setShapeType(3);
        } else {
            focusScript.setShapeType(0);
            focusScript.setFocusStart(new Float2(centerX, centerY));
        }
        RectRecycler.recycle(sourceRect);

        focusScript.setLevelCount(levelCount);
        focusScript.setFocusInner(focusInner);
        focusScript.setBlurRadius(blurDistance);
        focusScript.setFocusRange(focusRange);
        // Unscaled offset, since compose works at full resolution.
        focusScript.setSourceOffset(new Float2(xOffset, yOffset));

        // All levels are bound at once for the compose kernel.
        setInputAllocations(focusScript, inputAllocations);
        setOffsets(focusScript, offsets);
        setCoordinates(focusScript, coordX, coordY);
        setSizes(focusScript, sizeX, sizeY);

        focusScript.forEachCompose(output);

        // Sync the render script data with the render allocation.
        output.syncAll(Allocation.USAGE_SCRIPT);

        // Copy the new bitmap to the draw bitmap.
        output.copyTo(resultBitmap);

        // Destroy allocations of every downsampled level.
        for (int i = 0; i <= levelCount; i++) {
            // Frees exactly slots 0..levelCount, the ones filled by the downsample loop.
            inputAllocations[i].destroy();
            bitmaps[i].recycle();
        }
        output.destroy();


        // The script is freed after every run; getFocusScript builds a new one on the next call.
        this.focusScript.destroy();
        this.focusScript = null;

        // Set the result bitmap to the output result.
        result.setBitmap(resultBitmap);

        return result;
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(RenderRequest request, FocusSettings settings) {
        // Counts the source, a scratch bitmap and the composed result.
        return new BigDecimal("3");
    }

    @Override
    protected BigDecimal getNecessaryMemory(RenderRequest request) {
        // Twice the base memory, on top of the factor above.
        return super.getNecessaryMemory(request)
                .add(super.getNecessaryMemory(request));
    }

    /**
     * return the result Rect.
     *
     * @param request    to ask for the result rectangle.
     * @param outDockPX  the dock point size in pixels.
     * @return the rectangle where the result will be placed inside.
     */
    @Override
    public Rect getResultRect(RenderRequest request, float outDockPX) {
        return getPreviousResultRect(request, outDockPX);
    }

    @Override
    protected String getIdentifier() {
        return getClass().getName();
    }

    @Override
    public boolean isReady(FocusSettings settings) {
        // No reason to exclude this operation. Excluding is done inside the doOperation().
        return true;
    }

}
