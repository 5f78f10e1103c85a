/*
 * Pays for one order. It reads the order id, title, total amount and item count from the intent
 * extras, shows a summary, and fetches the available balance from "mWelfare/my" into the integral
 * label. There are three payment routes: a balance payment posted to "mShoppingCart/payOrder"
 * after a confirmation, and two routes through PayHelp, WxPayEvent and AiPayEvent. A successful
 * payment finishes this screen and opens OrderDetailActivity with the same orderId. The PayHelp
 * instance is created in initData, and onDestroy calls its unregisterReceiver.
 */
package com.sylazo.pub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sylazo.pub.Utils.JsonUtils;
import com.sylazo.pub.Utils.MathUtils;
import com.sylazo.pub.Utils.PayHelp;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.base.BaseActivity;
import com.sylazo.pub.ben.Commodity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mback_bt;
    private TextView mtitile;
    private TextView tv_title, tv_num, tv_money;
    private TextView integral, balance, wechat, alipay;
    private String orderId, shopTitle, source;
    private ArrayList<Commodity> mDatas;
    private PayHelp wxpay;

    private int totalPrice = 0;
    private String availableMoney;
    /**
     * The order total in currency units. It is used for the summary, the balance confirmation text
     * and both PayHelp amounts.
     */
    private float totalMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_payorder);
        mtitile = (TextView) findViewById(R.id.content_title);
        mback_bt = (ImageButton) findViewById(R.id.back_imbt);
        tv_title = (TextView) findViewById(R.id.payorder_commodity_title);
        tv_num = (TextView) findViewById(R.id.payorder_commodity_num);
        tv_money = (TextView) findViewById(R.id.payorder_commodity_money);
        integral = (TextView) findViewById(R.id.payorder_integral);
        balance = (TextView) findViewById(R.id.payorder_balance);
        wechat = (TextView) findViewById(R.id.payorder_wechat);
        alipay = (TextView) findViewById(R.id.payorder_alipay);
    }

    private void initListener() {
        mback_bt.setOnClickListener(this);
        balance.setOnClickListener(this);
        wechat.setOnClickListener(this);
        alipay.setOnClickListener(this);
    }

    private void initData() {
        mtitile.setText("订单支付");
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        shopTitle = intent.getStringExtra("title");
        // A missing extra gives 0, which then flows into every amount shown or sent.
        totalMoney = intent.getFloatExtra("totalMoney", 0);
        int totalNum = intent.getIntExtra("totalNum", 0);
        source = intent.getStringExtra("source");
        tv_title.setText(shopTitle);
        tv_num.setText("等" + totalNum + "个商品");
        tv_money.setText("￥" + MathUtils.reserveTaysteDecimal(totalMoney));

        // Runs at the same time as the order summary, and its callback fills the integral label
        // whenever the response arrives.
        getMyIntegral();
        // Created after the extras are read, so PayHelp receives the real orderId. Results come
        // back through payCallBack.
        wxpay = new PayHelp(this, this, orderId, payCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imbt:
                // Leaving asks for confirmation first. OK opens MyOrderActivity and finishes this
                // screen, while cancelling keeps the user here.
                ShowAlertView.showOkAndNegative(PayOrderActivity.this, "该订单将会在我的订单显示，您可以继续为该订单付款", "确认要放弃付款吗？",
                        new ShowAlertView.ClickCallback() {

                            @Override
                            public void clickOk() {
                                Intent ord = new Intent(PayOrderActivity.this, MyOrderActivity.class);
                                startActivity(ord);
                                finish();
                            }
                        });
                break;
            case R.id.payorder_balance:
                // Nothing is sent until the user confirms. The request carries only payType "JF"
                // and the orderId, so the server works out the amount itself. totalMoney appears
                // only in the prompt text.
                ShowAlertView.showOkAndNegative(PayOrderActivity.this, "是否支付?", "您将要支付" + String.valueOf(totalMoney) + "积分", new ShowAlertView.ClickCallback() {

                    @Override
                    public void clickOk() {
                        RequestParams params = new RequestParams();
                        params.put("payType", "JF");
                        params.put("orderId", orderId);
                        HttpGetData.post(mContext, "mShoppingCart/payOrder", params, "", new CostCallBack());
                    }
                });
                break;
            case R.id.payorder_wechat:
                Log.e("orderid", orderId);
                String info = "优选商城福利";
                String temp = null;
                try {
                    // The UTF-8 bytes are reinterpreted as ISO-8859-1, so each byte becomes one
                    // char before the text goes to WxPayEvent. Both charsets are required on every
                    // Java platform, so the catch path, which would skip the payment, is not
                    // reached in practice.
                    temp = new String(info.getBytes("utf-8"), "iso8859-1");
                    // The amount goes in hundredths as an integer string: 12.5 becomes "1250". The
                    // cast truncates toward zero, so any fraction beyond two decimals is dropped.
                    wxpay.WxPayEvent(temp, "商品详情", orderId, String.valueOf((int) (totalMoney * 100)), orderId, orderId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.payorder_alipay:
                // Unlike the WxPayEvent route, the amount here stays in currency units as the
                // float's string form, for example "12.5".
                wxpay.AiPayEvent("优选商城福利", "商品详情", String.valueOf(totalMoney));
                break;

            default:
                break;
        }

    }

    /**
     * Handles the balance payment response. A parse error only prints a stack trace, and fail
     * shows nothing.
     */
    class CostCallBack implements HttpGetData.getDataCallBack {


        @Override
        public void succcess(String res) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                Log.e("res", res);
                parsecoatJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(String error) {

        }
    }

    public void parsecoatJson(JSONObject jsonObject) {
        String msg = jsonObject.optString("msg");
        // Only code 1 finishes this screen and opens the order detail. The server message is shown
        // as a toast in every case, including after finish.
        if (JsonUtils.getJSONInt(jsonObject, "code") == 1) {
            finish();
            Intent ord = new Intent(PayOrderActivity.this, OrderDetailActivity.class);
            ord.putExtra("orderId", orderId);
            Log.e("付款order", orderId);
            startActivity(ord);
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Posts with empty params and the loading text "正在加载", then shows resultctx.availableMoney
     * inside the integral label.
     */
    private void getMyIntegral() {
        RequestParams params = new RequestParams();
        HttpGetData.post(mContext, "mWelfare/my", params, "正在加载", new HttpGetData.getDataCallBack() {

            @Override
            public void succcess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res).optJSONObject("resultctx");
                    jsonObject.optString("total");
                    String availableMoney = jsonObject.optString("availableMoney");
                    integral.setText("(余额：" + availableMoney + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String error) {

            }
        });
    }

    /**
     * Receives PayHelp results. Success shows res in a dialog, and its OK finishes and opens
     * OrderDetailActivity for this orderId. Failure only shows the error text.
     */
    public PayHelp.PayCallBack payCallBack = new PayHelp.PayCallBack() {

        @Override
        public void success(String res) {
            ShowAlertView.showDialog(PayOrderActivity.this, res, new ShowAlertView.ClickCallback() {

                @Override
                public void clickOk() {
                    finish();
                    Intent orderDetail = new Intent(mContext, OrderDetailActivity.class);
                    orderDetail.putExtra("orderId", orderId);
                    mContext.startActivity(orderDetail);
                }
            });

        }

        @Override
        public void fail(String error) {
            ShowAlertView.Show(PayOrderActivity.this, error);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wxpay is set in initData during onCreate, so it is in place by the time this runs.
        wxpay.unregisterReceiver();
    }
}
