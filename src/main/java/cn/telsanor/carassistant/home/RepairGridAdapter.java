/*
 * Renders each KuaiXiu in the category grid as its picture and name, reading the list it shares
 * with RepairActivity. A recycled view carries an ItemCache tag, so the two child views are looked
 * up only when a cell is first inflated.
 */
package cn.telsanor.carassistant.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.entity.KuaiXiu;
import cn.telsanor.library.adapter.BaseAdapter;

import java.util.List;

public class RepairGridAdapter extends BaseAdapter<KuaiXiu> {

	public RepairGridAdapter(Context context, List<KuaiXiu> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache itemCache = null;
		if (convertView == null) {
			itemCache = new ItemCache();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_repair_gird, null);
			itemCache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			itemCache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(itemCache);
		} else {
			itemCache = (ItemCache) convertView.getTag();
		}

		// Items are read straight from the shared list, so the grid changes only through
		// RepairActivity's clear and addAll followed by notifyDataSetChanged.
		KuaiXiu kuaiXiu = list.get(position);
		CarAssistantApplication.displayImage(kuaiXiu.getPic(), itemCache.iv_pic);
		itemCache.tv_name.setText(kuaiXiu.getName());

		return convertView;
	}

	private class ItemCache {
		ImageView iv_pic;
		TextView tv_name;
	}

}
