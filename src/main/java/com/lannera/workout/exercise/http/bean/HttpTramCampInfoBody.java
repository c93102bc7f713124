/*
 * Request body pairing the common header built from the context with a training camp code string.
 */
package com.lannera.workout.exercise.http.bean;

import android.content.Context;

public class HttpTramCampInfoBody {
    private HttpClassInfoHead phead;
    private String traincampCode;

    public HttpTramCampInfoBody(Context context, String traincampCode, String code) {
        phead=new HttpClassInfoHead(context);
        this.traincampCode = code;
    }
}
