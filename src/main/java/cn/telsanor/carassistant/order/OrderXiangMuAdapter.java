/*
 * Binds service item Orders into adapter_order_detail_xiang_mu rows, reusing recycled views
 * through an ItemCache kept in the view tag. Each row puts the item's name in the tv_price view,
 * and its sjprice, prefixed by ￥ and formatted by TextUtil.toXiaoshu, in the tv_count view.
 * OrderDetailActivity adds up the same sjprice values for the section total.
 */
package cn.telsanor.carassistant.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.entity.Order;
import cn.telsanor.library.adapter.BaseAdapter;
import cn.telsanor.library.util.TextUtil;

import java.util.List;

public class OrderXiangMuAdapter extends BaseAdapter<Order> {

	public OrderXiangMuAdapter(Context context, List<Order> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ItemCache itemCache = null;
		// A new row is inflated and its two text views cached once. A recycled row reuses the
		// cache from getTag.
		if (view == null) {
			// 打气
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_order_detail_xiang_mu, null);
			// 缓存
			itemCache = new ItemCache();
			// 赋值
			itemCache.tv_price = (TextView) view.findViewById(R.id.tv_price);
			itemCache.tv_count = (TextView) view.findViewById(R.id.tv_count);
			// 设置缓存
			view.setTag(itemCache);
		} else {
			// 取出缓存
			itemCache = (ItemCache) view.getTag();
		}
		Order order = list.get(index);
		// Appending "" gives setText a String whatever type getName returns.
		itemCache.tv_price.setText(order.getName() + "");
		itemCache.tv_count.setText("￥" + TextUtil.toXiaoshu(order.getSjprice()));
		return view;
	}

	private class ItemCache {
		public TextView tv_price;
		public TextView tv_count;
	}
}
