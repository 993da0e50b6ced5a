/*
 * Fetches a JSON release list of firmware builds, caches it as a FirmwarePackage, and decides
 * which build, if any, a connected printer should be offered. retrieveFirmwareInfo loads the list
 * from an app asset (LOC server) or through a Volley GET request, and buildFirmwarePackage with
 * buildFirmwareFromArray turns it into per-device lists of WebFirmwareInfo. getLatestFirmware and
 * getHP600LatestFirmware fetch that list, pick the device's entry, then hand it to a chooser: a
 * DEFAULT, CONEXANT, TMD chain for Maui devices, a dependency walk using the device's update
 * resolver for other types, or a version-string compare against PrinterDetails for HP600. The
 * static firmwarePackage and currentUrlSite fields form a one-entry cache shared by every call.
 * Results come back through callbacks as a map from update type to the build to install, where an
 * empty map means nothing to install.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.clj.fastble.BleManager;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.interfaces.CheckLatestFirmwareCallback;
import com.hp.impulse.sprocket.interfaces.RetrieveWebFirmwareInfoCallback;
import com.hp.impulse.sprocket.model.FirmwarePackage;
import com.hp.impulse.sprocket.model.WebFirmwareInfo;
import com.hp.impulse.sprocket.model.firmware.GenericDeviceFirmwarePackage;
import com.hp.impulse.sprocket.model.firmware.MauiDeviceFirmwarePackage;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.evbelor.cp4lib.CP4Helper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so no instance is ever needed; the only state shared between calls lives
 * in the two static cache fields.
 */
public class WebFirmwareUtil
{
    /**
     * Selects where the release list comes from; FeaturesController supplies the active constant.
     * Each constant pairs a label used in logs with a default address, and the four constants hold
     * the same default address, so they differ only by label and by LOC's asset-loading path.
     */
    public enum FirmwareServer
    {
        DEV("DEVELOPMENT", "https://firmware-cdn.example/firmwares/fw_release.json"),
        STG("STAGING", "https://firmware-cdn.example/firmwares/fw_release.json"),
        PRD("PRODUCTION", "https://firmware-cdn.example/firmwares/fw_release.json"),
        LOC("LOCAL", "https://firmware-cdn.example/firmwares/fw_release.json");
        private final String mUrl;
        private final String mLog;

        /**
         * Arguments arrive label first, address second, the reverse of the field order above.
         */
        FirmwareServer(String log, String url)
        {
            this.mUrl = url;
            this.mLog = log;
        }
        /** The release file's address; a setting (system property) points it at another server. */
        public String getUrl() {return System.getProperty("com.hp.impulse.sprocket.firmware.RELEASE_URL", this.mUrl);}
        public String getLog() {return this.mLog;}
    }

    /**
     * Address used by the last network request; compared with the active server's address to
     * decide whether the cached package can be reused. Stays null until the first network request
     * is made.
     */
    private static String currentUrlSite;

    /**
     * One-entry cache of the parsed release list shared by every caller. Set by the asset path and
     * by a successful network parse, cleared to null on a network error.
     */
    private static FirmwarePackage firmwarePackage = null;

    /**
     * JSON keys: firmware is the root object holding one entry per device label; cnx, tmd and fw
     * name the three arrays nested under the Maui entry.
     */
    private final static String ROOT_LABEL = "firmware";
    private final static String MAUI_CNX_LABEL = "cnx";
    private final static String MAUI_TMD_LABEL = "tmd";
    private final static String MAUI_FW_LABEL = "fw";

