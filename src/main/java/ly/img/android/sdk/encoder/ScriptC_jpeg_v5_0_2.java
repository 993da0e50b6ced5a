/*
 * Wraps a compiled RenderScript script for JPEG encoding and calls into it through numbered slots.
 * The setters bind allocations to script globals by slot index, and each also keeps the allocation
 * in a Java field. The four kernels run over one input allocation: kernels 1 to 3 accept U8_4
 * (RGBA bytes) and kernel 4 accepts I16_3. The invoke methods pack their scalar arguments with a
 * FieldPacker and call script functions by slot index.
 */
package ly.img.android.sdk.encoder;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_jpeg_v5_0_2 extends ScriptC {
  private Element allocationElement;
  private Element intElement;
  private Element rgbaElement;
  private Element shortVec3Element;
  private int quality = 80;
  private Allocation inputAllocation;
  private Allocation outputAllocation;
  private Allocation quantTableAllocation;
  private Allocation dataAllocation;
  private int startX = 0;
  private int startY = 0;

  /**
   * Binds v to the script global at slot 3, with no type check on the Java side.
   */
  public synchronized void setInputAllocation(Allocation v) {
    setVar(3, v);
    inputAllocation = v;
  }

  public synchronized void setQuantTableAllocation(Allocation v) {
    setVar(5, v);
    quantTableAllocation = v;
  }

  public synchronized void setDataAllocation(Allocation v) {
    setVar(6, v);
    dataAllocation = v;
  }

  public synchronized void setOutputAllocation(Allocation v) {
    setVar(4, v);
    outputAllocation = v;
  }

  public void runKernel1(Allocation ain) {
    this.runKernel1WithOptions(ain, (Script.LaunchOptions)null);
  }

  public void runKernel1WithOptions(Allocation ain, Script.LaunchOptions sc) {
    // Checking the element here makes a mismatched input fail with an RSRuntimeException before
    // anything is launched on slot 1; no output allocation is passed to forEach.
    if(!ain.getType().getElement().isCompatible(this.rgbaElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    } else {
      this.forEach(1, ain, (Allocation)null, (FieldPacker)null, sc);
    }
  }

  public void runKernel2(Allocation ain) {
    this.runKernel2WithOptions(ain, (Script.LaunchOptions)null);
  }

  public void runKernel2WithOptions(Allocation ain, Script.LaunchOptions sc) {
    if(!ain.getType().getElement().isCompatible(this.rgbaElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    } else {
      this.forEach(2, ain, (Allocation)null, (FieldPacker)null, sc);
    }
  }

  public void runKernel3(Allocation ain) {
    this.runKernel3WithOptions(ain, (Script.LaunchOptions)null);
  }

  public void runKernel3WithOptions(Allocation ain, Script.LaunchOptions sc) {
    if(!ain.getType().getElement().isCompatible(this.rgbaElement)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    } else {
      this.forEach(3, ain, (Allocation)null, (FieldPacker)null, sc);
    }
  }

  public void runKernel4(Allocation ain) {
    this.runKernel4WithOptions(ain, (Script.LaunchOptions)null);
  }

  public void runKernel4WithOptions(Allocation ain, Script.LaunchOptions sc) {
    // Unlike kernels 1 to 3, this kernel needs three signed 16-bit components per element.
    if(!ain.getType().getElement().isCompatible(this.shortVec3Element)) {
      throw new RSRuntimeException("Type mismatch with I16_3!");
    } else {
      this.forEach(4, ain, (Allocation)null, (FieldPacker)null, sc);
    }
  }

  /**
   * Calls script function slot 0, which takes no arguments.
   */
  public void runInit() {
    this.invoke(0);
  }

  public void invokeSetSize(long width, long height) {
    // Eight bytes holds two 4-byte U32 values, width then height; for a 640x480 image, 640 is
    // packed first and then 480.
    FieldPacker fp = new FieldPacker(8);
    fp.addU32(width);
    fp.addU32(height);
    this.invoke(2, fp);
  }

  public void invokeFinish() {
    this.invoke(5);
  }

  public void invokeSetOffset(long yOffset, long cOffset) {
    FieldPacker fp = new FieldPacker(8);
    fp.addU32(yOffset);
    fp.addU32(cOffset);
    this.invoke(6, fp);
  }

  public void invokeSetRegion(int length, int yStride, int cStride) {
    // Twelve bytes holds three 4-byte signed ints, packed in the order length, yStride, cStride.
    FieldPacker fp = new FieldPacker(12);
    fp.addI32(length);
    fp.addI32(yStride);
    fp.addI32(cStride);
    this.invoke(7, fp);
  }

  public ScriptC_jpeg_v5_0_2(RenderScript rs) {
    // Both 32-bit and 64-bit bitcode are passed so the runtime can load the one that matches the
    // device.
    super(rs, "jpeg_v5_0_2", jpeg_v5_0_2BitCode.getBitCode32(), jpeg_v5_0_2BitCode.getBitCode64());
    this.intElement = Element.I32(rs);
    this.startX = 0;
    this.startY = 0;
    this.allocationElement = Element.ALLOCATION(rs);
    // These elements are created once here and used by the runKernel type checks.
    this.rgbaElement = Element.U8_4(rs);
    this.shortVec3Element = Element.I16_3(rs);
  }
}
