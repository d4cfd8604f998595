// Stand-in for Minecraft's ToastComponent: the toasts of the top right corner, printed as they are added.
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {
    public void addToast(SystemToast toast) {
        System.out.println("[Toast] " + toast);
    }
}
