package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.TestItem;
import com.veltavo.wifikey.util.DisplayUtils2;

import java.util.List;

/**
 * Lists speed-check steps, showing each step's result or a progress spinner.
 */
public final class SpeedCheckAdapter extends BaseAdapter {

    private Context context;

    private List<TestItem> items;
    private int screenHeight;
    private int screenWidth;

    public SpeedCheckAdapter(Context context, List<TestItem> items) {
        this.context = context;
        this.items = items;
        // The screen size is read once, at construction.
        getScreenSie(context);
    }

    @Override
    public final int getCount() {
        // items must not be null; there is no null guard.
        return items.size();
    }

    @Override
    public final TestItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    public final void getScreenSie(Context context) {
        this.screenWidth = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        this.screenHeight = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // A fresh holder is replaced by the tagged one whenever a row is recycled.
        SpeedCheckViewHolder holder = new SpeedCheckViewHolder();
        RelativeLayout.LayoutParams params;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_speed_check, null);
            holder.statusIcon = (TextView) convertView
                    .findViewById(R.id.isFinish);
            holder.statusIcon.setTag(R.id.isFinish, holder.statusIcon.getTextColors());
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb);

            convertView.setTag(holder);

            int i = DisplayUtils2.dp2Px(24);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        } else {
            holder = (SpeedCheckViewHolder) convertView.getTag();
        }

        // The step under test is white; all other steps are white_50.
        if (!items.get(position).isTesting()) {
            holder.nameView.setTextColor(context.getResources().getColor(
                    R.color.white_50));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(
                    R.color.white));
        }
        holder.nameView.setText(items.get(position).getName());

        // Result codes: 0 shows icon_forget_pwd in red, 1 shows icon_hook, 9 shows the spinner,
        // and any other value hides both.
        switch (items.get(position).isFinish()) {
            case 0:
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setText(R.string.icon_forget_pwd);
                holder.statusIcon.setTextColor(Color.parseColor("#FF4444"));
                break;
            case 1:
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setText(R.string.icon_hook);
                holder.statusIcon.setTextColor((ColorStateList) holder.statusIcon.getTag(R.id.isFinish));
                break;
            case 9:
                holder.statusIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                // The first step shows the spinner even before it has a result code.
                if (position == 0) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }

        return convertView;
    }

}
