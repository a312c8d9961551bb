package com.jalvetor.cpsv.bean;

/**
 * One barrage. type "0" is text, "1" an emoticon; videoTime is the player position in ms.
 * self is set only on the client for barrages the user has just sent.
 */
public class BarrageBean {
    private String type;
    private String content;
    private String avatar;
    private String userId;
    private long videoTime;
    private ImgBean emoticon;
    private boolean self;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public ImgBean getEmoticon() {
        return emoticon;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public boolean isSelf() {
        return self;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmoticon(ImgBean emoticon) {
        this.emoticon = emoticon;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
