package com.ralviria.foldergallery.adapter.text;

/**
 * The text option list. Nothing shows it yet: it holds only the listener that the editor
 * implements.
 */
public class TextAdapter {

    public interface OnTextItemClickListener {
        void onOptionClicked(String value);
    }
}
