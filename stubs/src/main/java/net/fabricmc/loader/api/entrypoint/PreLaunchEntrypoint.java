// Stand-in for Fabric Loader's PreLaunchEntrypoint: run by the stand-in host (host.Agent) before the game starts.
package net.fabricmc.loader.api.entrypoint;

public interface PreLaunchEntrypoint {
    void onPreLaunch();
}
