/*
 * Wraps a RenderScript blending script for RGBA byte images. The base and overlay allocations and
 * the opacity are written to script globals at slots 0 to 2. Each applyMode method launches one
 * kernel index over the target allocation, passed as output with no input. The launchers cover
 * kernel indices 1 to 4 and 6 to 10; what each index computes is defined by the script itself.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_render_blend_v5_0_2 extends ScriptC {
  private Element allocationElement;
  private Element floatElement;
  private Allocation baseAllocation;
  private Allocation overlayAllocation;
  private float opacity;
  private float epsilon;
  private Element pixelElement;

  public ScriptC_render_blend_v5_0_2(RenderScript renderScript) {
    super(renderScript, "render_blend_v5_0_2", render_blend_v5_0_2BitCode.getBitCode32(), render_blend_v5_0_2BitCode.getBitCode64());
    allocationElement = Element.ALLOCATION(renderScript);
    // Opacity 1.0 and epsilon are Java-side defaults only; the constructor sends neither to the
    // script.
    opacity = 1.0f;
    floatElement = Element.F32(renderScript);
    epsilon = 0.000001f;
    pixelElement = Element.U8_4(renderScript);
  }

  public synchronized void setBaseAllocation(Allocation baseAllocation) {
    // Slot numbers must match the declaration order of the script's globals.
    setVar(0, baseAllocation);
    this.baseAllocation = baseAllocation;
  }

  public synchronized void setOverlayAllocation(Allocation overlayAllocation) {
    // Overlay goes to slot 1, right after the base at slot 0.
    setVar(1, overlayAllocation);
    this.overlayAllocation = overlayAllocation;
  }

  public synchronized void setOpacity(float opacity) {
    setVar(2, opacity);
    this.opacity = opacity;
  }

  /**
   * launchOptions may be null, as the other wrappers pass, to cover the whole allocation.
   */
  public void applyMode1(Allocation allocation, Script.LaunchOptions launchOptions) {
    // Every launcher repeats this check, so a non-U8_4 allocation throws RSRuntimeException before
    // any kernel runs.
    if (!allocation.getType().getElement().isCompatible(pixelElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    // Kernel index 1; the allocation is bound as the output, and the null input means the kernel
    // gets no separate input buffer.
    forEach(1, (Allocation) null, allocation, null, launchOptions);
  }

  public void applyMode2(Allocation allocation, Script.LaunchOptions launchOptions) {
    if (!allocation.getType().getElement().isCompatible(pixelElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    forEach(2, (Allocation) null, allocation, null, launchOptions);
  }

  public void applyMode3(Allocation allocation, Script.LaunchOptions launchOptions) {
    if (!allocation.getType().getElement().isCompatible(pixelElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    forEach(3, (Allocation) null, allocation, null, launchOptions);
  }

  public void applyMode4(Allocation allocation, Script.LaunchOptions launchOptions) {
    if (!allocation.getType().getElement().isCompatible(pixelElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    forEach(4, (Allocation) null, allocation, null, launchOptions);
  }

  /**
   * Launches kernel index 6, the next index after 4 that this class exposes.
   */
  public void applyMode6(Allocation allocation, Script.LaunchOptions launchOptions) {
    if (!allocation.getType().getElement().isCompatible(pixelElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    forEach(6, (Allocation) null, allocation, null, launchOptions);
  }

  public void applyMode7(Allocation allocation, Script.LaunchOptions launchOptions) {
    if (!allocation.getType().getElement().isCompatible(pixelElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    forEach(7, (Allocation) null, allocation, null, launchOptions);
  }

  public void applyMode8(Allocation allocation, Script.LaunchOptions launchOptions) {
    if (!allocation.getType().getElement().isCompatible(pixelElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    forEach(8, (Allocation) null, allocation, null, launchOptions);
  }

  public void applyMode9(Allocation allocation, Script.LaunchOptions launchOptions) {
    if (!allocation.getType().getElement().isCompatible(pixelElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    forEach(9, (Allocation) null, allocation, null, launchOptions);
  }

  /**
   * Highest kernel index launched by this class.
   */
  public void applyMode10(Allocation allocation, Script.LaunchOptions launchOptions) {
    if (!allocation.getType().getElement().isCompatible(pixelElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    }
    forEach(10, (Allocation) null, allocation, null, launchOptions);
  }
}
