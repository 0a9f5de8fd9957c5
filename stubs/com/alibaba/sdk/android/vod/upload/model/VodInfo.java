// Stand-in for the VOD upload SDK's VodInfo (com.alibaba.sdk.android.vod.upload.model): the video's
// description given with a file (the app passes none).
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {
}
