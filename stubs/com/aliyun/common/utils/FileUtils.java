// Stand-in for the short-video SDK's FileUtils (com.aliyun.common.utils): deletes one file.
package com.aliyun.common.utils;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
