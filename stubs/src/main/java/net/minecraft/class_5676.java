// Stand-in for Minecraft's CyclingButtonWidget and its builder: each press moves to the next value, shows it as
// "option: value" with the value's tooltip, and calls back with it.
package net.minecraft;

import java.util.List;
import java.util.function.Function;

public class class_5676<T> extends class_4264 {
    private final class_2561 optionText;
    private final List<T> values;
    private final Function<T, class_2561> valueToText;
    private final Function<T, class_7919> tooltipFactory;
    private final class_5679<T> callback;
    private int index;

    private class_5676(int x, int y, int width, int height, class_2561 optionText, class_5677<T> builder, class_5679<T> callback) {
        super(x, y, width, height, optionText);
        this.optionText = optionText;
        this.values = builder.values;
        this.valueToText = builder.valueToText;
        this.tooltipFactory = builder.tooltipFactory;
        this.callback = callback;
        // With no values, show() fails in get(0) with an IndexOutOfBoundsException, while
        // Minecraft's builder throws IllegalStateException when it is built.
        this.index = Math.max(0, this.values.indexOf(builder.initial));
        this.show();
    }

    public static <T> class_5677<T> method_32606(Function<T, class_2561> valueToText) {
        return new class_5677<>(valueToText);
    }

    public static class_5677<Boolean> method_32613(boolean initial) {
        return new class_5677<Boolean>(on -> on ? class_5244.field_24332 : class_5244.field_24333)
                .method_32624(true, false).method_32619(initial);
    }

    public T method_32603() {
        return this.values.get(this.index);
    }

    @Override
    public void method_25306() {
        // Always steps forward, wrapping to index 0 after the last value; Minecraft's widget steps
        // backward when Shift is held.
        this.index = (this.index + 1) % this.values.size();
        this.show();
        this.callback.onValueChange(this, this.method_32603());
    }

    private void show() {
        T value = this.method_32603();
        this.method_25355(class_2561.method_43470(this.optionText.getString() + ": " + this.valueToText.apply(value).getString()));
        if (this.tooltipFactory != null) this.method_47400(this.tooltipFactory.apply(value));
    }

    public interface class_5679<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    public static final class class_5677<T> {
        private final Function<T, class_2561> valueToText;
        private List<T> values = List.of();
        private T initial;
        private Function<T, class_7919> tooltipFactory;

        private class_5677(Function<T, class_2561> valueToText) {
            this.valueToText = valueToText;
        }

        @SafeVarargs
        public final class_5677<T> method_32624(T... values) {
            this.values = List.of(values);
            return this;
        }

        public class_5677<T> method_32619(T initial) {
            this.initial = initial;
            return this;
        }

        public class_5677<T> method_32618(Function<T, class_7919> tooltipFactory) {
            this.tooltipFactory = tooltipFactory;
            return this;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 optionText, class_5679<T> callback) {
            return new class_5676<>(x, y, width, height, optionText, this, callback);
        }
    }
}
