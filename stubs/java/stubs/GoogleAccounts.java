// Stand-in for the phone's Google account and Google's sign-in: puts the accounts of stubs/data/picasa.json
// into Robolectric's AccountManager, each with an "lh2" (Picasa) auth token that PicasaHost issued.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.json.JSONObject;

public class GoogleAccounts {

	public static void signIn(Context context) throws Exception {
		PicasaHost.start();
		AccountManager manager = AccountManager.get(context);
		for (JSONObject a : PicasaHost.accounts()) {
			Account account = new Account(a.getString("name"), "com.google");
			shadowOf(manager).addAccount(account);
			manager.setAuthToken(account, "lh2", PicasaHost.issueToken(account.name));
		}
	}
}
