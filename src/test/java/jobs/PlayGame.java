package jobs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.CPSplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game (not a test: it checks nothing): the stand-in server, the launcher activity and
 * the ones it starts, and the game thread. It plays the step file that -Dsteps names ("tap X Y",
 * "wait FRAMES", "picture NAME"; blank lines and lines from # are skipped) and saves what the game
 * view shows as target/pictures/NAME.png, and at the end as target/pictures/end.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGame {
    /** The picture asked for, until the game thread has drawn its next frame into it. */
    private static volatile File picture;
    private static Bitmap frame;

    @Test
    public void play() throws Exception {
        GameHarness.launch(CPSplashActivity.class);
        // Robolectric's surface gives the game thread no canvas: this one gives it the picture's.
        SurfaceHolder surface = AppHolder.instance.getHolder();
        SurfaceHolder pictures = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        frame = picture == null ? null : Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
                        return frame == null ? null : new Canvas(frame);
                    } else if (method.getName().equals("unlockCanvasAndPost")) {
                        try (FileOutputStream out = new FileOutputStream(picture)) {
                            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        picture = null;
                        return null;
                    }
                    return method.invoke(surface, args);
                });
        GameHarness.field(AppHolder.class, "surfaceHolder").set(AppHolder.instance, pictures);
        AppHolder.instance.surfaceCreated(pictures);
        String steps = System.getProperty("steps");
        for (String line : steps == null ? new String[0] : Files.readAllLines(Paths.get(steps)).toArray(new String[0])) {
            String[] step = line.trim().split("\\s+");
            if (step[0].equals("tap")) {
                GameHarness.tap(Integer.parseInt(step[1]), Integer.parseInt(step[2]));
            } else if (step[0].equals("wait")) {
                GameHarness.frames(Integer.parseInt(step[1]));
            } else if (step[0].equals("picture")) {
                picture(step[1]);
            }
        }
        picture("end");
        GameHarness.stop();
    }

    private static void picture(String name) throws IOException {
        File file = new File("target/pictures", name + ".png");
        Files.createDirectories(file.getParentFile().toPath());
        picture = file;
        GameHarness.waitFor("the picture " + name, () -> picture == null);
        System.out.println("picture: " + file);
    }
}
