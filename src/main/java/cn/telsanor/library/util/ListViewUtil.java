/*
 * Sets a list's height so that every row shows at once.
 */
package cn.telsanor.library.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtil
{
	/**
	 * ScrollView中的ListView按全部条目设置高度，布局后按列表的实际宽度测量每个条目
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(final ListView listView)
	{
		// Posting waits until the list has been laid out, so getWidth returns its real width, not
		// 0.
		listView.post(new Runnable()
		{
			@Override
			public void run()
			{
				ListAdapter adapter = listView.getAdapter();
				int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
				int height = 0;
				for(int i = 0; i < adapter.getCount(); i++)
				{
					// A fresh row view for each index, measured at the list's exact width with no
					// height limit.
					View item = adapter.getView(i, null, listView);
					item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
					height += item.getMeasuredHeight();
				}

				// Rows plus one divider between each pair: three 100 px rows with 2 px dividers
				// give 300 + 2 × 2 = 304.
				listView.getLayoutParams().height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
				listView.requestLayout();
			}
		});
	}
}
