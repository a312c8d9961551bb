/*
 * An image's id and url; BarrageBean keeps its emoticon as one.
 */
package com.jalvetor.cpsv.bean;

public class ImgBean {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
