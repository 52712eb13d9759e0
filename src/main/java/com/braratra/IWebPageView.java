/*
 * Callbacks for progress display, web view visibility and adding a JavaScript listener.
 */
package com.braratra;

public interface IWebPageView {

	public void hindProgressBar();

	public void startProgress(int i);

	public void hindWebView();

	public void showWebView();
	
	public void addJsListener();
}
