// Stand-in for the maker's private statistics SDK: an upload option (code and flag).
package com.cs.statistic.beans;

public class OptionBean {
    public static final int OPTION_INDEX_IMMEDIATELY_CARE_SWITCH = 3;

    private final int mOptionIndex;
    private final boolean mOptionValue;

    public OptionBean(int optionIndex, boolean optionValue) {
        mOptionIndex = optionIndex;
        mOptionValue = optionValue;
    }

    public int getOptionIndex() {
        return mOptionIndex;
    }

    public boolean getOptionValue() {
        return mOptionValue;
    }
}
