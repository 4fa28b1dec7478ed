/*
 * Lets the user rate a technician and a service for one order, and posts the rating to the
 * evaluate endpoint. The technician and the order id come in as the "tech" and "orderid" extras,
 * and init reads tech without a null check, so the caller must supply it. init shows the
 * technician's picture, name, sex and phone, and starts both rating bars at 3. Submitting needs
 * non-empty trimmed text and turns each star rating into a score by multiplying it by 20. A status
 * of "0" closes the screen, while "-100" leads to the login screen.
 */
package cn.telsanor.carassistant.order;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.entity.JiShi;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.dialog.CustomCarDialog;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 评论activity
 *
 */
public class OrderEvaluateActivity extends BaseActivity implements
		TextWatcher {

	private RatingBar rb_level_1;
	private RatingBar rb_level_2;
	private EditText et_problem;
	private TextView tv_sheng_yu_zi_shu;
	private JiShi tech;
	private String orderid;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_order_evaluate);

		// Must run before init, which reads tech.
		tech = (JiShi) getIntent().getSerializableExtra("tech");
		orderid = getIntent().getStringExtra("orderid");
	}

	@Override
	public void init() {
		ImageView iv_pic = (ImageView) findViewById(R.id.iv_pic);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_age = (TextView) findViewById(R.id.tv_age);
		TextView tv_career_age = (TextView) findViewById(R.id.tv_career_age);
		rb_level_1 = (RatingBar) findViewById(R.id.rb_level_1);
		rb_level_2 = (RatingBar) findViewById(R.id.rb_level_2);
		// An unchanged rating of 3 stars is submitted as 60.
		rb_level_1.setRating(3);
		rb_level_2.setRating(3);
		et_problem = (EditText) findViewById(R.id.et_problem);
		tv_sheng_yu_zi_shu = (TextView) findViewById(R.id.tv_sheng_yu_zi_shu);

		CarAssistantApplication.displayRoundImage(tech.getPic(),
				iv_pic);
		tv_name.setText("姓名：" + tech.getTruename());
		tv_age.setText("性别：" + tech.getSex());
		tv_career_age.setText("电话：" + tech.getMobile());

		et_problem.addTextChangedListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.b_submit:
			pingJia();
			break;
		default:
			break;
		}
	}

	private void pingJia() {
		String content = et_problem.getText().toString().trim();
		// Because the text is trimmed first, input made only of spaces also counts as empty and
		// blocks the request.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入您的评价！", Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("phone", LocalSP.getInstance(this).getPhone());
		params.put("appid", JPushInterface.getRegistrationID(this));
		params.put("token", LocalSP.getInstance(this).getToken());

		params.put("techid", tech.getId());
		// rb_level_2 is sent as technologylevel and rb_level_1 as attitudelevel, matching the
		// order in which OrderDetailActivity shows them. A rating of 3.5 gives 70, and the int
		// cast drops any fraction.
		params.put("technologylevel", (int) (rb_level_2.getRating() * 20));
		params.put("attitudelevel", (int) (rb_level_1.getRating() * 20));
		params.put("content", content);
		params.put("orderid", orderid);

		HttpUtil.post(UrlConstants.EVALUATE, params, new JsonHttpResponse() {

			// The dialog is created in onStart and closed in both onSuccess and onFailure.
			CustomCarDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				dialog = new CustomCarDialog(OrderEvaluateActivity.this);
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				if ("0".equals(response.optString("status"))) {
					Toast.makeText(OrderEvaluateActivity.this, "评论成功！",
							Toast.LENGTH_SHORT).show();
					finish();
				} else if ("-100".equals(response.optString("status"))) {
					CarAssistantApplication
							.startLoginActivity(OrderEvaluateActivity.this);
				} else {
					Toast.makeText(OrderEvaluateActivity.this, "评论失败，请重试！",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				Toast.makeText(OrderEvaluateActivity.this, "评论失败，请重试！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts trimmed text, so leading and trailing spaces are not counted; for example, "ab  "
		// shows "2/500". The count is only displayed here.
		tv_sheng_yu_zi_shu.setText(et_problem.getText().toString().trim()
				.length()
				+ "/500");
	}
}
