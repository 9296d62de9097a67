/*
 * Checks the typed PreferenceUtil helpers against the application context. Every key is read
 * before any write and again after one write per type.
 */
package com.dalralia.gcmplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: values round-trip per key; absent keys read "", -1, false and null. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void valuesRoundTripAndAbsentKeysReadDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", PreferenceUtil.readString(context, "s"));
        assertEquals(-1, PreferenceUtil.readInt(context, "i"));
        assertFalse(PreferenceUtil.readBoolean(context, "b"));
        // An unwritten set reads as null, unlike the empty list that remains after all ids are
        // removed.
        assertNull(PreferenceUtil.readSet(context, "set"));

        PreferenceUtil.writeString(context, "s", "text");
        PreferenceUtil.writeInt(context, "i", 42);
        PreferenceUtil.writeBoolean(context, "b", true);
        // The list holds "a" twice yet reads back with a single "a", so stored sets drop
        // duplicates.
        PreferenceUtil.writeSet(context, "set", new ArrayList<String>(Arrays.asList("a", "a")));
        assertEquals("text", PreferenceUtil.readString(context, "s"));
        assertEquals(42, PreferenceUtil.readInt(context, "i"));
        assertTrue(PreferenceUtil.readBoolean(context, "b"));
        assertEquals(Arrays.asList("a"), PreferenceUtil.readSet(context, "set"));
    }
}
