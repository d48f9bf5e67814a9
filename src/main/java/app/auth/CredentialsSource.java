/*
 * Supplies the current auth token and user id to whatever needs credentials.
 */
package app.auth;

public interface CredentialsSource {

  String getToken();

  String getUserId();

}
