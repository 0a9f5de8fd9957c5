// Stand-in for the short-video SDK's VideoDisplayMode (com.aliyun.svideo.sdk.external.struct.common).
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    FILL,
    SCALE
}
