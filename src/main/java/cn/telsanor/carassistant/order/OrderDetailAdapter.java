/*
 * Binds Part rows into adapter_order_detail views, reusing recycled rows through an ItemCache
 * stored as each view's tag. Each row shows the part name, its unit price formatted by
 * TextUtil.toXiaoshu, and a quantity taken from getCount when type is 1 and from getNum otherwise.
 * OrderDetailActivity builds it with type 1.
 */
package cn.telsanor.carassistant.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.entity.Part;
import cn.telsanor.library.adapter.BaseAdapter;
import cn.telsanor.library.util.TextUtil;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter<Part> {

	private int type;

	public OrderDetailAdapter(Context context, List<Part> list, int type) {
		super(context, list);
		this.type = type;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ItemCache itemCache = null;
		// Only a new view is inflated and searched with findViewById. A recycled view brings its
		// ItemCache back through getTag, so the row is only re-bound.
		if (view == null) {
			// 打气
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_order_detail, null);
			// 缓存
			itemCache = new ItemCache();
			// 赋值
			itemCache.tv_name = (TextView) view.findViewById(R.id.tv_name);
			itemCache.tv_price = (TextView) view.findViewById(R.id.tv_price);
			itemCache.tv_count = (TextView) view.findViewById(R.id.tv_count);
			// 设置缓存
			view.setTag(itemCache);
		} else {
			// 取出缓存
			itemCache = (ItemCache) view.getTag();
		}
		Part part = list.get(index);
		itemCache.tv_name.setText(part.getName());
		itemCache.tv_price.setText("单价：￥"
				+ TextUtil.toXiaoshu(part.getPrice()));
		if (type == 1) {
			itemCache.tv_count.setText("数量：" + part.getCount());
		} else {
			itemCache.tv_count.setText("数量：" + part.getNum());
		}
		return view;
	}

	private class ItemCache {
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_count;
	}
}
