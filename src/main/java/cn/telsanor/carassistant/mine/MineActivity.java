/*
 * Shows the stored phone and voucher total, opens the other account screens, and handles logout
 * and a double-back exit. init shows the cached total at once; each onResume reloads the phone
 * and, when one is stored, asks the server for the current total, saves it in LocalSP and redraws
 * it. Logout asks for confirmation before posting, clears the stored user info on success and
 * switches the parent MainActivity to tab 0.
 */
package cn.telsanor.carassistant.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class MineActivity extends BaseActivity {

    private TextView tv_phone;
    private TextView tv_money;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mine);
    }

    @Override
    public void init() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_money = (TextView) findViewById(R.id.tv_money);
        // Shows the cached total right away; getMoney replaces it once the server answers.
        tv_money.setText("代金券总额：" + LocalSP.getInstance(this).getMoney());
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_phone.setText(LocalSP.getInstance(this).getPhone());
        // An empty phone means no stored login, so no voucher request is made.
        if (!TextUtils.isEmpty(LocalSP.getInstance(this).getPhone())) {
            getMoney();
        }
    }

    private void getMoney() {
        RequestParams params = new RequestParams();
        params.put("phone", LocalSP.getInstance(this).getPhone());
        params.put("appid", JPushInterface.getRegistrationID(this));
        params.put("token", LocalSP.getInstance(this).getToken());
        // No progress dialog or failure handler here: on failure, a non-zero status or a missing
        // result object, the cached total stays on screen.
        HttpUtil.post(UrlConstants.MY_VOUCHERS, params, new JsonHttpResponse() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if ("0".equals(response.optString("status"))) {
                    JSONObject jsonObject = response.optJSONObject("result");
                    if (jsonObject != null) {
                        // The sum is saved first and then read back from LocalSP, so the label and
                        // the cache show the same value.
                        LocalSP.getInstance(MineActivity.this).saveMoney(jsonObject.optString("sum"));
                        tv_money.setText("代金券总额：" + LocalSP.getInstance(MineActivity.this).getMoney());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                startActivity(new Intent(this, AddCarActivity.class));
                break;
            case R.id.layout_mine_voucher:
                startActivity(new Intent(this, MineVoucherActivity.class));
                break;
            case R.id.layout_mine_duihuan:
                startActivity(new Intent(this, MineDuiHuanActivity.class));
                break;
            case R.id.layout_mine_account:
                startActivity(new Intent(this, MineAccountActivity.class));
                break;
            case R.id.layout_mine_car:
                startActivity(new Intent(this, MineCarsActivity.class));
                break;
            case R.id.layout_mine_address:
                startActivity(new Intent(this, MineAddressActivity.class));
                break;
            case R.id.layout_mine_store_order:
                startActivity(new Intent(this, MineStoreOrderActivity.class));
                break;
            case R.id.layout_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.layout_system_message:
                startActivity(new Intent(this, SyStemMessageActivity.class));
                break;
            case R.id.layout_log_out:
                logout();
                break;

            default:
                break;
        }
    }

    private void logout() {
        // The request is sent only from the positive button; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle("退出")
                .setMessage("您确定退出当前账号吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestLogout();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void requestLogout() {
        RequestParams params = new RequestParams();
        params.put("phone", LocalSP.getInstance(this).getPhone());
        params.put("appid", JPushInterface.getRegistrationID(this));
        params.put("token", LocalSP.getInstance(this).getToken());
        HttpUtil.post(UrlConstants.USER_LOGOUT, params, new JsonHttpResponse() {
            CustomCarDialog dialog;
            @Override
            public void onStart() {
                super.onStart();
                dialog = new CustomCarDialog(MineActivity.this);
                dialog.show();
            }
            @SuppressLint("InlinedApi")
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                if ("0".equals(response.optString("status"))) {
                    Toast.makeText(MineActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
                    // Stored user info is cleared before the parent, which the cast below requires
                    // to be a MainActivity, is switched to tab 0.
                    LocalSP.getInstance(MineActivity.this).clearUserInfo();
                    ((MainActivity) getParent()).setCurrentTab(0);
                } else if ("-100".equals(response.optString("status"))) {
                    CarAssistantApplication.startLoginActivity(MineActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Toast.makeText(MineActivity.this, "注销失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starting at zero makes the first back press always fall outside the 2000 ms window.
     */
    private long clickTime = 0; //记录第一次点击的时间

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ignoring auto-repeats keeps a held key from counting as a second press. Example: a press
        // at 10000 ms stores 10000; one at 11500 gives 1500 < 2000 and finishes, while one at
        // 13000 gives 3000, shows the prompt again and restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - clickTime < 2000) {
                finish();
            } else {
                Toast.makeText(this, "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                clickTime = System.currentTimeMillis();
            }
            // Consuming the back key keeps the default handling from also closing the screen on
            // the first press.
            return true;
        }
        // All other keys, and repeated back events, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
