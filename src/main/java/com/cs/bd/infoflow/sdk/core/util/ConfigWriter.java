package com.cs.bd.infoflow.sdk.core.util;

/**
 * Builds text from parts. By default each append() call is one line, the form of the local config
 * file ("key:value" per line). setEnabled(true) joins the appends into one running text, as for a
 * log message.
 */
public class ConfigWriter {
    private final StringBuilder builder = new StringBuilder();
    private boolean inline;

    public void setEnabled(boolean enabled) {
        inline = enabled;
    }

    public ConfigWriter append(Object... parts) {
        if (!inline && builder.length() > 0) {
            builder.append('\n');
        }
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
