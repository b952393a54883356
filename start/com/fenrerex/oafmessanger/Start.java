/*
 * Starts the local backend on port 18086 with the start.data SQL script, then restores the kept
 * database files into Robolectric's database folder before MainActivity is created. When asked, it
 * fills and submits the Assign form. It then draws whichever screen ends up shown to
 * target/start/screen.png and copies the databases back to KEPT.
 */
package com.fenrerex.oafmessanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import backendstub.Backend;

/**
 * The app's start, run by start.sh: the backend stand-in, then MainActivity under Robolectric as
 * its host. The app's database is kept in target/start/databases between starts, as a device keeps
 * it. With -Dstart.email and -Dstart.code it fills the assignment form and presses Assign. It saves
 * a PNG of the screen shown and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    private static final Path KEPT = Path.of("target/start/databases");

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(18086, Path.of(System.getProperty("start.data", "stubs/backend/example.sql")));
        try {
            // getDatabasePath needs a name, but only its parent folder is used, so the file x need
            // not exist.
            File databases = RuntimeEnvironment.getApplication().getDatabasePath("x").getParentFile();
            // Restored before MainActivity is built so the app opens the kept database. On a first
            // run KEPT is absent and copy does nothing.
            copy(KEPT, databases.toPath());
            Activity form = Robolectric.buildActivity(MainActivity.class).setup().get();
            Activity activity = form;
            String email = System.getProperty("start.email", "");
            // Without start.email, or when the shown screen has no Assign button, the first screen
            // is captured untouched.
            if (!email.isEmpty() && activity.findViewById(R.id.btnassn) != null) {
                ((EditText) activity.findViewById(R.id.edtxtasn)).setText(email);
                ((EditText) activity.findViewById(R.id.edtxtasna)).setText(System.getProperty("start.code", ""));
                activity.findViewById(R.id.btnassn).performClick();
                Intent next = Testsupport.awaitStartedOrToast(form);
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                // Any started intent is built as a MainActivity, whatever component it names. With
                // none, the form screen itself is captured.
                if (next != null) {
                    activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                }
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            File png = new File("target/start/screen.png").getAbsoluteFile();
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, set by the w360dp-h640dp
            // qualifiers. NATIVE graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Databases are saved back only after a successful capture. An exception before this
            // leaves KEPT as it was, while the finally block still stops the backend.
            copy(databases.toPath(), KEPT);
            System.out.println("screen: " + png);
        } finally {
            backend.stop();
        }
    }

    private static void copy(Path from, Path to) throws Exception {
        // Only top-level files are copied, overwriting same-named ones. Files already in the
        // target but absent from the source stay.
        if (!Files.isDirectory(from)) return;
        Files.createDirectories(to);
        try (var files = Files.list(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, to.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
