package com.calrolin.collection;

public final class R$string
{
    public static final int stringId1;
    public static final int stringId2;

    // Assigned in a static block so the ids are not inlined as compile-time constants
    static {
        stringId1 = 2131951656;
        stringId2 = 2131951657;
    }
}
