/*
 * Callback with no arguments that QueryPurchasesUtils runs on its timer thread.
 */
package util;

public interface RunnableCallback {
	 void run();
}
