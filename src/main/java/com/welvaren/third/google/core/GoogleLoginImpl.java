/*
 * Signs a user in with Google and hands the resulting ID token to a ResultCallback under the key
 * "googleLoginToken". The path depends on whether Google Play services is available. With Play
 * services, init prepares a CredentialManager, a single-thread executor and a connected
 * GoogleApiClient, and login asks Credential Manager for a Sign in with Google credential, falling
 * back to the legacy GoogleSignIn intent (request code 43999) on a non-cancel error. Without Play
 * services, init builds an empty AppAuth state and endpoint configuration, and login starts a
 * browser authorization-code flow (request code 43998). The host activity must forward its
 * activity result to onLoginResult, which dispatches on the request code; callback codes are 0 for
 * success, 1 for failure and 2 for cancel.
 */
package com.welvaren.third.google.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.report.ReportManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

public class GoogleLoginImpl implements ILogin {
    /**
     * AppAuth state for the web flow. It is set only by the no-Play-services branch of init and
     * cleared by release; handleAuthorizationResponse reports failure when it is null.
     */
    private AuthState authState;
    private AuthorizationServiceConfiguration serviceConfig;
    /**
     * Legacy sign-in client, built only when Play services is available. It backs the fallback
     * sign-in intent and the signOut call in logout.
     */
    private GoogleApiClient apiClient;
    /**
     * Stays null unless init took the Play services branch; login checks it to choose between
     * Credential Manager and the legacy intent.
     */
    private CredentialManager credentialManager;
    /**
     * Context saved by init and reused for the Credential Manager request, the token exchange
     * service and event logging inside asynchronous callbacks.
     */
    private Context context;
    /**
     * Single-thread executor that receives Credential Manager results for login and logout, so
     * those callbacks run on its worker thread rather than the caller's.
     */
    ExecutorService executor;

    @Override
    public boolean hasLib() {
        try {
            Class.forName("com.google.android.gms.auth.api.signin.GoogleSignInOptions");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseException(e);
        }
        return false;
    }

    /**
     * Prepares whichever login path the device supports. It returns false only when something
     * outside the inner try throws. A failure while building the GoogleApiClient is only printed,
     * so init still returns true with credentialManager and executor already set.
     */
    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        try {
            this.context = context;
            if (isGmsAvailable(context)) {
                credentialManager = CredentialManager.create(context);
                executor = Executors.newSingleThreadExecutor();
                try {

                    // The ID token is requested for the client id stored under
                    // "com.welvaren.google.oauthclientid", the same key login passes to
                    // GetSignInWithGoogleOption, so both Play services paths yield tokens for one
                    // client.
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestProfile()
                            .requestIdToken(Ut.getMetaDataString(context, "com.welvaren.google.oauthclientid"))
                            .build();

                    apiClient = new GoogleApiClient.Builder(context)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                            .build();
                    // connect starts the connection asynchronously; the client is used later by
                    // getSignInIntent and signOut.
                    apiClient.connect();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                // Deserializing "{}" gives a fresh AuthState with no tokens. The configuration
                // names the authorization and token endpoints directly, so no discovery document
                // is fetched.
                authState = AuthState.jsonDeserialize("{}");
                serviceConfig = new AuthorizationServiceConfiguration(
                        Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"),
                        Uri.parse("https://www.googleapis.com/oauth2/v4/token")
                );
            }
        } catch (Throwable e) {
            Ut.logCommonE("GoogleLoginImpl", "Google init e: " + e.getMessage());
            Ut.logCommonException("GoogleLoginImpl", e);
            return false;
        }
        return true;
    }

    /**
     * No actions are handled here; every call returns false.
     */
    public boolean invoke(String action, EventParams params, ResultCallback callback) {
        return false;
    }

