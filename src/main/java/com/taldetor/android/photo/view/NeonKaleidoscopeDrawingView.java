/*
 * Neon kaleidoscope view: touch-down records a start point and picks a colour. Each move draws
 * eight mirrored glowing circles around each of one to five centre points onto the off-screen
 * bitmap mBitmap, offset by the drag vector from the start point. Before drawing, each move paints
 * bgColor at very low alpha over the whole bitmap, so older circles fade into a trail. save tiles
 * a scaled copy of the bitmap into a grid and writes it as a PNG.
 */
package com.taldetor.android.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.taldetor.android.PhotoContext;
import com.taldetor.android.R;
import com.taldetor.android.photo.DrawingActivity;
import com.taldetor.android.util.FileUtils;
import com.taldetor.android.util.PhotoUtils;
import com.taldetor.android.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

public class NeonKaleidoscopeDrawingView extends View implements DrawingView {
	public static int kaleidoscopeCount = 8;
	private int offset = 40;
	private int width = 0;
	private int height = 0;
	private int pointsCount;
	/**
	 * Room for 15 points; the combination methods fill at most the first 5.
	 */
	private float[][] centerPoints = new float[15][2];
	private Paint pnt;
	/**
	 * Background colour at alpha 2; drawn over the whole bitmap on every move, it gradually fades
	 * earlier circles.
	 */
	private Paint fade;
	private int bgColor = Color.BLACK;

	private Canvas myCanvas;
	private boolean blueincrement;
	private boolean greenincrement;
	private boolean redincrement;
	/**
	 * When false, movePerformer drifts the colour on every move; colorChanged sets it true.
	 */
	private boolean colorSelected;
	private Paint centerCircle;

	/**
	 * Direction of the radius pulse in movePerformer.
	 */
	private boolean radiusUp ;
	private float radius;
	private float movespeed;
	private int color;

	private boolean randomPoints ;

	public static boolean RANDOM_COLORS = true;
	public static boolean RANDOM_LINES = true;

	private float startX;
	private float startY;

	private int userColor = Color.BLACK;

	private Bitmap mBitmap;
	
	
	public int getPointCount(){
		return pointsCount ;
	}

	public NeonKaleidoscopeDrawingView(Context context) {
		super(context);
		
		pointsCount = 5 ;
		pnt = new Paint();
		radiusUp = false;
		radius = 2;
		randomPoints = false;

		// width and height must be set before init, because the combination methods place points
		// from them with integer division.
		height = context.getResources().getDisplayMetrics().heightPixels - offset;
		width = context.getResources().getDisplayMetrics().widthPixels;

		mBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		myCanvas = new Canvas(mBitmap);
		
		// Intialize paint
		init();
		pnt = new Paint();
		fade = new Paint();
		fade.setColor(bgColor);
		fade.setAlpha(2);
		centerCircle = new Paint();
		centerCircle.setColor(Color.WHITE);
		centerCircle.setAntiAlias(true);
	}
	
	/**
	 * Counts outside 1 to 5 (for example 6 from setPointCount) match no layout and leave the
	 * previous centre points in place.
	 */
	private void init(){
		
		if(pointsCount == 1){
			combination1();
		}
		else if (pointsCount == 2){
			combination2();
		} 
		else if (pointsCount == 3){
			combination3();
		}
		else if (pointsCount == 4){
			combination4();
		}
		else if (pointsCount == 5){
			combination5();
		}
	}

	/**
	 * E.g. on a 720x1240 bitmap the single point is (360, 620).
	 */
	private void combination1(){
		pointsCount =1 ;
		centerPoints[0][0] = width/2 ;
		centerPoints[0][1] = height/2 ;
	}
	
	private void combination2(){
		pointsCount =2 ;
		centerPoints[0][0] = (width/3);
		centerPoints[0][1] = (height/2) ;
		centerPoints[1][0] = ((width*2)/3);
		centerPoints[1][1] =( height/2) ;
	}
	
