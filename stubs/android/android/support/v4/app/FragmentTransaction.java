// Stand-in for the shrunk support library's FragmentTransaction: i() animations, c() back stack,
// h() replace, j() transition, e() commit.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction i(int enter, int exit, int popEnter, int popExit) {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    public FragmentTransaction c(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public FragmentTransaction h(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public FragmentTransaction j(int transition) {
        transaction.setTransition(transition);
        return this;
    }

    public int e() {
        return transaction.commit();
    }
}