    /**
     * Delivers the release list through onSuccess or onError. Checks run in order: the LOC server
     * reads an asset and returns; otherwise a cached package for the same address is handed back
     * at once; otherwise a GET request is queued and the callback fires later from the response
     * listener. The callback may be null, in which case a fetch only refreshes the cache.
     */
    public static void retrieveFirmwareInfo(final Context context,
                                            final RetrieveWebFirmwareInfoCallback retrieveWebFirmwareInfoCallback)
    {
        final FirmwareServer firmwareServer = FeaturesController.get().getFirmwareServer(context);
        String server = firmwareServer.getLog();
        // caller holds the effective address, which includes any system-property override applied
        // by getUrl.
        String caller = firmwareServer.getUrl();
        Log.d("SPROCKET_LOG", "WebFirmwareUtil:retrieveFirmwareInfo:58 " + server + " " + currentUrlSite);
        Log.d("SPROCKET_LOG", "WebFirmwareUtil:retrieveFirmwareInfo:58 " + firmwareServer.getUrl() + " " + firmwareServer.getUrl());
        // The asset name is mUrl read directly, not getUrl, so the system-property override does
        // not affect the LOC path.
        if (firmwareServer == FirmwareServer.LOC)
        {
            try
            {
                Log.d("SPROCKET_LOG", "WebFirmwareUtil:retrieveFirmwareInfo:90 FROM FILE");
                final InputStream inputStream = context.getAssets().open(firmwareServer.mUrl);
                final String firmware = FileUtil.convertStreamToString(inputStream);
                final JSONObject firmwareJSON = new JSONObject(firmware);
                // buildFirmwarePackage throws JSONException if the root firmware object is
                // missing, which lands in the catch below.
                firmwarePackage = buildFirmwarePackage(firmwareJSON);
                inputStream.close();
                if (retrieveWebFirmwareInfoCallback != null)
                {
                    retrieveWebFirmwareInfoCallback.onSuccess(firmwarePackage);
                }
                return;
            }
            catch (Exception e)
            {
                // Any failure here, from a missing asset to bad JSON or a missing firmware root,
                // is only logged, and control falls through to the cache check and network request
                // below.
                Log.e("SPROCKET_LOG", "WebFirmwareUtil:retrieveFirmwareInfo:103 " + e.getMessage());
            }
        }

        // Reuse needs all three: a cached package, the same address as the last request (compared
        // ignoring case), and a callback to hand it to. A null callback therefore forces a fresh
        // request.
        if (firmwarePackage != null && currentUrlSite.equalsIgnoreCase(caller) && retrieveWebFirmwareInfoCallback != null)
        {
            retrieveWebFirmwareInfoCallback.onSuccess(firmwarePackage);
            return;
        }
        // Recorded before the request is sent, so it names the address the cache will belong to
        // once the response arrives.
        currentUrlSite = caller;


        // Request a json response from the provided URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                currentUrlSite,
                null,
                (JSONObject response) ->
                {
                    Log.d("SPROCKET_LOG", "WebFirmwareUtil:onResponse:36 " + response.toString());
                    try
                    {
                        // The cache is replaced only after the whole list parses; on JSONException
                        // the previous package stays in place and the callback gets onError.
                        firmwarePackage = buildFirmwarePackage(response);
                        if (retrieveWebFirmwareInfoCallback != null)
                        {
                            retrieveWebFirmwareInfoCallback.onSuccess(firmwarePackage);
                        }
                    }

                    catch (JSONException e)
                    {
                        if (retrieveWebFirmwareInfoCallback != null)
                        {
                            retrieveWebFirmwareInfoCallback.onError(e);
                        }
                    }
                },
                error ->
                {
                    // Clearing the cache makes the next call skip the reuse check and send a new
                    // request.
                    firmwarePackage = null;
                    if (retrieveWebFirmwareInfoCallback != null)
                    {
                        retrieveWebFirmwareInfoCallback.onError(error);
                    }
                });

