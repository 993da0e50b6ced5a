/*
 * Decides whether a photo count can become a collage on the connected printer, and builds the
 * option-bar entries for the layouts of that count. It also writes a rendered collage bitmap to a
 * PNG file and maps a paper size to a gutter dimension resource. The allowed range runs from
 * MIN_GRIDS up to a maximum chosen by the printer's paper scale string. Each menu entry's click
 * reports the photo count, the chosen layout or view id and a row index to one
 * OnCollageOptionClicked listener supplied by the caller.
 */
package com.hp.impulse.sprocket.util;

import android.graphics.Bitmap;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.model.OptionBarItem;
import com.hp.impulselib.device.SprocketDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CollageUtil {

    private static final String TAG = "CollageUtil";

    /**
     * Upper photo count for 4 x 6 paper, for any unrecognised paper scale, and when no device is
     * connected.
     */
    public static final int LUZON_MAX_GRIDS = 8;

    /**
     * Upper photo count for 2 x 3 and 2.3 x 3.4 paper.
     */
    public static final int MAX_GRIDS = 4;

    /**
     * Counts below this are never supported, whatever the device.
     */
    private static final int MIN_GRIDS = 2;

    /**
     * Paper scale strings are matched by exact string equality in getMaxSupportedGrids; any other
     * spelling falls to the default branch.
     */
    private static final String PAPER_SCALE_2x3 = "2 x 3";

    private static final String PAPER_SCALE_4x6 = "4 x 6";

    private static final String PAPER_SCALE_23x34 = "2.3 x 3.4";

    /**
     * Appended to a millisecond timestamp, so successive writes get distinct names.
     */
    private static final String TRANSFORMED_BITMAP_PNG = "collage_transformedBitmap.png";

    /**
     * A count is supported when MIN_GRIDS <= photoCount <= the device's maximum. On 2 x 3 paper, 5
     * photos give 4 < 5, so false. With no device, 8 photos pass and 9 fail, and 1 photo always
     * fails.
     */
    public static boolean isCollageSupported(SprocketDevice deviceConnected, int photoCount) {
        boolean isSupported = true;
        if (null != deviceConnected) {
            isSupported =
                    !(getMaxSupportedGrids(deviceConnected.getDeviceType()
                            .getPaperScale()) < photoCount || MIN_GRIDS > photoCount);
        } else {
            isSupported =
                    !(LUZON_MAX_GRIDS < photoCount || MIN_GRIDS > photoCount);
        }

        return isSupported;
    }

    /**
     * A null paperScale makes the String switch throw NullPointerException.
     */
    private static int getMaxSupportedGrids(String paperScale) {
        switch (paperScale) {
            case PAPER_SCALE_2x3:
            case PAPER_SCALE_23x34:
                return MAX_GRIDS;
            case PAPER_SCALE_4x6:
            default:
                return LUZON_MAX_GRIDS;
        }
    }

    /**
     * The list always starts with a none entry, followed by three layout entries for the given
     * count. Each entry holds its layout id (also used as the item id), an icon drawable, and a
     * click handler that forwards photoCount, that id and a row of 1 to 3 to the listener.
     */
    public static ArrayList<OptionBarItem> createCollageItem(final int photoCount,
                                                             final OnCollageOptionClicked clickListener) {

        ArrayList<OptionBarItem> collageMenuItems = new ArrayList<>();

        // The none entry passes a view id instead of a layout id, with row 0.
        collageMenuItems.add(new OptionBarItem(R.id.collage_none, R.drawable.collage_none, v -> {
            clickListener.onCollageOptionSelected(photoCount, R.id.collage_none, 0);
        }));

        switch (photoCount) {
            case 2: {

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_2, R.drawable.collage_2_opt_1, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_2, 1);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_2_opt_2, R.drawable.collage_2_opt_2, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_2_opt_2, 2);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_2_opt_3, R.drawable.collage_2_opt_3, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_2_opt_3, 3);
                }));
                break;
            }

            case 3: {

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_3, R.drawable.collage_3_opt_1, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_3, 1);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_3_opt_2, R.drawable.collage_3_opt_2, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_3_opt_2, 2);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_3_opt_3, R.drawable.collage_3_opt_3, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_3_opt_3, 3);
                }));
                break;
            }

            case 7: {

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_7, R.drawable.collage_7_opt_1, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_7, 1);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_7_opt_2, R.drawable.collage_7_opt_2, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_7_opt_2, 2);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_7_opt_3, R.drawable.collage_7_opt_3, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_7_opt_3, 3);
                }));
                break;
            }

            case 5: {

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_5, R.drawable.collage_5_opt_1, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_5, 1);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_5_opt_2, R.drawable.collage_5_opt_2, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_5_opt_2, 2);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_5_opt_3, R.drawable.collage_5_opt_3, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_5_opt_3, 3);
                }));
                break;
            }

            case 6: {

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_6, R.drawable.collage_6_opt_1, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_6, 1);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_6_opt_2, R.drawable.collage_6_opt_2, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_6_opt_2, 2);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_6_opt_3, R.drawable.collage_6_opt_3, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_6_opt_3, 3);
                }));
                break;
            }

            case 4: {

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_4, R.drawable.collage_4_opt_1, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_4, 1);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_4_opt_2, R.drawable.collage_4_opt_2, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_4_opt_2, 2);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_4_opt_3, R.drawable.collage_4_opt_3, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_4_opt_3, 3);
                }));
                break;
            }

            // Reached for 8 and for any count not listed, including 0, 1 and values above 8, so
            // all of these get the 8-photo layouts.
            default: {

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_8, R.drawable.collage_8_opt_1, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_8, 1);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_8_opt_2, R.drawable.collage_8_opt_2, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_8_opt_2, 2);
                }));

                collageMenuItems.add(new OptionBarItem(R.layout.fragment_collage_preview_8_opt_3, R.drawable.collage_8_opt_3, v -> {
                    clickListener.onCollageOptionSelected(photoCount, R.layout.fragment_collage_preview_8_opt_3, 3);
                }));

                break;
            }
        }

        return collageMenuItems;
    }

    /**
     * Writes the bitmap as a PNG into directory and returns the new file. Any exception is logged
     * and rethrown, and the stream is still closed in the finally block.
     */
    public static File writeBitmap(File directory, Bitmap tempBitmap) throws IOException {
        FileOutputStream out = null;
        File printFileCollage = null;
        try {
            // If the clock reads 12345, the file is 12345collage_transformedBitmap.png. A file
            // already at that name, which is possible within one millisecond, is deleted first.
            printFileCollage = new File(directory, System.currentTimeMillis() + TRANSFORMED_BITMAP_PNG);
            if (printFileCollage.exists()) {
                printFileCollage.delete();
            }
            out = new FileOutputStream(printFileCollage);
            // PNG is lossless, so the quality argument 100 does not change the output.
            tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
            throw e;
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }
        return printFileCollage;
    }

    /**
     * Returns a dimension resource id, not a pixel size. Only LUZON has its own gutter; every
     * other paper size uses the default.
     */
    public static int getDimenByPaperSize(PhotoIDUtils.PaperSizeMM paperSize) {
        switch (paperSize) {
            case LUZON:
                return R.dimen.gutter_luzon;
            default:
                return R.dimen.gutter_default;
        }
    }

    /**
     * layoutId is a collage layout resource or R.id.collage_none; rowId is 0 for none and 1 to 3
     * for the layouts in menu order.
     */
    public interface OnCollageOptionClicked {
        void onCollageOptionSelected(int count, int layoutId, int rowId);
    }
}
