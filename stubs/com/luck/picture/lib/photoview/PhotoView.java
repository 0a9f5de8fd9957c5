// Stand-in for the picker library's zoomable PhotoView (com.luck.picture.lib.photoview): a plain
// ImageView, without pinch zoom.
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
