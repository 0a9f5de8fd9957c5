// Stand-in for the recorder the short-video SDK's AliyunRecorderCreator returns (com.aliyun.recorder).
// There is no camera here: startRecording records nothing, and stopRecording and destroy have
// nothing to release.
package com.aliyun.recorder;

public class AliyunRecorder {

    public void startRecording() {
    }

    public void stopRecording() {
    }

    public void destroy() {
    }
}
