package com.talbemex.dms.internal;

/**
 * Default names and values for the DataDictionary.
 */
public class DataDictionaryInternal {

    /**
     * Category of the chroma detect function.
     */
    public static final String Category_Chroma = "Chroma";

    /**
     * Category of the luma detect function.
     */
    public static final String Category_Luma = "Luma";

    /**
     * Detailed count of blocks that were found in each of the scales.
     */
    public static final String BlockLocations = "_BlockLocations";

    /**
     * X value of block locations.
     */
    public static final String CenterX = "_CenterX";

    /**
     * Y value of block locations.
     */
    public static final String CenterY = "_CenterY";

    /**
     * Coarse scale value for reads.
     */
    public static final String CoarseScale = "_CoarseScale";

    /**
     * Cumulative reads amount of time.
     */
    public static final String Cumulative_Read_Time = "_CumulativeReadTime";

    /**
     * Non-swizzled gaussian distribution of message x-axis locations.
     */
    public static final String FineLocationX = "_FineLocationX";

    /**
     * Non-swizzled gaussian distribution of message y-axis locations.
     */
    public static final String FineLocationY = "_FineLocationY";

    /**
     * Fine scale value for reads.
     */
    public static final String FineScale = "_FineScale";

    /**
     * Watermark-assigned message identification number.
     */
    public static final String MessageCorrelation = "_MessageCorrelation";

    /**
     * Number of marks detected in a read.
     */
    public static final String NumMarks = "_NumMarks";

    /**
     * Payload ident for a specific read message.
     */
    public static final String PayloadId = "_PayloadId";

    /**
     * Constant containing the pixel format returned from native.
     */
    public static final String PixelFormat = "_PixelFormat";

    /**
     * Wrapper key string for the detector reader.
     */
    public static final String Reader = "Reader";

    /**
     * Signal strength. Just a read metric for the internals.
     */
    public static final String SignalStrength = "_SignalStrength";

    /**
     * The amount of time (in microseconds) to read a mark.
     */
    public static final String TimeToReadMicroseconds = "_TimeToReadMicroseconds";

    /**
     * Watermark category for the DataDictionary key (do not use for developer data).
     */
    public static final String WatermarkCategory = "Reader";

    /**
     * Watermark type for the DataDictionary key.
     */
    public static final String WatermarkType = "_WatermarkType";

    /**
     * Constant String containing the key for the listeners
     */
    @Deprecated
    public static final String ImageRec_Server_Json = "IR_Server_Json";

    /**
     * Prefix of key values for DataDictionary elapsed times when ElapsedReadTimer is enabled.
     */
    public static final String Elapsed_Time = "Elapsed_";

    /**
     * Prefix of key values for DataDictionary scheduler elapsed times when ElapsedReadTimer is
     * enabled.
     */
    public static final String Scheduler_Data = "Scheduler_";

    /**
     * Block Locations
     */
    public static final String MarkLocationArray = "_MarkLocationArray";

    /**
     * DES version used to encode reference image
     */
    public static final String DESVersion = "_DESVersion";
}
