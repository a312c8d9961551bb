/*
 * Serializable holder for one video's metadata: feed id, cover strings, video id and URL, integer
 * width and height, and a long time value. Setters store values without validation.
 */
package com.jalvetor.cpsv.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    /**
     * Set independently of any FeedBean id; nothing here ties the two together.
     */
    private String feedId;
    private String dynamicCover;
    private String firstPic;
    private String id;
    /**
     * width and height default to 0 until set, so a ratio computed from them can divide by zero.
     */
    private int width;
    private int height;
    private String videoUrl;
    /**
     * Defaults to 0 when never set.
     */
    private long time;

    public String getDynamicCover() {
        return dynamicCover;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getFirstPic() {
        return firstPic;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setDynamicCover(String dynamicCover) {
        this.dynamicCover = dynamicCover;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFirstPic(String firstPic) {
        this.firstPic = firstPic;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
