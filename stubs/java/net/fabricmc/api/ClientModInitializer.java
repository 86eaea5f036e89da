// Stand-in for Fabric Loader's ClientModInitializer, not Fabric: the client entrypoint's interface.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
