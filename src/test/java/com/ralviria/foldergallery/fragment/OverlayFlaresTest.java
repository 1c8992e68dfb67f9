/*
 * Robolectric tests for the overlay and flare screens and the flare list adapter. A fragment is
 * shown inside a container, rows are clicked, and the blended bitmap in the result view is
 * compared with the source. Each fragment adds applied bitmaps to results, so tests check that
 * apply closes the screen and hands back exactly the previewed bitmap, and that exit hands back
 * none. idle advances the main looper by one second, which lets posted and delayed work run before
 * views are read.
 */
package com.ralviria.foldergallery.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.adapter.FlaresAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayFlaresTest {
    /**
     * Built once per test instance, and show replaces its content view on each call.
     */
    private FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<Bitmap> results = new ArrayList<>();

    private static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View show(Fragment fragment) {
        FrameLayout box = new FrameLayout(activity);
        // The container takes the id the fragment is added to.
        box.setId(R.id.list_overlay);
        activity.setContentView(box);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.list_overlay, fragment).addToBackStack(null).commit();
        idle();
        return fragment.getView();
    }

    private boolean closed() {
        // Closed means the fragment manager holds no fragments at all.
        return activity.getSupportFragmentManager().getFragments().isEmpty();
    }

    private static Bitmap shown(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private static View row(RecyclerView list, int position) {
        // Throws if the row at that position is not laid out, so callers idle first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void overlayListsItsKindAndAppliesTheBlend() throws Exception {
        Bitmap dark = picture(Color.rgb(20, 20, 20));
        // Both overlay kinds run on the same dark source. The lower-cased kind picks the asset
        // folder, and the list must hold one child per file in it.
        for (String kind : new String[]{"TEXTURE", "NOISE"}) {
            Bundle args = new Bundle();
            args.putString("overlay", kind);
            View root = show(OverlayFragment.newInstance(args, results::add, dark));
            LinearLayout list = root.findViewById(R.id.list_overlay);
            String folder = "overlay/" + kind.toLowerCase();
            String[] files = activity.getAssets().list(folder);
            assertEquals(files.length, list.getChildCount());
            // Row 1's thumbnail must match the asset loaded directly, so rows follow the folder
            // listing's order.
            assertTrue(shown(list.getChildAt(1)).sameAs(OverlayFragment.loadAsset(activity, folder + "/" + files[1])));
            list.getChildAt(1).performClick();
            Bitmap blended = shown(root.findViewById(R.id.img_overlay));
            assertFalse(blended.sameAs(dark));
            root.findViewById(R.id.btn_overlay_apply).performClick();
            idle();
            assertTrue(closed());
            // assertSame demands the very bitmap that was shown, not a copy.
            assertSame(blended, results.get(results.size() - 1));
        }
    }

    @Test
    public void flareLightensWhereItIsBrightAndApplies() {
        Bitmap dark = picture(Color.rgb(20, 20, 20));
        View root = show(FlaresFragment.newInstance(results::add, dark));
        RecyclerView list = root.findViewById(R.id.list_flares);
        // The flare list has four rows. Picking row 2 on grey 20 must push the red of (32,40)
        // above 200 while the corner (2,2) stays unchanged.
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 2).performClick();
        Bitmap blended = shown(root.findViewById(R.id.img_flares_result));
        assertTrue(Color.red(blended.getPixel(32, 40)) > 200);
        assertEquals(dark.getPixel(2, 2), blended.getPixel(2, 2));
        root.findViewById(R.id.btn_flares_apply).performClick();
        idle();
        assertTrue(closed());
        assertSame(blended, results.get(0));
    }

    @Test
    public void flareBlendNeverDarkens() {
        // Builds a gradient in which red rises with x, green rises with y and blue stays at 128;
        // e.g. pixel (10,5) is (40,20,128).
        Bitmap source = picture(0);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                source.setPixel(x, y, Color.rgb(x * 4, y * 4, 128));
            }
        }
        View root = show(FlaresFragment.newInstance(results::add, source));
        RecyclerView list = root.findViewById(R.id.list_flares);
        for (int i = 0; i < 4; i++) {
            row(list, i).performClick();
            Bitmap blended = shown(root.findViewById(R.id.img_flares_result));
            int lighter = 0;
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    int a = source.getPixel(x, y), b = blended.getPixel(x, y);
                    // For each of the four flares, no channel of any pixel may drop, and more than
                    // 100 of the 4096 pixels must change.
                    assertTrue(Color.red(b) >= Color.red(a) && Color.green(b) >= Color.green(a) && Color.blue(b) >= Color.blue(a));
                    lighter += b != a ? 1 : 0;
                }
            }
            assertTrue(lighter > 100);
        }
    }

    private static void assertBorderOnly(RecyclerView list, int chosen) {
        idle();
        for (int i = 0; i < 4; i++) {
            View image = row(list, i).findViewById(R.id.img_flares);
            Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            image.draw(new Canvas(drawn));
            // Pixel (1,1) of each drawn row image must show the border colour only on the chosen
            // row.
            assertEquals("row " + i, i == chosen, drawn.getPixel(1, 1) == Color.rgb(0, 235, 232));
        }
    }

    @Test
    public void onlyTheChosenRowHasTheBorderAndExitCloses() {
        View root = show(FlaresFragment.newInstance(results::add, picture(Color.BLACK)));
        RecyclerView list = root.findViewById(R.id.list_flares);
        // Row 0 counts as chosen before any click.
        assertBorderOnly(list, 0);
        row(list, 2).performClick();
        assertBorderOnly(list, 2);
        row(list, 1).performClick();
        assertBorderOnly(list, 1);
        root.findViewById(R.id.btn_flares_exit).performClick();
        idle();
        assertTrue(closed());
        // Exit closes the screen without adding to results.
        assertTrue(results.isEmpty());
    }

    @Test
    public void listenerHearsOldAndNewPositions() {
        List<String> heard = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new FlaresAdapter(activity, new ArrayList<>(Arrays.asList("flare/1.png", "flare/2.png", "flare/3.png", "flare/4.png")))
                .setOnFlareSelectedListener((last, position) -> heard.add(last + ">" + position)));
        activity.setContentView(list);
        idle();
        row(list, 3).performClick();
        row(list, 1).performClick();
        row(list, 1).performClick();
        // Clicking the row that is already chosen still reports, as 1>1.
        assertEquals(Arrays.asList("0>3", "3>1", "1>1"), heard);
    }
}
