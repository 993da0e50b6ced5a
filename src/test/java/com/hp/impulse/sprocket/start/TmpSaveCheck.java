package com.hp.impulse.sprocket.start;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpSaveCheck {
    public static class Hello extends Activity {
        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            TextView t = new TextView(this);
            t.setText("Hello start");
            t.setTextSize(40);
            setContentView(t);
        }
    }

    @Test
    public void save() throws Exception {
        Activity a = Robolectric.buildActivity(Hello.class).setup().get();
        File png = StartRig.save(a, new File("target/start-check"), 1);
        System.out.println("PNG " + png + " " + png.length() + " texts " + StartRig.texts(a));
    }
}
