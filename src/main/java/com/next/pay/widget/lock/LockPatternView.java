/*
 * Draws a 3x3 grid of dots and turns one touch stroke into an ordered list of cells. onTouchEvent
 * starts a fresh pattern on down, adds each cell the finger passes near on moves, including
 * batched history points, and reports the finished list on up. Listeners always receive copies of
 * the list. onDraw paints the chosen dots and the lines joining them in the colour of the current
 * display mode. The view measures itself square, so each cell is a third of its width.
 */
package com.next.pay.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码视图: 手指依次划过的点组成图案
 */
public class LockPatternView extends View {

	/** 九宫格中的一个点 */
	public static class Cell {

		/**
		 * Cells are interned: of() returns the same object for each position, so contains() in the
		 * list matches by identity without an equals override.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int row = 0; row < 3; row++) {
				for (int column = 0; column < 3; column++) {
					CELLS[row][column] = new Cell(row, column);
				}
			}
		}

		private final int row;

		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * Row and column must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
		 */
		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(" + row + "," + column + ")";
		}
	}

	/** 图案的显示方式: 绘制中/正确, 错误 */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {

		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Cells in the order chosen; each appears at most once, since hitCell skips chosen cells and
	 * addCell checks the middle cell before adding it.
	 */
	private final List<Cell> pattern = new ArrayList<>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private DisplayMode displayMode = DisplayMode.Correct;

	private OnPatternListener onPatternListener;

	private boolean tactileFeedbackEnabled;

	/**
	 * True from a down until its up; only then do moves add cells and a line follow the finger.
	 */
	private boolean inProgress;

	/**
	 * Last touch point, used to draw the trailing line from the last cell.
	 */
	private float touchX, touchY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		this.tactileFeedbackEnabled = tactileFeedbackEnabled;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	/** 清除图案, 回到可绘制状态 */
	public void clearPattern() {
		// Unlike resetPattern, this also tells the listener that the pattern was cleared.
		resetPattern();
		if (onPatternListener != null) {
			onPatternListener.onPatternCleared();
		}
	}

	private void resetPattern() {
		pattern.clear();
		inProgress = false;
		// Resetting also returns to Correct, so a Wrong display ends with the next stroke.
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both sides take the smaller measured side, so cells are square and cellSize (width/3)
		// also fits the height.
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return getWidth() / 3f;
	}

	private float centerOf(int index) {
		// Example: a width of 300 gives a cell size of 100 and centres at 50, 150 and 250.
		return cellSize() * (index + 0.5f);
	}

	/** 触点所在且未被选中的点, 触点离点的中心需在格子宽度的0.35倍以内 */
	private Cell hitCell(float x, float y) {
		float size = cellSize();
		int row = (int) (y / size);
		int column = (int) (x / size);
		// The separate x<0 and y<0 tests are needed because (int) truncates small negatives to 0,
		// e.g. x=-30 with size 100 would otherwise map to column 0; size<=0 covers the view before
		// layout.
		if (size <= 0 || x < 0 || y < 0 || row > 2 || column > 2) {
			return null;
		}
		Cell cell = Cell.of(row, column);
		// Example with size 100: the touch (60,60) is about 14 from the centre (50,50), within 35,
		// so it hits; (80,80) is about 42 away and misses.
		if (pattern.contains(cell) || Math.hypot(x - centerOf(column), y - centerOf(row)) > size * 0.35f) {
			return null;
		}
		return cell;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			// 直线越过的中间点一并选中
			Cell last = pattern.get(pattern.size() - 1);
			int rowGap = cell.row - last.row, columnGap = cell.column - last.column;
			// Both gaps are even only for a jump of two cells in a straight line or a diagonal,
			// e.g. (0,0) to (0,2) adds (0,1) and (0,0) to (2,2) adds (1,1); a jump like (0,0) to
			// (2,1) adds nothing.
			if (rowGap % 2 == 0 && columnGap % 2 == 0) {
				Cell middle = Cell.of(last.row + rowGap / 2, last.column + columnGap / 2);
				if (!pattern.contains(middle)) {
					pattern.add(middle);
				}
			}
		}
		pattern.add(cell);
		if (tactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		if (onPatternListener != null) {
			// A copy is passed, so listeners cannot change the view's own list.
			onPatternListener.onPatternCellAdded(new ArrayList<>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view ignores touches and returns false, so the events go on to other views.
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Each down starts over, dropping any earlier pattern and Wrong display without
				// calling onPatternCleared.
				resetPattern();
				inProgress = true;
				if (onPatternListener != null) {
					onPatternListener.onPatternStart();
				}
				addHitCells(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (inProgress) {
					addHitCells(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (inProgress) {
					inProgress = false;
					// A stroke that touched no cell counts as cleared rather than detected.
					if (pattern.isEmpty()) {
						clearPattern();
					} else if (onPatternListener != null) {
						// A detected pattern stays drawn until the next down or a clearPattern
						// call.
						onPatternListener.onPatternDetected(new ArrayList<>(pattern));
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				clearPattern();
				break;
			default:
				// Other actions, such as extra-pointer events, are consumed without a redraw.
				return true;
		}
		invalidate();
		return true;
	}

	private void addHitCells(MotionEvent event) {
		// Points batched into this move are checked first, in order, so a fast swipe does not skip
		// the cells it passed.
		for (int i = 0; i < event.getHistorySize(); i++) {
			Cell cell = hitCell(event.getHistoricalX(i), event.getHistoricalY(i));
			if (cell != null) {
				addCell(cell);
			}
		}
		Cell cell = hitCell(event.getX(), event.getY());
		if (cell != null) {
			addCell(cell);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		// The colour follows displayMode, so calling setDisplayMode(Wrong) after detection redraws
		// the chosen dots and lines in the error colour.
		int color = displayMode == DisplayMode.Wrong ? Color.parseColor("#e75018") : Color.parseColor("#3a8ee6");
		paint.setStrokeWidth(size * 0.04f);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				boolean selected = pattern.contains(Cell.of(row, column));
				// Dots not chosen are outlined in light grey; chosen dots get the mode colour and
				// a filled inner dot.
				paint.setColor(selected ? color : Color.LTGRAY);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(centerOf(column), centerOf(row), size * 0.3f, paint);
				if (selected) {
					paint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerOf(column), centerOf(row), size * 0.1f, paint);
				}
			}
		}
		paint.setColor(color);
		for (int i = 1; i < pattern.size(); i++) {
			Cell from = pattern.get(i - 1), to = pattern.get(i);
			canvas.drawLine(centerOf(from.column), centerOf(from.row), centerOf(to.column), centerOf(to.row), paint);
		}
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			// While a stroke is in progress, a line also follows the finger from the last cell.
			canvas.drawLine(centerOf(last.column), centerOf(last.row), touchX, touchY, paint);
		}
	}
}
