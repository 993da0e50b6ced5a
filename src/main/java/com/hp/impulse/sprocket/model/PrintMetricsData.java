/*
 * Gathers the values reported for one print or queued print job into a flat string map. The values
 * come from a connected device and its accessory info, a supply-bundle controller and optional
 * social media metrics. A Builder fills a prototype whose settings are copied into a new instance
 * by build(). Then collectPrintMetrics or collectQueueMetrics fills or clears the derived fields,
 * and toMap emits the non-null ones plus the queue id. The collect methods and toMap each repeat
 * the controller's eligibility and period checks, so bundle dates appear only when both checks
 * pass at both times. Both collect methods return this, so a call can be chained straight into
 * toMap.
 */
package com.hp.impulse.sprocket.model;

import android.content.Context;

import com.hp.impulse.sprocket.controller.SupplyBundleController;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.model.metrics.MetricsData;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Mutable holder whose derived fields depend on which collect method ran last, so one instance
 * should not be shared between a print and a queue report.
 */
public class PrintMetricsData {

    public static final String CONSTANT_PRINTER_TYPE = "bundle_reorder_date";
    public static final String CONSTANT_PRINTER_STA_MODE = "STA";
    public static final String CONSTANT_PRINTER_AP_MODE = "AP";
    /**
     * Model number strings returned by getModelNumber; the hex suffix in each constant name is the
     * submodel code that selects it within its device type.
     */
    private static final String GRAND_BAHAMA_0x0001 = "5XH49A";
    private static final String GRAND_BAHAMA_0x0002 = "5XH50A";
    private static final String GRAND_BAHAMA_0x0003 = "HPISPSLE";
    /**
     * Keys of the map built by toMap; a key is present only when its field is non-null.
     */
    private static final String BORN_ON_LABEL = "born_on_date";
    private static final String FW_VERSION_LABEL = "fw_version";
    private static final String SERIAL_NUMBER_LABEL = "serial_number";
    private static final String PRINTER_MODEL_LABEL = "printer_model";
    private static final String PRINTER_NAME_LABEL = "printer_name";
    private static final String PRINTER_ID_LABEL = "printer_id";
    private static final String PAPER_SIZE_LABEL = "paper_size";
    private static final String COPIES = "copies";
    private static final String MODEL_NUMBER = "model_number";
    private static final String LUZON_SUBMODEL_0x0001 = "3MP72A";
    private static final String LUZON_SUBMODEL_0x0002 = "3MP73A";
    private static final String LUZON_SUBMODEL_0x0003 = "3MP74A";
    //Ibiza submodel values
    private static final String IBIZA_SUBMODEL_0x0001 = "1AS86A";
    private static final String IBIZA_SUBMODEL_0x0002 = "1AS88A";
    private static final String IBIZA_SUBMODEL_0x0003 = "1AS87A";
    private static final String IBIZA_SUBMODEL_0x0004 = "1AS90A";
    private static final String IBIZA_SUBMODEL_0x0005 = "1AS89A";
    private static final String IBIZA_SUBMODEL_0x0006 = "1AS85A";
    private static final String IBIZA_SUBMODEL_0x0007 = "1AS91A";
    //HP200 submodels
    private static final String HP200_SUBMODEL_0x0001 = "HPISPB";
    private static final String HP200_SUBMODEL_0x0002 = "HPISPP";
    private static final String HP200_SUBMODEL_0x0003 = "HPISPPR";
    private static final String HP200_SUBMODEL_0x0004 = "HPISPW";

    //HP400 submodels
    private static final String HP400_SUBMODEL_0x0001 = "HPISP3X4W";
    /**
     * Keys for the queue id, social media values and bundle dates in the map from toMap.
     */
    private static final String PRINT_QUEUE_ID = "print_queue_id";
    private static final String PHOTO_DATE = "photo_date";
    private static final String PHOTO_REACTIONS = "photo_reactions";
    private static final String PHOTO_LIKES = "photo_likes";
    private static final String PHOTO_COMMENTS = "photo_comments";
    private static final String BUNDLE_ENROLLMENT_DATE = "bundle_enrollment_date";
    private static final String BUNDLE_REORDER_DATE = "bundle_reorder_date";
    /**
     * Passed to SupplyBundleController.getInstance in both collect methods and in toMap.
     */
    private final Context context;

