/*
 * Shows a confirmation screen with two info texts, a title and a Done button. onCreate inflates
 * the layout, binds the views through ButterKnife, makes the window fullscreen and then applies
 * fonts. The Done button opens LoginActivity and closes the activities beneath this one. A static
 * helper builds the intent that opens this screen, carrying a "REDIRECT_FROM" extra. The view
 * fields are only usable after ButterKnife.bind, so setFont must run after it.
 */
package com.hp.impulse.sprocket.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.FontTextUtil;

public class GotItActivity extends BaseActivity {


    @BindView(R.id.tv_got_it)
    TextView mTvForgot;

    @BindView(R.id.bt_done)
    Button mBtDone;

    @BindView(R.id.infoTextView1)
    TextView mTvInfo1;

    @BindView(R.id.infoTextView2)
    TextView mTvInfo2;

    @BindView(R.id.ProgressDialogforgetpass1)
    ProgressBar ProgressDialogforgetpass1;

    private final boolean mIsEmailPatternValid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_got_it);
        // Binding has to follow setContentView, because it looks views up in the inflated layout;
        // each @BindView field stays null until this call.
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The equality check applies this block on that one API level only, not on later ones;
        // there it hides the status and navigation bars, and a swipe shows them briefly.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
        // Runs last because it styles the views bound above.
        setFont();
    }

    /**
     * The click on bt_done reaches this method through the listener set up in
     * GotItActivity_ViewBinding.
     */
    @OnClick(R.id.bt_done)
    public void handalDone() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        // Clears this activity and those below it that share its affinity, so pressing Back on the
        // login screen does not return here.
        finishAffinity();
    }


    /**
     * Callers pass the returned intent to startActivity; the given string is stored under the key
     * "REDIRECT_FROM".
     */
    public static Intent getPasswordSentActivityIntent(Context context, String redirectString) {
        Intent intent = new Intent(context, GotItActivity.class);
        intent.putExtra("REDIRECT_FROM", redirectString);
        return intent;
    }

    /**
     * Builds a modal from dialog_alert and shows mesg in tv_detail, with its own font for the
     * message, the OK button and the title; OK only dismisses the dialog.
     */
    private void showAlertDialog(String mesg) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(com.hp.impulse.sprocket.R.layout.dialog_alert);

        TextView mTvAlert = dialog.findViewById(com.hp.impulse.sprocket.R.id.tv_alert);

        TextView mTvMsg = dialog.findViewById(com.hp.impulse.sprocket.R.id.tv_detail);
        mTvMsg.setText(mesg);

        Button buttonOk = dialog.findViewById(com.hp.impulse.sprocket.R.id.bt_ok);
        FontTextUtil.setFont(mTvMsg, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(buttonOk, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(mTvAlert, FontTextUtil.FontType.Lucida_Grande, this);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses the light weight on the three text views and the regular weight on the button.
     */
    private void setFont() {
        FontTextUtil.setFont(mTvInfo1, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvInfo2, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvForgot, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mBtDone, FontTextUtil.FontType.HPSimplified_Rg, this);

    }

}
