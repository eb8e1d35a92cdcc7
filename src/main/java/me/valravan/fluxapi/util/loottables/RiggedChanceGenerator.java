/*
 * Picks a result in three stages. Ordered steps each fire with probability numerator/denominator,
 * and the first one to fire wins. If none fires, a weighted pick is made among the chances, and if
 * there are no chances the fallback supplier is used. Builder methods append to these lists and
 * return this for chaining, and every draw uses one shared static Random.
 */
package me.valravan.fluxapi.util.loottables;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

public class RiggedChanceGenerator<T> {

    /**
     * Static so the nested ChanceStep class can draw from the same generator.
     */
    private static final Random RANDOM = new Random();

    /**
     * Steps are tried in insertion order, so an earlier step takes precedence.
     */
    private final List<ChanceStep<T>> steps = new ArrayList<>();
    private final List<WeightedChance<T>> finalChances = new ArrayList<>();
    private Supplier<T> fallback;

// ======================
// BUILDER
// ======================

    /**
     * Ordered special chance (e.g. 1/100)
     */
    public RiggedChanceGenerator<T> addStep(int numerator, int denominator, T result) {
        // The value is captured once, so every roll that hits this step returns that same
        // instance.
        steps.add(new ChanceStep<>(numerator, denominator, () -> result));
        return this;
    }

    public RiggedChanceGenerator<T> addStep(int numerator, int denominator, Supplier<T> resultSupplier) {
        // Invalid fractions throw from the ChanceStep constructor, so errors surface while
        // building, not while rolling.
        steps.add(new ChanceStep<>(numerator, denominator, resultSupplier));
        return this;
    }

    /**
     * RNG fallback chance (weighted)
     */
    public RiggedChanceGenerator<T> addChance(int weight, T result) {
        // A weight of zero or less throws at this point.
        finalChances.add(new WeightedChance<>(weight, () -> result));
        return this;
    }

    public RiggedChanceGenerator<T> addChance(int weight, Supplier<T> resultSupplier) {
        finalChances.add(new WeightedChance<>(weight, resultSupplier));
        return this;
    }

    /**
     * Absolute fallback
     */
    public RiggedChanceGenerator<T> fallback(T fallbackResult) {
        this.fallback = () -> fallbackResult;
        return this;
    }

    public RiggedChanceGenerator<T> fallback(Supplier<T> fallbackSupplier) {
        this.fallback = fallbackSupplier;
        return this;
    }

    // ========================
// ROLL
// ========================

    public T roll() {
        // 1. Ordered special chances
        for (ChanceStep<T> step : steps) {
            // Each step rolls on its own after the earlier ones fail, so for steps 1/2 then 1/2
            // the second wins in 1/4 of rolls overall.
            if (step.roll()) {
                return step.result();
            }
        }

        // 2. Weighted fallback
        if (!finalChances.isEmpty()) {
            // With weights 70 and 30 the total is 100; it is positive because every weight is
            // above zero.
            int totalWeight = finalChances.stream()
                    .mapToInt(c -> c.weight)
                    .sum();

            // The draw falls in 0 to total-1; with weights 70 and 30, draws 0–69 pick the first
            // chance and 70–99 the second.
            int roll = RANDOM.nextInt(totalWeight);
            int cumulative = 0;

            for (WeightedChance<T> chance : finalChances) {
                cumulative += chance.weight;
                // Strict less-than gives each chance exactly weight draw values, and since the
                // draw is below the total, this loop always returns.
                if (roll < cumulative) {
                    return chance.result();
                }
            }
        }

        // 3. Absolute fallback
        if (fallback == null) {
            // Reached only when no step fired and no weighted chances exist, since a non-empty
            // weighted list always returns above.
            throw new IllegalStateException("No fallback defined");
        }
        // The supplier runs on each roll that reaches this stage, so it can build a new result
        // every time.
        return fallback.get();
    }


// ======================
// CHANCE STEP
// ======================

    private static final class ChanceStep<T> {
        private final int numerator;
        private final int denominator;
        private final Supplier<T> result;

        private ChanceStep(int numerator, int denominator, Supplier<T> result) {
            // Chances must lie in (0, 1]; 1/1 always fires, so no later step and no weighted
            // chance is ever reached.
            if (numerator <= 0 || denominator <= 0 || numerator > denominator) {
                throw new IllegalArgumentException(
                        "Invalid chance: " + numerator + "/" + denominator
                );
            }
            this.numerator = numerator;
            this.denominator = denominator;
            this.result = result;
        }

        private boolean roll() {
            // For 3/10 the draw ranges over 0–9 and draws 0, 1 and 2 succeed, a 30% chance.
            return RANDOM.nextInt(denominator) < numerator;
        }

        private T result() {
            return result.get();
        }
    }

// ======================
// WEIGHTED CHANCE
// ======================

    private static final class WeightedChance<T> {
        private final int weight;
        private final Supplier<T> result;

        private WeightedChance(int weight, Supplier<T> result) {
            // Positive weights keep the total above zero, which nextInt requires.
            if (weight <= 0) {
                throw new IllegalArgumentException("Weight must be > 0");
            }
            this.weight = weight;
            this.result = result;
        }

        private T result() {
            return result.get();
        }
    }
}
