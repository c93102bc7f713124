/*
 * Wraps an ad's layout in a FrameLayout and finds its standard child views by id, so binders can
 * fill any layout the same way. The layout is either inflated from a resource into this view or
 * taken from an existing view that the caller adds later. Each lookup runs on its own, so a layout
 * missing some ids still yields the rest, and the missing views stay null. The info button opens a
 * Facebook native ad's AdChoices link, and the close button hides the layout and notifies the
 * close listener.
 */
package com.lannera.workout.exercise.ad.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.image.view.LoaderImageView;
import com.lannera.workout.exercise.tools.util.AppInfo;
import com.lannera.workout.exercise.tools.util.Logger;

public class AdLayout extends FrameLayout implements View.OnClickListener, ImageAdView<ImageView> {

    private ImageView bannerView;

    private ImageView iconView;

    private TextView titleView;

    private TextView descView;

    private TextView button;

    private View infoButton;

    private View closeButton;

    private TriggerWrapper triggerWrapper;

    private OnAdCloseListener adClickListener;

    /**
     * Raw SDK ad object; only a Facebook NativeAd triggers any behaviour here, through the info
     * button.
     */
    private Object adObject;

    /**
     * The resource is inflated straight into the new AdLayout, so its views become children of it.
     */
    public static AdLayout create(Context context, int resouce, Object adObject) {
        AdLayout adLayout = new AdLayout(context);
        adLayout.setAdType(resouce);
        adLayout.adObject = adObject;
        return adLayout;
    }

    /**
     * The given view is only searched for ids, not added as a child; callers add it themselves, as
     * AdViewBinder does.
     */
    public static AdLayout create(Context context, View view, Object adObject) {
        AdLayout adLayout = new AdLayout(context);
        adLayout.setAdType(view);
        adLayout.adObject = adObject;
        return adLayout;
    }

    /**
     * findViewById returns null for a missing id, so most fields simply become null. The try
     * blocks catch casts to the wrong view type and the setOnClickListener calls on missing info
     * or close buttons, so one bad view does not stop the other lookups.
     */
    private void setAdType(View view) {
        try {
            bannerView = (ImageView) view.findViewById(R.id.ad_banner);
            // Only LoaderImageView instances get setClearWhenDetach(false); plain ImageViews are
            // left unchanged.
            if (LoaderImageView.class.isInstance(bannerView)) {
                ((LoaderImageView) bannerView).setClearWhenDetach(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            iconView = (ImageView) view.findViewById(R.id.ad_icon);
            if (LoaderImageView.class.isInstance(iconView)) {
                ((LoaderImageView) iconView).setClearWhenDetach(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            titleView = (TextView) view.findViewById(R.id.ad_title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            descView = (TextView) view.findViewById(R.id.ad_desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            button = (TextView) view.findViewById(R.id.ad_button);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            infoButton = view.findViewById(R.id.info_button);
            infoButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            closeButton = view.findViewById(R.id.close_button);
            closeButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Stays null when the layout has no trigger_view; the Google binders then use the
            // call-to-action button as the click target.
            triggerWrapper = (TriggerWrapper) view.findViewById(R.id.trigger_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdLayout(Context context) {
        this(context, null);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An unknown resource id is only logged, which leaves an empty AdLayout whose getters all
     * return null.
     */
    public void setAdType(int resouce) {
        try {
            View adLayout = LayoutInflater.from(getContext()).inflate(resouce, this, true);
            setAdType(adLayout);
        } catch (Resources.NotFoundException e) {
            Logger.logError("resources not found, 很大可能是产品配了客户端原本需求不支持的广告类型，请去叼产品");
        }
    }

    public ImageView getBannerView() {
        return bannerView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescView() {
        return descView;
    }

    public TextView getButton() {
        return button;
    }

    public TriggerWrapper getTriggerWrapper() {
        return triggerWrapper;
    }

    public View getInfoButton() {
        return infoButton;
    }

    public View getCloseButton() {
        return closeButton;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_button: {
                if (NativeAd.class.isInstance(adObject)) {
                    NativeAd nativeAd = (NativeAd) adObject;
                    AppInfo.openUrl(FitApp.getInstance(), nativeAd.getAdChoicesLinkUrl());
                }
                break;
            }
            case R.id.close_button: {
                // The layout is hidden before the listener is called, so the listener sees it
                // already gone.
                setVisibility(GONE);
                if (adClickListener != null) {
                    adClickListener.onClose();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The listener set here is called only when the close button is pressed.
     */
    public void setOnAdClickListener(OnAdCloseListener listener) {
        adClickListener = listener;
    }

    public interface OnAdCloseListener {
        void onClose();
    }
}
