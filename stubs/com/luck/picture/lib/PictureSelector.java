// Stand-in for the gallery/camera picker library's PictureSelector (com.luck.picture.lib). There is
// no picker screen of its own: openGallery/openCamera start the system pick (ACTION_GET_CONTENT) or
// capture (MediaStore.ACTION_IMAGE_CAPTURE / ACTION_VIDEO_CAPTURE) for a result, and
// obtainMultipleResult turns the returned Intent into LocalMedia items:
// - getData() / ClipData: a file:// uri gives its path; a content:// uri is copied into the app's
//   cache directory and that copy's path is used;
// - no uri but a "data" Bitmap extra (a capture without output file): it is saved as a JPEG in the
//   cache directory.
// The compressed path is the same path; the mime type comes from the resolver or the file name.
// The previews open the file with a plain ACTION_VIEW.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /**
     * Kept from the last create() so the static obtainMultipleResult can read content uris.
     */
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        LocalMedia media = medias.get(position);
        view(media.getPath(), media.getPictureType() != null ? media.getPictureType() : "image/*");
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            LocalMedia media = toMedia(uri);
            if (media != null) {
                result.add(media);
            }
        }
        if (uris.isEmpty() && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            LocalMedia media = saveBitmap((Bitmap) data.getExtras().get("data"));
            if (media != null) {
                result.add(media);
            }
        }
        return result;
    }

    private static LocalMedia toMedia(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            return new LocalMedia(path, path, URLConnection.guessContentTypeFromName(path));
        }
        if ("content".equals(uri.getScheme())) {
            String type = appContext.getContentResolver().getType(uri);
            String name = "picked_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode());
            File file = new File(appContext.getCacheDir(), name);
            try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            String path = file.getAbsolutePath();
            return new LocalMedia(path, path, type);
        }
        return null;
    }

    private static LocalMedia saveBitmap(Bitmap bitmap) {
        File file = new File(appContext.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        String path = file.getAbsolutePath();
        return new LocalMedia(path, path, "image/jpeg");
    }
}
