/*
 * Shows a styled dialog whose image background animates while it is visible; show and dismiss each
 * check isShowing first, so repeated calls do nothing.
 */
package cn.telsanor.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import cn.telsanor.library.R;

public class CustomCarDialog
{
	private Dialog dialog;
	
	private AnimationDrawable animationDrawable;
	
	public CustomCarDialog(Context context)
	{
		dialog = new Dialog(context, R.style.dialog_custom_car);
		
		dialog.setContentView(R.layout.dialog_custom_car);
		
		ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_dialog_custom_car);
		// The layout's image background must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) imageView.getBackground();
	}
	
	public void show()
	{
		if(!dialog.isShowing())
		{
			dialog.show();
			animationDrawable.start();
		}
	}
	
	public void dismiss()
	{
		if(dialog.isShowing())
		{
			dialog.dismiss();
			animationDrawable.stop();
		}
	}
}
