/*
 * Declares a cancel flag that a holder can set and query.
 */
package com.valbeza.util;

public interface Cancelable {

	public void setCancel(boolean cancel);

	public boolean isCanceled();
}
