package com.huawei.hms.jos.games.player;

/** Stand-in for the HMS player extra information (not the real SDK). */
public class PlayerExtraInfo {
}
