package com.evbelor.cp4lib.config;

/**
 * 打印机错误码
 */
public enum ErrorCode {
    BOX_UNMOUNT,//未安装纸盒
    MISS_PAPER,//缺纸
    MISS_RIBBON,//缺碳带
    TRANS_ERR,//传输错误
    PAPER_JAM,//纸张卡纸
    PRINT_FAILED,//打印失败
    RIBBON_ERROR,//碳带错误
    POWER_LOW,//电量低
    MEM_ERROR,//内存错误
    TPH_OVER_TEMP,//TPH高温保护，暂停打印
    BATTERY_OVER_TEMP,//电池高温保护，暂停打印
    RIBBON_NOT_MATCH,//碳带不匹配
    AIRPRINT_DISPLAY,
    AIRPRINT_FLASH,
    RIBBON_TYPE_P,
    RIBBON_TYPE_L,
    RIBBON_TYPE_C,
    AUTH_RIBBON_END,//碳带授权次数用完
    PAPER_NOT_MATCH,//纸张不匹配
    PAPER_SENSOR_COVER,//间隙传感器被盖住
    PAPER_IN_JAM,//进纸出错
}
