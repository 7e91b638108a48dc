package app.sticker.actions;

import java.util.HashMap;
import java.util.Map;

/**
 * How a page was entered, for its show events: "first" the first time it resumes, "return" after
 * that, with the number of earlier resumes.
 */
public class PageTracker {
    private int resumeCount;

    public void markResumed() {
        resumeCount++;
    }

    public Map<String, String> getPageParams() {
        Map<String, String> params = new HashMap<>();
        params.put("enter", resumeCount == 0 ? "first" : "return");
        params.put("count", String.valueOf(resumeCount));
        return params;
    }
}
