/*
 * Maps each ShaderProgram.VariableType ordinal to a switch case number: ATTRIB to 1 and UNIFORM to
 * 2. Any other constant keeps the default 0.
 */
package app.print.switchmap;

public final class PrintModeSwitchMap {
    public static final int[] $SwitchMap$app$print$switchmap$ShaderProgram$VariableType = new int[ShaderProgram.VariableType.values().length];

    static {
        $SwitchMap$app$print$switchmap$ShaderProgram$VariableType[ShaderProgram.VariableType.ATTRIB.ordinal()] = 1;
        $SwitchMap$app$print$switchmap$ShaderProgram$VariableType[ShaderProgram.VariableType.UNIFORM.ordinal()] = 2;
    }
}
