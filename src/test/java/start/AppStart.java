/*
 * Walks the app's own chain of screens the way a launcher would start it. It resolves the launcher
 * activity through the package manager and builds each activity with the intent that started it.
 * It then advances the main looper so delayed work runs, saves a picture, and follows the next
 * started intent aimed at this package. The walk ends after eight screens or when no such intent
 * is left.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part. Launches the manifest's MAIN/LAUNCHER activity under the real
 * application class, lets the main looper run, follows each activity it starts and writes a PNG of
 * each screen (with a dialog it shows) to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        assertFalse("no launcher activity in the manifest", found.isEmpty());
        // Taking the first match and setting its class turns the query intent into an explicit
        // one.
        Intent next = launch.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The cap of eight stops the walk when activities keep starting one another.
        for (int step = 0; next != null && step < 8; step++) {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // idleFor moves the looper clock five seconds ahead and runs every task due by then,
            // so posts delayed up to five seconds are handled before the picture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // For example, the first screen is saved as "0-" followed by the activity's simple
            // name and ".png".
            screenshot(activity, new File(dir, step + "-" + type.getSimpleName() + ".png"));
            next = nextOwnActivity(activity);
        }
    }

    private static Intent nextOwnActivity(Activity activity) {
        // Drains the started-intent queue. Implicit intents (null component) and intents for other
        // packages are consumed and skipped.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(activity.getPackageName())) {
                return i;
            }
        }
        return null;
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that is not laid out reports 0, and createBitmap throws on a zero size, so
        // each side is at least 1.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The latest dialog may belong to an earlier screen; the isShowing check drops one that
        // was dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog on the screen; a dialog larger than the screen gets a negative
            // offset.
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
