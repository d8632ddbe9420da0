/*
 * Feeds a ListView one row per string from a string-array resource. The adapter belongs to a
 * SpeedFailedView. The owner calls setData with an array id and then notifyDataSetChanged. Each
 * row shows its string in the tv_content text of an item_save_result_spfailed layout. Both the
 * inflater and the resources come from the owner's activity, so that activity must be set before
 * the adapter is built.
 */
package com.veltavo.wifikey.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavo.wifikey.R;

final class ContentListAdapter extends BaseAdapter
{

    @Override
    public final int getCount()
    {
        // Until setData runs, data is null and the list shows no rows.
        int count = 0;
        if(data != null)
            count = data.length;
        return count;
    }

    @Override
    public final Object getItem(int position)
    {
        // Rows carry no item object and no stable id, because getView reads the string array
        // directly by position.
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        // A recycled row is reused as it is, and only a missing one is inflated, so each row only
        // needs its text replaced.
        if(view == null)
            view = inflater.inflate(R.layout.item_save_result_spfailed, null);
        ((TextView)view.findViewById(R.id.tv_content)).setText(data[position]);
        return view;
    }

    public final void setData(int arrayRes)
    {
        // This replaces the whole array, and the list redraws only after the owner calls
        // notifyDataSetChanged.
        data = owner.activity.getResources().getStringArray(arrayRes);
    }

    final SpeedFailedView owner;
    String data[];
    final LayoutInflater inflater;

    public ContentListAdapter(SpeedFailedView owner)
    {
        super();
        data = null;
        this.owner = owner;
        inflater = (LayoutInflater)owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
