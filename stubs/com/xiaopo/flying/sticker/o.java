/*
 * Stand-in for the sticker library's zoom icon event (shrunk name o): dragging the icon scales
 * and turns the chosen sticker around its centre.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class o implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.zoomFinished();
    }
}
