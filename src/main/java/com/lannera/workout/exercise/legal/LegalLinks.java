/*
 * Opens the privacy policy or terms URL, taken from string resources, in whatever app handles
 * ACTION_VIEW. The short names openPrivacy and openTerms do the same.
 */
package com.lannera.workout.exercise.legal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannera.workout.exercise.R;

/**
 * Opens the privacy policy or the terms of service in the browser.
 */
public class LegalLinks {

    public static void openPrivacyPolicy(Context context) {
        open(context, context.getString(R.string.privacy_policy_url));
    }

    public static void openTermsOfService(Context context) {
        open(context, context.getString(R.string.terms_of_service_url));
    }

    public static void openPrivacy(Context context) {
        openPrivacyPolicy(context);
    }

    public static void openTerms(Context context) {
        openTermsOfService(context);
    }

    private static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Lets a context that is not an Activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
