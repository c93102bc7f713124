/*
 * Pages through a list of ActionInfo items passed as a parcelable extra, starting at a given
 * index. The previous and next buttons move one step at a time through showPage. showPage updates
 * the "current of total" counter, enables or disables the buttons at the ends of the list and
 * hands the item to DetailViewPager. When the screen is launched from ListLevelActivity, opening
 * it and every page turn also increase the session guide count in AppUsageRecord.
 */
package com.lannera.workout.exercise.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.model.AppUsageRecord;
import com.lannera.workout.exercise.model.bean.ActionInfo;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.ui.widget.video.DetailViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 动作详情界面
 *
 */

public class DetailActionActivity extends BaseActivity implements View.OnClickListener {
	private DetailViewPager viewPager;
	private View preButton;
	private View nextButton;
	/**
	 * Zero-based index of the item shown; the counter displays this value plus one.
	 */
	private int position;
	private List<ActionInfo> actionList;
	private TextView positionText;
	/**
	 * True only when start() was called with a ListLevelActivity context.
	 */
	private boolean addTrainTimes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_action);
		View close = findViewById(R.id.btn_close);
		close.setOnClickListener(this);
		preButton = findViewById(R.id.pre);
		preButton.setOnClickListener(this);
		nextButton = findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		actionList = getIntent().getParcelableArrayListExtra("data");
		position = getIntent().getIntExtra("position", 0);
		addTrainTimes = getIntent().getBooleanExtra("is_add_train_details_times", false);
		positionText = (TextView) findViewById(R.id.current_position);
		positionText.setText(String.valueOf(position));
		((TextView)findViewById(R.id.total_count)).setText(String.valueOf(actionList.size()));
		viewPager = (DetailViewPager) findViewById(R.id.view_pager);
		// showPage replaces the counter text set above with position + 1.
		showPage(position);

		if (addTrainTimes) {
			AppUsageRecord.getInstance().increaseSessionGuideCount();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_display_click_close", new String[0]);

				onBackPressed();
				break;
			case R.id.pre:
				// Counts every page turn as well as the opening, so opening the screen and then
				// stepping twice adds three.
				if (addTrainTimes) {
					AppUsageRecord.getInstance().increaseSessionGuideCount();
				}
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_display_click_previous", new String[0]);
				showPage(position - 1);
				break;
			case R.id.next:
				if (addTrainTimes) {
					AppUsageRecord.getInstance().increaseSessionGuideCount();
				}
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_display_click_next", new String[0]);
				showPage(position + 1);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Plays slide-out-right as the exit animation; 0 means no enter animation for the screen
		// underneath.
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	/**
	 * Button state follows the index. At 0, previous is off and next is on only if there is more
	 * than one item; at the last index, next is off. For example, with size 3 and position 2,
	 * previous is on and next is off. A one-item list takes the first branch, so both buttons stay
	 * off.
	 */
	private void showPage(int position) {
		DetailActionActivity.this.position = position;
		positionText.setText(String.valueOf(DetailActionActivity.this.position + 1));
		if (DetailActionActivity.this.position == 0) {
			preButton.setEnabled(false);
			nextButton.setEnabled(actionList.size() > 1);
		} else if (DetailActionActivity.this.position == actionList.size() - 1) {
			preButton.setEnabled(true);
			nextButton.setEnabled(false);
		} else {
			preButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
		viewPager.setCurrentAction(position, actionList.get(position));
	}

	public static void start(Context context, int startPosition, List<ActionInfo> actionInfos) {
		Intent intent = new Intent(context, DetailActionActivity.class);
		intent.putExtra("position", startPosition);
		intent.putParcelableArrayListExtra("data", (ArrayList<ActionInfo>) actionInfos);
		// The cast requires the caller to pass an ArrayList; any other List type fails here.
		boolean addTrainTimes = context instanceof ListLevelActivity;
		intent.putExtra("is_add_train_details_times", addTrainTimes);
		context.startActivity(intent);
	}
}
