/*
 * Holds one red envelope list entry: an id, a type, a comment and three flags for finished, opened
 * and got state, each with a plain getter and setter.
 */
package com.zenmemex.hdm.bean;

public class RedListBean {

    /**
     * All three flags default to false, and the class sets no rule between them, so any
     * combination can be stored.
     */
    private boolean finished;
    private String redEnvelopeComment;
    private boolean opened;
    private String redEnvelopeId;
    private boolean got;
    private String redEnvelopeType;

    public boolean isGot() {
        return got;
    }

    public void setGot(boolean got) {
        this.got = got;
    }


    /**
     * The type is a free String, and no set of allowed values is defined here.
     */
    public String getRedEnvelopeType() {
        return redEnvelopeType;
    }

    public void setRedEnvelopeType(String redEnvelopeType) {
        this.redEnvelopeType = redEnvelopeType;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public String getRedEnvelopeComment() {
        return redEnvelopeComment;
    }

    public void setRedEnvelopeComment(String redEnvelopeComment) {
        this.redEnvelopeComment = redEnvelopeComment;
    }

    public String getRedEnvelopeId() {
        return redEnvelopeId;
    }

    public void setRedEnvelopeId(String redEnvelopeId) {
        this.redEnvelopeId = redEnvelopeId;
    }


}
