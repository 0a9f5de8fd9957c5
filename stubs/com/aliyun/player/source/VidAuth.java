// Stand-in for the VOD player SDK's VidAuth (com.aliyun.player.source.VidAuth): a play source given
// by video id and play auth, as the app's server hands them out. Nothing decodes video here, so the
// values are not kept.
package com.aliyun.player.source;

public class VidAuth {

    public void setVid(String vid) {
    }

    public void setPlayAuth(String playAuth) {
    }

    public void setQuality(String quality, boolean forceQuality) {
    }
}
