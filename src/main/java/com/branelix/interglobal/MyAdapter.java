package com.branelix.interglobal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the list adapters: getView hands the recycled convertView on in row, which subclasses
 * inflate when it is null and fill from data.
 */
public class MyAdapter extends BaseAdapter {
    protected ArrayList<HashMap<String, String>> data;
    protected LayoutInflater inflater;
    protected View row;

    public MyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        data = d;
        inflater = a.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        row = convertView;
        return row;
    }
}
