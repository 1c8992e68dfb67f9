/*
 * Runs the picker screen: a vertical list of folder paths from the shared MyApplication, a
 * three-column picture grid, and a title that opens a drop-down of folder names. Choosing a folder
 * from the list or the menu sets the title and makes the grid rebind. The menu also stores the
 * folder's path with setSelectedFolder before that rebind. Storage permission is requested when it
 * is missing, and the folder list is reloaded when the answer arrives, because getAllFolders
 * queries again while it knows no folders.
 */
package com.ralviria.foldergallery.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.adapter.FolderAdsAdapter;
import com.ralviria.foldergallery.adapter.ImageFromFolderAdapter;
import com.ralviria.foldergallery.adapter.TitleMenuAdapter;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker: the folders that hold pictures, and the pictures of the chosen folder, whose
 * name the title shows. Tapping the title opens a menu of the folders.
 */
public class MainActivity extends AppCompatActivity {
    private MyApplication app;
    private FolderAdsAdapter folderAdapter;
    private ImageFromFolderAdapter imageAdapter;
    private TextView titleView;
    private CustomPowerMenu<String, TitleMenuAdapter> folderMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The Application is created before any activity, so the instance is set by this point.
        app = MyApplication.getInstance();
        folderAdapter = new FolderAdsAdapter(this, app.getAllFolders());
        imageAdapter = new ImageFromFolderAdapter(this);
        RecyclerView folderList = findViewById(R.id.rv_folder);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setAdapter(folderAdapter);
        RecyclerView imageList = findViewById(R.id.rv_image);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageList.setAdapter(imageAdapter);
        titleView = findViewById(R.id.tv_title);
        titleView.setOnClickListener(this::showFolderMenu);
        folderAdapter.setOnFolderSelectedListener(this::showFolder);
        findViewById(R.id.btn_studio).setOnClickListener(v -> startActivity(new Intent(this, StudioActivity.class)));
        findViewById(R.id.btn_next).setOnClickListener(v -> startActivity(new Intent(this, PreviewActivity.class)));
        // Asks only when read permission is missing. Read and write are requested together under
        // code 1, and the result handler reloads whatever the code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Shared by the folder list and the menu. notifyDataSetChanged makes the grid bind again for
     * the folder now selected.
     */
    private void showFolder(String folderName) {
        titleView.setText(folderName);
        imageAdapter.notifyDataSetChanged();
    }

    /** One row per folder, in the folder list's order; a row selects its folder as the list does. */
    private void showFolderMenu(View anchor) {
        // Labels are the bucket name of the first picture in each folder, while positions map back
        // to folderAdapter's paths. The loader only adds a folder key together with a picture, so
        // each loaded folder has at least one.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < folderAdapter.getItemCount(); i++) {
            names.add(app.getImagesInFolder(folderAdapter.getItem(i)).get(0).folderName);
        }
        // A new menu is built on each tap so it matches the current folder list. setLifecycleOwner
        // ties the menu to this activity's lifecycle.
        folderMenu = new CustomPowerMenu.Builder<String, TitleMenuAdapter>(this, new TitleMenuAdapter())
                .addItemList(names)
                .setOnMenuItemClickListener((OnMenuItemClickListener<String>) (position, folderName) -> {
                    // The position indexes folderAdapter, which has the same order in which the
                    // names were added.
                    app.setSelectedFolder(folderAdapter.getItem(position));
                    showFolder(folderName);
                    folderMenu.dismiss();
                })
                .setLifecycleOwner(this)
                .build();
        folderMenu.showAsDropDown(anchor);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads whatever the user answered. If permission was denied the map stays empty and the
        // list shows nothing.
        folderAdapter.setItems(app.getAllFolders());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts may have changed on the other screens.
        imageAdapter.notifyDataSetChanged();
    }
}
