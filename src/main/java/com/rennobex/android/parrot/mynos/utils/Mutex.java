package com.rennobex.android.parrot.mynos.utils;

/**
 * Wake-up signal between the threads that queue work and the one that does it. unlock() raises the
 * signal; lock() and safeLock() take it, and safeLock() sleeps until it is raised. A signal raised
 * while nobody waits is kept, so no wake-up is lost.
 */
public class Mutex {

	private boolean signalled = false;

	/**
	 * Takes the signal if it is raised, without waiting.
	 */
	public synchronized void lock() {
		signalled = false;
	}

	/**
	 * Waits until the signal is raised, then takes it.
	 */
	public synchronized void safeLock() {
		// A loop rather than one wait: notifyAll wakes every waiter, and only the first to run
		// clears the signal, so the others wait again.
		while (!signalled) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and leaves the signal as it was.
				return;
			}
		}
		signalled = false;
	}

	/**
	 * Raises the signal and wakes the waiting thread.
	 */
	public synchronized void unlock() {
		signalled = true;
		notifyAll();
	}
}
