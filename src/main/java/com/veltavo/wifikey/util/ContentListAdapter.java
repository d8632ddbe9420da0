package com.veltavo.wifikey.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavo.wifikey.R;

/**
 * Shows the strings of one string-array resource, one text row each. Rows have no item object or
 * id, so getItem gives null and getItemId gives 0.
 */
final class ContentListAdapter extends BaseAdapter
{

    @Override
    public final int getCount()
    {
        // The count is 0 until setData has been called.
        int i = 0;
        if(data != null)
            i = data.length;
        return i;
    }

    @Override
    public final Object getItem(int i)
    {
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // Recycled row views are reused; a row is inflated only when none is passed in.
        if(view == null)
            view = inflater.inflate(R.layout.item_save_result_spfailed, null);
        ((TextView)view.findViewById(R.id.tv_content)).setText(data[i]);
        return view;
    }

    public final void setData(int i)
    {
        // Callers must call notifyDataSetChanged afterwards.
        data = owner.activity.getResources().getStringArray(i);
    }

    final SpeedFailedView owner;
    String data[];
    final LayoutInflater inflater;

    public ContentListAdapter(SpeedFailedView speedfailedview)
    {
        super();
        data = null;
        owner = speedfailedview;
        inflater = (LayoutInflater)speedfailedview.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
