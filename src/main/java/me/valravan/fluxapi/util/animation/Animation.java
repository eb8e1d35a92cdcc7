package me.valravan.fluxapi.util.animation;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.main.FluxAPI;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Base class for tick-based animations
 */
public abstract class Animation {
    protected final JavaPlugin plugin;
    protected final World world;
    /**
     * Counts completed onTick calls. start never resets it, so starting again continues from the
     * current value.
     */
    protected int tick = 0;
    protected int duration;
    private BukkitTask task;
    private Runnable onComplete;

    /**
     * Base constructor for any animation
     * @param world The world the Animation runs in
     * @param duration The length of the animation in ticks (20 ticks = 1 second)
     */
    protected Animation(World world, int duration) {
        this.plugin = FluxService.get(FluxAPI.class);
        this.world = world;
        this.duration = duration;
    }


    /**
     * Starts the animation
     * <p>Runs onStart of the particular animation, then initializes the task that ticks the animation</p>
     * <p>If the tick count exceeds the duration length, the animation will stop</p>
     */
    public final void start() {
        onStart();
        // Runs once per server tick (delay 0, period 1). The duration check comes before onTick,
        // so onTick sees ticks 0 to duration-1 and stop runs on the following pass. With duration
        // 0, onEnd runs without any onTick.
        task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (tick >= duration) {
                stop(true);
                return;
            }
            onTick(tick);
            tick++;
        }, 0, 1);
    }

    /**
     * Stops the animation
     * <p>Runs onEnd of any animation, and cancels the animation task. If it stopped properly, runs an action set with onComplete.</p>
     * @param completed true if the animation finished naturally, false if manually stopped
     */
    public final void stop(boolean completed) {
        // task is null only if start was never called. onEnd still runs in that case, and also
        // when stopped with false.
        if (task != null) task.cancel();
        onEnd();
        if (completed && onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * Sets the runnable to run once the animation finishes or completes
     * @param runnable The action to run at completion
     */
    public void onComplete(Runnable runnable) {
        this.onComplete = runnable;
    }

    /**
     * Runs at the start of the animation
     */
    protected abstract void onStart();

    /**
     * Runs at each tick of the animation task
     * @param currentTick The current animation tick
     */
    protected abstract void onTick(int currentTick);

    /**
     * Runs at the end of the animation
     */
    protected abstract void onEnd();


}
