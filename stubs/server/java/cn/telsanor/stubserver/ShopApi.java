/*
 * Stands in for the app's backend server, which cannot be had: the catalogue (cities, weather,
 * cars, ads, shops, technicians, services, parts and packages, gifts), service orders with their
 * states and prices, Alipay's payment notify, gift exchanges and store bookings.
 */
package cn.telsanor.stubserver;

import static cn.telsanor.stubserver.StubServer.find;
import static cn.telsanor.stubserver.StubServer.map;
import static cn.telsanor.stubserver.StubServer.must;
import static cn.telsanor.stubserver.StubServer.now;
import static cn.telsanor.stubserver.StubServer.ok;
import static cn.telsanor.stubserver.StubServer.page;
import static cn.telsanor.stubserver.StubServer.pic;
import static cn.telsanor.stubserver.StubServer.pick;
import static cn.telsanor.stubserver.StubServer.round;
import static cn.telsanor.stubserver.UserApi.mine;

import cn.telsanor.stubserver.StubServer.Fail;
import cn.telsanor.stubserver.StubServer.Req;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

final class ShopApi {

	private static final String NO_DATA = "您所选车型暂无保养数据！";

	private ShopApi() {
	}

	static void register(StubServer s) {
		catalogue(s);
		orders(s);
		exchanges(s);
	}

	private static void catalogue(StubServer s) {
		// type=1: the provinces; provinceid: its cities; neither: all cities, the hot ones under hotCitys
		s.open("/api/user/getcitys", r -> {
			String province = r.get("provinceid");
			boolean all = province.isEmpty() && !"1".equals(r.get("type"));
			JSONObject answer = ok().fluentPut("result", map(s.seed("1".equals(r.get("type")) ? "provinces" : "cities"),
					c -> c.getString("id").startsWith(province) && !(all && c.getBooleanValue("hot")) ? city(c) : null));
			return all ? answer.fluentPut("hotCitys", map(s.seed("cities"), c -> c.getBooleanValue("hot") ? city(c) : null)) : answer;
		}, "result");
		s.open("/api/user/weather", r -> {
			JSONObject c = must(s.seed("cities"), r.get("city"), "城市不存在！");
			return ok().fluentPut("city", c.getString("cityname")).fluentPut("weather", c.getString("weather"))
					.fluentPut("carLimit", carLimit(LocalDate.now()));
		});
		s.open("/api/user/adlist", r -> ok().fluentPut("result", map(s.seed("ads"), a -> a.getString("type").equals(r.get("type"))
				? new JSONObject(true).fluentPut("url", a.getString("url")).fluentPut("pagelink", s.url() + a.getString("page"))
				: null)), "result");
		s.route("/api/user/carbrandlist", r -> {
			JSONArray brands = map(s.seed("brands"), ShopApi::car);
			brands.sort(Comparator.comparing(b -> ((JSONObject) b).getString("psname")));
			return ok().fluentPut("result", brands);
		}, "result");
		s.route("/api/user/carserieslist", r -> ok().fluentPut("result", children(s, r, "series", "ele_carbrand_id")), "result");
		s.route("/api/user/cartypelist", r -> ok().fluentPut("result", children(s, r, "types", "ele_carseries_id")), "result");
		s.route("/api/user/cityisopen", r -> {
			JSONObject c = find(s.seed("cities"), "cityname", r.get("cityname"));
			return ok().fluentPut("isopen", c != null && c.getBooleanValue("diy") ? "1" : "0");
		});

		s.open("/api/order/shoplist", r -> {
			String city = cityId(s, r.get("city"));
			return ok().fluentPut("rows", page(r, map(s.seed("shops"), p -> p.getString("city").equals(city)
					? pick(p, "id", "customername", "eva_level", "address", "descr", "ftel").fluentPut("logo", pic("shop", p)) : null)));
		}, "rows");
		s.route("/api/order/technicianlist", r -> {
			String city = cityId(s, r.get("city"));
			return ok().fluentPut("result", map(s.seed("technicians"), t -> r.get("city").isEmpty() || t.getString("city").equals(city)
					? pick(t, "name", "careerage", "tech_level", "cert1_name", "cert2_name", "cert3_name", "cert4_name", "cert5_name")
							.fluentPut("pic", pic("tech", t)) : null));
		}, "result");
		s.route("/api/order/repaircategory", r -> ok().fluentPut("result",
				map(s.seed("repairCategories"), c -> pick(c, "id", "name").fluentPut("pic", pic("repair", c)))), "result");
		s.route("/api/order/diyservice", r -> ok().fluentPut("maintenanceTypes",
				map(s.seed("serviceTypes"), t -> pick(t, "id", "name"))), "maintenanceTypes");
		s.route("/api/order/diyservicefee", r -> {
			String notOpen = "您所选车型自备配件服务尚未开通，敬请期待！";
			must(s.seed("types"), r.get("elecartypeid"), notOpen);
			JSONObject t = must(s.seed("serviceTypes"), r.get("serviceid"), notOpen);
			return ok().fluentPut("result", new JSONObject(true).fluentPut("price", t.getString("price")).fluentPut("serviceid",
					t.getString("id")));
		});
		// the parts of a maintenance package (thetype "1", "0") or quick repair ("2") for the car type, at top level
		s.route("/api/order/packagelist", r -> {
			JSONObject type = must(s.seed("types"), r.get("cartypeid"), NO_DATA);
			JSONObject pkg = servicePackage(s, r.get("num"), "2".equals(r.get("thetype")));
			JSONArray parts = new JSONArray();
			for (Object o : pkg.getJSONArray("items")) {
				JSONArray item = (JSONArray) o;
				JSONArray choices = fitting(s, item.getString(0), type.getString("id"));
				if (!choices.isEmpty()) {
					int n = item.getIntValue(1) > 0 ? item.getIntValue(1) : type.getIntValue("oildosage");
					parts.add(part(choices.getJSONObject(0), String.valueOf(n), choices.size()));
				}
			}
			if (parts.isEmpty()) {
				throw new Fail("1", NO_DATA);
			}
			JSONArray packages = new JSONArray();
			packages.add(pick(pkg, "id", "name", "price1", "sale"));
			return ok().fluentPut("parts", parts).fluentPut("packages", packages);
		}, "parts", "packages");
		s.route("/api/order/replacementpart", r -> {
			JSONObject tapped = must(s.seed("parts"), r.get("partid"), "部件不存在！");
			JSONArray choices = fitting(s, tapped.getString("category"), r.get("cartypeid"));
			return ok().fluentPut("result", map(choices, p -> p.equals(tapped) ? null : part(p, "1", choices.size())));
		}, "result");
		s.open("/api/order/exchangegoods", r -> ok().fluentPut("result", map(s.seed("gifts"), ShopApi::gift)), "result");
	}

