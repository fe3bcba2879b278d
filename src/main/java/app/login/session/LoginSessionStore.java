/*
 * Keeps the login session in the private SharedPreferences file LOGIN_SESSION and reads a gcm_id
 * from a separate GCM_STORAGE file. Each method looks the file up again through the stored Context
 * instead of holding it, and each write goes through apply, which updates the in-memory values at
 * once and saves to disk in the background. Logging in takes two calls, saveLoginId and
 * setLoggedIn(true), because isLoggedIn checks both keys.
 */
package app.login.session;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginSessionStore implements SessionRepository {
  private Context context;

  public LoginSessionStore(Context context) {
    this.context = context;
  }

  @Override
  public boolean isLoggedIn() {
    SharedPreferences sharedPreferences = context.getSharedPreferences("LOGIN_SESSION", Context.MODE_PRIVATE);
    String loginId = sharedPreferences.getString("LOGIN_ID", null);
    // Both conditions must hold. After saveLoginId("42") alone, IS_LOGIN is still false. After
    // setLoggedIn(true) with no LOGIN_ID, the null check fails.
    return sharedPreferences.getBoolean("IS_LOGIN", false) && loginId != null;
  }

  @Override
  public void saveLoginId(String loginId) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("LOGIN_SESSION", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("LOGIN_ID", loginId);
    // The same id is also stored under GTM_LOGIN_ID, a key that clearSession does not reset.
    editor.putString("GTM_LOGIN_ID", loginId);
    editor.apply();
  }

  @Override
  public String getEmail() {
    SharedPreferences sharedPreferences = context.getSharedPreferences("LOGIN_SESSION", Context.MODE_PRIVATE);
    return sharedPreferences.getString("EMAIL", "");
  }

  @Override
  public String getGcmId() {
    SharedPreferences sharedPreferences = context.getSharedPreferences("GCM_STORAGE", Context.MODE_PRIVATE);
    return sharedPreferences.getString("gcm_id", "");
  }

  @Override
  public void clearSession() {
    SharedPreferences sharedPreferences = context.getSharedPreferences("LOGIN_SESSION", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // Passing null to putString removes the key, so after a clear getLoginId falls back to "" and
    // isLoggedIn returns false. EMAIL is not listed, so getEmail keeps returning its stored value.
    editor.putString("LOGIN_ID", null);
    editor.putString("FULL_NAME", null);
    editor.putString("SHOP_ID", null);
    editor.putString("SHOP_NAME", null);
    editor.putBoolean("IS_LOGIN", false);
    editor.putBoolean("IS_MSISDN_VERIFIED", false);
    editor.putBoolean("HAS_SHOWN_SALDO_WARNING", false);
    editor.putBoolean("is_affiliate", false);
    editor.putString("PHONE_NUMBER", null);
    editor.putString("REFRESH_TOKEN", null);
    editor.putString("TOKEN_TYPE", null);
    editor.putString("ACCESS_TOKEN", null);
    editor.putString("PROFILE_PICTURE", null);
    editor.putString("GC_TOKEN", "");
    editor.putString("SHOP_AVATAR", "");
    editor.putBoolean("IS_POWER_MERCHANT_IDLE", false);
    editor.putString("LOGIN_METHOD", "");
    editor.apply();
  }

  @Override
  public void setLoggedIn(boolean loggedIn) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("LOGIN_SESSION", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean("IS_LOGIN", loggedIn);
    editor.apply();
  }

  @Override
  public String getLoginId() {
    SharedPreferences sharedPreferences = context.getSharedPreferences("LOGIN_SESSION", Context.MODE_PRIVATE);
    // Returns "" when the key is absent, not the null default that isLoggedIn tests for.
    return sharedPreferences.getString("LOGIN_ID", "");
  }
}
