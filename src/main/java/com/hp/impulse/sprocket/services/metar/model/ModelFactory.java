/*
 * Turns picked content (ImageData plus its Bitmap) into a Media model and provides the shared Gson
 * setup and the provider-id mapping. createModel fills the media kind, the source (local storage
 * or a social provider), the physical and pixel size, the time and the location. It then may train
 * ORB features into an AR artifact, and adds an aura artifact when the embellishment data names an
 * aura id. Options arrive through ModelFactoryOptions, built by its Builder. As a side effect
 * createModel updates the static magic-frame fields and may toast a diagnostic summary.
 */
package com.hp.impulse.sprocket.services.metar.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.hp.hporb.HPORB;
import com.hp.hporb.HPORBImageModel;
import com.hp.hporb.HPORBParameters;
import com.hp.hporb.HPORBUtil;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.util.DeviceSizeUtil;
import com.hp.impulse.sprocket.util.PreferenceUtil;
import com.hp.impulselib.device.DeviceType;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.UUID;

public class ModelFactory {
    /**
     * Number of ORB features to use when creating initial training
     */
    public static final int ORB_TRAIN_FEATURE_COUNT = 3000;
    /**
     * A trained ORB model needs at least this many keypoints before its features are attached as
     * an AR artifact. Smaller models are reported as AR=BAD(count).
     */
    public static final int ORB_TRAIN_MIN_FEATURES = 1000;

    /**
     * Preference key that keeps the generated local owner id, so a device without an ANDROID_ID
     * reuses the same id across calls.
     */
    private static final String LOCAL_GUID_STORE_KEY = "local-guid-metar";
    /**
     * Written by createModel: the flag is set true when an aura artifact is added and false when
     * none is. The name is assigned only in the aura case.
     */
    public static boolean hasMagicFrameEmbedded = false;
    public static String nameMagicFrameEmbedded = null;

    /**
     * Annotation for fields to exclude from JSON (de-)serialization
     */
    @SuppressWarnings("WeakerAccess")
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Exclude {
    }

    /**
     * JSON type adapter to convert byte array to base64 encoded string and vice versa
     */
    private static class ByteArrayToBase64TypeAdapter implements JsonDeserializer<byte[]>, JsonSerializer<byte[]> {
        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // NO_WRAP keeps the base64 text free of line breaks, so each byte array maps to
            // exactly one JSON string and decodes back symmetrically.
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }

