// Stand-in for the shrunk support library's FragmentManager: a() begins a transaction, c() lists
// the attached fragments.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public List<Fragment> c() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment f : manager.getFragments()) {
            if (f instanceof Fragment) {
                fragments.add((Fragment) f);
            }
        }
        return fragments;
    }
}
