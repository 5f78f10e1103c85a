/*
 * Serves the welfare shop from shop.json, first putting a generated one-colour PNG in the server's
 * image map under every product image, supplier and banner id. Orders copy catalogue prices and
 * titles, with items kept together by supplier through a LinkedHashMap. payOrder accepts only
 * payType "JF", takes the amount from availableMoney and welfare in the caller's assets row, moves
 * the order from "0" to "2", and writes a trade row that tradeList and mTransation/cost both page
 * newest first. Saving an address keeps at most one default per employee: a default clears the
 * others, and an address becomes default when no other is. The tax-planning routes use bonusTax,
 * which taxes n equal monthly parts through the 3500 threshold and the LIMITS, RATES and DEDUCT
 * bracket tables. A single year-end bonus is instead bracketed by a twelfth of itself. Amounts are
 * formatted to two decimals, rounded half up.
 */
package com.sylazo.pub.stubserver;

import static com.sylazo.pub.stubserver.StubServer.ok;
import static com.sylazo.pub.stubserver.StubServer.page;

import com.sylazo.pub.stubserver.StubServer.Refused;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * The welfare shop: catalogue (categories, products, banners), delivery addresses, orders
 * (status 0 待付款, 1 待收货, 2 待发货, 3 待评价, 4 已完成, 5 已取消) paid with points from the
 * employee's "assets" row, trade records, and tax planning of a bonus.
 */
class ShopApi {

	private static final String IMG = "file/queryImg?imgId=";
	/** A bonus may be paid in 1, 2, … monthly parts: one tax-planning scheme each. */
	private static final int[] ISSUES = { 1, 2, 3, 4, 6, 12 };
	private static final double[] LIMITS = { 1500, 4500, 9000, 35000, 55000, 80000, Double.MAX_VALUE };
	private static final double[] RATES = { 3, 10, 20, 25, 30, 35, 45 };
	private static final double[] DEDUCT = { 0, 105, 555, 1005, 2755, 5505, 13505 };

	void register(StubServer s) throws Exception {
		s.load("shop.json");
		for (JSONObject p : s.table("products")) {
			JSONArray imgs = p.getJSONArray("imgs");
			for (int i = 0; i < imgs.length(); i++) {
				s.images.put(imgs.getString(i), png(imgs.getString(i)));
			}
			s.images.put(p.getString("pk_supplier"), png(p.getString("pk_supplier")));
		}
		for (JSONObject b : s.table("banners")) {
			s.images.put(b.getString("img"), png(b.getString("img")));
		}

		s.route("mWelfare/banner", r -> {
			r.me();
			JSONArray list = new JSONArray();
			for (JSONObject b : s.table("banners")) {
				list.put(new JSONObject().put("_id", b.get("_id")).put("photo", IMG + b.getString("img"))
						.put("productId", b.get("productId")).put("productName", b.get("productName"))
						.put("title", b.get("title")));
			}
			return ok(new JSONObject().put("list", list));
		});
		s.route("mCategory/list", r -> {
			r.me();
			return ok(page(s.table("categories"), r.p("startline"), r.p("count")));
		});
		// "" = all products, "tj" = the recommended ones, otherwise one category
		s.route("mCategory/products", r -> {
			r.me();
			String cat = r.p("pkcategory");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : s.table("products")) {
				if (cat.isEmpty() || ("tj".equals(cat) ? p.optBoolean("tj") : cat.equals(p.optString("category")))) {
					rows.add(brief(p));
				}
			}
			return ok(page(rows, r.p("startline"), r.p("count")));
		});
		s.route("mProduct/detail", r -> {
			r.me();
			JSONObject p = s.byId("products", r.p("id"));
			if (p == null) {
				throw new Refused("0", "商品不存在");
			}
			return ok(brief(p).put("content", p.optString("content")));
		});

