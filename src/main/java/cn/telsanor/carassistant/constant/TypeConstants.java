/*
 * Maps the service and order codes used elsewhere in the app to display text: fixed string codes
 * are declared as constants, and two static lookups turn a code into a label. getName checks the
 * two maintenance codes first, then matches the codes 0301 to 0321 by their position in NAMES.
 * getOrderState maps the single-digit order states "0" to "4". Both lookups return an empty
 * string, never null, for any input they do not match, null included.
 */
package cn.telsanor.carassistant.constant;

public class TypeConstants {

	public static final String ORDER_DUI_HUAN = "0";// 兑换礼品

	/**
	 * Two-character codes; the three package codes below extend "02" with two more digits.
	 */
	public static final String TYPE_XIAO_BAO_YANG = "01";// 小保养
	public static final String TYPE_DA_BAO_YANG = "02";// 大保养
	public static final String TYPE_JI_CHU_TAO_CAN = "0201";// 基础套餐
	public static final String TYPE_SHENG_JI_TAO_CAN = "0202";// 升级套餐
	public static final String TYPE_HUAN_JIN_TAO_CAN = "0203";// 黄金套餐

	/**
	 * These codes run without gaps from 0301 to 0321, and NAMES must list its labels in that same
	 * order, because getName finds a label by position rather than through these constants.
	 */
	public static final String KUAI_XIU_TYPE_CHENG_KE_WEI_YU_GUA_PIAN = "0301";// 乘客位雨刮片
	public static final String KUAI_XIU_TYPE_JIA_SHI_WEI_YU_GUA_PIAN = "0302";// 驾驶位雨刮片
	public static final String KUAI_XIU_TYPE_HOU_CHUANG_YU_GUA_PIAN = "0303";// 后窗雨刮片
	public static final String KUAI_XIU_TYPE_QIAN_SHA_CHE_PIAN = "0304";// 前刹车片
	public static final String KUAI_XIU_TYPE_HOU_SHA_CHE_PIAN = "0305";// 后刹车片
	public static final String KUAI_XIU_TYPE_HUO_HUA_SAI = "0306";// 火花塞
	public static final String KUAI_XIU_TYPE_BIAN_SU_XIANG_YOU = "0307";// 变速箱油
	public static final String KUAI_XIU_TYPE_ZHU_LI_ZHUAN_XIANG_YOU = "0308";// 助力转向油
	public static final String KUAI_XIU_TYPE_SHA_CHE_YOU = "0309";// 刹车油
	public static final String KUAI_XIU_TYPE_FANG_DONG_YE = "0310";// 防冻液
	public static final String KUAI_XIU_TYPE_JIN_GUANG_DENG = "0311";// 近光灯
	public static final String KUAI_XIU_TYPE_YUAN_GUANG_DENG = "0312";// 远光灯
	public static final String KUAI_XIU_TYPE_ZHUAN_XIANG_DENG = "0313";// 转向灯
	public static final String KUAI_XIU_TYPE_SHA_CHE_DENG = "0314";// 刹车灯
	public static final String KUAI_XIU_TYPE_WEI_DENG = "0315";// 尾灯
	public static final String KUAI_XIU_TYPE_WU_DENG = "0316";// 雾灯
	public static final String KUAI_XIU_TYPE_DIAN_PING = "0317";// 电瓶
	public static final String KUAI_XIU_TYPE_QIAN_SHA_CHE_PAN = "0318";// 前刹车盘
	public static final String KUAI_XIU_TYPE_HOU_SHA_CHE_PAN = "0319";// 后刹车盘
	public static final String KUAI_XIU_TYPE_KONG_TIAO_ZHI_LENG_JI = "0320";// 空调制冷剂
	public static final String KUAI_XIU_TYPE_ZHENG_SHI_PI_DAI = "0321";// 正时皮带

	private static final String[] NAMES = { "乘客位雨刮片", "驾驶位雨刮片", "后窗雨刮片", "前刹车片", "后刹车片", "火花塞", "变速箱油",
			"助力转向油", "刹车油", "防冻液", "近光灯", "远光灯", "转向灯", "刹车灯", "尾灯", "雾灯", "电瓶", "前刹车盘", "后刹车盘", "空调制冷剂",
			"正时皮带" };

	/**
	 * 服务项目名称
	 */
	public static String getName(String num) {
		if (TYPE_XIAO_BAO_YANG.equals(num)) {
			return "小保养";
		} else if (TYPE_DA_BAO_YANG.equals(num)) {
			return "大保养";
		}
		for (int i = 0; i < NAMES.length; i++) {
			// Builds each candidate code from the index, e.g. i = 4 gives "0305" and returns
			// NAMES[4]; codes past 0321, the package codes 0201 to 0203 and ORDER_DUI_HUAN never
			// match and fall through to the empty string.
			if (String.format("03%02d", i + 1).equals(num)) {
				return NAMES[i];
			}
		}
		return "";
	}

	/**
	 * 订单状态
	 */
	public static String getOrderState(String isevaluation) {
		// Each comparison calls equals on the literal, so null input safely reaches the
		// empty-string return.
		if ("0".equals(isevaluation)) {
			return "待服务";
		} else if ("1".equals(isevaluation)) {
			return "服务中";
		} else if ("2".equals(isevaluation)) {
			return "待付款";
		} else if ("3".equals(isevaluation)) {
			return "待评价";
		} else if ("4".equals(isevaluation)) {
			return "已完成";
		}
		return "";
	}
}
