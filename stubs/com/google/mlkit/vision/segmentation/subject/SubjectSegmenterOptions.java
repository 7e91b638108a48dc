// Stand-in for com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions (ML Kit, not served here).
package com.google.mlkit.vision.segmentation.subject;

public class SubjectSegmenterOptions {
    final SubjectResultOptions multipleSubjects;

    private SubjectSegmenterOptions(SubjectResultOptions multipleSubjects) {
        this.multipleSubjects = multipleSubjects;
    }

    /**
     * This builder offers only enableMultipleSubjects; ML Kit's also has
     * enableForegroundConfidenceMask and enableForegroundBitmap.
     */
    public static class Builder {
        private SubjectResultOptions multipleSubjects;

        public Builder enableMultipleSubjects(SubjectResultOptions options) {
            multipleSubjects = options;
            return this;
        }

        public SubjectSegmenterOptions build() {
            return new SubjectSegmenterOptions(multipleSubjects);
        }
    }

    public static class SubjectResultOptions {
        final boolean subjectBitmap;

        private SubjectResultOptions(boolean subjectBitmap) {
            this.subjectBitmap = subjectBitmap;
        }

        public static class Builder {
            private boolean subjectBitmap;

            public Builder enableSubjectBitmap() {
                subjectBitmap = true;
                return this;
            }

            public SubjectResultOptions build() {
                return new SubjectResultOptions(subjectBitmap);
            }
        }
    }
}
