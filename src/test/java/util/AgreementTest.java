/*
 * Opens the Agreement activity under Robolectric and checks through its WebView's shadow which
 * page the "type" extra loads. It also checks that back first steps back inside the page, and that
 * only a click on the close view finishes the activity.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /**
     * Runs the activity through setup so its WebView has already loaded a page when a test reads
     * it. A null type still puts the extra, with a null value.
     */
    private static Agreement open(String type) {
        return Robolectric.buildActivity(Agreement.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void typeChoosesThePageAndNoTypeGivesTheDefault() {
        Agreement privacy = open("ysxy");
        assertEquals("https://www.agreement.example/tg/test_zscywf.html?1638786043",
                shadowOf((WebView) privacy.findViewById("web_agreement")).getLastLoadedUrl());
        Agreement none = open(null);
        assertEquals("https://www.agreement.example/tg/zscy_yhxy.html?1644913959",
                shadowOf((WebView) none.findViewById("web_agreement")).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePageThenCloseFinishes() {
        Agreement agreement = open("etyx");
        WebView web = (WebView) agreement.findViewById("web_agreement");
        // Gives the WebView history, so the back key should step back in the page.
        shadowOf(web).setCanGoBack(true);
        assertTrue(agreement.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // One goBack call with the activity not finishing shows that the key was handled inside
        // the page.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(agreement.isFinishing());
        agreement.findViewById("txt_agreement_close").performClick();
        assertTrue(agreement.isFinishing());
    }
}
