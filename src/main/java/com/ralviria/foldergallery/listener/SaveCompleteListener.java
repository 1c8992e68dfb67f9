package com.ralviria.foldergallery.listener;

/**
 * Told by SaveImageTask once the picture is written.
 */
public interface SaveCompleteListener {
    void onComplete();
}
