package com.wastickerkit.stickerkit;

import org.junit.Assume;

/** The job tests run once the app's classes they start from are in the build (see pom.xml's out-list). */
final class Joined {
    private Joined() {
    }

    static void assumeIn(String... classNames) {
        for (String name : classNames) {
            try {
                Class.forName(name, false, Joined.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                Assume.assumeTrue(name + " is not in the build yet", false);
            }
        }
    }
}
