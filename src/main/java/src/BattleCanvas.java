/*
 * Runs a fighting game's screens and fights as one state machine selected by the state byte.
 * update reads the keys and hands them to a handler for the current screen. updateFrame advances
 * that screen's timers, loading scripts and animations. In the fight state, updateGame runs the
 * AI, both Fighter objects, hit resolution, the camera and the round-phase machine. Screens pass
 * control to each other through setState, with nextState and afterTextAction naming where a dialog
 * or the tip screen goes next. Purchases send an SMS through SmsSender and are applied only in the
 * showStatusDone callback, while progress lives in numbered records of a store that every save
 * method opens and closes around its writes.
 */
package src;

import game.render.Camera;
import game.render.KeyState;
import game.render.MusicPlayer;
import game.render.ResourceLoader;
import game.render.ResponseListener;
import messaging.sms.transport.api.SmsListener;
import messaging.sms.transport.api.SmsSender;

/**
 * Main battle screen state machine: menus, dialogs, story flow, fights and
 * persistent progress.
 */
public class BattleCanvas implements ResponseListener, MoveData, SmsListener {
    // Host screen and rendering/camera backend.
    GameScreen host;
    /**
     * Scroll and bounds backend. The stage is 352 wide and the view 240, so a scroll of 56 centres
     * the view: (352 - 240) / 2. updateCamera, clampPosition and placeForThrow all read scrollX
     * and viewWidth from it.
     */
    Camera canvas;
    /**
     * Background music. Its volume runs from 0 to 4 in the sound menu, and playTrack loads a new
     * MIDI file only when lastTrack's guard lets it through.
     */
    MusicPlayer music = new MusicPlayer();
    // Core runtime state: frame tick, global UI/state flags, and active player slots.
    public int frameCounter;
    /**
     * Recomputed by updateGame on every fight frame: true while frameCounter is still below 8, and
     * false otherwise.
     */
    public boolean introDone = false;
    /**
     * Raised by countComboHit whenever a move with index 4 to 7 lands; this class only ever sets
     * it to true.
     */
    public boolean flashWhite = false;
    /**
     * Set together with flashWhite on a landed special. clampPosition clears it as soon as either
     * fighter is in state 0, 16, 26, 27, 19 or 20.
     */
    public boolean specialTint = false;
    /**
     * Both blackout and redout are recomputed at the end of every updateGame call from skipUpdate
     * and the two knockout flags.
     */
    public boolean blackout = false;
    public boolean redout = false;
    // A special move's start sets frameCounter to -1; updateGame then counts it up to
    // length + 5 while introDone holds, through the screen's nine cloud phases 0-8.
    byte[] bonusIntroFrames = new byte[3];
    /**
     * The local player. handlePlayerInput, the challenge counters, the rank and the save records
     * all use playerA's fighterIndex, and runAi drives it only when autoPlay is on.
     */
    public Fighter playerA = new Fighter(this);
    /**
     * The opponent. runAi drives it on every fighting frame, except in training, where
     * opponentBehavior decides what it does.
     */
    public Fighter playerB = new Fighter(this);
    // Shared with the fighters, which set them through their game field.
    public int holdFrame;
    public boolean holdActive;
    public boolean hintVisible = true;
    public boolean effectShown;
    public boolean effectHit;
    public boolean effect14Active;
    public boolean effect16Active;
    /**
     * Copied from playerB.fighterIndex when the versus intro ends. refreshStateTrack uses it as
     * the MIDI track number in the fight and the sound menu, so the opponent's index picks the
     * music.
     */
    public int opponentIndex;
    /**
     * Screen code, starting at 1 (the boot delay). The handlers show 0 main menu, 1-3 boot waits
     * and loading, 5 fight, 6 fighter select, 7 costume and style pick, 8 title animation, 9
     * versus intro, 10 pause, 12 purchase dialog, 13 ending, 14 story loss, 18 training options,
     * 22 start screen, 27 rewards, 31 tip screen, 32 fight loading, 33 challenge groups, 34 mode
     * menu, 35 upgrade shop, 39 help, 40 challenge result, 41 stage page and 43 map view.
     */
    byte state = 1;
    // Battle mode and current opponent list.
    byte battleMode;
    /**
     * First index into the AI tables; every menu path shown sets it to 2.
     */
    byte difficulty;
    /**
     * Position in roster, 0 to 9. It also indexes the story health-bonus tables and, in
     * openCharacterSelect, decides the opponent's costume and stance (below 5 is the first lap).
     */
    int rosterIndex;
    /**
     * Story order: entries 5-9 repeat entries 0-4, so the player meets each of the five fighters
     * twice in the same order.
     */
    byte[] roster = new byte[10];
    // Round progress, knockout counters, and freeze state.
    byte roundPhase;
    /**
     * Frame counter for the timed round phases; each phase resets it to 0 when it moves on.
     */
    int phaseTimer;
    /**
     * General per-screen frame counter, zeroed by every setState. Screens that must run one extra
     * frame set it to -1 right after calling setState.
     */
    int animTimer;
    /**
     * Boot delay in frames; both waitStart and waitTick use 20.
     */
    int waitLimit;
    /**
     * Fight clock in seconds: 99 by default, or the value of the stage's condition 11.
     * updateTimers takes one second off every 11 frames, and condition 11 passes while the clock
     * is still 0 or more.
     */
    int timeLimit;
    int timerTicks;
    /**
     * Rounds the player has won (opponent knocked out) and lost. advanceVersusIntro zeroes both at
     * the start of each match.
     */
    byte oppKnockouts;
    byte playerKnockouts;
    /**
     * Hit-stop. While it is true, updateGame skips everything but the round state. It follows
     * freezeCount one frame later.
     */
    boolean skipUpdate;
    /**
     * Stops the fighter updates and collisions while keys and the tutorial script keep running.
     * The tutorial uses it to hold the action still on a prompt.
     */
    boolean frozen;
    /**
     * Frames of hit-stop still owed; a guard break sets it to 3.
     */
    int freezeCount = 0;
    /**
     * Guard points of playerA and playerB, refilled to 12 each round. Each blocked or splash hit
     * takes one point, and reaching 0 breaks the guard and refills the points.
     */
    public int guardPointsA;
    public int guardPointsB;
    // Campaign progression and inventory state.
    byte[] ownedItems = new byte[5];
    /**
     * Currency (record 8). A new save starts with 500; stages and upgrades cost gold, and rewards
     * cap it at 99999.
     */
    int gold;
    /**
     * Experience per fighter (record 9). getRank turns it into rank bands, and it is capped at
     * 99999.
     */
    int[] wins = new int[5];
    /**
     * Per-fighter costume bitmask (record 3): bit n lets costume n be chosen, and unlock purchases
     * write 3 to free both costumes.
     */
    byte[] charFlags = new byte[5];
    /**
     * For each fighter, a cleared flag (1) for each challenge stage 0-71; these are records 20-24.
     */
    public byte[][] unlockedStages = new byte[5][72];
    /**
     * Per-fighter skill bits (record 7). Bit 0 allows the landing roll, bit 1 the ground
     * double-tap dash, bit 2 the airborne double-tap, bits 3-5 the moves on keys 128, 256 and 512,
     * and bit 6 the airborne weapon move 15. The bought value 123 sets every bit except bit 2.
     */
    byte[] skillFlags = new byte[5];
    /**
     * Effect anchor in front of a held defender, written from the offset tables in case 12 of
     * applyAttackState.
     */
    int effectX;
    int effectY;
    /**
     * Per-round flags that resetBattle clears at the start of every round.
     */
    boolean roundOver;
    int resultTimer;
    boolean hasStarted;
    boolean playerHit;
    boolean dropped;
    /**
     * Per fighter, set the first time the reward screen is left with stage 71 cleared (record 6).
     */
    byte[] firstVisit = new byte[5];
    /**
     * Challenge-list phase (record 1). 0 shows the scrolling intro text and 1 the group list. 2 is
     * set once the first three tutorial stages are cleared, and every return to the list keeps it.
     */
    byte cardPhase;
    int cardScroll;
    /**
     * Top-five combo table sorted high to low (record 11); rankIds holds the fighter for each
     * entry (record 12).
     */
    int[] rankScores = new int[5];
    byte[] rankIds = new byte[5];
    /**
     * Multiplier on the local player's meter gain. It is 2 in a challenge whose step script has
     * condition 14 or 15, and 1 otherwise.
     */
    int hitMultiplier = 1;
    SmsSender smsSender = null;
    /**
     * Purchase progress: 0 idle, 1 an SMS in flight (the dialog handlers ignore confirm and
     * cancel), 2 the send failed, 3 it succeeded.
     */
    byte dialogPending = 0;
    /**
     * Selects which purchase loadAcknowledged applies when a send succeeds, 0 to 8.
     * handleSelectMenu's confirm branch also reads it to decide what to send or open.
     */
    byte dialogKind;
    /**
     * Record 18. Bit 0 is set when the story-loss screen is left while fighter 0 has stages 0-2
     * cleared. Bit 1 opens the mode menu, group 8 and rank-up offers. Bits 1-5 unlock challenge
     * groups 2-6 (bit targetIndex - 1), and the double purchase of kind 6 sets all six low bits
     * (63).
     */
    byte featureFlags;
    // Menu/dialog selection, input polling, and cutscene progress indices.
    byte dialogStepA;
    byte dialogStepC;
    byte dialogStepB;
    /**
     * Record 13. Bit 0 is the full unlock that the story, training and fighter menus check; bit
     * fighter + 1 records a bought skill set for that fighter.
     */
    byte saveFlags;
    /**
     * Screen to return to from dialogs, the map view and the exit prompt. The value 12 also makes
     * advanceTipScreen reset it to 0.
     */
    byte nextState;
    /**
     * Record 15. Bit 0 marks the reward-screen notice as seen, and bit 2 + fighter marks that
     * fighter's upgrade hint as acknowledged at rank 3.
     */
    byte stageBits;
    /**
     * Last MIDI track requested. handleSoundMenu sets it to -1 at volume 0 so that the next
     * request reloads the file.
     */
    int lastTrack;
    byte optionIndex;
    byte cursorIndex;
    boolean confirmOpen;
    /**
     * Title frames without navigation. At 100, updateFrame starts the attract demo.
     */
    int idleTimer;
    /**
     * Selects what advanceTipScreen does after its resource script: 0 opens the main menu, 1 the
     * reward screen for selectedCard, 2 calls resetToTitle again, and 3 reloads resource 52 and
     * plays the title animation.
     */
    byte afterTextAction;
    /**
     * Main-menu entry 0-9. Other screens read it later to decide where Back goes: 3 means the mode
     * menu, 4 help opened from the title, and 5 sound opened from the title.
     */
    public int menuIndex = 0;
    public int maxMenuIndex = 10;
    boolean textWait;
    boolean loadingDone;
    /**
     * Record 5. It becomes 1 on the first clear of stage 66 and 2 on any later clear. While it is
     * nonzero, the training fight's 131072 key opens the options screen.
     */
    public byte bonusState;
    /**
     * SMS fields provided by the device: index 1 is the destination, and indices 0, 2, 3, 4, 5 and
     * 8 are joined into smsText.
     */
    String[] smsParts;
    String smsText;
    /**
     * Dialog page, wrapped to 0 or 1.
     */
    int pageIndex;
    boolean waitingConfirm;
    /**
     * While true, the main menu shows a notice and ignores navigation until key mask 196608 closes
     * it.
     */
    boolean exitPending;
    int modeIndex;
    public int subMenuIndex;
    boolean confirmSelected;
    /**
     * Training options row 0-5. Rows 0-3 edit optionValues, row 4 reopens fighter select and row 5
     * returns to the title.
     */
    public int optionCursor;
    /**
     * Training toggles: [0] unlimited player energy, [1] auto-play, [2] unlimited opponent energy,
     * each 0 or 1, and [3] the opponent behaviour 0-3.
     */
    public int[] optionValues = new int[4];
    public boolean playerEnergyLimited;
    public boolean autoPlay;
    public boolean opponentEnergyLimited;
    public int opponentBehavior;
    /**
     * Training-only latch. The first 131072 press sets it instead of opening the confirm screen,
     * and mask 327712 clears it again.
     */
    boolean holdConfirm;
    byte footerCursor;
    /**
     * Reward screen phase: 0 waits for a key, 1 counts the rewards in one unit per frame, 2 means
     * counting finished, and 3 means the rest was added at once after a skip.
     */
    int resultPhase;
    int prevRank;
    /**
     * Set when the counting lifts the fighter into a new rank band; the reward screen then offers
     * the upgrade shop.
     */
    boolean rankUpPending;
    /**
     * When set, leaving the reward screen returns to the challenge list instead of moving on to
     * the next stage.
     */
    boolean preferSpecial;
    /**
     * Offer to start story mode, shown on the reward screen when skillHit is 1.
     */
    boolean hasExtraMove;
    /**
     * Ending fly-by sprites. Each row is x, y, leftward speed, climb, pulse phase (0-7 into
     * pulseTable) and an active flag.
     */
    int[][] planes = new int[3][6];
    int[] pulseTable = { 0, 0, 1, 1, 2, 2, 1, 1 };
    /**
     * Gold and wins still waiting to be counted onto the totals by updateRewards.
     */
    int pendingGold;
    int pendingWins;
    /**
     * goldDone and winsDone are set when each count has run out; together they end phase 1.
     */
    boolean goldDone;
    boolean winsDone;
    int lastHitCount;
    int tempCount;
    /**
     * 1 makes the reward screen offer story mode. It is set when the first three tutorial stages
     * are all cleared, or on a replay without the full unlock.
     */
    int skillHit;
    /**
     * Stage number 0-71; it is the row used in levelConfigTable and missionScriptTable.
     */
    int selectedCard;
    /**
     * Challenge group 0-8. Group 0 is stages 0-5. Groups 1-6 hold ten stages each, starting at 6 +
     * (g - 1) * 10, so group 3 is 26-35. Group 7 is stages 66-71, and 8 leads to the mode menu.
     */
    int targetIndex;
    int missionTextScroll;
    /**
     * 33 when the mode menu or upgrade shop was reached from the challenge list or a rank-up
     * offer, so Back returns there.
     */
    int menuTarget;
    /**
     * First stage of the open group. cardBase is copied from menuBase when a stage page opens.
     */
    int cardBase;
    int menuBase;
    /**
     * True while the group list shows the unlock offer for the highlighted group.
     */
    boolean inDetail;
    int detailCursor;
    /**
     * Offset of the selected stage inside its group.
     */
    int cardSlot;
    /**
     * Highest offset in the open group: 5 for groups 0 and 7, 9 for the others.
     */
    int scanRange;
    /**
     * After a failed challenge on a still uncleared stage, the result screen offers purchase kind
     * 7, which clears the stage.
     */
    boolean cutscenePending;
    /**
     * Counter value recorded by the last checkBonusCondition call; startChallenge sets it to -1.
     */
    public int lastDamage;
    public int cursorRow;
    /**
     * startChallenge clears all seven slots. checkBonusCondition reports conditions 5, 8, 9, 20,
     * 21, 22 and 23 only while their slot is clear.
     */
    public boolean[] bonusDone = new boolean[7];
    private int conditionResult = 0;
    int tutorialIndex;
    /**
     * Upgrade cursor: slotB steps 0-1 and spills over into slotA, which is wrapped to 0-3. The
     * style bit is (slotA + slotB) % 4 + 1, so slotA 2 and slotB 1 give bit 4.
     */
    int slotA;
    int slotB;
    /**
     * Nested upgrade-shop levels: confirmActive opens the buy panel, subConfirm the gold price
     * check, and confirmed the success notice.
     */
    boolean confirmActive;
    boolean confirmed;
    boolean subConfirm;
    byte subCursor;
    int slotMarker;
    /**
     * Clock value the round started with.
     */
    int startTime;
    int charIndex;
    /**
     * Record 2: bit n is set when fighter n may be played. A new save holds 1 (fighter 0 only),
     * and the all-fighters purchase writes 31.
     */
    byte usedSlots;
    byte lastAction = 0;
    int textOffset;
    /**
     * Second step of fighter select: an owned fighter has been confirmed, and another confirm
     * moves on.
     */
    boolean rosterConfirm;
    /**
     * Unlock offer shown when browsing onto a locked fighter while the full unlock is owned.
     */
    boolean subMenuOpen;
    int subCursorB;
    /**
     * Costume 0-1 in the pick screen; pickIndex is the style 0-4.
     */
    public int styleCursor;
    public int pickIndex;
    boolean pickMode;
    /**
     * Double-tap tracking. heldKey is the last direction tapped and holdFrames counts up to 5
     * after it; a repeat tap while holdFrames is below 5 counts as a double tap.
     */
    int heldKey;
    int holdFrames;
    /**
     * Consecutive 262176 presses while the opponent is in state 6. Past 4, the opponent is made to
     * choose a new action at once.
     */
    int bossStreak;
    /**
     * Last condition code reported. updateTimers and countComboHit check it so the same condition
     * is not reported on every frame.
     */
    int lastEffect = 0;
    int effectFrame = 0;
    /**
     * Step conditions split by loadGoals: goals holds the ids and goalProgress their target
     * values.
     */
    byte[] goals;
    byte[] goalProgress;
    /**
     * Tutorial step. Step 30 is the timed transition and 38 the immediate one; step 20 leads to
     * 21, which clears the stage.
     */
    public int cutsceneStep;
    // Groups of host.loadResources (positive) and releaseResources (negative): boot loads what the
    // screens keep, the fight loading swaps the title art for the fight art, the tip screen frees
    // it again.
    byte[] bootResources = {48, 52, 7, 42, 31, 53, 8, 47, 50, 5, 9};
    byte[] tipResources = {-11, -1, -4, -3, -6, -51, -55};
    byte[] fightResources = {-52, 11, 1, 4, 3, 6, 51, 55};
    /**
     * Notice on the reward screen, shown while stageBits bit 0 is clear and the stage awarded
     * wins.
     */
    boolean saveOffered;
    /**
     * Upgrade-shop hint, shown while the fighter is at rank 3 or below and its stageBits bit is
     * still clear.
     */
    boolean showHint;
    /**
     * Tutorial latch recording that the requested key was used before the wanted state appeared.
     */
    boolean keyArmed;
    /**
     * Step to enter when the pending transition ends.
     */
    byte cutsceneNext;
    /**
     * Raised by afterCutscene and consumed at the end of updateCutscene.
     */
    boolean cutsceneAdvance;
    boolean showTextFlag;
    boolean skipCutscene;
    /**
     * Snapshot used by the tutorial: guardPointsB in step 10 and the special meter in step 14,
     * compared later to see progress.
     */
    int savedCooldown;
    /**
     * Tutorial flag set when that progress is seen and cleared when the step ends.
     */
    boolean turnReset;
    /**
     * Highest combo of the human fighter this round. It feeds conditions 12 and 23 and the combo
     * table.
     */
    int comboPeak;
    /**
     * Story rounds won, capped at 999.
     */
    int streak;
    /**
     * Seconds fought; added to the fighter's stats when the clock runs.
     */
    int fightSeconds;
    /**
     * Knockout or time-out result of the round: opponentDown means the player won it.
     */
    boolean opponentDown;
    boolean playerDown;
    boolean nextFlag;
    /**
     * Record 19. learnSkill sets it to 1 after the first three tutorial stages. While it is 0, a
     * locked story or training entry shows only a notice instead of the purchase dialog.
     */
    byte hintUnlock;
    int pendingSpecial;
    int spawnCount;
    int lastWarn;
    int armedTicks;
    int fxLevel;
    int selectedStage;
    int stepIndex;
    /**
     * Sized by checkStepConditions, one slot per condition pair.
     */
    boolean[] stepsDone;
    /**
     * Set when the human lands move 4, 5, 6 or 7. Condition 6 with value v reads slot v - 7, and
     * condition 5 reads slot 3.
     */
    boolean[] hitChain = new boolean[4];
    /**
     * Condition 7 passes while this is true; startChallenge sets it.
     */
    boolean noSpecialRule;
    /**
     * Human jump hits (move 3) and airborne double-tap moves in this challenge, counted for
     * conditions 3 and 4.
     */
    int jumpHits;
    int spinHits;
    /**
     * Finish presentation: 0-3 from the winner's combo, 6 a time-out draw, 7 a time-out win or
     * loss.
     */
    byte cinemaKind;
    /**
     * Whether the clock counts down; applyModeSettings turns it off only in training.
     */
    boolean timerRun;
    int hitPrev;
    /**
     * Gap between the fighters measured by chooseAiAction. runAi's airborne branch reads the value
     * left by the last choice.
     */
    int distance;
    /**
     * Effect slots holding x, y, an active flag, the frame (-1 until the first updateEffects), the
     * mirror flag (0 when facing right) and the kind.
     */
    public int[][] effects = new int[30][6];
    // AI odds table indexed by difficulty, range, response, and action.
    byte[][][][] aiOdds;
    /**
     * Stat records per fighter: matches, wins, seconds fought and best combo.
     */
    byte slotsPerItem = 4;
    /**
     * First stat record; fighter n uses records 30 + 4n to 33 + 4n.
     */
    byte saveBase = 30;
    // A new save unlocks hero 0 only (record 2).
    byte[] saveHeader = {1};
    /**
     * Cache of the stat records, filled by loadMatchStats.
     */
    int[][] saveCache = new int[5][slotsPerItem];
    /**
     * 50 with the values above.
     */
    int dataOffset = saveBase + slotsPerItem * 5;
    int headerSize = 15;
    int recordCount = 3;
    /**
     * 17, so saveProgressInit asks openStore for 50 + 17 * 3 = 101.
     */
    int recordSize = headerSize + 2;

    /** Binds the canvas to the host screen and initializes the startup state. */
    public BattleCanvas(GameScreen host, Camera canvas) {
        try {
            // Callbacks from this sender arrive in showStatusDone.
            smsSender = new SmsSender(this);
            smsSender.open("sms://");
        } catch (ClassNotFoundException ex) {
            return;
        }
        this.host = host;
        this.canvas = canvas;
        // A stage of 352 by 300 seen through a 240 by 320 window; the scroll of 56 centres the
        // view on the stage.
        canvas.setBounds(0, 0, 352, 300);
        canvas.setScroll(56, -12);
        canvas.setScreenOffset(0, 0);
        canvas.setViewSize(240, 320);
        canvas.scrollBy(0, 0);
        // Boot begins in state 1. Resource group 100 is released again by waitStart, while 32
        // stays loaded.
        setState((byte) 1);
        loadResources(100);
        loadResources(32);
        // The save is read last, after saveProgressInit may have created the store with defaults.
        loadSave();
    }

    /** Switches the active screen state and resets per-state counters. */
    public void setState(byte newState) {
        state = newState;
        // Every screen starts with fresh counters; callers that need -1 overwrite animTimer after
        // this call.
        animTimer = 0;
        missionTextScroll = 0;
        // In a mirror match entering the versus intro, the opponent gets the other costume:
        // (costume + 1) % 2, so costume 1 becomes 0.
        if (playerA.fighterIndex == playerB.fighterIndex && newState == 9) {
            playerB.costume = (byte) ((playerA.costume + 1) % 2);
        }
        if (newState == 31) {
            // Each visit to the tip screen picks a random tip.
            host.tipIndex = ResourceLoader.randomBelow(tipTexts.length);
        }
        // The music is rechecked on every state change.
        refreshStateTrack();
    }

    /** Chooses the correct background track for the active screen state. */
    void refreshStateTrack() {
        // Title screens use track 6. The sound menu keeps that track when it was opened from the
        // main menu (menuIndex 5) and otherwise plays the opponent's track, as the fight does.
        switch (state) {
            case 0:
            case 8:
            case 22:
                playTrack(6);
                break;
            case 4:
                if (menuIndex == 5) {
                    playTrack(6);
                    break;
                }
                playTrack(opponentIndex);
                break;
            case 5:
                playTrack(opponentIndex);
                break;
            case 9:
                music.playLoop();
                break;
            default:
                break;
        }
    }

    /** Starts a MIDI track only when the requested track differs from the active one. */
    void playTrack(int track) {
        // Reloads only when the track changed or no player is loaded; track 3 loads /datas/03.mid.
        if (track != lastTrack || track == lastTrack && music.player == null) {
            lastTrack = track;
            music.load("/datas/0" + track + ".mid");
        }
    }

