/*
 * Displays one product card inflated from a layout and filled from a FunctionBean. The bean's
 * fields go to views whose names differ from the fields: appId and appStatus are image resources,
 * appPackage is the title, appSize is the price, appName is shown in parentheses, and the first
 * three entries of the function array fill the description lines. setContext must be called before
 * setProductAd, because the Activity supplies the screen width used to size the picture. A click
 * anywhere on the view passes the bean to the registered listener.
 */
package com.veltavo.wifikey.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.FunctionBean;
import com.veltavo.wifikey.util.CommonUtils;

public class LionProductView extends RelativeLayout {

    private View productView;

    public LionProductView(Context context) {
        super(context);
        // The Context-only constructor inflates nothing, so productView stays null, no child is
        // added and setProductAd leaves the view empty.
        addProductView();
    }

    public LionProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated without a parent and added by addProductView with match-parent
        // width and wrap-content height.
        productView = LayoutInflater.from(context).inflate(
                R.layout.layout_lion_product_detail_view, null);
        addProductView();
    }

    private void addProductView() {
        if (productView != null)
            addView(productView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private Activity activity;

    public void setContext(Activity context) {
        activity = context;
    }

    ProductAdClickListener listener;

    /**
     * Returns this so the setters can be chained. The listener is read at click time, so it may be
     * set before or after setProductAd.
     */
    public LionProductView setOnViewClick(ProductAdClickListener listener) {
        this.listener = listener;
        return this;
    }

    public LionProductView setProductAd(final FunctionBean bean) {
        // A null bean, or a view built without the inflated layout, leaves the view unchanged
        // while still returning this.
        if ((bean != null) && (productView != null)) {
            final ImageView pic = (ImageView) productView
                    .findViewById(R.id.iv_product_detail);

            pic.setImageResource(bean.appId);
            ((ImageView) productView.findViewById(R.id.iv_app_icon))
                    .setImageResource(bean.appStatus);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);

            // The picture keeps a 720:368 ratio inside the screen width minus 32 dp of margin on
            // each side, less 2 px. Example: a 1080 px wide screen at density 3 gives (1080 − 192)
            // × 368 / 720 = 453 with integer division, so the height is 451 px.
            int height = (displayMetrics.widthPixels
                    - CommonUtils.dpToPx(activity, 32) * 2) * 368 / 720 - 2;
            // The height is changed in place on the existing params, then the params are set back
            // on the view so the new height is applied.
            pic.getLayoutParams().height = height;
            pic.setLayoutParams(pic.getLayoutParams());

            ((TextView) productView.findViewById(R.id.tv_app_title))
                    .setText(bean.appPackage);

            ((TextView) productView.findViewById(R.id.tv_product_price))
                    .setText(bean.appSize);

            ((TextView) productView.findViewById(R.id.tv_comment_num))
                    .setText("(" + bean.appName + ")");

            ((TextView) productView.findViewById(R.id.function_of_product))
                    .setText(bean.appIconUrl);
            ((TextView) productView.findViewById(R.id.function_of_product))
                    .setText(bean.getmFunctionArray().get(0));
            ((TextView) productView.findViewById(R.id.tv_desc2))
                    .setText(bean.getmFunctionArray().get(1));
            ((TextView) productView.findViewById(R.id.tv_desc3))
                    .setText(bean.getmFunctionArray().get(2));
            // The listener is set on the whole view, so a tap anywhere on the card reports the
            // bean captured by this call.
            setOnClickListener(new OnClickListener() {
                                   @Override
                                   public final void onClick(View view) {
                                       if (listener != null)
                                           listener.OnClick(bean);
                                   }
                               }
            );
        }
        return this;
    }
}
