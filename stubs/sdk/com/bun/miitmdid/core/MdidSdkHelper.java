package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK 1.0.25 (not the real SDK): the OAID is a name-based UUID of the
 * device's ANDROID_ID; a device without one does not support it.
 */
public class MdidSdkHelper {
    public static final int INIT_OK = 0;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnSupport(!TextUtils.isEmpty(androidId), new IdSupplier() {
            @Override
            public boolean isSupported() {
                return !TextUtils.isEmpty(androidId);
            }

            @Override
            public String getOAID() {
                return isSupported() ? UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString() : "";
            }
        });
        return INIT_OK;
    }
}