    /** Runs one input tick for the current screen state. */
    public void update() {
        if (KeyState.repeatMode) {
            KeyState.pollKeys();
        } else {
            KeyState.releaseKeys();
        }
        // Each case reads KeyState masks, and the same mask plays the same role across screens:
        // 4100 and 8448 step a cursor back and forward, 327712 confirms and 131072 goes back.
        switch (state) {
            case 0:
                handleMainMenu();
                break;
            case 4:
                handleSoundMenu();
                break;
            case 5:
                // In the attract demo, mask 1 returns to the title.
                if (battleMode == 2 && KeyState.pressed(1)) {
                    resetToTitle();
                }
                // Outside training, 65536 opens the pause menu, except in the trial fight (mode
                // 4).
                if (battleMode != 1) {
                    if (KeyState.pressed(65536) && battleMode != 4) {
                        subMenuIndex = 0;
                        setState((byte) 10);
                    }
                } else if (!holdConfirm) {
                    if (KeyState.pressed(131072)) {
                        if (bonusState != 0) {
                            optionCursor = 0;
                            setState((byte) 18);
                            break;
                        }
                        holdConfirm = true;
                    } else if (KeyState.pressed(65536)) {
                        subMenuIndex = 0;
                        setState((byte) 10);
                    }
                } else if (KeyState.pressed(327712)) {
                    holdConfirm = false;
                }
                // The confirm screen also opens when the host reports suspension, so the fight
                // stops then.
                if ((KeyState.pressed(131072) || host.isSuspended()) && !holdConfirm) {
                    setState((byte) 11);
                }
                // Player keys act only in the fighting phase, and not during auto-play or
                // hit-stop.
                if (roundPhase == 2 && !autoPlay && !skipUpdate) {
                    handlePlayerInput();
                }
                break;
            case 6:
                handleCharacterSelect();
                break;
            case 7:
                handleWeaponSelect();
                break;
            case 8:
                if (KeyState.pressed(32)) {
                    setState((byte) 22);
                }
                break;
            case 10:
                handlePauseMenu();
                break;
            case 11:
                handleConfirmMenu();
                break;
            case 12:
                handleSelectMenu();
                break;
            case 13:
                if (!host.chapterCleared) {
                    // Ending text: holding 327712 scrolls two extra pixels per frame up to
                    // textLines * fontLineHeight + 260, and updateFrame scrolls it too. Once
                    // chapterCleared is set, the second panel scrolls to 170, and then a press
                    // moves to state 26.
                    if (animTimer < host.textLines * fontLineHeight + 260 && KeyState.held(327712)) {
                        animTimer += 2;
                    }
                    break;
                }
                if (host.chapterScroll < 170) {
                    if (KeyState.held(327712)) {
                        host.chapterScroll += 2;
                    }
                    break;
                }
                if (KeyState.pressed(327712)) {
                    setState((byte) 26);
                }
                break;
            case 14:
                // Story loss. Until feature bit 0 is set and while fighter 0 has stages 0-2
                // cleared, either key returns to the title and saves bit 0. Otherwise 65536
                // restarts the match and 131072 returns to the title.
                if ((featureFlags & 1) == 0) {
                    if (unlockedStages[0][0] == 1 && unlockedStages[0][1] == 1 && unlockedStages[0][2] == 1) {
                        if (KeyState.pressed(65536)) {
                            resetToTitle();
                            featureFlags |= 1;
                            saveFeatures();
                            break;
                        }
                        if (KeyState.pressed(131072)) {
                            resetToTitle();
                            featureFlags |= 1;
                            saveFeatures();
                        }
                        break;
                    }
                    if (KeyState.pressed(65536)) {
                        setState((byte) 9);
                        // -1 so that the versus intro counts one more frame after setState zeroed
                        // the counter.
                        animTimer = -1;
                        break;
                    }
                    if (KeyState.pressed(131072)) {
                        resetToTitle();
                    }
                    break;
                }
                if (KeyState.pressed(65536)) {
                    setState((byte) 9);
                    animTimer = -1;
                    break;
                }
                if (KeyState.pressed(131072)) {
                    resetToTitle();
                }
                break;
            case 15:
                // Only a 131072 press without 4100 or 8448 leaves, to the mode menu.
                if (KeyState.pressed(4100) || KeyState.pressed(8448) || !KeyState.pressed(131072)) {
                    break;
                }
                modeIndex = 0;
                setState((byte) 34);
                break;
            case 16:
                handleSmsMenuA();
                break;
            case 17:
                handleSmsMenuB();
                break;
            case 18:
                handleOptionsMenu();
                break;
            case 19:
                handleCharacterDetail();
                break;
            case 20:
                handleSmsMenuC();
                break;
            case 21:
                if (KeyState.pressed(65536)) {
                    // Startup sound prompt: 65536 picks volume 2 and 131072 silence, and both go
                    // on to the title animation.
                    music.volume = 2;
                    music.applyVolume();
                    setState((byte) 8);
                    break;
                }
                if (KeyState.pressed(131072)) {
                    music.volume = 0;
                    music.applyVolume();
                    setState((byte) 8);
                }
                break;
            case 22:
                // Three entries that wrap: stepping back from 0 gives (-1 + 3) % 3 = 2.
                if (!KeyState.pressed(16400) && !KeyState.pressed(4100)) {
                    if (KeyState.pressed(32832) || KeyState.pressed(8448)) {
                        optionIndex++;
                    }
                } else {
                    optionIndex--;
                }
                optionIndex = (byte) ((optionIndex + 3) % 3);
                if (KeyState.pressed(327712)) {
                    if (optionIndex == 0) {
                        // Entry 0 opens the recommendation image screen.
                        host.recommendImage = host.loadSprite("xuanchuan.thumb");
                        setState((byte) 44);
                        break;
                    }
                    if (optionIndex == 1) {
                        // Entry 1 goes to the main menu when the full unlock is owned. Without it,
                        // it starts the trial fight, mode 4: fighter 0 against fighter 0 with
                        // style 2 and random costumes, after swapping resource group 54 for 55.
                        if ((saveFlags & 1) != 0) {
                            menuIndex = 0;
                            idleTimer = 0;
                            setState((byte) 0);
                            break;
                        }
                        battleMode = 4;
                        releaseResources(54);
                        loadResources(55);
                        oppKnockouts = 0;
                        playerKnockouts = 0;
                        playerA.specialMeter = 0;
                        playerB.specialMeter = 0;
                        playerA.specialMode = false;
                        playerB.specialMode = false;
                        playerA.fighterIndex = 0;
                        playerB.fighterIndex = 0;
                        playerA.costume = (byte) ResourceLoader.randomBelow(2);
                        playerB.costume = (byte) ResourceLoader.randomBelow(2);
                        playerA.attackPhase = 2;
                        playerB.attackPhase = 2;
                        setState((byte) 9);
                        break;
                    }
                    // Entry 2 asks whether to quit and returns here on cancel.
                    nextState = 22;
                    setState((byte) 45);
                }
                break;
            case 23:
                if (KeyState.pressed(131072)) {
                    resetToTitle();
                }
                break;
            case 27:
                handleRewardMenu();
                break;
            case 33:
                handleMissionList();
                break;
            case 34:
                handleModeMenu();
                break;
            case 35:
                handleUpgradeMenu();
                break;
            case 39:
                handleHelpPage();
                break;
            case 40:
                handleBattleResult();
                break;
            case 41:
                handleMissionPage();
                break;
            case 42:
                handleSkillSelect();
                break;
            case 43:
                host.mapView.handleKeys();
                break;
            case 44:
                if (KeyState.pressed(65536)) {
                    // Opens an external page through the host.
                    host.openUrl("http://games.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=RESOURCE_ID&chargeMethod=S&feeType=F&brand=Nokia&series=N73");
                    break;
                }
                if (KeyState.pressed(131072)) {
                    host.recommendImage = null;
                    // Drops the image before returning to the start screen.
                    ResourceLoader.releaseRecord();
                    setState((byte) 22);
                }
                break;
            case 45:
                // Exit prompt: 65536 shows the recommendation screen before quitting, and 131072
                // goes back to nextState.
                if (KeyState.pressed(65536)) {
                    host.recommendImage = host.loadSprite("xuanchuan.thumb");
                    setState((byte) 46);
                    break;
                }
                if (KeyState.pressed(131072)) {
                    setState(nextState);
                }
                break;
            case 46:
                if (KeyState.pressed(65536)) {
                    host.openUrl("http://games.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=RESOURCE_ID&chargeMethod=S&feeType=F&brand=Nokia&series=N73");
                    break;
                }
                // This is the only path that calls quitGame.
                if (KeyState.pressed(131072)) {
                    quitGame();
                }
                break;
            default:
                break;
        }
    }

    /** Lets the player cycle the characters in the skill-unlock screen. */
    private void handleSkillSelect() {
        // Five fighters; the cursor wraps at the end of the method.
        if (KeyState.pressed(4100)) {
            cursorIndex--;
        } else if (KeyState.pressed(8448)) {
            cursorIndex++;
        } else if (KeyState.pressed(327712)) {
            // 123 means the skill set is already bought, so confirm only toggles the info panel.
            // Otherwise a kind 1 purchase for cursorIndex opens and returns here (state 42).
            if (skillFlags[cursorIndex] == 123) {
                confirmOpen = !confirmOpen;
            } else {
                dialogPending = 0;
                dialogKind = 1;
                nextState = 42;
                setState((byte) 12);
            }
        } else if (KeyState.pressed(131072)) {
            if (confirmOpen) {
                confirmOpen = false;
            } else {
                modeIndex = 0;
                setState((byte) 34);
            }
        }
        cursorIndex = (byte) ((cursorIndex + 5) % 5);
    }

    /** Returns to the title flow and clears transient card/dialog state. */
    void resetToTitle() {
        // Clears the challenge selection so that the next visit starts from stage 0 and step 0.
        skillHit = 0;
        targetIndex = 0;
        selectedCard = 0;
        cardSlot = 0;
        stepIndex = 0;
        scanRange = 0;
        missionTextScroll = 0;
        host.textScroll = 240;
        pickIndex = 0;
        showTextFlag = false;
        // Action 0 makes the tip screen end at the main menu.
        afterTextAction = 0;
        setState((byte) 31);
        refreshStateTrack();
    }

    /** Handles confirm actions for the first SMS prompt group. */
    void handleSmsMenuA() {
        // Ignored while a send is pending. Steps 0 and 1 both send the purchase built from device
        // info set 2. dialogStepA advances only in loadAcknowledged, so a confirm after the first
        // success sends the second message.
        if (KeyState.pressed(65536) && dialogPending != 1) {
            switch (dialogStepA) {
                case 0:
                    smsParts = host.getDeviceInfo(2);
                    // The message body joins fields 0, 2, 3, 4, 5 and 8; field 1 is the
                    // destination.
                    smsText = smsParts[0] + "" + smsParts[2] + " " + smsParts[3] + " " + smsParts[4] + " "
                            + smsParts[5] + " " + smsParts[8] + "";
                    smsSender.send(smsParts[1], smsText, null);
                    dialogPending = 1;
                    break;
                case 1:
                    smsParts = host.getDeviceInfo(2);
                    smsText = smsParts[0] + "" + smsParts[2] + " " + smsParts[3] + " " + smsParts[4] + " "
                            + smsParts[5] + " " + smsParts[8] + "";
                    smsSender.send(smsParts[1], smsText, null);
                    dialogPending = 1;
                    break;
                default:
                    break;
            }
        } else if (KeyState.pressed(131072) && dialogPending != 1) {
            // Back returns to the dialog for steps 0 and 1, and to the title once step 2 is
            // reached.
            switch (dialogStepA) {
                case 0:
                    dialogPending = 0;
                    setState((byte) 12);
                    break;
                case 1:
                    dialogPending = 0;
                    setState((byte) 12);
                    break;
                case 2:
                    resetToTitle();
                    break;
                default:
                    break;
            }
        }
    }

    /** Handles confirm actions for the second SMS prompt group. */
    void handleSmsMenuB() {
        // Same flow as handleSmsMenuA, for dialogStepB (the all-fighters purchase). After both
        // sends, Back returns to nextState.
        if (KeyState.pressed(65536) && dialogPending != 1) {
            switch (dialogStepB) {
                case 0:
                    smsParts = host.getDeviceInfo(2);
                    smsText = smsParts[0] + "" + smsParts[2] + " " + smsParts[3] + " " + smsParts[4] + " "
                            + smsParts[5] + " " + smsParts[8] + "";
                    smsSender.send(smsParts[1], smsText, null);
                    dialogPending = 1;
                    break;
                case 1:
                    smsParts = host.getDeviceInfo(2);
                    smsText = smsParts[0] + "" + smsParts[2] + " " + smsParts[3] + " " + smsParts[4] + " "
                            + smsParts[5] + " " + smsParts[8] + "";
                    smsSender.send(smsParts[1], smsText, null);
                    dialogPending = 1;
                    break;
                default:
                    break;
            }
        } else if (KeyState.pressed(131072) && dialogPending != 1) {
            switch (dialogStepB) {
                case 0:
                    dialogPending = 0;
                    setState((byte) 12);
                    break;
                case 1:
                    dialogPending = 0;
                    setState((byte) 12);
                    break;
                case 2:
                    setState(nextState);
                    break;
                default:
                    break;
            }
        }
    }

    /** Handles confirm actions for the third SMS prompt group. */
    void handleSmsMenuC() {
        // Same flow for dialogStepC (the all-groups purchase). After both sends, Back picks the
        // group's next stage again before returning.
        if (KeyState.pressed(65536) && dialogPending != 1) {
            switch (dialogStepC) {
                case 0:
                    smsParts = host.getDeviceInfo(2);
                    smsText = smsParts[0] + "" + smsParts[2] + " " + smsParts[3] + " " + smsParts[4] + " "
                            + smsParts[5] + " " + smsParts[8] + "";
                    smsSender.send(smsParts[1], smsText, null);
                    dialogPending = 1;
                    break;
                case 1:
                    smsParts = host.getDeviceInfo(2);
                    smsText = smsParts[0] + "" + smsParts[2] + " " + smsParts[3] + " " + smsParts[4] + " "
                            + smsParts[5] + " " + smsParts[8] + "";
                    smsSender.send(smsParts[1], smsText, null);
                    dialogPending = 1;
                    break;
                default:
                    break;
            }
        } else if (KeyState.pressed(131072) && dialogPending != 1) {
            switch (dialogStepC) {
                case 0:
                    dialogPending = 0;
                    setState((byte) 12);
                    break;
                case 1:
                    dialogPending = 0;
                    setState((byte) 12);
                    break;
                case 2:
                    selectedCard = selectNextTarget(targetIndex);
                    setState(nextState);
                    break;
                default:
                    break;
            }
        }
    }

    /** Handles the shared purchase dialog and sends the matching SMS. */
    void handleSelectMenu() {
        // Two pages, wrapped below.
        if (KeyState.pressed(4100)) {
            pageIndex--;
        }
        if (KeyState.pressed(8448)) {
            pageIndex++;
        }
        pageIndex = (pageIndex + 2) % 2;
        // For kind 0 with nothing pending, a press of 16400 or 32832 skips the confirm and cancel
        // handling for that frame.
        if ((!KeyState.pressed(16400) || dialogKind != 0 || dialogPending != 0)
                && (!KeyState.pressed(32832) || dialogKind != 0 || dialogPending != 0)) {
            // Confirm is refused while a send is in flight or has already succeeded (1 or 3).
            if (KeyState.pressed(65536) && dialogPending != 1 && dialogPending != 3) {
                pageIndex = 0;
                // Kinds 0, 3 and 6 open their two-step screens (16, 17 and 20). The other kinds
                // send at once, using device info set 1 or 2.
                switch (dialogKind) {
                    case 0:
                        setState((byte) 16);
                        break;
                    case 1:
                        smsParts = host.getDeviceInfo(1);
                        smsText = smsParts[0] + "" + smsParts[2] + " " + smsParts[3] + " " + smsParts[4] + " "
                                + smsParts[5] + " " + smsParts[8] + "";
                        smsSender.send(smsParts[1], smsText, null);
                        dialogPending = 1;
                        break;
                    case 2:
                        smsParts = host.getDeviceInfo(2);
                        smsText = smsParts[0] + "" + smsParts[2] + " " + smsParts[3] + " " + smsParts[4] + " "
                                + smsParts[5] + " " + smsParts[8] + "";
                        smsSender.send(smsParts[1], smsText, null);
                        dialogPending = 1;
                        break;
                    case 3:
                        setState((byte) 17);
                        break;
                    case 4:
                        // Style bits 1-3 use info set 1 and bit 4 uses set 2: slotA 2 and slotB 1
                        // give 3 % 4 + 1 = 4, so set 2.
                        if ((slotA + slotB) % 4 + 1 < 4) {
                            smsParts = host.getDeviceInfo(1);
                            smsText = smsParts[0] + "" + smsParts[2] + " " + smsParts[3] + " " + smsParts[4] + " "
                                    + smsParts[5] + " " + smsParts[8] + "";
                            smsSender.send(smsParts[1], smsText, null);
                        } else {
                            smsParts = host.getDeviceInfo(2);
                            smsText = smsParts[0] + "" + smsParts[2] + " " + smsParts[3] + " " + smsParts[4] + " "
                                    + smsParts[5] + " " + smsParts[8] + "";
                            smsSender.send(smsParts[1], smsText, null);
                        }
                        dialogPending = 1;
                        break;
                    case 5:
                        smsParts = host.getDeviceInfo(2);
                        smsText = smsParts[0] + "" + smsParts[2] + " " + smsParts[3] + " " + smsParts[4] + " "
                                + smsParts[5] + " " + smsParts[8] + "";
                        smsSender.send(smsParts[1], smsText, null);
                        dialogPending = 1;
                        break;
                    case 6:
                        setState((byte) 20);
                        break;
                    case 7:
                        smsParts = host.getDeviceInfo(1);
                        smsText = smsParts[0] + "" + smsParts[2] + " " + smsParts[3] + " " + smsParts[4] + " "
                                + smsParts[5] + " " + smsParts[8] + "";
                        smsSender.send(smsParts[1], smsText, null);
                        dialogPending = 1;
                        break;
                    default:
                        break;
                }
            } else if (KeyState.pressed(131072) && dialogPending != 1) {
                pageIndex = 0;
                // A kind 6 or 7 purchase may change which stage is next, so it is picked again.
                if (dialogKind == 6 || dialogKind == 7) {
                    selectedCard = selectNextTarget(targetIndex);
                }
                // Dialogs opened from the start screen return through the tip screen, which
                // reloads resource 52 and plays the title animation.
                if (nextState == 22) {
                    afterTextAction = 3;
                    setState((byte) 31);
                } else {
                    setState(nextState);
                }
            }
        }
    }

    /** Handles the title menu entries. */
    void handleMainMenu() {
        // While the exit notice shows, only mask 196608 is read.
        if (!exitPending) {
            if (KeyState.pressed(4100)) {
                menuIndex--;
                idleTimer = 0;
                host.textScroll = 0;
            } else if (KeyState.pressed(8448)) {
                menuIndex++;
                idleTimer = 0;
                host.textScroll = 0;
            } else if (KeyState.pressed(327712)) {
                // Entries: 0 challenge, 1 story, 2 training, 3 mode menu, 4 help, 5 sound, 6 state
                // 23, 7 external page, 8 rank map, 9 exit prompt.
                switch (menuIndex) {
                    case 0:
                        battleMode = 3;
                        openCharacterSelect();
                        difficulty = 2;
                        waitingConfirm = false;
                        break;
                    case 1:
                        // Story needs the full unlock. It shuffles the ten-fight roster, faces
                        // roster[0], and shows the waitingConfirm notice first.
                        if ((saveFlags & 1) != 0) {
                            selectedStage = 0;
                            battleMode = 0;
                            rosterIndex = 0;
                            shuffleRoster();
                            playerB.fighterIndex = roster[0];
                            openCharacterSelect();
                            difficulty = 2;
                            waitingConfirm = true;
                            break;
                        }
                        // Locked: before hintUnlock is set only a notice appears; after it, the
                        // kind 0 purchase dialog opens and returns to the main menu.
                        if (hintUnlock == 0) {
                            exitPending = true;
                            break;
                        }
                        dialogPending = 0;
                        dialogKind = 0;
                        nextState = 0;
                        setState((byte) 12);
                        break;
                    case 2:
                        if ((saveFlags & 1) != 0) {
                            battleMode = 1;
                            // Training against a random fighter.
                            playerB.fighterIndex = (byte) ResourceLoader.randomBelow(5);
                            openCharacterSelect();
                            difficulty = 2;
                            waitingConfirm = false;
                            break;
                        }
                        if (hintUnlock == 0) {
                            exitPending = true;
                            break;
                        }
                        dialogPending = 0;
                        dialogKind = 0;
                        nextState = 0;
                        setState((byte) 12);
                        break;
                    case 3:
                        // Needs feature bit 1; without it only the notice appears.
                        if ((featureFlags & 2) != 0) {
                            host.textScroll = 0;
                            setState((byte) 34);
                            break;
                        }
                        exitPending = true;
                        break;
                    case 4:
                        setState((byte) 39);
                        break;
                    case 5:
                        setState((byte) 4);
                        break;
                    case 6:
                        setState((byte) 23);
                        break;
                    case 7:
                        host.openUrl("http://portal.example/forward.jsp?from=kjavagame&bid=4");
                        break;
                    case 8: {
                        // Rank map view with its buttons, returning to the main menu.
                        host.mapView.hasButtons = true;
                        host.mapView.state = host.mapView.stateRank;
                        nextState = 0;
                        setState((byte) 43);
                        break;
                    }
                    case 9:
                        nextState = 0;
                        setState((byte) 45);
                        break;
                    default:
                        break;
                }
            }
        } else if (KeyState.pressed(196608)) {
            exitPending = false;
        }
        // Ten entries, wrapped.
        menuIndex = (menuIndex + 10) % 10;
    }

    /** Handles navigation on the challenge-mode menu. */
    void handleModeMenu() {
        if (KeyState.pressed(4100)) {
            modeIndex--;
            host.textScroll = 0;
        } else if (KeyState.pressed(8448)) {
            modeIndex++;
            host.textScroll = 0;
        } else if (KeyState.pressed(327712)) {
            switch (modeIndex) {
                case 0:
                    setState((byte) 39);
                    break;
                case 1:
                    if (menuTarget == 33) {
                        // The hint shows while the fighter is at rank 3 or below and bit 2 +
                        // fighter of stageBits is clear; fighter 2 checks bit 4 (mask 16).
                        if (getRank(playerA.fighterIndex) <= 3 && (stageBits & 1 << 2 + playerA.fighterIndex) == 0) {
                            showHint = true;
                        } else {
                            showHint = false;
                        }
                        setState((byte) 35);
                        break;
                    }
                    // Outside the challenge path, this entry opens fighter select.
                    charIndex = 0;
                    rosterConfirm = false;
                    textOffset = 0;
                    setState((byte) 6);
                    break;
                case 2:
                    footerCursor = 0;
                    // The records screen reads the stat records first.
                    loadMatchStats();
                    setState((byte) 19);
                    break;
                case 3:
                    setState((byte) 15);
                    break;
                case 4:
                    cursorIndex = 0;
                    setState((byte) 42);
                    break;
                default:
                    break;
            }
        } else if (KeyState.pressed(131072)) {
            // Back returns to the challenge list when the menu was reached from there, keeping
            // cardPhase 2 if it is set.
            if (menuTarget == 33) {
                menuTarget = 0;
                if (cardPhase != 2) {
                    cardPhase = 0;
                    cardScroll = 0;
                }
                setState((byte) 33);
            } else {
                resetToTitle();
            }
            modeIndex = 0;
        }
        // Five entries, wrapped.
        modeIndex = (modeIndex + 5) % 5;
    }

    /** Copies the current mode's defaults into the live battle configuration. */
    void applyModeSettings() {
        // The doubled meter gain needs both challenge mode and a step with condition 14 or 15;
        // getEffectValue returns -1 when a condition is absent.
        if (battleMode == 3 && (getEffectValue(14) != -1 || getEffectValue(15) != -1)) {
            hitMultiplier = 2;
        } else {
            hitMultiplier = 1;
        }
        // Modes 0, 2, 3 and 4 run the clock. Training (1) stops it, lifts both energy limits and
        // starts the player with a full meter. Mode 2 hands the player to the AI, and mode 4 lifts
        // only the player's energy limit.
        switch (battleMode) {
            case 0:
                playerEnergyLimited = true;
                autoPlay = false;
                opponentEnergyLimited = true;
                opponentBehavior = 0;
                timerRun = true;
                break;
            case 1:
                playerEnergyLimited = false;
                autoPlay = false;
                opponentEnergyLimited = false;
                opponentBehavior = 0;
                timerRun = false;
                playerA.specialMeter = 100;
                break;
            case 2:
                playerEnergyLimited = true;
                autoPlay = true;
                opponentEnergyLimited = true;
                opponentBehavior = 0;
                timerRun = true;
                break;
            case 3:
                playerEnergyLimited = true;
                autoPlay = false;
                opponentEnergyLimited = true;
                opponentBehavior = 0;
                timerRun = true;
                break;
            case 4:
                playerEnergyLimited = false;
                autoPlay = false;
                opponentEnergyLimited = true;
                opponentBehavior = 0;
                timerRun = true;
                break;
            default:
                break;
        }
    }

    /** Builds a random five-fighter story order and duplicates it for the second lap. */
    void shuffleRoster() {
        // Rejection sampling: a roll that is already taken sets j to -1, so the j == slot test
        // fails and it rolls again. With roster [3, 1] at slot 2, a roll of 1 is rejected and a
        // roll of 4 is kept.
        int slot = 0;
        while (slot < 5) {
            int roll = ResourceLoader.randomBelow(5);
            int j;
            for (j = 0; j < slot; j++) {
                if (roll == roster[j]) {
                    j = -1;
                    break;
                }
            }
            if (j == slot) {
                roster[slot] = (byte) roll;
                slot++;
            }
        }
        // The second lap repeats the first order.
        for (int j = 0; j < 5; j++) {
            roster[5 + j] = roster[j];
        }
    }

    /** Handles the in-battle pause menu. */
    void handlePauseMenu() {
        if (KeyState.pressed(4100)) {
            subMenuIndex--;
        } else if (KeyState.pressed(8448)) {
            subMenuIndex++;
        } else if (KeyState.pressed(327712)) {
            // Entries: resume, sound, help and quit to title; Back also resumes.
            switch (subMenuIndex) {
                case 0:
                    setState((byte) 5);
                    break;
                case 1:
                    setState((byte) 4);
                    break;
                case 2:
                    setState((byte) 39);
                    break;
                case 3:
                    resetToTitle();
                    break;
                default:
                    break;
            }
        } else if (KeyState.pressed(131072)) {
            setState((byte) 5);
        }
        subMenuIndex = (subMenuIndex + 4) % 4;
    }

    /** Confirms restarting the current challenge before the player continues. */
    void handleConfirmMenu() {
        // Only a challenge outside group 0 can be restarted: a first 327712 selects, a second
        // restarts through startChallenge, and 131072 steps back. In every other case only Back,
        // which resumes the fight, is read.
        if (battleMode == 3 && targetIndex != 0) {
            if (!confirmSelected) {
                if (KeyState.pressed(327712)) {
                    confirmSelected = true;
                } else if (KeyState.pressed(131072)) {
                    setState((byte) 5);
                }
            } else if (KeyState.pressed(327712)) {
                confirmSelected = false;
                startChallenge();
            } else if (KeyState.pressed(131072)) {
                confirmSelected = false;
            }
        } else if (KeyState.pressed(131072)) {
            setState((byte) 5);
        }
    }

