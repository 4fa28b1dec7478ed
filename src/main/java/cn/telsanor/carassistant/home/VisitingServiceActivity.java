/*
 * Offers the home-visit service menu of repair, minor and major maintenance and custom service,
 * and starts the matching screen. Every tap first checks for a stored phone number and sends the
 * user to login if there is none. Custom service first asks the server whether the current city is
 * open, then opens DiyServiceActivity either way, adding type 1 only when the answer is "1".
 */
package cn.telsanor.carassistant.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.TypeConstants;
import cn.telsanor.carassistant.entity.City;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class VisitingServiceActivity extends BaseActivity
{

    @Override
    public void setContentView()
    {
        setContentView(R.layout.activity_visiting_service);
    }

    @Override
    public void init()
    {

    }

    @Override
    public void onClick(View v)
    {
        // The login check runs before the switch, so no entry opens without a logged-in phone.
        if (TextUtils.isEmpty(LocalSP.getInstance(this).getPhone()))
        {
            CarAssistantApplication.startLoginActivity2(this);
            return;
        }
        switch (v.getId())
        {
            case R.id.layout_repair: // 维修大修
                startActivity(new Intent(this, RepairActivity.class));
                break;

            case R.id.layout_xiaobaoyang: // 小保养
                startUnKeepActivity(TypeConstants.TYPE_XIAO_BAO_YANG);
                break;

            case R.id.layout_dabaoyang: // 大保养
                startUnKeepActivity(TypeConstants.TYPE_DA_BAO_YANG);
                break;

            case R.id.layout_diy_service: // 定制服务
                startDiyServiceActivity();
                break;

            default:
                break;
        }
    }

    private void startDiyServiceActivity()
    {
        final RequestParams params = new RequestParams();
        params.put("phone", LocalSP.getInstance(this).getPhone());
        params.put("appid", JPushInterface.getRegistrationID(this));
        params.put("token", LocalSP.getInstance(this).getToken());

        // A user-chosen city takes priority over the application's located city, the same rule the
        // order screen uses.
        City city = LocalSP.getInstance(this).getCity();
        if (city == null)
        {
            params.put("cityname", ((CarAssistantApplication) getApplication()).getLocation().getCity());
        }
        else
            params.put("cityname", city.getCityname());

        HttpUtil.post("/api/user/cityisopen", params, new JsonHttpResponse()
        {
            // Shown in onStart and dismissed in both outcomes, so the progress dialog covers only
            // this request.
            CustomCarDialog dialog;

            @Override
            public void onStart()
            {
                super.onStart();
                dialog = new CustomCarDialog(VisitingServiceActivity.this);
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();

                Intent intent = new Intent(VisitingServiceActivity.this, DiyServiceActivity.class);
                // Only isopen "1" adds type 1; any other value, or a missing field, opens the
                // screen without a type.
                if ("1".equals(response.optString("isopen")))
                {
                    intent.putExtra("type", 1);
                }
                startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                // A network failure still opens the custom service screen, without the open-city
                // flag.
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                startActivity(new Intent(VisitingServiceActivity.this, DiyServiceActivity.class));
            }

        });

    }

    /**
     * Passes the service code as "num" and maps it to a "thetype" flag, "1" for minor and "0" for
     * major maintenance. Any other code gets no flag.
     */
    private void startUnKeepActivity(String type)
    {
        Intent intent = new Intent(this, RepairSecondActivity.class);
        intent.putExtra("num", type);
        if (type.equals(TypeConstants.TYPE_XIAO_BAO_YANG))
        {
            intent.putExtra("thetype", "1");
        }
        else if (type.equals(TypeConstants.TYPE_DA_BAO_YANG))
        {
            intent.putExtra("thetype", "0");
        }

        startActivity(intent);
    }

}
