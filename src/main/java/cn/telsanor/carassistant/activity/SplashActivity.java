/*
 * Shows a swipeable guide of three full-screen images with a row of dot indicators under them.
 * onPageSelected keeps exactly one dot selected and shows the enter button only on the last page.
 * The button, or dragging while on the last page, opens MainActivity and closes this screen.
 * onPageScrollStateChanged records the scroll state so onPageScrolled can tell a user drag from
 * settling. The go flag limits the drag path to a single launch.
 */
package cn.telsanor.carassistant.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.telsanor.carassistant.R;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.adapter.ViewPagerAdapter;
import cn.telsanor.library.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	// 配置广告显示资源
	private int[] drawableIds = { R.drawable.bg_splash_1,
			R.drawable.bg_splash_2, R.drawable.bg_splash_3 };

	// 显示viewPager的广告页面的容器
	private List<View> adViews;
	// 显示viewPager的广告页面的标记的容器
	private List<View> adviews_info;

	private ViewPagerAdapter viewpagerAdapter;
	// 显示图片的viewPager
	private ViewPager viewPager;
	// 显示页面标记的布局，标出当前页面
	private LinearLayout layout_viewpager;
	// 进入按钮
	private Button b_go;

	// 当前Pager的状态，是否在滚动页面
	private int scrollState;
	// 是否还可以从最后一页翻页进入主界面
	private boolean go = true;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void init() {
		// 初始化组件
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Container that receives one dot view per guide image in init.
		layout_viewpager = (LinearLayout) findViewById(R.id.layout_viewpager);
		b_go = (Button) findViewById(R.id.b_go);

		// 初始化数据
		adViews = new ArrayList<View>();
		adviews_info = new ArrayList<View>();
		// One page and one dot per drawable id, so adViews, adviews_info and drawableIds line up
		// index for index.
		for (int i = 0; i < drawableIds.length; i++) {
			// Pager显示的图片
			ImageView iv_pic = new ImageView(this);
			iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
			iv_pic.setImageResource(drawableIds[i]);
			adViews.add(iv_pic);
			// Pager状态，当前页面
			ImageView iv_info = new ImageView(this);
			// Each dot is 10dp square with 4dp on each side, converted to pixels for the screen
			// density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10));
			params.leftMargin = DensityUtil.dpToPx(this, 4);
			params.rightMargin = DensityUtil.dpToPx(this, 4);
			iv_info.setLayoutParams(params);
			iv_info.setImageResource(R.drawable.main_viewpager_biaoji_bg);
			adviews_info.add(iv_info);
			layout_viewpager.addView(iv_info);
		}

		// Marks the first dot, since page 0 is shown first and onPageSelected is not called for
		// it; the check avoids get(0) on an empty list.
		if (adviews_info.size() > 0) {
			adviews_info.get(0).setSelected(true);
		}

		// 设置轮播图适配器
		viewpagerAdapter = new ViewPagerAdapter(adViews);
		viewPager.setAdapter(viewpagerAdapter);
		// 设置viewpager的监听事件
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_go:
			go();
			break;
		}
	}

	/**
	 * finish removes this screen, so pressing back in MainActivity does not return to the guide.
	 */
	private void go() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Kept so onPageScrolled only reacts while the user is actively dragging.
		scrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// 最后一个界面的情况
		if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && position == (drawableIds.length - 1)) {
			// onPageScrolled fires many times during one drag; with three images, any dragging
			// frame reporting position 2 lands here, and the flag makes sure MainActivity is
			// started only once.
			if (go) {
				go = false;
				go();
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// 不断更新位置指示效果
		for (int i = 0; i < adviews_info.size(); i++) {
			// Exactly one dot ends up selected: the one whose index equals the new page.
			adviews_info.get(i).setSelected(i == position);
		}
		// 最后一页随之显示进入按钮
		if (position == (drawableIds.length - 1)) {
			// The enter button appears only on the last page (index 2 for three images) and hides
			// again when paging back.
			b_go.setVisibility(View.VISIBLE);
		} else {
			b_go.setVisibility(View.GONE);
		}
	}

}
