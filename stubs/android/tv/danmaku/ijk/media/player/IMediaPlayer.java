/*
 * Stand-in for ijkplayer, which no registry serves: only the player type and its error listener,
 * which the app's video screen implements. Videos play through Android's own player.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
