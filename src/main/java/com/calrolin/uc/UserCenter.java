/*
 * Keeps the app's single current user in memory and in Prefs under "user_info", loading it at
 * construction and in restoreUser, and signs in anonymously through Firebase Auth when no stored
 * real user exists. Once a user is set, observeSyncUserBus subscribes to the event bus and
 * syncUserInfo fetches the messaging token, stores it as the device id and posts a sync event that
 * the subscription turns into a UserApi registration. getApiAuthorization blocks its caller to
 * return a bearer token, taken from a Prefs copy with a 30-minute time-to-live or else from a
 * Firebase ID token request. Login dialogs are created on posted tasks, and server user data is
 * merged into the local user.
 */
package com.calrolin.uc;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrolin.common.data.JsonModels;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.http.CallMetrics;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.util.CollectionUtils;
import app.util.CrashReporter;
import app.util.StringUtils;
import app.util.SyncWaiter;

import bus.BusEvent;
import bus.BusSubscriber;
import bus.EventBus;

import app.activity.LoginDialog;
import app.activity.LoginPromptScene;
import app.activity.OnboardingDialog;
import app.activity.OpenListener;
import app.activity.UserLoginDialog;
import app.activity.UserLoginDialog2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.sticker3.UserApi;

import app.install.PropertyUserLogin;

import config.AppConfig;

import login.LoginCallback;

import service.ServiceLocator;

import state.DeviceState;

import core.AppContext;

import prefs.Prefs;

import logging.Logger;

import events.Analytics;

