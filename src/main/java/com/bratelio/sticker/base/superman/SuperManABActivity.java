/*
 * Builds in code a scrolling list with a label and a signed-number field for each PelriMex value,
 * each field prefilled from its stored override. Save writes every field back to Prefs and closes
 * the screen. Fields are matched to switches by index, so onCreate and save both rely on
 * PelriMex.values() returning the same order.
 */
package com.bratelio.sticker.base.superman;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.config.PelriMex;
import prefs.Prefs;

/**
 * The debug A/B screen: each remote switch (PelriMex) with its current value and a local override
 * ("super_man:KEY"; empty = follow remote config), read by the switches at the next start.
 */
public class SuperManABActivity extends Activity {
    /**
     * One field per PelriMex value in values() order; save() reads them back by that same index.
     */
    private final List<EditText> overrides = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (PelriMex item : PelriMex.values()) {
            TextView label = new TextView(this);
            label.setText(item.getKey() + " = " + item.getType());
            list.addView(label);
            EditText override = new EditText(this);
            // Only signed digits can be typed, but a lone "-" is still possible, and save() keeps
            // the old value for it.
            override.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            // -1 means no stored override, and it is shown as an empty field.
            long stored = Prefs.getInstance().getLong("super_man:" + item.getKey(), -1L);
            override.setText(stored == -1L ? "" : String.valueOf(stored));
            overrides.add(override);
            list.addView(override);
        }
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(v -> save());
        list.addView(save);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private void save() {
        PelriMex[] items = PelriMex.values();
        for (int i = 0; i < items.length; i++) {
            // Text is trimmed so a field holding only spaces counts as empty.
            String text = overrides.get(i).getText().toString().trim();
            String key = "super_man:" + items[i].getKey();
            // Clearing a field deletes the key, so that switch falls back to the remote value.
            if (text.isEmpty()) {
                Prefs.getInstance().remove(key);
            } else {
                try {
                    Prefs.getInstance().putLong(key, Long.parseLong(text));
                } catch (NumberFormatException e) {
                    // not a number (e.g. a lone "-"): keep the previous value
                }
            }
        }
        // The screen closes only after every field has been written.
        finish();
    }
}
