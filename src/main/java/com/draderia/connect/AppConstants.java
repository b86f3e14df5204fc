/*
 * Constants shared across the app: site and API addresses, file type names, result status codes,
 * tab group names and notification settings.
 */
package com.draderia.connect;

public class AppConstants {
	
	// App Variables
	public static final String Domain = "www.civicportal.example";
	public static final String WebSiteUrl = "https://" + Domain;

	// File Type
	public static final String FILETYPE_DOWNLOAD = "download";
	public static final String FILETYPE_DOCUMENT = "document";
	public static final String FILETYPE_PICTURE = "picture";

	// Api Constants
	public static final String XMLResourceRootUrl = System.getProperty("connect.feedUrl", "https://appfeed.civicportal.example/smartsite-api/?apiVersion=1.0");

	// API Result Status.
	public static final int STATUS_FAIL = 0;
	/**
	 * APIRequest sets SUCCESS only when the handler yields a non-null object. It sets ERROR when a
	 * reply yields none or fails to parse, and NETWORK when offline, on HTTP failure or when the
	 * context is gone. NETWORK is also APIResult's starting code.
	 */
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_NETWORK = 3;
	public static final int STATUS_NOACTIVE = 4;

	// Navigation Group
	public static final String HomeTabGroup = "HomeTabGroup";
	public static final String NewsTabGroup = "NewsTabGroup";
	public static final String EventsTabGroup = "EventsTabGroup";
	public static final String LocationsTabGroup = "LocationsTabGroup";
	public static final String MoreTabGroup = "MoreTabGroup";
	public static final String ContactsTabGroup = "ContactsTabGroup";
	public static final String ResourcesTabGroup = "ResourcesTabGroup";

	// Notification
	public static final String SharedPrefName = "BelmontCourts-Generic";
	public static final String SharedPrefRegistrationId = "RegistrationID";
	public static final String SharedPrefRegistrationTags = "RegistrationTags";
	public static final String SharedPrefFCMToken = "FCMToken";
	public static final String PushNotificationChannelId = "BelmontCourts_Generic_Channel";
	public static final String PushNotificationChannelName = "CivicPortal_Generic";
	public static final String PushNotificationDefaultTitle = "Civic Portal";
}
