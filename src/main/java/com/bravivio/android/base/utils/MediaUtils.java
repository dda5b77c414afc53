package com.bravivio.android.base.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one sound at a time, such as a voice message.
 */
public class MediaUtils {

    private static MediaPlayer mediaPlayer;
    private static Runnable onComplete;
    private static boolean earpiece;

    /**
     * The player of the sound being played, or null when none plays.
     */
    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Plays a sound from an address or a local path; a sound still playing is cut off without
     * its onComplete.
     *
     * @param isLooping  play it again and again until stopMedia
     * @param isEarpiece play it through the earpiece, as a call sounds, instead of the speaker
     * @param onComplete runs on the main thread once the sound ends, fails or is stopped
     */
    public static void playUrl(Context context, String url, boolean isLooping, boolean isEarpiece, Runnable onComplete) {
        // Releasing first clears the earlier onComplete, so a sound that is cut off never reports
        // completion.
        release(context);
        final Context appContext = context.getApplicationContext();
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (isEarpiece && audioManager != null) {
            // Communication mode with the speakerphone off routes the sound to the earpiece;
            // release puts the mode back to normal.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        }
        // Remembered so that release resets the audio mode only when playUrl changed it.
        earpiece = isEarpiece;
        MediaUtils.onComplete = onComplete;
        MediaPlayer player = new MediaPlayer();
        // Stored before the listeners run, so the mp == mediaPlayer checks can tell the current
        // player from one already replaced.
        mediaPlayer = player;
        player.setAudioStreamType(isEarpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        player.setLooping(isLooping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A late callback from a replaced player must not stop the newer sound. Looping
                // sounds never reach this point.
                if (mp == mediaPlayer) {
                    stopMedia(appContext);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("MediaUtils", "play failed: " + what + "/" + extra);
                if (mp == mediaPlayer) {
                    stopMedia(appContext);
                }
                // True marks the error as handled, so the completion listener is not called as
                // well and onComplete runs once.
                return true;
            }
        });
        try {
            player.setDataSource(url.startsWith("file://") ? url.substring("file://".length()) : url);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("MediaUtils", url, e);
            stopMedia(appContext);
        }
    }

    /**
     * Stops the sound being played and runs its onComplete.
     */
    public static void stopMedia(Context context) {
        // Read before release, which clears it.
        Runnable done = onComplete;
        release(context);
        if (done != null) {
            done.run();
        }
    }

    private static void release(Context context) {
        onComplete = null;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                // stop throws on a player still preparing; the player is released either way.
                player.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            player.release();
        }
        if (earpiece) {
            earpiece = false;
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
    }
}
