/*
 * Java wrapper over the native "hporb" library, which is loaded when the class is first used. The
 * constructor creates a native handle from the parameters. The image-matching flow calls
 * trainImage or builds an HPORBImageModel, then loadTrainingModel and setTrackingParameters, then
 * track once per camera frame, and finally dispose. track writes the pose into the 16-float array
 * of an HPORBModelPose and returns one of the STATUS codes. Static helpers work on column-major
 * 4x4 matrices, whose translation sits at 12..15, and compute rectangles that match a target size
 * to the screen's aspect ratio.
 */
package com.hp.hporb;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;

import java.nio.ByteBuffer;

public class HPORB {

    static {
        System.loadLibrary("hporb");
    }

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_NO_TRAINING_DATA = -1;
    public static final int STATUS_NOT_ENOUGH_KEYPOINTS = -2;
    public static final int STATUS_NOT_ENOUGH_MATCHES = -3;
    public static final int STATUS_INVALID_HOMOGRAPHY = -4;
    public static final int STATUS_TRACKING_NOT_INITIALIZED = -5;
    public static final int STATUS_NOT_ENOUGH_INLINERS = -6;
    public static final int STATUS_POSITION_FAILED= -7 ;


    /**
     * Native handle; set to 0 by dispose.
     */
    private long mHandle;

    private native long createHandle(HPORBParameters params);
    private native long disposeHandle();
    private native HPORBImageModel trainImageInternal(Bitmap bm);

    private native int trackInternal(int width, int height, int orientation, ByteBuffer buffer, Surface renderSurface, float[] matrixOut);
    private native void loadTrainingModel(float[] keypoints, byte[] descriptors, int descsize, int width, int height, float realWidth, float realHeight);
    private native void setTrackingParametersInternal(float f, float width, float height, int minMatchCount, int minInlierCount, float renderingRotationDeg);
    private static native void rotMatrix2vecInternal(float[] matrixIn, float[] vecOut);
    private static native void rotVec2matrixInternal(float[] vecIn, float[] matOut);

    public HPORB(HPORBParameters params) {
        mHandle = createHandle(params);
    }

    public HPORB()
    {
        this(new HPORBParameters());
    }

    public static float[] rotationVector2Matrix(float[] inVec)
    {
        // The rotation vector must have 4 elements; the result is a 9-element 3x3 matrix.
        if (inVec.length != 4) {
            throw new IllegalArgumentException("invalid rotation vector length");
        }
        float[] outMat = new float[9];
        rotVec2matrixInternal(inVec,outMat);
        return outMat;
    }

    public HPORBImageModel trainImage(Bitmap bm)
    {
        return trainImageInternal(bm);
    }

    public void loadTrainingModel(HPORBImageModel model)
    {
        // Zero pixel or real sizes are rejected here, before the model reaches native code.
        if ((model.getHeight() == 0 || model.getWidth() == 0
             || model.getRealWidth() == 0.0f || model.getRealHeight() == 0.0f)) {
            throw new IllegalArgumentException("invalid sizes in trainiming model");
        }

        loadTrainingModel(model.getKeypoints(), model.getDescriptors(), model.getDescriptorSize(), model.getWidth(), model.getHeight(), model.getRealWidth(), model.getRealHeight());
    }

    public void setTrackingParameters(HPORBTrackingParameters params)
    {
        setTrackingParametersInternal(params.getF(), params.getWidth(), params.getHeight(), params.getMinMatches(), params.getMinInliners(), params.getRenderRotation());
    }

    public void dispose()
    {
        if (mHandle != 0) {
            // The handle check makes a repeated dispose do nothing.
            disposeHandle();
        }
        mHandle = 0;
    }

    public int track(int width, int height, int orientation, ByteBuffer buffer, HPORBModelPose resultMatrix) {
        return track(width, height, orientation, buffer, resultMatrix, null);
    }

    public int track(int width, int height, int orientation, ByteBuffer buffer, HPORBModelPose resultMatrix, Surface renderSurface)
    {
        // The pose object's own array is handed to native code as the output, so repeated calls
        // overwrite the same HPORBModelPose.
        return trackInternal(width, height, orientation, buffer, renderSurface, resultMatrix.getMatrix());
    }

    public static float[] rotationMatrix2Vector(float[] matrixIn)
    {
        float[] outVec = new float[4];
        float[] mat;
        // A 16-element input is read as a column-major 4x4, dropping entries 3, 7 and 11 and the
        // translation at 12..15; a 9-element input is passed through unchanged.
        if (matrixIn.length == 16) {
            // extract the 3x3 rotation part of the 4x4 matrix
            mat = new float[] { matrixIn[0],matrixIn[1],matrixIn[2],matrixIn[4],
                                matrixIn[5],matrixIn[6],matrixIn[8],matrixIn[9],matrixIn[10]};
        }
        else if (matrixIn.length == 9) {
           mat = matrixIn;
        }
        else {
            throw new IllegalArgumentException("invalid matrix length");
        }
        rotMatrix2vecInternal(mat,outVec);
        return outVec;
    }

