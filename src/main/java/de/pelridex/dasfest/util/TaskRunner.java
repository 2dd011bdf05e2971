package de.pelridex.dasfest.util;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Führt Arbeiter im Hintergrund aus. Eine neue Aufgabe mit derselben id bricht die laufende ab.
 * 
 */
public class TaskRunner {

	private static TaskRunner INSTANCE = new TaskRunner();

	private Map<String, WorkerTask> runningTasks = new HashMap<>();

	private TaskRunner() {
	}

	public static TaskRunner getInstance() {
		return INSTANCE;
	}

	/**
	 * Call from the main thread: AsyncTask.execute requires it, and runningTasks has no locking.
	 */
	public <Params, T> void execute(final Worker<Params, T> worker, String id, Params... params) {
		WorkerTask task = new WorkerTask(worker);

		// Only the latest task per id is kept. Finished tasks stay in the map until a new task
		// with the same id replaces them.
		WorkerTask oldTask = runningTasks.get(id);

		if (oldTask != null) {
			oldTask.cancelTask();
		}

		runningTasks.put(id, task);
		task.execute(params);
	}

	/**
	 * Eine Arbeiter task
	 *
	 * @param <Params>
	 *            Param of the task
	 * @param <T>
	 *            return of the task
	 */
	public static abstract class Worker<Params, T> {
		private String name = "Worker." + System.currentTimeMillis();

		/**
		 * Tue die Arbeit
		 *
		 * @param callback
		 *            callback
		 * @param params
		 *            params
		 * @return Ergebnis der Arbeit
		 */
		public abstract T run(ResultCallback<T> callback, Params... params);

		public abstract void onSuccess(T result);

		public abstract void onProgress(T progress);

		public void cancel() {
		}
	}

	/**
	 * Implementiert das cancleing der aufgaben
	 *
	 * @param <Params>
	 * @param <T>
	 */
	class WorkerTask<Params, T> extends AsyncTask<Params, T, T> {

		private boolean running = false;
		private Worker<Params, T> worker;

		private WorkerTask(Worker<Params, T> worker) {
			this.worker = worker;
		}

		void cancelTask() {
			// cancel(true) may interrupt the worker thread. A cancelled AsyncTask skips
			// onPostExecute, so onSuccess is not called.
			cancel(true);
			worker.cancel();
		}

		@Override
		protected T doInBackground(Params... params) {
			// Values the worker passes to the callback are published and reach onProgress on the
			// main thread.
			return worker.run(result -> publishProgress(result), params);
		}

		@Override
		protected void onPostExecute(T result) {
			running = false;
			worker.onSuccess(result);
		}

		@Override
		protected void onPreExecute() {
			running = true;
		}

		@SafeVarargs
		@Override
		protected final void onProgressUpdate(T... values) {
			super.onProgressUpdate(values);

			// Only the first published value is forwarded.
			worker.onProgress(values != null ? values[0] : null);
		}
	}

	public interface ResultCallback<T> {
		void onResult(T result);
	}
}
