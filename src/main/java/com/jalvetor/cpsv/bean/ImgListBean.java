/*
 * Wraps a list of ImgBean emoticons; the field stays null until setEmoticons is called.
 */
package com.jalvetor.cpsv.bean;

import java.util.List;

public class ImgListBean {
    
    private List<ImgBean> emoticons;

    public List<ImgBean> getEmoticons() {
        return emoticons;
    }

    public void setEmoticons(List<ImgBean> emoticons) {
        this.emoticons = emoticons;
    }
    
}
