// Stand-in for Minecraft's SystemToast: a toast with a title and an optional message.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    private final Component title;
    private final Component message;

    public SystemToast(SystemToastId id, Component title, Component message) {
        this.title = title;
        this.message = message;
    }

    /** As shown: the title, then the message if any. */
    @Override
    public String toString() {
        return title.getString() + (message != null ? ": " + message.getString() : "");
    }

    /** Kinds of system toast (the real ones differ in how long they show). */
    public static class SystemToastId {
        public static final SystemToastId PERIODIC_NOTIFICATION = new SystemToastId();
    }
}
