/*
 * Takes a finished state tree and the ids it concerns, and does all publishing work on the task
 * runner's single thread. Because of that, lastState and hiddenSent need no lock, as long as clear
 * and both publish methods go through the runner. Each session is looked up again when it is sent
 * to, so one that ended in the meantime is skipped.
 */
package com.app.viewability.tracking;

import com.app.viewability.core.BaseAdSession;
import com.app.viewability.registry.AdSessionRegistry;
import com.app.viewability.tracking.task.TaskRunner;
import com.app.viewability.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends each session its viewability state, {"state": "visible" | "obstructed" | "hidden",
 * "timestamp": ms, "tree": the walked view tree}, on the task runner. A tree the same as the last
 * one sent is not sent again until clear(); a hidden session is told once until it shows.
 */
public class StatePublisher {
    public static final String STATE_VISIBLE = "visible";
    public static final String STATE_OBSTRUCTED = "obstructed";
    public static final String STATE_HIDDEN = "hidden";

    private final AdSessionRegistry registry;
    private final TaskRunner taskRunner;
    // Touched on the task runner's thread only.
    private String lastState;
    private final Set<String> hiddenSent = new HashSet<>();

    public StatePublisher(AdSessionRegistry registry, TaskRunner taskRunner) {
        this.registry = registry;
        this.taskRunner = taskRunner;
    }

    public void clear() {
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                lastState = null;
            }
        });
    }

    public void publishEmptyState(final JSONObject state, Collection<String> sessionIds, final double timestamp) {
        // Copied before queuing, because the caller's set, such as AdViewCache's, may be cleared
        // before the task runs.
        final ArrayList<String> ids = new ArrayList<>(sessionIds);
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                for (String id : ids) {
                    // add returns false for an id already told it is hidden, so a session hidden
                    // over three walks is sent "hidden" only on the first.
                    if (hiddenSent.add(id)) {
                        send(id, STATE_HIDDEN, state, timestamp);
                    }
                }
            }
        });
    }

    public void publishState(final JSONObject state, Collection<String> sessionIds, final double timestamp) {
        final ArrayList<String> ids = new ArrayList<>(sessionIds);
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Ids that are now visible leave the hidden set even when the tree is unchanged,
                // so a session that hides again is told once more.
                hiddenSent.removeAll(ids);
                String tree = state.toString();
                // An equal string means nothing moved, and then no session gets a message.
                // lastState is one value shared by all sessions, so the whole tree is what is
                // compared.
                if (tree.equals(lastState)) {
                    return;
                }
                lastState = tree;
                for (String id : ids) {
                    // Every session gets the same tree. Only its state differs: obstructed when
                    // its id appears in any node's obstructionIds.
                    send(id, isObstructed(state, id) ? STATE_OBSTRUCTED : STATE_VISIBLE, state, timestamp);
                }
            }
        });
    }

    private void send(String sessionId, String viewState, JSONObject tree, double timestamp) {
        BaseAdSession session = registry.findSession(sessionId);
        if (session == null) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("state", viewState);
            message.put("timestamp", timestamp);
            message.put("tree", tree);
        } catch (JSONException e) {
            // Here put fails only on a non-finite number, such as a NaN timestamp, and that
            // becomes an unchecked error on the runner's thread.
            throw new IllegalArgumentException(e);
        }
        session.getEventPublisher().publishState(message);
    }

    /** Whether a view anywhere in the tree covers the session's ad view. */
    private static boolean isObstructed(JSONObject node, String sessionId) {
        // optJSONArray gives null when the key is missing, and the loop conditions treat that as
        // an empty array.
        JSONArray ids = node.optJSONArray(JsonUtils.OBSTRUCTION_IDS);
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (sessionId.equals(ids.optString(i))) {
                return true;
            }
        }
        JSONArray children = node.optJSONArray(JsonUtils.CHILD_VIEWS);
        for (int i = 0; children != null && i < children.length(); i++) {
            if (isObstructed(children.optJSONObject(i), sessionId)) {
                return true;
            }
        }
        return false;
    }
}
