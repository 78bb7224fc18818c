/*
 * Holds the game's fixed numbers, strings and lookup tables in an interface with no methods, so
 * any class that implements it can read each entry by its bare name. Every field is implicitly
 * public, static and final. The scalar fields with constant initializers are compile-time
 * constants that javac copies into each class using them, so editing one means recompiling those
 * classes. The two font-derived values are computed at run time, in textual order, when the
 * interface is initialized. The arrays are single shared objects, and tables belong together only
 * through matching lengths and indices.
 */
package src;

import javax.microedition.lcdui.Font;

// Shared game constants and static data tables for characters, animation, stages and missions.
public interface MoveData {
    /**
     * In MIDP, Font.getFont(32, 0, 8) asks for FACE_MONOSPACE, STYLE_PLAIN and SIZE_SMALL. This
     * field is not a compile-time constant, so it is set when MoveData is initialized. It must
     * stay declared above chineseCharWidth and fontLineHeight, because both call methods on it
     * during that same initialization.
     */
    static final Font defaultFont = Font.getFont(32, 0, 8);
    final short sizeShortA = 100;
    final short sizeShortB = 240;
    final short sizeShortC = 320;
    final short sizeShortD = 352;
    final short sizeShortE = 300;
    final short sizeShortF = 275;
    final short sizeShortG = 15;
    final short sizeShortH = 20;
    final short sizeShortI = 12;
    final short sizeShortJ = 5;
    final short sizeShortK = 100;
    final short sizeShortL = 400;
    final short sizeShortM = 99;
    final short sizeShortN = 12;
    final short sizeShortO = 100;
    final short sizeShortP = 300;
    final short sizeShortQ = 100;
    /**
     * In hex, 16776089 is 0xFFFB99 and 10196789 is 0x9B9735. Neither sets any bit above the low
     * 24.
     */
    final int colorLightA = 16776089;
    final int colorLightB = 10196789;
    /**
     * 65280 is 0x00FF00, so only the middle of the three low bytes is set.
     */
    final int colorGreen = 65280;
    /**
     * stateNone to stateTwelve run from 0 to 12 without gaps. Across all the state constants the
     * values 25, 28, 29, 30, 37, 38 and 42 have no name. These are plain bytes, so the compiler
     * does not tell them apart from the key, direction, face or index constants that share a
     * number.
     */
    final byte stateNone = 0;
    final byte stateOne = 1;
    final byte stateTwo = 2;
    final byte stateThree = 3;
    final byte stateFour = 4;
    final byte stateFive = 5;
    final byte stateSix = 6;
    final byte stateSeven = 7;
    final byte stateEight = 8;
    final byte stateNine = 9;
    final byte stateTen = 10;
    final byte stateEleven = 11;
    final byte stateTwelve = 12;
    /**
     * stateFortyThree to stateFortySix hold 43 to 46, the same values as keyFortyThree to
     * keyFortySix. Since both sets are plain bytes, passing a state where a key value is expected
     * compiles without any complaint.
     */
    final byte stateFortyThree = 43;
    final byte stateFortyFour = 44;
    final byte stateFortyFive = 45;
    final byte stateFortySix = 46;
    /**
     * 42 is the value of Canvas.KEY_STAR in MIDP and the ASCII code of '*'. keyFortyTwo holds the
     * same 42, so a comparison against either constant gives the same result.
     */
    final byte keyCodeStar = 42;
    final byte stateThirteen = 13;
    final byte stateFourteen = 14;
    final byte stateFifteen = 15;
    final byte stateSixteen = 16;
    final byte stateSeventeen = 17;
    /**
     * stateTwenty is declared between stateSeventeen and stateEighteen. Declaration order has no
     * effect on constant values, so the listing is simply out of numeric order here.
     */
    final byte stateTwenty = 20;
    final byte stateEighteen = 18;
    final byte stateNineteen = 19;
    final byte stateTwentyOne = 21;
    final byte stateTwentyTwo = 22;
    final byte stateTwentyThree = 23;
    final byte stateTwentyFour = 24;
    final byte stateTwentySix = 26;
    final byte stateTwentySeven = 27;
    final byte stateThirtyOne = 31;
    final byte stateThirtyTwo = 32;
    final byte stateThirtyThree = 33;
    final byte stateThirtyFour = 34;
    final byte stateThirtyFive = 35;
    final byte stateThirtySix = 36;
    final byte stateThirtyNine = 39;
    final byte stateForty = 40;
    final byte stateFortyOne = 41;
    /**
     * directionNone to directionSeven take the eight values 0 to 7. directionNone shares 0 with
     * stateNone, moveNone, faceNone, faceZero and indexZero.
     */
    final byte directionNone = 0;
    final byte directionUp = 1;
    final byte directionDownA = 2;
    final byte directionLeftA = 3;
    final byte directionRightA = 4;
    final byte directionFive = 5;
    final byte directionSix = 6;
    final byte directionSeven = 7;
    /**
     * moveNone is 0 and also serves as a plain zero inside the byte tables below. Examples are
     * moveNone + 20 in effectSpawnTable and the {2, moveNone, moveNone} entries in frameCommandTable.
     * Changing its value would change those table entries as well.
     */
    final byte moveNone = 0;
    /**
     * moveForward to moveGuard continue from moveNone with 1 to 4. Of the move constants, only
     * moveNone appears inside the tables of this interface.
     */
    final byte moveForward = 1;
    final byte moveBack = 2;
    final byte moveJump = 3;
    final byte moveGuard = 4;
    /**
     * 0x10000 is 1 << 16, or 65536, and 0x20000 is 2 << 16, or 131072. The second is exactly twice
     * the first.
     */
    final int fixedOneA = 0x10000;
    final int fixedTwoA = 0x20000;
    /**
     * fixedTwoA * 0 is 0, so fixedOneB equals fixedOneA (65536) and fixedTwoB equals fixedTwoA
     * (131072). Both remain constant expressions that javac folds at compile time.
     */
    final int fixedOneB = fixedOneA + fixedTwoA * 0;
    final int fixedTwoB = fixedTwoA + fixedTwoA * 0;
    /**
     * Each flag has exactly two bits set. 16400 is 0x4010 (bits 14 and 4), 32832 is 0x8040 (bits
     * 15 and 6), 4100 is 0x1004 (bits 12 and 2), 8448 is 0x2100 (bits 13 and 8), and 262176 is
     * 0x40020 (bits 18 and 5).
     */
    final int flagA = 16400;
    final int flagB = 32832;
    final int flagC = 4100;
    final int flagD = 8448;
    final int flagE = 262176;
    /**
     * Font.stringWidth gives the advance in pixels of the one-character CJK string, and 1 is added
     * to it. The result depends on the font the device actually returns, so it is computed at
     * class initialization and is not folded into callers the way the literal constants are.
     */
    final int chineseCharWidth = defaultFont.stringWidth("我") + 1;
    /**
     * Font.getHeight plus 2. Like chineseCharWidth, it is read from the live font when MoveData is
     * initialized, so it can differ between devices.
     */
    final int fontLineHeight = defaultFont.getHeight() + 2;
    /**
     * Both are compile-time boolean constants. javac copies the literal false or true into every
     * class that reads them, so flipping one takes effect only after those classes are recompiled.
     */
    final boolean debugFlagFalse = false;
    final boolean debugFlagTrue = true;
    /**
     * levelWidthA and levelWidthC are both 20 but declared separately. levelWidthB is 8.
     */
    final byte levelWidthA = 20;
    final byte levelWidthB = 8;
    final byte levelWidthC = 20;
    /**
     * levelStepA is 3 and levelStepB is 4. levelStepC, levelStepD and levelStepE below are defined
     * as levelStepB rather than as literals.
     */
    final byte levelStepA = 3;
    final byte levelStepB = 4;
    /**
     * levelOffsetA and levelOffsetB are both 14 as separate literals, and levelOffsetC is 21.
     */
    final byte levelOffsetA = 14;
    /**
     * levelStepC, levelStepD and levelStepE all take their value from levelStepB. Editing
     * levelStepB moves all four to the new number, while levelStepA stays apart.
     */
    final byte levelStepC = levelStepB;
    final byte levelStepD = levelStepB;
    final byte levelOffsetB = 14;
    /**
     * levelSizeA and levelSizeB are both 8. levelSizeD (50) is twice levelSizeC (25).
     */
    final byte levelSizeA = 8;
    final byte levelOffsetC = 21;
    final byte levelStepE = levelStepB;
    final byte levelSizeB = 8;
    final byte levelSizeC = 25;
    final byte levelSizeD = 50;
    /**
     * faceNone to faceFour hold 0 to 4. faceZero to faceThree reuse 0 to 3, so faceFront equals
     * faceOne, faceBack equals faceTwo and faceSide equals faceThree as far as the compiler is
     * concerned.
     */
    final byte faceNone = 0;
    final byte faceFront = 1;
    final byte faceBack = 2;
    final byte faceSide = 3;
    final byte faceFour = 4;
    final byte faceZero = 0;
    final byte faceOne = 1;
    final byte faceTwo = 2;
    final byte faceThree = 3;
    /**
     * UP and DOWN are the only all-capital names in the interface, and both are negative. A byte
     * can hold values down to -128, so these and the other negative key values fit the type.
     */
    final byte UP = -4;
    final byte DOWN = -5;
    /**
     * Most key constants equal the number in their name. The negative ones are keySeven (-7),
     * keyMinusSeventeen, keyMinusEighteen, keyMinusTwentyThree, keyMinusTwentyFour,
     * keyMinusThirtyFour, keyMinusThirtySeven and keyMinusThirtyNine.
     */
    final byte keySix = 6;
    /**
     * keySeven holds -7, not 7, so it does not match stateSeven or indexSeven.
     */
    final byte keySeven = -7;
    final byte keyEight = 8;
    final byte keyNine = 9;
    final byte keyTen = 10;
    final byte keyEleven = 11;
    final byte keyTwelve = 12;
    final byte keyThirteen = 13;
    final byte keyFourteen = 14;
    final byte keyFifteen = 15;
    final byte keySixteen = 16;
    final byte keyMinusSeventeen = -17;
    final byte keyMinusEighteen = -18;
    final byte keyNineteen = 19;
    final byte keyTwenty = 20;
    final byte keyTwentyOne = 21;
    final byte keyTwentyTwo = 22;
    final byte keyMinusTwentyThree = -23;
    final byte keyMinusTwentyFour = -24;
    final byte keyTwentyFive = 25;
    final byte keyTwentySix = 26;
    final byte keyTwentySeven = 27;
    final byte keyTwentyEight = 28;
    final byte keyTwentyNine = 29;
    final byte keyThirty = 30;
    final byte keyThirtyOne = 31;
    final byte keyThirtyTwo = 32;
    final byte keyThirtyThree = 33;
    final byte keyMinusThirtyFour = -34;
    /**
     * 35 is the value of Canvas.KEY_POUND in MIDP and the ASCII code of '#'.
     */
    final byte keyThirtyFive = 35;
    final byte keyThirtySix = 36;
    final byte keyMinusThirtySeven = -37;
    final byte keyThirtyEight = 38;
    final byte keyMinusThirtyNine = -39;
    final byte keyForty = 40;
    final byte keyFortyOne = 41;
    /**
     * 42 equals Canvas.KEY_STAR and keyCodeStar, so these two names are interchangeable in any
     * comparison.
     */
    final byte keyFortyTwo = 42;
    final byte keyFortyThree = 43;
    final byte keyFortyFour = 44;
    final byte keyFortyFive = 45;
    final byte keyFortySix = 46;
    final byte keyFortySeven = 47;
    /**
     * keyFortyEight to keyFiftySeven hold 48 to 57. These are the MIDP values of Canvas.KEY_NUM0
     * to KEY_NUM9 and the ASCII codes of '0' to '9'.
     */
    final byte keyFortyEight = 48;
    final byte keyFortyNine = 49;
    final byte keyFifty = 50;
    final byte keyFiftyOne = 51;
    final byte keyFiftyTwo = 52;
    final byte keyFiftyThree = 53;
    final byte keyFiftyFour = 54;
    final byte keyFiftyFive = 55;
    final byte keyFiftySix = 56;
    final byte keyFiftySeven = 57;

