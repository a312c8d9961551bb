// Stand-in for PlayerBase's RelationAssist (library not served): no decoder, no drawing. It keeps the player state
// (IPlayer numbering), the data source, a position clock and the aspect ratio, shows a plain View as its render in
// the attached container, and sends the player events a decoder would ("prepared" is posted on the main looper).
package com.kk.taurus.playerbase.assist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.render.AspectRatio;

public class RelationAssist {
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_PLAYBACK_COMPLETE = 6;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The library's player goes from 1 to PREPARED (2), sends its prepared event, and then starts;
     * here the state jumps from 1 to 3 one main-looper turn after play, and only the render-start
     * event is sent.
     */
    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            state = STATE_STARTED;
            startTime = SystemClock.uptimeMillis();
            dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START);
        }
    };
    private View render;
    private OnPlayerEventListener onPlayerEventListener;
    private DataSource dataSource;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int state = STATE_IDLE;
    // Position in ms: fixed while not started, else position + time since startTime.
    private int position;
    private long startTime;

    public RelationAssist(Context context) {
        this.context = context;
        render = new View(context);
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    public void attachContainer(ViewGroup container, boolean updateRender) {
        detachRender();
        if (updateRender) {
            render = new View(context);
        }
        container.addView(render, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDataSource(DataSource dataSource) {
        handler.removeCallbacks(prepared);
        this.dataSource = dataSource;
        state = STATE_INITIALIZED;
        position = 0;
        dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET);
    }

    public void play() {
        if (state == STATE_INITIALIZED) {
            handler.post(prepared);
        }
    }

    public void rePlay(int msc) {
        if (dataSource != null) {
            setDataSource(dataSource);
            position = msc;
            play();
        }
    }

    public void pause() {
        if (state == STATE_STARTED) {
            position = getCurrentPosition();
            state = STATE_PAUSED;
            dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            startTime = SystemClock.uptimeMillis();
            state = STATE_STARTED;
            dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME);
        }
    }

    public void stop() {
        handler.removeCallbacks(prepared);
        if (state != STATE_IDLE && state != STATE_STOPPED) {
            state = STATE_STOPPED;
            position = 0;
            dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_STOP);
        }
    }

    public void destroy() {
        onPlayerEventListener = null;
        stop();
        detachRender();
    }

    /** The decoder reaching the end of the media (device side: tests call it). */
    public void onCompletion() {
        if (state == STATE_STARTED) {
            position = getCurrentPosition();
            state = STATE_PLAYBACK_COMPLETE;
            dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE);
        }
    }

    public int getState() {
        return state;
    }

    public int getCurrentPosition() {
        // Counts uptime since start with no upper bound, where the library reads the decoder's
        // position, which stops at the end of the media; here only onCompletion ends playback.
        return state == STATE_STARTED ? position + (int) (SystemClock.uptimeMillis() - startTime) : position;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    private void detachRender() {
        if (render.getParent() != null) {
            ((ViewGroup) render.getParent()).removeView(render);
        }
    }

    private void dispatch(int eventCode) {
        if (onPlayerEventListener != null) {
            onPlayerEventListener.onPlayerEvent(eventCode, null);
        }
    }
}
