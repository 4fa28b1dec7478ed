/*
 * Shows an order confirmation screen for a home-visit service and submits the order.
 * setContentView reads the car, order number, service type code and package query result from the
 * Intent and picks an address, and init depends on those fields when it sums part prices, applies
 * the package discount and fills the views. Tapping the book button calls yuYue, which posts the
 * order with HttpHelper.ChuangJianDingDan and opens VisitingOrderSuccessActivity on status "0".
 * The address can change through startActivityForResult with request code 1, and onPause saves it
 * so it becomes the preselected address next time.
 */
package cn.telsanor.carassistant.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.TypeConstants;
import cn.telsanor.carassistant.entity.Address;
import cn.telsanor.carassistant.entity.City;
import cn.telsanor.carassistant.entity.MyCar;
import cn.telsanor.carassistant.entity.Part;
import cn.telsanor.carassistant.http.ChaXunTaoCanResult;
import cn.telsanor.carassistant.http.ChuangJianDingDanResult;
import cn.telsanor.carassistant.http.HttpHelper;
import cn.telsanor.carassistant.http.HttpResult;
import cn.telsanor.carassistant.mine.AddAddressActivity;
import cn.telsanor.carassistant.mine.MineAddressActivity;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.TextHttpListener;
import cn.telsanor.library.util.ListViewUtil;
import cn.telsanor.library.util.TextUtil;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class VisitingOrderActivity extends BaseActivity
{
    private String num;
    private MyCar myCar;
    private String orderNo;
    private ChaXunTaoCanResult chaXunTaoCanResult;

    private Address address;
    private List<Part> list;
    /**
     * Built in init as "id," per part; the trailing comma is cut off in yuYue.
     */
    private StringBuffer partids;// 配件id集合
    private StringBuffer partCounts;// 配件数量集合
    private double partPrice; // 配件总价
    private double workprice; // 服务价
    private double totalPrice; // 总价
    /**
     * Parts plus service fee with no discount, sent to the server alongside the discounted
     * totalPrice.
     */
    private double truePrice; // 真实总价
    /**
     * Stays 1 (no discount) unless the first package supplies a sale rate.
     */
    private double discount = 1; // 打折率

    private TextView tv_address, tv_phone;
    private String orderno;
    private String orderid;

    @Override
    public void setContentView()
    {
        setContentView(R.layout.activity_visiting_order);

        // Service type code, used for the title only when there is no package.
        num = getIntent().getStringExtra("num");
        myCar = (MyCar) getIntent().getSerializableExtra("myCar");
        orderNo = getIntent().getStringExtra("orderNo");
        chaXunTaoCanResult = (ChaXunTaoCanResult) getIntent().getSerializableExtra("chaXunTaoCanResult");
        // The address saved in onPause takes priority; otherwise the first stored address is used,
        // and with none the user is sent to add one.
        address = LocalSP.getInstance(this).getCurrentAddress();

        if (address == null)
        {
            List<Address> addresses = LocalSP.getInstance(this).getAddress();
            if (addresses.size() == 0)
            {
                Toast.makeText(this, "您还没有地址，请先添加地址信息！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, AddAddressActivity.class);
                // Request code 1 is shared with selectAddress, so onActivityResult handles a new
                // address and a picked address the same way; address stays null until that result
                // arrives.
                intent.putExtra("type", 10); // 返回选择
                startActivityForResult(intent, 1);
            }
            else
                address = addresses.get(0);
        }

        partids = new StringBuffer();
        partCounts = new StringBuffer();
    }

    @Override
    @SuppressLint("InflateParams")
    public void init()
    {
        TextView tv_mycar = (TextView) findViewById(R.id.tv_mycar);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        TextView tv_type = (TextView) findViewById(R.id.tv_type);
        TextView tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        ListView listView = (ListView) findViewById(R.id.listview);
        TextView tv_part_total_price = (TextView) findViewById(R.id.tv_part_total_price);
        TextView tv_work_price = (TextView) findViewById(R.id.tv_work_price);
        TextView tv_total_price = (TextView) findViewById(R.id.tv_total_price);

        // Needs chaXunTaoCanResult and myCar to have been set in setContentView; init reads them
        // without null checks.
        list = chaXunTaoCanResult.getParts();

        tv_mycar.setText(myCar.getCph() + " " + myCar.getCarbrand() + myCar.getCarseries() + " " + myCar.getCartype());

        for (Part part : list)
        {
            partids.append(part.getId() + ",");
            partCounts.append(part.getNum() + ",");
            // The quantity is a string parsed as a double, so a part with price 50 and num "2"
            // adds 100.
            partPrice += part.getPrice() * Double.parseDouble(part.getNum());

        }

        // Only the first package is used for the title, the service fee and the discount rate.
        if (chaXunTaoCanResult.getPackages() != null && chaXunTaoCanResult.getPackages().size() != 0)
        {
            tv_work_price.setVisibility(View.VISIBLE);
            tv_type.setText("" + chaXunTaoCanResult.getPackages().get(0).getName());

            workprice = Double.parseDouble(chaXunTaoCanResult.getPackages().get(0).getPrice1());
            tv_work_price.setText("服务费：￥" + TextUtil.toXiaoshu(workprice));

            discount = Double.parseDouble(chaXunTaoCanResult.getPackages().get(0).getSale());
        }
        else
        {
            tv_work_price.setVisibility(View.GONE);

            tv_type.setText("" + TypeConstants.getName(num));
        }

        tv_part_total_price.setText("配件总价：￥" + TextUtil.toXiaoshu(partPrice));

        // The discount applies to parts only, not to the service fee. For example, with parts
        // worth 130, a sale of 0.8 and a fee of 40, totalPrice is 130 × 0.8 + 40 = 144 and
        // truePrice is 170.
        totalPrice = partPrice * discount + workprice;

        truePrice = partPrice + workprice;

        tv_total_price.setText("合计：￥" + TextUtil.toXiaoshu(totalPrice));

        // Without an address, the phone number shown falls back to the logged-in user's phone.
        if (address == null)
        {
            tv_address.setText("请您选择位置");
            tv_phone.setText("预约电话：" + LocalSP.getInstance(this).getPhone());
        }
        else
        {
            tv_address.setText(address.getProvincename() + address.getCityname() + address.getAddress());
            tv_phone.setText("预约电话：" + address.getMobile());
        }

        tv_order_number.setText("订单编号：" + orderNo);

        // Type 0 makes the adapter show each part's num rather than its count.
        VisitingOrderAdapter adapter = new VisitingOrderAdapter(this, list, 0);
        listView.setAdapter(adapter);

        // The list sits inside a scrolling layout, so its height is set to fit every row.
        ListViewUtil.setListViewHeightBasedOnChildren(listView);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layout_address:
                selectAddress();
                break;
            case R.id.b_yu_yue:
                yuYue();
                break;

            default:
                break;
        }
    }

    private void yuYue()
    {
        // Booking is blocked until an address exists, either chosen or taken from storage.
        if (address == null)
        {
            Toast.makeText(this, "请您选择服务地址！", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // A city the user chose takes priority over the application's located city.
            City city = LocalSP.getInstance(this).getCity();
            String cityname;
            if (city == null)
            {
                cityname = ((CarAssistantApplication) getApplication()).getLocation().getCity();
            }
            else
                cityname = city.getCityname();

            // Stays empty when there is no package, so the order carries no service id.
            String serivceid = "";
            if (chaXunTaoCanResult.getPackages() != null && chaXunTaoCanResult.getPackages().size() != 0)
            {
                serivceid = chaXunTaoCanResult.getPackages().get(0).getId();
            }

            HttpHelper.ChuangJianDingDan(LocalSP.getInstance(this).getPhone(),
                    JPushInterface.getRegistrationID(this),
                    LocalSP.getInstance(this).getToken(),
                    partids.substring(0, Math.max(partids.length() - 1, 0)),
                    partCounts.substring(0, Math.max(partCounts.length() - 1, 0)),
                    orderNo,
                    serivceid,
                    String.valueOf(truePrice),
                    address.getId(),
                    myCar.getId(),
                    String.valueOf(workprice),
                    cityname,
                    String.valueOf(discount),
                    String.valueOf(totalPrice),
                    new TextHttpListener()
                    {
                        // Created in onStart and dismissed in both success and Failure, so it
                        // covers exactly one request.
                        CustomCarDialog dialog;

                        @Override
                        public void onStart()
                        {
                            super.onStart();
                            dialog = new CustomCarDialog(VisitingOrderActivity.this);
                            dialog.show();
                        }

                        @Override
                        protected void success(String text)
                        {
                            dialog.dismiss();

                            HttpResult result = JSON.parseObject(text, HttpResult.class);
                            // Status "0" means created, "-100" means the login token expired, and
                            // any other status shows the server's message.
                            if ("0".equals(result.getStatus()))
                            {
                                Toast.makeText(VisitingOrderActivity.this, "订单创建成功！", Toast.LENGTH_SHORT).show();

                                // The same response text is parsed again into the richer result
                                // type, which is passed to the success screen.
                                ChuangJianDingDanResult chuangJianDingDanResult = JSON.parseObject(text, ChuangJianDingDanResult.class);

                                Intent intent = new Intent(VisitingOrderActivity.this, VisitingOrderSuccessActivity.class);
                                intent.putExtra("result", chuangJianDingDanResult);
                                startActivity(intent);

                            }
                            else if ("-100".equals(result.getStatus()))
                            {
                                Toast.makeText(VisitingOrderActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
                                CarAssistantApplication.startLoginActivity(VisitingOrderActivity.this);
                            }
                            else
                                Toast.makeText(VisitingOrderActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void Failure()
                        {
                            dialog.dismiss();
                            Toast.makeText(VisitingOrderActivity.this, "订单创建失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    /**
     * Type 1 tells the address list to return the chosen address rather than just showing it.
     */
    private void selectAddress()
    {
        Intent intent = new Intent(this, MineAddressActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // A cancelled pick leaves the current address unchanged.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 1:
                    // Both address screens reply with an "address" extra; the layout and phone
                    // views are refreshed in place rather than re-running init.
                    address = (Address) data.getSerializableExtra("address");

                    tv_address.setText(address.getProvincename() + address.getCityname() + address.getAddress());
                    tv_phone.setText("预约电话：" + address.getMobile());
                    break;
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Saves the address even when it is null, so the next visit starts from whatever was
        // selected here.
        LocalSP.getInstance(this).saveCurrentAddress(address);
    }

}
