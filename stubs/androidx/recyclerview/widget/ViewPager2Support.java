// Stand-in for androidx.recyclerview (not served here): lets the ViewPager2 stand-in keep its offscreen pages laid out.
package androidx.recyclerview.widget;

public final class ViewPager2Support {
    private ViewPager2Support() {
    }

    public static void setExtraSpace(LinearLayoutManager lm, int px) {
        lm.mExtraSpace = px;
    }
}
