// Stand-in for the short-video SDK's CameraType (com.aliyun.svideo.sdk.external.struct.recorder).
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    FRONT
}
