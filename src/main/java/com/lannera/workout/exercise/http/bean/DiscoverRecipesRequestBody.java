/*
 * Request body carrying only the common device and locale header built from the given context.
 */
package com.lannera.workout.exercise.http.bean;

import android.content.Context;

public class DiscoverRecipesRequestBody {
    private HttpClassInfoHead phead;

    public DiscoverRecipesRequestBody(Context context) {
        phead = new HttpClassInfoHead(context);
    }
}
