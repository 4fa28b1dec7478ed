/*
 * Stands in for the app's backend server, which cannot be had: accounts, SMS codes, tokens, cars,
 * addresses, vouchers, system messages, rewards and invitations, consult questions.
 */
package cn.telsanor.stubserver;

import static cn.telsanor.stubserver.StubServer.map;
import static cn.telsanor.stubserver.StubServer.money;
import static cn.telsanor.stubserver.StubServer.must;
import static cn.telsanor.stubserver.StubServer.now;
import static cn.telsanor.stubserver.StubServer.ok;
import static cn.telsanor.stubserver.StubServer.page;
import static cn.telsanor.stubserver.StubServer.pick;

import cn.telsanor.stubserver.StubServer.Fail;
import cn.telsanor.stubserver.StubServer.Req;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Collections;
import java.util.UUID;

final class UserApi {

	private UserApi() {
	}

	static void register(StubServer s) {
		s.open("/api/user/send4syzm", r -> {
			String phone = r.get("phone");
			if (!phone.matches("1\\d{10}")) {
				throw new Fail("1", "手机号格式错误！");
			}
			String code = String.format("%06d", s.random.nextInt(1000000));
			s.smsCodes.put(phone, code);
			System.out.println("[SMS] " + phone + " 验证码：" + code);
			return ok();
		});
		s.open("/api/user/checkyzm", r -> {
			checkCode(r);
			return ok();
		});
		s.open("/api/user/register", r -> {
			String phone = r.get("phone");
			String code = r.get("inviteNo");
			checkCode(r);
			if (s.users.containsKey(phone)) {
				throw new Fail("1", "该手机号已注册！");
			}
			JSONObject inviter = s.users.values().stream().filter(o -> o.getString("invite_no").equals(code)).findFirst().orElse(null);
			if (inviter == null && !code.isEmpty()) {
				throw new Fail("1", "邀请码不存在！");
			}
			JSONObject u = account(s, phone, r.get("pass"), "");
			message(s, u, "欢迎注册示例车服，新人代金券已发放到您的账户！");
			s.smsCodes.remove(phone);
			if (inviter != null) {
				u.put("inviter", inviter.getString("phone"));
				grantAwards(s, inviter);
			}
			return ok().fluentPut("token", token(u));
		});
		s.open("/api/user/login", r -> {
			JSONObject u = s.users.get(r.get("phone"));
			if (u == null || !u.getString("pass").equals(r.get("pass"))) {
				throw new Fail("1", "用户名或密码错误，请重新输入！");
			}
			u.put("appid", r.get("appid"));
			return ok().fluentPut("token", token(u)).fluentPut("userName", u.getString("userName"))
					.fluentPut("userId", u.getString("id")).fluentPut("setInvite_no", u.getString("invite_no"));
		});
		s.open("/api/user/restpass", r -> {
			JSONObject u = s.users.get(r.get("phone"));
			if (u == null) {
				throw new Fail("1", "该手机号尚未注册！");
			}
			checkCode(r);
			u.put("pass", r.get("pass"));
			s.smsCodes.remove(r.get("phone"));
			return ok();
		});
		s.route("/api/user/userupdate", r -> {
			r.user().put("pass", r.get("pass"));
			return ok();
		});
		s.route("/api/user/logout", r -> {
			r.user().remove("token");
			return ok();
		});

		s.route("/api/user/carlist", r -> ok().fluentPut("rows", r.user().getJSONArray("cars")), "rows");
		s.route("/api/user/savecar", r -> {
			JSONObject u = r.user();
			JSONObject car = r.get("id").isEmpty() ? new JSONObject(true).fluentPut("id", s.nextId())
					: mine(u, "cars", r.get("id"), "车辆不存在！");
			setCarType(s, car, r.get("typeid"));
			car.put("cph", r.get("cph"));
			if (r.get("id").isEmpty()) {
				u.getJSONArray("cars").add(car);
			}
			return ok().fluentPut("result", car);
		});
		s.route("/api/user/deletecar", r -> {
			JSONObject u = r.user();
			u.getJSONArray("cars").remove(mine(u, "cars", r.get("carid"), "车辆不存在！"));
			return ok();
		});

		s.route("/api/user/addresslist", r -> ok().fluentPut("result", r.user().getJSONArray("addresses")), "result");
		s.route("/api/user/saveaddress", r -> {
			JSONObject u = r.user();
			JSONObject a = r.get("id").isEmpty() ? new JSONObject(true).fluentPut("id", s.nextId())
					: mine(u, "addresses", r.get("id"), "地址不存在！");
			setAddress(s, a, r.get("contact"), r.get("mobile"), r.get("cityid"), r.get("address"));
			if (r.get("id").isEmpty()) {
				u.getJSONArray("addresses").add(a);
			}
			return ok().fluentPut("result", a);
		});
		s.route("/api/user/deleteaddress", r -> {
			JSONObject u = r.user();
			u.getJSONArray("addresses").remove(mine(u, "addresses", r.get("addressid"), "地址不存在！"));
			return ok();
		});

		s.route("/api/reward/myvouchers", r -> {
			double sum = 0;
			for (Object o : vouchers(r.user())) {
				JSONObject v = (JSONObject) o;
				if ("1".equals(v.getString("state"))) {
					sum += Double.parseDouble(v.getString("value"));
				}
			}
			return ok().fluentPut("result", new JSONObject().fluentPut("sum", money(sum)));
		});
		s.route("/api/reward/voucherlist", r -> {
			JSONArray rows = new JSONArray();
			for (Object o : vouchers(r.user())) {
				if (r.get("state").isEmpty() || r.get("state").equals(((JSONObject) o).getString("state"))) {
					rows.add(o);
				}
			}
			return ok().fluentPut("rows", rows);
		}, "rows");

		s.route("/api/user/systemmessage", r -> {
			JSONArray all = map(r.user().getJSONArray("messages"), m -> m);
			Collections.reverse(all);
			return ok().fluentPut("rows", page(r, all));
		}, "rows");
		s.route("/api/user/deletemessage", r -> {
			JSONObject u = r.user();
			u.getJSONArray("messages").remove(mine(u, "messages", r.get("messageid"), "消息不存在！"));
			return ok();
		});
		s.route("/api/user/consult", r -> {
			r.user().getJSONArray("consults").add(new JSONObject(true).fluentPut("content", r.get("content")).fluentPut("created", now()));
			return ok();
		});

		s.route("/api/reward/awardlist", r -> {
			int invited = invitees(s, r.user()).size();
			return ok().fluentPut("result", map(s.seed("awards"), a -> pick(a, "name", "reward_value", "amount")
					.fluentPut("pic", StubServer.pic("award", a)).fluentPut("expired", LocalDate.now().getYear() + "-12-31")
					.fluentPut("finished_amount", String.valueOf(Math.min(invited, a.getIntValue("amount"))))));
		}, "result");
		s.route("/api/reward/invitationtorecord", r -> ok().fluentPut("result",
				map(invitees(s, r.user()), u -> pick(u, "phone", "created").fluentPut("name", u.getString("userName")))), "result");
	}

