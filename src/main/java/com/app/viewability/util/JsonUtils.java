/*
 * Builds the nested state objects that the walk produces and StatePublisher scans. frame creates a
 * node, addChildState appends a node under childViews, and the id setters mark ad views and
 * covering views. Every write goes through put, which turns org.json's checked exception into an
 * unchecked one.
 */
package com.app.viewability.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The state tree: one object per view with its frame ("x", "y", "width", "height" on screen), its
 * "childViews", and for an ad view its "adSessionId", for a view over ads their "obstructionIds".
 */
public class JsonUtils {
    public static final String X = "x";
    public static final String Y = "y";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String CHILD_VIEWS = "childViews";
    public static final String AD_SESSION_ID = "adSessionId";
    public static final String OBSTRUCTION_IDS = "obstructionIds";

    public static JSONObject frame(int x, int y, int width, int height) {
        JSONObject object = new JSONObject();
        put(object, X, x);
        put(object, Y, y);
        put(object, WIDTH, width);
        put(object, HEIGHT, height);
        return object;
    }

    /** Grows the root's frame to hold all its children (window roots may outsize the screen). */
    public static void finishRootState(JSONObject root) {
        JSONArray children = root.optJSONArray(CHILD_VIEWS);
        if (children == null) {
            return;
        }
        // Starts from the root's own right and bottom edges, so the frame never shrinks. For
        // example, a root at x 0 and width 1080 with a child ending at x 1200 becomes 1200 wide.
        int right = root.optInt(X) + root.optInt(WIDTH);
        int bottom = root.optInt(Y) + root.optInt(HEIGHT);
        for (int i = 0; i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            right = Math.max(right, child.optInt(X) + child.optInt(WIDTH));
            bottom = Math.max(bottom, child.optInt(Y) + child.optInt(HEIGHT));
        }
        // x and y are kept, so the frame grows only right and down; a child that starts left of or
        // above the root does not move them.
        put(root, WIDTH, right - root.optInt(X));
        put(root, HEIGHT, bottom - root.optInt(Y));
    }

    public static void addChildState(JSONObject parent, JSONObject child) {
        JSONArray children = parent.optJSONArray(CHILD_VIEWS);
        if (children == null) {
            // Created with the first child, so a node without children has no childViews key,
            // which finishRootState and isObstructed read as none.
            children = new JSONArray();
            put(parent, CHILD_VIEWS, children);
        }
        children.put(child);
    }

    public static void setSessionId(JSONObject object, String sessionId) {
        put(object, AD_SESSION_ID, sessionId);
    }

    public static void setObstructionIds(JSONObject object, ArrayList<String> ids) {
        put(object, OBSTRUCTION_IDS, new JSONArray(ids));
    }

    private static void put(JSONObject object, String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
