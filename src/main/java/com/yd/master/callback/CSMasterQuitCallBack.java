package com.yd.master.callback;

/**
 * 退出回调：渠道无退出界面时由游戏自己的退出界面处理
 */
public interface CSMasterQuitCallBack {
}
