// Stand-in for the VOD player view (com.aliyun.vodplayerview.widget.AliyunVodPlayerView), the
// app's customised copy of the player SDK's demo view. There is no decoder here: the view (a plain
// FrameLayout that draws nothing) takes the source (VidAuth), starts "playing" it when auto play is
// on, keeps the playing/paused state and the screen mode, reports a screen-mode change to its
// OnScreenChangeLinster, and reports the end of the video to its OnCompletionListener when
// sourceVideoPlayerCompletion() ends it (with circle play on, the video starts again instead).
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.VidAuth;

public class AliyunVodPlayerView extends FrameLayout {
    private boolean circlePlay;
    private boolean autoPlay;
    private VidAuth vidAuth;
    private boolean playing;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private IPlayer.OnCompletionListener onCompletionListener;
    private OnScreenChangeLinster onScreenChangeLinster;

    public AliyunVodPlayerView(Context context) {
        super(context);
    }

    public void setTheme(Theme theme) {
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
    }

    public void setScreenBrightness(int screenBrightness) {
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnScreenChangeLinster(OnScreenChangeLinster listener) {
        onScreenChangeLinster = listener;
    }

    public AliyunScreenMode getScreenMode() {
        return screenMode;
    }

    public void changeScreenMode(AliyunScreenMode targetMode, boolean isReverse) {
        if (targetMode == screenMode) {
            return;
        }
        screenMode = targetMode;
        if (onScreenChangeLinster != null) {
            onScreenChangeLinster.screenChange(targetMode);
        }
    }

    /**
     * Puts the player in full screen, as it opens over the whole window.
     */
    public void screenSet() {
        changeScreenMode(AliyunScreenMode.Full, false);
    }

    public void setAuthInfo(VidAuth vidAuth) {
        this.vidAuth = vidAuth;
        playing = autoPlay;
    }

    public void setTitle(String title) {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    /**
     * Pauses while playing; otherwise plays the current source, if any.
     */
    public void switchPlayerState() {
        if (playing) {
            playing = false;
        } else if (vidAuth != null) {
            playing = true;
        }
    }

    /**
     * The current video has played to its end.
     */
    public void sourceVideoPlayerCompletion() {
        if (circlePlay && vidAuth != null) {
            playing = true;
            return;
        }
        playing = false;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    public void onStop() {
        playing = false;
    }

    public void onDestroy() {
        playing = false;
        vidAuth = null;
        onCompletionListener = null;
        onScreenChangeLinster = null;
    }

    public enum Theme {
        Blue
    }

    public interface OnScreenChangeLinster {
        void screenChange(AliyunScreenMode screenMode);
    }

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }
}
