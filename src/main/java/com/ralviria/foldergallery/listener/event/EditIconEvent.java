package com.ralviria.foldergallery.listener.event;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.StickerView;

/**
 * The edit icon of a text sticker: releasing it asks the listener to edit the text.
 */
public class EditIconEvent implements StickerIconEvent {
    private OnEditListener listener;

    public EditIconEvent setListener(OnEditListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        if (listener != null) listener.onEditText();
    }

    public interface OnEditListener {
        void onEditText();
    }
}
