/*
 * Lets the user book a service at the shop received as the "shop" extra: it settles on a car,
 * loads the bookable service types, checks the contact phone and posts the booking. setContentView
 * picks the car (the saved current car, else the first stored car, else it opens AddCarActivity).
 * init fills the fields and calls getData, and the clicks then drive selectType, yuYue, choosing a
 * car and calling the shop. Cars chosen on other screens return through onActivityResult with
 * request code 1, and onPause stores whichever car is current. In server replies, status "0" means
 * success and "-100" means the login has expired.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.MyCar;
import cn.telsanor.carassistant.entity.ServiceType;
import cn.telsanor.carassistant.entity.Shop;
import cn.telsanor.carassistant.mine.AddCarActivity;
import cn.telsanor.carassistant.mine.MineCarsActivity;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.util.IntentUtil;
import cn.telsanor.library.util.VerificationUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class StoreOrderActivity extends BaseActivity {
    private Shop shop;
    private MyCar myCar;
    private EditText et_phone;
    private TextView tv_car_type;
    private TextView tv_service_type;

    /**
     * typeList and typeStrings are parallel: typeStrings[i] is the name of typeList.get(i), so the
     * index the chooser dialog returns selects from both.
     */
    private List<ServiceType> typeList;
    private String[] typeStrings;
    /**
     * Stays null until the server returns at least one type; yuYue refuses to book while it is
     * null.
     */
    private ServiceType serviceType;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_store_order);
        shop = (Shop) getIntent().getSerializableExtra("shop");
        // A car saved by an earlier visit's onPause is preferred over the stored list.
        myCar = LocalSP.getInstance(this).getCurrentMyCar();
        if (myCar == null) {
            List<MyCar> myCars = LocalSP.getInstance(this).getCars();
            if (myCars.size() == 0) {
                Toast.makeText(this, "您还没有车辆，请先添加车辆信息！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, AddCarActivity.class);
                // Both this request and the car list in onClick use request code 1, so
                // onActivityResult handles them the same way and expects a "myCar" extra from
                // either screen.
                intent.putExtra("type", 10);
                startActivityForResult(intent, 1);
            } else {
                myCar = myCars.get(0);
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void init() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_car_type = (TextView) findViewById(R.id.tv_mycar);
        tv_service_type = (TextView) findViewById(R.id.tv_service_type);

        // The field is prefilled with the stored login phone. The user may change it, but only as
        // the contact phone, because requests still authenticate with the stored phone.
        et_phone.setText(LocalSP.getInstance(this).getPhone());
        if (myCar != null) {
            tv_car_type.setText(myCar.getCph() + " " + myCar.getCarbrand() + " " + myCar.getCarseries() + " " + myCar.getCartype());
        }

        // The list is created empty before the request, so selectType's size check works even
        // before the reply arrives.
        typeList = new ArrayList<>();

        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("phone", LocalSP.getInstance(this).getPhone());
        params.put("appid", JPushInterface.getRegistrationID(this));
        params.put("token", LocalSP.getInstance(this).getToken());

        // The progress dialog is created in onStart and dismissed in both onSuccess and onFailure.
        HttpUtil.post(UrlConstants.DIY_SERVICE, params, new JsonHttpResponse() {
            CustomCarDialog dialog;

            @Override
            public void onStart() {
                super.onStart();
                dialog = new CustomCarDialog(StoreOrderActivity.this);
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                // On status "0" the list is replaced wholesale with the types parsed by fastjson
                // from the "maintenanceTypes" string.
                if ("0".equals(response.optString("status"))) {
                    typeList.clear();
                    typeList.addAll(JSON.parseArray(response.optString("maintenanceTypes"), ServiceType.class));
                    // The first type is preselected, so the user can book without opening the
                    // chooser. typeStrings is rebuilt only when there is at least one type.
                    if (typeList.size() > 0) {
                        serviceType = typeList.get(0);
                        typeStrings = new String[typeList.size()];
                        for (int i = 0; i < typeList.size(); i++) {
                            typeStrings[i] = typeList.get(i).getName();
                        }
                        tv_service_type.setText(serviceType.getName());
                    }
                } else if ("-100".equals(response.optString("status"))) {
                    Toast.makeText(StoreOrderActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
                    CarAssistantApplication.startLoginActivity(StoreOrderActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Toast.makeText(StoreOrderActivity.this, "预约项目信息获取失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_service_type:
                selectType();
                break;
            case R.id.b_yu_yue:
                yuYue();
                break;
            case R.id.layout_mycar:
                Intent intent = new Intent(this, MineCarsActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.b_zi_xun:
                callPhone();
                break;
            default:
                break;
        }
    }

    private void selectType() {
        // Returns silently while there are no types, which covers both a pending reply and a
        // failed one.
        if (typeList.size() == 0) {
            return;
        }
        new AlertDialog.Builder(this).setItems(typeStrings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                serviceType = typeList.get(which);
                tv_service_type.setText(serviceType.getName());
            }
        }).show();
    }

    private void yuYue() {
        // Checks run in order: service type, non-empty phone, phone format, then car. The first
        // one that fails shows its toast and stops, so nothing is posted.
        if (serviceType == null) {
            Toast.makeText(this, "请您选择预约项目！", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请您输入手机号码！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!VerificationUtil.isPhoneNumber(phone)) {
            Toast.makeText(this, "手机号码格式错误，请您重新输入！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (myCar == null) {
            Toast.makeText(this, "请您选择车型！", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams();
        // The stored phone and token authenticate the request, while contactphone carries the
        // edited field value.
        params.put("phone", LocalSP.getInstance(this).getPhone());
        params.put("appid", JPushInterface.getRegistrationID(this));
        params.put("token", LocalSP.getInstance(this).getToken());
        params.put("serviceshopid", shop.getId());
        params.put("contactphone", phone);
        params.put("appusercarid", myCar.getId());
        params.put("servicecategoryid", serviceType.getId());

        HttpUtil.post(UrlConstants.CREATE, params, new JsonHttpResponse() {
            CustomCarDialog dialog;

            @Override
            public void onStart() {
                super.onStart();
                dialog = new CustomCarDialog(StoreOrderActivity.this);
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                // On success the order-success screen opens with type 1, and this activity stays
                // on the back stack.
                if ("0".equals(response.optString("status"))) {
                    Toast.makeText(StoreOrderActivity.this, "预约提交成功！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(StoreOrderActivity.this, VisitingOrderSuccessActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if ("-100".equals(response.optString("status"))) {
                    Toast.makeText(StoreOrderActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
                    CarAssistantApplication.startLoginActivity(StoreOrderActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Toast.makeText(StoreOrderActivity.this, "预约提交失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void callPhone() {
        String phone = shop.getFtel();
        if (TextUtils.isEmpty(phone)) {
            // A fixed fallback number is dialed when the shop has no ftel.
            phone = "400-000-0000";
        }
        IntentUtil.CallPhone(this, phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves the current car unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    myCar = (MyCar) data.getSerializableExtra("myCar");
                    tv_car_type.setText(myCar.getCph() + " " + myCar.getCarbrand() + " " + myCar.getCarseries() + " " + myCar.getCartype());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, including when the car screens open, so the selection is
        // stored and setContentView prefers it on the next visit. When the user has no car, null
        // is passed.
        LocalSP.getInstance(this).saveCurrentMyCar(myCar);
    }
}
