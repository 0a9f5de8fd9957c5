// Stand-in for the recorder the short-video SDK's AliyunRecorderCreator returns (com.aliyun.recorder).
// There is no camera here: startRecording only keeps the recording state.
package com.aliyun.recorder;

import android.content.Context;

public class AliyunRecorder {
    private final Context context;
    private boolean recording;

    AliyunRecorder(Context context) {
        this.context = context;
    }

    public void startRecording() {
        recording = true;
    }
}
