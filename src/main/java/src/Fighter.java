/*
 * Runs one fighter's animation state machine, its movement and its projectile effect. The state
 * code selects a row of frameTable. advanceFrame steps through that row, applying per-frame
 * offsets on the ground or jump physics in the air, then asks nextStateTable for the following
 * state. Input goes through bufferAction into a one-slot queue; runBufferedAction turns it into
 * setState or startMove calls, and startMove may spawn an effect that updateEffect and
 * updateHitBox advance each tick. Timers and flags are shared with the BattleCanvas held in game.
 * initForRound must run before anything else, because setState reads frameTable and the loaders
 * and tables are indexed by fighterIndex.
 */
package src;

import game.render.Camera;
import game.render.EntityLayer;
import game.render.ResourceLoader;

/**
 * Builds on the layout and frames loaded into EntityLayer and reads move, bonus, effect and weapon
 * rows from the MoveData tables by fighterIndex and moveIndex.
 */
public class Fighter extends EntityLayer implements MoveData {

    /* -------------------------------------------------------- */
    /*  Domain constants                                         */
    /* -------------------------------------------------------- */

    private static final int PLAYER_X = 118;   // player1 base position
    /**
     * Paired with PLAYER_X. For fighter 1, reset() computes the same two x values: 0xb0 - 0x3a =
     * 118 and 0xb0 + 0x3a = 234.
     */
    private static final int ENEMY_X = 234;    // player2 base position
    /**
     * originY is always recomputed as BASE_Y - height, so a larger height draws the fighter higher
     * on screen. updateEffect also clamps projectile Y to this value, and startMove uses it as the
     * spawn Y when a spawn row holds -100.
     */
    private static final int BASE_Y = 275;     // ground line (physics + projectile cap)

    /* ======================================================== */
    /*  Own fields                                              */
    /* ======================================================== */

    int idleCounter;
    int comboCount;
    int blockTimer;
    /** Health saved when buffered action 45 starts. */
    int savedHealth;

    int hitCount;          // taken from the move table (column 3)
    int moveRecovery;      // taken from the move table (column 4)
    /**
     * A byte that keeps counting past the cap of 2, because runBufferedAction increments it even
     * when it refuses the action.
     */
    byte specialCount;     // uses of buffered actions 16/17 since standing
    byte sideStepCount;    // uses of buffered action 9 since standing

    /** Horizontal value set when a special move starts. */
    int velocityX;
    /** Vertical value set when a special move starts. */
    int targetY;

    /**
     * initForRound sets it to 1000, like specialFrame and waitTimer.
     */
    int guardBreakTicks;
    /** Set by buffered action 45, cleared when an animation ends. */
    boolean attacking;
    /**
     * Cleared to 0 when a state-50 animation finishes.
     */
    int superFrame;
    int grabX;
    int grabY;

    /**
     * Picks the bonusTable row in applyDamageFrom: row = fighterIndex * 4 + attackPhase - 1.
     * Phases 1 to 4 therefore map to four consecutive rows per fighter, and phase 0 or below uses
     * damage with no bonus.
     */
    byte attackPhase;
    byte costume;
    /**
     * Canvas shared by both fighters. Effect position, freeze counters, hold frames and effect
     * flags are read and written through it.
     */
    BattleCanvas game;
    /** Action queued by bufferAction, run by runBufferedAction. */
    byte bufferedAction;
    /** True while no action is queued. */
    boolean canBuffer;

    int hitStreak;
    /**
     * Set by startMove whenever a special that pays energy starts.
     */
    boolean specialStarted;
    boolean dashing;
    boolean taunting;
    boolean grounded;
    boolean pushed;
    /**
     * Overwritten with startHealth at each initForRound; the 100 here only holds before the first
     * round.
     */
    int maxHealth = 100;
    boolean justLanded = false;
    int landingTicks = 0;
    int aiDelay = 1000;
    /**
     * Reset to 0 when a paid special starts; update counts it back up and stops at 6.
     */
    int cooldown;
    int specialMeter;
    /**
     * Column 0 of the fighter's moveTable row for the current move. applyDamageFrom subtracts it,
     * with the bonus, from the opponent's health.
     */
    byte damage;
    byte hitLevel;
    byte sparkKind;
    byte lastMove;
    /**
     * Ticks spent standing or walking since the last chain attack. update resets the chain once
     * this reaches 5. Any state other than 0, 1, 2, 8 or 9 parks it at 10000.
     */
    int comboWindow;
    /**
     * Selects the next chain hit in runBufferedAction case 8: 0, 1 and 2 start states 8, 9 and 10
     * with moves 0, 1 and 2. setState(0) clears it unless stepping is set.
     */
    int comboIndex;
    /**
     * Starts at 1 but initForRound sets it to 0.
     */
    int speedScale = 1;
    int hitCounter;
    boolean comboActive;
    boolean stepping;
    boolean isHuman;
    boolean hitLanded = false;
    boolean hitConnected;
    boolean hitStopLocked;
    boolean countered;
    /**
     * setState clears it back to true on entering state 0 or 38; startMove sets it false for hit
     * levels 4 and 5.
     */
    boolean inMoveAlt = true;
    /**
     * Set by setVelocity and cleared when an airborne state ends or changes. The top-of-jump check
     * in advanceFrame only fires while it is set, and update uses it to choose between -4 and -5
     * when leaving state -34.
     */
    boolean velocitySet;
    /**
     * Also set by setVelocity, but cleared only on touchdown, so it stays true for the whole
     * flight.
     */
    boolean hasVelocity;
    /**
     * Set by buffered action 10 and cleared by action 14 or by any setState call. While set and
     * the opponent's attack or projectile is live, update forces state -34.
     */
    boolean blockStance;
    /**
     * Cleared on every setState; while set, update keeps the fighter in state -34 after the
     * opponent's attack ends.
     */
    boolean blockHeld;
    public byte fighterIndex;
    /**
     * Current animation state and row of frameTable. Values from -2 to -99 are airborne:
     * advanceFrame reads row -state and applies gravity and drift. Values of 0 and above are
     * ground states moved by frame offsets. advanceFrame does not step -1 or values at or below
     * -100.
     */
    int state;
    /**
     * Set to -1_000_000 at the start of each round.
     */
    int lastX;
    int health;
    int startHealth;
    boolean energyRegen;
    /**
     * Gates and pays for moves. startMove needs 100 for moves above index 3 and deducts 100 when
     * it also applies the freeze. Actions 16 and 17 need and cost 20. Energy rises by 2 every 11
     * ticks while energyRegen is set.
     */
    int energy;
    int energyTick;
    int specialFrame;
    int waitTimer;
    int throwRange;
    /**
     * Set by buffered action 45. In applyDamageFrom, this flag with attackPhase 2 halves incoming
     * damage; on the opponent with attackPhase 4, it multiplies damage by 3/2.
     */
    boolean specialMode;
    /**
     * Column index into moveTable and bonusTable. Indexes 0 to 3 are the basic moves with no
     * energy cost; higher indexes need 100 energy. initForRound sets it to 10.
     */
    public int moveIndex;
    int sparkType;
    int hitDamage;
    int effectHitLevel;
    boolean effectActive;
    boolean hitSomething = false;
    boolean projectileActive = false;
    boolean inMove = false;
    /**
     * Projectile direction, captured by startEffect. updateEffect adds the script's dx when true
     * and subtracts it when false.
     */
    boolean forward;
    /**
     * Step index into the effect's effectScriptTable row. initForRound sets it to 100000 while
     * projectileActive is false.
     */
    int effectFrame;
    int effectType;
    /**
     * Frame used for the projectile's box and drawing; -1 means none. drawOverlay and updateHitBox
     * both test for a value above -1.
     */
    int effectFrameIndex;
    int effectTimer;
    int effectX;
    int effectY;
    int effectLife;
    int shakeX;
    int shakeY;
    /**
     * Projectile bounds in world coordinates, rebuilt by updateHitBox each tick and set to all
     * zeros when no effect frame is selected.
     */
    int hitBoxLeft;
    int hitBoxTop;
    int hitBoxRight;
    int hitBoxBottom;
    /**
     * Height above the ground line. 0 means standing on it, and update converts it to originY.
     */
    int height;
    boolean superActive;
    /**
     * Effect type 16 is pinned to these coordinates from its fourth script step on.
     */
    int effectBaseX;
    int effectBaseY;
    int winCount;
    int parries;           // weapons bounced off by the human's attacks
    int lastCombo;         // comboCount at the last hit
    int comboTimer;        // paints since the last combo hit
    boolean comboBlink;
    int hitRecoveryTimer;
    int lastAiAction;
    int grabFrame;
    boolean drawnBehind;     // set on the fighter just hit, which is then drawn behind
    boolean hasFallen;
    boolean invulnerable;
    int lastRageLevel;
    int rageFlash;

    /* -------------------------------------------------------- */
    /*  Per-fighter data files (indexed by fighterIndex 0-4)    */
    /* -------------------------------------------------------- */

