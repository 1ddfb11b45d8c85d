/*
 * Pairs a category's display name with the drawable resource id of its icon; the category screen
 * builds one per listed category, and its adapter reads both to fill each row.
 */
package com.elmelix.photoquotes.quotes_tab;

public class ModelQuotesCategory {
	private int icon_resid;
	private String categoryName;
	

	public ModelQuotesCategory(int res_id, String category_name) {
		this.categoryName = category_name;
		this.icon_resid = res_id;
		
	}
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String category_name) {
		this.categoryName = category_name;
	}

	public int getResId() {
		return icon_resid;
	}

	public void setResId(int resId) {
		this.icon_resid = resId;
	}


	

	
}
