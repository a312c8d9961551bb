/*
 * Wraps a list of BarrageBean items; the field stays null until setBarrages is called.
 */
package com.jalvetor.cpsv.bean;

import java.util.List;

public class BarrageListBean {
    
    private List<BarrageBean> barrages;

    public List<BarrageBean> getBarrages() {
        return barrages;
    }

    public void setBarrages(List<BarrageBean> barrages) {
        this.barrages = barrages;
    }
    
}
