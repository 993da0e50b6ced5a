/*
 * Models one job in the print queue: its stored image file, copy count, metrics, source data,
 * position, timestamps, status and target printer. Items built from image bytes write the image to
 * a file through ImageFileUtil and start ENQUEUED with the current time. The other constructors
 * rebuild items from known values without touching storage. ItemStatusEnum and QueueItemType carry
 * fixed integer codes, which writeToParcel uses alongside -1 and flag-byte markers for absent
 * values, and the Parcel constructor must read them back in the same order.
 */
package com.hp.impulse.sprocket.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.sprocket.exception.StoreImageException;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.model.metrics.MetricsData;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketDeviceState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Queue Item class with some business logic encapsulated for managing queue operations.
 */
public class QueueItem implements Parcelable {

    public static final Creator<QueueItem> CREATOR = new Creator<QueueItem>() {
        @Override
        public QueueItem createFromParcel(Parcel source) {
            return new QueueItem(source);
        }

        @Override
        public QueueItem[] newArray(int size) {
            return new QueueItem[size];
        }
    };
    private static final String LOG_TAG = "QueueItem";
    /**
     * Null until a job id is set; a Parcel carries it behind a presence byte.
     */
    private Integer jobId;
    private Integer color;
    private boolean isRotated;
    private int id;
    private String imageFileUri;
    private int copies;
    private EmbellishmentsMetricsData embellishmentsMetricsData;
    private List<MetricsData> metricsDataList;
    private String shareImageSourceApp;
    /**
     * -1 means no queue position; every constructor except the one taking a position leaves it at
     * -1.
     */
    private int position = -1;
    private Date addedDate;
    private ItemStatusEnum itemStatusEnum;
    private String queueItemId;
    private QueueItemType queueItemType;
    private CameraSource cameraSource;
    private boolean isVideo;
    private boolean isCollage;
    private int imageSourceId;
    private int numberPhotosCollage;
    private String deviceIdentifier;
    private SprocketDeviceType deviceType;
    private boolean isTagged;
    private String socialMediaMetrics;

    /**
     * Enums for virtual queue's item status
     */
    public enum ItemStatusEnum {
        /**
         * These codes, not ordinals, are what getValue returns and writeToParcel stores; no
         * constant uses 8, so getById maps 8 to NONE.
         */
        NONE(0),
        ENQUEUED(1),
        PRINTED(2),
        PRINTING(3),
        SENDING(4),
        SENT(5),
        PREPARING(6),
        CALIBRATING(7),
        DELETED(9),
        DISCONNECTED(10);

        private final int value;

        ItemStatusEnum(int value) {
            this.value = value;
        }

        /**
         * Linear scan of values(); a code with no match returns NONE, never null.
         */
        public static ItemStatusEnum getById(int id) {
            for (ItemStatusEnum ise : values()) {
                if (ise.value == id) return ise;
            }
            return NONE;
        }

        public int getValue() {
            return value;
        }

        public static int[] getUnfinishedPrintStatuses() {
            return new int[]{PRINTED.getValue(), NONE.getValue()};
        }

        public static int[] getQueuedStatuses() {
            return new int[]{
                    PRINTING.getValue(), SENDING.getValue(), SENT.getValue(),
                    PREPARING.getValue(), CALIBRATING.getValue(), ENQUEUED.getValue()};
        }

        /**
         * COOLING, READY and PRINTING from the printer all map to PRINTING; any other printer
         * status maps to NONE.
         */
        public static ItemStatusEnum getStatusFromPrintStatus(SprocketDeviceState.PrinterStatus printerStatus) {
            switch (printerStatus) {
                case COOLING:
                case READY:
                case PRINTING:
                    return ItemStatusEnum.PRINTING;
            }
            return ItemStatusEnum.NONE;
        }

        /**
         * Differs from isActiveStatus: PRINTED and DISCONNECTED count here but SENDING does not.
         * ENQUEUED, NONE and DELETED are in neither set.
         */
        public static boolean isTransmittedStatus(QueueItem.ItemStatusEnum status) {
            return status == QueueItem.ItemStatusEnum.SENT
                    || status == QueueItem.ItemStatusEnum.PREPARING
                    || status == QueueItem.ItemStatusEnum.CALIBRATING
                    || status == QueueItem.ItemStatusEnum.PRINTING
                    || status == QueueItem.ItemStatusEnum.PRINTED
                    || status == QueueItem.ItemStatusEnum.DISCONNECTED;
        }

