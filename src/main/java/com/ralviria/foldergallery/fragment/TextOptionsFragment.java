package com.ralviria.foldergallery.fragment;

import android.graphics.Typeface;

/**
 * The text options panel of a text sticker. Nothing opens it yet: it holds only the listener
 * that the editor implements.
 */
public class TextOptionsFragment extends BaseFragment {

    public interface OnTextOptionListener {
        void onTextStyleChanged(int p);

        void onTextSizeChanged(int p);

        void onTextColorChanged(int p);

        void onFontChanged(Typeface typeface);

        void onTextChanged(String text);

        void onLineSpacingChanged(int p);

        void alignLeft();

        void alignRight();

        void alignCenter();

        void onMoveUp(int p);

        void onMoveDown(int p);

        void onMoveLeft(int p);

        void onMoveRight(int p);

        void onRotateClockwise(int p);

        void onRotateCounterClockwise(int p);

        void onZoomIn(int p);

        void onZoomOut(int p);

        void onCloseTextEditor();

        void onTextEditorDismissed();
    }
}
