// Stand-in for the VOD player view's screen mode (com.aliyun.vodplayerview.widget.AliyunScreenMode).
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small,
    Full
}
