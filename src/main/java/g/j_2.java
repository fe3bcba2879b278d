package g;

/** Part of the kotlin-stdlib facade copies in g/: kotlin.LazyKt__LazyJVMKt. */
class j_2 {
    static <T> h_2<T> a(l_2 mode, g.f0.b.a<? extends T> initializer) {
        return wrap(kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.valueOf(mode.name()), initializer));
    }

    static <T> h_2<T> b(g.f0.b.a<? extends T> initializer) {
        return wrap(kotlin.LazyKt.lazy(initializer));
    }

    private static <T> h_2<T> wrap(kotlin.Lazy<? extends T> lazy) {
        return new h_2<T>() {
            @Override
            public T getValue() {
                return lazy.getValue();
            }

            @Override
            public boolean isInitialized() {
                return lazy.isInitialized();
            }
        };
    }
}
