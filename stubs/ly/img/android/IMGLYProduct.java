// Stand-in for the img.ly SDK's product switch (ly.img.android.IMGLYProduct, not served by any registry).
package ly.img.android;

public enum IMGLYProduct {
    PESDK, VESDK
}
