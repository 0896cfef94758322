/*
 * Plain holder for one direct message: a numeric id, with text, sender, recipient and date as
 * strings.
 */
package com.draroro.common;

public class UserDirectMessage {
	public long msgId = 0;
	public String msgText = "";
	public String msgSenderId = "";
	public String msgSenderName = "";
	public String msgReciepientId = "";
	public String msgReciepientName = "";
	public String msgDate = "";

}
