/*
 * Stands in for the app's backend server, which cannot be had: the catalogue (cities, weather,
 * cars, ads, shops, technicians, services, parts and packages, gifts), service orders with their
 * states and prices, Alipay's payment notify, gift exchanges and store bookings.
 */
package cn.telsanor.stubserver;

import static cn.telsanor.stubserver.StubServer.find;
import static cn.telsanor.stubserver.StubServer.money;
import static cn.telsanor.stubserver.StubServer.must;
import static cn.telsanor.stubserver.StubServer.now;
import static cn.telsanor.stubserver.StubServer.ok;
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ShopApi {

	private static final String NOT_OPEN = "您所选车型自备配件服务尚未开通，敬请期待！";
	private static final String NO_DATA = "您所选车型暂无保养数据！";

	private ShopApi() {
	}

	static void register(StubServer s) {
		catalogue(s);
		orders(s);
		exchanges(s);
	}

	private static void catalogue(StubServer s) {
		s.route("/api/user/getcitys", r -> {
			JSONArray hot = new JSONArray();
			JSONArray result = new JSONArray();
			if ("1".equals(r.get("type"))) {
				for (Object o : s.seed("provinces")) {
					result.add(pick((JSONObject) o, "id", "cityname", "psname"));
				}
				return ok().fluentPut("result", result);
			}
			for (Object o : s.seed("cities")) {
				JSONObject c = (JSONObject) o;
				if (c.getString("id").startsWith(r.get("provinceid"))) {
					(r.get("provinceid").isEmpty() && c.getBooleanValue("hot") ? hot : result).add(pick(c, "id", "cityname", "psname"));
				}
			}
			JSONObject answer = ok().fluentPut("result", result);
			return r.get("provinceid").isEmpty() ? answer.fluentPut("hotCitys", hot) : answer;
		}, "result");
		s.route("/api/user/weather", r -> {
			JSONObject c = must(s.seed("cities"), r.get("city"), "城市不存在！");
			return ok().fluentPut("city", c.getString("cityname")).fluentPut("weather", c.getString("weather"))
					.fluentPut("carLimit", carLimit(LocalDate.now()));
		});
		s.route("/api/user/adlist", r -> {
			JSONArray result = new JSONArray();
			for (Object o : s.seed("ads")) {
				JSONObject a = (JSONObject) o;
				if (a.getString("type").equals(r.get("type"))) {
					result.add(new JSONObject(true).fluentPut("url", a.getString("url")).fluentPut("pagelink",
							s.url() + a.getString("page")));
				}
			}
			return ok().fluentPut("result", result);
		}, "result");
		s.route("/api/user/carbrandlist", r -> {
			List<JSONObject> brands = new ArrayList<>();
			for (Object o : s.seed("brands")) {
				brands.add(withLogo((JSONObject) o));
			}
			brands.sort(Comparator.comparing((JSONObject b) -> b.getString("psname")).thenComparing(b -> b.getString("name")));
			return ok().fluentPut("result", brands);
		}, "result");
		s.route("/api/user/carserieslist", r -> ok().fluentPut("result", children(s, "series", "ele_carbrand_id",
				r.get("ele_carbrand_id"))), "result");
		s.route("/api/user/cartypelist", r -> ok().fluentPut("result", children(s, "types", "ele_carseries_id",
				r.get("ele_carseries_id"))), "result");
		s.route("/api/user/cityisopen", r -> {
			JSONObject c = find(s.seed("cities"), "cityname", r.get("cityname"));
			return ok().fluentPut("isopen", c != null && c.getBooleanValue("diy") ? "1" : "0");
		});

		s.route("/api/order/shoplist", r -> {
			JSONObject c = find(s.seed("cities"), "cityname", r.get("city"));
			List<Object> all = new ArrayList<>();
			for (Object o : s.seed("shops")) {
				JSONObject shop = (JSONObject) o;
				if (c != null && c.getString("id").equals(shop.getString("city"))) {
					all.add(pick(shop, "id", "customername", "eva_level", "address", "descr", "ftel").fluentPut("logo",
							"/upload/shop/" + shop.getString("id") + ".png"));
				}
			}
			int size = r.get("pageSize").isEmpty() ? 20 : Integer.parseInt(r.get("pageSize"));
			int from = Math.min(all.size(), (r.get("pageNum").isEmpty() ? 0 : Integer.parseInt(r.get("pageNum")) - 1) * size);
			return ok().fluentPut("rows", new JSONArray(all.subList(from, Math.min(all.size(), from + size))));
		}, "rows");
		s.route("/api/order/technicianlist", r -> {
			JSONObject c = find(s.seed("cities"), "cityname", r.get("city"));
			JSONArray result = new JSONArray();
			for (Object o : s.seed("technicians")) {
				JSONObject t = (JSONObject) o;
				if (r.get("city").isEmpty() || c != null && c.getString("id").equals(t.getString("city"))) {
					result.add(pick(t, "id", "name", "careerage", "tech_level", "cert1_name", "cert2_name", "cert3_name",
							"cert4_name", "cert5_name").fluentPut("pic", "/upload/tech/" + t.getString("id") + ".png"));
				}
			}
			return ok().fluentPut("result", result);
		}, "result");
		s.route("/api/order/repaircategory", r -> {
			JSONArray result = new JSONArray();
			for (Object o : s.seed("repairCategories")) {
				JSONObject c = (JSONObject) o;
				result.add(pick(c, "id", "name").fluentPut("pic", "/upload/repair/" + c.getString("id") + ".png"));
			}
			return ok().fluentPut("result", result);
		}, "result");
		s.route("/api/order/diyservice", r -> {
			JSONArray types = new JSONArray();
			for (Object o : s.seed("serviceTypes")) {
				types.add(pick((JSONObject) o, "id", "name"));
			}
			return ok().fluentPut("maintenanceTypes", types);
		}, "maintenanceTypes");
		s.route("/api/order/diyservicefee", r -> {
			must(s.seed("types"), r.get("elecartypeid"), NOT_OPEN);
			JSONObject t = must(s.seed("serviceTypes"), r.get("serviceid"), NOT_OPEN);
			return ok().fluentPut("result", new JSONObject(true).fluentPut("price", t.getString("price")).fluentPut("serviceid",
					t.getString("id")));
		});
		s.route("/api/order/packagelist", r -> {
			JSONObject type = must(s.seed("types"), r.get("cartypeid"), NO_DATA);
			JSONObject pkg = servicePackage(s, r.get("num"), "2".equals(r.get("thetype")));
			JSONArray parts = new JSONArray();
			for (Object o : pkg.getJSONArray("items")) {
				JSONArray item = (JSONArray) o;
				List<JSONObject> choices = fitting(s, item.getString(0), type.getString("id"));
				if (!choices.isEmpty()) {
					int n = item.getIntValue(1) > 0 ? item.getIntValue(1) : type.getIntValue("oildosage");
					parts.add(part(choices.get(0), String.valueOf(n), choices.size()));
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
			List<JSONObject> choices = fitting(s, tapped.getString("c"), r.get("cartypeid"));
			JSONArray result = new JSONArray();
			for (JSONObject p : choices) {
				if (p != tapped) {
					result.add(part(p, "1", choices.size()));
				}
			}
			return ok().fluentPut("result", result);
		}, "result");
		s.route("/api/order/exchangegoods", r -> {
			JSONArray result = new JSONArray();
			for (Object o : s.seed("gifts")) {
				result.add(gift((JSONObject) o));
			}
			return ok().fluentPut("result", result);
		}, "result");
	}

	private static void orders(StubServer s) {
		s.route("/api/order/createordernumber", r -> {
			String no = s.nextNo();
			r.user().getJSONArray("orderNos").add(no);
			return ok().fluentPut("result", no);
		});
		s.route("/api/order/createOrder", r -> {
			JSONObject u = r.user();
			JSONObject car = mine(u, "cars", r.get("carid"), "请您选择车辆！");
			JSONObject address = mine(u, "addresses", r.get("addressid"), "请您选择服务地址！");
			JSONObject type = must(s.seed("types"), car.getString("typeid"), NO_DATA);
			String no = r.get("ordno");
			if (no.isEmpty()) {
				no = s.nextNo();
			} else if (!u.getJSONArray("orderNos").remove(no)) {
				throw new Fail("1", "订单号无效，请重新预约！");
			}
			JSONObject o = new JSONObject(true);
			JSONArray parts = new JSONArray();
			JSONArray items = new JSONArray();
			double price;
			double sjprice;
			if (r.get("partids").isEmpty()) {
				JSONObject t = must(s.seed("serviceTypes"), r.get("serivceid"), "服务项目不存在！");
				o.put("name", t.getString("name"));
				price = sjprice = Double.parseDouble(t.getString("price"));
				items.add(new JSONObject(true).fluentPut("name", t.getString("name")).fluentPut("price", price)
						.fluentPut("sjprice", price));
			} else {
				JSONObject pkg = find(s.seed("packages"), "id", r.get("serivceid"));
				if (pkg == null) {
					pkg = servicePackage(s, r.get("serivceid"), true);
				}
				String[] ids = r.get("partids").split(",");
				String[] counts = r.get("partcounts").split(",");
				if (ids.length != counts.length) {
					throw new Fail("1", "配件数量有误！");
				}
				double partsPrice = 0;
				for (int i = 0; i < ids.length; i++) {
					JSONObject p = must(s.seed("parts"), ids[i], "部件不存在！");
					if (!fits(p, type.getString("id"))) {
						throw new Fail("1", "部件与车型不符！");
					}
					int count = (int) Double.parseDouble(counts[i]);
					partsPrice += p.getDoubleValue("price") * count;
					parts.add(pick(p, "id", "name", "pinpainame", "price").fluentPut("count", count));
				}
				double fee = Double.parseDouble(pkg.getString("price1"));
				o.put("name", pkg.getString("name"));
				price = round(partsPrice + fee);
				sjprice = round(partsPrice * Double.parseDouble(pkg.getString("sale")) + fee);
				items.add(new JSONObject(true).fluentPut("name", "服务费").fluentPut("price", fee).fluentPut("sjprice", fee));
			}
			JSONObject city = find(s.seed("cities"), "cityname", r.get("cityname"));
			JSONObject tech = city == null ? null : find(s.seed("technicians"), "city", city.getString("id"));
			tech = tech != null ? tech : s.seed("technicians").getJSONObject(0);
			o.put("id", s.nextId());
			o.put("cardno", no);
			o.put("isevaluation", "0");
			o.put("created_time", now());
			o.put("price", price);
			o.put("sjprice", sjprice);
			o.put("owner", u.getString("phone"));
			o.put("parts", parts);
			o.put("items", items);
			o.put("car", new JSONObject(true).fluentPut("carnum", car.getString("cph")).fluentPut("bname", car.getString("carbrand"))
					.fluentPut("cxname", car.getString("carseries")).fluentPut("typename", car.getString("cartype"))
					.fluentPut("typeid", type.getString("id")).fluentPut("oildosage", type.getString("oildosage")));
			o.put("tech", new JSONObject(true).fluentPut("id", tech.getString("id")).fluentPut("truename", tech.getString("name"))
					.fluentPut("sex", tech.getString("sex")).fluentPut("mobile", tech.getString("mobile"))
					.fluentPut("pic", "/upload/tech/" + tech.getString("id") + ".png"));
			o.put("usercarid", car.getString("id"));
			o.put("order_adress", address.getString("contact") + " " + address.getString("mobile") + ";"
					+ address.getString("provincename") + address.getString("cityname") + address.getString("address"));
			o.put("workprice", money(items.getJSONObject(0).getDoubleValue("price")));
			s.orders.put(o.getString("id"), o);
			return ok().fluentPut("message", "订单创建成功！").fluentPut("orderid", o.getString("id")).fluentPut("orderno", no);
		});
		s.route("/api/order/orderlist", r -> {
			String phone = r.user().getString("phone");
			JSONArray result = new JSONArray();
			for (JSONObject o : s.orders.values()) {
				if (phone.equals(o.getString("owner"))) {
					result.add(0, pick(o, "id", "cardno", "isevaluation", "name", "created_time", "price", "sjprice"));
				}
			}
			return ok().fluentPut("result", result);
		}, "result");
		s.route("/api/order/orderdetail", r -> {
			JSONObject o = order(r).clone();
			o.remove("owner");
			return ok().fluentPut("result", o);
		});
		s.route("/api/order/scanning", r -> {
			JSONObject o = order(r);
			if ("0".equals(o.getString("isevaluation"))) {
				o.put("isevaluation", "1");
				return ok().fluentPut("message", "服务已开始！");
			} else if ("1".equals(o.getString("isevaluation"))) {
				o.put("isevaluation", "2");
				return ok().fluentPut("message", "服务已完成，请您付款！");
			}
			throw new Fail("1", "该订单当前无需扫描！");
		});
		s.route("/api/order/evaluate", r -> {
			JSONObject o = order(r);
			if (!"3".equals(o.getString("isevaluation"))) {
				throw new Fail("1", "该订单当前不能评价！");
			}
			if (!o.getJSONObject("tech").getString("id").equals(r.get("techid"))) {
				throw new Fail("1", "技师信息有误！");
			}
			o.put("evaluate", new JSONObject(true).fluentPut("tech_level", level(r.get("technologylevel")))
					.fluentPut("attitude_level", level(r.get("attitudelevel")))
					.fluentPut("content", r.need("content", "请输入您的评价！")));
			o.put("isevaluation", "4");
			return ok();
		});
		// Alipay's asynchronous notify: out_trade_no is what the app handed to ZhiFuBaoPay.pay,
		// "<orderid>_<cardno>_1" for a service order, "<orderid>_<orderno>_0" for a gift exchange.
		s.route("/api/order/alipaynotify", r -> {
			String[] trade = r.get("out_trade_no").split("_");
			String status = r.get("trade_status");
			if (trade.length != 3 || !status.equals("TRADE_SUCCESS") && !status.equals("TRADE_FINISHED")) {
				return "fail";
			}
			boolean isOrder = trade[2].equals("1");
			JSONObject o = (isOrder ? s.orders : s.exchanges).get(trade[0]);
			if (o == null || !trade[1].equals(o.getString(isOrder ? "cardno" : "orderno")) || !r.get("total_fee").isEmpty()
					&& new BigDecimal(r.get("total_fee")).compareTo(new BigDecimal(o.getString(isOrder ? "sjprice" : "price"))) != 0) {
				return "fail";
			}
			String state = o.getString(isOrder ? "isevaluation" : "state");
			if (isOrder && state.equals("2")) {
				o.put("isevaluation", "3");
			} else if (!isOrder && state.equals("0")) {
				o.put("state", "1");
			} else if (isOrder ? state.compareTo("3") < 0 : !state.equals("1")) {
				return "fail";
			}
			return "success";
		});
	}

	private static void exchanges(StubServer s) {
		s.route("/api/order/buygood", r -> {
			JSONObject u = r.user();
			JSONObject gift = must(s.seed("gifts"), r.get("appexchangegoodid"), "礼品不存在！");
			JSONObject address = mine(u, "addresses", r.get("addressid"), "请您选择地址信息！");
			List<JSONObject> used = new ArrayList<>();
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
			JSONArray couponids = new JSONArray();
			for (JSONObject v : used) {
				v.put("state", "2");
				couponids.add(v.getString("id"));
			}
			e.put("couponids", couponids);
			s.exchanges.put(e.getString("id"), e);
			return ok().fluentPut("orderid", e.getString("id")).fluentPut("orderno", e.getString("orderno"));
		});
		s.route("/api/order/ordercancel", r -> {
			JSONObject u = r.user();
			JSONObject e = exchange(r);
			if (!"0".equals(e.getString("state"))) {
				throw new Fail("1", "该订单不能取消！");
			}
			e.put("state", "2");
			for (Object id : e.getJSONArray("couponids")) {
				mine(u, "vouchers", (String) id, "代金券不存在！").put("state", "1");
			}
			return ok();
		});
		s.route("/api/order/goodlist", r -> {
			String phone = r.user().getString("phone");
			JSONArray result = new JSONArray();
			for (JSONObject e : s.exchanges.values()) {
				if (phone.equals(e.getString("owner")) && !"2".equals(e.getString("state"))) {
					result.add(0, pick(e, "id", "dh", "created", "price"));
				}
			}
			return ok().fluentPut("result", result);
		}, "result");
		s.route("/api/order/gooddetail", r -> {
			JSONObject e = exchange(r);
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
			if (!r.need("contactphone", "请您输入手机号码！").matches("1\\d{10}")) {
				throw new Fail("1", "手机号码格式错误，请您重新输入！");
			}
			JSONObject b = new JSONObject(true);
			b.put("id", s.nextId());
			b.put("state", "0");
			b.put("sopname", shop.getString("customername"));
			b.put("shopphone", shop.getString("ftel"));
			b.put("cph", car.getString("cph"));
			b.put("bname", car.getString("carbrand"));
			b.put("cxname", car.getString("carseries"));
			b.put("typename", car.getString("cartype"));
			b.put("categoryname", type.getString("name"));
			b.put("service_category_id", type.getString("id"));
			b.put("contact_phone", r.get("contactphone"));
			b.put("rdate", LocalDate.now().toString());
			b.put("rtimeline", "");
			u.getJSONArray("reservations").add(0, b);
			return ok().fluentPut("message", "预约提交成功！");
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

	private static JSONArray children(StubServer s, String kind, String key, String parent) {
		JSONArray result = new JSONArray();
		for (Object o : s.seed(kind)) {
			JSONObject c = (JSONObject) o;
			if (c.getString(key).equals(parent)) {
				result.add(withLogo(c).fluentPut(key, parent));
			}
		}
		return result;
	}

	private static JSONObject withLogo(JSONObject c) {
		String logo = "/upload/car/" + c.getString("id") + ".png";
		return pick(c, "id", "name", "psname").fluentPut("logod", logo).fluentPut("logoz", logo).fluentPut("logox", logo);
	}

	private static JSONObject gift(JSONObject g) {
		return pick(g, "id", "name", "coupon_price", "price", "market_price", "descr").fluentPut("logo_x",
				"/upload/gift/" + g.getString("id") + ".png");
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
			items.add(new JSONArray().fluentAdd(num).fluentAdd(c.getIntValue("n")));
		}
		return pick(c, "id", "name").fluentPut("price1", c.getString("fee")).fluentPut("sale", "1").fluentPut("items", items);
	}

	private static boolean fits(JSONObject part, String typeid) {
		return !part.containsKey("types") || part.getJSONArray("types").contains(typeid);
	}

	/** The parts of a category that fit the car type, in seed order (the first is the default). */
	private static List<JSONObject> fitting(StubServer s, String category, String typeid) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : s.seed("parts")) {
			JSONObject p = (JSONObject) o;
			if (p.getString("c").equals(category) && fits(p, typeid)) {
				list.add(p);
			}
		}
		return list;
	}

	private static JSONObject part(JSONObject p, String num, int choices) {
		return pick(p, "id", "name", "pinpainame", "price").fluentPut("partpic", "/upload/part/" + p.getString("id") + ".png")
				.fluentPut("num", num).fluentPut("partcount", choices);
	}

	/** The caller's own service order named by orderid. */
	private static JSONObject order(Req r) {
		String phone = r.user().getString("phone");
		JSONObject o = r.s.orders.get(r.get("orderid"));
		if (o == null || !phone.equals(o.getString("owner"))) {
			throw new Fail("1", "订单不存在！");
		}
		return o;
	}

	private static JSONObject exchange(Req r) {
		String phone = r.user().getString("phone");
		JSONObject e = r.s.exchanges.get(r.get("orderid"));
		if (e == null || !phone.equals(e.getString("owner"))) {
			throw new Fail("1", "兑换记录不存在！");
		}
		return e;
	}

	private static int level(String value) {
		try {
			int n = Integer.parseInt(value);
			if (n >= 0 && n <= 100) {
				return n;
			}
		} catch (NumberFormatException e) {
			// falls through to the answer below
		}
		throw new Fail("1", "评分有误！");
	}
}
