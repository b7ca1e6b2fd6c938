// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * One loading context per mod, each with its own mod event bus. The host builds a mod with
 * {@link #construct(Class)} (makes the context current and instantiates the @Mod class), then
 * {@link #injectEventSubscribers()} registers the @Mod.EventBusSubscriber classes found next to the @Mod class.
 */
public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final String modId;
    private final IEventBus modEventBus;
    private Object modInstance;

    private FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
        this.modEventBus = new EventBus("mod:" + modId);
    }

    public static FMLJavaModLoadingContext get() { return current; }

    private static void setCurrent(FMLJavaModLoadingContext ctx) {
        current = ctx;
        ModLoadingContext.get().setActiveModId(ctx.modId);
    }

    public IEventBus getModEventBus() { return modEventBus; }

    /** Does Forge's part of mod loading for one @Mod class; returns its (current) loading context. */
    public static FMLJavaModLoadingContext construct(Class<?> modClass) {
        String id = modClass.getAnnotation(Mod.class).value();
        FMLJavaModLoadingContext ctx = new FMLJavaModLoadingContext(id);
        setCurrent(ctx);
        ModList.get().add(id);
        try {
            ctx.modInstance = modClass.getDeclaredConstructor().newInstance();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new RuntimeException("Mod " + id + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return ctx;
    }

    /** Registers the mod's @Mod.EventBusSubscriber classes on the bus each names (FORGE or MOD) for this dist. */
    public List<Class<?>> injectEventSubscribers() {
        setCurrent(this);
        List<Class<?>> found = findSubscribers(modInstance.getClass(), modId);
        for (Class<?> c : found) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (List.of(s.value()).contains(FMLEnvironment.dist)) s.bus().bus().register(c);
        }
        return found;
    }

    /** Classes in the @Mod class's package tree carrying @Mod.EventBusSubscriber for this mod id. */
    private static List<Class<?>> findSubscribers(Class<?> modClass, String modId) {
        List<Class<?>> out = new ArrayList<>();
        String pkg = modClass.getPackageName().replace('.', '/');
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            FileSystem fs = null;
            if (Files.isRegularFile(root)) {
                fs = FileSystems.newFileSystem(root);
                root = fs.getPath("/");
            }
            List<String> names;
            try (Stream<Path> walk = Files.walk(root.resolve(pkg))) {
                Path r = root;
                names = walk.map(p -> r.relativize(p).toString().replace('\\', '/'))
                        .filter(n -> n.endsWith(".class")).sorted().toList();
            }
            if (fs != null) fs.close();
            for (String n : names) {
                Class<?> c = Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, modClass.getClassLoader());
                Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (s != null && (s.modid().isEmpty() || s.modid().equals(modId))) out.add(c);
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new RuntimeException("Cannot scan " + modClass.getName() + " for event subscribers", e);
        }
        return out;
    }
}
