/*
 * Checks that the crop view model writes an automatic crop's bitmap to a new PNG under the app's
 * cache directory and publishes that file's URI through its save LiveData. The test swaps RxJava's
 * io and main-thread schedulers for the trampoline so the whole save runs inside saveBitmap. It
 * then reads the LiveData, the companion's URI and the decoded file. The scheduler hooks are
 * process-wide, so the @After method resets both plugin sets after every test.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.hp.impulse.sprocket.helperclasses.custompaperlength.ui.CroppedBitmapData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The custom paper length crop saves the cut image to a new file in the app's storage and reports where. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CroppyActivityViewModelTest {

    @After
    public void resetSchedulers() {
        // The handlers set in the test stay installed for the whole JVM; without these resets,
        // later tests in the same run would also run io and main-thread work synchronously.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void autoCropIsSavedToANewImageFile() {
        // With both schedulers trampolined, the subscription runs on the test thread, so getValue
        // below already holds the saved URI without any waiting or looper idling.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        CroppyActivityViewModel viewModel = new CroppyActivityViewModel(app);
        Bitmap cut = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.RED);

        viewModel.saveBitmap(new CropRequest.Auto(Uri.parse("content://photos/1"), 7, StorageType.CACHE, new CroppyTheme(com.hp.impulse.sprocket.R.color.blue)),
                new CroppedBitmapData(cut), app);

        Uri saved = viewModel.getSaveBitmapLiveData().getValue();
        assertNotNull(saved);
        assertEquals(saved, CroppyActivityViewModel.Companion.getUri());
        File file = new File(saved.getPath());
        // StorageType.CACHE in the request is what puts the file under getCacheDir.
        assertTrue(file.getPath().startsWith(app.getCacheDir().getPath()));
        assertTrue(file.getName().endsWith(".png"));
        Bitmap read = BitmapFactory.decodeFile(file.getPath());
        assertEquals(40, read.getWidth());
        assertEquals(20, read.getHeight());
    }
}
