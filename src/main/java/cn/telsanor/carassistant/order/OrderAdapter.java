/*
 * Renders each order as a row showing its name, creation time, price and a status label colored by
 * the order's getIsevaluation() code. Row views are reused through an ItemCache kept in the view's
 * tag, so child lookups happen once per inflated row. The label text comes from
 * TypeConstants.getOrderState. The price is TextUtil.toXiaoshu of getSjprice(), prefixed with a
 * "￥" sign.
 */
package cn.telsanor.carassistant.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.constant.TypeConstants;
import cn.telsanor.carassistant.entity.Order;
import cn.telsanor.library.adapter.BaseAdapter;
import cn.telsanor.library.util.TextUtil;

import java.util.List;

public class OrderAdapter extends BaseAdapter<Order> {

	public OrderAdapter(Context context, List<Order> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache itemCache;
		// Only a new row is inflated and searched for its child views. A recycled row is bound
		// through the ItemCache stored in its tag.
		if (convertView == null) {
			itemCache = new ItemCache();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_order, null);
			itemCache.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			itemCache.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			itemCache.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			itemCache.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			convertView.setTag(itemCache);
		} else {
			itemCache = (ItemCache) convertView.getTag();
		}
		Order order = list.get(position);
		itemCache.tv_name.setText(order.getName());
		itemCache.tv_time.setText(order.getCreated_time());
		itemCache.tv_price.setText("￥"
				+ TextUtil.toXiaoshu(order.getSjprice()));
		// The status label and its color below both come from the same getIsevaluation() code.
		itemCache.tv_state
				.setText(TypeConstants.getOrderState(order.getIsevaluation()));
		// Codes "0" and "1" are green, "2" is gift_red, "3" is yellow and "4" is color_222. Any
		// other code, including null, sets no color, so a recycled row keeps the color of the
		// order it last showed.
		if ("0".equals(order.getIsevaluation())) {
			itemCache.tv_state.setTextColor(context.getResources().getColor(
					R.color.green));
		} else if ("1".equals(order.getIsevaluation())) {
			itemCache.tv_state.setTextColor(context.getResources().getColor(
					R.color.green));
		} else if ("2".equals(order.getIsevaluation())) {
			itemCache.tv_state.setTextColor(context.getResources().getColor(
					R.color.gift_red));
		} else if ("3".equals(order.getIsevaluation())) {
			itemCache.tv_state.setTextColor(context.getResources().getColor(
					R.color.yellow));
		} else if ("4".equals(order.getIsevaluation())) {
			itemCache.tv_state.setTextColor(context.getResources().getColor(
					R.color.color_222));
		}
		return convertView;
	}

	/**
	 * Holds one row's four text views so that rebinding a recycled row skips findViewById.
	 */
	private class ItemCache {
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_state;
		public TextView tv_price;
	}

}
