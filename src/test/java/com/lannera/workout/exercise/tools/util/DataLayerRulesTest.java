/*
 * Round-trips a JSON body containing non-ASCII text through DesCipher.encrypt and decrypt. The
 * encrypted text must be one line, must differ from the input and must decrypt back to it exactly.
 */
package com.lannera.workout.exercise.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The week rules are UtilsDateRulesTest's; this covers the cipher of the HTTP bodies. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerRulesTest {

    @Test
    public void desTextRoundTripsAsOneLineOfBase64() throws Exception {
        // The word with non-ASCII letters checks that characters beyond ASCII survive the round
        // trip.
        String json = "{\"phead\":{\"lang\":\"en\"},\"classCode\":\"tr1k1_abs_day_1_le1\",\"note\":\"größe\"}";
        String sent = DesCipher.encrypt(json);
        // The encrypted text must contain no line break, so it can travel as a single line in a
        // request body.
        assertFalse(sent.contains("\n"));
        assertNotEquals(json, sent);
        assertEquals(json, DesCipher.decrypt(sent));
    }
}
