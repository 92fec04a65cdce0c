package shader;

import cursor.LineShader;

/** The engine's cursor programs, one of each, made on first use on the GL thread. */
public class ShaderManager {
    private static final ShaderManager INSTANCE = new ShaderManager();

    private LineShader lineShader;

    public static ShaderManager getInstance() {
        return INSTANCE;
    }

    public LineShader getLineShader() {
        if (lineShader == null) lineShader = new LineShader();
        return lineShader;
    }
}
