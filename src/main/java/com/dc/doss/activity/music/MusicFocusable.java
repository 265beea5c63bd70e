package com.dc.doss.activity.music;

/**
 * An interface to indicate whether something can gain and lose audio focus, as
 * well as whether something can dim its audio output (which is the action we
 * take when we lose audio focus but are allowed to keep playing quietly).
 */
public interface MusicFocusable {
    /** Signals that audio focus was gained. */
    public void onGainedAudioFocus();
    /** Signals that audio focus was lost. */
    public void onLostAudioFocus(boolean canDuck);
}
