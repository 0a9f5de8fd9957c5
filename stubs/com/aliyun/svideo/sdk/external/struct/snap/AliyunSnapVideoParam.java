// Stand-in for the short-video SDK's recording parameters
// (com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam) and their Builder.
// The recording is a stand-in (see com.aliyun.apsaravideo.recorder.AliyunVideoRecorder), so the values are not kept.
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

/**
 * Every setter ignores its argument and returns the same builder, and build() returns a new, empty
 * AliyunSnapVideoParam each time, so a chain of calls compiles and runs but nothing set can be
 * read back, unlike the SDK's builder.
 */
public class AliyunSnapVideoParam {

    public static class Builder {
        public Builder setResolutionMode(int resolutionMode) {
            return this;
        }

        public Builder setRatioMode(int ratioMode) {
            return this;
        }

        public Builder setRecordMode(int recordMode) {
            return this;
        }

        public Builder setBeautyLevel(int beautyLevel) {
            return this;
        }

        public Builder setBeautyStatus(boolean beautyStatus) {
            return this;
        }

        public Builder setCameraType(CameraType cameraType) {
            return this;
        }

        public Builder setFlashType(FlashType flashType) {
            return this;
        }

        public Builder setNeedClip(boolean needClip) {
            return this;
        }

        public Builder setMaxDuration(int maxDuration) {
            return this;
        }

        public Builder setMinDuration(int minDuration) {
            return this;
        }

        public Builder setMinVideoDuration(int minVideoDuration) {
            return this;
        }

        public Builder setMaxVideoDuration(int maxVideoDuration) {
            return this;
        }

        public Builder setMinCropDuration(int minCropDuration) {
            return this;
        }

        public Builder setVideoQuality(VideoQuality videoQuality) {
            return this;
        }

        public Builder setGop(int gop) {
            return this;
        }

        public Builder setVideoCodec(VideoCodecs videoCodec) {
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            return this;
        }

        public Builder setCropMode(VideoDisplayMode cropMode) {
            return this;
        }

        public Builder setSortMode(int sortMode) {
            return this;
        }

        public AliyunSnapVideoParam build() {
            return new AliyunSnapVideoParam();
        }
    }
}
