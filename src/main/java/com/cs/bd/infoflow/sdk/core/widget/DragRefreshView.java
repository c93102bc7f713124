/*
 * Header indicator for drag-to-refresh: setState switches among three looks, stopping or starting
 * the arrow image's frame animation and hiding the status text or setting it. NestedRecyclerLayout
 * drives it from its scroll progress and reads getState when the finger lifts.
 */
package com.cs.bd.infoflow.sdk.core.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.infoflow.sdk.core.R;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

/**
 * <br>类描述:拖拽刷新View
 */
public class DragRefreshView extends FrameLayout implements LoadStateOwner {

    /**
     * Null until onFinishInflate sets IDLE.
     */
    private LoadState state;//当前加载状态

    private ImageView arrowImage;// 箭头
    private TextView statusText;// 状态文本

    private AnimationDrawable loadingAnimation;// 加载动画

    public DragRefreshView(Context context) {
        this(context, null);
    }

    public DragRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 缓存View
        arrowImage = (ImageView) findViewById(R.id.imageView_infoFlow_drag_refresh);
        statusText = (TextView) findViewById(R.id.textView_infoFlow_drag_refresh);

        // 缓存动画
        loadingAnimation = (AnimationDrawable) arrowImage.getDrawable();
        InfoFlowLog.debug("DragRefreshView", "onFinishInflate-> " + loadingAnimation);

        // 默认为IDLE状态，且文本不可见
        setState(LoadState.IDLE);
    }

    public LoadState getState() {
        return state;
    }

    /**
     * statusText is assigned only in onFinishInflate, so a call before it fails, and a null state
     * fails at the switch. IDLE keeps the text's space but hides it, TIP shows the release prompt,
     * and ANIM runs the animation with the refreshing text.
     */
    public void setState(LoadState state) {
        this.state = state;

        switch (state) {
            case IDLE:
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
                statusText.setVisibility(View.INVISIBLE);
                break;
            case TIP:
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.cl_infoflow_release_to_update);
                break;
            case ANIM:
                if (loadingAnimation != null) {
                    loadingAnimation.start();
                }
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.cl_infoflow_refreshing);
                break;
            default:
                break;
        }
    }

}
