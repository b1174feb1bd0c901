package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HMS players client (not the real SDK): the player is made from the signed-in
 * account, and submitted play events are kept as "type:playerId:transactionId".
 */
public class PlayersClient {
    public static final int NOT_SIGNED_IN = 7013;
    private static final List<String> SUBMITTED_EVENTS = new ArrayList<String>();
    private final AuthAccount account;

    PlayersClient(AuthAccount account) {
        this.account = account;
    }

    private AuthAccount account() {
        return account != null ? account : HuaweiIdAuthManager.getSignedInAccount();
    }

    private static <T> Task<T> notSignedIn() {
        return Task.forException(new ApiException(new Status(NOT_SIGNED_IN, "not signed in", null)));
    }

    /**
     * Ignores isRequirePlayerId, which in HMS decides whether a player id comes back, and makes
     * the player locally from the account.
     */
    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        AuthAccount current = account();
        return current == null ? PlayersClient.<Player>notSignedIn() : Task.forResult(new Player(current));
    }

    /**
     * Gives an empty info object and ignores transactionId, where HMS fetches the info from its
     * server.
     */
    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        return account() == null ? PlayersClient.<PlayerExtraInfo>notSignedIn() : Task.forResult(new PlayerExtraInfo());
    }

    /** Keeps the event and answers {"transactionId": …}. */
    public Task<String> submitPlayerEvent(String playerId, String transactionId, String eventType) {
        if (account() == null) {
            return notSignedIn();
        }
        synchronized (SUBMITTED_EVENTS) {
            SUBMITTED_EVENTS.add(eventType + ":" + playerId + ":" + transactionId);
        }
        try {
            return Task.forResult(new JSONObject().put("transactionId", transactionId).toString());
        } catch (JSONException e) {
            return Task.forException(e);
        }
    }

    public static List<String> getSubmittedEvents() {
        synchronized (SUBMITTED_EVENTS) {
            return new ArrayList<String>(SUBMITTED_EVENTS);
        }
    }
}
