// Stand-in for Oculus's IrisApi: whether a shader pack is in use (none unless the host sets one).
package net.irisshaders.iris.api.v0;

/**
 * A class with a settable field here; Oculus's IrisApi is an interface.
 */
public class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    public boolean shaderPackInUse;

    public static IrisApi getInstance() { return INSTANCE; }

    public boolean isShaderPackInUse() { return shaderPackInUse; }
}
