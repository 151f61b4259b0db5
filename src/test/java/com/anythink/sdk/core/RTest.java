/*
 * Robolectric tests that check the generated resource constants against the resources they point
 * to. Each test uses ids to collect one nested class's public int fields by reflection, then
 * resolves every id through the application's Resources. The checks are: type and entry names
 * match class and field, hex-named colors hold that value, dimensions use sp or dp, drawables
 * load, layouts inflate, strings are plain text, and three styles set the expected attributes.
 */
package com.anythink.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    /** Each constant of one of R's classes, by name. */
    private static Map<String, Integer> ids(Class<?> type) throws IllegalAccessException {
        Map<String, Integer> ids = new LinkedHashMap<>();
        for (Field field : type.getFields()) {
            // getInt(null) reads the value without an instance because each constant is static;
            // the LinkedHashMap keeps reflection order, so failures repeat in the same order.
            ids.put(field.getName(), field.getInt(null));
        }
        return ids;
    }

    @Test
    public void everyConstantResolvesToAResourceOfItsClassAndName() throws Exception {
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Map.Entry<String, Integer> id : ids(type).entrySet()) {
                // The resource type name must equal the nested class's simple name, and the entry
                // name must equal the field name; the first argument is only the failure message.
                assertEquals(id.getKey(), type.getSimpleName(), resources.getResourceTypeName(id.getValue()));
                assertEquals(type.getSimpleName(), id.getKey(), resources.getResourceEntryName(id.getValue()));
                count++;
            }
        }
        // This is the total over all nested classes, so adding or removing any resource changes
        // the expected count.
        assertEquals(575, count);
    }

    @Test
    public void colorsCarryTheValueTheirNameGives() throws Exception {
        for (Map.Entry<String, Integer> id : ids(R.color.class).entrySet()) {
            int color = resources.getColor(id.getValue(), null);
            // Takes the text after the last underscore; a name ending "_1a2b3c" yields "1a2b3c",
            // which becomes "ff1a2b3c", the opaque colour 0xff1a2b3c.
            String hex = id.getKey().substring(id.getKey().lastIndexOf('_') + 1);
            if (hex.matches("[0-9a-f]{6}|[0-9a-f]{8}")) {
                // Long.parseLong is used because values from 0x80000000 upward overflow
                // Integer.parseInt; the int cast keeps the bit pattern.
                assertEquals(id.getKey(), (int) Long.parseLong(hex.length() == 6 ? "ff" + hex : hex, 16), color);
            }
        }
    }

    @Test
    public void dimensionsAreTextSizesInSpAndTheRestInDp() throws Exception {
        TypedValue value = new TypedValue();
        for (Map.Entry<String, Integer> id : ids(R.dimen.class).entrySet()) {
            resources.getValue(id.getValue(), value, true);
            // Names containing text_size, desc_size or title_size must be in sp; every other
            // dimension must be in dp.
            boolean text = id.getKey().matches(".*(text|desc|title)_size.*");
            assertEquals(id.getKey(), text ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP, value.getComplexUnit());
            // A zero-sized dimension fails here.
            assertTrue(id.getKey(), resources.getDimensionPixelSize(id.getValue()) > 0);
        }
    }

    @Test
    public void everyDrawableLoads() throws Exception {
        for (int id : ids(R.drawable.class).values()) {
            assertNotNull(resources.getDrawable(id, context.getTheme()));
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        FrameLayout parent = new FrameLayout(context);
        for (int id : ids(R.layout.class).values()) {
            // Passing the parent with attachToRoot false gives the root view layout params from
            // the FrameLayout without adding it.
            View view = LayoutInflater.from(context).inflate(id, parent, false);
            assertNotNull(view.getLayoutParams());
        }
    }

    @Test
    public void everyStringHasPlainText() throws Exception {
        for (Map.Entry<String, Integer> id : ids(R.string.class).entrySet()) {
            String text = resources.getString(id.getValue());
            // A "%" would make the string a format pattern.
            assertFalse(id.getKey(), text.isEmpty() || text.contains("%"));
        }
    }

    @Test
    public void stylesServeAsThemesAndViewStyles() throws Exception {
        Dialog dialog = new Dialog(context, R.style.anythink_myoffer_feedback_dialog);
        // The Dialog wraps its context in a theme built from the style, so the style's attributes
        // can be read from it.
        assertTrue(attribute(dialog.getContext().getTheme(), android.R.attr.windowIsFloating));
        Resources.Theme fullScreen = resources.newTheme();
        fullScreen.applyStyle(R.style.anythink_style_full_screen_translucent_dialog, true);
        assertTrue(attribute(fullScreen, android.R.attr.windowIsTranslucent));
        assertTrue(attribute(fullScreen, android.R.attr.windowFullscreen));

        // With a null AttributeSet, the values come only from the style given as defStyleRes.
        TypedArray text = context.obtainStyledAttributes(null,
                new int[] {android.R.attr.singleLine, android.R.attr.includeFontPadding},
                0, R.style.anythink_myoffer_single_line_nofontpadding);
        assertTrue(text.getBoolean(0, false));
        assertFalse(text.getBoolean(1, true));
        text.recycle();
    }

    private static boolean attribute(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        // resolveAttribute returns false for an unset attribute, and a boolean attribute set to
        // false has data 0.
        return theme.resolveAttribute(attr, value, true) && value.data != 0;
    }
}
