package app.print.switchmap;

public final class PrintModeSwitchMap {
    public static final int[] $SwitchMap$d$e$a$e$b$b_2 = new int[ShaderProgram.VariableType.values().length];

    static {
        $SwitchMap$d$e$a$e$b$b_2[ShaderProgram.VariableType.ATTRIB.ordinal()] = 1;
        $SwitchMap$d$e$a$e$b$b_2[ShaderProgram.VariableType.UNIFORM.ordinal()] = 2;
    }
}