    private CameraSource cameraSource;
    private boolean isVideo = false;
    private boolean isCollage = false;
    private boolean isTagged = false;
    private int numberPhotosCollage;
    private int imageSourceTypeId;
    private String printerId;
    private String bornOnDate;
    private String fwVersion;
    private String serialNumber;
    private String printerModel;
    private String printerName;
    private String modelNumber;
    private String paperSize;
    /**
     * Kept as a String because every map value is a String; "1" after collectPrintMetrics, the
     * given count after collectQueueMetrics.
     */
    private String numberOfCopy;
    private SprocketDevice sprocketDevice;
    private SprocketAccessoryInfo sprocketAccessoryInfo;
    private EmbellishmentsMetricsData embellishmentsMetricsData;
    private String printQueueId;
    private List<MetricsData> metricsDataList;
    private SocialMediaMetrics socialMediaMetrics;
    private SprocketService sprocketService;
    private String bundleEnrollmentDate;
    /**
     * Enrollment and reorder dates are formatted UTC timestamps, set only while the controller
     * reports the bundle as eligible and in its valid period.
     */
    private String bundleReorderDate ;

    /**
     * Reached only through Builder, which holds the instance as a prototype.
     */
    private PrintMetricsData(final Context context) {
        this.context = context;
    }

    /**
     * Copies the builder settings and bundle dates only; the device-derived fields and
     * numberOfCopy start null until a collect method runs. The list and other objects are shared
     * by reference, not cloned.
     */
    private PrintMetricsData(final PrintMetricsData prototype) {
        this.imageSourceTypeId = prototype.imageSourceTypeId;
        this.cameraSource = prototype.cameraSource;
        this.context = prototype.context;
        this.sprocketDevice = prototype.sprocketDevice;
        this.sprocketAccessoryInfo = prototype.sprocketAccessoryInfo;
        this.embellishmentsMetricsData = prototype.embellishmentsMetricsData;
        this.printQueueId = prototype.printQueueId;
        this.metricsDataList = prototype.metricsDataList;
        this.isVideo = prototype.isVideo;
        this.isCollage = prototype.isCollage;
        this.numberPhotosCollage = prototype.numberPhotosCollage;
        this.isTagged = prototype.isTagged;
        this.socialMediaMetrics = prototype.socialMediaMetrics;
        this.sprocketService = prototype.sprocketService;
        this.bundleEnrollmentDate = prototype.bundleEnrollmentDate;
        this.bundleReorderDate = prototype.bundleReorderDate;
    }
    /**
     * Maps a device type and submodel code to a model number string by checking the type first,
     * then switching on the code. For example, IBIZA with 0x0004 gives IBIZA_SUBMODEL_0x0004. A
     * null argument, a type with no block here, or a code with no case gives null.
     */
    private String getModelNumber(final SprocketDeviceType deviceType, final Short subModel){
        if(deviceType!=null && subModel != null){
            if(deviceType == SprocketDeviceType.LUZON){
                // Switching on a Short unboxes it; the null check above keeps that from throwing.
                switch (subModel){
                    case 0x0001:
                        return LUZON_SUBMODEL_0x0001;
                    case 0x0002:
                        return LUZON_SUBMODEL_0x0002;
                    case 0x0003:
                        return LUZON_SUBMODEL_0x0003;
                    default:
                        return null;
                }
            }

            if(deviceType == SprocketDeviceType.IBIZA){
                switch (subModel){
                    case 0x0001:
                        return IBIZA_SUBMODEL_0x0001;
                    case 0x0002:
                        return IBIZA_SUBMODEL_0x0002;
                    case 0x0003:
                        return IBIZA_SUBMODEL_0x0003;
                    case 0x0004:
                        return IBIZA_SUBMODEL_0x0004;
                    case 0x0005:
                        return IBIZA_SUBMODEL_0x0005;
                    case 0x0006:
                        return IBIZA_SUBMODEL_0x0006;
                    case 0x0007:
                        return IBIZA_SUBMODEL_0x0007;
                    default:
                        return null;
                }
            }

            if(deviceType == SprocketDeviceType.HP200){
                switch (subModel){
                    case 0x0001:
                        return HP200_SUBMODEL_0x0001;
                    case 0x0002:
                        return HP200_SUBMODEL_0x0002;
                    case 0x0003:
                        return HP200_SUBMODEL_0x0003;
                    case 0x0004:
                        return HP200_SUBMODEL_0x0004;
                    default:
                        return null;
                }
            }

            if(deviceType == SprocketDeviceType.HP400){
                switch (subModel){
                    case 0x0001:
                        return HP400_SUBMODEL_0x0001;
                    default:
                        return null;
                }
            }

            if (deviceType == SprocketDeviceType.GRAND_BAHAMA){
                switch (subModel){
                    case 0x0001:
                        return GRAND_BAHAMA_0x0001;
                    case 0x0002:
                        return GRAND_BAHAMA_0x0002;
                    case 0x0003:
                        return GRAND_BAHAMA_0x0003;
                    default:
                        return null;
                }
            }
        }
        return null;
    }