	private static void orders(StubServer s) {
		s.route("/api/order/createordernumber", r -> {
			String no = s.nextNo();
			r.user().getJSONArray("orderNos").add(no);
			return ok().fluentPut("result", no);
		});
		// prices come from the parts and the package (or the DIY service), not from the app's figures
		s.route("/api/order/createOrder", r -> {
			JSONObject u = r.user();
			JSONObject car = mine(u, "cars", r.get("carid"), "请您选择车辆！");
			JSONObject address = mine(u, "addresses", r.get("addressid"), "请您选择服务地址！");
			String no = r.get("ordno");
			if (no.isEmpty()) {
				no = s.nextNo();
			} else if (!u.getJSONArray("orderNos").remove(no)) {
				throw new Fail("1", "订单号无效，请重新预约！");
			}
			JSONObject o = new JSONObject(true);
			JSONArray parts = new JSONArray();
			String item = "服务费";
			double partsPrice = 0;
			double sale = 1;
			double fee;
			if (r.get("partids").isEmpty()) {
				JSONObject t = must(s.seed("serviceTypes"), r.get("serivceid"), "服务项目不存在！");
				o.put("name", item = t.getString("name"));
				fee = Double.parseDouble(t.getString("price"));
			} else {
				JSONObject pkg = find(s.seed("packages"), "id", r.get("serivceid"));
				pkg = pkg != null ? pkg : servicePackage(s, r.get("serivceid"), true);
				String[] ids = r.get("partids").split(",");
				String[] counts = r.get("partcounts").split(",");
				for (int i = 0; i < ids.length; i++) {
					JSONObject p = must(s.seed("parts"), ids[i], "部件不存在！");
					if (!fits(p, car.getString("typeid"))) {
						throw new Fail("1", "部件与车型不符！");
					}
					int count = (int) Double.parseDouble(counts[i]);
					partsPrice += p.getDoubleValue("price") * count;
					parts.add(pick(p, "name", "price").fluentPut("count", count));
				}
				o.put("name", pkg.getString("name"));
				fee = Double.parseDouble(pkg.getString("price1"));
				sale = Double.parseDouble(pkg.getString("sale"));
			}
			JSONObject tech = find(s.seed("technicians"), "city", cityId(s, r.get("cityname")));
			tech = tech != null ? tech : s.seed("technicians").getJSONObject(0);
			JSONArray items = new JSONArray();
			items.add(new JSONObject(true).fluentPut("name", item).fluentPut("sjprice", fee));
			o.put("id", s.nextId());
			o.put("cardno", no);
			o.put("isevaluation", "0");
			o.put("created_time", now());
			o.put("price", round(partsPrice + fee));
			o.put("sjprice", round(partsPrice * sale + fee));
			o.put("owner", u.getString("phone"));
			o.put("parts", parts);
			o.put("items", items);
			o.put("car", new JSONObject(true).fluentPut("carnum", car.getString("cph")).fluentPut("bname", car.getString("carbrand"))
					.fluentPut("cxname", car.getString("carseries")).fluentPut("typename", car.getString("cartype")));
			o.put("tech", pick(tech, "id", "sex", "mobile").fluentPut("truename", tech.getString("name")).fluentPut("pic", pic("tech", tech)));
			o.put("order_adress", address.getString("contact") + " " + address.getString("mobile") + ";"
					+ address.getString("provincename") + address.getString("cityname") + address.getString("address"));
			s.orders.put(o.getString("id"), o);
			return ok().fluentPut("orderid", o.getString("id"));
		});
		s.route("/api/order/orderlist", r -> {
			String phone = r.user().getString("phone");
			JSONArray result = map(s.orders.values(), o -> phone.equals(o.getString("owner"))
					? pick(o, "id", "cardno", "isevaluation", "name", "created_time", "price", "sjprice") : null);
			Collections.reverse(result);
			return ok().fluentPut("result", result);
		}, "result");
		s.route("/api/order/orderdetail", r -> {
			JSONObject o = own(r, s.orders, "订单不存在！").clone();
			o.remove("owner");
			return ok().fluentPut("result", o);
		});
		// the technician's QR scans: "0" (booked) → "1" (serving) → "2" (to pay)
		s.route("/api/order/scanning", r -> {
			JSONObject o = own(r, s.orders, "订单不存在！");
			String state = o.getString("isevaluation");
			if (!state.equals("0") && !state.equals("1")) {
				throw new Fail("1", "该订单当前无需扫描！");
			}
			o.put("isevaluation", state.equals("0") ? "1" : "2");
			return ok().fluentPut("message", state.equals("0") ? "服务已开始！" : "服务已完成，请您付款！");
		});
		s.route("/api/order/evaluate", r -> {
			JSONObject o = own(r, s.orders, "订单不存在！");
			if (!"3".equals(o.getString("isevaluation"))) {
				throw new Fail("1", "该订单当前不能评价！");
			}
			o.put("evaluate", new JSONObject(true).fluentPut("tech_level", Integer.parseInt(r.get("technologylevel")))
					.fluentPut("attitude_level", Integer.parseInt(r.get("attitudelevel"))).fluentPut("content", r.get("content")));
			o.put("isevaluation", "4");
			return ok();
		});
		// Alipay's asynchronous notify: out_trade_no is what the app hands to ZhiFuBaoPay.pay,
		// "<orderid>_<cardno>_1" for a service order ("2" → "3"), "<orderid>_<orderno>_0" for a gift exchange ("0" → "1").
		s.open("/api/order/alipaynotify", r -> {
			String[] trade = r.get("out_trade_no").split("_");
			boolean isOrder = trade.length == 3 && trade[2].equals("1");
			JSONObject o = trade.length == 3 ? (isOrder ? s.orders : s.exchanges).get(trade[0]) : null;
			String state = isOrder ? "isevaluation" : "state";
			if (o == null || !trade[1].equals(o.getString(isOrder ? "cardno" : "orderno"))
					|| !r.get("trade_status").matches("TRADE_(SUCCESS|FINISHED)") || !o.getString(state).equals(isOrder ? "2" : "0")
					|| !r.get("total_fee").isEmpty()
							&& new BigDecimal(r.get("total_fee")).compareTo(new BigDecimal(o.getString(isOrder ? "sjprice" : "price"))) != 0) {
				return "fail";
			}
			o.put(state, isOrder ? "3" : "1");
			return "success";
		});
	}

