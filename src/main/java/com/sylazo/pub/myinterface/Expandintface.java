/*
 * Callback pair: a like toggle that passes the new liked state, and a comment action with no
 * arguments.
 */
package com.sylazo.pub.myinterface;

public interface Expandintface {
    void dianzhanAction(boolean liked);
    void pinglunAction();
}
