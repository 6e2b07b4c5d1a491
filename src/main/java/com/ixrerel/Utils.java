/*
 * Swaps or drops the extension of a file name; name must not be null, since its lastIndexOf runs
 * first.
 */
package com.ixrerel;

public class Utils {
  /**
   * Replaces the extension of name, the part after its last dot when that dot is neither the first
   * nor the last character, with extension; a null extension drops it together with its dot. A
   * name without an extension gets ".extension" appended, or stays as it is for null.
   */
  public static String setFileExtension(String name, String extension) {
    final int lastDot = name.lastIndexOf('.');
    // "archive.tar.gz" with "zip": lastDot 11 < 13, giving "archive.tar.zip"; ".bashrc" keeps its
    // leading dot and becomes ".bashrc.zip".
    if (lastDot > 0 && lastDot < name.length() - 1) {
      name = name.substring(0, lastDot);
    }
    return extension != null ? name + "." + extension : name;
  }
}
