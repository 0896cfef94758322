/*
 * Fetches the signed-in account's Twitter data through twitter4j and stores it in local database
 * tables: friends and followers, their recent tweets, direct messages, owned lists, favorite-list
 * members, mentions and the account's own timeline. Each public method builds its own Twitter
 * client from the consumer constants and the OAuth token and secret kept in SaveData. It then
 * fetches one kind of data, copies each item into an app model object and hands it to the matching
 * table's add. SaveData also holds the friends and followers paging cursors, so repeated calls
 * move forward one page at a time. The boolean methods return true after a completed fetch and
 * false after a caught exception.
 */
package com.draroro.common;

import android.content.Context;
import android.database.Cursor;

import com.draroro.database.DatabaseHelper;
import com.draroro.database.DirectMessageTable;
import com.draroro.database.FavoriteMemberTable;
import com.draroro.database.FriendsStatusTable;
import com.draroro.database.UserFollowerTable;
import com.draroro.database.UserFriendsTable;
import com.draroro.database.UserListTable;
import com.draroro.database.UserMentionStatusTable;
import com.draroro.twitterapp.R;

import java.util.Calendar;
import java.util.Date;

import twitter4j.DirectMessage;
import twitter4j.PagableResponseList;
import twitter4j.Paging;
import twitter4j.RateLimitStatus;
import twitter4j.Relationship;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.UserList;
import twitter4j.UserMentionEntity;
import twitter4j.conf.ConfigurationBuilder;

public class LoadAllData implements ConstantValue {

	/**
	 * Used to build each table's DatabaseHelper and to read the favorite-list name from string
	 * resources.
	 */
	private Context _context;
	/**
	 * Source of the OAuth token and secret, and store for the friends and followers paging cursors
	 * between calls.
	 */
	private SaveData objSaveData;
	/**
	 * Formats status creation times into the text stored in status rows.
	 */
	private CommonClass objCommonClass;

	public LoadAllData(Context context) {
		this._context = context;
		objSaveData = new SaveData(_context);
		objCommonClass = new CommonClass(_context);
	}

	/**
	 * get current request hits
	 * */
	public int getRemainingApiHits() {
		// Stays 0 when the request fails, so a failure looks the same to the caller as having no
		// hits left.
		int _status = 0;

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true)
				.setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
				.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
		// These must already hold the signed-in account's access token and secret, or every
		// request made with this client fails to authenticate.
		String _token = objSaveData.get("oauth_token");
		String _secrete = objSaveData.get("oauth_token_secret");

		cb.setOAuthAccessToken(_token);
		cb.setOAuthAccessTokenSecret(_secrete);

		TwitterFactory tf = new TwitterFactory(cb.build());
		Twitter twitter = tf.getInstance();
		try {
			// The rate limit is read from the response of a verifyCredentials request, so checking
			// the limit is itself an API request.
			RateLimitStatus _rateStatus = twitter.verifyCredentials()
					.getRateLimitStatus();
			CommonClass.Log("<><><>><><><>remaining hits: "
					+ _rateStatus.getRemaining() + "Remain time in second : "
					+ _rateStatus.getResetTimeInSeconds());
			CommonClass.Log("remaining hits: " + _rateStatus.getRemaining()
					+ "Remain time in second : "
					+ _rateStatus.getResetTimeInSeconds());
			_status = _rateStatus.getRemaining();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return _status;
	}

	/**
	 * get remaining hit counter after time
	 * */
	public int getRemainingHitTime() {
		// Stays 0 when the request fails, matching the failure value of getRemainingApiHits.
		int _time = 0;

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true)
				.setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
				.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
		String _token = objSaveData.get("oauth_token");
		String _secrete = objSaveData.get("oauth_token_secret");

		cb.setOAuthAccessToken(_token);
		cb.setOAuthAccessTokenSecret(_secrete);

