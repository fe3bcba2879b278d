/*
 * Wraps an array as a fixed-size List backed by that array.
 */
package g.a0;

import java.util.Arrays;
import java.util.List;

class h_2 {
  static <T> List<T> a(T[] $this$asList) {
    return Arrays.asList($this$asList);
  }
}
