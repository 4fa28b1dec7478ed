/*
 * Renders each brand row with its name, its logo and a section tag that heads each run of brands
 * sharing the same getPsname value. Row views are recycled, and their child views are kept in an
 * ItemCache stored as the view's tag.
 */
package cn.telsanor.carassistant.car;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.entity.CarBrand;
import cn.telsanor.library.adapter.BaseAdapter;

import java.util.List;

public class CarBrandAdapter extends BaseAdapter<CarBrand> {

	public CarBrandAdapter(Context context, List<CarBrand> list) {
		super(context, list);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemCache itemCache;
		// A new row is inflated and its three views are looked up once. A recycled row gets them
		// back from its tag and skips findViewById.
		if (convertView == null) {
			itemCache = new ItemCache();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_car_brand, null);
			itemCache.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			itemCache.iv_logo = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			itemCache.tv_tag = (TextView) convertView
					.findViewById(R.id.tv_tag);
			convertView.setTag(itemCache);
		} else {
			itemCache = (ItemCache) convertView.getTag();
		}
		CarBrand carBrand = list.get(position);
		itemCache.tv_name.setText(carBrand.getName());
		CarAssistantApplication.displayImage(carBrand.getLogox(), itemCache.iv_logo);
		// The tag shows on the first row and wherever getPsname differs from the row above, so the
		// list must already be grouped by that value. For Psnames A, A, B it shows "A" at 0,
		// nothing at 1 and "B" at 2. Both branches set visibility, because a recycled row keeps
		// its previous state.
		if (position == 0) {
			itemCache.tv_tag.setVisibility(View.VISIBLE);
			itemCache.tv_tag.setText(carBrand.getPsname());
		} else {
			CarBrand prevCarBrand = list.get(position - 1);
			// getPsname of the current item must be non-null here, since equals is called on it.
			if (carBrand.getPsname().equals(prevCarBrand.getPsname())) {
				itemCache.tv_tag.setVisibility(View.GONE);
			} else {
				itemCache.tv_tag.setVisibility(View.VISIBLE);
				itemCache.tv_tag.setText(carBrand.getPsname());
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so rebinding a recycled row only sets data.
	 */
	private class ItemCache {
		public TextView tv_name;
		public ImageView iv_logo;
		public TextView tv_tag;
	}

}
