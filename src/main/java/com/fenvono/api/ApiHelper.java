package com.fenvono.api;

public class ApiHelper {
	/**
	 * sl and su are parallel: the same index gives an endpoint and its agent name. Valid indexes
	 * are 0 to 6, and any other index throws.
	 */
	private final String[] sl = { "https://api.samplestudio.example/server/android/main.php", "https://api.samplestudio.example/server/android/ads.php", "https://api.samplestudio.example/server/android/push_handler.php",
			"https://api.samplestudio.example/server/android/daily_bonus.php", "https://api.samplestudio.example/server/android/snapi.php", "https://api.samplestudio.example/server/android/fb.php", "https://api.samplestudio.example/server/android/socapi.php" };
	private final String[] su = { "SampleStudio API", "SampleStudio AdsAPI", "SampleStudio PUSH API", "BonusAgent DailyBonus", "SampleStudio SNAPI", "SampleStudio FBAPI", "SampleStudio SocAPI" };

	/**
	 * The system property api.server (for instance http://127.0.0.1:8080), when set, takes the
	 * place of the scheme and host of every link.
	 */
	public String getLink(int val) {
		String server = System.getProperty("api.server");
		return server == null ? sl[val] : sl[val].replace("https://api.samplestudio.example", server);
	}

	public String getUa(int val) {
		return su[val];
	}
}
