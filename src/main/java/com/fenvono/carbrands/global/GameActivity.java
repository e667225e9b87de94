package com.fenvono.carbrands.global;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvono.api.BaseActivity;
import com.fenvono.api.ObscuredSharedPreferences;
import com.fenvono.api.curl.HTTPListener;
import com.fenvono.api.util.ExternalDbOpenHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Base activity of the game: settings and coin balance live in preferences, levels live in the
 * bundled database, and a push registration ID is kept in a separate preferences file.
 */
public class GameActivity extends BaseActivity
{

    private GoogleCloudMessaging GCM;
    private String GCMToken;

    private SQLiteDatabase DB;
    private boolean animRun;
    protected View MainView;
    private SharedPreferences SharedPrefs;
    private static final String PROPERTY_REG_ID = "gcm_reg_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before any content view is set, so this stays right
        // after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MainView = this.getWindow().getDecorView().findViewById(android.R.id.content);

        this.SharedPrefs = new ObscuredSharedPreferences(
                this, PreferenceManager.getDefaultSharedPreferences(this) );

        // A pending coin bonus is added to the balance and then reset to 0, so each bonus is
        // credited only once.
        if (this.SharedPrefs.getInt("CoinsBonus", 0) > 0)
        {
            this.setMoney(this.SharedPrefs.getInt("CoinsBonus", 0));
            this.SharedPrefs.edit().putInt("CoinsBonus", 0).commit();
        }

        // The database opened here is closed in onDestroy; getDB returns this same instance.
        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, "cars.sqlite3");
        this.DB = dbOpenHelper.openDataBase();

    }

    protected void setHWenable() {
        try
        {
            // The hardware-acceleration window flag exists only from Honeycomb. Any exception is
            // ignored and the window keeps its default rendering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
        catch (Exception e) {}
    }

    public int getNowID(int sphera)
    {
        int now;
        // Sphere 0 reads the plain key "NOW_ID"; any other sphere appends its number, e.g.
        // "NOW_ID3".
        if (sphera == 0) now = this.SharedPrefs.getInt("NOW_ID", 0);
        else now = this.SharedPrefs.getInt("NOW_ID"+sphera, 0);
        return now;
    }

    public int getLevelCount(int sphera)
    {
        // Counts every row in cars, whatever the sphere; 0 when the query yields no row.
        String query = "select count(*) from cars";
        Cursor cursor = this.DB.rawQuery(query, null);
        cursor.moveToFirst();
        int ret = 0;
        if (cursor.getCount() > 0 && cursor.getColumnCount() > 0)
        {
            ret = cursor.getInt(0);
            cursor.close();
        }
        else cursor.close();
        return ret;
    }

    public int getLevel(int sphera)
    {
        int level = 0;
        // Sphere 0 sums spheres 1 to 6; any other value reads its own key "LEVEL" + n.
        if (sphera == 0) // считаем все сферы
        {
            for (int i = 1; i <= 6; i++)
            {
                level += this.getLevel(i);
            }
        }
        else
        {
            level = this.SharedPrefs.getInt("LEVEL" + sphera, 0);
        }
        return level;
    }

    // The stored value is offset by 33
    public int getMoney()
    {
        // The default of 167 plus the offset gives a new player 200 coins.
        int ret = this.SharedPrefs.getInt("MONEY", 167);
        ret += 33;
        return ret;
    }

    public void setMoney(int cash)
    {
        // Adding the offset and removing it again means the stored value simply grows by cash.
        // Example: stored 167 (shown 200), setMoney(50) stores 217 (shown 250).
        int currentCash = getMoney() + cash;
        currentCash -= 33;
        this.SharedPrefs.edit().putInt("MONEY", currentCash).commit();
    }

    public void setAnim(boolean animation) {
        this.animRun = animation;
    }

    public boolean isVibroActive()
    {
        return this.SharedPrefs.getBoolean("VIBRATION", true);
    }

    public boolean isSoundActive()
    {
        return this.SharedPrefs.getBoolean("SOUND", true);
    }

    public boolean isPushActive()
    {
        return this.SharedPrefs.getBoolean("PUSH", true);
    }

    public boolean isAdsActive()
    {
        return this.SharedPrefs.getBoolean("ADS", true);
    }

    public boolean isAnimRunning() {
        return this.animRun;
    }

    public SharedPreferences getSharedPrefs() {
        return SharedPrefs;
    }

    public SQLiteDatabase getDB() {
        return this.DB;
    }

    public void onRefreshScreen()
    {

    }

    public void onDestroy()
    {
        super.onDestroy();
        this.DB.close();

    }

    public void onPause()
    {
        super.onPause();

        // Reports the current balance each time the screen leaves the foreground.
        this.getHTTP().helperFunc("money=" + this.getMoney());
    }

    public void onResume()
    {
        super.onResume();

        this.getHTTP().helperFunc(new HTTPListener() {
            @Override
            public void onSuccess(String value) {
                // Push registration is checked only after the call succeeds and only when Play
                // Services is available. A new registration runs only if no usable ID is stored.
                if (GameActivity.this.checkPlayServices()) {
                    GameActivity.this.GCM = GoogleCloudMessaging.getInstance(GameActivity.this);
                    GameActivity.this.GCMToken = getRegistrationId(GameActivity.this);

                    if (GameActivity.this.GCMToken.isEmpty()) {
                        registerInBackground();
                    }
                }
            }

            @Override
            public void onError(String value) {

            }

            @Override
            public void onInetConnectionFailed() {

            }
        }, "money=" + this.getMoney(), false);
    }

    private String getRegistrationId(Context context) {

        // Integer.MIN_VALUE means no app version was ever stored. A stored ID from a different
        // version is cleared and "" is returned, which triggers a new registration.
        final SharedPreferences prefs = getGCMPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.isEmpty()) {

            return "";

        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != Integer.MIN_VALUE && registeredVersion != currentVersion) {
            clearRegistrationId(context);
            return "";
        }
        return registrationId;
    }

    private void clearRegistrationId(Context context) {
        // Clearing stores "" together with the current app version.
        storeRegistrationId(context, "");
    }

    private SharedPreferences getGCMPreferences() {
        // A preferences file of its own, named after the class, separate from the game settings.
        return getSharedPreferences(GameActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void registerInBackground() {
        // GCM.register blocks, so it runs off the main thread.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (GameActivity.this.GCM == null) {
                        GameActivity.this.GCM = GoogleCloudMessaging.getInstance(GameActivity.this);
                    }
                    GameActivity.this.GCMToken = GameActivity.this.GCM.register("YOUR_GCM_SENDER_ID");
                    String possibleEmail = "";
                    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                    Account[] accounts = AccountManager.get(GameActivity.this).getAccounts();
                    for (Account account : accounts) {
                        if (emailPattern.matcher(account.name).matches()) {
                            possibleEmail = account.name;
                        }
                    }
                    if (possibleEmail.isEmpty()) {
                        GameActivity.this.getHTTP().helperFunc("push_token=" + GameActivity.this.GCMToken);
                    } else {
                        GameActivity.this.getHTTP().helperFunc("gmail=" + Uri.encode(possibleEmail) + "&push_token=" + GameActivity.this.GCMToken);
                    }
                    // The ID is stored only after the send. If an IOException occurs, nothing is
                    // stored and the next successful resume tries again.
                    storeRegistrationId(GameActivity.this, GameActivity.this.GCMToken);
                } catch (IOException ex) {

                }
                return null;
            }
        };
        task.execute(null, null, null);
    }

    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences();
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

}
