package com.jalvetor.cpsv.video.play;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.config.AppContextAttach;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared video player. It wraps PlayerBase's RelationAssist, moves it into whichever container is
 * current and passes every player event to all listeners added. It has no covers (controller views).
 */
public class ListPlayer {
    private static ListPlayer instance;

    private final List<OnPlayerEventListener> onPlayerEventListeners = new ArrayList<>();
    private Context context;
    private RelationAssist relationAssist;

    protected ListPlayer() {
    }

    public static ListPlayer getInstance() {
        if (instance == null) {
            instance = new ListPlayer();
        }
        return instance;
    }

    /**
     * Creates the player.
     */
    public void init(Context context, int screenMode) {
        setScreenMode(context, screenMode);
        getOrCreatePlayer();
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    /** Screen mode 2 (list) or 4 (full screen) lays out the covers; without covers only the context is kept. */
    public void setScreenMode(Context context, int screenMode) {
        attachContext(context);
    }

    /** A value for the covers, e.g. "controller_top_enable": no effect without covers. */
    public void setGroupValue(String key, boolean value) {
    }

    /** The covers' back and full-screen requests: none come without covers. */
    public void setOnHandleListener(OnHandleListener onHandleListener) {
    }

    public void addOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListeners.add(listener);
    }

    public void attachContainer(ViewGroup container) {
        attachContainer(container, false);
    }

    public void attachContainer(ViewGroup container, boolean updateRender) {
        getOrCreatePlayer().attachContainer(container, updateRender);
    }

    public void play(DataSource dataSource) {
        RelationAssist player = getOrCreatePlayer();
        player.setDataSource(dataSource);
        player.play();
    }

    public void pause() {
        if (relationAssist != null) {
            relationAssist.pause();
        }
    }

    public void resume() {
        if (relationAssist != null) {
            relationAssist.resume();
        }
    }

    public void stop() {
        if (relationAssist != null) {
            relationAssist.stop();
        }
    }

    public void replay(int msc) {
        if (relationAssist != null) {
            relationAssist.rePlay(msc);
        }
    }

    public boolean isPaused() {
        return getState() == 4;
    }

    /**
     * PlayerBase numbering: 0 idle, 3 started, 4 paused, 5 stopped, 6 playback complete.
     */
    public int getState() {
        return relationAssist == null ? 0 : relationAssist.getState();
    }

    /**
     * Null until init, attach or play.
     */
    public RelationAssist getPlayer() {
        return relationAssist;
    }

    /**
     * The feed list page the player plays on: the list pages hold one page, index 0.
     */
    public int getPlayPageIndex() {
        return 0;
    }

    /**
     * Destroys the player and forgets the listeners and the context; the next play creates a new one.
     */
    public void release() {
        if (relationAssist != null) {
            relationAssist.destroy();
            relationAssist = null;
        }
        onPlayerEventListeners.clear();
        context = null;
    }

    private RelationAssist getOrCreatePlayer() {
        if (relationAssist == null) {
            relationAssist = new RelationAssist(context != null ? context : AppContextAttach.getApplicationContext());
            relationAssist.setOnPlayerEventListener(new OnPlayerEventListener() {
                @Override
                public void onPlayerEvent(int eventCode, Bundle bundle) {
                    for (int i = 0; i < onPlayerEventListeners.size(); i++) {
                        onPlayerEventListeners.get(i).onPlayerEvent(eventCode, bundle);
                    }
                }
            });
        }
        return relationAssist;
    }
}
