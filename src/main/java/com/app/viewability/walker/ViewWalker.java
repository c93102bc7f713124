package com.app.viewability.walker;

import android.view.View;

import org.json.JSONObject;

/**
 * Turns views into state objects and hands on their children.
 */
public interface ViewWalker {

    interface ChildVisitor {
        void visitChild(View view, ViewWalker walker, JSONObject state);
    }

    /** The view's frame on screen; for null, the screen's. */
    JSONObject toJson(View view);

    /**
     * Visits the view's children in drawing order; with isRoot and no view, the window roots that
     * hold the ad views of the open sessions.
     */
    void walkChildren(View view, JSONObject state, ChildVisitor visitor, boolean isRoot);
}