    /**
     * Seventeen entries. Entries 0 to 5 each have five one-byte rows of consecutive numbers, such
     * as 69 to 73 in entry 1, or 46 to 50 with 49 moved to the front in entry 0. Entries 6 to 16
     * have three-byte rows, 8 to 21 of them per entry. All of these except entry 12 open with one
     * to four {-1, 0, 0} rows. Entry 9, for example, is one {-1, 0, 0} row followed by 49, 48, 47,
     * 46 five times, 21 rows in all, and its third byte is nonzero only in {49, 16, -30}. A
     * trailing comma before a closing brace adds no element in Java.
     */
    final byte[][][] effectScriptTable = {
        {{49}, {46}, {47}, {48}, {50}},
        {{69}, {70}, {71}, {72}, {73}},
        {{63}, {64}, {65}, {66}, {67}}, {{64}, {65}, {66}, {67}, {68}},
        {{46}, {47}, {48}, {49}, {50}},
        {{79}, {80}, {81}, {82}, {83}},
        {{-1, 0, 0},
            {68, 35, 50},
            {69, 12, -12},
            {70, 12, -12},
            {68, 12, -12},
            {69, 12, -12},
            {70, 12, -12},
            {68, 12, -12},
            {69, 12, -12},
            {70, 12, -12},}
            ,
            {{-1, 0, 0},
                {91, 12, 12},
                {92, 12, 12},
                {93, 12, 12},
                {94, 12, 12},
                {91, 12, 12},
                {92, 12, 12},
                {93, 12, 12},
                {97, 12, 12},}
                ,
                {{-1, 0, 0},
                    {-1, 0, 0},
                    {75, 0, 0},
                    {71, 0, 0},
                    {72, 0, 0},
                    {73, 0, 0},
                    {74, 0, 0},
                    {71, 0, 0},
                    {72, 0, 0},
                    {73, 0, 0},
                    {74, 0, 0},}
                    ,
                    {{-1, 0, 0},
                        {49, 16, -30},
                        {48, 16, 0},
                        {47, 16, 0},
                        {46, 16, 0},
                        {49, 16, 0},
                        {48, 16, 0},
                        {47, 16, 0},
                        {46, 16, 0},
                        {49, 16, 0},
                        {48, 16, 0},
                        {47, 16, 0},
                        {46, 16, 0},
                        {49, 16, 0},
                        {48, 16, 0},
                        {47, 16, 0},
                        {46, 16, 0},
                        {49, 16, 0},
                        {48, 16, 0},
                        {47, 16, 0},
                        {46, 16, 0},}
                        ,
                        {{-1, 0, 0},
                            {26, 12, 0},
                            {27, 12, 0},
                            {26, 12, 0},
                            {27, 12, 0},
                            {26, 12, 0},
                            {27, 12, 0},
                            {26, 12, 0},
                            {27, 12, 0},
                            {26, 12, 0},
                            {27, 12, 0},
                            {26, 12, 0},
                            {27, 12, 0},
                            {26, 12, 0},
                            {27, 12, 0},
                            {26, 12, 0},
                            {27, 12, 0},
                            {26, 12, 0},
                            {27, 12, 0},}
                            ,
                            {{-1, 0, 0},
                                {-1, 0, 0},
                                {54, 0, 0},
                                {53, 0, 0},
                                {54, 0, 0},
                                {53, 0, 0},
                                {54, 0, 0},
                                {53, 0, 0},
                                {54, 0, 0},
                                {53, 0, 0},
                                {54, 0, 0},
                                {53, 0, 0},}
                                ,
                                {{62, 0, 0}, {63, 0, 0}, {67, 0, 0}, {66, 0, 0}, {67, 0, 0}, {66, 0, 0}, {67, 0, 0}, {66, 0, 0},}
                                ,
                                {{-1, 0, 0},
                                    {30, 16, 0},
                                    {31, 16, 0},
                                    {30, 16, 0},
                                    {31, 16, 0},
                                    {30, 16, 0},
                                    {31, 16, 0},
                                    {30, 16, 0},
                                    {31, 16, 0},
                                    {30, 16, 0},
                                    {31, 16, 0},
                                    {30, 16, 0},
                                    {31, 16, 0},
                                    {30, 16, 0},
                                    {31, 16, 0},
                                    {30, 16, 0},
                                    {31, 16, 0},
                                    {30, 16, 0},
                                    {31, 16, 0},}
                                    ,
                                    {{-1, 0, 0}, {28, 0, 0}, {27, 0, 0}, {28, 0, 0}, {27, 0, 0}, {28, 0, 0}, {27, 0, 0}, {28, 0, 0}, {27, 0, 0},}
                                    ,
                                    {{-1, 0, 0},
                                        {-1, 0, 0},
                                        {63, 20, -15},
                                        {64, 20, 0},
                                        {65, 20, 0},
                                        {66, 20, 0},
                                        {63, 20, 0},
                                        {64, 20, 0},
                                        {65, 20, 0},
                                        {66, 20, 0},
                                        {63, 20, 0},
                                        {64, 20, 0},
                                        {65, 20, 0},
                                        {66, 20, 0},}
                                        ,
                                        {{-1, 0, 0},
                                            {-1, 0, 0},
                                            {-1, 0, 0},
                                            {-1, 0, 0},
                                            {72, 20, 0},
                                            {72, 0, 0},
                                            {73, 0, 0},
                                            {74, 0, 0},
                                            {74, 0, 0},
                                            {75, 0, 0},
                                            {76, 0, 0},
                                            {77, 0, 0},}
    };


    /**
     * Eight three-byte rows. Each moveNone + n is an int constant expression that fits a byte, so
     * it is allowed in this byte initializer and yields 20, 70 and 0 while moveNone is 0. If
     * moveNone were above 57, moveNone + 70 would pass 127 and this line would stop compiling.
     */
    final byte[][] effectSpawnTable = {{10, 5, 0}, {6, 5, 0}, {7, 5, 0}, {8, 0, -100}, {9, 20, 5},

        {13, moveNone + 20, 0},
        {14, moveNone + 70, 0},
        {15, moveNone + 0, 0},

    };

    /**
     * 29 entries of four-byte parts. Entries 0 to 24 have one part each, and entries 25 to 28 have
     * 3, 4, 4 and 2 parts. The second byte is 0 except for 2 in entries 7 to 10 and 5 in entries
     * 22 to 24. Entries 22 to 24 reuse the first bytes 18, 19 and 20 of entries 19 to 21 and turn
     * each pair (a, b) into (-b, a). For example, (-75, -4) becomes (4, -75) and (-33, 0) becomes
     * (0, -33).
     */
    final byte[][][] framePartTable = {{{0, 0, -26, -11}}, {{2, 0, -32, -16}}, {{1, 0, -29, -19}}, {{3, 0, -33, -19}}, {{4, 0, -9, -9}},
        {{5, 0, -13, -13}}, {{6, 0, -16, -19}}, {{26, 2, 4, -35}}, {{27, 2, 4, -35}}, {{24, 2, 4, -35}},
        {{25, 2, 4, -35}}, {{10, 0, -54, -27}}, {{11, 0, -51, -34}}, {{12, 0, -46, -46}}, {{13, 0, -52, -48}},
        {{14, 0, -38, -34}}, {{15, 0, -51, -33}}, {{16, 0, -45, -35}}, {{17, 0, -50, -43}}, {{18, 0, -75, -4}},
        {{19, 0, -50, -2}}, {{20, 0, -33, 0}}, {{18, 5, 4, -75}}, {{19, 5, 2, -50}}, {{20, 5, 0, -33}},
        {{7, 0, -14, -14}, {21, 0, -18, -18}, {21, 0, -10, -24}},
        {{8, 0, -14, -14}, {22, 0, -13, -32}, {22, 0, -26, -23}, {21, 0, -14, -18}},
        {{7, 0, -14, -14}, {22, 0, -22, -27}, {23, 0, -16, -46}, {23, 0, -38, -33}},
        {{9, 0, -14, -14}, {23, 0, -33, -45}}};
    /**
     * Nine rows of three or four values. All values lie from 0 to 28, the index range of the 29
     * framePartTable entries. Taken together the rows cover every number in that range, and rows 5
     * and 7 are both {11, 12, 13, 14}, so those four appear twice.
     */
    final byte[][] frameIndexTable = {{4, 5, 6}, {19, 20, 21}, {22, 23, 24}, {15, 16, 17, 18}, {7, 8, 9, 10}, {11, 12, 13, 14}, {0, 1, 2, 3}, {11, 12, 13, 14}, {25, 26, 27, 28},
    };


    /**
     * Five groups holding 12, 26, 19, 11 and 8 rows, and each group's first row starts with 1. In
     * every row the first byte comes with a fixed length: 0 goes with two bytes, 1 with four, and
     * 2 with three. No other length marker exists, so a new row must keep that pairing. moveNone
     * here is only a zero, so {moveNone, 5} is {0, 5}.
     */
    final byte[][][] frameCommandTable = {
        {{1, 3, 1, 5}, {2, moveNone, moveNone}, {2, moveNone, moveNone}, {2, moveNone, moveNone}, {moveNone, 5}, {2, moveNone, moveNone}, {2, moveNone, moveNone}, {2, moveNone, moveNone}, {2, moveNone, moveNone}, {moveNone, 4}, {2, moveNone, moveNone}, {1, 2, 1, 5}}
    ,
    {{1, 6, 1, 3},
        {1, 6, 1, 3},
        {0, 8},
        {0, 7},
        {0, 9},
        {1, 18, 1, 4},
        {1, 10, 1, 4},
        {1, 17, 1, 7},
        {0, 20},
        {0, 1},
        {0, moveNone},
        {1, 11, 1, 11},
        {0, 12},
        {0, 21},
        {0, 19},
        {0, 24},
        {0, 22},
        {0, 23},
        {0, 5},
        {0, 25},
        {0, 13},
        {0, 14},
        {0, 15},
        {0, 16},
        {2, moveNone, moveNone},
        {2, moveNone, moveNone}}
    ,
    {{1, 2, 1, 5}, {0, 5}, {0, 10}, {0, 4}, {0, 11}, {0, 3}, {0, 25}, {0, moveNone}, {0, 13}, {0, 1}, {0, 6}, {0, 12}, {0, 20}, {0, 14}, {0, 15}, {2, moveNone, moveNone}, {2, moveNone, moveNone}, {2, moveNone, moveNone}, {2, moveNone, moveNone}}
    ,
    {{1, 1, 1, 5}, {0, 9}, {0, 8}, {0, 10}, {0, 11}, {2, moveNone, moveNone}, {2, moveNone, moveNone}, {0, 3}, {0, 2}, {0, 7}, {0, moveNone}}
    ,
    {
        {1, 3, 1, 5},
        {0, 7},
        {0, 6},
        {0, 2},
        {0, 1},
        {0, moveNone},
        {0, 4},
        {0, 5}
    }
};

