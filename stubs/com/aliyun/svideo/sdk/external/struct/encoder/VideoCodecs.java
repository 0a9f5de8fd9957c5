// Stand-in for the short-video SDK's VideoCodecs (com.aliyun.svideo.sdk.external.struct.encoder).
package com.aliyun.svideo.sdk.external.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE,
    H264_SOFT_FFMPEG
}
