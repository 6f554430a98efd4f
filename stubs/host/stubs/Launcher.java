// Stand-in for the phone's launcher and touch screen: not part of the app. It creates the app under
// Robolectric (this project's Android host here), starts the launcher activity of the manifest, lets
// the main looper run, and prints the screen in front. Then it reads lines from standard input that
// stand in for touches and keys:
//   tap ID | type ID TEXT | back | screen | wait MS | quit
// printing the screen after each. With --server PORT (0 = a free port) it first starts the IPTV
// server stand-in (stubs.IptvServer) on this machine and prints its base URL.
package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    static String[] args = new String[0];
    private Activity front;
    private String lastToast;

    public static void main(String[] a) {
        args = a;
        Result r = JUnitCore.runClasses(Launcher.class);
        r.getFailures().forEach(f -> System.out.println("failure: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("--server")) {
                System.out.println("server: " + IptvServer.start(Integer.parseInt(args[i + 1])).baseUrl());
            }
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        start(main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split(" ", 3);
            try {
                switch (w[0]) {
                    case "quit": return;
                    case "tap": view(w[1]).performClick(); break;
                    case "type": ((TextView) view(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "back": front.onBackPressed(); break;
                    case "wait": ShadowLooper.idleMainLooper(Long.parseLong(w[1]), java.util.concurrent.TimeUnit.MILLISECONDS); break;
                    case "screen": break;
                    default: System.out.println("? " + line); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            settle();
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent).setup();
        front = ac.get();
        settle();
    }

    /** Runs what is due on the main looper, follows started activities, and prints the screen. */
    private void settle() throws ClassNotFoundException {
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) next = Shadows.shadowOf(front).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            start(next);
            return;
        }
        System.out.println("== " + front.getClass().getName() + (front.isFinishing() ? " (finishing)" : ""));
        print(front.getWindow().getDecorView(), "  ");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("  -- dialog");
            print(d.getWindow().getDecorView(), "    ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("  toast: " + toast);
        lastToast = toast;
        System.out.println("==");
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? name(v.getId()) : null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (t instanceof EditText && text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            if (t instanceof CompoundButton) text = (((CompoundButton) t).isChecked() ? "[x] " : "[ ] ") + text;
            if (id != null || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "") + " " + text);
        } else if (id != null && v.isClickable()) {
            System.out.println(indent + v.getClass().getSimpleName() + " #" + id);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }

    private String name(int id) {
        try {
            return front.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private View view(String idName) {
        int id = front.getResources().getIdentifier(idName, "id", front.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        View v = id == 0 ? null : d != null && d.isShowing() ? d.findViewById(id) : null;
        if (v == null && id != 0) v = front.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view #" + idName + " on this screen");
        return v;
    }
}
