/*
 * Builds the SKU id list through Vc24SkuList.buildSkus, starting from an empty list. It checks the
 * total count, that no id appears twice, the first two ids in order, the presence of chosen ids
 * and the absence of combinations that are not offered.
 */
package com.lannera.workout.exercise.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkuListTest {

    @Test
    public void chainBuildsTheIdsItsListsName() {
        List<String> skus = new Vc24SkuList().buildSkus(new ArrayList<String>());

        // 2 monthly + 42 product + 15 vc14 + 24 vc18 + 12 vc24, none twice.
        assertEquals(95, skus.size());
        // A set of the same size as the list means no id appears twice.
        assertEquals(95, new HashSet<>(skus).size());
        // The two monthly ids must come first, in this order.
        assertEquals(Arrays.asList("vip._1month", "vip._3month"), skus.subList(0, 2));
        assertTrue(skus.containsAll(Arrays.asList("b2_vip_month", "e3_vip_lifelong",
                "vc14_c1_vip_6month", "vc14_b5_vip_year", "vc18_t1_vip_week", "vc18_t5_vip_6month",
                "vc24_a1_vip_lifelong", "vc24_b1_vip_week", "vc24_a3_vip_year", "vc24_b5_vip_6month")));
        // Each id here is a combination the lists must not produce. The id itself is the assertion
        // message, so a failure names it.
        for (String notOffered : Arrays.asList("a1_vip_year", "vc14_a3_vip_month", "vc18_c3_vip_week",
                "vc24_a1_vip_6month", "vc24_b1_vip_year", "vc24_a5_vip_month", "vc24_b3_vip_year")) {
            assertFalse(notOffered, skus.contains(notOffered));
        }
    }
}
