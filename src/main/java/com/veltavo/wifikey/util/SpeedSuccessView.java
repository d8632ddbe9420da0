/*
 * Shows the success header of the full save-result screen and animates it into place. A content
 * setter for acceleration, security, speed or CPU boost first calls enable. enable inflates
 * vstub_result_speedsuccess once and pairs each visible text with a hidden placeholder view that
 * marks its final spot. startAdAnimation then shrinks and fades the hook view while moving each
 * text toward its placeholder. It also raises the ad area by distance plus the activity's minimum
 * content height, where distance comes from calculateDisTance. The inherited animRunning and
 * animRan flags stop a second run, and finishAnimation sets them and tells saveResultListener.
 */
package com.veltavo.wifikey.util;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.activity.SaveResultFullActivity;
import com.veltavo.wifikey.view.AnimHookView;

public final class SpeedSuccessView extends SaveResultBase
{
    final SaveResultFullActivity activity;
    final int contentWidth;
    View rootView;
    AnimHookView hookView;
    TextView mainText;
    TextView subText;
    TextView desText;
    /**
     * The placeholders mark where each text ends up. The move helpers and calculateDisTance read
     * their positions.
     */
    View mainTextFake;
    View subTextFake;
    View desTextFake;

    /**
     * contentWidth caps the description width during the animation.
     */
    public SpeedSuccessView(SaveResultFullActivity activity, int contentWidth)
    {
        super(activity);
        this.contentWidth = contentWidth;
        this.activity = activity;
    }

    /**
     * Called when the last animator reaches fraction 1. After it, startAdAnimation returns at once
     * on any later call.
     */
    private void finishAnimation()
    {
        animRunning = false;
        animRan = true;
        if(saveResultListener != null)
            saveResultListener.onAnimEnd();
    }

    @Override
    public final int calculateDisTance(Context context)
    {
        // The distance is the vertical gap between the description and its placeholder. For
        // example, desText at y 600 and desTextFake at y 400 give 200.
        int textDistance = 0;
        if(activity != null)
            textDistance = (int)(desText.getY() - desTextFake.getY());
        // Fall back to a fixed distance when the layout gives none
        if(textDistance == 0)
            textDistance = context.getResources().getDimensionPixelSize(R.dimen.dp200);
        // Kept for startAdAnimation, which adds the minimum content height to it for the ad
        // movement.
        distance = textDistance;
        return textDistance;
    }

    public final boolean enable()
    {
        if(activity == null)
            return false;
        if(rootView == null)
        {
            rootView = ((ViewStub)activity.findViewById(R.id.vstub_result_speedsuccess)).inflate();
            hookView = (AnimHookView)rootView.findViewById(R.id.hook_view);
            mainText = (TextView)rootView.findViewById(R.id.tv_main_txt);
            subText = (TextView)rootView.findViewById(R.id.tv_sub_txt);
            desText = (TextView)rootView.findViewById(R.id.tv_des_txt);
            mainTextFake = rootView.findViewById(R.id.tv_main_txt_fake);
            subTextFake = rootView.findViewById(R.id.tv_sub_txt_fake);
            desTextFake = rootView.findViewById(R.id.tv_des_txt_fake);
            // waitAnimator is built over the hook view and the three texts, in main, sub,
            // description order.
            waitAnimator = new ViewSequenceAnimator(activity, hookView, new View[] {
                mainText, subText, desText
            });
        }
        return true;
    }

    @Override
    public final int getResultHeadHeight()
    {
        // Zero before enable has inflated the view or before it has been measured.
        if(rootView == null)
            return 0;
        else
            return rootView.getMeasuredHeight();
    }

    public final void setContentAccel(int mode, int signalLevel)
    {
        if(!enable())
            return;
        // Mode 1 shows signalLevel as a percent, mode 2 always shows 100, and mode 3 shows the
        // improvement that SignalLevelHelper derives from signalLevel. Other modes leave the texts
        // unchanged.
        switch(mode)
        {
        case 1:
            mainText.setText(R.string.best_state);
            subText.setText((new StringBuilder()).append(DisplayUtils.formatNumber(activity, signalLevel)).append(activity.getString(R.string.percent)).toString());
            desText.setText(R.string.no_need_improve);
            break;
        case 2:
            mainText.setText(R.string.best_state);
            subText.setText((new StringBuilder()).append(DisplayUtils.formatNumber(activity, 100F)).append(activity.getString(R.string.percent)).toString());
            desText.setText(R.string.no_need_improve);
            break;
        case 3:
            mainText.setText(R.string.has_been_improve);
            subText.setText((new StringBuilder()).append(DisplayUtils.formatNumber(activity, SignalLevelHelper.percentLevelImprove(signalLevel))).append(activity.getString(R.string.percent)).toString());
            desText.setText(activity.getResources().getString(R.string.signal_improve));
            break;
        default:
            break;
        }
    }

