// Stand-in for the video crop module's import screen (com.aliyun.snap.crop.MediaActivity), which
// UploadDetailsActivtiy looks up by name to replace a clip's video. There is no gallery or editor
// here: the screen "crops" at once a small video file of the length asked ("max_video_duration",
// in ms) in the app's files directory, under crop/: the recorder stand-in's MP4 header and a movie
// header with that duration. It then opens the screen that follows, as the recorder stand-in does
// for a clip's replacement: com.zenmemex.hdm.activity.VideoTitleActivity with "output_path" (the
// file's path), "fileName" (its name), "ifMine" "my", "cId" and "sId" (the "clipId" and "slotId"
// it was given, as numbers), and closes.
package com.aliyun.snap.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaActivity extends Activity {
    private static final String NEXT_ACTIVITY = "com.zenmemex.hdm.activity.VideoTitleActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getFilesDir(), "crop");
        dir.mkdirs();
        File file = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(AliyunVideoRecorder.RECORDING);
            writeMovieHeader(out, getIntent().getIntExtra("max_video_duration", 0));
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this, NEXT_ACTIVITY);
        intent.putExtra("output_path", file.getAbsolutePath());
        intent.putExtra("fileName", file.getName());
        intent.putExtra("ifMine", "my");
        intent.putExtra("cId", Integer.parseInt(getIntent().getStringExtra("clipId")));
        intent.putExtra("sId", Integer.parseInt(getIntent().getStringExtra("slotId")));
        startActivity(intent);
        finish();
    }

    /**
     * A "moov" box holding only its "mvhd": a movie of the given length, counted in milliseconds.
     */
    private static void writeMovieHeader(DataOutputStream out, int duration) throws IOException {
        out.writeInt(116);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1000);
        out.writeInt(duration);
        out.writeInt(0x00010000);
        out.writeShort(0x0100);
        out.write(new byte[10]);
        for (int m : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            out.writeInt(m);
        }
        out.write(new byte[24]);
        out.writeInt(1);
    }
}
