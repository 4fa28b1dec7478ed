/*
 * Shows the screen reached after an order is created and routes the user onward to rewards, an
 * activity web page or the main screen. The Intent's "type" decides where back goes, and the
 * hardware back key is redirected through the same back method, so both exits behave alike.
 */
package cn.telsanor.carassistant.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.mine.MineStoreOrderActivity;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.http.HttpUtil;

public class VisitingOrderSuccessActivity extends BaseActivity
{
    private int type; // 0代表上门服务  ， 1代表到店服务

    @Override
    public void setContentView()
    {
        setContentView(R.layout.activity_visiting_order_success);
        // Defaults to 0 (home service) when the caller supplies no type.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void init()
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.b_jiang_li: // 领取奖励
                startActivity(new Intent(this, AwardActivity.class));
                break;

            case R.id.b_huo_dong: // 参与活动
                Intent intent = new Intent(this, ServiceActivity.class);
                intent.putExtra("title", "活动");
                // The page address is built on the shared HTTP base URL; type 1 is passed on to
                // ServiceActivity.
                intent.putExtra("url", "" + HttpUtil.getBASE_URL() + "/html5/activity.html");
                intent.putExtra("type", 1);
                startActivity(intent);
                break;

            case R.id.b_shou_ye: // 首页
                Intent shouyeIntent = new Intent(this, MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity instead of stacking a new one;
                // type 0 is handed to it here, while back hands it 1.
                shouyeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                shouyeIntent.putExtra("type", 0);
                startActivity(shouyeIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void back(View view)
    {
        // Store orders go to the store order list, and everything else goes to MainActivity with
        // type 1.
        if (type == 1)
        {
            startActivity(new Intent(this, MineStoreOrderActivity.class));
        }
        else
        {
            Intent orderIntent = new Intent(this, MainActivity.class);
            orderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            orderIntent.putExtra("type", 1);
            startActivity(orderIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first press is handled (repeat count 0); returning true stops the default back
        // behaviour, so the activity leaves only through back's navigation.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            back(null);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
