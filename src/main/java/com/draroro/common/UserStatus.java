/*
 * Plain holder for one status: text, source user details and date, with favourite, retweet-by-me
 * and mention flags as ints.
 */
package com.draroro.common;

public class UserStatus {
	
	public long _id=0;
	public String status_text="";
	public long source_id=0;
	public String source_name="";
	public String source_screen_name="";
	public String source_image="";
	
	public int isFavourite=0;
	public int isRetweetByMe=0;
	
	public String status_date="";
	
	public int isUserMention=0;// if user metioned then 1 else 0
	
}
