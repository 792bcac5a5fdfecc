/*
 * GridView whose items can be dragged after a long press. On each touch-down it installs a
 * long-click listener that snapshots the pressed item, fades it out and then floats a translucent
 * copy in a WindowManager overlay. Moves reposition the overlay, and dwelling at a page edge
 * shifts moveNum to a neighbouring page, using shared DialogConfigure state. On lift or cancel the
 * overlay is removed. onDrop then either spins and fades the item for deletion (when
 * DialogConfigure.isDelDark is set) or swaps items: through the adapter on the same page, or
 * through G_ItemChangeListener across pages. DialogConfigure.isMove is true from the long press
 * until the drop.
 */
package com.fenrimex.finance.ui.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.ui.adapter.HallDialogGridViewAdapter;

//菜单中菜单项布局
public class DragOutGrid extends GridView {
	/**
	 * Obtained in startDrag and used to add, move and remove iv_drag.
	 */
	private WindowManager windowManager;// window管理者
	/**
	 * Created when the overlay is added; onDrag rewrites x and y.
	 */
	private WindowManager.LayoutParams windowParams;// window的参数
	// 手指移动到边缘时 停留计时器
	int stopCount = 0;
	// 开始拖动的时候的手指在Item中的位置
	private int mLastX;
	/**
	 * Together with mLastX, the touch-down point saved when the long press starts the drag.
	 */
	private int mLastY;
	// 被拖动的那个Item所处的位置
	private int dragPosition;
	// 停下来时在哪个Item，item将要放下的位置
	private int dropPosition;

	// 第一次移动时手指相对按下点的偏移量
	boolean isCountXY = false;
	/**
	 * Offset of the first move from the down point, subtracted in onDrag so the overlay does not
	 * jump. Example: down (100,200), first move (108,203) gives xtox 8, so x - mLastX - xtox is 0
	 * and the overlay stays at its starting x.
	 */
	private int xtox;
	private int ytoy;
	/**
	 * Floating copy. It is non-null only from the end of the fade-out until stopDrag.
	 */
	private ImageView iv_drag;

	/**
	 * onDrop calls this without a null check when moveNum is non-zero, so it must be set before a
	 * drag can end on another page.
	 */
	private G_ItemChangeListener itemListener; // 消息传递接口
	int moveNum; // 表示向哪个方向滑动，正数向右负数向左
	/**
	 * Set when the lift point is over no item, and passed to adapter.exchange.
	 */
	private boolean isCut = false; // 松开时不在任何Item上
	// 定义展开缩小动画
	Animation AtoB;
	Animation BtoA;
	Animation DelDone;
	boolean flag = false;

	// 测试
	int position_t = 0;

	public void setLongFlag(boolean temp) {
		flag = temp;
	}

	public DragOutGrid(Context context) {
		super(context);
	}

