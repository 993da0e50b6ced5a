/*
 * Builds one analytics event describing a user's photo action, such as printing, saving, sharing
 * or queue changes. The constructor collects all the values once, from the Android context, the
 * action type, the image source and the camera source. toMap then turns them into a string map,
 * adding keys to the map from the parent class. The static helpers give a hashed app-specific
 * device id, a hashed Wi-Fi SSID and the last known location. The static photoIDDescription is
 * shared by every instance, so it must be set before an event is built with the PHOTO_ID camera
 * source.
 */
package com.hp.impulse.sprocket.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.User;
import com.hp.impulse.sprocket.model.metrics.SharedClientMetricsData;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.RecommendForPrintService;
import com.hp.impulse.sprocket.util.ConversionUtil;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.SharedQueueUtil;

import java.util.Map;
import java.util.TimeZone;

public class ClientMetricsData extends SharedClientMetricsData {

  public static final String OS_TYPE = "Android";

  /**
   * Keys under which toMap stores each field. The constants whose names start with ACTION_ are the
   * off_ramp labels that getActionTypeString picks from.
   */
  private static final String CUSTOM_DATA = "custom_data";
  private static final String DEVICE_ID_LABEL = "device_id";
  private static final String OFF_RAMP_LABEL = "off_ramp";
  private static final String PRODUCT_NAME_LABEL = "product_name";
  private static final String PRODUCT_ID_LABEL = "product_id";
  private static final String PHOTO_SOURCE = "photo_source";
  private static final String PHOTO_RECOMMEND_RULE = "photo_recommend_rule";
  private static final String CONTENT_TYPE = "content_type";
  private static final String TIMEZONE_DESCRIPTION = "timezone_description";
  private static final String TIMEZONE_OFFSET_SECONDS = "timezone_offset_seconds";
  private static final String GALLERY_RECOMMEND = "Gallery Recommend";
  public static final String CAMERA_SOURCE_CAMERA = "Camera";
  public static final String CAMERA_SOURCE_PHOTO_ID = "PhotoID,";
  public static final String CAMERA_SOURCE_PHOTO_BOOTH = "Camera-Photobooth";
  private static final String NETWORK_TYPE = "network_type";
  private static final String LOGIN_USER_ID = "user_id";
  private static final String LOGIN_USER_NAME = "user_name";
  private static final String HIDDEN_ACCESS_POINT = "HiddenAccessPoint";
  private static final String NO_WIFI = "NO-WIFI";
  private static final String UNKNOWN_SSID = "<unknown ssid>";
  /**
   * Appended only to print, add and delete labels while host or guest shared-queue mode is active,
   * e.g. "PrintFromHWQueue-Single-Party". Save and share labels never get it.
   */
  private static final String ACTION_PARTY = "-Party";

  private static final String ACTION_PRINT_SINGLE = "PrintFromHWQueue-Single";
  private static final String ACTION_PRINT_TILE = "PrintFromHWQueue-Tile";
  private static final String ACTION_PRINT_MULTI = "PrintFromHWQueue-MultiSelect";
  private static final String ACTION_PRINT_COLLAGE = "PrintFromHWQueue-Collage";
  private static final String ACTION_PRINT_COPIES = "PrintFromHWQueue-Copies";
  private static final String ACTION_PRINT_REPRINT = "PrintFromHWQueue-Reprint";

  private static final String ACTION_ADD_PRINT_SINGLE = "AddToAppQueue-Single";
  private static final String ACTION_ADD_PRINT_TILE = "AddToAppQueue-Tile";
  private static final String ACTION_ADD_PRINT_MULTI = "AddToAppQueue-MultiSelect";
  private static final String ACTION_ADD_PRINT_COLLAGE = "AddToAppQueue-Collage";
  private static final String ACTION_ADD_PRINT_COPIES = "AddToAppQueue-Copies";
  private static final String ACTION_ADD_PRINT_REPRINT = "AddToAppQueue-Reprint";

  private static final String ACTION_ADD_PRINT_SINGLE_HW = "AddToHWQueue-Single";
  private static final String ACTION_ADD_PRINT_TILE_HW = "AddToHWQueue-Tile";
  private static final String ACTION_ADD_PRINT_MULTI_HW = "AddToHWQueue-MultiSelect";
  private static final String ACTION_ADD_PRINT_COLLAGE_HW = "AddToHWQueue-Collage";
  private static final String ACTION_ADD_PRINT_COPIES_HW = "AddToHWQueue-Copies";
  private static final String ACTION_ADD_PRINT_REPRINT_HW = "AddToHWQueue-Reprint";

