/*
 * Renders the user's photo into a print template and writes the result as JPEG files, returning
 * their paths. doInBackground loads the photo, author picture, background and icons synchronously
 * through Picasso and parses the template SVG. It then hands the TemplateData to onProgressUpdate,
 * which builds a PhotogramView on the UI thread and releases a semaphore. The background thread
 * waits on that semaphore before measuring, laying out and drawing the view into a bitmap. The
 * bitmaps, the icon cache and the view live in fields shared by both threads, and cleanup releases
 * them when the run ends.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.model.Category;
import com.hp.impulse.sprocket.model.Template;
import com.hp.impulse.sprocket.view.PhotogramView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Semaphore;

public class PrintBitmapsGeneratorTask extends AsyncTask<PrintBitmapsGeneratorTask.GeneratorParams, TemplateData, List<String>> {
    private static final String TAG = "TemplateLoaderUtil";
    public static final String IMAGE_SIZE_4x6 = "4x6";
    public static final String IMAGE_SIZE_5x7 = "5x7";
    public static final String IMAGE_SIZE_4x5 = "4x5";
    private final Context applicationContext;
    private GeneratorParams params;
    private Bitmap backgroundImage;
    private Bitmap photoImage;
    private PhotogramView cardView;
    /**
     * Icon bitmaps keyed by icon box id; iconPaths records which path each cached bitmap came
     * from, so loadIcons can skip icons that are unchanged.
     */
    private HashMap<String, Bitmap> icons = new HashMap<>();
    private HashMap<String, String> iconPaths = new HashMap<>();
    private Drawable authorDrawable;
    /**
     * The semaphore starts with no permits, so each acquire in doInBackground blocks until the
     * matching onProgressUpdate has finished configuring cardView.
     */
    private Semaphore semaphore = new Semaphore(0);

    public PrintBitmapsGeneratorTask(Context context) {
        this.applicationContext = context;
    }

    @Override
    protected List<String> doInBackground(GeneratorParams... params) {
        this.params = params[0];

        if ( this.params.imageData.placeName == null ) {
            // get the nearest address from the GPS coordinates for display
            this.params.imageData.placeName = ExifUtil.getAddress(applicationContext,
                    this.params.imageData.latitude, this.params.imageData.longitude);
        }

        ImageSource imageSource = ImageSourceFactory.getImageSource(applicationContext, this.params.imageSourceTypeId);
        assert imageSource != null;
        Picasso picasso = Picasso.get();

        Map<String, String> names = new HashMap<>();
        // Only the 4x6 filename is queued, so the loop below runs once and produces a single file.
        names.put(IMAGE_SIZE_4x6, this.params.template.filename4x6);

        List<String> printableList = new ArrayList<>(2);

        // These record which background, author picture and mask were loaded last, so a later size
        // that shares them skips reloading.
        String lastBackgroundURI = null;
        String lastAuthorPhotoURI = null;
        String lastMaskURI = null;

        // Load (and resize) the image just once
        loadPhoto(picasso, this.params.imageData.getImageUri());
        // One Canvas is reused for every size; it is pointed at each new bitmap and detached after
        // drawing.
        Canvas canvas = new Canvas();
        for ( Map.Entry<String, String> nameEntry : names.entrySet()  ) {

            String filename = nameEntry.getValue();
            String size = nameEntry.getKey();

            TemplateData templateData = TemplateUtil.syncParseSVG(applicationContext, filename, imageSource.getName());
            if (templateData == null) { return null; } // unable to parse the SVG

            TemplateData.IconBox userBox = templateData.iconBoxen.get(TemplateData.ID_USERICON);
            // The profile picture is reloaded only when both the mask and the author picture
            // differ from the last loaded pair. Both trackers start null, so on the first pass a
            // null mask or a null author picture means no load, and authorDrawable stays null.
            if (userBox != null && !Objects.equals(userBox.mask, lastMaskURI) &&
                    !Objects.equals(this.params.imageData.authorPicture, lastAuthorPhotoURI)) {
                loadProfilePicture(picasso, userBox, this.params.imageData.authorPicture);
                lastMaskURI = userBox.mask;
                lastAuthorPhotoURI = this.params.imageData.authorPicture;
            }

            // A null background URI on the first pass matches the null tracker, so loadBackground
            // is not called and backgroundImage keeps its current value.
            if (!Objects.equals(templateData.backgroundImage, lastBackgroundURI)) {
                loadBackground(picasso, templateData.backgroundImage);
                lastBackgroundURI = templateData.backgroundImage;
            }

            loadIcons(picasso, templateData);

            // This hands the parsed template to onProgressUpdate on the UI thread, where cardView
            // is created; the acquire below waits for that, so cardView must not be touched before
            // it returns.
            publishProgress(templateData);

            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                // On interruption cleanup runs and the task returns null instead of a list.
                Log.e(TAG, "Semaphore fails to acquire", e);
                cleanup();
                return null;
            }

            int w, h;
            // The longer template side is scaled to 1024 px and the other side keeps the aspect
            // ratio. For example, a 600 by 400 template gives an aspect of 0.667, so w is 1024 and
            // h is 682 after truncation; a square template takes the else branch and becomes 1024
            // by 1024.
            if (templateData.width > templateData.height) {
                float aspect = (templateData.height / templateData.width);
                w = 1024;
                h = (int) (w * aspect);
            }
            else {
                float aspect = (templateData.width / templateData.height);
                h = 1024;
                w = (int) (h * aspect);
            }
            // EXACTLY specs force the view to the computed size before layout places it at the
            // origin.
            int wSpec = View.MeasureSpec.makeMeasureSpec (w, View.MeasureSpec.EXACTLY);
            int hSpec = View.MeasureSpec.makeMeasureSpec (h, View.MeasureSpec.EXACTLY);
            cardView.measure(wSpec, hSpec);
            cardView.layout(0, 0, w, h);

            // Allocation is retried after a GC and a one-second pause. The throw comes on the
            // fourth failure: checks at 0, 1 and 2 pass, then 3 matches while the bitmap is still
            // null, so at most four attempts are made. An interrupt during the pause also runs
            // cleanup and ends the task with a RuntimeException.
            int numTrials = 0;
            Bitmap printablePhotoBitmap = null;
            while (true) {
                try {
                    printablePhotoBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    break;
                } catch (OutOfMemoryError e) {
                    System.gc();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        cleanup();
                        throw new RuntimeException("OoM");
                    }
                }

                if (numTrials++ == 3) {
                    if (numTrials == 3 || printablePhotoBitmap == null) {
                        cleanup();
                        throw new RuntimeException("OoM");
                    }

                    break;
                }
            }

            canvas.setBitmap(printablePhotoBitmap);
            cardView.createPrintableBitmap(canvas);
            // The bitmap is detached from the canvas before it is saved and recycled, so the
            // reused canvas never points at a recycled bitmap.
            canvas.setBitmap(null);

            String bitmapFilePath = savePrintableImage(size, printablePhotoBitmap);
            // A failed save yields null, which is still added to the result list.
            printableList.add(bitmapFilePath);
            printablePhotoBitmap.recycle();
            System.gc();
        }

        cleanup();

        return printableList;
    }

    /**
     * This clears every image the view holds, rebuilds it empty and then recycles the task's photo
     * and background. cardView is used without a null check, so this must run only after
     * onProgressUpdate has created it.
     */
    private void cleanup() {
        cardView.setPhoto(null);
        cardView.setBackgroundImage(null);
        cardView.setTemplateData(null);
        cardView.build();
        cardView = null;

        if (backgroundImage != null) {
            backgroundImage.recycle();
            backgroundImage = null;
        }

        if (photoImage != null) {
            photoImage.recycle();
            photoImage = null;
        }

        authorDrawable = null;
        iconPaths.clear();
        icons.clear();
    }

    private void loadIcons(Picasso picasso, TemplateData templateData) {
        for ( Map.Entry<String, TemplateData.IconBox> iconEntry : templateData.iconBoxen.entrySet() ) {
            try {
                String id = iconEntry.getKey();
                String iconPath = iconEntry.getValue().iconPath;
                // An icon is reused only when the same id is cached with the same path; otherwise
                // the old bitmap is recycled before its replacement is loaded.
                if ( icons.containsKey(id) && Objects.equals(iconPaths.get(id), iconPath) ) {
                    continue;
                }

                if ( icons.containsKey(id) ) {
                    icons.get(id).recycle();
                }

                // Picasso's get() blocks until the image is loaded, which is why every loader here
                // runs from doInBackground rather than on the UI thread.
                Bitmap icon = picasso.load(iconPath).get();
                icons.put(id, icon);
                iconPaths.put(id, iconPath);
            } catch (IOException e) {
                // A failed icon is logged, and the loop goes on to the next id.
                Log.e(TAG, "Error trying to load icon", e);
            }
        }
    }

    @Override
    protected void onProgressUpdate(TemplateData... values) {
        TemplateData templateData = values[0];

        // This runs on the UI thread and makes a fresh PhotogramView for each size. Template data,
        // image data and icons are set before build(), and the bitmaps, profile drawable and
        // matrix are set after it, followed by fill().
        cardView = new PhotogramView(applicationContext);
        cardView.setTemplateData(templateData);
        cardView.setImageData(params.imageData);
        cardView.setIcons(icons);
        cardView.build();
        cardView.setBackgroundColor(templateData.backgroundColor);

        cardView.setBackgroundImage(backgroundImage);
        cardView.setPhoto(photoImage);
        cardView.setProfileImage(authorDrawable);
        cardView.setImageMatrix(params.imageMatrix);
        cardView.fill();
        // The permit is released last, so the waiting background thread sees a fully configured
        // view.
        semaphore.release();
    }

    private void loadPhoto(Picasso picasso, String imageUri) {
        // The photo is loaded at most once per task. It is fitted inside 1024 by 1024 with its
        // aspect ratio kept, and onlyScaleDown means it is never enlarged; on failure photoImage
        // stays null.
        if (photoImage == null) {
            try {
                photoImage = picasso.load(imageUri).resize(1024, 1024).centerInside().onlyScaleDown().get();
            } catch (IOException e) {
                Log.e(TAG, "Error loading photo image: " + imageUri, e);
            }
        }
    }

    private void loadBackground(Picasso picasso, String backgroundImageUri) {
        if (backgroundImageUri != null) {
            try {
                // The previous background is recycled before the new one is requested; the new one
                // is bounded to 2048 by 2048, scaled down only, with its aspect ratio kept.
                if (backgroundImage != null) {
                    backgroundImage.recycle();
                }

                backgroundImage = picasso.load(backgroundImageUri).resize(2048, 2048).centerInside().onlyScaleDown().get();
            } catch (IOException e) {
                Log.e(TAG, "Error loading background image: " + backgroundImageUri, e);
            }
        } else {
            // A null URI drops the reference without recycling the old bitmap.
            backgroundImage = null;
        }
    }

    private void loadProfilePicture(Picasso picasso, TemplateData.IconBox iconBox, String authorPictureUri) {
        if (iconBox != null) {
            try {
                Bitmap authorImage = picasso.load(authorPictureUri).resize(1024, 1024).centerInside().onlyScaleDown().get();
                // With a mask, the author picture and the mask are stacked in a LayerDrawable; the
                // mask is the upper layer because later layers draw on top.
                if (iconBox.mask != null) {
                    Bitmap authorMask = picasso.load(iconBox.mask).resize(1024, 1024).centerInside().onlyScaleDown().get();
                    authorDrawable = new LayerDrawable(new Drawable[]{
                            new BitmapDrawable(applicationContext.getResources(), authorImage),
                            new BitmapDrawable(applicationContext.getResources(), authorMask)});
                } else {
                    authorDrawable = new BitmapDrawable(applicationContext.getResources(), authorImage);
                }
            } catch (IOException e) {
                // Any load failure, including the mask's, leaves no profile drawable.
                Log.e(TAG, "Error loading avatar image: " + authorPictureUri, e);
                authorDrawable = null;
            }
        }
    }

    private String savePrintableImage(String size, Bitmap photo) {
        String bitmapFilename = null;
        try {
            // The size label is passed to ImageFileUtil to create the target file; a null file
            // means nothing is written and null is returned.
            File imageFile = ImageFileUtil.createImageFile(applicationContext, size);
            if (imageFile != null) {
                bitmapFilename = imageFile.getAbsolutePath();

                FileOutputStream fos = new FileOutputStream(bitmapFilename);
                // The bitmap is written as JPEG at quality 100, the highest value the encoder
                // accepts.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, whether while creating the file or while writing it, makes the method
            // return null even if a path had already been set.
            bitmapFilename = null;
        }

        return bitmapFilename;
    }

    /**
     * Inputs for one run; doInBackground reads only the first element of its arguments.
     */
    public static class GeneratorParams {
        public final Category categoryData;
        public final Template template;
        public final int imageSourceTypeId;
        public final ImageData imageData;
        public final Matrix imageMatrix;

        public GeneratorParams(Category categoryData, Template template, int imageSourceTypeId, ImageData imageData, Matrix imageMatrix) {
            this.categoryData = categoryData;
            this.template = template;
            this.imageSourceTypeId = imageSourceTypeId;
            this.imageData = imageData;
            this.imageMatrix = imageMatrix;
        }
    }
}
