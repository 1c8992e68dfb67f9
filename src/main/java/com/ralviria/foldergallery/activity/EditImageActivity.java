package com.ralviria.foldergallery.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.corom.video.editor.star.vlog.R;
import com.ralviria.foldergallery.fragment.ThugLifeFragment;

/**
 * The photo editor: hosts ThugLifeFragment with the intent's extras ("File_path") as its
 * arguments. The editor is on the back stack, so it closes when the stack empties.
 */
public class EditImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            ThugLifeFragment fragment = new ThugLifeFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.containerFrag, fragment, ThugLifeFragment.TAG)
                    .addToBackStack(ThugLifeFragment.TAG)
                    .commit();
        }
    }
}
