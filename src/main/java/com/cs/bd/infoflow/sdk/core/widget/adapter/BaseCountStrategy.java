/*
 * Counts how often feed items are shown and clicked, and fires a load callback when the number of
 * unseen items falls below a threshold. onItemBound counts each distinct item once, using
 * boundItems, for delegates that the subclass's matches accepts, and lowers remainingCount each
 * time; subclasses set or raise that count as data arrives. When the count is positive but below
 * refreshThreshold, refreshCallback fires unless canRefresh reports a request in flight. Clicks
 * are counted in onItemClicked, which subclasses extend, and are split into ad and other items in
 * the same way as binds.
 */
package com.cs.bd.infoflow.sdk.core.widget.adapter;

import android.view.View;

import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.util.CallbackUtils;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.ResultCallback;

import java.util.HashSet;

public abstract class BaseCountStrategy extends MultiItemAdapter {

    protected final String tag;
    /**
     * A value of 0, as the one-argument constructor passes, turns off the refresh trigger.
     */
    private final int refreshThreshold;
    private final ResultCallback<Void> refreshCallback;
    /**
     * 剩余资讯数量
     */
    private int remainingCount = 0;
    /**
     * 有效数据曝光数量
     */
    private int bindCount = 0;
    /**
     * 有效点击数量
     */
    private int clickCount = 0;
    /**
     * 广告数量
     */
    private int adCount;
    /**
     * 其它资讯数量
     */
    private int otherCount;
    /**
     * 广告点击数量
     */
    private int adClickCount;
    /**
     * 其它资讯点击数量
     */
    private int otherClickCount;
    /**
     * 绑定视图的对象表，每个对象只会绑定一次
     */
    private final HashSet<Object> boundItems = new HashSet<>();

    /**
     * Counting only: with no threshold and no callback, the refresh trigger never fires.
     */
    public BaseCountStrategy(String tag) {
        this(tag, 0, null);
    }

    public BaseCountStrategy(String tag, int refreshThreshold, ResultCallback<Void> refreshCallback) {
        this.tag = tag;
        this.refreshThreshold = refreshThreshold;
        this.refreshCallback = refreshCallback;
    }

    /**
     * 设置剩余次数<br>
     * 用于，剩余多少次触发抓取
     *
     * @param remainingCount 剩余资讯数量
     */
    protected void setRemainingCount(int remainingCount) {
        this.remainingCount = remainingCount;
    }

    /**
     * 增加剩余次数<br>
     *
     * @param increases 增加的数量
     */
    protected void addRemainingCount(int increases) {
        this.remainingCount += increases;
    }

    /**
     * 有效条目曝光数
     */
    public int getBindCount() {
        return bindCount;
    }

    /**
     * 有效条目点击数
     */
    public int getClickCount() {
        return clickCount;
    }

    /**
     * 广告条目数
     */
    public int getAdCount() {
        return adCount;
    }

    /**
     * 其它条目数
     */
    public int getOtherCount() {
        return otherCount;
    }

    /**
     * 广告条目点击数
     */
    public int getAdClickCount() {
        return adClickCount;
    }

    /**
     * 其它条目点击数
     */
    public int getOtherClickCount() {
        return otherClickCount;
    }

    /**
     * Lets items that were already seen be counted again; InfoFlowAdapter calls this when a
     * refresh returns new data.
     */
    public void clearBoundItems() {
        boundItems.clear();
    }

    @Override
    protected void onItemBound(
            ItemViewDelegate viewDelegate,
            Object item,
            int position
    ) {
        super.onItemBound(viewDelegate, item, position);
        // HashSet.add returns false for an item already present (by equals and hashCode), so
        // scrolling back to a row does not count it twice.
        if (matches(viewDelegate, position, item) && item != null && boundItems.add(item)) {
            bindCount++;
            // The count can go to zero or below when more distinct items are bound than were
            // announced; the trigger below needs it to be positive.
            remainingCount--;
            if (item instanceof InfoItem && ((InfoItem) item).isAd()) {
                adCount++;
            } else if (item instanceof InfoItem && ((InfoItem) item).isOther()) {
                otherCount++;
            }
            // 如果设置了阈值, 并且剩余数量大于 0, 并且剩余数量小于阈值, 并且刷新回调存在
            if (refreshThreshold > 0 && remainingCount > 0 && remainingCount < refreshThreshold
                    && refreshCallback != null) {
                if (canRefresh()) {
                    InfoFlowLog.debug(tag, "onStrategyBindData: 触发剩余次数监听器刷新");
                    CallbackUtils.sendResult(refreshCallback, null);
                } else {
                    InfoFlowLog.debug(tag, "onStrategyBindData: 正在请求服务器中，无法触发剩余次数监听器刷新");
                }
            }
        }
    }

    @Override
    protected void onItemClick(
            ItemViewDelegate itemViewDelegate,
            View v, int position, Object item
    ) {
        super.onItemClick(itemViewDelegate, v, position, item);
        // Only clicks on matching delegates are counted.
        if (matches(itemViewDelegate, position, item)) {
            onItemClicked(itemViewDelegate, v, position, item);
        }
    }

    protected void onItemClicked(ItemViewDelegate itemViewDelegate, View v, int position, Object item) {
        // Unlike binds, clicks are not deduplicated: clicking the same item twice adds 2.
        clickCount++;
        if (item instanceof InfoItem && ((InfoItem) item).isAd()) {
            adClickCount++;
        } else if (item instanceof InfoItem && ((InfoItem) item).isOther()) {
            otherClickCount++;
        }
    }

    protected abstract boolean matches(
            ItemViewDelegate viewDelegate,
            int position, Object item
    );

    protected abstract boolean canRefresh();

}
