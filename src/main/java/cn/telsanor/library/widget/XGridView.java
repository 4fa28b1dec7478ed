/*
 * Grid that reports its full content height. Its height limit becomes AT_MOST a very large size
 * that still fits a MeasureSpec, so every row is counted.
 */
package cn.telsanor.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可放在滚动视图中的GridView，按全部内容测量高度
 */
public class XGridView extends GridView
{
	public XGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
