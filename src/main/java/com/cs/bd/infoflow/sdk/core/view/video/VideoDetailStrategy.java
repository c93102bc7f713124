/*
 * Binds video items to a dark list layout and plays a clicked item inline by moving the one shared
 * player view from VideoPlayerManager into that item's container. onBindViewHolder fills the text,
 * like state and thumbnail. onItemClick drops repeat clicks on the same URL within 1000 ms, checks
 * the network, and then shows a toast, asks the listener for a mobile-data dialog, or calls
 * attachAndPlay. The clicked view and item are kept so rebindPending can replay attachAndPlay
 * later, and attachAndPlay records the play time that the click check reads.
 */
package com.cs.bd.infoflow.sdk.core.view.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.commerce.util.imagemanager.AsyncImageLoader;
import com.cs.bd.commerce.util.imagemanager.AsyncImageManager;
import com.cs.bd.infoflow.sdk.core.R;
import com.cs.bd.infoflow.sdk.core.config.ClickRecorder;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.upload.aws.AwsRecorder;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.TimeUtils;
import com.cs.bd.infoflow.sdk.core.util.ToastUtil;
import com.cs.bd.infoflow.sdk.core.util.VideoUrlUtil;
import com.cs.bd.infoflow.sdk.core.view.player.VideoPlayerManager;
import com.cs.bd.infoflow.sdk.core.widget.FontTextView;
import com.cs.bd.infoflow.sdk.core.widget.adapter.ConfigurableHolderStrategy;
import com.cs.bd.infoflow.sdk.core.widget.adapter.ItemViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * <br>类描述:视频二级页策略
 */
public class VideoDetailStrategy extends ConfigurableHolderStrategy<InfoItem> implements View.OnClickListener {


    /**
     * Static, so every instance shares it, and built only on the first bind: a 240x96 dp target
     * size converted to pixels with the density of the first bound item's context.
     */
    private static AsyncImageLoader.ImageScaleConfig imageScaleConfig;

    /**
     * Last play time per video URL in milliseconds; created lazily on the first click and written
     * only by attachAndPlay.
     */
    private Map<String, Long> clickTimes;

    private final SecondVideoAdapter.VideoLoadListener listener;
    /**
     * Last clicked item view and its data, replaced on every click with a non-empty URL, so
     * rebindPending can later run attachAndPlay for them, for instance after the branch that only
     * asked the listener for the network dialog.
     */
    private View pendingView;
    private InfoItem pendingItem;

