package com.app.viewability.tracking;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.viewability.core.BaseAdSession;
import com.app.viewability.registry.AdSessionRegistry;
import com.app.viewability.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * What one walk of the view tree needs to know about the open sessions' ad views: filled by
 * prepare(), emptied by cleanup().
 */
public class AdViewCache {
    private final AdSessionRegistry registry;
    private final HashMap<View, String> adViews = new HashMap<>();
    private final HashSet<View> rootViews = new HashSet<>();
    private final HashSet<View> parentViews = new HashSet<>();
    private final HashSet<String> visibleSessionIds = new HashSet<>();
    private final HashSet<String> hiddenSessionIds = new HashSet<>();
    // Ad views the walk has reached so far: only views drawn after an ad can cover it.
    private final List<View> foundAdViews = new ArrayList<>();
    private View lastAdView;

    public AdViewCache(AdSessionRegistry registry) {
        this.registry = registry;
    }

    /** Sorts the sessions with an ad view into visible (some part on screen) and hidden. */
    public void prepare() {
        for (BaseAdSession session : registry.getSessions()) {
            View adView = session.getAdView();
            if (adView == null) {
                continue;
            }
            if (ViewUtils.isOnScreen(adView)) {
                adViews.put(adView, session.getSessionId());
                visibleSessionIds.add(session.getSessionId());
                rootViews.add(adView.getRootView());
                parentViews.add(adView);
                for (ViewParent parent = adView.getParent(); parent instanceof View; parent = parent.getParent()) {
                    parentViews.add((View) parent);
                }
            } else {
                hiddenSessionIds.add(session.getSessionId());
            }
        }
    }

    public void cleanup() {
        adViews.clear();
        rootViews.clear();
        parentViews.clear();
        visibleSessionIds.clear();
        hiddenSessionIds.clear();
        foundAdViews.clear();
        lastAdView = null;
    }

    public HashSet<String> getHiddenSessionIds() {
        return hiddenSessionIds;
    }

    public HashSet<String> getVisibleSessionIds() {
        return visibleSessionIds;
    }

    public ViewType getViewType(View view) {
        if (rootViews.contains(view)) {
            return ViewType.ROOT_VIEW;
        }
        if (parentViews.contains(view)) {
            return ViewType.PARENT_VIEW;
        }
        return foundAdViews.isEmpty() ? ViewType.UNDERLYING_VIEW : ViewType.OBSTRUCTION_VIEW;
    }

    /** The session whose ad view this is, or null. */
    public String getSessionId(View view) {
        String sessionId = adViews.get(view);
        if (sessionId != null) {
            lastAdView = view;
        }
        return sessionId;
    }

    /** The view getSessionId last matched has been reached in the walk. */
    public void onAdViewFound() {
        foundAdViews.add(lastAdView);
    }

    /**
     * The sessions whose ad views, already drawn, this view covers in part or whole; null for
     * none. Ad parents hold rather than cover, and a container without a background covers only
     * through its children.
     */
    public ArrayList<String> getObstructionIds(View view) {
        if (foundAdViews.isEmpty() || parentViews.contains(view)
                || (view instanceof ViewGroup && view.getBackground() == null)) {
            return null;
        }
        Rect rect = ViewUtils.getScreenRect(view);
        ArrayList<String> ids = null;
        for (View adView : foundAdViews) {
            if (Rect.intersects(rect, ViewUtils.getScreenRect(adView))) {
                if (ids == null) {
                    ids = new ArrayList<>();
                }
                ids.add(adViews.get(adView));
            }
        }
        return ids;
    }
}
