package cn.telsanor.library.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtil
{
	/**
	 * ScrollView中的ListView按全部条目设置高度
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for(int i = 0; i < adapter.getCount(); i++)
		{
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		
		listView.getLayoutParams().height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.requestLayout();
	}
}
