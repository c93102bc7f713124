/*
 * Adds a settable InfoPageType to BaseHolderStrategy; setSource returns this for chaining, and
 * getSource returns null until it is called.
 */
package com.cs.bd.infoflow.sdk.core.widget.adapter;

import com.cs.bd.infoflow.sdk.core.InfoPageType;

public abstract class ConfigurableHolderStrategy<T> extends BaseHolderStrategy<T> {

    private InfoPageType source;

    public InfoPageType getSource() {
        return source;
    }

    public ConfigurableHolderStrategy<T> setSource(InfoPageType source) {
        this.source = source;
        return this;
    }
}
