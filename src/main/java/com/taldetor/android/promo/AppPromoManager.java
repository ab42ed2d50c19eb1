/*
 * Picks a promotional screen from the visit count and shows it through the hosting activity.
 * getDialogsRelatedWithVisitsCount routes the count: 4 or 13 opens the like page, 8 shows the
 * comment dialog, and any other value starts a background thread that asks for random Facebook
 * friends. The Facebook helpers answer through FacebookSessionListener callbacks. A valid session
 * leads to the random-friends dialog or the like page. An invalid session may schedule a login
 * dialog that is started for result with REQUEST_LOGIN_FB. Both Facebook paths stop early when
 * there is no network, and FirstActivity.isKidModeActive suppresses the friends, like and comment
 * screens.
 */
package com.taldetor.android.promo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.taldetor.android.L;
import com.taldetor.android.R;
import com.taldetor.android.SinContext;
import com.taldetor.android.photo.dialog.FacebookLoginDialogActivity;
import com.taldetor.android.photo.dialog.FacebookRandomFriendsDialogActivity;
import com.taldetor.android.photo.drawingpro2.FirstActivity;
import com.taldetor.android.util.DialogUtils;
import com.taldetor.android.util.NetUtils;
import com.taldetor.facebook.FacebookCheckAppLike;
import com.taldetor.facebook.FacebookGetRandomFriends;
import com.taldetor.facebook.FacebookSessionListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppPromoManager
{
	public static final int INTERNAL_AD_POST_TO_FACEBOOK_WALL = 0;

	public static final int INTERNAL_AD_UPLOAD_TO_FACEBOOK = 1;

	public static final int INTERNAL_AD_LOGIN_TO_FACEBOOK = 2;

	public static final int INTERNAL_AD_LIKE_PHOTOID = 3;

	public static final int INTERNAL_AD_DONE_FB_COUNT = 3;
	
	public static final int INTERNAL_AD_DONE_FB_LIKE_COUNT = 11;

	public static final int INTERNAL_AD_DESIGN_1 = 1;
	public static final int INTERNAL_AD_DESIGN_2 = 2;
	
	/**
	 * These three values are exact visit counts matched in getDialogsRelatedWithVisitsCount, not
	 * intervals.
	 */
	private static final int SHOW_COMMENT_DIALOG_TIME = 8;
	
	private static final int SHOW_LIKE_PAGE_TIME = 4;
	
	private static final int SHOW_LIKE_BUTTON_TIME = 13;

	public static final int REQUEST_LOGIN_FB = 51;
	
	/**
	 * The login prompt appears only when visitsCount is a multiple of this value and that count
	 * reached the friends branch, e.g. 3, 6, 9 or 12.
	 */
	private static final int SHOW_LOGIN_DIALOG_EVERY_TIME = 3;
	
	private Activity activity = null;
	/**
	 * Created on the thread that builds the manager and handed to the comment dialog.
	 */
	private final Handler handler = new Handler();

	public AppPromoManager(Activity activity)
	{
		this.activity = activity;
	}

	public void getFacebookRandomFriends(final int visitsCount)
	{
		if (!NetUtils.isNetworkAvailable(activity))
			return;

		final FacebookGetRandomFriends randomFriends = new FacebookGetRandomFriends(activity, activity.getString(R.string.facebook_app_id));

		randomFriends.setFacebookSessionListener(new FacebookSessionListener()
		{
			@Override
			public void onSessionValid()
			{
				JSONObject response = randomFriends.getRandomFriendsResponse();
				try
				{
					int friendsCount = response.getInt("friendsCount");
					// With fewer than 5 friends nothing is shown, and a missing key throws
					// JSONException, which the catch below absorbs.
					if (friendsCount >= 5)
					{
						// Facebook random friends found. Launch application
						// notification dialog.
						JSONArray friends = response.getJSONArray("randomFriends");
						String[] friendIds = new String[friends.length()];
						String[] friendNames = new String[friends.length()];
						String[] friendPictures = new String[friends.length()];

						// The three arrays are parallel, so index i describes the same friend in
						// each.
						for (int i = 0; i < friends.length(); i++)
						{
							friendIds[i] = friends.getJSONObject(i).getString("friendId");
							friendNames[i] = friends.getJSONObject(i).getString("friendName");
							friendPictures[i] = friends.getJSONObject(i).getString("friendPicture");
							L.d("andrawing", "id : " + friendIds[i] + " name : " + friendNames[i] + " friendPicture : " + friendPictures[i]);
						}

						// The response can arrive after the activity has begun finishing, so
						// launching is skipped in that case.
						if (!activity.isFinishing() && !FirstActivity.isKidModeActive)
						{
							SinContext.trackPageView("dialog_random_friends");
							Intent intent = new Intent(activity, FacebookRandomFriendsDialogActivity.class);
							intent.putExtra("friendIds", friendIds);
							intent.putExtra("friendNames", friendNames);
							intent.putExtra("friendPictures", friendPictures);
							activity.startActivity(intent);
						}
					}
				}
				catch (Exception e)
				{
					// Exception like user has no friend yet.
					e.printStackTrace();
				}
			}

			@Override
			public void onSessionInvalid()
			{
				L.d("FacebookGetRandomFriends : user is logouted.");
				// For example, visitsCount 6 gives 6 % 3 == 0 and schedules the dialog, while 7
				// does nothing.
				if(visitsCount%SHOW_LOGIN_DIALOG_EVERY_TIME==0)
				{
					// Timer runs the task on its own thread after 3000 ms. The login result comes
					// back to the activity with request code 51.
					Timer t = new Timer();
					t.schedule(new TimerTask() 
					{
					    @Override
					    public void run()
					    {
					    	SinContext.trackPageView("dialog_login_fb");
							Intent intent = new Intent(activity, FacebookLoginDialogActivity.class);
							activity.startActivityForResult(intent, REQUEST_LOGIN_FB);
					    }

					}, 3000);
		
				}
			}
		});
		randomFriends.getRandomFriends();
	}
	
	public void openLikePage(final String url)
	{
		if (!NetUtils.isNetworkAvailable(activity))
			return;
		
		final FacebookCheckAppLike info = new FacebookCheckAppLike(activity, activity.getString(R.string.facebook_app_id));
		
		info.setFacebookSessionListener(new FacebookSessionListener()
		{
			@Override
			public void onSessionValid()
			{
				try
				{
					String like = info.getResponse().getString("like");
					L.d("fb user is logged & app like is +++++++++++ " + like);
					// parseBoolean gives false for anything other than "true" in any case, so an
					// unexpected value also opens the page.
					if(!Boolean.parseBoolean(like))
					{
						if (!FirstActivity.isKidModeActive)
						{
							SinContext.trackPageView("dialog_like_app");
							// An ACTION_VIEW intent with the URL lets the system choose an app,
							// such as a browser, to show the page.
							Intent intent = new Intent(Intent.ACTION_VIEW);
					        intent.setData(Uri.parse(url));
						    activity.startActivity(intent);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onSessionInvalid()
			{
				L.d("fb user is logouted ++++++++++++++++");
			}
		});
		// Only starts the check, and the outcome arrives later through one of the listener
		// callbacks above.
		info.checkFBSession();
	}
	
	public void getDialogsRelatedWithVisitsCount(final int visitsCount)
	{
		// The same page is offered on the 4th and the 13th visit.
		if(visitsCount == SHOW_LIKE_PAGE_TIME || visitsCount == SHOW_LIKE_BUTTON_TIME)
		{	
			openLikePage("http://promo-site.example/android/photo/andrawing/fblike.html");
		}
		else if(visitsCount == SHOW_COMMENT_DIALOG_TIME)
		{
			if (!FirstActivity.isKidModeActive)
			{
				SinContext.trackPageView("dialog_comment_app");
				DialogUtils.showCommentThisAppDialog(activity, handler);
			}
		}
		else
		{
			// The friend lookup runs off the calling thread, and each call here starts a new
			// thread.
			new Thread()
			{
				@Override
				public void run()
				{
					getFacebookRandomFriends(visitsCount);
				}
			}.start();
		}	
	}	
}
