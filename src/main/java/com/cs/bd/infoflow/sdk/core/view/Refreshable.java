/*
 * Declares one method for anything that can be asked to refresh.
 */
package com.cs.bd.infoflow.sdk.core.view;

public interface Refreshable {
	void refresh();
}
