/* Stand-in for the sticker library's icon event type: what a sticker icon does when touched. */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    default void onActionMove(StickerView view, MotionEvent event) {
    }

    void onActionUp(StickerView view, MotionEvent event);
}
