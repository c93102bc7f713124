/*
 * Binds news items with three or more images to a row showing title, source, publish time and
 * three thumbnails, and opens the article in NewsDetailActivity on click. isForViewType selects
 * the rows. onBindViewHolder fills in the text and starts one async load per non-empty image URL,
 * using each image view's tag to drop bitmaps that arrive after the view was rebound. The row
 * width and thumbnail scale settings are computed once and shared by every instance. sourceType is
 * sent with each click upload and decides whether an extra interface report is made.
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

import java.util.List;

public class NewsMultiImgStrategy
            extends ConfigurableHolderStrategy<InfoItem> {

        /**
         * Passed as the last argument of each click upload; 1, the no-arg default, also triggers
         * reportNewsInterfaceAction.
         */
        private final int sourceType;

        public NewsMultiImgStrategy() {
            this(1);
        }

        public NewsMultiImgStrategy(int sourceType) {
            this.sourceType = sourceType;
        }

        /**
         * Static and set lazily on the first bind: 0 means not yet measured, and after that every
         * instance reuses the value.
         */
        private static int imageWidth;
        /**
         * Shared decode target of 107 by 74 dp, built once from the first bound view's context.
         */
        private static AsyncImageLoader.ImageScaleConfig imageScaleConfig;

        @Override
        public ItemViewHolder onCreateViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
            super.onCreateViewHolder(context, inflater, parent);
            View view = inflater.inflate(
                    InfoflowResources.layout.cl_infoflow_layout_news_multi_picture_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final InfoItem item, int position) {
            super.onBindViewHolder(holder, item, position);
            // The holder's tag records which item the row currently shows.
            holder.setTag(item);
            if (imageWidth == 0) {
                DrawUtils.resetDensity(getContext2());
                imageWidth = DrawUtils.getRealWidth();
            }
            holder.setWidth(imageWidth);

            final ImageView img1 = (ImageView) holder.findView(InfoflowResources.id.iv_info_item_img1);
            final ImageView img2 = (ImageView) holder.findView(InfoflowResources.id.iv_info_item_img2);
            final ImageView img3 = (ImageView) holder.findView(InfoflowResources.id.iv_info_item_img3);
            final FontTextView tv_info_item_title = (FontTextView) holder.findView(InfoflowResources.id.tv_info_item_title);
            final FontTextView tv_info_item_source = (FontTextView) holder.findView(InfoflowResources.id.tv_info_item_source);
            final FontTextView tv_info_item_published_time = (FontTextView) holder.findView(InfoflowResources.id.tv_info_item_published_time);

            tv_info_item_title.setText(item.getTitle());
            tv_info_item_title.applyBold();
            tv_info_item_source.setText(item.getSourceName());
            tv_info_item_source.applyBold();
            tv_info_item_published_time.setText(TimeUtils.formatTime(item.getPublishTime()));
            tv_info_item_published_time.applyBold();

            if (imageScaleConfig == null) {
                DrawUtils.resetDensity(holder.getItemView().getContext());
                int newWidth = DrawUtils.dip2px(107);
                int newHeight = DrawUtils.dip2px(76 - 2);
                imageScaleConfig = new AsyncImageLoader.ImageScaleConfig(newWidth, newHeight, true);
            }
            // Indexes 0 to 2 are read without a size check; isForViewType routes only items with
            // getImageCount of 3 or more here.
            List<String> imgList = item.getImages();
            final String source1 = imgList.get(0);
            final String source2 = imgList.get(1);
            final String source3 = imgList.get(2);

            // The old bitmap is cleared and the view tagged with its new URL before loading, so a
            // recycled view shows nothing until its own image arrives; an empty URL leaves it
            // blank and makes no request.
            img1.setImageDrawable(null);
            img1.setTag(source1);
            if (!TextUtils.isEmpty(source1)) {
                AsyncImageManager.getInstance(holder.getItemView().getContext()).loadImage(null, source1, imageScaleConfig, null,
                        new AsyncImageLoader.SimpleImageLoadResultCallBack() {
                            @Override
                            public void imageLoadSuccess(String imageUrl, Bitmap bitmap, String annex) {
                                // The tag check drops a bitmap whose view has since been bound to
                                // a different URL; the same guard applies to the other two images.
                                if (source1.equals(img1.getTag())) {
                                    img1.setImageBitmap(bitmap);
                                }
                            }
                        });
            }

            img2.setImageDrawable(null);
            img2.setTag(source2);
            if (!TextUtils.isEmpty(source2)) {
                AsyncImageManager.getInstance(holder.getItemView().getContext()).loadImage(null, source2, imageScaleConfig, null,
                        new AsyncImageLoader.SimpleImageLoadResultCallBack() {
                            @Override
                            public void imageLoadSuccess(String imageUrl, Bitmap bitmap, String annex) {
                                if (source2.equals(img2.getTag())) {
                                    img2.setImageBitmap(bitmap);
                                }
                            }
                        });
            }

            img3.setImageDrawable(null);
            img3.setTag(source3);
            if (!TextUtils.isEmpty(source3)) {
                AsyncImageManager.getInstance(holder.getItemView().getContext()).loadImage(null, source3, imageScaleConfig, null,
                        new AsyncImageLoader.SimpleImageLoadResultCallBack() {
                            @Override
                            public void imageLoadSuccess(String imageUrl, Bitmap bitmap, String annex) {
                                if (source3.equals(img3.getTag())) {
                                    img3.setImageBitmap(bitmap);
                                }
                            }
                        });
            }
        }

        /**
         * Items without a link only log. Otherwise the click is uploaded with action 2, location 1
         * and sourceType, reported once more when sourceType is 1, and the detail page is opened
         * with the item's data as a string and the open-from value read from the intent reachable
         * from the clicked view.
         */
        @Override
        public void onItemClick(View v, int position, InfoItem item) {
            super.onItemClick(v, position, item);
            if (TextUtils.isEmpty(item.getLink())) {
                InfoFlowLog.debug("NewsMultiImgStrategy", "openPage: \u65b0\u95fb\u94fe\u63a5\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u5c55\u793a");
            } else {
                String firehoseModuleId = InfoFlowConfig.getInstance(getContext2()).getFirehoseModuleId();
                String firehoseChannelId = getSource().getCacheLoader().getId();
                int action = 2;
                int location = 1;
                AwsRecorder.uploadActionStat(item.getId(), firehoseModuleId, firehoseChannelId, action, location, sourceType);
                if (sourceType == 1) {
                    StatisticReporter.reportNewsInterfaceAction(getContext2(),
                            getSource().getChannelId(),
                            false);
                }
                InfoFlowLog.debug("NewsMultiImgStrategy", "openPage: \u6253\u5f00\u94fe\u63a5" + item);
                int openFrom = BaseInfoflowActivity.getOpenFrom(ContextHelper.findIntent(v));
                NewsDetailActivity.startActivity(getContext2(), getSource(), item.getData().toString(), openFrom);
            }
        }

        @Override
        public boolean isForViewType(Object obj) {
            if (obj instanceof InfoItem) {
                InfoItem newsInfoItemReq = (InfoItem) obj;
                return newsInfoItemReq.isNews() && newsInfoItemReq.getImageCount() >= 3;
            } else {
                return false;
            }

        }
    }
