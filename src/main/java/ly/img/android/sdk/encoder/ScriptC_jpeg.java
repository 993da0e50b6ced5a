/*
 * Gives the jpeg_v5_1_8 script binding a name without the version.
 */
package ly.img.android.sdk.encoder;

import android.support.v8.renderscript.RenderScript;

public class ScriptC_jpeg extends ScriptC_jpeg_v5_1_8 {
    public ScriptC_jpeg(RenderScript rs) {
        super(rs);
    }
}
