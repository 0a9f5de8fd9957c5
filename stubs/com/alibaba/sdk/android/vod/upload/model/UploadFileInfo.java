// Stand-in for the VOD upload SDK's UploadFileInfo (com.alibaba.sdk.android.vod.upload.model): the
// handle of one file being uploaded, passed back in every callback.
package com.alibaba.sdk.android.vod.upload.model;

public class UploadFileInfo {
}
