// Stand-in for the support library's Fragment, which only Glide 3's signatures name (the app uses androidx): no app class extends it,
// so Glide's support-library path is never taken. It holds the members Glide's SupportRequestManagerFragment calls.
package android.support.v4.app;

import android.app.Activity;

public abstract class Fragment {
    public void onAttach(Activity activity) {}

    public void onDetach() {}

    public void onStart() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onLowMemory() {}

    public abstract FragmentActivity getActivity();

    public abstract Fragment getParentFragment();

    public abstract FragmentManager getChildFragmentManager();
}
