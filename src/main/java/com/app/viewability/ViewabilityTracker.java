/*
 * Every 200 ms, walks the view hierarchy from the root, serializes trackable views into JSON, tags
 * views that belong to ad sessions and the ids that obstruct the others, and publishes the tree
 * for visible sessions and a bare state for hidden ones. A self-reposting runnable sends a message
 * whose handler runs processSession on the singleton; start also runs one pass at once. Each pass
 * counts the views it included and tells the tick listeners that count and the pass's elapsed
 * time.
 */
package com.app.viewability;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.viewability.registry.AdSessionRegistry;
import com.app.viewability.tracking.AdViewCache;
import com.app.viewability.tracking.StatePublisher;
import com.app.viewability.tracking.ViewType;
import com.app.viewability.tracking.task.TaskRunner;
import com.app.viewability.util.JsonUtils;
import com.app.viewability.util.TimeUtils;
import com.app.viewability.util.ViewUtils;
import com.app.viewability.walker.ViewWalker;
import com.app.viewability.walker.ViewWalkerFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewabilityTracker implements ViewWalker.ChildVisitor {
    private static TickHandler tickHandler;
    private static ViewabilityTracker instance = new ViewabilityTracker();
    /**
     * Sends a tick and re-posts itself, forming a 200 ms loop that ends when stopTimer removes it
     * and nulls the handler; the null check stops a run from re-posting once the handler is gone.
     */
    private static final Runnable tickRunnable = new Runnable() {
        public final void run() {
            if (ViewabilityTracker.tickHandler != null) {
                ViewabilityTracker.tickHandler.sendEmptyMessage(0);
                ViewabilityTracker.tickHandler.postDelayed(ViewabilityTracker.tickRunnable, 200);
            }
        }
    };
    private double endTime;
    private List<TickListener> listeners = new ArrayList();
    private double startTime;
    private AdViewCache viewState = new AdViewCache(AdSessionRegistry.getInstance());
    private int viewCount;
    private ViewWalkerFactory walkerFactory = new ViewWalkerFactory();
    private StatePublisher eventSender = new StatePublisher(AdSessionRegistry.getInstance(), new TaskRunner());

    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that first calls start.
     */
    private static class TickHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ViewabilityTracker.getInstance().processSession();
        }
    }

    public interface TickListener {
        void onTick(int viewCount, long duration);
    }

    public static ViewabilityTracker getInstance() {
        return instance;
    }

    public void start() {
        startTimer();
        processSession();
    }

    /**
     * Unlike pause, also drops the listeners and clears the publisher, so a later start has no
     * listeners to notify.
     */
    public void stop() {
        pause();
        this.listeners.clear();
        this.eventSender.clear();
    }

    public void pause() {
        stopTimer();
    }

    /**
     * Order matters: the count and start time are reset before the walk, so finishSession reports
     * only this pass, for example 12 views and end minus start.
     */
    private void processSession() {
        resetTimes();
        sendViewHierarchy();
        finishSession();
    }

    private void resetTimes() {
        this.viewCount = 0;
        this.startTime = TimeUtils.getCurrentTime();
    }

    private void finishSession() {
        this.endTime = TimeUtils.getCurrentTime();
        // The difference of the two TimeUtils.getCurrentTime readings is truncated to a long.
        long elapsed = (long) (this.endTime - this.startTime);
        notifyListeners(elapsed);
    }

    /**
     * Hidden sessions get only the bare root JSON; visible ones get the full tree, and with no
     * visible session the publisher is cleared instead. prepare and cleanup bracket the pass on
     * viewState so its session lists apply to this walk.
     */
    void sendViewHierarchy() {
        this.viewState.prepare();
        double now = TimeUtils.getCurrentTime();
        ViewWalker walker = this.walkerFactory.getWalker();
        int i = 0;
        if (this.viewState.getHiddenSessionIds().size() > 0) {
            i = 1;
        }
        if (i != 0) {
            JSONObject emptyState = walker.toJson(null);
            this.eventSender.publishEmptyState(emptyState, this.viewState.getHiddenSessionIds(), now);
        }
        if (this.viewState.getVisibleSessionIds().size() > 0) {
            JSONObject rootState = walker.toJson(null);
            walkChildren(null, walker, rootState, ViewType.ROOT_VIEW);
            JsonUtils.finishRootState(rootState);
            this.eventSender.publishState(rootState, this.viewState.getVisibleSessionIds(), now);
        } else {
            this.eventSender.clear();
        }
        this.viewState.cleanup();
    }

    @Override
    public void visitChild(View view, ViewWalker walker, JSONObject jsonObject) {
        int i = 0;
        if (ViewUtils.isTrackable(view)) {
            i = 1;
        }
        if (i != 0) {
            ViewType viewType = this.viewState.getViewType(view);
            if (viewType != ViewType.UNDERLYING_VIEW) {
                JSONObject object = walker.toJson(view);
                JsonUtils.addChildState(jsonObject, object);
                // An ad view is tagged with its session id and its children are not walked; any
                // other view gets its obstruction ids and is descended into. Both kinds add one to
                // viewCount.
                if (!handleAdView(view, object)) {
                    addObstructionIds(view, object);
                    walkChildren(view, walker, object, viewType);
                }
                this.viewCount++;
            }
        }
    }

    private void walkChildren(View view, ViewWalker walker, JSONObject jsonObject, ViewType viewType) {
        // Only the root pass, where view is null, tells the walker it is at the root.
        boolean isRoot = viewType == ViewType.ROOT_VIEW;
        walker.walkChildren(view, jsonObject, this, isRoot);
    }

    /**
     * Returns true only when viewState maps the view to a session id.
     */
    private boolean handleAdView(View view, JSONObject jsonObject) {
        String sessionId = this.viewState.getSessionId(view);
        if (sessionId == null) {
            return false;
        }
        JsonUtils.setSessionId(jsonObject, sessionId);
        this.viewState.onAdViewFound();
        return true;
    }

    private void addObstructionIds(View view, JSONObject jsonObject) {
        ArrayList<String> obstructionIds = this.viewState.getObstructionIds(view);
        if (obstructionIds != null) {
            JsonUtils.setObstructionIds(jsonObject, obstructionIds);
        }
    }

    private void notifyListeners(long timeInView) {
        if (this.listeners.size() > 0) {
            for (TickListener listener : this.listeners) {
                listener.onTick(this.viewCount, timeInView);
            }
        }
    }

    private void startTimer() {
        // The null check keeps a second start from creating another handler and doubling the tick
        // loop.
        if (tickHandler == null) {
            tickHandler = new TickHandler();
            tickHandler.postDelayed(tickRunnable, 200);
        }
    }

    private void stopTimer() {
        if (tickHandler != null) {
            tickHandler.removeCallbacks(tickRunnable);
            tickHandler = null;
        }
    }
}
