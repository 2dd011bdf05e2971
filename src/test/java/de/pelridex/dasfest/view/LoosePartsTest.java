package de.pelridex.dasfest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.widget.Button;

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
		assertEquals(R.drawable.ic_men, shadowOf(drawables[0]).getCreatedFromResId());
		assertNull(drawables[1]);
		assertNull(drawables[2]);
		assertEquals(R.drawable.ic_women, shadowOf(drawables[3]).getCreatedFromResId());
	}

	@Test
	public void buttonLineShowsAnArrowWhereThereIsMoreToScroll() {
		ButtonLineLayout line = new ButtonLineLayout(app);
		Button left = (Button) line.findViewById(R.id.buttonline_left_scrollindicator);
		Button right = (Button) line.findViewById(R.id.buttonline_right_scrollindicator);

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
		assertEquals(27.5f, CubicEasing.easeOutCubic(150f, 10f, 20f, 300f), 1e-4f);
		assertEquals(30f, CubicEasing.easeOutCubic(300f, 10f, 20f, 300f), 1e-4f);
	}
}
