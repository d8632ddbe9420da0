/*
 * Loads one ad per refresh for a placement by walking an ordered list of source names, trying each
 * in turn until one loads, the list runs out or a source is still inside its throttle interval.
 * initAd reads the screen size and the list for the placement and must run before refreshAd, which
 * resets the position and per-source failure flags and calls selectAd. selectAd starts an AdMob
 * native load, an AdMob banner or a Facebook native load. On failure, their listeners, including
 * FacebookAdListener, advance adIndex and call selectAd again; on success, they call finishRefresh
 * and show the ad. AdMob ads go into the layout_admob container and Facebook ads into
 * nativeAdContainer, both found under rootView, and a load that leaves its own container visible
 * hides the other one. lastLoadTime is shared by every source, so a load from any source throttles
 * the next refresh.
 */
package com.veltavo.wifikey.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.Logger;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

public final class AdManager2 {
    /**
     * Width and height handed unchanged to the AdMob AdSize on the banner path; the native paths
     * size themselves from the screen instead.
     */
    public int adWidth;
    public int adHeight;
    /**
     * Position in priorityList of the source being tried; refreshAd sets it to 0, and the failure
     * listeners advance it after comparing it with the per-source priority indexes below.
     */
    int adIndex;
    /**
     * Parent view searched for layout_admob and nativeAdContainer; the banner path ends the
     * refresh when it is null.
     */
    public View rootView;
    /**
     * Used only by initAd, for display metrics and the application context; all loading and
     * liveness checks use context instead.
     */
    public Activity activity;
    /**
     * Ad unit for the admob_ecpm_floor entry; initAd sets it to admobUnitId when it is null or
     * empty.
     */
    public String admobFallbackId;
    public String admobUnitId;
    public String fbPlacementId;
    public Context context;
    public String placement;
    /**
     * When positive, replaces screenWidth - horizontalMargin as the width used to size Facebook
     * cover media and AdMob big images.
     */
    public int adWidthOverride = 0;
    /**
     * When set, native AdMob ads bind the ad_big_image view and size it from the ad's first image.
     */
    public boolean showBigImage;
    public int installAdLayout;
    public int contentAdLayout;
    /**
     * Cap on Facebook media height in pixels; 0 makes inflateAd set it to a third of screenHeight
     * on first use, and that value is then kept.
     */
    public int adMaxHeight = 0;
    /**
     * The AdChoices view currently attached, kept so inflateAd can detach it from its parent
     * before creating the next one.
     */
    public AdChoicesView adChoicesView;
    public int horizontalMargin = 0;

    FrameLayout admobContainer;
    LinearLayout nativeAdContainer;
    /**
     * Result of inflating nativeLayoutRes; inflated once and reused for every later Facebook ad.
     */
    LinearLayout nativeInflated;
    /**
     * The newest Facebook ad requested; FacebookAdListener ignores a load for any other ad object.
     */
    com.facebook.ads.NativeAd fbNativeAd;
    /**
     * Time in milliseconds of the last successful load from any source; 0 lets the first refresh
     * load at once, and each source compares its own interval against it.
     */
    long lastLoadTime = 0;
    /**
     * Loads still run while this is set, but a successful load does not make its container
     * visible.
     */
    public boolean hidden =false;
    /**
     * Makes an admob entry use the native AdLoader path with admobUnitId instead of creating a
     * banner AdView.
     */
    public boolean directLoad =false;
    public boolean showAdvertiser =false;
    /**
     * Layout for Facebook ads; inflateAd looks up the icon, title, body, media, call-to-action and
     * layout_fb_image views in it.
     */
    public int nativeLayoutRes;
    /**
     * Minimum time in milliseconds since lastLoadTime before an AdMob or Facebook entry may load.
     * If it has not passed, the refresh ends instead of trying the next entry. Example: with 60000
     * and a load 30000 ms ago, the entry finishes the refresh.
     */
    public int admobIntervalMs;
    public int fbIntervalMs;

    AdCallback callback;

    /**
     * Set when a source's load fails in the current refresh, so a repeated failure callback cannot
     * advance the list twice; refreshAd clears all three.
     */
    Boolean ecpmFailed =false;
    Boolean admobFailed =false;
    Boolean fbFailed =false;

