package com.taldetor.android;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * Application-wide state: the screen size, the URL signer and the page/event tracking, which is
 * recorded in the debug log. Nothing in this program delivers a remote configuration, so there is
 * none to hand out and no listener is ever told.
 */
public class SinContext {

	/**
	 * Told when a configuration arrives.
	 */
	public interface SinContextListener {
		void onSinConfigurationChange(JSONObject config);
	}

	/**
	 * Turns a URL into a stable name that is safe as a file name (hex SHA-1).
	 */
	public static class Signer {
		public String getSignature(String text) {
			try {
				byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder();
				for (byte b : digest) {
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static SinContext instance = null;

	private final Signer signer = new Signer();
	private int screenWidth = 0;
	private int screenHeight = 0;

	public static synchronized SinContext getContext() {
		if (instance == null) {
			instance = new SinContext();
		}
		return instance;
	}

	public static SinContext getContext(Context context) {
		return getContext();
	}

	public static void trackPageView(String page) {
		L.d("trackPageView: " + page);
	}

	public static void trackEvent(String category, String action, String label) {
		L.d("trackEvent: " + category + "/" + action + "/" + label);
	}

	public void addListener(SinContextListener listener) {
	}

	public JSONObject getJsonConfig() {
		return null;
	}

	public Signer getSigner() {
		return signer;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
}