	/** The seed's accounts, with their cars, addresses and messages. */
	static void seedUser(StubServer s, JSONObject seed) {
		JSONObject u = account(s, seed.getString("phone"), seed.getString("pass"), seed.getString("userName"));
		for (Object o : seed.getJSONArray("cars")) {
			JSONObject car = new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("cph", ((JSONObject) o).getString("cph"));
			setCarType(s, car, ((JSONObject) o).getString("typeid"));
			u.getJSONArray("cars").add(car);
		}
		for (Object o : seed.getJSONArray("addresses")) {
			JSONObject a = (JSONObject) o;
			JSONObject address = new JSONObject(true).fluentPut("id", s.nextId());
			setAddress(s, address, a.getString("contact"), a.getString("mobile"), a.getString("cityid"), a.getString("address"));
			u.getJSONArray("addresses").add(address);
		}
		JSONArray messages = seed.getJSONArray("messages");
		for (int i = 0; i < messages.size(); i++) {
			message(s, u, messages.getString(i));
			u.getJSONArray("messages").getJSONObject(i).put("created",
					LocalDate.now().minusDays(messages.size() - i) + " 09:00:00");
		}
	}

	/** A new account, holding the new-user vouchers. */
	static JSONObject account(StubServer s, String phone, String pass, String userName) {
		JSONObject u = new JSONObject(true);
		u.put("id", s.nextId());
		u.put("phone", phone);
		u.put("pass", pass);
		u.put("userName", userName);
		u.put("invite_no", "CA" + u.getString("id"));
		u.put("created", now());
		for (String k : new String[] { "cars", "addresses", "vouchers", "messages", "consults", "reservations", "orderNos",
				"awarded" }) {
			u.put(k, new JSONArray());
		}
		for (Object value : s.seed("newUserVouchers")) {
			voucher(s, u, (String) value);
		}
		s.users.put(phone, u);
		return u;
	}

