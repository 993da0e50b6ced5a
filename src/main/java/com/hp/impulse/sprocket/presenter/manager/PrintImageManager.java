/*
 * Turns the preview screen's chosen images into print jobs. processImages and sendTilesToPrint
 * build one PreprocessPrintServiceData per marked image or selected tile and hand the list to a
 * new BasicPrintService, which reports back through the caller's listener.
 * managePrintToFileOrPrinter and its HP600 variant take processed data, wrap each entry in a
 * QueueItem that shares one queue id, and ask the presenter to print the batch. processImages and
 * sendTilesToPrint store the device in a field that the queueing methods read, so one of them must
 * run before queueing. checkPermissions, isBluetoothEnabled and hasPrinter are yes/no checks the
 * caller can run before printing.
 */
package com.hp.impulse.sprocket.presenter.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.hp.impulse.sprocket.activity.PreviewActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.exception.StoreImageException;
import com.hp.impulse.sprocket.fragment.PreviewFragment;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.interfaces.ImageViewSource;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.model.PreviewImage;
import com.hp.impulse.sprocket.model.Printer;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.presenter.PreviewPresenter;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.BasicPrintService;
import com.hp.impulse.sprocket.services.PreprocessPrintService;
import com.hp.impulse.sprocket.services.PreprocessPrintServiceData;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.util.PrintUtils;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PrintImageManager {

    private final Activity activity;
    private final Context context;
    private final PreviewPresenter presenter;
    private final MetricsManager metricsManager;
    /**
     * Replaced with a fresh service on every processImages or sendTilesToPrint call.
     */
    private PreprocessPrintService preprocessPrintService;
    /**
     * Set by processImages and sendTilesToPrint; the queueing methods read it, so it stays null
     * until one of those has run.
     */
    private SprocketDevice device;
    /**
     * Copy counts above this make a job COPIES; tile jobs are forced down to this count.
     */
    private static final int ONE_COPY = 1;

    public PrintImageManager(Activity activity,
                             PreviewPresenter presenter,
                             MetricsManager metricsManager) {
        this.activity = activity;
        // The application context serves storage, feature flags and queue items, while the
        // activity itself is kept for permission prompts and dialogs.
        this.context = activity.getApplicationContext();
        this.presenter = presenter;
        this.metricsManager = metricsManager;
    }

    /**
     * Returns true only when fine location is granted or the OS is below Android M, where runtime
     * permissions don't exist; every false return has already shown the user a request or a
     * settings dialog.
     */
    public boolean checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtil.isAllowed(Manifest.permission.ACCESS_FINE_LOCATION, context)) {
            // The saved "permission-asked-" flag tells a first request apart from a permanent
            // refusal: Android reports no rationale both before the first ask and after "don't ask
            // again", so without the flag the settings dialog would appear before the user was
            // ever asked.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    || !StoreUtil.getValue("permission-asked-" + Manifest.permission.ACCESS_FINE_LOCATION, false, activity)) {
                // The flag is saved before the request, so the next denial with no rationale sends
                // the user to settings instead of asking again.
                StoreUtil.savePair("permission-asked-" + Manifest.permission.ACCESS_FINE_LOCATION, true, activity);
                PermissionUtil.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, PreviewActivity.PERMISSION_LOCATION);
                return false;
            } else {
                // Show dialog if permissions are not granted.
                PermissionUtil.createGoToSettingsAlert(activity, PermissionUtil.AlertType.MISSING_PERMISSION_LOCATION);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Builds pre-process data from the marked, downloaded images and starts a new print service in
     * the given mode; results arrive later through listener.
     */
    public void processImages(SprocketDevice device,
                              ArrayList<PreviewImage> allImages,
                              PreprocessPrintService.PreprocessPrintServiceListener listener,
                              PreprocessPrintService.Mode mode) {
        // Saved for the later queueing step, which uses it to address the print job.
        this.device = device;
        ArrayList<PreprocessPrintServiceData> dataList = getPreProcessData(allImages);
        preprocessPrintService = getPrintService(device, listener);
        preprocessPrintService.setMode(mode);
        preprocessPrintService.processImages(dataList.toArray(new PreprocessPrintServiceData[dataList.size()]));
    }
    /**
     * Queues processed images for printing, or writes them to files when the print-to-file feature
     * is on. nbCopies is the copy count for each item.
     */
    public void managePrintToFileOrPrinter(List<PreprocessPrintServiceData> printData,
                                                  int nbCopies,
                                                  final boolean multiImages,
                                                  final boolean tileMode,
                                                  final boolean isCollageOptionSelected,
                                                  final int collageSelectedLayoutID,
                                                  CameraSource cameraSource) {

        boolean printToFile = FeaturesController.get().isPrintToFile(context);

        // In guest mode the whole batch goes to the shared queue as is; job type, copy count and
        // print-to-file are not applied.
        if (SharedQueueUtil.isGuestModeActive(context)) {
            presenter.sharedQueuePrint(context, printData, cameraSource);
        } else {
            QueueItem item;
            // One id for all items built in this call, so the printer side sees them as a single
            // job.
            String uniquePrintQueueId = PrintUtils.getUniquePrintQueueId();
            QueueItem.QueueItemType queueItemType;

            // The first matching case wins: tile, multi, copies, collage, single. For example
            // nbCopies 3 with collage selected gives COPIES, and tile mode with nbCopies 3 gives
            // TILE with the count reset to 1.
            if (tileMode) {
                queueItemType = QueueItem.QueueItemType.TILE;
                nbCopies = ONE_COPY;
            } else if (multiImages) {
                queueItemType = QueueItem.QueueItemType.MULTI_SELECTION;
            } else if (nbCopies > ONE_COPY) {
                queueItemType = QueueItem.QueueItemType.COPIES;
            } else if (isCollageOptionSelected) {
                queueItemType = QueueItem.QueueItemType.COLLAGE;
            } else {
                queueItemType = QueueItem.QueueItemType.SINGLE_SELECTION;
            }
            final ArrayList<QueueItem> queueItemList = new ArrayList<>();
            for (PreprocessPrintServiceData datum : printData) {
                // Print-to-file stores the bytes and adds no queue item, so with it on nothing is
                // sent to the printer.
                if (printToFile) {
                    dbgPrintToFile(datum.getPrintableBytes());
                } else {
                    String sourceStr = datum.getImageData().alternateSourceInfo;
                    // Images without their own source info fall back to the presenter's shared
                    // image source.
                    if (sourceStr == null) {
                        sourceStr = presenter.getSharedImageSource();
                    }


                    // device.getAddress() is read here, so device must have been set by
                    // processImages or sendTilesToPrint, or this throws.
                    item = new QueueItem(context,
                            datum.getPrintableBytes(),
                            nbCopies,
                            datum.getEmbellishmentData(),
                            cameraSource,
                            uniquePrintQueueId,
                            queueItemType,
                            sourceStr,
                            datum.getMetricsData(),
                            datum.getImageData().isVideo,
                            datum.getImageData().getImageSourceId(),
                            datum.getImageData().isRotated,
                            device.getAddress(),
                            device.getDeviceType(),
                            isCollageOptionSelected,
                            collageSelectedLayoutID,
                            datum.getImageData().getIsTagged(),
                            datum.getImageData().getSocialMediaMetrics());

                    queueItemList.add(item);
                }
            }

            // The list is empty when print-to-file is on or printData is empty, and then the
            // presenter is not called.
            if (queueItemList.size() != 0) {
                presenter.print(device,queueItemList);
            }
        }
    }

    /**
     * Same flow as managePrintToFileOrPrinter except the queue items always get device type HP600
     * and a constant address string instead of values read from device; presenter.print still
     * receives the stored device field, which may be null.
     */
    public void managePrintToFileOrPrinterHP600(List<PreprocessPrintServiceData> printData,
                                                   int nbCopies,
                                                   final boolean multiImages,
                                                   final boolean tileMode,
                                                   final boolean isCollageOptionSelected,
                                                   final int collageSelectedLayoutID,
                                                   CameraSource cameraSource) {

        boolean printToFile = FeaturesController.get().isPrintToFile(context);

        if (SharedQueueUtil.isGuestModeActive(context)) {
            presenter.sharedQueuePrint(context, printData, cameraSource);
        } else {
            QueueItem item;
            String uniquePrintQueueId = PrintUtils.getUniquePrintQueueId();
            QueueItem.QueueItemType queueItemType;

            if (tileMode) {
                queueItemType = QueueItem.QueueItemType.TILE;
                nbCopies = ONE_COPY;
            } else if (multiImages) {
                queueItemType = QueueItem.QueueItemType.MULTI_SELECTION;
            } else if (nbCopies > ONE_COPY) {
                queueItemType = QueueItem.QueueItemType.COPIES;
            } else if (isCollageOptionSelected) {
                queueItemType = QueueItem.QueueItemType.COLLAGE;
            } else {
                queueItemType = QueueItem.QueueItemType.SINGLE_SELECTION;
            }
            final ArrayList<QueueItem> queueItemList = new ArrayList<>();
            for (PreprocessPrintServiceData datum : printData) {
                if (printToFile) {
                    dbgPrintToFile(datum.getPrintableBytes());
                } else {
                    String sourceStr = datum.getImageData().alternateSourceInfo;
                    if (sourceStr == null) {
                        sourceStr = presenter.getSharedImageSource();
                    }

                    item = new QueueItem(context,
                            datum.getPrintableBytes(),
                            nbCopies,
                            datum.getEmbellishmentData(),
                            cameraSource,
                            uniquePrintQueueId,
                            queueItemType,
                            sourceStr,
                            datum.getMetricsData(),
                            datum.getImageData().isVideo,
                            datum.getImageData().getImageSourceId(),
                            datum.getImageData().isRotated,
                            "device.getAddress()",
                            SprocketDeviceType.HP600,
                            isCollageOptionSelected,
                            collageSelectedLayoutID,
                            datum.getImageData().getIsTagged(),
                            datum.getImageData().getSocialMediaMetrics());

                    queueItemList.add(item);
                }
            }

            if (queueItemList.size() != 0) {
                presenter.print(device,queueItemList);
            }
        }
    }

    /**
     * Writes one printable byte array to storage and shows a short toast; on StoreImageException
     * only a log line is written and no toast appears.
     */
    private void dbgPrintToFile(byte[] jpegAsset) {
        try {
            ImageFileUtil.storeImage(context, jpegAsset);
            Toast.makeText(context, "Printed image to file", Toast.LENGTH_SHORT).show();
        } catch (StoreImageException e) {
            com.hp.impulse.sprocket.util.Log.e("SPROCKET_LOG", "Error printing to file: " + e.getMessage());
        }
    }

    /**
     * Splits one bitmap into 4 tiles for TileMode.FOUR and into 9 for any other mode, each in the
     * shape of the printer's page (printSize). Returns null
     * if tiling throws an IOException, so callers must check before use.
     */
    public ArrayList<Bitmap> createTilesBitmaps(Bitmap imageBitmap,
                                                PreviewFragment.TileMode tileMode,
                                                double widthRatio,
                                                double heightRatio,
                                                Point printSize) {
        ArrayList<Bitmap> tilesBmps = null;
        try {
            if (tileMode == PreviewFragment.TileMode.FOUR) {
                tilesBmps = ImageUtil.buildPrintableTileBitmap(imageBitmap, 4, widthRatio, heightRatio, printSize);
            } else {
                tilesBmps = ImageUtil.buildPrintableTileBitmap(imageBitmap, 9, widthRatio, heightRatio, printSize);
            }
        } catch (IOException e) {
            com.hp.impulse.sprocket.util.Log.e("SPROCKET_LOG", "Impossible to print tiles: " + e.getMessage());
        }

        return tilesBmps;
    }

    /**
     * Builds pre-process data for each tile the presenter marks as selected and starts a new print
     * service on them. Tiles are copied from one preview image, so each gets its own ImageData.
     */
    public void sendTilesToPrint(SprocketDevice device,
                                 ArrayList<Bitmap> tilesBitmaps,
                                 ImageViewSource source,
                                 PreviewImage previewImage,
                                 PreprocessPrintService.PreprocessPrintServiceListener listener) {
        this.device = device;
        ArrayList<PreprocessPrintServiceData> preProcessData = new ArrayList<>();
        for (int i = 0; i < tilesBitmaps.size(); i++) {
            // Index i must match the tile order the presenter used for selection, which is the
            // order of tilesBitmaps.
            if (presenter.isTileSelected(i)) {
                // A fresh ImageData per tile, so setting isRotated on one tile leaves
                // previewImage's own object and the other tiles unchanged.
                ImageData imageData = new ImageData(previewImage.getImageData());
                // In the nine-tile layout indices 6 to 8 are flagged rotated; in the four-tile
                // layout indices 2 and 3 are. Any other layout leaves the flag as copied.
                if (PreviewPresenter.getCurrentPreviewFragment().isTileModeNine()) {
                    imageData.isRotated = i >= 6;
                } else if (PreviewPresenter.getCurrentPreviewFragment().isTileModeFour()) {
                    imageData.isRotated = i >= 2;
                }
                // Every tile reads the metrics at position 0, the single source image.
                EmbellishmentsMetricsData metricsData = metricsManager.getEmbellishmentsMetricsData(0);
                if (metricsData == null) {
                    metricsData = new EmbellishmentsMetricsData();
                }
                // source is dereferenced here, so it must be non-null whenever a tile is selected.
                metricsData.setRotated(source.isRotated());
                metricsData.setResized(source.isResized());
                metricsData.setReset(source.isReset());
                preProcessData.add(new PreprocessPrintServiceData(imageData, source, tilesBitmaps.get(i), metricsData));
            }
        }
        preprocessPrintService = getPrintService(device, listener);
        preprocessPrintService.processImages(preProcessData);
    }

    /**
     * Keeps only images that are both marked and downloaded. The loop index, not a position in the
     * result, is passed to the presenter, so the presenter's views and metrics must line up with
     * allImages.
     */
    private ArrayList<PreprocessPrintServiceData> getPreProcessData(ArrayList<PreviewImage> allImages) {
        ArrayList<PreprocessPrintServiceData> result = new ArrayList<>();
        for (int i = 0 ; i < allImages.size(); i++) {
            PreviewImage previewImage = allImages.get(i);
            if (previewImage.isMarked() && previewImage.isDownloaded()) {
                ImageViewSource source = presenter.getInteractiveImageView(i);
                ImageData imageData = previewImage.getImageData();
                EmbellishmentsMetricsData metricsData = presenter.getEmbellishmentsMetricsData(i);
                if (metricsData == null) {
                    metricsData = new EmbellishmentsMetricsData();
                }
                // A missing view counts as not rotated, not resized and not reset.
                metricsData.setRotated(source != null && source.isRotated());
                metricsData.setResized(source != null && source.isResized());
                metricsData.setReset(source != null && source.isReset());
                result.add(new PreprocessPrintServiceData(
                        imageData,
                        source,
                        metricsData,
                        presenter.getInternalEvent()));
            }
        }
        return result;
    }

    /**
     * Always a new BasicPrintService bound to this device and listener; no instance is reused
     * between calls.
     */
    private PreprocessPrintService getPrintService(SprocketDevice device,
                                                   PreprocessPrintService.PreprocessPrintServiceListener listener) {
        PreprocessPrintService printService;
        printService = new BasicPrintService(context, device, listener);
        return printService;
    }

    public boolean isBluetoothEnabled() {
        return PrintUtils.isBluetoothEnabled();
    }

    public boolean hasPrinter(List<Printer> printerList) {
        return PrintUtils.hasPrinter(printerList);
    }
}
