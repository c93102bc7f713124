/*
 * Renders a news item that has one or two images as a list row with title, source, publish time
 * and an asynchronously loaded thumbnail, and opens the detail page on click after recording
 * statistics. The screen width and image scale config are static, measured once and shared by
 * every instance. Binding stores the item as the holder's tag and the holder as the image view's
 * tag; the load callback follows that chain to check that the row still shows the same item before
 * setting the bitmap.
 */
package com.cs.bd.infoflow.sdk.core.view.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.imagemanager.AsyncImageLoader;
import com.cs.bd.commerce.util.imagemanager.AsyncImageManager;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.upload.aws.AwsRecorder;
import com.cs.bd.infoflow.sdk.core.util.ContextHelper;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.TimeUtils;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInfoflowActivity;
import com.cs.bd.infoflow.sdk.core.widget.FontTextView;
import com.cs.bd.infoflow.sdk.core.widget.adapter.ConfigurableHolderStrategy;
import com.cs.bd.infoflow.sdk.core.widget.adapter.ItemViewHolder;

public class NewsSingleImgStrategy extends ConfigurableHolderStrategy<InfoItem> {

    /**
     * Shared across all instances; 0 means not measured yet, so the first bind measures it.
     */
    private static int screenWidth = 0;
    /**
     * Defaults to 1 through the no-arg constructor; it is forwarded to the action upload, and the
     * value 1 also triggers the news-interface report on click.
     */
    private final int sourceType;

    public NewsSingleImgStrategy() {
        this(1);
    }

    public NewsSingleImgStrategy(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(Context context, LayoutInflater inflater, ViewGroup group) {
        super.onCreateViewHolder(context, inflater, group);

        View view = inflater.inflate(InfoflowResources.LayoutRes.cl_infoflow_layout_news_single_picture_item, group, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, InfoItem data, int position) {
        super.onBindViewHolder(holder, data, position);
        holder.setTag(data);

        // Measured lazily on first bind because a context is needed.
        if (screenWidth == 0) {
            DrawUtils.resetDensity(getContext2());
            screenWidth = DrawUtils.getRealWidth();
        }

        holder.setWidth(screenWidth);

        final ImageView ivImg = (ImageView) holder.findView(InfoflowResources.IdRes.iv_info_item_img);
        FontTextView tvTitle = (FontTextView) holder.findView(InfoflowResources.IdRes.tv_info_item_title);
        FontTextView tvSource = (FontTextView) holder.findView(InfoflowResources.IdRes.tv_info_item_source);
        FontTextView tvPublish = (FontTextView) holder.findView(InfoflowResources.IdRes.tv_info_item_published_time);

        tvTitle.setText(data.getTitle());
        tvTitle.applyBold();
        tvSource.setText(data.getSourceName());
        tvSource.applyBold();
        tvPublish.setText(TimeUtils.formatPublishedTime(data.getPublishTime()));
        tvPublish.applyBold();
        // Built once from the first bound view's context and then reused for every row, giving a
        // fixed 122 by 86 dp target size.
        if (imageConfig == null) {
            DrawUtils.resetDensity(holder.getItemView().getContext());
            int width = DrawUtils.dip2px(122);
            int height = DrawUtils.dip2px(86);
            imageConfig = new AsyncImageLoader.ImageScaleConfig(width, height, true);
        }

        final String imageUrl = data.getImageUrl();
        // Clears the previous bitmap so a recycled row does not show the old item's image while
        // the new one loads or when there is no URL.
        ivImg.setImageDrawable(null);
        // The callback reads the holder back from this tag rather than capturing it, so it sees
        // whatever item the row holds when loading finishes.
        ivImg.setTag(holder);
        if (!TextUtils.isEmpty(imageUrl)) {
            AsyncImageManager.getInstance(holder.getItemView().getContext()).loadImage(null, imageUrl, imageConfig, null, new AsyncImageLoader.SimpleImageLoadResultCallBack() {
                @Override
                public void imageLoadSuccess(String imgUrl, Bitmap resultBitmap, String objectKey) {
                    // The view may have been recycled for another item while loading
                    ItemViewHolder holder = (ItemViewHolder) ivImg.getTag();
                    InfoItem curData = (InfoItem) holder.getTag();
                    // If the row was rebound to an item with a different URL, the late result is
                    // dropped.
                    if (imageUrl.equals(curData.getImageUrl())) {
                        ivImg.setImageBitmap(resultBitmap);
                    }
                }
            });
        }
    }

    /**
     * Static, so the first bind's context density fixes the pixel size for every later row.
     */
    private static AsyncImageLoader.ImageScaleConfig imageConfig;

    @Override
    public void onItemClick(View view, int position, InfoItem data) {
        super.onItemClick(view, position, data);
        // With no news URL the click only logs; no statistics are sent and no page opens.
        if (TextUtils.isEmpty(data.getNewsUrl())) {
            //新闻链接为空 无法打开详情
            InfoFlowLog.debug("NewsSingleImgStrategy", "openPage: 新闻链接为空，无法展示");
        } else {
            // Statistics are sent before navigation, using the loader id of the current source.
            AwsRecorder.uploadActionStat(data.getId(), InfoFlowConfig.getInstance(getContext2()).getFirehoseModuleId(), getSource().getCacheLoader().getId(), 2, 1, sourceType);
            if (sourceType == 1) {
                StatisticReporter.reportNewsInterfaceAction(getContext2(), getSource().getChannelId(), false);
            }
            InfoFlowLog.debug("NewsSingleImgStrategy", "openPage: 打开链接" + data);
            // The open type is taken from the intent reachable from the clicked view.
            int openType = BaseInfoflowActivity.getOpenFrom(ContextHelper.findIntent(view));
            // The detail page receives the item's raw data serialized as a string.
            NewsDetailActivity.startActivity(getContext2(), getSource(), data.getRawData().toString(), openType);
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        // Accepts only items that have an image and fewer than three of them; items with three or
        // more images do not match.
        return item instanceof InfoItem && ((InfoItem) item).hasImage() && ((InfoItem) item).getImageCount() < 3;
    }
}
