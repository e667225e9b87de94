package com.fenvono.api;

public class ApiHelper {
	/**
	 * sl and su are parallel: the same index gives an endpoint and its agent name. Valid indexes
	 * are 0 to 6, and any other index throws.
	 */
	private final String[] sl = { "https://api.samplestudio.example/server/android/main.php", "https://api.samplestudio.example/server/android/ads.php", "https://api.samplestudio.example/server/android/push_handler.php",
			"https://api.samplestudio.example/server/android/daily_bonus.php", "https://api.samplestudio.example/server/android/snapi.php", "https://api.samplestudio.example/server/android/fb.php", "https://api.samplestudio.example/server/android/socapi.php" };
	private final String[] su = { "SampleStudio API", "SampleStudio AdsAPI", "SampleStudio PUSH API", "BonusAgent DailyBonus", "SampleStudio SNAPI", "SampleStudio FBAPI", "SampleStudio SocAPI" };

	public String getLink(int val) {
		return sl[val];
	}

	public String getUa(int val) {
		return su[val];
	}
}
