/*
 * Shows activity_sticker_help as a screen of its own. Its close button only calls finish(), which
 * returns to whichever activity started it.
 */
package com.hp.impulse.sprocket.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.hp.impulse.sprocket.R;

/**
 * The custom sticker tutorial that the sticker scan screens open from their help button: how to draw a sticker
 * so the scan picks it up. The close button goes back to the scan.
 */
public class StickerHelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_help);
        // If the layout lacks btn_close_sticker_help, findViewById returns null and this line
        // throws.
        findViewById(R.id.btn_close_sticker_help).setOnClickListener(v -> finish());
    }
}
