/*
 * Looks up child views of one content view by id and keeps weak references to them. The helper
 * methods set an image, text, click listener, color or size only when the id resolves. A view that
 * has been collected or was never found is looked up again on the next call, and an id that does
 * not resolve makes the setters do nothing.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

final class ViewFinder
{
    private SparseArray<WeakReference<View>> viewCache;
    private View contentView;

    /**
     * contentView stays null here, so setContentView must run before any getView call.
     */
    public ViewFinder()
    {
        contentView = null;
        viewCache = new SparseArray<>();
    }

    public ViewFinder(Context context, int layoutId)
    {
        this();
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View getContentView()
    {
        return contentView;
    }

    public <T extends View> T getView(int id)
    {
        // Views that findViewById does not find are not cached, so a missing id is searched again
        // on every call.
        View cacheView = viewCache.get(id) != null ? viewCache.get(id).get() : null;
        if(cacheView == null)
        {
            cacheView = contentView.findViewById(id);
            if(cacheView != null)
            {
                viewCache.put(id, new WeakReference<>(cacheView));
            }
        }
        return (T) cacheView;
    }

    /**
     * The cache is kept, so ids already resolved from an earlier view return those views while
     * they are still reachable.
     */
    public void setContentView(View view)
    {
        contentView = view;
    }

    public void setImage(int id, int resId)
    {
        ImageView view = getView(id);
        if(view != null)
        {
            view.setImageResource(resId);
        }
    }

    public void setOnClickListener(int id, View.OnClickListener l)
    {
        View view = getView(id);
        if(view != null)
        {
            view.setOnClickListener(l);
        }
    }

    public void setText(int id, int resId)
    {
        TextView view = getView(id);
        if(view != null)
        {
            view.setText(resId);
        }
    }

    public void setText(int id, CharSequence text)
    {
        TextView view = getView(id);
        if(view != null)
        {
            view.setText(text);
        }
    }

    public void setTextColor(int id, int resColorId)
    {
        TextView view = getView(id);
        if(view != null)
        {
            view.setTextColor(resColorId);
        }
    }

    public void setTextSize(int id, int resSizeId)
    {
        TextView view = getView(id);
        if(view != null)
        {
            // TextView.setTextSize(float) reads the value as scaled pixels.
            view.setTextSize(resSizeId);
        }
    }
}
