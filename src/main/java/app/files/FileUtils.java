/*
 * Static pass-throughs that send byte reads and writes to FileIo and text reads to FileBase.
 */
package app.files;

import java.io.File;
import java.io.IOException;

public final class FileUtils extends FileBase {

  public static byte[] readBytes(File file) throws IOException {
    return FileIo.readBytes(file);
  }

  public static void writeBytes(File file, byte[] data) throws IOException {
    FileIo.writeBytes(file, data);
  }

  public static String readText(File file) {
    // The qualifier reaches the hidden FileBase method; an unqualified call would recurse here.
    return FileBase.readText(file);
  }
}
