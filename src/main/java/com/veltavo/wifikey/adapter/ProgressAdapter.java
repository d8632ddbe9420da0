/*
 * Shows a growing list of step rows, each with a message and either a spinner or a result icon.
 * Callers append steps with addProgress and update the newest step in place with refreshProgress;
 * neither calls notifyDataSetChanged, so the caller must do that to redraw. getView reuses rows
 * through a holder in the view tag and sets the white text and background on every bind.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.ContentItem;
import com.veltavo.wifikey.view.CustomTextView;
import com.veltavo.wifikey.view.FontIconView;

import java.util.ArrayList;

public final class ProgressAdapter extends BaseAdapter {
    Context context;
    /**
     * Steps in the order they were added; only the last one can be changed, through
     * refreshProgress.
     */
    ArrayList<ContentItem> items = new ArrayList<>();

    public ProgressAdapter(Context context) {
        this.context = context;
    }

    public final void addProgress(ContentItem contentItem) {
        items.add(contentItem);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ProgressViewHolder progressViewHolder;
        ContentItem contentItem = items.get(position);
        if (view == null) {
            progressViewHolder = new ProgressViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.item_wificonnecting, null);
            progressViewHolder.operationText = (CustomTextView) view.findViewById(R.id.wifikey_operation_string);
            progressViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.wifikey_loading_progress);
            progressViewHolder.resultIcon = (FontIconView) view.findViewById(R.id.connecting_result);
            view.setTag(progressViewHolder);
        } else {
            progressViewHolder = (ProgressViewHolder) view.getTag();
        }
        progressViewHolder.operationText.setText(contentItem.getContent());
        progressViewHolder.operationText.setTextColor(context.getResources().getColor(R.color.white));
        view.setBackgroundColor(context.getResources().getColor(R.color.background));
        // 0 = in progress, 1 = succeeded, 2 = failed
        switch (contentItem.getType()) {
            case 0:
                progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                progressViewHolder.resultIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                progressViewHolder.progressBar.setVisibility(View.INVISIBLE);
                progressViewHolder.resultIcon.setVisibility(View.VISIBLE);
                progressViewHolder.resultIcon.setText(context.getResources().getString(R.string.icon_hook_circle));
                progressViewHolder.resultIcon.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 2:
                progressViewHolder.progressBar.setVisibility(View.INVISIBLE);
                progressViewHolder.resultIcon.setVisibility(View.VISIBLE);
                progressViewHolder.resultIcon.setText(context.getResources().getString(R.string.icon_sideslip_about));
                progressViewHolder.resultIcon.setTextColor(context.getResources().getColor(R.color.result_error_red_color));
                break;
        }
        return view;
    }

    /**
     * Requires at least one step, since an empty list makes items.get(-1) throw; it copies content
     * and type into the last item rather than replacing it, so a step added as "connecting" with
     * type 0 and refreshed with type 1 becomes a success row at the same position.
     */
    public final void refreshProgress(ContentItem contentItem) {
        items.get(items.size() - 1).setContent(contentItem.getContent());
        items.get(items.size() - 1).setType(contentItem.getType());
    }
}
