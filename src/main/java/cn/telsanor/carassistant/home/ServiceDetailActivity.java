/*
 * Screen that only sets the activity_service_detail layout; init and onClick do nothing.
 */
package cn.telsanor.carassistant.home;

import android.view.View;

import cn.telsanor.carassistant.R;
import cn.telsanor.library.activity.BaseActivity;

public class ServiceDetailActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_service_detail);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void onClick(View v) {

	}

}
