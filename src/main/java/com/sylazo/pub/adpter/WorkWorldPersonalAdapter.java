/*
 * Binds a list of Status posts to rows showing text, a time label and a thumbnail grid. getView
 * reuses a recycled row through the ViewHolder in its tag. It hides the time label when the
 * previous post has the same ts text, so a run of posts shares one label. The picture container is
 * emptied and rebuilt on every bind, with the layout chosen by picture count. No pictures hides
 * the container. One to three pictures get fixed arrangements in a block about 60 dp wide. Four or
 * more show only the first four in a 2 by 2 grid plus a total-count label. Images load
 * asynchronously through the shared ImageLoader instance.
 */
package com.sylazo.pub.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.DensityUtil;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.ben.Status;

import java.util.ArrayList;

/****
 * 
 * 
 * 个人信息转发消息adapter
 */
public class WorkWorldPersonalAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Status> mDatas;
    private ImageLoader imageLoader;

    public WorkWorldPersonalAdapter(Context context, ArrayList<Status> datas) {
        this.mContext = context;
        this.mDatas = datas;
        // ImageLoader.getInstance returns the process-wide loader, which has to be initialised
        // with a configuration before displayImage is first called.
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When a recycled row is reused, this fresh holder is dropped and replaced by the one
        // stored in the row's tag.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.item_workworldpersonal, null);
            holder.rl_container_pic = (RelativeLayout) convertView
                    .findViewById(R.id.workworldperson_container_pic);
            holder.tv_ts = (TextView) convertView
                    .findViewById(R.id.tv_workworldperson_ts);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_workworldperson_content);

            holder.tv_address = (TextView) convertView
                    .findViewById(R.id.tv_workworldperson_address);
            holder.tv_iconnum = (TextView) convertView
                    .findViewById(R.id.tv_workworldperson_iconnum);

            // Keeping the holder as the tag lets later binds of this row skip every findViewById
            // lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Status status = mDatas.get(position);
        holder.tv_content.setText(status.getContent());

        // The label shows only on the first post of each run with equal ts text. For example, ts
        // values "a", "a", "b" show it at positions 0 and 2 only. equals is called on the current
        // post's ts, so a null ts at any position after 0 throws NullPointerException.
        if (position >= 1
                && status.getTs().equals(mDatas.get(position - 1).getTs())) {
            holder.tv_ts.setVisibility(View.GONE);
        } else {
            holder.tv_ts.setText(status.getTs());
            // Visibility is set again because a recycled row may arrive with the label still GONE
            // from an earlier post.
            holder.tv_ts.setVisibility(View.VISIBLE);
        }

        // 拼图
        ArrayList<String> imgs = status.getTopic_img();
        // Recycled rows still hold the image views added for an earlier post, so without this
        // clear the pictures would pile up across binds.
        holder.rl_container_pic.removeAllViews();
        // A null list and an empty list are handled alike: the container and the count label are
        // both hidden.
        if (imgs == null || imgs.size() == 0) {
            holder.rl_container_pic.setVisibility(View.GONE);
            holder.tv_iconnum.setVisibility(View.GONE);
        } else if (imgs.size() == 1) {
            holder.rl_container_pic.setVisibility(View.VISIBLE);
            holder.tv_iconnum.setVisibility(View.GONE);
            // 一张图
            ImageView iv = new ImageView(mContext);
            // With one picture, a single square of 59 by 59 (dp values passed through
            // DensityUtil.dip2px) fills the block, stretched by FIT_XY.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 59),
                    DensityUtil.dip2px(mContext, 59));
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.rl_container_pic.addView(iv);
            imageLoader
                    .displayImage(imgs.get(0), iv,
                            ImageUtils.imageDispOptionsMin());

        } else if (imgs.size() == 2) {
            holder.rl_container_pic.setVisibility(View.VISIBLE);
            holder.tv_iconnum.setVisibility(View.GONE);
            // 两张图
            ImageView iv1 = new ImageView(mContext);
            // With two pictures, each is 29 wide and 59 tall. The second is pushed right by a 31
            // margin, leaving a 2 gap, so the pair spans 29 + 2 + 29 = 60 across.
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 29),
                    DensityUtil.dip2px(mContext, 59));
            iv1.setLayoutParams(lp1);

            ImageView iv2 = new ImageView(mContext);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 29),
                    DensityUtil.dip2px(mContext, 59));

            lp2.leftMargin = DensityUtil.dip2px(mContext, 31);
            iv2.setLayoutParams(lp2);
            iv1.setScaleType(ImageView.ScaleType.FIT_XY);
            iv2.setScaleType(ImageView.ScaleType.FIT_XY);

            holder.rl_container_pic.addView(iv1);
            holder.rl_container_pic.addView(iv2);

            imageLoader
                    .displayImage(imgs.get(0), iv1,
                            ImageUtils.imageDispOptionsMin());
            imageLoader
                    .displayImage(imgs.get(1), iv2,
                            ImageUtils.imageDispOptionsMin());

        } else if (imgs.size() == 3) {
            holder.rl_container_pic.setVisibility(View.VISIBLE);
            holder.tv_iconnum.setVisibility(View.GONE);

            // 三张图
            ImageView iv1 = new ImageView(mContext);
            // With three pictures, a tall 29 by 59 view sits on the left. Two 29 by 29 squares are
            // stacked on the right at left 31, and the lower one is also 31 down, so the gap is 2
            // in both directions.
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 29),
                    DensityUtil.dip2px(mContext, 59));
            iv1.setLayoutParams(lp1);

            ImageView iv2 = new ImageView(mContext);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 29),
                    DensityUtil.dip2px(mContext, 29));
            lp2.leftMargin = DensityUtil.dip2px(mContext, 31);
            iv2.setLayoutParams(lp2);

            ImageView iv3 = new ImageView(mContext);
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 29),
                    DensityUtil.dip2px(mContext, 29));
            lp3.setMargins(DensityUtil.dip2px(mContext, 31),
                    DensityUtil.dip2px(mContext, 31), 0, 0);
            iv3.setLayoutParams(lp3);

            iv1.setScaleType(ImageView.ScaleType.FIT_XY);
            iv2.setScaleType(ImageView.ScaleType.FIT_XY);
            iv3.setScaleType(ImageView.ScaleType.FIT_XY);

            holder.rl_container_pic.addView(iv1);
            holder.rl_container_pic.addView(iv2);
            holder.rl_container_pic.addView(iv3);

            imageLoader
                    .displayImage(imgs.get(0), iv1,
                            ImageUtils.imageDispOptionsMin());
            imageLoader
                    .displayImage(imgs.get(1), iv2,
                            ImageUtils.imageDispOptionsMin());

            imageLoader
                    .displayImage(imgs.get(2), iv3,
                            ImageUtils.imageDispOptionsMin());

        } else {
            // With four or more pictures, only imgs 0 to 3 are shown. They sit at offsets (0,0),
            // (31,0), (0,31) and (31,31) as 29 by 29 squares; any further images are not loaded.
            holder.rl_container_pic.setVisibility(View.VISIBLE);

            // 四张图
            ImageView iv1 = new ImageView(mContext);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 29),
                    DensityUtil.dip2px(mContext, 29));
            iv1.setLayoutParams(lp1);

            ImageView iv2 = new ImageView(mContext);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 29),
                    DensityUtil.dip2px(mContext, 29));
            lp2.setMargins(DensityUtil.dip2px(mContext, 31), 0, 0, 0);
            iv2.setLayoutParams(lp2);

            ImageView iv3 = new ImageView(mContext);
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 29),
                    DensityUtil.dip2px(mContext, 29));
            lp3.setMargins(0, DensityUtil.dip2px(mContext, 31), 0, 0);
            iv3.setLayoutParams(lp3);

            ImageView iv4 = new ImageView(mContext);
            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 29),
                    DensityUtil.dip2px(mContext, 29));
            lp4.setMargins(DensityUtil.dip2px(mContext, 31),
                    DensityUtil.dip2px(mContext, 31), 0, 0);
            iv4.setLayoutParams(lp4);

            iv1.setScaleType(ImageView.ScaleType.FIT_XY);
            iv2.setScaleType(ImageView.ScaleType.FIT_XY);
            iv3.setScaleType(ImageView.ScaleType.FIT_XY);
            iv4.setScaleType(ImageView.ScaleType.FIT_XY);

            holder.rl_container_pic.addView(iv1);
            holder.rl_container_pic.addView(iv2);
            holder.rl_container_pic.addView(iv3);
            holder.rl_container_pic.addView(iv4);

            imageLoader
                    .displayImage(imgs.get(0), iv1,
                            ImageUtils.imageDispOptionsMin());
            imageLoader
                    .displayImage(imgs.get(1), iv2,
                            ImageUtils.imageDispOptionsMin());

            imageLoader
                    .displayImage(imgs.get(2), iv3,
                            ImageUtils.imageDispOptionsMin());

            imageLoader
                    .displayImage(imgs.get(3), iv4,
                            ImageUtils.imageDispOptionsMin());

            // Only this branch shows the count label; the other branches hide it, because a
            // recycled row may still display it. The text comes from the full list size, so seven
            // images give "共7张" even though four are drawn.
            holder.tv_iconnum.setVisibility(View.VISIBLE);
            holder.tv_iconnum.setText("共" + imgs.size() + "张");

        }
        return convertView;
    }

    /**
     * Holds a row's child views, looked up once per inflated row and reused through the row's tag.
     */
    class ViewHolder {
        public RelativeLayout rl_container_pic;
        public TextView tv_content;
        public TextView tv_ts;
        public TextView tv_address;
        public TextView tv_iconnum; // 图片总数
    }
}