        /**
         * These sets overlap only partly: ENQUEUED and SENDING are both unsent and local, NONE is
         * unsent but not local, and the remote pair PRINTING and SENT is in neither.
         */
        public static int[] getUnsentStatuses() {
            return new int[]{
                    ItemStatusEnum.ENQUEUED.getValue(),
                    ItemStatusEnum.NONE.getValue(),
                    ItemStatusEnum.SENDING.getValue()
            };
        }

        public static int[] getRemoteStatuses() {
            return new int[]{
                    ItemStatusEnum.PRINTING.getValue(),
                    ItemStatusEnum.SENT.getValue(),
            };
        }

        public static int[] getLocalStatuses() {
            return new int[]{
                    ItemStatusEnum.ENQUEUED.getValue(),
                    ItemStatusEnum.SENDING.getValue(),
            };

        }

        public static boolean isActiveStatus(QueueItem.ItemStatusEnum status) {
            return status == QueueItem.ItemStatusEnum.SENT
                    || status == QueueItem.ItemStatusEnum.PREPARING
                    || status == QueueItem.ItemStatusEnum.CALIBRATING
                    || status == QueueItem.ItemStatusEnum.PRINTING
                    || status == QueueItem.ItemStatusEnum.SENDING;
        }
    }

    /**
     * Writes the bytes to a queue file first and keeps its file Uri as text. It then sets status
     * to ENQUEUED, addedDate to now and deviceType to NONE, leaving jobId, color and
     * deviceIdentifier null. If storing throws StoreImageException it is logged and swallowed, and
     * because the store call comes first no assignment runs. The item then keeps defaults: null
     * uri and status, 0 copies, position -1.
     */
    public QueueItem(Context context, byte[] imgBytes, int numberCopies, EmbellishmentsMetricsData embellishmentMetrics,
                     CameraSource source, String queueItemId, QueueItemType queueItemType, String imgSourceApp,
                     List<MetricsData> list, Boolean isVideo, int imageSourceId, Boolean isCollage, int numberPhotosCollage,boolean isTagged) {
        try {
            this.imageFileUri = Uri.fromFile(ImageFileUtil.storeQueueImage(context, imgBytes)).toString();

            this.copies = numberCopies;
            this.embellishmentsMetricsData = embellishmentMetrics;

            this.cameraSource = source;
            this.queueItemId = queueItemId;
            this.queueItemType = queueItemType;
            this.shareImageSourceApp = imgSourceApp;
            this.metricsDataList = list;

            this.addedDate = new Date();
            this.itemStatusEnum = ItemStatusEnum.ENQUEUED;

            this.isVideo = isVideo;
            this.imageSourceId = imageSourceId;
            this.deviceType = SprocketDeviceType.NONE;

            this.isCollage = isCollage;
            this.numberPhotosCollage = numberPhotosCollage;

            this.isTagged = isTagged;

        } catch (StoreImageException e) {
            Log.e("SPROCKET_LOG", "QueueItem:QueueItem:92 Error creating a queue item");
        }
    }

    /**
     * Builds an item from job data without an image: imageFileUri stays null, cameraSource is
     * NONE, position stays -1, and the boxed jobId is never null here.
     */
    public QueueItem(int jobId, Integer color, int copies, String itemId, QueueItemType queueItemType,
                     Date addedDate, ItemStatusEnum itemStatusEnum, String deviceIdentifier, SprocketDeviceType deviceType) {
        this.jobId = jobId;
        this.color = color;
        this.copies = copies;
        this.cameraSource = CameraSource.NONE;
        this.queueItemId = itemId;
        this.queueItemType = queueItemType;
        this.addedDate = addedDate;
        this.itemStatusEnum = itemStatusEnum;
        this.deviceIdentifier = deviceIdentifier;
        this.deviceType = deviceType;
    }

