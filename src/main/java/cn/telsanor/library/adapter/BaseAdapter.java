/*
 * Generic list adapter that keeps the caller's list itself, so its count and items follow that
 * list. Each row's id is its position.
 */
package cn.telsanor.library.adapter;

import android.content.Context;

import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter
{
	protected String TAG = getClass().getSimpleName();
	
	protected Context context;
	
	protected List<T> list;
	
	public BaseAdapter(Context context, List<T> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public T getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
