/*
 * Drives the shop screens end to end under Robolectric. Each test logs in and moves between
 * screens by clicking views and taking the next started activity with next(...). It then checks
 * the texts on screen and the rows the test server stored. Loads finish asynchronously, so waitFor
 * conditions gate most checks. Robolectric does not hand a finished activity's result back to its
 * caller, so picked() does that explicitly. List checks go through row/texts, which flatten a
 * row's views into one "|"-joined string, and count, which leaves out header and footer rows.
 */
package com.sylazo.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylazo.pub.ben.Order;
import com.sylazo.pub.dao.ShopCarDao;
import com.sylazo.pub.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The welfare shop's jobs, each run from the app's start against the stub server. */
public class ShopTest extends AppTestBase {

	/**
	 * Browses the first page of three products, opens one, then filters by the first category,
	 * after which the grid reloads with five products.
	 */
	@Test
	public void browseFilterAndSeeProduct() throws Exception {
		MainActivity main = login("13800000001", "123456");
		click(main, R.id.index_selectwelfare_tv);
		WelfareActivity shop = next(main);
		AdapterView<?> grid = shop.findViewById(R.id.welfare_commodity_gv);
		// The grid fills from a server response, so its size is awaited rather than asserted right
		// after the screen opens.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals("坚果礼盒|￥88.00", row(grid, 0));
		assertEquals("选福利", text(shop, R.id.welfare_content_title));
		// This container fills in after the same load, so its child count is also awaited.
		waitFor(() -> ((ViewGroup) shop.findViewById(R.id.welfare_container_point)).getChildCount() == 2);

		grid.performItemClick(null, 0, 0);
		CommodityDetailActivity detail = next(shop);
		waitFor(() -> text(detail, R.id.commoditydetail_title).equals("坚果礼盒"));
		assertEquals("￥88.00", text(detail, R.id.commoditydetail_price));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.welfare_detail_container_point)).getChildCount());

		click(shop, R.id.welfare_right_btn);
		WelfareCategoryActivity cats = next(shop);
		AdapterView<?> catGrid = cats.findViewById(R.id.welfarecategory_gv);
		waitFor(() -> catGrid.getAdapter().getCount() == 5);
		assertEquals("全部", row(catGrid, 0));
		catGrid.performItemClick(null, 0, 0);
		// Choosing 全部 finishes the category screen; its result reaches the shop only through
		// picked(), and then the grid shows 5 rows instead of 3.
		picked(shop, cats);
		waitFor(() -> grid.getAdapter().getCount() == 5);
	}

	/**
	 * Cart flow: the totals follow the selection, a deletion updates them, and a quantity raised
	 * on the confirm screen is what the order stores.
	 */
	@Test
	public void cartSelectDeleteAndOrderChangedQuantity() throws Exception {
		WelfareActivity shop = shop(login("13800000001", "123456"));
		CommodityDetailActivity nuts = detail(shop, 0);
		click(nuts, R.id.commoditydetail_add_shopcar);
		click(nuts, R.id.commoditydetail_add_shopcar);
		// Two add clicks on the same product make one cart line of quantity 2, and the badge shows
		// that quantity.
		assertEquals("2", text(nuts, R.id.commoditydetail_right_img_tv_num));
		click(detail(shop, 2), R.id.commoditydetail_add_shopcar);
		click(nuts, R.id.commoditydetail_img_btn_t);
		ShopCarActivity cart = next(nuts);
		ListView list = cart.findViewById(R.id.shopcar_listview);
		assertEquals(2, count(list));
		// 2 × 88.00 for the nuts plus 199.00 for the earphones gives 375.00, and 3 is the number
		// of pieces, not of lines.
		assertEquals("￥375.00|结算(3)", text(cart, R.id.shopcar_total_price) + "|" + text(cart, R.id.shopcar_balance));
		// Adapter positions include one header row here, so the two cart lines sit at positions 1
		// and 2.
		View earphones = list.getAdapter().getView(2, null, list);
		earphones.findViewById(R.id.shopcar_commodity_selector).performClick();
		// Deselecting the earphones drops their 199.00 and their single piece: 375.00 − 199.00 =
		// 176.00, with 结算(2).
		assertEquals("￥176.00|结算(2)", text(cart, R.id.shopcar_total_price) + "|" + text(cart, R.id.shopcar_balance));
		// Selects the earphones again, so the deletion below removes a selected line.
		earphones.findViewById(R.id.shopcar_commodity_selector).performClick();
		// swipe menu "删除" of the selected earphones
		((ViewGroup) ((ViewGroup) earphones).getChildAt(1)).getChildAt(0).performClick();
		assertEquals("删除成功", toast());
		assertEquals(1, count(list));
		// With the earphones gone, only the two nuts remain selected, so the totals fall back to
		// 176.00 and 2.
		assertEquals("￥176.00|结算(2)", text(cart, R.id.shopcar_total_price) + "|" + text(cart, R.id.shopcar_balance));

		click(cart, R.id.shopcar_balance);
		ConfirmOrderActivity confirm = next(cart);
		waitFor(() -> text(confirm, R.id.confirmorder_address).equals("收货地址：北京市 朝阳区建国路1号"));
		assertEquals("共2件商品", text(confirm, R.id.confirmorder_commodity_total_num));
		ListView items = confirm.findViewById(R.id.confirmorder_listview);
		items.getAdapter().getView(0, null, items).findViewById(R.id.confirmorder_commodity_add).performClick();
		// One more nuts on the confirm screen gives 3 × 88.00 = 264.00.
		assertEquals("共3件商品|￥264.00", text(confirm, R.id.confirmorder_commodity_total_num) + "|" + text(confirm, R.id.confirmorder_total_price2));
		click(confirm, R.id.confirmorder_buy);
		waitFor(confirm::isFinishing);
		PayOrderActivity pay = next(confirm);
		assertEquals("￥264.00", text(pay, R.id.payorder_commodity_money));
		JSONObject order = last("orders");
		// The order stores status "0", the raised amount and the count of 3, not the cart's 2.
		assertEquals("0|264.00|3", order.get("status") + "|" + order.get("amount") + "|" + order.getJSONArray("orders").getJSONObject(0).get("count"));
		// Submitting the order emptied the local cart.
		assertEquals(0, new ShopCarDao(cart).getTotalNumber());
	}

	@Test
	public void cartTotalsFollowAnItemAddedFromItsDetailScreen() throws Exception {
		WelfareActivity shop = shop(login("13800000001", "123456"));
		CommodityDetailActivity nuts = detail(shop, 0);
		click(nuts, R.id.commoditydetail_add_shopcar);
		click(nuts, R.id.commoditydetail_img_btn_t);
		// The cart is built with a controller here rather than by next(), so the test can stop and
		// resume it around the visit to the detail screen.
		ActivityController<ShopCarActivity> shown = Robolectric.buildActivity(ShopCarActivity.class, shadowOf(nuts).getNextStartedActivity()).setup();
		ShopCarActivity cart = shown.get();
		assertEquals("￥88.00|结算(1)", text(cart, R.id.shopcar_total_price) + "|" + text(cart, R.id.shopcar_balance));
		ListView list = cart.findViewById(R.id.shopcar_listview);
		// Position 1 is the first cart line, after the header row.
		list.performItemClick(null, 1, 0);
		shown.pause().stop();
		click(next(cart), R.id.commoditydetail_add_shopcar);
		// Only the resume path can refresh the totals here, so 88.00/1 must become 176.00/2
		// without reopening the screen.
		shown.restart().start().resume();
		assertEquals("￥176.00|结算(2)", text(cart, R.id.shopcar_total_price) + "|" + text(cart, R.id.shopcar_balance));
	}

	@Test
	public void buyNowAndPayWithPoints() throws Exception {
		// Position 1 of the grid is the rice. Buy now goes straight to the confirm screen without
		// using the cart.
		CommodityDetailActivity rice = detail(shop(login("13800000001", "123456")), 1);
		click(rice, R.id.commoditydetail_buy);
		ConfirmOrderActivity confirm = next(rice);
		waitFor(() -> text(confirm, R.id.confirmorder_address).endsWith("建国路1号"));
		click(confirm, R.id.confirmorder_buy);
		waitFor(confirm::isFinishing);
		PayOrderActivity pay = next(confirm);
		// The pay screen's title follows each product name with "、", even when there is a single
		// product.
		assertEquals("有机大米、|￥59.90", text(pay, R.id.payorder_commodity_title) + "|" + text(pay, R.id.payorder_commodity_money));
		click(pay, R.id.payorder_balance);
		// Confirms the points-payment dialog.
		ok();
		waitFor(pay::isFinishing);
		assertEquals("支付成功", toast());
		OrderDetailActivity detail = next(pay);
		waitFor(() -> text(detail, R.id.orderdetail_pay_way).equals("支付方式：积分支付"));
		JSONObject order = last("orders");
		assertEquals("2|JF", order.get("status") + "|" + order.get("payType"));
		// Employee 101's points balances after the 59.90 payment.
		assertEquals("590.10|740.10", server.byId("assets", "101").get("availableMoney") + "|" + server.byId("assets", "101").get("welfare"));
		// Each payment also writes a trade row holding the product title and the amount.
		assertEquals("有机大米|59.90", last("trades").get("title") + "|" + last("trades").get("amount"));
	}

	@Test
	public void manageAddressesAndOrderToThePickedOne() throws Exception {
		CommodityDetailActivity nuts = detail(shop(login("13800000001", "123456")), 0);
		click(nuts, R.id.commoditydetail_buy);
		ConfirmOrderActivity confirm = next(nuts);
		waitFor(() -> text(confirm, R.id.confirmorder_address).endsWith("建国路1号"));
		click(confirm, R.id.confirmorder_address);
		ReceivingAdressActivity book = next(confirm);
		click(book, R.id.app_title_right_imgBtn);
		AddReceiveAddressActivity add = next(book);
		type(add, R.id.activity_add_receving_address_edt_1, "李娜");
		type(add, R.id.activity_add_receving_address_edt_2, "13800000002");
		type(add, R.id.activity_add_receving_address_edt_3, "上海市");
		type(add, R.id.activity_add_receving_address_edt_4, "世纪大道2号");
		click(add, R.id.activity_add_receving_address_submit_btn);
		waitFor(add::isFinishing);
		// The new address comes back to the address book first. The book's back button then
		// returns its own result to the confirm screen.
		picked(book, add);
		click(book, R.id.back_imbt);
		picked(confirm, book);
		assertEquals("收获地址：上海市 世纪大道2号", text(confirm, R.id.confirmorder_address));

		click(confirm, R.id.confirmorder_address);
		ReceivingAdressActivity book2 = next(confirm);
		ListView list = ((PullToRefreshListView) book2.findViewById(R.id.activity_receiving_adress_litvi)).getRefreshableView();
		waitFor(() -> count(list) == 2);
		// Row 2 is the address just added, the second data row after the header.
		assertEquals("李娜|13800000002|上海市 世纪大道2号|默认地址|编辑|删除", row(list, 2));
		list.getAdapter().getView(2, null, list).findViewById(R.id.item_list_receiving_address_select_ll).performClick();
		// Making the new address the default clears isDefault on the old one, a1, at the server.
		waitFor(() -> server.byId("addresses", "a1").optBoolean("isDefault") == false);
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_list_receiving_address_edt_ll).performClick();
		AddReceiveAddressActivity edit = next(book2);
		// Editing shows only the street part; the city is kept apart, as the server value "北京市
		// 朝阳区建国路8号" below shows.
		assertEquals("朝阳区建国路1号", text(edit, R.id.activity_add_receving_address_edt_4));
		type(edit, R.id.activity_add_receving_address_edt_4, "朝阳区建国路8号");
		click(edit, R.id.activity_add_receving_address_submit_btn);
		waitFor(edit::isFinishing);
		assertEquals("北京市 朝阳区建国路8号", server.byId("addresses", "a1").get("address"));
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_list_receiving_address_delect_ll).performClick();
		ok();
		waitFor(() -> count(list) == 1);
		// Deleting a1 removes it from the server, so byId finds nothing.
		assertEquals(null, server.byId("addresses", "a1"));
		list.performItemClick(null, 1, 0);
		picked(confirm, book2);
		click(confirm, R.id.confirmorder_buy);
		waitFor(confirm::isFinishing);
		// The order's address joins consignee, phone, city and street with spaces.
		assertEquals("李娜 13800000002 上海市 世纪大道2号", last("orders").get("address"));
	}

	/**
	 * The order list's tabs filter by status; deleting and cancelling work from the list rows, and
	 * the chosen tab survives a recreate.
	 */
	@Test
	public void myOrdersByStatusAndCancelFromTheList() throws Exception {
		MyOrderActivity orders = me(login("13800000001", "123456"), R.id.meframent_rl_10);
		ListView all = orders(orders, 0);
		waitFor(() -> count(all) == 3);
		// Row 1 of the all-orders tab is the unpaid rice order, whose two buttons read 取消订单 and
		// 付款.
		assertEquals("优选食品|待付款|有机大米|￥59.90|×1|实付款：|￥59.90|取消订单|付款", row(all, 1));
		assertTrue(row(all, 3).contains("已完成|坚果礼盒|￥88.00|×1|数码之家|蓝牙耳机"));
		all.getAdapter().getView(3, null, all).findViewById(R.id.myorder_item_delete_icon).performClick();
		ok();
		waitFor(() -> count(all) == 2);
		assertEquals("删除成功", toast());
		assertEquals(null, server.byId("orders", "o1"));
		click(orders, R.id.myorder_wait_receipt);
		// Tab 3 is the one the 待收货 button selects.
		ListView receipt = orders(orders, 3);
		waitFor(() -> count(receipt) == 1);
		assertTrue(row(receipt, 1).contains("待收货|毛巾套装"));
		ListView unpaid = orders(orders, 1);
		waitFor(() -> count(unpaid) == 1);
		// On an unpaid row, the myorder_item_logistics button is the one labelled 取消订单.
		unpaid.getAdapter().getView(1, null, unpaid).findViewById(R.id.myorder_item_logistics).performClick();
		ok();
		waitFor(() -> "订单已取消".equals(toast()));
		waitFor(() -> count(unpaid) == 0);
		// A cancelled order has status "5" at the server.
		assertEquals("5", server.byId("orders", "o3").get("status"));
		// the tabs keep their status when the system recreates the screen
		ActivityController<MyOrderActivity> again = Robolectric.buildActivity(MyOrderActivity.class).setup();
		click(again.get(), R.id.myorder_wait_receipt);
		ListView receiptAgain = orders(again.recreate().get(), 3);
		waitFor(() -> count(receiptAgain) == 1);
	}

	@Test
	public void ordersReloadFromTheFirstPageAndAGoneOrderSaysSo() throws Exception {
		// Ten copies of o3 plus the three seeded orders make 13 orders, one more page than the
		// first load of 10 shows.
		for (int i = 0; i < 10; i++) {
			server.insert("orders", new JSONObject(server.byId("orders", "o3").toString()));
		}
		MyOrderActivity orders = me(login("13800000001", "123456"), R.id.meframent_rl_10);
		ListView all = orders(orders, 0);
		waitFor(() -> count(all) == 10);
		((ViewGroup) all.getAdapter().getView(all.getCount() - 1, null, all)).getChildAt(0).performClick();
		waitFor(() -> count(all) == 13);
		// cancelling reloads the list from its first page
		all.getAdapter().getView(1, null, all).findViewById(R.id.myorder_item_logistics).performClick();
		ok();
		waitFor(() -> "订单已取消".equals(toast()));
		// After the cancel, the list holds 10 rows again instead of the 13 it had.
		waitFor(() -> count(all) == 10);
		// the cancelled order, deleted elsewhere (the order search) since the list loaded
		as("13800000001").call("mShoppingCart/delOrder", "orderId", ((Order) all.getItemAtPosition(1)).getOrderId());
		all.performItemClick(null, 1, 0);
		next(orders);
		// Opening a row whose order the server no longer has leads to a dialog saying 订单不存在.
		AccountEntryTest.waitForDialog("订单不存在");
	}

	@Test
	public void orderDetailCancelBuyAgainAndPayUnpaid() throws Exception {
		MyOrderActivity orders = me(login("13800000001", "123456"), R.id.meframent_rl_10);
		ListView all = orders(orders, 0);
		waitFor(() -> count(all) == 3);
		all.performItemClick(null, 1, 0);
		OrderDetailActivity detail = next(orders);
		waitFor(() -> text(detail, R.id.orderdetail_order_number).equals("T20250401080000"));
		ViewGroup items = detail.findViewById(R.id.orderdetail_commodity_ll);
		assertEquals("×1", ((TextView) items.getChildAt(0).findViewById(R.id.myorder_item_commodity_num)).getText().toString());
		assertEquals("取消订单|付款", text(detail, R.id.orderdetail_delete_order) + "|" + text(detail, R.id.orderdetail_confirm_receipt));
		// Cancelling from the detail screen turns the see-logistics button into 再次购买 and leaves
		// the single item in place.
		click(detail, R.id.orderdetail_delete_order);
		ok();
		waitFor(() -> text(detail, R.id.orderdetail_see_logistics).equals("再次购买"));
		assertEquals(1, items.getChildCount());
		click(detail, R.id.orderdetail_see_logistics);
		ConfirmOrderActivity confirm = next(detail);
		waitFor(() -> text(confirm, R.id.confirmorder_address).endsWith("建国路1号"));
		// Buying again rebuilds the order from the cancelled one: 1 × 59.90.
		assertEquals("共1件商品|￥59.90", text(confirm, R.id.confirmorder_commodity_total_num) + "|" + text(confirm, R.id.confirmorder_total_price2));
		click(confirm, R.id.confirmorder_buy);
		waitFor(confirm::isFinishing);
		PayOrderActivity pay = next(confirm);
		// WeChat (not installed) and Alipay (none in the app) leave the order unpaid
		click(pay, R.id.payorder_wechat);
		assertEquals("您还没有安装微信客户端，无法使用微信支付", shadowOf(dialog()).getMessage());
		click(pay, R.id.payorder_alipay);
		assertEquals("暂不支持支付宝支付", shadowOf(dialog()).getMessage());
		// WeChat's answer "cancelled" reaches the pay screen through WXPayEntryActivity's broadcast
		WXAPIFactory.setTestResp(new BaseResp() {
			{
				errCode = -2;
			}

			@Override
			public int getType() {
				return 5;
			}
		});
		WXPayEntryActivity wx = start(WXPayEntryActivity.class, new Intent());
		assertEquals("交易失败：您已取消支付", text(wx, R.id.trade_finsh));
		assertEquals("支付失败", shadowOf(dialog()).getMessage());
		// Neither a refused payment method nor the cancelled WeChat answer changes the new order,
		// which keeps status "0".
		assertEquals("0|有机大米", last("orders").get("status") + "|" + last("orders").getJSONArray("orders").getJSONObject(0).get("title"));
	}

	@Test
	public void searchOrdersCancelAndOpenTheFoundOne() throws Exception {
		MyOrderActivity orders = me(login("13800000001", "123456"), R.id.meframent_rl_10);
		click(orders, R.id.right_img_btn);
		OrderSearchActivity search = next(orders);
		type(search, R.id.ordersearch_editText_key, "大米");
		click(search, R.id.ordersearch_rlayout_start_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so (2025, 0, 1) is the "2025-01-01" checked below.
		picker.updateDate(2025, 0, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// The date listener runs from the main looper, so the looper is idled before the label is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2025-01-01", text(search, R.id.ordersearch_tv_start_date_text));
		click(search, R.id.ordersearch_btn_start_search);
		OrderSearchResultActivity result = next(search);
		ListView list = result.findViewById(R.id.ordersearch_result_listview);
		waitFor(() -> count(list) == 1);
		assertTrue(row(list, 1).contains("优选食品|待付款|有机大米|￥59.90|×1|实付款：|￥59.90|取消订单|付款"));
		list.getAdapter().getView(1, null, list).findViewById(R.id.myorder_item_logistics).performClick();
		ok();
		// A cancelled result stays in the search list, now marked 已取消, instead of leaving it.
		waitFor(() -> count(list) == 1 && row(list, 1).contains("已取消|有机大米"));
		list.performItemClick(null, 1, 0);
		// Opening a search result passes the order's id as the "orderId" extra.
		assertEquals("o3", shadowOf(result).getNextStartedActivity().getStringExtra("orderId"));
	}

	@Test
	public void tradeRecords() throws Exception {
		ShoppingCartListActivity trades = me(login("13800000001", "123456"), R.id.meframent_rl_6);
		ListView list = trades.findViewById(R.id.listView_leave);
		waitFor(() -> count(list) == 2);
		// Spending shows as a negative amount, here −50.00 for the towel set.
		assertEquals("毛巾套装|2025-03-01 09:02:00|-50.00", row(list, 1));
	}

	@Test
	public void welfareWebPage() throws Exception {
		// no screen opens it: started as its 选福利 entry would, with the page's url
		SelectwelFareActivity page = start(SelectwelFareActivity.class, new Intent().putExtra("url", server.url() + "welfare"));
		assertEquals("选福利", text(page, R.id.content_title));
		assertEquals(server.url() + "welfare", shadowOf((WebView) page.findViewById(R.id.welfare_wv)).getLastLoadedUrl());
		click(page, R.id.back_imbt);
		assertTrue(page.isFinishing());
	}

	@Test
	public void taxPlanningFromTheAppGrid() throws Exception {
		PublicbenefitActivity plan = fromGrid(login("13800000001", "123456"), "个税统筹");
		click(plan, R.id.PublicbenefitActivity_butt_bt);
		ListView schemes = plan.findViewById(R.id.PublicbenefitActivity_listView);
		waitFor(() -> schemes.getAdapter().getCount() == 6);
		// sorted() makes the check independent of the layout's order; six schemes load.
		assertEquals("发放期数：1|奖金税费：1050.00|节约税费：0.00", sorted(row(schemes, 0)));
		schemes.performItemClick(null, 1, 0);
		PublicbenefitItemActivity months = next(plan);
		// Scheme row 1 carries its own total tax, 900.00, into the monthly screen.
		assertEquals("奖金税费：900.00", text(months, R.id.PublicbenefitItem_shuifei_tv));
		ListView list = months.findViewById(R.id.PublicbenefitItem_list);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// Twelve monthly rows; row 11 is the twelfth, December.
		assertEquals("12月|奖金税费：450.00|当前奖金：3000.00|税前应发：9500.00|税后实发：8855.00", sorted(row(list, 11)));
	}

	/** Paying with points checks the balance; an order takes the catalogue's prices and needs an address. */
	@Test
	public void serverRulesOfOrdersAndAddresses() throws Exception {
		Session s = as("13800000005");
		String item = "[{\"pk_product\":\"p1\",\"title\":\"x\",\"price\":\"0.01\",\"count\":\"2\"}]";
		// An address given as an empty JSON object counts as no address at all.
		assertEquals("请选择收货地址", s.call("mShoppingCart/submitOrder", "address", "{}", "orders", item).get("msg"));
		String addr = "{\"Consignee\":\"陈静\",\"telNum\":\"13800000005\",\"address\":\"杭州\"}";
		// A count of "0" is refused.
		assertEquals("商品数量不正确", s.call("mShoppingCart/submitOrder", "address", addr, "orders", item.replace("\"2\"", "\"0\"")).get("msg"));
		String id = s.call("mShoppingCart/submitOrder", "address", addr, "orders", item).getJSONObject("resultctx").getString("orderId");
		// The server ignores the client's price of 0.01 and charges the catalogue price: 2 × 88.00
		// = 176.00.
		assertEquals("176.00", server.byId("orders", id).get("amount"));
		assertEquals("积分余额不足", s.call("mShoppingCart/payOrder", "payType", "JF", "orderId", id).get("msg"));
		// A refused payment takes no points (20.00 are left) and leaves the order unpaid, with
		// status "0".
		assertEquals("20.00|0", server.byId("assets", "105").get("availableMoney") + "|" + server.byId("orders", id).get("status"));
		// o3 is an order of another employee, so this session gets 订单不存在.
		assertEquals("订单不存在", s.call("mShoppingCart/cancelOrder", "orderId", "o3").get("msg"));
		// the first address is the default one; a later default replaces it, a deleted default passes on
		s.call("mDeliveryAddress/saveOrUpdate", "data", addr);
		s.call("mDeliveryAddress/saveOrUpdate", "data", "{\"Consignee\":\"陈静\",\"telNum\":\"13800000005\",\"address\":\"宁波\",\"isDefault\":true}");
		List<JSONObject> mine = server.where("addresses", "employee_id", "105");
		assertEquals("false|true", mine.get(0).get("isDefault") + "|" + mine.get(1).get("isDefault"));
		s.call("mDeliveryAddress/delete", "id", mine.get(1).getString("_id"));
		assertEquals(true, server.where("addresses", "employee_id", "105").get(0).get("isDefault"));
		byte[] png = new URL(server.url() + "file/queryImg?imgId=p1a").openStream().readAllBytes();
		// Bytes 1 to 3 of the PNG signature spell "PNG", so the image endpoint returns a real PNG
		// file.
		assertEquals("PNG", new String(png, 1, 3, "ISO-8859-1"));
	}

	// ---------------------------------------------------------------- helpers

	private static WelfareActivity shop(MainActivity main) throws Exception {
		// Returns only once the first page of three products has loaded, so callers can click grid
		// positions 0 to 2.
		click(main, R.id.index_selectwelfare_tv);
		WelfareActivity shop = next(main);
		AdapterView<?> grid = shop.findViewById(R.id.welfare_commodity_gv);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		return shop;
	}

	private static CommodityDetailActivity detail(WelfareActivity shop, int position) throws Exception {
		((AdapterView<?>) shop.findViewById(R.id.welfare_commodity_gv)).performItemClick(null, position, 0);
		CommodityDetailActivity detail = next(shop);
		waitFor(() -> !text(detail, R.id.commoditydetail_title).isEmpty());
		return detail;
	}

	/** A row of the 我 tab opened. */
	private static <T extends Activity> T me(MainActivity main, int row) throws Exception {
		// Switches to the 我 tab first, so that the row's view is on screen and can be clicked.
		click(main, R.id.me_layout);
		click(main, row);
		return next(main);
	}

	/** The order list of a MyOrderActivity tab. */
	private static ListView orders(MyOrderActivity a, int tab) {
		// The ViewPager adds its fragments in pending transactions, so the looper is idled before
		// the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
		// the tag finds a tab's fragment without going through the adapter.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myorder_viewpager + ":" + tab);
		return (ListView) f.getView().findViewById(R.id.myorder_listview);
	}

	private JSONObject last(String table) {
		List<JSONObject> rows = server.table(table);
		// The newest row of a server table. An empty table throws IndexOutOfBoundsException.
		return rows.get(rows.size() - 1);
	}

	/** The row's texts in sorted order (the layouts place them in rows of their own). */
	private static String sorted(String texts) {
		// split takes a regex, so the pipe is escaped; a plain "|" would split between every
		// character.
		String[] t = texts.split("\\|");
		Arrays.sort(t);
		return String.join("|", t);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Hands the picker's result back to the screen that started it. */
	private static void picked(Activity from, Activity picker) {
		assertTrue(picker.isFinishing());
		// Replays the picker's result, with the request intent, code and data, into the caller's
		// onActivityResult.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a row of a list or grid shows, joined with "|". */
	private static String row(AdapterView<?> list, int position) {
		return texts(list.getAdapter().getView(position, null, (ViewGroup) list));
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		// Walks the view tree depth first; views that are neither TextView nor ViewGroup add
		// nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			// A separator goes only between non-empty texts: children "a", "" and "b" give "a|b",
			// not "a||b".
			b.append(b.length() > 0 && !t.isEmpty() ? "|" : "").append(t);
		}
		return b.toString();
	}

	/** Data rows of a list with header and footer rows. */
	private static int count(ListView list) {
		// For example, 12 rows with one header and one footer give 10 data rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void ok() {
		// Presses the positive button of the latest dialog, then idles the looper so the click's
		// work runs before the next check.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
