/**
 * An actor that acts through findTarget while idle and followPath while acting. It looks for no
 * target of its own: ChaseBehavior's findTarget is the one.
 */
public class ActionBase extends Actor {
    public final void setStats(final short[] values) {
        this.moveParams = values;
    }

    public final void reset() {
    }

    public void findTarget() {
    }

    public final void tickCooldown() {
        this.findTarget();
    }

    public final void chooseAction() {
        this.followPath();
    }
}
