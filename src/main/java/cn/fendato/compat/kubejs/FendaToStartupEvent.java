package cn.fendato.compat.kubejs;

import dev.latvian.mods.kubejs.event.KubeEvent;

/**
 * KubeJS startup event for FendaTo.
 *
 * <p>Carries no data — KubeJS scripts use the {@code FendaTo} binding
 * (via {@link FendaToJS}) to register categories and skills dynamically:
 * <pre>{@code FendaTo.createCategory("myaddon:combat").name("Combat")...register()}</pre>
 * <pre>{@code FendaTo.createSkill("myaddon:fireball").name("Fireball")...register()}</pre>
 */
public class FendaToStartupEvent implements KubeEvent {
}
