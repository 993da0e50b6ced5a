/*
 * Checks that the resource ids the app's code writes as numbers still match the generated R class
 * and that styleable indexes read by position have not moved. It also inflates layouts under the
 * app theme and checks the view classes and bindings they produce, and parses a raw JSON resource.
 * Any resource change that moves an id or reorders an attribute makes these tests fail.
 */
package com.hp.impulse.sprocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ContextThemeWrapper;

import com.hp.impulse.sprocket.databinding.FragmentCollagePreview2BindingImpl;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Scanner;

/** The resources the code names: pinned numeric ids, index-read styleables, layouts with their views, assets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /**
     * Each id is compared with the exact number written in the code; if the resource table
     * renumbers, the literal in the code would point at some other resource.
     */
    @Test
    public void numericIdsInTheCodeResolveToTheirNames() {
        // literals as CustomVerticalDialogFragment, ARVideoExperience and AdminMenuPasswordPromptFragment write them
        assertEquals(R.layout.fragment_custom_vertical_dialog, 2131427455);
        assertEquals(R.id.dialog_title, 2131296606);
        assertEquals(R.string.ar_permission_camera, 2131755085);
        assertEquals(R.style.AlertDialogTheme, 2131820548);
    }

    @Test
    public void styleablesReadByIndexKeepTheirOrder() {
        // Styled-attribute arrays are read by position, so hbvRightNavImage, for example, must
        // stay at index 4, the fifth attribute.
        assertEquals(0, R.styleable.HomeBarView_hbvCenterView);
        assertEquals(4, R.styleable.HomeBarView_hbvRightNavImage);
        assertEquals(2, R.styleable.CameraBackgroundView_cbvTargetView);
    }

    @Test
    public void dialogLayoutHoldsItsBoundViewsWithTheirFonts() {
        // The wrapper applies AppTheme, so theme attributes used in the layout resolve during
        // inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // HPTextView and HPButton load R.string.default_font from the assets while they are inflated
        View root = LayoutInflater.from(context).inflate(2131427455, null);
        assertTrue(root.findViewById(R.id.dialog_title) instanceof HPTextView);
        assertTrue(root.findViewById(R.id.dialog_button_top) instanceof HPButton);
    }

    @Test
    public void dataBindingLayoutIsInItsProcessedForm() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_collage_preview_2, null);
        // The binding fills its fields from views found in the inflated root, so non-null fields
        // show the layout carries the ids that data binding expects.
        FragmentCollagePreview2BindingImpl binding = new FragmentCollagePreview2BindingImpl(null, root);
        assertNotNull(binding.previewImg1);
        assertNotNull(binding.singleImagePreviewContainer);
        assertEquals(root, binding.getRoot());
    }

    @Test
    public void firmwareCounterTableIsReadable() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.fw_counters)) {
            // The \A delimiter makes next() return the whole stream as one token. The test then
            // requires the first dataset to list at least one key.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertTrue(json.getJSONArray("datasets").getJSONObject(0).getJSONArray("keys").length() > 0);
        }
    }
}
