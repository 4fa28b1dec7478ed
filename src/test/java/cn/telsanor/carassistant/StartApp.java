/*
 * Opens the app as the launcher would and saves a screenshot of the screen that follows. The
 * package manager's launch intent names the first activity, and three seconds of main-looper time
 * let it start its successor. That successor is built, made visible, drawn and saved as start.png.
 * The test then prints the address of the server field inherited from AppTest and the file path.
 */
package cn.telsanor.carassistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): opens the app as a person does, with the server replacement
 * running, and writes a screenshot of the screen shown after the welcome.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // idleFor runs the delayed tasks that fall due within three seconds, which is when the
        // first screen starts the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        // visible() attaches the window and idle() runs the pending layout, so the decor view has
        // a size when it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        File file = Screenshots.save(Screenshots.draw(shown.getWindow().getDecorView()), "start");
        System.out.println("Server: " + server.url() + "\nScreenshot of " + shown.getClass().getSimpleName()
                + ": " + file.getAbsolutePath());
        assertTrue(file.length() > 0);
    }
}
