// Stand-in for the gallery/camera picker library's PictureMimeType (com.luck.picture.lib): the
// media kind asked for, and the kind of a picked item from its mime type.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    /**
     * 1 image, 2 video, 3 audio, by the mime type's prefix. An unknown type counts as an image.
     */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null) {
            if (pictureType.startsWith("video")) {
                return PictureConfig.TYPE_VIDEO;
            }
            if (pictureType.startsWith("audio")) {
                return PictureConfig.TYPE_AUDIO;
            }
        }
        return PictureConfig.TYPE_IMAGE;
    }
}
