/*
 * Adds a selection layer to RecyclerView. It keeps its own copy of the data and a list of selected
 * items compared with equals, plus a mode flag where 1 means multi-select and 0 means not. Calls
 * that change the selection or mode report to the SelectionListener and then call
 * notifyDataSetChanged. Because of that, an adapter must be set before they are used.
 * clearSelection is the exception: it neither reports nor refreshes.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class SelectableRecyclerView<T> extends RecyclerView {

    /**
     * Holds no duplicates when filled through select, but selectAll copies dataList as is,
     * duplicates included.
     */
    protected List<T> selectedList = new ArrayList<>();
    protected SelectionListener selectionListener;
    /**
     * 0 is the initial mode; enterMultiMode sets 1 and exitMultiMode sets 0 again.
     */
    protected int selectionMode;
    protected List<T> dataList = new ArrayList<>();

    public SelectableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearSelection() {
        selectedList.clear();
    }

    public void deselect(T item){
        if(selectedList.contains(item)){
            selectedList.remove(item);
        }

        if (selectionListener != null) {
            // The listener is told even when the item was not selected and nothing changed.
            selectionListener.onSelectionChanged(selectedList.size(), getDataSize());
        }
        getAdapter().notifyDataSetChanged();
    }

    public void deselectAll(){
        selectedList.clear();

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedList.size(), getDataSize());
        }
        getAdapter().notifyDataSetChanged();
    }

    public void enterMultiMode() {
        if(selectionMode != 1){
            selectionMode = 1;
            if (selectionListener != null) {
                selectionListener.onModeChanged(selectionMode);
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    public List<T> getSelectedList() {
        // Returns the live list, so changes made by the caller skip both the listener and the
        // adapter refresh.
        return selectedList;
    }

    public boolean isMultiMode() {
        return selectionMode == 1;
    }

    public boolean isSelected(T item) {
        return selectedList.contains(item);
    }

    public void exitMultiMode() {
        if(selectionMode != 0) {
            // The selection is emptied here, but only onModeChanged is reported, not
            // onSelectionChanged.
            selectedList.clear();
            selectionMode = 0;
            if (selectionListener != null) {
                selectionListener.onModeChanged(selectionMode);
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    public void select(T item){
        if(!selectedList.contains(item)){
            selectedList.add(item);
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedList.size(), getDataSize());
        }
        getAdapter().notifyDataSetChanged();
    }

    public void selectAll(){
        selectedList.clear();
        // For example, with 5 items in dataList the listener receives onSelectionChanged(5, 5).
        selectedList.addAll(dataList);

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedList.size(), getDataSize());
        }
        getAdapter().notifyDataSetChanged();
    }

    protected int getDataSize(){
        return dataList.size();
    }

    /**
     * Copies the items, so later changes to the caller's list have no effect. It neither refreshes
     * the adapter nor prunes selectedList, which may keep items that are no longer in the data.
     */
    public void setDataList(List<T> dataList){
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }

    public List<T> getDataList(){
        return dataList;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {

        void onModeChanged(int mode);

        void onSelectionChanged(int selected, int total);
    }
}
