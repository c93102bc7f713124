/*
 * Returns the GroupInfo for a class id. Results come from an in-memory LRU cache when present, or
 * are otherwise fetched with HttpHelper.getClassInfo. Fetched results, success or failure, are
 * posted to the UI thread through HandlerHub. Non-null results are cached before delivery.
 */
package com.lannera.workout.exercise.model;

import android.util.LruCache;

import com.lannera.workout.exercise.http.HttpHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.model.bean.GroupInfo;
import com.lannera.workout.exercise.tools.HandlerHub;

/**
 * Description:根据classID 获取详情
 */
public class ClassInfoCache {
    /**
     * sizeOf counts every entry as 1, so the limit of 16 means at most 16 class ids stay cached.
     */
    private static LruCache<String, GroupInfo> cache = new LruCache<String, GroupInfo>(16) {
        @Override
        protected int sizeOf(String key, GroupInfo value) {
            return entrySize(key, value);
        }

        protected int entrySize(String key, GroupInfo value) {
            return 1;
        }
    };

    public static void loadClassInfo(final String classId, final IResponse<GroupInfo> callback) {
        // On a hit, the callback runs at once on the caller's thread, not posted, and no request
        // is made.
        if (cache.get(classId) != null) {
            callback.onSuccess(cache.get(classId));
            return;
        }

        HttpHelper.getClassInfo(new IResponse<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo data) {
                handleClassInfo(data);
            }

            public void handleClassInfo(final GroupInfo data) {
                // A null result is delivered to onSuccess but not cached, so the next call for
                // that id fetches again.
                if (data != null) {
                    cache.put(classId, data);
                }
                HandlerHub.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data);
                    }
                });
            }

            @Override
            public void onFail(final String message) {
                HandlerHub.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(message);
                    }
                });

            }
        }, classId);

    }
}
