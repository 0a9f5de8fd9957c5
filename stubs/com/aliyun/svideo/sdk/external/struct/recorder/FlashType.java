// Stand-in for the short-video SDK's FlashType (com.aliyun.svideo.sdk.external.struct.recorder).
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType {
    ON
}
