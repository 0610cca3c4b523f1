/*
 * The start: runs the app in its host, Robolectric, against the API stand-in (ApiServer). It
 * launches the manifest's launcher activity, logs in with -Dphone and -Dpassword (the data file's
 * account otherwise) and prints what each of the main screen's four tabs shows.
 *   mvn -q test -Dtest=AppStart [-Dphone=13800000000 -Dpassword=123456]
 */
package apistub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.weltevik.R;
import com.weltevik.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.weltevik");
            Activity login = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            ((EditText) login.findViewById(R.id.login_phone_et)).setText(System.getProperty("phone", server.accountPhone()));
            ((EditText) login.findViewById(R.id.login_password_et))
                    .setText(System.getProperty("password", server.accountPassword()));
            login.findViewById(R.id.login_login_btn).performClick();

            Intent main = null;
            for (long end = System.currentTimeMillis() + 15000; main == null && System.currentTimeMillis() < end; ) {
                settle(200);
                main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (main == null) {
                System.out.println("Not logged in: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
                    Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
            int[] tabs = { R.id.fumeiti_layout, R.id.weidianshang_layout, R.id.discover_layout, R.id.myinfo_layout };
            for (int tab : tabs) {
                activity.findViewById(tab).performClick();
                settle(3000);
                StringBuilder shown = new StringBuilder();
                describe(activity.findViewById(R.id.fragment_container), shown, "");
                System.out.println("== " + describeTab(activity.findViewById(tab)) + "\n" + shown.toString().trim());
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the app's requests and their replies run for that long. */
    private static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String describeTab(View tab) {
        StringBuilder name = new StringBuilder();
        describe(tab, name, "");
        return name.toString().trim();
    }

    /** The texts a view shows: lists item by item, a pager's current page, shown views only. */
    private static void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                StringBuilder item = new StringBuilder();
                describe(adapter.getView(i, null, list), item, indent + "  ");
                if (item.toString().trim().length() > 0) {
                    out.append("\n").append(indent).append("- ").append(item.toString().trim());
                }
            }
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.append(text).append("  ");
            }
        } else if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                    describe(pager.getChildAt(i), out, indent);
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // a pull view's header and footer only show while pulling
                if (!(view instanceof PullToRefreshView) || group.getChildAt(i) instanceof AdapterView) {
                    describe(group.getChildAt(i), out, indent);
                }
            }
        }
    }
}
