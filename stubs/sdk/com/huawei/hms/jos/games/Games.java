package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/** Stand-in for the HMS game service entry (not the real SDK). */
public class Games {
    /** A null account means the account signed in through the stand-in. */
    public static PlayersClient getPlayersClient(Activity activity, AuthHuaweiId authHuaweiId) {
        return new PlayersClient(authHuaweiId);
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }
}
