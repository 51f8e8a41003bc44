// Host stand-in: starts an activity of the app in Robolectric (the launcher by default), follows the screens it
// opens, and prints each screen with its visible texts and saves a screenshot of it under target/screens/.
//   mvn -q test -Dtest=StartApp [-Dstart.activity=CLASS] [-Dstart.extras=key=value,...] [-Dstart.seconds=N]
package stubhost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StubHostApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private int shots;

    @Test
    public void start() throws Exception {
        Intent intent = new Intent().setClassName("com.fentatia.weekend",
                System.getProperty("start.activity", "com.fentatia.weekend.activitys.SplashActivity"));
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
        }
        long seconds = Long.getLong("start.seconds", 4);
        for (int screen = 0; intent != null && screen < 6; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().visible().get();
            Intent next = null;
            boolean shown = false;
            for (int tick = 0; tick < seconds * 10 && next == null && !activity.isFinishing(); tick++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (tick == 5) shown = show(activity);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null || !shown) show(activity);
            System.out.println(next == null ? "stays on " + activity.getClass().getSimpleName()
                    : "-> " + (next.getComponent() == null ? next.toString() : next.getComponent().getClassName()) + " " + (next.getExtras() == null ? "" : next.getExtras()));
            intent = next == null || next.getComponent() == null ? null : next;
        }
    }

    private boolean show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("screen " + activity.getClass().getName() + " texts " + texts);
        if (root.getWidth() == 0) return true;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file);
        return true;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
