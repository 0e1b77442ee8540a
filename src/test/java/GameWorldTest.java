/*
 * Runs scene 0 frame by frame and checks movement, drawing, events, actor behaviour, the script
 * dialog and path finding. The game is started once for the class. Before each test, scene 0 is
 * reloaded and the first six entity slots are bound to fields by role. Tests move the engine
 * forward by calling GameEngine.update once per frame and send game-action key presses through the
 * canvas. Results are read from actor stats, static engine fields, or one pixel of a painted
 * frame. Engine state is static and shared, so it carries over between calls until load runs
 * again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scene 0, which the game starts behind the SMS billing: the scene is loaded and its frames are
 * run directly here, as GameEngine's thread runs them.
 */
public class GameWorldTest {
    /**
     * The canvas's engine instance, used for key presses and painting; everything else in the
     * engine is reached statically.
     */
    private GameEngine game;
    private Actor player;
    private Actor companion;
    private Actor stepper;
    private Actor walker;
    private Actor snake;
    private Actor herald;

    /**
     * Runs once for the whole class, ahead of every load below.
     */
    @BeforeClass
    public static void start() throws Exception {
        GameMIDletTest.startGame();
    }

    /**
     * Runs before each test, and the companion test calls it again mid-test, so each scenario
     * starts from a freshly loaded scene 0.
     */
    @Before
    public void load() {
        this.game = SmsCanvas.getGame();
        GameEngine.loadScene(0);
        this.player = GameEngine.entities[0];
        this.companion = GameEngine.entities[1];
        this.stepper = GameEngine.entities[2];
        this.walker = GameEngine.entities[3];
        this.snake = GameEngine.entities[4];
        this.herald = GameEngine.entities[5];
    }

    /**
     * One update is one engine frame, so the counts passed in the tests are frame counts.
     */
    private static void frames(final int count) {
        for (int i = 0; i < count; ++i) {
            GameEngine.update();
        }
    }

    /**
     * Turns a Canvas game action such as UP or FIRE into the device key code and delivers it as a
     * real key press would arrive.
     */
    private void press(final int action) {
        this.game.keyPressed(this.game.getKeyCode(action));
    }

    /**
     * Index 8 of stats holds x and index 9 holds y, as setPosition and the moves in these tests
     * show.
     */
    private static void assertAt(final Actor actor, final int x, final int y) {
        assertEquals(x, actor.stats[8]);
        assertEquals(y, actor.stats[9]);
    }

