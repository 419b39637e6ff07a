// Working replacement for Cloth Config's Gson serializer: reads config/<name>.json under the working
// directory when it exists, else writes the defaults there.
package me.shedaniel.autoconfig.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

public class GsonConfigSerializer<T extends ConfigData> {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path path;
    private final Class<T> type;

    public GsonConfigSerializer(Config definition, Class<T> type) {
        this.path = Path.of("config", definition.name() + ".json");
        this.type = type;
    }

    public T deserialize() {
        try {
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path)) {
                    return GSON.fromJson(reader, type);
                }
            }
            T defaults = type.getDeclaredConstructor().newInstance();
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(defaults));
            return defaults;
        } catch (IOException | ReflectiveOperationException e) {
            // Errors come out here as an unchecked IllegalStateException, whereas Cloth Config's
            // deserialize declares and throws its checked SerializationException.
            throw new IllegalStateException("config " + path + ": " + e.getMessage(), e);
        }
    }
}
