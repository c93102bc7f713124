/*
 * Callbacks for when the item at a given position is shown or hidden.
 */
package com.cs.bd.infoflow.sdk.core.widget;

public interface ScrollVisibilityListener {

    public void onShow(int position);
    public void onHide(int position);
}
