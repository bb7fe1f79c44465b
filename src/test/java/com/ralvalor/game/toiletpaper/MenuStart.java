/*
 * Builds MenuActivity with the package's launch intent under native Robolectric graphics, draws
 * its decor view into a bitmap and writes that bitmap as a PNG, without asserting anything.
 */
package com.ralvalor.game.toiletpaper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of a start: opens the activity that the manifest names MAIN/LAUNCHER,
 * as a device's launcher would, and saves a picture of its screen to target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuStart {

    @Test
    public void start() throws Exception {
        Host.newProcess();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The intent is looked up for the app's own package, but the activity built is always
        // MenuActivity, whatever component the intent names.
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        View screen = Robolectric.buildActivity(MenuActivity.class, launch).setup().get()
                .getWindow().getDecorView();

        // The bitmap takes the decor view's size after setup, and createBitmap throws if either
        // side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so FileOutputStream fails if target does
        // not exist there. PNG ignores the quality value of 100.
        File png = new File("target/menu.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Menu screen saved to " + png.getAbsolutePath());
    }
}
