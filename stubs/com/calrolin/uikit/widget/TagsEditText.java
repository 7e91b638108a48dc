// Stand-in for the tag-chip EditText (a TagsEditText library, renamed by the app into com.calrolin.uikit.widget; not
// in the sources): the text holds the tags; a word becomes a tag once a space or a new line follows it.
package com.calrolin.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class TagsEditText extends EditText {

    public TagsEditText(Context context) {
        super(context);
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(String... tags) {
        StringBuilder text = new StringBuilder();
        for (String tag : tags) {
            text.append(tag).append(' ');
        }
        setText(text);
        setSelection(text.length());
    }

    /** The finished tags; a word still being typed (no space or new line after it) is not one yet. */
    public List<String> getTags() {
        String text = getText().toString();
        int end = Math.max(text.lastIndexOf(' '), text.lastIndexOf('\n'));
        List<String> tags = new ArrayList<>();
        for (String word : text.substring(0, Math.max(end, 0)).split("[\\s]+")) {
            if (!word.isEmpty()) {
                tags.add(word);
            }
        }
        return tags;
    }
}
