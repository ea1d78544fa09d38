/*
 * Draws an animated circular progress ring with a number and a caption at its centre. The full
 * constructor shrinks the given size, scales a ball bitmap and stores the texts, and setProgress
 * sets the target sweep. Each onDraw paints a filled white disc and a grey outline. It then draws
 * two layered arcs from the bottom of the ring, clockwise, up to currentAngle, the ball at the
 * arc's tip and the centred texts. Finally it advances currentAngle by three degrees and calls
 * invalidate until the target is reached, so the ring fills frame by frame.
 */
package com.rallerel.wordback.comui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rallerel.wordback.R;
import com.rallerel.wordback.util.Utils;

public class ArcView extends TextView {
	/**
	 * Target sweep in degrees; the ring animates toward it and stops once currentAngle reaches or
	 * passes it.
	 */
	private float sweepAngle = 330.0f;  
    private int width = 280;  
    private int height = 280;  
    /**
     * Angle drawn so far; starts at 0 and grows by 3 each frame.
     */
    private float currentAngle = 0;  
    private int padding = 20;  
    private String txt;
    private int num;
    private Bitmap bpTile ;  

	public ArcView(Context context, int num,int width,int height,String text) {
		super(context);
		// The stored width and height are 40 less than the given size and serve as the right and
		// bottom of the ring's bounds, which start at padding 20; a 320 pixel view gives bounds 20
		// to 280 and a ring centred at 150.
		this.width = width-40;
		this.height = height-40;
		Bitmap srcBpTile = BitmapFactory.decodeResource(  
				context.getResources(), R.drawable.qiu);// 加载小球  
		// Scale factors make the ball a tenth of the given width on each side, so width 320 gives
		// a 32 pixel ball whatever the drawable's size; width/10 is integer division.
		float fx = (float)(width/10)/(float)srcBpTile.getWidth();
		float fy = (float)(width/10)/(float)srcBpTile.getHeight();
		bpTile = Utils.scaleBitmp(srcBpTile, fx, fy);
		this.num = num;
		this.txt = text;
	}
	/**
	 * These constructors leave bpTile null, so no ball is drawn, and num stays 0.
	 */
	public ArcView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  
	public void setProgress(float progress){
		  // Maps a fraction to degrees: 0.5 gives 180, 1 gives a full circle.
		  this.sweepAngle = 360.0f*progress;  
	}
    public ArcView(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);
    }  
  
    @Override  
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);  

    
        Paint paintBG = new Paint();  
        paintBG.setAntiAlias(true);  
        paintBG.setDither(true);  
        paintBG.setStyle(Style.FILL);  
        paintBG.setStrokeCap(Paint.Cap.ROUND);  
        paintBG.setStrokeJoin(Paint.Join.ROUND);
        paintBG.setARGB(255, 255, 255, 255);
        paintBG.setStrokeWidth(this.width / 150);  
        canvas.drawArc(new RectF(padding,padding,  
                width  , height ), 0, 360,  
                false, paintBG);  
        
        Paint paintD = new Paint();  
        paintD.setAntiAlias(true);  
        paintD.setDither(true);  
        paintD.setStyle(Style.STROKE);  
        paintD.setStrokeCap(Paint.Cap.ROUND);  
        paintD.setStrokeJoin(Paint.Join.ROUND);
        paintD.setARGB(255, 208, 208, 208);
        paintD.setStrokeWidth(this.width / 150);  
        canvas.drawArc(new RectF(padding,padding,  
                width  , height ), 0, 360,  
                false, paintD);  
        
        Paint paintf = new Paint();  
        paintf.setAntiAlias(true);  
        paintf.setDither(true);  
        paintf.setStyle(Style.STROKE);  
        paintf.setStrokeCap(Paint.Cap.ROUND);  
        paintf.setStrokeJoin(Paint.Join.ROUND);
        paintf.setARGB(255, 0, 255, 255);
        paintf.setStrokeWidth(this.width / 100);  
        
        Paint paintTxt = new Paint();  
        paintTxt.setAntiAlias(true);  
        paintTxt.setDither(true);  
        paintTxt.setStyle(Style.FILL);  
        paintTxt.setStrokeCap(Paint.Cap.ROUND);  
        paintTxt.setStrokeJoin(Paint.Join.ROUND);
        paintTxt.setARGB(255, 24, 173, 12);
        paintTxt.setStrokeWidth(this.width / 100);  
        // Thin cyan arc starting at 90 degrees, the bottom of the ring, sweeping clockwise by
        // currentAngle.
        canvas.drawArc(new RectF(padding,padding,  
                width  , height ), 90,  
                currentAngle, false, paintf);  
        /*画小绿球和数字*/
        Paint paint = new Paint();  
        paint.setAntiAlias(true);  
        paint.setDither(true);  
        paint.setStyle(Style.STROKE);  
        paint.setStrokeCap(Paint.Cap.ROUND);  
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setARGB(170, 24, 173, 12);
        paint.setStrokeWidth(this.width / 60);  
        // A wider, semi-transparent green arc over the same path.
        canvas.drawArc(new RectF(padding,padding,  
                width  , height ), 90,  
                currentAngle, false, paint);  
        // 半径、圆心坐标和小球的左上角位置
        int r = (width - padding)/2;
        int r1 = (width + padding)/2;
        int b = bpTile != null ? bpTile.getWidth() / 2 : 0;
        int x, y;
        // Every branch works out to the same point, x = r1 - r·sin(a) - b and y = r1 + r·cos(a) -
        // b for a = currentAngle; at a = 90 that is the ring's left edge, x = 20 - b, y = 150 - b
        // with the sizes above.
        if (sweepAngle<90) {
        	x = (int) (r1-(r * Math.sin(Math.PI * currentAngle / 180)) -b);
        	y = (int) (r1+(r * Math.cos(Math.PI * currentAngle / 180)) -b);
		}else if (sweepAngle<180) {
			x = (int) (r1-(r * Math.cos(Math.PI * (currentAngle-90) / 180)) -b);
        	y = (int) (r1-(r * Math.sin(Math.PI * (currentAngle-90) / 180)) -b);
		}else if (sweepAngle<270) {
			x = (int) (r1+(r * Math.cos(Math.PI * (270-currentAngle) / 180)) -b);
        	y = (int) (r1-(r * Math.sin(Math.PI * (270-currentAngle) / 180)) -b);
		}else {
			x = (int) (r1+(r * Math.sin(Math.PI * (360-currentAngle) / 180)) -b);
        	y = (int) (r1+(r * Math.cos(Math.PI * (360-currentAngle) / 180)) -b);
		}
        Paint paint_txt_small = new Paint();  
        paint_txt_small.setAntiAlias(true);  
        paint_txt_small.setDither(true);  
        paint_txt_small.setStyle(Style.FILL);  
        paint_txt_small.setStrokeCap(Paint.Cap.ROUND);  
        paint_txt_small.setStrokeJoin(Paint.Join.ROUND);
        paint_txt_small.setARGB(255, 139, 139, 139);
        paint_txt_small.setStrokeWidth(this.width / 200);  
        paint_txt_small.setTextSize(width / 12);  
        paint_txt_small.setTextAlign(Align.CENTER);  

        // The arc paint had alpha 170; setting it back to opaque keeps the ball from being drawn
        // translucent, since drawBitmap applies the paint's alpha.
        paint.setAlpha(255);
       
        if (bpTile != null && bpTile.getWidth()>0 && bpTile.getWidth()>0) {
        	canvas.drawBitmap(bpTile, x, y, paint);
		}
       
        float textBaseY;
        float fontHeight;
        float fontSmallHeight;
        // The number is a third of the width tall; the caption, set above, is a twelfth.
        paintTxt.setTextSize(width / 3); 
        paintTxt.setTextAlign(Align.CENTER);
        Paint.FontMetrics fm = paintTxt.getFontMetrics();
        fontHeight = fm.bottom - fm.top;
        fontSmallHeight = paint_txt_small.getFontMetrics().bottom - paint_txt_small.getFontMetrics().top;
        // 字体的基线
        // 画text
    	textBaseY =  height - (height - fontHeight) / 2 - fm.bottom;
    	canvas.drawText(new StringBuilder().append(num).toString(),
    	width / 2 + padding / 2, textBaseY-fontSmallHeight/2,
    	paintTxt);
    	canvas.drawText(new StringBuilder().append(txt).toString(),
    	        width / 2 + padding / 2, textBaseY+fontSmallHeight,
    	        paint_txt_small); 

        // 未到目标角度时继续重绘，形成动画
        if (currentAngle < sweepAngle) {  
          // Advancing after drawing means this frame shows the old angle, and invalidate requests
          // another onDraw; steps of 3 can overshoot, so a target of 100 stops at 102 after 34
          // frames.
          currentAngle += 3;  
          invalidate();
        }  
  
    }

}
