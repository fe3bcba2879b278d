package g.b0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.comparisons.ComparisonsKt___ComparisonsKt. */
class d_2 extends b {
}