    public void setImageSourceTypeId(int imageSourceTypeId) {
        this.imageSourceTypeId = imageSourceTypeId;
    }

    public int getImageSourceTypeId() {
        return imageSourceTypeId;
    }

    /**
     * Fills device details from the device and accessory info, sets one copy and refreshes bundle
     * dates. printerId and printerName are reset each call. fwVersion, serialNumber and bornOnDate
     * are only overwritten when the accessory supports the key, so an unsupported key leaves any
     * earlier value in place.
     */
    public PrintMetricsData collectPrintMetrics(final SprocketService sprocketService) {
        printerId = null;
        if (sprocketDevice != null) {
            printerId = sprocketDevice.getAddress();
        }
        printerName = null;
        // Both the device and the accessory info are needed before any detail is read, the name
        // included; without accessory info, printerName stays null.
        if (sprocketDevice != null && sprocketAccessoryInfo != null) {
            printerName = sprocketDevice.getDevice().getName();
            if (sprocketAccessoryInfo.supportsKey(SprocketAccessoryKey.FIRMWARE_VERSION)) {
                fwVersion = sprocketAccessoryInfo.get(SprocketAccessoryKey.FIRMWARE_VERSION);
            }
            if (sprocketAccessoryInfo.supportsKey(SprocketAccessoryKey.SERIAL_NUMBER)) {
                serialNumber = sprocketAccessoryInfo.get(SprocketAccessoryKey.SERIAL_NUMBER);
            }
            if (sprocketAccessoryInfo.supportsKey(SprocketAccessoryKey.BORN_ON_DATE)) {
                // Formats the timestamp as UTC with milliseconds and a literal Z, for example 0L
                // becomes "1970-01-01T00:00:00.000Z". A new formatter is built on each call.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                final Long bornOnDate = sprocketAccessoryInfo.get(SprocketAccessoryKey.BORN_ON_DATE);
                if (bornOnDate != null) {
                    this.bornOnDate = sdf.format(new Date(bornOnDate));
                }
            }
            // When the extended info or its submodel entry is absent, the code falls back to
            // 0x0000. That code matches no case in getModelNumber, so modelNumber becomes null.
            final Short submodel = sprocketDevice!=null && sprocketDevice.getExtendedInfo()!=null && sprocketDevice.getExtendedInfo().get(SprocketDeviceExtendedInfo.SUBMODEL)!=null?sprocketDevice.getExtendedInfo().get(SprocketDeviceExtendedInfo.SUBMODEL):0x0000;
            if(submodel!=null){
                modelNumber = getModelNumber(sprocketDevice.getDeviceType(), submodel);
            }
            // Model name and paper size come from the device type rather than from the accessory
            // info.
            printerModel = sprocketDevice.getDeviceType().getNameFallback();
            paperSize = sprocketDevice.getDeviceType().getPaperScale();
        }

        // A print is always reported as a single copy; the queue path takes a count instead.
        numberOfCopy = "1";
        this.sprocketService = sprocketService;
        // getInstance is called before the null check on the service, so the controller is
        // obtained even when the service is null; the dates are only read once all three
        // conditions hold.
        final SupplyBundleController supplybundleController = SupplyBundleController.getInstance(sprocketService, context);
        if(null != sprocketService && supplybundleController.isSupplyBundleEligible() && supplybundleController.isValidPeriod()){
            Long tempEnrollDate = supplybundleController.getBundleEnrollmentDate().longValue();
            Long tempReorderDate = supplybundleController.getLastSucceededOrder();
            // The enrollment date uses the same UTC pattern. The reorder date is only written when
            // the controller also returns a non-null last succeeded order.
            if (tempEnrollDate != null) {
                final SimpleDateFormat sdfQuery = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                sdfQuery.setTimeZone(TimeZone.getTimeZone("UTC"));
                bundleEnrollmentDate = sdfQuery.format(new Date(tempEnrollDate));
                if(tempReorderDate!=null) {
                    if (String.valueOf(bundleReorderDate) != String.valueOf(-1L)) {
                            bundleReorderDate = sdfQuery.format(new Date(tempReorderDate));
                    }
                }
            }
        }


        return this;
    }

    public boolean getIsTagged(){
        return  isTagged;
    }