    /**
     * Five groups with 12, 26, 19, 11 and 8 entries, the same counts, group by group, as
     * frameCommandTable. Rows hold either three ints or five. Five-int rows come in runs of three
     * or four within one entry, with near-consecutive first values (0, 1, 12 or 21 to 24) and one
     * shared fourth value per run. The third value of a three-int row is 0, 1 or 2, and 0x2 is
     * just 2. Values such as 336 exceed a byte, so this table uses int.
     */
    final int[][][][] spriteLayoutTable = {
        {
            {
                {0, 63, 0}
            }
            ,
            {
                {0, 74, 98, 1, 0},
                {1, 75, 98, 1, 0},
                {12, 74, 98, 1, 0}
            }
            ,
            {
                {0, 89, 99, 1, 0x2},
                {1, 88, 99, 1, 0x2},
                {12, 90, 100, 1, 0x2}
            },
            {
                {9, 84, 62, 1, 0}
                ,
                {10, 85, 63, 1, 0},
                {11, 84, 63, 1, 0}
            }
            ,
            {
                {-5, 66, 0}, {31, 138, 0}, {99, 57, 0}, {115, 76, 0}, {212, 102, 0}, {293, 86, 0}, {322, 120, 0}
            }
            ,
            {
                {6, 69, 88, 0, 0},
                {7, 63, 88, 0, 0},
                {8, 69, 89, 0, 0}
            }
            ,
            {
                {0, 242, 159, 1, 0},
                {1, 243, 160, 1, 0},
                {12, 242, 160, 1, 0}
            }
            ,
            {
                {0, 256, 59, 1, 0},
                {1, 257, 60, 1, 0},
                {12, 256, 61, 1, 0}
            }
            ,
            {
                {0, 257, 159, 1, 0x2},
                {1, 257, 160, 1, 0x2},
                {12, 258, 160, 1, 0x2}
            },
            {
                {19, 71, 0},
                {312, 75, 0},
                {144, 131, 0},
                {189, 63, 0}
            }
            ,
            {
                {6, 239, 148, 0, 0},
                {7, 234, 148, 0, 0},
                {8, 239, 149, 0, 0}
            }
            ,
            {
                {0, 190, 0}
            }
        },
        {
            {
                {-1, 271, 0},
            }
            ,
            {
                {0, 221, 0}
            }
            ,
            {
                {13, 234, 0}
            }
            ,
            {
                {134, 234, 0}
            }
            ,
            {
                {226, 234, 0}
            }
            ,
            {
                {0, 36, 0}
            }
            ,
            {
                {0, 92, 0}
            }
            ,
            {
                {0, 149, 0}
            }
            ,
            {
                {18, 149, 0}, {209, 133, 0}
            }
            ,
            {
                {234, 138, 0}
            }
            ,
            {
                {336, 187, 0}
            }
            ,
            {
                {0, 198, 0}
            }
            ,
            {
                {0, 171, 0},
                {53, 171, 0},
                {106, 171, 0},
                {159, 171, 0},
                {212, 171, 0},
                {265, 171, 0}
            }
            ,
            {
                {7, 194, 0},
                {306, 194, 0}
            }
            ,
            {
                {254, 223, 0}
            }
            ,
            {
                {25, 169, 0},

                {25, 144, 0},

                {25, 118, 0},

                {25, 92, 0},

                {25, 67, 0},

                {324, 169, 0},

                {324, 143, 0},

                {324, 118, 0},

                {324, 92, 0},

                {324, 67, 0},

                {25, 41, 0},

                {324, 41, 0},

                {25, 15, 0},

                {324, 15, 0},
            }
            ,
            {
                {31, 67, 0},
                {330, 67, 0}
            }
            ,
            {
                {-3, 67, 0},
                {296, 67, 0},
            },
            {
                {248, 112, 0},
                {56, 112, 0}
            }
            ,
            {
                {325, 192, 0},
                {319, 201, 0},
                {136, 197, 0},
                {156, 201, 0}
            },
            {
                {0, 289, 0},

                {75, 289, 0},

                {150, 289, 0},

                {225, 289, 0},

                {300, 289, 0},
            }
            ,
            {
                {24, 60, 2},
                {24, 81, 0},
                {24, 118, 0},
                {24, 150, 0},
            }
            ,
            {
                {13, 186, 0}
            }
            ,
            {
                {-13, 213, 0},
                {111, 212, 0},
            }
            ,
            {
                {2, 60, 125, 2, 0},
                {3, 51, 126, 2, 0},
                {4, 68, 126, 2, 0}
            }
            ,
            {
                {2, 253, 126, 2, 0},
                {3, 245, 128, 2, 0},
                {4, 261, 128, 2, 0}
            }
        },
        {
            {
                {0, 61, 0}
            },
            {
                {18, 106, 0},
                {191, 106, 0},
                {34, 106, 2},
                {207, 106, 2}
            }
            ,
            {
                {16, 144, 0},


                {308, 143, 0},

                {270, 153, 0},

                {159, 143, 0}
            }
            ,
            {
                {22, 178, 0},
                {23, 189, 1}
            }
            ,
            {
                {52, 141, 0}
            }
            ,
            {
                {140, 221, 0},
                {139, 204, 1}
            }
            ,
            {
                {139, 138, 0},
                {39, 138, 0}
            }
            ,
            {
                {180, 146, 0}
            }
            ,
            {
                {-18, 192, 0},
                {289, 201, 0},
                {93, 195, 0}
            },
            {
                {204, 171, 0},

            }
            ,
            {
                {289, 180, 0},
                {-28, 180, 0},
                {26, 179, 0}
            }
            ,
            {
                {-22, 232, 0}
            }
            ,
            {
                {28, 234, 0},
                {42, 240, 0},
                {326, 237, 0},
                {310, 240, 0}
            }
            ,
            {
                {271, 179, 0}
            }
            ,
            {
                {212, 250, 0}
            }
            ,
            {
                {7, 235, 137, 0, 0},
                {8, 235, 137, 0, 0},
                {9, 236, 137, 0, 0}
            }
            ,
            {
                {21, -26, 138, 0, 0},
                {22, -24, 138, 0, 0},
                {23, -24, 134, 0, 0},
                {24, -24, 134, 0, 0}
            }
            ,
            {
                {21, 74, 138, 0, 0},
                {22, 76, 138, 0, 0},
                {23, 76, 135, 0, 0},
                {24, 76, 134, 0, 0}
            }
            ,
            {
                {16, 280, 160, 0, 0},
                {17, 279, 160, 0, 0},
                {18, 279, 158, 0, 0},
                {19, 280, 160, 0, 0}
            }
        }
        ,
        {{
            {0, 59, 0}
            }
            ,
            {
                {-2, 155, 0},
                {44, 157, 0},
                {90, 157, 0},
                {148, 159, 0},
                {198, 154, 0},
                {250, 157, 0},
                {298, 159, 0}
            }
            ,
            {
                {-4, 167, 0},
                {42, 170, 0},
                {114, 166, 0},
                {163, 176, 0},
                {228, 159, 0},
                {261, 178, 0},
                {303, 178, 0},
                {-4, 188, 0},
                {79, 185, 0},
                {211, 188, 0}
            }
            ,
            {
                {76, 230, 0},
                {208, 233, 0},
                {300, 223, 0},
                {-8, 232, 0}
            }
            ,
            {
                {22, 221, 0},
                {124, 214, 0},
                {249, 220, 0},
                {319, 215, 0}
            }
            ,
            {
                {4, 75, 204, 5, 0},
                {5, 75, 205, 5, 0},
                {6, 75, 205, 5, 0}
            }
            ,
            {
                {4, 292, 201, 5, 0},
                {5, 292, 201, 5, 0},
                {6, 292, 201, 5, 0}
            }
            ,
            {
                {278, 165, 0},
                {60, 167, 0}
            }
            ,
            {
                {26, 250, 0}
                ,
                {272, 284, 0}
            },
            {
                {222, 290, 0},
                {141, 242, 0}
            },
            {
                {99, 208, 0},
                {66, 241, 0},
                {318, 208, 0},
                {137, 237, 0x2}
            }

        }
        ,
        {
            {
                {0, 61, 0}
            },
            {
                {158, 43, 0},
                {-32, 46, 0},
                {37, 35, 0},
                {269, 46, 0},
                {-12, 54, 0},
                {76, 54, 0},
                {171, 57, 0},
                {298, 47, 0},
                {241, 51, 0}
            },
            {
                {17, 34, 0},
                {125, 37, 0},
                {279, 35, 2},
                {235, 45, 2},
                {-27, 44, 0}
            },
            {
                {56, 188, 0},
                {296, 188, 2},
                {164, 190, 0}
            },
            {
                {9, 198, 0},
                {249, 198, 2}
            },
            {
                {-2, 205, 0},
                {82, 196, 0},
                {208, 207, 0},
                {279, 207, 0}
            },
            {
                {-11, 288, 0},
                {244, 247, 2}
            },
            {
                {108, 290, 0},
                {269, 287, 2}
            }
        }
    };

