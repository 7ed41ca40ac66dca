/*
 * Static wrapper that creates a symbolic link at link pointing to target, passing attrs straight
 * to Files.
 */
package okio;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileAttribute;

public final class a_2 {
  public static void c(java.nio.file.Path link, java.nio.file.Path target, FileAttribute<?>[] attrs) throws IOException {
    Files.createSymbolicLink(link, target, attrs);
  }
}
