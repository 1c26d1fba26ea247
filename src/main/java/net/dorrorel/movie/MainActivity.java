package net.dorrorel.movie;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.account.AccountData;
import app.account.AccountInfo;
import app.api.ApiAdapter;
import app.api.HomeSections;
import app.api.ReceiptImage;
import app.api2.ApiClient;
import app.api2.ApiPayload;
import app.api2.ApiResponseException;
import app.api2.Pagination;
import app.api2.SessionStore;
import app.auth.LoginToken;
import app.bits.BitmaskSlots;
import app.config.ApiConfig;
import app.config.AppConfig;
import app.config.ConfigResponse;
import app.config.MediaItem;
import app.config.NamedValue;
import app.config.Notice;
import app.config.UserProfile;
import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;
import app.movie.tasks.ApkUpdater;
import app.movie.tasks.DeliveryItem;
import app.movie.tasks.DownloadItemHolder;
import app.movie.tasks.EnqueueCallback;
import app.movie.tasks.MainScrollListener;
import app.movie.tasks.PlaybackRequest;
import app.movie.tasks.ReceiptDraftStore;
import app.movie.tasks.ResultCallback;
import app.movie.tasks.RoundedBorderDrawable;
import app.movie.tasks.SubtitleFiles;
import app.movie.tasks.TimedEntry;
import app.player.PlayerManager;
import app.player.TrackOption;
import app.session.ApiPreferences;
import app.ui.ApiService;
import app.ui.DialogShowListener;
import app.ui.IndexListener;
import app.ui.IntPair;
import app.ui.NavigationBarCompat;
import app.ui.ScrollPaginationListener;
import app.ui.SubtitleBuildResult;
import app.ui.WindowInsetsHelper;
import app.ui.widget.CommentListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.media3.common.C;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Java program's one activity. Every screen is built in code into the shell's shared containers; the listener and
 * task classes read and write its state, run their work on {@link #executor} and come back with runOnUiThread.
 *
 * Start: the shell is built, {@code /config} is fetched from the API domain of the {@code api_domain_override}
 * preference, {@link #applyConfig} shows the maintenance or forced-update notice or goes on to the account check, and
 * the account check opens the home screen or the login.
 */
public class MainActivity extends Activity {

    // ---------------------------------------------------------------- startup: threads

    /** The general background executor of the screens' API calls. */
    public final ExecutorService executor = Executors.newFixedThreadPool(4);
    public final Executor requestExecutor = executor;
    public final Executor workExecutor = executor;
    public final Executor trackingExecutor = executor;
    public static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    public static final Executor sharedExecutor = backgroundExecutor;
    /** Saves run one after another, in the order they were asked for. */
    public static final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    /** Runs its tasks on the main thread. */
    public static final Executor uiExecutor = command -> new Handler(Looper.getMainLooper()).post(command);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler handler = mainHandler;
    public final Handler uiHandler2 = mainHandler;
    public Handler uiHandler = mainHandler;

    // ---------------------------------------------------------------- startup: endpoint, session, clients and config

    /** The API endpoint preferences ({@code api_domain_override}); null until onCreate. */
    public ApiPreferences endpointStore;
    public ApiPreferences apiClient4;
    /** The signed-in session: the account group's store (initSessionStore), under the name the listeners read. */
    public SessionStore session;
    /** {@code <domain>/api/almas/v1}, set by initApiClient. */
    public String apiBase = "";
    /** The API client on apiBase with the session store; initApiClient makes it again after a domain change. */
    public ApiClient trackingClient;
    /** The API calls of the screens, over trackingClient (its client). */
    public ApiAdapter api;
    public ApiAdapter activeApi;
    public ApiAdapter apiClient;
    public ApiAdapter apiHolder;
    /** The same client under the other façade the task classes call (app.ui.ApiService; value/client = trackingClient). */
    public ApiService apiClient3;
    public ApiService apiService;
    public ApiService apiApi4;
    /** The last {@code /config}: the parsed config and its data object. */
    public AppConfig config;
    public JSONObject appConfig;
    public JSONObject serverConfig;
    public JSONObject cachedConfig;
    public JSONObject cachedConfig2;
    public boolean progressTracking = true;
    public String noticeTitle = "";
    public TextView noticeView;
    public int destroyGeneration;
    public boolean isActive;
    public long lastAccessMillis;
    public int remoteCaller;
    public int trackingSlot;
    public long uiVersion;
    /** Set once the account check has opened the first screen; the login and the start clear it. */
    public boolean startupDone;

    // ---------------------------------------------------------------- shell: screen state

    public String currentScreen = "";
    public String currentTitle = "";
    public String currentTab = "";
    public String currentRoute = "";
    public String pendingScreen;
    public String pageTitle;
    public String lastSelection;
    public JSONObject previousScreen;
    public JSONObject screenData;
    public JSONObject tabState;
    public JSONObject pendingPayload;
    public JSONObject cachedInfo;
    public JSONObject cachedResult;
    public JSONObject selectedItem2;
    public JSONObject pendingItem;
    public JSONArray items;
    /** Navigation entries, newest last; pushNavigationState adds a JSONObject {screen, title, tab, scroll_y}. */
    public final List<Object> backStack = new ArrayList<>();
    public final ArrayList pendingItems = new ArrayList();
    public Runnable pendingRefresh;
    /** The delayed task of cancelScheduledTask/restartScheduledTask (e.g. hiding the player controls). */
    public Runnable scheduledTask;
    public Runnable scrollRestoreTask;
    public long lastScreenPulseTime;
    public boolean sendingTicketReply;
    public boolean suppressTabSwitch;
    public int selectedTab;
    public int selectedTabIndex;
    public int selectedIndex;
    public int currentIndex;
    public int savedScrollY;
    public int savedBottomPadding = -1;
    public int fallbackVideoHeight;
    public int headerHeight;
    public int headerOffset;
    public int keyboardHeight;
    public boolean keyboardShown;
    public boolean overlayDismissed;
    public View focusedView;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    // Paging and loading flags the list screens share.
    public int currentPage;
    public int currentPage2;
    public int currentPage6;
    public int currentPage9;
    public int searchResultsTotalPages;
    public int totalPages3;
    public int pageIndex3;
    public int pageLimit = 20;
    public int pageLimit3;
    public boolean busy;
    public boolean isBusy;
    public boolean dirty;
    public boolean loading;
    public boolean loadingMore;
    public boolean isLoading2;
    public boolean isLoading3;
    public boolean isRefreshing;
    public boolean hasMore;
    public boolean hasMorePages;
    public boolean isLastPage;
    public boolean endReached;
    public boolean hasError;
    public boolean hasError2;
    public boolean hasError3;
    public boolean hasKeyedItem;
    public boolean scrollToResults;

    // ---------------------------------------------------------------- shell: views

    public FrameLayout rootFrame;
    public View rootView;
    public View layoutRoot;
    public LinearLayout rootLayout;
    public LinearLayout headerContainer;
    public TextView headerTitle;
    public TextView backButton;
    public TextView menuButton;
    public ScrollView contentScroll;
    public ScrollView scrollView;
    public ScrollView pageScrollView;
    /** The column the screens are built into. */
    public LinearLayout contentView;
    public LinearLayout contentLayout;
    public ViewGroup contentLayout2;
    public View contentLayout3;
    public ViewGroup contentContainer;
    public ViewGroup itemsContainer;
    public FrameLayout bottomPanel;
    public LinearLayout bottomNav;
    // The status panel (start-up progress, connection error, maintenance, forced update).
    public LinearLayout statusContainer;
    public ProgressBar statusProgress;
    public View errorImage;
    public TextView statusTitle;
    public TextView errorTitle;
    public TextView statusMessage;
    public ViewGroup actionContainer;
    public TextView statusText;
    public TextView statusView;
    public TextView emptyMessage;
    public TextView dateLabel;
    public View scrollTarget;
    public View scrollAnchor;
    public View inputView;
    // The loading overlay.
    public View loadingOverlay;
    public View overlayFrame;
    public boolean overlayVisible;
    // The side drawer: overlay (scrim + panel), the panel slides in from the right.
    public FrameLayout drawerOverlay;
    public View drawerScrim;
    public LinearLayout drawerPanel;
    public View overlayView;
    public View overlayContent;
    public View panelScrim;
    public View contentRoot;
    public boolean overlayShowing;
    public boolean panelAnimating;
    // The bottom sheet of showChoiceDialog/showOptionSheet.
    public Dialog sheetDialog;
    public View sheetPanel;
    public float sheetDownY;
    public boolean sheetDragging;
    // System bar insets, from the window insets.
    public int statusBarInset;
    public int navigationBarInset;
    public boolean bottomNavHidden;

    // ---------------------------------------------------------------- lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTypefaces();
        initSessionStore();
        session = sessionStore;
        endpointStore = apiClient4 = hintSettings = new ApiPreferences(this, 0);
        buildShell();
        cleanupLegacyDownloader();
        initApiClient();
        startApp();
        handleDeepLinkIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleDeepLinkIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onDownloadAccessReturned();
    }

    @Override
    protected void onPause() {
        if ("internal_player".equals(currentScreen)) {
            saveWatchProgress(true, false);
            pausePlayer();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleReceiptImageResult(requestCode, resultCode, data);
    }

    /** 6102 storage and 6103 notifications, both asked by the downloads. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6102 || requestCode == 6103) {
            onDownloadPermissionResult(requestCode, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    protected void onDestroy() {
        destroyGeneration++;
        releasePlayer();
        mainHandler.removeCallbacksAndMessages(null);
        executor.shutdown();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- startup: config, account check

    /**
     * Shows the start-up screen and fetches the config of the current API domain; handleUpdateState then shows the
     * maintenance notice or the update, or goes on with continueStartup.
     */
    public void startApp() {
        startupDone = false;
        currentScreen = "startup";
        backStack.clear();
        setTopBarHidden(true);
        setBottomNavHidden(true);
        showStatusPanel("در حال اتصال ...", "لطفا چند لحظه صبر کنید.", true);
        final String base = apiBase;
        final int generation = destroyGeneration;
        executor.execute(() -> {
            try {
                BitmaskSlots state = fetchConfig(base, getPackageName(), new HashSet<>());
                runOnUiThread(() -> {
                    if (generation != destroyGeneration) return;
                    applyConfig((AppConfig) state.slots);
                    handleUpdateState(state);
                });
            } catch (Exception e) {
                runOnUiThread(() -> { if (generation == destroyGeneration) showRetryError(); });
            }
        });
    }

    /**
     * GET {@code <apiBase>/config} and its outcome (BitmaskSlots.fromRequest: 2 maintenance, 3 a required update, 4
     * an optional one, 1 none), the config in its slots. Each API base is asked once per call chain (visited holds
     * those already asked). Blocks; call it on the executor.
     */
    public BitmaskSlots fetchConfig(String apiBase, Object info, HashSet<Object> visited) throws IOException, JSONException {
        if (apiBase == null || apiBase.isEmpty()) throw new IOException("Invalid API domain");
        if (!visited.add(apiBase)) throw new IOException("Config already requested from " + apiBase);
        ApiPayload answer = new ApiClient(apiBase, deviceId(), sessionStore).request("GET", "/config", null, false, true);
        return BitmaskSlots.fromRequest(AppConfig.parse(answer.data));
    }

    /** Keeps the config and what the screens read of it (the data object, the features, the progress saving). */
    public void applyConfig(AppConfig config) {
        this.config = config;
        appConfig = serverConfig = (JSONObject) config.raw;
        progressTracking = ((ApiConfig) config.api).playbackProgressEnabled;
        refreshViews();
    }

    /** The maintenance notice of the config: the server's title and message, with a retry of the start. */
    public void showErrorState(AppConfig config) {
        Notice maintenance = (Notice) config.maintenance;
        currentScreen = "maintenance";
        setTopBarHidden(true);
        setBottomNavHidden(true);
        noticeTitle = firstNonEmpty(maintenance.title, "سرور در حال به‌روزرسانی");
        showStatusPanel(noticeTitle, firstNonEmpty(maintenance.message, "کمی بعد دوباره تلاش کنید."), false);
        showStatusActions("تلاش مجدد", new app.movie.tasks.MainActivityClickListener(this, 10), "", null);
    }

    public void showConfigNotice(AppConfig config) { showErrorState(config); }

    /** A config that asks for a new version: the update group's update card. */
    public void showConfigBlock(AppConfig config) { bindUpdateState(config); }

    public void continueStartup() {
        startAccountCheck();
    }

    /**
     * The account check: with no stored session the login opens. Otherwise {@code /me} is asked through the API
     * client (which renews an expired token once and drops a session the server ended); success opens the first
     * screen, a blocked account its notice, an ended session the login, any other failure the retry error.
     */
    public void startAccountCheck() {
        if (!sessionStore.hasAccessToken()) {
            openLogin("", "");
            return;
        }
        if (!"startup".equals(currentScreen)) {
            currentScreen = "startup";
            showStatusPanel("در حال اتصال ...", "لطفا چند لحظه صبر کنید.", true);
        }
        final ApiClient client = trackingClient;
        executor.execute(() -> {
            try {
                client.get("/me");
                runOnUiThread(() -> refreshActivity(this));
            } catch (ApiResponseException e) {
                String code = e.error.code;
                if ("member_blocked".equals(code)) {
                    runOnUiThread(this::showAccountSuspended);
                } else if (e.statusCode == 401) {
                    String message = firstNonEmpty("device_session_replaced".equals(code) ? e.getMessage() : "",
                            "نشست شما منقضی شده است. لطفا دوباره وارد شوید.");
                    runOnUiThread(() -> forceLogout(message, ""));
                } else {
                    runOnUiThread(this::showRetryError);
                }
            } catch (Exception e) {
                runOnUiThread(this::showRetryError);
            }
        });
    }

    /** The account check passed: start-up ends on the home screen, a later check redraws the current screen. */
    public static void refreshActivity(MainActivity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (!activity.startupDone || "startup".equals(activity.currentScreen) || "login".equals(activity.currentScreen)) {
            activity.startupDone = true;
            activity.loadHome("startup", false);
        } else {
            activity.reloadContent();
        }
        activity.pollUnreadCounts();
    }

    /** The connection error of the start: retry runs the start again, contact opens the support links. */
    public void showRetryError() {
        currentScreen = "startup";
        setTopBarHidden(true);
        setBottomNavHidden(true);
        showStatusPanel("ارتباط برقرار نشد", "در دریافت اطلاعات اولیه مشکلی پیش آمد. کمی بعد دوباره تلاش کنید.", false);
        showStatusActions("تلاش مجدد", new app.movie.tasks.MainActivityClickListener(this, 10), "تماس با ما", new app.movie.tasks.MainActivityClickListener(this, 9));
    }

    /** The API base of {@code api_domain_override} and the API clients on it. */
    public void initApiClient() {
        apiBase = ApiPreferences.apiRootUrl(endpointStore.getApiDomain());
        trackingClient = new ApiClient(apiBase, deviceId(), sessionStore);
        api = activeApi = apiClient = apiHolder = new ApiAdapter(trackingClient);
        apiClient3 = apiService = apiApi4 = new ApiService(trackingClient);
    }

    /** One section of the config (e.g. "adm"); an empty object when it has none. */
    public JSONObject appConfig(String key) {
        JSONObject section = appConfig == null ? null : appConfig.optJSONObject(key);
        return section == null ? new JSONObject() : section;
    }

    public static JSONObject configOf(Object settings) {
        return settings instanceof JSONObject ? (JSONObject) settings : new JSONObject();
    }

    /** The sign-out notice: the login with the message. */
    public void showNotice(String message, String phone) {
        openLogin(message, phone);
    }

    public void showNotice(int level, String text) {
        showMessage(level, text);
    }

    /** A banner under the header while the server cannot be reached; a tap hides it. */
    public void showOfflineNotice() {
        noticeView.setText("ارتباط با سرور برقرار نشد. اتصال اینترنت را بررسی کنید.");
        noticeView.setVisibility(View.VISIBLE);
    }

    /** The device id the API sees (the Android id, or "android" where the system gives none). */
    public String deviceId() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || id.isEmpty() ? "android" : id;
    }

    public String apiErrorMessageOr(ApiResponseException error, String fallback) {
        return errorMessageOrDefault(error, fallback);
    }

    /** An API error after which asking for the next links is of no use: the session or the account's access ended. */
    public static boolean isFatalApiError(ApiResponseException error) {
        String code = error.error.code;
        return error.statusCode == 401 || error.statusCode == 403 || "vip_required".equals(code) || "usage_quota_exceeded".equals(code);
    }

    public static boolean shouldAbort(ApiResponseException error) { return isFatalApiError(error); }

    // ---------------------------------------------------------------- first screens

    /** Loads {@code /home} through the API and shows it (the home group's renderHome). */
    public void loadHome(String reason, boolean refresh) {
        currentScreen = "home";
        currentTitle = "";
        currentTab = "showcase";
        setTopBarHidden(false);
        setBottomNavHidden(false);
        refreshToolbar();
        updateTabStyles();
        setMainContent(createLoadingView("در حال دریافت صفحه خانه ...", true, false));
        final ApiAdapter adapter = api;
        executor.execute(() -> {
            try {
                HomeSections home = adapter.getHomeSections();
                runOnUiThread(() -> { if ("home".equals(currentScreen) && !isDestroyed()) renderHome(home); });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    if (!"home".equals(currentScreen)) return;
                    showStatusPanel("دریافت صفحه خانه ناموفق بود", "دریافت اطلاعات صفحه\u200cی خانه با مشکل روبرو شد.", false);
                    showStatusActions("تلاش مجدد", new app.movie.tasks.ActionClickListener5(this, 12), "تماس با ما", new app.movie.tasks.MainActivityClickListener(this, 9));
                });
            }
        });
    }

    /** A focused comment's thread (ActionTask4 22, ChatActionTask: it opens once the comments view is up). */
    public void showHome(JSONObject response, boolean refresh) {
        openCommentThread(response, refresh);
    }

    /** The login (the account group's form); the start is open again until the next account check passes. */
    public void openLogin(String message, String phone) {
        startupDone = false;
        showLoginForm(message, phone);
    }

    // ---------------------------------------------------------------- shell: building the containers

    public void buildShell() {
        Window window = getWindow();
        window.setStatusBarColor(colorBackground);
        window.setNavigationBarColor(colorBackground);
        if (Build.VERSION.SDK_INT >= 30) WindowInsetsHelper.disableFitSystemWindows(window);
        if (Build.VERSION.SDK_INT >= 29) NavigationBarCompat.disableNavBarContrastEnforced(window);

        rootFrame = new FrameLayout(this);
        rootFrame.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        rootFrame.setBackgroundColor(colorBackground);
        rootView = layoutRoot = rootFrame;

        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootFrame.addView(rootLayout, new FrameLayout.LayoutParams(-1, -1));

        headerContainer = new LinearLayout(this);
        headerContainer.setGravity(Gravity.CENTER_VERTICAL);
        headerContainer.setPadding(dp(8), 0, dp(8), 0);
        headerContainer.setBackgroundColor(colorBackground2);
        menuButton = headerButton("☰", new app.movie.tasks.MainActivityClickListener(this, 4));
        headerContainer.addView(menuButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        headerTitle = createTextView(getString(R.string.app_name), 16, colorTextPrimary, boldFont);
        headerTitle.setSingleLine(true);
        headerTitle.setPadding(dp(8), 0, dp(8), 0);
        headerContainer.addView(headerTitle, new LinearLayout.LayoutParams(0, -2, 1f));
        backButton = headerButton("‹", new app.movie.tasks.ActionClickListener5(this, 10));
        headerContainer.addView(backButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        rootLayout.addView(headerContainer, new LinearLayout.LayoutParams(-1, dp(56)));

        noticeView = createTextView("", 13, colorTextPrimary, regularFont);
        noticeView.setPadding(dp(14), dp(8), dp(14), dp(8));
        noticeView.setBackgroundColor(colorSurface);
        noticeView.setVisibility(View.GONE);
        noticeView.setOnClickListener(v -> noticeView.setVisibility(View.GONE));
        rootLayout.addView(noticeView, new LinearLayout.LayoutParams(-1, -2));

        statusContainer = createColumn();
        statusContainer.setGravity(Gravity.CENTER);
        statusContainer.setPadding(dp(28), dp(24), dp(28), dp(24));
        statusContainer.setVisibility(View.GONE);
        statusProgress = new ProgressBar(this);
        statusProgress.setIndeterminateTintList(ColorStateList.valueOf(colorAccent));
        errorImage = statusProgress;
        statusContainer.addView(statusProgress, new LinearLayout.LayoutParams(dp(44), dp(44)));
        statusTitle = errorTitle = createTextView("", 17, colorTextPrimary, boldFont);
        statusTitle.setGravity(Gravity.CENTER);
        statusContainer.addView(statusTitle, linearParams(-1, -2, dp(16)));
        statusMessage = errorMessage = createTextView("", 13, colorTextMuted, regularFont);
        statusMessage.setGravity(Gravity.CENTER);
        statusContainer.addView(statusMessage, linearParams(-1, -2, dp(8)));
        LinearLayout actions = createColumn();
        actionContainer = actions;
        primaryButton = retryButton = createPrimaryButton();
        actions.addView(primaryButton, linearParams(-1, dp(46), dp(20)));
        secondaryButton = contactButton = createOutlineButton();
        actions.addView(secondaryButton, linearParams(-1, dp(46), dp(10)));
        statusContainer.addView(actions, new LinearLayout.LayoutParams(-1, -2));
        rootLayout.addView(statusContainer, new LinearLayout.LayoutParams(-1, 0, 1f));

        contentScroll = scrollView = pageScrollView = new ScrollView(this);
        contentScroll.setFillViewport(true);
        contentView = contentLayout = createColumn();
        contentView.setPadding(dp(14), dp(12), dp(14), dp(24));
        contentLayout2 = contentView;
        contentLayout3 = contentView;
        contentScroll.addView(contentView, new FrameLayout.LayoutParams(-1, -2));
        // One scroll listener pages the lists of both copies of the screens (each checks its own screen key).
        final MainScrollListener feedPager = new MainScrollListener(0, this);
        final ScrollPaginationListener listPager = new ScrollPaginationListener(this);
        contentScroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            feedPager.onScrollChange(v, x, y, oldX, oldY);
            listPager.onScrollChange(v, x, y, oldX, oldY);
        });
        rootLayout.addView(contentScroll, new LinearLayout.LayoutParams(-1, 0, 1f));

        bottomPanel = new FrameLayout(this);
        bottomPanel.setVisibility(View.GONE);
        rootLayout.addView(bottomPanel, new LinearLayout.LayoutParams(-1, -2));

        bottomNav = new LinearLayout(this);
        bottomNav.setBackgroundColor(colorBackground2);
        rootLayout.addView(bottomNav, new LinearLayout.LayoutParams(-1, dp(58)));
        refreshNavigationTabs();

        FrameLayout loading = new FrameLayout(this);
        loading.setBackgroundColor(0x88000000);
        loading.setOnClickListener(new app.ui.NoOpClickListener());
        loading.setVisibility(View.GONE);
        ProgressBar bar = new ProgressBar(this);
        bar.setIndeterminateTintList(ColorStateList.valueOf(colorAccent));
        loading.addView(bar, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER));
        loadingOverlay = overlayFrame = loading;
        rootFrame.addView(loading, new FrameLayout.LayoutParams(-1, -1));

        drawerOverlay = new FrameLayout(this);
        drawerOverlay.setVisibility(View.GONE);
        drawerScrim = new View(this);
        drawerScrim.setBackgroundColor(0x99000000);
        drawerScrim.setOnClickListener(v -> closeDrawer());
        drawerOverlay.addView(drawerScrim, new FrameLayout.LayoutParams(-1, -1));
        drawerPanel = createColumn();
        drawerPanel.setBackgroundColor(colorBackground2);
        drawerPanel.setOnClickListener(new app.ui.NoOpClickListener());
        ScrollView drawerScroll = new ScrollView(this);
        drawerScroll.setFillViewport(true);
        drawerScroll.addView(drawerPanel, new FrameLayout.LayoutParams(-1, -2));
        drawerOverlay.addView(drawerScroll, new FrameLayout.LayoutParams(drawerWidth(), -1, Gravity.RIGHT));
        overlayView = panelScrim = drawerOverlay;
        overlayContent = contentRoot = drawerPanel;
        rootFrame.addView(drawerOverlay, new FrameLayout.LayoutParams(-1, -1));
        buildDrawerMenu();

        rootFrame.setOnApplyWindowInsetsListener((view, insets) -> {
            if (Build.VERSION.SDK_INT >= 30) {
                Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
                statusBarInset = bars.top;
                navigationBarInset = bars.bottom;
            } else {
                statusBarInset = insets.getSystemWindowInsetTop();
                navigationBarInset = insets.getSystemWindowInsetBottom();
            }
            layoutOverlays();
            return insets;
        });
        rootFrame.getViewTreeObserver().addOnGlobalLayoutListener(new app.movie.tasks.LayoutWatcher(this, 1));
        setContentView(rootFrame);
    }

    public TextView headerButton(String glyph, View.OnClickListener listener) {
        TextView button = createTextView(glyph, 22, colorTextPrimary, regularFont);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }

    public int drawerWidth() {
        return Math.min(getResources().getDisplayMetrics().widthPixels - dp(48), dp(326));
    }

    /** The drawer's head (the app's icon and name) and its entries. */
    public void buildDrawerMenu() {
        drawerPanel.removeAllViews();
        LinearLayout head = new LinearLayout(this);
        head.setGravity(Gravity.CENTER_VERTICAL);
        ImageView logo = new ImageView(this);
        logo.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        head.addView(logo, new LinearLayout.LayoutParams(dp(48), dp(48)));
        TextView name = createTextView(getString(R.string.app_name), 16, colorTextPrimary, boldFont);
        name.setPadding(dp(12), 0, dp(12), 0);
        head.addView(name, new LinearLayout.LayoutParams(0, -2, 1f));
        drawerPanel.addView(head, linearParams(-1, -2, 0));
        addDrawerEntry("صفحه اصلی", () -> new app.ui.MainActionListener2(this, 7).onClick(contentView));
        addDrawerEntry("حساب کاربری", () -> reopenMemberScreen("account"));
        addDrawerEntry("دانلودها", () -> new app.movie.tasks.ActionClickListener5(this, 9).onClick(drawerPanel));
        addDrawerEntry("روش دانلود", () -> new app.ui.MainActionListener2(this, 23).onClick(contentView));
        addDrawerEntry("برنامه‌های پیشنهادی", () -> new app.ui.MainActionListener2(this, 22).onClick(contentView));
        addDrawerEntry("اعلان‌ها", () -> loadNotifications(true));
        addDrawerEntry("پیام‌ها", () -> showConversations(true));
        addDrawerEntry("کیف پول", () -> new app.ui.MainActionListener2(this, 19).onClick(contentView));
        addDrawerEntry("محدودیت‌های استفاده", () -> new app.ui.MainActionListener2(this, 25).onClick(contentView));
        addDrawerEntry("درخواست فیلم و سریال", () -> new app.ui.MainActionListener2(this, 24).onClick(contentView));
        addDrawerEntry("پشتیبانی", () -> new app.movie.tasks.ActionClickListener6(this, 18).onClick(drawerPanel));
        addDrawerEntry("تماس با ما", () -> new app.ui.MainActionListener2(this, 26).onClick(contentView));
        addDrawerEntry("تنظیمات", () -> new app.movie.tasks.ActionClickListener5(this, 25).onClick(drawerPanel));
        addDrawerEntry("درباره ما", () -> new app.movie.tasks.ActionClickListener5(this, 24).onClick(drawerPanel));
    }

    /** An entry of the drawer: the drawer closes, then the entry's screen opens (only once the start is over). */
    public void addDrawerEntry(String label, Runnable action) {
        TextView entry = createTextView(label, 14, colorTextPrimary, regularFont);
        entry.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        entry.setPadding(dp(8), 0, dp(8), 0);
        entry.setOnClickListener(v -> {
            closeDrawer();
            if (startupDone) action.run();
        });
        drawerPanel.addView(entry, linearParams(-1, dp(48), dp(6)));
    }

    // ---------------------------------------------------------------- shell: status panel and content

    /** The status panel in place of the content: a spinner while working, the title and message. */
    public void showStatusPanel(String title, String message, boolean working) {
        hideLoading();
        clearContent();
        statusTitle.setText(title);
        statusMessage.setText(message);
        statusProgress.setVisibility(working ? View.VISIBLE : View.GONE);
        actionContainer.setVisibility(View.GONE);
        setStatusVisible(true);
    }

    /** The panel's buttons; an empty label hides that button. */
    public void showStatusActions(String primary, View.OnClickListener primaryAction, String secondary, View.OnClickListener secondaryAction) {
        bindButton(primaryButton, primary, primaryAction);
        bindButton(secondaryButton, secondary, secondaryAction);
        primaryButton.setVisibility(primary.isEmpty() ? View.GONE : View.VISIBLE);
        secondaryButton.setVisibility(secondary.isEmpty() ? View.GONE : View.VISIBLE);
        actionContainer.setVisibility(View.VISIBLE);
    }

    public void setStatusVisible(boolean visible) {
        statusContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        contentScroll.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setErrorVisible(boolean visible) { setStatusVisible(visible); }
    public void showErrorPanel(boolean visible) { setStatusVisible(visible); }

    public void setContentVisible(boolean visible) {
        contentScroll.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Replaces the content with a view, or with the status view of a page state {message, loading, error}. */
    public void setMainContent(Object content) {
        View view = content instanceof View ? (View) content : null;
        if (view == null) {
            JSONObject pageState = content instanceof JSONObject ? (JSONObject) content : new JSONObject();
            view = createStatusView(pageState.optString("message", ""), pageState.optBoolean("loading"), pageState.optBoolean("error"));
        }
        setStatusVisible(false);
        contentView.removeAllViews();
        contentView.setVisibility(View.VISIBLE);
        setBottomPanel(null);
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        contentView.addView(view, new LinearLayout.LayoutParams(-1, -2));
        contentScroll.scrollTo(0, 0);
    }

    public void setPageContent(Object content) { setMainContent(content); }

    public void clearContent() {
        contentView.removeAllViews();
        contentView.setVisibility(View.VISIBLE);
        setBottomPanel(null);
    }

    public void resetScreen() { clearContent(); }
    public void resetContentViews() { clearContent(); }

    public boolean hasContent() {
        return contentView != null && contentView.getChildCount() > 0 && contentScroll.getVisibility() == View.VISIBLE;
    }

    /** A view pinned under the content, above the bottom tabs; null removes it. */
    public void setBottomPanel(Object panel) {
        bottomPanel.removeAllViews();
        if (panel instanceof View) {
            View view = (View) panel;
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            bottomPanel.addView(view, new FrameLayout.LayoutParams(-1, -2));
        }
        bottomPanel.setVisibility(bottomPanel.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** A page that failed to load, with a retry of the current screen and, when back is allowed, back. */
    public void showErrorPage(String message, boolean loading, boolean error) {
        setMainContent(createStatusView(message, loading, error));
        if (!loading) {
            Button retry = createOutlineButton();
            bindButton(retry, "تلاش مجدد", new app.movie.tasks.ActionClickListener2(this, 6));
            contentView.addView(retry, linearParams(-1, dp(44), dp(12)));
        }
    }

    public void showErrorScreen(String message, boolean loading, boolean error) { showErrorPage(message, loading, error); }
    public void showFetchFailure(String message) { showErrorPage(message, false, true); }
    public void showLoadError(String message) { showErrorPage(message, false, true); }

    /** A failed next page: the list stays, the message shows. */
    public void showLoadMoreError(String message) {
        loadingMore = false;
        busy = false;
        showMessage(3, message);
    }

    /** A progress wait with a title and a message (the login's "درحال ورود ..."). */
    public void showStatus(String title, String message) { showLoading(title, message); }
    public void showStatus(int level, String message) { showMessage(level, message); }
    public void hideProgress() { hideLoading(); }

    public void showOverlay() { setOverlayVisible(true); }
    public void hideOverlay() { setOverlayVisible(false); }

    public void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
        loadingOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) loadingOverlay.bringToFront();
    }

    /** The message under an input; the field is marked until it changes. */
    public void showFieldError(EditText field, TextView label) {
        field.setBackground(roundedBackground(colorSurface, dp(10), colorError, dp(1)));
        field.requestFocus();
        if (label != null) {
            label.setTextColor(colorError);
            label.setVisibility(View.VISIBLE);
        }
    }

    public void showInputError(EditText field, TextView label) { showFieldError(field, label); }
    public void showFieldError(String message, String phone) { showLoginForm(message, phone); }

    // ---------------------------------------------------------------- shell: header and bottom tabs

    public void setHeaderVisible(boolean visible) {
        headerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopBarHidden(boolean hidden) { setHeaderVisible(!hidden); }

    public void setBottomNavHidden(boolean hidden) {
        bottomNavHidden = hidden;
        adjustForBottomBar();
    }

    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** The header's title: a text, or a view in its place; null gives the app's name. */
    public void setHeaderTitle(Object title) {
        String text = title instanceof CharSequence ? title.toString() : title instanceof TextView ? ((TextView) title).getText().toString() : "";
        currentTitle = text;
        headerTitle.setText(text.isEmpty() ? getString(R.string.app_name) : text);
    }

    public void setTitleText(Object title) { setHeaderTitle(title); }

    /** Marks the tab of the key as the current one. */
    public void setHeaderText(String tab) { selectTab(tab); }

    /** The header for the current screen: its title, and back while there is somewhere to go back to. */
    public void refreshToolbar() {
        setHeaderTitle(currentTitle);
        setBackButtonVisible(!backStack.isEmpty());
        menuButton.setVisibility(startupDone ? View.VISIBLE : View.INVISIBLE);
    }

    /** The bottom tabs: key and label (openNavigationTab opens their screens). */
    public static final String[][] NAVIGATION_TABS = {{"showcase", "خانه"}, {"categories", "دسته‌بندی"}, {"search", "جستجو"},
            {"downloads", "دانلودها"}, {"account", "حساب کاربری"}};

    public void refreshNavigationTabs() {
        bottomNav.removeAllViews();
        for (String[] tab : NAVIGATION_TABS) {
            final String key = tab[0];
            TextView view = createTextView(tab[1], 12, colorTextMuted, regularFont);
            view.setGravity(Gravity.CENTER);
            view.setPadding(dp(4), 0, dp(4), 0);
            view.setTag(key);
            view.setOnClickListener(new app.movie.tasks.MultiActionClickListener(this, key, (View.OnClickListener) v -> openNavigationTab(key), 6));
            bottomNav.addView(view, new LinearLayout.LayoutParams(0, -1, 1f));
        }
        updateTabStyles();
    }

    public void updateNavigation() { refreshNavigationTabs(); }

    public void updateTabStyles() {
        for (int i = 0; i < bottomNav.getChildCount(); i++) {
            View child = bottomNav.getChildAt(i);
            if (child instanceof TextView) {
                boolean selected = String.valueOf(child.getTag()).equals(currentTab);
                ((TextView) child).setTextColor(selected ? colorAccent : colorTextMuted);
                ((TextView) child).setTypeface(selected ? boldFont : regularFont);
            }
        }
    }

    public void selectTab(String tab) {
        currentTab = tab == null ? "" : tab;
        updateTabStyles();
    }

    public void selectBottomTab(int index) {
        if (index >= 0 && index < NAVIGATION_TABS.length) selectTab(NAVIGATION_TABS[index][0]);
    }

    public void selectTab(int index) { selectBottomTab(index); }

    /** A tap on a bottom tab: the main screen's scroll is kept, then the tab's screen opens. */
    public void openNavigationTab(String tab) {
        if (!startupDone) return;
        if (isMainScreen() && !"showcase".equals(tab)) savedScrollY = contentScroll.getScrollY();
        backStack.clear();
        selectTab(tab);
        switch (tab) {
            case "categories":
                new app.movie.tasks.MainActivityTask3(this, 10).run();
                break;
            case "search":
                openSearch("");
                break;
            case "downloads":
                openDownloads();
                break;
            case "account":
                reopenMemberScreen("account");
                break;
            default:
                loadHome("tab", false);
        }
        selectTab(tab);
    }

    public void setTabSelected(TextView tab, boolean selected) { setOptionSelected(tab, selected); }

    public boolean isMainScreen() {
        return "home".equals(currentScreen);
    }

    /** After a config change: the header, the tabs and the drawer again. */
    public void refreshViews() {
        refreshToolbar();
        refreshNavigationTabs();
        buildDrawerMenu();
    }

    // ---------------------------------------------------------------- shell: back stack and reloading

    /** Keeps the current screen on the back stack before another one opens. */
    public void pushNavigationState() {
        if (currentScreen.isEmpty() || "startup".equals(currentScreen) || "login".equals(currentScreen)
                || "maintenance".equals(currentScreen) || "update".equals(currentScreen)) {
            return;
        }
        JSONObject entry = new JSONObject();
        try {
            entry.put("screen", currentScreen).put("title", currentTitle).put("tab", currentTab).put("scroll_y", contentScroll.getScrollY());
        } catch (Exception ignored) {
        }
        backStack.add(entry);
        previousScreen = entry;
        refreshToolbar();
    }

    /** Back: the drawer or the sheet closes first, then the last screen of the back stack opens; else the app ends. */
    public void goBack() {
        if (drawerOverlay.getVisibility() == View.VISIBLE) {
            closeDrawer();
            return;
        }
        if (sheetDialog != null && sheetDialog.isShowing()) {
            hideSheet();
            return;
        }
        if (closePlayer()) return;
        while (!backStack.isEmpty()) {
            Object entry = backStack.remove(backStack.size() - 1);
            if (entry instanceof app.ui.ListAdapter) entry = ((app.ui.ListAdapter) entry).data;
            if (entry instanceof JSONObject) {
                previousScreen = backStack.isEmpty() ? null : backStack.get(backStack.size() - 1) instanceof JSONObject
                        ? (JSONObject) backStack.get(backStack.size() - 1) : null;
                navigateTo((JSONObject) entry);
                return;
            }
        }
        if (startupDone && !isMainScreen() && !"login".equals(currentScreen)) {
            loadHome("back", false);
            return;
        }
        finish();
    }

    /** Opens a navigation entry {screen, title, tab, scroll_y} again; an entry without a screen is a link target. */
    public void navigateTo(JSONObject entry) {
        if (entry == null) return;
        if (!entry.has("screen")) {
            routeDeepLink(entry);
            return;
        }
        currentTitle = entry.optString("title", "");
        selectTab(entry.optString("tab", currentTab));
        openScreenByKey(entry.optString("screen", ""));
        restoreScroll(entry.optInt("scroll_y", 0));
    }

    /** Opens a screen by its key (back, reload): the start here, the others by the screens' own reopeners. */
    public void openScreenByKey(String screen) {
        switch (screen) {
            case "startup":
            case "maintenance":
            case "update":
                startApp();
                return;
            case "downloads":
                renderDownloads(null, buildDownloadState(downloadsTab));
                return;
            case "download_method":
                showDownloadMethodPage(false);
                return;
            default:
                if (!reopenScreen(screen) && !reopenMemberScreen(screen) && !openScreenAgain(screen)) loadHome("navigation", false);
        }
    }

    /** Closes the player when it shows, else goes back. */
    public void closeScreen() {
        if (!closePlayer()) goBack();
    }

    // Routes of the downloads screen: a route is its tab's name ("files": the files on the device) or a tab state.
    public static Object routeFor(String name) { return name == null ? "" : name; }
    public static String screenKey(String name) { return name == null ? "" : name; }

    /** Shows the downloads screen on a route of routeFor or a tab state of loadDownloadsTab. */
    public void showScreen(Object source, Object route) {
        if (route instanceof JSONObject) renderDownloads(null, (JSONObject) route);
        else if ("files".equals(route)) renderDownloads(null, loadFilesTab());
        else renderDownloads(null, loadDownloadsTab(String.valueOf(route)));
    }

    public void openScreen(Object source, Object route) { showScreen(source, route); }
    public void navigate(Object source, Object route) { showScreen(source, route); }

    /**
     * A screen that needs the account: with section null a downloads route opens; otherwise the access check of the
     * section (the login when there is no session) and whether the screen may open.
     */
    public boolean navigateTo(String section, String screen) {
        if (section == null) {
            showScreen(null, screen);
            return true;
        }
        return checkAccess(section, screen);
    }

    // Names the listener classes call for members of other groups' screens.
    public void clearSelection() { exitExplorerSelection(); }
    public void refreshTab(int index) { if ("downloads".equals(currentScreen)) refreshDownloads(); }
    public void fetchRemoteInfo(String title, String kind, String type) { openUserList(title, kind, type); }
    public void renderInfoState(Object state) { showListDetail((JSONObject) state); }
    public void showErrorPayload(Object state) { showListDetail((JSONObject) state); }
    public void renderScreen(boolean flag) { renderListDetail(flag); }
    public void showFormError(Notice notice, String message) { showPasswordResetForm(notice, message); }
    public void showInfoError(String message, String phone, String text, String inviter, String gender, String avatar, String text6) {
        showRegisterError(message, phone, text, inviter, gender, avatar, text6);
    }
    public void showFeatureUnavailable(boolean push) { showAccessPrompt(push); }
    public void showStatusPage(String reason, boolean push) { showContactScreen(reason, push); }
    public void openTab(String tab, boolean push) { showRequestTab(tab, push); }

    public static String statusForTab(String tab) {
        return "history".equals(tab) ? "completed" : tab == null ? "unfinished" : tab;
    }

    public void resetNavigation() {
        backStack.clear();
        previousScreen = null;
        refreshToolbar();
    }

    /** Opens the current screen again; force asks the server again where the screen keeps a cache. */
    public void reloadContent(boolean force) {
        if (!startupDone) {
            startApp();
            return;
        }
        int scrollY = contentScroll.getScrollY();
        openScreenByKey(currentScreen);
        if (!force) restoreScroll(scrollY);
    }

    public void reloadContent() { reloadContent(false); }
    public void refreshContent() { reloadContent(false); }
    public void refreshContent(boolean force) { reloadContent(force); }
    public void refreshCurrentScreen() { reloadContent(false); }
    public void refreshScreen() { reloadContent(false); }
    public void refreshScreen(boolean force) { reloadContent(force); }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    /** The paging and loading flags of the list screens back to their start. */
    public void resetState() {
        currentPage = currentPage2 = currentPage6 = currentPage9 = 1;
        searchResultsTotalPages = totalPages3 = 1;
        busy = isBusy = dirty = loading = loadingMore = isRefreshing = false;
        hasMore = hasMorePages = true;
        isLastPage = endReached = hasError = hasError2 = hasError3 = false;
        pendingPayload = null;
    }

    // ---------------------------------------------------------------- shell: drawer and sheet

    /** Opens the side drawer: the scrim fades in, the panel slides in from the right. */
    public void openMenu() {
        if (!startupDone || isActive || drawerOverlay.getVisibility() == View.VISIBLE) return;
        isActive = overlayShowing = true;
        drawerPanel.setPadding(dp(14), getTopInset() + dp(22), dp(14), getNavigationBarHeight() + dp(16));
        drawerOverlay.setVisibility(View.VISIBLE);
        drawerOverlay.bringToFront();
        drawerScrim.setAlpha(0f);
        drawerPanel.setTranslationX(drawerWidth());
        drawerScrim.animate().alpha(1f).setDuration(180L).start();
        drawerPanel.animate().translationX(0f).setDuration(220L).withEndAction(() -> panelAnimating = false).start();
    }

    public void closeDrawer() {
        if (drawerOverlay.getVisibility() != View.VISIBLE) return;
        drawerScrim.animate().alpha(0f).setDuration(180L).start();
        drawerPanel.animate().translationX(drawerWidth()).setDuration(200L).withEndAction(() -> {
            drawerOverlay.setVisibility(View.GONE);
            drawerScrim.setAlpha(1f);
            drawerPanel.setTranslationX(0f);
            isActive = overlayShowing = panelAnimating = false;
        }).start();
    }

    public void closeSideMenu() { closeDrawer(); }

    /** The app's name and version, and the support links of the config. */
    public void openAbout() {
        LinearLayout layout = createDialogLayout("درباره ما");
        String version = "3.1.0";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        layout.addView(createTextView(getString(R.string.app_name) + "\nنسخه " + version, 13, colorTextSecondary, regularFont),
                linearParams(-1, -2, dp(10)));
        JSONObject site = appConfig("site");
        final String support = firstNonEmpty(site.optString("support_url", ""), site.optString("telegram_url", ""));
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!support.isEmpty()) {
            Button contact = createOutlineButton();
            bindButton(contact, "تماس با ما", v -> { dialog.dismiss(); openUrl(support); });
            layout.addView(contact, linearParams(-1, dp(44), dp(14)));
        }
        dialog.setContentView(layout);
        showDialogSized(dialog, dp(48));
    }

    /** A choice list as a bottom sheet; the tapped index goes to the callback and the sheet closes. */
    public Dialog showChoiceDialog(String title, String[] labels, boolean sheet, int selected, ResultCallback callback,
                                   boolean markSelected, boolean cancelable, Object hints) {
        if (sheetDialog != null && sheetDialog.isShowing()) sheetDialog.dismiss();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(cancelable);
        LinearLayout layout = createDialogLayout(title);
        String[] subtitles = hints instanceof String[] ? (String[]) hints : null;
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            String label = labels[i] + (subtitles != null && i < subtitles.length && !isBlank(subtitles[i]) ? "\n" + subtitles[i] : "");
            TextView option = createOptionView(label, markSelected && i == selected);
            option.setOnClickListener(v -> {
                dialog.dismiss();
                callback.onResult(index);
            });
            layout.addView(option, linearParams(-1, -2, dp(8)));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        sheetPanel = scroll;
        scroll.setOnTouchListener(new app.ui.ActivityTouchListener(this, 1));
        // A line under the list while it is longer than the sheet: more options below, or above (ActionRunnable 14).
        TextView more = createTextView("", 12, colorTextMuted, regularFont);
        more.setGravity(Gravity.CENTER);
        more.setPadding(0, dp(6), 0, dp(6));
        more.setBackground(roundedBackground(colorBackground2, dp(10), colorBorder, dp(1)));
        more.setVisibility(View.GONE);
        app.task.ActionRunnable moreHint = new app.task.ActionRunnable(scroll, more, layout, 14);
        scroll.addOnLayoutChangeListener(new app.movie.tasks.LayoutChangeListener(scroll, moreHint, 0));
        scroll.setOnScrollChangeListener(new app.movie.tasks.MainScrollListener(1, moreHint));
        LinearLayout sheetBox = createColumn();
        sheetBox.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
        sheetBox.addView(more, new LinearLayout.LayoutParams(-1, -2));
        dialog.setContentView(sheetBox);
        dialog.setOnDismissListener(new app.movie.tasks.DialogDismissListener(this, dialog, 1));
        sheetDialog = dialog;
        showDialogSized(dialog, sheet ? 0 : dp(48));
        Window window = dialog.getWindow();
        if (sheet && window != null) window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    public void showChoiceDialog(String title, String[] labels, boolean sheet, IndexListener listener) {
        showChoiceDialog(title, labels, sheet, -1, listener::onIndex, false, true, null);
    }

    public void showChoiceDialog(String title, String[] labels, boolean sheet, ResultCallback callback) {
        showChoiceDialog(title, labels, sheet, -1, callback, false, true, null);
    }

    public void showOptionSheet(String title, String[] labels, boolean sheet, int selected, ResultCallback callback,
                                boolean markSelected, boolean cancelable, String[] hints) {
        showChoiceDialog(title, labels, sheet, selected, callback, markSelected, cancelable, hints);
    }

    public void showChoiceSheet(String title, String[] labels, boolean markFirst, Object listener) {
        if (listener instanceof IndexListener) showChoiceDialog(title, labels, true, (IndexListener) listener);
        else if (listener instanceof ResultCallback) showChoiceDialog(title, labels, true, markFirst ? 0 : -1, (ResultCallback) listener, markFirst, true, null);
    }

    /** A drag on the sheet moves it down; let go past a third of its height, it closes. Returns whether the event was used. */
    public boolean handleSheetTouch(MotionEvent event, boolean fromScrim) {
        View panel = sheetPanel;
        if (panel == null || fromScrim) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sheetDownY = event.getRawY();
                sheetDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getRawY() - sheetDownY;
                if (!sheetDragging && dy > dp(12) && (!(panel instanceof ScrollView) || panel.getScrollY() == 0)) sheetDragging = true;
                if (sheetDragging) panel.setTranslationY(Math.max(0f, dy));
                return sheetDragging;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sheetDragging) return false;
                sheetDragging = false;
                if (panel.getTranslationY() > panel.getHeight() / 3f) hideSheet();
                else panel.animate().translationY(0f).setDuration(150L).start();
                return true;
            default:
                return false;
        }
    }

    public boolean handleTouch(MotionEvent event, boolean fromScrim) { return handleSheetTouch(event, fromScrim); }

    public void hideSheet() {
        Dialog dialog = sheetDialog;
        sheetDialog = null;
        sheetPanel = null;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void closeSheet() { hideSheet(); }
    public void onTouchReleased() { hideSheet(); }

    // ---------------------------------------------------------------- shell: insets, keyboard, scrolling

    public int getTopInset() {
        return statusBarInset;
    }

    public int statusBarHeight() { return getTopInset(); }

    public int getNavigationBarHeight() {
        return navigationBarInset;
    }

    public int navigationBarHeight() { return getNavigationBarHeight(); }

    /** The system bar insets onto the shell: the header under the status bar, the tabs over the navigation bar. */
    public void layoutOverlays() {
        rootLayout.setPadding(0, statusBarInset, 0, keyboardShown ? 0 : navigationBarInset);
        if (drawerOverlay.getVisibility() == View.VISIBLE) {
            drawerPanel.setPadding(dp(14), getTopInset() + dp(22), dp(14), getNavigationBarHeight() + dp(16));
        }
        adjustForBottomBar();
    }

    /** The bottom tabs show unless the screen hides them, the keyboard is open or there is only one tab. */
    public void adjustForBottomBar() {
        bottomNav.setVisibility(bottomNavHidden || keyboardShown || bottomNav.getChildCount() < 2 ? View.GONE : View.VISIBLE);
    }

    /** The keyboard's height (first) and the bottom of the visible window area (second), in pixels. */
    public IntPair getKeyboardInsets() {
        Rect frame = new Rect();
        rootFrame.getWindowVisibleDisplayFrame(frame);
        int keyboard = Math.max(0, rootFrame.getRootView().getHeight() - frame.bottom);
        if (Build.VERSION.SDK_INT >= 30 && rootFrame.getRootWindowInsets() != null) {
            keyboard = Math.max(keyboard, rootFrame.getRootWindowInsets().getInsets(WindowInsets.Type.ime()).bottom);
        }
        return new IntPair(keyboard, frame.bottom);
    }

    /** Every layout pass: the keyboard is looked at and onKeyboardChanged runs when it opened, closed or resized. */
    public void onLayoutChanged() {
        int keyboard = getKeyboardInsets().first;
        if (keyboard <= dp(140)) keyboard = 0;
        if (keyboard == keyboardHeight && keyboardShown == keyboard > 0) return;
        keyboardHeight = keyboard;
        keyboardShown = keyboard > 0;
        onKeyboardChanged();
    }

    /** With the keyboard open the bottom tabs hide and the content can scroll above it. */
    public void onKeyboardChanged() {
        if (keyboardShown) {
            if (savedBottomPadding < 0) savedBottomPadding = contentScroll.getPaddingBottom();
            updateBottomPadding(keyboardHeight);
            if (focusedView != null && focusedView.hasFocus()) contentScroll.post(new app.ui.PrepareDoneTask(this, focusedView));
        } else {
            restoreBottomPadding();
        }
        layoutOverlays();
    }

    public void updateBottomPadding(int keyboardHeight) {
        contentScroll.setPadding(contentScroll.getPaddingLeft(), contentScroll.getPaddingTop(), contentScroll.getPaddingRight(),
                Math.max(0, keyboardHeight - navigationBarInset));
        contentScroll.setClipToPadding(false);
    }

    public void restoreBottomPadding() {
        if (savedBottomPadding < 0) return;
        contentScroll.setPadding(contentScroll.getPaddingLeft(), contentScroll.getPaddingTop(), contentScroll.getPaddingRight(), savedBottomPadding);
        savedBottomPadding = -1;
    }

    public void detachLayoutListener() {
        if (layoutListener != null) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    /** A field got focus: it is kept in view above the keyboard. */
    public void onInputFocused(View view) {
        focusedView = view;
        contentScroll.post(new app.ui.PrepareDoneTask(this, view));
    }

    public void onFocusedFieldChanged(EditText field) { onInputFocused(field); }

    public void onInputBlurred() {
        detachLayoutListener();
        restoreBottomPadding();
    }

    public void hideKeyboard(Object view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View target = view instanceof View ? (View) view : getCurrentFocus();
        if (manager != null && target != null) manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        if (target != null) target.clearFocus();
    }

    /** Scrolls the content so the view sits 36dp above the keyboard or the bottom of the window. */
    public void scrollToView(View view) {
        if (view == null || contentScroll == null) return;
        contentScroll.post(() -> {
            IntPair insets = getKeyboardInsets();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int limit = insets.second - dp(36);
            int bottom = location[1] + view.getHeight();
            if (bottom > limit) contentScroll.smoothScrollTo(0, contentScroll.getScrollY() + bottom - limit);
        });
    }

    public void scrollContentTo(int y) {
        contentScroll.post(new app.ui.ScrollRestoreTask(contentScroll, Math.max(0, y), 0));
    }

    public void scrollTo(int y) { scrollContentTo(y); }

    /** Scrolls back to a position once the content is laid out. */
    public void restoreScroll(int y) {
        savedScrollY = y;
        scrollRestoreTask = new app.movie.tasks.ActivityActionTask(this, y, currentScreen, 0);
        contentScroll.post(scrollRestoreTask);
    }

    public void restoreScroll() { restoreScroll(savedScrollY); }

    /** Runs scheduledTask once more after a pause (the controls' hide timer); cancelScheduledTask stops it. */
    public void restartScheduledTask() {
        cancelScheduledTask();
        if (scheduledTask != null) uiHandler.postDelayed(scheduledTask, 3500L);
    }

    public void cancelScheduledTask() {
        if (scheduledTask != null) uiHandler.removeCallbacks(scheduledTask);
    }

    // ---------------------------------------------------------------- shell: tab state of the category screen

    /** A tab state: the selected index and five tabs, each {items, pagination}. */
    public static JSONObject buildTabsState(int selected) {
        JSONObject tabsState = new JSONObject();
        try {
            JSONArray tabs = new JSONArray();
            for (int i = 0; i < 5; i++) tabs.put(new JSONObject().put("items", new JSONArray()).put("pagination", makePagination(1, 1, 0)));
            tabsState.put("selected_index", Math.max(0, Math.min(4, selected))).put("tabs", tabs);
        } catch (Exception ignored) {
        }
        return tabsState;
    }

    public static JSONObject createTabState(int selected) { return buildTabsState(selected); }

    /** A copy of a tab state, filled up to five tabs. */
    public static JSONObject buildTabsStateFrom(JSONObject cached) {
        JSONObject copy = copyJson(cached);
        for (int i = 0; i < 5; i++) ensureTab(i, copy);
        return copy;
    }

    /** The tab of the index (0..4) in the state, made when missing. */
    public static JSONObject ensureTab(int index, JSONObject tabsState) {
        int position = Math.max(0, Math.min(4, index));
        try {
            JSONArray tabs = tabsState.optJSONArray("tabs");
            if (tabs == null) {
                tabs = new JSONArray();
                tabsState.put("tabs", tabs);
            }
            JSONObject tab = tabs.optJSONObject(position);
            if (tab == null) {
                tab = new JSONObject().put("items", new JSONArray()).put("pagination", makePagination(1, 1, 0));
                tabs.put(position, tab);
            }
            return tab;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    // ---------------------------------------------------------------- shell: names the task classes call (integration)

    /** A running screen transition (MultiActionClickListener 6 stops it before a tab switch). */
    public app.transition.Cancelable activeTransition;

    public void reloadCurrentTab() { reloadContent(true); }
    public void syncState() { refreshViews(); }
    public void updateViews() { refreshViews(); }
    public void refreshTabs() { refreshNavigationTabs(); }
    public void onDialogCancelled() { closeSheet(); }
    public void setSelectedItem(Object item) { selectTab(item == null ? "" : String.valueOf(item)); }
    public void saveTabState(JSONObject state) { tabState = state; }

    /** The bottom tab of the index (NAVIGATION_TABS) opens. */
    public void openTab(int index) {
        if (index >= 0 && index < NAVIGATION_TABS.length) openNavigationTab(NAVIGATION_TABS[index][0]);
    }

    /** Poster cells of the items from the index on, into the row's grid. */
    public void populateRow(LinearLayout layout, ArrayList list, int index) {
        JSONArray items = new JSONArray();
        for (int i = Math.max(0, index); list != null && i < list.size(); i++) items.put(list.get(i));
        appendPosterCells(layout, items);
    }

    /** An action on a target of a type and id (a deep-link target). */
    public void handleAction(int id, String type) {
        JSONObject target = new JSONObject();
        putIfPresent("type", target, type == null ? "" : type);
        putIfPresent("id", target, id);
        routeDeepLink(target);
    }

    public void onTextReady(String text) {
        if (!isBlank(text)) showMessage(1, text);
    }

    public void confirmDialogAction(boolean confirmed) {
        if (confirmed) retryPending();
    }

    /** The config of the current API base again (PrepareDoneTask 5 shows the message, then the update state). */
    public app.ui.SessionTask resolveApiEndpoint() throws IOException, JSONException {
        return new app.ui.SessionTask((Object) fetchConfig(apiBase, this, new HashSet<>()), (Object) "");
    }

    /** The config of the current API base again, for TaskRunnable 15 (the message, then applyConfig). */
    public ReceiptDraftStore loadInitialData() throws IOException, JSONException {
        return new ReceiptDraftStore(fetchConfig(apiBase, this, new HashSet<>()).slots, "");
    }

    /** A next API domain the config names (its next_api_domain), kept beside the override for a later start. */
    public void saveNextApiDomain(AppConfig config) {
        JSONObject raw = config == null || !(config.raw instanceof JSONObject) ? null : (JSONObject) config.raw;
        String next = raw == null ? "" : ApiPreferences.normalizeOrigin(raw.optString("next_api_domain", ""));
        if (!next.isEmpty()) getSharedPreferences("almas_api_endpoint", 0).edit().putString("next_api_domain", next).apply();
    }

    public static JSONObject buildInfoState(String title, String kind, String type, boolean loading, boolean error, String message, JSONArray items) {
        return buildListState(title, kind, type, loading, error, message, items);
    }

    public static JSONObject buildErrorPayload(String title, String kind, String type, boolean loading, boolean error, String message, JSONArray items) {
        return buildListState(title, kind, type, loading, error, message, items);
    }

    /** The navigation entry of the screen on display (ResultRunnable pushes a copy before it opens the comments). */
    public app.ui.ListAdapter createNavEntry() {
        JSONObject entry = new JSONObject();
        try {
            entry.put("screen", currentScreen).put("title", currentTitle).put("tab", currentTab).put("scroll_y", contentScroll.getScrollY());
        } catch (Exception ignored) {
        }
        return new app.ui.ListAdapter(currentScreen, entry, contentScroll.getScrollY(), backStack.size());
    }
// Groups home, search, detail and comments. Screens: home (sections: carousel with auto-scroll, rows with
// "more", chips, schedule, user lists, downloader help), categories ("categories"), a taxonomy term's posts
// ("taxonomy_term_posts"), search ("search") and advanced search ("advanced_search"), the title detail ("post_detail")
// and the comments of a post or a list ("comments"); a section's post list ("post_list") is the lists part's screen,
// filled from here (showSection, appendSectionItems). Loads go through the existing task classes: PageLoadTask2 →
// SectionLoadRunnable, DetailResultTask → TaxonomyPostsUpdater, PageLoadTask(FilterOption) → ListUpdateTask, LoadTask →
// ListLoadResult, DataLoadTask → ListDialogTask, UiTask(9) → ActionTask2(19), LoadDetailsTask → ResultRunnable,
// CommentClickListener → CommentSubmitTask; comment pages: CommentListView → ListPageTask. Paging: MainScrollListener
// (post_list, taxonomy_term_posts, categories) and ScrollPaginationListener (search); the fields each copy reads are
// kept in step.

    // ================================================================ home: state

    /** The home page's last /home data (sections in server order), drawn again when home opens from the back stack. */
    public JSONObject homeData;
    public app.api.HomeSections homeState;
    /** The subtitle background toggle of the player settings (ActivityClickListener writes it). */
    public boolean autoScroll;
    public TextView footerView;
    public int carouselPage;
    public JSONObject cachedPayload;
    public int maxItems;
    public List categories;
    public JSONObject categoriesData;
    public TextView categoriesErrorText;
    public View categoriesErrorView;
    public boolean categoriesLoaded;
    public boolean categoriesLoading;
    public boolean categoriesLoadingMore;
    public int categoriesPage;
    public int categoriesPageCount;
    /** The post type ("movie" or "tvshow") whose categories are shown. */
    public String categoriesParent = "movie";
    public JSONObject categoriesState;
    public int selectedCategory;
    public int categoryCount;
    public boolean categoryHasMore;
    public boolean categoryLoading;
    public boolean categoryLoadingMore;
    public int categoryPage;
    public int categoryPageCount;
    public int categoryOffset;
    /** The open post list's sort state, in the names SettingsChangeListener kind 0 reads: path = section id, name = source, title, type = layout. */
    public String categoryPath;
    public String categoryName;
    public String categoryTitle;
    public String categoryType;
    public String categorySort;
    public ViewGroup categoryResults;
    public int searchResultsTotal;
    public int currentPage5;
    public int postPage;
    public JSONObject currentPageState;
    public String currentRequestKey;
    public String currentSection;
    public final List<Object> sectionItems = new ArrayList<>();
    public String feedKey;
    public boolean feedLoading;
    public boolean feedLoadingMore;
    public int feedPage;
    public int feedPageCount;
    public int feedPerPage = 24;
    public boolean isFetching;
    public boolean isRefreshing2;
    public boolean isRefreshing3;
    public ViewGroup itemContainer;
    public JSONObject lastFeed;
    public int pageIndex;
    public boolean pageLoadFailed;
    public boolean pageLoading;
    public JSONObject pagePayload;
    public int pageRequestId;
    public int totalPages;
    public int pendingSection;
    public String postsCategory = "";
    public String postsQuery = "";
    /** The post list of a section ("post_list"): its container, state and paging (SectionLoadRunnable writes them). */
    public ViewGroup sectionContainer;
    public JSONObject sectionData;
    public boolean sectionEndReached;
    public String sectionId;
    public int sectionLastPage;
    public String sectionLayout;
    public boolean sectionLoaded;
    public boolean sectionLoadingMore;
    /** The comment list's kind for ListPageTask: "list" for a list's comments, "post" otherwise. */
    public String sectionName = "post";
    public int sectionPage;
    public String sectionQuery;
    public String sectionSort;
    public String sectionSource;
    public String sectionTitle;
    public int sectionTotal;
    /** A taxonomy term's posts ("taxonomy_term_posts"), in the names MainScrollListener reads. */
    public String taxonomy;
    public String taxonomyTerm;
    public String taxonomyPostType;
    public String taxonomyTitle;
    public boolean taxonomyLoading;
    public boolean taxonomyLoadingMore;
    public int taxonomyPage;
    public int taxonomyPageCount;
    /** … and in the names TaxonomyPostsUpdater and PostsListTask write. */
    public JSONObject taxonomyData;
    public ViewGroup taxonomyGrid;
    public boolean taxonomyLoadFailed;
    public int taxonomyPageNumber;
    public int taxonomyTotalPages;
    public int taxonomyTotalItems;
    public String taxonomySlug;
    public String taxonomySort;
    public String taxonomyTermValue;
    public String taxonomyValue;
    public int termPage;
    /** The footer of the open list screen ("در حال دریافت ..."), shown while a next page loads. */
    public TextView listFooter;

    /** The five taxonomies of the categories screen, with their tab labels. */
    public static final String[][] CATEGORY_TAXONOMIES = {
            {"genre", "ژانرها"}, {"country", "کشورها"}, {"mpaa", "رده سنی"}, {"network", "شبکه‌ها"}, {"actor", "بازیگران"}};

    // ================================================================ home: cards, rows and grids shared by the lists

    /** A title's poster card: poster, title and a line of year and IMDb; a tap opens the title, a long press its menu. */
    public View createPosterCard(JSONObject item, int widthPx) {
        LinearLayout card = createColumn();
        card.setPadding(dp(4), dp(4), dp(4), dp(6));
        card.setBackground(roundedBackground(cardColor, dp(10), colorBorder, dp(1)));
        ImageView poster = new ImageView(this);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        poster.setBackground(roundedBackground(colorSurface, dp(8), colorSurface, 0));
        poster.setClipToOutline(true);
        String url = firstImageUrl(item.optJSONObject("poster"), new String[]{"thumb220330", "thumb180250", "url", "full", "thumbnail"});
        if (url.isEmpty()) url = item.optString("poster_url", item.optString("image", ""));
        if (!url.isEmpty()) loadImage(url, poster);
        card.addView(poster, new LinearLayout.LayoutParams(-1, widthPx * 3 / 2 - dp(8)));
        TextView title = createTextView(firstNonEmpty(titleOf(item), "بدون عنوان"), 12, colorTextPrimary, boldFont);
        title.setMaxLines(2);
        title.setEllipsize(android.text.TextUtils.TruncateAt.END);
        title.setGravity(Gravity.RIGHT);
        card.addView(title, linearParams(-1, -2, dp(6)));
        String year = firstNonEmpty(item.optString("year", ""), item.optString("publish_year", ""));
        double imdb = item.optDouble("imdb_rating", 0);
        String meta = (year.isEmpty() ? "" : formatDigits(year)) + (imdb > 0 ? (year.isEmpty() ? "" : " • ") + "IMDb " + formatDigits(String.valueOf(imdb)) : "");
        if ("tvshow".equals(item.optString("type", ""))) meta = firstNonEmpty(meta.isEmpty() ? "" : meta + " • سریال", "سریال");
        if (!meta.isEmpty()) {
            TextView line = createTextView(meta, 10, colorTextMuted, regularFont);
            line.setSingleLine(true);
            line.setGravity(Gravity.RIGHT);
            card.addView(line, linearParams(-1, -2, dp(2)));
        }
        if (item.optBoolean("is_vip", false)) {
            TextView vip = createTextView("VIP", 9, colorOnAccent, boldFont);
            vip.setPadding(dp(6), dp(1), dp(6), dp(1));
            vip.setBackground(roundedBackground(colorAccent, dp(6), colorAccent, 0));
            card.addView(vip, new LinearLayout.LayoutParams(-2, -2));
        }
        card.setOnClickListener(new app.movie.tasks.ItemActionListener2(this, item, 5));
        card.setOnLongClickListener(new app.movie.tasks.LongClickActionListener(this, new app.movie.tasks.EntryItem(item), 2));
        return card;
    }

    /** A horizontal row of poster cards. */
    public View createPosterRow(JSONArray items) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) continue;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(118), -2);
            params.setMarginEnd(dp(8));
            row.addView(createPosterCard(item, dp(118)), params);
        }
        HorizontalScrollView strip = new HorizontalScrollView(this);
        strip.setHorizontalScrollBarEnabled(false);
        strip.addView(row);
        return strip;
    }

    /** A three-column grid of poster cards (a column of rows); appendPosterCells fills it further. */
    public LinearLayout createPosterGrid(JSONArray items) {
        LinearLayout grid = createColumn();
        appendPosterCells(grid, items);
        return grid;
    }

    /** Adds cards to a grid: the last row is filled up first, then new rows of three follow. */
    public void appendPosterCells(ViewGroup grid, JSONArray items) {
        if (grid == null || items == null) return;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) continue;
            LinearLayout row = null;
            if (grid.getChildCount() > 0 && grid.getChildAt(grid.getChildCount() - 1) instanceof LinearLayout) {
                LinearLayout last = (LinearLayout) grid.getChildAt(grid.getChildCount() - 1);
                if ("poster_row".equals(last.getTag()) && last.getChildCount() < 3) row = last;
            }
            if (row == null) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setTag("poster_row");
                row.setWeightSum(3f);
                grid.addView(row, linearParams(-1, -2, dp(8)));
            }
            int cell = (getResources().getDisplayMetrics().widthPixels - dp(28) - dp(16)) / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1f);
            params.setMarginStart(row.getChildCount() == 0 ? 0 : dp(8));
            row.addView(createPosterCard(item, cell), params);
        }
    }

    /** A section's title with an optional "more" action on the other side. */
    public LinearLayout createSectionHeader(String title, String moreLabel, View.OnClickListener more) {
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = createTextView(title, 16, colorTextPrimary, boldFont);
        header.addView(name, new LinearLayout.LayoutParams(0, -2, 1f));
        if (more != null) {
            TextView link = createTextView(moreLabel, 12, colorAccent, boldFont);
            link.setPadding(dp(8), dp(6), dp(8), dp(6));
            link.setOnClickListener(more);
            header.addView(link, new LinearLayout.LayoutParams(-2, -2));
        }
        return header;
    }

    /** The footer line of a paged list. */
    public TextView createListFooter() {
        listFooter = createTextView("در حال دریافت ...", 12, colorTextMuted, regularFont);
        listFooter.setGravity(Gravity.CENTER);
        listFooter.setPadding(0, dp(14), 0, dp(14));
        listFooter.setVisibility(View.GONE);
        return listFooter;
    }

    /** A term chip (genre, country …); a tap opens the term's posts. */
    public TextView createTermChip(JSONObject term) {
        TextView chip = createChipView(firstNonEmpty(term.optString("name", ""), term.optString("title", ""), term.optString("slug", "")), false);
        chip.setOnClickListener(new app.ui.ItemMenuClickListener(this, term, 17));
        return chip;
    }

    public static Object toGridItems(JSONArray items) {
        return hasMovieAndTvShow(items);
    }

    public static Object gridItemsOf(JSONArray allItems) {
        return hasMovieAndTvShow(allItems);
    }

    public void appendGridItems(Object grid, JSONArray items, String layout, Object mixed) {
        appendPosterCells((ViewGroup) grid, items);
    }

    public void appendItems(Object container, JSONArray newItems, String layout, Object mixed) {
        appendPosterCells((ViewGroup) container, newItems);
    }

    /** A next page of the post list: its cards go to the lists part's grid, the paging names follow. */
    public void appendSectionItems(ViewGroup container, JSONArray items, String layout, Object mixed) {
        populateList(container, items, layout, mixed);
        syncPostListPaging();
    }

    public void updateGrid(Object grid, JSONArray incomingItems, String layout, Object mixed) {
        appendPosterCells((ViewGroup) grid, incomingItems);
    }

    /** A month cell of the Jalali date picker. */
    public TextView createGridCell(String text) {
        TextView cell = createTextView(text, 13, colorTextPrimary, regularFont);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(dp(6), dp(10), dp(6), dp(10));
        cell.setBackground(roundedBackground(colorSurface, dp(8), colorBorder, dp(1)));
        return cell;
    }

    // ================================================================ home: the home page

    /** The home sections loaded by SuccessTask 25 (MainTaskRunnable 0). */
    public void renderHome(app.api.HomeSections home) {
        homeState = home;
        if (home != null && home.json != null) {
            currentScreen = "home";
            renderHomeSections(home.json);
        }
    }

    /**
     * The whole home page from /home data: each section by its layout — "slider" a carousel that scrolls by itself,
     * "chips" a row of terms, "days" the weekly schedule, "lists" user lists, "grid" a poster grid, any other a row of
     * posters — with a "more" link where the section has a target, and the downloader help at the end.
     */
    public void renderHomeSections(JSONObject data) {
        homeData = data == null ? new JSONObject() : data;
        LinearLayout page = createColumn();
        JSONArray sections = homeData.optJSONArray("sections");
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            if (section == null) continue;
            JSONArray items = section.optJSONArray("items");
            String layout = section.optString("layout", "").trim();
            String type = section.optString("type", "").trim();
            String title = section.optString("title", "").trim();
            String id = firstNonEmpty(section.optString("id", ""), section.optString("source", ""));
            if ("slider".equals(layout) || "slider".equals(type)) {
                if (items != null && items.length() > 0) page.addView(createCarousel(items), linearParams(-1, -2, dp(4)));
                continue;
            }
            boolean days = "days".equals(layout) || "schedule".equals(type);
            if (!days && (items == null || items.length() == 0)) continue;
            LinearLayout block = createColumn();
            block.setTag("section:" + id);
            JSONObject target = section.optJSONObject("target");
            View.OnClickListener more = null;
            if ("terms".equals(type) && target != null) {
                more = v -> showTaxonomyPage(target);
            } else if ("lists".equals(type)) {
                more = v -> openScreenByKey("member_lists_hub");
            } else if (!days && target != null && "section".equals(routeTypeOf(target))) {
                more = v -> openPostList(section);
            }
            if (!title.isEmpty()) block.addView(createSectionHeader(title, "بیشتر", more), new LinearLayout.LayoutParams(-1, -2));
            if (days) {
                JSONArray dayList = section.optJSONArray("days");
                if (dayList == null || dayList.length() == 0) continue;
                block.addView(createScheduleView(dayList), linearParams(-1, -2, dp(8)));
            } else if ("chips".equals(layout) || "terms".equals(type)) {
                LinearLayout chips = new LinearLayout(this);
                chips.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < items.length(); j++) {
                    JSONObject term = items.optJSONObject(j);
                    if (term == null) continue;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                    params.setMarginEnd(dp(8));
                    chips.addView(createTermChip(term), params);
                }
                HorizontalScrollView strip = new HorizontalScrollView(this);
                strip.setHorizontalScrollBarEnabled(false);
                strip.addView(chips);
                block.addView(strip, linearParams(-1, -2, dp(8)));
            } else if ("lists".equals(type)) {
                block.addView(createListRow(items), linearParams(-1, -2, dp(8)));
            } else if ("grid".equals(layout) || "poster_grid".equals(layout)) {
                block.addView(createPosterGrid(items), linearParams(-1, -2, dp(4)));
            } else {
                block.addView(createPosterRow(items), linearParams(-1, -2, dp(8)));
            }
            page.addView(block, linearParams(-1, -2, dp(18)));
        }
        View help = createOptionCard("راهنمای دانلودر", "پاسخ پرسش‌های رایج درباره زیرنویس، بروزرسانی لینک‌ها و پخش", "fa-question-circle",
                () -> new app.movie.tasks.ActionClickListener5(this, 6).onClick(contentView));
        page.addView(help, linearParams(-1, -2, dp(22)));
        if (sections == null || sections.length() == 0) {
            page.addView(createStatusView("موردی برای نمایش نیست.", false, false), 0);
        }
        setMainContent(page);
    }

    /** The slider: wide cards that move on every 4.5 s until touched; a release starts it again. */
    public View createCarousel(JSONArray items) {
        app.ui.TouchScrollView scroller = new app.ui.TouchScrollView(this);
        scroller.setHorizontalScrollBarEnabled(false);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.HORIZONTAL);
        int width = getResources().getDisplayMetrics().widthPixels - dp(28);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) continue;
            FrameLayout slide = new FrameLayout(this);
            slide.setBackground(roundedBackground(colorSurface, dp(12), colorBorder, dp(1)));
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = firstImageUrl(item.optJSONObject("cover"), new String[]{"url", "full"});
            if (url.isEmpty()) url = firstImageUrl(item.optJSONObject("poster"), new String[]{"full", "url", "thumb220330", "thumbnail"});
            if (!url.isEmpty()) loadImage(url, image);
            slide.addView(image, new FrameLayout.LayoutParams(-1, -1));
            TextView caption = createTextView(titleOf(item), 15, colorTextPrimary, boldFont);
            caption.setPadding(dp(12), dp(8), dp(12), dp(10));
            caption.setBackgroundColor(0xAA000000);
            caption.setSingleLine(true);
            caption.setEllipsize(android.text.TextUtils.TruncateAt.END);
            slide.addView(caption, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
            slide.setOnClickListener(new app.movie.tasks.ItemActionListener2(this, item, 7));
            slide.setOnLongClickListener(new app.movie.tasks.LongClickActionListener(this, new app.movie.tasks.EntryItem(item), 2));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, dp(190));
            params.setMarginEnd(dp(8));
            container.addView(slide, params);
        }
        scroller.addView(container);
        final boolean[] stopped = {false};
        final Runnable[] callbacks = new Runnable[1];
        callbacks[0] = new app.ui.HorizontalAutoScroller(this, scroller, container, stopped, callbacks, 4500);
        app.ui.MainActivityTask2 restart = new app.ui.MainActivityTask2(this, stopped, scroller, callbacks, 4500);
        scroller.moveCallback = new app.ui.ActionTask(this, stopped, callbacks, 6);
        scroller.releaseCallback = () -> {
            carouselPage = container.getChildCount() == 0 ? 0 : Math.round(scroller.getScrollX() / (float) Math.max(1, width + dp(8)));
            new app.ui.UnreadCountRunnable(this, stopped, callbacks, 4500).run();
        };
        scroller.addOnAttachStateChangeListener(new app.ui.AttachStateListener(this, restart, callbacks));
        return scroller;
    }

    /** The weekly schedule: a chip per day, the titles of the chosen day under them. */
    public View createScheduleView(JSONArray days) {
        LinearLayout box = createColumn();
        LinearLayout chips = new LinearLayout(this);
        chips.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout shelf = new FrameLayout(this);
        TextView[] views = new TextView[days.length()];
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.optJSONObject(i);
            if (day == null) day = new JSONObject();
            final JSONObject chosen = day;
            final int index = i;
            views[i] = createChipView(firstNonEmpty(day.optString("title", ""), day.optString("day", "")), i == 0);
            views[i].setOnClickListener(v -> {
                for (int k = 0; k < views.length; k++) if (views[k] != null) setOptionSelected(views[k], k == index);
                shelf.removeAllViews();
                shelf.addView(createPosterRow(itemsOf(chosen)));
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMarginEnd(dp(8));
            chips.addView(views[i], params);
        }
        HorizontalScrollView strip = new HorizontalScrollView(this);
        strip.setHorizontalScrollBarEnabled(false);
        strip.addView(chips);
        box.addView(strip, new LinearLayout.LayoutParams(-1, -2));
        if (days.length() > 0) shelf.addView(createPosterRow(itemsOf(days.optJSONObject(0))));
        box.addView(shelf, linearParams(-1, -2, dp(8)));
        return box;
    }

    /** A row of user-list cards: title, creator and item count; a tap opens the list. */
    public View createListRow(JSONArray lists) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < lists.length(); i++) {
            JSONObject list = lists.optJSONObject(i);
            if (list == null) continue;
            LinearLayout card = createCard();
            TextView name = createTextView(firstNonEmpty(list.optString("title", ""), "لیست بدون عنوان"), 13, colorTextPrimary, boldFont);
            name.setMaxLines(2);
            card.addView(name, new LinearLayout.LayoutParams(-1, -2));
            JSONObject creator = list.optJSONObject("creator");
            String by = creator == null ? "" : firstNonEmpty(creator.optString("display_name", ""), creator.optString("username", ""));
            String meta = formatDigits(String.valueOf(list.optInt("items_count", 0))) + " آیتم" + (by.isEmpty() ? "" : " • " + by);
            card.addView(createTextView(meta, 11, colorTextMuted, regularFont), linearParams(-1, -2, dp(6)));
            card.setOnClickListener(new app.ui.ItemMenuClickListener(this, targetOf(list), 0));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(170), -2);
            params.setMarginEnd(dp(8));
            row.addView(card, params);
        }
        HorizontalScrollView strip = new HorizontalScrollView(this);
        strip.setHorizontalScrollBarEnabled(false);
        strip.addView(row);
        return strip;
    }

    /** A stable text of the home sections and their items' ids (a background refresh redraws only when it changes). */
    public static String homeSignature(app.api.HomeSections home, int generation) {
        StringBuilder signature = new StringBuilder().append(generation);
        JSONArray sections = home == null || home.json == null ? null : home.json.optJSONArray("sections");
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            if (section == null) continue;
            signature.append('|').append(section.optString("id", "")).append(':');
            JSONArray items = section.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                signature.append(item == null ? "" : item.optString("id", "")).append(',');
            }
        }
        return signature.toString();
    }

    public void refreshHome() {
        loadHome("refresh", true);
    }

    public void resetToHome() {
        resetNavigation();
        selectTab("showcase");
        loadHome("reset", false);
    }

    /** The retry of a failed page: the current screen is asked again. */
    public void retryLoad() {
        reloadContent(true);
    }

    /** Opens one of the bottom tabs by its index. */
    public void showPage(int index) {
        if (index >= 0 && index < NAVIGATION_TABS.length) openNavigationTab(NAVIGATION_TABS[index][0]);
        else loadHome("page", false);
    }

    /** A support page state (tickets list or its failure). */
    public void showPage(JSONObject state) {
        showSupportTickets(state);
    }

    // ================================================================ home: a section's post list ("post_list", the lists part's screen)

    /**
     * Opens a part of the app by its key: a block of the page on screen (tag "section:<key>", e.g. the title's
     * comments or downloads) is scrolled to; "comments" opens the title's comments, "lists" the lists hub; any other key
     * is a home section (id or source) whose post list opens.
     */
    public void openSection(String key) {
        String name = key == null ? "" : key.trim();
        if (name.isEmpty()) return;
        View block = contentView == null ? null : contentView.findViewWithTag("section:" + name);
        if (block != null) {
            scrollToView(block);
            return;
        }
        if ("comments".equals(name)) {
            if (currentItem != null) openComments(currentItem);
            return;
        }
        if ("lists".equals(name)) {
            openScreenByKey("member_lists_hub");
            return;
        }
        JSONObject section = null;
        JSONArray sections = homeData == null ? null : homeData.optJSONArray("sections");
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONObject candidate = sections.optJSONObject(i);
            if (candidate != null && (name.equals(candidate.optString("id", "")) || name.equals(candidate.optString("source", "")))) section = candidate;
        }
        if (section == null) {
            section = new JSONObject();
            putIfPresent("section_id", section, name);
        }
        openPostList(section);
    }

    /** Opens a numbered part of the account page (its section is kept for when the page is drawn). */
    public void openSection(int section) {
        pendingSection = section;
        loadAccountPage(true, true);
    }

    /** A home section's "more": its post list, loaded by PageLoadTask2 into the lists part's post list screen. */
    public void openPostList(JSONObject section) {
        JSONObject options = new JSONObject();
        putIfPresent("section_id", options, firstNonEmpty(section.optString("section_id", ""), section.optString("id", "")));
        putIfPresent("source", options, section.optString("source", ""));
        putIfPresent("title", options, section.optString("title", ""));
        putIfPresent("sort", options, section.optString("sort", ""));
        putIfPresent("layout", options, "poster_grid");
        sectionData = null;
        sectionContainer = null;
        sectionEndReached = false;
        openListing(options);
    }

    /**
     * A post list page loaded by PageLoadTask2 (SectionLoadRunnable): drawn by showPostList; the grid it made takes the
     * next pages, and the names the two sort paths read are set from it.
     */
    public void showSection(JSONObject section) {
        sectionData = section;
        JSONObject pagination = section.optJSONObject("pagination");
        sectionId = section.optString("section_id", sectionId);
        sectionSource = section.optString("source", sectionSource);
        sectionTitle = firstNonEmpty(section.optString("page_title", ""), section.optString("title", ""), sectionTitle);
        sectionLayout = normalizeLayout(section.optString("layout", sectionLayout));
        sectionSort = normalizeSort(section.optString("sort", sectionSort));
        if (pagination != null) {
            sectionPage = Math.max(1, pagination.optInt("page", 1));
            sectionLastPage = Math.max(1, pagination.optInt("total_pages", 1));
            sectionTotal = pagination.optInt("total", itemsOf(section).length());
        }
        showPostList(section);
        sectionContainer = contentContainer;
        sectionLoaded = true;
        sectionLoadingMore = false;
        syncPostListPaging();
    }

    /** The names of the post list's state that SettingsChangeListener(0), SortOrderListener and MainScrollListener read. */
    public void syncPostListPaging() {
        categoryPath = sectionId;
        categoryName = sectionSource;
        categoryTitle = sectionTitle;
        categoryType = sectionLayout;
        categorySort = sectionSort;
        categoryResults = sectionContainer;
        categoryPage = sectionPage;
        categoryLoading = false;
        sectionQuery = sectionSource;
        activeFilter = sectionSort;
        posterLayout = sectionLayout;
        draftText = firstNonEmpty(sectionTitle, "");
        postListTitle = firstNonEmpty(sectionSort, "");
        postListSource = firstNonEmpty(sectionId, "");
        postListFilter = firstNonEmpty(sectionSource, "");
        postListOrderBy = firstNonEmpty(sectionTitle, "");
        postListOrder = firstNonEmpty(sectionLayout, "poster_grid");
        postListPage = Math.max(1, sectionPage);
        postListPageCount = Math.max(1, sectionLastPage);
        postListLoading = postListLoadingMore = false;
    }

    public void scrollSectionTo(int y) {
        scrollContentTo(y);
    }

    public void setSectionLoading(boolean loading) {
        sectionLoadingMore = loading;
        postListLoading = postListLoadingMore = loading;
        setListProgressVisible(loading);
    }

    /** The post list's sort changed (SettingsChangeListener 0): its wait line. */
    public void showCategoryProgress(boolean loading) {
        setSectionLoading(loading);
    }

    /** The post list's header title. */
    public Object categoryHeader(String title) {
        return title;
    }

    /** The open post list again from its first page (force) or from the data held. */
    public void reloadSection(boolean force) {
        if (!force && sectionData != null) {
            showSection(sectionData);
            return;
        }
        JSONObject section = new JSONObject();
        putIfPresent("section_id", section, firstNonEmpty(sectionId, ""));
        putIfPresent("source", section, firstNonEmpty(sectionSource, ""));
        putIfPresent("title", section, firstNonEmpty(sectionTitle, ""));
        putIfPresent("sort", section, firstNonEmpty(sectionSort, ""));
        openPostList(section);
    }

    /** The section of a navigation page by its argument (a section id or source). */
    public void openPage(int page, Object args, boolean push) {
        JSONObject section = args instanceof JSONObject ? (JSONObject) args : new JSONObject();
        if (!(args instanceof JSONObject) && args != null) putIfPresent("section_id", section, String.valueOf(args));
        openPostList(section);
    }

    public static Object pageArgs(String text) {
        JSONObject args = new JSONObject();
        putIfPresent("section_id", args, text == null ? "" : text.trim());
        return args;
    }

    /** A route of two parts ("post/12", "term/genre/drama", "section/latest-movies" …). */
    public static Object buildPath(String first, String second) {
        String a = first == null ? "" : first.trim();
        String b = second == null ? "" : second.trim();
        return a.isEmpty() ? b : b.isEmpty() ? a : a + "/" + b;
    }

    /** Opens a route made by buildPath, with the item it came from as the fallback target. */
    public void openPath(Object path, JSONObject item) {
        String[] parts = String.valueOf(path == null ? "" : path).split("/");
        JSONObject target = new JSONObject();
        try {
            if (parts.length >= 2 && "term".equals(parts[0])) {
                target.put("type", "term").put("taxonomy", parts[1]).put("term", parts.length > 2 ? parts[2] : "");
            } else if (parts.length >= 2 && "section".equals(parts[0])) {
                target.put("type", "section").put("section_id", parts[1]);
            } else if (parts.length >= 2) {
                target.put("type", parts[0]).put("id", parseIntOr(parts[1], 0));
            }
        } catch (JSONException ignored) {
        }
        if ("none".equals(routeTypeOf(target)) && item != null) target = targetOf(item);
        routeDeepLink(target);
    }

    /** The screen key of a route name ("files" …) for navigateTo. */
    public static String pageFor(String name) {
        return name == null ? "" : name.trim();
    }

    /** Not used by these screens: the active section is reset. */
    public void setActiveSection(Object section) {
        currentSection = section == null ? null : String.valueOf(section);
    }

    // ================================================================ home: a taxonomy term's posts ("taxonomy_term_posts")

    /**
     * A term page: either a loaded page of its posts {items, pagination, taxonomy_slug, term_value, page_title, sort}
     * (TaxonomyPostsUpdater, PostsListTask), or a target {taxonomy, term, title} whose first page is then asked for; a
     * target with a taxonomy only opens that taxonomy's terms (the categories screen).
     */
    public void showTaxonomyPage(JSONObject page) {
        JSONObject data = page == null ? new JSONObject() : page;
        if (!data.has("taxonomy_slug") && !data.has("items")) {
            String tax = firstNonEmpty(data.optString("taxonomy", ""), data.optString("taxonomy_slug", ""));
            String term = firstNonEmpty(data.optString("term", ""), data.optString("slug", ""), data.optString("term_value", ""));
            String title = firstNonEmpty(data.optString("title", ""), data.optString("name", ""));
            if (term.isEmpty()) openCategoryTab(tax);
            else openTaxonomyTerm(tax, term, title, data.optString("sort", "modified"));
            return;
        }
        if (!data.optBoolean("loading") && !"taxonomy_term_posts".equals(currentScreen)) {
            // A page that arrives after the term page was left is kept for its return, not drawn.
            taxonomyData = data;
            return;
        }
        taxonomyData = data;
        taxonomySlug = data.optString("taxonomy_slug", taxonomySlug);
        taxonomyTermValue = data.optString("term_value", taxonomyTermValue);
        taxonomyValue = taxonomyTermValue;
        taxonomyTitle = firstNonEmpty(data.optString("page_title", ""), taxonomyTitle, "");
        taxonomySort = normalizeSort(data.optString("sort", taxonomySort));
        JSONObject pagination = data.optJSONObject("pagination");
        JSONArray items = itemsOf(data);
        taxonomyPageNumber = pagination == null ? 1 : Math.max(1, pagination.optInt("page", 1));
        taxonomyTotalPages = pagination == null ? 1 : Math.max(1, pagination.optInt("total_pages", 1));
        taxonomyTotalItems = pagination == null ? items.length() : Math.max(items.length(), pagination.optInt("total", 0));
        if (!"taxonomy_term_posts".equals(currentScreen)) pushNavigationState();
        currentScreen = "taxonomy_term_posts";
        currentTitle = firstNonEmpty(taxonomyTitle, "لیست پست‌ها");
        refreshToolbar();
        LinearLayout page2 = createColumn();
        page2.addView(createSectionHeader(currentTitle, "مرتب‌سازی", new app.movie.tasks.ActionClickListener6(this, 0)), new LinearLayout.LayoutParams(-1, -2));
        if (data.optBoolean("loading") || data.optBoolean("error")) {
            page2.addView(createStatusView(data.optString("message", ""), data.optBoolean("loading"), data.optBoolean("error")));
            taxonomyGrid = null;
        } else if (items.length() == 0) {
            page2.addView(createNoticeView("موردی برای نمایش نیست."), linearParams(-1, -2, dp(12)));
            taxonomyGrid = null;
        } else {
            taxonomyGrid = createPosterGrid(items);
            page2.addView(taxonomyGrid, linearParams(-1, -2, dp(10)));
        }
        page2.addView(createListFooter(), new LinearLayout.LayoutParams(-1, -2));
        searchResults = taxonomyGrid;
        setMainContent(page2);
        syncTaxonomyPaging();
    }

    /** The term page's state in the names MainScrollListener and SettingsChangeListener(1) read. */
    public void syncTaxonomyPaging() {
        taxonomy = taxonomySlug;
        taxonomyTerm = taxonomyTermValue;
        taxonomyPostType = taxonomySort;
        taxonomyPage = taxonomyPageNumber;
        taxonomyPageCount = taxonomyTotalPages;
        taxonomyLoading = taxonomyLoadingMore = false;
        taxonomyLoadFailed = false;
        searchSource = taxonomySlug;
        searchTerm = taxonomyTermValue;
        searchLabel = taxonomyTitle;
        searchSort = taxonomySort;
        if (listFooter != null) listFooter.setVisibility(View.GONE);
    }

    /** Opens a term's posts and asks for their first page (app.movie.tasks.DetailResultTask → TaxonomyPostsUpdater). */
    public void openTaxonomyTerm(String tax, String term, String title, String sort) {
        if (isBlank(tax) || isBlank(term)) {
            showMessage(1, "مسیر این مورد در API کامل نیست.");
            return;
        }
        JSONObject loading = buildStatusState("درحال دریافت ...", true, false);
        putIfPresent("taxonomy_slug", loading, tax.trim());
        putIfPresent("term_value", loading, term.trim());
        putIfPresent("page_title", loading, firstNonEmpty(title, term.trim()));
        putIfPresent("sort", loading, normalizeSort(sort));
        taxonomyData = null;
        showTaxonomyPage(loading);
        taxonomyLoading = true;
        executor.execute(new app.movie.tasks.DetailResultTask(this, normalizeSort(sort), tax.trim(), term.trim(), 1, false, firstNonEmpty(title, term.trim())));
    }

    public void showTaxonomyTerm(JSONObject screen) {
        showTaxonomyPage(screen);
    }

    public void setTaxonomyRefreshing(boolean refreshing) {
        taxonomyLoading = taxonomyLoadingMore = refreshing;
        taxonomyPage = taxonomyPageNumber;
        taxonomyPageCount = taxonomyTotalPages;
        if (listFooter != null) listFooter.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    /** A term as a route target {type: term, taxonomy, term, title}. */
    public static JSONObject buildTermFilter(JSONObject term) {
        JSONObject target = new JSONObject();
        if (term == null) return target;
        JSONObject own = term.optJSONObject("target");
        try {
            target.put("type", "term");
            target.put("taxonomy", firstNonEmpty(own == null ? "" : own.optString("taxonomy", ""), term.optString("taxonomy", "")));
            target.put("term", firstNonEmpty(own == null ? "" : own.optString("term", ""), term.optString("slug", ""), term.optString("term", "")));
            target.put("title", firstNonEmpty(term.optString("name", ""), term.optString("title", ""), own == null ? "" : own.optString("title", "")));
        } catch (JSONException ignored) {
        }
        return target;
    }

    public static JSONObject termTarget(JSONObject term) {
        return buildTermFilter(term);
    }

    /** Gives a term its "term" (the slug) and "title" (the name) when it lacks them. */
    public static void normalizeTerm(JSONObject term) {
        if (term == null) return;
        try {
            if (isBlank(term.optString("term", ""))) term.put("term", term.optString("slug", ""));
            if (isBlank(term.optString("taxonomy", "")) && term.optJSONObject("target") != null) {
                term.put("taxonomy", term.optJSONObject("target").optString("taxonomy", ""));
            }
        } catch (JSONException ignored) {
        }
        termTitle(term);
    }

    public static void termTitle(JSONObject term) {
        if (term == null) return;
        try {
            if (isBlank(term.optString("title", ""))) term.put("title", firstNonEmpty(term.optString("name", ""), term.optString("slug", "")));
        } catch (JSONException ignored) {
        }
    }

    /**
     * The first page of a taxonomy's terms (/taxonomies/{taxonomy}/terms), the taxonomy named by the request's header
     * slot as LoadTask passes it; runs on the caller's (background) thread, empty when there is none or it fails.
     */
    public JSONArray getTaxonomyTerms(app.ui.RequestBuilder request) {
        String tax = request == null ? "" : request.headers instanceof String ? (String) request.headers : request.url instanceof String ? (String) request.url : "";
        return taxonomyTermsOf(tax);
    }

    public JSONArray taxonomyTermsOf(String tax) {
        if (isBlank(tax)) return new JSONArray();
        try {
            return itemsOf(api.getTaxonomyTerms(1, tax).data);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    // ================================================================ home: categories ("categories": a taxonomy's terms per tab)

    /** The categories of a post type ("movie" or "tvshow"): five tabs of terms (genres, countries …). */
    public void openCategory(String type) {
        categoriesParent = normalizeType(type);
        if (!"categories".equals(currentScreen)) pushNavigationState();
        if (categoriesState == null) categoriesState = createCategoriesState(selectedCategory);
        renderCategories(categoriesState);
        if (categoryItems(selectedCategory, categoriesState).length() == 0) loadCategoryPage(selectedCategory, 1, false);
    }

    /** The categories screen on the tab of a taxonomy (a taxonomy target). */
    public void openCategoryTab(String tax) {
        int index = 0;
        for (int i = 0; i < CATEGORY_TAXONOMIES.length; i++) if (CATEGORY_TAXONOMIES[i][0].equals(tax)) index = i;
        selectedCategory = index;
        openCategory(categoriesParent);
    }

    public static JSONObject createCategoriesState(int selected) {
        return buildTabsState(selected);
    }

    public static JSONObject emptyCategories(int selected) {
        return buildTabsState(selected);
    }

    public static JSONObject copyCategories(Object state) {
        return buildTabsStateFrom(ensureJson(state));
    }

    public static JSONObject categoryAt(int index, JSONObject state) {
        return ensureTab(index, state);
    }

    public static JSONArray categoryItems(int index, Object state) {
        return state instanceof JSONObject ? itemsOf(ensureTab(index, (JSONObject) state)) : new JSONArray();
    }

    public static JSONArray getTabItems(int index, JSONObject state) {
        return categoryItems(index, state);
    }

    /** Loads a page of the terms of a tab (app.movie.tasks.PageLoadTask with the tab's taxonomy → ListUpdateTask). */
    public void loadCategoryPage(int index, int page, boolean append) {
        int tab = Math.max(0, Math.min(CATEGORY_TAXONOMIES.length - 1, index));
        categoryLoading = categoriesLoading = true;
        categoryLoadingMore = append;
        if (categoriesErrorView != null) categoriesErrorView.setVisibility(View.GONE);
        setCategoriesProgress(true);
        executor.execute(new app.movie.tasks.PageLoadTask(this, new app.task.FilterOption(CATEGORY_TAXONOMIES[tab][0]), Math.max(1, page), append, tab));
    }

    public void loadCategories(Object parent, int page, boolean append) {
        loadCategoryPage(selectedCategory, page, append);
    }

    public void loadTab(int tab, int page, boolean append) {
        loadCategoryPage(tab, page, append);
    }

    /** The tab ItemSelectListener chose (selectedTab). */
    public void renderTab(int ignored) {
        selectedCategory = Math.max(0, Math.min(CATEGORY_TAXONOMIES.length - 1, selectedTab));
        if (categoriesState == null) categoriesState = createCategoriesState(selectedCategory);
        renderCategories();
    }

    public void showCategories(JSONObject state) {
        renderCategories(state);
    }

    public void renderCategories(Object state) {
        if (state instanceof JSONObject) {
            categoriesState = (JSONObject) state;
            selectedCategory = Math.max(0, Math.min(CATEGORY_TAXONOMIES.length - 1, categoriesState.optInt("selected_index", selectedCategory)));
        }
        renderCategories();
    }

    /** Draws the categories: the tabs, the selected tab's terms as chips, its wait line and its failure line. */
    public void renderCategories() {
        if (categoriesState == null) categoriesState = createCategoriesState(selectedCategory);
        categoriesData = cachedPayload = categoriesState;
        currentScreen = "categories";
        currentTitle = "دسته‌بندی‌ها";
        refreshToolbar();
        LinearLayout page = createColumn();
        LinearLayout types = new LinearLayout(this);
        types.setOrientation(LinearLayout.HORIZONTAL);
        for (String[] type : new String[][]{{"movie", "فیلم"}, {"tvshow", "سریال"}}) {
            TextView chip = createChipView(type[1], type[0].equals(categoriesParent));
            chip.setOnClickListener(v -> new app.movie.tasks.MainActivityTask3(this, "movie".equals(type[0]) ? 10 : 13).run());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1f);
            params.setMarginEnd(dp(8));
            types.addView(chip, params);
        }
        page.addView(types, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout tabs = new LinearLayout(this);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CATEGORY_TAXONOMIES.length; i++) {
            final int index = i;
            TextView tab = createChipView(CATEGORY_TAXONOMIES[i][1], i == selectedCategory);
            tab.setOnClickListener(v -> {
                selectedCategory = index;
                try {
                    categoriesState.put("selected_index", index);
                } catch (JSONException ignored) {
                }
                renderCategories();
                if (categoryItems(index, categoriesState).length() == 0) loadCategoryPage(index, 1, false);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMarginEnd(dp(8));
            tabs.addView(tab, params);
        }
        HorizontalScrollView strip = new HorizontalScrollView(this);
        strip.setHorizontalScrollBarEnabled(false);
        strip.addView(tabs);
        page.addView(strip, linearParams(-1, -2, dp(10)));
        JSONObject tab = categoryAt(selectedCategory, categoriesState);
        JSONArray terms = itemsOf(tab);
        JSONObject pagination = tab.optJSONObject("pagination");
        categoryPage = categoriesPage = pagination == null ? 1 : Math.max(1, pagination.optInt("page", 1));
        categoryPageCount = categoriesPageCount = pagination == null ? 1 : Math.max(1, pagination.optInt("total_pages", 1));
        categoriesLoading = categoryLoading;
        categoriesLoadingMore = false;
        categoriesLoaded = terms.length() > 0;
        LinearLayout flow = createColumn();
        LinearLayout row = null;
        for (int i = 0; i < terms.length(); i++) {
            JSONObject term = terms.optJSONObject(i);
            if (term == null) continue;
            if (row == null || row.getChildCount() == 3) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(3f);
                flow.addView(row, linearParams(-1, -2, dp(8)));
            }
            TextView chip = createTermChip(term);
            chip.setMaxLines(2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1f);
            params.setMarginStart(row.getChildCount() == 0 ? 0 : dp(8));
            row.addView(chip, params);
        }
        if (terms.length() == 0 && !categoryLoading) flow.addView(createNoticeView("دسته‌ای برای نمایش نیست."));
        page.addView(flow, linearParams(-1, -2, dp(12)));
        categoriesErrorText = createTextView("", 13, colorError, regularFont);
        categoriesErrorText.setGravity(Gravity.CENTER);
        TextView retry = createChipView("تلاش مجدد", false);
        retry.setOnClickListener(v -> loadCategoryPage(selectedCategory, 1, false));
        LinearLayout error = createColumn();
        error.setGravity(Gravity.CENTER_HORIZONTAL);
        error.addView(categoriesErrorText, new LinearLayout.LayoutParams(-1, -2));
        error.addView(retry, linearParams(-2, -2, dp(8)));
        error.setVisibility(View.GONE);
        categoriesErrorView = error;
        page.addView(error, linearParams(-1, -2, dp(12)));
        page.addView(createListFooter(), new LinearLayout.LayoutParams(-1, -2));
        setCategoriesProgress(categoryLoading);
        int scrollY = contentScroll.getScrollY();
        setMainContent(page);
        if (categoryLoadingMore || terms.length() > 24) restoreScroll(scrollY);
    }

    public void setCategoriesProgress(boolean loading) {
        if (listFooter != null) listFooter.setVisibility(loading ? View.VISIBLE : View.GONE);
    }


    // ================================================================ home: other pages that share these names

    /** The search results copy MainScrollListener pages with app.movie.tasks.PageLoadTask is not used: search pages through ScrollPaginationListener. */
    public boolean isFeedScreen() {
        return "search".equals(currentScreen) && feedKey != null && feedPage < feedPageCount;
    }

    public boolean isFeedKeyValid(String key) {
        return key != null && key.equals(searchResultsQuery) && isValidQuery(key);
    }

    public void setFeedFooterLoading(boolean loading) {
        setSearchLoading2(loading);
    }

    /** The public lists, latest or top, with a search text (the lists part loads them). */
    public void loadFeed(String sort, Object filter, int page, boolean append, boolean push, boolean refresh) {
        loadUserList(sort, filter == null ? "" : String.valueOf(filter), page, append, push, refresh);
    }

    public void loadPosts(Object category, Object query, int page, boolean append, boolean push, boolean refresh) {
        loadUserList(category == null || String.valueOf(category).isEmpty() ? "latest" : String.valueOf(category),
                query == null ? "" : String.valueOf(query), page, append, push, refresh);
    }

    /** The member's own lists of a status (publish, pending, rejected). */
    public void loadPostsByStatus(String status, boolean refresh) {
        loadMyLists(status, refresh);
    }

    /** A user list's state: {title, kind, type, loading, error, message, items}. */
    public static JSONObject buildFeed(String title, String kind, String type, boolean loading, boolean error, String message, JSONArray items) {
        JSONObject feed = normalizeResponse(null, loading, error, message);
        try {
            feed.put("title", title == null ? "" : title).put("kind", kind == null ? "" : kind).put("type", type == null ? "" : type);
            feed.put("items", items == null ? new JSONArray() : items);
        } catch (JSONException ignored) {
        }
        return feed;
    }

    /** A page of the public lists: {loading, error, message, items, pagination, sort, q}. */
    public static JSONObject buildPagePayload(boolean loading, boolean error, String message, JSONArray items, JSONObject pagination, String sort, String query) {
        JSONObject payload = normalizeResponse(null, loading, error, message);
        try {
            payload.put("tab", "public").put("items", items == null ? new JSONArray() : items);
            payload.put("sort", sort == null ? "" : sort).put("q", query == null ? "" : query);
            if (pagination != null) payload.put("pagination", pagination);
        } catch (JSONException ignored) {
        }
        return payload;
    }

    public void applyPagePayload(JSONObject payload) {
        pagePayload = payload;
        if ("member_lists_hub".equals(currentScreen)) renderPagePayload(payload);
    }

    public void renderPagePayload(JSONObject payload) {
        pagePayload = payload;
        renderPublicLists(payload);
    }

    /** The wallet page a WalletPageLoader answer belongs to (ResponseApplier): drawn whole … */
    public void renderPage(JSONObject response) {
        currentPageState = response;
        showWallet(response);
    }

    /** … or its next page's items added to the page held, then drawn again (refreshPageView). */
    public void appendPage(JSONObject response) {
        if (currentPageState == null) {
            currentPageState = response;
            return;
        }
        JSONArray held = itemsOf(currentPageState);
        JSONArray more = itemsOf(response);
        for (int i = 0; i < more.length(); i++) held.put(more.opt(i));
        try {
            currentPageState.put("items", held);
            if (response.optJSONObject("pagination") != null) currentPageState.put("pagination", response.optJSONObject("pagination"));
        } catch (JSONException ignored) {
        }
    }

    public void refreshPageView() {
        if (currentPageState != null) showWallet(currentPageState);
    }

    public static JSONObject buildTaxonomyItems(String message, boolean loading, boolean error) {
        return buildStatusState(message, loading, error);
    }

    /** A tab of the requests screen. */
    public void showTab(String tab, boolean push) {
        showRequestTab(tab, push);
    }

    /** A season's episodes in a tab of the download choice. */
    public void renderTabContent(LinearLayout target, JSONObject season) {
        renderSeasonEpisodes(target, season);
    }

    // ================================================================ navigation of this part's screens

    /** Opens one of this part's screens again from its kept state (back, reload); false for other keys. */
    public boolean reopenScreen(String screen) {
        switch (screen) {
            case "home":
                if (homeData == null) return false;
                currentScreen = "home";
                currentTitle = "";
                selectTab("showcase");
                setTopBarHidden(false);
                setBottomNavHidden(false);
                refreshToolbar();
                renderHomeSections(homeData);
                return true;
            case "categories":
                currentScreen = "categories";
                renderCategories();
                return true;
            case "taxonomy_term_posts":
                if (taxonomyData == null) return false;
                currentScreen = "taxonomy_term_posts";
                showTaxonomyPage(taxonomyData);
                return true;
            case "post_list":
                if (sectionData == null) return false;
                currentScreen = "post_list";
                showSection(sectionData);
                return true;
            case "search":
                currentScreen = "search";
                openSearch(firstNonEmpty(searchResultsQuery, ""));
                return true;
            case "advanced_search":
                currentScreen = "advanced_search";
                showAdvancedSearch(searchData != null && searchData.optBoolean("advanced") ? searchData : advancedState);
                return true;
            case "post_detail":
                if (currentItem == null) return false;
                currentScreen = "post_detail";
                showPostDetail(currentItem);
                return true;
            case "comments":
                if (commentsTarget == null) return false;
                currentScreen = "comments";
                // Back from a comment's thread: the comments again, the box writes a new one.
                activeCommentList = commentList;
                replyToId = 0;
                renderCommentsScreen();
                return true;
            default:
                return false;
        }
    }

    // ================================================================ search: state

    /** The search text of the results on screen (ScrollPaginationListener and ListLoadResult read it). */
    public String searchResultsQuery = "";
    public String searchQuery = "";
    public String searchQuery6 = "";
    public String searchQuery7;
    public JSONObject searchData;
    public JSONObject searchFilters;
    public JSONObject activeOptions;
    public boolean isAdvancedSearch;
    public boolean isRefreshing5;
    public boolean isBusy2;
    public boolean hasCachedResults;
    public int pageNumber;
    public ViewGroup searchResults;
    public TextView searchStatusView;
    public View searchPanel;
    /** The advanced search form's last state {type, options, filters, items …}. */
    public JSONObject advancedState;
    /** The grid of the search results on screen and how many of the results it shows. */
    public LinearLayout searchGrid;
    public int searchShown;
    public Runnable pendingSearch;
    public String activeFilter;
    public String activeSource;
    public JSONObject advancedFilters;
    public boolean advancedSearch;
    public String currentFilter;
    public String feedFilter = "";
    public boolean filterMode;
    public boolean filterPanelOpen;
    public boolean sortPanelOpen;
    public View filterPanel;
    public View sortPanel;
    public JSONObject filterParams;
    public String filterText = "";
    public String filterValue;
    public boolean filtersLoading;
    public boolean filtersVisible;
    /** The advanced search's year range picked from a list (StringResultConsumer 0 and 1). */
    public int selectedYearFrom;
    public int selectedYearTo;
    public String[] genreNames;
    public String lastQuery2;
    public String pendingQuery = "";
    public app.movie.tasks.ActivityTask pendingSearchTask;
    public String pickerQuery = "";
    public int searchCount;
    public int searchGeneration;
    public boolean searchHasMore;
    /** A term page's sort state in the names SettingsChangeListener kind 1 reads: source = taxonomy, term, label = title. */
    public String searchLabel;
    public String searchSource;
    public String searchTerm;
    public String searchSort;
    public boolean searchLoading;
    public boolean searchLoadingMore;
    public int searchOffset;
    public JSONObject searchOptions;
    public boolean searchOptionsLoading;
    public int searchPage;
    public boolean searchPending;
    public int searchSequence;
    public JSONObject searchState;
    public app.movie.tasks.MainActivityTask4 searchTask;
    public int searchTotal;
    public int searchTotalPages;
    public String sortField;
    public String sortOrder = "latest";
    public String sortValue;
    public String statusFilter = "all";

    // ================================================================ search: the search screen ("search")

    /** The search screen: a box that searches as the user types (after a pause), the link to advanced search, the results. */
    public void openSearch(String text) {
        if (!"search".equals(currentScreen)) pushNavigationState();
        currentScreen = "search";
        currentTitle = "جستجو";
        refreshToolbar();
        isAdvancedSearch = false;
        LinearLayout page = createColumn();
        LinearLayout bar = createColumn();
        EditText field = createEditText(InputType.TYPE_CLASS_TEXT, "نام فیلم یا سریال، یا شناسه IMDb");
        field.setSingleLine(true);
        String start = text == null ? "" : text;
        field.setText(start);
        field.setSelection(start.length());
        field.addTextChangedListener(new app.ui.DelayedSearchWatcher(this, 1));
        bar.addView(field, new LinearLayout.LayoutParams(-1, dp(48)));
        TextView advanced = createChipView("جستجوی پیشرفته", false);
        advanced.setOnClickListener(new app.movie.tasks.ActionClickListener6(this, 1));
        bar.addView(advanced, linearParams(-2, -2, dp(8)));
        searchPanel = bar;
        page.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        searchStatusView = createTextView("", 12, colorTextMuted, regularFont);
        statusText = searchStatusView;
        page.addView(searchStatusView, linearParams(-1, -2, dp(10)));
        LinearLayout results = createColumn();
        searchResults = results;
        searchGrid = null;
        searchShown = 0;
        page.addView(results, linearParams(-1, -2, dp(6)));
        page.addView(createListFooter(), new LinearLayout.LayoutParams(-1, -2));
        setMainContent(page);
        field.post(new app.ui.FocusOrResumeRunnable(0, field));
        String query = normalizeQuery(start);
        if (searchData != null && !searchData.optBoolean("advanced") && query.equals(searchData.optString("query", ""))) {
            renderSearchResults(query, itemsOf(searchData));
        } else if (isValidQuery(query)) {
            scheduleSearch(0, query);
        } else {
            searchStatusView.setText("دست‌کم دو حرف بنویسید.");
        }
    }

    public void openSearch(String text, String type) {
        openSearch(text);
    }

    public void openSearchPage(boolean push) {
        openSearch(firstNonEmpty(searchResultsQuery, ""));
    }

    public void openFilterPage(boolean push) {
        showAdvancedSearch(advancedState != null ? advancedState : newSearchState("movie"));
    }

    /** A search from outside the box (the menu): the search screen with the text. */
    public void startSearch(String text) {
        openSearch(text);
    }

    public void startSearch(int delay, String text) {
        scheduleSearch(delay, text);
    }

    public void runSearch(int delay, String text) {
        scheduleSearch(delay, text);
    }

    public void scheduleFilter(int delay, String text) {
        scheduleSearch(delay, text);
    }

    /**
     * The typed text is searched after a pause (the last change wins): page 1 of /search through LoadTask; its answer
     * (ListLoadResult) is drawn only while the search screen shows the same text. Less than two letters clears it.
     */
    public void scheduleSearch(int delay, String text) {
        String query = normalizeQuery(text);
        searchResultsQuery = query;
        isAdvancedSearch = false;
        if (pendingSearch != null) mainHandler.removeCallbacks(pendingSearch);
        pendingSearch = null;
        if (!isValidQuery(query)) {
            searchData = null;
            dirty = hasPendingUpdate = false;
            searchResultsPage = searchResultsTotalPages = 0;
            if (searchResults != null) searchResults.removeAllViews();
            searchGrid = null;
            searchShown = 0;
            setSearchLoading2(false);
            if (searchStatusView != null) searchStatusView.setText(query.isEmpty() ? "" : "دست‌کم دو حرف بنویسید.");
            return;
        }
        dirty = hasPendingUpdate = true;
        setSearchLoading2(true);
        if (searchStatusView != null) searchStatusView.setText("در حال جستجو ...");
        pendingSearch = new app.ui.UiTask(this, destroyGeneration, 8);
        mainHandler.postDelayed(pendingSearch, Math.max(0, delay));
    }

    /** The advanced search's results from a page (0 or 1 is the first): /posts/advanced-search with searchFilters. */
    public void startSearch2(int page, String query) {
        isAdvancedSearch = true;
        searchResultsQuery = query == null ? "" : query.trim();
        int first = Math.max(1, page);
        if (first == 1) {
            searchResultsPage = 0;
            searchResultsTotalPages = 1;
            searchGrid = null;
            searchShown = 0;
        }
        dirty = hasPendingUpdate = true;
        setSearchLoading2(true);
        executor.execute(new app.ui.LoadTask(this, first, searchResultsQuery, destroyGeneration, first > 1));
    }

    public void loadSearchPage(int page, String query) {
        if (advancedFilters != null) searchFilters = advancedFilters;
        startSearch2(page, query);
    }

    public void runAdvancedSearch(JSONObject state) {
        JSONObject filters = state == null ? null : state.optJSONObject("filters");
        if (filters == null) {
            showAdvancedSearch(state);
            return;
        }
        searchFilters = filters;
        isAdvancedSearch = true;
        showAdvancedSearch(state);
        startSearch2(0, "");
    }

    /** The advanced search submitted through the other form's listener (FilterOrChapterClickListener). */
    public void showSearchResults(JSONObject response) {
        if (advancedFilters != null) searchFilters = advancedFilters;
        isAdvancedSearch = advancedSearch = true;
        showAdvancedSearch(response);
    }

    public void showSearchResults(String query, JSONArray items) {
        renderSearchResults(query, items);
    }

    /** The member search's results (SearchTask kind 1 keeps them in currentMediaInfo). */
    public void showSearchResults() {
        memberSearchState = currentMediaInfo;
        renderMemberSearch();
    }

    /**
     * The results of the search on screen (ListLoadResult): a count line and a poster grid; a next page only adds its
     * cards to the grid.
     */
    public void renderSearchResults(String query, JSONArray items) {
        if (searchResults == null) return;
        setSearchLoading2(false);
        int total = Math.max(items.length(), searchResultsTotal);
        if (searchStatusView != null) {
            searchStatusView.setText(items.length() == 0 ? "نتیجه‌ای پیدا نشد." : formatNumber(total) + " نتیجه"
                    + (isAdvancedSearch || isBlank(query) ? "" : " برای «" + query + "»"));
        }
        if (searchGrid != null && searchGrid.getParent() == searchResults && items.length() >= searchShown) {
            JSONArray more = new JSONArray();
            for (int i = searchShown; i < items.length(); i++) more.put(items.opt(i));
            appendPosterCells(searchGrid, more);
        } else {
            searchResults.removeAllViews();
            searchGrid = createPosterGrid(items);
            searchResults.addView(searchGrid, new LinearLayout.LayoutParams(-1, -2));
        }
        searchShown = items.length();
    }

    public boolean isSearchScreen() {
        return "search".equals(currentScreen) || "advanced_search".equals(currentScreen);
    }

    public boolean isSearchShown() {
        return isSearchScreen();
    }

    public boolean isSearchVisible() {
        return isSearchScreen();
    }

    /** A text worth searching (two letters or more); the advanced search pages with an empty text. */
    public boolean isValidQuery(String query) {
        return isAdvancedSearch || isSearchQueryValid(query);
    }

    public static boolean isSearchQueryValid(String query) {
        return query != null && query.trim().length() >= 2;
    }

    /** The text as the server gets it: trimmed, single spaces; "default" is the server's own order (no sort sent). */
    public static String normalizeQuery(String text) {
        String query = text == null ? "" : text.trim().replaceAll("\\s+", " ");
        return "default".equals(query) ? "" : query;
    }

    /** A post list's order: modified (newest), imdb_rating or default (the section's own). */
    public static String normalizeSort(String sort) {
        String value = sort == null ? "" : sort.trim().toLowerCase(Locale.US);
        switch (value) {
            case "imdb":
            case "rating":
            case "imdb_rating":
                return "imdb_rating";
            case "latest":
            case "modified":
            case "date":
            case "new":
                return "modified";
            case "":
            case "default":
                return "default";
            default:
                return value;
        }
    }

    public static String normalizeCategorySort(String sort) {
        return normalizeSort(sort);
    }

    public static String normalizeSearchSort(String sort) {
        String value = normalizeSort(sort);
        return "imdb_rating".equals(value) ? value : "modified";
    }

    public static String resolveSort(String sort) {
        return normalizeSort(sort);
    }

    public static String resolveType(String type) {
        return normalizeType(type);
    }

    public static Object valueOrDefault(String value, String fallback) {
        return isBlank(value) ? fallback : value.trim();
    }

    /** The wait line under the results. */
    public void setSearchLoading2(boolean loading) {
        if (listFooter != null) listFooter.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void setSearchLoading(boolean loading) {
        setSearchLoading2(loading);
    }

    public void setSearchProgress(boolean loading) {
        setSearchLoading2(loading);
    }

    public void showSearchProgress(boolean loading) {
        setTaxonomyRefreshing(loading);
    }

    public Object searchHeader(String title) {
        return title;
    }

    /** The search bar of the search screen. */
    public void setSearchBarVisible(boolean visible) {
        if (searchPanel != null) searchPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSearchVisible(boolean visible) {
        setSearchBarVisible(visible);
    }

    /** An empty field of a form: the field takes the focus and the keyboard, its hint line shows. */
    public void showSearchFieldWithFocus(EditText field, TextView hint) {
        if (hint != null) {
            hint.setTextColor(colorError);
            hint.setVisibility(View.VISIBLE);
        }
        field.requestFocus();
        new app.ui.PrepareDoneTask(this, field, 6).run();
    }

    public void toggleFilterPanel() {
        filterPanelOpen = !filterPanelOpen;
        if (filterPanel != null) filterPanel.setVisibility(filterPanelOpen ? View.VISIBLE : View.GONE);
    }

    public void toggleSortPanel() {
        sortPanelOpen = !sortPanelOpen;
        if (sortPanel != null) sortPanel.setVisibility(sortPanelOpen ? View.VISIBLE : View.GONE);
    }

    /** The download list's items of a status ("all" or empty keeps every item). */
    public static JSONArray filterByStatus(String status, JSONArray items) {
        String wanted = status == null ? "" : status.trim();
        if (items == null) return new JSONArray();
        if (wanted.isEmpty() || "all".equals(wanted)) return items;
        JSONArray kept = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && wanted.equals(item.optString("status", ""))) kept.put(item);
        }
        return kept;
    }

    /** A choice of the messaging receive setting (all, started, none); a tap saves it. */
    public View createFilterChip(Dialog dialog, String text, String value, String currentMode) {
        TextView chip = createOptionView(text, value.equals(currentMode));
        chip.setOnClickListener(new app.movie.tasks.DialogActionClickListener(this, dialog, value));
        return chip;
    }

    // ================================================================ search: advanced search ("advanced_search")

    /** A fresh advanced search state of a type: no filters submitted, no results. */
    public static JSONObject newSearchState(String type) {
        JSONObject state = new JSONObject();
        try {
            String kind = normalizeType(type);
            state.put("type", kind).put("query", "").put("items", new JSONArray()).put("pagination", makePagination(0, 1, 0));
            state.put("advanced", true).put("advanced_submitted", false).put("filters", new JSONObject().put("type", kind));
        } catch (JSONException ignored) {
        }
        return state;
    }

    public void renderAdvancedSearch(JSONObject content) {
        showAdvancedSearch(content);
    }

    /**
     * The advanced search form: type (film or series), genres and countries from /posts/advanced-search/options of
     * the type (loaded once per type through DataLoadTask), years (films), sort and order, IMDb min and max; "جستجو"
     * (ClickHandler) submits, the results (ListLoadResult) appear under the form and page as it scrolls.
     */
    public void showAdvancedSearch(JSONObject state) {
        JSONObject data = state == null ? newSearchState("movie") : state;
        JSONObject filters = data.optJSONObject("filters");
        if (filters == null) filters = new JSONObject();
        final String type = normalizeType(firstNonEmpty(data.optString("type", ""), filters.optString("type", ""), "movie"));
        putIfPresent("type", data, type);
        JSONObject options = data.optJSONObject("options");
        if (options == null && activeOptions != null && type.equals(normalizeType(activeOptions.optString("type", "")))) {
            options = activeOptions;
            putIfPresent("options", data, options);
        }
        if (options != null) activeOptions = searchOptions = options;
        advancedState = data;
        if (!"advanced_search".equals(currentScreen)) pushNavigationState();
        currentScreen = "advanced_search";
        currentTitle = "جستجوی پیشرفته";
        refreshToolbar();
        LinearLayout page = createColumn();
        LinearLayout types = new LinearLayout(this);
        types.setOrientation(LinearLayout.HORIZONTAL);
        for (String[] kind : new String[][]{{"movie", "فیلم"}, {"tvshow", "سریال"}}) {
            TextView chip = createChipView(kind[1], kind[0].equals(type));
            chip.setOnClickListener(v -> {
                if (!kind[0].equals(type)) new app.ui.ActivityActionTask(this, "movie".equals(kind[0]) ? 19 : 21).run();
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1f);
            params.setMarginEnd(dp(8));
            types.addView(chip, params);
        }
        page.addView(types, new LinearLayout.LayoutParams(-1, -2));
        if (options == null) {
            // The options of the type come back through ListDialogTask(0), which draws the form again; a failure only
            // shows its message, so the retry stays here.
            page.addView(createStatusView("درحال دریافت گزینه‌های جستجو ...", true, false), new LinearLayout.LayoutParams(-1, -2));
            TextView retry = createChipView("تلاش مجدد", false);
            retry.setOnClickListener(v -> executor.execute(new app.ui.DataLoadTask(this, type, data)));
            page.addView(retry, linearParams(-2, -2, dp(10)));
            setMainContent(page);
            filtersVisible = searchOptionsLoading = filtersLoading = true;
            executor.execute(new app.ui.DataLoadTask(this, type, data));
            return;
        }
        filtersVisible = false;
        final java.util.ArrayList<String> genres = chosen(filters.optJSONArray("genres"));
        final java.util.ArrayList<String> countries = chosen(filters.optJSONArray("countries"));
        page.addView(createSectionHeader("ژانر", "", null), linearParams(-1, -2, dp(14)));
        page.addView(createChoiceChips(options.optJSONArray("genres"), genres), linearParams(-1, -2, dp(6)));
        page.addView(createSectionHeader("کشور", "", null), linearParams(-1, -2, dp(12)));
        page.addView(createChoiceChips(options.optJSONArray("countries"), countries), linearParams(-1, -2, dp(6)));
        EditText yearFrom = null;
        EditText yearTo = null;
        if ("movie".equals(type)) {
            LinearLayout years = new LinearLayout(this);
            years.setOrientation(LinearLayout.HORIZONTAL);
            yearFrom = createEditText(InputType.TYPE_CLASS_NUMBER, "از سال " + formatDigits(String.valueOf(options.optInt("year_min", 1950))));
            yearTo = createEditText(InputType.TYPE_CLASS_NUMBER, "تا سال " + formatDigits(String.valueOf(options.optInt("year_max", 2030))));
            yearFrom.setText(filters.optString("year_from", ""));
            yearTo.setText(filters.optString("year_to", ""));
            LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(0, dp(46), 1f);
            left.setMarginEnd(dp(8));
            years.addView(yearFrom, left);
            years.addView(yearTo, new LinearLayout.LayoutParams(0, dp(46), 1f));
            page.addView(years, linearParams(-1, -2, dp(12)));
        }
        final String[] sort = {filters.optString("sort", "latest")};
        final String[] order = {filters.optString("order", "DESC")};
        final String[] imdbMin = {filters.optString("imdb_min", "")};
        final String[] imdbMax = {filters.optString("imdb_max", "")};
        LinearLayout pickers = new LinearLayout(this);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        TextView sortView = createOptionView(selectLabel("rating".equals(sort[0]) ? "امتیاز IMDb" : "year".equals(sort[0]) ? "سال انتشار" : "جدیدترین"), false);
        sortView.setOnClickListener(new app.ui.ActionClickListener2(this, type, sort, sortView, 1));
        TextView orderView = createOptionView(selectLabel("ASC".equalsIgnoreCase(order[0]) ? "صعودی" : "نزولی"), false);
        orderView.setOnClickListener(new app.ui.SortClickListener(this, order, orderView, 0));
        pickers.addView(sortView, new LinearLayout.LayoutParams(0, -2, 1f));
        LinearLayout.LayoutParams gap = new LinearLayout.LayoutParams(0, -2, 1f);
        gap.setMarginStart(dp(8));
        pickers.addView(orderView, gap);
        page.addView(pickers, linearParams(-1, -2, dp(12)));
        LinearLayout ratings = new LinearLayout(this);
        ratings.setOrientation(LinearLayout.HORIZONTAL);
        TextView minView = createOptionView(selectLabel(formatRating(imdbMin[0], true)), false);
        minView.setOnClickListener(new app.ui.SortClickListener(this, imdbMin, minView, 1));
        TextView maxView = createOptionView(selectLabel(formatRating(imdbMax[0], false)), false);
        maxView.setOnClickListener(new app.ui.SortClickListener(this, imdbMax, maxView, 2));
        ratings.addView(minView, new LinearLayout.LayoutParams(0, -2, 1f));
        LinearLayout.LayoutParams gap2 = new LinearLayout.LayoutParams(0, -2, 1f);
        gap2.setMarginStart(dp(8));
        ratings.addView(maxView, gap2);
        page.addView(ratings, linearParams(-1, -2, dp(8)));
        Button submit = createPrimaryButton();
        submit.setText("جستجو");
        submit.setOnClickListener(new app.ui.ClickHandler(this, type, sort, order, yearFrom, yearTo, imdbMin, imdbMax, genres, countries));
        page.addView(submit, linearParams(-1, dp(46), dp(14)));
        searchStatusView = createTextView("", 12, colorTextMuted, regularFont);
        statusText = searchStatusView;
        scrollTarget = searchStatusView;
        page.addView(searchStatusView, linearParams(-1, -2, dp(14)));
        LinearLayout results = createColumn();
        searchResults = results;
        searchGrid = null;
        searchShown = 0;
        page.addView(results, linearParams(-1, -2, dp(6)));
        page.addView(createListFooter(), new LinearLayout.LayoutParams(-1, -2));
        searchPanel = pickers;
        setMainContent(page);
        JSONArray items = itemsOf(data);
        if (data.optBoolean("advanced_submitted") && items.length() > 0) renderSearchResults("", items);
    }

    /** The values of a JSON array of filter choices. */
    public static java.util.ArrayList<String> chosen(JSONArray values) {
        java.util.ArrayList<String> list = new java.util.ArrayList<>();
        for (int i = 0; values != null && i < values.length(); i++) {
            String value = values.optString(i, "").trim();
            if (!value.isEmpty()) list.add(value);
        }
        return list;
    }

    /** Toggle chips of the options {slug, name}: the chosen slugs are kept in the list. */
    public View createChoiceChips(JSONArray options, java.util.ArrayList<String> selected) {
        LinearLayout flow = createColumn();
        // The count of the chosen ones (app.movie.tasks.ActionClickListener 0 keeps it with each tap).
        TextView summary = createTextView(selected.isEmpty() ? "اختیاری" : selected.size() + " انتخاب", 12, selected.isEmpty() ? mutedColor : accentColor, regularFont);
        flow.addView(summary, linearParams(-1, -2, 0));
        LinearLayout row = null;
        for (int i = 0; options != null && i < options.length(); i++) {
            JSONObject option = options.optJSONObject(i);
            if (option == null) continue;
            String slug = firstNonEmpty(option.optString("slug", ""), option.optString("key", ""));
            if (row == null || row.getChildCount() == 3) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(3f);
                flow.addView(row, linearParams(-1, -2, dp(6)));
            }
            TextView chip = createChipView(firstNonEmpty(option.optString("name", ""), option.optString("label", ""), slug), selected.contains(slug));
            chip.setOnClickListener(new app.movie.tasks.ActionClickListener(this, selected, slug, chip, summary, 0));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1f);
            params.setMarginStart(row.getChildCount() == 0 ? 0 : dp(6));
            row.addView(chip, params);
        }
        if (flow.getChildCount() == 1) flow.addView(createHintText("گزینه‌ای نیست."));
        return flow;
    }

    /** The year range and text picked from lists (StringResultConsumer) go into the form's filters. */
    public void applyFilters() {
        JSONObject state = advancedState != null ? advancedState : newSearchState("movie");
        JSONObject filters = state.optJSONObject("filters");
        if (filters == null) filters = new JSONObject();
        try {
            if (selectedYearFrom > 0) filters.put("year_from", selectedYearFrom);
            if (selectedYearTo > 0) filters.put("year_to", selectedYearTo);
            if (!isBlank(filterText)) filters.put("q", filterText.trim());
            state.put("filters", filters);
        } catch (JSONException ignored) {
        }
        if ("advanced_search".equals(currentScreen)) showAdvancedSearch(state);
    }

    /** The sort picked from a list goes into the form's filters. */
    public void onOptionSelected(String selected) {
        JSONObject state = advancedState != null ? advancedState : newSearchState("movie");
        JSONObject filters = state.optJSONObject("filters");
        if (filters == null) filters = new JSONObject();
        putIfPresent("sort", filters, "rating".equals(selected) || "year".equals(selected) ? selected : "latest");
        putIfPresent("filters", state, filters);
        if ("advanced_search".equals(currentScreen)) showAdvancedSearch(state);
    }

    /** The IMDb score choices: every score, then 1 to 10 (the index picked is the score). */
    public static String[] ratingOptions(boolean min) {
        String[] labels = new String[11];
        labels[0] = "همه";
        for (int i = 1; i <= 10; i++) labels[i] = (min ? "حداقل " : "حداکثر ") + formatDigits(String.valueOf(i));
        return labels;
    }

    public static String[] imdbOptions(boolean min) {
        return ratingOptions(min);
    }

    /** The label of an IMDb min or max choice ("" is every score). */
    public static String formatRating(String value, boolean min) {
        String head = min ? "حداقل IMDb: " : "حداکثر IMDb: ";
        return head + (isBlank(value) ? "همه" : formatDigits(value.trim()));
    }

    public static String scoreFilterLabel(String value, boolean min) {
        return formatRating(value, min);
    }

    public static String selectionLabel(String text) {
        return selectLabel(text);
    }

    /** A list of choices in a dialog; the index picked goes to the callback (report type, sort, IMDb …). */
    public void showOptionsDialog(String title, String[] labels, boolean sheet, ResultCallback callback) {
        showChoiceDialog(title, labels, sheet, -1, callback, false, true, null);
    }

    /** The same for the callbacks of the other listener family. */
    public void showOptions(String title, String[] labels, boolean sheet, Object listener) {
        if (listener instanceof IndexListener) showChoiceDialog(title, labels, sheet, (IndexListener) listener);
        else if (listener instanceof ResultCallback) showOptionsDialog(title, labels, sheet, (ResultCallback) listener);
    }

    // ================================================================ detail: state

    /** The title on the detail screen (the post with downloads_payload, comments_payload and comments_meta). */
    public JSONObject currentItem;
    public JSONObject currentMedia;
    public JSONObject currentMediaInfo;
    public JSONObject cachedDetails;
    public JSONObject detailData;
    public JSONObject mediaItem;
    public LinearLayout mediaContainer;
    public String editingKey = "";
    public String itemKey = "";
    public String itemKind = "";
    public String itemPoster = "";
    public String itemTitle = "";
    public String itemYear = "";
    public TextView likesCountView;
    public TextView likeButton;
    public TextView saveButton;
    public boolean loadingDetails;
    public boolean loadingExtra;
    public boolean loadingMain;
    public String pendingQuality;
    public JSONObject pendingSeason;
    public int postShownCount;
    public String posterLayout;
    public int retryCount4;
    public String selectedListQuality = "";
    public String selectedListQuality6 = "";

    // ================================================================ detail: opening a title

    /** Opens a title (an item, a post target or {id}): its detail screen, loaded by UiTask(9) with downloads and comments. */
    public void openItem(JSONObject target) {
        JSONObject item = target == null ? new JSONObject() : target;
        int id = item.optInt("id", item.optInt("post_id", 0));
        if (id < 1) {
            showMessage(1, "شناسه پست موجود نیست.");
            return;
        }
        if (item.optInt("comment_id", 0) > 0 || item.optInt("reply_id", 0) > 0) {
            // A target with a comment or reply (a reply notification) opens the title with that comment in view.
            showItemDetails(item, item);
            return;
        }
        if (!"post_detail".equals(currentScreen) || currentItem == null || currentItem.optInt("id", 0) != id) pushNavigationState();
        currentScreen = "post_detail";
        currentTitle = firstNonEmpty(titleOf(item), "جزئیات");
        refreshToolbar();
        loadingMain = loadingDetails = true;
        JSONObject placeholder = copyJson(item);
        putIfPresent("id", placeholder, id);
        currentItem = placeholder;
        setMainContent(createLoadingView("درحال دریافت جزئیات ...", true, false));
        executor.execute(new app.ui.UiTask(this, id, 9));
    }

    /** A title; a comment's member (CommentAdapter's header row) opens the member's profile. */
    public void openItem(JSONObject item, boolean push) {
        if (item != null && item.has("username") && !item.has("title")) {
            showMemberProfile(item, true);
            return;
        }
        openItem(item);
    }

    /** A title's details; a comment (CommentAdapter's replies button) opens its thread instead. */
    public void openDetails(JSONObject item, boolean push) {
        if (item != null && item.has("body") && !item.has("poster")) {
            openCommentThread(item, push);
            return;
        }
        openItem(item);
    }

    /** A title by its id in text (a link's "post" route) with its display title. */
    public void openDetails(String id, JSONObject item) {
        JSONObject target = item == null ? new JSONObject() : copyJson(item);
        if (parseIntOr(id, 0) > 0) putIfPresent("id", target, parseIntOr(id, 0));
        openItem(target);
    }

    public void openTitle(JSONObject target, boolean push) {
        openItem(target);
    }

    /** A season target opens its title; the downloads block is then in view. */
    public void openSeason(JSONObject target, boolean push) {
        openItem(target);
    }

    /** The title the player or a notice names: its id in text, its title, type, poster and year. */
    public void openItem(String title, String key, String id, Object kind, Object poster, Object year) {
        JSONObject target = new JSONObject();
        putIfPresent("id", target, parseIntOr(firstNonEmpty(id, key), 0));
        putIfPresent("title", target, title == null ? "" : title);
        putIfPresent("type", target, kind == null ? "" : String.valueOf(kind));
        putIfPresent("year", target, year == null ? "" : String.valueOf(year));
        openItem(target);
    }

    public void openItemDetails(String first, String title, String key, Object kind, Object poster, Object year, String id) {
        openItem(title, key, id, kind, poster, year);
    }

    public void openMediaItem(app.config.MediaItem item) {
        openItem(item.raw != null ? item.raw : new JSONObject());
    }

    /** A title with a comment or reply in focus: LoadDetailsTask loads it with the focused comments page. */
    public void showItemDetails(JSONObject item, JSONObject extra) {
        int commentId = extra == null ? 0 : extra.optInt("comment_id", 0);
        int replyId = extra == null ? 0 : extra.optInt("reply_id", 0);
        if (commentId < 1 && replyId < 1) {
            openItem(item);
            return;
        }
        int id = item.optInt("id", item.optInt("post_id", 0));
        if (id < 1) {
            showMessage(1, "شناسه پست موجود نیست.");
            return;
        }
        if (!"post_detail".equals(currentScreen)) pushNavigationState();
        currentScreen = "post_detail";
        currentItem = copyJson(item);
        setMainContent(createLoadingView("درحال دریافت جزئیات ...", true, false));
        executor.execute(new app.ui.LoadDetailsTask(this, id, Math.max(0, commentId), Math.max(0, replyId), 1));
    }

    /** A preview (trailer) of a title: a video address plays in the player, a page address opens outside. */
    public void openPreview(Object preview) {
        JSONObject data = preview instanceof JSONObject ? (JSONObject) preview : null;
        String url = data != null ? firstNonEmpty(data.optString("url", ""), data.optString("video_url", "")) : String.valueOf(preview == null ? "" : preview);
        if (isBlank(url)) {
            showMessage(3, "پیش‌نمایش در دسترس نیست.");
            return;
        }
        if (isDirectUrl(url)) startPlayback(url, data == null ? "" : data.optString("title", ""), "", null, 0, data == null ? new JSONObject() : data);
        else if (!openLink(url)) showMessage(3, "امکان باز کردن لینک وجود ندارد.");
    }

    public static Object previewContext(JSONObject target) {
        return target == null ? "" : titleOf(target);
    }

    /** The video of a reported title (subtitle sync check): it plays in the player. */
    public void openMedia(String videoUrl, String kind, JSONObject item) {
        if (isBlank(videoUrl)) {
            showMessage(3, "لینک ویدئو در دسترس نیست.");
            return;
        }
        startPlayback(videoUrl, titleOf(item), "", null, 0, item);
    }

    /** A title's key for the list and favourite pickers ("post:<id>"). */
    public Object itemKey(JSONObject item) {
        return "post:" + (item == null ? 0 : item.optInt("id", item.optInt("post_id", 0)));
    }

    // ================================================================ detail: the detail screen ("post_detail")

    /** The title's detail (UiTask 9 → ActionTask2 19, ResultRunnable): info, actions, downloads, comments. */
    public void showPostDetail(JSONObject post) {
        if (post == null || !"post_detail".equals(currentScreen)) return;
        int id = post.optInt("id", 0);
        if (currentItem != null && currentItem.optInt("id", 0) > 0 && id > 0 && currentItem.optInt("id", 0) != id) return;
        loadingMain = loadingDetails = loadingExtra = false;
        currentItem = mediaItem = cachedDetails = post;
        currentTitle = firstNonEmpty(titleOf(post), "جزئیات");
        refreshToolbar();
        LinearLayout page = createColumn();
        mediaContainer = page;
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        ImageView poster = new ImageView(this);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        poster.setBackground(roundedBackground(colorSurface, dp(10), colorBorder, dp(1)));
        poster.setClipToOutline(true);
        String posterUrl = firstImageUrl(post.optJSONObject("poster"), new String[]{"thumb220330", "url", "full", "thumb180250", "thumbnail"});
        if (!posterUrl.isEmpty()) loadImage(posterUrl, poster);
        poster.setOnClickListener(new app.movie.tasks.ItemActionListener2(this, post, 15));
        header.addView(poster, new LinearLayout.LayoutParams(dp(120), dp(180)));
        LinearLayout info = createColumn();
        info.setPaddingRelative(dp(12), 0, 0, 0);
        info.addView(createTextView(currentTitle, 18, colorTextPrimary, boldFont), new LinearLayout.LayoutParams(-1, -2));
        JSONObject titles = post.optJSONObject("title");
        String secondary = titles == null ? "" : firstNonEmpty(titles.optString("secondary", ""), titles.optString("english", ""));
        if (!secondary.isEmpty() && !secondary.equals(currentTitle)) info.addView(createTextView(secondary, 13, colorTextSecondary, regularFont), linearParams(-1, -2, dp(4)));
        boolean series = "tvshow".equals(post.optString("type", ""));
        String year = firstNonEmpty(post.optString("year", ""), post.optString("publish_year", ""));
        addInfoLine(info, (series ? "سریال" : "فیلم") + (year.isEmpty() ? "" : " • " + formatDigits(year))
                + (post.optInt("seasons_count", 0) > 0 ? " • " + formatNumber(post.optInt("seasons_count", 0)) + " فصل" : ""));
        double imdb = post.optDouble("imdb_rating", 0);
        if (imdb > 0) addInfoLine(info, "امتیاز IMDb: " + formatDigits(String.valueOf(imdb)) + (isBlank(post.optString("imdb_votes", "")) ? "" : " (" + formatDigits(post.optString("imdb_votes", "")) + " رأی)"));
        if (!isBlank(post.optString("runtime", ""))) addInfoLine(info, "مدت: " + formatDigits(post.optString("runtime", "")));
        if (!isBlank(post.optString("language", ""))) addInfoLine(info, "زبان: " + post.optString("language", "") + (isBlank(post.optString("dub", "")) ? "" : " • " + post.optString("dub", "")));
        if (post.optBoolean("is_vip", false)) addInfoLine(info, "ویژه مشترکین VIP");
        header.addView(info, new LinearLayout.LayoutParams(0, -2, 1f));
        page.addView(header, new LinearLayout.LayoutParams(-1, -2));
        View chips = createTaxonomyChips(post);
        if (chips != null) page.addView(chips, linearParams(-1, -2, dp(12)));
        page.addView(createDetailActions(post), linearParams(-1, -2, dp(14)));
        String summary = post.optString("summary", "").trim();
        if (!summary.isEmpty()) {
            page.addView(createSectionHeader("خلاصه داستان", "", null), linearParams(-1, -2, dp(16)));
            TextView text = createTextView(summary, 14, colorTextSecondary, regularFont);
            text.setLineSpacing(dp(3), 1f);
            page.addView(text, linearParams(-1, -2, dp(6)));
        }
        String[][] credits = {{"کارگردان", "director"}, {"نویسنده", "writer"}, {"سازنده", "creator"}, {"جوایز", "awards"},
                {"متاکریتیک", "metacritic"}, {"راتن تومیتوز", "rotten_tomatoes"}, {"تاریخ انتشار", "release_date"}};
        for (String[] credit : credits) {
            String value = post.optString(credit[1], "").trim();
            if (!value.isEmpty()) addInfoLine(page, credit[0] + ": " + value);
        }
        LinearLayout downloads = createColumn();
        downloads.setTag("section:downloads");
        page.addView(createSectionHeader(series ? "فصل‌ها و قسمت‌ها" : "کیفیت‌ها", "", null), linearParams(-1, -2, dp(18)));
        page.addView(downloads, linearParams(-1, -2, dp(6)));
        renderDownloadsBlock(downloads, post);
        LinearLayout comments = createColumn();
        comments.setTag("section:comments");
        commentsAnchor = comments;
        page.addView(comments, linearParams(-1, -2, dp(20)));
        renderCommentsPreview(comments, post);
        setMainContent(page);
        if (!post.has("downloads_payload") && id > 0) loadDownloadsOf(post, downloads);
    }

    /** A small line of the detail's info. */
    public void addInfoLine(LinearLayout parent, String text) {
        TextView line = createTextView(text, 12, colorTextMuted, regularFont);
        parent.addView(line, linearParams(-1, -2, dp(4)));
    }

    /** The title's terms as chips: genres, countries, networks, actors; the age rating goes through its own target. */
    public View createTaxonomyChips(JSONObject post) {
        JSONObject taxonomies = post.optJSONObject("taxonomies");
        if (taxonomies == null || taxonomies.length() == 0) return null;
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        java.util.Iterator<String> keys = taxonomies.keys();
        while (keys.hasNext()) {
            String tax = keys.next();
            JSONArray terms = taxonomies.optJSONArray(tax);
            for (int i = 0; terms != null && i < terms.length(); i++) {
                JSONObject term = terms.optJSONObject(i);
                if (term == null) continue;
                TextView chip = createTermChip(term);
                if ("mpaa".equals(tax) && i == 0) chip.setOnClickListener(new app.movie.tasks.ActionClickListener3(this, post, 17));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.setMarginEnd(dp(6));
                row.addView(chip, params);
            }
        }
        HorizontalScrollView strip = new HorizontalScrollView(this);
        strip.setHorizontalScrollBarEnabled(false);
        strip.addView(row);
        return strip;
    }

    /** The title's actions: like (with its count), save, add to a list, comments, share, report, and the menu. */
    public View createDetailActions(JSONObject post) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        JSONObject state = post.optJSONObject("member_state");
        likeButton = detailAction(row, "", new app.movie.tasks.ItemActionListener2(this, post, 12));
        likesCountView = createTextView("", 12, colorTextMuted, regularFont);
        likesCountView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(-2, dp(38));
        countParams.setMarginEnd(dp(8));
        row.addView(likesCountView, countParams);
        saveButton = detailAction(row, "", new app.movie.tasks.ItemActionListener2(this, post, 13));
        detailAction(row, "لیست", new app.movie.tasks.ItemActionListener2(this, post, 1));
        detailAction(row, "کامنت‌ها" + (post.optInt("comments_count", 0) > 0 ? " (" + formatNumber(post.optInt("comments_count", 0)) + ")" : ""),
                new app.movie.tasks.ItemActionListener2(this, post, 3));
        detailAction(row, "اشتراک", new app.movie.tasks.ItemActionListener2(this, post, 14));
        if (!app.movie.tasks.BufferParser.parsePreviews(post).isEmpty()) detailAction(row, "پیش‌نمایش", new app.movie.tasks.ActionClickListener3(this, post, 0));
        detailAction(row, "گزارش مشکل", new app.movie.tasks.ActionClickListener3(this, post, 18));
        detailAction(row, "⋯", new app.movie.tasks.ItemActionListener2(this, post, 4));
        updateDetailActions(state);
        HorizontalScrollView strip = new HorizontalScrollView(this);
        strip.setHorizontalScrollBarEnabled(false);
        strip.addView(row);
        return strip;
    }

    public TextView detailAction(LinearLayout row, String label, View.OnClickListener listener) {
        TextView chip = createChipView(label, false);
        chip.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, dp(38));
        params.setMarginEnd(dp(6));
        row.addView(chip, params);
        return chip;
    }

    /** The like and save buttons from a member state {is_liked, is_saved, likes_count}. */
    public void updateDetailActions(JSONObject state) {
        boolean liked = state != null && state.optBoolean("is_liked", false);
        boolean saved = state != null && state.optBoolean("is_saved", false);
        int likes = state == null ? currentItem == null ? 0 : currentItem.optInt("likes_count", 0) : state.optInt("likes_count", 0);
        if (likeButton != null) {
            likeButton.setText(liked ? "♥ لایک شده" : "♡ لایک");
            setOptionSelected(likeButton, liked);
        }
        if (likesCountView != null) likesCountView.setText(String.valueOf(Math.max(0, likes)));
        if (saveButton != null) {
            saveButton.setText(saved ? "نشان‌شده" : "نشان کردن");
            setOptionSelected(saveButton, saved);
        }
    }

    /** A like or save answer for a title: the detail's buttons follow when it is the one on screen. */
    public void updatePost(JSONObject target) {
        if (target == null) return;
        if (currentItem != null && currentItem.optInt("id", -1) == target.optInt("id", -2)) {
            if (currentItem != target) putIfPresent("member_state", currentItem, target.optJSONObject("member_state"));
            if ("post_detail".equals(currentScreen)) updateDetailActions(target.optJSONObject("member_state"));
        }
    }

    public void refreshPostDetail(JSONObject post) {
        updatePost(post);
    }

    public void refreshSavedItem(JSONObject item) {
        updatePost(item);
    }

    /** The detail drawn again from the title held, at the same scroll. */
    public void refreshDetailView() {
        if (currentItem == null || !"post_detail".equals(currentScreen)) return;
        int scrollY = contentScroll.getScrollY();
        showPostDetail(currentItem);
        restoreScroll(scrollY);
    }

    /** The downloads of a title asked for on their own (a detail drawn without them). */
    public void loadDownloadsOf(JSONObject post, LinearLayout block) {
        final int id = post.optInt("id", 0);
        loadingExtra = true;
        block.removeAllViews();
        block.addView(createStatusView("درحال دریافت لینک‌ها ...", true, false));
        executor.execute(() -> {
            JSONObject downloads;
            try {
                downloads = api.getPostDownloads(id).data;
            } catch (Exception e) {
                downloads = null;
            }
            final JSONObject answer = downloads;
            runOnUiThread(() -> {
                loadingExtra = false;
                if (currentItem != post || !"post_detail".equals(currentScreen)) return;
                if (answer == null) {
                    // Nothing is stored, so the title opened again asks once more.
                    block.removeAllViews();
                    block.addView(createStatusView("دریافت لینک‌ها ناموفق بود.", false, true));
                    return;
                }
                putIfPresent("downloads_payload", post, answer);
                renderDownloadsBlock(block, post);
            });
        });
    }

    /** The PlaybackTask answer of a title's downloads for the detail on screen. */
    public void showMediaDetails(Object container, JSONObject payload) {
        if (payload == null) return;
        if (currentItem != null && currentItem.optInt("id", -1) == payload.optInt("id", -2) && "post_detail".equals(currentScreen)) {
            showPostDetail(payload);
        }
    }

    /** Whether a detail payload can be drawn as a title. */
    public boolean canRender(JSONObject details) {
        return details != null && details.optInt("id", 0) > 0;
    }

    public void renderDetails(JSONObject details) {
        if (!"post_detail".equals(currentScreen)) return;
        showPostDetail(details);
    }

    public void showDetails(JSONObject response) {
        if (response == null) return;
        currentScreen = "post_detail";
        showPostDetail(response);
    }

    /** A list detail (ChatActionTask for a list) and a title detail (for a post). */
    public void showPrimaryDetail(JSONObject data) {
        showListDetail(data);
    }

    public void showSecondaryDetail(JSONObject data) {
        currentScreen = "post_detail";
        showPostDetail(data);
    }

    /** The title's episodes: the downloads block scrolls into view. */
    public void showEpisodes(boolean push) {
        openSection("downloads");
    }

    /** A failed request's message with its details (the status page of the info form). */
    public void showErrorDetails(String message, String text1, String empty, String text2, String text3, String text4, String empty6) {
        showInfoError(message, text1, empty, text2, text3, text4, empty6);
    }

    // ================================================================ detail: seasons, episodes and qualities

    /**
     * The downloads block of the detail: the lock notice when the title is VIP only; a film's qualities, each with play
     * and download; a series' season chips (app.movie.tasks.SeasonSelectListener) over the chosen season's qualities and episodes.
     */
    public void renderDownloadsBlock(LinearLayout block, JSONObject post) {
        block.removeAllViews();
        JSONObject payload = post.optJSONObject("downloads_payload");
        if (payload == null) return;
        JSONObject downloads = payload.optJSONObject("downloads");
        if (downloads == null) {
            block.addView(createNoticeView("لینکی برای این عنوان ثبت نشده است."));
            return;
        }
        if (downloads.optBoolean("locked", false)) {
            block.addView(createNoticeView(firstNonEmpty(downloads.optString("lock_message", ""), "دانلود و پخش این عنوان ویژه مشترکین VIP است.")),
                    new LinearLayout.LayoutParams(-1, -2));
        }
        if ("tvshow".equals(post.optString("type", downloads.optString("type", "")))) {
            JSONArray seasons = seasonListOf(downloads);
            if (seasons.length() == 0) {
                block.addView(createNoticeView("فصلی برای این سریال ثبت نشده است."));
                return;
            }
            LinearLayout chips = new LinearLayout(this);
            chips.setOrientation(LinearLayout.HORIZONTAL);
            HorizontalScrollView strip = new HorizontalScrollView(this);
            strip.setHorizontalScrollBarEnabled(false);
            LinearLayout episodes = createColumn();
            int chosen = Math.max(0, Math.min(seasons.length() - 1, post.optInt("_selected_season", 0)));
            for (int i = 0; i < seasons.length(); i++) {
                TextView chip = createChipView(getSeasonTitle(i, seasons.optJSONObject(i)), i == chosen);
                chip.setOnClickListener(new app.movie.tasks.SeasonSelectListener(this, chips, i, episodes, seasons, strip));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.setMarginEnd(dp(6));
                chips.addView(chip, params);
            }
            strip.addView(chips);
            block.addView(strip, new LinearLayout.LayoutParams(-1, -2));
            block.addView(episodes, linearParams(-1, -2, dp(8)));
            renderSeasonEpisodes(episodes, seasons.optJSONObject(chosen));
            return;
        }
        JSONArray items = qualitiesOf(downloads);
        if (items.length() == 0) {
            block.addView(createNoticeView("لینکی برای این عنوان ثبت نشده است."));
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject link = items.optJSONObject(i);
            if (link != null) block.addView(createLinkRow(qualityLabel2(i, link), linkFor(post, null, link)), linearParams(-1, -2, dp(8)));
        }
    }

    /** A link of the title for play and download: the file, with the title's id, name and type (and season and episode). */
    public JSONObject linkFor(JSONObject post, JSONObject season, JSONObject link) {
        JSONObject file = copyJson(link);
        putIfPresent("post_id", file, post.optInt("id", 0));
        putIfPresent("post_title", file, titleOf(post));
        putIfPresent("post_type", file, post.optString("type", ""));
        putIfPresent("post", file, post);
        if (season != null) {
            putIfPresent("season_number", file, season.optInt("season_number", season.optInt("season_order", 0)));
            putIfPresent("season_title", file, season.optString("title", ""));
        }
        return file;
    }

    /** A row of one file: its label, "پخش" (online play) and "دانلود" (the download choice). */
    public View createLinkRow(String label, JSONObject link) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(10), dp(6), dp(10), dp(6));
        row.setBackground(roundedBackground(colorSurface, dp(8), colorBorder, dp(1)));
        TextView name = createTextView(label, 13, colorTextPrimary, regularFont);
        row.addView(name, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView play = createChipView("پخش", false);
        play.setOnClickListener(new app.ui.ActionClickListener4(this, link, 12));
        row.addView(play, new LinearLayout.LayoutParams(-2, dp(34)));
        TextView download = createChipView("دانلود", false);
        download.setOnClickListener(new app.ui.ActionClickListener4(this, link, 11));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, dp(34));
        params.setMarginStart(dp(6));
        row.addView(download, params);
        return row;
    }

    /** A season's qualities as chips over the chosen quality's episodes. */
    public void renderSeasonEpisodes(LinearLayout container, JSONObject season) {
        container.removeAllViews();
        if (season == null) return;
        if (currentItem != null) putIfPresent("_selected_season", currentItem, Math.max(0, season.optInt("season_order", 1) - 1));
        JSONArray qualities = qualitiesOf(season);
        if (qualities.length() == 0) {
            container.addView(createNoticeView("قسمتی برای این فصل ثبت نشده است."));
            return;
        }
        LinearLayout chips = new LinearLayout(this);
        chips.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout episodes = createColumn();
        episodes.setTag(season);
        for (int i = 0; i < qualities.length(); i++) {
            final int index = i;
            final JSONObject quality = qualities.optJSONObject(i);
            TextView chip = createChipView(qualityLabel(i, quality), i == 0);
            chip.setOnClickListener(v -> {
                for (int k = 0; k < chips.getChildCount(); k++) styleSeasonChip((TextView) chips.getChildAt(k), k == index);
                showQualityOptions(episodes, quality);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMarginEnd(dp(6));
            chips.addView(chip, params);
        }
        HorizontalScrollView strip = new HorizontalScrollView(this);
        strip.setHorizontalScrollBarEnabled(false);
        strip.addView(chips);
        container.addView(strip, new LinearLayout.LayoutParams(-1, -2));
        container.addView(episodes, linearParams(-1, -2, dp(8)));
        showQualityOptions(episodes, qualities.optJSONObject(0));
    }

    /** The episodes of a quality (or a film's single file): a row each with play and download. */
    public void showQualityOptions(LinearLayout container, JSONObject quality) {
        container.removeAllViews();
        if (quality == null) return;
        JSONObject season = container.getTag() instanceof JSONObject ? (JSONObject) container.getTag() : null;
        JSONObject post = currentItem == null ? new JSONObject() : currentItem;
        JSONArray episodes = quality.optJSONArray("episodes");
        if (episodes == null) {
            container.addView(createLinkRow(qualityLabel2(0, quality), linkFor(post, season, quality)), new LinearLayout.LayoutParams(-1, -2));
            return;
        }
        for (int i = 0; i < episodes.length(); i++) {
            JSONObject episode = episodes.optJSONObject(i);
            if (episode == null) continue;
            String label = getEpisodeTitle(i, episode) + " • " + qualityName(0, quality);
            container.addView(createLinkRow(label, linkFor(post, season, episode)), linearParams(-1, -2, i == 0 ? 0 : dp(6)));
        }
        if (episodes.length() == 0) container.addView(createNoticeView("قسمتی برای این کیفیت ثبت نشده است."));
        if (episodes.length() > 1) {
            // All episodes of the quality at once: MultiActionClickListener 4 asks, MainClickListener 9 queues them.
            TextView addAll = createChipView("افزودن همه قسمت ها", false);
            addAll.setGravity(Gravity.CENTER);
            addAll.setOnClickListener(new app.movie.tasks.MultiActionClickListener(this, linkFor(post, season, quality), episodes, 4));
            container.addView(addAll, linearParams(-1, dp(40), dp(8)));
        }
    }

    public void renderQualityDetails(LinearLayout container, JSONObject quality) {
        showQualityOptions(container, quality);
    }

    public void renderQualityPicker(LinearLayout container, JSONObject qualities, JSONObject quality, int selectedIndex) {
        showQualityOptions(container, quality);
    }

    public void styleSeasonChip(TextView chip, boolean selected) {
        setOptionSelected(chip, selected);
    }

    /** The seasons of a title's downloads ({downloads{seasons}}, {seasons} or a season list itself). */
    public static JSONArray seasonListOf(JSONObject json) {
        if (json == null) return new JSONArray();
        if (json.optJSONArray("seasons") != null) return json.optJSONArray("seasons");
        if (json.optJSONObject("downloads") != null) return seasonListOf(json.optJSONObject("downloads"));
        return new JSONArray();
    }

    /**
     * The qualities of a season (each with its episodes), or the files of a film's downloads: what the season, quality
     * and episode pickers of the report and download dialogs list.
     */
    public static JSONArray qualitiesOf(JSONObject json) {
        if (json == null) return new JSONArray();
        if (json.optJSONArray("qualities") != null) return json.optJSONArray("qualities");
        if (json.optJSONArray("items") != null) return json.optJSONArray("items");
        if (json.optJSONArray("links") != null) return json.optJSONArray("links");
        if (json.optJSONObject("downloads") != null) return qualitiesOf(json.optJSONObject("downloads"));
        return new JSONArray();
    }

    public static JSONArray seasonsOf(JSONObject json) {
        return qualitiesOf(json);
    }

    public static JSONArray getQualities(JSONObject season) {
        return qualitiesOf(season);
    }

    public static JSONArray getSeasonList(JSONObject season) {
        return qualitiesOf(season);
    }

    public static JSONArray linksOf(JSONObject season) {
        return qualitiesOf(season);
    }

    /** A season's name: its title, else "فصل n". */
    public static String getSeasonTitle(int index, JSONObject season) {
        int number = season == null ? index + 1 : season.optInt("season_number", season.optInt("season_order", index + 1));
        return firstNonEmpty(season == null ? "" : season.optString("title", ""), "فصل " + formatDigits(String.valueOf(number)));
    }

    public static String seasonTitle(int index, JSONObject season) {
        return getSeasonTitle(index, season);
    }

    public static String seasonLabel(int index, JSONObject season) {
        return getSeasonTitle(index, season);
    }

    /** An episode's name: its title, else "قسمت n". */
    public static String getEpisodeTitle(int index, JSONObject episode) {
        int number = episode == null ? index + 1 : episode.optInt("episode_number", episode.optInt("episode_order", index + 1));
        return firstNonEmpty(episode == null ? "" : episode.optString("title", ""), "قسمت " + formatDigits(String.valueOf(number)));
    }

    public static String episodeLabel(int index, JSONObject episode) {
        return getEpisodeTitle(index, episode);
    }

    /** A quality's name: its label, title or quality, else "کیفیت n". */
    public static Object qualityName(int index, JSONObject quality) {
        return firstNonEmpty(quality == null ? "" : quality.optString("label", ""), quality == null ? "" : quality.optString("title", ""),
                quality == null ? "" : quality.optString("quality", ""), "کیفیت " + formatDigits(String.valueOf(index + 1)));
    }

    public static String qualityLabel(Object name) {
        return name == null || isBlank(String.valueOf(name)) ? "کیفیت" : String.valueOf(name);
    }

    public static String qualityLabel(int index, JSONObject quality) {
        return qualityLabel(qualityName(index, quality));
    }

    /** A quality's name with its size. */
    public static String qualityLabel2(int index, JSONObject quality) {
        String size = quality == null ? "" : quality.optString("size", "").trim();
        return qualityLabel(index, quality) + (size.isEmpty() ? "" : " (" + size + ")");
    }

    public static String linkLabel(int index, JSONObject link) {
        return qualityLabel(index, link);
    }

    /** The stream of an episode for the player: the episode's file with its quality and place. */
    public JSONObject buildEpisodeStream(int episodeIndex, JSONObject quality, JSONObject episode) {
        JSONObject stream = copyJson(episode);
        putIfPresent("quality", stream, quality);
        putIfPresent("episode_index", stream, episodeIndex);
        putIfPresent("title", stream, getEpisodeTitle(episodeIndex, episode));
        if (isBlank(stream.optString("link_id", "")) && quality != null) putIfPresent("link_id", stream, quality.optString("link_id", ""));
        return stream;
    }

    /** The options of one file of a list sent to the queue: its place in the list and its season, episode and quality. */
    public JSONObject buildItemOptions(int index, JSONObject base, JSONObject item) {
        JSONObject options = new JSONObject();
        putIfPresent("index", options, index);
        putIfPresent("post_id", options, firstNonEmpty(item.optString("post_id", ""), base == null ? "" : base.optString("post_id", base.optString("id", ""))));
        putIfPresent("season_number", options, item.optInt("season_number", base == null ? 0 : base.optInt("season_number", 0)));
        putIfPresent("episode_number", options, item.optInt("episode_number", item.optInt("episode_order", 0)));
        putIfPresent("quality", options, firstNonEmpty(item.optString("quality", ""), base == null ? "" : base.optString("quality", "")));
        return options;
    }

    /** Adds a non-blank web address to the set; false when there is none or it is already there. */
    public static boolean addLink(java.util.LinkedHashSet result, String url) {
        String value = url == null ? "" : url.trim();
        return !value.isEmpty() && (value.startsWith("http://") || value.startsWith("https://")) && result.add(value);
    }

    /** The key of what the player plays: its link id, else post, season and episode. */
    public static String contentKey(JSONObject media) {
        if (media == null) return "";
        return firstNonEmpty(media.optString("link_id", "").trim(), media.optInt("post_id", media.optInt("id", 0)) + ":"
                + media.optInt("season_number", 0) + ":" + media.optInt("episode_number", 0));
    }

    /** The player's picture size mode as text. */
    public String getFitLabel() {
        return "crop".equals(videoScaleMode) ? "برش تصویر" : "fill".equals(videoScaleMode) ? "پر کردن صفحه" : "اندازه اصلی";
    }

    /** A title's display name: title.display, title.secondary …, the WordPress title, name. */
    public static String titleOf(JSONObject item) {
        if (item == null) return "";
        JSONObject title = item.optJSONObject("title");
        if (title != null) {
            return firstNonEmpty(title.optString("display", ""), title.optString("secondary", ""), title.optString("english", ""),
                    title.optString("original", ""), item.optString("wordpress_title", ""), item.optString("name", ""));
        }
        return firstNonEmpty(item.optString("title", ""), item.optString("wordpress_title", ""), item.optString("name", ""));
    }

    public static String buildPostTitle(JSONObject item) {
        return titleOf(item);
    }

    // ================================================================ detail: the long-press menu of a title

    /** The title's menu: details, list, like, save, comments, share, poster (each through app.movie.tasks.ItemActionListener2). */
    public void showItemMenu(JSONObject item) {
        if (item == null) return;
        JSONObject state = item.optJSONObject("member_state");
        boolean liked = state != null && state.optBoolean("is_liked", false);
        boolean saved = state != null && state.optBoolean("is_saved", false);
        String[] labels = {"جزئیات", "افزودن به / حذف از لیست", liked ? "حذف لایک" : "لایک", saved ? "حذف از نشان‌شده‌ها" : "نشان کردن",
                "کامنت‌ها", "اشتراک‌گذاری", "نمایش پوستر"};
        final int[] kinds = {5, 1, 12, 13, 3, 14, 15};
        showChoiceDialog(firstNonEmpty(titleOf(item), "گزینه‌ها"), labels, true, -1,
                index -> new app.movie.tasks.ItemActionListener2(this, item, kinds[index]).onClick(contentView), false, true, null);
    }

    public void showItemOptions(JSONObject item) {
        showItemMenu(item);
    }

    public void showItemOptions(JSONObject item, JSONObject extra) {
        showItemMenu(item);
    }

    /** The download item being edited opens in the downloads screen. */
    public void showItemDialog() {
        showDownloads(buildDownloadState(statusFilter));
    }

    // ================================================================ comments: state

    /** The title or list whose comments are on screen, its kind ("post" or "list") and id. */
    public JSONObject commentsTarget;
    public String commentsKind = "post";
    public int commentsTargetId;
    /** The loaded top-level comments (each with its replies), the pages held and the server's count. */
    public JSONArray commentItems = new JSONArray();
    public int commentsPage;
    public int commentsTotalPages;
    public int commentsTotal;
    /** The comment or reply to bring into view {comment_id, reply_id, parent_comment_id}. */
    public JSONObject commentsFocus;
    /** The comments whose replies are open, and the comment a reply goes to (0: a new comment). */
    public final java.util.HashSet<Integer> openReplies = new java.util.HashSet<>();
    public int replyToId;
    public String replyToName = "";
    public boolean commentsFailed;
    public boolean commentSendPending;
    /** The number of the last comments request; an older answer is dropped. */
    public int commentsRequest;
    /** The comments screen's list (CommentListView): the target's comments, or the thread of one of them on screen. */
    public app.ui.widget.CommentListView activeCommentList;
    public app.ui.widget.CommentListView commentList;
    /** Replies are written in a comment's thread, so every comment that takes replies shows its way there. */
    public boolean alwaysShowReplies = true;
    public JSONObject commentData;
    public int commentListId;
    public View commentScrollView;
    public View commentSection;
    public View commentsAnchor;
    public JSONObject commentsState;
    public View commentsView;
    public JSONObject currentData;
    public String currentPage7;
    public boolean isLoading;
    public boolean loadingMoreComments;
    /** "list" while a list's comments are open (CommentClickListener sends to the list then), else "post". */
    public String requestMethod = "post";
    /** The open list's id for CommentClickListener. */
    public int retryCount2;

    // ================================================================ comments: opening

    /** The comments of a title (app.movie.tasks.ItemActionListener2 kind 3, app.movie.tasks.ActionClickListener3). */
    public void openComments(JSONObject item) {
        int id = item == null ? 0 : item.optInt("id", item.optInt("post_id", 0));
        if (id < 1) {
            showMessage(1, "شناسه پست موجود نیست.");
            return;
        }
        openCommentsOf("post", id, item, null);
    }

    /** The comments of a list ({list: …} or the list itself). */
    public void openCommentList(JSONObject listData, boolean push) {
        JSONObject list = listData == null ? new JSONObject() : listData.optJSONObject("list") != null ? listData.optJSONObject("list") : listData;
        int id = list.optInt("id", 0);
        if (id < 1) {
            showMessage(1, "شناسه لیست موجود نیست.");
            return;
        }
        if (listData != null && listData.has("comments_payload")) {
            setCommentsTarget("list", id, list);
            applyCommentsPage(listData.optJSONObject("comments_payload"), listData.optJSONObject("comments_meta"), false);
            showCommentsScreen();
            return;
        }
        openCommentsOf("list", id, list, null);
    }

    /**
     * Comments of a title: a detail payload that carries its first comment page (LoadDetailsTask, with a focus) fills
     * the comments from it; any other item opens the comments screen.
     */
    public void showComments(JSONObject item, boolean push) {
        if (item == null) return;
        if (item.has("comments_payload")) {
            int id = item.optInt("id", 0);
            setCommentsTarget("post", id, item);
            commentsFocus = null;
            applyCommentsPage(item.optJSONObject("comments_payload"), item.optJSONObject("comments_meta"), false);
            // A page with a comment or reply in focus opens the comments screen, where it is brought into view.
            if (commentsFocus == null && "post_detail".equals(currentScreen) && commentsAnchor instanceof LinearLayout) {
                renderCommentsPreview((LinearLayout) commentsAnchor, item);
            } else {
                showCommentsScreen();
            }
            return;
        }
        openComments(item);
    }

    public void showComments(JSONObject response) {
        showComments(response, false);
    }

    public void showPrimaryComments(JSONObject data, boolean push) {
        openCommentList(data, push);
    }

    public void showSecondaryComments(JSONObject data, boolean push) {
        showComments(data, push);
    }

    /** A comment's thread (CommentAdapter's replies button): the comment over its replies, the box answers it. */
    public void openCommentThread(JSONObject comment, boolean push) {
        if (comment == null || commentsTarget == null) return;
        pushNavigationState();
        currentScreen = "comments";
        replyToId = comment.optInt("id", 0);
        JSONObject member = comment.optJSONObject("member");
        replyToName = member == null ? "" : member.optString("username", "");
        activeCommentList = newCommentList(comment);
        renderCommentsScreen();
        activeCommentList.loadPage(1);
    }

    /** A comment list of the target held: its comments (comment null) or a comment's replies under it. */
    public app.ui.widget.CommentListView newCommentList(JSONObject comment) {
        return new app.ui.widget.CommentListView(this, regularFont, colorTextMuted, new ReceiptDraftStore(this, comment), comment);
    }

    public void renderCommentReplies(JSONObject comment, boolean push) {
        openCommentThread(comment, push);
    }

    /** Sets the comments' target; a different one starts with no comments. */
    public void setCommentsTarget(String kind, int id, JSONObject target) {
        if (!kind.equals(commentsKind) || id != commentsTargetId) {
            commentItems = new JSONArray();
            commentsPage = commentsTotalPages = commentsTotal = 0;
            openReplies.clear();
            replyToId = 0;
            replyToName = "";
        }
        commentsKind = kind;
        commentsTargetId = id;
        commentsTarget = target;
        requestMethod = kind;
        commentTargetType = kind;
        retryCount2 = commentListId = "list".equals(kind) ? id : 0;
        sectionName = kind;
        // What ListPageTask reads: the title (openStartedAt) or the list (remoteCaller) whose comments are loaded.
        openStartedAt = "list".equals(kind) ? 0 : id;
        remoteCaller = commentListId;
    }

    /** Opens the comments screen of a target and loads its first page (with the focus, when one is given). */
    public void openCommentsOf(String kind, int id, JSONObject target, JSONObject focus) {
        setCommentsTarget(kind, id, target == null ? new JSONObject() : target);
        commentItems = new JSONArray();
        commentsPage = commentsTotalPages = 0;
        commentsFocus = focus;
        commentList = newCommentList(null);
        showCommentsScreen();
        commentList.loadPage(1);
    }

    // ================================================================ comments: loading

    /**
     * A comment or reply was sent: the list on screen loads again from its first page (in a thread, the comments
     * too). A thread whose replies came with its comment (ListPageTask pages them itself) gets the comment again
     * through the focused page that holds it.
     */
    public void reloadComments() {
        final JSONObject header = activeCommentList == null ? null : activeCommentList.header;
        if (header != null) {
            commentList = newCommentList(null);
            commentList.loadPage(1);
        }
        if (header == null || header.optJSONArray("replies") == null) {
            activeCommentList = header == null ? commentList = newCommentList(null) : newCommentList(header);
            renderCommentsScreen();
            activeCommentList.loadPage(1);
            return;
        }
        final String kind = commentsKind;
        final int target = commentsTargetId, id = header.optInt("id", 0);
        executor.execute(() -> {
            try {
                JSONArray items = itemsOf(("list".equals(kind) ? apiClient3.getFocusedListComments(target, id, 0) : apiClient3.getFocusedComments(target, id, 0)).data);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject comment = items.optJSONObject(i);
                    if (comment == null || comment.optInt("id", 0) != id) continue;
                    runOnUiThread(() -> {
                        if (activeCommentList == null || activeCommentList.header != header) return;
                        activeCommentList = newCommentList(comment);
                        renderCommentsScreen();
                        activeCommentList.loadPage(1);
                    });
                }
            } catch (Exception e) {
                runOnUiThread(this::onCommentsLoadFailed);
            }
        });
    }

    /** Merges a page of comments {items, focus} and its meta {pagination} into the state held. */
    public void applyCommentsPage(JSONObject data, JSONObject meta, boolean append) {
        JSONArray items = itemsOf(data);
        JSONArray merged = append ? commentItems : new JSONArray();
        java.util.HashSet<Integer> seen = new java.util.HashSet<>();
        for (int i = 0; i < merged.length(); i++) seen.add(merged.optJSONObject(i) == null ? 0 : merged.optJSONObject(i).optInt("id", 0));
        for (int i = 0; i < items.length(); i++) {
            JSONObject comment = items.optJSONObject(i);
            if (comment != null && seen.add(comment.optInt("id", 0))) merged.put(comment);
        }
        commentItems = merged;
        JSONObject pagination = meta == null ? null : meta.optJSONObject("pagination");
        if (pagination == null && data != null) pagination = data.optJSONObject("pagination");
        commentsPage = pagination == null ? Math.max(1, commentsPage) : Math.max(1, pagination.optInt("page", 1));
        commentsTotalPages = pagination == null ? commentsPage : Math.max(1, pagination.optInt("total_pages", 1));
        commentsTotal = pagination == null ? merged.length() : Math.max(merged.length(), pagination.optInt("total", 0));
        JSONObject focus = data == null ? null : data.optJSONObject("focus");
        if (focus != null) {
            commentsFocus = focus;
            int parent = focus.optInt("parent_comment_id", 0);
            if (focus.optInt("reply_id", 0) > 0 && parent > 0) openReplies.add(parent);
        }
        commentsState = new JSONObject();
        putIfPresent("items", commentsState, merged);
        putIfPresent("pagination", commentsState, makePagination(commentsPage, commentsTotalPages, commentsTotal));
        commentsFailed = false;
        // The comments screen's list starts at this page; it loads the pages around it as it is scrolled.
        if (!append) bindItems(activeCommentList = commentList = newCommentList(null), null, commentsPage, items, commentsTotalPages, data, 0);
    }

    /** The next page of the comments on screen when there is one (ScrollEndListener near the end). */
    public void fetchComments() {
        if ("comments".equals(currentScreen) && activeCommentList != null && !activeCommentList.loadFailed) activeCommentList.loadNextPage();
    }

    public void loadMoreComments(JSONObject state, JSONArray ids, int cursor, int page) {
        fetchComments();
    }

    /** Whether a comments answer (kind, title id, list id) is the one the screen waits for. */
    public boolean matchesRequest(int itemId, int listId, String kind) {
        return isLoading && commentsKind.equals("list".equals(kind) ? "list" : "post")
                && commentsTargetId == ("list".equals(kind) ? listId : itemId);
    }

    /** A failed comments answer: whether it belongs to the open comments (the caller then ends the wait). */
    public boolean applyFetchResults(int itemId, int listId, String kind) {
        boolean current = matchesRequest(itemId, listId, kind);
        if (current) commentsFailed = true;
        return current;
    }

    /** The comments could not be loaded: the list keeps what it has and offers a retry. */
    public void onCommentsLoadFailed() {
        isLoading = loadingMoreComments = false;
        commentsFailed = true;
        refreshCommentsView();
    }

    public void showCommentsError() {
        onCommentsLoadFailed();
        showMessage(3, "دریافت کامنت‌ها ناموفق بود.");
    }

    /** Forgets the comments held (another screen, another account). */
    public void clearCommentsList() {
        commentsRequest++;
        commentItems = new JSONArray();
        commentsPage = commentsTotalPages = commentsTotal = 0;
        commentsFocus = null;
        openReplies.clear();
        replyToId = 0;
        replyToName = "";
        isLoading = loadingMoreComments = commentsFailed = false;
        activeCommentList = commentList = null;
        commentsState = null;
    }

    public void clearComments() {
        clearCommentsList();
    }

    /**
     * The open comment or reply is scrolled into view in the list on screen once the list holds it (bindItems asks
     * again with every page); a reply opens its comment's thread first.
     */
    public void scrollToFocusedComment(JSONObject data) {
        JSONObject focus = data == null ? null : data.optJSONObject("focus") != null ? data.optJSONObject("focus") : data;
        if (focus == null) return;
        int replyId = focus.optInt("reply_id", 0), parent = focus.optInt("parent_comment_id", 0);
        int id = replyId > 0 ? replyId : focus.optInt("comment_id", 0);
        app.ui.widget.CommentListView list = activeCommentList;
        if (id < 1 || list == null || !"comments".equals(currentScreen)) return;
        commentsFocus = focus;
        for (int i = 0; i < list.comments.length(); i++) {
            JSONObject comment = list.comments.optJSONObject(i);
            if (comment == null) continue;
            if (comment.optInt("id", 0) == id) {
                commentsFocus = null;
                list.setSelection(i + (list.header == null ? 0 : 1));
                return;
            }
            if (replyId > 0 && list.header == null && comment.optInt("id", 0) == parent) {
                openCommentThread(comment, true);
                return;
            }
        }
    }

    /** Keeps the comment box in view above the keyboard (ActivityActionTask). */
    public void resizeCommentScroll() {
        if (commentScrollView != null) scrollToView(commentScrollView);
    }

    // ================================================================ comments: sending

    /** Comments are open unless the config turns them off or the list closed them. */
    public boolean areCommentsEnabled() {
        if (!appConfig("features").optBoolean("comments_enabled", true)) return false;
        if ("list".equals(commentsKind) && commentsTarget != null) {
            String status = firstNonEmpty(commentsTarget.optString("comments_status", ""), commentsTarget.optString("comments", ""));
            return !"close".equals(status) && !"closed".equals(status);
        }
        return true;
    }

    /** Why comments cannot be sent. */
    public String commentsStatus() {
        if (!appConfig("features").optBoolean("comments_enabled", true)) {
            return firstNonEmpty(appConfig("features").optString("comments_message", ""), "ارسال کامنت توسط مدیریت غیرفعال شده است.");
        }
        return "ارسال کامنت برای این لیست بسته است.";
    }

    /** The key of one send (target and the comment replied to), so the same send is not started twice. */
    public String commentKey(int postId, int parentId) {
        return ("list".equals(commentTargetType) ? "list:" + commentListId : "post:" + postId) + ":" + parentId;
    }

    // ================================================================ comments: the comments screen ("comments")

    /** Opens (or draws again) the comments screen of the target held. */
    public void showCommentsScreen() {
        if (!"comments".equals(currentScreen)) pushNavigationState();
        currentScreen = "comments";
        activeCommentList = commentList;
        renderCommentsScreen();
    }

    /**
     * The comments screen: the title or list it belongs to, the box to write (a reply shows whom it answers; the
     * spoiler flag hides the text until tapped), then the comment list on screen (CommentListView: the comments, or
     * a comment over its replies, paged as it is scrolled).
     */
    public void renderCommentsScreen() {
        String name = commentsTarget == null ? "" : "list".equals(commentsKind) ? commentsTarget.optString("title", "") : titleOf(commentsTarget);
        currentTitle = "کامنت‌ها" + (name.isEmpty() ? "" : " • " + name);
        refreshToolbar();
        LinearLayout page = createColumn();
        LinearLayout composer = createCard();
        composer.setTag("comment_composer");
        TextView heading = createTextView(replyToId > 0 ? "پاسخ به " + firstNonEmpty(replyToName, "کامنت") : "ارسال کامنت", 14, colorTextPrimary, boldFont);
        heading.setTag("comment_heading");
        composer.addView(heading, new LinearLayout.LayoutParams(-1, -2));
        EditText input = createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, "نظر خود را بنویسید ...");
        input.setMinLines(3);
        input.setGravity(Gravity.TOP | Gravity.RIGHT);
        composer.addView(input, linearParams(-1, -2, dp(8)));
        CheckBox spoiler = new CheckBox(this);
        spoiler.setText("این کامنت اسپویل دارد");
        spoiler.setTextColor(colorTextSecondary);
        spoiler.setTypeface(regularFont);
        composer.addView(spoiler, linearParams(-1, -2, dp(6)));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button send = createPrimaryButton();
        send.setText(replyToId > 0 ? "ارسال پاسخ" : "ارسال کامنت");
        View.OnClickListener sender = new app.ui.CommentClickListener(this, "list".equals(commentsKind) ? 0 : commentsTargetId, replyToId, input, spoiler);
        send.setOnClickListener(v -> {
            commentSendPending = true;
            sender.onClick(v);
        });
        buttons.addView(send, new LinearLayout.LayoutParams(0, dp(44), 1f));
        if (replyToId > 0) {
            Button cancel = createOutlineButton();
            cancel.setText("انصراف");
            cancel.setOnClickListener(v -> {
                replyToId = 0;
                replyToName = "";
                if (activeCommentList != commentList) goBack();
                else renderCommentsScreen();
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(44), 1f);
            params.setMarginStart(dp(8));
            buttons.addView(cancel, params);
        }
        composer.addView(buttons, linearParams(-1, -2, dp(8)));
        // A send that went through empties the box (ActionTask 3): the comments are asked again to show it.
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (commentSendPending && s.length() == 0) {
                    commentSendPending = false;
                    if (activeCommentList == commentList) {
                        replyToId = 0;
                        replyToName = "";
                    }
                    reloadComments();
                }
            }
        });
        commentSection = composer;
        commentScrollView = composer;
        page.addView(composer, new LinearLayout.LayoutParams(-1, -2));
        if (activeCommentList == null) {
            activeCommentList = commentList = newCommentList(null);
            activeCommentList.loadPage(1);
        }
        if (activeCommentList.getParent() != null) ((ViewGroup) activeCommentList.getParent()).removeView(activeCommentList);
        commentsView = activeCommentList;
        // The list scrolls inside the page, a screen high (its TouchListener keeps the page from taking its drags).
        page.addView(activeCommentList, linearParams(-1, Math.max(dp(360), contentScroll.getHeight()), dp(14)));
        setMainContent(page);
        if (replyToId > 0) input.requestFocus();
    }

    /** The comments drawn again from the state held (after a page, a failure, a thread opened). */
    public void refreshCommentsView() {
        if ("comments".equals(currentScreen) && activeCommentList != null) {
            activeCommentList.adapter.notifyDataSetChanged();
        } else if ("post_detail".equals(currentScreen) && commentsAnchor instanceof LinearLayout && currentItem != null) {
            renderCommentsPreview((LinearLayout) commentsAnchor, currentItem);
        }
    }

    /** Fills a box with up to max comment cards (the detail's comments block). */
    public void fillComments(LinearLayout box, int max) {
        box.removeAllViews();
        int shown = 0;
        for (int i = 0; i < commentItems.length() && shown < max; i++) {
            JSONObject comment = commentItems.optJSONObject(i);
            if (comment == null) continue;
            box.addView(createCommentCard(comment, false), linearParams(-1, -2, shown == 0 ? 0 : dp(8)));
            shown++;
        }
    }

    /** A comment's card: name, date, text (a spoiler stays hidden until "نمایش کامنت"), reply and the replies. */
    public View createCommentCard(JSONObject comment, boolean reply) {
        LinearLayout card = createCard();
        int id = comment.optInt("id", 0);
        card.setTag("comment:" + id);
        JSONObject member = comment.optJSONObject("member");
        String name = member == null ? "کاربر" : firstNonEmpty(member.optString("username", ""), member.optString("display_name", ""), "کاربر");
        boolean admin = member != null && member.optBoolean("is_admin", false);
        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.HORIZONTAL);
        TextView who = createTextView(name + (admin ? "  (مدیر)" : ""), 13, admin ? colorAccent : colorTextPrimary, boldFont);
        top.addView(who, new LinearLayout.LayoutParams(0, -2, 1f));
        String date = firstNonEmpty(comment.optString("created_at_jalali", ""), formatDate(comment.optString("created_at", "")));
        top.addView(createTextView(date, 11, colorTextMuted, regularFont), new LinearLayout.LayoutParams(-2, -2));
        card.addView(top, new LinearLayout.LayoutParams(-1, -2));
        String body = comment.optString("body", "");
        Object flag = comment.opt("spoiler");
        boolean spoiler = Boolean.TRUE.equals(flag) || "1".equals(String.valueOf(flag)) || "true".equalsIgnoreCase(String.valueOf(flag))
                || "yes".equalsIgnoreCase(String.valueOf(flag));
        TextView text = createTextView(body, 14, colorTextPrimary, regularFont);
        text.setLineSpacing(dp(2), 1f);
        if (spoiler) {
            TextView notice = createTextView("این کامنت حاوی اسپویل است.", 13, colorTextSecondary, regularFont);
            card.addView(notice, linearParams(-1, -2, dp(6)));
            TextView show = createChipView("نمایش کامنت", false);
            text.setVisibility(View.GONE);
            show.setOnClickListener(v -> {
                text.setVisibility(View.VISIBLE);
                show.setVisibility(View.GONE);
            });
            card.addView(show, linearParams(-2, -2, dp(6)));
        }
        card.addView(text, linearParams(-1, -2, dp(6)));
        if (reply) return card;
        JSONArray replies = comment.optJSONArray("replies");
        int count = comment.optInt("replies_count", replies == null ? 0 : replies.length());
        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        if (comment.optBoolean("can_reply", true)) {
            TextView answer = createChipView("پاسخ", false);
            answer.setOnClickListener(v -> {
                replyToId = id;
                replyToName = name;
                if (!"comments".equals(currentScreen)) showCommentsScreen();
                else renderCommentsScreen();
                scrollContentTo(0);
            });
            actions.addView(answer, new LinearLayout.LayoutParams(-2, dp(34)));
        }
        if (count > 0) {
            TextView toggle = createChipView((openReplies.contains(id) ? "بستن پاسخ‌ها" : formatNumber(count) + " پاسخ"), openReplies.contains(id));
            toggle.setOnClickListener(v -> {
                if (!openReplies.remove(id)) openReplies.add(id);
                refreshCommentsView();
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, dp(34));
            params.setMarginStart(dp(8));
            actions.addView(toggle, params);
        }
        if (actions.getChildCount() > 0) card.addView(actions, linearParams(-1, -2, dp(8)));
        if (openReplies.contains(id) && replies != null) {
            LinearLayout thread = createColumn();
            thread.setPadding(dp(14), 0, 0, 0);
            for (int i = 0; i < replies.length(); i++) {
                JSONObject item = replies.optJSONObject(i);
                if (item != null) thread.addView(createCommentCard(item, true), linearParams(-1, -2, dp(6)));
            }
            card.addView(thread, linearParams(-1, -2, dp(8)));
        }
        return card;
    }

    /** The detail's comments block: the count, the first comments of the page the detail came with, and the way in. */
    public void renderCommentsPreview(LinearLayout block, JSONObject post) {
        block.removeAllViews();
        int id = post.optInt("id", 0);
        JSONObject payload = post.optJSONObject("comments_payload");
        if (payload != null && (commentsTargetId != id || !"post".equals(commentsKind))) {
            setCommentsTarget("post", id, post);
            applyCommentsPage(payload, post.optJSONObject("comments_meta"), false);
        }
        int total = "post".equals(commentsKind) && commentsTargetId == id ? Math.max(commentsTotal, post.optInt("comments_count", 0)) : post.optInt("comments_count", 0);
        block.addView(createSectionHeader("کامنت‌ها" + (total > 0 ? " (" + formatNumber(total) + ")" : ""), "همه کامنت‌ها",
                v -> openComments(post)), new LinearLayout.LayoutParams(-1, -2));
        LinearLayout list = createColumn();
        block.addView(list, linearParams(-1, -2, dp(8)));
        if ("post".equals(commentsKind) && commentsTargetId == id && commentItems.length() > 0) {
            fillComments(list, 3);
        } else {
            list.addView(createHintText("هنوز کامنتی ثبت نشده است. اولین نفر باشید."));
        }
        Button write = createOutlineButton();
        write.setText("نوشتن کامنت");
        write.setOnClickListener(v -> openComments(post));
        block.addView(write, linearParams(-1, dp(42), dp(10)));
    }

    // ================================================================ names the task classes call (integration)

    /** The search after the pause (MainActivityTask4 25): the typed text is searched now. */
    public void applyPendingState() {
        searchTask = null;
        scheduleSearch(0, searchResultsQuery);
    }

    /** A save answer (UserActionTask 0): the detail's buttons follow the item's member state. */
    public void applySavedState(JSONObject item) { updatePost(item); }

    /** The advanced search of a post type ("movie" or "tvshow"). */
    public void selectMediaType(String type) { showAdvancedSearch(newSearchState(type)); }

    /** The terms of a taxonomy when its first page came back empty (PageLoadTask 2). */
    public JSONArray fallbackItems(app.task.FilterOption option) {
        return taxonomyTermsOf(option == null ? "" : option.value);
    }

    /** A detail answer for a revision no longer current (PlaybackTask): the detail is drawn again from the title held. */
    public void refreshMedia(JSONObject payload) { refreshDetailView(); }

    /** A preview chosen among several (HistoryCallback 0) plays like a single one. */
    public void handleRequest(JSONObject request) { openPreview(request); }

    /** The public lists' page state (PageLoadRunnable) under the name it uses. */
    public static JSONObject buildResultState(boolean loading, boolean error, String message, JSONArray items, JSONObject pagination, String sort, String query) {
        return buildPagePayload(loading, error, message, items, pagination, sort, query);
    }
//   new app.api2.ApiClient(apiBase, deviceId(), sessionStore)) and `apiClient3` are built from that store, so one
//   token store serves the login, the tasks and the account check.
//   DownloadClickListener2, PlaybackTask, ItemRunnable, MainDialogClickListener, CommentListView (account group):
//   please declare it `public SessionStore session;` and set `session = sessionStore;` after initSessionStore().
//   (login and the other account forms, account, profile_edit, member_sessions, member_lists_hub,
//   member_list_detail, member_profile, member_follow_list, member_search) and returns false for other keys.
//   list detail, the follow lists and the member search from the fields below.

    // ================================================================ account: session holders

    /**
     * The signed-in session (encrypted tokens, member id, generation). The listener classes know it under several
     * names; all of them hold this one store, set by initSessionStore.
     */
    public SessionStore sessionStore;
    public SessionStore accountManager;
    public SessionStore accountStore;
    public SessionStore accounts;
    public SessionStore userStore;
    public SessionStore auth;
    /** Request numbers of the playback and delivery requests (LoginToken ids). */
    public long tokenStore;

    /** Opens the session store and hands it to every holder name; onCreate calls it before the API clients. */
    public void initSessionStore() {
        sessionStore = new SessionStore(this);
        accountManager = accountStore = accounts = userStore = auth = accountStatus = sessionStore;
    }

    // ================================================================ account: state

    /** The last /me answer: member, balances, settings and unread counters. */
    public JSONObject accountData;
    /** The signed-in member of accountData. */
    public JSONObject profile;
    public JSONObject profileJson;
    public Object profileCache;
    public int profileVersion;
    public boolean loggedIn;
    public boolean refreshScheduled;
    public boolean needsVerification;
    public boolean chooserOpen;
    public int mediaRevision;
    public final List<JSONObject> pendingMedia = new java.util.ArrayList<>();
    public int openStartedAt;
    public int pendingStateId;
    /** The public lists' search that waits for the typing to pause (app.ui.SearchTextWatcher 0). */
    public Runnable pendingListSearch;
    /** The member state read after a purchase while another account check was running (ItemRunnable, kind 1). */
    public app.api.PlaybackState pendingState;
    /**
     * The activity's window: MainActionRunnable 16 signs a blocked account out only while it is not an embedded,
     * active child window (isActive() is false for an activity of its own).
     */
    public SessionStore accountStatus;
    /** The avatar options of /avatar-options (file name and picture URL) and their file names. */
    public List<NamedValue> accountItems;
    public String[] accountNames;
    public List<NamedValue> avatarList;
    public boolean avatarsLoaded;
    public String[] avatarCandidates2;
    public boolean avatarCandidatesReady2;
    public ImageView avatarImage;
    /** The registration in progress: phone, password, inviter, gender and avatar of the last submit. */
    public String phoneNumber = "";
    public String cursor = "";
    public String avatarUrl = "";
    public String gender = "male";
    public String defaultAvatar = "000.jpg";
    /** The verification id of the registration's SMS code, sent back with the code. */
    public String registrationToken = "";
    /** The verification id of the password reset's SMS code. */
    public String resetNoticeTitle = "";
    /** The profile save in flight: request number, start time and the API it was made with. */
    public long sessionContext;
    public long sessionConfig;
    public app.api.ApiAdapter sessionHandler;

    // ================================================================ account: session checks

    /** A failure that ends the stored session (replaced device, deleted member, blocked member). */
    public static boolean isAuthFailure(ApiResponseException failure) {
        return ApiClient.isAuthFailure(failure, false);
    }

    /** The request was made under the current session (same generation). */
    public boolean isActiveToken(LoginToken token) {
        return token != null && sessionStore != null && sessionStore.getGeneration().equals(token.value);
    }

    public boolean isRequestValid(LoginToken item) {
        return isActiveToken(item);
    }

    /** The profile save was started under the current session and is the one in flight. */
    public boolean isSessionActive(TimedEntry timedEntry) {
        return isActiveToken(timedEntry) && timedEntry.id == sessionContext;
    }

    /** A copy of the object the bulk enqueue works on; null stays null. */
    public static JSONObject normalizeSession(JSONObject second) {
        return second == null ? null : copyJson(second);
    }

    /** Whether the title's detail on screen is the one this answer belongs to. */
    public boolean isMediaShown(JSONObject payload) {
        return payload != null && (payload == currentItem || payload == currentMedia);
    }

    /** The picture file name of an avatar option: "12" and "012.jpg" give "012.jpg"; anything else the default. */
    public String resolveImageName(String text) {
        String name = text == null ? "" : text.trim();
        if (name.matches("\\d{1,3}")) name = String.format(java.util.Locale.US, "%03d.jpg", Integer.parseInt(name));
        return name.matches("\\d{3}\\.jpg") ? name : "000.jpg";
    }

    /** The sessions page states {message, loading, error, items}. */
    public static JSONObject buildSessionsState(String text, boolean flag, boolean flag2) {
        JSONObject state = buildStatusState(text, flag, flag2);
        try {
            state.put("items", new JSONArray());
        } catch (Exception ignored) {
        }
        return state;
    }

    public static JSONObject sessionsState(String text, boolean flag, boolean flag2) { return buildSessionsState(text, flag, flag2); }
    public static JSONObject sessionsErrorState(String text, boolean flag, boolean flag2) { return buildSessionsState(text, flag, flag2); }

    // ================================================================ account: login

    /** Opens an auth form screen: no back entry, no bottom tabs. */
    private void showAuthScreen(String key, String title, View form) {
        hideLoading();
        currentScreen = key;
        currentTitle = title;
        setTopBarHidden(false);
        setBottomNavHidden(true);
        refreshToolbar();
        setMainContent(form);
    }

    /** The red line of a form's error; nothing when there is none. */
    private void addFormError(LinearLayout form, String message) {
        if (message != null && !message.trim().isEmpty()) {
            form.addView(createTextView(message.trim(), 13, colorError, regularFont), linearParams(-1, -2, dp(10)));
        }
    }

    /** A text link under a form. */
    private TextView addFormLink(LinearLayout form, String text, View.OnClickListener listener) {
        TextView link = createTextView(text, 13, colorAccent, boldFont);
        link.setPadding(0, dp(6), 0, dp(6));
        link.setOnClickListener(listener);
        form.addView(link, linearParams(-1, -2, dp(8)));
        return link;
    }

    /**
     * The login: phone and password to /auth/login (MultiActionClickListener 0 checks them and starts the login
     * task), with the password reset and the registration.
     */
    public void showLoginForm(String text, String text1) {
        LinearLayout form = createCard();
        form.addView(createTextView("ورود به حساب کاربری", 18, colorTextPrimary, boldFont));
        form.addView(createHintText("برای استفاده از امکانات اپلیکیشن، ورود به حساب کاربری ضروری است."), linearParams(-1, -2, dp(6)));
        addFormError(form, text);
        EditText phoneInput = createEditText(InputType.TYPE_CLASS_PHONE, "شماره موبایل");
        phoneInput.setText(text1 == null ? "" : text1);
        form.addView(phoneInput, linearParams(-1, dp(48), dp(14)));
        EditText passwordInput = createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "رمز عبور");
        form.addView(passwordInput, linearParams(-1, dp(48), dp(10)));
        Button submit = createPrimaryButton();
        submit.setText("ورود");
        submit.setOnClickListener(new app.movie.tasks.MultiActionClickListener(this, phoneInput, passwordInput, 0));
        form.addView(submit, linearParams(-1, dp(46), dp(16)));
        addFormLink(form, "رمز عبور را فراموش کرده‌اید؟", new app.movie.tasks.InputSubmitClickListener(this, phoneInput, 0));
        addFormLink(form, "حساب کاربری ندارید؟ ثبت نام کنید", new app.movie.tasks.InputSubmitClickListener(this, phoneInput, 1));
        loggedIn = false;
        showAuthScreen("login", "ورود به حساب کاربری", form);
    }

    public void showLoginError(String text, String argument) { showLoginForm(text, argument); }
    public void showSessionError(String text, String text1) { showLoginForm(text, text1); }
    public void showLoginRequired(String text, String text1) { showLoginForm(text, text1); }
    public void showSignIn(String text, String text1) { showLoginForm(text, text1); }
    public void openLogin() { showLoginForm("", ""); }
    public void showLoginPage(int value) { showLoginForm("", ""); }

    /** An authenticated request failed: a session that cannot go on ends in the login, any other failure is told. */
    public void showLogin(boolean flag) {
        forceLogout("نشست شما منقضی شده است. لطفا دوباره وارد شوید.", "");
    }

    /**
     * The login or the registration succeeded (the session is stored): the device notice is told and the app goes
     * on with the signed-in account. A result for a session that changed since is dropped.
     */
    public void showDeviceResult(UserProfile configResponse, String value, String extra, String message) {
        if (sessionStore == null || !sessionStore.getGeneration().equals(value) || !sessionStore.hasAccessToken()) return;
        hideLoading();
        loggedIn = true;
        accountData = null;
        showMessage(2, firstNonEmpty(extra, "ورود با موفقیت انجام شد."));
        if (message != null && !message.trim().isEmpty()) showMessage(1, message.trim());
        refreshActivity(this);
    }

    /** The account check of the start passed for this session: the member is kept and the app goes on. */
    public void completeSignIn(ConfigResponse first, String second, String text, String text3) {
        if (sessionStore == null || !sessionStore.getGeneration().equals(second)) return;
        JSONObject member = first == null ? null : (JSONObject) first.payload;
        if (member != null) profile = profileJson = member;
        loggedIn = true;
        if (!text.isEmpty()) showMessage(2, text);
        if (!text3.isEmpty()) showMessage(1, text3);
        refreshActivity(this);
    }

    /** The account check could not reach the server: the app goes on with the stored session, offline. */
    public void onTokenRejected() {
        showOfflineNotice();
        refreshActivity(this);
    }

    /** A request failed while the session it was made under is still the stored one: the account is checked again. */
    public void reloadSession() {
        startAccountCheck();
    }

    /** Before the logout request: the signed-in account's screens and state are dropped. */
    public void prepareLogout() {
        closePendingDialog();
        loggedIn = false;
        accountData = null;
        profile = profileJson = null;
        profileCache = null;
        profileVersion++;
    }

    /** The session ended (expired, blocked, revoked): it is cleared here and the login opens with the reason. */
    public void forceLogout(String string, String text) {
        if (sessionStore != null) sessionStore.clearSession(sessionStore.getGeneration());
        prepareLogout();
        backStack.clear();
        showLoginForm(string, text);
    }

    /** Closes the dialog and the wait of the current account step. */
    public void closePendingDialog() {
        closeDialog(false);
        hideLoading();
    }

    /** The notice of a blocked account, with the login for another account. */
    public void showAccountSuspended() {
        if (sessionStore != null && sessionStore.hasAccessToken()) sessionStore.clearSession(sessionStore.getGeneration());
        prepareLogout();
        backStack.clear();
        LinearLayout card = createCard();
        card.addView(createTextView("حساب کاربری شما مسدود شده است", 17, colorError, boldFont));
        card.addView(createTextView("دسترسی این حساب به امکانات اپلیکیشن توسط مدیریت بسته شده است. برای پیگیری با پشتیبانی تماس بگیرید.",
                13, colorTextSecondary, regularFont), linearParams(-1, -2, dp(10)));
        Button login = createSecondaryButton();
        login.setText("ورود با حساب دیگر");
        login.setOnClickListener(new app.movie.tasks.ActionClickListener6(this, 13));
        card.addView(login, linearParams(-1, dp(44), dp(16)));
        showAuthScreen("account_suspended", "حساب کاربری", card);
    }

    // ================================================================ account: registration

    /** The chips of one choice; a tap writes its name into holder[0] and marks it (MultiActionClickListener 1). */
    private LinearLayout choiceRow(String[] holder, List<NamedValue> options) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        for (NamedValue option : options) {
            TextView chip = createChipView(option.value, option.name.equals(holder[0]));
            chip.setTag(option.name);
            chip.setOnClickListener(new app.movie.tasks.MultiActionClickListener(this, holder, option, 1));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, dp(38));
            params.setMarginStart(dp(6));
            row.addView(chip, params);
        }
        return row;
    }

    /** The avatar pictures as a scrolling row; a tap writes the file name into holder[0]. */
    private View avatarPicker(String[] holder, List<NamedValue> options) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        for (NamedValue option : options) {
            LinearLayout cell = createColumn();
            cell.setTag(option.name);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(dp(4), dp(4), dp(4), dp(4));
            boolean selected = option.name.equals(holder[0]);
            cell.setBackground(roundedBackground(colorSurface, dp(10), selected ? colorAccent : colorBorder, dp(selected ? 2 : 1)));
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!option.value.isEmpty()) loadImage(option.value, image);
            cell.addView(image, new LinearLayout.LayoutParams(dp(52), dp(52)));
            TextView label = createTextView(option.name.replace(".jpg", ""), 10, colorTextMuted, regularFont);
            label.setGravity(Gravity.CENTER);
            cell.addView(label, linearParams(-1, -2, dp(2)));
            cell.setOnClickListener(v -> {
                holder[0] = option.name;
                for (int i = 0; i < row.getChildCount(); i++) {
                    View child = row.getChildAt(i);
                    boolean on = option.name.equals(child.getTag());
                    child.setBackground(roundedBackground(colorSurface, dp(10), on ? colorAccent : colorBorder, dp(on ? 2 : 1)));
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(68), -2);
            params.setMarginStart(dp(6));
            row.addView(cell, params);
        }
        HorizontalScrollView strip = new HorizontalScrollView(this);
        strip.setHorizontalScrollBarEnabled(false);
        strip.addView(row);
        return strip;
    }

    /** The avatar options loaded so far (from the account page, the register form or the settings), else null. */
    private List<NamedValue> loadedAvatarOptions() {
        if (accountItems != null && !accountItems.isEmpty()) return accountItems;
        if (avatarList != null && !avatarList.isEmpty()) return avatarList;
        return null;
    }

    private static List<NamedValue> genderOptions() {
        List<NamedValue> options = new java.util.ArrayList<>();
        options.add(new NamedValue("male", "آقا"));
        options.add(new NamedValue("female", "خانم"));
        return options;
    }

    /**
     * The registration form: phone, password and its repeat, the inviter's username, gender and avatar. The
     * avatar options load once (LoadServersTask); the submit (ActionClickListener3 0) runs submitVerificationCode.
     */
    public void showRegisterForm(String text, String text1, String text2, String text3, String sortOrder, String text5, String text6) {
        List<NamedValue> avatars = loadedAvatarOptions();
        if (avatars == null && !avatarsLoaded) {
            LinearLayout wait = createCard();
            wait.addView(createTextView("ثبت نام", 18, colorTextPrimary, boldFont));
            wait.addView(createStatusView("درحال دریافت آواتارها ...", true, false));
            showAuthScreen("register", "ثبت نام", wait);
            executor.execute(new app.movie.tasks.LoadServersTask(this, text, text1, text2, text3, sortOrder, text5, text6, 0));
            return;
        }
        if (avatars == null) avatars = AccountData.defaults().items;
        LinearLayout form = createCard();
        form.addView(createTextView("ثبت نام", 18, colorTextPrimary, boldFont));
        form.addView(createHintText("پس از ثبت اطلاعات، کد تایید برای شماره موبایل شما پیامک می‌شود."), linearParams(-1, -2, dp(6)));
        addFormError(form, text);
        EditText phoneInput = createEditText(InputType.TYPE_CLASS_PHONE, "شماره موبایل");
        phoneInput.setText(text1 == null ? "" : text1);
        form.addView(phoneInput, linearParams(-1, dp(48), dp(14)));
        EditText passwordInput = createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "رمز عبور (حداقل ۶ کاراکتر)");
        passwordInput.setText(text2 == null ? "" : text2);
        form.addView(passwordInput, linearParams(-1, dp(48), dp(10)));
        EditText repeatInput = createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "تکرار رمز عبور");
        repeatInput.setText(text6 == null ? "" : text6);
        form.addView(repeatInput, linearParams(-1, dp(48), dp(10)));
        EditText inviterInput = createEditText(InputType.TYPE_CLASS_TEXT, "نام کاربری معرف (اختیاری)");
        inviterInput.setText(text3 == null ? "" : text3);
        form.addView(inviterInput, linearParams(-1, dp(48), dp(10)));
        String[] genderHolder = {"female".equals(sortOrder) ? "female" : "male"};
        form.addView(createHintText("جنسیت"), linearParams(-1, -2, dp(12)));
        form.addView(choiceRow(genderHolder, genderOptions()), linearParams(-1, -2, dp(6)));
        String[] avatarHolder = {resolveImageName(text5)};
        form.addView(createHintText("تصویر پروفایل"), linearParams(-1, -2, dp(12)));
        form.addView(avatarPicker(avatarHolder, avatars), linearParams(-1, -2, dp(6)));
        Button submit = createPrimaryButton();
        submit.setText("ثبت نام و دریافت کد تایید");
        submit.setOnClickListener(new app.ui.ActionClickListener3(this, phoneInput, passwordInput, repeatInput, inviterInput, genderHolder, avatarHolder, 0));
        form.addView(submit, linearParams(-1, dp(46), dp(16)));
        addFormLink(form, "حساب کاربری دارید؟ وارد شوید", new app.movie.tasks.InputSubmitClickListener(this, phoneInput, 2));
        showAuthScreen("register", "ثبت نام", form);
    }

    public void showAvatarDialog(String message, String seriesKey, String apiPath, String lang, String baseUrl, String fallbackUrl, String tag) {
        showRegisterForm(message, seriesKey, apiPath, lang, baseUrl, fallbackUrl, tag);
    }

    public void showRegisterError(String text, String first, String text2, String second, String third, String text5, String text6) {
        showRegisterForm(text, first, text2, second, third, text5, text6);
    }

    /**
     * The registration's submit: phone, a password of at least 6 characters twice; then /auth/register/start sends
     * the SMS code (ActionTask2 2) and the code step opens. The values stay for "resend" and "edit".
     */
    public void submitVerificationCode(String text, String text1, String text2, String text3, String text4, String text5) {
        String phone = text == null ? "" : text.trim();
        String password = text1 == null ? "" : text1;
        String inviter = text3 == null ? "" : text3.trim();
        String chosenGender = "female".equals(text4) ? "female" : "male";
        String avatar = resolveImageName(text5);
        if (phone.isEmpty() || password.length() < 6 || !password.equals(text2)) {
            String error = "شماره موبایل را وارد کنید و مطمئن شوید رمز عبور حداقل ۶ کاراکتر است و با تکرار آن یکسان است.";
            showMessage(3, error);
            showRegisterForm(error, phone, "", inviter, chosenGender, avatar, "");
            return;
        }
        phoneNumber = phone;
        cursor = password;
        avatarUrl = inviter;
        gender = chosenGender;
        defaultAvatar = avatar;
        showLoading("درحال ارسال کد تایید ...", "لطفا چند لحظه صبر کنید.");
        executor.execute(new app.movie.tasks.ActionTask2(this, phone, password, chosenGender, avatar, inviter, 2));
    }

    /**
     * The registration's code step: the SMS code goes with the verification id to /auth/register/verify
     * (MultiActionClickListener 7); the code can be sent again or the form edited.
     */
    public void showVerificationStep(Notice noticeState, String text) {
        hideLoading();
        if (noticeState != null && !noticeState.title.isEmpty()) registrationToken = noticeState.title;
        LinearLayout form = createCard();
        form.addView(createTextView("تایید شماره موبایل", 18, colorTextPrimary, boldFont));
        String phone = noticeState == null || noticeState.message.isEmpty() ? phoneNumber : noticeState.message;
        form.addView(createHintText("کد تایید پیامک‌شده به شماره " + phone + " را وارد کنید."), linearParams(-1, -2, dp(6)));
        addFormError(form, text);
        EditText codeInput = createEditText(InputType.TYPE_CLASS_NUMBER, "کد تایید");
        form.addView(codeInput, linearParams(-1, dp(48), dp(14)));
        Button submit = createPrimaryButton();
        submit.setText("تایید و ثبت نام");
        submit.setOnClickListener(new app.movie.tasks.MultiActionClickListener(this, codeInput, noticeState, 7));
        form.addView(submit, linearParams(-1, dp(46), dp(16)));
        addFormLink(form, "ارسال دوباره کد", new app.ui.ActivityClickListener(this, 13));
        addFormLink(form, "ویرایش اطلاعات ثبت نام", new app.ui.ActivityClickListener(this, 14));
        showAuthScreen("register_verify", "تایید شماره موبایل", form);
    }

    public void showVerifyForm(Notice state, String text) { showVerificationStep(state, text); }
    public void showCodeVerification(Notice notice, String text) { showVerificationStep(notice, text); }

    // ================================================================ account: password reset

    /**
     * The password reset's first step: the phone gets an SMS code (ActionClickListener6 3, /auth/password/reset/start).
     */
    public void showPhoneVerification(String text, String text1) {
        LinearLayout form = createCard();
        form.addView(createTextView("بازیابی رمز عبور", 18, colorTextPrimary, boldFont));
        form.addView(createHintText("شماره موبایل حساب خود را وارد کنید تا کد بازیابی برایتان پیامک شود."), linearParams(-1, -2, dp(6)));
        addFormError(form, text);
        EditText phoneInput = createEditText(InputType.TYPE_CLASS_PHONE, "شماره موبایل");
        phoneInput.setText(text1 == null ? "" : text1);
        form.addView(phoneInput, linearParams(-1, dp(48), dp(14)));
        Button submit = createPrimaryButton();
        submit.setText("ارسال کد بازیابی");
        submit.setOnClickListener(new app.ui.ActionClickListener6(this, phoneInput, 3));
        form.addView(submit, linearParams(-1, dp(46), dp(16)));
        addFormLink(form, "بازگشت به ورود", new app.ui.ActionClickListener6(this, phoneInput, 2));
        showAuthScreen("password_reset", "بازیابی رمز عبور", form);
    }

    public void showForgotPasswordForm(String text, String text1) { showPhoneVerification(text, text1); }
    public void showPasswordForm(String text, String text1) { showPhoneVerification(text, text1); }
    public void showSignupError(String errorText, String sessionKey) { showPhoneVerification(errorText, sessionKey); }
    public void showResetError(String text, String argument) { showPhoneVerification(text, argument); }

    /**
     * The password reset's second step: the SMS code and the new password twice (DialogActionListener3 5,
     * /auth/password/reset/confirm).
     */
    public void showPasswordResetForm(Notice notice, String text) {
        hideLoading();
        if (notice != null && !notice.title.isEmpty()) resetNoticeTitle = lastSelection = notice.title;
        LinearLayout form = createCard();
        form.addView(createTextView("تعیین رمز عبور جدید", 18, colorTextPrimary, boldFont));
        String phone = notice == null ? "" : notice.message;
        form.addView(createHintText(phone.isEmpty() ? "کد بازیابی پیامک‌شده را وارد کنید و رمز جدید را تعیین کنید."
                : "کد بازیابی پیامک‌شده به شماره " + phone + " را وارد کنید و رمز جدید را تعیین کنید."), linearParams(-1, -2, dp(6)));
        addFormError(form, text);
        EditText codeInput = createEditText(InputType.TYPE_CLASS_NUMBER, "کد بازیابی");
        form.addView(codeInput, linearParams(-1, dp(48), dp(14)));
        EditText passwordInput = createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "رمز عبور جدید");
        form.addView(passwordInput, linearParams(-1, dp(48), dp(10)));
        EditText repeatInput = createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "تکرار رمز عبور جدید");
        form.addView(repeatInput, linearParams(-1, dp(48), dp(10)));
        Button submit = createPrimaryButton();
        submit.setText("تغییر رمز عبور");
        submit.setOnClickListener(new app.ui.DialogActionListener3(this, codeInput, passwordInput, repeatInput, notice, 5));
        form.addView(submit, linearParams(-1, dp(46), dp(16)));
        addFormLink(form, "بازگشت به ورود", new app.movie.tasks.ActionClickListener6(this, 13));
        showAuthScreen("password_reset_confirm", "تعیین رمز عبور جدید", form);
    }

    public void showRecoveryStep(Notice noticeState, String text) { showPasswordResetForm(noticeState, text); }
    public void showResetPasswordForm(Notice state, String message) { showPasswordResetForm(state, message); }

    // ================================================================ account: account page

    /** Opens a screen of this part: the current one goes on the back stack when push is set and it differs. */
    private void openMemberScreen(String key, String title, String tab, View content, boolean push) {
        hideLoading();
        if (push && !key.equals(currentScreen)) pushNavigationState();
        currentScreen = key;
        currentTitle = title;
        setTopBarHidden(false);
        setBottomNavHidden(false);
        if (tab != null) selectTab(tab);
        refreshToolbar();
        setMainContent(content);
    }

    /**
     * Opens one of this part's screens again (back): the key becomes the current screen first, so the loaders do not
     * put the screen being left on the back stack. False for the other keys.
     */
    public boolean reopenMemberScreen(String screen) {
        String key = screen == null ? "" : screen;
        switch (key) {
            case "login":
            case "register":
            case "register_verify":
            case "password_reset":
            case "password_reset_confirm":
            case "account_suspended":
                showLoginForm("", "");
                return true;
            case "account":
                currentScreen = key;
                loadAccountPage(false, accountData == null);
                return true;
            case "profile_edit":
                currentScreen = key;
                openProfile();
                return true;
            case "member_sessions":
                currentScreen = key;
                loadSessions(false);
                return true;
            case "member_lists_hub":
                currentScreen = key;
                openMemberLists();
                return true;
            case "member_list_detail":
                currentScreen = key;
                if (listDetail != null) renderListDetail(true);
                else openMemberLists();
                return true;
            case "member_profile":
                currentScreen = key;
                if (memberProfile != null) {
                    showMemberProfile(memberProfile, false);
                } else {
                    JSONObject target = new JSONObject();
                    putIfPresent("id", target, memberProfileId);
                    putIfPresent("username", target, memberProfileName);
                    showMemberProfile(target, true);
                }
                return true;
            case "member_follow_list":
                currentScreen = key;
                resetMemberList();
                loadFollowList(1, followListType, false);
                return true;
            case "member_search":
                currentScreen = key;
                memberSearchInput = null;
                renderMemberSearch();
                return true;
            default:
                return false;
        }
    }

    /** A loading, empty or failed state with an optional retry. */
    private View statePanel(String message, boolean loading, boolean error, Runnable retry) {
        LinearLayout box = createColumn();
        box.addView(createStatusView(message, loading, error), linearParams(-1, -2, 0));
        if (error && retry != null) {
            Button again = createSecondaryButton();
            again.setText("تلاش مجدد");
            again.setOnClickListener(v -> retry.run());
            box.addView(again, linearParams(-1, dp(44), dp(12)));
        }
        return box;
    }

    /** A round picture of a member: the avatar URL, with the name's first letter while it loads or without one. */
    public View avatarView(Object value, int value1, int value2, String avatarUrl) {
        android.widget.FrameLayout frame = new android.widget.FrameLayout(this);
        frame.setBackground(roundedBackground(Color.rgb(22, 31, 48), dp(999), colorBorder, dp(2)));
        String name = value == null ? "" : String.valueOf(value).trim();
        TextView letter = createTextView(name.isEmpty() ? "؟" : name.substring(0, 1).toUpperCase(java.util.Locale.US), 16, colorTextSecondary, boldFont);
        letter.setGravity(Gravity.CENTER);
        frame.addView(letter, new android.widget.FrameLayout.LayoutParams(-1, -1));
        if (avatarUrl != null && !avatarUrl.trim().isEmpty()) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setClipToOutline(true);
            image.setBackground(roundedBackground(Color.TRANSPARENT, dp(999), Color.TRANSPARENT, 0));
            int inset = Math.max(0, (value1 - value2) / 2);
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(value2, value2, Gravity.CENTER);
            params.setMargins(inset, inset, inset, inset);
            frame.addView(image, params);
            loadImage(avatarUrl.trim(), image);
        }
        return frame;
    }

    /** A member's name; admins get a badge in the accent colour. */
    public View userNameView(String name, String name1, boolean admin, int value, int accentColor) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = createTextView(firstNonEmpty(name, name1, "کاربر"), value, colorTextPrimary, boldFont);
        label.setSingleLine(true);
        row.addView(label, new LinearLayout.LayoutParams(-2, -2));
        if (admin) {
            TextView badge = createTextView("مدیر", Math.max(9, value - 3), accentColor, boldFont);
            badge.setPadding(dp(6), 0, dp(6), 0);
            badge.setBackground(roundedBackground(Color.TRANSPARENT, dp(6), accentColor, dp(1)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMarginStart(dp(6));
            row.addView(badge, params);
        }
        return row;
    }

    /** The account page; with reload (or nothing loaded yet) the avatar options and /me load (MainActivityTask4 21). */
    public void loadAccountPage(boolean flag, boolean flag1) {
        if (sessionStore == null || !sessionStore.hasAccessToken()) {
            showLoginForm("", "");
            return;
        }
        if (flag && !"account".equals(currentScreen)) pushNavigationState();
        if (!flag1 && accountData != null) {
            showAccountPage(accountData);
            return;
        }
        showAccountLoading();
        executor.execute(new app.movie.tasks.MainActivityTask4(this, 21));
    }

    public void showAccountLoading() {
        openMemberScreen("account", "حساب کاربری", "account", statePanel("درحال دریافت حساب کاربری ...", true, false, null), false);
    }

    public void showAccountError(String text) {
        if (!"account".equals(currentScreen)) return;
        openMemberScreen("account", "حساب کاربری", "account", statePanel(firstNonEmpty(text, "دریافت حساب کاربری ناموفق بود."), false, true,
                () -> loadAccountPage(false, true)), false);
    }

    public void openProfile(boolean flag) { loadAccountPage(flag, true); }
    public void reloadProfile() { loadAccountPage(false, true); }

    /** Draws the account page again from the kept account (after a VIP or balance change). */
    public void refreshProfile() {
        if ("account".equals(currentScreen) && profileJson != null) showAccountPage(profileJson);
    }

    public void showAccount(JSONObject response) { showAccountPage(response); }

    /** One row of the account menu. */
    private void addMenuRow(LinearLayout page, String title, String description, View.OnClickListener listener) {
        View row = createOptionCard(title, description, "", () -> { });
        row.setOnClickListener(listener);
        page.addView(row, linearParams(-1, -2, dp(8)));
    }

    /** A number with its label; a tap runs the listener. */
    private TextView statChip(String label, int count, View.OnClickListener listener) {
        TextView chip = createChipView(toPersianDigits(count) + "\n" + label, false);
        chip.setSingleLine(false);
        chip.setGravity(Gravity.CENTER);
        if (listener != null) chip.setOnClickListener(listener);
        return chip;
    }

    /**
     * The account page from a /me answer, or from a profile save's answer (its member replaces the kept one):
     * picture, name, level, VIP, counters and the account menu.
     */
    public void showAccountPage(JSONObject payload) {
        JSONObject data = payload == null ? new JSONObject() : payload;
        // A profile save answers on the form, which opened from the account page: that page's entry is left out.
        if ("profile_edit".equals(currentScreen) && !backStack.isEmpty()) backStack.remove(backStack.size() - 1);
        if (!data.has("balances") && accountData != null) {
            JSONObject merged = copyJson(accountData);
            putIfPresent("member", merged, data.optJSONObject("member"));
            data = merged;
        }
        accountData = profileJson = data;
        JSONObject member = data.optJSONObject("member");
        if (member == null) member = new JSONObject();
        profile = member;
        loggedIn = true;
        LinearLayout page = createColumn();
        LinearLayout head = createCard();
        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        String username = member.optString("username", "");
        top.addView(avatarView(username, dp(64), dp(56), firstNonEmpty(member.optString("avatar_url", ""),
                member.optJSONObject("avatar") == null ? "" : member.optJSONObject("avatar").optString("url", ""))), new LinearLayout.LayoutParams(dp(64), dp(64)));
        LinearLayout names = createColumn();
        names.addView(userNameView(username, username, member.optBoolean("is_admin", false), 16, colorAccent));
        names.addView(createHintText(member.optString("phone_masked", "")), linearParams(-1, -2, dp(2)));
        names.addView(createHintText("سطح " + toPersianDigits(Math.max(1, member.optInt("level", 1)))), linearParams(-1, -2, dp(2)));
        LinearLayout.LayoutParams namesParams = new LinearLayout.LayoutParams(0, -2, 1f);
        namesParams.setMarginStart(dp(12));
        top.addView(names, namesParams);
        head.addView(top);
        JSONObject vip = member.optJSONObject("vip");
        if (vip == null && data.optJSONObject("balances") != null) vip = data.optJSONObject("balances").optJSONObject("vip");
        if (vip != null) {
            head.addView(createTextView(firstNonEmpty(vip.optString("message", ""), vip.optBoolean("active") ? "اشتراک VIP فعال است." : "اشتراک VIP فعالی ندارید."),
                    13, vip.optBoolean("active") ? colorSuccess : colorTextSecondary, regularFont), linearParams(-1, -2, dp(10)));
        }
        JSONObject stats = member.optJSONObject("stats");
        if (stats == null) stats = new JSONObject();
        LinearLayout counters = new LinearLayout(this);
        counters.setOrientation(LinearLayout.HORIZONTAL);
        counters.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        counters.addView(statChip("دنبال‌کننده", stats.optInt("followers", 0), v -> openFollowList("followers")), weightParams());
        counters.addView(statChip("دنبال‌شونده", stats.optInt("following", 0), v -> openFollowList("following")), weightParams());
        counters.addView(statChip("لیست", stats.optInt("lists", 0), v -> openLists("all", true)), weightParams());
        counters.addView(statChip("دعوت‌شده", stats.optInt("invited", 0), v -> openInvite()), weightParams());
        head.addView(counters, linearParams(-1, dp(58), dp(12)));
        page.addView(head, linearParams(-1, -2, 0));
        addMenuRow(page, "ویرایش پروفایل", "نام کاربری، جنسیت، تصویر پروفایل و رمز عبور", new app.movie.tasks.ActionClickListener6(this, 22));
        addMenuRow(page, "لیست‌های من", "ساخت و مدیریت لیست‌های شما", v -> openLists("all", true));
        addMenuRow(page, "لیست‌های مورد علاقه", "لیست‌هایی که لایک کرده‌اید", v -> new app.ui.ActivityActionTask(this, 9).run());
        addMenuRow(page, "فیلم‌های نشان‌شده من", "", new app.movie.tasks.ActionClickListener6(this, 2));
        addMenuRow(page, "سریال‌های نشان‌شده من", "", new app.movie.tasks.ActionClickListener6(this, 3));
        addMenuRow(page, "فیلم‌های لایک‌شده من", "", new app.movie.tasks.ActionClickListener6(this, 4));
        addMenuRow(page, "سریال‌های لایک‌شده من", "", new app.movie.tasks.ActionClickListener6(this, 5));
        addMenuRow(page, "بازدیدهای اخیر من", "", new app.movie.tasks.ActionClickListener6(this, 6));
        addMenuRow(page, "جستجوی کاربران", "پیدا کردن و دنبال کردن کاربران", new app.ui.MainActionListener2(this, 8));
        addMenuRow(page, "دعوت از دوستان", "کد دعوت شما و کاربرانی که دعوت کرده‌اید", new app.movie.tasks.ActionClickListener6(this, 24));
        addMenuRow(page, "نشست‌های فعال", "دستگاه‌هایی که با حساب شما وارد شده‌اند", v -> loadSessions(true));
        addMenuRow(page, "تنظیمات دریافت پیام", "چه کسانی بتوانند برای شما پیام بفرستند", new app.movie.tasks.ActionClickListener6(this, 21));
        addMenuRow(page, "خروج از حساب کاربری", "", new app.movie.tasks.ActionClickListener6(this, 8));
        openMemberScreen("account", "حساب کاربری", "account", page, false);
    }

    // ================================================================ account: profile edit and avatar

    /** A member's own profile is edited, another member's profile opens. */
    public void openProfile(JSONObject target) {
        showMemberProfile(target, true);
    }

    /**
     * The profile form: username, gender, avatar and the password change; FormClickListener 6 checks it and sends
     * PATCH /me (ProfileUpdateTask), whose answer shows the account page again.
     */
    public void openProfile() {
        JSONObject member = profile;
        if (member == null || accountData == null) {
            loadAccountPage(true, true);
            return;
        }
        List<NamedValue> avatars = loadedAvatarOptions();
        if (avatars == null) avatars = AccountData.defaults().items;
        LinearLayout form = createCard();
        form.addView(createTextView("ویرایش پروفایل", 17, colorTextPrimary, boldFont));
        EditText usernameInput = createEditText(InputType.TYPE_CLASS_TEXT, "نام کاربری");
        usernameInput.setText(member.optString("username", ""));
        form.addView(wrapField(dp(48), usernameInput, "نام کاربری (۴ تا ۳۲ حرف انگلیسی، عدد یا _)"), linearParams(-1, -2, dp(12)));
        String[] genderHolder = {"female".equals(member.optString("gender", "")) ? "female" : "male"};
        form.addView(createHintText("جنسیت"), linearParams(-1, -2, dp(12)));
        form.addView(choiceRow(genderHolder, genderOptions()), linearParams(-1, -2, dp(6)));
        JSONObject avatar = member.optJSONObject("avatar");
        String[] avatarHolder = {resolveImageName(avatar == null ? "" : avatar.optString("id", ""))};
        form.addView(createHintText("تصویر پروفایل"), linearParams(-1, -2, dp(12)));
        form.addView(avatarPicker(avatarHolder, avatars), linearParams(-1, -2, dp(6)));
        form.addView(createHintText("برای تغییر رمز عبور، هر سه فیلد را پر کنید."), linearParams(-1, -2, dp(14)));
        EditText currentInput = createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "رمز عبور فعلی");
        form.addView(currentInput, linearParams(-1, dp(48), dp(8)));
        EditText newInput = createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "رمز عبور جدید");
        form.addView(newInput, linearParams(-1, dp(48), dp(8)));
        EditText repeatInput = createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "تکرار رمز عبور جدید");
        form.addView(repeatInput, linearParams(-1, dp(48), dp(8)));
        Button save = createPrimaryButton();
        save.setText("ذخیره تغییرات");
        save.setOnClickListener(new app.ui.FormClickListener(this, member, usernameInput, genderHolder, avatarHolder, currentInput, newInput, repeatInput));
        form.addView(save, linearParams(-1, dp(46), dp(16)));
        openMemberScreen("profile_edit", "ویرایش پروفایل", "account", form, true);
    }

    // ================================================================ account: sessions

    /** The active sessions (GET /me/devices, ActivityActionTask 18). */
    public void loadSessions(boolean flag) {
        if (sessionStore == null || !sessionStore.hasAccessToken()) {
            showLoginForm("برای مشاهده نشست‌ها وارد حساب کاربری شوید.", "");
            return;
        }
        if (flag && !"member_sessions".equals(currentScreen)) pushNavigationState();
        showActiveSessions(buildSessionsState("درحال دریافت نشست‌های فعال ...", true, false));
        executor.execute(new app.ui.ActivityActionTask(this, 18));
    }

    /**
     * The devices signed in to the account; every other device can be signed out (ActionClickListener4 20 asks,
     * then POST /me/devices/{id}/revoke).
     */
    public void showActiveSessions(JSONObject json) {
        JSONObject state = json == null ? new JSONObject() : json;
        LinearLayout page = createColumn();
        page.addView(createTextView("نشست‌های فعال", 17, colorTextPrimary, boldFont));
        if (state.optBoolean("loading") || state.optBoolean("error")) {
            page.addView(statePanel(state.optString("message", ""), state.optBoolean("loading"), state.optBoolean("error"), () -> loadSessions(false)),
                    linearParams(-1, -2, dp(10)));
        } else {
            JSONArray devices = itemsOf(state);
            int max = state.optInt("max_devices", 0);
            if (max > 0) {
                page.addView(createHintText("حداکثر " + toPersianDigits(max) + " دستگاه می‌تواند هم‌زمان وارد حساب باشد."), linearParams(-1, -2, dp(6)));
            }
            if (devices.length() == 0) page.addView(createNoticeView("نشست فعالی یافت نشد."), linearParams(-1, -2, dp(12)));
            int currentId = state.optInt("current_device_id", 0);
            for (int i = 0; i < devices.length(); i++) {
                JSONObject device = devices.optJSONObject(i);
                if (device == null) continue;
                boolean current = device.optBoolean("is_current", false) || device.optInt("id", 0) == currentId && currentId > 0;
                LinearLayout card = createCard();
                card.addView(createTextView(firstNonEmpty(device.optString("name", ""), device.optString("model", ""), "دستگاه"), 14, colorTextPrimary, boldFont));
                String details = firstNonEmpty(device.optString("platform", ""), "android") + "  ·  نسخه " + firstNonEmpty(device.optString("app_version", ""), "—");
                card.addView(createHintText(details), linearParams(-1, -2, dp(4)));
                String seen = formatDate(device.optString("last_seen_at", ""));
                if (!seen.isEmpty()) card.addView(createHintText("آخرین فعالیت: " + seen), linearParams(-1, -2, dp(2)));
                if (current) {
                    card.addView(createTextView("این دستگاه", 12, colorSuccess, boldFont), linearParams(-1, -2, dp(8)));
                } else {
                    Button revoke = createSecondaryButton();
                    revoke.setText("خروج دستگاه");
                    revoke.setTextColor(colorError);
                    revoke.setOnClickListener(new app.ui.ActionClickListener4(this, device, 20));
                    card.addView(revoke, linearParams(-1, dp(40), dp(10)));
                }
                page.addView(card, linearParams(-1, -2, dp(10)));
            }
        }
        openMemberScreen("member_sessions", "نشست‌های فعال", "account", page, false);
    }

    public void renderSessionsState(JSONObject json) { showActiveSessions(json); }
    public void showSessions(Object value) { showActiveSessions(value instanceof JSONObject ? (JSONObject) value : null); }

    // ================================================================ lists: state

    /** The hub state: tab (mine, liked, public), status or sort, loading, error, message, items, pagination. */
    public JSONObject memberListsState;
    public JSONObject currentPageKey;
    public boolean memberListsLoading;
    public boolean memberListsLoadingMore;
    public int memberListsPage;
    public int memberListsPageCount;
    public String memberListsQuery = "";
    public String memberListsSort = "latest";
    /** The status of the "mine" tab. */
    private String myListsStatus = "all";
    private int publicListsRequest;
    /** The open list: {list, items, pagination}; the listener classes read it under these names. */
    public JSONObject listDetail;
    public JSONObject listDetails;
    public JSONObject currentListPage;
    public JSONObject memberListDetail;
    public JSONObject pendingListJson;
    public Object currentList;
    public LinearLayout currentListContainer;
    public LinearLayout listGrid;
    private LinearLayout listHeader;
    public TextView listFooterText;
    public TextView secondaryListFooterText;
    public ViewGroup itemsContainer2;
    public app.ui.widget.CommentListView activeList;
    public int listPage;
    public int listTotalPages;
    public int listTotal;
    public boolean listLoading;
    public boolean listLoadingMore;
    public boolean secondaryListLoading;
    public boolean secondaryListLoadingMore;
    public boolean memberListLoading;
    public boolean memberListLoadingMore;
    public int memberListPage;
    public int memberListPageCount;
    public int currentPage4;
    public int listLimit;
    public int listVersion;
    public String listingMode = "";
    public String listFilter = "";
    /** The section's post list: sort, section, source, title and layout of its requests, and its paging. */
    public String postListTitle = "";
    public String postListSource = "";
    public String postListFilter = "";
    public String postListOrderBy = "";
    public String postListOrder = "";
    public int postListPage;
    public int postListPageCount;
    public boolean postListLoading;
    public boolean postListLoadingMore;

    // ================================================================ lists: states

    /** A list status as the API knows it: publish, pending, rejected, private; anything else is all. */
    public static String normalizeListStatus(String argument) {
        String status = normalizeStatus(argument);
        return status.equals("publish") || status.equals("pending") || status.equals("rejected") || status.equals("private") ? status : "all";
    }

    public static String listKeyOf(String listName) { return normalizeListStatus(listName); }
    public static String parseListJson(String first) { return normalizeListStatus(first); }

    public static JSONArray extractListItems(JSONObject json) { return itemsOf(json); }

    /** A hub state: tab and status (mine) or sort (public), with its items and paging. */
    public static JSONObject buildListsState(String text, String status, boolean flag, boolean flag3, String text4, JSONArray items, JSONObject pagination) {
        JSONObject state = buildStatusState(text4, flag, flag3);
        try {
            state.put("tab", text == null || text.isEmpty() ? "mine" : text);
            state.put("status", status == null ? "" : status);
            state.put("items", items == null ? new JSONArray() : items);
            if (pagination != null) state.put("pagination", pagination);
        } catch (Exception ignored) {
        }
        return state;
    }

    public static JSONObject buildListState(String text, String text1, boolean flag, boolean flag3, String text4, JSONArray items, JSONObject pagination) {
        return buildListsState(text, text1, flag, flag3, text4, items, pagination);
    }

    public static JSONObject buildListsSection(String text, String text1, boolean flag, boolean flag3, String text4) {
        return buildListsState(text, text1, flag, flag3, text4, null, null);
    }

    public static JSONObject buildListState(String text, Object value, boolean flag, boolean flag3, String text4) {
        return buildListsState(text, value == null ? "" : String.valueOf(value), flag, flag3, text4, null, null);
    }

    public static JSONObject buildListsErrorState(String text, String text1, boolean flag, boolean flag3, String text4) { return buildListsSection(text, text1, flag, flag3, text4); }
    public static JSONObject likedListsErrorState(String text, String text1, boolean flag, boolean flag3, String text4) { return buildListsSection(text, text1, flag, flag3, text4); }
    public static JSONObject listsState(String text, String text1, boolean flag, boolean flag3, String text4) { return buildListsSection(text, text1, flag, flag3, text4); }

    /**
     * A list page state of one of the member's own collections (liked, saved, history): {list: {default_list, title,
     * kind, type}, loading, error, message, items}.
     */
    public static JSONObject buildListState(String first, String second, String third, boolean flag, boolean flag4, String text, JSONArray items) {
        JSONObject state = buildStatusState(text, flag, flag4);
        try {
            state.put("list", new JSONObject().put("default_list", true).put("title", first == null ? "" : first)
                    .put("kind", firstNonEmpty(second, "saved")).put("type", firstNonEmpty(third, "all")));
            state.put("items", items == null ? new JSONArray() : items);
        } catch (Exception ignored) {
        }
        return state;
    }

    public static JSONObject buildListScreen(String text1, String text2, String text3, boolean flag, boolean flag4, String text, JSONArray items) {
        return buildListState(text1, text2, text3, flag, flag4, text, items);
    }

    /** Puts the item count of the pagination into the list state (total, never below the items held). */
    public static void setListItemsCount(JSONObject json, JSONObject json1) {
        if (json == null || json1 == null) return;
        try {
            int count = Math.max(itemsOf(json).length(), json1.optInt("total", 0));
            json.put("items_count", count);
            JSONObject list = json.optJSONObject("list");
            if (list != null) list.put("items_count", count);
        } catch (Exception ignored) {
        }
    }

    /** filters[key] = the values as a JSON array (the advanced search's genre and country choices). */
    public static void putList(JSONObject filters, String text, java.util.ArrayList arrayList) {
        if (filters == null || text == null) return;
        JSONArray values = new JSONArray();
        if (arrayList != null) for (Object value : arrayList) values.put(String.valueOf(value));
        try {
            filters.put(text, values);
        } catch (Exception ignored) {
        }
    }

    // ================================================================ lists: poster grid

    /** Appends the titles to a container as the app's poster cards (appendPosterCells: three to a row, the last row filled first). */
    public void populateList(Object itemsContainer2, JSONArray items, String text, Object value) {
        if (itemsContainer2 instanceof ViewGroup && items != null) appendPosterCells((ViewGroup) itemsContainer2, items);
    }

    // ================================================================ lists: hub (mine, liked, public)

    /** A list's card: title, creator or status, counts; a tap opens it, its owner can edit and delete it. */
    private View listCard(JSONObject list) {
        LinearLayout card = createCard();
        boolean own = list.optBoolean("is_owner", false);
        card.addView(createTextView(firstNonEmpty(list.optString("title", ""), "لیست"), 15, colorTextPrimary, boldFont));
        JSONObject creator = list.optJSONObject("creator");
        String by = creator == null ? "" : firstNonEmpty(creator.optString("username", ""), creator.optString("display_name", ""));
        String line = own ? firstNonEmpty(list.optString("status_label", ""), list.optString("status", ""))
                + ("private".equals(list.optString("privacy", "")) ? "  ·  خصوصی" : "  ·  عمومی")
                : (by.isEmpty() ? "" : "از " + by);
        if (!line.isEmpty()) card.addView(createHintText(line), linearParams(-1, -2, dp(4)));
        card.addView(createHintText(toPersianDigits(list.optInt("items_count", 0)) + " عنوان  ·  " + toPersianDigits(list.optInt("likes_count", 0))
                + " لایک  ·  " + toPersianDigits(list.optInt("comments_count", 0)) + " دیدگاه"), linearParams(-1, -2, dp(2)));
        card.setOnClickListener(new app.movie.tasks.ActionClickListener3(this, list, 24));
        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (own) {
            actions.addView(smallAction("ویرایش", new app.ui.ActionClickListener4(this, list, 6)), new LinearLayout.LayoutParams(-2, dp(34)));
            actions.addView(smallAction("حذف", new app.ui.ActionClickListener4(this, list, 7)), new LinearLayout.LayoutParams(-2, dp(34)));
        } else if (list.optInt("id", 0) > 0) {
            actions.addView(smallAction(list.optBoolean("is_liked", false) ? "حذف لایک" : "لایک", new app.movie.tasks.ActionClickListener3(this, list, 7)),
                    new LinearLayout.LayoutParams(-2, dp(34)));
        }
        if (list.optInt("id", 0) > 0 && !"private".equals(list.optString("privacy", ""))) {
            actions.addView(smallAction("اشتراک", new app.ui.ActionClickListener4(this, list, 10)), new LinearLayout.LayoutParams(-2, dp(34)));
        }
        if (actions.getChildCount() > 0) card.addView(actions, linearParams(-1, -2, dp(8)));
        return card;
    }

    /** A small framed button of a card. */
    private TextView smallAction(String text, View.OnClickListener listener) {
        TextView view = createChipView(text, false);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, dp(34));
        params.setMarginEnd(dp(6));
        view.setLayoutParams(params);
        return view;
    }

    /** A row of chips; the one whose key is selected is marked, a tap runs the action with its key. */
    private View chipRow(String[][] options, String selected, java.util.function.Consumer<String> action) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        for (String[] option : options) {
            TextView chip = createChipView(option[1], option[0].equals(selected));
            chip.setTag(option[0]);
            chip.setOnClickListener(v -> action.accept(option[0]));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, dp(36));
            params.setMarginEnd(dp(6));
            row.addView(chip, params);
        }
        HorizontalScrollView strip = new HorizontalScrollView(this);
        strip.setHorizontalScrollBarEnabled(false);
        strip.addView(row);
        return strip;
    }

    /**
     * The lists hub: the member's own lists by status, the liked lists, the public lists by sort (paged by
     * MainScrollListener), each list opening its detail.
     */
    public void showListsHub(JSONObject json) {
        JSONObject state = json == null ? buildListsSection("mine", myListsStatus, false, false, "") : json;
        String tab = state.optString("tab", "mine");
        if (!"liked".equals(tab) && !"public".equals(tab)) tab = "mine";
        if ("mine".equals(tab)) myListsStatus = normalizeListStatus(state.optString("status", myListsStatus));
        memberListsState = currentPageKey = state;
        if ("public".equals(tab)) {
            JSONObject pagination = state.optJSONObject("pagination");
            if (pagination != null) {
                memberListsPage = Math.max(1, pagination.optInt("page", 1));
                memberListsPageCount = Math.max(1, pagination.optInt("total_pages", 1));
            }
            memberListsLoading = state.optBoolean("loading");
            memberListsLoadingMore = false;
            memberListsSort = firstNonEmpty(state.optString("sort", ""), memberListsSort);
            cachedResult = state;
        }
        LinearLayout page = createColumn();
        page.addView(chipRow(new String[][]{{"mine", "لیست‌های من"}, {"liked", "مورد علاقه"}, {"public", "لیست‌های کاربران"}}, tab, this::selectListTab),
                linearParams(-1, -2, 0));
        if ("mine".equals(tab)) {
            page.addView(chipRow(new String[][]{{"all", "همه"}, {"publish", "منتشر شده"}, {"pending", "در انتظار بررسی"}, {"rejected", "رد شده"}, {"private", "خصوصی"}},
                    myListsStatus, status -> loadMyLists(status, false)), linearParams(-1, -2, dp(8)));
            Button create = createPrimaryButton();
            create.setText("ساخت لیست جدید");
            create.setOnClickListener(new app.movie.tasks.MainActivityClickListener(this, 11));
            page.addView(create, linearParams(-1, dp(44), dp(10)));
        } else if ("public".equals(tab)) {
            page.addView(chipRow(new String[][]{{"latest", "جدیدترین"}, {"top", "محبوب‌ترین"}}, memberListsSort,
                    sort -> loadUserList(sort, memberListsQuery, 1, false, true, false)), linearParams(-1, -2, dp(8)));
            LinearLayout search = new LinearLayout(this);
            search.setOrientation(LinearLayout.HORIZONTAL);
            search.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            EditText query = createEditText(InputType.TYPE_CLASS_TEXT, "جستجو در نام لیست‌ها");
            query.setText(memberListsQuery);
            search.addView(query, new LinearLayout.LayoutParams(0, dp(44), 1f));
            Button go = createSecondaryButton();
            go.setText("جستجو");
            go.setOnClickListener(v -> {
                hideKeyboard(query);
                loadUserList(memberListsSort, query.getText().toString().trim(), 1, false, true, false);
            });
            LinearLayout.LayoutParams goParams = new LinearLayout.LayoutParams(-2, dp(44));
            goParams.setMarginStart(dp(6));
            search.addView(go, goParams);
            page.addView(search, linearParams(-1, -2, dp(8)));
        }
        JSONArray items = itemsOf(state);
        if (state.optBoolean("loading") || state.optBoolean("error")) {
            String retryTab = tab;
            page.addView(statePanel(state.optString("message", ""), state.optBoolean("loading"), state.optBoolean("error"), () -> selectListTab(retryTab)),
                    linearParams(-1, -2, dp(10)));
        } else if (items.length() == 0) {
            page.addView(createNoticeView("mine".equals(tab) ? "لیستی با این وضعیت ندارید." : "liked".equals(tab)
                    ? "هنوز لیستی را لایک نکرده‌اید." : "لیستی یافت نشد."), linearParams(-1, -2, dp(12)));
        } else {
            for (int i = 0; i < items.length(); i++) {
                JSONObject list = items.optJSONObject(i);
                if (list != null) page.addView(listCard(list), linearParams(-1, -2, dp(10)));
            }
        }
        openMemberScreen("member_lists_hub", "لیست‌ها", "lists", page, false);
    }

    public void renderListsState(Object value) { showListsHub(value instanceof JSONObject ? (JSONObject) value : null); }
    public void showListState(Object value) { renderListsState(value); }
    public void showLikedLists(Object value) { renderListsState(value); }
    public void showCollections(JSONObject response) { showListsHub(response); }

    /** Opens the hub on its last tab. */
    public void openMemberLists() {
        selectListTab(memberListsState == null ? "mine" : memberListsState.optString("tab", "mine"));
    }

    /** Switches the hub to a tab and loads it. */
    public void selectListTab(String text) {
        if ("liked".equals(text)) {
            if (!"member_lists_hub".equals(currentScreen)) pushNavigationState();
            showListsHub(buildListsSection("liked", "publish", true, false, "درحال دریافت لیست‌های مورد علاقه ..."));
            executor.execute(new app.movie.tasks.MainActivityTask4(this, 23));
        } else if ("public".equals(text)) {
            loadUserList(memberListsSort, memberListsQuery, 1, false, true, false);
        } else {
            loadMyLists(myListsStatus, true);
        }
    }

    /** The member's own lists of a status (GET /me/lists?status=, MainTask 1). */
    public void loadMyLists(String text, boolean flag) {
        if (sessionStore == null || !sessionStore.hasAccessToken()) {
            showLoginForm("برای مشاهده لیست‌ها وارد حساب کاربری شوید.", "");
            return;
        }
        String status = normalizeListStatus(text);
        if (!"member_lists_hub".equals(currentScreen)) pushNavigationState();
        showListsHub(buildListsSection("mine", status, true, false, "درحال دریافت لیست‌ها ..."));
        executor.execute(new app.movie.tasks.MainTask(1, status, this));
    }

    public void loadMyItems(String text, boolean flag) { loadMyLists(text, flag); }
    public void openLists(String text, boolean flag) { loadMyLists(text, true); }
    public void refreshLists(Object value, boolean flag) { loadMyLists(value == null ? myListsStatus : String.valueOf(value), flag); }

    /** Loads the shown list page again: the hub's tab or the open list. */
    public void reloadList(boolean flag, boolean flag1) {
        if ("member_list_detail".equals(currentScreen) && listDetail != null) {
            JSONObject list = listDetail.optJSONObject("list");
            if (list != null) openListDetails(list);
        } else {
            openMemberLists();
        }
    }

    public boolean isPublicHubVisible() {
        return "member_lists_hub".equals(currentScreen) && memberListsState != null && "public".equals(memberListsState.optString("tab", ""));
    }

    /**
     * The public lists of a sort and search (GET /lists/public), page by page; a next page is added to those shown.
     * LoadItemsTask fetches it (PageLoadRunnable draws it; failures come back through UserListLoadTask / UserListLoader).
     */
    public void loadUserList(String text, String searchQuery6, int value, boolean flag, boolean flag4, boolean flag5) {
        String sort = "top".equals(text) ? "top" : "latest";
        String query = searchQuery6 == null ? "" : searchQuery6.trim();
        int page = Math.max(1, value);
        memberListsSort = sort;
        memberListsQuery = query;
        memberListsLoading = true;
        memberListsLoadingMore = flag;
        if (!flag) {
            if (!"member_lists_hub".equals(currentScreen)) pushNavigationState();
            JSONObject loading = buildListsSection("public", "", true, false, "درحال دریافت لیست‌های کاربران ...");
            putIfPresent("sort", loading, sort);
            showListsHub(loading);
        }
        pageIndex3 = ++publicListsRequest;
        executor.execute(new app.ui.LoadItemsTask(this, sort, query, page, flag, pageIndex3, flag5));
    }

    public void loadMemberLists(Object memberListsQuery, Object memberListsSort, int value, boolean flag, boolean flag4, boolean flag5) {
        loadUserList(memberListsSort == null ? this.memberListsSort : String.valueOf(memberListsSort),
                memberListsQuery == null ? "" : String.valueOf(memberListsQuery), value, flag, flag4, flag5);
    }

    public void loadLists(Object selectedListQuality, Object selectedListQuality6, int value, boolean flag, boolean flag4, boolean flag5) {
        loadUserList(selectedListQuality == null ? memberListsSort : String.valueOf(selectedListQuality),
                selectedListQuality6 == null ? memberListsQuery : String.valueOf(selectedListQuality6), value, flag, flag4, flag5);
    }

    /** A page of public lists arrived: paging state, then the hub. */
    public void renderPublicLists(JSONObject aggregated) {
        JSONObject state = aggregated == null ? new JSONObject() : aggregated;
        putIfPresent("tab", state, "public");
        memberListsLoading = memberListsLoadingMore = false;
        showListsHub(state);
    }

    /** A public lists page failed: a next page only says so, a first page shows the failure. */
    public void handleListsResult(String tab, String userId, boolean swipe, int page, String text, boolean mute) {
        memberListsLoading = memberListsLoadingMore = false;
        if (!isPublicHubVisible() || !String.valueOf(tab).equals(memberListsSort) || !String.valueOf(userId).equals(memberListsQuery)) return;
        if (swipe) {
            showMessage(3, firstNonEmpty(text, "دریافت لیست‌های کاربران ناموفق بود."));
            return;
        }
        JSONObject state = buildListsSection("public", "", false, true, firstNonEmpty(text, "دریافت لیست‌های کاربران ناموفق بود."));
        putIfPresent("sort", state, memberListsSort);
        showListsHub(state);
    }

    public void onUserListsFailed(String query, String token, boolean flag, int page, String text, boolean append) {
        handleListsResult(query, token, flag, page, text, append);
    }

    // ================================================================ lists: list detail

    /**
     * Opens a list: its detail shows at once with the wait, the first page of titles loads (GET /lists/{id} or, for
     * the owner, /me/lists/{id}; ReloadClickListener → BackgroundTask); next pages come from MainScrollListener (FetchPageRunnable).
     */
    public void openListDetails(JSONObject jSONObject) {
        JSONObject list = jSONObject == null ? new JSONObject() : jSONObject.optJSONObject("list") != null ? jSONObject.optJSONObject("list") : jSONObject;
        if (list.optBoolean("default_list", false)) {
            openUserList(list.optString("title", ""), list.optString("kind", "saved"), list.optString("type", "all"));
            return;
        }
        final int listId = list.optInt("id", 0);
        if (listId < 1) {
            showMessage(3, "لیست معتبر نیست.");
            return;
        }
        final boolean own = list.optBoolean("is_owner", false);
        if (!"member_list_detail".equals(currentScreen)) pushNavigationState();
        if (list.optInt("comment_id", 0) > 0 || list.optInt("reply_id", 0) > 0) {
            // A target with a comment or reply (a reply notification): the list, then its comments with it in view.
            runRequest("دریافت کامنت‌های لیست ناموفق بود.", new app.movie.tasks.CommentLoadTask(this, true, listId, list.optInt("comment_id", 0), list.optInt("reply_id", 0)));
            return;
        }
        JSONObject state = new JSONObject();
        try {
            state.put("list", list).put("items", new JSONArray()).put("loading", true);
        } catch (Exception ignored) {
        }
        listDetail = state;
        listPage = 0;
        listTotalPages = 1;
        listLoading = true;
        listLoadingMore = false;
        renderListDetail(true);
        new app.ui.ReloadClickListener(listId, this, !own).onClick(null);
    }

    public void openCollection(JSONObject target, boolean flag) { openListDetails(target); }
    public void openMemberList(JSONObject item_final) { openListDetails(item_final); }

    /**
     * A loaded list page ({list, items, pagination}), or a member profile (the amt member loader answers through
     * the same task): the list opens when asked to load, else it is drawn.
     */
    public void showListPage(JSONObject response, boolean flag) {
        JSONObject page = response == null ? new JSONObject() : response;
        if (page.optJSONObject("list") == null && page.has("is_following") && page.optJSONObject("member") != null) {
            applyFollowChange(page);
            return;
        }
        if (page.optJSONObject("list") == null && (page.has("username") || page.optJSONObject("member") != null)) {
            showMemberProfile(page, false);
            return;
        }
        JSONObject list = page.optJSONObject("list");
        if (flag && (itemsOf(page).length() == 0 || list == null)) {
            openListDetails(list == null ? page : list);
            return;
        }
        if (flag && !"member_list_detail".equals(currentScreen)) pushNavigationState();
        showListDetail(page);
    }

    public void showList(JSONObject response) { showListPage(response, false); }

    /** A list's page: a user list, or one of the member's own collections when it carries no list. */
    public void showProfile(JSONObject response) {
        JSONObject page = response == null ? new JSONObject() : response;
        if (page.optJSONObject("list") == null && memberListDetail != null && memberListDetail.optJSONObject("list") != null
                && memberListDetail.optJSONObject("list").optBoolean("default_list", false)) {
            JSONObject merged = copyJson(page);
            putIfPresent("list", merged, memberListDetail.optJSONObject("list"));
            page = merged;
        }
        showListPage(page, false);
    }

    /** The list detail from a state or a loaded page. */
    public void showListDetail(JSONObject json) {
        listDetail = json == null ? new JSONObject() : json;
        JSONObject pagination = listDetail.optJSONObject("pagination");
        JSONArray items = itemsOf(listDetail);
        listPage = pagination == null ? (items.length() > 0 ? 1 : 0) : Math.max(1, pagination.optInt("page", 1));
        listTotalPages = pagination == null ? Math.max(1, listPage) : Math.max(1, pagination.optInt("total_pages", 1));
        listTotal = pagination == null ? items.length() : Math.max(items.length(), pagination.optInt("total", items.length()));
        listLoading = listDetail.optBoolean("loading", false);
        listLoadingMore = false;
        renderListDetail(true);
    }

    /** The open list could not be loaded. */
    public void showListError(String text) {
        JSONObject list = listDetail == null ? null : listDetail.optJSONObject("list");
        JSONObject state = buildStatusState(firstNonEmpty(text, "دریافت این لیست ناموفق بود."), false, true);
        putIfPresent("list", state, list);
        listDetail = state;
        listLoading = listLoadingMore = false;
        renderListDetail(true);
    }

    public void setListProgressVisible(boolean flag) {
        if (listFooterText != null) listFooterText.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setSecondaryListProgressVisible(boolean flag) {
        if (secondaryListFooterText != null) secondaryListFooterText.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setListLoading(boolean flag) {
        listLoading = flag;
        setMemberListFooterLoading(flag);
    }

    public void setListDetailLoading(boolean flag) { setListLoading(flag); }

    /** The list detail's footer: the wait of a next page, or how many titles are shown of how many. */
    public void setMemberListFooterLoading(boolean flag) {
        if (listFooterText == null) return;
        int shown = listDetail == null ? 0 : itemsOf(listDetail).length();
        listFooterText.setVisibility(View.VISIBLE);
        listFooterText.setText(flag ? "درحال دریافت موارد بیشتر ..." : shown == 0 ? ""
                : toPersianDigits(shown) + " از " + toPersianDigits(Math.max(shown, listTotal)) + " عنوان");
    }

    /**
     * Draws the open list. Full: header, titles and footer again; otherwise (a next page was merged into
     * listDetail by ResultUpdateTask2, whose titles updateGrid appends) the header and footer only.
     */
    public void renderListDetail(boolean flag) {
        if (listDetail == null) return;
        JSONObject list = listDetail.optJSONObject("list");
        if (list == null) list = new JSONObject();
        boolean defaultList = list.optBoolean("default_list", false);
        if (!flag && defaultList && screenData != null && "member_list_detail".equals(currentScreen)) {
            listDetail = screenData;
            listPage = currentPage;
            listTotalPages = totalPages;
            listTotal = totalItems;
            listLoading = listLoadingMore = false;
        }
        memberListDetail = listDetails = currentListPage = commentData = listDetail;
        memberListPage = currentPage9 = listPage;
        memberListPageCount = totalPages3 = listTotalPages;
        memberListLoading = listLoading;
        memberListLoadingMore = listLoadingMore;
        currentList = list;
        if (defaultList) {
            screenData = listDetail;
            currentPage = listPage;
            totalPages = listTotalPages;
            totalItems = listTotal;
        }
        if (flag || listGrid == null || listHeader == null || !"member_list_detail".equals(currentScreen)) {
            LinearLayout page = createColumn();
            listHeader = createColumn();
            page.addView(listHeader, linearParams(-1, -2, 0));
            listGrid = createColumn();
            itemsContainer2 = listGrid;
            itemContainer = listGrid;
            currentListContainer = listGrid;
            page.addView(listGrid, linearParams(-1, -2, dp(8)));
            listFooterText = createHintText("");
            listFooterText.setGravity(Gravity.CENTER);
            page.addView(listFooterText, linearParams(-1, -2, dp(12)));
            fillListHeader(list);
            JSONArray items = itemsOf(listDetail);
            if (listDetail.optBoolean("loading") || listDetail.optBoolean("error")) {
                listGrid.addView(statePanel(listDetail.optString("message", "درحال دریافت لیست ..."), listDetail.optBoolean("loading"),
                        listDetail.optBoolean("error"), new app.movie.tasks.MainActivityTask3(this, 9)));
            } else if (items.length() == 0) {
                listGrid.addView(createNoticeView("این لیست هنوز عنوانی ندارد."), linearParams(-1, -2, dp(8)));
            } else {
                populateList(listGrid, items, "poster_grid", hasMovieAndTvShow(items));
                if (list.optBoolean("is_owner", false) && !defaultList) addRemoveButtons(list, items);
            }
            openMemberScreen("member_list_detail", firstNonEmpty(list.optString("title", ""), "لیست"), null, page, false);
        } else {
            fillListHeader(list);
        }
        setMemberListFooterLoading(listLoadingMore);
    }

    /** The owner's "remove" under each title card of the open list. */
    private void addRemoveButtons(JSONObject list, JSONArray items) {
        int index = 0;
        for (int r = 0; r < listGrid.getChildCount(); r++) {
            View row = listGrid.getChildAt(r);
            if (!(row instanceof LinearLayout) || !"poster_row".equals(row.getTag())) continue;
            for (int c = 0; c < ((LinearLayout) row).getChildCount() && index < items.length(); c++, index++) {
                View card = ((LinearLayout) row).getChildAt(c);
                JSONObject item = items.optJSONObject(index);
                if (!(card instanceof LinearLayout) || item == null) continue;
                JSONObject entry = copyJson(list);
                putIfPresent("in_list", entry, true);
                TextView remove = createTextView("حذف از لیست", 11, colorError, boldFont);
                remove.setGravity(Gravity.CENTER);
                remove.setTag("list_item_remove");
                remove.setOnClickListener(v -> updateListMembership(item, entry, (TextView) v, false));
                ((LinearLayout) card).addView(remove, linearParams(-1, dp(28), dp(4)));
            }
        }
    }

    /** The open list's header: title, creator, state, counts and its actions. */
    private void fillListHeader(JSONObject list) {
        if (listHeader == null) return;
        listHeader.removeAllViews();
        boolean defaultList = list.optBoolean("default_list", false);
        boolean own = list.optBoolean("is_owner", false);
        LinearLayout card = createCard();
        card.addView(createTextView(firstNonEmpty(list.optString("title", ""), "لیست"), 17, colorTextPrimary, boldFont));
        JSONObject creator = list.optJSONObject("creator");
        if (creator != null && !own) {
            TextView by = createTextView("از " + firstNonEmpty(creator.optString("username", ""), creator.optString("display_name", ""), "کاربر"),
                    13, colorAccent, boldFont);
            by.setOnClickListener(new app.ui.ActionClickListener4(this, creator, 0));
            card.addView(by, linearParams(-1, -2, dp(4)));
        }
        if (own && !defaultList) {
            card.addView(createHintText(firstNonEmpty(list.optString("status_label", ""), list.optString("status", ""))
                    + ("private".equals(list.optString("privacy", "")) ? "  ·  خصوصی" : "  ·  عمومی")
                    + ("open".equals(list.optString("comments_status", "")) ? "  ·  دیدگاه آزاد" : "  ·  دیدگاه بسته")), linearParams(-1, -2, dp(4)));
        }
        int count = Math.max(listTotal, list.optInt("items_count", 0));
        String counts = toPersianDigits(count) + " عنوان";
        if (!defaultList) counts += "  ·  " + toPersianDigits(list.optInt("likes_count", 0)) + " لایک  ·  " + toPersianDigits(list.optInt("comments_count", 0)) + " دیدگاه";
        card.addView(createHintText(counts), linearParams(-1, -2, dp(4)));
        if (!defaultList && list.optInt("id", 0) > 0) {
            LinearLayout actions = new LinearLayout(this);
            actions.setOrientation(LinearLayout.HORIZONTAL);
            actions.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            if (own) {
                actions.addView(smallAction("ویرایش", new app.ui.ActionClickListener4(this, list, 6)));
                actions.addView(smallAction("حذف", new app.ui.ActionClickListener4(this, list, 7)));
            } else {
                actions.addView(smallAction(list.optBoolean("is_liked", false) ? "حذف لایک" : "لایک", new app.movie.tasks.ActionClickListener3(this, list, 7)));
            }
            if ("open".equals(list.optString("comments_status", "")) || list.optInt("comments_count", 0) > 0) {
                actions.addView(smallAction("دیدگاه‌ها", new app.ui.ActionClickListener4(this, list, 9)));
            }
            if (!"private".equals(list.optString("privacy", ""))) actions.addView(smallAction("اشتراک", new app.ui.ActionClickListener4(this, list, 10)));
            card.addView(actions, linearParams(-1, -2, dp(10)));
        }
        listHeader.addView(card, linearParams(-1, -2, 0));
    }

    /** A list changed (liked, edited): the hub loads its tab again, the open list draws its header from the kept state. */
    public void refreshListView(Object currentList) {
        if ("member_lists_hub".equals(currentScreen)) {
            openMemberLists();
            return;
        }
        if (listDetail == null || !"member_list_detail".equals(currentScreen)) return;
        if (currentList instanceof JSONObject) putIfPresent("list", listDetail, currentList);
        JSONObject list = listDetail.optJSONObject("list");
        fillListHeader(list == null ? new JSONObject() : list);
    }

    /** Leaving the list pages: their state is dropped. */
    public void resetListState() {
        listDetail = listDetails = currentListPage = memberListDetail = null;
        currentList = null;
        listGrid = null;
        listHeader = null;
        listFooterText = null;
        listPage = listTotalPages = listTotal = 0;
        listLoading = listLoadingMore = memberListLoading = memberListLoadingMore = false;
        memberListPage = memberListPageCount = 0;
    }

    /**
     * Delivers a page of comments to a comment list (CommentListView): the page is kept with the page count and
     * the list shows all kept pages in order.
     */
    public void bindItems(app.ui.widget.CommentListView tab, JSONObject keyword, int paging, JSONArray items, int limit, JSONObject json, int flags) {
        if (tab.pendingRequest != null) tab.mainHandler.removeCallbacks(tab.pendingRequest);
        tab.loading = false;
        tab.loadFailed = false;
        tab.pageStore.total = Math.max(1, limit);
        tab.pageStore.items.put(paging, items == null ? new JSONArray() : items);
        JSONArray all = new JSONArray();
        for (Object page : tab.pageStore.items.values()) {
            JSONArray comments = (JSONArray) page;
            for (int i = 0; i < comments.length(); i++) all.put(comments.opt(i));
        }
        tab.comments = all;
        tab.page = paging;
        tab.adapter.notifyDataSetChanged();
        if (commentsFocus != null && tab == activeCommentList) scrollToFocusedComment(commentsFocus);
    }

    // ================================================================ lists: create, edit, delete

    /** The privacy and comment options of a list dialog: the comment choice shows only for public lists. */
    public void updateListOptions(TextView privateOption, TextView publicOption, TextView allowOption, TextView blockOption, LinearLayout commentLayout, String text, String text6) {
        boolean isPublic = "public".equals(text);
        setOptionSelected(privateOption, !isPublic);
        setOptionSelected(publicOption, isPublic);
        boolean open = "open".equals(text6);
        setOptionSelected(allowOption, open);
        setOptionSelected(blockOption, !open);
        commentLayout.setVisibility(isPublic ? View.VISIBLE : View.GONE);
    }

    /**
     * The edit dialog of a list (title, privacy, comments); saving sends PATCH /me/lists/{id} (DialogClickListener
     * 0, ListLoadTask 2). Without a list, the new-list dialog opens.
     */
    public void showEditListDialog(JSONObject item) {
        if (item == null || item.optInt("id", 0) < 1) {
            new app.movie.tasks.MainActivityClickListener(this, 11).onClick(null);
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = createDialogLayout("ویرایش لیست");
        EditText titleInput = createEditText(InputType.TYPE_CLASS_TEXT, "عنوان لیست");
        titleInput.setText(item.optString("title", ""));
        layout.addView(titleInput, linearParams(-1, dp(44), dp(12)));
        String[] privacy = {"public".equals(item.optString("privacy", "")) ? "public" : "private"};
        String[] comments = {"open".equals(item.optString("comments_status", "")) ? "open" : "close"};
        LinearLayout privacyRow = new LinearLayout(this);
        privacyRow.setOrientation(LinearLayout.HORIZONTAL);
        privacyRow.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        TextView privateOption = createOptionView("خصوصی", false);
        TextView publicOption = createOptionView("عمومی", false);
        privacyRow.addView(privateOption, weightParams());
        privacyRow.addView(publicOption, weightParams());
        layout.addView(privacyRow, linearParams(-1, dp(40), dp(10)));
        LinearLayout commentLayout = createColumn();
        commentLayout.addView(createHintText("امکان کامنت‌گذاری برای لیست عمومی"));
        LinearLayout commentRow = new LinearLayout(this);
        commentRow.setOrientation(LinearLayout.HORIZONTAL);
        commentRow.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        TextView allowOption = createOptionView("آزاد باشد", false);
        TextView blockOption = createOptionView("بسته باشد", false);
        commentRow.addView(allowOption, weightParams());
        commentRow.addView(blockOption, weightParams());
        commentLayout.addView(commentRow, linearParams(-1, dp(40), dp(8)));
        layout.addView(commentLayout, linearParams(-1, -2, dp(10)));
        Runnable refresh = () -> updateListOptions(privateOption, publicOption, allowOption, blockOption, commentLayout, privacy[0], comments[0]);
        privateOption.setOnClickListener(v -> { privacy[0] = "private"; comments[0] = "close"; refresh.run(); });
        publicOption.setOnClickListener(v -> { privacy[0] = "public"; refresh.run(); });
        allowOption.setOnClickListener(v -> { comments[0] = "open"; refresh.run(); });
        blockOption.setOnClickListener(v -> { comments[0] = "close"; refresh.run(); });
        refresh.run();
        layout.addView(createHintText("لیست پس از ذخیره تغییرات دوباره توسط مدیریت بررسی می‌شود."), linearParams(-1, -2, dp(8)));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        Button save = createPrimaryButton();
        save.setText("ذخیره تغییرات");
        pendingListJson = item;
        save.setOnClickListener(new app.movie.tasks.DialogClickListener(this, titleInput, dialog, item, privacy, comments));
        Button cancel = createSecondaryButton();
        cancel.setText("انصراف");
        cancel.setOnClickListener(v -> dialog.dismiss());
        buttons.addView(save, buttonParams());
        buttons.addView(cancel, buttonParams());
        layout.addView(buttons, linearParams(-1, dp(44), dp(14)));
        dialog.setContentView(layout);
        currentDialog = dialog;
        showDialogSized(dialog, dp(28));
    }

    /** Asks before deleting a list; DELETE /me/lists/{id} (ActivityActionTask 5), then the lists of its status load again. */
    public void showDeleteListDialog(JSONObject item) {
        if (item == null || item.optInt("id", 0) < 1) {
            showMessage(3, "لیست معتبر نیست.");
            return;
        }
        Dialog dialog = createConfirmDialog("حذف لیست", "آیا از حذف لیست «" + firstNonEmpty(item.optString("title", ""), "بدون عنوان")
                + "» مطمئن هستید؟ این کار قابل بازگشت نیست.");
        LinearLayout actions = dialog.findViewById(0x7f070031);
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        Button delete = createSecondaryButton();
        delete.setText("حذف لیست");
        delete.setTextColor(colorError);
        int listId = item.optInt("id", 0);
        String status = normalizeListStatus(item.optString("status", myListsStatus));
        delete.setOnClickListener(v -> {
            dialog.dismiss();
            showMessage(1, "درحال حذف لیست ...");
            if (listDetail != null && listDetail.optJSONObject("list") != null && listDetail.optJSONObject("list").optInt("id", 0) == listId) {
                resetListState();
            }
            executor.execute(new app.movie.tasks.ActivityActionTask(this, listId, status, 5));
        });
        Button cancel = createSecondaryButton();
        cancel.setText("انصراف");
        cancel.setOnClickListener(v -> dialog.dismiss());
        row.addView(delete, buttonParams());
        row.addView(cancel, buttonParams());
        actions.addView(row, linearParams(-1, dp(42), 0));
        currentDialog = dialog;
        showDialogSized(dialog, dp(48));
    }

    // ================================================================ lists: a title's list membership

    /**
     * The member's lists for one title (GET /me/lists/membership?post_id=): each row adds the title to the list or,
     * after asking, removes it (MainClickListener 8); fetched by ConversationTask 2, shown by ListDialogTask.
     */
    public void openListPicker(Object value, JSONObject item_final) {
        JSONObject post = item_final == null ? new JSONObject() : item_final;
        int postId = post.optInt("id", 0);
        if (postId < 1) {
            showMessage(1, "شناسه پست موجود نیست.");
            return;
        }
        if (sessionStore == null || !sessionStore.hasAccessToken()) {
            showMessage(3, "برای افزودن به لیست باید وارد حساب کاربری شوید.");
            return;
        }
        executor.execute(new app.movie.tasks.ConversationTask(this, postId, post, 2));
    }

    public void addPostToList(JSONObject json) { openListPicker(null, json); }
    public void showFavoriteDialog(JSONObject item_final, Object value) { openListPicker(value, item_final); }

    /**
     * Adds the title to the list or removes it (PUT/DELETE /me/lists/{id}/items/{post}, MovieTask 1); the button
     * waits until the answer.
     */
    public void updateListMembership(JSONObject json, JSONObject json1, TextView textView, boolean flag) {
        int postId = json == null ? 0 : json.optInt("id", 0);
        int listId = json1 == null ? 0 : json1.optInt("id", 0);
        if (postId < 1 || listId < 1) {
            showMessage(3, "لیست معتبر نیست.");
            return;
        }
        textView.setEnabled(false);
        executor.execute(new app.movie.tasks.MovieTask(this, listId, postId, flag, json1, textView));
    }

    public void updateListEntry(JSONObject json, JSONObject json1, TextView textView, boolean flag) { updateListMembership(json, json1, textView, flag); }

    /** A membership button after the change: "remove" while the title is in the list; on the list page its card goes. */
    public void updateListButton(TextView textView, boolean flag) {
        textView.setEnabled(true);
        if ("list_item_remove".equals(textView.getTag())) {
            if (!flag && textView.getParent() instanceof View) {
                ((View) textView.getParent()).setVisibility(View.GONE);
                listTotal = Math.max(0, listTotal - 1);
                setMemberListFooterLoading(false);
            }
            return;
        }
        textView.setText(flag ? "حذف از لیست" : "افزودن");
        setOptionSelected(textView, flag);
    }

    public void setListButtonState(TextView mb, boolean flag) { updateListButton(mb, flag); }

    // ================================================================ lists: the member's titles and a section's posts

    public void openFavorites() { openUserList("لایک‌شده‌های من", "liked", "all"); }
    public void openWatchlist(boolean flag) { openUserList("نشان‌شده‌های من", "saved", "all"); }

    /** The sort bar of a post list: its title and the sort choice (SortOrderListener 0). */
    public View buildListRow(String text) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12), dp(6), dp(12), dp(6));
        row.setBackgroundColor(colorBackground2);
        row.addView(createTextView(firstNonEmpty(text, "لیست پست‌ها"), 14, colorTextPrimary, boldFont), new LinearLayout.LayoutParams(0, -2, 1f));
        TextView sort = createChipView("مرتب‌سازی", false);
        sort.setOnClickListener(new app.ui.MainActionListener(this, 18));
        row.addView(sort, new LinearLayout.LayoutParams(-2, dp(34)));
        return row;
    }

    /**
     * A section's post list ({items, pagination, section_id, source, page_title, layout, sort}); next pages come from
     * MainScrollListener (PageLoadTask2).
     */
    public void showPostList(JSONObject state) {
        JSONObject page = state == null ? new JSONObject() : state;
        String title = firstNonEmpty(page.optString("page_title", ""), page.optString("title", ""), "لیست پست‌ها");
        JSONObject pagination = page.optJSONObject("pagination");
        postListTitle = page.optString("sort", "");
        postListSource = page.optString("section_id", "");
        postListFilter = page.optString("source", "");
        postListOrderBy = title;
        postListOrder = page.optString("layout", "poster_grid");
        postListPage = pagination == null ? 1 : Math.max(1, pagination.optInt("page", 1));
        postListPageCount = pagination == null ? postListPage : Math.max(1, pagination.optInt("total_pages", 1));
        postListLoading = postListLoadingMore = false;
        selectedItem2 = page;
        LinearLayout content = createColumn();
        LinearLayout grid = createColumn();
        contentContainer = grid;
        JSONArray items = itemsOf(page);
        if (page.optBoolean("loading") || page.optBoolean("error")) {
            grid.addView(statePanel(page.optString("message", ""), page.optBoolean("loading"), page.optBoolean("error"), null));
        } else if (items.length() == 0) {
            grid.addView(createNoticeView("موردی برای نمایش نیست."));
        } else {
            populateList(grid, items, postListOrder, hasMovieAndTvShow(items));
        }
        content.addView(grid, linearParams(-1, -2, 0));
        openMemberScreen("post_list", title, null, content, !"post_list".equals(currentScreen));
        setBottomPanel(buildListRow(title));
    }

    /** A listing's post list: its options name the section, source, sort and title (PageLoadTask2). */
    public void openListing(JSONObject header) {
        JSONObject options = header == null ? new JSONObject() : header;
        String section = firstNonEmpty(options.optString("section_id", ""), options.optString("section", ""));
        String source = options.optString("source", "");
        if (section.isEmpty() && source.isEmpty()) {
            showMessage(1, "مسیر این مورد در API کامل نیست.");
            return;
        }
        String title = firstNonEmpty(options.optString("title", ""), options.optString("label", ""), "لیست پست‌ها");
        JSONObject loading = buildStatusState("درحال دریافت ...", true, false);
        putIfPresent("page_title", loading, title);
        putIfPresent("section_id", loading, section);
        putIfPresent("source", loading, source);
        putIfPresent("sort", loading, options.optString("sort", ""));
        showPostList(loading);
        postListLoading = true;
        executor.execute(new app.movie.tasks.PageLoadTask2(this, options.optString("sort", ""), section, source, 1, false, title,
                options.optString("layout", "poster_grid")));
    }

    // ================================================================ members: state

    public boolean memberActive;
    /** The note of the card-to-card receipt, sent as member_note. */
    public String memberNote = "";
    /** The profile on the member page. */
    private JSONObject memberProfile;
    private int memberProfileId;
    private String memberProfileName = "";
    public JSONObject followListState;
    public String followListType = "followers";
    public boolean followListLoading;
    public boolean followListLoadingMore;
    public int followListPage;
    public int followListPageCount;
    private TextView followListFooter;
    public JSONObject memberSearchState;
    public String memberSearchQuery = "";
    public int memberSearchRequest;
    public int memberSearchPerPage;
    public int memberSearchPage;
    public int memberSearchPageCount;
    public int memberSearchTotalPages;
    public boolean memberSearchLoading;
    public boolean memberSearchLoadingMore;
    private EditText memberSearchInput;
    private LinearLayout memberSearchResults;
    private TextView memberSearchFooter;

    // ================================================================ members: helpers

    /** The member an item is about: its "member", "creator", "user" or "target_member", else the item itself. */
    public static JSONObject memberOf(JSONObject item) {
        if (item == null) return new JSONObject();
        for (String key : new String[]{"member", "creator", "user", "target_member"}) {
            JSONObject member = item.optJSONObject(key);
            if (member != null) return member;
        }
        return item;
    }

    public static String memberName(JSONObject member) {
        return member == null ? "کاربر" : firstNonEmpty(member.optString("username", ""), member.optString("display_name", ""), member.optString("name", ""), "کاربر");
    }

    /** The follow list a key names: followers, following or invited. */
    public static String memberFilterKey(String text) {
        return normalizeDirection(text);
    }

    /** The file that goes with a file of the download folder: a part's segment list, or the part of a segment list. */
    public static String companionName(String name) {
        if (name == null || name.isEmpty()) return null;
        return name.endsWith(".segments.json") ? name.substring(0, name.length() - ".segments.json".length()) : name + ".segments.json";
    }

    /** A scheduled refresh waits while an account form or a dialog of it is open. */
    public boolean isRefreshBlocked() {
        String screen = currentScreen == null ? "" : currentScreen;
        return screen.equals("login") || screen.equals("register") || screen.equals("register_verify") || screen.equals("password_reset")
                || screen.equals("password_reset_confirm") || screen.equals("profile_edit") || currentDialog != null && currentDialog.isShowing();
    }

    /** A member's row: picture, name and level; a tap opens the profile, the follow button follows or unfollows. */
    private View memberRow(JSONObject member) {
        LinearLayout row = createCard();
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        String name = memberName(member);
        row.addView(avatarView(name, dp(46), dp(40), member.optString("avatar_url", "")), new LinearLayout.LayoutParams(dp(46), dp(46)));
        LinearLayout names = createColumn();
        names.addView(userNameView(name, name, member.optBoolean("is_admin", false), 14, colorAccent));
        names.addView(createHintText("سطح " + toPersianDigits(Math.max(1, member.optInt("level", 1)))));
        LinearLayout.LayoutParams namesParams = new LinearLayout.LayoutParams(0, -2, 1f);
        namesParams.setMarginStart(dp(10));
        row.addView(names, namesParams);
        JSONObject social = member.optJSONObject("social");
        if (social != null && !social.optBoolean("is_self", false)) {
            TextView follow = createOptionView(social.optBoolean("is_following", false) ? "لغو دنبال کردن" : "دنبال کردن", social.optBoolean("is_following", false));
            follow.setGravity(Gravity.CENTER);
            follow.setOnClickListener(new app.movie.tasks.ActionClickListener3(this, member, 1));
            row.addView(follow, new LinearLayout.LayoutParams(dp(104), dp(34)));
        }
        row.setOnClickListener(new app.ui.ActionClickListener4(this, member, 0));
        return row;
    }

    // ================================================================ members: profile

    public void openPerson(JSONObject target, boolean flag) { showMemberProfile(target, true); }

    /**
     * A follow or unfollow answered ({member, is_following, followers_count}): the member page shows the new profile,
     * a follow list or the member search marks the member's row.
     */
    private void applyFollowChange(JSONObject answer) {
        JSONObject member = answer.optJSONObject("member");
        boolean following = answer.optBoolean("is_following", false);
        showMessage(2, following ? "کاربر دنبال شد." : "دنبال کردن کاربر لغو شد.");
        if ("member_profile".equals(currentScreen)) {
            if (member != null && member.optInt("id", 0) == memberProfileId) showMemberProfile(member, false);
            return;
        }
        JSONObject state = "member_follow_list".equals(currentScreen) ? followListState : "member_search".equals(currentScreen) ? memberSearchState : null;
        JSONArray items = state == null ? new JSONArray() : itemsOf(state);
        int id = member == null ? 0 : member.optInt("id", 0);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            JSONObject social = item == null || item.optInt("id", 0) != id ? null : item.optJSONObject("social");
            if (social != null) putIfPresent("is_following", social, following);
        }
        if ("member_follow_list".equals(currentScreen) && state != null) showFollowList(state);
        else if ("member_search".equals(currentScreen)) renderMemberSearch();
    }

    /**
     * A member's public profile. With load set the profile of the item's member is fetched (GET /members/{id},
     * ActivityActionTask 6); otherwise the item is the profile (or a follow answer carrying it) and is drawn:
     * picture, name, counters, follow, message, block, share and the member's public lists.
     */
    public void showMemberProfile(JSONObject item, boolean flag) {
        JSONObject member = memberOf(item);
        if (flag) {
            int id = member.optInt("id", 0);
            String username = member.optString("username", "").trim();
            if (id < 1 && username.isEmpty()) {
                showMessage(3, "کاربر معتبر نیست.");
                return;
            }
            memberProfileId = id;
            memberProfileName = username;
            if (!"member_profile".equals(currentScreen)) pushNavigationState();
            openMemberScreen("member_profile", memberName(member), null, statePanel("درحال دریافت پروفایل کاربر ...", true, false, null), false);
            executor.execute(new app.movie.tasks.ActivityActionTask(this, id, username, 6));
            return;
        }
        memberProfile = member;
        memberProfileId = member.optInt("id", memberProfileId);
        memberProfileName = member.optString("username", memberProfileName);
        String name = memberName(member);
        LinearLayout page = createColumn();
        LinearLayout head = createCard();
        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(avatarView(name, dp(64), dp(56), member.optString("avatar_url", "")), new LinearLayout.LayoutParams(dp(64), dp(64)));
        LinearLayout names = createColumn();
        names.addView(userNameView(name, name, member.optBoolean("is_admin", false), 16, colorAccent));
        names.addView(createHintText("سطح " + toPersianDigits(Math.max(1, member.optInt("level", 1)))));
        String joined = member.optString("joined_at_jalali", "");
        if (!joined.isEmpty()) names.addView(createHintText("عضویت از " + joined));
        LinearLayout.LayoutParams namesParams = new LinearLayout.LayoutParams(0, -2, 1f);
        namesParams.setMarginStart(dp(12));
        top.addView(names, namesParams);
        head.addView(top);
        JSONObject stats = member.optJSONObject("stats");
        if (stats == null) stats = new JSONObject();
        LinearLayout counters = new LinearLayout(this);
        counters.setOrientation(LinearLayout.HORIZONTAL);
        counters.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        counters.addView(statChip("دنبال‌کننده", stats.optInt("followers", 0), null), weightParams());
        counters.addView(statChip("دنبال‌شونده", stats.optInt("following", 0), null), weightParams());
        counters.addView(statChip("لیست", stats.optInt("lists", 0), null), weightParams());
        counters.addView(statChip("امتیاز", stats.optInt("points", 0), null), weightParams());
        head.addView(counters, linearParams(-1, dp(58), dp(12)));
        JSONObject social = member.optJSONObject("social");
        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (social != null && social.optBoolean("is_self", false)) {
            actions.addView(smallAction("حساب کاربری من", new app.movie.tasks.ActionClickListener6(this, 12)));
        } else if (social != null) {
            boolean following = social.optBoolean("is_following", false);
            actions.addView(smallAction(following ? "لغو دنبال کردن" : "دنبال کردن", new app.movie.tasks.ActionClickListener3(this, member, 1)));
            actions.addView(smallAction("ارسال پیام", new app.movie.tasks.ActionClickListener3(this, member, 2)));
            actions.addView(smallAction(social.optBoolean("blocked_by_me", false) ? "رفع بلاک" : "بلاک", new app.movie.tasks.ActionClickListener3(this, member, 3)));
        }
        actions.addView(smallAction("اشتراک", new app.movie.tasks.ItemActionListener2(this, member, 10)));
        HorizontalScrollView actionStrip = new HorizontalScrollView(this);
        actionStrip.setHorizontalScrollBarEnabled(false);
        actionStrip.addView(actions);
        head.addView(actionStrip, linearParams(-1, -2, dp(10)));
        page.addView(head, linearParams(-1, -2, 0));
        page.addView(createTextView("لیست‌های " + name, 15, colorTextPrimary, boldFont), linearParams(-1, -2, dp(16)));
        JSONArray lists = member.optJSONArray("lists");
        if (lists == null || lists.length() == 0) {
            page.addView(createNoticeView("لیست عمومی‌ای ندارد."), linearParams(-1, -2, dp(8)));
        } else {
            for (int i = 0; i < lists.length(); i++) {
                JSONObject list = lists.optJSONObject(i);
                if (list != null) page.addView(listCard(list), linearParams(-1, -2, dp(10)));
            }
        }
        openMemberScreen("member_profile", name, null, page, !"member_profile".equals(currentScreen));
    }

    /** The member page could not be loaded. */
    public void showMemberProfile(String text) {
        if (!"member_profile".equals(currentScreen)) return;
        int id = memberProfileId;
        String username = memberProfileName;
        openMemberScreen("member_profile", firstNonEmpty(username, "پروفایل کاربر"), null, statePanel(firstNonEmpty(text, "دریافت پروفایل کاربر ناموفق بود."), false, true,
                () -> {
                    JSONObject target = new JSONObject();
                    putIfPresent("id", target, id);
                    putIfPresent("username", target, username);
                    currentScreen = "";
                    showMemberProfile(target, true);
                }), false);
    }

    public void showProfileError(String text) { showMemberProfile(text); }

    /** After blocking or unblocking: the answer's profile (or its blocked state) shows on the member page. */
    public void updateBlockState(JSONObject data, boolean flag) {
        if (data == null || !"member_profile".equals(currentScreen)) return;
        JSONObject member = memberOf(data);
        if (member.has("username")) {
            showMemberProfile(member, false);
        } else if (memberProfile != null && data.has("blocked")) {
            JSONObject social = memberProfile.optJSONObject("social");
            if (social != null) putIfPresent("blocked_by_me", social, data.optBoolean("blocked"));
            showMemberProfile(memberProfile, false);
        }
    }

    // ================================================================ members: follow lists and invites

    private void openFollowList(String type) {
        resetMemberList();
        loadFollowList(1, type, false);
    }

    public void openInvite() { openFollowList("invited"); }

    /** The invite code (the username the invited give as inviter at registration), to copy or share. */
    public void openInviteDialog() {
        String code = profile == null ? "" : profile.optString("username", "");
        if (code.isEmpty()) {
            loadAccountPage(true, true);
            return;
        }
        Dialog dialog = createInfoDialog("دعوت از دوستان", "دوستانتان هنگام ثبت نام، نام کاربری شما را به عنوان معرف وارد کنند.");
        LinearLayout actions = dialog.findViewById(9001);
        TextView codeView = createTextView(code, 18, colorAccent, boldFont);
        codeView.setGravity(Gravity.CENTER);
        codeView.setPadding(dp(12), dp(10), dp(12), dp(10));
        codeView.setBackground(roundedBackground(colorSurface, dp(8), colorBorder, dp(1)));
        actions.addView(codeView, linearParams(-1, -2, 0));
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        Button copy = createPrimaryButton();
        copy.setText("کپی کد دعوت");
        copy.setOnClickListener(v -> {
            new app.movie.tasks.ActionClickListener4(7, code, this).onClick(v);
            dialog.dismiss();
        });
        Button close = createSecondaryButton();
        close.setText("بستن");
        close.setOnClickListener(v -> dialog.dismiss());
        row.addView(copy, buttonParams());
        row.addView(close, buttonParams());
        actions.addView(row, linearParams(-1, dp(44), dp(12)));
        currentDialog = dialog;
        showDialogSized(dialog, dp(48));
    }

    public void resetMemberList() {
        followListState = null;
        pendingPayload = null;
        followListPage = followListPageCount = 0;
        followListLoading = followListLoadingMore = false;
    }

    public void loadMembers(int value, Object value1, boolean flag) { loadFollowList(value, value1, flag); }

    /**
     * One page of followers, followings or invited members (GET /me/followers|following|invited-members); a next
     * page is added to those shown (PaginatedItemsUpdater).
     */
    public void loadFollowList(int value, Object followListType, boolean flag) {
        if (sessionStore == null || !sessionStore.hasAccessToken()) {
            showLoginForm("برای مشاهده این صفحه وارد حساب کاربری شوید.", "");
            return;
        }
        String type = normalizeDirection(followListType == null ? this.followListType : String.valueOf(followListType));
        int page = Math.max(1, value);
        this.followListType = type;
        followListLoading = true;
        followListLoadingMore = flag;
        if (!flag) {
            if (!"member_follow_list".equals(currentScreen)) pushNavigationState();
            JSONObject loading = buildStatusState("درحال دریافت ...", true, false);
            putIfPresent("direction", loading, type);
            showFollowList(loading);
            followListLoading = true;
        } else {
            setFollowListLoading(true);
        }
        final int generation = destroyGeneration;
        executor.execute(() -> {
            try {
                ApiPayload answer = "invited".equals(type) ? api.getInvitedMembers(page) : api.getFollowList(page, type);
                JSONObject data = answer.data;
                Pagination pagination = answer.getPagination();
                JSONObject paging = makePagination(Math.max(1, pagination.page), Math.max(1, pagination.totalPages), pagination.total);
                runOnUiThread(() -> {
                    if (generation == destroyGeneration && "member_follow_list".equals(currentScreen) && type.equals(this.followListType)) {
                        new app.ui.PaginatedItemsUpdater(this, type, data, itemsOf(data), paging, flag).run();
                    }
                });
            } catch (Exception e) {
                String message = e instanceof ApiResponseException ? errorMessage(e) : "دریافت لیست کاربران ناموفق بود.";
                runOnUiThread(() -> {
                    if (generation == destroyGeneration) showLoadError(type, message, flag);
                });
            }
        });
    }

    public void setFollowListLoading(boolean flag) {
        followListLoadingMore = flag && followListLoadingMore;
        if (followListFooter != null) followListFooter.setText(flag ? "درحال دریافت موارد بیشتر ..." : "");
    }

    /** A follow list: followers, followings, or invited members with the invite code on top. */
    public void showFollowList(JSONObject next) {
        JSONObject state = next == null ? new JSONObject() : next;
        String type = normalizeDirection(state.optString("direction", followListType));
        followListType = type;
        if (!state.optBoolean("loading")) {
            followListState = pendingPayload = state;
            followListLoading = followListLoadingMore = false;
        }
        JSONObject pagination = state.optJSONObject("pagination");
        if (pagination != null) {
            followListPage = Math.max(1, pagination.optInt("page", 1));
            followListPageCount = Math.max(1, pagination.optInt("total_pages", 1));
        }
        String title = "invited".equals(type) ? "دعوت‌شدگان" : "following".equals(type) ? "دنبال‌شونده‌ها" : "دنبال‌کننده‌ها";
        LinearLayout page = createColumn();
        page.addView(chipRow(new String[][]{{"followers", "دنبال‌کننده‌ها"}, {"following", "دنبال‌شونده‌ها"}, {"invited", "دعوت‌شدگان"}}, type,
                key -> { resetMemberList(); loadFollowList(1, key, false); }), linearParams(-1, -2, 0));
        if ("invited".equals(type)) {
            LinearLayout invite = createCard();
            invite.addView(createTextView("کد دعوت شما", 14, colorTextPrimary, boldFont));
            invite.addView(createHintText("دوستانتان هنگام ثبت نام، نام کاربری شما را به عنوان معرف وارد کنند."), linearParams(-1, -2, dp(4)));
            Button copy = createPrimaryButton();
            copy.setText("کد دعوت و کپی آن");
            copy.setOnClickListener(new app.movie.tasks.ActionClickListener2(this, 22));
            invite.addView(copy, linearParams(-1, dp(42), dp(10)));
            page.addView(invite, linearParams(-1, -2, dp(10)));
        }
        JSONArray items = itemsOf(state);
        if (state.optBoolean("loading") || state.optBoolean("error")) {
            page.addView(statePanel(state.optString("message", ""), state.optBoolean("loading"), state.optBoolean("error"),
                    () -> { resetMemberList(); loadFollowList(1, type, false); }), linearParams(-1, -2, dp(10)));
        } else if (items.length() == 0) {
            page.addView(createNoticeView("invited".equals(type) ? "هنوز کسی با معرفی شما ثبت نام نکرده است." : "کاربری در این لیست نیست."),
                    linearParams(-1, -2, dp(12)));
        } else {
            for (int i = 0; i < items.length(); i++) {
                JSONObject member = items.optJSONObject(i);
                if (member != null) page.addView(memberRow(member), linearParams(-1, -2, dp(8)));
            }
        }
        followListFooter = createHintText("");
        followListFooter.setGravity(Gravity.CENTER);
        page.addView(followListFooter, linearParams(-1, -2, dp(10)));
        int scroll = "member_follow_list".equals(currentScreen) && followListPage > 1 ? contentScroll.getScrollY() : 0;
        openMemberScreen("member_follow_list", title, "account", page, false);
        if (scroll > 0) scrollContentTo(scroll);
    }

    // ================================================================ members: search

    /** The member search: the query box, and the search itself once the query is given. */
    public void searchMembers(String text) {
        if (sessionStore == null || !sessionStore.hasAccessToken()) {
            showLoginForm("برای جستجوی کاربران وارد حساب کاربری شوید.", "");
            return;
        }
        String query = text == null ? "" : text.trim();
        if (!"member_search".equals(currentScreen)) {
            pushNavigationState();
            memberSearchInput = null;
            memberSearchState = null;
        }
        if (query.length() < 2) {
            memberSearchQuery = query;
            renderMemberSearch();
            return;
        }
        memberSearchQuery = query;
        memberSearchPerPage = ++memberSearchRequest;
        memberSearchLoading = true;
        memberSearchLoadingMore = false;
        memberSearchPage = 0;
        memberSearchState = buildStatusState("درحال جستجو ...", true, false);
        putIfPresent("query", memberSearchState, query);
        renderMemberSearch();
        executor.execute(new app.movie.tasks.PageLoadTask(this, query, 1, memberSearchRequest, false));
    }

    /** The member search screen: the box stays, the results below it are drawn from memberSearchState. */
    public void renderMemberSearch() {
        memberSearchPageCount = Math.max(memberSearchPage, memberSearchTotalPages);
        if (!"member_search".equals(currentScreen) || memberSearchInput == null || memberSearchResults == null) {
            LinearLayout page = createColumn();
            LinearLayout box = new LinearLayout(this);
            box.setOrientation(LinearLayout.HORIZONTAL);
            box.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            memberSearchInput = createEditText(InputType.TYPE_CLASS_TEXT, "نام کاربری را جستجو کنید");
            memberSearchInput.setText(memberSearchQuery);
            box.addView(memberSearchInput, new LinearLayout.LayoutParams(0, dp(44), 1f));
            Button go = createSecondaryButton();
            go.setText("جستجو");
            EditText input = memberSearchInput;
            go.setOnClickListener(v -> {
                String query = input.getText().toString().trim();
                if (query.length() < 2) {
                    showMessage(3, "حداقل ۲ حرف از نام کاربری را وارد کنید.");
                    return;
                }
                hideKeyboard(input);
                searchMembers(query);
            });
            LinearLayout.LayoutParams goParams = new LinearLayout.LayoutParams(-2, dp(44));
            goParams.setMarginStart(dp(6));
            box.addView(go, goParams);
            page.addView(box, linearParams(-1, -2, 0));
            memberSearchResults = createColumn();
            page.addView(memberSearchResults, linearParams(-1, -2, dp(10)));
            memberSearchFooter = createHintText("");
            memberSearchFooter.setGravity(Gravity.CENTER);
            page.addView(memberSearchFooter, linearParams(-1, -2, dp(10)));
            openMemberScreen("member_search", "جستجوی کاربران", "account", page, false);
        }
        memberSearchResults.removeAllViews();
        JSONObject state = memberSearchState;
        if (state == null) {
            memberSearchResults.addView(createNoticeView("نام کاربری مورد نظر را جستجو کنید."));
        } else if (state.optBoolean("loading") || state.optBoolean("error")) {
            memberSearchResults.addView(statePanel(state.optString("message", ""), state.optBoolean("loading"), state.optBoolean("error"),
                    () -> searchMembers(memberSearchQuery)));
        } else {
            JSONArray items = itemsOf(state);
            if (items.length() == 0) memberSearchResults.addView(createNoticeView("کاربری با این نام یافت نشد."));
            for (int i = 0; i < items.length(); i++) {
                JSONObject member = items.optJSONObject(i);
                if (member != null) memberSearchResults.addView(memberRow(member), linearParams(-1, -2, dp(8)));
            }
        }
        setMemberSearchFooterLoading(memberSearchLoadingMore);
    }

    public void setMemberSearchFooterLoading(boolean flag) {
        if (memberSearchFooter != null) memberSearchFooter.setText(flag ? "درحال دریافت موارد بیشتر ..." : "");
    }

    /** The member search failed: a next page only says so, the first page shows the failure. */
    public void showMemberSearchError(String text, boolean flag) {
        memberSearchLoading = memberSearchLoadingMore = false;
        String message = firstNonEmpty(text, "جستجوی کاربر ناموفق بود.");
        if (flag) {
            setMemberSearchFooterLoading(false);
            showMessage(3, message);
            return;
        }
        memberSearchState = buildStatusState(message, false, true);
        putIfPresent("query", memberSearchState, memberSearchQuery);
        renderMemberSearch();
    }

    public void searchUsers(String text, boolean flag) { showMemberSearchError(text, flag); }

    // ================================================================ members: the member's own titles

    /**
     * One of the member's own collections (liked or saved films or series, recent views) as a list page: GET
     * /me/liked|saved?type= or /me/history (ListLoadTask 0); next pages come from MainScrollListener.
     */
    public void openUserList(String text, String text1, String text2) {
        if (sessionStore == null || !sessionStore.hasAccessToken()) {
            showLoginForm("برای مشاهده این صفحه وارد حساب کاربری شوید.", "");
            return;
        }
        String kind = "liked".equals(text1) || "history".equals(text1) ? text1 : "saved";
        String type = "movie".equals(text2) || "tvshow".equals(text2) ? text2 : "all";
        if (!"member_list_detail".equals(currentScreen)) pushNavigationState();
        listDetail = buildListState(text, kind, type, true, false, "درحال دریافت ...", new JSONArray());
        listPage = 0;
        listTotalPages = 1;
        listTotal = 0;
        listLoading = true;
        listLoadingMore = false;
        renderListDetail(true);
        executor.execute(new app.movie.tasks.ListLoadTask(this, 1, kind, type, text, 0));
    }

    // ================================================================ names the task classes call (integration)

    /** A follow list failed to load (MemberListLoader, PageLoadTask4): a next page shows the message, else the list's error. */
    public void showLoadError(String type, String message, boolean append) {
        if (!"member_follow_list".equals(currentScreen)) return;
        followListLoading = followListLoadingMore = false;
        if (append) {
            setFollowListLoading(false);
            showMessage(3, message);
            return;
        }
        JSONObject failed = buildStatusState(message, false, true);
        putIfPresent("direction", failed, normalizeDirection(type));
        showFollowList(failed);
    }

    public void showInfoError(String type, String message, boolean append) { showLoadError(type, message, append); }

    /** The registration form's submit (DialogActionListener 0). */
    public void submitForm(String phone, String password, String repeat, String inviter, String gender, String avatar) {
        submitVerificationCode(phone, password, repeat, inviter, gender, avatar);
    }

    /** "رفتن به لیست‌ها" of the add-to-list dialog: the member's lists. */
    public void continueAfterDialog() { openMemberLists(); }

    /** The drawer's picture: the signed-in member's avatar. */
    public void loadLogo(ImageView view) {
        loadImage(profile == null ? "" : profile.optString("avatar_url", ""), view);
    }

    /** The session ended or the password changed (SuccessTask): the account signs out with the message. */
    public void showAlert(String message, String phone) { forceLogout(message, phone); }

    /** The avatar chosen for the registration form (SettingsApplyTask). */
    public Object resolveLocale(String avatar) { return avatar == null ? "" : avatar.trim(); }

    public void finishLoading() { hideLoading(); }

    /** Whether the public lists page is the one shown (PageLoadTask3 draws the page itself then). */
    public boolean isPageScreenShown() { return isPublicHubVisible(); }
//
// Groups wallet, support, notifications, requests, settings, update and links.

    // ================================================================ update: the in-app APK update

    /** True while the update dialog may be shown (it goes false when the user picks another method). */
    public boolean updateUiActive;
    public boolean updateCheckScheduled;
    public Dialog updateDialog;
    /** The kind of card the update dialog shows: "prompt", "progress", "ready" or "failure". */
    public String updateDialogKind = "";
    public ProgressBar updateProgress;
    public TextView updateStatusText;
    public TextView updateSizeText;
    public final Handler updateHandler = new Handler(Looper.getMainLooper());
    /** Reads ApkUpdater's state off the UI thread; MainActivityTask3 kind 8 posts it back as ActionRunnable 12. */
    public final Runnable updatePoller = () -> executor.execute(new app.movie.tasks.MainActivityTask3(this, 8));
    /** The search screen's paging flag (set by the search result tasks). */
    public boolean hasPendingUpdate;

    /**
     * The start's update decision (BitmaskSlots.fromRequest of the config): 2 maintenance, 3 a required update, 4 an
     * optional one, otherwise the start goes on.
     */
    public void handleUpdateState(BitmaskSlots state) {
        app.config.AppConfig config = state.slots instanceof app.config.AppConfig ? (app.config.AppConfig) state.slots : app.config.AppConfig.parse(null);
        if (state.mask == 2) {
            showErrorState(config);
        } else if (state.mask == 3 || state.mask == 4) {
            bindUpdateState(config);
        } else {
            continueStartup();
        }
    }

    /**
     * The update card of a config that names a newer version: title, message and changes of the server; the
     * download starts through ApkUpdater. An optional update can be skipped; a download already stored goes on.
     */
    public void bindUpdateState(app.config.AppConfig config) {
        app.config.ApiConfig api = (app.config.ApiConfig) config.api;
        boolean required = api.forceUpdate || api.updateRequired;
        final int code = api.source.optInt("latest_app_version_code", 0);
        final String url = firstNonEmpty(api.updateUrl, ((JSONObject) config.site).optString("app_download_url", ""));
        updateUiActive = true;
        SharedPreferences stored = ApkUpdater.getPreferences(this);
        if (code > 13 && stored.getInt("code", 0) == code && url.equals(stored.getString("url", ""))) {
            checkForUpdate();
            return;
        }
        LinearLayout card = createUpdateCard("prompt", required ? firstNonEmpty(api.forceUpdateTitle, "به‌روزرسانی ضروری")
                : firstNonEmpty(api.optionalUpdateTitle, "نسخه جدید"));
        addUpdateMessage(card, required ? firstNonEmpty(api.forceUpdateMessage, "برای ادامه، نسخه جدید را نصب کنید.")
                : firstNonEmpty(api.optionalUpdateMessage, "نسخه جدید اپلیکیشن منتشر شده است."));
        for (Object change : api.changelog) addUpdateMessage(card, "• " + change);
        addUpdateButton(card, required ? firstNonEmpty(api.forceUpdateButtonText, "دریافت نسخه جدید")
                : firstNonEmpty(api.optionalUpdateButtonText, "به‌روزرسانی"), 0, true, () -> promptUpdate(code, url));
        if (!required) addUpdateButton(card, "بعداً", 0, false, this::continueStartup);
        updateDialog.setCancelable(!required);
        if (!required) updateDialog.setOnCancelListener(d -> continueStartup());
        showUpdateCard(card);
    }

    /** Starts (or repeats after a failure) the download of the version code's APK, then follows its progress. */
    public void promptUpdate(int code, String url) {
        if (code <= 13 || !ApkUpdater.isValidUrl(url)) {
            // Without an https address of a newer version the download is left to the browser.
            if (isBlank(url)) showMessage(3, "آدرس دریافت نسخه جدید مشخص نشده است.");
            else openExternalLink(url);
            return;
        }
        try {
            ApkUpdater.requestUpdate(this, url, code);
        } catch (RuntimeException e) {
            showMessage(3, "مدیریت دانلود گوشی در دسترس نیست.");
            return;
        }
        updateUiActive = true;
        checkForUpdate();
    }

    /** Reads the download's state again (once: a check already waiting is not doubled). */
    public void checkForUpdate() {
        if (updateCheckScheduled) return;
        updateCheckScheduled = true;
        updateHandler.removeCallbacks(updatePoller);
        updateHandler.post(updatePoller);
    }

    /** The system settings page that allows this app to install packages; back there the install button works. */
    public void requestInstallPermission(int code, String apkUrl) {
        showMessage(1, "برای نصب نسخه جدید، اجازه نصب از این منبع را فعال کنید و دوباره «نصب نسخه جدید» را بزنید.");
        new app.movie.tasks.ActivityActionTask(this, code, apkUrl, 2).run();
    }

    /** A new card for the update dialog; the dialog is made again so a card of another kind replaces the shown one. */
    public LinearLayout createUpdateCard(String kind, String title) {
        if (updateDialog != null && updateDialog.isShowing()) updateDialog.dismiss();
        updateDialog = new Dialog(this);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setCancelable(true);
        updateDialogKind = kind;
        return createDialogLayout(title);
    }

    public void addUpdateMessage(LinearLayout card, String message) {
        if (message == null || message.trim().isEmpty()) return;
        TextView text = createTextView(message.trim(), 13, colorTextSecondary, regularFont);
        text.setGravity(Gravity.RIGHT);
        text.setLineSpacing(dp(3), 1f);
        card.addView(text, linearParams(-1, -2, dp(8)));
    }

    /**
     * A card button. The other-way button (not primary) closes the dialog and stops the update UI; on the progress
     * card it also cancels the download.
     */
    public void addUpdateButton(LinearLayout card, String text, int icon, boolean primary, Runnable action) {
        Button button = primary ? createPrimaryButton() : createSecondaryButton();
        button.setText(text);
        if (icon != 0) {
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
            button.setCompoundDrawablePadding(dp(6));
        }
        button.setOnClickListener(v -> {
            if (!primary) {
                if ("progress".equals(updateDialogKind)) ApkUpdater.cancelUpdate(this);
                updateUiActive = false;
                updateHandler.removeCallbacks(updatePoller);
                updateDialog.dismiss();
            }
            action.run();
        });
        card.addView(button, linearParams(-1, dp(44), dp(primary ? 14 : 8)));
    }

    public void showUpdateCard(LinearLayout card) {
        ScrollView scroll = new ScrollView(this);
        scroll.addView(card);
        updateDialog.setContentView(scroll);
        showDialogSized(updateDialog, dp(24));
    }

    /** The player's progress line (UiUpdateTask kind 25, the player's progressRunnable). */
    public void updateProgress() {
        refreshPlaybackProgress();
    }

    /** After a seek-bar drag the player's periodic UI updates go on. */
    public void resumeUpdates() {
        scheduleUiUpdate();
    }

    // ================================================================ links: targets, deep links, outside links

    /** The comment form's target kind ("post" or "list"), set by the comment screens. */
    public String commentTargetType = "post";
    public boolean lastLinkOpened;

    /** A target's route kind: post, list, member, term, taxonomy, section, url, ticket, conversation…, or "none". */
    public static String routeTypeOf(JSONObject target) {
        if (target == null) return "none";
        String type = target.optString("type", "").trim();
        if (type.isEmpty()) type = target.optString("route", "").trim();
        switch (type) {
            case "post":
            case "movie":
            case "tvshow":
                return target.optInt("id", target.optInt("post_id", 0)) > 0 ? "post" : "none";
            case "list":
                return target.optInt("id", target.optInt("list_id", 0)) > 0 ? "list" : "none";
            case "member":
                return target.optInt("id", 0) > 0 || !target.optString("username", "").trim().isEmpty() ? "member" : "none";
            case "term":
                return !target.optString("taxonomy", "").trim().isEmpty() && !target.optString("term", "").trim().isEmpty() ? "term" : "none";
            case "taxonomy":
                return !target.optString("taxonomy", "").trim().isEmpty() ? "taxonomy" : "none";
            case "section":
                return !target.optString("section_id", "").trim().isEmpty() || !target.optString("source", "").trim().isEmpty() ? "section" : "none";
            case "url":
            case "link":
                return !target.optString("url", "").trim().isEmpty() ? "url" : "none";
            case "ticket":
            case "conversation":
                return target.optInt("id", 0) > 0 ? type : "none";
            case "notifications":
            case "wallet":
            case "support":
            case "requests":
            case "settings":
            case "home":
                return type;
            default:
                return !target.optString("url", "").trim().isEmpty() ? "url" : "none";
        }
    }

    public static String targetType(JSONObject target) { return routeTypeOf(target); }

    /** An item's target: its own "target" object when it has one, else one made from the item (a post or a list). */
    public static JSONObject targetOf(JSONObject item) {
        if (item == null) return new JSONObject();
        JSONObject target = item.optJSONObject("target");
        if (target != null && target.length() > 0) return target;
        JSONObject made = new JSONObject();
        try {
            String type = item.optString("type", "");
            if (item.has("poster") || "movie".equals(type) || "tvshow".equals(type)) {
                made.put("type", "post").put("id", item.optInt("id", item.optInt("post_id", 0))).put("post_type", type);
            } else if (!type.isEmpty()) {
                made = copyJson(item);
            }
        } catch (JSONException ignored) {
        }
        return made;
    }

    /** Gives an item without a usable "target" the one made from it, so later reads find it. */
    public static void resolveTarget(JSONObject item) {
        if (item == null) return;
        JSONObject target = item.optJSONObject("target");
        if (target == null || "none".equals(routeTypeOf(target))) {
            JSONObject made = targetOf(item);
            if (!"none".equals(routeTypeOf(made))) {
                try {
                    item.put("target", made);
                } catch (JSONException ignored) {
                }
            }
        }
    }

    /**
     * A target from text: a JSON object, a shared {@code …/deeplink/post|list|member/…} URL, another web URL, or a
     * Telegram name.
     */
    public static JSONObject parseTarget(String text) {
        JSONObject target = new JSONObject();
        String value = text == null ? "" : text.trim();
        try {
            if (value.startsWith("{")) return new JSONObject(value);
            Uri uri = Uri.parse(value);
            List<String> segments = uri.getPathSegments();
            int index = segments.indexOf("deeplink");
            if (index >= 0 && segments.size() > index + 2) {
                String type = segments.get(index + 1);
                String key = segments.get(index + 2);
                target.put("type", type);
                if ("member".equals(type) && !key.matches("\\d+")) target.put("username", key);
                else target.put("id", parseIntOr(key, 0));
                return target;
            }
            if (!value.isEmpty()) target.put("type", "url").put("url", value);
        } catch (Exception ignored) {
        }
        return target;
    }

    /** The screen of a route name, for the shell's navigation (downloads' "files", a section…). */
    public static Object routeParams(String name) {
        return routeFor(name);
    }

    /** Opens a target from a menu, banner or notification on its screen. */
    public void routeDeepLink(JSONObject target) {
        JSONObject t = target == null ? new JSONObject() : target;
        switch (routeTypeOf(t)) {
            case "post":
                openItem(t);
                return;
            case "list":
                openListDetails(t);
                return;
            case "member":
                showMemberProfile(t, true);
                return;
            case "term":
            case "taxonomy":
                showTaxonomyPage(t);
                return;
            case "section":
                openSection(firstNonEmpty(t.optString("section_id", ""), t.optString("source", "")));
                return;
            case "url":
                openExternalLink(t.optString("url", ""));
                return;
            case "ticket":
                openTicket(t);
                return;
            case "conversation":
                openConversation(t, true);
                return;
            case "notifications":
                loadNotifications(true);
                return;
            case "wallet":
                requestWalletInfo(true);
                return;
            case "support":
                openTickets();
                return;
            case "requests":
                showRequestTab("new", true);
                return;
            case "settings":
                openSettings(true);
                return;
            case "home":
                loadHome("deeplink", false);
                return;
            default:
                showMessage(1, "مسیر این مورد در API کامل نیست.");
        }
    }

    public void openTarget(JSONObject target) {
        routeDeepLink(target);
    }

    /** A VIEW intent of a shared link (…/deeplink/post|list|member/…) opens its target. */
    public void handleDeepLinkIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !Intent.ACTION_VIEW.equals(intent.getAction())) return;
        if (!startupDone) {
            // The link opens once the start (config, account check) is over.
            if (!isFinishing()) mainHandler.postDelayed(() -> handleDeepLinkIntent(intent), 500L);
            return;
        }
        JSONObject target = parseTarget(data.toString());
        if (!"none".equals(routeTypeOf(target)) && !"url".equals(routeTypeOf(target))) routeDeepLink(target);
    }

    /** Opens a web address outside the app; false when there is none or nothing can open it. */
    public boolean openLink(String url) {
        String value = url == null ? "" : url.trim();
        if (value.isEmpty()) return false;
        if (!value.contains("://") && !value.startsWith("tg:")) value = "https://" + value;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    public boolean tryOpenLink(String url) {
        return openLink(url);
    }

    public void openExternalLink(String url) {
        if (url == null || url.trim().isEmpty()) {
            showMessage(3, "این راه ارتباطی هنوز تنظیم نشده است.");
        } else if (!openLink(url)) {
            showMessage(3, "باز کردن لینک ناموفق بود.");
        }
    }

    public void openUrl(String url) {
        openExternalLink(url);
    }

    /** Opens a Telegram name or link (@name, t.me/name, tg:…); false when the text is none of these or cannot be opened. */
    public boolean openTelegram(String text) {
        String value = text == null ? "" : text.trim();
        if (value.isEmpty()) return false;
        String link;
        if (value.startsWith("tg:")) link = value;
        else if (value.startsWith("@")) link = "https://t.me/" + value.substring(1);
        else if (value.matches("[A-Za-z][A-Za-z0-9_]{3,}")) link = "https://t.me/" + value;
        else if (value.contains("t.me/") || value.contains("telegram.me/")) link = value.contains("://") ? value : "https://" + value;
        else return false;
        return openLink(link);
    }

    /** A link of the config with its scheme; "//host/…" and bare hosts get https. */
    public String normalizeUrl(String url) {
        String value = url == null ? "" : url.trim();
        if (value.isEmpty() || value.contains("://")) return value;
        if (value.startsWith("//")) return "https:" + value;
        return value.startsWith("/") ? ApiPreferences.normalizeOrigin(endpointStore.getApiDomain()) + value : "https://" + value;
    }

    /** An http(s) address the player can open as it is. */
    public static boolean isDirectUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url.trim());
        return ("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme())) && uri.getHost() != null;
    }

    public static boolean isValidUrl(String url) {
        return url != null && ApkUpdater.isValidUrl(url.trim());
    }

    /** The first non-empty picture address of the keys, in order. */
    public static String firstImageUrl(JSONObject poster, String[] keys) {
        if (poster == null) return "";
        for (String key : keys) {
            String url = poster.optString(key, "").trim();
            if (!url.isEmpty()) return url;
        }
        return "";
    }

    /** The share sheet with the text (the callers put the {@code /deeplink/…} address in it). */
    public void shareText(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(Intent.createChooser(send, "اشتراک‌گذاری"));
        } catch (ActivityNotFoundException e) {
            showMessage(3, "برنامه‌ای برای اشتراک‌گذاری پیدا نشد.");
        }
    }

    /**
     * A download link to copy or open. Copying a link of the API (with link_id) is reported to /downloads/links/…/track
     * as a "copy_link" event.
     */
    public void showCopyLinkDialog(String url, JSONObject link) {
        final String value = url == null ? "" : url.trim();
        if (value.isEmpty()) {
            showMessage(3, "لینکی برای این مورد موجود نیست.");
            return;
        }
        final JSONObject item = link == null ? new JSONObject() : link;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = createDialogLayout(firstNonEmpty(item.optString("title", ""), item.optString("filename", ""), "لینک دانلود"));
        TextView address = createTextView(value, 12, colorTextSecondary, regularFont);
        address.setTextIsSelectable(true);
        address.setTextDirection(View.TEXT_DIRECTION_LTR);
        address.setPadding(dp(10), dp(8), dp(10), dp(8));
        address.setBackground(roundedBackground(colorSurface, dp(8), colorBorder, dp(1)));
        layout.addView(address, linearParams(-1, -2, dp(10)));
        Button copy = createPrimaryButton();
        bindButton(copy, "کپی لینک", v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("لینک دانلود", value));
            String linkId = item.optString("link_id", "").trim();
            if (!linkId.isEmpty()) {
                trackingExecutor.execute(new app.movie.tasks.ActionTask(item.optInt("post_id", 0), item.optString("filename", ""),
                        UUID.randomUUID().toString(), item.optString("file_type", item.optString("type", "")), linkId, this));
            }
            dialog.dismiss();
            showMessage(2, "لینک کپی شد.");
        });
        layout.addView(copy, linearParams(-1, dp(44), dp(14)));
        Button open = createSecondaryButton();
        bindButton(open, "باز کردن لینک", v -> {
            dialog.dismiss();
            openExternalLink(value);
        });
        layout.addView(open, linearParams(-1, dp(44), dp(8)));
        dialog.setContentView(layout);
        showDialogSized(dialog, dp(34));
    }

    // ================================================================ this part's screens: shared steps

    /** Enters one of this part's screens: the current one goes on the back stack (push) unless it is the same. */
    public void beginScreen(String screen, String title, boolean push) {
        if (push && !screen.equals(currentScreen)) pushNavigationState();
        String previous = String.valueOf(currentScreen);
        currentScreen = screen;
        currentTitle = title;
        new app.ui.ErrorRunnable(this, previous, 3).run();
        setTopBarHidden(false);
        refreshToolbar();
    }

    /** Opens one of this part's screens by its key (the shell's navigation); false for other keys. */
    public boolean openScreenAgain(String screen) {
        switch (screen) {
            case "member_notifications":
                loadNotifications(false);
                return true;
            case "member_request":
                showRequestTab(firstNonEmpty(requestTab, "new"), false);
                return true;
            case "member_conversations":
                showConversations(false);
                return true;
            case "member_conversation":
                if (conversationState != null && conversationState.optJSONObject("conversation") != null) {
                    openConversation(conversationState.optJSONObject("conversation"), false);
                } else {
                    showConversations(false);
                }
                return true;
            case "support_tickets":
                loadTickets(false);
                return true;
            case "support_ticket_detail":
                if (ticketState != null && ticketState.optJSONObject("ticket") != null) showTicketPage(ticketState.optJSONObject("ticket"), false);
                else loadTickets(false);
                return true;
            case "support_contact":
                showContactScreen("", false);
                return true;
            case "member_wallet":
                requestWalletInfo(false);
                return true;
            case "wallet_card_to_card":
                showCardToCardForm(walletState, false);
                return true;
            case "settings":
                showSettings(false);
                return true;
            default:
                return false;
        }
    }

    /** One entry of a list screen: a title, an optional second line and a small line of details. */
    public LinearLayout createEntryRow(String title, String subtitle, String meta, boolean highlight) {
        LinearLayout row = createCard();
        TextView titleView = createTextView(title, 14, highlight ? colorAccent : colorTextPrimary, boldFont);
        titleView.setGravity(Gravity.RIGHT);
        row.addView(titleView, linearParams(-1, -2, 0));
        if (subtitle != null && !subtitle.trim().isEmpty()) {
            TextView sub = createTextView(subtitle.trim(), 13, colorTextSecondary, regularFont);
            sub.setGravity(Gravity.RIGHT);
            sub.setLineSpacing(dp(2), 1f);
            row.addView(sub, linearParams(-1, -2, dp(4)));
        }
        if (meta != null && !meta.trim().isEmpty()) {
            TextView metaView = createTextView(meta.trim(), 11, colorTextMuted, regularFont);
            metaView.setGravity(Gravity.RIGHT);
            row.addView(metaView, linearParams(-1, -2, dp(4)));
        }
        return row;
    }

    /** A row of tab chips; the chip of the selected key is marked. */
    public LinearLayout createTabRow(String[][] tabs, String selected, IndexListener listener) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView chip = createChipView(tabs[i][1], tabs[i][0].equals(selected));
            chip.setGravity(Gravity.CENTER);
            chip.setOnClickListener(v -> listener.onIndex(index));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(40), 1f);
            if (i > 0) params.setMarginStart(dp(6));
            row.addView(chip, params);
        }
        return row;
    }

    /** Whether a member is signed in (an access token is stored). */
    public boolean isSignedIn() {
        return session != null && session.hasAccessToken();
    }

    /** A feature flag of the config's "features" (on when the config does not name it). */
    public boolean isFeatureEnabled(String key) {
        JSONObject features = appConfig("features");
        return features.optBoolean(key, true);
    }

    // ================================================================ notifications

    /** The announcements of /mobile/announcements, shown above the notifications. */
    public final List<JSONObject> notificationItems = new ArrayList<>();
    /** The client and user the announcements were asked with; an answer for another is dropped. */
    public app.api2.ApiClient notificationsApi;
    public int notificationsUserId;
    /** The notifications screen's last list state {items, unread_count, pagination}. */
    public JSONObject notificationsData;
    public JSONObject notificationsState;
    public View notificationsContent;
    public boolean notificationsLoaded;
    public boolean notificationsLoading;
    public boolean notificationsLoadingMore;
    public int notificationsPage = 1;
    public int notificationsPageCount = 1;
    public int notificationsTotalPages = 1;
    /** Unread notifications (the badge). */
    public int unreadCount;
    public boolean unreadLoading;
    /** The key of the review list the user's notifications page asks for (UiTask kind 2). */
    public String reviewKey = "";
    /** Polls the unread counters while signed in. */
    public final Runnable unreadPoller = this::pollUnreadCounts;

    public static JSONArray notificationItems(JSONObject json) {
        return itemsOf(json);
    }

    /**
     * The notifications screen: /me/notifications page 1 (UserActionTask2 kind 2, as the menu's ActionClickListener5
     * kind 13 does); a member must be signed in.
     */
    public void loadNotifications(boolean push) {
        if (!isSignedIn()) {
            showToast(3, "برای مشاهده اعلان‌ها باید وارد حساب کاربری شوید.");
            return;
        }
        beginScreen("member_notifications", "اعلان‌ها", push);
        setMainContent(createLoadingView("درحال دریافت اعلان‌ها ...", true, false));
        pollUnreadCounts();
        if (!notificationsLoading) {
            notificationsLoading = true;
            notificationsLoaded = false;
            executor.execute(new app.movie.tasks.UserActionTask2(1, 2, this, false));
        }
    }

    /** The requests screen's tabs ("new", "history") under the name the tab buttons use. */
    public void openNotifications(String tab, boolean push) {
        showRequestTab(tab, push);
    }

    /**
     * The notifications list: the announcements, a header with the unread count, "read all" and the settings, then
     * the notifications; a state with loading or error shows its status instead.
     */
    public void showNotifications(JSONObject state) {
        JSONObject data = state == null ? new JSONObject() : state;
        if (!"member_notifications".equals(currentScreen)) beginScreen("member_notifications", "اعلان‌ها", false);
        else refreshToolbar();
        if (data.optBoolean("loading", false) || data.optBoolean("error", false) && !data.has("items")) {
            setNotificationsContent(createStatusView(data.optString("message", ""), data.optBoolean("loading", false), data.optBoolean("error", false)));
            return;
        }
        notificationsData = notificationsState = data;
        notificationsLoaded = true;
        notificationsLoading = notificationsLoadingMore = false;
        unreadCount = Math.max(0, data.optInt("unread_count", unreadCount));
        JSONObject pagination = data.optJSONObject("pagination");
        if (pagination != null) {
            notificationsPage = Math.max(1, pagination.optInt("page", notificationsPage));
            notificationsPageCount = notificationsTotalPages = Math.max(1, pagination.optInt("total_pages", notificationsTotalPages));
        }
        LinearLayout page = createColumn();
        for (JSONObject announcement : notificationItems) {
            LinearLayout card = createEntryRow(announcement.optString("title", ""), announcement.optString("message", ""), "", true);
            final JSONObject target = announcement.optJSONObject("target");
            String button = announcement.optString("button_text", "").trim();
            if (target != null && !"none".equals(routeTypeOf(target)) && !button.isEmpty()) {
                addActionButton(card, button, () -> new app.movie.tasks.ActionClickListener4(6, target.toString(), this).onClick(card));
            }
            page.addView(card, linearParams(-1, -2, dp(8)));
        }
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView count = createTextView(unreadCount > 0 ? formatNumber(unreadCount) + " اعلان خوانده‌نشده" : "همه اعلان‌ها خوانده شده‌اند",
                13, unreadCount > 0 ? colorAccent : colorTextMuted, boldFont);
        header.addView(count, new LinearLayout.LayoutParams(0, -2, 1f));
        Button readAll = createSecondaryButton();
        bindButton(readAll, "خواندن همه", new app.movie.tasks.ActionClickListener2(this, 23));
        readAll.setEnabled(unreadCount > 0);
        header.addView(readAll, new LinearLayout.LayoutParams(-2, dp(38)));
        Button settings = createSecondaryButton();
        bindButton(settings, "تنظیمات", new app.movie.tasks.ActionClickListener2(this, 24));
        LinearLayout.LayoutParams settingsParams = new LinearLayout.LayoutParams(-2, dp(38));
        settingsParams.setMarginStart(dp(6));
        header.addView(settings, settingsParams);
        page.addView(header, linearParams(-1, -2, dp(10)));
        JSONArray items = itemsOf(data);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) continue;
            boolean read = item.optBoolean("is_read", item.optBoolean("read", false));
            LinearLayout row = createEntryRow((read ? "" : "● ") + item.optString("title", ""), item.optString("body", item.optString("message", "")),
                    firstNonEmpty(item.optString("created_at_jalali", ""), formatDate(item.optString("created_at", ""))), !read);
            row.setOnClickListener(new app.movie.tasks.ActionClickListener3(this, item, 19));
            page.addView(row, linearParams(-1, -2, dp(8)));
        }
        if (items.length() == 0) page.addView(createStatusView("اعلانی برای نمایش وجود ندارد.", false, false), linearParams(-1, -2, dp(16)));
        if (notificationsPage < notificationsPageCount) {
            page.addView(createStatusView("درحال دریافت موارد بیشتر ...", true, false), linearParams(-1, -2, dp(12)));
        }
        setNotificationsContent(page);
        updateUnreadBadge();
    }

    public void renderNotifications(JSONObject state) {
        showNotifications(state);
    }

    /** Draws the notifications again with the announcements that have come in. */
    public void renderNotifications() {
        if ("member_notifications".equals(currentScreen) && notificationsData != null) showNotifications(notificationsData);
    }

    /** Puts the notifications screen's content in place (kept, so an error of a later page can show it again). */
    public void setNotificationsContent(Object content) {
        if (content instanceof View) notificationsContent = (View) content;
        int scrollY = contentScroll.getScrollY();
        boolean sameScreen = content == notificationsContent && "member_notifications".equals(currentScreen);
        setMainContent(content);
        if (sameScreen && notificationsLoaded) restoreScroll(scrollY);
    }

    /** A notification: it is marked read here and at /me/notifications/read, then its target opens. */
    public void openNotification(JSONObject notification) {
        if (notification == null) return;
        int id = notification.optInt("id", 0);
        if (id > 0 && !notification.optBoolean("is_read", notification.optBoolean("read", false))) {
            try {
                notification.put("is_read", true).put("read", true);
            } catch (JSONException ignored) {
            }
            unreadCount = Math.max(0, unreadCount - 1);
            updateUnreadBadge();
            executor.execute(new app.api.TaskRunnable(this, new JSONArray().put(id), 14));
        }
        JSONObject target = notification.optJSONObject("target");
        if (target != null && !"none".equals(routeTypeOf(target))) routeDeepLink(target);
        else if (notificationsData != null) showNotifications(notificationsData);
    }

    /** The unread count where it shows: the notifications header and the shell's navigation. */
    public void updateUnreadBadge() {
        if (notificationsState != null) {
            try {
                notificationsState.put("unread_count", unreadCount);
            } catch (JSONException ignored) {
            }
        }
        if ("member_notifications".equals(currentScreen)) {
            currentTitle = unreadCount > 0 ? "اعلان‌ها (" + formatNumber(unreadCount) + ")" : "اعلان‌ها";
            refreshToolbar();
        }
        refreshNavigationTabs();
    }

    public void refreshUnreadBadge() {
        updateUnreadBadge();
    }

    /**
     * Asks the unread counters (conversations, notifications) and the announcements again, and again in a minute
     * while signed in.
     */
    public void pollUnreadCounts() {
        mainHandler.removeCallbacks(unreadPoller);
        if (isFinishing() || isDestroyed() || !isSignedIn() || sessionStore == null) return;
        unreadLoading = true;
        executor.execute(new app.movie.tasks.MainActivityTask4(this, 27));
        executor.execute(new app.movie.tasks.MainActivityTask4(this, 29));
        AccountInfo account = sessionStore.getSessionOrEmpty();
        if ((notificationsUserId != account.userId || notificationsApi == null) && api != null && api.client instanceof app.api2.ApiClient) {
            notificationsUserId = account.userId;
            notificationsApi = (app.api2.ApiClient) api.client;
            notificationItems.clear();
            executor.execute(new app.movie.tasks.ActionRunnable(this, notificationsApi, notificationsUserId));
        }
        mainHandler.postDelayed(unreadPoller, 60000L);
    }

    // ================================================================ requests

    /** The requests screen's tab: "new" (the form) or "history". */
    public String requestTab = "new";
    public String historySort = "new";
    /** The request history {tab, items, pagination}; historyResult is the same state under the other copy's name. */
    public JSONObject historyData;
    public JSONObject historyResult;
    public JSONObject historyShown;
    public boolean historyLoading;
    public boolean historyLoadingMore;
    public int historyPage = 1;
    public int historyTotalPages = 1;
    public boolean requestsLoading;
    public boolean requestsLoadingMore;
    public int requestsPage = 1;
    public int requestsPageCount = 1;
    /** The search screen's page counter (its paging compares it with searchResultsTotalPages). */
    public int searchResultsPage;
    /** The player's periodic progress step (SuccessTask kind 17), posted on uiHandler while playing. */
    public final Runnable historyStore = new app.ui.SuccessTask(this, 17);

    /** The requests screen: a title request form, or the history of the user's requests with paging. */
    public void showRequestTab(String tab, boolean push) {
        if (!isSignedIn()) {
            showMessage(3, "برای ثبت درخواست باید وارد حساب کاربری شوید.");
            return;
        }
        requestTab = historySort = "history".equals(tab) ? "history" : "new";
        beginScreen("member_request", "درخواست فیلم و سریال", push);
        // The history arrives under either name; the one changed since the last draw wins (null: ask again).
        JSONObject data = historyResult != historyShown ? historyResult : historyData;
        historyData = historyResult = historyShown = data;
        LinearLayout page = createColumn();
        page.addView(createTabRow(new String[][]{{"new", "درخواست جدید"}, {"history", "تاریخچه درخواست‌ها"}}, requestTab,
                index -> new app.movie.tasks.ActionClickListener6(this, index == 0 ? 14 : 15).onClick(page)), linearParams(-1, -2, 0));
        if ("new".equals(requestTab)) {
            addRequestForm(page);
        } else if (data == null) {
            page.addView(createStatusView("درحال دریافت تاریخچه درخواست‌ها ...", true, false), linearParams(-1, -2, dp(16)));
            if (!historyLoading) {
                historyLoading = requestsLoading = true;
                historyLoadingMore = requestsLoadingMore = false;
                executor.execute(new app.movie.tasks.UserActionTask2(1, 0, this, false));
            }
        } else if (data.optBoolean("error", false) && !data.has("items")) {
            page.addView(createStatusView(data.optString("message", ""), false, true), linearParams(-1, -2, dp(16)));
            Button retry = createSecondaryButton();
            bindButton(retry, "تلاش مجدد", v -> {
                historyData = historyResult = historyShown = null;
                showRequestTab("history", false);
            });
            page.addView(retry, linearParams(-1, dp(42), dp(10)));
        } else {
            historyLoading = requestsLoading = false;
            historyLoadingMore = requestsLoadingMore = false;
            JSONObject pagination = data.optJSONObject("pagination");
            if (pagination != null) {
                historyPage = requestsPage = Math.max(1, pagination.optInt("page", historyPage));
                historyTotalPages = requestsPageCount = Math.max(1, pagination.optInt("total_pages", historyTotalPages));
            }
            JSONArray items = itemsOf(data);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) continue;
                String type = "tvshow".equals(item.optString("type", "")) ? "سریال" : "movie".equals(item.optString("type", "")) ? "فیلم" : "";
                String imdb = item.optString("imdb_id", "").trim();
                String status = firstNonEmpty(item.optString("status_label", ""), requestStatusLabel(item.optString("status", "pending")));
                page.addView(createEntryRow(item.optString("title", ""), (type + (imdb.isEmpty() ? "" : "  ·  " + imdb)).trim(),
                        status + "  ·  " + firstNonEmpty(item.optString("created_at_jalali", ""), formatDate(item.optString("created_at", ""))),
                        "pending".equals(item.optString("status", "pending"))), linearParams(-1, -2, dp(8)));
            }
            if (items.length() == 0) page.addView(createStatusView("هنوز درخواستی ثبت نکرده‌اید.", false, false), linearParams(-1, -2, dp(16)));
            if (historyPage < historyTotalPages) page.addView(createStatusView("درحال دریافت موارد بیشتر ...", true, false), linearParams(-1, -2, dp(12)));
        }
        int scrollY = contentScroll.getScrollY();
        setMainContent(page);
        if (!push && "history".equals(requestTab) && data != null) restoreScroll(scrollY);
    }

    public static String requestStatusLabel(String status) {
        switch (status) {
            case "approved":
            case "done":
            case "completed":
                return "انجام شد";
            case "rejected":
                return "رد شد";
            default:
                return "در انتظار بررسی";
        }
    }

    /** The title request form: type, title and IMDb id, sent to /me/requests. */
    public void addRequestForm(LinearLayout page) {
        LinearLayout card = createCard();
        TextView hint = createTextView("عنوان فیلم یا سریالی را که در اپلیکیشن پیدا نمی‌کنید درخواست دهید؛ پس از بررسی مدیریت اضافه می‌شود.",
                13, colorTextSecondary, regularFont);
        hint.setGravity(Gravity.RIGHT);
        card.addView(hint, linearParams(-1, -2, 0));
        final String[] type = {"movie"};
        final TextView[] chips = new TextView[2];
        LinearLayout typeRow = new LinearLayout(this);
        String[][] types = {{"movie", "فیلم"}, {"tvshow", "سریال"}};
        for (int i = 0; i < 2; i++) {
            chips[i] = createChipView(types[i][1], i == 0);
            chips[i].setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(40), 1f);
            if (i > 0) params.setMarginStart(dp(6));
            typeRow.addView(chips[i], params);
        }
        chips[0].setOnClickListener(new app.ui.ContentTypeClickListener(this, type, chips[0], chips[1], 0));
        chips[1].setOnClickListener(new app.ui.ContentTypeClickListener(this, type, chips[0], chips[1], 1));
        card.addView(typeRow, linearParams(-1, -2, dp(12)));
        final EditText title = createEditText(InputType.TYPE_CLASS_TEXT, "نام فیلم یا سریال");
        card.addView(wrapField(dp(48), title, "عنوان"), linearParams(-1, -2, dp(10)));
        final EditText imdb = createEditText(InputType.TYPE_CLASS_TEXT, "مثلا tt0111161");
        imdb.setTextDirection(View.TEXT_DIRECTION_LTR);
        card.addView(wrapField(dp(48), imdb, "شناسه یا لینک IMDb"), linearParams(-1, -2, dp(10)));
        Button submit = createPrimaryButton();
        bindButton(submit, "ثبت درخواست", new app.ui.ActionClickListener2(this, type, title, imdb, 4));
        card.addView(submit, linearParams(-1, dp(46), dp(14)));
        page.addView(card, linearParams(-1, -2, dp(12)));
    }

    /** A form is being sent: the keyboard goes and the progress message shows. */
    public void beginSubmit() {
        hideKeyboard(getCurrentFocus());
        showMessage(1, "در حال ارسال…");
    }

    /** Three fields of the problem-report form: the first two must hold at least two characters. */
    public boolean validateFields(EditText first, EditText second, EditText third) {
        for (EditText field : new EditText[]{first, second}) {
            if (field.getText().toString().trim().length() < 2) {
                field.setError("این مورد را کامل کنید.");
                field.requestFocus();
                return false;
            }
        }
        if (third.getText().toString().trim().length() > 1000) {
            third.setError("توضیحات طولانی است.");
            third.requestFocus();
            return false;
        }
        return true;
    }

    /** A page of the history from the other copy's loader: appended (append) or replacing the list. */
    public void renderHistory(JSONObject data, JSONObject meta, boolean append) {
        JSONArray items = append && historyData != null ? itemsOf(historyData) : new JSONArray();
        JSONArray incoming = itemsOf(data);
        for (int i = 0; i < incoming.length(); i++) if (incoming.optJSONObject(i) != null) items.put(incoming.optJSONObject(i));
        JSONObject pagination = meta == null ? null : meta.optJSONObject("pagination");
        JSONObject state = new JSONObject();
        try {
            state.put("tab", "history").put("history_ready", true).put("items", items)
                    .put("pagination", pagination == null ? makePagination(1, 1, items.length()) : pagination);
        } catch (JSONException ignored) {
        }
        historyData = historyResult = state;
        historyShown = null;
        historyLoading = historyLoadingMore = requestsLoading = requestsLoadingMore = false;
        if ("member_request".equals(currentScreen) && "history".equals(requestTab)) showRequestTab("history", false);
    }

    /** The history could not be loaded: a later page keeps the list with a message, the first shows the error. */
    public void showHistoryError(String message, boolean append) {
        historyLoading = historyLoadingMore = requestsLoading = requestsLoadingMore = false;
        if (append && historyData != null) {
            showMessage(3, message);
            return;
        }
        historyData = historyResult = historyShown = buildStatusState(message, false, true);
        if ("member_request".equals(currentScreen) && "history".equals(requestTab)) showRequestTab("history", false);
        else showMessage(3, message);
    }

    public void showRequestHistoryError(String message, boolean append) {
        showHistoryError(message, append);
    }

    /** The user's recently watched titles (the watch-history list). */
    public void openWatchHistory(boolean push) {
        openUserList("بازدیدهای اخیر من", "history", "all");
    }

    /** A quality request on a title goes out as the title's problem report. */
    public void submitQualityRequest(JSONObject target, JSONObject request, Dialog dialog, Button button) {
        submitReport(target, request, dialog, button);
    }

    public void submitDescription(JSONObject target, JSONObject report, Dialog dialog, Button button) {
        submitReport(target, report, dialog, button);
    }

    // ================================================================ settings

    public boolean isSettingsOpen;
    public boolean settingsReady;
    /** The avatar choices and their names, as the avatar catalog came (SettingsApplyTask). */
    public List settingsState;
    public String[] settingsLabels = new String[0];
    /** Whether the overlay lists show all their entries. */
    public boolean showAllEntries;
    /** The tab of a screen kept for when it is opened again (the download options' selection). */
    public String savedTab = "";
    /** The payment settings the online payment of the purchase dialog reads (the config). */
    public JSONObject adSettings;
    /**
     * The downloader settings reader the ADM export asks load().connections of (a type no class gives yet:
     * MainClickListener kind 9 stays out until it has one).
     */
    public Object settings;
    /** The preferences of the "don't show again" hints ("<key>.hidden"); the shell sets it to endpointStore. */
    public ApiPreferences hintSettings;
    public boolean darkMode = true;

    /** The settings screen: notifications, messaging, the downloader and the download method. */
    public void showSettings(boolean push) {
        beginScreen("settings", "تنظیمات", push);
        isSettingsOpen = true;
        LinearLayout page = createColumn();
        page.addView(createOptionCard("تنظیمات اعلان‌ها", "اعلان‌هایی را که می‌خواهید دریافت کنید انتخاب کنید.", "bell",
                new app.movie.tasks.MainActivityTask3(this, 23)), linearParams(-1, -2, 0));
        page.addView(createOptionCard("تنظیمات دریافت پیام", "مشخص کنید چه کسانی بتوانند برای شما پیام خصوصی ارسال کنند.", "envelope",
                () -> openSettings(4)), linearParams(-1, -2, dp(8)));
        page.addView(createOptionCard("تنظیمات دانلودر", "دانلود همزمان، اتصال هر فایل و لاگ دانلودر.", "download",
                new app.movie.tasks.MainActivityTask3(this, 24)), linearParams(-1, -2, dp(8)));
        String method = getSharedPreferences("almas_downloader_prefs", 0).getString("download_method_v310", "internal");
        TextView methodTitle = createTextView("روش دانلود", 14, colorTextPrimary, boldFont);
        methodTitle.setGravity(Gravity.RIGHT);
        page.addView(methodTitle, linearParams(-1, -2, dp(16)));
        LinearLayout methods = new LinearLayout(this);
        String[][] options = {{"internal", "دانلودر داخلی"}, {"adm", "ADM"}};
        for (int i = 0; i < options.length; i++) {
            TextView chip = createChipView(options[i][1], options[i][0].equals(method));
            chip.setGravity(Gravity.CENTER);
            chip.setOnClickListener(new app.movie.tasks.ActionClickListener4(3, options[i][0], this));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(40), 1f);
            if (i > 0) params.setMarginStart(dp(6));
            methods.addView(chip, params);
        }
        page.addView(methods, linearParams(-1, -2, dp(8)));
        page.addView(createOptionCard("تماس با ما", "راه‌های ارتباط با پشتیبانی.", "headset", () -> showContactScreen("", true)),
                linearParams(-1, -2, dp(16)));
        settingsReady = true;
        setMainContent(page);
    }

    public void openSettings() {
        showSettings(true);
    }

    public void openSettings(boolean push) {
        showSettings(push);
    }

    /** The settings screen with one of its parts opened: 3 notifications, 4 messaging, 6 the downloader. */
    public void openSettings(int section) {
        if (!"settings".equals(currentScreen)) showSettings(true);
        switch (section) {
            case 3:
                if (!isSignedIn()) {
                    showMessage(3, "برای تنظیم اعلان‌ها باید وارد حساب کاربری شوید.");
                    return;
                }
                executor.execute(new app.movie.tasks.MainActivityTask4(this, 28));
                return;
            case 4:
                loadMessagingSettings(true);
                return;
            case 6:
                new app.movie.tasks.ActionClickListener5(this, 7).onClick(contentView);
                return;
            default:
        }
    }

    /** Draws the settings screen again (after a choice was saved). */
    public void refreshSettings(boolean push) {
        if ("settings".equals(currentScreen)) {
            int scrollY = contentScroll.getScrollY();
            showSettings(push);
            restoreScroll(scrollY);
        }
    }

    /** The settings screen goes before another screen opens over it. */
    public void hideSettings() {
        isSettingsOpen = false;
        clearCommentsList();
    }

    /** The online payment of the purchase dialog, with the payment settings. */
    public void applyAdSettings(JSONObject settings) {
        showOnlinePayment(settings);
    }

    /** The avatar catalog came (SettingsApplyTask): it is kept as the avatar list and the avatar picker opens. */
    public void applySettings(String title, String type, String url, String token, String id, Object value, String source) {
        avatarList = settingsState;
        avatarsLoaded = settingsReady;
        showAvatarDialog(title, type, url, token, id, value == null ? "" : String.valueOf(value), source);
    }

    /** A switch of the notification settings: its label and description, on as the server says (on by default). */
    public CheckBox createToggle(String label, JSONObject setting) {
        JSONObject value = setting == null ? new JSONObject() : setting;
        CheckBox box = new CheckBox(this);
        String description = value.optString("description", "").trim();
        box.setText(firstNonEmpty(value.optString("label", ""), label) + (description.isEmpty() ? "" : "\n" + description));
        box.setTextColor(colorTextPrimary);
        box.setTextSize(13f);
        box.setTypeface(regularFont);
        box.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        box.setButtonTintList(ColorStateList.valueOf(colorAccent));
        box.setChecked(value.optBoolean("enabled", true));
        box.setTag(firstNonEmpty(value.optString("key", ""), label));
        return box;
    }

    public CheckBox createPreferenceCheckBox(String label, JSONObject setting) {
        return createToggle(label, setting);
    }

    /** An on/off button's look. */
    public void styleToggleButton(Button button, boolean on) {
        setOptionSelected(button, on);
        button.setText(on ? "فعال" : "غیرفعال");
    }

    /** The privacy and comments choices of a list form: (private, public, open, close, comments row). */
    public void updateVisibilityToggles(TextView privateView, TextView publicView, TextView openView, TextView closeView,
                                        LinearLayout commentsRow, String privacy, String comments) {
        boolean isPublic = "public".equals(privacy);
        setChipSelected(privateView, !isPublic);
        setChipSelected(publicView, isPublic);
        setChipSelected(openView, "open".equals(comments));
        setChipSelected(closeView, !"open".equals(comments));
        commentsRow.setVisibility(isPublic ? View.VISIBLE : View.GONE);
    }

    public void updateAccessToggles(TextView privateView, TextView publicView, TextView openView, TextView closeView,
                                    LinearLayout commentsRow, String privacy, String comments) {
        updateVisibilityToggles(privateView, publicView, openView, closeView, commentsRow, privacy, comments);
    }

    /** The player's settings panel opens or closes. */
    public void togglePanel() {
        isSettingsOpen = !isSettingsOpen;
        if (overlayFrame != null) {
            overlayFrame.setVisibility(isSettingsOpen ? View.VISIBLE : View.GONE);
            if (isSettingsOpen) overlayFrame.bringToFront();
        }
    }

    /** The player's lists show all their entries, or only the first ones. */
    public void setShowAll(boolean all) {
        showAllEntries = all;
        updatePlayerControls();
    }

    // ================================================================ support: tickets, conversations, contact

    /** The config the new-ticket form reads (departments, features). */
    public JSONObject supportConfig;
    /** The config's site links (support, Telegram, app download). */
    public JSONObject supportInfo;
    /** The status panel's second button ("تماس با ما"); the shell sets it to its secondary button. */
    public Button contactButton;
    public ViewGroup actionsContainer;
    /** The status line of the advanced-search filters panel (the search screen sets it). */
    public TextView messageView2;
    /** The ticket list's last state {items, departments, can_create, …}. */
    public JSONObject currentPayload;
    /** The open ticket {ticket, messages, cursor}, under the names the other classes read it by. */
    public JSONObject ticketState;
    public JSONObject ticketThread;
    public JSONObject ticketDetails;
    public JSONObject chatPageState;
    public boolean ticketHasOlder;
    public boolean ticketLoadingOlder;
    public boolean loadingOlderMessages;
    public boolean olderMessagesLoading;
    public boolean hasMoreResults;
    public boolean sendingReply;
    public boolean ticketReplySending;
    /** The open conversation {conversation, other_member, items, cursor, can_send, send_error}. */
    public JSONObject conversationState;
    public JSONObject conversationData;
    public JSONObject currentChat;
    public JSONObject currentConversation;
    /** The open thread, a conversation or a ticket. */
    public JSONObject chatState;
    public boolean conversationHasOlder;
    public boolean expanded;
    public boolean conversationLoadingOlder;
    public boolean isLoadingOlder;
    public boolean sendingMessage;
    public boolean conversationSending;
    public boolean conversationScrollToEnd;
    /** The conversation list's last state and the unread messages count (named "tickets" by the classes that count them). */
    public JSONObject ticketsCache;
    public int ticketsUnreadCount;
    public boolean isRequestRunning;
    /** The attachment of the request form (none is sent; the form clears it after a request). */
    public Object pendingAttachment;

    public boolean isMessagingEnabled() {
        return isFeatureEnabled("messaging_enabled");
    }

    public boolean isTicketsEnabled() {
        return isFeatureEnabled("tickets_enabled");
    }

    public boolean isTicketCreationEnabled() {
        return isTicketsEnabled() && isFeatureEnabled("ticket_creation_enabled")
                && (currentPayload == null || currentPayload.optBoolean("can_create", true));
    }

    public boolean canCreateTicket() {
        return isTicketCreationEnabled();
    }

    public boolean isTicketReplyEnabled() {
        return isTicketsEnabled() && isFeatureEnabled("ticket_reply_enabled");
    }

    /** The support tickets: loaded from /me/tickets (MainActivityTask4 kind 24, ActionTask4 kind 15). */
    public void openTickets() {
        loadTickets(true);
    }

    public void loadTickets(boolean push) {
        if (!isSignedIn()) {
            showMessage(3, "برای مشاهده تیکت‌ها باید وارد حساب کاربری شوید.");
            return;
        }
        if (!isTicketsEnabled()) {
            showMessage(3, "قابلیت تیکت پشتیبانی توسط مدیریت غیرفعال شده است.");
            return;
        }
        beginScreen("support_tickets", "تیکت‌های پشتیبانی", push);
        setMainContent(createLoadingView("درحال دریافت تیکت‌ها ...", true, false));
        executor.execute(new app.movie.tasks.MainActivityTask4(this, 24));
    }

    /** The page after a login or a registration, and home's retry (ErrorRunnable 17, SuccessTask 19, MainActionListener2 9). */
    public void loadSupportPage() {
        refreshActivity(this);
    }

    public void refreshTickets() {
        currentPayload = null;
    }

    public static JSONObject ticketsState(String message, boolean loading, boolean error) {
        return buildStatusState(message, loading, error);
    }

    public static JSONObject buildTicketsState(String message, boolean loading, boolean error) {
        return buildStatusState(message, loading, error);
    }

    public static JSONArray ticketsOf(JSONObject cache) {
        return itemsOf(cache);
    }

    /** The ticket list: a new-ticket button, the contact links and the tickets; a loading or error state shows its status. */
    public void showSupportTickets(JSONObject state) {
        JSONObject data = state == null ? new JSONObject() : state;
        if (!"support_tickets".equals(currentScreen)) beginScreen("support_tickets", "تیکت‌های پشتیبانی", false);
        if (data.optBoolean("loading", false) || data.optBoolean("error", false) && !data.has("items")) {
            LinearLayout page = createColumn();
            page.addView(createStatusView(data.optString("message", ""), data.optBoolean("loading", false), data.optBoolean("error", false)));
            if (data.optBoolean("error", false)) addActionButton(page, "تلاش مجدد", () -> loadTickets(false));
            setMainContent(page);
            return;
        }
        currentPayload = data;
        supportConfig = copyJson(appConfig == null ? new JSONObject() : appConfig);
        if (data.optJSONObject("departments") != null) {
            try {
                supportConfig.put("departments", data.optJSONObject("departments"));
            } catch (JSONException ignored) {
            }
        }
        LinearLayout page = createColumn();
        Button create = createPrimaryButton();
        create.setText("ثبت تیکت جدید");
        create.setOnClickListener(new app.movie.tasks.ActionClickListener6(this, 17));
        page.addView(create, linearParams(-1, dp(46), 0));
        JSONArray tickets = itemsOf(data);
        for (int i = 0; i < tickets.length(); i++) {
            final JSONObject ticket = tickets.optJSONObject(i);
            if (ticket == null) continue;
            int unread = ticket.optInt("unread_count", 0);
            LinearLayout row = createEntryRow((unread > 0 ? "● " : "") + ticket.optString("subject", ""), ticket.optString("last_message", ""),
                    firstNonEmpty(ticket.optString("department_label", ""), "پشتیبانی") + "  ·  " + ticket.optString("status_label", "")
                            + "  ·  " + firstNonEmpty(ticket.optString("created_at_jalali", ""), formatDate(ticket.optString("updated_at", ""))),
                    "answered".equals(ticket.optString("status", "")) || unread > 0);
            row.setOnClickListener(new app.ui.ActionClickListener4(this, ticket, 14));
            page.addView(row, linearParams(-1, -2, dp(8)));
        }
        if (tickets.length() == 0) page.addView(createStatusView("هنوز تیکتی ثبت نکرده‌اید.", false, false), linearParams(-1, -2, dp(16)));
        page.addView(createOptionCard("تماس با ما", "راه‌های دیگر ارتباط با پشتیبانی.", "headset", () -> showContactScreen("", true)),
                linearParams(-1, -2, dp(16)));
        setMainContent(page);
    }

    public void renderTicketsState(Object state) {
        showSupportTickets(state instanceof JSONObject ? (JSONObject) state : null);
    }

    /** The ticket list's answer under the name of the other result class (ActionTask4 kind 15). */
    public void showPackage(JSONObject response) {
        showSupportTickets(response);
    }

    /** A ticket's thread: loaded from /me/tickets/{id} (ConversationTask kind 3). */
    public void openTicket(JSONObject ticket) {
        showTicketPage(ticket, true);
    }

    public void showTicketPage(JSONObject ticket, boolean push) {
        JSONObject value = ticket == null ? new JSONObject() : ticket;
        JSONObject inner = value.optJSONObject("ticket");
        int id = inner != null ? inner.optInt("id", 0) : value.optInt("id", 0);
        if (id < 1) {
            showMessage(3, "تیکت معتبر نیست.");
            return;
        }
        beginScreen("support_ticket_detail", firstNonEmpty((inner != null ? inner : value).optString("subject", ""), "تیکت پشتیبانی"), push);
        setMainContent(createLoadingView("درحال دریافت تیکت ...", true, false));
        executor.execute(new app.movie.tasks.ConversationTask(this, id, inner != null ? inner : value, 3));
    }

    public void loadTicketMessages(JSONObject ticket, boolean push) {
        openTicket(ticket);
    }

    public static JSONObject ticketState(JSONObject ticket, boolean loading, boolean error, String message) {
        JSONObject state = new JSONObject();
        try {
            state.put("ticket", ticket == null ? new JSONObject() : ticket).put("messages", new JSONArray())
                    .put("loading", loading).put("error", error).put("message", message == null ? "" : message);
        } catch (JSONException ignored) {
        }
        return state;
    }

    public static JSONObject createTicketPayload(JSONObject ticket, boolean loading, boolean error, String message) {
        return ticketState(ticket, loading, error, message);
    }

    public static int buildTicketPage(JSONObject ticket, boolean loading, boolean error, String message) {
        return error ? 0 : Math.max(0, ticket == null ? 0 : ticket.optInt("id", 0));
    }

    /**
     * The ticket's thread, oldest first, under its subject and status; older replies load when it is scrolled to the
     * top (MainScrollListener, TicketLoadTask); the reply box sends through MessageSendClickListener.
     */
    public void renderTicketDetail(JSONObject state) {
        JSONObject data = state == null ? new JSONObject() : state;
        JSONObject ticket = data.optJSONObject("ticket");
        if (ticket == null) ticket = new JSONObject();
        beginScreen("support_ticket_detail", firstNonEmpty(ticket.optString("subject", ""), "تیکت پشتیبانی"), false);
        ticketState = ticketThread = ticketDetails = chatPageState = chatState = data;
        JSONObject cursor = data.optJSONObject("cursor");
        ticketHasOlder = cursor != null && cursor.optBoolean("has_more", false);
        hasMoreResults = ticketLoadingOlder = loadingOlderMessages = olderMessagesLoading = unlockPending = false;
        sendingReply = ticketReplySending = false;
        LinearLayout page = createColumn();
        page.addView(createEntryRow(ticket.optString("subject", ""), firstNonEmpty(ticket.optString("department_label", ""), "پشتیبانی"),
                ticket.optString("status_label", ""), false), linearParams(-1, -2, 0));
        if (data.optBoolean("loading", false) || data.optBoolean("error", false)) {
            page.addView(createStatusView(data.optString("message", ""), data.optBoolean("loading", false), data.optBoolean("error", false)),
                    linearParams(-1, -2, dp(16)));
            setMainContent(page);
            return;
        }
        if (ticketHasOlder) page.addView(createStatusView("برای پیام‌های قدیمی‌تر به بالا بکشید.", false, false), linearParams(-1, -2, dp(8)));
        JSONArray messages = data.optJSONArray("messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) continue;
            boolean support = message.optBoolean("is_support", "support".equals(message.optString("sender", "")));
            LinearLayout bubble = createEntryRow(support ? "پشتیبانی" : "شما", firstNonEmpty(message.optString("body", ""), message.optString("message", "")),
                    firstNonEmpty(message.optString("created_at_jalali", ""), formatDate(message.optString("created_at", ""))), support);
            page.addView(bubble, linearParams(-1, -2, dp(8)));
        }
        if (ticket.optBoolean("can_reply", true) && !"closed".equals(ticket.optString("status", ""))) {
            addComposer(page, ticket.optInt("id", 0), "متن پاسخ ...", 1);
        } else {
            page.addView(createStatusView("این تیکت بسته شده است؛ برای پیگیری تیکت تازه‌ای ثبت کنید.", false, false), linearParams(-1, -2, dp(12)));
        }
        showThread(page, data);
    }

    public void showTicket(JSONObject response) {
        renderTicketDetail(response);
    }

    public void applyUnlockedItem(JSONObject thread) {
        renderTicketDetail(thread);
    }

    public void openChatPage(JSONObject thread) {
        renderTicketDetail(thread);
    }

    public void renderChat(JSONObject thread) {
        renderTicketDetail(thread);
    }

    /** Older replies of the open ticket (TicketLoadTask; the view stays where it was). */
    public void loadOlderReplies() {
        JSONObject ticket = ticketState == null ? null : ticketState.optJSONObject("ticket");
        JSONObject cursor = ticketState == null ? null : ticketState.optJSONObject("cursor");
        int before = cursor == null ? 0 : cursor.optInt("next_before_id", 0);
        if (ticket == null || before < 1 || ticketLoadingOlder) return;
        ticketLoadingOlder = loadingOlderMessages = olderMessagesLoading = unlockPending = hasMoreResults = true;
        View child = contentScroll.getChildAt(0);
        executor.execute(new app.movie.tasks.TicketLoadTask(this, ticket.optInt("id", 0), before, contentScroll.getScrollY(),
                child == null ? 0 : child.getBottom()));
    }

    public void loadTicketDetailIfReady() {
        if (ticketState != null && !ticketState.optBoolean("loading", false) && !ticketState.optBoolean("error", false) && ticketHasOlder) {
            loadOlderReplies();
        }
    }

    /** The conversations with other members: loaded from /me/conversations (MainActivityTask4 kind 2). */
    public void showConversations(boolean push) {
        if (!isSignedIn()) {
            showMessage(3, "برای مشاهده پیام‌ها باید وارد حساب کاربری شوید.");
            return;
        }
        if (!isMessagingEnabled()) {
            showMessage(3, "قابلیت پیام‌رسانی توسط مدیریت غیرفعال شده است.");
            return;
        }
        beginScreen("member_conversations", "پیام‌ها", push);
        setMainContent(createLoadingView("درحال دریافت گفتگوها ...", true, false));
        executor.execute(new app.movie.tasks.MainActivityTask4(this, 2));
    }

    public void loadConversationList(boolean push) {
        showConversations(push);
    }

    public void showConversations(JSONObject state) {
        renderConversations(state);
    }

    public static JSONObject buildStatusView(String message, boolean loading, boolean error) {
        return buildStatusState(message, loading, error);
    }

    /** The conversation list: the receive setting, then each conversation with its member, last message and unread count. */
    public void renderConversations(Object value) {
        JSONObject data = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
        if (!"member_conversations".equals(currentScreen)) beginScreen("member_conversations", "پیام‌ها", false);
        if (data.optBoolean("loading", false) || data.optBoolean("error", false) && !data.has("items")) {
            setMainContent(createStatusView(data.optString("message", ""), data.optBoolean("loading", false), data.optBoolean("error", false)));
            return;
        }
        ticketsCache = data;
        ticketsUnreadCount = Math.max(0, data.optInt("unread_count", ticketsUnreadCount));
        LinearLayout page = createColumn();
        JSONObject settings = data.optJSONObject("settings");
        String mode = settings == null ? "" : settings.optString("receive_mode", "");
        page.addView(createOptionCard("تنظیمات دریافت پیام", "all".equals(mode) || mode.isEmpty() ? "همه کاربران می‌توانند به شما پیام دهند."
                : "started".equals(mode) ? "فقط در گفتگوهایی که خودتان شروع کرده‌اید." : "دریافت پیام خاموش است.", "envelope",
                () -> loadMessagingSettings(true)), linearParams(-1, -2, 0));
        JSONArray items = itemsOf(data);
        for (int i = 0; i < items.length(); i++) {
            final JSONObject conversation = items.optJSONObject(i);
            if (conversation == null) continue;
            JSONObject other = conversation.optJSONObject("other_member");
            JSONObject last = conversation.optJSONObject("last_message");
            int unread = conversation.optInt("unread_count", 0);
            LinearLayout row = createEntryRow((unread > 0 ? "● " : "") + (other == null ? "کاربر" : "@" + other.optString("username", "")),
                    last == null ? "" : firstNonEmpty(last.optString("content", ""), last.optString("body", "")),
                    (unread > 0 ? formatNumber(unread) + " پیام تازه  ·  " : "") + (last == null ? "" : last.optString("created_at_jalali", "")), unread > 0);
            row.setOnClickListener(new app.ui.ActionClickListener4(this, conversation, 18));
            page.addView(row, linearParams(-1, -2, dp(8)));
        }
        if (items.length() == 0) page.addView(createStatusView("گفتگویی وجود ندارد؛ از صفحه هر کاربر می‌توانید گفتگو را شروع کنید.", false, false),
                linearParams(-1, -2, dp(16)));
        setMainContent(page);
        refreshNavigationTabs();
    }

    /** The conversation list's answer under the name of the other result class. */
    public void showPurchasePanel(JSONObject response) {
        renderConversations(response);
    }

    /** A conversation's messages: loaded from /me/conversations/{id}/messages (ConversationTask kind 1). */
    public void openConversation(JSONObject conversation, boolean push) {
        if (conversation == null) return;
        JSONObject inner = conversation.optJSONObject("conversation");
        JSONObject value = inner != null ? inner : conversation;
        int id = value.optInt("id", 0);
        if (id < 1) {
            openConversation(conversation);
            return;
        }
        if (!isMessagingEnabled()) {
            showMessage(3, "قابلیت پیام‌رسانی توسط مدیریت غیرفعال شده است.");
            return;
        }
        JSONObject other = value.optJSONObject("other_member");
        beginScreen("member_conversation", other == null ? "گفتگو" : "@" + other.optString("username", ""), push);
        setMainContent(createLoadingView("درحال دریافت پیام‌ها ...", true, false));
        executor.execute(new app.movie.tasks.ConversationTask(this, id, value, 1));
    }

    /** A conversation state made here (no conversation yet: the first message starts it) is drawn as it is. */
    public void openConversation(JSONObject state) {
        if (!"member_conversation".equals(currentScreen)) pushNavigationState();
        showConversation(state);
    }

    public void showConversation(JSONObject conversation, boolean push) {
        openConversation(conversation, push);
    }

    public void loadMessagesFor(JSONObject conversation, boolean push) {
        openConversation(conversation, push);
    }

    public static JSONObject buildConversationState(JSONObject conversation, boolean loading, boolean error, String message) {
        JSONObject state = new JSONObject();
        try {
            state.put("conversation", conversation == null ? new JSONObject() : conversation).put("items", new JSONArray())
                    .put("loading", loading).put("error", error).put("message", message == null ? "" : message);
        } catch (JSONException ignored) {
        }
        return state;
    }

    /**
     * The conversation: its messages oldest first (each other member's message can be reported), older messages when
     * scrolled to the top, and the send box (or why sending is not possible).
     */
    public void showConversation(JSONObject state) {
        JSONObject data = state == null ? new JSONObject() : state;
        JSONObject conversation = data.optJSONObject("conversation");
        JSONObject other = data.optJSONObject("other_member");
        if (other == null && conversation != null) other = conversation.optJSONObject("other_member");
        if (other == null) other = data.optJSONObject("target_member");
        beginScreen("member_conversation", other == null ? "گفتگو" : "@" + other.optString("username", ""), false);
        if (other != null && data.optJSONObject("other_member") == null) {
            try {
                data.put("other_member", other);
            } catch (JSONException ignored) {
            }
        }
        conversationState = conversationData = currentChat = currentConversation = chatState = data;
        JSONObject cursor = data.optJSONObject("cursor");
        conversationHasOlder = expanded = cursor != null && cursor.optBoolean("has_more", false);
        conversationLoadingOlder = isLoadingOlder = false;
        sendingMessage = conversationSending = false;
        LinearLayout page = createColumn();
        if (data.optBoolean("loading", false) || data.optBoolean("error", false)) {
            page.addView(createStatusView(data.optString("message", ""), data.optBoolean("loading", false), data.optBoolean("error", false)));
            setMainContent(page);
            return;
        }
        if (conversationHasOlder) page.addView(createStatusView("برای پیام‌های قدیمی‌تر به بالا بکشید.", false, false), linearParams(-1, -2, 0));
        JSONArray items = itemsOf(data);
        for (int i = 0; i < items.length(); i++) {
            final JSONObject message = items.optJSONObject(i);
            if (message == null) continue;
            boolean mine = message.optBoolean("is_mine", false);
            boolean reported = message.optBoolean("is_reported", false);
            LinearLayout bubble = createEntryRow(mine ? "شما" : other == null ? "کاربر" : "@" + other.optString("username", ""),
                    firstNonEmpty(message.optString("content", ""), message.optString("body", "")),
                    message.optString("created_at_jalali", "") + (reported ? "  ·  گزارش شده" : ""), !mine);
            if (!mine && !reported) {
                bubble.setOnLongClickListener(v -> {
                    new app.movie.tasks.ActionClickListener3(this, message, 13).onClick(v);
                    return true;
                });
            }
            page.addView(bubble, linearParams(-1, -2, dp(8)));
        }
        if (items.length() == 0) page.addView(createStatusView("هنوز پیامی رد و بدل نشده است.", false, false), linearParams(-1, -2, dp(12)));
        boolean canSend = data.optBoolean("can_send", conversation == null || conversation.optBoolean("can_send", true));
        String sendError = data.optString("send_error", "").trim();
        if (canSend && sendError.isEmpty()) {
            addComposer(page, conversation == null ? 0 : conversation.optInt("id", 0), "پیام خود را بنویسید ...", 0);
        } else {
            page.addView(createStatusView(firstNonEmpty(sendError, "امکان ارسال پیام به این کاربر وجود ندارد."), false, false),
                    linearParams(-1, -2, dp(12)));
        }
        showThread(page, data);
    }

    public void showMessages(JSONObject response) {
        showConversation(response);
    }

    /**
     * A conversation's messages were opened: its unread count is cleared in the list (ActivityRunnable kind 3 did the
     * counting) and the messages show.
     */
    public void applyTicketStatus(JSONObject messages) {
        showConversation(messages);
    }

    /** The messages badge: the list's unread count follows the counter, the shell's navigation shows it. */
    public void updateTicketsBadge() {
        if (ticketsCache != null) {
            try {
                ticketsCache.put("unread_count", ticketsUnreadCount);
            } catch (JSONException ignored) {
            }
        }
        refreshNavigationTabs();
    }

    /** Older messages of the open conversation (MainActivityTask2 kind 1). */
    public void loadOlderMessages() {
        JSONObject conversation = conversationState == null ? null : conversationState.optJSONObject("conversation");
        JSONObject cursor = conversationState == null ? null : conversationState.optJSONObject("cursor");
        int before = cursor == null ? 0 : cursor.optInt("next_before_id", 0);
        if (conversation == null || before < 1 || conversationLoadingOlder) return;
        conversationLoadingOlder = isLoadingOlder = true;
        executor.execute(new app.movie.tasks.MainActivityTask2(this, conversation.optInt("id", 0), before, 1));
    }

    public void loadOlderMessagesIfReady() {
        if (conversationState != null && !conversationState.optBoolean("loading", false) && !conversationState.optBoolean("error", false)
                && conversationHasOlder) {
            loadOlderMessages();
        }
    }

    /** The send box of a thread: mode 0 a conversation message, 1 a ticket reply (MessageSendClickListener). */
    public void addComposer(LinearLayout page, int threadId, String hint, int mode) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.BOTTOM);
        EditText input = createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, hint);
        input.setMaxLines(5);
        row.addView(input, new LinearLayout.LayoutParams(0, -2, 1f));
        ImageView send = new ImageView(this);
        send.setImageResource(android.R.drawable.ic_menu_send);
        send.setColorFilter(colorAccent);
        send.setPadding(dp(10), dp(10), dp(10), dp(10));
        send.setBackground(roundedBackground(colorSurface, dp(10), colorBorder, dp(1)));
        send.setContentDescription(mode == 0 ? "ارسال پیام" : "ارسال پاسخ");
        send.setOnClickListener(new app.movie.tasks.MessageSendClickListener(this, threadId, input, send, mode));
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(dp(48), dp(48));
        sendParams.setMarginStart(dp(8));
        row.addView(send, sendParams);
        page.addView(row, linearParams(-1, -2, dp(14)));
    }

    /** Shows a thread page: at its end after a send or on opening, at restore_scroll_y after older items came in. */
    public void showThread(LinearLayout page, JSONObject data) {
        setMainContent(page);
        // Both requests are used once: later copies of the state (older pages, reports) keep the reader's place.
        boolean restore = data.has("restore_scroll_y");
        int scrollY = Math.max(0, data.optInt("restore_scroll_y", 0));
        boolean toNewest = data.optBoolean("scroll_to_newest", false) || conversationScrollToEnd;
        data.remove("restore_scroll_y");
        data.remove("scroll_to_newest");
        conversationScrollToEnd = false;
        if (restore) {
            restoreScroll(scrollY);
        } else if (toNewest) {
            contentScroll.post(new app.ui.ActivityActionTask(this, 24));
        }
    }

    /** Who may message the member: the receive-mode choices (all, started, none). */
    public void showMessagingSettings(boolean open) {
        if (open) {
            new app.movie.tasks.ActionClickListener6(this, 21).onClick(contentView);
        } else if ("member_conversations".equals(currentScreen)) {
            showConversations(false);
        }
    }

    /** Loads the account's messaging settings again (/me), keeps them for the dialog and the conversations, then shows them. */
    public void loadMessagingSettings(boolean open) {
        executor.execute(() -> {
            JSONObject data = null;
            try {
                data = ((ApiClient) apiClient3.value).get("/me").data;
            } catch (Exception ignored) {
            }
            final JSONObject loaded = data;
            runOnUiThread(() -> {
                if (loaded != null) {
                    if (accountData == null) accountData = loaded;
                    else putIfPresent("settings", accountData, loaded.optJSONObject("settings"));
                    if (ticketsCache != null) putIfPresent("settings", ticketsCache, loaded.optJSONObject("settings"));
                }
                showMessagingSettings(open);
            });
        });
    }

    /**
     * The contact screen: the support and Telegram links of the config, the tickets and the app download link.
     * reason "home_data_error" says the home page could not be loaded.
     */
    public void showContactScreen(String reason, boolean push) {
        beginScreen("support_contact", "تماس با ما", push);
        JSONObject site = appConfig("site");
        supportInfo = site;
        app.config.AppConfig config = app.config.AppConfig.parse(appConfig);
        LinearLayout page = createColumn();
        if ("home_data_error".equals(reason) || "connection_error".equals(reason)) {
            page.addView(createNoticeView("home_data_error".equals(reason) ? "دریافت اطلاعات صفحه خانه با مشکل روبرو شد؛ اگر مشکل ادامه دارد با پشتیبانی در ارتباط باشید."
                    : "ارتباط با سرور برقرار نشد؛ اگر مشکل ادامه دارد با پشتیبانی در ارتباط باشید."), linearParams(-1, -2, 0));
        }
        View support = createOptionCard("پشتیبانی آنلاین", firstNonEmpty(site.optString("support_url", ""), site.optString("technical_support_telegram", ""),
                "راه ارتباطی تنظیم نشده است."), "headset", null);
        support.setOnClickListener(new app.ui.SupportLinkClickListener(this, config, 0));
        page.addView(support, linearParams(-1, -2, dp(8)));
        final String channel = site.optString("telegram_url", "").trim();
        if (!channel.isEmpty()) {
            page.addView(createOptionCard("کانال تلگرام", channel, "telegram", () -> {
                if (!openTelegram(channel)) openExternalLink(channel);
            }), linearParams(-1, -2, dp(8)));
        }
        if (isTicketsEnabled()) {
            page.addView(createOptionCard("تیکت‌های پشتیبانی", "پیگیری و ثبت تیکت پشتیبانی.", "ticket", () -> new app.movie.tasks.ActionClickListener6(this, 19).onClick(page)), linearParams(-1, -2, dp(8)));
        }
        View download = createOptionCard("دریافت آخرین نسخه اپلیکیشن", "لینک دانلود نسخه جدید.", "download", null);
        download.setOnClickListener(new app.ui.SupportLinkClickListener(this, config, 1));
        page.addView(download, linearParams(-1, -2, dp(8)));
        setMainContent(page);
    }

    public void openSupport(Object info, boolean push) {
        showContactScreen("", push);
    }

    /** The support link of the config; empty: the message that it is not set up. */
    public void openSupport(String url) {
        openExternalLink(url);
    }

    /** The status panel's actions (retry, contact) show or hide. */
    public void showErrorActions(boolean visible) {
        if (contactButton == null) contactButton = secondaryButton;
        actionContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        contactButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showRetryMessage(String message, String phone) {
        showFieldError(message, phone);
    }

    /**
     * A problem report about a title (/posts/{id}/reports, BackgroundTask kind 4): the button waits, the dialog closes
     * with the server's message (ActionRunnable kind 21).
     */
    public void submitReport(JSONObject item, JSONObject report, Dialog dialog, Button button) {
        if (!isFeatureEnabled("problem_reports_enabled")) {
            showMessage(1, "قابلیت گزارش مشکل توسط مدیریت غیرفعال شده است.");
            return;
        }
        JSONObject value = item == null ? new JSONObject() : item;
        int postId = value.optInt("post_id", value.optInt("id", 0));
        if (postId < 1) {
            showMessage(3, "عنوان گزارش معتبر نیست.");
            return;
        }
        button.setEnabled(false);
        button.setText("در حال ارسال …");
        executor.execute(new app.movie.tasks.BackgroundTask(this, postId, report, dialog, button, 4));
    }

    /** The report kind of a reported category ("subtitle", "download_link", "info", "other"). */
    public static JSONObject reportTarget(String category) {
        JSONObject report = new JSONObject();
        try {
            report.put("type", firstNonEmpty(category, "other"));
        } catch (JSONException ignored) {
        }
        return report;
    }

    /** The report dialog's card: the explanation line above the choices. */
    public ViewGroup createReportCard(String text) {
        LinearLayout card = createDialogLayout("گزارش مشکل");
        TextView hint = createTextView(text, 12, colorTextMuted, regularFont);
        hint.setGravity(Gravity.RIGHT);
        hint.setLineSpacing(dp(2), 1f);
        card.addView(hint, linearParams(-1, -2, dp(6)));
        return card;
    }

    /** A page of an API list for the other copy's list screens: {tab, status, items, pagination, loading, error, message}. */
    public static JSONObject buildItemsResponse(String tab, String status, boolean loading, boolean error, String message, JSONArray items,
                                                JSONObject pagination) {
        JSONObject response = new JSONObject();
        try {
            response.put("tab", tab).put("status", status).put("loading", loading).put("error", error).put("message", message == null ? "" : message)
                    .put("items", items == null ? new JSONArray() : items).put("pagination", pagination == null ? makePagination(1, 1, 0) : pagination);
        } catch (JSONException ignored) {
        }
        return response;
    }

    /** The comment sends in flight, by their key (CommentSubmitListener adds, handleViewAction removes). */
    public final HashSet<String> pendingCommentKeys = new HashSet<>();

    /** A comment send ended (SessionLoadTask's last step): its key is free again and its send button works again. */
    public static void handleViewAction(MainActivity activity, String requestKey, View button, int targetId) {
        activity.pendingCommentKeys.remove(requestKey);
        if (button != null) {
            button.setEnabled(true);
            button.setAlpha(1f);
        }
    }

    /** Whether a download is waiting for the storage permission (the pending item or items). */
    public boolean hasPendingContent() {
        return pendingItem != null || pendingPayload != null || !pendingItems.isEmpty();
    }

    /** The ADM export stopped (the account's access ended while links were prepared). */
    public void handleAbort(boolean quiet) {
        if (!quiet) showMessage(3, "آماده‌سازی لینک‌ها متوقف شد؛ وضعیت حساب کاربری را بررسی کنید و دوباره تلاش کنید.");
    }

    /** A request that failed earlier (the shell's pending refresh) runs again; without one the screen reloads. */
    public void retryPending() {
        Runnable pending = pendingRefresh;
        pendingRefresh = null;
        if (pending != null) pending.run();
        else reloadContent();
    }

    public void reloadPage() {
        reloadContent(true);
    }

    /** The number of downloads running now (for the downloads title). */
    public static Object readCounter() {
        synchronized (app.downloads.queue.DownloadQueueStore.class) {
            return app.downloads.queue.DownloadQueueStore.downloadingIds.size();
        }
    }

    /** The video's size changed: the player's layout follows. */
    public void refreshLayout() {
        updateVideoLayout();
    }

    public void updateLayout() {
        refreshViews();
    }

    // ================================================================ wallet: gems, VIP, card-to-card receipts, locks

    /** The wallet's last state {items (transactions), balances, vip_packages, card_to_card, gem_purchase_receipts, pagination}. */
    public JSONObject walletState;
    /** The wallet page's tab: vip_packages, transactions or receipts. */
    public String walletTab = "vip_packages";
    /** The member's VIP state when a wallet or purchase answer told it (null: not known yet). */
    public Boolean vipActive;
    public TextView balanceView;
    /** The payment settings (the config's payments, card_to_card, receipt_max_upload_mb…). */
    public JSONObject paymentSettings;
    public String paymentMethod = "card_to_card";
    public boolean purchaseInProgress;
    public boolean unlockPending;
    public boolean wordGameBusy;
    public boolean zeroWord;
    // The card-to-card receipt form (screen wallet_card_to_card): 1 amount, 2 cards, 3 image, 4 date and time, 5 review.
    public int walletStep = 1;
    public int receiptStep = 1;
    public boolean receiptFlowActive;
    public boolean receiptFlowDone = true;
    public boolean receiptSubmitting;
    public JSONObject receiptData;
    public String amountToman = "";
    public String amountText = "";
    public String amountValue = "";
    public long customAmount;
    public String userCardLast4 = "";
    public String destinationCardLast4 = "";
    public String firstCardDigits = "";
    public String secondCardDigits = "";
    public int hour;
    public int minute;
    public boolean isPm;
    public boolean draftTimeChosen;
    public int day;
    public int pageIndex2;
    public int retryCount3;
    public int transactionYear;
    public int transactionMonth;
    public int transactionDay;
    public int receiptYear;
    public int receiptMonth;
    public int receiptDay;
    public int receiptHour;
    public int receiptMinute;
    public boolean receiptPm;
    public ReceiptImage receiptImage;
    public boolean receiptLoading;
    public int receiptRequestId;
    public Uri pendingUri2;
    public Uri selectedReceipt;
    public String pendingReceiptPath = "";
    public String receiptFileName = "";
    public String receiptMimeType = "";
    public boolean submitting;
    public boolean receiptPending;
    public boolean receiptRetryable;
    public boolean receiptOperationScoped;
    public boolean receiptOperationsSupported;
    public String receiptOperationId = "";
    public String receiptAccountKey = "";
    // The receipt draft restored by ActionTask kind 0 / PageLoadTask2.
    public int draftAccount;
    public String draftUserId = "";
    public String draftAccountKey = "";
    public long draftCreatedAt;
    public ReceiptImage draftImage;
    public boolean draftReduced;
    public boolean draftUnknown;
    public boolean draftBlockedByPending;
    public boolean draftKeyedTransport;
    public String draftOperation = "";
    public String draftAmount = "";
    public String draftSource = "";
    public String draftDestination = "";
    public String draftNote = "";
    public int draftYear;
    public int draftMonth;
    public int draftDay;
    public int draftHour;
    public int draftMinute;
    public boolean draftPm;
    public boolean draftLoading;
    public boolean draftPending;
    public boolean draftNotFound;
    public boolean draftSaveInProgress;
    public String pendingDraftKey = "";
    /** The search screen's free-text filter as typed. */
    public String draftText = "";
    // A number typed into the player's delay fields (the two copies of the subtitle delay dialog).
    public long enteredValueThousandths;
    public boolean formattingNumberInput;
    public long numericValueMillis;
    public boolean updatingNumber;
    /** The download waiting for a sign-in (the choice resumes after it). */
    public Object pendingSource;
    public Object pendingTarget;
    public long requestGeneration;

    /** The wallet: balances, buying gems, the receipt form, VIP packages, transactions and receipts (/me/wallet). */
    public void requestWalletInfo(boolean push) {
        if (!isSignedIn()) {
            showMessage(3, "برای مشاهده کیف پول باید وارد حساب کاربری شوید.");
            return;
        }
        beginScreen("member_wallet", "کیف پول", push);
        setMainContent(createLoadingView("درحال دریافت اطلاعات کیف پول ...", true, false));
        executor.execute(new app.ui.ActivityActionTask(this, 22));
    }

    public void openTransactions(boolean push) {
        walletTab = "transactions";
        requestWalletInfo(push);
    }

    public void openSubscriptions(boolean push) {
        walletTab = "vip_packages";
        requestWalletInfo(push);
    }

    public void openSubscription() {
        openSubscriptions(true);
    }

    /** The member's signed-in devices (the sessions list of the account screen, /me/devices). */
    public void loadActiveSubscriptions(boolean push) {
        if (!isSignedIn()) {
            showMessage(3, "برای مشاهده نشست‌ها باید وارد حساب کاربری شوید.");
            return;
        }
        if (push) pushNavigationState();
        setMainContent(createLoadingView("درحال دریافت نشست‌های فعال ...", true, false));
        executor.execute(new app.ui.ActivityActionTask(this, 18));
    }

    public static JSONObject walletErrorState(String message, boolean loading, boolean error) {
        return buildStatusState(message, loading, error);
    }

    public static JSONObject balancesOf(JSONObject profile) {
        if (profile == null) return new JSONObject();
        JSONObject balances = profile.optJSONObject("balances");
        if (balances == null && profile.optJSONObject("member") != null) balances = profile.optJSONObject("member").optJSONObject("balances");
        return balances == null ? new JSONObject() : balances;
    }

    /** Whether the member's VIP is active: the last purchase answer, else the wallet's balances. */
    public boolean isVipActive() {
        if (vipActive != null) return vipActive;
        JSONObject vip = balancesOf(walletState).optJSONObject("vip");
        return vip != null && vip.optBoolean("active", false);
    }

    public void showWallet(JSONObject state) {
        JSONObject data = state == null ? new JSONObject() : state;
        if (!"member_wallet".equals(currentScreen)) beginScreen("member_wallet", "کیف پول", false);
        if (data.optBoolean("loading", false) || data.optBoolean("error", false) && !data.has("balances")) {
            LinearLayout page = createColumn();
            page.addView(createStatusView(data.optString("message", ""), data.optBoolean("loading", false), data.optBoolean("error", false)));
            if (data.optBoolean("error", false)) {
                Button retry = createPrimaryButton();
                bindButton(retry, "تلاش مجدد", new app.ui.ListActionListener(this, 1));
                page.addView(retry, linearParams(-1, dp(44), dp(14)));
            }
            setMainContent(page);
            return;
        }
        walletState = data;
        paymentSettings = adSettings = appConfig;
        JSONObject balances = balancesOf(data);
        JSONObject vip = balances.optJSONObject("vip");
        if (vip != null && vip.has("active")) vipActive = vip.optBoolean("active");
        int gems = balances.optInt("gems", data.optInt("gems", 0));
        LinearLayout page = createColumn();
        LinearLayout summary = createCard();
        TextView gemsView = createTextView("موجودی الماس: " + formatNumber(gems), 16, colorAccent, boldFont);
        gemsView.setGravity(Gravity.RIGHT);
        summary.addView(gemsView, linearParams(-1, -2, 0));
        String vipText = isVipActive()
                ? "اشتراک VIP فعال" + (vip == null || vip.optString("expires_at_jalali", "").isEmpty() ? "" : " تا " + vip.optString("expires_at_jalali", ""))
                : "اشتراک VIP فعال نیست";
        TextView vipView = createTextView(vipText, 13, isVipActive() ? colorSuccess : colorTextSecondary, regularFont);
        vipView.setGravity(Gravity.RIGHT);
        summary.addView(vipView, linearParams(-1, -2, dp(6)));
        Button buy = createPrimaryButton();
        buy.setText("خرید الماس");
        buy.setOnClickListener(new app.ui.MainActionListener2(this, 5));
        summary.addView(buy, linearParams(-1, dp(44), dp(12)));
        page.addView(summary, linearParams(-1, -2, 0));
        page.addView(createTabRow(new String[][]{{"vip_packages", "بسته‌های VIP"}, {"transactions", "تراکنش‌ها"}, {"receipts", "رسیدها"}}, walletTab,
                index -> openWalletTab(index == 0 ? "vip_packages" : index == 1 ? "transactions" : "receipts", walletState)), linearParams(-1, -2, dp(12)));
        if ("transactions".equals(walletTab)) {
            JSONArray items = itemsOf(data);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) continue;
                long amount = item.optLong("amount_toman", 0);
                page.addView(createEntryRow(item.optString("title", ""), item.optString("description", ""),
                        (amount > 0 ? formatAmount(amount) + " تومان  ·  " : "") + firstNonEmpty(item.optString("status_label", ""), item.optString("status", ""))
                                + "  ·  " + item.optString("created_at_jalali", ""), false), linearParams(-1, -2, dp(8)));
            }
            balanceView = createTextView(items.length() == 0 ? "تراکنشی ثبت نشده است." : "", 12, colorTextMuted, regularFont);
            balanceView.setGravity(Gravity.CENTER);
            page.addView(balanceView, linearParams(-1, -2, dp(12)));
        } else if ("receipts".equals(walletTab)) {
            JSONObject receipts = data.optJSONObject("gem_purchase_receipts");
            JSONArray items = itemsOf(receipts);
            for (int i = 0; i < items.length(); i++) {
                JSONObject receipt = items.optJSONObject(i);
                if (receipt == null) continue;
                page.addView(createEntryRow(formatAmount(receipt.optLong("amount_toman", 0)) + " تومان", receipt.optString("cards", ""),
                        firstNonEmpty(receipt.optString("status_label", ""), receipt.optString("status", "")) + "  ·  " + receipt.optString("created_at_jalali", ""),
                        "pending".equals(receipt.optString("status", ""))), linearParams(-1, -2, dp(8)));
            }
            if (items.length() == 0) page.addView(createStatusView("رسیدی ثبت نکرده‌اید.", false, false), linearParams(-1, -2, dp(12)));
            addActionButton(page, "ثبت رسید کارت به کارت", new app.ui.ActionTask2(this, walletState, 0));
        } else {
            JSONArray packs = data.optJSONArray("vip_packages");
            for (int i = 0; packs != null && i < packs.length(); i++) {
                final JSONObject pack = packs.optJSONObject(i);
                if (pack == null) continue;
                LinearLayout row = createEntryRow(firstNonEmpty(pack.optString("title", ""), pack.optString("mobile_title", ""), "بسته VIP"),
                        formatNumber(pack.optInt("days", 0)) + " روز اشتراک VIP", formatNumber(Math.max(1, pack.optInt("gems_required", 1))) + " الماس", false);
                final int balance = gems;
                row.setOnClickListener(v -> new app.movie.tasks.ConversationTask(this, balance, pack, 0).run());
                page.addView(row, linearParams(-1, -2, dp(8)));
            }
            if (packs == null || packs.length() == 0) page.addView(createStatusView("بسته‌ای برای فعال‌سازی موجود نیست.", false, false), linearParams(-1, -2, dp(12)));
        }
        setMainContent(page);
    }

    /** A wallet tab (vip_packages, vip_history, purchase_history, transactions, receipts) or the receipt form (card_to_card). */
    public void openWalletTab(String tab, JSONObject payload) {
        if ("card_to_card".equals(tab)) {
            showCardToCardForm(payload, true);
            return;
        }
        walletTab = "vip_packages".equals(tab) ? "vip_packages" : "receipts".equals(tab) || "transaction_info".equals(tab) ? "receipts" : "transactions";
        JSONObject data = payload != null && (payload.has("balances") || payload.has("vip_packages")) ? payload : walletState;
        if (data == null) requestWalletInfo(!"member_wallet".equals(currentScreen));
        else showWallet(data);
    }

    public void showPurchaseSection(String tab, JSONObject response) {
        openWalletTab(tab, response);
    }

    /** The gem purchase panel: the receipt form, or (transaction_info) the wallet's receipts with their review state. */
    public void renderWalletPanel(JSONObject payload) {
        JSONObject data = payload == null ? new JSONObject() : payload;
        String tab = firstNonEmpty(data.optString("_gem_purchase_tab", ""), paymentMethod);
        if ("transaction_info".equals(tab)) {
            walletTab = "receipts";
            if (data.has("balances")) showWallet(data);
            else requestWalletInfo(!"member_wallet".equals(currentScreen));
        } else {
            showCardToCardForm(data.has("card_to_card") ? data : walletState, true);
        }
    }

    /** The purchase dialog's methods (card to card, online), from the config. */
    public void showPayment() {
        new app.ui.MainActionListener2(this, 5).onClick(contentView);
    }

    public static JSONObject getCardToCardInfo(JSONObject config) {
        JSONObject info = copyJson(config == null ? null : config.optJSONObject("card_to_card"));
        JSONObject payments = config == null ? null : config.optJSONObject("payments");
        JSONObject method = payments == null ? null : payments.optJSONObject("card_to_card");
        if (method != null && method.has("enabled")) {
            try {
                info.put("enabled", method.optBoolean("enabled"));
            } catch (JSONException ignored) {
            }
        }
        return info;
    }

    public static JSONObject getOnlinePaymentInfo(JSONObject config) {
        JSONObject payments = config == null ? null : config.optJSONObject("payments");
        return copyJson(payments == null ? null : payments.optJSONObject("online"));
    }

    public static JSONObject cardPaymentConfig(Object settings) {
        return getCardToCardInfo(configOf(settings));
    }

    public static JSONObject onlinePaymentConfig(Object settings) {
        return getOnlinePaymentInfo(configOf(settings));
    }

    /** The price of one gem in toman: the config's gem_price_toman, else that of the cheapest package per gem. */
    public static int getGemPrice(JSONObject config) {
        JSONObject card = config == null ? null : config.optJSONObject("card_to_card");
        if (card == null) return 0;
        if (card.optInt("gem_price_toman", 0) > 0) return card.optInt("gem_price_toman");
        int price = 0;
        JSONArray packages = card.optJSONArray("packages");
        for (int i = 0; packages != null && i < packages.length(); i++) {
            JSONObject pack = packages.optJSONObject(i);
            if (pack == null || pack.optInt("gems", 0) <= 0) continue;
            int perGem = (int) (pack.optLong("amount_toman", 0) / pack.optInt("gems"));
            if (perGem > 0 && (price == 0 || perGem < price)) price = perGem;
        }
        return price;
    }

    public static boolean hasCardTransferInfo(JSONObject data) {
        JSONObject card = data == null ? null : data.optJSONObject("card_to_card");
        return card != null && !card.optString("card_number", "").trim().isEmpty();
    }

    /** An amount with Persian digits and thousands separators, e.g. ۱۳۹٬۰۰۰. */
    public static String formatAmount(long amount) {
        return formatDigits(String.format(Locale.US, "%,d", amount)).replace(',', '٬');
    }

    /** The online gateway of the config's payments; off, the member is told so (nothing is paid here). */
    public void showOnlinePayment(JSONObject config) {
        JSONObject online = getOnlinePaymentInfo(config);
        String url = online.optString("url", "").trim();
        if (!online.optBoolean("enabled", false) || url.isEmpty()) {
            showMessage(3, "پرداخت آنلاین فعلا توسط مدیریت غیرفعال شده است.");
            return;
        }
        if (!openLink(url)) {
            showMessage(3, "درگاه پرداخت باز نشد.");
            return;
        }
        showMessage(1, "پس از پرداخت، موجودی کیف پول را دوباره بررسی کنید.");
    }

    /** The gems do not cover the package: the member is offered to buy gems. */
    public void showGemShortage() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = createDialogLayout("موجودی کافی نیست");
        TextView text = createTextView("الماس کافی برای فعال‌سازی این بسته ندارید. ابتدا الماس بخرید و سپس بسته را فعال کنید.", 13, colorTextSecondary, regularFont);
        text.setGravity(Gravity.RIGHT);
        layout.addView(text, linearParams(-1, -2, dp(8)));
        Button buy = createPrimaryButton();
        bindButton(buy, "خرید الماس", v -> {
            dialog.dismiss();
            showPayment();
        });
        layout.addView(buy, linearParams(-1, dp(44), dp(14)));
        Button close = createSecondaryButton();
        bindButton(close, "بستن", v -> dialog.dismiss());
        layout.addView(close, linearParams(-1, dp(44), dp(8)));
        dialog.setContentView(layout);
        showDialogSized(dialog, dp(48));
    }

    /**
     * A VIP activation ended (ActionRunnable kind 4): applied when the answer turned VIP on; the wallet is read again
     * either way so its balances are the server's.
     */
    public void finishPurchase(int previousCount, int level, String message, boolean applied) {
        purchaseInProgress = false;
        hideLoading();
        showMessage(applied ? level : 1, applied ? message : "نتیجه خرید را در سابقه اشتراک‌ها بررسی کنید.");
        if ("member_wallet".equals(currentScreen)) requestWalletInfo(false);
    }

    /** A VIP activation was refused or failed (insufficient gems, a changed package…): its message. */
    public void showPurchaseResult(int previousCount, int level, String message, boolean applied) {
        purchaseInProgress = false;
        hideLoading();
        showMessage(level, message);
        if (applied && "member_wallet".equals(currentScreen)) requestWalletInfo(false);
    }

    /** The usage limits: what needs VIP, and the way to the VIP packages. */
    public void showUsageLimitsNotice(boolean push) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = createDialogLayout("محدودیت‌های استفاده");
        String text = isVipActive() ? "اشتراک VIP شما فعال است و محدودیتی برای دانلود و پخش آنلاین ندارید."
                : "دانلود و پخش آنلاین عناوین ویژه و ثبت دیدگاه برای آن‌ها فقط برای مشترکین VIP فعال است. با الماس می‌توانید اشتراک VIP را فعال کنید.";
        TextView body = createTextView(text, 13, colorTextSecondary, regularFont);
        body.setGravity(Gravity.RIGHT);
        body.setLineSpacing(dp(3), 1f);
        layout.addView(body, linearParams(-1, -2, dp(8)));
        if (!isVipActive()) {
            Button vip = createPrimaryButton();
            bindButton(vip, "بسته‌های VIP", v -> {
                dialog.dismiss();
                openSubscriptions(push);
            });
            layout.addView(vip, linearParams(-1, dp(44), dp(14)));
        }
        Button close = createSecondaryButton();
        bindButton(close, "بستن", v -> dialog.dismiss());
        layout.addView(close, linearParams(-1, dp(44), dp(8)));
        dialog.setContentView(layout);
        showDialogSized(dialog, dp(48));
    }

    public static String getVipRestrictionMessage(String feature, String label) {
        return "«" + firstNonEmpty(label, "این بخش") + "» ویژه مشترکین VIP است؛ برای استفاده، اشتراک VIP را از کیف پول فعال کنید.";
    }

    public static String vipRequiredMessage(String feature, String label) {
        return getVipRestrictionMessage(feature, label);
    }

    /** A target's route kind; "none" when it has no screen. */
    public static String accessLevel(JSONObject target) {
        return routeTypeOf(target);
    }

    /**
     * A feature locked for this member by the config's access levels: "vip" needs an active VIP, "member" a sign-in,
     * "disabled" is closed to all.
     */
    public boolean isFeatureLocked(String feature) {
        String level = appConfig("access").optString(feature, "").trim();
        return "disabled".equals(level) || "member".equals(level) && !isSignedIn() || "vip".equals(level) && !isVipActive();
    }

    public boolean isRestricted(String feature) {
        return isFeatureLocked(feature);
    }

    public void showFeatureLock(boolean push) {
        showFeatureLock(push, "downloads", "دانلود");
    }

    /** Why a locked feature (its label names it) cannot be used, with the way to a sign-in or the VIP packages. */
    public void showFeatureLock(boolean push, String feature, String label) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = createDialogLayout("دسترسی محدود");
        boolean signedIn = isSignedIn();
        TextView body = createTextView(signedIn ? getVipRestrictionMessage(feature, label)
                : "برای استفاده از این بخش ابتدا وارد حساب کاربری شوید.", 13, colorTextSecondary, regularFont);
        body.setGravity(Gravity.RIGHT);
        layout.addView(body, linearParams(-1, -2, dp(8)));
        Button action = createPrimaryButton();
        bindButton(action, signedIn ? "بسته‌های VIP" : "ورود به حساب", v -> {
            dialog.dismiss();
            if (signedIn) openSubscriptions(true);
            else requestAuthorization(push);
        });
        layout.addView(action, linearParams(-1, dp(44), dp(14)));
        Button close = createSecondaryButton();
        bindButton(close, "بستن", v -> dialog.dismiss());
        layout.addView(close, linearParams(-1, dp(44), dp(8)));
        dialog.setContentView(layout);
        showDialogSized(dialog, dp(48));
    }

    public void showAccessPrompt(boolean push) {
        showFeatureLock(push);
    }

    public boolean isAuthorized() {
        return isSignedIn();
    }

    /** The sign-in the choice waits for; the pending item stays for after it. */
    public void requestAuthorization(boolean push) {
        openLogin("برای ادامه، وارد حساب کاربری شوید.", "");
    }

    /** A screen that needs a signed-in member: false (and the login) without one. */
    public boolean checkAccess(String tab, String screen) {
        if (!isSignedIn()) {
            openLogin("برای ادامه، وارد حساب کاربری شوید.", "");
            return false;
        }
        pushNavigationState();
        currentScreen = screen;
        selectTab(tab);
        return true;
    }

    /** A download of a title through the locks: locked, the lock shows (and the final step runs); else its options open. */
    public void runWithAccessCheck(JSONObject item, String contentId, String action, app.movie.tasks.DownloadCallbackA runCallbacks,
                                   app.movie.tasks.ReportDialogCallbacks errorCallbacks, Runnable finalCallbacks) {
        if (!isAuthorized()) {
            pendingItem = copyJson(item);
            requestAuthorization(false);
            return;
        }
        if (isFeatureLocked("download".equals(action) ? "downloads" : action)) {
            showFeatureLock(false);
            finalCallbacks.run();
            return;
        }
        startMediaAction(contentId, action, item);
    }

    /** The title's download or subtitle choices, on its detail screen. */
    public void startMediaAction(String contentId, String action, JSONObject item) {
        savedTab = action;
        openDetails(contentId, item);
    }

    /** A request of the policy dialog runs with its task factory; the loading shows until it ends. */
    public void runRequest(String errorMessage, app.movie.tasks.TaskFactory loader) {
        app.movie.tasks.CancelableRequest request = new app.movie.tasks.CancelableRequest(++requestGeneration,
                sessionStore == null ? new AccountInfo(0, "", "", "") : sessionStore.getSessionOrEmpty(), api);
        showLoading();
        executor.execute(new app.movie.tasks.DownloadsTask(this, loader, request, errorMessage, 0));
    }

    /** A cancelable request ended: the loading goes and, unless it was cancelled, its step runs. */
    public void completeRequest(app.movie.tasks.CancelableRequest request, Runnable action) {
        hideLoading();
        if (!request.cancellationSignal.isCanceled()) action.run();
    }

    // ---------------------------------------------------------------- wallet: the card-to-card receipt form

    /** The receipt form (screen wallet_card_to_card): its draft is read again first (ActionTask kind 0). */
    public void showCardToCardForm(JSONObject wallet, boolean push) {
        JSONObject data = wallet != null && wallet.has("card_to_card") ? wallet : walletState;
        if (data == null || !hasCardTransferInfo(data)) {
            walletTab = "receipts";
            if (data == null) requestWalletInfo(true);
            else showMessage(3, "اطلاعات کارت به کارت دریافت نشد.");
            return;
        }
        if (!getCardToCardInfo(appConfig).optBoolean("enabled", true)) {
            showMessage(3, "روش کارت به کارت فعلا توسط مدیریت غیرفعال شده است.");
            return;
        }
        walletState = data;
        receiptData = data.optJSONObject("card_to_card");
        JSONObject receipts = data.optJSONObject("gem_purchase_receipts");
        receiptFlowActive = receipts != null && receipts.optBoolean("has_pending", false);
        receiptFlowDone = !receiptFlowActive;
        paymentMethod = "card_to_card";
        paymentSettings = adSettings = appConfig;
        boolean fresh = !"wallet_card_to_card".equals(currentScreen);
        beginScreen("wallet_card_to_card", "ثبت رسید کارت به کارت", push);
        if (fresh) {
            initPersianDate();
            transactionYear = jalaliYear;
            transactionMonth = jalaliMonth;
            transactionDay = jalaliDay;
            ReceiptDraftStore store = draftStore();
            AccountInfo account = sessionStore == null ? null : sessionStore.getSessionOrEmpty();
            if (store != null && account != null) {
                draftLoading = true;
                executor.execute(new app.movie.tasks.ActionTask(this, store, account, String.valueOf(account.memberId), "wallet_card_to_card", walletStep));
            }
        }
        goToStep(walletStep);
    }

    /** The draft store of the signed-in member (null when the member or the key store is not there). */
    public ReceiptDraftStore draftStore() {
        AccountInfo account = sessionStore == null ? null : sessionStore.getSessionOrEmpty();
        if (account == null || account.memberId <= 0) return null;
        try {
            return new ReceiptDraftStore(account.memberId, firstNonEmpty(account.accountKey, String.valueOf(account.memberId)), this);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The form as a draft (version 1, what ReceiptDraftStore keeps): amounts, cards, date, time, note, step. */
    public JSONObject buildRecoveryDraft() throws JSONException {
        long now = System.currentTimeMillis();
        return new JSONObject().put("version", 1).put("created_at", draftCreatedAt > 0 ? draftCreatedAt : now).put("updated_at", now)
                .put("keyed_transport", receiptOperationsSupported).put("unknown", receiptPending).put("reduced", false)
                .put("blocked_by_pending", receiptFlowActive).put("operation", receiptOperationId).put("amount", amountToman)
                .put("source", userCardLast4).put("destination", destinationCardLast4).put("note", memberNote == null ? "" : String.valueOf(memberNote))
                .put("year", jalaliYear).put("month", jalaliMonth).put("day", jalaliDay).put("hour", hour).put("minute", minute)
                .put("pm", isPm).put("time_chosen", draftTimeChosen).put("step", String.valueOf(walletStep));
    }

    /** Keeps the form's draft (app.task.ActionRunnable kind 24 on the save executor). */
    public void saveReceiptDraft() {
        ReceiptDraftStore store = draftStore();
        if (store == null) return;
        try {
            saveExecutor.execute(new app.task.ActionRunnable(this, store, buildRecoveryDraft(), 24));
        } catch (JSONException ignored) {
        }
    }

    /** The step of a restored draft: its own when it had one, else the step the form was on. */
    public Object resolveDraftStep(int page, int step) {
        return draftAmount == null || draftAmount.isEmpty() ? Math.max(1, page) : Math.max(1, Math.min(5, step));
    }

    /** A restored draft fills the form, which then opens on the step. */
    public void showDraftStep(Object step) {
        if (draftAmount != null && !draftAmount.isEmpty()) {
            amountToman = amountText = draftAmount;
            userCardLast4 = firstCardDigits = draftSource;
            destinationCardLast4 = secondCardDigits = draftDestination;
            memberNote = draftNote;
            if (draftYear > 0) {
                jalaliYear = draftYear;
                jalaliMonth = draftMonth;
                jalaliDay = draftDay;
            }
            hour = draftHour;
            minute = draftMinute;
            isPm = draftPm;
            if (draftImage != null) receiptImage = draftImage;
            if (!draftOperation.isEmpty()) receiptOperationId = draftOperation;
            receiptFlowActive = receiptFlowActive || draftBlockedByPending;
        }
        goToStep(step instanceof Integer ? (Integer) step : walletStep);
    }

    /** A draft of an upload whose outcome is not known: sending again asks about the same operation first. */
    public void onUnknownDraft() {
        receiptPending = true;
        receiptRetryable = true;
        receiptOperationsSupported = draftKeyedTransport;
        receiptAccountKey = draftAccountKey;
        showMessage(1, "وضعیت رسید قبلی مشخص نیست؛ با ثبت دوباره، همان رسید بررسی می‌شود.");
    }

    public void updateDraftViews() {
        if ("wallet_card_to_card".equals(currentScreen)) goToStep(walletStep);
    }

    /** A custom amount was typed: the continue button follows whether there is one. */
    public void updateAmountButton() {
        if (amountContinueButton != null) amountContinueButton.setEnabled(!amountValue.isEmpty());
    }

    public Button amountContinueButton;

    /** Continues a receipt already sent: its review state shows on the wallet's receipts. */
    public void continueReceiptFlow() {
        walletTab = "receipts";
        requestWalletInfo(true);
    }

    /** The card fields passed: on to the receipt image. */
    public void submitPayment() {
        goToStep(3);
    }

    public void showStep(int step) {
        goToStep(step);
    }

    /** Draws the form on a step (1 amount, 2 cards, 3 receipt image, 4 date and time, 5 review). */
    public void goToStep(int step) {
        if (walletStep == 1 && step == 2 && customAmount > 0 && amountValue.equals(String.valueOf(customAmount))) {
            amountToman = amountText = String.valueOf(customAmount);
        }
        walletStep = receiptStep = currentPage = Math.max(1, Math.min(5, step));
        receiptSubmitting = submitting;
        JSONObject card = receiptData == null ? new JSONObject() : receiptData;
        LinearLayout page = createColumn();
        TextView progress = createTextView("مرحله " + formatNumber(walletStep) + " از ۵", 12, colorTextMuted, regularFont);
        progress.setGravity(Gravity.RIGHT);
        page.addView(progress, linearParams(-1, -2, 0));
        if (receiptFlowActive) {
            page.addView(createNoticeView("رسید قبلی شما هنوز در انتظار بررسی است؛ تا پایان بررسی، رسید تازه‌ای ثبت نمی‌شود."), linearParams(-1, -2, dp(8)));
        }
        LinearLayout form = createCard();
        switch (walletStep) {
            case 1:
                buildAmountStep(form, card);
                break;
            case 2:
                buildCardStep(form, card);
                break;
            case 3:
                buildImageStep(form);
                break;
            case 4:
                buildDateStep(form);
                break;
            default:
                buildReviewStep(form);
        }
        page.addView(form, linearParams(-1, -2, dp(10)));
        if (walletStep > 1) addActionButton(page, "مرحله قبل", () -> goToStep(walletStep - 1));
        setMainContent(page);
        saveReceiptDraft();
    }

    private void buildAmountStep(LinearLayout form, JSONObject card) {
        form.addView(stepTitle("مبلغ واریزی را انتخاب کنید"));
        JSONArray packages = card.optJSONArray("packages");
        for (int i = 0; packages != null && i < packages.length(); i++) {
            JSONObject pack = packages.optJSONObject(i);
            if (pack == null) continue;
            final long amount = pack.optLong("amount_toman", 0);
            View option = createOptionCard(formatNumber(pack.optInt("gems", 0)) + " الماس", formatAmount(amount) + " تومان", "gem", () -> {
                amountToman = amountText = amountValue = String.valueOf(amount);
                goToStep(2);
            });
            form.addView(option, linearParams(-1, -2, dp(8)));
        }
        EditText custom = createEditText(InputType.TYPE_CLASS_NUMBER, "مبلغ دلخواه به تومان");
        custom.setFilters(new android.text.InputFilter[]{new app.movie.tasks.DigitInputFilter(true)});
        TextView words = createTextView("", 12, colorTextMuted, regularFont);
        app.movie.tasks.AmountTextFormatter formatter = new app.movie.tasks.AmountTextFormatter(this, words, custom);
        custom.addTextChangedListener(new app.movie.tasks.TextChangeHandler(0, formatter));
        form.addView(wrapField(dp(48), custom, "مبلغ دلخواه"), linearParams(-1, -2, dp(14)));
        form.addView(words, linearParams(-1, -2, dp(4)));
        amountContinueButton = createPrimaryButton();
        amountContinueButton.setText("ادامه");
        amountContinueButton.setEnabled(!amountValue.isEmpty());
        amountContinueButton.setOnClickListener(new app.movie.tasks.LogoutClickListener(1, 0, this, custom));
        form.addView(amountContinueButton, linearParams(-1, dp(44), dp(10)));
    }

    private void buildCardStep(LinearLayout form, JSONObject card) {
        form.addView(stepTitle("مبلغ را به این کارت واریز کنید"));
        final String number = card.optString("card_number", "").trim();
        TextView cardView = createTextView(formatDigits(number) + "\n" + card.optString("card_holder", "") + "  ·  " + card.optString("bank", ""),
                15, colorAccent, boldFont);
        cardView.setGravity(Gravity.CENTER);
        cardView.setOnClickListener(new app.movie.tasks.ActionClickListener4(9, number, this));
        form.addView(cardView, linearParams(-1, -2, dp(10)));
        TextView copyHint = createTextView("برای کپی شماره کارت روی آن بزنید.", 11, colorTextMuted, regularFont);
        copyHint.setGravity(Gravity.CENTER);
        form.addView(copyHint, linearParams(-1, -2, dp(4)));
        final EditText amount = createEditText(InputType.TYPE_CLASS_NUMBER, "مبلغ واریزی به تومان");
        amount.setFilters(new android.text.InputFilter[]{new app.movie.tasks.DigitInputFilter(true)});
        amount.setText(amountToman);
        watchText(amount, text -> amountToman = amountText = digitsOnly(text));
        form.addView(wrapField(dp(48), amount, "مبلغ واریزی (تومان)"), linearParams(-1, -2, dp(12)));
        final EditText mine = createEditText(InputType.TYPE_CLASS_NUMBER, "۴ رقم آخر کارت شما");
        mine.setFilters(new android.text.InputFilter[]{new app.movie.tasks.DigitInputFilter(false)});
        mine.setText(userCardLast4);
        watchText(mine, text -> userCardLast4 = firstCardDigits = digitsOnly(text));
        form.addView(wrapField(dp(48), mine, "۴ رقم آخر کارت پرداخت‌کننده"), linearParams(-1, -2, dp(10)));
        final EditText theirs = createEditText(InputType.TYPE_CLASS_NUMBER, "۴ رقم آخر کارت مقصد");
        if (destinationCardLast4.isEmpty() && digitsOnly(number).length() >= 4) {
            String digits = digitsOnly(number);
            destinationCardLast4 = secondCardDigits = digits.substring(digits.length() - 4);
        }
        theirs.setFilters(new android.text.InputFilter[]{new app.movie.tasks.DigitInputFilter(false)});
        theirs.setText(destinationCardLast4);
        watchText(theirs, text -> destinationCardLast4 = secondCardDigits = digitsOnly(text));
        form.addView(wrapField(dp(48), theirs, "۴ رقم آخر کارت مقصد"), linearParams(-1, -2, dp(10)));
        Button next = createPrimaryButton();
        next.setText("ادامه");
        next.setOnClickListener(v -> new app.movie.tasks.DownloadsTask(this, amount, mine, theirs, 1).run());
        form.addView(next, linearParams(-1, dp(44), dp(14)));
    }

    private void buildImageStep(LinearLayout form) {
        form.addView(stepTitle("تصویر رسید واریز را انتخاب کنید"));
        String state = receiptLoading ? "درحال خواندن تصویر ..." : receiptImage != null
                ? "تصویر رسید انتخاب شد (" + formatBytes(receiptImage.data.length) + ")." : "هنوز تصویری انتخاب نشده است.";
        form.addView(createStatusView(state, receiptLoading, false), linearParams(-1, -2, dp(8)));
        Button pick = createSecondaryButton();
        pick.setText(receiptImage == null ? "انتخاب تصویر رسید" : "انتخاب تصویر دیگر");
        pick.setOnClickListener(new app.ui.MainActionListener2(this, 0));
        form.addView(pick, linearParams(-1, dp(44), dp(10)));
        if (pendingUri2 != null) {
            Button preview = createSecondaryButton();
            preview.setText("نمایش تصویر");
            preview.setOnClickListener(new app.ui.MainActionListener2(this, 1));
            form.addView(preview, linearParams(-1, dp(44), dp(8)));
        }
        Button next = createPrimaryButton();
        bindButton(next, "ادامه", v -> {
            if (receiptImage == null) showMessage(3, "تصویر رسید را انتخاب کنید.");
            else goToStep(4);
        });
        form.addView(next, linearParams(-1, dp(44), dp(14)));
    }

    private void buildDateStep(LinearLayout form) {
        form.addView(stepTitle("تاریخ و ساعت واریز"));
        initPersianDate();
        TextView date = createOptionView("تاریخ: " + formatDate(), false);
        dateLabel = date;
        date.setOnClickListener(new app.movie.tasks.ActionClickListener5(this, 8));
        form.addView(date, linearParams(-1, dp(46), dp(8)));
        TextView time = createOptionView(draftTimeChosen ? "ساعت: " + formatDigits(String.format(Locale.US, "%d:%02d", hour, minute)) + (isPm ? " بعد از ظهر" : " قبل از ظهر")
                : "ساعت واریز را انتخاب کنید", draftTimeChosen);
        time.setOnClickListener(v -> pickReceiptTime());
        form.addView(time, linearParams(-1, dp(46), dp(8)));
        EditText note = createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, "توضیحات (اختیاری)");
        note.setText(memberNote == null ? "" : String.valueOf(memberNote));
        watchText(note, text -> memberNote = text.trim());
        form.addView(wrapField(dp(72), note, "توضیحات برای مدیریت"), linearParams(-1, -2, dp(10)));
        Button next = createPrimaryButton();
        bindButton(next, "ادامه", v -> {
            if (!draftTimeChosen) showMessage(3, "ساعت واریز را انتخاب کنید.");
            else goToStep(5);
        });
        form.addView(next, linearParams(-1, dp(44), dp(14)));
    }

    /** The transfer's time: hour (1–12), minute, then before or after noon. */
    public void pickReceiptTime() {
        String[] hours = new String[12];
        for (int i = 0; i < 12; i++) hours[i] = formatNumber(i + 1);
        showChoiceDialog("ساعت واریز", hours, true, (IndexListener) hourIndex -> {
            String[] minutes = new String[60];
            for (int i = 0; i < 60; i++) minutes[i] = formatDigits(String.format(Locale.US, "%02d", i));
            showChoiceDialog("دقیقه", minutes, true, (IndexListener) minuteIndex -> showChoiceDialog("قبل یا بعد از ظهر", new String[]{"قبل از ظهر", "بعد از ظهر"}, true, (IndexListener) half -> {
                hour = receiptHour = hourIndex + 1;
                minute = receiptMinute = minuteIndex;
                isPm = receiptPm = half == 1;
                draftTimeChosen = true;
                goToStep(4);
            }));
        });
    }

    private void buildReviewStep(LinearLayout form) {
        form.addView(stepTitle("بررسی و ثبت نهایی"));
        receiptYear = jalaliYear;
        receiptMonth = jalaliMonth;
        receiptDay = jalaliDay;
        receiptHour = hour;
        receiptMinute = minute;
        receiptPm = isPm;
        String[][] lines = {
                {"مبلغ", amountToman.isEmpty() ? "-" : formatAmount(Long.parseLong(digitsOnly("0" + amountToman))) + " تومان"},
                {"کارت شما", formatDigits(userCardLast4)},
                {"کارت مقصد", formatDigits(destinationCardLast4)},
                {"تاریخ", formatDate()},
                {"ساعت", formatDigits(String.format(Locale.US, "%d:%02d", hour, minute)) + (isPm ? " بعد از ظهر" : " قبل از ظهر")},
                {"تصویر رسید", receiptImage == null ? "انتخاب نشده" : "انتخاب شده"}};
        for (String[] line : lines) {
            TextView text = createTextView(line[0] + ": " + line[1], 13, colorTextSecondary, regularFont);
            text.setGravity(Gravity.RIGHT);
            form.addView(text, linearParams(-1, -2, dp(6)));
        }
        Button submit = createPrimaryButton();
        submit.setText(receiptFlowActive ? "پیگیری رسید قبلی" : "ثبت رسید");
        submit.setEnabled(!submitting && receiptImage != null);
        submit.setOnClickListener(new app.movie.tasks.ButtonClickListener(this, submit, 0));
        form.addView(submit, linearParams(-1, dp(46), dp(14)));
    }

    private TextView stepTitle(String text) {
        TextView title = createTextView(text, 15, colorTextPrimary, boldFont);
        title.setGravity(Gravity.RIGHT);
        return title;
    }

    /** Runs the consumer with a field's text after each change. */
    public void watchText(EditText field, java.util.function.Consumer<String> consumer) {
        field.addTextChangedListener(new app.movie.tasks.TextChangeHandler(0, consumer));
    }

    /**
     * The receipt image of request 6104: read off the UI thread and kept with the draft (ImageUploadTask); true when the
     * request code was 6104.
     */
    public boolean handleReceiptImageResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 6104) return false;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return true;
        Uri uri = data.getData();
        pendingUri2 = selectedReceipt = uri;
        pendingReceiptPath = uri.toString();
        receiptMimeType = firstNonEmpty(getContentResolver().getType(uri), "image/jpeg");
        receiptFileName = "receipt." + ("image/png".equals(receiptMimeType) ? "png" : "image/webp".equals(receiptMimeType) ? "webp" : "jpg");
        receiptLoading = true;
        int maxBytes = Math.max(1, configOf(paymentSettings).optInt("receipt_max_upload_mb", 5)) * 1048576;
        JSONObject draft;
        try {
            draft = buildRecoveryDraft();
        } catch (JSONException e) {
            draft = null;
        }
        executor.execute(new app.movie.tasks.ImageUploadTask(this, uri, maxBytes, draft == null ? null : draftStore(), draft, ++receiptRequestId));
        if ("wallet_card_to_card".equals(currentScreen)) goToStep(3);
        return true;
    }

    /** The card fields of the other copy's receipt form: an amount, the two 4-digit card ends, and a picked image. */
    public boolean validateCardInput(EditText amount, EditText userCard, EditText destinationCard) {
        String value = digitsOnly(amount.getText().toString());
        if (value.isEmpty() || value.length() > 12 || Long.parseLong(value) < 1L) {
            amount.setError("مبلغ واریزی را وارد کنید.");
            amount.requestFocus();
            return false;
        }
        for (EditText card : new EditText[]{userCard, destinationCard}) {
            if (digitsOnly(card.getText().toString()).length() != 4) {
                card.setError("چهار رقم آخر کارت را وارد کنید.");
                card.requestFocus();
                return false;
            }
        }
        if (selectedReceipt == null) {
            showMessage(3, "تصویر رسید را انتخاب کنید.");
            return false;
        }
        amountToman = amountText = value;
        userCardLast4 = firstCardDigits = digitsOnly(userCard.getText().toString());
        destinationCardLast4 = secondCardDigits = digitsOnly(destinationCard.getText().toString());
        return true;
    }

    /** At most limit bytes of the picked receipt (the other copy's upload); more is refused. */
    public byte[] readBytesLimited(Object source, int limit) throws IOException {
        if (!(source instanceof Uri)) throw new IOException("تصویر رسید انتخاب نشده است.");
        try (InputStream in = getContentResolver().openInputStream((Uri) source)) {
            if (in == null) throw new IOException("تصویر رسید خوانده نشد.");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                if (out.size() > limit) throw new IOException("حجم تصویر رسید بیش از حد مجاز است.");
            }
            return out.toByteArray();
        }
    }

    /** A report's receipt step of the other copy: the draft request, image and file go to the upload. */
    public void processReceipt(Object request, ReceiptImage image, File file) {
        receiptImage = image;
        receiptLoading = false;
        if ("wallet_card_to_card".equals(currentScreen)) goToStep(5);
    }

    // The player's subtitle delay typed as seconds (the two copies of the delay field).
    public void onEnteredValueChanged() {
        subtitleDelayMs = enteredValueThousandths;
        updateSubtitleDelayLabel();
        syncSubtitles();
    }

    public void applyNumericValue() {
        elapsedMillis = numericValueMillis;
        refreshTimerText();
        refreshProgressView();
    }

    // ================================================================ names the task classes call (integration)

    /** A problem report of a title's download (EpisodeSaveClickListener). */
    public void sendRequest(JSONObject item, JSONObject request, Dialog dialog, Button submitButton) {
        submitReport(item, request, dialog, submitButton);
    }

    /** A list's detail loaded with its failure message (ListDetailClickListener). */
    public void runTask(String errorMessage, app.movie.tasks.PaginationLoader loader) { runRequest(errorMessage, loader); }

    /** "بازگشت" of the payment method dialog: the wallet again. */
    public void retryAfterDialog() { requestWalletInfo(false); }

    /** The receipt's date was picked (app.task.ActionRunnable 10): the draft keeps it. */
    public void updateSubmitState() { saveReceiptDraft(); }

    /** The time picked in the receipt's time dialog (DialogActionListener3 4). */
    public String formatTimeLabel() {
        return formatDigits(String.format(Locale.US, "%d:%02d", pageLimit3, minute)) + (isPm ? " بعد از ظهر" : " قبل از ظهر");
    }

    /** The screen that waited (pendingScreen, e.g. "vip_packages" of a policy dialog) opens in the wallet. */
    public void openPendingScreen(boolean push) {
        String screen = pendingScreen;
        pendingScreen = null;
        if ("vip_packages".equals(screen)) openSubscriptions(push);
        else requestWalletInfo(push);
    }

    /** The conversations' state of a failed load (ActivityTaskRunnable 0). */
    public void showState(Object state) { renderConversations(state); }
//
// Group downloads: the downloads screen (queue, files and history tabs), enqueueing a film or an episode
// from title detail, the download-folder explorer, external downloaders (ADM), the expiring delivery links, the
// legacy clean-up, and the few members of other screens the member list files under this group.

    // ================================================================ downloads: state

    /** The tab shown on the downloads screen: "unfinished" (the queue), "files" (the download folder) or "history". */
    public String downloadsTab = "unfinished";
    public String currentQueueTab = "unfinished";
    /** The arguments of the last render ({tab}); the row listeners hand copies back to refreshDownloads. */
    public JSONObject downloadsArgs = new JSONObject();
    public JSONObject downloadPageData;
    /** The records of the tab on screen (queue items as JSON, files or finished downloads). */
    public JSONArray downloads = new JSONArray();
    public JSONArray queueItems = new JSONArray();
    public String downloadsTitle = "دانلودها";
    public TextView downloadsTitleView;
    public int downloadCount;
    public boolean downloadCountLoading;
    public long downloadCountUpdatedAt;
    public int badgeCount;
    public TextView downloadsBadgeView;
    public String downloadSearchText = "";
    public boolean downloadSearchCleared;
    public boolean downloadsBusy;
    public boolean downloadsLocked;

    /** The selected queue items (by id), under the names the row and dialog listeners use. */
    public final LinkedHashSet<String> selectedIds = new LinkedHashSet<>();
    public final Set<String> selectedQueueIds = selectedIds;
    public final Set<String> selectedQueueKeys = selectedIds;
    /** Queue selection mode, under the listeners' names (any of them on means selecting). */
    public boolean selectionMode;
    public boolean queueSelectionMode;
    public boolean deleteInProgress;

    /** The selected files and folders of the files tab (canonical paths). */
    public final LinkedHashSet<String> downloadedIds = new LinkedHashSet<>();
    public final Set<String> selectedFileKeys = downloadedIds;
    public final Collection<String> explorerSelection = downloadedIds;
    public final HashSet<String> selectedFiles = downloadedIds;
    public boolean fileSelectionMode;
    public boolean explorerSelectMode;
    public boolean filtered;
    public long explorerSelectedSize;
    /** The folder the files tab shows (null: the download folder itself) and its path under it. */
    public File currentFolder;
    public String currentPath = "";

    /** A start waiting for a permission: one item outside queue mode, or the queue. */
    public String pendingDownloadId = "";
    public boolean pendingDownloadStart;
    public boolean pendingQueueStart;
    public boolean awaitingAllFilesAccess;
    public JSONArray pendingLinks;
    public boolean admBusy;
    public boolean isPreparingLinks;

    /** The delivery-link dialog (a file's expiring link, refreshed while shown). */
    public DeliveryItem activeDelivery;
    public DeliveryItem selectedDelivery;
    public Dialog deliveryDialog;
    public TextView deliveryStatusView;

    /** Refreshes the queue rows while the downloads screen shows the queue. */
    public final Runnable downloadsRefresher = () -> refreshQueueRows();
    public final LinkedHashMap<String, DownloadItemHolder> queueHolders = new LinkedHashMap<>();
    public LinearLayout queueList;
    public TextView queueToggleButton;

    /** The context the static tab loader reads the stores through (the application's). */
    public static android.content.Context downloadsContext;

    // Fields of other screens that the member list files under this group.
    public TimedEntry activeEntry;
    public int currentPage8;
    public int pageLimit2;
    public boolean downloadRunning;
    public boolean forceRefresh;
    public boolean isDownloadActive;
    public boolean refreshQueued;
    public boolean loadMoreQueued;
    public int totalItems;

    // ================================================================ downloads: the screen

    /** Opens the downloads screen on its queue tab. */
    public void openDownloads() {
        downloadsContext = getApplicationContext();
        pushNavigationState();
        renderDownloads(null, loadDownloadsTab("unfinished"));
    }

    public void openDownloadPage(boolean push) {
        downloadsContext = getApplicationContext();
        if (push) pushNavigationState();
        renderDownloads(null, loadDownloadsTab(pendingLinks != null ? "unfinished" : downloadsTab));
        if (pendingLinks != null && pendingItem != null) {
            JSONArray links = pendingLinks;
            pendingLinks = null;
            showDownloadPanel(links, pendingItem);
        }
    }

    /**
     * The tab's state: {tab, items, folder}. The queue's items come from the queue store, the files from the download
     * folder (or the folder opened in it), the history from the finished downloads.
     */
    public static JSONObject loadDownloadsTab(String downloadsTab) {
        String tab = "files".equals(downloadsTab) || "history".equals(downloadsTab) ? downloadsTab : "unfinished";
        JSONObject state = new JSONObject();
        JSONArray items = new JSONArray();
        try {
            state.put("tab", tab);
            android.content.Context context = downloadsContext;
            if ("unfinished".equals(tab)) {
                if (context != null) {
                    for (DownloadItem item : DownloadQueueStore.getAllItems(context)) items.put(toRecord(item));
                }
            } else if ("history".equals(tab)) {
                JSONArray events = context == null ? new JSONArray() : DownloadQueueStore.loadCompletedEvents(context);
                for (int i = events.length() - 1; i >= 0; i--) {
                    JSONObject event = events.optJSONObject(i);
                    if (event != null) items.put(new JSONObject().put("key", "history:" + i).put("status", "completed")
                            .put("title", event.optString("title", "")).put("time", event.optLong("time", 0L)));
                }
            } else {
                File folder = filesFolder;
                state.put("folder", folder == null ? "" : folder.getAbsolutePath());
                File[] files = (folder == null ? downloadDirectory() : folder).listFiles(new app.movie.tasks.MediaFileFilter(null, 0));
                if (files != null) {
                    java.util.Arrays.sort(files, new app.ui.FileSortComparator(0));
                    for (File file : files) {
                        if (file.getName().startsWith(".")) continue;
                        items.put(new JSONObject().put("key", canonicalPathOf(file)).put("status", "completed")
                                .put("title", file.getName()).put("folder", file.isDirectory())
                                .put("size", file.isFile() ? file.length() : 0L).put("time", file.lastModified()));
                    }
                }
            }
            state.put("items", items);
        } catch (JSONException ignored) {
        }
        return state;
    }

    /** The folder of the files tab, for the static loader (set from currentFolder by each render). */
    public static File filesFolder;

    public JSONObject buildDownloadState(String statusFilter) {
        downloadsContext = getApplicationContext();
        return loadDownloadsTab(statusFilter);
    }

    public void showDownloads(JSONObject json) {
        renderDownloads(null, json);
    }

    /** A queue item as the tab's record: key (its id), status, type, title and byte counts. */
    public static JSONObject toRecord(DownloadItem item) throws JSONException {
        return new JSONObject().put("key", item.id).put("id", item.id).put("status", item.status).put("type", item.label)
                .put("title", item.fileName).put("downloaded_bytes", item.downloadedBytes)
                .put("total_bytes", item.totalBytes).put("error", item.error).put("post_id", item.postId);
    }

    /** The records of the tab on screen as a state object (the long-press listener re-renders with it). */
    public static JSONObject toQueueJson(Object queueItems) {
        JSONObject state = new JSONObject();
        try {
            state.put("tab", "unfinished").put("items", queueItems instanceof JSONArray ? queueItems : new JSONArray());
        } catch (JSONException ignored) {
        }
        return state;
    }

    /**
     * Builds the downloads screen for the state's tab: the tab row, the tab's actions and its list. The queue tab shows
     * a row per item (DownloadItemHolder) and refreshes them every second while it is shown.
     */
    public void renderDownloads(Object value, JSONObject json) {
        downloadsContext = getApplicationContext();
        JSONObject state = json == null ? loadDownloadsTab(downloadsTab) : json;
        String tab = state.optString("tab", "unfinished");
        downloadsTab = currentQueueTab = tab;
        downloadsArgs = new JSONObject();
        try {
            downloadsArgs.put("tab", tab);
        } catch (JSONException ignored) {
        }
        downloads = state.optJSONArray("items") == null ? new JSONArray() : state.optJSONArray("items");
        if ("unfinished".equals(tab)) queueItems = downloads;
        downloadPageData = state;
        currentScreen = "downloads";
        currentTitle = downloadsTitle;
        setTopBarHidden(false);
        setHeaderTitle(downloadsTitle);
        refreshToolbar();
        mainHandler.removeCallbacks(downloadsRefresher);
        queueHolders.clear();
        queueList = null;

        LinearLayout page = createColumn();
        page.setPadding(dp(12), dp(10), dp(12), dp(16));
        downloadsTitleView = createTextView(downloadsTitle, 17, colorTextPrimary, boldFont);
        page.addView(downloadsTitleView, linearParams(-1, -2, 0));

        LinearLayout tabs = new LinearLayout(this);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        String[][] names = {{"unfinished", "صف دانلود"}, {"files", "دانلود شده‌ها"}, {"history", "تاریخچه"}};
        for (String[] name : names) {
            TextView chip = createChipView(name[1], name[0].equals(tab));
            chip.setGravity(Gravity.CENTER);
            chip.setOnClickListener(v -> {
                if (!name[0].equals(downloadsTab)) {
                    resetDownloadState();
                    renderDownloads(null, "files".equals(name[0]) ? loadFilesTab() : loadDownloadsTab(name[0]));
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(38), 1f);
            params.setMarginEnd(dp(6));
            tabs.addView(chip, params);
        }
        page.addView(tabs, linearParams(-1, -2, dp(10)));

        if ("unfinished".equals(tab)) {
            renderQueueTab(page);
        } else if ("files".equals(tab)) {
            renderFilesTab(page, state);
        } else {
            renderHistoryTab(page);
        }
        setMainContent(page);
        if ("unfinished".equals(tab)) scheduleRefresh(1000L);
    }

    /** The queue: start/stop, select, delete, link refresh, settings and help; then a row per item. */
    public void renderQueueTab(LinearLayout page) {
        boolean queueRunning = isQueueMode();
        boolean selecting = selectionMode || queueSelectionMode || deleteInProgress;
        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        queueToggleButton = addDownloadsAction(actions, queueRunning ? "توقف صف" : "شروع صف", new app.ui.MainActionListener2(this, 3));
        if (selecting) {
            addDownloadsAction(actions, "انتخاب همه", new app.movie.tasks.ActionClickListener5(this, 3));
            addDownloadsAction(actions, "حذف (" + toPersianDigits(selectedIds.size()) + ")", new app.movie.tasks.ActionClickListener5(this, 2));
            addDownloadsAction(actions, "انصراف", new app.movie.tasks.ActionClickListener5(this, 4));
        } else {
            addDownloadsAction(actions, "بروزرسانی لینک‌ها", new app.movie.tasks.ActionClickListener5(this, 5));
            addDownloadsAction(actions, "تنظیمات", new app.movie.tasks.ActionClickListener5(this, 7));
            addDownloadsAction(actions, "راهنما", new app.movie.tasks.ActionClickListener5(this, 6));
        }
        HorizontalScrollView strip = new HorizontalScrollView(this);
        strip.setHorizontalScrollBarEnabled(false);
        strip.addView(actions);
        page.addView(strip, linearParams(-1, -2, dp(10)));

        ArrayList<DownloadItem> items = DownloadQueueStore.getAllItems(this);
        if (items.isEmpty()) {
            page.addView(createStatusView("صف دانلود خالی است. از صفحه فیلم یا سریال، فایل‌ها را به دانلودر اضافه کنید.", false, false),
                    linearParams(-1, -2, dp(24)));
            return;
        }
        TextView summary = createTextView(queueSummary(items), 12, colorTextSecondary, regularFont);
        page.addView(summary, linearParams(-1, -2, dp(8)));
        queueList = createColumn();
        for (DownloadItem item : items) {
            DownloadItemHolder holder = new DownloadItemHolder(this);
            bindQueueRow(holder, item);
            queueHolders.put(item.id, holder);
            queueList.addView(holder.root);
        }
        page.addView(queueList, linearParams(-1, -2, dp(8)));
    }

    public TextView addDownloadsAction(LinearLayout row, String text, View.OnClickListener listener) {
        TextView action = createChipView(text, false);
        action.setGravity(Gravity.CENTER);
        action.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, dp(36));
        params.setMarginEnd(dp(6));
        row.addView(action, params);
        return action;
    }

    /** "n مورد در صف • وضعیت صف". */
    public String queueSummary(ArrayList<DownloadItem> items) {
        int waiting = 0;
        int running = 0;
        for (DownloadItem item : items) {
            if ("downloading".equals(item.status)) running++;
            else if (!"completed".equals(item.status)) waiting++;
        }
        String mode = isQueueMode() ? "صف در حال اجراست" : running > 0 ? "دانلود تکی در حال انجام است" : "صف متوقف است";
        return toPersianDigits(items.size()) + " مورد • " + toPersianDigits(running) + " در حال دانلود • "
                + toPersianDigits(waiting) + " در انتظار • " + mode;
    }

    public void bindQueueRow(DownloadItemHolder holder, DownloadItem item) {
        holder.lastStatus = item.id;
        applyText(holder.titleView, item.fileName);
        applyText(holder.badgeView, badgeLabel(item.label));
        boolean selecting = selectionMode || queueSelectionMode || deleteInProgress;
        holder.checkBox.setVisibility(selecting ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selectedIds.contains(item.id));
        holder.root.setBackground(roundedBackground(selectedIds.contains(item.id) ? Color.rgb(30, 41, 59) : colorSurface, dp(10), colorBorder, dp(1)));
        holder.bind(item);
    }

    /** Rebinds the queue's rows from the store; a changed set of items renders the tab again. */
    public void refreshQueueRows() {
        if (!"downloads".equals(currentScreen) || !"unfinished".equals(downloadsTab) || queueList == null) return;
        ArrayList<DownloadItem> items = DownloadQueueStore.getAllItems(this);
        boolean same = items.size() == queueHolders.size();
        if (same) {
            int i = 0;
            for (String id : queueHolders.keySet()) {
                if (!id.equals(items.get(i++).id)) {
                    same = false;
                    break;
                }
            }
        }
        if (!same) {
            int scroll = scrollView == null ? 0 : scrollView.getScrollY();
            renderDownloads(null, loadDownloadsTab("unfinished"));
            restoreScroll(scroll);
            return;
        }
        for (DownloadItem item : items) bindQueueRow(queueHolders.get(item.id), item);
        if (queueToggleButton != null) applyText(queueToggleButton, isQueueMode() ? "توقف صف" : "شروع صف");
        scheduleRefresh(1000L);
    }

    /** The files tab: the opened folder's path, the selection's actions, a row per folder and media file. */
    public void renderFilesTab(LinearLayout page, JSONObject state) {
        File root = downloadDirectory();
        File folder = currentFolder != null && isInsideDirectory(root, currentFolder) && currentFolder.isDirectory() ? currentFolder : null;
        currentFolder = folder;
        filesFolder = folder;
        currentPath = folder == null ? "" : relativePath(folder);
        boolean selecting = filtered || fileSelectionMode || explorerSelectMode;
        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        if (folder != null) {
            addDownloadsAction(actions, "بازگشت", v -> {
                File parent = currentFolder == null ? null : currentFolder.getParentFile();
                currentFolder = parent != null && !parent.equals(downloadDirectory()) && isInsideDirectory(downloadDirectory(), parent) ? parent : null;
                renderDownloads(null, loadFilesTab());
            });
        }
        if (selecting) {
            addDownloadsAction(actions, "انتخاب همه", new app.ui.MainActionListener(this, 3));
            addDownloadsAction(actions, "حذف (" + toPersianDigits(downloadedIds.size()) + ")", new app.ui.MainActionListener(this, 2));
            addDownloadsAction(actions, "انصراف", new app.movie.tasks.ActionClickListener5(this, 1));
        }
        if (actions.getChildCount() > 0) {
            HorizontalScrollView strip = new HorizontalScrollView(this);
            strip.setHorizontalScrollBarEnabled(false);
            strip.addView(actions);
            page.addView(strip, linearParams(-1, -2, dp(10)));
        }
        page.addView(createTextView(currentPath.isEmpty() ? root.getAbsolutePath() : currentPath, 11, colorTextMuted, regularFont),
                linearParams(-1, -2, dp(8)));
        JSONArray items = state.optJSONArray("items");
        if (items == null || items.length() == 0) {
            page.addView(createStatusView("هنوز فایلی دانلود نشده است.", false, false), linearParams(-1, -2, dp(24)));
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject record = items.optJSONObject(i);
            if (record == null) continue;
            File file = new File(record.optString("key", ""));
            page.addView(createFileRow(file, record, selecting), linearParams(-1, -2, dp(6)));
        }
    }

    public JSONObject loadFilesTab() {
        downloadsContext = getApplicationContext();
        filesFolder = currentFolder;
        return loadDownloadsTab("files");
    }

    /** A file or folder of the files tab: a tap opens (a folder) or plays (a video), a long press selects. */
    public View createFileRow(File file, JSONObject record, boolean selecting) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(10), dp(8), dp(10), dp(8));
        boolean selected = downloadedIds.contains(canonicalPathOf(file));
        row.setBackground(roundedBackground(selected ? Color.rgb(30, 41, 59) : colorSurface, dp(10), selected ? colorAccent : colorBorder, dp(1)));
        boolean folder = file.isDirectory();
        TextView icon = createTextView(folder ? "\uf07b" : isVideoFileName(file.getName()) ? "\uf008" : "\uf15c", 16, folder ? colorAccent : colorTextSecondary, iconTypeface);
        row.addView(icon, new LinearLayout.LayoutParams(dp(30), -2));
        LinearLayout texts = createColumn();
        TextView name = createTextView(file.getName(), 13, colorTextPrimary, regularFont);
        name.setTextDirection(View.TEXT_DIRECTION_LTR);
        texts.addView(name, new LinearLayout.LayoutParams(-1, -2));
        String detail = folder ? toPersianDigits(countMediaFiles(file)) + " فایل" : formatBytes(file.length());
        texts.addView(createTextView(detail, 11, colorTextMuted, regularFont), new LinearLayout.LayoutParams(-1, -2));
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1f));
        if (folder) {
            row.setOnClickListener(v -> {
                if (filtered || fileSelectionMode || explorerSelectMode) {
                    toggleFileSelection(file);
                    renderDownloads(null, loadFilesTab());
                } else {
                    currentFolder = file;
                    renderDownloads(null, loadFilesTab());
                }
            });
        } else {
            row.setOnClickListener(new app.ui.ExplorerClickListener(this, file, 1));
        }
        row.setOnLongClickListener(new app.ui.FileLongClickListener(this, file, 0));
        return row;
    }

    public static int countMediaFiles(File folder) {
        File[] files = folder.listFiles();
        int count = 0;
        if (files != null) for (File file : files) {
            if (file.isDirectory()) count += countMediaFiles(file);
            else if (isMediaFileName(file.getName())) count++;
        }
        return count;
    }

    /** The finished downloads, newest first. */
    public void renderHistoryTab(LinearLayout page) {
        if (downloads.length() == 0) {
            page.addView(createStatusView("هنوز دانلودی کامل نشده است.", false, false), linearParams(-1, -2, dp(24)));
            return;
        }
        for (int i = 0; i < downloads.length(); i++) {
            JSONObject record = downloads.optJSONObject(i);
            if (record == null) continue;
            LinearLayout card = createCard();
            TextView name = createTextView(record.optString("title", ""), 13, colorTextPrimary, regularFont);
            name.setTextDirection(View.TEXT_DIRECTION_LTR);
            card.addView(name, new LinearLayout.LayoutParams(-1, -2));
            java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT, new Locale("fa"));
            card.addView(createTextView("دانلود کامل شد • " + format.format(new java.util.Date(record.optLong("time", 0L))), 11, colorSuccess, regularFont),
                    new LinearLayout.LayoutParams(-1, -2));
            page.addView(card, linearParams(-1, -2, dp(6)));
        }
    }

    // ---------------------------------------------------------------- refreshing the screen

    public void refreshDownloads() {
        if ("downloads".equals(currentScreen)) renderDownloads(null, loadDownloadsTab(downloadsTab));
    }

    public void refreshDownloads(String text, JSONObject json) {
        if (!"downloads".equals(currentScreen)) return;
        String tab = json == null ? downloadsTab : json.optString("tab", downloadsTab);
        int scroll = scrollView == null ? 0 : scrollView.getScrollY();
        renderDownloads(null, "files".equals(tab) ? loadFilesTab() : loadDownloadsTab(tab));
        restoreScroll(scroll);
    }

    public void refreshDownloads(boolean flag) {
        refreshDownloads(null, downloadsArgs);
    }

    public void refreshDownloadList() {
        refreshDownloads(null, downloadsArgs);
    }

    public void refreshDownloadsIfActive() {
        refreshDownloads(null, downloadsArgs);
    }

    public void reloadDownloads() {
        refreshDownloads(null, downloadsArgs);
    }

    public void refreshQueue() {
        refreshDownloads(null, downloadsArgs);
    }

    public void rebuildFileList() {
        if ("downloads".equals(currentScreen) && "files".equals(downloadsTab)) refreshDownloads(null, downloadsArgs);
    }

    /** The selection changed from a row's long press: the queue tab shows it. */
    public void refreshSelection(String lastStatus, JSONObject jSONObject) {
        refreshDownloads(lastStatus, jSONObject);
    }

    public void resetDownloadList(boolean flag) {
        resetDownloadState();
        refreshDownloads(null, downloadsArgs);
    }

    /** Rebinds the queue's rows once more after the given delay while the queue tab is shown. */
    public void scheduleRefresh(long value) {
        mainHandler.removeCallbacks(downloadsRefresher);
        if ("downloads".equals(currentScreen) && "unfinished".equals(downloadsTab)) mainHandler.postDelayed(downloadsRefresher, Math.max(0L, value));
    }

    public void scheduleRefresh() {
        scheduleRefresh(700L);
    }

    /** The count after the downloads title (the items not finished yet). */
    public void refreshBadge() {
        if (downloadsBadgeView != null) {
            downloadsBadgeView.setVisibility(badgeCount > 0 ? View.VISIBLE : View.GONE);
            applyText(downloadsBadgeView, toPersianDigits(badgeCount));
        }
        if ("downloads".equals(currentScreen) && downloadsTitleView != null) {
            applyText(downloadsTitleView, badgeCount > 0 ? downloadsTitle + "  " + toPersianDigits(badgeCount) : downloadsTitle);
        }
    }

    public static String badgeLabel(Object value) {
        String type = value == null ? "" : value.toString();
        return "subtitle".equals(type) ? "زیرنویس" : "video".equals(type) ? "ویدئو" : "فایل";
    }

    // ---------------------------------------------------------------- selection

    public void toggleSelection(String id) {
        if (id == null || id.isEmpty()) return;
        if (!selectedIds.remove(id)) selectedIds.add(id);
        boolean any = !selectedIds.isEmpty();
        selectionMode = queueSelectionMode = deleteInProgress = any;
    }

    public void toggleFileSelection(File file) {
        String key = fileSelectionKey(file);
        if (key.isEmpty()) return;
        if (!downloadedIds.remove(key)) downloadedIds.add(key);
        boolean any = !downloadedIds.isEmpty();
        filtered = fileSelectionMode = explorerSelectMode = any;
        long size = 0L;
        for (String path : downloadedIds) size += sizeOf(new File(path));
        explorerSelectedSize = size;
    }

    public static long sizeOf(File file) {
        if (file.isFile()) return file.length();
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) size += sizeOf(child);
        return size;
    }

    public void clearFileSelection() {
        downloadedIds.clear();
        filtered = fileSelectionMode = explorerSelectMode = false;
        explorerSelectedSize = 0L;
    }

    public void exitExplorerSelection() {
        clearFileSelection();
    }

    /** Leaves both selections. */
    public void resetDownloadState() {
        selectedIds.clear();
        selectionMode = queueSelectionMode = deleteInProgress = false;
        clearFileSelection();
    }

    /** Removes the queue items (the selection's dialog); the files of unfinished ones go too. */
    public void removeSelected(LinkedHashSet ids) {
        deleteQueueItems(new HashSet<String>(ids), true);
    }

    /** Deletes the selected queue items: their records, and their files when asked (or when not finished). */
    public void deleteSelectedItems(boolean flag) {
        deleteQueueItems(new HashSet<>(selectedIds), flag);
    }

    public void deleteQueueItems(HashSet<String> ids, boolean withFiles) {
        if (isQueueMode()) {
            resetDownloadState();
            refreshDownloads(null, downloadsArgs);
            showMessage(3, "ابتدا صف را متوقف کنید.");
            return;
        }
        for (DownloadItem item : DownloadQueueStore.getAllItems(this)) {
            if (!ids.contains(item.id)) continue;
            StableDownloadService.pauseItem(this, item.id);
            File file = DownloadQueueStore.targetFile(item);
            if ((withFiles || !"completed".equals(item.status)) && file.isFile() && !file.delete()) {
                DownloadLog.logWarning(this, "stable_delete_file_failed");
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.equals(downloadDirectory()) && isInsideDirectory(downloadDirectory(), parent)) {
                String[] left = parent.list();
                if (left != null && left.length == 0) parent.delete();
            }
        }
        DownloadQueueStore.removeItems(this, ids);
        resetDownloadState();
        refreshDownloads(null, downloadsArgs);
        showMessage(2, "آیتم‌های انتخاب‌شده حذف شدند.");
    }

    // ================================================================ downloads: starting, pausing, stopping

    /** Whether the stored queue is running in queue mode (single rows are refused then). */
    public boolean isQueueMode() {
        return DownloadQueueStore.isQueueMode(this);
    }

    public boolean hasDownloadingItems() {
        for (DownloadItem item : DownloadQueueStore.getAllItems(this)) if ("downloading".equals(item.status)) return true;
        return false;
    }

    public boolean hasActiveDownloads() {
        return DownloadQueueStore.isRunning(this) || hasDownloadingItems();
    }

    /** Starts the queue (the screen's start), once the notification and storage permissions allow it. */
    public void startQueue() {
        pendingQueueStart = true;
        pendingDownloadStart = false;
        continuePendingStart();
    }

    /** Starts the row's item outside queue mode (pendingDownloadId), once the permissions allow it. */
    public void startPendingDownload() {
        pendingQueueStart = false;
        continuePendingStart();
    }

    /** Asks what is missing (notifications on Android 13+, then file access) or starts what is pending. */
    public void continuePendingStart() {
        if (!pendingQueueStart && !(pendingDownloadStart && !isBlank(pendingDownloadId))) return;
        if (Build.VERSION.SDK_INT >= 33 && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            Dialog dialog = createConfirmDialog("اجازه اعلان", "برای نمایش پیشرفت دانلود در نوار اعلان‌ها، اجازه ارسال اعلان لازم است.");
            LinearLayout actions = dialog.findViewById(0x7f070031);
            LinearLayout row = new LinearLayout(this);
            Button allow = createPrimaryButton();
            allow.setText("اجازه می‌دهم");
            allow.setOnClickListener(new app.movie.tasks.MainDialogClickListener(this, dialog, 2));
            row.addView(allow, new LinearLayout.LayoutParams(0, dp(42), 1f));
            Button cancel = createSecondaryButton();
            cancel.setText("انصراف");
            cancel.setOnClickListener(new app.movie.tasks.MainDialogClickListener(this, dialog, 3));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(42), 1f);
            params.setMarginStart(dp(8));
            row.addView(cancel, params);
            actions.addView(row, linearParams(-1, -2, dp(12)));
            showDialogSized(dialog, dp(48));
            return;
        }
        if (!hasStoragePermission()) {
            showStoragePermissionDialog(true);
            return;
        }
        if (pendingQueueStart) {
            pendingQueueStart = false;
            StableDownloadService.startQueue(this);
            showMessage(1, "صف دانلود شروع شد.");
        } else {
            String id = pendingDownloadId;
            cancelPendingDownload();
            StableDownloadService.startItem(this, id);
        }
        scheduleRefresh(600L);
    }

    /** The answer to a download permission request (6102 files, 6103 notifications): the pending start goes on or is dropped. */
    public void onDownloadPermissionResult(int requestCode, boolean granted) {
        if (requestCode == 6103 && !granted) {
            cancelPendingDownload();
            showMessage(3, "بدون مجوز اعلان، دانلود شروع نمی‌شود.");
            return;
        }
        if (requestCode == 6102 && !granted) {
            cancelPendingDownload();
            clearPendingQueueItem();
            showMessage(3, "بدون دسترسی فایل‌ها، دانلود شروع نمی‌شود.");
            return;
        }
        resumePendingDownload();
    }

    /** Back from the all-files access settings (onResume): what waited for it goes on. */
    public void onDownloadAccessReturned() {
        if (!awaitingAllFilesAccess) return;
        awaitingAllFilesAccess = false;
        if (hasStoragePermission()) resumePendingDownload();
        else onDownloadPermissionResult(6102, false);
    }

    public void resumePendingDownload() {
        if (hasPendingQueueItem()) {
            String type = filterValue;
            JSONObject primary = cachedInfo;
            JSONObject secondary = cachedDetails;
            clearPendingQueueItem();
            startPermittedDownload(type, primary, secondary);
        }
        continuePendingStart();
    }

    public void cancelPendingDownload() {
        pendingDownloadStart = false;
        pendingQueueStart = false;
        pendingDownloadId = "";
    }

    /** A download choice stashed while file access was asked for (DialogConfirmClick). */
    public boolean hasPendingQueueItem() {
        return cachedInfo != null && !isBlank(filterValue);
    }

    public void clearPendingQueueItem() {
        cachedInfo = null;
        filterValue = null;
    }

    /** Whether the app may write the download folder: all-files access on Android 11+, else the storage permission. */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) return Environment.isExternalStorageManager();
        return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Explains and asks for file access; declining drops the pending start (flag) or the stashed choice. */
    public void showStoragePermissionDialog(boolean flag) {
        Dialog dialog = createConfirmDialog("دسترسی فایل‌ها", "برای ذخیره فایل‌ها در پوشه دانلود گوشی، دسترسی به فایل‌ها لازم است.");
        LinearLayout actions = dialog.findViewById(0x7f070031);
        LinearLayout row = new LinearLayout(this);
        Button allow = createPrimaryButton();
        allow.setText("اجازه دسترسی");
        allow.setOnClickListener(new app.movie.tasks.MainDialogClickListener(this, dialog, 12));
        row.addView(allow, new LinearLayout.LayoutParams(0, dp(42), 1f));
        Button cancel = createSecondaryButton();
        cancel.setText("انصراف");
        cancel.setOnClickListener(new app.movie.tasks.FileActionClickListener(this, dialog, flag));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(42), 1f);
        params.setMarginStart(dp(8));
        row.addView(cancel, params);
        actions.addView(row, linearParams(-1, -2, dp(12)));
        showDialogSized(dialog, dp(48));
    }

    /** The queue's start ("start all" of the screen's older form). */
    public void startDownloads(JSONArray finalName, JSONObject context) {
        enqueueLinks(finalName, context);
        startQueue();
    }

    /** Stops the transfers started from this screen (the service's pause of every running item). */
    public void cancelDownloadTasks() {
        for (DownloadItem item : DownloadQueueStore.getAllItems(this)) {
            if ("downloading".equals(item.status)) StableDownloadService.pauseItem(this, item.id);
        }
    }

    public void updateQueueState() {
        scheduleRefresh(600L);
        refreshDownloads(null, downloadsArgs);
    }

    /** The links' refresh (a row or the screen's "refresh links") starts an item again outside queue mode. */
    public boolean startDownload(DownloadItem downloadItem) {
        if (downloadItem == null || isBlank(downloadItem.id)) return false;
        DownloadQueueStore.updateItem(this, downloadItem.id, new app.actions.CheckpointAction(11));
        runOnUiThread(() -> {
            pendingDownloadId = downloadItem.id;
            pendingDownloadStart = true;
            startPendingDownload();
        });
        return true;
    }

    public boolean tryStartDownload(DownloadItem next) {
        return startDownload(next);
    }

    public static boolean canAutoStart(DownloadItem next) {
        return next != null && !next.userPaused && ("failed".equals(next.status) || "paused".equals(next.status)
                || "waiting_network".equals(next.status) || "retry_wait".equals(next.status));
    }

    public static boolean isResumable(DownloadItem downloadItem) {
        return canAutoStart(downloadItem);
    }

    /** The playback on screen can start again with the address it has (UiUpdateTask 26): it is the stream's, not expired. */
    public boolean canResume() {
        return currentVideo != null && currentVideo == currentStream && !isBlank(currentVideo.optString("video_url", ""))
                && (currentDelivery == null || currentDelivery.expiresAt > System.currentTimeMillis() / 1000L);
    }

    /** A signed link can be refreshed (the link id and post are known). */
    public static boolean canRefreshLink(DownloadItem item6) {
        return item6 != null && !"completed".equals(item6.status) && item6.postId > 0 && item6.linkId != null && !item6.linkId.trim().isEmpty();
    }

    public static boolean needsLinkRefresh(DownloadItem dl) {
        return canRefreshLink(dl) && ("failed".equals(dl.status) || "paused".equals(dl.status) || "retry_wait".equals(dl.status));
    }

    // ================================================================ downloads: enqueueing from title detail

    /**
     * The file of a title detail's row as the download dialog and the player take it: its link (id, file name,
     * quality, size), the title's id, name and type, the season and episode, and its Persian subtitle.
     */
    public JSONObject buildMovieDownload(JSONObject item) {
        JSONObject link = copyJson(item);
        JSONObject post = item.optJSONObject("post");
        try {
            link.remove("post");
            if (post != null) {
                if (!link.has("post_id")) link.put("post_id", post.optInt("id", 0));
                if (!link.has("post_title")) link.put("post_title", firstNonEmpty(post.optString("title_en", ""), post.optString("title", "")));
                link.put("poster", post.optString("poster", post.optString("image", "")));
            }
            link.put("title", firstNonEmpty(item.optString("post_title", ""), item.optString("title", "")));
            link.put("download_url", item.optString("download_url", item.optString("url", "")));
            link.put("secure", !item.optString("link_id", "").isEmpty());
        } catch (JSONException ignored) {
        }
        return link;
    }

    /** An episode of a season's quality, with the season's data, as buildMovieDownload gives a film's file. */
    public JSONObject buildEpisodeDownload(JSONObject json, JSONObject json1, int value) {
        JSONObject episode = mergeDownloadInfo(json, json1);
        try {
            episode.put("episode_index", value);
            if (!episode.has("episode_number")) episode.put("episode_number", value + 1);
        } catch (JSONException ignored) {
        }
        return buildMovieDownload(episode);
    }

    /** The season's (or quality's) fields under the episode's own. */
    public static JSONObject mergeDownloadInfo(JSONObject session, JSONObject episode) {
        JSONObject merged = new JSONObject();
        try {
            if (session != null) {
                for (Iterator<String> keys = session.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!"episodes".equals(key) && !"qualities".equals(key)) merged.put(key, session.get(key));
                }
            }
            if (episode != null) {
                for (Iterator<String> keys = episode.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    merged.put(key, episode.get(key));
                }
            }
        } catch (JSONException ignored) {
        }
        return merged;
    }

    /**
     * The download choice of a file: video, subtitle or both to the internal downloader (DialogConfirmClick asks for
     * file access first), or to ADM when that is the chosen downloader.
     */
    public void showDownloadDialog(JSONObject json, JSONObject json1) {
        JSONObject download = json1 == null ? buildMovieDownload(json) : json1;
        if (isBlank(download.optString("link_id", "")) && isBlank(download.optString("download_url", ""))) {
            showMessage(3, "لینک دانلود این فایل در دسترس نیست.");
            return;
        }
        if (download.optBoolean("locked", false) || !canDownload()) {
            showAccessPrompt(false);
            return;
        }
        boolean adm = "adm".equals(getDownloadMode()) && isExternalDownloaderEnabled();
        JSONObject subtitle = download.optJSONObject("subtitle");
        boolean hasSubtitle = subtitle != null && !isBlank(subtitle.optString("url", ""));
        String size = download.optString("size", "");
        String label = firstNonEmpty(download.optString("label", ""), download.optString("quality", ""));
        Dialog dialog = createConfirmDialog("دانلود " + firstNonEmpty(download.optString("title", ""), download.optString("filename", "")),
                "کیفیت " + label + (size.isEmpty() ? "" : " • حجم " + size) + "\n" + download.optString("filename", "")
                        + (adm ? "\nفایل برای دانلود به ADM فرستاده می‌شود." : "\nفایل به صف دانلودر اضافه می‌شود."));
        LinearLayout actions = dialog.findViewById(0x7f070031);
        String[][] choices = hasSubtitle
                ? new String[][]{{"video_with_subtitle", "ویدئو + زیرنویس"}, {"video", "فقط ویدئو"}, {"subtitle", "فقط زیرنویس"}}
                : new String[][]{{"video", "دانلود ویدئو"}};
        for (String[] choice : choices) {
            Button button = choice[0].equals(choices[0][0]) ? createPrimaryButton() : createSecondaryButton();
            button.setText(choice[1]);
            if (adm) button.setOnClickListener(new app.movie.tasks.DownloadClickListener2(this, dialog, download, json, "subtitle".equals(choice[0]) ? "subtitle" : "video"));
            else button.setOnClickListener(new app.ui.DialogConfirmClick(this, dialog, download, json, choice[0]));
            actions.addView(button, linearParams(-1, dp(42), dp(8)));
        }
        String title = firstNonEmpty(download.optString("title", ""), download.optString("filename", ""));
        for (int mode = 0; mode < (hasSubtitle ? 2 : 1); mode++) {
            Button copy = createSecondaryButton();
            copy.setText(mode == 0 ? "کپی لینک" : "کپی لینک زیرنویس");
            copy.setOnClickListener(new app.ui.DialogOptionClickListener(this, dialog, title, download, mode));
            actions.addView(copy, linearParams(-1, dp(42), dp(8)));
        }
        Button link = createSecondaryButton();
        link.setText("لینک دانلود");
        link.setOnClickListener(v -> {
            dialog.dismiss();
            resolveDownloadLink(download, title, "download", (url, data) -> new app.ui.DialogActionListener2(this, url, data, 1).onClick(v));
        });
        actions.addView(link, linearParams(-1, dp(42), dp(8)));
        if (!isBlank(download.optString("link_id", "")) && sessionStore != null) {
            // The file's signed link with its expiry (the delivery dialog fetches it).
            DeliveryItem delivery = new DeliveryItem(tokenStore, sessionStore.getSessionOrEmpty(), api, title, download.optString("link_id", ""), "",
                    "download", null, 0, download);
            Button file = createSecondaryButton();
            file.setText("لینک فایل");
            file.setOnClickListener(v -> {
                dialog.dismiss();
                new app.movie.tasks.ItemClickListener(this, delivery, 0).onClick(v);
            });
            actions.addView(file, linearParams(-1, dp(42), dp(8)));
        }
        Button cancel = createSecondaryButton();
        cancel.setText("انصراف");
        cancel.setOnClickListener(v -> dialog.dismiss());
        actions.addView(cancel, linearParams(-1, dp(42), dp(8)));
        showDialogSized(dialog, dp(36));
    }

    public void startPermittedDownload(String key, JSONObject primary, JSONObject secondary) {
        startDownload(primary, secondary, key, null);
    }

    /**
     * Puts the file's video, subtitle or both into the download queue (EnqueueCallback: the queue entries, the queue
     * store, the message); in queue mode the running queue takes them up.
     */
    public void startDownload(JSONObject json, JSONObject json1, String text, Runnable action) {
        JSONObject download = json == null ? new JSONObject() : json;
        String type = "subtitle".equals(text) || "video".equals(text) ? text : "video_with_subtitle";
        JSONObject subtitle = "video".equals(type) ? null : download.optJSONObject("subtitle");
        JSONObject video = "subtitle".equals(type) ? null : download;
        if ("video_with_subtitle".equals(type) && (subtitle == null || isBlank(subtitle.optString("url", "")))) {
            type = "video";
            subtitle = null;
        }
        new EnqueueCallback(this, type).enqueue(subtitle == null ? null : mergeDownloadInfo(download, subtitle), video);
        if (isQueueMode()) StableDownloadService.startQueue(this);
        if (action != null) action.run();
    }

    /** An external player's choice (VLC, MX Player) of a download: the file goes to the queue like a video. */
    public void startDownload(String text, String str2, String str) {
        JSONObject link = new JSONObject();
        try {
            link.put("download_url", str2).put("url", str2).put("filename", firstNonEmpty(str, fileNameOf(str2))).put("title", str);
        } catch (JSONException ignored) {
        }
        startDownload(link, null, "video", null);
    }

    public static String fileNameOf(String url) {
        return DownloadQueueStore.fileNameFromUrl(url == null ? "" : url);
    }

    /**
     * The download entry of a file: its type (video, subtitle or both), identity key, title folder, and the video and
     * subtitle assets (url when the link is direct, link id and title when it is a signed link the downloader refreshes).
     */
    public static JSONObject buildDownloadItem(String text, JSONObject subtitle, JSONObject video) {
        JSONObject base = video != null ? video : subtitle;
        if (base == null) return null;
        String type = "subtitle".equals(text) || "video".equals(text) ? text : video != null && subtitle != null ? "video_with_subtitle" : video != null ? "video" : "subtitle";
        JSONObject item = new JSONObject();
        try {
            int postId = base.optInt("post_id", 0);
            String title = firstNonEmpty(base.optString("post_title", ""), base.optString("title", ""));
            String folder = DownloadQueueStore.sanitizeRelativeDir(title.replace('/', ' '));
            int season = base.optInt("season_number", 0);
            if (season > 0 && !folder.isEmpty()) folder = folder + File.separator + "S" + (season < 10 ? "0" : "") + season;
            item.put("type", type).put("post_id", postId).put("title", title).put("relative_dir", folder)
                    .put("identity_key", postId > 0 ? "post:" + postId + ":" + firstNonEmpty(base.optString("link_id", ""), base.optString("filename", ""))
                            : "url:" + firstNonEmpty(base.optString("download_url", ""), base.optString("url", "")))
                    .put("status", "queued").put("key", base.optString("link_id", base.optString("filename", "")));
            if (video != null && !"subtitle".equals(type)) item.put("video", asset(video, "video", postId, folder));
            if (subtitle != null && !"video".equals(type)) item.put("subtitle_asset", asset(subtitle, "subtitle", postId, folder));
        } catch (JSONException ignored) {
        }
        return item;
    }

    public static JSONObject asset(JSONObject source, String label, int postId, String folder) throws JSONException {
        String url = firstNonEmpty(source.optString("download_url", ""), source.optString("url", "")).trim();
        String linkId = source.optString("link_id", "").trim();
        String fileName = firstNonEmpty(source.optString("filename", ""), fileNameOf(url));
        return new JSONObject().put("label", label).put("url", url).put("link_id", linkId).put("post_id", postId)
                .put("filename", fileName).put("relative_dir", folder)
                .put("secure", "video".equals(label) && !linkId.isEmpty() && postId > 0)
                .put("refresh_endpoint", source.optString("refresh_endpoint", ""));
    }

    /** The queue store's items of a download entry: its video (a signed link is refreshed when it starts) and subtitle. */
    public ArrayList buildQueueEntries(String key, JSONObject candidate) {
        ArrayList<DownloadItem> entries = new ArrayList<>();
        JSONObject video = candidate.optJSONObject("video");
        JSONObject subtitle = candidate.optJSONObject("subtitle_asset");
        if (video != null) {
            DownloadItem item = (DownloadItem) buildQueueEntry(video.optString("url", ""), video, candidate);
            if (item != null) entries.add(item);
        }
        if (subtitle != null) {
            DownloadItem item = (DownloadItem) buildQueueEntry(subtitle.optString("url", ""), subtitle, candidate);
            if (item != null) entries.add(item);
        }
        return entries;
    }

    /** One queue store item of an asset; null when it has neither an http(s) url nor a signed link. */
    public static Object buildQueueEntry(String text, JSONObject json, JSONObject assets) {
        String url = text == null ? "" : text.trim();
        boolean secure = json.optBoolean("secure", false);
        if (!secure && !url.startsWith("http://") && !url.startsWith("https://")) return null;
        DownloadItem item = new DownloadItem();
        item.url = secure ? "" : url;
        item.secureLink = secure;
        item.linkId = json.optString("link_id", "");
        item.postId = json.optInt("post_id", assets == null ? 0 : assets.optInt("post_id", 0));
        item.fileName = json.optString("filename", "");
        item.label = json.optString("label", "");
        item.relativeDir = json.optString("relative_dir", assets == null ? "" : assets.optString("relative_dir", ""));
        item.refreshEndpoint = json.optString("refresh_endpoint", "");
        return item;
    }

    /** A list of files (a season's episodes) to the queue, as buildDownloadItem and buildQueueEntries make them. */
    public int enqueueLinks(JSONArray links, JSONObject item) {
        if (links == null) return 0;
        ArrayList<DownloadItem> entries = new ArrayList<>();
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            if (link == null) continue;
            JSONObject download = buildMovieDownload(item == null ? link : mergeDownloadInfo(item, link));
            JSONObject sub = download.optJSONObject("subtitle");
            JSONObject candidate = buildDownloadItem(sub == null ? "video" : "video_with_subtitle",
                    sub == null ? null : mergeDownloadInfo(download, sub), download);
            if (candidate != null) entries.addAll(buildQueueEntries("", candidate));
        }
        if (entries.isEmpty()) return 0;
        int added = DownloadQueueStore.enqueue(this, entries);
        DownloadLog.logInfo(this, "stable_bulk_added_to_main_store");
        return added;
    }

    /** All episodes of a quality (the "add all" choice): they go to the queue, or to ADM when that is the downloader. */
    public void showDownloadPanel(JSONArray links, JSONObject item) {
        if (links == null || links.length() == 0) {
            showMessage(3, "قسمتی برای افزودن به دانلودر وجود ندارد.");
            return;
        }
        int added = enqueueLinks(links, item);
        refreshDownloads();
        showMessage(added > 0 ? 2 : 1, added > 0 ? toPersianDigits(added) + " فایل به صف دانلود اضافه شد." : "این قسمت‌ها قبلا در صف دانلود وجود دارند.");
        if (added > 0 && isQueueMode()) StableDownloadService.startQueue(this);
    }

    /** Whether the downloads screen is open (the panel goes there directly). */
    public boolean hasDownloadPanel() {
        return "downloads".equals(currentScreen);
    }

    /** A season's episodes (the download chooser of a series): a row per episode with its download choice. */
    public void showDownloadEpisodes(LinearLayout container, JSONObject seriesJson, JSONObject json, int index) {
        container.removeAllViews();
        JSONObject season = json == null ? new JSONObject() : json;
        JSONArray qualities = season.optJSONArray("qualities");
        JSONObject quality = qualities != null && qualities.length() > 0 ? qualities.optJSONObject(Math.max(0, Math.min(qualities.length() - 1, index))) : season;
        JSONArray episodes = quality == null ? null : quality.optJSONArray("episodes");
        if (episodes == null || episodes.length() == 0) {
            container.addView(createNoticeView("قسمتی برای این فصل ثبت نشده است."));
            return;
        }
        for (int i = 0; i < episodes.length(); i++) {
            JSONObject episode = episodes.optJSONObject(i);
            if (episode == null) continue;
            JSONObject merged = mergeDownloadInfo(seriesJson, mergeDownloadInfo(season, mergeDownloadInfo(quality, episode)));
            JSONObject download = buildEpisodeDownload(season, merged, i);
            TextView row = createOptionView(firstNonEmpty(episode.optString("title", ""), "قسمت " + toPersianDigits(i + 1)) + " • "
                    + firstNonEmpty(quality.optString("label", ""), quality.optString("quality", "")), false);
            row.setOnClickListener(new app.ui.ActionClickListener(0, this, merged, download));
            container.addView(row, linearParams(-1, dp(44), i == 0 ? 0 : dp(6)));
        }
    }

    public void styleDownloadSeasonTab(TextView textView, boolean flag) {
        setOptionSelected(textView, flag);
    }

    /** The quality's name, size and codec under a chooser. */
    public void fillQualityInfo(LinearLayout linearLayout, JSONObject json2) {
        linearLayout.removeAllViews();
        if (json2 == null) return;
        String text = firstNonEmpty(json2.optString("label", ""), json2.optString("quality", ""));
        if (!json2.optString("size", "").isEmpty()) text += " • " + json2.optString("size", "");
        if (json2.optBoolean("x265", false)) text += " • x265";
        linearLayout.addView(createTextView(text, 12, colorTextSecondary, regularFont), new LinearLayout.LayoutParams(-1, -2));
    }

    /** The download entry of a choice (video, subtitle, both) of an item and its file. */
    public JSONObject buildDownloadTask(String text, JSONObject jSONObject, JSONObject jSONObject2) {
        JSONObject download = jSONObject2 == null ? buildMovieDownload(jSONObject == null ? new JSONObject() : jSONObject) : jSONObject2;
        JSONObject subtitle = download.optJSONObject("subtitle");
        return buildDownloadItem(text, subtitle == null ? null : mergeDownloadInfo(download, subtitle), "subtitle".equals(text) ? null : download);
    }

    public static JSONArray appendItem(JSONArray loadQueue, JSONObject buildDownloadTask) {
        JSONArray copy = new JSONArray();
        for (int i = 0; i < loadQueue.length(); i++) copy.put(loadQueue.opt(i));
        if (buildDownloadTask != null) copy.put(buildDownloadTask);
        return copy;
    }

    public static int findQueueIndex(JSONArray queue, String identityKey, String text) {
        for (int i = 0; i < queue.length(); i++) {
            JSONObject entry = queue.optJSONObject(i);
            if (entry != null && entry.optString("identity_key", "").equals(identityKey) && entry.optString("type", "").equals(text)) return i;
        }
        return -1;
    }

    public static boolean isDownloadPending(JSONObject json) {
        String status = json == null ? "" : json.optString("status", "queued");
        return "queued".equals(status) || "paused".equals(status) || "failed".equals(status);
    }

    /** The download entries as the screen lists them: the queue store's items as records. */
    public JSONArray loadQueue() {
        JSONArray queue = new JSONArray();
        try {
            for (DownloadItem item : DownloadQueueStore.getAllItems(this)) queue.put(toRecord(item));
        } catch (JSONException ignored) {
        }
        return queue;
    }

    public JSONArray getDownloadItems() {
        return loadQueue();
    }

    /** The records of the queue tab and the finished downloads of the history. */
    public JSONArray loadDownloadRecords() {
        JSONArray records = loadQueue();
        JSONArray history = loadDownloadsTab("history").optJSONArray("items");
        if (history != null) for (int i = 0; i < history.length(); i++) records.put(history.opt(i));
        return records;
    }

    /** Orders the queue like the entries: the store's positions follow the array (a moved entry goes first). */
    public void saveQueue(JSONArray items) {
        ArrayList<String> order = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject entry = items.optJSONObject(i);
            if (entry != null && !entry.optString("id", entry.optString("key", "")).isEmpty()) order.add(entry.optString("id", entry.optString("key", "")));
        }
        DownloadQueueStore.reorder(this, order);
        refreshDownloadsIfActive();
    }

    public boolean canAttachDownload(JSONObject json, JSONObject json1) {
        return json != null && json.optBoolean("secure", false) && !json.optString("link_id", "").isEmpty();
    }

    /** Links are signed by the server and refreshed by the downloader, so they are never resolved here. */
    public boolean isDownloadSecurityEnabled() {
        return true;
    }

    public boolean skipsRemoteResolve() {
        return isDownloadSecurityEnabled();
    }

    public boolean requiresSecureLink() {
        return isDownloadSecurityEnabled();
    }

    /** The delivery link of a file now (a signed link from /downloads/links/{id}/refresh). */
    public String resolveDownloadUrl(JSONObject json, JSONObject json1) throws IOException {
        JSONObject link = json1 != null ? json1 : json;
        if (link == null) return "";
        String direct = firstNonEmpty(link.optString("download_url", ""), link.optString("url", ""));
        if (link.optString("link_id", "").isEmpty()) return direct;
        ApiPayload payload = api.searchPostsByText(link.optInt("post_id", json == null ? 0 : json.optInt("post_id", 0)), link.optString("link_id", ""), "download");
        JSONObject delivery = payload.data == null ? null : payload.data.optJSONObject("delivery");
        return delivery == null ? "" : delivery.optString("url", "");
    }

    /** The resolved link of a file as the older enqueue path takes it (the file with its url, and the delivery). */
    public app.ui.SessionTask resolveDownloadLink(String fileName, JSONObject item, JSONObject link) throws IOException, JSONException {
        ApiPayload payload = api.searchPostsByText(item.optInt("post_id", 0), link.optString("link_id", ""), "download");
        JSONObject delivery = payload.data == null ? new JSONObject() : payload.data.optJSONObject("delivery");
        JSONObject resolved = copyJson(link);
        resolved.put("url", delivery == null ? "" : delivery.optString("url", "")).put("filename", firstNonEmpty(fileName, link.optString("filename", "")));
        return new app.ui.SessionTask((Object) resolved, (Object) (delivery == null ? new JSONObject() : delivery));
    }

    /** A file's delivery link for the report and copy options: fetched for the title on screen (DeliveryFetchTask), handed to the callback. */
    public void resolveDownloadLink(JSONObject data, String title, String text, app.ui.JsonResultCallback reportDialogCallback) {
        String linkId = data.optString("link_id", "").trim();
        if (linkId.isEmpty() || sessionStore == null) {
            String url = firstNonEmpty(data.optString("download_url", ""), data.optString("url", ""));
            if (isBlank(url)) showMessage(3, "لینک دانلود این فایل در دسترس نیست.");
            else reportDialogCallback.onResult(url, data);
            return;
        }
        showMessage(1, "در حال آماده‌سازی لینک ...");
        LoginToken token = new LoginToken(tokenStore, sessionStore.getSessionOrEmpty());
        app.movie.tasks.CurrentItemCheck check = new app.movie.tasks.CurrentItemCheck(this, new app.movie.tasks.DownloadCallbackA(), activeApi, token,
                currentItem == null ? 0 : currentItem.optInt("id", 0));
        executor.execute(new app.movie.tasks.DeliveryFetchTask(this, activeApi, linkId, data.optInt("post_id", 0), text, token, check,
                new app.movie.tasks.NoOpRunnable(), (url, delivery) -> reportDialogCallback.onResult(url, data)));
    }

    /** Copies a file's link (the video's delivery link or the subtitle's) and records the copy (/track). */
    public void copyDownloadLink(String text, String text1, JSONObject json) {
        String url = "subtitle".equals(text1)
                ? (json.optJSONObject("subtitle") == null ? "" : json.optJSONObject("subtitle").optString("url", ""))
                : text;
        if (isBlank(url)) {
            showMessage(3, "لینکی برای کپی وجود ندارد.");
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("download link", url));
        showMessage(2, "لینک کپی شد.");
        String linkId = "subtitle".equals(text1) && json.optJSONObject("subtitle") != null ? json.optJSONObject("subtitle").optString("link_id", "") : json.optString("link_id", "");
        if (!linkId.isEmpty()) executor.execute(new app.ui.CopyLinkTracker(this, firstNonEmpty(json.optString("filename", ""), fileNameOf(url)),
                "copy-" + linkId + "-" + System.currentTimeMillis(), json.optInt("post_id", 0), text1, linkId, json));
    }

    /** A categories tab's page (the older paging of "categories"): the categories' loader. */
    public void startSourceTask(int maxItems, int value, boolean flag) {
        loadCategoryPage(maxItems, value, flag);
    }

    // ================================================================ downloads: the download folder

    /** The public Downloads folder the app's folder is in. */
    public static File getDownloadsRoot() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /** The app's folder in Downloads, where the queue store puts every file. */
    public String getDownloadsFolderName() {
        return downloadDirectory().getName();
    }

    public static File downloadDirectory() {
        File sample = DownloadQueueStore.targetFile(new DownloadItem());
        return sample.getParentFile();
    }

    public static File getExplorerRoot() {
        return downloadDirectory();
    }

    public File resolveDownloadDir() {
        return currentFolder != null ? currentFolder : downloadDirectory();
    }

    /** The entries of the files tab's folder (the opened one, else the app's). */
    public File[] listDownloadFiles(File downloadsRoot, String downloadsFolderName) {
        File folder = currentFolder != null ? currentFolder : new File(downloadsRoot, downloadsFolderName);
        return folder.listFiles();
    }

    public File[] listMediaFolders(File value, File value1) {
        File folder = value1 != null && isInsideDirectory(value, value1) ? value1 : value;
        return folder.listFiles();
    }

    public static String canonicalPathOf(File f) {
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }

    public static String fileSelectionKey(File item) {
        return item == null ? "" : canonicalPathOf(item);
    }

    public static File folderPathOf(File file) {
        return file.isDirectory() ? file : file.getParentFile();
    }

    public static String relativePath(File file) {
        String root = canonicalPathOf(downloadDirectory());
        String path = canonicalPathOf(file);
        return path.startsWith(root) ? path.substring(root.length()).replaceFirst("^[/\\\\]+", "") : path;
    }

    public static boolean isInsideDirectory(File value, File target) {
        if (value == null || target == null) return false;
        String root = canonicalPathOf(value);
        String path = canonicalPathOf(target);
        return path.startsWith(root + File.separator);
    }

    public static boolean isInsideRoot(File explorerRoot, File file) {
        return isInsideDirectory(explorerRoot, file);
    }

    /** A folder inside the app's folder (never the app's folder or Downloads itself). */
    public static boolean isManagedDirectory(File target) {
        return target != null && target.isDirectory() && isInsideDirectory(downloadDirectory(), target);
    }

    public static boolean canDeleteDirectory(File file) {
        return isManagedDirectory(file);
    }

    public static boolean isVideoFileName(String name) {
        String lower = name == null ? "" : name.toLowerCase(Locale.US);
        return lower.endsWith(".mkv") || lower.endsWith(".mp4") || lower.endsWith(".avi") || lower.endsWith(".m4v")
                || lower.endsWith(".webm") || lower.endsWith(".mov") || lower.endsWith(".ts");
    }

    public static boolean isMediaFileName(String name) {
        String lower = name == null ? "" : name.toLowerCase(Locale.US);
        return isVideoFileName(lower) || lower.endsWith(".srt") || lower.endsWith(".vtt") || lower.endsWith(".ass") || lower.endsWith(".ssa");
    }

    public static boolean isMediaFile(String name) {
        return isMediaFileName(name);
    }

    /** A folder holding media files (at any depth). */
    public static boolean isMediaFolder(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) return false;
        for (File child : children) {
            if (child.isFile() ? isMediaFileName(child.getName()) : isMediaFolder(child)) return true;
        }
        return false;
    }

    public static String fileBaseName(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name == null ? "" : name;
    }

    public static String stripExtension(String name) {
        return fileBaseName(name);
    }

    public static String fileExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    public static String extensionOf(String name) {
        return fileExtension(name);
    }

    public boolean deleteSingleFile(File file) {
        return deleteFileLogged(file);
    }

    public boolean deleteFileLogged(File file) {
        if (!file.exists()) return true;
        boolean deleted = file.delete();
        if (!deleted) DownloadLog.writeLog(this, "WARN", "explorer_delete_file_failed", "name=" + DownloadLog.hashId(file.getName()));
        return deleted;
    }

    /** A folder with everything in it (only inside the app's folder). */
    public boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            if (!isManagedDirectory(file)) return false;
            File[] children = file.listFiles();
            boolean all = true;
            if (children != null) for (File child : children) all = deleteRecursively(child) && all;
            return file.delete() && all;
        }
        return deleteFileLogged(file);
    }

    public boolean deleteFolder(File child) {
        return deleteRecursively(child);
    }

    /** A file (or folder) of the legacy downloader; returns how many files went. */
    public int deleteLegacyFile(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isDirectory()) {
            int count = 0;
            File[] children = file.listFiles();
            if (children != null) for (File child : children) count += deleteLegacyFile(child);
            file.delete();
            return count;
        }
        return file.delete() ? 1 : 0;
    }

    /** The legacy downloader's leftovers, once (PrepareDoneTask kind 1 on the executor): its list files and old logs. */
    public void cleanupLegacyDownloader() {
        SharedPreferences prefs = getSharedPreferences("stable_downloader", MODE_PRIVATE);
        if (prefs.getBoolean("metadata_cleanup_v1_done", false)) return;
        downloadsContext = getApplicationContext();
        executor.execute(new app.movie.tasks.MainActivityTask4(this, 12));
        executor.execute(new app.ui.PrepareDoneTask(this, prefs, 1));
    }

    /** The temporary files of an interrupted download of the older downloader. */
    public static void cleanupTempFiles(File file) {
        File[] files = file == null ? null : file.listFiles();
        if (files == null) return;
        for (File child : files) if (child.getName().endsWith(".part") || child.getName().endsWith(".tmp")) child.delete();
    }

    /** The temporary file an in-app download (a picture, a subtitle) is written to first. */
    public File tempFileFor(String key, JSONObject json, boolean flag) {
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "download-temp");
        folder.mkdirs();
        String name = DownloadQueueStore.sanitizeFileName(firstNonEmpty(json == null ? "" : json.optString("filename", ""), key));
        return new File(folder, name + (flag ? ".part" : ""));
    }

    public File buildPartFile(String key, JSONObject json, boolean flag) {
        return tempFileFor(key, json, true);
    }

    /** Downloads a small file (a picture) into the given file (a temporary file, then the name). */
    public void downloadToFile(File file, String url) throws IOException {
        // A part file of its own: a picture shown twice at once (a slide and a card) is fetched by two tasks together.
        File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        try (okhttp3.Response response = app.movie.tasks.ImageLoader.requestConfig.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
            try (InputStream in = response.body().byteStream(); OutputStream out = new java.io.FileOutputStream(part)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("Cannot store " + file.getName());
        }
    }

    /** Keeps the temporary download folder small: files older than a day go. */
    public void trimDownloadCache() {
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "download-temp");
        File[] files = folder.listFiles();
        long old = System.currentTimeMillis() - 24L * 3600L * 1000L;
        if (files != null) for (File file : files) if (file.lastModified() < old) file.delete();
    }

    // ================================================================ downloads: external downloaders (ADM)

    /** The chosen downloader: "internal" or "adm" (download_method_v310). */
    public String getDownloadMode() {
        String method = getSharedPreferences("almas_downloader_prefs", 0).getString("download_method_v310", "internal");
        return "adm".equals(method) && isExternalDownloaderEnabled() ? "adm" : "internal";
    }

    public String getDownloadMethod() {
        return getDownloadMode();
    }

    /** The config's gate of external downloaders (adm.enabled; on unless the server turns it off). */
    public boolean isExternalDownloaderEnabled() {
        return appConfig("adm").optBoolean("enabled", appConfig("downloads").optBoolean("external_downloader", true));
    }

    public boolean isExternalDownloaderAllowed() {
        return isExternalDownloaderEnabled();
    }

    public boolean isAdmAllowed() {
        return isExternalDownloaderEnabled() && !isFeatureLocked("downloads");
    }

    public boolean isAdmSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public void switchToInternalDownloader() {
        getSharedPreferences("almas_downloader_prefs", 0).edit().putString("download_method_v310", "internal").apply();
    }

    public void useInternalDownloader() {
        switchToInternalDownloader();
        showMessage(2, "روش دانلود روی دانلودر داخلی قرار گرفت.");
    }

    public void resetDownloaderChoice() {
        switchToInternalDownloader();
        showMessage(3, "دانلودر خارجی توسط مدیریت غیرفعال شده است. روش دانلود به دانلودر داخلی تغییر کرد.");
    }

    /** Whether downloads are open to the account (the feature gate of the wallet group). */
    public boolean canDownload() {
        return !isFeatureLocked("downloads");
    }

    public boolean isDownloadsEnabled() {
        return canDownload();
    }

    /** The package of an app kind ("adm", "vlc", "mx_player") or a package name itself. */
    public static String packageIdFor(String type) {
        if ("adm".equals(type)) return "com.dv.adm";
        if ("vlc".equals(type)) return "org.videolan.vlc";
        if ("mx_player".equals(type)) return "com.mxtech.videoplayer.ad";
        return type == null ? "" : type;
    }

    /** The installed package of a kind: the configured one, else the known ones (ADM's paid and free apps); "" when none. */
    public String findInstalledPackage(String text, String text1) {
        ArrayList<String> candidates = new ArrayList<>();
        if (!isBlank(text1)) candidates.add(text1.trim());
        candidates.add(packageIdFor(text));
        if ("adm".equals(text)) {
            candidates.add("com.dv.adm.pay");
            candidates.add("com.dv.adm.old");
        }
        if ("mx_player".equals(text)) candidates.add("com.mxtech.videoplayer.pro");
        for (String name : candidates) if (isPackageInstalled(name)) return name;
        return "";
    }

    public boolean isPackageInstalled(String text) {
        if (isBlank(text)) return false;
        try {
            getPackageManager().getPackageInfo(text, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands a link to ADM (its editor opens with the link and the file name). */
    public void sendToAdm(String url, Object value) {
        openInAdm(url, value == null ? fileNameOf(url) : value.toString());
    }

    public void openInAdm(String value, String first) {
        String admPackage = findInstalledPackage("adm", appConfig("adm").optString("package_name", ""));
        if (admPackage.isEmpty()) {
            offerAdmInstall();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(value), "application/octet-stream");
        intent.setPackage(admPackage);
        intent.putExtra("title", first);
        intent.putExtra("filename", first);
        intent.putExtra("com.android.extra.filename", first);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessage(3, "باز کردن ADM ممکن نشد.");
        }
    }

    /** Several prepared links (a season) to ADM, one after another. */
    public void sendToAdm(LinkedHashSet items) {
        admBusy = false;
        isPreparingLinks = false;
        int sent = 0;
        for (Object entry : items) {
            JSONObject link = entry instanceof JSONObject ? (JSONObject) entry : null;
            String url = link == null ? String.valueOf(entry) : firstNonEmpty(link.optString("url", ""), link.optString("video_url", ""));
            if (isBlank(url)) continue;
            sendToAdm(url, link == null ? null : link.optString("filename", null));
            sent++;
        }
        showMessage(sent > 0 ? 2 : 3, sent > 0 ? toPersianDigits(sent) + " لینک به ADM فرستاده شد." : "لینکی برای ارسال به ADM آماده نشد.");
    }

    /** The links of a list to ADM (the older "start all" with ADM as downloader). */
    public void sendToAdm(JSONObject context, JSONArray finalName, int value, int value3) {
        LinkedHashSet<Object> links = new LinkedHashSet<>();
        for (int i = 0; i < finalName.length(); i++) {
            JSONObject link = finalName.optJSONObject(i);
            if (link != null) links.add(link);
        }
        sendToAdm(links);
    }

    /** The ADM stores of the config (direct APK, Play, Bazaar, Myket) in a dialog. */
    public void offerAdmInstall() {
        JSONObject adm = appConfig("adm");
        Dialog dialog = createConfirmDialog("نصب ADM", "برای ارسال فایل به ADM، ابتدا این برنامه را نصب کنید.");
        LinearLayout actions = dialog.findViewById(0x7f070031);
        String[][] stores = {{"direct_apk_url", "دانلود مستقیم"}, {"play_store_url", "گوگل پلی"}, {"bazaar_url", "کافه بازار"}, {"myket_url", "مایکت"}};
        for (String[] store : stores) {
            String url = adm.optString(store[0], "");
            if (url.isEmpty() && "play_store_url".equals(store[0])) url = "https://play.google.com/store/apps/details?id=com.dv.adm";
            if (url.isEmpty()) continue;
            final String target = url;
            Button button = createSecondaryButton();
            button.setText(store[1]);
            button.setOnClickListener(v -> {
                dialog.dismiss();
                openUrl(target);
            });
            actions.addView(button, linearParams(-1, dp(42), dp(8)));
        }
        showDialogSized(dialog, dp(48));
    }

    public void promptAdmInstall() {
        offerAdmInstall();
    }

    /** The apps downloads and playback can use (ADM, VLC, MX Player): installed or where to get them. */
    public void showRequiredApps() {
        Dialog dialog = createConfirmDialog("برنامه‌های پیشنهادی", "برای دانلود با ADM یا پخش با VLC و MX Player، این برنامه‌ها را نصب کنید.");
        LinearLayout actions = dialog.findViewById(0x7f070031);
        String[][] apps = {{"adm", "ADM"}, {"vlc", "VLC"}, {"mx_player", "MX Player"}};
        for (String[] app : apps) {
            boolean installed = !findInstalledPackage(app[0], appConfig(app[0]).optString("package_name", "")).isEmpty();
            Button button = createSecondaryButton();
            button.setText(app[1] + (installed ? " (نصب است)" : " • نصب"));
            button.setEnabled(!installed);
            button.setOnClickListener(v -> {
                dialog.dismiss();
                openUrl("https://play.google.com/store/apps/details?id=" + packageIdFor(app[0]));
            });
            actions.addView(button, linearParams(-1, dp(42), dp(8)));
        }
        showDialogSized(dialog, dp(48));
    }

    /** The downloader choice page: the internal downloader or ADM (when the config allows external downloaders). */
    public void showDownloadMethodPage(boolean flag) {
        if (flag) pushNavigationState();
        currentScreen = "download_method";
        setHeaderTitle("روش دانلود");
        LinearLayout page = createColumn();
        page.setPadding(dp(12), dp(12), dp(12), dp(16));
        String method = getDownloadMode();
        page.addView(createOptionCard("دانلودر داخلی" + ("internal".equals(method) ? " ✓" : ""),
                "فایل‌ها در صف دانلود برنامه دانلود می‌شوند و با توقف و ادامه، از همان نقطه ادامه پیدا می‌کنند.", "\uf019",
                () -> {
                    switchToInternalDownloader();
                    showDownloadMethodPage(false);
                }), linearParams(-1, -2, 0));
        if (isExternalDownloaderEnabled()) {
            page.addView(createOptionCard("ADM" + ("adm".equals(method) ? " ✓" : ""),
                    "لینک فایل‌ها برای دانلود به برنامه ADM فرستاده می‌شود.", "\uf0c1",
                    () -> {
                        getSharedPreferences("almas_downloader_prefs", 0).edit().putString("download_method_v310", "adm").apply();
                        if (findInstalledPackage("adm", appConfig("adm").optString("package_name", "")).isEmpty()) offerAdmInstall();
                        showDownloadMethodPage(false);
                    }), linearParams(-1, -2, dp(8)));
        } else {
            page.addView(createNoticeView("دانلودر خارجی توسط مدیریت غیرفعال شده است."), linearParams(-1, -2, dp(8)));
        }
        setMainContent(page);
    }

    /** A download's link ready for an external app (EnqueueCallback's stage): sent to ADM under its file name. */
    public void onLinkResult(String stage, String key) {
        if (stage != null && (stage.startsWith("http://") || stage.startsWith("https://"))) sendToAdm(stage, key);
    }

    /**
     * A file's link for an external downloader: refreshed on the executor when it is a signed link, then handed to the
     * callback's stage (DownloadsTask) while the supplier still agrees; the runnable runs after.
     */
    public void prepareDownload(JSONObject item, String text, String text2, Object value, EnqueueCallback enqueueCallback, Runnable action) {
        String linkId = item.optString("link_id", "").trim();
        if (linkId.isEmpty() || sessionStore == null) {
            if (isBlank(text)) showMessage(3, "آماده‌سازی لینک دانلود ناموفق بود.");
            else new app.movie.tasks.DownloadsTask(value, enqueueCallback, text, item, 9).run();
            if (action != null) action.run();
            return;
        }
        showMessage(1, "در حال آماده‌سازی لینک ...");
        // The signed link (DeliveryFetchTask) reaches the callback only while this title is still on screen under this session.
        LoginToken token = new LoginToken(tokenStore, sessionStore.getSessionOrEmpty());
        app.movie.tasks.CurrentItemCheck check = new app.movie.tasks.CurrentItemCheck(this, (java.util.function.BooleanSupplier) value, activeApi, token,
                currentItem == null ? 0 : currentItem.optInt("id", 0));
        executor.execute(new app.movie.tasks.DeliveryFetchTask(this, activeApi, linkId, item.optInt("post_id", 0), firstNonEmpty(text2, "download"), token, check,
                action == null ? new app.movie.tasks.NoOpRunnable() : action, enqueueCallback));
    }

    // ================================================================ downloads: the delivery-link dialog

    public boolean isDeliveryShown(DeliveryItem op) {
        return op != null && op == activeDelivery && deliveryDialog != null && deliveryDialog.isShowing();
    }

    /** Whether the item is still the one the dialog waits for (its answers are dropped otherwise). */
    public boolean checkDelivery(DeliveryItem filter) {
        return filter != null && (filter == activeDelivery || filter == selectedDelivery);
    }

    /** Opens a file's delivery link: the dialog shows its state while the link is fetched and refreshed. */
    public void openDelivery(DeliveryItem deliveryItem, Object value) {
        closeDeliveryDialog();
        activeDelivery = selectedDelivery = deliveryItem;
        showDelivery(deliveryItem, true);
        refreshDelivery(deliveryItem);
    }

    /** Shows (or updates) the delivery dialog: the file's name, its link's expiry, copy and play (LinkTask 0). */
    public void showDelivery(DeliveryItem op, boolean flag) {
        if (op == null) return;
        if (deliveryDialog == null || !deliveryDialog.isShowing()) {
            Dialog dialog = createConfirmDialog(firstNonEmpty(op.title, "لینک فایل"), "");
            LinearLayout actions = dialog.findViewById(0x7f070031);
            deliveryStatusView = createTextView("", 12, colorTextSecondary, regularFont);
            actions.addView(deliveryStatusView, linearParams(-1, -2, 0));
            Button copy = createPrimaryButton();
            copy.setText("کپی لینک");
            copy.setOnClickListener(v -> {
                if (isBlank(op.token)) return;
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("download link", op.token));
                showMessage(2, "لینک کپی شد.");
            });
            actions.addView(copy, linearParams(-1, dp(42), dp(10)));
            if (isOnlinePlaybackEnabled()) {
                Button play = createSecondaryButton();
                play.setText("پخش");
                play.setOnClickListener(v -> {
                    if (isBlank(op.token)) return;
                    closeDelivery();
                    new app.movie.tasks.LinkTask(this, op, 0).run();
                });
                actions.addView(play, linearParams(-1, dp(42), dp(8)));
            }
            Button close = createSecondaryButton();
            close.setText("بستن");
            close.setOnClickListener(new app.movie.tasks.ItemClickListener(this, op, 1));
            actions.addView(close, linearParams(-1, dp(42), dp(8)));
            dialog.setOnCancelListener(new app.movie.tasks.DialogCancelListener(this, dialog, op));
            deliveryDialog = dialog;
            showDialogSized(dialog, dp(48));
        }
        long seconds = op.expiresAt - System.currentTimeMillis() / 1000L;
        applyText(deliveryStatusView, isBlank(op.token) ? "در حال دریافت لینک ..." : op.expiresAt == 0L ? "لینک آماده است."
                : seconds > 0 ? "لینک تا " + toPersianDigits((int) (seconds / 60)) + " دقیقه دیگر معتبر است." : "لینک منقضی شده است؛ دوباره دریافت می‌شود.");
    }

    /**
     * Fetches the item's link (url is its link id) again when it has none or it expires within a minute (no expiry, 0,
     * keeps it); the answer goes on in app.task.ActionRunnable 17, a failure shows in the dialog.
     */
    public void refreshDelivery(DeliveryItem op) {
        if (op == null || !isBlank(op.token) && (op.expiresAt == 0L || op.expiresAt > System.currentTimeMillis() / 1000L + 60L)) return;
        final Object request = new Object();
        op.activeRequest = request;
        executor.execute(() -> {
            try {
                ApiPayload payload = api.searchPostsByText(op.delivery == null ? 0 : op.delivery.optInt("post_id", 0), op.url, "download");
                JSONObject delivery = payload.data == null ? null : payload.data.optJSONObject("delivery");
                if (delivery != null && !isBlank(delivery.optString("url", ""))) {
                    op.token = delivery.optString("url", "");
                    op.expiresAt = delivery.optLong("expires_at_unix", 0L);
                    runOnUiThread(new app.task.ActionRunnable(this, op, request, 17));
                    return;
                }
            } catch (Exception ignored) {
            }
            runOnUiThread(() -> {
                if (op.activeRequest == request && isDeliveryShown(op)) applyText(deliveryStatusView, "دریافت لینک ناموفق بود.");
            });
        });
    }

    public void closeDelivery() {
        closeDeliveryDialog();
        selectedDelivery = null;
    }

    public void closeDeliveryDialog() {
        if (deliveryDialog != null && deliveryDialog.isShowing()) deliveryDialog.dismiss();
        deliveryDialog = null;
        activeDelivery = null;
    }

    /** Runs the request's UI step unless it was cancelled meanwhile. */
    public void runCancelable(app.movie.tasks.CancelableRequest first, Runnable second) {
        if (first != null && first.cancellationSignal != null && first.cancellationSignal.isCanceled()) return;
        if (second != null) second.run();
    }

    // ================================================================ other screens' members filed under this group

    /** The profile save's answer (ActionRunnable 4, 5): the saved account or the error, for the save still waiting. */
    public void applyTimedEntry(TimedEntry first, JSONObject json, String text) {
        if (first == null || first != activeEntry) return;
        activeEntry = null;
        if (json != null) {
            showMessage(2, firstNonEmpty(json.optString("message", ""), "تغییرات حساب ذخیره شد."));
            openProfile(false);
        } else {
            showMessage(3, firstNonEmpty(text, "ذخیره تغییرات ناموفق بود."));
        }
    }

    public void finishEntry(TimedEntry task, Object value, String text) {
        applyTimedEntry(task, value instanceof JSONObject ? (JSONObject) value : null, text);
    }

    public void showEntry(TimedEntry argument, Object value, String text) {
        applyTimedEntry(argument, value instanceof JSONObject ? (JSONObject) value : null, firstNonEmpty(text, "ذخیره تغییرات ناموفق بود."));
    }

    public boolean isEntryRunning(TimedEntry entry) {
        return entry != null && entry == activeEntry;
    }

    /** A list screen's entry opens its target. */
    public void openEntry(app.movie.tasks.EntryItem entry) {
        navigateTo(entry.payload);
    }

    /** A member's follow list (the older paging of member_follow_list). */
    public void loadMediaInfo(Object value, int value1, boolean flag) {
        loadFollowList(value1, value, flag);
    }

    /** The categories' tab (the older paging of "categories"). */
    public void renderItems() {
        renderCategories();
    }

    /** A copied invite code or key: it is on the clipboard. */
    public void onKeyReady(String argument) {
        if (isBlank(argument)) return;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("code", argument));
        showMessage(2, "کد کپی شد.");
    }

    /** A prepared link opens outside the app. */
    public void onLinkReady(String argument) {
        if (!isBlank(argument)) openUrl(argument);
    }

    /** The downloads' counter in the menu: the items not finished yet. */
    public void showDownloadProgress() {
        downloadsBusy = true;
        badgeCount = DownloadQueueStore.getPendingIds(this).size();
        refreshBadge();
        downloadsBusy = false;
    }

    /** Whether a download (by key) waits in the queue. */
    public boolean isRequestPending(String text) {
        return DownloadQueueStore.hasPendingWork(this, text);
    }

    // ---------------------------------------------------------------- names the task classes call (integration)

    /** The delete dialog of the selection (MainDialogClickListener 6 records only, 7 with their files). */
    public void handleConfirm(boolean withFiles) { deleteSelectedItems(withFiles); }

    /** The links of a download could not be prepared because the account's access ended (EnqueueCallback). */
    public void handleApiFailure(boolean quiet) { handleAbort(quiet); }

    /** Without the notification permission the waiting start is dropped. */
    public void removeKeyedItem() { cancelPendingDownload(); }

    /** Without file access the waiting start and the stashed choice are dropped. */
    public void clearPendingState() {
        cancelPendingDownload();
        clearPendingQueueItem();
    }

    /** Connections per file of the downloader's settings (1–4, 2 by default). */
    public int connectionsPerFile() {
        return Math.max(1, Math.min(4, getSharedPreferences("almas_downloader_prefs", 0).getInt("connections_per_file_v310", 2)));
    }

    /** The download entry (video and subtitle assets) of one file of a list sent to the queue. */
    public JSONObject resolveAssets(String type, JSONObject merged, JSONObject options) {
        return buildDownloadTask(type, merged, null);
    }
//
// Group player: the internal player (Media3 through app.player.PlayerManager; the MediaPlayer back end of
// app.ui.VideoSurfaceListener as the fallback on the same TextureView), its controls, audio tracks and subtitles, watch
// progress (/me/playback-progress/{postId}) and the external players (VLC, MX Player).
// The player is a full-screen layer over the shell (rootFrame); currentScreen is "internal_player" while it shows.

    // ================================================================ player: state

    /** The player layer, its picture and its controls; built once, by buildPlayerView. */
    public FrameLayout playerView;
    public TextureView videoView;
    public FrameLayout playerControls;
    public TextView playerTitleView;
    public TextView playButton;
    public SeekBar playerSeekBar;
    public View playerLoading;
    public TextView subtitleButton;
    public TextView audioButton;
    public TextView lockButton;
    /** The screen the player was opened over; back returns to it. The back stack grew by one entry when it opened. */
    public String screenBeforePlayer = "";
    public boolean playerPushedScreen;
    /** The player's text views under the names the listener classes use. */
    public TextView playPauseButton;
    public TextView durationText;
    public TextView durationLabel;
    public TextView seekTimeText;
    public TextView seekPositionLabel;
    public TextView speedLabel;
    public TextView videoScaleButton;
    public TextView sourceButton;
    public TextView videoScaleHint;
    /** The subtitle line (a HighlightTextView: its background box follows subtitleBackground); titleView is the same view. */
    public TextView subtitleView;
    public TextView titleView;
    public TextView subtitleBackgroundOnOption;
    public TextView subtitleBackgroundOffOption;
    public Object subtitleBackgroundOffButton;
    public Runnable hideScaleHintRunnable;

    /** Media3 (the player of streams). player is the same manager (SeekBarListener and UiUpdateTask read it so). */
    public PlayerManager playerManager;
    public PlayerManager player;
    /** The platform player of the fallback (app.ui.VideoSurfaceListener builds it on the TextureView's surface). */
    public MediaPlayer mediaPlayer;
    public Object fallbackPlayer;
    /** True while the MediaPlayer fallback plays instead of Media3. */
    public boolean internalPlayback;
    public Surface videoSurface;
    public Surface previewSurface;
    /** The address the current Media3 player was made for. */
    public String playerUrl = "";
    public boolean playerPrepared;
    public boolean playerReleased = true;
    public boolean playRequested;
    public boolean playing;
    public boolean autoPlay = true;
    public boolean audioOnly;
    public int videoWidth;
    public int videoHeight;
    /** The MediaPlayer's picture width (VideoSizeListener; the height goes to fallbackVideoHeight). */
    public int fallbackVideoWidth;
    /** "fit", "crop", "fill", "fixed_height" or "fixed_width" (saved). */
    public String videoScaleMode = "fit";
    public float playbackSpeed = 1f;
    public boolean playerFullscreen;
    public boolean controlsLocked;
    public boolean controlsShown;
    public boolean userSeeking;
    public Handler repeatHandler;
    /** Hides the controls; the shell's scheduledTask while the player shows (restartScheduledTask posts it). */
    public final Runnable controlsHideTask = () -> setControlsShown(false);

    /** The media played: the stream (title, quality, episode), the video (its resolved link) and its progress key. */
    public JSONObject currentStream;
    public JSONObject currentVideo;
    public JSONObject playingItem;
    /** The playback whose progress is saved: the JSONObject of currentVideo (ResultUpdateTask2 keeps other states here). */
    public Object currentPlayback;
    public Object pendingPlayback;
    /** The player episodes play in (PlaybackClickListener); playerMode is the player now on screen. */
    public String playerType = "internal_player";
    public String playerMode = "";
    /** The player a stream link being asked for goes to: the internal one, "vlc" or "mx_player". */
    public String streamTarget = "internal_player";
    public ApiAdapter playerAdapter;
    /** Raised for each new playback; a link answer of an older one is dropped (PlaybackClickListener, PlayerLinkTask). */
    public long playbackGeneration;
    /** The stamp of the playback an external launch belongs to (UrlCallback compares it; DownloadClickListener2 reads playbackPosition). */
    public long playbackStamp;
    public long playbackPosition;
    public boolean playbackPending;
    public long playRequestId;
    public int playbackRetries;
    public Object playbackSource;
    public Object pendingRetry;
    public Object playerItem;
    public JSONObject pendingVideo;
    public String pendingType;
    /** The expiring delivery link being played; LinkTask 1 ends it when it expires. */
    public DeliveryItem currentDelivery;
    /** The navigation history of the title and list pages (app.task.ActionRunnable 16). */
    public final ArrayList playbackStack = new ArrayList();
    public PlaybackRequest playbackRequest;
    public boolean playlistActive;
    public boolean nextEpisodeRequested;
    public int currentProgress;
    public int maxProgress;
    public boolean progressPending;

    /** Positions in ms: the one to start from, the one last seen, the one saved on the server and when it was saved. */
    public int resumePosition;
    public int resumePositionMs;
    public boolean positionRestored;
    public boolean resumeApplied;
    public int lastPosition;
    public int savedPosition;
    public int playedPositionMs;
    public int startOffset;
    public int savedOffset;
    public boolean ignoreSavedOffset;
    public int retryCount;
    public long lastProgressSaveTime;
    public long lastSaveTime;
    public int lastSavedPosition;
    public boolean progressSaving;
    /** The player's progress step every 500 ms while playing (UiUpdateTask 25 reposts itself on handler). */
    public final app.movie.tasks.UiUpdateTask progressTask = new app.movie.tasks.UiUpdateTask(this, 25);
    public final Runnable progressRunnable = progressTask;
    public Handler progressHandler = mainHandler;

    /** Audio tracks of the stream and the chosen one. */
    public String audioTrackId = "";
    /**
     * The external subtitle: its cues ({start, end, text} in ms, audioTracks is the same list), the request that loads
     * them (playingIndex, subtitleRequest and subtitleRequestId go together), the item and local file they belong to.
     */
    public final List<Object> subtitleCues = new ArrayList<>();
    public final List<Object> audioTracks = subtitleCues;
    public String audioCacheKey = "";
    public int playingIndex;
    public int subtitleRequest;
    public int subtitleRequestId;
    public JSONObject subtitleItem;
    public String subtitleSourceKey = "";
    public JSONObject subtitleSourceInfo;
    public boolean subtitleReady;
    public boolean subtitleShown;
    public boolean subtitlesEnabled = true;
    public boolean subtitlesVisible = true;
    public boolean subtitleTrackSelected;
    public String subtitleTrackId = "";
    /** Subtitle style (saved): size in sp, colour, background box, bottom margin in dp, delay in ms. */
    public float subtitleTextSize = 20f;
    public static int subtitleColor = 0xFFFFFFFF;
    public ColorStateList subtitleTextColor = ColorStateList.valueOf(subtitleColor);
    public boolean subtitleBackground = true;
    public int subtitleBottomMargin = 56;
    public int subtitleBottomDp = 56;
    public long subtitleDelayMs;
    public long elapsedMillis;

    // Fields of other screens the member list puts here (the listener classes read and write them as flags).
    /** The public lists' next-page request is running (ScrollPaginationListener, PageLoadRunnable). */
    public boolean controlsVisible;
    /** The request history's next-page request is running (ScrollPaginationListener, ActionResultRunnable). */
    public boolean fullscreen;
    /** A conversation message is being sent (SendClickListener and the tasks after it). */
    public boolean sendingConversationMessage;
    public boolean seeking;
    /** The overlay stays while a drag is in progress (SuccessTask 1). */
    public boolean dragDisabled;
    /** The total of the list the public lists screen pages through. */
    public int selectedSpeedIndex;
    /** The date label of the date picker (DialogActionListener3). */
    public TextView captionView;
    /** The status panel's title, message and progress under the names ActivityActionTask uses. */
    public TextView titleText;
    public TextView messageText;
    public View loadingBar2;
    /** The card colour of the dialogs (UserBlockDialogListener); the palette's colorSurface. */
    public static final int surfaceColor = Color.rgb(11, 18, 32);

    // ================================================================ player: entry points

    /** Plays a file or stream of a title in the internal player: a resolved address at once, else its stream link first. */
    public void openInternalPlayer(JSONObject json) {
        if (json == null) return;
        JSONObject stream = copyJson(json);
        currentStream = stream;
        playingItem = stream;
        streamTarget = "internal_player";
        String url = stream.optString("video_url", "").trim();
        if (stream.optBoolean("video_url_resolved", false) || stream.optBoolean("local_playback", false) || (isDirectUrl(url)
                && stream.optString("link_id", "").trim().isEmpty())) {
            startPlayback(stream);
            return;
        }
        requestStreamLink(stream, stream);
    }

    /**
     * Play from a title's links: video is the playback (title, post, its address once resolved), item the link (link id,
     * quality, subtitle).
     */
    public void playOnline(JSONObject json, JSONObject json1) {
        JSONObject stream = mergeJson(json1, json);
        if (json1 != null && json1.optJSONObject("subtitle") != null) putIfPresent("subtitle", stream, json1.optJSONObject("subtitle"));
        if (!isOnlinePlaybackEnabled() && !stream.optBoolean("local_playback", false)) {
            showMessage(3, "قابلیت پخش آنلاین موقتا توسط مدیریت غیرفعال شده است.");
            return;
        }
        openInternalPlayer(stream);
    }

    /** Asks the server for the stream link of a title's link id (VideoUrlResolver → PlayerLinkTask → playEpisode). */
    public void requestStreamLink(JSONObject item, JSONObject stream) {
        String linkId = item.optString("link_id", "").trim();
        int postId = item.optInt("post_id", stream.optInt("post_id", 0));
        if (linkId.isEmpty() || postId <= 0 || api == null || sessionStore == null) {
            showMessage(3, "لینک امن برای این قسمت در دسترس نیست.");
            return;
        }
        if (!sessionStore.hasAccessToken()) {
            showMessage(3, "برای پخش آنلاین باید وارد حساب کاربری شوید.");
            return;
        }
        stopPlayback();
        releasePlayer();
        playbackGeneration++;
        playingItem = stream;
        playerAdapter = api;
        openPlayerScreen(playbackTitle(stream));
        setPlayerLoading(true);
        showMessage(1, "در حال دریافت لینک پخش…");
        executor.execute(new app.movie.tasks.VideoUrlResolver(this, api, linkId, postId, item, playbackGeneration, stream,
                sessionStore.getSessionOrEmpty().id));
    }

    /** The resolved link of an episode or film (PlayerLinkTask): it plays with the stream's title and subtitle. */
    public void playEpisode(JSONObject link) {
        putIfPresent("video_url_resolved", link, true);
        if (!"internal_player".equals(streamTarget)) {
            String target = streamTarget;
            streamTarget = "internal_player";
            hidePlayer();
            openInExternalPlayer(target, link.optString("video_url", ""), playbackTitle(link), null, 0, link);
            return;
        }
        startPlayback(link);
    }

    /** A playback object with its address ("video_url") and subtitle ("subtitle_local_path", "subtitle_url" or subtitle{url}). */
    public void startPlayback(JSONObject json) {
        if (json == null) return;
        String subtitle = firstNonEmpty(json.optString("subtitle_local_path", ""), json.optString("subtitle_url", ""), subtitleUrl(json.optJSONObject("subtitle")));
        startPlayback(json.optString("video_url", ""), playbackTitle(json), subtitle, null, json.optInt("start_position", 0) * 1000, json);
    }

    /** A title and one of its files (the file explorer, history): the file's address and subtitle over the title. */
    public void startPlayback(JSONObject json, JSONObject json1) {
        JSONObject video = mergeJson(json, json1);
        if (json1 != null && isBlank(video.optString("video_url", ""))) {
            putIfPresent("video_url", video, firstNonEmpty(json1.optString("download_url", ""), json1.optString("url", "")));
        }
        startPlayback(video);
    }

    /** The player chosen in the links dialog: the internal player, or VLC / MX Player with the link. */
    public void startPlayback(String type, JSONObject item, JSONObject videoInfo) {
        JSONObject video = mergeJson(item, videoInfo);
        if (item != null && item.optJSONObject("subtitle") != null) putIfPresent("subtitle", video, item.optJSONObject("subtitle"));
        if (isBlank(type) || "internal_player".equals(type) || "internal".equals(type)) {
            openInternalPlayer(video);
        } else {
            currentStream = playingItem = video;
            if (video.optBoolean("video_url_resolved", false) || video.optBoolean("local_playback", false)) {
                openInExternalPlayer(type, video.optString("video_url", ""), playbackTitle(video), null, 0, video);
            } else {
                streamTarget = type;
                requestStreamLink(video, video);
            }
        }
    }

    /**
     * Starts one playback. first is the address, or the external player's type ("vlc", "mx_player") with the address
     * second (UrlCallback); second is otherwise the title. position is where to start, in ms.
     */
    public void startPlayback(String url, String str, String subtitleUrl, Object value, int position, JSONObject json) {
        JSONObject video = json == null ? new JSONObject() : json;
        if (url != null && !url.contains("://") && !url.startsWith("/") && !isBlank(str) && str.contains("://")) {
            openInExternalPlayer(url, str, playbackTitle(video), null, position / 1000, video);
            return;
        }
        if (isBlank(url)) {
            showMessage(3, "لینک پخش این فایل در دسترس نیست.");
            return;
        }
        if (currentPlayback != video) saveWatchProgress(true, false);
        stopPlayback();
        releasePlayer();
        putIfPresent("video_url", video, url.trim());
        // One object is the playback: the link answers, the subtitle loads and the saves are matched against it.
        currentVideo = currentStream = playingItem = currentMedia = video;
        currentPlayback = video;
        playbackStamp = ++playbackPosition;
        playbackPending = false;
        playbackSource = value;
        playbackRetries = 0;
        playerMode = "internal_player";
        internalPlayback = false;
        fallbackPlayer = null;
        resumePosition = Math.max(0, position);
        resumePositionMs = 0;
        positionRestored = resumeApplied = false;
        playedPositionMs = lastPosition = savedPosition = lastSavedPosition = 0;
        currentProgress = 0;
        lastProgressSaveTime = System.currentTimeMillis();
        openPlayerScreen(firstNonEmpty(isBlank(str) ? "" : str, playbackTitle(video)));
        playerSeekBar.setOnSeekBarChangeListener(new app.movie.tasks.SeekBarListener(this));
        scheduleLinkExpiry(video);
        prepareSubtitles(video, subtitleUrl);
        loadSavedPosition(video);
        startInternalPlayer();
    }

    /** A page of the navigation history (app.task.ActionRunnable 16): the title's detail or the list with its answer. */
    public void startPlayback(PlaybackRequest request) {
        if (request == null || request.data == null) return;
        if ("post_detail".equals(request.title)) showPostDetail(request.data);
        else openListDetails(request.data.optJSONObject("list") != null ? request.data.optJSONObject("list") : request.data);
    }

    /** The playback of another episode of the same title (the next one when flag is true). */
    public void playAdjacent(boolean flag) {
        JSONObject stream = currentStream;
        JSONArray episodes = stream == null ? null : adjacentList(stream);
        int index = stream == null ? -1 : stream.optInt("episode_index", -1);
        int target = index + (flag ? 1 : -1);
        if (episodes == null || index < 0 || target < 0 || target >= episodes.length() || episodes.optJSONObject(target) == null) {
            showMessage(1, flag ? "قسمت بعدی وجود ندارد." : "قسمت قبلی وجود ندارد.");
            return;
        }
        saveWatchProgress(true, false);
        JSONObject episode = episodes.optJSONObject(target);
        JSONObject next = mergeJson(stream, episode);
        putIfPresent("episode_index", next, target);
        putIfPresent("title", next, getEpisodeTitle(target, episode));
        next.remove("video_url_resolved");
        next.remove("video_url");
        next.remove("delivery");
        putIfPresent("subtitle", next, episode.optJSONObject("subtitle") == null ? new JSONObject() : episode.optJSONObject("subtitle"));
        putIfPresent("episode_number", next, episode.optInt("episode_number", target + 1));
        putIfPresent("playback", next, episode.optJSONObject("playback"));
        if (episode.optBoolean("local_playback", false) || isDirectUrl(episode.optString("video_url", ""))
                && episode.optString("link_id", "").trim().isEmpty()) {
            putIfPresent("video_url", next, episode.optString("video_url", ""));
            startPlayback(next);
        } else {
            requestStreamLink(next, next);
        }
    }

    /**
     * The episodes of the season and quality the stream belongs to: its quality's, else the ones of the title's downloads
     * that hold its link (episode_index is then set from there).
     */
    public JSONArray adjacentList(JSONObject stream) {
        JSONObject quality = stream.optJSONObject("quality");
        if (quality != null && quality.optJSONArray("episodes") != null) return quality.optJSONArray("episodes");
        JSONObject post = stream.optJSONObject("post");
        JSONObject payload = post == null ? null : post.optJSONObject("downloads_payload");
        JSONArray seasons = seasonListOf(payload == null ? null : payload.optJSONObject("downloads"));
        String linkId = stream.optString("link_id", "");
        for (int s = 0; s < seasons.length() && !linkId.isEmpty(); s++) {
            JSONArray qualities = qualitiesOf(seasons.optJSONObject(s));
            for (int q = 0; q < qualities.length(); q++) {
                JSONArray episodes = qualities.optJSONObject(q) == null ? null : qualities.optJSONObject(q).optJSONArray("episodes");
                for (int e = 0; episodes != null && e < episodes.length(); e++) {
                    JSONObject episode = episodes.optJSONObject(e);
                    if (episode != null && linkId.equals(episode.optString("link_id", ""))) {
                        putIfPresent("episode_index", stream, e);
                        return episodes;
                    }
                }
            }
        }
        return stream.optJSONArray("episodes");
    }

    /** The expiring link of a delivery (LinkTask 0): the link fetched last (token; url is its link id). */
    public void playItem(DeliveryItem deliveryItem) {
        if (deliveryItem == null) return;
        JSONObject video = deliveryItem.delivery == null ? new JSONObject() : copyJson(deliveryItem.delivery);
        startPlayback(deliveryItem.token, deliveryItem.title, "", null, 0, video);
    }

    /** Another address for the playback now on screen (DialogAction: the next episode; without its own address, its stream link). */
    public void playUrl(String videoUrl) {
        if (isBlank(videoUrl)) {
            playAdjacent(true);
            return;
        }
        JSONObject video = copyJson(currentVideo);
        putIfPresent("video_url", video, videoUrl);
        startPlayback(videoUrl, playbackTitle(video), "", null, 0, video);
    }

    /** The stream again from its start (UiUpdateTask 26 when it cannot resume); flag keeps the saved position. */
    public void playStream(JSONObject currentStream, boolean flag) {
        if (currentStream == null) return;
        JSONObject stream = copyJson(currentStream);
        if (!flag) putIfPresent("start_position", stream, 0);
        openInternalPlayer(stream);
    }

    /** Plays the current video again from resumePosition (a retry, or the video's surface was rebuilt). */
    public void restartPlayback() {
        if (currentVideo == null) return;
        releasePlayer();
        positionRestored = false;
        startInternalPlayer();
    }

    /**
     * After a failed link (ListUpdateTask) or a failed playback (reportPlaybackError): in a moment UiUpdateTask 26 plays
     * the video again from where it was, or asks its stream link again.
     */
    public void retryPlayback(Object playbackSource, boolean flag) {
        playbackRetries++;
        this.playbackSource = playbackSource;
        if (currentStream == null) return;
        resumePosition = Math.max(resumePosition, lastPosition);
        Runnable retry = new app.movie.tasks.UiUpdateTask(this, 26);
        pendingRetry = retry;
        mainHandler.postDelayed(retry, 1500L * playbackRetries);
    }

    /** Whether the retry asks the link again from its other source (each retry alternates). */
    public boolean isAlternateSource() {
        return playbackRetries % 2 == 1;
    }

    /** The player's engine for the current video: Media3 now, the picture as soon as the TextureView has a surface. */
    public void startInternalPlayer() {
        if (currentVideo == null) return;
        playRequested = true;
        String url = currentVideo.optString("video_url", "");
        if (videoView != null) {
            videoView.setSurfaceTextureListener(new app.movie.tasks.VideoSurfaceListener(this, url));
            if (videoView.isAvailable() && videoSurface == null) videoSurface = new Surface(videoView.getSurfaceTexture());
        }
        playVideo(url);
    }

    /** Makes the Media3 player for the address (or gives the existing one the new surface) and prepares it. */
    public void playVideo(String videoUrl) {
        if (playerManager != null && !playerManager.released && videoUrl.equals(playerUrl)) {
            if (videoSurface != null) playerManager.player.setVideoSurface(videoSurface);
            return;
        }
        releasePlayer();
        if (isBlank(videoUrl)) return;
        PlayerManager manager = new PlayerManager(this);
        app.movie.tasks.SettingsChangeListener output = new app.movie.tasks.SettingsChangeListener(this, 2);
        manager.readyOutput = manager.endedOutput = manager.cueOutput = manager.videoSizeOutput = manager.videoFallbackOutput = output;
        manager.errorOutput = new app.movie.tasks.EnqueueCallback(this, playbackKey(currentPlayback));
        playerManager = player = manager;
        playerUrl = videoUrl;
        playerReleased = false;
        playerPrepared = false;
        if (videoSurface != null) manager.player.setVideoSurface(videoSurface);
        manager.player.setTrackSelectionParameters(manager.player.getTrackSelectionParameters().buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, audioOnly).build());
        manager.setMediaUri(Uri.parse(videoUrl));
        manager.setPlaybackSpeed(playbackSpeed);
        manager.setPreferredLanguages(audioTrackId, subtitleTrackSelected && subtitlesEnabled ? subtitleTrackId : "");
        if (resumePosition > 0) manager.seekTo(resumePosition);
        positionRestored = resumePosition > 0;
        manager.prepare();
        setPlayerLoading(true);
        updatePlayButton(false);
    }

    /** The Media3 player is ready: the saved position, then the progress updates. */
    public void onMediaReady() {
        setPlayerLoading(false);
        if (!positionRestored && resumePosition > 0 && playerManager != null) {
            playerManager.seekTo(resumePosition);
            positionRestored = true;
        }
        playing = autoPlay;
        refreshPlaybackProgress();
        scheduleProgressUpdates();
        updateAudioButton();
    }

    /** The end of the video: its progress is saved as completed. */
    public void onPlaybackEnded() {
        playing = false;
        updatePlayButton(false);
        saveWatchProgress(true, true);
    }

    /** After the end: the next episode is offered when there is one (flag1), the controls stay. */
    public void finishPlayback(boolean flag, boolean flag1) {
        setControlsShown(true);
        cancelControlsHide();
        JSONArray episodes = currentStream == null ? null : adjacentList(currentStream);
        int index = currentStream == null ? -1 : currentStream.optInt("episode_index", -1);
        if (!flag1 || episodes == null || index < 0 || index + 1 >= episodes.length()) return;
        Dialog dialog = createConfirmDialog("قسمت بعد", "پخش " + getEpisodeTitle(index + 1, episodes.optJSONObject(index + 1)) + " شروع شود؟");
        LinearLayout content = (LinearLayout) dialog.findViewById(0x7f070031);
        if (content != null) {
            android.widget.Button next = createPrimaryButton();
            bindButton(next, "پخش قسمت بعد", v -> {
                releasePlayer(); // the ended player gives way: DialogAction goes on to the next episode
                new app.movie.tasks.DialogAction(this, dialog, episodes.optJSONObject(index + 1), 1).run();
            });
            content.addView(next, linearParams(-1, dp(44), dp(12)));
        }
        showDialogSized(dialog, dp(48));
    }

    // ================================================================ player: the screen

    /** Shows the player layer over the shell (built once) with the title; the screen it covers comes back on close. */
    public void openPlayerScreen(String title) {
        if (playerView == null) buildPlayerView();
        if (!"internal_player".equals(currentScreen)) {
            screenBeforePlayer = currentScreen;
            int entries = backStack.size();
            pushNavigationState();
            playerPushedScreen = backStack.size() > entries;
        }
        currentScreen = "internal_player";
        playerMode = "internal_player";
        scheduledTask = controlsHideTask;
        playerTitleView.setText(title == null ? "" : title);
        if (playerView.getParent() == null) { rootFrame.addView(playerView, new FrameLayout.LayoutParams(-1, -1)); playerView.requestApplyInsets(); }
        playerView.setVisibility(View.VISIBLE);
        playerView.bringToFront();
        applySubtitleStyle();
        applyVideoScale();
        subtitleView.setText("");
        setControlsShown(true);
        scheduleControlsHide();
        updateSubtitleButton();
        updateAudioButton();
    }

    /** Closes the player (back, or its close button): progress saved, the engine released, the covered screen shown. */
    public boolean closePlayer() {
        if (playerView == null || playerView.getVisibility() != View.VISIBLE) return false;
        saveWatchProgress(true, false);
        stopPlayback();
        releasePlayer();
        hidePlayer();
        return true;
    }

    /** The player layer: the picture, the subtitle line, the controls and the scale hint. */
    public void buildPlayerView() {
        loadPlayerSettings();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        root.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        videoView = new TextureView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        root.setOnClickListener(v -> {
            if (controlsShown) setControlsShown(false);
            else {
                setControlsShown(true);
                scheduleControlsHide();
            }
        });

        subtitleView = titleView = new app.movie.tasks.HighlightTextView(this, this);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setTypeface(boldFont);
        subtitleView.setShadowLayer(4f, 0f, 1f, Color.BLACK);
        subtitleView.setTextDirection(View.TEXT_DIRECTION_RTL);
        subtitleView.setPadding(dp(12), dp(2), dp(12), dp(2));
        FrameLayout.LayoutParams subtitleParams = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        subtitleParams.bottomMargin = dp(subtitleBottomMargin);
        root.addView(subtitleView, subtitleParams);

        playerLoading = new android.widget.ProgressBar(this);
        ((android.widget.ProgressBar) playerLoading).setIndeterminateTintList(ColorStateList.valueOf(colorAccent));
        playerLoading.setVisibility(View.GONE);
        root.addView(playerLoading, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER));

        FrameLayout controls = new FrameLayout(this);
        controls.setBackgroundColor(0x66000000);
        playerControls = controls;
        controls.setOnApplyWindowInsetsListener(new app.movie.tasks.WindowInsetsPaddingListener(this));

        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(dp(8), dp(8), dp(8), dp(8));
        TextView close = playerButton("✕", new app.movie.tasks.MainActivityClickListener(this, 3));
        top.addView(close, new LinearLayout.LayoutParams(dp(44), dp(44)));
        playerTitleView = createTextView("", 15, Color.WHITE, boldFont);
        playerTitleView.setSingleLine(true);
        playerTitleView.setGravity(Gravity.CENTER);
        top.addView(playerTitleView, new LinearLayout.LayoutParams(0, -2, 1f));
        lockButton = playerButton("🔓", v -> toggleControlsLock());
        top.addView(lockButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        TextView menu = playerButton("⋮", v -> showPlayerMenu());
        top.addView(menu, new LinearLayout.LayoutParams(dp(44), dp(44)));
        controls.addView(top, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));

        LinearLayout center = new LinearLayout(this);
        center.setGravity(Gravity.CENTER);
        center.addView(playerButton("⏮", new app.movie.tasks.ActionClickListener2(this, 28)), new LinearLayout.LayoutParams(dp(52), dp(52)));
        center.addView(playerButton("↺10", new app.movie.tasks.ActionClickListener2(this, 13)), new LinearLayout.LayoutParams(dp(60), dp(52)));
        playButton = playPauseButton = playerButton("▶", new app.movie.tasks.ActionClickListener2(this, 12));
        playButton.setTextSize(30);
        center.addView(playButton, new LinearLayout.LayoutParams(dp(72), dp(72)));
        center.addView(playerButton("10↻", new app.movie.tasks.ActionClickListener2(this, 11)), new LinearLayout.LayoutParams(dp(60), dp(52)));
        center.addView(playerButton("⏭", new app.movie.tasks.ActionClickListener2(this, 29)), new LinearLayout.LayoutParams(dp(52), dp(52)));
        controls.addView(center, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));

        LinearLayout bottom = createColumn();
        bottom.setPadding(dp(10), 0, dp(10), dp(10));
        LinearLayout timeRow = new LinearLayout(this);
        timeRow.setGravity(Gravity.CENTER_VERTICAL);
        seekTimeText = seekPositionLabel = createTextView("0:00", 12, Color.WHITE, regularFont);
        timeRow.addView(seekTimeText, new LinearLayout.LayoutParams(-2, -2));
        playerSeekBar = new SeekBar(this);
        playerSeekBar.setMax(1000);
        playerSeekBar.setProgressTintList(ColorStateList.valueOf(colorAccent));
        playerSeekBar.setThumbTintList(ColorStateList.valueOf(colorAccent));
        playerSeekBar.setOnSeekBarChangeListener(new app.movie.tasks.SeekBarListener(this));
        timeRow.addView(playerSeekBar, new LinearLayout.LayoutParams(0, -2, 1f));
        durationText = durationLabel = createTextView("0:00", 12, Color.WHITE, regularFont);
        timeRow.addView(durationText, new LinearLayout.LayoutParams(-2, -2));
        bottom.addView(timeRow, new LinearLayout.LayoutParams(-1, -2));
        // Brightness and volume (0..100), set from the window and the music stream.
        LinearLayout levels = new LinearLayout(this);
        levels.setGravity(Gravity.CENTER_VERTICAL);
        android.media.AudioManager audio = (android.media.AudioManager) getSystemService(AUDIO_SERVICE);
        float brightness = getWindow().getAttributes().screenBrightness;
        int volume = audio == null ? 0 : Math.round(100f * audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC)
                / Math.max(1, audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)));
        for (int i = 0; i < 2; i++) {
            levels.addView(createTextView(i == 0 ? "☀" : "🔊", 13, Color.WHITE, regularFont), new LinearLayout.LayoutParams(-2, -2));
            SeekBar level = new SeekBar(this);
            level.setMax(100);
            level.setProgress(i == 0 ? (brightness < 0 ? 50 : Math.round(brightness * 100)) : volume);
            level.setOnSeekBarChangeListener(new app.movie.tasks.VolumeBrightnessSeekListener(this, i == 0));
            levels.addView(level, new LinearLayout.LayoutParams(0, -2, 1f));
        }
        bottom.addView(levels, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout actions = new LinearLayout(this);
        actions.setGravity(Gravity.CENTER);
        subtitleButton = playerButton("زیرنویس", new app.movie.tasks.ActionClickListener2(this, 14));
        actions.addView(subtitleButton, createWeightedParams());
        audioButton = playerButton("صدا", v -> showAudioMenu());
        actions.addView(audioButton, createWeightedParams());
        speedLabel = playerButton(playbackSpeed + "x", new app.movie.tasks.ActionClickListener2(this, 26));
        actions.addView(speedLabel, createWeightedParams());
        videoScaleButton = sourceButton = playerButton("▣  " + videoScaleLabel(), new app.movie.tasks.ActionClickListener2(this, 10));
        actions.addView(videoScaleButton, createWeightedParams());
        actions.addView(playerButton("⛶", v -> setFullscreen(!playerFullscreen)), createWeightedParams());
        bottom.addView(actions, linearParams(-1, dp(40), dp(4)));
        controls.addView(bottom, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        root.addView(controls, new FrameLayout.LayoutParams(-1, -1));

        videoScaleHint = createTextView("", 13, Color.WHITE, regularFont);
        videoScaleHint.setGravity(Gravity.CENTER);
        videoScaleHint.setPadding(dp(14), dp(8), dp(14), dp(8));
        videoScaleHint.setBackground(roundedBackground(0xCC000000, dp(10), 0, 0));
        videoScaleHint.setVisibility(View.GONE);
        root.addView(videoScaleHint, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        hideScaleHintRunnable = () -> videoScaleHint.setVisibility(View.GONE);
        playerView = root;
    }

    /** A white glyph or word button of the player. */
    public TextView playerButton(String text, View.OnClickListener listener) {
        TextView button = createTextView(text, 15, Color.WHITE, boldFont);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }

    /** The player layer goes away (the engine is stopped by the caller); the covered screen is current again. */
    public void hidePlayer() {
        if (playerView == null || playerView.getVisibility() != View.VISIBLE) return;
        playerView.setVisibility(View.GONE);
        if ("internal_player".equals(currentScreen)) {
            currentScreen = screenBeforePlayer;
            if (playerPushedScreen && !backStack.isEmpty()) backStack.remove(backStack.size() - 1);
            playerPushedScreen = false;
            refreshToolbar();
        }
        if (scheduledTask == controlsHideTask) {
            cancelScheduledTask();
            scheduledTask = null;
        }
        if (playerFullscreen) setFullscreen(false);
        playerMode = "";
    }

    /** The player layer shown or hidden (SettingsChangeListener after the engine failed). */
    public void setPlayerVisible(boolean flag) {
        if (flag && currentVideo != null) openPlayerScreen(playbackTitle(currentVideo));
        else if (!flag) hidePlayer();
    }

    public boolean isPlaybackShown() {
        return "home".equals(currentScreen);
    }

    /** The refreshed home of ResultUpdateTask2 0 (its "playback" is the home state). */
    public void renderPlayback(app.api.HomeSections loaded) {
        renderHome(loaded);
    }

    public void setPlayerLoading(boolean loading) {
        if (playerLoading != null) playerLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** The title the player shows: the stream's episode or post title. */
    public static String playbackTitle(JSONObject media) {
        if (media == null) return "";
        JSONObject post = media.optJSONObject("post");
        String episode = media.optString("episode_title", "");
        return firstNonEmpty(media.optString("post_title", ""), post == null ? "" : titleOf(post), media.optString("title", ""))
                + (isBlank(episode) ? "" : " - " + episode);
    }

    // ================================================================ player: engine

    /** Stops the picture and sound of the engine now playing; the position is kept in lastPosition. */
    public void stopPlayback() {
        lastPosition = Math.max(lastPosition, currentPositionMs());
        mainHandler.removeCallbacks(progressTask);
        if (historyStore != null) mainHandler.removeCallbacks(historyStore);
        if (playerManager != null && !playerManager.released) playerManager.player.stop();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (RuntimeException ignored) {
            }
        }
        playing = false;
        updatePlayButton(false);
    }

    /** Releases both engines. */
    public void releasePlayer() {
        if (playerManager != null) {
            playerManager.release();
            playerManager = player = null;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (RuntimeException ignored) {
            }
            mediaPlayer = null;
        }
        playerUrl = "";
        playerPrepared = false;
        playerReleased = true;
        playing = false;
    }

    /** Pauses the engine (before an external player takes the video over). */
    public void pausePlayer() {
        if (playerManager != null) playerManager.player.pause();
        if (mediaPlayer != null && playerPrepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
        playing = false;
        updatePlayButton(false);
    }

    /** Ends the internal playback while its link goes to another player or has expired; the layer stays closed. */
    public void stopPlayer() {
        savedPosition = Math.max(savedPosition, currentPositionMs());
        stopPlayback();
        releasePlayer();
        playbackPending = true;
        savedOffset = Math.max(lastPosition, savedPosition);
        startOffset = resumePosition;
        setPlayerVisible(false);
    }

    /** The engine's position and length in ms. */
    public int currentPositionMs() {
        if (playerManager != null && !playerManager.released) return playerManager.getCurrentPosition();
        if (mediaPlayer != null && playerPrepared) return mediaPlayer.getCurrentPosition();
        return 0;
    }

    public int durationMs() {
        if (playerManager != null && !playerManager.released) return playerManager.getDuration();
        if (mediaPlayer != null && playerPrepared) return Math.max(0, mediaPlayer.getDuration());
        return 0;
    }

    /** Media3 cannot decode the picture (SettingsChangeListener): the platform player tries it on the same surface. */
    public void onPlaybackError(boolean z) {
        if (currentVideo == null || internalPlayback) return;
        int position = Math.max(lastPosition, currentPositionMs());
        releasePlayer();
        internalPlayback = true;
        resumePositionMs = position;
        showMessage(1, z ? "کدک تصویر این فایل روی دستگاه پشتیبانی نمی‌شود؛ پخش با پخش‌کننده دستگاه ادامه می‌یابد."
                : "پخش با پخش‌کننده دستگاه ادامه می‌یابد.");
        app.ui.VideoSurfaceListener fallback = new app.ui.VideoSurfaceListener(this, currentVideo.optString("video_url", ""));
        fallbackPlayer = fallback;
        playerSeekBar.setOnSeekBarChangeListener(new app.ui.SeekBarHandler(this));
        playerReleased = false;
        videoView.setSurfaceTextureListener(fallback);
        if (videoView.isAvailable()) fallback.onSurfaceTextureAvailable(videoView.getSurfaceTexture(), videoView.getWidth(), videoView.getHeight());
    }

    /** The MediaPlayer fallback failed too (PlayerErrorListener, VideoSurfaceListener): the player closes. */
    public void clearPendingAction() {
        releasePlayer();
        setPlayerLoading(false);
        updatePlayButton(false);
    }

    /**
     * A Media3 error (PlayerEventListener): logged with the playback's key. A signed link the server refuses (403) has
     * expired: the playback ends with the expiry notice (LinkTask 1).
     */
    public void reportPlaybackError(Object source, String message) {
        android.util.Log.w("AlmasMovie", "Internal playback failed. key=" + source + " " + message);
        setPlayerLoading(false);
        updatePlayButton(false);
        saveWatchProgress(true, false);
        if (currentDelivery != null && message.endsWith(" http=403")) new app.movie.tasks.LinkTask(this, currentDelivery, 1).run();
        else if (playbackRetries < 3) retryPlayback(playbackSource, !isAlternateSource());
    }

    /** The message of a refused stream link. */
    public String playbackErrorMessage(ApiResponseException apiError) {
        if (apiError != null && apiError.statusCode == 403 && apiError.error != null && "link_expired".equals(apiError.error.code)) {
            return "لینک پخش منقضی شد. دوباره همین فیلم یا قسمت را برای پخش انتخاب کنید.";
        }
        if (apiError != null && apiError.error != null && "vip_required".equals(apiError.error.code)) {
            return "پخش این عنوان ویژه مشترکین VIP است.";
        }
        return errorOrDefault(apiErrorMessage(apiError), "دریافت لینک پخش ناموفق بود.");
    }

    /** The delivery link expires at expires_at_unix: the playback ends then with the expiry notice (LinkTask 1). */
    public void scheduleLinkExpiry(JSONObject video) {
        JSONObject delivery = video.optJSONObject("delivery");
        long expires = delivery == null ? 0L : delivery.optLong("expires_at_unix", 0L);
        if (expires <= 0 || sessionStore == null) {
            currentDelivery = null;
            return;
        }
        DeliveryItem item = new DeliveryItem(playbackStamp, sessionStore.getSessionOrEmpty(), api, playbackTitle(video),
                video.optString("link_id", ""), video.optString("video_url", ""), "stream", null, video.optInt("episode_index", 0), video);
        currentDelivery = item;
        long delay = Math.max(0L, expires * 1000L - System.currentTimeMillis());
        mainHandler.postDelayed(new app.movie.tasks.LinkTask(this, item, 1), delay);
    }

    public boolean isCurrentPlayback(DeliveryItem deliveryItem) {
        return deliveryItem != null && deliveryItem == currentDelivery && "internal_player".equals(playerMode);
    }

    // ================================================================ player: controls

    public void togglePlayPause() {
        if (mediaPlayer != null && playerPrepared) {
            new app.ui.ActivityClickListener(this, 23).onClick(playButton);
        } else {
            new app.movie.tasks.MainActivityClickListener(this, 1).onClick(playButton);
        }
        scheduleControlsHide();
    }

    /** Seeks the Media3 player by value ms (negative goes back). */
    public void seekBy(int value) {
        if (playerManager == null || !playerPrepared) {
            seekMedia(value);
            return;
        }
        int duration = durationMs();
        int target = Math.max(0, currentPositionMs() + value);
        playerManager.seekTo(duration > 0 ? Math.min(duration, target) : target);
        refreshPlaybackProgress();
        scheduleControlsHide();
    }

    /** Seeks the MediaPlayer fallback by value ms. */
    public void seekMedia(int value) {
        if (mediaPlayer == null || !playerPrepared) return;
        int target = Math.max(0, Math.min(Math.max(0, mediaPlayer.getDuration()), mediaPlayer.getCurrentPosition() + value));
        mediaPlayer.seekTo(target);
        updatePlaybackProgress();
        scheduleControlsHide();
    }

    public void skipForward() {
        seekBy(10000);
    }

    public void skipBackward() {
        seekBy(-10000);
    }

    /** The play button shows pause while playing. */
    public void updatePlayButton(boolean flag) {
        playing = flag;
        if (playButton != null) playButton.setText(flag ? "Ⅱ" : "▶");
    }

    public void setPlayingUi(boolean flag) {
        updatePlayButton(flag);
    }

    public void updatePlayState(boolean flag) {
        updatePlayButton(flag);
        if (flag) scheduleProgressUpdates();
    }

    /** The controls show (and the hide timer restarts) or stay as they are; flag1 shows the loading spinner. */
    public void updateControls(boolean flag, boolean flag1) {
        setPlayerLoading(flag1);
        if (flag) setControlsShown(true);
        refreshControls();
    }

    public void updatePlayerUi(boolean flag, boolean flag1) {
        updateControls(flag, flag1);
    }

    /** The subtitle state after a failed subtitle (UiMessageTask 9): the menu and buttons again. */
    public void updatePlayerUi() {
        subtitleCues.clear();
        subtitleShown = false;
        refreshSubtitles();
        updateSubtitleButton();
    }

    public void refreshPlayerUi() {
        refreshControls();
    }

    public void refreshPlayer() {
        refreshControls();
        refreshPlaybackProgress();
    }

    /** The subtitles of the MediaPlayer copy arrived (app.ui.ActionTask 10 keeps them in pendingItems). */
    public void refreshPlayerPanel() {
        subtitleCues.clear();
        subtitleCues.addAll(pendingItems);
        subtitleReady = !subtitleCues.isEmpty();
        subtitlesEnabled = darkMode;
        refreshSubtitles();
        updateSubtitleButton();
    }

    /** The buttons' texts: play state, speed, scale, subtitle and audio. */
    public void refreshControls() {
        updatePlayButton(playerManager != null ? playerManager.player.getPlayWhenReady() && !playerManager.released
                : mediaPlayer != null && playerPrepared && mediaPlayer.isPlaying());
        if (speedLabel != null) speedLabel.setText(playbackSpeed + "x");
        if (videoScaleButton != null) videoScaleButton.setText("▣  " + videoScaleLabel());
        updateSubtitleButton();
        updateAudioButton();
    }

    public void updatePlayerControls() {
        refreshControls();
    }

    public void resetControls() {
        refreshControls();
        scheduleControlsHide();
    }

    /** The controls show or hide; while locked only the lock button shows. */
    public void setControlsShown(boolean shown) {
        controlsShown = shown;
        if (playerControls == null) return;
        playerControls.setVisibility(shown ? View.VISIBLE : View.GONE);
        ViewGroup topBar = (ViewGroup) lockButton.getParent();
        for (int i = 0; i < playerControls.getChildCount(); i++) {
            View child = playerControls.getChildAt(i);
            if (child != topBar) child.setVisibility(controlsLocked ? View.GONE : View.VISIBLE);
        }
        for (int i = 0; i < topBar.getChildCount(); i++) {
            View child = topBar.getChildAt(i);
            child.setVisibility(!controlsLocked || child == lockButton ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Locked controls: a tap on the picture shows only the lock button until it is pressed again. */
    public void toggleControlsLock() {
        controlsLocked = !controlsLocked;
        lockButton.setText(controlsLocked ? "🔒" : "🔓");
        showMessage(1, controlsLocked ? "کنترل‌ها قفل شد." : "قفل کنترل‌ها باز شد.");
        setControlsShown(true);
        scheduleControlsHide();
    }

    /** The controls hide 3.5 s after the last touch (the shell's scheduled task), not while the seek bar is held. */
    public void scheduleControlsHide() {
        if (scheduledTask != controlsHideTask) return;
        if (userSeeking) cancelScheduledTask();
        else restartScheduledTask();
    }

    public void cancelControlsHide() {
        if (scheduledTask == controlsHideTask) cancelScheduledTask();
    }

    public void pauseControlsHide() {
        cancelControlsHide();
    }

    public void resumeControlsHide() {
        scheduleControlsHide();
    }

    public void hideControls() {
        if ("internal_player".equals(currentScreen)) setControlsShown(false);
    }

    /** Full screen: the system bars hide and the picture turns to landscape. */
    public void setFullscreen(boolean flag) {
        playerFullscreen = flag;
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                if (flag) controller.hide(WindowInsets.Type.systemBars());
                else controller.show(WindowInsets.Type.systemBars());
            }
        }
        setRequestedOrientation(flag ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        updateVideoLayout();
    }

    /** Audio only (flag): the picture's track is switched off, the sound goes on. */
    public void applyAudioMode(boolean flag) {
        audioOnly = flag;
        if (playerManager != null) {
            playerManager.player.setTrackSelectionParameters(playerManager.player.getTrackSelectionParameters().buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, flag).build());
        }
        if (videoView != null) videoView.setAlpha(flag ? 0f : 1f);
        closePlayerMenu();
        showMessage(1, flag ? "فقط صدا پخش می‌شود." : "تصویر دوباره نمایش داده می‌شود.");
    }

    // ================================================================ player: picture size

    /** The picture's size mode as text. */
    public String videoScaleLabel() {
        switch (videoScaleMode) {
            case "crop":
                return "برش تصویر";
            case "fill":
                return "پر کردن صفحه";
            case "fixed_height":
                return "ارتفاع ثابت";
            case "fixed_width":
                return "عرض ثابت";
            default:
                return "اندازه اصلی";
        }
    }

    public void applyVideoScale() {
        updateVideoLayout();
    }

    public void applyVideoSize() {
        updateVideoLayout();
    }

    /** The MediaPlayer's picture size (VideoSizeListener, VideoPreparedListener). */
    public void updateVideoSize() {
        videoWidth = fallbackVideoWidth;
        videoHeight = fallbackVideoHeight;
        updateVideoLayout();
    }

    /** Sizes the TextureView in the layer for the picture's aspect and the scale mode. */
    public void updateVideoLayout() {
        if (videoView == null || playerView == null) return;
        int viewWidth = playerView.getWidth() > 0 ? playerView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int viewHeight = playerView.getHeight() > 0 ? playerView.getHeight() : getResources().getDisplayMetrics().heightPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
        if (videoWidth > 0 && videoHeight > 0 && !"fill".equals(videoScaleMode)) {
            float aspect = videoWidth / (float) videoHeight;
            boolean wider = viewWidth / (float) viewHeight < aspect;
            boolean byWidth;
            switch (videoScaleMode) {
                case "crop":
                    byWidth = !wider;
                    break;
                case "fixed_width":
                    byWidth = true;
                    break;
                case "fixed_height":
                    byWidth = false;
                    break;
                default:
                    byWidth = wider;
            }
            if (byWidth) {
                params.width = viewWidth;
                params.height = Math.round(viewWidth / aspect);
            } else {
                params.height = viewHeight;
                params.width = Math.round(viewHeight * aspect);
            }
        }
        videoView.setLayoutParams(params);
    }

    // ================================================================ player: menus and tracks

    /** The player's menu: speed, picture size, audio only, the subtitle and the external players. */
    public void showPlayerMenu() {
        cancelControlsHide();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout layout = createDialogLayout("تنظیمات پخش");
        TextView speed = createOptionView("سرعت پخش: " + playbackSpeed + "x", false);
        speed.setOnClickListener(new app.movie.tasks.ActionClickListener2(this, 26));
        layout.addView(speed, linearParams(-1, -2, dp(8)));
        TextView scale = createOptionView("اندازه تصویر: " + videoScaleLabel(), false);
        scale.setOnClickListener(new app.movie.tasks.ActionClickListener2(this, 10));
        layout.addView(scale, linearParams(-1, -2, dp(8)));
        LinearLayout audioRow = new LinearLayout(this);
        TextView withPicture = createOptionView("تصویر و صدا", !audioOnly);
        withPicture.setOnClickListener(new app.movie.tasks.ActionClickListener2(this, 19));
        TextView soundOnly = createOptionView("فقط صدا", audioOnly);
        soundOnly.setOnClickListener(new app.movie.tasks.ActionClickListener2(this, 18));
        audioRow.addView(withPicture, createWeightedParams());
        audioRow.addView(soundOnly, createWeightedParams());
        layout.addView(audioRow, linearParams(-1, -2, dp(8)));
        TextView subtitles = createOptionView("زیرنویس", false);
        subtitles.setOnClickListener(new app.movie.tasks.ActionClickListener2(this, 14));
        layout.addView(subtitles, linearParams(-1, -2, dp(8)));
        JSONObject video = currentVideo == null ? new JSONObject() : currentVideo;
        String[][] players = {{"vlc", "باز کردن در VLC"}, {"mx_player", "باز کردن در MX Player"}};
        for (String[] entry : players) {
            TextView option = createOptionView(entry[1], false);
            option.setOnClickListener(new app.movie.tasks.DownloadClickListener2(this, entry[0], getExternalPlayer(entry[0]), dialog, video));
            layout.addView(option, linearParams(-1, -2, dp(8)));
        }
        TextView close = createOptionView("بستن", false);
        close.setOnClickListener(new app.movie.tasks.ActionClickListener2(this, 15));
        layout.addView(close, linearParams(-1, -2, dp(8)));
        android.widget.ScrollView scroll = new android.widget.ScrollView(this);
        scroll.addView(layout);
        dialog.setContentView(scroll);
        dialog.setOnDismissListener(d -> {
            if (sheetDialog == d) sheetDialog = null;
            scheduleControlsHide();
        });
        sheetDialog = dialog;
        showDialogSized(dialog, dp(24));
    }

    public void closePlayerMenu() {
        if (sheetDialog != null && sheetDialog.isShowing()) sheetDialog.dismiss();
        sheetDialog = null;
        scheduleControlsHide();
    }

    /** The subtitle menu: off, the title's subtitle, the stream's own text tracks, then size, colour, place and delay. */
    public void showSubtitleMenu() {
        closePlayerMenu();
        cancelControlsHide();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout layout = createDialogLayout("زیرنویس");
        ArrayList<TrackOption> tracks = playerManager == null ? new ArrayList<>() : playerManager.getTrackOptions(C.TRACK_TYPE_TEXT);
        boolean external = !isBlank(subtitleSourceKey);
        int offset = external ? 2 : 1;
        ArrayList<String> labels = new ArrayList<>();
        labels.add("خاموش");
        if (external) labels.add("زیرنویس فارسی");
        for (TrackOption option : tracks) labels.add(option.label);
        int selected = !subtitlesEnabled ? 0 : subtitleTrackSelected ? offset + Math.max(0, indexOfTrack(tracks, subtitleTrackId)) : external ? 1 : 0;
        app.movie.tasks.TrackSelectionHandler handler = new app.movie.tasks.TrackSelectionHandler(this, true, offset, tracks);
        for (int i = 0; i < labels.size(); i++) {
            final int index = i;
            TextView option = createOptionView(labels.get(i), i == selected);
            option.setOnClickListener(v -> {
                dialog.dismiss();
                handler.onResult(index);
            });
            layout.addView(option, linearParams(-1, -2, dp(8)));
        }
        layout.addView(subtitleStepper("اندازه", 27, 21), linearParams(-1, -2, dp(12)));
        layout.addView(subtitleStepper("فاصله از پایین", 22, 23), linearParams(-1, -2, dp(8)));
        layout.addView(subtitleStepper("تاخیر (نیم ثانیه)", 25, 26), linearParams(-1, -2, dp(8)));
        LinearLayout colors = new LinearLayout(this);
        int[] palette = {Color.WHITE, Color.rgb(255, 235, 59), Color.rgb(0, 229, 255), Color.rgb(118, 255, 3)};
        for (int color : palette) {
            TextView swatch = createOptionView("Aa", color == subtitleColor);
            swatch.setTextColor(color);
            swatch.setOnClickListener(new app.movie.tasks.ItemSelectListener(this, color, 0));
            colors.addView(swatch, createWeightedParams());
        }
        layout.addView(colors, linearParams(-1, -2, dp(8)));
        LinearLayout background = new LinearLayout(this);
        subtitleBackgroundOnOption = createOptionView("با پس‌زمینه", subtitleBackground);
        subtitleBackgroundOnOption.setOnClickListener(new app.movie.tasks.ActionClickListener2(this, 16));
        subtitleBackgroundOffOption = createOptionView("بدون پس‌زمینه", !subtitleBackground);
        subtitleBackgroundOffOption.setOnClickListener(new app.movie.tasks.ActionClickListener2(this, 17));
        subtitleBackgroundOffButton = subtitleBackgroundOffOption;
        background.addView(subtitleBackgroundOnOption, createWeightedParams());
        background.addView(subtitleBackgroundOffOption, createWeightedParams());
        layout.addView(background, linearParams(-1, -2, dp(8)));
        TextView visibility = createOptionView(subtitlesVisible ? "پنهان کردن زیرنویس" : "نمایش زیرنویس", false);
        visibility.setOnClickListener(v -> {
            dialog.dismiss();
            new app.movie.tasks.MainActionRunnable(this, 24).run();
        });
        layout.addView(visibility, linearParams(-1, -2, dp(8)));
        android.widget.ScrollView scroll = new android.widget.ScrollView(this);
        scroll.addView(layout);
        dialog.setContentView(scroll);
        dialog.setOnDismissListener(d -> {
            if (sheetDialog == d) sheetDialog = null;
            scheduleControlsHide();
        });
        sheetDialog = dialog;
        showDialogSized(dialog, dp(24));
    }

    /** A row "label  −  value  +" whose buttons repeat while held (RepeatTouchListener over MainActionRunnable). */
    public View subtitleStepper(String label, int plusAction, int minusAction) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = createTextView(label, 13, colorTextPrimary, regularFont);
        row.addView(name, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView minus = createOptionView("−", false);
        minus.setOnTouchListener(new app.movie.tasks.RepeatTouchListener(this, new boolean[1],
                new app.movie.tasks.MainActionRunnable(this, minusAction), new Runnable[1]));
        row.addView(minus, new LinearLayout.LayoutParams(dp(48), dp(40)));
        TextView plus = createOptionView("+", false);
        plus.setOnTouchListener(new app.movie.tasks.RepeatTouchListener(this, new boolean[1],
                new app.movie.tasks.MainActionRunnable(this, plusAction), new Runnable[1]));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(48), dp(40));
        params.setMarginStart(dp(6));
        row.addView(plus, params);
        return row;
    }

    public static int indexOfTrack(List<TrackOption> tracks, String id) {
        for (int i = 0; i < tracks.size(); i++) if (tracks.get(i).id.equals(id)) return i;
        return -1;
    }

    /** The audio tracks of the stream (TrackSelectionHandler, not grouped). */
    public void showAudioMenu() {
        ArrayList<TrackOption> tracks = playerManager == null ? new ArrayList<>() : playerManager.getTrackOptions(C.TRACK_TYPE_AUDIO);
        if (tracks.isEmpty()) {
            showMessage(1, "این فایل فقط یک صدا دارد.");
            return;
        }
        String[] labels = new String[tracks.size()];
        int selected = 0;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = tracks.get(i).label;
            if (tracks.get(i).selected) selected = i;
        }
        showChoiceDialog("صدا", labels, true, selected, new app.movie.tasks.TrackSelectionHandler(this, false, 0, tracks), true, true, null);
    }

    /** The audio button names the chosen track. */
    public void updateAudioButton() {
        if (audioButton == null) return;
        ArrayList<TrackOption> tracks = playerManager == null ? new ArrayList<>() : playerManager.getTrackOptions(C.TRACK_TYPE_AUDIO);
        int index = indexOfTrack(tracks, audioTrackId);
        audioButton.setText(index >= 0 ? tracks.get(index).label : "صدا");
        audioButton.setAlpha(tracks.size() > 1 ? 1f : 0.5f);
    }

    /** The subtitle button shows whether a subtitle is on; the request numbers of the loads go together. */
    public void updateSubtitleButton() {
        playingIndex = subtitleRequest = subtitleRequestId;
        if (subtitleButton == null) return;
        subtitleButton.setText(subtitlesEnabled && (subtitleReady || subtitleTrackSelected) ? "زیرنویس ✓" : "زیرنویس");
        if (!subtitlesEnabled || subtitleTrackSelected) {
            subtitleShown = false;
            if (!subtitleTrackSelected) subtitleView.setText("");
        }
    }

    public void updateSubtitleMenu() {
        updateSubtitleButton();
    }

    public void updateTrackButtons() {
        updateSubtitleButton();
        updateAudioButton();
    }

    /** Subtitles off or on again without changing the chosen one (MainActionRunnable 24). */
    public void toggleSubtitles() {
        subtitlesVisible = !subtitlesVisible;
        if (!subtitlesVisible) subtitleView.setText("");
        subtitleShown = false;
        refreshSubtitles();
        showMessage(1, subtitlesVisible ? "زیرنویس نمایش داده می‌شود." : "زیرنویس پنهان شد.");
    }

    // ================================================================ player: subtitles

    /** The playback's subtitle: a local file is read at once, a web address is downloaded first (SubtitleFiles). */
    public void prepareSubtitles(JSONObject video, String subtitleUrl) {
        subtitleCues.clear();
        subtitleShown = subtitleReady = false;
        subtitleSourceKey = "";
        subtitleSourceInfo = video;
        subtitleItem = video;
        subtitleTrackSelected = false;
        subtitleTrackId = "";
        subtitleView.setText("");
        int request = ++subtitleRequestId;
        playingIndex = subtitleRequest = request;
        if (isBlank(subtitleUrl)) {
            updateSubtitleButton();
            return;
        }
        final String location = subtitleUrl.trim();
        executor.execute(() -> {
            try {
                File file = subtitleFileFor(location);
                String path = file.getAbsolutePath();
                runOnUiThread(() -> {
                    if (subtitleItem != video || subtitleRequest != request) return;
                    subtitleSourceKey = audioCacheKey = path;
                    if (subtitlesEnabled && !subtitleTrackSelected) executor.execute(new app.movie.tasks.SubtitleLoadTask(this, path, video, request));
                });
            } catch (Exception e) {
                android.util.Log.w("AlmasMovie", "Subtitle download failed. urlHash=" + hashUrl(location) + " " + e);
                runOnUiThread(new app.movie.tasks.ConversationTask(this, video, request, 4));
            }
        });
    }

    /** A subtitle's local file: the file of a path or file:// address, else its download into the subtitle cache. Blocks. */
    public File subtitleFileFor(String location) throws java.io.IOException {
        if (location.startsWith("file://")) return new File(Uri.parse(location).getPath());
        if (location.startsWith("/")) return new File(location);
        return SubtitleFiles.downloadSubtitle(SubtitleFiles.HTTP_CLIENT.newCall(new okhttp3.Request.Builder().url(location).build()),
                new File(getCacheDir(), "subtitles"), subtitleExtension(location));
    }

    /** ".srt", ".vtt" … of an address or path (SubtitleFiles takes ".srt" for anything else). */
    public static String subtitleExtension(String location) {
        String path = Uri.parse(location).getPath();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? ".srt" : path.substring(dot).toLowerCase(Locale.ROOT);
    }

    /** The cues of a subtitle file (SRT or WebVTT): {start, end, text}, times in ms. Blocks. */
    public ArrayList parseSubtitles(String path) {
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            return parseSubtitleText(new String(bytes, StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Subtitle file unreadable: " + e.getMessage(), e);
        }
    }

    /** The cues of a subtitle at a file path or web address (UiMessageTask 6). Blocks. */
    public ArrayList loadSubtitleCues(String safeMessage) {
        try {
            return parseSubtitles(subtitleFileFor(safeMessage).getAbsolutePath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static ArrayList parseSubtitleText(String text) {
        ArrayList<JSONObject> cues = new ArrayList<>();
        String[] lines = text.replace("\uFEFF", "").replace("\r\n", "\n").replace('\r', '\n').split("\n");
        for (int i = 0; i < lines.length; i++) {
            int arrow = lines[i].indexOf("-->");
            if (arrow < 0) continue;
            long start = parseCueTime(lines[i].substring(0, arrow));
            String endPart = lines[i].substring(arrow + 3).trim();
            long end = parseCueTime(endPart.split("\\s+")[0]);
            StringBuilder cue = new StringBuilder();
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                if (cue.length() > 0) cue.append('\n');
                cue.append(lines[++i].trim());
            }
            String body = cue.toString().replaceAll("<[^>]+>", "").replaceAll("\\{\\\\[^}]*\\}", "");
            if (start < 0 || end <= start || body.isEmpty()) continue;
            JSONObject entry = new JSONObject();
            putIfPresent("start", entry, start);
            putIfPresent("end", entry, end);
            putIfPresent("text", entry, body);
            cues.add(entry);
        }
        return cues;
    }

    /** "hh:mm:ss,mmm" or "mm:ss.mmm" in ms; -1 when it is no time. */
    public static long parseCueTime(String time) {
        String[] parts = time.trim().replace(',', '.').split(":");
        try {
            long minutes = 0;
            for (int i = 0; i < parts.length - 1; i++) minutes = minutes * 60 + Long.parseLong(parts[i].trim());
            return minutes * 60000 + Math.round(Double.parseDouble(parts[parts.length - 1].trim()) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The cues were read (BackgroundTask 3 put them into audioTracks, the same list): they show from now on. */
    public void onSubtitleCuesLoaded() {
        subtitleReady = true;
        subtitleShown = false;
        refreshSubtitles();
    }

    /** The cue at the player's position (less the delay) in the subtitle line. */
    public void refreshSubtitles() {
        if (subtitleView == null || subtitleTrackSelected) return;
        if (!subtitlesEnabled || !subtitlesVisible || !subtitleReady) {
            if (subtitleShown) subtitleView.setText("");
            subtitleShown = false;
            return;
        }
        long at = currentPositionMs() - subtitleDelayMs;
        String text = "";
        for (Object cue : subtitleCues) {
            JSONObject entry = (JSONObject) cue;
            if (entry.optLong("start") <= at && at < entry.optLong("end")) {
                text = entry.optString("text", "");
                break;
            }
        }
        if (!text.contentEquals(subtitleView.getText())) subtitleView.setText(text);
        subtitleShown = !text.isEmpty();
    }

    public void onSubtitlesUpdated() {
        subtitleShown = subtitleView != null && subtitleView.length() > 0;
    }

    /** After a delay change the line is looked up again. */
    public void syncSubtitles() {
        subtitleShown = false;
        refreshSubtitles();
        saveSubtitleSettings();
    }

    public void updateSubtitleDelayLabel() {
        showMessage(1, "تاخیر زیرنویس: " + String.format(Locale.US, "%.1f", subtitleDelayMs / 1000f) + " ثانیه");
    }

    /** The MediaPlayer copy's delay (elapsedMillis) and its label. */
    public void refreshTimerText() {
        subtitleDelayMs = elapsedMillis;
        updateSubtitleDelayLabel();
    }

    public void refreshProgressView() {
        syncSubtitles();
    }

    /** Size, colour and background of the subtitle line. */
    public void applySubtitleStyle() {
        subtitleTextColor = ColorStateList.valueOf(subtitleColor);
        if (subtitleView == null) return;
        subtitleView.setTextSize(subtitleTextSize);
        subtitleView.setTextColor(subtitleTextColor);
        ViewGroup.LayoutParams params = subtitleView.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).bottomMargin = dp(subtitleBottomMargin);
            subtitleView.setLayoutParams(params);
        }
        subtitleView.invalidate();
        saveSubtitleSettings();
    }

    /** Saves the subtitle's size, colour, background, margin and delay. */
    public void saveSubtitleSettings() {
        subtitleBottomDp = subtitleBottomMargin;
        elapsedMillis = subtitleDelayMs;
        savePlayerSettings();
    }

    /** The MediaPlayer copy's subtitle values (subtitleBottomDp, elapsedMillis) are the saved ones. */
    public void saveSubtitlePrefs() {
        subtitleBottomMargin = subtitleBottomDp;
        subtitleDelayMs = elapsedMillis;
        subtitleTextColor = ColorStateList.valueOf(subtitleColor);
        if (subtitleView != null) subtitleView.setTextColor(subtitleTextColor);
        savePlayerSettings();
    }

    public void savePlayerSettings() {
        getSharedPreferences("player_settings", 0).edit()
                .putFloat("subtitle_size", subtitleTextSize)
                .putInt("subtitle_color", subtitleColor)
                .putBoolean("subtitle_background", subtitleBackground)
                .putInt("subtitle_margin", subtitleBottomMargin)
                .putLong("subtitle_delay", subtitleDelayMs)
                .putString("video_scale_mode", videoScaleMode)
                .apply();
    }

    public void loadPlayerSettings() {
        SharedPreferences prefs = getSharedPreferences("player_settings", 0);
        subtitleTextSize = Math.max(14f, Math.min(34f, prefs.getFloat("subtitle_size", subtitleTextSize)));
        subtitleColor = prefs.getInt("subtitle_color", subtitleColor);
        subtitleTextColor = ColorStateList.valueOf(subtitleColor);
        subtitleBackground = prefs.getBoolean("subtitle_background", subtitleBackground);
        subtitleBottomMargin = subtitleBottomDp = Math.max(16, Math.min(190, prefs.getInt("subtitle_margin", subtitleBottomMargin)));
        subtitleDelayMs = elapsedMillis = prefs.getLong("subtitle_delay", 0L);
        videoScaleMode = prefs.getString("video_scale_mode", videoScaleMode);
    }

    /** A small grey line of text (a hint under a form). */
    public View createSubtitleText(String text) {
        return createHintText(text);
    }

    /** The subtitle's address of a link: its url, when it is a web or file address. */
    public static String subtitleUrl(JSONObject subtitle) {
        if (subtitle == null) return "";
        String url = firstNonEmpty(subtitle.optString("url", ""), subtitle.optString("download_url", "")).trim();
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://") ? url : "";
    }

    public static String getSubtitleUrl(JSONObject subtitle) {
        return subtitleUrl(subtitle);
    }

    public static boolean isValidSubtitle(JSONObject subtitle) {
        return subtitle != null && !subtitle.optBoolean("locked", false) && !subtitleUrl(subtitle).isEmpty();
    }

    /** The subtitle of a local video: the file of the same base name with a subtitle extension in its folder. */
    public static File findSubtitleFile(File parentFile, Object value) {
        if (parentFile == null || value == null) return null;
        String base = String.valueOf(value);
        for (String extension : new String[]{".srt", ".vtt", ".ass", ".ssa", ".sub", ".fa.srt"}) {
            File file = new File(parentFile, base + extension);
            if (file.isFile() && file.canRead()) return file;
        }
        return null;
    }

    /** The name a subtitle is saved under: the video's name with the subtitle's extension. */
    public Object subtitleFileName(JSONObject subtitle, JSONObject json, JSONObject videoInfo) {
        String name = firstNonEmpty(subtitle == null ? "" : subtitle.optString("filename", ""), stripName(videoFileName(json, videoInfo)) + ".srt");
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /** The name a video is saved under: its filename, else the title with its extension. */
    public String videoFileName(JSONObject item, JSONObject videoInfo) {
        JSONObject source = item == null ? new JSONObject() : item;
        String extension = firstNonEmpty(source.optString("extension", ""), "mkv");
        String name = firstNonEmpty(source.optString("filename", ""), playbackTitle(videoInfo) + "." + extension);
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static String stripName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The queue without the separate subtitle entries of an identity (they go into its combined entry). */
    public static JSONArray removeSelfSubtitles(String optString2, JSONArray loadQueue) {
        JSONArray result = new JSONArray();
        for (int i = 0; loadQueue != null && i < loadQueue.length(); i++) {
            JSONObject entry = loadQueue.optJSONObject(i);
            if (entry != null && optString2.equals(entry.optString("identity_key", "")) && "subtitle".equals(entry.optString("type", ""))) continue;
            if (entry != null) result.put(entry);
        }
        return result;
    }

    /** A queue entry that has not started yet. */
    public static boolean isPending(JSONObject json) {
        String status = json == null ? "" : json.optString("status", "pending");
        return "pending".equals(status) || "queued".equals(status) || status.isEmpty();
    }

    /** ADM gets the subtitles with the videos unless turned off in the downloader settings. */
    public boolean shouldIncludeSubtitles() {
        return getSharedPreferences("almas_downloader_prefs", 0).getBoolean("include_subtitles", true);
    }

    /** A video of a bulk download that is already on the device. */
    public boolean hasLocalVideo(JSONObject video, JSONObject assets) {
        String path = firstNonEmpty(video == null ? "" : video.optString("local_path", ""), assets == null ? "" : assets.optString("video_local_path", ""));
        return !path.isEmpty() && new File(path).isFile();
    }

    /** The download address of one file of a bulk download: its link refreshed for download. Blocks. */
    public String resolveVideoUrl(JSONObject merged, JSONObject options) throws ApiResponseException {
        String linkId = merged.optString("link_id", "").trim();
        int postId = merged.optInt("post_id", options == null ? 0 : options.optInt("post_id", 0));
        if (linkId.isEmpty() || postId <= 0 || api == null) return "";
        JSONObject data = ((ApiClient) api.target).refreshDownloadLink(postId, linkId, "download", sessionStore.getGeneration()).data;
        JSONObject delivery = data == null ? null : data.optJSONObject("delivery");
        return delivery == null ? "" : delivery.optString("url", "").trim();
    }

    /**
     * A subtitle made ready for VLC (app.ui.ConversationTask): downloaded, then copied to the storage VLC reads. Blocks.
     */
    public SubtitleBuildResult prepareSubtitleFile(String first) throws java.io.IOException {
        if (!first.startsWith("http://") && !first.startsWith("https://")) {
            File local = subtitleFileFor(first);
            return new SubtitleBuildResult(SubtitleFiles.importFromUri(this, Uri.fromFile(local), subtitleExtension(first)));
        }
        okhttp3.Call call = SubtitleFiles.HTTP_CLIENT.newCall(new okhttp3.Request.Builder().url(first).build());
        File file = SubtitleFiles.downloadSubtitle(call, new File(getCacheDir(), "subtitles"), subtitleExtension(first));
        return new SubtitleBuildResult(SubtitleFiles.copyToVlcStorage(this, call, file));
    }

    /** The next subtitle candidate of a download list (SubtitleTask after a failed one). */
    public void tryNextSubtitle(JSONObject entry, JSONArray list, int index, int count) {
        if (list == null || index >= list.length()) {
            showMessage(3, "زیرنویس معتبری برای این فایل پیدا نشد.");
            return;
        }
        JSONObject candidate = list.optJSONObject(index);
        if (candidate == null || !isValidSubtitle(candidate)) {
            tryNextSubtitle(entry, list, index + 1, count + 1);
            return;
        }
        new app.ui.SubtitleTask(this, true, entry, candidate, candidate, list, index, count).run();
    }

    // ================================================================ player: progress

    /** The player's position every 500 ms: seek bar, times, subtitle line, the server's resume point and the periodic save. */
    public void refreshPlaybackProgress() {
        if (!resumeApplied && playedPositionMs > 0 && playerPrepared && currentPositionMs() + 5000 < playedPositionMs) {
            resumePositionMs = playedPositionMs;
            resumePlayback();
        }
        int position = currentPositionMs();
        int duration = durationMs();
        if (position > 0) lastPosition = position;
        currentProgress = position / 1000;
        maxProgress = Math.max(maxProgress, currentProgress);
        if (!userSeeking && !isLoading2 && playerSeekBar != null) playerSeekBar.setProgress(duration > 0 ? (int) (position * 1000L / duration) : 0);
        if (seekTimeText != null && !userSeeking && !isLoading2) seekTimeText.setText(formatTime(position));
        if (durationText != null) durationText.setText(formatTime(duration));
        refreshSubtitles();
        if (playing) saveWatchProgress(false, false);
    }

    public void updatePlaybackProgress() {
        refreshPlaybackProgress();
    }

    /** Media3's progress step (UiUpdateTask 25 on handler), restarted when playback goes on. */
    public void scheduleProgressUpdates() {
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    /** The MediaPlayer's progress step (historyStore, SuccessTask 17). */
    public void scheduleUiUpdate() {
        playing = true;
        if (historyStore == null) return;
        uiHandler.removeCallbacks(historyStore);
        uiHandler.post(historyStore);
    }

    /** Seeks to the position saved on the server (resumePositionMs, else resumePosition) once the engine is ready. */
    public void resumePlayback() {
        int target = Math.max(resumePositionMs, resumePosition);
        if (target <= 0) return;
        if (mediaPlayer != null && playerPrepared) mediaPlayer.seekTo(target);
        else if (playerManager != null && playerPrepared) playerManager.seekTo(target);
        else {
            resumePosition = target;
            return;
        }
        resumeApplied = positionRestored = true;
        resumePositionMs = 0;
        showMessage(1, "پخش از " + formatTime(target) + " ادامه می‌یابد.");
    }

    /** Reads the saved position of a signed-in playback (PlaybackTask → loadResumePosition → TicketReadyTask). */
    public void loadSavedPosition(JSONObject video) {
        int postId = video.optInt("post_id", 0);
        if (!progressTracking || postId <= 0 || video.optBoolean("local_playback", false) || sessionStore == null || !sessionStore.hasAccessToken()
                || api == null) {
            return;
        }
        executor.execute(new app.movie.tasks.PlaybackTask(this, postId, video, sessionStore.getSessionOrEmpty().userId, playbackKey(video)));
    }

    /** GET /me/playback-progress/{postId} of the playback's episode: the saved position in seconds (0 when finished). Blocks. */
    public int loadResumePosition(int ownerId, JSONObject payload) {
        JSONObject info = payload.optJSONObject("playback") == null ? new JSONObject() : payload.optJSONObject("playback");
        JSONObject data = api.getPlaybackProgress(ownerId, seasonOf(payload), episodeOf(payload),
                firstNonEmpty(info.optString("episode_key", ""), payload.optString("episode_key", ""))).data;
        if (data == null || !data.optBoolean("found", false) || data.optBoolean("completed", false)) return 0;
        return Math.max(0, data.optInt("position_seconds", 0));
    }

    public int getResumePosition(int resumeId, JSONObject playerItem) {
        return loadResumePosition(resumeId, playerItem);
    }

    public static int seasonOf(JSONObject media) {
        JSONObject info = media.optJSONObject("playback");
        return media.optInt("season_number", info == null ? 0 : info.optInt("season_order", 0));
    }

    public static int episodeOf(JSONObject media) {
        JSONObject info = media.optJSONObject("playback");
        return media.optInt("episode_number", info == null ? 0 : info.optInt("episode_order", 0));
    }

    /** The key of a playback's progress: post, season, episode and episode key. */
    public static String playbackKey(Object currentPlayback) {
        if (!(currentPlayback instanceof JSONObject)) return "";
        JSONObject media = (JSONObject) currentPlayback;
        JSONObject info = media.optJSONObject("playback");
        return media.optInt("post_id", 0) + ":" + seasonOf(media) + ":" + episodeOf(media) + ":"
                + firstNonEmpty(info == null ? "" : info.optString("episode_key", ""), media.optString("episode_key", ""));
    }

    /**
     * PUT /me/playback-progress/{postId} (ListErrorTask 0): force saves now, otherwise at the config's interval once
     * the position moved; completed marks the end.
     */
    public void saveWatchProgress(boolean flag, boolean flag1) {
        if (!(currentPlayback instanceof JSONObject) || !progressTracking || sessionStore == null || !sessionStore.hasAccessToken()) return;
        JSONObject media = (JSONObject) currentPlayback;
        int postId = media.optInt("post_id", 0);
        if (postId <= 0 || media.optBoolean("local_playback", false)) return;
        int duration = durationMs() / 1000;
        int position = flag1 ? duration : Math.max(currentPositionMs(), 0) / 1000;
        if (duration <= 0 || position <= 0 && !flag1) return;
        long interval = ApiConfig.parse(appConfig == null ? null : appConfig.optJSONObject("api")).playbackProgressSaveIntervalSeconds * 1000L;
        if (!flag && (progressSaving || System.currentTimeMillis() - lastProgressSaveTime < interval || position == lastSavedPosition)) return;
        JSONObject body = new JSONObject();
        JSONObject info = media.optJSONObject("playback");
        putIfPresent("position_seconds", body, position);
        putIfPresent("duration_seconds", body, duration);
        putIfPresent("season_number", body, seasonOf(media));
        putIfPresent("episode_number", body, episodeOf(media));
        putIfPresent("episode_key", body, firstNonEmpty(info == null ? "" : info.optString("episode_key", ""), media.optString("episode_key", "")));
        putIfPresent("completed", body, flag1);
        putIfPresent("watched", body, flag1);
        progressSaving = true;
        lastSaveTime = System.currentTimeMillis();
        executor.execute(new app.movie.tasks.ListErrorTask(this, sessionStore.getSessionOrEmpty().userId, postId, body, media, position));
    }

    public void saveProgress() {
        saveWatchProgress(true, false);
    }

    /** Whether an external playback's progress may still be saved: the session that started it is the current one. */
    public boolean isPlaybackSessionValid(Bundle input) {
        return input != null && sessionStore != null && sessionStore.getGeneration().equals(input.getString("generation", ""))
                && input.getInt("user_id", -1) == sessionStore.getSessionOrEmpty().userId;
    }

    /** Online play is on unless the config's features turn it off. */
    public boolean isOnlinePlaybackEnabled() {
        JSONObject features = appConfig == null ? null : appConfig.optJSONObject("features");
        return features == null || features.optBoolean("online_playback_enabled", true);
    }

    // ================================================================ player: external players

    /** A player's settings of the config (package, store links), over the known package of VLC, MX Player and ADM. */
    public JSONObject getExternalPlayer(String text) {
        JSONObject player = new JSONObject();
        String known = "vlc".equals(text) ? "org.videolan.vlc" : "mx_player".equals(text) ? "com.mxtech.videoplayer.ad" : "adm".equals(text) ? "com.dv.adm" : "";
        putIfPresent("package_name", player, known);
        putIfPresent("play_store_url", player, known.isEmpty() ? "" : "https://play.google.com/store/apps/details?id=" + known);
        return mergeJson(player, appConfig == null ? null : appConfig.optJSONObject(text));
    }

    /** The installed package of a player: the given one or a known edition of it; "" when none is installed. */
    public String resolvePlayerPackage(String text, String text1) {
        ArrayList<String> candidates = new ArrayList<>();
        if (!isBlank(text1)) candidates.add(text1.trim());
        if ("vlc".equals(text)) {
            candidates.add("org.videolan.vlc");
            candidates.add("org.videolan.vlc.betav7neon");
        } else if ("mx_player".equals(text)) {
            candidates.add("com.mxtech.videoplayer.ad");
            candidates.add("com.mxtech.videoplayer.pro");
        } else if ("adm".equals(text)) {
            candidates.add("com.dv.adm");
            candidates.add("com.dv.adm.pay");
        }
        for (String candidate : candidates) {
            try {
                getPackageManager().getPackageInfo(candidate, 0);
                return candidate;
            } catch (Exception notInstalled) {
                // next candidate
            }
        }
        return "";
    }

    /**
     * Opens the address in VLC (with the playback's subtitle copied where VLC reads it) or MX Player; a player that is not
     * installed is offered from its store page. value is where to start, in seconds; result runs once the player opened.
     */
    public void openInExternalPlayer(String text, String url, String title, Runnable result, int value, JSONObject json) {
        JSONObject config = getExternalPlayer(text);
        String name = "vlc".equals(text) ? "VLC" : "MX Player";
        String pkg = resolvePlayerPackage(text, config.optString("package_name", ""));
        if (pkg.isEmpty()) {
            showMessage(3, name + " روی گوشی شما نصب نیست.");
            String store = firstNonEmpty(config.optString("direct_apk_url", ""), config.optString("play_store_url", ""),
                    config.optString("bazaar_url", ""), config.optString("myket_url", ""));
            if (!store.isEmpty()) openUrl(store);
            return;
        }
        if (isBlank(url)) {
            showMessage(3, "لینک پخش این فایل در دسترس نیست.");
            return;
        }
        playerMode = text;
        playbackPending = false;
        JSONObject media = json == null ? new JSONObject() : json;
        String subtitle = firstNonEmpty(media.optString("subtitle_local_path", ""), media.optString("subtitle_url", ""), subtitleUrl(media.optJSONObject("subtitle")));
        putIfPresent("start_position", media, Math.max(0, value));
        currentPlayback = media;
        if ("vlc".equals(text) && !subtitle.isEmpty()) {
            executor.execute(new app.ui.ConversationTask(this, subtitle, url, title, pkg, 2));
        } else {
            playVideoExternal(url, title, pkg, "", null);
        }
        if (result != null) result.run();
    }

    /** Starts the external player's VIEW intent (the subtitle file given to VLC); path is the player's package. */
    public void playVideoExternal(String url, String title, String path, String subtitleUrl, SubtitleBuildResult callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        if (!isBlank(path)) intent.setPackage(path);
        intent.putExtra("title", title);
        JSONObject media = currentPlayback instanceof JSONObject ? (JSONObject) currentPlayback : new JSONObject();
        int start = media.optInt("start_position", 0) * 1000;
        if (start > 0) {
            intent.putExtra("position", start);
            intent.putExtra("from_start", false);
        }
        if (callback != null && callback.file != null) {
            intent.putExtra("subtitles_location", callback.file.getAbsolutePath());
            Uri subtitle = Uri.fromFile(callback.file);
            intent.putExtra("subs", new android.os.Parcelable[]{subtitle});
            intent.putExtra("subs.enable", new android.os.Parcelable[]{subtitle});
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessage(3, "پخش‌کننده انتخاب‌شده باز نشد.");
        }
    }

    // ================================================================ player: requests and the status panel's names

    public boolean isCurrentRequest(PlaybackRequest playbackRequest) {
        return playbackRequest != null && playbackRequest == this.playbackRequest;
    }

    /** An external launch's link request (UrlCallback): made for this request number and session. */
    public boolean isCurrentRequest(LoginToken request) {
        return request != null && request.id == tokenStore && isActiveToken(request);
    }

    public void prepareRequest(PlaybackRequest first) {
        playbackRequest = first;
    }

    public PlaybackRequest getPlaybackRequest() {
        if (playbackRequest == null) playbackRequest = new PlaybackRequest("", new JSONObject(), 0, 0, "", 0, null);
        return playbackRequest;
    }

    public void setPlaybackRequest(PlaybackRequest playbackRequest) {
        this.playbackRequest = playbackRequest;
        if (playbackStack.isEmpty() || playbackStack.get(playbackStack.size() - 1) != playbackRequest) playbackStack.add(playbackRequest);
    }

    /** A playback-state answer (ItemRunnable 0): the account's state is read again. */
    public void applyPlaybackState(app.api.PlaybackState item) {
        refreshActivity(this);
    }

    /** The account's active devices (/me/devices, ActionTask4 16). */
    public void showPlaylists(JSONObject response) {
        showActiveSessions(response);
    }

    /** The download list's pause button after a pause. */
    public void updatePauseState() {
        refreshControls();
    }

    // The status panel of a failed home (ActivityActionTask 24) under the names the task uses.
    public void setControlsVisible(boolean flag) {
        titleText = statusTitle;
        messageText = statusMessage;
        loadingBar2 = statusProgress;
        setStatusVisible(flag);
    }

    public void setCoverVisible(boolean flag) {
        statusContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setActionButtonsVisible(boolean flag) {
        actionContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
        primaryButton.setVisibility(flag ? View.VISIBLE : View.GONE);
        secondaryButton.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- names the task classes call (integration)

    /** A player menu dialog closed (MainDismissListener): the controls hide again after the pause. */
    public void onDialogDismissed() { scheduleControlsHide(); }

    public void applyTitleStyle() { applySubtitleStyle(); }

    // ---------------------------------------------------------------- ui: palette (dark theme)

    public static final int colorBackground = Color.rgb(7, 10, 18);
    public static final int colorBackground2 = Color.rgb(17, 24, 39);
    public static final int colorSurface = Color.rgb(11, 18, 32);
    public static final int colorBorder = Color.rgb(36, 48, 68);
    public static final int colorAccent = Color.rgb(251, 191, 36);
    public static final int colorOnAccent = Color.rgb(20, 24, 31);
    public static final int colorError = Color.rgb(248, 113, 113);
    public static final int colorSuccess = Color.rgb(74, 222, 128);
    public static final int colorTextPrimary = Color.rgb(241, 245, 249);
    public static final int colorTextSecondary = Color.rgb(203, 213, 225);
    public static final int colorTextMuted = Color.rgb(148, 163, 184);

    public static final int accentColor = colorAccent;
    public static final int cardColor = colorBackground2;
    public static final int panelColor = colorBackground2;
    public static final int dialogBackgroundColor = colorBackground2;
    public static final int borderColor = colorBorder;
    public static final int cardStrokeColor = colorBorder;
    public static final int dialogBorderColor = colorBorder;
    public static final int strokeColor = colorBorder;
    public static final int dividerColor = colorBorder;
    public static final int colorText = colorTextPrimary;
    public static final int textColor = colorTextPrimary;
    public static final int primaryTextColor = colorTextPrimary;
    public static final int titleColor = colorTextPrimary;
    public static final int COLOR_TEXT_LIGHT = colorTextPrimary;
    public static final int secondaryTextColor = colorTextSecondary;
    public static final int bodyColor = colorTextSecondary;
    public static final int bodyTextColor = colorTextSecondary;
    public static final int colorMuted = colorTextMuted;
    public static final int mutedColor = colorTextMuted;
    public static final int mutedTextColor = colorTextMuted;

    // ---------------------------------------------------------------- ui: typefaces

    // The app ships a regular and a bold face (res/font). It has no icon font, so iconTypeface is
    // the regular face and icon glyphs such as "\uf2f9" show as the font's missing-glyph box.
    public Typeface regularFont;
    public Typeface boldFont;
    public Typeface appTypeface;
    public Typeface bodyTypeface;
    public Typeface regularTypeface;
    public Typeface textTypeface;
    public Typeface typeface;
    public Typeface iconTypeface;
    public Typeface boldTypeface;
    public Typeface titleTypeface;
    public Typeface badgeTypeface;

    public void initTypefaces() {
        regularFont = getResources().getFont(R.font.iran_sans_regular);
        boldFont = getResources().getFont(R.font.iran_sans_bold);
        appTypeface = bodyTypeface = regularTypeface = textTypeface = typeface = iconTypeface = regularFont;
        boldTypeface = titleTypeface = badgeTypeface = boldFont;
    }

    // ---------------------------------------------------------------- ui: shared views and dialogs

    // Views of the home error panel, built by the screen that shows it.
    public TextView errorMessage;
    public Button primaryButton;
    public Button secondaryButton;
    public Button retryButton;
    // The receipt form's date label.
    public TextView counterView;
    public Dialog currentDialog;
    public Dialog infoDialog;
    public Dialog pickerDialog;
    public boolean dialogShown;
    // Page of the member search results.
    public int dpScale;

    public Dialog progressDialog;
    public TextView messageView;
    public final Runnable hideMessageTask = () -> {
        if (messageView != null) messageView.setVisibility(View.GONE);
    };

    // ---------------------------------------------------------------- ui: sizes and layout params

    public int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public int dpToPx(int value) { return dp(value); }

    /** Width and height in px (or -1/-2) with a top margin, for views stacked in a column. */
    public static LinearLayout.LayoutParams linearParams(int width, int height, int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.topMargin = topMargin;
        return params;
    }

    public static LinearLayout.LayoutParams buildLayoutParams(int width, int height, int topMargin) { return linearParams(width, height, topMargin); }
    public static LinearLayout.LayoutParams marginParams(int width, int height, int topMargin) { return linearParams(width, height, topMargin); }
    public static LinearLayout.LayoutParams marginTopParams(int width, int height, int topMargin) { return linearParams(width, height, topMargin); }
    public static LinearLayout.LayoutParams layoutParams(int width, int height, int topMargin) { return linearParams(width, height, topMargin); }
    public static LinearLayout.LayoutParams topMarginParams(int width, int height, int topMargin) { return linearParams(width, height, topMargin); }

    /** An equal share of a row, with a small gap on each side. */
    public LinearLayout.LayoutParams createWeightedParams(float weight) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, weight);
        params.leftMargin = dp(4);
        params.rightMargin = dp(4);
        return params;
    }

    public LinearLayout.LayoutParams createWeightedParams() { return createWeightedParams(1f); }
    public LinearLayout.LayoutParams createWeightedParams2() { return createWeightedParams(1f); }
    public LinearLayout.LayoutParams createEqualWeightParams() { return createWeightedParams(1f); }
    public LinearLayout.LayoutParams weightParams() { return createWeightedParams(1f); }
    public LinearLayout.LayoutParams weightedParams() { return createWeightedParams(1f); }
    public LinearLayout.LayoutParams buttonParams() { return createWeightedParams(1f); }
    public LinearLayout.LayoutParams buttonRowParams() { return createWeightedParams(1f); }

    /** A rounded rectangle: fill colour, corner radius in px, border colour and border width in px. */
    public static Drawable roundedBackground(int fillColor, int radius, int strokeColor, int strokeWidth) {
        return new RoundedBorderDrawable(fillColor, radius, strokeColor, strokeWidth, Color.TRANSPARENT, 0f);
    }

    public static Drawable createRoundedBackground(int fillColor, int radius, int strokeColor, int strokeWidth) { return roundedBackground(fillColor, radius, strokeColor, strokeWidth); }
    public static Drawable roundedDrawable(int fillColor, int radius, int strokeColor, int strokeWidth) { return roundedBackground(fillColor, radius, strokeColor, strokeWidth); }

    // ---------------------------------------------------------------- ui: text views

    public TextView createTextView(String text, int sizeSp, int color, Typeface face) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setTypeface(face);
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        view.setLineSpacing(dp(2), 1f);
        return view;
    }

    public TextView createStyledText(String text, int sizeSp, int color, Typeface face) { return createTextView(text, sizeSp, color, face); }
    public TextView createText(String text, int sizeSp, int color, Typeface face) { return createTextView(text, sizeSp, color, face); }
    public TextView textView(String text, int sizeSp, int color, Typeface face) { return createTextView(text, sizeSp, color, face); }
    public TextView createLabel(String text, int sizeSp, int color, Typeface face) { return createTextView(text, sizeSp, color, face); }

    /** Sets the text only when it changed, so rows bound again and again do not lay out again. */
    public static void applyText(TextView view, String text) {
        if (!text.contentEquals(view.getText())) view.setText(text);
    }

    public static void setViewText(Object view, String text) { applyText((TextView) view, text); }

    /** Right-to-left for Persian (and empty) text, left-to-right when the text starts in Latin script. */
    public void applyTextDirection(EditText field, String text) {
        boolean ltr = false;
        String value = text == null ? "" : text;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetter(c)) {
                ltr = c < 0x0590;
                break;
            }
        }
        field.setTextDirection(ltr ? View.TEXT_DIRECTION_LTR : View.TEXT_DIRECTION_RTL);
        field.setGravity((ltr ? Gravity.LEFT : Gravity.RIGHT) | (field.getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
    }

    public void updateInputState(EditText field, String text) { applyTextDirection(field, text); }

    /** Muted explanatory text. */
    public TextView createHintText(String text) {
        return createTextView(text, 12, colorTextMuted, regularFont);
    }

    /** A centred notice in a framed box, e.g. when a list of choices is empty. */
    public TextView createNoticeView(String text) {
        TextView view = createHintText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), dp(12), dp(12), dp(12));
        view.setBackground(roundedBackground(colorSurface, dp(8), colorBorder, dp(1)));
        return view;
    }

    public View createLabel(String text) { return createNoticeView(text); }

    /** Hidden red text under a field; the form shows it with its error. */
    public TextView createErrorText() {
        TextView view = createTextView("", 12, colorError, regularFont);
        view.setVisibility(View.GONE);
        return view;
    }

    public TextView createErrorHintView() { return createErrorText(); }
    public TextView createStatusText() { return createErrorText(); }
    public TextView createCounterView() { return createErrorText(); }

    /** A bold title over a muted description, heading one setting. */
    public View createSettingHeader(String title, String description) {
        LinearLayout box = createColumn();
        box.addView(createTextView(title, 14, colorTextPrimary, boldFont), linearParams(-1, -2, 0));
        box.addView(createHintText(description), linearParams(-1, -2, dp(4)));
        return box;
    }

    /** A titled paragraph of a help text. */
    public void addHelpSection(LinearLayout parent, String title, String body) {
        parent.addView(createTextView(title, 14, colorAccent, boldFont), linearParams(-1, -2, dp(14)));
        parent.addView(createTextView(body, 13, colorTextSecondary, regularFont), linearParams(-1, -2, dp(6)));
    }

    public void addInfoSection(LinearLayout parent, String title, String body) { addHelpSection(parent, title, body); }

    // ---------------------------------------------------------------- ui: buttons, inputs, options

    public Button createPrimaryButton() {
        Button button = createButton(colorOnAccent);
        button.setBackground(roundedBackground(colorAccent, dp(8), colorAccent, 0));
        return button;
    }

    public Button createAccentButton() { return createPrimaryButton(); }
    public Button createSubmitButton() { return createPrimaryButton(); }

    public Button createSecondaryButton() {
        Button button = createButton(colorTextPrimary);
        button.setBackground(roundedBackground(colorSurface, dp(8), colorBorder, dp(1)));
        return button;
    }

    public Button createOutlineButton() { return createSecondaryButton(); }
    public Button createDialogButton() { return createSecondaryButton(); }

    public Button createButton(int textColor) {
        Button button = new Button(this);
        button.setAllCaps(false);
        button.setTextSize(14);
        button.setTextColor(textColor);
        button.setTypeface(boldFont);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setPadding(dp(12), 0, dp(12), 0);
        button.setStateListAnimator(null);
        return button;
    }

    public View createPrimaryButton(String text, Runnable action) {
        Button button = createPrimaryButton();
        button.setText(text);
        button.setOnClickListener(new app.ui.RunnableClickListener(action, 1));
        return button;
    }

    public void addActionButton(LinearLayout parent, String text, Runnable action) {
        parent.addView(createPrimaryButton(text, action), linearParams(-1, dp(44), dp(14)));
    }

    public void addConfirmButton(LinearLayout parent, String text, Runnable action) { addActionButton(parent, text, action); }

    /** Sets the label and click of a button of a panel; the panel is built before, so the button is there. */
    public static void bindButton(Object button, String text, View.OnClickListener listener) {
        ((TextView) button).setText(text);
        ((TextView) button).setOnClickListener(listener);
    }

    public static void bindActionButton(Object button, String text, View.OnClickListener listener) { bindButton(button, text, listener); }
    public static void setupButton(Object button, String text, View.OnClickListener listener) { bindButton(button, text, listener); }

    public EditText createEditText(int inputType, String hint) {
        EditText field = new EditText(this);
        field.setInputType(inputType);
        field.setHint(hint);
        field.setHintTextColor(colorTextMuted);
        field.setTextColor(colorTextPrimary);
        field.setTextSize(14);
        field.setTypeface(regularFont);
        field.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        field.setTextDirection(View.TEXT_DIRECTION_RTL);
        field.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        field.setPadding(dp(12), dp(8), dp(12), dp(8));
        field.setBackground(roundedBackground(colorSurface, dp(8), colorBorder, dp(1)));
        field.setOnFocusChangeListener(new app.ui.InputFocusListener(this));
        return field;
    }

    public EditText createInput(int inputType, String hint) { return createEditText(inputType, hint); }
    public EditText createInputField(int inputType, String hint) { return createEditText(inputType, hint); }

    /** A several-line field for the description of a report. */
    public EditText createDescriptionInput() {
        EditText field = createEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, "توضیحات خود را بنویسید ...");
        field.setSingleLine(false);
        field.setGravity(Gravity.RIGHT | Gravity.TOP);
        return field;
    }

    public EditText createReportInput() { return createDescriptionInput(); }
    public TextView createInputField() { return createDescriptionInput(); }

    /** A framed box showing a choice; selected boxes are drawn in the accent colour. */
    public TextView createOptionView(String text, boolean selected) {
        TextView view = createTextView(text, 13, colorTextPrimary, boldFont);
        view.setSingleLine(true);
        view.setPadding(dp(12), 0, dp(12), 0);
        setOptionSelected(view, selected);
        return view;
    }

    public TextView createSelectorView(String text, boolean selected) { return createOptionView(text, selected); }
    public TextView createValueField(String text, boolean selected) { return createOptionView(text, selected); }
    public TextView createPickerButton(String text) { return createOptionView(text, false); }

    /** A rounded chip; selected chips are drawn in the accent colour. */
    public TextView createChipView(String text, boolean selected) {
        TextView view = createOptionView(text, selected);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(14), dp(8), dp(14), dp(8));
        setOptionSelected(view, selected);
        return view;
    }

    public View createChipView(String text) { return createChipView(text, false); }

    /** The selected/unselected look of options, chips, tabs and toggles. */
    public void setOptionSelected(TextView view, boolean selected) {
        view.setTextColor(selected ? colorAccent : colorTextPrimary);
        view.setBackground(roundedBackground(selected ? Color.rgb(48, 37, 26) : colorSurface, dp(8),
                selected ? colorAccent : colorBorder, dp(1)));
    }

    public void setChipSelected(TextView view, boolean selected) { setOptionSelected(view, selected); }
    public void setButtonStyle(TextView view, boolean selected) { setOptionSelected(view, selected); }
    public void updateTextViewStyle(TextView view, boolean selected) { setOptionSelected(view, selected); }
    public void applyToggleStyle(TextView view, boolean selected) { setOptionSelected(view, selected); }
    public void applyToggleStyle2(TextView view, boolean selected) { setOptionSelected(view, selected); }
    public void applyButtonStyle(Button view, boolean selected) { setOptionSelected(view, selected); }
    public void applyChipStyle(Object view, boolean selected) { setOptionSelected((TextView) view, selected); }

    /** Marks the child whose tag is the chosen key as selected and the others as not. */
    public void highlightSelectedChild(ViewGroup parent, String key) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) setOptionSelected((TextView) child, key != null && key.equals(child.getTag()));
        }
    }

    public void highlightSelection(ViewGroup parent, String key) { highlightSelectedChild(parent, key); }

    /** A label over a value with a − and a + button that run the given steps. */
    public LinearLayout createStepperRow(String label, String value, Runnable decrement, Runnable increment, TextView[] valueView) {
        LinearLayout column = createColumn();
        TextView title = createHintText(label);
        title.setGravity(Gravity.CENTER);
        column.addView(title, linearParams(-1, -2, 0));
        LinearLayout row = new LinearLayout(this);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        TextView plus = createChipView("+", false);
        plus.setOnClickListener(view -> increment.run());
        TextView minus = createChipView("−", false);
        minus.setOnClickListener(view -> decrement.run());
        valueView[0] = createTextView(value, 15, colorTextPrimary, boldFont);
        valueView[0].setGravity(Gravity.CENTER);
        row.addView(plus, new LinearLayout.LayoutParams(dp(36), dp(36)));
        row.addView(valueView[0], new LinearLayout.LayoutParams(0, dp(36), 1f));
        row.addView(minus, new LinearLayout.LayoutParams(dp(36), dp(36)));
        column.addView(row, linearParams(-1, -2, dp(6)));
        return column;
    }

    /** A field under its label; the field gets the given height in px. */
    public View wrapField(int height, TextView field, String label) {
        LinearLayout column = createColumn();
        column.addView(createHintText(label), linearParams(-1, -2, 0));
        column.addView(field, linearParams(-1, height, dp(6)));
        return column;
    }

    public View wrapWithLabel(TextView field, String label) { return wrapField(dp(44), field, label); }
    public View buildLabeledRow(String label, TextView field, int height) { return wrapField(height, field, label); }

    /**
     * A framed choice with a title and a description that runs the action when tapped. The icon
     * name is not shown: the app has no icon font.
     */
    public View createOptionCard(String title, String description, String icon, Runnable action) {
        LinearLayout card = createCard();
        card.addView(createTextView(title, 14, colorTextPrimary, boldFont), linearParams(-1, -2, 0));
        card.addView(createHintText(description), linearParams(-1, -2, dp(4)));
        card.setOnClickListener(new app.movie.tasks.RunnableClickListener(action, 1));
        return card;
    }

    public View makeActionRow(String title, String description, String icon, Runnable action) { return createOptionCard(title, description, icon, action); }

    // ---------------------------------------------------------------- ui: cards and dialogs

    public LinearLayout createColumn() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        column.setTextDirection(View.TEXT_DIRECTION_RTL);
        return column;
    }

    public LinearLayout createCard() {
        LinearLayout card = createColumn();
        card.setPadding(dp(12), dp(12), dp(12), dp(12));
        card.setBackground(roundedBackground(colorBackground2, dp(10), colorBorder, dp(1)));
        return card;
    }

    /** The body of a dialog: a framed column headed by its title; callers add the rest. */
    public LinearLayout createDialogLayout(String title) {
        LinearLayout layout = createCard();
        layout.setPadding(dp(18), dp(16), dp(18), dp(16));
        layout.addView(createTextView(title, 16, colorTextPrimary, boldFont), linearParams(-1, -2, 0));
        return layout;
    }

    public LinearLayout createDialogContent(String title) { return createDialogLayout(title); }
    public LinearLayout createDialogPanel(String title) { return createDialogLayout(title); }
    public LinearLayout createSheetLayout(String title) { return createDialogLayout(title); }
    public LinearLayout createReportLayout(String title) { return createDialogLayout(title); }
    public LinearLayout buildSectionCard(String title) { return createDialogLayout(title); }
    public ViewGroup buildDialogCard(String title) { return createDialogLayout(title); }

    /**
     * A dialog with a title and a message, and an empty row under them (found by the given id)
     * where the caller puts its buttons before showing it.
     */
    public Dialog createActionsDialog(String title, String message, int actionsId) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = createDialogLayout(title);
        layout.addView(createTextView(message, 13, colorTextSecondary, regularFont), linearParams(-1, -2, dp(10)));
        LinearLayout actions = createColumn();
        actions.setId(actionsId);
        layout.addView(actions, linearParams(-1, -2, dp(14)));
        dialog.setContentView(layout);
        return dialog;
    }

    public Dialog createInfoDialog(String title, String message) { return createActionsDialog(title, message, 9001); }
    public Dialog createConfirmDialog(String title, String message) { return createActionsDialog(title, message, R.id.dialogActions); }
    /** A dialog with a title and a message; the caller's buttons go into its R.id.dialogActions row. */
    public Dialog createMessageDialog(String title, String message) { return createActionsDialog(title, message, R.id.dialogActions); }

    /**
     * Shows the dialog on a clear window, 90 % of the screen wide (DialogShowListener) but never
     * closer than the given px to the screen's edge.
     */
    public void showDialogSized(Dialog dialog, int margin) {
        DialogShowListener sizer = new DialogShowListener(this, dialog);
        dialog.setOnShowListener(shown -> {
            sizer.onShow(shown);
            Window window = dialog.getWindow();
            int width = getResources().getDisplayMetrics().widthPixels - margin;
            if (window != null && width > 0 && width < window.getAttributes().width) window.setLayout(width, -2);
        });
        if (!isFinishing()) dialog.show();
    }

    public void showDialog(Dialog dialog, int margin) { showDialogSized(dialog, margin); }
    public void presentDialog(Dialog dialog, int margin) { showDialogSized(dialog, margin); }

    /** Dismisses the open dialog; with all set, also the info and picker dialogs. */
    public void closeDialog(boolean all) {
        Dialog[] dialogs = all ? new Dialog[]{currentDialog, infoDialog, pickerDialog} : new Dialog[]{currentDialog};
        currentDialog = null;
        if (all) infoDialog = pickerDialog = null;
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }
    }

    // ---------------------------------------------------------------- ui: messages and loading

    /** A short message at the foot of the screen: 1 info, 2 success, 3 error. */
    public void showMessage(int level, String text) {
        runOnUiThread(() -> {
            FrameLayout root = findViewById(android.R.id.content);
            if (root == null || text == null || text.trim().isEmpty()) return;
            if (messageView == null) {
                messageView = createTextView("", 13, colorTextPrimary, regularFont);
                messageView.setPadding(dp(14), dp(10), dp(14), dp(10));
                messageView.setElevation(dp(6));
            }
            if (messageView.getParent() != root) {
                if (messageView.getParent() != null) ((ViewGroup) messageView.getParent()).removeView(messageView);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
                params.setMargins(dp(12), 0, dp(12), dp(24));
                root.addView(messageView, params);
            }
            int stroke = level == 3 ? colorError : level == 2 ? colorSuccess : colorBorder;
            messageView.setBackground(roundedBackground(colorBackground2, dp(10), stroke, dp(1)));
            messageView.setText(text.trim());
            messageView.setVisibility(View.VISIBLE);
            messageView.bringToFront();
            messageView.removeCallbacks(hideMessageTask);
            messageView.postDelayed(hideMessageTask, level == 3 ? 4500 : 3000);
        });
    }

    public void showToast(int level, String text) { showMessage(level, text); }

    /** A modal wait dialog with a title and a message, until hideLoading. */
    public void showProgressDialog(String title, String message) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = createDialogLayout(title);
        layout.addView(createTextView(message, 13, colorTextSecondary, regularFont), linearParams(-1, -2, dp(10)));
        ProgressBar bar = new ProgressBar(this);
        bar.setIndeterminateTintList(ColorStateList.valueOf(colorAccent));
        layout.addView(bar, linearParams(-1, dp(40), dp(12)));
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        progressDialog = dialog;
        showDialogSized(dialog, dp(48));
    }

    public void showLoading(String title, String message) { showProgressDialog(title, message); }
    public void showLoading() { showProgressDialog("درحال انجام ...", "لطفا چند لحظه صبر کنید."); }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
        setLoading(false);
    }

    /** Shows or hides the screen's loading indicator. */
    public void setLoading(boolean visible) {
        if (loadingOverlay != null) loadingOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLoading2(boolean visible) { setLoading(visible); }
    public void setLoadingVisible(boolean visible) { setLoading(visible); }

    /** A centred status for a list area: a spinner while loading, the message in red for an error. */
    public View createStatusView(String message, boolean loading, boolean error) {
        LinearLayout box = createColumn();
        box.setGravity(Gravity.CENTER);
        box.setPadding(dp(16), dp(32), dp(16), dp(32));
        if (loading) {
            ProgressBar bar = new ProgressBar(this);
            bar.setIndeterminateTintList(ColorStateList.valueOf(colorAccent));
            box.addView(bar, new LinearLayout.LayoutParams(dp(36), dp(36)));
        }
        TextView text = createTextView(message, 13, error ? colorError : colorTextMuted, regularFont);
        text.setGravity(Gravity.CENTER);
        box.addView(text, linearParams(-1, -2, dp(10)));
        return box;
    }

    public View createLoadingView(String message, boolean loading, boolean error) { return createStatusView(message, loading, error); }

    // ---------------------------------------------------------------- ui: files

    public File getImageCacheDir() {
        File dir = new File(getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    /**
     * Shows the picture of url in the view: from the disk cache or downloaded on the executor (ImageLoadTask mode 2).
     * The view's tag holds the url, so a view reused for another picture keeps the newer one.
     */
    public void loadImage(String url, ImageView imageView) {
        if (imageView == null) return;
        String key = url == null ? "" : url.trim();
        imageView.setTag(key);
        if (key.isEmpty()) return;
        executor.execute(new app.ui.ImageLoadTask(this, key, imageView));
    }

    /** The named file in the folder, or null when either is missing. */
    public static File findChild(File parent, Object name) {
        if (parent == null || name == null) return null;
        File file = new File(parent, String.valueOf(name));
        return file.exists() ? file : null;
    }

    // ---------------------------------------------------------------- json: copies and picks

    /** A deep copy; null gives an empty object. */
    public static JSONObject copyJson(JSONObject json) {
        try {
            return json == null ? new JSONObject() : new JSONObject(json.toString());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static JSONObject cloneJson(JSONObject json) { return copyJson(json); }
    public static JSONObject copyObject(JSONObject json) { return copyJson(json); }
    public static JSONObject copyItem(JSONObject item) { return copyJson(item); }
    public static JSONObject copyArgs(Object args) { return copyJson(ensureJson(args)); }
    public static JSONObject snapshot(Object state) { return copyJson(ensureJson(state)); }

    /** The object itself when it is a JSONObject, otherwise a new empty one. */
    public static JSONObject ensureJson(Object value) {
        return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
    }

    /** A copy of base with the keys of item written over it. */
    public static JSONObject mergeJson(JSONObject base, JSONObject item) {
        JSONObject merged = copyJson(base);
        if (item != null) {
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                putIfPresent(key, merged, item.opt(key));
            }
        }
        return merged;
    }

    /** Writes the keys of values into the object under key of target (created when missing). */
    public static void mergeJson(String key, JSONObject target, JSONObject values) {
        putIfPresent(key, target, mergeJson(target.optJSONObject(key), values));
    }

    /** Puts the value under key when it is not null. */
    public static void putIfPresent(String key, JSONObject target, Object value) {
        try {
            if (value != null) target.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public static void putObject(String key, JSONObject target, JSONObject value) { putIfPresent(key, target, value); }
    public static void putJson(String key, JSONObject target, JSONObject value) { putIfPresent(key, target, value); }
    public static void putIfNotNull(String key, JSONObject target, JSONObject value) { putIfPresent(key, target, value); }
    public static void putIntArray(String key, JSONObject target, JSONObject value) { putIfPresent(key, target, value); }

    /** Puts the trimmed text when it is not blank. */
    public static void putOptional(String key, String text, JSONObject target) {
        if (!isBlank(text)) putIfPresent(key, target, text.trim());
    }

    /** Puts the number typed in the text (Persian or Latin digits) when it has any digit. */
    public static void putNumber(String key, String text, JSONObject target) {
        String digits = digitsOnly(text);
        if (!digits.isEmpty()) putIfPresent(key, target, Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits));
    }

    /** Writes page, total_pages and total of the pagination onto the state itself. */
    public static void applyPagination(JSONObject state, JSONObject pagination) {
        if (pagination == null) return;
        for (String key : new String[]{"page", "total_pages", "total", "per_page"}) {
            putIfPresent(key, state, pagination.opt(key));
        }
    }

    public static JSONObject makePagination(int page, int totalPages, int total) {
        JSONObject pagination = new JSONObject();
        putIfPresent("page", pagination, page);
        putIfPresent("total_pages", pagination, totalPages);
        putIfPresent("total", pagination, total);
        return pagination;
    }

    public static JSONObject buildPagination(int page, int totalPages, int total) { return makePagination(page, totalPages, total); }
    public static JSONObject paginationJson(int page, int totalPages, int total) { return makePagination(page, totalPages, total); }

    /** The items array of a payload (the same array, so changes to it stay); empty when missing. */
    public static JSONArray itemsOf(JSONObject json) {
        JSONArray items = json == null ? null : json.optJSONArray("items");
        return items == null ? new JSONArray() : items;
    }

    public static JSONArray itemsOf2(JSONObject json) { return itemsOf(json); }
    public static JSONArray extractItems(JSONObject json) { return itemsOf(json); }
    public static JSONArray itemsOrEmpty(JSONObject json) { return itemsOf(json); }

    /** The items of tab index (0..4) of a tab state (buildTabsState); empty when there are none. */
    public static JSONArray itemsFrom(int index, JSONObject tabsState) {
        JSONArray tabs = tabsState == null ? null : tabsState.optJSONArray("tabs");
        return itemsOf(tabs == null ? null : tabs.optJSONObject(Math.max(0, Math.min(4, index))));
    }

    /** The member of a profile payload: its member or user object, else the payload itself. */
    public static JSONObject extractUser(JSONObject target) {
        JSONObject user = target.optJSONObject("member");
        if (user == null) user = target.optJSONObject("user");
        return user == null ? target : user;
    }

    /** The item's custom_data object (a copy), empty when it has none. */
    public static JSONObject customDataOf(JSONObject json) {
        return copyJson(json == null ? null : json.optJSONObject("custom_data"));
    }

    /** The options of a report of the given type, to which the dialog adds its fields. */
    public static JSONObject createOptionsJson(String type) {
        JSONObject options = new JSONObject();
        putIfPresent("type", options, type);
        return options;
    }

    public static JSONObject parseJson(String text) {
        try {
            return text == null || text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static JSONObject parseJsonObject(String text) { return parseJson(text); }
    public static JSONObject parseObject(String text) { return parseJson(text); }

    // ---------------------------------------------------------------- json: download queue order

    /** Position of the entry with this identity_key and type, or -1. */
    public static int indexOfIdentity(JSONArray queue, String identityKey, String type) {
        for (int i = 0; i < queue.length(); i++) {
            JSONObject item = queue.optJSONObject(i);
            if (item != null && item.optString("identity_key", "").equals(identityKey) && item.optString("type", "").equals(type)) return i;
        }
        return -1;
    }

    /** A new queue with the entry at index first and the others in their order. */
    public static JSONArray moveToFront(JSONArray queue, int index) {
        JSONArray moved = new JSONArray();
        moved.put(queue.opt(index));
        for (int i = 0; i < queue.length(); i++) {
            if (i != index) moved.put(queue.opt(i));
        }
        return moved;
    }

    public static JSONArray moveToTop(JSONArray queue, int index) { return moveToFront(queue, index); }

    /** A new queue with the item first. */
    public static JSONArray insertItem(JSONArray queue, JSONObject item) {
        JSONArray inserted = new JSONArray();
        inserted.put(item);
        for (int i = 0; i < queue.length(); i++) inserted.put(queue.opt(i));
        return inserted;
    }

    /** A new queue without the entries of this identity_key. */
    public static JSONArray removeByIdentity(String identityKey, JSONArray queue) {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < queue.length(); i++) {
            JSONObject item = queue.optJSONObject(i);
            if (item == null || !item.optString("identity_key", "").equals(identityKey)) kept.put(queue.opt(i));
        }
        return kept;
    }

    // ---------------------------------------------------------------- json: screen states

    /** A screen state: the given state (copied) with loading, error and message set, and items. */
    public static JSONObject normalizeResponse(JSONObject response, boolean loading, boolean error, String message) {
        JSONObject state = copyJson(response);
        putIfPresent("loading", state, loading);
        putIfPresent("error", state, error);
        putIfPresent("message", state, message == null ? "" : message);
        if (!state.has("items")) putIfPresent("items", state, new JSONArray());
        return state;
    }

    public static JSONObject checkResponse(JSONObject response, boolean loading, boolean error, String message) { return normalizeResponse(response, loading, error, message); }

    public static JSONObject buildStatusState(String message, boolean loading, boolean error) { return normalizeResponse(null, loading, error, message); }
    public JSONObject buildPageState(String message, boolean loading, boolean error) { return buildStatusState(message, loading, error); }
    public static JSONObject errorPayload(String message, boolean loading, boolean error) { return buildStatusState(message, loading, error); }
    public static JSONObject errorPageState(String message, boolean loading, boolean error) { return buildStatusState(message, loading, error); }
    public static JSONObject buildEmptyState() { return buildStatusState("", false, false); }

    /** The state of a screen whose feature the server has turned off. */
    public static JSONObject disabledMessageState() {
        JSONObject state = buildStatusState("قابلیت پیام‌رسانی توسط مدیریت غیرفعال شده است.", false, true);
        putIfPresent("disabled", state, true);
        return state;
    }

    /** Whether the items mix films and series (then their cards show the type). */
    public static boolean hasMovieAndTvShow(JSONArray items) {
        boolean movie = false;
        boolean tvshow = false;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String type = item == null ? "" : normalizeType(item.optString("type", ""));
            movie |= "movie".equals(type);
            tvshow |= "tvshow".equals(type);
        }
        return movie && tvshow;
    }

    public static boolean itemsSummary(JSONArray items) { return hasMovieAndTvShow(items); }

    // ---------------------------------------------------------------- json: text

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Query long enough to search for (two characters). */
    public static boolean hasMinLength(String text) {
        return !isBlank(text) && text.trim().length() >= 2;
    }

    /** The first value that is not blank, trimmed; "" when all are blank. */
    public static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!isBlank(value)) return value.trim();
        }
        return "";
    }

    public static String firstNonBlank(String... values) { return firstNonEmpty(values); }
    public static String orDefault(String text, String fallback) { return firstNonEmpty(text, fallback); }
    public static String messageOrFallback(String text, String fallback) { return firstNonEmpty(text, fallback); }
    public static String messageOrDefault(String text, String fallback) { return firstNonEmpty(text, fallback); }
    public static String messageOr(String text, String fallback) { return firstNonEmpty(text, fallback); }
    public static String textOrDefault(String text, String fallback) { return firstNonEmpty(text, fallback); }
    public static String titleOrDefault(String text, String fallback) { return firstNonEmpty(text, fallback); }
    public static String errorOrDefault(String text, String fallback) { return firstNonEmpty(text, fallback); }
    public static String fallbackIfEmpty(String text, String fallback) { return firstNonEmpty(text, fallback); }
    public static String labelOrName(String label, String name) { return firstNonEmpty(label, name); }
    public static String chooseMessage(String text, String fallback) { return firstNonEmpty(text, fallback); }

    /** The first non-blank string among the object's keys, in order; "" when none. */
    public static String firstNonEmptyString(JSONObject json, String[] keys) {
        if (json == null) return "";
        for (String key : keys) {
            String value = json.optString(key, "");
            if (!isBlank(value)) return value.trim();
        }
        return "";
    }

    /** A chosen label as shown on a selector, with its drop-down mark. */
    public static String selectLabel(String text) {
        return text + "  ▼";
    }

    public static String formatLabel(String text) { return selectLabel(text); }

    /** A file-name-safe key of a URL (SHA-256 in hex). */
    public static String hashUrl(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(url).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format(Locale.US, "%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            return Integer.toHexString(String.valueOf(url).hashCode());
        }
    }

    /** movie or tvshow (series, serial and tv_show count as tvshow). */
    public static String normalizeType(String type) {
        String value = type == null ? "" : type.trim().toLowerCase(Locale.US);
        return "tvshow".equals(value) || "tv_show".equals(value) || "series".equals(value) || "serial".equals(value) ? "tvshow" : "movie";
    }

    /** followers, following or invited; anything else is followers. */
    public static String normalizeDirection(String direction) {
        String value = direction == null ? "" : direction.trim().toLowerCase(Locale.US);
        return "following".equals(value) || "invited".equals(value) ? value : "followers";
    }

    /** A list status, lower case; blank is all. */
    public static String normalizeStatus(String status) {
        return isBlank(status) ? "all" : status.trim().toLowerCase(Locale.US);
    }

    /** A section layout, lower case; blank is poster_grid. */
    public static String normalizeLayout(String layout) {
        return isBlank(layout) ? "poster_grid" : layout.trim().toLowerCase(Locale.US);
    }

    public static String normalizeLayoutMode(String layout) { return normalizeLayout(layout); }

    // ---------------------------------------------------------------- json: numbers

    /** Latin, Persian and Arabic-Indic digits turned into Persian digits. */
    public static String formatDigits(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : String.valueOf(text).toCharArray()) {
            int digit = Character.isDigit(c) ? Character.digit(c, 10) : -1;
            out.append(digit >= 0 ? (char) ('۰' + digit) : c);
        }
        return out.toString();
    }

    public static String toPersianDigits(int value) { return formatDigits(String.valueOf(value)); }
    public static String formatNumber(int value) { return toPersianDigits(value); }
    public static String localizedNumber(int value) { return toPersianDigits(value); }
    public static String formatIndexLabel(int value) { return toPersianDigits(value); }

    /** A count with thousands separators, in Persian digits: 12500 gives ۱۲٬۵۰۰. */
    public static String formatCount(int value) {
        return formatDigits(String.format(Locale.US, "%,d", value)).replace(',', '٬');
    }

    /** Only the digits of the text, as Latin digits (Persian and Arabic-Indic ones are converted). */
    public static String digitsOnly(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : String.valueOf(text).toCharArray()) {
            if (Character.isDigit(c)) out.append(Character.digit(c, 10));
        }
        return out.toString();
    }

    /** The number in the value (Persian digits allowed), or the fallback. */
    public static int parseIntOr(Object value, int fallback) {
        try {
            return Integer.parseInt(digitsOnly(String.valueOf(value)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A chosen option as a number (0 for "all" or no number). */
    public static int parseSelection(String selected) { return parseIntOr(selected, 0); }

    /** The choices 1 to count, in Persian digits. */
    public static String[] numberOptions(int count) {
        String[] options = new String[count];
        for (int i = 0; i < count; i++) options[i] = toPersianDigits(i + 1);
        return options;
    }

    /** 1.5 MB style sizes. */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) return Math.max(0, bytes) + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** Milliseconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatTime(int millis) {
        int seconds = Math.max(0, millis / 1000);
        int hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    // ---------------------------------------------------------------- json: Jalali (Persian) calendar

    public static final String[] monthNames = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    public static final String[] persianMonthNames = monthNames;

    // The receipt form's transaction date.
    public int jalaliYear;
    public int jalaliMonth;
    public int jalaliDay;

    /** Jalali year, month and day of a Gregorian date (the 33-year arithmetic calendar). */
    public static int[] toJalali(int gy, int gm, int gd) {
        int[] monthStarts = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + monthStarts[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        return days < 186
                ? new int[]{jy, 1 + days / 31, 1 + days % 31}
                : new int[]{jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30};
    }

    /** Days of a Jalali month: 31 in the first six, 30 in the next five, 29 or 30 (leap) in Esfand. */
    public static int daysInMonth(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        int cycle = Math.floorMod(year, 33);
        return cycle % 4 - 1 == cycle / 20 ? 30 : 29;
    }

    public static int clampStep(int year, int month) { return daysInMonth(year, month); }
    public static int stepLimit(int year, int month) { return daysInMonth(year, month); }

    /** Sets the receipt date to today unless one was chosen. */
    public void initPersianDate() {
        if (jalaliYear > 0) return;
        Calendar now = Calendar.getInstance();
        int[] today = toJalali(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        jalaliYear = today[0];
        jalaliMonth = today[1];
        jalaliDay = today[2];
    }

    public static String formatJalali(int year, int month, int day) {
        return toPersianDigits(day) + " " + monthNames[Math.max(1, Math.min(12, month)) - 1] + " " + toPersianDigits(year);
    }

    /** The receipt date, e.g. ۵ فروردین ۱۴۰۳. */
    public String formatDate() {
        initPersianDate();
        return formatJalali(jalaliYear, jalaliMonth, jalaliDay);
    }

    /** A server date (yyyy-MM-dd…) as a Jalali date; "" when it does not start with one. */
    public static String formatDate(String date) {
        try {
            int[] jalali = toJalali(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10)));
            return formatJalali(jalali[0], jalali[1], jalali[2]);
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- json: error texts

    /**
     * The text of a failed API call: the server's message, else the app's text for the codes whose
     * message the client leaves to the app, else the fallback.
     */
    public String errorMessageOrDefault(ApiResponseException e, String fallback) {
        String message = e.getMessage() == null ? "" : e.getMessage().trim();
        if (!message.isEmpty()) return message;
        switch (e.error == null ? "" : e.error.code.trim()) {
            case "invalid_member_token":
            case "invalid_token":
            case "token_expired":
            case "unauthorized":
            case "invalid_refresh_token":
                return "نشست کاربری شما منقضی شده است. لطفا دوباره وارد شوید.";
            case "member_blocked":
                return "حساب کاربری شما مسدود شده است.";
            case "member_token_required":
                return "برای استفاده از این بخش باید وارد حساب کاربری شوید.";
            case "username_exists":
                return "این نام کاربری در دسترس نیست.";
            case "invalid_username":
                return "نام کاربری باید ۴ تا ۳۲ کاراکتر انگلیسی، عدد یا underscore باشد.";
            case "username_wait":
                return "هنوز امکان تغییر دوباره نام کاربری وجود ندارد.";
            case "current_password_required":
                return "برای تغییر رمز عبور، رمز فعلی را وارد کنید.";
            case "bad_current_password":
                return "رمز عبور فعلی درست نیست.";
            case "bad_password":
                return "رمز عبور جدید باید حداقل ۶ کاراکتر باشد و با تکرار آن یکسان باشد.";
            case "invalid_avatar":
                return "آواتار انتخاب‌شده در دسترس نیست.";
            case "invalid_gender":
                return "جنسیت انتخاب‌شده معتبر نیست.";
            case "profile_update_failed":
                return "ذخیره تغییرات پروفایل ناموفق بود.";
            default:
                return fallback;
        }
    }

    public String apiErrorMessage(ApiResponseException e) {
        return errorMessageOrDefault(e, e.statusCode >= 500 ? "خطای سرور؛ لطفا کمی بعد دوباره تلاش کنید." : "درخواست ناموفق بود. لطفا دوباره تلاش کنید.");
    }

    public String buildErrorMessage(ApiResponseException e) { return apiErrorMessage(e); }
    public String errorMessageOf(ApiResponseException e) { return apiErrorMessage(e); }
    public String errorText(ApiResponseException e) { return apiErrorMessage(e); }
    public String describeApiError(ApiResponseException e) { return apiErrorMessage(e); }
    public String messageFor(ApiResponseException e) { return apiErrorMessage(e); }
    public String describeError(ApiResponseException e, String fallback) { return errorMessageOrDefault(e, fallback); }
    public String getErrorMessage(ApiResponseException e, String fallback) { return errorMessageOrDefault(e, fallback); }

    /** The text of any failure: an API error's text, a connection problem, or a general failure. */
    public String errorMessage(Exception e) {
        if (e instanceof ApiResponseException) return apiErrorMessage((ApiResponseException) e);
        return e instanceof IOException
                ? "اتصال به سرور برقرار نشد. اتصال اینترنت را بررسی کنید."
                : "خطایی رخ داد. لطفا دوباره تلاش کنید.";
    }

    public String describeError(Exception e) { return errorMessage(e); }
    public String getErrorMessage(IOException e) { return errorMessage(e); }

    // ---------------------------------------------------------------- ui: names the task classes call (integration)

    /** One choice of the messaging settings dialog: the current mode shows as chosen; a tap saves it (DialogActionListener2 5). */
    public View createReceiveModeOption(Dialog dialog, String label, String mode, String current) {
        TextView option = createChipView(label, mode != null && mode.equals(current));
        option.setGravity(Gravity.CENTER);
        option.setOnClickListener(new app.ui.DialogActionListener2(this, dialog, mode, 5));
        return option;
    }

    /** The heading row of a result list (SortOrderListener puts it into the bottom panel). */
    public View createResultRow(String title) {
        LinearLayout row = createColumn();
        row.setPadding(dp(12), dp(8), dp(12), dp(8));
        row.setBackgroundColor(colorBackground2);
        TextView text = createTextView(title, 13, colorTextPrimary, boldFont);
        text.setGravity(Gravity.RIGHT);
        row.addView(text, new LinearLayout.LayoutParams(-1, -2));
        return row;
    }
}
