/*
 * Blurs the requested region around a focus point (radial mode) or a focus line (linear mode) with
 * a RenderScript blur script, or passes the source through when focus is off or intensity is zero.
 * render builds a pyramid of levels at scales 1, 2, 4 and so on. Each level's source is fetched
 * from the operator and blurred twice on RenderScript, then the script merges all levels into one
 * output bitmap. The script and the rotation matrix are fields reused across calls, which is why
 * render is synchronized. After each blurred render the script is destroyed and dropped, and it is
 * recreated lazily.
 */
package ly.img.android.sdk.operator.export;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Float2;
import android.support.v8.renderscript.RenderScript;

import java.math.BigDecimal;

import ly.img.android.PESDK;
import ly.img.android.ScriptC_render_blur;
import ly.img.android.sdk.models.chunk.RectRecycler;
import ly.img.android.sdk.models.chunk.RequestI;
import ly.img.android.sdk.models.chunk.RequestResultI;
import ly.img.android.sdk.models.chunk.ResultRegionI;
import ly.img.android.sdk.models.state.FocusSettings;
import ly.img.android.sdk.operator.Priority;
import ly.img.android.sdk.tools.FocusEditorTool;
import ly.img.android.sdk.utils.Trace;

/**
 Operator for apply's focus edits
 */
public class FocusOperation extends Operation<FocusSettings> {
    /**
     * Lazily created by getBlurScript, then destroyed and set to null at the end of each blurred
     * render, so every such render works on a fresh script instance.
     */
    private ScriptC_render_blur blurScript;
    /**
     * App RenderScript context fetched once in the constructor; the script and every allocation
     * below are created on it.
     */
    private final RenderScript renderScript;

    /**
     * Reused for each linear-mode rotation; it is only touched inside the synchronized render, so
     * concurrent calls do not overwrite it mid-use.
     */
    private Matrix matrix = new Matrix();

    public FocusOperation() {
        super(FocusSettings.class);
        renderScript = PESDK.getAppRsContext();

    }

