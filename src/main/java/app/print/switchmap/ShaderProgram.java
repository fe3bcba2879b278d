package app.print.switchmap;

/**
 * The kinds of GL program variable that the switch map covers (egloo keeps its own enum private).
 */
final class ShaderProgram {
    enum VariableType {
        ATTRIB,
        UNIFORM
    }
}
