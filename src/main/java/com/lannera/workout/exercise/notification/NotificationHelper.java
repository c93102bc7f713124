/*
 * Posts one notification whose title and text come from string resources; tapping it opens
 * MainActivity with notifyId in the "key_from_notify_id" extra. On Android O and later, a
 * high-importance channel is created before building, because notifications there need a channel.
 * Both branches set the same fields. Posting again with the same notifyId replaces the earlier
 * notification.
 */
package com.lannera.workout.exercise.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.config.ChannelConfig;
import com.lannera.workout.exercise.ui.activity.MainActivity;

public class NotificationHelper {

    public static void showNotification(int titleRes, int contentRes, int notifyId) {
        Context context = FitApp.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key_from_notify_id", notifyId);
        // notifyId doubles as the request code, so each id gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists is allowed on each call, so this runs
            // every time without a prior check.
            NotificationChannel channel = new NotificationChannel(ChannelConfig.getChannelId(),
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ChannelConfig.getChannelId());
            // setSmallIcon is called twice; the later call, small_icon, is the one that takes
            // effect.
            notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(titleRes))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(System.currentTimeMillis())
                    .setContentText(context.getString(contentRes))
                    .setShowWhen(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.small_icon)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{0, 300, 300, 300})
                    .build();
        } else {
            // Builder without a channel id for versions before O, where channels do not exist.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(titleRes))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(System.currentTimeMillis())
                    .setContentText(context.getString(contentRes))
                    .setShowWhen(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.small_icon)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setAutoCancel(true).setVibrate(new long[]{0, 300, 300, 300})
                    .build();
        }
        // Assigned directly on the built notification, which has the same effect as setting it on
        // the builder.
        notification.contentIntent = contentIntent;
        manager.notify(notifyId, notification);
    }


}
