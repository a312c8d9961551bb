// Stand-in for PlayerBase's AspectRatio (library not served): the two ratios the app sets.
package com.kk.taurus.playerbase.render;

public enum AspectRatio {
    AspectRatio_FILL_PARENT,
    AspectRatio_FIT_PARENT
}
