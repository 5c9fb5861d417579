// Stand-in for the support library's FragmentTransaction, named by Glide 3's RequestManagerRetriever.
package android.support.v4.app;

public abstract class FragmentTransaction {
    public abstract FragmentTransaction add(Fragment fragment, String tag);

    public abstract int commitAllowingStateLoss();
}