import app.sticker6.PresetAssetsHelper;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserCenter {

	/**
	 * Created eagerly when the class loads, so the constructor's Prefs read happens on first use
	 * of UserCenter and Prefs must already be usable then.
	 */
	private static volatile UserCenter sharedInstance = new UserCenter();
	private static final String sourceName = "UserCenter";
	private final CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Incremented on each failed anonymous sign-in and used as the retry delay in seconds; reset
	 * to 0 on success.
	 */
	private int loginFailCount = 0;
	/**
	 * Lets only one anonymous sign-in run at a time: set by compareAndSet and cleared either on
	 * the existing-user path or when the Firebase request completes.
	 */
	private final AtomicBoolean signingIn = new AtomicBoolean(false);
	/**
	 * Returned by getLoginState, which checks a normal login before the anonymous-upload flag.
	 */
	public enum LoginState {
		LOGIN_NORMAL,
		LOGIN_ANONYMOUS,
		NOT_LOGIN;

	}

	/**
	 * Null until a stored user parses or a sign-in builds one; getCurrentUser and getSnsInfo
	 * substitute placeholders while it is null.
	 */
	private User user;
	/**
	 * Epoch milliseconds of the last ID-token request. A forced refresh is asked for only when
	 * more than 1,800,000 ms (30 minutes) have passed; resetAuthTime sets 0 so the next request
	 * forces one.
	 */
	private long lastAuthTime = 0;

	/**
	 * A missing or unparsable "user_info" leaves user null because the exception is swallowed.
	 */
	private UserCenter() {
		try {
			user = JsonModels.createModel(Prefs.getInstance().getString("user_info", ""), User.class);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Pool from which randomPublisherName draws a display name for users with no stored publisher
	 * name.
	 */
	private static final String[] defaultPublisherNames = {
			"Deloris Roosa",
            "Lashanda San",
            "Nelly Kreidler",
            "Maximina Schiele",
            "Shirley Mankin",
            "Willis Giordano",
            "Tori Mcclean",
            "Darnell Gold",
            "Ayako Raco",
            "Jacquelyn Holsten",
            "Leila Boros",
            "Shaina Berard",
            "Hiedi Custis",
            "Elina Fallon",
            "Oralee Simeon",
            "Shauna Ostrowski",
            "Pete Manes",
            "Jerome Bevilacqua",
            "Patrice Drayer",
            "Nohemi Chaffee",
            "Kip Borton",
            "Fredia Kunzman",
            "Darwin Brockman",
            "Janey Faith",
            "Coralee Talarico",
            "Daisy Stansfield",
            "Rosaura Ells",
            "Mei Addy",
            "Michal Hagan",
            "Malvina Sinegal",
            "Jim Guglielmo",
            "France Connery",
            "Echo Font",
            "Jammie Fabry",
            "Gertrudis Grate",
            "Melda Wren",
            "Tonia Azevedo",
            "Shari Bohlen",
            "Leonila Ma",
            "Florentina Vanhook",
            "James Huyser",
            "Claudette Trevizo",
            "Clemmie Soo",
            "Noreen Massaro",
            "Waylon Zahradnik",
            "Sunshine Germann",
            "Laurena Plants",
            "Shemeka Schaaf",
            "Carola Gillman",
            "Shira Sluss",
            "Annabelle Reeves",
            "Alecia Propp",
            "Christi Grunwald",
            "Crystal Haymaker",
            "Raymonde Guntrum",
            "Les Swearingen",
            "Iva Oshields",
            "Cammy Penfold",
            "Evelina Gailey",
            "Toya Hotchkiss",
            "Cayla Zeolla",
            "Virgina Schlosser",
            "Sonya Underhill",
            "Julie Resendiz",
            "Nelia Mccullar",
            "Jennifer Mungin",
            "Rico Braga",
            "Brunilda Ericksen",
            "Maxima Fey",
            "Soila Oehler",
            "Reggie Pedroza",
            "Billie Buttars",
            "Keisha Finlay",
            "Davina Colburn",
            "Lorrine Latta",
            "Sirena Ping",
            "Mahalia Carley",
            "Eugenia Seaman",
            "Vikki Corder",
            "Jettie Moad",
            "Deeanna Tobias",
            "Glynis Froehlich",
            "Regan Laury",
            "Ora Groff",
            "Letty Band",
            "Jefferey Stransky",
            "Angelika Duhon",
            "Quincy Schuh",
            "Darrick Ricci",
            "Ethelyn Thorman",
            "Florencia Whitbeck",
            "Wynona Mikelson",
            "Franklyn Dechant",
            "Sunday Brazan",
            "Shemika Cunniff",
            "Ernestine Highland",
            "Sandee Lauterbach",
            "Shirlene Kildow",
            "Lannie Saum",
            "Cecelia Scharf",
	};

	private static void saveDeviceId(String deviceId) {
		Prefs.getInstance().put("device_id", deviceId);
	}

	/**
	 * Runs when the messaging-token request completes. A successful, non-empty token replaces the
	 * stored device id. The flag is true when force is set, or when the new id is non-empty and
	 * differs from the old one. For example, with force false, an old id "a" and a new token "b",
	 * the flag is true; if the token equals "a" or the request fails with no old id, it is false.
	 * The flag travels as the event's string value and the listener as an extra.
	 */
	private static void onSyncUserInfoComplete(boolean force, LoginCallback stateResultListener, Task<String> task) {
		final String deviceId = Prefs.getInstance().getString("device_id");
		if (task.isSuccessful() && !StringUtils.isEmpty(task.getResult())) {
			Logger.info(sourceName, "syncUserInfo: " + task.getResult());
			Prefs.getInstance().put("device_id", task.getResult());
		}
		final String newDeviceId = Prefs.getInstance().getString("device_id");
		boolean notifyAllowLogin = force || !StringUtils.isEmpty(newDeviceId) && !StringUtils.isEqual(deviceId, newDeviceId);
		BusEvent busEvent = new BusEvent(ServiceLocator.get(AppConfig.class).getEventSyncConfigActive(), String.valueOf(notifyAllowLogin));
		busEvent.putExtra("stateResultListener", stateResultListener);
		EventBus.getInstance().post(busEvent);
	}

	/**
	 * Only posts a task through ThreadUtils, so the call returns before any dialog exists.
	 */
	public static void showLoginDialog(FragmentManager manager, int loginMode, String portal, OpenListener listener) {
		ThreadUtils.post(() -> postShowLoginDialog(manager, loginMode, portal, listener));
	}


	public static void showConfigLoginDialog(FragmentManager manager, LoginPromptScene scene, String portal, OpenListener listener) {
		ThreadUtils.post(() -> postShowConfigLoginDialog(manager, scene, portal, listener));
	}

	private static void postShowLoginDialog(FragmentManager manager, int loginMode, String portal, OpenListener listener) {
		createAndShowLoginDialog(manager, loginMode, portal, listener);
	}

	private static void postShowConfigLoginDialog(FragmentManager manager, LoginPromptScene scene, String portal, OpenListener listener) {
		createAndShowConfigLoginDialog(manager, scene, portal, listener);

	}

	/**
	 * A null manager shows nothing and never calls the listener.
	 */
	private static void createAndShowLoginDialog(FragmentManager manager, int loginMode, String portal, OpenListener listener) {
		if (manager == null) {
			return;
		}
		UserLoginDialog dialog = new UserLoginDialog();
		dialog.setPortal(portal);
		dialog.setLoginMode(loginMode);
		dialog.setListener(listener);
		dialog.show(manager, "user_login");
	}

	private static void createAndShowConfigLoginDialog(FragmentManager manager, LoginPromptScene scene, String portal, OpenListener listener) {
		if (manager == null || scene == null) {
			return;
		}
		// tryConsumeShow runs only for enabled scenes because of short-circuiting; a disabled or
		// exhausted scene reports false to the listener with a count of 0 instead of showing.
		if (!scene.isEnabled() || !scene.tryConsumeShow()) {
			if (listener != null) {
				listener.onEnabledChanged(false);
				listener.onSceneTriggered(scene, 0, false);
			}
			return;
		}
		// The two Fullscreen modes get LoginDialog; every other mode, including unknown or null
		// ones, gets OnboardingDialog.
		UserLoginDialog2 dialog;
		if (TextUtils.equals(scene.getMode(), "FullscreenDefault") ||
				TextUtils.equals(scene.getMode(), "FullscreenAnonymous")
		) {
			dialog = new LoginDialog();
		} else if (TextUtils.equals(scene.getMode(), "DialogDefault") ||
				TextUtils.equals(scene.getMode(), "DialogAnonymous")) {
			dialog = new OnboardingDialog();
		} else {
			dialog = new OnboardingDialog();
		}
		dialog.setPortal(portal);
		dialog.setScene(scene);
		dialog.setListener(listener);
		// showNow commits at once; any exception it throws is swallowed, so the dialog simply does
		// not appear and the listener gets no notice.
		try {
			dialog.showNow(manager, "user_login");
		} catch (Exception ex) {
			// Ignore
		}

	}

	public static UserCenter getInstance() {
		return sharedInstance;
	}

	public boolean isUseLocalInfo() {
		// Set with a one-hour TTL by enableLocalInfoForHour and removed by logout; while it is
		// true, mergeUser keeps the local profile fields.
		return Prefs.getInstance().getBoolean("user:need_use_local_info", false);
	}

	public String getPublisherName() {
		// The name is generated once and persisted, so later calls return the same value.
		String val = Prefs.getInstance().getString("ugc_publisher_name");
		if (StringUtils.isEmpty(val)) {
			val = randomPublisherName();
			Prefs.getInstance().put("ugc_publisher_name", val);
		}
		return val;
	}

	public static String randomPublisherName() {
		int index = RandomUtils.randomInt(0, defaultPublisherNames.length);
		return defaultPublisherNames[index];
	}

	public String getWaLink() {
		// Falls back to the configured default link when there is no user, no group, or a group
		// with an empty id.
		if (user == null || user.getGroup() == null || TextUtils.isEmpty(user.getGroup().getId())) {
			return ServiceLocator.get(AppConfig.class).getDefaultWaLink();
		} else {
			return user.getGroup().getWaLink();
		}
	}

	/**
	 * Makes getLoginState report LOGIN_ANONYMOUS while the user is not normally logged in.
	 */
	public void markAnonymousUpload() {
		Prefs.getInstance().put("upload_anonymous_login", true);
	}


	public void clearApiAuthorization() {
		Prefs.getInstance().remove("api_authorization");
	}

	/**
	 * Forgets the stored user and its API token, so the next restoreUser signs in anew.
	 */
	public void clearLocalUser() {
		Prefs.getInstance().remove("user_info");
		clearApiAuthorization();
	}

	/**
	 * Only re-subscribes to the bus; no sync event is posted here.
	 */
	public void refreshUser() {
		observeSyncUserBus();
	}

	public void resetAuthTime() {
		lastAuthTime = 0;
	}

	/**
	 * Nothing is stored while no user exists. The new info is always saved, but a remote
	 * registration is skipped only when both the fb and ins names match the current ones.
	 */
	public void updateSnsInfo(User.SNSInfo snsInfo) {
		if (snsInfo == null || user == null) {
			return;
		}
		boolean needRemoteSync = true;
		if (this.user != null) {
			if (user.getSnsInfo() != null) {
				if (StringUtils.isEqual(snsInfo.getFbName(), user.getSnsInfo().getFbName()) &&
						StringUtils.isEqual(snsInfo.getInsName(), user.getSnsInfo().getInsName())) {
					needRemoteSync = false;
				}
			}
		}
		user.setSnsInfo(snsInfo);
		Prefs.getInstance().put("user_info", JsonModels.model2Json(user));
		if (needRemoteSync) {
			UserApi.registUser(true);
		}
	}

	public void updateGroup(Group group) {
		if (group == null || user == null) {
			return;
		}
		// Sets both the id and the group object, then persists the whole user right away.
		user.setGroupId(group.getId());
		user.setGroup(group);
		Prefs.getInstance().put("user_info", JsonModels.model2Json(user));
	}

	/**
	 * Afterwards user is null, so isLoggedIn is false and getCurrentUser returns the placeholder
	 * until restoreUser or a sign-in sets a user.
	 */
	public void logout() {
		FirebaseAuth.getInstance().signOut();
		user = null;
		clearLocalUser();
		Prefs.getInstance().remove("user:need_use_local_info");
		ServiceLocator.get(AppConfig.class).clearLocalConfig();
		ServiceLocator.get(AppConfig.class).clearCachedData();
		PropertyUserLogin.instance.reset();
	}

	public void syncUserInfo(boolean force) {
		syncUserInfoWithListener(force, null);
	}

	/**
	 * The listener reaches UserApi only through the config-active bus event, which onNext ignores
	 * until the delay-sync flag has been set.
	 */
	public void syncUserInfoWithListener(boolean force, LoginCallback stateResultListener) {
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onSyncUserInfoComplete(force, stateResultListener, task));
	}

	/**
	 * With onlyUpdate the given user replaces the current one. Otherwise its fields are merged
	 * into the existing user object, which must be non-null. Saving to Prefs is posted, so it
	 * happens after this method returns.
	 */
	public void setUser(boolean onlyUpdate, User uStar) {
		if (uStar == null) {
			return;
		}
		try {
			if (onlyUpdate) {
				user = uStar;
			} else {
				user = mergeUser(uStar, UserCenter.getInstance().user);
			}
			FirebaseAnalytics.getInstance(AppContext.getContext()).setUserId(user.getId());
			ThreadUtils.post(this::saveUserInfo);
		} catch (Exception e) {
			Logger.error(sourceName, "setUser: ", e);
		}
	}

	private void saveUserInfo() {
		Prefs.getInstance().put("user_info", JsonModels.model2Json(user));
	}

	/**
	 * Mutates and returns uNow. contentLang is copied only when greater than 0, and snsInfo only
	 * when non-null. The group id goes to the Prefs key that getRemoteUserGroupId reads, and the
	 * group goes through updateGroup, which also persists the user. Role and follower counts are
	 * always overwritten. Profile fields are copied only while the local-info flag is off; name,
	 * photo and background must be non-empty, but website and bio are copied even when empty or
	 * null.
	 */
	private User mergeUser(User uStar, User uNow) {
		if (uStar.getContentLang() > 0) {
			uNow.setContentLang(uStar.getContentLang());
		}
		if (uStar.getSnsInfo() != null) {
			uNow.setSnsInfo(uStar.getSnsInfo());
		}
		if (uStar.getGroupId() != null) {
			Prefs.getInstance().put("remote_user_group_id", uStar.getGroupId());
		}
		if (uStar.getGroup() != null) {
			UserCenter.getInstance().updateGroup(uStar.getGroup());
		}
		uNow.setRole(uStar.getRole());
		uNow.setFollowers(uStar.getFollowers());
		uNow.setFollowings(uStar.getFollowings());
		if (!UserCenter.getInstance().isUseLocalInfo()) {
			if (!TextUtils.isEmpty(uStar.getName())) {
				uNow.setName(uStar.getName());
			}
			if (!TextUtils.isEmpty(uStar.getPhotoUrl())) {
				uNow.setPhotoUrl(uStar.getPhotoUrl());
			}
			if (!TextUtils.isEmpty(uStar.getPGCBackground())) {
				uNow.setPGCBackground(uStar.getPGCBackground());
			}
			uNow.setWebsite(uStar.getWebsite());
			uNow.setBio(uStar.getBio());
		}
		return uNow;
	}

	public boolean enableLocalInfoForHour() {
		// Returns whatever putWithTtl reports for the one-hour write.
		return Prefs.getInstance().putWithTtl("user:need_use_local_info", TimeUnit.HOURS.toMillis(1), true);
	}

	/**
	 * An exception stops the method midway and is swallowed, leaving any fields already set in
	 * place.
	 */
	public void fillUserLocale(User uStar) {
		try {
			if (ServiceLocator.get(AppConfig.class).isNewLangMode()) {
				uStar.setContentLang(ServiceLocator.get(AppConfig.class).getNewLangValue());
			} else {
				uStar.setContentLang(ServiceLocator.get(AppConfig.class).getLegacyLangValue());
			}
			uStar.setCountry(Locale.getDefault().getCountry());
			uStar.setLang(Locale.getDefault().getLanguage());
			uStar.setInstallLang(PresetAssetsHelper.getInstallLang());
		} catch (Exception ignored) {
		}
	}

    /**
     * Pro fields are carried over from the current user. contentLang and fixLang are kept only
     * when > 0, sex and age only when non-null, and favorTag only when non-empty. The device id is
     * not set on the returned user.
     */
    public User buildUser(String id, String displayName, String providerId, String photoUrl) {
		User uStar = new User();
		uStar.setId(id);
        uStar.setProviderId(providerId);
        uStar.setPhotoUrl(photoUrl);
		uStar.setClientVer(ServiceLocator.get(AppConfig.class).getClientVersion());
		uStar.setName(displayName);
		if (user != null) {
			uStar.setProType(user.getProType());
			uStar.setProId(user.getProId());
			uStar.setProInfo(user.getProInfo());
			if (user.getContentLang() > 0) {
				uStar.setContentLang(user.getContentLang());
			}
			if (user.getFixLang() > 0) {
				uStar.setFixLang(user.getFixLang());
			}
			if (user.getSex() != null) {
				uStar.setSex(user.getSex());
			}
			if (user.getAge() != null) {
				uStar.setAge(user.getAge());
			}
			if (!CollectionUtils.isNullOrEmpty(user.getFavorTag())) {
				uStar.setFavorTag(user.getFavorTag());
			}
		}
		return uStar;
	}

	public String getApiAuthorization() {
		return getApiAuthorization(null);
	}

	/**
	 * A cached token is returned first. With no Firebase user and a network, anonymous sign-in
	 * starts and the caller waits up to 10 s. The callback fires with false at once if another
	 * sign-in is running, which ends the wait early. With no network, sign-in starts without
	 * waiting and null is returned. A Firebase user then gets an ID-token request with a 15 s
	 * wait.
	 */
	public String getApiAuthorization(CallMetrics metrics) {
		String accessToken = Prefs.getInstance().getString("api_authorization");
		if(!StringUtils.isEmpty(accessToken)) {
			return accessToken;
		}
		FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
		if (firebaseUser == null) {
			if (DeviceState.isNetworkReady()) {
				long start = System.currentTimeMillis();
				final SyncWaiter.BlockingWaiter loginWaiter = SyncWaiter.create(1);
				// The waiter is released whether or not sign-in succeeded; success is checked by
				// re-reading the current user below.
				signInAnonymouslyWithCallback(signedIn -> notifyWaiter(loginWaiter, signedIn));
				loginWaiter.await(10 * 1000L);
				long end = System.currentTimeMillis();
				if (metrics != null) {
					Logger.info(sourceName, "addWaitLoginTime : " + (end - start));
					metrics.addRead(end - start);
				}
			} else {
				signInAnonymously();
				return null;
			}
			firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
			if (firebaseUser == null) {
				return null;
			}
		}
		SyncWaiter.BlockingWaiter loginWaiter = SyncWaiter.create(1);
		SyncWaiter.ResultHolder<String> accessTokenHolder = new SyncWaiter.ResultHolder<>();
		Logger.info(sourceName, "getApiAuthorization: " + (System.currentTimeMillis() - lastAuthTime > 1800000L));
		long start = System.currentTimeMillis();
		// For example, with lastAuthTime 0 the difference exceeds 30 minutes, so the refresh is
		// forced if every device check passes; a request 10 minutes after the previous one does
		// not force it.
		boolean forceRefresh = DeviceState.isNetworkReady()
				&& !DeviceState.isRestricted()
				&& !DeviceState.isBlocked()
				&& !DeviceState.isTestMode()
				&& !DeviceState.isMaintenance()
				&& !DeviceState.isOffline()
				&& System.currentTimeMillis() - lastAuthTime > 1800000L;
		firebaseUser.getIdToken(forceRefresh).addOnCompleteListener(task -> onApiAuthorizationComplete(accessTokenHolder, loginWaiter, task));
		// Recorded when the request starts, not when it completes, so even a failed request delays
		// the next forced refresh by 30 minutes.
		lastAuthTime = System.currentTimeMillis();
		// After a timeout the holder stays unset if the callback has not run, and its empty value
		// is returned.
		loginWaiter.await(15 * 1000L);
		long end = System.currentTimeMillis();
		if (metrics != null) {
			metrics.addWrite(end - start);
		}
		if (!StringUtils.isEmpty(accessTokenHolder.get())) {
			// Only a non-empty token is cached, for 1,800,000 ms.
			Prefs.getInstance().putWithTtl("api_authorization", 1800000L, accessTokenHolder.get());
		}
		return accessTokenHolder.get();
	}

	private static Unit notifyWaiter(SyncWaiter.BlockingWaiter loginWaiter, Boolean signedIn) {
		loginWaiter.release();
		return Unit.INSTANCE;
	}

	/**
	 * The holder is filled only for a successful result with a non-null token, but the waiter is
	 * released in every case so the caller does not sit out the full timeout.
	 */
	private static void onApiAuthorizationComplete(SyncWaiter.ResultHolder<String> accessTokenHolder, SyncWaiter.BlockingWaiter loginWaiter, Task<GetTokenResult> task) {
		if (task.isSuccessful()) {
			if (task.getResult() != null) {
				String token = task.getResult().getToken();
				if (token != null) {
					Prefs.getInstance().putWithTtl("api_authorization", 1800000L, task.getResult().getToken());
					accessTokenHolder.set(task.getResult().getToken());
				}
			}
		}
		Logger.info(sourceName, "getApiAuthorization: " + accessTokenHolder.get());
		loginWaiter.release();
	}

	private void signInAnonymously() {
		signInAnonymouslyWithCallback(null);
	}

	/**
	 * A sign-in already in progress makes this call report false and return. An existing Firebase
	 * user is turned into the current user at once. Otherwise a Firebase sign-in starts and the
	 * flag stays set until it completes.
	 */
	private void signInAnonymouslyWithCallback(Function1<Boolean, Unit> callback) {
		if (!signingIn.compareAndSet(false, true)) {
			if (callback != null) {
				callback.invoke(false);
			}
			return;
		}
		FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
		FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
		if (firebaseUser != null) {
			// Provider "init" marks the user as anonymous, so isLoggedIn stays false.
			user = buildUser(firebaseUser.getUid(), getPublisherName(), "init", null);
			MultiAppTracker.INSTANCE.setUid(user.getId());
			Logger.info(sourceName, "signInAnonymously: user ::: " + user.toString());
			if (callback != null) {
				try {
					callback.invoke(true);
				} catch (Exception ex) {
					Logger.warn(sourceName, "signInAnonymously: " + ex.toString());
				}
			}
			Prefs.getInstance().put("user_info", JsonModels.model2Json(user));
			// Subscribing before syncUserInfo ensures the subscriber is in place when the sync
			// event is posted.
			observeSyncUserBus();
			syncUserInfo(false);
			signingIn.set(false);
			return;
		}
		Logger.info(sourceName, "signInAnonymously...");
		firebaseAuth.signInAnonymously().addOnCompleteListener(task -> onAnonymousSignInComplete(firebaseAuth, callback, task));

	}

	/**
	 * The flag is cleared first so the follow-up call can pass compareAndSet. On success the
	 * cached token is dropped and sign-in runs again, this time taking the existing-user branch.
	 * On failure the retry waits loginFailCount seconds (1 s, then 2 s, then 3 s) and logs an
	 * analytics event each time, with no limit on attempts.
	 */
	private void onAnonymousSignInComplete(FirebaseAuth firebaseAuth, Function1<Boolean, Unit> callback, Task<AuthResult> task) {
		signingIn.set(false);
		if (task.isSuccessful()) {
			loginFailCount = 0;
			Logger.info(sourceName, "signInAnonymously: " + firebaseAuth.getCurrentUser().getUid());
			clearApiAuthorization();

			if (callback != null) {
				ThreadUtils.post(() -> reSignInWithCallback(callback));
			} else {
				ThreadUtils.post(this::signInAnonymously);
			}
		} else {
			loginFailCount++;
			ThreadUtils.postDelayed(() -> reSignInAndLogFailure(callback), loginFailCount * 1000L);
		}
	}

	private void reSignInWithCallback(Function1<Boolean, Unit> callback) {
		signInAnonymouslyWithCallback(callback);
	}

	private void reSignInAndLogFailure(Function1<Boolean, Unit> callback) {
		signInAnonymouslyWithCallback(callback);
		Analytics.logEvent("User_Anonymously_Failed");
	}

	private void observeSyncUserBus() {
		Logger.info(sourceName, "observerSyncUserBus");
		// Disposes the previous subscriptions, so repeated calls from restoreUser, refreshUser and
		// sign-in leave a single handler.
		disposables.clear();
		EventBus.getInstance()
				.observe(BusEvent.class)
				.subscribe(new BusSubscriber<BusEvent>(){
					@Override
					public void onSubscribe(Disposable d) {
						disposables.add(d);
					}

					@Override
					public void onNext(BusEvent event) {
						// Any value other than "true", ignoring case, parses to false.
						final boolean isLogin = Boolean.parseBoolean(event.getValue());
						if (event.getType() == ServiceLocator.get(AppConfig.class).getEventSyncAlways()) {
							Logger.info(sourceName, "onNext: user sync without condition");
							UserApi.registUser(isLogin);
						} else if (event.getType() == ServiceLocator.get(AppConfig.class).getEventSyncConfigActive()) {
							Logger.info(sourceName, "onNext: user sync with config active");
							// Config-active syncs run only after a delayed-sync event has set the
							// flag; that event registers once, sets the flag, and later delayed
							// events are ignored.
							boolean delaySyncState = Prefs.getInstance().getBoolean(ServiceLocator.get(AppConfig.class).getDelaySyncKey(), false);
							if (!delaySyncState){
								return;
							}
							LoginCallback stateResultListener = (LoginCallback) event.getExtra("stateResultListener");
							UserApi.registUserWithCallback(isLogin, stateResultListener);
						} else if (event.getType() == ServiceLocator.get(AppConfig.class).getEventSyncDelayed()) {
							Logger.info(sourceName, "onNext: user sync with delay");
							if(Prefs.getInstance().getBoolean(ServiceLocator.get(AppConfig.class).getDelaySyncKey(), false)){
								return;
							}
							Prefs.getInstance().put(ServiceLocator.get(AppConfig.class).getDelaySyncKey(), true);
							UserApi.registUser(isLogin);
						}
					}
				});
	}



	/**
	 * Order of choice: the super-user group id when the feature is on and the id is non-empty,
	 * then the stored remote group id, then the configured default group id, or "" if that lookup
	 * throws.
	 */
	public String getRemoteUserGroupId() {
		String defGroupId = "";
		if (ServiceLocator.get(AppConfig.class).isSuperUserEnabled()) {
			String superGroupId = Prefs.getInstance().getString("super_remote_user_group_id");
			if (!StringUtils.isEmpty(superGroupId)) {
				return superGroupId;
			}
		}
		try {
			defGroupId = ServiceLocator.get(AppConfig.class).getDefaultGroup().getId();
		} catch (Exception ignored) {

		}
		return Prefs.getInstance().getString("remote_user_group_id", defGroupId);
	}

	public LoginState getLoginState() {
		if (isLoggedIn()) {
			return LoginState.LOGIN_NORMAL;
		} else if (Prefs.getInstance().getFlag("upload_anonymous_login")) {
			return LoginState.LOGIN_ANONYMOUS;
		}
		return LoginState.NOT_LOGIN;
	}

	public User.SNSInfo getSnsInfo() {
		return (user != null && user.getSnsInfo() != null) ? user.getSnsInfo() : new User.SNSInfo();
	}

	/**
	 * The placeholder is not stored; restoreUser treats a stored "fake_id" user the same as having
	 * no user.
	 */
	public User getCurrentUser() {
		User currentUser = user;
		if (currentUser == null) {
			currentUser = new User();
			currentUser.setId("fake_id");
			currentUser.setName(getPublisherName());
			currentUser.setFixLang(Prefs.getInstance().getLong("user_fix_lang"));
		}
		return currentUser;
	}

	public String getPhotoUrl() {
		User currentUser = user;
		return currentUser == null ? "" : currentUser.getPhotoUrl();
	}

	public String getUserId() {
		return getCurrentUser().getId();
	}

	public void restoreUser() {
		try {
			clearApiAuthorization();
			user = JsonModels.createModel(Prefs.getInstance().getString("user_info", ""), User.class);
			// A real stored user is kept and synced; a missing or placeholder user leads to an
			// anonymous sign-in instead.
			if (user != null && !StringUtils.isEqual(user.getId(), "fake_id")) {
				MultiAppTracker.INSTANCE.setUid(user.getId());
				observeSyncUserBus();
				syncUserInfo(false);
				PropertyUserLogin.instance.reset();
			}else{
				PropertyUserLogin.instance.reset();
				signInAnonymously();
			}
		} catch (Exception ex) {
			CrashReporter.logException(ex);
		}
	}

	/**
	 * Requires a non-empty provider other than "init", the marker for anonymous users.
	 */
	public boolean isLoggedIn() {
		return user != null && !TextUtils.isEmpty(user.getProviderId()) && !TextUtils.equals(user.getProviderId(), "init");
	}

	public boolean isProUser() {
		// Pro status applies only in the new language mode, and only when the current user's pro
		// type, possibly the placeholder's, is in the configured array.
		if (ServiceLocator.get(AppConfig.class).isNewLangMode()) {
			User currentUser = getCurrentUser();
			return Arrays.asList(ServiceLocator.get(AppConfig.class).getProTypeArray()).contains(currentUser.getProType());
		} else {
			return false;
		}
	}
}
