// Stand-in for the img.ly SDK's licence feature list (ly.img.android.Feature, not served by any registry).
package ly.img.android;

public enum Feature {
    TRANSFORM, FILTER, ADJUSTMENTS, FOCUS, STICKER, TEXT, TEXT_DESIGN, OVERLAY, FRAME, BRUSH,
    COMPOSITION, TRIM, AUDIO, WATERMARK, LIBRARY;

    private static java.util.Set<Feature> licensed = java.util.EnumSet.noneOf(Feature.class);

    /** The features of the installed licence. The stand-in installs no licence, so none is granted. */
    public static boolean isLicensed(Feature feature) {
        return licensed.contains(feature);
    }
}
