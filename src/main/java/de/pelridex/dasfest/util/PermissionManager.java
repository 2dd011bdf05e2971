package de.pelridex.dasfest.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that maps permission request codes to callbacks for runtime permission requests.
 */
public class PermissionManager {
	
	private static final String TAG = PermissionManager.class.getSimpleName();

	/**
	 * The singleton keeps the Context given to setContext for the life of the process; the lint
	 * warning about this is suppressed.
	 */
	@SuppressLint("StaticFieldLeak")
	private static final PermissionManager INSTANCE = new PermissionManager();

	/**
	 * Must be set through setContext before isPermissionGranted is called.
	 */
	private Context context;

	/*
	 * Create my listener map so that we can have different callbacks depending on which permissions we're asking for.
	 */
	@SuppressLint("UseSparseArrays")
	// Supresses warning with ints as HashMap keys
	private Map<Integer, PermissionCallback> callbacks = new HashMap<>();

	private PermissionManager() {
	}

	public static PermissionManager getInstance() {
		return INSTANCE;
	}

	private void requestPermissionsWithCallback(Activity activity, String[] permissions, int requestCode, PermissionCallback listener) {
		// The listener is registered before the request so the result can find it. A later request
		// with the same code replaces it, and entries are never removed.
		callbacks.put(requestCode, listener);
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	/**
	 * Request user for a permission
	 *
	 * @param permission
	 *            Permission to request
	 * @param code
	 *            request code
	 * @param listener
	 *            listener that receives the result for this request code
	 */
	public void requestPermission(Activity activity, String permission, int code, PermissionCallback listener) {
		// Single-permission form of requestPermissionsWithCallback.
		requestPermissionsWithCallback(activity, new String[] { permission }, code, listener);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Generic permissions handler. send your permissions here, and if all are granted it returns true if not returns false
	 * 
	 * @param requestCode
	 *            int: request code from onRequestPermissionsResult
	 * @param permissions
	 *            String[]: permissions list from onRequestPermissionsResult
	 * @param grantResults
	 *            int[]: grantedResults from onRequestPermissionsResult
	 * @return boolean: true if all permissions are granted
	 */
	@SuppressWarnings("unused")
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		List<String> permissionsGranted = new ArrayList<>();
		List<String> permissionsDenied = new ArrayList<>();
		// grantResults is read by index alongside permissions, so both arrays must be the same
		// length.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				permissionsGranted.add(permissions[i]);
			} else {
				permissionsDenied.add(permissions[i]);
			}
		}
		PermissionCallback callback = callbacks.get(requestCode);
		if (null != callback) {
			// The callback runs for every result and receives both the granted and the denied
			// lists, not only when everything is granted.
			callback.onResult(permissionsGranted, permissionsDenied);
		} else {
			// A result for an unregistered code is only logged; the return value is still
			// computed.
			Log.w(TAG, "Permission granted listener is null!");
		}
		return (permissionsGranted.size() == permissions.length && permissionsDenied.size() == 0);
	}

	/**
	 * Check if a permission is granted
	 *
	 * @param permission
	 *            Permission to check
	 * @return TRUE if granted else FALSE
	 */
	public boolean isPermissionGranted(String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Interface definition for a callback to be invoked when results of requesting permissions are returned
	 */
	public interface PermissionCallback {

		/**
		 * Called when permission has been granted
		 * 
		 * @param permissionsGranted
		 *            List<String>: list of permissions that were granted
		 * @param permissionsDenied
		 *            List<String>: list of permissions that were denied
		 */
		void onResult(List<String> permissionsGranted, List<String> permissionsDenied);

	}

}
