/*
 * List that reports its full content height. onMeasure replaces the height limit with AT_MOST
 * Integer.MAX_VALUE >> 2, a size that fits the bits MeasureSpec keeps for size, so every row is
 * measured.
 */
package cn.telsanor.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可放在滚动视图中的ListView，按全部内容测量高度
 */
public class JiaoListView extends ListView
{
	public JiaoListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