    /**
     * Reports a queued job: it clears the device detail fields so the map carries no printer
     * details, records the requested copy count and refreshes bundle dates like
     * collectPrintMetrics. modelNumber is not cleared here and keeps any value from an earlier
     * collectPrintMetrics call.
     */
    public PrintMetricsData collectQueueMetrics(final int numberOfCopies, final SprocketService sprocketService) {
        bornOnDate = null;
        fwVersion = null;
        serialNumber = null;
        printerId = null;
        printerModel = null;
        printerName = null;
        paperSize = null;
        // For example, numberOfCopies 3 is stored as "3".
        numberOfCopy = String.valueOf(numberOfCopies);
        this.sprocketService = sprocketService;
        final SupplyBundleController supplybundleController = SupplyBundleController.getInstance(sprocketService, context);
        if(null != sprocketService && supplybundleController.isSupplyBundleEligible() && supplybundleController.isValidPeriod()) {
            Long tempEnrollDate = supplybundleController.getBundleEnrollmentDate().longValue();
            Long tempReorderDate = supplybundleController.getLastSucceededOrder();
            if (tempEnrollDate != null) {
                final SimpleDateFormat sdfQuery = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                sdfQuery.setTimeZone(TimeZone.getTimeZone("UTC"));

                bundleEnrollmentDate = sdfQuery.format(new Date(tempEnrollDate));
                if(tempReorderDate!=null) {
                    if (String.valueOf(bundleReorderDate) != String.valueOf(-1L)) {
                           bundleReorderDate = sdfQuery.format(new Date(tempReorderDate));
                    }
                }
            }
        }
        return this;
    }

