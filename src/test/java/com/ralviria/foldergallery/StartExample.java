/*
 * Starts the main activity under Robolectric with native graphics and saves what it draws. It
 * first reuses the studio test's setup for storage permissions, the media provider and three
 * videos, then writes three solid-colour JPEG pictures into camera and picture folders. It prints
 * the text of every visible text view and draws the decor view into a PNG under target.
 */
package com.ralviria.foldergallery;

import android.graphics.*;
import android.os.Environment;
import android.view.*;
import android.widget.TextView;

import com.ralviria.foldergallery.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;

/** Starts the app in its host: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The host's part: storage permissions, the MediaStore stand-in, pictures and videos.
        new StudioActivityTest().setUp();
        // Each picture's colour is its path's hash with the alpha byte forced to opaque, so the
        // three 320x240 files get different colours.
        for (String picture : new String[]{"DCIM/Camera/sea.jpg", "DCIM/Camera/sand.jpg", "Pictures/Family/garden.jpg"}) {
            File file = new File(Environment.getExternalStorageDirectory(), picture);
            // Storage starts empty, so the parent folders must be created before the file can be
            // opened.
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 | picture.hashCode());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }

        // setup() runs the activity through create, start, resume and visible, so the decor view
        // is laid out and has a nonzero size for the bitmap below.
        View decor = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        print(decor);
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/start-screenshot.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screenshot.png");
    }

    /**
     * Walks the tree depth first; the loop test checks ViewGroup before casting, so a leaf view
     * runs zero iterations.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("Screen text: " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
