/*
 * Reads the Google Play services advertising ID for the context it was first created with. Any
 * failure is returned as the string "UNABLE-TO-RETRIEVE" instead of being thrown, and AdManager
 * treats that string as a signal to retry.
 */
package com.lannera.workout.exercise.tools.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdFetcher {
    private static final String TAG = AdvertisingIdFetcher.class.getName();
    private static AdvertisingIdFetcher instance;
    /**
     * Kept from the first getInstance call for the life of the process.
     */
    private Context context = null;

    private AdvertisingIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * Synchronised so that only one instance is created. A context passed after the first call is
     * ignored.
     */
    public synchronized static AdvertisingIdFetcher getInstance(Context context) {
        if (AdvertisingIdFetcher.instance == null) {
            AdvertisingIdFetcher.instance = new AdvertisingIdFetcher(context);
        }

        return AdvertisingIdFetcher.instance;
    }

    public String getAdvertisingId() {
        AdvertisingIdClient.Info adInfo = null;

        try {
            // AdvertisingIdClient blocks and rejects calls on the main thread; AdManager calls
            // this from a worker thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.d(TAG, "GooglePlayServicesNotAvailableException", e);
        } catch (GooglePlayServicesRepairableException e) {
            Log.d(TAG, "GooglePlayServicesRepairableException", e);
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException", e);
        } catch (IOException e) {
            Log.d(TAG, "IOException", e);
        } catch (Exception e) {
            Log.d(TAG, "Exception", e);
        }

        // A null info means one of the catches above ran.
        return adInfo != null ? adInfo.getId() : "UNABLE-TO-RETRIEVE";
    }
}
