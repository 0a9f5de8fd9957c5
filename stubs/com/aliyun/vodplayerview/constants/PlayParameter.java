// Stand-in for the VOD player view module's PlayParameter
// (com.aliyun.vodplayerview.constants.PlayParameter): the process-wide STS play parameters.
package com.aliyun.vodplayerview.constants;

public class PlayParameter {
    public static String PLAY_PARAM_VID = "";
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";
}
