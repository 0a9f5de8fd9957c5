// Stand-in for the live-stream player view (com.pili.pldroid.player.widget.PLVideoTextureView).
// There is no decoder here: the view (a plain FrameLayout, inflated from XML) takes the options,
// the display settings and the source (path, or uri with request headers such as the Referer),
// plays nothing and draws nothing.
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

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
    }

    public void setDisplayAspectRatio(int aspectRatio) {
    }

    public void setDisplayOrientation(int degree) {
    }

    public void setLooping(boolean looping) {
    }

    public void setVideoPath(String path) {
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void stopPlayback() {
    }
}
