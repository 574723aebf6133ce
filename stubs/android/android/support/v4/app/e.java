// Stand-in for the shrunk support library's fragment subclass "e".
package android.support.v4.app;

public class e extends Fragment {
}
