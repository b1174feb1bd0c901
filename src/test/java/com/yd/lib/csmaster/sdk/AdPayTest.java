/*
 * Tests paying by watching an ad. Each case sets the ad switch and the ad id in the SDK's config
 * map, pays with terminal id "ad" and waits for the pay callback. A watched ad and a skipped ad
 * must each be reported to the server once and return the pay data in a Bundle. With the ad
 * switched off, the pay must fail with code -100201, show a toast and report nothing.
 */
package com.yd.lib.csmaster.sdk;

import static example.ExampleRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import example.ExampleRun;

/** Pay by watching an ad, through the example host. */
public class AdPayTest extends SdkTestBase {

    /**
     * Returns whatever the answer holds: a Bundle on success, or the failure value otherwise.
     */
    private Object payByAd(boolean adOpen) throws InterruptedException {
        sdk.configInfo.getSdkConfigMap().put("YD_HWAd_Open", String.valueOf(adOpen));
        sdk.configInfo.getSdkConfigMap().put("YD_HWAd_ShowID", "reward-ad-1");
        ExampleRun.Answer<Bundle> answer = new ExampleRun.Answer<>();
        sdk.doPayBySDK(activity, payInfo("gem_60", "ad"), answer);
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void watchedAdIsReportedAndPaysTheGame() throws Exception {
        Bundle bundle = (Bundle) payByAd(true);
        assertEquals("ad", bundle.getString("terminalId"));
        assertEquals("extra-1", bundle.getString("extraData"));
        assertEquals(1, server.adNotified.size());
    }

    @Test
    public void adSwitchedOffFailsThePay() throws Exception {
        assertTrue(payByAd(false).toString().contains("-100201"));
        assertEquals("未开启广告观看配置", ShadowToast.getTextOfLatestToast());
        assertTrue(server.adNotified.isEmpty());
    }

    @Test
    public void skippedAdIsReportedWithoutPlaying() throws Exception {
        // Restarts the host in the mode this case needs, where the ad is reported without being
        // played.
        stopHost();
        startHost(true);
        Bundle bundle = (Bundle) payByAd(true);
        assertEquals("ad", bundle.getString("terminalId"));
        assertEquals(1, server.adNotified.size());
    }
}
