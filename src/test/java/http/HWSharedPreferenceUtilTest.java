/*
 * Saving then reading gives back each supported type unchanged: Integer, Long, Float, Boolean and
 * String. A Double is refused with IllegalArgumentException both on save and on read.
 */
package http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HWSharedPreferenceUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachTypeIsReadBack() {
        // assertEquals compares boxed objects, so the read must return the same type as saved, for
        // example Long 7 and not Integer 7; each default has its value's type.
        Object[] values = {7, 7L, 0.5f, true, "text"};
        Object[] defaults = {0, 0L, 0f, false, ""};
        for (int i = 0; i < values.length; i++) {
            HWSharedPreferenceUtil.savePreference(context, "key" + i, values[i]);
            assertEquals(values[i], HWSharedPreferenceUtil.getPreference(context, "key" + i, defaults[i]));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherTypesAreRefusedOnSave() {
        HWSharedPreferenceUtil.savePreference(context, "double", 1.5d);
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherTypesAreRefusedOnRead() {
        // Nothing is saved under this key; the read is refused because of the Double default
        // alone.
        HWSharedPreferenceUtil.getPreference(context, "double", 1.5d);
    }
}
