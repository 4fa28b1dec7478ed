/*
 * Binds each Technician to a list row for TechnicianActivity. Recycled rows reuse the views cached
 * in an ItemCache that is stored as the row's tag. Each row's order text calls
 * TechnicianActivity.createOrder with that row's technician, so the adapter must be built with a
 * TechnicianActivity as its context, or the cast fails on click.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.entity.Technician;
import cn.telsanor.library.adapter.BaseAdapter;
import cn.telsanor.library.util.SmartLog;

import java.util.List;

public class TechnicianAdapter extends BaseAdapter<Technician> {
    private Activity activity;

    public TechnicianAdapter(Activity context, List<Technician> list) {
        super(context, list);
        activity = context;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCache itemCache;
        // A row is inflated and its views looked up only when no recycled view is given;
        // afterwards the cached views come from the tag.
        if (convertView == null) {
            itemCache = new ItemCache();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_technician, null);
            itemCache.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            itemCache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            itemCache.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
            itemCache.rb_level = (RatingBar) convertView.findViewById(R.id.rb_level);
            itemCache.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            itemCache.iv_gray = (ImageView) convertView.findViewById(R.id.iv_gray);
            itemCache.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            itemCache.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            convertView.setTag(itemCache);
        } else {
            itemCache = (ItemCache) convertView.getTag();
        }

        final Technician technician = list.get(position);

        // The divider is hidden on the last row only: with 3 items, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == (list.size() - 1)) {
            itemCache.iv_gray.setVisibility(View.GONE);
        } else {
            itemCache.iv_gray.setVisibility(View.VISIBLE);
        }
        CarAssistantApplication.displayRoundImage(technician.getPic(), itemCache.iv_pic);
        itemCache.tv_name.setText("姓名：" + technician.getName());
        itemCache.tv_age.setText("工龄：" + technician.getCareerage() + "年");
        // tech_level must be a numeric string such as "4" or "4.5"; otherwise Float.parseFloat
        // throws while the row is being bound.
        itemCache.rb_level.setRating(Float.parseFloat(technician.getTech_level()));
        // Five certificate names are joined with tabs. Because this is string concatenation, a
        // null name appears as the text "null".
        itemCache.tv_info.setText("职称证书：" + technician.getCert1_name() + "\t" + technician.getCert2_name() + "\t" + technician.getCert3_name() + "\t" + technician.getCert4_name() + "\t" + technician.getCert5_name());
        // The listener is replaced on every bind, so a recycled row orders the technician it
        // currently shows, not an earlier one.
        itemCache.tv_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((TechnicianActivity) TechnicianAdapter.this.context).createOrder(technician);
            }
        });

        try {
            itemCache.tv_location.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            SmartLog.w(TAG, "计算距离", e);
            itemCache.tv_location.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds one row's views so they are looked up only once, when the row is inflated.
     */
    private class ItemCache {
        public ImageView iv_pic, iv_gray;
        public TextView tv_name, tv_location, tv_order, tv_info, tv_age;
        public RatingBar rb_level;
    }
}
