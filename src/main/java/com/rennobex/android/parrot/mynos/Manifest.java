/*
 * Holds the app's custom permission name as a constant.
 */
package com.rennobex.android.parrot.mynos;

public final class Manifest {

	public final static class permission {
		public final static String MINIKITNEO_PERMISSION = "com.rennobex.android.parrot.MINIKITNEO_PERMISSION";
	}
	
}
