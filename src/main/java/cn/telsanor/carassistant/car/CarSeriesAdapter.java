/*
 * Renders each series row as a single name. The TextView is cached in an ItemCache stored as the
 * row's tag, so recycled rows skip findViewById.
 */
package cn.telsanor.carassistant.car;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.entity.CarSeries;
import cn.telsanor.library.adapter.BaseAdapter;

import java.util.List;

public class CarSeriesAdapter extends BaseAdapter<CarSeries> {

	public CarSeriesAdapter(Context context, List<CarSeries> list) {
		super(context, list);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemCache itemCache;
		// A new row gets a fresh cache set as its tag; a recycled row takes it back from the tag.
		if (convertView == null) {
			itemCache = new ItemCache();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_car_series, null);
			itemCache.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(itemCache);
		} else {
			itemCache = (ItemCache) convertView.getTag();
		}
		CarSeries carSeries = list.get(position);
		// Set on every call because a recycled row still shows the previous series name.
		itemCache.tv_name.setText(carSeries.getName());
		return convertView;
	}

	private class ItemCache {
		public TextView tv_name;
	}

}
