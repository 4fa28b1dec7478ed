/*
 * Shows a welcome layout for three seconds, then routes the user. On the first start of the
 * current version code it opens the guide SplashActivity, otherwise MainActivity. The per-version
 * flag is written before leaving, so the guide appears once per version.
 */
package cn.telsanor.carassistant.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.util.SmartLog;

public class WelcomeActivity extends BaseActivity implements Runnable {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_welcome);
	}

	@Override
	public void init() {
		// The activity is its own Runnable; the handler is created on the main thread, so run
		// executes there after 3000 ms.
		Handler handler = new Handler();
		handler.postDelayed(this, 3000);
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void run() {
		// Skips routing if the activity is already closing, such as after back was pressed during
		// the delay.
		if (!this.isFinishing()) {
			// 获取应用版本号
			int version = 2015060914;
			// The preset value is kept as the version when the package lookup throws.
			try {
				version = getPackageManager().getPackageInfo(getPackageName(),
						0).versionCode;
			} catch (Exception e) {
				SmartLog.w(TAG, "获取系统版本号", e);
			}
			// 不是版本号第一次启动，跳转到主程序
			if (!LocalSP.getInstance(this).isFirst(
					getPackageName() + version)) {
				startActivity(new Intent(WelcomeActivity.this,
						MainActivity.class));
				finish();
			}
			// 是版本号第一次启动，跳转到指引界面
			else {
				// The key is package name plus version code, e.g.
				// "cn.telsanor.carassistant2015060914". Each new version code shows the guide once.
				LocalSP.getInstance(this).setIsFirst(
						getPackageName() + version, false);
				startActivity(new Intent(WelcomeActivity.this,
						SplashActivity.class));
				finish();
			}
		}
	}

}
