/*
 * A GridView that draws solid separator lines in the grid_line colour over its cells after they
 * draw. The column count comes from the first child's width; cells in the last column get a bottom
 * line, cells of a partial last row a right line, and all others both, then vertical lines fill
 * the empty cells of that partial row.
 */
package com.calralix.easysoftkey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.hfdllwlkeji.qylgrdapp.R;

public class LineGridView extends GridView {

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		View firstChild = getChildAt(0);

		// Assumes at least one child no wider than the grid; otherwise getChildAt(0) is null or
		// columns is 0.
		int columns = getWidth() / firstChild.getWidth();// 获取列数
		int childCount = getChildCount();

		// 绘制分割线
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getContext().getResources().getColor(R.color.grid_line));

		for (int i = 0; i < childCount; i++) {
			View cellView = getChildAt(i);
			// 最后一列：绘制下方实线
			if ((i + 1) % columns == 0) {
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
				// 未排满的最后一行：绘制右方实线
			} else if ((i + 1) > (childCount - (childCount % columns))) {
				canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
			} else { // 绘制右方和下方实线
				canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
			}
		}

		// For that case count is 2, so one fill line is drawn at the last cell's right edge.
		int count = childCount % columns;
		// 填充网格
		if (count != 0) {
			for (int j = 0; j < (columns - count); j++) {
				View lastView = getChildAt(childCount - 1);
				canvas.drawLine(lastView.getRight() + lastView.getWidth() * j, lastView.getTop(), lastView.getRight() + lastView.getWidth() * j, lastView.getBottom(), paint);
			}
		}
	}

}
