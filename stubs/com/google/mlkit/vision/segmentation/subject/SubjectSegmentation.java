// Stand-in for com.google.mlkit.vision.segmentation.subject.SubjectSegmentation (ML Kit, not served here).
package com.google.mlkit.vision.segmentation.subject;

public final class SubjectSegmentation {
    private SubjectSegmentation() {
    }

    public static SubjectSegmenter getClient(SubjectSegmenterOptions options) {
        return new SubjectSegmenter(options);
    }
}
