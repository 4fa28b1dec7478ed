/*
 * Binds each StoreOrder to a reservation row with lines for the project, the car, the store and
 * its phone, the contact phone and a state label. The TextViews are found once per inflated row
 * and kept in an ItemCache stored as the row's tag, which recycled rows reuse.
 */
package cn.telsanor.carassistant.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.entity.StoreOrder;
import cn.telsanor.library.adapter.BaseAdapter;

import java.util.List;

public class MineStoreOrderAdapter extends BaseAdapter<StoreOrder>{

	public MineStoreOrderAdapter(Context context, List<StoreOrder> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache itemCache=null;
		if(convertView==null){
			itemCache=new ItemCache();
			// A null parent means the layout params on the row's root are ignored, which is why
			// InflateParams is suppressed.
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_mine_store_order, null);
			itemCache.tv_type_name=(TextView)convertView.findViewById(R.id.tv_type_name);
			itemCache.tv_car_type=(TextView)convertView.findViewById(R.id.tv_car_type);
			itemCache.tv_store_name=(TextView)convertView.findViewById(R.id.tv_store_name);
			itemCache.tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);
			itemCache.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
			convertView.setTag(itemCache);
		}else{
			itemCache=(ItemCache)convertView.getTag();
		}
		
		StoreOrder storeOrder=list.get(position);//当前的StoreOrder对象
		
		itemCache.tv_type_name.setText("项目："+storeOrder.getCategoryname());
		// The three car fields are joined by two spaces: values A, B and C give 车型：A  B  C.
		itemCache.tv_car_type.setText("车型："+storeOrder.getCph()+"  "+storeOrder.getBname()+"  "+storeOrder.getCxname());
		// The store's phone goes in parentheses after its name: S and P give 门店：S(P).
		itemCache.tv_store_name.setText("门店："+storeOrder.getSopname()+"("+storeOrder.getShopphone()+")");
		itemCache.tv_phone.setText("电话："+storeOrder.getContact_phone());
		
		// States 0, 1 and 2 each set both the label and the color. Any other state sets neither,
		// so the TextView keeps whatever it showed last.
		if("0".equals(storeOrder.getState())){
			//已申请
			itemCache.tv_state.setText("已申请");
			itemCache.tv_state.setTextColor(context.getResources().getColor(R.color.green));
		}else if("1".equals(storeOrder.getState())){
			//已确认
			itemCache.tv_state.setText("已确认");
			itemCache.tv_state.setTextColor(context.getResources().getColor(R.color.color_f6b10d));
		}else if("2".equals(storeOrder.getState())){
			//已完成
			itemCache.tv_state.setText("已完成");
			itemCache.tv_state.setTextColor(context.getResources().getColor(R.color.color_666));
		}
		
		return convertView;
	}
	
	private class ItemCache{
		public TextView tv_type_name;//项目名称
		public TextView tv_car_type;//车型名称
		public TextView tv_store_name;//门店名称
		public TextView tv_phone;//联系电话
		public TextView tv_state;//状态
	}
}
