/*
 * Shows feed entries that are AdFetcher objects inside a full-width FrameLayout whose height
 * starts at 0, so an ad row takes no space until an ad view exists. onCreateViewHolder builds that
 * empty container and turns off row clicks. onBindViewHolder moves the fetcher's ad view into it
 * with centered, padded params, records a show and grows the row to wrap its content; with no ad
 * view it empties the row and collapses it to zero height. Both methods read the padding
 * dimensions into static fields that every instance shares, and isForViewType routes only
 * AdFetcher items here.
 */
package com.cs.bd.infoflow.sdk.core.widget.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.ad.AdFetcher;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

public class AdHolderStrategy extends BaseHolderStrategy<AdFetcher> {

    /**
     * Pixel paddings shared by all instances; 0 means not yet loaded, so creation and binding both
     * repeat the lookup while either value is still zero.
     */
    private static int verticalPadding,
            horizontalPadding;

    @Override
    public ItemViewHolder onCreateViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        super.onCreateViewHolder(context, inflater, parent);
        if (verticalPadding == 0 || horizontalPadding == 0) {
            Resources resources = context.getResources();
            verticalPadding = resources.getDimensionPixelSize(InfoflowResources.DimenRes.cl_infoflow_item_ad_vertical_padding);
            horizontalPadding = resources.getDimensionPixelSize(InfoflowResources.DimenRes.cl_infoflow_item_ad_horizontal_padding);
        }
        // Width -1 is MATCH_PARENT; height 0 keeps the empty container invisible until a bind
        // supplies an ad view.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, 0);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(params);
        // With clicks off, an adapter that checks isClickable and isLongClickable, as
        // BaseRecyclerAdapter.createHolder does, attaches no row listeners, and the ad view
        // handles its own touches.
        ItemViewHolder holder = new ItemViewHolder(root)
                .setClickable(false)
                .setLongClickable(false);
        // Click handlers that read the view tag, such as BaseRecyclerAdapter.onClick, can find the
        // holder from the root view.
        root.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, AdFetcher adFetcher, int position) {
        super.onBindViewHolder(holder, adFetcher, position);
        // Repeats the padding lookup in case this instance binds before any holder was created
        // through it.
        if (verticalPadding == 0 || horizontalPadding == 0) {
            Resources resources = getContext2().getResources();
            verticalPadding = resources.getDimensionPixelSize(InfoflowResources.DimenRes.cl_infoflow_item_ad_vertical_padding);
            horizontalPadding = resources.getDimensionPixelSize(InfoflowResources.DimenRes.cl_infoflow_item_ad_horizontal_padding);
        }
        InfoFlowLog.debug("AdHolderStrategy", "bindData: " + adFetcher);
        holder.setTag(adFetcher);
        FrameLayout root = holder.getItemView();
        View adView = adFetcher.getAdView();
        if (adView != null) {
            // Runs on every bind that has an ad view, including rebinds where the view already
            // sits in this row.
            adFetcher.trackShow();
            ViewGroup parent = (ViewGroup) adView.getParent();
            // Reattach only when the ad view is not already inside this root; a rebind of the same
            // row keeps its current layout and height.
            if (parent != root) {
                // A view may have only one parent, and addView throws if it still has one, so the
                // ad is first detached from whatever row held it before.
                if (parent != null)
                    parent.removeAllViews();
                // Clears any earlier ad left in this recycled row.
                root.removeAllViews();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        -2, -2);
                params.gravity = Gravity.CENTER;
                params.topMargin = verticalPadding;
                params.bottomMargin = verticalPadding;
                // Side margins are applied only when the ad maker asks for them for this ad; top
                // and bottom margins always are.
                if (adFetcher.getAdMaker().needHorizontalMargin(adFetcher.getAd())) {
                    params.leftMargin = horizontalPadding;
                    params.rightMargin = horizontalPadding;
                }
                root.addView(adView, params);
                adFetcher.addToView(root);
                // -2 is WRAP_CONTENT, which expands the row that was created at height 0.
                holder.setHeight(-2);
            }
        } else {
            // No ad view: the row is emptied and collapsed to 0 so it leaves no gap in the list.
            root.removeAllViews();
            holder.setHeight(0);
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof AdFetcher;
    }
}