  private static final String ACTION_SAVE_SINGLE = "Android Save-Single";
  private static final String ACTION_SAVE_MULTI = "Android Save-Multi";
  private static final String ACTION_SAVE_TILE = "Android Save-Tile";
  private static final String ACTION_SAVE_COLLAGE = "Android Save-Collage";

  private static final String ACTION_SHARE_SINGLE = "Android Share-Single";
  private static final String ACTION_SHARE_MULTI = "Android Share-Multi";
  private static final String ACTION_SHARE_TILE = "Android Share-Tile";
  private static final String ACTION_SHARE_COLLAGE = "Android Share-Collage";

  private static final String ACTION_DELETE_COPIES = "DeleteFromAppQueue-Copies";
  private static final String ACTION_DELETE_SINGLE = "DeleteFromAppQueue-Single";
  private static final String ACTION_DELETE_MULTI = "DeleteFromAppQueue-MultiSelect";
  private static final String ACTION_DELETE_COLLAGE = "DeleteFromAppQueue-Collage";
  private static final String ACTION_DELETE_REPRINT = "DeleteFromAppQueue-Reprint";
  private static final String ACTION_DELETE_TILE = "DeleteFromAppQueue-Tile";

  private static final String ACTION_DELETE_COPIES_HW = "DeleteFromHWQueue-Copies";
  private static final String ACTION_DELETE_SINGLE_HW = "DeleteFromHWQueue-Single";
  private static final String ACTION_DELETE_MULTI_HW = "DeleteFromHWQueue-MultiSelect";
  private static final String ACTION_DELETE_COLLAGE_HW = "DeleteFromHWQueue-Collage";
  private static final String ACTION_DELETE_REPRINT_HW = "DeleteFromHWQueue-Reprint";
  private static final String ACTION_DELETE_TILE_HW = "DeleteFromHWQueue-Tile";

  private static final String PRODUCT_NAME = "sprocket";

  /**
   * Code from NetworkUtil.getNetworkTypeCode. toMap leaves it out when it equals the ERROR code.
   */
  private int networkType;

  private String deviceId;
  private String offRamp;
  private String productName;
  private String customData;
  private String photoSource;
  private String productId;
  private String contentType;
  private String timezoneDescription;
  private String timezoneOffsetSeconds;

  /**
   * Static, so it is shared by all instances. The constructor reads it only for the PHOTO_ID
   * camera source and appends it to that source's metric label, so setPhotoIDDescription has to
   * run first.
   */
  private static String photoIDDescription;

  /**
   * These hold MD5 hashes of the signed-in user's id and name when the image source has a user.
   * Otherwise they hold the plain labels "Camera", "Share" or "Gallery", or stay null when no
   * source label applies.
   */
  private String md5LoginUserId;
  private String md5LoginUserName;

  private User user;

  public static String getPhotoIDDescription() {
    return photoIDDescription;
  }

  public static void setPhotoIDDescription(String photoIDDescription) {
    ClientMetricsData.photoIDDescription = photoIDDescription;
  }

