/*
 * Loads technicians near the user and starts an order either with a chosen technician or without
 * one. The intent supplies a car, an upkeep and an int type, all of which are forwarded unchanged
 * to VisitingOrderActivity. init starts a refresh, and onRefresh posts the location and city and
 * replaces the list with the reply. The b_diy button and each row's order text in
 * TechnicianAdapter both end in createOrder; the button passes no technician.
 */
package cn.telsanor.carassistant.home;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.City;
import cn.telsanor.carassistant.entity.MyCar;
import cn.telsanor.carassistant.entity.Technician;
import cn.telsanor.carassistant.entity.Upkeep;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.widget.XListView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 技师
 * Lists technicians for the user's city and location with pull-to-refresh only. Ordering first
 * fetches an order number, then opens VisitingOrderActivity.
 */
public class TechnicianActivity extends BaseActivity implements XListView.IXListViewListener {
    private MyCar myCar;
    private Upkeep upkeep;
    /**
     * Defaults to 0 when absent, and only type 0 forwards the upkeep.
     */
    private int type;

    private XListView listView;
    private TechnicianAdapter adapter;
    private List<Technician> list;

    private View b_diy;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_technician);
        myCar = (MyCar) getIntent().getSerializableExtra("myCar");
        upkeep = (Upkeep) getIntent().getSerializableExtra("upkeep");
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void init() {
        listView = (XListView) findViewById(R.id.listview);
        b_diy = findViewById(R.id.b_diy);
        list = new ArrayList<>();
        adapter = new TechnicianAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Load-more is disabled, which is why onLoadMore is empty: each refresh returns the whole
        // list in one reply.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_diy:
                createOrder(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        RequestParams params = new RequestParams();
        params.put("phone", LocalSP.getInstance(this).getPhone());
        params.put("appid", JPushInterface.getRegistrationID(this));
        params.put("token", LocalSP.getInstance(this).getToken());
        // The application's location may be null, in which case no coordinates are sent.
        BDLocation location = ((CarAssistantApplication) getApplication()).getLocation();
        if (location != null) {
            params.put("longitude", location.getLongitude());
            params.put("latitude", location.getLatitude());
        }
        // A saved city name takes priority over the city from the location. When neither is
        // available, no city is sent.
        City city = LocalSP.getInstance(this).getCity();
        if (city == null) {
            if (location != null) {
                params.put("city", location.getCity());
            }
        } else {
            params.put("city", city.getCityname());
        }

        HttpUtil.post(UrlConstants.TECHNICIAN_LIST, params, new JsonHttpResponse() {
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // An expired login only opens the login screen and leaves the list unchanged.
                if ("-100".equals(response.optString("status"))) {
                    CarAssistantApplication.startLoginActivity(TechnicianActivity.this);
                } else {
                    listView.stopRefresh();
                    list.clear();
                    // Every status other than "-100" is parsed as a list from "result", and it
                    // replaces the previous contents.
                    list.addAll(JSON.parseArray(response.optString("result"), Technician.class));
                    adapter.notifyDataSetChanged();
                    // With no technicians the empty image is shown and the b_diy button is hidden;
                    // otherwise the button is shown.
                    if (list.size() == 0) {
                        listView.setEmptyView(findViewById(R.id.iv_empty));
                        b_diy.setVisibility(View.GONE);
                    } else {
                        b_diy.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listView.stopRefresh();
                Toast.makeText(TechnicianActivity.this, "技师信息加载失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * The method is protected so TechnicianAdapter, in the same package, can call it. A null
     * technician means no technician is chosen, and the extra is then left out.
     */
    protected void createOrder(final Technician technician) {
        RequestParams params = new RequestParams();
        params.put("phone", LocalSP.getInstance(this).getPhone());
        params.put("appid", JPushInterface.getRegistrationID(this));
        params.put("token", LocalSP.getInstance(this).getToken());

        HttpUtil.post(UrlConstants.CREATE_ORDER_NUMBER, params, new JsonHttpResponse() {
            CustomCarDialog dialog;

            @Override
            public void onStart() {
                super.onStart();
                dialog = new CustomCarDialog(TechnicianActivity.this);
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                // On status "0" the order number from "result" is passed on as "orderNo".
                if ("0".equals(response.optString("status"))) {
                    Intent intent = new Intent(TechnicianActivity.this, VisitingOrderActivity.class);
                    intent.putExtra("type", type);
                    // The upkeep is forwarded only for type 0, while the car is always forwarded.
                    if (type == 0) {
                        intent.putExtra("upkeep", upkeep);
                    }
                    intent.putExtra("myCar", myCar);
                    if (technician != null) {
                        intent.putExtra("technician", technician);
                    }
                    intent.putExtra("orderNo", response.optString("result"));
                    startActivity(intent);
                } else if ("-100".equals(response.optString("status"))) {
                    Toast.makeText(TechnicianActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
                    CarAssistantApplication.startLoginActivity(TechnicianActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Toast.makeText(TechnicianActivity.this, "获取订单号失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
