// Stand-in for Minecraft's MinecraftServer: commands, registries, players and the loaded datapacks.
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final PlayerList playerList = new PlayerList();
    private final ResourceManager resourceManager;
    private volatile boolean running = true;

    public MinecraftServer(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public Commands getCommands() { return commands; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public PlayerList getPlayerList() { return playerList; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public boolean isRunning() { return running; }
    /**
     * Only clears the flag; Minecraft's halt takes a wait flag and starts the server's shutdown.
     */
    public void halt() { running = false; }
}
