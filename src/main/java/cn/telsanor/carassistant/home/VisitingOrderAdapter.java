/*
 * Renders one row per part, showing its name, unit price and either its count or its num,
 * depending on the type given at construction. Rows reuse recycled views through an ItemCache
 * stored in the view tag.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.entity.Part;
import cn.telsanor.library.adapter.BaseAdapter;
import cn.telsanor.library.util.TextUtil;

import java.util.List;

public class VisitingOrderAdapter extends BaseAdapter<Part>
{
    /**
     * VisitingOrderActivity passes 0, so its rows show num.
     */
    private int type; // 1 显示 count，其他显示 num

    public VisitingOrderAdapter(Context context, List<Part> list, int type)
    {
        super(context, list);
        this.type = type;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ItemCache itemCache;
        // A recycled row already carries its ItemCache in the tag, so the views are looked up only
        // when a row is first inflated.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_visiting_order, null);
            itemCache = new ItemCache();
            itemCache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            itemCache.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            itemCache.tv_count = (TextView) convertView.findViewById(R.id.tv_count);

            convertView.setTag(itemCache);
        }
        else
        {
            itemCache = (ItemCache) convertView.getTag();
        }

        Part part = list.get(position);

        itemCache.tv_name.setText(part.getName());
        itemCache.tv_price.setText("单价：￥" + TextUtil.toXiaoshu(part.getPrice()));

        if (type == 1)
        {
            itemCache.tv_count.setText("数量：" + part.getCount());
        }
        else
        {
            itemCache.tv_count.setText("数量：" + part.getNum());
        }

        return convertView;
    }

    /**
     * Holds a row's three views so that rebinding skips findViewById.
     */
    private class ItemCache
    {
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_count;
    }

}
