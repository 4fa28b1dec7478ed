/*
 * Confirmation dialog with an optional message and two buttons; subclasses supply shanchu, which
 * runs only when b_shan_chu is pressed.
 */
package cn.telsanor.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.telsanor.library.R;

public abstract class ShanChuDialog
{
	private Dialog dialog;
	
	public ShanChuDialog(Context context, String message)
	{
		dialog = new Dialog(context, R.style.dialog_shan_chu);
		dialog.setContentView(R.layout.view_dialog_shan_chu);
		
		// A null or empty message keeps whatever text the layout already holds.
		if(!TextUtils.isEmpty(message))
		{
			((TextView)dialog.findViewById(R.id.tv_message)).setText(message);
		}
		
		dialog.findViewById(R.id.b_shan_chu).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog closes before shanchu runs, so shanchu sees it already dismissed.
				dismiss();
				shanchu();
			}
		});
		
		dialog.findViewById(R.id.b_qu_xiao).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// b_qu_xiao only closes the dialog; shanchu is not called.
				dismiss();
			}
		});
	}
	
	public void show()
	{
		if(!dialog.isShowing())
		{
			dialog.show();
		}
	}
	
	public void dismiss()
	{
		if(dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	
	/**
	 * 删除
	 */
	protected abstract void shanchu();
}
