/*
 * With an ANDROID_ID set in the Robolectric settings, initOaid followed by OAID must give a
 * non-empty id. That id is saved under "oaid" in "cs_preference_file", matches getOAID, and comes
 * back the same on a second request. Each answer is read right after the call, so the test needs
 * OAID to call back before it returns.
 */
package com.yd.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OaIdUtilsTest {

    @Test
    public void oaidIsAnsweredSavedAndKept() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        OaIdUtils.initOaid(context);
        AtomicReference<String> answer = new AtomicReference<>();
        // answer::set is the callback; the assertion reads it right after this line.
        OaIdUtils.OAID(context, answer::set);
        assertFalse(TextUtils.isEmpty(answer.get()));
        assertEquals(answer.get(), context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE).getString("oaid", null));
        assertEquals(answer.get(), OaIdUtils.getOAID());
        AtomicReference<String> again = new AtomicReference<>();
        // The second request must give back the kept value rather than a new one.
        OaIdUtils.OAID(context, again::set);
        assertEquals(answer.get(), again.get());
    }
}
