/*
 * The host part of the start command: runs the app on Robolectric as a device would. It starts
 * the feed stand-in (stubs/feed) and points the app at it, starts the launcher activity from the
 * manifest, lets the app's own timers and requests run, and starts each activity the app asks for.
 * Where a screen waits for the user it acts as one: on a screen of switches it switches the first
 * on and presses the button; on a screen with tabs it opens each tab. What each screen shows (its
 * visible texts, and a PNG of it) goes to target/screens/<n>-<Activity>.txt/.png.
 * Run: mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import feed.FeedServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    private static final int MAX_SCREENS = 12;
    private final Path out = Paths.get("target", "screens");
    private int shot;

    @Test
    public void run() throws Exception {
        FeedServer feed = FeedServer.start(0, Paths.get("stubs", "feed", "feed-data.xml"));
        System.setProperty("connect.feedUrl", feed.url());
        Files.createDirectories(out);
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            ActivityController<? extends Activity> previous = null;
            for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
                if (intent.getComponent() == null || !pkg.equals(intent.getComponent().getPackageName())) {
                    // Another app's screen (browser, calendar, ...) is not run here.
                    System.out.println("the app leaves for " + intent);
                    break;
                }
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                if (previous != null) {
                    previous.pause();
                }
                ActivityController<? extends Activity> current = Robolectric.buildActivity(type, intent).setup();
                if (previous != null) {
                    previous.stop();
                    if (previous.get().isFinishing()) {
                        previous.destroy();
                    }
                }
                previous = current;
                Activity activity = current.get();
                // Up to 6 s for the app's own timers and requests.
                intent = run(activity, 6000);
                capture(activity, "");
                if (intent == null) {
                    intent = actAsUser(activity);
                }
            }
        } finally {
            feed.stop();
        }
    }

    /** Where the app waits for a user: switch the first switch on and press the button, or visit each tab. */
    private Intent actAsUser(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        TabHost tabHost = find(root, TabHost.class);
        if (tabHost != null) {
            // Robolectric's TabHost keeps the tab indicators out of the TabWidget, where a tap would
            // reach them, so each tab is chosen on the TabHost as a tap would choose it.
            for (int i = 1; ; i++) {
                try {
                    tabHost.setCurrentTab(i);
                } catch (RuntimeException e) {
                    // Robolectric's TabHost hands the app a null tag past the last tab.
                    if (tabHost.getCurrentTabTag() == null) {
                        return null;
                    }
                    throw e;
                }
                if (tabHost.getCurrentTab() != i) {
                    return null;
                }
                Intent next = run(activity, 2000);
                capture(activity, "-" + tabHost.getCurrentTabTag());
                if (next != null) {
                    return next;
                }
            }
        }
        CompoundButton choice = find(root, CompoundButton.class);
        Button button = findButton(root);
        if (choice == null || button == null) {
            return null;
        }
        if (!choice.isChecked()) {
            choice.performClick();
        }
        button.performClick();
        return run(activity, 6000);
    }

    /** Runs the main looper in step with the clock until the app starts an activity or time is up. */
    private Intent run(Activity activity, long millis) throws IOException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        return null;
    }

    private void capture(Activity activity, String suffix) throws IOException {
        String name = (++shot) + "-" + activity.getClass().getSimpleName() + suffix.replaceAll("[^A-Za-z0-9-]", "");
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder(texts(root));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("[dialog]\n").append(texts(dialog.getWindow().getDecorView()));
        }
        Files.write(out.resolve(name + ".txt"), text.toString().getBytes(StandardCharsets.UTF_8));
        try {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
            Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream png = new FileOutputStream(out.resolve(name + ".png").toFile())) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        } catch (RuntimeException e) {
            System.err.println("no picture of " + name + ": " + e);
        }
    }

    /** The visible texts under a view, one a line; switches show their state. */
    private static String texts(View view) {
        List<String> lines = new ArrayList<>();
        collect(view, lines);
        return lines.isEmpty() ? "" : String.join("\n", lines) + "\n";
    }

    private static void collect(View view, List<String> lines) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (view instanceof CompoundButton) {
                text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
            }
            if (!text.isEmpty()) {
                lines.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button findButton(View view) {
        if (view instanceof Button && !(view instanceof CompoundButton) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
