/*
 * Base screen that builds its content view first and then calls init, so init can find views. TAG
 * holds each subclass's simple class name.
 */
package cn.telsanor.library.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class BaseActivity extends Activity implements IActivity
{
	protected String TAG = getClass().getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView();
		
		init();
	}
	
	/**
	 * 标题栏返回
	 * @param view
	 */
	public void back(View view)
	{
		finish();
	}
}
