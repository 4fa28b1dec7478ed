/*
 * Binds each Part in a list to a row showing its picture, brand, name, unit price, quantity and
 * total, plus replace and delete buttons. The mode passed to the constructor decides which buttons
 * are shown. Rows are recycled through an ItemCache kept as the view's tag. A replace tap calls
 * gengHuan on the activity given to setActivity. A confirmed delete removes the part from the
 * shared list, refreshes the rows and calls onDelete on the context, which must therefore be a
 * RepairSecondActivity.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.entity.Part;
import cn.telsanor.library.adapter.BaseAdapter;
import cn.telsanor.library.util.SmartLog;
import cn.telsanor.library.util.TextUtil;

import java.util.List;

public class RepairAdapter extends BaseAdapter<Part> {
	/**
	 * This mode is fixed at construction, and getView branches on the values 0, 1 and 2.
	 */
	private int type;
	/**
	 * This stays null until setActivity is called, and while it is null replace taps do nothing.
	 */
	private RepairSecondActivity activity;

	public void setActivity(RepairSecondActivity activity) {
		this.activity = activity;
	}

	public RepairAdapter(Context context, List<Part> list, int type) {
		super(context, list);
		this.type = type;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache itemCache = null;
		// A row is inflated only when no recycled view is given. Its child views are looked up
		// once and kept in the tag.
		if (convertView == null) {
			itemCache = new ItemCache();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_repair, null);
			itemCache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			itemCache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			itemCache.tv_pinpai = (TextView) convertView.findViewById(R.id.tv_pinpai);
			itemCache.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			itemCache.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			itemCache.tv_shan_chu = convertView.findViewById(R.id.tv_shan_chu);
			itemCache.tv_huan_yi_huan = convertView.findViewById(R.id.tv_huan_yi_huan);
			itemCache.tv_zong_price = (TextView) convertView.findViewById(R.id.tv_zong_price);
			itemCache.layout_xiugai = convertView.findViewById(R.id.layout_xiugai);
			itemCache.iv_dibufengexian = convertView.findViewById(R.id.iv_dibufengexian);
			convertView.setTag(itemCache);
		} else {
			itemCache = (ItemCache) convertView.getTag();
		}

		final Part part = list.get(position);
		CarAssistantApplication.displayImage(part.getPartpic(), itemCache.iv_pic);
		itemCache.tv_pinpai.setText("品牌：" + part.getPinpainame());
		itemCache.tv_name.setText("名称：" + part.getName());
		itemCache.tv_price.setText("单价：￥" + TextUtil.toXiaoshu(part.getPrice()));
		itemCache.tv_count.setText("数量：" + part.getNum());
		// getNum is a string, read as a number as setPrice reads it. Non-numeric text throws, is
		// logged, and blanks the total. Example: price 12.5 and num "2" pass 25 to toXiaoshu.
		try {
			itemCache.tv_zong_price
					.setText("总价：￥" + TextUtil.toXiaoshu(part.getPrice() * Double.parseDouble(part.getNum())));
		} catch (Exception e) {
			itemCache.tv_zong_price.setText("");
			SmartLog.w(TAG, "计算商品总价", e);
		}

		// The listener is set again on every bind, so it captures this row's current part and
		// position rather than those of the row the view showed before.
		itemCache.tv_huan_yi_huan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity != null) {
					activity.gengHuan(part,position);
				}
			}
		});

		if (type == 0) {// 可更换，多于一项时可删除
			// The replace button is shown only when getPartcount is above 1.
			if (part.getPartcount() > 1) {
				itemCache.tv_huan_yi_huan.setVisibility(View.VISIBLE);
			} else {
				itemCache.tv_huan_yi_huan.setVisibility(View.GONE);
			}

			// The delete button is shown only while the list has more than one item, so the last
			// part can't be removed. With two items, deleting one hides delete on the rebind that
			// follows.
			if (list.size() > 1) {
				itemCache.tv_shan_chu.setVisibility(View.VISIBLE);
				itemCache.tv_shan_chu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(context).setTitle("删除").setMessage("确定删除" + part.getName() + "吗？")
								.setPositiveButton("删除", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// remove(Object) drops the first element equal to part,
										// and notifyDataSetChanged redraws the rows before
										// onDelete is called on the activity.
										list.remove(part);
										notifyDataSetChanged();

										((RepairSecondActivity) context).onDelete();
									}
								}).setNegativeButton("取消", null).show();
					}
				});
			} else {
				itemCache.tv_shan_chu.setVisibility(View.GONE);
			}
		} else if (type == 1) {// 可更换，不可删除
			if (part.getPartcount() > 1) {
				itemCache.tv_huan_yi_huan.setVisibility(View.VISIBLE);
			} else {
				itemCache.tv_huan_yi_huan.setVisibility(View.GONE);
			}

			itemCache.tv_shan_chu.setVisibility(View.GONE);
		} else if (type == 2) {// 不可更换，不可删除
			itemCache.tv_huan_yi_huan.setVisibility(View.GONE);
			itemCache.tv_shan_chu.setVisibility(View.GONE);
		}

		// The button bar and divider follow the two buttons: they are hidden when both are gone
		// and shown otherwise. For example, mode 2 always hides them.
		if (itemCache.tv_huan_yi_huan.getVisibility() == View.GONE && itemCache.tv_shan_chu.getVisibility() == View.GONE) {
			itemCache.layout_xiugai.setVisibility(View.GONE);
			itemCache.iv_dibufengexian.setVisibility(View.GONE);
		} else {
			itemCache.layout_xiugai.setVisibility(View.VISIBLE);
			itemCache.iv_dibufengexian.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ItemCache {
		ImageView iv_pic;
		TextView tv_pinpai;
		TextView tv_name;
		TextView tv_price;
		TextView tv_zong_price;
		TextView tv_count;
		View tv_shan_chu;
		View tv_huan_yi_huan;
		View layout_xiugai;
		View iv_dibufengexian;
	}

}
