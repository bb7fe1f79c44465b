/*
 * Sprite that draws a toilet roll which shrinks as paper is pulled, plus the strip hanging from
 * its right edge. Each draw reads the game's current length and interpolates the roll's half-width
 * and half-height from the full size (_maxRollScale times the core) down to just past the core. It
 * then clips the right and left roll images to those shapes and draws the core on top. Finally it
 * hands the hanging strip to DrawDragPaper through the reused _src and _dst rectangles.
 */
package com.ralvalor.game.toiletpaper.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.melverio.game.basic.Sprite;
import com.ralvalor.game.toiletpaper.Game;
import com.ralvalor.game.toiletpaper.R;
import com.ralvalor.game.toiletpaper.global.Constants;

public class PaperRoll implements Sprite {
    /**
     * Centre of the roll in logical coordinates; every roll image and both clip shapes are placed
     * around this point.
     */
    private final float centralX = 68;
    private final float centralY = 200; 

    private Bitmap _draggingPaper;
    
    private Bitmap rollcenter;
    private Bitmap rollleft;
    private Bitmap rollright;
    private float  _rollcenterHalfHeight;
    private float  _rollcenterHalfWidth;
    private float  _maxRollScale;
    private RectF rect = new RectF();

    private Rect _src = new Rect();
    private Rect _dst = new Rect();

    private final float rollLeftTop;
    private final float rollRightTop;

    private Paint _paint;

    private DrawDragPaper _drawDp;

    private Game _game;

    public PaperRoll(Resources res, Game game) {
    	_game = game;
        rollleft = BitmapFactory.decodeResource(res,R.drawable.rollleft);
        rollcenter = BitmapFactory.decodeResource(res,R.drawable.rollcenter);
        rollright = BitmapFactory.decodeResource(res,R.drawable.rollright);
        _draggingPaper = BitmapFactory.decodeResource(res,R.drawable.draggingpaper);
        _drawDp = new DrawDragPaper();
        _paint = _game.getPaint();

        _src.left=0;
        _src.right = _draggingPaper.getWidth();
        _rollcenterHalfHeight = rollcenter.getHeight() / 2.0f;
        _rollcenterHalfWidth = rollcenter.getWidth() / 2.0f; 

        // Largest scale of the core that still fits inside the left roll image on both axes. The
        // +1 keeps the ratio below the exact fit, e.g. a 100-pixel image and 39-pixel core give
        // 100/40 = 2.5.
        _maxRollScale = Math.min(rollleft.getWidth() / (rollcenter.getWidth() + 1.0f), 
                                 rollleft.getHeight() / (rollcenter.getHeight() + 1.0f));

        // Tops that centre each side image vertically on centralY.
        rollLeftTop = centralY - rollleft.getHeight() / 2.0f;
        rollRightTop = centralY - rollright.getHeight() / 2.0f;
    }

    public void calc() {
    };

    @Override
    public void draw(Canvas canvas) {
        // paper roll widthscale and heightscale
        float widthscale = _rollcenterHalfWidth 
                         + _rollcenterHalfWidth * (_maxRollScale - 1) 
                               * (1 - _game.getCurrentLength() / (1.0f * Constants.TOTAL_PAPER_LENGTH));
        // At length 0 the factor is 1, giving the full half-size; at TOTAL_PAPER_LENGTH it is 0,
        // giving the core's half-size. E.g. half-height 20, scale 2.5 and length 7000 give 20 +
        // 20*1.5*0.5 = 35.
        float heightscale = _rollcenterHalfHeight 
                          + _rollcenterHalfHeight * (_maxRollScale - 1) 
                                * (1 - _game.getCurrentLength() / (1.0f * Constants.TOTAL_PAPER_LENGTH));
        // 保证最小宽度
        if (heightscale <= _rollcenterHalfHeight + 1) 
        {
            // Keeps the roll at least one pixel larger than the core, including past the total
            // length, where the factor turns negative.
            heightscale = _rollcenterHalfHeight + 1;
        }
        if (widthscale <= _rollcenterHalfWidth + 1) 
        {
            widthscale = _rollcenterHalfWidth + 1;
        }
        Path path = new Path();
        // Each clip is wrapped in save and restore so it does not limit later drawing.
        canvas.save();
        path.reset();
        // 瀑布卫生纸的绘制范围的右半部分
        float[] radii = new float[8];
        // Radii come as x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. Only the right corners are rounded, so the clip follows the roll's curved right
        // side and extends right across the paper width.
        radii[0] = radii[1] = 0;
        radii[2] = radii[4] = widthscale;
        radii[3] = radii[5] = heightscale;
        radii[6] = radii[7] = 0;
        rect.left = centralX;
        rect.right = centralX + widthscale + _draggingPaper.getWidth();
        rect.top = centralY - heightscale;
        rect.bottom = centralY + heightscale;
        path.addRoundRect(rect, radii, Path.Direction.CCW);
        canvas.clipPath(path);
        // 绘制右半部分
        canvas.drawBitmap(rollright, centralX, rollRightTop, _paint);
        canvas.restore();

        canvas.save();
        path.reset();
        // 瀑布卫生纸剩余部分范围的左半部分
        rect.left = centralX - widthscale;
        rect.right = centralX + widthscale;
        rect.top = centralY - heightscale;
        rect.bottom=centralY + heightscale;
        // A full ellipse of the current size clips the left image, so only the remaining roll
        // shows.
        path.addOval(rect, Path.Direction.CW);
        canvas.clipPath(path);
        // 绘制左半部分 
        canvas.drawBitmap(rollleft, centralX - rollleft.getWidth() / 2, rollLeftTop, _paint);
        canvas.restore();
        
        // 绘制中间的纸筒
        canvas.drawBitmap(rollcenter, centralX - rollcenter.getWidth() / 2, centralY - rollcenter.getHeight() / 2, _paint);
        
        // 拖出的纸
        _dst.left = (int)(centralX + widthscale);
        // The strip starts where the roll's right edge is this frame, so it moves inward as the
        // roll shrinks.
        _dst.right = _dst.left + _draggingPaper.getWidth();
        int currentLength = (int)_game.getCurrentLength();
        int startPosition;
        // Until the full length is pulled, the strip starts at PAPER_ZERO_HEIGHT. After that, its
        // top drops by the excess, e.g. length 14100 gives 14100 + 200 - 14000 = 300.
        if (currentLength < Constants.TOTAL_PAPER_LENGTH) 
        {
            startPosition = Constants.PAPER_ZERO_HEIGHT;
        } 
        else
        {
            startPosition = currentLength + Constants.PAPER_ZERO_HEIGHT - Constants.TOTAL_PAPER_LENGTH; 
        }
        // DrawDragPaper fills in the vertical bounds of _src and _dst and draws the scrolling
        // strip.
        _drawDp.draw(canvas, currentLength, _src, _dst, _draggingPaper, startPosition);
    }
}
