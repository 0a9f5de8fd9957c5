// Stand-in for the VOD upload SDK's client (com.alibaba.sdk.android.vod.upload.VODUploadClientImpl).
// start() uploads the added files one after the other. For each file it first reports
// onUploadStarted on the main thread, where the caller gives the upload auth and address with
// setUploadAuthAndAddress; then, on a background thread, it sends the file's bytes with an HTTP PUT
// (Content-Type application/octet-stream) to the upload address, which is taken as the URL itself,
// with the upload auth in the "Authorization" header. Progress is reported per 64 KB sent; a 2xx
// answer reports onUploadSucceed, a 403 (the auth or address has expired) onUploadTokenExpired, any
// other answer onUploadFailed(info, "<HTTP status>", <reason>), and an I/O error
// onUploadFailed(info, "UploadError", <error>). All reports come on the main thread.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl implements VODUploadClient {
    private static final int CHUNK = 64 * 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> files = new ArrayList<>();
    private VODUploadCallback callback;
    private volatile String uploadAuth;
    private volatile String uploadAddress;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(filePath);
    }

    @Override
    public void start() {
        upload(0);
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
    }

    private void upload(final int index) {
        if (index >= files.size()) {
            return;
        }
        final String path = files.get(index);
        final UploadFileInfo info = new UploadFileInfo();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUploadStarted(info);
                final String auth = uploadAuth;
                final String address = uploadAddress;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        send(info, path, auth, address);
                        upload(index + 1);
                    }
                }).start();
            }
        });
    }

    private void send(final UploadFileInfo info, String path, String auth, String address) {
        HttpURLConnection connection = null;
        try {
            File file = new File(path);
            final long total = file.length();
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Authorization", auth);
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[CHUNK];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    final long uploaded = sent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadProgress(info, uploaded, total);
                        }
                    });
                }
            }
            final int status = connection.getResponseCode();
            final String reason = connection.getResponseMessage() != null ? connection.getResponseMessage() : "";
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status >= 200 && status < 300) {
                        callback.onUploadSucceed(info);
                    } else if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                        callback.onUploadTokenExpired();
                    } else {
                        callback.onUploadFailed(info, String.valueOf(status), reason);
                    }
                }
            });
        } catch (final IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUploadFailed(info, "UploadError", e.toString());
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
