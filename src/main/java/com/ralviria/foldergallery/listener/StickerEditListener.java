package com.ralviria.foldergallery.listener;

/**
 * The controls of SelectionFragment acting on the chosen sticker.
 */
public interface StickerEditListener {
    void moveUp();

    void moveDown();

    void moveLeft();

    void moveRight();

    void rotateClockwise();

    void rotateCounterClockwise();

    void onOpacityChanged(int p);
}