    /**
     * Paints a whole frame into a new 176x208 image and masks off the alpha byte, so results
     * compare against 0xRRGGBB constants.
     */
    private int pixel(final int x, final int y) {
        final Image screen = Image.createImage(176, 208);
        this.game.paint(screen.getGraphics());
        final int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void playerStepsAndIsStoppedByEdgeWallAndActors() {
        // The player starts at 40,88; one step moves 4 pixels, so UP gives 40,84 and LEFT then
        // gives 36,84.
        this.press(Canvas.UP);
        assertAt(this.player, 40, 84);
        this.press(Canvas.LEFT);
        assertAt(this.player, 36, 84);
        // Stats index 14 holds the facing: 0 after stepping left, the same code directionTo gives
        // for a target to the left.
        assertEquals(0, this.player.stats[14]);
        // At x 4 a step left is refused, and at 76 a step right is refused, so the position stays
        // the same.
        this.player.setPosition((short)4, (short)84);
        this.press(Canvas.LEFT);
        assertAt(this.player, 4, 84);
        this.player.setPosition((short)76, (short)84);
        this.press(Canvas.RIGHT);
        assertAt(this.player, 76, 84);
        // the companion's box starts at 114, and the step down would end the player's at 116
        this.player.setPosition((short)40, (short)106);
        this.press(Canvas.DOWN);
        assertAt(this.player, 40, 106);
        // From 104 the step ends at 108, still clear of the companion, so the move goes through.
        this.player.setPosition((short)40, (short)104);
        this.press(Canvas.DOWN);
        assertAt(this.player, 40, 108);
    }

    @Test
    public void actorsAreDrawnWithTheirFramesAndTheEffectStopsOnItsLast() {
        // The player's colour at its start position.
        assertEquals(0x3060FF, this.pixel(40, 88));
        // the herald shows at script tick 2, and its effect is drawn 50 pixels above it
        assertEquals(0x204020, this.pixel(8, 72));
        frames(6);
        assertEquals(0xF0F0A0, this.pixel(24, 72));
        assertEquals(0xFFFFFF, this.pixel(32, 30));
        frames(2);
        assertEquals(1, this.player.animOffset[0]);
        frames(8);
        assertEquals(0, this.player.animOffset[0]);
        // Each paint advances the effect's sprite, which stays on frame 3 once it reaches its last
        // frame.
        for (int i = 0; i < 5; ++i) {
            this.pixel(0, 0);
        }
        assertEquals(3, GameEngine.effects.sprites[0].getFrame());
    }

    @Test
    public void typeThreeEventsCountEventNineToTenThenSetItsState() {
        // Event 2 leaves the counter at index 18 untouched. Each event 3 adds one: nine calls give
        // 9 with state 1, the tenth gives 10 and state 99, and an eleventh stays at 10.
        Actor.triggerEvent((short)2);
        assertEquals(0, GameEngine.eventCounters[18]);
        for (int i = 0; i < 9; ++i) {
            Actor.triggerEvent((short)3);
        }
        assertEquals(9, GameEngine.eventCounters[18]);
        assertTrue(GameEngine.hasEventState(9, (byte)1));
        Actor.triggerEvent((short)3);
        assertEquals(10, GameEngine.eventCounters[18]);
        assertTrue(GameEngine.hasEventState(9, (byte)99));
        Actor.triggerEvent((short)3);
        assertEquals(10, GameEngine.eventCounters[18]);
    }

    @Test
    public void actorTiedToADeadOrMissingOneDies() {
        // Stats index 5 ties an actor to an entity slot: the companion to the dead snake in slot
        // 4, the walker to slot 7.
        this.snake.dead = true;
        this.companion.stats[5] = 4;
        this.walker.stats[5] = 7;
        // out of range, a live companion would set off after the player
        this.player.setPosition((short)40, (short)24);
        frames(1);
        assertTrue(this.companion.dead);
        assertTrue(this.walker.dead);
        assertEquals(0, this.companion.stats[3]);
        // The background colour where the companion stood shows that it is no longer drawn.
        assertEquals(0x204020, this.pixel(40, 120));
        final short frame = this.companion.animOffset[1];
        // A dead actor's animation frame does not advance.
        frames(1);
        assertEquals(frame, this.companion.animOffset[1]);
    }

    @Test
    public void walkersStepInTheirAreaTurnBackAtItsEdgeAndRest() {
        frames(4);
        assertAt(this.stepper, 160, 40);
        assertEquals(1, this.stepper.stats[3]);
        // the fifth step leaves the area at 162: back to 160, still facing right, resting
        frames(1);
        assertAt(this.stepper, 160, 40);
        assertEquals(0, this.stepper.stats[3]);
        assertEquals(1, this.stepper.stats[14]);
        // the walker's walk animation ends on its tenth step; it rests 10 ticks, then stops
        frames(5);
        assertAt(this.walker, 116, 136);
        assertEquals(0, this.walker.stats[3]);
        frames(10);
        assertEquals(0, this.walker.stats[3]);
        frames(1);
        assertEquals(9, this.walker.stats[3]);
        assertAt(this.stepper, 160, 40);
    }

    @Test
    public void spawnedActorPathsRoundTheWallOrGoesHome() {
        // Each frame of the path must stand on a free tile; the grid is indexed by row y/16 and
        // column x/16.
        int steps = 0;
        while (this.snake.stats[3] == 4) {
            frames(1);
            ++steps;
            assertEquals(0, Grid.getTiles()[this.snake.stats[9] / 16][this.snake.stats[8] / 16]);
        }
        assertEquals(12, steps);
        assertAt(this.snake, 136, 88);
        assertEquals(0, this.snake.stats[3]);
        // Spawned at 88,88, it is at 24,40 and idle after one frame, without following a path.
        this.snake.spawn((short)88, (short)88, (short)0, false);
        frames(1);
        assertAt(this.snake, 24, 40);
        assertEquals(0, this.snake.stats[3]);
    }

    @Test
    public void companionFollowsThePlayerOrFacesTheNearestEnemy() {
        this.player.setPosition((short)40, (short)24);
        frames(1);
        assertEquals(1, this.companion.stats[3]);
        frames(30);
        // it stops where its next step would hit the player
        assertAt(this.companion, 40, 36);
        assertEquals(0, this.companion.stats[3]);
        this.load();
        this.snake.setPosition((short)75, (short)120);
        this.walker.setPosition((short)40, (short)150);
        frames(1);
        // With the companion near 40,120, the walker 30 pixels below is nearer than the snake 35
        // to the right, so it faces 3, down.
        assertEquals(5, this.companion.stats[3]);
        assertEquals(3, this.companion.stats[14]);
    }

    @Test
    public void scriptShowsMovesFacesOpensTheDialogAndEnds() {
        frames(3);
        assertFalse(this.herald.hasFlag(16));
        frames(3);
        assertTrue(this.herald.hasFlag(16));
        assertAt(this.herald, 24, 72);
        frames(9);
        assertEquals(5, GameEngine.scriptTick);
        assertAt(this.herald, 72, 72);
        frames(9);
        assertTrue(GameEngine.dialogShown);
        assertEquals(1, this.herald.stats[14]);
        // the first part wraps to two lines on the left with face 0, the second one on the right
        assertEquals("[0, 0, 1]", GameEngine.dialogSides.toString());
        assertEquals("[0, 0, 1]", GameEngine.dialogFaces.toString());
        frames(6);
        assertEquals(9, GameEngine.scriptTick);
        this.press(Canvas.FIRE);
        this.press(Canvas.FIRE);
        assertEquals(2, GameEngine.dialogLine);
        // Paints once with the dialog open, before the press that closes it.
        this.pixel(0, 0);
        this.press(Canvas.FIRE);
        assertFalse(GameEngine.dialogShown);
        assertEquals(0, GameEngine.dialogState);
        frames(3);
        assertEquals(-1, this.herald.scriptIndex);
        assertAt(this.herald, 72, 72);
        assertTrue(this.herald.hasFlag(16));
    }

    @Test
    public void directionsFollowTheAngleSectors() {
        // Each case is dx, dy and the expected direction, with the snake placed 10 pixels per unit
        // from the player at 40,88. The 45-degree diagonals show the sector edges: down-right and
        // down-left give 3, up-left gives 0, and up-right gives 1.
        final int[][] cases = { { 1, 0, 1 }, { 1, 1, 3 }, { 0, 1, 3 }, { -1, 1, 3 }, { -1, 0, 0 }, { -1, -1, 0 }, { 0, -1, 2 }, { 1, -1, 1 }, { 3, -1, 1 } };
        for (int i = 0; i < cases.length; ++i) {
            this.snake.setPosition((short)(40 + 10 * cases[i][0]), (short)(88 + 10 * cases[i][1]));
            assertEquals(cases[i][2], this.player.directionTo(this.snake));
        }
    }

    @Test
    public void pathsKeepToFreeTilesInsideTheClippedArea() {
        final byte[][] tiles = { { 0, 1, 0 }, { 0, 1, 0 }, { 0, 0, 0 } };
        // Arguments are the tiles, a clip area as x, y, width and height, the start x,y and the
        // goal x,y. Blocked column 1 forces down, down, right, right, up, up. Height 2 cuts off
        // row 2, so there is no way round and the result is null. A start equal to the goal also
        // gives null.
        assertArrayEquals(new byte[] { 3, 3, 1, 1, 2, 2 }, PathFinder.findPath(tiles, -4, -4, 20, 20, 0, 0, 2, 0));
        assertNull(PathFinder.findPath(tiles, 0, 0, 3, 2, 0, 0, 2, 0));
        assertNull(PathFinder.findPath(tiles, 0, 0, 3, 3, 0, 0, 0, 0));
        assertNotNull(PathFinder.findPath(tiles, 0, 0, 3, 3, 0, 0, 0, 2));
    }
}
