/*
 * Binds each Voucher to a row that shows its value, its expiry date and a background drawable
 * chosen from its state. The views are found once per inflated row and kept in an ItemCache stored
 * as the row's tag, which recycled rows reuse. A state outside 1 to 4 sets no background, so the
 * row keeps the one from its layout or from its last use.
 */
package cn.telsanor.carassistant.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.entity.Voucher;
import cn.telsanor.library.adapter.BaseAdapter;

import java.util.List;

public class MineVoucherAdapter extends BaseAdapter<Voucher>{

	public MineVoucherAdapter(Context context, List<Voucher> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache itemCache=null;
		if(convertView==null){
			itemCache=new ItemCache();
			// Inflated with a null parent, so the root's layout params are ignored; this is why
			// InflateParams is suppressed.
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_mine_voucher, null);
			itemCache.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
			itemCache.tv_expired=(TextView)convertView.findViewById(R.id.tv_expired);
			itemCache.layout_parent=convertView.findViewById(R.id.layout_parent);
			convertView.setTag(itemCache);
		}else{
			itemCache=(ItemCache)convertView.getTag();
		}
		
		Voucher voucher=list.get(position);//当前的voucher对象
		// The value is concatenated as it is, with no number formatting: a value of 50 gives ￥50
		// 代金券.
		itemCache.tv_price.setText("￥"+voucher.getValue()+" 代金券");
		// The newline puts the date on the line below its label.
		itemCache.tv_expired.setText("有效日期：\n"+voucher.getExpired());
		// States "3" and "4" have no tab in the activity, so those vouchers appear only under all.
		//1:未使用 2:已使用 3:冻结4:过期
		if("1".equals(voucher.getState())){
			//未使用
			itemCache.layout_parent.setBackgroundResource(R.drawable.bg_voucher_weishiyong);
		}else if("2".equals(voucher.getState())){
			//已使用
			itemCache.layout_parent.setBackgroundResource(R.drawable.bg_voucher_yishiyong);
		}else if("3".equals(voucher.getState())){
			//冻结
			itemCache.layout_parent.setBackgroundResource(R.drawable.bg_voucher_dongjie);
		}else if("4".equals(voucher.getState())){
			//过期
			itemCache.layout_parent.setBackgroundResource(R.drawable.bg_voucher_guoqi);
		}
		
		return convertView;
	}

	private class ItemCache{
		public TextView tv_price;//价格
		public TextView tv_expired;//有效日期
		/**
		 * The row area whose background drawable shows the state; it stays a plain View because
		 * only setBackgroundResource is called on it.
		 */
		public View layout_parent;
	}
}
