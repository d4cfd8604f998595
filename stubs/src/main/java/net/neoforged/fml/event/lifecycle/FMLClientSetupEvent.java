// Stand-in for FML's FMLClientSetupEvent.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Lacks FML's enqueueWork for main-thread tasks.
 */
public class FMLClientSetupEvent extends Event implements IModBusEvent {
}
