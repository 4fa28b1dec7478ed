/*
 * Binds booking time slots to rows of adapter_server_time, showing each slot's date, time range
 * and weekday, and reuses recycled rows through a tag-held holder.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.entity.ServerTime;
import cn.telsanor.library.adapter.BaseAdapter;

import java.util.List;

public class ServerTimeAdapter extends BaseAdapter<ServerTime> {

	public ServerTimeAdapter(Context context, List<ServerTime> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache itemCache;
		// A new row gets its three views looked up once and stored in its tag; a recycled row
		// reads them back from the tag instead.
		if(convertView==null) {
			itemCache = new ItemCache();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_server_time, null);
			itemCache.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			itemCache.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			itemCache.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
			convertView.setTag(itemCache);
		} else {
			itemCache = (ItemCache) convertView.getTag();
		}
		
		ServerTime serverTime = list.get(position);
		
		itemCache.tv_date.setText(serverTime.getRdate());
		itemCache.tv_time.setText(serverTime.getRtimeline());
		itemCache.tv_week.setText(serverTime.getDayofweek());
		
		return convertView;
	}
	
	/**
	 * View holder kept in each row's tag so findViewById runs only when a row is first inflated.
	 */
	private class ItemCache {
		public TextView tv_date;
		public TextView tv_time;
		public TextView tv_week;
	}

}
