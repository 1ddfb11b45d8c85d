/*
 * Holds one quote's text and a selected flag; the flag starts false and QuotesListAdapter sets it
 * when the text matches a bookmarked quote.
 */
package com.elmelix.photoquotes.quotes_tab;

public class Model {

	private String quotes;
	private boolean selected = false;

	public Model(String quotes) {
		this.quotes = quotes;

	}

	public String getQuotes() {
		return quotes;
	}

	public void setQuotes(String quotes) {
		this.quotes = quotes;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
