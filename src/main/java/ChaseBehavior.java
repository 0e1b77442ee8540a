public final class ChaseBehavior
  extends ActionBase
{
  private byte[] path;
  private int areaLeft;
  private int areaTop;
  private int areaTileLeft;
  private int areaTileTop;
  private int areaTileWidth;
  private int areaTileHeight;
  private int selfTileX;
  private int selfTileY;
  private int playerTileX;
  private int playerTileY;
  private int pathIndex;
  private int cooldown;
  private Actor target;
  
  static
  {
    short[][] moveTable = { { 4, 5, 6, 7 }, { 0, 1, 2, 3 }, { 8, 9, 10, 11 }, { 12, 13, 14, 15 }, { 16, 17, 18, 19 } };
  }
  
  public final void findTarget()
  {
    if (this.cooldown > 0)
    {
      this.cooldown -= 1;
      return;
    }
    // The previous target is dropped on every scan.
    this.target = null;
    if ((!isPlayerInRange()) && (hasFlag(8192)))
    {
      computePath();
      if (this.path == null)
      {
        // With no path, the actor jumps onto the player's position and then tries two steps in its
        // current direction.
        this.stats[8] = GameEngine.player.stats[8];
        this.stats[9] = GameEngine.player.stats[9];
        tryMove(this.stats[14]);
        tryMove(this.stats[14]);
      }
      else
      {
        setState((short)1);
      }
      return;
    }
    int i = 0;
    int j = 0;
    // Manhattan distances of 10000 or more are never chosen; ties keep the first entity found.
    int k = 10000;
    int m = 0;
    Actor localActor = null;
    for (int n = 0; n < GameEngine.activeCount; n = (byte)(n + 1))
    {
      Actor localEntity;
      // Candidates need type flag 4 or 2 and entity flag 8; types 26 and 27 also need game flag
      // 40, and type 41 needs game flag 39.
      if (((localEntity = GameEngine.entities[GameEngine.activeIndices[n]]) != null) && (((GameEngine.typeFlags[localEntity.stats[0]] & 0x4) == 4) || ((GameEngine.typeFlags[localEntity.stats[0]] & 0x2) == 2)) && ((localEntity.stats[0] != 26) && (localEntity.stats[0] != 27) || (GameEngine.gameFlags[40] != 0)) && ((localEntity.stats[0] != 41) || (GameEngine.gameFlags[39] != 0)) && (localEntity.hasFlag(8))) {
        if (!localEntity.hasFlag(256))
        {
          int i1 = Math.abs(localEntity.stats[8] - this.stats[8]) + Math.abs(localEntity.stats[9] - this.stats[9]);
          if (k > i1)
          {
            // Box of moveParams[25] by moveParams[26] centred on self; 40 by 20 gives a reach of
            // 20 and 10.
            int i2 = this.stats[8] - (this.moveParams[25] >> 1);
            int i3 = this.stats[9] - (this.moveParams[26] >> 1);
            int i4 = this.stats[8] + (this.moveParams[25] >> 1);
            int i5 = this.stats[9] + (this.moveParams[26] >> 1);
            if ((Camera.containsPoint(localEntity.stats[8], localEntity.stats[9], i2, i3, i4, i5)) && (localEntity != GameEngine.player) && (localEntity != this))
            {
              k = i1;
              localActor = localEntity;
            }
          }
        }
      }
    }
    this.target = localActor;
    if (this.target != null) {
      setDirection(directionTo(this.target));
      setState((short)5);
    }
  }
  
  public final void followPath()
  {
    if (this.path == null)
    {
      setState((short)0);
      return;
    }
    int i = this.stats[8] / Grid.tileWidth;
    int j = this.stats[9] / Grid.tileHeight;
    if (this.stats[14] != this.path[this.pathIndex]) {
      setDirection((short)this.path[this.pathIndex]);
    }
    if (tryMove(this.stats[14]))
    {
      int k = this.stats[8] / Grid.tileWidth;
      int m = this.stats[9] / Grid.tileHeight;
      int n = 0;
      byte b = this.path[this.pathIndex];
      int i1 = i - k;
      int i2 = j - m;
      // Cases fall through: the step also counts if it matches any later case.
      switch (b)
      {
      // Direction 3 is tested first, so it accepts any single-axis tile change, while direction 2
      // accepts only its own.
      case 3: 
        if ((i1 == 0) && (i2 < 0)) {
          n = 1;
        }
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
        break;
      }
      if (n != 0)
      {
        this.pathIndex += 1;
        if (this.pathIndex >= this.path.length) {
          // At the path's end the chase stops only if the player is in range and flag 8192 is set;
          // otherwise it searches again from the current tile.
          if ((isPlayerInRange()) && (hasFlag(8192))) {
            setState((short)0);
          } else {
            computePath();
            if (this.path == null)
            {
              this.stats[8] = GameEngine.player.stats[8];
              this.stats[9] = GameEngine.player.stats[9];
              tryMove(this.stats[14]);
              tryMove(this.stats[14]);
              setState((short)0);
            }
          }
        }
      }
    }
    else
    {
      // A blocked step ends the chase.
      setState((short)0);
    }
  }
  
  private boolean isPlayerInRange()
  {
    int i = this.stats[8] - (this.moveParams[29] >> 1);
    int j = this.stats[9] - (this.moveParams[30] >> 1);
    int k = this.stats[8] + (this.moveParams[29] >> 1);
    int m = this.stats[9] + (this.moveParams[30] >> 1);
    return Camera.containsPoint(GameEngine.player.stats[8], GameEngine.player.stats[9], i, j, k, m);
  }
  
  private void computePath()
  {
    // A new path always starts from its first step.
    this.pathIndex = 0;
    // The search area is moveParams[31] by moveParams[32] pixels centred on self; with 16-pixel
    // tiles, x of 200 and width 160 give tile column 7 and 10 tiles across.
    this.areaLeft = (this.stats[8] - this.moveParams[31] / 2);
    this.areaTop = (this.stats[9] - this.moveParams[32] / 2);
    this.areaTileLeft = (this.areaLeft / Grid.tileWidth);
    this.areaTileTop = (this.areaTop / Grid.tileHeight);
    this.areaTileWidth = (this.moveParams[31] / Grid.tileWidth);
    this.areaTileHeight = (this.moveParams[32] / Grid.tileHeight);
    this.selfTileX = (this.stats[8] / Grid.tileWidth);
    this.selfTileY = (this.stats[9] / Grid.tileHeight);
    this.playerTileX = (GameEngine.player.stats[8] / Grid.tileWidth);
    this.playerTileY = (GameEngine.player.stats[9] / Grid.tileHeight);
    this.path = PathFinder.findPath(Grid.getTiles(), this.areaTileLeft, this.areaTileTop, this.areaTileWidth, this.areaTileHeight, this.selfTileX, this.selfTileY, this.playerTileX, this.playerTileY);
  }
}
