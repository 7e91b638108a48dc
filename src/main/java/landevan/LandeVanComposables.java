/*
 * Holds the two composable lambdas used by this screen, each created once during class
 * initialization and then shared. The toolbar content renders the picker, and its slot content is
 * the home content obtained from this same holder. homeContent must therefore exist before the
 * toolbar content first renders, which static initialization ensures.
 */
package landevan;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class LandeVanComposables {
    public static final LandeVanComposables INSTANCE;
    private static Function2 homeContent = null;
    private static Function2 toolbarContent = null;

    static {
        INSTANCE = new LandeVanComposables();
        // The keys passed here match the trace keys used inside each lambda's renderContent.
        LandeVanComposables.homeContent = ComposableLambdaKt.composableLambdaInstance(346694468, false, HomeContentLambda.INSTANCE);
        LandeVanComposables.toolbarContent = ComposableLambdaKt.composableLambdaInstance(1039724317, false, ToolbarContentLambda.INSTANCE);
    }

    public final Function2 getHomeContent() {
        // The same wrapped instance is returned on every call.
        return LandeVanComposables.homeContent;
    }

    public final Function2 getToolbarContent() {
        return LandeVanComposables.toolbarContent;
    }
}
