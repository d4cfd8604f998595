// Stand-in for Minecraft's LocalPlayer: the client's copy of the player; sounds and messages are printed.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(GameProfile gameProfile) {
        super(gameProfile);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        System.out.println("[Sound] " + sound.location() + " volume " + volume + " pitch " + pitch);
    }

    /** Shows {@code message} above the hotbar ({@code actionBar}) or in the chat. */
    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[Action bar] " : "") + message.getString());
    }
}
