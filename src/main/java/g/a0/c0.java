package g.a0;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.collections.MapsKt___MapsKt. */
class c0 extends b0 {
}
