// Stand-in for Epic Fight's EpicFightEventHooks: the player's CAST_SKILL hook, whose listeners run in order on each event.
package yesman.epicfight.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import yesman.epicfight.api.event.types.player.SkillCastEvent;

public final class EpicFightEventHooks {
    private EpicFightEventHooks() {}

    public static final class Player {
        public static final Hook<SkillCastEvent> CAST_SKILL = new Hook<>();
    }

    public static final class Hook<E> {
        private final List<Consumer<E>> listeners = new ArrayList<>();

        public void registerEvent(Consumer<E> listener) {
            listeners.add(listener);
        }

        /** Runs every listener on the event and returns it. */
        public E post(E event) {
            listeners.forEach(l -> l.accept(event));
            return event;
        }
    }
}
