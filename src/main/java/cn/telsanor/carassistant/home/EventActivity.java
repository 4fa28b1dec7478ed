/*
 * Shows a static event page whose on-screen back action and hardware back key both go to
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP rather than simply finishing.
 */
package cn.telsanor.carassistant.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.library.activity.BaseActivity;

public class EventActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_event);
	}
	
	@Override
	public void init() {
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void back(View view){
		Intent intent = new Intent(EventActivity.this,MainActivity.class);
		// If MainActivity is already in the task, this flag closes the activities above it, this
		// one included.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	// 返回键回到主页
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //按了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK &&event.getRepeatCount() == 0) {
            // Only the first press of the back key is taken over; repeats and other keys fall
            // through to the default handling.
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

	
}
