/*
 * Holds width times height 32-bit pixels in row-major order. It can turn them into a RenderScript
 * Allocation or into an ARGB_8888 Bitmap that is flipped vertically with red and blue swapped.
 */
package ly.img.android.sdk.models;

import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Type;

import java.nio.IntBuffer;

public final class GlRawBitmap {
  public final int[] pixels;
  public final int width;
  public final int height;
  private IntBuffer pixelBuffer;

  public GlRawBitmap(int width, int height) {
    pixels = new int[width * height];
    // The buffer wraps the array, so data written through getPixelBuffer lands directly in pixels.
    pixelBuffer = IntBuffer.wrap(pixels);

    this.width = width;
    this.height = height;
  }

  public Allocation toAllocation(RenderScript rsContext) {
    Allocation app = Allocation.createTyped(
            rsContext, Type.createXY(
                    rsContext, Element.U8_4(rsContext), width, height));
    // Copies the ints without type checks into an RGBA U8_4 allocation of width by height.
    app.copyFromUnchecked(pixels);
    return app;
  }

  public Bitmap toBitmap() {

    // flip vertically and swap the red and blue channels
    int[] flippedPixels = new int[pixels.length];
    // Row srcY goes to row height-1-srcY; with a height of 3, row 0 lands in row 2.
    for (int srcY = 0, dstY = height - 1; srcY < height; srcY++, dstY--) {
      int srcScanline = srcY * width;
      int dstScanline = dstY * width;
      for (int x = 0; x < width; x++) {
        // Switch RGB to BGR
        int pixel = pixels[srcScanline + x];
        // Swaps the lowest and third bytes: 0xAABBCCDD becomes 0xAADDCCBB.
        flippedPixels[dstScanline + x] =
                        (pixel << 16) & 0x00FF0000 | // B to R
                        (pixel >> 16) & 0x000000FF | // R to B
                        pixel & 0xFF00FF00;   // A and G stay
      }
    }

    return Bitmap.createBitmap(flippedPixels, width, height, Bitmap.Config.ARGB_8888);
  }

  public IntBuffer getPixelBuffer() {
    if (pixelBuffer == null) {
      pixelBuffer = IntBuffer.wrap(pixels);
    }

    return pixelBuffer;
  }

}
