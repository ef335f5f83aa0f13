// Stand-in for the host (Forge 47), not the real one: a game event that listeners may cancel.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /**
     * Forge throws unless the event is cancelable.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
