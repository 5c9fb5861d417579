// Stand-in for the support library's FragmentActivity, named by Glide 3 (Glide.with overloads, RequestManagerRetriever's instanceof check).
package android.support.v4.app;

import android.app.Activity;

public abstract class FragmentActivity extends Activity {
    public abstract FragmentManager getSupportFragmentManager();
}