    /**
     * JSON exclusion strategy to look for field annotations to mean that they should be excluded
     * from JSON (de-)serialization
     */
    private static class AnnotationExclusionStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            // Any field carrying the Exclude annotation is skipped in both serialization and
            // deserialization. Whole classes are never skipped.
            return fieldAttributes.getAnnotation(Exclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return false;
        }
    }

    /**
     * Builds a fresh Gson on every call with the Exclude strategy and the byte[]-as-base64
     * adapter. TagPayload and its parts use it, so their Exclude fields stay out of JSON.
     */
    public static Gson createGsonHelper() {
        GsonBuilder gb = new GsonBuilder();
        gb
          .setExclusionStrategies(new AnnotationExclusionStrategy())
          .registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter());
        return gb.create();
    }

    /**
     * Maps a numeric image source id to a social provider: 2, 3, 4 and 6 are known. Any other id
     * returns null, which createModel treats as having no social source.
     */
    public static Social.Provider convertProvider(int providerId) {
        switch (providerId) {
            case 2:
                return Social.Provider.INSTAGRAM;
            case 3:
                return Social.Provider.GOOGLE;
            case 4:
                return Social.Provider.FACEBOOK;
            case 6:
                return Social.Provider.QZONE;
            default:
                return null;
        }
    }

    /**
     * Inverse of the id mapping: listed providers return 2, 3, 4 or 6, and any other value returns
     * 0. A null argument throws NullPointerException, as Java does for a switch over a null enum.
     */
    public static int convertProvider(Social.Provider provider) {
        switch (provider) {
            case INSTAGRAM:
                return 2;
            case GOOGLE:
                return 3;
            case FACEBOOK:
                return 4;
            case QZONE:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Options for createModel. The private constructor means instances come only from Builder. The
     * defaults are a null target device, rotation 0, no embellishment data and no feature
     * override.
     */
    public static class ModelFactoryOptions {
        private DeviceType targetDevice = null;
        private int originalContentRotation = 0;
        private EmbellishmentsMetricsData embellishData;
        private String[] featureOverride;

        private ModelFactoryOptions() {
        }

        public DeviceType getTargetDevice() {
            return targetDevice;
        }

        public int getOriginalContentRotation() {
            return originalContentRotation;
        }

        public String[] getFeatureOverride() {
            return featureOverride;
        }

        public EmbellishmentsMetricsData getEmbellishData() {
            return embellishData;
        }

        /**
         * The builder mutates a single options instance, and build returns that same object.
         * Setter calls made after build therefore change options already handed out.
         */
        public static class Builder {
            private ModelFactoryOptions mOptions = new ModelFactoryOptions();

            public Builder setTargetDevice(DeviceType targetDevice) {
                mOptions.targetDevice = targetDevice;
                return this;
            }

            public Builder setOriginalContentRotation(int originalContentRotation) {
                mOptions.originalContentRotation = originalContentRotation;
                return this;
            }

            public Builder setEmbellishmentData(EmbellishmentsMetricsData embellishData) {
                mOptions.embellishData = embellishData;
                return this;
            }

            /**
             * Stores its argument as the feature override list; a list containing
             * "augmented-reality" turns off ORB training in createModel.
             */
            public Builder setFeatureOverride(String[] embellishData) {
                mOptions.featureOverride = embellishData;
                return this;
            }

            public ModelFactoryOptions build() {
                return mOptions;
            }
        }
    }

    /**
     * Returns "android-secure-" plus ANDROID_ID when that id is present; "abc123" gives
     * "android-secure-abc123". If it is null or empty, a random UUID with the "android-local-"
     * prefix is generated once, saved in preferences and returned on later calls.
     */
    public static String getOwnerIdentifier(Context context) {
        String owner;
        String androidId = Settings.Secure.getString(
          context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            owner = PreferenceUtil.getString(LOCAL_GUID_STORE_KEY, null, context);

            if (owner == null) {
                owner = String.format("android-local-%s", UUID.randomUUID().toString());
                PreferenceUtil.putString(LOCAL_GUID_STORE_KEY, owner, context);
            }
        } else {
            owner = String.format("android-secure-%s", androidId);
        }
        return owner;
    }

    private static boolean canDoARWithOptions(ModelFactoryOptions options) {
        // A null override allows AR. Otherwise AR is blocked only by an exact, case-sensitive
        // "augmented-reality" entry.
        if (options.getFeatureOverride() == null) return true;
        for (String v : options.getFeatureOverride()) {
            if (v.equals("augmented-reality")) return false;
        }
        return true;
    }

    /**
     * Needs non-null contentData and options. The bitmap is used for the pixel-size fallback and
     * for ORB training. The returned Media is fully built before the diagnostic toast is posted.
     */
    public static Media createModel(final Context context, ImageData contentData, Bitmap bitmap,
                                    ModelFactoryOptions modelFactoryOptions) {
        // Collects one line per decision (media kind, source, location, AR outcome, magic frame).
        // It is shown only when DPL diagnostics are enabled.
        final StringBuilder diag = new StringBuilder();
        Media media = new Media();

        media.setMime(contentData.mimeType);

        if (contentData.isVideo) {
            media.setType(Media.MediaTypes.VIDEO);
            media.setVideo(new Video());
            diag.append("VIDEO\n");
        } else {
            media.setType(Media.MediaTypes.IMAGE);

            Image image = new Image();
            media.setImage(image);
            image.setExposure((double) contentData.exposureTime);

            diag.append("IMAGE\n");
        }

        Source source;

        // Source id 1 means local storage; every other id goes through convertProvider. An id with
        // no provider leaves the media without any source.
        if (contentData.getImageSourceId() == 1) {
            String path = contentData.getOriginalContentUri();
            File file = new File(Uri.parse(path).getPath());
            // Size is recorded only for an existing, non-empty file. The int cast truncates
            // lengths above Integer.MAX_VALUE bytes.
            if (file.exists() && file.length() != 0) {
                media.setSize((int) file.length());
            }

            source = new Source();
            media.setSource(source);
            source.setFrom(Source.From.LOCAL);
            source.setOrigin(Source.Origin.STORAGE);
            source.setUri(path);
            source.setOwner(getOwnerIdentifier(context));

            diag.append("LOCAL\n");

        } else {
            Social.Provider provider = convertProvider(contentData.getImageSourceId());

            if (provider != null) {
                Social social = new Social();

                source = new Source();
                source.setSocial(social);
                media.setSource(source);

                social.setProvider(provider);
                source.setFrom(Source.From.SOCIAL);
                source.setOrigin(Source.Origin.DOWNLOADED);
                source.setUri(contentData.getOriginalContentUri());

                // Social activity is attached only when likes or comments is non-zero; zero for
                // both leaves it out.
                if (contentData.likes != 0 || contentData.comments != 0) {
                    Social.Activity activity = new Social.Activity();
                    social.setActivity(activity);

                    activity.setLikes(contentData.likes);
                    activity.setComments(contentData.comments);
                }

                // A post URI takes precedence and marks the type POST. Without one, the type
                // follows isVideo: VIDEO or PICTURE.
                if (contentData.postUri != null) {
                    social.setType(Social.Type.POST);
                    social.setUri(contentData.postUri);
                } else {
                    social.setType(
                      contentData.isVideo ? Social.Type.VIDEO : Social.Type.PICTURE);
                }

                social.setAssetId(contentData.id);
                social.setProfileId(contentData.loginUserId);

                diag.append(provider.toString());
                diag.append("\n");
            }
        }

        // Inches describe the physical output size of the target device from the options, not the
        // content itself.
        DeviceSizeUtil.PhysicalSize ps = DeviceSizeUtil.getPhysicalSize(modelFactoryOptions.getTargetDevice());
        media.setInches(new Size(ps.getWidth(), ps.getHeight()));

        // Original dimensions win only when both are non-zero. For example, 4032x3024 is kept over
        // a 1080x810 bitmap, while a 0 width falls back to the bitmap's own size.
        if (contentData.originalWidth != 0 && contentData.originalHeight != 0) {
            media.setPixels(new Size(contentData.originalWidth, contentData.originalHeight));
        } else {
            media.setPixels(new Size(bitmap.getWidth(), bitmap.getHeight()));
        }

        // Orientation is always PORTRAIT, whatever the pixel dimensions are.
        media.setOrientation(Media.Orientation.PORTRAIT);

        media.setCreated(contentData.getTimeInMillis());

        // A Location is attached whenever hasPosition is set. Coordinates are added only when
        // latitude and longitude are not both zero, so (0,0) produces an empty location.
        if (contentData.hasPosition) {
            Location location = new Location();

            if (!(contentData.latitude == 0 && contentData.longitude == 0)) {
                location.setGeo(new Location.Coords(contentData.latitude, contentData.longitude));
                diag.append("LOCATION\n");
            }

            media.setLocation(location);
        }

        // ORB training runs only when the feature switch is enabled, the options do not override
        // AR, and the device supports ORB. Otherwise AR=OFF is logged.
        if (FeaturesController.getInstance().isAlwaysEnabled(context) && canDoARWithOptions(modelFactoryOptions)
                && HPORBUtil.isORBSupported()) {
            // Trains on the bitmap with ORB_TRAIN_FEATURE_COUNT as the parameter. The result may
            // be null, which is logged as AR=FAILED.
            HPORB orb = new HPORB(new HPORBParameters(ORB_TRAIN_FEATURE_COUNT));
            HPORBImageModel orbImageModel = orb.trainImage(bitmap);
            if (orbImageModel != null && orbImageModel.getKeypointCount() >= ORB_TRAIN_MIN_FEATURES) {
                Artifact artifact = new Artifact();
                artifact.setType(Artifact.Type.AT_ORBFEATURE);
                // Bounds span the whole trained image from the origin, using the trained model's
                // width and height rather than the content pixels.
                artifact.setBounds(new Artifact.Bounds(0, 0, orbImageModel.getWidth(), orbImageModel.getHeight()));
                artifact.setDescriptors(orbImageModel.getDescriptors());
                artifact.setRotation((float) modelFactoryOptions.getOriginalContentRotation());

                // Each keypoint float is packed as 4 little-endian bytes, so 2000 floats become
                // 8000 bytes. The Gson adapter later carries them as base64.
                byte[] orbKeypointData = new byte[4 * orbImageModel.getKeypoints().length];
                ByteBuffer bbKeypointData = ByteBuffer.wrap(orbKeypointData).order(ByteOrder.LITTLE_ENDIAN);
                for (float f : orbImageModel.getKeypoints()) {
                    bbKeypointData.putFloat(f);
                }
                artifact.setKeypoints(orbKeypointData);

                media.addArtifact(artifact);
                diag.append("AR=OK\n");
            } else {
                if (orbImageModel == null) {
                    diag.append("AR=FAILED\n");
                } else {
                    diag.append(String.format(Locale.ENGLISH, "AR=BAD(%d)\n", orbImageModel.getKeypointCount()));
                }
                // Did not get enough ORB keypoints, can't do AR with this image
            }
            // Runs after both the success and the rejection branch, so the ORB instance is
            // released whether or not an artifact was built.
            orb.dispose();
        } else {
            diag.append("AR=OFF\n");
        }

        EmbellishmentsMetricsData embellishData = modelFactoryOptions.getEmbellishData();
        // Without embellishment data or an aura id, only the flag is cleared;
        // nameMagicFrameEmbedded keeps whatever value it held before.
        if (embellishData == null || embellishData.getAuraId() == null) {
            hasMagicFrameEmbedded = false;
        } else {
            // The aura artifact carries only its type and the aura id; no bounds or features are
            // set.
            final Artifact artifact = new Artifact();
            artifact.setType(Artifact.Type.AT_AURA);
            artifact.setAuraID(embellishData.getAuraId());

            media.addArtifact(artifact);
            diag.append("MAGIC FRAME\n");
            hasMagicFrameEmbedded = true;
            nameMagicFrameEmbedded = embellishData.getMagicFrameName();
        }

        if (FeaturesController.getInstance().isDplDiagnosticsEnabled(context)) {
            // Posting to the main looper lets the toast be shown from whatever thread runs
            // createModel. diag and context are final so the Runnable can capture them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, diag.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }

        return media;
    }
}