		TwitterFactory tf = new TwitterFactory(cb.build());
		Twitter twitter = tf.getInstance();
		try {
			RateLimitStatus _rateStatus = twitter.verifyCredentials()
					.getRateLimitStatus();
			CommonClass.Log("<><><>><><><>remaining hits: "
					+ _rateStatus.getRemaining() + "Remain time in second : "
					+ _rateStatus.getResetTimeInSeconds());
			CommonClass.Log("remaining hits: " + _rateStatus.getRemaining()
					+ "Remain time in second : "
					+ _rateStatus.getResetTimeInSeconds());
			// The value from getResetTimeInSeconds is returned as is, with no conversion.
			_time = _rateStatus.getResetTimeInSeconds();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return _time;
	}

	/**
	 * calling all user friend list
	 * */
	public boolean callAllGetFriendList() {
		// Stores one page of the account's friends per call, together with each friend's recent
		// tweets and whether that friend follows the account back.
		CommonClass.Log("=============== call friend list ===============");
		UserFriendsTable objFriendsTable = new UserFriendsTable(
				new DatabaseHelper(_context));

		new UserFollowerTable(new DatabaseHelper(_context));

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true)
				.setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
				.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
		String _token = objSaveData.get("oauth_token");
		String _secrete = objSaveData.get("oauth_token_secret");

		cb.setOAuthAccessToken(_token);
		cb.setOAuthAccessTokenSecret(_secrete);

		TwitterFactory tf = new TwitterFactory(cb.build());
		Twitter twitter = tf.getInstance();