    //每个角色对应的文件id
    int[] mouFileIds = {0x4d, 0x99, 0x4d, 0x51, 0x72};
    /**
     * Both arrays are indexed by fighterIndex and hold five entries, so fighterIndex must lie
     * between 0 and 4. Each value goes to ResourceLoader.load as its first argument.
     */
    int[] flFileIds = {0x33, 0x63, 0x4c, 0x2d, 0x4f};

    /**
     * Added to height every airborne tick, then reduced by gravity. With setVelocity(21, 4, 8),
     * height reads 21, 38, 51, 60, 65, 66, 63 over seven ticks, while jumpVelocity drops by 4 each
     * tick to -7.
     */
    public int jumpVelocity;
    public int gravity;
    /**
     * Added to originX each airborne tick when facing right and subtracted otherwise. A positive
     * value carries the fighter toward the way it faces; a negative value carries it back.
     */
    public int driftX;

    /* =========================================================================
     *  构造
     * ========================================================================= */

    Fighter(BattleCanvas game) {
        // Only the canvas is stored here; identity, side, tables and sprites are set up later by
        // initForRound.
        this.game = game;
    }


    /* =========================================================================
     *  数据加载
     *  加载 .mou 和 .fl/.frm 文件
     * ========================================================================= */

    void loadMouFile() {
        // Builds the path from fighterIndex, so fighterIndex must already be set. The layout
        // returned by ResourceLoader.load goes to setLayout before finishLoad is called.
        setLayout(ResourceLoader.load(mouFileIds[fighterIndex], 5,
                "/datas/" + fighterIndex + ".mou"));
        ResourceLoader.finishLoad();
    }

    void loadFrameFiles() {
        // Loads the .fl and .frm pair for this fighter into the inherited frames array.
        // drawOverlay and updateHitBox index that array with effectFrameIndex.
        setFrames(ResourceLoader.load(flFileIds[fighterIndex], 4,
                "/datas/" + fighterIndex + ".fl",
                "/datas/" + fighterIndex + ".frm"));
        ResourceLoader.finishLoad();
    }

    /* =========================================================================
     *  动画帧/动作表
     *  每个状态的帧: {sprite} 或 {sprite, dx, dy}
     * ========================================================================= */

    byte[][][] frameTable;

