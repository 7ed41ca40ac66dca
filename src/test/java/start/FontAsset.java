/*
 * Writes a font into the resource APK before the tests run. It opens the APK named by -Dapk as a
 * ZIP file system and asks MyTextView's private static decode for the asset name. It then replaces
 * that entry with the file named by -Dfont. Closing the file system at the end of the try writes
 * the change back into the APK.
 */
package start;

import com.calralix.easysoftkey.utils.MyTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * A build step, not a test (run by Maven in process-test-classes): MyTextView loads a font asset
 * whose path it holds hidden. This asks MyTextView's own decode for that path (with the
 * constructor's arguments) and copies a machine font (-Dfont) there inside the resource APK
 * (-Dapk). Runs under Robolectric, as MyTextView cannot load on a plain JVM. The path is printed
 * and stored nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class FontAsset {

    @Test
    public void copy() throws Exception {
        // getDeclaredMethod also finds private methods; a changed signature fails here with
        // NoSuchMethodException.
        Method decode = MyTextView.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        // The "jar:" scheme makes FileSystems open the file with its ZIP provider.
        URI apk = URI.create("jar:" + Paths.get(System.getProperty("apk")).toAbsolutePath().toUri());
        try (FileSystem zip = FileSystems.newFileSystem(apk, Collections.emptyMap())) {
            // invoke gets a null target, which works because decode is static; the name it returns
            // is placed under "assets".
            Path asset = zip.getPath("assets", (String) decode.invoke(null, 0, 22, 5094));
            // The ZIP file system refuses to create an entry whose parent directory is missing.
            Files.createDirectories(asset.getParent());
            // REPLACE_EXISTING lets a rerun overwrite an asset written earlier.
            Files.copy(Paths.get(System.getProperty("font")), asset, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // An I/O message may name the asset path, which is printed nowhere.
            throw new IOException("font asset not written: " + e.getClass().getName());
        }
    }
}
