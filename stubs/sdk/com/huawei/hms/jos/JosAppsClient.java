package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

/** Stand-in for the HMS JOS client (not the real SDK): init succeeds and keeps the anti-addiction callback. */
public class JosAppsClient {
    private static AntiAddictionCallback antiAddictionCallback;

    public Task<Void> init(AppParams appParams) {
        antiAddictionCallback = appParams.getAntiAddictionCallback();
        return Task.forResult(null);
    }

    /** The callback that the last init kept; the device calls its onExit when play time is up. */
    public static AntiAddictionCallback getAntiAddictionCallback() {
        return antiAddictionCallback;
    }
}
