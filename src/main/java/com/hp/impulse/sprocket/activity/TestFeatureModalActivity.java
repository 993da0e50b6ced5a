/*
 * Runs a test screen that builds a multi-page feature modal from user-entered title, message,
 * icon, close-button, layout and page-count settings. The screen goes full screen and fills the
 * page-count spinner in onCreate. The show button asks FeatureModalUtil for a builder under the
 * fixed key "TestFeatureModalActivity". If it gets one, it fills in each page and shows the modal;
 * if not, it shows a plain dialog instead. The reset button clears the "don't show again" flag
 * under the same key, so the modal can be shown again after it was suppressed.
 */
package com.hp.impulse.sprocket.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.util.FeatureModalUtil;

@SuppressWarnings({"unused"})
public class TestFeatureModalActivity extends BaseActivity
{

    @BindView(R.id.show)
    public Button buttonShow;

    @BindView(R.id.title)
    public EditText textTitle;

    @BindView(R.id.message)
    public EditText textMessage;

    @BindView(R.id.icon)
    public Switch switchIcon;

    @BindView(R.id.close)
    public Switch switchClose;

    @BindView(R.id.vertical)
    public Switch switchVertical;

    // Its selected position is zero-based, so showModal adds one to turn it into a page count.
    @BindView(R.id.pages)
    public Spinner spinnerPages;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_feature_modal);

        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hide the system bars manually on Android 15
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM)
        {
            // The test is an equality, so only API level 35 takes this path, not later levels.
            // When getInsetsController returns null, the bars are left as the fullscreen flag set
            // them.
            final WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null)
            {
                controller.hide(WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        final String[] pageCounts = new String[]
        {
            "1", "2", "3", "4", "5"
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, pageCounts);
        spinnerPages.setAdapter(adapter);
        // Position 1 is the entry "2", so the modal has two pages unless the user picks another
        // count.
        spinnerPages.setSelection(1);
    }

    @SuppressWarnings({"unused"})
    @OnClick(R.id.reset)
    public void resetModal()
    {
        // This uses the same key as showModal; a different key would leave the flag that
        // showModal's lookup checks unchanged.
        FeatureModalUtil.setDontShowAgain("TestFeatureModalActivity", false, this);
    }

    @SuppressWarnings({"unused"})
    @OnClick(R.id.show)
    public void showModal()
    {
        // A null builder is the case where the modal is suppressed; the fallback dialog tells the
        // user to press RESET.
        CustomDialogFragment.Builder builder = FeatureModalUtil.getDefaultBuilder("TestFeatureModalActivity", null);
        if (builder == null)
        {
            new CustomDialogFragment.Builder()
                .setMessage("Don't show again was clicked in the modal.\nClick RESET to show it again.")
                .setPositiveButton("Ok", null)
                .build()
                .show(getSupportFragmentManager());
        }
        else
        {
            builder.setIsVertical(switchVertical.isChecked())
                .setCloseButton(switchClose.isChecked())
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        // Clearing the shown flag on dismiss lets the show button open the modal
                        // again in the same session.
                        FeatureModalUtil.setModalShown("TestFeatureModalActivity", false);
                    }
                });

            int pageCount = spinnerPages.getSelectedItemPosition() + 1;
            for (int i=0; i<pageCount; i++)
            {
                // Page i repeats the entered text i+1 times: the title is joined directly and the
                // message is joined with line breaks. For example, with title "Hi", page 2 gets
                // the title "HiHiHi". The user text is passed only as the format argument, so a
                // '%' typed into it is not read as a format code.
                String titleFormat = "%1$s";
                String messageFormat = "%1$s";
                for (int j=1; j<=i; j++)
                {
                    titleFormat += "%1$s";
                    messageFormat += "\n%1$s";
                }
                builder.setTitle(i, String.format(titleFormat, textTitle.getText()))
                    .setMessage(i, String.format(messageFormat, textMessage.getText()))
                    .setMessageImage(i, R.drawable.collage_example);
                // The title icon is set per page, so the switch adds it to every page or to none.
                if (switchIcon.isChecked())
                {
                    builder.setTitleImage(i, R.drawable.ic_collage);
                }
            }

            builder.build().show(getSupportFragmentManager());
        }
    }
}