    /**
     * Five groups of eight byte rows, each row 7, 8 or 9 bytes long. Nine-byte rows occur only in
     * rows 4 to 6 of group 3. The sixth byte is -1 in rows 0 to 3 of every group and in all of
     * groups 3 and 4; elsewhere it is 1 to 7. Products such as 3 * 5 and 5 * 3 + 2 are folded to
     * 15 and 17 at compile time, so group 4's row 6 is {15, 17, 1, 0, 5, -1, 0}.
     */
    final byte[][][] moveTable = {
        {
            {7, 0, 0, 0, 5, -1, 0},
            {7, 0, 1, 0, 5, -1, 0},
            {7, 2, 2, 0, 5, -1, 2, 1},
            {7, 0, 2, 0, 5, -1, 0},
            {6, 4, 0, 0, 5, 5, 10, 1},
            {5, 14, 0, 0, 5, -1, 0},
            {4, 4, 0, 0, 5, 6, 4, 1},
            {6, 4, 0, 0, 5, 5, 0}
        }
        ,
        {
            {5, 0, 0, 0, 5, -1, 0},
            {5, 0, 0, 0, 5, -1, 0},
            {6, 2, 0, 0, 5, -1, 2, 1},
            {6, 0, 0, 0, 5, -1, 0},
            {5, 4, 0, 0, 5, 1, 0},
            {7, 3, 0, 0, 5, -1, 3, 1},
            {30, 1, 0, 0, 0, 7, 0, 1},
            {5, 4, 0, 0, 0, 2, 0}
        }
        ,
        {
            {5, 0, 1, 0, 5, -1, 0},
            {6, 0, 2, 0, 5, -1, 0},
            {7, 2, 2, 0, 5, -1, 2, 1},
            {6, 0, 2, 0, 5, -1, 0},
            {5, 4, 0, 2, 0, 4, 0, 1},
            {6, 12, 0, 2, 2, -1, 0},
            {4, 4, 0, 0, 10, 3, 3, 4},
            {4, 4, 0, 0, 10, 3, 7, 4}
        },
        {
            {7, 0, 0, 0, 5, -1, 0},
            {9, 0, 1, 0, 5, -1, 0},
            {9, 2, 2, 0, 5, -1, 2, 1},
            {9, 0, 2, 0, 5, -1, 0},
            {4, 3, 0, 0, 5, -1, 1, 0, 8},
            {40, 13, 0, 0, 2, -1, 1, 0, 6},
            {14, 10, 0, 0, 5, -1, 1, 0, 6},
            {4, 3, 0, 0, 10, -1, 0}
        }
        ,
        {
            {4, 0, 1, 0, 5, -1, 0},
            {5, 0, 2, 0, 5, -1, 0},
            {6, 2, 2, 0, 5, -1, 2, 2},
            {6, 0, 2, 0, 5, -1, 0},
            {3, 3, 2, 0, 3 * 5, -1, 0},
            {5, 15, 2, 2, 5, -1, 0},
            {3 * 5, 5 * 3 + 2, 1, 0, 5, -1, 0},
            {3, 3, 2, 2, 5, -1, 0}
        }
    };
    /**
     * These four tables have five entries each, the same count as fighterNames, weaponSheetSizes and
     * paletteSizes. Written as n + 2, sizeTable holds 35, 30, 30, 34 and 20.
     */
    final byte[] offsetXTable = {-2, -5, -4, -12, -14};
    /**
     * offsetYTable's values are all positive, from 15 to 25, while offsetXTable and offsetZTable
     * hold only negative values.
     */
    final byte[] offsetYTable = {20, 18, 20, 25, 15};
    final byte[] offsetZTable = {-2, -4, -12, -11, -8};
    /**
     * Each n + 2 is folded to a byte constant at compile time. It must stay at or below 127 or the
     * initializer will not compile.
     */
    final byte[] sizeTable = {33 + 2, 28 + 2, 28 + 2, 32 + 2, 20};
    /**
     * thresholdHundred is twice thresholdFifty. countFour and countSix below are plain ints, not
     * bytes like most counters here.
     */
    final int thresholdFifty = 50;
    final int thresholdHundred = 100;
    final int countFour = 4;
    final int countSix = 6;
    /**
     * 52 rows of four shorts. The 30 rows with first value 1 cover a 5 by 6 grid exactly once:
     * second values 7, 59, 111, 163 and 215, third values 28, 80, 132, 184, 236 and 288, each 52
     * apart, listed in no order. The 14 rows with first value 16 split into seven with second
     * value 0 and fourth 0, and seven with 233 and 2. The four rows with 15 sit at (0, 0), (120,
     * 0), (120, 282) and (0, 282), with fourth values 0 to 3.
     */
    final short[][] positionTable = {
        {1, 7, 28, 0}, {1, 7, 184, 2}, {1, 59, 28, 2}, {1, 59, 184, 0}, {1, 7, 132, 0}, {1, 59, 80, 0},
        {1, 7, 80, 2}, {1, 59, 132, 2}, {1, 111, 80, 2}, {1, 111, 132, 0}, {1, 7, 236, 0}, {1, 59, 236, 2},
        {1, 111, 28, 0}, {1, 111, 184, 2}, {1, 111, 236, 0}, {1, 163, 28, 2}, {1, 163, 80, 0}, {1, 163, 132, 2},
        {1, 163, 236, 2}, {1, 163, 184, 0}, {1, 7, 288, 2}, {1, 59, 288, 0}, {1, 111, 288, 2}, {1, 163, 288, 0},
        {1, 215, 28, 0}, {1, 215, 80, 2}, {1, 215, 132, 0}, {1, 215, 184, 2}, {1, 215, 236, 0}, {1, 215, 288, 2},
        {16, 0, 62, 0}, {16, 0, 98, 0}, {16, 0, 134, 0}, {16, 0, 206, 0}, {16, 0, 242, 0}, {16, 0, 170, 0},
        {16, 0, 269, 0}, {16, 233, 209, 2}, {16, 233, 101, 2}, {16, 233, 137, 2}, {16, 233, 173, 2},
        {16, 233, 65, 2}, {16, 233, 264, 2}, {16, 233, 245, 2}, {15, 0, 0, 0}, {15, 120, 0, 2}, {15, 120, 282, 3},
        {15, 0, 282, 1}, {17, 0, 8, 0}, {17, 130, 8, 2}, {18, 85, -15, 0}, {18, 120, -15, 2}
    };
    /**
     * Five sizes. The largest, 7415, is well inside the short maximum of 32767.
     */
    final short[] bodySheetSizes = {5952, 6622, 5869, 7415, 6847};
    /**
     * Five rows of five sizes from 428 to 1232. The values do not rise steadily along a row; for
     * example, row 0 goes 523 then 512.
     */
    final short[][] weaponSheetSizes = {
        {428, 523, 512, 600, 601},
        {627, 709, 947, 960, 1184},
        {722, 817, 874, 951, 1034},
        {613, 800, 957, 999, 1232},
        {554, 666, 755, 997, 1143}
    };
    /**
     * Five sizes, one per position of bodySheetSizes and weaponSheetSizes.
     */
    final short[] paletteSizes = {191, 236, 164, 152, 131};
    final String[] fighterNames = {"\u6b66\u677e", "\u82b1\u6708\u76c8", "\u516c\u5b59\u80dc", "\u9c81\u667a\u6df1", "\u65f6\u8fc1"};
    /**
     * Three entries, the same count as the tiers in aiEvadeOdds and aiDefenseOdds.
     */
    final String[] namesB = {"\u7b80\u5355", "\u666e\u901a", "\u56f0\u96be"};
    /**
     * Sixteen entries, each beginning with one space.
     */
    final String[] tipTexts = {
        " \u5434\u7528\u5c0f\u5c4b\u4e2d\u53ef\u4ee5\u67e5\u770b\u6c34\u6d52\u5929\u4e66\u83b7\u5f97\u5e2e\u52a9",
        " \u8d2d\u4e70\u6b66\u5668\u8bf7\u5230\u5434\u7528\u6b66\u5668\u94fa",
        " \u4e30\u529f\u4f1f\u7ee9\u8bb0\u5f55\u89d2\u8272\u7684\u6218\u7ee9\u4fe1\u606f",
        " \u5b8c\u6210\u7d27\u6025\u60ac\u8d4f\u4efb\u52a1\u53ef\u4ee5\u5f00\u542f\u65b0\u7684\u89d2\u8272\u548c\u65b0\u529f\u80fd",
        " \u201c\u6012\u201d\u7684\u6b66\u5668\u6280\u80fd\u53ef\u4ee5\u66f4\u5feb\u7684\u79ef\u6512\u6012\u6c14",
        " \u201c\u4f53\u201d\u7684\u6b66\u5668\u6280\u80fd\u53ef\u4ee5\u6682\u65f6\u63d0\u9ad8\u4f53\u529b\u4e0a\u9650",
        " \u201c\u9632\u201d\u7684\u6b66\u5668\u6280\u80fd\u53ef\u4ee5\u63d0\u9ad8\u89d2\u8272\u9632\u5fa1\u529b\uff0c\u964d\u4f4e\u5bf9\u624b\u4f24\u5bb3",
        " \u201c\u56de\u201d\u7684\u6b66\u5668\u6280\u80fd\u53ef\u4ee5\u6062\u590d\u89d2\u8272\u4f53\u529b",
        " \u201c\u653b\u201d\u7684\u6b66\u5668\u6280\u80fd\u53ef\u4ee5\u63d0\u9ad8\u89d2\u8272\u653b\u51fb\u529b\uff0c\u53ef\u4ee5\u66f4\u8fc5\u901f\u7684\u51fb\u8d25\u5bf9\u624b",
        " \u4fdd\u6301\u4f53\u529b\u591a\u4e8e80\uff05\u4ee5\u4e0a\u7684\u6761\u4ef6\u53ef\u4ee5\u4f7f\u7528\u6062\u590d\u4f53\u529b\u7684\u6b66\u5668\u6280\u80fd\uff0c\u5373\u4f7f\u51fa\u9519\u4e5f\u53ef\u4ee5\u5f25\u8865",
        " \u4efb\u52a1\u8fdb\u884c\u4e2d\u53ef\u4ee5\u6682\u505c\u6e38\u620f\u6765\u67e5\u770b\u4efb\u52a1\u76ee\u6807",
        " \u591a\u5c40\u6570\u7684\u4efb\u52a1\uff0c\u53ef\u4ee5\u4ece\u5f53\u524d\u8fdb\u884c\u7684\u8fd9\u4e00\u5c40\u91cd\u65b0\u6311\u6218",
        " \u4f53\u529b\u5728\u9ec4\u8272\u69fd\u548c\u7ea2\u8272\u69fd\u65f6\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd\u6240\u6301\u7eed\u65f6\u95f4\u7684\u4e0d\u540c",
        " \u53ea\u6709\u4e0d\u65ad\u7684\u6311\u6218\u5e76\u5b8c\u6210\u66f4\u9ad8\u661f\u7ea7\u7684\u4efb\u52a1\uff0c\u624d\u53ef\u4ee5\u9886\u609f\u5230\u66f4\u591a\u7684\u6280\u80fd",
        " \u6bcf\u628a\u6b66\u5668\u90fd\u6709\u5c5e\u4e8e\u81ea\u5df1\u7684\u6b66\u5668\u6280\u80fd\u6548\u679c",
        " \u63d0\u9ad8\u89d2\u8272\u7684\u4fa0\u4e49\u5ea6\u548c\u91d1\u94b1\u53ef\u4ee5\u8d2d\u4e70\u65b0\u7684\u6b66\u5668"
    };
    final String[] introTexts = {
        "\u8fd9\u91cc\u662f\u953b\u70bc\u4f60\u6210\u4e3a\u6881\u5c71\u82f1\u96c4\u7684\u4efb\u52a1\u4e4b\u65c5\uff0c\u4e00\u5171\u4e03\u4e2a\u661f\u7ea7\u7684\u4efb\u52a1\uff0c\u8981\u5168\u90e8\u5b8c\u6210\u624d\u80fd\u5f97\u5230\u6881\u5c71\u82f1\u96c4\u7684\u79f0\u53f7\u3002\u5728\u4f60\u6210\u4e3a\u82f1\u96c4\u7684\u8fc7\u7a0b\u4e2d\uff0c\u4f60\u53ef\u4ee5\u7528\u5728\u4efb\u52a1\u4e2d\u83b7\u5f97\u7684\u5143\u5b9d\u548c\u4f60\u5728\u6211\u8fd9\u91cc\u7684\u4fa0\u4e49\u79f0\u53f7\u6765\u66f4\u6362\u4f60\u7684\u6b66\u5668\u3002\u6210\u4e3a\u6881\u5c71\u82f1\u96c4\u7684\u9053\u8def\u73b0\u5728\u5df2\u7ecf\u5f00\u59cb\u4e86\uff0c\u4f60\u53ef\u4ee5\u5148\u4ece\u6559\u5b66\u5f00\u59cb\uff0c\u6765\u719f\u6089\u4e00\u4e0b\u57fa\u672c\u64cd\u4f5c\u548c\u7cfb\u7edf\u3002",
        "\u4f60\u83b7\u5f97\u4e86\u65b0\u7684\u4fa0\u4e49\u79f0\u53f7\uff0c\u6765\u6b66\u5668\u94fa\u4e70\u628a\u4e3a\u6881\u5c71\u82f1\u96c4\u51c6\u5907\u7684\u6b66\u5668\u5427\u3002"
    };
    /**
     * Ten entries, and each ends with '|'. Several contain "| |", where the text between the two
     * bars is a single space.
     */
    final String[] tutorialTexts = {
        "\u2605\u5434\u7528\u64cd\u4f5c| |4\u30016\u952e\u63a7\u5236\u4eba\u7269\u540e\u9000\u3001\u524d\u8fdb\u3002||\u5feb\u901f\u53cc\u51fb4\u30016\u952e\u63a7\u5236\u4eba\u7269\u5411\u524d\u6025\u8fdb\uff0c\u5411\u540e\u6025\u9000\u3002|"
        ,
        "\u843d\u5730\u4e00\u77ac\u95f4\u5feb\u901f\u53cc\u51fb4\u30016\u63a7\u5236\u4eba\u7269\u7d27\u6025\u540e\u9000\u3001\u524d\u8fdb\u53d7\u8eab\u3002| |5\u952e\u666e\u901a\u653b\u51fb\uff0c\u8fde\u7eed\u8f93\u51653\u6b21\u5f62\u62103\u8fde\u51fb\u3002|"
        ,
        "\u88ab\u653b\u51fb\u65f6\uff0c\u5730\u9762\u548c\u7a7a\u4e2d\u90fd\u53ef\u4ee5\u63094\u30016\u952e\u540e\u9000\u8fdb\u884c\u9632\u5fa1\u3002| |1\u30012\u30013\u952e\u63a7\u5236\u4eba\u7269\u540e\u8df3\u3001\u76f4\u8df3\u3001\u524d\u8df3\u3002|"
        ,
        "\u8df3\u8dc3\u4e2d\u63095\u952e\u4e3a\u8df3\u8dc3\u653b\u51fb\uff0c\u5feb\u901f\u53cc\u51fb4\u30016\u952e\u63a7\u5236\u4eba\u7269\u7a7a\u4e2d\u6ed1\u884c\u3002| |\u63097\u30018\u30019\u952e\u63a7\u5236\u4eba\u7269\u4f7f\u7528\u4e09\u79cd\u4e0d\u540c\u7684\u5fc5\u6740\u6280\u3002|"
        ,
        " |\u63090\u952e\u63a7\u5236\u4eba\u7269\u4f7f\u7528\u6b66\u5668\u6280\u80fd\u3002|"
        ,
        "\u2605\u5434\u7528\u5e2e\u52a9| |\u4f7f\u7528\u5fc5\u6740\u6280\u6d88\u80171\u7ea7\u6012\u6c14|\u9632\u5fa1\u653b\u51fb\u65f6\uff0c\u9632\u5fa1\u69fd\u51cf\u5c11\uff1b\u8fde\u7eed\u9632\u5fa1\u653b\u51fb\uff0c\u9632\u5fa1\u4f1a\u51fa\u73b0\u5d29\u6e83\u3002|"
        ,
        "\u4f7f\u7528\u5fc5\u6740\u6280\u653b\u51fb\uff0c\u53ef\u4ee5\u589e\u52a0\u6b66\u5668\u6280\u80fd\u69fd\u3002| |\u666e\u901a\u653b\u51fb\u7b2c\u4e09\u51fb\u653b\u51fb\u65f6\uff0c\u5bf9\u624b\u9632\u5fa1\u4f4f\u5c31\u4f1a\u5c06\u6b66\u5668\u5f39\u5f00\uff0c\u7b80\u79f0\u5f39\u5200\u3002|"
        ,
        "\u4e0d\u540c\u89d2\u8272\u5728\u7a7a\u4e2d\u6309\u5bf9\u5e94\u7684\u5fc5\u6740\u6280\u952e\u53ef\u4ee5\u4f7f\u7528\u7a7a\u4e2d\u5fc5\u6740\u3002| |\u83b7\u5f97\u4fa0\u4e49\u6765\u589e\u52a0\u81ea\u5df1\u89d2\u8272\u7684\u58f0\u671b\u3002|"
        ,
        "\u89d2\u8272\u4fa0\u4e49\u5206\u4e3a\u8349\u83bd\u3001\u597d\u6c49\u3001\u4fa0\u5ba2\u3001\u8c6a\u58eb\u3001\u82f1\u96c4\u4e94\u4e2a\u58f0\u671b\u7b49\u7ea7\u3002| \u5434\u7528\u5c0f\u5c4b\u53ef\u4ee5\u8d2d\u4e70\u6b66\u5668\uff0c\u6b66\u5668\u7684\u7ea7\u522b\u4e0e\u89d2\u8272\u58f0\u671b\u76f8\u5bf9\u5e94\u3002|"
        ,
        " |\u4e0d\u540c\u7ea7\u522b\u6b66\u5668\u7684\u6280\u80fd\u5404\u4e0d\u76f8\u540c\u3002|"
    };
    /**
     * 72 entries, the same count as missionScriptTable and levelConfigTable, and matched to
     * them by index. An entry split by '|' has as many parts as its condition row has groups (two
     * or three). An entry without '|' matches a single-group row. Adding, removing or reordering a
     * mission means editing all three tables together.
     */
    final String[] missionTexts = {"\u57fa\u672c\u64cd\u4f5c\u6559\u5b66", "\u8fdb\u9636\u6559\u5b66",
        "\u5fc5\u6740\u6280\u548c\u6b66\u5668\u6280\u80fd\u6559\u5b66",
        "\uff18\u952e\u5fc5\u6740\u7684\u6559\u5b66",
        "\u7a7a\u4e2d\u6ed1\u884c\u548c\uff19\u952e\u5fc5\u6740\u7684\u6559\u5b66",
        "\u7a7a\u4e2d\u5fc5\u6740\u7684\u6559\u5b66",
        "\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff14\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\uff16\uff10\u79d2\u5185\u6218\u80dc\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u4f53\u529b\u5c11\u4e8e\uff13\uff10\uff05\u4ee5\u4e0b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u88ab\u5bf9\u624b\u9632\u5fa1\u5f39\u5f00\u6b66\u5668\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u4f53\u529b\u5c11\u4e8e\uff13\uff10\uff05\u4ee5\u4e0b\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u5e76\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u5e76\u88ab\u5bf9\u624b\u9632\u5fa1\u5f39\u5f00\u6b66\u5668\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u5e76\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u4f53\u529b\u5c11\u4e8e\uff13\uff10\uff05\u4ee5\u4e0b\uff0c\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b1\u6b21\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u5e76\u4e14\u4e0d\u4f7f\u7528\u4efb\u4f55\u5fc5\u6740\u6280\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\uff16\uff10\u79d2\u5185\uff0c\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\uff0c\u4fdd\u6301\u4f53\u529b\u591a\u4e8e\uff18\uff10\uff05\u4ee5\u4e0a\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u4f53\u529b\u5c11\u4e8e\uff13\uff10\uff05\u4ee5\u4e0b\uff0c\u5e76\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u5e76\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u4e14\u51fb\u4e2d\u5bf9\u624b\uff0c\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff11\uff10\u65a9\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u4e14\u51fb\u4e2d\u5bf9\u624b\uff0c\u4e14\u88ab\u5bf9\u624b\u9632\u5fa1\u5f39\u5f00\u6b66\u5668\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4f7f\u4f53\u529b\u5c11\u4e8e\uff13\uff10\uff05\u4ee5\u4e0b\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff11\uff10\u65a9\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4e0d\u4f7f\u7528\u4efb\u4f55\u5fc5\u6740\u6280\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff11\uff10\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u88ab\u5bf9\u624b\u9632\u5fa1\u5f39\u5f00\u6b66\u5668\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff11\uff10\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u5e76\u4e14\u4e0d\u4f7f\u7528\u4efb\u4f55\u5fc5\u6740\u6280\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u5e76\u4e14\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u5e76\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\u4fdd\u6301\u4f53\u529b\u591a\u4e8e\uff18\uff10\uff05\u4ee5\u4e0a\uff0c\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff11\uff10\u65a9\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff16\uff10\u79d2\u5185\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u5728\u6b66\u5668\u6280\u80fd\u72b6\u6001\u6709\u6548\u65f6\u95f4\u5185\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u7528\uff18\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u5e76\u88ab\u5bf9\u624b\u9632\u5fa1\u5f39\u5f00\u6b66\u5668\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff11\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\u4f7f\u7528\uff17\u952e\u5fc5\u6740\uff0c\uff18\u952e\u5fc5\u6740\u5404\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff11\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4f7f\u4f53\u529b\u5c11\u4e8e\uff12\uff10\uff05\u4ee5\u4e0b\uff0c\u5e76\u4e14\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa11\u6b21\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff15\uff10\u79d2\u5185\uff0c\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u4f7f\u7528\uff18\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u88ab\u5bf9\u624b\u9632\u5fa1\u5f39\u5f00\u6b66\u5668\uff11\u6b21\uff0c\u5e76\u4e14\u4e0d\u4f7f\u7528\u4efb\u4f55\u5fc5\u6740\u6280\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u5e76\u4e14\u4e0d\u4f7f\u7528\u4efb\u4f55\u5fc5\u6740\u6280\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4f7f\u4f53\u529b\u5c11\u4e8e\uff12\uff10\uff05\u4ee5\u4e0b\uff0c\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u4f7f\u7528\uff18\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u5e76\u4e14\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\u8eab\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4f7f\u4f53\u529b\u5c11\u4e8e\uff12\uff10\uff05\u4ee5\u4e0b\uff0c\u4f7f\u7528\uff18\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff11\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\uff15\uff10\u79d2\u5185\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff11\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u4f7f\u7528\uff18\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4fdd\u6301\u4f53\u529b\u591a\u4e8e\uff18\uff10\uff05\u4ee5\u4e0a\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\uff0c\uff18\u952e\u5fc5\u6740\u5404\u4e00\u6b21\u5e76\u4e14\u51fb\u4e2d\u5bf9\u624b\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4f7f\u4f53\u529b\u5c11\u4e8e\uff12\uff10\uff05\u4ee5\u4e0b\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u5728\u6b66\u5668\u6280\u80fd\u72b6\u6001\u6709\u6548\u65f6\u95f4\u5185\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u4f7f\u75289\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u7528\uff17\uff0c\uff18\uff0c\uff19\u952e\u5fc5\u6740\u5404\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u4f7f\u7528\uff19\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u4e14\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u5e76\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u88ab\u5bf9\u624b\u9632\u5fa1\u5f39\u5f00\u6b66\u5668\uff11\u6b21\uff0c\u5e76\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4fdd\u6301\u4f53\u529b\u591a\u4e8e\uff18\uff10\uff05\u4ee5\u4e0a\uff0c\u5e76\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff12\uff10\u65a9\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u4f7f\u7528\uff19\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\uff0c\uff19\u952e\u5fc5\u6740\u5404\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u5e76\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u5e76\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u88ab\u5bf9\u624b\u9632\u5fa1\u5f39\u5f00\u6b66\u5668\uff11\u6b21\uff0c\u5e76\u4e14\u4e0d\u4f7f\u7528\u4efb\u4f55\u5fc5\u6740\u6280\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e09\u5c40\uff0c\u4f7f\u4f53\u529b\u5c11\u4e8e\uff12\uff10\uff05\u4ee5\u4e0b\uff0c\u5e76\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc  ",
        "\u7b2c\u4e00\u5c40\uff0c\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u4f7f\u75287\u952e\u5fc5\u6740\uff0c\uff18\u952e\u5fc5\u6740\u5404\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4f7f\u4f53\u529b\u5c11\u4e8e\uff12\uff10\uff05\u4ee5\u4e0b\uff0c\u4e0d\u4f7f\u7528\u4efb\u4f55\u5fc5\u6740\u6280\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e09\u5c40\uff0c\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff12\uff10\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u5e76\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4fdd\u6301\u4f53\u529b\u591a\u4e8e\uff18\uff10\uff05\u4ee5\u4e0a\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff12\uff10\u65a9\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e09\u5c40\uff0c\uff14\uff10\u79d2\u5185\uff0c\u4f7f\u7528\uff18\u952e\u5fc5\u6740\uff0c\uff19\u952e\u5fc5\u6740\u5404\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u7528\u7a7a\u4e2d\u5fc5\u67401\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u7528\uff17\uff0c\uff18\uff0c\uff19\u952e\u5fc5\u6740\u5404\u4e00\u6b21\uff0c\u5e76\u4e14\u51fb\u4e2d\u5bf9\u624b\uff0c\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u4f7f\u4f53\u529b\u5c11\u4e8e\uff12\uff10\uff05\u4ee5\u4e0b\uff0c\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u4f7f\u7528\u7a7a\u4e2d\u5fc5\u67401\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc\u3002",
        "\u7b2c\u4e00\u5c40\uff0c\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u5e76\u4e14\u4e0d\u4f7f\u7528\u4efb\u4f55\u5fc5\u6740\u6280\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u4f7f\u7528\u7a7a\u4e2d\u5fc5\u6740\uff11\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc\u3002",
        "\u7b2c\u4e00\u5c40\uff0c\u4fdd\u6301\u4f53\u529b\u591a\u4e8e\uff18\uff10\uff05\u4ee5\u4e0a\uff0c\u4f7f\u7528\uff19\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u523025\u65a9\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4f7f\u4f53\u529b\u5c11\u4e8e\uff12\uff10\uff05\u4ee5\u4e0b\uff0c\u4f7f\u7528\uff17\uff0c\uff18\uff0c\uff19\u952e\u5fc5\u6740\u5404\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd1\u6b21\uff0c\u4f7f\u7528\u7a7a\u4e2d\u5fc5\u6740\uff11\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u88ab\u5bf9\u624b\u9632\u5fa1\u5f39\u5f00\u6b66\u5668\uff11\u6b21\uff0c\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b1\u6b21\uff0c\u4f7f\u7528\uff18\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u4e14\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa11\u6b21\uff0c\u4f7f\u7528\uff19\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u4e14\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e09\u5c40\uff0c\u4f7f\u7528\u7a7a\u4e2d\u5fc5\u67401\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd1\u6b21\uff0c\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff12\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4f7f\u7528\u7a7a\u4e2d\u6ed1\u884c\uff11\u6b21\uff0c\u4f7f\u7528\u7a7a\u4e2d\u5fc5\u6740\uff11\u6b21\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u4f7f\u7528\u7a7a\u4e2d\u5fc5\u6740\uff11\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e09\u5c40\uff0c\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u4f7f\u7528\uff18\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff12\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4f7f\u7528\uff17\uff0c\uff18\uff0c\uff19\u952e\u5fc5\u6740\uff0c\u7a7a\u4e2d\u5fc5\u6740\u5404\u4e00\u6b21\u5e76\u4e14\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u5e76\u4e14\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u4e0d\u4f7f\u7528\u4efb\u4f55\u5fc5\u6740\u6280\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e09\u5c40\uff0c\u4fdd\u6301\u4f53\u529b\u591a\u4e8e\uff18\uff10\uff05\u4ee5\u4e0a\uff0c\u4f7f\u7528\u7a7a\u4e2d\u5fc5\u6740\uff11\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff12\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u4f7f\u7528\u7a7a\u4e2d\u5fc5\u67401\u6b21\uff0c\uff19\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4fdd\u6301\u4f53\u529b\u591a\u4e8e\uff18\uff10\uff05\u4ee5\u4e0a\uff0c\u4e0d\u4f7f\u7528\u4efb\u4f55\u5fc5\u6740\u6280\uff0c\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff12\uff15\u65a9\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e09\u5c40\uff0c\uff14\uff10\u79d2\u5185\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff13\uff10\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u4e00\u5c40\u5185\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd1\u6b21\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff11\uff10\u65a9\uff0c\u6700\u540e\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u88ab\u5bf9\u624b\u9632\u5fa1\u5f39\u5f00\u6b66\u5668\uff11\u6b21\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u5e76\u4e14\u4f7f\u7528\u6b66\u5668\u6280\u80fd1\u6b21\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4fdd\u6301\u4f53\u529b\u591a\u4e8e\uff18\uff10\uff05\u4ee5\u4e0a\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd1\u6b21\uff0c\u5728\u6b66\u5668\u6280\u80fd\u72b6\u6001\u6709\u6548\u65f6\u95f4\u5185\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u4f7f\u7528\uff17\u952e\u5fc5\u6740\uff0c\uff18\u952e\u5fc5\u6740\u5404\u4e00\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\uff15\uff10\u79d2\u5185\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u5728\u6b66\u5668\u6280\u80fd\u72b6\u6001\u6709\u6548\u65f6\u95f4\u5185\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u7834\u574f\u5bf9\u624b\u9632\u5fa11\u6b21\uff0c\u4e0d\u4f7f\u7528\u4efb\u4f55\u5fc5\u6740\u6280\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff12\uff10\u65a9\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4fdd\u6301\u4f53\u529b\u591a\u4e8e\uff18\uff10\uff05\u4ee5\u4e0a\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u5728\u6b66\u5668\u6280\u80fd\u72b6\u6001\u6709\u6548\u65f6\u95f4\u5185\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u6210\u529f\u8df3\u8dc3\u4e2d\u51fb\u4e2d\u5bf9\u624b\uff11\u6b21\uff0c\u7834\u574f\u5bf9\u624b\u9632\u5fa1\uff11\u6b21\uff0c\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\uff11\u6b21\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4fdd\u63015\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u4f7f\u7528\u7a7a\u4e2d\u5fc5\u6740\uff0c\uff17\uff0c\uff18\uff0c\uff19\u952e\u5fc5\u6740\u5404\uff11\u6b21\u5e76\u51fb\u4e2d\u5bf9\u624b\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e09\u5c40\uff0c\u4f7f\u4f53\u529b\u5c11\u4e8e\uff12\uff10\uff05\u4ee5\u4e0b\uff0c\u5e76\u4e14\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff12\uff15\u65a9\uff0c\u5728\u6b66\u5668\u6280\u80fd\u72b6\u6001\u6709\u6548\u65f6\u95f4\u5185\u83b7\u80dc",
        "\u7b2c\u4e00\u5c40\uff0c\u4fdd\u6301\uff15\u7ea7\u6ee1\u6012\u6c14\u72b6\u6001\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21,\u5728\u6b66\u5668\u6280\u80fd\u72b6\u6001\u6709\u6548\u65f6\u95f4\u5185\u83b7\u80dc|\u7b2c\u4e8c\u5c40\uff0c\u4fdd\u6301\u4f53\u529b\u591a\u4e8e\uff18\uff10\uff05\u4ee5\u4e0a\uff0c\u4e0d\u4f7f\u7528\u4efb\u4f55\u5fc5\u6740\u6280\uff0c\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff13\uff10\u65a9\uff0c\u6700\u540e\u83b7\u80dc|\u7b2c\u4e09\u5c40\uff0c\uff14\uff10\u79d2\u5185\uff0c\u4f7f\u7528\u6b66\u5668\u6280\u80fd\uff11\u6b21\uff0c\u8fde\u51fb\u6b21\u6570\u8fbe\u5230\uff13\uff10\u65a9,\u6700\u540e\u83b7\u80dc"
    };
    /**
     * Five entries, the same count as fighterNames.
     */
    final String[] storyTexts = {
        "\u666f\u9633\u5188\u7684\u6253\u864e\u82f1\u96c4\uff0c\u9189\u9152\u5f92\u624b\u6253\u6b7b\u4e00\u53ea\u540a\u775b\u767d\u989d\u731b\u864e\u3002\u56e0\u800c\u5f53\u4e0a\u9633\u8c37\u53bf\u90fd\u5934\uff0c\u540e\u6765\u56e0\u5176\u5144\u6b66\u5927\u88ab\u738b\u5a46\u548c\u897f\u95e8\u5e86\u6bd2\u5bb3\uff0c\u6012\u6740\u897f\u95e8\u5e86\uff0c\u88ab\u523a\u914d\u5b5f\u5dde\u540e\uff0c\u5728\u5feb\u6d3b\u6797\u9189\u6253\u848b\u95e8\u795e\uff0c\u5927\u95f9\u98de\u4e91\u6d66\uff0c\u8840\u6e85\u9e33\u9e2f\u697c\u3002\u6881\u5c71\u53d7\u62db\u5b89\u540e\uff0c\u5357\u5f81\u65b9\u814a\u65f6\uff0c\u88ab\u65a9\u65ad\u4e00\u81c2\uff0c\u6700\u540e\u5728\u676d\u5dde\u5f52\u9690\u3002"
        ,
        "\u82b1\u8363\u4e4b\u59b9\uff0c\u751f\u6765\u4e00\u526f\u82b1\u5bb9\u6708\u8c8c\uff0c\u5e76\u4e14\u6b66\u827a\u8fc7\u4eba\u3002\u81ea\u5c0f\u4fbf\u5728\u5144\u957f\u7684\u6559\u5bfc\u4e4b\u4e0b\u5b66\u4e60\u5f13\u7bad\uff0c\u4e4b\u540e\u6108\u52a0\u5a34\u719f\u3002\u795e\u5c04\u4e4b\u672f\u4e0d\u900a\u82b1\u8363\u3002"
        ,
        "\u6881\u5c71\u7684\u519b\u5e08\uff0c\u66fe\u7ecf\u662f\u4e91\u6e38\u56db\u65b9\u7684\u9053\u58eb\uff0c\u9053\u53f7\u4e00\u6e05\u9053\u4eba\u3002\u4e0e\u6641\u76d6\u7b49\u4eba\u77f3\u7aed\u6751\u4e03\u661f\u5c0f\u805a\u4e49\uff0c\u5728\u9ec4\u6ce5\u5188\u667a\u52ab\u751f\u8fb0\u7eb2\u3002\u64c5\u957f\u4e94\u96f7\u6cd5\u672f\uff0c\u4e8e\u654c\u9635\u524d\u7834\u654c\u5996\u6cd5\uff0c\u52a9\u6881\u5c71\u7834\u654c\u5236\u80dc\u3002"
        ,
        "\u539f\u4e3a\u7ecf\u7565\u5e9c\u7684\u63d0\u8f96\uff0c\u56e0\u4e3a\u4e09\u62f3\u6253\u6b7b\u4e86\u9547\u5173\u897f\uff0c\u5728\u4e94\u53f0\u5c71\u6e05\u51c9\u5bfa\u51fa\u5bb6\u4e3a\u50e7\uff0c\u4f46\u4ece\u4e0d\u9075\u5b88\u6e05\u89c4\u6212\u5f8b\uff0c\u9152\u9189\u540e\u5927\u95f9\u4e94\u53f0\u5c71\uff0c\u540e\u88ab\u65b9\u4e08\u5b89\u6392\u5230\u4e1c\u4eac\u5927\u76f8\u56fd\u5bfa\u770b\u83dc\u56ed\uff0c\u5012\u62d4\u5782\u6768\u67f3\uff0c\u540e\u4e0e\u6797\u51b2\u4e3a\u7ed3\u62dc\u5144\u5f1f\uff0c\u5728\u91ce\u732a\u6797\u6551\u4e0b\u6797\u51b2\u4e00\u547d\u3002\u4e3a\u4eba\u751f\u6027\u5927\u5927\u54a7\u54a7\uff0c\u4f7f\u4e00\u6839\u516d\u5341\u4e8c\u65a4\u6c34\u78e8\u7985\u6756\u3002"
        ,
        "\u8eab\u5f62\u77ee\u5c0f\uff0c\u624b\u827a\u5a34\u719f\u7684\u5c0f\u8d3c\uff0c\u7ffb\u5899\u5165\u5ba4\uff0c\u7a83\u7269\u5077\u5b9d\u65e0\u4eba\u53ef\u6bd4\u3002\u62e5\u6709\u4e00\u8eab\u4e0a\u597d\u7684\u8f7b\u529f\uff0c\u6253\u63a2\u673a\u5bc6\u6d88\u606f\uff0c\u65e0\u4e00\u4e0d\u7cbe\uff0c\u4eba\u79f0\u9f13\u4e0a\u86a4\u3002"
    };
    /**
     * A four-character ASCII string that is a compile-time constant, so it is copied into any
     * class that reads it.
     */
    final String tagText = "SH11";
    /**
     * playerHealthBonus falls in pairs from 800 to 0, and opponentHealthBonus rises from 0 to 1600. Both have
     * ten entries.
     */
    final short[] playerHealthBonus = {800, 800, 600, 600, 400, 400, 200, 200, 0, 0};
    /**
     * The totals of playerHealthBonus and opponentHealthBonus at each index are 800, 900, 1100,
     * 1200, 1000, 1200, 1200, 1200, 1600 and 1600, so the sum is not constant. The opponent values
     * also repeat: 600 at indices 3 and 4, 1000 at 6 and 7, and 1600 at 8 and 9.
     */
    final short[] opponentHealthBonus = {0, 100, 500, 600, 600, 800, 1000, 1000, 1600, 1600};

