package com.dc.doss.ui;

/**
 * A callback that notifies clients when the progress level has been changed.
 */
public interface OnMySeekBarChangeListener {
	

    /**
     * Notification that the progress level has changed.
     * 
     * @param seekBar  The view whose progress has changed
     * @param progress The current progress level.
     * @param fromUser True if the progress change was initiated by the user.
     */
    void onProgressChanged(myMusicView seekBar, int progress, boolean fromUser);

    /**
     * Notification that the user has started a touch gesture.
     * @param seekBar The view in which the touch gesture began
     */
    void onStartTrackingTouch(myMusicView seekBar);

    /**
     * Notification that the user has finished a touch gesture.
     * @param seekBar The view in which the touch gesture ended
     */
    void onStopTrackingTouch(myMusicView seekBar);
    /**
     * Notification that the playback state has changed.
     */ 
    void onPlayStateChanged(boolean isFinish,boolean isPlaying);
}
