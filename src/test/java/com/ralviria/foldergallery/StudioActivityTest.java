/*
 * Drives the studio video list through its whole flow under Robolectric. setUp grants storage
 * permissions, registers the media provider and writes three tiny MP4s into BsSlideShow with
 * different durations and modification times. open() clicks the studio button on a real main
 * activity, builds the studio activity from the started intent, and load() pumps the main looper
 * until the progress bar is gone; every other helper reads the activity field that open() sets.
 * The tests cover sort order and its persistence, playback extras, the row menu, deletion, rename
 * rules, multi-select deletion and reloading on a broadcast.
 */
package com.ralviria.foldergallery;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StudioActivityTest {
    /**
     * Set by open(); row, names, bar and the other helpers read their views from it, so open() has
     * to run first.
     */
    private StudioActivity a;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Dates are beach 1000 s, city 2000 s, autumn 3000 s, so the default newest-first order is
        // autumn, city, beach.
        video("beach", 1000);
        video("autumn", 3000);
        video("city", 2000);
    }

    static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), "BsSlideShow/" + name + ".mp4");
    }

    /** A tiny MP4 (an mvhd box) of sec * 65 ms, dated sec. */
    static void video(String name, long sec) throws Exception {
        file(name).getParentFile().mkdirs();
        // The result is a 116-byte moov box wrapping a 108-byte mvhd box; after the mvhd header
        // come version and flags, two zero times, timescale 1000 and then the duration. The
        // remaining bytes stay zero.
        ByteBuffer b = ByteBuffer.allocate(116).putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes());
        // The duration is sec * 65 in units of 1/1000 s; for autumn, 3000 * 65 = 195000, which is
        // 195 s, shown as 03:15, and for city it is the 130000 passed as the player's duration
        // extra.
        Files.write(file(name).toPath(), b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) sec * 65).array());
        // setLastModified takes milliseconds, so sec doubles as the file's date in seconds, which
        // drives the date sort orders.
        file(name).setLastModified(sec * 1000);
    }

    private void open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_studio).performClick();
        // Building from the intent that main actually started gives the studio activity the same
        // extras a real tap would.
        a = Robolectric.buildActivity(StudioActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        load();
    }

    /** Runs the delayed load, waits for its AsyncTask, lays out. */
    private void load() throws Exception {
        // Advancing the paused looper 1.5 s runs the posted load. Each loop pass sleeps so the
        // background task can finish and then idles so its result is delivered, giving up after
        // about 5 s; the last idle lets the RecyclerView lay out its rows.
        idle(1500);
        for (int i = 0; i < 500 && a.findViewById(R.id.progressbar).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            idle(0);
        }
        idle(100);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View row(int i) {
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out, so the row
        // must be on screen after load().
        return ((RecyclerView) a.findViewById(R.id.rvVideoAlbum)).findViewHolderForAdapterPosition(i).itemView;
    }

    private String names() {
        String names = "";
        // Gives comma-terminated names such as "autumn,city,beach,", and "" when the list is
        // empty.
        for (int i = 0; i < ((RecyclerView) a.findViewById(R.id.rvVideoAlbum)).getAdapter().getItemCount(); i++) {
            names += ((TextView) row(i).findViewById(R.id.tv_name)).getText() + ",";
        }
        return names;
    }

    private void menu(int row, int id) {
        row(row).findViewById(R.id.btn_menu).performClick();
        // The row's menu button opens a popup window, so the item is looked up in the latest
        // popup's content view rather than in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /**
     * The latest dialog has to be an appcompat AlertDialog for the cast and the positive button to
     * work.
     */
    private void confirm() {
        ((AlertDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    private Menu bar() {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * The toolbar's delete item starts multi-select mode. The mode object is read by reflection
     * from the private field actionMode, so renaming that field breaks these tests.
     */
    private ActionMode startActionMode() throws Exception {
        bar().performIdentifierAction(R.id.item_delete, 0);
        idle(100);
        Field f = StudioActivity.class.getDeclaredField("actionMode");
        f.setAccessible(true);
        return (ActionMode) f.get(a);
    }

    @Test
    public void sortOrdersAreRemembered() throws Exception {
        open();
        assertEquals("autumn,city,beach,", names());
        assertEquals(View.GONE, a.findViewById(R.id.list_empty).getVisibility());
        // ids and orders pair up by index. After each choice the list reloads and only that item
        // is checked, and the last choice, date ascending, is checked again in a fresh activity.
        int[] ids = {R.id.item_a_z, R.id.item_z_a, R.id.item_date_descending, R.id.item_date_ascending};
        String[] orders = {"autumn,beach,city,", "city,beach,autumn,", "autumn,city,beach,", "beach,city,autumn,"};
        for (int i = 0; i < 4; i++) {
            bar().performIdentifierAction(ids[i], 0);
            load();
            assertEquals(orders[i], names());
            assertTrue(bar().findItem(ids[i]).isChecked());
        }
        assertFalse(bar().findItem(R.id.item_a_z).isChecked());
        open();
        assertEquals(orders[3], names());
        assertTrue(bar().findItem(R.id.item_date_ascending).isChecked());
    }

    @Test
    public void tapPlays() throws Exception {
        open();
        // Row 1 in the default order is city, so its path, name and 130000 ms duration go into the
        // play intent.
        row(1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(file("city").getPath(), intent.getStringExtra("PATH"));
        assertEquals("city", intent.getStringExtra("NAME_FILE"));
        assertEquals(130000L, intent.getLongExtra("extra_video_duration_v2", 0));
        // The player puts a VideoView as the first child of its content view and starts it on the
        // passed path.
        ViewGroup player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get().findViewById(android.R.id.content);
        ShadowVideoView video = shadowOf((VideoView) player.getChildAt(0));
        assertEquals(file("city").getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void rowMenuOpenShareEditDetails() throws Exception {
        open();
        // Row 0 is autumn. Open sends ACTION_VIEW with a content URI from the app's provider
        // authority plus a read grant, and share wraps an ACTION_SEND carrying the same URI inside
        // a chooser intent's EXTRA_INTENT.
        menu(0, R.id.item_open);
        Intent view = shadowOf(a).getNextStartedActivity();
        Uri uri = view.getData();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.corom.video.editor.star.vlog.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("BsSlideShow/autumn.mp4"));
        assertNotEquals(0, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        menu(0, R.id.item_share);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Edit starts a market details URI for a separate package instead of an in-app screen.
        menu(0, R.id.item_edit);
        assertEquals("market://details?id=com.editor.mp3.cutter.ringtone.video.maker.trimmer",
                shadowOf(a).getNextStartedActivity().getDataString());
        menu(0, R.id.item_detail);
        assertEquals("Title: autumn", text(R.id.tvTitle));
        assertEquals("Duration: 03:15", text(R.id.tvDuaration));
        // 116 B is exactly the length that video() writes.
        assertEquals("Size: 116 B", text(R.id.tv_size));
    }

    @Test
    public void rowMenuDeleteDownToTheEmptyView() throws Exception {
        open();
        // Row 0 is always the newest that is left, so autumn goes first, then city, then beach;
        // the empty list then shows list_empty.
        for (String left : new String[]{"city,beach,", "beach,", ""}) {
            menu(0, R.id.item_delete);
            confirm();
            load();
            assertEquals(left, names());
        }
        assertFalse(file("autumn").exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.list_empty).getVisibility());
    }

    @Test
    public void renameRules() throws Exception {
        // my.clip is dated 500 s, the oldest, so it is row 3 in the default order.
        video("my.clip", 500);
        open();
        // A null entry keeps the text the filter left plus the appended "2", giving "my.clip2",
        // which is refused with the character message. Index 0 is empty, index 1 clashes with
        // beach, and index 3 is accepted with a space and an underscore.
        String[] typed = {"", "beach", null, "sun set_1"};
        String[] toasts = {"Please enter a name for the video", "A video with this name already exists",
                "The name can not contain this character"};
        for (int i = 0; i < 4; i++) {
            // Failed renames change nothing, so row 0 is still autumn at index 3.
            menu(i == 2 ? 3 : 0, R.id.item_rename);
            EditText edit = dialog().findViewById(R.id.edtRename);
            // The name filter drops a chunk with a character not allowed.
            edit.append("/x");
            // The rejected "/x" leaves the prefilled current name unchanged.
            assertEquals(i == 2 ? "my.clip" : "autumn", edit.getText().toString());
            edit.append("2");
            if (typed[i] != null) {
                edit.setText(typed[i]);
            }
            dialog().findViewById(R.id.btn_yes_rename).performClick();
            if (i < 3) {
                assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            }
        }
        load();
        // The renamed file keeps autumn's date, so "sun set_1" still sorts first.
        assertEquals("sun set_1,city,beach,my.clip,", names());
        assertTrue(file("sun set_1").exists());
    }

    @Test
    public void actionModeSelectAllAndDelete() throws Exception {
        open();
        // Select all sets the title to the count, 3, and shows checked boxes. Pressing it again
        // clears the selection and leaves action mode with the boxes hidden.
        ActionMode mode = startActionMode();
        mode.getMenu().performIdentifierAction(R.id.itemClickAll, 0);
        idle(100);
        CheckBox check = row(2).findViewById(R.id.cb_select);
        assertEquals("3", mode.getTitle().toString());
        assertTrue(check.isShown() && check.isChecked());
        mode.getMenu().performIdentifierAction(R.id.itemClickAll, 0);
        idle(100);
        assertFalse(a.inActionMode || row(2).findViewById(R.id.cb_select).isShown());

        mode = startActionMode();
        // Checking autumn and city gives 2, and unchecking city gives 1, so the delete removes
        // only autumn.
        row(0).findViewById(R.id.cb_select).performClick();
        row(1).findViewById(R.id.cb_select).performClick();
        assertEquals("2", mode.getTitle().toString());
        row(1).findViewById(R.id.cb_select).performClick();
        assertEquals("1", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.itemDelete, 0);
        confirm();
        load();
        assertEquals("city,beach,", names());

        mode = startActionMode();
        // After select all, unchecking row 0 (city) leaves only beach selected, so beach is the
        // one deleted.
        mode.getMenu().performIdentifierAction(R.id.itemClickAll, 0);
        idle(100);
        row(0).findViewById(R.id.cb_select).performClick();
        assertEquals("1", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.itemDelete, 0);
        confirm();
        load();
        assertEquals("city,", names());
        assertTrue(file("city").exists() && !file("beach").exists());
    }

    @Test
    public void broadcastReloadsAndNoAd() throws Exception {
        open();
        assertFalse(a.findViewById(R.id.fl_ad_banner).isShown());
        video("dawn", 4000);
        // This broadcast action makes the activity reload, and dawn, dated 4000 s, is the newest.
        a.sendBroadcast(new Intent("delete_videl"));
        idle(100);
        assertEquals("dawn,autumn,city,beach,", names());
        // A load refills the adapter's list only when its result reaches the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        video("eve", 5000);
        bar().performIdentifierAction(R.id.item_a_z, 0);
        // Right after the sort choice the adapter still holds the old four items, before the
        // looper delivers the result.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.rvVideoAlbum)).getAdapter().getItemCount());
        idle(100);
        assertEquals("autumn,beach,city,dawn,eve,", names());
    }
}
