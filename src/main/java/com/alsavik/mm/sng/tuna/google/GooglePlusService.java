/*
 * Signs the user in with Google through Credential Manager and Firebase Auth, and forwards Play
 * Games achievement and leaderboard calls, reporting outcomes to native code through the jni
 * methods. build must run first, to set the context and create the Firebase and Credential Manager
 * clients. logIn then fetches a Google ID token, passes it to native code and signs in to Firebase
 * with it. A successful Firebase sign-in sets the connected flag and the Google account that the
 * Games calls need. A failure at either step clears the flag and calls jniOnConnectFailed.
 */
package com.alsavik.mm.sng.tuna.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.alsavik.mm.sng.tuna.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

public class GooglePlusService {

	/**
	 * Request codes checked in onActivityResult. 401 and 402 are also the codes used to launch the
	 * Games achievement and leaderboard screens.
	 */
	public final static int REQUEST_CODE_SIGN_IN = 1;
	public final static int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	public final static int REQUEST_CODE_REFRESH_AUTH = 3;
	public final static int REQUEST_ACHIEVEMENTS = 401;
	public final static int REQUEST_LEADERBOARD = 402;

	static GooglePlusService googlePlusService = null;

	private Context context;
	private FirebaseAuth mAuth;
	private GoogleSignInAccount mGoogleSignInAccount;
	private CredentialManager mCredentialManager;

	/**
	 * Becomes true only after Firebase sign-in succeeds. logOut and any sign-in failure reset it.
	 */
	private boolean mIsConnected;

	/**
	 * Clears the shared field. getInstance assigns it right after construction, so the instance it
	 * hands out is kept.
	 */
	public GooglePlusService() {
		googlePlusService = null;
	}

	public static GooglePlusService getInstance() {
		if (googlePlusService == null) {
			googlePlusService = new GooglePlusService();
		}
		return googlePlusService;
	}

	/**
	 * Lifecycle hook: when already connected, it refreshes the account and notifies native code
	 * again.
	 */
	public void onStart() {
		connect();
	}

	public void onStop() {
		disconnect();
	}

	/**
	 * Must run before logIn, logOut or connect use the clients. The context is later cast to
	 * Activity for the Firebase listener and the Games screens.
	 */
	public void build(Context ctx) {
		this.context = ctx;
		mAuth = FirebaseAuth.getInstance();
		mCredentialManager = CredentialManager.create(ctx);
	}

