// Stand-in for the base adapter of the wheel library com.wx.wheelview (not served by any
// registry), under the name the project's code calls. Holds the items (field c) and binds a
// row through a(position, convertView, parent).
package com.wx.wheelview.a;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class b_2<T> extends BaseAdapter {
    protected List<T> c = new ArrayList<>();

    public void setData(List<T> data) {
        c = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return c.size();
    }

    @Override
    public T getItem(int position) {
        return c.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return a(position, convertView, parent);
    }

    protected abstract View a(int position, View convertView, ViewGroup parent);
}