	private static void exchanges(StubServer s) {
		// a gift for vouchers worth at least its coupon_price; the cash part is paid through Alipay, or the exchange cancelled
		s.route("/api/order/buygood", r -> {
			JSONObject u = r.user();
			JSONObject gift = must(s.seed("gifts"), r.get("appexchangegoodid"), "礼品不存在！");
			JSONObject address = mine(u, "addresses", r.get("addressid"), "请您选择地址信息！");
			JSONArray used = new JSONArray();
			double sum = 0;
			for (String id : r.get("couponids").split(",")) {
				JSONObject v = find(UserApi.vouchers(u), "id", id);
				if (v == null || !"1".equals(v.getString("state")) || used.contains(v)) {
					throw new Fail("1", "代金券不可用！");
				}
				used.add(v);
				sum += Double.parseDouble(v.getString("value"));
			}
			if (sum < Double.parseDouble(gift.getString("coupon_price"))) {
				throw new Fail("1", "请您选择足够的代金券");
			}
			JSONObject e = new JSONObject(true);
			e.put("id", s.nextId());
			e.put("orderno", s.nextNo());
			e.put("owner", u.getString("phone"));
			e.put("giftid", gift.getString("id"));
			e.put("dh", gift.getString("name"));
			e.put("created", now());
			e.put("price", gift.getString("price"));
			e.put("state", "0");
			e.put("contact", address.getString("contact"));
			e.put("mobile", address.getString("mobile"));
			e.put("address", address.getString("provincename") + address.getString("cityname") + address.getString("address"));
			e.put("couponids", map(used, v -> v.fluentPut("state", "2").getString("id")));
			s.exchanges.put(e.getString("id"), e);
			return ok().fluentPut("orderid", e.getString("id")).fluentPut("orderno", e.getString("orderno"));
		});
		s.route("/api/order/ordercancel", r -> {
			JSONObject e = own(r, s.exchanges, "兑换记录不存在！");
			if (!"0".equals(e.getString("state"))) {
				throw new Fail("1", "该订单不能取消！");
			}
			e.put("state", "2");
			for (Object id : e.getJSONArray("couponids")) {
				mine(r.user(), "vouchers", (String) id, "代金券不存在！").put("state", "1");
			}
			return ok();
		});
		s.route("/api/order/goodlist", r -> {
			String phone = r.user().getString("phone");
			JSONArray result = map(s.exchanges.values(), e -> phone.equals(e.getString("owner")) && !"2".equals(e.getString("state"))
					? pick(e, "id", "dh", "created", "price") : null);
			Collections.reverse(result);
			return ok().fluentPut("result", result);
		}, "result");
		s.route("/api/order/gooddetail", r -> {
			JSONObject e = own(r, s.exchanges, "兑换记录不存在！");
			JSONObject g = gift(must(s.seed("gifts"), e.getString("giftid"), "礼品不存在！"));
			g.put("part_name", g.remove("name"));
			g.put("part_price", g.remove("price"));
			JSONArray goods = new JSONArray();
			goods.add(g);
			return ok().fluentPut("result", pick(e, "contact", "mobile", "address").fluentPut("goods", goods));
		});

		s.route("/api/order/create", r -> {
			JSONObject u = r.user();
			JSONObject shop = must(s.seed("shops"), r.get("serviceshopid"), "门店不存在！");
			JSONObject car = mine(u, "cars", r.get("appusercarid"), "请您选择车型！");
			JSONObject type = must(s.seed("serviceTypes"), r.get("servicecategoryid"), "请您选择预约项目！");
			JSONObject b = new JSONObject(true);
			b.put("state", "0");
			b.put("sopname", shop.getString("customername"));
			b.put("shopphone", shop.getString("ftel"));
			b.put("cph", car.getString("cph"));
			b.put("bname", car.getString("carbrand"));
			b.put("cxname", car.getString("carseries"));
			b.put("categoryname", type.getString("name"));
			b.put("contact_phone", r.get("contactphone"));
			u.getJSONArray("reservations").add(0, b);
			return ok();
		});
		s.route("/api/order/reservationlist", r -> ok().fluentPut("result", r.user().getJSONArray("reservations")), "result");
	}

