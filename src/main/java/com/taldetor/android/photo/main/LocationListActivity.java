package com.taldetor.android.photo.main;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.taldetor.android.L;
import com.taldetor.android.R;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists where the device last was: street, town, town and country, country (through Geocoder,
 * when it knows the place) and the coordinates; the one tapped comes back as "text". Without a
 * location it says so and closes.
 */
public class LocationListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_location_based_text);
		Set<String> texts = new LinkedHashSet<String>();
		Location location = lastLocation();
		if (location != null) {
			try {
				List<Address> found = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					if (a.getMaxAddressLineIndex() >= 0)
						texts.add(a.getAddressLine(0));
					if (a.getLocality() != null) {
						texts.add(a.getLocality());
						if (a.getCountryName() != null)
							texts.add(a.getLocality() + ", " + a.getCountryName());
					}
					if (a.getCountryName() != null)
						texts.add(a.getCountryName());
				}
			} catch (IOException e) {
				L.d("Geocoder: " + e);
			}
			texts.add(String.format(Locale.US, "%.4f, %.4f", location.getLatitude(), location.getLongitude()));
		}
		texts.remove(null);
		if (texts.isEmpty()) {
			Toast.makeText(this, R.string.msg_location_disabled, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		CommonPhraseListActivity.showTexts(this, (ListView) findViewById(R.id.locationListId), texts.toArray(new String[0]));
	}

	/** The newest last known location of the enabled providers, or null. */
	private Location lastLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			Location l = manager.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime()))
				best = l;
		}
		return best;
	}
}
