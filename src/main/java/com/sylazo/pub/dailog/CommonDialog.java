/*
 * Builds a dialog with a title bar, a content area and up to two buttons, sized in proportion to
 * the screen against a 720 by 1280 reference. onCreate inflates the layout, finds the views and
 * scales them from GraphicsUtil's screen size; the setters then fill in text, listeners and
 * content views. Each view field is null until onCreate runs, which Android does on the first
 * show() or create(), so the setters must be called after that or they throw NullPointerException.
 */
package com.sylazo.pub.dailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylazo.pub.R;
import com.sylazo.pub.Utils.GraphicsUtil;

public class CommonDialog extends Dialog {

    private View.OnClickListener listenerLeft = null;
    private View.OnClickListener listenerRight = null;

    /**
     * Only the one-argument constructor sets this; after the themed constructor it stays null.
     */
    private CommonDialog mInstance;

    private LinearLayout mContentLayout;

    private LinearLayout mCommonLayout, mTitleLayout, mBtnLayout;

    private TextView mTitle;

    private Button mBtnLeft, mBtnRight;

    private Context mContext;

    public CommonDialog(Context context) {
        super(context);
        this.mContext = context;
        mInstance = this;
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        mCommonLayout = (LinearLayout) findViewById(R.id.commonLayout);
        mTitleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        mTitle = (TextView) findViewById(R.id.title);
        mBtnLayout = (LinearLayout) findViewById(R.id.btnLayout);
        mBtnLeft = (Button) findViewById(R.id.leftBtn);
        mBtnRight = (Button) findViewById(R.id.rightBtn);

        FrameLayout.LayoutParams llpF = (FrameLayout.LayoutParams) mCommonLayout.getLayoutParams();
        // Two thirds of screen width by integer division: a 1080-wide screen gives 720. If
        // GraphicsUtil's sizes are still 0, every size computed here becomes 0.
        llpF.width = GraphicsUtil.SCREEN_WIDTH * 2 / 3; // 外层布局宽度
        mCommonLayout.setLayoutParams(llpF);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
        // Heights and font sizes scale from the 1280 reference with truncating division: on a
        // 1920-high screen the title bar is 1920*106/1280 = 159, the title font 58 and each button
        // 136 pixels.
        llp.height = GraphicsUtil.SCREEN_HEIGHT * 106 / 1280; // 标题栏布局高度
        mTitleLayout.setLayoutParams(llp);

        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, GraphicsUtil.SCREEN_HEIGHT * 39 / 1280); // 标题字体

        LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) mBtnLeft.getLayoutParams();
        llp1.height = GraphicsUtil.SCREEN_HEIGHT * 91 / 1280; // 按钮高度
        mBtnLeft.setLayoutParams(llp1);
        mBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, GraphicsUtil.SCREEN_HEIGHT * 35 / 1280); // 按钮字体

        LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) mBtnRight.getLayoutParams();
        llp2.height = GraphicsUtil.SCREEN_HEIGHT * 91 / 1280; // 按钮高度
        mBtnRight.setLayoutParams(llp2);
        mBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, GraphicsUtil.SCREEN_HEIGHT * 35 / 1280); // 按钮字体

        // The wrappers read listenerLeft and listenerRight at click time, so a listener set later
        // still takes effect, and a button with no listener ignores the click.
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerLeft != null)
                    listenerLeft.onClick(v);
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRight != null)
                    listenerRight.onClick(v);
            }
        });

        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0; //设置居中
        // x of 0 keeps the window horizontally centred; y is an offset of -60 reference pixels,
        // -90 on a 1920-high screen.
        params.y = GraphicsUtil.SCREEN_HEIGHT * -60 / 1280;
        win.setAttributes(params);
    }

    //将指定字符串放置在Button显示
    public void setPositiveButton(String textId, View.OnClickListener listener) {
        // If the right button is GONE, the left one gets the single-button background; otherwise
        // both get the paired backgrounds. Calling this and then setNegativeButton ends with the
        // pair either way, because the second call sees the first button visible and restyles
        // both.
        listenerLeft = listener;
        mBtnLeft.setText(textId);
        mBtnLeft.setVisibility(View.VISIBLE);

        if (mBtnRight.getVisibility() == View.GONE) {
            mBtnLeft.setBackgroundResource(R.drawable.shape_btn_dialog);
        } else {
            mBtnLeft.setBackgroundResource(R.drawable.shape_btn_dialogl);
            mBtnRight.setBackgroundResource(R.drawable.shape_btn_dialogr);
        }
    }

    //将指定字符串放置在Button显示
    public void setNegativeButton(String textId, View.OnClickListener listener) {
        listenerRight = listener;
        mBtnRight.setText(textId);
        mBtnRight.setVisibility(View.VISIBLE);

        if (mBtnLeft.getVisibility() == View.GONE) {
            mBtnRight.setBackgroundResource(R.drawable.shape_btn_dialog);
        } else {
            mBtnLeft.setBackgroundResource(R.drawable.shape_btn_dialogl);
            mBtnRight.setBackgroundResource(R.drawable.shape_btn_dialogr);
        }
    }

    //将指定字符串放置在标题中
    public void setTitle(String title) {
        // Taking a String, this overload catches String arguments and sets the inner TextView,
        // while a CharSequence argument goes to Dialog.setTitle and the window title instead.
        mTitle.setText(title);
    }

    //将指定字符串放置在消息显示中显示
    public void setMessage(String messageId) {
        // Each call adds a new TextView, so two calls show both messages, stacked with any views
        // from setView.
        TextView text = new TextView(mContext);
        text.setText(messageId);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        text.setLayoutParams(llp);
        text.setGravity(Gravity.CENTER);

        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, GraphicsUtil.SCREEN_HEIGHT * 36 / 1280);
        text.setTextColor(mContext.getResources().getColor(R.color.backColor));

        LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        llp1.gravity = Gravity.CENTER;
        mContentLayout.setLayoutParams(llp1);

        mContentLayout.addView(text);

        LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) text.getLayoutParams();
        // Side margins are 10/1280 of screen height, not width; they are set after addView and
        // applied again through setLayoutParams.
        llp2.leftMargin = GraphicsUtil.SCREEN_HEIGHT * 10 / 1280;
        llp2.rightMargin = GraphicsUtil.SCREEN_HEIGHT * 10 / 1280;
        text.setLayoutParams(llp2);

        // Horizontal padding works out to 0 for any width; top and bottom are 26 pixels on a
        // 1280-high screen.
        mContentLayout.setPadding(GraphicsUtil.SCREEN_WIDTH * 0 / 720,
                GraphicsUtil.SCREEN_HEIGHT * 26 / 1280,
                GraphicsUtil.SCREEN_WIDTH * 0 / 720,
                GraphicsUtil.SCREEN_HEIGHT * 26 / 1280);

    }

    public void setView(View view) {
        // Appends after anything already in the content area, including messages from setMessage.
        mContentLayout.addView(view);
    }

}
