package com.jalvetor.cpsv.video.play;

import com.kk.taurus.playerbase.assist.RelationAssist;

/**
 * A player owned by one activity (the video detail screen), working as ListPlayer does.
 */
public class ListNewPlayer extends ListPlayer {

    /**
     * Null until init, attach or play.
     */
    public RelationAssist getVideoView() {
        return getPlayer();
    }

    public void destroy() {
        release();
    }
}
