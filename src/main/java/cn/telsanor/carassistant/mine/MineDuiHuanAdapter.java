/*
 * Binds each DuiHuan record to a row that shows its name, creation time and price. The TextViews
 * are found once, when a row is first inflated, and kept in an ItemCache stored as the row's tag,
 * so recycled rows skip findViewById.
 */
package cn.telsanor.carassistant.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.entity.DuiHuan;
import cn.telsanor.library.adapter.BaseAdapter;
import cn.telsanor.library.util.TextUtil;

import java.util.List;

public class MineDuiHuanAdapter extends BaseAdapter<DuiHuan>{

	public MineDuiHuanAdapter(Context context, List<DuiHuan> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache itemCache=null;
		if(convertView==null){
			itemCache=new ItemCache();
			// Inflated with a null parent, hence the lint suppression; the layout params on the
			// row's root are not applied.
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_mine_dui_huan, null);
			itemCache.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			itemCache.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			itemCache.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
			convertView.setTag(itemCache);
		}else{
			itemCache=(ItemCache)convertView.getTag();
		}
		
		DuiHuan duiHuan=list.get(position);//当前DuiHuan对象
		itemCache.tv_name.setText(duiHuan.getDh());//兑换名称
		itemCache.tv_time.setText(duiHuan.getCreated());//添加时间
		itemCache.tv_price.setText("价格：￥"+TextUtil.toXiaoshu(duiHuan.getPrice()));//价格
		return convertView;
	}
	
	private class ItemCache{
		public TextView tv_name;//名称
		public TextView tv_time;//时间
		public TextView tv_price;//价格
	}
}
