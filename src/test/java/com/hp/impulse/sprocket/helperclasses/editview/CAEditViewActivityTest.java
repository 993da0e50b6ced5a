package com.hp.impulse.sprocket.helperclasses.editview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.helperclasses.utils.AppConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The preview's photo editor turns the handed-over picture and returns the edited file, marked for printing when asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CAEditViewActivityTest {

    @After
    public void clearHandOver() {
        AppConstant.bitmap = null;
        AppConstant.uri = null;
    }

    @Test
    public void turnedPictureComesBackAsAFileToPrint() {
        AppConstant.bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        CAEditViewActivity editor = Robolectric.buildActivity(CAEditViewActivity.class).setup().get();

        editor.findViewById(R.id.edit_view_rotate).performClick();
        editor.findViewById(R.id.edit_view_print).performClick();

        ShadowActivity shadow = shadowOf(editor);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertTrue(result.getBooleanExtra("isImageEditedPrint", false));
        Bitmap saved = BitmapFactory.decodeFile(result.getData().getPath());
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }
}
