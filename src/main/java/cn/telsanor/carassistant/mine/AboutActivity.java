/*
 * About screen that shows the app name and the installed version name from the package manager,
 * and places a call to a fixed customer-service number when the call button is tapped.
 */
package cn.telsanor.carassistant.mine;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.util.IntentUtil;
import cn.telsanor.library.util.SmartLog;

/**
 * 关于页面
 * 
 */
public class AboutActivity extends BaseActivity
{
	@Override
	public void setContentView()
	{
		setContentView(R.layout.activity_about);
	}

	@Override
	public void init()
	{
		TextView tv_package_info = (TextView) findViewById(R.id.tv_package_info);
		TextView tv_package_info2 = (TextView) findViewById(R.id.tv_package_info2);
		Button b_re_xian = (Button) findViewById(R.id.b_re_xian);
		try
		{
			// If the package lookup fails, the error is only logged, and both text views keep
			// their layout defaults.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			tv_package_info.setText("应用名称：" + getString(R.string.app_name));
			tv_package_info2.setText("当前版本：" + info.versionName);
		}
		catch (Exception e)
		{
			SmartLog.w(TAG, "获取系统版本号", e);
		}
		b_re_xian.setText("拨打示例车服客服电话：4000-123-456");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.b_re_xian:
				IntentUtil.CallPhone(this, "4000-123-456");
				break;
		}
	}
}
