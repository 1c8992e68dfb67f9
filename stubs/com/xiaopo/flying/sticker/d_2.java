/* Stand-in for the sticker library's delete icon event (shrunk name d_2): removes the chosen sticker. */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class d_2 implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
