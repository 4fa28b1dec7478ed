/*
 * Holds the server root and the relative endpoint paths the app posts to, such as CONSULT and
 * USER_SEND4SYZM, which the consult and registration screens pass to HttpUtil.post. The paths are
 * grouped by prefix: /api/user for account, car, address, city, weather and message calls,
 * /api/reward for vouchers and awards, and /api/order for gifts, orders, shops, bookings and
 * technicians. Every value is a compile-time constant, so Java inlines it into each class that
 * refers to it, and a change needs those classes rebuilt too.
 */
package cn.telsanor.carassistant.constant;

public class UrlConstants {

	/**
	 * Root for the whole API; it has no trailing slash while every path below starts with one, so
	 * joining the two gives a single separator.
	 */
	public static final String BASE_URL = "http://203.0.113.10:8080/dms";

	/**
	 * Relative paths only; none of them carries a host.
	 */
	public static final String USER_LOGIN = "/api/user/login";// 登录
	public static final String USER_SEND4SYZM = "/api/user/send4syzm";// 发送验证码
	public static final String USER_CHECKYZM = "/api/user/checkyzm";// 验证验证码
	public static final String USER_REGISTER = "/api/user/register";// 注册
	public static final String USER_RESTPASS = "/api/user/restpass";// 找回密码
	public static final String USER_USERUPDATE = "/api/user/userupdate";// 修改密码
	public static final String USER_LOGOUT = "/api/user/logout";// 退出登录
	public static final String USER_CARLIST = "/api/user/carlist";// 我的车辆
	public static final String USER_CARBRANDLIST = "/api/user/carbrandlist";// 品牌
	public static final String USER_CARSERIESLIST = "/api/user/carserieslist";// 车系
	public static final String USER_CARTYPELIST = "/api/user/cartypelist";// 车型
	public static final String USER_SAVECAR = "/api/user/savecar";// 保存车辆
	/**
	 * DELETE_CAR, ADDRESS_LIST and several paths after them drop the USER_ prefix in their names,
	 * yet they still sit under /api/user.
	 */
	public static final String DELETE_CAR = "/api/user/deletecar";// 删除车辆
	public static final String ADDRESS_LIST = "/api/user/addresslist";// 地址列表
	public static final String SAVE_ADDRESS = "/api/user/saveaddress";// 保存地址
	public static final String DELETE_ADDRESS = "/api/user/deleteaddress";// 删除地址
	public static final String USER_GETCITYS = "/api/user/getcitys";// 省市
	public static final String WEATHER = "/api/user/weather";// 天气限行
	public static final String AD_LIST = "/api/user/adlist";// 广告
	public static final String USER_SYSTEMMESSAGE = "/api/user/systemmessage";// 系统消息
	public static final String USER_DELETEMESSAGE = "/api/user/deletemessage";// 删除系统消息
	public static final String CONSULT = "/api/user/consult";// 咨询
	public static final String MY_VOUCHERS = "/api/reward/myvouchers";// 代金券总额
	public static final String USER_VOUCHER = "/api/reward/voucherlist";// 代金券列表
	public static final String AWARD_LIST = "/api/reward/awardlist";// 奖励
	public static final String GOOD_LIST = "/api/order/exchangegoods";// 礼品列表
	public static final String BUY_GOOD = "/api/order/buygood";// 兑换礼品
	public static final String ORDER_LIST = "/api/order/orderlist";// 订单列表
	public static final String ORDER_DETAIL = "/api/order/orderdetail";// 订单详情
	public static final String EVALUATE = "/api/order/evaluate";// 评价
	public static final String SHOP_LIST = "/api/order/shoplist";// 门店
	public static final String DIY_SERVICE = "/api/order/diyservice";// 服务项目
	public static final String DIY_SERVICE_FEE = "/api/order/diyservicefee";// 服务价格
	public static final String CREATE = "/api/order/create";// 门店预约
	public static final String MY_RESERVATION_LIST = "/api/order/reservationlist";// 我的预约
	public static final String CREATE_ORDER_NUMBER = "/api/order/createordernumber";// 订单号
	public static final String TECHNICIAN_LIST = "/api/order/technicianlist";// 技师
}