    /**
     * List positions at which each source was last started, matched against adIndex by the failure
     * listeners; -1 means never started. refreshAd does not reset them, and starting a source
     * overwrites only its own.
     */
    int fbPriorityIndex =-1;
    int ecpmPriorityIndex =-1;
    int admobPriorityIndex =-1;
    public boolean loaded = false;
    public int loadCount = 0;
    /**
     * When true, inflateAd registers only the media, icon, title, body and call-to-action views
     * for clicks instead of the whole ad view.
     */
    private boolean onlyViewClickable = false;

    /**
     * Source names in the order to try, filled by initAd and null until then.
     */
    private List<String> priorityList;

    /**
     * Current banner AdView; each banner attempt detaches and destroys it before creating a new
     * one.
     */
    private AdView admobView;

    /**
     * Returns a fixed 80 whatever the arguments.
     */
    public static int calAdmobBanner(int width, int minHeight)
    {
        return 80;
    }

    /**
     * Height grows with width as width*120/320 + 120 in integer arithmetic, never below minHeight.
     * Example: width 320 gives 240, and with minHeight 250 the result is 250.
     */
    public static int calAdmobDiscovery (int width, int minHeight)
    {
        int ret = width *120 / 320 + 120;
        if (ret > minHeight) return ret;
        return minHeight;
    }
    /**
     * Same shape with a 130/300 slope: width 300 gives 130 + 120 = 250, width 360 gives 156 + 120
     * = 276, and minHeight is the floor.
     */
    public static int calAdmobHeight (int width, int minHeight)
    {
        int ret = width *130 / 300 + 120;
        if (ret > minHeight) return ret;
        return minHeight;
    }

    /**
     * Same shape with a 130/320 slope: width 320 gives 250, while width 360 gives 46800/320 = 146
     * after truncation, so 266.
     */
    public static int calAdmobHeightScreen (int width, int minHeight)
    {
        int ret = width *130 / 320 + 120;
        if (ret > minHeight) return ret;
        return minHeight;
    }

    /**
     * True if any of three fixed package names is installed, checked in order through
     * CommonUtils.isAppInstalled and stopping at the first match.
     */
    public static boolean hasFBApp(Context context) {
        return CommonUtils.isAppInstalled(context,"com.facebook.katana") || CommonUtils.isAppInstalled(context,"com.facebook.lite") ||
                CommonUtils.isAppInstalled(context,"com.instagram.android");
    }

    /**
     * Clears the refresh guard so refreshAd accepts its next call, then notifies the callback;
     * success listeners and every path that stops the walk call this.
     */
    final void finishRefresh ()
    {
        refreshing = false;
        if (callback !=null) callback.onRefreshFinish();
    }

    /**
     * True from refreshAd until finishRefresh; while set, further refreshAd calls are dropped, not
     * queued.
     */
    boolean refreshing = false;
    /**
     * Restarts the walk at the first source. The failed flags must be cleared here, or a source
     * that failed in an earlier refresh could no longer advance the list on failure.
     */
    public final void refreshAd ()
    {
        if (refreshing ) return;
        refreshing = true;
        if (callback !=null) callback.onRefreshStart();
        Logger.logError("WIFI_KEY", placement +"  refreshAd");

        adIndex = 0;
        ecpmFailed = false;
        admobFailed = false;
        fbFailed = false;
        selectAd(adIndex);
    }

