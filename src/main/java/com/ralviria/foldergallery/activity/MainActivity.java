package com.ralviria.foldergallery.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.corom.video.editor.star.vlog.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
    }
}