    public static float[] genEye4x4()
    {
        return new float[] {
                1.0f,0.0f,0.0f,0.0f,
                0.0f,1.0f,0.0f,0.0f,
                0.0f,0.0f,1.0f,0.0f,
                0.0f,0.0f,0.0f,1.0f
        };
    }

    public static void copyRotation(float[] matrix, float[] rotMatrix)
    {
        if (matrix.length != 16 || rotMatrix.length != 9)
        {
            throw new IllegalArgumentException("Invalid argument length");
        }

        // Writes the 3x3 into the upper-left block, the reverse of the extraction in
        // rotationMatrix2Vector; entries 3, 7, 11 and the translation are left as they were.
        matrix[0] = rotMatrix[0];
        matrix[1] = rotMatrix[1];
        matrix[2] = rotMatrix[2];
        matrix[4] = rotMatrix[3];
        matrix[5] = rotMatrix[4];
        matrix[6] = rotMatrix[5];
        matrix[8] = rotMatrix[6];
        matrix[9] = rotMatrix[7];
        matrix[10] = rotMatrix[8];
    }

    public static void makeEye4x4(float[] m)
    {
        for (int i = 0 ; i < 4 ; i++)
        {
            for (int j = 0 ; j < 4 ; j++)
            {
                // No length check here; m must hold at least 16 entries.
                m[i*4 +j] = (i == j) ? 1 : 0;
            }
        }
    }

    public static void matrixSetTranslation(float[] m, float[] trans)
    {
        if (m.length != 16 || trans.length != 4)
        {
            throw new IllegalArgumentException("invalid arguments length");
        }
        for (int i = 0 ; i < 4 ; i++)
        {
            // All four translation entries are copied, including the w component in trans[3].
            m[12 + i] = trans[i];
        }
    }

    public static void matrixGetTranslation(float[] m, float[] outTrans)
    {
        if (m.length != 16 || outTrans.length != 4)
        {
            throw new IllegalArgumentException("invalid arguments length");
        }
        for (int i = 0 ; i < 4 ; i++)
        {
            outTrans[i] = m[12+i];
        }
    }

    public static float[] matrixGetTranslation(float[] m)
    {
        float[] trans = new float[4];
        matrixGetTranslation(m,trans);
        return trans;
    }

    public static RectF calcTargetVideoRect(SizeF screenSize, SizeF targetSize, boolean rotate)
    {
        return calcFitRectangle(screenSize,targetSize,rotate,false);
    }

    public static RectF calcTargetVideoRect(SizeF screenSize,SizeF targetSize)
    {
        return calcTargetVideoRect(screenSize,targetSize,false);
    }

    public static RectF calcTargetFitRect(SizeF screenSize, SizeF targetSize)
    {
        return calcFitRectangle(screenSize,targetSize,false, true);
    }

    public static Size calcAspectRatioFit(Size src, float aspecRatio)
    {
        float srcRatio = (float)src.getWidth() / (float)src.getHeight();
        // Gives the largest size with the given width/height ratio that fits in src: for 1920x1080
        // (ratio 1.78), ratio 2.0 gives 1920x960 and ratio 1.0 gives 1080x1080.
        Size ret = (aspecRatio > srcRatio) ? new Size(src.getWidth(), (int)(src.getWidth() / aspecRatio)):
                                             new Size((int)(src.getHeight() * aspecRatio), src.getHeight());
        return ret;
    }

    public static SizeF calcEffectiveRenderSize(RectF screen, SizeF videoBounding) {
        float videoRatio = videoBounding.getHeight() / videoBounding.getWidth();
        SizeF renderSz;
        // An exact float match of the widths selects the height-driven size; otherwise width
        // drives, so a 1000x500 bounding size with a screen 800 wide gives 800x400.
        if (screen.width() == videoBounding.getWidth()) {
            renderSz = new SizeF(screen.height() / videoRatio, screen.height());
        }
        else {
            renderSz = new SizeF(screen.width(), screen.width() * videoRatio);
        }
        return  renderSz;
    }

    public static RectF calcFitRectangle(SizeF screenSize, SizeF targetSize, boolean rotate, boolean reverse)
    {
        if (rotate) {
            targetSize = new SizeF(targetSize.getHeight(), targetSize.getWidth());
        }
        float videoAspectRatio = targetSize.getHeight() / targetSize.getWidth();
        float screenAspectRatio = screenSize.getHeight() / screenSize.getWidth();

        float x = 0,y = 0,w,h;
        // XOR binds looser than <, so reverse flips the comparison. Screen 1080x1920 with target
        // 1920x1080: when reverse is false the result is a rectangle 1920 by about 3413 at y of
        // about -1167, which encloses the target; when reverse is true it is about 607.5 by 1080
        // at x 656.25, which lies inside the target. Both rectangles are centered and have the
        // screen's aspect ratio.
        if (videoAspectRatio < screenAspectRatio ^ reverse)
        {
            w = targetSize.getWidth();
            h = targetSize.getWidth() * screenAspectRatio;
            y = -(h - targetSize.getHeight()) / 2.0f;
        }
        else {
            h = targetSize.getHeight();
            w = targetSize.getHeight() / screenAspectRatio;
            x = -(w - targetSize.getWidth()) / 2.0f;
        }
        return new RectF(x,y,x+w,y+h);
    }
}
