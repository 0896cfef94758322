/*
 * Plain data holder for one list: a numeric id, with name, description, member count and public
 * flag all kept as strings.
 */
package com.draroro.common;

public class AllUserList {

	public long _id=0;
	public String name="";
	public String full_name="";
	public String description="";
	public String total_member="";
	public String isPublic="";
}
