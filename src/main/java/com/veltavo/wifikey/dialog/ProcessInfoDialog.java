/*
 * Shows details of one app process from a ProcessInfoBean: icon, name, version, pid list, CPU
 * time, install date and package size. Two actions are offered: open the app's system details
 * page, or ask the system to uninstall the package. The package size is loaded asynchronously the
 * first time and then cached in the bean. initData can be called again to rebind the views to
 * another bean.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.ProcessInfoBean;
import com.veltavo.wifikey.util.AppIconLoader;
import com.veltavo.wifikey.util.DateUtils;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.FileSizeUtils;
import com.veltavo.wifikey.util.LanguageManager;
import com.veltavo.wifikey.util.ProcessMonitor;
import com.veltavo.wifikey.util.SizeCallback;
import com.veltavo.wifikey.util.WhiteListUtils;

import java.util.Set;

public final class ProcessInfoDialog extends BaseDialog implements View.OnClickListener {

	private ProcessInfoBean info;
    private ImageView iv_app_icon;
    private TextView tv_app_name, tv_version, tv_app_install_time;
	TextView tv_app_size;
	private View ll_stop_app, ll_uninstall_app;
	private Button btn_cancel;
	private final PackageManager pm;
	private ProcessMonitor processMonitor;
	private TextView networkEstablishedCount, networkListenCount;
	Context context;

	public ProcessInfoDialog(Context ctx, final ProcessMonitor processMonitor, ProcessInfoBean inf) {
		super(ctx, R.style.CustomProgressDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Width is the screen width minus 16dp, capped at 339dp. Example: a 720px-wide screen at
		// density 2 gives 720 - 32 = 688px, and the cap is 678px, so 678 is used.
		int width = (int) (dm.widthPixels - TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, dm));
		int maxwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				339, dm);
		// When the cap equals the available width, the cap is used; a narrower screen keeps the
		// screen width minus 16dp.
		if (maxwidth <= width) {
			width = maxwidth;
		}
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				width, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.dialog_process_info, null);
		setContentView(view, params);
		context = ctx;
		info = inf;
		this.processMonitor = processMonitor;
		// pm and LanguageManager must be ready before initData, which loads the icon through pm
		// and formats the date with LanguageManager's current locale.
		pm = context.getPackageManager();
		LanguageManager.init(context);
		iv_app_icon = (ImageView) findViewById(R.id.iv_app_icon);
		tv_app_name = (TextView) findViewById(R.id.tv_app_name);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_app_size = (TextView) findViewById(R.id.tv_app_size);
		tv_app_install_time = (TextView) findViewById(R.id.tv_app_install_time);
		ll_stop_app = findViewById(R.id.ll_stop_app);
		ll_uninstall_app = findViewById(R.id.ll_uninstall_app);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		networkEstablishedCount = (TextView) findViewById(R.id.network_established_count);
		networkListenCount = (TextView) findViewById(R.id.network_listen_count);

		// Runs after every view is looked up and processMonitor is assigned, because initData
		// writes to those views and reads CPU time through the monitor.
		initData(inf);
		
		ll_stop_app.setOnClickListener(this);
		ll_uninstall_app.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * A null bean only clears info and leaves the views showing old data; the stop and uninstall
	 * buttons then do nothing.
	 */
	public void initData(final ProcessInfoBean inf) {
		info = inf;
		if (inf == null) {
			return;
		}
		// The CPU time is read for all pids of the bean and stored on it before being formatted
		// below.
		long cpu = processMonitor.readCpuTime(info.getPid());
		info.setCpuTime(cpu);
		AppIconLoader.setImage(inf.getpName(), pm, iv_app_icon);
		tv_app_name.setText(inf.getAppName());
		tv_version.setText(inf.getVersion());
		final Set<Integer> pids = inf.getPid();
		// Joins the pids with commas in the Set's iteration order, for example {101, 205} gives
		// "101,205"; an empty set gives an empty string.
		StringBuffer ids = new StringBuffer();
		for (int id : pids) {
			if (ids.length() != 0) {
				ids.append(",");
			}
			ids.append(id);
		}
		// networkEstablishedCount receives the pid list, and networkListenCount receives the
		// formatted CPU time.
		networkEstablishedCount.setText(ids.toString());
		networkListenCount.setText(DisplayUtils.formatTime(context, info.getCpuTime()));
		tv_app_install_time.setText(DateUtils.formatDate(inf.getInstallTime(), "yyyy/MM/dd", LanguageManager.get().getCurrentLocale()));
		// A packageSize of 0 means the size is not known yet. The callback stores the result in
		// the bean, so a later initData on the same bean takes the else branch.
		if (inf.packageSize == 0) {
			WhiteListUtils.setPacakgeSize(inf.getpName(), inf, context.getPackageManager(), new SizeCallback() {

				@Override
				public void onSuccess(final long size) {
					if (tv_app_size != null) {
						inf.packageSize = size;
						 // post queues the text update on the thread that owns the view, whichever
						 // thread calls onSuccess.
						 tv_app_size.post(new Runnable() {
			                    @Override
			                    public void run() {
				                    tv_app_size.setText(FileSizeUtils.formatFileSize(context,size));
			                    }
			                });
					}

				}
			});
		} else {
			tv_app_size.setText(FileSizeUtils.formatFileSize(context,inf.packageSize));
		}
	}

	@Override
	public void onClick(View v) {
		// Stop and uninstall need a bean, and with a null info they return without closing. Cancel
		// falls through to dismiss. Any other id returns without closing.
		switch (v.getId()) {
		case R.id.ll_stop_app:
			if(info != null) {
				ApplicationEx.showInstalledAppDetails(context,
                        info.getpName(), 1);
			}else {
				return;
			}
			break;
		case R.id.ll_uninstall_app:
			if (info != null) {
				// An ACTION_DELETE intent with a package: URI asks the system to uninstall that
				// package.
				Uri packageURI = Uri.parse("package:" + info.getpName());
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageURI);
				context.startActivity(uninstallIntent);
			}else {
				return;
			}
			break;
		case R.id.btn_cancel:
			break;
		default:
			return;
		}
		dismiss();
	}

}
