/*
 * Binds each Gift to a recycled list row that shows its image, name, voucher-plus-cash price and
 * market price. The row's redeem button sends a user with no saved phone to login. Otherwise it
 * compares the gift's coupon price with the voucher balance saved in LocalSP and blocks the
 * redemption when the balance is lower. If either value fails to parse, a warning is logged and
 * the detail screen opens anyway.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.entity.Gift;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.adapter.BaseAdapter;
import cn.telsanor.library.util.SmartLog;

import java.util.List;

public class GiftAdapter extends BaseAdapter<Gift> {
	public GiftAdapter(Context context, List<Gift> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache itemCache;
		// A new row is inflated only when none is being recycled; its child views are looked up
		// once and kept in the tag.
		if (convertView == null) {
			itemCache = new ItemCache();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gift, null);
			itemCache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			itemCache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			itemCache.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			itemCache.tv_duihuan = (TextView) convertView.findViewById(R.id.tv_duihuan);
			itemCache.tv_price_1 = (TextView) convertView.findViewById(R.id.tv_price_1);
			convertView.setTag(itemCache);
		} else {
			itemCache = (ItemCache) convertView.getTag();
		}
		// Every field is rebound on each call because a recycled row may still show another gift.
		final Gift gift = list.get(position);
		CarAssistantApplication.displayImage(gift.getLogo_x(), itemCache.iv_pic);
		itemCache.tv_name.setText(gift.getName());
		// With a coupon price of 50 and a price of 9.9 this reads "50代金券+9.9元".
		itemCache.tv_price_1.setText(gift.getCoupon_price() + "代金券+" + gift.getPrice() + "元");
		itemCache.tv_price.setText("市场价：￥" + gift.getMarket_price());
		// A fresh listener replaces the old one so a recycled row's button acts on the gift it now
		// shows.
		itemCache.tv_duihuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(LocalSP.getInstance(context).getPhone())) {
					CarAssistantApplication.startLoginActivity2(context);
				} else {
					try {
						// With a coupon price of 50 and a balance of "30" this shows the toast and
						// returns; an unparsable balance throws and is logged, then the detail
						// screen opens.
						if (Double.parseDouble(gift.getCoupon_price()) > Double.parseDouble(LocalSP.getInstance(context).getMoney())) {
							Toast.makeText(context, "您的代金卷额度不足，请重新选择兑换商品！", Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception ex) {
						SmartLog.w(TAG, "立即兑换", ex);
					}
					Intent intent = new Intent(context, GiftDetailActivity.class);
					intent.putExtra("gift", gift);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds a row's child views, so binding skips repeated findViewById lookups.
	 */
	private class ItemCache {
		public ImageView iv_pic;
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_price_1;
		public TextView tv_duihuan;
	}
}
