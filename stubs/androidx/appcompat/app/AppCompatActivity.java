// Stand-in for androidx.appcompat's AppCompatActivity (not served): a FragmentActivity (framework widgets and
// themes stand for the AppCompat ones).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public AppCompatActivity() {
        super();
    }
}
