// Stand-in for the shrunk support library's Fragment: the framework's own fragment does the work.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
