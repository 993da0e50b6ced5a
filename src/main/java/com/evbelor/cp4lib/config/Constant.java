/*
 * Collects the numeric codes the library shares with the printer as compile-time constants: single
 * command bytes, error codes, print-state codes, authorization results, ribbon type bytes, and a
 * nested CommandByte set that carries its own four-byte head. Nothing here runs. Primitive and
 * String constants are inlined into the code that reads them, so changing a value means
 * recompiling every user. The CMD_HEAD array is the exception and is looked up at run time.
 */
package com.evbelor.cp4lib.config;

public class Constant {
    /**
     * The value 0x7E fits in a signed byte, so after the cast it stays positive (126).
     */
    public static final byte HEAD = (byte) 0x7E;
    public static final byte CMD_READ_SN = (byte) 0x01;
    public static final byte CMD_SEND_QR_CODE = (byte) 0x02;
    public static final byte CMD_SEND_AUTHOR = (byte) 0x03;
    public static final byte CMD_UPGRADE = (byte) 0x04;
    public static final byte CMD_QUERY_STATUS = (byte) 0x05;
    public static final byte CMD_QUERY_AUTHOR = (byte) 0x06;
    public static final byte CMD_QUERY_CUSTOMER_CODE = (byte) 0x07;
    public static final byte CMD_SEND_PUBLIC_KEY = (byte) 0x08;
    public static final byte CMD_QUERY_AUTHOR_CNT = (byte) 0x09;
    public static final byte CMD_WRITE_AUTHOR_CNT = (byte) 0x0A;
    public static final byte CMD_RIBBON_FACTORY = (byte) 0x0B;
    public static final byte CMD_GET_MARK_DATA = (byte) 0x0C;
    public static final byte CMD_GET_PAPER_DATA = (byte) 0x0D;
    public static final byte CMD_QUERY_UPGRADE = (byte) 0x0E;
    public static final byte CMD_QUERY_MODEL = (byte) 0x0F;
    public static final byte CMD_QUERY_RFID_AUTHOR_CNT = (byte) 0x10;
    public static final byte CMD_SET_ACTIVE_STATUS = (byte) 0x11;
    public static final byte CMD_GET_ACTIVE_STATUS = (byte) 0x12;
    public static final byte CMD_AUTO_REPORT_DEV_STATUS = (byte) 0x13;
    public static final byte CMD_AUTO_REPORT_PRINT_STATUS = (byte) 0x14;
    public static final byte CMD_GET_MEDIA_MAC = (byte) 0x15;
    public static final byte CMD_AUTO_REPORT_SWITCH = (byte) 0x16;
    public static final byte CMD_HEART_BEAT = (byte) 0x17;

    /**
     * Values from 0xC0 up exceed 127, so the (byte) cast stores them as negative numbers, with
     * 0xC0 becoming -64. A received byte widened to int without & 0xFF compares equal to these,
     * but the unmasked int 192 does not.
     */
    public static final byte CMD_POWER = (byte) 0xC0;
    public static final byte CMD_FIRMWARE = (byte) 0xC1;
    public static final byte CMD_ROBBIN_END = (byte) 0xC2;
    public static final byte CMD_PRINTER_ERROR = (byte) 0xC3;
    public static final byte CMD_PRINTER_APPROVE = (byte) 0xC4;

