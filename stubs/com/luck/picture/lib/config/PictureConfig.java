// Stand-in for the gallery/camera picker library's PictureConfig (com.luck.picture.lib): the int
// constants the app uses as case labels and request codes.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int MULTIPLE = 2;

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static final int CHOOSE_REQUEST = 300;
}
