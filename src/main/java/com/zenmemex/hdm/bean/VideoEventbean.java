/*
 * Wraps one boolean flag, set when constructed and changeable later; there is no no-argument
 * constructor.
 */
package com.zenmemex.hdm.bean;

public class VideoEventbean   {


    private boolean isf;

    public boolean isIsf() {
        return isf;
    }

    public void setIsf(boolean isf) {
        this.isf = isf;
    }

    public VideoEventbean(boolean isf) {

        this.isf = isf;
    }
}
