/*
 * Mod entry point that wires everything during construction: it adds the common-setup listener,
 * registers the attachment and effect-type deferred registers on the mod bus, registers both
 * config specs, and starts optional integrations only when their mods are loaded. The instance is
 * also registered on the game event bus, so its non-static handlers run later: at each server
 * start it posts the KubeJS startup event, and on each data reload it adds the skill and category
 * loaders.
 */
package cn.fendato;

import cn.fendato.compat.epicfight.EpicFightCompat;
import cn.fendato.compat.ftbquests.FTBQuestsCompat;
import cn.fendato.compat.kubejs.FendaToKubeJSEvents;
import cn.fendato.compat.kubejs.FendaToStartupEvent;
import cn.fendato.data.SkillLoader;
import cn.fendato.registry.ModAttachments;
import cn.fendato.registry.ModEffectTypes;

import com.mojang.logging.LogUtils;

import dev.latvian.mods.kubejs.script.ScriptType;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

@Mod(FendaTo.MODID)
public class FendaTo {
    public static final String MODID = "fendato";
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final ResourceLocation EFFECT_TYPE_REGISTRY_KEY = ResourceLocation.fromNamespaceAndPath(MODID, "effect_type");

    public FendaTo(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);

        // Deferred registers must be attached to the mod bus here, during construction, so their
        // entries are registered before the registry phase runs.
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModEffectTypes.EFFECT_TYPES.register(modEventBus);

        // Registers this instance, which subscribes the instance methods onServerStarting and
        // onAddReloadListener to the game bus rather than the mod bus.
        NeoForge.EVENT_BUS.register(this);

        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SERVER_SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);

        // Each compat class is referenced only inside its loaded-mod check, so nothing from it
        // runs when the other mod is absent.
        if (ModList.get().isLoaded("ftbquests")) {
            FTBQuestsCompat.init();
            LOGGER.info("FendaTo: FTB Quests integration enabled.");
        }
        // KubeJS needs no setup here; its event is posted at server start.
        if (ModList.get().isLoaded("kubejs")) {
            LOGGER.info("FendaTo: KubeJS integration enabled.");
        }
        if (ModList.get().isLoaded("epicfight")) {
            EpicFightCompat.init();
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("FendaTo framework initialized.");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("FendaTo: Server starting, skills will be loaded from datapacks.");
        // The post runs on every server start; any exception is caught and logged so that a
        // failing script event does not stop the server from starting.
        if (ModList.get().isLoaded("kubejs")) {
            try {
                FendaToKubeJSEvents.STARTUP.post(ScriptType.STARTUP, new FendaToStartupEvent());
            } catch (Exception e) {
                LOGGER.error("FendaTo: Failed to post KubeJS startup event", e);
            }
        }
    }

    @SubscribeEvent
    public void onAddReloadListener(AddReloadListenerEvent event) {
        // New loader instances are added on every reload event, one for skills and one for
        // categories.
        event.addListener(new SkillLoader());
        event.addListener(new SkillLoader.CategoryLoader());
        LOGGER.info("FendaTo: Registered skill data reload listeners.");
    }

    /**
     * Subscribed only on the client distribution, so this setup handler never runs on a dedicated
     * server.
     */
    @EventBusSubscriber(modid = MODID, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("FendaTo: Client setup complete.");
        }
    }
}
