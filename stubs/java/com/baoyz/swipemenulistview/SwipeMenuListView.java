/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a ListView whose rows slide
 * sideways under a horizontal drag to uncover the buttons the menu creator put in each row's menu;
 * a tap on a button reports (position, menu, button index), and the menu closes unless the
 * listener returns true. Only the members this app calls.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        // opened
        void a(int position);

        // closed
        void b(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnMenuStateChangeListener menuStateChangeListener;
    private int direction = DIRECTION_LEFT;
    private RowLayout touchedRow;
    private RowLayout openRow;
    private float downX;
    private float downY;
    private boolean swiping;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        menuStateChangeListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touchedRow = child instanceof RowLayout ? (RowLayout) child : null;
            if (openRow != null && openRow != touchedRow) {
                closeOpenRow();
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchedRow != null && touchedRow.menuWidth() > 0
                && Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        RowLayout row = touchedRow;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float start = row == openRow ? row.menuWidth() * direction : 0;
                // A row moves by setting its content's translation at once. The library animates
                // opening and closing with a scroller.
                row.slide((int) (start + (downX - ev.getX())) * direction);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // A row opens only when dragged past half its menu width. The library also opens
                // or closes a row on a fling.
                if (row.opened() > row.menuWidth() / 2) {
                    if (openRow != row) {
                        closeOpenRow();
                        openRow = row;
                        row.slide(row.menuWidth());
                        if (menuStateChangeListener != null) {
                            menuStateChangeListener.a(row.position);
                        }
                    } else {
                        row.slide(row.menuWidth());
                    }
                } else {
                    if (openRow == row) {
                        closeOpenRow();
                    } else {
                        row.slide(0);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void closeOpenRow() {
        if (openRow != null) {
            RowLayout row = openRow;
            openRow = null;
            row.slide(0);
            if (menuStateChangeListener != null) {
                menuStateChangeListener.b(row.position);
            }
        }
    }

    /** One row: the adapter's view on top of the menu buttons, slid aside by a drag. */
    private class RowLayout extends FrameLayout {
        final LinearLayout menuView;
        final SwipeMenu menu = new SwipeMenu();
        View content;
        int position;

        RowLayout(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            if (menuCreator != null) {
                // The creator runs once for each new row view and gets no view type. The library
                // sets the row's view type on the menu before it calls the creator, so menus can
                // differ by type.
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.items.get(i);
                // Buttons show only a title. The library can also draw an icon on a menu item,
                // which this stub does not support.
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setTextColor(item.titleColor);
                button.setBackground(item.background);
                button.setOnClickListener(v -> {
                    boolean keepOpen = menuItemClickListener != null
                            && menuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen && openRow == this) {
                        closeOpenRow();
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    direction == DIRECTION_LEFT ? Gravity.END : Gravity.START));
        }

        void setContent(View view) {
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view);
            }
            slide(0);
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.items) {
                width += item.width;
            }
            return width;
        }

        int opened() {
            return content == null ? 0 : (int) (-content.getTranslationX() * direction);
        }

        void slide(int distance) {
            int d = Math.max(0, Math.min(distance, menuWidth()));
            if (content != null) {
                content.setTranslationX(-d * direction);
            }
        }
    }

    /** Wraps the app's adapter so each row view sits in a RowLayout. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    openRow = null;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    openRow = null;
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(parent.getContext());
            row.position = position;
            row.setContent(inner.getView(position, row.content, row));
            return row;
        }
    }
}
