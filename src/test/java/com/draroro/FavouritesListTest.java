/*
 * Each test starts the TwitterApiServer from SEED, signs in as me (id 1) and opens the favourites
 * screen, which creates or finds the list named Favorites for that user. Members are added through
 * the by-name dialog or through the friend picker started for a result, and removed through a
 * Yes/No alert. Results are checked both on the screen and in the server's list state. The picker
 * offers friends only after LoadAllData has stored the friend list.
 */
package com.draroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.common.LoadAllData;
import com.draroro.favoritelist.AddFollowingMember;
import com.draroro.favoritelist.UserFavoruteListActivity;
import com.draroro.favoritelist.UserTweetActivity;
import com.draroro.twitterapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import twitterstub.TwitterApiServer;

/** The favourites list (UserFavoruteListActivity, AddFavoruteUserAlert, AddFollowingMember). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesListTest {

	// me follows ann and bob; ann and cat follow me; dan is a stranger.
	private static final String SEED = String.join("\n",
			"user 1 me Me Myself",
			"user 2 ann Ann Lee",
			"user 3 bob Bob Stone",
			"user 4 cat Cat Moss",
			"user 5 dan Dan Far",
			"account me",
			"follow me ann bob",
			"follow ann me",
			"follow cat me");

	private TwitterApiServer server;

	/**
	 * A fresh server per test, so list state does not carry over.
	 */
	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(SEED);
		TestSupport.signIn(server, 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void createsTheListThenAddsOneByNameAndSeveralFriends() {
		UserFavoruteListActivity screen = openList();
		// A positive id means the screen created the list on the server.
		long listId = server.state().listId(1, "Favorites");
		assertTrue(listId > 0);
		// The empty-list text shows because the new list has no members.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ufl_resultTV).getVisibility());

		// one by name: cat only follows me
		ListView members = screen.findViewById(R.id.ufl_favUserListView);
		// A follower who is not a friend is still accepted, and is added as id 4.
		addByName(screen, "cat").findViewById(R.id.afu_addFriendBtn).performClick();
		TestSupport.waitForNames(members, "Cat Moss");
		assertEquals(List.of(4L), server.state().listMembers(listId));
		assertEquals("1", text(screen, R.id.ufl_totalMemberTV));

		// several friends: those not in the list yet are offered; both are ticked and added
		new LoadAllData(screen).callAllGetFriendList();
		screen.findViewById(R.id.ufl_addUserBtn).performClick();
		// Peeked rather than taken, keeping the request queued; its intent is reused for
		// receiveResult later.
		IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
		// The picker learns which list to add to from this extra.
		assertEquals(listId, request.intent.getLongExtra("_favorite_id_key", 0));
		AddFollowingMember friends = TestSupport.follow(screen, AddFollowingMember.class);
		ListView offered = friends.findViewById(R.id.aml_memberListView);
		TestSupport.waitForNames(offered, "Ann Lee", "Bob Stone");
		TestSupport.tick(offered, "Ann Lee");
		TestSupport.tick(offered, "Bob Stone");
		// tapForToast returns the text of the toast the tap shows.
		assertEquals("Member added successfuly", TestSupport.tapForToast(friends.findViewById(R.id.aml_addbtn)));
		assertTrue(friends.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(friends).getResultCode());
		// Sorted because the server's member order is not part of the check.
		assertEquals(List.of(2L, 3L, 4L), server.state().listMembers(listId).stream().sorted().toList());

		// The list screen reloads its members after receiving this result.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(friends).getResultIntent());
		TestSupport.waitForNames(members, "Ann Lee", "Bob Stone", "Cat Moss");
		assertEquals("3", text(screen, R.id.ufl_totalMemberTV));
	}

	@Test
	public void findsTheListOnTheServerAddsAndDeletesAConfirmedMemberAndOpensTweets() {
		// list ids pass the int range, as Twitter's do
		server.state().load("list 5000000050 me public Favorites\nmember 5000000050 ann bob");
		// The server already has the list, so the screen finds it instead of creating another.
		UserFavoruteListActivity screen = openList();
		ListView members = screen.findViewById(R.id.ufl_favUserListView);
		TestSupport.waitForNames(members, "Ann Lee", "Bob Stone");
		addByName(screen, "cat").findViewById(R.id.afu_addFriendBtn).performClick();
		TestSupport.waitForNames(members, "Ann Lee", "Bob Stone", "Cat Moss");
		// Cat joins the two found members, making 3.
		assertEquals("3", text(screen, R.id.ufl_totalMemberTV));

		// No keeps the member; Yes deletes it on the server and drops its row
		row(members, 0).findViewById(R.id.fll_deleteBtn).performClick();
		// Cancelling leaves the server's members untouched.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(List.of(2L, 3L, 4L), server.state().listMembers(5000000050L).stream().sorted().toList());
		row(members, 0).findViewById(R.id.fll_deleteBtn).performClick();
		Button yes = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
		// Row 0 is Ann, so Yes removes id 2.
		assertEquals("Deleted successfully", TestSupport.tapForToast(yes));
		assertEquals(List.of(3L, 4L), server.state().listMembers(5000000050L).stream().sorted().toList());
		// Bob moves up to row 0.
		assertEquals(List.of("Bob Stone", "Cat Moss"), TestSupport.names(members));
		assertEquals("2", text(screen, R.id.ufl_totalMemberTV));

		// Row 0 is now Bob, so his id, names and image go out as extras.
		row(members, 0).performClick();
		Intent tweets = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserTweetActivity.class.getName(), tweets.getComponent().getClassName());
		assertEquals(3L, tweets.getLongExtra("_user_id_key", 0));
		assertEquals("Bob Stone", tweets.getStringExtra("_user_name_key"));
		assertEquals("bob", tweets.getStringExtra("_user_screen_name_key"));
		// The image extra ends with Bob's id 3 and the bigger size suffix.
		assertTrue(tweets.getStringExtra("_user_image_key").endsWith("3_bigger.png"));
	}

	@Test
	public void twoDeletesConfirmedInQuickSuccessionDropTheirOwnRows() {
		server.state().load("list 50 me public Favorites\nmember 50 ann bob cat");
		ListView members = openList().findViewById(R.id.ufl_favUserListView);
		TestSupport.waitForNames(members, "Ann Lee", "Bob Stone", "Cat Moss");

		// both confirmed before either answer arrives
		row(members, 0).findViewById(R.id.fll_deleteBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Row 1 is still Bob here, since Ann's row stays until her answer comes.
		row(members, 1).findViewById(R.id.fll_deleteBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only Cat remains, so each answer removed the member it was confirmed for, not whoever
		// held that position by then.
		TestSupport.waitForNames(members, "Cat Moss");
		assertEquals(List.of(4L), server.state().listMembers(50));
	}

	@Test
	public void addingRefusesStrangersUnknownAndEmptyNamesAndAnEmptySelection() {
		UserFavoruteListActivity screen = openList();
		long listId = server.state().listId(1, "Favorites");

		// With an empty field the dialog asks for a name.
		Dialog add = addByName(screen, "");
		View addButton = add.findViewById(R.id.afu_addFriendBtn);
		assertEquals("Enter friend's name.", TestSupport.tapForToast(addButton));
		((EditText) add.findViewById(R.id.afu_user_name_edit)).setText("dan");
		// Dan neither follows nor is followed by me.
		assertEquals("User can add only follower or following member", TestSupport.tapForToast(addButton));
		((EditText) add.findViewById(R.id.afu_user_name_edit)).setText("nobody_here");
		// A screen name the server does not know.
		assertEquals("User not exist", TestSupport.tapForToast(addButton));
		// Refusals keep the dialog open and add no one.
		assertTrue(add.isShowing());
		assertTrue(server.state().listMembers(listId).isEmpty());
		// bob is followed by me but does not follow back: a friend is accepted
		((EditText) add.findViewById(R.id.afu_user_name_edit)).setText("bob");
		addButton.performClick();
		// A successful add closes the dialog.
		TestSupport.waitFor(() -> !add.isShowing());
		assertEquals(List.of(3L), server.state().listMembers(listId));

		new LoadAllData(screen).callAllGetFriendList();
		screen.findViewById(R.id.ufl_addUserBtn).performClick();
		AddFollowingMember friends = TestSupport.follow(screen, AddFollowingMember.class);
		// Bob is already a member, so only Ann is offered.
		TestSupport.waitForNames(friends.findViewById(R.id.aml_memberListView), "Ann Lee");
		assertEquals("No follower is selected to unfollow", TestSupport.tapForToast(friends.findViewById(R.id.aml_addbtn)));
		// With nothing ticked the picker stays open.
		assertFalse(friends.isFinishing());
	}

	/** Opens the list screen and waits until it has created or found the list and shown it. */
	private UserFavoruteListActivity openList() {
		UserFavoruteListActivity screen = TestSupport.open(UserFavoruteListActivity.class);
		// The screen reports creating or finding the list with a toast; waiting for any toast
		// first keeps the check from running too early.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.showedToast("Succesful"));
		ListView members = screen.findViewById(R.id.ufl_favUserListView);
		// Either the empty-list text or a member adapter means loading has finished.
		TestSupport.waitFor(() -> screen.findViewById(R.id.ufl_resultTV).isShown() || members.getAdapter() != null);
		return screen;
	}

	/** Opens the add-by-name dialog and types the name. */
	private static Dialog addByName(UserFavoruteListActivity screen, String name) {
		screen.findViewById(R.id.ufl_addSingleUserBtn).performClick();
		// The button opens this dialog, so it is the latest one shown.
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.afu_user_name_edit)).setText(name);
		return add;
	}

	/** The row the list shows at this position, as its adapter builds it. */
	private static View row(ListView list, int position) {
		// A fresh view from the adapter, carrying the listeners it sets, used to click rows and
		// their buttons.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
