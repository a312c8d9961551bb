// Stand-in for PlayerBase's PlayerConfig (library not served): the decoder plans and settings are accepted and have
// no effect (the stand-in RelationAssist plays without a decoder).
package com.kk.taurus.playerbase.config;

import com.kk.taurus.playerbase.entity.DecoderPlan;

public class PlayerConfig {
    public static void addDecoderPlan(DecoderPlan plan) {
    }

    public static void setDefaultPlanId(int planId) {
    }

    public static void setUseDefaultNetworkEventProducer(boolean use) {
    }
}
