/*
 * Builds a list of recommended training camps and courses and delivers it through
 * RecommendListener, first from local stores and then from the server. A successful fetch saves
 * the results locally and records in preferences whether the server returned nothing. A failed
 * fetch while offline registers a connectivity receiver that retries once the network is back.
 * Subscriptions set up in the constructor remove a saved item from the local store and trigger a
 * new fetch. recommendList holds the latest delivered list, and release clears the listener and
 * both registrations.
 */
package com.lannera.workout.exercise.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;

import com.crashlytics.android.core.CrashlyticsCore;
import com.lannera.workout.exercise.database.DatabaseHelper;
import com.lannera.workout.exercise.database.MyTrainingDao;
import com.lannera.workout.exercise.database.RecommendCourseDao;
import com.lannera.workout.exercise.course.MyTrainingNotifier;
import com.lannera.workout.exercise.http.HttpHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.TrainRecommendData;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.MyTrainingBean;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.model.bean.TrainRecommend;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 推荐公共工具类
 */
public class TrainRecommendHelper {

	/**
	 * Set to null by release; every delivery path checks it, so nothing is delivered after
	 * release.
	 */
	private RecommendListener listener;

	private MyTrainingNotifier recommendSubscriber;
	private DatabaseHelper trainCampStore;
	private MyTrainingDao myTrainingStore;
	private RecommendCourseDao courseStore;

	/**
	 * Latest list passed to onResult, local or network; containsCourse matches saved ids against
	 * it.
	 */
	private List<TrainRecommend> recommendList;
	private NetworkChangeReceiver networkReceiver;

	public TrainRecommendHelper(Context context, RecommendListener listener) {
		courseStore = RecommendCourseDao.getInstance(context);
		trainCampStore = DatabaseHelper.getInstance(context);
		myTrainingStore = new MyTrainingDao(context);
		this.listener = listener;

		// Subscriptions start at construction, so each instance must be released to unregister
		// them.
		registerListeners();
	}

