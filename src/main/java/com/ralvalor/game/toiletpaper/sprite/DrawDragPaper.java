package com.ralvalor.game.toiletpaper.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.ralvalor.game.toiletpaper.global.Constants;

/**
 * 绘制拉出的纸,内容会不断的滚动
 * 
 */
public class DrawDragPaper 
{
    /**
     * Draws the pulled strip in up to two pieces so the texture appears to scroll. The caller
     * supplies left and right on src and dst; only top and bottom are set here.
     */
    public void draw(Canvas canvas, int currentLength, Rect src, Rect dst, Bitmap paper, int startPosition) 
    {
        // With a 300 px texture and length 0, the offset gives 200. The bottom 200 texture rows
        // are then drawn from startPosition.
        currentLength += Constants.PAPER_ZERO_HEIGHT;
        int subLength = currentLength % paper.getHeight(); // offset into the repeating paper texture
        
        // draw part1, rows from (paper.getHeight() - subLength) to paper.getHeight()
        src.top = paper.getHeight() - subLength;
        src.bottom = paper.getHeight();
        dst.top = startPosition;
        dst.bottom = startPosition + subLength;
        canvas.drawBitmap(paper, src, dst, null);

        // True once the strip is longer than one texture tile. The second piece then fills from
        // the end of the first piece to the bottom of the screen, taking rows from the top of the
        // texture.
        if(currentLength > subLength)
        {
            // draw part2, rows from 0 to (Constants.LOGIC_GAME_HEIGHT - startPosition - subLength)
            src.top = 0;
            src.bottom = Constants.LOGIC_GAME_HEIGHT - startPosition - subLength;
            dst.top = startPosition + subLength;
            dst.bottom = Constants.LOGIC_GAME_HEIGHT;
            canvas.drawBitmap(paper, src, dst, null);
        }
    }
}
