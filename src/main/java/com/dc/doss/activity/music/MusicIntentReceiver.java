/*
 * Turns the audio-becoming-noisy broadcast and media-button key presses into action intents
 * started on MusicService. Noisy audio becomes a pause command. For media buttons, only key-down
 * events are handled, each listed key code maps to one action string, and other key codes send
 * nothing.
 */
package com.dc.doss.activity.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Receives broadcasted intents. In particular, we are interested in
 * the android.media.AUDIO_BECOMING_NOISY and android.intent.action.MEDIA_BUTTON intents.
 * AUDIO_BECOMING_NOISY is broadcast, for example, when the user disconnects the headphones.
 */
public class MusicIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // send an intent to our MusicService to telling it to pause the audio
            sendCmdToBT(context, "com.dossav.asimom.music.action.PAUSE");
        }else if (intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {  
            KeyEvent event = intent.getExtras().getParcelable(Intent.EXTRA_KEY_EVENT);
            // Ignoring key-up means one button press sends one command instead of two.
            if (event.getAction() != KeyEvent.ACTION_DOWN)   
                return;  
            Log.w("mainactivity", "MusicIntentReceiver:" + event.getKeyCode());
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            // The headset hook shares the play/pause toggle, so a single-button headset toggles
            // playback.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            	sendCmdToBT(context, "com.dossav.asimom.music.action.TOGGLE_PLAYBACK");
            	break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            	sendCmdToBT(context, "com.dossav.asimom.music.action.REWIND");
            	break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            	sendCmdToBT(context, "com.dossav.asimom.music.action.SKIP");
            	break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
            	sendCmdToBT(context, "com.dossav.asimom.music.action.STOP");
            	break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            	sendCmdToBT(context, "com.dossav.asimom.music.action.PAUSE");
            	break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            	sendCmdToBT(context, "com.dossav.asimom.music.action.PLAY");
            	break;
            }  
        }  
    }  
	  
    private void sendCmdToBT(Context context, String command) {
        // An explicit intent aimed at MusicService carries the command as its action; startService
        // delivers it to that service's start handling.
        Intent i = new Intent(context, MusicService.class);
        i.setAction(command);
        context.startService(i);
    }
}
