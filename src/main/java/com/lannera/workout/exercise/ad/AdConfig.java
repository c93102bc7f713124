/*
 * Reads the commerce ad settings from string and integer resources once, when the class is first
 * loaded, using HandlerHub's context, so that context must be ready before any field here is
 * touched.
 */
package com.lannera.workout.exercise.ad;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.HandlerHub;

public class AdConfig {

    public static final String productKey = HandlerHub.getContext().getString(R.string.cfg_commerce_ad_request_product_key);
    public static final String accessKey = HandlerHub.getContext().getString(R.string.cfg_commerce_ad_request_access_key);
    /**
     * Integer.valueOf throws NumberFormatException during class loading if this resource text is
     * not a whole number; the same holds for dataChannel.
     */
    public static final int cid = Integer.valueOf(HandlerHub.getContext().getString(R.string.cfg_commerce_cid));
    public static final int dataChannel = Integer.valueOf(HandlerHub.getContext().getString(R.string.cfg_commerce_data_channel));
    public static int statisticId = HandlerHub.getContext().getResources().getInteger(R.integer.cfg_commerce_statistic_id_105);


}
