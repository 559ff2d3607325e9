package app.files;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a whole file as UTF-8 text; a failed read is thrown unchecked.
 */
public class FileBase {

  public static String readText(File file) {
    try {
      // The whole file is held in memory. Bytes that are not valid UTF-8 become replacement
      // characters.
      return new String(FileIo.readBytes(file), StandardCharsets.UTF_8);
    } catch (IOException e) {
      // The IOException is kept as the cause.
      throw new UncheckedIOException(e);
    }
  }
}
