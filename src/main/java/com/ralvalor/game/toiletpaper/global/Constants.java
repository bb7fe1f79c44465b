/*
 * Shared settings: build and debug flags, the logical playfield size, frame timing, the total
 * paper length and the resting top of the pulled paper.
 */
package com.ralvalor.game.toiletpaper.global;

public class Constants
{
    public static final boolean ISFULLVERSION = false;

    public static final boolean DEBUG = true;

    public static final String DEBUG_TAG = "Sports Debug";

    public static int LOGIC_GAME_WIDTH = 320;

    public static int LOGIC_GAME_HEIGHT = 480;

    public static final int FRAME_LAST_MS = 50;

    public static final int WAIT_TIME = 50;

    public static final int FREE_FALL_SPEED = 20;

    public static final double PAI = 3.14159;

    public static final String SCORE = "score";

    /**
     * PaperRoll shrinks the roll toward its core over this length; beyond it, the paper strip's
     * top starts moving down.
     */
    public static final int TOTAL_PAPER_LENGTH = 14000;

    public static final String TS_EMAIL = "support@studio.example";

    /**
     * Screen y where the pulled strip starts; DrawDragPaper also adds it to the length before
     * computing its texture offset.
     */
    public static int PAPER_ZERO_HEIGHT = 200;
}
