// Stand-in for PlayerBase's DecoderPlan (library not served): only handed to PlayerConfig, which loads no decoder.
package com.kk.taurus.playerbase.entity;

public class DecoderPlan {
    public DecoderPlan(int id, String classPath, String desc) {
    }
}
