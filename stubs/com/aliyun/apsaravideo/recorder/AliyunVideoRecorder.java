// Stand-in for the app's customised recorder module (com.aliyun.apsaravideo.recorder). There is no
// camera here: startRecord "records" at once a small video file (an MP4 header only) in the app's
// files directory, under record/, and then opens the screen that follows a recording,
// com.zenmemex.hdm.activity.VideoTitleActivity, with the extras it reads: "output_path" (the file's
// path), "fileName" (its name), "type", "ifMine", "cId" and "sId" (the last four arguments).
package com.aliyun.apsaravideo.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AliyunVideoRecorder {
    private static final String NEXT_ACTIVITY = "com.zenmemex.hdm.activity.VideoTitleActivity";
    /**
     * An MP4 "ftyp" box: the start of an (empty) MP4 file.
     */
    public static final byte[] RECORDING = {
            0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'
    };

    public static void startRecord(Context context, AliyunSnapVideoParam param, String type, String ifMine,
                                   int clipId, int slotId) {
        File dir = new File(context.getFilesDir(), "record");
        dir.mkdirs();
        File file = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(RECORDING);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, NEXT_ACTIVITY);
        intent.putExtra("output_path", file.getAbsolutePath());
        intent.putExtra("fileName", file.getName());
        intent.putExtra("type", type);
        intent.putExtra("ifMine", ifMine);
        intent.putExtra("cId", clipId);
        intent.putExtra("sId", slotId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
