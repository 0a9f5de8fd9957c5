// Stand-in for the live-stream player view (com.pili.pldroid.player.widget.PLVideoTextureView).
// There is no decoder here: the view (a plain FrameLayout, inflated from XML) takes the options and
// the source (path, or uri with request headers such as the Referer), keeps the display settings
// and the playing/paused state, and draws nothing.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;

import java.util.Map;

public class PLVideoTextureView extends FrameLayout {
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;
    public static final int ASPECT_RATIO_16_9 = 3;
    public static final int ASPECT_RATIO_4_3 = 4;

    private AVOptions options;
    private int aspectRatio = ASPECT_RATIO_ORIGIN;
    private int displayOrientation;
    private boolean looping;
    private Uri uri;
    private Map<String, String> headers;
    private boolean playing;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setDisplayAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setDisplayOrientation(int degree) {
        this.displayOrientation = degree;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoPath(String path) {
        setVideoURI(path != null ? Uri.parse(path) : null, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        playing = false;
    }

    public void start() {
        if (uri != null) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        uri = null;
        headers = null;
    }
}