		long cursor;
		try {
			// The authenticated account's id serves both as the owner of the friends list and as
			// the source side of each showFriendship check.
			long userId = twitter.getId();
			// A stored cursor that is not the key text and not a number makes Long.parseLong throw
			// NumberFormatException. That is not a TwitterException, so it escapes this method
			// rather than producing false.
			cursor = getFriendListCursor();
			PagableResponseList<User> resp = twitter.getFriendsList(userId,
					cursor);
			cursor = resp.getNextCursor();
			// The next cursor is saved before the page's users are processed. If a later request
			// fails, the next call still moves on to the following page and does not retry this
			// one.
			objSaveData.save(CURSOR_FRIENDS_KEY, "" + cursor);
			CommonClass.Log("======================= Next Curser : " + cursor);

			// Each friend costs two more API requests, a timeline fetch and a showFriendship, on
			// top of the page request.
			for (User u : resp) {
				CommonClass.Log("===================="
						+ u.getScreenName()
						+ "========================");
				ResponseList<Status> stList = twitter.getUserTimeline(u
						.getScreenName());
				saveMemberStatus(stList);

				Relationship relationship = twitter.showFriendship(userId,
						u.getId());
				CommonClass.Log("My friends is "
						+ relationship.isSourceFollowingTarget()
						+ " My follower ::"
						+ relationship.isSourceFollowedByTarget());

				UserItem ut = new UserItem();
				ut.uid = u.getId();
				ut.name = u.getName();
				ut.screen_name = u.getScreenName();
				ut.image_url = u.getBiggerProfileImageURL();
				ut.friends = "" + u.getFriendsCount();
				ut.followers = "" + u.getFollowersCount();
				ut.favourite = "" + u.getFavouritesCount();
				// With the account as source, isSourceFollowedByTarget is true when this friend
				// follows the account, giving 1; otherwise 0.
				ut.user_following_me = relationship
						.isSourceFollowedByTarget() ? 1 : 0;
				objFriendsTable.add(ut);

			}

			// True even when the page held no users.
			return true;
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * calling all follower list
	 * */
	public boolean callAllFollower() {
		// Stores one page of followers per call, with their recent tweets and per-follower direct
		// message counts.
		UserFollowerTable objFollowerTable = new UserFollowerTable(
				new DatabaseHelper(_context));
		CommonClass
				.Log("===================== call get follower list ================================== ");

		long cursor;

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true)
				.setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
				.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
		String _token = objSaveData.get("oauth_token");
		String _secrete = objSaveData.get("oauth_token_secret");

		cb.setOAuthAccessToken(_token);
		cb.setOAuthAccessTokenSecret(_secrete);

		TwitterFactory tf = new TwitterFactory(cb.build());
		Twitter twitter = tf.getInstance();

		try {
			cursor = getFollowerListCursor();
			long userId = twitter.getId();
			// Both message lists are fetched once, first page with 100 per page, and reused for
			// every follower. The counts therefore only cover those fetched messages, not the full
			// history.
			ResponseList<DirectMessage> sendMsglist = twitter
					.getSentDirectMessages(new Paging(1, 100));
			ResponseList<DirectMessage> recieveMsglist = twitter
					.getDirectMessages(new Paging(1, 100));
			PagableResponseList<User> userList = twitter.getFollowersList(
					userId, cursor);
			cursor = userList.getNextCursor();
			objSaveData.save(CURSOR_FOLLOWER_KEY, "" + cursor);

			for (User u : userList) {
				// The per-user try means a failed timeline request or table add skips only that
				// follower and the loop continues.
				try {
					ResponseList<Status> stList = twitter.getUserTimeline(u
							.getScreenName());
					saveMemberStatus(stList);
					CommonClass.Log("-----=============== USER Name ::"
							+ u.getName());
					// Both counts are taken from the follower's side. sendMsg counts messages in
					// the received list whose sender is this follower. receiveMsg counts messages
					// in the sent list whose recipient is this follower. Example: the follower
					// wrote 3 of the received messages and was sent 2 of ours, giving sendMsg 3
					// and receiveMsg 2.
					int sendMsg = getSendMessages(recieveMsglist, u.getId());
					int receiveMsg = getRecieveMessages(sendMsglist, u.getId());
					CommonClass.Log("Send Message :: " + sendMsg);
					CommonClass.Log("Recieve Message :: " + receiveMsg);

					UserItem ut = new UserItem();
					ut.uid = u.getId();
					ut.name = u.getName();
					ut.screen_name = u.getScreenName();
					ut.image_url = u.getBiggerProfileImageURL();
					ut.friends = "" + u.getFriendsCount();
					ut.followers = "" + u.getFollowersCount();
					ut.favourite = "" + u.getFavouritesCount();
					ut.sendMsg = sendMsg;
					ut.recieveMsg = receiveMsg;
					// Fixed at 1 with no relationship request, since every user in a followers
					// list follows the account.
					ut.user_following_me = 1;
					objFollowerTable.add(ut);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Turns the stored followers cursor into a number; -1 is the cursor the Twitter API uses for
	 * the first page.
	 */
	private long getFollowerListCursor() {
		long _cursor = 0;
		// no cursor saved yet: start from the first page
		if (objSaveData.get(CURSOR_FOLLOWER_KEY).equals(
				CURSOR_FOLLOWER_KEY)) {
			_cursor = -1;
		} else {
			// Long.parseLong throws NumberFormatException for text that is not a number.
			_cursor = Long.parseLong(objSaveData
					.get(CURSOR_FOLLOWER_KEY));
		}
		CommonClass.Log("Current Curser: " + _cursor);
		return _cursor;
	}

	/**
	 * Same logic as getFollowerListCursor, applied to the friends cursor key.
	 */
	private long getFriendListCursor() {
		long _cursor = 0;
		// no cursor saved yet: start from the first page
		if (objSaveData.get(CURSOR_FRIENDS_KEY).equals(
				CURSOR_FRIENDS_KEY)) {
			_cursor = -1;
		} else {
			_cursor = Long.parseLong(objSaveData
					.get(CURSOR_FRIENDS_KEY));
		}
		CommonClass.Log("Current Curser: " + _cursor);
		return _cursor;
	}

	/**
	 * get direct message
	 * */
	public boolean callDirectMessage() {
		// Stores sent and received direct messages, skipping those exchanged with users the
		// account neither follows nor is followed by.
		CommonClass
				.Log("=============== call all send direct message ===============");
		DirectMessageTable objDirectMessageTable = new DirectMessageTable(
				new DatabaseHelper(_context));

		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true)
				.setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
				.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
		String _token = objSaveData.get("oauth_token");
		String _secrete = objSaveData.get("oauth_token_secret");

		cb.setOAuthAccessToken(_token);
		cb.setOAuthAccessTokenSecret(_secrete);

		TwitterFactory tf = new TwitterFactory(cb.build());
		Twitter twitter = tf.getInstance();

		try {
			long userId = twitter.getId();

			// Called without Paging, so the library's default page of sent messages is used,
			// unlike the 100-message pages in callAllFollower.
			ResponseList<DirectMessage> sendMsgList = twitter
					.getSentDirectMessages();
			CommonClass.Log("-----------Send Direct Message Size:: "
					+ sendMsgList.size());
			for (DirectMessage dm : sendMsgList) {
				CommonClass.Log("user id :: " + userId + " Recepient Name: "
						+ dm.getRecipientScreenName());
				// One showFriendship request per message, so a user appearing in several messages
				// is checked once for each message.
				Relationship relationship = twitter.showFriendship(userId,
						dm.getRecipientId());
				CommonClass.Log("My friends is "
						+ relationship.isSourceFollowingTarget()
						+ " My follower ::"
						+ relationship.isSourceFollowedByTarget());

				if (!relationship.isSourceFollowingTarget()
						&& !relationship.isSourceFollowedByTarget()) {
					continue;
				}

				UserDirectMessage udm = new UserDirectMessage();
				udm.msgId = dm.getId();
				CommonClass.Log("send Direct Message ID: " + udm.msgId);
				udm.msgText = "" + dm.getText();
				udm.msgSenderId = "" + dm.getSenderId();
				udm.msgSenderName = dm.getSenderScreenName();
				udm.msgReciepientId = "" + dm.getRecipientId();
				udm.msgReciepientName = dm.getRecipientScreenName();

				// Calendar.getInstance uses the device's default time zone, so the stored day is
				// the local calendar day. MONTH is zero-based, hence the +1, and no part is
				// zero-padded: month value 2 becomes "3", and day 5 stays "5", not "05". The time
				// part is always the fixed text 00:00:00.
				Date date = dm.getCreatedAt();
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				String _date = c.get(Calendar.YEAR) + "-"
						+ (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.DAY_OF_MONTH);
				udm.msgDate = _date + " 00:00:00";
				CommonClass.Log("\n\ndate is..>>>" + _date);
				
				objDirectMessageTable.add(udm);

			}

			// Received messages go through the same filter and conversion, but the relationship is
			// checked against the sender instead of the recipient.
			ResponseList<DirectMessage> recieveMsgList = twitter
					.getDirectMessages();
			CommonClass.Log("-----------ge t DirectMessages Size:: "
					+ recieveMsgList.size());
			for (DirectMessage dim : recieveMsgList) {
				CommonClass.Log("user id :: " + dim.getSenderScreenName()
						+ " Recepient Name: " + dim.getRecipientScreenName());
				Relationship relationship = twitter.showFriendship(userId,
						dim.getSenderId());
				CommonClass.Log("My friends is "
						+ relationship.isSourceFollowingTarget()
						+ " My follower ::"
						+ relationship.isSourceFollowedByTarget());

				if (!relationship.isSourceFollowingTarget()
						&& !relationship.isSourceFollowedByTarget()) {
					continue;
				}

				UserDirectMessage udm = new UserDirectMessage();
				udm.msgId = dim.getId();
				CommonClass.Log("Direct Message ID: " + udm.msgId);
				udm.msgText = "" + dim.getText();
				udm.msgSenderId = "" + dim.getSenderId();
				udm.msgSenderName = dim.getSenderScreenName();
				udm.msgReciepientId = "" + dim.getRecipientId();
				udm.msgReciepientName = dim.getRecipientScreenName();

				Date date = dim.getCreatedAt();
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				String _date = c.get(Calendar.YEAR) + "-"
						+ (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.DAY_OF_MONTH);
				udm.msgDate = _date + " 00:00:00";
				CommonClass.Log("\n\ndate is..>>>" + _date);
				objDirectMessageTable.add(udm);
			}

			return true;
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * get all user list
	 * */
	public boolean callUserList() {
		// Stores every list the account owns. If a list with the favorite name is stored, its
		// members are fetched; otherwise that list is created on Twitter and stored.
		CommonClass.Log("=============== create user list ===============");
		String listName = _context.getString(R.string.favorite_list).toString();
		UserListTable objListTable = new UserListTable(new DatabaseHelper(
				_context));
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true)
				.setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
				.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
		String _token = objSaveData.get("oauth_token");
		String _secrete = objSaveData.get("oauth_token_secret");

		cb.setOAuthAccessToken(_token);
		cb.setOAuthAccessTokenSecret(_secrete);

		TwitterFactory tf = new TwitterFactory(cb.build());
		Twitter twitter = tf.getInstance();

		try {
			// Each owned list is written through AddListRecord before the existence check below,
			// so a favorite list that already exists on the account is found by that check.
			ResponseList<UserList> allUserList = twitter.getUserLists(twitter
					.getId());
			for (UserList ul : allUserList) {
				CommonClass.Log("User listName: " + ul.getName());

				AddListRecord(objListTable, ul);
			}

			String whereClause = "name= '" + listName + "'";
			if (objListTable.isRecordExist(whereClause)) {
				CommonClass.Log("already exist list..");
				Cursor c = objListTable.getAllData(whereClause, null);
				c.moveToFirst();
				// The _id read back is used as a Twitter list id, matching AddListRecord, which
				// puts ul.getId() into the record's _id.
				long id = c.getLong(c.getColumnIndex("_id"));
				c.close();
				callMemberInList(twitter, id);
			} else {
				CommonClass.Log("Create new list..");
				// Created public (true) with an empty description. A new list has no members, so
				// no member fetch is needed on this branch.
				UserList favList = twitter.createUserList(listName, true, "");
				AddListRecord(objListTable, favList);
			}
			return true;

		} catch (TwitterException e) {
			e.printStackTrace();
			CommonClass.Log("" + e.getMessage());
		}
		return false;
	}

	/**
	 * get all user mention message
	 * */
	public boolean callUserMentionStatus() {
		// Returns true only if at least one mention was fetched, so an account with no mentions
		// gets false, the same as a failed request.
		try {

			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setDebugEnabled(true)
					.setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
					.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
			String _token = objSaveData.get("oauth_token");
			String _secrete = objSaveData.get("oauth_token_secret");

			cb.setOAuthAccessToken(_token);
			cb.setOAuthAccessTokenSecret(_secrete);

			TwitterFactory tf = new TwitterFactory(cb.build());
			Twitter twitter = tf.getInstance();
			long userId = twitter.getId();

			// Paging(1, 50) requests the newest 50 mentions, page one.
			ResponseList<Status> tweetList = twitter
					.getMentionsTimeline(new Paging(1, 50));

			saveUserMentionStatus(tweetList, userId, twitter);

			if (tweetList.size() > 0) {
				return true;
			}
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * get all user time line status
	 * */
	public boolean callUserTimeLineStatus() {
		// Same shape as callUserMentionStatus, but reads the account's own timeline: true only
		// when it returned at least one tweet.
		try {
			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setDebugEnabled(true)
					.setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
					.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
			String _token = objSaveData.get("oauth_token");
			String _secrete = objSaveData.get("oauth_token_secret");
			cb.setOAuthAccessToken(_token);
			cb.setOAuthAccessTokenSecret(_secrete);

			TwitterFactory tf = new TwitterFactory(cb.build());
			Twitter twitter = tf.getInstance();
			long userId = twitter.getId();

			ResponseList<Status> homeTweetList = twitter
					.getUserTimeline(new Paging(1, 50));
			saveUserTimeLineStatus(homeTweetList, userId, twitter);
			if (homeTweetList.size() > 0) {
				return true;
			}
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return false;
	}

	/************ INTERNAL METHOD ************/
	private void saveUserTimeLineStatus(ResponseList<Status> statusList,
			long userId, Twitter twitter) {
		CommonClass
				.Log("============= save user time line status ==============");

		UserMentionStatusTable objUserStatusTable = new UserMentionStatusTable(
				new DatabaseHelper(_context));
		int count = 0;
		try {
			CommonClass.Log("Member Status Size ::" + statusList.size());
			for (Status status : statusList) {
				// One UserStatus is reused for all mentions in a status, and each row gets the
				// status id as _id. A tweet naming two qualifying users calls add twice with the
				// same _id, the second time with the second user's fields.
				UserStatus us = new UserStatus();
				UserMentionEntity[] mentionUserList = status
						.getUserMentionEntities();
				if (mentionUserList != null) {
					for (UserMentionEntity entity : mentionUserList) {
						CommonClass.Log("Contributers: "
								+ entity.getScreenName());
						Relationship relationship = twitter.showFriendship(
								userId, entity.getId());
						CommonClass.Log("My friends is "
								+ relationship.isSourceFollowingTarget()
								+ " My follower ::"
								+ relationship.isSourceFollowedByTarget());
						if (relationship.isSourceFollowingTarget()
								|| relationship.isSourceFollowedByTarget()) {
							// A showUser request is needed because the mention entity carries no
							// profile image. Each qualifying mention therefore costs two requests,
							// showFriendship and showUser.
							User mentionUser = twitter.showUser(entity.getId());
							us._id = status.getId();
							us.status_text = status.getText();
							us.source_id = entity.getId();
							us.source_name = entity.getName();
							us.source_screen_name = entity.getScreenName();
							us.source_image = ""
									+ mentionUser.getBiggerProfileImageURL();
							us.isFavourite = status.isFavorited() ? 1 : 0;
							us.isRetweetByMe = status.isRetweetedByMe() ? 1 : 0;
							String _date = objCommonClass.getDateInString(status
									.getCreatedAt());
							us.status_date = _date;
							us.isUserMention = 0;
							objUserStatusTable.add(us);

							count++;
						}

					}
				}
			}
			CommonClass.Log("Total entry : " + count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isPublic and the member count are stored as text: "1" or "0", and the decimal count.
	 */
	private void AddListRecord(UserListTable objListTable, UserList ul) {
		AllUserList _userList = new AllUserList();
		_userList._id = ul.getId();
		_userList.name = ul.getName();
		_userList.full_name = ul.getFullName();
		_userList.description = ul.getDescription();
		_userList.total_member = "" + ul.getMemberCount();
		_userList.isPublic = ul.isPublic() ? "1" : "0";
		objListTable.add(_userList);
	}

	/**
	 * Passing -1 fetches only the first page of the list's members, so members beyond that page
	 * are not stored.
	 */
	private void callMemberInList(Twitter twitter, long listId) {
		CommonClass
				.Log("=========================== start fetching list member ==========================");
		CommonClass.Log("List Id :" + listId);

		FavoriteMemberTable objMemberTable = new FavoriteMemberTable(
				new DatabaseHelper(_context));

		try {
			PagableResponseList<User> mList = twitter.getUserListMembers(
					listId, -1);
			CommonClass.Log("favourite member Size ::" + mList.size());
			for (User u : mList) {

				UserItem ut = new UserItem();
				ut.uid = u.getId();
				ut.name = u.getName();
				ut.screen_name = u.getScreenName();
				ut.image_url = u.getBiggerProfileImageURL();
				ut.friends = "" + u.getFriendsCount();
				ut.followers = "" + u.getFollowersCount();
				ut.favourite = "" + u.getFavouritesCount();
				// Set to 1 for every member without a relationship check, unlike
				// callAllGetFriendList.
				ut.user_following_me = 1;

				objMemberTable.add(ut);
			}
		} catch (TwitterException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores each tweet under its own author from status.getUser(), so the rows for one friend's
	 * timeline all carry that friend's details.
	 */
	private void saveMemberStatus(ResponseList<Status> statusList) {
		CommonClass.Log("============= save user status ==============");
		CommonClass.Log("List Id :" + statusList.size());

		FriendsStatusTable objStatusTable = new FriendsStatusTable(
				new DatabaseHelper(_context));

		try {
			CommonClass.Log("Member Status Size ::" + statusList.size());
			for (Status u : statusList) {
				UserStatus us = new UserStatus();
				User user = u.getUser();
				us._id = u.getId();
				us.status_text = u.getText();
				us.source_id = user.getId();
				us.source_name = user.getName();
				us.source_screen_name = user.getScreenName();
				us.source_image = "" + user.getBiggerProfileImageURL();
				us.isRetweetByMe = u.isRetweetedByMe() ? 1 : 0;

				String _date = objCommonClass.getDateInString(u.getCreatedAt());
				us.status_date = _date;

				objStatusTable.add(us);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CommonClass.Log("Exception :" + e.getMessage());
		}
	}

	/**
	 * Keeps only mentions whose author has a follow relationship in either direction with the
	 * account, at one showFriendship request per mention, and marks them with isUserMention 1.
	 */
	private void saveUserMentionStatus(ResponseList<Status> statusList,
			long userId, Twitter twitter) {
		CommonClass.Log("============= save user Mention ==============");
		CommonClass.Log("List Id :" + statusList.size());

		UserMentionStatusTable objStatusTable = new UserMentionStatusTable(
				new DatabaseHelper(_context));

		try {
			CommonClass.Log("Member Status Size ::" + statusList.size());
			for (Status status : statusList) {
				UserStatus us = new UserStatus();
				User user = status.getUser();
				Relationship relationship = twitter.showFriendship(userId,
						user.getId());
				CommonClass.Log("My friends is "
						+ relationship.isSourceFollowingTarget()
						+ " My follower ::"
						+ relationship.isSourceFollowedByTarget());
				if (relationship.isSourceFollowingTarget()
						|| relationship.isSourceFollowedByTarget()) {

					us._id = status.getId();
					us.status_text = status.getText();
					us.source_id = user.getId();
					us.source_name = user.getName();
					us.source_screen_name = user.getScreenName();
					us.source_image = "" + user.getBiggerProfileImageURL();
					us.isFavourite = status.isFavorited() ? 1 : 0;
					us.isRetweetByMe = status.isRetweetedByMe() ? 1 : 0;

					String _date = objCommonClass.getDateInString(status
							.getCreatedAt());
					us.status_date = _date;
					us.isUserMention = 1;

					objStatusTable.add(us);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts messages whose sender id equals senderId. Returns 0 for an empty list, and a partial
	 * count if iteration throws.
	 */
	private int getSendMessages(ResponseList<DirectMessage> msgList,
			long senderId) {
		int count = 0;
		try {

			for (DirectMessage dm : msgList) {
				if (senderId == dm.getSenderId()) {
					count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Counts messages whose recipient id equals recieverId. Returns 0 for an empty list, and a
	 * partial count if iteration throws.
	 */
	private int getRecieveMessages(ResponseList<DirectMessage> msgList,
			long recieverId) {
		int count = 0;
		try {
			for (DirectMessage dm : msgList) {
				if (recieverId == dm.getRecipientId()) {
					count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

}
