/*
 * Static forwarding methods over lists and iterables. Each passes its arguments unchanged to the
 * static method of the same name on one of five classes and returns that result: b goes to j_2; c,
 * d, e, f, g and h go to k_2; i goes to l_2; j goes to p; the rest go to s. Callers reach them all
 * through this one class.
 */
package g.a0;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class i_2 extends s {
  public static <T> List<T> b(T element) {
    return j_2.b(element);
  }

  public static <T> List<T> c() {
    return k_2.c();
  }

  public static <T> int d(List<? extends T> $this$lastIndex) {
    return k_2.d($this$lastIndex);
  }

  public static <T> List<T> e(T... elements) {
    return k_2.e(elements);
  }

  public static <T> List<T> f(T... elements) {
    return k_2.f(elements);
  }

  public static <T> List<T> g(List<? extends T> $this$reversed) {
    return k_2.g($this$reversed);
  }

  public static void h() {
    k_2.h();
  }

  public static <T> int i(Iterable<? extends T> $this$countOf, int limit) {
    return l_2.i($this$countOf, limit);
  }

  public static <T> boolean j(Collection<? super T> $this$addAll, Iterable<? extends T> elements) {
    // Unlike its neighbours, j forwards to p, not to s or the k_2 group.
    return p.j($this$addAll, elements);
  }

  public static <T> boolean k(Iterable<? extends T> $this$contains, T element) {
    // The calls are qualified with s because i_2 extends s and declares methods with the same
    // names. Unqualified, each call would resolve back to i_2's own method.
    return s.k($this$contains, element);
  }

  public static <T> T l(List<? extends T> $this$first) {
    return s.l($this$first);
  }

  public static <T> T m(List<? extends T> $this$last) {
    return s.m($this$last);
  }

  public static Appendable p(Iterable $this$appendTo, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int mask, Object marker) {
    return s.p($this$appendTo, buffer, separator, prefix, postfix, limit, truncated, transform, mask, marker);
  }

  public static String r(Iterable $this$joinToString, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int mask, Object marker) {
    return s.r($this$joinToString, separator, prefix, postfix, limit, truncated, transform, mask, marker);
  }

  public static <T extends java.lang.Comparable<? super T>> T s(Iterable<? extends T> $this$maximum) {
    // Here s names the class, so s.s(...) reaches the superclass's static s, not this method.
    return s.s($this$maximum);
  }

  public static <T> T t(Iterable<? extends T> $this$single) {
    return s.t($this$single);
  }

  public static <T> List<T> w(Iterable<? extends T> $this$toList) {
    return s.w($this$toList);
  }

  public static <T> Set<T> z(Iterable<? extends T> $this$toSet) {
    return s.z($this$toSet);
  }
}
