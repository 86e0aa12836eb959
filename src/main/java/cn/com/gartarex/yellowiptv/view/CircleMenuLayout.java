/*
 * Lays out a square menu whose side is the smaller of the sizes it is offered. Any child with the
 * centre id is sized to a third of that side and centred. setMenuItemIconsAndTexts inflates one
 * item view per entry and appends them. onLayout places each appended item at an equal angle step
 * on a circle, starting at angle 0 and going clockwise on screen, because the y axis points down.
 * Item clicks report their index, and centre clicks go to the same listener.
 */
package cn.com.gartarex.yellowiptv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gartarex.yellowiptv.R;

/**
 * A round menu: its items are laid out evenly on a circle around the centre view
 * (id_circle_menu_item_center), the first one on the right.
 */
public class CircleMenuLayout extends ViewGroup {

	/**
	 * Sizes relative to the menu's diameter.
	 */
	private static final float RADIO_DEFAULT_CHILD_DIMENSION = 1 / 4f;
	private static final float RADIO_DEFAULT_CENTERITEM_DIMENSION = 1 / 3f;
	private static final float RADIO_PADDING_LAYOUT = 1 / 12f;

	/**
	 * The side of the measured square, that is the menu's diameter; the layout halves it to find
	 * the centre.
	 */
	private int mRadius;
	private int[] mItemImgs;
	private String[] mItemTexts;
	private int mMenuItemCount;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One item per entry, with its icon and text.
	 */
	public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
		mItemImgs = resIds;
		mItemTexts = texts;
		// The longer array sets the count: with 4 icons and 3 texts there are 4 items, and the
		// fourth keeps its layout's default text.
		mMenuItemCount = Math.max(resIds == null ? 0 : resIds.length, texts == null ? 0 : texts.length);
		// Items are appended, so calling this again adds a second set of views after the first
		// instead of replacing it.
		addMenuItems();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
		// The centre is looked up among the children present now, so it must already be added; if
		// it is not, no centre listener is set.
		View center = findViewById(R.id.id_circle_menu_item_center);
		if (center != null) {
			center.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.itemCenterClick(v);
					}
				}
			});
		}
	}

	private void addMenuItems() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < mMenuItemCount; i++) {
			// The loop index is copied so that each click handler reports its own item's position.
			final int index = i;
			View view = inflater.inflate(R.layout.circle_menu_item, this, false);
			ImageView iv = (ImageView) view.findViewById(R.id.id_circle_menu_item_image);
			TextView tv = (TextView) view.findViewById(R.id.id_circle_menu_item_text);
			if (mItemImgs != null && i < mItemImgs.length) {
				iv.setImageResource(mItemImgs[i]);
			}
			if (mItemTexts != null && i < mItemTexts.length) {
				tv.setText(mItemTexts[i]);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.itemClick(v, index);
					}
				}
			});
			// Added after any children from XML, so child order is the centre view followed by the
			// items.
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A square as large as the smaller side allows.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// E.g. an offer of 600 by 400 gives a 400 by 400 square.
		mRadius = Math.min(width, height);
		setMeasuredDimension(mRadius, mRadius);

		// With a side of 400: items are 100 pixels and the centre is 133.
		int childSize = (int) (mRadius * RADIO_DEFAULT_CHILD_DIMENSION);
		int centerSize = (int) (mRadius * RADIO_DEFAULT_CENTERITEM_DIMENSION);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int size = child.getId() == R.id.id_circle_menu_item_center ? centerSize : childSize;
			int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
			child.measure(spec, spec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childSize = (int) (mRadius * RADIO_DEFAULT_CHILD_DIMENSION);
		// Distance from the centre of the menu to the centre of an item.
		float distance = mRadius / 2f - childSize / 2f - mRadius * RADIO_PADDING_LAYOUT;
		// E.g. 4 items give 90 degrees each; zero items give no step and so no division by zero.
		float angleDelay = mMenuItemCount > 0 ? 360f / mMenuItemCount : 0;
		double angle = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The centre view does not advance the angle, so it takes no slot on the circle.
			if (child.getId() == R.id.id_circle_menu_item_center) {
				// Left and top are the same because the menu is square; with sizes 400 and 133
				// both come to 133.
				int left = (mRadius - child.getMeasuredWidth()) / 2;
				child.layout(left, left, left + child.getMeasuredWidth(), left + child.getMeasuredHeight());
				continue;
			}
			// With a side of 400 and angle 0: left = 200 + 116.7 - 50, so 266, and top = 200 - 50,
			// so 150, which is the item to the right; 90 degrees puts the next item below the
			// centre.
			int left = (int) (mRadius / 2f + distance * Math.cos(Math.toRadians(angle)) - childSize / 2f);
			int top = (int) (mRadius / 2f + distance * Math.sin(Math.toRadians(angle)) - childSize / 2f);
			child.layout(left, top, left + childSize, top + childSize);
			angle += angleDelay;
		}
	}
}
