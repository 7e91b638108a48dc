// Stand-in for com.google.mlkit.vision.segmentation.subject.SubjectSegmentationResult (ML Kit, not served here).
package com.google.mlkit.vision.segmentation.subject;

import java.util.List;

/**
 * Unlike ML Kit's result, this carries no foreground bitmap or confidence mask.
 */
public class SubjectSegmentationResult {
    private final List<Subject> subjects;

    SubjectSegmentationResult(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }
}
