// Stand-in for the live-stream player's AVOptions (com.pili.pldroid.player.AVOptions): the player
// options as key/value pairs. The key values are the literals the app itself also passes. Nothing
// decodes video here (see widget.PLVideoTextureView), so the values are not kept.
package com.pili.pldroid.player;

public class AVOptions {
    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_MEDIACODEC = "mediacodec";
    public static final String KEY_LIVE_STREAMING = "live-streaming";
    public static final String KEY_LOG_LEVEL = "log-level";
    public static final String KEY_CACHE_DIR = "cache-dir";
    public static final String KEY_VIDEO_DATA_CALLBACK = "video-data-callback";
    public static final String KEY_AUDIO_DATA_CALLBACK = "audio-data-callback";

    public void setInteger(String key, int value) {
    }

    public void setString(String key, String value) {
    }
}