    /**
     * Only starts sign-in. The outcome arrives later, either through the Credential Manager
     * callback or through the activity result that the host passes to onLoginResult. If an
     * exception is thrown while starting, it is logged and reported under 203010, and the callback
     * is not called.
     */
    @Override
    public void login(Activity activity, EventParams params, ResultCallback callback) {
        try {
            Ut.logCommonI("GoogleLoginImpl", "start google signin");
            if (isGmsAvailable(activity)) {
                // credentialManager is null when init did not take the Play services branch, so
                // the legacy intent is launched directly.
                if (credentialManager == null) {
                    Ut.logCommonI("GoogleLoginImpl", "mCredentialManager is null, using old google login flow");
                    FNSDKUtils.logFNCustomLogEvent(activity, "sdk login", "hw_sdk_start_google_login", "start old google client login");
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
                    // Request code 43999 tells onLoginResult to parse the returned intent as a
                    // GoogleSignInResult.
                    activity.startActivityForResult(signInIntent, 43999);
                    return;
                }

                FNSDKUtils.logFNCustomLogEvent(activity, "sdk login", "hw_sdk_start_google_login", "start google client login");
                // Instantiate a Google sign-in request
                GetSignInWithGoogleOption signInWithGoogleOption = new GetSignInWithGoogleOption
                        .Builder(Ut.getMetaDataString(activity, "com.welvaren.google.oauthclientid"))
                        .build();

                // The request carries only the Sign in with Google option, so a
                // GoogleIdTokenCredential is the expected result; handleCredentialResponse rejects
                // any other credential type.
                GetCredentialRequest request = new GetCredentialRequest.Builder()
                        .addCredentialOption(signInWithGoogleOption)
                        .build();
                // Launch Credential Manager UI
                credentialManager.getCredentialAsync(
                        context,
                        request,
                        null,
                        executor,
                        new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                            // Runs on the executor thread, and the callback is invoked from there.
                            @Override
                            public void onResult(final GetCredentialResponse result) {
                                // Extract credential from the result returned by Credential Manager
                                handleCredentialResponse(result, callback);
                            }

                            @Override
                            public void onError(final GetCredentialException e) {
                                // Every error is logged and reported under 203036 before the code
                                // checks whether it was a cancellation.
                                Ut.logBaseI("登录失败：" + e.getMessage());
                                FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "first login fail msg: " + e.getMessage());
                                ReportManager.getInstance().reportError(203036, e.getMessage());
                                // A cancel is detected only from the message text: "cancel" or
                                // "Cancel" anywhere in it gives code 2. Any other error, including
                                // one with a null message, launches the legacy intent with request
                                // code 43999, and the callback gets failure 1 only if launching
                                // that intent throws.
                                if (e.getMessage() != null && (e.getMessage().contains("cancel") || e.getMessage().contains("Cancel"))) {
                                    if (callback != null) {
                                        callback.onCallback(2, "google login cancel", new EventParams());
                                    }
                                    Ut.logBaseI("用户登录取消");
                                } else {
                                    Ut.logBaseI("登录失败启用保底谷歌登录");
                                    try {
                                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
                                        activity.startActivityForResult(signInIntent, 43999);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (callback != null) {
                                            callback.onCallback(1, "google login failed", null);
                                        }
                                    }
                                }
                            }
                        }
                );
            } else {
                // The web flow uses the separate key "com.welvaren.google.android.oauthclientid".
                // When it is empty, login returns without calling the callback.
                if (Ut.isStringEmpty(Ut.getMetaDataString(activity, "com.welvaren.google.android.oauthclientid"))) {
                    Ut.logCommonI("GoogleLoginImpl", "google android clienid is empty");
                    return;
                }

                // The redirect URI is built from the package name, so for package
                // "com.example.game" it becomes "com.example.game:/oauth2redirect"; the "code"
                // response type asks for an authorization code to exchange later.
                FNSDKUtils.logFNCustomLogEvent(activity, "sdk login", "hw_sdk_start_google_web_login", "start google web login");

                // creates a builder to configure the request
                AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                        serviceConfig,
                        Ut.getMetaDataString(activity, "com.welvaren.google.android.oauthclientid"),
                        "code",
                        Uri.parse(activity.getPackageName() + ":/oauth2redirect"));
                // The "openid" scope makes the token response carry an idToken, which the web path
                // returns as googleLoginToken.
                builder.setScopes("openid", "email", "profile");
                // build the request
                AuthorizationRequest request = builder.build();
                // start the authorization activity; the result arrives in onLoginResult
                Intent authIntent = new AuthorizationService(activity).getAuthorizationRequestIntent(request);
                // Request code 43998 sends the result to handleAuthorizationResponse.
                activity.startActivityForResult(authIntent, 43998);
            }
        } catch (Exception e) {
            // Start-up failures on either path end here.
            Ut.logCommonI("GoogleLoginImpl", "google singin e:" + e.toString());
            ReportManager.getInstance().reportError(203010, e.getMessage());
        }
    }

    /**
     * Clears Credential Manager state when it exists, where success and failure are only logged,
     * and then signs out the legacy client. The two steps sit in separate try blocks, so an
     * exception in the first does not skip the second. Exceptions from signOut are swallowed.
     */
    @Override
    public void logout() {
        try {
            if (credentialManager != null) {
                ClearCredentialStateRequest clearCredentialStateRequest = new ClearCredentialStateRequest();
                credentialManager.clearCredentialStateAsync(
                        clearCredentialStateRequest,
                        null,
                        executor,
                        new CredentialManagerCallback<Void, ClearCredentialException>() {
                            @Override
                            public void onResult(Void result) {
                                Log.i("GoogleLoginImpl", "退出成功");
                            }

                            @Override
                            public void onError(final ClearCredentialException e) {
                                Log.i("GoogleLoginImpl", "退出失败");
                            }
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Auth.GoogleSignInApi.signOut(apiClient);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Dispatches an activity result by request code. A null callback returns before anything is
     * parsed, so authState is not updated either. Request codes other than 43999 and 43998 are
     * ignored.
     */
    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
        if (callback == null) return;

        if (requestCode == 43999) {
            try {
                // Handle the sign-in result.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // getSignInResultFromIntent parses the status and account from the returned
                // intent.
                Ut.logCommonI("GoogleLoginImpl", "google sign in result:" + result.getStatus().getStatusCode());
                if (result.isSuccess()) {
                    GoogleSignInAccount acc = result.getSignInAccount();
                    // A successful status with a null account is still reported as failure 1 and
                    // sent under error 203037.
                    if (acc != null) {
                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_gl_client_auth_suc", "second login suc ");
                        EventParams param = new EventParams();
                        param.putString("googleLoginToken", acc.getIdToken());
                        callback.onCallback(0, "google login success", param);
                        Ut.logCommonI("GoogleLoginImpl", "google sign in successful");
                    } else {
                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_gl_client_auth_fail", "second login failed google sign in successful, but account is null");
                        callback.onCallback(1, "google login failed", null);
                        Ut.logCommonE("GoogleLoginImpl", "google sign in successful, but account is null");
                        ReportManager.getInstance().reportError(203037, "google login successful, but account is null");
                    }
                } else {
                    // A cancel is recognised either from the status flag or from the
                    // SIGN_IN_CANCELLED code, and it gives code 2 with no error report. Any other
                    // status code gives 1 and is reported with its code and message.
                    if (result.getStatus().isCanceled() || result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                        callback.onCallback(2, "google login canceled", null);
                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_gl_client_auth_fail", "second login cancel");
                        Ut.logCommonE("GoogleLoginImpl", "google sign in canceled");
                    } else {
                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_gl_client_auth_fail", "google login failed: code=" + result.getStatus().getStatusCode());
                        callback.onCallback(1, "google login failed", null);
                        Ut.logCommonE("GoogleLoginImpl", "google sign in failed");
                        ReportManager.getInstance().reportError(203037, "google login failed: code=" + result.getStatus().getStatusCode() + ",message=" + result.getStatus().getStatusMessage());
                    }
                }
            } catch (Throwable e) {
                // Any throwable while parsing becomes failure 1 carrying its message, and the
                // callback is always reached.
                e.printStackTrace();
                callback.onCallback(1, "google login Exception:" + e.getMessage(), null);
                ReportManager.getInstance().reportError(203037, "google login Exception:" + e.getMessage());
            }
        } else if (requestCode == 43998) {
            handleAuthorizationResponse(data, callback);
        }
    }


    /**
     * Completes the web flow. It reads the authorization response and exception from the returned
     * intent, records them in authState, then exchanges the authorization code for tokens
     * asynchronously. Every failure gives code 1.
     */
    private void handleAuthorizationResponse(Intent authorizationResponse, ResultCallback callback) {
        if (authState != null) {
            AuthorizationResponse resp = AuthorizationResponse.fromIntent(authorizationResponse);
            AuthorizationException ex = AuthorizationException.fromIntent(authorizationResponse);
            // authState records the authorization step before the exchange, so it holds that
            // result even if the token request later fails.
            authState.update(resp, ex);
            if (ex == null && resp != null) {
                Ut.logCommonI("Handled Authorization Response");
                AuthorizationService service = new AuthorizationService(context);
                // createTokenExchangeRequest builds the exchange from the authorization response,
                // and the result arrives later in onTokenRequestCompleted.
                service.performTokenRequest(resp.createTokenExchangeRequest(), new AuthorizationService.TokenResponseCallback() {
                    @Override
                    public void onTokenRequestCompleted(TokenResponse resp, AuthorizationException ex) {
                        if (ex != null) {
                            ReportManager.getInstance().reportError(203010, ex.error);
                            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_fail", "google login failed：" + ex.error);
                            if (callback != null) {
                                callback.onCallback(1, "google login failed", null);
                            }
                        } else {
                            if (resp != null) {
                                Ut.logCommonI("Token Response received");
                                // This second update stores the issued tokens in authState.
                                authState.update(resp, ex);
                                FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_suc", "google web login suc");
                                EventParams param = new EventParams();
                                // Only the idToken from the token response is returned to the
                                // caller.
                                param.putString("googleLoginToken", resp.idToken);
                                if (callback != null) {
                                    callback.onCallback(0, "google login success", param);
                                }
                                Ut.logCommonI("GoogleLoginImpl", "google sign in successful");
                            } else {
                                FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_fail", "google login failed: response is null");
                                ReportManager.getInstance().reportError(203010, "google login failed: response is null");
                                if (callback != null) {
                                    callback.onCallback(1, "google login failed", null);
                                }
                            }
                        }
                    }
                });
            } else if (ex != null) {
                FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_fail", "google login error:" + ex.getMessage());
                ReportManager.getInstance().reportError(203010, "google login error:" + ex.getMessage());
                callback.onCallback(1, "google login error:" + ex.getMessage(), null);
            }
        } else {
            // authState is null when init took the Play services branch or after release has run.
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_fail", "google login failed: authState is null");
            ReportManager.getInstance().reportError(203010, "google login failed: authState is null");
            callback.onCallback(1, "google login failed: authState is null", null);
        }
    }

    /**
     * Accepts only a CustomCredential whose type is the Google ID token type. Passkey and password
     * credentials, other custom types and unrecognised credentials each give failure 1 with an
     * empty EventParams. The callback is used without a null check.
     */
    private void handleCredentialResponse(GetCredentialResponse response, ResultCallback callback) {
        Credential credential = response.getCredential();
        // Only Google ID token credentials are accepted
        if (credential instanceof PublicKeyCredential) {
            PublicKeyCredential publicKeyCredential = (PublicKeyCredential) credential;
            Log.i("GoogleLoginImpl", "json:" + publicKeyCredential.getAuthenticationResponseJson());
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login failed unSupport PublicKeyCredential");
            callback.onCallback(1, "google login failed unSupport PublicKeyCredential", new EventParams());
        } else if (credential instanceof PasswordCredential) {
            PasswordCredential password = (PasswordCredential) credential;
            Log.i("GoogleLoginImpl", "username:" + password.getId());
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login failed unSupport PasswordCredential");
            callback.onCallback(1, "google login failed unSupport PasswordCredential", new EventParams());
        } else if (credential instanceof CustomCredential) {
            CustomCredential customCredential = (CustomCredential) credential;

            // A CustomCredential can carry any provider's type, so the type string is compared
            // before its data is parsed.
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(customCredential.getType())) {
                // Pass the Google ID token on to the callback
                GoogleIdTokenCredential googleIdTokenCredential = null;
                try {
                    // createFrom parses the credential's data bundle and throws if it is not a
                    // valid Google ID token credential; the catch below turns that into failure 1.
                    googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(customCredential.getData());
                    Log.i("GoogleLoginImpl", "id:" + googleIdTokenCredential.getId());
                    Log.i("GoogleLoginImpl", "DisplayName:" + googleIdTokenCredential.getDisplayName());

                    EventParams param = new EventParams();
                    param.putString("googleLoginToken", googleIdTokenCredential.getIdToken());
                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_suc", "first google login suc");
                    callback.onCallback(0, "google login success", param);
                } catch (Exception e) {
                    Ut.logBaseException("Received an invalid google id token response", e);
                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login exception:" + e.getMessage());
                    callback.onCallback(1, "google login exception:" + e.getMessage(), new EventParams());
                }
            } else {
                Ut.logBaseE("Unexpected type of credential");
                FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login failed,Unexpected type of credential:" + customCredential.getType());
                callback.onCallback(1, "google login failed:" + customCredential.getType(), new EventParams());
            }
        } else {
            Ut.logBaseE("Unexpected type of credential");
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login failed,unknown type of credential:");
            callback.onCallback(1, "google login failed unknown credential", new EventParams());
        }
    }

    /**
     * Treats a null context as available, so that case takes the Play services branch. Otherwise
     * only ConnectionResult.SUCCESS counts, so any other status, such as an update being required,
     * selects the web flow.
     */
    private boolean isGmsAvailable(Context context) {
        if (context == null) {
            return true;
        } else {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                Ut.logCommonI("GoogleLoginImpl", "gms supported");
                return true;
            } else {
                Ut.logCommonI("GoogleLoginImpl", "gms is not supported");
                return false;
            }
        }
    }

    /**
     * Drops only the web-flow state; the credentialManager, executor and apiClient fields keep
     * their values.
     */
    public void release() {
        authState = null;
        serviceConfig = null;
    }
}
