/*
 * Keeps one shared Aliyun video player view per activity and moves it between list item containers
 * and a full-screen overlay. play() detaches the view, records the title, image and position, and
 * attaches it to a given frame. The screen-change callback uses those recorded values to re-attach
 * the view to a new overlay or back to the remembered item container, toggling window full-screen
 * flags. An orientation listener rotates the activity only while in full screen. release()
 * destroys the player and drops the instance from the per-activity map.
 */
package com.zenmemex.hdm.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.VidAuth;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.zenmemex.hdm.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ListPlay {

    /**
     * Keyed by activity; entries stay until release() removes them.
     */
    private static Map<Activity,ListPlay> map = new ConcurrentHashMap<>();
    private final OrientationEventListener orientationEventListener;
    private AliyunVodPlayerView aliyunVodPlayerView;
    private int position;
    private boolean isAllScreen;
    /**
     * The list item frame the player was in before going full screen, so the small-mode switch can
     * put it back there.
     */
    private FrameLayout container;
    private Activity activity;
    private String img;
    private String title;

    /**
     * The check and insert run under the class lock so two threads cannot create two players for
     * the same activity.
     */
    public static ListPlay get(Activity activity){
        synchronized (ListPlay.class){
            if(!map.containsKey(activity)){
                map.put(activity,new ListPlay(activity));
            }
        }
        return map.get(activity);
    }
    public ListPlay(Activity act) {
        activity = act;
        aliyunVodPlayerView = new AliyunVodPlayerView(act);
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tvshow";
        aliyunVodPlayerView.setPlayingCache(true, sdDir, 60 * 60, 300);
        aliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);
        aliyunVodPlayerView.setCirclePlay(false);
        aliyunVodPlayerView.setAutoPlay(true);
        aliyunVodPlayerView.setKeepScreenOn(true);
        aliyunVodPlayerView.setOnScreenBrightness(new MyOnScreenBrightnessListener(act));
        aliyunVodPlayerView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // If playback ended in full screen, it returns to small mode and clears the
                // full-screen window flags. The player is then detached.
                if (getAliyunVodPlayerView().getScreenMode() == AliyunScreenMode.Full) {
                    aliyunVodPlayerView.setTitle("");
                    getAliyunVodPlayerView().changeScreenMode(AliyunScreenMode.Small, false);
                    WindowManager.LayoutParams attrs = act.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    act.getWindow().setAttributes(attrs);
                    act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    isAllScreen = false;
                }
                releaseView();
            }
        });
        // Going full screen adds a new frame over the activity content and moves the player into
        // it. Returning to small mode removes that frame and replays into the saved container.
        aliyunVodPlayerView.setOnScreenChangeLinster(new AliyunVodPlayerView.OnScreenChangeLinster() {


            @Override
            public void screenChange(AliyunScreenMode screenMode) {
                //切换屏幕方案
                FrameLayout v = (FrameLayout) aliyunVodPlayerView.getParent();
                // A detached player has no frame to move, so the switch is ignored.
                if (v == null) {
                    return;
                }
                ViewGroup viewGroup = (ViewGroup) ((Activity) v.getContext()).findViewById(android.R.id.content);
                if (screenMode == AliyunScreenMode.Small) {
                    isAllScreen = false;
                    // The player is detached before play(), so play's releaseView finds no parent
                    // and leaves the content root's children alone.
                    v.removeView(aliyunVodPlayerView);
                    viewGroup.removeView(v);
                    WindowManager.LayoutParams attrs = act.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    act.getWindow().setAttributes(attrs);
                    act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    // The replay passes a null source so the current video is kept, and it uses
                    // the title, image and position saved by the last play().
                    if (container != null) {
                        get(act).play(container, null, position, title, img);
                        ListPlay.get(act).play(container, null, position, title, img);
                        // These overlays are hidden because the player again covers the item.
                        if(((ViewGroup) container.getParent()).findViewById(R.id.iv_bg)!=null) {
                            ((ViewGroup) container.getParent()).findViewById(R.id.iv_bg).setVisibility(View.GONE);
                        }
                        if(((ViewGroup) container.getParent()).findViewById(R.id.iv_play)!=null) {
                            ((ViewGroup) container.getParent()).findViewById(R.id.iv_play).setVisibility(View.GONE);
                        }
                        if(((ViewGroup) container.getParent()).findViewById(R.id.ll_use_info)!=null) {
                            ((ViewGroup) container.getParent()).findViewById(R.id.ll_use_info).setVisibility(View.GONE);
                        }
                        if(((ViewGroup) container.getParent()).findViewById(R.id.tv_title)!=null) {
                            ((ViewGroup) container.getParent()).findViewById(R.id.tv_title).setVisibility(View.GONE);
                        }
                        if(((ViewGroup) container.getParent()).findViewById(R.id.v_shadow)!=null) {
                            ((ViewGroup) container.getParent()).findViewById(R.id.v_shadow).setVisibility(View.GONE);
                        }
                    }
                } else {
                    isAllScreen = true;
                    // Saved before play() moves the player out of it.
                    container = v;
                    final FrameLayout contentView = new FrameLayout(act);
                    viewGroup.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    WindowManager.LayoutParams attrs = act.getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    act.getWindow().setAttributes(attrs);
                    act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    get(act).play(contentView, null, position, title, img);
                    if(((ViewGroup) container.getParent()).findViewById(R.id.v_shadow)!=null) {
                        ((ViewGroup) container.getParent()).findViewById(R.id.v_shadow).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        orientationEventListener=new OrientationEventListener(act) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Only a full-screen player follows the sensor, in 90-degree bands around 0, 90,
                // 180 and 270. Readings of exactly 45, 135, 225 or 315, and -1 when the device
                // lies flat, match no band and change nothing.
                if(aliyunVodPlayerView.getScreenMode()==AliyunScreenMode.Full) {
                    int screenOrientation = act.getRequestedOrientation();
                    if (((rotation >= 0) && (rotation < 45)) || (rotation > 315)) {
                        if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && rotation != 9) {
                            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    // 设置横屏
                    else if (((rotation > 225) && (rotation < 315))) {
                        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        } else {
                            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                    // 设置反向横屏
                    else if (((rotation > 45) && (rotation < 135))) {
                        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        } else {
                            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    } else if ((rotation > 135) && ((rotation < 225))) {
                        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        } else {
                            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        }
                    }
                }
            }
        };
        // Enabled for the whole life of the instance and disabled only in release().
        orientationEventListener.enable();
    }
    public AliyunVodPlayerView getAliyunVodPlayerView(){
        return aliyunVodPlayerView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isAllScreen() {
        return isAllScreen;
    }

    public void setAliyunVodPlayerView(AliyunVodPlayerView aliyunVodPlayerView) {
        this.aliyunVodPlayerView = aliyunVodPlayerView;
    }

    /**
     * After this the view field is null, so pause, stop, onStop and the like would throw until a
     * new instance is obtained through get().
     */
    public void release(){
        releaseView();
        if(aliyunVodPlayerView!=null) {
            aliyunVodPlayerView.onDestroy();
            // Drops the map entry keyed by the view's context, so a later get() for that key
            // builds a fresh player.
            map.remove(aliyunVodPlayerView.getContext());
        }
        aliyunVodPlayerView=null;
        container=null;
        orientationEventListener.disable();
    }
    public void onStop(){
        aliyunVodPlayerView.onStop();
    }
    /**
     * Any previous parent is left first, because a view can have only one parent.
     */
    public void play(FrameLayout view, VidAuth videoSource,int seq,String title,String img){
        this.img=img;
        this.title=title;
        this.position=seq;
        releaseView();
        aliyunVodPlayerView.setTitle(title);
        view.addView(aliyunVodPlayerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // With a null source the view is only re-attached and keeps its current video.
        if(videoSource!=null) {
            aliyunVodPlayerView.setAuthInfo(videoSource);
        }
    }

    public void pause(){
        if(aliyunVodPlayerView.isPlaying()){
            aliyunVodPlayerView.pause();
        }
    }
    /**
     * Only resumes: if the player is already playing nothing happens.
     */
    public void switchPlayerState(){
        if(!aliyunVodPlayerView.isPlaying()){
            aliyunVodPlayerView.switchPlayerState();
        }
    }
    /**
     * Same effect as pause(): a playing video is paused, not stopped.
     */
    public void stop(){
        if(aliyunVodPlayerView.isPlaying()){
            aliyunVodPlayerView.pause();
        }
    }
    public void isBack(){
        aliyunVodPlayerView.sourceVideoPlayerCompletion();
    }
    private void setWindowBrightness(int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Maps a 0 to 255 level onto the window's 0 to 1 scale, so 128 gives about 0.502 and 255
        // gives 1.0.
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }
    /**
     * Removes the player from its parent, then makes every child of the parent's parent visible
     * except the play-time label, undoing overlays hidden while the player was shown. If the
     * player sits in the full-screen frame, that grandparent is the activity content root.
     */
    public void releaseView(){
        if(aliyunVodPlayerView!=null) {
            ViewGroup viewGroup = (ViewGroup) aliyunVodPlayerView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(aliyunVodPlayerView);
                viewGroup = (ViewGroup) viewGroup.getParent();
                if (viewGroup != null) {
                    int count = viewGroup.getChildCount();
                    View v;
                    for (int i = 0; i < count; i++) {
                        v = viewGroup.getChildAt(i);
                        if (v == null) {
                            continue;
                        }
                        if (v.getId() != R.id.tv_play_time) {
                            v.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }
    /**
     * 屏幕亮度监听器
     */
    private class MyOnScreenBrightnessListener implements AliyunVodPlayerView.OnScreenBrightnessListener {

        /**
         * Held weakly so the listener does not keep a finished activity reachable.
         */
        private WeakReference<Activity> weakReference;

        public MyOnScreenBrightnessListener(Activity activity) {
            this.weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void onScreenBrightness(int brightness) {
            // Brightness is applied only while the referenced activity is still reachable.
            Activity activity = weakReference.get();
            if (activity != null) {
                //更新亮度
                setWindowBrightness(brightness);
                if(aliyunVodPlayerView!=null){
                    aliyunVodPlayerView.setScreenBrightness(brightness);
                }
            }
        }
    }
}