    /** Handles option selection and applies the changes immediately to live state. */
    void handleOptionsMenu() {
        if (KeyState.pressed(4100)) {
            optionCursor--;
        } else if (KeyState.pressed(8448)) {
            optionCursor++;
        }
        optionCursor = (optionCursor + 6) % 6;
        // Rows 4 and 5 are actions, not values.
        if (optionCursor < 4) {
            if (KeyState.pressed(16400)) {
                optionValues[optionCursor]--;
            } else if (KeyState.pressed(32832)) {
                optionValues[optionCursor]++;
            }
        }
        // The flags are derived before the wrap below, so a step past either end, such as 1 to 2,
        // shows its wrapped meaning only from the next call.
        playerEnergyLimited = optionValues[0] == 0;
        autoPlay = optionValues[1] != 0;
        opponentEnergyLimited = optionValues[2] == 0;
        opponentBehavior = optionValues[3];
        // Rows 0-2 wrap to 0-1, and row 3 wraps to 0-3.
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                optionValues[i] = (optionValues[i] + 4) % 4;
            } else {
                optionValues[i] = (optionValues[i] + 2) % 2;
            }
        }
        // 131072 or mask 1 resumes the fight.
        if (KeyState.pressed(131072) || KeyState.pressed(1)) {
            setState((byte) 5);
        }
        if (KeyState.pressed(65536) || KeyState.pressed(262176)) {
            if (optionCursor == 4) {
                openCharacterSelect();
            }
            if (optionCursor == 5) {
                resetToTitle();
            }
        }
    }

    /** Cycles through character record pages shown from the menu. */
    void handleCharacterDetail() {
        if (KeyState.pressed(16400)) {
            footerCursor--;
        } else if (KeyState.pressed(32832)) {
            footerCursor++;
        } else if (KeyState.pressed(131072)) {
            modeIndex = 0;
            setState((byte) 34);
        }
        // Five record pages, one per fighter, wrapped.
        footerCursor = (byte) ((footerCursor + 5) % 5);
    }

    /** Asks the host to leave the application. */
    void quitGame() {
        host.shutdown();
    }

    /** Returns whether a requirement cell of the current fighter is unlocked. */
    boolean isCellFilled(int kind, int fighterIdx, int index, int offset) {
        boolean filled = false;
        // Only kind 9 looks anything up. It reads stage index - 9 + offset for playerA's fighter,
        // so offsets 0-8 cover the nine stages just before index.
        if (kind == 9) {
            if (unlockedStages[playerA.fighterIndex][index - kind + offset] == 1) {
                filled = true;
            } else {
                filled = false;
            }
        }
        return filled;
    }

    /** Checks stage requirements and gold to decide whether a stage can be played. */
    boolean canPlayStage(int stage) {
        boolean ok = false;
        // Column 4 is the requirement. A positive value other than 9 names one stage that must be
        // cleared, 9 needs the nine previous stages (stage 25 needs 16-24), 0 needs nothing, and a
        // negative value needs stages 0, 1 and 2.
        if (levelConfigTable[stage][4] > 0) {
            if (levelConfigTable[stage][4] != 9
                    && unlockedStages[playerA.fighterIndex][levelConfigTable[stage][4]] == 1) {
                ok = true;
            }
            if (levelConfigTable[stage][4] == 9) {
                ok = isCellFilled(levelConfigTable[stage][4], playerA.fighterIndex, stage, 0)
                        & isCellFilled(levelConfigTable[stage][4], playerA.fighterIndex, stage, 1)
                        & isCellFilled(levelConfigTable[stage][4], playerA.fighterIndex, stage, 2)
                        & isCellFilled(levelConfigTable[stage][4], playerA.fighterIndex, stage, 3)
                        & isCellFilled(levelConfigTable[stage][4], playerA.fighterIndex, stage, 4)
                        & isCellFilled(levelConfigTable[stage][4], playerA.fighterIndex, stage, 5)
                        & isCellFilled(levelConfigTable[stage][4], playerA.fighterIndex, stage, 6)
                        & isCellFilled(levelConfigTable[stage][4], playerA.fighterIndex, stage, 7)
                        & isCellFilled(levelConfigTable[stage][4], playerA.fighterIndex, stage, 8);
            }
        } else if (levelConfigTable[stage][4] == 0) {
            ok = true;
        } else if (unlockedStages[playerA.fighterIndex][0] == 1 && unlockedStages[playerA.fighterIndex][1] == 1
                && unlockedStages[playerA.fighterIndex][2] == 1) {
            ok = true;
        }
        // Column 0 is the price, and owning that much gold is also required; only
        // handleMissionPage actually takes it.
        if (gold >= levelConfigTable[stage][0] && ok) {
            return true;
        }
        return false;
    }

    /** Converts a wins record into a rank band. */
    int getRank(int slot) {
        // Bands: below 400 wins is rank 0, below 1000 rank 1, below 2000 rank 2, below 3500 rank
        // 3, otherwise 4.
        if (wins[slot] < 400) {
            return 0;
        }
        if (wins[slot] < 1000) {
            return 1;
        }
        if (wins[slot] < 2000) {
            return 2;
        }
        if (wins[slot] < 3500) {
            return 3;
        }
        return 4;
    }

    /** Converts wins into a 0..60 progress bar value within the current rank. */
    int getRankProgress(int slot) {
        // Scales the position inside the band to 0-60. 700 wins is rank 1, so (700 - 400) * 60 /
        // 600 = 30; rank 4 is always full.
        if (getRank(slot) == 0) {
            return (wins[slot] - 0) * 60 / 400;
        }
        if (getRank(slot) == 1) {
            return (wins[slot] - 400) * 60 / 600;
        }
        if (getRank(slot) == 2) {
            return (wins[slot] - 1000) * 60 / 1000;
        }
        if (getRank(slot) == 3) {
            return (wins[slot] - 2000) * 60 / 1500;
        }
        return 60;
    }

    /** Runs the results-screen flow and routes to the next screen. */
    void handleRewardMenu() {
        switch (resultPhase) {
            case 0:
                // Phase 0 records the rank before counting so that updateRewards can detect a
                // rank-up.
                prevRank = getRank(playerA.fighterIndex);
                if (resultPhase == 0) {
                    if (skillHit == 1) {
                        hasExtraMove = true;
                    } else {
                        hasExtraMove = false;
                    }
                }
                // Mask 458784 starts the counting. Pressed again in phase 1, it jumps to phase 3,
                // where updateRewards adds the rest at once.
                if (KeyState.pressed(458784)) {
                    resultPhase = 1;
                }
                break;
            case 1:
                if (KeyState.pressed(458784)) {
                    resultPhase = 3;
                    winsDone = true;
                    goldDone = true;
                }
                break;
            case 2:
            case 3:
                // After counting, the offers are handled one at a time in this order: story-mode
                // offer, reward notice, rank-up to the upgrade shop. Only then does the key leave
                // the screen.
                if (hasExtraMove) {
                    if (KeyState.pressed(327712)) {
                        selectedStage = 0;
                        battleMode = 0;
                        rosterIndex = 0;
                        shuffleRoster();
                        playerB.fighterIndex = roster[0];
                        openCharacterSelect();
                        difficulty = 2;
                        waitingConfirm = true;
                        break;
                    }
                    if (KeyState.pressed(131072)) {
                        hasExtraMove = false;
                    }
                    break;
                }
                // Closing the notice sets stageBits bit 0, so it is not offered again.
                if (saveOffered) {
                    if (KeyState.pressed(196608)) {
                        saveOffered = false;
                        stageBits |= 1;
                        saveStageBits();
                    }
                    break;
                }
                if (rankUpPending) {
                    if (KeyState.pressed(65536)) {
                        rankUpPending = false;
                        menuTarget = 33;
                        if (getRank(playerA.fighterIndex) <= 3 && (stageBits & 1 << 2 + playerA.fighterIndex) == 0) {
                            showHint = true;
                        } else {
                            showHint = false;
                        }
                        setState((byte) 35);
                        break;
                    }
                    if (KeyState.pressed(131072)) {
                        rankUpPending = false;
                    }
                    break;
                }
                if (KeyState.pressed(196608)) {
                    // Tutorial stages 0-2 once cardPhase is 2, and stages 15 and 25, send the
                    // player back to the group list.
                    switch (selectedCard) {
                        case 0:
                        case 1:
                        case 2:
                            if (cardPhase == 2) {
                                preferSpecial = true;
                            }
                            break;
                        case 15:
                            preferSpecial = true;
                            break;
                        case 25:
                            preferSpecial = true;
                            break;
                        default:
                            break;
                    }
                    resultPhase = 0;
                    goldDone = false;
                    winsDone = false;
                    // Stage 71 cleared: the first time marks firstVisit and returns to the title
                    // through the tip screen; later visits move on to the next stage.
                    if (unlockedStages[playerA.fighterIndex][71] == 1) {
                        if (firstVisit[playerA.fighterIndex] == 0) {
                            firstVisit[playerA.fighterIndex] = 1;
                            saveFirstVisit();
                            afterTextAction = 2;
                            setState((byte) 31);
                        } else {
                            selectedCard = selectNextTarget(targetIndex);
                            setState((byte) 41);
                        }
                    } else if (preferSpecial) {
                        targetIndex = findHighestGroup();
                        setState((byte) 33);
                    } else if (selectedCard > 65 && selectedCard < 71) {
                        targetIndex = findHighestGroup();
                        setState((byte) 33);
                    } else {
                        selectedCard = selectNextTarget(targetIndex);
                        setState((byte) 41);
                    }
                    // Gold and wins counted on this screen are saved on leaving.
                    saveGold();
                }
                break;
            default:
                break;
        }
    }

    /** Spawns one plane in the first free slot for the ending fly-by effect. */
    void spawnPlane(int x, int y) {
        int i = 0;
        // Fills the first inactive row; with all three active it does nothing.
        while (i < planes.length) {
            if (planes[i][5] != 0) {
                i++;
                continue;
            }
            planes[i][0] = x;
            planes[i][1] = y;
            // Speed of 1 or 2 pixels per frame to the left; the pulse phase is staggered by row.
            planes[i][2] = ResourceLoader.randomRange(1, 2);
            planes[i][3] = 1;
            planes[i][4] = i * 2;
            planes[i][5] = 1;
            break;
        }
    }

    /** Seeds fresh planes for the ending screen animation. */
    void spawnPlanes() {
        // Called on every ending frame, so any row that flew off is refilled at once, at x 240
        // plus 5-30 and at one of three heights.
        int[] ys = { ResourceLoader.randomRange(155, 160), ResourceLoader.randomRange(135, 140),
                ResourceLoader.randomRange(175, 180) };
        for (int i = 0; i < planes.length; i++) {
            spawnPlane(240 + ResourceLoader.randomRange(5, 30), ys[i]);
        }
    }

    /** Advances reward tally rolls on the result screen. */
    void updateRewards(int card) {
        // Phase 1 moves one unit of wins and one of gold per frame, so 300 pending wins take 300
        // frames; both totals stop at 99999.
        if (resultPhase == 1) {
            if (pendingWins > 0) {
                pendingWins--;
                wins[playerA.fighterIndex]++;
                if (wins[playerA.fighterIndex] >= 99999) {
                    wins[playerA.fighterIndex] = 99999;
                }
            } else {
                winsDone = true;
            }
            if (pendingGold > 0) {
                gold++;
                pendingGold--;
                if (gold >= 99999) {
                    gold = 99999;
                }
            } else {
                goldDone = true;
            }
            // Both counts done: the phase becomes 2, and a new rank band with feature bit 1 set
            // raises the upgrade offer.
            if (winsDone && goldDone) {
                winsDone = false;
                goldDone = false;
                resultPhase = 2;
                if (getRank(playerA.fighterIndex) > prevRank && (featureFlags & 2) != 0) {
                    prevRank = getRank(playerA.fighterIndex);
                    rankUpPending = true;
                }
            }
        } else if (resultPhase == 3) {
            // Skip path that adds everything at once. handleRewardMenu has already set both done
            // flags, so the rank check runs on this first pass and the phase stays 3.
            wins[playerA.fighterIndex] += pendingWins;
            gold += pendingGold;
            if (gold >= 99999) {
                gold = 99999;
            }
            if (wins[playerA.fighterIndex] >= 99999) {
                wins[playerA.fighterIndex] = 99999;
            }
            pendingWins = 0;
            pendingGold = 0;
            if (winsDone && goldDone) {
                winsDone = false;
                goldDone = false;
                if (getRank(playerA.fighterIndex) > prevRank && (featureFlags & 2) != 0) {
                    prevRank = getRank(playerA.fighterIndex);
                    rankUpPending = true;
                }
            }
        }
    }

    /** Marks a stage as cleared for the current fighter and applies its reward. */
    void unlockSkill(int skill) {
        // On a first clear only, stage 45 grants skill bit 2 and stage 66 moves bonusState from 0
        // to 1 (or to 2 if it was already set). The clear and the related records are then saved.
        if (unlockedStages[playerA.fighterIndex][skill] == 0) {
            switch (skill) {
                case 45:
                    skillFlags[playerA.fighterIndex] |= 4;
                    break;
                case 66:
                    if (bonusState == 0) {
                        bonusState = 1;
                        break;
                    }
                    bonusState = 2;
                    break;
                default:
                    break;
            }
            unlockedStages[playerA.fighterIndex][skill] = 1;
            saveUnlocks();
            saveSkillFlags();
            saveSlots();
            saveStats();
        } else {
            // On replays, stage 66 sets bonusState to 2 and stages 67-70 set lastHitCount to -1.
            switch (skill) {
                case 66:
                    bonusState = 2;
                    break;
                case 67:
                    lastHitCount = -1;
                    break;
                case 68:
                    lastHitCount = -1;
                    break;
                case 69:
                    lastHitCount = -1;
                    break;
                case 70:
                    lastHitCount = -1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Picks a fighter slot that is not used yet and returns -1 when the stage is
     * already cleared by any fighter.
     */
    public int pickSlot(int stage, int unused) {
        // If any fighter has cleared the stage the result is -1 and nothing is marked. Otherwise
        // it rolls until it finds a fighter whose usedSlots bit is clear, marks that bit and
        // returns the fighter.
        int roll = ResourceLoader.randomBelow(5);
        int available = 1;
        int searching = 1;
        for (int i = 0; i < 5; i++) {
            if (unlockedStages[i][stage] == 1) {
                available = 0;
                searching = 0;
                break;
            }
        }
        while (searching != 0) {
            if ((usedSlots & 1 << roll) == 0) {
                usedSlots |= 1 << roll;
                searching = 0;
                continue;
            }
            roll = ResourceLoader.randomBelow(5);
        }
        if (available == 0) {
            roll = -1;
        }
        return roll;
    }

    /** Reports whether the requested owned-style bit is set. */
    boolean isBitSet(int index, int bit) {
        return (ownedItems[index] >> bit & 1) != 0;
    }

    /** Reports whether the requested character-record bit is set. */
    boolean isCharSet(int index, int bit) {
        return (charFlags[index] >> bit & 1) != 0;
    }

    /** Reports whether the first stage of a challenge group can be played. */
    boolean canEnterGroup(int group) {
        boolean ok = false;
        // Each group opens when its first stage (0, 6, 16, 26, 36, 46, 56 or 66) can be played;
        // group 8 is always open.
        switch (group) {
            case 0:
                if (canPlayStage(0)) {
                    ok = true;
                }
                break;
            case 1:
                if (canPlayStage(6)) {
                    ok = true;
                }
                break;
            case 2:
                if (canPlayStage(16)) {
                    ok = true;
                }
                break;
            case 3:
                if (canPlayStage(26)) {
                    ok = true;
                }
                break;
            case 4:
                if (canPlayStage(36)) {
                    ok = true;
                }
                break;
            case 5:
                if (canPlayStage(46)) {
                    ok = true;
                }
                break;
            case 6:
                if (canPlayStage(56)) {
                    ok = true;
                }
                break;
            case 7:
                if (canPlayStage(66)) {
                    ok = true;
                }
                break;
            case 8:
                ok = true;
                break;
            default:
                break;
        }
        return ok;
    }

    /** Handles the challenge group list, including the unlock dialogs. */
    void handleMissionList() {
        // Phase 0 scrolls the intro text two pixels per frame while a key is held, up to
        // hintTextRows * fontLineHeight - 20, until 196608 shows the list.
        if (cardPhase == 0) {
            if (KeyState.pressed(196608)) {
                cardPhase = 1;
                cardScroll = 0;
            } else if (KeyState.held(4100)) {
                if (cardScroll > 0) {
                    cardScroll -= 2;
                }
            } else if (KeyState.held(8448) && cardScroll < host.hintTextRows * fontLineHeight - 20) {
                cardScroll += 2;
            }
        } else if (!inDetail) {
            // Every frame recomputes the group's first stage and its next target, so selectedCard
            // follows the highlighted group.
            if (targetIndex != 8) {
                if (targetIndex == 0) {
                    menuBase = 0;
                } else {
                    menuBase = 6 + (targetIndex - 1) * 10;
                }
                selectedCard = selectNextTarget(targetIndex);
            }
            if (KeyState.pressed(4100)) {
                // Stepping back onto a locked group lands one below the first locked group
                // instead: with groups 0-3 open and 4 locked, the cursor goes to 3. From group 0
                // the previous group is 8, which is always open.
                if (!canEnterGroup((targetIndex - 1 + 9) % 9)) {
                    for (int i = 0; i < 8; i++) {
                        if (!canEnterGroup(i)) {
                            targetIndex = i - 1;
                            break;
                        }
                    }
                } else {
                    targetIndex--;
                }
            } else if (KeyState.pressed(8448)) {
                // Stepping forward into a locked group jumps to group 7 when stage 66 is playable,
                // and to 8 otherwise.
                if (canEnterGroup((targetIndex + 1 + 9) % 9)) {
                    targetIndex++;
                } else if (canPlayStage(66)) {
                    targetIndex = 7;
                } else {
                    targetIndex = 8;
                }
            } else if (KeyState.pressed(327712)) {
                if (targetIndex != 8) {
                    // Groups 2-6 also need their feature bit, targetIndex - 1; without it the
                    // unlock offer opens.
                    if (targetIndex > 1 && targetIndex < 7) {
                        if ((featureFlags >> targetIndex - 1 & 1) == 0) {
                            inDetail = true;
                        } else if (canPlayStage(selectedCard)) {
                            missionTextScroll = 0;
                            cardBase = menuBase;
                            preferSpecial = false;
                            setState((byte) 41);
                        }
                    } else if (canPlayStage(selectedCard)) {
                        missionTextScroll = 0;
                        cardBase = menuBase;
                        preferSpecial = false;
                        setState((byte) 41);
                    }
                } else if ((featureFlags & 2) != 0) {
                    menuTarget = 33;
                    setState((byte) 34);
                } else {
                    inDetail = true;
                }
            } else if (KeyState.pressed(131072)) {
                selectedCard = 0;
                missionTextScroll = 0;
                setState((byte) 6);
            }
            targetIndex = (targetIndex + 9) % 9;
        } else {
            if (KeyState.pressed(4100)) {
                detailCursor--;
            } else if (KeyState.pressed(8448)) {
                detailCursor++;
            } else if (KeyState.pressed(327712)) {
                // Unlock offers: group 7 uses kind 5 and group 8 just closes. Other groups let the
                // cursor choose kind 5 (this group) or kind 6 (all groups).
                if (targetIndex == 7) {
                    dialogPending = 0;
                    dialogKind = 5;
                    nextState = 33;
                    setState((byte) 12);
                } else if (targetIndex == 8) {
                    inDetail = false;
                } else {
                    dialogPending = 0;
                    switch (detailCursor) {
                        case 0:
                            dialogKind = 5;
                            break;
                        case 1:
                            dialogKind = 6;
                            break;
                        default:
                            break;
                    }
                    nextState = 33;
                    setState((byte) 12);
                }
            } else if (KeyState.pressed(131072)) {
                detailCursor = 0;
                inDetail = false;
            }
            detailCursor = (detailCursor + 2) % 2;
        }
    }

    /** Finds the highest challenge group that the current fighter can enter. */
    int findHighestGroup() {
        int result = 0;
        // Finds the highest enterable group from 7 down to 1, and 0 when none is.
        for (int i = 7; i > 0; i--) {
            if (canEnterGroup(i)) {
                result = i;
                break;
            }
        }
        // Group 7 is kept while any playable stage 66-71 is uncleared. A cleared playable one
        // drops the result to the highest enterable group 1-6 (or 0), but a later uncleared
        // playable stage still returns 7.
        if (result == 7) {
            for (int stage = 66; stage < 72; stage++) {
                if (canPlayStage(stage)) {
                    if (unlockedStages[playerA.fighterIndex][stage] == 0) {
                        return 7;
                    }
                    for (int k = 6; k > 0; k--) {
                        if (k != 1) {
                            if (canEnterGroup(k)) {
                                result = k;
                                break;
                            }
                        } else if (canEnterGroup(k)) {
                            result = k;
                        } else {
                            result = 0;
                        }
                    }
                }
            }
            return result;
        }
        return result;
    }

    /** Returns the first uncleared stage of a group and updates the card slot. */
    int selectNextTarget(int target) {
        int card = 0;
        // Group 8 returns 0 and leaves cardSlot unchanged.
        if (target != 8) {
            if (target == 0) {
                for (int i = 0; i < 6; i++) {
                    // The first uncleared stage decides. If it is playable, it is returned with
                    // its offset; if not, the group's first stage is returned with offset 0. When
                    // all are cleared, the group's first stage is returned.
                    if (unlockedStages[playerA.fighterIndex][i] == 0) {
                        if (canPlayStage(i)) {
                            card = i;
                            cardSlot = i;
                            return card;
                        }
                        card = 0;
                        cardSlot = 0;
                        return card;
                    }
                    card = 0;
                    cardSlot = 0;
                }
                return card;
            }
            if (target == 7) {
                for (int i = 66; i < 72; i++) {
                    if (unlockedStages[playerA.fighterIndex][i] == 0) {
                        if (canPlayStage(i)) {
                            card = i;
                            cardSlot = i - 66;
                            return card;
                        }
                        card = 66;
                        cardSlot = 0;
                        return card;
                    }
                    card = 66;
                    cardSlot = 0;
                }
                return card;
            }
            // Groups 1-6 scan ten stages from 6 + (target - 1) * 10, so group 3 scans 26-35.
            for (int i = 6 + (target - 1) * 10; i < 6 + (target - 1) * 10 + 10; i++) {
                if (unlockedStages[playerA.fighterIndex][i] == 0) {
                    if (canPlayStage(i)) {
                        card = i;
                        cardSlot = i - (6 + (target - 1) * 10);
                        return card;
                    }
                    card = 6 + (target - 1) * 10;
                    cardSlot = 0;
                    return card;
                }
                card = 6 + (target - 1) * 10;
                cardSlot = 0;
            }
            return card;
        }
        return card;
    }

    /** Returns the highest owned style index of a fighter. */
    byte findHighestBit(int slot) {
        byte result = 0;
        // Scans bits 4 down to 0 and returns 0 when none is set.
        for (byte bit = 4; bit >= 0; bit--) {
            if (isBitSet(slot, bit)) {
                result = bit;
                break;
            }
        }
        return result;
    }

    /** Handles the stage list inside a challenge group. */
    void handleMissionPage() {
        // Keys other than Back act only while the shown stage is playable.
        if (canPlayStage(selectedCard)) {
            if (KeyState.pressed(327712)) {
                // A script whose first pair starts with 100 is a tutorial; the stage cost is taken
                // in either case.
                if (missionScriptTable[selectedCard][0][0] == 100) {
                    startTutorialBattle();
                } else {
                    startChallenge();
                }
                gold -= levelConfigTable[selectedCard][0];
                saveGold();
            } else if (KeyState.pressed(16400)) {
                missionTextScroll = 0;
                // Stepping back past offset 0 wraps to the highest playable stage, searching from
                // menuBase + scanRange down to menuBase + 1.
                if (cardSlot <= 0) {
                    for (int i = menuBase + scanRange; i > menuBase; i--) {
                        if (canPlayStage(i)) {
                            selectedCard = i;
                            cardSlot = i - cardBase;
                            break;
                        }
                    }
                } else {
                    cardSlot--;
                    selectedCard--;
                }
            } else if (KeyState.pressed(32832)) {
                missionTextScroll = 0;
                // Stepping forward wraps to the group's first stage at an unplayable stage or past
                // scanRange.
                if (cardSlot < scanRange) {
                    if (canPlayStage(selectedCard + 1)) {
                        cardSlot++;
                        selectedCard++;
                    } else {
                        cardSlot = 0;
                        selectedCard = cardBase;
                    }
                } else {
                    cardSlot = 0;
                    selectedCard = cardBase;
                }
            } else if (KeyState.held(4100)) {
                if (missionTextScroll > 0) {
                    missionTextScroll -= 2;
                }
            } else if (KeyState.held(8448) && missionTextScroll < host.missionTextHeight - 20) {
                missionTextScroll += 2;
            }
        }
        if (KeyState.pressed(131072)) {
            targetIndex = findHighestGroup();
            selectedCard = 0;
            cardSlot = 0;
            scanRange = 0;
            missionTextScroll = 0;
            if (cardPhase != 2) {
                cardPhase = 0;
                cardScroll = 0;
            }
            setState((byte) 33);
        }
        // Set after the keys, so this call's wrap bounds come from the value of the previous call.
        if (targetIndex != 0 && targetIndex != 7) {
            scanRange = 9;
        } else {
            scanRange = 5;
        }
    }

    /** Handles the failed-challenge screen and its skip offer. */
    void handleBattleResult() {
        // Failure on an uncleared stage shows an offer first: 65536 opens purchase kind 7, which
        // returns here, and 131072 dismisses it. After that, 327712 retries and 131072 returns to
        // the stage page.
        if (cutscenePending) {
            if (KeyState.pressed(65536)) {
                dialogPending = 0;
                dialogKind = 7;
                nextState = 40;
                setState((byte) 12);
            } else if (KeyState.pressed(131072)) {
                cutscenePending = false;
            }
        } else if (KeyState.pressed(327712)) {
            startChallenge();
        } else if (KeyState.pressed(131072)) {
            stepIndex = 0;
            setState((byte) 41);
        }
    }

    /** Evaluates one challenge condition and returns its code when it is hit, else 0. */
    public int checkBonusCondition(int code) {
        // Counting conditions report while their counter is nonzero and not past the stage's
        // value, and record the counter in lastDamage. One-shot conditions report while their
        // bonusDone slot is clear.
        switch (code) {
            case 1:
                if (playerB.hitCounter <= getEffectValue(code) && playerB.hitCounter != 0) {
                    conditionResult = 1;
                } else {
                    conditionResult = 0;
                }
                lastDamage = playerB.hitCounter;
                break;
            case 2:
                if (playerA.hitCounter <= getEffectValue(code) && playerA.hitCounter != 0) {
                    conditionResult = 2;
                } else {
                    conditionResult = 0;
                }
                lastDamage = playerA.hitCounter;
                break;
            case 3:
                if (jumpHits <= getEffectValue(code) && jumpHits != 0) {
                    conditionResult = 3;
                } else {
                    conditionResult = 0;
                }
                lastDamage = jumpHits;
                break;
            case 4:
                if (spinHits <= getEffectValue(code) && spinHits != 0) {
                    conditionResult = 4;
                } else {
                    conditionResult = 0;
                }
                lastDamage = spinHits;
                break;
            case 5:
                if (hitChain[3] && !bonusDone[0]) {
                    conditionResult = 5;
                    break;
                }
                conditionResult = 0;
                break;
            case 8:
                // Below value percent of the starting health: value 30 with 400 health means below
                // 120.
                if (playerA.health < playerA.startHealth * getEffectValue(code) / 100 && !bonusDone[3]) {
                    conditionResult = 8;
                    break;
                }
                conditionResult = 0;
                break;
            case 9:
                // Below 80 percent: with 400 starting health, 400 * 80 / 100 = 320, so health
                // under 320 reports.
                if (playerA.health * 100 < playerA.startHealth * 80 / 100 * 100 && !bonusDone[6]) {
                    conditionResult = 9;
                    break;
                }
                conditionResult = 0;
                break;
            case 20:
                if (hitChain[0] && !bonusDone[1]) {
                    conditionResult = 20;
                    break;
                }
                conditionResult = 0;
                break;
            case 21:
                if (hitChain[1] && !bonusDone[2]) {
                    conditionResult = 21;
                    break;
                }
                conditionResult = 0;
                break;
            case 22:
                if (hitChain[2] && !bonusDone[4]) {
                    conditionResult = 22;
                    break;
                }
                conditionResult = 0;
                break;
            case 23:
                // Event codes 23, 24 and 25 read the values of script conditions 12, 13 and 14.
                if (comboPeak >= getEffectValue(12) && !bonusDone[5]) {
                    conditionResult = 23;
                    break;
                }
                conditionResult = 0;
                break;
            case 24:
                if (playerA.parries <= getEffectValue(13) && playerA.parries != 0) {
                    conditionResult = 24;
                    break;
                }
                conditionResult = 0;
                break;
            case 25:
                if (playerA.blockTimer <= getEffectValue(14) && playerA.blockTimer != 0) {
                    conditionResult = 25;
                    break;
                }
                conditionResult = 0;
                break;
            default:
                conditionResult = 0;
                break;
        }
        return conditionResult;
    }

    /** Scrolls through the tutorial text pages. */
    void handleHelpPage() {
        if (KeyState.pressed(4100)) {
            tutorialIndex--;
        }
        if (KeyState.pressed(8448)) {
            tutorialIndex++;
        }
        // Pages wrap over tutorialTexts.
        tutorialIndex = (tutorialIndex + tutorialTexts.length) % tutorialTexts.length;
        if (KeyState.pressed(131072)) {
            // Back goes to the mode menu when help was opened from there, to the title when it was
            // opened from the main menu (menuIndex 4), and to the pause menu otherwise.
            if (menuIndex != 3 && menuTarget != 33) {
                if (menuIndex == 4) {
                    resetToTitle();
                } else {
                    setState((byte) 10);
                }
            } else {
                setState((byte) 34);
            }
        }
    }

    /** Handles the style upgrade shop of the selected fighter. */
    void handleUpgradeMenu() {
        // The rank hint must be closed first. Closing it at rank 3 records stageBits bit 2 +
        // fighter, so the hint does not return.
        if (showHint) {
            if (KeyState.pressed(196608)) {
                showHint = false;
                if (getRank(playerA.fighterIndex) == 3) {
                    stageBits |= 1 << 2 + playerA.fighterIndex;
                    saveStageBits();
                }
            }
        } else if (!confirmActive) {
            // Vertical keys step slotB and carry into slotA. Holding 16400 scrolls the description
            // one pixel per frame, and holding 32832 scrolls it three back.
            if (KeyState.pressed(4100)) {
                host.textScroll = 0;
                if (slotB > 0) {
                    slotB--;
                } else {
                    slotB = 0;
                    slotA--;
                }
            } else if (KeyState.pressed(8448)) {
                host.textScroll = 0;
                if (slotB < 1) {
                    slotB++;
                } else {
                    slotB = 1;
                    slotA++;
                }
            } else if (KeyState.held(16400)) {
                host.textScroll++;
            } else if (KeyState.held(32832)) {
                host.textScroll -= 3;
            } else if (KeyState.pressed(327712)) {
                confirmActive = true;
            } else if (KeyState.pressed(131072)) {
                slotA = 0;
                slotB = 0;
                host.textScroll = 0;
                textOffset = 0;
                rosterConfirm = false;
                // Back returns to where the shop was opened: the mode menu, the challenge list or
                // fighter select.
                if (menuTarget == 33) {
                    pickIndex = findHighestBit(playerA.fighterIndex);
                    setState((byte) 34);
                } else if (menuTarget == 27) {
                    setState((byte) 33);
                } else {
                    setState((byte) 6);
                }
            }
        } else if (!subConfirm) {
            if (KeyState.pressed(4100)) {
                subCursor--;
            } else if (KeyState.pressed(8448)) {
                subCursor++;
            } else if (KeyState.pressed(327712)) {
                // Buy panel: entry 0 goes to the gold purchase, and entry 1 opens SMS kind 4 when
                // the style is not yet owned.
                switch (subCursor) {
                    case 0:
                        subConfirm = true;
                        break;
                    case 1:
                        if (!isBitSet(charIndex, (slotA + slotB) % 4 + 1)) {
                            dialogPending = 0;
                            dialogKind = 4;
                            nextState = 35;
                            subConfirm = false;
                            confirmActive = false;
                            setState((byte) 12);
                            break;
                        }
                        subConfirm = true;
                        break;
                    default:
                        break;
                }
            } else if (KeyState.pressed(131072)) {
                confirmActive = false;
            }
            subCursor = (byte) ((subCursor + 2) % 2);
        } else if (!confirmed) {
            if (KeyState.pressed(327712)) {
                // The gold purchase needs experienceThresholds[(slotA + slotB) % 4] gold, a rank
                // at least equal to the style bit, and the bit still clear; style 2 needs rank 2
                // (1000 wins). The bought style is equipped at once.
                if (gold >= experienceThresholds[(slotA + slotB) % 4]
                        && getRank(charIndex) >= (slotA + slotB) % 4 + 1
                        && !isBitSet(charIndex, (slotA + slotB) % 4 + 1)) {
                    ownedItems[charIndex] |= 1 << (slotA + slotB) % 4 + 1;
                    gold -= experienceThresholds[(slotA + slotB) % 4];
                    saveInventory();
                    saveGold();
                    playerA.attackPhase = (byte) ((slotA + slotB) % 4 + 1);
                    confirmed = true;
                }
            } else if (KeyState.pressed(131072)) {
                subConfirm = false;
            }
        } else if (KeyState.pressed(458784)) {
            confirmActive = false;
            subConfirm = false;
            confirmed = false;
        }
        slotA = (slotA + 4) % 4;
    }

    /** Adjusts the music volume. */
    void handleSoundMenu() {
        // At volume 0 the track is forgotten, so raising the volume reloads it through
        // refreshStateTrack.
        if (music.volume <= 0) {
            lastTrack = -1;
        }
        if (KeyState.pressed(16400)) {
            if (music.volume > 0) {
                music.volume--;
            }
            refreshStateTrack();
        } else if (KeyState.pressed(32832)) {
            if (music.volume < 4) {
                music.volume++;
            }
            refreshStateTrack();
        }
        music.applyVolume();
        // 65536 leaves: to the title when the menu was opened from the main menu, otherwise to the
        // pause menu.
        if (KeyState.pressed(65536)) {
            if (menuIndex == 5) {
                resetToTitle();
            } else {
                setState((byte) 10);
            }
        }
    }

    /** Initializes both fighters for the next round and resets the round counters. */
    void resetBattle() {
        if (battleMode == 3) {
            // Challenge health grows with the group as 400 - (6 - g) * 40, so group 2 gets 240 and
            // group 6 gets 400; groups 0 and 7 use 400. The clock comes from condition 11 when the
            // step has one.
            if (targetIndex > 0 && targetIndex < 7) {
                playerA.startHealth = 400 - (6 - targetIndex) * 40;
                playerB.startHealth = 400 - (6 - targetIndex) * 40;
            } else {
                playerA.startHealth = 400;
                playerB.startHealth = 400;
            }
            if (getEffectValue(11) != -1) {
                timeLimit = getEffectValue(11);
            } else {
                timeLimit = 99;
            }
        } else {
            // Story adds per-roster bonuses, and the trial fight gives the player 4000.
            if (battleMode == 0) {
                playerA.startHealth = 400 + playerHealthBonus[rosterIndex];
                playerB.startHealth = 400 + opponentHealthBonus[rosterIndex];
            } else if (battleMode == 4) {
                playerB.startHealth = 400;
                playerA.startHealth = 4000;
            } else {
                playerB.startHealth = 400;
                playerA.startHealth = 400;
            }
            timeLimit = 99;
        }
        startTime = timeLimit;
        playerA.health = playerA.startHealth;
        // Frees every effect slot.
        for (int i = 0; i < effects.length; i++) {
            effects[i][2] = 0;
        }
        roundOver = false;
        resultTimer = 0;
        hasStarted = false;
        playerA.specialMode = false;
        playerB.specialMode = false;
        playerHit = false;
        skipUpdate = false;
        frozen = false;
        opponentDown = false;
        playerDown = false;
        phaseTimer = 0;
        fightSeconds = 0;
        // Moves the counter out of the intro range, so introDone becomes false.
        frameCounter = 10000;
        introDone = false;
        specialTint = false;
        freezeCount = 0;
        comboPeak = 0;
        redout = false;
        guardPointsA = 12;
        guardPointsB = 12;
        playerA.initForRound(playerA.fighterIndex, true, true);
        playerB.initForRound(playerB.fighterIndex, false, false);
        // Phase 1, so a later round skips the ready pause; advanceVersusScreen sets the phase
        // again for the first round.
        roundPhase = 1;
        // Recentres the 240-wide view on the 352-wide stage.
        canvas.scrollX = 56;
    }

    /** Opens the fighter selection and sets the opponent's stance and level. */
    void openCharacterSelect() {
        charIndex = 0;
        textOffset = 0;
        setState((byte) 6);
        playerA.costume = 0;
        // Opponent stance: in story, the first lap (roster 0-4) uses costume 0 and stance 3, and
        // the second lap costume 1 and stance 4. Other modes use stance 4.
        if (battleMode != 0) {
            playerB.costume = 0;
            playerB.attackPhase = 4;
        } else if (rosterIndex < 5) {
            playerB.costume = 0;
            playerB.attackPhase = 3;
        } else {
            playerB.costume = 1;
            playerB.attackPhase = 4;
        }
        playerA.attackPhase = 0;
    }

    /** Handles fighter browsing, unlock offers, and confirmation. */
    void handleCharacterSelect() {
        // Story starts with a notice that any 196608 press closes.
        if (waitingConfirm) {
            if (KeyState.pressed(196608)) {
                waitingConfirm = false;
            }
        } else if (!rosterConfirm) {
            if (!subMenuOpen) {
                // Masks 36932 and 24848 move between the five fighters. Landing on a locked one
                // opens the unlock offer when the full unlock is owned.
                if (KeyState.pressed(36932)) {
                    charIndex = (charIndex - 1 + 5) % 5;
                    playerA.fighterIndex = (byte) charIndex;
                    if (!isItemOwned(charIndex) && (saveFlags & 1) != 0) {
                        subMenuOpen = true;
                    } else {
                        subMenuOpen = false;
                    }
                    textOffset = 0;
                } else if (KeyState.pressed(24848)) {
                    charIndex = (charIndex + 1 + 5) % 5;
                    playerA.fighterIndex = (byte) charIndex;
                    if (!isItemOwned(charIndex) && (saveFlags & 1) != 0) {
                        subMenuOpen = true;
                    } else {
                        subMenuOpen = false;
                    }
                    textOffset = 0;
                } else if (KeyState.pressed(327712)) {
                    // Only an unlocked fighter can be confirmed.
                    if (isItemOwned(charIndex)) {
                        rosterConfirm = true;
                    }
                } else if (KeyState.pressed(131072)) {
                    if (menuIndex == 3) {
                        modeIndex = 0;
                        setState((byte) 34);
                    } else {
                        resetToTitle();
                    }
                }
            } else {
                if (KeyState.pressed(4100)) {
                    subCursorB--;
                } else if (KeyState.pressed(8448)) {
                    subCursorB++;
                } else if (KeyState.pressed(327712)) {
                    // Offer: cursor 0 buys this fighter (kind 2), and cursor 1 buys all fighters
                    // (kind 3, two sends).
                    switch (subCursorB) {
                        case 0:
                            dialogPending = 0;
                            dialogKind = 2;
                            break;
                        case 1:
                            dialogPending = 0;
                            dialogKind = 3;
                            break;
                        default:
                            break;
                    }
                    nextState = 6;
                    subCursorB = 0;
                    setState((byte) 12);
                } else if (KeyState.pressed(131072)) {
                    subCursorB = 0;
                    subMenuOpen = false;
                }
                subCursorB = (subCursorB + 2) % 2;
            }
        } else if (KeyState.pressed(327712)) {
            // Second confirm: from the mode menu it opens the upgrade shop; otherwise it opens
            // costume and style selection, starting on the highest owned style.
            if (menuIndex == 3) {
                if (getRank(playerA.fighterIndex) <= 3 && (stageBits & 1 << 2 + playerA.fighterIndex) == 0) {
                    showHint = true;
                } else {
                    showHint = false;
                }
                setState((byte) 35);
            } else {
                rosterConfirm = false;
                styleCursor = 0;
                pickIndex = findHighestBit(charIndex);
                pickMode = false;
                setState((byte) 7);
            }
        } else if (KeyState.pressed(131072)) {
            rosterConfirm = false;
        }
    }

    /** Handles stance and style selection before the match begins. */
    void handleWeaponSelect() {
        // Two steps: first a costume, which must be set in charFlags, then a style, which must be
        // owned.
        if (!pickMode) {
            if (KeyState.pressed(16400)) {
                styleCursor--;
            } else if (KeyState.pressed(32832)) {
                styleCursor++;
            } else if (KeyState.pressed(327712)) {
                if (isCharSet(charIndex, styleCursor)) {
                    host.textScroll = 0;
                    pickMode = true;
                }
            } else if (KeyState.pressed(131072)) {
                charIndex = 0;
                textOffset = 0;
                if (battleMode == 0) {
                    waitingConfirm = true;
                } else {
                    waitingConfirm = false;
                }
                setState((byte) 6);
            }
            styleCursor = (styleCursor + 2) % 2;
        } else {
            if (KeyState.pressed(16400)) {
                host.textScroll = 0;
                pickIndex--;
            } else if (KeyState.pressed(32832)) {
                host.textScroll = 0;
                pickIndex++;
            } else if (KeyState.pressed(327712)) {
                if (isBitSet(charIndex, pickIndex)) {
                    playerA.attackPhase = (byte) pickIndex;
                    playerA.costume = (byte) styleCursor;
                    playerA.fighterIndex = (byte) charIndex;
                    // Challenge mode continues to the group list, and every other mode to the
                    // versus intro.
                    if (battleMode == 3) {
                        if (cardPhase != 2) {
                            cardPhase = 0;
                            cardScroll = 0;
                        }
                        targetIndex = findHighestGroup();
                        setState((byte) 33);
                    } else {
                        setState((byte) 9);
                        animTimer = -1;
                    }
                }
            } else if (KeyState.pressed(131072)) {
                pickMode = false;
            }
            pickIndex = (pickIndex + 5) % 5;
        }
    }

    /** Enters the fight state with default energy for both fighters. */
    void startBattleDefaults() {
        // Both fighters start at 300 of the 500 energy cap, with their regeneration counters
        // reset.
        setState((byte) 5);
        playerA.energy = 300;
        playerA.energyTick = 0;
        playerB.energy = 300;
        playerB.energyTick = 0;
    }

    /** Reports whether the given fighter is unlocked. */
    boolean isItemOwned(int bit) {
        return (usedSlots >> bit & 1) != 0;
    }

    /** Handles the double-tap dash input of the local player. */
    void handleMoveInput() {
        // Needs skill bit 1. The first tap of a direction opens the double-tap window, and a
        // repeat within 5 frames buffers a dash, 7 or 6 depending on facing. Each tap also walks.
        if ((skillFlags[playerA.fighterIndex] >> 1 & 1) == 1) {
            if (KeyState.pressed(16400)) {
                if (isPending(16400)) {
                    if (playerA.facingRight) {
                        playerA.bufferAction((byte) 7);
                    } else {
                        playerA.bufferAction((byte) 6);
                    }
                } else {
                    setPending(16400);
                }
                if (!playerA.facingRight) {
                    playerA.requestForward();
                }
                if (playerA.facingRight) {
                    playerA.requestBackward();
                }
            }
            if (KeyState.pressed(32832)) {
                if (isPending(32832)) {
                    if (playerA.facingRight) {
                        playerA.bufferAction((byte) 6);
                    } else {
                        playerA.bufferAction((byte) 7);
                    }
                } else {
                    setPending(32832);
                }
                if (!playerA.facingRight) {
                    playerA.requestBackward();
                }
                if (playerA.facingRight) {
                    playerA.requestForward();
                }
            }
        }
        // Releasing both directions while in state 1, 2 or 6 buffers action 0.
        if ((playerA.state == 1 || playerA.state == 2 || playerA.state == 6) && !KeyState.held(16400)
                && !KeyState.held(32832)) {
            playerA.bufferAction((byte) 0);
        }
    }

    /** Returns the index of a condition in the current stage script or -1. */
    int findEffectIndex(int effect) {
        // Scripts are flat id/value pairs. Some event codes differ from script ids: 20, 21 and 22
        // match id 6 with value 7, 8 and 9, and 23, 24 and 25 match ids 12, 13 and 14. These
        // mapped matches return 0 rather than the pair index.
        for (int j = 0; j < missionScriptTable[selectedCard][stepIndex].length / 2; j++) {
            if (effect == missionScriptTable[selectedCard][stepIndex][2 * j]) {
                return j;
            }
            if (effect == 20 && missionScriptTable[selectedCard][stepIndex][2 * j] == 6
                    && missionScriptTable[selectedCard][stepIndex][2 * j + 1] == 7) {
                return 0;
            }
            if (effect == 21 && missionScriptTable[selectedCard][stepIndex][2 * j] == 6
                    && missionScriptTable[selectedCard][stepIndex][2 * j + 1] == 8) {
                return 0;
            }
            if (effect == 8 && missionScriptTable[selectedCard][stepIndex][2 * j] == 8) {
                return 0;
            }
            if (effect == 22 && missionScriptTable[selectedCard][stepIndex][2 * j] == 6
                    && missionScriptTable[selectedCard][stepIndex][2 * j + 1] == 9) {
                return 0;
            }
            if (effect == 23 && missionScriptTable[selectedCard][stepIndex][2 * j] == 12) {
                return 0;
            }
            if (effect == 24 && missionScriptTable[selectedCard][stepIndex][2 * j] == 13) {
                return 0;
            }
            if (effect == 25 && missionScriptTable[selectedCard][stepIndex][2 * j] == 14) {
                return 0;
            }
        }
        return -1;
    }

    /** Records a condition event when the current stage script contains it. */
    void triggerEffect(int effect) {
        // Events that are not in the step's script are ignored. Otherwise the result (0 when not
        // met) is stored and effectFrame restarts.
        if (findEffectIndex(effect) != -1) {
            lastEffect = checkBonusCondition(effect);
            effectFrame = 0;
        }
    }

    /** Returns the parameter of a condition in the current stage script or -1. */
    int getEffectValue(int effect) {
        // For the pairs {11, 60, 1, 3}, id 11 gives 60 and id 5 gives -1.
        for (int j = 0; j < missionScriptTable[selectedCard][stepIndex].length / 2; j++) {
            if (missionScriptTable[selectedCard][stepIndex][j * 2] == effect) {
                return missionScriptTable[selectedCard][stepIndex][j * 2 + 1];
            }
        }
        return -1;
    }

    /** Splits the current stage script into parallel id/value arrays. */
    void loadGoals() {
        goals = new byte[missionScriptTable[selectedCard][stepIndex].length / 2];
        goalProgress = new byte[missionScriptTable[selectedCard][stepIndex].length / 2];
        for (int i = 0; i < missionScriptTable[selectedCard][stepIndex].length / 2; i++) {
            goals[i] = missionScriptTable[selectedCard][stepIndex][i * 2];
            goalProgress[i] = missionScriptTable[selectedCard][stepIndex][i * 2 + 1];
        }
    }

    /** Writes the HUD status text for a condition and returns its blink color. */
    int goalColor(byte type, byte value) {
        // Green once the goal is met; otherwise it alternates every two frames between the two
        // literal colours. Counters are shown as count/value, and as value/value once the count
        // passes the target.
        int color = 16776089;
        switch (type) {
            case 1:
                if (playerB.hitCounter >= value) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                if (playerB.hitCounter <= value) {
                    host.statusText = "\u7834\u574f\u5bf9\u624b\u9632\u5fa1\u6b21\u6570   " + playerB.hitCounter + "/"
                            + value;
                    break;
                }
                host.statusText = "\u7834\u574f\u5bf9\u624b\u9632\u5fa1\u6b21\u6570   " + value + "/" + value;
                break;
            case 2:
                if (playerA.hitCounter >= value) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                if (playerA.hitCounter <= value) {
                    host.statusText = "\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\u6b21\u6570   " + playerA.hitCounter + "/"
                            + value;
                    break;
                }
                host.statusText = "\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\u6b21\u6570   " + value + "/" + value;
                break;
            case 3:
                if (jumpHits >= value) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                if (jumpHits <= value) {
                    host.statusText = "\u6210\u529f\u8df3\u8dc3\u653b\u51fb\u6b21\u6570   " + jumpHits + "/" + value;
                    break;
                }
                host.statusText = "\u6210\u529f\u8df3\u8dc3\u653b\u51fb\u6b21\u6570   " + value + "/" + value;
                break;
            case 4:
                if (spinHits >= value) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                if (spinHits <= value) {
                    host.statusText = "\u7a7a\u4e2d\u6ed1\u884c\u6b21\u6570   " + spinHits + "/" + value;
                    break;
                }
                host.statusText = "\u7a7a\u4e2d\u6ed1\u884c\u6b21\u6570   " + value + "/" + value;
                break;
            case 5:
                if (hitChain[3]) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                host.statusText = "\u7a7a\u4e2d\u5fc5\u6740\u51fb\u4e2d\u5bf9\u624b";
                break;
            case 6:
                // Values 7-10 select hitChain slots 0-3.
                if (hitChain[value - 7]) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                host.statusText = "" + value + "\u952e\u5fc5\u6740\u51fb\u4e2d\u5bf9\u624b";
                break;
            case 7:
                if (noSpecialRule) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                host.statusText = "\u5168\u5c40\u4e0d\u4f7f\u7528\u5fc5\u6740\u6280";
                break;
            case 8:
                if (playerA.health < playerA.startHealth * value / 100) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                host.statusText = "" + value + "%" + "";
                break;
            case 9:
                if (playerA.health * 100 >= playerA.startHealth * 80 / 100 * 100) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                host.statusText = "\u4f53\u529b\u591a\u4e8e80%\u4ee5\u4e0a";
                break;
            case 10:
                if (playerA.energy == 500) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                host.statusText = "";
                break;
            case 11:
                if (timeLimit >= 0) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                host.statusText = "\u9650\u5b9a\u4f7f\u7528\u65f6\u95f4\u5c11\u4e8e" + value + "";
                break;
            case 12:
                if (comboPeak >= value) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                host.statusText = "" + value + "";
                break;
            case 13:
                if (playerA.parries >= value) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                if (playerA.parries <= value) {
                    host.statusText = "\u5f39\u5f00\u6b66\u5668\u6b21\u6570   " + playerA.parries + "/" + value;
                    break;
                }
                host.statusText = "\u5f39\u5f00\u6b66\u5668\u6b21\u6570   " + value + "/" + value;
                break;
            case 14:
                if (playerA.blockTimer >= value) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                if (playerA.blockTimer <= value) {
                    host.statusText = "\u6b66\u5668\u6280\u80fd\u4f7f\u7528\u6b21\u6570   " + playerA.blockTimer + "/"
                            + value;
                    break;
                }
                host.statusText = "\u6b66\u5668\u6280\u80fd\u4f7f\u7528\u6b21\u6570   " + value + "/" + value;
                break;
            case 15:
                if (playerA.specialMode) {
                    color = colorGreen;
                } else if (host.frameTick % 4 < 2) {
                    color = 16776089;
                } else {
                    color = 16711680;
                }
                host.statusText = "\u6b66\u5668\u6280\u80fd\u6301\u7eed\u72b6\u6001\u4e0b\u83b7\u80dc";
                break;
            default:
                break;
        }
        ResourceLoader.releaseRecord();
        return color;
    }

    /** Translates key presses into buffered actions of the local player. */
    void handlePlayerInput() {
        // Starting a special needs the idle state and a full meter. Style 1 also gains 100 health,
        // and blockTimer counts these starts for condition 14.
        if (playerA.state == 0 && playerA.specialMeter >= 100 && !playerA.specialMode && KeyState.pressed(1)) {
            playerA.blockTimer++;
            triggerEffect(25);
            playerA.bufferAction((byte) 45);
            if (playerA.attackPhase == 1) {
                playerA.health += 100;
            }
        }
        // Outside the ground states, only airborne states -4 and -5 react, buffering action 9 on
        // 262176.
        if (playerA.state != 1 && playerA.state != 2 && playerA.state != 0 && playerA.state != 16
                && (playerA.state != 19 || playerA.hasVelocity)) {
            if (playerA.state == -4) {
                if (KeyState.pressed(262176)) {
                    playerA.bufferAction((byte) 9);
                }
            } else if (playerA.state == -5 && KeyState.pressed(262176)) {
                playerA.bufferAction((byte) 9);
            }
        } else {
            // Key 8, or 4100 while holding 32832, buffers 3 when facing right and 5 otherwise; key
            // 2, or 4100 while holding 16400, is the mirror case.
            if (KeyState.pressed(8) || KeyState.held(32832) && KeyState.pressed(4100)) {
                if (playerA.facingRight) {
                    playerA.bufferAction((byte) 3);
                } else {
                    playerA.bufferAction((byte) 5);
                }
            }
            if (KeyState.pressed(2) || KeyState.held(16400) && KeyState.pressed(4100)) {
                if (!playerA.facingRight) {
                    playerA.bufferAction((byte) 3);
                } else {
                    playerA.bufferAction((byte) 5);
                }
            }
            if (KeyState.pressed(4100)) {
                playerA.bufferAction((byte) 4);
            }
            handleMoveInput();
            // A held key also counts, so holding it repeats the attack.
            if (KeyState.pressed(262176) || KeyState.held(262176)) {
                playerA.bufferAction((byte) 8);
                // Against an opponent in state 6, five or more attack presses in a row make it
                // choose a new action at once.
                if (playerB.state == 6) {
                    bossStreak++;
                    if (bossStreak > 4) {
                        chooseAiAction(playerB, playerA);
                    }
                } else {
                    bossStreak = 0;
                }
            }
        }
        // Airborne double-tap: needs skill bit 2 or the trial fight, buffers 16 or 17 depending on
        // facing, and counts toward condition 4.
        if ((playerA.state == -4 || playerA.state == -5)
                && ((skillFlags[playerA.fighterIndex] >> 2 & 1) == 1 || battleMode == 4)) {
            if (KeyState.pressed(16400)) {
                if (isPending(16400)) {
                    if (playerA.facingRight) {
                        playerA.bufferAction((byte) 17);
                    } else {
                        playerA.bufferAction((byte) 16);
                    }
                    spinHits++;
                    triggerEffect(4);
                } else {
                    setPending(16400);
                }
            }
            if (KeyState.pressed(32832)) {
                if (isPending(32832)) {
                    if (playerA.facingRight) {
                        playerA.bufferAction((byte) 16);
                    } else {
                        playerA.bufferAction((byte) 17);
                    }
                    spinHits++;
                    triggerEffect(4);
                } else {
                    setPending(32832);
                }
            }
        }
        // In the air, 16400 while left of the opponent and 32832 while right of it buffer action
        // 10; in every other case the keys walk.
        if (KeyState.held(16400) || KeyState.pressed(16400)) {
            if (playerA.state != -4 && playerA.state != -5 || playerA.originX >= playerB.originX) {
                applyWalkInput(16400);
            } else {
                playerA.bufferAction((byte) 10);
            }
        }
        if (KeyState.held(32832) || KeyState.pressed(32832)) {
            if (playerA.state != -4 && playerA.state != -5 || playerA.originX <= playerB.originX) {
                applyWalkInput(32832);
            } else {
                playerA.bufferAction((byte) 10);
            }
        }
        // Advances the double-tap window.
        if (holdFrames < 5) {
            holdFrames++;
        }
        // Landing recovery: within 2 landing ticks of state 15, and with skill bit 0, a direction
        // buffers 6 or 7 and clears the hit recovery.
        if (playerA.state == 15 && playerA.landingTicks < 2 && (skillFlags[playerA.fighterIndex] & 1) == 1) {
            if (KeyState.pressed(16400)) {
                if (playerA.facingRight) {
                    playerA.bufferAction((byte) 7);
                } else {
                    playerA.bufferAction((byte) 6);
                }
                playerA.hitRecoveryTimer = 0;
            }
            if (KeyState.pressed(32832)) {
                if (playerA.facingRight) {
                    playerA.bufferAction((byte) 6);
                } else {
                    playerA.bufferAction((byte) 7);
                }
                playerA.hitRecoveryTimer = 0;
            }
        }
        if (playerA.state == 1 || playerA.state == 2 || playerA.state == 0 || playerA.state == 16
                || playerA.state == 6 || playerA.state == -4 || playerA.state == -5
                || playerA.state == 19 && !playerA.hasVelocity) {
            // Key 128 gives ground move 11 with skill bit 3. In the air it gives move 15 for
            // weapon kind 7 with bit 6 or in the trial fight, and opens a kind 1 purchase
            // otherwise. Keys 256 and 512 follow the same pattern for moves 12 and 13, bits 4 and
            // 5 and weapon kinds 8 and 9, except that without the bit their ground move opens the
            // purchase.
            if (KeyState.pressed(128)) {
                if (playerA.state != -4 && playerA.state != -5) {
                    if ((skillFlags[playerA.fighterIndex] >> 3 & 1) == 1) {
                        playerA.bufferAction((byte) 11);
                    }
                } else if (weaponKindTable[playerA.fighterIndex] == 7 && (skillFlags[playerA.fighterIndex] >> 6 & 1) == 1
                        || weaponKindTable[playerA.fighterIndex] == 7 && battleMode == 4) {
                    playerA.bufferAction((byte) 15);
                } else if ((skillFlags[playerA.fighterIndex] >> 6 & 1) != 1 && weaponKindTable[playerA.fighterIndex] == 7) {
                    // The purchase dialog returns to the fight (state 5).
                    dialogPending = 0;
                    dialogKind = 1;
                    nextState = 5;
                    setState((byte) 12);
                }
            }
            if (KeyState.pressed(256)) {
                if (playerA.state != -4 && playerA.state != -5) {
                    if ((skillFlags[playerA.fighterIndex] >> 4 & 1) != 1 && battleMode != 4) {
                        dialogPending = 0;
                        dialogKind = 1;
                        nextState = 5;
                        setState((byte) 12);
                    } else {
                        playerA.bufferAction((byte) 12);
                    }
                } else if (weaponKindTable[playerA.fighterIndex] == 8 && (skillFlags[playerA.fighterIndex] >> 6 & 1) == 1
                        || weaponKindTable[playerA.fighterIndex] == 8 && battleMode == 4) {
                    playerA.bufferAction((byte) 15);
                } else if ((skillFlags[playerA.fighterIndex] >> 6 & 1) != 1 && weaponKindTable[playerA.fighterIndex] == 8) {
                    dialogPending = 0;
                    dialogKind = 1;
                    nextState = 5;
                    setState((byte) 12);
                }
            }
            if (KeyState.pressed(512)) {
                if (playerA.state != -4 && playerA.state != -5) {
                    if ((skillFlags[playerA.fighterIndex] >> 5 & 1) != 1 && battleMode != 4) {
                        dialogPending = 0;
                        dialogKind = 1;
                        nextState = 5;
                        setState((byte) 12);
                    } else {
                        playerA.bufferAction((byte) 13);
                    }
                } else if (weaponKindTable[playerA.fighterIndex] == 9 && (skillFlags[playerA.fighterIndex] >> 6 & 1) == 1
                        || weaponKindTable[playerA.fighterIndex] == 9 && battleMode == 4) {
                    playerA.bufferAction((byte) 15);
                } else if ((skillFlags[playerA.fighterIndex] >> 6 & 1) != 1 && weaponKindTable[playerA.fighterIndex] == 9) {
                    dialogPending = 0;
                    dialogKind = 1;
                    nextState = 5;
                    setState((byte) 12);
                }
            }
        }
    }

    /** Reports whether the same direction was tapped within the double-tap window. */
    boolean isPending(int key) {
        // True for the same key within 5 frames of setPending.
        return holdFrames < 5 && heldKey == key;
    }

    /** Starts the double-tap window for a direction. */
    void setPending(int key) {
        holdFrames = 0;
        heldKey = key;
    }

    /** Moves the local player in states that allow walking. */
    void applyWalkInput(int key) {
        // Walks only from idle or walking states. Forward or back is picked from facing, so 16400
        // is forward when facing left.
        if (playerA.state == 0 || playerA.state == 16 || playerA.state == 1 || playerA.state == 2) {
            if (key == 16400 && !playerA.facingRight) {
                playerA.requestForward();
            }
            if (key == 16400 && playerA.facingRight) {
                playerA.requestBackward();
            }
            if (key == 32832 && !playerA.facingRight) {
                playerA.requestBackward();
            }
            if (key == 32832 && playerA.facingRight) {
                playerA.requestForward();
            }
        }
    }

    /** Pauses or resumes music based on host focus. */
    public void updateMusic() {
        // Paused while the host is suspended; otherwise playback resumes and advances by one tick.
        if (host.isSuspended()) {
            music.pause();
        } else {
            music.resume();
            music.tick();
        }
    }

    /** Advances one logical frame of the current screen state. */
    public void updateFrame() {
        updateMusic();
        switch (state) {
            case 0:
                // After 100 idle frames, the main menu starts the attract demo with random
                // fighters, costumes and styles.
                if (idleTimer < 100) {
                    if (!exitPending) {
                        idleTimer++;
                    }
                    break;
                }
                idleTimer = 0;
                battleMode = 2;
                playerA.fighterIndex = (byte) ResourceLoader.randomBelow(5);
                playerB.fighterIndex = (byte) ResourceLoader.randomBelow(5);
                playerA.costume = (byte) ResourceLoader.randomBelow(2);
                playerB.costume = (byte) ResourceLoader.randomBelow(2);
                playerA.attackPhase = (byte) ResourceLoader.randomBelow(5);
                playerB.attackPhase = (byte) ResourceLoader.randomBelow(5);
                setState((byte) 9);
                break;
            case 1:
                waitStart();
                break;
            case 2:
                waitTick();
                break;
            case 3:
                advanceLoadingScreen();
                break;
            case 5:
                updateGame();
                break;
            case 8:
                // Title animation: 17 frames of waiting, then titleSlide up to 80, then introFrame
                // up to 12, then the start screen (22). titleScroll loops 0-240 throughout.
                if (animTimer < 16) {
                    animTimer++;
                } else {
                    if (host.titleSlide < 80) {
                        host.titleSlide++;
                    }
                    if (host.titleSlide == 80) {
                        if (host.introFrame < 12) {
                            host.introFrame++;
                        } else {
                            setState((byte) 22);
                        }
                    }
                }
                if (host.titleScroll < 240) {
                    host.titleScroll++;
                    break;
                }
                host.titleScroll = 0;
                break;
            case 9:
                advanceVersusIntro();
                break;
            case 13:
                // Ending: the fly-by planes are refilled, then each active one moves left by its
                // speed and up by its climb on one frame in four. A plane past x -50 or above y 50
                // is freed.
                spawnPlanes();
                for (int i = 0; i < planes.length; i++) {
                    if (planes[i][5] != 0) {
                        planes[i][0] -= planes[i][2];
                        if (host.frameTick % 4 < 1) {
                            planes[i][1] -= planes[i][3];
                        }
                        if (planes[i][4] < pulseTable.length - 1) {
                            planes[i][4]++;
                        } else {
                            planes[i][4] = 0;
                        }
                        if (planes[i][0] < -50 || planes[i][1] < 50) {
                            planes[i][5] = 0;
                        }
                    }
                }
                // The text scrolls two pixels per frame up to textLines * fontLineHeight + 260,
                // then chapterScroll runs up to 170.
                if (!host.chapterCleared) {
                    if (animTimer < host.textLines * fontLineHeight + 260) {
                        animTimer += 2;
                        break;
                    }
                    host.chapterCleared = true;
                    break;
                }
                if (host.chapterScroll < 170) {
                    host.chapterScroll += 2;
                }
                break;
            case 22:
                if (host.titleScroll < 240) {
                    host.titleScroll++;
                    break;
                }
                host.titleScroll = 0;
                break;
            case 26:
                // After 31 frames, the ending's resource groups 44 and 46, which handleWinPath
                // loaded, are released.
                if (animTimer < 30) {
                    animTimer++;
                    break;
                }
                releaseResources(44);
                releaseResources(46);
                resetToTitle();
                break;
            case 27:
                // Only the two counting phases tick.
                if (resultPhase != 1 && resultPhase != 3) {
                    break;
                }
                updateRewards(selectedCard);
                break;
            case 31:
                advanceTipScreen();
                break;
            case 32:
                advanceVersusScreen();
                break;
            default:
                break;
        }
    }

    /** Plays the next entry of the startup asset script. */
    void advanceLoadingScreen() {
        // One boot group per frame. After the last one, the AI odds load and the sound prompt (21)
        // opens.
        if (animTimer < bootResources.length) {
            loadResources(bootResources[animTimer]);
            animTimer++;
        } else {
            loadAiOdds("/datas/ai.dat");
            setState((byte) 21);
        }
    }

    /** Runs the loading script and then routes to the follow-up screen. */
    void advanceTipScreen() {
        // One entry per frame: negative entries are released and positive ones loaded.
        if (animTimer < tipResources.length) {
            if (tipResources[animTimer] < 0) {
                releaseResources(-tipResources[animTimer]);
            } else {
                loadResources(tipResources[animTimer]);
            }
            animTimer++;
        } else {
            if (nextState == 12) {
                menuIndex = 0;
                nextState = 0;
            } else {
                menuIndex = 0;
            }
            idleTimer = 0;
            cardScroll = 0;
            if (afterTextAction == 0) {
                setState((byte) 0);
            } else if (afterTextAction == 1) {
                // Reward screen: the stage's column 2 is gold and column 1 is wins. The notice is
                // offered only for a stage with wins while stageBits bit 0 is clear.
                pendingGold = levelConfigTable[selectedCard][2];
                pendingWins = levelConfigTable[selectedCard][1];
                if (pendingWins != 0 && (stageBits & 1) == 0) {
                    saveOffered = true;
                } else if (pendingWins == 0 || (stageBits & 1) == 1) {
                    saveOffered = false;
                }
                resultPhase = 0;
                setState((byte) 27);
            } else if (afterTextAction == 2) {
                resetToTitle();
            } else if (afterTextAction == 3) {
                loadResources(52);
                setState((byte) 8);
            }
            // Leaving the tip screen always ends auto-play.
            autoPlay = false;
            nextFlag = false;
        }
    }

    /** Waits for the boot delay before loading the first assets. */
    void waitStart() {
        // After 21 calls, boot resource 100 is swapped for 101 and the state moves to 2.
        waitLimit = 20;
        if (animTimer >= waitLimit) {
            releaseResources(100);
            loadResources(101);
            waitLimit = 20;
            setState((byte) 2);
        }
        animTimer++;
    }

    /** Waits for a short delay before continuing the boot sequence. */
    void waitTick() {
        // Increments first, so with animTimer zeroed by setState it moves on at the 20th call,
        // releasing 101.
        animTimer++;
        if (animTimer >= waitLimit) {
            releaseResources(101);
            setState((byte) 3);
        }
    }

    /** Finishes the pre-fight transition and resets the match counters. */
    void advanceVersusIntro() {
        // Started from -1, it waits eight frames, then resets the match counters and starts the
        // fight loading.
        if (animTimer < 7) {
            animTimer++;
        } else {
            oppKnockouts = 0;
            playerKnockouts = 0;
            opponentIndex = playerB.fighterIndex;
            playerA.specialMeter = 0;
            playerB.specialMeter = 0;
            playerA.specialMode = false;
            playerB.specialMode = false;
            setState((byte) 32);
        }
    }

    /** Runs the fight loading script and then sets up the first round. */
    void advanceVersusScreen() {
        // One fight group per frame. Then the match is configured: mode settings, a round reset,
        // and the fight state with default energy.
        if (animTimer < fightResources.length) {
            if (fightResources[animTimer] < 0) {
                releaseResources(-fightResources[animTimer]);
            } else {
                loadResources(fightResources[animTimer]);
            }
            animTimer++;
        } else {
            applyModeSettings();
            resetBattle();
            startBattleDefaults();
            // Tutorial stages stay in phase 7. Training skips the intro and fights at once. Other
            // modes reset the fighters and start at the ready phase.
            if (battleMode == 3 && missionScriptTable[selectedCard][0][0] == 100) {
                roundPhase = 7;
            } else {
                if (battleMode != 1) {
                    playerA.reset();
                    playerB.reset();
                    roundPhase = 0;
                } else {
                    playerA.setState((byte) 0, false, true);
                    playerB.setState((byte) 0, false, true);
                }
                if (battleMode == 1) {
                    roundPhase = 2;
                }
            }
        }
    }

    /** Main fight tick: AI, movement, collisions, camera and round progress. */
    void updateGame() {
        // Unlimited energy is refilled both before and after the tick, so any drain inside the
        // tick never shows.
        if (!playerEnergyLimited) {
            playerA.energy = 500;
        }
        if (!opponentEnergyLimited) {
            playerB.energy = 500;
        }
        // Training regenerates both fighters.
        if (battleMode == 1) {
            recoverHp(playerA);
            recoverHp(playerB);
        }
        // The demo ends after 300 fight frames.
        if (battleMode == 2) {
            autoPlay = true;
            if (animTimer < 300) {
                animTimer++;
            } else {
                resetToTitle();
            }
        }
        // Hit-stop skips the whole simulation; only the round machine below still runs.
        if (!skipUpdate) {
            updateCutscene();
            if (roundPhase == 2) {
                if (battleMode == 1) {
                    // Training opponent: 1 runs the AI, 2 is put back into state 2 whenever idle,
                    // 3 buffers action 4 whenever idle, and 0 does nothing.
                    switch (opponentBehavior) {
                        case 1:
                            runAi(playerB, playerA);
                            break;
                        case 2:
                            if (playerB.state == 0) {
                                setStateIfChanged(playerB, (byte) 2, false, true);
                            }
                            break;
                        case 3:
                            if (playerB.state == 0) {
                                playerB.bufferAction((byte) 4);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    runAi(playerB, playerA);
                }
                if (autoPlay) {
                    runAi(playerA, playerB);
                }
            }
            // Buffered actions run before the updates, and playerB updates before playerA.
            playerA.runBufferedAction();
            playerB.runBufferedAction();
            if (!frozen) {
                playerB.update(playerA);
                playerA.update(playerB);
            }
            // Collisions run only in the fighting and tutorial phases, and knockouts are not
            // checked in training.
            if ((roundPhase == 2 || roundPhase == 7) && !frozen) {
                updateCollisions();
            }
            if (roundPhase == 2 && battleMode != 1) {
                playerA.checkKnockout(playerB);
                playerB.checkKnockout(playerA);
            }
            if (roundPhase == 2 || roundPhase == 7) {
                resolveBodyOverlap();
            }
            updateFacing();
            clampPosition(playerA, playerB);
            clampPosition(playerB, playerA);
            spawnMoveDust(playerA);
            spawnMoveDust(playerB);
            updateEffects();
            if (roundPhase != 0) {
                updateCamera();
            }
        }
        // freezeCount makes the following frames skip: set to 3 during one tick, it skips the next
        // three ticks.
        if (freezeCount > 0) {
            skipUpdate = true;
            freezeCount--;
        } else {
            skipUpdate = false;
        }
        updateRoundState();
        if (!playerEnergyLimited) {
            playerA.energy = 500;
        }
        // The limit is 3 + 5 = 8 for the three-entry array.
        if (frameCounter < bonusIntroFrames.length + 5) {
            introDone = true;
            frameCounter++;
        } else {
            introDone = false;
        }
        // During a knockout's hit-stop the background goes dark, or the screen red when the player
        // is the one knocked out.
        blackout = skipUpdate && opponentDown;
        redout = skipUpdate && playerDown;
    }

    /** Spawns the dust/wind particles that trail a fighter's moves. */
    void spawnMoveDust(Fighter fighter) {
        // Dash states 19 and 20 raise one trail, behind the fighter, on their first frame.
        if (fighter.state == 19 && fighter.hitRecoveryTimer == 0 && fighter.startIndex == 1) {
            addEffect(7, fighter.originX + (fighter.facingRight ? -25 : 25), fighter.originY, fighter.facingRight);
        }
        if (fighter.state == 20 && fighter.hitRecoveryTimer == 0 && fighter.startIndex == 1) {
            addEffect(7, fighter.originX + (fighter.facingRight ? 25 : -25), fighter.originY, !fighter.facingRight);
        }
        // moveTable column 6 picks a dust pattern for a connected move, and columns 7 and 8 give
        // its frame window. Patterns 2-5 and 7 fire once, at frame column 7 + 1; patterns 1 and 6
        // fire every second frame inside the window.
        if (fighter.hitConnected) {
            switch (moveTable[fighter.fighterIndex][fighter.moveIndex][6]) {
                case 1:
                    if (fighter.state != 31 && fighter.startIndex > moveTable[fighter.fighterIndex][fighter.moveIndex][7]
                            && fighter.startIndex <= moveTable[fighter.fighterIndex][fighter.moveIndex][8] && !fighter.inMove
                            && fighter.startIndex % 2 == 0) {
                        addEffect(7, fighter.originX + (fighter.facingRight ? -25 : 25), fighter.originY,
                                fighter.facingRight);
                    }
                    break;
                case 2:
                    if (fighter.startIndex == moveTable[fighter.fighterIndex][fighter.moveIndex][7] + 1) {
                        addEffect(7, fighter.originX + (fighter.facingRight ? -25 : 25), fighter.originY,
                                fighter.facingRight);
                    }
                    break;
                case 3:
                    if (fighter.startIndex == moveTable[fighter.fighterIndex][fighter.moveIndex][7] + 1) {
                        addEffect(7, fighter.originX + (fighter.facingRight ? -25 : 25), fighter.originY,
                                fighter.facingRight);
                        addEffect(7, fighter.originX + (fighter.facingRight ? 25 : -25), fighter.originY,
                                !fighter.facingRight);
                    }
                    break;
                case 4:
                    if (fighter.startIndex == moveTable[fighter.fighterIndex][fighter.moveIndex][7] + 1) {
                        addEffect(7, fighter.originX + (fighter.facingRight ? 65 : -65) - 5, fighter.originY,
                                fighter.facingRight);
                        addEffect(7, fighter.originX + (fighter.facingRight ? 65 : -65) + 5, fighter.originY,
                                !fighter.facingRight);
                    }
                    break;
                case 5:
                    if (fighter.state == 31
                            && fighter.startIndex == moveTable[fighter.fighterIndex][fighter.moveIndex][7] + 1) {
                        addEffect(7, fighter.originX + (fighter.facingRight ? -25 : 25), fighter.originY,
                                fighter.facingRight);
                    }
                    break;
                case 6:
                    if (fighter.state == 31 && fighter.startIndex > moveTable[fighter.fighterIndex][fighter.moveIndex][7]
                            && fighter.startIndex <= moveTable[fighter.fighterIndex][fighter.moveIndex][8]
                            && fighter.startIndex % 2 == 0) {
                        addEffect(7, fighter.originX + (fighter.facingRight ? -25 : 25), fighter.originY,
                                fighter.facingRight);
                        addEffect(7, fighter.originX + (fighter.facingRight ? 25 : -25), fighter.originY,
                                !fighter.facingRight);
                    }
                    break;
                case 7:
                    if (fighter.startIndex == moveTable[fighter.fighterIndex][fighter.moveIndex][7] + 1) {
                        // Pattern 7 puts its pair at ground level, y 275.
                        addEffect(7, fighter.originX + (fighter.facingRight ? -25 : 25), 275, fighter.facingRight);
                        addEffect(7, fighter.originX + (fighter.facingRight ? 25 : -25), 275, !fighter.facingRight);
                    }
                    break;
                default:
                    break;
            }
        }
        if (fighter.attacking && fighter.startIndex == 3) {
            addEffect(7, fighter.originX + (fighter.facingRight ? -25 : 25), fighter.originY, fighter.facingRight);
            addEffect(7, fighter.originX + (fighter.facingRight ? 25 : -25), fighter.originY, !fighter.facingRight);
        }
        // Pattern 10 trails a projectile every second effect frame past column 7; fighter 1's
        // trail sits on the projectile itself.
        if (fighter.projectileActive && !fighter.inMove
                && moveTable[fighter.fighterIndex][fighter.moveIndex][6] == 10
                && fighter.effectFrame > moveTable[fighter.fighterIndex][fighter.moveIndex][7]
                && fighter.effectFrame % 2 == 0) {
            if (fighter.fighterIndex == 1) {
                addEffect(7, fighter.effectX, 275, fighter.forward);
            } else {
                addEffect(7, fighter.effectX + (fighter.forward ? -25 : 25), 275, fighter.forward);
            }
        }
    }

    /** Requests the transition to the next tutorial step. */
    void afterCutscene() {
        cutsceneAdvance = true;
    }

    /** Advances the scripted tutorial steps while the tutorial round runs. */
    void updateCutscene() {
        // Each step waits for the player to reach a given state, then calls afterCutscene with
        // cutsceneNext set. Steps that end on a prompt count animTimer and then need 262176 before
        // moving on.
        if (roundPhase == 7) {
            switch (cutsceneStep) {
                case 0:
                    // keyArmed makes step 0 accept state 2 only after 16400 has been held.
                    if (KeyState.held(16400)) {
                        keyArmed = true;
                    }
                    if (playerA.state == 2 && keyArmed) {
                        keyArmed = false;
                        cutsceneNext = 1;
                        afterCutscene();
                    }
                    break;
                case 1:
                    if (KeyState.pressed(32832)) {
                        keyArmed = true;
                    }
                    if (playerA.state == 1 && keyArmed) {
                        keyArmed = false;
                        cutsceneNext = 2;
                        afterCutscene();
                    }
                    break;
                case 2:
                    if (playerA.state == 20) {
                        cutsceneNext = 3;
                        afterCutscene();
                    }
                    break;
                case 3:
                    if (playerA.state == 19) {
                        cutsceneNext = 4;
                        afterCutscene();
                    }
                    break;
                case 4:
                    // Prompt steps 4, 8, 11, 13 and 16 wait 31 frames before reading the confirm
                    // key; steps 4, 8, 11 and 13 then skip the transition pause.
                    if (animTimer < 30) {
                        animTimer++;
                        break;
                    }
                    if (KeyState.pressed(262176)) {
                        cutsceneNext = 5;
                        skipCutscene = true;
                        afterCutscene();
                    }
                    break;
                case 5:
                    if (KeyState.pressed(262176) || KeyState.held(262176)) {
                        handlePlayerInput();
                    }
                    // The opponent is put back into state 1 whenever it is idle; the step ends
                    // when it reaches state -18.
                    if (playerB.state == 0) {
                        setStateIfChanged(playerB, (byte) 1, false, true);
                    }
                    if (playerB.state == -18) {
                        cutsceneNext = 6;
                        afterCutscene();
                    }
                    break;
                case 6:
                    if (KeyState.pressed(4100) || KeyState.pressed(8) || KeyState.pressed(2)) {
                        handlePlayerInput();
                    }
                    // Freezes the action at state -5 until the next prompt's key releases it.
                    if (playerA.state == -5) {
                        cutsceneStep = 7;
                        frozen = true;
                    }
                    break;
                case 7:
                    if (KeyState.pressed(262176)) {
                        handlePlayerInput();
                        frozen = false;
                    }
                    if (playerA.state == 0) {
                        cutsceneNext = 20;
                        afterCutscene();
                    }
                    break;
                case 8:
                    if (animTimer < 30) {
                        animTimer++;
                        break;
                    }
                    if (KeyState.pressed(262176)) {
                        cutsceneNext = 9;
                        skipCutscene = true;
                        // Places the fighters 118 apart before the guard-break lesson.
                        playerB.setOrigin(354, 275);
                        playerA.setOrigin(236, 275);
                        afterCutscene();
                    }
                    break;
                case 9:
                    if (KeyState.pressed(262176) || KeyState.held(262176)) {
                        handlePlayerInput();
                    }
                    if (playerB.state == 0) {
                        setStateIfChanged(playerB, (byte) 2, false, true);
                    }
                    if (playerA.state == 22) {
                        cutsceneNext = 10;
                        savedCooldown = guardPointsB;
                        afterCutscene();
                    }
                    break;
                case 10:
                    if (KeyState.pressed(262176) || KeyState.held(262176)) {
                        handlePlayerInput();
                    }
                    if (playerB.state == 0) {
                        setStateIfChanged(playerB, (byte) 2, false, true);
                    }
                    // Step 10 watches guard points fall below the snapshot, freezes once the
                    // opponent reaches state 22, and then waits 21 frames.
                    if (guardPointsB < savedCooldown) {
                        turnReset = true;
                    }
                    if (playerB.state == 22) {
                        frozen = true;
                    }
                    if (frozen) {
                        if (animTimer < 20) {
                            animTimer++;
                            break;
                        }
                        cutsceneNext = 20;
                        turnReset = false;
                        afterCutscene();
                    }
                    break;
                case 11:
                    if (animTimer < 30) {
                        animTimer++;
                        break;
                    }
                    if (KeyState.pressed(262176)) {
                        cutsceneNext = 12;
                        playerA.energy = 500;
                        skipCutscene = true;
                        afterCutscene();
                    }
                    break;
                case 12:
                    if (KeyState.pressed(128)) {
                        handlePlayerInput();
                    }
                    if (playerA.state == 11) {
                        cutsceneNext = 13;
                        afterCutscene();
                        playerB.hitStopLocked = false;
                    }
                    break;
                case 13:
                    if (animTimer < 30) {
                        animTimer++;
                        break;
                    }
                    if (KeyState.pressed(262176)) {
                        savedCooldown = playerA.specialMeter;
                        cutsceneNext = 14;
                        skipCutscene = true;
                        afterCutscene();
                    }
                    break;
                case 14:
                    if (KeyState.pressed(128)) {
                        handlePlayerInput();
                    }
                    if (playerA.specialMeter > savedCooldown) {
                        turnReset = true;
                    }
                    // Keeps at least 100 energy: energy / 100 <= 0 means below 100, and it is
                    // refilled to 300.
                    if (playerA.energy / 100 <= 0) {
                        playerA.energy = 300;
                    }
                    if (playerA.specialMeter == 100) {
                        cutsceneNext = 15;
                        turnReset = false;
                        afterCutscene();
                    }
                    break;
                case 15:
                    if (KeyState.pressed(1)) {
                        handlePlayerInput();
                    }
                    if (playerA.state == 45) {
                        cutsceneNext = 16;
                        afterCutscene();
                    }
                    break;
                case 16:
                    // Keeps the meter full after the special has been shown.
                    if (playerA.specialMeter <= 1) {
                        playerA.specialMeter = 100;
                    }
                    if (animTimer < 30) {
                        animTimer++;
                        break;
                    }
                    if (KeyState.pressed(262176)) {
                        cutsceneNext = 20;
                        playerA.energy = 500;
                        afterCutscene();
                    }
                    break;
                case 17:
                    if (KeyState.pressed(256)) {
                        handlePlayerInput();
                    }
                    if (playerA.state == 12) {
                        cutsceneNext = 20;
                        afterCutscene();
                        playerB.hitStopLocked = false;
                    }
                    break;
                case 18:
                    if (KeyState.pressed(4100) || KeyState.pressed(8) || KeyState.pressed(2)) {
                        handlePlayerInput();
                    }
                    if (playerA.state == -5) {
                        cutsceneStep = 19;
                        frozen = true;
                    }
                    break;
                case 19:
                    if (KeyState.pressed(16400)) {
                        handlePlayerInput();
                    }
                    if (playerA.state == 20) {
                        frozen = false;
                        cutsceneStep = 31;
                    }
                    break;
                case 20:
                    if (animTimer < 50) {
                        animTimer++;
                        break;
                    }
                    cutsceneStep = 21;
                    beginCutsceneStep();
                    break;
                case 30:
                    // Transition of 21 frames: frames 10-19 freeze, and at frame 20 the next step
                    // begins.
                    if (animTimer >= 10) {
                        if (animTimer < 20) {
                            frozen = true;
                        } else {
                            frozen = false;
                            cutsceneStep = cutsceneNext;
                            beginCutsceneStep();
                        }
                    }
                    animTimer++;
                    break;
                case 31:
                    if (playerA.state == -5 && !dropped) {
                        frozen = true;
                    }
                    if (KeyState.pressed(32832)) {
                        handlePlayerInput();
                    }
                    if (playerA.state == 19) {
                        frozen = false;
                        dropped = true;
                    }
                    if (playerA.state == 0) {
                        cutsceneNext = 32;
                        playerA.energy = 500;
                        afterCutscene();
                    }
                    break;
                case 32:
                    if (KeyState.pressed(512)) {
                        handlePlayerInput();
                    }
                    if (playerA.state == 13) {
                        cutsceneNext = 20;
                        afterCutscene();
                        playerB.hitStopLocked = false;
                    }
                    break;
                case 33:
                    if (KeyState.pressed(4100) || KeyState.pressed(8) || KeyState.pressed(2)) {
                        handlePlayerInput();
                    }
                    if (playerA.state == -5) {
                        cutsceneStep = 34;
                        playerA.energy = 500;
                        frozen = true;
                    }
                    break;
                case 34:
                    if (KeyState.pressed(128) || KeyState.pressed(256) || KeyState.pressed(512)) {
                        handlePlayerInput();
                    }
                    if (playerA.state == 38) {
                        frozen = false;
                        cutsceneNext = 20;
                        afterCutscene();
                        playerB.hitStopLocked = false;
                    }
                    break;
                case 35:
                    if (playerA.state == 0) {
                        // Step 35 launches the player whenever it is idle, and freezes on frame 0
                        // of state 15 for the recovery prompt of step 36.
                        knockAirborne(playerB, playerA, 6);
                    }
                    if (playerA.state == 15 && playerA.startIndex == 0) {
                        frozen = true;
                        cutsceneStep = 36;
                    }
                    break;
                case 36:
                    if (KeyState.pressed(16400) || KeyState.pressed(32832)) {
                        handlePlayerInput();
                    }
                    if (playerA.state != 19 && playerA.state != 20) {
                        break;
                    }
                    frozen = false;
                    cutsceneNext = 8;
                    afterCutscene();
                    break;
                case 37:
                    if (animTimer < 20) {
                        animTimer++;
                        break;
                    }
                    if (KeyState.pressed(262176)) {
                        // Step 37 is the entry point for stages 0-5, each of which starts its own
                        // chain.
                        switch (selectedCard) {
                            case 0:
                                cutsceneNext = 0;
                                break;
                            case 1:
                                cutsceneNext = 8;
                                break;
                            case 2:
                                cutsceneNext = 11;
                                break;
                            case 3:
                                cutsceneNext = 17;
                                break;
                            case 4:
                                cutsceneNext = 18;
                                break;
                            case 5:
                                cutsceneNext = 33;
                                break;
                            default:
                                break;
                        }
                        skipCutscene = true;
                        afterCutscene();
                    }
                    break;
                case 38:
                    frozen = false;
                    cutsceneStep = cutsceneNext;
                    beginCutsceneStep();
                    break;
                default:
                    break;
            }
            // Movement keys are ignored on steps 4, 8, 35 and 36 and while the action is frozen.
            if (cutsceneStep != 4 && cutsceneStep != 8 && !frozen && cutsceneStep != 35 && cutsceneStep != 36) {
                handleMoveInput();
            }
            if (holdFrames < 5) {
                holdFrames++;
            }
            // Pending advance: normal transitions go through step 30 and skipped ones through 38;
            // either way the opponent's health is refilled.
            if (cutsceneAdvance) {
                if (!skipCutscene) {
                    cutsceneStep = 30;
                    animTimer = 0;
                    playerB.health = playerB.startHealth;
                    cutsceneAdvance = false;
                } else {
                    cutsceneStep = 38;
                    animTimer = 0;
                    playerB.health = playerB.startHealth;
                    skipCutscene = false;
                    cutsceneAdvance = false;
                }
            }
        }
    }

    /** Round-state machine from the ready phase to the finish. */
    void updateRoundState() {
        switch (roundPhase) {
            // Ready: 31 frames, then both fighters are set idle.
            case 0:
                if (phaseTimer < 30) {
                    phaseTimer++;
                    break;
                }
                phaseTimer = 0;
                roundPhase = 1;
                playerA.setState((byte) 0, false, true);
                playerB.setState((byte) 0, false, true);
                break;
            case 1:
                // Go: 16 frames, then the fight starts with energy regeneration.
                if (phaseTimer < 15) {
                    phaseTimer++;
                    break;
                }
                phaseTimer = 0;
                roundPhase = 2;
                playerA.energyRegen = true;
                playerB.energyRegen = true;
                break;
            case 2:
                updateTimers();
                if (playerA.health <= 0) {
                    // Knockouts count only outside training; in training, health can reach 0
                    // without ending the round.
                    if (battleMode != 1) {
                        playerA.checkKnockout(playerB);
                        playerKnockouts++;
                        playerDown = true;
                        phaseTimer = 0;
                        roundPhase = 3;
                        playerA.energyRegen = false;
                        playerB.energyRegen = false;
                    }
                    break;
                }
                if (playerB.health <= 0) {
                    if (battleMode != 1) {
                        playerB.checkKnockout(playerA);
                        oppKnockouts++;
                        opponentDown = true;
                        phaseTimer = 0;
                        roundPhase = 3;
                        playerA.energyRegen = false;
                        playerB.energyRegen = false;
                        // The remaining clock is handed to the map view: the first knockout's as
                        // score, the second's as bonus.
                        if (oppKnockouts == 1) {
                            host.mapView.pendingScore = (short) timeLimit;
                            host.mapView.pendingLevel = playerB.fighterIndex;
                            break;
                        }
                        if (oppKnockouts == 2) {
                            host.mapView.pendingBonus = (short) timeLimit;
                            host.mapView.pendingLevel = playerB.fighterIndex;
                        }
                    }
                    break;
                }
                if (timeLimit <= 0) {
                    // Time-out: story counts it as a loss. Other modes compare health as a share
                    // of starting health scaled to 1200, so 200/400 against 150/400 is 600 against
                    // 450, a win. Equal shares leave both flags clear, which gives a draw.
                    if (battleMode == 0) {
                        playerKnockouts++;
                        playerDown = true;
                    } else if (playerA.health * 1200 / playerA.startHealth > playerB.health * 1200 / playerB.startHealth) {
                        oppKnockouts++;
                        opponentDown = true;
                    } else if (playerA.health * 1200 / playerA.startHealth < playerB.health * 1200 / playerB.startHealth) {
                        playerKnockouts++;
                        playerDown = true;
                    }
                    phaseTimer = 0;
                    roundPhase = 6;
                    playerA.energyRegen = false;
                    playerB.energyRegen = false;
                }
                break;
            case 3:
                // Waits until one fighter lies in state 26 and the other can enter 28, then starts
                // the winner's finish.
                if (playerA.state == 26) {
                    if (playerB.enterIfIdle((byte) 28)) {
                        startFinish(playerB);
                    }
                    break;
                }
                if (playerB.state == 26 && playerA.enterIfIdle((byte) 28)) {
                    startFinish(playerA);
                }
                break;
            case 4:
                if (phaseTimer < 15) {
                    phaseTimer++;
                    break;
                }
                finishRound();
                phaseTimer = 0;
                break;
            case 5:
                if (phaseTimer < 30) {
                    phaseTimer++;
                    break;
                }
                endRound();
                break;
            case 6:
                if (opponentDown) {
                    // Time-out poses: the winner takes 28 and the loser 27, or both take 27 in a
                    // draw.
                    if (playerA.enterIfIdle((byte) 28) && playerB.enterIfIdle((byte) 27)) {
                        cinemaKind = 7;
                        roundPhase = 4;
                    }
                    break;
                }
                if (playerDown) {
                    if (playerA.enterIfIdle((byte) 27) && playerB.enterIfIdle((byte) 28)) {
                        cinemaKind = 7;
                        roundPhase = 4;
                    }
                    break;
                }
                if (playerA.enterIfIdle((byte) 27) && playerB.enterIfIdle((byte) 27)) {
                    cinemaKind = 6;
                    roundPhase = 4;
                }
                break;
            default:
                break;
        }
    }

    /** Regenerates health while the fighter is not being hit. */
    void recoverHp(Fighter fighter) {
        // Heals 4 per frame unless the fighter is in hit-stun, capped at the starting value.
        if (!fighter.hitStopLocked) {
            fighter.health += 4;
        }
        if (fighter.health >= fighter.startHealth) {
            fighter.health = fighter.startHealth;
        }
    }

    /** Starts the tutorial step that was just selected. */
    void beginCutsceneStep() {
        // Step 30 keeps animTimer, which updateCutscene reset when it chose that step; step 21
        // clears the stage.
        if (cutsceneStep != 30) {
            animTimer = 0;
            switch (cutsceneStep) {
                case 21:
                    learnSkill();
                    break;
                default:
                    break;
            }
        }
    }

    /** Marks the finished tutorial stage as cleared and opens the result screen. */
    void learnSkill() {
        // A first clear is saved. Clearing the last of stages 0-2 offers story mode and sets
        // cardPhase 2 and hintUnlock.
        if (unlockedStages[playerA.fighterIndex][selectedCard] == 0) {
            unlockedStages[playerA.fighterIndex][selectedCard] = 1;
            saveUnlocks();
            switch (selectedCard) {
                case 0:
                case 1:
                case 2:
                    // The three flags are 0 or 1, so the AND is 1 only when all three are cleared.
                    if ((unlockedStages[playerA.fighterIndex][0] & unlockedStages[playerA.fighterIndex][1]
                            & unlockedStages[playerA.fighterIndex][2]) != 1) {
                        skillHit = 0;
                        break;
                    }
                    skillHit = 1;
                    cardPhase = 2;
                    hintUnlock = 1;
                    saveStats();
                    break;
                default:
                    break;
            }
        } else if ((saveFlags & 1) != 0) {
            skillHit = 0;
        } else {
            skillHit = 1;
        }
        afterTextAction = 1;
        setState((byte) 31);
    }

    /** Resolves the round after the knockout animation and records the combo. */
    void finishRound() {
        // A story win adds to the streak and waits in phase 5 before endRound; every other result
        // ends at once. The combo table is updated after every round.
        if (opponentDown) {
            if (battleMode == 0) {
                streak++;
                if (streak >= 999) {
                    streak = 999;
                }
                roundPhase = 5;
            } else {
                endRound();
            }
        } else {
            endRound();
        }
        insertSorted(comboPeak, playerA.fighterIndex);
        saveRanks();
        saveStats();
    }

    /** Finishes the match or starts the next round. */
    void endRound() {
        // Stats are saved after every round.
        saveMatchStats(playerA.fighterIndex);
        // Modes 0-2 need two knockouts and modes 3 and 4 one; otherwise the next round starts.
        if (battleMode != 3 && battleMode != 4) {
            if (oppKnockouts >= 2) {
                handleWinPath();
            } else if (playerKnockouts >= 2) {
                handleLosePath();
            } else {
                resetBattle();
            }
        } else if (oppKnockouts >= 1) {
            handleWinPath();
        } else if (playerKnockouts >= 1) {
            handleLosePath();
        } else {
            resetBattle();
        }
    }

    /** Clears the challenge counters and starts the selected challenge stage. */
    void startChallenge() {
        // Clears every challenge counter, so each step starts from zero.
        for (int i = 0; i < hitChain.length; i++) {
            hitChain[i] = false;
        }
        noSpecialRule = true;
        jumpHits = 0;
        spinHits = 0;
        playerA.hitCounter = 0;
        playerB.hitCounter = 0;
        playerA.parries = 0;
        playerA.blockTimer = 0;
        lastDamage = -1;
        lastEffect = 0;
        conditionResult = 0;
        for (int i = 0; i < 7; i++) {
            bonusDone[i] = false;
        }
        playerB.fighterIndex = (byte) ResourceLoader.randomBelow(5);
        // The opponent's style grows with the group: groups 0-1 get style 0, group 2 style 1,
        // groups 3-4 style 2, group 5 style 3, and groups 6-7 style 4.
        switch (targetIndex) {
            case 0:
            case 1:
                playerB.attackPhase = 0;
                break;
            case 2:
                playerB.attackPhase = 1;
                break;
            case 3:
            case 4:
                playerB.attackPhase = 2;
                break;
            case 5:
                playerB.attackPhase = 3;
                break;
            case 6:
            case 7:
                playerB.attackPhase = 4;
                break;
            default:
                break;
        }
        loadGoals();
        setState((byte) 9);
        // -1 for one extra intro frame.
        animTimer = -1;
    }

    /** Sets up a tutorial stage against an unlocked opponent. */
    void startTutorialBattle() {
        playerB.fighterIndex = (byte) ResourceLoader.randomBelow(5);
        // Rerolls until it draws an unlocked fighter; fighter 0 is unlocked in a new save.
        while (!isItemOwned(playerB.fighterIndex)) {
            playerB.fighterIndex = (byte) ResourceLoader.randomBelow(5);
        }
        playerB.costume = 0;
        playerB.attackPhase = 0;
        setState((byte) 9);
        turnReset = false;
        roundPhase = 7;
        // The first pair of a tutorial script is 100 followed by the starting step.
        cutsceneStep = missionScriptTable[selectedCard][0][1];
        playerEnergyLimited = false;
        animTimer = -1;
    }

    /** Handles a won match for the current mode. */
    void handleWinPath() {
        switch (battleMode) {
            case 0: {
                // Story: until the tenth fight, it shows the map view's stats with the time
                // recorded and returns to the versus intro against the next roster entry. After
                // the tenth, it loads the ending resources and goes to the ending (13).
                if (rosterIndex < 9) {
                    rosterIndex++;
                    playerB.fighterIndex = roster[rosterIndex];
                    animTimer = -1;
                    host.mapView.hasButtons = false;
                    host.mapView.state = host.mapView.stateStats;
                    nextState = 9;
                    host.mapView.recordTime((short) (host.mapView.pendingScore + host.mapView.pendingBonus),
                            host.mapView.pendingLevel);
                    setState((byte) 43);
                    break;
                }
                loadResources(44);
                loadResources(46);
                host.mapView.hasButtons = false;
                host.mapView.state = host.mapView.stateStats;
                nextState = 13;
                host.mapView.recordTime((short) (host.mapView.pendingScore + host.mapView.pendingBonus),
                        host.mapView.pendingLevel);
                setState((byte) 43);
                break;
            }
            case 3:
                // Challenge: if the conditions are met, the next step of the script follows; after
                // the last step the stage is cleared and the rewards open through the tip screen.
                // If they are not met, the result screen opens.
                if (checkStepConditions(stepIndex)) {
                    if (stepIndex < missionScriptTable[selectedCard].length - 1) {
                        stepIndex++;
                        startChallenge();
                        break;
                    }
                    stepIndex = 0;
                    afterTextAction = 1;
                    unlockSkill(selectedCard);
                    setState((byte) 31);
                    break;
                }
                if (unlockedStages[playerA.fighterIndex][selectedCard] == 0) {
                    cutscenePending = true;
                }
                setState((byte) 40);
                break;
            case 4:
                // Trial fight: the kind 0 offer, returning to the start screen.
                dialogPending = 0;
                dialogKind = 0;
                nextState = 22;
                setState((byte) 12);
                break;
            default:
                break;
        }
    }

    /** Handles a lost match for the current mode. */
    void handleLosePath() {
        switch (battleMode) {
            case 0:
                setState((byte) 14);
                break;
            case 3:
                if (unlockedStages[playerA.fighterIndex][selectedCard] == 0) {
                    cutscenePending = true;
                }
                setState((byte) 40);
                break;
            case 4:
                dialogPending = 0;
                dialogKind = 0;
                nextState = 22;
                setState((byte) 12);
                break;
            default:
                break;
        }
    }

    /** Checks whether every condition of a stage step is met. */
    boolean checkStepConditions(int step) {
        // True only if every pair's condition holds; a step with no pairs is true.
        boolean ok = true;
        int length = missionScriptTable[selectedCard][step].length;
        stepsDone = new boolean[length / 2];
        for (int j = 0; j < length / 2; j++) {
            ok &= checkCondition(missionScriptTable[selectedCard][step][2 * j],
                    missionScriptTable[selectedCard][step][2 * j + 1]);
        }
        return ok;
    }

    /** Evaluates one stage condition against the current battle counters. */
    boolean checkCondition(int kind, int value) {
        // The same tests as the green state in goalColor.
        boolean ok = false;
        switch (kind) {
            case 1:
                ok = playerB.hitCounter >= value;
                break;
            case 2:
                ok = playerA.hitCounter >= value;
                break;
            case 3:
                ok = jumpHits >= value;
                break;
            case 4:
                ok = spinHits >= value;
                break;
            case 5:
                ok = hitChain[3];
                break;
            case 6:
                ok = hitChain[value - 7];
                break;
            case 7:
                ok = noSpecialRule;
                break;
            case 8:
                ok = playerA.health < playerA.startHealth * value / 100;
                break;
            case 9:
                ok = playerA.health * 100 >= playerA.startHealth * 80 / 100 * 100;
                break;
            case 10:
                ok = playerA.energy == 500;
                break;
            case 11:
                ok = timeLimit >= 0;
                break;
            case 12:
                ok = comboPeak >= value;
                break;
            case 13:
                ok = playerA.parries >= value;
                break;
            case 14:
                ok = playerA.blockTimer >= value;
                break;
            case 15:
                ok = playerA.specialMode;
                break;
            default:
                break;
        }
        return ok;
    }

    /** Chooses the finish animation from the winner's last combo. */
    void startFinish(Fighter fighter) {
        // A lastCombo of 30 gives cinema 2; 50 or more gives 3, and 8-24 gives 1.
        if (fighter.lastCombo >= 50) {
            cinemaKind = 3;
        } else if (fighter.lastCombo >= 25) {
            cinemaKind = 2;
        } else if (fighter.lastCombo >= 8) {
            cinemaKind = 1;
        } else {
            cinemaKind = 0;
        }
        // In a challenge whose step conditions failed, the player is posed as the loser even after
        // a knockout win.
        if (battleMode == 3 && !checkStepConditions(stepIndex)) {
            playerA.setState((byte) 27, false, false);
        }
        roundPhase = 4;
    }

    /** Returns the low-health percentage of the current stage step. */
    int getLowHealthPercent() {
        int idx = 0;
        // Without a condition 8 pair, idx stays 0 and the value of the first pair is returned.
        for (int j = 0; j < missionScriptTable[selectedCard][stepIndex].length / 2; j++) {
            if (missionScriptTable[selectedCard][stepIndex][j * 2] == 8) {
                idx = j;
                break;
            }
        }
        return missionScriptTable[selectedCard][stepIndex][idx * 2 + 1];
    }

    /** Ticks the match timer and the health-based conditions. */
    void updateTimers() {
        if (timeLimit > 0) {
            // Health events report only in challenges, and not again while they are the last
            // reported event.
            if (playerA.health < playerA.startHealth * getLowHealthPercent() / 100 && battleMode == 3 && lastEffect != 8) {
                triggerEffect(8);
            }
            if (playerA.health * 100 < playerA.startHealth * 80 / 100 * 100 && battleMode == 3 && lastEffect != 9
                    && !bonusDone[6]) {
                triggerEffect(9);
            }
            // The clock loses one second every 11 frames.
            if (timerRun) {
                if (timerTicks < 10) {
                    timerTicks++;
                } else {
                    fightSeconds++;
                    timeLimit--;
                    timerTicks = 0;
                }
            }
        }
    }

    /** Drains the special meter while the special state is active. */
    void drainSpecialMeter(Fighter fighter) {
        // Drains 2 per frame when savedHealth is 200 or more and 1 otherwise, so a meter of 100
        // lasts 50 or 100 frames; style 3 heals 1 per frame meanwhile. When the meter empties,
        // style 1 pays back 100 health but never drops below 1.
        if (fighter.specialMode) {
            if (fighter.specialMeter > 0) {
                if (fighter.savedHealth >= 200) {
                    fighter.specialMeter -= 2;
                } else {
                    fighter.specialMeter--;
                }
                if (fighter.attackPhase == 3) {
                    fighter.health++;
                }
            } else {
                fighter.specialMeter = 0;
                fighter.specialMode = false;
                if (fighter.attackPhase == 1) {
                    if (fighter.health > 100) {
                        fighter.health -= 100;
                    } else {
                        fighter.health = 1;
                    }
                }
            }
        }
    }

    /** Resolves hits in both directions and updates the special meters. */
    void updateCollisions() {
        // Hits in both directions are found first, then holds advance, then the meters drain.
        resolveHit(playerA, playerB);
        resolveHit(playerB, playerA);
        applyAttackState(playerA, playerB);
        applyAttackState(playerB, playerA);
        drainSpecialMeter(playerA);
        drainSpecialMeter(playerB);
    }

    /** Reduces the base damage with distance. */
    int computeDamage(Fighter attacker, Fighter defender, int x, int y, int base) {
        int damage = base;
        // A gap x - y under 20 keeps the base, under 40 takes off 1, and under 60 takes off 2; 60
        // or more keeps the base again.
        if (x - y < 20) {
            damage = base;
        } else if (x - y < 40) {
            damage = base - 1;
        } else if (x - y < 60) {
            damage = base - 2;
        }
        return damage;
    }

    /** Resolves one fighter's attack box and projectile against the other's body. */
    void resolveHit(Fighter attacker, Fighter defender) {
        // Melee branch: the attack box must overlap the defender's body while the defender's
        // cooldown is at least 6, and hitLanded limits it to one hit per swing.
        if (attacker.hitActive && defender.secondBoxActive && defender.cooldown >= 6
                && ResourceLoader.overlaps(attacker.hitLeft, attacker.hitTop, attacker.hitRight, attacker.hitBottom,
                        defender.secondLeft, defender.secondTop, defender.secondRight, defender.secondBottom)) {
            attacker.drawnBehind = false;
            defender.drawnBehind = true;
            if (!attacker.hitLanded) {
                // Combo chains step through indices 0-2 and end on the third hit.
                if (attacker.comboActive) {
                    if (attacker.comboIndex < 2) {
                        attacker.comboIndex++;
                        attacker.stepping = true;
                    } else {
                        attacker.comboIndex = 0;
                        attacker.comboActive = false;
                    }
                }
                // States 6 and 14 block and state -34 splashes; any other state takes the hit.
                if (defender.state != 6 && defender.state != 14) {
                    if (defender.state == -34) {
                        applySplash(attacker, defender, true, 0, 0, 0, 0);
                    } else {
                        // Challenge counters for the human: move 3 is a jump hit, and moves 4-7
                        // set hitChain and report events 20, 21, 22 or 5.
                        if (attacker.isHuman && attacker.moveIndex == 3) {
                            jumpHits++;
                            triggerEffect(3);
                        }
                        if (attacker.isHuman && attacker.moveIndex > 3 && attacker.moveIndex < 8) {
                            hitChain[attacker.moveIndex - 4] = true;
                            switch (attacker.moveIndex - 4) {
                                case 0:
                                    triggerEffect(20);
                                    break;
                                case 1:
                                    triggerEffect(21);
                                    break;
                                case 2:
                                    triggerEffect(22);
                                    break;
                                case 3:
                                    triggerEffect(5);
                                    break;
                                default:
                                    break;
                            }
                        }
                        attacker.hitLanded = true;
                        // The defender turns toward the attacker.
                        if (defender.originX < attacker.originX) {
                            defender.facingRight = true;
                        } else {
                            defender.facingRight = false;
                        }
                        defender.hitStopLocked = true;
                        defender.lastMove = attacker.hitLevel;
                        // Fighter 4's grab: the animation frame it connected on (3-6) picks the
                        // held frame in both fighters' frame tables, and the defender's frame
                        // depends on its fighter index.
                        if (attacker.fighterIndex == 4) {
                            if (attacker.state == 13) {
                                attacker.grabFrame = attacker.startIndex;
                            }
                            switch (attacker.grabFrame) {
                                case 3:
                                    attacker.frameTable[57] = new byte[][] {{52}, {52}, {52}, {52}, {52}, {52}};
                                    switch (defender.fighterIndex) {
                                        case 0:
                                            defender.frameTable[56] = new byte[][] {{14}, {14}, {14}, {14}, {14}, {14}};
                                            break;
                                        case 1:
                                            defender.frameTable[56] = new byte[][] {{24}, {24}, {24}, {24}, {24}, {24}};
                                            break;
                                        case 2:
                                            defender.frameTable[56] = new byte[][] {{29}, {29}, {29}, {29}, {29}, {29}};
                                            break;
                                        case 3:
                                            defender.frameTable[56] = new byte[][] {{16}, {16}, {16}, {16}, {16}, {16}};
                                            break;
                                        case 4:
                                            defender.frameTable[56] = new byte[][] {{21}, {21}, {21}, {21}, {21}, {21}};
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 4:
                                    attacker.frameTable[57] = new byte[][] {{53}, {53}, {53}, {53}, {53}, {53}};
                                    switch (defender.fighterIndex) {
                                        case 0:
                                            defender.frameTable[56] = new byte[][] {{14}, {14}, {14}, {14}, {14}, {14}};
                                            break;
                                        case 1:
                                            defender.frameTable[56] = new byte[][] {{24}, {24}, {24}, {24}, {24}, {24}};
                                            break;
                                        case 2:
                                            defender.frameTable[56] = new byte[][] {{29}, {29}, {29}, {29}, {29}, {29}};
                                            break;
                                        case 3:
                                            defender.frameTable[56] = new byte[][] {{16}, {16}, {16}, {16}, {16}, {16}};
                                            break;
                                        case 4:
                                            defender.frameTable[56] = new byte[][] {{21}, {21}, {21}, {21}, {21}, {21}};
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 5:
                                    attacker.frameTable[57] = new byte[][] {{54}, {54}, {54}, {54}, {54}, {54}};
                                    switch (defender.fighterIndex) {
                                        case 0:
                                            defender.frameTable[56] = new byte[][] {{14}, {14}, {14}, {14}, {14}, {14}};
                                            break;
                                        case 1:
                                            defender.frameTable[56] = new byte[][] {{24}, {24}, {24}, {24}, {24}, {24}};
                                            break;
                                        case 2:
                                            defender.frameTable[56] = new byte[][] {{29}, {29}, {29}, {29}, {29}, {29}};
                                            break;
                                        case 3:
                                            defender.frameTable[56] = new byte[][] {{16}, {16}, {16}, {16}, {16}, {16}};
                                            break;
                                        case 4:
                                            defender.frameTable[56] = new byte[][] {{21}, {21}, {21}, {21}, {21}, {21}};
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 6:
                                    attacker.frameTable[57] = new byte[][] {{55}, {55}, {55}, {55}, {55}, {55}};
                                    switch (defender.fighterIndex) {
                                        case 0:
                                            defender.frameTable[56] = new byte[][] {{14}, {14}, {14}, {14}, {14}, {14}};
                                            break;
                                        case 1:
                                            defender.frameTable[56] = new byte[][] {{24}, {24}, {24}, {24}, {24}, {24}};
                                            break;
                                        case 2:
                                            defender.frameTable[56] = new byte[][] {{29}, {29}, {29}, {29}, {29}, {29}};
                                            break;
                                        case 3:
                                            defender.frameTable[56] = new byte[][] {{16}, {16}, {16}, {16}, {16}, {16}};
                                            break;
                                        case 4:
                                            defender.frameTable[56] = new byte[][] {{21}, {21}, {21}, {21}, {21}, {21}};
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // defender.lastMove is the attacker's hit level: 0 normal, 2 launcher, 3
                        // multi-hit, and 10-17 throws that applyAttackState carries on.
                        switch (defender.lastMove) {
                            case 0:
                                applyHitEffect(attacker, defender);
                                // A defender on the ground and not recovering staggers between the
                                // two fall states; an airborne or recovering one is knocked into
                                // the air.
                                if (!defender.hasVelocity && defender.hitRecoveryTimer <= 0) {
                                    toggleFall(defender);
                                    pushApart(defender, attacker, 14);
                                    break;
                                }
                                defender.setState((byte) -17, false, true);
                                defender.setVelocity(14, 4, -4);
                                pushApart(defender, attacker, 14);
                                break;
                            case 2:
                                applyHitEffect(attacker, defender);
                                knockAirborne(attacker, defender, 6);
                                pushApart(defender, attacker, 14);
                                break;
                            case 3:
                                toggleFall(defender);
                                // A multi-hit keeps hitLanded clear so the hit repeats, and
                                // applyAttackState applies its damage on every frame.
                                attacker.hitLanded = false;
                                pushApart(defender, attacker, 3);
                                if (attacker.fighterIndex == 4 && attacker.moveIndex == 7) {
                                    attacker.inMoveAlt = false;
                                    defender.inMoveAlt = false;
                                }
                                break;
                            // Throws put both fighters into paired states, draw the defender
                            // behind, and place it with placeForThrow.
                            case 10:
                                attacker.drawnBehind = false;
                                defender.drawnBehind = true;
                                attacker.inMoveAlt = false;
                                defender.facingRight = !attacker.facingRight;
                                attacker.setState((byte) 52, true, false);
                                defender.setState((byte) 53, false, false);
                                placeForThrow(attacker, defender, 30);
                                defender.originX = attacker.facingRight ? attacker.originX + 50 : attacker.originX - 50;
                                defender.hasVelocity = false;
                                defender.hitRecoveryTimer = 0;
                                attacker.inMove = true;
                                break;
                            case 12:
                                attacker.drawnBehind = false;
                                defender.drawnBehind = true;
                                attacker.inMoveAlt = false;
                                attacker.setState((byte) 31, true, false);
                                defender.setState((byte) 30, false, false);
                                defender.facingRight = !attacker.facingRight;
                                placeForThrow(attacker, defender, 36);
                                break;
                            case 13:
                                attacker.drawnBehind = false;
                                defender.drawnBehind = true;
                                attacker.inMoveAlt = false;
                                defender.facingRight = !attacker.facingRight;
                                attacker.setState((byte) 54, true, false);
                                defender.setState((byte) 55, false, false);
                                defender.setVelocity(0, 0, 0);
                                placeForThrow(attacker, defender, 30);
                                defender.originX = attacker.facingRight ? attacker.originX + 50 : attacker.originX - 50;
                                defender.hasVelocity = false;
                                defender.velocitySet = false;
                                defender.hitRecoveryTimer = 0;
                                attacker.inMove = true;
                                break;
                            case 14:
                                attacker.drawnBehind = false;
                                defender.drawnBehind = true;
                                attacker.inMoveAlt = false;
                                defender.facingRight = !attacker.facingRight;
                                attacker.superActive = true;
                                attacker.setState((byte) 50, true, false);
                                defender.setState((byte) 29, false, false);
                                placeForThrow(attacker, defender, 30);
                                defender.originX = attacker.facingRight ? attacker.originX + 10 : attacker.originX - 10;
                                defender.hasVelocity = false;
                                defender.hitRecoveryTimer = 0;
                                break;
                            case 15:
                                attacker.drawnBehind = false;
                                defender.drawnBehind = true;
                                attacker.inMoveAlt = false;
                                defender.inMoveAlt = false;
                                defender.facingRight = !attacker.facingRight;
                                attacker.setState((byte) 41, true, false);
                                defender.setState((byte) 42, false, false);
                                defender.setVelocity(0, 0, 0);
                                placeForThrow(attacker, defender, 30);
                                defender.originX = attacker.facingRight ? attacker.originX + 50 : attacker.originX - 50;
                                defender.hasVelocity = false;
                                defender.velocitySet = false;
                                defender.hitRecoveryTimer = 0;
                                break;
                            case 17:
                                attacker.drawnBehind = false;
                                defender.drawnBehind = true;
                                attacker.inMoveAlt = true;
                                attacker.setState((byte) 57, true, false);
                                defender.setState((byte) 56, true, false);
                                defender.hasVelocity = false;
                                defender.hitRecoveryTimer = 0;
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // The defender is blocking, so the hit goes to applyStrike.
                    applyStrike(attacker, defender, true, 0, 0, 0, 0);
                }
            }
        } else if (ResourceLoader.overlaps(attacker.hitBoxLeft, attacker.hitBoxTop, attacker.hitBoxRight, attacker.hitBoxBottom,
                defender.secondLeft, defender.secondTop, defender.secondRight, defender.secondBottom)
                && attacker.effectActive && defender.secondBoxActive) {
            // Projectile branch: the spark lands inside the intersection of both boxes.
            int left = attacker.hitBoxLeft > defender.secondLeft ? attacker.hitBoxLeft : defender.secondLeft;
            int right = attacker.hitBoxRight < defender.secondRight ? attacker.hitBoxRight : defender.secondRight;
            int top = attacker.hitBoxTop > defender.secondTop ? attacker.hitBoxTop : defender.secondTop;
            int bottom = attacker.hitBoxBottom < defender.secondBottom ? attacker.hitBoxBottom : defender.secondBottom;
            if (defender.state != 6 && defender.state != 14) {
                if (defender.state == -34) {
                    applySplash(attacker, defender, false, left, right, top, bottom);
                } else {
                    defender.hitStopLocked = true;
                    defender.invulnerable = true;
                    if (attacker.isHuman && attacker.moveIndex > 3 && attacker.moveIndex < 8) {
                        hitChain[attacker.moveIndex - 4] = true;
                        switch (attacker.moveIndex - 4) {
                            case 0:
                                triggerEffect(20);
                                break;
                            case 1:
                                triggerEffect(21);
                                break;
                            case 2:
                                triggerEffect(22);
                                break;
                            case 3:
                                triggerEffect(5);
                                break;
                            default:
                                break;
                        }
                    }
                    // Effect hit level 1 ends the projectile in a burst and launches the defender.
                    // Level 4 keeps hitting and adds recovery, and hitSomething ends it in a
                    // knockdown once contact stops.
                    switch (attacker.effectHitLevel) {
                        case 1:
                            attacker.effectActive = false;
                            if (attacker.facingRight) {
                                attacker.effectBaseX = defender.originX;
                            } else {
                                attacker.effectBaseX = defender.originX;
                            }
                            attacker.effectBaseY = defender.originY - 10;
                            attacker.inMove = true;
                            attacker.startEffect(16, attacker.effectX, attacker.effectY, attacker.facingRight);
                            defender.setState((byte) 40, false, true);
                            defender.setVelocity(14, 4, -4);
                            applyProjectileHit(attacker, defender, ResourceLoader.randomRange(left, right),
                                    ResourceLoader.randomRange(top, bottom));
                            break;
                        case 4:
                            toggleFall(defender);
                            applyProjectileHit(attacker, defender, ResourceLoader.randomRange(left, right),
                                    ResourceLoader.randomRange(top, bottom));
                            defender.hitSomething = true;
                            defender.hitRecoveryTimer += attacker.moveRecovery;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                applyStrike(attacker, defender, false, left, right, top, bottom);
            }
        } else {
            // No contact: a finished multi-hit or projectile stream ends with the defender knocked
            // into the air.
            if (defender.lastMove == 3) {
                defender.hitStopLocked = true;
                defender.setState((byte) -17, false, true);
                defender.lastMove = -1;
                defender.setVelocity(14, 4, -4);
                defender.hitRecoveryTimer += 6;
            }
            if (defender.hitSomething) {
                defender.hitSomething = false;
                defender.setState((byte) -17, false, true);
                defender.setVelocity(14, 4, -4);
            }
        }
    }

    /** Places the defender beside the attacker while keeping both inside the view. */
    void placeForThrow(Fighter attacker, Fighter defender, int distance) {
        // Keeps both fighters inside the view with a 15-pixel margin. With scrollX 56 and width
        // 240 the right limit is 281, so an attacker at 270 facing right with distance 30 moves to
        // 251 and the defender goes to 281.
        if (attacker.facingRight && attacker.originX + distance > canvas.scrollX + canvas.viewWidth - 15) {
            defender.originX = canvas.scrollX + canvas.viewWidth - 15;
            attacker.originX = defender.originX - distance;
        } else if (!attacker.facingRight && attacker.originX - 30 < canvas.scrollX + 15) {
            defender.originX = canvas.scrollX + 15;
            attacker.originX = defender.originX + distance;
        } else {
            defender.originX = attacker.facingRight ? attacker.originX + 30 : attacker.originX - 30;
        }
    }

    /** Handles a hit on a blocking defender, including guard breaks. */
    void applyStrike(Fighter attacker, Fighter defender, boolean direct, int left, int right, int top, int bottom) {
        // Each blocked hit costs a guard point, and moves 4-7 add meter, scaled by hitMultiplier
        // when the player is the attacker. At zero the guard breaks: state 22, a hit counted for
        // conditions 1 and 2, the guard refilled and 3 frames of hit-stop.
        if (defender.isHuman) {
            guardPointsA--;
            if (attacker.moveIndex > 3 && attacker.moveIndex < 8 && !attacker.specialMode) {
                if (attacker.specialMeter >= 100) {
                    attacker.specialMeter = 100;
                } else {
                    attacker.specialMeter++;
                }
            }
            if (guardPointsA == 0) {
                defender.setState((byte) 22, false, true);
                defender.hitCounter++;
                triggerEffect(2);
                defender.guardBreakTicks = -1;
                guardPointsA = 12;
                freezeCount = 3;
            }
        } else {
            guardPointsB--;
            if (attacker.moveIndex > 3 && attacker.moveIndex < 8 && !attacker.specialMode) {
                if (attacker.specialMeter >= 100) {
                    attacker.specialMeter = 100;
                } else {
                    attacker.specialMeter += hitMultiplier;
                }
            }
            if (guardPointsB == 0) {
                defender.setState((byte) 22, false, true);
                defender.hitCounter++;
                triggerEffect(1);
                defender.guardBreakTicks = -1;
                guardPointsB = 12;
                freezeCount = 3;
            }
        }
        defender.hasFallen = true;
        pushApart(defender, attacker, 8);
        if (defender.state == 6) {
            defender.setState((byte) 14, false, true);
        }
        // A move-2 hit on a block that is not breaking bounces back: the attacker recoils, and a
        // human attacker counts a parry for condition 13.
        if (attacker.moveIndex == 2 && defender.guardBreakTicks != -1 && attacker.state != 45) {
            if (attacker.isHuman) {
                attacker.parries++;
                triggerEffect(24);
            }
            attacker.setState((byte) 22, false, true);
            pushApart(defender, attacker, 22);
            spawnHitSparkAt(attacker, defender, 8);
        } else if (direct) {
            spawnHitSparkAt(attacker, defender, 4);
        } else {
            addEffect(4, ResourceLoader.randomRange(left, right), ResourceLoader.randomRange(top, bottom),
                    attacker.facingRight);
        }
        if (attacker.hitLevel != 3) {
            attacker.hitLanded = true;
        }
        // Blocked hits give energy by move; special moves give only the defender 4.
        int energyA = 0;
        int energyB = 0;
        switch (attacker.moveIndex) {
            case 0:
                energyA = 4;
                energyB = 4;
                break;
            case 1:
                energyA = 5;
                energyB = 5;
                break;
            case 2:
                energyA = 6;
                energyB = 6;
                break;
            case 3:
                energyA = 4;
                energyB = 4;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                energyA = 0;
                energyB = 4;
                break;
            default:
                break;
        }
        // When either fighter is in special with style 0, only that fighter gains, at double rate.
        if (attacker.specialMode && attacker.attackPhase == 0) {
            attacker.energy += energyA * 2;
        } else if (defender.specialMode && defender.attackPhase == 0) {
            defender.energy += energyB * 2;
        } else {
            attacker.energy += energyA;
            defender.energy += energyB;
        }
    }

    /** Handles a hit on a defender in state -34 and bounces both fighters. */
    void applySplash(Fighter attacker, Fighter defender, boolean direct, int left, int right, int top, int bottom) {
        // Like applyStrike, except that a guard break knocks the defender into the air. While the
        // defender is still in -34, both fighters turn to face each other and the defender bounces
        // up.
        if (direct) {
            spawnHitSparkAt(attacker, defender, 4);
        } else {
            addEffect(4, ResourceLoader.randomRange(left, right), ResourceLoader.randomRange(top, bottom),
                    attacker.facingRight);
        }
        if (defender.isHuman) {
            guardPointsA--;
            if (attacker.moveIndex > 3 && attacker.moveIndex < 8 && !attacker.specialMode) {
                if (attacker.specialMeter >= 100) {
                    attacker.specialMeter = 100;
                } else {
                    attacker.specialMeter++;
                }
            }
            if (guardPointsA == 0) {
                defender.hitCounter++;
                triggerEffect(2);
                knockAirborne(attacker, defender, 6);
                defender.blockStance = false;
                defender.guardBreakTicks = -1;
                guardPointsA = 12;
                freezeCount = 3;
            }
        } else {
            guardPointsB--;
            if (attacker.moveIndex > 3 && attacker.moveIndex < 8 && !attacker.specialMode) {
                if (attacker.specialMeter >= 100) {
                    attacker.specialMeter = 100;
                } else {
                    attacker.specialMeter += hitMultiplier;
                }
            }
            if (guardPointsB == 0) {
                defender.hitCounter++;
                triggerEffect(1);
                knockAirborne(attacker, defender, 6);
                defender.blockStance = false;
                defender.guardBreakTicks = -1;
                guardPointsB = 12;
                freezeCount = 3;
            }
        }
        if (defender.state == -34) {
            if (playerA.originX > playerB.originX) {
                playerA.facingRight = false;
            } else {
                playerA.facingRight = true;
            }
            if (playerB.originX > playerA.originX) {
                playerB.facingRight = false;
            } else {
                playerB.facingRight = true;
            }
            defender.blockHeld = true;
            defender.hasFallen = true;
            defender.setVelocity(0, 5, -15);
        }
    }

    /** Knocks the defender into the air with extra recovery time. */
    void knockAirborne(Fighter attacker, Fighter defender, int extraRecovery) {
        defender.setState((byte) -17, false, true);
        defender.hitRecoveryTimer += extraRecovery;
        defender.setVelocity(14, 4, -4);
    }

    /** Advances grab and throw moves that keep the defender held. */
    void applyAttackState(Fighter attacker, Fighter defender) {
        // Runs on every frame of a hold, keyed by the defender's lastMove and the attacker's
        // animation frame (startIndex). Setting lastMove to -1 on the last frame releases the
        // defender.
        if (defender.hitStopLocked) {
            defender.hitConnected = false;
            switch (defender.lastMove) {
                case 3:
                    applyHitEffect(attacker, defender);
                    pushApart(defender, attacker, attacker.hitCount);
                    defender.hitRecoveryTimer += attacker.moveRecovery;
                    break;
                case 10:
                    if (attacker.startIndex > 3) {
                        if (attacker.startIndex < 10) {
                            if (attacker.facingRight) {
                                defender.originX = attacker.originX + 10;
                            } else {
                                defender.originX = attacker.originX - 10;
                            }
                            defender.originY = attacker.originY;
                        }
                        // Impact frames shake the screen by 2, and frame 22 by 6; frames 8, 13 and
                        // 22 deal damage.
                        if (attacker.startIndex != 8 && attacker.startIndex != 13 && attacker.startIndex != 22
                                && attacker.startIndex != 24 && attacker.startIndex != 26) {
                            canvas.screenY = 0;
                        } else {
                            if (attacker.startIndex != 22) {
                                canvas.screenY = 2;
                            } else {
                                canvas.screenY = 6;
                            }
                            if (attacker.startIndex == 8 || attacker.startIndex == 13 || attacker.startIndex == 22) {
                                applyHitEffect(attacker, defender);
                            }
                        }
                        if (attacker.startIndex == 28) {
                            defender.lastMove = -1;
                            defender.invulnerable = false;
                        }
                    }
                    break;
                case 12:
                    // Case 12 anchors the effect on the defender using per-fighter offsets and
                    // deals damage on frame 12.
                    if (defender.facingRight) {
                        effectX = defender.originX + offsetXTable[defender.fighterIndex];
                    } else {
                        effectX = defender.originX - offsetXTable[defender.fighterIndex];
                    }
                    effectY = defender.originY - offsetYTable[defender.fighterIndex];
                    if (attacker.startIndex == 0 || attacker.startIndex == 12) {
                        if (attacker.startIndex == 12) {
                            applyHitEffect(attacker, defender);
                        }
                        addHitEnergy(attacker, defender);
                        defender.invulnerable = true;
                    }
                    if (attacker.startIndex == 12 && defender.state == 49) {
                        canvas.setScreenOffset(0, 2);
                    } else {
                        canvas.setScreenOffset(0, 0);
                    }
                    if (attacker.startIndex == 13) {
                        defender.lastMove = -1;
                    }
                    break;
                case 13:
                    if (attacker.startIndex > 2) {
                        if (attacker.startIndex != 4 && attacker.startIndex != 7) {
                            canvas.screenY = 0;
                        } else {
                            canvas.screenY = 2;
                            if (attacker.startIndex == 7) {
                                applyHitEffect(attacker, defender);
                            }
                        }
                        if (attacker.startIndex == 12) {
                            defender.lastMove = -1;
                        }
                    }
                    break;
                case 14:
                    if (attacker.startIndex == 0) {
                        defender.grabX = defender.originX;
                        defender.grabY = defender.originY;
                    }
                    if (attacker.startIndex > 2 && attacker.startIndex < 9) {
                        applyHitEffect(attacker, defender);
                    }
                    if (attacker.startIndex == 9) {
                        defender.lastMove = -1;
                    }
                    break;
                case 15:
                    if (attacker.startIndex > 1) {
                        // Case 15: the attacker rides the defender on frames 4-18, hits on frames
                        // 6, 8, 10, 12, 14 and 16, and throws it on frame 18.
                        if (attacker.startIndex >= 4 && attacker.startIndex <= 18) {
                            if (attacker.facingRight) {
                                defender.facingRight = false;
                                attacker.originX = defender.originX + offsetZTable[defender.fighterIndex];
                            } else {
                                defender.facingRight = true;
                                attacker.originX = defender.originX - offsetZTable[defender.fighterIndex];
                            }
                            attacker.originY = defender.originY - sizeTable[defender.fighterIndex];
                        }
                        if (attacker.startIndex == 1 || attacker.startIndex == 6 || attacker.startIndex == 8
                                || attacker.startIndex == 10 || attacker.startIndex == 12 || attacker.startIndex == 14
                                || attacker.startIndex == 16) {
                            applyHitEffect(attacker, defender);
                        }
                        if (attacker.startIndex == 18) {
                            if (defender.facingRight) {
                                defender.facingRight = false;
                            } else {
                                defender.facingRight = true;
                            }
                            knockAirborne(attacker, defender, 6);
                        }
                        if (attacker.startIndex == 19) {
                            defender.lastMove = -1;
                        }
                    }
                    break;
                case 17:
                    // Fighter 4's grab: each grab frame has its own hit frames and a release one
                    // frame after the last hit, which uses spark kind 2.
                    switch (attacker.grabFrame) {
                        case 3:
                            if (attacker.startIndex != 0 && attacker.startIndex != 6) {
                                if (attacker.startIndex == 7) {
                                    defender.lastMove = -1;
                                    defender.hitRecoveryTimer += 5;
                                    defender.setVelocity(14, 4, -4);
                                }
                                break;
                            }
                            if (attacker.startIndex == 6) {
                                attacker.sparkKind = 2;
                            }
                            applyHitEffect(attacker, defender);
                            break;
                        case 4:
                            if (attacker.startIndex != 0 && attacker.startIndex != 7) {
                                if (attacker.startIndex == 8) {
                                    defender.lastMove = -1;
                                    defender.hitRecoveryTimer += 5;
                                    defender.setVelocity(14, 4, -4);
                                }
                                break;
                            }
                            if (attacker.startIndex == 7) {
                                attacker.sparkKind = 2;
                            }
                            applyHitEffect(attacker, defender);
                            break;
                        case 5:
                            if (attacker.startIndex != 0 && attacker.startIndex != 8) {
                                if (attacker.startIndex == 9) {
                                    defender.lastMove = -1;
                                    defender.hitRecoveryTimer += 5;
                                    defender.setVelocity(14, 4, -4);
                                }
                                break;
                            }
                            if (attacker.startIndex == 8) {
                                attacker.sparkKind = 2;
                            }
                            applyHitEffect(attacker, defender);
                            break;
                        case 6:
                            if (attacker.startIndex != 0 && attacker.startIndex != 9) {
                                if (attacker.startIndex == 10) {
                                    defender.lastMove = -1;
                                    defender.hitRecoveryTimer += 5;
                                    defender.setVelocity(14, 4, -4);
                                }
                                break;
                            }
                            if (attacker.startIndex == 9) {
                                attacker.sparkKind = 2;
                            }
                            applyHitEffect(attacker, defender);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** Alternates between the two fall states. */
    void toggleFall(Fighter fighter) {
        if (fighter.state == 35) {
            fighter.setState((byte) 36, false, true);
        } else {
            fighter.setState((byte) 35, false, true);
        }
    }

    /** Applies projectile damage, scaled by the defender's or attacker's special style. */
    void applyProjectileHit(Fighter attacker, Fighter defender, int x, int y) {
        // Damage is hitDamage plus bonusTable[fighter * 4 + style - 1], in column moveIndex - 3
        // for moves 4-7 and column 0 otherwise; style 0 gets no bonus. A defender in special with
        // style 2 halves it, and an attacker in special with style 4 multiplies it by 3/2, so 10 +
        // 6 = 16 becomes 8 or 24.
        if (defender.specialMode && defender.attackPhase == 2) {
            if (attacker.moveIndex > 3 && attacker.moveIndex < 8 && attacker.attackPhase > 0) {
                defender.health -= (attacker.hitDamage
                        + bonusTable[attacker.fighterIndex * 4 + (attacker.attackPhase - 1)][attacker.moveIndex - 3]) / 2;
            } else if (attacker.moveIndex <= 3 && attacker.attackPhase > 0) {
                defender.health -= (attacker.hitDamage
                        + bonusTable[attacker.fighterIndex * 4 + (attacker.attackPhase - 1)][0]) / 2;
            } else if (attacker.attackPhase <= 0) {
                defender.health -= attacker.hitDamage / 2;
            }
        } else if (attacker.specialMode && attacker.attackPhase == 4) {
            if (attacker.moveIndex > 3 && attacker.moveIndex < 8 && attacker.attackPhase > 0) {
                defender.health -= (attacker.hitDamage
                        + bonusTable[attacker.fighterIndex * 4 + (attacker.attackPhase - 1)][attacker.moveIndex - 3]) * 3 / 2;
            } else if (attacker.moveIndex <= 3 && attacker.attackPhase > 0) {
                defender.health -= (attacker.hitDamage
                        + bonusTable[attacker.fighterIndex * 4 + (attacker.attackPhase - 1)][0]) * 3 / 2;
            } else if (attacker.attackPhase <= 0) {
                defender.health -= attacker.hitDamage * 3 / 2;
            }
        } else if (attacker.moveIndex > 3 && attacker.moveIndex < 8 && attacker.attackPhase > 0) {
            defender.health -= attacker.hitDamage
                    + bonusTable[attacker.fighterIndex * 4 + (attacker.attackPhase - 1)][attacker.moveIndex - 3];
        } else if (attacker.moveIndex <= 3 && attacker.attackPhase > 0) {
            defender.health -= attacker.hitDamage + bonusTable[attacker.fighterIndex * 4 + (attacker.attackPhase - 1)][0];
        } else if (attacker.attackPhase <= 0) {
            defender.health -= attacker.hitDamage;
        }
        countComboHit(attacker);
        chargeMeter(attacker);
        addEffect(attacker.sparkType, x, y, attacker.facingRight);
        // Weak spark kinds (below 3) add spark 3.
        if (attacker.sparkType < 3) {
            addEffect(3, x, y, attacker.facingRight);
        }
        addHitEnergy(attacker, defender);
    }

    /** Applies a landed melee hit: combo, meter, damage, sparks and energy. */
    void applyHitEffect(Fighter attacker, Fighter defender) {
        countComboHit(attacker);
        chargeMeter(attacker);
        defender.applyDamageFrom(attacker);
        spawnHitSpark(attacker, defender);
        addHitEnergy(attacker, defender);
    }

    /** Adds energy to both fighters for a landed hit. */
    void addHitEnergy(Fighter attacker, Fighter defender) {
        // Landed hits give more energy than blocked ones; special moves give the defender 3 energy
        // per damage point.
        int energyA = 0;
        int energyB = 0;
        switch (attacker.moveIndex) {
            case 0:
                energyA = 8;
                energyB = 12;
                break;
            case 1:
                energyA = 10;
                energyB = 15;
                break;
            case 2:
                energyA = 13;
                energyB = 19;
                break;
            case 3:
                energyA = 8;
                energyB = 12;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                energyA = 0;
                energyB = attacker.damage * 3;
                break;
            default:
                break;
        }
        if (attacker.specialMode && attacker.attackPhase == 0) {
            attacker.energy += energyA * 2;
        } else if (defender.specialMode && defender.attackPhase == 0) {
            defender.energy += energyB * 2;
        } else {
            attacker.energy += energyA;
            defender.energy += energyB;
        }
    }

    /** Counts a combo hit and records the peak combo of the local player. */
    void countComboHit(Fighter fighter) {
        // Remembers the count before this hit so that chargeMeter adds exactly this hit: a count
        // of 4 becomes 5, and the difference is 1.
        if (fighter.moveIndex > 3 && fighter.moveIndex < 8) {
            hitPrev = fighter.comboCount;
            // A landed special flashes white, then tints the screen until a fighter is back in a
            // neutral state.
            flashWhite = true;
            specialTint = true;
        } else {
            hitPrev = 0;
        }
        fighter.comboCount++;
        // Only the human feeds comboPeak, and condition 23 is reported once when the target is
        // first reached.
        if (fighter.isHuman && fighter.comboCount > comboPeak) {
            comboPeak = fighter.comboCount;
            if (comboPeak >= getEffectValue(12) && lastEffect != 23) {
                triggerEffect(23);
            }
        }
        fighter.lastCombo = fighter.comboCount;
        fighter.comboTimer = 0;
    }

    /** Charges the special meter for weapon moves. */
    void chargeMeter(Fighter fighter) {
        // Only moves 4-7 outside special charge the meter, and the player's gain is multiplied by
        // hitMultiplier. The cap applies on the next hit, so 95 plus 10 shows 105 until then.
        if (fighter == playerA) {
            if (!fighter.specialMode) {
                switch (fighter.moveIndex) {
                    case 4:
                        hitPrev = fighter.comboCount - hitPrev;
                        if (fighter.specialMeter >= 100) {
                            fighter.specialMeter = 100;
                            break;
                        }
                        fighter.specialMeter += hitPrev * fighter.damage * hitMultiplier;
                        break;
                    case 5:
                        hitPrev = fighter.comboCount - hitPrev;
                        if (fighter.specialMeter >= 100) {
                            fighter.specialMeter = 100;
                            break;
                        }
                        fighter.specialMeter += hitPrev * fighter.damage * hitMultiplier;
                        break;
                    case 6:
                        hitPrev = fighter.comboCount - hitPrev;
                        if (fighter.specialMeter >= 100) {
                            fighter.specialMeter = 100;
                            break;
                        }
                        fighter.specialMeter += hitPrev * fighter.damage * hitMultiplier;
                        break;
                    case 7:
                        hitPrev = fighter.comboCount - hitPrev;
                        if (fighter.specialMeter >= 100) {
                            fighter.specialMeter = 100;
                            break;
                        }
                        fighter.specialMeter += hitPrev * fighter.damage * hitMultiplier;
                        break;
                    default:
                        break;
                }
            }
        } else if (!fighter.specialMode) {
            switch (fighter.moveIndex) {
                case 4:
                    hitPrev = fighter.comboCount - hitPrev;
                    if (fighter.specialMeter >= 100) {
                        fighter.specialMeter = 100;
                        break;
                    }
                    fighter.specialMeter += hitPrev * fighter.damage;
                    break;
                case 5:
                    hitPrev = fighter.comboCount - hitPrev;
                    if (fighter.specialMeter >= 100) {
                        fighter.specialMeter = 100;
                        break;
                    }
                    fighter.specialMeter += hitPrev * fighter.damage;
                    break;
                case 6:
                    hitPrev = fighter.comboCount - hitPrev;
                    if (fighter.specialMeter >= 100) {
                        fighter.specialMeter = 100;
                        break;
                    }
                    fighter.specialMeter += hitPrev * fighter.damage;
                    break;
                case 7:
                    hitPrev = fighter.comboCount - hitPrev;
                    if (fighter.specialMeter >= 100) {
                        fighter.specialMeter = 100;
                        break;
                    }
                    fighter.specialMeter += hitPrev * fighter.damage;
                    break;
                default:
                    break;
            }
        }
    }

    /** Turns idle or walking fighters to face each other. */
    void updateFacing() {
        // Only idle or walking fighters turn.
        if (playerA.state == 0 || playerA.state == 16 || playerA.state == 1 || playerA.state == 2) {
            if (playerA.originX > playerB.originX) {
                playerA.facingRight = false;
            } else {
                playerA.facingRight = true;
            }
        }
        if (playerB.state == 0 || playerB.state == 16 || playerB.state == 1 || playerB.state == 2) {
            if (playerB.originX > playerA.originX) {
                playerB.facingRight = false;
            } else {
                playerB.facingRight = true;
            }
        }
    }

    /** Pushes the fighter away from the other one, moving the other at the stage edge. */
    void pushApart(Fighter fighter, Fighter other, int amount) {
        // Against a projectile user the fighter is pushed freely. Otherwise a fighter within 15
        // pixels of a stage edge stays put and the other one moves instead.
        if (other.projectileActive) {
            if (fighter.originX > other.originX) {
                fighter.originX += amount;
            } else {
                fighter.originX -= amount;
            }
        } else if (fighter.originX > other.originX) {
            if (fighter.originX >= canvas.boundsWidth - 15) {
                other.originX -= amount;
            } else {
                fighter.originX += amount;
            }
        } else if (fighter.originX <= 15) {
            other.originX += amount;
        } else {
            fighter.originX -= amount;
        }
    }

    /** Separates the fighters when their bodies overlap. */
    void resolveBodyOverlap() {
        // Only when both fighters have inMoveAlt set.
        if (playerA.inMoveAlt && playerB.inMoveAlt) {
            if (ResourceLoader.overlaps(playerB.secondLeft, playerB.secondTop, playerB.secondRight, playerB.secondBottom,
                    playerA.secondLeft, playerA.secondTop, playerA.secondRight, playerA.secondBottom)) {
                separateFighters();
            }
            playerA.lastX = playerA.originX;
            playerB.lastX = playerB.originX;
        }
    }

    /** Moves both fighters apart by half of their overlap. */
    void separateFighters() {
        // Each fighter moves by half the overlap: a right edge of 130 against a left edge of 110
        // pushes each by 10.
        if (playerA.originX <= playerB.originX) {
            pushApart(playerB, playerA, (playerA.secondRight - playerB.secondLeft) / 2);
            pushApart(playerA, playerB, (playerA.secondRight - playerB.secondLeft) / 2);
        } else {
            pushApart(playerA, playerB, (playerB.secondRight - playerA.secondLeft) / 2);
            pushApart(playerB, playerA, (playerB.secondRight - playerA.secondLeft) / 2);
        }
    }

    /** Centers the camera between both fighters. */
    void updateCamera() {
        // Centres on the midpoint: 200 + 300 gives 250 - 120 = 130. An odd sum rounds down, with
        // one added when playerA faces left.
        if ((playerA.originX + playerB.originX) % 2 == 0) {
            canvas.scrollX = (playerA.originX + playerB.originX) / 2 - canvas.viewWidth / 2;
        } else if ((playerA.originX + playerB.originX) % 2 == 1) {
            if (playerA.facingRight) {
                canvas.scrollX = (playerA.originX + playerB.originX) / 2 - canvas.viewWidth / 2;
            } else {
                canvas.scrollX = (playerA.originX + playerB.originX) / 2 - canvas.viewWidth / 2 + 1;
            }
        }
        canvas.scrollBy(0, 0);
    }

    /** Keeps a fighter inside the view and the stage and clamps its counters. */
    void clampPosition(Fighter fighter, Fighter other) {
        if (roundPhase != 0) {
            // When the fighters are at least viewWidth - 30 (210) apart, each is held 15 pixels
            // inside the view, and every fighter is held 15 pixels inside the stage bounds.
            if (fighter.originX <= canvas.scrollX + 15 && Math.abs(other.originX - fighter.originX) >= canvas.viewWidth - 30) {
                fighter.originX = canvas.scrollX + 15;
            } else if (fighter.originX >= canvas.scrollX + canvas.viewWidth - 15
                    && Math.abs(other.originX - fighter.originX) >= canvas.viewWidth - 30) {
                fighter.originX = canvas.scrollX + canvas.viewWidth - 15;
            }
            if (fighter.originX < canvas.boundsX + 15) {
                fighter.originX = canvas.boundsX + 15;
            }
            if (fighter.originX > canvas.boundsX + canvas.boundsWidth - 15) {
                fighter.originX = canvas.boundsX + canvas.boundsWidth - 15;
            }
        }
        // Boxes are recomputed after the final position so that the next collision uses it.
        fighter.computeHitBox();
        fighter.computeSecondBox();
        if (fighter.justLanded) {
            addDualEffect(fighter.originX, fighter.originY + 4);
            fighter.justLanded = false;
        }
        if (fighter.health <= 0) {
            fighter.health = 0;
        }
        if (fighter.guardBreakTicks < 10) {
            fighter.guardBreakTicks++;
        }
        // A fighter back in a neutral state ends the special tint and resets the other fighter's
        // combo.
        if (fighter.state == 0 || fighter.state == 16 || fighter.state == 26 || fighter.state == 27
                || fighter.state == 19 || fighter.state == 20) {
            specialTint = false;
            other.comboCount = 0;
        }
        if (fighter.energy >= 500) {
            fighter.energy = 500;
        }
        if (fighter.comboCount >= 999) {
            fighter.comboCount = 999;
        }
    }

    /** Runs the computer-controlled fighter for one frame. */
    void runAi(Fighter self, Fighter other) {
        // Airborne with recovery past 21: one roll picks, in cumulative order, 10, 9, 16, 17 or 15
        // from aiDefenseOdds[difficulty][1] and aiEvadeOdds for range 0 far, 1 mid or 2 close.
        int roll = ResourceLoader.randomPercent();
        switch (self.state) {
            case -5:
            case -4:
                if (self.hitRecoveryTimer > 21) {
                    int range;
                    if (distance > 100) {
                        range = 0;
                    } else if (distance > 50) {
                        range = 1;
                    } else {
                        range = 2;
                    }
                    if (roll < aiDefenseOdds[difficulty][1]) {
                        self.bufferAction((byte) 10);
                        break;
                    }
                    if (roll < aiDefenseOdds[difficulty][1] + aiEvadeOdds[difficulty][range][0]) {
                        if (self.state != -5 && self.state != -4) {
                            break;
                        }
                        self.bufferAction((byte) 9);
                        break;
                    }
                    if (roll < aiDefenseOdds[difficulty][1] + aiEvadeOdds[difficulty][range][0]
                            + aiEvadeOdds[difficulty][range][1]) {
                        self.bufferAction((byte) 16);
                        break;
                    }
                    if (roll < aiDefenseOdds[difficulty][1] + aiEvadeOdds[difficulty][range][0]
                            + aiEvadeOdds[difficulty][range][1] + aiEvadeOdds[difficulty][range][2]) {
                        self.bufferAction((byte) 17);
                        break;
                    }
                    if (roll < aiDefenseOdds[difficulty][1] + aiEvadeOdds[difficulty][range][0]
                            + aiEvadeOdds[difficulty][range][1] + aiEvadeOdds[difficulty][range][2]
                            + aiEvadeOdds[difficulty][range][3]) {
                        self.bufferAction((byte) 15);
                    }
                }
                break;
            case 0:
            case 16:
                // Idle waits 5 frames and walking 7 before choosing; aiDelay is reset only by the
                // walk choices and the final case of performAiAction.
                if (self.aiDelay < 4) {
                    self.aiDelay++;
                    break;
                }
                chooseAiAction(self, other);
                break;
            case 1:
            case 2:
                if (self.aiDelay < 6) {
                    self.aiDelay++;
                    break;
                }
                chooseAiAction(self, other);
                break;
            case 15:
                // Landing recovery chance comes from aiDefenseOdds[difficulty][0]; a quarter of
                // the rolls go to 6 and the rest to 7.
                if (self.landingTicks < 2 && roll < aiDefenseOdds[difficulty][0]) {
                    if (ResourceLoader.randomPercent() < 25) {
                        self.bufferAction((byte) 6);
                    } else {
                        self.bufferAction((byte) 7);
                    }
                    self.hitRecoveryTimer = 0;
                }
                break;
            default:
                break;
        }
    }

    /** Picks the next AI action, preferring to repeat attacks 8/9 while the other is hit. */
    void chooseAiAction(Fighter self, Fighter other) {
        distance = Math.abs(self.originX - other.originX);
        int roll = ResourceLoader.randomPercent();
        // After an 8 or 9, while the other fighter is still in hit-stun, the AI attacks again 70
        // percent of the time.
        if (self.lastAiAction != 9 && self.lastAiAction != 8) {
            pickAiRange(self, other);
        } else if (other.hitStopLocked) {
            if (roll < 70) {
                self.bufferAction((byte) 8);
                self.lastAiAction = self.state;
            } else {
                pickAiRange(self, other);
            }
        } else {
            pickAiRange(self, other);
        }
    }

    /** Maps the fighter distance to one of three AI ranges. */
    void pickAiRange(Fighter self, Fighter other) {
        // Range rows: 0 close (50 or less), 1 mid, 2 far (over 100).
        if (distance > 100) {
            pickAiResponse(self, other, 2);
        } else if (distance > 50) {
            pickAiResponse(self, other, 1);
        } else {
            pickAiResponse(self, other, 0);
        }
    }

    /** Selects the AI response row from the other fighter's current action. */
    void pickAiResponse(Fighter self, Fighter other, int range) {
        // Response row from the other fighter: 1 for state 1 or 19, or airborne moving the way it
        // faces; 2 for state 2, 6 or 20, or airborne moving against its facing; 3 for state -17 or
        // -18, or airborne with no horizontal speed; 4 for states 8-10; 5 for 11; 6 for 12 or 13;
        // otherwise 0.
        if (other.state != 1 && (other.state != -4 && other.state != -5
                || (!other.facingRight || other.velocityX <= 0) && (other.facingRight || other.velocityX >= 0))
                && other.state != 19) {
            if (other.state != 2 && other.state != 6
                    && (other.state != -4 && other.state != -5
                            || (!other.facingRight || other.velocityX >= 0) && (other.facingRight || other.velocityX <= 0))
                    && other.state != 20) {
                if (other.state != -17 && other.state != -18 && (other.state != -4 && other.state != -5 || other.velocityX != 0)) {
                    if (other.state != 8 && other.state != 9 && other.state != 10) {
                        if (other.state == 11) {
                            performAiAction(self, range, 5);
                        } else if (other.state != 12 && other.state != 13) {
                            performAiAction(self, range, 0);
                        } else {
                            performAiAction(self, range, 6);
                        }
                    } else {
                        performAiAction(self, range, 4);
                    }
                } else {
                    performAiAction(self, range, 3);
                }
            } else {
                performAiAction(self, range, 2);
            }
        } else {
            performAiAction(self, range, 1);
        }
    }

    /** Rolls against the cumulative AI odds and buffers the chosen action. */
    void performAiAction(Fighter self, int range, int response) {
        // Cumulative odds over eleven actions: forward, back, 6, 7, 3, 4, 5, 8, 11, 12 and 13. The
        // remainder goes to a special when the meter is full and to action 0 otherwise. With odds
        // starting {10, 10}, a roll of 15 means back.
        int roll = ResourceLoader.randomPercent();
        if (roll < sumAiOdds(range, response, 0)) {
            self.requestForward();
            self.aiDelay = 0;
        } else if (roll < sumAiOdds(range, response, 1)) {
            self.requestBackward();
            self.aiDelay = 0;
        } else if (roll < sumAiOdds(range, response, 2)) {
            self.bufferAction((byte) 6);
        } else if (roll < sumAiOdds(range, response, 3)) {
            self.bufferAction((byte) 7);
        } else if (roll < sumAiOdds(range, response, 4)) {
            self.bufferAction((byte) 3);
        } else if (roll < sumAiOdds(range, response, 5)) {
            self.bufferAction((byte) 4);
        } else if (roll < sumAiOdds(range, response, 6)) {
            self.bufferAction((byte) 5);
        } else if (roll < sumAiOdds(range, response, 7)) {
            self.bufferAction((byte) 8);
        } else if (roll < sumAiOdds(range, response, 8)) {
            self.bufferAction((byte) 11);
        } else if (roll < sumAiOdds(range, response, 9)) {
            self.bufferAction((byte) 12);
        } else if (roll < sumAiOdds(range, response, 10)) {
            self.bufferAction((byte) 13);
        } else {
            if (self.specialMeter == 100) {
                self.bufferAction((byte) 45);
                // The AI enters special mode directly, including style 1's gain of 100 health.
                self.specialMode = true;
                if (self.attackPhase == 1) {
                    self.health += 100;
                }
            } else {
                self.bufferAction((byte) 0);
            }
            self.aiDelay = 0;
        }
        self.lastAiAction = self.state;
    }

    /** Sums the AI odds up to and including the given action. */
    int sumAiOdds(int range, int response, int action) {
        // Prefix sum of the action weights up to the chosen action.
        int sum = 0;
        for (int i = 0; i < action + 1; i++) {
            sum += aiOdds[difficulty][range][response][i];
        }
        return sum;
    }

    /** Changes the fighter state only when it differs from the current one. */
    void setStateIfChanged(Fighter fighter, byte newState, boolean connected, boolean reset) {
        // Avoids restarting an animation that is already running.
        if (fighter.state != newState) {
            fighter.setState(newState, connected, reset);
            fighter.hitConnected = connected;
        }
    }

    /**
     * Both resource methods forward group ids to the host.
     */
    public void loadResources(int id) {
        host.loadResources(id);
    }

    public void releaseResources(int id) {
        host.releaseResources(id);
    }

    /** Advances the active effect animations and frees finished ones. */
    void updateEffects() {
        // Frames start at -1, so the first update shows frame 0; the slot is freed after the last
        // frame in its kind's table.
        for (int i = 0; i < effects.length; i++) {
            if (effects[i][2] == 1) {
                if (effects[i][3] < frameIndexTable[effects[i][5]].length - 1) {
                    effects[i][3]++;
                } else {
                    effects[i][2] = 0;
                    effects[i][3] = 0;
                }
            }
        }
    }

    /** Spawns the attacker's hit spark and a small spark for weak kinds. */
    void spawnHitSpark(Fighter attacker, Fighter defender) {
        // Weak kinds (below 3) add spark 3, except while the attacker is in state 50.
        byte kind = attacker.sparkKind;
        spawnHitSparkAt(attacker, defender, kind);
        if (kind < 3 && attacker.state != 50) {
            spawnHitSparkAt(attacker, defender, 3);
        }
    }

    /** Spawns an effect at a random point of the hit area. */
    void spawnHitSparkAt(Fighter attacker, Fighter defender, int kind) {
        int left;
        int right;
        int top;
        int bottom;
        // Fighter 4's throws (hit levels 15 and 17) spread sparks over the defender's whole body.
        // Kinds 4 and 8 hit a point 8 pixels inside the defender's front edge, 20-30 below its
        // top. Other kinds use the overlap of the attack and body boxes.
        if (attacker.fighterIndex == 4 && (attacker.hitLevel == 15 || attacker.hitLevel == 17)) {
            left = defender.secondLeft;
            right = defender.secondRight;
            top = defender.secondTop;
            bottom = defender.secondBottom;
        } else if (kind != 4 && kind != 8) {
            left = attacker.hitLeft > defender.secondLeft ? attacker.hitLeft : defender.secondLeft;
            right = attacker.hitRight < defender.secondRight ? attacker.hitRight : defender.secondRight;
            top = attacker.hitTop > defender.secondTop ? attacker.hitTop : defender.secondTop;
            bottom = attacker.hitBottom < defender.secondBottom ? attacker.hitBottom : defender.secondBottom;
        } else {
            left = defender.facingRight ? defender.secondRight - 8 : defender.secondLeft + 8;
            right = defender.facingRight ? defender.secondRight - 8 : defender.secondLeft + 8;
            top = defender.secondTop + 20;
            bottom = defender.secondTop + 30;
        }
        addEffect(kind, ResourceLoader.randomRange(left, right), ResourceLoader.randomRange(top, bottom),
                attacker.facingRight);
    }

    /** Starts an effect in the first free slot. */
    void addEffect(int kind, int x, int y, boolean facingRight) {
        // With all 30 slots busy, the effect is dropped.
        int i = 0;
        while (i < effects.length) {
            if (effects[i][2] != 0) {
                i++;
                continue;
            }
            effects[i][0] = x;
            effects[i][1] = y;
            effects[i][2] = 1;
            effects[i][3] = -1;
            effects[i][4] = facingRight ? 0 : 1;
            effects[i][5] = kind;
            break;
        }
    }

    /** Spawns a pair of mirrored dust effects. */
    void addDualEffect(int x, int y) {
        addEffect(6, x, y, false);
        addEffect(6, x, y, true);
    }

    void loadAiOdds(String path) {
        aiOdds = ResourceLoader.loadAiOdds(path);
    }

    /** Inserts a combo score into the descending high-score list. */
    void insertSorted(int value, byte id) {
        // Scanning from the bottom, pos ends just below the last score above value, so ties go
        // ahead of equal scores. For [50, 40, 30, 20, 10] and 35, pos is 2 and the list becomes
        // [50, 40, 35, 30, 20]; a value below the last entry gives pos 5 and no change.
        int pos = -1;
        for (int j = rankScores.length - 1; j >= 0; j--) {
            if (value < rankScores[j]) {
                pos = j + 1;
                break;
            }
            pos = j;
        }
        if (pos != -1) {
            for (int j = rankScores.length - 1; j >= pos; j--) {
                if (j != pos) {
                    rankScores[j] = rankScores[j - 1];
                    rankIds[j] = rankIds[j - 1];
                } else {
                    rankScores[j] = value;
                    rankIds[j] = id;
                }
            }
            return;
        }
    }

    /** Opens the persistent save, writing default records when it is created. */
    void saveProgressInit() {
        // openStore returning 1 means the store was just created, and the defaults are then
        // written record by record. Records: 1 cardPhase, 2 usedSlots, 3 charFlags, 4 lastAction,
        // 5 bonusState, 6 firstVisit, 7 skillFlags, 8 gold, 9 wins, 10 ownedItems, 11-12 the combo
        // table, 13 saveFlags, 14 dialogStepA, 15 stageBits, 16-17 dialogStepB and C, 18
        // featureFlags, 19 hintUnlock, 20-24 the stage flags, 25 map stats, and 30 onward the
        // match stats.
        if (ResourceLoader.openStore("save", dataOffset + recordSize * recordCount) == 1) {
            ResourceLoader.write((byte) 0, 1);
            ResourceLoader.write(saveHeader[0], 2);
            // Each hero comes with its first costume and its default weapon (bit 0 of records 3 and
            // 10); skills 11 are the free tech roll, dash and special 7. Specials 8, 9 and the air
            // special (the paid 123) and the air dash of mission 45 stay locked.
            ResourceLoader.write(charFlags = new byte[] {1, 1, 1, 1, 1}, 3);
            ResourceLoader.write((byte) 0, 4);
            ResourceLoader.write((byte) 0, 5);
            ResourceLoader.write(new byte[5], 6);
            ResourceLoader.write(skillFlags = new byte[] {11, 11, 11, 11, 11}, 7);
            // New saves start with 500 gold.
            ResourceLoader.write(500, 8);
            ResourceLoader.write(new int[5], 9, 5);
            ResourceLoader.write(ownedItems = new byte[] {1, 1, 1, 1, 1}, 10);
            ResourceLoader.write(rankScores = new int[5], 11, 5);
            ResourceLoader.write(rankIds = new byte[5], 12);
            ResourceLoader.write((byte) 0, 13);
            ResourceLoader.write((byte) 0, 14);
            ResourceLoader.write((byte) 0, 15);
            ResourceLoader.write((byte) 0, 16);
            ResourceLoader.write((byte) 0, 17);
            ResourceLoader.write((byte) 0, 18);
            ResourceLoader.write((byte) 0, 19);
            for (int i = 0; i < 5; i++) {
                ResourceLoader.write(new byte[72], 20 + i);
            }
            ResourceLoader.write(host.mapView.getStats(), 25, 10);
            // Zeroes records 30 to 50.
            for (int slot = saveBase; slot < saveBase + 5 * slotsPerItem + 1; slot++) {
                ResourceLoader.write(0, slot);
            }
            return;
        }
    }

    /** Closes the persistent save after a read/write batch. */
    void closeSave() {
        ResourceLoader.closeStore();
    }

    void saveStageBits() {
        // Each save method opens the store, which also creates the defaults on first use, writes
        // its own records and closes the store again.
        saveProgressInit();
        ResourceLoader.write(stageBits, 15);
        closeSave();
    }

    void saveDialogStepA() {
        saveProgressInit();
        ResourceLoader.write(dialogStepA, 14);
        closeSave();
    }

    void saveDialogStepB() {
        saveProgressInit();
        ResourceLoader.write(dialogStepB, 16);
        closeSave();
    }

    void saveDialogStepC() {
        saveProgressInit();
        ResourceLoader.write(dialogStepC, 17);
        closeSave();
    }

    void saveFeatures() {
        saveProgressInit();
        ResourceLoader.write(featureFlags, 18);
        closeSave();
    }

    void saveSaveFlags() {
        saveProgressInit();
        ResourceLoader.write(saveFlags, 13);
        closeSave();
    }

    void saveRecords() {
        saveProgressInit();
        ResourceLoader.write(host.mapView.getStats(), 25, 10);
        closeSave();
    }

    void saveRanks() {
        saveProgressInit();
        ResourceLoader.write(rankScores, 11, 5);
        ResourceLoader.write(rankIds, 12);
        closeSave();
    }

    void saveStats() {
        saveProgressInit();
        ResourceLoader.write(cardPhase, 1);
        ResourceLoader.write(lastAction, 4);
        ResourceLoader.write(bonusState, 5);
        ResourceLoader.write(hintUnlock, 19);
        closeSave();
    }

    void saveFirstVisit() {
        saveProgressInit();
        ResourceLoader.write(firstVisit, 6);
        closeSave();
    }

    void saveInventory() {
        saveProgressInit();
        ResourceLoader.write(ownedItems, 10);
        closeSave();
    }

    void saveUnlocks() {
        saveProgressInit();
        for (int i = 0; i < 5; i++) {
            ResourceLoader.write(unlockedStages[i], 20 + i);
        }
        closeSave();
    }

    void saveSkillFlags() {
        saveProgressInit();
        ResourceLoader.write(skillFlags, 7);
        closeSave();
    }

    void saveSlots() {
        saveProgressInit();
        ResourceLoader.write(usedSlots, 2);
        ResourceLoader.write(charFlags, 3);
        closeSave();
    }

    void saveGold() {
        saveProgressInit();
        ResourceLoader.write(gold, 8);
        ResourceLoader.write(wins, 9, 5);
        closeSave();
    }

    /** Loads every persisted option and progress record into live state. */
    void loadSave() {
        // Reads every record using the same numbering as saveProgressInit's defaults.
        saveProgressInit();
        cardPhase = ResourceLoader.readByte(1);
        usedSlots = ResourceLoader.readByte(2);
        charFlags = ResourceLoader.readBytes(3);
        lastAction = ResourceLoader.readByte(4);
        bonusState = ResourceLoader.readByte(5);
        firstVisit = ResourceLoader.readBytes(6);
        skillFlags = ResourceLoader.readBytes(7);
        gold = ResourceLoader.readInt(8);
        wins = ResourceLoader.readInts(9, 5);
        ownedItems = ResourceLoader.readBytes(10);
        rankScores = ResourceLoader.readInts(11, 5);
        rankIds = ResourceLoader.readBytes(12);
        saveFlags = ResourceLoader.readByte(13);
        dialogStepA = ResourceLoader.readByte(14);
        stageBits = ResourceLoader.readByte(15);
        dialogStepB = ResourceLoader.readByte(16);
        dialogStepC = ResourceLoader.readByte(17);
        featureFlags = ResourceLoader.readByte(18);
        hintUnlock = ResourceLoader.readByte(19);
        for (int i = 0; i < 5; i++) {
            unlockedStages[i] = ResourceLoader.readBytes(20 + i);
        }
        host.mapView.setStats(ResourceLoader.readInts(25, 10));
        closeSave();
    }

    /** Updates the per-fighter match statistics after a match. */
    void saveMatchStats(byte slot) {
        saveProgressInit();
        // Fighter 2 uses records 38-41: matches always go up by one, wins when the opponent fell,
        // seconds when the clock ran, and the best combo is updated outside training.
        int i = saveBase + slotsPerItem * slot;
        ResourceLoader.write(ResourceLoader.readInt(i) + 1, i);
        if (opponentDown) {
            ResourceLoader.write(ResourceLoader.readInt(i + 1) + 1, i + 1);
        }
        if (timerRun) {
            ResourceLoader.write(ResourceLoader.readInt(i + 2) + fightSeconds, i + 2);
        }
        if (battleMode != 1 && comboPeak > ResourceLoader.readInt(i + 3)) {
            ResourceLoader.write(comboPeak, i + 3);
        }
        closeSave();
    }

    /** Reads the per-fighter match statistics into the cache. */
    void loadMatchStats() {
        saveProgressInit();
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < slotsPerItem; j++) {
                saveCache[i][j] = ResourceLoader.readInt(saveBase + i * slotsPerItem + j);
            }
        }
        closeSave();
    }

    /** Clears the match statistics of one fighter. */
    void resetMatchStats(int slot) {
        saveProgressInit();
        // Clears the cache row and the fighter's four records.
        for (int j = 0; j < slotsPerItem; j++) {
            saveCache[slot][j] = 0;
        }
        for (int j = saveBase + slot * slotsPerItem; j < saveBase + slot * slotsPerItem + slotsPerItem; j++) {
            ResourceLoader.write(0, j);
        }
        closeSave();
    }

    @Override
    public void showStatusDone(String s, String s1, String s2, boolean z) {
        // Transport result: success applies the purchase and marks 3, and failure marks 2; either
        // one unblocks the dialog keys.
        if (z) {
            loadAcknowledged();
            dialogPending = 3;
        } else {
            dialogPending = 2;
        }
    }

    /** Applies the purchase once the SMS transport reports a successful send. */
    void loadAcknowledged() {
        switch (dialogKind) {
            // Kind 0: the second success grants the full unlock, drops the story offer, clears
            // hintUnlock, and sets nextState 12 so Back passes through the tip screen to the main
            // menu; the first success only counts.
            case 0:
                dialogStepA++;
                if (dialogStepA >= 2) {
                    saveFlags |= 1;
                    hasExtraMove = false;
                    nextState = 12;
                    hintUnlock = 0;
                }
                saveDialogStepA();
                saveSaveFlags();
                saveStats();
                break;
            case 1:
                // Kind 1: the skill set 123 goes to the fighting player (from a fight) or to the
                // cursor's fighter (from skill select), along with saveFlags bit fighter + 1, so
                // fighter 2 sets mask 8.
                if (nextState == 5) {
                    skillFlags[playerA.fighterIndex] = 123;
                    saveFlags |= 1 << playerA.fighterIndex + 1;
                } else if (nextState == 42) {
                    skillFlags[cursorIndex] = 123;
                    saveFlags |= 1 << cursorIndex + 1;
                }
                saveSkillFlags();
                saveSaveFlags();
                break;
            case 2:
                // Kind 2: unlocks charIndex with both costumes.
                usedSlots |= 1 << charIndex;
                charFlags[charIndex] = 3;
                subMenuOpen = false;
                saveSlots();
                break;
            case 3:
                // Kind 3: the second success unlocks all five fighters (31) with both costumes.
                dialogStepB++;
                if (dialogStepB >= 2) {
                    usedSlots = 31;
                    for (int i = 0; i < 5; i++) {
                        charFlags[i] = 3;
                    }
                    subMenuOpen = false;
                }
                saveDialogStepB();
                saveSlots();
                break;
            case 4:
                // Kind 4: grants the selected style and equips it.
                ownedItems[charIndex] |= 1 << (slotA + slotB) % 4 + 1;
                saveInventory();
                playerA.attackPhase = (byte) ((slotA + slotB) % 4 + 1);
                break;
            case 5:
                // Kind 5: sets the group's feature bit, targetIndex - 1.
                featureFlags |= 1 << targetIndex - 1;
                inDetail = false;
                saveFeatures();
                break;
            case 6:
                // Kind 6: the second success opens every group (63).
                dialogStepC++;
                if (dialogStepC >= 2) {
                    featureFlags = 63;
                }
                inDetail = false;
                saveDialogStepC();
                saveFeatures();
                break;
            case 7:
                // Kind 7: clears the failed stage with its full rewards; nextState 27 makes the
                // dialog's Back open the reward screen.
                cutscenePending = false;
                pendingGold = levelConfigTable[selectedCard][2];
                pendingWins = levelConfigTable[selectedCard][1];
                cardScroll = 0;
                resultPhase = 0;
                unlockSkill(selectedCard);
                stepIndex = 0;
                nextState = 27;
                saveUnlocks();
                break;
            case 8:
                host.mapView.commitPoints();
                break;
            default:
                break;
        }
        // Marked as done again for every kind.
        dialogPending = 3;
    }
}
