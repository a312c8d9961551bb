/*
 * Serializable holder for one feed entry, combining plain fields with nested UserInfo, TopicInfo
 * and VideoInfo objects. Every field has a getter and setter that store or return the value as is,
 * with no checks, so null stays null and nothing keeps related fields in step.
 */
package com.jalvetor.cpsv.bean;

import java.io.Serializable;

public class FeedBean implements Serializable {
    
    private String id;
    private UserInfo userInfo;
    /**
     * Kept as an int rather than a boolean, so any value passed to setIsLiked comes back
     * unchanged.
     */
    private int isLiked;
    /**
     * Stored separately from userInfo, and topicId separately from topicInfo; setting one never
     * updates the other, so callers must keep each pair consistent.
     */
    private String userId;
    private String content;
    private String tag;
    private TopicInfo topicInfo;
    private String topicId;
    private VideoInfo videoInfo;
    /**
     * Both counts are Strings, so any arithmetic on them needs the caller to parse them first.
     */
    private String shareCount;
    private String likeCount;


    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public String getTag() {
        return tag;
    }

    public String getTopicId() {
        return topicId;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public String getUserId() {
        return userId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
