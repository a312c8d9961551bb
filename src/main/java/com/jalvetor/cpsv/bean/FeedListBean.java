/*
 * Holds a page of FeedBean entries in two separate lists, plus a total count and a select value,
 * each behind a plain getter and setter.
 */
package com.jalvetor.cpsv.bean;

import java.util.List;

public class FeedListBean {
    /**
     * Starts at 1 for every new instance until setSelect changes it.
     */
    private int select = 1;
    private List<FeedBean> feedList;
    private List<FeedBean> list;

    /**
     * Kept as a String like the counts in FeedBean, so it must be parsed before use as a number.
     */
    private String totalCount;

    public List<FeedBean> getFeedList() {
        return feedList;
    }

    public List<FeedBean> getList() {
        return list;
    }

    public int getSelect() {
        return select;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setFeedList(List<FeedBean> feedList) {
        this.feedList = feedList;
    }

    public void setList(List<FeedBean> list) {
        this.list = list;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
