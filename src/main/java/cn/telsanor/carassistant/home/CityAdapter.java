/*
 * Binds cities to rows of adapter_city, each with a tag label and a name, reusing a view holder
 * stored in the row's tag. It asks the owning CityActivity for its mode, so it must be created
 * with that activity as context. In mode 0 a label is shown only on the first row of each run of
 * equal tags, giving letter headers over the sorted list.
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

public class CityAdapter extends BaseAdapter<City>{
	
	public CityAdapter(Context context, List<City> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCache cache=null;
		if(convertView==null){
			cache=new ItemCache();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_city, null);
			cache.tv_tag=(TextView) convertView.findViewById(R.id.tv_tag);
			cache.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(cache);
		}else{
			cache=(ItemCache) convertView.getTag();
		}
		City city=list.get(position);
		int type=((CityActivity)context).getType();
		if(type==0){
			// Example: tags A, A, B show a label on rows 0 and 2 only; each row is compared with
			// the one just before it, so this relies on allList being sorted by tag.
			if(position==0){
				cache.tv_tag.setVisibility(View.VISIBLE);
				cache.tv_tag.setText(city.getTag());
			}else{
				if(city.getTag().equals(list.get(position-1).getTag())){
					cache.tv_tag.setVisibility(View.GONE);
				}else{
					cache.tv_tag.setVisibility(View.VISIBLE);
					cache.tv_tag.setText(city.getTag());
				}
			}
			// Rows tagged "当前定位城市" are drawn in green and all others in black; both branches set a
			// colour because a recycled view keeps its last colour.
			if("当前定位城市".equals(city.getTag())){
				cache.tv_name.setTextColor(context.getResources().getColor(R.color.green));
			}else{
				cache.tv_name.setTextColor(context.getResources().getColor(R.color.black));
			}
		}else{
			// Province and per-province modes show no labels.
			cache.tv_tag.setVisibility(View.GONE);
		}
		cache.tv_name.setText(city.getCityname());
		return convertView;
	}

	private class ItemCache{
		public TextView tv_tag;
		public TextView tv_name;
	}
	
}
