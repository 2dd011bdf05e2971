/*
 * Shows the line-up in a view pager whose first tab covers all stages and whose later tabs each
 * show one day for a single stage. The stage is chosen from a right-hand drawer filled by
 * StageMenuAdapter. selectStage stores currentStageIndex and passes that stage's name to the
 * LineUpPagerAdapter as its query. Page changes switch stage mode, which locks or unlocks that
 * drawer and swaps the title. stages and programAdapter are set only when a festival is loaded.
 */
package de.pelridex.dasfest;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.fragment.adapter.LineUpPagerAdapter;
import de.pelridex.dasfest.menu.StageMenuAdapter;
import de.pelridex.dasfest.model.Program;
import de.pelridex.dasfest.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class FestProgramActivity extends DrawerBaseAppCompatActivity {

	private ViewPager viewPager;
	private DrawerLayout rightDrawerLayout;
	private ListView stageDrawerList;
	private AppCompatImageButton layerIconButton;
	private String stageTitle;
	private LineUpPagerAdapter programAdapter;
	private List<Tag> stages;
	/**
	 * Index into stages, not into festival.getTags(). It defaults to 0, the first kept stage.
	 */
	private int currentStageIndex;

	/**
	 * Outside stage mode the right drawer cannot be opened by swipe or through onLayerMenuClick,
	 * and the layer icon fades to 30% opacity over 500 ms.
	 */
	private void setStageMode(boolean isStageMode) {

		rightDrawerLayout.setDrawerLockMode(isStageMode ?
				DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		ObjectAnimator.ofFloat(layerIconButton, "alpha", isStageMode ? 1 : 0.3f).setDuration(500).start();
		if (isStageMode) {
			titleText.setText(stageTitle);
		} else {
			titleText.setText("Alle Bühnen");
		}
	}

	/**
	 * Filters by the stage's name, while the titles show its value.
	 */
	private void updateStageProgram() {
		programAdapter.setQuery(stages.get(currentStageIndex).name);
		programAdapter.notifyDataSetChanged();
	}

	@SuppressLint("WrongViewCast")
	private void findViews() {
		rightDrawerLayout = (DrawerLayout) findViewById(R.id.right_drawer_layout);
		stageDrawerList = (ListView) findViewById(R.id.right_drawer);
		layerIconButton = (AppCompatImageButton) findViewById(R.id.layer_button);
		// menuButton is assigned here and again by setupViews, both times from the same id.
		menuButton = (ImageButton) findViewById(R.id.main_menu_button);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	public void selectStage(int clickedIndex) {

		// Returns early for the current stage, which also leaves any open drawer open.
		if (clickedIndex == currentStageIndex) {
			// clicked on currently opened tag -> do nothing
			return;
		}

		stageTitle = stages.get(clickedIndex).value;
		titleText.setText(stageTitle);

		if (rightDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			rightDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
		currentStageIndex = clickedIndex;

		updateStageProgram();
	}

	public void refreshStageMenu() {
		((StageMenuAdapter)stageDrawerList.getAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fest_program);

		findViews();

		final Program festival = ContentManager.getInstance().getFestival();
		// Called before the festival check so that titleText exists for the title updates below.
		setupViews("");

		if (festival != null) {
			// load stages
			stages = new ArrayList<>();
			for (Tag tag : festival.getTags()) {
                // The excluded stage is compared in lower case, so any capitalisation of it is
                // dropped; each kept tag is copied.
                if (!tag.value.toLowerCase().equals("cafébühne"))
				    stages.add(new Tag(tag));
			}

			// set up extras
			if (getIntent().getExtras() != null) {
				// The requested stage is matched on value, case-sensitively. If nothing matches, the
				// first stage is kept. An empty stage list throws at the stages.get below.
				String stage = getIntent().getExtras().getString("STAGE_REQUEST");
				if (stage != null) {
					int i = 0;
					for (Tag tag : stages) {
						if (tag.value.equals(stage)) {
							break;
						} else {
							++i;
						}
					}
					this.currentStageIndex = i < stages.size() ? i : 0;
				}
			}

			// init tabs
			final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
			// The adapter starts filtered to the chosen stage, so the day tabs already match it
			// before any selectStage call.
			programAdapter = new LineUpPagerAdapter(getSupportFragmentManager(), festival, festival.getAnnouncements(), stages.get(currentStageIndex).name);
			viewPager.setAdapter(programAdapter);
			tabLayout.setupWithViewPager(viewPager);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int pos, float v, int i1) {
				}

				@Override
				public void onPageSelected(int pos) {
					// Stage mode changes only the drawer lock, the icon and the title; the filter
					// in programAdapter is left as it is.
					if (pos == 0) {
						// first page selected -> show all stages
						setStageMode(false);
					} else {
						// one of the days selected -> show only one stage
						setStageMode(true);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			// init stage side menu
			stageDrawerList.setAdapter(new StageMenuAdapter(this, stages, currentStageIndex));
			stageDrawerList.setDivider(null);
			stageDrawerList.setDividerHeight(0);
			layerIconButton.setImageResource(R.drawable.icon_stages);
			layerIconButton.setVisibility(View.VISIBLE);
			stageTitle = stages.get(currentStageIndex).value;
			titleText.setText("Alle Bühnen");

			// Choosing a day tab fires onPageSelected on the listener added above, which turns
			// stage mode on. On any other day page 0 stays selected and no callback fires, so the
			// program filter and all-stages mode are applied directly.
			if (DateUtils.isToday(DasFestApp.firstDay.getTimeInMillis())) {
				viewPager.setCurrentItem(1);
			} else if (DateUtils.isToday(DasFestApp.secondDay.getTimeInMillis())) {
				viewPager.setCurrentItem(2);
			} else if (DateUtils.isToday(DasFestApp.thirdDay.getTimeInMillis())) {
				viewPager.setCurrentItem(3);
			} else {
				updateStageProgram();
				setStageMode(false);
			}
		}

		// right drawer
		rightDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int state) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				layerButton.setRotation(30 * slideOffset);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		});
	}

	public void onLayerMenuClick(View view) {
		// While setStageMode(false) has the drawer locked closed the click does nothing; otherwise
		// it closes the left drawer and toggles the right one.
		if (rightDrawerLayout.getDrawerLockMode(Gravity.RIGHT) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
			return;
		} else {
			if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				drawerLayout.closeDrawer(Gravity.LEFT);
			}
			if (rightDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				rightDrawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				rightDrawerLayout.openDrawer(Gravity.RIGHT);
			}
		}
	}

	@Override
	public void onSideMenuClick(View view) {
		// Toggles the left drawer first, then closes the right one, so a click never leaves both
		// drawers open.
		super.onSideMenuClick(view);
		// close potentially open layer menu
		if (rightDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			rightDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
	}
}
