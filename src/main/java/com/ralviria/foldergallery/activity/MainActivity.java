package com.ralviria.foldergallery.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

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

/** The photo picker: the folders that hold pictures, and the pictures of the chosen folder. */
public class MainActivity extends AppCompatActivity {
    private MyApplication app;
    private FolderAdsAdapter folderAdapter;
    private ImageFromFolderAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        setContentView(R.layout.activity_main);
        app = MyApplication.getInstance();
        folderAdapter = new FolderAdsAdapter(this, app.getAllFolders());
        imageAdapter = new ImageFromFolderAdapter(this);
        RecyclerView folderList = findViewById(R.id.rv_folder);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setAdapter(folderAdapter);
        RecyclerView imageList = findViewById(R.id.rv_image);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageList.setAdapter(imageAdapter);
        folderAdapter.setOnFolderSelectedListener(folderName -> {
            setTitle(folderName);
            imageAdapter.notifyDataSetChanged();
        });
        findViewById(R.id.btn_studio).setOnClickListener(v -> startActivity(new Intent(this, StudioActivity.class)));
        findViewById(R.id.btn_next).setOnClickListener(v -> startActivity(new Intent(this, PreviewActivity.class)));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        folderAdapter.setItems(app.getAllFolders());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts may have changed on the other screens.
        imageAdapter.notifyDataSetChanged();
    }
}
