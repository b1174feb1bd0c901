/*
 * Shows a minimal BaseDialog subclass on a plain activity under fixed screen qualifiers, then
 * checks the theme BaseDialog gives it and the window width and height it sets in pixels. The
 * scale constructor and the match-parent constructor are each tried, in portrait and in landscape.
 */
package util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    /** A caller's dialog. */
    static class SizedDialog extends BaseDialog {
        SizedDialog(Context context, float heightScale, float widthScale) {
            super(context, heightScale, widthScale);
        }

        SizedDialog(Context context, boolean matchParent) {
            super(context, matchParent);
        }

        /**
         * Gives the dialog a plain TextView so show() has content; the other hooks stay empty
         * because only the window is checked.
         */
        @Override
        protected void loadLayout() {
            setContentView(new TextView(getContext()));
        }

        @Override
        protected void findViewById() {
        }

        @Override
        protected void processLogic() {
        }

        @Override
        protected void setListener() {
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * The attributes are read after show(), so they are the ones the dialog ended up with.
     */
    private static WindowManager.LayoutParams show(SizedDialog dialog) {
        dialog.show();
        return dialog.getWindow().getAttributes();
    }

    /**
     * Each dialog gets a fresh activity driven through setup so that it can be shown.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port-mdpi")
    public void portraitSizesByScaleWithTheDialogStyle() {
        SizedDialog dialog = new SizedDialog(activity(), 0.5f, 0);
        WindowManager.LayoutParams lp = show(dialog);
        // The dialog's context is a ContextThemeWrapper whose theme is CSDialogStyle, looked up by
        // name through ResourceUtil.
        assertEquals(ResourceUtil.getStyleId(dialog.getContext(), "CSDialogStyle"),
                ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        assertEquals(210, lp.width);
        assertEquals(112, lp.height);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void landscapeTakesTheWidthScale() {
        WindowManager.LayoutParams lp = show(new SizedDialog(activity(), 0.5f, 0.6f));
        // At mdpi one dp is one pixel, so the screen is 1280 px wide and 0.6 of it is 768: in
        // landscape the width follows widthScale.
        assertEquals(768, lp.width);
        assertEquals(210, lp.height);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void matchParentFillsTheScreen() {
        WindowManager.LayoutParams lp = show(new SizedDialog(activity(), true));
        // At xhdpi one dp is two pixels, so w360dp-h640dp is a 720 by 1280 px screen, filled
        // whole.
        assertEquals(720, lp.width);
        assertEquals(1280, lp.height);
    }
}
