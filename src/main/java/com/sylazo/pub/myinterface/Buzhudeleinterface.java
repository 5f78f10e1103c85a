/*
 * Single-method callback that hands an item position to the implementer so it can delete that
 * entry.
 */
package com.sylazo.pub.myinterface;

/**
 * 删除回调：把点击的item的位置传到实现类中，
 * 在那里根据位置删除该项。
 */
public interface Buzhudeleinterface {
    void deleBu(int position);
}
