// Stand-in for the share SDK's UMImage (com.umeng.socialize.media): a share thumbnail, by URL or by
// drawable resource. Nothing is shared here (see ShareAction), so it keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
