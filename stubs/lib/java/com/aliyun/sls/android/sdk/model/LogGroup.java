// Stand-in for the Aliyun SLS Android SDK's LogGroup (library not served): logs and their source (the topic is not kept).
package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    public String getSource() {
        return source;
    }

    public List<Log> getLogs() {
        return logs;
    }
}
