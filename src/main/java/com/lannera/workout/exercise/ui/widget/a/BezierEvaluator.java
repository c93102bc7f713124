/*
 * Moves a Point along a quadratic Bezier curve from the animator's start value to its end value,
 * bending toward the control point given at construction. Both values must be Point objects.
 */
package com.lannera.workout.exercise.ui.widget.a;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierEvaluator implements TypeEvaluator {

    private Point controlPoint;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Point) startValue, (Point) endValue);
    }

    public BezierEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    /**
     * 参数依次为：当前位置的比例(0-1)，起始点的坐标，终点的坐标
     */
    public Point interpolate(float t, Point p0,
                             Point p2) {
        // Computes (1-t)²P0 + 2t(1-t)C + t²P2 and truncates it to int. For example, t=0.5 with
        // P0.x=0, C.x=100 and P2.x=0 gives x=50.
        int x = (int) ((1 - t) * (1 - t) * p0.x + 2 * t * (1 - t) * controlPoint.x + t * t * p2.x);
        int y = (int) ((1 - t) * (1 - t) * p0.y + 2 * t * (1 - t) * controlPoint.y + t * t * p2.y);
        return new Point(x, y);
    }

}
