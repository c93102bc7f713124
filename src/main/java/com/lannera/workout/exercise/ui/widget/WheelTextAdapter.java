/*
 * A wheel adapter over String items that shows each row as a TimeItemView built with the text
 * style given to the constructor.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class WheelTextAdapter extends com.wx.wheelview.a.b_2<String> {
    public static int TYPE_NORMAL = 1 ;
    public static int TYPE_HIGHLIGHT = 2 ;

    private int textStyle;

    private Context context;
	public WheelTextAdapter(Context context,int textStyle){
		this.context = context;

		this.textStyle = textStyle;

	}

    @Override
    protected View a(int pos, View view, ViewGroup parent) {
        View convertView = view;
        // A recycled view is reused and cast to TimeItemView, so only views made here may come
        // back as convertView.
        if(convertView==null){
            convertView = new TimeItemView(context, textStyle);
        }
        ((TimeItemView) convertView).setText(c.get(pos));
        return convertView;
    }
}
