/*
 * Renders each car type row as its name. The TextView is cached in an ItemCache stored as the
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
import cn.telsanor.carassistant.entity.CarType;
import cn.telsanor.library.adapter.BaseAdapter;

import java.util.List;

public class CarTypeAdapter extends BaseAdapter<CarType> {

	public CarTypeAdapter(Context context, List<CarType> list) {
		super(context, list);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemCache itemCache;
		if (convertView == null) {
			itemCache = new ItemCache();
			// Inflated without a parent, so the root's XML layout params are dropped; the lint
			// warning for this is suppressed above.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_car_type, null);
			itemCache.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(itemCache);
		} else {
			itemCache = (ItemCache) convertView.getTag();
		}
		CarType caType = list.get(position);
		// Set unconditionally because a recycled row still holds the previous type's name.
		itemCache.tv_name.setText(caType.getName());
		return convertView;
	}

	private class ItemCache {
		public TextView tv_name;
	}

}