    /**
     * Picks one of five per-fighter tables with fighterIndex. Each row is an animation state, and
     * each entry is {sprite} or {sprite, dx, dy}. advanceFrame adds dx to originX, mirrored by
     * facing, and dy to height. Airborne states reuse row -state. setState reads the first entry
     * of any row it enters.
     */
    void buildFrameTable() {
        frameTable = (new byte[][][][]{{{{0}, {0}, {0}, {0}, {1}, {1}, {1}, {1}},
                {{0, 5, 0}, {0, 5, 0}, {2, 5, 0}, {3, 5, 0}, {3, 5, 0}, {2, 5, 0}},
                {{0, -4, 0}, {0, -4, 0}, {2, -4, 0}, {3, -4, 0}, {3, -4, 0}, {2, -4, 0}},
                {{45, -30, 0}, {46, -30, 0}, {47, -30, 0}, {45, -30, 0}, {46, -30, 0}, {47, -30, 0}, {48}, {49}, {50},
                {48}, {49}, {50}, {48}, {49}, {50}, {48}, {49}, {50}, {48}, {49}, {50}, {0}}, {{38}, {38}, {38}},
                {{37}, {37}, {37}, {37}, {37}, {37}, {37}}, {{33}}, {{39}, {40}, {41}, {37}, {37}, {37}, {37}},
                {{4}, {4}}, {{5, 5, 0}, {6, 5, 0}, {7}}, {{8}, {9, 5, 0}, {10}, {11}, {12}},
                {{8}, {11}, {12}, {12}, {12}, {12}}, {{32}, {42, 25, 0}, {43, 25, 0}, {44, 25, 0}, {44, 20, 0}},
                {{8}, {11}, {12}, {12}, {12}, {12}}, {{34, -2, 0}, {34, -2, 0}},
                {{16, -2, 6}, {16, -2, 3}, {16, -2, -3}, {16, -2, -6}, {16}, {16}, {16}, {16}}, {{32}}, {{14}}, {{15}},
                {{21, 16, 0}, {20, 16, 0}, {19, 16, 0}, {19, 16, 0}},
                {{24, -12, 0}, {23, -12, 0}, {22, -12, 0}, {22, -12, 0}}, {{48}, {49}, {50}},
                {{14, -1, 0}, {14, 1, 0}, {14, -1, 0}, {14, 1, 0}, {14, -1, 0}, {14, 1, 0}}, {{14}}, {{15}},
                {{16, -3, 8}, {16, -3, 4}, {16, -3, -4}, {16, -3, -8}, {16, -1, 4}, {16, -1, -4}}, {{16}}, {{32}},
                {{48}, {49}, {50}}, {{14}, {14}, {14}}, {{14}, {14}, {14}}, new byte[0][],
                {{18}, {18}, {19}, {19}, {39}}, {{15}, {16}}, {{35}}, {{13}, {13}, {13}, {13}, {13}},
                {{14}, {14}, {14}, {14}, {14}}, new byte[0][], {{8}, {11}, {12}, {12}, {12}, {12}}, {{37}},
                {{14}, {14}, {14}, {14}, {14}, {14}, {14}, {14}}, new byte[0][],
                {{14}, {14}, {14}, {13}, {13}, {13}, {13}, {13}, {13}, {13}, {13}, {13}, {13}, {13}, {13}, {13}, {13},
                {13}}, new byte[0][], new byte[0][], {{17}, {17}, {18}, {18}, {18}, {18}, {0}}, new byte[0][],
                new byte[0][],
                {{14, -1, 0}, {14, 1, 0}, {14, -1, 0}, {14, 1, 0}, {14, -1, 0}, {14, 1, 0}, {14, -1, 0}, {14, 1, 0},
                {14, -1, 0}, {14, 1, 0}},
                {{14, -1, 0}, {14, 1, 0}, {14, -1, 0}, {14, 1, 0}, {13}, {14}, {13}, {14}, {13}, {14}},
                {{44}, {44}, {44, 60, 0}, {25}, {25}, {26}, {26}, {25}, {25}, {26}, {26}, {25}, {25}, {26}, {26}, {25},
                {25}, {26}},
                {{14}, {14}, {14}, {14}, {14}, {14}, {14}, {14}, {14}, {14}, {14}, {14}, {14}, {15}, {16, -2, 6},
                {16, -2, 3}, {16, -2, -3}, {16, -2, -6}, {16}, {16}, {16}, {16}}, new byte[0][],
                {{13}, {13}, {13}, {16}, {16}, {16}, {16}, {16}, {15}, {16}, {16}, {16}, {16}, {15}, {16}, {16}, {16},
                {16}, {16}, {16}, {16}, {16}, {15, -20, 8}, {15, -18, 5}, {15, -15, -5}, {15, -15, -8}, {16},
                {16, -2, 8}, {16, -2, -8}, {16}, {16}, {16}, {16}, {16}, {16}},
                {{40}, {22}, {22}, {22}, {24}, {24}, {24}, {24}, {23}, {25}, {26}, {26}, {26}, {26}},
                {{13}, {13}, {13}, {13}, {13, 0, 30}, {13}, {13}, {13}, {14, -25, 15}, {14, -10, -4}, {15, -8, -8},
                {15, -5, -10}, {15, -3, -11}, {16, -1, -12}}, new byte[0][]},
                {{{0}, {0}, {1}, {1}, {2}, {2}, {3}, {3}, {4}},
                {{5, 6, 0}, {6, 6, 0}, {7, 6, 0}, {8, 6, 0}, {9, 6, 0}, {10, 6, 0}, {11, 6, 0}, {12, 6, 0}, {13, 6, 0},
                {14, 6, 0}},
                {{13, -5, 0}, {13, -5, 0}, {16, -5, 0}, {10, -5, 0}, {11, -5, 0}, {8, -5, 0}, {8, -5, 0}, {15, -5, 0},
                {5, -5, 0}, {6, -5, 0}},
                {{72}, {73}, {74}, {75}, {76}, {77}, {84}, {85}, {86}, {87}, {88}, {89}, {90}, {85}, {86}, {87}, {88},
                {89}, {90}, {0}, {0}, {0}}, {{51}, {52}, {53}}, {{54}, {55}, {56}, {56}, {56}, {56}, {56}}, {{95}},
                {{58}, {59}, {57}, {56}, {56}, {56}, {56}}, {{29}, {30, 2, 0}, {31}, {32}}, {{33, 10, 0}, {34}, {35}},
                {{36}, {37, 10, 0}, {38, 5, 0}, {39}, {41}}, {{49}, {50}, {50}, {50}, {50}, {50}, {50}, {50}},
                {{32}, {85}, {86}, {87}, {88}, {89}, {90}},
                {{44}, {44}, {45}, {46}, {46}, {4}, {4}, {4}, {4}, {4}, {4}, {4}}, {{96, -2, 0}, {96, -2, 0}},
                {{28, -2, 6}, {28, -2, 3}, {28, -2, -3}, {28, -2, -6}, {28}, {28}, {28}, {28}}, {{42}}, {{25}}, {{26}},
                {{20, 16, 0}, {21, 16, 0}, {22, 16, 0}, {22, 16, 0}},
                {{17, -16, 0}, {18, -16, 0}, {19, -16, 0}, {19, -16, 0}}, {{98}},
                {{24, -1, 0}, {24, 1, 0}, {24, -1, 0}, {24, 1, 0}, {24, -1, 0}, {24, 1, 0}, {24, -1, 0}, {24, 1, 0}},
                {{25}}, {{26}}, {{28, -3, 8}, {28, -3, 4}, {28, -3, -4}, {28, -3, -8}, {28, -1, 4}, {28, -1, -4}},
                {{27}}, {{42}}, {{98}}, {{24}, {24}, {24}}, {{24}, {24}, {24}}, new byte[0][],
                {{32}, {32}, {31}, {31}, {41}}, {{27}}, {{80}}, {{23}, {23}, {23}, {23}, {23}},
                {{24}, {24}, {24}, {24}, {24}}, new byte[0][], {{60, 0, 0}, {61, -6, 12}, {62, -6, 9}, {62, -6, 6}},
                {{54}, {55}, {56}, {56}, {56}, {56}, {56}, {56}, {56}},
                {{24}, {24}, {24}, {24}, {24}, {24}, {24}, {24}, {24}, {24}, {24}, {24}}, new byte[0][],
                {{24}, {24}, {24}, {23}, {23}, {23}, {23}, {23}, {23}, {23}, {23}, {23}, {23}, {23}, {23}, {23}, {23},
                {23}}, new byte[0][], new byte[0][], {{81}, {82}, {83}, {83}, {83}, {83}, {0}}, new byte[0][],
                new byte[0][],
                {{24, -1, 0}, {24, 1, 0}, {24, -1, 0}, {24, 1, 0}, {24, -1, 0}, {24, 1, 0}, {24, -1, 0}, {24, 1, 0},
                {24, -1, 0}, {24, 1, 0}},
                {{24, -1, 0}, {24, 1, 0}, {24, -1, 0}, {24, 1, 0}, {23}, {24}, {23}, {24}, {23}, {24}}, new byte[0][],
                {{24}, {24}, {24}, {24}, {24}, {24}, {24}, {24}, {24}, {24}, {24}, {24}, {24}, {24}, {26}, {28, -2, 6},
                {28, -2, 3}, {28, -2, -3}, {28, -2, -6}, {27}, {27}, {27}}, new byte[0][],
                {{23}, {23}, {23}, {27}, {27}, {27}, {27}, {27}, {28}, {27}, {27}, {27}, {27}, {28}, {27}, {27}, {27},
                {27}, {27}, {27}, {27}, {27}, {28, -20, 8}, {28, -18, 5}, {28, -15, -5}, {28, -15, -8}, {27},
                {27, -2, 8}, {27, -2, -8}, {27}, {27}, {27}, {27}, {27}, {27}}, new byte[0][],
                {{23}, {23}, {23}, {23}, {23, 0, 30}, {23}, {23}, {23}, {24, -25, 15}, {25, -10, -4}, {25, -8, -8},
                {26, -5, -10}, {26, -3, -11}, {27, -1, -12}}, new byte[0][]},
                {{{0}, {0}, {0}, {1}, {1}, {2}, {2}, {3}, {3}}, {{4, 4, 0}, {5, 4, 0}, {6, 4, 0}, {5, 4, 0}, {4, 4, 0}},
                {{4, -3, 0}, {5, -3, 0}, {6, -3, 0}, {5, -3, 0}, {4, -3, 0}},
                {{67}, {66}, {67}, {66}, {67}, {52}, {52}, {52}, {52}, {52}, {51}, {50}, {50}, {51}, {52}, {51}, {50},
                {50}, {51}, {52}, {51}, {0}}, {{55}, {55}, {55}}, {{56}, {56}, {56}, {56}, {56}, {56}, {56}}, {{26}},
                {{58}, {59}, {60}, {61}, {56}, {56}, {56}}, {{9, 2, 0}, {10, 1, 0}, {11}, {12}},
                {{13, 5, 0}, {14}, {15}, {16}}, {{17, 5, 0}, {18, 5, 0}, {19}, {20}, {21}},
                {{36, 0, 0}, {43, 0, 0}, {44, 0, 0}, {45, 0, 0}},
                {{36, 0, 0}, {39, 20, 0}, {40, 16, 0}, {39, 16, 0}, {40, 16, 0}, {39, 16, 0}, {39, 16, 0}},
                {{36}, {50}, {51}, {51}, {52}, {52}, {52}, {51}, {51}, {52}}, {{26, -2, 0}, {26, -2, 0}},
                {{33, -2, 6}, {33, -2, 3}, {33, -2, -3}, {33, -2, -6}, {33}, {33}, {33}, {33}}, {{34}}, {{29}}, {{32}},
                {{24, 16, 0}, {24, 16, 0}, {25, 16, 0}, {25, 16, 0}},
                {{22, -12, 0}, {22, -12, 0}, {23, -12, 0}, {23, -12, 0}}, {{50}, {51}, {52}, {51}, {50}},
                {{29, -1, 0}, {29, 1, 0}, {29, -1, 0}, {29, 1, 0}, {29, -1, 0}, {29, 1, 0}, {29, -1, 0}, {29, 1, 0}},
                {{29}}, {{31}}, {{33, -3, 8}, {33, -3, 4}, {33, -3, -4}, {33, -3, -8}, {33, -1, 4}, {33, -1, -4}},
                {{33}}, {{34}}, {{50}, {51}, {52}, {51}}, {{29}, {29}, {29}}, {{29}, {29}, {29}}, {{40}, {40}, {40}},
                {{16}, {16}, {17}, {17}, {30}}, {{32}, {33}}, {{27}}, {{28}, {28}, {28}, {28}, {28}},
                {{29}, {29}, {29}, {29}, {29}}, new byte[0][],
                {{36}, {50}, {51}, {51}, {52}, {52}, {52}, {51}, {51}, {52}}, {{56}},
                {{29}, {29}, {29}, {29}, {29}, {29}, {29}, {29}}, new byte[0][],
                {{29}, {29}, {29}, {28}, {28}, {28}, {28}, {28}, {28}, {28}, {28}, {28}, {28}, {28}, {28}, {28}, {28},
                {28}}, new byte[0][], new byte[0][], {{36}, {36}, {35}, {35}, {35}, {35}, {0}},
                {{41, 40, 0}, {41, 10, 0}, {41}, {41}, {41}, {41}, {41}, {41}, {41}, {41}, {41}, {42}},
                {{42}, {42}, {42}, {42}, {42}, {42}, {42}, {42}, {42}},
                {{29, -1, 0}, {29, 1, 0}, {29, -1, 0}, {29, 1, 0}, {29, -1, 0}, {29, 1, 0}, {29, -1, 0}, {29, 1, 0},
                {29, -1, 0}, {29, 1, 0}},
                {{29, -1, 0}, {29, 1, 0}, {29, -1, 0}, {29, 1, 0}, {28}, {29}, {28}, {29}, {28}, {29}}, new byte[0][],
                {{29}, {29}, {29}, {29}, {29}, {29}, {29}, {29}, {29}, {29}, {29}, {29}, {29}, {32}, {33, -2, 6},
                {33, -2, 3}, {33, -2, -3}, {33, -2, -6}, {33}, {33}, {33}, {33}}, new byte[0][],
                {{28}, {28}, {28}, {33}, {33}, {33}, {33}, {33}, {31}, {33}, {33}, {33}, {33}, {31}, {33}, {33}, {33},
                {33}, {33}, {33}, {33}, {33}, {31, -20, 8}, {31, -18, 5}, {31, -15, -5}, {31, -15, -8}, {33},
                {33, -2, 8}, {33, -2, -8}, {33}, {33}, {33}, {33}, {33}, {33}}, new byte[0][],
                {{28}, {28}, {28}, {28}, {28, 0, 30}, {28}, {28}, {28}, {29, -25, 15}, {29, -10, -4}, {30, -8, -8},
                {30, -5, -10}, {30, -3, -11}, {33, -1, -12}}, new byte[0][]},
                {{{0}, {0}, {0}, {1}, {1}, {1}}, {{2, 4, 0}, {2, 4, 0}, {3, 4, 0}, {4, 4, 0}, {4, 4, 0}, {3, 4, 0}},
                {{2, -3, 0}, {2, -3, 0}, {3, -3, 0}, {4, -3, 0}, {4, -3, 0}, {3, -3, 0}},
                {{41, -20, 0}, {42, -20, 0}, {41, -20, 0}, {42, -20, 0}, {41, -20, 0}, {42, -20, 0}, {41, -20, 0},
                {42, -20, 0}, {41, -20, 0}, {5}, {5}, {5}, {6}, {6}, {6}, {0}, {0}, {0}, {1}, {1}, {1}, {1}},
                {{29}, {29}, {29}}, {{29}, {29}, {29}, {29}, {29}, {29}, {29}}, {{33}},
                {{30}, {31}, {32}, {29}, {29}, {29}, {29}}, {{7}, {7}}, {{10}, {8}, {9}}, {{11}, {12}, {13}, {14}},
                {{0}, {19, 16, 0}, {20, 16, 0}, {19, 16, 0}, {20, 16, 0}, {19, 16, 0}, {20, 16, 0}, {19, 16, 0},
                {20, 16, 0}}, {{22}, {40, 18, 0}, {40, 18, 0}, {40, 18, 0}, {40, 18, 0}, {40, 18, 0}, {40, 18, 0}},
                {{0}, {40, 18, 0}, {40, 18, 0}, {40, 18, 0}, {40, 18, 0}, {40, 18, 0}, {40, 18, 0}},
                {{33, -2, 0}, {33, -2, 0}},
                {{28, -2, 6}, {28, -2, 3}, {28, -2, -3}, {28, -2, -6}, {28}, {28}, {28}, {28}}, {{21}}, {{16}}, {{27}},
                {{17, 16, 0}, {17, 16, 0}, {17, 16, 0}, {17, 16, 0}},
                {{18, -12, 0}, {18, -12, 0}, {18, -12, 0}, {18, -12, 0}}, {{6}},
                {{16, -1, 0}, {16, 1, 0}, {16, -1, 0}, {16, 1, 0}, {16, -1, 0}, {16, 1, 0}, {16, -1, 0}, {16, 1, 0}},
                {{16}}, {{27}}, {{28, -3, 8}, {28, -3, 4}, {28, -3, -4}, {28, -3, -8}, {28, -1, 4}, {28, -1, -4}},
                {{28}}, {{21}}, {{5}, {5}, {5}, {6}}, {{16}, {16}, {16}}, {{16}, {16}, {16}}, new byte[0][],
                {{13}, {13}, {12}, {12}, {24}}, {{28}}, {{34}}, {{15}, {15}, {15}, {15}, {15}},
                {{16}, {16}, {16}, {16}, {16}}, new byte[0][],
                {{29}, {19, 16, 0}, {20, 16, 0}, {19, 16, 0}, {20, 16, 0}, {19, 16, 0}, {20, 16, 0}, {19, 16, 0},
                {20, 16, 0}}, {{29}}, {{16}, {16}, {16}, {16}, {16}, {16}, {16}, {16}}, new byte[0][],
                {{16}, {16}, {16}, {15}, {15}, {15}, {15}, {15}, {15}, {15}, {15}, {15}, {15}, {15}, {15}, {15}, {15},
                {15}}, new byte[0][], new byte[0][], {{44}, {44}, {44}, {43}, {43}, {43}, {0}}, new byte[0][],
                new byte[0][],
                {{16, -1, 0}, {16, 1, 0}, {16, -1, 0}, {16, 1, 0}, {16, -1, 0}, {16, 1, 0}, {16, -1, 0}, {16, 1, 0},
                {16, -1, 0}, {16, 1, 0}},
                {{16, -1, 0}, {16, 1, 0}, {16, -1, 0}, {16, 1, 0}, {15}, {16}, {15}, {16}, {15}, {16}}, new byte[0][],
                {{16}, {16}, {16}, {16}, {16}, {16}, {16}, {16}, {16}, {16}, {16}, {16}, {16}, {27}, {28, -2, 6},
                {28, -2, 3}, {28, -2, -3}, {28, -2, -6}, {28}, {28}, {28}, {28}},
                {{40}, {40}, {40}, {35}, {35}, {35}, {35}, {36}, {36}, {39}, {39}, {39}, {37}, {37}, {35}, {35}, {35},
                {35}, {35}, {35}, {35}, {38}, {38}, {36, 0, -10}, {36}, {36}, {36}, {21, 0, 10}, {21}, {6}, {6}, {6},
                {6}, {6}},
                {{15}, {15}, {15}, {28}, {28}, {28}, {28}, {28}, {27}, {28}, {28}, {28}, {28}, {27}, {28}, {28}, {28},
                {28}, {28}, {28}, {28}, {28}, {27, -20, 8}, {27, -18, 5}, {27, -15, -5}, {27, -15, -8}, {28},
                {28, -2, 8}, {28, -2, -8}, {28}, {28}, {28}, {28}, {28}, {28}},
                {{40}, {22}, {22}, {22}, {24}, {24}, {24}, {24}, {23}, {25}, {26}, {26}, {26}, {26}},
                {{15}, {15}, {15}, {15}, {15, 0, 30}, {15}, {15}, {15}, {16, -25, 15}, {16, -10, -4}, {27, -8, -8},
                {27, -5, -10}, {27, -3, -11}, {28, -1, -12}},
                {{15}, {15}, {15}, {15, 5, 0}, {15, 10, 0}, {15, 15, 0}, {15}, {15}, {15}, {15}, {15}, {15}, {15}, {15}}},
                {{{0}, {0}, {0}, {0}, {1}, {1}, {2}, {2}, {2}, {2}, {3}, {3}},
                {{4, 6, 0}, {5, 6, 0}, {6, 6, 0}, {7, 6, 0}, {8, 6, 0}, {9, 6, 0}, {10, 6, 0}, {11, 6, 0}, {12, 6, 0},
                {13, 6, 0}},
                {{4, -5, 0}, {5, -5, 0}, {6, -5, 0}, {7, -5, 0}, {8, -5, 0}, {9, -5, 0}, {10, -5, 0}, {11, -5, 0},
                {12, -5, 0}, {13, -5, 0}},
                {{67, 0, -20}, {68, 0, -20}, {69, 0, -20}, {70, 0, -20}, {67, 0, -20}, {68, 0, -20}, {69, 0, -20},
                {70, 0, -20}, {67, 0, -20}, {68, 0, -20}, {69, 0, -20}, {70, 0, -20}, {67}, {68}, {69}, {70}, {67},
                {68}, {69}, {70}, {35}, {35}}, {{25}, {26}, {27}}, {{28}, {29}, {30}, {30}, {30}, {30}, {30}}, {{31}},
                {{36}, {37}, {38}, {30}, {30}, {30}, {30}}, {{41}, {42}, {43}}, {{44}, {46, 16, 0}, {47}},
                {{49, 21, 0}, {50}, {51}, {51}},
                {{40}, {71, 6, 10}, {72, 6, 10}, {73, 6, 10}, {74, 6, 10}, {71, 6, 10}, {72, 6, 10}, {73, 6, 10},
                {74, 6, 10}, {71, 6, 10}, {72, 6, 10}, {73, 6, 10}, {74, 6, 10}, {27, 2, 4}, {28, 0, -4}, {29, 0, -10},
                {30, 0, -18}, {30, 0, -22}, {30, 0, -30}, {30, 0, -40}},
                {{40}, {58}, {58}, {58, 30, 0}, {58, 30, 0}, {58, 30, 0}, {58, 30, 0}, {58, 30, 0}, {58, 30, 0}},
                {{40}, {51}, {52}, {53}, {54}, {55}, {75}, {75}, {76}, {77}, {51}, {56}, {56}, {57}, {57}},
                {{31, -2, 0}, {31, -2, 0}},
                {{24, -2, 6}, {24, -2, 3}, {24, -2, -3}, {24, -2, -6}, {23}, {23}, {23}, {23}}, {{35}}, {{21}}, {{22}},
                {{14, 20, 0}, {15, 20, 0}, {16, 20, 0}, {16, 20, 0}},
                {{17, -18, 0}, {18, -18, 0}, {19, -18, 0}, {19, -18, 0}}, {{60}},
                {{21, -1, 0}, {21, 1, 0}, {21, -1, 0}, {21, 1, 0}, {21, -1, 0}, {21, 1, 0}, {21, -1, 0}, {21, 1, 0}},
                {{21}}, {{22}}, {{24, -3, 8}, {24, -3, 4}, {24, -3, -4}, {24, -3, -8}, {24, -1, 4}, {24, -1, -4}},
                {{23}}, {{35}},
                {{35}, {67, 0, 20}, {68, 0, 20}, {69, 0, 20}, {70, 0, 20}, {67, 0, 20}, {68, 0, 20}, {69, 0, 20},
                {70, 0, 20}, {67, 0, 20}, {68, 0, 20}, {69, 0, 20}, {70, 0, 20}, {60}}, {{21}, {21}, {21}},
                {{21}, {21}, {21}}, new byte[0][], new byte[0][], {{23}}, {{32}}, {{20}, {20}, {20}, {20}, {20}},
                {{21}, {21}, {21}, {21}, {21}}, new byte[0][],
                {{40}, {67, 16, -10}, {68, 16, -10}, {69, 16, -10}, {70, 16, -10}, {67, 16, -10}, {68, 16, -10},
                {69, 16, -10}, {70, 16, -10}, {67, 16, -10}, {68, 16, -10}, {69, 16, -10}, {70, 16, -10}}, {{30}},
                {{21}, {21}, {21}, {21}, {21}, {21}, {21}, {21}},
                {{59}, {59}, {61}, {60}, {61}, {62}, {63}, {63}, {64}, {64}, {63}, {63}, {64}, {64}, {63}, {63}, {64},
                {64}, {65, 30, 50}, {65, 20, 20}, {65, 10, -10}, {66, 0, -10}, {66, 0, -20}, {66, 0, -30}, {66}, {66}},
                {{21}, {21}, {21}, {20}, {20}, {20}, {20}, {20}, {20}, {20}, {20}, {20}, {20}, {20}, {20}, {20}, {20},
                {20}}, new byte[0][], new byte[0][], {{39}, {39}, {78}, {78}, {78}, {78}, {2}}, new byte[0][],
                new byte[0][],
                {{21, -1, 0}, {21, 1, 0}, {21, -1, 0}, {21, 1, 0}, {21, -1, 0}, {21, 1, 0}, {21, -1, 0}, {21, 1, 0},
                {21, -1, 0}, {21, 1, 0}},
                {{21, -1, 0}, {21, 1, 0}, {21, -1, 0}, {21, 1, 0}, {20}, {21}, {20}, {21}, {20}, {21}}, new byte[0][],
                {{21}, {21}, {21}, {21}, {21}, {21}, {21}, {21}, {21}, {21}, {21}, {21}, {21}, {22}, {24, -2, 6},
                {24, -2, 3}, {24, -2, -3}, {24, -2, -6}, {23}, {23}, {23}, {23}}, new byte[0][],
                {{20}, {20}, {20}, {23}, {23}, {23}, {23}, {23}, {24}, {23}, {23}, {23}, {23}, {24}, {23}, {23}, {23},
                {23}, {23}, {23}, {23}, {23}, {24, -20, 8}, {24, -18, 5}, {24, -15, -5}, {24, -15, -8}, {23},
                {23, -2, 8}, {23, -2, -8}, {23}, {23}, {23}, {23}, {23}, {23}}, new byte[0][],
                {{20}, {20}, {20}, {20}, {20, 0, 30}, {20}, {20}, {20}, {21, -25, 15}, {21, -10, -4}, {24, -8, -8},
                {24, -5, -10}, {24, -3, -11}, {23, -1, -12}}, new byte[0][], new byte[0][]}})[fighterIndex];
    }