	private void combination4(){
		pointsCount =4 ;
		centerPoints[0][0] = (width*3/4);
		centerPoints[0][1] = (height/4) ;
		centerPoints[1][0] = (width/4);
		centerPoints[1][1] =( height/4) ;
		centerPoints[2][0] = (width*3/4);
		centerPoints[2][1] = (height*3/4) ;
		centerPoints[3][0] = (width/4);
		centerPoints[3][1] =( height*3/4) ;
	}
	
	private void combination5(){
		pointsCount =5 ;
		centerPoints[0][0] = width/2 ;
		centerPoints[0][1] = height/2 ;
		centerPoints[1][0] = (width/4);
		centerPoints[1][1] = (height/4) ;
		centerPoints[2][0] = (width*3/4);
		centerPoints[2][1] = (height*3/4) ;
		centerPoints[3][0] = (width/4);
		centerPoints[3][1] =( height*3/4) ;
		centerPoints[4][0] = (width*3/4);
		centerPoints[4][1] =( height/4) ;
	}
	
	/**
	 * Triangle: top centre at a third of the height, two lower points at a quarter and three
	 * quarters of the width.
	 */
	private void combination3(){
		pointsCount =3 ;
		centerPoints[0][0] = width/2 ;
		centerPoints[0][1] = height/3 ;
		centerPoints[1][0] = (width/4);
		centerPoints[1][1] = (height*2/3) ;
		centerPoints[2][0] = (width*3/4);
		centerPoints[2][1] = (height*2/3) ;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bgColor);
		canvas.drawBitmap(mBitmap, 0f, 0f, new Paint());
		super.onDraw(canvas);
	}

	public void touchPerformer(float x, float y) {
		startX = x;
		startY = y;
		Random rand = new Random();
		
		// Random mode picks 1 to 5 points per touch.
		if(randomPoints){
			int temp = rand.nextInt(5) ;
			pointsCount = temp+1 ;		
			init();
		}
		
		
		if (RANDOM_COLORS) {
			colorSelected = false;
			int red,green,blue ;
			// Each channel is 0 to 254; rejection sampling repeats until the sum reaches 320,
			// which keeps dark colours out against the glow.
			do {
				red = rand.nextInt(255);
				green = rand.nextInt(255);
				blue = rand.nextInt(255);
			} while (red+green+blue < 320);
			
			color = Color.rgb(red, green, blue);
		} else {
			color = userColor;
			pnt.setColor(userColor);
		}
		invalidate();
	}

	/**
	 * Two faint filled halos (alpha 5, radius r*20 and r*10), then a ring (alpha 60, stroke width
	 * r, radius r*8), then a white centre dot of radius r*2.
	 */
	private void drawCircle(float cx, float cy, float r, Paint pnt) {
		pnt.setStyle(Paint.Style.FILL);
		pnt.setAlpha(5);
		pnt.setAntiAlias(false);
		myCanvas.drawCircle(cx, cy, r * 20, pnt);
		myCanvas.drawCircle(cx, cy, r * 10, pnt);
		pnt.setAlpha(60);

		pnt.setStyle(Paint.Style.STROKE);
		pnt.setStrokeWidth(r);
		pnt.setAntiAlias(true);

		myCanvas.drawCircle(cx, cy, r * 8, pnt);
		myCanvas.drawCircle(cx, cy, r * 2, centerCircle);

	}

	public void movePerformer(float x, float y) {
		
		// Pulses the radius between about 1 and 3 in steps of 0.1 per move. Starting at 2 going
		// down, it falls to 1, flips radiusUp, rises to 3 and flips back.
		if(radius<3 && radiusUp)
			radius +=0.1;
		else
			radiusUp = false ;
		if(radius>1  && !radiusUp)
			radius -=0.1;
		else
			radiusUp = true ;
		
		movespeed =1;
		
		if((pointsCount ==1) || (pointsCount ==2))
			movespeed =1;
		// Drag vector from the touch-down point; movespeed is 1, so it is the raw offset.
		float newX = (startX - x)/movespeed;
		float newY = (startY - y)/movespeed;
		int red = Color.red(color);
		int blue = Color.blue(color);
		int green = Color.green(color);

		myCanvas.drawPaint(fade);
		if(!colorSelected){
			Random rand = new Random();
			// One random channel steps by 5 in its own direction and turns around above 255 or
			// below 30. E.g. red 253 going up becomes 258, then steps back to 253 and starts going
			// down.
			int temp = rand.nextInt(3);
			if(temp == 0) {
				if(redincrement ) {
					red +=5;
					if(red > 255) {
						redincrement = false;
						red -=5;
					}
				} else {
					red -=5;
					if(red < 30) {
						red +=5;
						redincrement = true;
					}
				}
			}else if(temp == 1) {
				if(greenincrement ) {
					green +=5;
					if(green > 255) {
						greenincrement = false;
						green -=5;
					}
				} else {
					green -=5;
					if(green < 30) {
						green +=5;
						greenincrement = true;
					}
				}
			}else if(temp == 2) {
				if(blueincrement ) {
					blue +=5;
					if(blue > 255) {
						blueincrement = false;
						blue -=5;
					}
				} else {
					blue -=5;
					if(blue < 30) {
						blue +=5;
						blueincrement = true;
					}
				}
			}
			
			color = Color.rgb(red, green ,blue);
			pnt.setColor(color);
		}		
		
		// The eight offsets are (±newX, ±newY) and the swapped (±newY, ±newX), giving eight-fold
		// symmetry about each centre. E.g. a drag of (30, 10) gives (30,10), (-30,-10), (10,30),
		// (-10,-30), (30,-10), (-30,10), (10,-30) and (-10,30).
		for(int i = 0; i < pointsCount; i++){
			drawCircle(centerPoints[i][0]+newX, centerPoints[i][1]+newY, radius,
					pnt);
			drawCircle(centerPoints[i][0] -newX, centerPoints[i][1] - newY, radius,
					pnt);
			drawCircle(centerPoints[i][0] +newY, centerPoints[i][1] + newX, radius,
			pnt);
			drawCircle(centerPoints[i][0]- newY, centerPoints[i][1] - newX ,
			radius, pnt);
			
			drawCircle(centerPoints[i][0]+ newX, centerPoints[i][1] -newY , radius,
			pnt);
			drawCircle(centerPoints[i][0] - newX, centerPoints[i][1] + newY ,
			radius, pnt);
			drawCircle(centerPoints[i][0] + newY, centerPoints[i][1]  - newX ,
			radius, pnt);
			drawCircle(centerPoints[i][0] -newY,  centerPoints[i][1] + newX , radius,
			pnt);
			
		}
		
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();

		// ACTION_UP is ignored; returning true keeps the move events coming.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchPerformer(e.getX(), e.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			movePerformer(x, y);
			break;
		}
		return true;
	}
	
	/**
	 * Takes a zero-based index: 0 to 4 become 1 to 5 points, and 5 becomes 6, which turns on
	 * random mode. The first touch then replaces the count with 1 to 5.
	 */
	public void setPointCount(int pointCount){
		int temp = pointCount ;
		temp += 1 ;
		// a count of 6 means a random count on each touch
		if(temp == 6)
			randomPoints = true ;
		else
			randomPoints = false ;
		pointsCount = temp ;  
		init() ;
	}
	
	@Override
	public void bgColorChanged(int color) {
		// Only the on-screen backdrop and fade colour change; circles already drawn keep their
		// colours, and the fade alpha becomes 4.
		bgColor = color;
		fade.setColor(bgColor);
		fade.setAlpha(4);
		invalidate();
	}

	@Override
	public void clearBitmaps() {
		// Fills the bitmap with the opaque background colour rather than freeing it.
		myCanvas.drawColor(bgColor);		
	}

	@Override
	public void colorChanged(int color) {
		// colorSelected stops the colour drift, but with RANDOM_COLORS the next touch-down clears
		// it again.
		pnt.setColor(color);
		userColor = color ;
		colorSelected = true;
	}

	@Override
	public void drawClipart(int resId, int type, boolean drawOnCanvas) {
	}

	@Override
	public void drawShape(int resId, int type, int shape,
			int strokeWidth, int opacity) {
	}

	@Override
	public void drawSymbol(String path, int symbolType) {
	}

	@Override
	public void drawText(String text, int fontSize,
			HashMap<Object, Object> textArtStyle) {
	}

	@Override
	public Paint getMPaint() {
		return pnt;
	}

	@Override
	public void newDrawing() {
		// New transparent bitmap; init re-places the centre points for the current count.
		mBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		myCanvas = new Canvas(mBitmap);
		init();
		invalidate();
	}

	@Override
	public void onDrawingTypeChange(int drawingType) {
	}

	@Override
	public void opacityChanged(int opacity) {
		
	}

	@Override
	public void redo() {
	}

	@Override
	public void save() {
		if(!FileUtils.isSdcardAvailable()){
			Utils.showToastShort(getContext(), "No SD card Available!");
		}else{
			createKaleidoscopeBitmap();
			String fileName = "" + System.currentTimeMillis();
			final File workingFile = PhotoUtils.saveBitmapToSdCard(getResources().getString(R.string.resent_dir), fileName,
	                kBitmap, getContext(), Bitmap.CompressFormat.PNG, false);	
			String path = workingFile.getAbsolutePath();
	    	PhotoContext.getContext().setRecentImagePath(path);
	    	(((DrawingActivity)getContext())).pm.storeRecentImagePath(path);
		}
	}

	@Override
	public void setBlur() {
	}

	@Override
	public void setEmboss() {
		
	}

	@Override
	public void setMarker() {
		
	}

	@Override
	public void strokeWidthChanged(int width) {
	}

	@Override
	public void undo() {
	}

	@Override
	public void zoomin() {
	}

	@Override
	public void zoomout() {
	}
	
	
	/**
	 * Holds the last tiled image built for save.
	 */
	private Bitmap kBitmap = null ;
	/**
	 * Builds a col by row grid of copies of the bitmap, each scaled to 1/col by 1/row, with
	 * distance pixels between tiles that show bgColor. E.g. a 720x1240 bitmap with col 2, row 2
	 * and distance 10 gives 360x620 tiles in a 730x1250 image, at x 0 and 370 and y 0 and 630. A
	 * zero col or row throws ArithmeticException.
	 */
	private void createKaleidoscopeBitmap() {
		int col = DrawingActivity.kaleidoscope_col;
		int row = DrawingActivity.kaleidoscope_row;
		int distance = DrawingActivity.kaleidoscope_distance;
		int partWidth = mBitmap.getWidth()/col;// orijinal fotografı kolay bölüp alt parçalar oluştur
		int partHeight = mBitmap.getHeight()/row;
		
		Bitmap kBitmapPart = Bitmap.createScaledBitmap(mBitmap, partWidth, partHeight, true) ;//küçük parçaya göre resmi oluştur.
		kBitmap = Bitmap.createBitmap(col*partWidth+(col-1)*distance, row*partHeight +(row-1)*distance,
				Bitmap.Config.ARGB_8888) ;
		Canvas kCanvas = new Canvas(kBitmap) ;
		kCanvas.drawColor(bgColor) ;
		for(int i=0 ; i<col ; i++) {
			for(int j=0 ; j<row ; j++) {
				kCanvas.drawBitmap(kBitmapPart, (partWidth +distance)*i, (partHeight+distance)*j, new Paint()) ; 
			}
		}
	}

	@Override
	public int getBgColor() {
		return bgColor;
	}

}
