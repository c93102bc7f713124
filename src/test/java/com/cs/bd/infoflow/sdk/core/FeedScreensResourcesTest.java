/*
 * Checks the resource numbers that InfoflowResources hard-codes against the app's resource table.
 * The first test walks the nested classes by simple name and maps each one to a resource type. It
 * then checks the type and entry name of every static int field. The second test checks the
 * styleable arrays and their index constants, then reads a ratio from a real layout through them.
 */
package com.cs.bd.infoflow.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK reads its resources through the literal numbers in InfoflowResources: each must name
 * the resource of the same name and kind in the app's table.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensResourcesTest {

    @Test
    public void everyLiteralIdNamesItsResource() throws Exception {
        // Maps each checked nested class name to the resource type its fields must have; a class
        // not listed here, such as StyleableRes, is skipped.
        Map<String, String> kinds = new HashMap<>();
        kinds.put("LayoutRes", "layout");
        kinds.put("IdRes", "id");
        kinds.put("ColorRes", "color");
        kinds.put("DrawableRes", "drawable");
        kinds.put("DimenRes", "dimen");
        kinds.put("StringRes", "string");
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> c : InfoflowResources.class.getDeclaredClasses()) {
            String kind = kinds.get(c.getSimpleName());
            if (kind == null) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) {
                    continue;
                }
                int id = f.getInt(null);
                // Both the type and the entry name must match, so a number that points at a
                // same-named resource of another kind, or at another name, fails.
                assertEquals(f.getName(), kind, res.getResourceTypeName(id));
                assertEquals(kind, f.getName(), res.getResourceEntryName(id));
                checked++;
            }
        }
        // This is the total over all the listed classes, so adding or dropping a field, or a class
        // no longer being matched, changes the count and fails the test.
        assertEquals(443, checked);
    }

    @Test
    public void styleableIndicesReadTheirAttributes() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Each index constant must pick the attribute of the expected name out of its array.
        assertEquals("cl_fontStyle", res.getResourceEntryName(
                InfoflowResources.StyleableRes.FontTextView[InfoflowResources.StyleableRes.FontTextView_cl_fontStyle]));
        assertEquals("layoutRatio", res.getResourceEntryName(
                InfoflowResources.StyleableRes.RatioFrameLayout[InfoflowResources.StyleableRes.RatioFrameLayout_layoutRatio]));
        assertEquals("imgRatio", res.getResourceEntryName(
                InfoflowResources.StyleableRes.RatioImageView[InfoflowResources.StyleableRes.RatioImageView_imgRatio]));
        // The ad layout sets its ratio container's layoutRatio; read back through the SDK's array.
        XmlPullParser parser = res.getLayout(InfoflowResources.LayoutRes.cl_infoflow_layout_info_ad_item_container);
        int event;
        TypedArray a = null;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            // Matches the first tag whose name ends in RatioFrameLayout, whatever package prefix
            // it carries.
            if (event == XmlPullParser.START_TAG && parser.getName().endsWith("RatioFrameLayout")) {
                a = RuntimeEnvironment.getApplication().obtainStyledAttributes(
                        Xml.asAttributeSet(parser), InfoflowResources.StyleableRes.RatioFrameLayout);
                break;
            }
        }
        // Null here means the loop reached the end of the layout without finding such a tag.
        assertTrue(a != null);
        // Reading back the 1f default would mean the attribute was not read; the layout is
        // expected to give 0.52.
        assertEquals(0.52f, a.getFloat(InfoflowResources.StyleableRes.RatioFrameLayout_layoutRatio, 1f), 0.001f);
        a.recycle();
    }
}