    /**
     * Returns the region's request result with its bitmap set: the unmodified source for NO_FOCUS
     * or zero intensity, the merged blur for RADIAL and LINEAR, and null for any other mode.
     */
    @Override
    protected synchronized RequestResultI render(Operator operator, final FocusSettings settings, ResultRegionI result) {
        RequestResultI requestResult = result.getRequestResult();

        if (settings.getMode() == FocusEditorTool.MODE.NO_FOCUS || settings.getIntensity() == 0) {
            Bitmap source = fetchSource(operator, result.getRequest()).getBitmap();
            requestResult.setBitmap(source);
            return requestResult;
        }

        Rect bounds = getUnitBounds(operator);

        // Focus geometry (center, angle, start and end) is read from a scale context built for a
        // rect the size of bounds at origin 0,0.
        FocusSettings.ScaleContext scaleContext = settings.getScaleContext(RectRecycler.obtain(0, 0, bounds.width(), bounds.height()));

        float side = Math.min(bounds.width(), bounds.height());

        // Effective intensity grows with the shorter side, so one setting gives a similar relative
        // blur on any image size: setting 0.5 on a 4000 px short side gives 0.5 * 200 + 1 = 101.
        float intensity = settings.getIntensity() * (side / 20f) + 1;
        int maxLod = 11;
        // maxLod ends as the last level whose short side is still above 512 px: for 4000 px,
        // levels 0 (4000), 1 (2000) and 2 (1000) pass and 500 stops the loop, so maxLod is 2. At
        // 512 px or less the body never runs and maxLod keeps its start value of 11.
        for (int i = 0; i < 11 && side / Math.pow(2.0, (double) i) > 512.0f; i++) {
            maxLod = i;
        }

        if (settings.getMode() == FocusEditorTool.MODE.RADIAL
                || settings.getMode() == FocusEditorTool.MODE.LINEAR) {
            float centerX = scaleContext.getX();
            float centerY = scaleContext.getY();
            float rotation = scaleContext.getAngle();
            float startRadius = scaleContext.getStart();
            // This is the gradient width, the distance from the start radius to the end radius,
            // not an absolute radius.
            float endRadius = scaleContext.getEnd() - scaleContext.getStart();

            RequestI setupRequest = result.getRequest();

            Rect outputRect = RectRecycler.obtain();
            outputRect.set(result.getRect());

            // Negated distance of the output rect from the bounds origin; adding each level's
            // padding turns it into that level's script offset.
            int maxOffsetX = bounds.left - outputRect.left;
            int maxOffsetY = bounds.top - outputRect.top;

            Allocation[] lod = new Allocation[12];
            Bitmap[] aBitmap = new Bitmap[12];

            float[] lodMaxX = new float[12];
            float[] lodMaxY = new float[12];

            float[] inOffsetX = new float[12];
            float[] inOffsetY = new float[12];

            Float2[] lodOffsetF = new Float2[12];
            for (int i = 0; i < 12; i++) {
                lodOffsetF[i] = new Float2(0, 0);
            }


            // Level count grows with the square root of intensity: 101 / 15 = 6.73, sqrt 2.59,
            // ceil 3, then capped by maxLod (2 in the 4000 px example), so levels 0 to 2 are
            // built.
            int lodLimiter = (int) Math.ceil(Math.sqrt(intensity / 15));
            lodLimiter = Math.min(lodLimiter, maxLod);


            ScriptC_render_blur blurScript = getBlurScript();
            // blurRadius stays 5 for the padding math below, even after the script's own radius is
            // raised for the last level.
            int blurRadius = 5;
            blurScript.setBlurRadius(blurRadius);
            blurScript.setLodCount(lodLimiter);
            blurScript.setStartRadius(startRadius);
            blurScript.setIntensity(intensity);
            blurScript.setGradientSize(endRadius);
            // #######################################################################
            // #|  It generates an image pyramid
            // #|  with a blur in each step.
            // #|
            // #|   ________
            // #|  |        |
            // #|  |        |
            // #|  |        |
            // #|  |        |
            // #|  |        |
            // #|  |________|
            // #|  |    |__ |
            // #|  |    |  ||
            // #|  |____|__||
            // #|
            // #######################################################################
            int stepSum = (int) Math.pow(2, lodLimiter) + 1;


            for (int i = 0; i <= lodLimiter; i++) {
                if (i == lodLimiter) {
                    // Only the coarsest level gets a larger radius, intensity divided by its scale
                    // but never below 5: 101 / 4 = 25.25 rounds to 25.
                    blurScript.setBlurRadius(Math.max(Math.round(intensity / (float) Math.pow(2.0, (double) lodLimiter)), 5));
                }
                // Scale doubles per level (1, 2, 4 ...), and each level's source is requested at
                // that scale.
                int scale = (int) Math.pow(2.0, (double) i);
                float scaleF = scale;

                setupRequest.setScale(scaleF);
                // Progress per level is 2^(lodLimiter - i - 1); for the last level the exponent is
                // -1, so 0.5 truncates to 0. stepSum is 2^lodLimiter + 1.
                reportProgress(operator, 2, stepSum, (int) Math.pow(2, lodLimiter - i - 1));

                //Use same output Rect by all LOD's
                Rect lodOutputRect = RectRecycler.obtain(outputRect);

                // Pads the level's rect by blurRadius level pixels on each side (5, 10, 20 ...
                // source pixels), clamped so the padded rect stays inside bounds: output left 3
                // with bounds left 0 at scale 2 pads 3 instead of 10.
                int offsetX = blurRadius * scale;
                int offsetY = blurRadius * scale;
                if (lodOutputRect.left - offsetX < bounds.left) {
                    offsetX = Math.min(lodOutputRect.left - bounds.left, offsetX);
                }
                if (lodOutputRect.top - offsetY < bounds.top) {
                    offsetY = Math.min(lodOutputRect.top - bounds.top, offsetY);
                }
                int offsetRight = blurRadius * scale;
                if (lodOutputRect.right + offsetRight > bounds.right) {
                    offsetRight = Math.min(bounds.right - lodOutputRect.right, offsetRight);
                }
                int offsetBottom = blurRadius * scale;
                if (lodOutputRect.bottom + offsetBottom > bounds.bottom) {
                    offsetBottom = Math.min(bounds.bottom - lodOutputRect.bottom, offsetBottom);
                }
                // calc offset values
                lodMaxX[i] = (float) lodOutputRect.width();
                lodMaxY[i] = (float) lodOutputRect.height();

                inOffsetX[i] = (float) offsetX;
                inOffsetY[i] = (float) offsetY;

                lodOutputRect.top -= offsetY;
                lodOutputRect.left -= offsetX;
                lodOutputRect.right += offsetRight;
                lodOutputRect.bottom += offsetBottom;

                // Turns sizes into fractions of the padded size minus one level pixel (scale):
                // output width 100 padded by 10 per side at scale 2 gives a ratio of 100 / 118 and
                // a left offset of 10 / 118.
                lodMaxX[i] = lodMaxX[i] / (float) (lodOutputRect.width() - scale);
                lodMaxY[i] = lodMaxY[i] / (float) (lodOutputRect.height() - scale);
                inOffsetX[i] = (inOffsetX[i] / (float) (lodOutputRect.width() - scale));
                inOffsetY[i] = (inOffsetY[i] / (float) (lodOutputRect.height() - scale));
                // Integer division maps the padded rect onto the level's own pixel grid before it
                // becomes the request rect.
                lodOutputRect.top /= scale;
                lodOutputRect.left /= scale;
                lodOutputRect.right /= scale;
                lodOutputRect.bottom /= scale;
                setupRequest.setRect(lodOutputRect);

                Bitmap bitmap = fetchSource(operator, setupRequest).getBitmap();

                // Scratch target for the first blur pass; it is recycled once the level is done.
                Bitmap aMirroredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Allocation aTmpA = Allocation.createFromBitmap(renderScript, bitmap);
                Allocation aTmpB = Allocation.createFromBitmap(renderScript, aMirroredBitmap);

                // Last valid pixel coordinate of this level; kept so the merge pass gets each
                // level's size limit.
                lodOffsetF[i] = new Float2(bitmap.getWidth() - 1, bitmap.getHeight() - 1);
                blurScript.setSizeMax(lodOffsetF[i]);

                // maxOffsetX + offsetX equals bounds.left minus the padded left edge; dividing by
                // scale expresses it in level pixels.
                blurScript.setOffset(new Float2((float) (maxOffsetX + offsetX) / scaleF, (float) (maxOffsetY + offsetY) / scaleF));

                if (settings.getMode() == FocusEditorTool.MODE.LINEAR) {
                    blurScript.setLinearMode(1);

                    // A horizontal segment 1000 px either side of the center, rotated by the focus
                    // angle around the center, gives two points on the focus line; they are
                    // divided by scale for this level.
                    matrix.setRotate(rotation, centerX, centerY);
                    float[] center = {centerX - 1000, centerY, centerX + 1000, centerY};
                    matrix.mapPoints(center);

                    blurScript.setFocusPointA(new Float2(center[0] / scaleF, center[1] / scaleF));
                    blurScript.setFocusPointB(new Float2(center[2] / scaleF, center[3] / scaleF));
                } else {
                    blurScript.setLinearMode(0);

                    blurScript.setFocusPointA(new Float2(centerX / scaleF, centerY / scaleF));
                }
                blurScript.setLodIndex(i);
                blurScript.setLodScale(scale);
                blurScript.setIntensity(intensity);
                // Radii are divided by scale like the focus points, so all geometry matches this
                // level's pixel grid.
                blurScript.setStartRadius(startRadius / scaleF);
                blurScript.setGradientSize(endRadius / scaleF);

                // Two passes with directions (0.5, 0.5) then (-0.5, 0.5) ping-pong between
                // allocations, A to B and then B back to A, so the blurred level ends in aTmpA and
                // is copied into its bitmap.
                blurScript.setBlurDirection(new Float2(0.5f, 0.5f));
                blurScript.setInput(aTmpA);
                blurScript.setOutput(aTmpB);
                blurScript.forEachBlur(aTmpB);
                aTmpB.syncAll(Allocation.USAGE_SCRIPT);
                aTmpB.copyTo(aMirroredBitmap);

                blurScript.setBlurDirection(new Float2(-0.5f, 0.5f));
                blurScript.setInput(aTmpB);
                blurScript.setOutput(aTmpA);
                blurScript.forEachBlur(aTmpA);
                aTmpA.syncAll(Allocation.USAGE_SCRIPT);
                aTmpA.copyTo(bitmap);

                // aTmpA stays alive as the level's allocation for the merge; only the intermediate
                // B side is freed here.
                aBitmap[i] = bitmap;
                lod[i] = aTmpA;

                aTmpB.destroy();
                aMirroredBitmap.recycle();
            }


            // The merge output is at full resolution and sized to the requested rect, so the focus
            // geometry below is set without dividing by a scale.
            Bitmap aMirroredBitmap = Bitmap.createBitmap(outputRect.width(), outputRect.height(), Bitmap.Config.ARGB_8888);
            Allocation aTmpA = Allocation.createFromBitmap(this.renderScript, aMirroredBitmap);

            blurScript.setSizeMax(new Float2(outputRect.width() - 1, outputRect.height() - 1));
            if (settings.getMode() == FocusEditorTool.MODE.LINEAR) {
                blurScript.setLinearMode(1);
                matrix.setRotate(rotation, centerX, centerY);
                float[] center = {centerX - 1000, centerY, centerX + 1000, centerY};
                matrix.mapPoints(center);
                blurScript.setFocusPointA(new Float2(center[0], center[1]));
                blurScript.setFocusPointB(new Float2(center[2], center[3]));

            } else {
                blurScript.setLinearMode(0);
                blurScript.setFocusPointA(new Float2(centerX, centerY));
            }

            RectRecycler.recycle(outputRect);
            blurScript.setLodCount(lodLimiter);
            blurScript.setStartRadius(startRadius);
            blurScript.setIntensity(intensity);
            blurScript.setGradientSize(endRadius);
            // Unpadded offset, in full-resolution pixels, for the merged output.
            blurScript.setOffset(new Float2((float) maxOffsetX, (float) maxOffsetY));

            // All twelve slots are passed on every call; slots above lodLimiter hold null
            // allocations and zero size, offset and ratio values.
            blurScript.setLod0(lod[0]);
            blurScript.setLod1(lod[1]);
            blurScript.setLod2(lod[2]);
            blurScript.setLod3(lod[3]);
            blurScript.setLod4(lod[4]);
            blurScript.setLod5(lod[5]);
            blurScript.setLod6(lod[6]);
            blurScript.setLod7(lod[7]);
            blurScript.setLod8(lod[8]);
            blurScript.setLod9(lod[9]);
            blurScript.setLod10(lod[10]);
            blurScript.setLod11(lod[11]);

            blurScript.setLod0SizeMax(lodOffsetF[0]);
            blurScript.setLod1SizeMax(lodOffsetF[1]);
            blurScript.setLod2SizeMax(lodOffsetF[2]);
            blurScript.setLod3SizeMax(lodOffsetF[3]);
            blurScript.setLod4SizeMax(lodOffsetF[4]);
            blurScript.setLod5SizeMax(lodOffsetF[5]);
            blurScript.setLod6SizeMax(lodOffsetF[6]);
            blurScript.setLod7SizeMax(lodOffsetF[7]);
            blurScript.setLod8SizeMax(lodOffsetF[8]);
            blurScript.setLod9SizeMax(lodOffsetF[9]);
            blurScript.setLod10SizeMax(lodOffsetF[10]);
            blurScript.setLod11SizeMax(lodOffsetF[11]);

            blurScript.setLod0Offset(new Float2(inOffsetX[0], inOffsetY[0]));
            blurScript.setLod1Offset(new Float2(inOffsetX[1], inOffsetY[1]));
            blurScript.setLod2Offset(new Float2(inOffsetX[2], inOffsetY[2]));
            blurScript.setLod3Offset(new Float2(inOffsetX[3], inOffsetY[3]));
            blurScript.setLod4Offset(new Float2(inOffsetX[4], inOffsetY[4]));
            blurScript.setLod5Offset(new Float2(inOffsetX[5], inOffsetY[5]));
            blurScript.setLod6Offset(new Float2(inOffsetX[6], inOffsetY[6]));
            blurScript.setLod7Offset(new Float2(inOffsetX[7], inOffsetY[7]));
            blurScript.setLod8Offset(new Float2(inOffsetX[8], inOffsetY[8]));
            blurScript.setLod9Offset(new Float2(inOffsetX[9], inOffsetY[9]));
            blurScript.setLod10Offset(new Float2(inOffsetX[10], inOffsetY[10]));
            blurScript.setLod11Offset(new Float2(inOffsetX[11], inOffsetY[11]));

            blurScript.setLod0Ratio(new Float2(lodMaxX[0], lodMaxY[0]));
            blurScript.setLod1Ratio(new Float2(lodMaxX[1], lodMaxY[1]));
            blurScript.setLod2Ratio(new Float2(lodMaxX[2], lodMaxY[2]));
            blurScript.setLod3Ratio(new Float2(lodMaxX[3], lodMaxY[3]));
            blurScript.setLod4Ratio(new Float2(lodMaxX[4], lodMaxY[4]));
            blurScript.setLod5Ratio(new Float2(lodMaxX[5], lodMaxY[5]));
            blurScript.setLod6Ratio(new Float2(lodMaxX[6], lodMaxY[6]));
            blurScript.setLod7Ratio(new Float2(lodMaxX[7], lodMaxY[7]));
            blurScript.setLod8Ratio(new Float2(lodMaxX[8], lodMaxY[8]));
            blurScript.setLod9Ratio(new Float2(lodMaxX[9], lodMaxY[9]));
            blurScript.setLod10Ratio(new Float2(lodMaxX[10], lodMaxY[10]));
            blurScript.setLod11Ratio(new Float2(lodMaxX[11], lodMaxY[11]));

            Trace.log("Blur", "merge lod's");
            blurScript.forEachMerge(aTmpA);
            aTmpA.syncAll(Allocation.USAGE_SCRIPT);
            aTmpA.copyTo(aMirroredBitmap);

            // Frees only the filled levels 0 to lodLimiter, matching the pyramid loop.
            for (int i = 0; i <= lodLimiter; i++) {
                lod[i].destroy();
                aBitmap[i].recycle();
            }

            aTmpA.destroy();
            // Clearing the field makes getBlurScript build a new script on the next render; the
            // local blurScript refers to this same instance.
            this.blurScript.destroy();
            this.blurScript = null;

            requestResult.setBitmap(aMirroredBitmap);
        } else {
            // Modes other than NO_FOCUS, RADIAL and LINEAR produce no bitmap.
            requestResult.setBitmap(null);
        }
        return requestResult;
    }


    @Override
    protected Enum getPriorityKind() {
        return getFocusPriority();
    }


    @Override
    public boolean accepts(FocusSettings settings) {
        return true;
    }

    @Override
    protected BigDecimal getCost(Operator operator, FocusSettings state) {
        return new BigDecimal(3);
    }

    @Override
    protected BigDecimal getTotalCost(Operator operator) {
        // Adds the superclass total to itself, so this operation reports double that total.
        return super.getTotalCost(operator).add(super.getTotalCost(operator));
    }

    @Override
    public Rect getBounds(Operator operator, float scale) {
        return computeBounds(operator, scale);
    }

    @Override
    protected String getOperationId() {
        return getClass().getName();
    }

    protected Priority getFocusPriority() {
        return Priority.FOCUS;
    }

    /**
     * Not synchronized itself; it is only called from the synchronized render.
     */
    private ScriptC_render_blur getBlurScript() {
        if (blurScript == null) {
            blurScript = new ScriptC_render_blur(renderScript);
        }
        return blurScript;
    }
}
