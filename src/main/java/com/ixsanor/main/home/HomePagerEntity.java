/*
 * Holds one home pager item as two strings, an id and an image value, set through the two-argument
 * constructor or the setters.
 */
package com.ixsanor.main.home;

public class HomePagerEntity {
	private static final String TAG = HomePagerEntity.class.getSimpleName();
	private String ggid;
	private String ggimage;
	public String getGgid() {
		return ggid;
	}

	public void setGgid(String ggid) {
		this.ggid = ggid;
	}
	public String getGgimage() {
		return ggimage;
	}

	public void setGgimage(String ggimage) {
		this.ggimage = ggimage;
	}
    public HomePagerEntity() {
    	
    }
    public HomePagerEntity(String ggid, String ggimage) {
		super();
		this.ggid = ggid;
		this.ggimage = ggimage;
	}

}
