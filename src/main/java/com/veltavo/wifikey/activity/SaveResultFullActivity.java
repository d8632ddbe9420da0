/*
 * Shows a result view built from the entry point and intent extras, then fills the space below its
 * header with either a native ad or a list of feature cards. onCreate chooses the result view,
 * measures the scroll area after layout and starts loading the ad. onResume starts the result
 * view's own animation. The result view reports back through SaveResultListener, and three things
 * decide whether the ad or the cards slide into view: the ad callbacks, a six-second fallback when
 * no ad arrives, and a return to the screen after an ad click. Shared boolean flags keep the ad
 * and list slide animations from overlapping.
 */
package com.veltavo.wifikey.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.ViewListAdapter;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.ads.ResultCardFactory;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.event.message.EventSafeCheckSuccess;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.DisplayUtils2;
import com.veltavo.wifikey.util.SaveResultBase;
import com.veltavo.wifikey.util.SaveResultListener;
import com.veltavo.wifikey.util.SignalLevelHelper;
import com.veltavo.wifikey.util.SpeedSuccessView;
import com.veltavo.wifikey.util.WifiHelper;
import com.veltavo.wifikey.view.ActionBar;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SaveResultFullActivity extends BaseScreenActivity implements SaveResultListener {

	/**
	 * Result view for this entry point; it stays null when the extras do not describe a result
	 * worth showing, and every animation path checks for that.
	 */
	SaveResultBase saveResult;

	boolean adLoaded = false;

	/**
	 * Both canAnimate and foreground must be true for any slide animation to start; foreground
	 * follows onResume and onPause.
	 */
	public boolean canAnimate = true;
	boolean foreground = false;

	private AdManager2 adManager;

	ListView cardList;
	List<View> cardViews;
	ViewListAdapter cardAdapter;
	View selectedView;
	int selectedPosition;

	View contentContainer;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// state is intentionally not saved
	}

	/**
	 * Set once an ad click has been handled on return, so the ad is not refreshed and the reveal
	 * is not replayed on later resumes.
	 */
	boolean adAnimTriggered = false;
	/**
	 * Heights in pixels, measured once in the first layout pass. scrollHeight is the larger of the
	 * scroll view height and the header height, and minContentHeight is the room left under the
	 * header, which can be negative.
	 */
	int scrollHeight = 0;
	int resultHeadHeight = 0;

	int minContentHeight = 0;

	ViewGroup adView;
	View adContainerView;
	View llScrollRoot;
	View scrollView;
	/**
	 * Resting Y positions captured before any animation moves the views; each slide ends at
	 * adStartY.
	 */
	float adStartY = 0;
	float listStartY = 0;

	/**
	 * Root heights used when the cards are shown (expanded) or the ad is shown (collapsed), each
	 * grown just enough to fit its content.
	 */
	int expandedHeight = 0;
	int collapsedHeight = 0;
	boolean listAnimRunning = false;
	float listTargetY = 0;

	public View getAdLayout() {
		return contentContainer;
	}

	public View getAdView() {
		return adView;
	}

	public View getContentBg() {
		return contentBg;
	}

	public int getMinContentHeight() {
		return minContentHeight;
	}

	@Override
	public void onAnimEnd() {
		if (cardList.getVisibility() == View.VISIBLE) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startAdAnimation();
				}
			}, 1000);
		}
	}

	boolean adClicked = false;
	boolean adAnimStarted = false;
	boolean adAnimRunning = false;
	float adTargetY = 0;

	private View contentBg;

	/**
	 * Sets collapsedHeight to scrollHeight plus any amount by which the ad is taller than the
	 * space under the header plus height. Example: ad 900, scrollHeight 1200, header 800, height
	 * 100 gives offset 900 - 500 = 400 and collapsedHeight 1600.
	 */
	public void prepareAdAnim(int height) {
		int adHeight = 0;
		if (adContainerView != null) {
			adHeight = adContainerView.getMeasuredHeight();
		}

		int offset = adHeight - (scrollHeight - resultHeadHeight + height);
		if (offset > 0) {
			collapsedHeight = scrollHeight + offset;
		} else {
			collapsedHeight = scrollHeight;
		}
	}

	public void showCards() {
		cardList.setVisibility(View.VISIBLE);
	}

	public void startAdAnimation() {
		// Runs only once the ad has loaded, the screen is in front, a result view and ad container
		// exist, and neither the card slide nor the result view's animation is running.
		if (!canAnimate || !adLoaded || !foreground) {
			return;
		}

		if (saveResult == null || adContainerView == null || listAnimRunning) {
			return;
		}

		if (saveResult != null && saveResult.isAnimRunning()) {
			return;
		}

		// Marked before the posted work runs, so the load callbacks and onResume do not start a
		// second attempt.
		adAnimStarted = true;

		cardList.setVisibility(View.GONE);
		adView.setVisibility(View.INVISIBLE);
		// Posted so that the ad container has been measured when prepareAdAnim reads its height.
		adContainerView.post(new Runnable() {
			@Override
			public void run() {
				prepareAdAnim(saveResult.distance);
				llScrollRoot.getLayoutParams().height = collapsedHeight;
				llScrollRoot.setLayoutParams(llScrollRoot.getLayoutParams());
				llScrollRoot.invalidate();

				// If the result view has finished its own animation, the ad slides up from below;
				// otherwise the container fades in and the result view drives the ad reveal
				// itself.
				if (saveResult.isAnimRunned()) {
					if (cardList.getVisibility() == View.VISIBLE) {
						cardList.setVisibility(View.GONE);

						AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
						alphaAnimation.setDuration(300);
						cardList.startAnimation(alphaAnimation);
					}


					adView.setVisibility(View.VISIBLE);

					if (!adAnimRunning) {
						adAnimRunning = true;

						// The ad starts offset pixels below its resting Y and moves up to adStartY
						// over one second.
						int offset = minContentHeight + (saveResult != null ? saveResult.distance : 0);
						adTargetY = adStartY + offset;
						adView.setY(adTargetY);

						ValueAnimator valueAnimator = new ValueAnimator();
						valueAnimator.setDuration(1000);
						// A single dummy object value makes the ValueAnimator run; the evaluator
						// is used as a per-frame callback that moves the view and returns nothing.
						valueAnimator.setObjectValues(new Object());
						valueAnimator.setEvaluator(new TypeEvaluator() {
							@Override
							public Object evaluate(float fraction, Object startValue, Object endValue) {
								adView.setY(adTargetY - offset * fraction);
								// The flag is cleared only on the exact final frame, where
								// fraction is 1.
								if (fraction == 1f) {
									adAnimRunning = false;
								}
								return null;
							}
						});
						valueAnimator.start();
					}

				} else {
					contentContainer.setAlpha(0);
					contentContainer.animate().alpha(1).setDuration(600).start();

					// resultReady false tells the result view that the ad, not the card list, is
					// what it is revealing; the six-second fallback passes true.
					saveResult.resultReady = false;
					saveResult.startAdAnimation();
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_result_full);

		CommonUtils.translucentStatusBar(this);

		llScrollRoot = findViewById(R.id.ll_scroll_root);
		scrollView = findViewById(R.id.scroll_view);
		adView = findViewById(R.id.ll_adview);

		contentContainer = findViewById(R.id.rl_content_container);
		// The content stays transparent until one of the fade-in paths shows it.
		contentContainer.setAlpha(0);
		contentBg = findViewById(R.id.ll_content_bg);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		cardList = findViewById(R.id.lv_cars);

		// These four entry points set the card filter to -1 before the card list is built.
		switch (startFrom) {
			case 2:
			case 3:
			case 4:
			case 10:
				cardFilter = -1;
				break;
		}

		cardViews = ResultCardFactory.getInstance(this).getResulrCardList(cardFilter);
		cardAdapter = new ViewListAdapter(cardViews);
		cardList.setAdapter(cardAdapter);

		// The posted work runs after layout, so the measured heights are real and saveResult,
		// assigned further down in onCreate, is already set.
		llScrollRoot.post(new Runnable() {
			@Override
			public void run() {
				if (saveResult != null) {
					resultHeadHeight = saveResult.getResultHeadHeight();
				}

				adStartY = adView.getY();
				listStartY = cardList.getY();

				int realHeight = scrollView.getMeasuredHeight();
				// A negative minContentHeight means the header is taller than the scroll view, so
				// scrollHeight grows to the header height. Example: realHeight 1200 and header
				// 1500 give -300 and scrollHeight 1500.
				minContentHeight = realHeight - resultHeadHeight;
				if (minContentHeight < 0) {
					scrollHeight = realHeight + (0 - minContentHeight);
				} else {
					scrollHeight = realHeight;
				}

				int needHeight = saveResult != null ? saveResult.calculateDisTance(SaveResultFullActivity.this) : 0;
				int listMeasureHeight = cardList.getMeasuredHeight();
				// Same shape as prepareAdAnim but for the card list. Example: list 700,
				// scrollHeight 1200, header 800, needHeight 100 gives overflow 200 and
				// expandedHeight 1400.
				int overflow = listMeasureHeight - (scrollHeight - resultHeadHeight + needHeight);
				if (overflow > 0) {
					expandedHeight = scrollHeight + overflow;
				} else {
					expandedHeight = scrollHeight;
				}
				// The cards are measured while still visible, then hidden until one of the reveal
				// paths shows them.
				cardList.setVisibility(View.GONE);

				llScrollRoot.getLayoutParams().height = scrollHeight;
				llScrollRoot.setLayoutParams(llScrollRoot.getLayoutParams());
				llScrollRoot.invalidate();

				// The ad area fills the space under the header plus the result view's distance,
				// less 2 dp.
				adView.getLayoutParams().height = minContentHeight + (saveResult != null ? saveResult.distance : 0) - DisplayUtils2.dp2Px(2);
				adView.setLayoutParams(adView.getLayoutParams());
				adView.invalidate();

			}
		});

		// Each branch logs an analytics event and, when the extras allow, builds the result view;
		// in any other case saveResult stays null.
		switch (startFrom) {
			case 10: {
				FlurryAgent.logEvent("结果页面--CPUboost");
				SpeedSuccessView successView = new SpeedSuccessView(this, screenWidth);

				int processCount = getIntent().getIntExtra("apps", 0);
				int initCpuPercent = getIntent().getIntExtra("cpuPercent", 0);
				long memSize = getIntent().getLongExtra("memSize", 0);
				successView.setCpuBoost(processCount, initCpuPercent, memSize);

				saveResult = successView;
				break;
			}
			case 2: {
			FlurryAgent.logEvent("结果页面--速度测试");

				long httpSpeed = getIntent().getLongExtra("http_speed", 0);
				boolean success = getIntent().getBooleanExtra("speed_test_success", false);
				// A speed result is shown only for a successful test with a positive HTTP speed.
				if (success && httpSpeed > 0) {
					SpeedSuccessView successView = new SpeedSuccessView(this, screenWidth);
					long dnsSpeed = getIntent().getLongExtra("dns_speed", 0);
					successView.setContentSpeed(httpSpeed, dnsSpeed);
					saveResult = successView;
				}
				break;
			}
			case 4: {
				FlurryAgent.logEvent("结果页面--信号增强");
				SettingsPrefs.getInstance(this).updateLastSignalBoostTime();

				int state = getIntent().getIntExtra("state", 0);
				// Only state 5 produces a signal result.
				switch (state) {
					case 5: {
						WifiHelper wifiHelper = new WifiHelper(this);
						WifiInfo info = wifiHelper.getConnectionInfo();
						// The connection RSSI is turned into a percentage level that chooses among
						// the three result modes.
						int signalLevel = DisplayUtils.levelPercent(info.getRssi());

						SharedPreferences preferences = getSharedPreferences("wifiAcceleration", Context.MODE_PRIVATE);
						SpeedSuccessView successView = new SpeedSuccessView(this, screenWidth);
						// At 95 or above, mode 1 is shown, and the current BSSID is stored with an
						// improvement of 0.
						if (signalLevel >= 95) {
							successView.setContentAccel(1, signalLevel);
							saveResult = successView;

							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("KEY_BSSID", info.getBSSID());
							editor.putInt("improve", 0);
							editor.commit();

						} else {
							String id = preferences.getString("KEY_BSSID", "");
							// Same BSSID as the last stored one: mode 2 is shown and nothing is
							// written.
							if (id.equals(info.getBSSID())) {
								successView.setContentAccel(2, signalLevel);
								saveResult = successView;

							} else {
								// A new network between 5 and 95, exclusive, gets mode 3 and
								// stores its BSSID and computed improvement; at 5 or below no
								// result view is set.
								if (signalLevel < 95 && signalLevel > 5) {
									successView.setContentAccel(3, signalLevel);
									saveResult = successView;

									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("KEY_BSSID", info.getBSSID());
									editor.putInt("improve", SignalLevelHelper.percentLevelImprove(signalLevel));
									editor.commit();
								}
							}
						}
					}
				}
				break;
			}
			case 3: {
			FlurryAgent.logEvent("结果页面--安全检测");
			boolean safe = getIntent().getBooleanExtra("security_test_success", false);
			if (safe) {
				SpeedSuccessView successView = new SpeedSuccessView(this, screenWidth);
				successView.setContentSecurity();
				saveResult = successView;
			}

			// Posted whether or not the check succeeded.
			EventBus.getDefault().post(new EventSafeCheckSuccess());
			break;
			}
		}


		cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedView = view;
				selectedPosition = position;

				// The card view's id chooses the action.
				switch (cardViews.get(position).getId()) {
					case 0: {
						FlurryAgent.logEvent("结果页面--卡片---Smartlock点击");

						SettingsPrefs.getInstance(SaveResultFullActivity.this).setQuickChargeOn(true);

						// Removes the clicked card once its setting is turned on, so the same
						// action is not offered twice.
						if (cardAdapter != null && selectedView != null) {
							cardAdapter.deletePattern(selectedView, selectedPosition);
						}
						Toast.makeText(SaveResultFullActivity.this, R.string.hint_enable_success, Toast.LENGTH_SHORT).show();
						break;
					}
					case 2: {
						FlurryAgent.logEvent("结果页面--卡片---网速保护点击");
						Intent intent = ActivityNavigator.getNetworkSpeedIntent(SaveResultFullActivity.this, true);
						startActivity(intent);
						// Finishes this screen after opening the feature screen, so back does not
						// return to this result.
						finish();
						break;
					}
					case 3: {
						FlurryAgent.logEvent("结果页面--卡片---蹭网保护点击");
						Intent intent = ActivityNavigator.getDevicesIntent(SaveResultFullActivity.this, 7);
						startActivity(intent);
						finish();
						break;
					}
				}
			}
		});

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		adManager = new AdManager2();
		adManager.context = this;
		adManager.activity = this;
		adManager.showBigImage = true;
		adManager.showAdvertiser = true;

		// The ad width is the screen width less a dp14 margin on each side. Example: 1080 px wide
		// with dp14 = 42 px gives a margin of 84 and an ad width of 996.
		adManager.horizontalMargin = 2 * getResources().getDimensionPixelSize(R.dimen.dp14);
		int adWidth = displayMetrics.widthPixels - adManager.horizontalMargin;

		AdConfig.setAdId(adManager, "RESULT", adWidth, true);

		adManager.nativeLayoutRes = R.layout.facebook_result_native_full_ads;
		adManager.contentAdLayout = R.layout.admob_result_native_ads_full_content;
		adManager.installAdLayout = R.layout.admob_result_native_ads_full_install;
		adManager.rootView = findViewById(android.R.id.content);

		// Each load callback marks the ad as loaded and, unless the screen is finishing, finds its
		// own container id before trying the ad animation.
		adManager.setCallback(new AdCallback() {
			@Override
			public void onAdmobLoaded() {
				adLoaded = true;

				if (!isFinishing()) {
					adContainerView = findViewById(R.id.layout_admob);
					if (!adAnimStarted) {
						startAdAnimation();
					}
				}
			}

			@Override
			public void onAdmobFailed(int errorCode) {

			}

			@Override
			public void onAdmobOpened() {
				super.onAdmobOpened();
				// adClicked is read in onResume when the user comes back from the ad.
				adClicked = true;
			}

			@Override
			public void onFbFailed(int errorCode) {

			}

			@Override
			public void onFbLoaded() {
				adLoaded = true;

				if (!isFinishing()) {
					adContainerView = findViewById(R.id.nativeAdContainer);
					if (!adAnimStarted) {
						startAdAnimation();
					}
				}

				if (startFrom == 10) {
					FlurryAgent.logEvent("CPU_BOOST结果页面--FB加载");
				} else
				if (startFrom == 3) {
					FlurryAgent.logEvent("安全测试结果页面--FB加载");
				} else if (startFrom == 2) {
					FlurryAgent.logEvent("速度测试结果页面--FB加载");
				} else if (startFrom == 4) {
					FlurryAgent.logEvent("信号增强结果页面--FB加载");
				}
			}

			@Override
			public void onFbClicked() {
				adClicked = true;

				fbAdLog();

				if (startFrom == 10) {
					FlurryAgent.logEvent("CPU_BOOST结果页面--FB点击");
				} else
				if (startFrom == 3) {
					FlurryAgent.logEvent("安全测试结果页面--FB点击");
				} else if (startFrom == 2) {
					FlurryAgent.logEvent("速度测试结果页面--FB点击");
				} else if (startFrom == 4) {
					FlurryAgent.logEvent("信号增强结果页面--FB点击");
				}
			}

		});
		adManager.initAd();

		if (saveResult != null) {
			// Registers this screen for onAnimEnd from the result view.
			saveResult.setSaveResultListener(this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		foreground = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		foreground = true;

		FlurryAgent.logEvent("结果页面");

		// The ad is refreshed on each resume until an ad click has been handled.
		if (adManager != null && !adAnimTriggered) {
			adManager.refreshAd();
		}

		// While the ad has not taken over, the result view's waiting animation runs after layout;
		// with no result view, the ad animation is tried directly.
		if (!adAnimStarted) {
			llScrollRoot.post(new Runnable() {
				@Override
				public void run() {
					if (saveResult != null) {
						saveResult.startWaitAnim();
					} else {
						startAdAnimation();
					}
				}
			});
		}

		// Six-second fallback: if no ad has loaded by then and cards exist, the root is expanded
		// and the cards are revealed instead.
		if (!adLoaded && saveResult != null && !saveResult.isAnimRunned() && !saveResult.isAnimRunning()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (adLoaded) {
						return;
					}

					// No cards means nothing to show in place of the ad.
					if (cardList.getAdapter().getCount() <= 0) {
						return;
					}

					if (canAnimate && foreground) {
						if (saveResult != null && !saveResult.isAnimRunning() && !adAnimRunning) {
							cardList.setVisibility(View.INVISIBLE);
							adView.setVisibility(View.GONE);

							cardList.post(new Runnable() {
								@Override
								public void run() {
									llScrollRoot.getLayoutParams().height = expandedHeight;
									llScrollRoot.setLayoutParams(llScrollRoot.getLayoutParams());
									llScrollRoot.invalidate();

									if (saveResult.isAnimRunned()) {

										if (!listAnimRunning && cardList.getVisibility() != View.VISIBLE) {
											listAnimRunning = true;

											// The list starts bottom pixels below adStartY and
											// slides up to adStartY over one second.
											int bottom = minContentHeight + (saveResult != null ? saveResult.distance : 0);
											listTargetY = adStartY + bottom;
											cardList.setY(listTargetY);
											cardList.setVisibility(View.VISIBLE);

											ValueAnimator valueAnimator = new ValueAnimator();
											valueAnimator.setDuration(1000);
											valueAnimator.setObjectValues(new Object());
											valueAnimator.setEvaluator(new TypeEvaluator() {
												@Override
												public Object evaluate(float fraction, Object startValue, Object endValue) {
													cardList.setY(listTargetY - bottom * fraction);
													if (fraction == 1f) {
														listAnimRunning = false;
													}
													return null;
												}
											});
											valueAnimator.start();
										}
									} else {
										contentContainer.setAlpha(0);
										contentContainer.animate().alpha(1).setDuration(600).start();

										// resultReady true tells the result view that the card
										// list is what it is revealing.
										saveResult.resultReady = true;
										saveResult.startAdAnimation();
									}

								}
							});
						}
					}
				}
			}, 6000);
		}

		// Runs once after returning from an ad click: the ad slides down out of view over 800 ms,
		// then the root expands and the cards slide up into its place.
		if (adClicked && !adAnimTriggered) {
			adAnimTriggered = true;
			if (cardList.getAdapter().getCount() > 0 && adView.getVisibility() == View.VISIBLE) {
				CustomAnimListener listener = new CustomAnimListener() {
					@Override
					public void onCustomAnimEnd() {
						llScrollRoot.getLayoutParams().height = expandedHeight;
						llScrollRoot.setLayoutParams(llScrollRoot.getLayoutParams());
						llScrollRoot.invalidate();

						// A zero delay moves the list slide out of the ad animator's final frame
						// and onto the next message-loop turn.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Skips the list slide if the screen went to the background in the
								// meantime.
								if (!foreground) {
									return;
								}

								if (!listAnimRunning && cardList.getVisibility() != View.VISIBLE) {
									listAnimRunning = true;

									int bottom = minContentHeight + (saveResult != null ? saveResult.distance : 0);
									listTargetY = adStartY + bottom;
									cardList.setY(listTargetY);
									cardList.setVisibility(View.VISIBLE);

									ValueAnimator valueAnimator = new ValueAnimator();
									valueAnimator.setDuration(800);
									valueAnimator.setObjectValues(new Object());
									valueAnimator.setEvaluator(new TypeEvaluator() {
										@Override
										public Object evaluate(float fraction, Object startValue, Object endValue) {
											cardList.setY(listTargetY - bottom * fraction);
											if (fraction == 1f) {
												listAnimRunning = false;
											}
											return null;
										}
									});
									valueAnimator.start();
								}
							}
						}, 0);


					}
				};
				if (!adAnimRunning) {
					adAnimRunning = true;
					int bottom = minContentHeight + (saveResult != null ? saveResult.distance : 0);
					// This time the ad starts at its resting Y and moves down by bottom pixels.
					adTargetY = adStartY;
					adView.setY(adTargetY);
					ValueAnimator valueAnimator = new ValueAnimator();
					valueAnimator.setDuration(800);
					valueAnimator.setObjectValues(new Object());
					valueAnimator.setEvaluator(new TypeEvaluator() {
						@Override
						public Object evaluate(float fraction, Object startValue, Object endValue) {
							adView.setY(adTargetY + bottom * fraction);
							if (fraction == 1f) {
								adAnimRunning = false;
								if (listener != null) {
									listener.onCustomAnimEnd();
								}
							}
							return null;
						}
					});
					valueAnimator.start();
				}
			}
		}

	}

	private int cardFilter = -1;

	@Override
	public void onBackPressed() {
		// Entry from the toolbar or smart lock goes back to the main screen before this one
		// finishes.
		if (isEnterToolsbar() || isEnterSmartLock()) {
			ActivityNavigator.toMain(this, -1);
		}
		finish();
	}
}