		s.route("mDeliveryAddress/queryPage", r -> {
			List<JSONObject> mine = s.where("addresses", "employee_id", r.me().getString("_id"));
			return ok(r.p("page").isEmpty() ? new JSONObject().put("list", new JSONArray(mine))
					: page(mine, r.p("page"), r.p("count")));
		});
		// A new address, or one of mine by _id; each employee keeps exactly one default
		s.route("mDeliveryAddress/saveOrUpdate", r -> {
			String me = r.me().getString("_id");
			JSONObject d = r.json("data");
			String name = d.optString("Consignee").trim();
			String tel = d.optString("telNum").trim();
			String addr = d.optString("address").trim();
			if (name.isEmpty() || tel.isEmpty() || addr.isEmpty()) {
				throw new Refused("0", "请填写完整的收货信息");
			}
			if (!tel.matches("1\\d{10}")) {
				throw new Refused("0", "手机号码格式不正确");
			}
			JSONObject row = d.optString("_id").isEmpty() ? s.insert("addresses", new JSONObject().put("employee_id", me))
					: mine(s, "addresses", d.getString("_id"), me, "收货地址不存在");
			row.put("Consignee", name).put("telNum", tel).put("address", addr);
			boolean other = false;
			for (JSONObject a : s.where("addresses", "employee_id", me)) {
				other |= a != row && a.optBoolean("isDefault");
			}
			boolean def = d.optBoolean("isDefault") || !other;
			for (JSONObject a : s.where("addresses", "employee_id", me)) {
				if (def || a == row) {
					a.put("isDefault", def && a == row);
				}
			}
			return ok(new JSONObject().put("_id", row.get("_id")));
		});
		s.route("mDeliveryAddress/delete", r -> {
			String me = r.me().getString("_id");
			JSONObject row = mine(s, "addresses", r.p("id"), me, "收货地址不存在");
			s.table("addresses").remove(row);
			List<JSONObject> rest = s.where("addresses", "employee_id", me);
			if (row.optBoolean("isDefault") && !rest.isEmpty()) {
				rest.get(0).put("isDefault", true);
			}
			return msg("删除成功");
		});

