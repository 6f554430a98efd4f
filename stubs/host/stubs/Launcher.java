// Stand-in for the phone's launcher and touch screen: not part of the app. It creates the app under
// Robolectric (this project's Android host here), reports a connected network with internet, starts
// a launcher entry of the manifest (--entry NAME, e.g. WelcomeActivity; else the first), lets the
// main looper run, and prints the screen in front: the activity, then its dialogs and popup windows,
// each visible text with its view id and a field's error, and the toasts shown. Then it reads lines
// from standard input that stand in for touches and keys:
//   tap ID|TEXT | press ID|TEXT (long press) | type ID TEXT | key CODE (MENU, 5 or 82) | back
//   | screen | wait MS | quit
// printing the screen after each. A TEXT tap hits the view showing that text (a list row, a dialog's
// or a popup menu's item). With --server PORT (0 = a free port) it first starts the IPTV server
// stand-in (stubs.IptvServer) on this machine and prints its base URL.
package stubs;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import de.blinkt.openvpn.core.OpenVPNService;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class Launcher {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Activity front;
    private int toasts;
    private final Canvas screen = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));

    public static void main(String[] a) {
        // The test runs in Robolectric's sandbox, which loads its own copy of this class: the
        // arguments go over as system properties (--server 0 -> launcher.server).
        for (int i = 0; i + 1 < a.length; i += 2) System.setProperty("launcher." + a[i].substring(2), a[i + 1]);
        Result r = JUnitCore.runClasses(Launcher.class);
        r.getFailures().forEach(f -> System.out.println("failure: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String port = System.getProperty("launcher.server", "");
        if (!port.isEmpty()) System.out.println("server: " + IptvServer.start(Integer.parseInt(port)).baseUrl());
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // the system hands the dashboard the VPN engine's binder
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), OpenVPNService.class),
                Robolectric.setupService(OpenVPNService.class).onBind(new Intent()));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String entry = System.getProperty("launcher.entry", "");
        ResolveInfo found = null;
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (found == null && (entry.isEmpty() || r.activityInfo.name.endsWith("." + entry))) found = r;
        }
        if (found == null) throw new IllegalArgumentException("no launcher entry " + entry);
        start(main.setClassName(found.activityInfo.packageName, found.activityInfo.name));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split(" ", 3);
            String rest = line.trim().substring(w[0].length()).trim();
            try {
                switch (w[0]) {
                    case "quit": return;
                    case "tap": touch(rest, false); break;
                    case "press": touch(rest, true); break;
                    case "type": // as the keyboard does: the field's text is edited
                        TextView field = (TextView) view(w[1]);
                        if (field instanceof EditText) ((EditText) field).getText().replace(0, field.length(), w.length > 2 ? w[2] : "");
                        else field.setText(w.length > 2 ? w[2] : "");
                        break;
                    case "key": key(rest.matches("\\d\\d+") ? Integer.parseInt(rest) : KeyEvent.class.getField("KEYCODE_" + rest).getInt(null)); break;
                    case "back": key(KeyEvent.KEYCODE_BACK); break;
                    case "wait":
                        for (long end = System.currentTimeMillis() + Long.parseLong(w[1]); System.currentTimeMillis() < end; Thread.sleep(20)) frame();
                        break;
                    case "screen": break;
                    default: System.out.println("? " + line); continue;
                }
            } catch (RuntimeException | ReflectiveOperationException e) {
                System.out.println("error: " + e);
            }
            settle();
        }
    }

    /** Starts an activity in front; the one behind is stopped (or destroyed when finishing). */
    private void start(Intent intent) throws ClassNotFoundException {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stack.forEach(ac -> ac.get().finish());
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) stack.pop().pause().stop().destroy();
        if (!stack.isEmpty()) stack.peek().pause().stop();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(c, intent).setup());
        front = stack.peek().get();
        settle();
    }

    /** 20 ms of the phone's time: the main looper runs what is due and the screen draws a frame. */
    private void frame() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        for (View w : windows()) w.draw(screen);
    }

    /**
     * Lets half a second pass (frame by frame), follows started and finished activities, and prints
     * the screen.
     */
    private void settle() throws ClassNotFoundException {
        for (int i = 0; i < 25; i++) frame();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) next = Shadows.shadowOf(front).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            start(next);
            return;
        }
        if (front.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> done = stack.pop();
            done.pause().stop().destroy();
            front = stack.peek().restart().get();
            try {
                Shadows.shadowOf(front).receiveResult(done.getIntent(), Shadows.shadowOf(done.get()).getResultCode(),
                        Shadows.shadowOf(done.get()).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // started with startActivity
            }
            stack.peek().resume();
            settle();
            return;
        }
        System.out.println("== " + front.getClass().getName() + (front.isFinishing() ? " (finishing)" : ""));
        for (View w : windows()) {
            if (w != front.getWindow().getDecorView()) {
                System.out.println("  -- " + (w.getClass().getSimpleName().equals("DecorView") ? "dialog" : "popup"));
            }
            for (View v : shown(w)) print(v, w == front.getWindow().getDecorView() ? "  " : "    ");
        }
        List<Toast> shownToasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            Toast t = shownToasts.get(toasts);
            StringBuilder text = new StringBuilder();
            if (t.getView() == null) text.append((String) ReflectionHelpers.getField(Shadow.extract(t), "text"));
            else for (View v : shown(t.getView())) if (v instanceof TextView) text.append(((TextView) v).getText());
            System.out.println("  toast: " + text);
        }
        System.out.println("==");
    }

    /** The front activity's window, then its dialogs and popup windows, the top one last. */
    private List<View> windows() {
        List<View> all = new ArrayList<>();
        all.add(front.getWindow().getDecorView());
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = w.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (c == front && w != all.get(0) && w.getVisibility() == View.VISIBLE) all.add(w);
        }
        return all;
    }

    /** The visible views of a tree, parents first. */
    private List<View> shown(View v) {
        List<View> all = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return all;
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.addAll(shown(((ViewGroup) v).getChildAt(i)));
        }
        return all;
    }

    private void print(View v, String indent) {
        String id = v.getId() > 0 ? name(v.getId()) : null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (t instanceof EditText && text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            if (t instanceof CompoundButton) text = (((CompoundButton) t).isChecked() ? "[x] " : "[ ] ") + text;
            if (t.getError() != null) text += " error: " + t.getError();
            if (id != null || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "") + " " + text);
        } else if (id != null && v.isClickable()) {
            System.out.println(indent + v.getClass().getSimpleName() + " #" + id);
        }
    }

    private String name(int id) {
        try {
            return front.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The view with this id, else the one showing this text where the finger lands: the top window
     * first (a dialog hides the windows below it), a view drawn over another first. A text below the
     * end of a list is found by scrolling the lists down.
     */
    private View view(String idOrText) {
        int id = front.getResources().getIdentifier(idOrText, "id", front.getPackageName());
        for (int page = 0; page < 50; page++) {
            List<View> below = new ArrayList<>();
            for (View w : windows()) {
                if (w.getClass().getSimpleName().equals("DecorView")) below.clear();
                below.addAll(0, shown(w));
            }
            for (View v : below) if (id != 0 && v.getId() == id) return v;
            View hit = null;
            for (View v : below) {
                if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(idOrText)) hit = v;
                if (hit != null && v.getRootView() != hit.getRootView()) break;
            }
            if (hit != null) return hit;
            boolean scrolled = false;
            for (View v : below) {
                if (!v.canScrollVertically(1)) continue;
                if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(v.getHeight() / 2);
                else v.scrollBy(0, v.getHeight() / 2);
                scrolled = true;
            }
            if (!scrolled) break;
            frame();
        }
        throw new IllegalArgumentException("no view #" + idOrText + " and no text \"" + idOrText + "\" on this screen");
    }

    /** Taps (or long-presses) the view, a row of a list as its list does. */
    private void touch(String idOrText, boolean longPress) {
        View v = view(idOrText);
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int at = list.getPositionForView(p);
                if (!longPress) list.performItemClick(p, at, list.getItemIdAtPosition(at));
                else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, p, at, list.getItemIdAtPosition(at));
                }
                return;
            }
            if (longPress ? p.isLongClickable() : p.isClickable()) {
                v = p;
                break;
            }
        }
        if (longPress) v.performLongClick();
        else v.performClick();
    }

    /** A key press on the top window that takes keys (a popup menu, a dialog, else the activity). */
    private void key(int code) {
        View top = null;
        for (View w : windows()) {
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) top = w;
        }
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
}
