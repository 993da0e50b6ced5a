/*
 * Passes an image and the fields of EmbedParameters to a native embedImage call, after making sure
 * the pixels are ARGB_8888 and copying them into a byte array.
 */
package com.rentatix.aurasmasdk.jni;

import android.graphics.Bitmap;

import aurasmasdkobfuscated.EmbedParameters;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

import java.nio.ByteBuffer;

@JniWrapper
public class MobileEmbedder {

	public static Bitmap embedAugmentation(EmbedParameters aug, Bitmap image) throws Exception {
		Bitmap convertedImage = ensureArgb8888(image);
		// Sized by getByteCount so copyPixelsToBuffer fits; for ARGB_8888 that is four bytes per
		// pixel, e.g. 100×50 gives 20000. allocate makes a heap buffer, so array() yields those
		// bytes.
		ByteBuffer imageBuffer = ByteBuffer.allocate(convertedImage.getByteCount());
		convertedImage.copyPixelsToBuffer(imageBuffer);
		return embedImage(aug.augId, aug.title, aug.symmetricKey, aug.keyId, aug.xLocation, aug.yLocation, 
				aug.verticalFlip, aug.horizontalFlip, imageBuffer.array(), 
				convertedImage.getWidth(), convertedImage.getHeight(), aug.quality);
	}
	
	/**
	 * Returns the bitmap unchanged when it is already ARGB_8888. Otherwise it returns a mutable
	 * ARGB_8888 copy and recycles the original, so callers must not use the bitmap they passed in
	 * after a conversion.
	 */
	private static Bitmap ensureArgb8888(Bitmap bitmap) {
		if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			return bitmap;
		}
		Bitmap converted = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		bitmap.recycle();
		return converted;
	}

	private static native Bitmap embedImage(String augId, String title, byte[] symmetricKey, String keyId, 
			int xLocation, int yLocation, boolean verticalFlip, boolean horizontalFlip,
			byte[] rgbArray, int width, int height, int quality);
}
