package io.hansel.pebbletracesdk.annotations;

/**
 * Stand-in for the Hansel SDK's marker annotation, which is not published.
 */
public @interface HanselInclude {
}