    /* =========================================================================
     *  下一状态表
     *  每个状态播放完所有帧后: {next state, activateHit, airState}
     * ========================================================================= */

    byte[][] nextStateTable;

    /**
     * One table shared by all fighters and indexed by the absolute state. For example, state 4 and
     * jump state -4 both end with {-5, 0, 1}: fall state -5 with activateHit false and airState
     * true. States 19 and 20 end with the code -50, which setState turns into a drifting fall.
     */
    void buildNextTable() {
        nextStateTable = new byte[][]{{0, 0, 1}, {1, 0, 1}, {2, 0, 1}, {0, 0, 0}, {-5, 0, 1}, {0, 0, 1}, {6, 0, 1},
                {-5, 0, 1}, {0, 0, 1}, {0, 0, 1}, {0, 0, 1}, {0, 0, 1}, {0, 0, 1}, {0, 0, 1}, {6, 0, 1}, {16, 0, 0},
                {0, 0, 1}, {-18, 0, 1}, {15, 0, 0}, {-50, 0, 1}, {-50, 0, 1}, {21, 0, 0}, {0, 0, 1}, {-24, 0, 0},
                {25, 0, 0}, {26, 0, 0}, {26, 0, 0}, {27, 0, 0}, {21, 0, 0}, {51, 0, 1}, {48, 0, 1}, {46, 0, 1},
                {33, 0, 0}, {33, 0, 0}, {6, 0, 0}, {0, 0, 1}, {0, 0, 1}, {0, 0, 1}, {-39, 0, 1}, {0, 0, 1},
                {-17, 0, 1}, {-39, 0, 1}, {-17, 0, 1}, {44, 0, 1}, {44, 0, 1}, {0, 0, 1}, {47, 0, 1}, {0, 0, 1},
                {49, 0, 1}, {-17, 0, 1}, {0, 0, 1}, {16, 0, 1}, {0, 0, 1}, {0, 0, 1}, {0, 0, 1}, {-18, 0, 1},
                {-17, 0, 1}, {0, 0, 1}};
    }


