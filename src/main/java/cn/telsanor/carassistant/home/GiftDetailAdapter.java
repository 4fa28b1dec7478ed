/*
 * Draws each Voucher as a row showing its value, its expiry text and a tick image. Tapping the
 * tick flips the voucher's selected flag on the object in the list it shares with
 * GiftDetailActivity and redraws the list, so the activity's submit reads the selection directly
 * from those objects. Inflated rows are recycled through an ItemCache stored as the view's tag.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.entity.Voucher;
import cn.telsanor.library.adapter.BaseAdapter;

import java.util.List;

/**
 * 类描述：礼品兑换的代金券
 */
public class GiftDetailAdapter extends BaseAdapter<Voucher> {

	public GiftDetailAdapter(Context context, List<Voucher> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache itemCache;
		if (convertView == null) {
			itemCache = new ItemCache();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gift_detail, null);
			itemCache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			itemCache.tv_pinpai = (TextView) convertView.findViewById(R.id.tv_pinpai);
			itemCache.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(itemCache);
		} else {
			itemCache = (ItemCache) convertView.getTag();
		}

		final Voucher voucher = list.get(position);
		itemCache.tv_name.setText(voucher.getValue() + "元代金券");
		itemCache.tv_pinpai.setText(voucher.getExpired());

		// The image is cleared explicitly so a recycled row never keeps a tick that belonged to
		// another voucher.
		if (voucher.isSelected()) {
			itemCache.iv_select.setImageResource(R.drawable.icon_dui_hao_green);
		} else {
			itemCache.iv_select.setImageDrawable(null);
		}

		itemCache.iv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voucher.setSelected(!voucher.isSelected());
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's views so findViewById runs only when a row is first inflated.
	 */
	private class ItemCache {// ListView右侧的视图条目缓存。
		public TextView tv_name, tv_pinpai;
		public ImageView iv_select;
	}
}
