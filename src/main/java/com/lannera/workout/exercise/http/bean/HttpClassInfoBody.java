/*
 * Request body holding the common header plus a class code; the one-argument constructor leaves
 * classCode null.
 */
package com.lannera.workout.exercise.http.bean;

import android.content.Context;

public class HttpClassInfoBody {
    private HttpClassInfoHead phead;
    private String classCode;

    public HttpClassInfoBody(Context context) {
        phead = new HttpClassInfoHead(context);
    }
    public HttpClassInfoBody(Context context,String code) {
        phead = new HttpClassInfoHead(context);
        classCode=code;
    }


}
