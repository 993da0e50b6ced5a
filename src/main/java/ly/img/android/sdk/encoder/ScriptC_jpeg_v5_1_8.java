/*
 * Java binding for a compiled RenderScript script, loaded from its 32-bit and 64-bit bitcode. It
 * binds allocations to script globals 3 to 6 and launches kernel slots 1 to 4 over single
 * allocations. It also calls invokable functions 0, 2, 5, 6 and 7, packing their arguments with
 * FieldPacker. Kernels 1 to 3 take U8_4 allocations and kernel 4 takes an I16_3 allocation; each
 * is checked before launch.
 */
package ly.img.android.sdk.encoder;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_jpeg_v5_1_8 extends ScriptC {
    /**
     * Java-side copies of the allocations bound to script globals 3 to 6, kept in step by the
     * setters.
     */
    private Allocation allocation3;
    private Allocation allocation4;
    private Allocation allocation5;
    private Allocation allocation6;
    private int quality = 80;
    private Element i32Element;
    private int offsetX;
    private int offsetY;
    private Element allocationElement;
    private Element u8x4Element;
    private Element i16x3Element;

    public ScriptC_jpeg_v5_1_8(RenderScript rs) {
        super(rs, "jpeg_v5_1_8", jpeg_v5_1_8BitCode.getBitCode32(), jpeg_v5_1_8BitCode.getBitCode64());
        i32Element = Element.I32(rs);
        offsetX = 0;
        offsetY = 0;
        allocationElement = Element.ALLOCATION(rs);
        u8x4Element = Element.U8_4(rs);
        i16x3Element = Element.I16_3(rs);
    }

    /**
     * Binds to the script first, then records the copy; synchronized so the binding and the copy
     * stay paired between threads.
     */
    public synchronized void setAllocation3(Allocation val) {
        setVar(3, val);
        allocation3 = val;
    }

    public synchronized void setAllocation4(Allocation val) {
        setVar(4, val);
        allocation4 = val;
    }

    public synchronized void setAllocation5(Allocation val) {
        setVar(5, val);
        allocation5 = val;
    }

    public synchronized void setAllocation6(Allocation val) {
        setVar(6, val);
        allocation6 = val;
    }

    public void runKernel1Default(Allocation ain) {
        runKernel1(ain, null);
    }

    /**
     * Rejects any allocation whose element is not compatible with U8_4 before launching. It passes
     * no output allocation and no user data; a null sc runs the kernel over the whole allocation.
     */
    public void runKernel1(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(1, ain, null, null, sc);
    }

    public void runKernel2Default(Allocation ain) {
        runKernel2(ain, null);
    }

    public void runKernel2(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(2, ain, null, null, sc);
    }

    public void runKernel3Default(Allocation ain) {
        runKernel3(ain, null);
    }

    public void runKernel3(Allocation ain, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(3, ain, null, null, sc);
    }

    public void runKernel4Default(Allocation result) {
        runKernel4(result, null);
    }

    /**
     * The allocation is the kernel's only argument and must be compatible with I16_3.
     */
    public void runKernel4(Allocation result, Script.LaunchOptions sc) {
        if (!result.getType().getElement().isCompatible(i16x3Element)) {
            throw new RSRuntimeException("Type mismatch with I16_3!");
        }
        forEach(4, result, null, null, sc);
    }

    public void runInit() {
        invoke(0);
    }

    /**
     * Packs two unsigned 32-bit values into 8 bytes, in argument order, for invokable 2. A long is
     * accepted so that values up to 4294967295 fit; for example, 1920 and 1080 become two 4-byte
     * fields.
     */
    public void runWithSize(long first, long second) {
        FieldPacker pack1 = new FieldPacker(8);
        pack1.addU32(first);
        pack1.addU32(second);
        invoke(2, pack1);
    }

    public void runReset() {
        invoke(5);
    }

    public void runWithLimits(long first, long second) {
        FieldPacker pack1 = new FieldPacker(8);
        pack1.addU32(first);
        pack1.addU32(second);
        invoke(6, pack1);
    }

    /**
     * Packs three signed 32-bit ints into 12 bytes for invokable 7, in argument order.
     */
    public void runWithOffsets(int first, int second, int third) {
        FieldPacker pack1 = new FieldPacker(12);
        pack1.addI32(first);
        pack1.addI32(second);
        pack1.addI32(third);
        invoke(7, pack1);
    }

}
