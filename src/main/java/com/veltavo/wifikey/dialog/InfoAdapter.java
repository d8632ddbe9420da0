/*
 * Binds DeviceInfoDialog.infoItems to the dialog's list, where each row's numeric type picks a
 * title string and how the value is shown. The dialog's list is read directly on every call, so
 * the count and the rows reflect whatever setData last stored. Content text is right-aligned, or
 * left-aligned when LanguageManager reports a reversed layout.
 */
package com.veltavo.wifikey.dialog;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.OnlineScanAdapter;
import com.veltavo.wifikey.util.LanguageManager;

final class InfoAdapter extends BaseAdapter
{
    final DeviceInfoDialog dialog;
    final int iconSize;
    final boolean layoutReverse;

    public InfoAdapter(DeviceInfoDialog dialog)
    {
        super();
        this.dialog = dialog;
        // 32 dp converted to pixels for the current display density, for example 64 px at density
        // 2.
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, dialog.getContext().getResources().getDisplayMetrics());
        layoutReverse = LanguageManager.isLayoutReverse(dialog.getContext());
    }

    @Override
    public int getCount()
    {
        return dialog.infoItems.size();
    }

    /**
     * Rows are taken from infoItems inside getView, so this method and getItemId return
     * placeholders.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        InfoViewHolder holder;
        // Recycled rows keep their holder in the view tag, so the text views are looked up once
        // per inflated row.
        if(convertView == null)
        {
            view = dialog.getLayoutInflater().inflate(R.layout.item_device_info, null);
            holder = new InfoViewHolder(this);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.contentView = (TextView) view.findViewById(R.id.tv_content);
            holder.contentView.setGravity(layoutReverse ? Gravity.LEFT : Gravity.RIGHT);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (InfoViewHolder) convertView.getTag();
        }

        InfoItem item = dialog.infoItems.get(position);
        if(item != null)
        {
            switch(item.type)
            {
                // A custom category name on the device takes priority. Otherwise item.value is the
                // port, looked up as a category whose index 0 is a string resource, and an unknown
                // port shows empty text.
                case 3:
                {
                    holder.titleView.setText(R.string.device_info_title_category);
                    String customCategoryName = dialog.device.getCustomCategoryName();
                    if(TextUtils.isEmpty(customCategoryName))
                    {
                        Object[] categoryAttribute = OnlineScanAdapter.getCategoryAttribute((Integer) item.value);
                        if(categoryAttribute != null)
                        {
                            holder.contentView.setText((Integer) categoryAttribute[0]);
                        }
                        else
                        {
                            holder.contentView.setText("");
                        }
                    }
                    else
                    {
                        holder.contentView.setText(customCategoryName);
                    }
                    break;
                }
                // Types 1, 2 and 4 to 8 each show item.value, cast to String, under their own
                // title.
                case 2:
                    holder.titleView.setText(R.string.device_info_title_ip);
                    holder.contentView.setText((String) item.value);
                    break;
                case 1:
                    holder.titleView.setText(R.string.device_info_title_mac);
                    holder.contentView.setText((String) item.value);
                    break;
                case 4:
                    holder.titleView.setText(R.string.device_info_title_vendor);
                    holder.contentView.setText((String) item.value);
                    break;
                case 5:
                    holder.titleView.setText(R.string.device_info_title_netbios_name);
                    holder.contentView.setText((String) item.value);
                    break;
                case 8:
                	holder.titleView.setText(R.string.device_info_title_mdns_name);
                	holder.contentView.setText((String) item.value);
                	break;
                case 6:
                    holder.titleView.setText(R.string.device_info_title_firstscan);
                    holder.contentView.setText((String) item.value);
                    break;
                case 7:
                    holder.titleView.setText(R.string.device_info_title_lastscan);
                    holder.contentView.setText((String) item.value);
                    break;
                // Unknown types and null items blank both text views so that a recycled row shows
                // no stale text.
                default:
                    holder.titleView.setText("");
                    holder.contentView.setText("");
                    break;
            }
        }
        else
        {
            holder.titleView.setText("");
            holder.contentView.setText("");
        }

        return view;
    }
}
