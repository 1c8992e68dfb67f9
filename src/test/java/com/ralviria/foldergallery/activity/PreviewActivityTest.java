/*
 * Tests the preview screen with four 8x8 PNGs (red, green, blue, yellow) placed in the
 * application's selected images before each test. One helper waits for an ImageView to show a
 * bitmap and reads a pixel; another forces a list to a large exact layout so its rows get view
 * holders. The tests cover slideshow timing and frames, frame selection and the stored new_frame
 * value, editing and removing from the image list, drag and swipe through TouchHelper, the music
 * pick result, and the refresh after the editor saves.
 */
package com.ralviria.foldergallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.adapter.EditImageAdapter;
import com.ralviria.foldergallery.data.ImageData;
import com.ralviria.foldergallery.helper.TouchHelper;
import com.ralviria.foldergallery.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    MyApplication app;
    PreviewActivity activity;

    @Before
    public void setUp() throws Exception {
        app = MyApplication.getInstance();
        // The application singleton outlives each test, so its list is emptied before the four
        // images are added.
        app.getSelectedImages().clear();
        for (int i = 0; i < 4; i++) {
            app.addSelectedImage(image("p" + i, COLORS[i]));
        }
        // The activity is built after the images are added so that it finds them on creation.
        activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
    }

    ImageData image(String name, int color) throws Exception {
        File file = new File(app.getFilesDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageData data = new ImageData();
        data.imagePath = file.getPath();
        return data;
    }

    static int shown(ImageView view) throws InterruptedException {
        // Polls up to 200 times with 10 ms sleeps until a bitmap appears, then reads the pixel at
        // (4, 4) of that bitmap.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 4);
    }

    RecyclerView list(int id) {
        RecyclerView list = activity.findViewById(id);
        // A 20000 by 2000 exact size gives the rows room to be bound; otherwise
        // findViewHolderForAdapterPosition returns null for rows outside the default size.
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 20000, 2000);
        return list;
    }

    List<ImageData> images() {
        return app.getSelectedImages();
    }

    @Test
    public void showsPhotosInTurnUnderFrame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Next on main starts the preview activity, which is built from that intent as a real tap
        // would do.
        main.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
        ImageView preview = activity.findViewById(R.id.iv_preview);
        assertEquals(Color.RED, shown(preview));
        assertNull(((ImageView) activity.findViewById(R.id.iv_frame)).getDrawable());
        // Two seconds of looper time move the slideshow from the first picture, red, to the
        // second, green.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Color.GREEN, shown(preview));
        activity.setFrame(R.drawable.fr3);
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_frame)).getDrawable());
    }

    View row(int id, int position) {
        return list(id).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void framesSelectAndCount() {
        // 29 entries, where -1 means no frame. Position 3 selects fr24, clicking it again keeps it
        // selected, and position 0 goes back to -1, with the select mark following the choice.
        assertEquals(29, list(R.id.rv_frame).getAdapter().getItemCount());
        assertEquals(-1, activity.getCurrentFrame());
        row(R.id.rv_frame, 3).findViewById(R.id.ivThumb).performClick();
        assertEquals(R.drawable.fr24, activity.getCurrentFrame());
        row(R.id.rv_frame, 3).findViewById(R.id.ivThumb).performClick();
        assertEquals(R.drawable.fr24, activity.getCurrentFrame());
        assertEquals(View.VISIBLE, row(R.id.rv_frame, 3).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.GONE, row(R.id.rv_frame, 0).findViewById(R.id.iv_select).getVisibility());
        row(R.id.rv_frame, 0).findViewById(R.id.ivThumb).performClick();
        assertEquals(-1, activity.getCurrentFrame());
        assertEquals(View.VISIBLE, row(R.id.rv_frame, 0).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.GONE, row(R.id.rv_frame, 3).findViewById(R.id.iv_select).getVisibility());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Each frame row is half the screen width.
        assertEquals(width / 2, row(R.id.rv_frame, 0).getLayoutParams().width);
        // After a second preview activity is created in this test, the stored new_frame value is
        // 2.
        Robolectric.buildActivity(PreviewActivity.class).setup();
        assertEquals(Integer.valueOf(2), PreferenceUtils.getInstance(app).get("new_frame", Integer.class));
    }

    @Test
    public void editImagesListEditsAndRemoves() {
        activity.findViewById(R.id.iv_edit_image).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_edit_image).getVisibility());
        View row = row(R.id.rv_edit_image, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivRemove).getVisibility());
        // Edit stores the row's index in currentImageIndex and starts EditImageActivity with the
        // image path in File_path.
        row.findViewById(R.id.iv_edit).performClick();
        assertEquals(2, app.currentImageIndex);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(images().get(2).imagePath, started.getStringExtra("File_path"));
        // With current index 3, removing row 2 is expected to leave 1; removing row 0 afterwards
        // is expected to leave 0.
        app.currentImageIndex = 3;
        row.findViewById(R.id.ivRemove).performClick();
        assertEquals(1, app.currentImageIndex);
        assertEquals(3, images().size());
        assertEquals(View.GONE, row(R.id.rv_edit_image, 0).findViewById(R.id.ivRemove).getVisibility());
        row(R.id.rv_edit_image, 0).findViewById(R.id.ivRemove).performClick();
        assertEquals(0, app.currentImageIndex);
    }

    @Test
    public void touchHelperMovesAndSwipes() {
        activity.findViewById(R.id.iv_edit_image).performClick();
        RecyclerView edit = list(R.id.rv_edit_image);
        EditImageAdapter adapter = (EditImageAdapter) edit.getAdapter();
        List<ImageData> before = new java.util.ArrayList<>(images());
        TouchHelper helper = new TouchHelper(adapter);
        // Moving from 1 to 3 carries item 1 to the end, giving 0, 2, 3, 1, and onItemMove(3, 1)
        // restores it. The pair through position 4, past the last index, leaves the order as it
        // was.
        helper.onMove(edit, edit.findViewHolderForAdapterPosition(1), edit.findViewHolderForAdapterPosition(3));
        assertEquals(List.of(before.get(0), before.get(2), before.get(3), before.get(1)), images());
        adapter.onItemMove(3, 1);
        assertEquals(before, images());
        adapter.onItemMove(1, 4);
        adapter.onItemMove(4, 0);
        assertEquals(before, images());
        // A swipe removes row 0 and resets that image's selectedCount to 0.
        helper.onSwiped(list(R.id.rv_edit_image).findViewHolderForAdapterPosition(0), 0);
        assertEquals(before.subList(1, 4), images());
        assertEquals(0, before.get(0).selectedCount);
    }

    @Test
    public void editMusicKeepsTrack() {
        activity.findViewById(R.id.iv_edit_music).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        Uri track = Uri.fromFile(new File("/sdcard/Music/song.mp3"));
        // The returned data URI is stored in musicUri, and its last path segment is shown as the
        // track name.
        shadowOf(activity).receiveResult(pick, PreviewActivity.RESULT_OK, new Intent().setData(track));
        assertEquals(track, activity.musicUri);
        assertEquals("song.mp3", ((TextView) activity.findViewById(R.id.tv_music)).getText().toString());
    }

    @Test
    public void editorSaveRefreshesPreview() throws Exception {
        ImageView preview = activity.findViewById(R.id.iv_preview);
        assertEquals(Color.RED, shown(preview));
        activity.findViewById(R.id.iv_edit_image).performClick();
        row(R.id.rv_edit_image, 2).findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
        ImageData old = images().get(2);
        editor.findViewById(R.id.btn_save).performClick();
        // Waits up to 500 rounds until the save has replaced entry 2 with a new ImageData and the
        // preview no longer shows the first picture.
        for (int i = 0; i < 500 && (images().get(2) == old || shown(preview) == Color.RED); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(old.imagePath, images().get(2).imagePath);
        assertTrue(editor.isFinishing());
        // The preview now shows a mostly blue picture, the colour of image 2.
        assertTrue(Color.blue(shown(preview)) > 200 && Color.red(shown(preview)) < 50);
    }
}
