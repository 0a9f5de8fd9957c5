/*
 * Lazily created singleton whose constructor starts an endless background thread. Every 50 ms that
 * thread lowers each VideoVoteBean's limitClipTime by 50 while it is positive, working on the list
 * most recently passed to setList.
 */
package com.zenmemex.hdm.tools;

import com.zenmemex.hdm.bean.VideoVoteBean;

import java.util.List;

public class SingleThread {
    private volatile static SingleThread instance;

    private List<VideoVoteBean> list;

    private SingleThread() {
        new Thread() {
            @Override
            public void run() {
                // Any exception in a tick, including iterating before any list is set, is printed
                // and the loop retries 50 ms later, so the thread never exits.
                while (true){
                    try {
                        Thread.sleep(50);
                        for (VideoVoteBean videoVoteBean : list) {
                            if (videoVoteBean.getLimitClipTime() > 0){
                                videoVoteBean.setLimitClipTime(videoVoteBean.getLimitClipTime() - 50);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Double-checked locking on the volatile field creates one instance, and so one countdown
     * thread.
     */
    public static SingleThread getInstance() {
        if (instance == null) {
            synchronized (SingleThread.class) {
                if (instance == null) {
                    instance = new SingleThread();
                }
            }
        }
        return instance;
    }

    public void setList(List<VideoVoteBean> list) {
        this.list = list;
    }
}
