// Stand-in for the LayaAir engine (not served anywhere): what the host hands the engine.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
