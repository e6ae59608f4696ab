package com.zensatra.s20galaxy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.zensatra.s20galaxy.function.main.e.resource.EffectPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Starts the program under its host, as a device would: registers the media provider, copies the
 * media of -Dmedia=DIR into the DCIM folder (taken at each file's modification time), starts the
 * launcher or -Dactivity=CLASS with -Dextras=key=value,..., then does -Dsteps=step,... in order and
 * prints the screen after each, with a popup window shown and a toast shown. A step is an id name to
 * tap (name#n for the n-th view with that id, name[n] for the n-th item of that list, long:name for a
 * long press), name=value to type into a field or set a seek bar, scroll:name=n to scroll a list to its
 * n-th item, press:name and release:name to put a finger down on a view and lift it, touch:name for a
 * touch through the window, swipe:name, back for the Back key, or wait=ms. Screens are written as PNG
 * files to -Dout=DIR (default target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * Activities started, oldest first; the last is the one on the screen. A finished one is
     * popped, and its result goes to the one under it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Number of the next picture, so the files are 00.png, 01.png and so on, in step order.
     */
    private int screen;
    /**
     * Toasts already printed; a step prints a toast only when the shown count has grown past this.
     */
    private int toasts;

    @Test
    public void launch() throws Exception {
        // Registered before seeding, since each copied file is added to this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // a device's storage: granted to the app, with DCIM inside the external storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The public directory is put inside external storage, so DCIM resolves to the same folder
        // that DCIM/ extras point into.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Seeded before the start, so the first screen already sees the media.
        seed(System.getProperty("media"));
        Intent intent;
        String activity = System.getProperty("activity");
        if (activity != null && !activity.isEmpty()) {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The package must declare a launcher activity; otherwise resolveActivity gives null
            // and the start fails here.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        String extras = System.getProperty("extras");
        if (extras != null && !extras.isEmpty()) {
            // Pairs are split on commas, so a value cannot hold one. Each pair splits at its first
            // '=', so a value may hold '='. A key with no '=' gets the empty string, and every
            // value is put as a String.
            for (String pair : extras.split(",")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? kv[1] : "";
                if (value.startsWith(Environment.DIRECTORY_DCIM + "/")) {
                    // a file in the device's DCIM folder, where -Dmedia is copied
                    value = new File(Environment.getExternalStorageDirectory(), value).getPath();
                }
                intent.putExtra(kv[0], value);
            }
        }
        start(intent);
        print("start");
        Path effects = Paths.get(EffectPaths.getLocalEffectDir());
        // the application unpacks them on a thread of its own
        for (int i = 0; i < 50 && !Files.isDirectory(effects); i++) {
            Thread.sleep(100);
        }
        if (!Files.isDirectory(effects)) {
            System.out.println("== effects in " + effects + ": not there yet");
        } else {
            try (Stream<Path> files = Files.walk(effects)) {
                System.out.println("== effects in " + effects + ": " + files.filter(Files::isRegularFile).map(effects::relativize).collect(Collectors.toList()));
            }
        }
        String steps = System.getProperty("steps");
        if (steps != null && !steps.isEmpty()) {
            for (String step : steps.split(",")) {
                // Trimmed so "a, b" works like "a,b".
                act(step.trim());
                // settle() leaves a finishing activity on top only when it is the last one left.
                if (top().isFinishing()) {
                    // the last activity has ended: the app has left the screen
                    break;
                }
                print(step);
            }
        }
    }

    /**
     * Copies DIR to DCIM/<DIR's name>; nothing happens without -Dmedia.
     */
    private void seed(String folder) throws Exception {
        if (folder == null || folder.isEmpty()) {
            return;
        }
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        copy(new File(folder), new File(dcim, new File(folder).getName()));
    }

    /**
     * Mirrors the tree file by file. Each file keeps its source's modification time and is
     * registered with the media provider and the video retriever.
     */
    private void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            File[] files = from.listFiles();
            if (files != null) {
                for (File file : files) {
                    copy(file, new File(to, file.getName()));
                }
            }
            return;
        }
        // Files.copy makes no folders, and it fails if the target already exists.
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath());
        // A copy gets the current time; the source's time is put back, so the time taken matches
        // the source.
        to.setLastModified(from.lastModified());
        MediaProvider.addFile(RuntimeEnvironment.getApplication().getContentResolver(), to, from.lastModified());
        VideoHost.addVideo(to);
    }

    private void start(Intent intent) throws Exception {
        // The class must load in this test's class loader and be an Activity, or the cast fails.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        // Called after setup(), so the views are attached and have their laid-out sizes for
        // surfaceChanged.
        VideoHost.showSurfaces(top());
        settle();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Lets half a second pass, as between a user's steps, for the main thread, the AsyncTasks and the
     * worker threads, then follows the activities.
     */
    private void settle() throws Exception {
        // 20 × 25 ms = 500 ms. idleFor moves the looper clock so posted and delayed tasks run, and
        // sleep gives real threads the same wall time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // Runs whatever the threads posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(top()).getNextStartedActivity();
        // Only activities of this app's package are started here; any other intent is just printed
        // as sent.
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(top().getPackageName())) {
            System.out.println("== started " + next.getComponent().getClassName() + " " + next.getExtras());
            // The new activity settles itself; the one under it stays in the stack.
            start(next);
            return;
        } else if (next != null) {
            System.out.println("== sent " + next + " " + next.getExtras());
        }
        // Pops finished activities until a live one is on top. The last one is never popped, so
        // top() always has an activity.
        while (top().isFinishing()) {
            Activity finished = top();
            System.out.println("== finished " + finished.getClass().getName());
            if (stack.size() == 1) {
                return;
            }
            // The finished activity is destroyed before its result is delivered, then the new top
            // resumes. The nested settle may pop again.
            stack.remove(stack.size() - 1).pause().stop().destroy();
            // The finished activity's own intent tells which request the result answers.
            shadowOf(top()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
            stack.get(stack.size() - 1).resume();
            settle();
        }
    }

    private void act(String step) throws Exception {
        System.out.println("== step " + step);
        if (step.equals("back")) {
            // the Back key, down and up, goes to the dialog shown or to the activity
            Dialog dialog = dialog();
            // Down then up, as one press; a showing dialog gets it instead of the activity.
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                if (dialog != null) {
                    dialog.dispatchKeyEvent(key);
                } else {
                    top().dispatchKeyEvent(key);
                }
            }
        } else if (step.startsWith("wait=")) {
            // Wall time and looper time move together in 50 ms slices; wait=300 makes about 6
            // slices.
            long end = System.currentTimeMillis() + Long.parseLong(step.substring(5));
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
            }
        } else if (step.startsWith("scroll:")) {
            String[] kv = step.substring(7).split("=", 2);
            // n counts from 1 here, and scrollTo counts from 0.
            scrollTo((RecyclerView) find(kv[0]), Integer.parseInt(kv[1]) - 1);
        } else if (step.contains("=")) {
            String[] kv = step.split("=", 2);
            View view = find(kv[0]);
            // Any view other than a seek bar is taken as an EditText.
            if (view instanceof SeekBar) {
                SeekBar bar = (SeekBar) view;
                // as a user's drag: touch, move (the listener hears fromUser = true), release
                shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
                bar.setProgress(Integer.parseInt(kv[1]));
                // The listener is told the bar's value after setProgress, which keeps it within
                // 0..max.
                shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getProgress(), true);
                shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            } else {
                ((EditText) view).setText(kv[1]);
            }
        } else if (step.startsWith("swipe:")) {
            // a finger drawn across the middle of the view, from left to right
            View view = find(step.substring(6));
            long t = SystemClock.uptimeMillis();
            // Coordinates are in the view's own frame: down at 1/4 width, ten moves of 5% every 10
            // ms (0.25 + 10 × 0.05 = 0.75), up at 3/4 width at 110 ms.
            float y = view.getHeight() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 4f, y, 0));
            for (int i = 1; i <= 10; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, view.getWidth() * (0.25f + i * 0.05f), y, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, view.getWidth() * 0.75f, y, 0));
        } else if (step.startsWith("press:") || step.startsWith("release:")) {
            // a finger put down on the middle of the view, or lifted from it
            View view = find(step.substring(step.indexOf(':') + 1));
            long t = SystemClock.uptimeMillis();
            int action = step.startsWith("press:") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            // Only one event is sent, so a press with no release leaves the finger down across
            // later steps.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        } else if (step.startsWith("touch:")) {
            touch(find(step.substring(6)));
        } else if (step.endsWith("]")) {
            // name[n]: the n-th item of that list
            touch(item((RecyclerView) find(step.substring(0, step.indexOf('['))), Integer.parseInt(step.substring(step.indexOf('[') + 1, step.length() - 1)) - 1));
        } else if (step.startsWith("long:")) {
            View view = find(step.substring(5));
            // Climbs to the nearest long-clickable ancestor, as a press on a child reaches its
            // parent. At the root it presses whatever it has reached.
            while (!view.isLongClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performLongClick();
        } else {
            View view = find(step);
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        // Every step settles, so new and ended activities are followed before the screen is
        // printed.
        settle();
    }

    /** A touch down and up at the middle of the view, handed on by its window as a finger's. */
    private void touch(View view) {
        int[] at = new int[2];
        // Window coordinates, because the event goes to the root view, not to the view itself.
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0 and ACTION_UP is 1, so the up comes 50 ms after the down.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * action, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    /** The dialog shown over the top activity: one left behind by an ended activity is not on the screen. */
    private Dialog dialog() {
        // Only the latest dialog is looked at; an earlier one still showing is not seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        // Unwraps theme and other wrappers down to the activity, if there is one.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A dialog whose context is no activity at all is kept.
        return context instanceof Activity && context != top() ? null : dialog;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Scrolls a list to its n-th item (from 0) and lays it out there. */
    private void scrollTo(RecyclerView list, int n) throws Exception {
        // The settle lets the list lay out at the new position; item() needs the n-th holder to
        // exist after it.
        list.scrollToPosition(n);
        settle();
    }

    private View item(RecyclerView list, int n) throws Exception {
        scrollTo(list, n);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    /** name or name#n: the n-th (from 1) shown view with that id name. */
    private View find(String name) {
        // Popup views are collected before the screen's, so name#1 is in the popup when it has
        // such a view.
        int n = 1;
        if (name.contains("#")) {
            n = Integer.parseInt(name.substring(name.indexOf('#') + 1));
            name = name.substring(0, name.indexOf('#'));
        }
        List<View> found = new ArrayList<>();
        if (popup() != null) {
            collect(popup().getContentView(), name, found);
        }
        collect(root(), name, found);
        if (found.size() < n) {
            throw new IllegalArgumentException("No view " + name + "#" + n + " on the screen");
        }
        return found.get(n - 1);
    }

    private void collect(View view, String name, List<View> found) {
        // A hidden or gone view hides its whole subtree, so a visible child under it is not found.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (name.equals(idName(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), name, found);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void print(String step) throws Exception {
        View root = root();
        System.out.println("== screen after " + step + ": " + top().getClass().getName()
                + (root != top().getWindow().getDecorView() ? " (dialog)" : ""));
        String out = System.getProperty("out");
        // The default is relative to the working directory.
        File folder = new File(out == null || out.isEmpty() ? "target/screens" : out);
        folder.mkdirs();
        // A root not yet laid out gets no picture and uses no number, so the file numbers stay
        // consecutive.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            // drawn first: a drawing ends the scrolls under way, so the bounds below are the picture's
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Two digits up to 99; after that the names get longer and sort out of order.
            File file = new File(folder, String.format("%02d.png", screen++));
            try (FileOutputStream stream = new FileOutputStream(file)) {
                // PNG is lossless; the quality argument does not change it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("== picture " + file.getAbsolutePath());
        }
        dump(root, "");
        if (popup() != null) {
            System.out.println("== popup window");
            dump(popup().getContentView(), "");
        }
        // The count covers the whole run; when a step shows two toasts, only the latest is
        // printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            line.append(" #").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof SeekBar) {
            line.append(" ").append(((SeekBar) view).getProgress()).append('/').append(((SeekBar) view).getMax());
        }
        int[] at = new int[2];
        // Screen coordinates, so views of a popup and a dialog line up with the activity's.
        view.getLocationOnScreen(at);
        line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
