/*
 * Supplies one shared walker that turns a view into its frame on screen and hands its children to
 * a visitor. At the top, with no view, the walk starts from the root view of each open session's
 * ad view. Below that, a view group's children are visited sorted by elevation, so later children
 * are the ones drawn over earlier ones. AdViewCache relies on that order to tell covering views
 * from underlying ones.
 */
package com.app.viewability.walker;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.app.viewability.core.BaseAdSession;
import com.app.viewability.registry.AdSessionRegistry;
import com.app.viewability.util.JsonUtils;
import com.app.viewability.util.ViewUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ViewWalkerFactory {

    private final ViewWalker walker = new TreeWalker();

    public ViewWalker getWalker() {
        return walker;
    }

    private static class TreeWalker implements ViewWalker {

        @Override
        public JSONObject toJson(View view) {
            if (view == null) {
                // The system display metrics make the top node's frame the whole screen in pixels.
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                return JsonUtils.frame(0, 0, metrics.widthPixels, metrics.heightPixels);
            }
            Rect rect = ViewUtils.getScreenRect(view);
            return JsonUtils.frame(rect.left, rect.top, rect.width(), rect.height());
        }

        @Override
        public void walkChildren(View view, JSONObject state, ChildVisitor visitor, boolean isRoot) {
            if (isRoot && view == null) {
                // A linked set keeps the registry's order and drops duplicates, so a window that
                // holds two ads is walked only once.
                Set<View> roots = new LinkedHashSet<>();
                for (BaseAdSession session : AdSessionRegistry.getInstance().getSessions()) {
                    View adView = session.getAdView();
                    if (adView != null) {
                        roots.add(adView.getRootView());
                    }
                }
                for (View root : roots) {
                    visitor.visitChild(root, this, state);
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                List<View> children = new ArrayList<>();
                for (int i = 0; i < group.getChildCount(); i++) {
                    children.add(group.getChildAt(i));
                }
                // A stable sort, so views at the same height stay in index order.
                Collections.sort(children, new Comparator<View>() {
                    @Override
                    public int compare(View a, View b) {
                        // getZ is elevation plus translationZ, so raised views come later and
                        // count as drawn on top.
                        return Float.compare(a.getZ(), b.getZ());
                    }
                });
                for (View child : children) {
                    visitor.visitChild(child, this, state);
                }
            }
        }
    }
}
