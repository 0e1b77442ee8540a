public class PathFollower
  extends Actor
{
  public int stepX;
  public int stepY;
  public byte direction;
  private int cooldown;
  private byte[] path;
  private int pathIndex;
  
  public PathFollower()
  {
    this.stepX = 0;
    this.stepY = 0;
    this.direction = 0;
    this.path = null;
    this.pathIndex = 0;
  }
  
  public final void setStats(short[] paramArrayOfShort)
  {
    this.moveParams = new short[15];
    this.moveParams = paramArrayOfShort;
  }
  
  public void reset() {}
  
  /**
   * Inactive while stats[3] holds any value from 9 through 12.
   */
  public final boolean isActive()
  {
    if (!super.isActive()) {
      return false;
    }
    switch (this.stats[3])
    {
    case 9: 
      return false;
    case 10: 
      return false;
    case 11: 
      return false;
    case 12: 
      return false;
    }
    return true;
  }
  
  /**
   * Counts down to zero, then enters state 9 unless slotFlags[3] is set.
   */
  public final void tickCooldown()
  {
    if (this.cooldown > 0)
    {
      this.cooldown -= 1;
    }
    else if (!this.slotFlags[3]) {
      setState((short)9);
    }
  }
  
  public final void chooseAction()
  {
    boolean bool = tryMove(this.stats[14]);
    short[] slotValues = super.getSlotValues();
    if ((Camera.containsPoint(this.stats[8], this.stats[9], slotValues[0], slotValues[1], slotValues[2], slotValues[3])) && (bool))
    {
      if (super.isAnimFinished())
      {
        this.cooldown = 10;
        setState((short)0);
      }
    }
    else
    {
      // Turn around, step back once, then face the original way again before resting.
      setDirection((short)super.getOppositeDirection());
      tryMove(this.stats[14]);
      setDirection((short)super.getOppositeDirection());
      this.cooldown = 10;
      setState((short)0);
    }
  }
  
  public final void followPath()
  {
    this.stateTimer += 1;
    // The path is searched only on the first tick of this state.
    if (this.stateTimer == 1)
    {
      int i = this.stats[8] / Grid.tileWidth;
      int j = this.stats[9] / Grid.tileHeight;
      int k = this.targetX / Grid.tileWidth;
      int m = this.targetY / Grid.tileHeight;
      int n = i <= k ? i : k;
      int i1 = j <= m ? j : m;
      int i2 = i > k ? i : k;
      int i3 = j > m ? j : m;
      // Pad the box around both tiles by 4 tiles per side; self at tile (10,5) and target at
      // (12,8) give an area from (6,1), 11 by 12 tiles.
      n -= 4;
      i1 -= 4;
      i2 += 4;
      i3 += 4;
      this.path = PathFinder.findPath(Grid.getTiles(), n, i1, i2 - n + 1, i3 - i1 + 1, i, j, k, m);
      if (this.path == null)
      {
        // With no path, the actor snaps back home and gives up.
        setPosition(this.homeX, this.homeY);
        setState((short)0);
        return;
      }
      this.pathIndex = 0;
    }
    int i = this.stats[8] / Grid.tileWidth;
    int j = this.stats[9] / Grid.tileHeight;
    if (this.stats[14] != this.path[this.pathIndex]) {
      setDirection((short)this.path[this.pathIndex]);
    }
    tryMove(this.stats[14]);
    int k = this.stats[8] / Grid.tileWidth;
    int m = this.stats[9] / Grid.tileHeight;
    int n = 0;
    byte b = this.path[this.pathIndex];
    int i1 = i - k;
    int i2 = j - m;
    // Cases fall through: the step also counts if it matches any later case.
    switch (b)
    {
    case 0: 
      if ((i1 > 0) && (i2 == 0)) {
        n = 1;
      }
    case 1: 
      if ((i1 < 0) && (i2 == 0)) {
        n = 1;
      }
    case 2: 
      if ((i1 == 0) && (i2 > 0)) {
        n = 1;
      }
    case 3: 
      if ((i1 == 0) && (i2 < 0)) {
        n = 1;
      }
      break;
    }
    // A move that stays inside the same tile, or changes both axes, fails the step and enters
    // state 9.
    if (n != 0)
    {
      // One path entry is consumed per tile crossed; using up the last one returns to state 0.
      this.pathIndex += 1;
      if (this.pathIndex >= this.path.length) {
        setState((short)0);
      }
    }
    else
    {
      setState((short)9);
    }
  }
  
  public int getRange()
  {
    return 0;
  }
  
  public short[] getTrail()
  {
    return null;
  }
}