    /**
     * Mirrors writeToParcel field by field, so a change to either order must be made in both. A -1
     * marker gives null. Otherwise status goes through getById (unknown codes become NONE) and
     * item type through fromInt (unknown codes become null). Device type indexes values() by
     * ordinal, so reordering SprocketDeviceType changes what stored values mean.
     */
    protected QueueItem(Parcel in) {
        this.id = in.readInt();
        this.imageFileUri = in.readString();
        this.copies = in.readInt();
        this.embellishmentsMetricsData = (EmbellishmentsMetricsData) in.readSerializable();
        this.shareImageSourceApp = in.readString();
        this.position = in.readInt();
        long tmpAddedDate = in.readLong();
        this.addedDate = tmpAddedDate == -1 ? null : new Date(tmpAddedDate);
        int tmpItemStatusEnum = in.readInt();
        this.itemStatusEnum = tmpItemStatusEnum == -1 ? null : ItemStatusEnum.getById(tmpItemStatusEnum);
        this.queueItemId = in.readString();
        int tmpQueueItemType = in.readInt();
        this.queueItemType = tmpQueueItemType == -1 ? null : QueueItemType.fromInt(tmpQueueItemType);
        int tmpCameraSource = in.readInt();
        this.cameraSource = tmpCameraSource == -1 ? null : CameraSource.getById(tmpCameraSource);
        this.metricsDataList = new ArrayList<>();
        in.readTypedList(this.metricsDataList, MetricsData.CREATOR);
        this.isVideo = in.readByte() != 0;
        this.imageSourceId = in.readInt();
        this.isRotated = in.readByte() != 0;
        // An int follows only when the flag byte is non-zero; otherwise jobId stays null and
        // nothing more is read for it.
        if (in.readByte() != 0) this.jobId = in.readInt();
        this.deviceIdentifier = in.readString();
        int tmpDeviceType = in.readInt();
        this.deviceType = tmpDeviceType == -1 ? null : SprocketDeviceType.values()[tmpDeviceType];
        int tmpColor = in.readInt();
        // -1 stands for null, so a color whose value is -1 also reads back as null.
        this.color = tmpColor == -1 ? null : tmpColor;
        this.isCollage = in.readByte() != 0;
        this.numberPhotosCollage = in.readInt();
        this.isTagged = in.readByte() != 0;
        this.socialMediaMetrics = in.readString();
    }

    /**
     * Restores an item from saved values without writing any file, keeping the given uri,
     * position, status and date as passed; addedDate ends as the passed value even when null.
     * jobId, color and socialMediaMetrics stay null and isRotated false.
     */
    public QueueItem(int id, String imageFileUri, int copies, EmbellishmentsMetricsData embellishmentsMetricsData,
                     CameraSource source, String queueItemId, QueueItemType queueItemType, String shareImageSourceApp,
                     List<MetricsData> list, int position, ItemStatusEnum itemStatusEnum, Date addedDate, Boolean isVideo,
                     int imageSourceId, String deviceIdentifier , SprocketDeviceType deviceType, Boolean isCollage,
                     int numberPhotosCollage, boolean isTagged) {

        this.id = id;
        this.imageFileUri = imageFileUri;
        this.copies = copies;
        this.embellishmentsMetricsData = embellishmentsMetricsData;
        this.cameraSource = source;
        this.queueItemId = queueItemId;
        this.queueItemType = queueItemType;
        this.shareImageSourceApp = shareImageSourceApp;
        this.metricsDataList = list;
        this.position = position;
        this.addedDate = new Date();
        this.itemStatusEnum = itemStatusEnum;
        this.addedDate = addedDate;
        this.isVideo = isVideo;
        this.imageSourceId = imageSourceId;
        this.deviceIdentifier = deviceIdentifier;
        this.deviceType = deviceType;
        this.isCollage = isCollage;
        this.numberPhotosCollage = numberPhotosCollage;
        this.isTagged = isTagged;
    }

    /**
     * Runs the image-bytes constructor, then sets rotation, device identifier and type, and the
     * social metrics as their JSON text. These are set even when storing the image failed, so such
     * an item can name a device but have no image uri.
     */
    public QueueItem(Context context, byte[] imgBytes, int numberCopies, EmbellishmentsMetricsData embellishmentMetrics,
                     CameraSource source, String queueItemId, QueueItemType queueItemType, String shareImageSource,
                     List<MetricsData> metricsDataList, Boolean isVideo, int imageSourceId, boolean isRotated,
                     String deviceIdentifier, SprocketDeviceType deviceType,Boolean isCollage,
                     int numberPhotosCollage, boolean isTagged,SocialMediaMetrics socialMediaMetrics) {
            this(context,imgBytes,numberCopies,embellishmentMetrics,source,queueItemId,queueItemType,
                    shareImageSource,metricsDataList,isVideo,imageSourceId, isCollage, numberPhotosCollage, isTagged);
            this.isRotated = isRotated;
            this.deviceIdentifier = deviceIdentifier;
            this.deviceType = deviceType;
            this.socialMediaMetrics = socialMediaMetrics.getJsonString();

    }


    public Date getAddedDate() {
        return addedDate;
    }

