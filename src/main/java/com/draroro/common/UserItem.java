/*
 * Plain holder for one user: id, names and image URL, counts kept as strings, plus int message and
 * following flags.
 */
package com.draroro.common;

public class UserItem {
	public long uid = 0;
	public String name = "";
	public String screen_name = "";
	public String image_url = "";
	public String followers = "";
	public String friends = "";
	public String favourite = "";
	public int recieveMsg = 0;
	public int sendMsg = 0;
	public int user_following_me = 0;// 0=no,1=yes

}
