package cn.telsanor.carassistant.http;

import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.TextHttpListener;

import com.loopj.android.http.RequestParams;

public class HttpHelper {

	private static final String DuiHuanLieBiao = "/api/order/goodlist";// 兑换列表
	public static final String DuiHuanXiangQing = "/api/order/gooddetail";// 兑换详情
	private static final String ChaXunTaoCan = "/api/order/packagelist";// 套餐列表
	private static final String ChuangJianDingDan = "/api/order/createOrder";// 创建订单
	public static final String SaoMiaoDingDan = "/api/order/scanning";// 扫描订单

	/**
	 * 兑换列表
	 * 
	 * @param phone
	 * @param appid
	 * @param token
	 * @param responseHandler
	 */
	public static void DuiHuanLieBiao(String phone, String appid, String token,
			TextHttpListener responseHandler) {
		RequestParams sparams = new RequestParams();
		sparams.put("phone", phone);
		sparams.put("appid", appid);
		sparams.put("token", token);
		HttpUtil.post(DuiHuanLieBiao, sparams, responseHandler);
	}

	/**
	 * 查询套餐
	 * 
	 * @param phone
	 * @param appid
	 * @param token
	 * @param num
	 * @param cartypeid
	 * @param thetype
	 * @param responseHandler
	 */
	public static void ChaXunTaoCan(String phone, String appid, String token,
			String num, String cartypeid, String thetype, TextHttpListener responseHandler) {
		RequestParams sparams = new RequestParams();
		sparams.put("phone", phone);
		sparams.put("appid", appid);
		sparams.put("token", token);
		sparams.put("num", num);
		sparams.put("cartypeid", cartypeid);
		sparams.put("thetype", thetype);
		HttpUtil.post(ChaXunTaoCan, sparams, responseHandler);
	}

	/**
	 * 创建订单
	 * 
	 * @param phone
	 * @param appid
	 * @param token
	 * @param partids
	 * @param partcounts
	 * @param ordno
	 * @param serivceid
	 * @param totalprice
	 * @param addressid
	 * @param carid
	 * @param workprice
	 * @param cityname
	 * @param discount
	 * @param tureprice
	 * @param responseHandler
	 */
	public static void ChuangJianDingDan(String phone, String appid,
			String token, String partids, String partcounts, String ordno,
			String serivceid, String totalprice, String addressid,
			String carid, String workprice,String cityname,
			String discount,String tureprice, TextHttpListener responseHandler) {
		RequestParams sparams = new RequestParams();
		sparams.put("phone", phone);
		sparams.put("appid", appid);
		sparams.put("token", token);
		sparams.put("partids", partids);
		sparams.put("partcounts", partcounts);
		sparams.put("ordno", ordno);
		sparams.put("serivceid", serivceid);
		sparams.put("totalprice", totalprice);
		sparams.put("addressid", addressid);
		sparams.put("carid", carid);
		sparams.put("workprice", workprice);
		sparams.put("cityname", cityname);
		sparams.put("discount", discount);
		sparams.put("tureprice", tureprice);
		HttpUtil.post(ChuangJianDingDan, sparams, responseHandler);
	}

	/**
	 * 扫描订单接口
	 * 
	 * @param phone
	 * @param appid
	 * @param token
	 * @param orderid
	 * @param responseHandler
	 */
	public static void SaoMiaoDingDan(String phone, String appid, String token,
			String orderid, TextHttpListener responseHandler) {
		RequestParams sparams = new RequestParams();
		sparams.put("phone", phone);
		sparams.put("appid", appid);
		sparams.put("token", token);
		sparams.put("orderid", orderid);
		HttpUtil.post(SaoMiaoDingDan, sparams, responseHandler);
	}

}
