/*
 * Drives the A/B debug screen through its view tree and checks the stored override. collect
 * flattens every view, and the test finds the label that starts with "sd_page_style = ", types 1
 * into the field right after it, clicks a button and checks the long stored under
 * "super_man:sd_page_style". A fresh activity must then show the 1 again. Clearing the field and
 * clicking every button must leave the key reading back as the default -1.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.bratelio.sticker.base.superman.SuperManABActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import prefs.Prefs;

/**
 * The debug A/B screen lists every remote switch with its value; an override typed there is
 * stored under "super_man:KEY" (which the switch reads at the next start), and clearing it
 * returns the switch to remote config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuperManABTest {

    @Test
    public void overrideIsStoredForTheSwitch() {
        core.AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<SuperManABActivity> controller = Robolectric.buildActivity(SuperManABActivity.class).setup();
        List<View> views = new ArrayList<>();
        collect(controller.get().getWindow().getDecorView(), views);
        // If no label matches, row stays -1 and views.get(0) is the decor view, so the cast to
        // EditText throws and the test fails there.
        int row = -1;
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            // EditText and Button both extend TextView, so both are excluded and only plain labels
            // are matched. When several labels match, the last one wins.
            if (!(v instanceof EditText) && v instanceof TextView && !(v instanceof Button)
                    && ((TextView) v).getText().toString().startsWith("sd_page_style = ")) {
                row = i;
            }
        }
        // This relies on collect's depth-first order, where the override field comes directly
        // after its label in the flattened list.
        EditText override = (EditText) views.get(row + 1);
        override.setText("1");
        Button save = null;
        // The last Button in tree order is taken as the save button.
        for (View v : views) {
            if (v instanceof Button) save = (Button) v;
        }
        save.performClick();
        assertEquals(1L, Prefs.getInstance().getLong("super_man:sd_page_style", -1L));

        controller = Robolectric.buildActivity(SuperManABActivity.class).setup();
        views.clear();
        collect(controller.get().getWindow().getDecorView(), views);
        // The index found on the first screen is reused here, which holds only while the rebuilt
        // screen lays out the same rows in the same order.
        override = (EditText) views.get(row + 1);
        assertEquals("1", override.getText().toString());
        override.setText("");
        // Every button is clicked, not only the save button. The check that follows only needs the
        // cleared key to read back as the -1 default.
        for (View v : views) {
            if (v instanceof Button) ((Button) v).performClick();
        }
        assertEquals(-1L, Prefs.getInstance().getLong("super_man:sd_page_style", -1L));
    }

    /**
     * Pre-order traversal: each parent goes in before its children, and children go in by index.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
