/*
 * Parses text into the same boxed type as a given reference number, falling back to that reference
 * when parsing fails.
 */
package org.ixrotor.util;

public class NumberParser {
  public static Number parseNumber(String numStr, Number typeRef) {
    // The reference doubles as the fallback: parseNumber("x", 7) prints a trace and returns 7. A
    // null string or an unlisted type such as Short returns it unchanged.
    Number ret = typeRef;
    try {
      if (numStr != null) {
        if (typeRef instanceof Integer) {
          ret = Integer.valueOf(numStr);
        } else if (typeRef instanceof Long) {
          // parseNumber("42", 0L) lands here and returns Long 42.
          ret = Long.valueOf(numStr);
        } else if (typeRef instanceof Float) {
          ret = Float.valueOf(numStr);
        } else if (typeRef instanceof Double) {
          ret = Double.valueOf(numStr);
        }
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return ret;
  }
}
