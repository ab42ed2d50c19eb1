/*
 * Hosts one drawing screen whose layout, toolbar and DrawingView implementation are picked from
 * the "drawing_type" extra: kids, kaleidoscope (classic, neon or snowflake), simple, or
 * picture-based. onCreate builds the screen and puts the view into the drawing panel. onClick then
 * dispatches each toolbar tap by view id, either acting on drawingView at once or starting a
 * sub-activity whose answer comes back through onActivityResult and is applied to the same view.
 * Every save, export, upload or preview path first calls checkSDCardAndSave so the view writes its
 * image, then reads that file back through getRecentImagePath. Several public static fields
 * (selected brush, preview flag, kaleidoscope grid, drawing type) outlive one instance and are
 * shared with other classes, so they are reset explicitly at the points shown.
 */
package com.taldetor.android.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taldetor.android.L;
import com.taldetor.android.PhotoContext;
import com.taldetor.android.R;
import com.taldetor.android.SinContext;
import com.taldetor.android.SinPreferenceManager;
import com.taldetor.android.photo.bean.ContextBean;
import com.taldetor.android.photo.clipart.SelectClipartActivity;
import com.taldetor.android.photo.clipart.SelectClipartCategoryActivity;
import com.taldetor.android.photo.dialog.CancelDrawingDialogActivity;
import com.taldetor.android.photo.dialog.ChooseKaleidoscopeModeDialogActivity;
import com.taldetor.android.photo.dialog.DrawTextDialogActivity;
import com.taldetor.android.photo.dialog.LinePropertiesDialogActivity;
import com.taldetor.android.photo.drawingpro2.FirstActivity;
import com.taldetor.android.photo.graphics.ColorPickerDialog;
import com.taldetor.android.photo.graphics.KaleidoscopeOptionsDialog;
import com.taldetor.android.photo.graphics.KaleidoscopeOptionsDialog2;
import com.taldetor.android.photo.graphics.OnStrokeWidthChangedListener;
import com.taldetor.android.photo.shape.SelectShapeActivity;
import com.taldetor.android.photo.sticker.SelectStickerActivity;
import com.taldetor.android.photo.textart.SelectTextActivity;
import com.taldetor.android.photo.textart.TextArtStyle;
import com.taldetor.android.photo.view.ColorView;
import com.taldetor.android.photo.view.DrawingView;
import com.taldetor.android.photo.view.KaleidoscopeDrawingView;
import com.taldetor.android.photo.view.KidsDrawingView;
import com.taldetor.android.photo.view.NeonKaleidoscopeDrawingView;
import com.taldetor.android.photo.view.PicDrawingView;
import com.taldetor.android.photo.view.SimpleDrawingView;
import com.taldetor.android.photo.view.SnowFlakesKaleidoscopeDrawingView;
import com.taldetor.android.preference.AppPreferenceManager;
import com.taldetor.android.util.FileUtils;
import com.taldetor.android.util.NetUtils;
import com.taldetor.android.util.PhotoUtils;
import com.taldetor.android.util.SoundUtils;
import com.taldetor.android.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class DrawingActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Values of currentMode. They arrive as the "mode" extra from the mode chooser, and
	 * initKaleidoscopeMode swaps the kaleidoscope view to match.
	 */
	public static final int MODE_CLASSIC 	= 1;
	public static final int MODE_NEON 		= 2;
	public static final int MODE_SNOWFLAKE 	= 3;
	
	/**
	 * Item ids given to menu.add and matched in onOptionsItemSelected. The menu shows items in the
	 * order they are added, not in the order of these numbers.
	 */
	private static final int MENU_LIKE 		= 0;
	private static final int MENU_COMMENT 	= 1;
	private static final int MENU_POST_FACEBOOK 	= 2;
	private static final int MENU_SHARE 		= 3;
	
	/**
	 * Ids for showDialog. As managed dialogs, each is built once by onCreateDialog and then
	 * reused, so state captured at build time is not refreshed on later shows.
	 */
	private static final int DIALOG_CLEAR_SCREEN_CONFIRM = 3;
	private static final int DIALOG_KALEIDOSCOPE_OPTIONS = 4;
	private static final int DIALOG_KALEIDOSCOPE_COLROW_OPTIONS = 5;
	private static final int DIALOG_SAVE = 6;
	private static final int DIALOG_SET_WALLPAPER = 7;
	private static final int DIALOG_UPLOAD_TO_FACEBOOK = 8;
	
	/**
	 * Request codes for startActivityForResult. onActivityResult tells the replies apart only by
	 * these values, so each one must stay distinct within this set.
	 */
	private static final int REQUEST_CHOOSE_KALEIDOSCOPE_MODE = 123;
	private static final int REQUEST_DRAW_DIALOG_TEXT = 21;
	private static final int REQUEST_SELECT_STICKER = 13;
	private static final int REQUEST_SELECT_TEXT = 14;
	private static final int REQUEST_SELECT_SHAPE = 15;
	private static final int REQUEST_SELECT_CLIP_ART = 16;
	private static final int REQUEST_SELECT_BONUS_CLIP_ART = 17;
	private static final int REQUEST_SELECT_CLIP_ART_CATEGORY = 18;
	private static final int REQUEST_GET_LINE_PROPERTIES = 19;
	private static final int REQUEST_CANCEL_CONFIRM = 20;
	private static final int REQUEST_UPLOAD_TO_FACEBOOK = 22;
	private static final int REQUEST_POST_TO_FB_WALL = 23;
	
	/**
	 * The static brush type sent as the "type" extra to the line-properties screen. It changes
	 * only when that screen returns a nonzero type, and it keeps its value across new instances of
	 * this activity.
	 */
	public static int selectedBrush = DrawingView.BRUSH_MARKER;
	
	/**
	 * While true, onClick ignores every tap, and the preview buttons go through
	 * previewOnclickListener instead. Because it is static, it must be cleared on close and in
	 * onDestroy, or the next instance would start with its toolbar blocked.
	 */
	public static boolean isOpenPreviewDialog = false;
	
	/**
	 * The kaleidoscope grid shared with other classes. initKaleidoscopeImage overwrites it only
	 * when both row and col are nonzero, and confirming a clear screen resets it to 2, 2, 0 rather
	 * than to these starting values.
	 */
	public static int kaleidoscope_row = 1;
	public static int kaleidoscope_col = 1;
	public static int kaleidoscope_distance = 0;
	
	public static int drawingTextType = 1;
	/**
	 * The drawing type handed to the view through onDrawingTypeChange before undo, zoom, drag,
	 * clear and share, and sent to the line-properties screen. init resets it to DRAW_SIMPLE.
	 */
	public static int currentDrawingType = DrawingView.DRAW_SIMPLE;
    /**
     * The view that currently receives every drawing call. Kaleidoscope handlers cast it to the
     * subclass that matches currentMode, which holds because initKaleidoscopeMode always assigns
     * the view for the chosen mode.
     */
    private DrawingView drawingView = null;
    /**
     * The preview state used only in kaleidoscope mode. previewBitmap is decoded from the saved
     * drawing and recycled before it is replaced or when the preview closes.
     */
    private ImageView previewImage = null;
    private Bitmap previewBitmap = null;
    private RelativeLayout previewPanel = null;
    
    /**
     * Read once in onCreate and compared against the FirstActivity constants to choose the layout,
     * the wired buttons and the eraser behaviour. getInt yields 0 when the extra is absent.
     */
    private int	drawingType = 0;
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     * initKaleidoscopeImage uses it to run the save and decode after the loading label has been
     * made visible.
     */
    private final Handler mHandler = new Handler();
    
    /**
     * Remembered brush color, where 0 means none. erase stores the color in use here, and
     * setMarker, setBlur and setEmboss put it back only when it is nonzero. For example, erasing
     * while drawing red stores red, and choosing marker afterwards restores red. openColorPicker
     * clears it, and fully transparent black (0) can never be remembered.
     */
    private int color = 0;
    
    /**
     * Set by initLeftMenu or initKaleidoscopeLeftMenu. The menu toggle in onClick and drag/brush
     * use them, so they stay null until one of those has run.
     */
    private ImageView leftMenuIcon = null;
    private LinearLayout leftMenu = null;
    /**
     * Emboss effect with light direction (1,1,1), ambient 0.4, specular 6 and blur radius 3.5.
     * setEmboss puts it into currentMaskFilter so the color swatch previews the effect.
     */
    private MaskFilter 	mEmboss = 
    	new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
    private MaskFilter 	mBlur = 
    	new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
    /**
     * The mask filter drawn on the color swatch by updateColorButton. It is mEmboss for emboss and
     * null for marker and blur.
     */
    private MaskFilter currentMaskFilter = null;
    
    /**
     * The last color picked in the color dialog, drawn by updateColorButton.
     */
    private int currenColor = 0;
    
    /**
     * Shared by openSaveExportDialog and share. Each call overwrites the reference, so dismissal
     * applies to the most recently shown dialog.
     */
    private ProgressDialog progressDialog = null;
    
    /**
     * The last width and alpha returned by the line-properties screen. 255 is full opacity.
     */
    public int lineThikness = 12;
    public int opacity = 255;
    
    /**
     * Shape settings kept apart from the brush settings. They are sent to the shape list and
     * updated from its reply, falling back to the current values when an extra is missing.
     */
    private int shapeLineThikness = 12;
    private int shapeOpacity = 255;
    private LinearLayout drawingPanel = null;
    
    private int currentMode = MODE_CLASSIC;
    
    /**
     * Kaleidoscope views are created on first use and kept, so switching modes and back returns to
     * the same view and its drawing.
     */
    private KaleidoscopeDrawingView normalKaleidoscopeView =  null;
    private NeonKaleidoscopeDrawingView neonKaleidoscopeView = null;
    private SnowFlakesKaleidoscopeDrawingView snowKaleidoscopeView = null;
    
    /**
     * Used only as the fallback source of the recent image path in getRecentImagePath.
     */
    public AppPreferenceManager pm = null;
    /**
     * The zero-based list position of the neon point choice shown in pointsDialog.
     */
    private int pointCount = 1;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
 	    // requestWindowFeature must run before any setContentView call, which is why it comes
 	    // before the layout choice below.
 	    requestWindowFeature(Window.FEATURE_NO_TITLE);
 	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

 	    pm = new AppPreferenceManager(this); 	    
 	    
        // getExtras returns the launch extras. drawing_type picks one of the branches that follow.
        Bundle bundle = getIntent().getExtras();
        drawingType = bundle.getInt("drawing_type");
        
        // In kids mode the kids layout and its own buttons are used, and initLeftMenu is not
        // called, so the left menu fields remain null in this mode.
        if(drawingType == FirstActivity.DRAWING_KIDS) {
        	setContentView(R.layout.drawing_kids);
        	Button shapeButton = (Button) findViewById(R.id.drawing_shapeId);
        	shapeButton.setOnClickListener(this);
        	
        	
        	Button shareButton = (Button) findViewById(R.id.drawing_shareId);
        	shareButton.setOnClickListener(this);
        	
        	Button soundBut = (Button) findViewById(R.id.drawing_soundId);
        	soundBut.setOnClickListener(this);
        	// Called after setContentView because it looks the sound button up in the layout that
        	// was just set.
        	initSoundBut();
        	
        	Button brushButton = (Button) findViewById(R.id.drawing_brushId);
        	brushButton.setOnClickListener(this);
        	
        	Button clearButton = (Button) findViewById(R.id.drawing_clearId);
        	clearButton.setOnClickListener(this);
        	
        	Button bgColorBut = (Button) findViewById(R.id.drawing_bgColorId);
        	bgColorBut.setOnClickListener(this);
        	
        	drawingView = new KidsDrawingView(this);
        	
        	SoundUtils.getInstance().playFromResource(this, R.raw.start);
        	
        	((Button) findViewById(R.id.drawing_brushId)).setBackgroundDrawable( getResources().getDrawable(R.drawable.andraw_brush_pressed));
        }
        
        // In kaleidoscope mode the layout is set, the tool, color, settings, background, mode and
        // preview controls are wired, and the classic view is created first.
        if(drawingType == FirstActivity.DRAWING_KALEIDOSCOPE) {
        	setContentView(R.layout.drawing_kaleidoscope);
        	
        	Button kaleidoscopeButton = (Button) findViewById(R.id.drawing_kaleidoscopeId);
        	kaleidoscopeButton.setOnClickListener(this);
        	Button randomColorsBut = (Button) findViewById(R.id.drawing_random_colorId);
        	randomColorsBut.setOnClickListener(this);
        	
        	LinearLayout colorLayout = (LinearLayout) findViewById(R.id.drawing_colorId);
        	colorLayout.setOnClickListener(this);
        	
        	Button settingsBut = (Button) findViewById(R.id.drawing_settingsId);
        	settingsBut.setOnClickListener(this);
        	
        	Button bgColorBut = (Button) findViewById(R.id.drawing_bgColorId);
        	bgColorBut.setOnClickListener(this);
        	
        	Button modeBut = (Button) findViewById(R.id.drawing_modeId);
        	modeBut.setOnClickListener(this);
        	
        	LinearLayout previewButton = (LinearLayout) findViewById(R.id.drawing_preview_panelId);
        	previewButton.setOnClickListener(this);
        	
        	// These random-color flags are static and may have been cleared by an earlier session,
        	// so both are set here and every kaleidoscope session starts in random-color mode.
        	KaleidoscopeDrawingView.RANDOM_COLORS = true;
        	NeonKaleidoscopeDrawingView.RANDOM_COLORS = true;     	
        	
        	// The kaleidoscope left menu wires only undo and clear.
        	initKaleidoscopeLeftMenu();
        	
        	normalKaleidoscopeView = new KaleidoscopeDrawingView(this);
        	drawingView = normalKaleidoscopeView;
        }
        
        // The view is created before initDrawing, which sets the layout. The view is added to the
        // panel only after the branch, once that layout exists.
        if(drawingType == FirstActivity.DRAWING_SIMPLE) {
        	drawingView = new SimpleDrawingView(this);
        	initDrawing();
        }
        
        if(drawingType == FirstActivity.DRAWING_PIC || drawingType == FirstActivity.DRAWING_PIC_CAM) {
        	drawingView = new PicDrawingView(this);
        	initDrawing();
        }
        
        // The panel is looked up only after some branch has called setContentView, so the id
        // resolves in the chosen layout.
        drawingPanel = (LinearLayout) findViewById(R.id.drawingPanelId);
        drawingPanel.addView((View) drawingView);

        // In camera-picture mode the text dialog is opened at start. Its reply comes back as
        // REQUEST_DRAW_DIALOG_TEXT, which then opens the text selection screen.
        new Thread() {
        	@Override
        	public void run() {
        		if(drawingType == FirstActivity.DRAWING_PIC_CAM) {
                	SinContext.trackPageView("dialog_geolocation_text");
                	Intent intent = new Intent(DrawingActivity.this, DrawTextDialogActivity.class);
                	startActivityForResult(intent, REQUEST_DRAW_DIALOG_TEXT);
                }
        	}
        }.start();
    }
    
    /**
     * Replaces the panel's view with the cached view for currentMode, creating it on first use,
     * and shows only the panels that mode supports. Classic shows undo, settings, color,
     * background and random color. Neon hides undo and settings. Snowflake hides settings and all
     * color panels but leaves undo as the previous mode set it. Any other mode value just removes
     * and re-adds the same view.
     */
    private void initKaleidoscopeMode()  {
    	
    	drawingPanel.removeView((View) drawingView);
    	
    	if(currentMode == MODE_CLASSIC) {
    		if(normalKaleidoscopeView == null)
    			normalKaleidoscopeView = new KaleidoscopeDrawingView(this);
            drawingView = normalKaleidoscopeView;
            
            ((LinearLayout) findViewById(R.id.drawing_left_menu_undoId)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.drawing_settingsPanelId)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.drawing_colorPanelId)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.drawing_bgColorPanelId)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.drawing_random_colorPanelId)).setVisibility(View.VISIBLE);
        }
        
        if(currentMode == MODE_NEON) {
        	if(neonKaleidoscopeView == null)
        		neonKaleidoscopeView = new NeonKaleidoscopeDrawingView(this);
        	drawingView = neonKaleidoscopeView; 
        	
        	((LinearLayout) findViewById(R.id.drawing_left_menu_undoId)).setVisibility(View.GONE);
        	((LinearLayout) findViewById(R.id.drawing_settingsPanelId)).setVisibility(View.GONE);
        	((LinearLayout) findViewById(R.id.drawing_colorPanelId)).setVisibility(View.VISIBLE);
        	((LinearLayout) findViewById(R.id.drawing_bgColorPanelId)).setVisibility(View.VISIBLE);
        	((LinearLayout) findViewById(R.id.drawing_random_colorPanelId)).setVisibility(View.VISIBLE);
        }
        
        if(currentMode == MODE_SNOWFLAKE) {
        	if(snowKaleidoscopeView == null) {
        		snowKaleidoscopeView = new SnowFlakesKaleidoscopeDrawingView(this);
        	}
        	drawingView = snowKaleidoscopeView;
        	
        	((LinearLayout) findViewById(R.id.drawing_settingsPanelId)).setVisibility(View.GONE);
        	((LinearLayout) findViewById(R.id.drawing_colorPanelId)).setVisibility(View.GONE);
        	((LinearLayout) findViewById(R.id.drawing_bgColorPanelId)).setVisibility(View.GONE);
        	((LinearLayout) findViewById(R.id.drawing_random_colorPanelId)).setVisibility(View.GONE);
        }
        
        drawingPanel.addView((View) drawingView);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// All four items use group 0 and order 0, so they appear in insertion order: share, post,
    	// like, comment.
    	menu.add(0, MENU_SHARE, 0, getResources().getString(R.string.menu_share)).setIcon(android.R.drawable.ic_menu_share);
	    menu.add(0, MENU_POST_FACEBOOK, 0, getResources().getString(R.string.menu_facebook)).setIcon(R.drawable.ic_menu_facebook);
	    menu.add(0, MENU_LIKE, 0, getResources().getString(R.string.menu_like)).setIcon(R.drawable.ic_menu_like);
	    menu.add(0, MENU_COMMENT, 0, getResources().getString(R.string.menu_comment)).setIcon(R.drawable.ic_menu_edit);
		return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
	    switch (item.getItemId()) {
	    	case MENU_LIKE:
	    		SinContext.trackPageView("menu_dialog_like_app");
	    		// Opens a web page through ACTION_VIEW, so whichever app handles the link receives
	    		// it.
	    		Intent innerIntent = new Intent(Intent.ACTION_VIEW);
	    		innerIntent.setData(Uri.parse("http://fanpage.example/fblike.html"));
				startActivity(innerIntent);
	        	
				return true;
	    	case MENU_COMMENT:
	    		SinContext.trackPageView("menu_comment_page");
	    		Intent commentInetent = new Intent(Intent.ACTION_VIEW);
				// A market: URI built from this package's name opens its store listing.
				commentInetent.setData(Uri.parse("market://details?id=" + getPackageName()));
				startActivity(commentInetent);
	    		return true;
	    	case MENU_POST_FACEBOOK:
	    		SinContext.trackPageView("menu_post_to_fb_wall");
	    		// The drawing must be written first so the wall post reads a current file.
	    		// postToFbWall still checks the network itself.
	    		if(checkSDCardAndSave()) {
	    			postToFbWall(getRecentImagePath());
	    		}
	    		return true;
	    	case MENU_SHARE:
	    		SinContext.trackPageView("menu_dialog_export");
	    		openSaveExportDialog();
	    		return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
    
    /**
     * Shared setup for the simple and picture modes. It sets the common layout, wires the left
     * menu and tools, and clears both drag flags so drawing starts in brush mode.
     */
    private void initDrawing() {
    	
    	setContentView(R.layout.drawing);
    	
    	initLeftMenu();
    	
    	PicDrawingView.isDrag = false;
    	SimpleDrawingView.isDrag = false;
    	
    	LinearLayout colorLayout = (LinearLayout) findViewById(R.id.drawing_colorId);
    	colorLayout.setOnClickListener(this);
    	
    	Button settingsBut = (Button) findViewById(R.id.drawing_settingsId);
    	settingsBut.setOnClickListener(this);
    	
    	Button shapeButton = (Button) findViewById(R.id.drawing_shapeId);
    	shapeButton.setOnClickListener(this);
    	
    	Button shareButton = (Button) findViewById(R.id.drawing_shareId);
    	shareButton.setOnClickListener(this);
    	
    	Button textBut = (Button) findViewById(R.id.drawing_textId);
    	textBut.setOnClickListener(this);
    	Button stickerButton = (Button) findViewById(R.id.drawing_stickerId);
    	stickerButton.setOnClickListener(this);
    	
    	Button clipartButton = (Button) findViewById(R.id.drawing_clipartId);
    	clipartButton.setOnClickListener(this);
    }
    
    /**
     * Rebuilds the screen with a new picture view whatever drawingType is. The local panel
     * variable finds the same layout view as the field. All children are removed first so the old
     * view does not stay under the new one.
     */
    private void init() {
    	drawingView = new PicDrawingView(this);
        initLeftMenu();
    	LinearLayout drawingPanel = (LinearLayout) findViewById(R.id.drawingPanelId);
    	drawingPanel.removeAllViews();
    	drawingPanel.addView((View) drawingView);
    	// Resets the static type so the new view starts in simple drawing, and closes any open
    	// preview so its flag does not block clicks.
    	currentDrawingType = DrawingView.DRAW_SIMPLE;
    	if(isOpenPreviewDialog) {
    		closePreviewMode();
    	}
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	// The flag is cleared right after init, so the rebuild happens once for each time another
    	// component sets it.
    	if(FirstActivity.fromOtherApp) {
			init();
	    	FirstActivity.fromOtherApp = false;
	    }
    }

    
    /**
     * Wires the full left menu: toggle, drag, brush, zoom in and out, undo and clear. The
     * background-color entry responds only in simple mode. In picture modes it and its separator
     * are hidden, and in other modes it stays visible but has no click listener.
     */
    private void initLeftMenu() {
    	
    	LinearLayout leftMenuButton = (LinearLayout) findViewById(R.id.drawing_menu_panelId);
		leftMenuButton.setOnClickListener(this);
		leftMenuButton.setVisibility(View.VISIBLE);
    	
		leftMenuIcon = (ImageView) findViewById(R.id.drawing_currentId);
		leftMenu = (LinearLayout) findViewById(R.id.drawing_left_menu_panelId);
    	leftMenu.setVisibility(View.VISIBLE);
    	
    	LinearLayout leftMenuDrag = (LinearLayout) findViewById(R.id.drawing_left_menu_dragId);
    	leftMenuDrag.setOnClickListener(this);
    	
    	LinearLayout leftMenuBrush = (LinearLayout) findViewById(R.id.drawing_left_menu_brushId);
    	leftMenuBrush.setOnClickListener(this);
    	
    	LinearLayout leftMenuZoomin = (LinearLayout) findViewById(R.id.drawing_left_menu_zoominId);
    	leftMenuZoomin.setOnClickListener(this);
    	
    	LinearLayout leftMenuZoomout = (LinearLayout) findViewById(R.id.drawing_left_menu_zoomoutId);
    	leftMenuZoomout.setOnClickListener(this);
    	
    	LinearLayout leftMenuUndo = (LinearLayout) findViewById(R.id.drawing_left_menu_undoId);
    	leftMenuUndo.setOnClickListener(this);
    	
    	LinearLayout leftMenuClear = (LinearLayout) findViewById(R.id.drawing_left_menu_clearId);
    	leftMenuClear.setOnClickListener(this);
    	
        LinearLayout leftMenuBgColor = (LinearLayout) findViewById(R.id.drawing_left_menu_bgColorId);
    	if(drawingType == FirstActivity.DRAWING_SIMPLE)
    		leftMenuBgColor.setOnClickListener(this);
    	
    	// hide the background color button for picture-based drawings
    	if(drawingType == FirstActivity.DRAWING_PIC || drawingType == FirstActivity.DRAWING_PIC_CAM ) {
			leftMenuBgColor.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.drawing_left_menu_bgColor_separatorId)).setVisibility(View.GONE);
    	}
    }
    
    /**
     * The reduced left menu for kaleidoscope mode, where only undo and clear respond besides the
     * panel toggle.
     */
    private void initKaleidoscopeLeftMenu() {
    	LinearLayout leftMenuButton = (LinearLayout) findViewById(R.id.drawing_menu_panelId);
		leftMenuButton.setOnClickListener(this);
		leftMenuButton.setVisibility(View.VISIBLE);
    	
		leftMenuIcon = (ImageView) findViewById(R.id.drawing_currentId);
		leftMenu = (LinearLayout) findViewById(R.id.drawing_left_menu_panelId);
    	leftMenu.setVisibility(View.VISIBLE);
    	
    	LinearLayout leftMenuUndo = (LinearLayout) findViewById(R.id.drawing_left_menu_undoId);
    	leftMenuUndo.setOnClickListener(this);
    	
    	LinearLayout leftMenuClear = (LinearLayout) findViewById(R.id.drawing_left_menu_clearId);
    	leftMenuClear.setOnClickListener(this);
    }
    
    /**
     * Shows the on or off icon from the static soundOn flag, so it has to run after each toggle as
     * well as at start.
     */
    private void initSoundBut() {
    	Button soundBut = (Button) findViewById(R.id.drawing_soundId);
    	
    	if(SinPreferenceManager.soundOn) 
    		soundBut.setBackgroundDrawable( getResources().getDrawable(R.drawable.xml_andraw_soundon_button) );
    	else 
    		soundBut.setBackgroundDrawable( getResources().getDrawable(R.drawable.xml_andraw_soundoff_button) );
    }
    
    /**
     * In kaleidoscope mode, picking an explicit color turns random colors off for the current
     * mode's class: neon uses the neon flag, and any other mode uses the classic flag. The swatch
     * and the view are then updated with the picked color.
     */
    ColorPickerDialog.OnColorChangedListener colorChangedListener = new ColorPickerDialog.OnColorChangedListener() {
        public void colorChanged(int color) {
        	if(drawingType == FirstActivity.DRAWING_KALEIDOSCOPE) {
                if(currentMode == MODE_NEON)
                	NeonKaleidoscopeDrawingView.RANDOM_COLORS = false;
                else
                	KaleidoscopeDrawingView.RANDOM_COLORS = false;
                	
                Button randomColorsBut = (Button) findViewById(R.id.drawing_random_colorId);
                randomColorsBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.andraw_random_normal));
            }
        	
            currenColor = color;
            updateColorButton();
            
            drawingView.colorChanged(color);
        }
    };
    
    /**
     * Clearing color here means a color remembered by erase is dropped once the picker opens. The
     * picker starts from the view's current paint color.
     */
    private void openColorPicker(ColorPickerDialog.OnColorChangedListener colorListenet) {
    	color = 0;
        ColorPickerDialog colorPicker = new ColorPickerDialog(this, colorListenet, drawingView.getMPaint().getColor());
        if (!colorPicker.isShowing()) {
             colorPicker.show();
        }
    }

    /**
     * Passes the picked color to the view as its background.
     */
    ColorPickerDialog.OnColorChangedListener bgColorChangedListener = new ColorPickerDialog.OnColorChangedListener() {
        public void colorChanged(int color) {
            drawingView.bgColorChanged(color);
        }
    };
    
    @Override
    public void onClick(View view) {
        // Every action below is skipped while the kaleidoscope preview is open.
        if (!isOpenPreviewDialog) {
        // In simple and picture modes, these tools first leave drag mode by switching the icon to
        // the brush, clearing both drag flags and swapping the highlight from drag to brush. The
        // blocks below are separate ifs, not else-ifs, so a color tap, for example, first resets
        // the mode here and then opens the picker further down.
        if((drawingType == FirstActivity.DRAWING_PIC
        		|| drawingType == FirstActivity.DRAWING_SIMPLE || drawingType == FirstActivity.DRAWING_PIC_CAM)
        		&&
        		(   view.getId() == R.id.drawing_colorId 
        				||
                    view.getId() == R.id.drawing_settingsId 
                    ||
                    view.getId() == R.id.drawing_textId
                    ||
                    view.getId() == R.id.drawing_left_menu_brushId
                    ||
                    view.getId() == R.id.drawing_stickerId
                    ||
                    view.getId() == R.id.drawing_shapeId
                    ||
                    view.getId() == R.id.drawing_clipartId
                    ) ) {
        	
        	brush();
			
        	PicDrawingView.isDrag = false;
        	SimpleDrawingView.isDrag = false;
        	
        	((LinearLayout) findViewById(R.id.drawing_left_menu_dragId)).setBackgroundDrawable(getResources().getDrawable(R.drawable.xml_drawing_left_menu_button));
        	((LinearLayout) findViewById(R.id.drawing_left_menu_brushId)).setBackgroundDrawable(getResources().getDrawable(R.drawable.andraw_side_panel_button_pressed));
        }
        	
    	// Toggles the left menu panel and flips the arrow icon to match its new state.
    	if(view.getId() == R.id.drawing_menu_panelId) {
    		ImageView arrow = (ImageView) findViewById(R.id.drawing_arrowId);
    		if(leftMenu.getVisibility() == View.VISIBLE) {
    			leftMenu.setVisibility(View.GONE);
    			arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.andraw_menuopen_icon));
    		}
    		else {
    			leftMenu.setVisibility(View.VISIBLE);
    			arrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.andraw_menuclose_icon));
        	
    		}
    	}
    	
    	if(view.getId() == R.id.drawing_colorId) {
    		openColorPicker(colorChangedListener);
    	}
    	
    	// Sends the current stroke width, alpha, brush and drawing type to the properties screen.
    	// forBrushes is false in kaleidoscope mode. getPaint clears the paint's transfer mode as a
    	// side effect, so a CLEAR mode set by erase is removed just by opening this screen.
    	if(view.getId() == R.id.drawing_settingsId) {
    		boolean forBrushes = true;
    		if(drawingType == FirstActivity.DRAWING_KALEIDOSCOPE)
    			forBrushes = false;
    		Intent intent = new Intent(this, LinePropertiesDialogActivity.class);
    		intent.putExtra("lineThikness", getPaint().getStrokeWidth());
    		intent.putExtra("opacity", getPaint().getAlpha());
    		intent.putExtra("type", selectedBrush);
    		intent.putExtra("currentDrawingType", currentDrawingType);
    		intent.putExtra("forBrushes", forBrushes);
    		startActivityForResult(intent,REQUEST_GET_LINE_PROPERTIES);
    	}
    	
    	// Flips the static sound flag, persists it, then refreshes the icon.
    	if(view.getId() == R.id.drawing_soundId) {
    		SinPreferenceManager.soundOn = !SinPreferenceManager.soundOn;
    		SinPreferenceManager.storePreferences(DrawingActivity.this);
    		initSoundBut();
    	}
    	
    	// The preview opens only in kaleidoscope mode; in other modes this id does nothing.
    	if(view.getId() == R.id.drawing_preview_panelId) {
    		if(drawingType == FirstActivity.DRAWING_KALEIDOSCOPE) {
        		openKaleidoscopePreviewDialog();
        	}
    	}
    	
    	/*
    	 * Text functionality
    	 */
    	if(view.getId() == R.id.drawing_textId) {
    		// The text screen reads the current paint from the shared ContextBean, so it is stored
    		// before the screen starts.
    		ContextBean.getContext().setPaint(drawingView.getMPaint());
    		Intent intent = new Intent(this, SelectTextActivity.class);
    		startActivityForResult(intent,REQUEST_SELECT_TEXT);
    	}
    	/**
    	 * symbox list functionality
    	 **/
    	if(view.getId() == R.id.drawing_stickerId) {
    		openSymbolList();
    	}
    	
    	/*
    	 * Shape list functionality
    	 */
    	if(view.getId() == R.id.drawing_shapeId) {
    		// In kids mode the view switches to shape mode in place and the button highlights are
    		// swapped. Other modes open the shape list, whose reply arrives as
    		// REQUEST_SELECT_SHAPE.
    		if(drawingType == FirstActivity.DRAWING_KIDS) {
        		((Button) findViewById(R.id.drawing_shapeId)).setBackgroundDrawable(getResources().getDrawable(R.drawable.andraw_shape_pressed));
            	((Button) findViewById(R.id.drawing_brushId)).setBackgroundDrawable(getResources().getDrawable(R.drawable.andraw_brush_normal));
        		
        		((KidsDrawingView) drawingView).setShapeMode();
        	}
        	else
        		openShapeList();
    	}
    	
    	// This brush button exists only in the kids toolbar. It restores brush mode and its
    	// highlight.
    	if(view.getId() == R.id.drawing_brushId) {
    		if(drawingType == FirstActivity.DRAWING_KIDS) {
        		((Button) findViewById(R.id.drawing_shapeId)).setBackgroundDrawable(getResources().getDrawable(R.drawable.andraw_shape_normal));
            	((Button) findViewById(R.id.drawing_brushId)).setBackgroundDrawable(getResources().getDrawable(R.drawable.andraw_brush_pressed));
        		
        		((KidsDrawingView) drawingView).setBrushMode();
        	}
    	}
    	
    	// The view is given the current drawing type before undo. The zoom, drag, clear and share
    	// handlers below follow the same order.
    	if(view.getId() == R.id.drawing_left_menu_undoId) {
    		drawingView.onDrawingTypeChange(currentDrawingType);
    		drawingView.undo();
    	}
    	
    	
    	// The same button opens a different editor per mode: the managed options dialog in
    	// classic, the point chooser in neon, and the line settings in snowflake. Each editor
    	// casts drawingView to that mode's class.
    	if(view.getId() == R.id.drawing_kaleidoscopeId) {
    		if(currentMode == MODE_CLASSIC ) {
    			showDialog(DIALOG_KALEIDOSCOPE_OPTIONS);
    		}
    		if(currentMode == MODE_NEON)
    			pointsDialog();
    		if(currentMode == MODE_SNOWFLAKE)
    			showKaleidoscopeLineSettings();
    	}
    	
    	// In classic and neon, the first tap while random is off turns it on, clears the swatch
    	// and marks the button pressed. A tap while random is already on opens the picker, and its
    	// listener turns random off again. Snowflake mode hides this panel.
    	if(view.getId() == R.id.drawing_random_colorId) {
    		
    		if(currentMode == MODE_CLASSIC) {
    			if(!KaleidoscopeDrawingView.RANDOM_COLORS) {
        			LinearLayout colorLayout = (LinearLayout) findViewById(R.id.drawing_colorId);
                	colorLayout.removeAllViews();
                	
                	KaleidoscopeDrawingView.RANDOM_COLORS = true;
                	Button randomColorsBut = (Button) findViewById(R.id.drawing_random_colorId);
                	randomColorsBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.andraw_random_pressed));
                	
                }
                else
                	openColorPicker(colorChangedListener);
    		}
    		
    		if(currentMode == MODE_NEON) {
    			if(!NeonKaleidoscopeDrawingView.RANDOM_COLORS) {
        			LinearLayout colorLayout = (LinearLayout) findViewById(R.id.drawing_colorId);
                	colorLayout.removeAllViews();
                	
                	NeonKaleidoscopeDrawingView.RANDOM_COLORS = true;
                	Button randomColorsBut = (Button) findViewById(R.id.drawing_random_colorId);
                	randomColorsBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.andraw_random_pressed));
                	
                }
                else
                	openColorPicker(colorChangedListener);
    		}
    		
    	}
    	
    	// Kids mode passes 0 to the view. Kaleidoscope and simple open the background picker.
    	// Picture modes reach here only if the button is shown, and then nothing happens.
    	if(view.getId() == R.id.drawing_bgColorId
        		|| 
        		view.getId() == R.id.drawing_left_menu_bgColorId) {
    		if(drawingType == FirstActivity.DRAWING_KIDS) {
    			drawingView.bgColorChanged(0);		    			
        	}
        	if(drawingType == FirstActivity.DRAWING_KALEIDOSCOPE || drawingType == FirstActivity.DRAWING_SIMPLE)
           		openColorPicker(bgColorChangedListener);
    	}
    	
    	// The chosen mode comes back as REQUEST_CHOOSE_KALEIDOSCOPE_MODE.
    	if(view.getId() == R.id.drawing_modeId) {
    		Intent intent = new Intent(this, ChooseKaleidoscopeModeDialogActivity.class);
    		startActivityForResult(intent,REQUEST_CHOOSE_KALEIDOSCOPE_MODE);
    	}
    	
    	if(view.getId() == R.id.drawing_left_menu_zoominId) {
    		drawingView.onDrawingTypeChange(currentDrawingType);
    		drawingView.zoomin();
    	}
    	if(view.getId() == R.id.drawing_left_menu_zoomoutId) {
    		drawingView.onDrawingTypeChange(currentDrawingType);
    		drawingView.zoomout();
    	}
    	
    	// Enters drag mode by showing the scroll icon, setting both static drag flags and swapping
    	// the highlight. It is left again by the tool group handled at the top of this method.
    	if(view.getId() == R.id.drawing_left_menu_dragId)  {
    		drawingView.onDrawingTypeChange(currentDrawingType);
    		drag();
    		
    		PicDrawingView.isDrag = true;
    		SimpleDrawingView.isDrag = true;
    		
    		((LinearLayout) findViewById(R.id.drawing_left_menu_dragId)).setBackgroundDrawable(getResources().getDrawable(R.drawable.andraw_side_panel_button_pressed));
    		((LinearLayout) findViewById(R.id.drawing_left_menu_brushId)).setBackgroundDrawable(getResources().getDrawable(R.drawable.xml_drawing_left_menu_button));
    	}
    	
    	
    	// Clearing asks for confirmation first. The dialog's OK button does the reset.
    	if(view.getId() == R.id.drawing_clearId || view.getId() == R.id.drawing_left_menu_clearId) {
    		drawingView.onDrawingTypeChange(currentDrawingType);
    		showDialog(DIALOG_CLEAR_SCREEN_CONFIRM);
    	}
    	
    	if(view.getId() == R.id.drawing_shareId) {
    		drawingView.onDrawingTypeChange(currentDrawingType);
    		openSaveExportDialog();	
    	}
    	// Clip art is chosen in two steps. The category reply starts the clip-art list in
    	// onActivityResult.
    	if(view.getId() == R.id.drawing_clipartId) {
    		openClipartList();
    	}
        }
    }
    
    private void pointsDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setCancelable(true);
    	builder.setTitle("Points");
    	// Converts the view's count to a zero-based list position, e.g. 4 points gives position 3,
    	// so the points array must have an entry at that position.
    	pointCount = ((NeonKaleidoscopeDrawingView)drawingView).getPointCount()-1;
    	builder.setSingleChoiceItems(R.array.dialog_kaleidoscope_neon_points, pointCount, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The choice is only remembered here; the view changes when OK is pressed.
				// Pressing OK without touching the list applies the preselected entry.
				pointCount = which;
			}
		});
    	builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((NeonKaleidoscopeDrawingView)drawingView).setPointCount(pointCount);
			}
		});
    	AlertDialog changePointCount = builder.create();
    	changePointCount.show();
    }
    
    /**
     * Builds a new dialog on each call, with three seek bars set from the snowflake view. Labels
     * follow the bars live, but the view changes only when save is pressed, so dismissing the
     * dialog discards the edits.
     */
    public void showKaleidoscopeLineSettings() {
    	final RelativeLayout view = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.kaleidoscope_snowflake_line_settings_layout, null);
    	
    	final SeekBar hardnessSeekBar = (SeekBar)view.findViewById(R.id.seek_hardness);
    	hardnessSeekBar.setProgress(((SnowFlakesKaleidoscopeDrawingView)drawingView).getHardness());
    	final SeekBar widthSeekBar = (SeekBar)view.findViewById(R.id.seek_line_width);
    	widthSeekBar.setProgress(((SnowFlakesKaleidoscopeDrawingView)drawingView).getLineWidth());
    	final SeekBar segmentsSeekBar = (SeekBar)view.findViewById(R.id.seek_line_count);
    	segmentsSeekBar.setProgress(((SnowFlakesKaleidoscopeDrawingView)drawingView).getCount());
    	
    	// The listeners are attached after setProgress, so the starting values never reach them.
    	// That is why the three labels are filled in directly below.
    	hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				((TextView)view.findViewById(R.id.text_hardness)).setText(Integer.toString(hardnessSeekBar.getProgress()));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
    		
    	});
    	widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				((TextView)view.findViewById(R.id.text_width)).setText(Integer.toString(widthSeekBar.getProgress()));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
    		
    	});
    	segmentsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				((TextView)view.findViewById(R.id.text_segments)).setText(Integer.toString(segmentsSeekBar.getProgress()));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
    		
    	});
    	
    	((TextView)view.findViewById(R.id.text_hardness)).setText(Integer.toString(((SnowFlakesKaleidoscopeDrawingView)drawingView).getHardness()));
    	((TextView)view.findViewById(R.id.text_width)).setText(Integer.toString(((SnowFlakesKaleidoscopeDrawingView)drawingView).getLineWidth()));
    	((TextView)view.findViewById(R.id.text_segments)).setText(Integer.toString(((SnowFlakesKaleidoscopeDrawingView)drawingView).getCount()));
    	
    	// Save writes hardness, width and segment count to the view in that order.
    	AlertDialog.Builder settingsDialog = new AlertDialog.Builder(this);
    	settingsDialog.setView(view);
    	settingsDialog.setTitle(getString(R.string.line_properties));
    	settingsDialog.setPositiveButton("save", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((SnowFlakesKaleidoscopeDrawingView)drawingView).setHardness(hardnessSeekBar.getProgress());
				((SnowFlakesKaleidoscopeDrawingView)drawingView).setLineWidth(widthSeekBar.getProgress());
				((SnowFlakesKaleidoscopeDrawingView)drawingView).setCount(segmentsSeekBar.getProgress());
			}
		});
    	
    	settingsDialog.show();
    }
    
    /**
     * Needed because onClick ignores taps while the preview is open. openKaleidoscopePreviewDialog
     * points the share, back and options buttons here, and they stay bound to this listener after
     * the preview closes.
     */
    private View.OnClickListener previewOnclickListener = new View.OnClickListener() {
        public void onClick(View v) {
          int id = v.getId();
          switch (id) {
             case R.id.drawing_shareId:
                drawingView.onDrawingTypeChange(currentDrawingType);
                openSaveExportDialog();  
                break;
                
             case R.id.drawing_kaleidoscopeBackId:
                closePreviewMode();
                break;
                
             case R.id.drawing_kaleidoscopeOptionsId:
                // Opens the managed row and column dialog, which is built once and reused.
                showDialog(DrawingActivity.DIALOG_KALEIDOSCOPE_COLROW_OPTIONS);
                break;  
          }
        }     
    };
    
    
    /**
     * Shows a progress dialog that cannot be cancelled, then in a worker thread writes the
     * drawing, copies it into the cache directory and starts the in-app export screen with a file:
     * URI to the copy. If no SD card is present, only a toast is shown.
     */
    public void openSaveExportDialog() {
    	if(!FileUtils.isSdcardAvailable()) {
    		Utils.showToastShort(DrawingActivity.this, "No SD card Available!");
    	} else {
			progressDialog = ProgressDialog.show(this, "", "Working...", false, false);
	    	new Thread() {	    		
	    		
	    		public void run() {  
	    			if(checkSDCardAndSave()) {
		    			
		    			// The name has the form "<image_dir>_<millis>.png", so two exports in
		    			// different milliseconds never share a name.
		    			String picName = getString(R.string.image_dir) + "_" + System.currentTimeMillis() + ".png";
		    	        FileInputStream is;
		    	        File file = null;
		    	        
		    			try {
		    				is = new FileInputStream(getRecentImagePath());
		    				file = PhotoUtils.writeSdCard(DrawingActivity.this, getResources().getString(R.string.cache_dir), picName, is, false);
		    			} catch (FileNotFoundException e) {
		    				e.printStackTrace();
		    			}
		    			// A missing source file, or a write that returns null, ends here. The
		    			// progress dialog is dismissed before the failure toast.
		    			if (file == null) {
		    				progressDialog.dismiss();
		    				Utils.showToastShort(DrawingActivity.this, R.string.msg_error_cannot_save_file);
		    				return;
		    			}
		    			String chacheImagePath  = "file://" + file.getPath(); 
		    
		    		 	if (progressDialog != null) {
		    		 		if (progressDialog.isShowing()) {
		    		         	progressDialog.dismiss();
		    		 		}
		    		 	}
		    		 	
		    		 	// The export screen is addressed by class name within this package. Its
		    		 	// extras carry the app name, configuration strings from resources, the
		    		 	// email body and the gallery folder it uses.
		    		 	Intent exportIntent = new Intent();
		    		 	exportIntent.addCategory(Intent.CATEGORY_DEFAULT);
		    		 	exportIntent.setClassName(getPackageName(), "com.taldetor.android.ui.share.SaveExportActivity");
		    		 	exportIntent.setData(Uri.parse(chacheImagePath));
		    		 	exportIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		    		 	exportIntent.putExtra("subject", getString(R.string.app_name));
		    		 	exportIntent.putExtra("fbAppId", getString(R.string.facebook_app_id));
		    		 	exportIntent.putExtra("fApiKey", getString(R.string.flickr_app_key));
		    		 	exportIntent.putExtra("fApiSecret", getString(R.string.flickr_app_secret));
		    		 	exportIntent.putExtra("body", Utils.getEmailBody(DrawingActivity.this));
		    		 	exportIntent.putExtra("subFolderName", getString(R.string.image_dir));
		    		 	exportIntent.putExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
		    		 	exportIntent.putExtra("appGalleryName", getString(R.string.gallery_name));
		    		 	exportIntent.putExtra("fbAppName", getString(R.string.app_name));
		    		 	
		    		 	exportIntent.putExtra("showContactIcon", false);
		    		 	exportIntent.putExtra("showPublicGallery", false);
		    		
		    		 	startActivity(exportIntent);	
	    			} 
	    		} 
	    		
	        }.start();
    	}
    }
    
    /**
     * Starts the upload screen with the file path only when a network is available. A successful
     * reply arrives as REQUEST_UPLOAD_TO_FACEBOOK and finishes this drawing.
     */
    private void uploadToFacebook(String path) {
    	if(NetUtils.isNetworkAvailable(this)) {
    	 	Intent intent = new Intent();
    	 	intent.addCategory(Intent.CATEGORY_DEFAULT);
    	 	intent.setClassName(this, "com.taldetor.facebook.upload.UploadToFacebookActivity");
    	 	intent.putExtra("path", path);
    	 	intent.putExtra("fbAppId", getString(R.string.facebook_app_id));
    	 	intent.putExtra("appGalleryName", getString(R.string.gallery_name));
    	 	intent.putExtra("fbAppName", getString(R.string.app_name));
    	 	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	 	intent.putExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
    	 	
    	 	startActivityForResult(intent, REQUEST_UPLOAD_TO_FACEBOOK);
    	}
	 	else {
	 		Log.d(L.LOGTAG, "Network error occurred");
			// runOnUiThread runs the toast at once on the UI thread, or posts it there from any
			// other thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(DrawingActivity.this,"Network error occurred.", Toast.LENGTH_LONG).show();
				}
			});
	 	}
    }
    /**
     * Same pattern as uploadToFacebook, but it targets the wall-post screen and passes the gallery
     * name as "appName". Success arrives as REQUEST_POST_TO_FB_WALL.
     */
    private void postToFbWall(String path) {
    	if(NetUtils.isNetworkAvailable(this)) {
    	 	Intent intent = new Intent();
    	 	intent.addCategory(Intent.CATEGORY_DEFAULT);
    	 	intent.setClassName(getPackageName(), "com.taldetor.facebook.WallPostActivity");
    	 	
    	 	intent.putExtra("path", path);
    	 	intent.putExtra("fbAppId", getString(R.string.facebook_app_id));
    	 	intent.putExtra("appName", getString(R.string.gallery_name));
    	 	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	 	intent.putExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
    	 	
    	 	startActivityForResult(intent, REQUEST_POST_TO_FB_WALL);
    	}
	 	else {
	 		Log.d(L.LOGTAG, "Network error occurred");
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(DrawingActivity.this,"Network error occurred.", Toast.LENGTH_LONG).show();
				}
			});
	 	}
    }
    
    
    /**
     * drag and brush only change the left menu icon. The callers set the drag flags and highlights
     * themselves.
     */
    private void drag() {
    	leftMenuIcon.setBackgroundDrawable( getResources().getDrawable(R.drawable.andraw_scroll_icon) );
    }
    private void brush() {
    	leftMenuIcon.setBackgroundDrawable( getResources().getDrawable(R.drawable.andraw_brush_normal) );
    }
    private void openClipartList() {
    	Intent intent = new Intent(this, SelectClipartCategoryActivity.class);
		startActivityForResult(intent,REQUEST_SELECT_CLIP_ART_CATEGORY);
    }
    /**
     * Opens the preview once. It shows the panel in the view's background color, starts the image
     * build with zeros so the stored grid stays as it is, and routes the panel's buttons to
     * previewOnclickListener.
     */
    private void openKaleidoscopePreviewDialog() {
        if (!isOpenPreviewDialog) {    
           isOpenPreviewDialog = true;
           previewPanel = (RelativeLayout) findViewById(R.id.kaleidoscope_preview_panel_id);
           previewPanel.setVisibility(View.VISIBLE);
           previewPanel.setBackgroundColor(drawingView.getBgColor());

           previewImage = (ImageView) findViewById(R.id.kaleidoscope_img);
           initKaleidoscopeImage(0, 0, 0);
           
           Button optionsButton = (Button) findViewById(R.id.drawing_kaleidoscopeOptionsId);
           optionsButton.setOnClickListener(previewOnclickListener);
          
           Button shareButton = (Button) findViewById(R.id.drawing_shareId);
           shareButton.setOnClickListener(previewOnclickListener);
          
           Button backButton = (Button) findViewById(R.id.drawing_kaleidoscopeBackId);
           backButton.setOnClickListener(previewOnclickListener);   
        }
    }
    
    /**
     * The image view is cleared before recycling so it never draws a recycled bitmap. Both null
     * checks matter because init can call this before any preview was built.
     */
    private void closePreviewMode() {
        if (previewBitmap != null) {
           previewImage.setImageBitmap(null);
           previewBitmap.recycle();
           previewBitmap = null;
        }
        if (previewPanel != null) {
           previewPanel.setVisibility(View.GONE);
        }
        
        isOpenPreviewDialog = false;
     }
    
    private void openSymbolList() {
    	Intent intent = new Intent(this, SelectStickerActivity.class);
		startActivityForResult(intent,REQUEST_SELECT_STICKER);
    }
    
    /**
     * The last shape width and opacity are sent so the list opens with them.
     */
    private void openShapeList() {
    	Intent intent = new Intent(this, SelectShapeActivity.class);
    	intent.putExtra("lineThikness", shapeLineThikness);
    	intent.putExtra("opacity", shapeOpacity);
		startActivityForResult(intent,REQUEST_SELECT_SHAPE);
    }
    
    /**
     * Reapplies the remembered color when it is nonzero.
     */
    public void setArtisticBrush(int type) {
    	Paint mPaint = getPaint();
        if (color != 0)
            mPaint.setColor(color);
    }
    
    /**
     * Order: restore the remembered color, set the swatch filter, redraw the swatch, then switch
     * the view's brush. setBlur and setEmboss follow the same order.
     */
    private void setMarker() {
    	Paint mPaint = getPaint();
        if (color != 0)
            mPaint.setColor(color);
        currentMaskFilter = null;
        updateColorButton();
        
        drawingView.setMarker();
    }
    
    private void setEmboss() {
    	Paint mPaint = getPaint();
        if (color != 0)
            mPaint.setColor(color);
        currentMaskFilter = mEmboss;
        updateColorButton();
        
        drawingView.setEmboss();
    }

    private void setBlur() {
    	Paint mPaint = getPaint();
        if (color != 0)
            mPaint.setColor(color);
        currentMaskFilter = null;
        updateColorButton();
        
        drawingView.setBlur();
    }
    
    /**
     * Clears the transfer mode on the view's paint before returning it, so every caller gets a
     * paint without the CLEAR mode that erase may have set.
     */
    public Paint getPaint() {
    	Paint mPaint = drawingView.getMPaint();
    	mPaint.setXfermode(null);
    	
        return mPaint;
    }
    
    /**
     * Starts from the marker so no mask filter stays on, then remembers the current color for
     * later brush changes. Kids and simple modes erase by painting white. Picture and kaleidoscope
     * modes use CLEAR, which removes pixels instead of covering them.
     */
    public void erase() {
    	setMarker();
    	
    	Paint mPaint = getPaint();
    	color = mPaint.getColor();
    	
    	if(drawingType != FirstActivity.DRAWING_PIC && drawingType != FirstActivity.DRAWING_KALEIDOSCOPE
    			&& drawingType != FirstActivity.DRAWING_PIC_CAM)
    		mPaint.setColor(Color.WHITE);
    	else 
    		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
             case DIALOG_CLEAR_SCREEN_CONFIRM:
                dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.msg_clear_screen))
                                    .setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                                          
                                      public void onClick(DialogInterface dialog, int whichButton) {
                                         dialog.cancel();
                                      }
                                    })
                                    .setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                      
                                      public void onClick(DialogInterface dialog, int whichButton) {
                                         // Confirming a clear resets the shared grid to 2 by 2
                                         // with no spacing before the view starts a new drawing.
                                         kaleidoscope_row = 2;
                                         kaleidoscope_col = 2;
                                         kaleidoscope_distance = 0;
                                          
                                         drawingView.newDrawing();
                                      }
                                    })
                                    .create();  
                return dialog;             
             case DIALOG_KALEIDOSCOPE_OPTIONS:
                // The classic options dialog reports the segment count through the stroke-width
                // callback of kaleidoscopChangedListener.
                dialog = new KaleidoscopeOptionsDialog(this, kaleidoscopChangedListener);
                return dialog;  
                
             case DIALOG_KALEIDOSCOPE_COLROW_OPTIONS:
                dialog = new KaleidoscopeOptionsDialog2(this);
                return dialog;    
             case DIALOG_SAVE:
                dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.msg_save))
                                                      .setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                                                     
                                                         public void onClick(DialogInterface dialog, int whichButton) {
                                                            dialog.cancel();
                                                         }
                                                      })
                                                      .setPositiveButton(getResources().getString(R.string.button_save), new DialogInterface.OnClickListener() {
                                                     
                                                         public void onClick(DialogInterface dialog, int whichButton) {
                                                            // The mount state is checked here and again inside
                                                            // save, which shows the same toast when the card is
                                                            // missing.
                                                            if(Environment.getExternalStorageState().equals(
                                                                                Environment.MEDIA_MOUNTED)) {
                                                                                 Log.d(L.LOGTAG, "SDcard installed");
                                                                                 save();
                                                                          }
                                                                          else {
                                                                                 Log.d(L.LOGTAG, "No SDcard installed");
                                                                                 Utils.showToastShort(DrawingActivity.this, R.string.msg_text_no_sdcard);
                                                                          }
                                                         }
                                                      })
                                                      .create();                     
                return dialog;  
             case DIALOG_SET_WALLPAPER:
                dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.msg_wallpaper_pic))
                                                      .setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                                                     
                                                         public void onClick(DialogInterface dialog, int whichButton) {
                                                            dialog.cancel();
                                                         }
                                                      })
                                                      .setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                                     
                                                         public void onClick(DialogInterface dialog, int whichButton) {
                                                            // The wallpaper comes from whatever file
                                                            // getRecentImagePath names, and nothing in this path
                                                            // writes the drawing first.
                                                            setAsWallPaper();
                                                         }
                                                      })
                                                      .create();   
                return dialog;    
             case DIALOG_UPLOAD_TO_FACEBOOK:
                 dialog = new AlertDialog.Builder(this)
                 .setTitle(getResources().getString(R.string.msg_upload_to_facebook))
                 .setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                
                    public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                    }
                 })
                 .setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	uploadToFacebook(getRecentImagePath());
                    }
                 })
                 .create();   
         
                 return dialog;
            default:
                // Unknown ids go to the base class, which returns null.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
     }
    /**
     * Forwards width and opacity from the line-properties reply to the view. It is called directly
     * from onActivityResult.
     */
    OnStrokeWidthChangedListener lineOnStrokeWidthChangedListener = new OnStrokeWidthChangedListener() {
		
		public void strokeWidthChanged(int width) {
			drawingView.strokeWidthChanged(width);			
		}
		
		public void opacityChanged(int opacity) {
			drawingView.opacityChanged(opacity);			
		}
	};
	
	/**
	 * Reuses the stroke-width callback to carry the classic segment count, and ignores opacity.
	 * The cast holds because the options dialog is shown only in classic mode.
	 */
	OnStrokeWidthChangedListener kaleidoscopChangedListener = new OnStrokeWidthChangedListener() {
		
		public void strokeWidthChanged(int width) {
			((KaleidoscopeDrawingView)drawingView).onSegmentCountChange(width);
		}
		
		public void opacityChanged(int opacity) {
		}
	};
	
    /**
     * Writes under a fixed AnDrawing_<millis>.png name through PhotoUtils with no cache dir.
     * Returns whether the picture was written.
     */
    private boolean save() {
          // The source is the file named by getRecentImagePath, so callers write the drawing
          // first, as the cancel flow does through checkSDCardAndSave. A missing file leaves saved
          // null, and the failure toast is shown.
          if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          String picName = "AnDrawing" + "_" + System.currentTimeMillis() + ".png";
           FileInputStream file;
           File saved = null;
          try {
                file = new FileInputStream(getRecentImagePath());
                saved = PhotoUtils.writeSdCard(this, null, picName, file, true);           
          } catch (FileNotFoundException e) {
                e.printStackTrace();
          }  
             
           Utils.showToastShort(this, saved != null ? R.string.msg_text_pic_saved : R.string.msg_error_cannot_save_file);
           return saved != null;
        } else {
           Log.d(L.LOGTAG, "No SDcard installed");
           Utils.showToastShort(this, R.string.msg_text_no_sdcard);
           return false;
        }
     }
   
    
    /**
     * Starts Thread.
     */
    private void share(final String fromType, final String[] emails) {
    	
     	// Shows a cancellable progress dialog, then in a worker thread copies the drawing to
     	// "cache_<millis>.png" in the cache directory and hands a file: URI to Utils.shareImage
     	// with the given type and addresses. It does not write the drawing first.
     	progressDialog = ProgressDialog.show(this, "", "Please wait...", true, true);
    	new Thread() {
             
            public void run() {
    	      String picName = "cache_" + System.currentTimeMillis() + ".png";
    	      FileInputStream is;
    	      File file = null;
    	      try {
    	           is = new FileInputStream(getRecentImagePath());                   
    	           file = PhotoUtils.writeSdCard(DrawingActivity.this, getResources().getString(R.string.cache_dir), picName, is, false);
    	      } catch (FileNotFoundException e) {
    	           e.printStackTrace();
    	      }
    	      if (file == null) {
    	           progressDialog.dismiss();
    	           Utils.showToastShort(DrawingActivity.this, R.string.msg_error_cannot_save_file);
    	           return;
    	      }
	           String chacheImagePath  = "file://" + file.getPath();
	           progressDialog.dismiss();
    	      Utils.shareImage(DrawingActivity.this, Uri.parse(chacheImagePath), fromType, emails);
    	   
    	  }
       }.start(); 
    }
    
    private void setAsWallPaper() {
    	Bitmap bitmap = BitmapFactory.decodeFile(getRecentImagePath());
    	try {
	    	setWallpaper(bitmap);
	    	Toast.makeText(this, R.string.msg_success_wallpaper_set, Toast.LENGTH_SHORT).show();
    	} catch (IOException e) {
    		e.printStackTrace();
    		Toast.makeText(this, R.string.msg_error_cannot_save_file, Toast.LENGTH_SHORT).show();
    	}
    }
    
    private void updateColorButton() {
    	// Replaces the swatch's only child with a fresh ColorView built from the last picked color
    	// and current mask filter.
    	LinearLayout colorLayout = (LinearLayout) findViewById(R.id.drawing_colorId);
        colorLayout.removeAllViews();
        colorLayout.addView(new ColorView(this, currenColor, currentMaskFilter));
    }
    
    
    /**
     * Rebuilds the preview. Row and col are stored only when both are nonzero, so (0,0,0) keeps
     * the current grid. The old bitmap is freed, the loading label is shown, and the save and
     * decode are posted so the label can appear before that work runs. If either step fails, the
     * label stays visible and no image is set.
     */
    public void initKaleidoscopeImage(int row, int col, int distance) {
       if (row != 0 && col != 0) {
           kaleidoscope_row = row;
           kaleidoscope_col = col;
           kaleidoscope_distance = distance;
       }
       if (previewBitmap != null) {
           previewImage.setImageBitmap(null);
           previewBitmap.recycle();
           previewBitmap = null;
       }
       final TextView loadingText = (TextView) findViewById(R.id.kaleidoscope_preview_loading_id);
       loadingText.setVisibility(View.VISIBLE);
       mHandler.post(new Runnable() {
             public void run() {
	            if(checkSDCardAndSave()) {
	              previewBitmap = BitmapFactory.decodeFile(getRecentImagePath()); 
		          if (previewBitmap != null) {
		              previewImage.setImageBitmap(previewBitmap);
		              loadingText.setVisibility(View.GONE);
		          } 
	            }
          }
       });
       
       
    }
    
    /**
     * Back finishes kids mode at once. In other modes it first closes an open preview, and
     * otherwise asks through the cancel screen.
     */
    private void back() {
    	if(drawingType == FirstActivity.DRAWING_KIDS) {
    		finish();
    	} else {
    		if(isOpenPreviewDialog) {
        		closePreviewMode();
        	} else {
        		openCancelDrawingDialog();
        	}
    	}
    }
    
    private void openCancelDrawingDialog() {
    	SinContext.trackPageView("dialog_cancel_drawing");
    	// The button pressed on the cancel screen comes back under REQUEST_CANCEL_CONFIRM.
    	Intent intent = new Intent(this, CancelDrawingDialogActivity.class);
		startActivityForResult(intent, REQUEST_CANCEL_CONFIRM);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed here so the activity is not finished by the default handling. Other
        // keys keep their normal behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	back();
        	return true;
        } 
        return super.onKeyDown(keyCode, keyEvent);
    }
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The static flag is cleared so the next instance starts with a working toolbar.
    	isOpenPreviewDialog = false;
    	Runtime.getRuntime().gc();
    }
    
    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    	// Drops the shape list's static cache so its memory can be reclaimed. gc is only a hint to
    	// the runtime.
    	SelectShapeActivity.shapeList = null;
    	Runtime.getRuntime().gc();
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK and RESULT_FIRST_USER are handled, and other results are ignored. Each OK
		// branch reads data's extras directly, so every sub-screen must return an intent with
		// extras when it reports OK.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case REQUEST_SELECT_SHAPE:
					Bundle extras = data.getExtras();
					int shapeId = extras.getInt("shapeId");
					int shapeType = extras.getInt("shapeType");
					int shape = extras.getInt("shape");
					// Missing width or opacity extras keep the previous shape values.
					shapeLineThikness = extras.getInt("lineThikness", shapeLineThikness);
					shapeOpacity = extras.getInt("opacity", shapeOpacity);
					drawingView.drawShape(shapeId, shapeType, shape, shapeLineThikness, shapeOpacity);
				break;
			
				case REQUEST_SELECT_STICKER:
					extras = data.getExtras();
					String symbolFilePath = extras.getString("symbolFilePath");
					int symbolType = extras.getInt("symbolType");
					drawingView.drawSymbol(symbolFilePath, symbolType);
					break;
					
				case REQUEST_SELECT_TEXT:
					Utils.showToastShort(this, "Touch to draw text");
					extras = data.getExtras();
					String text = extras.getString("text");
					int fontSize = extras.getInt("fontSize");
					int styleIndex = extras.getInt("styleIndex");
					HashMap<Object, Object> textArtStyle = null;					
					// A style index of -1 means plain text, so the style map passed to the view
					// stays null.
					if(styleIndex != -1)
						textArtStyle = TextArtStyle.all.get(styleIndex);
					
					drawingView.drawText(text, fontSize, textArtStyle);
					break;
					
				case REQUEST_SELECT_CLIP_ART_CATEGORY:
					// Finishes the two-step clip-art choice by opening the list for the chosen
					// category.
					int selectedCategory = data.getExtras().getInt("selectedCategory");
					Intent intent = new Intent(this, SelectClipartActivity.class);
					intent.putExtra("selectedCategory", selectedCategory);					
					startActivityForResult(intent,REQUEST_SELECT_CLIP_ART);
					break;
					
				case REQUEST_SELECT_CLIP_ART:
					extras = data.getExtras();
					int clipartResId = extras.getInt("clipartResId");
					int clipartType = extras.getInt("clipartType");
					// The view places the chosen clip-art resource with the given type and false
					// as its flag.
					drawingView.drawClipart(clipartResId, clipartType, false);
					break;
					
				case REQUEST_CANCEL_CONFIRM:
			       // A successful save to SD finishes the activity at once. Upload and wall post finish
			       // only after their own success results arrive.
			       String button = data.getExtras().getString("button");
			       // button_ok discards the drawing without saving. The other choices save or send
			       // it first.
			       if(button.equals("button_ok"))
			           cancelDrawing();
			       
			       if(button.equals("button_saveSD")) {
			    	   if(checkSDCardAndSave()) {
			    		   SinContext.trackEvent("clicks", "cancel_dialog_save_sd", "clicked");
			    	       if(save())
			    	           cancelDrawing();
			    	   }
			       }
			       if(button.equals("button_uploadFB")) {
			    	   SinContext.trackEvent("clicks", "cancel_dialog_upload_fb", "clicked");
			    	   if(checkSDCardAndSave())
			    		   uploadToFacebook(getRecentImagePath());
			       }
			       if(button.equals("button_postFB")) {
			    	   SinContext.trackEvent("clicks", "cancel_dialog_post_fb", "clicked");
			    	   if(checkSDCardAndSave())
			    		   postToFbWall(getRecentImagePath());
			       }
					break;
					
				case REQUEST_GET_LINE_PROPERTIES:
					extras = data.getExtras();
					lineThikness = extras.getInt("lineThikness");
					opacity = extras.getInt("opacity");
					// This local shadows the static field of the same name, so the returned type
					// goes to the view only and the field keeps its previous value.
					int currentDrawingType = extras.getInt("currentDrawingType");
					drawingView.onDrawingTypeChange(currentDrawingType);
					
					
					// Opacity and width are applied before the brush type, so the brush setters
					// below work on a paint already set to the new values.
					lineOnStrokeWidthChangedListener.opacityChanged(opacity);
					lineOnStrokeWidthChangedListener.strokeWidthChanged(lineThikness);
					
					int type = extras.getInt("type");
					// Type 0 leaves the brush as it was. Any other type is stored and its setter
					// is applied. The artistic-brush check then runs as well, whatever type was
					// chosen.
					if(type != 0) {
						selectedBrush = type;
						
						if(type == DrawingView.BRUSH_MARKER)
							setMarker();
						if(type == DrawingView.BRUSH_BLUR)
							setBlur();
						if(type == DrawingView.BRUSH_EMBOSS)
							setEmboss();
						if(type == DrawingView.BRUSH_ERASE)
							erase();
						if(currentDrawingType == DrawingView.DRAW_ARTISTIC_BRUSH)
							setArtisticBrush(type);
					}
					break;
					
				case REQUEST_CHOOSE_KALEIDOSCOPE_MODE:
					currentMode = data.getExtras().getInt("mode");
					// Swaps in the view and panels for the mode just chosen.
					initKaleidoscopeMode();
					break;
					
				case REQUEST_DRAW_DIALOG_TEXT:
					extras = data.getExtras();
					// The dialog's "type" string is passed on to the text screen, and its reply
					// comes back as a normal REQUEST_SELECT_TEXT.
					SinContext.trackPageView("use_"+extras.getString("type")+"_from_dialog");
					ContextBean.getContext().setPaint(drawingView.getMPaint());
		    		Intent textIntent = new Intent(this, SelectTextActivity.class);
		    		textIntent.putExtra("fromDialog", true);
		    		textIntent.putExtra("type", extras.getString("type"));
		    		startActivityForResult(textIntent,REQUEST_SELECT_TEXT);
		    		break;
		    		
				case REQUEST_UPLOAD_TO_FACEBOOK:
					// onActivityResult already runs on the UI thread, so runOnUiThread shows the
					// toast and finishes at once.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(DrawingActivity.this,"Your picture is uploaded to Facebook successfully.", Toast.LENGTH_SHORT).show();
							cancelDrawing();
						}
					});
		    		break;
		    		
				case REQUEST_POST_TO_FB_WALL:
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(DrawingActivity.this,"Success.", Toast.LENGTH_SHORT).show();
							cancelDrawing();
						}
					});
		    		break;
			}
		}
		
		// When the clip-art list returns RESULT_FIRST_USER, the category list reopens, which steps
		// back one level in the two-step choice.
		if(resultCode == RESULT_FIRST_USER) {
			switch(requestCode) {
				case REQUEST_SELECT_CLIP_ART:
					openClipartList();
					break;
			}
		}
	}
    
    /**
     * Frees the view's bitmaps and resets its drawing type before finishing, so nothing large
     * outlives this screen.
     */
    private void cancelDrawing() {
    	drawingView.clearBitmaps();
        drawingView.onDrawingTypeChange(DrawingView.DRAW_SIMPLE);
        
        finish();
        System.gc();
        
    }
    
    /**
     * Every export path calls this first. Callers read getRecentImagePath right after, relying on
     * this save to have produced that file. It returns false without saving when the card is not
     * available.
     */
    private boolean checkSDCardAndSave() {
    	if (PhotoUtils.checkSDcardavailible(this)) {
    		drawingView.save();
    		return true;
		} 
		return false;
    }
    
	/**
	 * Prefers the in-memory path and falls back to the stored preference, which covers a process
	 * restart. It can still return null if neither is set.
	 */
	public String getRecentImagePath() {
		String path = PhotoContext.getContext().getRecentImagePath();
		if(path == null) {
			path = pm.getStoredRecentImagePath();
		}
		return path;
	}
}
