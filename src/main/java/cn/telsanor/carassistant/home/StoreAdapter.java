/*
 * Binds shops to rows of adapter_store, showing logo, name, rating and address through a tag-held
 * view holder. The order button opens StoreDetailActivity for that row's shop, or the login screen
 * when no phone is saved.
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
import android.widget.RatingBar;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.entity.Shop;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.adapter.BaseAdapter;

import java.util.List;

public class StoreAdapter extends BaseAdapter<Shop> {

	public StoreAdapter(Context context, List<Shop> list) {
		super(context, list);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache itemCache;
		// First inflation looks up the row's five views once and keeps them in the tag for reuse.
		if(convertView==null) {
			itemCache =new ItemCache();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_store, null);
			itemCache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			itemCache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			itemCache.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			itemCache.rb_level = (RatingBar) convertView.findViewById(R.id.rb_level);
			itemCache.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			convertView.setTag(itemCache);
		} else {
			itemCache = (ItemCache) convertView.getTag();
		}
		
		// Declared final so the order-button listener created below can capture this row's shop.
		final Shop shop = list.get(position);
		
		CarAssistantApplication.displayRoundImage(shop.getLogo(), itemCache.iv_pic);
		itemCache.tv_name.setText(shop.getCustomername());
		// The rating arrives as text and is parsed to a float for the RatingBar.
		itemCache.rb_level.setRating(Float.parseFloat(shop.getEva_level()));
		itemCache.tv_address.setText("地址：" + shop.getAddress());
		
		// A new listener is set on every bind, so a recycled row's button points to the shop now
		// shown in that row.
		itemCache.tv_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty saved phone counts as logged out and sends the user to log in instead
				// of opening the shop.
				if(TextUtils.isEmpty(LocalSP.getInstance(context).getPhone())) {
					CarAssistantApplication.startLoginActivity2(context);
				} else {			
					Intent intent = new Intent(context, StoreDetailActivity.class);
					intent.putExtra("shop", shop);
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	private class ItemCache {
		public ImageView iv_pic;
		public TextView tv_name;
		public TextView tv_address;
		public RatingBar rb_level;
		public TextView tv_order;
	}
}
