/*
 * Exposes one integer constant, layoutResId, for other code to reference.
 */
package app.res;

public final class ResourceIds {
    public static final int layoutResId = 2130903046;
}
