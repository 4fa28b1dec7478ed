/*
 * Binds hot cities to cells of adapter_city2 for the grid in CityActivity's header, each showing
 * only the city name. A cell keeps its TextView in an ItemCache stored as its tag.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.entity.City;
import cn.telsanor.library.adapter.BaseAdapter;

import java.util.List;

public class CityAdapter2 extends BaseAdapter<City>{
	
	public CityAdapter2(Context context, List<City> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache cache=null;
		// A cell is inflated only when no recycled view is given, so the TextView lookup happens
		// once per inflated cell.
		if(convertView==null){
			cache=new ItemCache();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_city2, null);
			cache.tv_hot_city=(TextView) convertView.findViewById(R.id.tv_hot_city);
			convertView.setTag(cache);
		}else{
			cache=(ItemCache) convertView.getTag();
		}
		// The city name is the only field drawn; other City fields are not shown in the grid.
		cache.tv_hot_city.setText(list.get(position).getCityname());
		return convertView;
	}

	private class ItemCache{
		public TextView tv_hot_city;
	}
	
}