        // The queue is obtained with the application context, so it keeps no reference to the
        // shorter-lived context passed in.
        RequestHandler.getInstance(context.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds one entry per key under the root firmware object. The Maui key is special: its value
     * is an object holding three arrays, parsed separately and bundled into a
     * MauiDeviceFirmwarePackage. Every other key must map straight to an array and becomes a
     * GenericDeviceFirmwarePackage. Key order follows the JSONObject iterator, not the file.
     */
    private static FirmwarePackage buildFirmwarePackage(JSONObject response)  throws JSONException
    {
        FirmwarePackage newFirmwarePackage = new FirmwarePackage();
        // getJSONObject throws JSONException when firmware is absent or not an object, and that
        // exception reaches the caller, unlike parse errors inside buildFirmwareFromArray.
        JSONObject deviceResponse = response.getJSONObject(ROOT_LABEL);
        Iterator<String> deviceIterator = deviceResponse.keys();
        while (deviceIterator.hasNext())
        {
            String nextDeviceLabel = deviceIterator.next();
            if (nextDeviceLabel.equals("Maui"))
            {
                // Each of the three lists comes back null if its array is missing or malformed;
                // the Maui package is stored with whatever lists came back.
                ArrayList<WebFirmwareInfo> cnxFirmwareInfoList = buildFirmwareFromArray(deviceResponse.getJSONObject("Maui"), MAUI_CNX_LABEL);
                ArrayList<WebFirmwareInfo> tmdFirmwareInfoList = buildFirmwareFromArray(deviceResponse.getJSONObject("Maui"), MAUI_TMD_LABEL);
                ArrayList<WebFirmwareInfo> fwFirmwareInfoList = buildFirmwareFromArray(deviceResponse.getJSONObject("Maui"), MAUI_FW_LABEL);

                newFirmwarePackage.putPackage(nextDeviceLabel, new MauiDeviceFirmwarePackage(fwFirmwareInfoList, cnxFirmwareInfoList, tmdFirmwareInfoList));
            }
            else
            {
                ArrayList<WebFirmwareInfo> webFirmwareInfoList = buildFirmwareFromArray(deviceResponse, nextDeviceLabel);
                // A device whose value is not a well-formed array is left out of the package
                // entirely.
                if (webFirmwareInfoList != null)
                {
                    newFirmwarePackage.putPackage(nextDeviceLabel, new GenericDeviceFirmwarePackage(webFirmwareInfoList));
                }
            }
        }
        return newFirmwarePackage;
    }

    /**
     * Reads the array under deviceName and turns each element into a WebFirmwareInfo. Required per
     * element: fw_date, fw_url, fw_ver, dependency and latest; force_update defaults to false and
     * checksum to null when absent. A missing required key, an unreadable value or a non-array
     * value makes the whole list null rather than skipping one element, so the declared
     * JSONException never leaves the method.
     */
    private static ArrayList<WebFirmwareInfo> buildFirmwareFromArray(JSONObject devicesObj, String deviceName)  throws JSONException
    {
        try
        {

            // The cast throws ClassCastException when the value is an object or scalar; that is
            // caught below along with the JSONException from a missing key.
            JSONArray deviceArray = (JSONArray) devicesObj.get(deviceName);
            ArrayList<WebFirmwareInfo> firmwareList = new ArrayList<>();
            for (int i = 0; i < deviceArray.length(); i++)
            {
                JSONObject firmwareObj = deviceArray.getJSONObject(i);
                String fwDate = firmwareObj.getString("fw_date");
                String fwUrl =  firmwareObj.getString("fw_url");
                String fwVer = firmwareObj.getString("fw_ver");
                String fwDependency = firmwareObj.getString("dependency");
                Boolean latestFw = firmwareObj.getBoolean("latest");
                Boolean forceUpdateFw = false;
                if (firmwareObj.has("force_update"))
                {
                    forceUpdateFw = firmwareObj.getBoolean("force_update");
                }
                // optString with a null fallback keeps checksum null, not empty, when the key is
                // missing.
                String checksumFw = firmwareObj.optString("checksum", null);

                // set values to WebFirmwareInfo
                WebFirmwareInfo webFirmwareInfo = new WebFirmwareInfo();
                webFirmwareInfo.fwDate = fwDate;
                webFirmwareInfo.fwUrl= fwUrl;
                webFirmwareInfo.fwVer = fwVer;
                webFirmwareInfo.fwDependency = fwDependency;
                webFirmwareInfo.fwLatest = latestFw;
                webFirmwareInfo.fwForceUpdate = forceUpdateFw;
                webFirmwareInfo.checksum = checksumFw;

                // add fw info to the array
                firmwareList.add(webFirmwareInfo);
            }

            return firmwareList;
        }
        catch (JSONException | ClassCastException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the connected device which key its firmware is listed under, based on its accessory
     * info, then looks that key up in the package. A null key yields null, which getLatestFirmware
     * reports as a package it could not resolve. The device and its state with info must be
     * non-null; getLatestFirmware checks this first.
     */
    public static GenericDeviceFirmwarePackage resolveSelectedFirmwarePackages(SprocketDevice connectedDevice,
                                                                               SprocketDeviceState connectedDeviceState,
                                                                               FirmwarePackage firmwarePackage)
    {
        String deviceLabel = connectedDevice.resolveFirmwareKey(connectedDeviceState.getInfo());

        if (deviceLabel != null)
        {
            return firmwarePackage.getFirmwarePackage(deviceLabel);
        }
        else
        {
            return null;
        }
    }

    /**
     * The HP600 package is looked up by the enum constant's toString rather than by a key from the
     * device, so the release list's key must match that string.
     */
    public static GenericDeviceFirmwarePackage resolveSelectedFirmwarePackagesHP600(FirmwarePackage firmwarePackage)
    {

        return firmwarePackage.getFirmwarePackage(SprocketDeviceType.HP600.toString());

    }

// function set for checking if firmware are available or not from web
    public static void getLatestFirmware( Context context, final SprocketDevice connectedDevice,
                                          final SprocketDeviceState connectedDeviceState,
                                          final CheckLatestFirmwareCallback callback
    )
    {
        // Fetches the release list, then validates in a fixed order (device, state and info
        // present; resolver created; package resolved) and stops at the first failure with an
        // error. MAUI devices go through the three-part Maui chain; every other type goes through
        // the dependency walk in the private getLatestFirmware.
        retrieveFirmwareInfo(context, new RetrieveWebFirmwareInfoCallback()
        {
            // Wraps the caller's callback: it forwards the result first, then sets the
            // firmware_up_to_date tag when the map is empty and removes it when any update was
            // found. Errors pass straight through without touching the tag.
            final CheckLatestFirmwareCallback checkLatestFirmwareCallback = new CheckLatestFirmwareCallback()
            {
                @Override
                public void onSuccess(Map<SprocketUpdateParameters.UpdateType,
                        WebFirmwareInfo> webFirmwareInfo)
                {
                    callback.onSuccess( webFirmwareInfo);
                    Log.e("dev hw","checkLatestFirmwareCallback webFirmwareUtil detail :-   272  "+ webFirmwareInfo);
                    if(webFirmwareInfo.size() > 0)
                    {
                        UAEvents.removeTag("firmware_up_to_date");
                         Log.e("dev hw","checkLatestFirmwareCallback webFirmwareUtil value true 275");
                    }
                    else
                        {Log.e("dev hw","checkLatestFirmwareCallback webFirmwareUtil value false 277");
                        UAEvents.setTag("firmware_up_to_date");
                    }
                }

                @Override
                public void onError(Exception e)
                {
                    callback.onError(e);
                    Log.e("dev hw","checkLatestFirmwareCallback webFirmwareUtil errror 284");
                }
            };

            @Override
            public void onSuccess(FirmwarePackage firmwarePackage)
            {
                // Checked after the fetch, so a missing device still costs one release-list
                // request or cache hit.
                if (connectedDevice == null || connectedDeviceState == null || connectedDeviceState.getInfo() == null)
                {
                    throwError(checkLatestFirmwareCallback, new Exception("Could not reach the HP sprocket printer data."));
                    Log.e("dev hw","checkLatestFirmwareCallback webFirmwareUtil Could not reach the HP sprocket printer data.");
                    return;
                }

                SprocketAccessoryInfo accessoryInfo = connectedDeviceState.getInfo();
                // The resolver compares server versions with the versions installed on the device;
                // both choosers below need it.
                SprocketFirmwareUpdateResolver firmwareUpdateResolver = connectedDevice.createUpdateResolver(accessoryInfo);
                if (firmwareUpdateResolver == null)
                {
                    throwError(checkLatestFirmwareCallback, new Exception("Can't instantiate firmware resolver"));
                    Log.e("dev hw","checkLatestFirmwareCallback webFirmwareUtil Can't instantiate firmware resolver");
                    return;
                }

                GenericDeviceFirmwarePackage firmwarePackageMaui = resolveSelectedFirmwarePackages(connectedDevice, connectedDeviceState, firmwarePackage);

                if (firmwarePackageMaui == null)
                {
                    throwError(checkLatestFirmwareCallback, new Exception("Could not resolve firmware package"));
                    Log.e("dev hw","checkLatestFirmwareCallback webFirmwareUtil Could not resolve firmware package");
                    return;
                }
                switch (connectedDevice.getDeviceType())
                {
                    case MAUI:
                        if (firmwarePackageMaui instanceof MauiDeviceFirmwarePackage)
                        {Log.e("dev hw","checkLatestFirmwareCallback webFirmwareUtil device type == "+connectedDevice.getDeviceType());
                            // Only a package built from the Maui key can take the three-part
                            // chain; the cast relies on this instanceof check.
                            getLatestFirmwareMaui(firmwareUpdateResolver, (MauiDeviceFirmwarePackage) firmwarePackageMaui, checkLatestFirmwareCallback);
                        }
                        break;
                    default:
                        ArrayList<WebFirmwareInfo> fwArray = firmwarePackageMaui.getFirmwareArray();
                        Log.e("dev hw","checkLatestFirmwareCallback webFirmwareUtil value defalt =  "+fwArray);
                        if (fwArray == null)
                        {
                            throwError(checkLatestFirmwareCallback, new Exception("No firmware available"));
                            Log.e("dev hw","checkLatestFirmwareCallback webFirmwareUtil value   :- No firmware available");

                            break;
                        }
                        getLatestFirmware(firmwareUpdateResolver, fwArray, checkLatestFirmwareCallback);Log.e("dev hw","checkLatestFirmwareCallback webFirmwareUtil value else 326  Firmware avilable");
                        break;
                }
            }

            @Override
            public void onError(Exception e)
            {
                // A failed fetch is reported the same way as a validation failure, through the
                // wrapper.
                throwError(checkLatestFirmwareCallback, e);
                Log.e("dev hw","checkLatestFirmwareCallback webFirmwareUtil error  335" +e.toString());
            }
        });
    }

    /**
     * HP600 variant: instead of a device object it reads the installed version from PrinterDetails
     * and compares version strings locally.
     */
    public static void getHP600LatestFirmware(PrinterDetails mPrinterDetails, Context context,
                                               final CheckLatestFirmwareCallback callback)
    {
        retrieveFirmwareInfo(context, new RetrieveWebFirmwareInfoCallback()
        {
            final CheckLatestFirmwareCallback checkLatestFirmwareCallback = new CheckLatestFirmwareCallback()
            {
                @Override
                public void onSuccess(Map<SprocketUpdateParameters.UpdateType,
                        WebFirmwareInfo> webFirmwareInfo)
                {
                    // Only non-null maps are forwarded and tagged; a null result reaches neither
                    // the caller nor the tag.
                    if (webFirmwareInfo != null )
                    {
                        callback.onSuccess(webFirmwareInfo);
                        if(webFirmwareInfo.size() > 0)
                        {
                            UAEvents.removeTag("firmware_up_to_date");
                        }
                        else
                            {
                            UAEvents.setTag("firmware_up_to_date");
                        }
                    }
                }

                @Override
                public void onError(Exception e)
                {
                    callback.onError(e);
                }
            };

            @Override
            public void onSuccess(FirmwarePackage firmwarePackage)
            {
              // The printer counts as reachable if either the CP4Helper link reports a connection
              // or the BLE manager lists at least one connected device; the error is raised only
              // when both fail.
              if (!CP4Helper.INSTANCE.isConnect() &&
                    BleManager.getInstance().getAllConnectedDevice().size() == 0)
              {
                  throwError(checkLatestFirmwareCallback, new Exception("Could not reach the HP sprocket printer data."));
                  return;
              }


                GenericDeviceFirmwarePackage firmwarePackageHP600 = resolveSelectedFirmwarePackagesHP600(firmwarePackage);

                if (firmwarePackageHP600 == null)
                {
                    throwError(checkLatestFirmwareCallback, new Exception("Could not resolve firmware package"));
                    return;
                }

                ArrayList<WebFirmwareInfo> fwArray = firmwarePackageHP600.getFirmwareArray();
                if (fwArray == null)
                {
                    throwError(checkLatestFirmwareCallback, new Exception("No firmware available"));

                }
                else
                {
                    getLatestFirmwareHP600(mPrinterDetails,fwArray, checkLatestFirmwareCallback);
                }
            }

            @Override
            public void onError(Exception e)
            {
                throwError(checkLatestFirmwareCallback, e);
            }
        });
    }

    /**
     * Forwards to onError unless the callback is null, in which case the error is dropped.
     */
    private static void throwError( final CheckLatestFirmwareCallback checkLatestFirmwareCallback, final Exception e)
    {
        if (checkLatestFirmwareCallback != null)
        {
            checkLatestFirmwareCallback.onError(e);
        }
    }

    /**
     * Starts the Maui chain with an empty map and the DEFAULT type. The finished map holds up to
     * three entries, one each for DEFAULT, CONEXANT and TMD, each present only when that part is
     * out of date.
     */
    public static void getLatestFirmwareMaui(SprocketFirmwareUpdateResolver firmwareUpdateResolver, MauiDeviceFirmwarePackage mauiDeviceFirmwarePackage,
                                              final CheckLatestFirmwareCallback checkLatestFirmwareCallback)
    {
        Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfoMap = new HashMap<>();
        getLatestFirmwareMaui(firmwareUpdateResolver, SprocketUpdateParameters.UpdateType.DEFAULT, webFirmwareInfoMap, mauiDeviceFirmwarePackage, checkLatestFirmwareCallback);
    }

    /**
     * One link of the chain: checks the current part, then on success recurses with the next type,
     * passing the same map so entries accumulate. Order is DEFAULT, then CONEXANT, then TMD, after
     * which the caller's callback gets the finished map. An error at any step ends the chain and
     * no later part is checked.
     */
    private static void getLatestFirmwareMaui(SprocketFirmwareUpdateResolver firmwareUpdateResolver, SprocketUpdateParameters.UpdateType updateType,
                                              Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfoMap, MauiDeviceFirmwarePackage mauiDeviceFirmwarePackage,
                                              final CheckLatestFirmwareCallback checkLatestFirmwareCallback)
    {
        android.util.Log.e("dev hw", "getLatestFirmwareMaui :  411 ");
        getIndividualPackageMaui(firmwareUpdateResolver, updateType, webFirmwareInfoMap, mauiDeviceFirmwarePackage,
                new CheckLatestFirmwareCallback()
                {
                    @Override
                    public void onSuccess(Map<SprocketUpdateParameters.UpdateType,
                            WebFirmwareInfo> webFirmwareInfo)
                    {
                        // Example: if only the main firmware is older than the server's latest,
                        // DEFAULT adds one entry, CONEXANT and TMD add none, and the caller
                        // receives a map with the single DEFAULT entry.
                        if (updateType == SprocketUpdateParameters.UpdateType.DEFAULT)
                        {
                            getLatestFirmwareMaui(firmwareUpdateResolver, SprocketUpdateParameters.UpdateType.CONEXANT,
                                    webFirmwareInfo, mauiDeviceFirmwarePackage, checkLatestFirmwareCallback);
                        }
                        else if (updateType == SprocketUpdateParameters.UpdateType.CONEXANT)
                        {
                            getLatestFirmwareMaui(firmwareUpdateResolver, SprocketUpdateParameters.UpdateType.TMD,
                                    webFirmwareInfo, mauiDeviceFirmwarePackage, checkLatestFirmwareCallback);
                        }
                        else
                        {
                            checkLatestFirmwareCallback.onSuccess(webFirmwareInfo);
                        }
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        checkLatestFirmwareCallback.onError(e);
                    }
                });
    }

    /**
     * Picks the list for updateType, takes its first entry marked latest, and adds it to the map
     * under that type only when the resolver reports the server version as greater. No latest
     * entry, or an equal or older version, leaves the map unchanged but still counts as success,
     * so the chain carries on. A type outside the three known ones returns the map untouched.
     */
    private static void getIndividualPackageMaui(SprocketFirmwareUpdateResolver firmwareUpdateResolver, SprocketUpdateParameters.UpdateType updateType,
                                                 Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfoMap, MauiDeviceFirmwarePackage mauiDeviceFirmwarePackage,
                                                 final CheckLatestFirmwareCallback checkLatestFirmwareCallback)
    {
        Log.e("dev hw","checkLatestFirmwareCallback getIndividualPackageMaui = 438  ");
        ArrayList<WebFirmwareInfo> fwArray;

        if (updateType == SprocketUpdateParameters.UpdateType.DEFAULT)
        {
            fwArray = mauiDeviceFirmwarePackage.getFirmwareArray();Log.e("dev hw","checkLatestFirmwareCallback getIndividualPackageMaui  441  Defult type upgrade");
        }
        else if (updateType == SprocketUpdateParameters.UpdateType.CONEXANT)
        {
            fwArray = mauiDeviceFirmwarePackage.getCnxFirmwareArray();
            Log.e("dev hw","checkLatestFirmwareCallback getIndividualPackageMaui  444  Defult type CNX");
        }
        else if (updateType == SprocketUpdateParameters.UpdateType.TMD)
        {
            fwArray = mauiDeviceFirmwarePackage.getTmdFirmwareArray();
            Log.e("dev hw","checkLatestFirmwareCallback getIndividualPackageMaui  447  Defult type TMD");
        }
        else
        {
            checkLatestFirmwareCallback.onSuccess(webFirmwareInfoMap);
            Log.e("dev hw","checkLatestFirmwareCallback getIndividualPackageMaui  450  value else");
            return;
        }
        // A null list stops the whole chain with an error instead of skipping this part.
        if (fwArray == null)
        {
            checkLatestFirmwareCallback.onError(new Exception("Could not retrieve data"));
            Log.e("dev hw","checkLatestFirmwareCallback getIndividualPackageMaui  456  fwArray == null");
            return;
        }

        WebFirmwareInfo latestFw = null;

        // Only the first entry with latest=true is used; list order decides if several are
        // flagged.
        for (WebFirmwareInfo firmwareInfo : fwArray)
        {
            if (firmwareInfo != null && firmwareInfo.fwLatest)
            {
                latestFw = firmwareInfo;
                break;
            }
        }

        if (latestFw != null)
        {
            if (firmwareUpdateResolver.compareVersion(updateType, latestFw.fwVer) == SprocketFirmwareUpdateResolver.Result.SERVER_GREATER)
            {
                webFirmwareInfoMap.put(updateType, latestFw);
            }
        }

        Log.e("dev hw","checkLatestFirmwareCallback getIndividualPackageMaui  472  detail webFirmwareInfoMap:-  "+webFirmwareInfoMap.toString());
        checkLatestFirmwareCallback.onSuccess(webFirmwareInfoMap);
    }

    /**
     * Chooses one build for a non-Maui device from its list and reports it under DEFAULT; a null
     * list is an error.
     */
    private static void getLatestFirmware(SprocketFirmwareUpdateResolver firmwareUpdateResolver, ArrayList<WebFirmwareInfo> webFirmwareInfoArray,
                                          final CheckLatestFirmwareCallback checkLatestFirmwareCallback)
    {
        Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfoMap = new HashMap<>();

        if (webFirmwareInfoArray == null)
        {
            checkLatestFirmwareCallback.onError(new Exception("Could not retrieve data"));
            return;
        }

        WebFirmwareInfo latestFw = null;

        // First entry flagged latest wins; any later entries flagged latest are ignored.
        for (WebFirmwareInfo firmwareInfo : webFirmwareInfoArray)
        {
            if (firmwareInfo != null && firmwareInfo.fwLatest)
            {
                latestFw = firmwareInfo;
                break;
            }
        }

        android.util.Log.e("dev hw", "getLatestFirmware: latestFw " + (latestFw != null ? latestFw.fwVer : null)
                + " isUpdateable" + (latestFw != null ? latestFw.fwLatest : null));

        // With upgrades disabled, the latest entry is compared with the device. If the device is
        // not older, the callback gets an empty map. If the server is newer,
        // the dependency walk below runs. With upgrades enabled, the latest entry is offered
        // without any compare.
        if (!FeaturesController.get().hasFirmwareUpgrade(ApplicationController.getApplicationControlerContext()) && latestFw != null)
        {
            // The entry put on the next line is overwritten by the walk below whenever it returns
            // a map, and discarded when this check returns an empty one.
            SprocketFirmwareUpdateResolver.Result updateNeeded = firmwareUpdateResolver.compareVersion(SprocketUpdateParameters.UpdateType.DEFAULT, latestFw.fwVer);
            webFirmwareInfoMap.put(SprocketUpdateParameters.UpdateType.DEFAULT, latestFw);
            if (updateNeeded != SprocketFirmwareUpdateResolver.Result.SERVER_GREATER)
            {
                checkLatestFirmwareCallback.onSuccess(new HashMap<>());
                return;
            }
        }
        else if (latestFw != null)
        {
            webFirmwareInfoMap.put(SprocketUpdateParameters.UpdateType.DEFAULT, latestFw);
            checkLatestFirmwareCallback.onSuccess(webFirmwareInfoMap);
            return;
        }

        // This loop walks the dependency chain down from the latest entry. It keeps stepping to
        // the dependency while the device still reports that dependency as older, then offers the
        // last entry the device can take. The bound of size + 1 passes stops a chain that loops
        // back on itself. If every pass is used up, the callback gets an error instead of a map.
        int loopTimes = 0;
        while (loopTimes <= webFirmwareInfoArray.size())
        {
            if (loopTimes == webFirmwareInfoArray.size())
            {
                checkLatestFirmwareCallback.onError(new Exception("Could not retrieve data"));
                return;
            }
            loopTimes++;

            // Example: list 3.0 (latest, depends on 2.0), 2.0 (depends on 1.0), 1.0 (depends on
            // none), device at 1.5. Pass one finds 2.0, newer than 1.5, so latestFw becomes 2.0;
            // pass two finds 1.0, not newer, so 2.0 is offered. A device at 0.5 steps down to 1.0,
            // whose dependency none ends the walk with 1.0 offered on pass three.
            WebFirmwareInfo dependencyFw = getNextDependency(latestFw, webFirmwareInfoArray);

            if (dependencyFw != null)
            {
                if (firmwareUpdateResolver.compareVersion(SprocketUpdateParameters.UpdateType.DEFAULT, dependencyFw.fwVer) == SprocketFirmwareUpdateResolver.Result.SERVER_GREATER)
                {
                    latestFw = dependencyFw;
                }
                else
                {
                    webFirmwareInfoMap.put(SprocketUpdateParameters.UpdateType.DEFAULT, latestFw);
                    checkLatestFirmwareCallback.onSuccess(webFirmwareInfoMap);
                    return;
                }
            }
            else
            {
                webFirmwareInfoMap.put(SprocketUpdateParameters.UpdateType.DEFAULT, latestFw);
                checkLatestFirmwareCallback.onSuccess(webFirmwareInfoMap);
                return;
            }
        }
    }

    /**
     * HP600 counterpart of the private getLatestFirmware, using the local compareVersion on
     * PrinterDetails. Unlike the generic path, an out-of-date printer is offered the latest entry
     * directly with no dependency walk.
     */
    private static void getLatestFirmwareHP600(PrinterDetails mPrinterDetails, ArrayList<WebFirmwareInfo> webFirmwareInfoArray,
                                               final CheckLatestFirmwareCallback checkLatestFirmwareCallback)
    {
        Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfoMap = new HashMap<>();

        if (webFirmwareInfoArray == null)
        {
            checkLatestFirmwareCallback.onError(new Exception("Could not retrieve data"));
            return;
        }

        WebFirmwareInfo latestFw = null;

        for (WebFirmwareInfo firmwareInfo : webFirmwareInfoArray)
        {
            if (firmwareInfo != null && firmwareInfo.fwLatest)
            {
                latestFw = firmwareInfo;
                break;
            }
        }

        // With the upgrade feature on, the latest entry is offered without consulting the
        // printer's version.
        if (FeaturesController.get().hasFirmwareUpgrade(ApplicationController.getApplicationControlerContext()) &&
                latestFw != null)
        {
            webFirmwareInfoMap.put(SprocketUpdateParameters.UpdateType.DEFAULT, latestFw);
            checkLatestFirmwareCallback.onSuccess(webFirmwareInfoMap);
            return;
        }

        else if (latestFw != null)
        {
            // Example: printer at 1.2.0 and server at 1.3.0 gives SERVER_GREATER and the latest
            // entry is offered; printer at 1.3.0 gives null and an empty map.
            SprocketFirmwareUpdateResolver.Result result =
                    compareVersion(SprocketUpdateParameters.UpdateType.DEFAULT, latestFw.fwVer, mPrinterDetails);

            // A null result means a version was missing or both were equal. In that case, and for
            // SERVER_LESSER, the callback gets an empty map.
            if (result == null)
            {
                checkLatestFirmwareCallback.onSuccess(webFirmwareInfoMap);
                return;
            }

            else if (result == SprocketFirmwareUpdateResolver.Result.SERVER_GREATER)
            {
                webFirmwareInfoMap.put(SprocketUpdateParameters.UpdateType.DEFAULT, latestFw);
                checkLatestFirmwareCallback.onSuccess(webFirmwareInfoMap);
                return;
            }

            else if (result == SprocketFirmwareUpdateResolver.Result.SERVER_LESSER)
            {
                checkLatestFirmwareCallback.onSuccess(webFirmwareInfoMap);
                return;
            }

            return;
        }

        // Reached only when no entry is marked latest, since every branch above returns when
        // latestFw is set.
        int loopTimes = 0;
        while (loopTimes <= webFirmwareInfoArray.size())
        {
            if (loopTimes == webFirmwareInfoArray.size())
            {
                checkLatestFirmwareCallback.onSuccess(null);
                return;
            }
            loopTimes++;

            WebFirmwareInfo dependencyFw = getNextDependency(latestFw, webFirmwareInfoArray);

            if (dependencyFw != null)
            {
                if (compareVersion(SprocketUpdateParameters.UpdateType.DEFAULT, dependencyFw.fwVer, mPrinterDetails) == SprocketFirmwareUpdateResolver.Result.SERVER_GREATER)
                {
                    latestFw = dependencyFw;
                }
                else
                {
                    webFirmwareInfoMap.put(SprocketUpdateParameters.UpdateType.DEFAULT, latestFw);
                    checkLatestFirmwareCallback.onSuccess(webFirmwareInfoMap);
                    Log.e("getLatestFirmwareHP600----", "onSuccess :-");
                    return;
                }
            }
            else
            {
                webFirmwareInfoMap.put(SprocketUpdateParameters.UpdateType.DEFAULT, latestFw);
                checkLatestFirmwareCallback.onSuccess(webFirmwareInfoMap);
                Log.e("getLatestFirmwareHP600----", "onSuccess :-");
                return;
            }
        }
    }

    /**
     * Compares dot-separated numeric versions part by part and returns 1, -1 or 0. A side that
     * runs out of parts counts as 0 for each remaining part, so 1.0 and 1 compare equal, while
     * 1.10 beats 1.9 because the second parts are 10 and 9.
     */
    static int versionCompare(String v1, String v2) {
        // vnum stores each numeric part of version
        int vnum1 = 0, vnum2 = 0;

        // loop until both String are processed
        for (int i = 0, j = 0; (i < v1.length() || j < v2.length()); ) {
            // Storing numeric part of
            // version 1 in vnum1
            while (i < v1.length() && v1.charAt(i) != '.') {
                // Each character's distance from '0' is used as its digit value, building the part
                // in base ten.
                vnum1 = vnum1 * 10 + (v1.charAt(i) - '0');
                i++;
            }

            // storing numeric part of
            // version 2 in vnum2
            while (j < v2.length() && v2.charAt(j) != '.') {
                vnum2 = vnum2 * 10 + (v2.charAt(j) - '0');
                j++;
            }

            if (vnum1 > vnum2)
                return 1;
            if (vnum2 > vnum1)
                return -1;

            // if equal, reset variables and
            // go for next numeric part
            vnum1 = vnum2 = 0;
            // Steps past the dot, or past the end, on both sides before reading the next part.
            i++;
            j++;
        }
        return 0;
    }

    /**
     * Maps versionCompare(printer, server) onto resolver results: printer older gives
     * SERVER_GREATER, printer newer gives SERVER_LESSER, and equal versions or a null version on
     * either side give null. mPrinterDetails itself must not be null.
     */
    private static SprocketFirmwareUpdateResolver.Result compareVersion(SprocketUpdateParameters.UpdateType updateType, String fwVer, PrinterDetails mPrinterDetails)
    {
        SprocketFirmwareUpdateResolver.Result result = null;

        try
        {
            if (mPrinterDetails.getFwVersion() != null  && fwVer != null ) {

                if (versionCompare(mPrinterDetails.getFwVersion(), fwVer) < 0)
                {
                    result = SprocketFirmwareUpdateResolver.Result.SERVER_GREATER;
                }
                else if (versionCompare(mPrinterDetails.getFwVersion(), fwVer) > 0)
                {
                    result = SprocketFirmwareUpdateResolver.Result.SERVER_LESSER;
                }
            }
        }
        catch (NumberFormatException nfe)
        {
        }
        return result;
    }

    /**
     * Finds the entry whose fw_ver equals the current entry's dependency, ignoring case, and
     * returns the first match in list order. A dependency of none in any case, a null current
     * entry, or no match all return null, which callers treat as the end of the chain.
     */
    private static WebFirmwareInfo getNextDependency(WebFirmwareInfo currentFirmware, ArrayList<WebFirmwareInfo> webFirmwareVersionArray)
    {
        if (currentFirmware != null && currentFirmware.fwDependency.equalsIgnoreCase("none"))
        {
            return null;
        }
        for (WebFirmwareInfo no : webFirmwareVersionArray)
        {
            if (currentFirmware != null && currentFirmware.fwDependency.equalsIgnoreCase(no.fwVer)) return no;
        }
        return null;
    }
}