    /**
     * Two separate shorts, both 20.
     */
    final short sizeTwentyA = 20;
    final short sizeTwentyB = 20;
    /**
     * indexMinusOne to indexSeventeen are byte constants from -1 to 17, each equal to the number
     * in its name. indexMinusOne has the same value as the -1 that opens many effectScriptTable
     * rows.
     */
    final byte indexMinusOne = -1;
    final byte indexZero = 0;
    final byte indexOne = 1;
    final byte indexTwo = 2;
    final byte indexThree = 3;
    final byte indexFour = 4;
    final byte indexFive = 5;
    final byte indexSix = 6;
    final byte indexSeven = 7;
    final byte indexEight = 8;
    final byte indexNine = 9;
    final byte indexTen = 10;
    final byte indexEleven = 11;
    final byte indexTwelve = 12;
    final byte indexThirteen = 13;
    final byte indexFourteen = 14;
    final byte indexFifteen = 15;
    final byte indexSixteen = 16;
    final byte indexSeventeen = 17;
    /**
     * Five entries, all 7 except for 9 at index 2.
     */
    final byte[] weaponKindTable = {7, 7, 9, 7, 7};
    /**
     * Five rows of four two-byte pairs. Rows 2 and 4 repeat one pair four times, and row 0 has
     * {15, -76} in three of its four slots.
     */
    final byte[][][] weaponStatTable = {
        {{15, -76}, {12, -43}, {15, -76}, {15, -76}},
        {{0, -39}, {3, -39}, {-8, -49}, {8, -40}},
        {{-17, -44}, {-17, -44}, {-17, -44}, {-17, -44}},
        {{-27, -45}, {19, -16}, {12, -48}, {-23, -57}},
        {{-20, -32}, {-20, -32}, {-20, -32}, {-20, -32}}
    };
    /**
     * Four rows of five bytes. Every row starts with 0 and ends with two equal values (18, 10, 32,
     * 44). Row 3 is {0, 0, 0, 44, 44}.
     */
    final byte[][] weaponLevelTable = {{0, 26, 78, 18, 18}, {0, 14, 79, 10, 10}, {0, 12, 45, 32, 32}, {0, 0, 0, 44, 44}};
    /**
     * Four rows of four parts. Each row keeps one first byte and one magnitude: 44, 32, 18 and 10
     * in turn. In every part, a second byte of 0 goes with two negative offsets, 2 with a positive
     * third and negative fourth, 1 with a negative third and positive fourth, and 3 with two
     * positive offsets.
     */
    final byte[][][] weaponOffsetTable = {
        {{3, 0, -44, -44}, {3, 2, 44, -44}, {3, 1, -44, 44}, {3, 3, 44, 44}},
        {{2, 0, -32, -32}, {2, 2, 32, -32}, {2, 1, -32, 32}, {2, 3, 32, 32}},
        {{0, 0, -18, -18}, {0, 2, 18, -18}, {0, 1, -18, 18}, {0, 3, 18, 18}},
        {{1, 0, -10, -10}, {1, 2, 10, -10}, {1, 1, -10, 10}, {1, 3, 10, 10}}
    };
    /**
     * Five rows of four bytes, holding only the values 0, 1 and 2.
     */
    final byte[][] skillTable = {{0, 0, 2, 0}, {2, 2, 0, 1}, {0, 0, 1, 1}, {0, 2, 1, 0}, {2, 0, 0, 1}};
    /**
     * Four rows of five bytes. In every row the first and third values are 0 and the last is 58.
     */
    final byte[][] comboTable = {{0, 49, 0, 60, 58}, {0, 23, 0, 25, 58}, {0, 15, 0, 7, 58}, {0, 0, 0, 14, 58}};
    /**
     * Rows 0 to 2 differ only in their third value (-3, -7, -13) and first byte. Their fourth
     * values -116, -58, -174 and -232 are -2, -1, -3 and -4 times 58. Row 3 follows the same sign
     * pairing of its second value as weaponOffsetTable. Values such as -232 fall below a byte's
     * -128, which is why this table uses int.
     */
    final int[][][] hitboxTable = {
        {{2, 0, -3, -116}, {2, 0, -3, -58}, {2, 0, -3, -174}, {2, 0, -3, -232}},
        {{3, 0, -7, -116}, {3, 0, -7, -58}, {3, 0, -7, -174}, {3, 0, -7, -232}},
        {{1, 0, -13, -116}, {1, 0, -13, -58}, {1, 0, -13, -174}, {1, 0, -13, -232}},
        {{0, 0, -60, -91}, {0, 2, 60, -91}, {0, 3, 60, 25}, {0, 1, -60, 25}}
    };
    /**
     * Six rows. Rows 3, 4 and 5 are all {3, 0, 0}, and rows 0 to 3 have the same contents as
     * actorIndexTable.
     */
    final byte[][] actorTable = {{0, 0, 0}, {1, 0, 0}, {2, 0, 0}, {3, 0, 0}, {3, 0, 0}, {3, 0, 0}};
    /**
     * Five entries, 0 except for 5 at index 4.
     */
    final byte[] actorFlagTable = {0, 0, 0, 0, 5};
    /**
     * The two rows differ only in their second value, 24 in the first row and 0 in the second.
     */
    final byte[][] actorSpawnTable = {{0, 24, 0, 24, 35}, {0, 0, 0, 24, 35}};
    /**
     * Four rows of two parts whose third values mirror each other, -24 and 23, and whose fourth
     * values run -34, -35, -38 and -39. As in weaponOffsetTable, second byte 0 goes with the
     * negative third value and 2 with the positive one.
     */
    final byte[][][] actorAnimTable = {
        {{1, 0, -24, -34}, {1, 2, 23, -34}},
        {{1, 0, -24, -35}, {1, 2, 23, -35}},
        {{0, 0, -24, -38}, {0, 2, 23, -38}},
        {{0, 0, -24, -39}, {0, 2, 23, -39}}
    };
    /**
     * Holds the same values as actorTable's first four rows, but as separate array objects.
     * Writing into one table does not change the other.
     */
    final byte[][] actorIndexTable = {{0, 0, 0}, {1, 0, 0}, {2, 0, 0}, {3, 0, 0}};
    /**
     * Each group has an even number of bytes and splits into two-byte pairs. The first byte of a
     * pair is 1 to 15, except for the 100 in entries 0 to 5. For example, entry 16 {{8, 30, 6, 7}}
     * is the pairs (8, 30) and (6, 7). Entry 29 is the first with two groups, (2, 1),(3, 1) and
     * (1, 1),(3, 1), and missionTexts[29] is the first text containing one '|'.
     */
    final byte[][][] missionScriptTable = {{{100, 37}}, {{100, 37}}, {{100, 37}}, {{100, 37}}, {{100, 37}}, {{100, 37}}, {{10, 0}}, {{6, 7}},
        {{12, 4}}, {{2, 1}}, {{3, 1}}, {{11, 60}}, {{8, 30}}, {{1, 1}}, {{13, 1}}, {{14, 1}}, {{8, 30, 6, 7}},
        {{10, 0, 12, 5}}, {{3, 1, 14, 1}}, {{2, 1, 13, 1}}, {{6, 7, 12, 5}}, {{2, 1, 1, 1}}, {{8, 30, 3, 1, 12, 5}},
        {{10, 0, 2, 1, 7, 0}}, {{11, 60, 3, 1, 12, 5}}, {{9, 0, 6, 7, 12, 5}}, {{8, 30, 2, 1}}, {{1, 1, 3, 1}},
        {{10, 0, 6, 7}}, {{2, 1, 3, 1}, {1, 1, 3, 1}}, {{6, 7, 12, 10}, {6, 7, 13, 1}},
        {{8, 30, 12, 10}, {7, 0, 12, 10}}, {{3, 1, 13, 1}, {14, 1, 12, 10}}, {{10, 0, 7, 0}, {6, 7, 1, 1}},
        {{6, 7, 3, 1}, {2, 1, 14, 1}}, {{9, 0, 10, 0, 12, 10}, {11, 60, 14, 1, 15, 0}}, {{6, 8}}, {{1, 1, 13, 1}},
        {{14, 1, 12, 15}}, {{6, 7, 6, 8}, {1, 1, 12, 15}}, {{8, 20, 2, 1}, {11, 50, 3, 1}},
        {{10, 0, 6, 8}, {13, 1, 7, 0}}, {{10, 0, 3, 1, 7, 0}, {8, 20, 1, 1, 6, 8}},
        {{1, 1, 2, 1, 3, 1}, {8, 20, 6, 8, 12, 15}}, {{11, 50, 6, 7, 12, 15}, {10, 0, 2, 1, 6, 8}},
        {{9, 0, 6, 7, 6, 8, 14, 1}, {8, 20, 14, 1, 15, 0}}, {{4, 1}}, {{4, 1, 6, 9}}, {{6, 7, 6, 8, 6, 9}},
        {{1, 1, 6, 9}, {10, 0, 4, 1}}, {{13, 1, 3, 1}, {9, 0, 14, 1}}, {{4, 1, 12, 20}, {1, 1, 6, 9}},
        {{4, 1, 3, 1, 6, 7, 6, 9}, {1, 1, 2, 1, 14, 1}}, {{4, 1, 3, 1}, {13, 1, 7, 0}, {8, 20, 2, 1}},
        {{4, 1, 6, 7, 6, 8}, {8, 20, 7, 0}, {10, 0, 12, 20}}, {{4, 1, 14, 1}, {9, 0, 12, 20}, {11, 40, 6, 8, 6, 9}},
        {{5, 0}}, {{6, 7, 6, 8, 6, 9, 2, 1}}, {{8, 20, 4, 1, 5, 0}}, {{10, 0, 4, 1, 7, 0}, {2, 1, 1, 1, 5, 0}},
        {{9, 0, 6, 9, 12, 25}, {8, 20, 6, 7, 6, 8, 6, 9}}, {{3, 1, 4, 1, 6, 7}, {1, 1, 14, 1, 5, 0}},
        {{13, 1, 3, 1, 6, 8}, {4, 1, 2, 1, 6, 9}, {5, 0, 14, 1, 12, 25}},
        {{4, 1, 5, 0, 6, 7}, {1, 1, 2, 1, 5, 0}, {10, 0, 6, 8, 12, 25}},
        {{6, 7, 6, 8, 6, 9, 5, 0}, {2, 1, 3, 1, 7, 0}, {9, 0, 5, 0, 12, 25}},
        {{1, 1, 5, 0, 6, 9}, {9, 0, 7, 0, 12, 25}, {11, 40, 14, 1, 12, 30}}, {{1, 1, 14, 1, 12, 10}},
        {{13, 1, 6, 7, 14, 1}, {9, 0, 14, 1, 15, 0}}, {{10, 0, 6, 7, 6, 8}, {11, 50, 14, 1, 15, 0}},
        {{1, 1, 7, 0, 12, 20}, {9, 0, 14, 1, 15, 0}},
        {{3, 1, 1, 1, 2, 1}, {10, 0, 5, 1, 6, 7, 6, 8, 6, 9}, {8, 20, 12, 25, 15, 0}},
        {{10, 0, 14, 1, 15, 0}, {9, 0, 7, 0, 12, 30}, {11, 40, 14, 1, 12, 30}}};
    /**
     * 72 rows of five shorts. Rows 0 to 5 start with 0, then six blocks of ten rows start with 5,
     * 10, 15, 20, 25 and 30, and rows 66 to 71 start with 35. From row 6 on, the second and third
     * values are equal. Each ten-row block ends with fifth value 9, and its fourth value never
     * falls within the block; for example, rows 26 to 35 go 0, 900, 900, 1200 and so on up to
     * 3000. Row 29 is {15, 120, 120, 1200, 25}. The largest value, 20000, fits under the short
     * limit of 32767.
     */
    final short[][] levelConfigTable = {{0, 0, 5, 0, 0}, {0, 0, 5, 0, 0}, {0, 0, 5, 0, 0}, {0, 0, 5, 0, 35}, {0, 0, 5, 0, 45},
        {0, 0, 5, 0, 55}, {5, 10, 10, 0, -1}, {5, 20, 20, 0, -1}, {5, 30, 30, 0, -1}, {5, 40, 40, 20, 0},
        {5, 50, 50, 20, 0}, {5, 50, 50, 20, 0}, {5, 50, 50, 70, 0}, {5, 50, 50, 70, 0}, {5, 50, 50, 70, 0},
        {5, 80, 80, 150, 9}, {10, 60, 60, 0, 15}, {10, 60, 60, 0, 15}, {10, 60, 60, 0, 15}, {10, 60, 60, 220, 15},
        {10, 60, 60, 220, 15}, {10, 60, 60, 220, 15}, {10, 80, 80, 400, 15}, {10, 80, 80, 400, 15},
        {10, 80, 80, 400, 15}, {10, 85, 85, 700, 9}, {15, 90, 90, 0, 25}, {15, 90, 90, 900, 25},
        {15, 90, 90, 900, 25}, {15, 120, 120, 1200, 25}, {15, 120, 120, 1200, 25}, {15, 120, 120, 1200, 25},
        {15, 120, 120, 2000, 25}, {15, 120, 120, 2000, 25}, {15, 120, 120, 2000, 25}, {15, 125, 125, 3000, 9},
        {20, 30, 30, 0, 35}, {20, 150, 150, 3500, 35}, {20, 150, 150, 3500, 35}, {20, 150, 150, 4000, 35},
        {20, 150, 150, 4000, 35}, {20, 150, 150, 4000, 35}, {20, 180, 180, 5000, 35}, {20, 180, 180, 5000, 35},
        {20, 180, 180, 5000, 35}, {20, 185, 185, 6500, 9}, {25, 45, 45, 0, 45}, {25, 200, 200, 7500, 45},
        {25, 200, 200, 7500, 45}, {25, 200, 200, 8500, 45}, {25, 200, 200, 8500, 45}, {25, 200, 200, 8500, 45},
        {25, 225, 225, 10000, 45}, {25, 225, 225, 10000, 45}, {25, 225, 225, 10000, 45}, {25, 230, 230, 12000, 9},
        {30, 45, 45, 0, 55}, {30, 250, 250, 14000, 55}, {30, 250, 250, 14000, 55}, {30, 250, 250, 15000, 55},
        {30, 250, 250, 15000, 55}, {30, 250, 250, 15000, 55}, {30, 300, 300, 17000, 55}, {30, 300, 300, 17000, 55},
        {30, 300, 300, 17000, 55}, {30, 300, 300, 20000, 9}, {35, 50, 50, 0, 15}, {35, 100, 100, 0, 25},
        {35, 200, 200, 0, 35}, {35, 300, 300, 0, 45}, {35, 400, 400, 0, 55}, {35, 500, 500, 0, 65}};
    /**
     * Three tiers of three four-byte entries. aiDefenseOdds has one pair per tier.
     */
    final byte[][][] aiEvadeOdds = {
        {{15, 5, 0, 0}, {10, 5, 5, 5}, {10, 5, 10, 5}},
        {{15, 5, 5, 5}, {20, 5, 5, 5}, {20, 5, 10, 10}},
        {{20, 5, 5, 5}, {35, 5, 5, 10}, {50, 5, 10, 10}}
    };
    /**
     * Three pairs, one per aiEvadeOdds tier. The first value rises 20, 40, 75 and the second 5,
     * 10, 35.
     */
    final byte[][] aiDefenseOdds = {{20, 5}, {40, 10}, {75, 35}};
    final String[][] weaponNameTable = {
        {"\u6734\u5200", "\u72fc\u7259\u5200", "\u9b3c\u773c\u6cd5\u5200", "\u9554\u94c1\u96ea\u82b1\u5200", "\u82cd\u9f99"},
        {"\u77ed\u5f13", "\u67f3\u6728\u5f13", "\u96c1\u7fce\u5f13", "\u7eef\u7ea2\u9010\u65e5", "\u6f2b\u5929\u661f\u96e8"},
        {"\u674f\u9ec4\u65d7", "\u72c2\u98ce\u65d7", "\u5929\u96f7\u65d7", "\u70c8\u706b\u65d7", "\u4e94\u9f99\u73cd\u73e0\u65d7"},
        {"\u94c1\u6756", "\u6708\u7259\u7cbe\u94a2", "\u6c34\u78e8\u4e4c\u9f99", "\u4e5d\u9f99\u8d64\u91d1", "\u4e94\u884c\u65e5\u6708"},
        {"\u98de\u722a", "\u65e0\u5f71\u722a", "\u5e7d\u51a5\u9b3c\u722a", "\u98de\u9f99\u63a2\u4e91", "\u51b7\u6708\u6458\u661f"}};
    /**
     * Five entries, as many as each weaponNameTable row has names. All of them start with the same
     * escaped character.
     */
    final String[] weaponDescTable = {
        "\uff1a\u653b\u51fb\u529b\uff0b3   \u6b66\u5668\u6280\u80fd\uff1a\u63d0\u9ad8\u6012\u6c14\u589e\u957f\u901f\u5ea6100%",
        "\uff1a\u653b\u51fb\u529b\uff0b9   \u6b66\u5668\u6280\u80fd\uff1a\u6682\u65f6\u589e\u52a0100\u70b9\u4f53\u529b",
        "\uff1a\u653b\u51fb\u529b\uff0b15  \u6b66\u5668\u6280\u80fd\uff1a\u9632\u5fa1\u529b\u63d0\u534750\uff05",
        "\uff1a\u653b\u51fb\u529b\uff0b24  \u6b66\u5668\u6280\u80fd\uff1a\u4f53\u529b\u81ea\u52a8\u6062\u590d",
        "\uff1a\u653b\u51fb\u529b\uff0b32  \u6b66\u5668\u6280\u80fd\uff1a\u653b\u51fb\u529b\u63d0\u534750\uff05"};
    /**
     * Four rising thresholds, matching the four knightTitles entries. 35000 is above the short
     * limit of 32767, so this table needs int.
     */
    final int[] experienceThresholds = {500, 3000, 15000, 35000};
    /**
     * Four strings that start with two spaces and share the same escaped prefix, differing only in
     * their last characters.
     */
    final String[] knightTitles = {"  \u4fa0\u4e49\u9700\u6c42\uff1a\u597d\u6c49", "  \u4fa0\u4e49\u9700\u6c42\uff1a\u4fa0\u5ba2",
        "  \u4fa0\u4e49\u9700\u6c42\uff1a\u8c6a\u58eb", "  \u4fa0\u4e49\u9700\u6c42\uff1a\u82f1\u96c4"};
    /**
     * Twenty rows of five ints in five groups of four. In each group the first column is 1, 2, 4,
     * 8, and rows two to four each double the row before. For example, {2, 6, 3, 3, 6} doubles to
     * {4, 12, 6, 6, 12} and then to {8, 24, 12, 12, 24}.
     */
    final int[][] bonusTable = {{1, 2, 1, 1, 2}, {2, 6, 3, 3, 6}, {4, 12, 6, 6, 12}, {8, 24, 12, 12, 24}, {1, 2, 2, 9, 1},
        {2, 4, 6, 24, 4}, {4, 8, 12, 48, 8}, {8, 16, 24, 96, 16}, {1, 1, 1, 1, 1}, {2, 4, 4, 3, 3}, {4, 8, 8, 6, 6},
        {8, 16, 16, 12, 12}, {1, 1, 9, 3, 1}, {2, 4, 24, 8, 3}, {4, 8, 48, 16, 6}, {8, 16, 96, 32, 12},
        {1, 1, 1, 4, 1}, {2, 4, 4, 12, 2}, {4, 8, 8, 24, 4}, {8, 16, 16, 48, 8}};
}
