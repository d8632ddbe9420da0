// Stand-in for Google Mobile Ads' native ad view base (com.google.android.gms.ads.formats.NativeAdView):
// binding an ad makes a click on the view or on any of its asset views report the ad's click.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void bind(final NativeAd ad, View... assetViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.recordClick();
            }
        };
        setOnClickListener(click);
        for (View v : assetViews) {
            if (v != null) v.setOnClickListener(click);
        }
    }
}