		// Prices and titles are the catalogue's; one supplier's items stay together
		s.route("mShoppingCart/submitOrder", r -> {
			String me = r.me().getString("_id");
			JSONObject addr = r.json("address");
			String name = addr.optString("Consignee");
			String tel = addr.optString("telNum");
			String place = addr.optString("address");
			if (name.isEmpty() || tel.isEmpty() || place.isEmpty()) {
				throw new Refused("0", "请选择收货地址");
			}
			JSONArray in = new JSONArray(r.p("orders").isEmpty() ? "[]" : r.p("orders"));
			if (in.length() == 0) {
				throw new Refused("0", "请选择商品");
			}
			Map<String, List<JSONObject>> bySupplier = new LinkedHashMap<String, List<JSONObject>>();
			BigDecimal amount = BigDecimal.ZERO;
			for (int i = 0; i < in.length(); i++) {
				JSONObject o = in.getJSONObject(i);
				JSONObject p = s.byId("products", o.optString("pk_product"));
				if (p == null) {
					throw new Refused("0", "商品不存在");
				}
				if (!o.optString("count").matches("[1-9]\\d{0,3}")) {
					throw new Refused("0", "商品数量不正确");
				}
				amount = amount.add(new BigDecimal(p.getString("price")).multiply(new BigDecimal(o.getString("count"))));
				JSONObject item = new JSONObject().put("pk_product", p.get("_id")).put("title", p.get("title"))
						.put("price", p.get("price")).put("count", o.getString("count"))
						.put("imgurls", brief(p).get("imgurls")).put("supplier_name", p.get("supplier_name"))
						.put("pk_supplier", p.get("pk_supplier"));
				bySupplier.computeIfAbsent(p.getString("pk_supplier"), k -> new ArrayList<JSONObject>()).add(item);
			}
			JSONArray items = new JSONArray();
			for (List<JSONObject> group : bySupplier.values()) {
				for (JSONObject item : group) {
					items.put(item);
				}
			}
			Date now = new Date();
			JSONObject order = s.insert("orders", new JSONObject().put("employee_id", me).put("status", "0")
					.put("amount", money(amount)).put("create_time", time(now)).put("payType", "")
					.put("payDate", "").put("sendDate", "").put("confirmDate", "").put("expressCompany", "")
					.put("expressNum", "").put("address", name + " " + tel + " " + place).put("orders", items));
			order.put("tradeNo", "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + order.getString("_id"));
			return ok(new JSONObject().put("orderId", order.get("_id")));
		});
		// Newest first; status "" = all; dates yyyy-MM-dd bound the day of creation
		s.route("mShoppingCart/orderList", r -> {
			List<JSONObject> all = s.where("orders", "employee_id", r.me().getString("_id"));
			Collections.reverse(all);
			String status = r.p("status");
			String from = r.p("beginDate");
			String to = r.p("endDate");
			for (String date : new String[] { from, to }) {
				if (!date.isEmpty() && !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
					throw new Refused("0", "日期格式不正确");
				}
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : all) {
				String day = o.getString("create_time").substring(0, 10);
				if ((status.isEmpty() || status.equals(o.getString("status")))
						&& (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)
						&& (titles(o).contains(r.p("keyword")) || o.getString("tradeNo").contains(r.p("keyword")))) {
					rows.add(o);
				}
			}
			return ok(page(rows, r.p("page"), r.p("pageSize")));
		});
		s.route("mShoppingCart/getOrderById", r -> {
			return ok(new JSONObject().put("detail", mine(s, "orders", r.p("id"), r.me().getString("_id"), "订单不存在")));
		});
		s.route("mShoppingCart/cancelOrder", r -> {
			JSONObject o = mine(s, "orders", r.p("orderId"), r.me().getString("_id"), "订单不存在");
			if (!"0".equals(o.getString("status"))) {
				throw new Refused("0", "只能取消待付款的订单");
			}
			o.put("status", "5");
			return msg("订单已取消");
		});
		s.route("mShoppingCart/delOrder", r -> {
			JSONObject o = mine(s, "orders", r.p("orderId"), r.me().getString("_id"), "订单不存在");
			if (!"345".contains(o.getString("status"))) {
				throw new Refused("0", "该订单不能删除");
			}
			s.table("orders").remove(o);
			return msg("删除成功");
		});
		// Points ("JF"): the amount leaves availableMoney and the welfare balance, the order waits for delivery
		s.route("mShoppingCart/payOrder", r -> {
			JSONObject me = r.me();
			JSONObject o = mine(s, "orders", r.p("orderId"), me.getString("_id"), "订单不存在");
			if (!"JF".equals(r.p("payType"))) {
				throw new Refused("0", "不支持的支付方式");
			}
			if (!"0".equals(o.getString("status"))) {
				throw new Refused("0", "该订单不是待付款订单");
			}
			JSONObject asset = s.byId("assets", me.getString("_id"));
			BigDecimal amount = new BigDecimal(o.getString("amount"));
			BigDecimal available = new BigDecimal(asset == null ? "0" : asset.optString("availableMoney", "0"));
			if (available.compareTo(amount) < 0) {
				throw new Refused("0", "积分余额不足");
			}
			asset.put("availableMoney", money(available.subtract(amount)));
			asset.put("welfare", money(new BigDecimal(asset.optString("welfare", "0")).subtract(amount)));
			String now = time(new Date());
			o.put("status", "2").put("payType", "JF").put("payDate", now);
			s.insert("trades", new JSONObject().put("employee_id", me.get("_id")).put("orderId", o.get("_id"))
					.put("title", titles(o)).put("amount", o.get("amount")).put("payDate", now).put("payType", "JF")
					.put("company_id", me.optString("pk_company")));
			return msg("支付成功");
		});
		StubServer.Handler trades = r -> {
			List<JSONObject> rows = s.where("trades", "employee_id", r.me().getString("_id"));
			Collections.reverse(rows);
			return ok(page(rows, r.p("page"), r.p("pageSize")));
		};
		s.route("mShoppingCart/tradeList", trades);
		s.route("mTransation/cost", trades);

		// Schemes: the bonus paid in n equal monthly parts on top of the salary; isDefault taxes a
		// single payment as a year-end bonus. saveTax is what a scheme saves against one payment.
		s.route("mTaxScheme/scheme", r -> {
			r.me();
			BigDecimal salary = amount(r.p("salary"));
			BigDecimal bonus = amount(r.p("bonus"));
			boolean yearEnd = "true".equals(r.p("isDefault"));
			JSONArray list = new JSONArray();
			double once = bonusTax(salary, bonus, 1, yearEnd);
			for (int n : ISSUES) {
				double t = bonusTax(salary, bonus, n, yearEnd);
				list.put(new JSONObject().put("issueNumber", String.valueOf(n)).put("pkScheme", String.valueOf(n))
						.put("totalTax", money(t)).put("saveTax", money(once - t)));
			}
			return ok(new JSONObject().put("salary", r.p("salary")).put("bonus", r.p("bonus"))
					.put("isDefault", r.p("isDefault")).put("list", list));
		});
		// The twelve months of one scheme: the bonus parts fall in the last n months
		s.route("mTaxScheme/schemeDetail", r -> {
			r.me();
			BigDecimal salary = amount(r.p("salary"));
			BigDecimal bonus = amount(r.p("bonus"));
			int n = 0;
			for (int i : ISSUES) {
				n = String.valueOf(i).equals(r.p("dealnum")) ? i : n;
			}
			if (n == 0) {
				throw new Refused("0", "方案不存在");
			}
			JSONArray list = new JSONArray();
			double part = month(bonus.doubleValue() / n);
			for (int m = 1; m <= 12; m++) {
				double b = m > 12 - n ? part : 0;
				double t = b == 0 ? 0 : bonusTax(salary, BigDecimal.valueOf(b), 1, "true".equals(r.p("isDefault")) && n == 1);
				double wage = salary.doubleValue() + b;
				list.put(new JSONObject().put("month", m + "月").put("salary", money(wage)).put("bonus", money(b))
						.put("taxFree", money(t)).put("afterTax", money(wage - tax(salary.doubleValue()) - t)));
			}
			return ok(new JSONObject().put("list", list));
		});
	}

