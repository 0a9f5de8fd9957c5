// Stand-in for the VOD player SDK's VidAuth (com.aliyun.player.source.VidAuth): a play source given
// by video id and play auth, as the app's server hands them out.
package com.aliyun.player.source;

public class VidAuth {
    private String vid;
    private String playAuth;
    private String quality;
    private boolean forceQuality;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setQuality(String quality, boolean forceQuality) {
        this.quality = quality;
        this.forceQuality = forceQuality;
    }
}