    public final void setContentSecurity()
    {
        if(!enable())
        {
            return;
        } else
        {
            mainText.setText(activity.getString(R.string.security_check_success));
            desText.setText(activity.getString(R.string.security_check_success_small));
            subText.setText((new StringBuilder()).append(DisplayUtils.formatNumber(activity, 100F)).append(activity.getString(R.string.percent)).toString());
            return;
        }
    }

    public final void setContentSpeed(long speed, long dnsTime)
    {
        if(!enable())
            return;
        // A DNS time of 0 is shown and stored as 1000 ms.
        if(dnsTime == 0L)
            dnsTime = 1000L;
        // A speed of 0 or below saves nothing and changes no text.
        if(speed > 0L)
        {
            // Off Wi-Fi the result is saved as the mobile speed and DNS time. On Wi-Fi only the
            // speed goes to WifiDbHelper.
            if(!NetworkUtils.isWifi(activity))
            {
                SettingsPrefs prefs = SettingsPrefs.getInstance(activity);
                prefs.setCheckSpeed4GDownload(speed);
                prefs.setCheckSpeed4GDns(dnsTime);
            } else
            {
                WifiDbHelper.getInstance(activity.getApplicationContext()).updateSpeed(speed);
            }
            Resources resources = activity.getResources();
            mainText.setText(resources.getString(R.string.speed_http_result));
            subText.setText(CommonUtils.formatSpeed(speed));
            String dnsText = DisplayUtils.formatNumber(activity, dnsTime);
            // The bands use speed's own unit: 0x400000 is 4194304, 0x100000 is 1048576 and 0x10000
            // is 65536. For example, a speed of 2000000 falls in the second band and shows the
            // response time with the faster text. Below 65536, only the lowest text appears, with
            // no response time.
            if(speed >= 0x400000L)
                desText.setText((new StringBuilder()).append(resources.getString(R.string.speed_test_response_time)).append(" ").append(dnsText).append(" ms, ").append(resources.getString(R.string.speed_test_resul_fastest)).toString());
            else
            if(speed >= 0x100000L)
                desText.setText((new StringBuilder()).append(resources.getString(R.string.speed_test_response_time)).append(" ").append(dnsText).append(" ms, ").append(resources.getString(R.string.speed_test_result_faster)).toString());
            else
            if(speed >= 0x10000L)
                desText.setText((new StringBuilder()).append(resources.getString(R.string.speed_test_response_time)).append(" ").append(dnsText).append(" ms, ").append(resources.getString(R.string.speed_test_result_lower)).toString());
            else
                desText.setText(resources.getString(R.string.speed_test_result_lowest));
        }
    }

    public final void setCpuBoost(int processCount, int cpuPercent, long memSize)
    {
        if(!enable())
        {
            return;
        } else
        {
            Resources resources = activity.getResources();
            mainText.setText(resources.getString(R.string.cpu_boost_title));
            // The sub text and its placeholder are hidden together so the layout and the
            // animation skip both.
            subText.setVisibility(View.GONE);
            subTextFake.setVisibility(View.GONE);
            String description;
            // memSize is divided by 1024 and printed with no decimals, so 307200 gives "300M". When
            // cpuPercent is 0 or below, the second format is used and cpuPercent is left out.
            if(cpuPercent > 0)
                description = String.format(resources.getString(R.string.cpu_boost_describe), new Object[] {
                    Integer.valueOf(processCount), Integer.valueOf(cpuPercent), String.format("%.0fM", new Object[] {
                        Float.valueOf(memSize / 1024F)
                    })
                });
            else
                description = String.format(resources.getString(R.string.cpu_boost_describe2), new Object[] {
                    Integer.valueOf(processCount), String.format("%.0fM", new Object[] {
                        Float.valueOf(memSize / 1024F)
                    })
                });
            desText.setText(description);
            return;
        }
    }