	public DragOutGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Re-installed on every ACTION_DOWN so the long-click handler keeps that down point and starts
	 * the drag image where the finger first touched.
	 */
	public boolean setOnItemLongClickListener(final MotionEvent ev) {
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		this.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DialogConfigure.isMove = true;
				mLastX = x;
				mLastY = y;

				// dropPosition starts equal to dragPosition, so a lift over no item keeps the
				// dragged item's own position.
				dragPosition = dropPosition = position;
				if (dragPosition == AdapterView.INVALID_POSITION) {
					// 没有点到Item上，不开始拖动
					return false;
				}
				// Child indexes count from the first visible item. Example: position 14 with first
				// visible 12 gives child 2.
				fromView = (ViewGroup) getChildAt(dragPosition
						- getFirstVisiblePosition());
				// Destroying and re-enabling the cache makes it redraw with the white background.
				fromView.destroyDrawingCache();
				fromView.setDrawingCacheEnabled(true);
				fromView.setDrawingCacheBackgroundColor(getResources().getColor(
						R.color.white));
				// The crop below removes 8 px from the left, right and top edges only. Example:
				// 120x100 becomes 104x92, starting at (8,8).
				Bitmap bm = Bitmap.createBitmap(fromView.getDrawingCache());
				// 裁掉截图的边缘
				Bitmap bitmap = Bitmap.createBitmap(bm, 8, 8, bm.getWidth() - 16,
						bm.getHeight() - 8);
				startDrag(bitmap, x, y);// 初始化拖动
				return false;
			}
		});
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			return setOnItemLongClickListener(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	// 在GridView中拖动一个Item项时，被拖动的那个Item
	ViewGroup fromView;

	/**
	 * 长按时调用，初始化拖动
	 *
	 * @param bm
	 * @param x
	 * @param y
	 */
	private void startDrag(final Bitmap bm, int x, int y) {
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Cleared so the next first move recomputes xtox and ytoy.
		isCountXY = false;

		Animation disappear = AnimationUtils.loadAnimation(getContext(),
				R.anim.out);

		disappear.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// The floating image is added only after the fade-out ends. Until then iv_drag is
			// null, so onTouchEvent ignores moves; a lift before then drops at once and no image
			// is added.
			public void onAnimationEnd(Animation animation) {
				// onDrop clears isMove, so a lift during the fade-out leaves no overlay behind.
				if (!DialogConfigure.isMove)
					return;
				fromView.setVisibility(View.GONE);
				stopDrag();
				windowParams = new WindowManager.LayoutParams();
				windowParams.gravity = Gravity.TOP | Gravity.LEFT;
				// Integer scaling by 38/480 of Url.metrics[0]. Example: 720 gives 57 px. The y
				// value adds 40 dp and 235/854 of metrics[1]; for example, 1280 gives 352.
				windowParams.x = fromView.getLeft() + Url.metrics[0] * 38 / 480;
				windowParams.y = fromView.getTop()
						+ (int) (40 * DialogConfigure.screenDensity) + Url.metrics[1] * 235
						/ 854;
				windowParams.alpha = 0.8f;
				windowParams.height = LayoutParams.WRAP_CONTENT;
				windowParams.width = LayoutParams.WRAP_CONTENT;
				iv_drag = new ImageView(getContext());
				iv_drag.setImageBitmap(bm);
				windowManager.addView(iv_drag, windowParams);
				iv_drag.startAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.del_done));
			}
		});

		fromView.startAnimation(disappear);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// && binds tighter than ||: the event is handled while the overlay exists, or while a drag
		// is armed for any non-move event, so an early lift still drops. This applies only when
		// the press started on an item.
		if ((iv_drag != null || DialogConfigure.isMove && ev.getAction() != MotionEvent.ACTION_MOVE)
				&& dragPosition != AdapterView.INVALID_POSITION) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				stopDrag();
				onDrop(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isCountXY) {
					xtox = x - mLastX;
					ytoy = y - mLastY;
					isCountXY = true;
				}
				onDrag(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				onDrop(x, y);
				break;
			default:
				break;
			}
		}
		// Every event still reaches GridView's own handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 拖动的时候，调用Item项随着移动
	 *
	 * @param x
	 * @param y
	 */
	private void onDrag(int x, int y) {
		if (iv_drag != null) {
			windowParams.alpha = 0.8f;
			// Subtracting moveNum * screenWidth keeps the overlay under the finger after the grid
			// has shifted by whole pages.
			windowParams.x = x
					- mLastX
					- xtox
					+ fromView.getLeft()
					+ Url.metrics[0] * 38
					/ 480
					- moveNum
					* DialogConfigure.screenWidth;
			windowParams.y = y
					- mLastY
					- ytoy
					+ fromView.getTop()
					+ (int) (40 * DialogConfigure.screenDensity)
					+ Url.metrics[1] * 235
					/ 854;
			windowManager.updateViewLayout(iv_drag, windowParams); // 更新镜像的位置
		}
		// 手指停在边缘时翻到上一页或下一页
		if (moveNum > 0) {
			if (x < (moveNum + 1) * DialogConfigure.screenWidth - 30
					* DialogConfigure.screenDensity
					&& x > moveNum * DialogConfigure.screenWidth
					|| DialogConfigure.isChangingPage) {
				stopCount = 0;
			} else {
				stopCount++;
			}
			if (stopCount > 10) {
				stopCount = 0;
				// 向右
				if (x >= (moveNum + 1) * DialogConfigure.screenWidth - 30
						* DialogConfigure.screenDensity
						&& DialogConfigure.curentPage < DialogConfigure.countPages - 1) {
					DialogConfigure.isChangingPage = true;
					moveNum++;
				} else if (x <= moveNum * DialogConfigure.screenWidth
						&& DialogConfigure.curentPage > 0) {
					DialogConfigure.isChangingPage = true;
					moveNum--;
				}
			}
		} else {
			if (x < (moveNum + 1) * DialogConfigure.screenWidth - 30
					* DialogConfigure.screenDensity
					&& x > moveNum * DialogConfigure.screenWidth
					|| DialogConfigure.isChangingPage) {
				stopCount = 0;
			} else {
				stopCount++;
			}
			if (stopCount > 10) {
				stopCount = 0;
				if (x >= (moveNum + 1) * DialogConfigure.screenWidth - 30
						* DialogConfigure.screenDensity
						&& DialogConfigure.curentPage < DialogConfigure.countPages - 1) {
					DialogConfigure.isChangingPage = true;
					moveNum++;
				} else if (x <= moveNum * DialogConfigure.screenWidth
						&& DialogConfigure.curentPage > 0) {
					DialogConfigure.isChangingPage = true;
					moveNum--;
				}
			}
		}
	}

	// 设置pageListener的方法
	public void setOnItemChangeListener(G_ItemChangeListener pageListener) {
		this.itemListener = pageListener;
	}

	//抬起之后整屏复原
	private void onDrop(int x, int y) {
		ViewGroup childAt;
		// Puts the cache background colour, set white for the snapshot, back to 0.
		fromView.setDrawingCacheBackgroundColor(0);
		// Ends the drag, so a pending fade-out end adds no overlay.
		DialogConfigure.isMove = false;
		if (DialogConfigure.isDelDark) {
			DelDone = getDelAnimation(x, y);
			DelDone.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Records the dragged position for removal once the spin-and-fade finishes.
					DialogConfigure.removeItem = dragPosition;
				}
			});
			fromView.setVisibility(View.VISIBLE);
			fromView.startAnimation(DelDone);
		} else {
			// Maps x back onto this page. Example: W 480, moveNum 1, x 600 looks up x 120.
			int tempPosition = pointToPosition(x - moveNum
					* DialogConfigure.screenWidth, y);
			Log.d("drag", "tempPosition" + tempPosition);
			if (tempPosition != -1)
				dropPosition = tempPosition; // 鼠标松开时是否在可以放置的按钮上
			else
				isCut = true; // 把isCut置为真
			if (moveNum != 0) {
				// 跨页时交给监听者处理交换
				itemListener.change(dragPosition, dropPosition, moveNum);
				moveNum = 0;
				isCut = false;
			} else {
				moveNum = 0;
				childAt = (ViewGroup) getChildAt(dropPosition
						- getFirstVisiblePosition());
				// 交换即由Adapter交换其中数据的位置
				HallDialogGridViewAdapter adapter = (HallDialogGridViewAdapter) getAdapter();
				adapter.exchange(dragPosition, dropPosition, isCut);
				adapter.notifyDataSetChanged();
				// isCut is cleared after each drop, so it holds for that drop only.
				if (isCut)
					isCut = false;
			}
		}
	}

	/**
	 * 停止拖动时,删除镜像
	 */
	private void stopDrag() {
		// Does nothing when no overlay exists, so it can run both before adding one and on drop.
		if (iv_drag != null) {
			windowManager.removeView(iv_drag);
			iv_drag = null;
		}
	}

	public interface G_ItemChangeListener {
		/**
		 * pageOffset receives moveNum, the number of pages moved from the starting page.
		 */
		public void change(int dragPosition, int dropPosition, int pageOffset);
	}

	/**
	 * 200 ms set turning the view one full turn about its centre while fading it from opaque to
	 * transparent. setFillAfter keeps it hidden at the end.
	 */
	public Animation getDelAnimation(int x, int y) {
		AnimationSet set = new AnimationSet(true);
		// 设置旋转动画
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setFillAfter(true);
		rotate.setDuration(200);
		// 设置透明动画
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setFillAfter(true);
		alpha.setDuration(200);
		// 添加动画至Animation
		set.addAnimation(alpha);
		set.addAnimation(rotate);
		set.setFillAfter(true);
		return set;
	}
}