    /**
     * Each ERR_ value equals the ordinal of the matching ErrorCode constant; for example,
     * ERR_RIBBON_NOT_MATCH 11 is the position of RIBBON_NOT_MATCH. Code and enum line up only as
     * long as neither order changes.
     */
    public static final int ERR_NO_PAPER_TRAY = 0; //未安装纸盒
    public static final int ERR_NO_PAPER = 1; //缺纸
    public static final int ERR_NO_CARBON_RIBBON = 2; //缺碳带
    public static final int ERR_TRANSMIT_ERROR = 3; //传输错误
    public static final int ERR_PAPER_JAMMED = 4; //纸张卡纸
    public static final int ERR_PRINT_ERROR = 5; //打印失败
    public static final int ERR_RIBBON_ERROR = 6; //碳带错误
    public static final int ERR_LOW_ELECTRIC_QUANTITY = 7; //电量过低
    public static final int ERR_MEMERY_ERROR = 8;//内存错误
    public static final int ERR_HIGH_TEMP = 9; //TPH高温保护，暂停打印
    public static final int ERR_HIGH_BETTERY_TEMP = 10; //电池高温保护，暂停打印
    public static final int ERR_RIBBON_NOT_MATCH = 11; //碳带不匹配
    /**
     * Codes 12 to 17 are skipped. In ErrorCode those ordinals belong to AIRPRINT_DISPLAY through
     * AUTH_RIBBON_END, which have no ERR_ constant, and 18 to 20 line up again with
     * PAPER_NOT_MATCH, PAPER_SENSOR_COVER and PAPER_IN_JAM.
     */
    public static final int ERR_PAPER_NOT_MATCH = 18; //纸张不匹配
    public static final int ERR_PAPER_SENSOR_COVER = 19; //间隙传感器被盖住
    public static final int ERR_PAPER_IN_JAM = 20; //进纸出错

    /**
     * Authorization results are 0 for success and 1 for occupied; no other value is defined here.
     */
    public static final int AUTHORIZE_SUCCESS = 0;
    public static final int AUTHORIZE_OCCUPIED = 1;

    /**
     * Print-state codes form one unbroken range from 0 to 0x0f, so a value above 0x0f matches none
     * of them.
     */
    public static final int PR_Idle = 0;        //空闲
    public static final int PR_Ready = 0x01;    //打印就绪
    public static final int PR_Start = 0x02;    //开始打印
    public static final int PR_Print_Y = 0x03; //打印黄色
    public static final int PR_Print_M = 0x04; //打印粉色
    public static final int PR_Print_C = 0x05; //打印青色
    public static final int PR_Print_P = 0x06; //打印过胶
    public static final int PR_Finish = 0x07;   //打印完成
    public static final int PR_Failed = 0x08;   //打印失败
    public static final int PR_RibbonFailed = 0x09;   //碳带状态异常
    public static final int PR_PaperFailed = 0x0a; //纸张状态异常
    public static final int PR_PaperJam = 0x0b; //卡纸
    public static final int PR_CartonRibbonNoMatch = 0x0c; //纸张与碳带不匹配
    public static final int PR_NoCarton = 0x0d; //未安装碳带纸盒
    public static final int PR_NoRibbonCarriage = 0x0e; //上碳带上纸时未打开碳带安装仓
    public static final int PR_Cancel = 0x0f; //终止打印


    /**
     * Ribbon type bytes are listed out of numeric order. Together they cover 0x00 to 0x0b with
     * each value used once, and RIBBON_CIAAAT_MAX holds the highest, 0x0b.
     */
    public static final byte RIBBON_DNP_XIAOMI_E = (byte) 0x01;
    public static final byte RIBBON_DNP_NORMAL_E = (byte) 0x04;
    public static final byte RIBBON_CIAAAT_NORMAL_E = (byte) 0x00;
    public static final byte RIBBON_CIAAAT_XIAOMI_E = (byte) 0x02;
    public static final byte RIBBON_CIAAAT_CANNON_E = (byte) 0x03;
    public static final byte RIBBON_DNP_CANNON_E = (byte) 0x05;
    public static final byte RIBBON_CIAAAT_MAX = (byte) 0x0b;
    public static final byte RIBBON_CIAAAT_BW = (byte) 0x06;
    public static final byte RIBBON_DNP_BW = (byte) 0x07;
    public static final byte RIBBON_HPRT_NORMAL = (byte) 0x08;
    public static final byte RIBBON_HPRT_REVERSE_1 = (byte) 0x09;
    public static final byte RIBBON_HPRT_REVERSE_2 = (byte) 0x0a;

