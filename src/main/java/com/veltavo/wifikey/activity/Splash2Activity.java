/*
 * Runs the second splash screen. It creates a SplashController, registers itself as the
 * controller's callback, and decides whether to play an intro animation. The intro plays at most
 * once per calendar day: it runs when the stored rotate-animation time is not today, and that time
 * is rewritten as soon as the intro is scheduled. Without the intro, onStart hands control to the
 * controller's toNormalMain. With it, the end of a chain of nested animations decides the next
 * step. The screen is left through startMain or goNextPage.
 */
package com.veltavo.wifikey.activity;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.splash.SplashAdController;
import com.veltavo.wifikey.splash.SplashCallback;
import com.veltavo.wifikey.splash.SplashController;
import com.veltavo.wifikey.splash.SplashNoAdController;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DateUtils;
import com.veltavo.wifikey.util.Logger;
import com.veltavo.wifikey.view.RotateAnimation2;
import com.veltavo.wifikey.view.SizeChangeLinearLayout;
import com.veltavo.wifikey.view.SizeChangeListener;
import com.flurry.android.FlurryAgent;

public class Splash2Activity extends BaseActivity implements View.OnClickListener, SplashCallback {

	/**
	 * Shared by onCreate, the animation chain, onStart and onDestroy. Its adShown field picks the
	 * branch taken when the intro ends.
	 */
	SplashController adController;
	View rotateAnimationLayout;
	// wifi字母
	View bwIcon;
	// bluewifi标题
	View bwTitle;
	// 标题布局
	SizeChangeLinearLayout bwTitleLayout;
	// 保护网络描述
	View bwDescribe;
	// 描述
	SizeChangeLinearLayout bwDescribeLayout;
	/**
	 * True when the intro has not yet been shown today. It also stops onStart from calling
	 * toNormalMain, so the end of the animation chain is what moves on.
	 */
	public boolean showRotateAnimation = false;

	/**
	 * Set by the adsClick callback. onResume uses it to move on once the user returns, and onStart
	 * skips toNormalMain while it is set.
	 */
	private boolean adClicked = false;

	private boolean useSplashAd = false;

	/**
	 * A JumpTag extra equal to "networkProtect" starts the network speed screen with true and does
	 * not finish this activity. Any other value, or none, goes through startMain.
	 */
	private void goNextPage() {
		FlurryAgent.logEvent("Splash--GoNextPage");
		String stringExtra = getIntent().getStringExtra("JumpTag");
		if ("networkProtect".equals(stringExtra)) {
			startActivity(ActivityNavigator.getNetworkSpeedIntent(this, true));
		} else {
			startMain();
		}
	}

	@Override
	public void adsClick() {
		adClicked = true;
	}

	@Override
	public void onAdShowEnd() {
		startMain();
	}

