package g;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.LazyKt__LazyKt. */
class k_2 extends j_2 {
}
