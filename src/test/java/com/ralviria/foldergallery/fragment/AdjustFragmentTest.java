/*
 * Robolectric tests drive the adjust and filter screens through their real views. Each test hosts
 * a fragment in a fresh activity, taps icons, drags the seek bar with synthetic touches and reads
 * the bitmaps the image views show. The callback passed to each fragment stores its bitmap in the
 * shared result field. save clears that field, clicks, then polls until it is filled. The helpers
 * need open to have run first, since they read the activity and fragment view it sets up. One test
 * also applies several filters directly to two-tone bitmaps and checks which way pixels move.
 */
package com.ralviria.foldergallery.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bstech.filter.FilterFragment;
import com.bstech.filter.gpu.GPUImageView;
import com.bstech.filter.gpu.y.a_2;
import com.bstech.filter.gpu.y.b_2;
import com.corom.video.editor.star.vlog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustFragmentTest {
    private AppCompatActivity activity;
    /**
     * Holds the last bitmap handed back through a fragment's callback, and stays null until a save
     * click delivers one.
     */
    private Bitmap result;
    // Mid-grey: 100 above, 160 below.
    private final Bitmap src = picture(Color.rgb(100, 100, 100), Color.rgb(160, 160, 160));

    /**
     * Rows 0 to 19 take the top colour and rows 20 to 39 the bottom, leaving a sharp horizontal
     * edge between y 19 and y 20 that the sharpen and centre checks sample.
     */
    private static Bitmap picture(int top, int bottom) {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(top);
        for (int y = 20; y < 40; y++) for (int x = 0; x < 40; x++) b.setPixel(x, y, bottom);
        return b;
    }

    private Fragment open(Fragment f) {
        // A new activity on each call starts with an empty back stack, so a second open within one
        // test begins again from zero entries.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, f).addToBackStack("f").commit();
        // Idling runs the commit and the fragment's view creation, so getView is non-null when
        // this returns.
        shadowOf(getMainLooper()).idle();
        return f;
    }

    private AdjustFragment adjust() {
        return (AdjustFragment) open(AdjustFragment.newInstance(b -> result = b, src));
    }

    private <T extends View> T view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private int drag(Fragment f, int value) {
        SeekBar s = view(f, R.id.adjust_seekbar);
        // Maps value to an x inside the padded track; e.g. with max 100, value 80 lands 80% of the
        // way across. The returned progress shows where the bar actually landed, which can differ
        // from value by rounding.
        float x = s.getPaddingLeft() + (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight()) * value / (float) s.getMax();
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The test relies on the bar taking its progress from a down and an up at the same
            // point.
            s.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, s.getHeight() / 2f, 0));
        }
        return s.getProgress();
    }

    private int mode(Fragment f, int icon) {
        // Icons are numbered from 1, so icon 5 clicks ICONS[4]. The progress read back is the
        // value that mode shows on selection.
        view(f, ICONS[icon - 1]).performClick();
        return ((SeekBar) view(f, R.id.adjust_seekbar)).getProgress();
    }

    private static final int[] ICONS = {R.id.img_adjust_1, R.id.img_adjust_2, R.id.img_adjust_3,
            R.id.img_adjust_4, R.id.img_adjust_5, R.id.img_adjust_6, R.id.img_adjust_7};

    private Bitmap save(View button) throws InterruptedException {
        result = null;
        button.performClick();
        // The result can arrive after a delay, so this polls up to 500 times, 10 ms apart (about 5
        // s), idling the looper each round so posted callbacks run.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(result);
        return result;
    }

    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static int grey(Bitmap b, int x, int y) {
        // Only the red channel is read, which equals the grey level for the grey test pictures.
        return Color.red(b.getPixel(x, y));
    }

    private void assertClosed(Fragment f) {
        shadowOf(getMainLooper()).idle();
        // Closing must both remove the fragment and pop its back stack entry; removal without the
        // pop would leave a count of 1.
        assertFalse(f.isAdded());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void iconsSelectModeAndSaveHandsBrighterSourceBack() throws Exception {
        AdjustFragment f = adjust();
        // Icon 5 starts at 0, with a bar maximum of 50.
        assertEquals(0, mode(f, 5));
        assertEquals(50, ((SeekBar) view(f, R.id.adjust_seekbar)).getMax());
        for (int i = 0; i < 7; i++) { // exactly one icon shows pressed (orange)
            assertEquals(i == 4, shown(view(f, ICONS[i])).getPixel(24, 24) == Color.rgb(255, 152, 0));
        }
        mode(f, 1);
        assertEquals(100, drag(f, 100));
        // Mode 1 at 100 must raise the preview's top region above its source grey of 100.
        assertTrue(grey(shown(view(f, R.id.img_adjust_gpu)), 5, 5) > 100);
        Bitmap saved = save(view(f, R.id.btn_adjust_save));
        // Both halves of the saved picture must brighten: the top above 100 and the bottom above
        // 160.
        assertTrue(grey(saved, 5, 5) > 100 && grey(saved, 5, 35) > 160);
        assertClosed(f);

        f = adjust();
        // Exit must close the screen the same way save does, but without delivering a result.
        view(f, R.id.btn_adjust_exit).performClick();
        assertClosed(f);
    }

    @Test
    public void choosingAModeLeavesThePictureUntilItsBarMoves() throws Exception {
        AdjustFragment f = adjust();
        ImageView gpu = view(f, R.id.img_adjust_gpu);
        for (int m : new int[]{7, 3, 6, 2, 5, 1, 5, 4}) { // each tap after one with another start value
            mode(f, m);
            // Picking a mode, even one whose start value differs from the last, must leave the
            // preview identical to the source.
            assertTrue("mode " + m, shown(gpu).sameAs(src));
        }
        mode(f, 3);
        drag(f, 100);
        // In mode 3 at 100, the corner (0,0) must drop below 80 while (20,19) near the centre
        // stays within 3 of 100.
        assertTrue(grey(shown(gpu), 0, 0) < 80 && Math.abs(grey(shown(gpu), 20, 19) - 100) < 3);
        mode(f, 7);
        drag(f, 100);
        // Mode 7 at 100, with mode 3's value still set, must raise that same centre pixel above
        // 110.
        assertTrue(grey(shown(gpu), 20, 19) > 110);
        Bitmap screen = shown(gpu);
        // The saved bitmap must match the preview pixel for pixel.
        assertTrue(save(view(f, R.id.btn_adjust_save)).sameAs(screen));
    }

    @Test
    public void modeSwitchKeepsEachModesValue() {
        AdjustFragment f = adjust();
        // Mode 1 is active on open, and v1 records where the drag to 80 landed.
        int v1 = drag(f, 80);
        // Mode 4 starts at 50 and mode 6 at 0. Returning to modes 1 and 4 must restore the dragged
        // values, not the start values.
        assertEquals(50, mode(f, 4));
        int v4 = drag(f, 20);
        assertEquals(0, mode(f, 6));
        assertEquals(v1, mode(f, 1));
        assertEquals(v4, mode(f, 4));
    }

    @Test
    public void repeatedMovesChangeTheOneFilter() {
        AdjustFragment f = adjust();
        for (int v : new int[]{70, 90, 10}) drag(f, v);
        mode(f, 4);
        for (int v : new int[]{30, 0}) drag(f, v);
        // Five drags across two modes must leave exactly two entries in the group's o() list, so
        // moves update one entry per mode rather than adding one each time. The entry at index 1
        // is checked by class.
        b_2 group = (b_2) ((GPUImageView) view(f, R.id.img_adjust_gpu)).getFilter();
        assertEquals(2, group.o().size());
        assertTrue(group.o().get(1) instanceof com.bstech.filter.gpu.u.c_2);
    }

    @Test
    public void saveRendersTheSourceNotThePreview() throws Exception {
        AdjustFragment f = adjust();
        drag(f, 100);
        // The saved pixel must equal the preview pixel while src still reads 100, and the saved
        // bitmap keeps the source's 40-pixel height.
        int preview = shown(view(f, R.id.img_adjust_gpu)).getPixel(5, 5);
        Bitmap saved = save(view(f, R.id.btn_adjust_save));
        assertEquals(preview, saved.getPixel(5, 5));
        assertEquals(100, grey(src, 5, 5));
        assertEquals(40, saved.getHeight());
    }

    private static int px(a_2 filter, Bitmap b, int x, int y) {
        // Applies a filter to the whole bitmap and samples one pixel.
        return filter.apply(b).getPixel(x, y);
    }

    @Test
    public void eachFilterMovesPixelsAsItsNameSays() {
        // The top half is (200,60,60) and the bottom half is grey 40; (5,5) samples the top and
        // (5,35) the bottom.
        Bitmap red = picture(Color.rgb(200, 60, 60), Color.rgb(40, 40, 40));
        // Each assertion checks only the direction a pixel moves for the given constructor
        // arguments, not exact values.
        assertTrue(Color.red(px(new com.bstech.filter.gpu.u.a_2(.2f), red, 5, 5)) > 200);
        int grey = px(new com.bstech.filter.gpu.u.b_2(0f), red, 5, 5);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        int flat = px(new com.bstech.filter.gpu.u.c_2(.5f), red, 5, 5);
        assertTrue(Color.red(flat) < 200 && Color.green(flat) > 60);
        int turned = px(new com.bstech.filter.gpu.u.h(180f), red, 5, 5);
        assertTrue(Color.red(turned) < Color.green(turned));
        Bitmap v = new com.bstech.filter.gpu.u.k(1f).apply(src);
        assertTrue(grey(v, 0, 0) < grey(v, 20, 19) && grey(v, 20, 19) > 95);
        Bitmap lifted = new com.bstech.filter.gpu.u.g(.5f, 1f).apply(red);
        // Compares gains: the dark bottom pixel must gain more over 40 than the bright top pixel
        // gains over 200.
        assertTrue(Color.red(lifted.getPixel(5, 35)) - 40 > Color.red(lifted.getPixel(5, 5)) - 200);
        Bitmap sharp = new com.bstech.filter.gpu.u.j(1f, 1f, 1f).apply(src);
        // Around the edge at y 19/20 the dark side must get darker and the light side lighter,
        // while (5,5), far from the edge, stays exactly 100.
        assertTrue(grey(sharp, 5, 19) < 100 && grey(sharp, 5, 20) > 160 && grey(sharp, 5, 5) == 100);
        com.bstech.filter.gpu.l0.g glow = new com.bstech.filter.gpu.l0.g();
        glow.c(1f);
        assertTrue(grey(glow.apply(src), 5, 5) > 100);
    }

    @Test
    public void filterScreenShowsTheChosenFilterAndApplies() throws Exception {
        // The views are reached by child position: child 0 is the preview, child 1 wraps the row
        // of choices and child 2 is the button bar.
        Fragment f = open(FilterFragment.newInstance(src, b -> result = b));
        ViewGroup root = (ViewGroup) f.getView();
        ImageView preview = (ImageView) root.getChildAt(0);
        ViewGroup row = (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        assertTrue(row.getChildCount() > 1);
        assertEquals(100, grey(shown(preview), 5, 5));
        // Choosing entry 3 must move both its thumbnail and the preview away from the source grey
        // of 100.
        row.getChildAt(3).performClick();
        assertNotEquals(100, grey(shown((ImageView) row.getChildAt(3)), 1, 1));
        int chosen = grey(shown(preview), 5, 5);
        assertNotEquals(100, chosen);
        // Child 1 of the button bar saves, and the saved pixel must match the chosen preview.
        assertEquals(chosen, grey(save(((ViewGroup) root.getChildAt(2)).getChildAt(1)), 5, 5));
        assertClosed(f);

        // Child 0 of the button bar must close the screen.
        f = open(FilterFragment.newInstance(src, b -> result = b));
        ((ViewGroup) ((ViewGroup) f.getView()).getChildAt(2)).getChildAt(0).performClick();
        assertClosed(f);
    }
}
