/*
 * Builds a vertical layout in code with a text field prefilled from the EXTRA string and a done
 * button. Done returns RESULT_OK with the edited text under the same key and finishes. Leaving
 * another way sets no result.
 */
package com.ralviria.foldergallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.corom.video.editor.star.vlog.R;

/**
 * Edits the text given in EXTRA_CURRENT_TEXT_STICKER and returns it under the same key.
 */
public class TextInputActivity extends AppCompatActivity {
    /**
     * The same key carries the input and the result, so the caller reads the answer with the key
     * it sent.
     */
    public static final String EXTRA = "EXTRA_CURRENT_TEXT_STICKER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        input.setText(getIntent().getStringExtra(EXTRA));
        Button done = new Button(this);
        done.setText(R.string.text_done);
        done.setOnClickListener(view -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA, input.getText().toString()));
            finish();
        });
        layout.addView(input);
        layout.addView(done);
        setContentView(layout);
    }
}