  public ClientMetricsData(final Context context,
                           MetricsManager.MetricsActionType actionType,
                           int imageSourceTypeId,
                           final CameraSource cameraSource,
                           final String shareAppName,
                           final boolean isVideo,
                           final boolean isCollage,
                           final int numberPhotosCollage,
                           final boolean isTaggedFriends) {
    super(context);
    // A null context is checked only after super(context) has run. Returning here leaves every
    // String field null, so toMap adds none of them.
    if (context == null) {
      return;
    }

    this.productId = context.getPackageName();
    // Hash of the package name joined with ANDROID_ID; see getMd5AppSpecificDeviceID.
    this.deviceId = getMd5DeviceId(context);
    this.productName = PRODUCT_NAME;
    offRamp = getActionTypeString(context, actionType);

    // For example, a 4-piece collage gives "pieces_in_collage:4". Without isCollage, customData
    // stays null and no custom_data key is written.
    if (isCollage) {
      customData = "pieces_in_collage:" + numberPhotosCollage;
    }

    // 9999 is the image source id used for guest uploads
    if (imageSourceTypeId == 9999) {
      photoSource = "Guest";
    } else {
      ImageSource selectedImageSource = ImageSourceFactory.getImageSource(context, imageSourceTypeId);
      // This check comes before the null check on selectedImageSource, so a PHOTO_ID capture is
      // labelled even when the factory returns no source. The user fields then get the "Camera"
      // label instead of hashes.
      if (cameraSource == CameraSource.PHOTO_ID) {
        String idDescription = getPhotoIDDescription();
        photoSource = cameraSource.getMetricLabel() + idDescription;
        md5LoginUserId = CAMERA_SOURCE_CAMERA;
        md5LoginUserName = CAMERA_SOURCE_CAMERA;
      } else if (selectedImageSource != null) {
        Class imageSourceClass = selectedImageSource.getClass();
        // The match is on a substring of the runtime class name, so any source class whose name
        // contains "CameraRoll" takes this branch and is labelled by id or camera source rather
        // than by getName().
        if (imageSourceClass.getName().contains("CameraRoll")) {
          // 8 is the image source id for recommended gallery photos
          if (imageSourceTypeId == 8) {
            photoSource = GALLERY_RECOMMEND;
          } else if (cameraSource == CameraSource.PHOTO_BOOTH) {
            photoSource = CAMERA_SOURCE_PHOTO_BOOTH;
          } else {
            photoSource = CAMERA_SOURCE_CAMERA;
          }
        } else {
          photoSource = selectedImageSource.getName();
          // For example, a source whose getName() is "X" becomes "X Tag" when isTaggedFriends is
          // true.
          if (isTaggedFriends) photoSource += " Tag";
        }
        // A non-null share app name replaces whatever label was picked above. This includes
        // Gallery Recommend, which then also stops toMap from adding photo_recommend_rule.
        if (shareAppName != null) {
          photoSource = shareAppName;
        }
        this.user = selectedImageSource.getUser();
        // With a user, both values are MD5 hashes of the user's id and username. With no user,
        // source id 5 is labelled "Share" and every other id "Gallery".
        if (user != null) {
          md5LoginUserId = ConversionUtil.convertMd5(user.id);
          md5LoginUserName = ConversionUtil.convertMd5(user.username);
        } else {
          if (5 == imageSourceTypeId) {
            md5LoginUserId = "Share";
            md5LoginUserName = "Share";
          } else {
            md5LoginUserId = "Gallery";
            md5LoginUserName = "Gallery";
          }
        }
      }
    }

    // Display name of the default zone in the default locale. getRawOffset is in milliseconds and
    // ignores daylight saving, so UTC+5:30 gives 19800000 / 1000 = "19800".
    timezoneDescription = TimeZone.getDefault().getDisplayName();
    timezoneOffsetSeconds = String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);

    networkType = NetworkUtil.getNetworkTypeCode(context);

