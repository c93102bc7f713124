/*
 * Holds one immutable statistic record and the builder that assembles it. A Builder is created
 * with a context, a product id and an event name. Its constructor already queries the environment
 * helper to preset the enabled flag and, when a nonzero alternate product id exists, the product
 * id text. Callers then chain setters and call build, which copies every builder field into the
 * final fields of a new event. isKeyboardStatisticExcluded supplies the preset enabled flag from a
 * resource lookup and a fixed list of id strings.
 */
package com.cs.bd.infoflow.sdk.core.statistic;

import android.content.Context;

import com.cs.bd.commerce.util.io.StringUtils;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

public class StatisticEvent {
    public final String eventName;
    public final int productId;
    public final Context context;
    public final String data;
    public final String productIdText;
    public final String flag;
    public final String value;
    public final String position;
    /**
     * Every event built here carries 1, because the Builder starts this field at 1 and has no
     * setter for it.
     */
    public final int type;
    public final String version;
    public final String switchValue;
    public final boolean enabled;

    public StatisticEvent(Builder builder) {
        context = builder.context;
        type = builder.type;
        eventName = builder.eventName;
        productId = builder.productId;
        data = builder.data;
        productIdText = builder.productIdText;
        flag = builder.flag;
        value = builder.value;
        position = builder.position;
        version = builder.version;
        switchValue = builder.switchValue;
        enabled = builder.enabled;
    }

    /**
     * Returns true only when the host package has no integer resource named
     * cfg_commerce_keyboard_new_statistic (getIdentifier gives 0) and the id equals one of the
     * five listed strings. When the resource exists, the id is never examined. In the lookup-miss
     * case curProductId must be non-null, because the first comparison calls equals on it.
     */
    public static boolean isKeyboardStatisticExcluded(Context context, String curProductId) {
        if (context.getResources().getIdentifier("cfg_commerce_keyboard_new_statistic", "integer",
                context.getPackageName()) == 0) {
            if (curProductId.equals("4")
                    || curProductId.equals("9")
                    || curProductId.equals("39")
                    || "90".equals(curProductId)
                    || curProductId.equals("53")
                    ) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final String eventName;
        private final Context context;
        private int productId;
        private int type = 1;
        private String data;
        private String flag;
        private String productIdText;
        private String value;
        private String position;
        private String version;
        private String switchValue;
        private boolean enabled;

        public Builder(Context context, int productId, String eventName) {
            // The application context is stored instead of the argument, so the event keeps no
            // reference to a caller's short-lived context.
            this.context = context.getApplicationContext();
            this.productId = productId;
            this.eventName = eventName;
            String cid = Wrappers.get(IEnvHelper.class).getCID();
            int productId105 = Wrappers.get(IEnvHelper.class).get105StatisticsProductId();
            // The preset enabled flag comes from the host context and the CID, not from the
            // context argument. Any later setEnabled call overrides it.
            setEnabled(isKeyboardStatisticExcluded(Wrappers.get(IEnvHelper.class).getHostContext(), cid));
            // A zero alternate id leaves productIdText null. A nonzero one, such as 12, presets it
            // to "12", and a later setProductIdText can still replace it.
            if (productId105 != 0) {
                setProductIdText(StringUtils.toString(productId105));
            }
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setFlag(String flag) {
            this.flag = flag;
            return this;
        }

        public Builder setProductIdText(String productIdText) {
            this.productIdText = productIdText;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setPosition(String position) {
            this.position = position;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setSwitchValue(String value) {
            switchValue = value;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Each call creates a new event from the current builder values. Changing or reusing the
         * builder afterwards therefore does not alter events already built.
         */
        public StatisticEvent build() {
            return new StatisticEvent(this);
        }
    }
}
