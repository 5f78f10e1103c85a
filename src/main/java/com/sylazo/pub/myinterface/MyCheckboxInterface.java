package com.sylazo.pub.myinterface;

/**
 * 多选回调
 */
public interface MyCheckboxInterface {
    /** 全选*/
    public void CheckedAll();
    /** 取消全选*/
    public void canceChecked();
    /** 添加选中的*/
    public void onChecked(int position);
    /** 删除选中 的*/
    public void isChacked(int position);
}
