package com.jalvetor.cpsv.bean;

import java.io.Serializable;

/**
 * Travels in intents and inside FeedBean, so it is Serializable. The topic info answer wraps the
 * topic in topicInfo.
 */
public class TopicInfo implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String desc;
    private TopicInfo topicInfo;

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }
}
