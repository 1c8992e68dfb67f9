package com.ralviria.foldergallery.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.corom.video.editor.star.vlog.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_studio).setOnClickListener(v -> startActivity(new Intent(this, StudioActivity.class)));
    }
}
