package com.lannera.workout.exercise.config;

import com.lannera.workout.exercise.tools.channel.ChannelInfo;

/**
 * The install channel (manifest meta-data "channel", a number). The notification channel and the
 * SDK entrance both use it as their id.
 */
public class ChannelConfig {

    public static String getChannel() {
        return ChannelInfo.getInstance().getChannel();
    }

    public static String getChannelId() {
        return getChannel();
    }
}