    /* =========================================================================
     *  状态转换
     *  切换动画状态并设定状态的行为标志
     * ========================================================================= */

    public void setState(byte newState, boolean activateHit, boolean airState) {
        // hitActive and secondBoxActive belong to EntityLayer. hitConnected copies hitActive here,
        // so any state entered without a hit also drops the flag that update checks on the
        // opponent.
        this.hitActive = activateHit;
        hitConnected = hitActive;
        this.secondBoxActive = airState;
        // Every transition restarts the animation from the row's first entry.
        startIndex = 0;

        // Standing clears the per-move counters, so actions 9, 16 and 17 become available again.
        // comboIndex is kept while stepping is set, so a chain can continue through a standing
        // frame.
        if (newState == 0) {
            // standing — reset per-move state
            specialCount = 0;
            sideStepCount = 0;
            lastMove = -1;
            hitLanded = false;
            inMoveAlt = true;
            hitStopLocked = false;
            if (!stepping) {
                comboIndex = 0;
            }
            state = 0;
        } else if (newState == 38) {
            hitLanded = false;
            inMoveAlt = true;
            hitStopLocked = false;
            state = newState;
        } else if (newState == -39) {
            // on the ground this falls back to standing
            if (height == 0) {
                setState((byte) 0, false, true);
                state = 0;
            } else {
                state = -39;
                velocitySet = false;
                jumpVelocity = 0;
                driftX = 0;
            }
        } else if (newState == -50) {
            // drift direction depends on the previous state
            if (height == 0) {
                setState((byte) 0, false, true);
                state = 0;
            } else {
                velocitySet = false;
                jumpVelocity = 0;
                if (state == 19) {
                    driftX = 8;
                } else {
                    driftX = -8;
                }
                state = -5;
            }
        } else {
            // all other states — just set state code
            state = newState;
        }
        // Any state change drops both block flags, so blocking has to be requested again after
        // every transition.
        blockHeld = false;
        blockStance = false;
        // Math.abs lets airborne states read their positive row.
        frameIndex = frameTable[Math.abs(state)][startIndex][0];
    }

    /* =========================================================================
     *  状态门控
     *  仅在站立或行走状态下切换到给定状态
     * ========================================================================= */

    boolean enterIfIdle(byte action) {
        // Only states 0, 1, 2 and 6 accept the requested action. The result tells the caller
        // whether the fighter is now in that state; it is also true when action 28 is asked for
        // while already in state 21. For example, a request for state 19 during attack state 8
        // changes nothing and returns false.
        if (state == 0 || state == 2 || state == 1 || state == 6) {
            setState(action, false, false);
        }
        return state == action || state == 21 && action == 28;
    }

    /* =========================================================================
     *  初始化
     *  设置新回合的所有状态数据、位置和动画
     * ========================================================================= */

    void initForRound(byte index, boolean facingRight, boolean isPlayer) {
        // The 1000 values park these counters far from zero at the start of a round.
        specialFrame = 1000;
        waitTimer = 1000;
        guardBreakTicks = 1000;
        attacking = false;
        hitSomething = false;
        effectFrameIndex = -1;
        canBuffer = true;
        speedScale = 0;
        moveIndex = 10;
        // startHealth must be assigned before this call; both maxHealth and health copy it.
        maxHealth = startHealth;
        health = startHealth;
        effectFrame = 100000;
        projectileActive = false;
        inMove = false;
        justLanded = false;
        superActive = false;

        // Identity and side must be stored before the loaders and buildFrameTable run, because all
        // of them index by fighterIndex.
        this.fighterIndex = index;
        this.isHuman = isPlayer;
        this.facingRight = facingRight;
        loadMouFile();
        loadFrameFiles();
        buildFrameTable();
        buildNextTable();

        height = 0;
        if (isPlayer) {
            setOrigin(PLAYER_X, BASE_Y);
        } else {
            setOrigin(ENEMY_X, BASE_Y);
        }

        // lastX starts far outside any screen coordinate.
        lastX = -1_000_000;
        // The standing state needs frameTable, so it comes after the table builders. advanceFrame
        // then shows entry 0 and leaves startIndex at 1.
        setState((byte) 0, false, true);
        advanceFrame();
    }

    /* =========================================================================
     *  Position Reset
     *  移动到每个角色的起始位置和高度
     * ========================================================================= */

