package com.lannera.workout.exercise.tools.util;

import android.graphics.Typeface;

import com.lannera.workout.exercise.tools.HandlerHub;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts from the APK's assets (e.g. "fonts/Roboto-Regular.ttf"), each created once.
 */
public class TypefaceCache {

    private static final Map<String, Typeface> cache = new HashMap<>();

    /** The font at assetPath, or null when it can't be read. */
    public static synchronized Typeface getTypeface(String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(HandlerHub.getContext().getAssets(), assetPath);
                cache.put(assetPath, typeface);
            } catch (RuntimeException e) {
                Logger.error("TypefaceCache", "no font " + assetPath);
            }
        }
        return typeface;
    }
}
