/*
 * Robolectric tests for the edit and crop screens. Each test hosts a fragment in a container
 * carrying the id the fragments are added to, clicks buttons by id and inspects the bitmaps shown
 * or delivered. The edit callback stores the saved bitmap and the total angle in fields, so tests
 * assert on them after the save click. Colours are sampled at fractional positions, so checks hold
 * when a rotation swaps width and height. The media-store test registers the media provider,
 * writes a PNG to external storage and runs two CropFragment methods by name through reflection.
 */
package com.ralviria.foldergallery.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.providers.media.MediaProvider;
import com.corom.video.editor.star.vlog.R;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditCropFragmentTest {
    private FragmentActivity activity;
    private Bitmap saved;
    /**
     * Stays NaN until a save delivers an angle, so an angle assertion fails if no save happened.
     */
    private float angle = Float.NaN;

    /** 40x20: left half red, top right green, bottom right white. */
    private static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 20; y++)
                b.setPixel(x, y, x < 20 ? Color.RED : y < 10 ? Color.GREEN : Color.WHITE);
        return b;
    }

    private void open(Fragment fragment) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container carries the id the transaction adds to; without it the fragment would have
        // no view to attach to.
        container.setId(R.id.view_add_fragment_edit);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.view_add_fragment_edit, fragment).addToBackStack(null).commit();
        idle();
    }

    private void openEdit() {
        // Each open gets a fresh picture, so edits in one test never reach another.
        open(EditFragment.newInstance(null, (b, a) -> { saved = b; angle = a; }, picture()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static int at(Bitmap b, float fx, float fy) {
        // Fractions scale by the current size; e.g. (.5,.25) on a 20x40 bitmap reads pixel
        // (10,10).
        return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
    }

    @Test
    public void editRotatesFlipsAndSaves() {
        openEdit();
        click(R.id.btn_rotate_right);
        Bitmap b = shown(R.id.img_edit);
        // A right turn makes the 40x20 picture 20x40. The red left half moves to the top, the
        // green top right goes to the bottom right and the white bottom right to the bottom left.
        assertEquals(20, b.getWidth());
        assertEquals(40, b.getHeight());
        assertEquals(Color.RED, at(b, .5f, .25f));
        assertEquals(Color.GREEN, at(b, .75f, .75f));
        assertEquals(Color.WHITE, at(b, .25f, .75f));
        // the pressed icon shows for 100 ms
        assertEquals(0xFFFF9800, at(shown(R.id.img_edit_rotateR), .5f, .5f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms of looper time the icon returns to its resting grey.
        assertEquals(0xFFE0E0E0, at(shown(R.id.img_edit_rotateR), .5f, .5f));

        // A left-right flip then swaps green and white in the bottom half.
        click(R.id.btn_flip_left);
        b = shown(R.id.img_edit);
        assertEquals(Color.GREEN, at(b, .25f, .75f));
        assertEquals(Color.WHITE, at(b, .75f, .75f));

        click(R.id.btn_edit_save);
        // Only the turn counts toward the angle, so the flip leaves it at 90. The saved bitmap
        // keeps the 1:2 shape within 0.05, along with the flipped colours.
        assertEquals(90f, angle, 0);
        assertEquals(2f, saved.getHeight() / (float) saved.getWidth(), .05f);
        assertEquals(Color.RED, at(saved, .5f, .25f));
        assertEquals(Color.GREEN, at(saved, .25f, .75f));
        assertNull(activity.findViewById(R.id.img_edit));
    }

    @Test
    public void angleSumAndTopFlip() {
        openEdit();
        click(R.id.btn_flip_top);
        Bitmap b = shown(R.id.img_edit);
        // A top flip of the untouched picture moves white to the top right and green to the bottom
        // right.
        assertEquals(Color.WHITE, at(b, .75f, .25f));
        assertEquals(Color.GREEN, at(b, .75f, .75f));
        click(R.id.btn_rotate_left);
        click(R.id.btn_rotate_left);
        click(R.id.btn_rotate_left);
        click(R.id.btn_flip_top);
        click(R.id.btn_edit_save);
        // The expected sum is -270: 180 for the first top flip, 90 less for each of three left
        // turns, and 180 less for the second top flip.
        assertEquals(180f - 270f - 180f, angle, 0);
    }

    @Test
    public void eachRatioFramesThePicture() {
        openEdit();
        click(R.id.btn_crop);
        CropImageView crop = activity.findViewById(R.id.cropImageView);
        // Each row holds a ratio button id and its width and height. The ratio 1:1 comes again
        // last, so the picture ends square for the checks after done.
        int[][] ratios = {{R.id.button1_1, 1, 1}, {R.id.button2_3, 2, 3}, {R.id.button3_2, 3, 2},
                {R.id.button3_4, 3, 4}, {R.id.button4_3, 4, 3}, {R.id.button4_5, 4, 5},
                {R.id.button5_4, 5, 4}, {R.id.button5_7, 5, 7}, {R.id.button7_5, 7, 5},
                {R.id.button9_16, 9, 16}, {R.id.button16_9, 16, 9}, {R.id.button1_1, 1, 1}};
        for (int[] r : ratios) {
            click(r[0]);
            RectF f = crop.getActualCropRect();
            assertEquals(r[1] / (float) r[2], f.width() / f.height(), .01f);
            // For every ratio the frame must also stay inside the 40x20 picture.
            assertTrue(f.left >= 0 && f.top >= 0 && f.right <= 40 && f.bottom <= 20);
        }
        click(R.id.btn_crop_done);
        assertNull(activity.findViewById(R.id.cropImageView));
        Bitmap b = shown(R.id.img_edit);
        // Done swaps the crop view back to the edit view, which shows a square. The saved square
        // has red on its left half and green at its top right.
        assertEquals(b.getWidth(), b.getHeight());
        click(R.id.btn_edit_save);
        assertEquals(saved.getWidth(), saved.getHeight());
        assertEquals(Color.RED, at(saved, .25f, .5f));
        assertEquals(Color.GREEN, at(saved, .75f, .25f));
    }

    @Test
    public void circleAndFitImageModes() {
        Bitmap[] out = new Bitmap[1];
        open(CropFragment.newInstance(picture(), b -> out[0] = b));
        click(R.id.buttonCircle);
        click(R.id.btn_crop_done);
        // Circle mode on the 40x20 picture must yield a 20x20 bitmap with a transparent corner and
        // green at (15,8).
        assertEquals(20, out[0].getWidth());
        assertEquals(20, out[0].getHeight());
        assertEquals(0, Color.alpha(out[0].getPixel(0, 0)));
        assertEquals(Color.GREEN, out[0].getPixel(15, 8));
        click(R.id.buttonFitImage);
        click(R.id.btn_crop_done);
        // Fit-image mode must return the whole picture unchanged.
        assertTrue(picture().sameAs(out[0]));
        click(R.id.btn_crop_exit);
        assertNull(activity.findViewById(R.id.cropImageView));
    }

    /** Runs a private chain of CropFragment (nothing calls them yet) until done. */
    private void run(CropFragment f, String chain, BooleanSupplier done, Object... args) throws Exception {
        // Invokes every declared method with that name, passing args. It then idles the looper in
        // 10 ms steps for up to 3000 rounds (about 30 s) until done reports true.
        for (java.lang.reflect.Method m : CropFragment.class.getDeclaredMethods())
            if (m.getName().equals(chain)) { m.setAccessible(true); m.invoke(f, args); }
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) { idle(); SystemClock.sleep(10); }
    }

    @Test
    public void loadCropAndSaveToMediaStore() throws Exception {
        // Registering the provider under the media authority lets the insert and the query below
        // reach a content provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File file = new File(Environment.getExternalStorageDirectory(), "in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Opened with no picture and no callback, so the picture comes only from loadImage.
        CropFragment crop = CropFragment.newInstance(null, null);
        open(crop);
        // Write permission is granted after opening but before cropAndSave runs.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CropImageView view = activity.findViewById(R.id.cropImageView);
        // loadImage counts as done once the crop view can produce a cropped bitmap.
        run(crop, "loadImage", () -> view.getCroppedBitmap() != null, Uri.fromFile(file));
        click(R.id.button1_1);
        // cropAndSave counts as done once the saved toast has shown and the progress dialog
        // fragment is gone.
        run(crop, "cropAndSave", () -> activity.getString(R.string.image_saved).equals(ShadowToast.getTextOfLatestToast())
                && activity.getSupportFragmentManager().findFragmentByTag("ProgressDialog") == null);
        assertEquals(activity.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_display_name", "mime_type", "_data"}, "_data LIKE '%scv%'", null, null)) {
            assertTrue(c.moveToFirst());
            // The name must be scv, eight digits, an underscore, six digits and .png. The stored
            // path must be that name inside the crop folder, and the file must decode as the 20x20
            // crop of the 40x20 picture.
            assertTrue(c.getString(0).matches("scv\\d{8}_\\d{6}\\.png"));
            assertEquals("image/png", c.getString(1));
            assertEquals(CropFragment.getCropFolderPath() + "/" + c.getString(0), c.getString(2));
            Bitmap out = BitmapFactory.decodeFile(c.getString(2));
            assertEquals(20, out.getWidth());
            assertEquals(20, out.getHeight());
        }
    }

    @Test
    public void formatExtension() {
        assertEquals("jpeg", CropFragment.getFormatExtension(Bitmap.CompressFormat.JPEG));
        assertEquals("png", CropFragment.getFormatExtension(Bitmap.CompressFormat.PNG));
        // WEBP also maps to png.
        assertEquals("png", CropFragment.getFormatExtension(Bitmap.CompressFormat.WEBP));
    }
}