    public VideoDetailStrategy(SecondVideoAdapter.VideoLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        final View view = LayoutInflater.from(getContext2()).inflate(R.layout.cl_infoflow_layout_video_item_dark, parent,
                false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final InfoItem item, int position) {
        super.onBindViewHolder(holder, item, position);

        // holder中保存当前新闻内容
        holder.setTag(item);

        final ImageView imageView = (ImageView) holder.findView(R.id.iv_info_item_img);
        final FontTextView title = (FontTextView) holder.findView(R.id.tv_info_item_title);
        final FontTextView source = (FontTextView) holder.findView(R.id.tv_info_item_source);
        final FontTextView likeCount = (FontTextView) holder.findView(R.id.tv_info_item_like_count);
        final FontTextView duration = (FontTextView) holder.findView(R.id.tv_info_item_duration);
        final View likeBtn = holder.findView(R.id.tb_info_item_like);

        // A recycled view may still hold the shared player from an earlier item, so the container
        // is emptied on every bind; a click adds the player back.
        ViewGroup container = (ViewGroup) holder.findView(R.id.webView_container);
        container.removeAllViews();

        // 标题
        title.setText(item.getTitle());
        title.applyBold();

        // 来源
        source.setText(item.getSource());
        source.applyBold();

        // 喜欢
        boolean itemLiked = item.isLiked();
        likeBtn.setBackgroundResource(itemLiked ? R.drawable.cl_infoflow_icon_item_like :
                R.drawable.cl_infoflow_icon_item_unlike);

        // 喜欢数
        if (!itemLiked) {
            likeCount.setText(String.valueOf(item.getLikeCount()));

            // The listener and holder tag are attached once per view. onClick reads the holder's
            // current adapter position rather than a captured item, so a recycled view still likes
            // the right item. A view first bound to a liked item gets no listener until it is
            // bound to an unliked one.
            if(likeBtn.getTag() == null) {
                likeBtn.setTag(holder);
                likeBtn.setOnClickListener(this);
            }
        } else {
            likeCount.setText(String.valueOf(item.getLikeCount()));
        }

        likeCount.applyBold();

        // 视频时长
        long videoDuration = (item.getDuration() - 1) * 1000L;
        // Seconds minus one, in milliseconds: a 61-second item gives (61 - 1) * 1000 = 60000 ms.
        duration.setText(TimeUtils.formatDuration(videoDuration));

        if (imageScaleConfig == null) {
            // The density is reset before dip2px so the conversion uses this context's screen
            // density.
            DrawUtils.resetDensity(holder.getItemView().getContext());

            final int imgWidth = DrawUtils.dip2px(240);
            final int imgHeight = DrawUtils.dip2px(96);
            imageScaleConfig = new AsyncImageLoader.ImageScaleConfig(imgWidth, imgHeight, true);
        }

        // bitmap
        final String imageUrl = item.getImageUrl();
        // Clearing the drawable stops a recycled view from showing the previous thumbnail while
        // loading; the holder tag lets the callback find the item bound at the time the load
        // finishes.
        imageView.setImageDrawable(null);
        imageView.setTag(holder);
        if (!TextUtils.isEmpty(imageUrl)) {
            AsyncImageManager.getInstance(holder.getItemView().getContext()).loadImage(null, imageUrl,
                    imageScaleConfig, null, new AsyncImageLoader.SimpleImageLoadResultCallBack() {

                        @Override
                        public void imageLoadSuccess(String imageUri, Bitmap bitmap, String flag) {
                            // 由于是listItem显示图片，所以这里需要解决一个bitmap错位的问题
                            // 也就是要保证ImageView当前显示的图片网址与传入的图片网址一致，才能更新bitmap
                            ItemViewHolder viewHolder = (ItemViewHolder) imageView.getTag();
                            InfoItem currentItem = (InfoItem) viewHolder.getTag();
                            // E.g. a view bound to item A and then rebound to item B: A's late
                            // callback sees B's URL and is dropped.
                            if (imageUrl.equals(currentItem.getImageUrl())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void imageLoadFail(String loadingUrl, int failReason) {
                            super.imageLoadFail(loadingUrl, failReason);
                            InfoFlowLog.info("VideoDetailStrategy", "faild to load image");
                        }
                    });
        }
    }

    @Override
    public void onItemClick(View view, int position, final InfoItem item) {
        super.onItemClick(view, position, item);
        // 打开内容页
        final String url = item.getUrl();
        // Items without a URL are neither recorded nor played.
        if (TextUtils.isEmpty(url)) {
            InfoFlowLog.debug("VideoDetailStrategy","openPage: 视频详情为空或者链接为空，无法展示");
            return;
        }
        //激活视频二级页
        AwsRecorder.uploadActionStat(item.getId(), InfoFlowConfig.getInstance(getContext2())
                        .getFirehoseModuleId(),
                getSource().getCacheLoader().getId(), 2, 1, 2);
        if (clickTimes == null) {
            clickTimes = new HashMap<>();
        }
        // A URL not yet played counts as 0, so its first click passes. A play at 5000 ms and a
        // click on the same URL at 5600 ms gives 600 < 1000 and is ignored. Only attachAndPlay
        // updates the time, so clicks that ended in the toast or the dialog start no window.
        long lastClickTime = 0L;
        Long lastClick = clickTimes.get(url);
        if (lastClick  != null) {
            lastClickTime = lastClick.longValue();
        }
        // Stored before the time check, so even an ignored repeat click replaces the pending
        // target.
        pendingView = view;
        pendingItem = item;

        //1000毫秒内不处理重复点击同一链接
        if (System.currentTimeMillis() - lastClickTime >= 1000) {
            InfoFlowLog.debug("VideoDetailStrategy","openPage: click" + item);
            ClickRecorder.getInstance(getContext2()).recordClick(item);
            final ViewGroup container = (ViewGroup) view.findViewById(R.id.webView_container);
            // The player view can have only one parent. It is detached from another item here even
            // when playback then does not start, as with no network.
            ViewGroup webViewParent = (ViewGroup) VideoPlayerManager.getInstance().getView().getParent();
            if(webViewParent != null && webViewParent != container){
                //播放器已添加在其他item上时，先从该item上删除
                InfoFlowLog.debug("VideoDetailStrategy", "删除webView");
                webViewParent.removeView(VideoPlayerManager.getInstance().getView());
            }

            // No network shows a toast. Without Wi-Fi and without a manual pause, the listener is
            // asked for a dialog instead of playing. Otherwise the item plays and its position is
            // stored on the manager.
            if (!NetUtil.isNetWorkAvailable(getContext2())) {
                ToastUtil.showToast(getContext2(), R.string.cl_infoflow_net_err);
            } else if (!NetUtil.isWifiEnable(getContext2())
                    && !VideoPlayerManager.getInstance().isManualPause()) {
                // 如果不是wifi提示流量
                if (listener != null) {
                    listener.showNetWorkTipDialog(true);
                }
            } else {
                attachAndPlay(pendingView, pendingItem);
                VideoPlayerManager.getInstance().setPlayPosition(position);
            }
        } else {
            InfoFlowLog.debug("VideoDetailStrategy", "openPage: 1000毫秒内重复点击同一链接:" + url);
        }
    }

    /**
     * Does nothing until a click with a URL has set both pending fields.
     */
    public void rebindPending() {
        if (pendingView != null && pendingItem != null) {
            attachAndPlay(pendingView, pendingItem);
        }
    }

    /**
     * Moves the shared player into this view's container only if it is not already there, removing
     * it from its old parent first. It then resets the player and starts playback with the video
     * id parsed from the item URL. Finally it clears the manual-pause flag and records the play
     * time used by the click check.
     */
    public void attachAndPlay(View view, InfoItem item) {
        String url = item.getUrl();

        // 打开视频并自动播放
        final ViewGroup container1 = (ViewGroup) view.findViewById(R.id.webView_container);
        ViewGroup webViewParent = (ViewGroup) VideoPlayerManager.getInstance().getView().getParent();
        if(webViewParent != container1){
            InfoFlowLog.debug("VideoDetailStrategy", "添加webView");
            if(webViewParent != null){
                webViewParent.removeView(VideoPlayerManager.getInstance().getView());
            }
            container1.addView(VideoPlayerManager.getInstance().getView());
        }
        // 视频时长
        long videoDuration = (item.getDuration() - 1) * 1000L;
        TimeUtils.toDurationText(videoDuration);
        //加载前先reset
        VideoPlayerManager.getInstance().getView().reset();
        VideoPlayerManager.getInstance().getView().play(VideoUrlUtil.getVideoId(item.getUrl()), item
                        .getTitle(), item.getId(),
                item.getImageUrl());
        VideoPlayerManager.getInstance().getView().setManualPause(false);

        // Relies on onItemClick having created clickTimes.
        clickTimes.put(url, System.currentTimeMillis());
        StatisticReporter.reportNetwork(getContext2(), true);
    }

    @Override
    public boolean isForViewType(Object item) {
        // Non-InfoItem values and items not flagged as video return false.
        return item instanceof InfoItem && ((InfoItem) item).isVideo();
    }

    // 喜欢按钮
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if(tag instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) tag;

            // The item is looked up by current adapter position; any result that is not an
            // InfoItem, including null, is skipped by the instanceof check.
            int position = holder.getAdapterPosition();
            Object obj = getAdapter().getItemSafe(position);
            if (obj instanceof InfoItem) {
                InfoItem item = (InfoItem) obj;
                // Liking is one-way: a second tap leaves the flag and count unchanged and sends no
                // statistic, but still redraws the icon and count.
                if (!item.isLiked()) {// 如果没有被喜欢则添加
                    item.setLiked(true);
                    item.setLikeCount(item.getLikeCount() + 1);
                    //喜欢统计
                    StatisticReporter.reportVideo2Like(getSource().getChannelId(), getContext2());
                }
                v.setBackgroundResource(R.drawable.cl_infoflow_icon_item_like);

                View countObj = holder.findView(R.id.tv_info_item_like_count);
                if(countObj instanceof TextView) {
                    TextView countTxt = (TextView) countObj;
                    countTxt.setText(String.valueOf(item.getLikeCount()));
                }
            }
        }
    }
}
