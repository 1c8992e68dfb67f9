/*
 * Exercises the main picture picker on real files. setUp registers the media provider, grants
 * storage permissions and writes two folders of 16x16 solid pictures: Beach with two blue PNGs and
 * Cats with three green JPEGs. start builds and idles MainActivity. The helpers scroll a list to a
 * row before reading it, choose a folder by its title and tap a picture after moving the clock
 * forward, returning the badge text. Results are checked through the views and through the
 * application singleton's selected folder and selected images.
 */
package com.ralviria.foldergallery.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.data.ImageData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Static, so it counts across the fresh instance JUnit makes for each test; the nth test moves
     * the clock forward by n hours.
     */
    private static int run;
    private final File root = Environment.getExternalStorageDirectory();
    private MyApplication app;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        app = MyApplication.getInstance();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSystemClock.advanceBy(Duration.ofHours(++run)); // the clock restarts: past earlier tests' taps
        write("Beach", Color.BLUE, Bitmap.CompressFormat.PNG, "a.png", "b.png");
        write("Cats", Color.GREEN, Bitmap.CompressFormat.JPEG, "c.jpg", "d.jpg", "e.jpg");
    }

    /**
     * Every file in one call holds the same bitmap, compressed at quality 100.
     */
    private void write(String folder, int color, Bitmap.CompressFormat format, String... names) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        new File(root, folder).mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(root, folder + "/" + name))) {
                bitmap.compress(format, 100, out);
            }
        }
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps (about 5 s) and idles each time so background image
     * loads can post their results; the final assert fails the test if the condition never held.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private View row(int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // Scrolling and idling lay out the row, so findViewHolderForAdapterPosition isn't null
        // even for positions that start off screen.
        rv.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) row(R.id.rv_folder, position).findViewById(R.id.textView1)).getText().toString();
    }

    private void choose(String folderName) {
        // Tries positions from 0 upward until a title matches, so the folder name must be in the
        // list.
        for (int i = 0; ; i++) {
            if (title(i).equals(folderName)) {
                row(R.id.rv_folder, i).findViewById(R.id.clickableView).performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
    }

    /**
     * The clock advance decides whether the tap falls inside the click guard; the tests use 1000
     * ms to pass it and 100 ms to be held by it. The badge is read again after idle because the
     * tap can rebind the row.
     */
    private String tap(int position, long afterMs) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(afterMs));
        row(R.id.rv_image, position).findViewById(R.id.clickableView).performClick();
        shadowOf(getMainLooper()).idle();
        return ((TextView) row(R.id.rv_image, position).findViewById(R.id.textView1)).getText().toString();
    }

    /**
     * Returns 0 while the view has no bitmap yet, otherwise the colour at the bitmap's centre.
     */
    private static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void listsFoldersByNameWithThumbnailsAndAdRowShowsItsFolder() throws InterruptedException {
        start();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_folder)).getAdapter().getItemCount());
        String[] titles = {title(0), title(1)};
        // The folder order isn't asserted, so the titles are sorted before comparing.
        Arrays.sort(titles);
        assertEquals("[Beach, Cats]", Arrays.toString(titles));
        // Position 1 is an ad row; its ad view is hidden, yet the loop below still expects the
        // folder's title and thumbnail there.
        View adRow = row(R.id.rv_folder, 1);
        assertEquals(View.GONE, adRow.findViewById(R.id.ad_view).getVisibility());
        for (int i = 0; i < 2; i++) {
            ImageView thumb = row(R.id.rv_folder, i).findViewById(R.id.imageView1);
            int expected = title(i).equals("Beach") ? Color.BLUE : Color.GREEN;
            // Red below 64 tells the loaded blue or green picture apart from the placeholder, and
            // the 16 tolerance allows for JPEG loss in Cats.
            waitFor(() -> centre(thumb) != 0 && Color.red(centre(thumb)) < 64); // not the placeholder
            assertTrue(Math.abs(Color.blue(centre(thumb)) - Color.blue(expected)) < 16);
            assertTrue(Math.abs(Color.green(centre(thumb)) - Color.green(expected)) < 16);
        }
    }

    @Test
    public void adRowsAreAt1And6And11AndStillShowTheirFolder() throws IOException {
        // Five more folders make seven in all, enough to reach the later ad positions.
        for (int i = 3; i <= 7; i++) {
            write("Folder" + i, Color.RED, Bitmap.CompressFormat.PNG, "x.png");
        }
        start();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.rv_folder)).getAdapter();
        StringBuilder adRows = new StringBuilder();
        // View type 1 marks an ad row; positions 0 to 11 are checked, and ads appear every five
        // positions starting at 1.
        for (int i = 0; i < 12; i++) {
            adRows.append(adapter.getItemViewType(i) == 1 ? i + " " : "");
        }
        assertEquals("1 6 11 ", adRows.toString());
        assertNotNull(row(R.id.rv_folder, 6).findViewById(R.id.ad_view));
        // Even the ad row at 6 shows a real folder title.
        assertTrue(title(6).matches("Beach|Cats|Folder\\d"));
    }

    @Test
    public void choosingAFolderShowsItsOwnPictures() {
        start();
        RecyclerView images = activity.findViewById(R.id.rv_image);
        // Cats is chosen first and then Beach, so the image list must be replaced rather than
        // added to; the count matches the files on disk, 3 and then 2.
        for (String folder : new String[]{"Cats", "Beach"}) {
            choose(folder);
            assertEquals(new File(root, folder).getPath(), app.getSelectedFolder());
            assertEquals(new File(root, folder).list().length, images.getAdapter().getItemCount());
            for (ImageData image : app.getImagesInFolder(app.getSelectedFolder())) {
                // The trailing "/" keeps a folder from matching another folder whose name merely
                // starts with it.
                assertTrue(image.imagePath.startsWith(app.getSelectedFolder() + "/"));
            }
        }
    }

    @Test
    public void tappingPicturesCountsEachOnItsBadge() {
        start();
        choose("Cats");
        // Tapping the same picture twice raises its badge to 2, while another picture starts at 1.
        // The held tap on picture 2 leaves it without a badge and shows image_failed, so three
        // selections remain.
        assertEquals("1", tap(0, 1000));
        assertEquals("2", tap(0, 1000));
        assertEquals("1", tap(1, 1000));
        assertEquals("", tap(2, 100)); // within the click guard
        assertEquals(activity.getString(R.string.image_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(3, app.getSelectedImages().size());
    }

    @Test
    public void pictureThatFailedToLoadGivesImageFailed() throws Exception {
        // Text bytes under a .png name make the picture fail to load.
        try (FileOutputStream out = new FileOutputStream(new File(root, "Beach/broken.png"))) {
            out.write("not a picture".getBytes());
        }
        start();
        choose("Beach");
        int broken = 0;
        // Finds the broken file's position, since the test doesn't fix the order of the list.
        while (!app.getImagesInFolder(app.getSelectedFolder()).get(broken).imagePath.endsWith("broken.png")) {
            broken++;
        }
        ImageData image = app.getImagesInFolder(app.getSelectedFolder()).get(broken);
        waitFor(() -> image.loadFailed);
        assertEquals("", tap(broken, 1000));
        assertEquals(activity.getString(R.string.image_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSelectedImages().isEmpty());
    }

    @Test
    public void eightyPicturesAtMost() {
        start();
        choose("Beach");
        // 79 blank entries plus one real tap reach 80, so the next tap is refused with the limit
        // message.
        for (int i = 0; i < 79; i++) {
            app.addSelectedImage(new ImageData());
        }
        assertEquals("1", tap(0, 1000));
        assertEquals("", tap(1, 1000));
        assertEquals(activity.getString(R.string.max_80_select_image), ShadowToast.getTextOfLatestToast());
        assertEquals(80, app.getSelectedImages().size());
    }

    @Test
    public void missingFileGivesItsMessageAndIsNotChosen() {
        start();
        choose("Beach");
        // The file is deleted after the list was built, so the existence check happens at tap
        // time.
        new File(app.getImagesInFolder(app.getSelectedFolder()).get(0).imagePath).delete();
        assertEquals("", tap(0, 1000));
        assertEquals(activity.getString(R.string.image_not_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSelectedImages().isEmpty());
    }

    @Test
    public void titleNamesTheChosenFolderAndItsMenuChoosesOne() throws IOException {
        // A third folder gives the title menu three entries.
        write("Dogs", Color.RED, Bitmap.CompressFormat.PNG, "f.png");
        start();
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        choose("Beach");
        assertEquals("Beach", title.getText().toString());
        title.performClick();
        shadowOf(getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView menu = list(popup.getContentView());
        String names = "";
        for (int i = 0; i < 3; i++) {
            names += menu.getAdapter().getItem(i) + ",";
        }
        // The menu lists folders in the same order as the folder list.
        assertEquals(title(0) + "," + title(1) + "," + title(2) + ",", names);
        TextView third = (TextView) menu.getAdapter().getView(2, null, menu);
        assertEquals(Color.BLACK, third.getCurrentTextColor());
        // Picking entry 2 closes the popup, switches the title and selected folder, and a
        // following tap selects from the new folder.
        menu.performItemClick(third, 2, 2);
        shadowOf(getMainLooper()).idle();
        assertTrue(!popup.isShowing() && title.getText().toString().equals(title(2)));
        assertEquals(new File(root, title(2)).getPath(), app.getSelectedFolder());
        assertEquals(new File(root, title(2)).list().length, ((RecyclerView) activity.findViewById(R.id.rv_image)).getAdapter().getItemCount());
        assertEquals("1", tap(0, 1000));
        assertTrue(app.getSelectedImages().get(0).imagePath.startsWith(app.getSelectedFolder() + "/"));
    }

    /**
     * Searches the popup content depth first for the first ListView and returns null if there is
     * none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
