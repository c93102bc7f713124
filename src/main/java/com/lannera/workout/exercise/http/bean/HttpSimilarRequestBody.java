/*
 * Request body combining the common header with a category, a code and a target. The one-argument
 * constructor keeps the defaults: category 1, a built-in code and target 1.
 */
package com.lannera.workout.exercise.http.bean;

import android.content.Context;
import android.text.TextUtils;

public class HttpSimilarRequestBody {
    private HttpClassInfoHead phead;
    private int category = 1;
    private String code = "afaec22b9f871675a29d58cc9b6844b6";
    private int target = 1;

    public HttpSimilarRequestBody(Context context) {
        phead = new HttpClassInfoHead(context);
    }

    public HttpSimilarRequestBody(Context context, int category, String code, int target) {
        this.category = category;
        // A null or empty code keeps the built-in default, while category and target are always
        // taken as given.
        if (!TextUtils.isEmpty(code))
            this.code = code;
        this.target = target;
        phead = new HttpClassInfoHead(context);
    }

    @Override
    public String toString() {
        return "HttpSimilarRequestBody{" +
                "category=" + category +
                ", phead=" + phead +
                ", code='" + code + '\'' +
                ", target=" + target +
                '}';
    }
}
