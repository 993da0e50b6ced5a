/*
 * Helpers for screen size, Wi-Fi name, tablet or phone class, display-based model guessing and the
 * printer's battery display. For the battery, getBatteryState sorts AccessoryHelper's status and
 * level into a BatteryState, with a separate branch for LUZON devices. getCurrentBatteryLevel maps
 * that state to a drawable resource, and getBatteryStateString maps it to display text.
 */
package com.hp.impulse.sprocket.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.hp.impulse.sprocket.R;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.Locale;

public abstract class DeviceUtil
{
    /**
     * Returns the default display's size in pixels, width at index 0 and height at index 1.
     */
    public static int[] getScreenSize(Activity activity) {
        int screenSize[] = new int[2];

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenSize[0] = size.x;
        screenSize[1] = size.y;

        return  screenSize;
    }

    /**
     * Returns the empty string when the context is null, no info or name is available, or any
     * exception occurs. It strips an "SSID: " prefix and all double quotes, e.g. "\"Cafe\""
     * becomes Cafe; a placeholder name passes through unchanged.
     */
    public static String getCurrentConnectedDeviceWifiInfo(Context cxt) {
        String wifiInfo = "";

        if(null != cxt)
        {
            WifiInfo info;

            try
            {
                WifiManager wifiManager = (WifiManager) cxt.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                info = wifiManager.getConnectionInfo();

                if (null != info && null != info.getSSID())
                {
                    wifiInfo = info.getSSID().replace("SSID: ", "").replaceAll("\"", "");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return wifiInfo;
    }

    /**
     * The kind of phone, as the cloud asset catalogue is stamped with it: "tablet" when the
     * smallest screen side is 600 dp or more, else "phone".
     */
    public static String getDeviceType(Context context) {
        // E.g. a smallest width of 411 dp gives "phone", and 600 or more gives "tablet".
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    /**
     * Returns NONE when the service is null or no printer is active.
     */
    public static SprocketDeviceType getCurrentSprocketDeviceType(SprocketService service) {
        if(null != service && null != service.getCurrentActiveDevice()) {
            return service.getCurrentActiveDevice().getDeviceType();
        }

        return  SprocketDeviceType.NONE;
    }

    /**
     * Despite the name, this returns a drawable resource id; true selects the _white variants.
     * Both LUZON charging and in-use states share the charging icon, and LUZON_25 and any other
     * state share the 25 icon.
     */
    public static int getCurrentBatteryLevel(SprocketService service,SprocketAccessoryInfo accessoryInfo,boolean useWhiteOrDarkIcon){
        BatteryState currentBatteryState = getBatteryState(service,accessoryInfo);
        switch (currentBatteryState){
            case SPROCKET_100:
                return useWhiteOrDarkIcon?R.drawable.battery_100_white:R.drawable.battery_100;
            case SPROCKET_75:
                return useWhiteOrDarkIcon?R.drawable.battery_75_white:R.drawable.battery_75;
            case SPROCKET_50:
                return useWhiteOrDarkIcon?R.drawable.battery_50_white:R.drawable.battery_50;
            case LUZON_CHARGING:
                return useWhiteOrDarkIcon?R.drawable.battery_charging_white:R.drawable.battery_charging;
            case LUZON_IN_USE:
                return useWhiteOrDarkIcon?R.drawable.battery_charging_white:R.drawable.battery_charging;
            case SPROCKET_25:
                return useWhiteOrDarkIcon?R.drawable.battery_25_white:R.drawable.battery_25;
            case LUZON_25:
                return useWhiteOrDarkIcon?R.drawable.battery_25_white:R.drawable.battery_25;
            default:
                return useWhiteOrDarkIcon?R.drawable.battery_25_white:R.drawable.battery_25;
        }
    }

    /**
     * The service must be non-null, as its context is read without a check; a null context leaves
     * the result null.
     */
    public static String getBatteryStateString(SprocketService service,SprocketAccessoryInfo accessoryInfo) {
         BatteryState currentBatteryState = getBatteryState(service,accessoryInfo);
         AccessoryHelper.getBatteryStatus(accessoryInfo);
         String batteryStatusStr = null;
         if(null != service.getApplicationContext()) {
             switch (currentBatteryState) {
                 case SPROCKET_100:
                 case SPROCKET_50:
                 case SPROCKET_75:
                 case SPROCKET_25:
                     // The raw BATTERY_LEVEL value is printed, e.g. 80 becomes "80 %".
                     batteryStatusStr = String.format(Locale.getDefault(), "%d %%", accessoryInfo.get(SprocketAccessoryKey.BATTERY_LEVEL));
                     break;
                 case LUZON_25:
                     batteryStatusStr = service.getApplicationContext().getString(R.string.connected_to_power_bank);
                     break;
                 case LUZON_CHARGING:
                     batteryStatusStr = service.getApplicationContext().getString(R.string.plugged_in);
                     break;
                 case LUZON_IN_USE:
                     batteryStatusStr = service.getApplicationContext().getString(R.string.connected_to_power_bank);
                     break;
                 default:
                     break;
             }
         }
         return  batteryStatusStr;
    }


    /**
     * On a LUZON device the status decides and the level matters only while in use. On other
     * devices the level falls into four inclusive bands, e.g. 25 gives SPROCKET_25 and 60 gives
     * SPROCKET_75.
     */
    public static BatteryState getBatteryState(SprocketService service,SprocketAccessoryInfo accessoryInfo) {

        SprocketAccessoryKey.BatteryStatus batteryStatus = AccessoryHelper.getBatteryStatus(accessoryInfo);
        Integer batteryLevel = AccessoryHelper.getBatteryLevel(accessoryInfo);
        if(SprocketDeviceType.LUZON == getCurrentSprocketDeviceType(service)) {
            if(null != batteryStatus) {
                switch (batteryStatus) {
                    case InUse:
                        // E.g. level 3 gives LUZON_25, while level 4 or a missing level gives
                        // LUZON_IN_USE.
                        return (null != batteryLevel && batteryLevel <= 3 ) ? BatteryState.LUZON_25: BatteryState.LUZON_IN_USE;
                    case Charging:
                        return BatteryState.LUZON_CHARGING;
                    default:
                        return BatteryState.LUZON_25;
                }
            }
        }
        else {
            if(batteryLevel != null) {
                if (batteryLevel <= 25)
                    return BatteryState.SPROCKET_25;

                else if (batteryLevel <= 50)
                    return BatteryState.SPROCKET_50;

                else if (batteryLevel <= 75)
                    return BatteryState.SPROCKET_75;

                else
                    return BatteryState.SPROCKET_100;
            }
        }

        // Reached with a LUZON device whose status is null, or another device whose level is null.
        return  BatteryState.SPROCKET_100;
    }

    public enum BatteryState{
        LUZON_25,
        LUZON_CHARGING,
        LUZON_IN_USE,
        SPROCKET_25,
        SPROCKET_50,
        SPROCKET_75,
        SPROCKET_100
    }

    /**
     * Matches exact pixel dimensions from DisplayMetrics, width then height, so a swapped pair or
     * any unlisted size gives OTHER. Only the S6 case also checks Build.MODEL, and any exception
     * also gives OTHER.
     */
    public static DeviceModel getDeviceModel(Context cxt){
        DeviceModel currentDevice = DeviceModel.OTHER;

        if(null != cxt) {
            try {
                Display display = ((WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                int width = outMetrics.widthPixels;
                int height = outMetrics.heightPixels;

                if(width == 1080 && height == 1776) {
                    currentDevice = DeviceModel.MOTO;
                } else if(width == 720 && height == 1280) {
                    currentDevice = DeviceModel.SAMSUNG_J7;
                } else if(width == 1080 && height == 1794) {
                    currentDevice = DeviceModel.PIXEL1;
                }else if(width == 1440 && height == 2560 && Build.MODEL.contains("SM-G920P")) {
                    currentDevice = DeviceModel.SAMSUNG_S6;
                } else if(width == 720 && height == 1384) {
                    currentDevice = DeviceModel.SAMSUNG_S8;
                } else if(width == 1440 && height == 2768) {
                    currentDevice = DeviceModel.SAMSUNG_S8;
                } else {
                    currentDevice = DeviceModel.OTHER;
                }
            } catch (Exception e) {
                currentDevice = DeviceModel.OTHER;
            }
        }

        return currentDevice;
    }

    public enum DeviceModel {
        MOTO,
        PIXEL1,
        SAMSUNG_S6,
        SAMSUNG_S8,
        SAMSUNG_J7,
        OTHER
    }



}
