package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.account.result.AuthAccount;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the HMS game player (not the real SDK): made from the signed-in account, signed
 * with a SHA-256 digest of its id and the current time.
 */
public class Player {
    private final AuthAccount account;
    private final String signTs;

    public Player(AuthAccount account) {
        this.account = account;
        this.signTs = String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String sign(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOpenId() {
        return account.getOpenId();
    }

    public String getUnionId() {
        return account.getUnionId();
    }

    public String getPlayerId() {
        return "player_" + account.getOpenId();
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    /**
     * A fixed level 1 here, where the HMS player reports the real level.
     */
    public int getLevel() {
        return 1;
    }

    public String getSignTs() {
        return signTs;
    }

    public String getOpenIdSign() {
        return sign(getOpenId() + signTs);
    }

    /**
     * An unkeyed SHA-256 hex of id plus timestamp here, unlike the server-issued HMS signature.
     */
    public String getPlayerSign() {
        return sign(getPlayerId() + signTs);
    }

    public String getAccessToken() {
        return account.getAccessToken();
    }

    @Override
    public String toString() {
        return "Player{playerId=" + getPlayerId() + ", displayName=" + getDisplayName() + "}";
    }
}
