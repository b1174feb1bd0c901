/*
 * Role events a game reports; submitUserInfo sends the constant's name as the action.
 */
package com.yd.master.contacts;

/**
 * 游戏上报的角色行为
 */
public enum CSMasterGameAction {
    ENTER_SERVER, CREATE_ROLE, LEVEL_UP
}
