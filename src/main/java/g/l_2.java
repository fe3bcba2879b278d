package g;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.LazyThreadSafetyMode. */
public enum l_2 {
    SYNCHRONIZED,
    PUBLICATION,
    NONE
}
