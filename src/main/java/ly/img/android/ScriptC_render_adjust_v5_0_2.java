/*
 * Wraps a RenderScript color adjustment kernel for RGBA byte images. Scalar and allocation setters
 * write script globals at slots 0 to 3, while the matrix and offset setters pack their values into
 * byte buffers for slots 4 and 5. applyAdjust runs kernel 0 with the given allocation as output
 * only, after checking its element type.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.Float4;
import android.support.v8.renderscript.Matrix4f;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_render_adjust_v5_0_2 extends ScriptC {
  private Allocation inputAllocation;
  private float gain;
  private Element allocationElement;
  private Element floatElement;
  private Element float4Element;
  private float brightness;
  private float saturation;
  private Matrix4f colorMatrix;
  private Float4 colorOffset;
  private Element pixelElement;

  public ScriptC_render_adjust_v5_0_2(RenderScript renderScript) {
    super(renderScript, "render_adjust_v5_0_2", render_adjust_v5_0_2BitCode.getBitCode32(), render_adjust_v5_0_2BitCode.getBitCode64());
    allocationElement = Element.ALLOCATION(renderScript);
    // Gain defaults to 1.0 in Java only; the script keeps its own value until setGain runs.
    gain = 1.0f;
    floatElement = Element.F32(renderScript);
    float4Element = Element.F32_4(renderScript);
    pixelElement = Element.U8_4(renderScript);
  }

  public synchronized void setInputAllocation(Allocation inputAllocation) {
    setVar(0, inputAllocation);
    this.inputAllocation = inputAllocation;
  }

  public synchronized void setGain(float gain) {
    setVar(1, gain);
    this.gain = gain;
  }

  public synchronized void setBrightness(float brightness) {
    setVar(2, brightness);
    this.brightness = brightness;
  }

  public synchronized void setSaturation(float saturation) {
    setVar(3, saturation);
    this.saturation = saturation;
  }

  public synchronized void setColorMatrix(Matrix4f colorMatrix) {
    // The matrix is cached before packing, so the Java copy updates even if setVar fails.
    this.colorMatrix = colorMatrix;
    // 64 bytes hold the sixteen 4-byte floats of the 4x4 matrix.
    FieldPacker fieldPacker = new FieldPacker(64);
    fieldPacker.addMatrix(colorMatrix);
    setVar(4, fieldPacker);
  }

  public synchronized void setColorOffset(Float4 colorOffset) {
    this.colorOffset = colorOffset;
    // 16 bytes hold the four floats of one Float4.
    FieldPacker fieldPacker = new FieldPacker(16);
    fieldPacker.addF32(colorOffset);
    int[] dimensions = new int[1];
    dimensions[0] = 1;
    // The element type and a one-entry dimension array describe the slot as a single float4 value.
    setVar(5, fieldPacker, float4Element, dimensions);
  }

  public void applyAdjust(Allocation allocation) {
    applyAdjust(allocation, null);
  }

  public void applyAdjust(Allocation allocation, Script.LaunchOptions launchOptions) {
    // Allocations that are not U8_4 throw before any launch.
    if (!allocation.getType().getElement().isCompatible(pixelElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    forEach(0, (Allocation) null, allocation, null, launchOptions);
  }
}
