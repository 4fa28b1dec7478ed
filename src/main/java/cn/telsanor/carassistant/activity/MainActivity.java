/*
 * Hosts the app's main screen as a tab bar of four tabs, each backed by its own activity: home,
 * order, mine and consult. The intent extra "type" picks the starting tab, and the app checks for
 * updates through the Umeng update agent. On every tab change the order and mine tabs check for a
 * stored phone number in LocalSP. If none is found, the login screen opens and the bar falls back
 * to the first tab.
 */
package cn.telsanor.carassistant.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.consult.ConsultActivity;
import cn.telsanor.carassistant.home.HomeActivity;
import cn.telsanor.carassistant.mine.MineActivity;
import cn.telsanor.carassistant.order.OrderActivity;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.IActivity;

import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends TabActivity implements IActivity,
		TabHost.OnTabChangeListener {

	private TabHost tabHost;

	/**
	 * Index of the tab shown first, read from the "type" extra and 0 (home) when absent; valid
	 * values follow the add order in init: 0 home, 1 order, 2 mine, 3 consult.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init, because it fills type, which init passes to setCurrentTab.
		setContentView();// 加载布局
		init();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_main);
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	public void init() {
		// Each tab's tag is its localized label string, which onTabChanged compares against, so
		// tag and label must stay the same resource.
		tabHost = getTabHost();
		tabHost.addTab(tabHost
				.newTabSpec(getString(R.string.tab_home))
				.setIndicator(
						getTabView(R.drawable.icon_tab_home,
								R.string.tab_home))
				.setContent(new Intent(this, HomeActivity.class))); // 首页
		tabHost.addTab(tabHost
				.newTabSpec(getString(R.string.tab_order))
				.setIndicator(
						getTabView(R.drawable.icon_tab_order,
								R.string.tab_order))
				.setContent(new Intent(this, OrderActivity.class))); // 订单
		tabHost.addTab(tabHost
				.newTabSpec(getString(R.string.tab_mine))
				.setIndicator(
						getTabView(R.drawable.icon_tab_mine,
								R.string.tab_mine))
				.setContent(new Intent(this, MineActivity.class))); // 我的
		// The add order fixes the tab indices used by type, setCurrentTab and the fallback to tab
		// 0.
		tabHost.addTab(tabHost
				.newTabSpec(getString(R.string.tab_consult))
				.setIndicator(
						getTabView(R.drawable.icon_tab_consult,
								R.string.tab_consult))
				.setContent(new Intent(this, ConsultActivity.class))); // 咨询
		// 设置菜单选项卡变换监听
		tabHost.setOnTabChangedListener(this);
		// 设置默认选项卡
		tabHost.setCurrentTab(type);
		// 检查更新
		UmengUpdateAgent.update(this);
	}

	@SuppressLint("InflateParams")
	private View getTabView(int resourceId, int textId) {
		// Inflated with no parent, so a fresh view is built per tab; the lint suppression covers
		// that null root.
		View view = getLayoutInflater().inflate(R.layout.main_tab_view, null);

		// 图标
		ImageView iv = (ImageView) view.findViewById(R.id.iv_tab);
		iv.setImageResource(resourceId);
		// 文本
		TextView tv = (TextView) view.findViewById(R.id.tv_tab);
		tv.setText(textId);

		return view;
	}

	// 设置当前选项卡
	public void setCurrentTab(int index) {
		// Changing the tab goes through onTabChanged, so switching to order (1) or mine (2)
		// without a stored phone redirects to login and back to tab 0.
		tabHost.setCurrentTab(index);
	}

	// 选项卡改变监听
	@Override
	public void onTabChanged(String tabName) {
		// 我的订单、个人中心，用户没有登录，提示登录
		if ((tabName.equals(getString(R.string.tab_order)) || tabName
				.equals(getString(R.string.tab_mine)))
				&& TextUtils.isEmpty(LocalSP.getInstance(this).getPhone())) {
			// 跳转到登录界面
			CarAssistantApplication.startLoginActivity2(this);
			// 主界面进入第一个选项卡
			tabHost.setCurrentTab(0);
		}
	}

}
