/*
 * Runs the slideshow screen: a main-looper Handler moves the preview through MyApplication's
 * selected pictures every 2000 ms, wrapping at the end, under an optional frame image. The edit
 * list is reordered by dragging through ItemTouchHelper and opens a picture in EditImageActivity.
 * The picture's position goes into currentImageIndex first, so an "update_image" broadcast
 * refreshes the list and shows that picture again. Music comes from ACTION_GET_CONTENT with its
 * display name shown. onDestroy undoes the timer and the receiver set up in onCreate.
 */
package com.ralviria.foldergallery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.adapter.EditImageAdapter;
import com.ralviria.foldergallery.adapter.ThemeAdapter;
import com.ralviria.foldergallery.fragment.EditMenuFragment;
import com.ralviria.foldergallery.helper.TouchHelper;

/**
 * The preview: the chosen photos in turn under the current frame, the frames list, the edit menu
 * with the arrangement list and the music choice.
 */
public class PreviewActivity extends AppCompatActivity implements EditImageAdapter.EditListener, EditImageAdapter.OnStartDragListener {
    private static final int PICK_MUSIC = 1;
    /**
     * Static so the frames list can read it. It is reset to 0 on every onCreate.
     */
    public static int selectedFramePosition = 0;
    private final MyApplication app = MyApplication.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * -1 stands for no frame, and setFrame clears the drawable for it.
     */
    private int currentFrame = -1;
    /**
     * The last shown position, already wrapped into range. The timer moves on from here.
     */
    private int index;
    private ImageView preview;
    private ImageView frame;
    private TextView musicName;
    private RecyclerView editList;
    private EditImageAdapter editAdapter;
    private ItemTouchHelper touchHelper;
    /** The track chosen for the slideshow. */
    public Uri musicUri;

    /**
     * Reposts itself, so the single post in onCreate keeps the slideshow going until onDestroy
     * removes it.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showImage(index + 1);
            handler.postDelayed(this, 2000);
        }
    };

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            editAdapter.notifyDataSetChanged();
            // Shows the picture last opened for editing, whose position onItemEdit stored.
            showImage(app.currentImageIndex);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        selectedFramePosition = 0;
        preview = findViewById(R.id.iv_preview);
        frame = findViewById(R.id.iv_frame);
        musicName = findViewById(R.id.tv_music);
        RecyclerView frames = findViewById(R.id.rv_frame);
        frames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frames.setAdapter(new ThemeAdapter(this));
        editList = findViewById(R.id.rv_edit_image);
        editList.setLayoutManager(new LinearLayoutManager(this));
        editAdapter = new EditImageAdapter(this, this, this);
        editList.setAdapter(editAdapter);
        touchHelper = new ItemTouchHelper(new TouchHelper(editAdapter));
        touchHelper.attachToRecyclerView(editList);
        // Added only on first creation. After a recreate the fragment manager restores the menu,
        // and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_menu, new EditMenuFragment()).commit();
        }
        IntentFilter filter = new IntentFilter("update_image");
        // From Android 13 the receiver's export flag is passed; NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, filter);
        }
        showImage(0);
        handler.postDelayed(next, 2000);
    }

    private void showImage(int position) {
        if (app.getSelectedImages().isEmpty()) {
            return;
        }
        // Wraps the position. For example, with 3 pictures, index 2 + 1 = 3 becomes 0. The empty
        // check above avoids a modulo by zero, which would throw.
        index = position % app.getSelectedImages().size();
        Glide.with(this).load(app.getSelectedImages().get(index).getImagePath()).into(preview);
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setFrame(int frameId) {
        currentFrame = frameId;
        if (frameId == -1) {
            frame.setImageDrawable(null);
        } else {
            frame.setImageResource(frameId);
        }
    }

    public void showEditImage() {
        editAdapter.notifyDataSetChanged();
        editList.setVisibility(View.VISIBLE);
    }

    public void showEditMusic() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), PICK_MUSIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick, or a result without a URI.
        if (requestCode != PICK_MUSIC || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        musicUri = data.getData();
        // Used as the name when the provider returns no DISPLAY_NAME row.
        String name = musicUri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(musicUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        musicName.setText(name);
    }

    @Override
    public void onItemEdit(int position, String path) {
        // Stored before launching so the update broadcast can show this picture again.
        app.currentImageIndex = position;
        startActivity(new Intent(this, EditImageActivity.class).putExtra("File_path", path));
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        touchHelper.startDrag(holder);
    }

    @Override
    public void onBackPressed() {
        // Back first hides an open edit list and leaves the screen only when the list is already
        // hidden.
        if (editList.getVisibility() == View.VISIBLE) {
            editList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the self-posting timer so it stops loading into this activity's views.
        handler.removeCallbacks(next);
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
