// Stand-in for bigkoo Android-PickerView (com.bigkoo.pickerview.lib.WheelView): a small vertical wheel.
// It shows five rows (an item's getPickerViewText() when it is an IPickerViewData, else its toString()),
// the current one in the middle between two dividers; dragging turns it row by row, and on release the
// listener hears the new index.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.model.IPickerViewData;

public class WheelView extends View {
    private static final int ROWS = 5;
    private static final int COLOR_OUT = 0xffa8a8a8, COLOR_CENTER = 0xff2a2a2a, COLOR_DIVIDER = 0xffd5d5d5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private int current;
    private int downItem;
    private float lastY;
    private float offset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        rowHeight = paint.getTextSize() * 2;
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(current);
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        current = Math.max(0, Math.min(index, count - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(COLOR_DIVIDER);
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
        if (adapter == null) return;
        for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1; i++) {
            Object item = adapter.getItem(current + i);
            if (item == null) continue;
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : item.toString();
            paint.setColor(i == 0 ? COLOR_CENTER : COLOR_OUT);
            float y = centerY + i * rowHeight + offset - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text == null ? "" : text, getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            downItem = current;
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            offset += event.getY() - lastY;
            lastY = event.getY();
            while (offset > rowHeight / 2 && current > 0) {
                current--;
                offset -= rowHeight;
            }
            while (offset < -rowHeight / 2 && current < adapter.getItemsCount() - 1) {
                current++;
                offset += rowHeight;
            }
            offset = Math.max(-rowHeight / 2, Math.min(offset, rowHeight / 2));
            invalidate();
            break;
        // On release the offset simply snaps to zero; this stub has no fling, whereas the
        // library's WheelView keeps scrolling by the fling velocity before it settles.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            offset = 0;
            invalidate();
            if (current != downItem && listener != null) listener.onItemSelected(current);
            break;
        }
        return true;
    }
}