	// 加载推荐，先加载本地的，然后再请求网络
	public void loadRecommend() {
		if (listener == null) {
			return;
		}

		// The local read is posted through HandlerHub.runOnUi, and its result is delivered through
		// runInBackground with isCache true. The network fetch starts only after the local list is
		// stored in recommendList.
		HandlerHub.runOnUi(new Runnable() {
			@Override
			public void run() {
				final List<TrainRecommend> localRecommendList = loadLocalRecommend();

				HandlerHub.runInBackground(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onResult(localRecommendList, true);
						}
					}
				});

				recommendList = localRecommendList;

				fetchRecommendFromNetwork();
			}
		});
	}

	/**
	 * 从网络刷新推荐。
	 */
	public void fetchRecommendFromNetwork() {
		if (listener == null) {
			return;
		}

		// onLoading is called directly on the calling thread, before the posted request runs.
		listener.onLoading();

		HandlerHub.runOnUi(new Runnable() {
			@Override
			public void run() {
				// first holds normal course ids and second holds plan course ids, matching the
				// parameter order of requestRecommend.
				final Pair<String, String> id = collectTrainingIds();
				requestRecommend(id.first, id.second, new IResponse<List<TrainRecommend>>() {
					@Override
					public void onSuccess(final List<TrainRecommend> dataList) {

						HandlerHub.runInBackground(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onResult(dataList, false);
								}
							}
						});

						// Replaces the local list, so later save events are matched against the
						// network result.
						recommendList = dataList;

						// A null or empty result stores true in preferences, which
						// isRecommendFromNetworkEmpty reads.
						if (dataList == null || dataList.size() == 0) {
							setRecommendFromNetworkEmpty(true);
						} else {
							setRecommendFromNetworkEmpty(false);
						}
					}

					@Override
					public void onFail(final String message) {

						HandlerHub.runInBackground(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onFailure(message);
								}
							}
						});

						// Only an offline failure arms the network receiver; a failure while the
						// network is available is not retried here.
						if (!NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
							registerNetworkReceiver();
						}
					}
				});
			}
		});
	}

	/**
	 * Clearing the listener first means callbacks still queued in posted runnables find it null
	 * and deliver nothing.
	 */
	public void release() {
		listener = null;

		unregisterNetworkReceiver();

		unregisterListeners();
	}

	// ===============================================================================
	// Private methods
	// ===============================================================================

	// 从 trainCampStore 和 courseStore 读取本地的数据
	private List<TrainRecommend> loadLocalRecommend() {
		ArrayList<TrainRecommend> localList;
		// Any exception while reading either store is logged to Crashlytics and yields an empty
		// list, so onResult still receives a non-null list.
		try {
			localList = mergeToRecommend(
					trainCampStore.getTrainCamps(),
					courseStore.queryCourses());
		} catch (Exception e) {
			CrashlyticsCore.getInstance().logException(e);
			localList = new ArrayList<>();
		}
		return localList;
	}

	// 请求网络数据
	private void requestRecommend(String course, String planCourse, final IResponse<List<TrainRecommend>> callback) {
		HttpHelper.getTrainRecommendInfo(course, planCourse, new IResponse<TrainRecommendData>() {
			@Override
			public void onSuccess(TrainRecommendData data) {
				if (data != null) {
					callback.onSuccess(convertResponse(data));
				}
			}

			@Override
			public void onFail(String message) {
				callback.onFail(message);
			}
		});
	}

	// 收集本地保存的数据，按照需要的接口类型组装好
	private Pair<String, String> collectTrainingIds() {
		List<MyTrainingBean> list = myTrainingStore.queryAll();

		// Ids are joined with commas and separated by type. Example: plan 7, normal 3, normal 5
		// gives course "3,5" and planCourse "7". Beans of neither type are skipped, and an empty
		// store gives two empty strings.
		StringBuffer planCourse = new StringBuffer();
		StringBuffer course = new StringBuffer();
		for (MyTrainingBean bean : list) {
			if (bean.isPlanType()) {
				if (!TextUtils.isEmpty(planCourse)) {
					planCourse.append(",");
				}
				planCourse.append(bean.getCourseId());
			} else if (bean.isNormalType()) {
				if (!TextUtils.isEmpty(course)) {
					course.append(",");
				}
				course.append(bean.getCourseId());
			}
		}
		Pair<String, String> result = new Pair<>(course.toString(), planCourse.toString());
		return result;
	}

	// 请求网络数据后，处理需要的数据
	private List<TrainRecommend> convertResponse(TrainRecommendData data) {

		List<TrainCamp> trainCampList = data.getTrainingCampList();
		List<CourseInfo> courseList = data.getClassList();

		// Saving happens before merging; a save failure is logged and the fetched data is still
		// returned.
		try {
			trainCampStore.saveTrainCamps(trainCampList);
			courseStore.saveCourses(courseList);
		} catch (Exception e) {
			CrashlyticsCore.getInstance().logException(e);
		}

		return mergeToRecommend(trainCampList, courseList);
	}

	/**
	 * Null lists count as empty. Camps come first, then courses, and the capacity is sized to
	 * their sum.
	 */
	private ArrayList<TrainRecommend> mergeToRecommend(List<TrainCamp> trainCampList, List<CourseInfo> courseList) {
		if (trainCampList == null) {
			trainCampList = new ArrayList<>();
		}
		if (courseList == null) {
			courseList = new ArrayList<>();
		}

		ArrayList<TrainRecommend> list = new ArrayList<>(trainCampList.size() + courseList.size());

		for (TrainCamp bean : trainCampList) {
			list.add(new TrainRecommend(bean));
		}

		for (CourseInfo bean : courseList) {
			list.add(new TrainRecommend(bean));
		}

		return list;
	}

	// 注册计划和普通课的订阅，推荐中的条目被保存后，删除本地推荐并重新请求下一批。
	protected void registerListeners() {

		recommendSubscriber = new MyTrainingNotifier();

		recommendSubscriber.setTrainCampListener(HandlerHub.getContext(), new MyTrainingNotifier.TrainCampListener() {
			@Override
			public void onTrainCampUpdate(final String campId, final boolean saved, TrainCamp trainingCamp) {
				// Ignored when the id is empty, the event is not a save, or the item is not in the
				// current recommendations.
				if (TextUtils.isEmpty(campId) || !saved) {
					return;
				}
				if (!containsCourse(campId)) {
					return;
				}

				// 在 trainCampStore 删除该 campId
				HandlerHub.runOnUi(new Runnable() {
					@Override
					public void run() {
						try {
							trainCampStore.deleteTrainCamp(campId);
						} catch (Exception e) {
							CrashlyticsCore.getInstance().logException(e);
						}
					}
				});

				// The delete is only posted, so onItemSaved and the refetch can run before the row
				// is removed.
				if (listener != null) {
					listener.onItemSaved(campId);
				}

				// The new request rereads the saved trainings, so it sends the updated id lists.
				fetchRecommendFromNetwork();
			}
		});

		recommendSubscriber.setCourseListener(HandlerHub.getContext(), new MyTrainingNotifier.CourseListener() {
			@Override
			public void onCourseUpdate(final String courseId, final boolean saved, CourseInfo course) {
				if (TextUtils.isEmpty(courseId) || !saved) {
					return;
				}
				if (!containsCourse(courseId)) {
					return;
				}

				// 在 courseStore 删除该 courseId
				HandlerHub.runOnUi(new Runnable() {
					@Override
					public void run() {
						try {
							courseStore.deleteCourse(courseId);
						} catch (Exception e) {
							CrashlyticsCore.getInstance().logException(e);
						}
					}
				});

				if (listener != null) {
					listener.onItemSaved(courseId);
				}

				fetchRecommendFromNetwork();
			}
		});
	}

	/**
	 * With no list loaded yet, every id counts as contained, so saves still trigger deletion and a
	 * refetch. Otherwise an id matches by equals against each item's course id.
	 */
	private boolean containsCourse(String courseId) {
		if (recommendList != null) {
			for (TrainRecommend recommend : recommendList) {
				if (courseId.equals(recommend.getCourseId())) {
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	protected void unregisterListeners() {
		if (recommendSubscriber != null) {
			recommendSubscriber.unregister(HandlerHub.getContext());
			recommendSubscriber = null;
		}
	}

	// 监听手机网络变化
	private void registerNetworkReceiver() {
		// Guarded so repeated offline failures register only one receiver.
		if (networkReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

			networkReceiver = new NetworkChangeReceiver();
			HandlerHub.getContext().registerReceiver(networkReceiver, filter);

			Logger.info("TrainPlanRecomHelper", "注册网络监听");
		}
	}

	private void unregisterNetworkReceiver() {
		if (networkReceiver != null) {
			// Unregister errors are logged, and the field is cleared either way so a later offline
			// failure can register again.
			try {
				HandlerHub.getContext().unregisterReceiver(networkReceiver);
			} catch (Exception e) {
				CrashlyticsCore.getInstance().logException(e);
				e.printStackTrace();
			}
			networkReceiver = null;

			Logger.info("TrainPlanRecomHelper", "取消注册网络监听");
		}
	}

	// ===============================================================================
	// Public methods
	// ===============================================================================

	/**
	 * 设置是否网络请求返回数据为空
	 */
	public void setRecommendFromNetworkEmpty(boolean isEmpty) {
		// Written to the main-process preference file under the key that
		// isRecommendFromNetworkEmpty reads.
		PreferenceHelper.of("sp_default_main_process").putBoolean2("recommend_from_network_empty",
				isEmpty);
	}

	public static boolean isRecommendFromNetworkEmpty() {
		// Static, so callers without an instance can read it; false when nothing has been stored.
		return PreferenceHelper.of("sp_default_main_process").getBooleanWithDefault(
				"recommend_from_network_empty",
				false);
	}

	// ===============================================================================
	// Inner classes
	// ===============================================================================

	private class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while still offline are ignored. Once connectivity returns,
			// the receiver removes itself before retrying, so a new failure can re-arm it.
			if (NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
				Logger.info("TrainPlanRecomHelper", "网络监听：有网络，发起请求，取消网络监听");

				unregisterNetworkReceiver();

				// 重新触发接口请求
				fetchRecommendFromNetwork();
			}
		}
	}

	public interface RecommendListener {
		void onLoading();

		/**
		 * isCache is true for the local list and false for a network result.
		 */
		void onResult(List<TrainRecommend> dataList, boolean isCache);

		void onFailure(String message);

		/**
		 * Called with course ids as well as camp ids.
		 */
		void onItemSaved(String trainCampId);
	}
}
