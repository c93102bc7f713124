/*
 * Shows recommendations as a horizontal strip of cards, optionally led by a profile card that
 * opens the custom fitness plan screen. updateRecommends stores the list and shows or hides an
 * external container, while removeRecommend and dismissProfileCard edit that state. The inner
 * adapter maps adapter positions to list indices and picks a course, plan or profile holder for
 * each; when showProfileCard is set, every recommendation shifts one position right. A scroll
 * listener reshapes the left corner of the fully visible card when scrolling stops, and a
 * decoration spaces the cards apart.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.guide.TrainRecommendHelper;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.CustomPlanData;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.model.bean.TrainRecommend;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.ui.activity.CustomFitnessPlanActivity;
import com.lannera.workout.exercise.ui.activity.ListLevelActivity;
import com.lannera.workout.exercise.ui.activity.PlanTrainActivity;
import com.lannera.workout.exercise.ui.widget.RoundFrameLayout;

import java.util.List;

public class RecommendRecyclerView extends RecyclerView {

  private List<TrainRecommend> recommends;
  private RecommendAdapter adapter;
  /**
   * Shared by all instances and set only by the first constructor, to the pixels for 3dp. It is
   * also read by the holders' bind methods.
   */
  private static int cornerRadius;
  /**
   * When true, the profile card sits at adapter position 0. Only updateRecommends sets it, when
   * CustomPlanData has no data set, and only dismissProfileCard clears it.
   */
  private boolean showProfileCard;

  /**
   * Optional. When set, updateRecommends toggles its visibility; when null, the list stays visible
   * even with nothing to show.
   */
  public View recommendContainer;


  public RecommendRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    addItemDecoration(new ItemSpacingDecoration());
    final LinearLayoutManager layoutManager = new LinearLayoutManager(context,
      LinearLayoutManager.HORIZONTAL, false);
    setLayoutManager(layoutManager);
    adapter = new RecommendAdapter();
    setAdapter(adapter);

    if (cornerRadius == 0) {
      cornerRadius = DrawUtils2.dpToPx(context, 3.0F);
    }

    addOnScrollListener(new OnScrollListener() {
      // Adapter position of the card last reshaped at idle, or -1 once a drag has restored that
      // card.
      int lastPosition = -1;

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // With exactly one recommendation no corner changes are made.
        if (recommends == null || recommends.size() != 1) {

          if (newState == SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager1 = recyclerView.getLayoutManager();
            if (layoutManager1 instanceof LinearLayoutManager) {
              LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager1;
              int fullPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
              if (-1 != fullPosition) {
                View fullView = layoutManager1.findViewByPosition(fullPosition);
                if (fullView != null) {
                  // The cast holds because createHolder only builds BaseViewHolder subclasses.
                  BaseViewHolder baseViewHolder = (BaseViewHolder) findContainingViewHolder(
                    fullView);
                  if (baseViewHolder != null) {
                    RoundFrameLayout cardLayout = baseViewHolder.getCardLayout();
                    if (cardLayout != null) {
                      // The last card gets a rounded left corner at rest, and any other first
                      // fully visible card gets a square one; the adapter count includes the
                      // profile card. Example: with 4 items, card 3 fully visible gets
                      // cornerRadius and card 1 gets 0.
                      if (fullPosition == layoutManager.getItemCount() - 1) {
                        cardLayout.setRadiusLeft(cornerRadius);
                      } else {
                        cardLayout.setRadiusLeft(0);
                      }
                      lastPosition = fullPosition;
                    }
                  }
                }
              }
            }
          } else if (newState == SCROLL_STATE_DRAGGING && -1 != lastPosition) {
            View fullView = recyclerView.getLayoutManager().findViewByPosition(lastPosition);
            if (fullView != null) {
              BaseViewHolder baseViewHolder = (BaseViewHolder) findContainingViewHolder(fullView);
              if (baseViewHolder != null) {
                RoundFrameLayout cardLayout = baseViewHolder.getCardLayout();
                if (cardLayout != null) {
                  lastPosition = -1;
                  cardLayout.setRadiusLeft(cornerRadius);
                }
              }
            }
          }

        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }
    });
  }

  public void setRecommendContainer(View container){
    recommendContainer = container;
  }

  public void updateRecommends(List<TrainRecommend> recommends, boolean isUpdateSub) {
    // Hides the container and returns when there is nothing to show. That means the list is null
    // or empty, and either this is not a sub update or TrainRecommendHelper reports the network
    // result empty. Example: an empty list with isUpdateSub true and a non-empty network result
    // falls through.
    if ((recommends == null || recommends.size() == 0)
      && (!isUpdateSub || TrainRecommendHelper.isRecommendFromNetworkEmpty())
      && recommendContainer != null) {
      recommendContainer.setVisibility(View.GONE);
      return;
    }


    // A null list that did not hide the container leaves everything unchanged.
    if (recommends != null) {
      // Keeps the caller's list itself, so removeRecommend later removes from that same list.
      this.recommends = recommends;

      if(recommendContainer != null) {
        recommendContainer.setVisibility(View.VISIBLE);
      }
      // Can only turn the profile card on; nothing here turns it off.
      if (!CustomPlanData.isDataSetSuccess()) {
        showProfileCard = true;
      }
      adapter.notifyDataSetChanged();
    }
  }

  public void removeRecommend(String recommendCode) {
    if (TextUtils.isEmpty(recommendCode) || recommends == null) {
      return;
    }

    TrainRecommend targetRecommend = null;
    // Compares the code with getCourseId and removes only the first match. An unknown code changes
    // nothing.
    for (TrainRecommend recommend : recommends) {
      if (recommendCode.equals(recommend.getCourseId())) {
        targetRecommend = recommend;
        break;
      }
    }

    if (targetRecommend != null) {
      recommends.remove(targetRecommend);
      adapter.notifyDataSetChanged();
    }
  }

  public boolean dismissProfileCard() {
    // Hides the profile card and returns true only when the card was showing and CustomPlanData
    // now reports its data set. Otherwise nothing changes.
    if (showProfileCard && CustomPlanData.isDataSetSuccess()) {
      showProfileCard = false;
      adapter.notifyDataSetChanged();
      return true;
    }

    return false;
  }

  class RecommendAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      BaseViewHolder baseHolder = (BaseViewHolder) holder;
      bindHolder(baseHolder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    /**
     * View type 3 builds the profile card, 2 builds a plan card, and any other value builds a
     * course card.
     */
    public BaseViewHolder createHolder(ViewGroup root, int viewType) {
      BaseViewHolder holder;
      if (viewType == 2) {
        holder = new PlanViewHolder(LayoutInflater.from(getContext())
          .inflate(R.layout.adapter_item_recommend_plan, root, false));
      } else if (viewType == 3) {
        holder = new CustomPlanViewHolder(LayoutInflater.from(getContext())
          .inflate(R.layout.adapter_item_recommend_custom, root, false));
      } else {
        holder = new CourseViewHolder(LayoutInflater.from(getContext())
          .inflate(R.layout.adapter_item_recommend_course, root, false));
      }

      return holder;
    }

    public void bindHolder(BaseViewHolder holder, int position) {
      // Converts an adapter position to a list index when the profile card leads: position 3
      // becomes index 2. Position 0 is the profile card, which ignores its index, so it stays 0.
      holder.bind(showProfileCard && position != 0 ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
      // Counts the recommendations plus one when the profile card is shown, for example 4 + 1 = 5.
      int size = 0;
      if (recommends != null) {
        size = recommends.size();
      }

      if (showProfileCard) {
        size++;
      }
      return size;
    }

    @Override
    public int getItemViewType(int position) {
      // Position 0 is the profile card. Later positions shift down by one before the list is read.
      if (showProfileCard) {
        if (position == 0) {
          return 3;
        }
        position--;
      }
      // Plans get type 2, and everything else gets type 1.
      return recommends.get(position).isCoursePlan() ? 2 : 1;
    }
  }

  abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
      super(itemView);
    }

    public abstract void bind(int position);

    public abstract RoundFrameLayout getCardLayout();
  }

  class CourseViewHolder extends BaseViewHolder implements View.OnClickListener {
    private RecommendCourseWidget courseView;
    private int position;

    public CourseViewHolder(View itemView) {
      super(itemView);
      courseView = (RecommendCourseWidget) itemView;
      courseView.setOnClickListener(this);
    }

    @Override
    public void bind(int position) {
      // Kept for onClick, which reads the same list index at click time.
      this.position = position;
      // The first recommendation sits flush on the left with radius 0 and is passed on as the
      // suggested one. All others get rounded left corners, and the right corner is always
      // rounded.
      if (position == 0) {
        getCardLayout().setRadiusLeft(0);
      } else {
        getCardLayout().setRadiusLeft(cornerRadius);
      }

      getCardLayout().setRadiusRight(cornerRadius);
      CourseInfo course = recommends.get(position).getCourseInfo();
      courseView.bind(course, position == 0);
    }

    @Override
    public RoundFrameLayout getCardLayout() {
      return courseView.getContainer();
    }

    @Override
    public void onClick(View v) {
      CourseInfo courseInfo = recommends.get(position).getCourseInfo();
      ListLevelActivity.start(getContext(), courseInfo);
    }
  }

  class PlanViewHolder extends BaseViewHolder implements View.OnClickListener {
    private RecommendPlanWidget planView;
    private int position;

    public PlanViewHolder(View itemView) {
      super(itemView);
      planView = (RecommendPlanWidget) itemView;
      planView.setOnClickListener(this);
    }

    @Override
    public void bind(int position) {
      this.position = position;

      // Follows the same corner and suggested rules as CourseViewHolder, keyed on list index 0.
      if (position == 0) {
        getCardLayout().setRadiusLeft(0);
      } else {
        getCardLayout().setRadiusLeft(cornerRadius);
      }
      getCardLayout().setRadiusRight(cornerRadius);
      TrainCamp trainCamp = recommends.get(position).getTrainCamp();
      planView.bindCamp(trainCamp, position == 0);
    }

    @Override
    public RoundFrameLayout getCardLayout() {
      return planView.getContainer();
    }

    @Override
    public void onClick(View v) {
      TrainCamp trainCamp = recommends.get(position).getTrainCamp();
      // Reports the click with the camp code before opening the plan screen.
      StatisticsReporter.getInstance()
        .uploadBehaviorImmediately("c000_mainpage_click_hotcourses", "", "", "", "",
          trainCamp.getCode());
      PlanTrainActivity.start(getContext(), trainCamp);
    }
  }

  class CustomPlanViewHolder extends BaseViewHolder implements View.OnClickListener {
    public CustomPlanViewHolder(View itemView) {
      super(itemView);

      // Uses the same width rule as RecommendPlanWidget's card: screen width minus 32dp, computed
      // per holder here.
      int width = DrawUtils2.getScreenWidth() - DrawUtils2.dpToPx(getContext(), 32.0F);
      // The inflated root must have layout params here, which inflating with a parent and
      // attachToRoot false supplies.
      ViewGroup.LayoutParams params = itemView.getLayoutParams();
      params.width = width;
      itemView.setLayoutParams(params);
      // Only the tailor button reacts to clicks, not the whole card.
      itemView.findViewById(R.id.tailor_your_workouts).setOnClickListener(this);
    }

    @Override
    public void bind(int position) {
      // just bind nothing
    }

    @Override
    public RoundFrameLayout getCardLayout() {
      // The profile layout's root view must itself be a RoundFrameLayout for this cast.
      return (RoundFrameLayout) itemView;
    }

    @Override
    public void onClick(View v) {
      StatisticsReporter.getInstance()
        .uploadBehaviorImmediately("c000_mainpage_click_profilecard");
      CustomFitnessPlanActivity.start(getContext(), 1);
    }
  }

  class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ItemSpacingDecoration() {
      super();
      // Converts 12dp with HandlerHub's context, since the decoration is built in the list's
      // constructor.
      spacing = DrawUtils2.dpToPx(HandlerHub.getContext(), 12.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
      super.getItemOffsets(outRect, view, parent, state);
      int position = parent.getChildAdapterPosition(view);
      // no spacing after the last item
      if (recommends != null && position != adapter.getItemCount() - 1) {
        outRect.right = spacing;
      }
    }
  }


}
