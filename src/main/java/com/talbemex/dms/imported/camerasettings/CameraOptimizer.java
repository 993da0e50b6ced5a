/*
 * Parses knowledge-base JSON into CameraSettings, then picks and caches the first rule whose
 * filters match this device and the SDK version constant. The getters read the parameters of that
 * rule's first action that has any. All public methods are synchronized, so loadKb can replace the
 * rule safely while other threads ask for parameters. Before loadKb, or after a failed parse,
 * there is no rule, and every getter returns its input or null.
 */
package com.talbemex.dms.imported.camerasettings;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import org.json.JSONException;

/**
 * Applies the camera knowledge base: finds the first rule that matches this device and turns its
 * actions into a preview resolution and camera parameters.
 */
public class CameraOptimizer {
    private static final String TAG = "CameraOptimizer";
    /**
     * Compared against each rule's SDK version bounds in Rules.matches.
     */
    private static final String SDK_VERSION = "2.12.2";

    private CameraSettings mCameraKB = new CameraSettings();
    private boolean mLoaded;
    private Rules mRule;

    public synchronized void loadKb(String json) {
        try {
            mCameraKB = new KBParser().initWithJson(json);
            mLoaded = true;
        } catch (JSONException e) {
            Log.e(TAG, "camera KB not readable: " + e.getMessage());
            // A failed parse leaves empty settings and a not-loaded flag, so no rule can match.
            mCameraKB = new CameraSettings();
            mLoaded = false;
        }
        mRule = null;
        if (mCameraKB.getRules() != null) {
            for (Rules rule : mCameraKB.getRules()) {
                // Rules are tried in list order and the first match wins, so earlier entries take
                // precedence.
                if (rule.matches(SDK_VERSION)) {
                    mRule = rule;
                    break;
                }
            }
        }
        // Records the chosen rule's name in the settings, or null when no rule matched.
        mCameraKB.setKBRuleName(mRule != null ? mRule.getRuleName() : null);
    }

    public synchronized boolean isCameraKbLoaded() {
        return mLoaded;
    }

    public synchronized CameraSettings getCameraKB() {
        return mCameraKB;
    }

    /** The default parameters with the rule's "settings" ("key=value;...") and size applied. */
    public synchronized Camera.Parameters getBestCameraParameters(Camera.Parameters defaults) {
        if (defaults == null) {
            return null;
        }
        Parameters p = findParameters();
        if (p != null) {
            if (p.getCameraCorrections() != null) {
                // Each entry such as "focus-mode=macro" sets that key, with key and value trimmed.
                // Entries with no '=' or starting with '=' are skipped.
                for (String kv : p.getCameraCorrections().split(";")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        defaults.set(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
                    }
                }
            }
            Point size = getRecommendedResolution();
            if (size != null) {
                // The preview size is applied after the raw settings, so it overrides any
                // preview-size entry among them.
                defaults.setPreviewSize(size.x, size.y);
            }
        }
        return defaults;
    }

    /** The camera2 form: the rule's settings appended to the default "key=value;..." text. */
    public synchronized String getBestCamera2Parameters(String defaults) {
        Parameters p = findParameters();
        if (p == null || p.getCameraCorrections() == null) {
            return defaults;
        }
        if (defaults == null || defaults.isEmpty()) {
            // With defaults "a=1" and rule settings "b=2" the result is "a=1;b=2". Empty or null
            // defaults give just the rule settings.
            return p.getCameraCorrections();
        }
        return defaults + ";" + p.getCameraCorrections();
    }

    /** The preview size of the matching rule; null when no rule sets one. */
    public synchronized Point getRecommendedResolution() {
        Parameters p = findParameters();
        if (p == null || p.getWidth() == null || p.getHeight() == null) {
            return null;
        }
        try {
            // Width and height are decimal strings; if either cannot be parsed, the result is null
            // rather than a partial size.
            return new ResolutionPoints(Integer.parseInt(p.getWidth()), Integer.parseInt(p.getHeight()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Parameters findParameters() {
        if (mRule == null || mRule.getActions() == null) {
            return null;
        }
        // Only the first action that carries parameters is used, whatever its action name.
        for (Actions a : mRule.getActions()) {
            if (a.getParameters() != null) {
                return a.getParameters();
            }
        }
        return null;
    }
}
