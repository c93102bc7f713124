/*
 * Runs one feed page: it loads items for an InfoPageType through that type's cache loader, shows
 * them in the list and switches the bound InfoFlowPageView between refreshing, list and retry
 * views. Its delegates come from addDelegates followed by source.createModules, and only the
 * module delegates pass matches and so count toward exposure. prepareCache fills an empty list
 * from the stored cache; refreshAll replaces everything with page 0; loadMore requests the next
 * page and appends it. A single loading flag rejects overlapping requests and also serves as
 * canRefresh for the threshold trigger. bindViews must come first, because every load callback
 * calls pageView without a null check.
 */
package com.cs.bd.infoflow.sdk.core.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.upload.aws.AwsRecorder;
import com.cs.bd.infoflow.sdk.core.util.DataCallback;
import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.ResultCallback;
import com.cs.bd.infoflow.sdk.core.view.InfoFlowPageView;
import com.cs.bd.infoflow.sdk.core.widget.DividerDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 资讯列表适配器
 *
 */
public class InfoFlowAdapter extends BaseCountStrategy {

    /**
     * 列表的子项代理
     */
    protected final List<ItemViewDelegate> items2 = new ArrayList<>();

    private final Context appContext;
    private final InfoPageType source;
    private final String logTag;
    /**
     * Delegates from source.createModules; matches looks delegates up here, so only these count
     * toward bind and click statistics.
     */
    protected final ItemViewDelegate[] itemArray;

    protected InfoFlowPageView pageView;
    protected RecyclerView recyclerView2;
    private boolean loading;
    private int pageIndex = 0;
    /**
     * Video and news items shown for the first time (slides) and clicked on this page.
     */
    private int videoSlideCount, newsSlideCount, videoClickCount, newsClickCount;

    /**
     * 创建一个资讯列表适配器实例
     *
     * @param appContext             应用上下文
     * @param source                 资讯页面的来源
     * @param refreshThreshold       触发内容不足时开始刷新
     * @param refreshThresholdChange 当内容的数量不足时触发
     */
    public InfoFlowAdapter(
            final Context appContext,
            final InfoPageType source,
            final int refreshThreshold,
            final ResultCallback<Void> refreshThresholdChange
    ) {
        super(
                "InfoFlowAdapter/" + source,
                refreshThreshold,
                refreshThresholdChange
        );
        this.appContext = appContext;
        this.source = source;
        logTag = "InfoFlowAdapter/" + source;
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers; its delegates end up ahead of the module delegates in items2.
        addDelegates(items2);
        // 项目列表
        itemArray = source.createModules();
        Collections.addAll(items2, itemArray);
        setItems(items2);
    }

    public InfoPageType getSource() {
        return source;
    }

    @Override
    public Context getContext() {
        // Falls back to the application context until the first holder is created, so requestInfo
        // still gets a context before the list has laid out.
        Context context = super.getContext();
        if (context == null) {
            context = appContext;
        }
        return context;
    }

