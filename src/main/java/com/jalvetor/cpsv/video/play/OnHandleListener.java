package com.jalvetor.cpsv.video.play;

/**
 * Requests from the player's controller that the hosting activity carries out.
 */
public interface OnHandleListener {
    void onToggleScreen();

    void onBack();
}