    /**
     * Members of an interface are implicitly public static final, so these are constants too. They
     * form a second numbering, separate from the CMD_ bytes above, and several share values with
     * those; for example, PRT_GET_SN 0x09 equals CMD_QUERY_AUTHOR_CNT.
     */
    public interface CommandByte {
        byte PRT_PRINT_DATA = 0x00;
        byte PRT_FIRMWARE_DATA = 0x01;
        byte PRT_USB_UPDATE_FIRMWARE = 0x02;
        byte PRT_GET_VERSION = 0x03;
        byte PRT_SENT_VERSION = 0x04;
        byte PRT_GET_MODEL = 0x05;
        byte PRT_SENT_MODEL = 0x06;
        byte PRT_GET_BT_MAC = 0x07;
        byte PRT_SENT_BT_MAC = 0x08;
        byte PRT_GET_SN = 0x09;
        byte PRT_SENT_SN = 0x0a;
        byte PRT_GET_STATUS = 0x0b;
        byte PRT_SENT_STATUS = 0x0c;
        byte PRT_GET_VOLTAGE = 0x0d;
        byte PRT_SENT_VOLTAGE = 0x0e;
        byte PRT_GET_BAT_STATUS = 0x0f;
        byte PRT_SENT_BAT_STATUS = 0x10;
        byte PRT_GET_TEMP = 0x11;
        byte PRT_SENT_TEMP = 0x12;
        byte PRT_SENT_BTNAME = 0x13;
        byte PRT_SENT_CIRCUITS = 0x15;
        byte PRT_SENT_BT_STATUS = 0x16;
        byte PRT_AUTO_STATUS = 0x17;
        byte PRT_GET_BT_VERSIONE = 0x19;
        byte PRT_SENT_BT_VERSION = 0x1a;
        byte PRT_GET_IMAGE_SIZE_MAX = 0x1d;
        byte PRT_SENT_IMAGE_SIZE_MAX = 0x1e;
        byte PRT_GET_CHARGE_CNT_NUM = 0x25;
        byte PRT_SENT_CHARGE_CNT_NUM = 0x26;
        byte PRT_GET_PRINT_CNT_NUM = 0x23;
        byte PRT_SENT_PRINT_CNT_NUM = 0x24;
        byte PRT_GET_DEVICE_INFO = 0x21;
        byte PRT_SENT_DEVICE_INFO = 0x22;
        byte PRT_GET_FIRMWARE_CRC = 0x29;
        byte PRT_SENT_FIRMWARE_CRC = 0x2a;
        byte PRT_GET_IMAGE_FORMAT = 0x1b;
        byte PRT_SENT_IMAGE_FORMAT = 0x1c;
        byte PRT_COUNT_BLOCK_ERASE = 0x27;
        byte PRT_COUNT_BLOCK_ERASE_REPLY = 0x28;
        byte PRT_SET_CRC_KEY = 0x18;
        byte PRT_SET_DEVICE_INFO = 0x1f;
        byte PRT_SET_DEVICE_INFO_REPLY = 0x20;
        /**
         * PRT_SET_HEAT_DENSITY has the same value, 0x19, as PRT_GET_BT_VERSIONE. A switch on these
         * codes cannot list both as case labels, and a received 0x19 cannot tell them apart.
         */
        byte PRT_SET_HEAT_DENSITY = 0x19;
        byte PRT_FEED_LINE = 0x14;
        /**
         * PRT_MAX_CMD equals PRT_GET_IMAGE_FORMAT (0x1b), and many codes in this interface, from
         * 0x1d to 0x36, lie above it.
         */
        byte PRT_MAX_CMD = 0x1b;
        /**
         * Same value, 0x18, as PRT_SET_CRC_KEY, so the two cannot be told apart by value.
         */
        byte PRT_GET_BT_NAME = 0x18;
        byte PRT_UPDATE_STATUS = 0x2f;
        byte PRT_DEVICE_STATUS = 0x30;
        byte PRT_CUSTOM_CODE = 0x31;
        byte PRT_SEND_CUSTOM_CODE = 0x32;
        byte PRT_CUSTOM_CODE_WRITE = 0x33;
        byte PRT_CUSTOM_CODE_WRITE_ACK = 0x34;
        byte PRT_RAWDATA_HEIGHT = 0x35;
        byte PRT_RAWDATA_HEIGHT_ACK = 0x36;
        /**
         * A single shared array: final fixes the reference, not the contents, so an element
         * written anywhere changes the head for every user.
         */
        byte[] CMD_HEAD = new byte[]{0x12, 0x34, 0x56, 0x78};
        String BluetoothName = "HPRT-BT";
        String BT_NAME = "BT_NAME";
    }

}
