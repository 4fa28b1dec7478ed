/*
 * Shows one repair shop's details and offers a booking button that forwards the same shop to
 * StoreOrderActivity. The shop arrives as the serialized "shop" extra, which setContentView reads
 * and init then uses to fill the views, so the extra must be loaded before init runs. Any click
 * first checks for a stored phone; without one the user is sent to login instead.
 */
package cn.telsanor.carassistant.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.entity.Shop;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;

public class StoreDetailActivity extends BaseActivity {
    private Shop shop;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_store_detail);
        shop = (Shop) getIntent().getSerializableExtra("shop");
    }

    @Override
    public void init() {
        ImageView iv_pic = (ImageView) findViewById(R.id.iv_pic);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        RatingBar rb_level = (RatingBar) findViewById(R.id.rb_level);
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        TextView tv_desc_title = (TextView) findViewById(R.id.tv_desc_title);
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);

        CarAssistantApplication.displayRoundImage(shop.getLogo(), iv_pic);
        tv_name.setText(shop.getCustomername());
        // Float.parseFloat needs eva_level to be a numeric string, for example "4.5" gives four
        // and a half stars; a null or non-numeric value throws here.
        rb_level.setRating(Float.parseFloat(shop.getEva_level()));
        tv_address.setText("地址：" + shop.getAddress());

        // The heading and the body are hidden or shown together, so an empty description never
        // leaves a heading with nothing under it.
        if (TextUtils.isEmpty(shop.getDescr())) {
            tv_desc.setVisibility(View.GONE);
            tv_desc_title.setVisibility(View.GONE);
        } else {
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(shop.getDescr());
            tv_desc_title.setVisibility(View.VISIBLE);
            tv_desc_title.setText(shop.getCustomername() + " 相关介绍");
        }
    }

    @Override
    public void onClick(View v) {
        // The check comes before the switch, so it covers every click, and an empty stored phone
        // is treated as not logged in.
        if (TextUtils.isEmpty(LocalSP.getInstance(this).getPhone())) {
            CarAssistantApplication.startLoginActivity2(this);
            return;
        }
        switch (v.getId()) {
            case R.id.b_yu_yue:
                Intent intent = new Intent(this, StoreOrderActivity.class);
                intent.putExtra("shop", shop);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
