/*
 * Callback contract through which course loading reports cached data, network data, loading start,
 * no network and request errors.
 */
package com.lannera.workout.exercise.course;

public interface CourseCallback<T> {
    // 获得到数据的磁盘缓存
    void onCacheLoaded(T data);

    // 从网络获取到数据
    void onNetworkLoaded(T data);

    // 开始从网络获取数据
    void onLoading2();

    // 发起数据请求的时候，没有网络
    void onNoNetwork();

    // 有网络，但请求出错
    void onError(String error);
}
