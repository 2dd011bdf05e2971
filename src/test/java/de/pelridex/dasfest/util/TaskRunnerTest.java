/*
 * Checks that a second worker given to TaskRunner with the same first string cancels the one still
 * blocked, and that only the second worker's progress and result reach their callbacks; worker()
 * logs every callback into seen.
 */
package de.pelridex.dasfest.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

	/**
	 * Synchronized because callbacks may add entries from other threads while the test thread
	 * reads its size.
	 */
	private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

	@Test
	public void aNewTaskReplacesTheRunningOneOfItsId() throws Exception {
		// Never counted down, so the first worker stays blocked until it is interrupted.
		CountDownLatch never = new CountDownLatch(1);
		TaskRunner.getInstance().execute(worker("slow", never), "read", "a");
		TaskRunner.getInstance().execute(worker("next", null), "read", "b");
		// Up to 500 passes of 20 ms, about 10 s in all; idling the main looper runs whatever
		// callbacks were posted to it.
		for (int step = 0; seen.size() < 3; step++) {
			assertTrue("timed out", step < 500);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("slow cancelled", "next progress b", "next done b"), seen);
	}

	private TaskRunner.Worker<String, String> worker(final String name, final CountDownLatch wait) {
		return new TaskRunner.Worker<String, String>() {
			@Override
			public String run(TaskRunner.ResultCallback<String> callback, String... params) {
				if (wait != null) {
					try {
						wait.await();
					} catch (InterruptedException e) {
						// cancelled
					}
				}
				callback.onResult(params[0]);
				return params[0];
			}

			@Override
			public void onSuccess(String result) {
				seen.add(name + " done " + result);
			}

			@Override
			public void onProgress(String progress) {
				seen.add(name + " progress " + progress);
			}

			@Override
			public void cancel() {
				seen.add(name + " cancelled");
			}
		};
	}
}