	/** A row of the table that belongs to the employee, or the call is refused with msg. */
	private static JSONObject mine(StubServer s, String table, String id, String me, String msg) {
		JSONObject row = s.byId(table, id);
		if (row == null || !me.equals(row.optString("employee_id"))) {
			throw new Refused("0", msg);
		}
		return row;
	}

	private static JSONObject msg(String msg) throws Exception {
		return ok(null).put("msg", msg);
	}

	/** A product as the grid and the detail read it: images as relative queryImg URLs. */
	private static JSONObject brief(JSONObject p) throws Exception {
		JSONArray urls = new JSONArray();
		JSONArray imgs = p.getJSONArray("imgs");
		for (int i = 0; i < imgs.length(); i++) {
			urls.put(IMG + imgs.getString(i));
		}
		return new JSONObject().put("_id", p.get("_id")).put("title", p.get("title")).put("price", p.get("price"))
				.put("imgurls", urls);
	}

	/** The titles of an order's items joined with "、". */
	private static String titles(JSONObject order) throws Exception {
		JSONArray items = order.getJSONArray("orders");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < items.length(); i++) {
			b.append(i == 0 ? "" : "、").append(items.getJSONObject(i).getString("title"));
		}
		return b.toString();
	}

	private static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String money(double v) {
		return money(BigDecimal.valueOf(v));
	}

	private static double month(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static BigDecimal amount(String text) {
		try {
			BigDecimal v = new BigDecimal(text);
			if (v.signum() >= 0) {
				return v;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Refused("0", "请输入正确的金额");
	}

	/** Income tax of one month's wage: 3500 free, then seven brackets. */
	static double tax(double wage) {
		return wage <= 3500 ? 0 : bracket(wage - 3500, wage - 3500);
	}

	private static double bracket(double base, double monthly) {
		int i = 0;
		while (monthly > LIMITS[i]) {
			i++;
		}
		return month(base * RATES[i] / 100 - DEDUCT[i]);
	}

	/** The tax a bonus adds when paid in n monthly parts, or once as a year-end bonus. */
	static double bonusTax(BigDecimal salary, BigDecimal bonus, int n, boolean yearEnd) {
		double s = salary.doubleValue();
		if (n == 1 && yearEnd) {
			double base = bonus.doubleValue() - Math.max(0, 3500 - s);
			return base <= 0 ? 0 : bracket(base, base / 12);
		}
		return month(n * (tax(s + month(bonus.doubleValue() / n)) - tax(s)));
	}

	/** A one-colour PNG, its colour made from the id. */
	private static byte[] png(String id) throws Exception {
		return CircleApi.png(0x404040 | (id.hashCode() & 0xbfbfbf));
	}
}
