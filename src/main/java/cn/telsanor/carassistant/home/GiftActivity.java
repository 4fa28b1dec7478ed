/*
 * Shows the gift list that can be redeemed, with an ad carousel above it that turns pages by
 * itself. init wires the list and pager adapters, then sends three POST requests for the voucher
 * balance, the ads and the gift list. Each request carries phone, push registration id and token
 * from LocalSP, and the three run without a fixed order. The balance is saved to LocalSP, where
 * GiftAdapter reads it for its check. The activity is also the carousel's Runnable: onResume
 * starts it, onPause stops it and getAd restarts it after rebuilding the pages.
 */
package cn.telsanor.carassistant.home;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.Ad;
import cn.telsanor.carassistant.entity.Gift;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.adapter.ViewPagerAdapter;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.util.DensityUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GiftActivity extends BaseActivity implements ViewPager.OnPageChangeListener, Runnable {
    private ListView listview;
    private List<Gift> list;
    private GiftAdapter adapter;
    //广告
    private View layout_ad;
    private ViewPager viewPager;
    private LinearLayout layout_viewpager;
    /**
     * One page view per ad; the list is cleared and refilled in place, and the pager adapter is
     * notified after each rebuild.
     */
    private List<View> adViews;
    /**
     * Indicator dots, kept index-aligned with adViews so that dot i belongs to page i.
     */
    private List<View> adviews_info;
    private List<Ad> adList;
    private ViewPagerAdapter viewpagerAdapter;

    private Handler handler;
    /**
     * Carousel interval in milliseconds, so a page turns every 3 seconds.
     */
    private final long showTime = 3000;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_gift);
        // Created here because onResume posts to it; a no-argument Handler runs its tasks on the
        // thread that created it, so run() touches the pager on the UI thread.
        handler = new Handler();
    }

    @Override
    public void init() {
        layout_ad = findViewById(R.id.layout_ad);
        listview = (ListView) findViewById(R.id.listview);
        list = new ArrayList<Gift>();
        adapter = new GiftAdapter(this, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GiftActivity.this, GiftDetailActivity.class);
                intent.putExtra("gift", (Gift) parent.getItemAtPosition(position));
                GiftActivity.this.startActivity(intent);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        layout_viewpager = (LinearLayout) findViewById(R.id.layout_viewpager);
        adViews = new ArrayList<View>();
        adviews_info = new ArrayList<View>();
        adList = new ArrayList<Ad>();
        viewpagerAdapter = new ViewPagerAdapter(adViews);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // The three callbacks can arrive in any order, and each one writes only its own state.
        getMoney();
        getAd();
        getData();
    }

    @Override
    public void onClick(View v) {

    }

    private void getMoney() {
        RequestParams params = new RequestParams();
        params.put("phone", LocalSP.getInstance(this).getPhone());
        params.put("appid", JPushInterface.getRegistrationID(this));
        params.put("token", LocalSP.getInstance(this).getToken());
        HttpUtil.post(UrlConstants.MY_VOUCHERS, params, new JsonHttpResponse() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only status "0" with a result object updates the saved balance; any other reply
                // leaves the old value in place.
                if ("0".equals(response.optString("status"))) {
                    JSONObject jsonObject = response.optJSONObject("result");
                    if (jsonObject != null) {
                        LocalSP.getInstance(GiftActivity.this).saveMoney(jsonObject.optString("sum"));
                    }
                }
            }
        });
    }

    //****************轮播部分****************
    @Override
    protected void onResume() {
        super.onResume();
        // Removing first leaves at most one pending run, so repeated resumes don't stack timers
        // and speed up the rotation.
        handler.removeCallbacks(this);
        handler.postDelayed(this, showTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // run() reposts itself, so without this removal the rotation would keep going while the
        // screen is hidden.
        handler.removeCallbacks(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selects only the dot matching the page; with 3 dots and position 2, dots 0 and 1 are
        // cleared and dot 2 is selected.
        for (int i = 0; i < adviews_info.size(); i++) {
            adviews_info.get(i).setSelected((i == position));
        }
    }


    @Override
    public void run() {
        // With zero or one ad there is nothing to rotate, so the loop ends without reposting until
        // onResume or getAd posts again.
        if (this.adList.size() > 1) {
            // Wraps the last page back to the first; with 3 ads the pages go 0, 1, 2, 0 and so on.
            if (viewPager.getCurrentItem() == this.adList.size() - 1) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            handler.postDelayed(this, showTime);
        }
    }

    //****************轮播部分结束****************

    private void getAd() {
        RequestParams params = new RequestParams();
        params.put("phone", LocalSP.getInstance(this).getPhone());
        params.put("appid", JPushInterface.getRegistrationID(this));
        params.put("token", LocalSP.getInstance(this).getToken());
        params.put("type", 2);
        HttpUtil.post(UrlConstants.AD_LIST, params, new JsonHttpResponse() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if ("0".equals(response.optString("status"))) {
                    // New ads replace the old ones rather than being appended.
                    GiftActivity.this.adList.clear();
                    GiftActivity.this.adList.addAll(JSON.parseArray(response.optString("result"), Ad.class));
                    if (GiftActivity.this.adList.size() != 0) {
                        layout_ad.setVisibility(View.VISIBLE);
                        adViews.clear();
                        adviews_info.clear();
                        // Old dots are removed so a repeated load does not duplicate the
                        // indicators.
                        layout_viewpager.removeAllViews();
                        // Each ad yields one center-cropped page and one 10x10 dp dot with 4 dp
                        // side margins, built in the same order so the indexes stay matched.
                        for (final Ad ad : adList) {
                            // 轮播图
                            ImageView iv_pic = new ImageView(GiftActivity.this);
                            iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            CarAssistantApplication.displayAdImage(ad.getUrl(), iv_pic);
                            iv_pic.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // An ad with an empty link is still shown, but tapping it does
                                    // nothing.
                                    if (!TextUtils.isEmpty(ad.getPagelink())) {
                                        startWebActivity(getString(R.string.app_name), ad.getPagelink());
                                    }
                                }
                            });
                            adViews.add(iv_pic);
                            // 轮播下面的小点
                            ImageView iv_info = new ImageView(GiftActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(GiftActivity.this, 10), DensityUtil.dpToPx(GiftActivity.this, 10));
                            params.leftMargin = DensityUtil.dpToPx(GiftActivity.this, 4);
                            params.rightMargin = DensityUtil.dpToPx(GiftActivity.this, 4);
                            iv_info.setLayoutParams(params);
                            iv_info.setImageResource(R.drawable.main_viewpager_biaoji_bg);
                            adviews_info.add(iv_info);
                            layout_viewpager.addView(iv_info);
                        }
                        viewpagerAdapter.notifyDataSetChanged();
                        if (adviews_info.size() > 0) {
                            adviews_info.get(0).setSelected(true);
                        }

                        // Restarts the timer so the first page gets a full interval after the
                        // rebuild, unless the screen has been left meanwhile.
                        handler.removeCallbacks(GiftActivity.this);
                        if (!isFinishing()) {
                            handler.postDelayed(GiftActivity.this, showTime);
                        }
                    } else {
                        // With no ads the whole ad area is hidden; a pending run then sees an
                        // empty adList and stops.
                        layout_ad.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Opens the URL in ServiceActivity, passing the title and url as extras.
     */
    private void startWebActivity(String title, String url) {
        Intent intent = new Intent(this, ServiceActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("phone", LocalSP.getInstance(this).getPhone());
        params.put("appid", JPushInterface.getRegistrationID(this));
        params.put("token", LocalSP.getInstance(this).getToken());
        HttpUtil.post(UrlConstants.GOOD_LIST, params, new JsonHttpResponse() {
            // One loading dialog per request: created in onStart, then dismissed in both onSuccess
            // and onFailure.
            CustomCarDialog dialog;

            @Override
            public void onStart() {
                super.onStart();
                dialog = new CustomCarDialog(GiftActivity.this);
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Dismissed before the status check so the dialog closes whatever the server
                // answers.
                dialog.dismiss();
                if ("0".equals(response.optString("status"))) {
                    GiftActivity.this.list.clear();
                    GiftActivity.this.list.addAll(JSON.parseArray(response.optString("result"), Gift.class));
                    adapter.notifyDataSetChanged();
                    // The empty view is attached only when the result is empty; the ListView then
                    // shows iv_empty in place of the rows.
                    if (list.size() == 0) {
                        listview.setEmptyView(findViewById(R.id.iv_empty));
                    }
                } else if ("-100".equals(response.optString("status"))) {
                    Toast.makeText(GiftActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
                    CarAssistantApplication.startLoginActivity(GiftActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                // On a request failure the old list content stays and a retry message is shown.
                Toast.makeText(GiftActivity.this, "礼品列表获取失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