    // Tries the ad source at the given position of the priority list.
    final void selectAd (int index)
    {
        Logger.logError("WIFI_KEY", "selectAd " + index);
        // Any exception in a step, such as a null priorityList before initAd or a null rootView
        // when the Facebook layout is inflated, ends the refresh through the catch at the bottom.
        try
        {
            // Running past the last entry ends the refresh without touching the containers, so
            // whatever ad was shown before stays in place.
            if (index >= priorityList.size())
            {
                finishRefresh();
                return;
            }

            String adName;
            // If the lookup throws, the entry is treated as facebook.
            try {
                adName = priorityList.get(index);
            }
            catch (Exception e) {adName = "facebook";}

            // Names are matched ignoring case. This entry loads a native AdMob ad with
            // admobFallbackId, records its position so the shared failure listener can recognise
            // it, and when throttled ends the refresh instead of moving on.
            if ("admob_ecpm_floor".equalsIgnoreCase(adName))
            {
                //ecpm
                if (System.currentTimeMillis() - lastLoadTime > admobIntervalMs) {
                    ecpmPriorityIndex = index;
                    loadAdmob (admobFallbackId);
                } else finishRefresh();
                return;
            }

            // Records the position for FacebookAdListener.onError, makes sure the Facebook layout
            // exists, then requests a new ad.
            if ("facebook".equalsIgnoreCase(adName))
            {
                if (System.currentTimeMillis() - lastLoadTime > fbIntervalMs) {
                    fbPriorityIndex = index;
                    inflateNativeLayout();
                    loadFacebookAd();
                }
                else finishRefresh();
                return;
            }

            if ("admob".equalsIgnoreCase(adName))
            {
                // With no unit id the entry is skipped at once; adIndex equals index here because
                // every call to selectAd passes adIndex.
                if (admobUnitId ==null || admobUnitId.isEmpty())
                {
                    adIndex ++;
                    selectAd(adIndex);
                    return;
                }
                if (System.currentTimeMillis() - lastLoadTime > admobIntervalMs ) {
                    admobPriorityIndex = index;
                    // directLoad sends this entry through the same native loader and failure
                    // listener as the ecpm entry, but with admobUnitId.
                    if (directLoad) loadAdmob(admobUnitId);
                    else {
                        // banner AdView
                        if (rootView == null) { finishRefresh(); return; }
                        admobContainer = (FrameLayout)rootView.findViewById(R.id.layout_admob);
                        // The previous banner is detached and destroyed before a new one is
                        // created, so each attempt leaves at most one banner AdView from this
                        // manager.
                        if (admobView != null) {
                            if (admobView.getParent() instanceof ViewGroup)
                                ((ViewGroup) admobView.getParent()).removeView(admobView);
                            admobView.destroy();
                        }
                        admobView = new AdView(context);
                        com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(adWidth, adHeight);
                        admobView.setAdSize(adSize);
                        admobView.setAdUnitId(admobUnitId);

                        admobView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode)
                            {
                                // Failures are ignored entirely while the context is not a live
                                // Activity, so the walk does not advance from here.
                                if (context==null || !(context instanceof Activity) ||
                                        ((Activity)context).isFinishing() )
                                {
                                    return;
                                }
                                Logger.logError("WIFI_KEY", placement +"  admob index = " + adIndex + " errorcode = "+ errorCode);
                                // Advances only if the walk is still at the position where an
                                // AdMob source was started and that source has not failed yet in
                                // this refresh, so duplicate or late failures are dropped; ecpm is
                                // checked first when both indexes equal adIndex.
                                if ( (adIndex == ecpmPriorityIndex && !ecpmFailed) || (adIndex == admobPriorityIndex && !admobFailed))
                                {
                                    if (adIndex == ecpmPriorityIndex) ecpmFailed = true;
                                    else if ( adIndex == admobPriorityIndex) admobFailed = true;
                                    // The next entry starts before onAdmobFailed is reported, so
                                    // when the list is exhausted onRefreshFinish reaches the
                                    // callback before onAdmobFailed.
                                    adIndex ++;
                                    selectAd(adIndex);
                                    if (callback != null) callback.onAdmobFailed(errorCode);
                                }
                            }

                            @Override
                            public void onAdOpened () {
                                if (callback != null) callback.onAdmobOpened();
                            }

                            @Override
                            public void onAdLeftApplication () {
                            }

                            @Override
                            public void onAdClosed () {
                            }

                            @Override
                            public void onAdLoaded()
                            {
                                // Ends the refresh first, then shows the banner container unless
                                // hidden and records lastLoadTime, which throttles every source on
                                // the next refresh.
                                finishRefresh();
                                if (!hidden) {
                                    admobContainer.setVisibility(View.VISIBLE);
                                }
                                if (callback != null) callback.onAdmobLoaded();
                                lastLoadTime = System.currentTimeMillis();

                                // Once the banner container is visible, the Facebook container is
                                // hidden so only one ad shows.
                                if (admobContainer!= null && admobContainer.getVisibility() == View.VISIBLE) {
                                    if (nativeAdContainer != null)
                                    nativeAdContainer.setVisibility(View.GONE);
                                }
                            }
                        });

                        FrameLayout.LayoutParams containerLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                        // The AdView is attached only while the Activity is alive; the load below
                        // runs either way.
                        if (context!=null && context instanceof Activity &&
                                !((Activity)context).isFinishing() )
                            admobContainer.addView(admobView, containerLP);
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                                .build();
                        try {
                            admobView.loadAd(adRequest);
                            // onLoadStart is reported only when the first entry of a refresh
                            // starts a load, not for later fallbacks.
                            if (adIndex ==0 && callback!=null) callback.onLoadStart();
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }
                else finishRefresh();
                return;
            }

            // A none entry hides both containers and ends the walk, so entries after it are never
            // tried.
            if ("none".equalsIgnoreCase(adName))
            {
                if (admobContainer !=null) admobContainer.setVisibility(View.GONE);
                if (nativeAdContainer !=null) nativeAdContainer.setVisibility(View.GONE);
                finishRefresh();
                return;
            }
            // unknown source: fall back to Facebook
            if (System.currentTimeMillis() - lastLoadTime > fbIntervalMs)
            {
                // fbPriorityIndex is not updated on this path, so a Facebook error advances the
                // walk only if an earlier facebook entry left it equal to adIndex.
                inflateNativeLayout();
                loadFacebookAd();
            }
            else finishRefresh();
        }
        catch (Exception e)
        {
            finishRefresh();
        }
    }

    /**
     * Inflates nativeLayoutRes into nativeAdContainer only once. With the container passed as
     * root, inflate attaches the layout and returns the container itself, so nativeInflated then
     * refers to nativeAdContainer; if inflating throws, nativeInflated stays null and the next
     * Facebook attempt tries again.
     */
    private void inflateNativeLayout ()
    {
        if (nativeInflated == null) {
            nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.nativeAdContainer);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                try {
                    nativeInflated = (LinearLayout) inflater.inflate(nativeLayoutRes, nativeAdContainer);
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Pixel size of the default display, filled by initAd; both stay 0 if the lookup fails.
     */
    int screenWidth, screenHeight;
    /**
     * Must run before refreshAd, with activity and placement already set. The metrics lookup is
     * guarded, but the priority-list lookup uses activity outside the try, so a null activity
     * throws from here.
     */
    public final void initAd ()
    {
        try
        {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }catch (Exception e)
        {

        }
        priorityList = PriorityHelper.initInstance().getPriorityList(activity.getApplicationContext(), placement);
        // An empty fallback means the ecpm entry loads the regular admob unit.
        if (admobFallbackId == null || admobFallbackId.isEmpty() ) admobFallbackId = admobUnitId;
    }

    public final void setCallback (AdCallback callback)
    {
        this.callback = callback;
    }

    public final void setOnlyViewClickable(boolean clickable)
    {
        this.onlyViewClickable = clickable;
    }

    /**
     * Each call creates a new NativeAd and replaces fbNativeAd, so FacebookAdListener.onAdLoaded
     * ignores an earlier request that completes later. Exceptions from setting up or starting the
     * load are swallowed.
     */
    private void loadFacebookAd() {
        fbNativeAd = new com.facebook.ads.NativeAd(context, fbPlacementId);
        try {
            fbNativeAd.setAdListener(new FacebookAdListener(this));
            fbNativeAd.loadAd(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);
            if (adIndex ==0 && callback!=null) callback.onLoadStart();
        }
        catch (Throwable t) {}
    }

    /**
     * Binds a Facebook ad's text, icon, media and AdChoices view into adView and registers it for
     * clicks. The whole body sits in one catch, so any exception silently skips every later step,
     * including registration.
     */
    public final void inflateAd(com.facebook.ads.NativeAd ad, View adView) {
        try {
            ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
            TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
            ViewGroup nativeAdImage = (ViewGroup) adView.findViewById(R.id.layout_fb_image);
            // Set the Text.
            if (nativeAdCallToAction != null) {
                nativeAdCallToAction.setText(ad.getAdCallToAction());
                nativeAdCallToAction.setVisibility(View.VISIBLE);
            }
            nativeAdTitle.setText(ad.getAdTitle());
            if (nativeAdBody != null) {
                nativeAdBody.setText(ad.getAdBody());
                nativeAdBody.requestFocus();
            }

            // Download and display the ad icon.
            com.facebook.ads.NativeAd.downloadAndDisplayImage(ad.getAdIcon(), nativeAdIcon);


            // Stays 0 when the layout has no media view, and in that case onFbInflate is not
            // called.
            int targetHeight = 0;
            // Download and display the cover image.
            if (nativeAdMedia != null) {
                int targetWidth = 0;
                com.facebook.ads.NativeAd.Image ic = ad.getAdCoverImage();
                int iw = ic.getWidth();
                 int ih = ic.getHeight();

                if (adWidthOverride > 0) {
                    targetWidth = adWidthOverride;
                } else {
                    targetWidth = screenWidth - horizontalMargin;
                }
                if (adMaxHeight == 0) adMaxHeight = screenHeight /3;
                // Media height scales the cover's height to the target width, capped at
                // adMaxHeight. Example: a 1200x628 cover with screenWidth 1080 and no margin or
                // override gives 628*0.9 = 565.2, truncated to 565; with screenHeight 1920 the cap
                // is 640, so 565 stays, while a 1000x1000 cover gives 1080, capped to 640.
                targetHeight = Math.min((int) (ih * (1.0 * targetWidth / iw)) , adMaxHeight);


                ViewGroup.LayoutParams imageParams = new FrameLayout.LayoutParams(targetWidth,
                        targetHeight);
                nativeAdMedia.setLayoutParams(imageParams);

                nativeAdMedia.setNativeAd(ad);

                // Reports the height actually applied to the media view.
                if (callback != null) callback.onFbInflate(targetHeight);

            }

            // Replaced for each ad, removing the previous one. FacebookAdListener adds one only if this
            // block did not.
            if (context!=null && context instanceof Activity &&
                    !((Activity)context).isFinishing())
            {
                if (adChoicesView != null && adChoicesView.getParent() instanceof ViewGroup)
                    ((ViewGroup) adChoicesView.getParent()).removeView(adChoicesView);
                adChoicesView = new AdChoicesView(context, ad, true);
                // The icon is 18dp square and pinned bottom-right when layout_fb_image is a
                // FrameLayout; other parents get plain size params.
                int iconSize = CommonUtils.dpToPx(context, 18);
                if (nativeAdImage instanceof FrameLayout) {
                    ViewGroup.LayoutParams inputPar = new FrameLayout.LayoutParams(iconSize, iconSize);
                    ((FrameLayout.LayoutParams)inputPar).gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    nativeAdImage.addView(adChoicesView, inputPar);
                }
                else {
                    ViewGroup.LayoutParams inputPar = new ViewGroup.LayoutParams(iconSize, iconSize);
                    nativeAdImage.addView(adChoicesView, inputPar);
                }
            }

            // Only views found in the layout are listed, so missing optional views simply are not
            // clickable.
            if (onlyViewClickable) {
                List<View> clickableViews = new ArrayList<>();
                if (nativeAdMedia != null)
                    clickableViews.add(nativeAdMedia);
                if (nativeAdIcon != null)
                    clickableViews.add(nativeAdIcon);
                if (nativeAdTitle != null)
                    clickableViews.add(nativeAdTitle);
                if (nativeAdBody != null)
                    clickableViews.add(nativeAdBody);
                if (nativeAdCallToAction != null)
                    clickableViews.add(nativeAdCallToAction);
                ad.registerViewForInteraction(adView, clickableViews);
            } else {
                ad.registerViewForInteraction(adView);
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Requests a native AdMob ad for adId through an AdLoader that accepts both app-install and
     * content formats; whichever arrives is rendered into layout_admob. Both the admob_ecpm_floor
     * entry and the directLoad admob entry come here, and they share one failure listener that
     * tells them apart by adIndex.
     */
    private void loadAdmob(String adId)
    {
        com.google.android.gms.ads.AdLoader.Builder adBuilder = new com.google.android.gms.ads.AdLoader.Builder(context, adId);
        adBuilder.forAppInstallAd(new com.google.android.gms.ads.formats.NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(final com.google.android.gms.ads.formats.NativeAppInstallAd ad) {
                // The refresh ends on arrival even when ad is null; only a non-null ad updates
                // lastLoadTime and the view.
                finishRefresh();
                if (ad != null) {
                    Logger.logError("WIFI_KEY", placement + "  admob loaded index =" + adIndex);
                    lastLoadTime = System.currentTimeMillis();
                    // Rendering is skipped for a finishing or non-Activity context, but
                    // onAdmobLoaded is still reported below.
                    if (context != null && context instanceof Activity &&
                            !((Activity) context).isFinishing()) {
                        admobContainer = (FrameLayout)rootView.findViewById(R.id.layout_admob);
                        LayoutInflater inflater = (LayoutInflater)   context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (inflater != null) {
                            try {
                                // Inflated without a parent; removeAllViews below then swaps any
                                // earlier ad in the container for this one.
                                NativeAppInstallAdView adView = (NativeAppInstallAdView)   inflater.inflate(installAdLayout, null);
                                // Set the AdView properties.
                                adView.setHeadlineView(adView.findViewById(R.id.txt_ads_banner_title));
                                adView.setIconView(adView.findViewById(R.id.img_ads_banner_logo));
                                adView.setBodyView(adView.findViewById(R.id.txt_ads_banner_des));
                                adView.setCallToActionView(adView.findViewById(R.id.btn_ads_banner));
                                View imageView = adView.findViewById(R.id.ad_big_image);
                                // The image view is bound to the ad only when showBigImage is set;
                                // otherwise it stays in the layout unbound.
                                if (showBigImage) adView.setImageView(imageView);

                                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                                ((TextView) adView.getBodyView()).setText(ad.getBody());
                                ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
                                ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon()
                                        .getDrawable());
                                if (showBigImage) {
                                    List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
                                    if (images.size() > 0) {
                                        Drawable dr = images.get(0)
                                                .getDrawable();

                                        if (dr != null && dr instanceof BitmapDrawable && imageView !=null) {
                                            Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                                            ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();

                                            int targetWidth = 0;
                                            if (adWidthOverride > 0) {
                                                targetWidth = adWidthOverride;
                                            } else {
                                                targetWidth = screenWidth - horizontalMargin;
                                            }
                                            // Keeps the bitmap's aspect ratio at the target width,
                                            // multiplying before dividing so integer division
                                            // loses less. Example: a 1200x628 bitmap at width 1080
                                            // gives 1080*628/1200 = 565.
                                            imageParams.height = targetWidth * bitmap.getHeight() / bitmap.getWidth();
                                            imageView.setLayoutParams(imageParams);
                                        }
                                        ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                                    }
                                }

                                adView.setNativeAd(ad);


                                // Clearing first keeps a single ad view in the container across
                                // refreshes.
                                admobContainer.removeAllViews();
                                admobContainer.addView(adView);
                                if (!hidden)
                                admobContainer.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                            }
                        }
                    }

                    if (callback != null) callback.onAdmobLoaded();

                    if (admobContainer!= null && admobContainer.getVisibility() == View.VISIBLE) {
                        if (nativeAdContainer != null)
                            nativeAdContainer.setVisibility(View.GONE);
                    }
                }
            }
        });

        adBuilder.forContentAd(new com.google.android.gms.ads.formats.NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(final com.google.android.gms.ads.formats.NativeContentAd ad) {
                finishRefresh();
                if (ad != null) {
                    Logger.logError("WIFI_KEY", placement + "  admob loaded index =" + adIndex);
                    lastLoadTime = System.currentTimeMillis();
                    if (context != null && context instanceof Activity &&
                            !((Activity) context).isFinishing()) {
                        admobContainer = (FrameLayout)rootView.findViewById(R.id.layout_admob);
                        LayoutInflater inflater = (LayoutInflater)   context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (inflater != null) {
                            try {
                                NativeContentAdView adView = (NativeContentAdView)   inflater.inflate(contentAdLayout, null);
                                // Set the AdView properties.
                                adView.setHeadlineView(adView.findViewById(R.id.txt_ads_banner_title));
                                adView.setBodyView(adView.findViewById(R.id.txt_ads_banner_des));
                                adView.setCallToActionView(adView.findViewById(R.id.btn_ads_banner));
                                View logoView = adView.findViewById(R.id.img_ads_banner_logo);
                                // The logo view starts hidden and is shown further down only if
                                // the ad supplies a logo.
                                if (logoView !=null) logoView.setVisibility(View.GONE);
                                adView.setLogoView(logoView);
                                // The advertiser view is revealed and bound only when
                                // showAdvertiser is set, and its text is filled under the same
                                // condition.
                                if (showAdvertiser) {
                                    View advertiserV = adView.findViewById(R.id.nativeAdSocialLink);
                                    if (advertiserV!=null) advertiserV.setVisibility(View.VISIBLE);
                                    adView.setAdvertiserView(advertiserV);
                                }
                                View imageView = adView.findViewById(R.id.ad_big_image);
                                if (showBigImage) adView.setImageView(imageView);

                                ((TextView) adView.getHeadlineView()).setText(Html.fromHtml(String.valueOf(ad.getHeadline())));
                                ((TextView) adView.getBodyView()).setText(Html.fromHtml(String.valueOf(ad.getBody())));
                                ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
                                if (showAdvertiser) {
                                    ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                                }
                                if (showBigImage) {
                                    List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
                                    if (images.size() > 0) {
                                        Drawable dr = images.get(0)
                                                .getDrawable();

                                        if (dr != null && dr instanceof BitmapDrawable && imageView !=null) {
                                            Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                                            ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                                            int targetWidth = 0;
                                            if (adWidthOverride > 0) {
                                                targetWidth = adWidthOverride;
                                            } else {
                                                targetWidth = screenWidth - horizontalMargin;
                                            }
                                            // Same aspect-ratio sizing as the app-install path.
                                            imageParams.height = targetWidth * bitmap.getHeight() / bitmap.getWidth();
                                            imageView.setLayoutParams(imageParams);
                                        }
                                        ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                                    }
                                }
                                // Some info isn't provided by every mediation network, so we check for nulls here.
                                com.google.android.gms.ads.formats.NativeAd.Image adLogo = ad.getLogo();
                                // A missing logo keeps the logo view hidden.
                                if (adLogo == null) {
                                    adView.getLogoView().setVisibility(View.GONE);
                                } else {
                                    ((ImageView) adView.getLogoView()).setImageDrawable(adLogo.getDrawable());
                                    adView.getLogoView().setVisibility(View.VISIBLE);
                                }


                                adView.setNativeAd(ad);

                                admobContainer.removeAllViews();
                                admobContainer.addView(adView);
                                if (!hidden)
                                admobContainer.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                            }
                        }
                    }

                    if (callback != null) callback.onAdmobLoaded();

                    if (admobContainer!= null && admobContainer.getVisibility() == View.VISIBLE) {
                        if (nativeAdContainer != null)
                        nativeAdContainer.setVisibility(View.GONE);
                    }
                }
            }
        });


        com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // Shared by both native formats, with the same rules as the banner listener:
                // ignored for a dead Activity, advances once per source per refresh, and starts
                // the next entry before reporting onAdmobFailed.
                if (context==null || !(context instanceof Activity) ||
                        ((Activity)context).isFinishing() )
                {
                    return;
                }
                Logger.logError("WIFI_KEY", placement +"  admob index = " + adIndex + " errorcode = "+ errorCode);
                if ( (adIndex == ecpmPriorityIndex && !ecpmFailed) || (adIndex == admobPriorityIndex && !admobFailed))
                {
                    if (adIndex == ecpmPriorityIndex) ecpmFailed = true;
                    else if ( adIndex == admobPriorityIndex) admobFailed = true;
                    adIndex ++;
                    selectAd(adIndex);
                    if (callback != null) callback.onAdmobFailed(errorCode);
                }
            }
            @Override
            public void onAdOpened () {
                if (callback != null) callback.onAdmobOpened();
            }
        };


        com.google.android.gms.ads.AdLoader adLoader = adBuilder.withAdListener(adListener).build();
        try {
            // This request comes from AdRequestFactory, while the banner path builds a plain
            // AdRequest.
            adLoader.loadAd(AdRequestFactory.getAdRequestBuilder().build());
            // As on the other paths, onLoadStart fires only for the first entry of a refresh.
            if (adIndex ==0 && callback!=null) callback.onLoadStart();
        }
        catch (Throwable t) {}
    }
}
