/*
 * Feeds a photo grid of at most nine cells. The first cells show images from mData through the
 * universal image loader, then the bitmaps in the static Bimp.bmp list, then an "add picture" icon
 * while fewer than nine are shown. Both constructors clear the shared static Bimp.drr, Bimp.bmp
 * and Bimp.max, so each new adapter starts with no selected images. update() clears the decoded
 * bitmaps and calls loading(). loading() shows a spinner and, on a worker thread, decodes each
 * path in Bimp.drr, posts each bitmap to the main thread, saves a copy through FileUtils, and
 * finally passes the saved paths to the refreshAdapterCallBack.
 */
package com.sylazo.pub.Utils.photoPic;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述：图片适配器已适应9宫格
 */
public class PicBitmapAdapter extends BaseAdapter {
    /**
     * -1 means no selection; this value is only stored and returned here, never read by getView.
     */
    private int selectedPosition = -1;
    /**
     * Paths returned by FileUtils.saveBitmap during loading(); update() clears it and the callback
     * receives it.
     */
    private ArrayList<String> pathArr = new ArrayList<String>();
    private LayoutInflater inflater; // 视图容器
    private Context mContext;
    /**
     * Images shown before the decoded bitmaps; the first constructor leaves it empty and the
     * second replaces it with the caller's list.
     */
    private List<String> mData = new ArrayList<String>();
    private ProgressDialog dialog;
    /**
     * Receives the saved paths once the worker thread in loading() finishes.
     */
    private refreshAdapterCallBack mcallBack;
    private boolean shape;

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    /**
     * The Bimp lists and counter are static, so clearing them here also discards any state left by
     * an earlier adapter.
     */
    public PicBitmapAdapter(Context context, refreshAdapterCallBack callBack) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        // 更换之后刷新图片所需资源初始化
        mcallBack = callBack;
        Bimp.drr.clear();
        Bimp.max = 0;
        Bimp.bmp.clear();
    }

    public PicBitmapAdapter(Context context, List<String> mAdapterData, refreshAdapterCallBack refreshAdapterCallBack) {
        this(context, refreshAdapterCallBack);
        mData = mAdapterData;

    }

    // 更新已选择的图片列表
    public void update() {
        // Both lists are emptied so that loading() rebuilds them from the first path in Bimp.drr.
        pathArr.clear();
        Bimp.bmp.clear();
        loading();
    }

    /**
     * One extra cell for the add icon is counted only while the total is below nine: 3 images plus
     * 2 bitmaps gives 6 cells, while 9 in total gives 9 cells.
     */
    public int getCount() {
        return (mData.size() + Bimp.bmp.size() < 9 ? (mData.size() + Bimp.bmp.size() + 1) : (mData
                .size() + Bimp.bmp.size()));

    }

    /**
     * Rows are not looked up through getItem; getView reads mData and Bimp.bmp directly.
     */
    public Object getItem(int arg0) {

        return null;
    }

    public long getItemId(int arg0) {

        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Item设置
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and reused through the view tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida,
                    parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mData != null) {
            // Cells below mData.size() are loaded asynchronously with the shared display options
            // from ImageUtils.
            if (position < mData.size()) {
                ImageLoader.getInstance().displayImage(mData.get(position),
                        holder.image, ImageUtils.imageDispOptions());
            } else {
                // The add icon goes in the first cell after all images. For example, with 2 mData
                // entries and 1 bitmap, position 3 shows the icon.
                if (position < 9
                        && position == Bimp.bmp.size() + mData.size()) {
                    holder.image.setImageBitmap(BitmapFactory.decodeResource(
                            mContext.getResources(),
                            R.drawable.icon_addpic_unfocused));
                }
                // Bitmap cells are offset by mData.size(): position 4 with 2 mData entries shows
                // Bimp.bmp index 2.
                if (position < Bimp.bmp.size() + mData.size())
                holder.image.setImageBitmap(Bimp.bmp.get(position - mData.size()));
            }
        } else {
            // Without mData, cell positions index Bimp.bmp directly.
            if (position < Bimp.bmp.size()) {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        mContext.getResources(),
                        R.drawable.icon_addpic_unfocused));

            }
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
    }

    // 图片浏览进度Dialog
    public void showDialog() {
        // A new dialog is built on each call. It can be cancelled with Back but not by touching
        // outside it.
        dialog = new ProgressDialog(mContext);
        dialog.setCancelable(true);
        // The spinner style shows no progress value.
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(mContext.getString(R.string.img_loding));
        dialog.show();
    }

    public void loading() {
        showDialog();
        // The counter is reset so that decoding starts again from the first path.
        Bimp.max = 0;
        new Thread(new Runnable() {
            public void run() {
                // The loop runs until Bimp.max reaches Bimp.drr.size(), advancing one path per
                // pass.
                while (true) {
                    if (Bimp.max != Bimp.drr.size()) {
                        try {
                            if (Bimp.max <= Bimp.drr.size() - 1) {
                                Log.e("size", "size === " + String.valueOf(Bimp.drr.size()) + "" + "Max === " + String.valueOf(Bimp.max));
                                String path = Bimp.drr.get(Bimp.max);
                                // If decoding throws IOException, the catch removes the path at
                                // Bimp.max without advancing it, so the next path moves into that
                                // index.
                                final Bitmap bm = Bimp.revitionImageSize(path);
                                // The bitmap is added and the grid refreshed on the main thread,
                                // where getView reads Bimp.bmp.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        Bimp.bmp.add(bm);
                                        PicBitmapAdapter.this.notifyDataSetChanged();
                                    }
                                });
                                // The file name without its folder and extension is used as the
                                // save name: "/a/b/photo.jpg" gives "photo".
                                String newStr = path.substring(
                                        path.lastIndexOf("/") + 1,
                                        path.lastIndexOf("."));
                                // An empty string from saveBitmap is treated as failure, so
                                // nothing is recorded for that image.
                                if (!FileUtils.saveBitmap(bm, "" + newStr).equals("")) {
                                    pathArr.add(FileUtils.saveBitmap(bm, "" + newStr));
                                }
                                Bimp.max += 1;

                                continue;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Bimp.drr.remove(Bimp.max);
                            continue;
                        }
                        // 计数已越界，直接结束线程
                        return;
                    }else{
                        // Bimp.max equals the list size here, which is the normal end of decoding.
                        break;
                    }


                }

                // what = 1 is the only value sent, and the callback runs on this worker thread,
                // not the main thread.
                Message message = new Message();
                message.what = 1;

                // 返回刷新后的图片路径
                mcallBack.refreshgridView(message, pathArr);
                Log.e("break", "size === " + String.valueOf(Bimp.drr.size()) + "" + "Max === " + String.valueOf(Bimp.max));
                dialog.dismiss();



            }
        }).start();
    }

    /**
     * 更新界面回调接口
     */
    public interface refreshAdapterCallBack {
        /**
         * Receives a message with what = 1 and the paths saved during loading().
         */
        public void refreshgridView(Message massage, ArrayList<String> arrayList);
    }
}
