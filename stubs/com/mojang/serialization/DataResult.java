// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/** A value, or an error message with an optional partial value. */
public final class DataResult<R> {
    /**
     * No lifecycle is carried, unlike DFU's DataResult, which tracks one alongside the value.
     */
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) { this.value = value; this.error = error; }
    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }
    public static <R> DataResult<R> error(Supplier<String> message, R partial) { return new DataResult<>(partial, message); }

    public record PartialResult<R>(String message, Optional<R> partialResult) {}

    public boolean isSuccess() { return error == null; }
    public boolean isError() { return error != null; }
    public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }
    public Optional<PartialResult<R>> error() { return error == null ? Optional.empty() : Optional.of(new PartialResult<>(error.get(), Optional.ofNullable(value))); }
    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return error == null ? success(f.apply(value)) : new DataResult<>(value == null ? null : f.apply(value), error);
    }
    @SuppressWarnings("unchecked")
    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
        if (error == null) return f.apply(value);
        if (value == null) return (DataResult<U>) this;
        // If the function also fails, its message is dropped and only the first is kept; DFU joins
        // both messages with "; ".
        DataResult<U> next = f.apply(value);
        return new DataResult<>(next.value, error);
    }
    public DataResult<R> mapError(UnaryOperator<String> f) { return error == null ? this : new DataResult<>(value, () -> f.apply(error.get())); }
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error == null) return value;
        String msg = error.get();
        onError.accept(msg);
        if (allowPartial && value != null) return value;
        throw new RuntimeException(msg);
    }
    @Override public String toString() { return error == null ? "DataResult[" + value + "]" : "DataResult[error " + error.get() + "]"; }
}
