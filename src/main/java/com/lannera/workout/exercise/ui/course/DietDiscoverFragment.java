/*
 * Loads the discover-page diet categories once the host activity exists and shows them in a
 * DietCategoryRecycleView. A spinner shows while loading and an ErrorWidget on failure. DietModel
 * answers through IResponse, and view changes in the callbacks are posted with HandlerHub.runOnUi.
 * A failure while offline shows the error and registers a connectivity receiver that reloads when
 * the network returns. A failure while online shows the error with a retry that reloads. The error
 * layout sits in a ViewStub inflated on first use, and errorWidget stays null until then.
 */
package com.lannera.workout.exercise.ui.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.DiscoverDietData;
import com.lannera.workout.exercise.model.DietModel;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.base.BaseFragment;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.lannera.workout.exercise.ui.widget.ErrorWidget;
import com.lannera.workout.exercise.ui.widget.diet.DietCategoryRecycleView;

import java.util.List;

/**
 * 饮食发现页
 */

public class DietDiscoverFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private DietCategoryRecycleView recyclerView;
    private ViewStub errorStub;
    private ErrorWidget errorWidget;
    private ProgressBar progressBar;
    private View rootView;
    /**
     * This is non-null only between registerNetworkReceiver and unregisterNetworkReceiver, which
     * lets onDestroy unregister only when something is registered.
     */
    private BroadcastReceiver networkReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_diet_discover, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        recyclerView = (DietCategoryRecycleView) rootView.findViewById(R.id.recycle_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        errorStub = (ViewStub) rootView.findViewById(R.id.net_error);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views that loadData touches are already bound.
        loadData();
    }

    private void loadData() {
        // hideError is posted, but the spinner is shown directly, so loadData itself has to run on
        // the UI thread; the retry listener and the receiver call it from there.
        hideError();
        progressBar.setVisibility(View.VISIBLE);
        DietModel.loadDiet(getContext(), new IResponse() {
            @Override
            public void onSuccess(Object o) {
                // The result arrives as Object and is cast unchecked to the list of diet data.
                showDiets((List<DiscoverDietData>) o);
            }

            public void showDiets(final List<DiscoverDietData> diets) {
                HandlerHub.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setData(diets);
                    }
                });
            }

            @Override
            public void onFail(final String msg) {
                HandlerHub.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // The connectivity check picks the kind of error. Offline gets a plain
                        // error and a receiver that reloads by itself, while online gets a retry
                        // listener.
                        if (!NetworkUtils.isNetworkConnected(HandlerHub.getContext())) {
                            showErrorView();
                            registerNetworkReceiver();
                        } else {
                            showErrorWithRetry();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        // The receiver is registered on HandlerHub's context rather than the fragment's, so it
        // must be unregistered through that same context, as unregisterNetworkReceiver does.
        HandlerHub.getContext().registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            HandlerHub.getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void hideError() {
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                // There is nothing to hide before the stub has been inflated.
                if (errorWidget != null) {
                    errorWidget.setVisibility(View.GONE);
                    recyclerView.setShowError(false);
                }
            }
        });
    }

    private void showErrorView() {
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (errorWidget == null) {
                    // A ViewStub can be inflated only once, so after the first call the layout is
                    // looked up by its own id and later calls only show it again.
                    errorStub.inflate();
                    errorWidget = (ErrorWidget) rootView.findViewById(R.id.net_error_layout);
                    // The recycler view is told an error is showing in both branches.
                    recyclerView.setShowError(true);
                } else {
                    errorWidget.setVisibility(View.VISIBLE);
                    recyclerView.setShowError(true);
                }
                errorWidget.showError();
            }
        });
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkConnected(HandlerHub.getContext())) {
                // Unregistering before reloading gives at most one reload per reconnect, because
                // later broadcasts no longer reach this receiver. If the reload fails offline
                // again, loadData's failure path registers a fresh receiver.
                unregisterNetworkReceiver();
                loadData();
            } else {
                showErrorView();
            }
        }
    }

    private void showErrorWithRetry() {
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (errorWidget == null) {
                    errorStub.inflate();
                    errorWidget = (ErrorWidget) rootView.findViewById(R.id.net_error_layout);
                    recyclerView.setShowError(true);
                } else {
                    errorWidget.setVisibility(View.VISIBLE);
                    recyclerView.setShowError(true);
                }
                // The listener is replaced on every call, and each retry runs a full loadData,
                // which hides the error again.
                errorWidget.setRetryListener(new ErrorWidget.RetryListener() {
                    @Override
                    public void onRetry() {
                        loadData();
                    }
                });
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // AppBarLayout reports an offset of zero when expanded and a negative value as it
        // collapses. Translating by -i shifts the visible error view down by the same distance;
        // for example, an offset of -120 gives a translation of 120 px.
        if (errorWidget != null && errorWidget.getVisibility() == View.VISIBLE) {
            errorWidget.setTranslationY(-i);
        }
    }
}
