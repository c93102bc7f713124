/*
 * Shows the full course list fed by CourseHelper2 callbacks: the fragment registers itself as a
 * listener once its activity is created and unregisters in onDestroy. Cached data and network data
 * both fill the TrainingRecyclerView only when the list is non-empty, while loading, error and
 * no-network callbacks switch between the progress bar and an error widget inflated lazily from a
 * ViewStub. After the first network load, each resume asks the list to refresh.
 */
package com.lannera.workout.exercise.ui.course;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.CourseCallback;
import com.lannera.workout.exercise.course.CourseHelper2;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.tools.base.BaseFragment;
import com.lannera.workout.exercise.ui.widget.ErrorWidget;
import com.lannera.workout.exercise.ui.widget.training.TrainingRecyclerView;

public class CourseAllFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, CourseCallback<HomePageData>, ErrorWidget.RetryListener {

    private View rootView;
    private TrainingRecyclerView recyclerView;
    private ViewStub netErrorStub;
    private ErrorWidget errorWidget;
    private ProgressBar progressBar;

    /**
     * Set only by onNetworkLoaded; a cached load alone does not enable the refresh in onResume.
     */
    private boolean loaded;
    public static CourseAllFragment newInstance(){
        CourseAllFragment fragment = new CourseAllFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_all,container,false);
        initViews();

        return rootView;
    }
    private void initViews(){

        recyclerView = (TrainingRecyclerView)rootView.findViewById(R.id.recycle_view);
        netErrorStub = (ViewStub)rootView.findViewById(R.id.net_error);//网络异常页
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data then arrives through the CourseCallback methods below.
        requestData();

    }
    private void requestData(){
        //请求数据
        CourseHelper2.addListener(this);
    }
    @Override
    public void onResume() {
        if(rootView != null){
            super.onResume();
            if(loaded){
                recyclerView.refresh();
            }
        }
    }
    @Override
    public void onRetry() {
        // Asks CourseHelper2 to load again; results come back through the same callbacks.
        CourseHelper2.sendRetry(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CourseHelper2.removeListener(this);
    }

    @Override
    public void onCacheLoaded(HomePageData data){
        // An empty or missing cache leaves the progress bar showing until a network result or
        // error arrives.
        if(data != null && data.getHomePageList() != null && data.getHomePageList().size() > 0){
            recyclerView.setData(data.getHomePageList());
            progressBar.setVisibility(View.GONE);
        }
    }
    @Override
    public void onNetworkLoaded(HomePageData data) {
        if(errorWidget != null){
            errorWidget.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        if(data != null && data.getHomePageList() != null && data.getHomePageList().size() > 0){
            recyclerView.setData(data.getHomePageList());
        }

        // Error paths add the bottom padding and a successful network load removes it, even when
        // the data was empty.
        recyclerView.hideBottomPadding();

        loaded = true;
    }
    @Override
    public void onError(String msg) {
        // A ViewStub can be inflated only once, so later errors just make the existing widget
        // visible again.
        if(errorWidget == null){
            netErrorStub.inflate();
            errorWidget = (ErrorWidget)rootView.findViewById(R.id.net_error_layout);
        }else{
            errorWidget.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        errorWidget.setRetryListener(this);

        recyclerView.showBottomPadding();
    }
    @Override
    public void onNoNetwork() {
        if(errorWidget == null){
            netErrorStub.inflate();
            errorWidget = (ErrorWidget)rootView.findViewById(R.id.net_error_layout);
        }else{
            errorWidget.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        errorWidget.showError();

        recyclerView.showBottomPadding();
    }
    @Override
    public void onLoading2() {
        if(errorWidget != null){
            errorWidget.setVisibility(View.GONE);
        }
        //如果先前没有数据，则显示进度条
        if(recyclerView.getData() == null || recyclerView.getData().size() == 0){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if(errorWidget != null && errorWidget.getVisibility() == View.VISIBLE){
            // App bar offsets are zero or negative, so collapsing by 120 px moves the widget 120
            // px down.
            errorWidget.setTranslationY(-verticalOffset);
        }
    }
}