	/** Plate numbers kept off the road today, by weekday (none at weekends). */
	static String carLimit(LocalDate day) {
		DayOfWeek d = day.getDayOfWeek();
		if (d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY) {
			return "不限行";
		}
		int n = d.getValue();
		return n + "和" + (n + 5) % 10;
	}

	private static JSONObject city(JSONObject c) {
		return pick(c, "id", "cityname", "psname");
	}

	/** The id of the city of that name, "" when there is none. */
	private static String cityId(StubServer s, String name) {
		JSONObject c = find(s.seed("cities"), "cityname", name);
		return c == null ? "" : c.getString("id");
	}

	private static JSONObject car(JSONObject c) {
		return pick(c, "id", "name", "psname").fluentPut("logox", pic("car", c));
	}

	/** The series or types under the brand or series that the request names by key. */
	private static JSONArray children(StubServer s, Req r, String kind, String key) {
		return map(s.seed(kind), c -> c.getString(key).equals(r.get(key)) ? car(c).fluentPut(key, c.getString(key)) : null);
	}

	private static JSONObject gift(JSONObject g) {
		return pick(g, "id", "name", "coupon_price", "price", "market_price", "descr").fluentPut("logo_x", pic("gift", g));
	}

	/** A maintenance package by its code, or for a quick repair the repair category as a package (its "items" when it lists several parts). */
	private static JSONObject servicePackage(StubServer s, String num, boolean repair) {
		if (!repair) {
			JSONObject pkg = find(s.seed("packages"), "num", num);
			if (pkg == null) {
				throw new Fail("1", NO_DATA);
			}
			return pkg;
		}
		JSONObject c = must(s.seed("repairCategories"), num, NO_DATA);
		JSONArray items = c.getJSONArray("items");
		if (items == null) {
			items = new JSONArray();
			items.add(new JSONArray().fluentAdd(num).fluentAdd(c.getIntValue("count")));
		}
		return pick(c, "id", "name").fluentPut("price1", c.getString("fee")).fluentPut("sale", "1").fluentPut("items", items);
	}

	private static boolean fits(JSONObject part, String typeid) {
		return !part.containsKey("types") || part.getJSONArray("types").contains(typeid);
	}

	/** The parts of a category that fit the car type, in seed order (the first is the default). */
	private static JSONArray fitting(StubServer s, String category, String typeid) {
		return map(s.seed("parts"), p -> p.getString("category").equals(category) && fits(p, typeid) ? p : null);
	}

	private static JSONObject part(JSONObject p, String num, int choices) {
		return pick(p, "id", "name", "pinpainame", "price").fluentPut("partpic", pic("part", p)).fluentPut("num", num)
				.fluentPut("partcount", choices);
	}

	/** The caller's own order or exchange named by orderid. */
	private static JSONObject own(Req r, Map<String, JSONObject> all, String message) {
		JSONObject o = all.get(r.get("orderid"));
		if (o == null || !r.user().getString("phone").equals(o.getString("owner"))) {
			throw new Fail("1", message);
		}
		return o;
	}
}