    void reset() {
        // Per-fighter x offsets from the centre 0xb0 and per-fighter start heights. The human is
        // placed at 0xb0 - footX and the opponent at 0xb0 + footX. Fighter 0 (footX -0x7a)
        // therefore starts the human at 298 and the opponent at 54, the reverse of fighter 1's 118
        // and 234.
        short[] footX = {-0x7a, 0x3a, 0x3a, -0x7a, 0x3a};
        short[] footY = {0, 0, 0, 0, 0xf0};

        if (isHuman) {
            // The y passed to setOrigin is replaced two statements later by BASE_Y - height.
            setOrigin(0xb0 - footX[fighterIndex], footY[fighterIndex]);
        } else {
            setOrigin(0xb0 + footX[fighterIndex], footY[fighterIndex]);
        }
        // Fighter 4 starts at height 0xf0, so its originY becomes 275 - 240 = 35.
        height = footY[fighterIndex];
        // Recompute originY to match current height
        originY = BASE_Y - height;

        // Row 3 of nextStateTable returns to standing with airState false once the row's frames
        // run out.
        setState((byte) 3, false, false);
        // Filling the slot with -1 blocks further input until runBufferedAction runs; -1 matches
        // no case there and only reopens the buffer.
        bufferAction((byte) -1);
    }


    /* =========================================================================
     *  效果动画
     * ========================================================================= */

    /**
     * Draws the fighter's move projectile effect.
     */
    public void drawOverlay(Camera camera) {
        // Entries from index 2 onward of the effect's frame are drawn one by one; entry 1 holds
        // the box read by updateHitBox. Each part is placed at effectX, with the part's [3] value
        // added to effectY, and mirrored by the projectile's own direction.
        if (projectileActive && effectFrameIndex > -1) {
            // Draw each sub-layer of the effect frame
            for (int i = 2; i < frames[effectFrameIndex].length; i++) {
                drawLayerPart(camera,
                        frames[effectFrameIndex][i][0],
                        frames[effectFrameIndex][i][1],
                        effectX,
                        frames[effectFrameIndex][i][2],
                        effectY + frames[effectFrameIndex][i][3],
                        forward);
            }
            return;
        }
    }

    /**
     * Advances the projectile animation and moves the projectile.
     */
    public void updateEffect() {
        // Returns at once when no projectile is active.
        if (!projectileActive) {
            return;
        }
        // Each script row is one step of {frameIndex, dx, dy}. The effect ends on the call after
        // its last step has run.
        if (effectFrame < MoveData.effectScriptTable[effectType].length) {
            // Special per-type adjustments
            switch (effectType) {
                case 11:
                    // X is reset to game.effectX before the dx step below, so types 11 and 12
                    // sit at game.effectX ± dx each frame and do not accumulate motion. The X passed
                    // to startEffect is replaced on the first update.
                    effectX = game.effectX;
                    effectFrameIndex = MoveData.effectScriptTable[effectType][effectFrame][0];
                    break;
                case 12:
                    effectX = game.effectX;
                    effectFrameIndex = MoveData.effectScriptTable[effectType][effectFrame][0];
                    break;
                // Type 16 stays put after its first three steps and skips the dx/dy motion below,
                // so its base coordinates decide where it sits.
                case 16:
                    if (effectFrame > 2) {
                        effectX = effectBaseX;
                        effectY = effectBaseY;
                    }
                    break;
            }
            // Standard projectile movement (all types but 16)
            if (effectType != 16) {
                // dx is mirrored by the projectile's direction; dy is never mirrored.
                if (forward) {
                    effectX += MoveData.effectScriptTable[effectType][effectFrame][1];
                } else {
                    effectX -= MoveData.effectScriptTable[effectType][effectFrame][1];
                }
                effectY += MoveData.effectScriptTable[effectType][effectFrame][2];
            }
            // Update current frame index for hitbox
            effectFrameIndex = MoveData.effectScriptTable[effectType][effectFrame][0];
            // Below the ground: type 7 jumps to its last frames, others are clamped
            if (effectY > BASE_Y) {
                if (effectType == 7) {
                    // Type 7 skips to its second-to-last step instead of being clamped. With a
                    // 10-step script that hits the ground at step 3, effectFrame becomes 8, then 9
                    // after the increment, so one more step runs before the effect ends.
                    if (effectFrame <= MoveData.effectScriptTable[effectType].length - 2) {
                        effectFrame = MoveData.effectScriptTable[effectType].length - 2;
                    }
                } else {
                    effectY = BASE_Y;
                }
            }
            effectFrame++;
        } else {
            // Effect complete — cleanup
            game.effectShown = false;
            game.effectHit = false;
            projectileActive = false;
            effectActive = false;
            inMove = false;
            game.effect14Active = false;
            game.effect16Active = false;
        }
    }

    /**
     * Updates the projectile's hitbox coordinates from the active sprite frame.
     */
    public void updateHitBox() {
        // Entry 1 of the frame holds the box as {left, top, right, bottom} relative to the effect
        // position. When facing left, left and right are mirrored and swapped: a box of -10..30 at
        // effectX 100 spans 90..130 facing right and 70..110 facing left. This uses the fighter's
        // facingRight, not the projectile's forward.
        if (effectFrameIndex > -1) {
            // Horizontal bounds — flip accounts for facing direction
            if (facingRight) {
                hitBoxLeft = effectX + frames[effectFrameIndex][1][0];
                hitBoxRight = effectX + frames[effectFrameIndex][1][2];
            } else {
                hitBoxLeft = effectX - frames[effectFrameIndex][1][2];
                hitBoxRight = effectX - frames[effectFrameIndex][1][0];
            }
            // Vertical bounds — same regardless of facing
            hitBoxTop = frames[effectFrameIndex][1][1] + effectY;
            hitBoxBottom = frames[effectFrameIndex][1][3] + effectY;
        } else {
            hitBoxTop = 0;
            hitBoxBottom = 0;
            hitBoxRight = 0;
            hitBoxLeft = 0;
        }
    }


    /* =========================================================================
     *  伤害计算
     *  从对手的伤害和 bonusTable 加成中扣除生命值
     * ========================================================================= */

    public void applyDamageFrom(Fighter enemy) {
        // Your own half-damage guard is checked first, so it overrides the opponent's 3/2 bonus.
        // In each branch, moves 4 to 7 take bonus column moveIndex - 3 (1 to 4), moves 0 to 3 take
        // column 0, and a phase of 0 or less adds no bonus. Integer division truncates: damage 10
        // plus bonus 5, halved, costs 7; multiplied by 3/2 it costs 22.
        if (specialMode && attackPhase == 2) {
            // half damage
            if (enemy.moveIndex > 3 && enemy.moveIndex < 8 && enemy.attackPhase > 0) {
                health -= (enemy.damage + MoveData.bonusTable[
                        enemy.fighterIndex * 4 + (enemy.attackPhase - 1)][enemy.moveIndex - 3]) / 2;
            } else if (enemy.moveIndex <= 3 && enemy.attackPhase > 0) {
                health -= (enemy.damage + MoveData.bonusTable[
                        enemy.fighterIndex * 4 + (enemy.attackPhase - 1)][0]) / 2;
            } else if (enemy.attackPhase <= 0) {
                health -= enemy.damage / 2;
            }
        } else if (enemy.specialMode && enemy.attackPhase == 4) {
            // one and a half times the damage
            if (enemy.moveIndex > 3 && enemy.moveIndex < 8 && enemy.attackPhase > 0) {
                health -= (enemy.damage + MoveData.bonusTable[
                        enemy.fighterIndex * 4 + (enemy.attackPhase - 1)][enemy.moveIndex - 3]) * 3 / 2;
            } else if (enemy.moveIndex <= 3 && enemy.attackPhase > 0) {
                health -= (enemy.damage + MoveData.bonusTable[
                        enemy.fighterIndex * 4 + (enemy.attackPhase - 1)][0]) * 3 / 2;
            } else if (enemy.attackPhase <= 0) {
                health -= enemy.damage * 3 / 2;
            }
        } else {
            // Default: full damage
            if (enemy.moveIndex > 3 && enemy.moveIndex < 8 && enemy.attackPhase > 0) {
                // Example: the opponent is fighter 2 in phase 3 with move 5. Its bonus comes from
                // bonusTable row 2 * 4 + 2 = 10, column 2.
                health -= enemy.damage + MoveData.bonusTable[
                        enemy.fighterIndex * 4 + (enemy.attackPhase - 1)][enemy.moveIndex - 3];
            } else if (enemy.moveIndex <= 3 && enemy.attackPhase > 0) {
                health -= enemy.damage + MoveData.bonusTable[
                        enemy.fighterIndex * 4 + (enemy.attackPhase - 1)][0];
            } else if (enemy.attackPhase <= 0) {
                health -= enemy.damage;
            }
        }
    }


    /* =========================================================================
     *  主动画循环
     *  推进动画、处理物理和状态转换
     * ========================================================================= */

