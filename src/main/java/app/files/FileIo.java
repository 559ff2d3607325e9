package app.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads and writes a whole file as bytes.
 */
public class FileIo {

  public static byte[] readBytes(File file) throws IOException {
    return Files.readAllBytes(file.toPath());
  }

  public static void writeBytes(File file, byte[] data) throws IOException {
    // Creates the file, or truncates an existing one, before writing.
    Files.write(file.toPath(), data);
  }
}
