/*
 * Binds award entries to rows of adapter_award, using a view holder kept in each row's tag. Each
 * row shows the picture, name, expiry, reward text and progress as finished/total. Its invite
 * button calls back into the hosting AwardActivity to open the share panel.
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
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.entity.Award;
import cn.telsanor.library.adapter.BaseAdapter;

import java.util.List;

public class AwardAdapter extends BaseAdapter<Award>{

	public AwardAdapter(Context context, List<Award> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache cache=null;
		// A row is inflated only when no recycled view is given; a recycled row reuses the
		// ItemCache in its tag, so child lookups happen once per inflated row.
		if(convertView==null){
			cache=new ItemCache();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_award, null);
			cache.iv_pic=(ImageView) convertView.findViewById(R.id.iv_pic);
			cache.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			cache.tv_pinpai=(TextView) convertView.findViewById(R.id.tv_pinpai);
			cache.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			cache.tv_count=(TextView) convertView.findViewById(R.id.tv_count);
			cache.tv_yao_qing=(TextView) convertView.findViewById(R.id.tv_yao_qing);
			convertView.setTag(cache);
		}else{
			cache=(ItemCache) convertView.getTag();
		}
		Award item=list.get(position);
		CarAssistantApplication.displayRoundImage(item.getPic(), cache.iv_pic);
		cache.tv_name.setText(item.getName());
		cache.tv_pinpai.setText("有效期至"+item.getExpired());;
		// Example: a reward_value of 10 gives "奖品：10元代金券1张".
		cache.tv_price.setText("奖品："+item.getReward_value()+"元代金券1张");
		// Example: 3 finished out of 5 shows "3/5".
		cache.tv_count.setText(item.getFinished_amount()+"/"+item.getAmount());
		cache.tv_yao_qing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yaoQing();
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's child views, so binding a recycled row needs no findViewById.
	 */
	private class ItemCache{
		public ImageView iv_pic;
		public TextView tv_name;
		public TextView tv_pinpai;
		public TextView tv_price;
		public TextView tv_count;
		public TextView tv_yao_qing;
	}
	
	/**
	 * The context must be the AwardActivity that created the adapter, because it is cast to that
	 * class before yaoQing is called.
	 */
	protected void yaoQing() {
		((AwardActivity)context).yaoQing();	
	}
	
}