	@Override
	public void onClick(View v) {
		toMian();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("test11", "splash come");
		setContentView(R.layout.activity_splash2);
		rotateAnimationLayout = findViewById(R.id.rotate_animation_layout);
		bwIcon = findViewById(R.id.bw_icon);
		bwTitle = findViewById(R.id.bw_title);
		bwTitleLayout = (SizeChangeLinearLayout) findViewById(R.id.bw_title_layout);
		bwDescribe = findViewById(R.id.bw_describe);
		bwDescribeLayout = (SizeChangeLinearLayout) findViewById(R.id.bw_describe_layout);
		useSplashAd = true;
		// For example, on the first launch of a day the stored time falls on an earlier date,
		// isToday is false and the intro is shown.
		showRotateAnimation = !DateUtils
				.isToday(SettingsPrefs.getInstance(this).getRotateAnimationShowTime());
		if (useSplashAd) {
			CommonUtils.translucentStatusBar(this, false, 0xFFcccccc);
			adController = new SplashAdController(this);
		} else {
			CommonUtils.translucentStatusBar(this, false, getResources().getColor(R.color.status_bar_color));
			adController = new SplashNoAdController(this);
		}
		adController.enable();
		adController.setCallBack(this);
		// Both layouts report offsets when their size changes, and the matching text view is moved
		// to the reported top offset.
		bwDescribeLayout.setOnsizeChangeListener(new SizeChangeListener() {

			@Override
			public void onSizeChange(float leftDef, float topDef) {
				bwDescribe.setY(topDef);
			}
		});
		bwTitleLayout.setOnsizeChangeListener(new SizeChangeListener() {

			@Override
			public void onSizeChange(float leftDef, float topDef) {
				bwTitle.setY(topDef);
			}
		});
		if (showRotateAnimation) {
			CommonUtils.translucentStatusBar(this);
			rotateAnimationLayout.setVisibility(View.VISIBLE);
			// After an 800 ms delay, bwIcon spins with RotateAnimation2 for 1500 ms. The text
			// slides start only when that spin ends.
			rotateAnimationLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					RotateAnimation2 rotateAnimation = new RotateAnimation2();
					rotateAnimation.setDuration(1500);
					rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// A ValueAnimator with a single object value serves as a 700 ms timer.
							// The evaluator ignores the values, returns null and uses only the
							// fraction to move bwTitle from the layout's measured height up to 0.
							// For example, a height of 120 at fraction 0.25 gives y = 90. This
							// slide starts after the 300 ms delay set below.
							ValueAnimator objectAnimator = new ValueAnimator();
							objectAnimator.setDuration(700);
							objectAnimator.setObjectValues("");
							objectAnimator.setEvaluator(new TypeEvaluator<String>() {

								@Override
								public String evaluate(float fraction, String startValue, String endValue) {
									bwTitle.setY(bwTitleLayout.getMeasuredHeight()
											* (1 - fraction));
									return null;
								}
							});
							objectAnimator.addListener(new Animator.AnimatorListener() {

								@Override
								public void onAnimationStart(Animator animation) {
								}

								@Override
								public void onAnimationRepeat(Animator animation) {
								}

								@Override
								public void onAnimationEnd(Animator animation) {
									// Same timer pattern for bwDescribe, started only when the
									// title slide has ended.
									ValueAnimator objectAnimator = new ValueAnimator();
									objectAnimator.setDuration(700);
									objectAnimator.setObjectValues("");
									objectAnimator.setEvaluator(new TypeEvaluator<String>() {

										@Override
										public String evaluate(float fraction, String startValue, String endValue) {
											bwDescribe.setY(bwDescribeLayout
													.getMeasuredHeight()
													* (1 - fraction));
											return null;
										}
									});
									objectAnimator.addListener(new Animator.AnimatorListener() {

										@Override
										public void onAnimationStart(Animator animation) {
										}

										@Override
										public void onAnimationRepeat(Animator animation) {
										}

										@Override
										public void onAnimationEnd(Animator animation) {
											Logger.d("fbloaded", "animator end");
											// After both slides end, a shown ad starts the
											// controller's progress and shrinks
											// rotateAnimationLayout from scale 1 to 0 over 1000
											// ms. Without an ad shown, toMian moves on at once.
											if (adController.adShown) {
												adController.startUpdateProgress();
												ValueAnimator objectAnimator = new ValueAnimator();
												objectAnimator.setDuration(1000);
												objectAnimator.setObjectValues("");
												objectAnimator
														.setEvaluator(new TypeEvaluator<String>() {

															@Override
															public String evaluate(float fraction, String startValue, String endValue) {
																rotateAnimationLayout.setScaleX(1 - fraction);
																rotateAnimationLayout.setScaleY(1 - fraction);
																return null;
															}
														});
												objectAnimator
														.addListener(new Animator.AnimatorListener() {

															@Override
															public void onAnimationStart(Animator animation) {
															}

															@Override
															public void onAnimationRepeat(Animator animation) {
															}

															@Override
															public void onAnimationEnd(Animator animation) {
																// The layout is removed from view once its scale
																// reaches 0.
																rotateAnimationLayout.setVisibility(View.GONE);
															}

															@Override
															public void onAnimationCancel(Animator animation) {
															}
														});
												objectAnimator.start();
											} else {
												toMian();
											}
										}

										@Override
										public void onAnimationCancel(Animator animation) {
										}
									});
									objectAnimator.start();
								}

								@Override
								public void onAnimationCancel(Animator animation) {
								}
							});
							objectAnimator.setStartDelay(300);
							objectAnimator.start();
						}
					});
					bwIcon.startAnimation(rotateAnimation);
				}
			}, 800);
			// Saved as soon as the intro is scheduled, not when it ends, so leaving early still
			// counts as today's showing.
			SettingsPrefs.getInstance(this)
					.setRotateAnimationShowTime(System.currentTimeMillis());
			FlurryAgent.logEvent("Splash--显示转圈动画");
		} else {
			CommonUtils.translucentStatusBar(this, false, getResources().getColor(R.color.status_bar_color));
			rotateAnimationLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards the release of the controller in case onCreate failed before assigning it.
		if (adController != null) {
			adController.onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first back press and any search key, so neither can close the splash.
		// Repeated back events and all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.logEvent("Splash--展示");
		// Returning from an ad click moves on to the next page. The flag is cleared either way, so
		// one click triggers this only once.
		if (adClicked) {
			goNextPage();
		}
		adClicked = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only when no ad click is pending and the intro is not playing, since otherwise onResume
		// or the animation chain moves on instead.
		if (!adClicked && adController != null && !showRotateAnimation) {
			adController.toNormalMain();
		}
	}

	public void startMain() {
		// startMain is reachable from several callbacks. This guard keeps a second call from
		// starting another screen once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		// Opened from a notification, the splash just closes and returns to whatever lies beneath
		// it.
		if (getIntent().getBooleanExtra("from_notification", false)) {
			finish();
		} else {
			// Until the terms are accepted, ActivityNavigator.toSplash is used instead of the main
			// screen.
			if (!SettingsPrefs.getInstance(this).isTermsPrivacyAccepted()) {
				ActivityNavigator.toSplash(this);
			} else {
				Intent intent = ActivityNavigator.getMainIntent(this, -1, false);
				// The height of big_layout is passed as the "height" extra when that view exists.
				// It is 0 if the view has not been laid out yet.
				View bigLayout = findViewById(R.id.big_layout);
				if (null != bigLayout) {
					intent.putExtra("height", bigLayout.getHeight());
				}

				startActivity(intent);
			}
		}
		// Reached on every path that passes the isFinishing check.
		finish();
	}

	@Override
	public void toMian() {
		goNextPage();
	}
}
