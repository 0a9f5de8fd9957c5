// Stand-in for the short-video SDK's VideoQuality (com.aliyun.svideo.sdk.external.struct.common).
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    HD
}
