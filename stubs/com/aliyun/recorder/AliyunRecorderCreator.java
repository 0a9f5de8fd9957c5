// Stand-in for the short-video SDK's AliyunRecorderCreator (com.aliyun.recorder): hands out a
// recorder (see AliyunRecorder).
package com.aliyun.recorder;

import android.content.Context;

public class AliyunRecorderCreator {

    public static AliyunRecorder getRecorderInstance(Context context) {
        return new AliyunRecorder();
    }
}
