/*
 * Renders the launch flow with native graphics, so the window's decor view can be drawn into a
 * real bitmap. The guide step is optional: the test only clicks through it when its button is
 * present. texts() walks the whole view tree and collects the visible texts printed to the
 * console.
 */
package com.velvanor.app.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvanor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the launcher intent opens StartActivity; the welcome screen passes, a new user goes
 * through the first-start guide to the login screen. Prints the texts on screen and saves
 * target/start.png (README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    @Test
    public void launcherShowsTheLoginScreenToANewUser() throws Exception {
        // The intent comes from the package manager, so the test fails if the manifest declares no
        // launcher activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Three seconds of looper time let the welcome screen's delayed switch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View go = activity.findViewById(R.id.first_start_go_tv);
        // The guide button exists only on a first start. Otherwise the login screen is already
        // showing.
        if (go != null) {
            System.out.println("[start] first-start guide: " + texts(activity.getWindow().getDecorView()));
            go.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("[start] on screen: " + texts(decor));
        // isShown is true only if the button and every one of its parents are visible.
        assertTrue(activity.findViewById(R.id.ok_login).isShown());

        // The bitmap has the decor view's laid-out size, so the whole window is captured.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the views depth first and collects only the shown TextViews, including subclasses such
     * as buttons and edit fields. A view's text is used when it is not empty, and its hint
     * otherwise.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            CharSequence t = ((TextView) view).getText();
            CharSequence h = ((TextView) view).getHint();
            if (t != null && t.length() > 0) sb.append('[').append(t).append("] ");
            else if (h != null && h.length() > 0) sb.append("[hint: ").append(h).append("] ");
        }
        // Recurses into every child. Hidden ones add nothing because of the isShown check above.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
