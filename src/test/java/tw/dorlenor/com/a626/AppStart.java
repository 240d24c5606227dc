package tw.dorlenor.com.a626;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the stub server, launches LogoActivity and lets the app's
 * own flow run to the home screen, printing each screen with the texts it shows and saving a
 * screenshot of it under target/screens. The default test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    private static void show(Activity screen) throws Exception {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen));
        View window = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file);
    }

    @Test
    public void start() throws Exception {
        System.out.println("stub server at " + server.base());
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        waitFor(() -> texts(logo).size() > 1);
        show(logo);
        MainActivity main = next(logo);
        waitFor(() -> texts(main).size() > 3);
        show(main);
    }
}
