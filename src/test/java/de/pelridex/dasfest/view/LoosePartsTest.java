/*
 * Builds DrawableTextView, ButtonLineLayout and CubicEasing directly on Robolectric's application
 * and checks them. Compat drawables must land on their own sides, and a DrawableTextView must keep
 * the theme's text color. The scroll arrows of a button line must follow its scroll state, and the
 * cubic ease-out must hit its start, midpoint and end values.
 */
package de.pelridex.dasfest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.pelridex.dasfest.FreshApp;
import de.pelridex.dasfest.R;
import de.pelridex.dasfest.imagezoom.easing.CubicEasing;
import de.pelridex.dasfest.layout.ButtonLineLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Public parts that nothing in the app uses yet, used as a layout or caller would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class LoosePartsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void drawableTextViewPutsEachCompatDrawableOnItsSide() {
		DrawableTextView view = new DrawableTextView(app, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.drawableLeftCompat, "@drawable/ic_men")
				.addAttribute(R.attr.drawableBottomCompat, "@drawable/ic_women")
				.build());

		Drawable[] drawables = view.getCompoundDrawables(); // left, top, right, bottom
		// The shadow records which resource a drawable was loaded from, so the check needs no
		// pixel comparison.
		assertEquals(R.drawable.ic_men, shadowOf(drawables[0]).getCreatedFromResId());
		assertNull(drawables[1]);
		assertNull(drawables[2]);
		assertEquals(R.drawable.ic_women, shadowOf(drawables[3]).getCreatedFromResId());
	}

	@Test
	public void drawableTextViewFromALayoutKeepsTheThemesTextViewStyle() {
		Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		// A plain TextView on the same themed context and empty attribute set gives the reference
		// color, so any style DrawableTextView drops would show as a different color.
		assertEquals(new TextView(themed, attrs).getCurrentTextColor(),
				new DrawableTextView(themed, attrs).getCurrentTextColor());
	}

	@Test
	public void buttonLineWiderThanItsViewShowsTheArrowsAsItScrolls() {
		ButtonLineLayout line = new ButtonLineLayout(app);
		// The constructor has already put its children in place, so findViewById reaches the inner
		// row before any layout.
		LinearLayout row = (LinearLayout) line.findViewById(R.id.buttonline_layout);
		// Five buttons of 200 px make a 1000 px row, twice the 500 px the line gets, so there is
		// content to scroll to.
		for (int i = 0; i < 5; i++) {
			row.addView(new Button(app), new LinearLayout.LayoutParams(200, 50));
		}
		// No window attaches the view, so it is measured and laid out by hand; EXACTLY fixes it at
		// 500 by 50.
		line.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
		line.layout(0, 0, 500, 50);
		Button left = (Button) line.findViewById(R.id.buttonline_left_scrollindicator);
		Button right = (Button) line.findViewById(R.id.buttonline_right_scrollindicator);
		assertEquals(">", right.getText().toString());

		// The row is at least 1000 px inside at most 500 px, so 100 px is neither start nor end;
		// the arrows are expected to change at once, without idling a looper.
		line.findViewById(R.id.buttonline_scrollview).scrollTo(100, 0);
		assertEquals("<", left.getText().toString());
		assertEquals(">", right.getText().toString());
	}

	@Test
	public void buttonLineShowsAnArrowWhereThereIsMoreToScroll() {
		ButtonLineLayout line = new ButtonLineLayout(app);
		Button left = (Button) line.findViewById(R.id.buttonline_left_scrollindicator);
		Button right = (Button) line.findViewById(R.id.buttonline_right_scrollindicator);

		// The three scroll-state methods are called directly, with no scrolling; an arrow with
		// nothing more to scroll to on its side is expected to show empty text.
		line.onScrolledToStart();
		assertEquals("", left.getText().toString());
		assertEquals(">", right.getText().toString());
		line.onScrolledMiddle();
		assertEquals("<", left.getText().toString());
		assertEquals(">", right.getText().toString());
		line.onScrolledToEnd();
		assertEquals("<", left.getText().toString());
		assertEquals("", right.getText().toString());
	}

	@Test
	public void cubicEasingRunsFromStartToStartPlusChange() {
		assertEquals(10f, CubicEasing.easeOutCubic(0f, 10f, 20f, 300f), 1e-4f);
		// Halfway, 150 of 300, gives 10 + 20 × 0.875 = 27.5, where 0.875 = 1 − 0.5³; a linear ease
		// would give 20, so most of the change comes early.
		assertEquals(27.5f, CubicEasing.easeOutCubic(150f, 10f, 20f, 300f), 1e-4f);
		assertEquals(30f, CubicEasing.easeOutCubic(300f, 10f, 20f, 300f), 1e-4f);
	}
}