	static void message(StubServer s, JSONObject u, String content) {
		u.getJSONArray("messages").add(new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("content", content)
				.fluentPut("created", now()));
	}

	private static void voucher(StubServer s, JSONObject u, String value) {
		u.getJSONArray("vouchers").add(new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("value", value)
				.fluentPut("expired", LocalDate.now().plusDays(s.seed.getIntValue("voucherDays")).toString())
				.fluentPut("state", "1"));
	}

	/** The account's vouchers; unused ones past their date turn "4" (expired). */
	static JSONArray vouchers(JSONObject u) {
		JSONArray all = u.getJSONArray("vouchers");
		for (Object o : all) {
			JSONObject v = (JSONObject) o;
			if ("1".equals(v.getString("state")) && v.getString("expired").compareTo(LocalDate.now().toString()) < 0) {
				v.put("state", "4");
			}
		}
		return all;
	}

	/** One of the account's own records by id. */
	static JSONObject mine(JSONObject u, String list, String id, String message) {
		return must(u.getJSONArray(list), id, message);
	}

	private static String token(JSONObject u) {
		u.put("token", UUID.randomUUID().toString().replace("-", ""));
		return u.getString("token");
	}

	/** Checks the SMS code without using it up. */
	private static void checkCode(Req r) {
		if (!r.get("yzm").equals(r.s.smsCodes.get(r.get("phone")))) {
			throw new Fail("1", "验证码输入错误，请重试！");
		}
	}

	private static JSONArray invitees(StubServer s, JSONObject u) {
		return map(s.users.values(), o -> u.getString("phone").equals(o.getString("inviter")) ? o : null);
	}

	/** Gives the inviter each reward whose invitation count is now reached. */
	private static void grantAwards(StubServer s, JSONObject inviter) {
		int invited = invitees(s, inviter).size();
		for (Object o : s.seed("awards")) {
			JSONObject a = (JSONObject) o;
			JSONArray awarded = inviter.getJSONArray("awarded");
			if (invited >= a.getIntValue("amount") && !awarded.contains(a.getString("id"))) {
				awarded.add(a.getString("id"));
				voucher(s, inviter, a.getString("reward_value"));
				message(s, inviter, "恭喜您完成“" + a.getString("name") + "”，获得" + a.getString("reward_value") + "元代金券！");
			}
		}
	}

	/** Fills the car's brand, series and type from the catalogue. */
	static void setCarType(StubServer s, JSONObject car, String typeid) {
		JSONObject type = must(s.seed("types"), typeid, "请您选择车型！");
		JSONObject series = must(s.seed("series"), type.getString("ele_carseries_id"), "请您选择车型！");
		JSONObject brand = must(s.seed("brands"), series.getString("ele_carbrand_id"), "请您选择车型！");
		car.put("carbrand", brand.getString("name"));
		car.put("carseries", series.getString("name"));
		car.put("cartype", type.getString("name"));
		car.put("brandid", brand.getString("id"));
		car.put("seriesid", series.getString("id"));
		car.put("typeid", typeid);
	}

	private static void setAddress(StubServer s, JSONObject a, String contact, String mobile, String cityid, String address) {
		JSONObject city = must(s.seed("cities"), cityid, "请您选择市！");
		JSONObject province = must(s.seed("provinces"), cityid.substring(0, 2), "请您选择省！");
		a.put("contact", contact);
		a.put("mobile", mobile);
		a.put("provinceid", province.getString("id"));
		a.put("provincename", province.getString("cityname"));
		a.put("cityid", cityid);
		a.put("cityname", city.getString("cityname"));
		a.put("address", address);
	}
}
