/*
 * Draws a tile-matching board and turns taps into matches. A tap maps to a board cell, and
 * selectTile keeps one selected tile. When a second tile of the same type has a route on the
 * board, the route is queued as a PathLink and removeLinkTask is posted 150 ms later. onDraw
 * paints the tiles, the selection box, the queued link lines and any hint boxes. removeLinkTask
 * clears the oldest link's two tiles, then either redraws or, if the board is empty, opens the
 * level dialog. setChart must be called before the first draw or touch, since both read the board.
 */
package evmelio.game.llk;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabetix.game.linklink.R;

import java.util.LinkedList;

import evmelio.game.llk.model.Board;
import evmelio.game.llk.model.Path;
import evmelio.game.llk.model.PathLink;
import evmelio.game.llk.model.Route;
import evmelio.game.llk.model.Segment;
import evmelio.game.llk.model.Solver;
import evmelio.game.llk.model.Tile;
import brabetix.game.ads.AdManager;

public class LLKView extends View {
	private Board board;
	Paint hintPaint = new Paint();
	Paint cellPaint;
	Paint selectPaint;
	Paint linkPaint;
	Paint dimPaint ;
	private Tile selectedTile;

	private boolean blinkOn;
	private int blinkDelay;
	
	/**
	 * Links found but not yet removed, in FIFO order. Each removeLinkTask run takes the earliest
	 * one, which matches the post order because every match uses the same 150 ms delay.
	 */
	private LinkedList<PathLink> pendingLinks;
	
	/**
	 * Pixel origin of board cell (1,1), recomputed on every draw and reused by onTouchEvent to map
	 * taps.
	 */
	public int offsetX;
	public int offsetY;
	
    public Board getChart () {
    	return board;
    } 
    
