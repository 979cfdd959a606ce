/*
 * Wraps another Writer and passes ASCII characters through unchanged. Any other character becomes
 * a six-character escape built from four hex digits. close, flush and toString all go straight to
 * the wrapped writer.
 */
package app.text.escape;

import java.io.IOException;
import java.io.Writer;

/**
 * Replaces all non-ascii characters with \\uXXXX.
 *
 */
public class UnicodeEscapingWriter extends Writer {

  public final Writer out;

  public static final char[] HEX_DIGITS =
      {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  /**
   * Reused for every escape: slots 0 and 1 always hold backslash and u, and only slots 2 to 5 are
   * rewritten.
   */
  public final char[] buffer = {'\\', 'u', '0', '0', '0', '0'};

  public UnicodeEscapingWriter(Writer out) {
    this.out = out;
  }

  @Override
  public void close() throws IOException {
    out.close();
  }

  @Override
  public void flush() throws IOException {
    out.flush();
  }

  @Override
  public String toString() {
    return out.toString();
  }

  @Override
  public void write(char[] buf, int offset, int count) throws IOException {
    // The base Writer class routes its other write methods through this one, so this loop handles
    // all output.
    int end = offset + count;
    for (int i = offset; i < end; ++i) {
      char ch = buf[i];
      // Chars below 0x80 are ASCII and are copied as they are.
      if (ch < 0x80) {
        out.write(ch);
      } else {
        buffer[2] = HEX_DIGITS[(0xf000 & ch) >> 12];
        buffer[3] = HEX_DIGITS[(0x0f00 & ch) >> 8];
        buffer[4] = HEX_DIGITS[(0x00f0 & ch) >> 4];
        buffer[5] = HEX_DIGITS[0x000f & ch];
        out.write(buffer);
      }
    }
  }
}
