package obtator.jutils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class TextUtils {

  public static final Properties toProperties(String[] data,String mapKeyForUnknown) {
    Properties proper = new Properties();
    // The counter starts at 1 and advances only for unpaired entries, so with prefix "arg" they
    // become arg1, arg2 and so on, even when pairs sit between them.
    int i = 1;
    for (String keyAndValue:data) {
      String[] pair = splitKeyValue(keyAndValue);
      if (pair != null) {
        proper.setProperty(pair[0], pair[1]);
      } else {
        // entries without a usable "key=value" form get a numbered key
        proper.setProperty(mapKeyForUnknown + i++, keyAndValue);
      }
    }
    return proper;
  }
  
  private static String[] splitKeyValue(String pair) {
    int position = pair.indexOf('=');
    // No '=' means the entry cannot be a pair, so the caller stores it under a numbered key.
    if (position == -1) {
      return null;
    } else if (position+1 < pair.length()){
      // Only a non-empty value splits: "x = 1" gives ["x","1"], "flag=" gives null and "=b" gives
      // an empty key.
      return new String[] { pair.substring(0,position).trim(), pair.substring(position+1).trim() };
    } else {
      return null;
    }
  }
  /**
   * Splits the string with {@link StringTokenizer}, trimming the tokens.
   *  
   * @return List of the tokens returned from StringTokenizer
   */
  public static List<String> split(String stringWithDelimiter,String delimiter) {
    return split(stringWithDelimiter, delimiter,true,false);
  }
  
  /**
   * Uses {@link StringTokenizer} to split the string, unless forceUseDelimiter is set,
   * in which case Scanner's {@link Scanner#useDelimiter(String)} is used and the delimiter
   * is kept as a separate entry between the tokens.
   *  
   * @param performTrims calls {@link String#trim()} after token retrieval and before list entry.
   * @param forceUseDelimiter forces the use of delimiter as regex in the split operation.
   * 
   * @return List of the tokens, or null if the string is empty
   */
  public static List<String> split(String stringWithDelimiter,String delimiter,boolean performTrims,boolean forceUseDelimiter) {
    List<String> asList=null;
    // If this check fails the result is null rather than an empty list, so callers must test for
    // null.
    if (StringChecks.isNotEmpty(stringWithDelimiter)) {
      asList = new ArrayList<>();
      boolean forced=forceUseDelimiter;
      if (!forced) {
        StringTokenizer tokens = new StringTokenizer(stringWithDelimiter,delimiter);
        while (tokens.hasMoreTokens()) {
          final String string = tokens.nextToken().trim();
          if (StringChecks.isNotEmpty(string)) {
            asList.add(performTrims?string.trim():string);
          }
        }
        return asList;
      } 
      // When the whole string is the delimiter, the result is one entry holding it.
      if (stringWithDelimiter.equals(delimiter)) {
        asList.add(performTrims?stringWithDelimiter.trim():stringWithDelimiter);
      } else if (Pattern.compile(delimiter).matcher(stringWithDelimiter).find()) {
        // The delimiter is a regex here. "a,b," split on "," gives [a, ",", b, ","], with a
        // separator after each non-empty token that is followed by more input or ends the string.
        Scanner scanner = new Scanner(stringWithDelimiter).useDelimiter(delimiter);
        while (scanner.hasNext()) {
          final String token = scanner.next();          
          // Empty tokens from adjacent delimiters are dropped, so ",," adds no separator entries
          // of its own.
          if (StringChecks.isNotEmpty(token)) {
            asList.add(performTrims?token.trim():token);
            if (scanner.hasNext()) {
              asList.add(delimiter);
            } else if (stringWithDelimiter.endsWith(delimiter)) {
              asList.add(delimiter);
            }
            
          }
        }
        scanner.close();
      } else {
        asList.add(performTrims?stringWithDelimiter.trim():stringWithDelimiter);
      }
    }
    return asList;
  }
  
  /**
   * If string does not end with the file separator, appends one and returns, else
   * returns string unchanged.
   * @param stringWithSeparator
   * @return string with trailing file separator.
   */
  public static String ensureTrailingSeparator(String stringWithSeparator) {
    if (stringWithSeparator!=null) {
      // A path that already ends with the separator comes back unchanged, and null stays null.
      if (!stringWithSeparator.endsWith(File.separator)) {
        return stringWithSeparator + File.separator;
      }
    }
    return stringWithSeparator;
  }
  
  /**
   * Trims the string of the specified trim value.
   * @param trim character removed from both ends
   * @param string
   * @return the trimmed string, or null if string is null
   */
  public static String trimChar(char trim, String string) {
    if (string!=null) {
      int len = string.length();
      int st = 0;
      
      char[] val = string.toCharArray();
      
      // Leading and trailing runs are removed and inner ones kept: trimChar('/', "//a/b/") gives
      // "a/b", and a string made only of the trim char gives "".
      while ((st < len) && (val[st] == trim)) {
          st++;
      }
      while ((st < len) && (val[len - 1] == trim)) {
          len--;
      }
      string = ((st > 0) || (len < string.length())) ? string.substring(st, len) : string;
    }
    return string;
  }
  
  public static String join(char delimiter,String... paths) {
    StringBuilder path = new StringBuilder();
    if (paths!=null && paths.length>0) {
      for (String onepath:paths) {
        if (onepath!=null) {
          if (path.length()>0) {
            path.append(delimiter);
          }
          // Each part loses its own edge delimiters, so join('/', "a/", "/b") gives "a/b". Null
          // parts are skipped, and no parts gives "".
          path.append(trimChar(delimiter, onepath));
        }
      }
    }  
    return path.toString();
  }
  
  @SafeVarargs
  public static <R>String concat(R ...chars) {
    // A single argument goes through String.valueOf, so a lone null element yields "null".
    return (chars!=null && chars.length==1)?
        String.valueOf(chars[0]):concatToBuilder(chars).toString();
  }

  // ********************* Varargs Objects
  /**
   * Utility concatenation using varargs.
   */
  public static<R> StringBuilder concatToBuilder(R ...chars) {
    return concat(Arrays.asList(chars));
  }
  
  public static<R> void appendAll(StringBuilder sb,R ...chars) {
    appendAll(sb,Arrays.asList(chars));
  }
  public static<R> StringBuilder concat(Iterable<R> chars) {
    StringBuilder sb = new StringBuilder();
    appendAll(sb,chars);
    return sb;
  }
  public static<R> void appendAll(StringBuilder sb,Iterable<R> chars) {
    for (R arg : chars) {
      sb.append(arg);
    }
  }
  
    /**
   * Inserts the specified suffix before the file extension of the specified file name, or appends it
   * if the name does not have an extension.
   */
  public static String suffixBeforeExtension(String fname, String suffix) {
    // Only the last dot counts: ("a.tar.gz","v2") gives "a.tar_v2.gz". With no dot the suffix is
    // appended with no underscore, so ("report","v2") gives "reportv2". A null fname throws
    // NullPointerException.
    int pos = fname.lastIndexOf(".");
    return (pos!=-1)?
        new StringBuilder(fname.substring(0,pos))
        .append("_")
        .append(suffix)
        .append(fname.substring(pos)).toString():
          fname + suffix;
  }

  /** The path without "." and ".." parts or a trailing separator; null stays null. */
  public static String normalizePath(String path) {
    if (path == null) {
      return null;
    }
    String trimmed = path.trim();
    return trimmed.isEmpty() ? trimmed : java.nio.file.Paths.get(trimmed).normalize().toString();
  }
}
