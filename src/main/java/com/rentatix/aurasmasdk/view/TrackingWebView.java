/*
 * Wraps a WebView in a LinearLayout and draws it through a transform matrix and an alpha that
 * callers supply from outside the UI thread. loadUrl runs directly on the main thread, or else
 * posts a LoadUrlRunnable. setTransformMatrixAndAlpha only stores pending values and posts a
 * ValueSetRunnable to apply them. draw wraps the normal drawing in an alpha layer and the current
 * transformMatrix, then invalidates so the next frame is drawn too. getFloatFromJavascript answers
 * a fixed set of window property names from the WebView's geometry.
 */
package com.rentatix.aurasmasdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import aurasmasdkobfuscated.TrackingWebViewClient;
import aurasmasdkobfuscated.LoadUrlRunnable;
import aurasmasdkobfuscated.ValueSetRunnable;

import com.rentatix.aurasmasdk.annotations.JniObject;

@JniObject
public class TrackingWebView extends LinearLayout {

    private WebView webViewImpl;
    private final WebViewClient webViewCient;
    /**
     * A single instance is created once and reposted on every setTransformMatrixAndAlpha call.
     */
    private final Runnable valueSetRunnable;
    public float anchorWidth;
    public float anchorHeight;
    public float originX;
    public float originY;
    /**
     * Concatenated onto the canvas in draw. It starts as identity, so content is drawn
     * untransformed until it is updated.
     */
    public Matrix transformMatrix = new Matrix();
    /**
     * Pending matrix values written by setTransformMatrixAndAlpha on the caller's thread and
     * picked up later by the posted runnable.
     */
    public float[] nextTransformVals;
    /**
     * 1f is fully opaque. draw scales it to 0..255, so 0.5 gives 127.
     */
    public float transformAlpha = 1f;
    
    public TrackingWebView(Context context) {
        super(context);
        
        this.webViewCient = new TrackingWebViewClient(this);
        this.valueSetRunnable = new ValueSetRunnable(this);
        
        webViewImpl = new WebView(context);
        // Wide viewport together with overview mode makes the page lay out to the view width, with
        // zoom turned off.
        webViewImpl.getSettings().setLoadWithOverviewMode(true);
        webViewImpl.getSettings().setJavaScriptEnabled(true);
        webViewImpl.getSettings().setSupportZoom(false);
        webViewImpl.getSettings().setUseWideViewPort(true);
        webViewImpl.getSettings().setPluginState(WebSettings.PluginState.OFF);
        webViewImpl.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        
        setScrollContainer(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 0 is fully transparent ARGB, so only the page content shows through the transform.
        setBackgroundColor(0);
        webViewImpl.setWebViewClient(webViewCient);
        // The final layer type is software, because this call replaces the hardware type set
        // above.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        addView(webViewImpl);
    }

    public boolean isReady() {
        return true;
    }

    public boolean isLoaded() {
        return true;
    }
    
    public void loadUrl(String url) {
        // WebView methods must run on the UI thread, so calls from other threads are queued on
        // this view's message queue.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            webViewImpl.loadUrl(url);
        } else {
            post(new LoadUrlRunnable(this, url));
        }
    }

    public void setTransformMatrixAndAlpha(float[] mtxValues, double a) {

        android.util.Log.w("bugbashing", "WEBVIEW !!! setTransformMatrixAndAlpha...");

        this.nextTransformVals = mtxValues;
        this.transformAlpha = (float) a;
        
        // Nothing changes on screen here; the stored values take effect only when the posted
        // runnable runs on the UI thread.
        post(valueSetRunnable);
    }
    
    /**
     * Plain field stores; no redraw is requested here.
     */
    public void setAnchorValues(float anchorOriginX, float anchorOriginY, float anchorImageWidth, float anchorImageHeight) {
        android.util.Log.w("bugbashing", "WEBVIEW !!! setting anchor values...");
        originX = anchorOriginX;
        originY = anchorOriginY;
        anchorWidth = anchorImageWidth;
        anchorHeight = anchorImageHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        // Null bounds make the layer cover the whole canvas. Values are not clamped, e.g. 0.75
        // gives (int)191.25 = 191.
        canvas.saveLayerAlpha(null, (int) (transformAlpha * 255));
        canvas.concat(transformMatrix);
        // Children are drawn after concat, so the whole WebView is drawn in transformed space.
        // restore pops both the layer and the matrix.
        super.draw(canvas);
        canvas.restore();

        // Requesting another frame after each draw keeps matrix and alpha updates visible without
        // any other invalidation.
        invalidate();
    }

    /**
     * Results are in view pixels. Any unrecognised string is logged and returns 1f.
     */
    public float getFloatFromJavascript(String functionCall) {
        if ("window.innerWidth".equals(functionCall)) {
            return webViewImpl.getWidth();
        } else if ("window.innerHeight".equals(functionCall)) {
            return webViewImpl.getHeight();
        } else if ("window.pageXOffset".equals(functionCall)) {
            return webViewImpl.getScrollX();
        } else if ("window.pageYOffset".equals(functionCall)) {
            return webViewImpl.getScrollY();
        } else if ("window.screenX".equals(functionCall)) {
            return webViewImpl.getLeft();
        } else if ("window.screenY".equals(functionCall)) {
            return webViewImpl.getTop();
        }
        android.util.Log.w("bugbasing", "unknown javascript call: " + functionCall);
        return 1f;
    }

    public void stopShowing() {
        setVisibility(View.GONE);
        webViewImpl.clearView();
        // Goes through loadUrl, so a call from a background thread is posted rather than run
        // immediately.
        loadUrl("about:blank");
    }

    public void startShowing() {
        
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports the touch as unhandled at this layout level.
        return false;
    }
}
