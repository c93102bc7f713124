/*
 * Renders video news items in the multi-item list and reacts to taps on them. Binding fills in the
 * title, source, like state and count, duration and an asynchronously loaded cover. The row width
 * and the image scale are computed once into static fields that every instance shares. Tapping the
 * row reports statistics and opens the video detail screen. Tapping the like icon marks the
 * current item liked, raises its count once and refreshes the icon and count in place.
 */
package com.cs.bd.infoflow.sdk.core.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.imagemanager.AsyncImageLoader;
import com.cs.bd.commerce.util.imagemanager.AsyncImageManager;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.upload.aws.AwsRecorder;
import com.cs.bd.infoflow.sdk.core.util.ContextHelper;
import com.cs.bd.infoflow.sdk.core.util.TimeUtils;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInfoflowActivity;
import com.cs.bd.infoflow.sdk.core.view.video.VideoDetailActivity;
import com.cs.bd.infoflow.sdk.core.widget.FontTextView;

public class VideoItemDelegate extends ConfigurableHolderStrategy<InfoItem> implements View.OnClickListener {

    /**
     * Shared cover scale, built on the first bind and reused for every later load.
     */
    private static AsyncImageLoader.ImageScaleConfig imageConfig;
    /**
     * Zero means not yet measured; it is set from DrawUtils on the first bind.
     */
    private static int realWidth;

    @Override
    public ItemViewHolder onCreateViewHolder(Context context, LayoutInflater layoutInflater, ViewGroup parent) {
        super.onCreateViewHolder(context, layoutInflater, parent);
        int layoutRes = InfoflowResources.LayoutRes.cl_infoflow_layout_video_item;
        View view = layoutInflater.inflate(layoutRes, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder vh, InfoItem item, int index) {
        super.onBindViewHolder(vh, item, index);
        // The holder carries its current item so that the image callback can check the cover still
        // belongs to the same data.
        vh.setTag(item);

        if (realWidth == 0) {
            DrawUtils.resetDensity(getContext2());
            realWidth = DrawUtils.getRealWidth();
        }
        vh.setWidth(realWidth);

        ImageView img = vh.findView(InfoflowResources.IdRes.iv_info_item_img);
        FontTextView title = vh.findView(InfoflowResources.IdRes.tv_info_item_title);
        FontTextView source = vh.findView(InfoflowResources.IdRes.tv_info_item_source);
        FontTextView likeNum = vh.findView(InfoflowResources.IdRes.tv_info_item_like_count);
        FontTextView duration = vh.findView(InfoflowResources.IdRes.tv_info_item_duration);
        View like = vh.findView(InfoflowResources.IdRes.tb_info_item_like);
        
        title.setText(item.getTitle());
        title.applyBold();

        source.setText(item.getSource());
        source.applyBold();
        
        boolean isLiked = item.isLiked();
        int res = isLiked ? InfoflowResources.DrawableRes.cl_infoflow_icon_item_like : InfoflowResources.DrawableRes.cl_infoflow_icon_item_unlike;
        like.setBackgroundResource(res);

        // Both branches show the count; only an unliked item may need the like listener attached.
        if (isLiked) {
            likeNum.setText(String.valueOf(item.getLikeCount()));
        } else {
            likeNum.setText(String.valueOf(item.getLikeCount()));
            // The tag marks a view whose listener is already set, so recycling does not register
            // it again. Once set, the listener stays even when the view is later bound to a liked
            // item, which is why onClick checks isLiked again.
            if (like.getTag() == null) {
                like.setTag(vh);
                like.setOnClickListener(this);
            }
        }
        likeNum.applyBold();

        // Subtracts one before scaling, so a duration of 61 is passed as 60000.
        duration.setText(TimeUtils.formatDuration(1000 * (item.getDuration() - 1)));

        if (imageConfig == null) {
            DrawUtils.resetDensity(vh.getItemView().getContext());
            int width = DrawUtils.dip2px(240);
            int height = DrawUtils.dip2px(96);
            imageConfig = new AsyncImageLoader.ImageScaleConfig(width, height, true);
        }

        final String imageUrl = item.getImageUrl();
        // Clears the recycled view first so the previous item's cover does not show while the new
        // one loads; with an empty URL the view stays blank.
        img.setImageDrawable(null);
        img.setTag(vh);
        if (!TextUtils.isEmpty(imageUrl)) {
            AsyncImageManager.getInstance(vh.getItemView().getContext()).loadImage(null, imageUrl, imageConfig, null, new AsyncImageLoader.SimpleImageLoadResultCallBack() {
                @Override
                public void imageLoadSuccess(String url, Bitmap bitmap, String from) {
                    // The view may have been rebound to another item meanwhile
                    ItemViewHolder holder = (ItemViewHolder) img.getTag();
                    final InfoItem item = (InfoItem) holder.getTag();
                    // Compares against the URL captured at bind time, so a late load for an
                    // earlier item is discarded.
                    if (imageUrl.equals(item.getImageUrl())) {
                        img.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int position, InfoItem item) {
        super.onItemClick(view, position, item);

        // Reports the action and uploads an action record tied to this item and the source's
        // loader before leaving the list.
        StatisticReporter.reportNewsInterfaceAction(getContext2(), getSource().getChannelId(), true);
        AwsRecorder.uploadActionStat(
                item.getRecordId(),
                InfoFlowConfig.getInstance(getContext2()).getFirehoseModuleId(),
                getSource().getCacheLoader().getId(),
                2,
                1,
                1);
        
        // The open-from value comes from the intent found for this view and is passed to the
        // detail screen along with the item's string form.
        int openFrom = BaseInfoflowActivity.getOpenFrom(ContextHelper.findIntent(view));
        VideoDetailActivity.startActivity(getContext2(), getSource(), item.toString(), openFrom);
    }

    // 只有videoItem才负责处理此类数据
    @Override
    public boolean isForViewType(Object item) {
        return item instanceof InfoItem && ((InfoItem) item).isVideo();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) tag;
            // The position is read at click time, so it follows the holder's current row rather
            // than the one it had when bound.
            int position = vh.getAdapterPosition();
            Object listItem = getAdapter().getItemSafe(position);
            if (listItem instanceof InfoItem) {
                InfoItem item = (InfoItem) listItem;
                // Only the first like counts: a repeat tap leaves the count and reporting
                // unchanged but still repaints the icon and text.
                if (!item.isLiked()) {
                    item.setLiked(true);
                    item.setLikeCount(item.getLikeCount() + 1);
                    StatisticReporter.reportLike(getContext2());
                }
                
                v.setBackgroundResource(InfoflowResources.DrawableRes.cl_infoflow_icon_item_like);
                View children = vh.findView(InfoflowResources.IdRes.tv_info_item_like_count);
                if (children instanceof TextView) {
                    ((TextView) children).setText(String.valueOf(item.getLikeCount()));
                }
            }
        }
    }
}
