/*
 * Wraps a RenderScript 3D lookup-table kernel for RGBA byte images. Each setter writes a script
 * global at a fixed slot and then caches the value in Java, so the slot numbers must match the
 * script's variable order. applyLut runs kernel 0 over the given allocation, which serves as the
 * kernel's output with no input allocation.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_render_3d_lut_v5_0_2 extends ScriptC {
  private Allocation inputAllocation;
  private Allocation outputAllocation;
  private float intensity;
  private int dimensionX;
  private int dimensionY;
  private int dimensionZ;
  private float epsilon;
  private Element allocationElement;
  private Element floatElement;
  private Element intElement;
  private Element pixelElement;

  public ScriptC_render_3d_lut_v5_0_2(RenderScript renderScript) {
    // Both 32-bit and 64-bit bitcode are passed so the runtime can load the one matching the
    // device.
    super(renderScript, "render_3d_lut_v5_0_2", render_3d_lut_v5_0_2BitCode.getBitCode32(), render_3d_lut_v5_0_2BitCode.getBitCode64());
    allocationElement = Element.ALLOCATION(renderScript);
    floatElement = Element.F32(renderScript);
    // These defaults live only in the Java fields; nothing here sends them to the script, so its
    // own initial values apply until a setter runs.
    dimensionX = 8;
    intElement = Element.I32(renderScript);
    dimensionY = 8;
    dimensionZ = 512;
    epsilon = 0.000001f;
    pixelElement = Element.U8_4(renderScript);
  }

  public synchronized void setInputAllocation(Allocation inputAllocation) {
    setVar(0, inputAllocation);
    this.inputAllocation = inputAllocation;
  }

  public synchronized void setOutputAllocation(Allocation outputAllocation) {
    setVar(1, outputAllocation);
    this.outputAllocation = outputAllocation;
  }

  public synchronized void setIntensity(float intensity) {
    setVar(2, intensity);
    this.intensity = intensity;
  }

  public synchronized void setDimensionX(int dimensionX) {
    setVar(3, dimensionX);
    this.dimensionX = dimensionX;
  }

  public synchronized void setDimensionY(int dimensionY) {
    setVar(4, dimensionY);
    this.dimensionY = dimensionY;
  }

  public synchronized void setDimensionZ(int dimensionZ) {
    setVar(5, dimensionZ);
    this.dimensionZ = dimensionZ;
  }

  public void applyLut(Allocation allocation) {
    applyLut(allocation, null);
  }

  public void applyLut(Allocation allocation, Script.LaunchOptions launchOptions) {
    // Only four-channel unsigned byte pixels are accepted; other element types throw before the
    // kernel launches.
    if (!allocation.getType().getElement().isCompatible(pixelElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    forEach(0, (Allocation) null, allocation, null, launchOptions);
  }
}
