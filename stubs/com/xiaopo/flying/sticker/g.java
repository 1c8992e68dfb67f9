/* Stand-in for the sticker library's flip icon event (shrunk name g): mirrors the chosen sticker. */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class g implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
