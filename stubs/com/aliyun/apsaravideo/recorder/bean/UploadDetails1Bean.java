// Stand-in for the recorder module's UploadDetails1Bean (com.aliyun.apsaravideo.recorder.bean): an
// EventBus event with no data, posted when an uploaded video should refresh the lists.
package com.aliyun.apsaravideo.recorder.bean;

public class UploadDetails1Bean {
}
