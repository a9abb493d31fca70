// Stand-in for the support library's Fragment under its real name: the same as the renamed g.
package android.support.v4.app;

public class Fragment extends g {
}