    void advanceFrame() {
        // Any exception inside the step is printed and swallowed. The state-20 box rule after the
        // block still runs for that tick.
        try {
            // --- Negative states: airborne physics ---
            if (state < -1 && state > -100) {
                // A one-entry row never reaches the completion branch below, because this check
                // comes first. Such states end only at the top of the jump or on touchdown.
                if (frameTable[-state].length == 1) {
                    // Single-frame hold state
                    frameIndex = frameTable[-state][0][0];
                    startIndex++;
                } else if (startIndex < frameTable[-state].length) {
                    frameIndex = frameTable[-state][startIndex][0];
                    startIndex++;
                } else {
                    // Animation complete — transition
                    velocitySet = false;
                    // The physics below still runs in the same tick, using the new state.
                    setState(nextStateTable[-state][0],
                            nextStateTable[-state][1] == 1,
                            nextStateTable[-state][2] == 1);
                }

                // Vertical physics
                height += jumpVelocity;
                jumpVelocity -= gravity;

                // Horizontal drift
                if (facingRight) {
                    originX += driftX;
                } else {
                    originX -= driftX;
                }

                // Top of the jump reached — transition
                if (jumpVelocity <= -gravity && velocitySet && state != -34) {
                    velocitySet = false;
                    setState(nextStateTable[-state][0],
                            nextStateTable[-state][1] == 1,
                            nextStateTable[-state][2] == 1);
                }
                // Touchdown
                if (height <= 0) {
                    justLanded = true;
                    landingTicks = 0;
                    height = 0;
                    hasVelocity = false;
                    setState(nextStateTable[-state][0],
                            nextStateTable[-state][1] == 1,
                            nextStateTable[-state][2] == 1);
                }

            } else if (state >= 0) {
                // State 50 counts progress in the canvas's holdFrame rather than startIndex.
                // holdActive turns on once holdFrame has passed 1, at the third tick, and turns
                // off with superActive once holdFrame reaches the row length.
                if (state == 50) {
                    if (game.holdFrame < frameTable[state].length) {
                        if (game.holdFrame > 1) {
                            game.holdActive = true;
                        }
                        game.holdFrame++;
                    } else {
                        game.holdActive = false;
                        superActive = false;
                    }
                }

                if (startIndex < frameTable[state].length) {
                    // Frames with an offset move the fighter
                    if (frameTable[state][startIndex].length > 1) {
                        // For fighter 4 in state 38, height is held at 14 or more and the fighter
                        // moves 2 per frame while low. The frame's dy is still added afterwards,
                        // so the result is 14 plus dy.
                        if (state == 38 && fighterIndex == 4) {
                            if (height <= 14) {
                                if (facingRight) {
                                    originX += 2;
                                } else {
                                    originX -= 2;
                                }
                                height = 14;
                            } else {
                                if (facingRight) {
                                    originX += frameTable[state][startIndex][1];
                                } else {
                                    originX -= frameTable[state][startIndex][1];
                                }
                            }
                        } else {
                            if (facingRight) {
                                originX += frameTable[state][startIndex][1];
                            } else {
                                originX -= frameTable[state][startIndex][1];
                            }
                        }
                        height += frameTable[state][startIndex][2];
                        // Moving down onto the ground
                        if (frameTable[state][startIndex][2] < 0 && height <= 0) {
                            justLanded = true;
                        }
                    }
                    frameIndex = frameTable[state][startIndex][0];
                    startIndex++;
                } else {
                    // Animation complete — transition
                    attacking = false;
                    inMove = false;

                    // Resetting holdFrame lets the next state-50 run count from zero.
                    if (state == 50) {
                        game.holdFrame = 0;
                        superFrame = 0;
                    }

                    // States 31 and 46 spawn an effect when they finish
                    if (state == 31) {
                        damage = 0;
                        hitLevel = 0;
                        sparkKind = 1;
                        hitCount = 0;
                        moveRecovery = 0;
                        inMoveAlt = true;
                        startEffect(11,
                                facingRight ? originX + game.effectX : originX - game.effectX,
                                game.effectY, facingRight);
                    } else if (state == 46) {
                        // State 46 ends by launching type 12 with damage 5 and hit level 4 at the
                        // fixed Y 0x122, which is 290. That is past BASE_Y, so updateEffect clamps
                        // it to 275 unless the script's dy lifts it above that.
                        damage = 5;
                        hitLevel = 4;
                        sparkKind = 1;
                        hitCount = 0;
                        moveRecovery = 0;
                        inMoveAlt = false;
                        startEffect(12,
                                facingRight ? originX + game.effectX : originX - game.effectX,
                                0x122, facingRight);
                    }

                    // Look up next state from table
                    setState(nextStateTable[state][0],
                            nextStateTable[state][1] == 1,
                            nextStateTable[state][2] == 1);
                    // The recursive call shows the next state's first frame in the same tick, so
                    // completion causes no blank tick.
                    advanceFrame();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No second box during the first frames of state 20
        if (state == 20 && startIndex < 3) {
            // This overrides the airState flag that setState applied, for the first three frames
            // of state 20.
            secondBoxActive = false;
        }

    }


    /* =========================================================================
     *  角色更新
     *  每帧更新：推进动画、计时器、能量恢复
     * ========================================================================= */

    /**
     * Advances animation, updates timers, and syncs originY with the physics height.
     */
    void update(Fighter enemy) {
        // Switch between states 2 and 6 while the opponent attacks
        if (state == 2 && (enemy.hitConnected || enemy.projectileActive)) {
            // States 2 and 6 swap back and forth depending on whether the opponent's hit or
            // projectile is live.
            setState((byte) 6, false, true);
        }
        if (state == 6 && !enemy.hitConnected && !enemy.projectileActive) {
            setState((byte) 0, false, true);
        }
        if (blockStance && (enemy.hitConnected || enemy.projectileActive)) {
            // State -34 is assigned directly rather than through setState, so the current frame
            // and startIndex carry on. On release, the fighter returns to the rise (-4) if
            // velocitySet is still set, and otherwise to the fall (-5).
            state = -34;
        } else if (state == -34 && !enemy.hitConnected && !enemy.projectileActive && !blockHeld) {
            if (velocitySet) {
                state = -4;
            } else {
                state = -5;
            }
        }

        // Standing while above the ground → start falling
        if (state == 0 && height > 0) {
            // A fighter standing above the ground is dropped into fall state -17 with a small hop
            // of 14, gravity 4 and a backward drift of 4.
            setState((byte) -17, false, true);
            setVelocity(14, 4, -4);
        }

        // Combo timer — runs while standing or walking, reset by other states
        if (state == 0 || state == 1 || state == 2) {
            // After a chain hit, comboWindow is 0, and states 8 and 9 leave it alone. Back in an
            // idle state it counts up, and on the sixth idle tick the chain resets to its first
            // hit.
            if (comboWindow < 5) {
                comboWindow++;
            } else {
                comboIndex = 0;
                comboActive = false;
            }
        } else if (state != 8 && state != 9) {
            comboWindow = 10000;
            comboIndex = 0;
            comboActive = false;
        }

        // Advance animation frame
        advanceFrame();

        if (cooldown < 6) {
            cooldown++;
        }

        // Energy regeneration while energyRegen is set
        if (energyRegen) {
            // Energy gains 2 every 11 ticks while energyRegen: energyTick counts 0 to 10 and the
            // eleventh tick pays out.
            if (energyTick < 10) {
                energyTick++;
            } else {
                energyTick = 0;
                energy += 2;
            }
        }

        // Stops at 3 so a recent landing can be recognised for three ticks after touchdown.
        if (landingTicks < 3) {
            landingTicks++;
        }

        // Sync originY with physics height
        originY = BASE_Y - height;

        // Update hitbox after position change
        computeHitBox();
        computeSecondBox();
        updateEffect();
        updateHitBox();
    }


    /* =========================================================================
     *  击倒检查
     * ========================================================================= */

    void checkKnockout(Fighter enemy) {
        // States -23 and -24 are the knockdown chain (row 23 leads to -24), so a fighter already
        // down is not launched again.
        if (health <= 0 && state != -23 && state != -24) {
            // Freezes play for 5 ticks and throws the fighter up with 20, gravity 3 and a backward
            // drift of 4. The opponent's hit is switched off and its hitLevel set to -1 so it does
            // not hit again.
            game.freezeCount = 5;
            hitSomething = false;
            setState((byte) -23, false, false);
            setVelocity(20, 3, -4);
            hitStopLocked = false;
            enemy.hitActive = false;
            enemy.hitLanded = true;
            lastMove = -1;
            enemy.hitLevel = -1;
        }
    }


    /* =========================================================================
     *  设置速度
     *  设置垂直初速度、重力和水平漂移
     * ========================================================================= */
    void setVelocity(int jumpVel, int grav, int driftVel) {
        // Only called before airborne states. It arms the top-of-jump check in advanceFrame
        // through velocitySet and starts a flight through hasVelocity.
        velocitySet = true;
        hasVelocity = true;
        jumpVelocity = jumpVel;
        gravity = grav;
        driftX = driftVel;
    }

    /* =========================================================================
     *  出招
     * ========================================================================= */

    /**
     * Starts an attack move: sets state, attack properties, and spawns effects.
     */
    void startMove(byte action, int moveIndex) {
        // Because && binds tighter than ||, moves 0 to 3 always start. Higher moves need at least
        // 100 energy and no projectile already in flight; when refused, nothing changes at all.
        if (moveIndex > 3 && !projectileActive && energy >= 100 || moveIndex <= 3) {
            this.moveIndex = moveIndex;
            setState(action, true, true);
            hitConnected = true;
            // Load stats from the move table
            damage = MoveData.moveTable[fighterIndex][moveIndex][0];
            hitLevel = MoveData.moveTable[fighterIndex][moveIndex][1];
            sparkKind = MoveData.moveTable[fighterIndex][moveIndex][2];
            hitCount = MoveData.moveTable[fighterIndex][moveIndex][3];
            moveRecovery = MoveData.moveTable[fighterIndex][moveIndex][4];
            // Level 4-5 attacks can't be cancelled
            if (hitLevel == 4 || hitLevel == 5) {
                inMoveAlt = false;
            }
            // Spawn projectile effect if definition exists
            byte effectIndex = MoveData.moveTable[fighterIndex][moveIndex][5];
            if (effectIndex > -1) {
                // effectSpawnTable rows hold effect type, x offset and y offset. A y of -100 places the
                // effect on the ground line instead of above the fighter.
                if (MoveData.effectSpawnTable[effectIndex][2] == -100) {
                    // -100 = spawn at ground level
                    startEffect(MoveData.effectSpawnTable[effectIndex][0],
                            facingRight
                                    ? originX + MoveData.effectSpawnTable[effectIndex][1]
                                    : originX - MoveData.effectSpawnTable[effectIndex][1],
                            BASE_Y,
                            facingRight);
                } else {
                    // Normal offset from fighter
                    startEffect(MoveData.effectSpawnTable[effectIndex][0],
                            facingRight
                                    ? originX + MoveData.effectSpawnTable[effectIndex][1]
                                    : originX - MoveData.effectSpawnTable[effectIndex][1],
                            originY - MoveData.effectSpawnTable[effectIndex][2],
                            facingRight);
                }
            }
            // Special moves (index above 3) cost energy
            if (moveIndex > 3 && action != 35 && action != 36) {
                game.frameCounter = -1;
                game.freezeCount = 7;
                cooldown = 0;
                specialStarted = true;
                velocityX = facingRight
                        ? MoveData.weaponStatTable[fighterIndex][moveIndex - 4][0]
                        : -MoveData.weaponStatTable[fighterIndex][moveIndex - 4][0];
                targetY = originY - MoveData.weaponStatTable[fighterIndex][moveIndex - 4][1];
                energy -= 100;
            }
        }
    }

    /**
     * Spawns a projectile effect.
     */
    void startEffect(int effectType, int effectX, int effectY, boolean forward) {
        // Must be called after moveIndex is set: hitDamage, effectHitLevel and sparkType all read
        // the fighter's current move row. States 31 and 46 therefore reuse whatever move ran last.
        this.effectType = effectType;
        this.forward = forward;
        projectileActive = true;
        effectActive = true;
        effectFrame = 0;
        this.effectX = effectX;
        this.effectY = effectY;
        hitDamage = MoveData.moveTable[fighterIndex][moveIndex][0];
        // The type-14 flag is cleared when any other effect starts, but the type-16 flag is only
        // raised here; updateEffect clears it when an effect ends.
        if (effectType == 14) {
            game.effect14Active = true;
        } else {
            game.effect14Active = false;
        }
        if (effectType == 16) {
            game.effect16Active = true;
        }
        // Hit level is fixed at 4 for type 12 and at 0 for types 16 and 17; other types use the
        // move's own level.
        if (effectType == 12) {
            effectHitLevel = 4;
        } else if (effectType == 16 || effectType == 17) {
            effectHitLevel = 0;
        } else {
            effectHitLevel = MoveData.moveTable[fighterIndex][moveIndex][1];
        }
        sparkType = MoveData.moveTable[fighterIndex][moveIndex][2];
    }


    /* =========================================================================
     *  缓冲区动作
     * ========================================================================= */

    /**
     * Buffers an action input. Only the first action is kept until it is run.
     */
    void bufferAction(byte act) {
        // The first action in a tick wins. Pressing forward and then attack before
        // runBufferedAction runs keeps the forward action and drops the attack.
        if (canBuffer) {
            bufferedAction = act;
            canBuffer = false;
        }
    }

    /**
     * Executes the buffered action, transitioning the fighter to the new move.
     */
    void runBufferedAction() {
        // Reopens the buffer before acting, so the slot is free again whether or not the action
        // does anything.
        canBuffer = true;
        switch (bufferedAction) {
            case 0:
                // Movement states are re-entered only when they change, so holding a direction
                // does not keep restarting the animation.
                if (state != 0) {
                    setState((byte) 0, false, true);
                    hitConnected = false;
                }
                break;
            case 1:
                if (state != 1) {
                    setState((byte) 1, false, true);
                    hitConnected = false;
                }
                break;
            case 2:
                if (state != 2) {
                    setState((byte) 2, false, true);
                    hitConnected = false;
                }
                break;
            case 3:  // jump with forward drift
                // All three jumps use speed 21 and gravity 4 and differ only in drift: +8, 0 or
                // -8. Each also places effect 5 at the fighter's feet on the ground line.
                setVelocity(21, 4, 8);
                setState((byte) -4, false, true);
                game.addEffect(5, originX, BASE_Y, facingRight);
                break;
            case 4:  // jump straight up
                setVelocity(21, 4, 0);
                setState((byte) -4, false, true);
                game.addEffect(5, originX, BASE_Y, facingRight);
                break;
            case 5:  // jump with backward drift
                setVelocity(21, 4, -8);
                setState((byte) -4, false, true);
                game.addEffect(5, originX, BASE_Y, facingRight);
                break;
            case 6:
                setState((byte) 19, false, true);
                break;
            case 7:
                setState((byte) 20, false, true);
                break;
            case 8:  // combo chain
                // A comboIndex outside 0 to 2 starts no move, but the window and combo flags below
                // are still reset.
                switch (comboIndex) {
                    case 0:
                        startMove((byte) 8, 0);
                        break;
                    case 1:
                        startMove((byte) 9, 1);
                        break;
                    case 2:
                        startMove((byte) 10, 2);
                        break;
                }
                comboWindow = 0;
                comboActive = true;
                stepping = false;
                break;
            case 9:
                // Only the first use since standing starts the move; later uses just raise the
                // counter.
                if (sideStepCount < 1) {
                    startMove((byte) -7, 3);
                }
                sideStepCount++;
                break;
            case 0xa:
                blockStance = true;
                break;
            case 0xb:
                if (this.isHuman) {
                    game.hintVisible = false;
                }
                // Actions 11, 12 and 13 start states 11 to 13 with moves 4 to 6, and action 15
                // starts state 38 with move 7. All of them need 100 energy through startMove and
                // hide the hint for the human player.
                startMove((byte) 0xb, 4);
                break;
            case 0xc:
                if (this.isHuman) {
                    game.hintVisible = false;
                }
                startMove((byte) 0xc, 5);
                break;
            case 0xd:
                if (this.isHuman) {
                    game.hintVisible = false;
                }
                startMove((byte) 0xd, 6);
                break;
            case 0xe:
                blockStance = false;
                break;
            case 0xf:
                if (this.isHuman) {
                    game.hintVisible = false;
                }
                startMove((byte) 0x26, 7);
                break;
            case 0x10:
                // At most two of actions 16 and 17 together succeed per standing spell, each
                // costing 20 energy. A refused request still raises the counter.
                if (specialCount < 2 && energy >= 20) {
                    setState((byte) 19, false, true);
                    energy -= 20;
                }
                specialCount++;
                break;
            case 0x11:
                if (specialCount < 2 && energy >= 20) {
                    setState((byte) 20, false, true);
                    energy -= 20;
                }
                specialCount++;
                break;
            case 0x2d:
                attacking = true;
                // Health is recorded before move 2 starts in state 45, and specialMode is set
                // after startMove so it does not affect that call.
                savedHealth = health;
                startMove((byte) 0x2d, 2);
                specialMode = true;
                break;
        }
        // Clearing the slot to -1 makes a repeated call a no-op until new input is buffered.
        bufferedAction = -1;
    }


    /* =========================================================================
     *  方向请求
     * ========================================================================= */

    /**
     * Queues a forward movement action.
     */
    void requestForward() {
        // Skipping the request when already walking forward keeps the one-slot buffer free for
        // other input.
        if (state != 1) {
            bufferAction((byte) 1);
        }
    }

    /**
     * Queues a backward movement action.
     */
    void requestBackward() {
        // Same as requestForward, for state 2.
        if (state != 2) {
            bufferAction((byte) 2);
        }
    }


    /* =========================================================================
     *  渲染
     *  绘制角色的当前动画帧
     * ========================================================================= */

    /**
     * Draws the current sprite frame at the fighter's position.
     */
    public void draw(Camera camera) {
        // Draws only the body sprite; the projectile is drawn separately by drawOverlay.
        drawFrame(camera);
    }

}
