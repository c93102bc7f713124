/*
 * Builds a wheel background: for ShadowType.None, a ColorBlockDrawable sized paddingleft by
 * paddingtop; for every other shadow type, null. A null shadowType throws.
 */
package com.lannera.workout.exercise.ui.widget;

import android.graphics.drawable.Drawable;

public class WheelBackgroundFactory {

	public static  Drawable create(FixedWheelView.ShadowType shadowType, int paddingleft, int paddingtop,
                                   FixedWheelView.ShadowStyle colorSpec, int height, int width){
		
		
		if(shadowType.equals(FixedWheelView.ShadowType.None)){
			return new ColorBlockDrawable(paddingleft, paddingtop,colorSpec);
		}
		
		return null;
	}
	

}