    /**
     * Builds a new map on each call from the current fields, adding a key only for a non-null
     * value. After collectQueueMetrics with 2 copies and no social metrics, the map holds at least
     * copies "2" and print_queue_id.
     */
    public Map<String, String> toMap() {
        final Map<String, String> result = new HashMap<>();

        if (printerId != null) {
            result.put(PRINTER_ID_LABEL, printerId);
        }

        if (bornOnDate != null) {
            result.put(BORN_ON_LABEL, bornOnDate);
        }

        if (fwVersion != null) {
            result.put(FW_VERSION_LABEL, fwVersion);
        }

        if (serialNumber != null) {
            result.put(SERIAL_NUMBER_LABEL, serialNumber);
        }

        if (printerModel != null) {
            result.put(PRINTER_MODEL_LABEL, printerModel);
        }

        if (printerName != null) {
            result.put(PRINTER_NAME_LABEL, printerName);
        }

        if (paperSize != null) {
            result.put(PAPER_SIZE_LABEL, paperSize);
        }

        if (numberOfCopy != null) {
            result.put(COPIES, numberOfCopy);
        }

        if(modelNumber!=null){
            result.put(MODEL_NUMBER, modelNumber);
        }
        // Social keys are filtered by the image source type, so a source that allows only the date
        // never reports likes or comments, even when the metrics object has them.
        if (socialMediaMetrics != null) {
            // A creation time of 0 ms is treated as no date and the key is left out.
            if (isValidMetric(PHOTO_DATE) && socialMediaMetrics.getCreationDateMilliSeconds() != 0L) {
                result.put(PHOTO_DATE, socialMediaMetrics.getCreationDateDateFormat());
            }
            if (isValidMetric(PHOTO_REACTIONS)) {
                result.put(PHOTO_REACTIONS, Integer.toString(socialMediaMetrics.getReactions()));
            }
            if (isValidMetric(PHOTO_LIKES)) {
                result.put(PHOTO_LIKES, Integer.toString(socialMediaMetrics.getLikes()));
            }
            if (isValidMetric(PHOTO_COMMENTS)) {
                result.put(PHOTO_COMMENTS, Integer.toString(socialMediaMetrics.getMediaComments()));
            }
        }

        // Always present; String.valueOf on a null queue id stores the text "null" rather than
        // skipping the key.
        result.put(PRINT_QUEUE_ID, String.valueOf(printQueueId));

        // The eligibility and period checks are repeated here, so dates collected earlier are
        // dropped if the bundle is no longer eligible or in period when the map is built.
        final SupplyBundleController supplybundleController = SupplyBundleController.getInstance(sprocketService, context);
        if(null != sprocketService && supplybundleController.isSupplyBundleEligible() && supplybundleController.isValidPeriod()) {
            if (bundleEnrollmentDate != null) {
                result.put(BUNDLE_ENROLLMENT_DATE, bundleEnrollmentDate);
                if(bundleReorderDate!=null){
                    // A last succeeded order of -1 leaves the reorder date out even when a
                    // formatted date is held.
                    if (!(supplybundleController.getLastSucceededOrder() == -1L)) {
                        result.put(BUNDLE_REORDER_DATE, bundleReorderDate);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Linear scan of the small array for the current image source type; an unknown type yields an
     * empty array, so this returns false for every metric.
     */
    private boolean isValidMetric(String metric) {
        for (String validMetric : getImageSourceMetrics()) {
            if (validMetric.equals(metric)) {
                return true;
            }
        }
        return false;
    }

    // Social media metrics reported for each image source type id
    private String[] getImageSourceMetrics() {
        // For example, type 2 allows date, likes and comments but not reactions, and type 4 allows
        // all four; types 5 and 7 fall to the default, as do any others without a case.
        switch (imageSourceTypeId) {
            case 1:
                return new String[]{PHOTO_DATE};
            case 2:
                return new String[]{PHOTO_DATE, PHOTO_LIKES, PHOTO_COMMENTS};
            case 3:
                return new String[]{PHOTO_DATE};
            case 4:
                return new String[]{PHOTO_DATE, PHOTO_REACTIONS, PHOTO_LIKES, PHOTO_COMMENTS};
            case 6:
                return new String[]{PHOTO_DATE};
            case 8:
                return new String[]{PHOTO_DATE};
            default:
                return new String[0];
        }
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    public boolean getIsVideo(){
        return isVideo;
    }

    public boolean getIsCollage(){
        return isCollage;
    }

    public int getNumberPhotosCollage(){
        return numberPhotosCollage;
    }

    public List<MetricsData> getMetricsDataList() {
        return metricsDataList;
    }

    public EmbellishmentsMetricsData getEmbellishmentsMetricsData() {
        return embellishmentsMetricsData;
    }

    /**
     * Any value set here is replaced by the service passed to either collect method.
     */
    public void setSprocketService(SprocketService sprocketService) {
        this.sprocketService = sprocketService;
    }

    /**
     * Each setter writes straight into one prototype instance and returns the builder for
     * chaining. The prototype keeps its values after build, so later builds reuse every earlier
     * setting.
     */
    public static class Builder {
        final PrintMetricsData printMetricsDataPrototype;

        public Builder(final Context context) {
            printMetricsDataPrototype = new PrintMetricsData(context);
        }

        public Builder setDevice(SprocketDevice sprocketDevice) {
            printMetricsDataPrototype.sprocketDevice = sprocketDevice;
            return this;
        }

        public Builder setAccessoryInfo(SprocketAccessoryInfo sprocketAccessoryInfo) {
            printMetricsDataPrototype.sprocketAccessoryInfo = sprocketAccessoryInfo;
            return this;
        }

        public Builder setImageSourceTypeId(int imageSourceTypeId) {
            printMetricsDataPrototype.imageSourceTypeId = imageSourceTypeId;
            return this;
        }

        public Builder setCameraSource(CameraSource cameraSource) {
            printMetricsDataPrototype.cameraSource = cameraSource;
            return this;
        }

        public Builder setEmbellishmentsMetricsData(EmbellishmentsMetricsData embellishmentsMetricsData) {
            printMetricsDataPrototype.embellishmentsMetricsData = embellishmentsMetricsData;
            return this;
        }

        public Builder setPrintQueueId(String printQueueId) {
            printMetricsDataPrototype.printQueueId = printQueueId;
            return this;
        }

        public Builder setMetricsDataList(List<MetricsData> metricsDataList) {
            printMetricsDataPrototype.metricsDataList = metricsDataList;
            return this;
        }

        public Builder setVideo(boolean isVideo){
            printMetricsDataPrototype.isVideo = isVideo;
            return this;

        }
        public Builder setCollage(boolean isCollage){
            printMetricsDataPrototype.isCollage = isCollage;
            return this;

        }

        public Builder setNumberPhotosCollage (int numberPhotosCollage){
            printMetricsDataPrototype.numberPhotosCollage = numberPhotosCollage;
            return this;
        }

        public Builder setIsTagged(boolean isTagged){
            printMetricsDataPrototype.isTagged = isTagged;
            return this;
        }

        public Builder setSocialMediaMetrics(SocialMediaMetrics socialMediaMetrics) {
            printMetricsDataPrototype.socialMediaMetrics = socialMediaMetrics;
            return this;
        }

        public Builder setService(SprocketService sprocketService) {
            printMetricsDataPrototype.sprocketService = sprocketService;
            return this;
        }

        /**
         * Returns a fresh copy, so setter calls after this do not change instances already built.
         */
        public PrintMetricsData build() {
            return new PrintMetricsData(printMetricsDataPrototype);
        }
    }
}