	/**
	 * Does nothing unless an earlier sign-in set the connected flag. It never starts a sign-in
	 * itself.
	 */
	public void connect() {
		if (isConnected()) {
			mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);
			jniOnConnected();
		}
	}

	/**
	 * Any existing session is cleared first, which also resets the flag before the new attempt.
	 */
	public void logIn() {
		if (isConnected()) {
			logOut();
		}

		GetSignInWithGoogleOption googleOption = new GetSignInWithGoogleOption
				.Builder("YOUR_GOOGLE_WEB_CLIENT_ID")
				.build();

		GetCredentialRequest request = new GetCredentialRequest.Builder()
				.addCredentialOption(googleOption)
				.build();

		// Runnable::run delivers the callback directly on the thread where Credential Manager
		// completes. The null argument gives the request no cancellation signal.
		mCredentialManager.getCredentialAsync(
				context,
				request,
				null,
				Runnable::run,
				new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
					@Override
					public void onResult(GetCredentialResponse result) {
						Credential credential = result.getCredential();
						// Only a Google ID token credential is accepted. Firebase sign-in starts
						// asynchronously, so native code receives the token before jniOnConnected
						// or jniOnConnectFailed reports the Firebase result.
						if (credential.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
							GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
							String idToken = googleIdTokenCredential.getIdToken();
							onLoginSuccess(idToken);
							jniOnResponseGetAccessToken(idToken);
						} else {
							onLoginFail("Type doesn't match with TYPE_GOOGLE_ID_TOKEN_CREDENTIAL");
						}
					}

					@Override
					public void onError(GetCredentialException e) {
						onLoginFail(e.getMessage());
					}
				}
		);
	}

	private void onLoginSuccess(String idToken) {
		firebaseAuthWithGoogle(idToken);
	}

	/**
	 * errMsg goes unused, so native code learns only that connecting failed.
	 */
	private void onLoginFail(String errMsg) {
		mIsConnected = false;
		jniOnConnectFailed();
	}

	public void logOut() {
		mGoogleSignInAccount = null;

		ClearCredentialStateRequest clearRequest = new ClearCredentialStateRequest();
		mCredentialManager.clearCredentialStateAsync(
				clearRequest,
				new CancellationSignal(),
				Runnable::run,
				new CredentialManagerCallback<Void, ClearCredentialException>() {
					@Override
					public void onResult(Void result) {
						Log.v("Tuna", "logOutSuccess");
					}

					@Override
					public void onError(ClearCredentialException e) {
						String msg = "logOutFail msg(" + e.getLocalizedMessage() + ")";
						Log.e("Tuna", msg);
					}
				}
		);

		// The flag is cleared at once, not in the callback, so isConnected reads false before the
		// credential state has actually been cleared.
		mIsConnected = false;
	}

	/**
	 * No separate in-progress state is tracked, so this simply mirrors isConnected.
	 */
	public boolean isConnecting() {
		return isConnected();
	}

	public boolean isConnected() {
		return mIsConnected;
	}

	public String getId() {
		String id = "";
		return id;
	}

	/**
	 * Returns the Firebase user's email, or an empty string before build or when no Firebase user
	 * is signed in.
	 */
	public String getAccountName() {
		if (mAuth == null || mAuth.getCurrentUser() == null) {
			return "";
		}
		return mAuth.getCurrentUser().getEmail();
	}
	
	public void requestGetAccessToken() {
	}
	

	/**
	 * The Games calls below are no-ops unless mGoogleSignInAccount is set, which connect() and a
	 * successful sign-in do.
	 */
	public void unlockAchievements(String id) {
		if (mGoogleSignInAccount == null) {
			return;
		}
		Games.getAchievementsClient(context, mGoogleSignInAccount).unlock(id);
	}

	/**
	 * increment adds steps to the achievement's current count, whereas setStepAchievements sets an
	 * absolute count.
	 */
	public void incrementAchievements(String id, int steps) {
		if (mGoogleSignInAccount  == null) {
			return;
		}
		Games.getAchievementsClient(context, mGoogleSignInAccount).increment(id, steps);
	}

	public void setStepAchievements(String id, int steps) {
		if (mGoogleSignInAccount  == null) {
			return;
		}
		Games.getAchievementsClient(context, mGoogleSignInAccount).setSteps(id, steps);
	}

	/**
	 * The score is submitted without waiting for or checking a result.
	 */
	public void submitScoreLeaderboard(String id, int score) {
		if (mGoogleSignInAccount  == null) {
			return;
		}
		Games.getLeaderboardsClient(context, mGoogleSignInAccount).submitScore(id, score);
	}
	
	/**
	 * The screen opens once the intent arrives. Its result returns to the activity under
	 * REQUEST_ACHIEVEMENTS, which onActivityResult only logs.
	 */
	public void showAchievements() {
		if (mGoogleSignInAccount == null) {
			return;
		}
		Games.getAchievementsClient(context, mGoogleSignInAccount).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				((Activity)context).startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
			}
		});
	}
	
	public void showAllLeaderboard() {
		if (mGoogleSignInAccount == null) {
			return;
		}
		Games.getLeaderboardsClient(context, mGoogleSignInAccount).getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				((Activity)context).startActivityForResult(intent, REQUEST_LEADERBOARD);
			}
		});
	}
	
	public void showLeaderboard(String id) {
		if (mGoogleSignInAccount == null) {
			return;
		}
		Games.getLeaderboardsClient(context, mGoogleSignInAccount).getLeaderboardIntent(id).addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				((Activity)context).startActivityForResult(intent, REQUEST_LEADERBOARD);
			}
		});
	}

	/**
	 * Relies on the activity forwarding its results here. A non-OK result for the sign-in or Play
	 * services request reports failure to native code, and an OK result triggers nothing here.
	 * Codes other than the five constants are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Tuna", ">>> GooglePlusService] onActiveResult) requestCode: " + requestCode + ", resultCode: " + resultCode);
		if (requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
			if (resultCode != Activity.RESULT_OK) {
				Log.e("Tuna", "GooglePlusService] onActivityResult) failed: requestCode-" + requestCode + ", resultCode-" + resultCode);

				jniOnConnectFailed();
				return;
			}
		}
		else if(requestCode == REQUEST_CODE_REFRESH_AUTH) {
			// Tell the user to authorize again, on the main thread
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.google_refresh_auth, Toast.LENGTH_SHORT).show();
				}
			}, 0);
		}
		else if(requestCode == REQUEST_ACHIEVEMENTS || requestCode == REQUEST_LEADERBOARD){
			// For example, 402 logs "Leaderboard" and 401 logs "Achievements".
			String frontInfo = requestCode == REQUEST_LEADERBOARD ? "Leaderboard" : "Achievements";
			Log.i("Tuna", "GooglePlusService] onActivityResult) Show " + frontInfo);
		}
	}

	public void disconnect() {
	}

	private void firebaseAuthWithGoogle(String idToken) {
		// The null second argument means the Firebase credential rests on the ID token alone, with
		// no access token.
		AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
		// Passing the Activity scopes the listener to it, so the listener is dropped if that
		// activity stops before the task completes.
		mAuth.signInWithCredential(credential).addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> task) {
				if (task.isSuccessful()) {
					mIsConnected = true;
					// The Games account is read only after Firebase succeeds, and the Games
					// methods stay no-ops while it is null.
					mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);
					jniOnConnected();
				} else {
					Log.e("Tuna",
							"GooglePlusService] firebaseAuthWithGoogle_signInWithCredential) failure" + task.getException());
					mIsConnected = false;
					jniOnConnectFailed();
				}
			}
		});
	}


	/**
	 * Implemented in native code, and receives the Google ID token from logIn.
	 */
	public native void jniOnResponseGetAccessToken(String token);
	public native void jniOnConnected();
	public native void jniOnConnectFailed();
}
