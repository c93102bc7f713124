/*
 * Request body pairing the common header with the user's recipe profile, held by reference rather
 * than copied.
 */
package com.lannera.workout.exercise.http.bean;

import android.content.Context;

public class RecipesRequestBody {
    private HttpClassInfoHead phead;
    private RecipesUserInfo userInfo;

    public RecipesRequestBody(Context context, RecipesUserInfo info) {
        userInfo = info;
        phead = new HttpClassInfoHead(context);
    }

}
