// Stand-in for the support library's FragmentManager, named by Glide 3's RequestManagerRetriever.
package android.support.v4.app;

public abstract class FragmentManager {
    public abstract Fragment findFragmentByTag(String tag);

    public abstract FragmentTransaction beginTransaction();
}
