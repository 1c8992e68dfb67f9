/*
 * Runs the photo editor activity under Robolectric on a 400x200 solid blue PNG and checks the
 * shown and cached picture, the tool screens, stickers, undo, reset, rotation, the sticker assets,
 * save, back handling and recreation. Each action is followed by idle so posted main-thread work
 * runs before the asserts. waitFor polls where a background thread is involved. Colours are
 * checked at fixed pixels against the solid colours the test draws.
 */
package com.ralviria.foldergallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.filter.FilterFragment;
import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.activity.EditImageActivity;
import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.fragment.*;
import com.ralviria.foldergallery.util.StickerData;
import com.ralviria.foldergallery.view.BitmapCache;
import com.xiaopo.flying.sticker.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.function.*;

/**
 * Native graphics gives bitmaps real pixels, so getPixel, compress and decodeFile behave as on a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    /**
     * The BitmapCache key that the tests read to see which picture the editor cached.
     */
    private static final String KEY = "bsoft.com.thuglifephoto.FILE_IMAGE_CACHE";
    private ActivityController<EditImageActivity> controller;
    private EditImageActivity activity;
    private ThugLifeFragment editor;
    private FragmentManager fm;
    private StickerView stickers;

    @Before
    public void start() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the decoded photo keeps exactly Color.BLUE for the pixel checks.
            solid(400, 200, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup drives the activity through create, start and resume; the idle after it runs
        // posted work before the fragment and sticker view are looked up.
        controller = Robolectric.buildActivity(EditImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditImageActivity.class).putExtra("File_path", photo.getPath())).setup();
        activity = controller.get();
        idle();
        fm = activity.getSupportFragmentManager();
        editor = (ThugLifeFragment) fm.findFragmentByTag(ThugLifeFragment.TAG);
        stickers = activity.findViewById(R.id.sticker_view);
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_bg)).getDrawable()).getBitmap();
    }

    private int shownPixel() {
        return shown().getPixel(5, 5);
    }

    /**
     * At most 300 rounds of 10 ms, about 3 s. Sleeping lets a background thread finish while idle
     * delivers its results. It returns quietly on timeout, so the next assertion is what fails.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * All three events share one time; equal start and end points make a tap, and different ones
     * make a drag done in a single move.
     */
    private void touch(float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /**
     * Maps a point through the Matrix from n(); mapPoints writes the result back into p.
     */
    private float[] map(k sticker, float x, float y) {
        float[] p = {x, y};
        sticker.n().mapPoints(p);
        return p;
    }

    /**
     * set is 1-based and clicks category row set - 1; index is 0-based within the set's list, and
     * that row must be laid out for findViewHolderForAdapterPosition to find it.
     */
    private void pickSticker(int set, int index) {
        ((RecyclerView) fm.findFragmentById(R.id.container_menu_bottom).getView())
                .findViewHolderForAdapterPosition(set - 1).itemView.performClick();
        idle();
        RecyclerView list = (RecyclerView) fm.findFragmentById(R.id.containerFrag).getView();
        assertEquals(StickerData.stickerMap.get("sticker" + set).size(), list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    @Test
    public void opensThePhotoFittedBetweenTheMenusAndCachesIt() {
        Bitmap shown = shown();
        View area = (View) stickers.getParent();
        // The 2:1 photo is fitted to the area's width, so an area 320 wide shows it 320 by 160,
        // and its height must not exceed the area's.
        assertEquals(area.getWidth(), shown.getWidth());
        assertEquals(area.getWidth() / 2, shown.getHeight());
        assertTrue(shown.getHeight() <= area.getHeight());
        assertEquals(Color.BLUE, shown.getPixel(5, 5));
        assertSame(shown, BitmapCache.get(KEY));
    }

    @Test
    public void eachScreenOpensOnThePictureAndItsResultShows() throws Exception {
        int[] buttons = {R.id.button_edit, R.id.button_adjust, R.id.button_filter, R.id.button_flare, R.id.overlay_texture, R.id.overlay_noise};
        // 0 marks the filter screen, which is applied through its first view whose text is the
        // platform OK string.
        int[] applies = {R.id.btn_edit_save, R.id.btn_adjust_save, 0, R.id.btn_flares_apply, R.id.btn_overlay_apply, R.id.btn_overlay_apply};
        Class<?>[] screens = {EditFragment.class, AdjustFragment.class, FilterFragment.class, FlaresFragment.class, OverlayFragment.class, OverlayFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            Bitmap before = shown();
            click(buttons[i]);
            Fragment screen = fm.findFragmentById(R.id.view_add_fragment_edit);
            assertTrue(screens[i].isInstance(screen));
            ArrayList<View> ok = new ArrayList<>();
            screen.getView().findViewsWithText(ok, activity.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
            (applies[i] != 0 ? screen.getView().findViewById(applies[i]) : ok.get(0)).performClick();
            // The wait ends once the screen is gone, or after about 3 s.
            waitFor(() -> fm.findFragmentById(R.id.view_add_fragment_edit) == null);
            assertNotSame(before, shown());
            // The cache keeps the picture shown before the result, not the result itself.
            assertEquals(before.getPixel(5, 5), BitmapCache.get(KEY).getPixel(5, 5));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void stickersAreAddedSelectedEditedAndRemoved() {
        click(R.id.button_sticker);
        // Eight rows, matching the eight non-empty sets counted in stickerSetsHoldTheirAssetPaths.
        assertEquals(8, ((RecyclerView) fm.findFragmentById(R.id.container_menu_bottom).getView()).getAdapter().getItemCount());
        pickSticker(3, 0);
        pickSticker(5, 1);
        assertEquals(2, stickers.getStickerCount());
        // After a pick the editor is back in containerFrag, so the list screen has been removed.
        assertSame(editor, fm.findFragmentById(R.id.containerFrag));
        k sticker = stickers.b(1);
        PointF centre = sticker.m();
        // A tap on the point stored as centre selects the sticker and swaps the bottom menu for
        // SelectionFragment.
        touch(centre.x, centre.y, centre.x, centre.y);
        assertTrue(fm.findFragmentById(R.id.container_menu_bottom) instanceof SelectionFragment);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_menu_bottom).getVisibility());
        click(R.id.btn_move_up);
        click(R.id.btn_move_right);
        // Each move button shifts the sticker by 5 pixels: up lowers y and right raises x.
        assertEquals(centre.y - 5, sticker.m().y, 0.01);
        assertEquals(centre.x + 5, sticker.m().x, 0.01);
        click(R.id.btn_rotate_cw);
        float[] top = map(sticker, 0, 0);
        assertEquals(centre.x + 5 - sticker.getWidth() / 2f, top[0], 3);
        ((SeekBar) activity.findViewById(R.id.seekbar_opacity)).setProgress(90);
        assertEquals(90, sticker.getAlpha());
        float[] corner = map(sticker, sticker.getWidth(), 0);
        touch(corner[0], corner[1], corner[0], corner[1]);
        // The tap at the mapped top-right corner mirrors the sticker: local (0, 0) now lands where
        // local (width, 0) was.
        assertArrayEquals(corner, map(sticker, 0, 0), 0.01f);
        corner = map(sticker, sticker.getWidth(), sticker.j());
        PointF c = sticker.m();
        // Dragging the corner to its reflection away from the centre doubles its distance from the
        // centre. For example, with centre (100, 100) and corner (140, 130) the drag ends at (180,
        // 160), so the on-screen width must become twice the sticker's width.
        touch(corner[0], corner[1], 2 * corner[0] - c.x, 2 * corner[1] - c.y);
        assertEquals(2 * sticker.getWidth(), Math.hypot(map(sticker, 0, 0)[0] - map(sticker, sticker.getWidth(), 0)[0],
                map(sticker, 0, 0)[1] - map(sticker, sticker.getWidth(), 0)[1]), 1);
        corner = map(sticker, 0, 0);
        // A tap at the mapped top-left corner deletes the sticker and brings the bottom menu back.
        touch(corner[0], corner[1], corner[0], corner[1]);
        assertEquals(1, stickers.getStickerCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_menu_bottom).getVisibility());
        c = stickers.b(0).m();
        touch(c.x, c.y, c.x, c.y);
        assertTrue(fm.findFragmentById(R.id.container_menu_bottom) instanceof SelectionFragment);
        // A tap at (2, 2), away from the remaining sticker, clears the selection.
        touch(2, 2, 2, 2);
        assertFalse(fm.findFragmentById(R.id.container_menu_bottom) instanceof SelectionFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_menu_bottom).getVisibility());
    }

    @Test
    public void undoShowsThePictureBeforeEachKindOfResult() {
        click(R.id.button_overlay);
        // The five result callbacks are each undone in turn, and every undo must go back to blue,
        // the picture before that result.
        List<Consumer<Bitmap>> results = List.of(editor::onImageChanged, editor::onImageUpdated,
                editor::onImageResult, editor::onImageApplied, bitmap -> editor.onEditDone(bitmap, 0));
        for (Consumer<Bitmap> result : results) {
            result.accept(solid(320, 160, Color.RED));
            idle();
            assertEquals(Color.RED, shownPixel());
            click(R.id.btn_repeat);
            assertEquals(Color.BLUE, shownPixel());
        }
    }

    @Test
    public void resetClearsStickersShowsTheLoadedPictureAndBlocksUndoUntilTheNextResult() {
        click(R.id.button_overlay);
        // A sticker and two results, red then green, are put in place before the reset.
        editor.onStickerPicked("sticker/1/1.png");
        editor.onImageChanged(solid(320, 160, Color.RED));
        idle();
        editor.onImageChanged(solid(320, 160, Color.GREEN));
        idle();
        // btn_syn asks for confirmation, and confirm presses the positive button.
        click(R.id.btn_syn);
        confirm();
        assertEquals(0, stickers.getStickerCount());
        assertEquals(Color.BLUE, shownPixel());
        click(R.id.btn_repeat);
        assertEquals(Color.BLUE, shownPixel());
        editor.onImageChanged(solid(320, 160, Color.GREEN));
        idle();
        // After a new result, undo returns to the loaded blue photo, not to the red or green from
        // before the reset.
        click(R.id.btn_repeat);
        assertEquals(Color.BLUE, shownPixel());
    }

    @Test
    public void editRotationTurnsStickersAndUndoTurnsThemBack() {
        click(R.id.button_overlay);
        editor.onStickerPicked("sticker/1/1.png");
        idle();
        k sticker = stickers.b(0);
        ImageView image = activity.findViewById(R.id.image_bg);
        float px = image.getPivotX(), py = image.getPivotY();
        // The pivot's x and y differ by more than 1, so a turn about the wrong pivot gives a
        // different matrix.
        assertNotEquals(px, py, 1);
        Matrix start = new Matrix(sticker.n());
        // angle, applied turn, pivot: 0 (py, py), 1 (px, py), 2 (px, px), -1 none
        int[][] cases = {{90, 90, 0}, {180, 180, 1}, {-90, -90, 2}, {-180, -180, 1}, {270, -90, 2}, {-270, 90, 0},
                {450, 450, 0}, {45, 0, -1}, {360, 0, -1}};
        // Each case is undone before the next, so every expectation starts from the same start
        // matrix. For example, 270 turns the sticker -90 about (px, px), while 45 or 360 leaves it
        // in place.
        for (int[] c : cases) {
            editor.onEditDone(solid(320, 160, Color.RED), c[0]);
            idle();
            Matrix expected = new Matrix(start);
            if (c[2] >= 0) expected.postRotate(c[1], c[2] == 0 ? py : px, c[2] == 2 ? px : py);
            assertMatrix(expected, sticker.n());
            click(R.id.btn_repeat);
            assertMatrix(start, sticker.n());
        }
    }

    private static void assertMatrix(Matrix expected, Matrix actual) {
        float[] e = new float[9], a = new float[9];
        expected.getValues(e);
        actual.getValues(a);
        assertArrayEquals(e, a, 0.01f);
    }

    @Test
    public void stickerSetsHoldTheirAssetPaths() throws Exception {
        // Sticker counts for sets 1 to 12, 165 in all; sets 9 to 12 exist as keys with no paths.
        int[] counts = {34, 20, 15, 31, 16, 9, 28, 12, 0, 0, 0, 0};
        for (int set = 1; set <= 12; set++) {
            List<String> paths = StickerData.stickerMap.get("sticker" + set);
            assertEquals(counts[set - 1], paths.size());
            for (int i = 0; i < paths.size(); i++) {
                assertEquals("sticker/" + set + "/" + (i + 1) + ".png", paths.get(i));
                // open throws if the asset is missing, so each listed path must exist among the
                // app's assets.
                activity.getAssets().open(paths.get(i)).close();
            }
        }
    }

    @Test
    public void saveWritesThePictureWithItsStickersInPlaceOfTheChosenPhoto() throws Exception {
        MyApplication app = MyApplication.getInstance();
        ImageData first = new ImageData(), second = new ImageData();
        app.addSelectedImage(first);
        app.addSelectedImage(second);
        // The save must replace index 1 and leave index 0 alone.
        app.currentImageIndex = 1;
        click(R.id.button_sticker);
        pickSticker(1, 0);
        click(R.id.btn_save);
        // The save runs on a background thread; the wait ends when entry 1 is a new object.
        waitFor(() -> app.getSelectedImages().get(1) != second);
        assertSame(first, app.getSelectedImages().get(0));
        assertEquals(0, second.selectedCount);
        Bitmap saved = BitmapFactory.decodeFile(app.getSelectedImages().get(1).imagePath);
        // The saved picture has the sticker view's width.
        assertEquals(stickers.getWidth(), saved.getWidth());
        int photo = saved.getPixel(3, 3), sticker = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The bounds are loose because a JPEG at quality 95 does not keep exact colours: the
        // corner must be close to the photo's blue, and the centre reddish from the sticker over
        // it.
        assertTrue(Color.blue(photo) > 200 && Color.red(photo) < 50);
        assertTrue(Color.red(sticker) > 100 && Color.blue(sticker) < 60);
        assertTrue(fm.getBackStackEntryCount() == 0 && activity.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("update_image", sent.get(sent.size() - 1).getAction());
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemBackClosesTheScreenAndBackAfterConfirmClosesTheEditor() {
        click(R.id.button_adjust);
        // System back closes only the open adjust screen, and the editor stays.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNull(fm.findFragmentById(R.id.view_add_fragment_edit));
        assertTrue(editor.isAdded() && !activity.isFinishing());
        click(R.id.btn_back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(editor.isAdded() && !activity.isFinishing());
        click(R.id.button_adjust);
        click(R.id.button_sticker);
        click(R.id.btn_back);
        confirm();
        // Even with screens open, back followed by confirm finishes the activity with an empty
        // back stack.
        assertTrue(fm.getBackStackEntryCount() == 0 && activity.isFinishing());
    }

    @Test
    public void recreatingClosesTheOpenScreenAndKeepsTheEditorOnThePhoto() {
        click(R.id.button_edit);
        click(R.id.btn_crop);
        // Recreation happens while the crop screen, opened from the edit screen, is showing.
        activity = controller.recreate().get();
        idle();
        fm = activity.getSupportFragmentManager();
        assertNull(fm.findFragmentById(R.id.view_add_fragment_edit));
        assertTrue(fm.findFragmentByTag(ThugLifeFragment.TAG).isAdded() && !activity.isFinishing());
        // The photo shown after recreation is still the blue one.
        assertEquals(Color.BLUE, shownPixel());
    }
}