	public LLKView(Context context, AttributeSet attrs) {
		super(context, attrs);
				hintPaint.setColor(Color.argb(100, 0, 0, 255));				
				hintPaint.setStrokeWidth(8);
				hintPaint.setStyle(Paint.Style.STROKE);
		cellPaint = new Paint();

		selectPaint = new Paint();
		selectPaint.setColor(Color.argb(100, 255, 0, 0));
		selectPaint.setStrokeWidth(6);
		selectPaint.setStyle(Paint.Style.STROKE);

		linkPaint = new Paint();
		linkPaint.setColor(Color.argb(200, 255, 0, 0));
		linkPaint.setStrokeWidth(3);
		
		dimPaint = new Paint();
		dimPaint.setAlpha(80);
		
		blinkOn = false;
		blinkDelay = 4;
		pendingLinks = new LinkedList<PathLink>();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		int width = getWidth();
		int height = getHeight();
		
		// Centers a square board whose side is the smaller view dimension minus both margins, e.g.
		// width 720, height 1280, margin 10: side 700, offsetX (720 - 700) / 2 = 10.
		offsetX = (width - (Math.min(width, height) - Config.margin * 2)) / 2;
		
		// If the lookup throws, offsetY keeps its previous value.
		try {// the board starts below the game time bar.
			offsetY = ((ProgressBar)findViewById(R.id.pbGameTime)).getBottom();
		} catch (Exception ex) {
		}
		
		
		// Index 0 and the last row and column form a border ring that is never drawn; cell (x, y)
		// lands x - 1 tiles from the offset, so (1,1) sits at the origin.
		for (int y = 1; y < board.rows - 1; y++) {
			for (int x = 1; x < board.columns - 1; x++) {
				try {
					Bitmap bmp = TileImages.getTileBitmap(board.getTile(x, y).getType());
					if (bmp != null) {						
						canvas.drawBitmap(bmp, offsetX + (x - 1) * Config.tileWidth, offsetY + (y - 1) * Config.tileHeight, cellPaint); 
					}					
				} catch (Exception ex){}
			}
		}

		
		if (selectedTile != null) {
			canvas.drawRect(offsetX + (selectedTile.x - 1) * Config.tileWidth, offsetY + (selectedTile.y - 1) * Config.tileHeight, offsetX + selectedTile.x * Config.tileWidth, offsetY + selectedTile.y * Config.tileHeight, selectPaint);
			blinkOn = !blinkOn;
		}
		
		for (PathLink link : pendingLinks) {
			for (Path p : link.getPaths()) {
				Tile from = p.getStart();
				int fromX = offsetX + (from.x - 1) * Config.tileWidth + Config.tileWidth / 2;
				int fromY = offsetY + (from.y - 1) * Config.tileHeight + Config.tileHeight / 2;
				// every segment is drawn from the center of the path's start tile
				for (Segment seg : p.getSegments()) {
					canvas.drawLine(fromX, fromY, seg.getOffset(true, Config.tileWidth) + fromX, seg.getOffset(false, Config.tileHeight) + fromY, linkPaint);
				}
			}
		}
		
		if (hintCells != null) {
			// Hints are drawn only while no hint tile is empty; once one of them is cleared, the
			// boxes disappear without waiting for clearHintsTask.
			boolean anyCleared = false;
			for (Tile c : hintCells) {
				if (c.isEmpty()) {
					anyCleared = true;
				}
			}
			if (!anyCleared) {
				for (Tile c : hintCells) {
					canvas.drawRect(offsetX + (c.x - 1) * Config.tileWidth, offsetY + (c.y - 1) * Config.tileHeight, 
												   offsetX + c.x * Config.tileWidth, offsetY + c.y * Config.tileHeight, hintPaint);		
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press selects; moves and the release are consumed and ignored.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return true;
		// Example: offsetX 10, tileWidth 50, a tap at x = 135 gives 125 / 50 = 2, plus 1, so
		// column 3.
		int x = (int)((event.getX() - offsetX) / Config.tileWidth) + 1;
		int y = (int)((event.getY() - offsetY) / Config.tileHeight) + 1;
		// Border indices pass this check; only a non-empty tile goes on to selectTile.
		if (x >= board.columns || x < 0 || y >= board.rows || y < 0) {
			return true;
		}
		
		Tile t = board.getTile(x, y);
		if (!t.isEmpty())
			selectTile(t);
		
		// After every tap, if tiles remain but Solver finds no move, the board is shuffled again
		// until a move exists, then redrawn.
		if (!board.isCleared()  && Solver.noMovesLeft(board)) {
				board.shuffle();
				while (Solver.noMovesLeft(board))
				{
					board.shuffle();
				}
				invalidate();
		} else if (board.isCleared()) {
			((LinkLink)getContext()).levelOver = true;
		}
		return true;
	}

	public void setChart(Board board) {
		this.board = board;
	}	

	/**
	 * Static, so every LLKView instance shares it; null means there are no hints to draw.
	 */
	private static Tile[] hintCells;
	
	public Runnable clearHintsTask = new Runnable() {
		public void run() {
			try {
				hintCells = null;
				postInvalidate();
			} catch (Exception ex) {
				Log.e("LLK:", ex.toString());
			}
		}
	};
	
	public Runnable removeLinkTask = new Runnable() {
		public void run() {
			try {				
				// The tiles are cleared only now, 150 ms after the match, so the link line stays
				// visible until then; a selection pointing at either cleared tile is dropped.
				PathLink link = pendingLinks.removeFirst();
				link.first.clear();
				link.second.clear();
				if (link.first == selectedTile || link.second == selectedTile) {
					selectedTile = null;							
				}
				if (board.isCleared()) {
					SoundPlayer.playWin(getContext());
					showLevelDialog(true);					
				} 
				else {
					postInvalidate();	
				}
					
		} catch (Exception ex) {
				Log.e("LLK Fatal exception:", ex.toString());
			}
		}
	};

	/**
	 * Timeline: the hints show from 0 to 1000 ms, clearHintsTask removes them, and they show again
	 * from 1500 ms until they clear at 2500 ms.
	 */
	public void showHints(final Tile[] hints) {
		// flash the hint cells twice
		hintCells = hints;
		postDelayed(clearHintsTask, 1000);
		invalidate();
		
		final int delay = 1500;
		new Handler().postDelayed(new Runnable() {			
			public void run() {
				hintCells = hints;
				postDelayed(clearHintsTask, 1000);
				invalidate();
			}
		}, delay);
	}
	
	public void showLevelDialog(final Boolean won) {
		AdManager.showInterstitial();

		final LinkLink ctx = (LinkLink)getContext();
		LayoutInflater inflater = ctx.getLayoutInflater();
		View dlgLayout = inflater.inflate(R.layout.level, null);
		final AlertDialog dialog = new AlertDialog.Builder(ctx).create();


		dialog.show();
		dialog.getWindow().setContentView(dlgLayout);
		dialog.setCancelable(false);
		
		TextView title = (TextView) dialog.findViewById(R.id.txtLevelTitle);
		// The title is set before level++ below, so getLevelText sees the level just played.
		title.setText(ctx.getLevelText(won));		
		
		TextView txtMaxLevel = (TextView) dialog.findViewById(R.id.txtMaxLevel);
		txtMaxLevel.setText(ctx.getMaxLevelText());
		
		if (won) {
			ctx.level++;
			((TextView)dialog.findViewById(R.id.txtLevelDesc)).setText(getContext().getString( R.string.msgLevelSuccess));
			((TextView)dialog.findViewById(R.id.txtLevelFace)).setText(":)");
		} else {
			((TextView)dialog.findViewById(R.id.txtLevelDesc)).setText(getContext().getString( R.string.msgLevelFail));
			((TextView)dialog.findViewById(R.id.txtLevelFace)).setText(":(");
		}
		
		dialog.findViewById(R.id.btnContinue)
		.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ctx.continueGame(won);
				ctx.levelOver = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * Cases: with no selection, t is selected; tapping the selected tile again only plays a click;
	 * a same-type tile with a found route is matched; a same-type tile without a route returns
	 * with the selection unchanged and no redraw; a tile of another type becomes the new
	 * selection.
	 */
	private void selectTile(Tile t) {
		if (selectedTile == null) {
			selectedTile = t;
		} else {
			if (selectedTile == t) {
				SoundPlayer.playClick(getContext());
				return;
			}
			
			// Same tile type, try to link them together.
			
			if (selectedTile.getType() == t.getType()){
				// Look for a route; if found, queue the link and remove the two tiles shortly after.
				Route route = board.findRoute(selectedTile, t);
				if (route.found()) {
					
					// report the linked pair to the activity
					((LinkLink)getContext()).showLink(selectedTile.x, selectedTile.y, t.x, t.y);
					
					selectedTile = null;
					
					pendingLinks.add(route.getResult().toLink());
					
					postDelayed(removeLinkTask, 150);

					SoundPlayer.playMatch(getContext());

				} else {
					return;
				}
			} else { // different types, select the new tile instead.
				selectedTile = t;
			}
		}
		invalidate();
	}
	
}
