// Stand-in for PlayerBase's PlayerConfig (library not served): keeps the decoder plans and settings; no decoder
// is ever loaded from them (the stand-in RelationAssist plays without one).
package com.kk.taurus.playerbase.config;

import android.util.SparseArray;

import com.kk.taurus.playerbase.entity.DecoderPlan;

public class PlayerConfig {
    private static final SparseArray<DecoderPlan> decoderPlans = new SparseArray<>();
    private static int defaultPlanId;
    private static boolean useDefaultNetworkEventProducer;

    public static void addDecoderPlan(DecoderPlan plan) {
        decoderPlans.put(plan.getId(), plan);
    }

    public static void setDefaultPlanId(int planId) {
        defaultPlanId = planId;
    }

    public static void setUseDefaultNetworkEventProducer(boolean use) {
        useDefaultNetworkEventProducer = use;
    }
}
