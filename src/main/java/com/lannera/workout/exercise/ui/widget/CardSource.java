/*
 * Supplies CardView cards by position, along with how many cards there are.
 */
package com.lannera.workout.exercise.ui.widget;

import android.support.v7.widget.CardView;

public interface CardSource {

  CardView getCard(int position);

  int getCount();
}