    @Override
    protected ItemViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        ItemViewHolder holder = super.onCreateItemHolder(inflater, parent, viewType);
        View itemView = holder.getItemView();
        // Every row, whatever its delegate, gets a new DividerDrawable with a 1dp size as its
        // background, which replaces any background the delegate set on the root.
        int size = DrawUtils.dip2px(1.0F);
        DividerDrawable drawable = new DividerDrawable(
                size,
                0x1A000000,
                0,
                1
        );
        itemView.setBackgroundDrawable(drawable);
        return holder;
    }

    public void onDataChanged() {

    }

    public void onVisibilityChanged(boolean visibility) {

    }

    protected void addDelegates(List<ItemViewDelegate> delegates) {

    }

    private void notifyResult(
            boolean remote, boolean cancelled,
            int increaseCount, LoadCallback callback) {
        if (callback != null) {
            // totalCount is the item count after the change; an increaseCount of -1 marks a
            // request that was rejected because another was running.
            callback.onLoaded(remote, cancelled, increaseCount, getItemCount());
        }
    }

    /**
     * 绑定相关视图
     *
     * @param pageView     当前页面容器
     * @param recyclerView 列表视图
     */
    public InfoFlowAdapter bindViews(
            InfoFlowPageView pageView, RecyclerView recyclerView
    ) {
        this.pageView = pageView;
        this.recyclerView2 = recyclerView;
        return this;
    }

    /**
     * 准备缓存数据<br>
     * 如果存在，则加载并显示到列表中
     *
     * @return 是否存在未过期的缓存
     */
    public boolean prepareCache() {
        // Validity is read before the async load and captured; the return value reports only that,
        // not whether the load later succeeds.
        boolean cacheExists = source.getCacheLoader().hasCache(appContext);
        final boolean cacheValid = source.getCacheLoader().isCacheValid(appContext);
        if (cacheExists) {
            InfoFlowLog.debug(logTag, "prepareCache: 存在本次缓存，发起线程加载");
            source.getCacheLoader().loadCache(appContext, new DataCallback() {

                @Override
                @SuppressWarnings("unchecked")
                public void onData(Object o) {
                    onCacheLoaded((List) o);
                };

                public void onCacheLoaded(List list) {
                    int size = DataUtil.sizeOf(list);
                    InfoFlowLog.debug(logTag, "run: 读取缓存个数", size);
                    // Cache is shown only if the adapter is still empty when it arrives, so data
                    // from a refresh that finished first is kept.
                    if (size > 0 && isEmpty()) {
                        if (isEmpty()) {
                            InfoFlowLog.debug(logTag, "run: 当前Adapter为空，展示缓存");
                            source.getCacheLoader().setCacheUsedTime(appContext);
                            // The remaining count starts from the cache size, so the threshold
                            // refresh counts down from these items.
                            setRemainingCount(DataUtil.sizeOf(list));
                            replaceData(list);
                        } else {
                            InfoFlowLog.debug(logTag, "run: 缓存加载结束，但是此时 Adapter 已经存在数据");
                        }
                        pageView.showRecyclerView();
                    } else if (cacheValid && !loading && isEmpty()) {
                        InfoFlowLog.debug(logTag, "run: 缓存读取失败，且该失败的缓存未过期，且此时不处于加载状态，且内容为空，判定为加载失败");
                        pageView.showRetryView();
                    }
                }
            });
        }
        return cacheValid;
    }

    /**
     * 刷新所有，此操作将会移除所有列表中的数据，并加载数据
     *
     * @param callback 刷新回调
     */
    public void refreshAll(final LoadCallback callback) {
        // A second refresh during a request is refused at once and reported with -1 and remote and
        // cancelled both false.
        if (loading) {
            InfoFlowLog.debug(logTag, "refreshAll-> 触发刷新，但是此时正在请求中，标记为失败");
            notifyResult(false, false, -1, callback);
            return;
        }
        loading = true;
        InfoFlowLog.debug(logTag, "refreshAll-> 开始加载");
        // The refreshing view appears only when there is nothing to show; otherwise old rows stay
        // visible while loading.
        if (isEmpty()) {
            pageView.showRefreshingView();
        }
        source.getCacheLoader().requestInfo(getContext(), 0, new com.cs.bd.infoflow.sdk.core.loader.ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(List list, boolean remote, boolean cancelled) {
                InfoFlowLog.debug(logTag, "refreshAll-> 刷新内容数：" + DataUtil.sizeOf(list));
                // 如果刷新无数据，则不删除原有数据的记录
                if (!DataUtil.isCollectionEmpty(list)) {
                    clearBoundItems();
                    setRemainingCount(DataUtil.sizeOf(list));
                }
                replaceData(list);
                // 移除缓存
                source.getCacheLoader().setCacheUsedTime(appContext);
                // The flag is cleared before the callback, so the callback can start another
                // request.
                loading = false;
                notifyResult(remote, cancelled, DataUtil.sizeOf(list), callback);
                if (!isEmpty()) {
                    pageView.showRecyclerView();
                } else {
                    pageView.showRetryView();
                }
            }
        });
    }

    /**
     * 重置了所有数据源
     */
    protected void onDataReset() {

    }

    /**
     * 上报列表前两个资讯的统计数据
     */
    protected void preloadAdImpressions() {
        // Covers positions 0 and 1 only; rows that are not InfoItem are skipped without shifting
        // the window, so with an ad at position 0 only position 1 is reported.
        for (int i = 0; i < 2 && i < getItemCount(); i++) {
            Object item = getItem(i);
            if (!(item instanceof InfoItem)) {
                continue;
            }
            AwsRecorder.uploadActionStat(
                    ((InfoItem) item).getItemId(),
                    InfoFlowConfig.getInstance(appContext).getFirehoseModuleId(),
                    source.getCacheLoader().getId(),
                    1,
                    1,
                    1);
        }
    }

    /**
     * 加载更多内容
     */
    public void loadMore(final LoadCallback callback) {
        // With nothing loaded yet, loading more becomes a full refresh from page 0.
        if (isEmpty()) {
            refreshAll(callback);
            return;
        }

        if (loading) {
            InfoFlowLog.debug(logTag, "loadMore-> 触发加载，但是此时正在请求中，标记为失败");
            notifyResult(false, false, -1, callback);
            return;
        }
        this.loading = true;
        InfoFlowLog.debug(logTag, "loadMore-> 开始加载");
        // pageIndex advances only inside appendData when data arrives, so after an empty or failed
        // page the next call asks for the same page number again.
        final int nextPage = pageIndex + 1;
        this.source.getCacheLoader().requestInfo(getContext(), nextPage, new com.cs.bd.infoflow.sdk.core.loader.ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(List list, boolean remote, boolean cancelled) {
                InfoFlowLog.debug(logTag, "loadMore-> 加载内容数量" + DataUtil.sizeOf(list));
                appendData(list, nextPage);
                loading = false;
                notifyResult(remote, cancelled, DataUtil.sizeOf(list), callback);
                // Raised after the callback, by the number of items the server returned.
                addRemainingCount(DataUtil.sizeOf(list));
                if (!isEmpty()) {
                    pageView.showRecyclerView();
                } else {
                    pageView.showRetryView();
                }
            }
        });
    }

    /**
     * 重置数据源中的内容
     *
     * @param list 数据源
     */
    private void replaceData(List list) {
        // An empty list changes nothing: no reset hook, no clear, and pageIndex keeps its value.
        if (DataUtil.sizeOf(list) <= 0) {
            return;
        }

        onDataReset();
        List<Object> itemList = getItemList();
        itemList.clear();
        appendItems(itemList, list);
        notifyDataSetChanged();
        // The refresh asked for page 0, so paging restarts there, and the new top rows are then
        // reported.
        pageIndex = 0;
        preloadAdImpressions();
    }

    /**
     * 在后面追加数据源中的内容
     *
     * @param list 数据源
     */
    private void appendData(List list, int page) {
        if (DataUtil.sizeOf(list) <= 0) {
            return;
        }

        List<Object> itemList = getItemList();
        int currentSize = itemList.size();
        appendItems(itemList, list);
        // The range uses the real growth, not the list size; example: 10 rows and 5 appended
        // notify start 10, count 5, and this stays right if an appendItems override filters items.
        notifyItemRangeInserted(currentSize, itemList.size() - currentSize);
        pageIndex = page;
    }

    /**
     * 追加数据源，外部可重写更改其行为
     *
     * @param itemList 当前列表的数据源
     * @param list     追加的数据
     */
    protected void appendItems(List itemList, List list) {
        // Override point for both replaceData and appendData, which notify based on the list
        // contents afterwards.
        itemList.addAll(list);
    }

    @Override
    protected boolean matches(
            ItemViewDelegate viewDelegate,
            int position, Object item
    ) {
        // Position and item are ignored; only whether the delegate is one of the module delegates
        // matters.
        return DataUtil.indexOf(itemArray, viewDelegate) >= 0;
    }

    @Override
    protected void onItemBound(ItemViewDelegate viewDelegate, Object item, int position) {
        // Comparing the bind count before and after super shows whether the item was counted as
        // new, so slide counts follow the same once-per-item rule.
        int bound = getBindCount();
        super.onItemBound(viewDelegate, item, position);
        if (getBindCount() > bound && item instanceof InfoItem) {
            if (((InfoItem) item).isVideo()) {
                videoSlideCount++;
            } else if (((InfoItem) item).isNews()) {
                newsSlideCount++;
            }
        }
    }

    @Override
    protected void onItemClicked(ItemViewDelegate itemViewDelegate, View v, int position, Object item) {
        // Reached only for matching delegates, since BaseCountStrategy.onItemClick filters first.
        super.onItemClicked(itemViewDelegate, v, position, item);
        if (item instanceof InfoItem) {
            if (((InfoItem) item).isVideo()) {
                videoClickCount++;
            } else if (((InfoItem) item).isNews()) {
                newsClickCount++;
            }
        }
    }

    public int getVideoSlideCount() {
        return videoSlideCount;
    }

    public int getVideoClickCount() {
        return videoClickCount;
    }

    public int getNewsSlideCount() {
        return newsSlideCount;
    }

    public int getNewsClickCount() {
        return newsClickCount;
    }

    @Override
    protected boolean canRefresh() {
        // Lets the threshold refresh fire only while no refresh or loadMore request is in flight.
        return !loading;
    }

    /**
     * 拉取监听器
     */
    public interface LoadCallback {

        void onLoaded(
                boolean remote, boolean cancelled,
                int increaseCount, int totalCount
        );

    }

}
