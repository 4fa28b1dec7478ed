/*
 * Screens implementing this set their content view, initialize, and handle clicks.
 */
package cn.telsanor.library.activity;

import android.view.View;

public interface IActivity extends View.OnClickListener
{
	public abstract void setContentView();
	
	public abstract void init();
}
