/*
 * Reads and caches Camera2 characteristics for every camera the CameraManager lists, picks a
 * back-facing camera whose stream map accepts a given Surface, and answers orientation, torch,
 * edge-mode, sensor-area and ISO-limit queries for it. quickCameraQuery fills parallel arrays
 * indexed by position in the id list and reports whether any camera has LIMITED, FULL or LEVEL_3
 * hardware. fullCameraQuery runs it, then getMoreCapabilities fills the per-camera flags and sets
 * mChosenCam, which the chosen-camera accessors depend on. The orientation helpers read camera
 * index 0. If isOutputSupportedFor throws UnsupportedOperationException, a marker file is written
 * and the app restarts; isForcedCamera1Api reports that marker.
 */
package com.talbemex.dms.helpers.camerahelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Camera2CacheInfo {
	
	/**
	 * Per camera index; set only for cameras with an acceptable hardware level, others stay false;
	 * null until getMoreCapabilities runs.
	 */
	public boolean[] mTorchSupportedFlag = null;
	/**
	 * Output sizes for mImageFormat per camera index; entries for cameras with an unacceptable
	 * level stay null.
	 */
	public List<Size>[] mResolutionsSupported;
	private int mCurrentCameraOrientation = 0;

	/**
	 * Numeric ids parsed from the CameraManager id strings, in list order; every per-camera array
	 * here shares this index.
	 */
	private int[] mCameraIds = null;
	/**
	 * Index into the per-camera arrays, not a camera id; stays -1 until examineCameraInformation
	 * accepts a back camera for mSurface.
	 */
	private int mChosenCam = -1;
	private static final int NO_CAMERA_CHOSEN = -1;

	private CameraManager mCamMgr = null;
	public static final int NUM_IMAGE_BUFFERS = 2;
	private boolean[] mCameraIdsFullSupportFlag;
    private Surface mSurface;
    private boolean[] mEdgeModeSupportedFlag;
    private Rect[] mSensorArea = null;
	private CameraCharacteristics[] mCameraCharacteristics = null;
	private int mSensorOrientation = 0;
	private Range<Integer>[] mSensorSensitivityRange = null;
	/**
	 * ISO ceiling per camera: the sensor's upper sensitivity, scaled by the threshold percent when
	 * that is positive, and possibly raised later by updateSensitivityUpper.
	 */
	private Integer[] mSensitivityUpper  = null;
	private static final String TAG = Camera2CacheInfo.class.getName();

	/**
	 * Orders sizes by pixel count, so Collections.max returns the largest area; long math keeps
	 * width times height from overflowing int.
	 */
	static class CompareSizesByArea implements Comparator<Size> {
		@Override
		public int compare(Size lhs, Size rhs) {
			// We cast here to ensure the multiplications won't overflow
			return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
		}
	}
	/**
	 * Returns defValue when nothing is cached or the key is absent; index is not bounds-checked,
	 * so callers must pass a valid array position.
	 */
	private int getCharacteristic(int index, CameraCharacteristics.Key<Integer> key, int defValue) {
		if (null != mCameraCharacteristics) {
			Integer intVal = mCameraCharacteristics[index].get(key);
			if (null != intVal) {
				defValue = intVal.intValue();
			}
		}
		return defValue;
	}
	/**
	 * True when the int-array characteristic contains value; any exception while reading yields
	 * false.
	 */
	private boolean getCharacteristicFlagValueSupported(int index, CameraCharacteristics.Key<int []> key, int value) {
		boolean isSupported = false;
		if (null != mCameraCharacteristics) {
			try {
				int[] intVals = mCameraCharacteristics[index].get(key);
				if (null != intVals) {
					for (Integer val : intVals) {
						if (null != val) {
							if (val.intValue() == value) {
								isSupported = true;
								break;
							}
						}
					}

				}
			} catch (Exception e) {
			}
		}
		return isSupported;
	}




	private boolean getCharacteristic(int index, CameraCharacteristics.Key<Boolean> key, boolean defValue) {
		if (null != mCameraCharacteristics) {
			Boolean boolVal = mCameraCharacteristics[index].get(key);
			if (null != boolVal) {
				defValue = boolVal.booleanValue();
			}
		}
		return defValue;
	}

	/**
	 * Returns the cached Rect, or null when nothing is cached or the key is absent.
	 */
	private Rect getCharacteristic(int index, CameraCharacteristics.Key<Rect> key) {
		Rect rect = null;
		if (null != mCameraCharacteristics) {
			rect = mCameraCharacteristics[index].get(key);
			if (null != rect) {
				return rect;
			}
		}
		return null;
	}
	/**
	 * Feeds camera 0's sensor orientation into sensorToDeviceRotation and caches both values.
	 */
	public int getCameraOrientation() {
		mSensorOrientation = getSensorOrientation(0);
		mCurrentCameraOrientation = sensorToDeviceRotation(mSensorOrientation);
		return mCurrentCameraOrientation;
	}
	private final String FORCECAMERA1API = "forceCamera1API";
	/**
	 * Lazily gets the CameraManager, builds the cache once, and returns true if any camera is
	 * LIMITED, FULL or LEVEL_3. Camera ids must parse as integers; a NumberFormatException is not
	 * caught here.
	 */
	public boolean quickCameraQuery() {
		boolean ret = false;
		if (null == mCamMgr) {
			mCamMgr = (CameraManager) CameraInitProvider.getAppContext().getSystemService(Context.CAMERA_SERVICE);
		}

		if (null != mCamMgr) {
			try {
				// The cache is built only while mCameraIds is null; flush clears it so the next
				// call re-reads.
				if (null == mCameraIds) {
					String[] cams = mCamMgr.getCameraIdList();
					// An empty id list leaves the flag array null, so the method returns false.
					if (cams.length != 0) {
						mCameraIdsFullSupportFlag = new boolean[cams.length];
						mCameraCharacteristics = new CameraCharacteristics[cams.length];
					    mCameraIds = new int[cams.length];
					    mSensorSensitivityRange = new Range[cams.length];
					    mSensitivityUpper = new Integer[cams.length];
						mSensorArea = new Rect[cams.length];
					    mResolutionsSupported = new List[cams.length];
						for (int idx = 0; idx < cams.length; idx++) {
							int arrIdx = Integer.parseInt(cams[idx]);
							mCameraIds[idx] = arrIdx;
							mCameraCharacteristics[idx] = mCamMgr.getCameraCharacteristics(Integer.toString(arrIdx));
							// A missing hardware level defaults to LEGACY, which isLevelAcceptable
							// rejects.
							boolean sideAccepted = isLevelAcceptable(getCharacteristic(idx, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY));
							mCameraIdsFullSupportFlag[idx] = sideAccepted;
                            mSensorSensitivityRange[idx] = mCameraCharacteristics[idx].get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
                            if (null != mSensorSensitivityRange[idx]) {
                            	// Example: an upper sensitivity of 3200 with a threshold of 50
                            	// gives 3200 * 50 / 100 = 1600.
                            	if (Camera2Wrapper.mSensitivityThresholdPercent > 0) {
									float upperF = mSensorSensitivityRange[idx].getUpper();
									upperF *= Camera2Wrapper.mSensitivityThresholdPercent;
									mSensitivityUpper[idx] = (int)(upperF / 100);
								} else {
                            		mSensitivityUpper[idx] = mSensorSensitivityRange[idx].getUpper();
								}
							}
						}
					}
				}
				if (null != mCameraIdsFullSupportFlag) {
					for (boolean sideAccepted : mCameraIdsFullSupportFlag) {
						if (sideAccepted) {
							ret = true;
							break;
						}
					}
				}
				// Runs on every call, so the cached orientation is refreshed even when the camera
				// cache already existed.
				getCameraOrientation();
			} catch (CameraAccessException exp) {
				Log.e(TAG, "Camera characteristics could not be read", exp);
				flush();
			}
		} else {
			// Without a CameraManager the error goes to the wrapper and false is returned.
			Camera2Wrapper.get().onError(null, CameraHelper.CameraError.Error_Camera_Not_Available);
		}
		return ret;
	}

	/**
	 * Maps Surface rotation constants to degrees for the rotation helpers; mImageFormat later
	 * selects which output sizes are recorded.
	 */
	Camera2CacheInfo(Point resolution, int imageFormat) {
		ORIENTATIONS.append(Surface.ROTATION_0, 0);
		ORIENTATIONS.append(Surface.ROTATION_90, 90);
		ORIENTATIONS.append(Surface.ROTATION_180, 180);
		ORIENTATIONS.append(Surface.ROTATION_270, 270);
		mPreviewSize = resolution;
		mImageFormat = imageFormat;
	}
	/**
	 * Uses camera 0 only. Returns a 0x0 size when that camera has no stream configuration map
	 * or no raw sensor output sizes.
	 */
	public Size getLargestRawSize() {
		// Needs characteristics cached by quickCameraQuery first.
		StreamConfigurationMap smap = mCameraCharacteristics[0].get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
		Size[] rawSizes = (smap != null) ? smap.getOutputSizes(ImageFormat.RAW_SENSOR) : null;
		if (rawSizes != null && rawSizes.length > 0) {
			List<Size> lst = Arrays.asList(rawSizes);
			return Collections.max(lst, new CompareSizesByArea());
		} else {
			return new Size(0,0);
		}
	}
	/**
	 * False unless a camera is chosen; true means the chosen camera lists EDGE_MODE_OFF among its
	 * edge modes.
	 */
	boolean isEdgeModeSupported()  {
		boolean ret = false;
		if (mChosenCam != NO_CAMERA_CHOSEN && null != mEdgeModeSupportedFlag) {
			if (mChosenCam >= 0 && mChosenCam < mEdgeModeSupportedFlag.length) {
				ret = mEdgeModeSupportedFlag[mChosenCam];
			}
		}
		return ret;
	}
	/**
	 * Active sensor array of the chosen camera, or null when none is chosen.
	 */
	Rect getCameraSensorArea() {
		Rect ret = null;
		if (mChosenCam != NO_CAMERA_CHOSEN && null != mSensorArea) {
			if (mChosenCam >= 0 && mChosenCam < mSensorArea.length) {
				ret = mSensorArea[mChosenCam] ;
			}
		}
		return ret;
	}
	/**
	 * Converts the chosen index back to the camera id string passed to CameraManager; null when
	 * none is chosen.
	 */
	String getCameraId() {
		String  ret = null;
		if (mChosenCam != NO_CAMERA_CHOSEN) {
			ret = Integer.toString(mCameraIds[mChosenCam]);
		}
		return ret;
	}
	/**
	 * The surface must be stored before querying because examineCameraInformation tests it.
	 * Returns true only when a camera was chosen, even if an error was also reported;
	 * UnsupportedOperationException triggers the marker-file restart instead.
	 */
	public boolean fullCameraQuery(Surface surface) {
		boolean ret = false;
		mSurface = surface;
		if (quickCameraQuery()) {
			try {
				CameraHelper.CameraError err = getMoreCapabilities();
				if (CameraHelper.CameraError.None != err) {
					Camera2Wrapper.get().onError(null, err);
				}
				ret = (mChosenCam != NO_CAMERA_CHOSEN);
			} catch (UnsupportedOperationException exp){
                forceCamera1API();
            }
		}
		return ret;
	}
	/**
	 * Restarts even if the marker already existed; only an IOException from createNewFile skips
	 * the restart.
	 */
	private void forceCamera1API() {
		File forceCamera1API = new File (CameraInitProvider.getAppContext().getFilesDir().getPath() + "/" + FORCECAMERA1API);
		forceCamera1API.setWritable(true);
		try {
			forceCamera1API.createNewFile();
			restartApp();
		} catch (IOException e) {
			Log.i(TAG, "Failed to create " + FORCECAMERA1API);
		}
	}

	/**
	 * Launches the package's launch intent with CLEAR_TOP, then kills the current process so the
	 * app starts fresh.
	 */
	private void restartApp() {
		PackageManager pm = (PackageManager) CameraInitProvider.getAppContext().getPackageManager();
		Intent launchA = pm.getLaunchIntentForPackage(CameraInitProvider.getAppContext().getPackageName());
		launchA.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		CameraInitProvider.getAppContext().startActivity(launchA);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	public boolean isForcedCamera1Api() {
		File forceCamera1API = new File (CameraInitProvider.getAppContext().getFilesDir().getPath() + "/" + FORCECAMERA1API);
		return forceCamera1API.exists();
	}
	/**
	 * Recomputes the support flag for the array position whose id equals camId.
	 */
	private void setSupport(int camId, CameraCharacteristics characteristics) {
		int camIdx = 0;
		for (int idx : mCameraIds) {
			if (idx == camId) {
				mCameraIdsFullSupportFlag[camIdx] = isLevelAcceptable(getCharacteristic(camIdx, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY));
			}
			camIdx++;
		}
	}

	/**
	 * Allocates the torch and edge arrays afresh each call. UnsupportedOperationException is
	 * rethrown for fullCameraQuery; any other exception becomes Error_Camera_Access_Exception,
	 * leaving arrays partly filled.
	 */
	private CameraHelper.CameraError getMoreCapabilities() {
		CameraHelper.CameraError ret = CameraHelper.CameraError.None;
		try {
			mTorchSupportedFlag = new boolean[mCameraIds.length];
			mEdgeModeSupportedFlag = new boolean[mCameraIds.length];
			for (int idx = 0; idx < mCameraIds.length; idx++) {
				StreamConfigurationMap smap = mCameraCharacteristics[idx].get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
				examineCameraInformation(idx, smap);
				setSupport(mCameraIds[idx], mCameraCharacteristics[idx]);
			}
		} catch (Exception exp) {
			if (exp instanceof UnsupportedOperationException) {
				throw exp;
			}
			ret =  CameraHelper.CameraError.Error_Camera_Access_Exception;
		}
		return ret;
	}
	/**
	 * Any other level, such as LEGACY, is rejected.
	 */
	private boolean isLevelAcceptable(int level) {
		return level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED
				||
				level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
				||
				level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3
				;
	}

	/**
	 * Here a missing level defaults to LIMITED, unlike quickCameraQuery. The first back-facing
	 * acceptable camera whose map accepts mSurface becomes mChosenCam; later cameras are not
	 * tested once one is chosen.
	 */
	private void examineCameraInformation(int idx, StreamConfigurationMap smap) {
		int support = getCharacteristic(idx, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
		if (isLevelAcceptable(support)) {
			Log.e(TAG, "Using Camera2 API: " + idx + ", Level: " + Integer.toString(support) + " is supported camera");
			mTorchSupportedFlag[idx] = getCharacteristic(idx, CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
			mEdgeModeSupportedFlag[idx] = getCharacteristicFlagValueSupported(idx, CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES, CameraCharacteristics.EDGE_MODE_OFF);
			mSensorArea[idx] = getCharacteristic(idx, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
			List<Size> sizes = Arrays.asList(smap.getOutputSizes(mImageFormat));
			mResolutionsSupported[idx] = sizes;
			// Default 0 equals LENS_FACING_FRONT, so a camera without a facing value is never
			// chosen.
			int facing = getCharacteristic(idx, CameraCharacteristics.LENS_FACING, 0);
			if (mChosenCam == NO_CAMERA_CHOSEN && facing == CameraCharacteristics.LENS_FACING_BACK) {
				try {
					boolean supported = smap.isOutputSupportedFor(mSurface);
					if (supported) {
						mChosenCam = idx;
					}
				} catch (UnsupportedOperationException exp) {
					Log.i(TAG,"Device does not implement isOutputSupportedFor()");
					throw exp;
				}
			}
		} else {
			Log.i(TAG, "Using Camera2 API: " + idx + ", Level: " + Integer.toString(support) + " is NOT supported camera");
		}
	}
	private final SparseIntArray ORIENTATIONS = new SparseIntArray();
	private Point mPreviewSize;
	private int mImageFormat;

	/**
	 * Maps a Surface rotation constant to degrees, negates it for a front lens, adds camera 0's
	 * sensor orientation and wraps into 0..359. Example: ROTATION_90 with sensor 270 gives (90 +
	 * 270 + 360) % 360 = 0 for a back lens and (-90 + 270 + 360) % 360 = 180 for a front lens.
	 */
	public int sensorToDeviceRotation(int deviceOrientation) {
		int sensorOrientation = 0;
		if (null != mCameraCharacteristics) {
			if (null != mCameraCharacteristics[0]) {
				Integer integer = mCameraCharacteristics[0].get(CameraCharacteristics.SENSOR_ORIENTATION);
				sensorOrientation = (null != integer) ? integer.intValue() : 0;
				int int_deviceOrientation = ORIENTATIONS.get(deviceOrientation);
				Integer lensOrientation = mCameraCharacteristics[0].get(CameraCharacteristics.LENS_FACING);
				if (null != lensOrientation) {
					if (lensOrientation.intValue() == CaptureRequest.LENS_FACING_FRONT) {
						int_deviceOrientation = -int_deviceOrientation;
					}
				}
				deviceOrientation = int_deviceOrientation;
			}
		}
		return (deviceOrientation + sensorOrientation + 360) % 360;
	}
	/**
	 * Display rotation in degrees for a front lens, its complement for a back lens: 90 gives 90 or
	 * 270. Returns 0 without a window manager or a facing value.
	 */
	public int getAdjustedRotation() {
		int ret = 0;
		WindowManager wm = (WindowManager) CameraInitProvider.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		if (null != wm) {
			int rotation = wm.getDefaultDisplay().getRotation();
			Integer lensOrientation = mCameraCharacteristics[0].get(CameraCharacteristics.LENS_FACING);
			if (null != lensOrientation) {
				if (lensOrientation.intValue() == CaptureRequest.LENS_FACING_FRONT) {
					ret = (ORIENTATIONS.get(rotation) + 360) % 360;
				} else {
					ret = (360 - ORIENTATIONS.get(rotation)) % 360;
				}
			}
		}
		return ret;
	}

	private int getSensorOrientation(int idx) {
		return getCharacteristic(idx, CameraCharacteristics.SENSOR_ORIENTATION, 0);
	}
	/**
	 * Clears ids, characteristics, ISO data and the chosen index, so the next quickCameraQuery
	 * rebuilds the cache.
	 */
	public void flush() {
		mCameraIds = null;
		mChosenCam = NO_CAMERA_CHOSEN;
		mTorchSupportedFlag = null;
		mCamMgr = null;
		mCameraIdsFullSupportFlag = null;
		mCameraCharacteristics = null;
		mSensorOrientation = 0;
		mSensorSensitivityRange = null;
		mSensitivityUpper = null;
		mCurrentCameraOrientation = 0;
	}
	/**
	 * Raw sensor upper limit, unlike getTrueUpperLimit; needs a chosen camera when ranges are
	 * cached.
	 */
	public Integer getSensitivityMax() {
		Integer ret = 0;
		if (mSensorSensitivityRange != null && null != mSensorSensitivityRange[mChosenCam]) {
			ret = mSensorSensitivityRange[mChosenCam].getUpper();
		}
		return ret;
	}
	/**
	 * Raises the ceiling only when the ISO exceeds it by more than 200: with 1600, ISO 1800 leaves
	 * it unchanged and ISO 1801 sets it to 1801.
	 */
	public void updateSensitivityUpper(int sensIso) {
		if (null != mSensitivityUpper && null != mSensitivityUpper[mChosenCam]) {
			if (mSensitivityUpper[mChosenCam] + 200 < sensIso) {
				mSensitivityUpper[mChosenCam] = sensIso;
			}
		}
	}
	/**
	 * Current, possibly raised ceiling for the chosen camera, or 0 when none is cached.
	 */
	public int getTrueUpperLimit() {
		int ret = 0;
		if (null != mSensitivityUpper && null != mSensitivityUpper[mChosenCam]) {
			if (mSensitivityUpper[mChosenCam] != null) {
				ret = mSensitivityUpper[mChosenCam];
			}
		}
		return ret;
	}
	/**
	 * Without a positive threshold every frame passes. Otherwise the ISO must be strictly below
	 * the ceiling (ceiling 1600, ISO 1600 gives false); no cache gives false, and no chosen camera
	 * or null ceiling gives true with a log.
	 */
	public boolean shouldProcess (int iso) {
		boolean ret = true;
		/*
		 * With a sensitivity threshold set, only frames below the upper ISO limit are processed
		 */
		if (Camera2Wrapper.mSensitivityThresholdPercent > 0) {
			if (null != mSensitivityUpper) {
				if (mChosenCam != -1 && mSensitivityUpper[mChosenCam] != null) {
					if (mSensitivityUpper[mChosenCam] > iso) {
						ret = true;
					} else {
						ret = false;
					}
				} else {
					Log.i(TAG,"shouldProcess called while camera not chosen.");
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}
}