    @Override
    public final void startAdAnimation()
    {
        (new Handler()).postDelayed(new Runnable() {

            public final void run()
            {
                // Runs 200 ms after startAdAnimation, on a Handler of the calling thread. It
                // returns if the view was never inflated or if an animation is running or done, so
                // repeated calls animate only once.
                if(activity == null || rootView == null || animRan || animRunning)
                    return;
                animRunning = true;
                View adLayout = activity.getAdLayout();
                // The ad area is first pushed down by the minimum content height, then raised by
                // that height plus distance, so it ends up distance above where it started. For
                // example, y 1000, a minimum height of 300 and a distance of 200 start it at 1300
                // and end it at 800.
                final float startY = adLayout.getY() + activity.getMinContentHeight();
                final int moveDistance = distance + activity.getMinContentHeight();
                adLayout.setY(startY);
                View contentBg = activity.getContentBg();
                // In card mode the ad area rises with the texts in one 1000 ms animation.
                // Otherwise the background is made invisible and the ad area rises in a second
                // step after the 800 ms text animation.
                if(!resultReady)
                {
                    contentBg.setVisibility(View.INVISIBLE);
                } else
                {
                    activity.showCards();
                    contentBg.setVisibility(View.VISIBLE);
                }
                ValueAnimator animator = new ValueAnimator();
                animator.setDuration(resultReady ? 1000L : 800L);
                // One dummy value is given. The evaluator ignores its start and end values and
                // drives every view from the fraction alone.
                animator.setObjectValues(new Object[] {
                    new Object()
                });
                final ViewMoveHelper mainMove = new ViewMoveHelper(mainText, mainTextFake);
                final ViewMoveHelper subMove = new ViewMoveHelper(subText, subTextFake);
                final ViewMoveHelper desMove = new ViewMoveHelper(desText, desTextFake);
                mainMove.prepareValues();
                subMove.prepareValues();
                desMove.prepareValues();
                Resources resources = activity.getResources();
                // The description may be at most contentWidth less 12dp and less the sub text's
                // target offset, on no more than two lines.
                int maxWidth = (int)(contentWidth - resources.getDimensionPixelSize(R.dimen.dp12) - subMove.targetOffset);
                desText.setGravity(Gravity.NO_GRAVITY);
                desText.setMaxWidth(maxWidth);
                desText.setMaxLines(2);
                // With the pivot at the top centre, the hook shrinks toward its top edge.
                hookView.setPivotX(hookView.getMeasuredWidth() / 2);
                hookView.setPivotY(0.0F);
                // Shrink and fade the hook while the texts move to their final places
                animator.setEvaluator(new TypeEvaluator() {

                    public final Object evaluate(float fraction, Object startValue, Object endValue)
                    {
                        // Scale and alpha both fall as the fraction rises, so at fraction 0.25 the
                        // hook is at 75% size and 75% opacity.
                        float scale = 1.0F - fraction;
                        hookView.setScaleX(scale);
                        hookView.setScaleY(scale);
                        hookView.setAlpha(scale);
                        mainMove.setEvaluator(fraction);
                        subMove.setEvaluator(fraction);
                        desMove.setEvaluator(fraction);
                        if(resultReady)
                            activity.getAdLayout().setY(startY - moveDistance * fraction);
                        // At the end, card mode finishes at once. Otherwise the ad area, still at
                        // startY, starts its own rise.
                        if(fraction == 1.0F)
                        {
                            if(resultReady)
                                finishAnimation();
                            else
                                moveAdLayout(startY, moveDistance);
                        }
                        return null;
                    }
                });
                animator.start();
            }
        }, 200L);
    }

    /**
     * This is the second step outside card mode. After another 200 ms it shows the ad view and the
     * background, then raises the ad area from startY by moveDistance over 1000 ms and finishes at
     * the end.
     */
    private void moveAdLayout(final float startY, final int moveDistance)
    {
        if(activity == null)
            return;
        (new Handler()).postDelayed(new Runnable() {

            public final void run()
            {
                final View adLayout = activity.getAdLayout();
                View adView = activity.getAdView();
                // A missing ad view is skipped, but the ad area still moves.
                if(adView != null)
                    adView.setVisibility(View.VISIBLE);
                if(activity.getContentBg() != null)
                    activity.getContentBg().setVisibility(View.VISIBLE);
                ValueAnimator animator = new ValueAnimator();
                animator.setDuration(1000L);
                animator.setObjectValues(new Object[] {
                    new Object()
                });
                animator.setEvaluator(new TypeEvaluator() {

                    public final Object evaluate(float fraction, Object startValue, Object endValue)
                    {
                        // The ad area follows the same straight path as in card mode. For example,
                        // at fraction 0.5 with moveDistance 500 it sits 250 above startY.
                        adLayout.setY(startY - moveDistance * fraction);
                        if(fraction == 1.0F)
                            finishAnimation();
                        return null;
                    }
                });
                animator.start();
            }
        }, 200L);
    }
}
