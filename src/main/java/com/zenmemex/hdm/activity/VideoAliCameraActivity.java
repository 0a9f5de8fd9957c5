/*
 * Screen that creates an Aliyun recorder and starts recording as soon as its page is initialised,
 * then stops and releases the recorder when the activity is destroyed.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;

import com.aliyun.recorder.AliyunRecorder;
import com.aliyun.recorder.AliyunRecorderCreator;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.NewBaseActivity;

public class VideoAliCameraActivity extends NewBaseActivity{

    private AliyunRecorder mRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_video_ali_camera, R.drawable.icon_back_arrow_main, "", getString(R.string.user_set_text), "", 0));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        mRecorder = AliyunRecorderCreator.getRecorderInstance(this);
        mRecorder.startRecording();
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before initPageView ran; clearing the field afterwards
        // prevents a second release.
        if (mRecorder != null) {
            mRecorder.stopRecording();
            mRecorder.destroy();
            mRecorder = null;
        }
        super.onDestroy();
    }
}
