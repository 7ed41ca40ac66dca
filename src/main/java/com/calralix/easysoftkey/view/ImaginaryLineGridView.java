/*
 * A GridView that draws white dashed borders over its cells after the children have drawn and
 * swallows move gestures. The column count comes from the grid width and the first child's width,
 * and each cell's position decides which edges get a line; dashed vertical lines then fill the
 * empty cells of a partial last row.
 */
package com.calralix.easysoftkey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.hfdllwlkeji.qylgrdapp.R;

public class ImaginaryLineGridView extends GridView {

	public ImaginaryLineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Assumes at least one child: with none, getChildAt(0) returns null and getWidth throws.
		View firstChild = getChildAt(0);

		// Integer division, e.g. 720 / 240 = 3 columns; a child wider than the grid gives 0 and
		// the modulo below throws.
		int columns = getWidth() / firstChild.getWidth();// 获取列数
		int childCount = getChildCount();

		// 绘制虚线
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		// Dashes 8 px on, 10 px off, starting 1 px into the pattern.
		paint.setPathEffect(new DashPathEffect(new float[] { 8, 10, 8, 10 }, 1));
		paint.setColor(getContext().getResources().getColor(R.color.white));

		for (int i = 0; i < childCount; i++) {
			View cellView = getChildAt(i);
			Path path = new Path();
			// 绘制下方虚线
			if ((i + 1) % columns == 0) {
				path.moveTo(cellView.getRight(), cellView.getBottom());
				path.lineTo(cellView.getLeft(), cellView.getBottom());
				canvas.drawPath(path, paint);
				// 绘制最后一行下方虚线
			} else if ((i + 1) > (childCount - (childCount % columns))) {
				path.moveTo(cellView.getRight(), cellView.getBottom());
				path.lineTo(cellView.getLeft(), cellView.getBottom());
				canvas.drawPath(path, paint);
			} else {
				path.moveTo(cellView.getRight(), cellView.getBottom());
				path.lineTo(cellView.getLeft(), cellView.getBottom());
				canvas.drawPath(path, paint);
				path.moveTo(cellView.getRight(), cellView.getTop());
				path.lineTo(cellView.getRight(), cellView.getBottom());
				canvas.drawPath(path, paint);
			}
		}

		// For 7 children and 3 columns count is 1, so 2 vertical lines are drawn at
		// lastView.getRight() and one cell width further, closing the empty cells.
		int count = childCount % columns;
		// 填充网格
		if (count != 0) {
			for (int j = 0; j < (columns - count); j++) {
				View lastView = getChildAt(childCount - 1);
				canvas.drawLine(lastView.getRight() + lastView.getWidth() * j, lastView.getTop(), lastView.getRight() + lastView.getWidth() * j, lastView.getBottom(), paint);
			}
		}
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes move events without passing them on, so the grid does not
		// scroll.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
