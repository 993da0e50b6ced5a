/*
 * Exposes one static native call that takes a width, a height and a texture id and returns a
 * Bitmap.
 */
package com.rentatix.aurasmasdk.jni;

import android.graphics.Bitmap;

import aurasmasdkobfuscated.NativeLoader;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class GLESHelper extends NativeLoader {

	public static native Bitmap drawLatestBitmap(int width, int height, final int targetTexture);
}
