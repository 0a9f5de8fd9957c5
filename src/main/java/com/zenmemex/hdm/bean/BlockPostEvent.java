/*
 * Carries a post id and a theme set by its one constructor; the fields are public and not final.
 */
package com.zenmemex.hdm.bean;

//屏蔽帖子
public class BlockPostEvent {

    public int postId;
    public String theme;

    public BlockPostEvent(int postId ,String theme) {
        this.postId = postId;
        this.theme = theme;
    }
}
