/*
 * Serializable holder for a user's id, nickname, tags, avatar, thumbnail and token, each stored
 * and returned as given by plain getters and setters with no validation.
 */
package com.jalvetor.cpsv.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String id;
    private String nickname;
    /**
     * tags is a single String; any splitting into separate tags happens outside this class.
     */
    private String tags;
    private String avatar;
    private String thumbnail;
    /**
     * The token is part of the serialized state, so it travels with any serialized UserInfo.
     */
    private String token;

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTags() {
        return tags;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getToken() {
        return token;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
