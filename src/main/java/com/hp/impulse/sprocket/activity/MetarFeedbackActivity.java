/*
 * Shows a feedback screen whose icon and title depend on a boolean extra, collects typed text, and
 * hands it back to the caller as the activity result. createIntent builds the launching intent,
 * and onCreate reads its "positive" extra to choose between thumbs-up and thumbs-down art and
 * title. Tapping the background hides the keyboard. Back closes the screen without a result, while
 * submit returns any non-empty text.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.FontTextUtil;

public class MetarFeedbackActivity extends BaseActivity {
    private EditText    feedbackInput;

    public static Intent createIntent( final Context context, String experience, boolean isGoodExperience ) {
        Intent intent = new Intent( context, MetarFeedbackActivity.class );
        // The "positive" key must match the getBooleanExtra lookup in onCreate, which falls back
        // to true when the extra is absent.
        intent.putExtra( "positive", isGoodExperience );
        intent.putExtra( "experience", experience );
        return intent;
    }

    public void hideKeyboard() {
        // getCurrentFocus returns null when no view holds focus, so the check avoids asking a null
        // view for its window token.
        if ( getCurrentFocus() != null ) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
            inputManager.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0 );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.metar_feedback_activity );

        View layout = findViewById( R.id.feedback_root_layout );
        // Tapping anywhere on the root layout outside the input dismisses the soft keyboard.
        layout.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View view ) {
                hideKeyboard();
            }
        } );

        boolean isGoodExperience = getIntent().getBooleanExtra( "positive", true );

        TextView titleText = (TextView) findViewById( R.id.feedback_title );
        feedbackInput = (EditText) findViewById( R.id.feedback_text_input );
        // The keyboard shows a done action instead of a newline key, and the raw input type is
        // plain text.
        feedbackInput.setImeOptions( EditorInfo.IME_ACTION_DONE );
        feedbackInput.setRawInputType( InputType.TYPE_CLASS_TEXT );

        ImageView feedbackIcon = (ImageView) findViewById( R.id.feedback_icon );
        TextView feedbackSubmit = (TextView) findViewById( R.id.feedback_submit_button );
        ImageView feedbackBack = (ImageView) findViewById( R.id.feedback_back );
        FontTextUtil.applyFont( titleText, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext() );
        FontTextUtil.applyFont( feedbackInput, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext() );
        FontTextUtil.applyFont( feedbackSubmit, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext() );

        if ( isGoodExperience ) {
            feedbackIcon.setImageDrawable( AppCompatResources.getDrawable( this, R.drawable.thumbs_up_blue_large ) );
            titleText.setText( R.string.feedback_title_positive );
        } else {
            feedbackIcon.setImageDrawable( AppCompatResources.getDrawable( this, R.drawable.thumbs_down_blue_large ) );
            titleText.setText( R.string.feedback_title_negative );
        }

        feedbackBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // No result is set here, so the caller receives the default canceled result and no
                // "comment" extra.
                finish();
            }
        } );

        feedbackSubmit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                String feedbackText = feedbackInput.getText().toString();
                // Empty text leaves the result unset, so submitting "" behaves like back, while
                // "ok" returns result code 1 with the extra "comment" set to "ok".
                if ( !feedbackText.isEmpty() ) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra( "comment", feedbackText );
                    setResult( 1, resultIntent );
                }

                finish();
            }
        } );
    }
}
