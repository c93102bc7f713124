// Stand-in for the maker's private statistics SDK: told when a row has been stored.
package com.cs.statistic;

public interface OnInsertDBListener {
    void onInsertToDBFinish();
}
