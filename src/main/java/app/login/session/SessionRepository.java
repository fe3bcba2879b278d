/*
 * Contract for reading, writing and clearing the stored login session and its identifiers.
 */
package app.login.session;

public interface SessionRepository {
  boolean isLoggedIn();

  void saveLoginId(String loginId);

  String getEmail();

  String getGcmId();

  void clearSession();

  void setLoggedIn(boolean loggedIn);

  String getLoginId();
}
