// Host runner: plays the part of Minecraft with NeoForge (an integrated client + server with one player, like
// singleplayer). It loads the mod as FML does, starts the server and logs the player in, then reads console lines.
// Not Minecraft: see the README's "Stand-ins" and "Run: the host runner" sections.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class GameHost {
    public static final String PLAYER_NAME = "Dev";
    private static final List<String> COMPAT_MODS = List.of("kubejs", "ftbquests", "epicfight");

    static {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.log.cn.fendato", "debug");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.showShortLogName", "true");
    }

    private final Path gameDir;
    private final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final ModContainer container;
    private final MinecraftServer server;
    private ServerPlayer player;
    private int permissionLevel;

    /** Starts the game in {@code gameDir} with every compat mod loaded except those in {@code without}. */
    public static GameHost start(Path gameDir, Set<String> without) {
        return new GameHost(gameDir, without);
    }

    public static void main(String[] args) {
        Path gameDir = Path.of(args.length > 0 && !args[0].startsWith("--") ? args[0] : "example");
        Set<String> without = new HashSet<>();
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--without")) without.addAll(Arrays.asList(args[i + 1].split(",")));
        }
        GameHost host = start(gameDir, without);
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        while (in.hasNextLine()) {
            String line = in.nextLine().stripLeading();
            if (line.trim().equals("quit")) break;
            host.line(line);
        }
        host.quit();
    }

    private GameHost(Path gameDir, Set<String> without) {
        this.gameDir = gameDir;

        // 1. the mods file, the @Mod class and the @EventBusSubscriber classes of its mod id
        URL modsFile = GameHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (modsFile == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
        String modId;
        try (InputStream in = modsFile.openStream()) {
            List<Config> mods = new TomlParser().parse(in).get("mods");
            modId = mods.getFirst().get("modId");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Set<String> loaded = new HashSet<>(Set.of(modId));
        COMPAT_MODS.stream().filter(m -> !without.contains(m)).forEach(loaded::add);
        ModList.set(new ModList(loaded));

        List<Class<?>> classes = ModScanner.annotatedClasses(modsFile);
        Class<?> modClass = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
        container = new ModContainer(modId);
        Objects.requireNonNull(NeoForgeRegistries.ATTACHMENT_TYPES, "NeoForge's registries exist before any mod loads");
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                registerSubscriber(c, subscriber.bus());
            }
        }

        // 2. registries, client config, setup events
        modBus.post(new RegisterEvent());
        loadConfigs(ModConfig.Type.CLIENT, gameDir.resolve("config"));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        ClientHost.setup(modBus);
        modBus.post(new FMLClientSetupEvent());

        // 3. compat mods
        if (loaded.contains("kubejs")) dev.latvian.mods.kubejs.KubeJS.load(gameDir);

        // 4. the server
        List<Path> dataRoots = new ArrayList<>(ResourceManager.classpathRoots("data"));
        try (Stream<Path> packs = Files.isDirectory(gameDir.resolve("world/datapacks")) ? Files.list(gameDir.resolve("world/datapacks")) : Stream.empty()) {
            packs.sorted().map(p -> p.resolve("data")).filter(Files::isDirectory).forEach(dataRoots::add);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server = new MinecraftServer(new ResourceManager(dataRoots));
        ServerLifecycleHooks.handleServerAboutToStart(server);
        reloadDatapacks();
        registerVanillaCommands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        loadConfigs(ModConfig.Type.SERVER, gameDir.resolve("world/serverconfig"));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));

        // 5. the player
        login();
    }

    // ======== loading ========

    private void registerSubscriber(Class<?> c, EventBusSubscriber.Bus bus) {
        for (Method m : c.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers())) continue;
            Class<?> type = m.getParameterTypes()[0];
            boolean modEvent = bus == EventBusSubscriber.Bus.MOD || bus == EventBusSubscriber.Bus.BOTH && IModBusEvent.class.isAssignableFrom(type);
            m.setAccessible(true);
            addListener(modEvent ? modBus : NeoForge.EVENT_BUS, type.asSubclass(Event.class), m);
        }
    }

    private static <T extends Event> void addListener(IEventBus bus, Class<T> type, Method m) {
        SubscribeEvent annotation = m.getAnnotation(SubscribeEvent.class);
        bus.addListener(annotation.priority(), annotation.receiveCanceled(), type, event -> {
            try {
                m.invoke(null, event);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Listener " + m + " failed", e.getCause() != null ? e.getCause() : e);
            }
        });
    }

    private void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() != type) continue;
            config.getSpec().load(dir.resolve(config.getFileName()));
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    /** Posts AddReloadListenerEvent and runs the listeners in the order they were added. */
    private void reloadDatapacks() {
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        // Each listener runs to the end on this thread before the next one starts, unlike
        // Minecraft, where reload listeners do their preparing in parallel on worker threads
        // before any of them applies.
        for (PreparableReloadListener listener : event.getListeners()) listener.reload(server.getResourceManager());
    }

    private void registerVanillaCommands() {
        var dispatcher = server.getCommands().getDispatcher();
        ArgumentType<String> greedy = reader -> {
            String rest = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return rest;
        };
        dispatcher.register(Commands.literal("say").requires(s -> s.hasPermission(2))
                .then(Commands.argument("message", greedy).executes(ctx -> {
                    String name = ctx.getSource().getPlayer() != null ? ctx.getSource().getPlayer().getName().getString() : "Server";
                    // /say only prints "[name] message" to standard output, unlike Minecraft,
                    // which sends it as a chat message to every player on the server.
                    System.out.println("[" + name + "] " + ctx.getArgument("message", String.class));
                    return 1;
                })));
        dispatcher.register(Commands.literal("function").requires(s -> s.hasPermission(2))
                .then(Commands.argument("name", ResourceLocationArgument.id()).executes(ctx -> {
                    ResourceLocation id = ResourceLocationArgument.getId(ctx, "name");
                    Path file = server.getResourceManager().getResource("function", id, ".mcfunction")
                            .orElseThrow(() -> new CommandSyntaxException("Unknown function " + id));
                    List<String> lines = read(file).lines().map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).toList();
                    for (String l : lines) server.getCommands().performPrefixedCommand(ctx.getSource(), l);
                    ctx.getSource().sendSuccess(() -> Component.literal("Executed " + lines.size() + " commands from function " + id), false);
                    return lines.size();
                })));
        dispatcher.register(Commands.literal("reload").requires(s -> s.hasPermission(2)).executes(ctx -> {
            ctx.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
            // The reload reuses the resource manager built at start, so a pack folder added under
            // world/datapacks afterwards is not read, unlike Minecraft's /reload, which takes up
            // newly found packs.
            reloadDatapacks();
            return 1;
        }));
    }

    // ======== the player ========

    private Path playerFile() {
        // Player data is a JSON file named after the player that holds only the attachments with a
        // codec, unlike Minecraft, which saves the whole player as an NBT .dat file named after
        // its UUID.
        return gameDir.resolve("world/playerdata/" + PLAYER_NAME + ".json");
    }

    private void login() {
        ClientHost.login(PLAYER_NAME);
        player = new ServerPlayer(server, new GameProfile(UUID.nameUUIDFromBytes(PLAYER_NAME.getBytes(StandardCharsets.UTF_8)), PLAYER_NAME), permissionLevel);
        if (Files.exists(playerFile())) {
            JsonObject saved = JsonParser.parseString(read(playerFile())).getAsJsonObject();
            for (ResourceLocation id : NeoForgeRegistries.ATTACHMENT_TYPES.keySet()) {
                AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
                if (type.codec() != null && saved.has(id.toString())) decodeInto(player, type, saved.get(id.toString()));
            }
        }
        server.getPlayerList().getPlayers().add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        if (ModList.get().isLoaded("kubejs")) dev.latvian.mods.kubejs.KubeJS.playerLoggedIn(player);
    }

    private static <T> void decodeInto(ServerPlayer target, AttachmentType<T> type, com.google.gson.JsonElement json) {
        target.setData(type, type.codec().decode(json));
    }

    private static <T> com.google.gson.JsonElement encode(ServerPlayer source, AttachmentType<T> type) {
        return type.codec().encode(source.getData(type));
    }

    /** Writes the player's saved attachments to world/playerdata/&lt;name&gt;.json. */
    private void save() {
        JsonObject saved = new JsonObject();
        for (ResourceLocation id : NeoForgeRegistries.ATTACHMENT_TYPES.keySet()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type.codec() != null && player.hasData(type)) saved.add(id.toString(), encode(player, type));
        }
        try {
            Files.createDirectories(playerFile().getParent());
            Files.writeString(playerFile(), saved.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void logout() {
        save();
        server.getPlayerList().getPlayers().remove(player);
        ClientHost.logout();
    }

    /** The player dies and respawns: a new player, attachments copied per their type, then PlayerEvent.Clone. */
    private void die() {
        ServerPlayer old = player;
        System.out.println(PLAYER_NAME + " died");
        ClientHost.login(PLAYER_NAME);
        player = new ServerPlayer(server, old.getGameProfile(), permissionLevel);
        for (ResourceLocation id : NeoForgeRegistries.ATTACHMENT_TYPES.keySet()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type.copyOnDeath() && old.hasData(type)) decodeInto(player, type, encode(old, type));
        }
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        players.set(players.indexOf(old), player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
    }

    // ======== console ========

    public ServerPlayer player() { return player; }
    public MinecraftServer server() { return server; }
    public Path gameDir() { return gameDir; }

    /** Runs console lines and returns what they printed. */
    public String run(String... lines) {
        return capture(() -> {
            for (String line : lines) line(line);
        });
    }

    /** Runs the task and returns what it printed (still printing it). */
    public String capture(Runnable task) {
        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new TeeStream(original, captured), true, StandardCharsets.UTF_8));
        try {
            task.run();
        } finally {
            System.out.flush();
            System.setOut(original);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    /** One game tick: the server's player, then the client. */
    public void tick() {
        // A tick here ticks only the player's effects and posts PlayerTickEvent.Post before the
        // client tick, unlike a Minecraft server tick, which also posts PlayerTickEvent.Pre and
        // ticks levels, entities and the rest of the player.
        player.tickEffects();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        ClientHost.tick();
    }

    public void line(String line) {
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            return;
        }
        String word = line.split(" ", 2)[0];
        String rest = line.substring(word.length()).trim();
        switch (word) {
            case "op", "deop" -> {
                permissionLevel = word.equals("op") ? 4 : 0;
                player.setPermissionLevel(permissionLevel);
                System.out.println(word.equals("op") ? "Made " + PLAYER_NAME + " a server operator" : "Made " + PLAYER_NAME + " no longer a server operator");
            }
            case "suggest" -> {
                try {
                    String partial = line.substring(word.length()).stripLeading();
                    if (partial.startsWith("/")) partial = partial.substring(1);
                    server.getCommands().getDispatcher().getCompletionSuggestions(partial, player.createCommandSourceStack()).forEach(System.out::println);
                } catch (CommandSyntaxException e) {
                    System.out.println(e.getMessage());
                }
            }
            case "tick" -> {
                int n = rest.isEmpty() ? 1 : Integer.parseInt(rest);
                for (int i = 0; i < n; i++) tick();
            }
            case "player" -> printPlayer();
            case "die" -> die();
            case "relog" -> {
                logout();
                login();
            }
            case "cast" -> {
                if (ModList.get().isLoaded("epicfight")) yesman.epicfight.EpicFightMod.cast(player, rest);
                else System.out.println("Epic Fight is not loaded");
            }
            case "quest" -> {
                if (ModList.get().isLoaded("ftbquests")) dev.ftb.mods.ftbquests.FTBQuests.console(gameDir, player, rest);
                else System.out.println("FTB Quests is not loaded");
            }
            default -> {
                if (!ClientHost.handle(this, word, rest)) System.out.println("Unknown console line: " + line);
            }
        }
    }

    private void printPlayer() {
        for (ResourceLocation id : BuiltInRegistries.ATTRIBUTE.keySet()) {
            AttributeInstance instance = player.getAttribute(BuiltInRegistries.ATTRIBUTE.getHolder(id).orElseThrow());
            StringBuilder sb = new StringBuilder(id + " = " + instance.getValue());
            for (AttributeModifier m : instance.getModifiers()) {
                sb.append(" [").append(m.id()).append(' ').append(m.amount()).append(' ').append(m.operation().name().toLowerCase()).append(']');
            }
            System.out.println(sb);
        }
        for (MobEffectInstance effect : player.getActiveEffects()) {
            System.out.println("effect " + BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect().value()) + " amplifier " + effect.getAmplifier()
                    + (effect.isInfiniteDuration() ? " (infinite)" : " (" + effect.getDuration() + " ticks)"));
        }
    }

    /** Saves the player and stops. */
    public void quit() {
        logout();
        server.halt();
    }

    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes to both streams: the console keeps showing what a test captures. */
    private static final class TeeStream extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        TeeStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public void write(byte[] bytes, int off, int len) throws IOException {
            a.write(bytes, off, len);
            b.write(bytes, off, len);
        }
    }
}
