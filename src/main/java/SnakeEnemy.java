/**
 * Path-following enemy whose trail is pathPoints and whose getRange prints and returns 1.
 */
public final class SnakeEnemy extends PathFollower
{
    public SnakeEnemy() {
	}
    
    public final short[] getTrail() {
        return this.pathPoints;
    }
    
    public final int getRange() {
        System.out.println("蛇的攻击AI");
        return 1;
    }
    
    public final void reset() {
    }
}
