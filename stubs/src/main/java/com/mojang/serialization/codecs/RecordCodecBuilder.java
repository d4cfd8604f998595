// Stand-in for Mojang's RecordCodecBuilder: a record of named fields as one JSON object (the four-field form FendaTo uses).
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, P4.Built<O>> builder) {
        P4.Built<O> built = builder.apply(new Instance<>());
        return Codec.of(value -> {
            JsonObject object = new JsonObject();
            for (RecordCodecBuilder<O, ?> f : built.fields()) object.add(f.field.name(), f.encode(value));
            return object;
        }, json -> {
            JsonObject object = json.getAsJsonObject();
            Object[] values = new Object[built.fields().size()];
            for (int i = 0; i < values.length; i++) {
                MapCodec<?> f = built.fields().get(i).field;
                JsonElement element = object.get(f.name());
                // A missing key throws here, while DataFixerUpper reports it as a failed
                // DataResult; optional fields do not exist in this stub.
                if (element == null) throw new IllegalArgumentException("No key " + f.name() + " in " + json);
                values[i] = f.codec().decode(element);
            }
            return built.constructor().apply(values);
        });
    }

    private JsonElement encode(O value) {
        return field.codec().encode(getter.apply(value));
    }

    public static final class Instance<O> {
        /**
         * Only the four-field group exists here; DataFixerUpper's Instance has group overloads for
         * one up to sixteen fields.
         */
        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                            RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }
    }

    public interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }

    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                        RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
        @SuppressWarnings("unchecked")
        public Built<O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> function) {
            return new Built<>(List.of(f1, f2, f3, f4), v -> function.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]));
        }

        public record Built<O>(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {}
    }
}
