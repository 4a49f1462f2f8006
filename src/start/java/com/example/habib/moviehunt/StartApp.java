package com.example.habib.moviehunt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standins.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -q test -Pstart): Robolectric plays the device. It starts the stand-in
 * services, launches the manifest's launcher as the home screen would, follows it to the screen it
 * opens, prints that screen's visible texts and writes a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + launcher.getLocalClassName());

        Device.waitFor("the launcher to open a screen", () -> launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        final Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Opened " + screen.getLocalClassName());

        // The screen's lists are in when a grid cell shows a title.
        Device.waitFor("the screen's lists", () -> {
            TextView title = screen.findViewById(com.moviehunt.v2.R.id.castName);
            return title != null && title.getText().length() > 0;
        });
        for (String text : Device.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/start-screen.png");
        Device.screenshot(screen, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
