package obtator.jutils;

import java.io.File;

public class FileUtils {

  public static boolean exists(String fileName) {
    return new File(fileName).exists();
  }
}