    /**
     * Gives abbreviated month, two-digit day and 12-hour time with an AM/PM marker in the device's
     * default locale, or null when no date is set.
     */
    public String getFormattedAddedDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, h:mm a", Locale.getDefault());
        return getAddedDate() != null ? simpleDateFormat.format(getAddedDate()) : null;
    }

    public String getQueueItemId() {
        return queueItemId;
    }

    public void setQueueItemType(QueueItemType queueItemType) {
        this.queueItemType = queueItemType;
    }

    public QueueItemType getQueueItemType() {
        return queueItemType;
    }

    public EmbellishmentsMetricsData getEmbellishmentsMetricsData() {
        return embellishmentsMetricsData;
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    public void setCameraSource(CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    public String getShareImageSourceApp() {
        return shareImageSourceApp;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // HAS_BITMAP reports only whether an image uri is set, not whether any bitmap is loaded.
        String strImageFrom = imageFileUri != null ? "TRUE" : "FALSE";
        return "ID: " + id + " COPIES: " + copies + " HAS_BITMAP " + strImageFrom + " POSITION: " + position;
    }

    public List<MetricsData> getMetricsDataList() {
        return metricsDataList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ItemStatusEnum getItemStatusEnum() {
        return itemStatusEnum;
    }

    /**
     * The log line shows null for the job id when none is set yet.
     */
    public void setItemStatusEnum(ItemStatusEnum itemStatusEnum) {
        Log.d(LOG_TAG, "Setting Job ID:" + this.jobId + "  Status to: " + itemStatusEnum);
        this.itemStatusEnum = itemStatusEnum;
    }

    public String getImageFileUri() {
        return imageFileUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isVideo() {
        return isVideo;
    }
    public boolean isCollage() {
        return isCollage;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setCollage(boolean isCollage) {
        this.isCollage = isCollage;
    }

    public int getImageSourceId() {
        return imageSourceId;
    }

    public int getNumberPhotosCollage() {
        return numberPhotosCollage;
    }

    public void setImageSourceId(int imageSourceId) {
        this.imageSourceId = imageSourceId;
    }

    public boolean getIsTagged() {
          return this.isTagged;
    }

    public String getSocialMediaMetrics() {
        return socialMediaMetrics;
    }

    public void setSocialMediaMetrics(String networkMetrics) {
        this.socialMediaMetrics = networkMetrics;
    }

    /**
     * Defines the Parcel layout read back by QueueItem(Parcel). A null date, status, item type,
     * camera source, device type or color is written as -1, and a 1/0 byte before jobId tells the
     * reader whether its int follows. Status and item type are written by code, device type by
     * ordinal.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.imageFileUri);
        dest.writeInt(this.copies);
        dest.writeSerializable(this.embellishmentsMetricsData);
        dest.writeString(this.shareImageSourceApp);
        dest.writeInt(this.position);
        dest.writeLong(this.addedDate != null ? this.addedDate.getTime() : -1);
        dest.writeInt(this.itemStatusEnum == null ? -1 : this.itemStatusEnum.getValue());
        dest.writeString(this.queueItemId);
        dest.writeInt(this.queueItemType == null ? -1 : this.queueItemType.getValue());
        dest.writeInt(this.cameraSource == null ? -1 : this.cameraSource.getId());
        dest.writeTypedList(this.metricsDataList);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeInt(this.imageSourceId);
        dest.writeByte(this.isRotated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.jobId != null ? (byte) 1 : (byte) 0);
        if (this.jobId != null) dest.writeInt(jobId);
        dest.writeString(this.deviceIdentifier);
        dest.writeInt(this.deviceType == null ? -1 : this.deviceType.ordinal());
        dest.writeInt(this.color == null ? -1 : this.color);
        dest.writeByte(this.isCollage ? (byte) 1 : (byte) 0);
        dest.writeInt(this.numberPhotosCollage);
        dest.writeByte(this.isTagged ? (byte) 1 : (byte) 0);
        dest.writeString(this.socialMediaMetrics);
    }

    public boolean isRotated() {
        return isRotated;
    }

    public void setRotated(boolean rotated) {
        isRotated = rotated;
    }

    public Integer getJobId() {
        return jobId;
    }

    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public SprocketDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(SprocketDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public enum QueueItemType {
        SINGLE_SELECTION(0),
        MULTI_SELECTION(1),
        COPIES(2),
        TILE(3),
        SHARED_QUEUE_GUEST(4),
        REPRINT(5),
        REMOTE(6),
        COLLAGE(7);

        private final int _value;

        QueueItemType(int Value) {
            this._value = Value;
        }

        /**
         * Matches on the stored code, not the ordinal; a code with no match, such as 8, returns
         * null rather than a default.
         */
        public static QueueItemType fromInt(int i) {
            for (QueueItemType queueItemType : values()) {
                if (queueItemType.getValue() == i) {
                    return queueItemType;
                }
            }
            return null;
        }

        public int getValue() {
            return _value;
        }
    }
}