    // Only two values are possible, so content_type is always written when the constructor gets
    // past the null-context return.
    contentType = isVideo ? "video" : "image";

  }

  /**
   * Starts from the parent's map and adds each field under its key only when it has a value, so
   * missing data is left out rather than stored as null.
   */
  @Override
  public Map<String, String> toMap() {
    Map<String, String> map = super.toMap();
    if (deviceId != null) {
      map.put(DEVICE_ID_LABEL, deviceId);
    }
    if (offRamp != null) {
      map.put(OFF_RAMP_LABEL, offRamp);
    }
    if (productName != null) {
      map.put(PRODUCT_NAME_LABEL, productName);
    }
    if (photoSource != null) {
      map.put(PHOTO_SOURCE, photoSource);
    }
    // The rule is read from the RecommendForPrintService singleton when toMap runs, not when the
    // event is built. It therefore reflects whichever rule is selected at serialization time.
    if (photoSource != null && photoSource.equals(GALLERY_RECOMMEND)) {
      map.put(PHOTO_RECOMMEND_RULE, RecommendForPrintService.getInstance().getSelectedRule());
    }
    if (customData != null) {
      map.put(CUSTOM_DATA, customData);
    }
    if (md5LoginUserId != null) {
      map.put(LOGIN_USER_ID, md5LoginUserId);
    }
    if (md5LoginUserName != null) {
      map.put(LOGIN_USER_NAME, md5LoginUserName);
    }
    if (productId != null) {
      map.put(PRODUCT_ID_LABEL, productId);
    }
    if (contentType != null) {
      map.put(CONTENT_TYPE, contentType);
    }
    if (timezoneDescription != null) {
      map.put(TIMEZONE_DESCRIPTION, timezoneDescription);
    }
    if (timezoneOffsetSeconds != null) {
      map.put(TIMEZONE_OFFSET_SECONDS, timezoneOffsetSeconds);
    }
    // Any code other than the ERROR code is written as its decimal string.
    if (networkType != NetworkUtil.NetworkType.ERROR.getCode()) {
      map.put(NETWORK_TYPE, String.valueOf(networkType));
    }
    return map;
  }


  /**
   * Maps the action type to its off_ramp label. Print, add and delete labels get the party suffix;
   * save and share labels do not. An action type with no case here returns "" rather than null, so
   * toMap still writes off_ramp as an empty string. Switching on a null enum throws
   * NullPointerException, so actionType must be non-null.
   */
  private String getActionTypeString(Context context, MetricsManager.MetricsActionType actionType) {
    boolean isShared = SharedQueueUtil.isHostOrGuestModeActive(context);
    String party = isShared ? ACTION_PARTY : "";
    String actionTypeResult = "";
    switch (actionType) {
      case ACTION_TYPE_DELETE_PRINT_COLLAGE:
        actionTypeResult = ACTION_DELETE_COLLAGE + party;
        break;
      case ACTION_TYPE_DELETE_PRINT_COPIES:
        actionTypeResult = ACTION_DELETE_COPIES + party;
        break;
      case ACTION_TYPE_DELETE_PRINT_MULTI:
        actionTypeResult = ACTION_DELETE_MULTI + party;
        break;
      case ACTION_TYPE_DELETE_PRINT_REPRINT:
        actionTypeResult = ACTION_DELETE_REPRINT + party;
        break;
      case ACTION_TYPE_DELETE_PRINT_SINGLE:
        actionTypeResult = ACTION_DELETE_SINGLE + party;
        break;
      case ACTION_TYPE_DELETE_PRINT_TILE:
        actionTypeResult = ACTION_DELETE_TILE + party;
        break;
      case ACTION_TYPE_ADD_PRINT_COPIES:
        actionTypeResult = ACTION_ADD_PRINT_COPIES + party;
        break;
      case ACTION_TYPE_ADD_PRINT_MULTI:
        actionTypeResult = ACTION_ADD_PRINT_MULTI + party;
        break;
      case ACTION_TYPE_ADD_PRINT_REPRINT:
        actionTypeResult = ACTION_ADD_PRINT_REPRINT + party;
        break;
      case ACTION_TYPE_ADD_PRINT_SINGLE:
        actionTypeResult = ACTION_ADD_PRINT_SINGLE + party;
        break;
      case ACTION_TYPE_ADD_PRINT_TILE:
        actionTypeResult = ACTION_ADD_PRINT_TILE + party;
        break;
      case ACTION_TYPE_ADD_PRINT_COLLAGE:
        actionTypeResult = ACTION_ADD_PRINT_COLLAGE + party;
        break;
      case ACTION_TYPE_SHARE_MULTI:
        actionTypeResult = ACTION_SHARE_MULTI;
        break;
      case ACTION_TYPE_SHARE_SINGLE:
        actionTypeResult = ACTION_SHARE_SINGLE;
        break;
      case ACTION_TYPE_SHARE_TILE:
        actionTypeResult = ACTION_SHARE_TILE;
        break;
      case ACTION_TYPE_SHARE_COLLAGE:
        actionTypeResult = ACTION_SHARE_COLLAGE;
        break;
      case ACTION_TYPE_SAVE_MULTI:
        actionTypeResult = ACTION_SAVE_MULTI;
        break;
      case ACTION_TYPE_SAVE_SINGLE:
        actionTypeResult = ACTION_SAVE_SINGLE;
        break;
      case ACTION_TYPE_SAVE_TILE:
        actionTypeResult = ACTION_SAVE_TILE;
        break;
      case ACTION_TYPE_SAVE_COLLAGE:
        actionTypeResult = ACTION_SAVE_COLLAGE;
        break;
      case ACTION_TYPE_PRINT_SINGLE:
        actionTypeResult = ACTION_PRINT_SINGLE + party;
        break;
      case ACTION_TYPE_PRINT_TILE:
        actionTypeResult = ACTION_PRINT_TILE + party;
        break;
      case ACTION_TYPE_PRINT_MULTI:
        actionTypeResult = ACTION_PRINT_MULTI + party;
        break;
      case ACTION_TYPE_PRINT_COLLAGE:
        actionTypeResult = ACTION_PRINT_COLLAGE + party;
        break;
      case ACTION_TYPE_PRINT_COPIES:
        actionTypeResult = ACTION_PRINT_COPIES + party;
        break;
      case ACTION_TYPE_PRINT_REPRINT:
        actionTypeResult = ACTION_PRINT_REPRINT + party;
        break;
      case ACTION_TYPE_DELETE_PRINT_COLLAGE_HW:
        actionTypeResult = ACTION_DELETE_COLLAGE_HW + party;
        break;
      case ACTION_TYPE_DELETE_PRINT_COPIES_HW:
        actionTypeResult = ACTION_DELETE_COPIES_HW + party;
        break;
      case ACTION_TYPE_DELETE_PRINT_MULTI_HW:
        actionTypeResult = ACTION_DELETE_MULTI_HW + party;
        break;
      case ACTION_TYPE_DELETE_PRINT_REPRINT_HW:
        actionTypeResult = ACTION_DELETE_REPRINT_HW + party;
        break;
      case ACTION_TYPE_DELETE_PRINT_SINGLE_HW:
        actionTypeResult = ACTION_DELETE_SINGLE_HW + party;
        break;
      case ACTION_TYPE_DELETE_PRINT_TILE_HW:
        actionTypeResult = ACTION_DELETE_TILE_HW + party;
        break;
      case ACTION_TYPE_ADD_PRINT_COPIES_HW:
        actionTypeResult = ACTION_ADD_PRINT_COPIES_HW + party;
        break;
      case ACTION_TYPE_ADD_PRINT_MULTI_HW:
        actionTypeResult = ACTION_ADD_PRINT_MULTI_HW + party;
        break;
      case ACTION_TYPE_ADD_PRINT_REPRINT_HW:
        actionTypeResult = ACTION_ADD_PRINT_REPRINT_HW + party;
        break;
      case ACTION_TYPE_ADD_PRINT_SINGLE_HW:
        actionTypeResult = ACTION_ADD_PRINT_SINGLE_HW + party;
        break;
      case ACTION_TYPE_ADD_PRINT_TILE_HW:
        actionTypeResult = ACTION_ADD_PRINT_TILE_HW + party;
        break;
      case ACTION_TYPE_ADD_PRINT_COLLAGE_HW:
        actionTypeResult = ACTION_ADD_PRINT_COLLAGE_HW + party;
        break;
    }
    return actionTypeResult;
  }

  /**
   * Same result as getMd5AppSpecificDeviceID; kept as the name the constructor calls.
   */
  public static String getMd5DeviceId(Context context) {
    return getMd5AppSpecificDeviceID(context);
  }

  private static String secureGetDeviceId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public static String getMd5AppSpecificDeviceID(Context context) {
    // The package name is joined to ANDROID_ID before hashing, so the same device gives a
    // different id for each package name.
    return ConversionUtil.convertMd5(context.getPackageName() + secureGetDeviceId(context));
  }

  /**
   * Returns a label rather than a hash in two cases: "HiddenAccessPoint" for a hidden network, and
   * "NO-WIFI" when the platform reports the "<unknown ssid>" placeholder. Otherwise it returns the
   * MD5 of the network name.
   */
  public static String getMd5WifiSsid(Context context) {
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    if (wifiInfo.getHiddenSSID()) {
      return HIDDEN_ACCESS_POINT;
    }
    // getSSID wraps UTF-8 names in double quotes. Stripping them makes the quoted and unquoted
    // forms of a name hash the same, and lets the placeholder comparison below match.
    String ssid = wifiInfo.getSSID().replace("\"", "");
    if (UNKNOWN_SSID.equals(ssid)) {
      return NO_WIFI;
    }
    return ConversionUtil.convertMd5(ssid);
  }

  /**
   * Prefers a GPS fix when fine-location permission is granted. It falls back to the network
   * provider when that fix is null or the permission is missing, as long as coarse permission is
   * granted. Returns null when there is no LocationManager, when neither permission is granted, or
   * when the network provider has no fix.
   */
  public static Location getLastKnownLocation(Context context) {
    LocationManager locationManager =
      (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (null != locationManager) {
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (null != location) {
          return location;
        }
      }
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
        return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      }
    }
    return null;
  }

}
