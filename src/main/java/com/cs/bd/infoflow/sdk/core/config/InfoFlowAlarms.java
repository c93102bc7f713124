/*
 * Fetches the CustomAlarm that CustomAlarmManager keeps under the "InfoFlowSdk" key for this
 * context.
 */
package com.cs.bd.infoflow.sdk.core.config;

import android.content.Context;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.CustomAlarmManager;

public class InfoFlowAlarms {

  public static CustomAlarm getInfoFlowAlarm(Context context) {
    return CustomAlarmManager.getInstance(context).getAlarm("InfoFlowSdk");
  }
}
